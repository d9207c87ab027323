/*
 * Builds and checks an archive request for devices, adding a child-fetch flag, a default priority
 * and a request id on top of the shared archive request, and setting the start value from a
 * formatted double. Callers set the limit and start, then call isValidArchivedDeviceRequest, which
 * runs the base check first and only then checks limit and start here.
 */
package com.jaldevex.cloud.archive.device;

import android.text.TextUtils;

import com.jaldevex.cloud.archive.WiSeCloudArchiveRequest;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

import java.math.BigDecimal;

public class WiseCloudGetAllArchivedDevicesRequest extends WiSeCloudArchiveRequest {

    String TAG = "WiseCloudGetAllArchivedDevicesRequest";
    /**
     * Defaults to true, so child data is asked for unless the setter turns it off.
     */
    boolean isChildFetchRequired = true;

    public boolean isChildFetchRequired() {
        return isChildFetchRequired;
    }

    /** Child Fetch state:<br>
     * false means that we are not required to fetch child devices or groups<br>
     * true means that we require to fetch child associations and child devices or groups<br>
     * By default: true
     * **/
    public void setChildFetchRequired(boolean childFetchRequired) {
        isChildFetchRequired = childFetchRequired;
    }

    @Override
    public int getPriority() {
        return super.getPriority() > 0 ? super.getPriority() : ApiPriority.PRIORITY_GET_ARCHIVE_DEVICES;
    }

    @Override
    public int getRequestId() {
        return super.getPriority() > 0 ? super.getRequestId() : WiSeCloudRequestId.REQUEST_GET_ARCHIVE_DEVICES;
    }

    @Override
    public String getStart() {
        return start;
    }

    /**
     * Rounds the exact binary value of the double half-up to six decimal places and stores it as
     * plain digits with no exponent, so 1.5 becomes "1.500000". NaN or an infinite value makes the
     * BigDecimal constructor throw NumberFormatException.
     */
    public void setStart(double lastSyncedTime) {
        this.start = new BigDecimal(lastSyncedTime).setScale(6, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    @Override
    public long getSubOrganizationId() {
        return subOrganizationId;
    }

    @Override
    public void setSubOrganizationId(long subOrganizationId) {
        this.subOrganizationId = subOrganizationId;
    }

    @Override
    public int getLimit() {
        return limit;
    }

    @Override
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int isValidArchivedDeviceRequest(){
        // A nonzero status from the base check is returned unchanged and skips the checks below,
        // while any failure found here gives 702.
        int status = super.validateRequest();
        if (status == 0) {
            String errorStr = "";
            // Only one problem is reported, because the limit is checked first and the start is
            // looked at only when the limit is set. A null or empty start fails.
            if(getLimit() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE){
                errorStr+="INVALID LIMIT ||";
            }else if(TextUtils.isEmpty(getStart())){
                errorStr+="INVALID START INDEX ||";
            }

            if(TextUtils.isEmpty(errorStr)){
                status = 0;
            }else{
                Logger.e(TAG,errorStr);
                status = 702;
            }
        }
        return status;
    }
}
