/*
 * Shows live sightings of stored beacons, grouped by beacon. Beacons saved in the local database
 * make up both the scan list and the table of names. Each scan result whose beacon id has a stored
 * name becomes a child row under that beacon's group, marked as seen directly by the phone or
 * relayed through a mesh node. Results are merged into beaconsArrayList on the UI thread and reach
 * the expandable list through the throttled notifyList. A one-second timer marks rows out of range
 * after ten seconds without a reading and removes them after fifteen. onResume starts the timer
 * and the scan, and onPause and onDestroy stop both.
 */
package com.evrabex.platform.beaconManagement.beaconTracking;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.beaconManagement.WiseBeaconDetection;
import com.evrabex.platform.beaconManagement.databaseManagement.BeaconDbManager;
import com.evrabex.platform.views.DisplayViews;
import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.beacon.WiSeBeaconScanResult;
import com.evrabex.wiseconnect.beacon.WiSeMeshBeacon;
import com.evrabex.wiseconnect.scan.Beacons.WiSeBeaconScanCallback;
import com.evrabex.wiseconnect.scan.Beacons.WiSeBeaconScanner;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BeaconTrackingActivity extends BaseActivity {

    public static final String TAG = "BeaconTrackingActivity";
    /**
     * Fetched in onCreate and again in each onResume. It is stopped with the same callback object
     * in onPause and onDestroy.
     */
    WiSeBeaconScanner mBeaconScanner;
    ExpandableListView mBeaconListView;
    Context mContext;
    BeaconsListAdapter adapter = null;
    BeaconDbManager mDbMethods;
    /**
     * Beacons loaded from the database by initializeBeaconList and handed to the scanner as the
     * list to scan for. When it is empty, onResume shows a no-beacon screen instead of scanning.
     */
    ArrayList<WiSeMeshBeacon> beaconList = new ArrayList<>();
    /**
     * One model per beacon id, shown as a group in the list. Only the scan callback and the
     * refresh timer change it, and both run on the UI thread. It is cleared each time initializeUi
     * runs.
     */
    ArrayList<BeaconsListModel> beaconsArrayList = new ArrayList<>();
    /**
     * Only one timer is active at a time, because startTimerToRefresh cancels any earlier one
     * before scheduling a new one.
     */
    Timer refreshTimer;
    TimerTask refreshTimerTask;
    /**
     * Maps beacon id to display name, read from the database in onCreate. A scan result whose id
     * is missing here is never shown.
     */
    HashMap<Long, String> beaconNameMap = new HashMap<>();

    /**
     * Sentinel RSSI that the refresh timer sets on rows not heard for over ten seconds.
     * getChildView and displayRange check for it so the row shows as out of range instead of as a
     * reading.
     */
    int DUMMY_RSSI = 10001;

    /**
     * Handles each result on the UI thread, so the shared lists and the adapter are changed from
     * the same thread the refresh timer posts to.
     */
    WiSeBeaconScanCallback beaconCallback = new WiSeBeaconScanCallback() {

        @Override
        public void onBeaconScanResult(final WiSeBeaconScanResult result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty name means the id is not in beaconNameMap, and the whole result is
                    // ignored.
                    String beaconName = getBeaconName(result.getbeaconID());
                    if (!TextUtils.isEmpty(beaconName)) {
                        /*Check whether Beacon id (cloud mesh id) already added to list */
                        int addedBeaconIndex = isBeaconAdded(result.getbeaconID());
                        // A direct-or-via-mesh value of 0 marks a mesh relay. Any other value is
                        // treated as a sighting by the phone.
                        boolean isViaMesh = result.getdirectOrViaMesh() == 0 ? true : false;

                        // With no group yet for this beacon id, a new group is created with this
                        // sighting as its first child. If addFreshMeshBeaconListItem cannot build
                        // the sighting, nothing is added at all.
                        if (addedBeaconIndex == -1) {
                            try {
                                /*If Not added already, then create a new entry in beaconsList and add a child
                                  detectedBeaconList containing Beacon data or node data*/
                                addFreshMeshBeaconListItem(result, beaconName, isViaMesh);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Mesh children are matched by the relaying node's short ID, and phone
                            // children by UUID, major and minor. One beacon can therefore hold a
                            // child per relaying node plus a child for the phone.
                            if (isViaMesh) {
                                /*If Already added to list, then select matching parent position and check
                                whether entry already there in detectedBeaconList for the match beaconID*/
                                int addedChildIndexViaMesh = getChildIndexViaMesh(addedBeaconIndex, result);
                                if (addedChildIndexViaMesh == -1) {
                                    /*If child not added already, then add a new entry to the child list.*/
                                    addNodeListToChild(addedBeaconIndex, result, beaconName, isViaMesh);
                                } else {
                                    /*If existing, then update RSSI data based on difference check.*/
                                    updateNodeListOfChild(addedBeaconIndex, addedChildIndexViaMesh, result.getrssi());
                                }
                            } else {
                                int addedChildIndexViaPhone = getChildIndexViaPhone(addedBeaconIndex, result);
                                if (addedChildIndexViaPhone == -1) {
                                    addNodeListToChild(addedBeaconIndex, result, beaconName, isViaMesh);
                                } else {
                                    /*If existing, then update RSSI data based on difference check.*/
                                    updateNodeListOfChild(addedBeaconIndex, addedChildIndexViaPhone, result.getrssi());
                                }
                            }
                        }
                        /*Notify the adapter after updating the list.*/
                        notifyList();
                    }
                }
            });
        }

        // Scan stop and failure are not handled. Rows already listed then age out through the
        // refresh timer like any unheard sighting.
        @Override
        public void onScanStopped() {

        }

        @Override
        public void onScanFailed(int errorCode) {

        }
    };
    /**
     * Time of the last adapter refresh done by notifyList. Setting it to -1 forces the next call
     * to refresh, because any current time minus -1 exceeds the 1000 ms gap.
     */
    long listUpdatedTime=-1;


    /**
     * Order matters here. initializeUi creates the database manager that initializeBeaconList
     * reads from. Both the beacon list and the name map are filled before onResume starts the scan
     * with them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beacon_detection);
        setToolBar();
        mContext = this;
        mBeaconScanner = WiSeConnect.getBeaconScanService(mContext);
        initializeUi();
        initializeBeaconList();
        getAllBeaconNamesFromDb();
    }

    /**
     * Creates a fresh adapter and binds it to the list view of the current layout, so it has to
     * run after every setContentView. It also empties beaconsArrayList, so any groups shown before
     * are dropped.
     */
    private void initializeUi() {
        mDbMethods = new BeaconDbManager(mContext);

        adapter = new BeaconsListAdapter();
        mBeaconListView = findViewById(R.id.list);
        registerListeners();
        beaconsArrayList.clear();
        mBeaconListView.setAdapter(adapter);
    }

    /**
     * These listeners copy the list view's expand state into the group models. getGroupView reads
     * that flag for the arrow icon and to decide whether a click expands or collapses. The refresh
     * timer reads it to re-expand groups after resetting the adapter.
     */
    private void registerListeners() {
        mBeaconListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                Logger.d(TAG, "GROUP EXPANDED");
                beaconsArrayList.get(groupPosition).setExpanded(true);
            }
        });

        mBeaconListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                Logger.d(TAG, "GROUP COLLAPSED");
                beaconsArrayList.get(groupPosition).setExpanded(false);
            }
        });
    }

    /**
     * Replaces beaconNameMap with the names stored in the database. It creates the manager first
     * if initializeUi has not already done so.
     */
    private HashMap<Long, String> getAllBeaconNamesFromDb() {
        if (mDbMethods == null) {
            mDbMethods = new BeaconDbManager(mContext);
        }

        beaconNameMap = mDbMethods.getAllBeaconName();

        return beaconNameMap;

    }


    /**
     * Builds the scan list from the database. Each row becomes a WiSeMeshBeacon with major, minor,
     * prefix and UUID as byte arrays, and the mesh id column as its beacon id. A null or empty
     * cursor leaves beaconList as it was.
     */
    private void initializeBeaconList() {
        Cursor cursor = mDbMethods.getAllLiveLibraryBeacons();
        Log.d(TAG, "CURSOR VALUE || CURSOR VALUE "+cursor);
        // moveToFirst succeeds because the count is above zero, so the do-while reads at least one
        // row.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            beaconList.clear();
            do {
                int major = cursor.getInt(cursor.getColumnIndex("major_id"));
                int minor = cursor.getInt(cursor.getColumnIndex("minor_id"));
                String beacon_uuid = cursor.getString(cursor.getColumnIndex("uuid"));
                String beacon_prefix = cursor.getString(cursor.getColumnIndex("prefix"));
                cursor.getLong(cursor.getColumnIndex("beacon_cloudId"));
                int beaconMeshId = cursor.getInt(cursor.getColumnIndex("beacon_mesh_Id"));

                WiSeMeshBeacon beacon = new WiSeMeshBeacon();
                // Major and minor are first written as four uppercase hex digits, so 258 becomes
                // "0102" before conversion.
                beacon.setMajor(hexStringToByteArray(String.format("%04X", major)));
                beacon.setMinor(hexStringToByteArray(String.format("%04X", minor)));
                beacon.setPrefix(hexStringToByteArray(beacon_prefix));

                // The mesh id column, not the cloud id, becomes the beacon id given to the
                // scanner.
                beacon.setBeaconId(beaconMeshId);
                Logger.e(TAG, "Beacon Mesh Id....." + beaconMeshId);

                beacon.setUUID(hexStringToByteArray(beacon_uuid));
                beaconList.add(beacon);

            } while (cursor.moveToNext());

            // The cursor is closed on both the filled branch and the empty branch.
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
    }

    private String getBeaconName(long beaconID) {

        // Look up the stored name for the given beacon id; empty if unknown.
        for (Map.Entry<Long, String> entry : beaconNameMap.entrySet()) {
            Logger.v(TAG, "HEADER DATA >> " + entry.getKey()+" :"+entry.getValue());
            // The Long key is unboxed for ==, so ids compare by value. The search is linear over
            // every stored name, and each entry visited is logged.
            if(entry.getKey()==beaconID) {
                return entry.getValue();
            }
        }
        return "";
    }

    /**
     * The toolbar's navigation button goes through onBackPressed, so the refresh timer is
     * cancelled the same way as on a hardware back press.
     */
    private void setToolBar() {
        setUpToolBar("Beacon Tracking");
        Toolbar toolbar =getToolBar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BeaconTrackingActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Scanning starts only when Bluetooth is on and at least one beacon was loaded. The aging
     * timer is started together with the scan.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(isBluetoothEnabled()) {
            mBeaconScanner = WiSeConnect.getBeaconScanService(mContext);

            if (mBeaconScanner != null && beaconList != null && beaconList.size() > 0 && this != null) {
                if (isBluetoothEnabled()) {
                    startTimerToRefresh();
                    mBeaconScanner.startBeaconScan(beaconList, beaconCallback);
                }
            }
        }

        // When the scanner exists and no beacons were loaded, the no-beacon screen replaces the
        // list. Otherwise the list layout is set again and initializeUi binds a new adapter and
        // clears the groups, so each resume starts from an empty list.
        if(mBeaconScanner!=null && beaconList!=null && beaconList.size()<=0){
            setContentView(R.layout.activity_loading);
            TextView tv=findViewById(R.id.tv_main);
            tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.nothing_to_display, 0, 0);
            tv.setText(getString(R.string.error_msg_noBeacon));
            // setToolBar is called after each setContentView, because the layout holding the
            // toolbar was just replaced.
            setToolBar();
        }else {
            setContentView(R.layout.activity_beacon_detection);
            setToolBar();
            initializeUi();
        }


    }

    /**
     * Stops both the aging task and the scan while paused, and onResume starts them again. The
     * timer is cancelled before the scan is stopped.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Timer.cancel discards any scheduled runs. TimerTask.cancel stops further runs of that
        // task.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }

        if (refreshTimerTask != null) {
            refreshTimerTask.cancel();
        }

        if (mBeaconScanner != null) {
            mBeaconScanner.stopBeaconScan(beaconCallback);
        }
    }

    /**
     * Cancels only the refresh timer. The scan itself is stopped in onPause and onDestroy.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }

        if (refreshTimerTask != null) {
            refreshTimerTask.cancel();
        }
    }

    /**
     * Repeats the onPause cleanup before super.onDestroy. Cancelling an already cancelled Timer or
     * TimerTask has no further effect.
     */
    @Override
    protected void onDestroy() {

        if (refreshTimer != null) {
            refreshTimer.cancel();
        }

        if (refreshTimerTask != null) {
            refreshTimerTask.cancel();
        }

        if (mBeaconScanner != null) {
            mBeaconScanner.stopBeaconScan(beaconCallback);
        }
        super.onDestroy();
    }

    /**
     * Reads beaconsArrayList directly, with each beacon as a group and its sightings as children.
     * notifyList has to run after any change for the view to match the data.
     */
    private class BeaconsListAdapter extends BaseExpandableListAdapter {

        LayoutInflater inflater;

        @Override
        public int getGroupCount() {
            return beaconsArrayList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int size = 0;
            // Returns 0 when there are no groups or the model at that position is null.
            if (beaconsArrayList.size() > 0 && beaconsArrayList.get(groupPosition) != null) {
                ArrayList<WiseBeaconDetection> chList = beaconsArrayList.get(groupPosition).getDetectedBeaconsList();
                size = chList.size();
            }
            return size;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return beaconsArrayList.get(groupPosition);
        }

        @Override
        public WiseBeaconDetection getChild(int groupPosition, int childPosition) {
            WiseBeaconDetection detection = null;
            if (beaconsArrayList.size() > 0 && beaconsArrayList.get(groupPosition) != null) {
                ArrayList<WiseBeaconDetection> detectedBeacons = beaconsArrayList.get(groupPosition).getDetectedBeaconsList();
                detection = detectedBeacons.get(childPosition);

                if (!detection.isViaMesh() || (detection.isViaMesh() && !TextUtils.isEmpty(detection.getMeshNodeName()))) {
                    // Not a mesh Node entry,then its phone.
                } else if (detection.isViaMesh()) {
                    detection = null;
                }
            }
            return detection;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View view, final ViewGroup parent) {
            // A new holder is built on every call, but it is only filled and tagged when a view is
            // inflated. Recycled views keep using the holder already stored in their tag.
            final GroupViewHolder holder = new GroupViewHolder();
            if (view == null) {
                inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.detected_beacon_group, parent, false);

                holder.tv_name = view.findViewById(R.id.tv_beaconName);
                holder.tv_childCount = view.findViewById(R.id.btn_childCount);
                holder.iv_upDown = view.findViewById(R.id.iv_up);
                holder.rl_main = view.findViewById(R.id.rl_main);

                view.setTag(holder);
            }
            final GroupViewHolder taggedHolder = (GroupViewHolder) view.getTag();

            taggedHolder.tv_name.setText(beaconsArrayList.get(groupPosition).getBeaconName());
            // Shows how many sightings the beacon has, for example 3 when the phone and two mesh
            // nodes have reported it.
            taggedHolder.tv_childCount.setText("" + getChildrenCount(groupPosition));
            if (getChildrenCount(groupPosition) > 0) {
            }

            if (beaconsArrayList.get(groupPosition).isExpanded()) {
                taggedHolder.iv_upDown.setImageResource(R.drawable.up);
            } else {
                taggedHolder.iv_upDown.setImageResource(R.drawable.down);
            }

            // A click on the row toggles the group through the list view. That fires the expand or
            // collapse listener, which updates the model flag read here on the next click.
            taggedHolder.rl_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isExpanded = beaconsArrayList.get(groupPosition).isExpanded();
                    if (isExpanded) {
                        ((ExpandableListView) parent).collapseGroup(groupPosition);
                    } else {
                        ((ExpandableListView) parent).expandGroup(groupPosition, true);
                    }
                }
            });

            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View view, ViewGroup parent) {

            final ChildViewHolder holder = new ChildViewHolder();

            if (view == null) {
                inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.detected_beacon, parent, false);

                holder.tv_uuid = view.findViewById(R.id.tv_deviceUUID);
                holder.tv_rssi = view.findViewById(R.id.tv_rssi);
                holder.tv_time = view.findViewById(R.id.tv_lastUpdatedOn);
                holder.tv_detectedDeviceName = view.findViewById(R.id.tv_deviceName);
                holder.rl_main = view.findViewById(R.id.rl_main);
                holder.iv_icon1 = view.findViewById(R.id.iv_icon1);
                holder.rangeView = view.findViewById(R.id.include);

                view.setTag(holder);
            }

            // May be null for an unnamed mesh sighting, in which case the method returns a null
            // view.
            WiseBeaconDetection beacon = getChild(groupPosition, childPosition);

            if (beacon == null) {
                view = null;
            } else {
                ChildViewHolder taggedHolder = (ChildViewHolder) view.getTag();

                if (!TextUtils.isEmpty(beacon.getMeshNodeUUID())) {
                    taggedHolder.tv_uuid.setText(beacon.getMeshNodeUUID());
                    taggedHolder.tv_uuid.setVisibility(View.VISIBLE);
                } else {
                    taggedHolder.tv_uuid.setVisibility(View.GONE);
                }

                int rssi = beacon.getRssi();

                // Mesh rows show the relaying node's name and get an icon chosen by device type
                // through DisplayViews. Phone rows use fixed text and a fixed icon. The last
                // branch, a mesh row without a name, returns no view.
                if (beacon.isViaMesh() && !TextUtils.isEmpty(beacon.getMeshNodeName())) {
                    taggedHolder.tv_detectedDeviceName.setText("Via " + beacon.getMeshNodeName());
                    taggedHolder.tv_detectedDeviceName.setTextColor(getResources().getColor(R.color.color_primary));
                    taggedHolder.iv_icon1.setImageResource(R.drawable.mesh_icon);
                    DisplayViews dpviews = new DisplayViews(getApplicationContext());
                    dpviews.setDeviceIcon(taggedHolder.iv_icon1, beacon.getMeshDeviceTypeID(), 0, 0);
                } else if (!beacon.isViaMesh()) {
                    // Not a mesh Node entry,then its phone.
                    taggedHolder.tv_detectedDeviceName.setText("Via phone.");
                    taggedHolder.tv_detectedDeviceName.setTextColor(getResources().getColor(R.color.dark_ash));
                    taggedHolder.iv_icon1.setImageResource(R.drawable.phone_icon);
                } else {
                    return null;
                }

                // DUMMY_RSSI is the timer's out-of-range mark. A real reading shows in black when
                // the mesh device type is 1, and in blue otherwise.
                if (rssi == DUMMY_RSSI) {
                    taggedHolder.tv_rssi.setText("Beacon out of range ");
                    taggedHolder.tv_rssi.setTextColor(Color.RED);
                } else {
                    taggedHolder.tv_rssi.setText("RSSI: " + rssi);
                    if (beacon.getMeshDeviceTypeID() == 1)
                        taggedHolder.tv_rssi.setTextColor(Color.BLACK);
                    else
                        taggedHolder.tv_rssi.setTextColor(Color.BLUE);
                }
                // displayRange also receives the sentinel value and then greys every bar.
                displayRange(taggedHolder.rangeView, rssi);

                long updateOnInMs = beacon.getUpdatedTime();
                // The pattern gives a 12-hour time with an AM/PM marker.
                String date = getDate(updateOnInMs, "dd MMM yyyy hh:mm:ss a");
                taggedHolder.tv_time.setText("Updated on:" + date);

                taggedHolder.rl_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }

            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows cannot be selected, so the only interaction in the list is expanding and
            // collapsing groups.
            return false;
        }

        private class ChildViewHolder {
            ImageView iv_icon1;
            RelativeLayout rl_main;
            private TextView tv_detectedDeviceName, tv_rssi, tv_uuid, tv_time;
            View rangeView;
        }

        private class GroupViewHolder {
            TextView tv_childCount;
            ImageView iv_upDown;
            RelativeLayout rl_main;
            private TextView tv_name;
        }
    }

    /**
     * One group per beacon id. It holds the id that isBeaconAdded matches on, the display name,
     * the expand flag mirrored from the list view, and the sightings the adapter shows as
     * children.
     */
    private class BeaconsListModel {
        private long beaconMeshId;
        String beaconName;
        boolean isExpanded;
        ArrayList<WiseBeaconDetection> detectedBeaconsList;

        public long getBeaconId() {
            return beaconMeshId;
        }

        public void setBeaconMeshId(long beaconId) {
            this.beaconMeshId = beaconId;
        }

        public String getBeaconName() {
            return beaconName;
        }

        public void setBeaconName(String beaconName) {
            this.beaconName = beaconName;
        }

        public boolean isExpanded() {
            return isExpanded;
        }

        public void setExpanded(boolean expanded) {
            isExpanded = expanded;
        }

        public ArrayList<WiseBeaconDetection> getDetectedBeaconsList() {
            return detectedBeaconsList;
        }

        public void setDetectedBeaconsList(ArrayList<WiseBeaconDetection> detectedBeaconsList) {
            this.detectedBeaconsList = detectedBeaconsList;
        }
    }

    /**
     * Updates an existing sighting's RSSI only when at least 1000 ms have passed since its last
     * update. A faster reading is dropped, not queued: after a reading at 4000 ms, one at 4500 ms
     * is ignored and one at 5000 ms is stored. Indices past the end of either list do nothing.
     */
    private void updateNodeListOfChild(int parentIndex, int childIndex, int rssi) {

        if (parentIndex < beaconsArrayList.size()) {
            ArrayList<WiseBeaconDetection> childList = beaconsArrayList.get(parentIndex).getDetectedBeaconsList();
            if (childIndex < childList.size()) {
                //same beacon..
                long previouslyUpdatedTime, currentTime;
                previouslyUpdatedTime = childList.get(childIndex).getUpdatedTime();
                currentTime = System.currentTimeMillis();
                if (currentTime - previouslyUpdatedTime >= 1000) {
                    childList.get(childIndex).setRssi(rssi);
                    childList.get(childIndex).setUpdateCounter(0);
                    Log.i(TAG, "TIMER ANALYSIS || DIRECT BEACON UPDATED ||" + currentTime);
                    // The new timestamp restarts the timer's ten- and fifteen-second countdown,
                    // and the new RSSI replaces any DUMMY_RSSI mark.
                    childList.get(childIndex).setUpdatedTime(currentTime);
                    beaconsArrayList.get(parentIndex).setDetectedBeaconsList(childList);
                    notifyList();
                }
            }
        }

    }

    /**
     * Finds the mesh sighting relayed by the node with the same short ID, or returns -1. The
     * via-mesh check skips phone sightings.
     */
    private int getChildIndexViaMesh(int matchingParent, WiSeBeaconScanResult result) {
        int deviceMeshId;
        int shortID = result.getMeshDetails().getDeviceShortID();
        int match = -1;
        for (int j = 0; beaconsArrayList.get(matchingParent) != null &&
                j < beaconsArrayList.get(matchingParent).getDetectedBeaconsList().size(); j++) {
            deviceMeshId = beaconsArrayList.get(matchingParent).getDetectedBeaconsList().get(j).getDeviceShortID();
            boolean addedViaMesh = beaconsArrayList.get(matchingParent).getDetectedBeaconsList().get(j).isViaMesh();
            if (shortID == deviceMeshId && addedViaMesh) {
                match = j;
                break;
            }
        }
        return match;
    }

    /**
     * Finds the phone sighting whose UUID bytes, major and minor all match, or returns -1.
     * Arrays.equals compares the bytes by content. Mesh sightings are excluded, so the same beacon
     * seen by the phone and by a node gives two children.
     */
    private int getChildIndexViaPhone(int matchingParent, WiSeBeaconScanResult result) {
        long Major, Minor;
        byte[] uuidBytes;
        int match = -1;
        BeaconsListModel beaconsList = beaconsArrayList.get(matchingParent);
        for (int j = 0; beaconsList != null &&
                j < beaconsList.getDetectedBeaconsList().size(); j++) {
            Major = beaconsList.getDetectedBeaconsList().get(j).getBeaconMajor();
            Minor = beaconsList.getDetectedBeaconsList().get(j).getBeaconMinor();
            uuidBytes = beaconsList.getDetectedBeaconsList().get(j).getBeaconUUID();
            boolean addedViaMesh = beaconsList.getDetectedBeaconsList().get(j).isViaMesh();

            if (uuidBytes != null && result != null && Arrays.equals(uuidBytes, result.getuuid()) &&
                    Major == result.getmajor() && Minor == result.getminor() && !addedViaMesh) {
                match = j;
                break;
            }

        }
        return match;

    }

    /**
     * Builds a new group, holding this single sighting, for a beacon id not yet listed. A mesh
     * result needs mesh details, a short ID above 0, and a device name stored for that ID; if any
     * is missing, no group is added and the result is dropped. A phone result is always built,
     * with -1 for type and short ID and empty node name and UUID.
     */
    private void addFreshMeshBeaconListItem(WiSeBeaconScanResult result, String beaconName, boolean isViaMesh) throws InterruptedException {
        ArrayList<WiseBeaconDetection> arrayList = new ArrayList<>();
        WiseBeaconDetection detection = null;
        long currentTime = System.currentTimeMillis();
        int match = -1;


        // The relaying node's UUID, name and device type are looked up in the database by short
        // ID.
        if (result.getMeshDetails() != null && isViaMesh) {
            int shortID = result.getMeshDetails().getDeviceShortID();
            String wiSeDeviceUUID = mDbMethods.getWiSeDeviceUUID(shortID);
            String mDeviceName = mDbMethods.getWiSeDeviceName(shortID);
            int mDeviceTypeID = mDbMethods.getDeviceType(shortID);
            if (shortID > 0 && !TextUtils.isEmpty(mDeviceName) && isViaMesh) {
                detection = new WiseBeaconDetection(mDeviceTypeID, currentTime, result.getuuid(),
                        result.getmajor(), result.getminor(),
                        shortID, mDeviceName, result.getrssi(), wiSeDeviceUUID, isViaMesh);
                detection.setUpdateCounter(0);
                Logger.i(TAG, "ADD BEACON TO NODE VIA MESH:" + isViaMesh);
            }
        } else if (!isViaMesh) {
            detection = new WiseBeaconDetection(-1, currentTime, result.getuuid(),
                    result.getmajor(), result.getminor(),
                    -1, "", result.getrssi(), "", isViaMesh);
            detection.setUpdateCounter(0);
            Logger.i(TAG, "ADD BEACON TO NODE VIA PHONE :" + isViaMesh);
        }

        if (detection != null && match == -1) {
            detection.setUpdateCounter(0);
            arrayList.add(detection);
            BeaconsListModel model = new BeaconsListModel();
            model.setBeaconMeshId(result.getbeaconID());
            model.setBeaconName(beaconName);
            model.setDetectedBeaconsList(arrayList);

            beaconsArrayList.add(model);
            // Forces the next notifyList to refresh at once, so the new group appears without
            // waiting out the 1000 ms gap.
            listUpdatedTime = -1;
        }
    }

    /**
     * Appends a sighting in place to an existing group's list. Unlike addFreshMeshBeaconListItem,
     * a mesh sighting here needs only a stored node name, not a short ID above 0. Any exception is
     * printed and the sighting is skipped.
     */
    private void addNodeListToChild(int matchingParent, WiSeBeaconScanResult result, String beaconName, boolean isViaMesh) {

        ArrayList<WiseBeaconDetection> arrayList = beaconsArrayList.get(matchingParent).getDetectedBeaconsList();

        Logger.d(TAG, "BEFORE ADD BEACON TO NODE VIA MESH:" + arrayList.size());
        try {

            long currentTime = System.currentTimeMillis();
            WiseBeaconDetection detection = null;
            if (result != null && result.getMeshDetails() != null && isViaMesh) {
                int shortID = result.getMeshDetails().getDeviceShortID();
                String wiSeDeviceUUID = mDbMethods.getWiSeDeviceUUID(shortID);
                String mDeviceName = mDbMethods.getWiSeDeviceName(shortID);
                int mDeviceTypeID = mDbMethods.getDeviceType(shortID);

                if (!TextUtils.isEmpty(mDeviceName) && isViaMesh) {
                    detection = new WiseBeaconDetection(mDeviceTypeID, currentTime, result.getuuid(),
                            result.getmajor(), result.getminor(),
                            shortID, mDeviceName, result.getrssi(), wiSeDeviceUUID, isViaMesh);
                    detection.setUpdateCounter(0);
                    Logger.i(TAG, "ADD BEACON TO NODE VIA MESH:" + isViaMesh);
                    arrayList.add(detection);
                    listUpdatedTime = -1;
                }

            } else if (!isViaMesh) {
                detection = new WiseBeaconDetection(-1, currentTime, result.getuuid(),
                        result.getmajor(), result.getminor(),
                        -1, "", result.getrssi(), "", isViaMesh);
                detection.setUpdateCounter(0);
                Logger.i(TAG, "ADD BEACON TO NODE VIA PHONE :" + isViaMesh);
                arrayList.add(detection);
                listUpdatedTime = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Limits adapter refreshes to one per 1000 ms. A call within that gap does nothing, and the
     * changed data appears at the next call that passes: with a refresh at 2000 ms, a call at 2600
     * ms is skipped and one at 3100 ms refreshes. It also shows the empty-list label when no
     * groups remain.
     */
    private void notifyList() {
        long currentTime=System.currentTimeMillis();
        if(currentTime-listUpdatedTime>1000){
            listUpdatedTime=currentTime;
            TextView tv_noBeacons = findViewById(R.id.tv_noBeacons);
            tv_noBeacons.setVisibility(View.GONE);
            if (beaconsArrayList.size() <= 0) {
                tv_noBeacons.setVisibility(View.VISIBLE);
            }


            // Every caller here already runs on the UI thread, where runOnUiThread runs the
            // Runnable immediately.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }


    /**
     * Linear search for the group with this beacon id, returning -1 if none matches. Ids of zero
     * or below never match, so a result with such an id always takes the new-group path.
     */
    private int isBeaconAdded(long beacon_id) {
        int match = -1;

        for (int i = 0; beaconsArrayList != null && i < beaconsArrayList.size(); i++) {
            long listedBeaconId = beaconsArrayList.get(i).getBeaconId();
            Log.d(TAG, "BEACON ID CHECK:"+listedBeaconId +":"+beacon_id);
            if ((listedBeaconId > 0) && (beacon_id > 0) && (beacon_id == listedBeaconId)) {

                Log.i(TAG, "BEACON ID CHECK:"+listedBeaconId +":"+beacon_id);
                match = i;
                break;
            }
        }

        return match;
    }

    /**
     * Ages the sightings once per second, starting one second after scheduling. The work is posted
     * to the UI thread because a TimerTask runs on the Timer's own thread, and the views and
     * shared lists are handled on the UI thread.
     */
    private void startTimerToRefresh() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }

        if (refreshTimerTask != null) {
            refreshTimerTask.cancel();
        }

        refreshTimerTask = new TimerTask() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        long currentTime = System.currentTimeMillis();

                        for (int i = 0; beaconsArrayList != null && i < beaconsArrayList.size(); i++) {

                            if (beaconsArrayList.get(i) != null) {

                                for (int j = 0; beaconsArrayList.get(i).getDetectedBeaconsList() != null &&
                                        j < beaconsArrayList.get(i).getDetectedBeaconsList().size()
                                        && beaconsArrayList.get(i).getDetectedBeaconsList().get(j) != null; j++) {

                                    WiseBeaconDetection data =
                                            beaconsArrayList.get(i).getDetectedBeaconsList().get(j);
                                    int type = data.getMeshDeviceTypeID();
                                    long lastUpdatedTime = data.getUpdatedTime();

                                    // Past 15000 ms the sighting is removed, along with its group
                                    // if that leaves the group empty. At a tick, a sighting last
                                    // heard 16 s earlier is removed here, one heard 12 s earlier
                                    // is marked out of range below, and one heard 5 s earlier is
                                    // left alone.
                                    if (currentTime - lastUpdatedTime > 15000) {
                                        beaconsArrayList.get(i).getDetectedBeaconsList().remove(j);
                                        if (beaconsArrayList.get(i).getDetectedBeaconsList().size() <= 0)
                                            beaconsArrayList.remove(i);

                                        if (type == 1)
                                            Log.e(TAG, "TIMER ANALYSIS ||  BEACON VIA MESH REMOVED ||" + currentTime);
                                        else
                                            Log.e(TAG, "TIMER ANALYSIS ||  BEACON DIRECT REMOVED ||" + currentTime);

                                        // The adapter is reset rather than just notified, which
                                        // collapses the groups. Groups whose models are marked
                                        // expanded are then expanded again.
                                        adapter.notifyDataSetInvalidated();
                                        mBeaconListView.setAdapter(adapter);
                                        for (int k = 0; k < beaconsArrayList.size(); k++) {
                                            if (beaconsArrayList.get(k).isExpanded())
                                                mBeaconListView.expandGroup(k);
                                        }
                                        TextView tv_noBeacons = findViewById(R.id.tv_noBeacons);
                                        tv_noBeacons.setVisibility(View.GONE);
                                        if (beaconsArrayList.size() <= 0) {
                                            tv_noBeacons.setVisibility(View.VISIBLE);
                                        }
                                        // Only one sighting is removed per tick. Returning here
                                        // stops the loops from continuing over lists whose indices
                                        // just shifted.
                                        return;
                                    }

                                    // Between 10000 and 15000 ms the row keeps its place but shows
                                    // DUMMY_RSSI until updateNodeListOfChild stores a new reading.
                                    if (currentTime - lastUpdatedTime > 10000) {
                                        data.setRssi(DUMMY_RSSI);
                                        if (type == 1)
                                            Log.e(TAG, "TIMER ANALYSIS ||  BEACON VIA MESH DUMMY ||" + currentTime);
                                        else
                                            Log.e(TAG, "TIMER ANALYSIS ||  BEACON DIRECT DUMMY ||" + currentTime);

                                        notifyList();
                                    }
                                }
                            }
                        }
                    }
                });
            }
        };
        // A new Timer is created each time, because a cancelled Timer cannot schedule tasks again.
        refreshTimer = new Timer();
        refreshTimer.schedule(refreshTimerTask, 1000, 1000);
    }

    /**
     * Colours five bars by RSSI band, with unlit bars in light_ash. Above -45 all five are ref1;
     * above -50 four are ref1; above -65 three are orange; above -80 two are orange; otherwise one
     * is ref4. For example, -58 falls in the third band and gives three orange bars and two grey
     * ones.
     */
    private void displayRange(View myLayout, int rssi) {
        View v1, v2, v3, v4, v5;

        v1 = myLayout.findViewById(R.id.v1);
        v2 = myLayout.findViewById(R.id.v2);
        v3 = myLayout.findViewById(R.id.v3);
        v4 = myLayout.findViewById(R.id.v4);
        v5 = myLayout.findViewById(R.id.v5);

        if (rssi > -45) {
            v1.setBackgroundColor(getResources().getColor(R.color.ref1));
            v2.setBackgroundColor(getResources().getColor(R.color.ref1));
            v3.setBackgroundColor(getResources().getColor(R.color.ref1));
            v4.setBackgroundColor(getResources().getColor(R.color.ref1));
            v5.setBackgroundColor(getResources().getColor(R.color.ref1));
        } else if (rssi <= -45 && rssi > -50) {
            v1.setBackgroundColor(getResources().getColor(R.color.ref1));
            v2.setBackgroundColor(getResources().getColor(R.color.ref1));
            v3.setBackgroundColor(getResources().getColor(R.color.ref1));
            v4.setBackgroundColor(getResources().getColor(R.color.ref1));
            v5.setBackgroundColor(getResources().getColor(R.color.light_ash));
        } else if (rssi <= -50 && rssi > -65) {
            v1.setBackgroundColor(getResources().getColor(R.color.orange));
            v2.setBackgroundColor(getResources().getColor(R.color.orange));
            v3.setBackgroundColor(getResources().getColor(R.color.orange));
            v4.setBackgroundColor(getResources().getColor(R.color.light_ash));
            v5.setBackgroundColor(getResources().getColor(R.color.light_ash));
        } else if (rssi <= -65 && rssi > -80) {
            v1.setBackgroundColor(getResources().getColor(R.color.orange));
            v2.setBackgroundColor(getResources().getColor(R.color.orange));
            v3.setBackgroundColor(getResources().getColor(R.color.light_ash));
            v4.setBackgroundColor(getResources().getColor(R.color.light_ash));
            v5.setBackgroundColor(getResources().getColor(R.color.light_ash));
        } else {
            v1.setBackgroundColor(getResources().getColor(R.color.ref4));
            v2.setBackgroundColor(getResources().getColor(R.color.light_ash));
            v3.setBackgroundColor(getResources().getColor(R.color.light_ash));
            v4.setBackgroundColor(getResources().getColor(R.color.light_ash));
            v5.setBackgroundColor(getResources().getColor(R.color.light_ash));
        }

        // DUMMY_RSSI (10001) falls in the first band and would light all five bars. This check
        // therefore runs last and greys every bar.
        if (rssi == DUMMY_RSSI) {
            v1.setBackgroundColor(getResources().getColor(R.color.light_ash));
            v2.setBackgroundColor(getResources().getColor(R.color.light_ash));
            v3.setBackgroundColor(getResources().getColor(R.color.light_ash));
            v4.setBackgroundColor(getResources().getColor(R.color.light_ash));
            v5.setBackgroundColor(getResources().getColor(R.color.light_ash));
        }
    }

    /**
     * Uses the device's default time zone and locale, and builds a new formatter on each call.
     */
    private String getDate(long milliSeconds, String dateFormat){
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    /**
     * Delegates to ByteUtility. initializeBeaconList uses it for the UUID, prefix, major and minor
     * strings it reads.
     */
    private byte[] hexStringToByteArray(String s) {
        return ByteUtility.hexStringToByteArray(s);
    }
}
