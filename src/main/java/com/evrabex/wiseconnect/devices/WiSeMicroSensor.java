package com.evrabex.wiseconnect.devices;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model class for UWB Sensor
 */

public class WiSeMicroSensor extends WiSeRGBCCTLamp implements Parcelable {
    /**
     * Adds no parcelled state of its own, so its parcel layout is exactly that of WiSeRGBCCTLamp.
     */
    private static final String TAG = WiSeMicroSensor.class.getSimpleName();


    /**
     * Defines the range within which a presence is detected
     */
    private static final int maxDistanceRange = 7;

    /**
     * Defines the value required to determine the duration the output stays ON after detecting continuous motion
     */
    private static final int maxOutputTime = 0xF800;

    /**
     * Defines the value need to set the sensitivity of Presence Sensor
     */
    private static final int maxSensitivity = 247;

    /**** Default Values ****/

    /**
     * Defines the default value for Range of the UWB sensor
     */
    private static final int UWB_SENSOR_DEFAULT_DISTANCE_RANGE = 7;

    /**
     * Defines the default value for Output Time of the UWB sensor
     */
    private static final int UWB_SENSOR_DEFAULT_OUTPUT_TIME = 1;

    /**
     * Defines the default value for Sensitivity of the UWB sensor
     */
    private static final int UWB_SENSOR_DEFAULT_SENSITIVITY = 100;


    public WiSeMicroSensor() {
    }

    /**
     * Reads nothing beyond the superclass data, which matches writeToParcel.
     */
    protected WiSeMicroSensor(Parcel in) {
        super(in);
    }


    public static final Creator<WiSeMicroSensor> CREATOR = new Creator<WiSeMicroSensor>() {
        @Override
        public WiSeMicroSensor createFromParcel(Parcel in) {
            return new WiSeMicroSensor(in);
        }

        @Override
        public WiSeMicroSensor[] newArray(int size) {
            return new WiSeMicroSensor[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
