/*
 * Prepares a request linking beacons already added to the library to a device listen association.
 * Either setBeacon overload stores the beacons and checks at once that the list is non-empty and
 * that each beacon has a mesh id. validateRequest repeats that check and adds the token and phone
 * id from the base request. Both return 0 on success and 601 on any failure.
 */
package com.jaldevex.cloud.beacon.devicelisten.set;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

import java.util.ArrayList;

public class WiseCloudSetBeaconAlreadyAddedListenRequest extends WiSeCloudRequest {

    private static String TAG = "WiseCloudSetBeaconAlreadyAddedListenRequest";

    public WiseCloudSetBeaconAlreadyAddedListenRequest() {
    }

    /**
     * Beacon information.
     */
    public WiseCloudBeacon wiseCloudBeacon;

    /**
     * Public and starting empty, so code can change it directly without going through validation.
     */
    public ArrayList<WiseCloudBeacon> wiseCloudBeaconArrayList = new ArrayList<WiseCloudBeacon>();

    public ArrayList<WiseCloudBeacon> getWiseCloudBeaconArrayList() {
        return wiseCloudBeaconArrayList;
    }

    /**
     * Sets the list of beacons and validates it.
     *
     * @param wiseCloudBeaconList the beacons
     * @return the status of the set operation. Value will be zero if status is valid
     */
    public int setBeacon(ArrayList<WiseCloudBeacon> wiseCloudBeaconList) {
        // The caller's list is stored itself, not copied.
        wiseCloudBeaconArrayList = wiseCloudBeaconList;
        return validateBeacons();
    }

    @Override
    public int getRequestId() {
        // Id 159 is used only while no positive id is set.
        return super.getRequestId() <= 0 ? WiSeCloudRequestId.REQUEST_SET_BEACON_DEVICE_LISTEN_ASSOCIATION : super.getRequestId();
    }

    private int validateBeacons() {
        int status = 0;
        String message = "";
        // A null or empty list gets a single marker. Otherwise each beacon whose mesh id is still
        // the default initialization value adds one, so three such beacons log three markers.
        if (getWiseCloudBeaconArrayList() == null || getWiseCloudBeaconArrayList().size() == 0) {
            message += "||INVALID BEACON ARRAY LIST";
        } else {
            for (WiseCloudBeacon wiseCloudBeacon : wiseCloudBeaconArrayList) {
                if (wiseCloudBeacon.getBeaconMeshId() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                    message += "||INVALID LIBRARY BEACON MESH ID";
                }
            }
        }

        if (!TextUtils.isEmpty(message)) {
            Logger.e(TAG, message);
            status = 601;
        }
        return status;
    }

    public int setBeacon(WiseCloudBeacon wiseCloudBeacon) {
        // Wraps one beacon in a one-element list so it goes through the same validation.
        ArrayList<WiseCloudBeacon> wiseCloudBeaconArrayList = new ArrayList<WiseCloudBeacon>(1);
        wiseCloudBeaconArrayList.add(wiseCloudBeacon);
        return setBeacon(wiseCloudBeaconArrayList);
    }

    public WiseCloudBeacon getBeacon() {
        return wiseCloudBeacon;
    }

    @Override
    public int validateRequest() {
        String message = "";
        int status = validateBeacons();
        if (TextUtils.isEmpty(getToken())) {
            message += "||INVALID TOKEN";
        }
        if (getPhoneId() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            message += "||INVALID PHONE ID";
        }
        // A failed beacon check was already logged by validateBeacons, so its status alone forces
        // 601 even when the message here is empty.
        if (!TextUtils.isEmpty(message) || status != 0) {
            Logger.e(TAG, message);
            status = 601;
        }
        return status;
    }
}
