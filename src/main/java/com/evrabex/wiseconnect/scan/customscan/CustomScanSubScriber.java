package com.evrabex.wiseconnect.scan.customscan;

import android.content.Context;
import android.content.Intent;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.scan.ScanSubscribers;
import com.evrabex.wiseconnect.scan.WiSeBleScannerService;
import com.evrabex.wiseconnect.utility.ErrorHandler;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.MeshBaseValidator;

/**
 * This class is useful to filter duplicate subscriptions of ScanResult callback
 * in case of User miss use filter duplicate callbacks in case of user give same call back more then
 * one time
 */

public class CustomScanSubScriber extends ScanSubscribers {

     final String TAG = "CustomScanSubScriber";
    public WiSeCustomScanCallBack mWiSeCustomScanCallBack;

    private CustomScanSubScriber(Context ctx) {
        super(ctx);
    }

    /**
     * Constructor for one subscription entry: it stores the start time, the device and the
     * callback. The shared instance from getInstance only manages the list of these entries.
     */
    public CustomScanSubScriber(Context ctx, long startTime, WiSeMeshDevice device, WiSeCustomScanCallBack operationCallBack) {
        super(ctx, startTime, device, 0);
        mWiSeCustomScanCallBack = operationCallBack;
    }

    static CustomScanSubScriber mInstance;

    public static CustomScanSubScriber getInstance(Context ctx) {
        mContext = ctx;
        if (serviceIntent == null) {
            serviceIntent = new Intent(mContext, WiSeBleScannerService.class);
        }
        if (mInstance == null) {
            mInstance = new CustomScanSubScriber(ctx);
        }
        return mInstance;
    }

    /**
     * Returns 0 when a new entry is added and 1111 otherwise. An invalid or null device also gives
     * 1111, because isSubScribed then returns 3003, which is not -1.
     */
    public int addToSubscriber(WiSeMeshDevice device, WiSeCustomScanCallBack callBack) {
        int isAddedSuccessfully = -1;
        int subscribedIndex = isSubScribed(device, callBack);

        if (subscribedIndex == -1) {
            isAddedSuccessfully = 0;
            subscribersArrayList.add(new CustomScanSubScriber(mContext, System.currentTimeMillis(), device, callBack));
            // A failure to start the scan service is only printed. The entry stays in the list and
            // 0 is still returned.
            try {
                startScanServiceIfNotStarted();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.i(TAG, "Add status scan subscriber ....Add status scan subscriber ...Add status scan subscriber ..." + device.getDeviceName());
        } else {
            Logger.e(TAG, "Ble Scanner already subscribed....Ble Scanner already subscribed....Ble Scanner already subscribed...." + subscribedIndex);
            isAddedSuccessfully = 1111;
        }
        return isAddedSuccessfully;
    }

    /**
     * Removes the subscription registered for the given device and callback and stops the scan service.
     * The callback has to be the same one that was used to start the scan.
     *
     * @return the removed subscriber, or null if no matching subscription exists.
     */
    public ScanSubscribers removeFromSubScribers(WiSeMeshDevice device, WiSeCustomScanCallBack callBack) {
        int mArrayIndex = -1;
        mArrayIndex = isSubScribed(device, callBack);
        ScanSubscribers scanSubscribers = null;
        // 3003 is the invalid device status, not a list index
        if (mArrayIndex != -1 && mArrayIndex != 3003) {
            // The entry is removed by position, so the index must come from isSubScribed on the
            // current list with no change in between.
            scanSubscribers = subscribersArrayList.remove(mArrayIndex);
            Logger.e(TAG, "Remove status scan subscriber WiSeDeviceOperationCallBack" +
                    "....Remove status scan subscriber WiSeDeviceOperationCallBack" +
                    "..Remove status  subscriber WiSeDeviceOperationCallBack..." + device.getDeviceName());
            stopScanService();
        } else {
            Logger.e(TAG,
                    "You are not started any  scan for STATUS SCAN with the call back you are provided." +
                            " Please provided same call back you are used to start scan.");
        }
        return scanSubscribers;
    }

    /**
     * This method is useful to check whether user has already subscribed to a callback with WiSeCallbackListener
     *
     * @param cb assigned User WiSe Callback Listener
     * @return index of the matching subscriber, -1 if there is none, or 3003 if the device is invalid
     */
    private int isSubScribed(WiSeMeshDevice device, WiSeCustomScanCallBack cb) {
        int status = (-1);

        if (device != null && MeshBaseValidator.isValidDeviceId(device.getDeviceId())) {
            for (int i = 0; i < subscribersArrayList.size(); i++) {
                ScanSubscribers scanSubScriber = subscribersArrayList.get(i);
                if (scanSubScriber instanceof CustomScanSubScriber) {
                    CustomScanSubScriber customScanSubScriber = (CustomScanSubScriber) scanSubScriber;

                    if (
                            customScanSubScriber != null
                                    && customScanSubScriber.mWiSeCustomScanCallBack != null
                                    && (cb != null) && (customScanSubScriber.mWiSeCustomScanCallBack).equals(cb)
                                    && (scanSubScriber.device.getDeviceId() == device.getDeviceId())) {
                        status = i;
                        // The first match is returned. addToSubscriber refuses duplicates, so at
                        // most one entry matches.
                        break;
                    }
                }
            }
        } else {
            status = ErrorHandler.INVALID_WISE_DEVICE_ID;
            Logger.e(TAG, "Invalid WiSe Device Mesh Id, It should be an integer " +
                    " in between 1 - 4096 and any byte of that integer should not be 0,127,128 or 255");
        }
        return status;
    }
}
