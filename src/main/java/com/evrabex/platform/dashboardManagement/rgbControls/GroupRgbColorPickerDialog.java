/*
 * Builds a dialog that controls a light group's color, on/off state and, for group type 1018, its
 * warm/cool tone and total intensity. Each control gets its own WiSeWidgetOperationInteractor set
 * to a group operation, and those interactors report back through the WiSeWidgetOperationListener
 * callbacks implemented here. The callbacks hop onto the UI thread to show or dismiss the loader,
 * lock or unlock the controls through setButtonState, and show toasts or snackbars. create() has
 * to be used to build the dialog so the close button can dismiss it. setOnAlertDismissListener
 * must be called before close is tapped, because onClick invokes that listener after dismissing.
 */
package com.evrabex.platform.dashboardManagement.rgbControls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.R;
import com.evrabex.platform.groupManagement.WiSeGroup;
import com.evrabex.platform.operationManagement.bleOperationManagement.BleOperator;
import com.evrabex.platform.operationManagement.remoteOperationManagement.RemoteOperations;
import com.evrabex.platform.utility.GeneralAlert;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.platform.widgetOperators.WiSeWidgetOperationInteractor;
import com.evrabex.platform.widgetOperators.WiSeWidgetOperationListener;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.ble.WiSeMeshBluetoothAdvertisementUtility;
import com.evrabex.wiseconnect.devices.WiSeMeshRGB;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.utility.WiSeUtility;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class GroupRgbColorPickerDialog extends android.support.v7.app.AlertDialog.Builder implements View.OnClickListener, WiSeWidgetOperationListener {

    private static final String TAG = "ColorPickerDialog";
    /**
     * Stays -1 until the constructor reads the "bridge_info" preference; nothing else here reads
     * it.
     */
    int isBridge = -1;
    Button btn_on, btn_off, btn_close;
    LinearLayout ll_colorPreview;
    TextView tv_deviceName;
    CheckBox cb_enableTwoTone;
    /**
     * Drives both the RGB color operation and the initial color taken from the mesh group; its
     * touch handling is gated by toggleControlState and setButtonState.
     */
    private ColorPicker colorPickerView;
    /**
     * The dialog used for this class
     */
    private AlertDialog dialog;
    SeekBar sb_warmCoolIntensity, sb_warmCoolTotalIntensity;
    Random rand = new Random();
    long count = 0, i = 0;
    boolean isShare = false;
    WiSeSharePreferences mPref;
    BleOperator mOperations;
    RemoteOperations mRemoteOperations;
    Timer timer;
    TimerTask timerTaskOn;
    Context mContext;
    WiSeGroup mGroup;
    Activity activity;
    LayoutInflater inflater;
    /**
     * Called from onClick once the dialog has been dismissed by the close button.
     */
    GroupRgbColorPickerDialog.AlertDismissListener mDismissListener;


    /**
     * If context or group is null, only a toast is shown and every view field stays null. The
     * context must be an Activity, since it is cast to one here and in every callback for
     * runOnUiThread.
     */
    public GroupRgbColorPickerDialog(Context context, WiSeGroup device, boolean isShare) {
        super(context);

        if (context != null && device != null) {
            this.isShare = isShare;

            this.mContext = context;

            this.inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated with no parent; the view is attached to the dialog by setView further down.
            final View v = inflater.inflate(R.layout.color_picker, null);

            mOperations = new BleOperator(mContext);
            mRemoteOperations = new RemoteOperations(mContext);
            this.mGroup = device;
            this.activity = (Activity) mContext;
            mPref = new WiSeSharePreferences(mContext);
            isBridge = mPref.getIntegerPrefValue("bridge_info");

            btn_off = v.findViewById(R.id.btn_off);
            btn_on = v.findViewById(R.id.btn_on);
            btn_close = v.findViewById(R.id.btn_close);
            ll_colorPreview = v.findViewById(R.id.ll_colorFrame);
            tv_deviceName = v.findViewById(R.id.tv_deviceName);
            colorPickerView = v.findViewById(R.id.colorPicker);
            View viewTwoTone = v.findViewById(R.id.layout_twoTone);
            cb_enableTwoTone = v.findViewById(R.id.cb_enableTwoTone);
            cb_enableTwoTone.setOnClickListener(this);
            btn_close.setOnClickListener(this);

            sb_warmCoolIntensity = viewTwoTone.findViewById(R.id.sb_warmCoolIntensity);
            sb_warmCoolTotalIntensity = viewTwoTone.findViewById(R.id.sb_warmCoolTotalIntensity);

            // Each seek bar has its own interactor, so its operation id stays fixed. Warm/cool
            // runs 0 to 255 and total intensity 0 to 100, matching the mesh group's getWarmCool
            // and getIntensity values loaded for type 1018.
            final WiSeWidgetOperationInteractor warmCoolInteractor = new WiSeWidgetOperationInteractor(mContext, mGroup, this);
            warmCoolInteractor.setPerformedOperation(WiSeWidgetOperationInteractor.OPERATION_GROUP_WARM_COOL_CHANGE);
            sb_warmCoolIntensity.setOnSeekBarChangeListener(warmCoolInteractor);
            sb_warmCoolIntensity.setMax(255);

            final WiSeWidgetOperationInteractor totalIntensityInteractor = new WiSeWidgetOperationInteractor(mContext, mGroup, this);
            totalIntensityInteractor.setPerformedOperation(WiSeWidgetOperationInteractor.OPERATION_GROUP_WARM_COOL_INTENSITY_CHANGE);
            sb_warmCoolTotalIntensity.setOnSeekBarChangeListener(totalIntensityInteractor);
            sb_warmCoolTotalIntensity.setMax(100);

            // The two-tone controls start hidden and become visible only in the 1018 branch below,
            // so other group types show only the color picker and on/off buttons.
            viewTwoTone.setVisibility(View.GONE);
            cb_enableTwoTone.setVisibility(View.GONE);

            final WiSeWidgetOperationInteractor onInteractor = new WiSeWidgetOperationInteractor(mContext, mGroup, this);
            onInteractor.setPerformedOperation(WiSeWidgetOperationInteractor.OPERATION_GROUP_ON);
            btn_on.setOnClickListener(onInteractor);

            final WiSeWidgetOperationInteractor offInteractor = new WiSeWidgetOperationInteractor(mContext, mGroup, this);
            offInteractor.setPerformedOperation(WiSeWidgetOperationInteractor.OPERATION_GROUP_OFF);
            btn_off.setOnClickListener(offInteractor);

            WiSeWidgetOperationInteractor colorInteractor = new WiSeWidgetOperationInteractor(mContext, mGroup, this);
            colorInteractor.setPerformedOperation(WiSeWidgetOperationInteractor.OPERATION_GROUP_RGB_COLOR_CHANGE);
            colorPickerView.setColorChangeListener(colorInteractor);

            // The view has to be set on the builder before create() is called, or the dialog would
            // be built without it.
            setView(v);

            // Seeds the picker with the group's stored color so the dialog opens showing the
            // current state.
            int meshRgb = mGroup.getMeshGroup().getColor();
            colorPickerView.setColor(meshRgb);

            tv_deviceName.setText(mGroup.getMeshGroup().getGroupName());

            // Enables on/off and hands touch gating to toggleControlState; the checkbox starts
            // unchecked, so the picker is active and the seek bars are blocked.
            setButtonState(true);

            toggleControlState(cb_enableTwoTone.isChecked());

            // Type 1018 is the only group type that gets the two-tone section, seeded from the
            // same mesh group as the color.
            if (mGroup.getGroupTypeId() == 1018) {

                viewTwoTone.setVisibility(View.VISIBLE);
                cb_enableTwoTone.setVisibility(View.VISIBLE);

                WiSeMeshGroup mWiseGroup = mGroup.getMeshGroup();
                sb_warmCoolIntensity.setProgress(mWiseGroup.getWarmCool());
                sb_warmCoolTotalIntensity.setProgress(mWiseGroup.getIntensity());
                meshRgb = mWiseGroup.getColor();
                colorPickerView.setColor(meshRgb);
            }


        } else {
            DisplayInfo.showToast(context, "Error On Dialog");
        }
    }


    /**
     * Locks or unlocks the controls while an operation is in flight. Enabling re-applies the
     * checkbox-based gating. Disabling installs listeners that return true, which consume every
     * touch so neither seek bar nor the picker can be dragged, and dims all three. The close
     * button and checkbox are left usable in both cases.
     */
    private void setButtonState(boolean isEnabled) {
        btn_on.setEnabled(isEnabled);
        btn_off.setEnabled(isEnabled);

        Logger.i(TAG, "Touch Listeners >>> :" + isEnabled);
        if (isEnabled) {
            toggleControlState(cb_enableTwoTone.isChecked());
        } else {
            View.OnTouchListener onTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Logger.d(TAG, "Touch Listeners >>> :" + isEnabled);
                    return true;
                }
            };

            sb_warmCoolIntensity.setOnTouchListener(onTouchListener);
            sb_warmCoolTotalIntensity.setOnTouchListener(onTouchListener);
            colorPickerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    Logger.e(TAG, "Touch Listeners >>> :" + isEnabled);
                    return true;
                }
            });

            colorPickerView.setAlpha(0.5f);
            sb_warmCoolIntensity.setAlpha(0.5f);
            sb_warmCoolTotalIntensity.setAlpha(0.5f);
        }
    }

    @Override
    public void onClick(View v) {
        // Close stops the timer pair only when both exist, then closes the dialog. The checkbox
        // re-runs the gating so the picker and seek bars swap which one is active.
        switch (v.getId()) {
            case R.id.btn_close:
                if (timer != null && timerTaskOn != null) {
                    timer.cancel();
                    timerTaskOn.cancel();
                }
                if (dialog != null) {
                    dialog.cancel();
                    dialog.dismiss();
                    mDismissListener.onDismiss();
                }
                break;

            case R.id.cb_enableTwoTone:

                toggleControlState(cb_enableTwoTone.isChecked());
                break;
        }
    }

    /**
     * A touch listener that returns true consumes the event, so the view's own dragging never
     * runs. Unchecked: the seek bar listeners return true (blocked, alpha 0.5) and the picker's
     * returns false (active, alpha 1). Checked: the reverse. This keeps only one mode editable at
     * a time.
     */
    private void toggleControlState(final boolean isTwoToneEnabled) {
        if (!isTwoToneEnabled) {
            sb_warmCoolIntensity.setAlpha(0.5f);
            sb_warmCoolTotalIntensity.setAlpha(0.5f);
            colorPickerView.setAlpha(1.0f);
        } else {
            sb_warmCoolIntensity.setAlpha(1.0f);
            sb_warmCoolTotalIntensity.setAlpha(1.0f);
            colorPickerView.setAlpha(0.5f);
        }

        sb_warmCoolIntensity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return !isTwoToneEnabled;
            }
        });
        sb_warmCoolTotalIntensity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return !isTwoToneEnabled;
            }
        });
        colorPickerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Logger.v(TAG, "Touch Listeners >>> " + isTwoToneEnabled);
                return isTwoToneEnabled;
            }
        });
    }

    /**
     * Gates only the picker: enabled means full alpha and touches passed through; disabled means
     * alpha 0.5 and touches consumed.
     */
    private void toggleColorPanel(final boolean isEnabled) {

        if (isEnabled) {
            colorPickerView.setAlpha(1);
        } else {
            colorPickerView.setAlpha(0.5f);
        }

        colorPickerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return !isEnabled;
            }
        });
    }

    /**
     * Ignores the argument and always passes false, so back presses and outside taps never cancel
     * the dialog and the close button is the way out.
     */
    @Override
    public AlertDialog.Builder setCancelable(boolean cancelable) {
        return super.setCancelable(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AlertDialog create() {
        // Keeps the built dialog so onClick can cancel and dismiss it later.
        dialog = super.create();
        return dialog;
    }

    public void setOnAlertDismissListener(GroupRgbColorPickerDialog.AlertDismissListener dismissListener) {
        this.mDismissListener = dismissListener;
    }

    /**
     * Lets the caller react once the close button has dismissed the dialog.
     */
    public interface AlertDismissListener {
        void onDismiss();
    }

    /**
     * Computes a weighted brightness with the 0.299/0.587/0.114 luma weights. For pure red
     * (255,0,0) the total is 0.299 × 255 = 76.245. The total is only logged; the name text is set
     * to black whatever the result.
     */
    public void setTitleColor(WiSeMeshRGB mDevice) {

        int color = mDevice.getColor();

        double red = (0.299 * Color.red(color));
        double green = (0.587 * Color.green(color));
        double blue = (0.114 * Color.blue(color));

        double total = red + green + blue;
        Logger.d(TAG, "Text Color related >>>" + total);
        tv_deviceName.setTextColor(Color.BLACK);
    }

    /**
     * The loader appears only when the phone capability check returns 1, no loader is already
     * showing and Bluetooth is on. The controls are locked in every case until a performed or
     * failed callback unlocks them.
     */
    @Override
    public void onOperationStarted() {
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int phoneBleCapability = WiSeUtility.getPhoneBleCapability(mContext);
                boolean isLoaderShowing = DisplayInfo.isLoaderShowing();

                WiSeMeshBluetoothAdvertisementUtility utility = new WiSeMeshBluetoothAdvertisementUtility(mContext);

                if (phoneBleCapability == 1 && !isLoaderShowing && utility.isBluetoothEnabled()) {
                    DisplayInfo.showLoader(mContext, mContext.getString(R.string.msg_pleaseWait));
                }

                setButtonState(false);
            }
        });
    }

    /**
     * Remote operations always lock the controls and show the loader, with no Bluetooth or loader
     * checks.
     */
    @Override
    public void onRemoteOperationStarted() {
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                setButtonState(false);
                DisplayInfo.showLoader(mContext, mContext.getString(R.string.msg_pleaseWait));
            }
        });

    }

    /**
     * Unlocks the controls and clears the loader. A red snackbar is shown only when a cloud error
     * object was supplied; otherwise the failure is silent.
     */
    @Override
    public void onRemoteOperationFailed(final long deviceCloudId, final WiSeMeshDevice iWiSeMeshDevice, final int operation, final WiSeCloudError iWiSeCloudError) {
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setButtonState(true);
                DisplayInfo.dismissLoader(mContext);
                if (iWiSeCloudError != null) {
                    GeneralAlert.showSnackBarAlert(mContext, null,
                            iWiSeCloudError.getErrorMessage(), Color.RED);
                }
            }
        });
    }

    /**
     * Unlocks the controls and confirms in black that the remote command was sent.
     */
    @Override
    public void onRemoteOperationSuccess(long deviceCloudId, WiSeMeshDevice iWiSeMeshDevice, int operation) {
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setButtonState(true);
                DisplayInfo.dismissLoader(mContext);
                String msg = mContext.getString(R.string.remote_opn_sent);
                GeneralAlert.showSnackBarAlert(mContext, null,
                        msg, Color.BLACK);

            }
        });
    }

    /**
     * The loader is dismissed on the calling thread before the UI work is posted. Controls are
     * unlocked only when the device is a WiSeMeshRGB; any other device type leaves them locked.
     */
    @Override
    public void onOperationPerformed(final WiSeMeshDevice iWiSeMeshDevice, int operation, long time) {
        DisplayInfo.dismissLoader(mContext);

        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (iWiSeMeshDevice instanceof WiSeMeshRGB) {
                    setButtonState(true);
                    WiSeMeshRGB mDevice = (WiSeMeshRGB) iWiSeMeshDevice;
                    ll_colorPreview.setBackgroundColor(Color.WHITE);
                    setTitleColor(mDevice);
                }

            }
        });
    }

    /**
     * The toast depends on operation and error code together. For example, code 555 on any
     * operation shows "Feedback not received.". Code 1000 with OPERATION_RGB_COLOR_CHANGE shows
     * only the Bluetooth-not-enabled string. Code 1000 with any other operation shows no toast at
     * all.
     */
    @Override
    public void onOperationFailed(WiSeMeshDevice iWiSeMeshDevice, int operation, int errorCode) {
        DisplayInfo.dismissLoader(mContext);

        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setButtonState(true);
                DisplayInfo.dismissLoader(mContext);

                String errorMessage = "Operation failed.";
                // 555: operation timed out without feedback
                if (errorCode == 555)
                    errorMessage = "Feedback not received.";

                // 1000: Bluetooth is disabled
                if (errorCode != 1000) {
                    DisplayInfo.showToast(mContext, errorMessage);
                }

                // Only the two-tone and RGB color change operations get the Bluetooth message for
                // code 1000; the generic toast above was already skipped for that code.
                if ((operation == WiSeWidgetOperationInteractor.OPERATION_TWO_TONE_INTENSITY_CHANGE || operation == WiSeWidgetOperationInteractor.OPERATION_TWO_TONE_WARM_COOL_CHANGE || operation == WiSeWidgetOperationInteractor.OPERATION_RGB_COLOR_CHANGE) && errorCode == 1000) {
                    errorMessage = mContext.getString(R.string.error_msg_bleNotEnabled);
                    DisplayInfo.showToast(mContext, errorMessage);
                }
            }
        });
    }

    /**
     * Unlocks the controls and resets the preview frame to white for every successful group
     * operation, regardless of which one ran.
     */
    @Override
    public void onGroupOperationPerformed(final WiSeMeshGroup iWiSeMeshGroup, int operation, long time) {
        DisplayInfo.dismissLoader(mContext);

        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setButtonState(true);
                ll_colorPreview.setBackgroundColor(Color.WHITE);
            }
        });
    }

    /**
     * Uses the same 555 and 1000 handling as the device-level failure, but code 1000 shows nothing
     * here because there is no Bluetooth message branch.
     */
    @Override
    public void onGroupOperationFailed(WiSeMeshGroup iWiSeMeshGroup, int operation, int errorCode) {
        DisplayInfo.dismissLoader(mContext);

        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setButtonState(true);
                DisplayInfo.dismissLoader(mContext);
                String errorMessage = "Operation failed.";

                if (errorCode == 555)
                    errorMessage = "Feedback not received.";

                if (errorCode != 1000) {
                    DisplayInfo.showToast(mContext, errorMessage);
                }
            }
        });
    }

    /**
     * Group-level counterpart of the device remote failure: it unlocks, clears the loader and
     * shows the cloud error in red only when one was supplied.
     */
    @Override
    public void onRemoteOperationFailed(long deviceCloudId, WiSeMeshGroup iWiSeMeshGroup, int operation, WiSeCloudError iWiSeCloudError) {
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setButtonState(true);
                DisplayInfo.dismissLoader(mContext);
                if (iWiSeCloudError != null) {
                    GeneralAlert.showSnackBarAlert(mContext, null,
                            iWiSeCloudError.getErrorMessage(), Color.RED);
                }
            }
        });
    }

    /**
     * Group-level counterpart of the device remote success: it unlocks, clears the loader and
     * shows the sent confirmation.
     */
    @Override
    public void onRemoteOperationSuccess(long deviceCloudId, WiSeMeshGroup iWiSeMeshGroup, int operation) {
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setButtonState(true);
                DisplayInfo.dismissLoader(mContext);
                String msg = mContext.getString(R.string.remote_opn_sent);
                GeneralAlert.showSnackBarAlert(mContext, null,
                        msg, Color.BLACK);
            }
        });
    }
}
