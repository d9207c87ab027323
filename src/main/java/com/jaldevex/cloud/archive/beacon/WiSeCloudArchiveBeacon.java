/*
 * A plain holder filled through setters; nothing checks or converts the values, so each keeps what
 * the parser passed in.
 */
package com.jaldevex.cloud.archive.beacon;

/**
 * A beacon removed from the library (beaconarchive) or a listen link removed from a device
 * (beaconlistenarchive), with the time it was archived.
 */
public class WiSeCloudArchiveBeacon {

    /**
     * Two separate cloud ids: the beacon's own, and for a removed listen link the device it was
     * linked to.
     */
    private long beaconCloudId;
    private String beaconUuid;
    private int beaconMeshId;
    private int beaconMajor;
    private int beaconMinor;
    private long deviceCloudId;
    private int action;
    /**
     * The archive time is kept as the string received and is never parsed here.
     */
    private String timeStamp;

    public long getBeaconCloudId() {
        return beaconCloudId;
    }

    public void setBeaconCloudId(long beaconCloudId) {
        this.beaconCloudId = beaconCloudId;
    }

    public void setBeaconUuid(String beaconUuid) {
        this.beaconUuid = beaconUuid;
    }

    public void setBeaconMeshId(int beaconMeshId) {
        this.beaconMeshId = beaconMeshId;
    }

    public void setBeaconMajor(int beaconMajor) {
        this.beaconMajor = beaconMajor;
    }

    public void setBeaconMinor(int beaconMinor) {
        this.beaconMinor = beaconMinor;
    }

    public long getDeviceCloudId() {
        return deviceCloudId;
    }

    public void setDeviceCloudId(long deviceCloudId) {
        this.deviceCloudId = deviceCloudId;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
