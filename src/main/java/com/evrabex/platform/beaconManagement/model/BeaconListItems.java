/*
 * Carries a beacon list row, as six strings and an int id, between Android components through a
 * Parcel. The only constructor is protected and reads from a Parcel, so the public CREATOR builds
 * instances. The fields are public and can be read or set directly.
 */
package com.evrabex.platform.beaconManagement.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *Class to show beacon list in adapter
 */
public class BeaconListItems implements Parcelable {

    public String beaconname, major, minor, uuid, date, prefix;
    public int beaconId;

    /**
     * Reads in exactly the order writeToParcel writes: name, major, minor, uuid, date, prefix,
     * then id. Reordering one side only would shift every later value into the wrong field.
     */
    protected BeaconListItems(Parcel in) {
        beaconname = in.readString();
        major = in.readString();
        minor = in.readString();
        uuid = in.readString();
        date = in.readString();
        prefix = in.readString();
        beaconId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(beaconname);
        parcel.writeString(major);
        parcel.writeString(minor);
        parcel.writeString(uuid);
        parcel.writeString(date);
        parcel.writeString(prefix);
        parcel.writeInt(beaconId);
    }

    /**
     * Android's Parcelable lookup uses this to rebuild single items and arrays when unparcelling.
     */
    public static final Creator<BeaconListItems> CREATOR = new Creator<BeaconListItems>() {
        @Override
        public BeaconListItems createFromParcel(Parcel in) {
            return new BeaconListItems(in);
        }

        @Override
        public BeaconListItems[] newArray(int size) {
            return new BeaconListItems[size];
        }
    };
}
