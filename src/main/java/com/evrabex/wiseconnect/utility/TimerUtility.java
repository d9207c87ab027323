/*
 * Runs at most one one-shot timeout at a time, kept in shared static fields. startTimer cancels
 * any earlier timer without notifying its callback, then schedules a task that calls
 * onTimerFinished after the delay. stopTimer cancels and clears both fields, then calls
 * onTimerCancelled on the caller's thread.
 */
package com.evrabex.wiseconnect.utility;

import java.util.Timer;
import java.util.TimerTask;

public class TimerUtility {

    static Timer timer;
    static TimerTask timerTask;

    static final String TAG = "TimerUtility";

    /**
     * The delay is in milliseconds; java.util.Timer throws IllegalArgumentException for a negative
     * delay. A fresh Timer is needed each time because a cancelled Timer cannot schedule again.
     */
    public static void startTimer(long time, final WiSeTimerInterface callback) {

        if (timer != null) {
            timer.cancel();
        }

        if (timerTask != null) {
            timerTask.cancel();
        }

        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Logger.w(TAG, "STATUS SCAN TIMER STOP CALLED||TIMER STOP CALLED||TIMER STOP CALLED||TIMER STOP CALLED||" + System.currentTimeMillis());
                Logger.w(TAG, "STATUS SCAN TIMER STOP CALLED " + String.valueOf(callback));
                if (callback != null) {
                    callback.onTimerFinished();
                }
            }
        };

        Logger.i(TAG, "STATUS SCAN TIMER CALLED||TIMER CALLED||TIMER CALLED||TIMER CALLED||" + System.currentTimeMillis());
        if (timer != null)
            timer.schedule(timerTask, time);
    }


    /**
     * onTimerCancelled is called even when no timer was running.
     */
    public static void stopTimer(final WiSeTimerInterface callback) {

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        Logger.e(TAG + ":" + callback,
                "STATUS STOP TIMER CALLED||STOP TIMER CALLED||STOP TIMER CALLED||STOP TIMER CALLED||" + System.currentTimeMillis());
        if (callback != null) {
            callback.onTimerCancelled();
        }
    }


    public interface WiSeTimerInterface {
        void onTimerFinished();

        void onTimerCancelled();
    }
}
