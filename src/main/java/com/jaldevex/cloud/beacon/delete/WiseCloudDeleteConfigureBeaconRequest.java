/*
 * Prepares the delete of one configured beacon: the caller sets its beacon id, and validateRequest
 * checks it together with the phone id and token from the base request. It returns 0 when all are
 * set and 607 otherwise.
 */
package com.jaldevex.cloud.beacon.delete;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

public class WiseCloudDeleteConfigureBeaconRequest extends WiSeCloudRequest {
    private static String TAG = "WiseCloudDeleteConfigureBeaconRequest";

    public WiseCloudDeleteConfigureBeaconRequest() {
    }

    /**
     * Starts at the default initialization value, which validateRequest treats as unset, so the id
     * must be set before validation passes.
     */
    int beaconId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    public int getBeaconId() {
        return beaconId;
    }

    public void setBeaconId(int beaconId) {
        this.beaconId = beaconId;
    }

    @Override
    public int getRequestId() {
        // Id 160 is used only while no positive id is set.
        return super.getRequestId() <= 0 ? WiSeCloudRequestId.REQUEST_DELETE_CONFIGURED_BEACON : super.getRequestId();
    }

    @Override
    public int validateRequest() {
        int status = 0;
        String messsage = "";
        // Every failed check adds its marker to one message that is logged once, so a single log
        // line names all missing fields.
        if (getBeaconId() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            messsage += "||INVALID BEACON ID";
        }
        if (getPhoneId() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            messsage += "||INVALID PHONE ID";
        }
        if (TextUtils.isEmpty(getToken())) {
            messsage += "||INVALID TOKEN";
        }
        if (!TextUtils.isEmpty(messsage)) {
            Logger.e(TAG, messsage);
            status = 607;
        }
        return status;
    }
}
