/*
 * Models a beacon's identity, radio settings, cloud and mesh ids and sync state as mutable fields,
 * checks that the fields a request needs are present, and moves a beacon between Android
 * components as a Parcel. validateRequest gathers problems into warning and error strings, logs
 * them, and returns 613 on any error or 0 otherwise. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them, and CREATOR calls that constructor to rebuild a
 * beacon.
 */
package com.jaldevex.cloud.beacon;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.log.Logger;

public class WiseCloudBeacon implements Parcelable {

    private static final String TAG = "WiseCloudBeacon";
    /**
     * STATUS_CONFIGURED and STATUS_DISABLED share the value 0, so a status of 0 cannot tell these
     * two apart by value alone.
     */
    public static final int STATUS_CONFIGURED = 0;
    public static final int STATUS_DISABLED = 0;
    public static final int STATUS_ENABLED = 1;

    String beaconName;
    String beaconUuid;
    String prefix;
    /**
     * Here -1 marks an int field as not yet set; beaconMajor and beaconMinor have no initializer
     * and start at 0.
     */
    int slotNo = -1;
    int txPower = -1;
    int rangeRssi = -1;
    int beaconMajor;
    int beaconMinor;
    int beaconType = -1;
    long deviceCloudId = -1L;
    int capability = -1;
    int advInterval = -1;
    int beaconStatus = -1;
    int action = -1;
    long beaconCloudId = 0L;
    /**
     * Unlike the other ints, the mesh id starts at the shared default constant, the same value
     * validateRequest tests major and minor against.
     */
    int beaconMeshId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    String deviceUuid;
    int deviceMeshId = -1;
    int listenStatus = -1;
    String beaconData;
    /**
     * Starts as the string "0". timeStamp, priorityType, isSyncWithServer and the created and
     * updated times are never written to or read from the Parcel, so a parceled copy carries their
     * initial values.
     */
    String timeStamp = String.valueOf(0);
    private int priorityType = -1;

    private int isSyncWithServer = -1;
    private long beaconCreatedTime = 0L;
    private long beaconUpdatedTime = 0L;

    public WiseCloudBeacon() {}

    /**
     * Reads twenty values in the order writeToParcel writes them; adding, removing or reordering a
     * field here without the same change there shifts every later read.
     */
    protected WiseCloudBeacon(Parcel in) {
        beaconName = in.readString();
        beaconUuid = in.readString();
        prefix = in.readString();
        slotNo = in.readInt();
        txPower = in.readInt();
        rangeRssi = in.readInt();
        beaconMajor = in.readInt();
        beaconMinor = in.readInt();
        beaconType = in.readInt();
        deviceCloudId = in.readLong();
        capability = in.readInt();
        advInterval = in.readInt();
        beaconStatus = in.readInt();
        action = in.readInt();
        deviceMeshId = in.readInt();
        listenStatus = in.readInt();
        deviceUuid = in.readString();
        beaconData = in.readString();
        beaconCloudId = in.readLong();
        beaconMeshId = in.readInt();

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

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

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

    public int getDeviceMeshId() {
        return deviceMeshId;
    }

    public void setDeviceMeshId(int deviceMeshId) {
        this.deviceMeshId = deviceMeshId;
    }

    public int getListenStatus() {
        return listenStatus;
    }

    public void setListenStatus(int listenStatus) {
        this.listenStatus = listenStatus;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public String getBeaconData() {
        return beaconData;
    }

    public void setBeaconData(String beaconData) {
        this.beaconData = beaconData;
    }

    public String getBeaconName() {
        return beaconName;
    }

    public void setBeaconName(String beaconName) {
        this.beaconName = beaconName;
    }

    public String getBeaconUuid() {
        return beaconUuid;
    }

    public void setBeaconUuid(String beaconUuid) {
        this.beaconUuid = beaconUuid;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public int getSlotNo() {
        return slotNo;
    }

    public void setSlotNo(int slotNo) {
        this.slotNo = slotNo;
    }

    public int getTxPower() {
        return txPower;
    }

    public void setTxPower(int txPower) {
        this.txPower = txPower;
    }

    public int getRangeRssi() {
        return rangeRssi;
    }

    public void setRangeRssi(int rangeRssi) {
        this.rangeRssi = rangeRssi;
    }

    public int getBeaconMajor() {
        return beaconMajor;
    }

    public void setBeaconMajor(int beaconMajor) {
        this.beaconMajor = beaconMajor;
    }

    public int getBeaconMinor() {
        return beaconMinor;
    }

    public void setBeaconMinor(int beaconMinor) {
        this.beaconMinor = beaconMinor;
    }

    public int getBeaconType() {
        return beaconType;
    }

    public void setBeaconType(int beaconType) {
        this.beaconType = beaconType;
    }

    public long getDeviceCloudId() {
        return deviceCloudId;
    }

    public void setDeviceCloudId(long deviceCloudId) {
        this.deviceCloudId = deviceCloudId;
    }

    public int getCapability() {
        return capability;
    }

    public void setCapability(int capability) {
        this.capability = capability;
    }

    public int getAdvInterval() {
        return advInterval;
    }

    public void setAdvInterval(int advInterval) {
        this.advInterval = advInterval;
    }

    public int getBeaconStatus() {
        return beaconStatus;
    }

    public void setBeaconStatus(int beaconStatus) {
        this.beaconStatus = beaconStatus;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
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

    public void setBeaconMeshId(int beaconMeshId) {
        this.beaconMeshId = beaconMeshId;
    }

    /**
     * An empty or null name only adds a warning, while an empty uuid or prefix, or a major or
     * minor equal to WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE, adds an error. For example,
     * a beacon with no name and no uuid logs "||INVALID BEACON NAME" as a warning, logs "||INVALID
     * UUID" as an error and returns 613; with only the name missing it logs the warning and
     * returns 0.
     */
    public int validateRequest(){
        int result;
        // Each failed check appends a "||"-prefixed message, so several problems log as one line,
        // e.g. "||INVALID UUID||INVALID PREFIX".
        String errorMsg = "";
        String warningMsg = "";
        if(TextUtils.isEmpty(getBeaconName())) {
            warningMsg += "||INVALID BEACON NAME";
        }
        if(TextUtils.isEmpty(getBeaconUuid())){
            errorMsg += "||INVALID UUID";
        }
        // The fields start at 0, not at this constant, so an unset major or minor is caught here
        // only when the constant itself equals 0.
        if(getBeaconMajor() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE){
            errorMsg += "||INVALID MAJOR ID";
        }
        if(getBeaconMinor() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE){
            errorMsg += "||INVALID MINOR ID";
        }
        if(TextUtils.isEmpty(getPrefix())){
            errorMsg += "||INVALID PREFIX";
        }

        if (!TextUtils.isEmpty(warningMsg)) {
            Logger.w(TAG, "" + warningMsg);
        }
        // Errors return before the success path; warnings alone never change the result.
        if (!TextUtils.isEmpty(errorMsg)) {
            Logger.e(TAG, "" + errorMsg);
            return 613;
        }
        result = 0;
        return result;
    }

    @Override
    public int describeContents() {
        // Only strings, ints and longs are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor; the flags argument is not
        // used.
        dest.writeString(beaconName);
        dest.writeString(beaconUuid);
        dest.writeString(prefix);
        dest.writeInt(slotNo);
        dest.writeInt(txPower);
        dest.writeInt(rangeRssi);
        dest.writeInt(beaconMajor);
        dest.writeInt(beaconMinor);
        dest.writeInt(beaconType);
        dest.writeLong(deviceCloudId);
        dest.writeInt(capability);
        dest.writeInt(advInterval);
        dest.writeInt(beaconStatus);
        dest.writeInt(action);
        dest.writeInt(deviceMeshId);
        dest.writeInt(listenStatus);
        dest.writeString(deviceUuid);
        dest.writeString(beaconData);
        dest.writeLong(beaconCloudId);
        dest.writeInt(beaconMeshId);
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the Parcel constructor, and newArray
     * returns an array of the requested size filled with nulls.
     */
    public static final Creator<WiseCloudBeacon> CREATOR = new Creator<WiseCloudBeacon>() {
        @Override
        public WiseCloudBeacon createFromParcel(Parcel in) {
            return new WiseCloudBeacon(in);
        }

        @Override
        public WiseCloudBeacon[] newArray(int size) {
            return new WiseCloudBeacon[size];
        }
    };

}
