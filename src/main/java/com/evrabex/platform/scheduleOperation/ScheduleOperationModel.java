/*
 * Mutable holder for one schedule, made of plain getter and setter pairs with no checks.
 * ScheduleOperationDbManagement fills every field from table columns when reading and writes them
 * back when saving. The two exceptions are stateOfSchedule and scheduletype, which only ever live
 * in memory.
 */
package com.evrabex.platform.scheduleOperation;

/**To contain the schedule information
 */

public class ScheduleOperationModel
{
    int scheduleId;
    /**
     * Read and written through getHour and setHour, and stored in the schedule_start_hour column;
     * startMin likewise uses getMin and setMin with schedule_start_min.
     */
    int startHour;
    int startMin;
    int endHour;
    int endMin;
    int scheduleStatus;
    int operation;
    /**
     * Stored in schedule_device_uuid and used as the bound argument in the device-filtered queries
     * and deletes.
     */
    String deviceUuid;
    long deviceLongId;
    int deviceShortId;
    int repeatDays;
    /**
     * No column backs this field or scheduletype, so both come back as 0 on any model loaded from
     * the table.
     */
    int stateOfSchedule;
    int scheduletype;

    public int getHour() {
        return startHour;
    }

    public void setHour(int mHour) {
        this.startHour = mHour;
    }

    public int getMin() {
        return startMin;
    }

    public void setMin(int mMin) {
        this.startMin = mMin;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int iOperation) {
        this.operation = iOperation;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setDeviceUuid(String strDeviceId) {
        this.deviceUuid = strDeviceId;
    }

    public int getRepeatDays() {
        return repeatDays;
    }

    public void setRepeatDays(int iRepeatDays) {
        this.repeatDays = iRepeatDays;
    }

    public int getScheduleStatus() {
        return scheduleStatus;
    }

    public void setScheduleStatus(int iScheduleStatus) {
        this.scheduleStatus = iScheduleStatus;
    }

    public int getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(int iScheduleId) {
        this.scheduleId = iScheduleId;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int iEndHour) {
        this.endHour = iEndHour;
    }

    public int getEndMin() {
        return endMin;
    }

    public void setEndMin(int iEndMin) {
        this.endMin = iEndMin;
    }

    public int getStateOfSchedule() {
        return stateOfSchedule;
    }

    public void setStateOfSchedule(int iStateOfSchedule) {
        this.stateOfSchedule = iStateOfSchedule;
    }

    public int getScheduletype() {
        return scheduletype;
    }

    public void setScheduletype(int scheduletype) {
        this.scheduletype = scheduletype;
    }


    public long getDeviceLongId() {
        return deviceLongId;
    }

    public void setDeviceLongId(long deviceLongId) {
        this.deviceLongId = deviceLongId;
    }

    public int getDeviceShortId() {
        return deviceShortId;
    }

    public void setDeviceShortId(int deviceShortId) {
        this.deviceShortId = deviceShortId;
    }
}
