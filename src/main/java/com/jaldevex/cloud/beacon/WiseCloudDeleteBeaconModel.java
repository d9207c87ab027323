package com.jaldevex.cloud.beacon;

/**
 * One beacon of a delete reply: its cloud id, the beacon status the server reported for it and
 * the row's message.
 */
public class WiseCloudDeleteBeaconModel {

    long beaconId;
    int status;
    String message;

    public long getBeaconId() {
        return beaconId;
    }

    public void setBeaconId(long beaconId) {
        this.beaconId = beaconId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
