/*
 * Request for fetching scenes in batches. It holds a sub-organization id, a start time kept as a
 * six-decimal string and a limit, and falls back to the get-scenes priority and request id. Its
 * own checks run only after the inherited validateRequest() passes.
 */
package com.jaldevex.cloud.scene.get;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

import java.math.BigDecimal;

public class WiSeCloudGetAllScenesRequest extends WiSeCloudRequest {
    private static final String TAG = "WiSeCloudGetAllScenesRequest";
    long subOrganizationId;

    public long getSubOrganizationId() {
        return subOrganizationId;
    }

    public void setSubOrganizationId(long subOrganizationId) {
        this.subOrganizationId = subOrganizationId;
    }

    /**
     * Both start at the default initialization values; validateRequest() rejects a limit still at
     * its default.
     */
    String startTime = WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;
    int limit = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    @Override
    public int getPriority() {
        return super.getPriority()<=0 ? ApiPriority.PRIORITY_GET_SCENES :super.getPriority();
    }

    @Override
    public int getRequestId() {
        return super.getRequestId()<=0 ? WiSeCloudRequestId.REQUEST_GET_ALL_SCENES:super.getRequestId();
    }


    public String getStartTime() {
        return startTime;
    }

    /**
     * Use this method to set start time to fetch scenes
     *
     * @param startTime start time, stored with six decimal places
     */
    public void setStartTime(double startTime) {
        // new BigDecimal(double) takes the exact binary value, which is then rounded half up to
        // six places. For example, 12.3456789 becomes "12.345679" and 1.5 becomes "1.500000";
        // toPlainString never uses exponent form.
        BigDecimal bd = new BigDecimal(startTime);
        bd = bd.setScale(6, BigDecimal.ROUND_HALF_UP);
        this.startTime = bd.toPlainString();
    }

    public int getLimit() {
        return limit;
    }

    /**
     * Use this method to fetch limited number of scenes
     *
     * @param limit number of scenes to be fetched
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public int validateRequest() {

        int status = super.validateRequest();
        // A non-zero status from the base check is returned unchanged, and the checks below are
        // skipped.
        if(status==0){
            String errorMsg = "";
        if (getPhoneId() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            errorMsg += "||INVALID PHONE ID";
        }
        if (TextUtils.isEmpty(getToken())) {
            errorMsg += "||INVALID TOKEN";
        }
        if (TextUtils.isEmpty(getStartTime())) {
            errorMsg += "||INVALID START TIME";
        }
        // Only the default value is rejected; a limit of zero or below passes.
        if (getLimit() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            errorMsg += "||INVALID LIMIT";
        }

        // Any message is logged and gives status 221.
        if(TextUtils.isEmpty(errorMsg)){
            status = 0;
        }else {
            Logger.e(TAG,errorMsg);
            status = 221;
        }
        }

        return status;
    }

}
