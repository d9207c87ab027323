/*
 * Holds the result of a delete-device call: the constructor passes the JSON only to the base
 * class, and the DeleteModel list starts empty until setDeviceArrayList replaces it.
 */
package com.jaldevex.cloud.device.delete;

import com.jaldevex.cloud.DeleteModel;
import com.jaldevex.cloud.WiSeCloudResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudDeleteDeviceResponse extends WiSeCloudResponse
{
    ArrayList<DeleteModel> deviceArrayList = new ArrayList<DeleteModel>();

    public WiSeCloudDeleteDeviceResponse(JSONObject json)
    {
        super(json);
    }

    public ArrayList<DeleteModel> getDeviceArrayList()
    {
        return deviceArrayList;
    }

    public void setDeviceArrayList(ArrayList<DeleteModel> deviceArrayList)
    {
        this.deviceArrayList = deviceArrayList;
    }
}
