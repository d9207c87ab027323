/*
 * Validates a start and end date given as year-month-day strings before a usage request is made.
 * The constructor splits each string on '-', builds a Calendar from the current moment with that
 * date, and caches the epoch millis. The public checks compare those millis with now and with each
 * other, and each failing check shows its own Toast. The context is only used by the checks, so it
 * must be set before any of them run.
 */
package com.evrabex.platform.powerManagement;

import android.content.Context;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateValidations {
    /**
     * Epoch millis of the two calendars, fixed at construction; each keeps the time of day at
     * which its Calendar was created.
     */
    long startMilliSec;
    long endMilliSec;
    String startDate;
    String endDate;
    Calendar startDateCalendar;
    Calendar endDateCalendar;
    Context context;

    /**
     * The calendars are parsed here, so a string without three numeric '-'-separated parts throws
     * from this constructor.
     */
    public DateValidations(String startDate, String endDate, Context context) {
        this.startDate = startDate;
        this.endDate = endDate;
        startDateCalendar = getStartDateCalendar();
        endDateCalendar = getEndDateCalendar();
        startMilliSec = startDateCalendar.getTimeInMillis();
        endMilliSec = endDateCalendar.getTimeInMillis();
        this.context = context;
    }

    /**
     * Passes only if neither date is after now, the start is not after the end, and the day count
     * between them is at most 6. So dates six days apart pass and dates seven days apart fail.
     */
    public boolean isValidWeek() {
        boolean validStartAndEndDateWeekly = true;
        if (isBeforeCurrentDate(startMilliSec, endMilliSec)) {
            if (isValidStartAndEndDate(startMilliSec, endMilliSec)) {
                // Adding each date's own zone offset keeps a span that crosses a daylight-saving
                // change in whole days; without it, six days minus an hour would truncate to 5.
                if (noDaysBetweenDates(startMilliSec + startDateCalendar.getTimeZone().getOffset(startMilliSec),
                        endMilliSec + endDateCalendar.getTimeZone().getOffset(endMilliSec)) > 6) {
                    validStartAndEndDateWeekly = false;
                    Toast.makeText(context, "Selected Date Is Not A Valid Week", Toast.LENGTH_LONG).show();
                }
            } else {
                validStartAndEndDateWeekly = false;
            }
        } else {
            validStartAndEndDateWeekly = false;
        }
        return validStartAndEndDateWeekly;
    }

    /**
     * Only checks that neither date lies after now; the order of start and end is not checked.
     */
    public boolean isValidDay() {
        boolean isValidStartAndEndDateDaily = true;
        if (!isBeforeCurrentDate(startMilliSec, endMilliSec)) {
            isValidStartAndEndDateDaily = false;
        }
        return isValidStartAndEndDateDaily;
    }

    /**
     * The middle part is 1-based, and Calendar months are 0-based, so a middle part of 3 becomes
     * month index 2. The hour, minute and second stay at the moment getInstance was called.
     */
    private Calendar getStartDateCalendar() {
        String[] start = startDate.split("-");
        int startYear = Integer.parseInt(start[0]);
        int startMonth = Integer.parseInt(start[1]);
        int startDay = Integer.parseInt(start[2]);
        final Calendar calendarStart = Calendar.getInstance();
        calendarStart.set(startYear, startMonth - 1, startDay);
        return calendarStart;
    }

    private Calendar getEndDateCalendar() {
        String[] end = endDate.split("-");
        int endYear = Integer.parseInt(end[0]);
        int endMonth = Integer.parseInt(end[1]);
        int endDay = Integer.parseInt(end[2]);
        final Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.set(endYear, endMonth - 1, endDay);
        return calendarEnd;
    }

    /**
     * The start is tested first, so when both dates are in the future only the start message
     * appears. Because each calendar carries its creation time of day, today's date is slightly
     * earlier than now and passes.
     */
    private boolean isBeforeCurrentDate(long startMilliSec, long endMilliSec) {
        boolean isBeforeCurrentDate = true;
        Date CurrentDate = new Date(System.currentTimeMillis());
        Date startDate = new Date(startMilliSec);
        Date endDate = new Date(endMilliSec);
        if (startDate.after(CurrentDate)) {
            isBeforeCurrentDate = false;
            Toast.makeText(context, "Selected Date Is Greater Than Current Date", Toast.LENGTH_LONG).show();
        } else if (endDate.after(CurrentDate)) {
            isBeforeCurrentDate = false;
            Toast.makeText(context, "Selected End Date Is Greater Than Current Date", Toast.LENGTH_LONG).show();
        }
        return isBeforeCurrentDate;
    }

    /**
     * Equal start and end dates pass this check.
     */
    private boolean isValidStartAndEndDate(long startMilliSec, long endMilliSec) {
        boolean isValidStartAndEndDate = true;
        Date startDate = new Date(startMilliSec);
        Date endDate = new Date(endMilliSec);
        if (startDate.after(endDate)) {
            isValidStartAndEndDate = false;
            Toast.makeText(context, "Selected Start Date Is Greater Than End Date", Toast.LENGTH_LONG).show();
        } else if (endDate.before(startDate)) {
            isValidStartAndEndDate = false;
            Toast.makeText(context, "Selected Start Date Is Less Than End Date", Toast.LENGTH_LONG).show();
        }
        return isValidStartAndEndDate;
    }

    /**
     * TimeUnit conversion truncates toward zero: a gap of 6 days 23 hours returns 6, and an end
     * before the start gives a negative count.
     */
    public long noDaysBetweenDates(long startMilliSec, long endMilliSec) {
        Date startDate = new Date(startMilliSec);
        Date endDate = new Date(endMilliSec);
        long diffInMillis = endDate.getTime() - startDate.getTime();
        return TimeUnit.DAYS.convert(diffInMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * True when the start date is today's date.
     */
    public boolean isCurrentDay() {
        boolean isCurrentDay = false;
        Calendar currentDate = Calendar.getInstance();
        // Compares the year and the day of year against the device's current calendar; the time of
        // day plays no part.
        if (startDateCalendar.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR)) {
            if (startDateCalendar.get(Calendar.DAY_OF_YEAR) == currentDate.get(Calendar.DAY_OF_YEAR)) {
                isCurrentDay = true;
            }
        }
        return isCurrentDay;
    }
}
