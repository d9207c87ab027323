/*
 * Holds one group's cloud record around its mesh group: ids, icon, selection flag, device count
 * and list, timestamps, sync and offline fields, light state, sequence data and a sensor flag. It
 * is Parcelable, so it can be passed in Intents and Bundles, and writeToParcel and the Parcel
 * constructor handle the same fields in the same order. lastUpdatedDate and the two
 * sequence-number maps are not parcelled, so a copy rebuilt from a Parcel has 0 and null there.
 */
package com.evrabex.platform.groupManagement;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class WiSeGroup implements Parcelable {

    /**
     * Factory that Android uses when unparcelling; single instances go through the protected
     * Parcel constructor.
     */
    public static final Creator<WiSeGroup> CREATOR = new Creator<WiSeGroup>() {
        @Override
        public WiSeGroup createFromParcel(Parcel in) {
            return new WiSeGroup(in);
        }

        @Override
        public WiSeGroup[] newArray(int size) {
            return new WiSeGroup[size];
        }
    };
    WiSeMeshGroup meshGroup;
    /**
     * Cloud id of the group: getGroupCloudId returns it, and it is set from a constructor's
     * onCloudId or by setGroupLongId.
     */
    long groupLongId;
    long subOrgId;
    int groupIconId;
    /**
     * Selection state toggled by MultipleGroupLinkAdapter; it is parcelled as a single byte.
     */
    boolean isSelected = false;
    /**
     * Stays -1 until setDeviceCount or a Parcel supplies a value.
     */
    int deviceCount = -1;
    long lastUpdatedDate;
    long createdTime;
    long updatedTime;
    int cloudSyncStatus;
    String groupSiteId;
    int groupTypeId;
    /*Light*/
    int onOffStatus;
    int intensity;

    /*Group Sequence Number*/
    long sequenceNumber;

    int offlinePriority;
    /*Sensor*/
    int sensorEnabled = 0;

    /**
     * Neither map is written to a Parcel, so both are null after unparcelling whatever they held
     * before.
     */
    private Map<Integer, JSONObject> groupIdSequenceNoMapping = null;
    private Map<Integer, JSONObject> groupIdSequenceNoMappingFromServer = null;

    ArrayList<WiSeDevice> deviceArrayList;


    /**
     * Reads fields in exactly the order writeToParcel writes them; any mismatch in type or order
     * shifts every later read and yields wrong values.
     */
    protected WiSeGroup(Parcel in) {
        groupLongId = in.readLong();
        subOrgId = in.readLong();
        groupIconId = in.readInt();
        // writeValue stores a type marker with the object, so the class loader of WiSeMeshGroup is
        // supplied to resolve it on reading.
        meshGroup = (WiSeMeshGroup) in.readValue(WiSeMeshGroup.class.getClassLoader());
        isSelected = in.readByte() != 0;
        deviceCount = in.readInt();
        createdTime = in.readLong();
        updatedTime = in.readLong();
        sequenceNumber = in.readLong();
        cloudSyncStatus = in.readInt();
        offlinePriority = in.readInt();
        onOffStatus = in.readInt();
        intensity = in.readInt();
        sensorEnabled = in.readInt();
        groupSiteId = in.readString();

        // A leading byte separates a null list (0) from a present one (1), so an empty list comes
        // back empty rather than null.
        if (in.readByte() == 0x01) {
            deviceArrayList = new ArrayList<WiSeDevice>();
            in.readList(deviceArrayList, WiSeDevice.class.getClassLoader());
        } else {
            deviceArrayList = null;
        }

        // groupTypeId comes last, after the list, matching its slot in writeToParcel; a new field
        // needs the same slot on both sides.
        groupTypeId=in.readInt();
    }

    /**
     * Builds a group from its mesh group, cloud id and icon; all other fields keep their defaults,
     * such as isSelected false.
     */
    public WiSeGroup(WiSeMeshGroup meshGroup, long onCloudId, int iconId) {
        this.groupLongId = onCloudId;
        this.meshGroup = meshGroup;
        this.groupIconId = iconId;
        this.deviceCount = deviceCount;
    }

    /**
     * Same as the three-argument form, but also sets lastUpdatedDate, which does not survive
     * parcelling.
     */
    public WiSeGroup(WiSeMeshGroup meshGroup, long onCloudId, int iconId, long lastUpdatedDate) {
        this.groupLongId = onCloudId;
        this.meshGroup = meshGroup;
        this.groupIconId = iconId;
        this.deviceCount = deviceCount;
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public int getGroupTypeId() {
        return groupTypeId;
    }

    public void setGroupTypeId(int groupTypeId) {
        this.groupTypeId = groupTypeId;
    }

    public long getGroupCloudId() {
        return groupLongId;
    }

    public long getSubOrgId() {
        return subOrgId;
    }

    public void setSubOrgId(long subOrgId) {
        this.subOrgId = subOrgId;
    }

    public void setGroupLongId(long groupLongId) {
        this.groupLongId = groupLongId;
    }

    public WiSeMeshGroup getMeshGroup() {
        return meshGroup;
    }

    public void setMeshGroup(WiSeMeshGroup meshGroup) {
        this.meshGroup = meshGroup;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getGroupIconId() {
        return groupIconId;
    }

    public void setGroupIconId(int groupIconId) {
        this.groupIconId = groupIconId;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

    public ArrayList<WiSeDevice> getDeviceArrayList() {
        return deviceArrayList;
    }

    public void setDeviceArrayList(ArrayList<WiSeDevice> deviceArrayList) {
        this.deviceArrayList = deviceArrayList;
    }

    public long getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public void setLastUpdatedDate(long lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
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

    public int getCloudSyncStatus() {
        return cloudSyncStatus;
    }

    public void setCloudSyncStatus(int cloudSyncStatus) {
        this.cloudSyncStatus = cloudSyncStatus;
    }

    public String getGroupSiteId() {
        return groupSiteId;
    }

    public void setGroupSiteId(String groupSiteId) {
        this.groupSiteId = groupSiteId;
    }

    public int getOnOffStatus() {
        return onOffStatus;
    }

    public void setOnOffStatus(int onOffStatus) {
        this.onOffStatus = onOffStatus;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public long getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public int getOfflinePriority() {
        return offlinePriority;
    }

    public void setOfflinePriority(int offlinePriority) {
        this.offlinePriority = offlinePriority;
    }

    public int getSensorEnabled() {
        return sensorEnabled;
    }

    public void setSensorEnabled(int sensorEnabled) {
        this.sensorEnabled = sensorEnabled;
    }

    public Map<Integer, JSONObject> getGroupIdSequenceNoMapping() {
        return groupIdSequenceNoMapping;
    }

    public void setGroupIdSequenceNoMapping(Map<Integer, JSONObject> groupIdSequenceNoMapping) {
        this.groupIdSequenceNoMapping = groupIdSequenceNoMapping;
    }

    public Map<Integer, JSONObject> getGroupIdSequenceNoMappingFromServer() {
        return groupIdSequenceNoMappingFromServer;
    }

    public void setGroupIdSequenceNoMappingFromServer(Map<Integer, JSONObject> groupIdSequenceNoMappingFromServer) {
        this.groupIdSequenceNoMappingFromServer = groupIdSequenceNoMappingFromServer;
    }

    /**
     * Zero declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the layout the Parcel constructor reads back; the boolean is written as
        // one byte and the device list goes after a presence byte.
        dest.writeLong(groupLongId);
        dest.writeLong(subOrgId);
        dest.writeInt(groupIconId);
        dest.writeValue(meshGroup);
        dest.writeByte((byte) (isSelected ? 0x01 : 0x00));
        dest.writeInt(deviceCount);
        dest.writeLong(createdTime);
        dest.writeLong(updatedTime);
        dest.writeLong(sequenceNumber);
        dest.writeInt(cloudSyncStatus);
        dest.writeInt(offlinePriority);
        dest.writeInt(onOffStatus);
        dest.writeInt(intensity);
        dest.writeInt(sensorEnabled);
        dest.writeString(groupSiteId);

        if (deviceArrayList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(deviceArrayList);
        }

        dest.writeInt(groupTypeId);
    }
}
