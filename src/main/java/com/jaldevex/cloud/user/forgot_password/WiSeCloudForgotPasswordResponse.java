/*
 * Reply to a forgot-password request; it adds no fields, and the base response handles the raw
 * JSON.
 */
package com.jaldevex.cloud.user.forgot_password;

import com.jaldevex.cloud.WiSeCloudResponse;

import org.json.JSONObject;

public class WiSeCloudForgotPasswordResponse extends WiSeCloudResponse {

    public WiSeCloudForgotPasswordResponse(JSONObject rawData) {
        super(rawData);
    }
}
