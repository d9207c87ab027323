package com.evrabex.platform.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.Toast;

import com.evrabex.platform.utility.Logger;

/**
 * The app's one progress loader and its toasts. Only one loader shows at a time: a new
 * showLoader replaces the one showing. A loader closes itself after the time-out (50 s unless
 * setTimeOut changed it), so a lost callback cannot leave the screen blocked. setCancelable and
 * setTimeOut apply to every loader shown afterwards. Calls from other threads are run on the main
 * thread.
 */
public class DisplayInfo {

    private static final String TAG = "DisplayInfo";

    private static ProgressDialog sProgressDialog;
    private static Handler sTimeOutHandler;
    private static boolean sCancelable = true;
    private static long sTimeOut = 1000 * 50;

    private static final Runnable sTimeOutAction = new Runnable() {
        @Override
        public void run() {
            Logger.w(TAG, "Loader timed out");
            dismiss();
        }
    };

    public static void showLoader(Context context, String message) {
        showLoader(context, message, sCancelable);
    }

    /**
     * @param cancelable whether back closes this loader
     */
    public static void showLoader(final Context context, final String message, final boolean cancelable) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                dismiss();
                try {
                    ProgressDialog dialog = new ProgressDialog(context);
                    dialog.setMessage(message);
                    dialog.setCancelable(cancelable);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    sProgressDialog = dialog;
                    sTimeOutHandler = new Handler(Looper.getMainLooper());
                    sTimeOutHandler.postDelayed(sTimeOutAction, sTimeOut);
                } catch (WindowManager.BadTokenException e) {
                    Logger.e(TAG, "Loader not shown: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Closes the loader if one is showing. Closed by the app, not by the user: a dismiss listener
     * set on it (getProgress) is not told.
     */
    public static void dismissLoader(Context context) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (sProgressDialog != null) {
                    sProgressDialog.setOnDismissListener(null);
                }
                dismiss();
            }
        });
    }

    public static boolean isLoaderShowing() {
        return sProgressDialog != null && sProgressDialog.isShowing();
    }

    /**
     * @return the loader showing now, or null
     */
    public static ProgressDialog getProgress() {
        return isLoaderShowing() ? sProgressDialog : null;
    }

    public static void setCancelable(boolean cancelable) {
        sCancelable = cancelable;
    }

    /**
     * @param timeOut milliseconds after which a loader shown from now on closes itself
     */
    public static void setTimeOut(long timeOut) {
        sTimeOut = timeOut;
    }

    public static void showToast(final Context context, final String message) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * @param messageId string resource of the message
     */
    public static void showToast(Context context, int messageId) {
        showToast(context, context.getString(messageId));
    }

    private static void dismiss() {
        if (sTimeOutHandler != null) {
            sTimeOutHandler.removeCallbacks(sTimeOutAction);
            sTimeOutHandler = null;
        }
        ProgressDialog dialog = sProgressDialog;
        sProgressDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window of the dialog's activity is already gone
                Logger.w(TAG, "Loader already detached: " + e.getMessage());
            }
        }
    }

    private static void runOnMainThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }
}
