/*
 * Reply to a logout request; it adds nothing and hands the raw JSON to the base response.
 */
package com.jaldevex.cloud.user.logout;

import com.jaldevex.cloud.WiSeCloudResponse;

import org.json.JSONObject;

public class WiSeCloudLogOutResponse extends WiSeCloudResponse {


    public WiSeCloudLogOutResponse(JSONObject rawData) {
        super(rawData);
    }
}
