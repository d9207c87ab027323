/*
 * Archive beacon request that reuses the base start and limit fields and falls back to beacon
 * constants for priority and request id. It stores the start as a six-decimal string built from a
 * double. Its own paging check returns 704 rather than the base class's 705.
 */
package com.jaldevex.cloud.archive.beacon;

import android.text.TextUtils;

import com.jaldevex.cloud.archive.WiSeCloudArchiveRequest;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

import java.math.BigDecimal;

public class WiseCloudGetAllArchivedBeaconsRequest extends WiSeCloudArchiveRequest {

    String TAG = WiseCloudGetAllArchivedBeaconsRequest.class.getSimpleName();

    @Override
    public int getPriority() {
        return super.getPriority() > 0 ? super.getPriority() : ApiPriority.PRIORITY_GET_ARCHIVE_LIBRARY_BEACONS;
    }

    @Override
    public int getRequestId() {
        return super.getPriority() > 0 ? super.getRequestId() : WiSeCloudRequestId.REQUEST_GET_ARCHIVE_BEACONS;
    }

    public String getStartTime() {
        return start;
    }

    /**
     * BigDecimal(double) takes the exact binary value and then rounds half up to 6 places, so
     * 1.23456789 becomes "1.234568" and 0.1 becomes "0.100000". toPlainString keeps large values
     * out of exponent form. NaN or infinity makes the constructor throw NumberFormatException.
     */
    public void setStartTime(double start) {
        this.start = new BigDecimal(start).setScale(6, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    @Override
    public int getLimit() {
        return limit;
    }

    @Override
    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Same order as the base check: a nonzero inherited error passes through unchanged, the limit
     * is tested before the start string, and only one message is logged before returning.
     */
    public int isValidArchivedBeaconRequest() {
        int errorCode = super.validateRequest();
        if (errorCode == 0) {
            String message = "";
            if (getLimit() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                message += "INVALID LIMIT ||";
            } else if (TextUtils.isEmpty(getStartTime())) {
                message += "INVALID START INDEX ||";
            }

            if (!TextUtils.isEmpty(message)) {
                Logger.e(TAG, message);
                return 704;
            }
        }
        return errorCode;
    }
}
