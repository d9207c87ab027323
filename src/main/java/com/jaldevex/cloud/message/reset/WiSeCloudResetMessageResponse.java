/*
 * Passes the raw JSON reply to the WiSeCloudResponse constructor and adds nothing of its own.
 */
package com.jaldevex.cloud.message.reset;

import com.jaldevex.cloud.WiSeCloudResponse;

import org.json.JSONObject;

public class WiSeCloudResetMessageResponse extends WiSeCloudResponse {

    public WiSeCloudResetMessageResponse(JSONObject rawData) {
        super(rawData);
    }

}
