/*
 * Prepares a query for beacon device listen associations: the caller sets a start time and a
 * limit. validateRequest requires both, plus the token and phone id, and returns 612 if any is
 * missing.
 */
package com.jaldevex.cloud.beacon.devicelisten.get;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

import java.math.BigDecimal;

public class WiseCloudGetBeaconDeviceListenRequest extends WiSeCloudRequest {

    private static String TAG = " WiseCloudGetBeaconDeviceListenRequest";

    public WiseCloudGetBeaconDeviceListenRequest() {
    }

    /**
     * Kept as text with six fixed decimal places, produced by setStartTime.
     */
    String start = WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;

    public String getStartTime() {
        return start;
    }

    public void setStartTime(double start) {
        // new BigDecimal(double) takes the exact binary value, which is then rounded half up to
        // six places: 1.5 gives "1.500000" and 1e-7 gives "0.000000". toPlainString avoids
        // exponent notation, and NaN or infinity throws NumberFormatException.
        this.start = new BigDecimal(start).setScale(6, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    @Override
    public int getRequestId() {
        return super.getRequestId() <= 0 ? WiSeCloudRequestId.REQUEST_GET_BEACON_DEVICE_LISTEN_ASSOCIATION : super.getRequestId();
    }

    /**
     * The value kept in end is exposed as the limit. It fails the limit check in validateRequest
     * until setLimit moves it off the default.
     */
    int end = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    public int getLimit() {
        return end;
    }

    public void setLimit(int end) {
        this.end = end;
    }

    @Override
    public int validateRequest() {
        int status = 0;
        String messsage = "";
        if (TextUtils.isEmpty(getToken())) {
            messsage += "||INVALID TOKEN";
        }
        if (getPhoneId() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            messsage += "||INVALID PHONE ID";
        }
        if (getLimit() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            messsage += "||INVALID LIMIT";
        }
        if (TextUtils.isEmpty(getStartTime())) {
            messsage += "||INVALID START";
        }

        if (!TextUtils.isEmpty(messsage)) {
            Logger.e(TAG, messsage);
            status = 612;
        }
        return status;
    }
}
