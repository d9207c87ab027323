/*
 * Builds the request for deleting devices. It collects WiSeCloudDevice objects in a list and fills
 * in a request id and priority from fixed defaults when the base request holds none.
 * validateRequest runs the base checks first and returns their code unchanged if it is nonzero.
 * Only then are the list and the device ids examined, giving 0 on success or 201 with a logged
 * message.
 */
package com.jaldevex.cloud.device.delete;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.device.WiSeCloudDevice;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

import java.util.ArrayList;

public class WiSeCloudDeleteDeviceRequest extends WiSeCloudRequest
{
    private static final String TAG = "WiSeCloudDeleteDeviceRequest";

    /**
     * Starts as an empty list, so the single-device setter can append without a prior list; the
     * list overload stores the given reference itself, null included.
     */
    ArrayList<WiSeCloudDevice> deleteDeviceList = new ArrayList<>();

    /**
     * Returns 109 only while the base id is unset (zero or below).
     */
    @Override
    public int getRequestId()
    {
        if(super.getRequestId() <=0)
        {
            return WiSeCloudRequestId.REQUEST_DELETE_DEVICE;
        }
        return super.getRequestId();
    }

    public ArrayList<WiSeCloudDevice> getDeleteDeviceList()
    {
        return deleteDeviceList;
    }

    public void setDeleteDevices(ArrayList<WiSeCloudDevice> deleteDeviceList)
    {
        this.deleteDeviceList = deleteDeviceList;
    }

    /**
     * Despite the setter name this appends to the current list rather than replacing it, so it
     * must not follow setting a null list, since add would then throw NullPointerException.
     */
    public void setDeleteDevices(WiSeCloudDevice deleteDevice)
    {
        this.deleteDeviceList.add(deleteDevice);
    }

    @Override
    public int getPriority()
    {
        // A base priority of zero or below counts as unset and falls back to the delete default.
        if(super.getPriority() <=0)
        {
            return ApiPriority.PRIORITY_DELETE_DEVICE;
        }

        return super.getPriority();
    }

    @Override
    public int  validateRequest()
    {
        int result = super.validateRequest();

        String error = "";

        // Base validation comes first, and its nonzero code is passed through so the caller sees
        // that earlier failure instead of 201.
        if(result != 0)
        {
            return result;
        }

        // A null or empty list, or any device with a cloud device id of zero or less, gives
        // 201; the loop stops at the first bad device, so the message appears once.
        if(getDeleteDeviceList()==null || getDeleteDeviceList().size()==0)
        {
            error+=" || INVALID DeviceId List";
        }
        else
        {
            for(WiSeCloudDevice deleteDevice:getDeleteDeviceList())
            {
                if(deleteDevice.getDeviceCloudId()<=0L)
                {
                    error+=" || INVALID DEVICE ID ";
                    break;
                }
            }
        }


        if(TextUtils.isEmpty(error))
        {
            return 0;
        }


        Logger.e(TAG, error);
        return 201;
    }
}
