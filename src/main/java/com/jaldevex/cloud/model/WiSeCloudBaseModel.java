package com.jaldevex.cloud.model;

/**
 * Base of the cloud models: the per-row result of a bulk call ("status", "message") and the
 * row's "timestamp", as WiSeCloudBaseManager.getUpdatedModelWithStatus sets them.
 */
public class WiSeCloudBaseModel {

    private int status;
    private String statusMessage;
    private String timeStamp;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
