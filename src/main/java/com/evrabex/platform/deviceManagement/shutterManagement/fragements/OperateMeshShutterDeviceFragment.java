/*
 * Shows a full-screen dialog for driving one mesh shutter with up, down, stop, tilt up, tilt down
 * and lock or unlock buttons. Each click hands an operation code to a new
 * WiSeWidgetOperationInteractor, with this fragment as its listener. The interactor reports back
 * through the listener callbacks, which post to the creating activity's UI thread to show or
 * dismiss a loader, disable the buttons while an operation runs and re-enable them on a result.
 * The lock button's selection mirrors the device status, where 0 means locked, and is refreshed
 * from mDevice each time the buttons are enabled.
 */
package com.evrabex.platform.deviceManagement.shutterManagement.fragements;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import com.evrabex.wiseconnect.devices.WiSeMeshShutter;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;

/**
 * Android recreates fragments through the public no-argument constructor; such a copy has no
 * device and closes at once (see onCreate). The lint check for the constructor with arguments is
 * suppressed here.
 */
@SuppressLint("ValidFragment")
public class OperateMeshShutterDeviceFragment extends DialogFragment implements View.OnClickListener, WiSeWidgetOperationListener {

    /**
     * Bound by initUI. After onCreateDialog they point at the views inside the shown dialog,
     * replacing those bound in the constructor.
     */
    ImageView btn_stop, btn_up, btn_down, btn_tiltUp, btn_tiltDown, btn_close;
    /**
     * Selected means the shutter is shown as locked, and onClick reads this selection to choose
     * between lock and unlock.
     */
    Button btn_lock;
    /**
     * Created in onCreateDialog. The close button dismisses it and notifies mDismissListener only
     * when both are non-null.
     */
    Dialog mDialog;
    /**
     * Set true by onOperationStarted and false by the local and group result callbacks. The remote
     * callbacks leave it unchanged.
     */
    boolean isOperationInProgress = false;
    AlertDismissListener mDismissListener;
    /**
     * Each instance keeps the context it was created with, and its callbacks use that context.
     */
    Context mContext;
    /**
     * Stays -1 until the first click. Afterwards it holds the last operation code passed to
     * doShutterOperations or chosen by the lock button.
     */
    int isOperationPerformed = -1;
    String TAG = "OperateDeviceDialogFragment";
    WiSeDevice mDeviceDataItem;
    /**
     * Starts as the mesh device of mDeviceDataItem. onOperationPerformed and onOperationFailed
     * replace it with the device they report, so enableButtons uses the latest status.
     */
    WiSeMeshDevice mDevice;
    Activity activity;
    WiSeSharePreferences mPref;
    /**
     * Read once from the bridge_info preference at construction; doShutterOperations reads that
     * preference again on each call rather than using this field.
     */
    int isBridge;


    /**
     * Used only by the system to recreate the dialog (rotation, process restore).
     */
    public OperateMeshShutterDeviceFragment() {
    }

    /**
     * The context must be an Activity, because it is cast here and in every callback. deviceInfo
     * must carry a mesh device, since initUI reads its status at once. The view inflated here only
     * sets the buttons' first state; onCreateDialog inflates and binds a fresh one.
     */
    public OperateMeshShutterDeviceFragment(Context context, WiSeDevice deviceInfo) {

        mContext = context;
        mDeviceDataItem = deviceInfo;
        mDevice = deviceInfo.getMeshDevice();
        activity = (Activity) mContext;
        mPref = new WiSeSharePreferences(context);
        isBridge = mPref.getIntegerPrefValue("bridge_info");
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.operate_layout, null);
        initUI(view);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system: the device is not known, so the dialog is closed.
        if (mDevice == null) {
            // With showsDialog false, onCreateDialog is not called, so no dialog is built for the
            // missing device before dismiss removes the fragment.
            setShowsDialog(false);
            dismiss();
        }
    }

    /**
     * Re-enables the operation buttons after a result and resyncs the lock selection with mDevice:
     * status 0 selects the lock button, and any other status such as 1 clears it. The close button
     * is never disabled, so the dialog can be left while an operation runs.
     */
    private void enableButtons() {
        btn_stop.setEnabled(true);
        btn_up.setEnabled(true);
        btn_down.setEnabled(true);
        btn_tiltUp.setEnabled(true);
        btn_tiltDown.setEnabled(true);
        btn_lock.setEnabled(true);

        if(mDevice.getStatus() == 0) { //shutter is locked
            btn_lock.setSelected(true);
        } else{
            btn_lock.setSelected(false);
        }
    }

    /**
     * Called from onOperationStarted, so no second local operation can be sent until a result
     * callback re-enables the buttons.
     */
    private void disableButtons() {
        btn_stop.setEnabled(false);
        btn_up.setEnabled(false);
        btn_down.setEnabled(false);
        btn_tiltUp.setEnabled(false);
        btn_tiltDown.setEnabled(false);
        btn_lock.setEnabled(false);
    }

    /**
     * Binds all seven buttons of the given view to this fragment as click listener and sets the
     * lock selection from the current device status; mDevice must be non-null here.
     */
    private void initUI(View view) {
        btn_stop = view.findViewById(R.id.btn_stop);
        btn_up = view.findViewById(R.id.btn_up);
        btn_down = view.findViewById(R.id.btn_down);
        btn_tiltUp = view.findViewById(R.id.btn_tiltUp);
        btn_tiltDown = view.findViewById(R.id.btn_tiltDown);
        btn_close = view.findViewById(R.id.btn_close);
        btn_lock = view.findViewById(R.id.btn_lock);

        btn_stop.setOnClickListener(this);
        btn_up.setOnClickListener(this);
        btn_down.setOnClickListener(this);
        btn_tiltUp.setOnClickListener(this);
        btn_tiltDown.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        btn_lock.setOnClickListener(this);

        Logger.i(TAG, "INITIAL STATUS>>>" + mDevice.getStatus());
        if(mDevice.getStatus() == 0) { //shutter is locked
            btn_lock.setSelected(true);
        } else{
            btn_lock.setSelected(false);
        }


    }

    @Override
    public void onClick(View v) {
        Log.i(TAG, "Inside ON CLICK" + v.getId());
        switch (v.getId()) {

            case R.id.btn_up:

                doShutterOperations(v, mDeviceDataItem, WiSeWidgetOperationInteractor.OPERATION_SHUTTER_UP);

                break;

            case R.id.btn_down:

                doShutterOperations(v, mDeviceDataItem, WiSeWidgetOperationInteractor.OPERATION_SHUTTER_DOWN);

                break;

            case R.id.btn_stop:

                doShutterOperations(v, mDeviceDataItem, WiSeWidgetOperationInteractor.OPERATION_SHUTTER_STOP);

                break;

            case R.id.btn_close:

                // mDialog is null if the fragment was never shown through onCreateDialog; then the
                // click does nothing and the listener is not called.
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog.cancel();

                    if (mDismissListener != null)
                        mDismissListener.onDismiss();

                }

                break;

            case R.id.btn_tiltUp:

                doShutterOperations(v, mDeviceDataItem, WiSeWidgetOperationInteractor.OPERATION_SHUTTER_TILT_UP);

                break;


            case R.id.btn_tiltDown:

                doShutterOperations(v, mDeviceDataItem, WiSeWidgetOperationInteractor.OPERATION_SHUTTER_TILT_DOWN);

                break;

            case R.id.btn_lock:

                // An unselected button sends lock and a selected one sends unlock, so each click
                // toggles the requested state.
                boolean isLocked = btn_lock.isSelected();

                // 43 locks, 44 unlocks
                if(!isLocked){
                    // isOperationPerformed holds the code of the latest operation, and
                    // onOperationStarted reads that value.
                    isOperationPerformed = WiSeWidgetOperationInteractor.OPERATION_SHUTTER_LOCK;
                } else {
                    isOperationPerformed = WiSeWidgetOperationInteractor.OPERATION_SHUTTER_UNLOCK;
                }

                if(isOperationPerformed!=-1){
                    doShutterOperations(v, mDeviceDataItem, isOperationPerformed);
                }

                break;

        }
    }

    /**
     * Builds a new interactor for every click, tells it which operation is being performed, and
     * then starts it with doOnClick. Results come back through this fragment's listener methods.
     */
    private void doShutterOperations(View v, WiSeDevice deviceInfo, int mPerformedOperation) {

        WiSeWidgetOperationInteractor deviceOperationInteractor = new WiSeWidgetOperationInteractor(mContext, deviceInfo, this);
        deviceOperationInteractor.setPerformedOperation(mPerformedOperation);
        int status = -1;

        // Without a bridge the local status is updated before sending
        if(mPref.getIntegerPrefValue("bridge_info") != 1 && deviceInfo.getMeshDevice() instanceof WiSeMeshShutter) {

            // Example: with bridge_info other than 1 and a lock click, status becomes 0, so the
            // next enableButtons selects the lock button. Move and tilt operations write back the
            // current status unchanged.
            if (mPerformedOperation == WiSeWidgetOperationInteractor.OPERATION_SHUTTER_LOCK) {
                status = 0;
            } else if (mPerformedOperation == WiSeWidgetOperationInteractor.OPERATION_SHUTTER_UNLOCK) {
                status = 1;
            } else {
                status = mDevice.getStatus();
            }


            mDevice.setStatus(status);
        }

        // Set before doOnClick, so onOperationStarted already sees this operation's code if the
        // interactor calls it during doOnClick.
        isOperationPerformed = mPerformedOperation;
        deviceOperationInteractor.doOnClick(mPerformedOperation);

    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The root layout is set as content first, and the final setContentView call below
        // replaces it with the inflated operate layout.
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        View view = getActivity().getLayoutInflater().inflate(R.layout.operate_layout, null);
        // Rebinds the button fields to this new view, which is the one the user sees.
        initUI(view);

        mDialog = new Dialog(getActivity(), R.style.DialogTheme);
        mDialog.setContentView(root);
        // A white background and match-parent window size make the dialog cover the whole screen.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mDialog.setContentView(view);

        return mDialog;
    }

    /**
     * The listener is called only when the close button dismisses the dialog, not on other
     * dismissals such as back presses.
     */
    public void setOnAlertDismissListener(AlertDismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

    public interface AlertDismissListener {
        void onDismiss();
    }


    @Override
    public void onOperationStarted() {
        isOperationInProgress = true;
        // Every callback posts its view work to the UI thread of the activity held in mContext, so
        // the interactor may call them from any thread.
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The loader is shown for lock and unlock, and for any operation when the
                // is_device_in_connectable_mode preference is false. Other moves in connectable
                // mode only disable the buttons.
                if ((isOperationPerformed == WiSeWidgetOperationInteractor.OPERATION_SHUTTER_LOCK || isOperationPerformed == WiSeWidgetOperationInteractor.OPERATION_SHUTTER_UNLOCK) || !mPref.getBooleanPrefValue("is_device_in_connectable_mode")) {
                    DisplayInfo.showLoader(mContext, mContext.getString(R.string.msg_pleaseWait));
                }

                disableButtons();

            }
        });
    }

    @Override
    public void onRemoteOperationStarted() {
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                DisplayInfo.showLoader(mContext, mContext.getString(R.string.msg_pleaseWait));
            }
        });
    }

    /**
     * Clears the loader and re-enables the buttons. The cloud error message is shown in a black
     * snack bar only when an error object is supplied.
     */
    @Override
    public void onRemoteOperationFailed(final long deviceCloudId, final WiSeMeshDevice mWiSeDevice, final int Oparetion, final WiSeCloudError error) {
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                DisplayInfo.dismissLoader(mContext);
                enableButtons();
                if (error != null)
                    GeneralAlert.showSnackBarAlert(mContext, null, error.getErrorMessage(), Color.BLACK);
            }
        });
    }

    /**
     * Confirms with the remote_opn_sent text that the command was sent. mDevice is not updated, so
     * the lock selection keeps its current state.
     */
    @Override
    public void onRemoteOperationSuccess(final long deviceCloudId, final WiSeMeshDevice mWiSeDevice, final int Oparetion) {

        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                DisplayInfo.dismissLoader(mContext);
                enableButtons();
                String message = mContext.getString(R.string.remote_opn_sent);
                GeneralAlert.showSnackBarAlert(mContext, null, message, Color.BLACK);
            }
        });

    }

    /**
     * mDevice is replaced before enableButtons so the lock selection follows the status the device
     * reported.
     */
    @Override
    public void onOperationPerformed(final WiSeMeshDevice device, final int performedOperation, final long time) {
        isOperationInProgress = false;
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                DisplayInfo.dismissLoader(mContext);
                mDevice = device;
                enableButtons();
            }
        });
    }


    /**
     * errorCode 555 picks the "Feedback not received." text; every other code shows the generic
     * message. mDevice still takes the reported device, so a locally set lock status can be
     * overwritten.
     */
    @Override
    public void onOperationFailed(final WiSeMeshDevice device, final int performedOperation, final int errorCode) {
        isOperationInProgress = false;
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mDevice = device;
                enableButtons();
                DisplayInfo.dismissLoader(mContext);
                String message = "Unable to get the status of operation.";
                if (errorCode == 555)
                    message = "Feedback not received.";
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Group results leave mDevice and the loader untouched; only the buttons are re-enabled.
     */
    @Override
    public void onGroupOperationPerformed(WiSeMeshGroup device, int performedOperation, long time) {
        isOperationInProgress = false;
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                enableButtons();
            }
        });
    }

    /**
     * Same handling as a device failure, except that mDevice is kept as it is.
     */
    @Override
    public void onGroupOperationFailed(WiSeMeshGroup device, int performedOperation, final int errorCode) {
        isOperationInProgress = false;
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                enableButtons();
                DisplayInfo.dismissLoader(mContext);
                String message = "Unable to get the status of operation.";
                if (errorCode == 555)
                    message = "Feedback not received.";
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Group remote failures dismiss the loader and show the cloud error in red, leaving the
     * buttons' enabled state unchanged.
     */
    @Override
    public void onRemoteOperationFailed(long deviceCloudId, WiSeMeshGroup mWiSeGroup, int Oparetion, final WiSeCloudError error) {
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                DisplayInfo.dismissLoader(mContext);
                if (error != null)
                    GeneralAlert.showSnackBarAlert(mContext, null, error.getErrorMessage(), Color.RED);
            }
        });
    }

    /**
     * Unlike the device variant, this does not call enableButtons, so the buttons keep their
     * current state.
     */
    @Override
    public void onRemoteOperationSuccess(long deviceCloudId, WiSeMeshGroup mWiSeGroup, int Oparetion) {

        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                DisplayInfo.dismissLoader(mContext);
                String message = mContext.getString(R.string.remote_opn_sent);
                GeneralAlert.showSnackBarAlert(mContext, null, message, Color.BLACK);
            }
        });
    }

    /**
     * Only delegates to DialogFragment; the dialog keeps no pause or resume state of its own.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
