/*
 * Relays scanner-service broadcasts to registered thermometer callbacks. startScan adds a callback
 * to the shared ThermometerScanSubscriber and registers one receiver for the result, failure and
 * finished actions. The receiver sends each broadcast to a handler that walks the shared
 * subscriber list and calls only ThermometerScanCallBack callbacks. Result records are decoded
 * from Base64 and forwarded only when they pass a length and marker-byte check, with the sequence
 * number and payload taken from fixed offsets. stopScan removes a callback and, once no
 * thermometer callbacks remain, drops the singleton and unregisters the receiver.
 */
package com.evrabex.wiseconnect.scan.thermometer;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evrabex.wiseconnect.scan.ScanSubscribers;
import com.evrabex.wiseconnect.utility.Base64Utility;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.WiSeUtility;

import java.util.ArrayList;
import java.util.Arrays;

public class ThermometerScanManager implements ThermometerScanInterface {

    final String TAG = "WiSe SDK : WiSeSensorScanManager";


    private static ThermometerScanManager sensorScanManager = null;
    Context mContext;
    ComponentName serviceInfo;
    ThermometerScanSubscriber mScanSubscriber;
    /**
     * Overwritten with each accepted record's sequence number; starts at -1.
     */
    long prevSequencNumber = -1;


    public ThermometerScanManager(Context ctx) {
        mContext = ctx;
        mScanSubscriber = ThermometerScanSubscriber.getInstance(mContext);
    }

    /**
     * A new manager is built only for a non-null context; an existing one is returned even for a
     * null context, and null is returned when there is neither.
     */
    public static ThermometerScanManager getInstance(Context context) {

            if (context != null && sensorScanManager == null) {
                sensorScanManager = new ThermometerScanManager(context);
                return sensorScanManager;

            } else if (sensorScanManager != null)
                return sensorScanManager;
            else {
                if (sensorScanManager != null) {
                    return sensorScanManager;
                } else {
                    return null;
                }
            }
    }


    @Override
    public int startScan(ThermometerScanCallBack callBack) {
        int errCode ;
        // With no context nothing is registered and 106 is returned.
        if (mContext != null) {
            mScanSubscriber.addToSubscriber(callBack);
            try {
                IntentFilter filter = new IntentFilter("BleScanResult");
                filter.addAction("BleScanResultFailed");
                filter.addAction("BleScanFinished");
                // The receiver is registered again on every startScan call; failures are only
                // printed and 0 is still returned.
                WiSeUtility.registerReceiver(mContext, broadCastReceiver, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            errCode = 0;
        } else {
            Logger.e(TAG,
                    "IMPORTANT : WiSe SDK Initialization failed because of invalid context, Context should not be null");
            errCode = 106;

        }
        return errCode;
    }



    @Override
    public int stopScan(ThermometerScanCallBack callBack) {
        int errCode ;

        if (mContext != null) {
            mScanSubscriber.removeFromSubscribers(callBack);
            // The list is shared with every other scan, so only thermometer call backs count here.
            ArrayList<ScanSubscribers> scanSubscribers = mScanSubscriber.getScanSubscribers();
            boolean othersLeft = false;
            // OR-accumulates over all remaining entries, so a single remaining thermometer
            // callback keeps the receiver registered.
            for (int i = 0; i < scanSubscribers.size(); i++) {
                othersLeft |= scanSubscribers.get(i).getScanCallback() instanceof ThermometerScanCallBack;
            }
            if (!othersLeft) {
                // Clearing the singleton makes the next getInstance build a fresh manager with its
                // own receiver.
                sensorScanManager = null;
                try {
                    // Unregistering a receiver that is not registered throws
                    // IllegalArgumentException, which is swallowed here.
                    mContext.unregisterReceiver(broadCastReceiver);
                } catch (Exception e) {
                }
            }

            // The callback is told the scan stopped whether or not it was actually registered.
            if (callBack != null) {
                callBack.onScanStopped();
            }
            errCode = 0;
        }
        else
            errCode =   106;

        return errCode;
    }

    /**
     * onScanFinished will trigger when ble scan is finished
     * Will notify the subscribers call back that the scan is finished
     */
    private void onScanFinished(Intent intent) {
        // Every entry whose callback is a ThermometerScanCallBack gets onScanStopped with the
        // current time, whatever the entry's own class.
        ArrayList<ScanSubscribers> scanSubscribers = mScanSubscriber.getScanSubscribers();
        ScanSubscribers scanSubscriber;
        for (int i = 0; i < scanSubscribers.size(); i++) {
            scanSubscriber = scanSubscribers.get(i);
            if (scanSubscriber.getScanCallback() != null)
                if (scanSubscriber.getScanCallback() instanceof ThermometerScanCallBack) {

                    ((ThermometerScanCallBack) scanSubscriber.getScanCallback())
                            .onScanStopped(System.currentTimeMillis());
                }

        }
    }

    /**
     * onScanFailure will trigger when there is a scanning error
     * Will notify the subscribers call back
     */
    private void onScanFailure(Intent intent) {
        // A failure broadcast without an errorCode extra is reported as 0.
        int errorCode = intent.getIntExtra("errorCode", 0);
        ArrayList<ScanSubscribers> scanSubscribers = mScanSubscriber.getScanSubscribers();
        ScanSubscribers scanSubscriber;
        for (int i = 0; i < scanSubscribers.size(); i++) {
            scanSubscriber = scanSubscribers.get(i);
            if (scanSubscriber.getScanCallback() != null)
                if (scanSubscriber.getScanCallback() instanceof ThermometerScanCallBack) {
                    ((ThermometerScanCallBack) scanSubscriber.getScanCallback()).onScanFailed(errorCode);
                }

        }

    }

    /**
     * onScanResult will trigger when receives a valid scan result from Scan intent service
     * Will notify the subscribers call back
     */
    private void onScanResult(Intent intent) {

        int rssi = intent.getIntExtra("rssi", 0);
        String bas64ScanResult = intent.getStringExtra("scanRecord");
        // The record travels as a Base64 string extra and is decoded back to raw bytes here.
        byte[] scanRecord = Base64Utility.decodeFromBase64(bas64ScanResult);
        BluetoothDevice device = intent.getParcelableExtra("device");

        ArrayList<ScanSubscribers> scanSubscribers = mScanSubscriber.getScanSubscribers();
        ScanSubscribers scanSubscriber;
        for (int i = 0; i < scanSubscribers.size(); i++) {
            scanSubscriber = scanSubscribers.get(i);
            // Unlike the finished and failure handlers, results also require the entry itself to
            // be a ThermometerScanSubscriber.
            if (scanSubscriber instanceof ThermometerScanSubscriber) {
                if (((ThermometerScanSubscriber) scanSubscriber).getScanCallback() != null) {
                    if (((ThermometerScanSubscriber) scanSubscriber).getScanCallback() instanceof
                            ThermometerScanCallBack) {

                            // A record shorter than 31 bytes, or whose byte at index 7 differs, is
                            // dropped without notice; the check and parsing repeat for each
                            // matching entry.
                            if (scanRecord != null && scanRecord.length >= 31 && scanRecord[7] == 0x25) {

                                // Takes the two bytes at indexes 8 and 9; the byte at index 10 is
                                // skipped.
                                byte[] seq = Arrays.copyOfRange(scanRecord, 8, 10);
                                long sequenceNumber = ByteUtility.bytesToLong(seq);

                                prevSequencNumber = sequenceNumber;
                                ThermometerScanResult scanResult = new ThermometerScanResult(device,
                                        scanRecord, null, rssi, System.currentTimeMillis());
                                // The payload is the 20 bytes at indexes 11 to 30, so bytes beyond
                                // index 30 in a longer record are not included.
                                byte[] data = Arrays.copyOfRange(scanRecord, 11, 31);
                                scanResult.setScanData(data);
                                scanResult.setSequenceNumber(sequenceNumber);
                                ((ThermometerScanCallBack) scanSubscriber.getScanCallback())
                                        .onScanResult(scanResult);
                            }
                    }

                }
            }
        }

    }

    BroadcastReceiver broadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                String action = intent.getAction();

                // Actions other than these three fall through and are ignored.
                switch (action) {
                    case "BleScanResult":
                        onScanResult(intent);
                        break;

                    case "BleScanResultFailed":
                        onScanFailure(intent);
                        break;

                    case "BleScanFinished":
                        onScanFinished(intent);
                        break;
                }

            }
        }
    };
}
