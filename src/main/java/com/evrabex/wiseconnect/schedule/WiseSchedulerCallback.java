package com.evrabex.wiseconnect.schedule;

import com.evrabex.wiseconnect.WiSeMeshDevice;

import java.util.ArrayList;

/**
 * Tells the outcome of schedule operations on a device (add, delete, read).
 */
public interface WiseSchedulerCallback {

    void onScheduleOperationSuccess(WiseSchedulerData scheduleData, WiSeMeshDevice device);

    void onScheduleOperationFailure(int errorCode, String errorMessage);

    void onGetAllScheduleSuccess(ArrayList<WiseSchedulerData> scheduleList, WiSeMeshDevice device);

    void onGetAllScheduleFailure(int errorCode, String errorMessage);
}
