/*
 * Pulls records the cloud has archived (groups, devices, beacons, listened beacons and sensor
 * links) and removes or unlinks their local copies. It then reports each outcome through the
 * ArchiveFetchCallback given at construction. Every public fetch method reads a start time, fills
 * a request with stored credentials via getRequest, and submits it with an anonymous response
 * callback. The method returns the submission status at once, and the result arrives later. On
 * success each handler takes the largest timestamp in the response and stores it in mDB under a
 * numeric key, so a later call resumes from there. Groups and devices page by calling themselves
 * again while a full page comes back.
 */
package com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.archive;

import android.content.Context;
import android.util.Log;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.archive.WiseCloudArchiveManager;
import com.jaldevex.cloud.archive.beacon.WiSeCloudArchiveBeacon;
import com.jaldevex.cloud.archive.beacon.WiseCloudGetAllArchivedBeaconsRequest;
import com.jaldevex.cloud.archive.beacon.WiseCloudGetAllArchivedBeaconsResponse;
import com.jaldevex.cloud.archive.beacon.beacon_listenen.WiseCloudGetAllArchivedListenBeaconsRequest;
import com.jaldevex.cloud.archive.beacon.beacon_listenen.WiseCloudGetAllArchivedListenBeaconsResponse;
import com.jaldevex.cloud.archive.device.WiseCloudGetAllArchivedDevicesRequest;
import com.jaldevex.cloud.archive.device.WiseCloudGetAllArchivedDevicesResponse;
import com.jaldevex.cloud.archive.group.WiseCloudGetAllArchivedGroupsRequest;
import com.jaldevex.cloud.archive.group.WiseCloudGetAllArchivedGroupsResponse;
import com.jaldevex.cloud.archive.sensor.WiseCloudArchivedSensor;
import com.jaldevex.cloud.archive.sensor.WiseCloudGetAllArchivedSensorsRequest;
import com.jaldevex.cloud.archive.sensor.WiseCloudGetAllArchivedSensorsResponse;
import com.jaldevex.cloud.device.WiSeCloudDevice;
import com.jaldevex.cloud.group.WiSeCloudGroup;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.beaconManagement.databaseManagement.BeaconDbManager;
import com.evrabex.platform.cloudSyncManagement.ServerSyncDbManager;
import com.evrabex.platform.dashboardManagement.DashBoardFetchError;
import com.evrabex.platform.dashboardManagement.callback.ArchiveFetchCallback;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.deviceManagement.sensorManagement.db.WiSeSensorDbManager;
import com.evrabex.platform.groupManagement.WiSeGroup;
import com.evrabex.platform.groupManagement.db.WiSeGroupDbManager;
import com.evrabex.platform.utility.ApiSyncTime;
import com.evrabex.platform.utility.ErrorHandler;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.WiSeSharePreferences;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CloudArchiveManagement {

    private static final String TAG = "CloudArchiveManagement";
    /**
     * Handed to every database manager the response handlers create, so it must stay usable until
     * the last callback has run.
     */
    Context mContext;
    /**
     * Holds the resume times under numeric keys that the handlers write: 3 for groups, 4 for
     * devices, 9 for beacons, 10 for listened beacons and 12 for sensor links.
     */
    ServerSyncDbManager mDB;
    WiSeSharePreferences mPref;
    /**
     * Receives every outcome. The group success path and the sensor paths check it for null, while
     * the other paths call it directly, so those need a non-null callback.
     */
    ArchiveFetchCallback callback;

    public CloudArchiveManagement(Context context, ArchiveFetchCallback callback) {
        this.mContext = context;
        this.callback = callback;
        // Both helpers are built once here and shared by every fetch and by the asynchronous
        // handlers it starts.
        mDB = new ServerSyncDbManager(context);
        mPref = new WiSeSharePreferences(context);

    }

    public int fetchArchiveGroups(int limit) {
        // The stored value is parsed with Double.parseDouble, so it must be a numeric string; a
        // null or non-numeric value throws before any request is sent.
        String lastUpdatedTime = mDB.getLastServerSyncTimeForAPICall(3);
        WiseCloudGetAllArchivedGroupsRequest request = new WiseCloudGetAllArchivedGroupsRequest();
        // getRequest fills in and returns the same object it was given, so this cast always holds,
        // and request and groupsRequest are one instance.
        WiseCloudGetAllArchivedGroupsRequest groupsRequest = (WiseCloudGetAllArchivedGroupsRequest) getRequest(request);
        groupsRequest.setStart(Double.parseDouble(lastUpdatedTime));
        groupsRequest.setLimit(limit);

        WiSeCloudResponseCallback cloudResponseCallback = new WiSeCloudResponseCallback() {
            @Override
            public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {
                WiseCloudGetAllArchivedGroupsResponse cloudResponse = (WiseCloudGetAllArchivedGroupsResponse) response;

                // Built fresh for each page, so the callback fired after the last page holds only
                // the local groups found on that page.
                ArrayList<Object> archiveGroupList = new ArrayList<>();
                ArrayList<WiSeCloudGroup> groupList = cloudResponse.getGroupsList();
                // Starts at zero and keeps the larger value per record; for example, timestamps
                // 1700.5, 1702.25 and 1701 leave 1702.25.
                BigDecimal updatedTime = new BigDecimal(0);
                if (groupList != null && groupList.size() > 0) {
                    WiSeGroupDbManager groupManagement = new WiSeGroupDbManager(mContext);

                    for (WiSeCloudGroup group : groupList) {
                        BigDecimal cloudTimeStamp = new BigDecimal(group.getTimeStamp());
                        updatedTime = updatedTime.max(cloudTimeStamp);
                        // The lookup runs before the delete so the local record is captured while
                        // still stored. Only groups found locally are reported, but every listed
                        // id is passed to deleteGroup.
                        WiSeGroup groupDataItemNew = groupManagement.getGroup(group.getGroupLongId());
                        if (groupDataItemNew != null) {
                            archiveGroupList.add(groupDataItemNew);
                        }
                        groupManagement.deleteGroup(group.getGroupLongId());
                    }
                    // toPlainString writes the number without exponent notation, so
                    // Double.parseDouble can read it back on the next call. It is written only for
                    // a non-empty page, so an empty page leaves the stored start unchanged.
                    mDB.updateLastServerSyncTimeForAPICall(3, updatedTime.toPlainString());
                }

                // The callback, which starts the next archive step, runs once: after the last page.
                if (groupList != null && groupList.size() >= limit) {
                    // For example, with limit 50, a page of 50 saves its largest timestamp and
                    // requests again from it, while a later page of 12 ends the chain. If the
                    // final page is exactly full, one more request is made and returns an empty
                    // page.
                    fetchArchiveGroups(limit);
                } else if (callback != null) {
                    callback.onFetchArchiveGroupsSuccess(archiveGroupList);
                }
            }

            @Override
            public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {
                if (error != null) {
                    Log.e(TAG, error.toString());
                }
                // Forwards the cloud error's code and message. No sync time is written on failure,
                // so the next call starts from the same stored point.
                callback.onFetchArchiveGroupsFailed(new DashBoardFetchError(error.getErrorCode(), error.getErrorMessage()));
            }
        };
        // Submits through the shared cloud manager's archive manager; the returned status
        // describes the submission, not the archive result that reaches the callback.
        return WiSeConnectCloudManager.getInstance().getArchiveManager().getArchivedGroups(groupsRequest, cloudResponseCallback).getStatus();
    }

    /**
     * Follows the same paging and resume rules as fetchArchiveGroups, using mDB key 4 for its
     * start time.
     */
    public int fetchArchiveDevices(int limit) {
        String lastUpdatedTime = mDB.getLastServerSyncTimeForAPICall(4);
        WiseCloudGetAllArchivedDevicesRequest request = new WiseCloudGetAllArchivedDevicesRequest();
        WiseCloudGetAllArchivedDevicesRequest devicesRequest = (WiseCloudGetAllArchivedDevicesRequest) getRequest(request);
        devicesRequest.setStart(Double.parseDouble(lastUpdatedTime));
        devicesRequest.setLimit(limit);
        WiSeCloudResponseCallback deviceRequestCallback = new WiSeCloudResponseCallback() {
            @Override
            public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {
                WiseCloudGetAllArchivedDevicesResponse archivedDevicesResponse = (WiseCloudGetAllArchivedDevicesResponse) response;
                ArrayList<WiSeCloudDevice> deviceList = archivedDevicesResponse.getDeviceList();

                BigDecimal updatedTime = new BigDecimal(0);
                ArrayList<Object> archiveDeviceList = new ArrayList<>();
                if (deviceList.size() > 0) {

                    WiSeDeviceDbManager deviceManagement = new WiSeDeviceDbManager(mContext);
                    for (WiSeCloudDevice device : deviceList) {
                        BigDecimal cloudUpdatedTimeStamp = new BigDecimal(device.getTimeStamp());
                        updatedTime = updatedTime.max(cloudUpdatedTimeStamp);
                        // The local record is looked up by the device's cloud id, before the
                        // delete below removes it.
                        WiSeDevice deviceDataItemNew =deviceManagement.getDeviceDetailsFromDb(device.getDeviceCloudId());
                        if(deviceDataItemNew != null){
                            archiveDeviceList.add(deviceDataItemNew);
                        }
                        // Deletion is keyed by the device UUID, while the lookup above used the
                        // cloud id; both come from the same cloud record.
                        deviceManagement.deleteDevice(device.getDeviceUUID());
                    }
                    mDB.updateLastServerSyncTimeForAPICall(4, updatedTime.toPlainString());
                }
                // A full page triggers another fetch from the newly saved time, and a shorter page
                // ends the chain; the success callback is called without a null check.
                if(deviceList.size() >= limit){
                    fetchArchiveDevices(limit);
                } else {
                    callback.onFetchArchiveDevicesSuccess(archiveDeviceList);
                }
            }

            @Override
            public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {
                if (error != null) {
                    Logger.e(TAG, error.toString());
                }

                callback.onFetchArchiveDevicesFailed(new DashBoardFetchError(error.getErrorCode(), error.getErrorMessage()));
            }
        };
        // Uses a new WiseCloudArchiveManager per call rather than the shared instance used for
        // groups.
        return new WiseCloudArchiveManager().getArchivedDevices(devicesRequest, deviceRequestCallback).getStatus();
    }

    /**
     * Sends a single request with no paging. It starts from ApiSyncTime's beacon archive time and
     * writes its largest timestamp to mDB key 9, then reports success without a list.
     */
    public int fetchArchiveBeacons(int limit) {

        ApiSyncTime apiSyncTime = ApiSyncTime.getInstance(mContext);
        double lastUpdatedTime = apiSyncTime.getBeaconArchivedSyncTime();
        WiseCloudGetAllArchivedBeaconsRequest request = new WiseCloudGetAllArchivedBeaconsRequest();
        WiseCloudGetAllArchivedBeaconsRequest beaconsRequest = (WiseCloudGetAllArchivedBeaconsRequest) getRequest(request);
        beaconsRequest.setStartTime(lastUpdatedTime);
        beaconsRequest.setLimit(limit);
        WiSeCloudResponseCallback deviceRequestCallback = new WiSeCloudResponseCallback() {
            @Override
            public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {
                WiseCloudGetAllArchivedBeaconsResponse archivedDevicesResponse = (WiseCloudGetAllArchivedBeaconsResponse) response;
                ArrayList<WiSeCloudArchiveBeacon> deviceList = archivedDevicesResponse.getArchiveBeacons();
                BigDecimal updatedTime = new BigDecimal(0);
                if (deviceList.size() > 0) {
                    BeaconDbManager dbHelper = new BeaconDbManager(mContext);
                    for (WiSeCloudArchiveBeacon beacon : deviceList) {
                        BigDecimal cloudUpdatedTimeStamp = new BigDecimal(beacon.getTimeStamp());
                        updatedTime = updatedTime.max(cloudUpdatedTimeStamp);
                        // Deletes by beacon cloud id with no prior lookup, which is why the
                        // success callback carries no data.
                        dbHelper.deleteBeacon(beacon.getBeaconCloudId());
                    }
                    mDB.updateLastServerSyncTimeForAPICall(9, updatedTime.toPlainString());
                }
                // Success is reported for an empty page as well. A full page does not trigger
                // another request here, so records past the first limit wait for a later call.
                callback.onFetchArchiveBeaconsSuccess();
            }

            @Override
            public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {
                if (error != null) {
                    Logger.e(TAG, error.toString());
                }
                callback.onFetchArchiveBeaconsFailed(new DashBoardFetchError(error.getErrorCode(), error.getErrorMessage()));
            }
        };
        return new WiseCloudArchiveManager().getArchivedBeacons(beaconsRequest, deviceRequestCallback).getStatus();
    }

    /**
     * Reads its start time from mDB under key 10 and writes its result under the same key.
     */
    public int fetchArchiveListenedBeacons(int limit) {
        ApiSyncTime apiSyncTime = ApiSyncTime.getInstance(mContext);
        double lastUpdatedTime = Double.parseDouble(mDB.getLastServerSyncTimeForAPICall(10));
        WiseCloudGetAllArchivedListenBeaconsRequest request = new WiseCloudGetAllArchivedListenBeaconsRequest();
        WiseCloudGetAllArchivedListenBeaconsRequest listenedBeaconsRequest = (WiseCloudGetAllArchivedListenBeaconsRequest) getRequest(request);
        // The start time comes from mDB key 10 rather than from ApiSyncTime.
        listenedBeaconsRequest.setStartTime(lastUpdatedTime);
        listenedBeaconsRequest.setLimit(limit);
        WiSeCloudResponseCallback deviceRequestCallback = new WiSeCloudResponseCallback() {
            @Override
            public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {
                WiseCloudGetAllArchivedListenBeaconsResponse archivedDevicesResponse = (WiseCloudGetAllArchivedListenBeaconsResponse) response;
                ArrayList<WiSeCloudArchiveBeacon> deviceList = archivedDevicesResponse.getArchiveListenBeacons();
                BigDecimal updatedTime = new BigDecimal(0);
                if (deviceList.size() > 0) {
                    BeaconDbManager dbHelper = new BeaconDbManager(mContext);
                    for (WiSeCloudArchiveBeacon beacon : deviceList) {
                        BigDecimal cloudUpdatedTimeStamp = new BigDecimal(beacon.getTimeStamp());
                        updatedTime = updatedTime.max(cloudUpdatedTimeStamp);
                        // Removal is keyed by the pair of beacon cloud id and device cloud id, so
                        // the same beacon listed with different devices yields one removal per
                        // pair.
                        dbHelper.deleteBeaconFromListenedTable(beacon.getBeaconCloudId(), beacon.getDeviceCloudId());
                    }
                    mDB.updateLastServerSyncTimeForAPICall(10, updatedTime.toPlainString());
                }
                // Shares the beacon success and failure callbacks with fetchArchiveBeacons, so the
                // receiver cannot tell which of the two fetches completed.
                callback.onFetchArchiveBeaconsSuccess();
            }

            @Override
            public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {
                if (error != null) {
                    Logger.e(TAG, error.toString());
                }
                callback.onFetchArchiveBeaconsFailed(new DashBoardFetchError(error.getErrorCode(), error.getErrorMessage()));
            }
        };
        return new WiseCloudArchiveManager().getArchivedListenedBeacons(listenedBeaconsRequest, deviceRequestCallback).getStatus();
    }

    /**
     * Sends a single request with no paging. It starts from ApiSyncTime's sensor association time,
     * writes the largest timestamp to mDB key 12 and unlinks each listed sensor.
     */
    public int fetchArchiveSensorAssociation(int limit) {

        ApiSyncTime apiSyncTime = ApiSyncTime.getInstance(mContext);
        double lastUpdatedTime = apiSyncTime.getSensorAssociationArchiveSyncTime();
        WiseCloudGetAllArchivedSensorsRequest request = new WiseCloudGetAllArchivedSensorsRequest();
        WiseCloudGetAllArchivedSensorsRequest sensorsRequest = (WiseCloudGetAllArchivedSensorsRequest) getRequest(request);
        sensorsRequest.setStart(lastUpdatedTime);
        sensorsRequest.setLimit(limit);

        WiSeCloudResponseCallback archiveSensorFetchCallback = new WiSeCloudResponseCallback() {
            @Override
            public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {

                WiseCloudGetAllArchivedSensorsResponse archivedSensorResponse = (WiseCloudGetAllArchivedSensorsResponse) response;
                ArrayList<WiseCloudArchivedSensor> sensorList = archivedSensorResponse.getArchivedSensorList();
                BigDecimal updatedTime = new BigDecimal(0);
                if (sensorList.size() > 0) {
                    for (WiseCloudArchivedSensor archivedSensor : sensorList) {
                        BigDecimal cloudUpdatedTimeStamp = new BigDecimal(archivedSensor.getTimeStamp());
                        updatedTime = updatedTime.max(cloudUpdatedTimeStamp);

                       // A new sensor manager is created for each sensor. deLinkSensor receives
                       // the group-or-device value, the sensor, group and device ids, and the
                       // constant 1 as passed.
                       WiSeSensorDbManager wiSeSensorDbManagement = new WiSeSensorDbManager(mContext);
                        wiSeSensorDbManagement.deLinkSensor(archivedSensor.getGroupOrDevice(),
                                archivedSensor.getSensorId(),archivedSensor.getGroupId(),archivedSensor.getDeviceId(),1);

                    }
                    // The sync time is saved before the callback fires, so a receiver that starts
                    // another fetch from it sees the new start point.
                    mDB.updateLastServerSyncTimeForAPICall(12, updatedTime.toPlainString());
                    if (callback != null) {
                        callback.onFetchArchiveSensorAssociationsSuccess();
                    }
                } else {
                    // Unlike the other fetches, an empty list is reported as a failure, using
                    // ErrorHandler.ARCHIVE_SENSOR_ASSOCIATION_FETCH_ERROR with a matching message.
                    callback.onFetchArchiveSensorAssociationsFailed(new DashBoardFetchError(ErrorHandler.ARCHIVE_SENSOR_ASSOCIATION_FETCH_ERROR, "ARCHIVE_SENSOR_ASSOCIATION_FETCH_ERROR"));
                }
            }

            @Override
            public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {
                if (error != null) {
                    Logger.e(TAG, error.toString());
                }
                if (callback != null) {
                    // Forwards the cloud error's code and message when a callback is set; the
                    // stored sync time under key 12 stays as it was.
                    callback.onFetchArchiveSensorAssociationsFailed(new DashBoardFetchError(error.getErrorCode(), error.getErrorMessage()));
                }
            }
        };
        return new WiseCloudArchiveManager().getArchivedSensors(sensorsRequest, archiveSensorFetchCallback).getStatus();
    }

    /**
     * Mutates and returns the given request, adding the stored "web_token", "phone_long_id" and
     * "root_org" preference values that every archive call sends.
     */
    private WiSeCloudRequest getRequest(WiSeCloudRequest request) {
        // Preferences are read on every request, so a token or organization stored after
        // construction is picked up by the next fetch.
        request.setToken(mPref.getStringPrefValue("web_token"));
        request.setPhoneId(mPref.getLongPrefValue("phone_long_id"));
        request.setRootOrganizationId(mPref.getLongPrefValue("root_org"));
        return request;
    }


}
