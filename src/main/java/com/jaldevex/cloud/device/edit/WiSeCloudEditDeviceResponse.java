/*
 * Carries the edit-device result as an add-device response built from the same JSON; toString
 * copies the base text and adds nothing to it.
 */
package com.jaldevex.cloud.device.edit;

import com.jaldevex.cloud.device.add.WiSeCloudAddDeviceResponse;

import org.json.JSONObject;

public class WiSeCloudEditDeviceResponse extends WiSeCloudAddDeviceResponse
{
    public WiSeCloudEditDeviceResponse(JSONObject json)
    {
        super(json);
    }

    @Override
    public String toString()
    {
        StringBuilder string = new StringBuilder(super.toString());



        return string.toString();
    }
}
