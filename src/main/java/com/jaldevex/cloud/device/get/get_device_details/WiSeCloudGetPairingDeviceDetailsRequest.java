/*
 * Holds the request for pairing details of a device named by a guuid string. The request id falls
 * back to a fixed constant when the base holds none, and priority is left to the base.
 * validateRequest skips the base checks and collects guuid, phone id and token errors into one
 * logged message. It returns 205, the same code as the device-details request, or 0.
 */
package com.jaldevex.cloud.device.get.get_device_details;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

public class WiSeCloudGetPairingDeviceDetailsRequest extends WiSeCloudRequest {
    private static final String TAG = "WiSeCloudGetPairingDeviceDetailsRequest";

    String guuid = null;

    public String getGuuid() {
        return guuid;
    }

    public void setGuuid(String guuid) {
        this.guuid = guuid;
    }


    /**
     * 113 is returned only while the base id is unset.
     */
    @Override
    public int getRequestId() {
        if (super.getRequestId() <= 0) {
            return WiSeCloudRequestId.REQUEST_GET_PAIRING_DETAILS;
        }
        return super.getRequestId();
    }


    @Override
    public int validateRequest()
    {
        String error = "";

        // Only null is rejected, so an empty guuid passes, whereas TextUtils.isEmpty also rejects
        // an empty token.
        if(getGuuid() == null)
        {
            error+=" || GUUID";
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
