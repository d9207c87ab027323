package com.jaldevex.cloud.user.privilages.add_settings;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.user.privilages.WiSeCloudUserPrivilegeSetting;
import com.jaldevex.cloud.utils.log.Logger;

import java.util.ArrayList;

/**
 * Writes privilege settings; each row is sent with its user, organization, index, value and mask.
 */
public class WiSeCloudSetPrivilegesRequest extends WiSeCloudRequest {

    private static final String TAG = "WiSeCloudSetPrivilegesRequest";

    ArrayList<WiSeCloudUserPrivilegeSetting> privilegeSettings = new ArrayList<>();

    public ArrayList<WiSeCloudUserPrivilegeSetting> getPrivilegeSettings() {
        return privilegeSettings;
    }

    public void setPrivilegeSettings(ArrayList<WiSeCloudUserPrivilegeSetting> privilegeSettings) {
        this.privilegeSettings = privilegeSettings;
    }

    /**
     * The session checks of the base class run first and their code is returned as is; then at
     * least one setting must be given, else 204.
     */
    @Override
    public int validateRequest() {
        int result = super.validateRequest();
        if (result != 0)
            return result;
        if (getPrivilegeSettings() == null || getPrivilegeSettings().isEmpty()) {
            Logger.e(TAG, " || PRIVILEGE SETTINGS NULL OR EMPTY");
            return 204;
        }
        return 0;
    }
}
