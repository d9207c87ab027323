/*
 * Holds the parameters for fetching a list of devices: a page limit starting at 100, a group id, a
 * start time kept as text, a sub-organization id stored in its own field by overriding the base
 * accessors, and a child-fetch flag that starts true. Priority and request id fall back to fixed
 * defaults when the base holds none. Validation takes a flag saying whether all of the user's
 * devices are wanted. When it is true, the group id check is skipped. The result is 0, or 204
 * after every failed check is logged together.
 */
package com.jaldevex.cloud.device.get;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.log.Logger;

import java.math.BigDecimal;

public class WiSeCloudGetAllDevicesRequest extends WiSeCloudRequest
{
    private static final String TAG = "WiSeCloudGetAllDevicesRequest";

    /**
     * Defaults to 100 results; validation rejects only -1, so zero or other negative values pass.
     */
    int limit=100;

    long groupLongId= WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    String startTime= WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;

    long subOrganizationId= WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    boolean isChildFetchRequired=true;

    @Override
    public int getPriority() {
        if (super.getPriority() <= 0) {
            return ApiPriority.PRIORITY_GET_DEVICES;
        }
        return super.getPriority();
    }

    /**
     * Returns 110 only while the base id is unset.
     */
    @Override
    public int getRequestId() {
        int requestId=super.getRequestId();
        if (requestId <= 0) {
            return 110;
        }
        return super.getRequestId();
    }

    public boolean isChildFetchRequired()
    {
        return isChildFetchRequired;
    }


    public void setChildFetchRequired(boolean childFetchRequired)
    {
        this.isChildFetchRequired = childFetchRequired;
    }


    @Override
    public long getSubOrganizationId()
    {
        return subOrganizationId;
    }


    @Override
    public void setSubOrganizationId(long subOrganizationId)
    {
        this.subOrganizationId = subOrganizationId;
    }



    public long getGroupLongId()
    {
        return groupLongId;
    }

    public void setGroupLongId(long groupId)
    {
        this.groupLongId = groupId;
    }

    public String getStartTime()
    {
        return startTime;
    }

    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }

    public void setStart(double start)
    {
        // new BigDecimal(double) keeps the exact binary value, then scale 6 with half-up rounding
        // and toPlainString give a fixed six-decimal string without exponent: 1.5 becomes
        // "1.500000" and 0.1 becomes "0.100000". NaN or infinity throws NumberFormatException.
        BigDecimal bigDecimal=new BigDecimal(start);

        startTime = bigDecimal.setScale(6, BigDecimal.ROUND_HALF_UP).toPlainString();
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
     * This overload takes a flag and does not replace the no-argument validateRequest, so callers
     * must call it directly to get these checks.
     */
    public int validateRequest(boolean isAllDeviceFromUserRequest)
    {
        String error = "";
        // The group id is only checked when not all devices of the user are requested.
        if (!(isAllDeviceFromUserRequest)) {
            if (getGroupLongId() == -1L) {
                error += " || INVALID GROUP ID";
            }
        }

        if(getLimit()==-1)
        {
            error+=" || INVALID END PARAM";
        }

        if(getPhoneId()==-1L)
        {
            error+=" || INVALID PHONE ID PARAM";
        }

        if(TextUtils.isEmpty(getToken()))
        {
            error+=" || INVALID TOKEN";
        }

        // Failed checks are joined into one message before 204 is returned; a -1 limit with an
        // empty token logs " || INVALID END PARAM || INVALID TOKEN".
        if(TextUtils.isEmpty(error))
        {
            return 0;
        }


        Logger.e(TAG, error);
        return 204;
    }
}
