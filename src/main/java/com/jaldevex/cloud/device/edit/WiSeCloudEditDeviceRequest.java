/*
 * Reuses the add-device request for editing devices, keeping its inherited device list, phone id
 * and token while overriding the priority and request id defaults. Each setDevices call stores the
 * list and then returns the result of validateRequest. Validation here does not call the base
 * class check. A non-empty list is passed device by device to
 * WiSeCloudDevice.validateRequest(true) and that code is returned, while a null or empty list is
 * rejected with 206 after the phone id and token are also checked.
 */
package com.jaldevex.cloud.device.edit;

import android.text.TextUtils;

import com.jaldevex.cloud.device.WiSeCloudDevice;
import com.jaldevex.cloud.device.add.WiSeCloudAddDeviceRequest;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public class WiSeCloudEditDeviceRequest extends WiSeCloudAddDeviceRequest
{
    private static final String TAG ="WiSeCloudEditDeviceRequest";

    @Override
    public int getPriority()
    {
        if(super.getPriority() <=0)
        {
            return ApiPriority.PRIORITY_EDIT_DEVICE;
        }

        return super.getPriority();
    }

    @Override
    public int getRequestId()
    {
        // Falls back to 100 when the base priority is zero or below; otherwise the base request id
        // is used.
        if(super.getPriority() <=0)
        {
            return 100;
        }

        return super.getRequestId();
    }

    @Override
    public ArrayList<WiSeCloudDevice> getDeviceArrayList()
    {
        return deviceArrayList;
    }

    @Override
    public int setDevices(ArrayList<WiSeCloudDevice> deviceArrayList)
    {
        // The list is stored before validating, so it is kept even when the returned code is
        // nonzero.
        this.deviceArrayList = deviceArrayList;

        return validateRequest();
    }

    @Override
    public int setDevices(WiSeCloudDevice device)
    {
        // Wraps one device in a list of capacity one so both overloads share one validation path;
        // the new list replaces any earlier one rather than adding to it.
        ArrayList<WiSeCloudDevice> deviceList = new ArrayList<WiSeCloudDevice>(1);

        deviceList.add(device);

        return setDevices(deviceList);
    }

    @Override
    public int  validateRequest()
    {
        String error = "";

        if(getDeviceArrayList()==null || getDeviceArrayList().size()==0)
        {
            error+=" || INVALID DEVICE ARRAY LIST";
        }
        else
        {
            // Every device is validated until one fails
            Iterator<WiSeCloudDevice> iterator = deviceArrayList.iterator();
            int retCode = 0;
            // Stops at the first device returning nonzero: with three devices where the second
            // fails, the third is never checked and the second's code is returned. Returning here
            // means the phone id and token checks below run only for a null or empty list.
            while(retCode == 0 && iterator.hasNext())
            {
                retCode = iterator.next().validateRequest(true);
            }
            return retCode;
        }

        // Reached only for a null or empty list, so the logged message can join all three errors
        // before 206 is returned.
        if(getPhoneId()==WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
        {
            error+=" || INVALID PHONE ID";
        }

        if(TextUtils.isEmpty(getToken()))
        {
            error+=" || INVALID TOKEN";
        }

        if(TextUtils.isEmpty(error))
        {
            return 0;
        }


        Logger.e(TAG, error);
        return 206;
    }
}
