package com.evrabex.platform.cloudSyncManagement;

import android.content.Context;
import android.text.TextUtils;

import com.evrabex.platform.utility.WiSeSharePreferences;

/**
 * Query data for cloud sync.
 */

public class CloudSyncStateManager {

    private static final String SUB_ORGANIZATION_SYNCED_TIME = "subSyncedTime";
    final String TAG = CloudSyncStateManager.class.getSimpleName();
    Context mContext;
    WiSeSharePreferences mPref;

    public CloudSyncStateManager(Context mContext) {
        this.mContext = mContext;
        mPref = new WiSeSharePreferences(this.mContext);
    }

    /**
     * This returns the last time sub organizations were synced with cloud
     *
     * @return sync time
     */
    public String getSubOrganizationSyncTime() {
        String syncTime = mPref.getStringPrefValue(SUB_ORGANIZATION_SYNCED_TIME);
        if (TextUtils.isEmpty(syncTime)) {
            syncTime = "0";
        }
        return syncTime;
    }

}
