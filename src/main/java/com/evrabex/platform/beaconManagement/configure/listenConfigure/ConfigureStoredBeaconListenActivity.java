/*
 * Shows a stored library beacon as a listened beacon on one mesh device, and lets the user
 * configure it, enable or disable it, or delete it. onCreate reads the device and beacon cloud ids
 * from the intent, rebuilds the device from its local database row and loads the library item; if
 * either is missing, the screen closes. onResume reads the stored action for the pair and fills
 * the read-only fields. Each button builds a WiSeMeshBeacon from the field text, packs it into a
 * ConfigureBeaconDataTransferObjects and passes it to a fresh ConfigureBeaconInteractor. The
 * interactor reports back through the ConfigureBeaconView callbacks, which dismiss the loader and
 * relabel the buttons on the UI thread.
 */
package com.evrabex.platform.beaconManagement.configure.listenConfigure;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.evrabex.platform.R;
import com.evrabex.platform.beaconManagement.BeaconBaseActivity;
import com.evrabex.platform.beaconManagement.ConfigureBeaconInteractor;
import com.evrabex.platform.beaconManagement.ConfigureBeaconView;
import com.evrabex.platform.beaconManagement.beaconLibrary.model.BeaconLibraryItem;
import com.evrabex.platform.beaconManagement.databaseManagement.BeaconDbManager;
import com.evrabex.platform.beaconManagement.model.ConfigureBeaconDataTransferObjects;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.offlineSupport.OfflineActionListener;
import com.evrabex.platform.utility.Base64Utility;
import com.evrabex.platform.utility.GeneralAlert;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.WiSeConnectUtils;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.beacon.WiSeBeaconData;
import com.evrabex.wiseconnect.beacon.WiSeMeshBeacon;
import com.evrabex.wiseconnect.devices.WiSeMeshRGB;
import com.evrabex.wiseconnect.devices.WiSeMeshT5Tube;
import com.evrabex.wiseconnect.devices.WiseMeshTwoToneBulb;
import com.evrabex.wiseconnect.sensors.WiSeMeshMultiSensor;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.WiSeDeviceType;

/**
 * The buttons and edit texts used throughout (btn_configure, btn_enable, btn_delete,
 * et_configureBeacon*) are inherited from BeaconBaseActivity; this class listens to their clicks
 * and receives the interactor's results.
 */
public class ConfigureStoredBeaconListenActivity extends BeaconBaseActivity implements View.OnClickListener,ConfigureBeaconView {

    String TAG = "Listen StoredBeacon";

    /**
     * Both ids come from intent extras and stay -1 when an extra is absent, which onCreate treats
     * as "not supplied".
     */
    long deviceCloudId;
    long beaconCloudId;
    String beaconName;
    WiSeDevice mHomeDeviceDataItem;
    WiSeMeshDevice mWiSeMeshDevice;
    BeaconDbManager db;
    CoordinatorLayout mCoordinatorLayout;
    Context mContext;
    /**
     * Holds -1 until onResume loads a stored value; an Enable-button click overwrites it with the
     * requested state (1 or 0).
     */
    int action = -1;

    BeaconLibraryItem beaconLibraryItem;

    /**
     * Hex text shown in the fields, refreshed from the library item on every resume.
     */
    String mMajor, mMinor, mUuid ,mPrefix;

    /**
     * Replaced by a new instance on every configure, enable or delete request.
     */
    ConfigureBeaconInteractor interactor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or the coordinator layout would be null.
        setContentView(R.layout.activity_configure_beacon);
        mContext = this;
        mCoordinatorLayout = findViewById(R.id.cordinateLayout);
        db = new BeaconDbManager(getApplicationContext());
        Toolbar toolbar = setUpToolBar("Listen Stored Beacon");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        deviceCloudId = getIntent().getLongExtra("deviceCloudId", -1);
        beaconCloudId = getIntent().getLongExtra("beaconCloudId",-1);
        beaconName = getIntent().getStringExtra("name");
        // The subtitle is set only when the database knows a name for this device id.
        String deviceName = new BeaconDbManager(mContext).getDeviceName(deviceCloudId);
        if(deviceName != null){
            toolbar.setSubtitle(deviceName);
        }
        // Lookups run only for real ids; a -1 id leaves the matching field null, which the check
        // below catches.
        if(deviceCloudId != -1) mHomeDeviceDataItem = getDevice(deviceCloudId);
        if(beaconCloudId != -1) beaconLibraryItem = getBeaconLibraryItem(beaconCloudId);

        // Both the device and the library item are required by everything that follows; return
        // stops onCreate so no later step touches null data.
        if(mHomeDeviceDataItem == null || beaconLibraryItem == null){
            GeneralAlert.showSnackBarAlert(mCoordinatorLayout,"Data are null",getResources().getColor(R.color.black));
            finish();
            return;
        }

        if(mHomeDeviceDataItem.getMeshDevice() != null){
            mWiSeMeshDevice = mHomeDeviceDataItem.getMeshDevice();
        }else {
            finish();
        }
        // The base widgets are set up before any of them are shown, hidden or filled below.
        initializeUi();
        intializes();
        // The radio-button row of the shared layout is hidden on this screen.
        linearLayout_radioButton.setVisibility(View.GONE);
        // Delete is offered only when the database returns at least one row for this beacon and
        // device pair; a null cursor counts as no row, and the cursor is closed in both cases.
        Cursor curs = db.getBeaconInfoForDeleteListenedBeacon(beaconCloudId,deviceCloudId);

        if(curs != null && curs.getCount() >0) {
            btn_delete.setVisibility(View.VISIBLE);
        }else {
            btn_delete.setVisibility(View.GONE);
        }
        if(curs != null) curs.close();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base call runs first and the beacon-data menu item is then hidden; returning true
        // keeps the menu displayed.
        super.onCreateOptionsMenu(menu);
        menu_beacon_data.setVisible(false);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The state is re-read on every resume so that the button labels match the database after
        // returning to this screen.
        action = getAction(beaconCloudId);
        setUpUi();
    }


    public void initializeUi(){
        super.intializes();
        // Enable stays off until configuration succeeds. The tx/interval row and the last-prefix
        // field are hidden because getBeaconFromUI uses fixed interval and tx values.
        btn_enable.setEnabled(false);
        linearLayoutTxAndIntrvl.setVisibility(View.GONE);
        et_configureBeaconLastPrefix.setVisibility(View.GONE);
    }

    private void setUpUi(){

        // %04X gives at least four zero-padded uppercase hex digits, e.g. major 10 becomes "000A"
        // and 4660 becomes "1234"; the field therefore holds the two-byte form that
        // hexStringToByteArray later converts back.
        mMajor = String.format("%04X", beaconLibraryItem.getMajor());
        mMinor = String.format("%04X", beaconLibraryItem.getMinor());
        mUuid = beaconLibraryItem.getBeaconUuid();
        mPrefix = beaconLibraryItem.getPrefix();

        et_configureBeaconUUID.setText(mUuid);
        et_configureBeaconMajor.setText(mMajor);
        et_configureBeaconMinor.setText(mMinor);
        et_configureBeaconPrefix.setText(mPrefix);

       // Setting the listeners on every resume replaces the previous ones, so a click never fires
       // twice.
       btn_configure.setOnClickListener(this);
        btn_enable.setOnClickListener(this);
        btn_delete.setOnClickListener(this);



       // The returned action is not used here; only the button and field states matter.
       setUiAccordingToAction(action);
    }

    @Override
    public void onClick(View v) {
        // The three checks are independent ifs, but each view has one id, so at most one branch
        // runs per click.
        int id = v.getId();

        if (id == R.id.btn_configure){
            // The mesh device's sequence number is advanced before every command this screen
            // sends.
            mWiSeMeshDevice.setSequenceNumber(mWiSeMeshDevice.getSequenceNumber()+1);
            WiSeMeshBeacon beacon = getBeaconFromUI();
            if(beacon != null && mWiSeMeshDevice != null) {
                ConfigureBeaconDataTransferObjects configureBeaconDataTransferObjects = new ConfigureBeaconDataTransferObjects();
                configureBeaconDataTransferObjects.setDeviceLongId(deviceCloudId);
                configureBeaconDataTransferObjects.setBeaconCloudId(beaconCloudId);
                configureBeaconDataTransferObjects.setHomeDeviceDataItemNew(mHomeDeviceDataItem);
                configureBeaconDataTransferObjects.setWiSeMeshDevice(mWiSeMeshDevice);
                // Status 1 marks this request as a configure.
                configureBeaconDataTransferObjects.setConfigure_enable_disable_status(1);
                getBeaconDataFromUI(configureBeaconDataTransferObjects);
                configureBeaconDataTransferObjects.setWiseMeshBeacon(beacon);
                configureBeaconDataTransferObjects.setBeaconName(beaconName);
                // The current button labels travel with the request so the interactor can tell a
                // first configure from a re-configure.
                getCurrentStatus(configureBeaconDataTransferObjects);

                // The activity acts as both the context and the callback view for the interactor.
                interactor = new ConfigureBeaconInteractor(this, this);
                interactor.configureStoredListenBeacon(configureBeaconDataTransferObjects);

            }else {
                GeneralAlert.showSnackBarAlert(this,mCoordinatorLayout,getResources().getString(R.string.something_went_wrong),getResources().getColor(R.color.black));
            }
        }

        if (id == R.id.btn_enable){

            mWiSeMeshDevice.setSequenceNumber(mWiSeMeshDevice.getSequenceNumber()+1);
            WiSeMeshBeacon beacon = getBeaconFromUI();
            if(beacon != null && mWiSeMeshDevice != null) {
                // The label decides the request: "Enable" (any case) sends action 1, any other
                // label sends 0. The button is disabled until a callback relabels it.
                if(btn_enable.getText().toString().toLowerCase().equalsIgnoreCase("enable")){
                    action = 1;
                }else {
                    action = 0;
                }
                btn_enable.setEnabled(false);
                ConfigureBeaconDataTransferObjects configureBeaconDataTransferObjects = new ConfigureBeaconDataTransferObjects();
                configureBeaconDataTransferObjects.setDeviceLongId(deviceCloudId);
                // The beacon cloud id here comes from the loaded library item, not from the intent
                // field.
                configureBeaconDataTransferObjects.setBeaconCloudId(beaconLibraryItem.getBeaconCloudId());
                configureBeaconDataTransferObjects.setHomeDeviceDataItemNew(mHomeDeviceDataItem);
                configureBeaconDataTransferObjects.setWiSeMeshDevice(mWiSeMeshDevice);
                configureBeaconDataTransferObjects.setConfigure_enable_disable_status(action);
                getBeaconDataFromUI(configureBeaconDataTransferObjects);
                configureBeaconDataTransferObjects.setWiseMeshBeacon(beacon);
                configureBeaconDataTransferObjects.setBeaconName(beaconName);
                getCurrentStatus(configureBeaconDataTransferObjects);

                interactor = new ConfigureBeaconInteractor(this, this);
                interactor.enableOrDisableStoredListenBeacon(configureBeaconDataTransferObjects);

            }else {
                GeneralAlert.showSnackBarAlert(this,mCoordinatorLayout,getResources().getString(R.string.something_went_wrong),getResources().getColor(R.color.black));
            }
        }

        // Delete first asks for confirmation; the beacon built now is handed to the dialog and
        // used only if the user confirms.
        if (id == R.id.btn_delete){
            mWiSeMeshDevice.setSequenceNumber(mWiSeMeshDevice.getSequenceNumber()+1);
            WiSeMeshBeacon beacon = getBeaconFromUI();
            if(beacon != null && mWiSeMeshDevice != null) {
                confirmDelete(beacon);
            }else {
                GeneralAlert.showSnackBarAlert(this,mCoordinatorLayout,getResources().getString(R.string.something_went_wrong),getResources().getColor(R.color.black));
            }
        }

    }

    // 1 = enabled, 0 = disabled, anything else = not configured yet
    private int setUiAccordingToAction(int action){
        if (action == 1) {
            btn_enable.setEnabled(false);
            btn_configure.setEnabled(false);
            btn_configure.setText("Re-Configure");
            btn_enable.setText("Disable");
            enablingEditText(false);
        } else if (action == 0) {
            btn_enable.setEnabled(false);
            btn_configure.setText("Re-Configure");
            btn_enable.setText("Enable");
            btn_configure.setEnabled(false);
            enablingEditText(false);
        } else {
            btn_configure.setText("Configure");
            btn_enable.setText("Enable");
            btn_configure.setEnabled(true);
            btn_enable.setEnabled(false);
            enablingEditText(false);
        }
        return action;
    }

    /**
     * Takes the "action" column of the first matching row and also stores it in the field. When no
     * row exists, the current field value is returned, which is -1 on a first resume.
     */
    private int getAction(long beaconCloudId){
        Cursor curs = db.getAction(beaconCloudId,deviceCloudId);
        db.getListenedBeaconInfo(deviceCloudId);
        if (curs.getCount() > 0) {
            curs.moveToFirst();
            action = curs.getInt(curs.getColumnIndex("action"));
        }
        curs.close();
        return action;
    }

    /**
     * Returns null when the base-class validation rejects the text. Interval 6 and tx 1 are fixed
     * because the listen flow hides those fields.
     */
    public WiSeMeshBeacon getBeaconFromUI(){
        WiSeMeshBeacon beacon = null;
        int interval=6,tx_rx=1;
        String uuid = et_configureBeaconUUID.getText().toString().trim();
        String major = et_configureBeaconMajor.getText().toString().trim();
        String minor = et_configureBeaconMinor.getText().toString().trim();
        String prefix = et_configureBeaconPrefix.getText().toString().trim();

        Boolean isValid = super.isValidBeaconInfo(uuid, major, minor, prefix,interval, tx_rx);

        if (isValid) {

            // Each hex string becomes raw bytes, e.g. "000A" gives the two bytes 0x00 and 0x0A.
            byte[] uuid_byte = ByteUtility.hexStringToByteArray(uuid);
            byte[] major_byte = ByteUtility.hexStringToByteArray(major);
            byte[] minor_byte = ByteUtility.hexStringToByteArray(minor);
            byte[] prefix_byte = ByteUtility.hexStringToByteArray(prefix);

            WiSeBeaconData mWiSeBeaconData = new WiSeBeaconData(tx_rx,interval,uuid_byte,major_byte,minor_byte);
            mWiSeBeaconData.setPrefix(prefix_byte);

            // The beacon keeps the mesh id stored for the library item; the constants -1, -1 and
            // -45 are passed as they stand.
            beacon = new WiSeMeshBeacon(beaconLibraryItem.getBeaconMeshId(), mWiSeBeaconData.getTxPowerLevel(), mWiSeBeaconData.getInterval(), -1, -1, mWiSeBeaconData.getUuid(),
                    mWiSeBeaconData.getMajor(), mWiSeBeaconData.getMinor(), -45);
            beacon.setPrefix(mWiSeBeaconData.getPrefix());

        }
        return beacon;
    }

    /**
     * Rebuilds a mesh device from the first database row for the id, or returns null when there is
     * no row. The enableBeacon and device_org_id columns are read but their values are discarded.
     */
    private WiSeDevice getDevice(long deviceLongId){
          Cursor curs = db.getDeviceInfo(deviceLongId);
        WiSeDevice device = null;
        if (curs.getCount() > 0) {
            curs.moveToFirst();
            long storedLongId = curs.getLong(curs.getColumnIndex("device_long_id"));
            String dName = curs.getString(curs.getColumnIndex("device_name"));
            String uuid = curs.getString(curs.getColumnIndex("device_uuid"));
            int dTypeId = curs.getInt(curs.getColumnIndex("device_type"));
            int intensity = curs.getInt(curs.getColumnIndex("device_intensity"));
            int wci = curs.getInt(curs.getColumnIndex("warm"));
            int status = curs.getInt(curs.getColumnIndex("device_power"));
            int deviceShortId = curs.getInt(curs.getColumnIndex("device_short_id"));
            int sensorMode = curs.getInt(curs.getColumnIndex("device_multi_sensor_mode"));
            int rgbColor = curs.getInt(curs.getColumnIndex("device_rgb_color"));
            int isConnectible = curs.getInt(curs.getColumnIndex("isConnectable"));
            curs.getInt(curs.getColumnIndex("enableBeacon"));
            int feedBackEnabled = curs.getInt(curs.getColumnIndex("device_feedback"));
            long sequanceNo = curs.getLong(curs.getColumnIndex("device_op_seq_id"));
            String fw = curs.getString(curs.getColumnIndex("device_fw"));
            String sw = curs.getString(curs.getColumnIndex("device_sw"));
            String hw = curs.getString(curs.getColumnIndex("device_hw"));
            String networkKeyString = curs.getString(curs.getColumnIndex("device_network_key"));
            long networkId = curs.getLong(curs.getColumnIndex("device_network_id"));
            curs.getLong(curs.getColumnIndex("device_org_id"));

            // The stored network key is Base64 text; it is decoded and combined with the network
            // id and this app's source id to form the device's network info.
            byte[] networkKey = Base64Utility.decodeFromBase64(networkKeyString);
            int sourceID = WiSeConnectUtils.getInstance(mContext).getSourceId();
            WiseNetworkInfo networkInfo = new WiseNetworkInfo(networkId, networkKey, sourceID);

            // The type id selects the concrete WiSeMeshDevice subclass, so the casts below match
            // the type checks that guard them.
            WiSeMeshDevice mDevice = WiSeDeviceType.getWiSeDevice(dTypeId);
            mDevice.setNetworkInfo(networkInfo);
            mDevice.setDeviceId(deviceShortId);
            mDevice.setSequenceNumber(sequanceNo);
            mDevice.setDeviceName(dName);
            mDevice.setDeviceUUID(uuid);
            mDevice.setDeviceFirmwareVersion(fw);
            mDevice.setDeviceHardwareVersion(hw);
            mDevice.setDeviceSoftwareVersion(sw);
            mDevice.setDeviceTypeId(dTypeId);
            Logger.i(TAG, "Updating Intensity from DB>>>>>>" + mDevice.getDeviceTypeId() + ":" + dTypeId + ":" + status);
            // Intensity is copied only for T5 tubes and fans (both handled as WiSeMeshT5Tube) and
            // for two-tone bulbs, which also receive the warm/cool value.
            if (WiSeDeviceType.isT5Tube(mDevice.getDeviceTypeId()) || WiSeDeviceType.isFan(mDevice.getDeviceTypeId())) {
                ((WiSeMeshT5Tube) mDevice).setIntensity(intensity);
                Logger.i(TAG, "Updating Intensity from DB >>>>>>" + ((WiSeMeshT5Tube) mDevice).getIntensity() + ":" + mDevice.getSequenceNumber());
            } else if (WiSeDeviceType.is2ToneBulb(mDevice.getDeviceTypeId())) {
                ((WiseMeshTwoToneBulb) mDevice).setIntensity(intensity);
                ((WiseMeshTwoToneBulb) mDevice).setWarmCoolIntensity(wci);
                Logger.i(TAG, "Updating Intensity from DB>>>>>>" + ((WiseMeshTwoToneBulb) mDevice).getIntensity() + ":" + ((WiseMeshTwoToneBulb) mDevice).getWarmCoolIntensity() + ":" + mDevice.getSequenceNumber());
            }

            // Stored sensor mode maps to a different device mode value
            if (WiSeDeviceType.isMultiSensor(mDevice.getDeviceTypeId())) {
                WiSeMeshMultiSensor multiSensor = (WiSeMeshMultiSensor) mDevice;
                String deviceName = multiSensor.getDeviceName();
                // Example: stored mode 20 on a device named "Hall" gives MODE_LDR and the name
                // "Hall-LDR"; any value other than 20 or 21 falls back to PIR.
                if (sensorMode == 20) {
                    multiSensor.setCurrentMode(WiSeMeshSensor.MODE_LDR);
                    multiSensor.setDeviceName(deviceName + "-LDR");
                } else if (sensorMode == 21) {
                    multiSensor.setCurrentMode(WiSeMeshSensor.MODE_NONE);
                    multiSensor.setDeviceName(deviceName + "-NONE");
                } else {
                    multiSensor.setCurrentMode(WiSeMeshSensor.MODE_PIR);
                    multiSensor.setDeviceName(deviceName + "-PIR");
                }
            }
            if (WiSeDeviceType.isRGB(mDevice.getDeviceTypeId())) {
                // A stored colour of -1 is replaced by white.
                if (rgbColor == -1) {
                    ((WiSeMeshRGB) mDevice).setColor(Color.rgb(255, 255, 255));
                } else {
                    ((WiSeMeshRGB) mDevice).setColor(rgbColor);
                }
            }
            mDevice.setStatus(status);
            // The sensor-link flag is looked up by the same stored long id and passed into the
            // WiSeDevice wrapper.
            int isSensorAssociated = db.isSensorLinked(storedLongId);
            device = new WiSeDevice(mDevice, storedLongId, (int) storedLongId, isConnectible, feedBackEnabled, isSensorAssociated);
        }
        // The cursor is closed whether or not a row was found.
        curs.close();
        return device;
    }

    private BeaconLibraryItem getBeaconLibraryItem(long beaconLongId){
        // Returns whatever the library table holds for this id; onCreate treats null as "not
        // found".
        return db.getBeaconsDetailsFromLibrary(beaconLongId);
    }


    /**
     * Sets all four beacon fields together; this screen only ever passes false, so the fields stay
     * read-only.
     */
    private void enablingEditText(boolean enableOrDisable){
        et_configureBeaconMajor.setEnabled(enableOrDisable);
        et_configureBeaconMinor.setEnabled(enableOrDisable);
        et_configureBeaconUUID.setEnabled(enableOrDisable);
        et_configureBeaconPrefix.setEnabled(enableOrDisable);
    }


    /**
     * Copies the trimmed field text into the transfer object, including the hidden interval and tx
     * fields.
     */
    private void getBeaconDataFromUI(ConfigureBeaconDataTransferObjects configureBeaconDataTransferObjects){
        configureBeaconDataTransferObjects.setUuid(et_configureBeaconUUID.getText().toString().trim());
        configureBeaconDataTransferObjects.setMajor(et_configureBeaconMajor.getText().toString().trim());
        configureBeaconDataTransferObjects.setMinor(et_configureBeaconMinor.getText().toString().trim());
        configureBeaconDataTransferObjects.setPrefix(et_configureBeaconPrefix.getText().toString().trim());
        configureBeaconDataTransferObjects.setStr_interval(et_configureBeaconAdvrtiseIntrvl.getText().toString().trim());
        configureBeaconDataTransferObjects.setStr_tx_rx(et_configureBeaconTxRxPower.getText().toString().trim());


    }
    private void getCurrentStatus(ConfigureBeaconDataTransferObjects configureBeaconDataTransferObjects){
        // The button labels themselves serve as the current configure and enable state sent with
        // each request.
        configureBeaconDataTransferObjects.setCurrentConfigureStatus(btn_configure.getText().toString());
        configureBeaconDataTransferObjects.setCurrentEnableDisableStatus(btn_enable.getText().toString());
    }


    @Override
    public void onConfigureSuccess() {
        // Interactor callbacks may arrive off the main thread, so every widget change is posted
        // with runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayInfo.dismissLoader(ConfigureStoredBeaconListenActivity.this);
                // After a successful configure, the delete button appears and the enable label
                // becomes "Disable", matching a beacon that is now listening.
                btn_configure.setText("ReConfigure");
                btn_configure.setEnabled(false);
                btn_delete.setVisibility(View.VISIBLE);
                btn_enable.setEnabled(false);
                btn_enable.setText("Disable");
                GeneralAlert.showSnackBarAlert(ConfigureStoredBeaconListenActivity.this, mCoordinatorLayout, getResources().getString(R.string.msg_listeningStarted), getResources().getColor(R.color.black));
            }
        });

    }

    @Override
    public void onEnableSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_enable.setEnabled(false);
                DisplayInfo.dismissLoader(ConfigureStoredBeaconListenActivity.this);
                // The label flips to "Disable", so the next Enable-button click sends action 0.
                btn_enable.setText("Disable");
                GeneralAlert.showSnackBarAlert(mCoordinatorLayout, getResources().getString(R.string.beacon_enabled), getResources().getColor(R.color.black));
            }
        });
    }

    @Override
    public void onDisableSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_enable.setEnabled(false);
                DisplayInfo.dismissLoader(ConfigureStoredBeaconListenActivity.this);
                // The label flips back to "Enable", so the next click sends action 1.
                btn_enable.setText("Enable");
                GeneralAlert.showSnackBarAlert(mCoordinatorLayout, getResources().getString(R.string.beacon_disabled), getResources().getColor(R.color.black));

            }
        });
    }

    @Override
    public void onConfigureFail(final int errorCode, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Enable is kept disabled when a re-configure fails.
                if(btn_configure.getText().toString().equals("ReConfigure"))
                    btn_enable.setEnabled(false);
                DisplayInfo.dismissLoader(ConfigureStoredBeaconListenActivity.this);
                // Error code 1000 dismisses the loader silently; any other code shows the
                // interactor's message.
                if (errorCode != 1000) {
                    GeneralAlert.showSnackBarAlert(mCoordinatorLayout, message, getResources().getColor(R.color.black));
                }
            }
        });

    }

    @Override
    public void onValidationFail(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A validation failure only closes the loader and leaves the labels untouched.
                if(btn_configure.getText().toString().equals("ReConfigure"))
                    btn_enable.setEnabled(false);
                DisplayInfo.dismissLoader(ConfigureStoredBeaconListenActivity.this);
            }
        });

    }



    @Override
    public void onNetworkFailure() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A network failure is handled the same way as a validation failure: the loader is
                // dismissed and nothing is shown.
                if(btn_configure.getText().toString().equals("ReConfigure"))
                    btn_enable.setEnabled(false);
                DisplayInfo.dismissLoader(ConfigureStoredBeaconListenActivity.this);


            }
        });
    }

    @Override
    public void onOfflineActionRequired(final OfflineActionListener offlineActionListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loader is closed before the base-class offline alert so that the two do not
                // overlap; the listener is passed through for the user's choice.
                DisplayInfo.dismissLoader(ConfigureStoredBeaconListenActivity.this);
                showOfflineHandlingAlert(ConfigureStoredBeaconListenActivity.this, offlineActionListener);
            }
        });
    }

    @Override
    public void onShowAlertToAddNewBeacon(WiSeMeshBeacon wiSeMeshBeacon, int hubBeaconIndex) {

    }



    @Override
    public void onDeleteSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayInfo.dismissLoader(ConfigureStoredBeaconListenActivity.this);
                // After a successful delete, the screen closes because there is no longer a beacon
                // to show.
                finish();
            }
        });

    }



    @Override
    public void onShowLoader() {
        // Called by the interactor before it starts work; unlike the other callbacks, it touches
        // the UI without runOnUiThread.
        DisplayInfo.showLoader(this,getString(R.string.msg_pleaseWait));
    }

    /**
     * Builds a yes/no dialog; since it is cancelable, Back or a tap outside closes it without
     * deleting.
     */
    private void confirmDelete(final WiSeMeshBeacon beacon){
        Logger.i(TAG,"ITEM SELECTED TO DELETE CLOUD ID"+beaconLibraryItem.getBeaconCloudId());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm Delete");
        builder.setMessage("Are you sure you want to delete beacon " + beaconLibraryItem.getBeaconName() + "?\n");
        builder.setCancelable(true);

        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The dialog is closed before the request is built, so the loader is not
                        // shown on top of it.
                        dialog.cancel();
                        ConfigureBeaconDataTransferObjects configureBeaconDataTransferObjects = new ConfigureBeaconDataTransferObjects();
                        configureBeaconDataTransferObjects.setDeviceLongId(deviceCloudId);
                        configureBeaconDataTransferObjects.setBeaconCloudId(beaconLibraryItem.getBeaconCloudId());
                        configureBeaconDataTransferObjects.setHomeDeviceDataItemNew(mHomeDeviceDataItem);
                        configureBeaconDataTransferObjects.setWiSeMeshDevice(mWiSeMeshDevice);
                        // Status 2 marks this request as a delete.
                        configureBeaconDataTransferObjects.setConfigure_enable_disable_status(2);
                        getBeaconDataFromUI(configureBeaconDataTransferObjects);
                        configureBeaconDataTransferObjects.setWiseMeshBeacon(beacon);
                        configureBeaconDataTransferObjects.setBeaconName(beaconName);
                        getCurrentStatus(configureBeaconDataTransferObjects);

                        interactor = new ConfigureBeaconInteractor(ConfigureStoredBeaconListenActivity.this, ConfigureStoredBeaconListenActivity.this);
                        // The result arrives through onDeleteSuccess, which closes the screen, or
                        // through one of the failure callbacks.
                        interactor.deleteEnableOrDisableStoredListenBeacon(configureBeaconDataTransferObjects);
                    }
                });
        builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // "No" only closes the dialog; nothing is sent.
                        dialog.cancel();
                    }
                });
        // The dialog is built from the builder and shown at once.
        AlertDialog alert = builder.create();
        alert.show();
    }


}
