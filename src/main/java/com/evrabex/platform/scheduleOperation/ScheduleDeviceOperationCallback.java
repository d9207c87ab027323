package com.evrabex.platform.scheduleOperation;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.schedule.WiSeScheduleData;

/**
 * Results of ScheduleInteractor's device schedule calls. The schedule variants carry the schedule
 * that was written, deleted, enabled or disabled; the device variants are for the time sync and
 * time read. Error codes: 0 the device did not confirm, 306 the device refused the schedule and
 * reported its own clock (put in the schedule data as its current epoch time), 307 refused for an
 * unknown reason, other values from the cloud or the mesh layer.
 */
public interface ScheduleDeviceOperationCallback {

    void onReadTimeSuccess(WiSeMeshDevice device, long timeInEpoch);

    void onSyncTimeSuccess(WiSeMeshDevice device, long timeInEpoch);

    void onDeviceOperationSuccess(WiSeScheduleData scheduleData);

    void onDeviceOperationFailed(WiSeScheduleData scheduleData, int errorCode);

    void onDeviceOperationFailed(WiSeMeshDevice device, int errorCode);
}
