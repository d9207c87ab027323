/*
 * Holds the result of a privileges fetch: the raw JSON passed to the base constructor, a count and
 * a list of privilege rows. The count and the list are set separately, so setting one never
 * updates the other.
 */
package com.jaldevex.cloud.user.privilages.get;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.user.privilages.WiSeCloudUserPrivilege;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * privilageCount is the privilegeCount the server sent; the list holds the rows read.
 */
public class WiSeCloudGetPrivilegesResponse extends WiSeCloudResponse {

    /**
     * The count is not derived from privilages.size() and stays 0 until a setter stores it.
     */
    int privilageCount;
    /**
     * The list starts empty, not null. setPrivilages keeps the caller's list itself, so later
     * changes to that list show up here.
     */
    ArrayList<WiSeCloudUserPrivilege> privilages = new ArrayList<>();

    public WiSeCloudGetPrivilegesResponse(JSONObject rawData) {
        super(rawData);
    }

    public int getPrivilageCount() {
        return privilageCount;
    }

    public void setPrivilageCount(int privilageCount) {
        this.privilageCount = privilageCount;
    }

    public ArrayList<WiSeCloudUserPrivilege> getPrivilages() {
        return privilages;
    }

    public void setPrivilages(ArrayList<WiSeCloudUserPrivilege> privilages) {
        this.privilages = privilages;
    }
}
