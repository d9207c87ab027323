/*
 * Pushes changes stored locally while offline to the cloud as one chain of steps, run on a
 * process-wide singleton. The changes cover groups, devices, group and sensor links, beacons and
 * schedules. startOfflineDataSyncProcess enters the chain at syncAddedGroupDetails. A step reads
 * its pending records through a database manager and either sends them in one cloud request with
 * this object as callback or, when nothing is pending, calls the next step directly. onSuccess
 * writes cloud ids, sync flags or deletions back to the local tables by response type and then
 * restarts the chain from the first step, so later passes skip only steps whose query comes back
 * null (or, for schedules, empty). Progress is exposed through the static mState, an
 * OfflineSyncListener and "RefreshUi" broadcasts on the context last given to
 * singletonSyncManager.
 */
package com.evrabex.offline.managers;

import android.content.Context;
import android.content.Intent;

import com.jaldevex.cloud.DeleteModel;
import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;
import com.jaldevex.cloud.beacon.WiseCloudDeleteBeaconModel;
import com.jaldevex.cloud.beacon.add.WiseCloudAddBeaconToLibraryRequest;
import com.jaldevex.cloud.beacon.add.WiseCloudAddBeaconToLibraryResponse;
import com.jaldevex.cloud.beacon.configure.WiseCloudConfigureBeaconRequest;
import com.jaldevex.cloud.beacon.configure.WiseCloudConfigureBeaconResponse;
import com.jaldevex.cloud.beacon.delete.WiseCloudBulkDeleteLibraryBeaconResponse;
import com.jaldevex.cloud.device.WiSeCloudDevice;
import com.jaldevex.cloud.device.add.WiSeCloudAddDeviceResponse;
import com.jaldevex.cloud.device.delete.WiSeCloudDeleteDeviceResponse;
import com.jaldevex.cloud.device.edit.WiSeCloudEditDeviceResponse;
import com.jaldevex.cloud.group.WiSeCloudGroup;
import com.jaldevex.cloud.group.add.WiSeCloudAddGroupRequest;
import com.jaldevex.cloud.group.add.WiSeCloudAddGroupResponse;
import com.jaldevex.cloud.group.delete.WiSeCloudDeleteGroupResponse;
import com.jaldevex.cloud.group.edit.WiSeCloudEditGroupRequest;
import com.jaldevex.cloud.group.edit.WiSeCloudEditGroupResponse;
import com.jaldevex.cloud.model.WiSeCloudSubOrganization;
import com.jaldevex.cloud.schedule.WiseCloudScheduleDetails;
import com.jaldevex.cloud.schedule.WiseCloudSchedulerData;
import com.jaldevex.cloud.schedule.add.WiseCloudScheduleResponse;
import com.jaldevex.cloud.schedule.delete.WiseCloudDeleteScheduleModel;
import com.jaldevex.cloud.schedule.delete.WiseCloudDeleteScheduleResponse;
import com.jaldevex.cloud.sensor.association.WiSeCloudSensorLinkModel;
import com.jaldevex.cloud.sensor.association.WiSeCloudSensorLinkResponse;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.offline.ConstantsOffline;
import com.evrabex.offline.interfaces.OfflineSyncListener;
import com.evrabex.platform.WiSeApplication;
import com.evrabex.platform.beaconManagement.databaseManagement.BeaconDbManager;
import com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.beacon.CloudBeaconManagement;
import com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.devices.CloudDeviceManagement;
import com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.sensor.CloudSensorManagement;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.deviceManagement.sensorManagement.db.WiSeSensorDbManager;
import com.evrabex.platform.groupManagement.WiSeGroup;
import com.evrabex.platform.groupManagement.cloud.CloudGroupInteractor;
import com.evrabex.platform.groupManagement.db.WiSeGroupDbManager;
import com.evrabex.platform.organizationManagement.CloudOrganizationInteractor;
import com.evrabex.platform.scheduleOperation.CloudSchedulerInteractor;
import com.evrabex.platform.scheduleOperation.ScheduleDTO;
import com.evrabex.platform.scheduleOperation.ScheduleDbManager;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.WiSeSharePreferences;

import java.util.ArrayList;

/**
 * <h1>Offline Manager</h1>
 * offline manager class helps to sync with offline data
 */
public class OfflineSyncManager implements WiSeCloudResponseCallback {

    /**
     * Values a caller may store with setRefreshedVia; whatever mRefreshedVia holds is copied into
     * every broadcast as the refreshedVia extra.
     */
    public static final int REFRESH_VIA_DASHBOARD = 102;
    public static final int REFRESH_VIA_BROADCAST_RECEIVER = 103;
    /**
     * Guards only the creation of the singleton and the mContext assignment in
     * singletonSyncManager; mState and the listener are read and written without it.
     */
    private static final Object sSyncManagerLock = new Object();
    /**
     * These codes serve two uses: mState only ever holds IDLE or STARTED, while STARTED,
     * IN_PROGRESS and COMPLETED are the values sent as the offlineSyncStatus broadcast extra.
     */
    private static final int OFFLINE_SYNC_IDLE = 0;
    private static final int OFFLINE_SYNC_STARTED = 1;
    private static final int OFFLINE_SYNC_IN_PROGRESS = 2;
    private static final int OFFLINE_SYNC_COMPLETED = 3;
    private static final String LOG_TAG = "OfflineSyncManager";
    /**
     * Static context used by every database manager and by the broadcasts; it is overwritten on
     * each singletonSyncManager call, and startOfflineDataSyncProcess does nothing while it is
     * still null.
     */
    private static Context mContext = null;
    private static OfflineSyncManager sWiseOfflineSyncManager = null;
    /**
     * Static so getSyncingStatus works without an instance; set to STARTED at the top of
     * syncAddedGroupDetails and back to IDLE on completion, on each success callback and on a
     * failure that ends the pass.
     */
    private static int mState = OFFLINE_SYNC_IDLE;
    /**
     * Return code that the group database calls and the direct cloud calls are compared against to
     * choose between the success and failure log lines.
     */
    private final int SUCCESS = 0;
    int mRefreshedVia = 0;
    /**
     * Replaced on every startOfflineDataSyncProcess call; all steps and callbacks notify the
     * listener stored last, and each notification is skipped while it is null.
     */
    private OfflineSyncListener mOfflineSyncListener;

    /**
     * Returns 0 (idle) or 1 (started) only, since nothing in this class assigns mState any other
     * value; IN_PROGRESS and COMPLETED never appear here.
     */
    public static int getSyncingStatus() {
        return mState;
    }

    /**
     * Creates the single instance on the first call under sSyncManagerLock and returns the same
     * one afterwards. The given context replaces mContext on every call, even when the instance
     * already exists, so a later call changes where database managers and broadcasts operate.
     */
    public static OfflineSyncManager singletonSyncManager(Context context) {
        synchronized (sSyncManagerLock) {
            mContext = context;
            if (sWiseOfflineSyncManager == null) {
                sWiseOfflineSyncManager = new OfflineSyncManager();
            }
            return sWiseOfflineSyncManager;
        }
    }

    public int getRefreshedVia() {
        return mRefreshedVia;
    }

    /**
     * Accepts REFRESH_VIA_DASHBOARD, REFRESH_VIA_BROADCAST_RECEIVER or any other int without
     * checking it; the value only travels in the broadcast extra.
     */
    public void setRefreshedVia(int isRefreshedVia) {
        mRefreshedVia = isRefreshedVia;
    }

    /**
     * <p>start Offline Data Sync Process</p>
     *
     * @param offlineSyncListener offline sync listener interface
     */
    public void startOfflineDataSyncProcess(OfflineSyncListener offlineSyncListener) {
        // Without a context from singletonSyncManager, or without internet, no step runs and the
        // listener is not called; the offline case is only logged together with the current state.
        if (mContext != null) {
            if (MyNetworkUtility.checkInternetConnection(mContext)) {
                Logger.d(LOG_TAG, "OfflineSyncManager started sync process");
                // The listener has to be stored before the first step runs, because that step can
                // reach onOfflineSyncCompleted synchronously.
                mOfflineSyncListener = offlineSyncListener;
                // When nothing is pending, this call walks every step down to offlineSyncCompleted
                // before it returns, so the completed callback and broadcast come before the
                // started callback and broadcast sent just below.
                syncAddedGroupDetails();
                if (mOfflineSyncListener != null)
                    mOfflineSyncListener.onOfflineSyncStarted();
                broadCastUiUpdate(OFFLINE_SYNC_STARTED);
            } else {
                Logger.w(LOG_TAG, "SYNCING NOT STARTED ||SYNCING NOT STARTED ||SYNCING NOT STARTED ||SYNCING NOT STARTED ||" + OfflineSyncManager.getSyncingStatus());
            }
        }
    }

    /**
     * Sixth step: sends pending group deletions for the last sub-organization through the group
     * database manager, with this object as callback; updateGroupDeletedStatus later removes the
     * returned groups locally. If the list is non-null but there is no application context or no
     * sub-organization with a positive cloud id, nothing is sent and no next step is called, so
     * mState stays at STARTED.
     */
    private void syncDeletedGroupDetails() {
        Logger.i(LOG_TAG, "syncDeletedGroupDetails function called");
        WiSeGroupDbManager wiSeGroupDbManager = new WiSeGroupDbManager(mContext);
        ArrayList<WiSeCloudGroup> groupLongIds = wiSeGroupDbManager.getAllNonSyncedDeletedGroupDetails();
        if (groupLongIds != null) {
            if (WiSeApplication.getWiseAppSingletonContext() != null) {
                CloudOrganizationInteractor mOrganizationInteractor = new CloudOrganizationInteractor(WiSeApplication.getWiseAppSingletonContext());
                WiSeCloudSubOrganization subOrganization = mOrganizationInteractor.getLastSubOrganization();
                if (subOrganization != null) {
                    // A sub-organization cloud id of 0 or less means the request is not sent.
                    if (subOrganization.getSubOrgCloudId() > 0) {
                        long subOrgId = subOrganization.getSubOrgCloudId();
                        if (wiSeGroupDbManager.deleteGroup(subOrgId, groupLongIds, this) == SUCCESS) {
                            Logger.i(LOG_TAG, "Delete group details API call success");
                        } else {
                            Logger.i(LOG_TAG, "Delete group details API call failure");
                        }
                    }
                }
            }
        } else {
            Logger.i(LOG_TAG, "No delete group details to sync to cloud so calling syncDeletedDeviceDetails");
            // The empty case continues with the group link step, not with device deletion.
            syncGroupLinkingData();
        }
    }

    /**
     * First step, and the restart point after every successful response: marks mState STARTED,
     * then sends all pending new groups for the last sub-organization. The result arrives in
     * onSuccess as a WiSeCloudAddGroupResponse for updateLocalGroupLongIds, or in onFailure, which
     * jumps to device additions.
     */
    private void syncAddedGroupDetails() {
        // set state to OFFLINE_SYNC_STARTED when syncing is going to start here
        mState = OFFLINE_SYNC_STARTED;
        WiSeGroupDbManager wiSeGroupDbManager = new WiSeGroupDbManager(mContext);
        Logger.i(LOG_TAG, "syncAddedGroupDetails function called");

        // Only null counts as nothing pending; a non-null list is sent even when it is empty.
        ArrayList<WiSeGroup> groupArrayList = wiSeGroupDbManager.getAllNonSyncedAddedGroupDetails();
        if (groupArrayList != null) {
            if (WiSeApplication.getWiseAppSingletonContext() != null) {
                CloudOrganizationInteractor mOrganizationInteractor = new CloudOrganizationInteractor(WiSeApplication.getWiseAppSingletonContext());
                WiSeCloudSubOrganization subOrganization = mOrganizationInteractor.getLastSubOrganization();
                if (subOrganization != null) {
                    if (subOrganization.getSubOrgCloudId() > 0) {
                        long subOrgId = subOrganization.getSubOrgCloudId();
                        CloudGroupInteractor groupInteractor = new CloudGroupInteractor();
                        // A non-SUCCESS return is only logged; this method starts no further step
                        // in either branch.
                        if (groupInteractor.addNewGroup(subOrgId, groupArrayList, this) == SUCCESS) {
                            Logger.i(LOG_TAG, "Going to sync all newly added group details to cloud server");
                        } else {
                            Logger.i(LOG_TAG, "Add group details API call failed");
                        }
                    }
                }
            }
        } else {
            Logger.i(LOG_TAG, "No newly added groups to sync to cloud so calling syncEditedGroupDetails");
            syncEditedGroupDetails();
        }
    }

    /**
     * Second step: sends groups edited while offline; a WiSeCloudEditGroupResponse then marks them
     * synced through updateGroupSyncStatus, and a failure also moves on to device additions
     * through onFailure.
     */
    private void syncEditedGroupDetails() {
        Logger.i(LOG_TAG, "syncEditedGroupDetails function called");
        WiSeGroupDbManager wiSeGroupDbManager = new WiSeGroupDbManager(mContext);
        ArrayList<WiSeGroup> groupArrayList = wiSeGroupDbManager.getAllNonSyncedEditedGroupDetails();
        if (groupArrayList != null) {
            if (WiSeApplication.getWiseAppSingletonContext() != null) {
                CloudOrganizationInteractor mOrganizationInteractor = new CloudOrganizationInteractor(WiSeApplication.getWiseAppSingletonContext());
                WiSeCloudSubOrganization subOrganization = mOrganizationInteractor.getLastSubOrganization();
                if (subOrganization != null) {
                    if (subOrganization.getSubOrgCloudId() > 0) {
                        long subOrgId = subOrganization.getSubOrgCloudId();
                        if (wiSeGroupDbManager.editGroup(subOrgId, groupArrayList, this) == SUCCESS) {
                            Logger.i(LOG_TAG, "Going to sync all edited group details to cloud server");
                        } else {
                            Logger.i(LOG_TAG, "Edit group details API call failed");
                        }
                    }
                }
            }
        } else {
            Logger.i(LOG_TAG, "No edited group details to sync to cloud so calling syncAddedDeviceDetails");
            // The device part of the chain follows: additions, then edits, then deletions.
            syncAddedDeviceDetails();
        }
    }

    /**
     * Rewrites each group returned by the add-group call. The local row is found by mesh id. With
     * response status 1, the cloud long id replaces the local one in the device, group, group-link
     * and sensor tables; any other status deletes the local group. The old long id is read first
     * because updateGroupLongIdForOfflineSync overwrites it. Example: mesh id 5, local long id 7
     * and cloud long id 1042 with status 1 pass (1042, 7) to the device table, (1042, 5) to both
     * group-table calls and (7, 1042) to the sensor table.
     */
    private void updateLocalGroupLongIds(WiSeCloudResponse cloudResponse) {
        Logger.i(LOG_TAG, "updateLocalGroupLongIds function called");
        if (cloudResponse != null) {
            WiSeGroupDbManager wiSeGroupDbManager = new WiSeGroupDbManager(mContext);
            WiSeDeviceDbManager deviceDbManager = new WiSeDeviceDbManager(mContext);
            WiSeSensorDbManager sensorDbManager = new WiSeSensorDbManager(mContext);

            // Only reached for a WiSeCloudAddGroupResponse, since onSuccess dispatches by
            // instanceof, so the cast holds.
            WiSeCloudAddGroupResponse groupResponse = (WiSeCloudAddGroupResponse) cloudResponse;
            ArrayList<WiSeCloudGroup> newlyAddedGroups = groupResponse.getGroupArrayList();
            // A mixed response is handled group by group: three groups where two have status 1
            // give two rows with new cloud ids and one deleted local group.
            for (WiSeCloudGroup newGroup : newlyAddedGroups) {
                Long oldGroupLongId = wiSeGroupDbManager.getGroupLongIdFromShortId(newGroup.getGroupMeshId());
                if (newGroup.getResponseStatus() == 1) {
                    /**If Successfully added to cloud then updating long id*/
                    Logger.i(LOG_TAG, "oldGroupLongId===>" + oldGroupLongId);
                    // If no local row matches the mesh id, the device table is left alone, but the
                    // group and sensor updates below still run.
                    if (oldGroupLongId != null) {
                        ConstantsOffline.OfflineStatusCodes status = deviceDbManager.editGroupLongIdWithNewLongIdForOfflineSync((int) newGroup.getGroupLongId(), oldGroupLongId);
                        Logger.i(LOG_TAG, "Updated new group long id in device table with status ===>" + status);
                    }
                    Logger.i(LOG_TAG, "Updating long id :" + (int) newGroup.getGroupLongId() + " for short id: " + newGroup.getGroupMeshId());
                    // The (int) casts narrow the long cloud id for the device and group tables,
                    // while the sensor call below receives it as a long.
                    wiSeGroupDbManager.updateGroupLongIdForOfflineSync((int) newGroup.getGroupLongId(), newGroup.getGroupMeshId());
                    wiSeGroupDbManager.updateGroupLongIdForGroupLink((int) newGroup.getGroupLongId(), newGroup.getGroupMeshId());
                    sensorDbManager.updateAssociatedGroupLongIdForOfflineSync(oldGroupLongId, newGroup.getGroupLongId());
                } else {
                    /**If response failed then delete group from local database*/
                    if (oldGroupLongId != null)
                        wiSeGroupDbManager.deleteGroup(oldGroupLongId.longValue());
                }

            }
        }
    }

    /**
     * Fifth step: sends device deletions; updateDeviceDeleteStatus then removes each returned
     * cloud id locally. The success log is written as soon as the request is issued, whatever its
     * outcome.
     */
    private void syncDeletedDeviceDetails() {
        Logger.i(LOG_TAG, "syncDeletedDeviceDetails function called");
        WiSeDeviceDbManager deviceDbManager = new WiSeDeviceDbManager(mContext);
        ArrayList<WiSeCloudDevice> deviceLongIds = deviceDbManager.getAllNonSyncedDeletedDeviceDetails();
        if (deviceLongIds != null) {
            if (WiSeApplication.getWiseAppSingletonContext() != null) {
                CloudDeviceManagement deviceInteractor = new CloudDeviceManagement(WiSeApplication.getWiseAppSingletonContext());
                deviceInteractor.deleteDevice(deviceLongIds, this);
                Logger.i(LOG_TAG, "Delete device details API call success");
            }
        } else {
            Logger.i(LOG_TAG, "No delete device details to sync to cloud so calling syncSensorLinkingData");
            // The empty case moves on to group deletions, so device deletions are sent before
            // group deletions.
            syncDeletedGroupDetails();
        }
    }

    /**
     * Third step, and also where onFailure continues after a group add or edit fails: sends new
     * devices, whose WiSeCloudAddDeviceResponse is handled by updateLocalDeviceLongIds.
     */
    private void syncAddedDeviceDetails() {
        Logger.i(LOG_TAG, "syncAddedDeviceDetails function called");
        WiSeDeviceDbManager deviceDbManager = new WiSeDeviceDbManager(mContext);
        ArrayList<WiSeDevice> deviceArrayList = deviceDbManager.getAllNonSyncedAddedDeviceDetails();
        if (deviceArrayList != null) {
            if (WiSeApplication.getWiseAppSingletonContext() != null) {
                CloudDeviceManagement deviceInteractor = new CloudDeviceManagement(WiSeApplication.getWiseAppSingletonContext());
                deviceInteractor.addDevice(deviceArrayList, this);
                Logger.i(LOG_TAG, "Add device details API call success");
            }
        } else {
            Logger.i(LOG_TAG, "No newly added devices to sync to cloud so calling nothing syncEditedDeviceDetails");
            // Next step: devices edited while offline.
            syncEditedDeviceDetails();
        }
    }

    /**
     * Fourth step: sends edited devices; updateDeviceSyncStatus marks each returned UUID as
     * synced.
     */
    private void syncEditedDeviceDetails() {
        Logger.i(LOG_TAG, "syncEditedDeviceDetails function called");
        WiSeDeviceDbManager deviceDbManager = new WiSeDeviceDbManager(mContext);
        ArrayList<WiSeDevice> deviceArrayList = deviceDbManager.getAllNonSyncedEditedDeviceDetails();
        if (deviceArrayList != null) {
            if (WiSeApplication.getWiseAppSingletonContext() != null) {
                CloudDeviceManagement deviceInteractor = new CloudDeviceManagement(WiSeApplication.getWiseAppSingletonContext());
                deviceInteractor.editDevice(deviceArrayList, this);
                Logger.i(LOG_TAG, "Edited device details API call success");
            }
        } else {
            Logger.i(LOG_TAG, "No edited devices to sync to cloud so calling syncDeletedGroupDetails");
            syncDeletedDeviceDetails();
        }
    }

    /**
     * For each device returned by the add-device call, either spreads the new cloud id through
     * every table that refers to the device or records the device as archived. The tables are
     * reached through different values: device and schedule rows by UUID, configured beacons by
     * short id, and sensors by UUID plus device type.
     */
    private void updateLocalDeviceLongIds(WiSeCloudResponse cloudResponse) {
        Logger.i(LOG_TAG, "updateLocalDeviceLongIds function called");
        if (cloudResponse != null) {
            WiSeCloudAddDeviceResponse addDevicesResponse = (WiSeCloudAddDeviceResponse) cloudResponse;
            ArrayList<WiSeCloudDevice> newlySyncedDevices = addDevicesResponse.getDeviceArrayList();
            WiSeDeviceDbManager deviceDbManager = new WiSeDeviceDbManager(mContext);
            WiSeGroupDbManager groupDbManager = new WiSeGroupDbManager(mContext);
            BeaconDbManager beaconDbManager = new BeaconDbManager(mContext);
            WiSeSensorDbManager wiSeSensorDbManagement = new WiSeSensorDbManager(mContext);
            ScheduleDbManager wiSeScheduleDbManagement = new ScheduleDbManager(mContext);
            for (WiSeCloudDevice newDevice : newlySyncedDevices) {
                Logger.i(LOG_TAG, "Updating long id :" + (int) newDevice.getDeviceCloudId() + " for UUID id: " + newDevice.getDeviceUUID() + " for all mesh device associated tables");
                Logger.w(LOG_TAG, "Response message :" + newDevice.getResponseMessage() + " Response Status " + newDevice.getResponseStatus());

                // 20006: device is archived in the cloud
                if (newDevice.getStatus() != 20006) {
                    /**If successfully added to cloud then updating long id*/
                    deviceDbManager.editMeshDeviceLongIdForOfflineSync((int) newDevice.getDeviceCloudId(), newDevice.getDeviceUUID());
                    // Any status other than 20006 takes this branch, not only success codes, so
                    // the cloud id is written whenever the device is not archived.
                    deviceDbManager.editMeshDeviceLongIdForGroupLink((int) newDevice.getDeviceCloudId(), newDevice.getDeviceUUID());
                    beaconDbManager.editConfiguredBeaconMeshDeviceLongIdForOfflineSync((int) newDevice.getDeviceCloudId(), newDevice.getShortId());
                    wiSeSensorDbManagement.updateAssociatedDeviceLongIdForOfflineSync(newDevice.getDeviceCloudId(), newDevice.getDeviceUUID(), newDevice.getDeviceType());
                    wiSeScheduleDbManagement.updateDeviceLongIdForOfflineSync(newDevice.getDeviceUUID(), newDevice.getDeviceCloudId());

                    // One update per group association returned for the device, each passing the
                    // device cloud id with that group's cloud id; an empty association list makes
                    // no calls.
                    for (int i = 0; i < newDevice.getGroupAssociations().size(); i++) {
                        groupDbManager.updateGroupLinkDeviceLongIdForOfflineSync(newDevice.getDeviceCloudId(), newDevice.getGroupAssociations().get(i).getGroupCloudId());
                    }
                } else {
                    // Archived devices get no cloud id locally; the name, response message and
                    // response status are saved instead.
                    deviceDbManager.addArchiveMeshDeviceForOfflineSync(newDevice.getDeviceUUID(), newDevice.getDeviceName(), newDevice.getResponseMessage(), newDevice.getResponseStatus());
                }
            }
        }
    }

    /**
     * Builds a configure-beacon request by hand and sends it through the cloud manager's beacon
     * interface. The phone id, web token and root organization are read from shared preferences at
     * call time. A WiseCloudConfigureBeaconResponse is then handled by
     * editLocalConfiguredBeaconsLongIds.
     */
    private void syncConfiguredBeacons() {
        Logger.i(LOG_TAG, "syncConfiguredBeacons function called");
        BeaconDbManager beaconDbManager = new BeaconDbManager(mContext);
        ArrayList<WiseCloudBeacon> configuredBeaconArrayList = beaconDbManager.getAllNonSyncedConfiguredBeaconsForOfflineSync();
        if (configuredBeaconArrayList != null) {
            if (WiSeApplication.getWiseAppSingletonContext() != null) {
                WiSeSharePreferences preferences = new WiSeSharePreferences(WiSeApplication.getWiseAppSingletonContext());
                WiseCloudConfigureBeaconRequest request = new WiseCloudConfigureBeaconRequest();
                request.setBeacon(configuredBeaconArrayList);
                request.setPhoneId(preferences.getLongPrefValue("phone_long_id"));
                request.setToken(preferences.getStringPrefValue("web_token"));
                request.setRootOrganizationId(preferences.getLongPrefValue("root_org"));
                WiSeCloudResponse response = WiSeConnectCloudManager.getInstance().getBeaconManagementInterface().addConfigureBeacon(request, this);
                // The status returned here only selects the log line; the database is changed only
                // in onSuccess.
                if (response.getStatus() == SUCCESS) {
                    Logger.i(LOG_TAG, "Adding configured beacon API call success");
                } else {
                    Logger.i(LOG_TAG, "Adding configured beacon API call failure");
                }
            }
        } else {
            Logger.i(LOG_TAG, "No configured beacon to sync to cloud so calling syncAddedLibraryBeacons");
            // Next: library beacons added offline.
            syncAddedLibraryBeacons();
        }
    }

    /**
     * Runs after editLibraryBeaconLongId on the same add-to-library response and writes each
     * returned beacon's cloud id into the listened-beacon table, passing mesh id, UUID, listen
     * status and major with it; the returned status is only logged.
     */
    private void editLibraryBeaconLongIdFromListenedTable(WiSeCloudResponse cloudResponse) {
        Logger.i(LOG_TAG, "editLibraryBeaconLongIdFromListenedTable function called");
        if (cloudResponse != null) {
            WiseCloudAddBeaconToLibraryResponse addLibraryBeaconResponse = (WiseCloudAddBeaconToLibraryResponse) cloudResponse;
            ArrayList<WiseCloudConfigureBeaconResponse.WiseCloudConfigureBeaconModel> wiseCloudBeaconArrayList = addLibraryBeaconResponse.getWiseCloudBeaconArrayList();
            BeaconDbManager beaconDbManager = new BeaconDbManager(mContext);
            for (int index = 0; index < wiseCloudBeaconArrayList.size(); index++) {
                WiseCloudConfigureBeaconResponse.WiseCloudConfigureBeaconModel model = wiseCloudBeaconArrayList.get(index);
                WiseCloudBeacon wiseCloudBeacon = model.getWiseCloudBeacon();
                ConstantsOffline.BeaconOfflineDataSaveStatusCodes status = beaconDbManager.editLibraryBeaconLongIdFromListenedTableForOfflineSync(wiseCloudBeacon.getBeaconCloudId(), wiseCloudBeacon.getBeaconMeshId(), wiseCloudBeacon.getBeaconUuid(), wiseCloudBeacon.getListenStatus(), wiseCloudBeacon.getBeaconMajor());
                Logger.i(LOG_TAG, "Add library beacon cloud id update status====>" + status);
            }
        }
    }

    /**
     * For each configured beacon slot in the configure response, passes the beacon cloud id
     * together with the owning device's cloud id and the slot number to the beacon table; the
     * returned status is only logged and does not stop the loop.
     */
    private void editLocalConfiguredBeaconsLongIds(WiSeCloudResponse cloudResponse) {
        Logger.i(LOG_TAG, "editLocalConfiguredBeaconsLongIds function called");
        if (cloudResponse != null) {
            WiseCloudConfigureBeaconResponse configureBeaconAddResponse = (WiseCloudConfigureBeaconResponse) cloudResponse;
            ArrayList<WiseCloudConfigureBeaconResponse.WiseCloudConfigureBeaconModel> wiseCloudBeaconArrayList = configureBeaconAddResponse.getWiseCloudBeaconArrayList();
            BeaconDbManager beaconDbManager = new BeaconDbManager(mContext);
            for (int index = 0; index < wiseCloudBeaconArrayList.size(); index++) {
                WiseCloudConfigureBeaconResponse.WiseCloudConfigureBeaconModel model = wiseCloudBeaconArrayList.get(index);
                WiseCloudBeacon wiseCloudBeacon = model.getWiseCloudBeacon();
                /**Update cloudId for the configured beacon slot*/
                Logger.i(LOG_TAG, "Beacon slot cloud API response====>" + wiseCloudBeacon.getSlotNo());
                ConstantsOffline.BeaconOfflineDataSaveStatusCodes status = beaconDbManager.editConfigureBeaconLongIdForOfflineSync(wiseCloudBeacon.getBeaconCloudId(), wiseCloudBeacon.getDeviceCloudId(), wiseCloudBeacon.getSlotNo());
                Logger.i(LOG_TAG, "Configure beacon cloud id update status====>" + status);
            }
        }
    }

    /**
     * Sends library additions as a request with only the beacon list set, unlike
     * syncConfiguredBeacons, which also sets phone id, token and root organization. A
     * WiseCloudAddBeaconToLibraryResponse then goes through both library id handlers in onSuccess.
     */
    private void syncAddedLibraryBeacons() {
        Logger.i(LOG_TAG, "syncAddedLibraryBeacons function called");
        BeaconDbManager beaconDbManager = new BeaconDbManager(mContext);
        ArrayList<WiseCloudBeacon> addedLibraryBeaconArrayList = beaconDbManager.getAllNonSyncedAddedLibraryBeacons();
        if (addedLibraryBeaconArrayList != null) {
            if (WiSeApplication.getWiseAppSingletonContext() != null) {
                WiseCloudAddBeaconToLibraryRequest addBeaconToLibraryRequest = new WiseCloudAddBeaconToLibraryRequest();
                addBeaconToLibraryRequest.setBeacon(addedLibraryBeaconArrayList);
                WiSeCloudResponse response = WiSeConnectCloudManager.getInstance().getBeaconManagementInterface().addBeaconToLibrary(addBeaconToLibraryRequest, this);
                if (response.getStatus() == SUCCESS) {
                    Logger.i(LOG_TAG, "Adding library beacon API call success");
                } else {
                    Logger.i(LOG_TAG, "Adding library beacon API call failure");
                }
            }
        } else {
            // When nothing is pending, this only logs; no further step is started from here.
            Logger.i(LOG_TAG, "No added library beacon to sync to cloud so calling syncDeleteLibraryBeacons");
        }
    }

    /**
     * Writes the cloud id of each beacon in the add-to-library response into the local library,
     * passing mesh id and UUID with it; status codes are only logged, so a failed update does not
     * stop the loop.
     */
    private void editLibraryBeaconLongId(WiSeCloudResponse cloudResponse) {
        Logger.i(LOG_TAG, "editLibraryBeaconLongId function called");
        if (cloudResponse != null) {
            WiseCloudAddBeaconToLibraryResponse addLibraryBeaconResponse = (WiseCloudAddBeaconToLibraryResponse) cloudResponse;
            ArrayList<WiseCloudConfigureBeaconResponse.WiseCloudConfigureBeaconModel> wiseCloudBeaconArrayList = addLibraryBeaconResponse.getWiseCloudBeaconArrayList();
            BeaconDbManager beaconDbManager = new BeaconDbManager(mContext);
            for (int index = 0; index < wiseCloudBeaconArrayList.size(); index++) {
                WiseCloudConfigureBeaconResponse.WiseCloudConfigureBeaconModel model = wiseCloudBeaconArrayList.get(index);
                WiseCloudBeacon wiseCloudBeacon = model.getWiseCloudBeacon();
                ConstantsOffline.BeaconOfflineDataSaveStatusCodes status = beaconDbManager.editLibraryBeaconLongIdForOfflineSync(wiseCloudBeacon.getBeaconCloudId(), wiseCloudBeacon.getBeaconMeshId(), wiseCloudBeacon.getBeaconUuid());
                Logger.i(LOG_TAG, "Add library beacon cloud id update status====>" + status);
            }
        }
    }

    /**
     * Tenth step, reached after sensor de-linking: reads the same pending configured beacons as
     * syncConfiguredBeacons, copies them into fresh models and sends them through
     * CloudBeaconManagement.
     */
    private void syncBeaconConfigurationData() {
        Logger.i(LOG_TAG, "syncBeaconConfigurationData function called");
        BeaconDbManager beaconDbManager = new BeaconDbManager(mContext);
        ArrayList<WiseCloudBeacon> configuredBeacon = beaconDbManager.getAllNonSyncedConfiguredBeaconsForOfflineSync();
        if (configuredBeacon != null) {
            if (WiSeApplication.getWiseAppSingletonContext() != null) {
                ArrayList<WiseCloudBeacon> models = new ArrayList<>();
                for (WiseCloudBeacon beacon : configuredBeacon) {
                    // Only the fields set below are copied, so the request carries no beacon cloud
                    // id, listen status or device UUID.
                    WiseCloudBeacon cloudBeaconModel = new WiseCloudBeacon();
                    cloudBeaconModel.setBeaconMeshId(beacon.getBeaconMeshId());
                    cloudBeaconModel.setBeaconName(beacon.getBeaconName());
                    cloudBeaconModel.setBeaconUuid(beacon.getBeaconUuid());
                    cloudBeaconModel.setSlotNo(beacon.getSlotNo());
                    cloudBeaconModel.setDeviceCloudId(beacon.getDeviceCloudId());
                    cloudBeaconModel.setDeviceMeshId(beacon.getDeviceMeshId());
                    cloudBeaconModel.setPrefix(beacon.getPrefix());
                    cloudBeaconModel.setBeaconMajor(beacon.getBeaconMajor());
                    cloudBeaconModel.setBeaconMinor(beacon.getBeaconMinor());
                    cloudBeaconModel.setTxPower(beacon.getTxPower());
                    cloudBeaconModel.setCapability(beacon.getCapability());
                    cloudBeaconModel.setAdvInterval(beacon.getAdvInterval());
                    cloudBeaconModel.setRangeRssi(beacon.getRangeRssi());
                    cloudBeaconModel.setBeaconType(beacon.getBeaconType());
                    cloudBeaconModel.setBeaconStatus(beacon.getBeaconStatus());
                    models.add(cloudBeaconModel);
                }
                CloudBeaconManagement cloudBeaconManagement = new CloudBeaconManagement(WiSeApplication.getWiseAppSingletonContext());
                cloudBeaconManagement.configureBeaconFromDevice(models, this);
                Logger.i(LOG_TAG, "De-linking sensor API success");
            }
        } else {
            // Next: beacons added to the library.
            syncBeaconLibraryData();
        }
    }

    /**
     * Eleventh step: sends pending library additions with only mesh id, name, UUID, prefix, major
     * and minor set. If the response is a WiseCloudAddBeaconToLibraryResponse, onSuccess writes
     * the returned ids into both the library and listened tables.
     */
    private void syncBeaconLibraryData() {
        Logger.i(LOG_TAG, "syncBeaconLibraryData function called");
        BeaconDbManager beaconDbManager = new BeaconDbManager(mContext);
        ArrayList<WiseCloudBeacon> wiseBaecon = beaconDbManager.getAllNonSyncedAddedLibraryBeacons();
        if (wiseBaecon != null) {
            if (WiSeApplication.getWiseAppSingletonContext() != null) {
                ArrayList<WiseCloudBeacon> models = new ArrayList<>();
                for (WiseCloudBeacon beacon : wiseBaecon) {
                    WiseCloudBeacon cloudBeaconModel = new WiseCloudBeacon();
                    cloudBeaconModel.setBeaconMeshId(beacon.getBeaconMeshId());
                    cloudBeaconModel.setBeaconName(beacon.getBeaconName());
                    cloudBeaconModel.setBeaconUuid(beacon.getBeaconUuid());
                    cloudBeaconModel.setPrefix(beacon.getPrefix());
                    cloudBeaconModel.setBeaconMajor(beacon.getBeaconMajor());
                    cloudBeaconModel.setBeaconMinor(beacon.getBeaconMinor());
                    models.add(cloudBeaconModel);
                }
                CloudBeaconManagement cloudBeaconManagement = new CloudBeaconManagement(WiSeApplication.getWiseAppSingletonContext());
                cloudBeaconManagement.addBeaconToLibrary(models, this);
                Logger.i(LOG_TAG, "syncBeaconLibraryData API success");
            }
        } else {
            // Next: beacon renames.
            syncEditBeaconName();
        }
    }

    /**
     * Twelfth step: sends renamed beacons as models that hold only the cloud id and the new name.
     */
    private void syncEditBeaconName() {
        Logger.i(LOG_TAG, "syncEditBeaconName function called");
        BeaconDbManager beaconDbManager = new BeaconDbManager(mContext);
        ArrayList<WiseCloudBeacon> wiseBaecon = beaconDbManager.getAllNonSyncedNameChangedBeacons();
        if (wiseBaecon != null) {
            if (WiSeApplication.getWiseAppSingletonContext() != null) {
                ArrayList<WiseCloudBeacon> models = new ArrayList<>();
                for (WiseCloudBeacon beacon : wiseBaecon) {
                    WiseCloudBeacon cloudBeaconModel = new WiseCloudBeacon();
                    cloudBeaconModel.setBeaconCloudId(beacon.getBeaconCloudId());
                    cloudBeaconModel.setBeaconName(beacon.getBeaconName());
                    models.add(cloudBeaconModel);
                }
                CloudBeaconManagement cloudBeaconManagement = new CloudBeaconManagement(WiSeApplication.getWiseAppSingletonContext());
                cloudBeaconManagement.changeBeaconName(models, this);
                Logger.i(LOG_TAG, "syncBeaconLibraryData API success");
            }
        } else {
            // Next: beacon listen associations.
            syncListenAssociationData();
        }
    }

    /**
     * Thirteenth step: sends beacon-to-device listen associations, carrying cloud and mesh ids for
     * both the beacon and the device, plus the device UUID and listen status.
     */
    private void syncListenAssociationData() {
        Logger.i(LOG_TAG, "syncListenAssociationData function called for listen only");
        BeaconDbManager beaconDbManager = new BeaconDbManager(mContext);
        ArrayList<WiseCloudBeacon> wiseBaecon = beaconDbManager.getAllNonSyncedBeaconListenAssociations();
        if (wiseBaecon != null) {
            if (WiSeApplication.getWiseAppSingletonContext() != null) {
                ArrayList<WiseCloudBeacon> models = new ArrayList<>();
                for (WiseCloudBeacon beacon : wiseBaecon) {
                    WiseCloudBeacon cloudBeaconModel = new WiseCloudBeacon();
                    cloudBeaconModel.setBeaconCloudId(beacon.getBeaconCloudId());
                    cloudBeaconModel.setBeaconMeshId(beacon.getBeaconMeshId());
                    cloudBeaconModel.setDeviceCloudId(beacon.getDeviceCloudId());
                    cloudBeaconModel.setListenStatus(beacon.getListenStatus());
                    cloudBeaconModel.setDeviceUuid(beacon.getDeviceUuid());
                    cloudBeaconModel.setDeviceMeshId(beacon.getDeviceMeshId());
                    models.add(cloudBeaconModel);
                }
                CloudBeaconManagement cloudBeaconManagement = new CloudBeaconManagement(WiSeApplication.getWiseAppSingletonContext());
                cloudBeaconManagement.setBeaconDeviceListenAssociation(models, this);
                Logger.i(LOG_TAG, "syncBeaconLibraryData API success");
            }
        } else {
            // Next: beacons deleted from the library.
            syncDeletedLibraryBeacons();
        }
    }

    /**
     * Fourteenth step: sends the cloud ids of beacons deleted from the library; a
     * WiseCloudBulkDeleteLibraryBeaconResponse then removes them locally through
     * updateBeaconDeleteStatus. The empty case moves on to schedule deletion.
     */
    private void syncDeletedLibraryBeacons() {
        BeaconDbManager beaconDbManager = new BeaconDbManager(mContext);
        Logger.i(LOG_TAG, "syncDeletedLibraryBeacons function called");
        ArrayList<Integer> beaconCloudId = beaconDbManager.getAllNonSyncedDeletedLibraryBeacons();
        if (beaconCloudId != null) {
            if (WiSeApplication.getWiseAppSingletonContext() != null) {
                CloudBeaconManagement cloudBeaconManagement = new CloudBeaconManagement(WiSeApplication.getWiseAppSingletonContext());
                cloudBeaconManagement.deleteBeaconFromCloud(beaconCloudId, this);
            }
        } else {
            Logger.i(LOG_TAG, "No delete beacon details to sync to cloud so calling syncDeletedDeviceDetails");
            syncDeletedScheduleDetails();
        }
    }

    /**
     * Seventh step: sends pending group links, read from the group link table as device models,
     * through CloudDeviceManagement.addGroupLink; a null result moves on to sensor linking.
     */
    private void syncGroupLinkingData() {

        Logger.i(LOG_TAG, "syncSensorLinkingData function called");
        // 31: group association opcode
        ArrayList<WiSeCloudDevice> sensorLinkingModels = new WiSeGroupDbManager(mContext).getAllNonSyncedAssociationsForGroupLink(31);
        if (sensorLinkingModels != null) {
            if (WiSeApplication.getWiseAppSingletonContext() != null) {
                CloudDeviceManagement deviceInteractor = new CloudDeviceManagement(WiSeApplication.getWiseAppSingletonContext());
                deviceInteractor.addGroupLink(sensorLinkingModels, this);
                Logger.i(LOG_TAG, "Linking sensor API success");
            }
        } else {
            Logger.i(LOG_TAG, "No sensor linking data to sync to cloud so calling nothing syncSensorDelinkingData");
            syncSensorLinkingData();
        }
    }

    /**
     * Eighth step: the same association query that de-linking uses, here with 35 instead of 36,
     * produces models for linkSensorWithDevice. A WiSeCloudSensorLinkResponse then updates the
     * link rows through updateSensorLinkStatus.
     */
    private void syncSensorLinkingData() {
        Logger.i(LOG_TAG, "syncSensorLinkingData function called");
        ArrayList<WiSeCloudSensorLinkModel> sensorLinkingModels = new WiSeSensorDbManager(mContext).getAllNonSyncedAssociations(35);
        if (sensorLinkingModels != null) {
            if (WiSeApplication.getWiseAppSingletonContext() != null) {
                CloudSensorManagement cloudSensorManagement = new CloudSensorManagement(WiSeApplication.getWiseAppSingletonContext());
                cloudSensorManagement.linkSensorWithDevice(sensorLinkingModels, this);
                Logger.i(LOG_TAG, "Linking sensor API success");
            }
        } else {
            Logger.i(LOG_TAG, "No sensor linking data to sync to cloud so calling nothing syncSensorDelinkingData");
            syncSensorDelinkingData();
        }
    }

    /**
     * Ninth step: sends sensor de-links (query argument 36) and then hands over to the beacon
     * steps, starting with configuration data.
     */
    private void syncSensorDelinkingData() {
        Logger.i(LOG_TAG, "syncSensorDelinkingData function called");
        ArrayList<WiSeCloudSensorLinkModel> sensorDelinkingModels = new WiSeSensorDbManager(mContext).getAllNonSyncedAssociations(36);
        if (sensorDelinkingModels != null) {
            if (WiSeApplication.getWiseAppSingletonContext() != null) {
                CloudSensorManagement cloudSensorManagement = new CloudSensorManagement(WiSeApplication.getWiseAppSingletonContext());
                cloudSensorManagement.deLinkSensorFromDevice(sensorDelinkingModels, this);
                Logger.i(LOG_TAG, "De-linking sensor API success");
            }
        } else {
            syncBeaconConfigurationData();
        }
    }

    /**
     * Fifteenth step: merges deleted regular schedules and deleted PIR schedules into one list and
     * sends a single delete request; deleteScheduleStatus removes the returned ids from both
     * tables. Unlike the earlier steps, an empty merged list counts as nothing pending.
     */
    private void syncDeletedScheduleDetails() {

        ArrayList<ScheduleDTO> scheduleDTOArrayList = new ArrayList<>();
        ArrayList<ScheduleDTO> pirArrayList = null;
        Logger.i(LOG_TAG, "syncDeletedScheduleDetails function called");
        ScheduleDbManager wiSeScheduleDbManagement = new ScheduleDbManager(mContext);

        ArrayList<ScheduleDTO> scheduleArrayList = wiSeScheduleDbManagement.getAllDeletedScheduleDetailsForOfflineSync();
        if (wiSeScheduleDbManagement != null) {
            pirArrayList = wiSeScheduleDbManagement.getAllDeletedScheduleDetailsForOfflineSyncForPIR();
        }

        // Null and empty lists are both skipped, so either source alone can fill the request; for
        // example, 2 regular and 0 PIR deletions give a request of 2.
        if (scheduleArrayList != null && scheduleArrayList.size() > 0) {
            scheduleDTOArrayList.addAll(scheduleArrayList);
        }

        if (pirArrayList != null && pirArrayList.size() > 0) {
            scheduleDTOArrayList.addAll(pirArrayList);
        }

        if (scheduleDTOArrayList != null && scheduleDTOArrayList.size() > 0) {


            // The application context is passed here without the null check the earlier steps
            // make.
            CloudSchedulerInteractor cloudSchedulerInteractor = new CloudSchedulerInteractor(WiSeApplication.getWiseAppSingletonContext());
            cloudSchedulerInteractor.deleteScheduleFromCloud(scheduleDTOArrayList, this);

        } else {
            syncAddedScheduleDetails();
        }

    }

    /**
     * Sixteenth step: merges new regular and PIR schedules and sends them with addScheduleToCloud;
     * the WiseCloudScheduleResponse is handled by updateScheduleSyncStatus.
     */
    private void syncAddedScheduleDetails() {

        ArrayList<ScheduleDTO> scheduleDTOArrayList = new ArrayList<>();

        Logger.i(LOG_TAG, "syncAddedScheduleDetails function called");
        ScheduleDbManager wiSeScheduleDbManagement = new ScheduleDbManager(mContext);

        ArrayList<ScheduleDTO> scheduleArrayList = wiSeScheduleDbManagement.getAllAddedScheduleDetailsForOfflineSync();
        ArrayList<ScheduleDTO> pirArrayList = wiSeScheduleDbManagement.getAllAddedScheduleDetailsForOfflineSyncForPIR();

        if (scheduleArrayList != null && scheduleArrayList.size() > 0) {
            scheduleDTOArrayList.addAll(scheduleArrayList);
        }

        if (pirArrayList != null && pirArrayList.size() > 0) {
            scheduleDTOArrayList.addAll(pirArrayList);
        }

        if (scheduleDTOArrayList != null && scheduleDTOArrayList.size() > 0) {
            CloudSchedulerInteractor cloudSchedulerInteractor = new CloudSchedulerInteractor(WiSeApplication.getWiseAppSingletonContext());
            cloudSchedulerInteractor.addScheduleToCloud(scheduleDTOArrayList, this);
        } else {
            syncEditedScheduleDetails();
        }
    }

    /**
     * Last step: edited schedules use the same addScheduleToCloud call as new ones, so their
     * response also reaches updateScheduleSyncStatus. Only when both edited lists are empty does
     * the pass finish through offlineSyncCompleted.
     */
    private void syncEditedScheduleDetails() {

        ArrayList<ScheduleDTO> scheduleDTOArrayList = new ArrayList<>();

        Logger.i(LOG_TAG, "syncEditedScheduleDetails function called");
        ScheduleDbManager wiSeScheduleDbManagement = new ScheduleDbManager(mContext);

        ArrayList<ScheduleDTO> editedScheduleArrayList = wiSeScheduleDbManagement.getAllEditedScheduleDetailsForOfflineSync();
        ArrayList<ScheduleDTO> pirArrayList = wiSeScheduleDbManagement.getAllEditedScheduleDetailsForOfflineSyncForPIR();

        if (editedScheduleArrayList != null && editedScheduleArrayList.size() > 0) {
            scheduleDTOArrayList.addAll(editedScheduleArrayList);
        }

        if (pirArrayList != null && pirArrayList.size() > 0) {
            scheduleDTOArrayList.addAll(pirArrayList);
        }

        if (scheduleDTOArrayList != null && scheduleDTOArrayList.size() > 0) {
            CloudSchedulerInteractor cloudSchedulerInteractor = new CloudSchedulerInteractor(WiSeApplication.getWiseAppSingletonContext());
            cloudSchedulerInteractor.addScheduleToCloud(scheduleDTOArrayList, this);
        } else {
            offlineSyncCompleted();
        }

    }

    /**
     * The only place completion is reported: notifies the listener, returns mState to IDLE and
     * broadcasts COMPLETED. It is reached only when every step of the chain found nothing pending
     * in the same pass.
     */
    private void offlineSyncCompleted() {
        if (mOfflineSyncListener != null)
            mOfflineSyncListener.onOfflineSyncCompleted();
        // IDLE is set after the listener callback, so a listener that reads getSyncingStatus
        // inside onOfflineSyncCompleted still sees STARTED.
        mState = OFFLINE_SYNC_IDLE;
        broadCastUiUpdate(OFFLINE_SYNC_COMPLETED);
        Logger.w(LOG_TAG, "OFFLINE MANGER SYNCING STOPPED||OFFLINE MANGER SYNCING STOPPED||OFFLINE MANGER SYNCING STOPPED||OFFLINE MANGER SYNCING STOPPED||");
        /**Offline sync completed*/
        Logger.i(LOG_TAG, "No sensor de-linking data to sync to cloud so calling nothing");
    }

    /**
     * Every successful response lands here. Its type picks which local ids are rewritten (the four
     * branches) and which sync or delete flags the two dispatchers update. Progress is then
     * reported and the chain restarts from the first step; a response type that no branch matches
     * still triggers the restart.
     */
    @Override
    public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {
        // Set to IDLE here, but syncAddedGroupDetails sets it back to STARTED within this same
        // call, so IDLE shows only while the database updates run.
        mState = OFFLINE_SYNC_IDLE;
        Logger.i(LOG_TAG, "onSuccess");
        if (response instanceof WiSeCloudAddGroupResponse) {
            updateLocalGroupLongIds(response);
        } else if (response instanceof WiSeCloudAddDeviceResponse) {
            updateLocalDeviceLongIds(response);
        } else if (response instanceof WiseCloudConfigureBeaconResponse) {
            editLocalConfiguredBeaconsLongIds(response);
        } else if (response instanceof WiseCloudAddBeaconToLibraryResponse) {
            // An add-to-library response updates both the library table and the listened table, in
            // that order.
            editLibraryBeaconLongId(response);
            editLibraryBeaconLongIdFromListenedTable(response);
        }
        updateSyncStatusToDatabase(response);
        // Both dispatchers run on every response; each acts on at most one type, and an add-group
        // or add-device response matches neither of them.
        updateDeletedStatusInDataBase(request, response);
        if (mOfflineSyncListener != null)
            mOfflineSyncListener.onOfflineSyncInProgress(100);
        broadCastUiUpdate(OFFLINE_SYNC_IN_PROGRESS);
        // Restarting at the first step means any step whose query still returns its records sends
        // them again, while steps that now return null are passed over.
        syncAddedGroupDetails();
    }

    /**
     * Only add-group and edit-group failures continue, jumping to device additions, which skips
     * edited groups after an add failure. Any other failed request ends the pass with mState IDLE
     * and onOfflineSyncFailed, without a broadcast or a completion callback.
     */
    @Override
    public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {
        Logger.e(LOG_TAG, "onFailure");
        /**If group syncing failed then sync device details to cloud server, otherwise end this syncing pass as failed*/
        if (!(request instanceof WiSeCloudAddGroupRequest) && !(request instanceof WiSeCloudEditGroupRequest)) {
            mState = OFFLINE_SYNC_IDLE;
            if (mOfflineSyncListener != null)
                mOfflineSyncListener.onOfflineSyncFailed();
        } else {
            syncAddedDeviceDetails();
        }
    }

    /**
     * Sends delete responses to the matching local cleanup; other response types go through
     * without any change.
     */
    private void updateDeletedStatusInDataBase(WiSeCloudRequest request, WiSeCloudResponse cloudResponse) {
        if (cloudResponse instanceof WiSeCloudDeleteGroupResponse) {
            updateGroupDeletedStatus(cloudResponse);
        } else if (cloudResponse instanceof WiSeCloudDeleteDeviceResponse) {
            updateDeviceDeleteStatus(cloudResponse);
        } else if (cloudResponse instanceof WiseCloudBulkDeleteLibraryBeaconResponse) {
            updateBeaconDeleteStatus(cloudResponse);
        } else if (cloudResponse instanceof WiseCloudDeleteScheduleResponse) {
            deleteScheduleStatus(request, cloudResponse);
        }
    }

    /**
     * Each returned id is deleted from both the regular and the PIR schedule tables, because
     * syncDeletedScheduleDetails sent both kinds in one merged list and only the schedule id is
     * read from each model.
     */
    private void deleteScheduleStatus(WiSeCloudRequest request, WiSeCloudResponse cloudResponse) {
        Logger.i(LOG_TAG, "updateDeletedSchedules function called");
        if (cloudResponse != null) {
            WiseCloudDeleteScheduleResponse groupResponse = (WiseCloudDeleteScheduleResponse) cloudResponse;
            ArrayList<WiseCloudDeleteScheduleModel> deletedScheduleArrayList = groupResponse.getDeletedScheduleList();
            ScheduleDbManager wiSeScheduleDbManagement = new ScheduleDbManager(mContext);
            for (WiseCloudDeleteScheduleModel deleteModel : deletedScheduleArrayList) {
                wiSeScheduleDbManagement.deleteScheduleForOfflineSync(deleteModel.getScheduleId());
                wiSeScheduleDbManagement.deleteScheduleForOfflineSyncForPIR(deleteModel.getScheduleId());
            }
        }
    }

    /**
     * Removes the local device row for each cloud id listed in the delete-device response.
     */
    private void updateDeviceDeleteStatus(WiSeCloudResponse cloudResponse) {
        Logger.i(LOG_TAG, "updateLocalGroupLongIds function called");
        if (cloudResponse != null) {
            WiSeCloudDeleteDeviceResponse groupResponse = (WiSeCloudDeleteDeviceResponse) cloudResponse;
            ArrayList<DeleteModel> newlyAddedGroups = groupResponse.getDeviceArrayList();
            WiSeDeviceDbManager deviceDbManager = new WiSeDeviceDbManager(mContext);
            for (DeleteModel deleteModel : newlyAddedGroups) {
                deviceDbManager.deleteMeshDeviceForOfflineSync(deleteModel.getCloudId());
            }
        }
    }

    /**
     * Removes each beacon id returned by the bulk library delete from the local tables.
     */
    private void updateBeaconDeleteStatus(WiSeCloudResponse cloudResponse) {
        Logger.i(LOG_TAG, "updateLocalBeaconLongIds function called");
        if (cloudResponse != null) {
            WiseCloudBulkDeleteLibraryBeaconResponse groupResponse = (WiseCloudBulkDeleteLibraryBeaconResponse) cloudResponse;
            BeaconDbManager beaconDbManager = new BeaconDbManager(mContext);
            ArrayList<WiseCloudDeleteBeaconModel> newlyAddedGroups = groupResponse.getWiseCloudDeleteBeaconModelList();
            for (WiseCloudDeleteBeaconModel deleteModel : newlyAddedGroups) {
                beaconDbManager.deleteBeaconForOfflineSync(deleteModel.getBeaconId());
            }
        }
    }

    /**
     * Both the deleted and the invalid id lists in the delete-group response are cleared locally
     * by the same call.
     */
    private void updateGroupDeletedStatus(WiSeCloudResponse cloudResponse) {
        Logger.i(LOG_TAG, "updateLocalGroupLongIds function called");
        if (cloudResponse != null) {
            WiSeCloudDeleteGroupResponse groupResponse = (WiSeCloudDeleteGroupResponse) cloudResponse;
            WiSeGroupDbManager wiSeGroupDbManager = new WiSeGroupDbManager(mContext);
            ArrayList<DeleteModel> newlyAddedGroups = groupResponse.getGroupIdArrayList();
            for (DeleteModel deleteModel : newlyAddedGroups) {
                wiSeGroupDbManager.deleteGroupForOfflineSync(deleteModel.getCloudId());
            }
            ArrayList<DeleteModel> invalidGroups = groupResponse.getInvalidGroups();
            for (DeleteModel deleteModel : invalidGroups) {
                wiSeGroupDbManager.deleteGroupForOfflineSync(deleteModel.getCloudId());
            }
        }
    }

    /**
     * Sends edit, sensor-link and schedule responses to the methods that mark their records
     * synced; add and delete responses are handled elsewhere in onSuccess.
     */
    private void updateSyncStatusToDatabase(WiSeCloudResponse cloudResponse) {
        if (cloudResponse instanceof WiSeCloudEditGroupResponse) {
            updateGroupSyncStatus(cloudResponse);
        } else if (cloudResponse instanceof WiSeCloudEditDeviceResponse) {
            updateDeviceSyncStatus(cloudResponse);
        } else if (cloudResponse instanceof WiSeCloudSensorLinkResponse) {
            updateSensorLinkStatus(cloudResponse);
        } else if (cloudResponse instanceof WiseCloudScheduleResponse) {
            updateScheduleSyncStatus(cloudResponse);
        }
    }

    /**
     * The response groups schedules by device. Each schedule detail is marked synced by its mesh
     * id together with its device's UUID, so a device with three details gives three updates.
     */
    private void updateScheduleSyncStatus(WiSeCloudResponse cloudResponse) {
        Logger.i(LOG_TAG, "updateLocalScheduleIds function called");
        if (cloudResponse != null) {
            WiseCloudScheduleResponse groupResponse = (WiseCloudScheduleResponse) cloudResponse;
            ArrayList<WiseCloudSchedulerData> schedulerDataArrayList = groupResponse.getSchedulerList();

            ScheduleDbManager wiSeScheduleDbManagement = new ScheduleDbManager(mContext);
            for (WiseCloudSchedulerData schedulerData : schedulerDataArrayList) {

                ArrayList<WiseCloudScheduleDetails> wiseCloudScheduleDetailsArrayList = schedulerData.getScheduleDetails();

                for (WiseCloudScheduleDetails details : wiseCloudScheduleDetailsArrayList) {

                    wiSeScheduleDbManagement.updateSyncedScheduleDataForOfflineSync(details.getSchedulerMeshId(), schedulerData.getDeviceUuid());
                }


            }

        }
    }

    /**
     * For each returned link model, passes the group-or-device flag, cloud id, device cloud id,
     * sensor id and action to the sensor table unchanged.
     */
    private void updateSensorLinkStatus(WiSeCloudResponse cloudResponse) {
        Logger.i(LOG_TAG, "updateLocalGroupLongIds function called");
        if (cloudResponse != null) {
            WiSeCloudSensorLinkResponse groupResponse = (WiSeCloudSensorLinkResponse) cloudResponse;
            ArrayList<WiSeCloudSensorLinkModel> sensorLinkModellist = groupResponse.getModelList();
            WiSeSensorDbManager wiSeSensorDbManagement = new WiSeSensorDbManager(mContext);
            for (WiSeCloudSensorLinkModel sensorLinkModel : sensorLinkModellist)
                wiSeSensorDbManagement.updateLinkStatusForOfflineSync(sensorLinkModel.getGroupOrDevice(), sensorLinkModel.getCloudId(), sensorLinkModel.getDeviceCloudId(), sensorLinkModel.getSensorId(), sensorLinkModel.getAction());
        }
    }

    /**
     * Marks each group in the edit response as synced by its cloud long id; the mesh id is only
     * logged.
     */
    private void updateGroupSyncStatus(WiSeCloudResponse cloudResponse) {
        Logger.i(LOG_TAG, "updateLocalGroupLongIds function called");
        if (cloudResponse != null) {
            WiSeCloudEditGroupResponse groupResponse = (WiSeCloudEditGroupResponse) cloudResponse;
            WiSeGroupDbManager wiSeGroupDbManager = new WiSeGroupDbManager(mContext);
            new WiSeSensorDbManager(mContext);
            ArrayList<WiSeCloudGroup> newlyAddedGroups = groupResponse.getGroupArrayList();
            for (WiSeCloudGroup newGroup : newlyAddedGroups) {
                Logger.i(LOG_TAG, "Updating long id :" + (int) newGroup.getGroupLongId() + " for short id: " + newGroup.getGroupMeshId());
                wiSeGroupDbManager.updateGroupSyncStatus(newGroup.getGroupLongId());
            }
        }
    }

    /**
     * Marks each device in the edit response as synced by UUID; the cloud and short ids are only
     * logged.
     */
    private void updateDeviceSyncStatus(WiSeCloudResponse cloudResponse) {
        Logger.i(LOG_TAG, "updateLocalDeviceLongIds function called");
        if (cloudResponse != null) {
            WiSeCloudEditDeviceResponse editDevicesResponse = (WiSeCloudEditDeviceResponse) cloudResponse;
            WiSeDeviceDbManager deviceDbManager = new WiSeDeviceDbManager(mContext);
            ArrayList<WiSeCloudDevice> newlySyncedDevices = editDevicesResponse.getDeviceArrayList();
            for (WiSeCloudDevice newDevice : newlySyncedDevices) {
                Logger.i(LOG_TAG, "Updating long id :" + (int) newDevice.getDeviceCloudId() + " for short id: " + newDevice.getShortId() + " for all mesh device associated tables");
                deviceDbManager.updateDeviceSyncStatusForOfflineSync(newDevice.getDeviceUUID());
            }
        }
    }

    /**
     * this method helps to update that new database change updates to UI
     *
     * @param syncStatus define sync status
     */
    private void broadCastUiUpdate(int syncStatus) {
        // send broadcast signal
        Intent intent = new Intent();
        // Receivers of the "RefreshUi" action get the status code (STARTED, IN_PROGRESS or
        // COMPLETED) and the current mRefreshedVia; the intent names no component or package.
        intent.setAction("RefreshUi");
        intent.putExtra("offlineSyncStatus", syncStatus);
        intent.putExtra("refreshedVia", getRefreshedVia());
        // Sent on mContext, the context last given to singletonSyncManager, not on the application
        // context the cloud calls use.
        mContext.sendBroadcast(intent);
    }

}
