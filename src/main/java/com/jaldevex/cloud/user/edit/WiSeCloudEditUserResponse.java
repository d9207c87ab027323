/*
 * Reply to an edit-user request; it reuses the create-user response and passes the raw JSON to it.
 */
package com.jaldevex.cloud.user.edit;

import com.jaldevex.cloud.user.create.WiSeCloudCreateUserResponse;

import org.json.JSONObject;

public class WiSeCloudEditUserResponse extends WiSeCloudCreateUserResponse {

    public WiSeCloudEditUserResponse(JSONObject rawData) {
        super(rawData);
    }
}
