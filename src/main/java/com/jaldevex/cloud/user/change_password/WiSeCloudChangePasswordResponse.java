/*
 * Wraps the raw JSON reply to a password change; it adds no fields beyond the base response.
 */
package com.jaldevex.cloud.user.change_password;

import com.jaldevex.cloud.WiSeCloudResponse;

import org.json.JSONObject;

public class WiSeCloudChangePasswordResponse extends WiSeCloudResponse
{
    public WiSeCloudChangePasswordResponse(JSONObject rawData)
    {
        super(rawData);
    }
}
