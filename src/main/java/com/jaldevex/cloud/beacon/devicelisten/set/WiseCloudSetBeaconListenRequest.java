/*
 * Prepares a request that sets one beacon's device listen association by cloud ids, beacon UUID,
 * action and flag. validateRequest starts from the base request's own check and adds checks for
 * the UUID, both cloud ids and the action. Any failure becomes 608.
 */
package com.jaldevex.cloud.beacon.devicelisten.set;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

public class WiseCloudSetBeaconListenRequest extends WiSeCloudRequest {

    private static String TAG = "WiseCloudSetBeaconListenRequest";

    public WiseCloudSetBeaconListenRequest() {
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Starts at 0, and the checks added in validateRequest do not cover it.
     */
    int flag;

    /**
     * -1 marks an unset cloud id, and validateRequest rejects it; deviceCloudId and action follow
     * the same rule.
     */
    long beaconCloudId = -1;

    public long getBeaconCloudId() {
        return beaconCloudId;
    }

    public void setBeaconCloudId(long beaconCloudId) {
        this.beaconCloudId = beaconCloudId;
    }

    long deviceCloudId = -1;

    public long getDeviceCloudId() {
        return deviceCloudId;
    }

    public void setDeviceCloudId(long deviceCloudId) {
        this.deviceCloudId = deviceCloudId;
    }

    String beaconUUID;

    public String getBeaconUUID() {
        return beaconUUID;
    }

    public void setBeaconUUID(String beaconUUID) {
        this.beaconUUID = beaconUUID;
    }

    int action = -1;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }


    @Override
    public int getRequestId() {
        // Shares id 159 with the already-added listen request while no positive id is set.
        return super.getRequestId() <= 0 ? WiSeCloudRequestId.REQUEST_SET_BEACON_DEVICE_LISTEN_ASSOCIATION : super.getRequestId();
    }

    @Override
    public int validateRequest() {
        String message = "";
        // The base request's validation runs first. Any nonzero status it returns becomes 608
        // below, even when every field checked here is valid.
        int status = super.validateRequest();
        if (TextUtils.isEmpty(getBeaconUUID())) {
            message += "||INVALID BEACON UUID";
        }
        if (getDeviceCloudId() == -1) {
            message += "||INVALID DEVICE CLOUD ID";
        }
        if (getBeaconCloudId() == -1) {
            message += "||INVALID BEACON CLOUD ID";
        }
        if (getAction() == -1) {
            message += "||INVALID ACTION";
        }

        if (!TextUtils.isEmpty(message) || status != 0) {
            Logger.e(TAG, message);
            status = 608;
        }
        return status;
    }
}
