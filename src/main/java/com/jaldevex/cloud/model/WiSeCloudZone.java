/*
 * Extends a zone rule (cloud id, type, safe time) with zone name, organization, listener id,
 * temporary id and timestamps, and can be passed between Android components. It can be duplicated
 * three ways: the copy constructor, clone(), and the Parcel round trip, where the parent's fields
 * are written and read first and this class's fields follow in a fixed order.
 */
package com.jaldevex.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WiSeCloudZone extends WiSeCloudZoneRule implements Parcelable , Cloneable {

    long organizationId;
    String zoneName;
    long listenerCloudId;
    long tempId;
    String timeStamp;
    private long lastSyncTime;
    private long createdTime;
    private long updatedTime;
    private int priority;
    private int syncStatus;

    public WiSeCloudZone() {
    }

    /**
     * Copies the ten zone fields through their getters and the three inherited zone-rule fields
     * directly; a field added to either class must be added here too, or copies will hold its
     * default.
     */
    public WiSeCloudZone(WiSeCloudZone model) {
        this.organizationId=model.getOrganizationId();
        this.listenerCloudId=model.getListenerCloudId();
        this.tempId=model.getTempId();
        this.timeStamp=model.getTimeStamp();
        this.zoneName=model.getZoneName();
        this.lastSyncTime=model.getLastSyncTime();
        this.createdTime=model.getCreatedTime();
        this.updatedTime=model.getUpdatedTime();
        this.priority=model.getPriority();
        this.syncStatus=model.getSyncStatus();
        this.zoneCloudId=model.getZoneCloudId();
        this.zoneSafeTime=model.getZoneSafeTime();
        this.zoneType=model.getZoneType();
    }


    /**
     * Object.clone makes a shallow field-by-field copy, including inherited fields; the String
     * fields are immutable, so sharing them is harmless. The narrowed return type spares callers a
     * cast.
     */
    @Override
    public WiSeCloudZone clone() throws CloneNotSupportedException {
        return (WiSeCloudZone)super.clone();
    }

    /**
     * super(in) must run first because writeToParcel writes the three zone-rule fields before this
     * class's own; the reads below mirror the writes one for one, so reordering either method
     * misreads every later value.
     */
    protected WiSeCloudZone(Parcel in) {
        super(in);
        organizationId = in.readLong();
        zoneName = in.readString();
        listenerCloudId = in.readLong();
        tempId = in.readLong();
        timeStamp = in.readString();
        lastSyncTime = in.readLong();
        createdTime = in.readLong();
        updatedTime = in.readLong();
        priority = in.readInt();
        syncStatus = in.readInt();
    }

    /**
     * Hides the parent's CREATOR, so a parcel holding a WiSeCloudZone must be read through this
     * one; the parent's creator would stop after the three rule fields.
     */
    public static final Creator<WiSeCloudZone> CREATOR = new Creator<WiSeCloudZone>() {
        @Override
        public WiSeCloudZone createFromParcel(Parcel in) {
            return new WiSeCloudZone(in);
        }

        @Override
        public WiSeCloudZone[] newArray(int size) {
            return new WiSeCloudZone[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(organizationId);
        dest.writeString(zoneName);
        dest.writeLong(listenerCloudId);
        dest.writeLong(tempId);
        dest.writeString(timeStamp);
        dest.writeLong(lastSyncTime);
        dest.writeLong(createdTime);
        dest.writeLong(updatedTime);
        dest.writeInt(priority);
        dest.writeInt(syncStatus);
    }

    public long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(long organizationId) {
        this.organizationId = organizationId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public long getListenerCloudId() {
        return listenerCloudId;
    }

    public void setListenerCloudId(long listenerCloudId) {
        this.listenerCloudId = listenerCloudId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    public long getTempId() {
        return tempId;
    }

    public void setTempId(long tempId) {
        this.tempId=tempId;
    }
}
