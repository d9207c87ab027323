package com.jaldevex.cloud.user.reset_password;

import com.jaldevex.cloud.WiSeCloudResponse;

import org.json.JSONObject;

/**
 * Adds no members. Only the status parsed into the base class is read.
 */
public class WiSeCloudResetPasswordResponse extends WiSeCloudResponse {

    public WiSeCloudResetPasswordResponse(JSONObject rawData) {
        super(rawData);
    }
}
