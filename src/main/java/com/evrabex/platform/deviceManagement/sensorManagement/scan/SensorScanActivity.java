/*
 * Shows the sensors stored for the current sub-organization and keeps each row up to date from
 * three live sources: Bluetooth sensor scans, thermometer scans, and broadcasts that carry trigger
 * data relayed from a remote source. Every path writes into the one model list behind the list
 * adapter and then notifies the adapter. onCreate loads that list from the device database, and
 * onResume reads the preferences, registers the remote-trigger receiver and starts scanning when
 * the Bluetooth conditions hold. While scanning, a timer may push the whole list to the cloud at a
 * fixed interval. Scanning and the timer stop from the menu or in onDestroy.
 */
package com.evrabex.platform.deviceManagement.sensorManagement.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.sensor.CloudSensorManagement;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.settingsManagement.SettingsActivity;
import com.evrabex.platform.utility.Base64Utility;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.WiSeConnectUtils;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.scan.thermometer.ThermometerScanCallBack;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.sensors.WiSeSensorScanCallBack;
import com.evrabex.wiseconnect.sensors.WiSeSensorScanInterface;
import com.evrabex.wiseconnect.sensors.WiSeSensorScanResult;
import com.evrabex.wiseconnect.utility.AesUtility;
import com.evrabex.wiseconnect.utility.WiSeDeviceType;
import com.evrabex.wiseconnect.utility.WiSeUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class SensorScanActivity extends BaseActivity {
    private static final String TAG = "SensorScanActivityWorking";

    WiSeSensorScanInterface mScanner;
    WiSeSharePreferences mPref;
    ListView lv_scanresult;
    TextView tv_emptySensor;

    /**
     * Shared row store read by the adapter, the scan callbacks, both receivers and the upload
     * timer; each row's index matches its position in the list view.
     */
    ArrayList<SensorScanResultModel> mSensorScanResultModel = new ArrayList<>();

    Context mContext;

    SensorListViewAdapter adapter;
    /**
     * Devices loaded from the database in getAllSensor; this list is handed to the scanner, and
     * its size decides whether the scan menu items appear.
     */
    ArrayList<WiSeMeshDevice> sensorList;
    boolean isScanning;
    CloudSensorManagement sensorManagement;
    TimerTask task;
    Timer timer;

    boolean isRemoteScanningEnabled, updateViaRemote;
    /**
     * Read from the "bridge_info" preference; the value 1 allows scanning whenever Bluetooth is
     * on, and any other value also needs remote scanning enabled.
     */
    int isBridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_sensor_details);
        mSensorScanResultModel.clear();
        mContext = this;

        setToolBar();

        mPref = new WiSeSharePreferences(mContext);
        mScanner = WiSeConnect.getSensorScanService(this);

        lv_scanresult = findViewById(R.id.sensor_data);

        // The adapter must exist before getAllSensor runs, because that method calls
        // adapter.notifyDataSetChanged at its end.
        adapter = new SensorListViewAdapter(mContext, mSensorScanResultModel);
        lv_scanresult.setAdapter(adapter);

        tv_emptySensor = findViewById(R.id.tv_no_sensors);

        // Fills mSensorScanResultModel with one row per stored sensor, in cursor order, and
        // returns the matching devices for the scanner.
        sensorList = getAllSensor();
        tv_emptySensor.setVisibility(View.GONE);

        // Rebinds the views and builds a new adapter over the same model list, so the rows loaded
        // above stay visible.
        initObjects();

        // Stays registered for the whole activity lifetime and is unregistered only in onDestroy,
        // unlike the trigger receiver, which follows onResume and onPause.
        WiSeUtility.registerReceiver(this, receiver, new IntentFilter("SensorUpdates"));
    }

    /**
     * Method to Set Up the tool bar
     */
    private void setToolBar() {

        setUpToolBar(getString(R.string.sensor_scan));
        Toolbar toolbar = getToolBar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Decides only whether the remote-trigger receiver is registered. Unregistering a receiver
        // that was never registered throws, and the catch below absorbs that case.
        boolean updateViaRemote = mPref.getBooleanPrefValue("update_sensor_data_via_remote");
        isBridge = mPref.getIntegerPrefValue("bridge_info");
        isRemoteScanningEnabled = mPref.getBooleanPrefValue("scan_sensor_data_in_remote");

        try {
            if (updateViaRemote) {
                WiSeUtility.registerReceiver(this, sensorTriggerReceiver, new IntentFilter("SensorTrigger"));
            } else unregisterReceiver(sensorTriggerReceiver);
        } catch (Exception e) {
            Logger.e(TAG, e.getLocalizedMessage());
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // With no stored sensors, the content view is replaced by the loading layout with a "no
        // sensors" message. The toolbar is set up again because the new layout holds its own
        // toolbar view.
        if (sensorList != null && sensorList.size() > 0 && this != null) {
            // Scans when Bluetooth is on and either this phone is a bridge (isBridge == 1) or
            // remote scanning is enabled; && binds tighter than ||, so both branches require
            // Bluetooth.
            if (isBridge == 1 && isBluetoothEnabled() || isBridge != 1 && isRemoteScanningEnabled && isBluetoothEnabled())
                startScan();
        } else {
            setContentView(R.layout.activity_loading);
            TextView tv = findViewById(R.id.tv_main);
            if (null != tv) {
                tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.nothing_to_display, 0, 0);
                tv.setText(getString(R.string.error_msg_noSensors));
                setToolBar();
            }

        }
        // Rebuilds the menu so scan/stop visibility reflects the preferences and scan state just
        // read.
        supportInvalidateOptionsMenu();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The trigger receiver only listens while the activity is in the foreground; the catch
            // covers the case where onResume never registered it.
            unregisterReceiver(sensorTriggerReceiver);
        } catch (Exception e) {
            Logger.e(TAG, e.getLocalizedMessage());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops both scanners and cancels the upload timer before the activity is torn down.
        stopScan();
        try {
            // The empty catch ignores the exception thrown if the receiver is already
            // unregistered.
            unregisterReceiver(receiver);
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    /**
     * Starts the sensor scan over sensorList and a thermometer scan at the same time, then flips
     * isScanning so the menu shows Stop instead of Scan.
     */
    private void startScan() {
        if (mScanner == null)
            mScanner = WiSeConnect.getSensorScanService(this);

        if (mScanner != null) {
            mScanner.startSensorScan(sensorList, sensorCallBack);

            WiSeConnect.getThermometerService(this).startScan(thermometerScanCallBack);

            isScanning = true;
            invalidateOptionsMenu();
            boolean sendDataToServer = mPref.getBooleanPrefValue("send_sensor_data_to_server");

            // The periodic upload runs only on a bridge with uploading enabled and at least one
            // row to send.
            if (isBridge == 1 && sendDataToServer && mSensorScanResultModel.size() > 0) {
                if (sendDataToServer)
                    startTimer();
            }
        }
    }

    private void startTimer() {
        // Interval in seconds. For example, 30 gives a first upload after 30000 ms and then one
        // every 30000 ms. A stored value of zero or less makes scheduleAtFixedRate throw
        // IllegalArgumentException.
        int time = mPref.getIntegerPrefValue("send_sensor_data_to_server_time_interval");

        // Cancels any earlier timer so that repeated startScan calls leave at most one upload
        // schedule running.
        stopTimer();

        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {

                // Runs on the Timer's background thread and reads mSensorScanResultModel while the
                // UI thread may be changing it.
                updateSensorDataToServer();

            }
        };

        timer.scheduleAtFixedRate(task, time * 1000, time * 1000);
    }

    private void stopTimer() {
        if (task != null) {
            task.cancel();
        }

        if (timer != null) {
            timer.cancel();
        }

        // Nulling both fields lets the next stopTimer call skip cancelling and lets startTimer
        // create fresh instances; a cancelled Timer cannot be rescheduled.
        timer = null;
        task = null;
    }

    private void stopScan() {
        // The same callback instances passed to the start calls are passed here so the services
        // can match and remove them.
        mScanner.stopSensorScan(sensorCallBack);

        WiSeConnect.getThermometerService(this).stopScan(thermometerScanCallBack);

        isScanning = false;
        invalidateOptionsMenu();
        stopTimer();
    }

    /**
     * Re-reads the preferences and views and creates a new adapter over the existing
     * mSensorScanResultModel, leaving the already-loaded rows intact.
     */
    private void initObjects() {
        mPref = new WiSeSharePreferences(mContext);
        mContext = this;

        lv_scanresult = findViewById(R.id.sensor_data);

        adapter = new SensorListViewAdapter(mContext, mSensorScanResultModel);
        lv_scanresult.setAdapter(adapter);

        tv_emptySensor = findViewById(R.id.tv_no_sensors);
        tv_emptySensor.setVisibility(View.GONE);

    }

    /**
     * Handles phone-side sensor advertisements; the work is posted to the UI thread because it
     * changes the adapter's data.
     */
    WiSeSensorScanCallBack sensorCallBack = new WiSeSensorScanCallBack() {

        @Override
        public void onScanResult(final WiSeSensorScanResult result) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    byte[] scanRecord = result.getScanRecord();
                    int tempCount = 5;
                    // Needs at least 31 bytes, since 26 bytes are copied starting at offset 5;
                    // shorter or missing records are dropped.
                    if (scanRecord == null || scanRecord.length < tempCount + 26) {
                        return;
                    }

                    // Finds the row whose stored sensor has the same device id; -1 means no match,
                    // and updateSensorListView then does nothing.
                    int position = getItemIndexByShortId(result);

                    byte[] triggerData = new byte[26];

                    // Copies scanRecord[5..30] into triggerData; for a 31-byte record this is
                    // exactly its last 26 bytes.
                    for (int i = 0; i <= 25; i++) {
                        triggerData[i] = scanRecord[tempCount];

                        tempCount++;
                    }

                    // Stores the trigger bytes as Base64, together with the status the sensor
                    // reports, and tags the row as updated by the phone.
                    updateSensorListView(position, Base64Utility.encodeToBase64(triggerData), result.getSensor().getStatus(), result, "Via phone");

                }
            });
        }

        @Override
        public void onBatchScanResults(List<WiSeSensorScanResult> results) {

        }

        @Override
        public void onScanFailed(int errorCode) {
        }

        @Override
        public void onScanStopped(WiSeMeshDevice wiSeMeshDevice) {

        }

        @Override
        public void onScanStopped() {

        }
    };

    /**
     * Linear search that returns the first row whose stored scan result holds a sensor with the
     * same device id as the incoming result, or -1 when nothing matches or the result or its
     * sensor is null.
     */
    private int getItemIndexByShortId(WiSeSensorScanResult result) {
        if (result != null && result.getSensor() != null) {

            for (int i = 0; i < mSensorScanResultModel.size(); i++) {
                SensorScanResultModel tempSensorScanResultModel = mSensorScanResultModel.get(i);

                if (tempSensorScanResultModel != null && tempSensorScanResultModel.getSensorResult() != null) {
                    if (tempSensorScanResultModel.getSensorResult().getSensor() != null) {
                        if (tempSensorScanResultModel.getSensorResult().getSensor().getDeviceId() == result.getSensor().getDeviceId()) {
                            return i;
                        }
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sensor_scan, menu);

        // Uses the same bridge and remote-scanning rule as onResume but without the Bluetooth
        // check. Scan and Stop are both hidden when the rule fails or no sensors are stored.
        if (isBridge == 1 && sensorList.size() > 0 || isBridge != 1 && isRemoteScanningEnabled && sensorList.size() > 0) {
            if (!isScanning) {
                menu.findItem(R.id.menu_stop).setVisible(false);
                menu.findItem(R.id.menu_scan).setVisible(true);
            } else {
                menu.findItem(R.id.menu_stop).setVisible(true);
                menu.findItem(R.id.menu_scan).setVisible(false);
            }
        } else {
            menu.findItem(R.id.menu_stop).setVisible(false);
            menu.findItem(R.id.menu_scan).setVisible(false);
        }

        // Users who skipped login cannot open settings from this screen.
        if (mPref.getBooleanPrefValue("is_skipped_log_in")) {
            menu.findItem(R.id.menu_settings).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_scan:
                // Scanning restarts only when Bluetooth is on; otherwise the tap does nothing.
                if (isBluetoothEnabled())
                    startScan();
                break;
            case R.id.menu_settings:
                goToSettingsPage();
                break;
            case R.id.menu_stop:
                stopScan();
                break;
        }

        return true;
    }

    private void goToSettingsPage() {
        Intent intent = new Intent(mContext, SettingsActivity.class);
        startActivity(intent);
    }

    /**
     * Rebuilds the row list from the database. Rows are cleared first, so calling this again does
     * not duplicate sensors. It returns a new device list in the same order as the rows.
     */
    public ArrayList<WiSeMeshDevice> getAllSensor() {
        mSensorScanResultModel.clear();
        WiSeDeviceDbManager mDB = new WiSeDeviceDbManager(this);

        ArrayList<WiSeMeshDevice> sensorList = new ArrayList<>();

        // Only sensors belonging to the sub-organization stored in preferences are loaded.
        long subOrganizationId = mPref.getLongPrefValue("sub_org");

        Cursor curs = mDB.getAllSensorsFromDb(subOrganizationId);

        if (curs != null && curs.getCount() > 0) {

            curs.moveToFirst();

            do {
                String sensorLongId = curs.getString(curs.getColumnIndex("device_long_id"));

                String dName = curs.getString(curs.getColumnIndex("device_name"));

                String uuid = curs.getString(curs.getColumnIndex("device_uuid"));

                // Several column reads in this loop discard their values; removing them does not
                // change what is built.
                curs.getString(curs.getColumnIndex("device_mac_id"));

                int dTypeId = curs.getInt(curs.getColumnIndex("device_type"));

                curs.getInt(curs.getColumnIndex("device_intensity"));

                curs.getInt(curs.getColumnIndex("warm"));

                int status = curs.getInt(curs.getColumnIndex("device_power"));

                int deviceShortId = curs.getInt(curs.getColumnIndex("device_short_id"));

                curs.getInt(curs.getColumnIndex("isConnectable"));

                curs.getInt(curs.getColumnIndex("enableBeacon"));

                curs.getInt(curs.getColumnIndex("device_feedback"));

                long sequanceNo = curs.getLong(curs.getColumnIndex("device_op_seq_id"));

                String fw = curs.getString(curs.getColumnIndex("device_fw"));

                String sw = curs.getString(curs.getColumnIndex("device_sw"));

                String hw = curs.getString(curs.getColumnIndex("device_hw"));

                // Pairing signature and network key are stored as Base64 strings and decoded back
                // to bytes here.
                byte[] signature = Base64Utility.decodeFromBase64(curs.getString(curs.getColumnIndex("device_pair_info")));
                String bas64NetworkKey = curs.getString(curs.getColumnIndex("device_network_key"));
                long networkID = curs.getLong(curs.getColumnIndex("device_network_id"));

                byte[] netWorkKey = Base64Utility.decodeFromBase64(bas64NetworkKey);

                // Creates the device class matching the stored type id. The casts below assume
                // every row from getAllSensorsFromDb is a WiSeMeshSensor type; any other type
                // would throw ClassCastException.
                WiSeMeshDevice mDevice = WiSeDeviceType.getWiSeDevice(dTypeId);
                mDevice.setSignature(signature);
                mDevice.setDeviceId(deviceShortId);
                mDevice.setSequenceNumber(sequanceNo);
                mDevice.setDeviceName(dName);
                mDevice.setDeviceUUID(uuid);
                mDevice.setDeviceFirmwareVersion(fw);
                mDevice.setDeviceHardwareVersion(hw);
                mDevice.setDeviceSoftwareVersion(sw);
                mDevice.setStatus(status);
                mDevice.setDeviceTypeId(dTypeId);
                // Network info combines the stored network id and key with the app's own source
                // id. onRemoteSensorTrigger later uses this key to decrypt remote trigger data.
                WiseNetworkInfo networkInfo = new WiseNetworkInfo(networkID, netWorkKey, WiSeConnectUtils.getInstance(mContext).getSourceId());
                mDevice.setNetworkInfo(networkInfo);

                // Wraps the device in a scan result so that it fills a row before any live
                // advertisement arrives.
                WiSeSensorScanResult result = new WiSeSensorScanResult((WiSeMeshSensor) mDevice, null, null, null, -1, -1L);

                SensorScanResultModel sensorScanResultModel = new SensorScanResultModel();
                sensorScanResultModel.add(result);
                sensorScanResultModel.setStatus(status);
                sensorScanResultModel.setType(dTypeId);
                // The long id is the key used by both broadcast receivers to find this row.
                sensorScanResultModel.setDeviceLongId(sensorLongId);


                mSensorScanResultModel.add(sensorScanResultModel);

                sensorList.add((WiSeMeshSensor) mDevice);
            } while (curs.moveToNext());
        }

        curs.close();

        // The adapter was built in onCreate before this call, so the view redraws with the freshly
        // loaded rows.
        adapter.notifyDataSetChanged();

        return sensorList;
    }

    private void updateSensorDataToServer() {
        // A new CloudSensorManagement is created for each upload and sent the whole row list, not
        // only the rows that changed.
        sensorManagement = new CloudSensorManagement(mContext);
        sensorManagement.updateSensorTriggerData(mSensorScanResultModel);

        Logger.e(TAG, "updateSensorDataToServer");
    }

    ThermometerScanCallBack thermometerScanCallBack = new ThermometerScanCallBack() {
        @Override
        public void onScanResult(final WiSeSensorScanResult result) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    String data = "SENSOR TRIGGER DATA : >>>";
                    // Builds a debug string with each record byte as two uppercase hex digits
                    // followed by " | ", for example 0x25 becomes "25 | ".
                    if (result != null && result.getScanRecord() != null)
                        for (byte byteChar : result.getScanRecord())
                            data = data + String.format("%02X", (byteChar & 0xFF)) + " | ";

                    Logger.v(TAG, data);

                    int index = -1;
                    SensorScanResultModel sensorScanResultModel = null;
                    // The length check guarantees index 7 exists before it is read.
                    if (result != null && result.getScanRecord() != null && result.getScanRecord().length > 7) {
                        // Byte 7 of the scan record identifies a thermometer
                        if (result.getScanRecord()[7] == 37) {
                            // Only one thermometer row is kept: the first row whose stored record
                            // also has 37 at byte 7 is reused.
                            for (int i = 0; mSensorScanResultModel != null && i < mSensorScanResultModel.size(); i++) {
                                SensorScanResultModel tempSensorScanResultModel = mSensorScanResultModel.get(i);
                                if (tempSensorScanResultModel != null && tempSensorScanResultModel.getSensorResult() != null) {
                                    if (tempSensorScanResultModel.getSensorResult().getScanRecord() != null && tempSensorScanResultModel.getSensorResult().getScanRecord().length > 7 && tempSensorScanResultModel.getSensorResult().getScanRecord()[7] == 37) {
                                        index = i;
                                        sensorScanResultModel = tempSensorScanResultModel;
                                        break;
                                    }
                                }
                            }

                            // A matching row gets the new scan data and result. Without a match a
                            // new row is appended, so thermometers get a row even though none come
                            // from the database.
                            if (index != -1) {
                                sensorScanResultModel.setTriggerData(Base64Utility.encodeToBase64(result.getScanData()));
                                sensorScanResultModel.add(result);
                                sensorScanResultModel.setUpdatedVia("Via Phone");
                                mSensorScanResultModel.set(index, sensorScanResultModel);
                            } else {
                                sensorScanResultModel = new SensorScanResultModel();
                                sensorScanResultModel.add(result);
                                sensorScanResultModel.setTriggerData(Base64Utility.encodeToBase64(result.getScanData()));
                                sensorScanResultModel.setUpdatedVia("Via Phone");
                                mSensorScanResultModel.add(sensorScanResultModel);
                            }

                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }

        @Override
        public void onBatchScanResults(List<WiSeSensorScanResult> results) {

        }

        @Override
        public void onScanFailed(int errorCode) {

        }

        @Override
        public void onScanStopped(long timestamp) {

        }

        @Override
        public void onScanStopped() {

        }
    };

    /**
     * Handles "SensorUpdates" broadcasts carrying status, Base64 trigger data ("appData") and the
     * sensor's long id.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("SensorUpdates")) {
                int status = intent.getIntExtra("status", -1);

                String triggerData = intent.getStringExtra("appData");

                String deviceLongId = intent.getStringExtra("sensorLongId");

                SensorScanResultModel sensorScanResultModel = new SensorScanResultModel();

                sensorScanResultModel.getSensorResult().setScanData(Base64Utility.decodeFromBase64(triggerData));
                sensorScanResultModel.setTriggerData(triggerData);
                sensorScanResultModel.setDeviceLongId(deviceLongId);
                sensorScanResultModel.setStatus(status);

                int index = -1;
                // Rows are matched by long id with null-safe string equality; broadcasts for
                // unknown sensors change nothing.
                for (int i = 0; i < mSensorScanResultModel.size(); i++) {
                    SensorScanResultModel tempSensorScanResultModel = mSensorScanResultModel.get(i);

                    if (tempSensorScanResultModel != null && tempSensorScanResultModel.getDeviceLongId() != null && tempSensorScanResultModel.getDeviceLongId().equals(deviceLongId)) {
                        index = i;
                        break;
                    }
                }

                if (index != -1) {
                    SensorScanResultModel tempSensorScanResultModel = mSensorScanResultModel.get(index);

                    // Only trigger data, status and source are replaced; the row's stored scan
                    // result is left as it was.
                    tempSensorScanResultModel.setTriggerData(triggerData);
                    tempSensorScanResultModel.setStatus(status);
                    tempSensorScanResultModel.setUpdatedVia("Via Remote");

                    mSensorScanResultModel.set(index, tempSensorScanResultModel);

                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Registered only while remote updates are enabled and the activity is resumed; it passes each
     * "SensorTrigger" broadcast's data, long id and time to onRemoteSensorTrigger.
     */
    BroadcastReceiver sensorTriggerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("SensorTrigger")) {
                String triggerData = intent.getStringExtra("triggerData");
                long sensorLongId = intent.getLongExtra("sensorLongId", -1);
                intent.getStringExtra("uuid");
                String time = intent.getStringExtra("time");

                onRemoteSensorTrigger(triggerData, sensorLongId, time);
            }
        }
    };

    /**
     * Decodes remote trigger data and attaches it to the matching row. Payloads under 8 bytes are
     * ignored, and any exception is only logged.
     */
    private void onRemoteSensorTrigger(String triggerData, long sensorLongId, String time) {

        try {
            byte[] triggerDataFromServer = Base64Utility.decodeFromBase64(triggerData);
            byte[] data = new byte[16];

            if (triggerDataFromServer != null && triggerDataFromServer.length >= 8) {
                int tempCount = 0;

                // Only a 16-byte payload is copied into data for decryption; an 8-byte one is used
                // as it is further down.
                if (triggerDataFromServer != null && triggerDataFromServer.length == 16) {

                    for (int i = 0; i <= 15; i++) {
                        data[i] = triggerDataFromServer[tempCount];

                        tempCount++;
                    }
                }

                // The row is found by its long id, compared as a string.
                int position = getItemIndexByLongId(String.valueOf(sensorLongId));

                WiSeSensorScanResult result = new WiSeSensorScanResult();
                result.setTimestampNanos(System.currentTimeMillis());

                // Every row with this long id supplies its sensor to the result, so with duplicate
                // ids the last matching row wins.
                for (SensorScanResultModel sensorModel : mSensorScanResultModel) {
                    if (String.valueOf(sensorLongId).equals(sensorModel.getDeviceLongId())) {
                        WiSeMeshDevice sensor = sensorModel.getSensorResult().getSensor();
                        result.setSensor(sensor);

                        if (triggerDataFromServer.length == 16) {
                            // A 16-byte payload is decrypted with the sensor's network key, and
                            // bytes 8..15 of the decrypted block become the scan data. For
                            // example, decrypted bytes d0..d15 give d8..d15.
                            AesUtility util = new AesUtility(sensor.getNetworkInfo().getNetworkKey());
                            byte[] decryptData = util.decrypt(data);
                            tempCount = 8;

                            byte[] sensorTriggerData = new byte[8];
                            for (int i = 0; i < 8; i++) {
                                sensorTriggerData[i] = decryptData[tempCount];

                                tempCount++;
                            }

                            result.setScanData(sensorTriggerData);
                        } else if (triggerDataFromServer.length == 8) {
                            result.setScanData(triggerDataFromServer);
                        } else {
                            Logger.w(TAG, "Sensor trigger data from server is invalid (length)");
                        }
                    }
                }

                // The row keeps the original Base64 string, not the decrypted bytes, and its
                // status is set to -1.
                updateSensorListView(position, triggerData, -1, result, "Via Remote");
            }
        } catch (Exception e) {
            Logger.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Returns the first row with a sensor whose long id equals the argument, or -1. A row that has
     * a sensor but a null long id would throw in the comparison.
     */
    private int getItemIndexByLongId(String sensorLongId) {
        int index = -1;

        for (int i = 0; i < mSensorScanResultModel.size(); i++) {
            SensorScanResultModel tempSensorScanResultModel = mSensorScanResultModel.get(i);

            if (tempSensorScanResultModel != null && tempSensorScanResultModel.getSensorResult() != null) {
                if (tempSensorScanResultModel.getSensorResult().getSensor() != null) {
                    if (tempSensorScanResultModel.getDeviceLongId().equals(sensorLongId)) {
                        index = i;
                        return index;
                    }
                }
            }
        }
        return index;
    }

    /**
     * Shared by the phone-scan and remote paths. For a valid index it overwrites the row's trigger
     * data, status, latest result and source label, then redraws; for -1 it does nothing.
     */
    private void updateSensorListView(final int position, final String triggerData, final int status, final WiSeSensorScanResult result, final String updateVia) {
        if (position != -1) {
            SensorScanResultModel tempSensorScanResultModel = mSensorScanResultModel.get(position);
            tempSensorScanResultModel.setTriggerData(triggerData);
            tempSensorScanResultModel.setStatus(status);
            tempSensorScanResultModel.add(result);
            tempSensorScanResultModel.setUpdatedVia(updateVia);

            mSensorScanResultModel.set(position, tempSensorScanResultModel);

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Treats timestamp as Unix seconds, formats it in the device's time zone to whole seconds,
     * then parses the text back. The result is timestamp*1000 in milliseconds, or -1 if formatting
     * or parsing throws.
     */
    public long getDateCurrentTimeZone(long timestamp) {
        long dateMillis = -1;
        try {
            Calendar cal = Calendar.getInstance();
            TimeZone tz = cal.getTimeZone();

            Log.d("Time zone: ", tz.getDisplayName());

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(tz);

            // to convert Date to String, use format method of SimpleDateFormat class.
            String strDate = sdf.format(new Date(timestamp * 1000));
            Log.e("Date", strDate);
            String formattedDate = sdf.format(cal.getTime());
            Log.e("currentDate", formattedDate);
            // Parsing uses the same formatter and zone, so the round trip only drops sub-second
            // precision; around daylight-saving changes, an ambiguous local time may resolve to a
            // different instant.
            java.util.Date date = sdf.parse(strDate);
            dateMillis = date.getTime();
        } catch (Exception e) {
        }

        return dateMillis;
    }
}
