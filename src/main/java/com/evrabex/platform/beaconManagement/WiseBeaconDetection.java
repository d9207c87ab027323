/*
 * Holds one sighting of a beacon: its UUID bytes, major and minor, the mesh node that saw it,
 * signal strength, a timestamp and whether it arrived via the mesh. Instances can travel between
 * Android components as a Parcelable. writeToParcel writes the fields in a fixed sequence, and the
 * Parcel constructor reads them back in exactly that sequence. Adding or reordering a field means
 * changing both methods together.
 */
package com.evrabex.platform.beaconManagement;

import android.os.Parcel;
import android.os.Parcelable;

public class WiseBeaconDetection implements Parcelable {

    int meshDeviceTypeID =0, deviceShortID = 0;
    long beaconMajor = 0,beaconMinor = 0;
    String meshNodeName =null;
    long updatedTime = 0;
    /**
     * The Parcel constructor reads this back into a fixed 16-byte array, so it must hold exactly
     * 16 bytes when written. Parcel.readByteArray throws if the written length differs, and a null
     * array is written with length -1.
     */
    byte[] beaconUUID = null;

    public boolean isViaMesh() {
        return isViaMesh;
    }

    public void setIsViaMesh(boolean isViaMesh) {
        this.isViaMesh = isViaMesh;
    }

    boolean isViaMesh =false;
    public int getUpdateCounter() {
        return updateCounter;
    }

    public void setUpdateCounter(int updateCounter) {
        this.updateCounter = updateCounter;
    }

    /**
     * writeToParcel does not write this, so a copy rebuilt from a parcel always starts at 0.
     */
    int updateCounter =0;
    int rssi = 0;
    String meshNodeUUID =null;

    /**
     * Stores the given references directly, so the caller's uuid array is shared, not copied.
     * updateCounter keeps its default of 0.
     */
    public WiseBeaconDetection(int type, long time, byte[] uuid, long major, long minor, int deviceMeshShortId, String meshDeviceName, int rssi, String wiseUUID, boolean isviamesh)
    {
        this.beaconUUID = uuid;
        this.beaconMajor = major;
        this.beaconMinor = minor;
        this.deviceShortID = deviceMeshShortId;
        this.meshNodeName = meshDeviceName;
        this.rssi = rssi;
        this.meshNodeUUID = wiseUUID;
        this.meshDeviceTypeID = type;
        this.updatedTime = time;
        this.isViaMesh=isviamesh;
    }

    public int getMeshDeviceTypeID() {
        return meshDeviceTypeID;
    }

    public void setmeshDeviceTypeID(int meshDeviceTypeID) {
        this.meshDeviceTypeID = meshDeviceTypeID;
    }

    public String getMeshNodeUUID() {
        return meshNodeUUID;
    }

    public void setMeshNodeUUID(String meshNodeUUID) {
        this.meshNodeUUID = meshNodeUUID;
    }

    public String getMeshNodeName() {
        return meshNodeName;
    }

    public void setMeshNodeName(String meshNodeName) {
        this.meshNodeName = meshNodeName;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public byte[] getBeaconUUID() {
        return beaconUUID;
    }

    public void setBeaconUUID(byte[] beaconUUID) {
        this.beaconUUID = beaconUUID;
    }

    public long getBeaconMajor() {
        return beaconMajor;
    }

    public void setBeaconMajor(long beaconMajor) {
        this.beaconMajor = beaconMajor;
    }

    public long getBeaconMinor() {
        return beaconMinor;
    }

    public void setBeaconMinor(long beaconMinor) {
        this.beaconMinor = beaconMinor;
    }

    public int getDeviceShortID() {
        return deviceShortID;
    }

    public void setDeviceShortID(int deviceShortID) {
        this.deviceShortID = deviceShortID;
    }

    /**
     * Reads fields in the same sequence writeToParcel writes them; any mismatch shifts every later
     * value.
     */
    protected WiseBeaconDetection(Parcel in) {
        meshDeviceTypeID = in.readInt();
        updatedTime = in.readLong();
        beaconUUID = new byte[16];
        in.readByteArray(beaconUUID);
        beaconMajor = in.readLong();
        beaconMinor = in.readLong();
        deviceShortID = in.readInt();
        meshNodeName = in.readString();
        rssi = in.readInt();
        meshNodeUUID = in.readString();
        // A nonzero byte means true, matching the 1/0 written for isViaMesh.
        isViaMesh = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(meshDeviceTypeID);
        dest.writeLong(updatedTime);
        dest.writeByteArray(beaconUUID);
        dest.writeLong(beaconMajor);
        dest.writeLong(beaconMinor);
        dest.writeInt(deviceShortID);
        dest.writeString(meshNodeName);
        dest.writeInt(rssi);
        dest.writeString(meshNodeUUID);
        dest.writeByte((byte) (isViaMesh ? 1 : 0));
    }

    /**
     * Parcelable requires this static field so the framework can rebuild instances and typed
     * arrays from a Parcel.
     */
    public static final Creator<WiseBeaconDetection> CREATOR = new Creator<WiseBeaconDetection>() {
        @Override
        public WiseBeaconDetection createFromParcel(Parcel in) {
            return new WiseBeaconDetection(in);
        }

        @Override
        public WiseBeaconDetection[] newArray(int size) {
            return new WiseBeaconDetection[size];
        }
    };
}
