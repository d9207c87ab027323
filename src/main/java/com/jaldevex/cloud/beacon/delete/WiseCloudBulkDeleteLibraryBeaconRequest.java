/*
 * Prepares a bulk delete of library beacons by id. Either setBeaconLongId overload stores the ids
 * and checks them at once. validateRequest repeats that list check together with the phone id and
 * token from the base request. Both return 0 on success and 606 on any failure.
 */
package com.jaldevex.cloud.beacon.delete;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

import java.util.ArrayList;

public class WiseCloudBulkDeleteLibraryBeaconRequest extends WiSeCloudRequest {

    private static String TAG = "WiseCloudBulkDeleteLibraryBeaconRequest";

    /**
     * Starts empty, so validating before any set fails the list check.
     */
    ArrayList<Integer> beaconIdList = new ArrayList<Integer>();

    public WiseCloudBulkDeleteLibraryBeaconRequest() {
    }

    public ArrayList<Integer> getbeaconIdArrayList() {
        return beaconIdList;
    }

    /**
     * Sets the list of beacon ids to delete and validates it.
     *
     * @param beaconLongIdList the beacon ids
     * @return the status of the set operation. Value will be zero if status is valid
     */
    public int setBeaconLongId(ArrayList<Integer> beaconLongIdList) {
        // Keeps the caller's list itself rather than a copy, so later changes to it show up in the
        // request.
        beaconIdList = beaconLongIdList;
        return validateBeaconId();
    }

    @Override
    public int getRequestId() {
        // Id 161 is used only while no positive id is set.
        return super.getRequestId() <= 0 ? WiSeCloudRequestId.REQUEST_BULK_DELETE_LIBRARY_BEACON : super.getRequestId();
    }

    private int validateBeaconId() {
        int status = 0;
        String messsage = "";
        // A null or empty list gets one message and skips the per-id loop. Otherwise every id
        // equal to the default initialization value adds its own marker, so two unset ids add two.
        if (getbeaconIdArrayList() == null || getbeaconIdArrayList().size() == 0) {
            messsage += " || INVALID BEACON ID LIST";
        } else {
            for (Integer beaconId : getbeaconIdArrayList()) {
                if (beaconId == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                    messsage += "||INVALID BEACON ID";
                }
            }
        }
        if (!TextUtils.isEmpty(messsage)) {
            status = 606;
            Logger.e(TAG, messsage);
        }
        return status;
    }

    public int setBeaconLongId(Integer beaconLongId) {
        // Wraps a single id in a one-element list so both overloads go through the same
        // validation.
        ArrayList<Integer> wiseCloudBeaconArrayList = new ArrayList<Integer>(1);
        wiseCloudBeaconArrayList.add(beaconLongId);
        return setBeaconLongId(wiseCloudBeaconArrayList);
    }

    @Override
    public int validateRequest() {
        String message = "";
        int status = validateBeaconId();
        if (getPhoneId() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            message += " || INVALID PHONE ID";
        }
        if (TextUtils.isEmpty(getToken())) {
            message += " || INVALID TOKEN ID";
        }
        // A list failure was already logged in validateBeaconId, so its status alone forces 606
        // here.
        if (!TextUtils.isEmpty(message) || status != 0) {
            Logger.e(TAG, message);
            status = 606;
        }
        return status;
    }
}
