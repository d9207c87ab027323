/*
 * An Android screen that switches a mesh PIR/timer sensor between three operating modes. It loads
 * the device from the local database using the cloud id passed in the intent, shows the current
 * mode and checks the matching radio button. Picking a different button reveals a menu action.
 * That action sends the new mode to the device over the mesh. On success, skipped-login users get
 * the mode saved only to the local database; other users have it pushed to the cloud when online,
 * or recorded as an offline edit when not. The fields currentMode and selectedMode are shared by
 * the radio listener, the menu and the callbacks.
 */
package com.evrabex.platform.deviceManagement.sensorManagement;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.device.WiSeCloudDevice;
import com.jaldevex.cloud.device.edit.WiSeCloudEditDeviceResponse;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.offline.ConstantsOffline;
import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.devices.CloudDeviceManagement;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationCallBack;
import com.evrabex.wiseconnect.sensors.WiSeMeshPIRTimer;

public class PIRTimerOptionsActivity extends BaseActivity {

    WiSeMeshPIRTimer pirTimer;
    WiSeDevice mDeviceDataModel;
    RadioGroup radioGroup;
    RadioButton rb_pirTimer, rb_pir, rb_timer;
    TextView tv_current_mode;

    WiSeSharePreferences mPref;
    boolean isUserSkipLogin;
    WiSeDeviceDbManager db;
    /**
     * Both mode fields stay at 0 when no device is found, so the menu action stays hidden until
     * the user picks a button.
     */
    int currentMode;
    int selectedMode;
    long deviceCloudId;
    String TAG = PIRTimerOptionsActivity.class.getSimpleName();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pir_timer_options);

        // A missing extra gives 0, which is then used as the lookup key in the database.
        deviceCloudId = getIntent().getLongExtra("deviceCloudId", 0);

        initUI();

    }

    private void initUI() {
        setUpToolBar(getString(R.string.title_activity_changePIRMode));
        mPref = new WiSeSharePreferences(this);
        // This flag decides whether a successful mesh change stops at the local database or goes
        // on to the cloud or offline path.
        isUserSkipLogin = mPref.getBooleanPrefValue("is_skipped_log_in");

        radioGroup = findViewById(R.id.radioGroup);
        rb_pirTimer = findViewById(R.id.rb_pirTimer);
        rb_pir = findViewById(R.id.rb_pir);
        rb_timer = findViewById(R.id.rb_timer);


        tv_current_mode = findViewById(R.id.tv_current_mode);

        db = new WiSeDeviceDbManager(PIRTimerOptionsActivity.this);
        // If no device matches, pirTimer stays null and no radio button is preselected. The cast
        // expects the stored mesh device to be a WiSeMeshPIRTimer.
        mDeviceDataModel = new WiSeDeviceDbManager(this).getDevice(deviceCloudId);
        if(mDeviceDataModel!=null)
        pirTimer = (WiSeMeshPIRTimer) mDeviceDataModel.getMeshDevice();

        if (pirTimer!=null){
            String mode;

            currentMode = pirTimer.getCurrentMode();
            // Starting selectedMode equal to currentMode keeps the change action hidden until the
            // user chooses a different mode.
            selectedMode = currentMode;

            // 1 = PIR, 2 = Timer, anything else = PIR and Timer
            switch (pirTimer.getCurrentMode()){

                case 1: mode = "PIR"; rb_pir.setChecked(true); break;
                case 2: mode = "Timer"; rb_timer.setChecked(true); break;

                // Any value other than 1 or 2 lands here, including 3 (the code the listener uses
                // for this option) and 0.
                default: mode = "PIR And Timer"; rb_pirTimer.setChecked(true); break;

            }
            tv_current_mode.setText(mode);

        }

        // The listener is registered after the preselection above, so setChecked there does not
        // change selectedMode. Each pick maps the button to code 1, 2 or 3 and calls
        // invalidateOptionsMenu, which reruns onCreateOptionsMenu to show or hide the action.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.rb_pir){

                    selectedMode = 1;
                    invalidateOptionsMenu();

                } else if (checkedId == R.id.rb_timer){
                    selectedMode = 2;
                    invalidateOptionsMenu();
                } else if (checkedId == R.id.rb_pirTimer){
                    selectedMode = 3;
                    invalidateOptionsMenu();
                }

            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_pir_timer_modes,menu);

        // For example, with current mode 1, picking Timer sets selected to 2 and shows the action;
        // picking PIR again hides it.
        if (currentMode!=selectedMode){
            menu.findItem(R.id.changeMode).setVisible(true);
        }else {
            menu.findItem(R.id.changeMode).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.changeMode) {

            // Callback work that touches the UI is wrapped in runOnUiThread. On the logged-in
            // paths the loader stays up until the cloud or offline step dismisses it.
            WiSeDeviceOperationCallBack callback = new WiSeDeviceOperationCallBack() {
                @Override
                public void onSuccess(WiSeMeshDevice wiSeMeshDevice, long operationType) {

                    if (!isUserSkipLogin) {

                        // The new mode is set on the model before that model is handed to the
                        // cloud edit or offline edit below.
                        mDeviceDataModel.getMeshDevice().setStatus(selectedMode);

                        // Connectivity decides between the cloud request and the offline edit
                        // record.
                        if(MyNetworkUtility.checkInternetConnection(PIRTimerOptionsActivity.this)) {
                            doServerApiCall();
                        } else{
                            modeChangeOffline();
                        }

                    } else {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Skipped-login users have no cloud step, so only the local
                                // database row changes before the screen closes.
                                db.changePIRTimerOperationMode(mDeviceDataModel.getDeviceLongId(),selectedMode);

                                DisplayInfo.dismissLoader(PIRTimerOptionsActivity.this);
                                Toast.makeText(PIRTimerOptionsActivity.this, getString(R.string.msg_pirTimerModeChangeSuccess), Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });

                    }

                }

                @Override
                public void onFailure(WiSeMeshDevice wiSeMeshDevice, int failReason) {

                    // On failure the activity stays open with the selection unchanged, so the user
                    // can try the action again.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DisplayInfo.dismissLoader(PIRTimerOptionsActivity.this);
                            Toast.makeText(PIRTimerOptionsActivity.this, getString(R.string.operation_failed), Toast.LENGTH_SHORT).show();
                        }
                    });

                }

                @Override
                public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long networkId, int deviceId) {
                    return new byte[0];
                }
            };

            // The loader is shown as non-cancelable before the mesh command is sent.
            DisplayInfo.showLoader(PIRTimerOptionsActivity.this, getString(R.string.pd_please_wait), false);
            // Nothing is stored until the device callback reports success.
            pirTimer.changePIRTimerMode(PIRTimerOptionsActivity.this, callback, selectedMode);
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Method to perform API call to change the mode
     */
    public void doServerApiCall() {
        // The method does nothing when there is no connection at the time of the call.
        if (MyNetworkUtility.checkInternetConnection(PIRTimerOptionsActivity.this)) {

            WiSeCloudResponseCallback responseCallback = new WiSeCloudResponseCallback() {
                @Override
                public void onSuccess(WiSeCloudRequest request, final WiSeCloudResponse addDeviceResponse) {
                    WiSeCloudEditDeviceResponse response = null;

                    if (addDeviceResponse != null) {
                        // Any non-null response is cast to the edit-device type, and the loader is
                        // dismissed as soon as a response arrives.
                        response = (WiSeCloudEditDeviceResponse) addDeviceResponse;
                        DisplayInfo.dismissLoader(PIRTimerOptionsActivity.this);

                    } else {
                        Logger.e(TAG, " ERROR || ERROR || Response is Null");
                        Toast.makeText(PIRTimerOptionsActivity.this, getString(R.string.operation_failed), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (response != null) {
                        // Only the first device in the response is checked, and a response status
                        // of 1 counts as success.
                        final WiSeCloudDevice device = response.getDeviceArrayList().get(0);
                        if (device != null && device.getResponseStatus() == 1) {
                            // The local mode is written only after the cloud confirms the change,
                            // so the database matches the server.
                            db.changePIRTimerOperationMode(mDeviceDataModel.getDeviceLongId(),selectedMode);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(PIRTimerOptionsActivity.this, getString(R.string.msg_pirTimerModeChangeSuccess), Toast.LENGTH_SHORT).show();
                                }
                            });
                            // The activity closes on success. On the failure branch it stays open
                            // so the user can retry.
                            finish();
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (device != null) {
                                        Log.e(TAG, String.valueOf(device.getResponseMessage()));
                                    }
                                    Toast.makeText(PIRTimerOptionsActivity.this, getString(R.string.operation_failed), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }

                @Override
                public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {
                    if (error != null)
                        Logger.e(TAG, error.toString());
                    // Refreshing the menu keeps the change action visible, because selectedMode
                    // still differs from currentMode. The device has already switched over the
                    // mesh, but the local database keeps the old mode.
                    DisplayInfo.dismissLoader(PIRTimerOptionsActivity.this);
                    invalidateOptionsMenu();
                }
            };

            CloudDeviceManagement cloudOperations = new CloudDeviceManagement(PIRTimerOptionsActivity.this);

            cloudOperations.editDevice(mDeviceDataModel, responseCallback);
        }
    }

    /**
     * Method to perform change mode in offline
     */
    private void modeChangeOffline() {

        WiSeDeviceDbManager deviceDbManager = new WiSeDeviceDbManager(PIRTimerOptionsActivity.this);

        // The edit is stored through the offline database manager, which returns a status code.
        // Only OFFLINE_DEVICE_EDIT_SUCCESS is treated as success below.
        final ConstantsOffline.OfflineStatusCodes updateStatus = deviceDbManager.editMeshDevice(mDeviceDataModel, 26, 0);
        Logger.v(TAG, "OFFLINE PIR Timer mode change WITH STATUS " + updateStatus);

        // The result is shown on the UI thread because this method is reached from the device
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayInfo.dismissLoader(PIRTimerOptionsActivity.this);
                // Any other status keeps the screen open with a failure message and leaves the
                // loader dismissed.
                if (updateStatus == ConstantsOffline.OfflineStatusCodes.OFFLINE_DEVICE_EDIT_SUCCESS) {
                    Toast.makeText(PIRTimerOptionsActivity.this, getString(R.string.msg_pirTimerModeChangeSuccess), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(PIRTimerOptionsActivity.this, getString(R.string.operation_failed), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


}
