package com.evrabex.wisecloudurl.apicalls.utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formatting helpers of the network layer.
 */
public class Utility {

    /**
     * @param timeInMillis time since the epoch in milliseconds
     * @return the time as local date and time, e.g. "2024-05-01 13:45:09.123"
     */
    public static String convertTime(long timeInMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(timeInMillis));
    }
}
