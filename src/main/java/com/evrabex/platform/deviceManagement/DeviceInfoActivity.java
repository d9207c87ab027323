/*
 * Shows the stored details of one mesh device, chosen by the "deviceLongId" intent extra, and lets
 * the user re-read its software version over the mesh. onCreate loads the device record, then
 * initializeView finds the views and fills the rows drawn from the device object, preferences and
 * the sensor and beacon stores. After that, getDeviceInfo fills the identity and version rows from
 * a database cursor. The "bridge_info" preference, read once into isBridge, decides whether the
 * sensor and beacon detail links show and whether their clicks open the next screen.
 * readSoftwareVersion updates the software row, and sends the new value to the server only when
 * the read value differs from the shown one.
 */
package com.evrabex.platform.deviceManagement;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.beaconManagement.configure.BeaconSlotsActivity;
import com.evrabex.platform.beaconManagement.databaseManagement.BeaconDbManager;
import com.evrabex.platform.dashboardManagement.menuMangement.MenuOperationManagement;
import com.evrabex.platform.databaseManagement.DbMethodsNew;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.deviceManagement.sensorManagement.db.WiSeSensorDbManager;
import com.evrabex.platform.deviceManagement.sensorManagement.sensorlink.SensorListNewActivity;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.Utils;
import com.evrabex.platform.utility.WiSeConnectUtils;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationTypes;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationCallback;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationResult;
import com.evrabex.wiseconnect.utility.Debugger;
import com.evrabex.wiseconnect.utility.WiSeDeviceType;
import com.evrabex.wiseconnect.utility.WiSeMeshError;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The views are found in initializeView, so they stay null until onCreate has run it.
 */
public class DeviceInfoActivity extends BaseActivity{

    TextView tv_deviceName,tv_deviceLongId,tv_softWareVersionCheck,
            tv_deviceUUID,tv_deviceId,tv_netWorkID,tv_softwareVersion,
            tv_hardwareVersion,tv_firmWareVersion, tv_lastOperatedOn,
            tv_sequenceNo,tv_beaconInfo,tv_beaconMoreInfo;
    WiSeSharePreferences mPref;
    /**
     * Copy of the "bridge_info" preference taken in onCreate; only the value 1 enables the sensor
     * and beacon detail screens.
     */
    int isBridge;
    LinearLayout linearLayoutLastOperatedOn;
    private static final String TAG = "DeviceInfoActivity";
    /**
     * Mesh-level view of the record in mDeviceDataItem; readSoftwareVersion reads through it and
     * replaces it in the record after a successful read.
     */
    WiSeMeshDevice mDevice;
    WiSeDevice mDeviceDataItem;
    Context mContext;
    DbMethodsNew mDb;

    WiSeConnectUtils mWiSeConnectUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        Toolbar toolbar = setUpToolBar(getString(R.string.device_info));

        mContext = DeviceInfoActivity.this;

        mPref = new WiSeSharePreferences(mContext);
        // -1 is the default when the extra is missing, and it is treated as "no device".
        long deviceLongId = getIntent().getLongExtra("deviceLongId",-1);
        isBridge = mPref.getIntegerPrefValue("bridge_info");

        if (deviceLongId == -1) {
            Toast.makeText(getApplicationContext(), R.string.no_device_info, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        else {
            WiSeDeviceDbManager mDeviceDb = new WiSeDeviceDbManager(this);
            // A stored device that cannot be found closes the screen without a message, unlike the
            // missing-extra case above.
            mDeviceDataItem = mDeviceDb.getDevice(deviceLongId);
            if (mDeviceDataItem != null){
                mDevice = mDeviceDataItem.getMeshDevice();

                mWiSeConnectUtils = WiSeConnectUtils.getInstance(getApplicationContext());

                // initializeView must run before getDeviceInfo, because getDeviceInfo writes into
                // the text views it assigns.
                initializeView();

                if(mDevice != null && mDevice.getDeviceName()!=null) {
                    toolbar.setSubtitle(mDevice.getDeviceName());
                }

                getDeviceInfo(mDeviceDataItem.getDeviceLongId());
            }else {
                finish();
                return;
            }

        }

        // The listener returns false, so the touch is not consumed, and it runs for each
        // MotionEvent it receives rather than once per tap.
        tv_softWareVersionCheck.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                readSoftwareVersion();
                return false;
            }
        });
        boolean isTestableDevice = false;
        // Tag and bridge devices hide the version-check button; all other types show it.
        if ((WiSeDeviceType.isTagDevice(mDevice.getDeviceType()) || WiSeDeviceType.isBridge(mDevice.getDeviceType()))){
            isTestableDevice = true;
        }

        if (!isTestableDevice){
            tv_softWareVersionCheck.setVisibility(View.VISIBLE);
        }else {
            tv_softWareVersionCheck.setVisibility(View.GONE);
        }

    }

    private void readSoftwareVersion(){

        WiSeAdvancedOperationCallback statusScanCallback = new WiSeAdvancedOperationCallback() {
            @Override
            public void onOperationSuccess(WiSeMeshDevice device, WiSeAdvancedOperationResult result, long zone2DeviceFirmwareVersion) {
                DisplayInfo.dismissLoader(mContext);
                Debugger.debugOperationPacket(result.getDecryptedApplicationData());
                byte[] b = result.getDecryptedApplicationData();
                // Each byte is printed as two hex digits and then parsed as a decimal number, so
                // the byte is expected to hold two decimal digits: 0x12 gives 12. For example,
                // bytes 0x01, 0x02, 0x10 at offsets 5 to 7 give "1.2.10".
                int major = Integer.parseInt(String.format("%02X", (b[5] & 0xFF))) ;
                int minor = Integer.parseInt(String.format("%02X", (b[6] & 0xFF))) ;
                int patch = Integer.parseInt(String.format("%02X", (b[7] & 0xFF))) ;
                final String swVersion =   major+"."+minor+"."+patch;

                Log.e(TAG,swVersion);

                // Only a changed version is written to the view and the record and reported to the
                // server. An unchanged version just produces a confirmation toast.
                if (!tv_softwareVersion.getText().toString().equals(swVersion)) {
                    tv_softwareVersion.setText(swVersion);

                    device.setDeviceSoftwareVersion(swVersion);
                    mDeviceDataItem.setMeshDevice(device);

                    MenuOperationManagement mMenuOperationManagement = new MenuOperationManagement(mContext, null);
                    mMenuOperationManagement.sendConfigurationUpdateToServer(mDeviceDataItem, WiSeDeviceOperationTypes.MESH_DEVICE_GET_FIRMWARE_VERSION);
                }else {
                    DisplayInfo.showToast(mContext,getString(R.string.softwareVersionReadSuccess)+" "+swVersion);
                }
            }

            @Override
            public void onOperationFailed(WiSeMeshDevice device, WiSeAdvancedOperationResult result, long zone2DeviceFirmwareVersion) {

            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long networkId, int appOperationType) {
                return new byte[0];
            }

            @Override
            public void onOperationSuccess(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult[] resultArray) {

            }

            // This failure overload dismisses the loader that was shown when readFirmwareVersion
            // returned 0 and tells the user the check failed.
            @Override
            public void onOperationFailed(WiSeMeshDevice meshDevice, WiSeMeshError meshError, long timeTaken) {
                DisplayInfo.dismissLoader(mContext);
                DisplayInfo.showToast(mContext,"Software version check failed !!!");
                Log.e(TAG,"Read firmware version operation failed");
            }
        };

        if (mDevice!= null){

            // A return of 0 means the read was started, so only then is the wait loader shown; the
            // callbacks above dismiss it.
            int statusCallback = mDevice.readFirmwareVersion(mContext,statusScanCallback);

            if (statusCallback == 0)
            {
                DisplayInfo.showLoader(mContext,getString(R.string.msg_pleaseWait));
            }
        }
    }

    private void initializeView(){

        tv_deviceName = findViewById(R.id.tv_deviceName);
        tv_deviceUUID = findViewById(R.id.tv_deviceUUID);

        tv_deviceLongId = findViewById(R.id.tv_device_long_id);
        tv_deviceId = findViewById(R.id.tv_deviceId);

        tv_netWorkID = findViewById(R.id.tv_netWorkID);
        tv_softwareVersion = findViewById(R.id.tv_softwareVersion);

        tv_hardwareVersion = findViewById(R.id.tv_hardwareVersion);
        tv_firmWareVersion = findViewById(R.id.tv_firmWareVersion);

        tv_softWareVersionCheck = findViewById(R.id.tv_firmWareVersionCheck);

        tv_beaconInfo = findViewById(R.id.tv_beaconInfo);
        tv_beaconMoreInfo = findViewById(R.id.tv_showBeaconDetails);



        // Only the low 16 bits of the network id are shown, as four hex digits: 0x12345 shows as
        // "2345".
        String hexValue = String.format("%04X",mDevice.getNetworkInfo().getNetworkId() & 0xFFFFL);
        tv_netWorkID.setText(hexValue);

        tv_sequenceNo = findViewById(R.id.tv_sequenceNo);

        tv_beaconMoreInfo.setVisibility(View.GONE);


        // The signature is built for a long-press toast on the UUID row. Each byte is prefixed
        // with " | ", so {0x0A, 0xFF} becomes " | 0A | FF".
        byte[] sig = mDevice.getSignature();
        String result = "";
        if (sig!=null){

            for (byte b : sig) {
                result = result + " | " + String.format("%02X", b & 0xFF);
            }
        }

        // A null or zero-length signature leaves the string empty, so a fixed message is shown
        // instead.
        if (TextUtils.isEmpty(result)){
            result = "Invalid Signature || Signature NULL";
        }

        final String signatureText = result;

        tv_deviceUUID.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(getApplicationContext(), signatureText, Toast.LENGTH_LONG).show();
                return false;
            }
        });


        // tv_lastOperatedOn is only assigned when a time is known; otherwise the whole row is
        // hidden and the field stays null.
        if (mDevice.getLastOperatedOn() > 0){
            tv_lastOperatedOn = findViewById(R.id.tv_lastOperatedOn);
            tv_lastOperatedOn.setText(getDateTime(mDevice.getLastOperatedOn()));
        }else {
            linearLayoutLastOperatedOn = findViewById(R.id.linearLayoutLastOperatedOn);
            linearLayoutLastOperatedOn.setVisibility(View.GONE);
        }

        int connectibleMode = mDeviceDataItem.getConnectibleMode();

        Logger.i(TAG,"DEVICE IN CONNECTABLE MODE || DEVICE IN CONNECTABLE MODE "+connectibleMode );

        int isFeedBackMode =  mDeviceDataItem.getFeedBackEnabled();
        String Connectabletxt = getString(R.string.enabled_connectable);
        // Mode 0 shows "disabled" and stores false in the preference, and mode 1 stores true. Any
        // other value keeps the "enabled" text and leaves the preference as it was.
        if (connectibleMode == 0){
            mPref.setBooleanPrefValue("is_device_in_connectable_mode",false);
            Connectabletxt = getString(R.string.disabled_connectable);
        }else if (connectibleMode == 1){
            mPref.setBooleanPrefValue("is_device_in_connectable_mode",true);
        }

        mDb = new DbMethodsNew(this);

        TextView tv_connectable =  findViewById(R.id.tv_connectable);
        tv_connectable.setText(Connectabletxt);

        String feedBackTxt = getString(R.string.enabled_feedback);
        // Only 0 counts as feedback disabled; any other value shows "enabled".
        if (isFeedBackMode == 0){
            feedBackTxt = getString(R.string.disabled_feedback);
        }

        TextView tv_feedBack =  findViewById(R.id.tv_feeback);
        tv_feedBack.setText(feedBackTxt);

        LinearLayout ll_feedBack =  findViewById(R.id.ll_feedBack);
        LinearLayout ll_connectable =  findViewById(R.id.ll_connectable);
        LinearLayout ll_sensorInfo =  findViewById(R.id.ll_sensorInfo);
        LinearLayout ll_beaconInfo =  findViewById(R.id.ll_beaconInfo);

        // Sensors and bridges hide the connectable, feedback and beacon rows. The beacon row can
        // also be hidden further down when no beacon is configured.
        if (WiSeDeviceType.isSensor(mDevice.getDeviceTypeId())||WiSeDeviceType.isBridge(mDevice.getDeviceTypeId())) {
            ll_connectable.setVisibility(View.GONE);
            ll_feedBack.setVisibility(View.GONE);
            ll_beaconInfo.setVisibility(View.GONE);
        }

        TextView tv_sensorInfo =  findViewById(R.id.tv_sensorInfo);

        WiSeSensorDbManager wiSeSensorDbManagement = new WiSeSensorDbManager(mContext);


        // The sensor row shows only when the sensor store reports at least one linked sensor for
        // this device.
        if (wiSeSensorDbManagement.isSensorLinked(mDeviceDataItem.getDeviceLongId(), 1) > 0) {
            tv_sensorInfo.setText(getString(R.string.some_sonsors_linked));

            TextView tv_showDetails =  findViewById(R.id.tv_showSensorDetails);

            if (isBridge ==  1){
                tv_showDetails.setVisibility(View.VISIBLE);
            }else {
                tv_showDetails.setVisibility(View.GONE);
            }

            tv_showDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The bridge check is repeated on click, even though the link is hidden when
                    // isBridge is not 1.
                    if (isBridge ==  1){

                        Intent mIntent = new Intent(getApplicationContext(),SensorListNewActivity.class);
                        mIntent.putExtra("cloudId", mDeviceDataItem.getDeviceLongId());
                        mIntent.putExtra("groupOrDevice",1);
                        startActivity(mIntent);
                    }else {
                        DisplayInfo.showToast(DeviceInfoActivity.this,getString(R.string.device_notasbridge_message));
                    }
                }
            });

        }else {
            ll_sensorInfo.setVisibility(View.GONE);
        }

        BeaconDbManager beaconDbManger = new BeaconDbManager(mContext);
        if (beaconDbManger.isBeaconConfigured(mDeviceDataItem.getDeviceLongId())) {
            tv_beaconInfo.setText(getString(R.string.beaons_configred));

            // This VISIBLE is overridden at once by the bridge check below, so the link ends up
            // visible only when isBridge is 1.
            tv_beaconMoreInfo.setVisibility(View.VISIBLE);

            if (isBridge ==  1){
                tv_beaconMoreInfo.setVisibility(View.VISIBLE);
            }else {
                tv_beaconMoreInfo.setVisibility(View.GONE);
            }

            tv_beaconMoreInfo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    if (isBridge ==  1){
                        Intent intent = new Intent(DeviceInfoActivity.this, BeaconSlotsActivity.class);
                        Bundle bd = new Bundle();
                        // The whole record is passed as a Parcelable, along with its long id as a
                        // separate extra.
                        bd.putParcelable("dataItem", mDeviceDataItem);
                        intent.putExtras(bd);
                        intent.putExtra("deviceLongId", mDeviceDataItem.getDeviceLongId());
                        startActivity(intent);
                    }else {
                        DisplayInfo.showToast(DeviceInfoActivity.this, getString(R.string.device_notasbridge_message));
                    }

                }
            });


        } else {
            ll_beaconInfo.setVisibility(View.GONE);
        }

        //Device created time
        TextView tv_createdTime = findViewById(R.id.tv_grp_created);
        tv_createdTime.setText(Utils.convertTime(mDeviceDataItem.getCreatedTime()));

        //Device updated time
        TextView tv_updatedTime = findViewById(R.id.tv_grp_last_updated);
        tv_updatedTime.setText(Utils.convertTime(mDeviceDataItem.getUpdatedTime()));

        //Device cloud sync status
        TextView tv_CloudSyncStatus = findViewById(R.id.tv_grp_cloud_sync_status);
        setCloudSyncStatusString(tv_CloudSyncStatus,mDeviceDataItem.getCloudSyncStatus());

        // Users who skipped login see neither the last-updated nor the cloud-sync row;
        // setCloudSyncStatusString also shows "N/A" for them.
        if (mPref.getBooleanPrefValue("is_skipped_log_in")) {
            findViewById(R.id.ll_last_updated).setVisibility(View.GONE);
            findViewById(R.id.ll_cloud_sync).setVisibility(View.GONE);
        }

    }

    /**
     * Formats epoch milliseconds with a 12-hour clock in the default locale and time zone, for
     * example "05,Mar 2021 02:07:09 PM".
     */
    private String  getDateTime(long millise) {
        DateFormat formatter;
        formatter = new SimpleDateFormat("dd,MMM yyyy hh:mm:ss a");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millise);
        return formatter.format(calendar.getTime());
    }

    /**
     * Fills the name, UUID, id, sequence and version rows from the device table. Every row of the
     * cursor is written to the same views, so the last row wins. The cursor is closed after the
     * loop, including when it is empty.
     */
    public void getDeviceInfo(long devicelongId){

        Cursor curs;

        WiSeDeviceDbManager deviceDbManager = new WiSeDeviceDbManager(mContext);

        curs  = deviceDbManager.getDeviceInfo(devicelongId);

        if (curs.getCount() > 0) {
            curs.moveToFirst();
            do {
                String device_name = curs.getString(curs.getColumnIndex("device_name"));
                String device_uuid = curs.getString(curs.getColumnIndex("device_uuid"));
                int device_id = curs.getInt(curs.getColumnIndex("device_short_id"));
                long sequence_number = curs.getLong(curs.getColumnIndex("device_op_seq_id"));
                String sw_version = curs.getString(curs.getColumnIndex("device_sw"));
                String hw_version = curs.getString(curs.getColumnIndex("device_hw"));
                String fw_version = curs.getString(curs.getColumnIndex("device_fw"));

                tv_deviceName.setText(device_name);
                tv_deviceUUID.setText(device_uuid);

                tv_deviceLongId.setText(String.valueOf(mDeviceDataItem.getDeviceLongId()));
                // The short id is masked to 16 bits and shown in hex and decimal: 0x1234 shows as
                // "1234 < 4660 >".
                tv_deviceId.setText(String.format("%04X", device_id & 0xFFFF) +" < " +  (device_id & 0xFFFF) +" >");
                tv_sequenceNo.setText(String.valueOf(sequence_number));

                tv_softwareVersion.setText(sw_version);

                tv_hardwareVersion.setText(hw_version);


                tv_firmWareVersion.setText(fw_version);

            } while (curs.moveToNext());
        }

        curs.close();
    }

    /**
     * Status 1 shows green "synced"; any other value shows red "not synced". The skipped-login
     * check runs last, so it overrides both with a grey "N/A".
     */
    private void setCloudSyncStatusString(TextView tv, int syncStatus) {
        if (syncStatus == 1) {
            tv.setText(getString(R.string.msg_syncedWithServer));
            tv.setTextColor(getResources().getColor(R.color.wise_green));
        } else {
            tv.setText(getString(R.string.msg_notSyncedWithServer));
            tv.setTextColor(Color.RED);
        }
        if (new WiSeSharePreferences(mContext).getBooleanPrefValue("is_skipped_log_in")) {
            tv.setText(getString(R.string.msg_na));
            tv.setTextColor(Color.DKGRAY);
        }
    }
}
