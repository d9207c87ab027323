package com.evrabex.platform.otaManagement;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.WiSeConnectUtils;
import com.evrabex.platform.views.CircleProgress;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.platform.views.DisplayViews;
import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.ota.WiSeDeviceOtaUpdateCallback;
import com.evrabex.wiseconnect.ota.WiSeOtaUpdateInterface;
import com.evrabex.wiseconnect.scan.routefinder.WiSeRouteFindingCallback;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationCallback;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationResult;
import com.evrabex.wiseconnect.utility.Debugger;
import com.evrabex.wiseconnect.utility.WiSeMeshError;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import rb.popview.PopField;

/**
 * class to show the update for the device.
 */
@Deprecated public class  OtaUpdateActivity extends BaseActivity {

    WiSeOtaUpdateInterface mOtaHandler;
    WiSeDevice mWiSeDevice;

    /**
     * OTA IS NOT YET STARTED.
     */
    private static final int OTA_STATE_IDLE              =   0;

    /**
     * The ota state will be on_progress if once the progress callback called by Otaupdating service.
     */
    private static final int OTA_STATE_ON_PROGRESS       =   1;

    /**
     * The state will be in stoped if once the onOtaStoped callback is called.
     */
    private static final int OTA_STATE_STOPPED           =   2;
    /**
     * The OTA state will be in failed if any error happened.
     */
    private static final int OTA_STATE_FAILED            =   4;

    /**
     * The button to retry the ota.
     */
    Button btn_retry;

    /**
     * If the Ota is finished and its waiting for the device to come to mesh scan,then it will
     * in this state.
     */
    private static final int OTA_STATE_DATA_WRITE_COMPLETED             =   8;

    /**
     * The ota state will be in scanning_started state once "onScanningStarted" callback is called.
     */
    private static final int OTA_STATE_SCANNING_FOR_DEVICE               =5;

    /**
     * The OTA state will be in ROOT_FOUND state once the route to the device is found.
     */
    private static final int OTA_STATE_ROOT_FOUND                       =6;

    /**
     * The ota state will be in NO_ROOT_FOUND_STATE if the route of the mesh scan network is not properly got.*/
    private static final int OTA_STATE_NO_ROOT_FOUND                    = 7;

    /**
     * The constant which represents the scanning failed state.
     */
    private static final int OTA_STATE_SCANNING_FAILED                  =  12;

    /**The constant which represents the Ota state checking the software version*/
    private static final int OTA_STATE_CHECKING_SOFTWARE_VERSION        =   9;

    /**The constant which represents the Ota state where the software version check failed*/
    private static final int OTA_STATE_CHECKING_SOFTWARE_VERSION_FAILED        =   10;

    /**The constant which represents the Ota state where the software version check completed*/
    private static final int OTA_STATE_CHECKING_SOFTWARE_VERSION_COMPLETED        =   11;

    /**
     * THE POPVIEW OBJECT USED FOR SETTING THE CUSTOM POP UP VIEW.
     * IN THIS VIEW IS USED ONLY TO SHOW THE SUCCESS MESSAGE TO THE USER.,
     */
    private  PopField mPopField;

    /**
     * TEXT VIEW TO SHOW THE CURRENT OTA STATUS.,
     */
    TextView tv_otaStatus;

    /**
     * The text view to show the route of the mesh.
     */
    TextView tv_route;

    /**
     *  The circular progress bar which is indicating the progress of the ota updating.
     */
    CircleProgress pb_circularProgress;

    /**The warning text view*/
    TextView tv_progressWarning;

    /**
     * The text view to show the device uuid
     */
    TextView tv_deviceUUID;

    /**
     * THe text view which shows the elalpsed time.
     */
    TextView tv_elapsedTime;

    /**
     * The wisedevice,  meshdevice object for identifying the deivce.
     */
    WiSeMeshDevice mWiSeMeshDevice;

    /**
     * The device id of for which we pressed for ota.
     */
    int shortId;

    /**
     * The path of the selected ota file.
     */
    String filepath = null;

    /**
     * Debug TAG for the ota upsading
     */
    String TAG = "OtaUpdateActivity";

    /**
     * THe value indicates the curent status of the ota update.
     * The value will be one of the OTA_STATE_* constants.
     */
    int mOtaState =  0;

    /**
     * Flag for the store n push scheme.
     */
    boolean isStoreNpush = false;

    /**
     * The route found for the device.
     */
    byte[] route = new byte[8];

    /**
     * Baseline version read from the device when the screen opens. The check after an update
     * compares against it, so it must be set before checkSoftwareVersionUpdated runs.
     */
    String previousSoftwareVersion;

    /**
     * Schedules one firmware-version read 20 seconds from now on a new Timer thread. Callers are
     * onCreate, the end of a completed data write and the retry button, and each call starts its
     * own Timer. Results come back off the main thread, so every view change below is posted with
     * runOnUiThread.
     */
    private void checkSoftwareVersionUpdated(){
        final WiSeDeviceDbManager deviceDbManager = new WiSeDeviceDbManager(this);

        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Set before the read is issued so that setOtaStatus, when status is 0, shows
                // "Checking software version".
                mOtaState = OTA_STATE_CHECKING_SOFTWARE_VERSION;
                WiSeAdvancedOperationCallback statusScanCallback = new WiSeAdvancedOperationCallback() {
                    @Override
                    public void onOperationSuccess(final WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult statusScanResult, long timeInMillis) {
                        mOtaState = OTA_STATE_CHECKING_SOFTWARE_VERSION_COMPLETED;
                        deviceDbManager.updateSequenceNumber(meshDevice, -1);
                        Debugger.debugOperationPacket(statusScanResult.getDecryptedApplicationData());

                        byte[] response = statusScanResult.getDecryptedApplicationData();
                        // Each byte's two hex digits are read back as a decimal number. For
                        // example, bytes 0x01, 0x02, 0x10 give 1, 2, 10 and "1.2.10". A byte with
                        // a hex letter, such as 0x0A, makes parseInt throw NumberFormatException.
                        // The response must hold at least 8 bytes.
                        int majorVersion = Integer.parseInt(String.format("%02X", response[5] & 0xFF));
                        int minorVersion = Integer.parseInt(String.format("%02X", response[6] & 0xFF));
                        int patchVersion = Integer.parseInt(String.format("%02X", response[7] & 0xFF));

                        // Built without zero padding, so 0x01 becomes "1", not "01".
                        final String swVersion = majorVersion+"."+minorVersion+"."+patchVersion;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // compareTo compares the text character by character, not number
                                // by number. For example, "1.10.0" sorts before "1.9.0". A null
                                // previousSoftwareVersion makes compareTo throw
                                // NullPointerException.
                                if(swVersion.compareTo(previousSoftwareVersion) > 0){
                                    tv_otaStatus.setText("Software version upgraded.");
                                    btn_retry.setVisibility(View.GONE);
                                    tv_otaStatus.setTextColor(ContextCompat.getColor(OtaUpdateActivity.this, R.color.color_primary));
                                    meshDevice.setDeviceSoftwareVersion(swVersion);
                                    populateSuccessView();
                                    WiSeDeviceDbManager deviceDbManager = new WiSeDeviceDbManager(OtaUpdateActivity.this);
                                    deviceDbManager.updateDeviceSoftwareInfo(meshDevice);
                                }
                                else if(previousSoftwareVersion.compareTo(swVersion) > 0){
                                    tv_otaStatus.setText("Software version downgraded.");
                                    btn_retry.setVisibility(View.GONE);
                                    tv_otaStatus.setTextColor(ContextCompat.getColor(OtaUpdateActivity.this, R.color.color_primary));
                                    meshDevice.setDeviceSoftwareVersion(swVersion);
                                    WiSeDeviceDbManager deviceDbManager = new WiSeDeviceDbManager(OtaUpdateActivity.this);
                                    deviceDbManager.updateDeviceSoftwareInfo(meshDevice);
                                    populateSuccessView();
                                }
                                else {
                                    // Equal versions end here, so an update that leaves the
                                    // version unchanged is reported as failed.
                                    btn_retry.setVisibility(View.GONE);
                                    tv_otaStatus.setText("Ota update failed");
                                    tv_otaStatus.setTextColor(ContextCompat.getColor(OtaUpdateActivity.this, R.color.orange));
                                }
                            }
                        });
                        Log.e(TAG, swVersion);
                    }

                    @Override
                    public void onOperationFailed(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult statusScanResult, long timeInMillis) {
                        // Todo need to deteremine the device identification for read firmware version operation failed.
                        mOtaState = OTA_STATE_CHECKING_SOFTWARE_VERSION_FAILED;
                        // Shows the failed text and makes the retry button visible through
                        // setOtaStatus.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setOtaStatus();
                            }
                        });
                        Log.e(TAG, "Read firmware version operation failed");
                    }

                    // The error-based failure does nothing, so mOtaState keeps
                    // CHECKING_SOFTWARE_VERSION.
                    @Override
                    public void onOperationFailed(WiSeMeshDevice meshDevice, WiSeMeshError error, long timeInMillis) {
                        // Todo need to deteremine the device identification for read firmware version operation failed.
                    }

                    @Override
                    public void onOperationSuccess(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult[] scanResults) {
                    }

                    @Override
                    public byte[] gotDeviceToConnect(BluetoothDevice device, long networkID, int deviceId) {
                        return new byte[0];
                    }
                };
                // The status screen is refreshed only when the read is accepted with status 0. Any
                // other status leaves the view as it was.
                int status = mWiSeMeshDevice.readFirmwareVersion(OtaUpdateActivity.this, statusScanCallback);
                if(status == 0){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setOtaStatus();
                        }
                    });

                }
            }
        };
        // One-shot delay of 20 * 1000 ms = 20 s, measured from the call.
        timer.schedule(task, 20 * 1000);
    }

    private void populateSuccessView(){
        LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View addView = layoutInflater.inflate(R.layout.layout_ota_success_btn, null);
        final TextView tv_ok = addView.findViewById(R.id.tv_ok);

        tv_ok.setText(getString(R.string.ok));

        // The success pop-up is anchored on the progress circle. Its OK button closes the screen.
        mPopField.popView(pb_circularProgress, addView, true);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Maps mOtaState to the status text, colour, timer and progress views. It touches views, so it
     * must run on the UI thread. The null check covers calls made before initUI has run.
     */
    private void setOtaStatus(){
        // For setting the ota status
        if(tv_otaStatus!=null){
            tv_otaStatus.setVisibility(View.VISIBLE);
            // Java matches cases regardless of their order, so the default branch in the middle
            // only handles states with no case of their own. These are OTA_STATE_IDLE (0),
            // OTA_STATE_CHECKING_SOFTWARE_VERSION_COMPLETED (11) and OTA_STATE_SCANNING_FAILED
            // (12).
            switch (mOtaState){
                case OTA_STATE_CHECKING_SOFTWARE_VERSION:tv_otaStatus.setText("Checking software version .... ");
                    tv_otaStatus.setTextColor(ContextCompat.getColor(this, R.color.color_primary));
                break;
                case OTA_STATE_CHECKING_SOFTWARE_VERSION_FAILED:
                    btn_retry.setVisibility(View.VISIBLE);
                    tv_otaStatus.setText("Software version check failed !!!");
                    tv_otaStatus.setTextColor(ContextCompat.getColor(this, R.color.orange));
                    break;

                case OTA_STATE_DATA_WRITE_COMPLETED:
                    tv_otaStatus.setVisibility(View.VISIBLE);
                    tv_otaStatus.setText("Device is rebooting. Please hold on...");
                    tv_otaStatus.setTextColor(ContextCompat.getColor(this, R.color.color_primary));
                    break;

                case OTA_STATE_ON_PROGRESS:
                    tv_otaStatus.setText("Device is getting updated, please wait...");
                    tv_otaStatus.setVisibility(View.VISIBLE);
                    tv_otaStatus.setTextColor(ContextCompat.getColor(this, R.color.color_primary));
                    break;
                case OTA_STATE_SCANNING_FOR_DEVICE:
                    tv_elapsedTime.setText("00:00:00");
                    pb_circularProgress.setProgress(0);
                    tv_otaStatus.setText("Scanning for device...");
                    tv_otaStatus.setTextColor(ContextCompat.getColor(this, R.color.color_primary));
                    break;
                case OTA_STATE_ROOT_FOUND:
                    tv_route.setVisibility(View.VISIBLE);
                    tv_route.setText(""+ route);
                    tv_otaStatus.setVisibility(View.VISIBLE);
                    tv_otaStatus.setText(getString(R.string.route_found));
                    break;
                // Resets the timer and progress and hides the status text for the unlisted states.
                default:
                    tv_elapsedTime.setText("00:00:00");
                    pb_circularProgress.setProgress(0);
                    tv_otaStatus.setVisibility(View.GONE);
                    break;

                case OTA_STATE_STOPPED:
                    tv_elapsedTime.setText("00:00:00");
                    pb_circularProgress.setProgress(0);
                    tv_otaStatus.setVisibility(View.VISIBLE);
                    tv_otaStatus.setText(getString(R.string.ota_stoped));
                    tv_otaStatus.setTextColor(ContextCompat.getColor(this, R.color.orange));
                    break;
                case OTA_STATE_FAILED: tv_elapsedTime.setText("00:00:00");
                    tv_otaStatus.setText("Something went wrong. Please try again");
                    tv_otaStatus.setTextColor(Color.RED);
                    pb_circularProgress.setProgress(0);
                    break;

                case OTA_STATE_NO_ROOT_FOUND:
                    tv_route.setVisibility(View.GONE);
                    tv_otaStatus.setVisibility(View.VISIBLE);
                    tv_otaStatus.setText(getString(R.string.no_route_found));
                    break;

            }
        }
    }

    /**
     * The the ota progress.
     */
    WiSeDeviceOtaUpdateCallback otaUpdateCallBack = new WiSeDeviceOtaUpdateCallback() {

        /**
         * The value to indicate whether the ota got finished
         * if its true then processing for the ota is stopped till event the next call of ota is called/
         */
        boolean isOtaFinished = false;
        // Runs at most once per OTA run. isOtaFinished is set first, and only onScanningStarted
        // clears it again. Only a progress of exactly 100 moves to DATA_WRITE_COMPLETED and starts
        // the 20-second version check. Any other value is dropped, but it still marks the run
        // finished.
        @Override
        public void onOtaUpdateComplete(float progress) {
            /**If this is not the ota finished then call the interface */
            if(!isOtaFinished){
                /** Mark the ota finished as "true" */
                isOtaFinished = true;
                if(progress!=0.0 && progress == 100){
                    // setting the mota state as mota finished.
                    mOtaState = OTA_STATE_DATA_WRITE_COMPLETED;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // set the progress
                            pb_circularProgress.setProgress((int)progress);
                            setOtaStatus();
                            checkSoftwareVersionUpdated();
                        }
                    });
                }

            }
        }

        @Override
        public void onOtaUpdateComplete(float progress, int fw_status) {

        }

        // Ignored once the write has completed, so a failure reported after 100 % cannot overwrite
        // the version-check states. A null message is dropped too.
        @Override
        public void onFailure(int reason, String message) {
        /**If this is not the ota finished then call the interface */
            if(!isOtaFinished){
                Logger.i(TAG, "Error message || Error message " + message);
                try{
                    if(OtaUpdateActivity.this!=null){
                        if(message!=null){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DisplayInfo.dismissLoader(OtaUpdateActivity.this);

                                    // If a stop was already confirmed, the failure is handled as a
                                    // stop. This posts another runnable that sets STOPPED and
                                    // refreshes the views. Otherwise the state becomes FAILED.
                                    if(mOtaState == OTA_STATE_STOPPED){// IT IS ALREDAY IN IOT STOPPED STATE.
                                        onOtaStopped();
                                    }else{
                                        mOtaState =  OTA_STATE_FAILED;
                                    }
                                    setOtaStatus();
                                    invalidateOptionsMenu();
                                }
                            });
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }


        }

        // mOtaState becomes ON_PROGRESS on every call, but the views change only for values
        // strictly between 0 and 100 with a non-empty elapsed time. The 0 and 100 callbacks leave
        // the circle as it was.
        @Override
        public void onProgress(final float progress, final String elapsedTime, String progressMessage) {
            Logger.i(TAG, "PROGRESS MESSAGE "+progressMessage);

            // Setting the status as on progrss
            mOtaState = OTA_STATE_ON_PROGRESS;
            Logger.d(TAG, "Float progress in OnProgress " +progress);
            if(progress!=0.0 && progress <100 && !TextUtils.isEmpty(elapsedTime)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pb_circularProgress.setProgress((int) progress);
                        Log.d(TAG, " SETTING THE ELAPSED TIME || SETTING THE ELAPSED TIME" + elapsedTime);
                        tv_elapsedTime.setText(elapsedTime);
                        setOtaStatus();
                    }
                });
            }
        }

        // The state change and the view refresh happen together on the UI thread, so a menu
        // rebuilt afterwards sees STOPPED.
        @Override
        public void onOtaStopped() {
            try{
                if(OtaUpdateActivity.this!=null){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pb_circularProgress.setProgress(0);
                            mOtaState = OTA_STATE_STOPPED;
                            setOtaStatus();
                            invalidateOptionsMenu();
                        }
                    });
                }
            }catch (Exception e){

            }

        }

        // Start of each OTA run. Clearing isOtaFinished lets the next completion or failure be
        // handled again. invalidateOptionsMenu swaps Retry for Stop.
        @Override
        public void onScanningStarted() {
            // Marking the ota is not finished.
            isOtaFinished = false;
            // the scanning is started for the device. so set the state as scaning started.
            mOtaState = OTA_STATE_SCANNING_FOR_DEVICE;

            // Updating the ui
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setOtaStatus();
                    invalidateOptionsMenu();
                }
            });
        }

        // Marks the run as FAILED when scanning ends, then refreshes the status and the menu.
        @Override
        public void onScanningFinished() {
            mOtaState = OTA_STATE_FAILED;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setOtaStatus();
                    invalidateOptionsMenu();
                }
            });
        }

        @Override
        public void onRouteGot() {

        }


    };


    /**
     * The wiseroute finding callback
     */
    WiSeRouteFindingCallback wiSeRouteFindingCallback = new WiSeRouteFindingCallback() {
        // Requires route to hold at least 16 bytes, since index 15 is read. Bytes 8 to 14 (seven
        // of them) are copied into this.route[0..6]. this.route[7] is not written here. The OTA
        // then starts with the copied route.
        @Override
        public void onSuccess(WiSeMeshDevice wiSeMeshDevice, byte[] route, long networkID) {
            mOtaState = OTA_STATE_ROOT_FOUND;

            // Getting the routes
            byte byte_route1 []= {(byte)(route[8]& 0xf0),route[9]};
            byte byte_route2 []= {(byte)(route[10]& 0xff),(byte)(route[11] & 0x0f)};
            byte byte_route3 []= {(byte)(route[11] & 0xf0), route[12]};
            byte byte_route4 []= {(byte)(route[13] & 0xff), (byte)(route[14] & 0x0f)};
            byte byte_route5 []= {(byte)(route[14] & 0xf0), route[15]};
                for(int i=8;i < 15;i++) {
                    OtaUpdateActivity.this.route[i-8] = route[i];
                    Logger.v(TAG, "Store N Push Route" + OtaUpdateActivity.this.route[i-8]);
                }

            // staring the updating of the ota
            updatingOta(OtaUpdateActivity.this.route);
        }

        // Only the state changes here. The views and menu show it at the next setOtaStatus or
        // invalidateOptionsMenu.
        @Override
        public void onFailure(WiSeMeshDevice wiSeMeshDevice, int status) {
            // the device is no root found
            mOtaState = OTA_STATE_NO_ROOT_FOUND;
        }

        @Override
        public byte[] gotDeviceToConnect(BluetoothDevice device, long networkID, int shortID) {
            return new byte[0];
        }

    };

    /**
     * The device is looked up by the "wisedeviceId" extra, with -1 when it is missing. Without a
     * mesh device the screen closes before any view is set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOtaHandler = WiSeConnect.getOtaUpdateService(this);

        setContentView(R.layout.activity_ota_update);

        if(WiSeConnectUtils.isTablet(this)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Getting the device id from the previous view
        shortId = getIntent().getIntExtra("wisedeviceId", -1);

        // getting the object for the wisedevice
        mWiSeDevice = new WiSeDeviceDbManager(getApplicationContext()).getDevice(shortId);

        mWiSeMeshDevice = mWiSeDevice.getMeshDevice();

        // Returning right after finish() keeps initUI and the toolbar setup from running without a
        // device.
        if (mWiSeMeshDevice == null) {
            finish();
            return;
        }
        this.previousSoftwareVersion = mWiSeMeshDevice.getDeviceSoftwareVersion();
        Logger.d(TAG, "file path for updating ota in intent " + filepath);

        initUI();

        // Attaching the pop field window
        mPopField = PopField.attach2Window(this);

       // Only acts when the status shows the exact "No file selected" text written by selectFile.
       // Other status texts ignore taps.
       tv_otaStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tv_otaStatus.getText().toString().equals("No file selected. Tap here to select file")){
                    selectFile();
                }
            }
        });

        setUpToolBar(mWiSeMeshDevice.getDeviceName());

        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The first version read fires 20 s after the screen opens, with previousSoftwareVersion
        // as the baseline.
        checkSoftwareVersionUpdated();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menuForRetry) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ota_retry, menuForRetry);
        // The menu follows mOtaState. Stop is shown while progressing or scanning, and Retry in
        // every other state. Every state change that should affect the menu is followed by
        // invalidateOptionsMenu so this runs again.
        if (mOtaState == OTA_STATE_ON_PROGRESS || mOtaState == OTA_STATE_SCANNING_FOR_DEVICE) {
            menuForRetry.findItem(R.id.ota_retry).setVisible(false);
            menuForRetry.findItem(R.id.ota_stop).setVisible(true);

        } else {
            menuForRetry.findItem(R.id.ota_retry).setVisible(true);
            menuForRetry.findItem(R.id.ota_stop).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.ota_retry:
                // Retry only restarts when a file has been chosen. It reuses the route array as it
                // stands.
                if(!TextUtils.isEmpty(filepath)){
                    // Starting the ota updating service
                    updatingOta(route);
                }
                return true;

            case R.id.ota_stop:
                // stoping the ota.
                stopOta();
                return true;

            default:
                break;
        }
        return true;
    }

    /**
     * stoping the ota which is on progress.
     */
    private void stopOta(){

        // building the stop confirmation dialog.
        AlertDialog.Builder stopAlertDialog = new AlertDialog.Builder(
                OtaUpdateActivity.this);

        // Setting Dialog Message
        stopAlertDialog.setMessage(getResources().getString(R.string.stop_ota_msg)).setTitle(getResources().getString(R.string.stop_ota_title));

        // Setting Positive "OK" Button
        stopAlertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // STOPPED is set only when the stop call returns 0. The menu and status
                        // are refreshed either way.
                        int status = mOtaHandler.stopOtaUpdate(otaUpdateCallBack);
                        if(status == 0){
                            mOtaState = OTA_STATE_STOPPED;
                        }
                        invalidateOptionsMenu();
                        setOtaStatus();
                    }
                });

        // Setting Negative "Cancel" Button
        stopAlertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        // Showing Alert Message
        stopAlertDialog.create();
        stopAlertDialog.show();
    }

    /**
     * Method to alert the user.
     */
    private void alertUser(){
        Logger.d(TAG, "Alert user for ota " + mOtaState+ "if fm updating "+mOtaState);
        // Leaving during scanning or progress asks first, and Yes stops the update before closing.
        // In any other state back works normally.
        if ( mOtaState == OTA_STATE_ON_PROGRESS || mOtaState == OTA_STATE_SCANNING_FOR_DEVICE) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage(getResources().getString(R.string.progress_terminated));
            alertDialog.setPositiveButton(getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The stop result is not checked, because the screen closes anyway.
                            mOtaHandler.stopOtaUpdate(otaUpdateCallBack);
                            finish();
                        }
                    });
            alertDialog.setNegativeButton(getString(R.string.alert_button_notNow),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            alertDialog.create();
            alertDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
      // Stops any update still bound to this callback before the activity goes away.
      mOtaHandler.stopOtaUpdate(otaUpdateCallBack);
        super.onDestroy();
    }

    /**
     * initialises the views for the specific layoutes
     */
    private void initUI() {
        // getting the all the views object for setting the values
        btn_retry = findViewById(R.id.btn_retry);
        tv_deviceUUID = findViewById(R.id.tv_deviceUUID);
        pb_circularProgress = findViewById(R.id.pb_circularProgress);
        tv_elapsedTime = findViewById(R.id.tv_elapssedTime);
        tv_otaStatus = findViewById(R.id.textProgressInfo);
        tv_route = findViewById(R.id.tv_route);
        // Hidden until a state gives it text. The warning view also stays hidden until an update
        // starts.
        tv_otaStatus.setVisibility(View.GONE);

        ImageView iv_icon = findViewById(R.id.iv_icon);
        tv_progressWarning = findViewById(R.id.textView1);
        tv_progressWarning.setVisibility(View.GONE);

        //setting the device icon to the image view
        DisplayViews displayViews =  new DisplayViews(this);
        displayViews.setDeviceIcon(iv_icon, mWiSeMeshDevice.getDeviceTypeId(), mWiSeMeshDevice.getStatus(), 0);

        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_retry.setVisibility(View.GONE);
                // Retry re-enters the "device is rebooting" state and schedules a new 20-second
                // version read. It does not send the file again.
                mOtaState = OTA_STATE_DATA_WRITE_COMPLETED;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setOtaStatus();
                        checkSoftwareVersionUpdated();
                    }
                });
            }
        });

        // Setting the device uuid
        try{

            // Errors while showing the UUID are caught and logged, so setup still completes.
            String splittedUUId = mWiSeMeshDevice.getDeviceUUID();
            tv_deviceUUID.setText(splittedUUId);

            Logger.d(TAG, "devc uuid " + mWiSeMeshDevice.getDeviceUUID() + "length " + mWiSeMeshDevice.getDeviceUUID().length());
        }catch (Exception e){
            Logger.e(TAG, e.getLocalizedMessage());
        }

    }

    /**
     * Resets the timer and shows the warning before starting. routeData is not used in this
     * method.
     */
    public void updatingOta(final byte[] routeData){
        try{

            // setting the elapsed time to "00" since it is initialised.
            tv_elapsedTime.setText("00:00:00");

            setOtaStatus();

            //Update the menu view defined based on the state.
            invalidateOptionsMenu();

            //the warning for ota updating will be shown to the user.
            tv_progressWarning.setVisibility(View.VISIBLE);

            // Clears whatever text setOtaStatus just set. The next callback writes it again.
            tv_otaStatus.setText("");

            // getting the firmware file
            File otaFile = new File(filepath);
            // The sequence number is raised by one before each start. A null filepath makes new
            // File throw NullPointerException, which the catch below logs.
            this.mWiSeMeshDevice.setSequenceNumber(this.mWiSeMeshDevice.getSequenceNumber() + 1);
            mOtaHandler.startOtaUpdate(this.mWiSeMeshDevice,otaFile,otaUpdateCallBack);
        }catch (Exception e){
            e.printStackTrace();
        }

        Log.d(TAG,"STARTED UPDATING OTA || STARTED UPDATING OTA ");
    }

    @Override
    public void onBackPressed() {
        // To alert the user when this view is closed.
        alertUser();
    }

     /**
      * Opens the file chooser. Picking a file stores its absolute path and starts the OTA right
      * away. Cancelling shows the tappable "No file selected" prompt.
      */
     public void selectFile() {
        WiseFileChooser wiseFileChooser =  new WiseFileChooser(this);
        wiseFileChooser.setFileListener(new WiseFileChooser.FileSelectedListener() {

            @Override
            public void fileSelected(File file) {
                try{

                    // getting the file path
                    filepath = file.getAbsolutePath();

                    // splitting the file by "/"
                    String pathFilDirectories [] = filepath.split("/");

                    //creating the default file path for displaying to the user
                    String filePathToDisplay = filepath;

                    // if the length of the file path is greated taha 3, then create an sub path
                    if(pathFilDirectories.length > 3){
                        // Paths longer than three segments are shortened to their last three. For
                        // example, "/storage/emulated/0/fw/a.bin" splits into 6 parts and is shown
                        // as "../0/fw/a.bin".
                        filePathToDisplay = "../";
                        for(int i = (pathFilDirectories.length)- 3 ; i < pathFilDirectories.length ; i++){

                            // Checking whether it is the last entry of the list or not
                            if(i == (pathFilDirectories.length - 1)){
                                filePathToDisplay = filePathToDisplay+pathFilDirectories[i];
                            }else {
                                filePathToDisplay = filePathToDisplay + pathFilDirectories[i]+"/";
                            }
                        }
                    }

                    // showing the file name in the Toolbar.
                    getToolBar().setSubtitle(filePathToDisplay);

                    if(filepath ==  null){

                        // setting up the views as appropriate to show that no file is selected.
                        // Show the text view
                        tv_otaStatus.setVisibility(View.VISIBLE);
                        tv_otaStatus.setTextColor(Color.RED);
                        getToolBar().setSubtitle("No file selected.");
                        tv_otaStatus.setText("No file selected. Tap here to select file");
                    }
                    //starting the ota .
                    updatingOta(route);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected() {
                try{
                    tv_otaStatus.setVisibility(View.VISIBLE);
                    tv_otaStatus.setTextColor(Color.RED);
                    getToolBar().setSubtitle("No file selected.");
                    tv_otaStatus.setText("No file selected. Tap here to select file");
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }).showDialog();
    }
}
