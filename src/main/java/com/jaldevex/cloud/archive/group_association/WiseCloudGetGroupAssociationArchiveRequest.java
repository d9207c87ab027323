/*
 * Builds and checks an archive request for group associations, with an optional super group
 * filter. Unlike the device and group requests, it takes its start as a string and stores it as
 * given, with no numeric formatting. Its own sub-organization id and super group id fields both
 * start at the default integer value, and isValidArchivedGroupRequest runs the base check before
 * checking limit and start.
 */
package com.jaldevex.cloud.archive.group_association;

import android.text.TextUtils;

import com.jaldevex.cloud.archive.WiSeCloudArchiveRequest;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

public class WiseCloudGetGroupAssociationArchiveRequest extends WiSeCloudArchiveRequest{

    final String TAG="WiseCloudGetAllArchivedGroupsRequest";
    private long subOrganizationId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    private long superGroupId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    public WiseCloudGetGroupAssociationArchiveRequest() {
    }

    @Override
    public int getPriority() {
        return (super.getPriority() > 0) ? super.getPriority() : ApiPriority.PRIORITY_GET_ARCHIVE_GROUP_ASSOCIATIONS;
    }

    @Override
    public int getRequestId() {
        return (super.getPriority() > 0) ? super.getRequestId() : WiSeCloudRequestId.REQUEST_GET_ARCHIVE_GROUP_ASSOCIATIONS;
    }

    @Override
    public String getStart() {
        return start;
    }

    @Override
    public void setStart(String lastSyncedTime) {
        // No parsing or rounding is done, so a null or empty value is kept as it is and later
        // fails validation.
        this.start = lastSyncedTime;
    }

    @Override
    public long getSubOrganizationId() {
        return this.subOrganizationId;
    }

    @Override
    public void setSubOrganizationId(long subOrganizationId) {
        this.subOrganizationId = subOrganizationId;
    }

    @Override
    public int getLimit() {
        return this.limit;
    }

    @Override
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public long getSuperGroupId() {
        return superGroupId;
    }

    /*
     * >= 0: super group id is set and the associations which belongs the given super group will be synced.
     *  < 0: super group id to be ignored and all the group association will be synced.
     * */
    public void setSuperGroupId(long superGroupId) {
        // Stores any value without checking its sign, and the default integer value stays until
        // this is called.
        this.superGroupId = superGroupId;
    }

    public int isValidArchivedGroupRequest(){
        // A nonzero base status is returned as it is. Otherwise a missing limit, or an empty start
        // when the limit is set, is logged under TAG and gives 701.
        int status = super.validateRequest();
        if (status == 0) {
            String errorStr = "";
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
