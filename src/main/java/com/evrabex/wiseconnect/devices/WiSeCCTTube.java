package com.evrabex.wiseconnect.devices;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class represents a CCTTube Device.
 * Overrides all the required methods from the base device and helps to work with CCTTube perfectly
 * <p>
 */
public class WiSeCCTTube extends WiseMeshTwoToneBulb implements Parcelable {

    /**
     * parcelable interface
     */
    public static final Creator<WiSeCCTTube> CREATOR = new Creator<WiSeCCTTube>() {
        @Override
        public WiSeCCTTube createFromParcel(Parcel in) {
            return new WiSeCCTTube(in);
        }

        @Override
        public WiSeCCTTube[] newArray(int size) {
            return new WiSeCCTTube[size];
        }
    };

    /**
     * Taken from the runtime class, so subclasses such as WiSeDCDDualChannelDimmer log under their
     * own name.
     */
    final String TAG = getClass().getSimpleName();

    /**
     * Both values start at 50 until a setter or the parcel constructor replaces them.
     */
    int mIntensity = 50;
    int mWarm = 50;

    /* ================================================================================================================
     * |||||||||||||||||||||||||||||||||||||||||||||||||| CONSTRUCTOR ||||||||||||||||||||||||||||||||||||||||||||||||
     * ===============================================================================================================*/

    /**
     * public constructor
     */
    public WiSeCCTTube() {
    }

    /**
     * This method is to read data from a parcel pointed by a  Parcel
     *
     * @param in parcel of the object data
     */
    protected WiSeCCTTube(Parcel in) {
        super(in);
        // Read after the parent's data, intensity before warm, the same order writeToParcel uses.
        mIntensity = in.readInt();
        mWarm = in.readInt();
    }


    /* ================================================================================================================
     * |||||||||||||||||||||||||||||||||||||||||||||||||| METHODS ||||||||||||||||||||||||||||||||||||||||||||||||
     * ===============================================================================================================*/


    @Override
    public int getIntensity() {
        return mIntensity;
    }

    /**
     * @param mIntensity intensity, clamped to 0..100
     */
    @Override
    public void setIntensity(int mIntensity) {

        // Out-of-range input is clamped, not rejected. For example, 150 is stored as 100 and -5 as
        // 0.
        if (mIntensity > 100)
            mIntensity = 100;

        if (mIntensity < 0)
            mIntensity = 0;

        this.mIntensity = mIntensity;
    }

    public int getWarm() {
        return mWarm;
    }

    /**
     * @param mWarm warm value, clamped to 0..100
     */
    public void setWarm(int mWarm) {

        // Same clamp as intensity: 120 becomes 100 and -1 becomes 0.
        if (mWarm > 100)
            mWarm = 100;

        if (mWarm < 0)
            mWarm = 0;

        this.mWarm = mWarm;

    }

    /* ================================================================================================================
     * |||||||||||||||||||||||||||||||||||||||||||||||||| PARCELABLE METHODS ||||||||||||||||||||||||||||||||||||||||||||||||
     * ===============================================================================================================*/

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write the data to the parcel
     *
     * @param dest  parcel to which the data to be written
     * @param flags write flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // This order must match the parcel constructor: intensity first, then warm.
        dest.writeInt(mIntensity);
        dest.writeInt(mWarm);
    }

}
