/*
 * Static helpers for offline records: a random negative id, a random positive device id, and the
 * current time formatted as text. Each call makes a new Random, so the values cannot be repeated
 * on purpose and may collide across calls.
 */
package com.evrabex.offline.util;

import com.evrabex.platform.utility.Logger;

import java.text.SimpleDateFormat;
import java.util.Random;

/**
 *
 * UTIL CLASS FOR OFFLINE FUNCTIONS
 *
 */

public class OfflineUtils {

    private final static String LOG_TAG="OfflineUtils";

    public static long generateRandomNegativeInteger() {

        Random random = new Random();
        // Generate a random integer from -254 to -1
        int min=1;
        int max=254;

        // nextInt(254) yields 0..253, and adding 1 gives 1..254. For example, a draw of 0 becomes
        // 1, and negating it gives -1.
        long randomNum =  ( random.nextInt(( max - min ) + 1 ) + min) ;
        randomNum *= -1;

        Logger.v(LOG_TAG,"GENERATED OFFLINE RANDOM NUMBER ====>"+randomNum);
        return randomNum;
    }

    /**
     * nextInt(65534) yields 0..65533, so the result lies in 1..65534. Duplicates across calls are
     * possible.
     */
    public static int getRandomDeviceId() {
        int min=1;
        int max=65534;
        return new Random().nextInt(( max - min ) + 1 ) + min;
    }

    //Return the current date
    public static String getCurrentDateString(String formatString){
        // A null pattern falls back to an abbreviated month, day, year and 12-hour time with an
        // AM/PM marker, in the default locale and time zone.
        if(formatString==null)
        {
            formatString="MMM dd, yyyy h:mm a";
        }
        // An invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException.
        final SimpleDateFormat dateFormat = new SimpleDateFormat(formatString);
        return dateFormat.format(System.currentTimeMillis());

    }
}
