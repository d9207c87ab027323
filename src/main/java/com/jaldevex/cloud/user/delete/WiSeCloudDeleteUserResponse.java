/*
 * Wraps the reply to a delete-user request. The raw JSON goes to the base response, and the class
 * keeps a list of user models that starts empty.
 */
package com.jaldevex.cloud.user.delete;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudUser;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudDeleteUserResponse extends WiSeCloudResponse {

    /**
     * Starts as an empty list, so the getter returns an empty list rather than null until the
     * setter replaces it.
     */
    ArrayList<WiSeCloudUser> deleteUserModels = new ArrayList<>();

    public WiSeCloudDeleteUserResponse(JSONObject rawData) {
        super(rawData);

    }

    public ArrayList<WiSeCloudUser> getDeleteUserModels() {
        return deleteUserModels;
    }

    public void setDeleteUserModels(ArrayList<WiSeCloudUser> deleteUserModels) {
        this.deleteUserModels = deleteUserModels;
    }
}
