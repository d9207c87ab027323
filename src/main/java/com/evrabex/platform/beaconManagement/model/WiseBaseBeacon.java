/*
 * Holds a beacon's uuid, prefix, raw data string, major, minor and rssi so it can pass between
 * Android components as a Parcelable. It can be built from all six values at once, created empty
 * and filled through setters, or rebuilt from a Parcel by CREATOR.
 */
package com.evrabex.platform.beaconManagement.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Modal class to save beacon data
 */

public class WiseBaseBeacon implements Parcelable {

    /**
     * These fields are package-private, so code in this package can change them without going
     * through the setters.
     */
    String beaconUuid, beaconData, beaconPrefix;
    int beaconMajor, beaconMinor, beaconRssi;

    /**
     * Argument order is uuid, prefix, data, then major, minor, rssi. The three strings come first,
     * so mixing up two of them still compiles.
     */
    public WiseBaseBeacon(String uuid, String prefix, String beaconData, int major, int minor,int rssi) {
        this.beaconUuid = uuid;
        this.beaconPrefix = prefix;
        this.beaconData = beaconData;
        this.beaconMajor = major;
        this.beaconMinor = minor;
        this.beaconRssi=rssi;
    }

    /**
     * Leaves the strings null and the ints 0 until setters run; writeToParcel still works then,
     * because Parcel.writeString accepts null.
     */
    public WiseBaseBeacon() {

    }

    public String getBeaconUuid() {
        return beaconUuid;
    }

    public void setBeaconUuid(String beaconUuid) {
        this.beaconUuid = beaconUuid;
    }

    public String getBeaconPrefix() {
        return beaconPrefix;
    }

    public void setBeaconPrefix(String beaconPrefix) {
        this.beaconPrefix = beaconPrefix;
    }

    public String getBeaconData() {
        return beaconData;
    }

    public void setBeaconData(String beaconData) {
        this.beaconData = beaconData;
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

    public int getBeaconRssi() {
        return beaconRssi;
    }

    public void setBeaconRssi(int beaconRssi) {
        this.beaconRssi = beaconRssi;
    }

    /**
     * Must read in the order writeToParcel writes: uuid, prefix, data, then major, minor, rssi. A
     * Parcel carries no field names, so if prefix and data were swapped on one side, each would
     * receive the other's value.
     */
    protected WiseBaseBeacon(Parcel in) {
        beaconUuid = in.readString();
        beaconPrefix = in.readString();
        beaconData = in.readString();
        beaconMajor = in.readInt();
        beaconMinor = in.readInt();
        beaconRssi = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(beaconUuid);
        dest.writeString(beaconPrefix);
        dest.writeString(beaconData);
        dest.writeInt(beaconMajor);
        dest.writeInt(beaconMinor);
        dest.writeInt(beaconRssi);
    }

    public static final Parcelable.Creator<WiseBaseBeacon> CREATOR = new Parcelable.Creator<WiseBaseBeacon>() {
        @Override
        public WiseBaseBeacon createFromParcel(Parcel in) {
            return new WiseBaseBeacon(in);
        }

        @Override
        public WiseBaseBeacon[] newArray(int size) {
            return new WiseBaseBeacon[size];
        }
    };
}
