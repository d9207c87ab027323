/*
 * Shows a device's three beacon slots in a single-column list. onCreate reads the device id from
 * the intent and sets up the toolbar and RecyclerView once. onResume rebuilds everything on each
 * visit: it loads the configured beacons for that device from BeaconDbManager and puts each into
 * slot 0, 1 or 2. Slots with no match get a null beacon. It then reloads the device from
 * WiSeDeviceDbManager for the toolbar subtitle and attaches a fresh SlotSelectionAdapter. Because
 * this happens in onResume, changes saved on another screen show up on return.
 */
package com.evrabex.platform.beaconManagement.configure;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.jaldevex.cloud.beacon.WiseCloudBeacon;
import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.beaconManagement.databaseManagement.BeaconDbManager;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.views.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class BeaconSlotsActivity extends BaseActivity {

    private static final String TAG = "BeaconSlotsActivity";
    int flag = 0;
    WiSeDevice homeDeviceDataItem;
    Toolbar mToolbar;

    BeaconDbManager db;

    private RecyclerView mRecyclerView;

    List<BeaconSlotItem> slotArrayList;

    SlotSelectionAdapter adapter;

    long deviceLongId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_beacon_slots_activty);
        db = new BeaconDbManager(this);

        getIntent();

        Logger.i("flag value is>>>>>>>>>>>>>>>>>>", "" + flag);

        // This value from the intent is replaced in onResume by a fresh database lookup using
        // deviceLongId.
        homeDeviceDataItem = getIntent().getParcelableExtra("dataItem");
        mToolbar = setUpToolBar("Beacon Slots");



        mToolbar.setNavigationOnClickListener(new View.OnClickListener()
                                              {
                                                  @Override
                                                  public void onClick(View v) {
                                                      BeaconSlotsActivity.this.finish();
                                                  }

                                              }
        );

        // The value is -1 when the intent carries no id. It is used as-is for both database
        // queries in onResume.
        deviceLongId = getIntent().getLongExtra("deviceLongId", -1);

        // Setup RecyclerView
        mRecyclerView = findViewById(R.id.recycler_view);
        // One column, 50 spacing and true are passed to DividerItemDecoration to space the slot
        // rows.
        int columns = 1;
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, columns));
        int spacing = 50;
        mRecyclerView.addItemDecoration(new DividerItemDecoration(columns, spacing, true));


    }




    @Override
    protected void onResume() {
        // Fill the three slots with the configured beacons from the DB
        List<WiseCloudBeacon> beaconInfoModelsList = db.getAllConfiguredBeacons(deviceLongId);

        slotArrayList = new ArrayList<>();
        slotArrayList.clear();
        // i runs 0, 1, 2, so the list always has exactly three items. A beacon whose slot number
        // lies outside 0 to 2 is never shown.
        for (int i = 0; i <= 2; i++) {
            WiseCloudBeacon item = getConfiguredBeacon(beaconInfoModelsList, i);
            BeaconSlotItem installedItem = new BeaconSlotItem(item, i);
            slotArrayList.add(installedItem);
            Logger.e(TAG, "Slot array Size" + slotArrayList.size());

        }


        // The device is read again on each resume so the subtitle follows the current database
        // state, not the intent copy.
        WiSeDeviceDbManager mDbMethod = new WiSeDeviceDbManager(getApplicationContext());
        homeDeviceDataItem = mDbMethod.getDevice(deviceLongId);

        // If the lookup finds no device or no mesh device, the subtitle is left unchanged.
        if (homeDeviceDataItem != null && homeDeviceDataItem.getMeshDevice() != null)
            mToolbar.setSubtitle(homeDeviceDataItem.getMeshDevice().getDeviceName());

        // A new adapter is created on every resume with the rebuilt slot list and the reloaded
        // device, which may be null.
        adapter = new SlotSelectionAdapter(slotArrayList, homeDeviceDataItem, this);
        mRecyclerView.setAdapter(adapter);


        super.onResume();
    }

    /**
     * Scans the list in order and returns the first beacon whose slot number equals i, so if two
     * beacons share a slot the earlier one wins. Returns null when none match, which becomes an
     * empty slot. For example, with beacons in slots 2 and 0, i = 1 returns null.
     */
    private WiseCloudBeacon getConfiguredBeacon(List<WiseCloudBeacon> beaconInfoModelsList, int i) {
        WiseCloudBeacon beaconInfoModel = null;
        for (int j = 0; j < beaconInfoModelsList.size(); j++) {
            beaconInfoModel = beaconInfoModelsList.get(j);
            if (i == beaconInfoModel.getSlotNo()) {
               return beaconInfoModel;
            }
        }
        return null;
    }
}
