/*
 * Runs a store-and-push firmware update. It reads an ASCII hex image into memory, decodes it 16
 * bytes at a time, and hands it to WiSeCustomStorePushBleService in blocks of 64 such chunks, each
 * behind a 16-byte header. doOtaUpdate starts a BLE scan. When an advertisement with the expected
 * manufacturer bytes and the target device UUID appears, the scan stops, a block is built from
 * currentIndex, and the service is started with it and the device MAC address. When writeSuccess
 * is called, a status scan confirms the block: success bumps sessionID and scans for the next
 * block, while failures rewind currentIndex to mRetryIndex and rescan up to three times. A direct
 * GATT path (connect, mGattCallback, writeDataOnDevice) writes single chunks to fixed UUIDs, and
 * all progress and errors pass through the myOtaUpdate adapter.
 */
package com.evrabex.wiseconnect.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationCallBack;
import com.evrabex.wiseconnect.ota.DeviceWriteCallback;
import com.evrabex.wiseconnect.ota.WiSeDeviceOtaUpdateCallback;
import com.evrabex.wiseconnect.scan.WiSeBleScanner;
import com.evrabex.wiseconnect.scan.status.WiSeStatusScanManager;
import com.evrabex.wiseconnect.utility.AesUtility;
import com.evrabex.wiseconnect.utility.ErrorHandler;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.WiSeSdkFileWritter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class WiSeStoreAndPushOtaUpdateHandler implements DeviceWriteCallback {

    /**
     * Number of 16-byte decoded chunks packed into each service start, so a block carries 64 × 16
     * = 1024 payload bytes and consumes 64 × 128 = 8192 image characters.
     */
    final int BYTE_WRITE_INTERVAL = 64;
    /**
     * Index of the first image character decoded; doOtaUpdate resets currentIndex to it, so the
     * first 29 characters of the file are never sent.
     */
    public static final int START_INDEX = 29;
    /**
     * Scan period in milliseconds, set on the scanner before every scan; if no matching
     * advertisement arrives within it, onScanFinished reports the device as not in pairing mode.
     */
    final long SCAN_PERIOD = 20000;


    protected Context mContext;
    WiSeMeshDevice mDevice;
    WiSeDeviceOtaUpdateCallback mOtaUpdateCallBack;

    WiSeBleScanner mScanner;

    File otaUpdateFile;
    /**
     * The whole image file as raw bytes, expected to be ASCII hex characters; currentIndex walks
     * through it, and its length decides completion and progress percentages.
     */
    byte[] mDataBytes;

    /**
     * Internal sink for progress and errors; the instance below forwards each call to
     * mOtaUpdateCallBack and does nothing when that is null.
     */
    protected interface myOtaUpdate {

        void onComplete();

        void onDataPartWritten(float percent);

        void onDataWritingFailed(int errorCode, String errorMessage);

        void showProgressMessage(String progressMessaage);
    }

    myOtaUpdate myOtaUpdate = new myOtaUpdate() {
        @Override
        public void onComplete() {
            if (mOtaUpdateCallBack != null) {
                mOtaUpdateCallBack.onOtaUpdateComplete(100);
            }
        }

        @Override
        public void onDataPartWritten(float percent) {
            long millis;
            // Only values under 100 are reported; completion is sent as 100 through onComplete.
            // Elapsed time since startTime is split into zero-padded parts: 3,725,000 ms gives 1
            // hour, leaving 125,000 ms, which is 2 minutes and 5 seconds, so the text is 01:02:05.
            if (percent < 100) {
                millis = System.currentTimeMillis() - startTime;
                long second = (millis / 1000) % 60;
                // Format the string
                NumberFormat f = new DecimalFormat("00");
                String hour = f.format(TimeUnit.MILLISECONDS.toHours(millis));
                millis -= TimeUnit.HOURS.toMillis(TimeUnit.MILLISECONDS.toHours(millis));

                long minute = TimeUnit.MILLISECONDS.toMinutes(millis);
                String min = f.format(minute);
                millis -= TimeUnit.MINUTES.toMillis(minute);

                long sec = TimeUnit.MILLISECONDS.toSeconds(millis);
                String formattedSec = f.format(sec);

                String hour_min_sec = hour + ":" + min + ":" + formattedSec;

                if (mOtaUpdateCallBack != null) {
                    mOtaUpdateCallBack.onProgress(percent, hour_min_sec, null);
                }
            }

        }

        @Override
        public void onDataWritingFailed(int errorCode, String errorMessage) {
            if (mOtaUpdateCallBack != null) {
                mOtaUpdateCallBack.onFailure(errorCode, errorMessage);
            }
        }

        @Override
        public void showProgressMessage(String progressMessaage) {
            Logger.i(TAG, "PROGRESS MESSAGE " + progressMessaage);

            if (mOtaUpdateCallBack != null) {
                // A plain message is sent as progress 0 with no elapsed time.
                mOtaUpdateCallBack.onProgress(0, null, progressMessaage);
            }

        }
    };

    /**
     * MAC address of the advertiser that matched; connect refuses to run while this is null.
     */
    String macAddressToConnect;
    WiSeCustomStorePushBleService wiSeCustomStorePushBleService;

    /**
     * Copied from positions 5 and 6 of every record long enough to check, whether or not that
     * record then matches.
     */
    int manufactureByte1;
    int manufactureByte2;


    WiSeBleScanner.BleScanCallback mScanCallBack = new WiSeBleScanner.BleScanCallback() {
        // Set when the target is found and the scan is stopped on purpose, so onScanFinished can
        // tell that case from a timeout.
        boolean isScanStopped = false;

        @Override
        public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Records of 30 bytes or fewer are ignored, which keeps index 30 and the UUID bytes 9
            // to 24 read below in range.
            if (scanRecord == null || scanRecord.length <= 30) {
                return;
            }
            manufactureByte1 = scanRecord[5];
            manufactureByte2 = scanRecord[6];

            Logger.d(TAG, "OTA update scan call back...." + manufactureByte1 + ":" + scanRecord[7] + "   deviceID:::" + scanRecord[28]);

            // Byte 6 is masked before comparing because a signed byte can never equal 151; byte 5
            // must be 1 and byte 7 must be 0 or 1.
            if ((manufactureByte1 == 1 && ((manufactureByte2 & 0xFF) == 151)) && (scanRecord[7] == 0 || scanRecord[7] == 1))
            {

                int byteSize = scanRecord[30];
                for (int i = 0; i < scanRecord.length; i++) {
                    Logger.v(TAG, "OTA scanResult:" + i + ":" + scanRecord[i]);
                }
                // String.equals is used, so the device UUID must be exactly the 32 lowercase hex
                // characters getUUID builds, with no dashes.
                if (mDevice.getDeviceUUID().equals(getUUID(scanRecord))) {
                    macAddressToConnect = device.getAddress();
                    isScanStopped = true;
                    mScanner.stopScan(mScanCallBack);
                    // startTime is reset each time the target is found, so the elapsed time shown
                    // in progress covers the current block.
                    startTime = System.currentTimeMillis();
                    // The service is instantiated here only to obtain its class for the Intent.
                    wiSeCustomStorePushBleService = new WiSeCustomStorePushBleService();
                    Intent i = new Intent(mContext, wiSeCustomStorePushBleService.getClass());
                    Logger.i(TAG, "STORE N PUSH : Session Started with Session ID >> " + sessionID);
                    // Remembers where this block begins so the retry paths can rebuild the same
                    // block from the same characters.
                    mRetryIndex = currentIndex;
                    // 16 header bytes plus 64 chunks of 16 gives 1040 bytes; chunk slots reached
                    // after the image ends stay zero.
                    byte[] dataArray = new byte[16 + 16 * BYTE_WRITE_INTERVAL]; // join header bytes and ota update bytes
                    byte[] data;
                    WiSeSdkFileWritter.writeToFile("Store N push OTA Write.txt", "SESSION ID :" + sessionID + " CURRENT INDEX : " + currentIndex);
                    int counter = 0;
                    // setUpHeaderData returns the shared headerBytes array, refilled with the
                    // current sessionID and ROUTE.
                    for (byte aHeaderBytes : setUpHeaderData()) {
                        dataArray[counter++] = aHeaderBytes;
                    }

                                    /* Putting the (Header + OTA update bytes ) in Byte array with respect to Custom Store N Push service*/
                    for (int j = 0; j < BYTE_WRITE_INTERVAL; j++) {
                        data = getBytesToWrite();
                        // On a decoding failure getBytesToWrite has already closed the link and
                        // reported the error, so the block is dropped and no service starts; the
                        // scan was already stopped above.
                        if (data == null)
                            return;
                        for (byte aData : data) {
                            dataArray[counter++] = aData;
                        }
                    }

                                    /*Putting into intent*/

                    i.putExtra("dataArray", dataArray);

                    boolean isLastChunk = false;

                    // After the 64 chunks, currentIndex at or past the image length marks this
                    // block as the final one.
                    if (currentIndex >= mDataBytes.length) {
                        isLastChunk = true;
                    }
                    i.putExtra("lastChunkWrite", isLastChunk);
                    i.putExtra("macAddress", device.getAddress());

                    // Progress is the share of image characters consumed: currentIndex 8221 in an
                    // 82210-character image gives 10.0 percent.
                    float percent = (float) currentIndex / mDataBytes.length * 100;
                    int progress = (int) percent;
                    myOtaUpdate.onDataPartWritten(percent);
                    mContext.startService(i);
                }

            }
        }

        @Override
        public void onScanFailure(int errorCode) {

        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {

        }

        @Override
        public void onScanFinished(long scanPeriod) {
            // The scan ran its full period without finding the target, so the update fails with
            // DEVICE_NOT_IN_PAIRING_MODE; the flag is then cleared for the next scan.
            if (!isScanStopped) {
                myOtaUpdate.onDataWritingFailed(ErrorHandler.DEVICE_NOT_IN_PAIRING_MODE, "Unable to connect to device. Please put the device in pairing mode.");
            }
            isScanStopped = false;
            if (mOtaUpdateCallBack != null) {
                mOtaUpdateCallBack.onScanningFinished();
            }


        }

        @Override
        public void onScanStopped(long timeInMillsSinceEpoch) {
            isScanStopped = false;


        }
    };


    public WiSeStoreAndPushOtaUpdateHandler() {
    }

    /**
     * Besides creating the scanner, publishes this instance in the static deviceWriteCallback, so
     * code reading that field reaches the most recently constructed handler.
     */
    public WiSeStoreAndPushOtaUpdateHandler(Context context) {
        mContext = context;
        mScanner = new WiSeBleScanner(mContext);

        deviceWriteCallback = this;

    }


    /**
     * Resets the position to START_INDEX, loads the image, and stores the route and network key,
     * then starts the first scan; every later step runs from scan and status callbacks. Returns 0
     * once scanning has started, or 534 when the file was empty or could not be read, in which
     * case no scan starts.
     */
    public int doOtaUpdate(File file, WiSeMeshDevice mDevice, WiSeDeviceOtaUpdateCallback mOtaUpdateCallBack, byte[] route) {
        int eROR = 0;
        currentIndex = START_INDEX;
        isManualStopping = false;

        this.mDevice = mDevice;
        this.mOtaUpdateCallBack = mOtaUpdateCallBack;
        this.otaUpdateFile = file;

        mDataBytes = readFile(otaUpdateFile);
        this.ROUTE = route;
        wiSeNetWorkKey = this.mDevice.getNetworkInfo().getNetworkKey();
        if (mDataBytes.length != 0) {


            myDeviceID = mDevice.getDeviceId();
            // The cast keeps only the low 8 bits of the device id.
            deviceDestinationIDtoAdvertise = new byte[]{(byte) mDevice.getDeviceId()};
            mScanner.setScanPeriod(SCAN_PERIOD);
            if (mOtaUpdateCallBack != null) {
                mOtaUpdateCallBack.onScanningStarted();
            }

            mScanner.startScan(mScanCallBack);


        } else {
            Logger.e(TAG, "IMPORTANT : File for Ota update should not be null");
            eROR = 534;


        }
        return eROR;
    }


    /**
     * One array reused by every setUpHeaderData call, so each call overwrites the bytes a caller
     * received earlier.
     */
    byte[] headerBytes = new byte[16];
    /**
     * Routing bytes from doOtaUpdate; setUpHeaderData copies indexes 0 to 7, so it must hold at
     * least eight.
     */
    byte[] ROUTE;
    int myDeviceID = 0;

    /**
     * Header layout is the type byte, three session bytes, the fixed bytes 1, 2, 0x00 and 0x0A,
     * then ROUTE[0] to ROUTE[7]. With sessionID 1 on a little-endian platform it starts 01 00 00
     * 01 01 02 00 0A.
     */
    protected byte[] setUpHeaderData() {

        int counter = 0;
        byte[] type;

        if (isSecuredOtaSupported) {

            type = new byte[]{0x01, 0x03};
        } else {
            type = new byte[]{0x01, 0x01};

        }
        headerBytes[counter++] = type[0];

        // Only the low 24 bits of sessionID fit in these three bytes.
        byte[] session = convertLongToByteArray(sessionID);

        headerBytes[counter++] = session[0];
        headerBytes[counter++] = session[1];
        headerBytes[counter++] = session[2];
        headerBytes[counter++] = (byte) 1;
        headerBytes[counter++] = (byte) 2;
        headerBytes[counter++] = 0x00;
        headerBytes[counter++] = (byte) 0x0A;
        headerBytes[counter++] = ROUTE[0];
        headerBytes[counter++] = ROUTE[1];
        headerBytes[counter++] = ROUTE[2];
        headerBytes[counter++] = ROUTE[3];
        headerBytes[counter++] = ROUTE[4];
        headerBytes[counter++] = ROUTE[5];
        headerBytes[counter++] = ROUTE[6];
        headerBytes[counter++] = ROUTE[7];

        Logger.i(TAG, "HEADER DATA ATTACHED :-) :-) :-) :-) ");

        String print = "Header data :";

        for (int a = 0; a < headerBytes.length; a++) {
            print = print + " " + String.format("%02X", headerBytes[a]);
            Logger.i(TAG, "HEADER DATA >>>>> : " + a + ":" + headerBytes.length + ":::" + headerBytes[a] + ":" + Integer.toHexString(headerBytes[a]));

        }

        WiSeSdkFileWritter.writeToFile("Store N push OTA Write.txt", print);

        Logger.v(TAG, "sessionID >>> :" + sessionID);


        return headerBytes;
    }


    /**
     * Keeps the low three bytes of value by repeatedly taking value % 256 and dividing by 256. On
     * a little-endian platform the most significant byte comes first, so 258 gives 00 01 02; on
     * big-endian the order is 02 01 00.
     */
    private static byte[] convertLongToByteArray(long value) {

        byte[] result = new byte[3];
        if (ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN) {
            for (int i = 0; i < result.length; ++i) {
                result[i] = (byte) (value % 256);
                value /= 256;

            }
        } else {
            for (int i = result.length - 1; i >= 0; --i) {
                result[i] = (byte) (value % 256);
                value /= 256;
            }
        }
        return result;


    }


    /**
     * Returns an array sized to the file. If opening or reading throws, an empty array is
     * returned.
     */
    protected byte[] readFile(File file) {
        byte[] data = new byte[(int) file.length()];
        try (BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file))) {
            buf.read(data, 0, data.length);
        } catch (IOException e) {
            e.printStackTrace();
            data = new byte[0];
        }
        return data;
    }


    /**
     * Needs both the recorded macAddressToConnect and address. The connection is opened on a Timer
     * thread 20 ms later, so true only means connectGatt was scheduled, and its results arrive in
     * mGattCallback. A missing adapter is logged and returns false without telling the caller's
     * callback.
     */
    protected boolean connect(String address, boolean isStartPacket) {

        boolean init = false;

        mBleManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mAdapter = mBleManager.getAdapter();

        if (macAddressToConnect == null || address == null) {
            myOtaUpdate.onDataWritingFailed(ErrorHandler.DEVICE_NOT_FOUND, "Unable to connect to device. Connectible device not found.");
            Logger.e(TAG, "Unable to connect to device. Connectible device not found.");
        } else if (mAdapter == null) {
            Logger.e(TAG, "Bluetoooth Adapter is not initialised.");
        } else {
            if (macAddressToConnect != null) {
                final BluetoothDevice device = mAdapter.getRemoteDevice(address);
                Timer t = new Timer();
                TimerTask tTask = new TimerTask() {
                    @Override
                    public void run() {
                        device.connectGatt(mContext, false, mGattCallback);
                    }
                };
                t.schedule(tTask, 20);


                init = true;
            } else {
                Logger.e(TAG, "Unspecified device address or not valid address.");

            }
        }

        return init;
    }


    public BluetoothAdapter mAdapter;
    BluetoothManager mBleManager;


    /**
     * currentIndex is the next image character to decode; it advances in getBytesToWrite, and
     * doOtaUpdate and the retry paths reset it. writtenCounter counts decoded bytes since the last
     * confirmed block.
     */
    int mRetryIndex = START_INDEX;
    int currentIndex = START_INDEX;
    int writtenCounter = 0;

    /**
     * Stops the scan, the store and push service, and the shared toCloseGatt link, which is
     * disconnected and closed before being cleared. An exception while stopping the service is
     * ignored, and the result is always 0.
     */
    public int closeGatt() {


        Logger.d(TAG, " GATT DISCONNECTED || GATT DISCONNECTED::::::");

        if (mScanner != null && mScanCallBack != null) {
            Logger.d(TAG, " GATT DISCONNECTED || GATT DISCONNECTED::::::" + mScanner);
            mScanner.stopScan(mScanCallBack);
        }
        try {
            mContext.stopService(new Intent(mContext, WiSeCustomStorePushBleService.class));
        } catch (Exception e) {

        }
        if (toCloseGatt != null) {
            toCloseGatt.disconnect();
            toCloseGatt.close();
            toCloseGatt = null;
        }

        return 0;
    }


    /**
     * Calls BluetoothDevice.removeBond through reflection; any exception is swallowed, and false
     * is returned whatever the call did.
     */
    private boolean unpairDevice(BluetoothDevice device) {
        try {
            Method m = device.getClass()
                    .getMethod("removeBond", (Class[]) null);

            Object obj = m.invoke(device, (Object[]) null);

            Logger.i("hello", "UNPAIRING:" + obj.toString());

        } catch (Exception e) {
        }


        return false;
    }

    public byte[] bytesToWrite;

    /**
     * The write is deferred 20 ms onto a Timer thread using the shared toCloseGatt, and its
     * outcome arrives in mGattCallback.onCharacteristicWrite. With no open link the transfer fails
     * with BLE_GATT_DISCONNECTED unless a manual stop is in progress.
     */
    protected void writeDataOnDevice(UUID service, UUID characteristics, byte[] bytes) {
        if (toCloseGatt != null) {
            BluetoothGattService mService = toCloseGatt.getService(service);
            BluetoothGattCharacteristic mCharacteristics = mService.getCharacteristic(characteristics);
            mCharacteristics.setValue(bytes);
            Timer t = new Timer();
            final BluetoothGattCharacteristic finalMCharacteristics = mCharacteristics;
            TimerTask tTask = new TimerTask() {
                @Override
                public void run() {
                    toCloseGatt.writeCharacteristic(finalMCharacteristics);
                }
            };
            t.schedule(tTask, 20);

            Logger.v(TAG, "writing......writing");
            bytesToWrite = bytes;
        } else {
            if (!isManualStopping && mOtaUpdateCallBack != null) {
                mOtaUpdateCallBack.onFailure(ErrorHandler.BleErrorCodes.BLE_GATT_DISCONNECTED, "Bluetooth Gatt got disconnected");
            }
        }
    }


    // Decodes pairs of ASCII hex characters from the image into bytes, skipping 12 characters after every 2 decoded bytes
    protected byte[] getBytesToWrite() {
        // A fresh array each call, so a chunk already copied or sent is not overwritten by the
        // next call.
        bytestoWrite = new byte[16];

        int charCountr = 0;
        // Each call consumes 128 characters of the image to produce 16 output bytes: 16 pairs of 2
        // characters plus 8 skips of 12. Slots reached after currentIndex passes the end stay
        // zero. A pair that cannot be decoded reports the failure and returns null.
        for (int i = 0; i < 16; i++) {
            if (currentIndex < mDataBytes.length) {
                int firstByte = mDataBytes[currentIndex];
                String s = Integer.toHexString(firstByte);

                try {

                    // For ASCII characters toHexString and parseInt round-trip to the same value;
                    // a byte with the high bit set becomes an eight-digit hex string that
                    // overflows int, so parseInt throws and the image is reported as corrupted.
                    int firstHexValf = Integer.parseInt(s, 16);

                    // Digits 48 to 57 map to 0 to 9, and 'A' to 'F' (65 to 70) map to 10 to 15.
                    // Lowercase 'a' to 'f' (97 to 102) become 42 to 47, whose low four bits are
                    // still 10 to 15, so the masks below decode them the same way.
                    if (firstHexValf <= 57) {
                        firstHexValf = firstHexValf - 48;
                    } else if (firstHexValf > 57) {
                        firstHexValf = firstHexValf - 55;
                    }

//                Calculating first 4 bits
                    firstHexValf = firstHexValf << 4;
                    // Example: '3' (51) gives 3, shifted to 0x30; with 'F' (70) giving 15 as the
                    // low nibble, the output byte is 0x3F.
                    firstHexValf = firstHexValf & 0xF0;

//                    Calculating second 4 bits
                    int secondByte = mDataBytes[currentIndex + 1];
                    String secondByteHex = Integer.toHexString(secondByte);
                    int secondHexValf = Integer.parseInt(secondByteHex, 16);

                    if (secondHexValf <= 57) {
                        secondHexValf = secondHexValf - 48;
                    } else if (secondHexValf > 57) {
                        secondHexValf = secondHexValf - 55;
                    }

                    secondHexValf = secondHexValf & 0x0F;

                    byte result = (byte) (firstHexValf | secondHexValf);
                    currentIndex = currentIndex + 2;
                    writtenCounter++;
                    bytestoWrite[i] = result;
                    charCountr++;
                    if (charCountr == 2) {
                        int temp4Skips = 6;
                        currentIndex = currentIndex + temp4Skips + 6;
                        charCountr = 0;
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "Ota file is corrupted. Please select a valid image file.");
                    // The link is closed and the failure reported here, so callers only need to
                    // stop when null comes back.
                    closeGatt();
                    myOtaUpdate.onDataWritingFailed(ErrorHandler.INVALIDE_OTA_FILE, ErrorHandler.ErrorMessage.OTA_FILE_CORRUPTED);
                    return null;
                }

            }
        }

        // Logs the chunk as zero-padded lowercase hex, two characters per byte.
        String charToStrings = "";
        for (int i1 = 0; i1 < bytestoWrite.length; i1++) {
            StringBuilder sb = new StringBuilder();
            sb.append(Integer.toHexString(unsignedToBytes1(bytestoWrite[i1])));

            if (sb.length() < 2) {
                sb.insert(0, '0'); // pad with leading zero if needed
            }
            String hexByte = sb.toString();
            charToStrings = charToStrings + hexByte;
        }
        Logger.d(TAG, " DATA BYTES || DATA BYTES || DATA BYTES " + charToStrings);

        return bytestoWrite;


    }


    /**
     * Widens a signed byte to its unsigned value, so -1 becomes 255.
     */
    public static int unsignedToBytes1(byte b) {
        return b & 0xFF;
    }


    byte[] bytestoWrite;

    /**
     * Reset to 1 whenever a block ends or is retried; it is otherwise only logged.
     */
    public int byteIntervalCounter = 1;

    @Override
    public void writeSuccess(byte[] deviceWrittenBytes) {
        if (currentIndex >= mDataBytes.length) {
            byteIntervalCounter = 1;
            writtenCounter = 0;
            myOtaUpdate.onComplete();


        } else {
            Logger.e(TAG, "BYTE INTERVAL ?D? >>>> " + byteIntervalCounter + "::" + writtenCounter + ":");

            byteIntervalCounter = 1;
            WiSeStatusScanManager wiSeStatusScanManager = new WiSeStatusScanManager(mContext);
            wiSeStatusScanManager.subscribeScan(mDevice, statusCallBack, 0);

        }
    }

    /**
     * Allows up to 3 retries, each rewinding to the start of the failed block and scanning again;
     * after that the failure is reported as 1013. maxRetryCount is shared with
     * statusCallBack.onFailure and is cleared on a successful status.
     */
    public void writeFailed() {

        if (maxRetryCount < 3) {
            maxRetryCount++;
            mScanner.setScanPeriod(SCAN_PERIOD);
            if (mOtaUpdateCallBack != null) {
                mOtaUpdateCallBack.onScanningStarted();

            }
            byteIntervalCounter = 1;
            currentIndex = mRetryIndex;
            mScanner.startScan(mScanCallBack);

        } else {
            Logger.e(TAG, "DEVICE UNEXPECTEDLY DISCONNECTED....DEVICE UNEXPECTEDLY DISCONNECTED....DEVICE UNEXPECTEDLY DISCONNECTED....");
            myOtaUpdate.onDataWritingFailed(ErrorHandler.BleErrorCodes.BLE_GATT_DISCONNECTED, "Bluetooth Gatt got disconnected");
        }

    }

    /**
     * Takes no action in this handler; the same holds for writeLastSuccess below.
     */
    @Override
    public void writeFailedForNullCharacter(BluetoothGatt toCloseGatt) {

    }

    @Override
    public void writeLastSuccess(BluetoothGatt toCloseGatt) {

    }

    /**
     * Writes bytes as unpadded lowercase hex separated by dots: {0x0A, 0x01, 0xFF} gives a.1.ff.
     */
    protected String getInfoFromByteArray(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int a = 0; a < bytes.length; a++) {
            int unsignedToBytes = unsignedToBytes1(bytes[a]);
            sb.append(Integer.toHexString(unsignedToBytes));
            if (a != bytes.length - 1) {
                sb.append(".");
            }
        }
        return sb.toString();
    }

    /**
     * Turns positions 9 through 24 of the advertisement, 16 bytes, into 32 zero-padded lowercase
     * hex characters; bytes 0x0A and 0xFF appear as 0aff.
     */
    private String getUUID(byte[] scanRecord) {
        StringBuilder sb = new StringBuilder();
        for (int i = 9; i <= 24; i++) {
            sb.append(String.format("%02x", scanRecord[i] & 0xff));
        }
        return sb.toString();
    }

    /**
     * Fixed identifiers for the direct GATT path: chunks go to BLE_CHARACTERISTIC under
     * BLE_SERVICE, and a finished write to BLE_CHARACTERISTIC1 ends the link and starts the status
     * check.
     */
    private UUID BLE_CHARACTERISTIC = UUID.fromString("e1e1e1e1-e1e1-e1e1-e1e1-e1e1e1e1e1e1");

    private UUID BLE_CHARACTERISTIC1 = UUID.fromString("e2e2e2e2-e2e2-e2e2-e2e2-e2e2e2e2e2e2");
    private UUID BLE_SERVICE = UUID.fromString("e0e0e0e0-e0e0-e0e0-e0e0-e0e0e0e0e0e0");

    int maxRetryCount = 0;


    BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

            BluetoothDevice device = gatt.getDevice();

            // After connecting, services are discovered first, and onServicesDiscovered then sends
            // the next chunk.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Outside a manual stop, a drop triggers an immediate reconnect to the same device. The old handle is
                // cleared and closed so writeDataOnDevice sees no connection, and isManualStopping
                // decides between reporting 1013 and onOtaStopped.
                if (!isManualStopping) {
                    device.connectGatt(mContext, false, mGattCallback);
                }
                toCloseGatt = null;

                if (gatt != null) {
                    gatt.close();
                    gatt = null;
                }
                if (!isManualStopping) {
                    if (mOtaUpdateCallBack != null) {
                        mOtaUpdateCallBack.onFailure(ErrorHandler.BleErrorCodes.BLE_GATT_DISCONNECTED, "Bluetooth Gatt got disconnected");
                    }
                } else {
                    if (mOtaUpdateCallBack != null) {
                        mOtaUpdateCallBack.onOtaStopped();

                    }
                }
            }
            super.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The write status is not checked; only the characteristic decides the next step. A
            // data write completes the update only once the image is exhausted, and otherwise
            // nothing more is sent from here.
            if (characteristic.getUuid().equals(BLE_CHARACTERISTIC)) {

                if (currentIndex >= mDataBytes.length) {
                    myOtaUpdate.onComplete();
                }
            } else if (characteristic.getUuid().equals(BLE_CHARACTERISTIC1)) {

                // The link is closed before the status scan whose result goes to statusCallBack.
                closeGatt();

                WiSeStatusScanManager wiSeStatusScanManager = new WiSeStatusScanManager(mContext);
                wiSeStatusScanManager.subscribeScan(mDevice, statusCallBack, 0);

            }
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override

        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Only a successful discovery stores the link and sends the next 16 decoded bytes,
            // without a block header; a decoding failure ends here because getBytesToWrite already
            // reported it.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                toCloseGatt = gatt;
                byte[] bytesToWrite = getBytesToWrite();
                if (bytesToWrite == null)
                    return;
                myOtaUpdate.showProgressMessage("success");

                for (int a = 0; a < bytesToWrite.length; a++)
                    Logger.v(TAG, "bytes to write OTA" + bytesToWrite[a]);
                writeDataOnDevice(BLE_SERVICE, BLE_CHARACTERISTIC, bytesToWrite);

            }

            super.onServicesDiscovered(gatt, status);
        }
    };

    /**
     * Static, so every instance of this handler shares one GATT link; closeGatt and the disconnect
     * branch clear it.
     */
    static BluetoothGatt toCloseGatt;

    /**
     * Uses the same checks as getEncryptedPacket: a context, a 16-byte key and a 16-byte block are
     * required, otherwise null; the block is passed on with no padding added.
     */
    public byte[] getEncryptedPacketWithoutPadding(byte[] bytesToWrite, byte[] mWiSeNetworkKey) {

        byte[] results = null;

        if (mContext != null && mWiSeNetworkKey.length == 16) {
            try {
                if (bytesToWrite != null && bytesToWrite.length == 16) {

                    return getEncryptedPacket(bytesToWrite, mWiSeNetworkKey);
                } else {
                    Logger.e(TAG, "Invalid data @getEncryptedPacketWithPadding() ....");

                }
            } catch (Exception e) {
                Logger.e(TAG, "Something went wrong in AES encryption..." + e);
            }


        } else {
            Logger.e(TAG, "Context or network info is null....");
        }
        return results;
    }

    /**
     * Encrypts exactly one 16-byte block with the network key through AesUtility. A missing
     * context, a wrong key or block length, or an encryption exception is logged and gives null.
     */
    public byte[] getEncryptedPacket(byte[] bytesToWrite, byte[] mWiSeNetworkKey) {

        byte[] results = null;

        if (mContext != null && mWiSeNetworkKey.length == 16) {
            try {
                if (bytesToWrite != null && bytesToWrite.length == 16) {
                    AesUtility mAesUtility = new AesUtility(mWiSeNetworkKey);
                    results = mAesUtility.encrypt(bytesToWrite);
                    Logger.v(TAG, "un encrypted data length:" + results.length);
                } else {
                    Logger.e(TAG, "Invalid data @getEncryptedPacket() ....");

                }
            } catch (Exception e) {
                Logger.e(TAG, "Something went wrong in AES encryption..." + e);
            }

        } else {
            Logger.e(TAG, "Context or network info is null....");
        }
        return results;
    }


    /**
     * Sent in each block header; it rises by one only when a status scan confirms the block, so a
     * retried block carries the same value.
     */
    public long sessionID = 1;
    long startTime;
    String TAG = "WiSeDeviceOtaUpdateHandler";

    /**
     * Chooses which type array setUpHeaderData uses.
     */
    boolean isSecuredOtaSupported = false;

    byte[] wiSeNetWorkKey = null;

    ArrayList<Integer> _rootArrayID = new ArrayList<>();


    /**
     * Cleared by doOtaUpdate. While true, a disconnect reports onOtaStopped without reconnecting,
     * and writeDataOnDevice reports nothing when no link is open.
     */
    boolean isManualStopping = false;

    byte[] deviceDestinationIDtoAdvertise;

    /**
     * Receives the outcome of the status scan that follows each written block.
     */
    WiSeDeviceOperationCallBack statusCallBack = new WiSeDeviceOperationCallBack() {
        @Override
        public byte[] gotDeviceToConnect(BluetoothDevice device, long networkId, int deviceId) {
            // Returns an empty array; this handler supplies no connection data here.
            return new byte[0];
        }

        @Override
        public void onSuccess(WiSeMeshDevice deviceStatus, long networkId) {
            // A confirmed block reports progress, increments sessionID for the next header, clears
            // the retry count, and rescans to send the block that starts at currentIndex.
            float percent = (float) currentIndex / mDataBytes.length * 100;
            int progress = (int) percent;
            myOtaUpdate.onDataPartWritten(percent);
            Logger.v(TAG, "STORE N PUSH : Session Success of Session ID >> " + sessionID);
            sessionID = sessionID + 1;
            writtenCounter = 0;
            maxRetryCount = 0;
            mScanner.setScanPeriod(SCAN_PERIOD);
            if (mOtaUpdateCallBack != null) {
                mOtaUpdateCallBack.onScanningStarted();
            }
            mScanner.startScan(mScanCallBack);
        }

        @Override
        public void onFailure(WiSeMeshDevice wiSeMeshDevice, int errorCode) {
            // Rewinds to the block start and rescans up to 3 times; later failures are logged
            // and reported with the status error code.
            if (maxRetryCount < 3) {
                float percent = (float) currentIndex / mDataBytes.length * 100;
                int progress = (int) percent;

                myOtaUpdate.onDataPartWritten(percent);
                Logger.e(TAG, "STORE N PUSH : Session Failed of Session ID >> " + sessionID);
                maxRetryCount++;
                mScanner.setScanPeriod(SCAN_PERIOD);
                if (mOtaUpdateCallBack != null) {
                    mOtaUpdateCallBack.onScanningStarted();

                }
                byteIntervalCounter = 1;
                currentIndex = mRetryIndex;
                mScanner.startScan(mScanCallBack);

            } else {
                Logger.e(TAG, "WRITE STATUS FAIL....WRITE STATUS FAIL....WRITE STATUS FAIL....");
                myOtaUpdate.onDataWritingFailed(errorCode, "Unable to write data on device.");
            }
        }

    };
    public static DeviceWriteCallback deviceWriteCallback;


}
