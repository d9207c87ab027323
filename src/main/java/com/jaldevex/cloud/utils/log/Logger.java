/*
 * Sends each log call to the SDK logger, then passes the tag and message, joined into one line, to
 * a single registered catcher on the main thread. The catcher sits in one static slot: registering
 * a new one replaces the old one, and registering null stops forwarding.
 */
package com.jaldevex.cloud.utils.log;

import android.os.Handler;
import android.os.Looper;

public class Logger extends com.evrabex.wisecloudurl.apicalls.utility.Logger {

    private static LogCatcher catcher;

    public static void setLogCatcher(LogCatcher callback) {
        catcher = callback;
    }

    public static void i(String TAG, String msg) {
        com.evrabex.wisecloudurl.apicalls.utility.Logger.i(TAG, msg);
        toCatcher(TAG_INFO, TAG, msg);
    }

    public static void v(String TAG, String msg) {
        com.evrabex.wisecloudurl.apicalls.utility.Logger.v(TAG, msg);
        toCatcher(TAG_VERBOSE, TAG, msg);
    }

    public static void d(String TAG, String msg) {
        com.evrabex.wisecloudurl.apicalls.utility.Logger.d(TAG, msg);
        toCatcher(TAG_DEBUG, TAG, msg);
    }

    public static void w(String TAG, String msg) {
        com.evrabex.wisecloudurl.apicalls.utility.Logger.w(TAG, msg);
        toCatcher(TAG_WARN, TAG, msg);
    }

    public static void e(String TAG, String msg) {
        com.evrabex.wisecloudurl.apicalls.utility.Logger.e(TAG, msg);
        toCatcher(TAG_ERROR, TAG, msg);
    }

    /** The catcher shows the line in a view, so it gets it on the main thread, whichever thread logged it. */
    private static void toCatcher(final int level, String TAG, String msg) {
        // The field is read once, so a concurrent setLogCatcher(null) cannot clear it between the
        // null check and the post.
        final LogCatcher to = catcher;
        if (to != null) {
            // Tag "Net" with message "ok" gives the line "Net : ok".
            final String line = TAG + " : " + msg;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    to.onLogCatch(level, line);
                }
            });
        }
    }

}
