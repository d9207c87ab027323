package com.jaldevex.cloud.room.get;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.log.Logger;

import java.math.BigDecimal;

public class WiSeCloudGetAllRoomsRequest extends WiSeCloudRequest {

    private static final String TAG = "WiSeCloudGetAllRoomsRequest";
    String startTime = WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;
    /**
     * Starts at the default sentinel, which validateRequest rejects, so setLimit must be called
     * before sending.
     */
    int limit = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    long subOrganizationId;
    int layerId;

    public int getLayerId() {
        return layerId;
    }

    public void setLayerId(int layerId) {
        this.layerId = layerId;
    }

    @Override
    public long getSubOrganizationId() {
        return subOrganizationId;
    }

    @Override
    public void setSubOrganizationId(long subOrganizationId) {
        this.subOrganizationId = subOrganizationId;
    }

    /**
     * This method returns the request id for this
     * request. The default id is used unless a
     * request id has been set.
     *
     * @return the request id
     */
    @Override
    public int getRequestId() {
        if (super.getRequestId() > 0)
            return super.getRequestId();

        // Default id 209 applies only while no positive request id is set; otherwise the base
        // request's id is used.
        return 209;
    }

    /**
     * This method returns the way the server
     * request communication would be prioritized,
     * when compared to other server requests.
     *
     * @return The priority.
     */
    @Override
    public int getPriority() {
        if (super.getPriority() > 0)
            return super.getPriority();

        return ApiPriority.PRIORITY_GET_SCENES;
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
     * Sets start time, kept as a plain string with six decimals.
     *
     * @param startTime the start time
     */
    public void setStartTime(double startTime) {
        // BigDecimal of a double keeps its exact binary value, which is then rounded half-up to
        // six places; toPlainString avoids exponent form. Example: 1.5 gives "1.500000", and 1e-7
        // gives "0.000000". NaN or infinity throws NumberFormatException.
        this.startTime = (new BigDecimal(startTime).setScale(6,
                BigDecimal.ROUND_HALF_UP)).toPlainString();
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

    /**
     * validate WiSeCloudGetAllRoomsRequest
     *
     * @return 221 if a field of this request is invalid, otherwise
     * the result of {@link WiSeCloudRequest#validateRequest()}
     */
    @Override
    public int validateRequest() {
        // Own fields are checked only when the base validation returns 0, so a base error code is
        // returned unchanged.
        int ret = super.validateRequest();
        if (ret == 0) {
            String errorString = "";
            if (getPhoneId() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                errorString += "||" + "INVALID PHONE ID";
            }
            if (TextUtils.isEmpty(getToken())) {
                errorString += "||" + "INVALID TOKEN";
            }
            if (TextUtils.isEmpty(getStartTime())) {
                errorString += "||" + "INVALID START TIME";
            }
            if (getLimit() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                errorString += "||" + "INVALID LIMIT";
            }
            // All failures go into one log line, but only the single code 221 is returned.
            if (!TextUtils.isEmpty(errorString)) {
                ret = 221;
                Logger.e(TAG, errorString);
            }
        }
        return ret;
    }

}
