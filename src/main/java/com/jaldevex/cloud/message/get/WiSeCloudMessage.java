/*
 * Holds one message as a plain data object: ids for the message, organization, tag, infant,
 * listener, map and zone, names and text, battery level, a latitude and longitude pair, layer,
 * time strings, status values and two priorities. Each field has one getter and one setter that
 * store the value as given, with no validation or conversion, so unset numbers read 0 and unset
 * strings null. Nothing here ties the fields together; any consistency between them comes from
 * whoever fills the object.
 */
package com.jaldevex.cloud.message.get;

public class WiSeCloudMessage {

    /**
     * messageId is a long here, while WiSeCloudGetMessageRequest keeps its message id as an int,
     * so passing this value there needs a narrowing cast that drops the high bits of ids above
     * 2147483647.
     */
    private long messageId;
    private String message;
    private int messageType;       // Message Type
    private long organizationId;   // Organization Id
    private long tagCloudId;       // Tag Cloud Id
    /**
     * tagMeshI is an int while tagCloudId is a long; the two ids are set independently.
     */
    private int tagMeshI;         // Tag Mesh ID
    private String tagBame;       // Tag Name
    private long infantCloudId;    // Tag id
    private String infantName;     // Tag name
    private int batteryLevel;      // Battery Level
    /**
     * latitude and longitude default to 0.0, so an unset position cannot be told apart from a real
     * one at 0, 0.
     */
    private double latitude;
    private double longitude;
    private int layerId;           // Layer Id
    /**
     * extraMessage is stored beside message and never merged with it.
     */
    private String extraMessage;
    /**
     * timestamp and createdTime are kept as raw strings; no parsing happens here, so their format
     * is whatever the setter received.
     */
    private String timestamp;
    private String createdTime;
    /**
     * status and assignStatus are plain ints with no range check here; any meaning of their values
     * is defined outside this class.
     */
    private int status;            // Status
    private int assignStatus;      // Assign Status
    private String ruleName;       // Rule Name
    private long listenerId;
    private String listenerName;
    private long mapLongId;            // Map Id
    /**
     * priority and alertPriority are separate fields; neither is derived from the other or from
     * status.
     */
    private int priority;
    private String assignName;
    private long zoneId;
    private int alertPriority;

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(long organizationId) {
        this.organizationId = organizationId;
    }

    public long getTagCloudId() {
        return tagCloudId;
    }

    public void setTagCloudId(long tagCloudId) {
        this.tagCloudId = tagCloudId;
    }

    public int getTagMeshI() {
        return tagMeshI;
    }

    public void setTagMeshI(int tagMeshI) {
        this.tagMeshI = tagMeshI;
    }

    public String getTagBame() {
        return tagBame;
    }

    public void setTagBame(String tagBame) {
        this.tagBame = tagBame;
    }

    public long getInfantCloudId() {
        return infantCloudId;
    }

    public void setInfantCloudId(long infantCloudId) {
        this.infantCloudId = infantCloudId;
    }

    public String getInfantName() {
        return infantName;
    }

    public void setInfantName(String infantName) {
        this.infantName = infantName;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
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

    public int getLayerId() {
        return layerId;
    }

    public void setLayerId(int layerId) {
        this.layerId = layerId;
    }

    public String getExtraMessage() {
        return extraMessage;
    }

    public void setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAssignStatus() {
        return assignStatus;
    }

    public void setAssignStatus(int assignStatus) {
        this.assignStatus = assignStatus;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public long getListenerId() {
        return listenerId;
    }

    public void setListenerId(long listenerId) {
        this.listenerId = listenerId;
    }

    public String getListenerName() {
        return listenerName;
    }

    public void setListenerName(String listenerName) {
        this.listenerName = listenerName;
    }

    public long getMapLongId() {
        return mapLongId;
    }

    public void setMapLongId(long mapLongId) {
        this.mapLongId = mapLongId;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getAssignName() {
        return assignName;
    }

    public void setAssignName(String assignName) {
        this.assignName = assignName;
    }

    public long getZoneId() {
        return zoneId;
    }

    public void setZoneId(long zoneId) {
        this.zoneId = zoneId;
    }

    public int getAlertPriority() {
        return alertPriority;
    }

    public void setAlertPriority(int alertPriority) {
        this.alertPriority = alertPriority;
    }
}
