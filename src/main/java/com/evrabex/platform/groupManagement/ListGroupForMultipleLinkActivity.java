/*
 * Shows the groups of the organisation stored under the sub_org preference that a device can also
 * be linked to, lets the user pick several, and links them first on the mesh device and then
 * through DeviceInteractor. onCreate reads the device and its current group from the intent and
 * filters the organisation's groups into groupList, which onResume hands to
 * MultipleGroupLinkAdapter. The link menu item takes the adapter's selected mesh groups, shows a
 * loader and calls linkMultipleGroup. Its callback runs linkGroupToCloud only after the mesh
 * operation reports a group list. The activity passes itself as the DevicePresenter.View, and its
 * callbacks close the screen, save an offline link or dismiss the loader.
 */
package com.evrabex.platform.groupManagement;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.deviceManagement.DevicePresenter;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.cloud.DeviceInteractor;
import com.evrabex.platform.groupManagement.cloud.CloudGroupInteractor;
import com.evrabex.platform.offlineSupport.OfflineActionListener;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.platform.views.SpaceItemDecoration;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.commissioning.WiSeScanResult;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationCallback;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationResult;
import com.evrabex.wiseconnect.utility.WiSeMeshError;

import java.util.ArrayList;

public class ListGroupForMultipleLinkActivity extends BaseActivity implements DevicePresenter.View {

    private static final String TAG = "ListGroupForMultipleLinkActivity";

    Context mContext;
    long mDeviceLongId;
    long groupShortId;
    TextView tv_emptyGroupList;
    MultipleGroupLinkAdapter multipleGroupLinkAdapter;
    /**
     * Cloud id of the group whose mesh id equals groupShortId, passed to linkGroup alongside the
     * chosen groups; it stays -1 when no group in the organisation matches.
     */
    long selectedDeviceGroupId = -1;
    CloudGroupInteractor mCloudGroupInteractor = new CloudGroupInteractor();
    DeviceInteractor mDeviceInteractor = new DeviceInteractor();

    /**
     * Candidate groups, built once in onCreate and given by reference to the adapter in
     * showGroupList, so selection flags the adapter sets land on these same objects;
     * linkGroupToCloud filters this list.
     */
    ArrayList<WiSeGroup> groupList = new ArrayList<>();
    /**
     * Replaced on each link tap by the adapter's live selection list; doLinkGroup sends it to the
     * device and linkGroupToCloud matches against it.
     */
    ArrayList<WiSeMeshGroup> meshGroupList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_group_for_multiple_link);
        setUpToolBar("Organization");

        getToolBar().setNavigationIcon(null);
        mContext = this;
        // Views and the adapter are set up before the intent is read; the adapter starts empty and
        // only receives groupList in onResume.
        initialization();

        Intent intent = getIntent();
        mDeviceLongId = intent.getLongExtra("deviceLongId", -1);
        // Read as an int extra and widened to long; it is -1 when the extra is missing.
        groupShortId = intent.getIntExtra("groupShortId", -1);
        long orgId = (new WiSeSharePreferences(mContext)).getLongPrefValue("sub_org");
        ArrayList<WiSeGroup> groupLists = mCloudGroupInteractor.getGroupArrayListByOrgId(orgId);

        // Splits the organisation's groups. The group whose mesh id equals groupShortId is the
        // device's current group and only records its cloud id; each other group is offered unless
        // isExistDevice reports the device for that group's cloud id. Example: with mesh ids 3, 5
        // and 7 and groupShortId 5, group 5 sets selectedDeviceGroupId and 3 and 7 become
        // candidates.
        for (WiSeGroup group : groupLists) {
            if (group.getMeshGroup().getGroupId() != groupShortId) {
                if (!mDeviceInteractor.isExistDevice(group.getGroupCloudId(), mDeviceLongId))
                    groupList.add(group);
            } else {
                selectedDeviceGroupId = group.getGroupCloudId();
            }
        }
    }

    private void initialization() {
        tv_emptyGroupList = findViewById(R.id.tv_empty);

        RecyclerView recycler_view = findViewById(R.id.recycler_view);

        recycler_view.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recycler_view.addItemDecoration(new SpaceItemDecoration(5));

        multipleGroupLinkAdapter = new MultipleGroupLinkAdapter(mContext);
        recycler_view.setAdapter(multipleGroupLinkAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_link_group, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menu_link_group = menu.findItem(R.id.menu_link_group);
        // The link action is hidden while the empty-list text is visible, which showGroupList sets
        // from groupList's size, so an empty screen offers no link.
        if (tv_emptyGroupList.getVisibility() == View.VISIBLE)
            menu_link_group.setVisible(false);
        else
            menu_link_group.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_link_group:
                // getMeshGroupList returns null when nothing is selected, so a tap with no
                // selection does nothing and shows no loader.
                meshGroupList = multipleGroupLinkAdapter.getMeshGroupList();
                if (meshGroupList != null) {
                    // This loader is dismissed by the failure branches of doLinkGroup and the
                    // callback, or by onDismissLoader; the success path into linkGroupToCloud
                    // leaves it showing.
                    DisplayInfo.showLoader(mContext, mContext.getString(R.string.msg_pleaseWait));
                    linkMultipleGroup();
                }
                break;
        }
        return true;
    }

    private void linkMultipleGroup() {
        // Only the single-result success with a non-null group list moves on to the cloud step;
        // the array-result success only logs, and both failure forms dismiss the loader and show
        // the same toast.
        WiSeAdvancedOperationCallback cb = new WiSeAdvancedOperationCallback() {
            @Override
            public void onOperationSuccess(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult statusScanResult, long l) {
                Logger.d(TAG, " Success");
                if (statusScanResult.getGroupList() != null) {
                    linkGroupToCloud();
                } else {
                    DisplayInfo.dismissLoader(mContext);
                    DisplayInfo.showToast(mContext, getResources().getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onOperationFailed(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult statusScanResult, long l) {
                DisplayInfo.dismissLoader(mContext);
                Logger.d(TAG, " Failed");
                DisplayInfo.showToast(mContext, mContext.getString(R.string.opration_failed));
            }

            @Override
            public void onOperationFailed(WiSeMeshDevice meshDevice, WiSeMeshError wiSeMeshError, long l) {
                DisplayInfo.dismissLoader(mContext);
                Logger.d(TAG, " Failed");
                DisplayInfo.showToast(mContext, mContext.getString(R.string.opration_failed));
            }

            @Override
            public void onOperationSuccess(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult[] statusScanResults) {
                Logger.d(TAG, " Success");
            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long l, int deviceId) {
                return new byte[0];
            }
        };

        doLinkGroup(cb);
    }

    private void linkGroupToCloud() {
        ArrayList<WiSeGroup> wiSeGroups = new ArrayList<>();
        // Keeps each candidate whose mesh group is in the selection, compared through contains and
        // so through the mesh group's equals, to get the WiSeGroup objects that carry cloud ids.
        // Example: selected mesh groups 3 and 7 out of candidates 3, 7 and 9 give two WiSeGroups.
        for (WiSeGroup group : groupList) {
            if (meshGroupList.contains(group.getMeshGroup()))
                wiSeGroups.add(group);
        }

        // This activity is handed over as the DevicePresenter.View; of its callbacks, only
        // onDeviceEdited, onOfflineAction, OnShowAlert and onDismissLoader take any action.
        mDeviceInteractor.linkGroup(wiSeGroups, mDeviceLongId, selectedDeviceGroupId, this);
    }

    /**
     * Looks the stored device up by mDeviceLongId and sends the selected mesh groups to its mesh
     * device. If the stored device or its mesh device is missing, it dismisses the loader and
     * shows a generic error, so the loader does not stay up on those paths.
     */
    private void doLinkGroup(WiSeAdvancedOperationCallback cb) {
        DeviceInteractor mDeviceInteractor = new DeviceInteractor();
        WiSeDevice mDeviceDataItem = mDeviceInteractor.getDevice(mDeviceLongId);
        if (mDeviceDataItem != null) {
            WiSeMeshDevice mDevice = mDeviceDataItem.getMeshDevice();
            if (mDevice != null) {
                mDevice.linkGroup(mContext, meshGroupList, cb);
            } else {
                DisplayInfo.dismissLoader(mContext);
                DisplayInfo.showToast(mContext, mContext.getString(R.string.something_went_wrong));
            }
        } else {
            DisplayInfo.dismissLoader(mContext);
            DisplayInfo.showToast(mContext, mContext.getString(R.string.something_went_wrong));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the adapter and the empty-state text on every resume, which is also when the
        // adapter first receives groupList.
        showGroupList();

    }

    private void showGroupList() {
        // A null or empty groupList counts as empty: the placeholder text shows and, through
        // onPrepareOptionsMenu, the link action is hidden.
        if (groupList != null && groupList.size() != 0) {
            tv_emptyGroupList.setVisibility(View.GONE);
        } else {
            tv_emptyGroupList.setVisibility(View.VISIBLE);
        }

        multipleGroupLinkAdapter.setGroupLibraryList(groupList);
    }

    @Override
    public void onOfflineAction(final WiSeDevice device) {
        OfflineActionListener offlineActionListener = new OfflineActionListener() {
            @Override
            public void onOfflineActionSelected() {
                // Before the link is saved locally, the device gets offline priority 31 and cloud
                // sync status 0; the menu is then refreshed and the screen closed. Cancelling the
                // alert does nothing.
                device.setOfflinePriority(31);
                device.setCloudSyncStatus(0);
                mDeviceInteractor.addGroupLinkToLocalDb(device);
                invalidateOptionsMenu();
                ListGroupForMultipleLinkActivity.this.finish();

            }

            @Override
            public void onOfflineActionCanceled() {

            }
        };
        showOfflineHandlingAlert(mContext, offlineActionListener);
    }

    /**
     * The DevicePresenter.View callbacks from here down to OnShowProgress have empty bodies on
     * this screen, except onDeviceEdited.
     */
    @Override
    public void onSkipLogin(WiSeDevice device) {

    }

    @Override
    public void onDeviceEditedFailure(String error) {

    }

    @Override
    public void onDeviceDeletedFailure(WiSeDevice device, WiSeCloudError error) {

    }

    @Override
    public void onNewDeviceCreated(WiSeDevice groups) {

    }

    @Override
    public void onDeviceEdited(WiSeDevice device) {
        // A reported device edit ends this screen; the menu is invalidated before finish.
        invalidateOptionsMenu();
        this.finish();

    }

    @Override
    public void onDeviceDeleted(WiSeDevice device) {

    }

    @Override
    public void onDeviceActionFailure(int errorCode, String message) {

    }

    @Override
    public void onUnSecuredPairing(WiSeScanResult wiSeScanResult, boolean isNewDevice, byte[] deviceName, int position) {

    }

    @Override
    public void onDoPairing(WiSeScanResult wiSeScanResult, boolean isNewDevice, byte[] deviceName, int position) {

    }

    @Override
    public void onRestoreGroupSuccess(WiSeMeshDevice wiSeMeshDevice) {

    }

    @Override
    public void onRestoreGroupFailure() {

    }

    @Override
    public void OnFailure(int errorCode, String errorMessage) {

    }

    @Override
    public void onNetWorkFailure(String errorMessage) {

    }

    @Override
    public void OnShowProgress(String progresMessage) {

    }

    @Override
    public void OnShowAlert(String message) {
        DisplayInfo.showToast(mContext, message);
    }

    @Override
    public void onDismissLoader() {
        DisplayInfo.dismissLoader(mContext);
    }
}
