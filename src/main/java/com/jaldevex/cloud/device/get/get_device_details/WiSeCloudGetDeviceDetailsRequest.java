/*
 * Holds the request for one device's details, named by a long device id that starts at the default
 * constant. Priority reuses the get-devices default, and the request id falls back to a fixed
 * value when the base holds none. validateRequest does not run the base checks. It collects device
 * id, phone id and token errors into one logged message and returns 205, or 0 when all are set.
 */
package com.jaldevex.cloud.device.get.get_device_details;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.log.Logger;

public class WiSeCloudGetDeviceDetailsRequest extends WiSeCloudRequest
{
    private static final String TAG = "WiSeCloudGetDeviceDetailsRequest";

    long deviceLongId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    @Override
    public int getPriority() {
        if(super.getPriority() <=0)
        {
            return ApiPriority.PRIORITY_GET_DEVICES;
        }
        return super.getPriority();
    }

    /**
     * Returns 100, the same id as the edit request, only while the base id is unset.
     */
    @Override
    public int getRequestId()
    {
        int requestId=super.getRequestId();

        if(requestId <=0)
        {
            return 100;
        }
        return super.getRequestId();
    }


    public long getDeviceLongId() {
        return deviceLongId;
    }

    public void setDeviceLongId(long deviceLongId) {
        this.deviceLongId = deviceLongId;
    }

    @Override
    public int validateRequest() {
        String error = "";

        // Only the unset default value is rejected; any other id passes this check.
        if(getDeviceLongId()== WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
        {
            error+=" || INVALID DEVICE ID";
        }

        if(getPhoneId()==WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
        {
            error+=" || INVALID PHONE ID";
        }

        if(TextUtils.isEmpty(getToken()))
        {
            error+=" || INVALID TOKEN ID";
        }

        if(TextUtils.isEmpty(error))
        {
            return 0;
        }


        Logger.e(TAG, error);
        return 205;
    }
}
