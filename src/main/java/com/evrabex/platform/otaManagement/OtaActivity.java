/*
 * Runs a firmware over-the-air update for one mesh device and shows its progress. The device is
 * loaded from the database by the id in the intent. The firmware file either comes from the intent
 * in cloud mode or is picked with a file chooser. Either way, startUpdatingOta hands it to a
 * lazily created OtaInteractor, which reports back through the OtaView callbacks. Each callback
 * stores its state code in mOtaState and posts setOtaStatus and invalidateOptionsMenu to the UI
 * thread, so text, progress, menu and back handling all follow that one field. After 100%
 * progress, a 30-second timer starts a software version read, and the old and new versions are
 * then compared.
 */
package com.evrabex.platform.otaManagement;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.dashboardManagement.menuMangement.MenuOperationManagement;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.utility.FileUtility;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.Utils;
import com.evrabex.platform.utility.WiSeConnectUtils;
import com.evrabex.platform.views.CircleProgress;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.platform.views.DisplayViews;
import com.evrabex.wiseconnect.WiSeMeshDevice;

import java.io.File;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import rb.popview.PopField;

/**
 * Displays OTA progress
 */
public class OtaActivity extends BaseActivity  implements OtaPresenter.OtaView {

    /**
     * Log tag passed to Logger in this activity.
     */
    String TAG = "OtaActivity";
    /**
     * Current OTA state code. It drives setOtaStatus, the options menu, the back-press check and
     * the status-text click guard. Every interactor callback overwrites it, and it starts as IDLE,
     * so the menu initially offers retry.
     */
    int mOtaState = OtaStates.OTA_STATE_IDLE;
    /**
     * Device being updated. After onCreate returns normally it is non-null, because a failed
     * lookup finishes the activity first.
     */
    WiSeDevice mWiSeDevice;

    TextView tv_otaStatus, tv_route, tv_deviceUUID;
    CircleProgress pb_circularProgress;
    TextView tv_elapsedTime;
    Button btn_retry;
    /**
     * Eight-byte route handed unchanged to every startOta call and printed with Arrays.toString
     * when the state is ROOT_FOUND. No code in this class writes to it.
     */
    byte[] route = new byte[8];
    /**
     * Popup host attached to the window in onCreate and used by populateSuccessView to show the OK
     * button.
     */
    private PopField mPopField;
    /**
     * Cloud flag from the intent. It picks the cloud or the local wording in the chooser
     * callbacks.
     */
    boolean isCloud;
    /**
     * The previous version is captured once in onCreate, before any update. The updated version is
     * set only by onSoftwareReadSuccess, and both are compared in the
     * CHECKING_SOFTWARE_VERSION_COMPLETED branch.
     */
    String previousSoftwareVersion, updatedSoftwareVersion;
    /**
     * Created on first need by whichever path runs first (start, stop, retry check or timed
     * check), then reused by all of them.
     */
    OtaInteractor mOtaInteractor;
    /**
     * Kept so that a new completion or onDestroy can cancel a version check that is still pending.
     */
    private Timer mVersionCheckTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // May be null. It is only used when isCloud is true.
        String otaFromCloudPath = getIntent().getStringExtra("otaFromCloudPath");
        isCloud = getIntent().getBooleanExtra("isCloud", false);
        setContentView(R.layout.activity_ota_update);

        if (WiSeConnectUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Defaults to -1 when the extra is missing. If the lookup yields no device, the guard
        // below closes the screen.
        int wisedeviceId = getIntent().getIntExtra("wisedeviceId", -1);
        WiSeDeviceDbManager db = new WiSeDeviceDbManager(this);
        mWiSeDevice = db.getDevice(wisedeviceId);

        // Everything after this point dereferences mWiSeDevice, so the activity finishes before
        // building any UI.
        if (mWiSeDevice == null) {
            finish();
            return;
        }

        WiSeMeshDevice mWiSeMeshDevice = mWiSeDevice.getMeshDevice();
        // Stored before any update runs, so that the later version read has a baseline to compare
        // against.
        previousSoftwareVersion = mWiSeMeshDevice.getDeviceSoftwareVersion();

        setUpToolBar(mWiSeMeshDevice.getDeviceName());

        // Must run after mWiSeDevice is set, because it reads the device icon and UUID. In cloud
        // mode it also starts the update immediately.
        initUI(otaFromCloudPath, isCloud);

        mPopField = PopField.attach2Window(OtaActivity.this);

        // Tapping the status text reopens the file chooser, which matches the "Tap here" prompts
        // shown when nothing is selected.
        tv_otaStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new file can only be picked while no OTA is updating, failed, stopped or scanning
                if (mOtaState != OtaStates.OTA_STATE_ON_PROGRESS && mOtaState != OtaStates.OTA_STATE_FAILED &&

                        mOtaState != OtaStates.OTA_STATE_STOPPED && mOtaState != OtaStates.OTA_STATE_SCANNING_FOR_DEVICE) {
                    selectFile();
                }
            }
        });
        // The toolbar arrow goes through onBackPressed, so it gets the same stop confirmation as
        // the hardware back key.
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * To set the tool bar subtitle for the application
     */
    private void setToolBarSubTitle() {
        // Rewrites filepath as an absolute path, then shortens it for the subtitle to "../" plus
        // its last three segments.
        File file = new File(filepath);
        filepath = file.getAbsolutePath();
        String[] fileDirectories = filepath.split("/");
        String filePathToDisplay = filepath;
        if (fileDirectories.length > 3) {
            filePathToDisplay = "../";
            // For example, "/storage/emulated/0/ota/fw.bin" splits into 6 parts with an empty
            // first one. The loop runs i = 3..5 and builds "../0/ota/fw.bin". A path such as
            // "/a/b" splits into 3 parts and is shown as is.
            for (int i = (fileDirectories.length - 3); i < fileDirectories.length; i++) {
                if (i == fileDirectories.length - 1)
                    filePathToDisplay = filePathToDisplay + fileDirectories[i];
                else
                    filePathToDisplay = filePathToDisplay + fileDirectories[i] + "/";

            }
        }
        getToolBar().setSubtitle(filePathToDisplay);
    }


    /**
     * Stays null until the cloud path is applied or a file is chosen. Retry is ignored while it is
     * empty.
     */
    String filepath = null;

    private void startUpdatingOta(byte[] route) {
        // filepath must already be set, since new File(null) throws NullPointerException. The same
        // route and file are reused on each retry.
        File otaFile = new File(filepath);
        if(mOtaInteractor == null){
            mOtaInteractor = new OtaInteractor(this, this);
        }
            mOtaInteractor.startOta(mWiSeDevice.getMeshDevice(), otaFile, false, route);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Android calls this again after each invalidateOptionsMenu. Stop is shown while updating
        // or scanning, both items are hidden once the version check has completed, and any other
        // state shows retry.
        getMenuInflater().inflate(R.menu.ota_retry, menu);

        if (mOtaState == OtaStates.OTA_STATE_ON_PROGRESS || mOtaState == OtaStates.OTA_STATE_SCANNING_FOR_DEVICE) {
            menu.findItem(R.id.ota_retry).setVisible(false);
            menu.findItem(R.id.ota_stop).setVisible(true);
        } else {
            if (mOtaState == OtaStates.OTA_STATE_CHECKING_SOFTWARE_VERSION_COMPLETED) {
                menu.findItem(R.id.ota_retry).setVisible(false);
                menu.findItem(R.id.ota_stop).setVisible(false);

            } else {
                menu.findItem(R.id.ota_retry).setVisible(true);
                menu.findItem(R.id.ota_stop).setVisible(false);
            }
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.ota_retry:
                // Restarts the whole update with the last chosen file, but only when one has been
                // chosen.
                if (!TextUtils.isEmpty(filepath)) {
                    startUpdatingOta(route);
                }
                break;
            case R.id.ota_stop:
                // false keeps the activity open after a confirmed stop.
                stopOta(false);
                break;
        }
        return true;
    }

    private void stopOta(final boolean isBackPressed) {

        // Asks for confirmation before stopping. With isBackPressed true, a confirmed stop also
        // closes the screen.
        AlertDialog.Builder stopAlertDialog = new AlertDialog.Builder(this);
        stopAlertDialog
                .setMessage(getResources().getString(R.string.stop_ota_msg))
                .setTitle(getResources().getString(R.string.stop_ota_title))

                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(mOtaInteractor == null){
                                    mOtaInteractor = new OtaInteractor(OtaActivity.this, OtaActivity.this);
                                }
                                // A status of 0 is treated as success, and only then does the
                                // screen switch to STOPPED. A back-press stop finishes the
                                // activity whatever the status.
                                int status = mOtaInteractor.stopOta(false);
                                if (isBackPressed) {
                                    finish();
                                } else {
                                    if (status == 0) {
                                        mOtaState = OtaStates.OTA_STATE_STOPPED;
                                        // Dialog clicks already arrive on the UI thread, where
                                        // runOnUiThread runs the action at once.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                setOtaStatus();
                                                invalidateOptionsMenu();
                                            }
                                        });
                                    }
                                }
                            }

                        });

        // Cancel only dismisses the dialog. The OTA keeps running.
        stopAlertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                    }
                });

        stopAlertDialog.create();
        stopAlertDialog.show();


    }


    private void initUI(String otaFilePath, boolean isCloudSelected) {

        btn_retry = findViewById(R.id.btn_retry);
        tv_deviceUUID = findViewById(R.id.tv_deviceUUID);
        pb_circularProgress = findViewById(R.id.pb_circularProgress);
        tv_elapsedTime = findViewById(R.id.tv_elapssedTime);
        tv_otaStatus = findViewById(R.id.textProgressInfo);
        tv_route = findViewById(R.id.tv_route);
        // Hidden until the first state is rendered.
        tv_otaStatus.setVisibility(View.GONE);

        ImageView iv_icon = findViewById(R.id.iv_icon);
        DisplayViews displayViews = new DisplayViews(this);
        // The icon is chosen from the device type id and its current status.
        displayViews.setDeviceIcon(iv_icon, mWiSeDevice.getMeshDevice().getDeviceTypeId(), mWiSeDevice.getMeshDevice().getStatus(), 0);

        // The retry button appears only after a failed version check. It reruns only that check,
        // not the flashing.
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_retry.setVisibility(View.GONE);
                mOtaState = OtaStates.OTA_STATE_CHECKING_SOFTWARE_VERSION;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setOtaStatus();
                        checkSoftwareVersionOnRetry();
                    }
                });
            }
        });

        // Caught so that a failure reading the UUID is logged without stopping the rest of the UI
        // setup.
        try {
            String splittedUUId = mWiSeDevice.getMeshDevice().getDeviceUUID();
            tv_deviceUUID.setText(splittedUUId);
        } catch (Exception e) {
            Logger.e(TAG, e.getLocalizedMessage());
        }

        // Cloud mode starts at once with the supplied path and does nothing if the path is null.
        // Local mode opens the chooser instead.
        if (isCloudSelected) {
            if (otaFilePath != null) {
                filepath = otaFilePath;
                setToolBarSubTitle();
                startUpdatingOta(route);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_otaStatus.setVisibility(View.VISIBLE);
                        setOtaStatus();
                    }
                });

            }
        } else {
            selectFile();
        }
    }


    /**
     * Renders mOtaState into the views. It touches views, so callers post it to the UI thread. It
     * returns silently if initUI has not yet bound the status text.
     */
    private void setOtaStatus() {

        if (tv_otaStatus != null) {
            tv_otaStatus.setVisibility(View.VISIBLE);
            switch (mOtaState) {

                case OtaStates.OTA_STATE_ON_PROGRESS:
                    tv_otaStatus.setText("Device is getting updated, please wait...");
                    tv_otaStatus.setVisibility(View.VISIBLE);
                    tv_otaStatus.setTextColor(ContextCompat.getColor(this, R.color.color_primary));
                    break;

                case OtaStates.OTA_STATE_SCANNING_FOR_DEVICE:
                    // A new scan resets the elapsed time and progress shown from any earlier
                    // attempt.
                    tv_elapsedTime.setText("00:00:00");
                    pb_circularProgress.setProgress(0);
                    tv_otaStatus.setText("Scanning for device...");
                    tv_otaStatus.setTextColor(ContextCompat.getColor(this, R.color.color_primary));
                    break;

                case OtaStates.OTA_STATE_FAILED:
                    tv_elapsedTime.setText("00:00:00");
                    tv_otaStatus.setText("Something went wrong. Please try again");
                    tv_otaStatus.setTextColor(Color.RED);
                    pb_circularProgress.setProgress(0);
                    break;

                case OtaStates.OTA_STATE_STOPPED:
                    tv_elapsedTime.setText("00:00:00");
                    pb_circularProgress.setProgress(0);
                    tv_otaStatus.setVisibility(View.VISIBLE);
                    tv_otaStatus.setText(getString(R.string.ota_stoped));
                    tv_otaStatus.setTextColor(ContextCompat.getColor(this, R.color.orange));

                    break;

                // Hides the route line, since there is no route to show.
                case OtaStates.OTA_STATE_NO_ROOT_FOUND:
                    tv_route.setVisibility(View.GONE);
                    tv_otaStatus.setVisibility(View.VISIBLE);
                    tv_otaStatus.setText(getString(R.string.no_route_found));
                    break;

                case OtaStates.OTA_STATE_ROOT_FOUND:
                    tv_route.setVisibility(View.VISIBLE);
                    tv_route.setText(Arrays.toString(route));
                    tv_otaStatus.setVisibility(View.VISIBLE);
                    tv_otaStatus.setText(getString(R.string.route_found));
                    break;

                // Data writing has finished and the device is rebooting, so the progress bar is
                // pinned at 100.
                case OtaStates.OTA_STATE_DATA_WRITE_COMPLETED:
                    tv_otaStatus.setVisibility(View.VISIBLE);
                    tv_otaStatus.setText("Device is rebooting. Please hold on...");
                    tv_otaStatus.setTextColor(ContextCompat.getColor(this, R.color.color_primary));
                    pb_circularProgress.setProgress(100);
                    break;

                case OtaStates.OTA_STATE_CHECKING_SOFTWARE_VERSION:
                    tv_otaStatus.setVisibility(View.VISIBLE);
                    tv_otaStatus.setText("Checking software version .... ");
                    pb_circularProgress.setProgress(100);
                    tv_otaStatus.setTextColor(ContextCompat.getColor(this, R.color.color_primary));
                    break;

                // This is the only state that shows the retry button for the version check.
                case OtaStates.OTA_STATE_CHECKING_SOFTWARE_VERSION_FAILED:
                    btn_retry.setVisibility(View.VISIBLE);
                    tv_otaStatus.setText("Software version check failed !!!");
                    tv_otaStatus.setTextColor(ContextCompat.getColor(this, R.color.orange));
                    break;

                case OtaStates.OTA_STATE_CHECKING_SOFTWARE_VERSION_COMPLETED:
                    btn_retry.setVisibility(View.GONE);
                    pb_circularProgress.setProgress(100);
                    tv_otaStatus.setTextColor(ContextCompat.getColor(this, R.color.color_primary));
                    // String.compareTo compares the versions lexicographically. For example, "1.3"
                    // against "1.2" gives a positive result, which is reported as an upgrade. A
                    // lower version is reported as a downgrade, and both show the success popup.
                    // Equal strings only report the same version.
                    if (updatedSoftwareVersion.compareTo(previousSoftwareVersion) > 0) {
                        tv_otaStatus.setText(getString(R.string.msg_otaUpgraded));
                        populateSuccessView();
                    } else {
                        if (previousSoftwareVersion.compareTo(updatedSoftwareVersion) > 0) {
                            tv_otaStatus.setText(getString(R.string.msg_otaDowngraded));
                            populateSuccessView();
                        } else {
                            tv_otaStatus.setText(getString(R.string.msg_otaSameVersion));
                        }
                    }
                    break;

                // IDLE leaves the views untouched. Any unlisted code falls to default, which
                // resets the timer and progress and hides the status.
                case OtaStates.OTA_STATE_IDLE:
                    break;

                default:
                    tv_elapsedTime.setText("00:00:00");
                    pb_circularProgress.setProgress(0);
                    tv_otaStatus.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Opens the chooser dialog. Picking a file sets filepath and the subtitle, then starts the
     * update with no further confirmation.
     */
    public void selectFile() {
        WiseFileChooser fileChooser = new WiseFileChooser(OtaActivity.this);
        fileChooser.setFileListener(new WiseFileChooser.FileSelectedListener() {
            @Override
            public void fileSelected(File file) {
                try {
                    filepath = file.getAbsolutePath();
                    // Same shortening as setToolBarSubTitle. For example, "/sdcard/fw/ota/a.bin"
                    // becomes "../fw/ota/a.bin".
                    String[] fileDirectories = filepath.split("/");
                    String filePathToDisplay = filepath;
                    if (fileDirectories.length > 3) {
                        filePathToDisplay = "../";
                        for (int i = (fileDirectories.length - 3); i < fileDirectories.length; i++) {
                            if (i == fileDirectories.length - 1)
                                filePathToDisplay = filePathToDisplay + fileDirectories[i];
                            else
                                filePathToDisplay = filePathToDisplay + fileDirectories[i] + "/";

                        }
                    }

                    getToolBar().setSubtitle(filePathToDisplay);

                    if (filepath == null) {
                        tv_otaStatus.setVisibility(View.VISIBLE);
                        tv_otaStatus.setTextColor(Color.RED);
                        if (isCloud) {
                            getToolBar().setSubtitle("No targetFileToDowload selected.");
                            tv_otaStatus.setText("No targetFileToDowload selected. Tap here to select targetFileToDowload");
                        } else {
                            getToolBar().setSubtitle("No file selected.");
                            tv_otaStatus.setText("No file selected. Tap here to select file");
                        }
                    }

                    startUpdatingOta(route);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected() {
                // Shows a red prompt. The status-text click listener lets the user reopen the
                // chooser while the state is still idle.
                try {
                    tv_otaStatus.setVisibility(View.VISIBLE);
                    tv_otaStatus.setTextColor(Color.RED);
                    if (isCloud) {
                        getToolBar().setSubtitle("No targetFileToDowload selected.");
                        tv_otaStatus.setText(getString(R.string.downloaded_file_selection));

                    } else {
                        getToolBar().setSubtitle("No file selected.");
                        tv_otaStatus.setText("No file selected. Tap here to select file");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).showDialog();
    }

    /**
     * The firmware download and unzip callbacks are empty, because this screen works on a file
     * that is already available.
     */
    @Override
    public void onNewFirmwareAvailable(String targetFileToDowload, String from, String to) {

    }

    @Override
    public void onNewFirmwareNotAvailable() {

    }

    @Override
    public void onNewFirmwareCheckFailed(String reason) {

    }

    @Override
    public void onUnZippingFile() {

    }

    @Override
    public void onUnZippingFailed() {

    }

    @Override
    public void onImageInDownloadProgress(int progress) {

    }

    @Override
    public void onFirmwareDownloadFailed(String errorMessage) {

    }

    @Override
    public void onFirmwareDownloadCompleted(File fileName) {

    }

    @Override
    public void onFirmwareDownloadStopped() {

    }

    @Override
    public void onOtaUpdateComplete(final float progress, final int otaState) {
        // The state is stored whatever the progress. UI work and the version-check timer start
        // only when progress is exactly 100.
        mOtaState = otaState;

        if (progress != 0 && progress == 100) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pb_circularProgress.setProgress((int) progress);
                    setOtaStatus();
                    invalidateOptionsMenu();
                    checkSoftwareVersionUpdated();
                }
            });
        }
    }

    /**
     * Used by the retry button. It sets the checking state, asks the interactor to read the
     * version against the stored baseline, and renders the result.
     */
    public void checkSoftwareVersionOnRetry() {
        mOtaState = OtaStates.OTA_STATE_CHECKING_SOFTWARE_VERSION;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mOtaInteractor == null){
                    mOtaInteractor = new OtaInteractor(OtaActivity.this, OtaActivity.this);
                }
                mOtaInteractor.checkUpdatedSoftwareVersion(mWiSeDevice.getMeshDevice(), previousSoftwareVersion);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setOtaStatus();
                    }
                });
            }
        });

    }

    /**
     * Waits 30 seconds for the device to reboot, then checks its software version
     */
    private void checkSoftwareVersionUpdated() {
        // Cancelling any earlier timer leaves at most one pending check, even if completion is
        // reported twice.
        if (mVersionCheckTimer != null) {
            mVersionCheckTimer.cancel();
        }
        final Timer t = new Timer();
        mVersionCheckTimer = t;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside the task ends the timer thread after its single run.
                t.cancel();
                OtaActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mOtaState = OtaStates.OTA_STATE_CHECKING_SOFTWARE_VERSION;
                        if(mOtaInteractor == null){
                            mOtaInteractor = new OtaInteractor(OtaActivity.this, OtaActivity.this);
                        }
                        // Per-device log file name. For example, a device named Hall with type id
                        // 12 gives "OTA_Hall_12".
                        String fileName = "OTA_" + mWiSeDevice.getMeshDevice().getDeviceName() + "_" + mWiSeDevice.getMeshDevice().getDeviceTypeId();
                        FileUtility.writeToFile(fileName, "Software version check started at " + Utils.convertTime(System.currentTimeMillis()));
                        mOtaInteractor.checkUpdatedSoftwareVersion(mWiSeDevice.getMeshDevice(), previousSoftwareVersion);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setOtaStatus();
                            }
                        });
                    }
                });
            }
        };
        // 30000 ms gives the device 30 seconds to reboot before its version is read.
        t.schedule(task, 30000);
    }

    @Override
    public void onOtaFailed(int errorCode, String message, final int otaState) {
        // If message is null, the state is stored but the screen is not refreshed.
        mOtaState = otaState;

        if (OtaActivity.this != null && message != null) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Dismisses any loading indicator left by DisplayInfo before showing the
                        // failure.
                        DisplayInfo.dismissLoader(OtaActivity.this);
                        if (mOtaState == OtaStates.OTA_STATE_STOPPED) {
                            // Already on the UI thread here, so onOtaStopped's posted action runs
                            // at once and replaces the passed code with STOPPED before the render
                            // below.
                            onOtaStopped(2);
                        }
                        setOtaStatus();
                        invalidateOptionsMenu();


                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onOtaInProgress(final float progress, final String elapsedTime, final String elapsedSeconds, final int otaState) {
        // The state is always stored, but the views refresh only for progress strictly between 0
        // and 100 with non-empty elapsed text.
        mOtaState = otaState;
        if (progress != 0 && progress < 100 && !TextUtils.isEmpty(elapsedTime)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pb_circularProgress.setProgress((int) progress);
                    Logger.d(TAG, " SETTING THE ELAPSED TIME || SETTING THE ELAPSED TIME" + elapsedTime);
                    tv_elapsedTime.setText(elapsedTime);
                    setOtaStatus();
                    invalidateOptionsMenu();
                }
            });
        }
    }

    @Override
    public void onOtaStopped(final int result) {
        // The incoming code is stored briefly, then replaced with STOPPED once the UI action runs.
        mOtaState = result;
        if (OtaActivity.this != null) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pb_circularProgress.setProgress(0);
                        mOtaState = OtaStates.OTA_STATE_STOPPED;
                        setOtaStatus();
                        invalidateOptionsMenu();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onScanningStarted(final int result) {
        // The interactor's state code is stored and rendered, which switches the menu to stop
        // while scanning.
        mOtaState = result;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setOtaStatus();
                invalidateOptionsMenu();
            }
        });

    }

    @Override
    public void onScanningFinished(final int result) {
        // Refreshes the text and menu with whatever state the scan ended in.
        mOtaState = result;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setOtaStatus();
                invalidateOptionsMenu();
            }
        });
    }

    @Override
    public void onSoftwareReadSuccess(String softwareVersion, int otaState) {
        mOtaState = otaState;
        // The new version is set on the in-memory mesh device. setOtaStatus later compares it with
        // previousSoftwareVersion.
        updatedSoftwareVersion = softwareVersion;
        mWiSeDevice.getMeshDevice().setDeviceSoftwareVersion(updatedSoftwareVersion);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setOtaStatus();
                invalidateOptionsMenu();
            }
        });
    }

    private void populateSuccessView() {

        // Builds an OK button popped over the progress circle. Tapping it closes the screen.
        LayoutInflater inflator = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View addView = inflator.inflate(R.layout.layout_ota_success_btn, null);
        TextView tv_ok = addView.findViewById(R.id.tv_ok);
        tv_ok.setText(getString(R.string.ok));
        MenuOperationManagement configurationManager = new MenuOperationManagement(this, null);
        // Reports the changed device configuration to the server with code 111 before the popup
        // appears.
        configurationManager.sendConfigurationUpdateToServer(mWiSeDevice, 111);
        mPopField.popView(pb_circularProgress, addView, true);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onSoftwareReadFailed(int otaState) {
        // Shows a toast, then renders the state the interactor passed in.
        mOtaState = otaState;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayInfo.showToast(OtaActivity.this, getString(R.string.msg_couldNotCheckSoftwareVersion));
                setOtaStatus();
                invalidateOptionsMenu();
            }
        });


    }


    @Override
    protected void onDestroy() {
        // Stops a pending 30-second check so that it cannot run against a destroyed activity.
        if (mVersionCheckTimer != null) {
            mVersionCheckTimer.cancel();
            mVersionCheckTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        alertUser();
    }

    private void alertUser() {
        // While the OTA is updating or scanning, leaving asks to stop it first, and a confirmed
        // stop then finishes the activity. In any other state, back works normally.
        Logger.d(TAG, "Alert user for ota " + mOtaState + "if fm updating " + mOtaState);

        // While updating or scanning, ask before stopping the OTA
        if (mOtaState == OtaStates.OTA_STATE_ON_PROGRESS || mOtaState == OtaStates.OTA_STATE_SCANNING_FOR_DEVICE) {
            stopOta(true);

        } else {
            super.onBackPressed();
        }

    }


}
