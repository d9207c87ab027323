/*
 * Converts between Unix milliseconds and WiSe time, which is counted in minutes (or seconds) from
 * StaticValues.WISE_EPOCH_TIME, and formats times for display. For example, 1451610000000 ms
 * becomes 1451610000 s, minus 1451606400 gives 3600 s, or 60 WiSe minutes. The reverse methods
 * multiply back, so seconds dropped on the way in are lost. Formatting uses SimpleDateFormat with
 * the default time zone and locale, making a new formatter on each call.
 */
package com.evrabex.wiseconnect.utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WiSeCalenderUtils {

    static final String TAG = "WiSeCalenderUtils";

    /**
     * Get hour of the day in 24 hours format
     *
     * @param calender calendar to read
     * @return hour of the day
     */
    public static int get24FormattedHour(Calendar calender) {
        // HOUR runs 0..11, so adding 12 for PM gives 0..23. At 12:30 PM, HOUR is 0 and AM_PM is 1,
        // which yields 12.
        int h = calender.get(Calendar.HOUR);
        int i = calender.get(Calendar.AM_PM);
        if (i != 0) {
            h = h + 12;
        }
        return h;
    }

    public static int getMinutes(Calendar calendar) {
        return calendar.get(Calendar.MINUTE);
    }

    public static int getYear(Calendar calendar) {
        int y = calendar.get(Calendar.YEAR);

        return y;
    }

    /**
     * Calendar months are zero-based, so January returns 0.
     */
    public static int getMonth(Calendar calendar) {
        int m = calendar.get(Calendar.MONTH);

        return m;
    }

    public static int getDay(Calendar calendar) {
        int d = calendar.get(Calendar.DATE);

        return d;
    }

    /**
     * Uses today's date in the default time zone at the given hour and minute. The leftover
     * milliseconds are dropped by the integer division by 1000.
     */
    public static long getWiSeEpochTimeInMinuetsFromTime(int hour, int min) {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, 0);

        return ((calendar.getTimeInMillis() / 1000) - StaticValues.WISE_EPOCH_TIME) / 60;
    }

    /**
     * Takes Unix milliseconds. For example, 1451606460000 becomes 1451606460 s, minus the base
     * gives 60 s, which is 1 WiSe minute.
     */
    public static long getWiSeEpochTime(long curruntEpoch) {
        return ((curruntEpoch / 1000) - StaticValues.WISE_EPOCH_TIME) / 60;
    }

    public static long getWiSeEpochTimeInSeconds(long curruntEpoch) {
        return (curruntEpoch / 1000) - StaticValues.WISE_EPOCH_TIME;
    }

    /**
     * Changes the caller's calendar by setting its seconds to 0.
     */
    public static long getWiSeEpochTimeInMinuetsFromTime(Calendar calendar) {
        calendar.set(Calendar.SECOND, 0);

        return ((calendar.getTimeInMillis() / 1000) - StaticValues.WISE_EPOCH_TIME) / 60;
    }

    /**
     * The inverse of the minute conversion: 60 gives (3600 + 1451606400) × 1000 = 1451610000000
     * ms.
     */
    public static long getTimeInMillisFromWiSeEpochTime(long wiSeEpochTime) {

        return ((wiSeEpochTime * 60) + StaticValues.WISE_EPOCH_TIME) * 1000;
    }

    public static Calendar getCalendarFromWiSeEpochTime(long wiSeEpochTime) {

        Calendar calendarFromLong = Calendar.getInstance();
        calendarFromLong.setTimeInMillis((wiSeEpochTime * 60 + StaticValues.WISE_EPOCH_TIME) * 1000);
        return calendarFromLong;
    }

    public static long getLongMsFromWiSeEpochTime(long wiSeEpochTime) {
        long millis = ((wiSeEpochTime * 60) + StaticValues.WISE_EPOCH_TIME) * 1000;
        Logger.d(TAG, "Converted time in ms :" + millis);
        return millis;
    }

    public static String getEpochToDateWithTime(long date) {
        String dateString = null;
        // Formats in the device's default time zone, so the same instant can print differently on
        // different devices.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        dateString = sdf.format(new Date(date));
        return dateString;
    }

    public static String getEpochToDate(long date) {
        String dateString = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        dateString = sdf.format(new Date(date));
        return dateString;
    }

    public static String getDayMonthWiSeDate(long date) {
        String dateString = null;
        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd yyyy");
        dateString = sdf.format(new Date(date));
        return dateString;
    }

    public static String getEpochTo24HourTime(long date) {
        String timeStr = null;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        timeStr = sdf.format(new Date(date));
        return timeStr;
    }

    public static String getEpochTo12HourTime(long date) {
        String timeStr = null;
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        timeStr = sdf.format(new Date(date));
        return timeStr;
    }

    public static String getEpochToDateWithTime12hr(long date) {
        String dateString = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm a");
        dateString = sdf.format(new Date(date));
        return dateString;
    }

    /**
     * Hour comes from HOUR (0..11), and minutes are not zero-padded, so 9:05 PM gives "9:5pm".
     */
    public static String get12HourTime(Calendar cal) {
        String timeString = null;
        int hour = cal.get(Calendar.HOUR);
        int minutes = cal.get(Calendar.MINUTE);
        int ampm = cal.get(Calendar.AM_PM);
        if (ampm == 0) {   //AM
            timeString = hour + ":" + minutes + "am";
        } else {     //PM
            timeString = hour + ":" + minutes + "pm";
        }
        return timeString;
    }

    /**
     * PM adds 12 to the 0..11 hour, so 9:05 PM gives "21:5pm" and 9:05 AM gives "9:5am".
     */
    public static String get24HourTime(Calendar cal) {
        String timeString = null;
        int hour = cal.get(Calendar.HOUR);
        int minutes = cal.get(Calendar.MINUTE);
        int ampm = cal.get(Calendar.AM_PM);
        if (ampm != 0) {   //PM
            hour = hour + 12;
        }
        if (hour == 24) {
            hour = 0;
        }
        if (ampm == 0) {   //AM
            timeString = hour + ":" + minutes + "am";
        } else {     //PM
            timeString = hour + ":" + minutes + "pm";
        }
        return timeString;
    }
}
