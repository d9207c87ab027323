package com.evrabex.wiseconnect.devices;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * {@link Parcelable} class which will hold the details of a RGB CCT Lamp
 * functionality.
 */

public class WiSeRGBCCTLamp extends WiSeMeshRGBWLed implements Parcelable {
    final String TAG = this.getClass().getSimpleName();

    public final static int MODE_CCT = 1, MODE_RGB = 2;

    int mode = MODE_CCT;

    /**
     * Gets the mode of the lamp (to be used for APPS to differenciate between
     * CCT and RGB mode).
     *
     * @return the mode
     */
    public int getMode() {
        return mode;
    }

    /**
     * Sets the mode of the lamp , the basic modes are {@link #MODE_CCT} and
     * {@link #MODE_RGB}
     *
     * @param mode the new mode
     */
    public void setMode(int mode) {
        // Only values above MODE_RGB are capped: 5 becomes 2, while 0 or negative values are kept
        // as given.
        this.mode = mode < MODE_RGB ? mode : MODE_RGB;
    }

    public WiSeRGBCCTLamp() {
    }

    /**
     * mode is read after the superclass data, matching writeToParcel.
     */
    protected WiSeRGBCCTLamp(Parcel in) {
        super(in);
        this.mode = in.readInt();
    }

    public static final Creator<WiSeRGBCCTLamp> CREATOR = new Creator<WiSeRGBCCTLamp>() {
        @Override
        public WiSeRGBCCTLamp createFromParcel(Parcel in) {
            return new WiSeRGBCCTLamp(in);
        }

        @Override
        public WiSeRGBCCTLamp[] newArray(int size) {
            return new WiSeRGBCCTLamp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mode);
    }
}
