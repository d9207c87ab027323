/*
 * Holds the roles of a get-roles-list response next to the raw JSON kept by the base response. The
 * list starts empty and grows through addRole, or is replaced whole by setRolesList.
 */
package com.jaldevex.cloud.role.get;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudRole;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * <p>
 * WiSeCloudGetRolesListResponse class holds the roles list
 * of a get roles list Response.
 * </p>
 *
 */
public class WiSeCloudGetRolesListResponse extends WiSeCloudResponse {

    private ArrayList<WiSeCloudRole> rolesList = new ArrayList<>();

    public WiSeCloudGetRolesListResponse(JSONObject rawData) {
        super(rawData);

    }

    public ArrayList<WiSeCloudRole> getRolesList() {
        return rolesList;
    }

    /**
     * Swaps in the given list object, so later addRole calls append to it.
     */
    public void setRolesList(ArrayList<WiSeCloudRole> rolesList) {
        this.rolesList = rolesList;
    }

    public void addRole(WiSeCloudRole role) {
        this.rolesList.add(role);
    }
}
