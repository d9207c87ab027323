/*
 * Request for a firmware check: it adds one WiSeCloudFirmwareCheck model, with its getter and
 * setter, to what WiSeCloudRequest holds, and that model stays null until set.
 */
package com.jaldevex.cloud.ota.request;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.model.WiSeCloudFirmwareCheck;

public class WiSeCloudCheckFirmwareRequest extends WiSeCloudRequest
{
    WiSeCloudFirmwareCheck wiSeCloudFirmwareCheck;

    public WiSeCloudFirmwareCheck getWiSeCloudFirmwareCheck() {
        return wiSeCloudFirmwareCheck;
    }

    public void setWiSeCloudFirmwareCheck(WiSeCloudFirmwareCheck wiSeCloudFirmwareCheck) {
        this.wiSeCloudFirmwareCheck = wiSeCloudFirmwareCheck;
    }
}
