/*
 * Holds one beacon-library entry and passes it between Android components as a Parcelable. The
 * constructor seeds the payload string from the uuid. The parcel constructor and writeToParcel
 * move eleven values in one fixed order. The priority, server-sync and timestamp fields are not
 * part of the parcel, so a copy rebuilt from a parcel always has their initial values again.
 */
package com.evrabex.platform.beaconManagement.beaconLibrary.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BeaconLibraryItem implements Parcelable {


    long beaconCloudId;
    int beaconMeshId;
    String prefix;
    String uuid;
    int major;
    int minor;
    String data;
    int action;

    /**
     * -1 is the initial value and also what every unparcelled copy gets, because this field is not
     * written to the parcel.
     */
    private int priorityType = -1;

    private int isSyncWithServer = -1;

    /**
     * Both timestamps start at 0 and are not parcelled, so a rebuilt copy reads 0 for each until
     * it is set again.
     */
    private long beaconCreatedTime = 0;
    private long beaconUpdatedTime = 0;

    String name;

    int txPower;

    int advertisingInterval;


    public BeaconLibraryItem(long beaconCloudId, int beaconMeshId, String uuid, String prefix, int major, int minor, String name) {
        this.beaconCloudId = beaconCloudId;
        this.beaconMeshId = beaconMeshId;
        this.prefix = prefix;
        this.major = major;
        this.minor = minor;
        this.name = name;
        this.uuid = uuid;
        // The payload starts as a copy of the uuid reference. setBeaconData can later change data
        // alone, so the two may differ afterwards.
        this.data =uuid;

    }

    /**
     * The read order must match writeToParcel exactly: long, int, String, int, int, String,
     * String, String, int, int, int. Swapping two reads of the same type, such as major and minor,
     * gives no error but silently mixes up the values.
     */
    protected BeaconLibraryItem(Parcel in) {
        beaconCloudId = in.readLong();
        beaconMeshId = in.readInt();
        prefix = in.readString();
        major = in.readInt();
        minor = in.readInt();
        uuid = in.readString();
        data = in.readString();
        name = in.readString();
        action = in.readInt();
        txPower = in.readInt();
        advertisingInterval = in.readInt();
    }

    public static final Creator<BeaconLibraryItem> CREATOR = new Creator<BeaconLibraryItem>() {
        @Override
        public BeaconLibraryItem createFromParcel(Parcel in) {
            return new BeaconLibraryItem(in);
        }

        @Override
        public BeaconLibraryItem[] newArray(int size) {
            return new BeaconLibraryItem[size];
        }
    };

    public int getPriorityType() {
        return priorityType;
    }

    public void setPriorityType(int priorityType) {
        this.priorityType = priorityType;
    }

    public int getIsSyncWithServer() {
        return isSyncWithServer;
    }

    public void setIsSyncWithServer(int isSyncWithServer) {
        this.isSyncWithServer = isSyncWithServer;
    }

    public long getBeaconCreatedTime() {
        return beaconCreatedTime;
    }

    public void setBeaconCreatedTime(long beaconCreatedTime) {
        this.beaconCreatedTime = beaconCreatedTime;
    }

    public long getBeaconUpdatedTime() {
        return beaconUpdatedTime;
    }

    public void setBeaconUpdatedTime(long beaconUpdatedTime) {
        this.beaconUpdatedTime = beaconUpdatedTime;
    }

    public long getBeaconCloudId() {
        return beaconCloudId;
    }




    public void setBeaconCloudId(long beaconCloudId) {
        this.beaconCloudId = beaconCloudId;
    }

    public int getBeaconMeshId() {
        return beaconMeshId;
    }




    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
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

    public void setBeaconData(String data) {
        this.data = data;
    }

    public String getBeaconName() {
        return name;
    }

    public void setBeaconName(String name) {
        this.name = name;
    }

    public String getBeaconUuid(){
        return uuid;
    }

    public void setBeaconUuid(String uuid){
        this.uuid = uuid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the parcel layout used by the protected constructor. Fields
        // not listed here, such as priorityType, are lost when the item crosses a parcel.
        dest.writeLong(beaconCloudId);
        dest.writeInt(beaconMeshId);
        dest.writeString(prefix);
        dest.writeInt(major);
        dest.writeInt(minor);
        dest.writeString(uuid);
        dest.writeString(data);
        dest.writeString(name);
        dest.writeInt(action);
        dest.writeInt(txPower);
        dest.writeInt(advertisingInterval);
    }
}
