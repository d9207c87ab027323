/*
 * Holds the server's answer to a privilege-settings write as a list of setting rows, alongside the
 * raw JSON passed to the base constructor.
 */
package com.jaldevex.cloud.user.privilages.add_settings;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.user.privilages.WiSeCloudUserPrivilegeSetting;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One row per setting sent, each with its own status and message.
 */
public class WiSeCloudSetPrivilegesResponse extends WiSeCloudResponse {

    /**
     * The list starts empty, not null, and the setter swaps in the caller's list itself, so null
     * is returned only after null was set.
     */
    ArrayList<WiSeCloudUserPrivilegeSetting> privilegeSettings = new ArrayList<>();

    public WiSeCloudSetPrivilegesResponse(JSONObject rawData) {
        super(rawData);
    }

    public ArrayList<WiSeCloudUserPrivilegeSetting> getPrivilegeSettings() {
        return privilegeSettings;
    }

    public void setPrivilegeSettings(ArrayList<WiSeCloudUserPrivilegeSetting> privilegeSettings) {
        this.privilegeSettings = privilegeSettings;
    }
}
