/*
 * Checks a cloud service for newer firmware for the mesh device passed in the launching intent,
 * downloads it, and hands the downloaded file to OtaActivity, which performs the actual update.
 * OtaInteractor does the network work and reports back through the OtaView callbacks. Each
 * callback records a new value in mOtaState and then runs setStatus on the UI thread. setStatus
 * maps that state to the status text, its colour, the animated image and the label of the single
 * action button. The button's click handler dispatches on its current label, so the labels chosen
 * in setStatus decide what the next tap does. Back presses and onDestroy also read mOtaState, so
 * they can stop a download that is still running.
 */
package com.evrabex.platform.otaManagement;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.wiseconnect.WiSeMeshDevice;

import java.io.File;

public class OtaFromCloudActivity extends BaseActivity implements OtaPresenter.OtaView {
    ProgressBar pb_download;
    ImageView iv_download;
    TextView tv_status;
    Button btn_proceed;
    /**
     * Created in initUI; checkForLatestFirmware creates it again only if it is still null.
     */
    OtaInteractor fwInteractor;
    WiSeMeshDevice mWiSeMeshDevice;
    /**
     * Set only by onFirmwareDownloadCompleted and read by selectFileAndDoOta, which is reached
     * through the "Proceed for Ota" label that setStatus shows only once the download is complete.
     */
    File downloadedFile;
    /**
     * Kept so that Retry can restart the download from the last reported URL without asking the
     * cloud again.
     */
    String downloadUrl;
    AnimationDrawable frameAnimation;

    /**
     * Stays null until a check reports available firmware; setStatus shows the no-firmware text
     * when it is still null in the check-complete state.
     */
    String fileNameFromCloud = null;
    /**
     * Refers to ota status
     */
    int mOtaState = OtaStates.FW_STATE_IDLE;

    /**
     * initUI must run before checkForLatestFirmware, because the check calls setStatus, which
     * writes to the views. Without a "wisedevice" extra no check starts, and the screen keeps its
     * initial downloading image with the button hidden.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fw_from_cloud);
        initUI();
        mWiSeMeshDevice = getIntent().getParcelableExtra("wisedevice");
        setUpToolBar("Cloud Ota");
        if (mWiSeMeshDevice != null)
            checkForLatestFirmware(mWiSeMeshDevice);
        // Routes the toolbar arrow through onBackPressed, so it gets the same confirmation as the
        // hardware back key while a download runs.
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The action button starts hidden; setStatus reveals it once a state needs a user choice.
     */
    private void initUI() {
        pb_download = findViewById(R.id.pb_downloadProgress);
        iv_download = findViewById(R.id.iv_fw_download);
        tv_status = findViewById(R.id.tv_status_update);
        btn_proceed = findViewById(R.id.btn_ota_proceed);
        btn_proceed.setVisibility(View.GONE);
        tv_status.setTextColor(ContextCompat.getColor(this, R.color.color_primary));
        iv_download.setImageResource(R.mipmap.downloading_6);
        fwInteractor = new OtaInteractor(this, this);
        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is chosen by comparing the button's current text with fixed labels,
                // so a label that matches none of the cases does nothing when tapped.
                String mText = btn_proceed.getText().toString();
                switch (mText) {
                    case "Proceed for Ota":
                        /**
                         * Do ota based on the file downloaded
                         */
                        selectFileAndDoOta();
                        break;
                    case "Recheck":
                        /**
                         * Recheck for latest firmware
                         */
                        checkForLatestFirmware(mWiSeMeshDevice);
                        break;
                    case "Cancel":
                        finish();
                        break;
                    case "Retry":
                        // Retry downloads again if a firmware URL is already known; otherwise it
                        // repeats the firmware check.
                        Logger.i(this.getClass().getName(),"Retry status "+mOtaState);
                        // 4: new firmware available
                        if (mOtaState == OtaStates.FW_STATE_CHECKING_FOR_NEW_FIRMWARE_COMPLETE)
                            downloadNewFirmware(downloadUrl);
                        else
                            checkForLatestFirmware(mWiSeMeshDevice);
                        break;
                }
            }
        });

    }

    /**
     * Passes the file's absolute path, the cloud flag and the device id to OtaActivity. It then
     * finishes, so leaving OtaActivity does not return to this screen.
     */
    private void selectFileAndDoOta() {
        String otaFromCloudPath = downloadedFile.getAbsolutePath();
        Intent in = new Intent(OtaFromCloudActivity.this, OtaActivity.class);
        in.putExtra("otaFromCloudPath", otaFromCloudPath);
        in.putExtra("isCloud", true);
        in.putExtra("wisedeviceId", mWiSeMeshDevice.getDeviceId());
        startActivity(in);
        finish();
    }

    /**
     * The state is updated before setStatus runs. Without a connection nothing is downloaded and
     * only the red network error text is shown; the button keeps whatever it showed before.
     */
    private void downloadNewFirmware(String url) {
        if (MyNetworkUtility.checkInternetConnection(this)) {
            mOtaState = OtaStates.FW_STATE_DOWNLOADING;
            fwInteractor.startFirmwareDownload(url);
        } else {
            mOtaState = OtaStates.FW_NETWORK_FAILED;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setStatus();
            }
        });
    }

    /**
     * Same pattern as downloadNewFirmware: the checking state starts the animation, while a
     * missing connection shows only the network error.
     */
    private void checkForLatestFirmware(WiSeMeshDevice mDeviceConfigManager) {
        if (MyNetworkUtility.checkInternetConnection(this)) {
            mOtaState = OtaStates.FW_STATE_CHECKING_FOR_NEW_FIRMWARE;
            if (fwInteractor == null) {
                fwInteractor = new OtaInteractor(this, this);
            }
            fwInteractor.getLatestFirmwareDetails(mDeviceConfigManager);
        } else {
            mOtaState = OtaStates.FW_NETWORK_FAILED;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setStatus();
            }
        });

    }

    /**
     * Each callback records the state first and then lets runOnUiThread apply it, so the views are
     * touched on the UI thread whichever thread the interactor calls from.
     */
    @Override
    public void onFirmwareDownloadCompleted(File fileName) {
        downloadedFile = fileName;
        mOtaState = OtaStates.FW_STATE_DOWNLOAD_COMPLETE;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setStatus();
            }
        });
    }

    @Override
    public void onFirmwareDownloadFailed(String errorMessage) {
        mOtaState = OtaStates.FW_STATE_DOWNLOAD_FAILED;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setStatus();
            }
        });
    }

    @Override
    public void onFirmwareDownloadStopped() {
        mOtaState = OtaStates.FW_STATE_DOWNLOAD_STOPPED;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setStatus();
            }
        });
    }

    /**
     * Progress only moves the bar; mOtaState stays at downloading until a complete, failed or
     * stopped callback arrives.
     */
    @Override
    public void onImageInDownloadProgress(final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pb_download.setProgress(progress);
            }
        });
    }

    /**
     * Chains straight into the download. setStatus briefly shows the firmware-available text, then
     * downloadNewFirmware switches the screen to downloading. Both run inside this runnable,
     * already on the UI thread.
     */
    @Override
    public void onNewFirmwareAvailable(String fileName, String info, final String url) {
        fileNameFromCloud = fileName;
        downloadUrl = url;
        mOtaState = OtaStates.FW_STATE_CHECKING_FOR_NEW_FIRMWARE_COMPLETE;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setStatus();
                downloadNewFirmware(url);
            }
        });

    }

    @Override
    public void onNewFirmwareNotAvailable() {
        mOtaState = OtaStates.FW_STATE_NO_OTA_FILE_FOUND;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setStatus();
            }
        });
    }

    /**
     * Left empty: this screen only checks for and downloads firmware; the transfer to the device
     * happens in OtaActivity.
     */
    @Override
    public void onOtaUpdateComplete(float time, int state) {

    }

    @Override
    public void onOtaFailed(int state, String errorMessage, int type) {

    }

    @Override
    public void onOtaInProgress(float percentageCompleted, String bytesCompleted, String totalBytes, int state) {

    }

    @Override
    public void onOtaStopped(int type) {

    }

    @Override
    public void onScanningStarted(int type) {

    }

    @Override
    public void onScanningFinished(int type) {

    }

    /**
     * Stores the reported type as the current state and closes the screen.
     */
    @Override
    public void onSoftwareReadSuccess(String softwareVersion, int type) {
        mOtaState = type;
        finish();
    }

    /**
     * Shows a toast and invalidates the options menu so that it is rebuilt; the status views are
     * not changed.
     */
    @Override
    public void onSoftwareReadFailed(int otaState) {
        mOtaState = otaState;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayInfo.showToast(OtaFromCloudActivity.this, getString(R.string.msg_couldNotCheckSoftwareVersion));
                OtaFromCloudActivity.this.invalidateOptionsMenu();
            }
        });

    }

    /**
     * While a download is running, the user must confirm before leaving; in any other state the
     * screen closes at once.
     */
    @Override
    public void onBackPressed() {
        // 2: firmware download in progress
        if (mOtaState == OtaStates.FW_STATE_DOWNLOADING) {
            alertUser();
        } else
            finish();
    }

    /**
     * Stops a download that is still running when the activity is destroyed, which also covers
     * leaving without going through onBackPressed.
     */
    @Override
    protected void onDestroy() {
        // 2: firmware download in progress
        if (mOtaState == OtaStates.FW_STATE_DOWNLOADING)
            fwInteractor.stopFirmwareDownload();
        super.onDestroy();
    }

    /**
     * "Yes" stops the download and closes the screen. "Not now" only dismisses the dialog, so the
     * download continues.
     */
    private void alertUser() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                OtaFromCloudActivity.this);
        alertDialog.setMessage(getString(R.string.download_msg));
        alertDialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                fwInteractor.stopFirmwareDownload();
                finish();
            }
        });

        alertDialog.setNegativeButton(getString(R.string.alert_button_notNow), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialog.create();
        alertDialog.show();
    }

    /**
     * A state with no case here leaves every view as it was. For example, a failed download turns
     * the text red, stops the animation and relabels the button "Retry"; a completed download
     * shows the completed image and "Proceed for Ota".
     */
    private void setStatus() {
        switch (mOtaState) {
            case OtaStates.FW_STATE_DOWNLOAD_COMPLETE: // download completed
                tv_status.setText(getString(R.string.download_complete));
                iv_download.setClickable(false);
                tv_status.setTextColor(ContextCompat.getColor(this, R.color.color_primary));
                btn_proceed.setVisibility(View.VISIBLE);
                btn_proceed.setText("Proceed for Ota");
                stopDownloadAnimation();
                break;
            case OtaStates.FW_STATE_DOWNLOADING: // downloading
                tv_status.setTextColor(ContextCompat.getColor(this, R.color.color_primary));
                tv_status.setText(getString(R.string.downloading));
                btn_proceed.setVisibility(View.GONE);
                pb_download.setVisibility(View.VISIBLE);
                break;
            case OtaStates.FW_STATE_CHECKING_FOR_NEW_FIRMWARE: // checking for new firmware
                startDownloadAnimation();
                tv_status.setTextColor(ContextCompat.getColor(this, R.color.color_primary));
                tv_status.setText(getString(R.string.ota_check_new_fw));
                pb_download.setVisibility(View.GONE);
                break;
            case OtaStates.FW_STATE_CHECKING_FOR_NEW_FIRMWARE_COMPLETE: // new firmware available
                // A null name means no file was reported, so the button is hidden but keeps its
                // layout space.
                if (fileNameFromCloud == null) {
                    tv_status.setText(getString(R.string.no_fw));
                    btn_proceed.setVisibility(View.INVISIBLE);
                } else {
                    tv_status.setText(getString(R.string.fw_available));
                }
                break;
            // This branch sets no text, so the error message written by onNewFirmwareCheckFailed
            // stays on screen, now in red.
            case OtaStates.FW_STATE_CHECKING_FOR_NEW_FIRMWARE_FAILED: // firmware check failed
                stopFailureDownloadAnimation();
                tv_status.setTextColor(Color.RED);
                btn_proceed.setVisibility(View.VISIBLE);
                btn_proceed.setText("Cancel");
                break;
            case OtaStates.FW_STATE_DOWNLOAD_STOPPED: // download stopped
                stopFailureDownloadAnimation();
                tv_status.setText(getString(R.string.download_stoped));
                btn_proceed.setVisibility(View.VISIBLE);
                btn_proceed.setText(getString(R.string.cancel));
                tv_status.setTextColor(ContextCompat.getColor(this, R.color.orange));
                break;
            case OtaStates.FW_STATE_DOWNLOAD_FAILED: // download failed
                stopFailureDownloadAnimation();
                tv_status.setText(getString(R.string.download_failed));
                btn_proceed.setVisibility(View.VISIBLE);
                tv_status.setTextColor(Color.RED);
                btn_proceed.setText(getString(R.string.retry));
                break;
            case OtaStates.FW_NETWORK_FAILED: // no network connection
                tv_status.setTextColor(Color.RED);
                tv_status.setText(getString(R.string.network_connection_error));
                break;
            case OtaStates.FW_STATE_NO_OTA_FILE_FOUND: // no update available
                tv_status.setTextColor(ContextCompat.getColor(this, R.color.color_primary));
                tv_status.setText(getString(R.string.ota_no_file));
                pb_download.setVisibility(View.GONE);
                stopFailureDownloadAnimation();
                btn_proceed.setVisibility(View.VISIBLE);
                btn_proceed.setText(getString(R.string.recheck));
                break;

            case OtaStates.FW_UNZIPPING_FILE: // unzipping downloaded file
                tv_status.setTextColor(ContextCompat.getColor(this, R.color.color_primary));
                tv_status.setText(getString(R.string.unzipping_file));
                btn_proceed.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The message is written before setStatus runs, because the failed branch changes only the
     * colour and the button.
     */
    @Override
    public void onNewFirmwareCheckFailed(final String errorMessage) {
        mOtaState = OtaStates.FW_STATE_CHECKING_FOR_NEW_FIRMWARE_FAILED;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_status.setText(errorMessage);
                setStatus();
            }
        });
    }

    /**
     * Only updates the status; the failure callback below is left empty.
     */
    @Override
    public void onUnZippingFile() {
        mOtaState = OtaStates.FW_UNZIPPING_FILE;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setStatus();
            }
        });
    }

    @Override
    public void onUnZippingFailed() {

    }

    /**
     * Clears the foreground image so the animated background frames are visible. The
     * AnimationDrawable is kept so that the stop methods can halt it later.
     */
    private void startDownloadAnimation() {
        iv_download.setImageDrawable(null);
        iv_download.setBackgroundResource(R.drawable.ota_download_animation);
        frameAnimation = (AnimationDrawable) iv_download.getBackground();
        frameAnimation.start();
    }

    /**
     * frameAnimation is assigned only in startDownloadAnimation, so both stop methods run after a
     * check has started the animation. Here the final frame is the completed image.
     */
    private void stopDownloadAnimation() {
        iv_download.setImageDrawable(null);
        frameAnimation.stop();
        iv_download.setBackgroundResource(R.mipmap.download_completed);
    }

    /**
     * Same as stopDownloadAnimation, but the screen returns to the idle downloading image after a
     * failure, stop or empty result.
     */
    private void stopFailureDownloadAnimation() {
        iv_download.setImageDrawable(null);
        frameAnimation.stop();
        iv_download.setBackgroundResource(R.mipmap.downloading_6);
    }
}
