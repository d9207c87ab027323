/*
 * Lets the user switch a stored multi-sensor mesh device between none, PIR and LDR modes, set its
 * LDR intensity to maximum or minimum, and change its PIR trigger time. onCreate loads the device
 * from the local database and restores the saved mode into the radio buttons and setting panels.
 * Each tap records the requested and previous mode codes in static fields and passes through an
 * optional warning dialog before changeMode sends the request over the mesh. On success the new
 * mode and sequence number go to the local database, the operation is queued for the cloud and
 * sent when online, and updateUI refreshes the screen. On failure the previous mode is restored.
 */
package com.evrabex.platform.deviceManagement.sensorManagement;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevex.cloud.OperationUpdateModel;
import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.operation.direct.WiSeCloudDirectOperationResponse;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.utilityManagment.CloudStatusManagement;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.utility.GeneralAlert;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.WiSeAlertDialog;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationCallBack;
import com.evrabex.wiseconnect.sensors.WiSeMeshMultiSensor;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * MultiSensorOptionActivity class is used to perform following features.
 * Change multisensor to none mode.
 * Change multisensor to pir mode.
 * Change multisensor to LDR mode.
 * Set photocell mode minimum value.
 * Set photocell mode maximum value.
 * Change Pir motion timer value.
 */
public class MultiSensorOptionActivity extends BaseActivity implements View.OnClickListener {

    int groupPosition;
    int childPosition;
    long deviceLongId;
    /**
     * The multi-sensor being edited; device callbacks replace it with the device object they
     * return, so later reads see the latest mode and trigger time.
     */
    WiSeMeshMultiSensor mSensor;
    private static final String TAG = "SensorOptionsActivity";
    WiSeDeviceDbManager deviceDbManager;
    Context mContext;
    RadioButton rb_LdrSensor;
    RadioButton rb_PirSensor;
    ProgressDialog pd;
    RadioButton rb_None;
    RadioGroup radioGroup;
    TextView tv_MinValue;
    TextView tv_MaxValue;
    TextView tv_CurrentMode;
    TextView tvChangeConfiguration;
    EditText et_TriggerTime;
    LinearLayout ll_LdrMode;
    LinearLayout ll_SensorSettings;
    RelativeLayout rl_TriggerTime;
    Button btn_ChangeMode;
    CoordinatorLayout coordinatorLayout;
    // Mode codes: 29 none, 30 PIR, 31 LDR, 32 LDR maximum, 33 LDR minimum, 34 PIR trigger time.
    static int MODE=0;
    static int CURRENT_MODE=0;
    /**
     * Holds the mode in effect when the user tapped an option, so a failed request can restore the
     * screen and the device object to it.
     */
    static int PREV_MODE=0;

    /**
     * onCreate function is used to initialize custom toolbar and init UI objects and fetch device and multi sensor object.
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_options);
        setUpToolBar("Multi-Sensor Mode");
        mContext = this;
        initWidgets();
        // Reads -1 when the intent carries no id, and the check below then finishes the activity.
        deviceLongId=getIntent().getLongExtra("deviceLongId",-1);
        WiSeDeviceDbManager dbManager = new WiSeDeviceDbManager(this);
        WiSeMeshMultiSensor mMultiSensor = (WiSeMeshMultiSensor) dbManager.getDevice(deviceLongId).getMeshDevice();
        if(mMultiSensor !=null && deviceLongId!=-1) {
            Logger.v(TAG, "Device Long ID = " + deviceLongId);
            WiSeDeviceDbManager deviceDbManager=new WiSeDeviceDbManager(mContext);
            // The saved mode can be a sub-operation code (timer, maximum or minimum) as well as a
            // base mode, so initWidgetsWithValues has to handle both kinds.
            CURRENT_MODE=deviceDbManager.getMultiSensorCurrentMode(deviceLongId+"");
            mSensor=mMultiSensor;
            initWidgetsWithValues();
            registerClickListener();
        }
        else {
            Logger.e(TAG,"Error.... Error... mDevice is NULL");
            finish();
            return;
        }
        // Runs only when the sensor loaded, because the else branch returns; it syncs CURRENT_MODE
        // and the radio buttons with the sensor object.
        setCurrentMode();
    }

    /**
     * initWidgetsWithValues function is used to set values on widgets.
     */
    private void initWidgetsWithValues() {
        // Only base modes (none, PIR, LDR) are copied onto the sensor. A saved timer, maximum or
        // minimum code would otherwise replace the sensor's real mode, so in that case the sensor
        // keeps the mode it already has.
        if(CURRENT_MODE != WiSeMeshSensor.MODE_SET_PIR_TIMER && CURRENT_MODE != WiSeMeshSensor.MODE_MAX_INTENSITY && CURRENT_MODE != WiSeMeshSensor.MODE_MIN_INTENSITY){
            mSensor.setCurrentMode(CURRENT_MODE);
        }
        // Panel visibility uses the saved code, including sub-operation codes, before
        // setCurrentMode on the next line overwrites CURRENT_MODE with the sensor's own mode.
        setVisibilityForMode(CURRENT_MODE);
        tv_CurrentMode.setText(setCurrentMode());
        // Fills the edit box with the sensor's current trigger time, so pressing the change button
        // without editing sends that same value again.
        et_TriggerTime.setText(String.valueOf(mSensor.getPirTriggerTime()));
    }

    /**
     * initWidgets function is used to init UI objects.
     */
    private void initWidgets() {
        deviceDbManager=new WiSeDeviceDbManager(mContext);
        // One progress dialog is created here and reused by showProgressDialog and
        // dismissProgressDialog for the life of the activity.
        pd=new ProgressDialog(mContext);
        rb_LdrSensor=findViewById(R.id.rb_sensor_ldr);
        rb_PirSensor=findViewById(R.id.rb_sensor_pir);
        rb_None=findViewById(R.id.rb_sensor_none);
        radioGroup=findViewById(R.id.radioGroup);
        tv_MinValue=findViewById(R.id.tv_min_value);
        tv_MaxValue=findViewById(R.id.tv_max_value);
        tv_CurrentMode=findViewById(R.id.tv_current_mode);
        tvChangeConfiguration=findViewById(R.id.tv_change_configuration);
        et_TriggerTime=findViewById(R.id.et_timer);
        rl_TriggerTime=findViewById(R.id.rl_timer);
        ll_LdrMode=findViewById(R.id.ll_ldr_mode);
        ll_SensorSettings=findViewById(R.id.ll_sensor_settings);
        btn_ChangeMode=findViewById(R.id.btn_change_mode);
        coordinatorLayout= findViewById(R.id.coordinateLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * onPause used to dismiss the progress dialog if its showing.
     */

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog still open while a mesh or cloud request is pending, so it
        // does not outlive the window when the activity goes to the background.
        dismissProgressDialog();
    }

    /**
     * onClick used to register click events on UI objects and takes proper actions.
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Every branch saves CURRENT_MODE into PREV_MODE before sending, so a failed request can
        // roll back. Only the timer branch passes a real pirTime; the others pass -1, and
        // changeMode reads -1 as a mode change.
        switch (view.getId()){
            case R.id.rb_sensor_pir:
                MODE = WiSeMeshSensor.MODE_PIR;
                PREV_MODE = CURRENT_MODE;
                showAlertToPutDeviceInConfiguremode(MODE,-1);
                break;
            case R.id.rb_sensor_ldr:
                MODE = WiSeMeshSensor.MODE_LDR;
                PREV_MODE = CURRENT_MODE;
                showAlertToPutDeviceInConfiguremode(MODE,-1);
                break;
            case R.id.rb_sensor_none:
                MODE = WiSeMeshSensor.MODE_NONE;
                PREV_MODE = CURRENT_MODE;
                showAlertToPutDeviceInConfiguremode(MODE,-1);
                break;
            case R.id.tv_min_value:
                MODE = WiSeMeshSensor.MODE_MIN_INTENSITY;
                PREV_MODE = CURRENT_MODE;
                showAlertToPutDeviceInConfiguremode(MODE,-1);
                break;
            case R.id.tv_max_value:
                MODE = WiSeMeshSensor.MODE_MAX_INTENSITY;
                PREV_MODE = CURRENT_MODE;
                showAlertToPutDeviceInConfiguremode(MODE,-1);
                break;
            case R.id.btn_change_mode:
                //Change pir trigger time
                PREV_MODE = CURRENT_MODE;
                MODE = WiSeMeshSensor.MODE_SET_PIR_TIMER;
                // getInteger falls back to the stored trigger time when the text is not a number.
                // For example, "30" gives 30 and passes the check, while "0" or "255" fails it and
                // shows the snackbar instead of sending a request.
                int i = getInteger(et_TriggerTime);
                if(i>0 && i<255) {
                    showAlertToPutDeviceInConfiguremode(MODE,i);
                }
                else {
                    GeneralAlert.showSnackBarAlert(coordinatorLayout,"Enter a value between 1-255",getResources().getColor(R.color.red));
                }
                break;
        }
    }

    private void registerClickListener() {
        // Listeners are attached only after the sensor loads, so onClick never runs with a null
        // mSensor.
        rb_PirSensor.setOnClickListener(this);
        rb_None.setOnClickListener(this);
        rb_LdrSensor.setOnClickListener(this);
        tv_MaxValue.setOnClickListener(this);
        tv_MinValue.setOnClickListener(this);
        btn_ChangeMode.setOnClickListener(this);
    }

    /**
     * changeMode method is used to change multi sensor device mode.
     * @param mode
     */
    private void changeMode(final int mode, final int pirTime) {
        // Records the sensor's mode before the request. The success callback overwrites this
        // value, while the failure callback restores PREV_MODE instead.
        CURRENT_MODE=mSensor.getCurrentMode();
        WiSeDeviceOperationCallBack callback =new WiSeDeviceOperationCallBack() {
            @Override
            public void onSuccess(WiSeMeshDevice device, long time) {
                Logger.v(TAG, "Sensor Mode Changed Successfully  " + time);
                WiSeMeshMultiSensor sensor = (WiSeMeshMultiSensor) device;
                // Copies the sequence number and operation time reported by the device onto the
                // sensor before it is saved, so the next mesh command starts from the latest
                // sequence.
                sensor.setSequenceNumber(device.getSequenceNumber());
                sensor.setLastOperatedOn(time);
                if(pirTime!=-1)
                sensor.setPirTriggerTime(pirTime);
                mSensor=sensor;
                // Sub-operations map to their base mode: a timer change means PIR, and a maximum
                // or minimum change means LDR. For a none request the mode reported by the device
                // is kept as it is.
                if(mode==WiSeMeshSensor.MODE_SET_PIR_TIMER || mode==WiSeMeshSensor.MODE_PIR)
                    mSensor.setCurrentMode(WiSeMeshSensor.MODE_PIR);
                else if(mode==WiSeMeshSensor.MODE_LDR || mode ==WiSeMeshSensor.MODE_MAX_INTENSITY|| mode==WiSeMeshSensor.MODE_MIN_INTENSITY)
                    mSensor.setCurrentMode(WiSeMeshSensor.MODE_LDR);

                CURRENT_MODE = sensor.getCurrentMode();
                deviceDbManager.updateDeviceSequenceNumber(sensor, -1);
                // The sensor's resulting mode becomes the operation type for the cloud queue, and
                // mode decides which message updateUI shows.
                updateStatusOfOperation(deviceLongId,mSensor,mode,sensor.getCurrentMode());
            }

            @Override
            public void onFailure(WiSeMeshDevice device, int errorCode) {
                dismissProgressDialog();
                Logger.v(TAG,"Sensor Mode Changing Failed  " + errorCode);
                WiSeMeshMultiSensor sensor = (WiSeMeshMultiSensor) device;
                // Puts the sensor object back to the mode from before the tap, so setCurrentMode
                // inside the runnable checks the matching radio button again.
                sensor.setCurrentMode(PREV_MODE);
                mSensor=sensor;
                deviceDbManager.updateDeviceSequenceNumber(sensor, -1);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the settings container before setVisibilityForMode runs, because
                        // that method only hides the container for modes it does not handle.
                        setVisibility(ll_SensorSettings,true);
                        tv_CurrentMode.setText(setCurrentMode());
                        setVisibilityForMode(PREV_MODE);
                    }
                });
                Logger.e(TAG,"Failed.... Failed... Failed...Sensor Mode Not Changed");
                GeneralAlert.showSnackBarAlert(coordinatorLayout,"Sensor Mode Not Changed",getResources().getColor(R.color.black));
            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long networkId, int deviceId) {
                // Closes the progress dialog once a Bluetooth device to connect to has been found.
                // The returned bytes are the signature stored locally for that device id.
                dismissProgressDialog();
                WiSeDeviceDbManager deviceDbManager=new WiSeDeviceDbManager(mContext);
                return deviceDbManager.getSignature(deviceId);


            }
        };
        int status;
        if(pirTime==-1) {
            // A pirTime of -1 selects a mode change; any other value sends the timer command. The
            // progress dialog appears only when the call returns 0, which is the only status shown
            // to start a request.
            status = mSensor.changeMode(mContext, mode, callback);
        }
        else
        {
            status = mSensor.changePirTriggerTime(mContext, pirTime, callback);
        }
        if (status == 0) {
            showProgressDialog(R.string.msg_pleaseWait);
        }
    }

    /**
     * set to show device under configuring mode warning to user.
     * @param mode
     * @param pirTime
     */
    private void showAlertToPutDeviceInConfiguremode(final int mode, final int pirTime) {
        final WiSeSharePreferences mPref=new WiSeSharePreferences(mContext);
        // A true preference means the user chose not to see the warning again, so the request is
        // sent at once.
        boolean isShowWaring=mPref.getBooleanPrefValue("is_show_multi_sensor_configure_warning");
        if(isShowWaring ){changeMode(mode,pirTime);}
        else {
            WiSeAlertDialog alertDialog = WiSeAlertDialog.getAlertDialog(mContext);
            alertDialog.setTitle(R.string.warning);
            alertDialog.setMessage(R.string.multi_sensor_configure_warning);
            // The check box starts checked, but its state is only stored when the box is clicked
            // or one of the two buttons is pressed. Closing the dialog any other way stores
            // nothing and sends nothing.
            final CheckBox cb = new CheckBox(mContext);
            cb.setText(R.string.do_not_show_next_time);
            cb.setChecked(true);
            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPref.setBooleanPrefValue("is_show_multi_sensor_configure_warning", cb.isChecked());
                }
            });
            alertDialog.setView(cb);
            alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Cancel saves the check box state but sends nothing. With the box left
                    // checked, later taps skip this dialog and send straight away.
                    mPref.setBooleanPrefValue("is_show_multi_sensor_configure_warning", cb.isChecked());
                    dialogInterface.dismiss();
                }
            })
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            mPref.setBooleanPrefValue("is_show_multi_sensor_configure_warning", cb.isChecked());
                            // OK stores the preference first and then sends the request with the
                            // mode and pirTime captured when the dialog was built.
                            changeMode(mode,pirTime);
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Set visibility to multi-sensor features based on selected mode.
     * @param mode
     */
    private void setVisibilityForMode(int mode) {
        // LDR, maximum and minimum all show the LDR intensity controls and hide the change button.
        // PIR and timer codes show the change button. Any other code hides only the settings
        // container and leaves the other views as they were.
        if(mode==WiSeMeshSensor.MODE_LDR) {
            setVisibility(tvChangeConfiguration,true);
            setVisibility(ll_SensorSettings,true);
            setVisibility(ll_LdrMode,true);
            setVisibility(rl_TriggerTime,false);
            setVisibility(btn_ChangeMode,false);
        }
       else if(mode==WiSeMeshSensor.MODE_PIR) {
            // In plain PIR mode the configuration label is hidden. After a timer change the next
            // branch shows it.
            setVisibility(tvChangeConfiguration,false);
            setVisibility(btn_ChangeMode,true);
            setVisibility(ll_SensorSettings,true);
            setVisibility(ll_LdrMode,false);
            setVisibility(rl_TriggerTime,false);
        }
       else if(mode==WiSeMeshSensor.MODE_MAX_INTENSITY || mode==WiSeMeshSensor.MODE_MIN_INTENSITY ){
            setVisibility(tvChangeConfiguration,true);
            setVisibility(btn_ChangeMode,false);
            setVisibility(ll_SensorSettings,true);
            setVisibility(ll_LdrMode,true);
            setVisibility(rl_TriggerTime,false);
        }
       else if(mode==WiSeMeshSensor.MODE_SET_PIR_TIMER) {
           setVisibility(tvChangeConfiguration,true);
           setVisibility(btn_ChangeMode,true);
           setVisibility(ll_SensorSettings,true);
           setVisibility(ll_LdrMode,false);
           setVisibility(rl_TriggerTime,false);
       }
        else
        {
            setVisibility(ll_SensorSettings,false);
        }


    }

    /**
     * Show or hide the given view.
     * @param view
     * @param visibility
     */
    private void setVisibility(View view, boolean visibility) {
        // False uses GONE rather than INVISIBLE, so hidden views also give up their layout space.
        if(visibility) {
            view.setVisibility(View.VISIBLE);
        }
        else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * getInteger method is used to convert string to integer.
     * @param editText
     * @return
     */
    private int getInteger(EditText editText) {
        int i;
        try {
            if (editText != null) {
                // Surrounding spaces are trimmed first, so " 12 " gives 12. Empty text,
                // non-digits, or a value beyond int range such as "99999999999" throw and fall
                // back to the stored trigger time.
                i = Integer.valueOf(editText.getText().toString().trim());
            } else {
                i = mSensor.getPirTriggerTime();
            }
        } catch (NumberFormatException e) {
            Logger.e(TAG, "number format exception \n\n" + e.getLocalizedMessage());
            i = mSensor.getPirTriggerTime();
        }
        return i;
    }

    /**
     * setCurrentMode method is used update current multisensor mode.
     * @return
     */
    private String setCurrentMode() {
        // Despite its name this method reads the mode from the sensor object and overwrites the
        // shared CURRENT_MODE. It also checks and styles the radio buttons and sets the label,
        // then returns the label text.
        CURRENT_MODE=mSensor.getCurrentMode();
        String mode;
        // Maximum and minimum codes count as LDR and the timer code counts as PIR, matching the
        // mapping the success callback applies.
        if(CURRENT_MODE==WiSeMeshSensor.MODE_LDR || CURRENT_MODE==WiSeMeshSensor.MODE_MAX_INTENSITY || CURRENT_MODE==WiSeMeshSensor.MODE_MIN_INTENSITY){
            mode="LDR";
            rb_LdrSensor.setTypeface(null, Typeface.BOLD_ITALIC);
            rb_LdrSensor.setChecked(true);
            rb_PirSensor.setTypeface(null, Typeface.NORMAL);
            rb_PirSensor.setChecked(false);
            rb_None.setTypeface(null, Typeface.NORMAL);
            rb_None.setChecked(false);
        }
        else if(CURRENT_MODE==WiSeMeshSensor.MODE_PIR || CURRENT_MODE==WiSeMeshSensor.MODE_SET_PIR_TIMER){
            mode="PIR";
            rb_LdrSensor.setTypeface(null, Typeface.NORMAL);
            rb_LdrSensor.setChecked(false);
            rb_PirSensor.setTypeface(null, Typeface.BOLD_ITALIC);
            rb_PirSensor.setChecked(true);
            rb_None.setTypeface(null, Typeface.NORMAL);
            rb_None.setChecked(false);
        }
        else {
            mode="NONE";
            rb_LdrSensor.setTypeface(null, Typeface.NORMAL);
            rb_LdrSensor.setChecked(false);
            rb_PirSensor.setTypeface(null, Typeface.NORMAL);
            rb_PirSensor.setChecked(false);
            rb_None.setTypeface(null, Typeface.BOLD_ITALIC);
            rb_None.setChecked(true);
        }
        tv_CurrentMode.setText(mode);
        return mode;
    }

    /**
     * showProgressDialog method is used to show the progress dialog with the given text.
     * @param resourceId
     * @return
     */
    private ProgressDialog showProgressDialog(int resourceId) {
        String msg = getString(resourceId);
        pd.setMessage(msg);
        pd.show();
        return pd;
    }
    /**
     * Method to dismiss the progress dialog.
     */
    private ProgressDialog dismissProgressDialog() {
        if (pd != null) {
            if (pd.isShowing()) {
                // Dismisses only a dialog that is actually showing, so calling this twice, such as
                // from both a callback and onPause, does nothing the second time.
                pd.cancel();
                pd.dismiss();
            }
        }
        return pd;
    }

    /**
     * updateStatusOfOperation method is used to update as well update changed mode to cloud.
     * @param mOperatedDeviceLongId
     * @param device
     * @param mode
     * @param operationType
     */
    private void updateStatusOfOperation(long mOperatedDeviceLongId, final WiSeMeshDevice device, final int mode, final int operationType){

        WiSeSharePreferences profilePref = new WiSeSharePreferences(mContext);
        boolean isUserSkippedLogin = profilePref.getBooleanPrefValue(
                "is_skipped_log_in");

        // Cloud sync is skipped when the user chose to continue without logging in, or when the
        // operation type is negative. In those cases only the local UI is updated.
        if ((!isUserSkippedLogin) &&(operationType>=0)) {
            final WiSeDeviceDbManager deviceDbManager=new WiSeDeviceDbManager(mContext);
            WiSeDevice dataItem = deviceDbManager.getDevice(mOperatedDeviceLongId);
            try {
                // The operation is first added to a local queue, so it is kept even when no
                // request can be sent now.
                CloudStatusManagement.getInstance(MultiSensorOptionActivity.this).addOperationToQueue(dataItem,operationType);
                WiSeCloudResponseCallback callBack=new WiSeCloudResponseCallback() {
                    @Override
                    public void onSuccess(WiSeCloudRequest wiSeCloudRequest, WiSeCloudResponse wiSeCloudResponse) {
                        WiSeCloudDirectOperationResponse response=(WiSeCloudDirectOperationResponse) wiSeCloudResponse;
                        if(response!=null){
                            Logger.v(TAG,"RESPONSE STATUS : "+response.getStatusMessage() +"RESPONSE MESSAGE : "+response.getStatusMessage());
                            ArrayList<OperationUpdateModel> updateModels=response.getStatusUpdateModelArrayList();
                            // Each status the server returns identifies a queued phone operation,
                            // and that entry is removed from the local database so it is not sent
                            // again.
                            for(OperationUpdateModel model:updateModels) {
                                if (model != null) {
                                    Logger.v(TAG, "RESPONSE STATUS : " + model.getResponseStatus());
                                    deviceDbManager.removeDeviceOperations(model.getPhoneOperationId(), model.getLongId(), model.getGroupOrDevice());
                                }
                            }
                        }
                        // The UI is refreshed on both the success and the failure path of the
                        // cloud call, so the local mode change is shown whatever the server
                        // replies.
                        updateUI(device,mode);
                    }

                    @Override
                    public void onFailure(WiSeCloudRequest wiSeCloudRequest, final WiSeCloudError wiSeCloudError) {
                       runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               if(wiSeCloudError!=null){
                                   GeneralAlert.showSnackBarAlert(MultiSensorOptionActivity.this,coordinatorLayout, wiSeCloudError.getErrorMessage(), R.color.black);
                               }
                           }
                       });
                       updateUI(device,mode);

                    }
                };

                // With no connection the queued operation stays stored and only the screen is
                // updated here.
                if (MyNetworkUtility.checkInternetConnection(this)) {
                    CloudStatusManagement.getInstance(this).updateOperationStatus(callBack);
                }
                else{
                    updateUI(device,mode);
                }
            }
            catch (JSONException e){
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        } else {
            updateUI(device,mode);
        }
    }


    /**
     * updateUI updates the UI after updating to cloud server and to local database.
     * @param device
     * @param mode
     */
    private void updateUI(WiSeMeshDevice device,final int mode){
        // Saves the device's sequence number again with the same -1 argument as the device
        // callbacks, before the screen is refreshed.
        deviceDbManager.updateDeviceSequenceNumber(device, -1);
        // update device status to UI
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                String currentMode = setCurrentMode();
                tv_CurrentMode.setText(currentMode);
                String userMsg =getString(R.string.msg_multiSensorModeChanged);
                // These checks are separate ifs, but the mode codes differ, so at most one of them
                // replaces the default message.
                if (mode == WiSeMeshSensor.MODE_MAX_INTENSITY) {
                    userMsg = "Sensor intensity changed to maximum";
                }
                if (mode == WiSeMeshSensor.MODE_MIN_INTENSITY) {
                    userMsg = "Sensor intensity changed to minimum";
                }
                if (mode == WiSeMeshSensor.MODE_SET_PIR_TIMER){
                    userMsg="Pir timer has been changed successfully";
                }
                if(mode != WiSeMeshSensor.MODE_MAX_INTENSITY && mode != WiSeMeshSensor.MODE_MIN_INTENSITY && mode != WiSeMeshSensor.MODE_SET_PIR_TIMER) {
                    // Only real mode changes add the mode label to the in-memory name. For
                    // example, a sensor named "Hall" switched to PIR becomes "Hall-PIR".
                    mSensor.setDeviceName(mSensor.getDeviceName() + "-" + currentMode);
                }
                // Uses the value setCurrentMode just read from the sensor, so the panels always
                // match the base mode rather than the sub-operation that was sent.
                setVisibilityForMode(CURRENT_MODE);
                GeneralAlert.showSnackBarAlert(coordinatorLayout, userMsg, getResources().getColor(R.color.black));
            }
        });
    }
}
