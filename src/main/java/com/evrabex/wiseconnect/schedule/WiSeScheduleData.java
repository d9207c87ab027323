/*
 * Holds one schedule entry for a mesh device: the target device, operation, start and expiry epoch
 * times, recurrence, week-day recurrence, enable and acknowledgement flags, sequence number, and
 * schedule id and index. It implements Parcelable, so writeToParcel and the Parcel constructor
 * must read and write the same fields in the same order. The protected copy constructor is what
 * subclasses such as WiSeScheduleOperationData use to take over every field of an existing entry.
 */
package com.evrabex.wiseconnect.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.WiSeMeshDevice;

public class WiSeScheduleData implements Parcelable {
    /**
     * Recurrence codes 0 to 3, the same values as ONCE, HOURLY, DAILY and WEEKLY in
     * WiseSchedulerData.RecurrenceTypes.
     */
    public static final int RECCURENCE_TYPE_ONCE = 0;
    public static final int RECCURENCE_TYPE_HOURLY = 1;
    public static final int RECCURENCE_TYPE_DIALY = 2;
    public static final int RECCURENCE_TYPE_WEEKLY = 3;
    private static final String TAG = "WiSeScheduleData";

    /**
     * Written with Parcel.writeValue and cast back to WiSeMeshDevice on read, so a null device
     * round-trips as null.
     */
    WiSeMeshDevice wiSeMeshDevice;

    @SuppressWarnings("unused")
    int weekDayRecurrence;
    @SuppressWarnings("unused")
    int scheduleId;

    @SuppressWarnings("unused")
    int operation;

    @SuppressWarnings("unused")
    long epochScheduleTime;
    @SuppressWarnings("unused")
    long epochScheduleExpiryTime;

    @SuppressWarnings("unused")
    int recurrenceType;
    /**
     * New entries start enabled (1) and with acknowledgement on; the copy constructor overwrites
     * both from its source.
     */
    int enable =1;
    @SuppressWarnings({"FieldCanBeLocal", "unused", "CanBeFinal"})
    boolean isWithAck = true;
    int sequenceNumber;

    @SuppressWarnings({"FieldCanBeLocal", "unused", "CanBeFinal"})
    long currentEpochTime;

    @SuppressWarnings({"FieldCanBeLocal", "unused", "CanBeFinal"})
    int scheduleIndex;

    public WiSeScheduleData() {
    }

    /**
     * Copies all twelve instance fields through the setters; the device is assigned by reference,
     * so the copy and its source share one WiSeMeshDevice object.
     */
    protected WiSeScheduleData(WiSeScheduleData mData) {
        this.setEpochScheduleExpiryTime(mData.getEpochScheduleExpiryTime());
        this.setEpochScheduleTime(mData.getEpochScheduleTime());
        this.setCurrentEpochTime(mData.getCurrentEpochTime());
        this.setDeviceOperation(mData.getDeviceOperation());
        this.setEnable(mData.getEnable());
        this.setIsWithAck(mData.isWithAck());
        this.setRecurrenceType(mData.getRecurrenceType());
        this.setScheduleId(mData.getScheduleId());
        this.setScheduleIndex(mData.getScheduleIndex());
        this.setSequenceNumber(mData.getSequenceNumber());
        this.setWiSeMeshDevice(mData.getWiSeMeshDevice());
        this.setWeekDayRecurrence(mData.getWeekDayRecurrence());
    }

    public long getCurrentEpochTime() {
        return currentEpochTime;
    }

    public void setCurrentEpochTime(long currentEpochTime) {
        this.currentEpochTime = currentEpochTime;
    }

    public int getScheduleIndex() {
        return scheduleIndex;
    }

    public void setScheduleIndex(int scheduleIndex) {
        this.scheduleIndex = scheduleIndex;
    }

    public WiSeMeshDevice getWiSeMeshDevice() {
        return wiSeMeshDevice;
    }

    public void setWiSeMeshDevice(WiSeMeshDevice wiSeMeshDevice) {
        this.wiSeMeshDevice = wiSeMeshDevice;
    }

    public int getWeekDayRecurrence() {
        return weekDayRecurrence;
    }

    public void setWeekDayRecurrence(int weekDayRecurrence) {
        this.weekDayRecurrence = weekDayRecurrence;
    }

    public int getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(int scheduleId) {
        this.scheduleId = scheduleId;
    }

    public int getDeviceOperation() {
        return operation;
    }

    public void setDeviceOperation(int operation) {
        this.operation = operation;
    }

    public long getEpochScheduleTime() {
        return epochScheduleTime;
    }

    public void setEpochScheduleTime(long epochScheduleTime) {
        this.epochScheduleTime = epochScheduleTime;
    }

    public long getEpochScheduleExpiryTime() {
        return epochScheduleExpiryTime;
    }

    public void setEpochScheduleExpiryTime(long epochScheduleExpiryTime) {
        this.epochScheduleExpiryTime = epochScheduleExpiryTime;
    }

    public int getRecurrenceType() {
        return recurrenceType;
    }

    public void setRecurrenceType(int recurrenceType) {
        this.recurrenceType = recurrenceType;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    /**
     * getIsWithAck/setIsWithAck and isWithAck/setWithAck all read or write the same isWithAck
     * field, so either pair can be used.
     */
    public boolean getIsWithAck() {
        return isWithAck;
    }

    public void setIsWithAck(boolean withAck) {
        this.isWithAck = withAck;
    }

    public boolean isWithAck() {
        return isWithAck;
    }

    public void setWithAck(boolean withAck) {
        isWithAck = withAck;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format; the Parcel constructor below reads in exactly
        // this order, so adding, removing or reordering a field must be done in both places.
        dest.writeValue(this.wiSeMeshDevice);
        dest.writeInt(this.weekDayRecurrence);
        dest.writeInt(this.scheduleId);
        dest.writeInt(this.operation);
        dest.writeLong(this.epochScheduleTime);
        dest.writeLong(this.epochScheduleExpiryTime);
        dest.writeInt(this.recurrenceType);
        dest.writeInt(this.enable);
        // Parcel has no boolean writer here, so the flag goes out as byte 1 or 0 and is read back
        // as "not zero".
        dest.writeByte(this.isWithAck ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sequenceNumber);
        dest.writeLong(this.currentEpochTime);
        dest.writeInt(this.scheduleIndex);
    }

    protected WiSeScheduleData(Parcel in) {
        // Uses WiSeMeshDevice's class loader so readValue can rebuild the device object.
        this.wiSeMeshDevice = (WiSeMeshDevice) in.readValue(WiSeMeshDevice.class.getClassLoader());
        this.weekDayRecurrence = in.readInt();
        this.scheduleId = in.readInt();
        this.operation = in.readInt();
        this.epochScheduleTime = in.readLong();
        this.epochScheduleExpiryTime = in.readLong();
        this.recurrenceType = in.readInt();
        this.enable = in.readInt();
        this.isWithAck = in.readByte() != 0;
        this.sequenceNumber = in.readInt();
        this.currentEpochTime = in.readLong();
        this.scheduleIndex = in.readInt();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild entries from a Parcel.
     */
    public static final Parcelable.Creator<WiSeScheduleData> CREATOR = new Parcelable.Creator<WiSeScheduleData>() {
        @Override
        public WiSeScheduleData createFromParcel(Parcel source) {
            return new WiSeScheduleData(source);
        }

        @Override
        public WiSeScheduleData[] newArray(int size) {
            return new WiSeScheduleData[size];
        }
    };
}
