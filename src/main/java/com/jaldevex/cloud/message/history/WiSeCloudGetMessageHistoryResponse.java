/*
 * Passes the raw JSON reply to the WiSeCloudResponse constructor and adds nothing of its own.
 */
package com.jaldevex.cloud.message.history;

import com.jaldevex.cloud.WiSeCloudResponse;

import org.json.JSONObject;

public class WiSeCloudGetMessageHistoryResponse extends WiSeCloudResponse {

    public WiSeCloudGetMessageHistoryResponse(JSONObject rawData) {
        super(rawData);
    }
}
