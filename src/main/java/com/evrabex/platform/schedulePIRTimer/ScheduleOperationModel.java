/*
 * Plain carrier for one timer schedule as stored by ScheduleOperationDbManagement: start and end
 * time, an operation code, a status, a repeat-days value, and the device's uuid plus its long and
 * short ids. Fields stay at 0, or null for the uuid, until set, and no setter checks ranges. Each
 * field maps to one column in ScheduleOperationDbManagement's getContentValues and is filled back
 * from that column by its lookups.
 */
package com.evrabex.platform.schedulePIRTimer;

public class ScheduleOperationModel
{

    /**
     * startHour and startMin are accessed through getHour/setHour and getMin/setMin, without the
     * "start" prefix the end fields keep.
     */
    int startHour;
    int startMin;
    int operation;
    /**
     * Stored as-is in schedule_repeat; this class applies no bit layout to it.
     */
    int repeatDays;
    String deviceUuid;
    int scheduleStatus;
    int scheduleId;
    int endHour;
    int endMin;
    long deviceLongId;
    int deviceShortId;

    public int getHour() {
        return startHour;
    }

    public void setHour(int hour) {
        this.startHour = hour;
    }

    public int getMin() {
        return startMin;
    }

    public void setMin(int min) {
        this.startMin = min;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public int getRepeatDays() {
        return repeatDays;
    }

    public void setRepeatDays(int repeatDays) {
        this.repeatDays = repeatDays;
    }

    public int getScheduleStatus() {
        return scheduleStatus;
    }

    public void setScheduleStatus(int scheduleStatus) {
        this.scheduleStatus = scheduleStatus;
    }

    public int getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(int scheduleId) {
        this.scheduleId = scheduleId;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndMin() {
        return endMin;
    }

    public void setEndMin(int endMin) {
        this.endMin = endMin;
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
