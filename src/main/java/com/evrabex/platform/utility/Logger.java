/*
 * Forwards each log call to the matching android.util.Log level (info, verbose, warn, debug,
 * error) with the given tag and message, but only while the static flag IS_DEBBUG_ENABLED is true.
 */
package com.evrabex.platform.utility;

import android.util.Log;

/**Provides methods to show logs on different levels while IS_DEBBUG_ENABLED is set*/
public class Logger {

    /**
     * Private with no setter, so it stays true and every call logs; setting it false here silences
     * all five methods at once.
     */
    private static boolean IS_DEBBUG_ENABLED = true;

    public static void i(String TAG, String msg) {
        if (IS_DEBBUG_ENABLED) {
            Log.i(TAG, msg);
        }
    }

    public static void v(String TAG, String msg) {
        if (IS_DEBBUG_ENABLED) {
            Log.v(TAG, msg);
        }
    }

    public static void w(String TAG, String msg) {
        if (IS_DEBBUG_ENABLED) {
            Log.w(TAG, msg);
        }
    }

    public static void d(String TAG, String msg) {
        if (IS_DEBBUG_ENABLED) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String TAG, String msg) {
        if (IS_DEBBUG_ENABLED) {
            Log.e(TAG, msg);
        }
    }

}
