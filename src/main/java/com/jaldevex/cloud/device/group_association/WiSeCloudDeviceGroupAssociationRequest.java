/*
 * Builds a paged fetch of device-to-group links. Priority and request id fall back to fixed values
 * when none is set, and the start time and limit are stored exactly as the caller passes them.
 */
package com.jaldevex.cloud.device.group_association;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;

/**
 * Paged fetch of the device-to-group links changed since startTime.
 */
public class WiSeCloudDeviceGroupAssociationRequest extends WiSeCloudRequest
{
    String startTime = WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;
    int limit = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    @Override
    public int getPriority()
    {
        // Zero or below counts as unset and becomes 999; any positive base value is kept.
        return super.getPriority() <= 0 ? 999 : super.getPriority();
    }

    @Override
    public int getRequestId()
    {
        // A request id of zero or below is replaced by REQUEST_GET_ALL_DEVICE_GROUP_ASSOCIATION.
        return super.getRequestId() <= 0 ? WiSeCloudRequestId.REQUEST_GET_ALL_DEVICE_GROUP_ASSOCIATION : super.getRequestId();
    }

    public String getStartTime()
    {
        return startTime;
    }

    public void setStartTime(String startTime)
    {
        // Stored unchanged, with no reformatting or check, so the caller must pass a string in the
        // form the server expects.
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
}
