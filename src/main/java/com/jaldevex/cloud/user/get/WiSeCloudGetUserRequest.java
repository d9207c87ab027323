/*
 * Carries the query of a paged user fetch as fields that a sender reads through getters. Start
 * time and limit begin at the shared default constants, and userId and userStatus begin at 0.
 * Priority and request id fall back to built-in values only when the base values are zero or less.
 */
package com.jaldevex.cloud.user.get;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;

/**
 * Paged fetch of the users of a sub-organization. userId and userStatus narrow the query; 0 (the
 * default) asks for all.
 */
public class WiSeCloudGetUserRequest extends WiSeCloudRequest {

    String startTime = WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;
    int limit = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    /**
     * These fields are package-private and have no setter in this class, so only code in the same
     * package can assign them directly.
     */
    long userId;
    int userStatus;

    @Override
    public int getPriority() {
        return super.getPriority() <= 0 ? 999 : super.getPriority();
    }

    @Override
    public int getRequestId() {
        // A base request id of 0 or less, such as the unset case, selects REQUEST_GET_USERS, while
        // a positive id set by the caller is returned as it is.
        return super.getRequestId() <= 0 ? WiSeCloudRequestId.REQUEST_GET_USERS : super.getRequestId();
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public long getUserId() {
        return userId;
    }

    public int getUserStatus() {
        return userStatus;
    }
}
