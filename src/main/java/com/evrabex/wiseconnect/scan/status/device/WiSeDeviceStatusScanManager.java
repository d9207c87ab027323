/*
 * Runs device status scans on a mesh network and collects the status packets that devices send
 * back. Both start methods go through deviceStatusScan, which checks that no other status scan is
 * active and then either hands the request to
 * WiSeDeviceBleOperator.advertiseDeviceStatusScanPacket (phone capability 2) or sends it through a
 * connectible device's GATT service (capability 1). When that step reports success, startScan
 * registers the caller as a subscriber, registers a receiver for
 * "BleScanResult"/"BleScanResultFailed" intents, and schedules a Timer that ends the scan after
 * the scan period. Each received record must pass processDeviceStatusScanData before addDeviceId
 * reports it, once per device mesh ID. The result list and retryCount are instance state that all
 * these callbacks share.
 */
package com.evrabex.wiseconnect.scan.status.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.ble.WiSeCentralModeOperationServices;
import com.evrabex.wiseconnect.ble.WiSeConnectibleOperation;
import com.evrabex.wiseconnect.ble.WiSeDeviceBleOperator;
import com.evrabex.wiseconnect.ble.WiSeMeshBluetoothAdvertisementUtility;
import com.evrabex.wiseconnect.ble.packet.WiSeDeviceOperationPacketCreator;
import com.evrabex.wiseconnect.scan.WiSeBleScanner;
import com.evrabex.wiseconnect.scan.status.WiSeStatusScanManager;
import com.evrabex.wiseconnect.utility.AesUtility;
import com.evrabex.wiseconnect.utility.Base64Utility;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.CrcGenerator;
import com.evrabex.wiseconnect.utility.ErrorHandler;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.MyStateHandler;
import com.evrabex.wiseconnect.utility.StaticValues;
import com.evrabex.wiseconnect.utility.TimerUtility;
import com.evrabex.wiseconnect.utility.WiSeConnectedGatt;
import com.evrabex.wiseconnect.utility.WiSeMeshError;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;
import com.evrabex.wiseconnect.utility.WiSeSdkFileWritter;
import com.evrabex.wiseconnect.utility.WiSeUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the WiSeDeviceStatusScanner start, stop and isScanning entry points; a single
 * instance keeps one result list and one retry counter, so concurrent scans on the same instance
 * share them.
 */
public class WiSeDeviceStatusScanManager extends WiSeDeviceStatusScanner {
    private static final String TAG = "WISE SDK : WiSeDeviceStatusScanManager";

    /**
     * Used only by the central-mode path to look for a connectible device; it is created in the
     * constructor with a 10 second period applied just before each scan.
     */
    WiSeBleScanner mScanner;
    Context mContext;

    /**
     * Subscriber registry taken from the context; startScan adds requests to it, and the receiver
     * and timer read subscribers, timers and the registered receiver back from it.
     */
    WiseDeviceStatusScanSubscriber mScanSubscriber;

    /**
     * Return codes of checkCrc; processDeviceStatusScanData keeps a decrypted packet only when
     * checkCrc returns OPERATION_SUCCESS.
     */
    public static final int OPERATION_SUCCESS = 0;
    public static final int OPERATION_FAILED_DIFF_CRC = 8;
    Intent broadCastIntent;

    /**
     * Attempt counter for individual scans, also passed into packet creation; onStatusGetSuccess
     * increments it, the individual failure callback increments it for errors other than 20005,
     * and onStatusGetFailed(902) sets it to the maximum to stop retries.
     */
    int retryCount = 0;

    /**
     * Results of the current scan, at most one per device mesh ID; addDeviceId writes it under its
     * own lock and the stop timer copies it under the same lock before reporting.
     */
    ArrayList<WiSeDeviceStatusScanResult> wiSeDeviceStatusScanResults = new ArrayList<>();

    TimerUtility.WiSeTimerInterface timerCallBack = null;

    /**
     * The subscriber registry is looked up once here, while stopScan looks it up again from the
     * same context on every call.
     */
    public WiSeDeviceStatusScanManager(Context context) {
        mContext = context;
        mScanner = new WiSeBleScanner(context);
        mScanSubscriber = WiseDeviceStatusScanSubscriber.from(context);
    }

    /**
     * Starts a scan that collects status from every device that answers within the scan period.
     * When Bluetooth is off, BLE_NOT_ENABLED is returned and also sent to the callback if there is
     * one. Otherwise the wrapping callback waits for the request step to succeed and then calls
     * startScan with the caller's own callback, so per-device results and the final list or
     * time-out go straight to the caller.
     */
    @Override
    public WiSeMeshStatus startAllDeviceStatusScan(final WiSeDeviceStatusScanData statusScanData,
                                                   final WiSeDeviceStatusScanCallback callback) {
        WiSeMeshStatus WiSeMeshStatus = new WiSeMeshStatus();

        WiSeMeshBluetoothAdvertisementUtility btAdvUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);

        // Both Bluetooth-off branches set the same status; the second also logs the message.
        if(callback == null && !btAdvUtility.isBluetoothEnabled()){
            WiSeMeshStatus.setStatusMessage("Please enable Bluetooth, and retry performed operation.");
            WiSeMeshStatus.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED);
            if(callback != null){
                callback.onDeviceStatusScanFailed(statusScanData, WiSeMeshStatus.getError());
            }
        }else if(callback != null && !btAdvUtility.isBluetoothEnabled()){
            Logger.i(TAG, "Please enable Bluetooth, and retry performed operation.");
            WiSeMeshStatus.setStatusMessage("Please enable Bluetooth, and retry performed operation.");
            WiSeMeshStatus.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED);
            if(callback != null){
                callback.onDeviceStatusScanFailed(statusScanData, WiSeMeshStatus.getError());
            }
        }else{

            // The success overloads ignore their arguments and only start listening; a request
            // failure is passed to the caller unchanged.
            WiSeDeviceStatusScanCallback allStatusCallback = new WiSeDeviceStatusScanCallback() {
                @Override
                public void onDeviceStatusScanSuccess(WiSeDeviceStatusScanData cloudDeviceStatusScanData,
                                                      List<WiSeDeviceStatusScanResult> statusScanResult) {
                    startScan(statusScanData, callback);
                }

                @Override
                public void onDeviceStatusScanSuccess(WiSeDeviceStatusScanData cloudDeviceStatusScanData,
                                                      WiSeDeviceStatusScanResult scanResult) {
                    startScan(statusScanData, callback);
                }

                @Override
                public void onDeviceStatusStopped(WiSeDeviceStatusScanData cloudDeviceStatusScanData) {
                }

                @Override
                public void onDeviceStatusScanFailed(WiSeDeviceStatusScanData cloudDeviceStatusScanData,
                                                     WiSeMeshError error) {
                    if(callback != null){
                        callback.onDeviceStatusScanFailed(statusScanData, error);
                    }
                }

                @Override
                public byte[] gotDeviceToConnect(long networkId, int deviceId) {
                    return callback.gotDeviceToConnect(networkId, deviceId);
                }
            };

            // Reset the scan result list
            wiSeDeviceStatusScanResults.clear();
            // With isIndividual false, onStatusGetSuccess calls this wrapper's list overload,
            // which then calls startScan; the returned status covers only the request step.
            WiSeMeshStatus = deviceStatusScan(statusScanData, false, allStatusCallback);

        }
        return WiSeMeshStatus;
    }

    /**
     * Removes the request from the subscriber registry; the outcome is whatever the registry's
     * stopScan returns.
     */
    private WiSeMeshStatus stopScan(WiSeDeviceStatusScanData statusScanData, WiSeDeviceStatusScanCallback callback) {
        // Stop the scan if its in progress
        return WiseDeviceStatusScanSubscriber.from(mContext).stopScan(statusScanData, callback);
    }

    @Override
    public WiSeMeshStatus stopDeviceStatusScan(WiSeDeviceStatusScanData deviceStatusScanData,
                                               WiSeDeviceStatusScanCallback deviceStatusScanCallback) {
        return stopScan(deviceStatusScanData, deviceStatusScanCallback);
    }

    /**
     * Starts a scan for one device's status with retries. The first matching packet stops the scan
     * and is sent to the caller. Failures are retried through deviceStatusScan with this same
     * wrapper until retryCount reaches StaticValues.MAX_RETRY_COUNT; then the caller gets the last
     * error, the count goes back to zero and the scan is stopped.
     */
    @Override
    public WiSeMeshStatus startIndividualDeviceStatusScan(final WiSeDeviceStatusScanData statusScanData,
                                                          final WiSeDeviceStatusScanCallback callback) {
        // Both the counter and the result list are reset here, so each individual scan starts from
        // attempt 0 with no stored devices.
        retryCount = 0;
        // Reset the scan result list
        wiSeDeviceStatusScanResults.clear();

        WiSeDeviceStatusScanCallback individualDeviceStatusCallback = new WiSeDeviceStatusScanCallback() {
            @Override
            public void onDeviceStatusScanSuccess(WiSeDeviceStatusScanData cloudDeviceStatusScanData,
                                                  List<WiSeDeviceStatusScanResult> statusScanResult) {
                // Do nothing
            }

            // Reached through addDeviceId for the first packet from a given mesh ID; stopping
            // before notifying keeps later packets from reaching this subscriber.
            @Override
            public void onDeviceStatusScanSuccess(WiSeDeviceStatusScanData cloudDeviceStatusScanData,
                                                  WiSeDeviceStatusScanResult scanResult) {
                // Invoke the Stop Scan method
                stopScan(statusScanData, callback);

                if (callback != null) {
                    // Notify the result and stop the scan process
                    callback.onDeviceStatusScanSuccess(cloudDeviceStatusScanData, scanResult);
                }
            }

            @Override
            public void onDeviceStatusStopped(WiSeDeviceStatusScanData cloudDeviceStatusScanData) {

            }

            @Override
            public void onDeviceStatusScanFailed(WiSeDeviceStatusScanData cloudDeviceStatusScanData,
                                                 WiSeMeshError error) {
                // retryCount is raised in onStatusGetSuccess, here for a failure that came before
                // it, and forced to the maximum for 902, so this path does not loop forever.
                if (retryCount < StaticValues.MAX_RETRY_COUNT) {
                    // Retry. A time-out (20005) comes after onStatusGetSuccess, which has counted
                    // this attempt already.
                    if (error == null || error.getErrorCode() != 20005)
                        retryCount++;
                    // Passing this wrapper again means the next attempt goes through the same
                    // retry rules. Example with a maximum of 3: onStatusGetSuccess moves the count
                    // from 0 to 1, a time-out arrives and retries without counting, and so on
                    // until the count reaches 3; the next failure goes to the caller.
                    deviceStatusScan(statusScanData, true, this);
                } else {
                    // Reset the retry count
                    retryCount = 0;

                    // Notify callback
                    callback.onDeviceStatusScanFailed(statusScanData, error);

                    // Invoke stop scan
                    stopScan(statusScanData, callback);
                }
            }

            @Override
            public byte[] gotDeviceToConnect(long networkId, int deviceId) {
                return callback.gotDeviceToConnect(networkId, deviceId);
            }
        };

        // The return value describes only the first attempt; later attempts report only through
        // the callback.
        return deviceStatusScan(statusScanData, true, individualDeviceStatusCallback);
    }

    /**
     * Sends one status request and turns its outcome into calls on callBack. isIndividual decides
     * what success means: for an all-device scan it forwards the (still empty or current) shared
     * list so the wrapper starts listening; for an individual scan it counts an attempt and starts
     * listening directly. Any refusal (scan already active, unsupported BLE) is both returned and
     * sent to callBack when it is not null.
     */
    private WiSeMeshStatus deviceStatusScan(final WiSeDeviceStatusScanData scanData, final boolean isIndividual,
                                            final WiSeDeviceStatusScanCallback callBack) {

        WiSeMeshStatus WiSeMeshStatus = new WiSeMeshStatus();
        // onStatusGetSuccess ignores its byte array; only the fact that the request went out
        // matters here.
        DeviceStatusScanCallback deviceStatusScanCallback = new DeviceStatusScanCallback() {
            @Override
            public void onStatusGetSuccess(byte[] scanResult) {
                // Single individual device operation
                if (!isIndividual) {
                    // Notify that the status scan has been completed
                    callBack.onDeviceStatusScanSuccess(scanData, wiSeDeviceStatusScanResults);
                } else {
                    // continue with the re try count
                    if (retryCount < StaticValues.MAX_RETRY_COUNT) {
                        retryCount++;
                        // startScan is called with callBack, the individual wrapper, so packets
                        // and the time-out come back to it and go through its retry logic.
                        startScan(scanData, callBack);
                    } else {
                        // Reached when the count is already at the maximum, for example after 902
                        // set it there and a later success arrived.
                        retryCount = 0;
                        // Notify the Calling Module
                        callBack.onDeviceStatusScanFailed(scanData,
                                new WiSeMeshError(ErrorHandler.DEVICE_STATUS_SCAN_TIME_OUT, "Device status scan time out."));

                    }
                }
            }

            @Override
            public void onStatusGetFailed(int errorCode) {
                // 902 is what noDeviceFound reports when the central-mode scan finds no
                // connectible device; forcing the count to the maximum makes the individual
                // wrapper give up on this failure instead of retrying.
                if (errorCode == 902) {
                    // no need to retry if there is no connectibles are present
                    retryCount = StaticValues.MAX_RETRY_COUNT;
                }
                // Notify the UI with the proper error code
                callBack.onDeviceStatusScanFailed(scanData, new WiSeMeshError(errorCode,
                        "Unable to connect to device. Connectible device not found."));

            }
        };

        // Perform various validations
        WiSeStatusScanManager<WiSeDeviceStatusScanManager> mScanManager = new WiSeStatusScanManager<>(mContext);
        // A nonzero count of active status scans rejects the request with ALREADY_OPERATING;
        // deviceOperationState appears only in the error message text.
        int status = mScanManager.getNoOfActiveStatusScan();
        int deviceOperationState = MyStateHandler.checkCurrentState();
        if (status == 0) {
            // All conditions satisfied then start the scan
            WiSeDeviceOperationPacketCreator wisforHandler;
            wisforHandler = new WiSeDeviceOperationPacketCreator(scanData.getWiseNetworkInfo());
            int deviceBleCapability = WiSeUtility.getPhoneBleCapability(mContext);
            // Capability 2 uses the operator's advertising call with the current retryCount; the
            // status is set to "called" immediately, so success or failure arrives later through
            // deviceStatusScanCallback.
            if (deviceBleCapability == 2) {
                if (status == 0) {
                    WiSeDeviceBleOperator bleOperator = new WiSeDeviceBleOperator(mContext);
                    bleOperator.advertiseDeviceStatusScanPacket(scanData, wisforHandler, retryCount,
                            deviceStatusScanCallback);
                    WiSeMeshStatus.setStatusMessage("Status scan has been called...");
                } else {
                    WiSeMeshStatus
                            .setStatusMessage("Operating  some device(s). Please wait some time. Error code :"
                                    + deviceOperationState);
                    WiSeMeshStatus.setStatusCode(ErrorHandler.BleErrorCodes.ALREADY_OPERATING);
                    if(callBack != null){
                        callBack.onDeviceStatusScanFailed(scanData, WiSeMeshStatus.getError());
                    }
                }
            } else if (deviceBleCapability == 1) {
                // Capability 1 goes through a connectible or already connected device;
                // MyStateHandler state 2 is set before the operation, and processScanResult sets
                // it back to 0 when a packet is checked.
                Logger.i(TAG, "DEVICE CAPABILITY>>>" + deviceBleCapability + ":::" + deviceOperationState);
                if (status != 0) {
                    if(callBack != null){
                        WiSeMeshStatus
                                .setStatusMessage("Operating  some device(s). Please wait some time. Error code :"
                                        + deviceOperationState);
                        WiSeMeshStatus.setStatusCode(ErrorHandler.BleErrorCodes.ALREADY_OPERATING);
                        if(callBack != null){
                            callBack.onDeviceStatusScanFailed(scanData, WiSeMeshStatus.getError());
                        }
                    }
                } else {
                    MyStateHandler.setState(2);
                    WiSeMeshStatus = operateDeviceThroughCentralMode(scanData, wisforHandler,
                            deviceStatusScanCallback);
                }

            } else {
                // Any capability value other than 1 or 2 is reported as BLE_NOT_SUPPORTED.
                WiSeMeshStatus.setStatusMessage("Your device is not supporting BLE, Android 4.3 (API-18) or higher required.");
                WiSeMeshStatus.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_SUPPORTED);
                if(callBack != null){
                    callBack.onDeviceStatusScanFailed(scanData, WiSeMeshStatus.getError());
                }
            }
        } else {
            WiSeMeshStatus
                    .setStatusMessage("Operating  some device(s). Please wait some time. Error code :"
                            + deviceOperationState);
            WiSeMeshStatus.setStatusCode(ErrorHandler.BleErrorCodes.ALREADY_OPERATING);
            if(callBack != null){
                callBack.onDeviceStatusScanFailed(scanData, WiSeMeshStatus.getError());
            }
        }
        return WiSeMeshStatus;
    }

    /**
     * Starts listening for status packets for one request. The request is added to the subscriber
     * registry; only when that returns 0 is the receiver registered and the stop timer scheduled.
     * The timer is stored both on the subscriber and on the registry. Any exception during
     * registration is printed and the status from addToSubscriber is still returned; a null
     * context returns INVALID_CONTEXT.
     */
    private int startScan(WiSeDeviceStatusScanData statusScanData, WiSeDeviceStatusScanCallback callback) {

        int status;
        // Check if the context is valid
        if (mContext != null) {
            // Add the current scan request to subscriber list
            status = mScanSubscriber.addToSubscriber(statusScanData, callback);

            // If the scan is valid and added to subscriber list to pursue then start the scan
            try {
                if (status == 0) {
                    if(broadCastIntent != null){
                        mContext.unregisterReceiver(broadCastReceiver);
                    }

                    // Both actions share one receiver, which dispatches on the intent action in
                    // onReceive.
                    IntentFilter filter = new IntentFilter("BleScanResult");
                    filter.addAction("BleScanResultFailed");
                    WiSeUtility.registerReceiver(mContext, broadCastReceiver, filter);
                    // Start stop scan time in a separate thread
                    Timer scanTimer = startTimerToStopScan(statusScanData, callback);

                    // Store the stop scan timer
                    mScanSubscriber.getScanSubscriber(statusScanData, callback).setStopScanTimer(scanTimer);
                    // The registry keeps the most recent timer and receiver; the timer task
                    // unregisters the receiver it reads from the registry.
                    mScanSubscriber.setStopScanTimer(scanTimer);

                    mScanSubscriber.setBroadcastReceiver(broadCastReceiver);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            Logger.e(TAG,
                    "IMPORTANT : WiSe SDK Initialization failed because of invalid context, Context should not be null");
            status = ErrorHandler.INVALID_CONTEXT;
        }

        return status;
    }

    /**
     * Receives scan intents while a status scan is listening. "BleScanResultFailed" carries an int
     * "errorCode" (0 when absent) and "BleScanResult" carries "rssi" and a Base64 "scanRecord".
     */
    BroadcastReceiver broadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "BleScanResultFailed":
                    int errorCode = intent.getIntExtra("errorCode", 0);
                    onScanFailure(errorCode);
                    break;

                case "BleScanResult":
                    onScanResult(intent);
                    break;
            }
        }

    };

    /**
     * The callback which iterates the list of subscriber and notify callback about failure
     *
     * @param errorCode The Error code which generated by system
     */
    private void onScanFailure(int errorCode) {
        // Every subscriber with a callback gets the same error code, wrapped in a "Scanning not
        // started yet." error; subscribers are not removed here, so their stop timers still fire
        // later.
        ArrayList<WiseDeviceStatusScanSubscriber> subscribers = mScanSubscriber.getDeviceScanSubscribers();
        // Iterate and send failure callback
        for (int i = 0; i < subscribers.size(); i++) {
            WiseDeviceStatusScanSubscriber scanSubscriber = subscribers.get(i);
            if (scanSubscriber instanceof WiseDeviceStatusScanSubscriber) {
                if (scanSubscriber.getScanCallback() != null)
                    scanSubscriber.getScanCallback().onDeviceStatusScanFailed(
                            scanSubscriber.getStatusScanData(),
                            new WiSeMeshError(errorCode, "Scanning not started yet."));

                try {

                    if(broadCastIntent != null){
                        mContext.unregisterReceiver(broadCastReceiver);
                    }
                } catch (Exception e) {
                }

            }
        }
    }

    /**
     * The callback which receives the scan result from scanner
     *
     */
    private void onScanResult(Intent intent) {

        try {
            // rssi is read but not used in the matching.
            int rssi = intent.getIntExtra("rssi", 0);
            String base64ScanRecord = intent.getStringExtra("scanRecord");

            // A missing or malformed record, or one shorter than 8 bytes, ends in an exception
            // that the catch below logs, and the result is dropped.
            byte[] scanRecord = Base64Utility.decodeFromBase64(base64ScanRecord);

            // Iterate and compare the result with the subscriber request data
            ArrayList<WiseDeviceStatusScanSubscriber> subscribers = mScanSubscriber.getDeviceScanSubscribers();

            // Only records whose byte at index 7 is 20, the same operation byte
            // processDeviceStatusScanData checks, are offered to subscribers; each subscriber
            // checks the record against its own network and sequence number.
            if (scanRecord[7] == 20) {
                Logger.d(TAG, "DEVICE STATUS PACKET RECEIVED ||DEVICE STATUS PACKET RECEIVED ||DEVICE STATUS PACKET RECEIVED ||"+ scanRecord[7]+"<===");
                for (int i = 0; i < subscribers.size(); i++) {
                    WiseDeviceStatusScanSubscriber scanSubscriber = subscribers.get(i);
                    processScanResult(scanRecord, scanSubscriber);
                }
            } else {
                Logger.d(TAG, "NOT DEVICE STATUS PACKET RECEIVED ||NOT DEVICE STATUS PACKET RECEIVED ||DNOT EVICE STATUS PACKET RECEIVED ||"+ scanRecord[7]+"<===");
            }
        } catch (Exception e) {
            Logger.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * This method will compare the scan result with the subscriber data and notify back to its
     * caller if the scan detects the respective packet is received
     *
     * @param scanResult The ble scan result
     * @param subscriber The scan subscriber to compare against
     */
    protected void processScanResult(byte[] scanResult, WiseDeviceStatusScanSubscriber subscriber) {
        // Returns the decrypted 16-byte payload, or null when any check fails; only a non-null
        // payload creates a result.
        byte[] onResultData = processDeviceStatusScanData(scanResult, subscriber.getStatusScanData());
        Logger.i(TAG, "DEVICE STATUS GET " + " CHECKING....:+" + System.currentTimeMillis());

        // The state is reset for every record offered, whether or not it matched.
        MyStateHandler.setState(0);
        if (onResultData != null && subscriber != null && subscriber.getScanCallback() != null) {
            // Notify to calling module with the scan result
            WiSeDeviceStatusScanResult statusResult = new WiSeDeviceStatusScanResult(
                    subscriber.getStatusScanData(), scanResult);
            statusResult.setStartTime(subscriber.getStartTime());
            statusResult.setEndTime(System.currentTimeMillis());
            // addDeviceId notifies the subscriber itself, so the returned list is used only by
            // this local variable.
            ArrayList<WiSeDeviceStatusScanResult> wiSeDeviceIDs = addDeviceId(statusResult,
                    subscriber);
            Logger.i(TAG, "DEVICE STATUS GET  SUCCESSFULLY:+" + System.currentTimeMillis());

        }
    }

    /**
     * Deduplicates by device mesh ID. Under the list's lock it searches for an earlier result with
     * the same ID; only when none exists does it call the subscriber's single-result callback and
     * then append. A second packet from the same device is ignored. The callback runs while the
     * lock is held, so a callback that waits on another thread touching this list would block it.
     */
    private ArrayList<WiSeDeviceStatusScanResult> addDeviceId(WiSeDeviceStatusScanResult newResult,
                                                              WiseDeviceStatusScanSubscriber subscriber) {

        WiSeDeviceStatusScanResult existingResult = null;
        synchronized (wiSeDeviceStatusScanResults) {
            for (WiSeDeviceStatusScanResult wiSeDeviceStatusScanResult : wiSeDeviceStatusScanResults) {
                if (wiSeDeviceStatusScanResult.getDeviceMeshId() == newResult.getDeviceMeshId()) {
                    existingResult = wiSeDeviceStatusScanResult;
                    break;
                }
            }

            if (existingResult == null) {
                subscriber.getScanCallback().onDeviceStatusScanSuccess(subscriber.getStatusScanData(),
                        newResult);
                wiSeDeviceStatusScanResults.add(newResult);
            }
        }

        return wiSeDeviceStatusScanResults;
    }

    /**
     * Schedules the end of one subscriber's scan after statusScanData.getScanPeriod() milliseconds
     * on a new java.util.Timer thread, so the final callback runs on that thread rather than the
     * caller's.
     */
    private Timer startTimerToStopScan(final WiSeDeviceStatusScanData statusScanData,
                                       final WiSeDeviceStatusScanCallback callback) {

        TimerTask scanStopperTimerTask = new TimerTask() {
            @Override
            public void run() {

                // Remove the respective subscriber on Timeout
                mScanSubscriber.removeFromSubScribers(statusScanData, callback);

                // Unregister BLE broadcast
                try {

                    // Unregistering a receiver that is not registered throws
                    // IllegalArgumentException; it is logged and the time-out still completes.
                    mContext.unregisterReceiver(mScanSubscriber.getBroadcastReceiver());
                } catch (IllegalArgumentException e) {
                    Logger.e(TAG, "Illegal state exception ");
                }

                if (callback != null) {
                    ArrayList<WiSeDeviceStatusScanResult> results;
                    // A copy is taken under the lock so the callback gets a stable list even if
                    // addDeviceId runs concurrently. Example: two devices answered, so the list
                    // overload gets both; none answered, so DEVICE_STATUS_SCAN_TIME_OUT is
                    // reported instead, which the individual wrapper treats as a retry.
                    synchronized (wiSeDeviceStatusScanResults) {
                        results = new ArrayList<>(wiSeDeviceStatusScanResults);
                    }
                    if (results.size() > 0) {
                        callback.onDeviceStatusScanSuccess(statusScanData, results);
                    }else {
                        callback.onDeviceStatusScanFailed(statusScanData,
                                new WiSeMeshError(ErrorHandler.DEVICE_STATUS_SCAN_TIME_OUT, "Device status scan time out."));
                    }
                }

                Logger.e(TAG,
                        "DEVICE STATUS SCAN TIMED OUT||DEVICE STATUS SCAN TIMED OUT||DEVICE STATUS SCAN TIMED OUT");
            }
        };
        Timer scanStopperTimer = new Timer();
        // Specify the scheduled timer to stop the scan
        scanStopperTimer.schedule(scanStopperTimerTask, statusScanData.getScanPeriod());
        return scanStopperTimer;

    }

    @Override
    public boolean isScanning() {
        return false;
    }

    /**
     * Process Device status scan Data
     *
     * @param scanRecord status Scan Result
     * @param scanData   Device status scan Data
     */
    private byte[] processDeviceStatusScanData(byte[] scanRecord, WiSeDeviceStatusScanData scanData) {
        // Validates a received status record against the request and returns its decrypted
        // payload. Checks run in order and any failure yields null: at least 32 bytes; operation
        // byte at index 7 equal to 20; network ID bytes 8–9 matching after masking; source ID at
        // index 11 matching in its low 7 bits; AES decryption of bytes 13–28 with the network key;
        // CRC over the payload; payload sequence number equal to the request's. A record of 32 or
        // more bytes with a different operation byte also returns null.
        byte[] decryptedData = null;

        // Check 1:Scan record data validation. Scan record length should be at least 32 bytes.
        if (scanRecord.length >= 32) {

            // Check 2.1:Data validation check
            // Check the 8th byte on the scan data, It should be a "GET STATUS" packet
            int gotOperation = scanRecord[7];
            if (gotOperation == 20) {
                Logger.i(TAG, "GOT STATUS ||GOT STATUS ||GOT STATUS ||");
                // Bytes 8 and 9 are masked with 0x1F and 0x7F, and so is the two-byte form of the
                // expected network ID, so only those 12 bits are compared. Example: received
                // 0xE5,0xC3 becomes 0x05,0x43.
                byte[] receivednetworkId = new byte[2];
                System.arraycopy(scanRecord, 8, receivednetworkId, 0, 2);

                receivednetworkId[0] = (byte) (receivednetworkId[0] & 0x1F);
                receivednetworkId[1] = (byte) (receivednetworkId[1] & 0x7F);

                WiseNetworkInfo wiSeNetworkInfo = scanData.getWiseNetworkInfo();
                byte[] networkId = ByteUtility.convertLongToByteArray(wiSeNetworkInfo.getNetworkId(), 2);
                networkId[0] = (byte) (networkId[0] & 0x1F);
                networkId[1] = (byte) (networkId[1] & 0x7F);

                // Check the 9th and 10th byte with the network ID.
                if (Arrays.equals(receivednetworkId, networkId)) {

                    // Byte 12 is only written to the operations file; it takes no part in the
                    // checks.
                    WiSeSdkFileWritter.writeToFile("Operations.txt", "GOT STATUS PACKET With in Network packet counter>>>>" + scanRecord[12] + ">>>>>>>>>>>>>" + System.currentTimeMillis());

                    // Check3: Check the 12th byte with the source ID
                    int sourceId = wiSeNetworkInfo.getSourceId();
                    // Source id uses 7 bits, so clear the MSB
                    sourceId = sourceId & 0x7F;

                    // The byte is sign-extended to int before masking, which the 0x7F mask undoes.
                    // Example: byte 0x85 is -123 as int, and -123 & 0x7F is 5, the same as 0x85 &
                    // 0x7F.
                    int receivedSourceId = scanRecord[11];
                    // Source id uses 7 bits, so clear the MSB
                    receivedSourceId = receivedSourceId & 0x7F;
                    Logger.i(TAG, "SOURCE ID ||SOURCE ID ||SOURCE ID||" + "sourceID>>" + sourceId + "receivedSourceID >>" + receivedSourceId);

                    if (sourceId == receivedSourceId) {

                        // The 16 bytes at indexes 13–28 are the encrypted payload; the 32-byte
                        // minimum keeps these indexes inside the array.
                        byte[] encryptedData = new byte[16];
                        System.arraycopy(scanRecord, 13, encryptedData, 0, 16);

                        // A decryption exception returns null at once, so no CRC or sequence check
                        // runs on an unusable payload.
                        try {
                            // Decrypt the encrypted data
                            AesUtility aesUtility = new AesUtility(wiSeNetworkInfo.getNetworkKey());
                            decryptedData = aesUtility.decrypt(encryptedData);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }

                        // The high nibble is built from the low 4 bits of payload byte 4 and
                        // combined with byte 5; this value is only logged. Example: byte 4 = 0x0A
                        // gives 0xA0.
                        int sourceIdDecrypted = (decryptedData[4] << 4) & 0xF0;
                        byte sourceIdDecryptedByte = (byte) sourceIdDecrypted;
                        byte[] sourceIdDecryptedByteArray = new byte[2];
                        sourceIdDecryptedByteArray[0] = sourceIdDecryptedByte;
                        sourceIdDecryptedByteArray[1] = decryptedData[5];
                        int newSourceId = (int) ByteUtility.bytesToLong(sourceIdDecryptedByteArray);
                        Logger.i(TAG, "SOURCE ID DECRYPTED " + " sourceID>>" + scanData.getWiseNetworkInfo().getSourceId() + "receivedSourceID >>" + newSourceId);

                        // The first two payload bytes hold the CRC of the other 14 bytes; see
                        // checkCrc.
                        int status = checkCrc(decryptedData);
                        // Check4: Conduct CRC validation check
                        if (status == OPERATION_SUCCESS) {
                            //read seq no . received packet
                            byte[] seqNo = new byte[2];

                            // Payload bytes 6 and 7 hold the sequence number, compared with the
                            // request's through ByteUtility.bytesToLong; a packet answering a
                            // different request is discarded.
                            seqNo[0] = decryptedData[6];
                            seqNo[1] = decryptedData[7];

                            byte[] seqNoSave = ByteUtility.convertLongToByteArray(scanData.getSequenceNumber(), 2);

                            long recivedOperationID = ByteUtility.bytesToLong(seqNo);
                            Logger.i(TAG, "RECEIVED STATUS||RECEIVED STATUS||RECEIVED STATUS||RECEIVED STATUS||:" + recivedOperationID);
                            // Check5: Sequence number check
                            if (recivedOperationID == scanData.getSequenceNumber()) {

                                Logger.i(TAG, "OPERATION SUCCESS ||OPERATION SUCCESS ||OPERATION SUCCESS ||");

                            } else {
                                Logger.e(TAG, "INVALID SEQ NUM :: Packet discarded because of invalid sequence number."
                                        + " Received Sequence No==>" + seqNo[0] + "&" + seqNo[1]
                                        + " where as sequence number of the wise device==>" + seqNoSave[0] + "&"
                                        + seqNoSave[1] + "||...." + decryptedData[6] + ":" + decryptedData[7] + ":" + recivedOperationID + ":"
                                        + scanData.getSequenceNumber());
                                decryptedData = null;

                            }

                        } else {
                            decryptedData = null;
                        }
                    } else {
                        decryptedData = null;
                        Logger.e(TAG, "Ignoring packet because of invalid source id...");
                    }

                } else {
                    decryptedData = null;
                    Logger.e(TAG, "Ignoring packet because of invalid network id...");
                }

            }
        }

        return decryptedData;
    }

    /**
     * This Api will verify Crc
     *
     * @param recivedDecryptedData- Recived Decrypted Data
     * @return OPERATION_SUCCESS if crc check is success, otherwise OPERATION_FAILED_DIFF_CRC.
     */
    protected int checkCrc(byte[] recivedDecryptedData) {
        // Splits the 16-byte decrypted payload into the received CRC (bytes 0–1) and the 14 data
        // bytes (2–15), calculates the CRC of the data with CrcGenerator and compares both bytes.
        // The payload must have at least 16 bytes or the copy throws.
        int status = 0;

        byte[] dataToCalculateCrc = new byte[16 - 2];
        for (int i = 2; i <= 15; i++) {
            dataToCalculateCrc[i - 2] = recivedDecryptedData[i];

        }

        byte[] recivedCrc = new byte[2];
        recivedCrc[0] = recivedDecryptedData[0];
        recivedCrc[1] = recivedDecryptedData[1];

        byte[] crc = CrcGenerator.calculateCrc(dataToCalculateCrc);
        // Arrays.equals also fails when the generated CRC is not exactly two bytes long.
        if (!Arrays.equals(crc, recivedCrc)) {

            Logger.e(TAG, "Crc check failed, Received  CRC==> " + recivedCrc[0] + "&" + recivedCrc[1] + " where as Calculated CRC==> " + crc[0] + "&" + crc[1]);

            status = OPERATION_FAILED_DIFF_CRC;
        }

        return status;
    }

    /**
     * Central-mode request for capability-1 phones. The packet callback is stored in the static
     * WiSeConnectibleOperation.CALL_BACK_DEVICE_STATUS_SCAN, which is how the connectible
     * operation reports back to deviceStatusScan. With no connected GATT the method scans for a
     * connectible device of the same network and sends the packet to it; with a connected GATT it
     * writes the packet straight through the service.
     */
    private WiSeMeshStatus operateDeviceThroughCentralMode(final WiSeDeviceStatusScanData data,
                                                           final WiSeDeviceOperationPacketCreator packetHandler,
                                                           final DeviceStatusScanCallback callBack) {
        WiSeConnectibleOperation.ConnectibleDeviceFound connectibleDeviceFound = new WiSeConnectibleOperation.ConnectibleDeviceFound() {

            @Override
            public void deviceFound(BluetoothDevice device, int macId, long networkId) {
                // The packet is built when the device is found, with the retryCount current at
                // that moment, and sent with a new 16-byte signature array.
                byte[] signature = new byte[16];
                // Get the status scan packet
                byte[] scanPacket = packetHandler.createDeviceStatusScanPacket(data, retryCount);
                doConnectibleOperation(device.getAddress(), data.getWiseNetworkInfo(), scanPacket, signature);

            }

            @Override
            public void noDeviceFound() {
                if (callBack != null) {
                    // 902 makes onStatusGetFailed set retryCount to the maximum, so an individual
                    // scan reports this failure without retrying.
                    callBack.onStatusGetFailed(902);
                }
            }
        };
        // Being static, a later central-mode request replaces this callback for all instances.
        WiSeConnectibleOperation.CALL_BACK_DEVICE_STATUS_SCAN = callBack;
        Logger.i(TAG, "Network Info 111111 >>>" + data.getWiseNetworkInfo());
        WiSeMeshStatus WiSeMeshStatus;

        if (WiSeConnectedGatt.getConnectedGatt() == null) {
            WiSeMeshStatus = startScanToFindConnectibleDevice(data, connectibleDeviceFound);
        } else if (WiSeConnectedGatt.getConnectedGatt() != null) {
            byte[] packet = packetHandler.createDeviceStatusScanPacket(data, retryCount);
            WiSeMeshStatus = doConnectedOperationWriting(data.getWiseNetworkInfo(), packet);
        } else {
            WiSeMeshStatus = new WiSeMeshStatus();
            WiSeMeshStatus.setStatusMessage("Unknown error.");
            WiSeMeshStatus.setStatusCode(ErrorHandler.UNKNOWN_ERROR);
        }

        return WiSeMeshStatus;
    }

    /**
     * Scans up to 10 seconds for an advertising device of the same network. Records of at least 32
     * bytes carry the network ID at indexes 25–26 and a device ID at 27–28. The first match stops
     * the scan and calls deviceFound. Scan failure and scan finish both call noDeviceFound. The
     * returned status only says the scan started.
     */
    private WiSeMeshStatus startScanToFindConnectibleDevice(
            final WiSeDeviceStatusScanData data,
            final WiSeConnectibleOperation.ConnectibleDeviceFound callBack) {
        WiSeBleScanner.BleScanCallback scanCallBack = new WiSeBleScanner.BleScanCallback() {

            @Override
            public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {

                if (scanRecord.length >= 32) {

                    byte[] netWorkIDReceived = new byte[2];

                    for (int i = 25; i <= 26; i++) {
                        netWorkIDReceived[i - 25] = scanRecord[i];
                    }
                    Logger.e(TAG, "Network ID >>>" + String.format("%02X", netWorkIDReceived[0]) + "||" + String.format("%02X", netWorkIDReceived[1]));
                    // Same masking as the status check (0x1F and 0x7F) on both sides, so only 12
                    // bits of network ID are compared.
                    netWorkIDReceived[0] = (byte) (netWorkIDReceived[0] & 0x1F);
                    netWorkIDReceived[1] = (byte) (netWorkIDReceived[1] & 0x7F);

                    // Network id checking
                    WiseNetworkInfo wiSeNetworkInfo = data.getWiseNetworkInfo();
                    byte[] networkId = ByteUtility.convertLongToByteArray(wiSeNetworkInfo.getNetworkId(), 2);
                    // Network id should be 5 bit
                    networkId[0] = (byte) (networkId[0] & 0x1F);
                    networkId[1] = (byte) (networkId[1] & 0x7F);

                    // Find the device ID of the connectible device
                    byte[] macIdData = new byte[2];
                    // The device ID is assembled with index 28 first, its top bit cleared, then
                    // index 27.
                    macIdData[0] = (byte) (scanRecord[28] & 0x7F);
                    macIdData[1] = scanRecord[27];

                    Logger.i(TAG, "Network ID >>>" + String.format("%02X", netWorkIDReceived[0]) + ":" + String.format("%02X", networkId[0]) + "||" + String.format("%02X", netWorkIDReceived[1]) + ":" + String.format("%02X", networkId[1]));
                    if (Arrays.equals(netWorkIDReceived, networkId)) {
                        // Stopping before the callback keeps a second matching advertisement from
                        // starting a second connectible operation.
                        mScanner.stopScan(this);
                        int connectibleDeviceFound = (int) ByteUtility.bytesToLong(macIdData);
                        // A negative conversion result is moved up by 256. Example: -3 becomes
                        // 253.
                        if (connectibleDeviceFound < 0) {
                            connectibleDeviceFound += 255 + 1;
                        }
                        Logger.d(TAG, "DEVICE GOT STOPPING SCAN STOPPING SCAN||" + System.currentTimeMillis());
                        callBack.deviceFound(device, connectibleDeviceFound, wiSeNetworkInfo.getNetworkId());
                    }

                }
            }

            @Override
            public void onScanStopped(long scanStoppedTime) {

            }

            @Override
            public void onScanFailure(int errorCode) {
                if (callBack != null) {
                    callBack.noDeviceFound();
                }
            }

            // A scan that reaches its period without a match also ends in noDeviceFound; a scan
            // that already matched was stopped earlier.
            @Override
            public void onScanFinished(long scanFinishedTime) {
                if (callBack != null) {
                    callBack.noDeviceFound();
                }

            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {

            }
        };
        // Perform BLE connectible operation
        if (mScanner != null) {
            // The period is set on the shared scanner right before starting, so it applies to this
            // scan regardless of earlier settings.
            mScanner.setScanPeriod(10000L);
            mScanner.startScan(scanCallBack);
        }


        WiSeMeshStatus WiSeMeshStatus = new WiSeMeshStatus();
        WiSeMeshStatus.setStatusMessage("Scanning to find out near by connectible device has been started.");
        return WiSeMeshStatus;
    }


    /**
     * This Api will perform the operation through a connectible device of the WiSe Mesh Network.
     *
     * @param macAddress - MAC address of the connectible device
     */

    protected int doConnectibleOperation(String macAddress, WiseNetworkInfo wiSeNetworkInfo, byte[] packet,
                                         byte[] signature) {

        // Starts WiSeCentralModeOperationServices with the network ID, packet, signature and
        // target MAC address, without acknowledgement. Android's startService returns null when
        // the service component cannot be found, which is reported as
        // SERVICE_NOT_DECLARED_FOR_CONNECTBALE_OPERATION; otherwise 0 is returned and the outcome
        // arrives through the static callback.
        int status = 0;
        WiSeCentralModeOperationServices connectibleServices = new WiSeCentralModeOperationServices();
        Intent connectibleIntentService = new Intent(mContext, connectibleServices.getClass());
        connectibleIntentService.putExtra("networkId",
                wiSeNetworkInfo.getNetworkId());
        connectibleIntentService.putExtra("operationPacket", packet);
        connectibleIntentService.putExtra("isWithAck", false);
        connectibleIntentService.putExtra("signature", signature);
        connectibleIntentService.putExtra("macaddress", macAddress);


        ComponentName cName;
        cName = mContext.startService(connectibleIntentService);
        if (cName == null) {
            status = ErrorHandler.SERVICE_NOT_DECLARED_FOR_CONNECTBALE_OPERATION;
            Logger.e(TAG, "IMPORTANT: Did you forget to declare the service class in AndroidManifest.xml ?\nplease add \n<service android:name=\"com.evrabex.wiseconnect.ble.WiSeCentralModeOperationServices\" />");
        }

        return status;
    }

    /**
     * Same service start as doConnectibleOperation but without MAC address or signature, for
     * writing over the already connected GATT; the result is wrapped in a WiSeMeshStatus instead
     * of an int code.
     */
    protected WiSeMeshStatus doConnectedOperationWriting(WiseNetworkInfo wiSeNetworkInfo, byte[] packetData) {

        WiSeMeshStatus WiSeMeshStatus;
        WiSeCentralModeOperationServices connectibleServices = new WiSeCentralModeOperationServices();
        Intent connectibleIntentService = new Intent(mContext, connectibleServices.getClass());
        connectibleIntentService.putExtra("networkId",
                wiSeNetworkInfo.getNetworkId());
        connectibleIntentService.putExtra("operationPacket", packetData);
        connectibleIntentService.putExtra("isWithAck", false);

        ComponentName cName;

        // A null component name means the service is not declared, and the status carries the
        // manifest hint as its message.
        cName = mContext.startService(connectibleIntentService);
        if (cName != null) {

            WiSeMeshStatus = new WiSeMeshStatus();
            WiSeMeshStatus
                    .setStatusMessage("Connectible operation has been started.");

        } else {

            WiSeMeshStatus = new WiSeMeshStatus();
            WiSeMeshStatus.setStatusCode(ErrorHandler.SERVICE_NOT_DECLARED_FOR_CONNECTBALE_OPERATION);
            WiSeMeshStatus
                    .setStatusMessage("IMPORTANT: Did you forget to declare the service class in AndroidManifest.xml ?\nplease add \n<service android:name=\"com.evrabex.wiseconnect.ble.WiSeCentralModeOperationServices\" />");

        }

        return WiSeMeshStatus;

    }
}
