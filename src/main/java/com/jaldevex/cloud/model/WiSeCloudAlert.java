/*
 * Models one alert message, with tag, infant, timing, status and sync details layered on the
 * subscription and position fields it inherits. Callers build it with the no-arg constructor or
 * the eight-argument constructor and then fill it through setters; several accessors override
 * inherited ones and work on this class's own fields. Instances cross Android component boundaries
 * through Parcelable: writeToParcel writes 24 values, and the Parcel constructor reads them back
 * in the same order. Fields that writeToParcel does not write come back as null or 0 in the
 * rebuilt object.
 */
package com.jaldevex.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * WiSeCloudAlert extends WiSeCloudAlertsubscription.
 *
 * This class acts as a model for messages for the business-layer.
 *
 */
public class WiSeCloudAlert extends WiSeCloudAlertsubscription implements Parcelable {
    int maskValue;
    int batteryLevel;
    String extraMessage;
    long messageId;
    int messageType;
    int tagMeshId;
    long tagCloudId;
    /**
     * Not written to the parcel, so a rebuilt alert always has 0 here.
     */
    private int escalatedMessageType;
    String tagName;
    String infantName;
    long infantId;
    String alertStart_time;
    String alertEnd_time;
    /**
     * Field initializers run in every constructor, so each new alert starts with a count of 1. The
     * Parcel constructor then replaces it with the parceled value.
     */
    int messageCount = 1;
    int seenUnseen;
    String organization_name;
    int position;
    int status;
    String message;
    long subOrgId;
    /**
     * zoneName, room, assignStatus and mapLongId are never written by writeToParcel, and neither
     * are escalatedMessageType, assignName, listenerName and ruleName. After a parcel round trip
     * they are null or 0.
     */
    private String zoneName;
    private String room;
    private int assignStatus;
    private long lastSyncTime;
    private long createdTime;
    private long updatedTime;
    private long mapLongId;
    String assignName;
    private String listenerName;
    private String ruleName;
    private int priority;
    private int syncStatus;

    /**
     * Leaves every field at its default, except messageCount, which is 1; snoozeFor and snoozeAt
     * are -1 from the inherited initializers.
     */
    public WiSeCloudAlert() {
        super();
    }

    /**
     * Sets only the eight fields used for a message list entry. Every other field keeps its
     * default, and messageCount is 1.
     */
    public WiSeCloudAlert(long messageId, String message, int messageType, int seenUnseen, String extraMessage,
                          long subOrgId, String infantName, String alertStart_time) {
        this.messageId = messageId;
        this.message = message;
        this.messageType = messageType;
        this.seenUnseen = seenUnseen;
        this.extraMessage = extraMessage;
        this.subOrgId = subOrgId;
        this.infantName = infantName;
        this.alertStart_time = alertStart_time;
    }

    /**
     * Reads the 24 values positionally in the order writeToParcel writes them. Inherited fields
     * are not read here, so snoozeFor and snoozeAt come back as -1 and the rest of the
     * subscription fields as 0.
     */
    protected WiSeCloudAlert(Parcel in) {
        maskValue = in.readInt();
        batteryLevel = in.readInt();
        extraMessage = in.readString();
        messageId = in.readLong();
        messageType = in.readInt();
        tagMeshId = in.readInt();
        tagCloudId = in.readLong();
        tagName = in.readString();
        infantName = in.readString();
        infantId = in.readLong();
        status = in.readInt();
        message = in.readString();
        subOrgId = in.readLong();
        alertStart_time = in.readString();
        alertEnd_time = in.readString();
        messageCount = in.readInt();
        seenUnseen = in.readInt();
        organization_name = in.readString();
        position = in.readInt();
        lastSyncTime = in.readLong();
        createdTime = in.readLong();
        updatedTime = in.readLong();
        priority = in.readInt();
        syncStatus = in.readInt();
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public int getEscalatedMessageType() {
        return escalatedMessageType;
    }

    public void setEscalatedMessageType(int escalatedMessageType) {
        this.escalatedMessageType = escalatedMessageType;
    }

    /**
     * Writes 24 values in a fixed order that the Parcel constructor must mirror exactly. If two
     * writes are swapped or one is added on only one side, every later read picks up the wrong
     * bytes. For example, inserting a writeLong before messageId without a matching read makes
     * messageId take that long, and the fields after it shift as well.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maskValue);
        dest.writeInt(batteryLevel);
        dest.writeString(extraMessage);
        dest.writeLong(messageId);
        dest.writeInt(messageType);
        dest.writeInt(tagMeshId);
        dest.writeLong(tagCloudId);
        dest.writeString(tagName);
        dest.writeString(infantName);
        dest.writeLong(infantId);
        dest.writeInt(status);
        dest.writeString(message);
        dest.writeLong(subOrgId);
        dest.writeString(alertStart_time);
        dest.writeString(alertEnd_time);
        dest.writeInt(messageCount);
        dest.writeInt(seenUnseen);
        dest.writeString(organization_name);
        dest.writeInt(position);
        dest.writeLong(lastSyncTime);
        dest.writeLong(createdTime);
        dest.writeLong(updatedTime);
        dest.writeInt(priority);
        dest.writeInt(syncStatus);
    }

    /**
     * 0 means the parceled contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static CREATOR by name to rebuild alerts from a parcel. newArray returns
     * an array of nulls of the requested size.
     */
    public static final Creator<WiSeCloudAlert> CREATOR = new Creator<WiSeCloudAlert>() {
        @Override
        public WiSeCloudAlert createFromParcel(Parcel in) {
            return new WiSeCloudAlert(in);
        }

        @Override
        public WiSeCloudAlert[] newArray(int size) {
            return new WiSeCloudAlert[size];
        }
    };

    /**
     * Method to obtain the Tag on which the alert was triggered
     *
     * @return The cloud_id of the Tag
     */
    @Override
    public long getTagCloudId() {
        return tagCloudId;
    }


    @Override
    public void setTagCloudId(long tagCloudId) {
        this.tagCloudId = tagCloudId;
    }

    /**
     * Method to obtain the Tag on which the alert was triggered
     *
     * @return The moniker of the Tag
     */
    @Override
    public String getTagName() {
        return tagName;
    }

    @Override
    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * Method to obtain status causing the alert.
     *
     * @return status of the alert
     */
    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Method to obtain the Tag on which the alert was triggered
     *
     * @return The mesh_id of the Tag
     */
    @Override
    public int getTagMeshId() {
        return tagMeshId;
    }

    @Override
    public void setTagMeshId(int tagMeshId) {
        this.tagMeshId = tagMeshId;
    }

    /**
     * Method to obtain the message id of the alert
     *
     * @return Message Id of the alert
     */
    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    /**
     * Method to obtain the type of alert.
     *
     * @return type of the alert
     */

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    /**
     * Method to obtain name of the infant
     *
     * @return Name of the infant
     */
    public String getInfantName() {
        return infantName;
    }

    public void setInfantName(String infantName) {
        this.infantName = infantName;
    }

    /**
     * Method to obtain id of the infant
     *
     * @return cloud_id of the infant
     */
    public long getInfantId() {
        return infantId;
    }

    public void setInfantId(long infantId) {
        this.infantId = infantId;
    }

    /**
     * Method to obtain the battery level
     *
     * @return battery level
     */
    @Override
    public int getBatteryLevel() {
        return batteryLevel;
    }

    @Override
    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    /**
     * Method to obtain the Extra message if applicable
     *
     * @return extra message of the alert
     */
    @Override
    public String getExtraMessage() {
        return extraMessage;
    }

    @Override
    public void setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
    }

    public long getSubOrgId() {
        return subOrgId;
    }

    public void setSubOrgId(long subOrgId) {
        this.subOrgId = subOrgId;
    }

    public String getAlertStart_time() {
        return alertStart_time;
    }

    public void setAlertStart_time(String alertStart_time) {
        this.alertStart_time = alertStart_time;
    }

    public String getAlertEnd_time() {
        return alertEnd_time;
    }

    public void setAlertEnd_time(String alertEnd_time) {
        this.alertEnd_time = alertEnd_time;
    }

    /**
     * Stored as given; no range is checked.
     */
    public int getSeenUnseen() {
        return seenUnseen;
    }

    public void setSeenUnseen(int seenUnseen) {
        this.seenUnseen = seenUnseen;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    /**
     * The sync status, sync time, created and updated times and priority all override inherited
     * accessors, and all five are among the last values written to the parcel.
     */
    @Override
    public int getSyncStatus() {
        return syncStatus;
    }

    @Override
    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    @Override
    public long getLastSyncTime() {
        return lastSyncTime;
    }

    @Override
    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    @Override
    public long getCreatedTime() {
        return createdTime;
    }

    @Override
    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    @Override
    public long getUpdatedTime() {
        return updatedTime;
    }

    @Override
    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getOrganization_name() {
        return organization_name;
    }

    public void setOrganization_name(String organization_name) {
        this.organization_name = organization_name;
    }

    /**
     * Stored and parceled as given, with no range check.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getAssignName() {
        return assignName;
    }

    public void setAssignName(String assignName) {
        this.assignName = assignName;
    }

    /**
     * This method is used to get the mask value of the alert
     *
     * @return mask value
     */
    public int getMaskValue() {
        return maskValue;
    }

    public void setMaskValue(int maskValue) {
        this.maskValue = maskValue;
    }


    public void setAssignStatus(int assignStatus) {
        this.assignStatus = assignStatus;
    }

    /**
     * Overrides the inherited setter; mapLongId is not parceled.
     */
    @Override
    public void setMapLongId(long mapLongId) {
        this.mapLongId = mapLongId;
    }

    /**
     * Overrides the inherited setter; listenerName is not parceled.
     */
    @Override
    public void setListenerName(String listenerName) {
        this.listenerName = listenerName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    /**
     * Returns 0 for an alert rebuilt from a parcel, since assignStatus is not written.
     */
    public int getAssignStatus() {
        return assignStatus;
    }

    @Override
    public long getMapLongId() {
        return mapLongId;
    }

    @Override
    public String getListenerName() {
        return listenerName;
    }

    public String getRuleName() {
        return ruleName;
    }

}
