/*
 * Passes the raw JSON reply to the WiSeCloudResponse constructor and adds nothing of its own.
 */
package com.jaldevex.cloud.message.update;

import com.jaldevex.cloud.WiSeCloudResponse;

import org.json.JSONObject;

public class WiSeCloudUpdateMessageResponse extends WiSeCloudResponse {

    public WiSeCloudUpdateMessageResponse(JSONObject rawData) {
        super(rawData);
    }
}
