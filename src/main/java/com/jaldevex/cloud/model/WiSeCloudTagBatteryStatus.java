/*
 * Reports one battery reading for a tag: the tag's id and mesh id, its organization, the level and
 * when it was taken. Unlike the other models it does not extend WiSeCloudBaseModel, and every
 * field starts at 0 or null.
 */
package com.jaldevex.cloud.model;

public class WiSeCloudTagBatteryStatus {

    private long tagId;
    private int tagMeshId;
    private long organizationId;
    private int batteryLevel;
    /**
     * Kept as the raw string; nothing here parses or checks its format.
     */
    private String timestamp;

    public long getTagId() {
        return tagId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    public int getTagMeshId() {
        return tagMeshId;
    }

    public void setTagMeshId(int tagMeshId) {
        this.tagMeshId = tagMeshId;
    }

    public long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(long organizationId) {
        this.organizationId = organizationId;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
