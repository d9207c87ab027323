/*
 * Response to a firmware fetch: the constructor hands the JSON to WiSeCloudResponse, while the
 * firmware model is kept apart and filled only through setFirmware by the code that builds the
 * response.
 */
package com.jaldevex.cloud.ota.get;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudFirmware;

import org.json.JSONObject;

public class WiSeCloudGetFirmwareResponse extends WiSeCloudResponse
{
    WiSeCloudFirmware firmware;

    public WiSeCloudGetFirmwareResponse(JSONObject jsonObject) {
        super(jsonObject);
    }

    public WiSeCloudFirmware getFirmware() {
        return firmware;
    }

    public void setFirmware(WiSeCloudFirmware firmware) {
        this.firmware = firmware;
    }
}
