package com.evrabex.wiseconnect.utility;

import android.text.TextUtils;
import android.util.Log;

import com.evrabex.wiseconnect.BuildConfig;

/**
 * Helper class to show the SDK's debug logs. Like the cloud SDK's Logger, it logs only in a debug
 * build after enable() was called.
 */
public class Logger {

    public static boolean IS_DEBUG_ENABLED = false;

    public static void enable() {
        IS_DEBUG_ENABLED = true;
    }

    /** A null or empty tag or message is dropped. */
    private static boolean canLog(String TAG, String msg) {
        return BuildConfig.DEBUG && IS_DEBUG_ENABLED && !TextUtils.isEmpty(msg) && !TextUtils.isEmpty(TAG);
    }

    public static void i(final String TAG, final String msg) {
        if (canLog(TAG, msg)) {
            Log.i(TAG, msg);
        }
    }

    public static void v(final String TAG, final String msg) {
        if (canLog(TAG, msg)) {
            Log.v(TAG, msg);
        }
    }

    public static void w(final String TAG, final String msg) {
        if (canLog(TAG, msg)) {
            Log.w(TAG, msg);
        }
    }

    public static void d(final String TAG, final String msg) {
        if (canLog(TAG, msg)) {
            Log.d(TAG, msg);
        }
    }

    public static void e(final String TAG, final String msg) {
        if (canLog(TAG, msg)) {
            Log.e(TAG, msg);
        }
    }
}
