/*
 * Pairs a WiSeMeshDevice with per-device settings such as group id, connectible mode, feedback and
 * sensor flags, sub-organisation id and threshold action, and lets the pair move between
 * components as a Parcelable. writeToParcel and the Parcel constructor define one serialized
 * layout, so the constructor must read exactly the fields the writer writes, in the same order and
 * with the same types. createdTime, updatedTime, offlinePriority and cloudSyncStatus are held only
 * through their setters and are not part of that layout, so a copy rebuilt from a parcel holds 0
 * for each of them.
 */
package com.evrabex.platform.deviceManagement;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.WiSeMeshDevice;

public class WiSeDevice implements Parcelable {

    /**
     * Public and also exposed through getMeshDevice and setMeshDevice, so callers may read or
     * replace it either way.
     */
    public WiSeMeshDevice meshDevice;
    long deviceLongId;
    int deviceGroupId;
    int connectibleMode;
    int feedBackEnabled;
    int sensorEnabled;
    /**
     * Stored in the parcel as one byte, 1 for true and 0 for false.
     */
    boolean isSelected = false;
    long createdTime;
    long updatedTime;
    int offlinePriority;
    int cloudSyncStatus;
    int isListenerEnabled;
    int sensorLinkType;
    long subOrgId;
    String timeStamp;
    int maxThresholdAction = 0;


    /**
     * Reads fields in the exact order writeToParcel writes them. Reordering or adding a field on
     * one side only shifts every later read onto the wrong data; for example, swapping the last
     * two writes would load maxThresholdAction's value into sensorLinkType.
     */
    protected WiSeDevice(Parcel in) {
        // readValue needs the class loader of WiSeMeshDevice to rebuild the object, and a null
        // written by writeValue comes back as null.
        meshDevice = (WiSeMeshDevice) in.readValue(WiSeMeshDevice.class.getClassLoader());
        deviceLongId = in.readLong();
        deviceGroupId = in.readInt();
        connectibleMode = in.readInt();
        feedBackEnabled = in.readInt();
        sensorEnabled = in.readInt();
        isSelected = in.readByte() != 0;
        timeStamp = in.readString();
        subOrgId = in.readLong();
        isListenerEnabled = in.readInt();
        sensorLinkType = in.readInt();
        maxThresholdAction = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a parcel.
     * newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<WiSeDevice> CREATOR = new Creator<WiSeDevice>() {
        @Override
        public WiSeDevice createFromParcel(Parcel in) {
            return new WiSeDevice(in);
        }

        @Override
        public WiSeDevice[] newArray(int size) {
            return new WiSeDevice[size];
        }
    };

    public int getMaxThresholdAction() {
        return maxThresholdAction;
    }

    public void setMaxThresholdAction(int maxThresholdAction) {
        this.maxThresholdAction = maxThresholdAction;
    }

    public long getSubOrgId() {
        return subOrgId;
    }

    public void setSubOrgId(long subOrgId) {
        this.subOrgId = subOrgId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public WiSeMeshDevice getMeshDevice() {
        return meshDevice;
    }

    public void setMeshDevice(WiSeMeshDevice meshDevice) {
        this.meshDevice = meshDevice;
    }

    public long getDeviceLongId() {
        return deviceLongId;
    }

    public void setDeviceLongId(long deviceLongId) {
        this.deviceLongId = deviceLongId;
    }

    public int getDeviceGroupId() {
        return deviceGroupId;
    }

    public void setDeviceGroupId(int deviceGroupId) {
        this.deviceGroupId = deviceGroupId;
    }

    public int getConnectibleMode() {
        return connectibleMode;
    }

    public void setConnectibleMode(int connectibleMode) {
        this.connectibleMode = connectibleMode;
    }

    public int getFeedBackEnabled() {
        return feedBackEnabled;
    }

    public void setFeedBackEnabled(int feedBackEnabled) {
        this.feedBackEnabled = feedBackEnabled;
    }

    public int getSensorEnabled() {
        return sensorEnabled;
    }

    public void setSensorEnabled(int sensorEnabled) {
        this.sensorEnabled = sensorEnabled;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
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

    public int getOfflinePriority() {
        return offlinePriority;
    }

    public void setOfflinePriority(int offlinePriority) {
        this.offlinePriority = offlinePriority;
    }

    public int getCloudSyncStatus() {
        return cloudSyncStatus;
    }

    public void setCloudSyncStatus(int cloudSyncStatus) {
        this.cloudSyncStatus = cloudSyncStatus;
    }

    public int getIsListenerEnabled() {
        return isListenerEnabled;
    }

    public void setIsListenerEnabled(int isListenerEnabled) {
        this.isListenerEnabled = isListenerEnabled;
    }

    public int getSensorLinkType() {
        return sensorLinkType;
    }

    public void setSensorLinkType(int sensorLinkType) {
        this.sensorLinkType = sensorLinkType;
    }

    /**
     * Sets only the mesh device and the five core settings. The other fields keep Java defaults
     * until a setter assigns them, so isSelected is false, maxThresholdAction is 0 and timeStamp
     * is null.
     */
    public WiSeDevice(WiSeMeshDevice meshDevice, long deviceLongId, int deviceGroupId, int connectibleMode, int feedBackEnabled, int sensorEnabled) {
        this.meshDevice = meshDevice;
        this.sensorEnabled = sensorEnabled;
        this.deviceLongId = deviceLongId;
        this.deviceGroupId = deviceGroupId;
        this.connectibleMode = connectibleMode;
        this.feedBackEnabled = feedBackEnabled;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its type, so WiSeMeshDevice must be a type that
        // Parcel.writeValue accepts, such as a Parcelable or Serializable, or the write fails at
        // run time.
        dest.writeValue(meshDevice);
        dest.writeLong(deviceLongId);
        dest.writeInt(deviceGroupId);
        dest.writeInt(connectibleMode);
        dest.writeInt(feedBackEnabled);
        dest.writeInt(sensorEnabled);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(timeStamp);
        dest.writeLong(subOrgId);
        dest.writeInt(isListenerEnabled);
        dest.writeInt(sensorLinkType);
        dest.writeInt(maxThresholdAction);
    }
}
