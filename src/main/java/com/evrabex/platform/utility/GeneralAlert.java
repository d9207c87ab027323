/*
 * Shows messages to the user either as modal alert dialogs or as Snackbars on a coordinator
 * layout. The dialog methods share the static alertDialog field. Each one dismisses the dialog it
 * last showed, builds a new non-cancelable dialog with one OK button and an alert icon, stores it,
 * then shows it, so only one dialog from this class is open at a time. The Snackbar overloads
 * differ in how they handle a missing layout or text view.
 */
package com.evrabex.platform.utility;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.evrabex.platform.R;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.platform.views.WiSeAlertDialog;

public class GeneralAlert {

    /**
     * Shared by every dialog method and public to other classes. It keeps pointing at the last
     * dialog created here even after that dialog has closed.
     */
    public static AlertDialog alertDialog = null;
    public static AlertDialog.Builder alert = null;
    private static final String TAG = "GeneralAlert";


    /**
     * Unlike showAlert, this has no try block, so an exception while building or showing the
     * dialog reaches the caller.
     */
    public static void showOsMismatchAlert(final Context _ctx) {
        String msg = _ctx.getString(R.string.device_version_not_support_advertising_msg);
        String title = _ctx.getString(R.string.device_version_not_support_advertising_title);

        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        // setCancelable(false) stops back presses and outside taps from closing the dialog. The OK
        // listener can stay empty because an AlertDialog button already dismisses the dialog on
        // click.
        alert = WiSeAlertDialog.getAlertDialog(_ctx).setTitle(title).setMessage(msg).setCancelable(false).setPositiveButton(_ctx.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setIcon(android.R.drawable.ic_dialog_alert);

        // Stored before show so that the next call can dismiss it.
        alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Any exception while building or showing is logged, like the message-only overload.
     */
    public static void showAlert(final Context _ctx, String title, String msg) {
        try {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            alert = WiSeAlertDialog.getAlertDialog(_ctx).setTitle(title).setMessage(msg).setCancelable(false).setPositiveButton(_ctx.getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setIcon(android.R.drawable.ic_dialog_alert);

            alertDialog = alert.create();
            alertDialog.show();
        }catch (Exception e){
            Logger.e(TAG, "Exception occurred " + e.getLocalizedMessage());
        }
    }

    /**
     * Same flow as the titled overload, but the builder gets no title, so only the message and the
     * OK button appear.
     */
    public static void showAlert(final Context _ctx, String msg) {

        try {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            alert = WiSeAlertDialog.getAlertDialog(_ctx).setMessage(msg).setCancelable(false).setPositiveButton(_ctx.getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setIcon(android.R.drawable.ic_dialog_alert);

            alertDialog = alert.create();
            alertDialog.show();

        }catch (Exception e){

            Logger.e(TAG, "Exception occurred " + e.getLocalizedMessage());

        }
    }


    /**
     * Does nothing when the layout is null; color is an ARGB int applied to the Snackbar text.
     */
    public static void showSnackBarAlert(CoordinatorLayout coordinatorLayout, String message, int color){

        if(coordinatorLayout != null){

            Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);

            // Get the Snackbar's layout view
            View snackBarview = snackbar.getView();

            snackBarview.setBackgroundResource(R.drawable.snackbar_bg);

            // Finds the text view by the design support library's own id. If that lookup fails,
            // the null check below leaves the default text color in place.
            TextView textView = snackBarview.findViewById(android.support.design.R.id.snackbar_text);

            if(textView!=null)
            textView.setTextColor(color);
            snackbar.show();
        }

    }


    /**
     * When the layout is null, the message goes to a toast through DisplayInfo instead, so ctx is
     * used only on that path.
     */
    public static void showSnackBarAlert(Context ctx, CoordinatorLayout coordinatorLayout, String message, int color){

        if(coordinatorLayout != null){

            Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);

            // Get the Snackbar's layout view
            View snackBarview = snackbar.getView();

            snackBarview.setBackgroundResource(R.drawable.snackbar_bg);

            TextView textView = snackBarview.findViewById(android.support.design.R.id.snackbar_text);

            textView.setTextColor(color);
            snackbar.show();
        }
        else{
            DisplayInfo.showToast(ctx,message);
        }

    }








    /**
     * Always uses black text over the snackbar_bg background instead of taking a color argument.
     */
    public static void showSnackBarAlert(CoordinatorLayout coordinatorLayout, String message){



            Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);

            // Get the Snackbar's layout view
            View snackBarview = snackbar.getView();

            snackBarview.setBackgroundResource(R.drawable.snackbar_bg);

            TextView textView = snackBarview.findViewById(android.support.design.R.id.snackbar_text);

            textView.setTextColor(Color.BLACK);
            snackbar.show();




    }


}
