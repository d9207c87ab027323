/*
 * Runs short-lived status scans that wait for a mesh device to answer an operation through BLE
 * scan broadcasts. subscribeScan adds a subscriber to the StatusScanSubscriber registry, registers
 * a new receiver for the BleScanResult and BleScanResultFailed actions, and starts an 800 ms
 * timeout. Each scan result is decoded from Base64 and offered to every status subscriber. The
 * subscriber's callback type picks one of three processing paths built on WiSeStatusHandler. A
 * matching answer removes the subscriber, cancels its timer, unregisters its receiver and calls
 * advertiseJunkData. A timeout or scan failure instead reports a WiSeMeshError to each callback
 * the subscriber holds.
 */
package com.evrabex.wiseconnect.scan.status;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiSeRemoteOperationCallBack;
import com.evrabex.wiseconnect.beacon.WiSeDeviceBeaconConfigurationCallback;
import com.evrabex.wiseconnect.beacon.WiSeDeviceBeaconOperationCallback;
import com.evrabex.wiseconnect.ble.AdvertiseJunkData;
import com.evrabex.wiseconnect.ble.packet.WiSeVendorDevicePacketCreator;
import com.evrabex.wiseconnect.devices.WiSeDeviceConfigurationCallback;
import com.evrabex.wiseconnect.devices.WiSeDeviceStatusCallBack;
import com.evrabex.wiseconnect.devices.WiSeOperationListener;
import com.evrabex.wiseconnect.scan.ScanSubscribers;
import com.evrabex.wiseconnect.utility.Base64Utility;
import com.evrabex.wiseconnect.utility.ErrorHandler;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.MyStateHandler;
import com.evrabex.wiseconnect.utility.WiSeMeshError;
import com.evrabex.wiseconnect.utility.WiSeUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * T is the caller's callback type. It is passed unchanged to addToSubscriber and
 * removeFromSubscribers as the key of a subscription.
 */
public class WiSeStatusScanManager<T> {

    final String TAG = "WiSe SDK : WiSeStatusScanManager";
    Context mContext;
    /**
     * The same StatusScanSubscriber type serves as the registry, obtained through getInstance, and
     * as the type of each entry in it.
     */
    StatusScanSubscriber mScanSubscriber;

    /**
     * Keeps the context used for every receiver registration and unregistration in this class, and
     * fetches the registry with it.
     */
    public WiSeStatusScanManager(Context ctx) {
        mContext = ctx;
        mScanSubscriber = StatusScanSubscriber.getInstance(mContext);
    }

    /**
     * Returns the number of active status scans that have an operation listener
     * or a device configuration callback.
     */
    public int getNoOfActiveStatusScan() {

        int activeScanCount = 0;

        // The list is pruned before counting, so subscribers older than 1500 ms are never counted
        // here.
        ArrayList<ScanSubscribers> scanSubscribersArrayList = mScanSubscriber.getScanSubscribers();
        scanSubscribersArrayList = removeOldCallbacks(scanSubscribersArrayList);
        for (ScanSubscribers scanSubscriber : scanSubscribersArrayList) {
            if (scanSubscriber instanceof StatusScanSubscriber) {

                StatusScanSubscriber statusSubscriber = (StatusScanSubscriber) scanSubscriber;

                // instanceof is false for null, so these checks also skip unset fields. Only
                // operation listeners and device configuration callbacks make a scan active, so a
                // subscriber holding only a status, remote, advanced or beacon callback is not
                // counted.
                if (statusSubscriber.mOperationListener instanceof WiSeOperationListener ||
                        statusSubscriber.mDeviceConfigurationCallback instanceof WiSeDeviceConfigurationCallback) {
                    Logger.w(TAG, "Checking for active scan found active status scan its an instance of:" +
                            statusSubscriber.device.getDeviceName() + ":::::>>>"
                            + (statusSubscriber.mOperationListener instanceof WiSeOperationListener) + ":" +
                            (statusSubscriber.mDeviceConfigurationCallback instanceof WiSeDeviceConfigurationCallback));
                    activeScanCount++;
                }
            }
        }

        return activeScanCount;
    }

    /**
     * Removes status scan subscribers that were subscribed more than 1500 ms ago
     * from the given list and returns that list.
     */
    private synchronized ArrayList<ScanSubscribers> removeOldCallbacks(ArrayList<ScanSubscribers> scanSubscribersArrayList) {
        long currentTimeStamp = System.currentTimeMillis();
        // Iterating a copy lets the loop remove entries from the given list without a
        // ConcurrentModificationException. The given list itself is edited in place and returned.
        ArrayList<ScanSubscribers> subscribersSnapshot = new ArrayList<>(scanSubscribersArrayList);

        for (ScanSubscribers scanSubscriber : subscribersSnapshot) {
            if (scanSubscriber instanceof StatusScanSubscriber) {

                StatusScanSubscriber statusScanSubscriber = (StatusScanSubscriber) scanSubscriber;

                // Example: an entry subscribed at 10000 ms and checked at 11600 ms is 1600 ms old,
                // more than 1500, so it is removed. Checked at 11500 ms, it is exactly 1500 ms old
                // and stays.
                if ((currentTimeStamp - statusScanSubscriber.getSubscribedTime()) > 1500) {
                    Logger.e(TAG, "Removed an old call back||Removed an old call back||Removed an old call back : " +
                            statusScanSubscriber.device.getDeviceName() + ":::::>>>"
                            + (currentTimeStamp - statusScanSubscriber.getSubscribedTime()));

                    scanSubscribersArrayList.remove(statusScanSubscriber);
                } else {
                    Logger.d(TAG, "Not removing call back||Removed an old call back||Removed an old call back : " +
                            statusScanSubscriber.device.getDeviceName() + ":::::>>>"
                            + (currentTimeStamp - statusScanSubscriber.getSubscribedTime()));
                }
            }
        }
        return scanSubscribersArrayList;
    }

    /**
     * Subscribes the callback for the provided device, registers the scan result
     * receiver and starts the timeout timer.
     * Returns 0 on success and 106 when the context is null.
     */
    public int subscribeScan(WiSeMeshDevice device, T callBack, int mOperationType) {

        int toReturn;
        // A null context is the only failure path. Nothing is subscribed, no receiver is
        // registered, and 106 is returned.
        if (mContext != null) {
            Logger.d(TAG, "subscribeScan() : start scan called...start scan called for the device==>" + device.getDeviceName());
            // The returned entry carries the receiver and the timer, so the timeout and success
            // paths can later unregister and cancel them.
            ScanSubscribers scanSubscriber = mScanSubscriber.addToSubscriber(device, callBack, mOperationType);
            // Each subscription gets its own receiver, so each can be unregistered on its own once
            // that subscription ends.
            BroadcastReceiver broadcastReceiver = getBroadcastReceiver();
            scanSubscriber.setBroadcastReceiver(broadcastReceiver);
            IntentFilter scanFilter = new IntentFilter("BleScanResult");
            scanFilter.addAction("BleScanResultFailed");

            // A registration exception is only printed. The timer is still started and 0 is still
            // returned.
            try {
                WiSeUtility.registerReceiver(mContext, broadcastReceiver, scanFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }

            startTimerToStopScan(scanSubscriber, device);
            toReturn = 0;
        } else {
            Logger.e(TAG, "IMPORTANT : WiSe SDK Initialization failed because of invalid context, Context should not be null");
            toReturn = 106;
        }

        return toReturn;
    }

    /**
     * Starts an 800 ms timer that unregisters the receiver and, if the subscriber
     * is still registered, raises a timeout failure callback.
     */
    private ScanSubscribers startTimerToStopScan(final ScanSubscribers subscriber, final WiSeMeshDevice device) {
        // java.util.Timer runs the task once on its own background thread, so timeout callbacks do
        // not arrive on the caller's thread.
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {

                try {
                    // The receiver is unregistered first. An exception here is printed, which also
                    // skips cancelTimer, and the check below still runs.
                    mContext.unregisterReceiver(subscriber.getBroadcastReceiver());
                    subscriber.cancelTimer();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Success paths remove the entry from the registry. A timeout is reported only
                // when getSubscriber still returns the entry, so a scan that was answered and
                // removed gets no timeout.
                ScanSubscribers subscribers = mScanSubscriber.getSubscriber(device, subscriber.getScanCallback());

                if (subscribers != null) {
                    WiSeMeshError wiSeMeshError = new WiSeMeshError();
                    wiSeMeshError.setErrorCode(ErrorHandler.STATUS_SCAN_TIMED_OUT);
                    wiSeMeshError.setErrorMessage("Status scan timed out.");
                    throwFailureCallback((StatusScanSubscriber) subscribers, wiSeMeshError);
                }
            }
        };
        // 800 ms is shorter than the 1500 ms age at which removeOldCallbacks prunes an entry, so
        // the timer normally runs while the entry still exists.
        timer.schedule(task, 800);
        subscriber.setTimer(timer);
        return subscriber;
    }

    /**
     * Will Remove the Callback for the device
     */
    public ScanSubscribers unsubscribeScan(WiSeMeshDevice device, T callBack) {
        // The entry is looked up by device plus the same callback object that was passed to
        // subscribeScan.
        return mScanSubscriber.removeFromSubscribers(device, callBack);
    }

    /**
     * Will get called when the BLE scan fails
     *
     * @param errorResult error code from the BLE stack
     */
    private void onScanFailure(int errorResult) {

        // Every status subscriber in the list gets a failure carrying the raw error code from the
        // broadcast, not an ErrorHandler code. Other ScanSubscribers types are ignored.
        Logger.e(TAG, "onScanFailure() : Scan failed.... Scan failed.... Scan failed.... error code  ===> " + errorResult);
        ArrayList<ScanSubscribers> subscriberList = mScanSubscriber.getScanSubscribers();
        for (int i = 0; i < subscriberList.size(); i++) {
            ScanSubscribers scanSubscriber = subscriberList.get(i);
            if (scanSubscriber instanceof StatusScanSubscriber) {
                Logger.e(TAG, "onScanFailure() : Scan failed.... Scan failed.... Scan failed....  ===> " + scanSubscriber.device.getDeviceName());
                StatusScanSubscriber statusSubscriber = (StatusScanSubscriber) scanSubscriber;
                WiSeMeshError wiSeMeshError = new WiSeMeshError();
                wiSeMeshError.setErrorCode(errorResult);
                wiSeMeshError.setErrorMessage("Error throwed from ble stack with error code : " + errorResult);

                throwFailureCallback(statusSubscriber, wiSeMeshError);
            }
        }
    }

    /**
     * Throw failure for available call backs
     */
    private void throwFailureCallback(StatusScanSubscriber subscriber, WiSeMeshError wiSeMeshError) {
        // Each callback field is checked on its own, so a subscriber holding several callbacks
        // receives several failure calls. Beacon callbacks get null as their second argument.
        if (subscriber.mDeviceConfigurationCallback != null &&
                subscriber.mDeviceConfigurationCallback instanceof WiSeDeviceConfigurationCallback) {
            subscriber.mDeviceConfigurationCallback.onFailure(subscriber.device, wiSeMeshError.getErrorCode());
        }

        if (subscriber.mOperationListener != null &&
                subscriber.mOperationListener instanceof WiSeOperationListener) {
            subscriber.mOperationListener.onFailure(subscriber.device, wiSeMeshError, subscriber.operationType);
        }

        if (subscriber.mDeviceStatusScanCallBack != null &&
                subscriber.mDeviceStatusScanCallBack instanceof WiSeDeviceStatusCallBack) {
            subscriber.mDeviceStatusScanCallBack.onFailure(subscriber.device, wiSeMeshError.getErrorCode());
        }

        if (subscriber.mRemoteOperationCallback != null && subscriber.mRemoteOperationCallback instanceof WiSeRemoteOperationCallBack) {
            subscriber.mRemoteOperationCallback.onFailure(wiSeMeshError.getErrorCode());
        }

        if (subscriber.mAdvancedStatusScanCallback != null &&
                subscriber.mAdvancedStatusScanCallback instanceof WiSeAdvancedOperationCallback) {
            subscriber.mAdvancedStatusScanCallback.onOperationFailed(subscriber.device, wiSeMeshError, System.currentTimeMillis());
        }

        if (subscriber.mGenericCallback instanceof WiSeDeviceBeaconConfigurationCallback) {
            ((WiSeDeviceBeaconConfigurationCallback) subscriber.mGenericCallback).onFailure(subscriber.device,
                    null, wiSeMeshError);
        }

        if (subscriber.mGenericCallback instanceof WiSeDeviceBeaconOperationCallback) {
            ((WiSeDeviceBeaconOperationCallback) subscriber.mGenericCallback).onFailure(subscriber.device,
                    null, wiSeMeshError, subscriber.operationType);
        }

        // The receiver is unregistered here only while broadCastIntent is non-null. Android's
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that exception is printed and ignored.
        try {
            if (broadCastIntent != null) {
                mContext.unregisterReceiver(subscriber.getBroadcastReceiver());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ComponentName serviceInfo;
    Intent broadCastIntent;

    /**
     * Will get the result from the BLE scan Result.
     */
    private void onScanResult(Intent intent) {

        try {
            // An exception from decoding or from any handler is caught at the end and only logged.
            // That also stops the loop for the remaining subscribers on this result.
            String bas64ScanResult = intent.getStringExtra("scanRecord");

            byte[] scanRecord = Base64Utility.decodeFromBase64(bas64ScanResult);

            ArrayList<ScanSubscribers> subscriberList = mScanSubscriber.getScanSubscribers();

            // The loop walks, by index, the list returned by getScanSubscribers at the time of
            // this result.
            for (int i = 0; i < subscriberList.size(); i++) {
                ScanSubscribers scanSubscriber = subscriberList.get(i);
                if (scanSubscriber != null) {
                    if (scanSubscriber instanceof StatusScanSubscriber) {
                        final StatusScanSubscriber statusSubscriber = (StatusScanSubscriber) scanSubscriber;

                        // Only subscribers that still hold at least one callback are processed.
                        if (statusSubscriber.mGenericCallback != null || statusSubscriber.mOperationListener != null
                                || statusSubscriber.mDeviceConfigurationCallback != null
                                || statusSubscriber.mRemoteOperationCallback != null
                                || statusSubscriber.mDeviceStatusScanCallBack != null
                                || statusSubscriber.mAdvancedStatusScanCallback != null) {
                            // The first match wins, in this order: device configuration, operation
                            // listener, remote, device status, advanced, generic. The first two
                            // paths check for negative feedback. A subscriber holding only a
                            // generic callback, such as a beacon callback, goes through the same
                            // path with that check turned off.
                            if (statusSubscriber.mDeviceConfigurationCallback instanceof WiSeDeviceConfigurationCallback) {
                                doLocalOperationResponseProcessing(scanRecord, statusSubscriber, true);
                            } else if (statusSubscriber.mOperationListener instanceof WiSeOperationListener) {
                                doLocalOperationResponseProcessing(scanRecord, statusSubscriber, true);
                            } else if (statusSubscriber.mRemoteOperationCallback instanceof WiSeRemoteOperationCallBack) {
                                doLocalRemoteOperationResponseProcessing(scanRecord, statusSubscriber);
                            } else if (statusSubscriber.mDeviceStatusScanCallBack instanceof WiSeDeviceStatusCallBack) {
                                doLocalOperationResponseProcessingForDeviceStatus(scanRecord, statusSubscriber);
                            } else if (statusSubscriber.mAdvancedStatusScanCallback instanceof WiSeAdvancedOperationCallback) {
                                doLocalOperationResponseProcessingForDeviceStatus(scanRecord, statusSubscriber);
                            } else if (statusSubscriber.mGenericCallback != null) {
                                doLocalOperationResponseProcessing(scanRecord, statusSubscriber, false);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Will provide status of device
     *
     * @param result scanned record
     */
    protected void doLocalOperationResponseProcessingForDeviceStatus(byte[] result, StatusScanSubscriber statusSubscriber) {

        WiSeMeshDevice device = statusSubscriber.device;

        WiSeStatusHandler wiSeStatusHandler = new WiSeStatusHandler(device);
        // MyStateHandler is reset to 0 as soon as the data is processed, even when the handler
        // returns null and nothing else happens.
        byte[] stateResult = wiSeStatusHandler.processDeviceStatusScanData(result);
        MyStateHandler.setState(0);

        // A null result means this record is not the answer. The subscriber stays registered for
        // later records or for the timer.
        if (stateResult != null) {

            // A result that fails the application data check is dropped the same way, and the
            // subscription stays alive.
            if (!isValidApplicationData(stateResult)) {
                return;
            }

            // The entry is removed with mGenericCallback as the key, before any callback runs.
            mScanSubscriber.removeFromSubscribers(device, statusSubscriber.mGenericCallback);
            Logger.i(TAG, "DEVICE OPERATED SUCCESSFULLY:+" + System.currentTimeMillis());

            // When both callbacks are set, only the device status callback is called. The advanced
            // callback gets a result built from the raw scan record rather than the processed
            // bytes.
            if (statusSubscriber.mDeviceStatusScanCallBack != null) {
                statusSubscriber.mDeviceStatusScanCallBack.onSuccess(device, stateResult, System.currentTimeMillis());
            } else if (statusSubscriber.mAdvancedStatusScanCallback != null) {
                WiSeAdvancedOperationResult statusScanResult = new WiSeAdvancedOperationResult(mContext, device, result);
                statusScanResult.setScanRecord(result);
                statusSubscriber.mAdvancedStatusScanCallback.onOperationSuccess(device, statusScanResult, System.currentTimeMillis());
            }

            try {
                // The timer is cancelled before unregistering, so an exception from
                // unregisterReceiver cannot leave the timer running.
                statusSubscriber.cancelTimer();
                mContext.unregisterReceiver(statusSubscriber.getBroadcastReceiver());
            } catch (Exception e) {
                e.printStackTrace();
            }

            AdvertiseJunkData.advertiseJunkData(mContext);
        }
    }

    /**
     * Rejects data only when all of these hold: a saved sAdvertisedAppData exists, the result has
     * at least 16 bytes, byte 8 is 0x3A, and bytes 8 to 15 differ from the saved data. Every other
     * case passes. Example: a 20-byte result whose byte 8 is 0x3A compares its 8 bytes at indices
     * 8 to 15, including that 0x3A, against the saved array. Arrays.equals also needs the saved
     * array to be exactly 8 bytes long. A 12-byte result passes with no comparison.
     */
    private boolean isValidApplicationData(byte[] stateResult) {

        boolean toReturn = true;

        if(WiSeVendorDevicePacketCreator.sAdvertisedAppData != null && stateResult.length>=16){
            if(stateResult[8] != 0x3A ) {
                Logger.d(TAG, "Vendor device application data check passed since it is not 0x3A " +
                        "cmd||Vendor device application data check passed||Vendor device application data check passed||");

            }else {
                byte[] receivedAppData = Arrays.copyOfRange(stateResult, 8, 16);

                if(Arrays.equals(receivedAppData, WiSeVendorDevicePacketCreator.sAdvertisedAppData)) {
                    Logger.i(TAG, "Vendor device application data check passed||" +
                            "Vendor device application data check passed||Vendor device application data check passed||");
                }else {
                    Logger.e(TAG, "Vendor device application data check failed ||" +
                            "Vendor device application data check failed ||Vendor device application data check failed ||");
                    toReturn = false;
                }
            }
        }else {
            Logger.d(TAG, "Vendor device application data check passed since saved app data is " +
                    "null||Vendor device application data check passed||Vendor device application data check passed||");
        }
        return toReturn;
    }

    /**
     * Will do post process for scan result local operation.
     * The callbacks are invoked on a clone of the given subscriber.
     */
    protected void doLocalOperationResponseProcessing(byte[] result, StatusScanSubscriber originalSubscriber, boolean checkNegativeFeedback) {

        StatusScanSubscriber subscriber = null;
        try {
            // Fields are read and set to null on the clone, so the nulling below leaves the
            // original subscriber's fields unchanged. If cloning throws, the original itself is
            // used, and its fields do get nulled.
            subscriber = (StatusScanSubscriber) originalSubscriber.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            subscriber = originalSubscriber;
        }

        WiSeMeshDevice mWiSeMeshDevice = subscriber.device;
        int mOperationStatus = subscriber.operationType;

        WiSeStatusHandler wiSeStatusHandler = new WiSeStatusHandler(mWiSeMeshDevice);

        // The returned status alone decides everything below.
        int scanStatus = wiSeStatusHandler.processOperationStatusScanData(result, checkNegativeFeedback);

        // Only 1, 0 and the two ErrorHandler failure codes are acted on; any other status leaves
        // the subscriber waiting. Status 1 only resets the state, because the switch has no case
        // for it.
        if (scanStatus == 1 ||
                scanStatus == 0 ||
                (scanStatus == ErrorHandler.COULD_NOT_SET_CONFIGURATION_VALUE ||
                        scanStatus == ErrorHandler.NEGATIVE_FEEDBACK_RECIEVED)) {
            MyStateHandler.setState(0);

            Logger.d(TAG, "Device operated..device operated....:+" + originalSubscriber + ":" + subscriber);

            switch (scanStatus) {

                case 0:

                    // At most one callback group is notified on success. A break inside the
                    // synchronized blocks leaves the whole switch, so beacon callbacks take
                    // priority over the operation listener, and the listener over the device
                    // configuration callback.
                    synchronized (subscriber) {

                        synchronized (subscriber.mGenericCallback) {

                            //For Beacons
                            if (subscriber.mGenericCallback instanceof WiSeDeviceBeaconConfigurationCallback) {
                                Logger.i(TAG, "Device operated..device operated....:+" + subscriber.mOperationListener);
                                // Post-processing runs before the user callback, so the entry is
                                // removed and the receiver released even if the callback throws.
                                doPostProcessAfterSuccessfulOperation(mWiSeMeshDevice, subscriber);
                                ((WiSeDeviceBeaconConfigurationCallback) subscriber.mGenericCallback).onSuccess(mWiSeMeshDevice, null);

                                subscriber.mGenericCallback = null;
                                break;
                            } else if (subscriber.mGenericCallback instanceof WiSeDeviceBeaconOperationCallback) {
                                Logger.i(TAG, "Device operated..device operated....:+" + subscriber.mOperationListener);
                                doPostProcessAfterSuccessfulOperation(mWiSeMeshDevice, subscriber);
                                ((WiSeDeviceBeaconOperationCallback) subscriber.mGenericCallback).onSuccess(mWiSeMeshDevice,
                                        null, subscriber.operationType);

                                subscriber.mGenericCallback = null;
                                break;
                            }
                        }

                        //For Legacy Devices
                        synchronized (subscriber) {
                            if (subscriber.mOperationListener != null) {
                                Logger.i(TAG, "Device operated..device operated....:+" + subscriber.mOperationListener);

                                // The listener is told which operation succeeded through the
                                // operationType stored at subscription.
                                doPostProcessAfterSuccessfulOperation(mWiSeMeshDevice, subscriber);
                                subscriber.mOperationListener.onSuccess(mWiSeMeshDevice, mOperationStatus,
                                        System.currentTimeMillis());

                                subscriber.mOperationListener = null;
                                break;
                            }
                        }

                        synchronized (subscriber.mDeviceConfigurationCallback) {
                            if (subscriber.mDeviceConfigurationCallback != null) {
                                byte[] resultForBridge = wiSeStatusHandler.processOperationStatusScanDataForBridge(result);
                                // status is byte 5 of the bridge result widened to int, so 0x80
                                // and above arrive negative. For example, 0xFF becomes -1.
                                int status = resultForBridge[5];
                                doPostProcessAfterSuccessfulOperation(mWiSeMeshDevice, subscriber);
                                // onSuccess and then onDataReceived are both called, the second
                                // with the whole bridge result.
                                subscriber.mDeviceConfigurationCallback.onSuccess(mWiSeMeshDevice, status,
                                        System.currentTimeMillis());
                                subscriber.mDeviceConfigurationCallback.onDataReceived(mWiSeMeshDevice,
                                        resultForBridge, System.currentTimeMillis());

                                subscriber.mDeviceConfigurationCallback = null;
                            }
                        }
                    }
                    break;

                // Both codes are reported only to the operation listener, after post-processing,
                // so a device rejection also ends the subscription. The listener field is not
                // nulled on this path.
                case ErrorHandler.COULD_NOT_SET_CONFIGURATION_VALUE:
                case ErrorHandler.NEGATIVE_FEEDBACK_RECIEVED:

                    synchronized (subscriber.mOperationListener) {
                        if (subscriber.mOperationListener != null) {
                            WiSeMeshError meshError = new WiSeMeshError();
                            meshError.setErrorCode(scanStatus);
                            if (scanStatus == ErrorHandler.COULD_NOT_SET_CONFIGURATION_VALUE) {
                                meshError.setErrorMessage("Could not set the configuration value");
                            } else {
                                meshError.setErrorMessage("Negative feedback received");
                            }
                            doPostProcessAfterSuccessfulOperation(mWiSeMeshDevice, subscriber);
                            subscriber.mOperationListener.onFailure(mWiSeMeshDevice, meshError, mOperationStatus);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Removal is keyed by mGenericCallback. If it throws, the method returns at once and leaves
     * the timer, the receiver and the advertisement untouched.
     */
    private void doPostProcessAfterSuccessfulOperation(WiSeMeshDevice mWiSeMeshDevice, StatusScanSubscriber subscriber) {

        try {
            mScanSubscriber.removeFromSubscribers(mWiSeMeshDevice, subscriber.mGenericCallback);
        } catch (Exception e) {
            return;
        }

        try {
            // cancelTimer runs before unregisterReceiver, so an already unregistered receiver
            // cannot stop the timer from being cancelled.
            subscriber.cancelTimer();
            mContext.unregisterReceiver(subscriber.getBroadcastReceiver());
        } catch (Exception e) {
            Logger.e(TAG, "Intent un-registration called...." + e.getLocalizedMessage());
        }

        // Reached after each completed operation, but only when the removal above did not throw.
        AdvertiseJunkData.advertiseJunkData(mContext);
    }

    /**
     * Needs at least 30 bytes from processScannedDataForRemoteOperation. A null or shorter result
     * is ignored, and the subscription stays until the timer runs.
     */
    protected void doLocalRemoteOperationResponseProcessing(byte[] result, StatusScanSubscriber subscriber) {

        WiSeMeshDevice mWiSeMeshDevice = subscriber.device;

        WiSeRemoteOperationCallBack statusCallBack = subscriber.mRemoteOperationCallback;

        WiSeStatusHandler wiSeStatusHandler = new WiSeStatusHandler(mWiSeMeshDevice);
        byte[] operationStatus = wiSeStatusHandler.processScannedDataForRemoteOperation(result);
        Logger.i(TAG, "OPERATION STATUS || OPERATION STATUS|| " + operationStatus);
        if (operationStatus != null) {
            if (operationStatus.length >= 30) {
                MyStateHandler.setState(0);
                // The entry is removed under both the remote callback key and the generic callback
                // key.
                mScanSubscriber.removeFromSubscribers(mWiSeMeshDevice, statusCallBack);
                mScanSubscriber.removeFromSubscribers(mWiSeMeshDevice, subscriber.mGenericCallback);
                Logger.i(TAG, "DEVICE OPERATED SUCCESSFULLY:+" + System.currentTimeMillis());
                if (statusCallBack != null) {
                    // Example: for a 32-byte result, bytes 5 to 29 (25 bytes) are Base64-encoded
                    // and sent along with the full array. Bytes 0 to 4 and 30 onward appear only
                    // in the full array.
                    byte[] statusPayload = Arrays.copyOfRange(operationStatus, 5, 30);
                    statusCallBack.onSuccess(operationStatus, Base64Utility.encodeToBase64(statusPayload), System.currentTimeMillis());
                }

                try {
                    // An exception from either call is logged. One from unregisterReceiver also
                    // skips cancelTimer.
                    mContext.unregisterReceiver(subscriber.getBroadcastReceiver());
                    subscriber.cancelTimer();
                    Logger.d(TAG, "Intent un-registration called....");
                } catch (Exception e) {
                    Logger.e(TAG, "Intent un-registration called...." + e.getLocalizedMessage());
                }

                AdvertiseJunkData.advertiseJunkData(mContext);
            }
        }
    }

    /**
     * Each call builds a new receiver tied to this manager. It forwards results to onScanResult
     * and failures to onScanFailure, and ignores other actions.
     */
    private BroadcastReceiver getBroadcastReceiver() {

        BroadcastReceiver broadCastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                switch (intent.getAction()) {
                    case "BleScanResult":
                        onScanResult(intent);
                        break;

                    case "BleScanResultFailed":
                        // A missing errorCode extra becomes 0, which is then reported as the
                        // failure code.
                        int data = intent.getIntExtra("errorCode", 0);
                        onScanFailure(data);
                        break;
                }
            }
        };
        return broadCastReceiver;
    }
}
