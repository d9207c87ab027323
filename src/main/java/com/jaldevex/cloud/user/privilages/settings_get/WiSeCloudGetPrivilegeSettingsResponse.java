/*
 * Holds the result of a privilege-settings fetch: the raw JSON handed to the base constructor, a
 * count and the list of setting rows. Both the count and the list are filled through setters, and
 * the count is stored apart from the list, so it is not derived from the list's size.
 */
package com.jaldevex.cloud.user.privilages.settings_get;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.user.privilages.WiSeCloudUserPrivilegeSetting;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * privilegeSettingsCount is the privilegeCount the server sent; the list holds the rows read.
 */
public class WiSeCloudGetPrivilegeSettingsResponse extends WiSeCloudResponse {

    /**
     * The count is 0 until it is set, so an unset count cannot be told apart from a server count
     * of 0.
     */
    int privilegeSettingsCount;
    /**
     * The list starts empty, not null. The setter stores the given list itself rather than a copy,
     * so a null passed in is returned as null.
     */
    ArrayList<WiSeCloudUserPrivilegeSetting> privilegeSettings = new ArrayList<>();

    public WiSeCloudGetPrivilegeSettingsResponse(JSONObject rawData) {
        super(rawData);
    }

    public int getPrivilegeSettingsCount() {
        return privilegeSettingsCount;
    }

    public void setPrivilegeSettingsCount(int privilegeSettingsCount) {
        this.privilegeSettingsCount = privilegeSettingsCount;
    }

    public ArrayList<WiSeCloudUserPrivilegeSetting> getPrivilegeSettings() {
        return privilegeSettings;
    }

    public void setPrivilegeSettings(ArrayList<WiSeCloudUserPrivilegeSetting> privilegeSettings) {
        this.privilegeSettings = privilegeSettings;
    }
}
