/*
 * Runs an over-the-air firmware update for one mesh device over BLE: doOtaUpdate reads the
 * firmware file, scans for an advertisement whose UUID matches the device, and connects to it.
 * Once services are discovered, the image is sent in 16-byte chunks, each AES-encrypted with the
 * network key when secured mode is set, and each confirmed characteristic write triggers the next
 * chunk until the file is used up, when a single byte 1 goes to a second characteristic. An
 * unexpected disconnect is retried up to retryCount times unless the run was stopped or finished.
 * Status changes are wrapped in OtaStatus messages and posted to a main-looper Handler, which
 * forwards them to the caller's WiSeDeviceOtaUpdateCallback. The scan callback, GATT callback and
 * handler share instance state such as currentIndex, macAddressToConnect and the static
 * toCloseGatt.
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
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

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
import com.evrabex.wiseconnect.utility.WiSeSdkFileWritter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * This Ota could handle only those tlink bulbs which are connected to WiSeConnect Mesh Network and those supports 128 bits UUID's.
 */
public class WiSeDeviceTlinkOtaHandler {
    /**
     * Set in onComplete, cleared at the start of each run and checked on disconnect, so a link
     * drop after the last packet does not start a retry.
     */
    boolean isOtaCompleted = false;
    /**
     * Sent when scanning for the device starts
     */
    public static final int OTA_STATE_SCANNING_STARTED = 0;
    /**
     * Sent when scanning for the device finishes
     */
    public static final int OTA_STATE_SCANNING_FINISHED = 1;
    /**
     * Scanning state
     */
    public static final int OTA_STATE_SCANNING = 1;
    /**
     * Sent when the ota fails
     */
    public static final int OTA_STATE_FAILED = 2;
    /**
     * Sent when the whole firmware has been written
     */
    public static final int OTA_STATE_COMPLETED = 3;
    /**
     * Sent while the ota is in progress
     */
    public static final int OTA_STATE_IN_PROGRESS = 4;
    /**
     * Initial index
     */
    final int START_INDEX = 0;
    /**
     * When the timer is hit with this your scan will automatically be stopped
     */
    final long SCAN_PERIOD = 20000;


    /**
     * Number of data packets written
     */
    int counter = 0;

    /**
     * Use mContext to get an access of system service or others
     */
    protected Context mContext;
    /**
     * Callback receiving the ota status updates
     */
    WiSeDeviceOtaUpdateCallback mOtaUpdatecallBack;
    /**
     * Scanner used to find the device to update
     */
    WiSeBleScanner mScanner;
    /**
     * Variable use to represent any log in terms of tags
     */
    String TAG = "WiSeDeviceOtaUpdateHandler";
    File otaUpdateFile;
    /**
     * Whole firmware image as returned by readFile; getBytesToWrite walks it with currentIndex,
     * and both the progress percentage and the end-of-image test use its length.
     */
    byte[] mDataBytes;
    /**
     * Last 16-byte chunk built by getBytesToWrite; a new array is made on each call.
     */
    byte[] bytestoWrite;
    /**
     * Running count of scheduled writes, used only in the verbose log; doOtaUpdate does not reset
     * it.
     */
    int writeCounter = 0;
    /**
     * Offset of the next unsent byte in mDataBytes; reset to 0 by doOtaUpdate and advanced only by
     * getBytesToWrite, so it equals mDataBytes.length once the last chunk has been taken.
     */
    int currentIndex = 0;
    WiSeMeshDevice mDevice;
    int writtenCounter = 0;
    /**
     * Limit for reconnect attempts after an unexpected disconnect; with count starting at 0, two
     * reconnects are tried before a failure is posted.
     */
    static final int retryCount = 2;
    /**
     * Set by closeGatt so the disconnect it causes neither reconnects nor reports a failure from
     * writeDataOnDevice; cleared at the start of each run.
     */
    boolean isManualStopping;

    /**
     * Version thresholds handed to MeshBaseValidator.isNewFirmWare, one for non-sensor devices and
     * one for sensors.
     */
    String otaCompareFirmwareDevice = "2.1.0";
    String otaCompareSensors = "2.1.0";
    /**
     * Decides whether each chunk is encrypted with the network key before it is written; set in
     * doOtaUpdate and read for every chunk.
     */
    boolean isSecuredOtaSupported = false;
    int myDeviceID = 0;

    public WiSeDeviceTlinkOtaHandler(Context mContext) {
        super();
        this.mContext = mContext;

    }

    /**
     * @param fileFrom        -> It is where your file update is stored , also it should not be null
     * @param mdevice         -> It is your object of Device in which you will update your Ota
     * @param otaUpdatInfoble -> It is the object of interface which gives you status of otaupdate
     * @return Returns an int giving the status about what exactly will happen further
     */
    public int doOtaUpdate(File fileFrom, final WiSeMeshDevice mdevice,
                           WiSeDeviceOtaUpdateCallback otaUpdatInfoble) {
        int errorCode = 0;
        // Per-run state is reset here because the scan and GATT callbacks read these fields;
        // clearing the address keeps a previous run's device from passing the checks in connect
        // and onScanFinished.
        currentIndex = 0;
        isManualStopping = false;
        isOtaCompleted = false;
        macAddressToConnect = null;
        mDevice = mdevice;
        mOtaUpdatecallBack = otaUpdatInfoble;

        otaUpdateFile = fileFrom;
        // readFile gives an empty array when the read fails, so that case is handled below the
        // same way as an empty file.
        mDataBytes = readFile(otaUpdateFile);
        // Read once per run; every chunk is encrypted with this key.
        wiSeNetWorkKey = mDevice.getNetworkInfo().getNetworkKey();
        if (!WiSeDeviceType.isSensor(mdevice.getDeviceType())
                && MeshBaseValidator.isNewFirmWare(otaCompareFirmwareDevice,
                mdevice.getDeviceFirmwareVersion())) {
            isSecuredOtaSupported = true;
        } else if (WiSeDeviceType.isSensor(mdevice.getDeviceType())
                && MeshBaseValidator.isNewFirmWare(otaCompareSensors,
                mdevice.getDeviceFirmwareVersion())) {
            isSecuredOtaSupported = true;
        } else {
            isSecuredOtaSupported = true;
        }

        // An empty image skips scanning and returns OTA_FILE_LENGTH_ZERO; otherwise 0 is returned
        // and the outcome arrives later through the callback.
        if (mDataBytes.length != 0) {
            myDeviceID = mdevice.getDeviceId();
            // The cast keeps only the low 8 bits of the id, so an id of 300 becomes 44.
            deviceDestinationIDtoAdvertise = new byte[]{(byte) mdevice.getDeviceId()};
            mScanner = new WiSeBleScanner(mContext);
            mScanner.setScanPeriod(SCAN_PERIOD);
            // The progress message and the scanning-started message both go through mHandler, so
            // the caller gets onProgress and then onScanningStarted on the main thread in posting
            // order.
            myOtaUpdate.showProgressMessage("Please wait.. Scanning for Wise Device");
            WiSeDeviceTlinkOtaHandler.OtaStatus status = new WiSeDeviceTlinkOtaHandler.OtaStatus();
            Message messageToSend = mHandler.obtainMessage(OTA_STATE_SCANNING_STARTED);
            messageToSend.obj = status;
            mHandler.sendMessage(messageToSend);
            // Matching advertisements arrive in mScanCallBack, which stops the scan and connects.
            mScanner.startScan(mScanCallBack);
        } else {
            Logger.e(TAG, "IMPORTANT : File for Ota update should not be null");
            errorCode = ErrorHandler.OTA_FILE_LENGTH_ZERO;
        }
        return errorCode;
    }

    protected byte[] readFile(File file) {
        // The buffer is sized from the file length. Bytes a single read does not fill stay zero;
        // an IOException gives an empty array.
        byte[] mDataFile = new byte[(int) file.length()];
        try (BufferedInputStream buf = new BufferedInputStream(
                new FileInputStream(file))) {
            buf.read(mDataFile, 0, mDataFile.length);
        } catch (IOException e) {
            e.printStackTrace();
            mDataFile = new byte[0];
        }

        return mDataFile;
    }

    /**
     * interface to give updates of otaupdate progress
     */
    protected interface myOtaUpdate {
        /**
         * Gives update of packet which are written successfully by wiseconnect
         *
         * @param percent [0-100] for ota progress percentage
         */
        void onDataPartWritten(float percent);

        /**
         * Gives an update that entire data streaming is completed
         */
        void onComplete();

        /**
         * Give update that data id not wriiten properly
         *
         * @param errorCode    Code of the Error come
         * @param errorMessage Message corresponding to error occurs
         */
        void onDataWritingFailed(int errorCode, String errorMessage);

        /**
         * Gives update about the progress message of the data being written
         *
         * @param progressMessage Progress message to show
         */
        void showProgressMessage(String progressMessage);

    }

    BluetoothManager mBleManager;
    /**
     * An object of BluetoothAdapter
     */
    public BluetoothAdapter mAdapter;
    /**
     * Reconnect attempts made since the last failure; it is reset to 0 only where a failure is
     * posted.
     */
    int count = 0;
    /**
     * Address of the matched device, set in onScanResult; connect, service discovery and every
     * reconnect rely on it, and forceStopOta clears it.
     */
    String macAddressToConnect;
    byte[] deviceDestinationIDtoAdvertise;

    /**
     * This is to connect to the device when we find it versus the scanrecord uuid
     *
     * @param mdevice MAC address of the device to connect
     * @return true if the connect request was started, false otherwise
     */
    protected boolean connect(String mdevice, boolean isSecureOtaSupportedDevice) {

        // The flag picks between the standard-base UUID set and the custom 128-bit set; every call
        // in this class passes true, so the e0/e1/e2 set is used.
        if (!isSecureOtaSupportedDevice) {
            BLE_CHARACTERISTIC = UUID.fromString("0000ffff-0000-1000-8000-00805f9b34fb");
            BLE_CHARACTERISTIC_LAST_BYTE = UUID.fromString("0000fffe-0000-1000-8000-00805f9b34fb");
            BLE_SERVICE = UUID.fromString("0000feb6-0000-1000-8000-00805f9b34fb");
        } else {
            BLE_CHARACTERISTIC = UUID.fromString("e1e1e1e1-e1e1-e1e1-e1e1-e1e1e1e1e1e1");
            BLE_CHARACTERISTIC_LAST_BYTE = UUID.fromString("e2e2e2e2-e2e2-e2e2-e2e2-e2e2e2e2e2e2");
            BLE_SERVICE = UUID.fromString("e0e0e0e0-e0e0-e0e0-e0e0-e0e0e0e0e0e0");
        }

        mBleManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mAdapter = mBleManager.getAdapter();

        // Checked before the adapter, so a missing device is reported through the failure
        // callback, while a missing adapter only logs and returns false.
        if (macAddressToConnect == null) {
            myOtaUpdate.onDataWritingFailed(ErrorHandler.DEVICE_NOT_FOUND, "Unable to connect to device. Connectible device not found.");
            Logger.e(TAG, "Unable to connect to device. Connectible device not found.");
            return false;
        }
        if (mAdapter == null) {
            Logger.e(TAG,
                    "Bluetoooth Adapter is not initialised.");
            return false;
        }
        // The device is looked up from the parameter, not the field; callers here pass
        // macAddressToConnect, so the two agree.
        final BluetoothDevice device = mAdapter.getRemoteDevice(mdevice);
        if (macAddressToConnect != null) {
            // The connect request runs on a new thread and returns at once; connection events
            // arrive later in mGattCallback.
            Thread sendConnectRequest = new Thread(new Runnable() {
                @Override
                public void run() {
                    WiSeBleDeviceConnectUtility.connectToDevice(mContext, device, mGattCallback);
                }
            });
            sendConnectRequest.start();

            return true;
        } else {
            Logger.e(TAG,
                    "Unspecified device address or not valid address.");
            return false;
        }

    }

    /**
     * disconnect is asynchronous; the STATE_DISCONNECTED callback that follows closes the client,
     * and isManualStopping keeps it from reconnecting. Always returns 0.
     */
    public int closeGatt() {
        if (toCloseGatt != null) {
            isManualStopping = true;
            toCloseGatt.disconnect();
        }
        return 0;
    }

    /**
     * use to stop the running ota manually
     */
    public int forceStopOta() {
        // With the address cleared, a later connect call reports DEVICE_NOT_FOUND and
        // onScanFinished reports the pairing-mode failure.
        if (mScanner != null) {
            if (mScanCallBack != null) {
                Logger.d(TAG, "forceStopOta() : Scan stopped....Scan stopped...");
                mScanner.stopScan(mScanCallBack);
                macAddressToConnect = null;
            }
        }
        closeGatt();
        return 0;
    }

    /**
     * Shared with the delayed TimerTask, which writes whatever characteristic this field holds at
     * the moment it fires.
     */
    BluetoothGattCharacteristic mCharacteristics = null;
    /**
     * Returns true only when a write has been scheduled; whether the device accepted it is
     * reported later in onCharacteristicWrite.
     */
    protected boolean writeDataOnDevice(UUID uuidService,
                                        UUID uuidCharactersticValue, byte[] data) {
        boolean status = false;
        // With Bluetooth off the run is torn down and BLE_NOT_ENABLED is posted; count is reset so
        // the next run gets its full number of reconnects.
        if (!BleUtilis.isBluetoothEnabled()) {
            Logger.d(TAG, "Ble disabled..forcefully closing the ota...");
            forceStopOta();
            count = 0;
            WiSeDeviceTlinkOtaHandler.OtaStatus otaStatus = new WiSeDeviceTlinkOtaHandler.OtaStatus();
            otaStatus.errorCode = ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED;
            otaStatus.errorMsg = "Please enable Bluetooth, and retry performed operation.";
            Message messageToSend = mHandler.obtainMessage(OTA_STATE_FAILED);
            messageToSend.obj = otaStatus;
            mHandler.sendMessage(messageToSend);
        } else {
            if (toCloseGatt != null) {
                BluetoothGattService mService = toCloseGatt
                        .getService(uuidService);
                mCharacteristics = mService
                        .getCharacteristic(uuidCharactersticValue);
                // The packet is stored on the characteristic object, which is how
                // onCharacteristicWrite can read it back with getValue and send it again after a
                // failed write.
                mCharacteristics.setValue(data);
                Logger.v(TAG, "data write count  ::" + writeCounter++);
                status = true;
                // The actual write is delayed by 15 ms
                Timer t = new Timer();
                TimerTask tt = new TimerTask() {
                    @Override
                    public void run() {
                        toCloseGatt.writeCharacteristic(mCharacteristics);
                    }
                };
                t.schedule(tt, 15L);
            } else {
                // This failure goes straight to mOtaUpdatecallBack on the calling thread instead
                // of through mHandler.
                if (!isManualStopping)
                    mOtaUpdatecallBack.onFailure(ErrorHandler.BleErrorCodes.BLE_GATT_DISCONNECTED, "Bluetooth Gatt got disconnected");
            }

        }
        return status;
    }

    /**
     * This method is responsible for extracting 16 bytes from the whole
     * firmware file.
     *
     * @return File Bytes picked
     */

    protected byte[] getBytesToWrite() {

        // Copies up to 16 bytes from currentIndex; at the end of the image the rest of the array
        // stays zero. For a 40-byte file the calls take bytes 0-15, 16-31, then 32-39 followed by
        // eight zeros, leaving currentIndex at 16, 32 and 40.
        int i = 0;
        // Always 16 bytes long, which is the exact length the encryption methods accept.
        bytestoWrite = new byte[16];
        for (i = 0; i < 16; i++) {
            if (currentIndex < mDataBytes.length) {
                bytestoWrite[i] = mDataBytes[currentIndex];
                currentIndex++;
            } else
                break;
        }
        Logger.d(TAG,
                " DATA BYTES || DATA BYTES || DATA BYTES "
                        + bytestoWrite.length);
        return bytestoWrite;
    }

    /**
     * Taken from the device's network info in doOtaUpdate and used as the 16-byte AES key for
     * every chunk.
     */
    byte[] wiSeNetWorkKey = null;

    /**
     * Encrypts a 16 byte packet with the 16 byte network key.
     *
     * @return the encrypted packet, or null on invalid input or failure
     */
    public byte[] getEncryptedPacketWithoutPadding(byte[] packetToEncrypt,
                                                   byte[] networkKey) {
        byte[] returnPacketToEncrypt = null;

        // Checks key and packet length and delegates to getEncryptedPacket, which repeats the same
        // checks; with no padding the input must already be exactly 16 bytes. A null result means
        // invalid input or an encryption error.
        if ((mContext != null) && (networkKey.length == 16)) {

            try {
                if ((packetToEncrypt != null) && (packetToEncrypt.length == 16)) {
                    returnPacketToEncrypt = getEncryptedPacket(packetToEncrypt,
                            networkKey);
                } else {
                    Logger.e(TAG,
                            "Invalid data @getEncryptedPacketWithPadding() ....");
                }
            } catch (Exception e) {
                Logger.e(TAG, "Something went wrong in AES encryption..." + e);
                returnPacketToEncrypt = null;
            }
        } else {
            Logger.e(TAG, "Context or network info is null....");
        }
        return returnPacketToEncrypt;
    }

    public byte[] getEncryptedPacket(byte[] packetToEncrypt, byte[] networkKey) {
        byte[] returnPacketToEncrypt = null;
        if ((mContext != null) && (networkKey.length == 16)) {
            if ((packetToEncrypt != null) && (packetToEncrypt.length == 16)) {
                try {
                    // A new AesUtility keyed with the network key is built for each packet.
                    AesUtility aesUtil = new AesUtility(networkKey);
                    returnPacketToEncrypt = aesUtil.encrypt(packetToEncrypt);
                    Logger.v(TAG, "ipp" + returnPacketToEncrypt.length);
                } catch (Exception e) {
                    Logger.e(TAG,
                            "Something went wrong in AES encryption..." + e);
                    returnPacketToEncrypt = null;
                }
            } else {
                Logger.e(TAG, "Invalid data @getEncryptedPacket() ....");
            }
        } else {
            Logger.e(TAG, "Context or network info is null....");

        }
        return returnPacketToEncrypt;
    }

    /**
     * This defines callback for scanning results
     */
    WiSeBleScanner.BleScanCallback mScanCallBack = new WiSeBleScanner.BleScanCallback() {
        // A field of this callback object, so its value carries over between runs; it is set only
        // when a match is found.
        boolean isScanStopped = false;

        @Override
        public void onScanResult(BluetoothDevice device,
                                 int rssi, byte[] scanRecord) {
            // A result is accepted only if it carries manufacturer-specific data, byte 7 of the
            // scan record is 0 or 1, and the UUID parsed from the record equals the target
            // device's UUID.
            if (MeshValidator.isManufactureSpecificData(scanRecord)) {
                if (scanRecord[7] == 0 || scanRecord[7] == 1) {
                    if (BleUtilis.getUUID(scanRecord).equals(mDevice.getDeviceUUID())) {
                        macAddressToConnect = device.getAddress();
                        isScanStopped = true;
                        // The scan is stopped before connecting, and the elapsed-time clock shown
                        // in progress messages starts from this moment.
                        mScanner.stopScan(mScanCallBack);
                        startTime = System.currentTimeMillis();
                        connect(macAddressToConnect, true);
                    }
                }
            }
        }

        @Override
        public void onScanFailure(int errorCode) {
        }

        @Override
        public void onScanFinished(long startTime) {
            // isScanStopped is set only on a match and kept between runs, so the address cleared in
            // doOtaUpdate is checked too; a scan that times out without one reports 903 before
            // "scanning finished".
            if (!isScanStopped || macAddressToConnect == null) {
                myOtaUpdate.onDataWritingFailed(ErrorHandler.DEVICE_NOT_IN_PAIRING_MODE, "Unable to connect to device. Please put the device in pairing mode.");
            }
            // Scanning finished is posted in every case, after any failure message.
            WiSeDeviceTlinkOtaHandler.OtaStatus status = new WiSeDeviceTlinkOtaHandler.OtaStatus();
            Message messageToSend = mHandler.obtainMessage(OTA_STATE_SCANNING_FINISHED);
            messageToSend.obj = status;
            mHandler.sendMessage(messageToSend);
        }

        @Override
        public void onScanStopped(long time) {

        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {

        }


    };

    /**
     * A class to keep the object of ota status
     */
    private class OtaStatus {
        /**
         * Only the fields a message type needs are filled: progress and msg for
         * OTA_STATE_IN_PROGRESS, errorCode and errorMsg for OTA_STATE_FAILED.
         */
        int errorCode;
        String msg;
        float progress;
        String errorMsg;
    }

    /**
     * This field shares the interface's name; in an expression such as myOtaUpdate.onComplete()
     * the variable takes precedence, so those calls reach this instance, which turns each event
     * into a message for mHandler.
     */
    myOtaUpdate myOtaUpdate = new myOtaUpdate() {

        @Override
        public void onDataWritingFailed(int errorCode, String errorMessage) {
            OtaStatus status = new OtaStatus();
            status.errorCode = errorCode;
            status.errorMsg = errorMessage;
            Message messageToSend = mHandler.obtainMessage(OTA_STATE_FAILED);
            messageToSend.obj = status;
            mHandler.sendMessage(messageToSend);
        }

        @Override
        public void onDataPartWritten(float percentage) {
            // A value of 100 is not posted here; completion arrives through onComplete as
            // OTA_STATE_COMPLETED instead.
            if (percentage < 100.0F) {
                // Time since the device was found, formatted as hh:mm:ss; 3,725,000 ms gives
                // 01:02:05.
                long sec = System.currentTimeMillis() - startTime;
                long time = sec / 1000;
                NumberFormat f = new DecimalFormat("00");
                String timer = f.format(sec / (1000 * 60 * 60)) + ":"
                        + f.format((sec / (1000 * 60)) % 60) + ":"
                        + f.format((sec / 1000) % 60) + "";
                OtaStatus status = new OtaStatus();
                status.progress = percentage;
                status.msg = timer;
                Message messageToSend = mHandler
                        .obtainMessage(OTA_STATE_IN_PROGRESS);
                messageToSend.obj = status;
                mHandler.sendMessage(messageToSend);
            }
        }

        @Override
        public void onComplete() {
            isOtaCompleted = true;
            OtaStatus status = new OtaStatus();
            Message messageToSend = mHandler.obtainMessage(OTA_STATE_COMPLETED);
            messageToSend.obj = status;
            mHandler.sendMessage(messageToSend);
        }

        @Override
        public void showProgressMessage(String progressMessaage) {
            Logger.i(TAG, "PROGRESS MESSAGE " + progressMessaage);
            OtaStatus status = new OtaStatus();
            status.msg = progressMessaage;
            // Sent as OTA_STATE_IN_PROGRESS with progress left at its default 0, so the caller
            // gets onProgress(0, message, null).
            Message messageToSend = mHandler.obtainMessage(OTA_STATE_IN_PROGRESS);
            messageToSend.obj = status;
            mHandler.sendMessage(messageToSend);
        }

    };

    /**
     * Moves every event onto the main looper, so the WiSeDeviceOtaUpdateCallback methods reached
     * through here run on the main thread, whichever Bluetooth or timer thread raised the event.
     */
    Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            Object mObj = msg.obj;
            switch (msg.what) {
                // OTA_STATE_FAILED shares its body with default, so any unknown what value is
                // reported as a failure; with no OtaStatus attached the code is -1 and the message
                // empty.
                case OTA_STATE_FAILED:
                default: {
                    int mErrorCode = -1;
                    String mErrorMsg = "";
                    if (mObj != null) {
                        if (mObj instanceof OtaStatus) {
                            WiSeDeviceTlinkOtaHandler.OtaStatus status = (WiSeDeviceTlinkOtaHandler.OtaStatus) msg.obj;
                            mErrorCode = status.errorCode;
                            mErrorMsg = status.errorMsg;
                        }
                    }

                    if (mOtaUpdatecallBack != null) {
                        mOtaUpdatecallBack.onFailure(mErrorCode, mErrorMsg);
                    }
                }
                break;
                case OTA_STATE_SCANNING_STARTED: {
                    if (mOtaUpdatecallBack != null) {
                        mOtaUpdatecallBack.onScanningStarted();
                    }
                }
                break;
                case OTA_STATE_SCANNING_FINISHED: {
                    if (mOtaUpdatecallBack != null) {
                        mOtaUpdatecallBack.onScanningFinished();
                    }
                }
                break;
                case OTA_STATE_COMPLETED: {
                    if (mOtaUpdatecallBack != null) {
                        // Completion always reports 100.
                        mOtaUpdatecallBack.onOtaUpdateComplete(100.0F);
                    }
                }
                break;
                case OTA_STATE_IN_PROGRESS: {
                    // -1 stands for progress that is missing because no OtaStatus was attached.
                    float mProgress = -1;
                    String mssg = "";
                    if (mObj != null) {
                        if (mObj instanceof OtaStatus) {
                            WiSeDeviceTlinkOtaHandler.OtaStatus status = (WiSeDeviceTlinkOtaHandler.OtaStatus) msg.obj;
                            mProgress = status.progress;
                            mssg = status.msg;
                        }
                    }
                    if (mOtaUpdatecallBack != null) {
                        mOtaUpdatecallBack.onProgress(mProgress, mssg, null);
                    }
                }
                break;
            }

            // Returning false lets Handler.handleMessage run as well, which does nothing on a
            // plain Handler.
            return false;
        }
    });

    long startTime;
    /**
     * Static, so one client is shared by every instance of this class; set when services are
     * discovered and used by writeDataOnDevice and closeGatt.
     */
    static BluetoothGatt toCloseGatt;

    /**
     * Defaults for the secured set; connect overwrites all three on every call, and
     * onCharacteristicWrite compares against the current values.
     */
    private UUID BLE_CHARACTERISTIC = UUID
            .fromString("e1e1e1e1-e1e1-e1e1-e1e1-e1e1e1e1e1e1");
    private UUID BLE_CHARACTERISTIC_LAST_BYTE = UUID
            .fromString("e2e2e2e2-e2e2-e2e2-e2e2-e2e2e2e2e2e2");
    private UUID BLE_SERVICE = UUID
            .fromString("e0e0e0e0-e0e0-e0e0-e0e0-e0e0e0e0e0e0");

    /**
     * BluetoothGattCallback to manage connection states
     */
    BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            final BluetoothDevice device = gatt.getDevice();
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Logger.i(TAG,
                        "onConnectionStateChange(): Device connected...device connected....");

                // Discovery runs on a new thread and only for the address this run is looking for;
                // a connection to any other device is left alone.
                Thread discovery = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if ((device.getAddress()
                                .equals(macAddressToConnect)))
                            gatt.discoverServices();

                    }
                });
                discovery.start();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Logger.e(TAG,
                        "onConnectionStateChange(): Device  disconnected...device disconnected....");
                // Each connection attempt has its own client, released once it disconnects.
                gatt.close();
                // No reconnect after a manual stop or a completed run. Otherwise count goes 0 to 1
                // to 2 over two reconnects with a 2 s pause each, and the third drop posts
                // BLE_GATT_DISCONNECTED and resets count to 0.
                if (!isManualStopping && !isOtaCompleted) {
                    if (count < retryCount) {
                        if (BleUtilis.isBluetoothEnabled()) {
                            count++;
                            Logger.d(TAG,
                                    "Retrying connection....retrying connection.... : " + count + "...to the device : " + macAddressToConnect);
                            try {
                                // The pause blocks the thread that delivered this callback for 2 s
                                // before connect is called.
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            connect(macAddressToConnect, true);
                        } else {
                            // With Bluetooth off no reconnect is tried; BLE_NOT_ENABLED is posted
                            // at once.
                            count = 0;
                            WiSeDeviceTlinkOtaHandler.OtaStatus otaStatus = new WiSeDeviceTlinkOtaHandler.OtaStatus();
                            otaStatus.errorCode = ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED;
                            otaStatus.errorMsg = "Please enable Bluetooth, and retry performed operation.";
                            Message messageToSend = mHandler.obtainMessage(OTA_STATE_FAILED);
                            messageToSend.obj = otaStatus;
                            mHandler.sendMessage(messageToSend);
                        }
                    } else {
                        count = 0;
                        WiSeDeviceTlinkOtaHandler.OtaStatus otaStatus = new WiSeDeviceTlinkOtaHandler.OtaStatus();
                        otaStatus.errorCode = ErrorHandler.BleErrorCodes.BLE_GATT_DISCONNECTED;
                        otaStatus.errorMsg = "Bluetooth Gatt got disconnected";
                        Message messageToSend = mHandler.obtainMessage(OTA_STATE_FAILED);
                        messageToSend.obj = otaStatus;
                        mHandler.sendMessage(messageToSend);
                    }
                }
            }
            super.onConnectionStateChange(gatt, status, newState);
        }

        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // The client must be stored before the first write because writeDataOnDevice reads
                // it; the first chunk is sent here and every later one from onCharacteristicWrite.
                toCloseGatt = gatt;
                mDevice.getDeviceHardwareVersion();
                myOtaUpdate.showProgressMessage("success");
                byte[] data = null;
                if (isSecuredOtaSupported) {

                    data = getEncryptedPacketWithoutPadding(getBytesToWrite(),
                            wiSeNetWorkKey);
                } else {
                    data = getBytesToWrite();
                }
                writeDataOnDevice(BLE_SERVICE, BLE_CHARACTERISTIC,
                        data);

            }
            super.onServicesDiscovered(gatt, status);
        }

        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            // Each confirmed data write drives the next step, so only one packet is scheduled per
            // callback.
            if (characteristic.getUuid().equals(BLE_CHARACTERISTIC)) {

                if (status != BluetoothGatt.GATT_SUCCESS) {
                    // A packet the device did not accept is written again before the next one.
                    writeDataOnDevice(BLE_SERVICE, BLE_CHARACTERISTIC,
                            characteristic.getValue());
                } else if (currentIndex >= mDataBytes.length) {

                    // With every byte taken, a single byte 1 goes to the last-byte characteristic,
                    // and completion is reported as soon as that write is scheduled, before its
                    // own confirmation.
                    byte[] sendByte = {1};
                    boolean is = writeDataOnDevice(BLE_SERVICE,
                            BLE_CHARACTERISTIC_LAST_BYTE, sendByte);
                    if (is) {

                        myOtaUpdate.onComplete();
                    }
                } else {

                    byte[] ippdata;

                    if (isSecuredOtaSupported) {
                        ippdata = getEncryptedPacketWithoutPadding(
                                getBytesToWrite(), wiSeNetWorkKey);
                    } else {
                        ippdata = getBytesToWrite();
                    }

                    boolean is = writeDataOnDevice(BLE_SERVICE,
                            BLE_CHARACTERISTIC, ippdata);
                    if (is) {
                        // Uses the bytes taken so far, including the chunk just scheduled; for a
                        // 40-byte file the second chunk gives 32 / 40 = 80, and the third gives
                        // 100, which onDataPartWritten does not post.
                        float perc = ((float) currentIndex / mDataBytes.length) * 100.0F;
                        // Counts only chunks sent from this callback, so the first chunk from
                        // onServicesDiscovered is not included.
                        counter++;
                        String bytes = "FLOAT PROGRESS || FLOAT PROGRESS |} FLOAT PROGRESS " + perc + "Counter::" + counter + "Write Status" + status;
                        Logger.i(TAG, "FLOAT PROGRESS || FLOAT PROGRESS |} FLOAT PROGRESS " + perc + "Counter::" + counter + "Write Status" + status);
                        // The same progress line is also handed to WiSeSdkFileWritter.
                        WiSeSdkFileWritter.writeToFile(bytes);
                        myOtaUpdate.onDataPartWritten(perc);
                    }
                }

            } else if (characteristic.getUuid().equals(
                    BLE_CHARACTERISTIC_LAST_BYTE)) {

            }
            super.onCharacteristicWrite(gatt, characteristic, status);
        }
    };


}
