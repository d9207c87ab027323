/*
 * Shows a screen where the user chooses between configuring a custom listen beacon and picking one
 * from the stored beacon library for one device. onCreate reads the device and its cloud id from
 * the launching Intent and copies the id onto the device. It then wires both buttons to this
 * activity's onClick and checks the local beacon table. When that table is unavailable or empty,
 * it asks the cloud for the library, and the callback only logs the result. onClick passes the
 * same device and id on to whichever screen the user chose.
 */
package com.evrabex.platform.beaconManagement.configure.listenConfigure;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.beaconManagement.beaconLibrary.BeaconLibraryActivity;
import com.evrabex.platform.beaconManagement.beaconLibrary.model.BeaconLibraryItem;
import com.evrabex.platform.beaconManagement.callback.BeaconLibraryCallback;
import com.evrabex.platform.beaconManagement.databaseManagement.BeaconDbManager;
import com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.beacon.CloudBeaconManagement;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.utility.Logger;

import java.util.ArrayList;

/**
 * Allow users to enter the listener configure mode
 */

public class ListenBeaconHomeActivity extends BaseActivity implements View.OnClickListener {



    /**
     * Comes from the "dataItem" extra and may be null; it is forwarded to the next screen either
     * way.
     */
    WiSeDevice homeDeviceDataItem;
    Button btn_customBeacon, btn_storedBeacon;
    CloudBeaconManagement mBeaconManager;
    String TAG = "Listen Beacons Home Activity";
    /**
     * Stays 0 when the launching Intent has no "deviceLongId" extra, because the field is passed
     * as the default to getLongExtra.
     */
    long deviceLongId = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen_info);


        Toolbar toolbar = setUpToolBar("Select Beacon");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //get all the intent data from calling activity
        homeDeviceDataItem = getIntent().getParcelableExtra("dataItem");
        deviceLongId = getIntent().getLongExtra("deviceLongId", deviceLongId);

        // set the right device cloud id on the device
        if (homeDeviceDataItem != null) {
            // Copies the id from its separate extra onto the device, so later screens that read
            // the device see the same cloud id.
            homeDeviceDataItem.setDeviceLongId(deviceLongId);
        }


        //set subtitle for toolbar here
        if (homeDeviceDataItem != null && homeDeviceDataItem.getMeshDevice() != null && homeDeviceDataItem.getMeshDevice().getDeviceName() != null) {
            // The subtitle is set only when the device, its mesh device and that mesh device's
            // name are all non-null; otherwise the toolbar shows just "Select Beacon".
            toolbar.setSubtitle(homeDeviceDataItem.getMeshDevice().getDeviceName());
        }

        btn_storedBeacon = findViewById(R.id.btn_storedBeacon);
        btn_customBeacon = findViewById(R.id.btn_customBeacon);

        btn_storedBeacon.setOnClickListener(this);
        btn_customBeacon.setOnClickListener(this);

        // Created before the database check because the cloud request below goes through it.
        mBeaconManager = new CloudBeaconManagement(this);

        // get the cursor from database manager class
        BeaconDbManager beaconDbManager = new BeaconDbManager(getApplicationContext());
        // The cursor is used only for its row count. If it is null or has no rows, the library is
        // requested from the cloud with 100 as the second argument.
        Cursor cursor = beaconDbManager.getAllBeacons();

        /**
         *  To load stored beacon from cloud
         *  If Beacon database manager object return null or the Cursor count is 0
         */
        if (cursor == null || (cursor != null && cursor.getCount() <= 0)) {
            //get beacon Library List from the cloud
            mBeaconManager.getBeaconLibraryFromCloud(deviceLongId, 100, beaconLibraryCallback);

        }
        // The cursor is closed whether or not a cloud request was started, since that request does
        // not read it.
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public void onClick(View v) {

        // Both branches send the device as "dataItem" and the id under "deviceCloudId", which is a
        // different key from the "deviceLongId" this activity reads. Each branch checks a
        // different view id, so one click starts at most one screen.
        if (v.getId() == R.id.btn_customBeacon) {
            Intent intentListener = new Intent(ListenBeaconHomeActivity.this, ConfigureCustomListenBeaconActivity.class);
            Bundle bde = new Bundle();
            bde.putParcelable("dataItem", homeDeviceDataItem);
            intentListener.putExtras(bde);
            intentListener.putExtra("deviceCloudId", deviceLongId);
            startActivity(intentListener);
        }
        if (v.getId() == R.id.btn_storedBeacon) {
            Intent intentBeaconLibrary = new Intent(ListenBeaconHomeActivity.this, BeaconLibraryActivity.class);
            Bundle bde = new Bundle();
            bde.putParcelable("dataItem", homeDeviceDataItem);
            intentBeaconLibrary.putExtras(bde);
            intentBeaconLibrary.putExtra("deviceCloudId", deviceLongId);
            startActivity(intentBeaconLibrary);
        }

    }

    /**
     * Get the beacon info  from cloud
     */
    BeaconLibraryCallback beaconLibraryCallback = new BeaconLibraryCallback() {
        // The returned list is only logged, so nothing on this screen changes after the fetch, and
        // cancelAlert is ignored here.
        @Override
        public void onGetLibraryOfBeacon(ArrayList<BeaconLibraryItem> beaconLibrary, boolean cancelAlert) {

            Logger.i(TAG, "beaconLibrary From cloud" + beaconLibrary);
        }

        // A failed request has no effect, and both buttons keep working.
        @Override
        public void onFailed() {

        }
    };
}
