/*
 * Holds the reply to a get-user request. The raw JSON goes to the base response, while the user
 * count and list of user models are stored only through setters. Nothing here reads the JSON, so
 * both fields keep their defaults until they are set.
 */
package com.jaldevex.cloud.user.get;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudUser;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudGetUserResponse extends WiSeCloudResponse {


    /**
     * ----------------------------------------------------------------------------------------------
     * //	Section describing  class Member Variables
     * ----------------------------------------------------------------------------------------------
     */


    private int userCount;
    /**
     * Starts empty so callers can iterate it before any setter runs. The user count is a separate
     * field and is not kept in step with this list's size.
     */
    ArrayList<WiSeCloudUser> userModels = new ArrayList<>();


    /**
     * ----------------------------------------------------------------------------------------------
     * //	Section describing Constructor
     * ----------------------------------------------------------------------------------------------
     */


    public WiSeCloudGetUserResponse(JSONObject rawData) {
        super(rawData);
    }


    /**
     * ----------------------------------------------------------------------------------------------
     * //	Section describing Getter - Setter Methods
     * ----------------------------------------------------------------------------------------------
     */

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public ArrayList<WiSeCloudUser> getUserModels() {
        return userModels;
    }

    public void setUserModels(ArrayList<WiSeCloudUser> userModels) {
        this.userModels = userModels;
    }

}
