/*
 * Runs a firmware update over Bluetooth LE. It reads the image file into memory, scans for an
 * advertisement that carries the target device's UUID, and opens a GATT connection to that
 * address. After service discovery it writes a 16-byte header packet. Each confirmed write then
 * triggers the next 16-byte packet, decoded from the ASCII hex image and AES-encrypted with the
 * network key when secured mode is on. Progress, completion, failure and stop events pass through
 * the internal myOtaUpdate bridge to the caller's WiSeDeviceOtaUpdateCallback. doOtaUpdate resets
 * the per-update state, while the open connection is kept in a static field shared by all
 * instances.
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
import android.util.Log;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.ota.WiSeDeviceOtaUpdateCallback;
import com.evrabex.wiseconnect.scan.WiSeBleScanner;
import com.evrabex.wiseconnect.utility.AesUtility;
import com.evrabex.wiseconnect.utility.BleUtilis;
import com.evrabex.wiseconnect.utility.ErrorHandler;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.MeshBaseValidator;
import com.evrabex.wiseconnect.utility.MeshValidator;
import com.evrabex.wiseconnect.utility.WiSeBleDeviceConnectUtility;
import com.evrabex.wiseconnect.utility.WiSeDeviceType;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("ALL")
public class WiSeDeviceOtaUpdateHandler {

    /**
     * Scan window in milliseconds (20 s) given to the scanner in doOtaUpdate; if no matching
     * advertisement arrives within it, onScanFinished reports the device as not in pairing mode.
     */
    final long SCAN_PERIOD = 20000;
    /**
     * Holds the last connection that reached service discovery; writeDataOnDevice writes through
     * it and closeGatt disconnects it, and being static it is shared by every handler instance.
     */
    static BluetoothGatt toCloseGatt;
    /**
     * Android Bluetooth Adapter Object to perform search and read operation over Bluetooth
     */
    public BluetoothAdapter mAdapter;
    /**
     * Android Context Object
     */
    protected Context mContext;
    /**
     * For scanning the nearby devices
     */
    WiSeBleScanner mScanner;
    /**
     * For creating advertise
     */
    WiSeMeshBluetoothAdvertisementUtility bleAdvUtility;
    /**
     * Obtained from the system service in connect and used only to get mAdapter.
     */
    BluetoothManager mBleManager;
    /**
     * Device MAC Address
     */
    String macAddressToConnect;
    /**
     * File to be written
     */
    File otaUpdateFile;
    /**
     * Total data Bytes
     */
    byte[] mDataBytes;
    /**
     * BLE characteristics UUID for writing data
     */
    private UUID BLE_CHARACTERISTIC = UUID.fromString("e1e1e1e1-e1e1-e1e1-e1e1-e1e1e1e1e1e1");
    /**
     * Second characteristic; a single 0x01 byte is written to it once the whole image has been
     * sent. connect may replace these three UUIDs with the 16-bit based set.
     */
    private UUID BLE_CHARACTERISTIC1 = UUID.fromString("e2e2e2e2-e2e2-e2e2-e2e2-e2e2e2e2e2e2");
    private UUID BLE_SERVICE = UUID.fromString("e0e0e0e0-e0e0-e0e0-e0e0-e0e0e0e0e0e0");
    /**
     * Headers data when image upload begins
     */
    byte[] headerBytes;
    /**
     * MeshDevice object
     */
    WiSeMeshDevice mDevice;
    /**
     * Current Index up to which it has write
     */
    int currentIndex = 29;
    /**
     * Packet buffer rebuilt on each call to getBytesToWrite; on the first packet it refers to
     * headerBytes itself rather than a copy.
     */
    byte[] bytestoWrite;
    /**
     * Only its zero or non-zero state is read: zero means the header packet has not been built
     * yet.
     */
    int writtenCounter = 0;
    /**
     * Interface for callbacks
     */
    WiSeDeviceOtaUpdateCallback mOtaUpdatecallBack;
    String TAG = "WiSeDeviceOtaUpdateHandler";
    /**
     * Last version of Connect to get updates without using Encryption.
     */
    String otaCompareFirmwareDevice= "1.3.5";
    /**
     * Threshold version for sensor device types, used the same way as otaCompareFirmwareDevice.
     */
    String otaCompareSensors = "0.3.5";

    /**
     * Set when the matching device is found in the scan; the elapsed time in progress reports is
     * measured from here.
     */
    long startTime;

    /**
     * Offset of the first image character that is decoded; the first 29 bytes of the file are
     * never sent.
     */
    public static final int START_INDEX = 29;
    /**
     * Copied from the device ID in doOtaUpdate and placed in header byte 7.
     */
    int myDeviceID = 0;
    /**
     * One-byte array with the same device ID, placed in header byte 8.
     */
    byte [] deviceDestinationIDtoAdvertise;

    /**
     * Chosen per update in doOtaUpdate; when true every packet, the header included, is encrypted
     * with wiSeNetWorkKey before writing, and the header opcode becomes 0x01 0x03.
     */
    boolean isSecuredOtaSupported = false;
    byte[] wiSeNetWorkKey = null;
    /**
     * Set by closeGatt so the resulting disconnect is reported as onOtaStopped instead of a
     * failure, and so writeDataOnDevice reports nothing when no connection is stored.
     */
    boolean isManualStopping = false;
    /**
     * Set in onComplete; a disconnect after completion is then reported as a stop, not as a
     * failure.
     */
    boolean isOtaCompleted= false;

    /**
     * Leaves mContext and mScanner null, so doOtaUpdate and connect need an instance built with
     * the Context constructor.
     */
    public WiSeDeviceOtaUpdateHandler(){
    }

    /**
     * The scanner created here is the one doOtaUpdate starts and closeGatt stops.
     */
    public WiSeDeviceOtaUpdateHandler(Context context){
        mContext = context;
        mScanner = new WiSeBleScanner(mContext);
        bleAdvUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);
    }
    /**
     * BLE scan callback to find the device result
     */
    WiSeBleScanner.BleScanCallback mScanCallBack = new WiSeBleScanner.BleScanCallback() {
        // True once a matching device was found in the current scan; onScanFinished uses it to
        // tell a timeout from a successful match and then resets it.
        boolean isScanStopped = false;

        @Override
        public void onBatchScanResults(List<ScanResult> results) {

        }

        @Override
        public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Accepts only advertisements that have manufacturer-specific data, byte 7 equal to 0
            // or 1, and a UUID equal to the target device's; any other result is ignored and
            // scanning continues.
            if (MeshValidator.isManufactureSpecificData(scanRecord)
                    && (scanRecord[7] == 0 || scanRecord[7] == 1)
                    && BleUtilis.getUUID(scanRecord).equals(mDevice.getDeviceUUID())) {
                // The address must be stored before connect, which reports DEVICE_NOT_FOUND when
                // it is null; onConnectionStateChange also compares against it.
                macAddressToConnect = device.getAddress();
                isScanStopped = true;
                mScanner.stopScan(mScanCallBack);
                startTime = System.currentTimeMillis();
                // Always connects with the 128-bit UUID set.
                connect(macAddressToConnect, true);
            }
        }

        @Override
        public void onScanStopped(long currentTime) {
            isScanStopped = false;

        }

        @Override
        public void onScanFailure(int errorCode) {

        }

        @Override
        public void onScanFinished(long currentTime) {
            // No match arrived before the scan period ended, so the failure is reported before the
            // caller hears that scanning finished.
            if (!isScanStopped) {
                myOtaUpdate.onDataWritingFailed(ErrorHandler.DEVICE_NOT_IN_PAIRING_MODE, "Unable to connect to device. Please put the device in pairing mode.");
            }
            isScanStopped = false;
            if (mOtaUpdatecallBack != null) {
                mOtaUpdatecallBack.onScanningFinished();
            }
        }
    };

    /** Write data on device after connecting to it	*/
    BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {

            BluetoothDevice device = gatt.getDevice();

            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Services are discovered only for the device chosen by the scan; any other
                // connection on this callback gets no further steps.
                if (device.getAddress().equals(macAddressToConnect)) {
                    gatt.discoverServices();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The connection is closed on every disconnect, so a new transfer needs a fresh
                // scan and connect.
                gatt.close();
                // Either flag turns the disconnect into a normal stop; otherwise the caller
                // receives BLE_GATT_DISCONNECTED.
                if(isManualStopping || isOtaCompleted){
                    if(mOtaUpdatecallBack != null){
                        mOtaUpdatecallBack.onOtaStopped();
                    }
                }else {
                    mOtaUpdatecallBack.onFailure(ErrorHandler.BleErrorCodes.BLE_GATT_DISCONNECTED,
                        "Bluetooth Gatt got disconnected");
                }
            }

            super.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {

            if (status != BluetoothGatt.GATT_SUCCESS) {
                // Not a manual stop, so the disconnect is reported as failure 1013.
                gatt.disconnect();
            } else if (characteristic.getUuid().equals(BLE_CHARACTERISTIC)) {

                // Writes are chained: each confirmed packet on the data characteristic triggers
                // the next, so only one write is pending at a time. A currentIndex at or past the
                // image length means no characters are left to decode.
                if(currentIndex >= mDataBytes.length){
                    // Once the whole image is written, the second characteristic is written to finish the update
                    byte []data = new byte[1];
                    data[0] = 0x01;
                    writeDataOnDevice(BLE_SERVICE, BLE_CHARACTERISTIC1, data);
                    // Completion is reported as soon as the finishing write is queued, not when it
                    // is confirmed, because the write callback for BLE_CHARACTERISTIC1 does
                    // nothing.
                    myOtaUpdate.onComplete();
                } else{
                    byte[] bytesToWrite;
                    if(isSecuredOtaSupported){
                        bytesToWrite = getEncryptedPacketWithoutPadding(getBytesToWrite(),wiSeNetWorkKey);
                    }else{
                        bytesToWrite = getBytesToWrite();
                    }
                    writeDataOnDevice(BLE_SERVICE, BLE_CHARACTERISTIC, bytesToWrite);
                    // Uses currentIndex after the new packet was built, so it counts characters
                    // consumed, skipped ones included; index 1000 in a 4000-byte file gives 25.0.
                    // Values of 100 or more are dropped by onDataPartWritten.
                    float progress = ((float)currentIndex /(float)mDataBytes.length) * 100.0f;
                    Logger.i(TAG, "FLOAT PROGRESS || FLOAT PROGRESS |} FLOAT PROGRESS "+ progress);
                    myOtaUpdate.onDataPartWritten(progress);
                }

            } else if (characteristic.getUuid().equals(BLE_CHARACTERISTIC1)) {

            }

            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // If discovery fails, nothing is written and no event is reported from here.
            if (status == BluetoothGatt.GATT_SUCCESS) {

                // store gatt connection
                toCloseGatt = gatt;

                // write data on gatt on selected BLE_CHARACTERISTIC of selected
                // BLE_SERVICE
                byte [] bytesToWrite;
                // Because writtenCounter is still zero, this first packet is the header, and in
                // secured mode it is encrypted too.
                if(isSecuredOtaSupported){
                   bytesToWrite = getEncryptedPacketWithoutPadding(getBytesToWrite(),wiSeNetWorkKey);
                }else{
                    bytesToWrite = getBytesToWrite();
                }
                // Sends the caller a text-only progress event before the first write.
                myOtaUpdate.showProgressMessage("success");

              for (int i = 0 ; i< bytesToWrite.length; i++){
                  Logger.v(TAG,"bytes to write OTA"+ bytesToWrite[i]);
              }
                writeDataOnDevice(BLE_SERVICE, BLE_CHARACTERISTIC,
                        bytesToWrite);
            }

            super.onServicesDiscovered(gatt, status);
        }

    };

    /**
     * This is to device specific callback from library to application
     */
    protected interface myOtaUpdate{
        void onDataPartWritten(float percentage);
        void onDataWritingFailed(int errorCode, String message);
        void onComplete();
        void showProgressMessage(String s);
    }

    /**
     * Forwards internal events to mOtaUpdatecallBack without a null check, so doOtaUpdate must
     * have been given a callback.
     */
    myOtaUpdate myOtaUpdate = new myOtaUpdate() {
        @Override
        public void onDataPartWritten(float per) {
            // Elapsed time since startTime is split into two-digit hours, minutes and seconds:
            // 3,725,000 ms gives 1 h, the remaining 125,000 ms give 2 min and 5,000 ms give 5 s,
            // so the string is "01:02:05".
            if(per < 100f){
            long mills = (System.currentTimeMillis() - startTime);
                long Seconds = mills / 1000;
                NumberFormat f = new DecimalFormat("00");
                String hour = f.format(TimeUnit.MILLISECONDS.toHours(mills));
                mills -= TimeUnit.HOURS.toMillis(TimeUnit.MILLISECONDS.toHours(mills));
                long mnt = TimeUnit.MILLISECONDS.toMinutes(mills);
                String minutes = f.format(mnt);
                mills -= TimeUnit.MINUTES.toMillis(mnt);

                long sec = TimeUnit.MILLISECONDS.toSeconds(mills);
                String seconds = f.format(sec);
                String formattedTime = (hour + ":" + minutes + ":" + seconds);

                mOtaUpdatecallBack.onProgress(per,formattedTime,null);
            }
        }

        @Override
        public void onDataWritingFailed(int errorCode, String message) {
            mOtaUpdatecallBack.onFailure(errorCode,message);
        }

        @Override
        public void onComplete() {
            // Set before notifying, so a disconnect triggered by the caller afterwards counts as a
            // stop.
            isOtaCompleted = true;
            mOtaUpdatecallBack.onOtaUpdateComplete(100.0f);
        }


        @Override
        public void showProgressMessage(String s) {
            Logger.i(TAG, "PROGRESS MESSAGE "+s);
            // Progress event with 0 percent, no elapsed time and only the message text.
            mOtaUpdatecallBack.onProgress(0f,null,s);
        }
    };
    /**
     * Widens a signed byte to the range 0 to 255; for example (byte)0xF0, which is -16, becomes
     * 240.
     */
    public static int unsignedToBytes1(byte b) {
        return b & 0xFF;
    }



    /**
     *
     * @param otaFile file for ota update
     * @param device device info
     * @return returns error code based on input parameters validation
     */
    protected int doOtaUpdate(File otaFile, WiSeMeshDevice device, WiSeDeviceOtaUpdateCallback callback) {
        // Resets per-update state so one handler can run several updates; the header is sent first
        // because writtenCounter is zero.
        currentIndex = START_INDEX;
        writtenCounter = 0;
        isManualStopping = false;
        isOtaCompleted = false;
        int errorCode = 0;
        mDevice = device;
        mOtaUpdatecallBack = callback;
        otaUpdateFile = otaFile;
        // An empty array here, whether from an empty file or a read error, ends the call before
        // any scan.
        mDataBytes = readFile(otaUpdateFile);
        // The key is read even when secured mode ends up off; encryption later accepts it only if
        // it is 16 bytes long.
        wiSeNetWorkKey = mDevice.getNetworkInfo().getNetworkKey();

         // The threshold depends on the device type: non-sensors are compared with
         // otaCompareFirmwareDevice and sensors with otaCompareSensors, via
         // MeshBaseValidator.isNewFirmWare.
         if(!WiSeDeviceType.isSensor(mDevice.getDeviceType()) && MeshBaseValidator.isNewFirmWare(otaCompareFirmwareDevice, mDevice.getDeviceFirmwareVersion())){
           isSecuredOtaSupported = true;
        }else if(WiSeDeviceType.isSensor(mDevice.getDeviceType()) && MeshBaseValidator.isNewFirmWare(otaCompareSensors, mDevice.getDeviceFirmwareVersion())){
            isSecuredOtaSupported = true;
        }else{
            isSecuredOtaSupported = false;
         }

        if (mDataBytes.length == 0) {
            errorCode = ErrorHandler.OTA_FILE_LENGTH_ZERO;
            Logger.e(TAG, "IMPORTANT : File for Ota update should not be null");
            return errorCode;
        }
        // Both IDs must be set before setUpHeaderData reads them; the byte cast keeps only the low
        // 8 bits, so ID 300 becomes 44.
        myDeviceID = device.getDeviceId();
        deviceDestinationIDtoAdvertise = new byte[1];
        deviceDestinationIDtoAdvertise[0] = (byte) device.getDeviceId();
        setUpHeaderData();

        // From here the scan callback drives the rest; connect, discovery and writes all happen
        // asynchronously after this method returns 0.
        mScanner.setScanPeriod(SCAN_PERIOD);
        if (mOtaUpdatecallBack != null) {
            mOtaUpdatecallBack.onScanningStarted();
        }
        mScanner.startScan(mScanCallBack);
        return errorCode;
    }

    /**
     * Builds the 16-byte header that is sent as the first packet: bytes 4 and 5 depend on
     * isSecuredOtaSupported, bytes 7 and 8 carry the device ID, and bytes 9 to 15 are zero. It
     * must run after isSecuredOtaSupported, myDeviceID and deviceDestinationIDtoAdvertise are set,
     * as doOtaUpdate arranges.
     */
    protected byte[] setUpHeaderData() {
        byte[] oepcode = new byte[2];
        if (isSecuredOtaSupported) {
            oepcode[0] = 0x01;
            oepcode[1] = 0x03;
        } else {
            oepcode[0] = 0x01;
            oepcode[1] = 0x01;
        }
        headerBytes = new byte[16];
        headerBytes[0] = 0x01;
        headerBytes[1] = 0x00;
        headerBytes[2] = 0x00;
        headerBytes[3] = 0x01;
        headerBytes[4] = oepcode[0];
        headerBytes[5] = oepcode[1];
        headerBytes[6] = 0x01;
        headerBytes[7] = (byte) myDeviceID;
        headerBytes[8] = deviceDestinationIDtoAdvertise[0];
        headerBytes[9] = 0x00;
        headerBytes[10] = 0x00;
        headerBytes[11] = 0x00;
        headerBytes[12] = 0x00;
        headerBytes[13] = 0x00;
        headerBytes[14] = 0x00;
        headerBytes[15] = 0x00;
        return headerBytes;
    }

    /**
     * On IOException an empty array is returned, so doOtaUpdate stops with 534.
     */
    protected byte[] readFile(File file) {
        byte[] mDataFile = null;
        // The buffer is sized from the file length cast to int and filled by one read call.
        int size = (int) file.length();
        mDataFile = new byte[size];

        try {
            BufferedInputStream buf = new BufferedInputStream(
                    new FileInputStream(file));
            buf.read(mDataFile, 0, mDataFile.length);
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
            mDataFile = new byte[0];
        }
        return mDataFile;
    }

    /**
     * Selects the UUID set (128-bit, or 16-bit values on the Bluetooth base UUID when is128BitUUID
     * is false) and requests a GATT connection through WiSeBleDeviceConnectUtility with
     * mGattCallback. It checks macAddressToConnect rather than the address parameter and reports
     * DEVICE_NOT_FOUND when that is null. It returns true once the request is issued, not when the
     * link is up; the steps after that continue in onConnectionStateChange.
     */
    protected boolean connect(String address, boolean is128BitUUID) {
        boolean connected = false;

        if(!is128BitUUID){
            BLE_CHARACTERISTIC = UUID.fromString("0000ffff-0000-1000-8000-00805f9b34fb");
            BLE_CHARACTERISTIC1 = UUID.fromString("0000fffe-0000-1000-8000-00805f9b34fb");
            BLE_SERVICE = UUID.fromString("0000feb6-0000-1000-8000-00805f9b34fb");
        }else{
            BLE_CHARACTERISTIC = UUID.fromString("e1e1e1e1-e1e1-e1e1-e1e1-e1e1e1e1e1e1");
            BLE_CHARACTERISTIC1 = UUID.fromString("e2e2e2e2-e2e2-e2e2-e2e2-e2e2e2e2e2e2");
            BLE_SERVICE = UUID.fromString("e0e0e0e0-e0e0-e0e0-e0e0-e0e0e0e0e0e0");
        }
        mBleManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mAdapter = mBleManager.getAdapter();

        final BluetoothDevice device = mAdapter != null ? mAdapter.getRemoteDevice(address) : null;
        if (macAddressToConnect == null) {
            myOtaUpdate.onDataWritingFailed(ErrorHandler.DEVICE_NOT_FOUND, "Unable to connect to device. Connectible device not found.");

            Logger.e(TAG, "Unable to connect to device. Connectible device not found.");
            connected = false;
        } else if (mAdapter != null) {
            if (macAddressToConnect != null) {

                WiSeBleDeviceConnectUtility.connectToDevice(mContext, device, mGattCallback);
                connected = true;
            } else {
                Logger.e(TAG, "Unspecified device address or not valid address.");
                connected = false;
            }
        } else {
            Logger.e(TAG, "Bluetoooth Adapter is not initialised.");
            connected = false;
        }
        return connected;
    }

    /**
     * Stops any running scan and clears the target address, then disconnects the stored connection
     * and marks the stop as manual, so the disconnect callback reports onOtaStopped rather than a
     * failure. Returns 0 in every case.
     */
    public int closeGatt() {
        Logger.d(TAG, " GATT DISCONNECTED || GATT DISCONNECTED::::::");
        if (mScanner != null && mScanCallBack != null) {
            Logger.d(TAG, " GATT DISCONNECTED || GATT DISCONNECTED::::::"
                    + mScanner);
            mScanner.stopScan(mScanCallBack);
          macAddressToConnect = null;
        }
        if (toCloseGatt != null){
            toCloseGatt.disconnect();
            isManualStopping = true;
        }
        return 0;
    }

    /**
     * Looks up the service and characteristic on the stored connection and queues a single write;
     * its result arrives in onCharacteristicWrite, which sends the next packet. With no stored
     * connection it reports BLE_GATT_DISCONNECTED unless a manual stop is in progress.
     */
    protected void writeDataOnDevice(UUID service, UUID characteristics,
                                     byte[] bytes) {

        BluetoothGattService mService = null;
        BluetoothGattCharacteristic mCharacteristics = null;
        if(toCloseGatt != null){

        mService = toCloseGatt.getService(service);
        mCharacteristics = mService.getCharacteristic(characteristics);
        mCharacteristics.setValue(bytes);
        toCloseGatt.writeCharacteristic(mCharacteristics);
        }else if(!isManualStopping) {
            mOtaUpdatecallBack.onFailure(ErrorHandler.BleErrorCodes.BLE_GATT_DISCONNECTED, "Bluetooth Gatt got disconnected");
        }
    }

    /**
     * The first call returns the header. Later calls decode up to 16 bytes from the ASCII hex
     * image, starting at currentIndex, and each packet consumes 128 characters. Slots past the end
     * of the image stay zero because the array is newly allocated.
     */
    protected byte[] getBytesToWrite() {
        bytestoWrite = new byte[16];
        int j = 0;


        if (writtenCounter == 0) {
            // The header array itself is returned, so in plain mode headerBytes is written
            // directly.
            bytestoWrite = headerBytes;

            writtenCounter++;
        } else {
            for (int i = 0; i < 16; i++) {
                if(currentIndex<mDataBytes.length) {
                    // Two ASCII hex characters of the image make up one byte; after every two bytes 12 characters are skipped
                    try {
                        int dataByte1 = mDataBytes[currentIndex];
                        int dataByte2 = mDataBytes[currentIndex + 1];
                        String hexNumer1 = Integer.toHexString(dataByte1);

                        // Characters '0' to '9' (48 to 57) lose 48 and letters lose 55, so '3' and
                        // 'F' give 3 and 15, making the byte 0x3F. A negative input byte becomes
                        // an eight-digit hex string too large for parseInt, so it ends in the
                        // catch block.
                        int hex1 = Integer.parseInt(hexNumer1, 16);
                        int HB_1 = 0;
                        if (hex1 <=57) {
                            HB_1 = (hex1 - 48);
                        } else {
                            HB_1 = (hex1 - 55);
                        }

                        String binaryString1 = Integer.toHexString(HB_1);
                        int HB_1_shift = (HB_1 << 4);
                        // Masking keeps only one nibble, which is why lowercase letters also
                        // decode correctly: 'a' gives 42, and 42 << 4 is 0x2A0, which masks to
                        // 0xA0.
                        HB_1_shift = HB_1_shift & 0xF0;
                        int hex2 = Integer.parseInt(Integer.toHexString(dataByte2), 16);
                        int LB_2 = 0;
                        if (hex2 <= 57) {
                            LB_2 = (hex2 - 48);
                        } else {
                            LB_2 = (hex2 - 55);
                        }
                        String binaryString2 = Integer.toHexString(HB_1_shift);
                        LB_2 = LB_2 & 0x0F;
                        int dataToSend = HB_1_shift | LB_2;
                        byte dataByte = (byte) dataToSend;
                        currentIndex = currentIndex + 2;
                        writtenCounter++;
                        bytestoWrite[i] = (dataByte);

                        j++;
                        // After two decoded bytes (four characters), 12 more characters are
                        // skipped, a stride of 16 characters per two bytes; starting from 29,
                        // reads fall at 29 and 31, then at 45 and 47.
                        if (j == 2) {
                            currentIndex = currentIndex + 12;
                            j = 0;
                        }
                    } catch(Exception e){
                        Logger.e(TAG, e.getLocalizedMessage());
                        Log.e(TAG, "Ota file is corrupted. Please select a valid image file.");
                        // closeGatt marks the stop as manual, so the disconnect that follows
                        // reaches the caller as onOtaStopped rather than as a failure.
                        closeGatt();
                    }
                }
            }
        }

        // Builds a hex dump of the packet for the debug log only; the returned bytes are not
        // changed.
        String data ="";
        for(int i = 0; i<bytestoWrite.length; i++) {
            StringBuilder sb = new StringBuilder();
            sb.append(Integer.toHexString(bytestoWrite[i] & 0xFF));
            if (sb.length() < 2) {
                sb.insert(0, '0'); // pad with leading zero if needed
            }
            String byteInHex = sb.toString();
            data+=byteInHex;
        }
        Log.d(TAG," DATA BYTES || DATA BYTES || DATA BYTES "+data);
        return bytestoWrite;
    }

    /**
     * Checks that the key and the data are both 16 bytes and that mContext is set, then passes
     * them to getEncryptedPacket. On a wrong length or any exception it logs and returns null.
     */
    public byte[] getEncryptedPacketWithoutPadding(byte[] dataToEncrypt,
                                                   byte[] networkKey) {

        byte[] encryptedData = null;
        if (mContext == null || networkKey.length != 16) {
            Logger.e(TAG,
                    "Context or network info is null....");
        } else {
            try {
                if (dataToEncrypt == null
                        || dataToEncrypt.length != 16) {
                    Logger.e(TAG,
                            "Invalid data @getEncryptedPacketWithPadding() ....");
                } else {
                    encryptedData = getEncryptedPacket(dataToEncrypt,
                            networkKey);
                }
            } catch (Exception ex) {
                Logger.e(TAG,"Something went wrong in AES encryption..." + ex);
            }
        }
        return encryptedData;

    }

    /**
     * Encrypts one 16-byte block with AesUtility keyed by the 16-byte network key, and returns
     * null when a check fails or encryption throws. networkKey must be non-null, since its length
     * is read before anything else.
     */
    public byte[] getEncryptedPacket(byte[] dataToEncrypt, byte[] networkKey) {

        byte[] encryptedData = null;
        if (mContext == null || networkKey.length != 16) {
            Logger.e(TAG,
                    "Context or network info is null....");
        } else {
            try {
                if (dataToEncrypt == null
                        || dataToEncrypt.length != 16) {
                    Logger.e(TAG,
                            "Invalid data @getEncryptedPacket() ....");
                } else {
                    AesUtility objAesCryption = new AesUtility(networkKey);
                    encryptedData = objAesCryption.encrypt(dataToEncrypt);
                    Logger.v(TAG,"un encrypted data length:" + encryptedData.length);
                }
            } catch (Exception ex) {
                Logger.e(TAG,"Something went wrong in AES encryption..." + ex);
            }
        }

        return encryptedData;
    }

    /**
     * Renders each byte as unpadded lowercase hex, separated by dots: {1, 10, 0} becomes "1.a.0"
     * and {0xFF} becomes "ff".
     */
    protected String getInfoFromByteArray(byte[] bytearray) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < bytearray.length; i++) {
            int versioncode = unsignedToBytes1(bytearray[i]);
            stringBuilder.append(Integer.toHexString(versioncode));
            if (i != bytearray.length - 1) {
                stringBuilder.append(".");
            }
        }
        return stringBuilder.toString();
    }

}
