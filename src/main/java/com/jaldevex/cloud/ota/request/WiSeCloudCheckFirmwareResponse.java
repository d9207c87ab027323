/*
 * Response to a firmware check: the JSON goes to the WiSeCloudResponse constructor, while the
 * WiSeCloudFirmwareCheck result is stored apart. That result is assigned only through its setter
 * and stays null otherwise.
 */
package com.jaldevex.cloud.ota.request;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudFirmwareCheck;

import org.json.JSONObject;

public class WiSeCloudCheckFirmwareResponse extends WiSeCloudResponse
{
    WiSeCloudFirmwareCheck wiSeCloudFirmwareCheck;

    public WiSeCloudCheckFirmwareResponse(JSONObject jsonObject) {
        super(jsonObject);

    }

    public WiSeCloudFirmwareCheck getWiSeCloudFirmwareCheck() {
        return wiSeCloudFirmwareCheck;
    }

    public void setWiSeCloudFirmwareCheck(WiSeCloudFirmwareCheck wiSeCloudFirmwareCheck) {
        this.wiSeCloudFirmwareCheck = wiSeCloudFirmwareCheck;
    }
}
