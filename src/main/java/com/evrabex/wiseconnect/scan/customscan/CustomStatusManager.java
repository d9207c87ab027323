/*
 * Runs custom status scans for mesh devices. startScan adds a device and callback pair to the
 * shared CustomScanSubScriber and registers a receiver for "BleScanResult" broadcasts. Each
 * broadcast's Base64 record is decoded and passed, once per custom subscriber, to a new
 * CustomStatusHandler, which decrypts it and calls that subscriber's callback.
 * startTimerToStopScan removes the pair and unregisters the receiver. broadCastIntent is non-null
 * only while the receiver is registered, so both methods check it before unregistering.
 */
package com.evrabex.wiseconnect.scan.customscan;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.scan.ScanSubscribers;
import com.evrabex.wiseconnect.scan.WiSeBleScannerService;
import com.evrabex.wiseconnect.utility.Base64Utility;
import com.evrabex.wiseconnect.utility.ErrorHandler;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.TimerUtility;
import com.evrabex.wiseconnect.utility.WiSeUtility;

import java.util.ArrayList;

public class CustomStatusManager {

     final String TAG = "WiSe SDK : WiSeStatusScanManager";
    ComponentName serviceInfo;
    Context mContext;
    Intent serviceIntent;
    Intent broadCastIntent;
    /**
     * This comes from CustomScanSubScriber.getInstance, so every manager in the process works on
     * the same subscriber object and list.
     */
    CustomScanSubScriber mScanSubscriber;
    TimerUtility.WiSeTimerInterface timerCallBack;


    public CustomStatusManager(Context ctx) {
        mContext = ctx;
        serviceIntent = new Intent(ctx, WiSeBleScannerService.class);
        mScanSubscriber = CustomScanSubScriber.getInstance(mContext);
        timerCallBack = null;
        Logger.d(TAG, "STATUS SCAN TIMER INITIALIZED TO NULL.......");
    }

    /**
     * This method will be called to start scan on a context
     *
     */
    public int startScan(final WiSeMeshDevice device, final WiSeCustomScanCallBack callBack) {
        if (mContext != null) {
            // The result is 0 for a new pair. It is 1111 when the pair already exists, and also
            // for an invalid device id, because addToSubscriber maps every non-minus-one lookup
            // result to 1111. The receiver is registered whatever the status.
            int status = mScanSubscriber.addToSubscriber(device, callBack);
            try {
                // Any earlier registration is dropped first, so repeated starts leave the receiver
                // registered only once.
                if (broadCastIntent != null) {
                    mContext.unregisterReceiver(broadCastReceiver);
                    broadCastIntent = null;
                    }
                WiSeUtility.registerReceiver(mContext, broadCastReceiver, new IntentFilter("BleScanResult"));
                // This intent is never sent; it only marks that the receiver is registered.
                broadCastIntent = new Intent("BleScanResult");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return status;
        } else {
            Logger.e(TAG, "IMPORTANT : WiSe SDK Initialization failed because of invalid context, Context should not be null");
        }
        // Reached only when the context is null; nothing is subscribed or registered.
        return ErrorHandler.INVALID_CONTEXT;
    }

    /**
     * Despite the name, no timer is started: the pair is removed at once, which also stops the
     * scan service through removeFromSubScribers.
     */
    public void startTimerToStopScan(WiSeMeshDevice device, WiSeCustomScanCallBack callBack) {
        Logger.e(TAG, "STATUS SCAN TIMED OUT||" +
                "STATUS SCAN TIMED OUT||" +
                "STATUS SCAN TIMED OUT||" +
                "STATUS SCAN TIMED OUT||" +
                "onTimerFinishedonTimerFinished");
        // The result is ignored; an unmatched pair only logs an error.
        mScanSubscriber.removeFromSubScribers(device, callBack);
        try {
            if (broadCastIntent != null) {
                mContext.unregisterReceiver(broadCastReceiver);
                broadCastIntent = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the scan result broadcasts and forwards them to onScanResult
     */
    BroadcastReceiver broadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "BleScanResult":
                    onScanResult(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Passes the decoded scan record to every custom scan subscriber.
     *
     * @param intent
     */
    private void onScanResult(Intent intent) {

        int rssi = intent.getIntExtra("rssi", 0);
        String bas64ScanResult = intent.getStringExtra("scanRecord");
        // A record that fails to decode gives null and is dropped below.
        byte[] scanRecord = Base64Utility.decodeFromBase64(bas64ScanResult);
        final BluetoothDevice device = intent.getParcelableExtra("device");
        if (scanRecord == null) {
            return;
        }

        ArrayList<ScanSubscribers> mScanSubscribers = mScanSubscriber.getScanSubscribers();

        for (int indexToAccessScanSubScriber = 0; indexToAccessScanSubScriber < mScanSubscribers.size();
             indexToAccessScanSubScriber++) {

            ScanSubscribers subscribersScan = mScanSubscribers.get(indexToAccessScanSubScriber);

            // The shared list can hold other ScanSubscribers types; only custom subscribers with a
            // callback get the record.
            if (subscribersScan instanceof CustomScanSubScriber) {
                CustomScanSubScriber subscribers = (CustomScanSubScriber) subscribersScan;
                if (subscribers != null && subscribers.mWiSeCustomScanCallBack != null) {
                    if (subscribers.mWiSeCustomScanCallBack instanceof WiSeCustomScanCallBack) {
                        // Every custom subscriber sees the same record. Filtering by network id
                        // and source id happens per subscriber device in the handler.
                        doLocalOperationResponseProcessing(scanRecord, subscribers.device, subscribers.mWiSeCustomScanCallBack);
                    }

                }
            }
        }

    }

    /**
     * This method handles the response received from wise device
     *
     */
    protected void doLocalOperationResponseProcessing(
            byte[] scanedData, WiSeMeshDevice device, WiSeCustomScanCallBack mOperationCallback
    ) {
           // A new handler is built for each record and subscriber, so it reads the device's
           // current network info. The callback fires only for records of at least 32 bytes with
           // packet format 20, a matching network id and source id, and a valid CRC. It then gets
           // decrypted bytes 9 to 15.
           CustomStatusHandler statusHandler = new CustomStatusHandler(mContext, device);
           statusHandler.processOperationStatusScanData(scanedData, mOperationCallback);
    }
}
