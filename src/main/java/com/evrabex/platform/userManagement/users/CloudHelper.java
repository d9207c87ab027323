package com.evrabex.platform.userManagement.users;

import android.content.Context;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.evrabex.platform.utility.WiSeSharePreferences;

/**
 * Helper Class for Cloud
 * It setup all the details which need to be send for all the cloud request
 */
class CloudHelper {

    /**
     * Stamps the request with the token, phone id, app id and root organization from preferences.
     * It changes the passed request and returns that same object.
     */
    protected WiSeCloudRequest getUpdatedRequest(Context context,WiSeCloudRequest request){
        WiSeSharePreferences mPref = new WiSeSharePreferences(context);
        request.setToken(mPref.getStringPrefValue("web_token"));
        request.setPhoneId(mPref.getLongPrefValue("phone_long_id"));
        request.setAppId(mPref.getIntegerPrefValue("appId"));
        request.setRootOrganizationId(mPref.getLongPrefValue("root_org"));
        return request;
    }

}
