/*
 * Carries one schedule between the cloud, the local tables and the callers. The cloud device id
 * and cloud schedule id sit beside WiSeScheduleData, which holds the mesh schedule id, times,
 * recurrence and the device object with its light settings.
 */
package com.evrabex.platform.scheduleOperation;

import com.evrabex.wiseconnect.schedule.WiSeScheduleData;

public class ScheduleDTO {

    long deviceCloudId, scheduleCloudId;
    /**
     * Starts as an empty object, so getScheduleData returns non-null until a null is set; the
     * fetch code replaces it with a filled one.
     */
    WiSeScheduleData scheduleData = new WiSeScheduleData();
    int offlinePriority, cloudSyncStatus;

    public long getScheduleCloudId() {
        return scheduleCloudId;
    }

    public void setScheduleCloudId(long scheduleCloudId) {
        this.scheduleCloudId = scheduleCloudId;
    }

    public long getDeviceCloudId() {
        return deviceCloudId;
    }

    public void setDeviceCloudId(long deviceCloudId) {
        this.deviceCloudId = deviceCloudId;
    }

    public WiSeScheduleData getScheduleData() {
        return scheduleData;
    }

    public void setScheduleData(WiSeScheduleData scheduleData) {
        this.scheduleData = scheduleData;
    }

    public int getOfflinePriority() {
        return offlinePriority;
    }

    public void setOfflinePriority(int offlinePriority) {
        this.offlinePriority = offlinePriority;
    }

    public int getCloudSyncStatus() {
        return cloudSyncStatus;
    }

    public void setCloudSyncStatus(int cloudSyncStatus) {
        this.cloudSyncStatus = cloudSyncStatus;
    }
}
