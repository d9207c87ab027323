/*
 * Collects a schedule's start or expiry moment in two steps: a date picker seeded from the given
 * Calendar, then a 24-hour time picker. The Calendar passed in is changed in place, first with the
 * chosen date and then with the date, hour and minute. That same object is then handed to
 * ScheduleTimeInterface through onStartDateSetSuccess or onExpiryDateSetSuccess. Callers begin
 * with getStartTime or getExpiryTime; the time-picker methods can also be called directly when a
 * date is already known.
 */
package com.evrabex.platform.scheduleOperation;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.evrabex.platform.R;
import com.evrabex.platform.utility.CalenderUtils;

import java.util.Calendar;

/**
 * This class implements time picker for mesh scheduler class.
 */
public class SchedulerTimePicker {
    Context mContext;
    ScheduleTimeInterface mCallback;
    /**
     * These hold the most recently shown dialogs, and each new picker overwrites the previous
     * reference.
     */
    DatePickerDialog datePickerDialog;
    TimePickerDialog timePicker;

    public SchedulerTimePicker(Context context, ScheduleTimeInterface mCallback) {
        this.mContext = context;
        this.mCallback = mCallback;
    }

    /**
     * For start time calendar
     * @param calendar
     */
    public TimePickerDialog getStartTimePicker(final Calendar calendar, final int year, final int month, final int day) {
        TimePickerDialog.OnTimeSetListener myCallback = new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hour, int minute) {
                // Calendar.set with five fields leaves seconds and milliseconds as they were; the
                // month is zero-based, as DatePicker reports it.
                calendar.set(year, month, day, hour, minute);
                mCallback.onStartDateSetSuccess(calendar);
            }
        };
        // The final true selects 24-hour mode, and the picker opens on the calendar's current hour
        // and minute.
        timePicker = new TimePickerDialog(mContext,R.style.TimePickerTheme ,myCallback, CalenderUtils.get24FormattedHour(calendar), CalenderUtils.getMinutes(calendar), true);
        timePicker.show();
        return timePicker;
    }

    public TimePickerDialog getEndTimePicker(final Calendar calendar, final int year, final int month, final int day) {
        int minutes = calendar.get(Calendar.MINUTE);
        if(minutes == 59){
            minutes =1;
        }

        calendar.set(Calendar.MINUTE,minutes);
        TimePickerDialog.OnTimeSetListener myCallback = new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hour, int minute) {
                calendar.set(year,month,day,hour,minute);
                // Same flow as the start picker, but the result is reported through the expiry
                // callback.
                mCallback.onExpiryDateSetSuccess(calendar);
            }
        };
         timePicker = new TimePickerDialog(mContext,R.style.TimePickerTheme , myCallback, CalenderUtils.get24FormattedHour(calendar), CalenderUtils.getMinutes(calendar),  true);
         timePicker.show();
        return timePicker;
    }

    /**
     * Launches a {@link DatePickerDialog} to set the Start date of the schedule
     * @param calendar
     */
    public void getStartTime(final Calendar calendar){

        DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener(){
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // The date is stored before the time picker opens, so the calendar already holds
                // the chosen day even if the time dialog is dismissed without a choice.
                calendar.set(year,monthOfYear,dayOfMonth);
                getStartTimePicker( calendar,year,monthOfYear,dayOfMonth);
            }};

        // The dialog opens on the calendar's current date as read through CalenderUtils.
        datePickerDialog = new DatePickerDialog( mContext, R.style.TimePickerTheme,myDateListener, CalenderUtils.getYear(calendar), CalenderUtils.getMonth(calendar), CalenderUtils.getDay(calendar) );
        datePickerDialog.show();

    }


    /*
       Launches Date Picker
        */
    public void getExpiryTime(final Calendar calendar){

        DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener(){
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(year,monthOfYear,dayOfMonth);
                // Expiry counterpart of getStartTime, which chains into getEndTimePicker instead.
                getEndTimePicker(calendar, year, monthOfYear, dayOfMonth);
            }};

        datePickerDialog = new DatePickerDialog( mContext,R.style.TimePickerTheme ,myDateListener, CalenderUtils.getYear(calendar), CalenderUtils.getMonth(calendar), CalenderUtils.getDay(calendar) );
        datePickerDialog.show();

    }


}
