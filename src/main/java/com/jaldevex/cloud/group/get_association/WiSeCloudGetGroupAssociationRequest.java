package com.jaldevex.cloud.group.get_association;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;

/**
 * Request for the group associations of one sub organization, paged by start time and limit.
 */
public class WiSeCloudGetGroupAssociationRequest extends WiSeCloudRequest
{
    /*************Class name for logging********/
    private static final String TAG = "WiSeCloudGetAllGroupsRequest";

    /**
     * The ID of the sub organization for which group associations have to be fetched
     */
    private long subOrganizationId;

    /**
     * Start point to get list of group association Details
     */
    private String startTime = WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;

    /**
     * Number of group association to be get
     */
    private int limit = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    /**
     * @return ID of the sub organization
     */
    @Override
    public long getSubOrganizationId()
    {
        return subOrganizationId;
    }

    /**
     * @param subOrganizationId  set ID of the sub organization
     */
    @Override
    public void setSubOrganizationId(long subOrganizationId)
    {
        this.subOrganizationId = subOrganizationId;
    }

    @Override
    public int getPriority()
    {
        // A priority of zero or below counts as unset, so the default group association priority
        // is used instead.
        return super.getPriority() <= 0 ? ApiPriority.PRIORITY_GET_GROUP_ASSOCIATION : super.getPriority();
    }

    @Override
    public int getRequestId()
    {
        return super.getRequestId() <= 0 ? WiSeCloudRequestId.REQUEST_GET_GROUP_ASSOCIAITON : super.getRequestId();
    }

    public String getStartTime()
    {
        return startTime;
    }

    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }

    public int getLimit()
    {
        return limit;
    }

    public void setLimit(int limit)
    {
        this.limit = limit;
    }


    /**
     * Stays 0 unless set.
     */
    private int superGroupId ;

    public int getSuperGroupId() {
        return superGroupId;
    }

    public void setSuperGroupId(int superGroupId) {
        this.superGroupId = superGroupId;
    }
}
