/*
 * Builds start and end time picker dialogs that pass the chosen 24-hour hour and minute to a
 * ScheduleTimeInterface, through onStartTimeSetSuccess or onEndTimeSetSuccess respectively.
 */
package com.evrabex.platform.schedulePIRTimer;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

public class SchedulerTimePicker {
    /**
     * Holds the dialog from whichever getter ran last; each call replaces it.
     */
    TimePickerDialog timePicker;
    Context mContext;
    ScheduleTimeInterface mCallback;
    public SchedulerTimePicker(Context context, ScheduleTimeInterface callback) {
        mContext = context;
        mCallback = callback;
    }

    public TimePickerDialog getStartTimePicker(int hour, int min){
        TimePickerDialog.OnTimeSetListener fromListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                mCallback.onStartTimeSetSuccess(hourOfDay, minute);
            }
        };

        // false selects the 12-hour AM/PM picker view, while onTimeSet still reports hourOfDay
        // from 0 to 23.
        timePicker = new TimePickerDialog(mContext,
                fromListener, hour, min, false);

        return timePicker;

    }

    public TimePickerDialog getEndTimePicker(int hour, int min){
        TimePickerDialog.OnTimeSetListener fromListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                mCallback.onEndTimeSetSuccess(hourOfDay, minute);
            }
        };

        timePicker = new TimePickerDialog(mContext,
                fromListener, hour, min, false);

        return timePicker;

    }
}
