package com.jaldevex.cloud.user.signup;

import com.jaldevex.cloud.WiSeCloudResponse;

import org.json.JSONObject;

/**
 * Result of a sign-up. userCloudId is the numeric id the server gave the new user, userId the
 * user name it was stored under.
 */
public class WiSeCloudSignUpResponse extends WiSeCloudResponse {

    long userCloudId;
    String userId;

    public WiSeCloudSignUpResponse(JSONObject rawData) {
        super(rawData);
    }

    public long getUserCloudId() {
        return userCloudId;
    }

    public void setUserCloudId(long userCloudId) {
        this.userCloudId = userCloudId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
