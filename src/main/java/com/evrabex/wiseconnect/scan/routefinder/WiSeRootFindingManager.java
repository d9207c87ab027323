package com.evrabex.wiseconnect.scan.routefinder;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.ble.AdvertiseJunkData;
import com.evrabex.wiseconnect.scan.ScanSubscribers;
import com.evrabex.wiseconnect.scan.WiSeBleScannerService;
import com.evrabex.wiseconnect.scan.status.WiSeStatusHandler;
import com.evrabex.wiseconnect.utility.Base64Utility;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.MyStateHandler;
import com.evrabex.wiseconnect.utility.TimerUtility;
import com.evrabex.wiseconnect.utility.WiSeUtility;

import java.util.ArrayList;

/**
 * Class responsible to perform the root finding like ping
 */
public class WiSeRootFindingManager {

    /**
     * The scan subscriber is a shared singleton, so every manager built on it sees the same
     * subscriber list.
     */
    final String TAG = "WiSe SDK : WiSeStatusScanManager";
    ComponentName serviceInfo;
    Context mContext = null;
    //Scan subscriber class
    WiSeRootFindingScanSubscriber mScanSubscriber = null;
    //Intent for service
    Intent serviceIntent;
    /**
     * Broadcast intent
     **/
    Intent broadCastIntent;
    /**
     * Anonymous broadcast receiver class
     */
    BroadcastReceiver broadCastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {

                //Action to indicate the scan result intent is received from the scan subscriber.
                case "BleScanResult":
                    onScanResult(intent);
                    break;
                //Action to indicate the scan failure
                case "BleScanResultFailed":
                    // Defaults to 0 when the broadcast carries no error code.
                    int errorCode = intent.getIntExtra("errorCode", 0);
                    onScanFailure(errorCode);
                    break;
            }
        }
    };
    /**
     * Root finding time out
     */
    TimerUtility.WiSeTimerInterface timerCallBack;
    /**
     * Constructor
     *
     * @param context <ClientApplicationContext>
     */
    public WiSeRootFindingManager(Context context) {

        mContext = context;
        serviceIntent = new Intent(mContext, WiSeBleScannerService.class);
        // getInstance also replaces the subscriber's stored context with this one on every manager
        // construction.
        mScanSubscriber = WiSeRootFindingScanSubscriber.getInstance(mContext);
        timerCallBack = null;
        Logger.d(TAG, "STATUS SCAN TIMER INITIALIZED TO NULL.......");
    }

    /**
     * Cancel any old status scan subscriber, which hasn't notified / success for more than 1500 ms.
     *
     * @param scanSubscribersArrayList
     * @return removed array list
     */
    private synchronized ArrayList<ScanSubscribers> removeOldCallbacks(ArrayList<ScanSubscribers> scanSubscribersArrayList) {
        // Iterates a copy so that removing from the list passed in does not break the loop. That
        // list is changed in place and returned.
        long currentTimeStamp = System.currentTimeMillis();
        ArrayList<ScanSubscribers> subscribersSnapshot = new ArrayList<ScanSubscribers>();
        subscribersSnapshot.addAll(scanSubscribersArrayList);
        for (ScanSubscribers scanSubscribers : subscribersSnapshot) {
            if (scanSubscribers instanceof WiSeRootFindingScanSubscriber) {
                WiSeRootFindingScanSubscriber statusSubscriber = (WiSeRootFindingScanSubscriber) scanSubscribers;
                // Strictly more than 1500 ms. For example, a subscriber added at t=1000 is removed
                // at t=2600 (1600 ms) but kept at t=2500 (exactly 1500 ms).
                if ((currentTimeStamp - statusSubscriber.getSubscribedTime()) > 1500) {
                    Logger.e(TAG, "Removed an old call back||Removed an old call back||Removed an old call back : " + statusSubscriber.device.getDeviceName() + ":::::>>>" + (currentTimeStamp - statusSubscriber.getSubscribedTime()));
                    scanSubscribersArrayList.remove(statusSubscriber);
                } else
                    Logger.d(TAG, "Not removing call back||Removed an old call back||Removed an old call back : " + statusSubscriber.device.getDeviceName() + ":::::>>>" + (currentTimeStamp - statusSubscriber.getSubscribedTime()));
            }
        }

        return scanSubscribersArrayList;
    }

    /**
     * No of active scan for status scan
     *
     * @return count of active status scan
     */
    public int getNoOfActiveStatusScan() {
        ArrayList<ScanSubscribers> scanSubscribersArrayList = mScanSubscriber.getScanSubscribers();
        scanSubscribersArrayList = removeOldCallbacks(scanSubscribersArrayList);
        int scanCount = 0;

        for (ScanSubscribers scanSubscribers : scanSubscribersArrayList) {
            if (scanSubscribers instanceof WiSeRootFindingScanSubscriber) {
                WiSeRootFindingScanSubscriber statusSubscriber = (WiSeRootFindingScanSubscriber) scanSubscribers;
                // instanceof is false for null, so subscribers without a callback are not counted.
                if (statusSubscriber.mDeviceRootFindCallback instanceof WiSeRouteFindingCallback) {
                    scanCount++;
                    Logger.w(TAG, "Checking for active scan found active status scan its an instance of:" + statusSubscriber.device.getDeviceName());
                }
            }
        }
        return scanCount;
    }

    /**
     * Start the scan
     *
     * @param device
     * @param callBack
     * @return
     */
    public int startScan(WiSeMeshDevice device, WiSeRouteFindingCallback callBack) {

        int result;
        if (mContext != null) {
            result = mScanSubscriber.addToSubscriber(device, callBack);

            try {
                //Then we need to register the broadcast
                if (broadCastIntent != null)
                    mContext.unregisterReceiver(broadCastReceiver);
                broadCastIntent = null;
                // Registration errors are swallowed here, so the timeout timer below is still
                // started.
                IntentFilter filter = new IntentFilter("BleScanResult");
                filter.addAction("BleScanResultFailed");
                registerScanResultReceiver(filter);
                broadCastIntent = new Intent("BleScanResult");

            } catch (Exception e) {
                e.printStackTrace();
            }

            //Then we need to start timer
            startTimerToStopScan(device, callBack);
        } else {
            Logger.e(TAG, "IMPORTANT : WiSe SDK Initialization failed because of invalid context, Context should not be null");
            // With no context, nothing is subscribed and no timer runs; the caller only gets 106.
            result = 106;
        }
        return result;
    }

    /**
     * Registers the scan result receiver for broadcasts sent from within this application.
     *
     * @param filter
     */
    private void registerScanResultReceiver(IntentFilter filter) {
        WiSeUtility.registerReceiver(mContext, broadCastReceiver, filter);
    }

    /**
     * Timer starter for the status scan
     *
     * @param device
     * @param callBack
     */
    private void startTimerToStopScan(final WiSeMeshDevice device, final WiSeRouteFindingCallback callBack) {

        // The field holds only the most recent timer, so a later packet can stop only the timer of
        // the latest startScan.
        timerCallBack = new TimerUtility.WiSeTimerInterface() {

            @Override
            public void onTimerFinished() {
                //If timer finishes it will notify call back and remove it from subscription.

                Logger.e(TAG, "STATUS SCAN TIMED OUT||STATUS SCAN TIMED OUT||STATUS SCAN TIMED OUT||STATUS SCAN TIMED OUT||onTimerFinishedonTimerFinished");
                // Returns null if the subscription was already removed, so the timeout reports
                // failure at most once per subscription.
                ScanSubscribers scanSubscribers = mScanSubscriber.removeFromSubScribers(device, callBack);

                //A null result means the subscriber was already removed, so the callback has already been notified.
                if (scanSubscribers != null && scanSubscribers instanceof WiSeRootFindingScanSubscriber) {
                    WiSeRootFindingScanSubscriber statusScanSubscriber = (WiSeRootFindingScanSubscriber) scanSubscribers;
                    // The timeout is reported to the caller with error code 555.
                    onScanFailure(statusScanSubscriber, 555);
                }
            }

            @Override
            public void onTimerCancelled() {

            }
        };
        // The timeout is 500 + 300 = 800 ms.
        TimerUtility.startTimer(500 + 300, timerCallBack);
    }

    /**
     * No process of scan.
     *
     * @param errorCode
     */
    private void onScanFailure(int errorCode) {

        // Every root-finding subscriber is told of the failure, but none is removed from the list
        // here.
        ArrayList<ScanSubscribers> scanSubscribersArrayList = mScanSubscriber.getScanSubscribers();
        for (int i = 0; i < scanSubscribersArrayList.size(); i++) {
            ScanSubscribers scanSubscribers = scanSubscribersArrayList.get(i);
            if (scanSubscribers instanceof WiSeRootFindingScanSubscriber) {
                WiSeRootFindingScanSubscriber statusSubscriber = (WiSeRootFindingScanSubscriber) scanSubscribers;
                onScanFailure(statusSubscriber, errorCode);
            }
        }
    }

    /**
     * @param scanSubscribers
     * @param errorCode
     */
    private void onScanFailure(WiSeRootFindingScanSubscriber scanSubscribers, int errorCode) {

        //Notify the subscriber's callback about the failure.
        if (scanSubscribers.mDeviceRootFindCallback != null && scanSubscribers.mDeviceRootFindCallback instanceof WiSeRouteFindingCallback) {
            scanSubscribers.mDeviceRootFindCallback.onFailure(scanSubscribers.device, errorCode);
        }

        // unregisterReceiver throws if the receiver is not registered; any such error is ignored.
        try {
            //Then we need to unregister the broadcast
            if (broadCastIntent != null)
                mContext.unregisterReceiver(broadCastReceiver);
            broadCastIntent = null;

        } catch (Exception e) {

        }
    }

    /**
     * If scan results success
     *
     * @param intent
     */
    private void onScanResult(Intent intent) {
        try {
            int rssi = intent.getIntExtra("rssi", 0);
            String scanResultString = intent.getStringExtra("scanRecord");

            // A null string or a record shorter than 8 bytes throws here or at index 7. The whole
            // packet is then dropped silently by the catch below.
            byte[] scanRecord = Base64Utility.decodeFromBase64(scanResultString);
            final BluetoothDevice bluetoothDevice = intent.getParcelableExtra("device");
            ArrayList<ScanSubscribers> scanSubscribers = mScanSubscriber.getScanSubscribers();

            //Value 9 at index 7 marks a status packet.
            if (scanRecord[7] == 9)
                Logger.e(TAG, "STATUS PACKET RECEIVED ||STATUS PACKET RECEIVED ||STATUS PACKET RECEIVED ||" + scanRecord[7] + "<===");
            // The same decoded record is offered to each subscriber, and each one is parsed with
            // its own device.
            for (int i = 0; i < scanSubscribers.size(); i++) {

                ScanSubscribers scanSubscriber = scanSubscribers.get(i);
                if (scanSubscriber instanceof WiSeRootFindingScanSubscriber) {
                    WiSeRootFindingScanSubscriber statusSubscriber = (WiSeRootFindingScanSubscriber) scanSubscriber;

                    //We are first checking whether the call back isn't null then we are checking whether it is a WiSeRouteFindingCallback.
                    if (statusSubscriber.mDeviceRootFindCallback != null && statusSubscriber.mDeviceRootFindCallback instanceof WiSeRouteFindingCallback) {
                        //Parse the advertisement data for this subscriber.
                        doStatusResponseProcessingForDeviceStatus(scanRecord, statusSubscriber.device, statusSubscriber.mDeviceRootFindCallback);
                    }
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Process the status response
     *
     * @param result
     * @param device
     * @param mOperationCallback
     */
    protected void doStatusResponseProcessingForDeviceStatus(byte[] result, WiSeMeshDevice device, WiSeRouteFindingCallback mOperationCallback) {
        WiSeStatusHandler statusHander = new WiSeStatusHandler(device);//For getting particular device for which we perform an operation.
        byte[] resultArray = statusHander.processRootStatusScanData(result);// We are parsing the advertisement packet for extracting data by decryption.
        // A null result is a packet that is not this device's answer (another device, network or
        // format). It is skipped, so the subscription waits on for the answer or for its timeout.
        if (resultArray == null)
            return;

        MyStateHandler.setState(0);
        if (timerCallBack != null)//for safety we are checking whether the timer isn't null and we are cancelling it if not null.
        {
            TimerUtility.stopTimer(timerCallBack); // cancelling the status scan timer on advertisement packet received.
        }

        if (resultArray != null)// if result array is not null means we have successfully parsed the advertisement packet.
        {
            // Removed before onSuccess, so this subscription gets no further packets or timeout
            // failure.
            mScanSubscriber.removeFromSubScribers(device, mOperationCallback);
            Logger.i(TAG, "DEVICE OPERATED SUCCESSFULLY:+" + System.currentTimeMillis());
            if (mOperationCallback != null) { // checking whether the call back is not null.
                mOperationCallback.onSuccess(device, resultArray, System.currentTimeMillis()); // it will call for OPERATION_SUCCESS.
            }
        }
        AdvertiseJunkData.advertiseJunkData(mContext);
    }

}
