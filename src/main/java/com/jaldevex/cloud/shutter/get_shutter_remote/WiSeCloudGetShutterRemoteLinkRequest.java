package com.jaldevex.cloud.shutter.get_shutter_remote;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

/**
 * The type Wi se cloud get shutter remote link request.
 */
public class WiSeCloudGetShutterRemoteLinkRequest extends WiSeCloudRequest {

    private static final String TAG = "WiSeCloudGetShutterRemoteLinkRequest";
    /**
     * The Start time.
     */
    String startTime;

    /**
     * The Limit.
     */
    int limit;

    /**
     * Instantiates a new Wi se cloud get shutter remote link request.
     */
    public WiSeCloudGetShutterRemoteLinkRequest() {
        // Both fields start at sentinels so validateRequest can spot values that were never set.
        startTime = WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;
        limit = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    }

    /**
     * Gets start time.
     *
     * @return the start time
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * Sets start time.
     *
     * @param startTime the start time
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Gets limit.
     *
     * @return the limit
     */
    public int getLimit() {
        return limit;
    }

    /**
     * Sets limit.
     *
     * @param limit the limit
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public int getRequestId() {
        return (super.getRequestId() <= 0) ? WiSeCloudRequestId.REQUEST_GET_SHUTTER_REMOTE_LINK : super.getRequestId();
    }


    @Override
    public int validateRequest() {

        String errorMessage = "";
        int status;


        // The limit is checked before the start time, and only the first missing one is logged. A
        // limit equal to the sentinel counts as unset.
        if (getLimit() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            errorMessage += " LIMIT IS MISSING FROM REQUEST";
        } else if (TextUtils.isEmpty(getStartTime())) {
            errorMessage += " START TIME IS MISSING FROM REQUEST";
        }

        if (!TextUtils.isEmpty(errorMessage)) {
            Logger.e(TAG, errorMessage);
            status = 1001;

        } else {
            // Base validation runs only after the local checks pass, so a local failure returns
            // 1001 without consulting it.
            status = super.validateRequest();
        }
        return status;
    }
}
