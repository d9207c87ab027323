/*
 * Holds per-device configuration values (output interval, distance range, sensitivity, baud rate,
 * PIR and LDR lock times, dim curve, UART capability) as plain mutable fields, and lets them cross
 * Android component or process boundaries as a Parcelable. writeToParcel and the Parcel
 * constructor must list the fields in the same order and types, because a Parcel is read back by
 * position. The CREATOR constants route Android's unparcelling to those constructors. The nested
 * PIRTriggerSettings follows the same pattern for its four PIR values, and no setter checks the
 * range of what it stores.
 */
package com.evrabex.wiseconnect;

import android.os.Parcel;
import android.os.Parcelable;

public class WiSeDeviceConfigurationSettings implements Parcelable {

    /**
     * Package-private fields, so other classes in this package may read or write them directly
     * without going through the setters.
     */
    long outputTimeInterval = 0;
    int distanceRange = 0;
    int sensitivity = 0;
    int baudRate = 0;
    /**
     * Defaults to 1, unlike the zero defaults around it.
     */
    int pirLedIndicator = 1;
    int pirTriggerOnIntensity = 0;
    /**
     * Both lock times start at -1 and keep that value on a default-constructed object until a
     * setter runs.
     */
    int mPirLockTime = -1;
    int mLdrLockTime = -1;
    int dimCurve = 0;
    /**
     * Neither this field nor mPIRTriggerSettings is written by writeToParcel, so a copy rebuilt
     * from a Parcel has 0 here and null trigger settings.
     */
    private int deviceDataReset = 0;
    PIRTriggerSettings mPIRTriggerSettings;

    //Extended capability
    int deviceUartCapability = 0;

    /**
     * Leaves every field at its initializer value.
     */
    public WiSeDeviceConfigurationSettings() {

    }

    // Parcelling part
    protected WiSeDeviceConfigurationSettings(Parcel in) {
        // Reads must match writeToParcel exactly: one long, then nine ints in the same order, with
        // deviceUartCapability seventh rather than in declaration order. Adding a field to only
        // one side shifts every later read, so for example mPirLockTime would receive the next
        // field's value.
        outputTimeInterval = in.readLong();
        distanceRange = in.readInt();
        sensitivity = in.readInt();
        baudRate = in.readInt();
        pirLedIndicator = in.readInt();
        pirTriggerOnIntensity = in.readInt();
        deviceUartCapability = in.readInt();
        mPirLockTime = in.readInt();
        mLdrLockTime = in.readInt();
        dimCurve = in.readInt();
    }


    public int getDeviceDataReset() {
        return deviceDataReset;
    }

    public void setDeviceDataReset(int deviceDataReset) {
        this.deviceDataReset = deviceDataReset;
    }

    /**
     * getPirLockTime/setPirLockTime and getmPirLockTime/setmPirLockTime use the same field,
     * mPirLockTime, so each pair sees the other's writes; the two LDR pairs share mLdrLockTime in
     * the same way.
     */
    public int getPirLockTime() {
        return mPirLockTime;
    }

    public void setPirLockTime(int pirLockTime) {
        mPirLockTime = pirLockTime;
    }

    public int getLdrLockTime() {
        return mLdrLockTime;
    }

    public void setLdrLockTime(int mLdrLockTime) {
        this.mLdrLockTime = mLdrLockTime;
    }

    public int getPirLedIndicator() {
        return pirLedIndicator;
    }

    public void setPirLedIndicator(int pirLedIndicator) {
        this.pirLedIndicator = pirLedIndicator;
    }

    public int getDeviceUartCapability() {
        return deviceUartCapability;
    }

    public void setDeviceUartCapability(int deviceUartCapablity) {
        this.deviceUartCapability = deviceUartCapablity;
    }

    public PIRTriggerSettings getPirTriggerSettings() {
        return mPIRTriggerSettings;
    }

    public void setPirTriggerSettings(PIRTriggerSettings mPIRTriggerSettings) {
        this.mPIRTriggerSettings = mPIRTriggerSettings;
    }

    public long getOutputTimeInterval() {
        return outputTimeInterval;
    }

    public void setOutputTimeInterval(long outputTimeInterval) {
        this.outputTimeInterval = outputTimeInterval;
    }

    public int getPirTriggerOnIntensity() {
        return pirTriggerOnIntensity;
    }

    public void setPirTriggerOnIntensity(int pirTriggerOnIntensity) {
        this.pirTriggerOnIntensity = pirTriggerOnIntensity;
    }

    public int getDistanceRange() {
        return distanceRange;
    }

    public void setDistanceRange(int distanceRange) {
        this.distanceRange = distanceRange;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public int getmPirLockTime() {
        return mPirLockTime;
    }

    public void setmPirLockTime(int mPirLockTime) {
        this.mPirLockTime = mPirLockTime;
    }

    public int getmLdrLockTime() {
        return mLdrLockTime;
    }

    public void setmLdrLockTime(int mLdrLockTime) {
        this.mLdrLockTime = mLdrLockTime;
    }

    public int getDimCurve() {
        return dimCurve;
    }

    public void setDimCurve(int dimCurve) {
        this.dimCurve = dimCurve;
    }

    public int getBaudRate() {
        return baudRate;
    }

    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares no special contents, such as file descriptors, in the parcelled
        // form.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // This write order is the contract that the Parcel constructor reads back by position.
        parcel.writeLong(outputTimeInterval);
        parcel.writeInt(distanceRange);
        parcel.writeInt(sensitivity);
        parcel.writeInt(baudRate);
        parcel.writeInt(pirLedIndicator);
        parcel.writeInt(pirTriggerOnIntensity);
        parcel.writeInt(deviceUartCapability);
        parcel.writeInt(mPirLockTime);
        parcel.writeInt(mLdrLockTime);
        parcel.writeInt(dimCurve);
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild single instances and
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<WiSeDeviceConfigurationSettings> CREATOR = new Creator<WiSeDeviceConfigurationSettings>() {
        @Override
        public WiSeDeviceConfigurationSettings createFromParcel(Parcel parcel) {

            return new WiSeDeviceConfigurationSettings(parcel);
        }

        @Override
        public WiSeDeviceConfigurationSettings[] newArray(int i) {
            return new WiSeDeviceConfigurationSettings[i];
        }
    };

    /**
     * Static nested class, so the framework can restore it from a parcel through its static
     * CREATOR.
     */
    public static class PIRTriggerSettings implements Parcelable {
        int pirTurnOffTime = 0;
        int pirOffIntensity = 0;
        int pirTriggerLevel = 0;
        int pirTriggerDisable = 1; //Default 1

        /**
         * Reads the four ints in the same order writeToParcel writes them; the public no-arg
         * constructor below keeps the defaults, 1 for pirTriggerDisable and 0 for the rest.
         */
        protected PIRTriggerSettings(Parcel in) {
            pirTurnOffTime = in.readInt();
            pirOffIntensity = in.readInt();
            pirTriggerLevel = in.readInt();
            pirTriggerDisable = in.readInt();
        }

        public PIRTriggerSettings() {

        }

        /**
         * Same CREATOR contract as the outer class, so this nested type can be unparcelled on its
         * own, apart from the outer one.
         */
        public static final Parcelable.Creator<PIRTriggerSettings> CREATOR = new Parcelable.Creator<PIRTriggerSettings>() {
            @Override
            public PIRTriggerSettings createFromParcel(Parcel in) {
                return new PIRTriggerSettings(in);
            }

            @Override
            public PIRTriggerSettings[] newArray(int size) {
                return new PIRTriggerSettings[size];
            }
        };

        public int getPirTriggerDisable() {
            return pirTriggerDisable;
        }

        public void setPirTriggerDisable(int pirTriggerDisable) {
            this.pirTriggerDisable = pirTriggerDisable;
        }

        public int getPirTurnOffTime() {
            return pirTurnOffTime;
        }

        public void setPirTurnOffTime(int pirTurnOffTime) {
            this.pirTurnOffTime = pirTurnOffTime;
        }

        public int getPirOffIntensity() {
            return pirOffIntensity;
        }

        public void setPirOffIntensity(int pirOffIntensity) {
            this.pirOffIntensity = pirOffIntensity;
        }

        public int getPirTriggerLevel() {
            return pirTriggerLevel;
        }

        public void setPirTriggerLevel(int pirTriggerLevel) {
            this.pirTriggerLevel = pirTriggerLevel;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(pirTurnOffTime);
            parcel.writeInt(pirOffIntensity);
            parcel.writeInt(pirTriggerLevel);
            parcel.writeInt(pirTriggerDisable);
        }
    }
}
