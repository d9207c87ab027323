/*
 * Callback reporting a chosen start or end time as hours and minutes.
 */
package com.evrabex.platform.schedulePIRTimer;

public interface ScheduleTimeInterface {

    void onStartTimeSetSuccess(int hours, int min);

    void onEndTimeSetSuccess(int hours, int min);
}
