package com.jaldevex.cloud.role.get_feature;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WCConstants;

/**
 * <p>
 * WiSeCloudGetFeaturePermissionRequest class helps to construct the get feature permissions
 * Request: the permissions of one user type, a page at a time.
 * </p>
 */
public class WiSeCloudGetFeaturePermissionRequest extends WiSeCloudRequest {

    String start = "0";
    int limit = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    int userType;

    /**
     * The default request id is used unless a request id has been set.
     *
     * @return the request id
     */
    @Override
    public int getRequestId() {
        if (super.getRequestId() > 0)
            return super.getRequestId();
        return 104;
    }

    /**
     * @return The priority.
     */
    @Override
    public int getPriority() {
        if (super.getPriority() > 0)
            return super.getPriority();
        return ApiPriority.PRIORITY_GET_ALERT_MESSAGE;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
