/*
 * Carries the query of a paged privilege-settings fetch: a start time and limit that begin at the
 * shared defaults, a target userId and a self value. Getters and setters pass the values through
 * untouched, and priority and request id come straight from the base class.
 */
package com.jaldevex.cloud.user.privilages.settings_get;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WCConstants;

/**
 * Paged fetch of privilege settings in a sub-organization, for one user (userId) or for the
 * signed-in user itself (self).
 */
public class WiSeCloudGetPrivilegeSettingsRequest extends WiSeCloudRequest {

    String startTime = WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;
    int limit = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    long userId;
    /**
     * self is an int rather than a boolean, and both it and userId start at 0. This class does not
     * check whether one or both of them are set.
     */
    int self;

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

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getSelf() {
        return self;
    }

    public void setSelf(int self) {
        this.self = self;
    }
}
