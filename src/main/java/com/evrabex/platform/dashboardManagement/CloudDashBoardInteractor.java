/*
 * Refreshes the dashboard's cloud data for one sub-organization by running five fetches in a fixed
 * chain: groups, then devices, then sensor associations, then beacons, then schedules. Each stage
 * is started from a callback of the stage before it. The sub-organization id comes from the last
 * selected sub-organization, or 0 when none is stored, and is passed down to every stage. A group
 * fetch failure ends the chain through onDashBoardSyncFailed, while failures in later stages are
 * only logged and the chain moves on, so the schedule stage reports onDashBoardSyncCompleted.
 * Separately, the class can start the offline sync manager and load stored groups from the local
 * database into the home screen.
 */
package com.evrabex.platform.dashboardManagement;

import android.content.Context;

import com.jaldevex.cloud.archive.beacon.WiSeCloudArchiveBeacon;
import com.jaldevex.cloud.archive.sensor.WiseCloudArchivedSensor;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;
import com.jaldevex.cloud.device.WiSeCloudDevice;
import com.jaldevex.cloud.group.WiSeCloudGroup;
import com.jaldevex.cloud.model.WiSeCloudSubOrganization;
import com.jaldevex.cloud.sensor.association.WiSeCloudSensorLinkModel;
import com.evrabex.offline.interfaces.OfflineSyncListener;
import com.evrabex.offline.managers.OfflineSyncManager;
import com.evrabex.platform.beaconManagement.CloudBeaconInteractor;
import com.evrabex.platform.beaconManagement.CloudBeaconInteractorListener;
import com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.utilityManagment.CloudShutterManagement;
import com.evrabex.platform.dashboardManagement.databaseManager.DashBoardDbManagement;
import com.evrabex.platform.deviceManagement.DevicePresenter;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.cloud.DeviceInteractor;
import com.evrabex.platform.deviceManagement.sensorManagement.CloudSensorAssociationFetchListener;
import com.evrabex.platform.deviceManagement.sensorManagement.CloudSensorAssociationInteractor;
import com.evrabex.platform.groupManagement.GroupPresenter;
import com.evrabex.platform.groupManagement.WiSeGroup;
import com.evrabex.platform.groupManagement.cloud.CloudGroupInteractor;
import com.evrabex.platform.organizationManagement.CloudOrganizationInteractor;
import com.evrabex.platform.scheduleOperation.CloudSchedulerInteractor;
import com.evrabex.platform.scheduleOperation.ScheduleDTO;
import com.evrabex.platform.scheduleOperation.SchedulerInteractorListener;
import com.evrabex.platform.utility.Logger;

import java.util.ArrayList;

/**
 * Keeps no sync progress of its own. Each stage builds a fresh interactor and an anonymous
 * listener, so the state of a run lies only in which callback fires next.
 */
public class CloudDashBoardInteractor {

    String TAG = CloudDashBoardInteractor.class.getSimpleName();
    /**
     * Receives the final outcome of a sync and is called from inside interactor callbacks, so it
     * must be non-null before syncDashBoard runs or those callbacks throw.
     */
    CloudDashBoardInteractorListener mListener;
    /**
     * Passed to the organization, sensor, beacon, scheduler, shutter and offline components. The
     * group and device interactors are built without it.
     */
    Context mContext;

    public CloudDashBoardInteractor(Context mContext, CloudDashBoardInteractorListener mListener) {
        this.mContext = mContext;
        this.mListener = mListener;
    }


    /**
     * Only launches the group stage. The outcome arrives later through mListener, once the chain
     * reaches schedules or the group stage fails.
     */
    public void syncDashBoard() {

        syncGroupData();
    }


    /**
     * Uses the singleton manager for this context, so the refresh source set here is stored on
     * that shared instance before its sync process starts and reports to the given listener.
     */
    public void startOfflineService(OfflineSyncListener listener) {

        Logger.d(TAG, "OfflineDataSyncService started");
        OfflineSyncManager OfflineManager = OfflineSyncManager.singletonSyncManager(mContext);
        OfflineManager.setRefreshedVia(102);
        OfflineManager.startOfflineDataSyncProcess(listener);
    }

    private void syncGroupData() {

        CloudOrganizationInteractor subOrgInteractor = new CloudOrganizationInteractor(mContext);
        // May be null when no sub-organization was chosen; the group fetch and every later stage
        // then use id 0.
        WiSeCloudSubOrganization lastSelectedSubOrg = subOrgInteractor.getLastSubOrganization();

        // Only the completion callback and the two failure callbacks act. The progress, alert and
        // per-source list callbacks stay empty because the chain needs only the end of each fetch.
        GroupPresenter.CloudView listener = new GroupPresenter.CloudView() {
            @Override
            public void OnFailure(int mMsgId, String message) {

            }

            @Override
            public void onNetWorkFailure(String errorMsg) {

            }

            @Override
            public void OnShowProgress(String message) {

            }

            @Override
            public void OnShowAlert(String message) {

            }

            @Override
            public void onDismissLoader() {

            }

            @Override
            public void onGroupsFetchedFromDb(ArrayList<WiSeGroup> groupList) {

            }

            @Override
            public void onGroupsFetchedFromServer(ArrayList<WiSeGroup> arrList) {

            }

            @Override
            public void onGroupsFetchedCallCompleted(ArrayList<WiSeGroup> arrList) {

                Logger.e(TAG, "Group fetch completed || Group fetch completed || Group fetch completed");

                // The outer id is declared only after this listener and is reassigned, so Java
                // cannot capture it here. It is derived again from the captured sub-organization
                // and gives the same value, e.g. cloud id 42 on both paths, or 0 on both when none
                // is stored.
                long subOrgCloudId = 0;

                if (lastSelectedSubOrg != null)
                    subOrgCloudId = lastSelectedSubOrg.getSubOrgCloudId();

                syncDeviceData(subOrgCloudId);


            }

            @Override
            public void onArchivedGroupsFetched(ArrayList<WiSeCloudGroup> arrArchive) {

            }

            // Unlike the later stages, this callback starts no further stage, so devices, sensors,
            // beacons and schedules are not fetched after a group error.
            @Override
            public void onGroupFetchFailed(int errorCode, String errorMessage) {

                Logger.e(TAG, "Group fetch failed || Group fetch failed || Group fetch failed");
                mListener.onDashBoardSyncFailed(errorCode, errorMessage);
            }

            // An archive group failure is also reported as a failed sync and starts no further
            // stage.
            @Override
            public void onArchiveFetchFailed(int errorCode, String errorMessage) {

                Logger.e(TAG, "Archive Group fetch failed || Archive Group fetch failed || Archive Group fetch failed");
                mListener.onDashBoardSyncFailed(errorCode, errorMessage);
            }
        };

        CloudGroupInteractor groupInteractor = new CloudGroupInteractor();

        // Same fallback as inside the listener: 0 when no sub-organization is stored.
        long subOrgCloudId = 0;
        if (lastSelectedSubOrg != null)
            subOrgCloudId = lastSelectedSubOrg.getSubOrgCloudId();

        groupInteractor.syncGroups(subOrgCloudId, listener);

        Logger.e(TAG, "Group fetch started || Group fetch started || Group fetch started f sub org >>> " + subOrgCloudId);
    }

    /**
     * Each of its three acting callbacks (completion, fetch failure, archive failure) moves on to
     * sensors. A device error therefore never blocks the chain and is not reported to mListener.
     */
    private void syncDeviceData(final long subOrgId) {

        DevicePresenter.CloudView listener = new DevicePresenter.CloudView() {

            @Override
            public void OnFailure(int mMsgId, String message) {

            }

            @Override
            public void onNetWorkFailure(String errorMsg) {

            }

            @Override
            public void OnShowProgress(String message) {

            }

            @Override
            public void OnShowAlert(String message) {

            }

            @Override
            public void onDismissLoader() {

            }

            @Override
            public void onDeviceFetchedFromDb(ArrayList<WiSeGroup> groupList) {

            }

            @Override
            public void onDeviceFetchedFromServer(ArrayList<WiSeDevice> devicesList) {

            }

            // Advances only here and in the two failure callbacks. The server-list and
            // archive-list callbacks do nothing, so they never start a second sensor stage.
            @Override
            public void onDeviceFetchedCallCompleted(ArrayList<WiSeDevice> devicesList) {

                Logger.e(TAG, "Device fetch completed || Device fetch completed || Device fetch completed");
                syncSensorData(subOrgId);
            }

            @Override
            public void onArchivedDeviceFetched(ArrayList<WiSeCloudDevice> deviceArchiveList) {

            }

            @Override
            public void onDeviceFetchFailed(int errorCode, String errorMessage) {

                Logger.e(TAG, "Device fetch failed || Device fetch failed || Device fetch failed");
                syncSensorData(subOrgId);
            }

            @Override
            public void onArchiveFetchFailed(int errorCode, String errorMessage) {

                Logger.e(TAG, "Device archive fetch failed || Device archive fetch failed || Device archive fetch failed");
                syncSensorData(subOrgId);
            }
        };

        DeviceInteractor deviceInteractor = new DeviceInteractor();
        deviceInteractor.syncDevices(subOrgId, listener);
        Logger.e(TAG, "Device fetch started || Device fetch started || Device fetch started of sub org >> "+ subOrgId);
    }

    /**
     * Last stage of the chain. Success and both failure callbacks report onDashBoardSyncCompleted,
     * so the presenter sees completion even when schedules could not be loaded.
     */
    private void syncSchedules(final long subOrgId) {

        SchedulerInteractorListener listener = new SchedulerInteractorListener() {
            @Override
            public void onScheduleFetchFromServerSuccess(ArrayList<ScheduleDTO> mScheduleListFromServer) {

                Logger.e(TAG, "Schedules fetch completed || Schedules fetch completed || Schedules fetch completed");

                // Completion is reported before the shutter remote links are requested. The
                // shutter request is therefore not part of the reported sync, and it is given a
                // null listener, so its result is not received here.
                mListener.onDashBoardSyncCompleted();

                CloudShutterManagement shutterManagement = new CloudShutterManagement(mContext);

                shutterManagement.getAllShutterRemoteLinks(subOrgId, 1000, null);
            }

            @Override
            public void onScheduleFetchFromDbSuccess(ArrayList<ScheduleDTO> mScheduleListFromDb) {

            }

            @Override
            public void onScheduleFetchFailed(int mMsgID, String message) {

                Logger.e(TAG, "Schedule fetch failed || Schedule fetch failed || Schedule fetch failed");
                mListener.onDashBoardSyncCompleted();
            }

            @Override
            public void onArchiveFetchSuccess(ArrayList<ScheduleDTO> mScheduleListFromServer) {

            }

            @Override
            public void onArchiveFetchFailed(int mMsgID, String message) {

                Logger.e(TAG, "Schedule archive fetch failed || Schedule archive fetch failed || Schedule archive fetch failed");
                mListener.onDashBoardSyncCompleted();
            }
        };

        CloudSchedulerInteractor schedulerInteractor = new CloudSchedulerInteractor(mContext);
        schedulerInteractor.syncSchedules(0, subOrgId, listener);
    }

    /**
     * Like the device stage, each acting callback starts the beacon stage, so sensor association
     * errors are only logged and never reach mListener.
     */
    private void syncSensorData(final long subOrgId) {

        CloudSensorAssociationFetchListener listener = new CloudSensorAssociationFetchListener() {

            @Override
            public void onSensorAssociationFetchedFromServer(ArrayList<WiSeCloudSensorLinkModel> mUpdatedSensorAssociationList) {

            }

            @Override
            public void onDSensorAssociationFetchedCallCompleted(ArrayList<WiSeCloudSensorLinkModel> mUpdatedSensorAssociationList) {

                Logger.e(TAG, "Sensor fetch completed || Sensor fetch completed || Sensor fetch completed");
                syncBeaconData(subOrgId);
            }

            @Override
            public void onArchivedDSensorAssociationFetched(ArrayList<WiseCloudArchivedSensor> mWiseCloudArchivedSensor) {

            }

            @Override
            public void onSensorAssociationFetchFailed(int errorCode, String errorMessage) {

                Logger.e(TAG, "Sensor fetch failed || Sensor fetch failed || Sensor fetch failed");
                syncBeaconData(subOrgId);
            }

            @Override
            public void onArchiveFetchFailed(int errorCode, String errorMessage) {

                Logger.e(TAG, "Sensor archive fetch failed || Sensor archive fetch failed || Sensor archive fetch failed");
                syncBeaconData(subOrgId);
            }
        };

        CloudSensorAssociationInteractor dSensorInteractor = new CloudSensorAssociationInteractor(mContext);
        dSensorInteractor.syncSensorAssociation(subOrgId, listener);

        Logger.e(TAG, "Sensor fetch started || Sensor fetch started || Sensor fetch started");
    }

    /**
     * Only onGetAllListenedBeaconCompleted or onBeaconFetchFailure moves on to schedules. The
     * configured, library and archived beacon callbacks are ignored, so the chain waits for the
     * listened-beacon result.
     */
    private void syncBeaconData(final long subOrgId) {

        CloudBeaconInteractorListener listener = new CloudBeaconInteractorListener() {
            @Override
            public void onGetAllArchivedBeaconsCompleted(ArrayList<WiSeCloudArchiveBeacon> beaconReturnList) {

            }

            @Override
            public void onGetAllArchivedListenedBeaconsCompleted(ArrayList<WiSeCloudArchiveBeacon> beaconReturnList) {

            }

            @Override
            public void onGetAllConfiguredBeaconCompleted(ArrayList<WiseCloudBeacon> beaconReturnList) {

            }

            @Override
            public void onGetAllLibraryBeaconCompleted(ArrayList<WiseCloudBeacon> beaconReturnList) {

            }

            // No log line marks beacon success. The only trace of this step is the schedule stage
            // that follows.
            @Override
            public void onGetAllListenedBeaconCompleted(ArrayList<WiseCloudBeacon> beaconReturnList) {

                syncSchedules(subOrgId);
            }

            @Override
            public void onBeaconFetchFailure(int errorCode, String errorMessage) {

                Logger.e(TAG, "Beacon fetch failed || Beacon fetch failed || Beacon fetch failed");
                syncSchedules(subOrgId);
            }
        };

        CloudBeaconInteractor beaconInteractor = new CloudBeaconInteractor(mContext);
        beaconInteractor.syncBeaconDetails(subOrgId, listener);

        Logger.e(TAG, "Beacon fetch started || Beacon fetch started || Beacon fetch started");
    }

    /**
     * Reads from the local database with no cloud call. It pushes the groups with their devices
     * straight to the activity instead of going through mListener's onDashBoardDataFetchSuccess.
     */
    public void getDashBoardDataByOrgIdFromDB(Context context, long subOrgCloudId) {

        // The cast requires the given context to be a HomeActivity. Any other Context throws
        // ClassCastException here, before the database is read.
        HomeActivity activity = (HomeActivity) context;

        DashBoardDbManagement dashMgmt = new DashBoardDbManagement(context);

        // Each returned group carries its devices, filtered by the given sub-organization id. That
        // id follows the same 0 convention the sync uses when no sub-organization is stored.
        ArrayList<WiSeGroup> groupArrayList = dashMgmt.getAllGroupsAndDevicesByOrgIdFromDb(subOrgCloudId);

        activity.updateView(groupArrayList);
    }

}
