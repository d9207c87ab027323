/*
 * Scans for mesh devices to commission by giving each scan callback its own broadcast receiver for
 * three scan actions, then parses every advertisement and forwards matching devices to all
 * registered commissioning callbacks. startWiseDeviceScan checks Bluetooth, a state value, the
 * period and the callback, then adds the callback to the shared CommissioningScanSubscriber
 * registry and registers its receiver; stopWiSeDeviceScanning undoes both, and an optional timer
 * calls it automatically. Each scan result goes through onScanResult, which classifies the record
 * by its length and bytes, builds a WiSeScanResult and passes it to addScanResult. scannedUUIDs
 * and isAvoidDuplicatePacket are shared by all callbacks and decide duplicate suppression, while
 * startBulkPairing separately launches the bulk pairing service.
 */
package com.evrabex.wiseconnect.commissioning;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evrabex.wiseconnect.ble.WiSeBulkPairService;
import com.evrabex.wiseconnect.devices.WiSeMeshMotherTag;
import com.evrabex.wiseconnect.devices.WiSeMeshTag;
import com.evrabex.wiseconnect.scan.ScanSubscribers;
import com.evrabex.wiseconnect.scan.WiSeMeshBluetoothScanUtility;
import com.evrabex.wiseconnect.scan.commissioning.CommissioningScanSubscriber;
import com.evrabex.wiseconnect.utility.Base64Utility;
import com.evrabex.wiseconnect.utility.BleUtilis;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.DeviceTypeIDmapping;
import com.evrabex.wiseconnect.utility.ErrorHandler;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.MeshValidator;
import com.evrabex.wiseconnect.utility.MyStateHandler;
import com.evrabex.wiseconnect.utility.WiSeDeviceType;
import com.evrabex.wiseconnect.utility.WiSeMeshError;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;
import com.evrabex.wiseconnect.utility.WiSeUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class provides functionality for device commissioning in mesh network.. 
 * <br>
 * For Commissioning we use the function {@link #startWiseDeviceScan(WiSeDeviceScanCallBack)}
 * to scan for devices to commission.
 * 
 * Stop the scanning with {@link #stopWiSeDeviceScanning(WiSeDeviceScanCallBack)} after finishing commissioning. 
 *
 */
public class WiSeDeviceCommissioningManager implements WiSeDeviceCommissioningInterface {

    final String TAG = "WiSe SDK : DeviceCommissioningManager";

    /**
     * Used to register and unregister the scan receivers and to start the bulk pairing service; a
     * null context makes a start attempt return INVALID_CONTEXT without notifying the callback.
     */
    Context mContext;

    /**
     * Shared registry returned by getInstance; its subscriber list is walked by the result,
     * failure and finish handlers, so every callback registered through it is notified.
     */
    CommissioningScanSubscriber mScanSubscriber;

    WiSeMeshBluetoothScanUtility bUtility;

    /**
     * Set true after a successful start and false after any successful stop, whichever callback is
     * stopped.
     */
    boolean isScanning;

    /**
     * UUIDs already delivered since the last successful start; it is cleared in the constructor
     * and on each new start, and is consulted for suppression only when isAvoidDuplicatePacket is
     * true.
     */
    List<String> scannedUUIDs = new ArrayList<String>();

    /**
     * Constructor 
     * 
     * @param mContext
     *            {@link Context}
     */
    public WiSeDeviceCommissioningManager(Context mContext) {

        this.mContext = mContext;
        BluetoothManager bManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        bManager.getAdapter();
        mScanSubscriber = CommissioningScanSubscriber.getInstance(mContext);
        scannedUUIDs.clear();

        // Supplies the Bluetooth-enabled check that startWiseDeviceScan runs first.
        bUtility = new WiSeMeshBluetoothScanUtility(mContext);
    }

    /**
     * Starts scanning for devices to commission.
     * 
     * @param mDeviceCallBack
     *            : {@link WiSeDeviceScanCallBack}
     * @return WiSeMeshStatus
     *            mesh status
     * @throws IllegalArgumentException
     */
    @Override
    public WiSeMeshStatus startWiseDeviceScan(WiSeDeviceScanCallBack mDeviceCallBack) throws IllegalArgumentException {
        // Passing -1 with hasTimer false skips the period range check, and because -1 is not
        // positive no stop timer is scheduled, so the scan runs until stopped or until a finish or
        // failure broadcast arrives.
        return startWiseDeviceScan(mDeviceCallBack, -1, false);
    }

    /**
     * Starts scanning for devices to commission.
     * 
     * After completion of provided time period the
     * scanning will be stopped
     * 
     * @param mDeviceCallBack
     *            :  {@link WiSeDeviceScanCallBack}
     * @param scanPeriod
     *            : this is to set the period of time to perform scanning in
     *            milliseconds
     * @return WiSeMeshStatus
     *            mesh status
     * @throws IllegalArgumentException
     */
    @Override
    public WiSeMeshStatus startWiseDeviceScan(WiSeDeviceScanCallBack mDeviceCallBack, int scanPeriod)
            throws IllegalArgumentException {
        // hasTimer true makes the 1 to 3600000 millisecond range check apply to scanPeriod.
        return startWiseDeviceScan(mDeviceCallBack, scanPeriod, true);
    }

    /**
     * Checks run in a fixed order: Bluetooth enabled, state not 4, period in range when timed,
     * then a non-null callback and a non-null context. The first three failures call onFailure
     * only when a callback exists and return the error's status. Example: startWiseDeviceScan(cb,
     * 0) with Bluetooth on returns INVALID_SCAN_PERIOD, while startWiseDeviceScan(null, 5000) in
     * the same conditions throws IllegalArgumentException.
     */
    public WiSeMeshStatus startWiseDeviceScan(WiSeDeviceScanCallBack mDeviceCallBack, int scanPeriod, boolean hasTimer)
            throws IllegalArgumentException {

        WiSeMeshStatus mStatus = new WiSeMeshStatus();

        if (!bUtility.isBluetoothEnabled()) {

            Logger.i(TAG, "Please enable Bluetooth, and retry performed operation.");
            WiSeMeshError error = new WiSeMeshError();
            if (mDeviceCallBack != null) {
                error.setErrorCode(ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED);
                error.setErrorMessage("Please enable Bluetooth, and retry performed operation.");
                mDeviceCallBack.onFailure(error);
            }

            mStatus = error.getStatus();

        } else if (MyStateHandler.getCurrentState() == 4) {

            // State value 4 blocks scanning; the logged text reports it as peripheral mode, and
            // error code 1002 is used.
            Logger.i(TAG, "Scanning Failed !!!, Its already in peripheral mode.");
            WiSeMeshError error = new WiSeMeshError();
            if (mDeviceCallBack != null) {
                error.setErrorCode(1002);
                error.setErrorMessage("Scanning Failed !!!, Its already in peripheral mode.");
                mDeviceCallBack.onFailure(error);
            }

            mStatus = error.getStatus();

        } else if (hasTimer && (scanPeriod < 1 || scanPeriod > 3600000)) {

            // The range is inclusive: 3600000 passes as exactly one hour, while 3600001 and 0 both
            // fail here.
            Logger.i(TAG, "Scanning Failed !!!, Invalid scanning period.");
            WiSeMeshError error = new WiSeMeshError();
            if (mDeviceCallBack != null) {
                error.setErrorCode(ErrorHandler.BleErrorCodes.INVALID_SCAN_PERIOD);
                error.setErrorMessage("Scanning Failed !!!, Invalid scanning period. Should be minimum 1 milliseconds and to maximum 1 hour");
                mDeviceCallBack.onFailure(error);
            }
            mStatus = error.getStatus();

        } else {

            // This check comes after the three validation branches, so a null callback with
            // Bluetooth off gets an error status back instead of an exception.
            if (mDeviceCallBack == null) {
                throw new IllegalArgumentException(
                        "Invalid WiSeDeviceScanCallBack.Please implement interface and pass that instance.");
            }

            if (mContext != null) {

                // A non-null result means this callback already has an active scan, which leads to
                // the 1111 error branch rather than a second registration.
                ScanSubscribers mSubscribers = mScanSubscriber.isSubScribed(mDeviceCallBack);

                if (mSubscribers == null) {

                    // Every callback gets its own receiver listening for the same actions, and
                    // each receiver's handlers loop over all subscribers; with two callbacks
                    // registered, one BleScanResult broadcast reaches both receivers and each pass
                    // loops over both callbacks.
                    BroadcastReceiver mBroadcastreceiver = setBroadcastReceiver();

                    // The subscriber is added before the receiver is registered, which is why the
                    // registration failure path must remove it again.
                    mSubscribers = mScanSubscriber.addToSubscriber(mDeviceCallBack);
                    mSubscribers.setBroadcastReceiver(mBroadcastreceiver);

                    /**
                     * Set receiver to Scan broadcasted data
                     */
                    IntentFilter scanFilter = new IntentFilter("BleScanResult");
                    // These action strings have to match the cases in setBroadcastReceiver, or the
                    // broadcasts are never dispatched.
                    scanFilter.addAction("BleScanResultFailed");
                    scanFilter.addAction("BleScanFinished");
                    try {
                        WiSeUtility.registerReceiver(mContext, mBroadcastreceiver, scanFilter);
                    } catch (Exception mException) {
                        // If registration fails, the callback is taken out of the registry, so no
                        // subscriber stays listed without a receiver, and error 700 is reported
                        // and returned at once.
                        mException.printStackTrace();
                        mScanSubscriber.removeFromSubscribers(mDeviceCallBack);
                        WiSeMeshError error = new WiSeMeshError();
                        error.setErrorCode(700);
                        error.setErrorMessage("Scanning Failed !!!, Unable to register scan receiver.");
                        mDeviceCallBack.onFailure(error);
                        Logger.e(TAG, error.getErrorMessage());
                        return error.getStatus();
                    }

                    mStatus.setStatusCode(0);
                    mStatus.setStatusMessage("Scanning   started.....");

                    // Only a positive period schedules the stop timer; the untimed overload passes
                    // -1 and so skips it.
                    if (scanPeriod > 0) {
                        startTimerToStopScan(mSubscribers, scanPeriod);
                    }

                    // scannedUUIDs is shared, so this clear also restarts duplicate suppression
                    // for any other callback already scanning.
                    scannedUUIDs.clear();
                    isScanning = true;
                } else {

                    // The existing scan for this callback is left running; only error 1111 is
                    // reported and returned.
                    WiSeMeshError error = new WiSeMeshError();
                    if (mDeviceCallBack != null) {
                        error.setErrorCode(1111);
                        error.setErrorMessage("You are already started scanning with the same callback. Please stop scanning if you want to start new scan.");
                        mDeviceCallBack.onFailure(error);
                    }

                    Logger.e(TAG, error.getErrorMessage());
                    mStatus = error.getStatus();
                }
            } else {

                // Without a context nothing is registered and the callback is not notified; only
                // the status carries the problem.
                mStatus.setStatusCode(ErrorHandler.INVALID_CONTEXT);
                mStatus.setStatusMessage("IMPORTANT : WiSe SDK Initialization failed because of invalid context, Context should not be null");

                Logger.e(TAG, "IMPORTANT : WiSe SDK Initialization failed because of invalid context, Context should not be null");
            }
        }

        return mStatus;
    }

    /**
     * Schedules a one-shot task after scanPeriod milliseconds on the Timer's own thread; when it
     * fires it stops scanning for the stored callback and then reports scanFinished with the
     * current time. The Timer is kept on the subscriber so that stopping earlier can cancel it
     * before it fires.
     */
    private ScanSubscribers startTimerToStopScan(final ScanSubscribers subscribers, int scanPeriod) {

        Timer mTimer = new Timer();

        TimerTask mTimerTask = new TimerTask() {

            @Override
            public void run() {
                Logger.e(TAG, "Device commissioning scan timer expired !!!!!");

                if (subscribers != null && subscribers.getScanCallback() != null
                        && subscribers.getScanCallback() instanceof WiSeDeviceScanCallBack) {

                    WiSeDeviceScanCallBack mDeviceCallBack = (WiSeDeviceScanCallBack) subscribers.getScanCallback();
                    // Stopping first unregisters the receiver and removes the subscriber before
                    // scanFinished is delivered to the client.
                    stopWiSeDeviceScanning(mDeviceCallBack);

                    mDeviceCallBack.scanFinished(System.currentTimeMillis());
                }
            }
        };

        /* Stops scanning after the provided period of time */
        mTimer.schedule(mTimerTask, scanPeriod);

        // Storing the Timer lets cancelTimer in the stop, finish and failure paths cancel a
        // pending expiry.
        subscribers.setTimer(mTimer);

        return subscribers;
    }

    @Override
    public void setAvoidDuplicatePacket(boolean status) {
        // Applies to every registered callback, since addScanResult reads this one field for all
        // of them.
        isAvoidDuplicatePacket = status;
    }

    @Override
    public boolean isScanning() {
        return isScanning;
    }

    /**
     * explicitly called to stop commissioning scanning
     * 
     * @param mDeviceCallBack
     *               {@link WiSeDeviceScanCallBack}
     * 
     * @return WiSeMeshStatus
     *            mesh status
     * 
     * @throws IllegalArgumentException
     */
    @Override
    public WiSeMeshStatus stopWiSeDeviceScanning(WiSeDeviceScanCallBack mDeviceCallBack)
            throws IllegalArgumentException {

        // Unlike start, a null callback is rejected before any other check.
        if (mDeviceCallBack == null) {
            throw new IllegalArgumentException(
                    "Invalid WiSeDeviceScanCallBack.Please implement interface and pass that instance.");
        }

        WiSeMeshStatus mStatus;

        ScanSubscribers subscribers = mScanSubscriber.isSubScribed(mDeviceCallBack);

        if (subscribers != null) {

            // The removed entry is returned so its timer and receiver can be released. Exceptions
            // are ignored, so if onScanFinished already unregistered the receiver, Android's
            // unregisterReceiver throws IllegalArgumentException and it is dropped; the timer is
            // cancelled first and so still is.
            ScanSubscribers mCurrentClient = mScanSubscriber.removeFromSubscribers(mDeviceCallBack);

            if (mCurrentClient != null) {
                try {
                    mCurrentClient.cancelTimer();
                    mContext.unregisterReceiver(mCurrentClient.getBroadcastReceiver());
                } catch (Exception mException) {
                }
            }

            isScanning = false;

            mStatus = new WiSeMeshStatus();
            mStatus.setStatusCode(0);
            mStatus.setStatusMessage("Scanning   stopped.....");

        } else {

            // The scanning is not started from the provided callback
            mStatus = new WiSeMeshStatus();
            // The callback had no active scan, so INVALID_SCAN_CALL_BACK is returned and the same
            // error is also sent to the callback's onFailure.
            mStatus.setStatusCode(ErrorHandler.INVALID_SCAN_CALL_BACK);
            mStatus.setStatusMessage("You are not started any scanning with the callback you are provided.");

            Logger.e(TAG, mStatus.getStatusMessage());

            if (mDeviceCallBack != null) {
                mDeviceCallBack.onFailure(mStatus.getError());
            }
        }

        return mStatus;
    }

    /**
     * Starts the bulk pairing service for the provided devices.
     *
     * @param mWiSeDevices
     *          list of devices for bulk pairing
     * @param cb
     *          {@link WiSeBulkPairService.WiSeBulkPairingCallback}
     * @return WiSeMeshStatus
     *          mesh status
     */
    @Override
    public WiSeMeshStatus startBulkPairing(ArrayList mWiSeDevices, WiSeBulkPairService.WiSeBulkPairingCallback cb)
            throws IllegalArgumentException {

        // Only the callback is checked here; the device list is handed on as received.
        if (cb == null) {
            throw new IllegalArgumentException(
                    "Invalid WiSeBulkPairingCallback.Please implement interface and pass that instance.");
        }

        // A service object is built with the context, list and callback, but startService receives
        // only its class, so Android creates and runs its own service instance.
        WiSeBulkPairService mBulkPairService = new WiSeBulkPairService(mContext, mWiSeDevices, cb);
        Logger.i(TAG, "MY CONTEXT CONTEXT 3 :" + mContext + ":" + mWiSeDevices.size());
        ComponentName mComponentName = mContext.startService(new Intent(mContext, mBulkPairService.getClass()));

        WiSeMeshStatus mStatus = new WiSeMeshStatus();

        // startService returns null when the service component cannot be found, which the message
        // links to a missing manifest entry. On success only the message is set, so the status
        // code keeps WiSeMeshStatus's default.
        if (mComponentName == null) {

            mStatus.setStatusCode(ErrorHandler.SERVICE_NOT_DECLARED);
            mStatus.setStatusMessage("IMPORTANT: Did you forget to declare the service class in AndroidManifest.xml ?\nplease add \n<service android:name=\"com.evrabex.wiseconnect.ble.WiSeBulkPair\" />");

            Logger.e(TAG, "IMPORTANT: Did you forget to declare the service class in AndroidManifest.xml ?\nplease add \n<service android:name=\"com.evrabex.wiseconnect.ble.WiSeBulkPair\" />");

        } else {
            mStatus.setStatusMessage("Bulk pairing   started....");
        }

        return mStatus;
    }

    /**
     * This method-onScanFinished-calls and returns the result of scan to client callback. It is
     * called when the ble stack scan operation finishes.
     * 
     * @param intent
     *            Information regarding ble scan.
     */
    private void onScanFinished(Intent intent) {
        // Sends scanFinished to each commissioning subscriber and then releases its receiver and
        // timer; the entries stay in the registry until stopWiSeDeviceScanning removes them.
        ArrayList<ScanSubscribers> mScanSubscribers = mScanSubscriber.getScanSubscribers();

        ScanSubscribers mScanSubscriber;
        int mTotalSubscribers = mScanSubscribers.size();

        for (int i = 0; i < mTotalSubscribers; i++) {

            mScanSubscriber = mScanSubscribers.get(i);

            ScanSubscribers subscriber = mScanSubscriber;
            if (subscriber.getScanCallback() != null && subscriber.getScanCallback() instanceof WiSeDeviceScanCallBack) {

                WiSeDeviceScanCallBack mDeviceCallBack = (WiSeDeviceScanCallBack) subscriber
                        .getScanCallback();

                mDeviceCallBack.scanFinished(System.currentTimeMillis());

                mContext.unregisterReceiver(subscriber.getBroadcastReceiver());
                subscriber.cancelTimer();

            }
        }
    }

    /**
     * This method {@link #onScanFailure(Intent)} calls and returns the error result of scan to client callback. It is
     * called when there is some error in ble stack.
     * @param intent
     *            Information regarding ble scan failure
     */
    private void onScanFailure(Intent intent) {
        // Without an errorCode extra the reported code is 0.
        int errorCode = intent.getIntExtra("errorCode", 0);

        ArrayList<ScanSubscribers> mScanSubscribers = mScanSubscriber.getScanSubscribers();

        ScanSubscribers mScanSubscriber;
        int mTotalSubscribers = mScanSubscribers.size();

        for (int i = 0; i < mTotalSubscribers; i++) {

            mScanSubscriber = mScanSubscribers.get(i);
            ScanSubscribers mCommisioningSubScriber = mScanSubscriber;
            if (mCommisioningSubScriber.getScanCallback() != null
                    && mCommisioningSubScriber.getScanCallback() instanceof WiSeDeviceScanCallBack) {

                WiSeDeviceScanCallBack mDeviceCallBack = (WiSeDeviceScanCallBack) mCommisioningSubScriber
                        .getScanCallback();

                // Each subscriber gets its own error object carrying the same code from the
                // broadcast.
                WiSeMeshError mError = new WiSeMeshError();
                mError.setErrorCode(errorCode);
                mError.setErrorMessage("Ble stack returns error code :" + errorCode);

                mDeviceCallBack.onFailure(mError);

                mContext.unregisterReceiver(mCommisioningSubScriber.getBroadcastReceiver());
                mCommisioningSubScriber.cancelTimer();
            }
        }

    }

    /**
     * This method creates and returns a broadCastReceiver that handles ble stack scan operation.
     * @return BroadcastReceiver
     */
    private BroadcastReceiver setBroadcastReceiver() {

        BroadcastReceiver mBroadcastreceiver;

        mBroadcastreceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent != null) {

                    // Dispatches by action to the three handlers registered for in
                    // startWiseDeviceScan; any other action is ignored.
                    switch (intent.getAction()) {

                        case "BleScanResult":
                            onScanResult(intent);
                            break;

                        case "BleScanResultFailed":
                            onScanFailure(intent);
                            break;

                        case "BleScanFinished":
                            onScanFinished(intent);
                            break;

                        default :
                            break;

                    }
                }
            }
        };
        return mBroadcastreceiver;
    }

    /**
     * Defaults to false, so unless set every received packet is delivered, duplicates included.
     */
    boolean isAvoidDuplicatePacket;

    /**
     * This method is called when scan returns a valid result. If "isAvoidDuplicatePacket" is
     * enabled,the scan callback returns the valid result if it is not already notified. Else,
     * every received scan result is notified to the scan results including duplicates.
     * @param intent
     *           Information regarding the ble scan result
     */
    private void onScanResult(Intent intent) {

        // RSSI defaults to 0 when the broadcast has no rssi extra.
        int rssi = intent.getIntExtra("rssi", 0);

        String bas64ScanResult = intent.getStringExtra("scanRecord");
        // The scan record arrives as a base64 string extra and is decoded back to raw bytes before
        // any parsing.
        byte[] scanRecord = Base64Utility.decodeFromBase64(bas64ScanResult);

        BluetoothDevice device = intent.getParcelableExtra("device");

        // Records of 32 bytes or more are treated as mesh packets; shorter ones go to
        // createEnoceanDevice only when they have at least 30 bytes and bytes 2 and 3 read as 986.
        // Example: a 31-byte record with those bytes builds a device, while a 29-byte record is
        // only logged.
        if (scanRecord.length >= 32) {

            // Checks WiSe Mesh Manufacture ID ,advertisement Id and Packet Format

            int deviceTypeId = getDeviceTypeFromAdvData(scanRecord, device.getAddress());

            Logger.v(TAG,
                    "Device Type Id received :" + deviceTypeId);

            // -1 means the packet failed the manufacturer, format or type checks in
            // getDeviceTypeFromAdvData and is dropped silently.
            if (deviceTypeId != -1) {

                String UUID = BleUtilis.getUUID(scanRecord);

                // Bytes 25 and 26 hold the network id and bytes 27 and 28 the device id, because
                // copyOfRange excludes its end index.
                byte[] networkIdArray = Arrays.copyOfRange(scanRecord, 25, 27);
                byte[] deviceIdArray = Arrays.copyOfRange(scanRecord, 27, 29);

                // Looked up once per record before delivery, so every callback in this pass sees
                // the same duplicate answer.
                boolean isAlreadyAdded = scannedUUIDs.contains(UUID);
                String deviceName = DeviceTypeIDmapping.getDeviceName(deviceTypeId);

                WiSeScanResult mScanResult = getScanResult(deviceTypeId, rssi, deviceName, UUID, device, scanRecord);

                /**
                 * check whether the device has security key or not, i.e. a non-zero
                 * network id and device id.
                 */
                if (ByteUtility.bytesToLong(networkIdArray) > 0 && ByteUtility.bytesToLong(deviceIdArray) > 0) {
                    // Both ids must be positive: a network id of two zero bytes marks the device
                    // as having no key whatever its device id is.
                    mScanResult.setDeviceHasSecurityKey(true);
                } else {
                    mScanResult.setDeviceHasSecurityKey(false);
                }

                // The tag and mother tag checks are independent, so a type matching both gets both
                // objects attached.
                if (WiSeDeviceType.isTagDevice(deviceTypeId)) {
                    WiSeMeshTag mTag = new WiSeMeshTag();
                    mScanResult.setWiSeMeshTag(mTag);
                }

                if (WiSeDeviceType.isMotherTagDevice(deviceTypeId)) {
                    WiSeMeshMotherTag mMotherTag = new WiSeMeshMotherTag();
                    mScanResult.setWiSeMeshMotherTag(mMotherTag);
                }

                addScanResult(mScanResult, UUID, isAlreadyAdded);
            }
        } else {

            if (scanRecord.length >= 30 && ByteUtility
                    .bytesToLong(new byte[] { scanRecord[2],
                            scanRecord[3] }) == 986L) {
                createEnoceanDevice(scanRecord, device);
            } else {
                Logger.d(TAG, "Scanning detected invalid WiSe packets...");
            }

        }
    }

    /**
     * Copies bytes 8 to 23 as a 16-byte key and bytes 24 to 29 as a 6-byte source id, then builds
     * the UUID from fixed text and the hex of both. The caller ensures at least 30 bytes. Device
     * type is fixed at 2018 and RSSI at 0, so the broadcast's RSSI is not carried over.
     */
    private void createEnoceanDevice(byte[] scanRecord, BluetoothDevice device) {

        byte[] securityKey = new byte[16];
        for (int i = 8; i < 24; i++) {
            securityKey[i - 8] = scanRecord[i];
        }

        byte[] sourceId = new byte[6];
        for (int i = 24; i < 30; i++) {
            sourceId[i - 24] = scanRecord[i];
        }

        String UUID = "PTM215B" + "ID" + ByteUtility.bytesToHex(sourceId) + "OOB"
                + ByteUtility.bytesToHex(securityKey);

        boolean isAlreadyAdded = scannedUUIDs.contains(UUID);

        WiSeScanResult mScanResult = getScanResult(2018, 0, DeviceTypeIDmapping
                .getDeviceName(2018), UUID, device, scanRecord);

        addScanResult(mScanResult, UUID, isAlreadyAdded);

    }

    /**
     * Delivers one result to every commissioning callback, skipping all of them only when
     * suppression is on and the UUID was already delivered. Example: with suppression on, a UUID's
     * first record reaches every callback and later records reach none. The same result object is
     * passed to each callback with a fresh timestamp, and the UUID is appended once per delivery.
     */
    private void addScanResult(WiSeScanResult mScanResult, String UUID, boolean isAlreadyAdded) {

        ArrayList<ScanSubscribers> tempClients = mScanSubscriber.getScanSubscribers();
        // Iterating over a clone means a callback that stops or starts scanning during delivery
        // changes the registry, not the list being walked.
        List<ScanSubscribers> mScanSubscribers = Collections.synchronizedList((ArrayList)tempClients.clone());


        ScanSubscribers mScanSubscriber;
        int mTotalSubscribers = mScanSubscribers.size();

        for (int i = 0; i < mTotalSubscribers; i++) {

            mScanSubscriber = mScanSubscribers.get(i);

            if (mScanSubscriber.getScanCallback() instanceof WiSeDeviceScanCallBack) {

                WiSeDeviceScanCallBack mDeviceScanCallBack = (WiSeDeviceScanCallBack) mScanSubscriber.getScanCallback();

                if (mDeviceScanCallBack != null) {

                    if (!(isAvoidDuplicatePacket && isAlreadyAdded)) {

                        mScanResult.setTimeStamp(System.currentTimeMillis());
                        mDeviceScanCallBack.scanResult(mScanResult);

                        scannedUUIDs.add(UUID);
                    }
                }
            }
        }
    }

    private WiSeScanResult getScanResult(int deviceTypeId, int rssi, String deviceName,
                                                String UUID, BluetoothDevice device, byte[] scanRecord) {
        // Gathers the fields shared by mesh and fixed-type results; callers add the security key
        // flag and tag objects afterwards.
        WiSeScanResult mScanResult = new WiSeScanResult();
        mScanResult.setDeviceType(deviceTypeId);
        mScanResult.setRssi(rssi);
        mScanResult.setDeviceName(deviceName);
        mScanResult.setDeviceUUID(UUID);
        mScanResult.setBleDevice(device);
        mScanResult.setScanRecord(scanRecord);
        return mScanResult;
    }

    private int getDeviceTypeIDForMesh(byte[] data) {
        return DeviceTypeIDmapping.getDeviceTypeIDForMesh(data);
    }

    /**
     * Byte 7 is read as a signed packet format. With manufacturer data, format 1 keeps the mapped
     * type, format 0 keeps it only for sensors and tags, and any other value, including bytes of
     * 128 and above that read negative, gives -1. Without manufacturer data, bytes 2 and 3 reading
     * 986 give type 2018, and anything else gives -1.
     */
    private int getDeviceTypeFromAdvData(byte[] data, String Address) {

        int packetFormat = data[7];
        
        boolean isWiSeManufactureId = false;
        if (MeshValidator.isManufactureSpecificData(data)) {
            isWiSeManufactureId = true;
        }

        int deviceTypeId = -1;

        if (isWiSeManufactureId) {

            deviceTypeId = getDeviceTypeIDForMesh(data);

            // Packet format 0 is accepted only from sensors and tags
            switch (packetFormat) {

            case 1:
                break;

            case 0:

                // A sensor or tag keeps its type under format 0; any other type is cleared to -1.
                if (WiSeDeviceType.isSensor(deviceTypeId) || WiSeDeviceType.isTagDevice(deviceTypeId)) {
                } else {
                    deviceTypeId = -1;
                }

                break;

            default:
                deviceTypeId = -1;
                break;
            }

        } else {

            if (ByteUtility
                    .bytesToLong(new byte[] { data[2],
                            data[3] }) == 986L) {
                deviceTypeId = 2018;
            }

        }

        return deviceTypeId;
    }
}
