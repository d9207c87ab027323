package com.evrabex.platform.settingsManagement.cloudManager;

import android.content.Context;

import com.evrabex.platform.utility.WiSeSharePreferences;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.settings.updatebridgestatus.WiseCloudBridgeStatusRequest;

/**
 * Cloud calls of the settings screens, with the session (token, phone id, root organization)
 * taken from the stored login.
 */
public class CloudSettingsManagement {

    Context mContext;
    WiSeSharePreferences mPref;

    public CloudSettingsManagement(Context context) {
        mContext = context;
        mPref = new WiSeSharePreferences(context);
    }

    /**
     * Tells the cloud whether this phone acts as a bridge (1) or only as a remote (0).
     *
     * @param status   1 bridge, 0 remote
     * @param callback told the cloud's answer
     */
    public void updateBridgeOrRemoteToCloud(int status, WiSeCloudResponseCallback callback) {
        WiseCloudBridgeStatusRequest request = new WiseCloudBridgeStatusRequest();
        request.setToken(mPref.getStringPrefValue("web_token"));
        request.setPhoneId(mPref.getLongPrefValue("phone_long_id"));
        request.setRootOrganizationId(mPref.getLongPrefValue("root_org"));
        request.setAction(status);
        WiSeConnectCloudManager.getInstance().getSettingsUpdateInterface()
                .updatePhoneAsBridgeOrRemote(request, callback);
    }
}
