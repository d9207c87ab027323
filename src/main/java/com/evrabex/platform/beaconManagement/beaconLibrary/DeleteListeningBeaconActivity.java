/*
 * Lists the devices configured to listen for one beacon, identified by the cloud id and name in
 * the launching Intent. Rows come from BeaconDbManager, and each row's device UUID comes from a
 * second lookup by name and long id. deviceLongIdList is rebuilt alongside the device list, so a
 * tapped row's position picks its long id. Tapping a row opens ConfigureStoredBeaconListenActivity
 * for that device and beacon and closes this screen. The list is reloaded on every resume, and the
 * screen closes itself once no listening devices remain.
 */
package com.evrabex.platform.beaconManagement.beaconLibrary;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.beaconManagement.beaconLibrary.adapter.ListeningBeaconListAdapter;
import com.evrabex.platform.beaconManagement.configure.listenConfigure.ConfigureStoredBeaconListenActivity;
import com.evrabex.platform.beaconManagement.databaseManagement.BeaconDbManager;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.utility.Logger;

import java.util.ArrayList;

public class DeleteListeningBeaconActivity extends BaseActivity {

    private static final String TAG = "DeleteListeningBeaconActivity";
    ListView lvBeaconList;
    TextView tv_emptyBeaconList;
    ArrayList<WiSeMeshDevice> deviceList = new ArrayList<>();
    ListeningBeaconListAdapter beaconListAdapter;
    long beaconCloudId;
    String beaconName;
    /**
     * Holds the long id of the most recently read cursor row or tapped list item; it is shared
     * between loading and click handling.
     */
    long deviceLongId;
    /**
     * Parallel to the adapter's rows: index i holds the long id of the device shown at position i.
     */
    ArrayList<Long> deviceLongIdList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_listening_beacon);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras, beaconCloudId stays 0 and beaconName stays null, and the database
            // query uses 0.
            beaconCloudId = extras.getLong("beaconCloudId");
            beaconName = extras.getString("name");
            Logger.i(TAG, "BEACON CLOUDID.... : " + beaconCloudId);
        }
        Toolbar toolbar = setUpToolBar(getString(R.string.activity_name_beaconListeningDevices));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initUi();
        registerListeners();
        // onResume runs right after this, so on first start the list is queried and shown twice.
        showList(getListeningBeacons(beaconCloudId));
    }

    @Override
    protected void onResume() {
        super.onResume();
        deviceList.clear();
        // Reloading here picks up deletions made on other screens. If nothing is left, the
        // activity finishes instead of showing an empty list.
        deviceList = getListeningBeacons(beaconCloudId);
        if (deviceList == null || deviceList.size() == 0) {
            finish();
        } else {
            showList(deviceList);
        }
    }

    private void initUi() {
        lvBeaconList = findViewById(R.id.lv_lbeacon_saved);
        tv_emptyBeaconList = findViewById(R.id.tv_emptylbeacon);
    }

    private void registerListeners() {
        tv_emptyBeaconList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigates only while the label shows the empty-library text, so tapping other
                // text on it does nothing.
                if (tv_emptyBeaconList.getText().toString().equals(getString(R.string.empty_beacon_library))) {
                    startActivity(new Intent(getApplicationContext(), AddNewBeaconToLibraryActivity.class));
                }
            }
        });
        lvBeaconList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

    }

    private ArrayList<WiSeMeshDevice> getListeningBeacons(long beaconCloudId) {
        BeaconDbManager dbMethods = new BeaconDbManager(this);
        Cursor cursor = dbMethods.getListeningBeaconInfoFromDB(beaconCloudId);
        return getListeningBeaconLibraryListFromCursor(cursor);
    }

    /**
     * Builds the device list and refills deviceLongIdList in the same row order, keeping positions
     * aligned for the click handler. A null or empty cursor yields an empty list, and the cursor
     * is closed in both cases.
     */
    private ArrayList<WiSeMeshDevice> getListeningBeaconLibraryListFromCursor(Cursor cursor) {
        ArrayList<WiSeMeshDevice> deviceLibraryList = new ArrayList<>();
        deviceLongIdList = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            do {
                String deviceName = cursor.getString(cursor.getColumnIndex("device_name"));
                // The column is read as an int and then widened to long, so a stored value beyond
                // the int range would not be kept intact.
                deviceLongId = cursor.getInt(cursor.getColumnIndex("device_long_id"));
                deviceLongIdList.add(deviceLongId);
                BeaconDbManager dbMethods = new BeaconDbManager(this);
                // Issues one extra database lookup per row to find the device UUID, keyed by both
                // name and long id.
                String deviceUuid = dbMethods.getDeviceuuidForDeleteListening(deviceName, deviceLongId);
                int deviceTypeId = cursor.getInt(cursor.getColumnIndex("device_type"));
                WiSeMeshDevice deviceLibrary = new WiSeMeshDevice(deviceName, deviceUuid, deviceTypeId);
                deviceLibraryList.add(deviceLibrary);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return deviceLibraryList;
    }

    private void showList(ArrayList<WiSeMeshDevice> beaconList) {

        if (beaconList == null || beaconList.size() == 0) {
            tv_emptyBeaconList.setVisibility(View.VISIBLE);
        } else {
            tv_emptyBeaconList.setVisibility(View.GONE);
        }
        Logger.e(TAG, "Beacon Library List : " + beaconList.size());
        beaconListAdapter = new ListeningBeaconListAdapter(this, beaconList);
        lvBeaconList.setAdapter(beaconListAdapter);
        // Registered again each time the list is shown; registering the same view repeatedly is
        // harmless.
        registerForContextMenu(lvBeaconList);
        lvBeaconList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position maps to the id list built in the same load as this adapter's data,
                // so the two must not be rebuilt separately.
                deviceLongId = deviceLongIdList.get(i);
                if (deviceLongId != -1) {
                    Intent intent = new Intent(DeleteListeningBeaconActivity.this, ConfigureStoredBeaconListenActivity.class);
                    intent.putExtra("deviceCloudId", deviceLongId);
                    intent.putExtra("beaconCloudId", beaconCloudId);
                    intent.putExtra("name", beaconName);
                    // CLEAR_TOP removes activities above an existing
                    // ConfigureStoredBeaconListenActivity instance. Calling finish() then drops
                    // this screen from the back stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }
}
