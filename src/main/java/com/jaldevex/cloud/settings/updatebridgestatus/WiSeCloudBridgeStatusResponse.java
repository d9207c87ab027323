package com.jaldevex.cloud.settings.updatebridgestatus;

import com.jaldevex.cloud.WiSeCloudResponse;

import org.json.JSONObject;

/**
 * The type Wi se cloud bridge status response.
 */
public class WiSeCloudBridgeStatusResponse extends WiSeCloudResponse {


    /**
     * Instantiates a new Wi se cloud bridge status response.
     *
     * @param obj the obj
     */
    public WiSeCloudBridgeStatusResponse(JSONObject obj) {
        // Adds no fields or parsing beyond what the base response does with obj.
        super(obj);
    }

}
