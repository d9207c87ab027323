/*
 * Holds the feature permissions of a response next to the raw JSON kept by the base response. The
 * list starts empty and grows through addRole, or is replaced whole by setPermissionList.
 */
package com.jaldevex.cloud.role.get_feature;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudFeaturePermission;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudGetFeaturePermissionResponse extends WiSeCloudResponse {

    private ArrayList<WiSeCloudFeaturePermission> permissionList = new ArrayList<>();

    public WiSeCloudGetFeaturePermissionResponse(JSONObject rawData) {
        super(rawData);
    }

    public ArrayList<WiSeCloudFeaturePermission> getPermissionList() {
        return permissionList;
    }

    public void setPermissionList(ArrayList<WiSeCloudFeaturePermission> permissionList) {
        this.permissionList = permissionList;
    }

    /**
     * Appends to whichever list is current, including one given to setPermissionList.
     */
    public void addRole(WiSeCloudFeaturePermission role) {
        this.permissionList.add(role);
    }
}
