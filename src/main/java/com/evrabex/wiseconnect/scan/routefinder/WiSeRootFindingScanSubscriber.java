/*
 * Keeps the pending route-finding subscriptions, each pairing a mesh device with a callback, and
 * starts or stops the BLE scan service as entries are added or removed. getInstance fills the
 * context and service intent inherited from ScanSubscribers and returns one shared instance. The
 * manager calls addToSubscriber and removeFromSubScribers on that instance, and both find entries
 * by device id and callback through isSubScribed.
 */
package com.evrabex.wiseconnect.scan.routefinder;

import android.content.Context;
import android.content.Intent;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.scan.ScanSubscribers;
import com.evrabex.wiseconnect.scan.WiSeBleScannerService;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.MeshBaseValidator;

public class WiSeRootFindingScanSubscriber extends ScanSubscribers {

    final String TAG = "StatusScanSubscriber";
    /**
     * Only the four-argument constructor sets this, so it stays null in the shared instance built
     * by the private constructor.
     */
    public WiSeRouteFindingCallback mDeviceRootFindCallback = null;
    static WiSeRootFindingScanSubscriber mInstance;

    private WiSeRootFindingScanSubscriber(Context context) {
        super(context);
    }

    /**
     * scanStartTime is the subscription moment; the manager's removeOldCallbacks reads it through
     * getSubscribedTime and drops entries older than 1500 ms.
     */
    public WiSeRootFindingScanSubscriber(Context context, long scanStartTime, WiSeMeshDevice device, WiSeRouteFindingCallback callBack) {
        super(context, scanStartTime, device, 0);
        mDeviceRootFindCallback = callBack;
    }

    /**
     * Each call replaces the shared context with the given one, even when the instance already
     * exists, but the service intent is built only once.
     */
    public static WiSeRootFindingScanSubscriber getInstance(Context context) {

        mContext = context;
        if (serviceIntent == null)
            serviceIntent = new Intent(mContext, WiSeBleScannerService.class);
        if (mInstance == null)
            mInstance = new WiSeRootFindingScanSubscriber(context);
        return mInstance;
    }

    public int addToSubscriber(WiSeMeshDevice device, WiSeRouteFindingCallback callback) {

        int scanIndex = isSubScribed(device, callback);
        int result = 0;
        // isSubScribed returns 3003 for an invalid device, which is not -1, so an invalid device
        // also takes the else branch and returns 1111.
        if (scanIndex == -1) {
            WiSeRootFindingScanSubscriber scanSubscribers = new WiSeRootFindingScanSubscriber(mContext, System.currentTimeMillis(), device, callback);
            //then we need to add that to the array list.
            subscribersArrayList.add(scanSubscribers);

            //Start the scan service if it isn't running yet.
            try {
                // A failure to start the service is only printed; the entry stays in the list and
                // the result is still 0.
                startScanServiceIfNotStarted();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.i(TAG, "Add status scan subscriber ....Add status scan subscriber ...Add status scan subscriber ..." + device.getDeviceName() + ":::" + subscribersArrayList.size());

        } else {
            Logger.e(TAG, "Ble Scanner already subscribed....Ble Scanner already subscribed....Ble Scanner already subscribed...." + scanIndex);
            result = 1111;
        }
        return result;
    }

    //Removes the subscriber from the list and stops the scan service.
    public ScanSubscribers removeFromSubScribers(WiSeMeshDevice device, WiSeRouteFindingCallback callback) {

        int scanIndex = isSubScribed(device, callback);
        ScanSubscribers subscribers;
        // 3003 is an error code, not a list index, so it must be excluded before calling remove.
        if (scanIndex != -1 && scanIndex != 3003) {
            subscribers = subscribersArrayList.remove(scanIndex);

            Logger.e(TAG, "Remove status scan subscriber WiSeRemoteOperationCallBack....Remove status scan subscriber WiSeRemoteOperationCallBack..Remove status  subscriber WiSeRemoteOperationCallBack..." + device.getDeviceId());

            // Called on every successful removal, whatever entries remain in the list.
            stopScanService();
        } else {
            subscribers = null;
            Logger.e(TAG, "You are not started any  scan for STATUS SCAN with the call back you are provided. Please provided same call back you are used to start scan.");
        }
        return subscribers;
    }

    private int isSubScribed(WiSeMeshDevice device, WiSeRouteFindingCallback callback) {

        int result = -1;
        if (device == null || !MeshBaseValidator.isValidDeviceId(device.getDeviceId())){
            result = 3003;
            Logger.e(TAG, "Invalid WiSe Device Mesh Id, It should be an integer  in between 1 - 4096 and any byte of that integer should not be 0,127,128 or 255");
        }
        else
            for (int i = 0; i < subscribersArrayList.size(); i++)
            {
                ScanSubscribers scanSubscriber = subscribersArrayList.get(i);
                if (scanSubscriber instanceof WiSeRootFindingScanSubscriber)
                {
                    WiSeRootFindingScanSubscriber statusSubscriber = (WiSeRootFindingScanSubscriber) scanSubscriber;
                    // Both callbacks must be non-null, so a null callback never matches and each
                    // such add creates a new entry. With device id 5 already subscribed with
                    // callback c at index 0, a second add with id 5 and c returns 0, giving 1111.
                    if ((statusSubscriber.mDeviceRootFindCallback != null && callback != null && statusSubscriber.mDeviceRootFindCallback.equals(callback)) && scanSubscriber.device.getDeviceId() == device.getDeviceId())
                    {
                        result = i;
                        break;
                    }
                }
            }
        return result;
    }
}
