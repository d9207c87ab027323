package com.evrabex.wiseconnect.schedule;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable schedule description. Field order in writeToParcel must match the Parcel constructor
 * exactly.
 */
public class WiseSchedulerData implements Parcelable {
    private int scheduleId;
    private int operationCode;
    private long scheduleStartTime;
    private long scheduleExprTime;
    private int recurrence;
    private long epochTime;

    public WiseSchedulerData() {
    }

    public static final Creator<WiseSchedulerData> CREATOR = new Creator<WiseSchedulerData>() {
        @Override
        public WiseSchedulerData createFromParcel(Parcel in) {
            return new WiseSchedulerData(in);
        }

        @Override
        public WiseSchedulerData[] newArray(int size) {
            return new WiseSchedulerData[size];
        }
    };

    public long getEpochTime() {
        return epochTime;
    }

    /**
     * @param epochTime epoch time to set
     */
    public void setEpochTime(long epochTime) {
        this.epochTime = epochTime;
    }

    /**
     * @return schedule id
     */
    public int getScheduleId() {
        return scheduleId;
    }

    /**
     *
     * @param scheduleId
     * set a schedule id
     */
    public void setScheduleId(int scheduleId) {
        this.scheduleId = scheduleId;
    }

    /**
     *
     * @return get schedule operation code
     */
    public int getOperationCode() {
        return operationCode;
    }

    /**
     * @param operationCode Schedule Operation Code
     */
    public void setOperationCode(int operationCode) {
        this.operationCode = operationCode;
    }

    /**
     * @return sched time
     */
    public long getScheduleStartTime() {
        return scheduleStartTime;
    }

    /**
     * Use this to set the schedule start time
     * <b>Note:-</b> Value entered must be in <b>EpochTime</b>
     *
     * @param scheduleStartTime long value to set schedule start time
     */
    public void setScheduleStartTime(long scheduleStartTime) {
        // No check is made that the expiry time is later than the start time.
        this.scheduleStartTime = scheduleStartTime;
    }

    /**
     * @return schedule expiry time
     */
    public long getScheduleExprTime() {
        return scheduleExprTime;
    }

    /**
     * @param scheduleExprTime EpochTime value to set Expiry time
     */
    public void setScheduleExprTime(long scheduleExprTime) {
        this.scheduleExprTime = scheduleExprTime;
    }

    /**
     * @return recurrence selected
     */
    public int getRecurrence() {
        return recurrence;
    }

    /**
     * schedule recurrence
     * use appropriate "recurrence type" from <code>WiseSchedulerData.RecurrenceTypes</code> class
     * @param recurrence recurrence type
     */
    public void setRecurrence(int recurrence) {
        // The value is stored as given, with no range check against RecurrenceTypes.
        this.recurrence = recurrence;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Order: id, operation code, start, expiry, recurrence, epoch time. The Parcel constructor
        // reads in this same order.
        parcel.writeInt(scheduleId);
        parcel.writeInt(operationCode);
        parcel.writeLong(scheduleStartTime);
        parcel.writeLong(scheduleExprTime);
        parcel.writeInt(recurrence);
        parcel.writeLong(epochTime);
    }

    protected WiseSchedulerData(Parcel in) {
        this.scheduleId = in.readInt();
        this.operationCode = in.readInt();
        this.scheduleStartTime = in.readLong();
        this.scheduleExprTime = in.readLong();
        this.recurrence = in.readInt();
        this.epochTime = in.readLong();
    }

    /**
     * Helper class holding all the available recurrence type for the scheduler
     */
    public static class RecurrenceTypes {
        /**
         * Use this for select once execution of the schedule
         */
        public static int ONCE = 0x0;
        /**
         * Use this for select <b>hour repetition</b> of the schedule
         */
        public static int HOURLY = 0x1;

        /**
         * DAILY is 2 and WEEKLY is 3, matching RECCURENCE_TYPE_DIALY and RECCURENCE_TYPE_WEEKLY.
         * These fields are static but not final, so they can be reassigned at runtime.
         */
        public static int DAILY = 0x2;
        public static int WEEKLY = 0x3;
    }
}
