/*
 * Holds a paged query for archived sensors: a sub-organization id, a start value and a limit. The
 * start and limit fields come from the archive base class, and isValidArchivedSensorRequest checks
 * them after the base validation. Priority falls back to a fixed constant when the base class has
 * no positive value.
 */
package com.jaldevex.cloud.archive.sensor;

import android.text.TextUtils;

import com.jaldevex.cloud.archive.WiSeCloudArchiveRequest;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

import java.math.BigDecimal;

public class WiseCloudGetAllArchivedSensorsRequest extends WiSeCloudArchiveRequest {
    String TAG = "WiseCloudGetAllArchivedSensorsRequest";


    @Override
    public int getPriority() {
        // A base priority of zero or below counts as unset, so the archive-sensor-association
        // constant is used instead.
        return super.getPriority() <= 0 ? ApiPriority.PRIORITY_GET_ARCHIVE_SENSOR_ASSOCIATIONS : super.getPriority();
    }

    @Override
    public int getRequestId() {
        return super.getPriority() <= 0 ? WiSeCloudRequestId.REQUEST_GET_ARCHIVE_SENSORS : super.getRequestId();
    }

    long subOrganizationId;

    @Override
    public long getSubOrganizationId() {
        return subOrganizationId;
    }

    @Override
    public void setSubOrganizationId(long suborganizationId) {
        this.subOrganizationId = suborganizationId;
    }

    @Override
    public String getStart() {
        return start;
    }

    public void setStart(double start) {
        // new BigDecimal(double) takes the exact binary value before rounding half-up to six
        // places. For example, 1.5 becomes "1.500000" and 0.1 becomes "0.100000".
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
     * Returns the base result as is when it is nonzero. Otherwise it returns 0 when limit and
     * start are set, or logs and returns 703. Because of the else-if, a missing limit hides a
     * missing start, so at most one message is logged.
     */
    public int isValidArchivedSensorRequest() {
        String error = "";
        int result = super.validateRequest();
        if (result == 0) {
            if (getLimit() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                error += "INVALID LIMIT ||";
            } else if (TextUtils.isEmpty(getStart())) {
                error += "INVALID START INDEX ||";
            }
            if (TextUtils.isEmpty(error)) {
                result = 0;
            } else {
                Logger.e(TAG, error);
                result = 703;
            }
        }
        return result;
    }
}
