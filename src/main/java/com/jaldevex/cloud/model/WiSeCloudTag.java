/*
 * Plain holder for one BLE tag. It extends the base model, so it also carries the row status,
 * status message and time stamp. Getters and setters store values unchanged with no range checks,
 * and an extra lowercase setTimestamp writes the same inherited time-stamp field.
 */
package com.jaldevex.cloud.model;

/**
 * A BLE tag (an asset tag): its cloud and mesh ids, device uuid and pairing key, iBeacon major and
 * minor, radio settings (channel, advertising interval, tx power), versions, status and its last
 * position on a map layer.
 */
public class WiSeCloudTag extends WiSeCloudBaseModel {

    /**
     * The cloud id is a long while the mesh id is an int; they are separate ids and neither is
     * derived from the other.
     */
    private long tagCloudId;
    private int tagMeshId;
    private String tagName;
    private String deviceUUID;
    private String devicePairingKey;
    private int deviceType;
    private long organizationId;
    /**
     * major and minor are plain ints with no range check, so a value outside what a beacon can
     * advertise is stored as given.
     */
    private int major;
    private int minor;
    /**
     * The radio settings (channel, advertising interval, tx power) are stored as given, with no
     * unit conversion or limit check in this class.
     */
    private int channel;
    private int advInterval;
    private int txPower;
    private String softwareVersion;
    private String hardwareVersion;
    private String firmwareVersion;
    /**
     * The tag's own state, separate from the inherited status, which holds the per-row result of a
     * bulk call.
     */
    private int tagStatus;
    /**
     * Latitude and longitude default to 0.0, which is itself a real position, so an unset tag
     * cannot be told apart from one at 0,0.
     */
    private double latitude;
    private double longitude;
    private long layerId;

    public long getTagCloudId() {
        return tagCloudId;
    }

    public void setTagCloudId(long tagCloudId) {
        this.tagCloudId = tagCloudId;
    }

    public int getTagMeshId() {
        return tagMeshId;
    }

    public void setTagMeshId(int tagMeshId) {
        this.tagMeshId = tagMeshId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public void setDevicePairingKey(String devicePairingKey) {
        this.devicePairingKey = devicePairingKey;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setOrganizationId(long organizationId) {
        this.organizationId = organizationId;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getAdvInterval() {
        return advInterval;
    }

    public void setAdvInterval(int advInterval) {
        this.advInterval = advInterval;
    }

    public int getTxPower() {
        return txPower;
    }

    public void setTxPower(int txPower) {
        this.txPower = txPower;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setTagStatus(int tagStatus) {
        this.tagStatus = tagStatus;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getLayerId() {
        return layerId;
    }

    /**
     * Stores the server's "timestamp" as the model's time stamp.
     */
    public void setTimestamp(String timestamp) {
        // setTimestamp and the inherited setTimeStamp write one field, so whichever of the two is
        // called last wins.
        setTimeStamp(timestamp);
    }
}
