/*
 * Plain holder for one archived sensor link. Every field is a primitive or a String with its own
 * setter, and the class does no parsing, validation or defaulting, so the ids read 0 and the time
 * stamp reads null until they are set.
 */
package com.jaldevex.cloud.archive.sensor;

/**
 * A sensor link removed from a device or group (sensorassociationarchive), with the time it was
 * archived.
 */
public class WiseCloudArchivedSensor {

    private long sensorId;
    /**
     * Stored as a bare int beside both groupId and deviceId; nothing here ties its value to which
     * of the two ids is filled, so a reader must check both.
     */
    private int groupOrDevice;
    private long groupId;
    private long deviceId;
    private int controlElement;
    private int sensorElement;
    private long userId;
    private long organizationId;
    /**
     * Kept as the text the server sent; no time parsing or format check happens here, so ordering
     * by this value compares strings.
     */
    private String timeStamp;

    public long getSensorId() {
        return sensorId;
    }

    public void setSensorId(long sensorId) {
        this.sensorId = sensorId;
    }

    public int getGroupOrDevice() {
        return groupOrDevice;
    }

    public void setGroupOrDevice(int groupOrDevice) {
        this.groupOrDevice = groupOrDevice;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setControlElement(int controlElement) {
        this.controlElement = controlElement;
    }

    public void setSensorElement(int sensorElement) {
        this.sensorElement = sensorElement;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setOrganizationId(long organizationId) {
        this.organizationId = organizationId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
