/*
 * Holds the result of a user-creation call: a single user, a list of users, and the raw JSON
 * passed to the base response.
 */
package com.jaldevex.cloud.user.create;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudUser;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudCreateUserResponse extends WiSeCloudResponse
{
    WiSeCloudUser userModel;
    /**
     * The list starts empty while the single user starts null; each setter replaces its own field
     * without touching the other.
     */
    ArrayList<WiSeCloudUser> userModels =new ArrayList<>();


    public WiSeCloudUser getUserModel() {
        return userModel;
    }

    public void setUserModel(WiSeCloudUser userModel) {
        this.userModel = userModel;
    }

    public ArrayList<WiSeCloudUser> getUserModels() {
        return userModels;
    }

    public void setUserModels(ArrayList<WiSeCloudUser> userModels) {
        this.userModels = userModels;
    }

    public WiSeCloudCreateUserResponse(JSONObject rawData) {
        super(rawData);
    }
}
