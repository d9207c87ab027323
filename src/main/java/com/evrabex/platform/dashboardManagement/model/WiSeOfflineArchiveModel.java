/*
 * Holds one entry's details: a group-or-device flag, name, reason message and code, device UUID
 * and cloud ID. The constructor sets every field, and setters change them afterward. Nothing
 * checks the values, so nulls and any integers are kept as given.
 */
package com.evrabex.platform.dashboardManagement.model;

public class WiSeOfflineArchiveModel {
    /**
     * Stored as a plain int; its meaning is not defined by this class.
     */
    int groupOrDevice;

    String name;
    String reasonMessage;
    String deviceUuid;
    long cloudId;
    int reasonCode;

    public WiSeOfflineArchiveModel(int groupOrDevice, String name, String reasonMessage, String deviceUuid, long cloudId, int reasonCode) {
        this.groupOrDevice = groupOrDevice;
        this.name = name;
        this.reasonMessage = reasonMessage;
        this.deviceUuid = deviceUuid;
        this.cloudId = cloudId;
        this.reasonCode = reasonCode;
    }


    public int getGroupOrDevice() {
        return groupOrDevice;
    }

    public void setGroupOrDevice(int groupOrDevice) {
        this.groupOrDevice = groupOrDevice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReasonMessage() {
        return reasonMessage;
    }

    public void setReasonMessage(String reasonMessage) {
        this.reasonMessage = reasonMessage;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public long getCloudId() {
        return cloudId;
    }

    public void setCloudId(long cloudId) {
        this.cloudId = cloudId;
    }

    public int getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }
}
