/*
 * Shows a full-screen dialog for operating a mesh shutter group, with stop, up, down, tilt up,
 * tilt down and a lock toggle. A button press goes through onClick to doShutterOperations. That
 * method builds a WiSeWidgetOperationInteractor with this fragment as its listener and starts the
 * operation. The interactor's callbacks are posted onto the UI thread through the context, which
 * must be an Activity. While a local operation runs the buttons are disabled and a loader may
 * show; result callbacks dismiss the loader, re-enable the buttons and, for lock or unlock, set
 * the group status that the lock button's selected state mirrors (0 means locked).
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
import com.evrabex.platform.groupManagement.WiSeGroup;
import com.evrabex.platform.utility.GeneralAlert;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.platform.widgetOperators.WiSeWidgetOperationInteractor;
import com.evrabex.platform.widgetOperators.WiSeWidgetOperationListener;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;

/**
 * Android recreates fragments through the public no-argument constructor; such a copy has no
 * group and closes at once (see onCreate). The lint check for the constructor with arguments is
 * suppressed.
 */
@SuppressLint("ValidFragment")
public class OperateMeshShutterGroupFragment extends DialogFragment implements View.OnClickListener, WiSeWidgetOperationListener {

    /**
     * These are bound twice: first to the view inflated in the constructor, then to the dialog's
     * own view in onCreateDialog. After the dialog is built, every enable, disable and select call
     * acts on the buttons actually shown.
     */
    ImageView btn_stop, btn_up, btn_down, btn_tiltUp, btn_tiltDown, btn_close;
    Button  btn_lock;

    /**
     * Each instance keeps the context it was created with, and its callbacks use that context.
     */
    Context mContext;
    /**
     * Set true when a local operation starts and false when a device or group operation finishes
     * or fails; the remote callbacks leave it unchanged.
     */
    boolean isOperationInProgress = false;
    /**
     * Only the lock button writes this, and it stays -1 until then. Other buttons leave the last
     * lock code in place, which onOperationStarted then reads.
     */
    int isOperationPerformed = -1;
    String TAG = "OperateDeviceDialogFragment";
    /**
     * mGroup is handed to each interactor, while meshGroup is taken from it once in the
     * constructor and its status drives the lock button.
     */
    WiSeGroup mGroup;
    WiSeMeshGroup meshGroup;
    Activity activity;

    /**
     * Read once in the constructor; doShutterOperations reads the same preference again on each
     * press instead of using this copy.
     */
    int isBridge;
    WiSeSharePreferences mPref;

    public interface AlertDismissListener {
        void onDismiss();
    }

    /**
     * Built in onCreateDialog and null until then; the close button does nothing while it is null.
     */
    Dialog mDialog;
    AlertDismissListener mDismissListener;

    /**
     * Used only by the system to recreate the dialog (rotation, process restore).
     */
    public OperateMeshShutterGroupFragment() {
    }

    /**
     * The context is cast to Activity here and in every callback, so it must be one. The view
     * inflated here is not kept; onCreateDialog inflates the layout again and rebinds the buttons
     * to it.
     */
    public OperateMeshShutterGroupFragment(Context context, WiSeGroup deviceDataItem) {
        super();
        mContext = context;
        mGroup = deviceDataItem;
        meshGroup=deviceDataItem.getMeshGroup();
        activity = (Activity) mContext;
        mPref = new WiSeSharePreferences(mContext);
        isBridge = mPref.getIntegerPrefValue("bridge_info");
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.operate_layout, null);
        initUI(view);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system: the group is not known, so the dialog is closed.
        if (meshGroup == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Re-enables the six operation buttons and resets the lock button's selected state from the
     * current status. A status written by doShutterOperations or onGroupOperationPerformed shows
     * up at this point.
     */
    private void enableButtons(){

        btn_stop.setEnabled(true);
        btn_up.setEnabled(true);
        btn_down.setEnabled(true);
        btn_tiltUp.setEnabled(true);
        btn_tiltDown.setEnabled(true);
        btn_lock.setEnabled(true);
        if(meshGroup.getStatus()==0){
            btn_lock.setSelected(true);
        }else{
            btn_lock.setSelected(false);
        }

    }

    /**
     * Leaves the close button enabled, so the dialog can still be shut while a result is awaited.
     */
    private void disableButtons(){
        btn_stop.setEnabled(false);
        btn_up.setEnabled(false);
        btn_down.setEnabled(false);
        btn_tiltUp.setEnabled(false);
        btn_tiltDown.setEnabled(false);
        btn_lock.setEnabled(false);

    }

    /**
     * Can run before any dialog exists, so it sets the lock button's selected state itself. It
     * needs meshGroup already set, since it reads the status.
     */
    private void initUI(View view) {

        btn_stop = view.findViewById(R.id.btn_stop);
        btn_up   = view.findViewById(R.id.btn_up);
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

        Logger.i(TAG,"INITIAL STATUS>>>"+meshGroup.getStatus());
        if(meshGroup.getStatus()==0){
            btn_lock.setSelected(true);
        }else{
            btn_lock.setSelected(false);
        }

    }


    @Override
    public void onClick(View v) {
        Log.i(TAG, "Inside ON CLICK" + v.getId());
        switch (v.getId()) {
            case R.id.btn_stop:
                doShutterOperations(v, mGroup, WiSeWidgetOperationInteractor.GROUP_OPERATION_SHUTTER_STOP);
                break;
            case R.id.btn_up:
                doShutterOperations(v, mGroup, WiSeWidgetOperationInteractor.GROUP_OPERATION_SHUTTER_UP);
                break;
            case R.id.btn_down:

                doShutterOperations(v, mGroup, WiSeWidgetOperationInteractor.GROUP_OPERATION_SHUTTER_DOWN);
                break;
            case R.id.btn_tiltUp:
                doShutterOperations(v, mGroup, WiSeWidgetOperationInteractor.GROUP_OPERATION_SHUTTER_TILT_UP);
                break;
            case R.id.btn_tiltDown:
                doShutterOperations(v, mGroup, WiSeWidgetOperationInteractor.GROUP_OPERATION_SHUTTER_TILT_DOWN);
                break;

            // Dismisses the dialog and then tells the listener, if one is set; before
            // onCreateDialog has run, neither happens.
            case R.id.btn_close:
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog.cancel();
                    if (mDismissListener != null) {
                        mDismissListener.onDismiss();
                    }
                }
                break;
            case R.id.btn_lock:
                // 141 locks the shutter, 142 unlocks it
                boolean  isLocked=btn_lock.isSelected();
                if(!isLocked){
                    isOperationPerformed =WiSeWidgetOperationInteractor.GROUP_OPERATION_SHUTTER_LOCK;
                }else{
                    isOperationPerformed=WiSeWidgetOperationInteractor.GROUP_OPERATION_SHUTTER_UNLOCK;
                }

                if(isOperationPerformed!=-1) {
                    doShutterOperations(v, mGroup, isOperationPerformed);
                }
                break;
        }
    }

    /**
     * A new interactor is made for each press with this fragment as listener, so results arrive
     * only through the callbacks below.
     */
    private void doShutterOperations(View v,WiSeGroup dataItem, int mPerformedOperation) {

        WiSeWidgetOperationInteractor deviceOperationInteractor = new WiSeWidgetOperationInteractor(mContext, dataItem, this);
        deviceOperationInteractor.setPerformedOperation(mPerformedOperation);
        // The status is written before the operation is sent, and only when the bridge_info
        // preference is not 1 and the mesh group passes the instanceof test (null fails it). For
        // example, a lock press writes 0, so enableButtons later selects the lock button, while an
        // up press keeps the old status. Otherwise the status changes only in
        // onGroupOperationPerformed.
        if (mPref.getIntegerPrefValue("bridge_info") != 1)
            if (dataItem.getMeshGroup() instanceof WiSeMeshGroup) {
                int status;
                if(mPerformedOperation==WiSeWidgetOperationInteractor.GROUP_OPERATION_SHUTTER_LOCK){
                    status=0;
                }else if(mPerformedOperation==WiSeWidgetOperationInteractor.GROUP_OPERATION_SHUTTER_UNLOCK){
                    status=1;
                }else{
                    status=meshGroup.getStatus();
                }

                meshGroup.setStatus(status);
            }
        // Runs on every press, whether or not the status was written above.
        deviceOperationInteractor.doOnClick(mPerformedOperation);

    }




    /**
     * The content is first set to an empty full-size RelativeLayout and then replaced by the
     * inflated layout. The result is the operate layout on a white, full-screen window.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());

        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        View view = getActivity().getLayoutInflater().inflate(R.layout.operate_layout, null);
        initUI(view);
        mDialog = new Dialog(getActivity(), R.style.DialogTheme);
        mDialog.setContentView(root);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.parseColor("#FFFFFF")));
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mDialog.setContentView(view);

        return mDialog;

    }

    /**
     * The listener is called only from the close button, not when the dialog is dismissed any
     * other way.
     */
    public void setOnAlertDismissListener(AlertDismissListener listener) {
        mDismissListener = listener;
    }

    @Override
    public void onOperationStarted() {
        isOperationInProgress = true;

        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (isOperationPerformed == 43 ||
                        isOperationPerformed == 44 ||
                        !mPref.getBooleanPrefValue("is_device_in_connectable_mode"))
                    DisplayInfo.showLoader(mContext, mContext.getString(R.string.msg_pleaseWait));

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

    @Override
    public void onRemoteOperationFailed(long deviceCloudId, WiSeMeshDevice device, int operation, WiSeCloudError error) {
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayInfo.dismissLoader(mContext);
                enableButtons();
                if(error!=null)
                    GeneralAlert.showSnackBarAlert(mContext, null, error.getErrorMessage(), Color.BLACK);

            }
        });

    }

    @Override
    public void onRemoteOperationSuccess(long deviceCloudId, WiSeMeshDevice device, int operation) {
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayInfo.dismissLoader(mContext);
                enableButtons();
                String msg = mContext.getString(R.string.remote_opn_sent);
                GeneralAlert.showSnackBarAlert(mContext, null, msg, Color.BLACK);

            }
        });
    }


    @Override
    public void onOperationPerformed(WiSeMeshDevice device, int performedOperation, long time) {
        isOperationInProgress = false;

        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayInfo.dismissLoader(mContext);
                enableButtons();
            }
        });
    }


    @Override
    public void onOperationFailed(WiSeMeshDevice device, int performedOperation, int errorCode) {
        isOperationInProgress = false;
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                enableButtons();
                DisplayInfo.dismissLoader(mContext);
                String message = "Unable to get the status of operation.";
                // Error code 555 selects the second message; any other code keeps the first.
                if (errorCode == 555)
                    message = "Feedback not received.";

                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onGroupOperationPerformed(WiSeMeshGroup device, int performedOperation, long time) {
        isOperationInProgress = false;
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayInfo.dismissLoader(mContext);

                // The status comes from the operation just performed: 141 gives 0, 142 gives 1,
                // and any other operation (up, down, stop, tilt) leaves the lock status as it is.
                if (performedOperation == WiSeWidgetOperationInteractor.GROUP_OPERATION_SHUTTER_LOCK) {
                    meshGroup.setStatus(0);
                } else if (performedOperation == WiSeWidgetOperationInteractor.GROUP_OPERATION_SHUTTER_UNLOCK) {
                    meshGroup.setStatus(1);
                }

                enableButtons();
            }
        });

    }

    @Override
    public void onGroupOperationFailed(WiSeMeshGroup device, int performedOperation, int errorCode) {
        // The status is not changed here, so the lock button shows whatever status
        // doShutterOperations wrote before sending.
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


    @Override
    public void onRemoteOperationFailed(long deviceCloudId, WiSeMeshGroup group, int operation, WiSeCloudError error) {
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayInfo.dismissLoader(mContext);
                if(error!=null)
                    GeneralAlert.showSnackBarAlert(mContext, null, error.getErrorMessage(), Color.RED);
            }
        });
    }

    @Override
    public void onRemoteOperationSuccess(long deviceCloudId, WiSeMeshGroup group, int operation) {
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayInfo.dismissLoader(mContext);
                String msg = mContext.getString(R.string.remote_opn_sent);
                GeneralAlert.showSnackBarAlert(mContext, null, msg, Color.BLACK);
                enbleButtns(group);

            }
        });
    }

    /**
     * Same steps as enableButtons; the lock state comes from the field meshGroup, not from the
     * group argument.
     */
    private void enbleButtns(WiSeMeshGroup group) {
        btn_stop.setEnabled(true);
        btn_up.setEnabled(true);
        btn_down.setEnabled(true);
        btn_tiltUp.setEnabled(true);
        btn_tiltDown.setEnabled(true);
        btn_lock.setEnabled(true);
        if(meshGroup.getStatus()==0){
            btn_lock.setSelected(true);
        }else{
            btn_lock.setSelected(false);
        }
    }

}
