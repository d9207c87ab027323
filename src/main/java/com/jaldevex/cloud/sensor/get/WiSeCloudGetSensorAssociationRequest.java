/*
 * Request for the configured sensor associations, paged by a start time and a limit on top of the
 * base request fields. Callers must set both startTime and limit: validateRequest returns 214 if
 * either is left at its default, and only otherwise defers to the base class checks. The request
 * ID and priority fall back to fixed values when the base class holds none above zero.
 */
package com.jaldevex.cloud.sensor.get;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

public class WiSeCloudGetSensorAssociationRequest extends WiSeCloudRequest {

    private static final String TAG = "WiSeCloudGetSensorAssociationRequest";


    /**
     * Sample Request
     *
     * {
     *       "phoneId": 7,
     *       "token": "<token>",
     *       "organizationId": 3358,
     *       "subOrganizationId":-1,//OptionalParam
     *       "sequenceNumber": 37,
     *       "startTime": 0,
     *       "limit":10
     * }
     */

    long subOrganizationId;
   /**
    * A double compared with an integer default. The int is widened for the comparison, so only an
    * exact match with that value counts as unset.
    */
   double startTime = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
   int limit = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    /**
     * These overrides read and write this class's own field, which starts at 0.
     */
    @Override
    public long getSubOrganizationId() {
        return subOrganizationId;
    }

    @Override
    public void setSubOrganizationId(long subOrganizationId) {
        this.subOrganizationId = subOrganizationId;
    }

    public double getStartTime() {
        return startTime;
    }

    public void setStartTime(double startTime) {
        this.startTime = startTime;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public int validateRequest() {

        int errorcode = 0;
        String errorLog = "";

        // The checks are exclusive: a missing start time hides a missing limit. The base class
        // validation runs only when both are set, and its result is then returned unchanged.
        if(getStartTime() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE){
            errorLog +="INVALID START TIME";
        } else   if(getLimit() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE){
            errorLog +="INVALID NUMBER (LIMIT)";
        }else{
            errorcode = super.validateRequest();

        }


        if (!TextUtils.isEmpty(errorLog)) {
            Logger.e(TAG, errorLog);
            errorcode = 214;
        }
        return errorcode;
    }

    @Override
    public int getRequestId() {
        // Without an explicit positive request id, the fixed request ID 150 is used, the same as for
        // the link request.
        if (super.getRequestId()<=0){
            return WiSeCloudRequestId.REQUEST_GET_SENSOR_ASSOCIATION;
        }else {
            return super.getRequestId();
        }

    }

    @Override
    public int getPriority() {

        // A base priority of zero or below selects the fixed sensor-association priority.
        if (super.getPriority() <= 0){
            return ApiPriority.PRIORITY_GET_SENSOR_ASSOCIATIONS;
        }else {
            return super.getPriority();
        }
    }

}
