/*
 * Gates Android log output behind two switches: the build-time BuildConfig.DEBUG flag and a
 * runtime flag that enable() turns on. Each of i, v, w, d and e forwards to the matching
 * android.util.Log call only when both switches are set and neither tag nor message is empty.
 */
package com.evrabex.wisecloudurl.apicalls.utility;

import android.text.TextUtils;
import android.util.Log;

import com.evrabex.wisecloudurl.BuildConfig;

/**
 *
 * Helper class to show debug logs on Debugging
 */
public class Logger {

    /**
     * Off by default, so nothing is logged until enable() runs; it is public and not final, so
     * callers can also set it back directly.
     */
    public static boolean IS_DEBUG_ENABLED = false;

    public final static int TAG_INFO = 1;
    public final static int TAG_VERBOSE = 2;
    public final static int TAG_DEBUG = 3;
    public final static int TAG_WARN = 4;
    public final static int TAG_ERROR = 5;

    public static void enable() {

        IS_DEBUG_ENABLED = true;
    }

    public static void i(final String TAG, final String msg) {


        // A release build, where DEBUG is false, logs nothing even after enable().
        if (BuildConfig.DEBUG && IS_DEBUG_ENABLED) {

            // TextUtils.isEmpty treats null as empty, so a null or "" tag or message is dropped
            // without logging.
            if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(TAG)) {

                Log.i(TAG, msg);
            }

        }
    }

    public static void v(final String TAG, final String msg) {


        if (BuildConfig.DEBUG && IS_DEBUG_ENABLED) {

            if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(TAG)) {

                Log.v(TAG, msg);
            }

        }
    }

    public static void w(final String TAG, final String msg) {


        if (BuildConfig.DEBUG && IS_DEBUG_ENABLED) {

            if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(TAG)) {

                Log.w(TAG, msg);
            }

        }
    }

    public static void d(final String TAG, final String msg) {


        if (BuildConfig.DEBUG && IS_DEBUG_ENABLED) {
            if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(TAG)) {

                Log.d(TAG, msg);
            }

        }
    }

    public static void e(final String TAG, final String msg) {


        if (BuildConfig.DEBUG && IS_DEBUG_ENABLED) {


            if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(TAG)) {

                Log.e(TAG, msg);
            }

        }
    }
}
