/*
 * Ceiling fan device that keeps three local settings (light intensity, fan direction and fan
 * speed) on top of what WiSeMeshDeviceV2 holds, and carries them across a Parcel. The setters only
 * update fields here; nothing in this class sends them to a device. Parcelling is symmetric:
 * writeToParcel lets the superclass write first and then appends the three ints, and the Parcel
 * constructor reads them back in that same order.
 */
package com.evrabex.wiseconnect.devices;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Device type handler of Ceiling Fan
 */
public class WiSeCeilingFan extends WiSeMeshDeviceV2 implements Parcelable {

    /**
     * Parcelable interface
     */
    public static final Creator<WiSeCeilingFan> CREATOR = new Creator<WiSeCeilingFan>() {
        @Override
        public WiSeCeilingFan createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, so superclass state is restored
            // before this class's fields.
            return new WiSeCeilingFan(in);
        }

        @Override
        public WiSeCeilingFan[] newArray(int size) {
            return new WiSeCeilingFan[size];
        }
    };

    /* ================================================================================================================
     * |||||||||||||||||||||||||||||||||||||||||||||||||| CONSTANTS ||||||||||||||||||||||||||||||||||||||||||||||||
     * ===============================================================================================================*/
    public static final int DIRECTION_CLOCK_WISE = 0;
    public static final int DIRECTION_ANTI_CLOCK_WISE = 1;
    /**
     * setFanSpeed does not check its argument against these levels; they are just preset values
     * callers can pass.
     */
    public static final int SPEED_LOW = 35;
    public static final int SPEED_MEDIUM = 75;
    public static final int SPEED_HIGH = 100;

    final String TAG = getClass().getSimpleName();
    /**
     * Defaults apply to objects built with the no-argument constructor; the Parcel constructor
     * overwrites all three.
     */
    int mLightIntensity = 50;
    int mFanDirection = DIRECTION_CLOCK_WISE;
    int mFanSpeed = SPEED_MEDIUM;

    /* ================================================================================================================
     * |||||||||||||||||||||||||||||||||||||||||||||||||| CONSTRUCTOR ||||||||||||||||||||||||||||||||||||||||||||||||
     * ===============================================================================================================*/

    /**
     * public constructor
     */
    public WiSeCeilingFan() {
    }

    /**
     * Parcelable constructor
     *
     * @param in parcel of the object data
     */
    protected WiSeCeilingFan(Parcel in) {
        // Must be called first, because the superclass's data comes ahead of this class's three
        // ints in the parcel.
        super(in);
        mLightIntensity = in.readInt();
        mFanDirection = in.readInt();
        mFanSpeed = in.readInt();
    }

    /* ================================================================================================================
     * |||||||||||||||||||||||||||||||||||||||||||||||||| METHODS ||||||||||||||||||||||||||||||||||||||||||||||||
     * ===============================================================================================================*/

    public int getLightIntensity() {
        return mLightIntensity;
    }

    /**
     * @param intensity light intensity, clamped to 0..100
     */
    public void setLightIntensity(int intensity) {
        // Clamps to the range 0 to 100, so 150 is stored as 100 and -5 as 0.
        if (intensity > 100)
            intensity = 100;

        if (intensity < 0)
            intensity = 0;

        mLightIntensity = intensity;
    }

    public int getFanDirection() {
        return mFanDirection;
    }

    /**
     * @param direction 0 = Clock wise, 1= Anti clock wise
     */
    public void setFanDirection(int direction) {

        // Any value of 1 or more becomes anti-clockwise, so 5 is stored as 1, while 0 stays
        // clockwise.
        if (direction >= 1)
            direction = 1;

        mFanDirection = direction;

    }

    public int getFanSpeed() {
        return mFanSpeed;
    }

    public void setFanSpeed(int speed) {
        // Stored as given, with no clamping, unlike the intensity and direction setters.
        mFanSpeed = speed;
    }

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
        // Field order here must match the reads in the Parcel constructor, or the values end up in
        // the wrong fields.
        super.writeToParcel(dest, flags);
        dest.writeInt(mLightIntensity);
        dest.writeInt(mFanDirection);
        dest.writeInt(mFanSpeed);
    }
}
