/*
 * Shows a dialog of mixer buttons for one mesh device and sends the operation code each button
 * carries. Plain clicks send one operation. Holding the pulse button schedules repeated sends on a
 * Timer, and the touch handler and onStop share the timer and task fields. Each send goes through
 * doMixerOperations, which acts only when the "bridge_info" preference is 1. It advances the
 * device's sequence number and calls doOperation, whose callback records the result in the local
 * database and cloud queue. The context must be an Activity, because every UI-thread hop casts it.
 */
package com.evrabex.platform.dashboardManagement.mixerControls;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.evrabex.platform.R;
import com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.utilityManagment.CloudStatusManagement;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationCallBack;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class MixerControlDialog extends Dialog{


    private static final String TAG = "MixerControlDialog";
    /**
     * Re-read from preferences on every doMixerOperations call, so the field only holds the last
     * value seen.
     */
    int isBridge = 0;
    /**
     * A new task is created on each ACTION_DOWN of the pulse button and cancelled on ACTION_UP or
     * ACTION_CANCEL.
     */
    TimerTask task;
    Timer timer;
    Context mContext;

    WiSeDevice mDevice;

    /**
     * Taken from mDevice once, at construction; its sequence number is raised before each send and
     * overwritten on success.
     */
    WiSeMeshDevice device;

    public MixerControlDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected MixerControlDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * This is the only constructor that builds the widgets. The other two leave mDevice, device
     * and mContext null. _device must be non-null, since getMeshDevice is called on it here.
     */
    public MixerControlDialog(Context _context, WiSeDevice _device, DialogInterface.OnCancelListener cancelListener) {
        super(_context);
        super.setOnCancelListener(cancelListener);
        this.mContext = _context;
        this.mDevice = _device;
        device = mDevice.getMeshDevice();
        initWidgets();


    }

    private void initWidgets() {
        setContentView(R.layout.mixer_test_layout);
        setTitle("Mixer Operations");

        Button btn_mixer_off = findViewById(R.id.btn_mixer_off);
        Button btn_speed1 = findViewById(R.id.btn_speed1);
        Button btn_speed2 = findViewById(R.id.btn_speed2);
        Button btn_speed3 = findViewById(R.id.btn_speed3);
        Button btn_pulse = findViewById(R.id.btn_pulse);

        // Each button's tag is the mixer operation code it sends
        btn_mixer_off.setTag(48);
        btn_speed1.setTag(49);
        btn_speed2.setTag(50);
        btn_speed3.setTag(51);
        btn_pulse.setTag(52);



        // One listener serves four buttons. setTag(int) boxes the code as an Integer, so the cast
        // unboxes it. The pulse button gets no click listener.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doMixerOperations(mDevice, device, (Integer) v.getTag());

            }
        };

        btn_mixer_off.setOnClickListener(click);
        btn_speed1.setOnClickListener(click);
        btn_speed2.setOnClickListener(click);
        btn_speed3.setOnClickListener(click);



        // Pulse repeats every 800 ms while the button is held down
        btn_pulse.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {

                // Throws ClassCastException if the dialog was built with a context that is not an
                // Activity.
                Activity actvity =  (Activity)mContext;
                actvity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            timer = new Timer();

                            task = new TimerTask() {
                                @Override
                                public void run() {
                                    doMixerOperations(mDevice, device,  52);

                                }
                            };

                            // The first pulse is sent at once (delay 0), then again every 800 ms
                            // until ACTION_UP or ACTION_CANCEL, or until the dialog stops.
                            timer.schedule(task, 0, 800);

                        } else if (event.getAction() == MotionEvent.ACTION_UP
                                || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            // The timer is null only when an UP or CANCEL arrives before any DOWN
                            // in this dialog.
                            if (timer != null) {
                                timer.cancel();
                                task.cancel();
                            }

                        }

                    }
                });

                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs.
                return false;
            }
        });



    }



    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling the timer drops its scheduled pulse, so holding the button cannot keep
        // sending after the dialog stops.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * The parameters shadow the fields of the same names; callers pass those fields.
     */
    private void doMixerOperations(final com.evrabex.platform.deviceManagement.WiSeDevice mDevice, final WiSeMeshDevice device, final int mPerformedOperation) {
        isBridge = new WiSeSharePreferences(mContext).getIntegerPrefValue("bridge_info");
        if (isBridge == 1) {

            boolean isWithAck = false;
            // An acknowledgement is requested only when the feedback flag equals exactly 1.
            if (mDevice.getFeedBackEnabled() == 1)
                isWithAck = true;
            WiSeDeviceOperationCallBack operationCallBack = new WiSeDeviceOperationCallBack() {

                @Override
                public void onSuccess(WiSeMeshDevice _device, long cloudID) {
                    device.setSequenceNumber(_device
                            .getSequenceNumber());
                    device.setLastOperatedOn(cloudID);

                    Logger.v(TAG,
                            "SEQUENCE NUMBER..." + _device
                                    .getSequenceNumber()
                                    + ":" + device.getSequenceNumber());

                    Activity actvity =  (Activity)mContext;
                    actvity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            DisplayInfo.dismissLoader(mContext);
                            device.setStatus(1);
                            updateSequenceNumberInLocalDB(mDevice,mPerformedOperation);
                        }
                    });


                }

                @Override
                public void onFailure(WiSeMeshDevice device,
                                      final int errorCode) {
                    // This runs before the loader is dismissed. A failure, like a success, stores
                    // the attempted operation code.
                    updateSequenceNumberInLocalDB(mDevice,mPerformedOperation);
                    Activity actvity =  (Activity)mContext;
                    actvity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            DisplayInfo.dismissLoader(mContext);
                            Toast.makeText(mContext,
                                    "Device Operation failed @ " + errorCode, 1)
                                    .show();
                        }
                    });
                }

                @Override
                public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice,
                                                 long networkId, int deviceId) {

                    return getSignatureFromDb(deviceId);
                }
            };
            // If the current sequence number is 7, then 8 is stored before doOperation runs.
            // onSuccess then replaces it with whatever the returned device reports.
            long sequenceNo = device.getSequenceNumber() + 1;
            device.setSequenceNumber(sequenceNo);
            device.doOperation(mContext,  mPerformedOperation, isWithAck,
                    operationCallBack);
        }
    }

    /**
     * Despite its name, this stores the operation code through updateDeviceSequenceNumber. A
     * JSONException from queuing is printed and swallowed, so the local update still stands.
     */
    private void updateSequenceNumberInLocalDB(WiSeDevice dataItemNew,
                                               int operation) {

        WiSeDeviceDbManager mDb = new WiSeDeviceDbManager(mContext);
        mDb.updateDeviceSequenceNumber(dataItemNew.getMeshDevice(), operation);

        boolean isUserSkippedLogin = new WiSeSharePreferences(mContext)
                .getBooleanPrefValue("is_skipped_log_in");

        // Both success and failure queue the operation for the cloud unless login was skipped.
        if (!isUserSkippedLogin && operation >=0) {
            CloudStatusManagement statusManager = CloudStatusManagement.getInstance(mContext);
            try {
                statusManager.addOperationToQueue(
                        dataItemNew, operation);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Opens a new database manager on every call, which happens once per connection request from
     * the library.
     */
    private byte[] getSignatureFromDb(int deviceId){
        WiSeDeviceDbManager deviceDbManager = new WiSeDeviceDbManager(mContext);
        return deviceDbManager.getSignature(deviceId);
    }
}
