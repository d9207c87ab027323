/*
 * Holds a stored beacon's major, minor, uuid, prefix, status, name, beacon id and owning device
 * id. All of these are set by the single constructor, and afterwards only uuid and name have
 * setters.
 */
package com.evrabex.platform.beaconManagement.model;

/**
 * Modal class to store beacon
 */
public class BeaconInfoModel {
    private String uuid;
    /**
     * Public and not set by the constructor, so it stays null until a caller assigns it directly.
     */
    public String date;
    private int rssi;
    private int beaconMajor;
    private int beaconMinor;
    private long beaconId;
    public int getBeaconMajor() {
        return beaconMajor;
    }

    public int getBeaconMinor() {
        return beaconMinor;
    }

    private String prefix;
    private int beaconStatus;
    private String beaconName;
    private long deviceLongId;

    public String getPrefix() {
        return prefix;
    }

    public long getBeaconId() {
        return beaconId;
    }

    public int getBeaconStatus() {
        return beaconStatus;
    }

    public long getDeviceLongId() {
        return deviceLongId;
    }

    /**
     * Argument order is major, minor, uuid, prefix, status, name, beacon id, device id. The last
     * two are both long, so swapping them compiles without error.
     */
    public BeaconInfoModel(int major, int minor, String uuid, String prefix, int beaconStatus, String beaconName, long beaconID,long deviceLongId) {
        this.beaconMajor = major;
        this.beaconMinor = minor;
        this.uuid = uuid;
        this.beaconName = beaconName;
        this.prefix = prefix;
        this.beaconStatus = beaconStatus;
        this.beaconId = beaconID;
        this.deviceLongId = deviceLongId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getBeaconName() {
        return beaconName;
    }

    public void setBeaconName(String beaconName) {
        this.beaconName = beaconName;
    }
}
