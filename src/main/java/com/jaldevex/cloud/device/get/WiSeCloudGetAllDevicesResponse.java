/*
 * Holds the result of a get-all-devices call. The base response is built from the JSON, the device
 * list starts empty until setDeviceList replaces it, and a total device count is set separately.
 */
package com.jaldevex.cloud.device.get;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.device.WiSeCloudDevice;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudGetAllDevicesResponse extends WiSeCloudResponse
{
    ArrayList<WiSeCloudDevice> deviceList = new ArrayList<WiSeCloudDevice>();

    //Total device count
    int deviceCount;

    public WiSeCloudGetAllDevicesResponse(JSONObject json)
    {
        super(json);
    }

    public ArrayList<WiSeCloudDevice> getDeviceList()
    {
        return deviceList;
    }

    public void setDeviceList(ArrayList<WiSeCloudDevice> deviceList)
    {
        this.deviceList = deviceList;
    }

    /**
     * Starts at 0 until set and is not derived from deviceList, so it can differ from the list
     * size.
     */
    public int getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

}
