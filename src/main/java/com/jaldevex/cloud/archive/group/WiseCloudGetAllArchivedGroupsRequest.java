/*
 * Builds and checks an archive request for groups, adding a category and its own sub-organization
 * id field, which starts at the default integer value and is read and written by the overridden
 * getter and setter. The start value comes from a double formatted to six decimals.
 * isValidArchivedGroupRequest runs the base check before checking limit and start, and returns 701
 * when those fail.
 */
package com.jaldevex.cloud.archive.group;

import android.text.TextUtils;

import com.jaldevex.cloud.archive.WiSeCloudArchiveRequest;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

import java.math.BigDecimal;

public class WiseCloudGetAllArchivedGroupsRequest extends WiSeCloudArchiveRequest{

    final String TAG="WiseCloudGetAllArchivedGroupsRequest";
    long subOrganizationId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    /**
     * Has no initializer, so it is 0 until setCategory is called.
     */
    private int category;

    @Override
    public int getPriority() {
        return super.getPriority() > 0 ? super.getPriority() : ApiPriority.PRIORITY_GET_ARCHIVE_GROUPS;
    }

    @Override
    public int getRequestId() {
        return super.getPriority() > 0 ? super.getRequestId() : WiSeCloudRequestId.REQUEST_GET_ARCHIVE_GROUPS;
    }

    @Override
    public String getStart() {
        return start;
    }

    /**The next synced time will be fetched from previous Get Archived group response*/
    public void setStart(double lastSyncedTime) {
        // Uses the same formatting as the device request: half-up to six decimals in plain digits,
        // so 2.0000004 becomes "2.000000". NaN or infinity throws NumberFormatException.
        this.start = new BigDecimal(lastSyncedTime).setScale(6, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public int getCategory() {
        return category;
    }

    /**Set the category which you want to fetch.*/
    public void setCategory(int category) {
        this.category = category;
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

    public int isValidArchivedGroupRequest(){
        int status = super.validateRequest();
        if (status == 0) {
            String errorStr = "";
            // The limit is checked before the start, so at most one message is logged. A null or
            // empty start fails only when the limit is set.
            if(getLimit() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE){
                errorStr+="INVALID LIMIT ||";
            }else if(TextUtils.isEmpty(getStart())){
                errorStr+="INVALID START INDEX ||";
            }

            if(TextUtils.isEmpty(errorStr)){
                status = 0;
            }else{
                Logger.e(TAG,errorStr);
                status = 701;
            }
        }
        return status;
    }
}
