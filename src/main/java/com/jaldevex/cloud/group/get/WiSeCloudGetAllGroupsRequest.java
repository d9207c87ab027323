/*
 * Builds a request to fetch all groups, with a start time, limit, category and sub-organization
 * id, plus fallback priority and request id. Validation runs the base check first and adds its own
 * field checks only when that passes.
 */
package com.jaldevex.cloud.group.get;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

import java.math.BigDecimal;

public class WiSeCloudGetAllGroupsRequest extends WiSeCloudRequest {

    private static final String TAG = "WiSeCloudGetAllGroupsRequest";

    /**
     * Kept as a text decimal with six places, which setStartTime produces from a double.
     */
    String startTime = WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;
    /**
     * Stays at the default sentinel until setLimit is called; validation rejects it while it still
     * equals that sentinel.
     */
    int limit = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    private int category;

    long subOrganizationId;

    @Override
    public long getSubOrganizationId() {
        return subOrganizationId;
    }

    @Override
    public void setSubOrganizationId(long subOrganizationId) {
        this.subOrganizationId = subOrganizationId;
    }


    @Override
    public int getPriority() {
        return super.getPriority() <= 0 ? ApiPriority.PRIORITY_GET_GROUPS : super.getPriority();
    }

    @Override
    public int getRequestId() {
        return super.getRequestId() <= 0 ? WiSeCloudRequestId.REQUEST_GET_ALL_GROUPS : super.getRequestId();
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(double startTime) {
        // new BigDecimal(double) takes the exact binary value and rounds it half-up to 6 decimal
        // places, and toPlainString avoids exponent form. So 1.5 gives "1.500000", and 1e-7 rounds
        // to "0.000000".
        this.startTime = new BigDecimal(startTime).setScale(6, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limitValue) {
        this.limit = limitValue;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }


    @Override
    public int validateRequest() {
        int errorCode = 0;
        String errorMessage = "";

        // A non-zero code from the base validation is returned unchanged, and none of the checks
        // below run.
        errorCode = super.validateRequest();
        if (errorCode == 0) {
            if (getPhoneId() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
                errorMessage += "||INVALID PHONE ID";
            if (TextUtils.isEmpty(this.getToken()))
                errorMessage += "||INVALID TOKEN";
            if (TextUtils.isEmpty(this.getStartTime()))
                errorMessage += "||INVALID START TIME";
            if (this.getLimit() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
                errorMessage += "||INVALID LIMIT";

            // Any failed field check gives 303; the joined message is only logged. Category and
            // sub-organization id are not checked.
            if (TextUtils.isEmpty(errorMessage)) {
                errorCode = 0;
            } else {
                Logger.e(TAG, errorMessage);
                errorCode = 303;
            }
        }
        return errorCode;
    }
}
