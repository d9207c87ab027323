/*
 * Builds and checks the request that uploads a beacon data log: callers set the raw data string,
 * and the token and phone id come from the base request's getters. validateRequest then reports
 * whether all three are present.
 */
package com.jaldevex.cloud.beacon.datalog;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

public class WiseCloudBeaconDataLogRequest extends WiSeCloudRequest {

    private static final String TAG = "WiseCloudBeaconDataLogRequest";

    public WiseCloudBeaconDataLogRequest() {
    }

    String rawData;

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    /**
     * Request id 164 applies only while no positive id is set; a positive id set on the base
     * class is used.
     */
    @Override
    public int getRequestId() {
        return super.getRequestId() <= 0 ? WiSeCloudRequestId.REQUEST_BEACON_DATA_LOG : super.getRequestId();
    }

    @Override
    public int validateRequest() {
        int status = 0;
        String message = "";
        // Each failed check appends to one message, so every problem is logged together. For
        // example, an empty token and a phone id of -1 log both markers back to back, and the
        // method returns 605.
        if (TextUtils.isEmpty(getToken())) {
            message += "||INVALID TOKEN";
        }
        if (getPhoneId() == -1) {
            message += "||INVALID PHONE ID";
        }
        if (TextUtils.isEmpty(getRawData())) {
            message += "||INAVALID RAW DATA";
        }
        if (!TextUtils.isEmpty(message)) {
            Logger.e(TAG, message);
            status = 605;
        }
        return status;
    }
}
