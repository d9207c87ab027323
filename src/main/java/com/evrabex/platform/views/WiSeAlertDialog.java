/*
 * A dialog builder that keeps at most one dialog built through it on screen. Its constructors are
 * private, so getAlertDialog is the only way in: it dismisses the dialog last recorded by create()
 * and returns a fresh builder. The dialog and builder live in static fields shared by every
 * caller.
 */
package com.evrabex.platform.views;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public class WiSeAlertDialog extends AlertDialog.Builder {


    private static AlertDialog mDialog;
    private static Context mContext;
    private static WiSeAlertDialog mWiSeAlertDialog;


    private WiSeAlertDialog(Context context){
        super(context);
    }

    private WiSeAlertDialog(Context context, int themeResId){
        super(context,themeResId);
    }

    public static WiSeAlertDialog getAlertDialog(Context context)
    {
        mWiSeAlertDialog = initializeAlertDialog(context);
        return mWiSeAlertDialog;
    }



    private static WiSeAlertDialog initializeAlertDialog(Context context)
    {
        // Clearing the previous dialog first means a new request replaces an open dialog instead
        // of stacking on top of it.
        dismissDialog();
        mContext = context;
        mWiSeAlertDialog = new WiSeAlertDialog(context);
        return mWiSeAlertDialog;
    }
    private static void dismissDialog()
    {
        if(mDialog != null)
        {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public AlertDialog create() {

        mDialog = super.create();
        return mDialog;
    }

    /**
     * Builder.show() builds its dialog through create(), so a dialog opened this way is also
     * recorded for later dismissal.
     */
    @Override
    public AlertDialog show() {

        return super.show();
    }

}
