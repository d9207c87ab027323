package com.jaldevex.cloud.app.app_preferance;

import org.json.JSONObject;

/**
 * One app preference stored in the cloud: the app and phone it belongs to, its type and its custom
 * JSON data, with the server's time stamp and the row's status and message.
 */
public class WiSeCloudAppPreference {

    private int appId;
    private int phoneId;
    private int type;
    private JSONObject customData;
    private String timestamp;
    private int status;
    private String statusMsg;

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getPhoneId() {
        return phoneId;
    }

    public void setPhoneId(int phoneId) {
        this.phoneId = phoneId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public JSONObject getCustomData() {
        return customData;
    }

    public void setCustomData(JSONObject customData) {
        this.customData = customData;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }
}
