/*
 * Hosts a tools menu screen whose toolbar back arrow finishes the activity. onCreate inflates the
 * layout, sets up the toolbar and then calls initUi, which finds the menu text views and registers
 * this activity as their click listener. onClick picks a target activity by view id and starts it.
 * doDummyBulkPair builds a single device with fixed values and passes it to the commissioning
 * service for bulk pairing.
 */
package com.evrabex.platform.settingsManagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.beaconManagement.BeaconsHomeActivity;
import com.evrabex.platform.deviceManagement.AddWiSeDeviceActivity;
import com.evrabex.platform.deviceManagement.sensorManagement.scan.SensorScanActivity;
import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.ble.WiSeBulkPairService;
import com.evrabex.wiseconnect.utility.ByteUtility;

import java.util.ArrayList;

public class ToolsActivity extends BaseActivity implements View.OnClickListener {
    String TAG="ToolsActivity";
    TextView tv_beaconTools,tv_iBeacon,tv_sensors,tv_configureBridge;
    /**
     * Set to this in onCreate and used as the Context for every Intent started from the menu.
     */
    Context mContext;
    Toolbar toolbar;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_tools);

        mContext = this;
        // setUpToolBar comes from BaseActivity and returns the toolbar, which then gets a back
        // arrow handler that simply closes this screen.
        toolbar = setUpToolBar(getString(R.string.tools));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must run after setContentView, because initUi looks up views in the inflated layout.
        initUi();

    }

    // Bulk-pairs a single hard-coded test device
    private void doDummyBulkPair()
    {
        // Sets the device id, the GUID and the pairing key bytes before the device goes into the
        // list that startBulkPairing receives. The key is converted from its hex string with
        // ByteUtility.
        WiSeMeshDevice device = new WiSeMeshDevice();
        device.setDeviceId(10);
        device.setGuid2("00019700010b00000000af283f51d888");
        byte[] key = ByteUtility.hexStringToByteArray("015beda3ff9dac770c86bb395141be45");
        device.setPairingKey(key);
        // Both callback methods have empty bodies, so the pairing outcome, success or failure, is
        // not acted on by this activity.
        WiSeBulkPairService.WiSeBulkPairingCallback callback = new WiSeBulkPairService.WiSeBulkPairingCallback() {
            @Override
            public void pairingSuccess(ArrayList<WiSeMeshDevice> pairedWiSeDevice, ArrayList<WiSeMeshDevice> failedWiSeDevice) {

            }

            @Override
            public void pairingFailed(ArrayList<WiSeMeshDevice> failedWiSeDevice) {

            }
        };
        ArrayList<WiSeMeshDevice> devicesToPair = new ArrayList<>();
        devicesToPair.add(device);
        // The commissioning service is obtained with this activity as context, and pairing starts
        // with a one-element device list.
        WiSeConnect.getDeviceCommissioningService(ToolsActivity.this).startBulkPairing(devicesToPair, callback);
    }

    private void initUi() {

        tv_beaconTools=findViewById(R.id.tv_beacons);
        tv_iBeacon=findViewById(R.id.tv_ibeacon);
        tv_sensors=findViewById(R.id.tv_sensors);
        tv_configureBridge=findViewById(R.id.tv_configure_bridge);

        tv_beaconTools.setOnClickListener(this);
        tv_iBeacon.setOnClickListener(this);
        tv_sensors.setOnClickListener(this);
        tv_configureBridge.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Dispatches on the clicked view's id. An id with no case falls through the switch and
        // starts no activity.
        switch (view.getId()) {
            case R.id.tv_beacons:
                startActivity(new Intent(mContext, BeaconsHomeActivity.class));
                break;
            case R.id.tv_sensors:
                startActivity(new Intent(mContext, SensorScanActivity.class));
                break;
            case R.id.tv_configure_bridge:
                // Opens the same screen used for adding devices, with the "isBridgeConfiguration"
                // extra set to true.
                intent=new Intent(mContext,AddWiSeDeviceActivity.class);
                intent.putExtra("isBridgeConfiguration", true);
                startActivity(intent);
                break;
        }
    }
}
