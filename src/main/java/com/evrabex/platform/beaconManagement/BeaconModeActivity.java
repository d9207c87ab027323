/*
 * Lets the user choose between configuring a device's beacon slots and listening for beacons.
 * onCreate reads the device parcelable and its long id from the launching intent, stamps the id
 * onto the device and shows the mesh device name as the toolbar subtitle. Each button then starts
 * its screen with the same device bundle and id.
 */
package com.evrabex.platform.beaconManagement;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.beaconManagement.configure.BeaconSlotsActivity;
import com.evrabex.platform.beaconManagement.configure.listenConfigure.ListenBeaconHomeActivity;
import com.evrabex.platform.deviceManagement.WiSeDevice;

/**
 * Beacon Mode
 * 1.Configure
 * 2.Listener
 */
public class BeaconModeActivity extends BaseActivity {

    //-----Buttons
    Button btn_config,
            btn_listener;

    /**
     * Defaults to -1 when the launching intent carries no id, and is forwarded to both screens as
     * it is.
     */
    long deviceLongId;
    /**
     * Sent to the slots screen; in this class it keeps the int field default of 0.
     */
    int flag;
    WiSeDevice homeDeviceDataItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beacon_mode);

        //---- Set ToolBar
        Toolbar toolbar = setUpToolBar("Beacon Mode");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        homeDeviceDataItem = getIntent().getParcelableExtra("dataItem");
        deviceLongId = getIntent().getLongExtra("deviceLongId", -1);
        // Guarded because the intent may lack the parcelable, in which case the subtitle is
        // skipped too.
        if (homeDeviceDataItem != null)
            homeDeviceDataItem.setDeviceLongId(deviceLongId);

        //---- Set Device Name As Subtitle
        if (homeDeviceDataItem != null && homeDeviceDataItem.getMeshDevice() != null && homeDeviceDataItem.getMeshDevice().getDeviceName() != null)
            toolbar.setSubtitle(homeDeviceDataItem.getMeshDevice().getDeviceName());

        btn_config = findViewById(R.id.btn_configure);
        btn_listener = findViewById(R.id.btn_listener);

        // Built once, so both buttons forward the device object as read in onCreate, which may be
        // null.
        final Bundle bd = new Bundle();
        bd.putParcelable("dataItem", homeDeviceDataItem);

        btn_config.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentConfig = new Intent(BeaconModeActivity.this, BeaconSlotsActivity.class);
                intentConfig.putExtra("flag", flag);
                intentConfig.putExtra("deviceLongId", deviceLongId);
                intentConfig.putExtras(bd);
                intentConfig.putExtra("deviceLongId",deviceLongId);
                startActivity(intentConfig);
            }
        });

        btn_listener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intentListener = new Intent(BeaconModeActivity.this, ListenBeaconHomeActivity.class);
                intentListener.putExtras(bd);
                intentListener.putExtra("deviceLongId", deviceLongId);
                startActivity(intentListener);

            }
        });
    }
}
