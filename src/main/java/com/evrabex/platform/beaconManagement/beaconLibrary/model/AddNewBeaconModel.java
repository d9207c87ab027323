/*
 * Carries a packet counter on top of WiseBaseBeacon and passes it between Android components as a
 * Parcelable. Only packetCounter is written to and read from the parcel, so anything held by
 * WiseBaseBeacon is not carried by this class's parcel code.
 */
package com.evrabex.platform.beaconManagement.beaconLibrary.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.platform.beaconManagement.model.WiseBaseBeacon;

public class AddNewBeaconModel extends WiseBaseBeacon implements Parcelable {

    int packetCounter = 0;

    public AddNewBeaconModel() {
    }

    /**
     * Reads exactly the one int that writeToParcel writes. Both methods must change together if a
     * field is added.
     */
    protected AddNewBeaconModel(Parcel in) {
        packetCounter = in.readInt();
    }

    public static final Creator<AddNewBeaconModel> CREATOR = new Creator<AddNewBeaconModel>() {
        @Override
        public AddNewBeaconModel createFromParcel(Parcel in) {
            return new AddNewBeaconModel(in);
        }

        @Override
        public AddNewBeaconModel[] newArray(int size) {
            return new AddNewBeaconModel[size];
        }
    };

    public int getPacketCounter() {
        return packetCounter;
    }

    public void setPacketCounter(int packetCounter) {
        this.packetCounter = packetCounter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(packetCounter);
    }
}
