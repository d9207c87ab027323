/*
 * Keeps the shared list of beacon scan subscriptions, one entry per beacon id and callback pair,
 * and starts or stops the scanner service as the list fills and empties. The instance from
 * getInstance is only an entry point. addToSubscriber and removeFromSubScribers create or drop
 * separate entries that hold the beacon and callback. isSubScribed finds an entry by that pair.
 */
package com.evrabex.wiseconnect.scan.Beacons;

import android.content.Context;
import android.content.Intent;

import com.evrabex.wiseconnect.beacon.WiSeMeshBeacon;
import com.evrabex.wiseconnect.scan.ScanSubscribers;
import com.evrabex.wiseconnect.scan.WiSeBleScannerService;
import com.evrabex.wiseconnect.utility.Logger;

public class WiSeBeaconScanSubScriber extends ScanSubscribers {
    final String TAG = "WiSe SDK : SensorScanSubscriber";

    /**
     * Callback notified for this entry's beacon; it stays null on the singleton built by the
     * one-argument constructor.
     */
    public WiSeBeaconScanCallback mBeaconScanCallback =null;

    /**
     * Created on the first getInstance call; unlike the manager's instance, it is never cleared
     * here.
     */
    static WiSeBeaconScanSubScriber mInstance;

    WiSeBeaconScanCallback callBack;

    public WiSeBeaconScanSubScriber(Context context, long id, WiSeMeshBeacon beacon,WiSeBeaconScanCallback wiSeBeaconScanCallback ){
        super(context, id,beacon);

        mBeaconScanCallback=wiSeBeaconScanCallback;
    }

    public WiSeBeaconScanSubScriber(Context context) {
        super(context);
    }

    public static WiSeBeaconScanSubScriber getInstance(Context context) {
        // Each call overwrites the shared context, so new entries are built with the most recent
        // caller's context.
        mContext=context;

        if (serviceIntent == null) {
            serviceIntent = new Intent(mContext, WiSeBleScannerService.class);
        }

        if(mInstance==null){
            mInstance= new WiSeBeaconScanSubScriber(context);
        }

        return mInstance;

    }

   /**
    * Callbacks are compared with equals, with two nulls counting as equal, and beacons by id only.
    * Entries of other subscriber types or with a null beacon are skipped, and the first match or
    * null is returned.
    */
   private WiSeBeaconScanSubScriber isSubScribed(WiSeMeshBeacon meshBeacon,WiSeBeaconScanCallback wiSeBeaconScanCallback) {

        for (int i = 0; i < subscribersArrayList.size(); i++) {

            ScanSubscribers sub = subscribersArrayList.get(i);

            if (sub instanceof WiSeBeaconScanSubScriber){

                WiSeBeaconScanSubScriber sensorScanSubscriber = (WiSeBeaconScanSubScriber) sub;

                if (sub.beacon instanceof WiSeMeshBeacon) {
                    WiSeMeshBeacon sensor = sub.beacon;
                    if ( (sensorScanSubscriber.mBeaconScanCallback == null ? wiSeBeaconScanCallback == null : sensorScanSubscriber.mBeaconScanCallback.equals(wiSeBeaconScanCallback)) && sensor.getBeaconId() == meshBeacon.getBeaconId()) {
                        return sensorScanSubscriber;
                    }

                }

            }

        }

        return null;

    }


    /**
     * Remove client for scan call back
     * @param mMeshSensor beacon whose scan is to be stopped
     * @param wiSeSensorScanCallBack call back used when the scan was started
     * @return the removed subscriber, or null if none matched
     */
    public WiSeBeaconScanSubScriber removeFromSubScribers(WiSeMeshBeacon mMeshSensor,WiSeBeaconScanCallback wiSeSensorScanCallBack) {

        WiSeBeaconScanSubScriber subscriber = isSubScribed(mMeshSensor,wiSeSensorScanCallBack);

        if (subscriber != null) {

            subscribersArrayList.remove(subscriber);

            Logger.e(TAG, "Remove sensor scan subscriber ....Remove sensor scan subscriber ..Remove sensor  subscriber ..."+mMeshSensor.getBeaconId());

            // The service check runs before the callback fires, and onScanStopped goes only to the
            // callback passed in, so a null callback gets no notification.
            stopScanServiceIfListEmpty();
            if (wiSeSensorScanCallBack != null){

                wiSeSensorScanCallBack.onScanStopped();
            }

            return subscriber;

        } else {

            Logger.e(TAG, "You are not started any  scan for sensor with the call back you are provided. Please provided same call back you are used to start scan.");

            return null;

        }

    }
    public int addToSubscriber(WiSeMeshBeacon meshSensor, WiSeBeaconScanCallback wiSeSensorScanCallBack) {
        int status = 0;

        WiSeBeaconScanSubScriber scanSubscriber = isSubScribed(meshSensor, wiSeSensorScanCallBack);

        if (scanSubscriber == null) {

            // The entry id is the current time in milliseconds, so entries added within the same
            // millisecond share an id.
            WiSeBeaconScanSubScriber _scanSubscriber = new WiSeBeaconScanSubScriber(mContext,System.currentTimeMillis(),meshSensor,wiSeSensorScanCallBack);


            subscribersArrayList.add(_scanSubscriber);

            try {

                // A failure to start the service is printed and swallowed; the entry stays in the
                // list and the status is still 0.
                startScanServiceIfNotStarted();

            } catch (Exception exe) {
                exe.printStackTrace();
            }

            Logger.i(TAG, "Add sensor scan subscriber ....Add sensor scan subscriber ...Add sensor scan subscriber ...");
        } else {

            // 1111 marks a duplicate beacon id and callback pair; nothing is added and the service
            // is left as it is.
            status = 1111;

            Logger.e(TAG, "Sensor scan already subscribed....Sensor scan already subscribed....Sensor scan already subscribed....");
        }

        return status;
    }
}
