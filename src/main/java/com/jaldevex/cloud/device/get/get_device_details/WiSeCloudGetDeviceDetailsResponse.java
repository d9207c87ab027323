/*
 * Wraps the result of a device-details call: the base response is built from the JSON, and the
 * single device stays null until setDevice assigns it.
 */
package com.jaldevex.cloud.device.get.get_device_details;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.device.WiSeCloudDevice;

import org.json.JSONObject;

public class WiSeCloudGetDeviceDetailsResponse extends WiSeCloudResponse
{
    WiSeCloudDevice device;

    public WiSeCloudGetDeviceDetailsResponse(JSONObject json)
    {
        super(json);
    }

    public WiSeCloudDevice getDevice() {
        return device;
    }

    public void setDevice(WiSeCloudDevice device) {
        this.device = device;
    }
}
