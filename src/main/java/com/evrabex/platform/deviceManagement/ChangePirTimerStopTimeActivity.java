/*
 * Lets the user read and change the number of minutes a PIR sensor on a mesh device waits before
 * turning off. initView takes the device from the intent, limits the seek bar to 1–35 and starts a
 * read; the sync button sends the bar's value, the read button reads again, and tapping the status
 * text repeats whichever operation last started. Each request raises the mesh device's sequence
 * number before it is sent. Its callback then switches to the UI thread to show the outcome, call
 * updateSequenceNumber and re-enable both buttons. currentTime and operation are shared between
 * these paths and the click handler.
 */
package com.evrabex.platform.deviceManagement;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.deviceManagement.db.PirTimerMappingDbManager;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.utility.Logger;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationTypes;
import com.evrabex.wiseconnect.devices.WiSeMeshOperatableDevice;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationCallback;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationResult;
import com.evrabex.wiseconnect.utility.WiSeMeshError;

public class ChangePirTimerStopTimeActivity extends BaseActivity {

    SeekBar sb_time;
    TextView tv_time, tv_status,tv_currentTime;
    Button btn_sync,btn_read;
    WiSeDeviceDbManager deviceDbManager;
    PirTimerMappingDbManager dbManager;
    /**
     * Comes from the "deviceItem" intent extra; its mesh device carries the sequence number and
     * performs the reads and writes.
     */
    WiSeDevice deviceItem;
    /**
     * The last off time confirmed by a successful set or read. Sync is refused while the seek bar
     * equals it. A successful read moves the seek bar and also updates this value.
     */
    int currentTime = 1;
    String TAG = "ChangePirTimerStopTimeActivity";
    // Last started device operation: 120 = set off time, 121 = read off time
    int operation = -1;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_change_pir_timer_stop_time);

        initView();


    }

    private void initView() {
        deviceItem = getIntent().getParcelableExtra("deviceItem");

        // Without the extra the screen closes at once and nothing else is set up.
        if (deviceItem == null) {
            finish();
            return;
        }

        setUpToolBar(getString(R.string.set_sensor_off_time));

        sb_time = findViewById(R.id.sb_time);
        tv_time = findViewById(R.id.tv_time);
        tv_status = findViewById(R.id.tv_status);
        // The bar runs 0–35, but the progress listener pushes 0 back to 1, so the selectable range
        // is 1–35 minutes.
        sb_time.setMax(35);
        btn_sync = findViewById(R.id.btn_sync);
        btn_read = findViewById(R.id.btn_read);
        tv_currentTime = findViewById(R.id.tv_currentTime);

        dbManager = new PirTimerMappingDbManager(this);
        deviceDbManager = new WiSeDeviceDbManager(this);

        // Listeners are attached before setProgress(1), so the change from the default 0 to 1
        // fires the callback that writes "1 min".
        setEventListeners();

        sb_time.setProgress(1);
        // Matches the default currentTime until the first read replaces both.
        tv_currentTime.setText("1");

        // Starts a read so the bar reflects the value stored on the device.
        readPirOffTime();
    }

    private void setEventListeners() {
        sb_time.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The call to setProgress(1) re-enters this callback with 1, so the bar never
                // rests at 0.
                if (progress <= 0) {
                    seekBar.setProgress(1);
                    tv_time.setText("1 min");
                    return;
                }
                tv_time.setText(progress + " min");


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.btn_sync) {
                    // For example, with currentTime 5 and the bar at 5 nothing is sent; moving the
                    // bar to 6 sends 6.
                    if (currentTime != sb_time.getProgress()) {
                        changePirStopTime(sb_time.getProgress());
                    } else {
                        Toast.makeText(ChangePirTimerStopTimeActivity.this, "No change in time", Toast.LENGTH_SHORT).show();
                    }

                } else if (view.getId() == R.id.tv_status) {
                    if (operation == WiSeDeviceOperationTypes.WISE_MESH_GET_PIR_TURN_OFF_TIME) {
                        readPirOffTime();
                    } else if (operation == WiSeDeviceOperationTypes.WISE_MESH_SET_PIR_TURN_OFF_TIME) {
                        if (currentTime != sb_time.getProgress()) {
                            changePirStopTime(sb_time.getProgress());
                        } else {
                            Toast.makeText(ChangePirTimerStopTimeActivity.this, "No change in time", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (view.getId() == R.id.btn_read) {

                    readPirOffTime();
                }
            }

        };
        // One listener serves all three views and dispatches on the view id.
        btn_sync.setOnClickListener(onClickListener);
        tv_status.setOnClickListener(onClickListener);
        btn_read.setOnClickListener(onClickListener);
    }

    /**
     * Sends offTime to the device. The success path takes the value the device reports back, not
     * the one requested, as the new confirmed time, stores it against the device in the PIR
     * mapping table and shows it.
     */
    private void changePirStopTime(int offTime) {
        WiSeAdvancedOperationCallback advancedCallback = new WiSeAdvancedOperationCallback() {
            @Override
            public void onOperationSuccess(WiSeMeshDevice meshDevice, final WiSeAdvancedOperationResult statusScanResult, long operationCode) {

                // Callbacks may arrive on another thread, and views may only be changed on the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        currentTime = statusScanResult.getPirOffTime();
                        tv_currentTime.setText("" + statusScanResult.getPirOffTime());
                        dbManager.addOrUpdateStopTime(deviceItem, statusScanResult.getPirOffTime());
                        // Success and failure both run this same call, so it happens whatever the
                        // outcome.
                        deviceDbManager.updateSequenceNumber(deviceItem.getMeshDevice(), -1);
                        tv_status.setText("Update success");
                        tv_status.setTextColor(ContextCompat.getColor(ChangePirTimerStopTimeActivity.this, R.color.grid_green_dark));

                        // Undoes the disabling done when the request was started.
                        btn_read.setEnabled(true);
                        btn_sync.setEnabled(true);
                    }
                });
                Logger.e(TAG, "changePirStopTime " + statusScanResult.getPirOffTime());
            }

            @Override
            public void onOperationFailed(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult statusScanResult, long operationCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        deviceDbManager.updateSequenceNumber(deviceItem.getMeshDevice(), -1);
                        tv_status.setText("Update failed tap hert to retry");
                        tv_status.setTextColor(ContextCompat.getColor(ChangePirTimerStopTimeActivity.this, R.color.pale_red));
                        btn_read.setEnabled(true);
                        btn_sync.setEnabled(true);

                    }
                });
                Logger.e(TAG, "Failed");
            }

            @Override
            public void onOperationFailed(WiSeMeshDevice meshDevice, WiSeMeshError errorInfo, long operationCode) {
                // Failures that carry error info reuse the result-based handler with null; that
                // handler never reads the result.
                onOperationFailed(meshDevice, (WiSeAdvancedOperationResult) null, operationCode);
            }

            @Override
            public void onOperationSuccess(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult[] statusScanResults) {

            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice device, long rand, int connId) {
                return new byte[0];
            }
        };

        // status stays 0 for a device that cannot be operated, but the second instanceof check
        // keeps the screen out of its busy state in that case.
        int status = 0;
        // The sequence number is raised before the call, even when the device cannot be operated
        // or the call returns non-zero.
        long seq = deviceItem.getMeshDevice().getSequenceNumber() + 1;
        deviceItem.getMeshDevice().setSequenceNumber(seq);
        if (deviceItem.getMeshDevice() instanceof WiSeMeshOperatableDevice)
            status = ((WiSeMeshOperatableDevice) deviceItem.getMeshDevice()).setPirOffTime(this, offTime, advancedCallback);

        // Only an accepted request (status 0) records the operation, shows progress and disables
        // both buttons until a callback re-enables them; any other status leaves the screen as it
        // was.
        if (status == 0 && deviceItem.getMeshDevice() instanceof WiSeMeshOperatableDevice) {
            operation = WiSeDeviceOperationTypes.WISE_MESH_SET_PIR_TURN_OFF_TIME;
            tv_status.setText("Updating time....");
            tv_status.setTextColor(ContextCompat.getColor(ChangePirTimerStopTimeActivity.this, R.color.text_gray_nav));
            btn_read.setEnabled(false);
            btn_sync.setEnabled(false);
        }

    }


    /**
     * Reads the off time from the device. On success the reported value becomes currentTime, is
     * shown, and moves the bar, whose listener updates the minutes label. A value above 35 is
     * clamped by the bar while currentTime keeps it; a 0 is pushed to 1 while currentTime stays 0.
     * In both cases a sync of the bar's value is then not refused.
     */
    private void readPirOffTime() {
        WiSeAdvancedOperationCallback advancedCallback = new WiSeAdvancedOperationCallback() {
            @Override
            public void onOperationSuccess(WiSeMeshDevice meshDevice, final WiSeAdvancedOperationResult statusScanResult, long operationCode) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        deviceDbManager.updateSequenceNumber(deviceItem.getMeshDevice(), -1);
                        currentTime = statusScanResult.getPirOffTime();
                        tv_currentTime.setText("" + statusScanResult.getPirOffTime());
                        sb_time.setProgress(statusScanResult.getPirOffTime());
                        tv_status.setText("Reading success");
                        tv_status.setTextColor(ContextCompat.getColor(ChangePirTimerStopTimeActivity.this, R.color.grid_green_dark));

                        btn_read.setEnabled(true);
                        btn_sync.setEnabled(true);
                    }
                });
                Logger.e(TAG, "readPirOffTime " + statusScanResult.getPirOffTime());
            }

            @Override
            public void onOperationFailed(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult statusScanResult, long operationCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        deviceDbManager.updateSequenceNumber(deviceItem.getMeshDevice(), -1);
                        // Unlike a successful read, a failure leaves currentTime and the bar
                        // untouched.
                        tv_status.setText("Reading failed tap here to retry");
                        tv_status.setTextColor(ContextCompat.getColor(ChangePirTimerStopTimeActivity.this, R.color.pale_red));
                        btn_read.setEnabled(true);
                        btn_sync.setEnabled(true);

                    }
                });

                Logger.e(TAG, "Failed");
            }

            @Override
            public void onOperationFailed(WiSeMeshDevice meshDevice, WiSeMeshError errorInfo, long operationCode) {
                onOperationFailed(meshDevice, (WiSeAdvancedOperationResult) null, operationCode);
            }

            @Override
            public void onOperationSuccess(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult[] statusScanResults) {

            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice device, long rand, int connId) {
                return new byte[0];
            }
        };

        // Same order as in changePirStopTime: raise the sequence number, make the call, and enter
        // the busy state only for status 0.
        int status = 0;
        long seq = deviceItem.getMeshDevice().getSequenceNumber() + 1;
        deviceItem.getMeshDevice().setSequenceNumber(seq);
        if (deviceItem.getMeshDevice() instanceof WiSeMeshOperatableDevice)
            status = ((WiSeMeshOperatableDevice) deviceItem.getMeshDevice()).readPirOffTime(this, advancedCallback);

        if (status == 0 && deviceItem.getMeshDevice() instanceof WiSeMeshOperatableDevice) {
            // Recorded so that a tap on the status text retries the read.
            operation = WiSeDeviceOperationTypes.WISE_MESH_GET_PIR_TURN_OFF_TIME;
            tv_status.setText("Reading time from device....");
            tv_status.setTextColor(ContextCompat.getColor(ChangePirTimerStopTimeActivity.this, R.color.text_gray_nav));
            btn_read.setEnabled(false);
            btn_sync.setEnabled(false);
        }

    }
}
