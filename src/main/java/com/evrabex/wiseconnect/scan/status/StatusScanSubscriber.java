/*
 * Keeps a list of status-scan subscriptions, each pairing a mesh device with a caller's callback,
 * and starts or stops the shared BLE scanner service as entries are added and removed. getInstance
 * stores the context and service intent in static state and returns a singleton with no device or
 * callback, through which addToSubscriber, removeFromSubscribers and getSubscriber can be called.
 * Each real subscription is a separate instance built with the public constructor. Lookups match
 * on callback equality plus device id, so one callback may subscribe for several devices.
 */
package com.evrabex.wiseconnect.scan.status;

import android.content.Context;
import android.content.Intent;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiSeRemoteOperationCallBack;
import com.evrabex.wiseconnect.devices.WiSeDeviceConfigurationCallback;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationCallBack;
import com.evrabex.wiseconnect.devices.WiSeDeviceStatusCallBack;
import com.evrabex.wiseconnect.devices.WiSeOperationListener;
import com.evrabex.wiseconnect.scan.ScanSubscribers;
import com.evrabex.wiseconnect.scan.WiSeBleScannerService;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.MeshBaseValidator;

public class StatusScanSubscriber<T> extends ScanSubscribers {

    final String TAG = "StatusScanSubscriber";


    public WiSeDeviceOperationCallBack mDeviceOperationCallback=null;
    public WiSeDeviceConfigurationCallback mDeviceConfigurationCallback=null;

    public WiSeOperationListener mOperationListener;
    public WiSeRemoteOperationCallBack mRemoteOperationCallback=null;
    public WiSeDeviceStatusCallBack mDeviceStatusScanCallBack=null;
    public WiSeAdvancedOperationCallback mAdvancedStatusScanCallback=null;

    /**
     * Holds the callback in its original type. isSubScribed compares subscriptions through this
     * field with equals, so it is set even when none of the typed fields above match.
     */
    public T mGenericCallback=null;


    /**
     * Used by getInstance. The singleton it builds carries no device, session or callback.
     */
    private StatusScanSubscriber(Context context){
        super(context);
    }

    /**
     * addToSubscriber passes the current time as the session id. At most one typed field is
     * filled, chosen by the first instanceof test that passes in the order below, so a callback
     * implementing both WiSeOperationListener and another interface is reachable only as the
     * listener.
     */
    public StatusScanSubscriber(Context context, long sessionId, WiSeMeshDevice device, T callBack, int operationType){
        super(context,sessionId,device,operationType);
        setScanCallback(callBack);
        mGenericCallback=callBack;

        if (callBack instanceof WiSeOperationListener) {
            mOperationListener = (WiSeOperationListener) callBack;
        } else if (callBack instanceof WiSeDeviceConfigurationCallback) {
            mDeviceConfigurationCallback = (WiSeDeviceConfigurationCallback) callBack;
        } else if (callBack instanceof WiSeRemoteOperationCallBack) {
            mRemoteOperationCallback = (WiSeRemoteOperationCallBack) callBack;
        } else if (callBack instanceof WiSeDeviceStatusCallBack) {
            mDeviceStatusScanCallBack = (WiSeDeviceStatusCallBack) callBack;
        } else if (callBack instanceof WiSeAdvancedOperationCallback) {
            mAdvancedStatusScanCallback = (WiSeAdvancedOperationCallback) callBack;
        }
    }


    static StatusScanSubscriber mInstance;

    /**
     * Should run before addToSubscriber, since that method builds subscribers with the static
     * context set here. Every call overwrites the context, while the intent is created only once,
     * against the first context seen.
     */
    public static StatusScanSubscriber getInstance(Context context){
        mContext=context;

        if(serviceIntent==null)
            serviceIntent=new Intent(mContext, WiSeBleScannerService.class);

        if(mInstance==null)
            mInstance=new StatusScanSubscriber(context);

        return mInstance;
    }


    /**
     * Returns the new or existing subscription, or null for a null device. A new entry triggers a
     * start of the scanner service, and a failure there is only printed. A repeat request instead
     * restarts the scan and keeps the existing entry. The lookup returns null for an invalid
     * device id, so such a device gets a fresh entry on every call.
     */
    public ScanSubscribers addToSubscriber(WiSeMeshDevice device, T callBack, int scanType) {
        if(device==null)
            return null;
        ScanSubscribers subscribeNew= isSubScribed(device,callBack);

        if(subscribeNew==null){
            ScanSubscribers subscriber=new StatusScanSubscriber<T>(mContext,System.currentTimeMillis(),device,callBack,scanType);
            subscribersArrayList.add(subscriber);

            try {
                startScanServiceIfNotStarted();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Logger.i(TAG,"addToSubscriber(): Added new status scan subscriber device named==>"+device.getDeviceName());
            subscribeNew=subscriber;
        }else {
            doScanRestart();
            if(subscribeNew.device!=null) {
                Logger.e(TAG,"addToSubscriber():Ble Scanner already subscribed for the device ==>" + subscribeNew.device.getDeviceName() + ": Has scanning expired ? " + hasScanningExpired());
            }
        }
        return subscribeNew;
    }


    /**
     * Removes only the first entry matching both device and callback, then asks for the scanner
     * service to stop after a delay. The callback must equal the one used to subscribe. Returns
     * the removed entry, or null when nothing matched.
     */
    public ScanSubscribers removeFromSubscribers(WiSeMeshDevice device, T callBack) {
        ScanSubscribers subscriber=isSubScribed(device,callBack);

        if(subscriber!=null){
            subscribersArrayList.remove(subscriber);
            Logger.e(TAG,"removeFromSubscribers() : Remove status scan subscriber WiSeDeviceOperationCallBack....Remove status scan subscriber WiSeDeviceOperationCallBack..Remove status  subscriber WiSeDeviceOperationCallBack..."+device.getDeviceName());
            stopScanServiceAfterDelay(true);
        }else{
            Logger.e(TAG,"removeFromSubscribers() : You are not started any  scan for "+"STATUS SCAN"+" with the call back you are provided. Please provided same call back you are used to start scan.");
        }
        return subscriber;
    }

    /**
     * Read-only lookup with the same matching rules as removal.
     */
    public ScanSubscribers getSubscriber(WiSeMeshDevice device, T callBack) {
        return isSubScribed(device,callBack);
    }

    /**
     * Method to check whether the current scan is same as the new request
     */
    private ScanSubscribers isSubScribed(WiSeMeshDevice device, T callBack) {
        ScanSubscribers subscribedScanner=null;
        //Only look up subscribers for a device with a valid mesh id
        if (device != null && MeshBaseValidator.isValidDeviceId(device.getDeviceId())) {

            // Linear search where the first match wins, so later duplicates are never returned.
            for(int cnt=0;cnt<subscribersArrayList.size();cnt++){
                ScanSubscribers subscribers=subscribersArrayList.get(cnt);
                if(subscribers!=null && subscribers instanceof StatusScanSubscriber) {
                    StatusScanSubscriber subscriber=(StatusScanSubscriber)subscribers;
                    // Both conditions are needed because one callback may subscribe for several
                    // devices and one device may have several callbacks.
                    if(subscriber.mGenericCallback!=null && subscriber.mGenericCallback.equals(callBack) && subscribers.device.getDeviceId()==device.getDeviceId()){
                        subscribedScanner=subscribers;
                        break;
                    }
                }
            }
        } else {
            Logger.e(TAG, "Invalid WiSe Device Mesh Id, It should be an integer  in between 1 - 4096 and any byte of that integer should not be 0,127,128 or 255");
        }
        return subscribedScanner;
    }
}
