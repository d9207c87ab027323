/*
 * Holds the query of a privileges fetch: a start time and limit that begin at the shared default
 * constants, plus the feature id that narrows the query. Priority and request id are not
 * overridden here, so the values from the base class are used as they are.
 */
package com.jaldevex.cloud.user.privilages.get;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WCConstants;

/**
 * Paged fetch of the APIs the user may call for one feature.
 */
public class WiSeCloudGetPrivilegesRequest extends WiSeCloudRequest {

    String startTime = WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;
    int limit = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    /**
     * featureId stays 0 until it is set, and nothing here checks its range.
     */
    int featureId;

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

    public int getFeatureId() {
        return featureId;
    }

    public void setFeatureId(int featureId) {
        this.featureId = featureId;
    }
}
