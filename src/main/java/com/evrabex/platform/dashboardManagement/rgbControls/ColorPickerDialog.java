/*
 * Builds a dialog that cannot be cancelled and controls one RGB mesh light through a color picker,
 * on/off buttons and, for two device types, warm/cool and total-intensity seek bars. Each control
 * is wired to its own WiSeWidgetOperationInteractor with a fixed operation code, and every
 * interactor gets this dialog as its WiSeWidgetOperationListener. The listener callbacks switch to
 * the UI thread. When an operation starts they disable the controls and show a loader, and when it
 * ends they re-enable the controls and report the outcome by snackbar or toast. A two-tone
 * checkbox decides, through touch listeners and alpha, whether the color picker or the seek bars
 * accept touches.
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
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.utility.GeneralAlert;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.platform.widgetOperators.WiSeWidgetOperationInteractor;
import com.evrabex.platform.widgetOperators.WiSeWidgetOperationListener;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.ble.WiSeMeshBluetoothAdvertisementUtility;
import com.evrabex.wiseconnect.devices.WiSeMeshRGB;
import com.evrabex.wiseconnect.devices.WiSeMeshRGBWLed;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.utility.WiSeUtility;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Extends the builder rather than the dialog, so callers configure and show it like any
 * AlertDialog.Builder. The built dialog is kept so the close button can dismiss it. The context
 * must be an Activity, since every callback casts it to one.
 */
public class ColorPickerDialog extends AlertDialog.Builder implements View.OnClickListener, WiSeWidgetOperationListener {
    LayoutInflater inflater;
    WiSeSharePreferences mPref;
    Button btn_off, btn_on, btn_close;
    LinearLayout ll_colorPreview;
    TextView tv_deviceName;
    Context mContext;
    private static final String TAG = "ColorPickerDialog";
    private ColorPicker colorPickerView;
    CheckBox cb_enableTwoTone;
    SeekBar sb_warmCoolIntensity, sb_warmCoolTotalIntensity;
    WiSeDevice mDeviceDataItem;
    WiSeMeshDevice mDevice;
    WiSeMeshRGB meshRGBDevice;

    /**
     * Set this before the dialog is shown, because the close handler calls it whenever a built
     * dialog exists.
     */
    AlertDismissListener mDismissListener;
    TimerTask timerTaskOn;
    Timer timer;

    /**
     * Loads the device's current state into the controls. The mesh device must be a WiSeMeshRGB,
     * and a WiSeMeshRGBWLed for the two-tone types, or the casts throw ClassCastException. With a
     * null context or device, only a toast is shown and no view is set.
     */
    public ColorPickerDialog(Context context, WiSeDevice deviceDataItem, boolean isShare) {
        super(context);
        if (context != null && deviceDataItem != null) {
            mContext = context;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.color_picker, null);
            mDeviceDataItem = deviceDataItem;
            mDevice = deviceDataItem.getMeshDevice();
            mPref = new WiSeSharePreferences(mContext);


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

            // Both seek bars share the device and listener type but carry different operation
            // codes, so a warm/cool change and an intensity change are reported as different
            // operations. Warm/cool runs from 0 to 255 and total intensity from 0 to 100, and
            // setProgress below clamps the stored values to these maxima.
            WiSeWidgetOperationInteractor warmCoolLevelListener = new WiSeWidgetOperationInteractor(mContext, mDeviceDataItem, this);
            warmCoolLevelListener.setPerformedOperation(WiSeWidgetOperationInteractor.OPERATION_TWO_TONE_WARM_COOL_CHANGE);
            sb_warmCoolIntensity.setOnSeekBarChangeListener(warmCoolLevelListener);
            sb_warmCoolIntensity.setMax(255);
            WiSeWidgetOperationInteractor warmCoolTotalIntensityListener = new WiSeWidgetOperationInteractor(mContext, mDeviceDataItem, this);
            warmCoolTotalIntensityListener.setPerformedOperation(WiSeWidgetOperationInteractor.OPERATION_TWO_TONE_INTENSITY_CHANGE);
            sb_warmCoolTotalIntensity.setOnSeekBarChangeListener(warmCoolTotalIntensityListener);
            sb_warmCoolTotalIntensity.setMax(100);
            // Hidden by default, and only the device-type check at the end of the constructor
            // makes them visible again.
            viewTwoTone.setVisibility(View.GONE);
            cb_enableTwoTone.setVisibility(View.GONE);

            // On and off use the same interactor class as click listeners and differ only in
            // operation code.
            WiSeWidgetOperationInteractor deviceOn_Interactor = new WiSeWidgetOperationInteractor(mContext, mDeviceDataItem, this);
            deviceOn_Interactor.setPerformedOperation(WiSeWidgetOperationInteractor.OPERATION_ON);
            btn_on.setOnClickListener(deviceOn_Interactor);

            WiSeWidgetOperationInteractor deviceOff_Interactor = new WiSeWidgetOperationInteractor(mContext, mDeviceDataItem, this);
            deviceOff_Interactor.setPerformedOperation(WiSeWidgetOperationInteractor.OPERATION_OFF);
            btn_off.setOnClickListener(deviceOff_Interactor);

            WiSeWidgetOperationInteractor colorPickerListener = new WiSeWidgetOperationInteractor(mContext, mDeviceDataItem, this);
            colorPickerListener.setPerformedOperation(WiSeWidgetOperationInteractor.OPERATION_RGB_COLOR_CHANGE);
            colorPickerView.setColorChangeListener(colorPickerListener);

            setView(v);


            // The picker starts at the device's stored color. For the two-tone types it is set
            // again from the RGBW cast of the same device object below.
            meshRGBDevice = (WiSeMeshRGB) mDevice;
            setTitleColor(meshRGBDevice);
            int color = meshRGBDevice.getColor();
            colorPickerView.setColor(color);

            tv_deviceName.setText(mDevice.getDeviceName());
            // Enabling here also runs toggleControlState with the checkbox's current state, so the
            // picker and seek bars start with matching alpha and touch listeners. The next line
            // repeats that same state.
            setButtonState(true);

            toggleControlState(cb_enableTwoTone.isChecked());

            // Two-tone (warm/cool) controls are only shown for RGBW device types
            if (mDeviceDataItem.getMeshDevice().getDeviceTypeId() == 1018
                    || mDeviceDataItem.getMeshDevice().getDeviceTypeId() == 1021) {

                viewTwoTone.setVisibility(View.VISIBLE);
                cb_enableTwoTone.setVisibility(View.VISIBLE);
                WiSeMeshRGBWLed wiSeMeshRGBWLed = (WiSeMeshRGBWLed) mDeviceDataItem.getMeshDevice();
                sb_warmCoolIntensity.setProgress(wiSeMeshRGBWLed.getWarmCool());
                sb_warmCoolTotalIntensity.setProgress(wiSeMeshRGBWLed.getIntensity());
                color = wiSeMeshRGBWLed.getColor();
                colorPickerView.setColor(color);
            }
        } else {
            DisplayInfo.showToast(context, "Error On Dialog");

        }
    }

    /**
     * Disabling sets all three controls to half alpha and installs touch listeners that return
     * true, which consumes every touch so none of them react. Enabling does not undo this directly
     * but hands off to toggleControlState, which replaces those listeners and resets alpha
     * according to the checkbox.
     */
    private void setButtonState(boolean isEnable) {
        btn_on.setEnabled(isEnable);
        btn_off.setEnabled(isEnable);
        Logger.i(TAG, "Touch Listeners >>> :"+isEnable);

        if (isEnable) {
            toggleControlState(cb_enableTwoTone.isChecked());
        } else {
            View.OnTouchListener touchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Logger.d(TAG, "Touch Listeners >>> :"+isEnable);
                    return (true);
                }
            };
            sb_warmCoolIntensity.setOnTouchListener(touchListener);
            sb_warmCoolTotalIntensity.setOnTouchListener(touchListener);
            colorPickerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    Logger.e(TAG, "Touch Listeners >>> :"+isEnable);
                    return (true);
                }
            });

            colorPickerView.setAlpha(0.5f);
            sb_warmCoolIntensity.setAlpha(0.5f);
           sb_warmCoolTotalIntensity.setAlpha(0.5f);

        }
    }

    /**
     * Handles only the close button and the two-tone checkbox, because the on/off buttons and the
     * sliders have interactor listeners instead.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_close:
                // Stops the timer and its task before closing, but only when both exist.
                if (timer != null && timerTaskOn != null) {
                    timer.cancel();
                    timerTaskOn.cancel();

                }
                // dialog is set only by create(), which AlertDialog.Builder.show() also calls.
                // Without it the close button dismisses nothing and does not notify the listener.
                if (dialog != null) {
                    dialog.cancel();
                    dialog.dismiss();

                    mDismissListener.onDismiss();
                }
                break;
            case R.id.cb_enableTwoTone:
                // A checkbox change is applied only while the buttons are enabled, so ticking it
                // during a running operation does not unblock a control that setButtonState(false)
                // blocked. The new state takes effect when setButtonState(true) rereads the
                // checkbox.
                if (btn_on.isEnabled()) {
                    toggleControlState(cb_enableTwoTone.isChecked());
                }
                break;
            default:
                break;

        }
    }

    // Enables either the two-tone seek bars or the color picker, blocking touches on the other
    private void toggleControlState(final boolean isEnable) {
        // With isEnable false the picker is at full alpha and the seek bars at half, and true
        // swaps them.
        if (!isEnable) {
            sb_warmCoolIntensity.setAlpha( 0.5f);
            sb_warmCoolTotalIntensity.setAlpha( 0.5f);
            colorPickerView.setAlpha(1f);

        } else {
            sb_warmCoolIntensity.setAlpha(1f);
            sb_warmCoolTotalIntensity.setAlpha(1f);
            colorPickerView.setAlpha(0.5f);
        }
        // A touch listener that returns true consumes the event, so with isEnable false each seek
        // bar ignores touches. Returning false lets the SeekBar handle them normally.
        sb_warmCoolIntensity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return !isEnable;
            }
        });
        sb_warmCoolTotalIntensity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
               return !isEnable;
            }
        });
        // The picker uses the opposite return value. For example, a ticked checkbox gives isEnable
        // true: the seek bars return false and work, while the picker returns true and ignores
        // touches.
        colorPickerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Logger.v(TAG,"Touch Listeners >>> "+isEnable);
                return isEnable;
            }
        });
    }

    /**
     * Set by create() and read by the close handler.
     */
    private AlertDialog dialog;

    // The dialog is never cancelable, whatever the caller asks for
    @Override
    public AlertDialog.Builder setCancelable(boolean cancelable) {
        return super.setCancelable(false);
    }

    @Override
    public AlertDialog create() {
        dialog = super.create();
        return dialog;
    }

    public void setOnAlertDismissListener(AlertDismissListener listener) {
        mDismissListener = listener;
    }

    public void setTitleColor(WiSeMeshRGB meshRGB) {

        // Perceived brightness of the current color; only logged, the title stays black
        int color = meshRGB.getColor();
        // Weights each channel by its perceived brightness. Pure red 0xFFFF0000 gives 0.299 × 255
        // ≈ 76.2, and white gives 0.299×255 + 0.587×255 + 0.114×255 = 255.
        double r = 0.299 * Color.red(color);
        double g = 0.587 * Color.green(color);
        double b = 0.114 * Color.blue(color);
        double total = r + g + b;
        Logger.d(TAG, "Text Color related >>>" + total);

        tv_deviceName.setTextColor(Color.BLACK);
    }

    /**
     * Implemented by the caller to learn that the user closed the dialog with the close button.
     */
    public interface AlertDismissListener {
        public void onDismiss();
    }


    /**
     * The loader appears only if the phone's BLE capability equals 1, no loader is already showing
     * and Bluetooth is on. The controls are disabled in every case, so a second touch cannot start
     * another operation.
     */
    @Override
    public void onOperationStarted() {
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int phoneCapability = WiSeUtility.getPhoneBleCapability(mContext);
                boolean isLoaderShowing = DisplayInfo.isLoaderShowing();
                WiSeMeshBluetoothAdvertisementUtility bleStatusChecker = new WiSeMeshBluetoothAdvertisementUtility(
                        mContext);
                if (phoneCapability == 1 && !isLoaderShowing && bleStatusChecker.isBluetoothEnabled()) {
                    DisplayInfo.showLoader(mContext, mContext.getString(R.string.msg_pleaseWait));
                }

                setButtonState(false);
            }
        });
    }

    /**
     * Remote operations always show the loader, with no Bluetooth or capability check.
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
     * Re-enables the controls and dismisses the loader. A red snackbar shows the cloud error
     * message only when an error object was passed.
     */
    @Override
    public void onRemoteOperationFailed(long deviceCloudId, WiSeMeshDevice wiSeMeshDevice, int operation, WiSeCloudError wiSeCloudError) {
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setButtonState(true);
                DisplayInfo.dismissLoader(mContext);
                if (wiSeCloudError != null) {
                    GeneralAlert.showSnackBarAlert(mContext, null, wiSeCloudError.getErrorMessage(), Color.RED);
                }
            }
        });
    }

    /**
     * Brings the controls back and shows the sent-operation message in a black snackbar.
     */
    @Override
    public void onRemoteOperationSuccess(long deviceCloudId, WiSeMeshDevice wiSeMeshDevice, int operation) {
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setButtonState(true);
                DisplayInfo.dismissLoader(mContext);
                String msg = mContext.getString(R.string.remote_opn_sent);
                GeneralAlert.showSnackBarAlert(mContext, null, msg, Color.BLACK);
            }
        });
    }

    /**
     * The loader is dismissed before switching to the UI thread as well as on it. Controls come
     * back only for WiSeMeshRGB devices, in which case the preview frame is painted white and
     * setTitleColor logs the new color's brightness.
     */
    @Override
    public void onOperationPerformed(WiSeMeshDevice wiSeMeshDevice, int performedOperation, long time) {
        DisplayInfo.dismissLoader(mContext);
        final WiSeMeshDevice device = wiSeMeshDevice;
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (device instanceof WiSeMeshRGB) {
                    setButtonState(true);
                    WiSeMeshRGB rgbLight = (WiSeMeshRGB) device;
                    ll_colorPreview.setBackgroundColor(Color.WHITE);
                    setTitleColor(rgbLight);
                }
            }
        });
    }

    /**
     * Error code 555 changes the toast text, and code 1000 suppresses the toast entirely. For
     * every code the controls are re-enabled and the loader dismissed.
     */
    @Override
    public void onOperationFailed(WiSeMeshDevice wiSeMeshDevice, int performedOperation, final int errorCode) {
        DisplayInfo.dismissLoader(mContext);
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setButtonState(true);
                DisplayInfo.dismissLoader(mContext);
                String msg = "Operation failed.";
                // For example, 555 shows "Feedback not received." and any other code except 1000
                // shows "Operation failed."
                if (errorCode == 555) {
                    msg = "Feedback not received.";
                }
                if(errorCode!=1000)
                    DisplayInfo.showToast(mContext, msg);
            }
        });
    }

    /**
     * A successful group operation changes nothing in this dialog.
     */
    @Override
    public void onGroupOperationPerformed(WiSeMeshGroup wiSeMeshGroup, int performedOperation, long time) {

    }

    /**
     * Same handling as the device failure callback, except that every error code, 1000 included,
     * produces a toast.
     */
    @Override
    public void onGroupOperationFailed(WiSeMeshGroup wiSeMeshGroup, int performedOperation, final int errorCode) {
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setButtonState(true);
                DisplayInfo.dismissLoader(mContext);
                String msg = "Operation failed.";
                if (errorCode == 555) {
                    msg = "Feedback not received.";
                }
                DisplayInfo.showToast(mContext, msg);
            }
        });
    }

    /**
     * The group remote callbacks only dismiss the loader and show a snackbar, leaving the control
     * state as it is.
     */
    @Override
    public void onRemoteOperationFailed(long deviceCloudId, WiSeMeshGroup wiSeMeshGroup, int operation, WiSeCloudError wiSeCloudError) {
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayInfo.dismissLoader(mContext);
                if (wiSeCloudError != null) {
                    GeneralAlert.showSnackBarAlert(mContext, null, wiSeCloudError.getErrorMessage(), Color.RED);
                }
            }
        });
    }

    /**
     * Shows the same black sent-operation snackbar as the device version, but without re-enabling
     * the controls.
     */
    @Override
    public void onRemoteOperationSuccess(long deviceCloudId, WiSeMeshGroup wiSeMeshGroup, int operation) {
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayInfo.dismissLoader(mContext);
                String msg = mContext.getString(R.string.remote_opn_sent);
                GeneralAlert.showSnackBarAlert(mContext, null, msg, Color.BLACK);
            }
        });
    }
}
