/*
 * Keeps the dashboard's local device, group and schedule tables in step with the cloud and serves
 * their contents back to the caller. Local reads return at once through a DashBoardFetchCallback,
 * while cloud fetches send a paged request whose anonymous callback writes each returned record
 * into the local database and then answers the same callback with a fresh read of the tables.
 * Device and group fetches ask only for changes since a stored sync time: the largest timestamp in
 * a response is saved under a per-API key in ServerSyncDbManager and becomes the start of the next
 * request. Token, phone id and root organisation come from shared preferences. Beacon, sensor and
 * shutter syncing are handed to separate cloud managers.
 */
package com.evrabex.platform.dashboardManagement.dasboardPresenter;

import android.content.Context;
import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.device.WiSeCloudDevice;
import com.jaldevex.cloud.device.get.WiSeCloudGetAllDevicesRequest;
import com.jaldevex.cloud.device.get.WiSeCloudGetAllDevicesResponse;
import com.jaldevex.cloud.device.get.get_device_details.WiSeCloudGetDeviceDetailsRequest;
import com.jaldevex.cloud.device.get.get_device_details.WiSeCloudGetDeviceDetailsResponse;
import com.jaldevex.cloud.device.group_association.WiSeCloudDeviceGroupAssociationRequest;
import com.jaldevex.cloud.device.group_association.WiSeCloudDeviceGroupAssociationResponse;
import com.jaldevex.cloud.device.group_association.WiseCloudDeviceGroupAssociationModel;
import com.jaldevex.cloud.group.WiSeCloudGroup;
import com.jaldevex.cloud.group.get.WiSeCloudGetAllGroupsRequest;
import com.jaldevex.cloud.group.get.WiSeCloudGetAllGroupsResponse;
import com.jaldevex.cloud.schedule.WiseCloudScheduleDetails;
import com.jaldevex.cloud.schedule.WiseCloudSchedulerData;
import com.jaldevex.cloud.schedule.get.WiseCloudGetScheduleRequest;
import com.jaldevex.cloud.schedule.get.WiseCloudGetScheduleResponse;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.R;
import com.evrabex.platform.cloudSyncManagement.ServerSyncDbManager;
import com.evrabex.platform.dashboardManagement.DashBoardFetchError;
import com.evrabex.platform.dashboardManagement.callback.DashBoardFetchCallback;
import com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.beacon.CloudBeaconManagement;
import com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.sensor.CloudSensorManagement;
import com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.utilityManagment.CloudShutterManagement;
import com.evrabex.platform.dashboardManagement.databaseManager.DashBoardDbManagement;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.groupManagement.WiSeGroup;
import com.evrabex.platform.groupManagement.db.WiSeGroupDbManager;
import com.evrabex.platform.scheduleOperation.ScheduleDbManager;
import com.evrabex.platform.scheduleOperation.ScheduleOperationModel;
import com.evrabex.platform.utility.GeneralAlert;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.WiSeSharePreferences;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * One instance holds a context, its preferences and its database managers, and each method either
 * reads local tables synchronously or builds a cloud request whose callback later fills those same
 * tables.
 */
class DashBoardInteractorHandler {
    private static final String TAG = "SetupDashBoardNew";
    Context mContext;
    ServerSyncDbManager mDB;
    WiSeSharePreferences mPref;
    /**
     * Read once in the constructor and reused by every request built here.
     */
    long phoneLongId;
    /**
     * Set in the constructor and read again only by getAllGroupsFromCloud and
     * getAllSchedulesFromCloud, so the device fetches use whatever value the field last held.
     */
    String token;
    /**
     * Shared with the group callback, which writes cloud groups through it and then lists them
     * back.
     */
    WiSeGroupDbManager localGroupManagement;
    /**
     * Shared by the device callbacks, which store cloud devices through it before reading the
     * result lists.
     */
    private final WiSeDeviceDbManager localDeviceManagement;

    /**
     * The root organisation id is not cached here; each request reads it from preferences when it
     * is built.
     */
    public DashBoardInteractorHandler(Context context) {

        mContext = context;
        mDB = new ServerSyncDbManager(mContext);
        mPref = new WiSeSharePreferences(mContext);
        token = mPref.getStringPrefValue("web_token");
        phoneLongId = mPref.getLongPrefValue("phone_long_id");
        localDeviceManagement = new WiSeDeviceDbManager(context);
        localGroupManagement = new WiSeGroupDbManager(context);
    }

    /////////////////////////////////***************get device under group*****************/////////////////////////////
    /*
    * method to get all devices of a group from local device db
    * * @param groupLongId
    * group id of the group
    *  *@param dashBoardFetchCallback
    * receives the devices read from the local data base
    * */
    public void getAllDevicesFromDb(long groupLongId, DashBoardFetchCallback dashBoardFetchCallback) {

        // Only devices linked to the given group id are listed, and the callback fires on the
        // caller's thread before this method returns.
        ArrayList<WiSeDevice> deviceList = localDeviceManagement.getDeviceArrayList(groupLongId);

        dashBoardFetchCallback.onGetAllDevicesFromDatabase(deviceList);
    }

    /**
     * method to get all the devices from the data base
     *
     * @param dashBoardFetchCallback is returned with all the devices present in the data base
     */
    public void getAllDevicesFromDb(DashBoardFetchCallback dashBoardFetchCallback) {

        // Unlike the overload above, no group filter is applied, so every stored device is passed
        // on.
        ArrayList<WiSeDevice> deviceList = localDeviceManagement.getAllDeviceArrayList();

        dashBoardFetchCallback.onGetAllDevicesFromDatabase(deviceList);
    }

    /**
     * method to return all the groups from the data base
     *
     * @param dashBoardFetchCallback receives the groups read from the data base
     */
    public void getAllGroupsFromDb(DashBoardFetchCallback dashBoardFetchCallback) {

        // The list comes from DashBoardDbManagement and carries the groups together with their
        // devices, the same data getAllGroupsAndDevicesFromDb returns.
        ArrayList<WiSeGroup> dbGroupData = getAllGroupsAndDevicesFromDb();

        dashBoardFetchCallback.onGetAllGroupsFromDatabase(dbGroupData);
    }

    /*method to get all devices under a group from the cloud
     * *@param limit
      number of devices to be displayed per page*/
    public void getAllDeviceInGroupFromCloud(int limit, long groupCloudId, final DashBoardFetchCallback dashBoardFetchCallback) {

        // The stored devices are reported first, so the caller gets onGetAllDevicesFromDatabase
        // before any cloud result or failure for this call.
        getAllDevicesFromDb(groupCloudId, dashBoardFetchCallback);

        // Key 2 is also read and advanced by getAllDeviceUnderUserFromCloud, so a fetch through
        // either method moves the start point used by the other.
        String lastUpdatedTime = mDB.getLastServerSyncTimeForAPICall(2);

        WiSeCloudGetAllDevicesRequest request = new WiSeCloudGetAllDevicesRequest();
        request.setGroupLongId(groupCloudId);
        request.setLimit(limit);
        // The stored sync time has to be a numeric string, because Double.parseDouble throws
        // NumberFormatException on null or non-numeric text before the request is sent.
        request.setStart(Double.parseDouble(lastUpdatedTime));
        request.setToken(token);
        request.setPhoneId(phoneLongId);
        request.setRootOrganizationId(mPref.getLongPrefValue("root_org"));
        WiSeCloudResponseCallback responseCallback = new WiSeCloudResponseCallback() {

            @Override
            public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {
                // A null response is reported as error 105 instead of being cast.
                if (response != null) {

                    ArrayList<WiSeCloudDevice> deviceList = new ArrayList<>();

                    // The cast assumes the device interface answers getAllDevices with this
                    // response type.
                    WiSeCloudGetAllDevicesResponse wiSeCloudGetAllDevicesResponse = (WiSeCloudGetAllDevicesResponse) response;

                    deviceList = wiSeCloudGetAllDevicesResponse.getDeviceList();

                    int totalDeviceCount = wiSeCloudGetAllDevicesResponse.getDeviceCount();

                    // The running maximum starts at zero, so a response whose timestamps are 150.5
                    // and 170.25 leaves max at 170.25, which becomes the next start time.
                    BigDecimal max = new BigDecimal(0);
                    if (totalDeviceCount > 0 && deviceList != null) {

                        // The id-to-sequence map is read once before the loop, so devices added
                        // during this loop are not in it when later entries are processed.
                        Map<Long, JSONObject> deviceIdSequenceNoMap = localDeviceManagement.getDeviceIdSequenceNoMap();

                        for (WiSeCloudDevice device : deviceList) {

                            BigDecimal timeStamp = new BigDecimal(device.getTimeStamp());
                            max = max.max(timeStamp); //Get the max one

                            // Inserts a new row or updates the existing one for this device, using
                            // the map read above.
                            localDeviceManagement.addOrUpdateDevice(device, deviceIdSequenceNoMap);
                            // The link uses the group id carried by each device, not the
                            // groupCloudId passed in.
                            localDeviceManagement.addDeviceToGroupLink(device, device.getGroupId());
                        }

                        // The sync time moves only when the response held devices; on the "NO
                        // DEVICES" path the old start value is kept for the next call.
                        mDB.updateLastServerSyncTimeForAPICall(2,
                                max.toPlainString());

                        // A positive difference tells the caller another page may follow, for
                        // example a count of 250 with a limit of 100 gives 150 and passes true.
                        if (totalDeviceCount - limit > 0) {

                            // The list is read back from the database, so it includes devices of
                            // this group stored by earlier syncs as well as those just written.
                            dashBoardFetchCallback.onGetAllDevicesFromCloud(new WiSeDeviceDbManager(mContext).
                                    getDeviceArrayList(groupCloudId), true);
                        } else {

                            dashBoardFetchCallback.onGetAllDevicesFromCloud(new WiSeDeviceDbManager(mContext).
                                    getDeviceArrayList(groupCloudId), false);
                        }
                    } else {

                        // A zero count or a null list is reported as error 215 even though devices
                        // from earlier syncs may still be stored locally.
                        dashBoardFetchCallback.onGetAllDeviceFailure(new DashBoardFetchError(215, "NO DEVICES"));
                    }
                } else {
                    dashBoardFetchCallback.onGetAllDeviceFailure(new DashBoardFetchError(105, "Invalid Response"));
                }

            }

            @Override
            public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {

                // Cloud errors pass their own code and message through; a null error falls back to
                // code 105.
                if (error != null) {
                    dashBoardFetchCallback.onGetAllDeviceFailure(new DashBoardFetchError
                            (error.getErrorCode(), error.getErrorMessage()));
                    Logger.e(TAG, error.toString());
                } else {
                    dashBoardFetchCallback.onGetAllDeviceFailure(new DashBoardFetchError(105,
                            "Invalid Response"));
                }

            }
        };

        WiSeConnectCloudManager.getInstance().getDeviceManagementInterface()
                .getAllDevices(request, responseCallback).getStatus();

    }

    /**
     * *@param dashBoardFetchCallback
     * receives the devices under the given group from the data base
     */
    public void getAllDevicesUnderGroupFromDatabase(long groupCloudId, DashBoardFetchCallback dashBoardFetchCallback) {

        // Same query as the group overload of getAllDevicesFromDb, run through a newly created
        // device manager.
        ArrayList<WiSeDevice> devices = new WiSeDeviceDbManager(mContext).getDeviceArrayList(groupCloudId);
        dashBoardFetchCallback.onGetAllDevicesFromDatabase(devices);
    }

    /**
     * *@param dashBoardFetchCallback
     * fetched devices UNDER USER
     * ** @param limit
     * number of devices to be displayed per page
     */
    public void getAllDeviceUnderUserFromCloud(int limit, final DashBoardFetchCallback dashBoardFetchCallback) {

        // Shares sync key 2 with getAllDeviceInGroupFromCloud, so both methods start from the
        // latest device timestamp stored by either one.
        String lastUpdatedTime = mDB.getLastServerSyncTimeForAPICall(2);

        // No group id is set on this request, unlike the group-scoped fetch above.
        WiSeCloudGetAllDevicesRequest allDevicesRequest = new WiSeCloudGetAllDevicesRequest();
        allDevicesRequest.setLimit(limit);
        allDevicesRequest.setToken(token);
        allDevicesRequest.setPhoneId(phoneLongId);
        allDevicesRequest.setRootOrganizationId(mPref.getLongPrefValue("root_org"));
        allDevicesRequest.setStart(Double.parseDouble(lastUpdatedTime));
        final WiSeCloudResponseCallback responseCallback = new WiSeCloudResponseCallback() {

            @Override
            public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {
                // A null response maps to error 105, the same as a null cloud error in onFailure.
                if (response != null) {
                    ArrayList<WiSeCloudDevice> deviceList = new ArrayList<>();

                    WiSeCloudGetAllDevicesResponse wiSeCloudGetAllDevicesResponse = (WiSeCloudGetAllDevicesResponse) response;
                    deviceList = wiSeCloudGetAllDevicesResponse.getDeviceList();

                    int totalDeviceCount = wiSeCloudGetAllDevicesResponse.getDeviceCount();

                    BigDecimal max = new BigDecimal(0);
                    // Both a positive count and a non-null list are needed before anything is
                    // stored or the sync time changes.
                    if (totalDeviceCount > 0 && deviceList != null) {

                        Map<Long, JSONObject> deviceIdSequenceNoMap = localDeviceManagement.getDeviceIdSequenceNoMap();
                        for (WiSeCloudDevice device : deviceList) {

                            BigDecimal timeStamp = new BigDecimal(device.getTimeStamp());
                            max = max.max(timeStamp); //Get the max one

                            // Devices are stored without calling addDeviceToGroupLink, so group
                            // links are not written on this path.
                            localDeviceManagement.addOrUpdateDevice(device, deviceIdSequenceNoMap);
                        }

                        // Stored as a plain decimal string because the next call parses it back
                        // with Double.parseDouble.
                        mDB.updateLastServerSyncTimeForAPICall(2,
                                max.toPlainString());
                        // Same paging rule as the group-scoped fetch: true whenever the reported
                        // total is larger than the requested limit.
                        if (totalDeviceCount - limit > 0) {
                            // Returns every stored device, not just those from this response.
                            dashBoardFetchCallback.onGetAllDevicesFromCloud(new WiSeDeviceDbManager(mContext).
                                    getAllDeviceArrayList(), true);
                        } else {
                            dashBoardFetchCallback.onGetAllDevicesFromCloud(new WiSeDeviceDbManager(mContext).
                                    getAllDeviceArrayList(), false);
                        }
                    } else {
                        // Error 215 is also sent when the count is positive but the list is null.
                        dashBoardFetchCallback.onGetAllDeviceFailure(new DashBoardFetchError(215, "NO DEVICES"));
                    }
                } else {
                    dashBoardFetchCallback.onGetAllDeviceFailure(new DashBoardFetchError(105, "Invalid Response"));
                }
            }

            @Override
            public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {
                // Logging happens only when an error object is present.
                if (error != null) {
                    dashBoardFetchCallback.onGetAllDeviceFailure(new DashBoardFetchError
                            (error.getErrorCode(), error.getErrorMessage()));
                    Logger.e(TAG, error.toString());
                } else {
                    dashBoardFetchCallback.onGetAllDeviceFailure(new DashBoardFetchError(105,
                            "Invalid Response"));
                }
            }
        };

        WiSeConnectCloudManager.getInstance().getDeviceManagementInterface()
                .getAllDevices(allDevicesRequest, responseCallback).getStatus();

    }

    /**
     * *@param dashBoardFetchCallback
     * receives all groups fetched from the cloud
     * *@param limit
     * number of groups to be fetched per page
     */
    public void getAllGroupsFromCloud(int limit, final DashBoardFetchCallback dashBoardFetchCallback) {

        // Reloads the token from preferences before the request is built, which also updates the
        // field used by later device fetches.
        token = mPref.getStringPrefValue("web_token");

        // Groups keep their own sync time under key 1, separate from the device key.
        String lastUpdatedTime = mDB.getLastServerSyncTimeForAPICall(1);
        WiSeCloudGetAllGroupsRequest wiSeCloudGetAllGroupsRequest = new WiSeCloudGetAllGroupsRequest();

        wiSeCloudGetAllGroupsRequest.setToken(token);
        wiSeCloudGetAllGroupsRequest.setPhoneId(phoneLongId);
        wiSeCloudGetAllGroupsRequest.setRootOrganizationId(mPref.getLongPrefValue("root_org"));
        // Same numeric-string precondition as the device fetches.
        wiSeCloudGetAllGroupsRequest.setStartTime(Double.parseDouble(lastUpdatedTime));
        wiSeCloudGetAllGroupsRequest.setLimit(limit);

        // A separate manager is used only to read the id-to-sequence map, while writes go through
        // localGroupManagement.
        WiSeGroupDbManager wiSeGroupDbManager = new WiSeGroupDbManager(mContext);
        // Read when the request is built, not when the response arrives, so the callback compares
        // against the table as it stood at call time.
        final Map<Long, JSONObject> groupIdSequenceNumberMap = wiSeGroupDbManager.getGroupIdSequenceNoMap();

        WiSeCloudResponseCallback wiSeCloudResponseCallback = new WiSeCloudResponseCallback() {

            @Override
            public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {
                if (response != null) {

                    ArrayList<WiSeCloudGroup> groupList = new ArrayList<>();

                    WiSeCloudGetAllGroupsResponse wiSeCloudGetAllGroupsResponse = (WiSeCloudGetAllGroupsResponse) response;
                    // Declared final above so the anonymous callback can capture it.
                    groupList = wiSeCloudGetAllGroupsResponse.getGroupsList();

                    int groupCount = wiSeCloudGetAllGroupsResponse.getGroupCount();

                    // An empty page skips storage and leaves the group sync time unchanged.
                    if (groupCount > 0 && groupList != null) {

                        //Store groups
                        BigDecimal max = new BigDecimal(0);
                        // Every group in the page is written and counted toward the maximum
                        // timestamp.
                        for (WiSeCloudGroup cloudGroup : groupList) {

                            BigDecimal timeStamp = new BigDecimal(cloudGroup.getTimeStamp());
                            max = max.max(timeStamp); //Get the max one

                            // Adds a new group or updates the existing one, using the sequence map
                            // captured when the request was built.
                            localGroupManagement.addOrUpdateGroup(cloudGroup, groupIdSequenceNumberMap);
                        }

                        // Only the largest timestamp from this page is saved, and the next group
                        // fetch starts from it.
                        mDB.updateLastServerSyncTimeForAPICall(1,
                                max.toPlainString());

                        // Returns all stored groups, with true when the server count is larger
                        // than the page limit.
                        if (groupCount - limit > 0) {
                            dashBoardFetchCallback.onGetAllGroupsFromCloud(localGroupManagement.getGroupArrayList(), true);
                        } else {
                            dashBoardFetchCallback.onGetAllGroupsFromCloud(localGroupManagement.getGroupArrayList(), false);
                        }
                    } else {
                        // Error 216 marks a zero count or a null list from the server.
                        dashBoardFetchCallback.onGetAllGroupFailure(new DashBoardFetchError(216, "No Groups"));
                    }

                } else {
                    dashBoardFetchCallback.onGetAllGroupFailure(new DashBoardFetchError(105, "Invalid Response"));
                }

            }

            @Override
            public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {

                if (error != null) {
                    dashBoardFetchCallback.onGetAllGroupFailure(new DashBoardFetchError
                            (error.getErrorCode(), error.getErrorMessage()));
                    Logger.e(TAG, error.toString());
                } else {
                    dashBoardFetchCallback.onGetAllGroupFailure(new DashBoardFetchError(105,
                            "Invalid Response"));
                }
            }
        };

        // A request that fails validation is not sent, and neither callback method runs.
        if (wiSeCloudGetAllGroupsRequest.validateRequest() == 0) {

            //API call to Get All Groups
            WiSeConnectCloudManager wiSeConnectCloudManager = WiSeConnectCloudManager.getInstance();

            // The returned status is checked only on this path, not by the device fetches.
            int getAllGroupsStatus = wiSeConnectCloudManager.getGroupManagementInterface()
                    .getAllGroups(wiSeCloudGetAllGroupsRequest, wiSeCloudResponseCallback).getStatus();

            Logger.i(TAG, " API STATUS::::GET ALL GROUPS STATUS .."
                    + " ||GET ALL GROUPS STATUS .. " + getAllGroupsStatus);
            // Any non-zero status shows the network error alert on mContext, so this call needs a
            // context that can show an alert.
            if (getAllGroupsStatus != 0) {
                GeneralAlert.showAlert(mContext, mContext.getString(R.string.network_error));
            }

        }
    }

    /**
     * *@param deviceLongId
     * device id of the specific device
     * *@param dashBoardRefreshCallback
     * refreshed device details from the cloud
     */

    @Deprecated
    public void getDeviceDetailsFromServer(long deviceLongId, final DashBoardFetchCallback dashBoardRefreshCallback) {

        // Built with the cached token field, not a value freshly read from preferences.
        WiSeCloudGetDeviceDetailsRequest wiSeCloudGetDeviceDetailsRequest = new WiSeCloudGetDeviceDetailsRequest();
        wiSeCloudGetDeviceDetailsRequest.setPhoneId(phoneLongId);
        wiSeCloudGetDeviceDetailsRequest.setRootOrganizationId(mPref.getLongPrefValue("root_org"));
        wiSeCloudGetDeviceDetailsRequest.setToken(token);
        wiSeCloudGetDeviceDetailsRequest.setDeviceLongId(deviceLongId);
        WiSeCloudResponseCallback wiSeCloudResponseCallback = new WiSeCloudResponseCallback() {

            @Override
            public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {
                WiSeCloudGetDeviceDetailsResponse wiSeCloudGetDeviceDetailsResponse = (WiSeCloudGetDeviceDetailsResponse) response;
                // The sequence map is read inside the callback, so it reflects the table when the
                // response arrives.
                Map<Long, JSONObject> deviceIdSequenceNoMap = localDeviceManagement.getDeviceIdSequenceNoMap();
                WiSeCloudDevice device = wiSeCloudGetDeviceDetailsResponse.getDevice();
                // A response without a device writes nothing, but the callback below still runs.
                if (device != null) {
                    localDeviceManagement.addOrUpdateDevice(device, deviceIdSequenceNoMap);
                }
                // The device is re-read from the local table by id, so the caller gets the stored
                // state whether or not this response changed it.
                dashBoardRefreshCallback.onGetDevicesDetailsFromCloud(localDeviceManagement.getDevice(deviceLongId));
            }

            @Override
            public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {
                // A failure is logged and reported through the callback's failure method.
                if (error != null) {
                    Logger.e(TAG, error.toString());
                    dashBoardRefreshCallback.onGetDeviceDetailsFailure(new DashBoardFetchError
                            (error.getErrorCode(), error.getErrorMessage()));
                } else {
                    dashBoardRefreshCallback.onGetDeviceDetailsFailure(new DashBoardFetchError(105,
                            "Invalid Response"));
                }
            }
        };
        // Sent only when validation returns 0, otherwise neither callback method runs.
        if (wiSeCloudGetDeviceDetailsRequest.validateRequest() == 0) {
            WiSeConnectCloudManager.getInstance().getDeviceManagementInterface()
                    .getDeviceDetails(wiSeCloudGetDeviceDetailsRequest, wiSeCloudResponseCallback);
        }

    }


    public void getAllDeviceGroupAssociation(int limit, final DashBoardFetchCallback dashBoardFetchCallback) {

        String lastUpdatedTime = mDB.getLastServerSyncTimeForAPICall(7);

        WiSeCloudDeviceGroupAssociationRequest request = new WiSeCloudDeviceGroupAssociationRequest();

        request.setToken(mPref.getStringPrefValue("web_token"));
        request.setPhoneId(mPref.getLongPrefValue("phone_long_id"));
        request.setRootOrganizationId(mPref.getLongPrefValue("root_org"));
        request.setLimit(limit);
        request.setStartTime("0.0");

        new WiSeCloudResponseCallback() {
            @Override
            public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {
                WiSeCloudDeviceGroupAssociationResponse deviceResponse = (WiSeCloudDeviceGroupAssociationResponse) response;
                if (deviceResponse != null) {
                    ArrayList<WiseCloudDeviceGroupAssociationModel> deviceGroupAssociationModelList = new ArrayList<>();

                    deviceGroupAssociationModelList = deviceResponse.getWiseCloudDeviceGroupAssociationModels();

                    int deviceAssociationCount = deviceResponse.getDeviceGroupAssociationCount();

                    BigDecimal max = new BigDecimal(0);

                    if (deviceGroupAssociationModelList != null && deviceAssociationCount > 0) {

                        //Delete all Device Association in Table
                        localDeviceManagement.deleteAllDeviceAssociationInTable();
                        for (WiseCloudDeviceGroupAssociationModel deviceGroupAssociationModel : deviceGroupAssociationModelList) {

                            BigDecimal timeStamp = new BigDecimal(deviceGroupAssociationModel.getTimeStamp());
                            max = max.max(timeStamp); //Get the max one

                            if (deviceGroupAssociationModel != null && deviceGroupAssociationModel.getDeviceCloudId() > 0
                                    && !localDeviceManagement.isDeviceGroupAssociationAlreadyAdded(deviceGroupAssociationModel.getDeviceCloudId(), deviceGroupAssociationModel.getGroupCloudId())) {
                                localDeviceManagement.addDeviceGroupAssociation(deviceGroupAssociationModel.getDeviceCloudId(),
                                        deviceGroupAssociationModel.getGroupCloudId());
                            }
                        }

                        if (TextUtils.isEmpty(lastUpdatedTime) || lastUpdatedTime.equalsIgnoreCase("0")) {

                            mDB.insertLastServerSyncTimeForAPICall(7,
                                    max.toPlainString());
                        } else {
                            mDB.updateLastServerSyncTimeForAPICall(7,
                                    max.toPlainString());
                        }
                        if (dashBoardFetchCallback != null) {
                            if (deviceAssociationCount - limit > 0) {
                                dashBoardFetchCallback.onGetAllDeviceGroupAssociationFromCloud(true);
                            } else {
                                dashBoardFetchCallback.onGetAllDeviceGroupAssociationFromCloud(false);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {

            }
        };
    }

    /*
     * method to get all groups of the logged in user.
     *
     * */
    public ArrayList<WiSeGroup> getAllGroupsAndDevicesFromDb() {
        // A new DashBoardDbManagement is created on each call and does the actual read.
        return new DashBoardDbManagement(mContext).getAllGroupsAndDevicesFromDb();
    }


    /*
     * method to get all configured beacons from cloud
     * */
    public int getAllConfiguredBeacons() {

        // Returns the status that CloudBeaconManagement gives for its configured-beacon fetch,
        // with the arguments passed as written.
        CloudBeaconManagement cloudBeaconManagement = new CloudBeaconManagement(mContext);
        return cloudBeaconManagement.getConfiguredBeacons(0,
                100);
    }

    /*
     * method to get all listened beacons from cloud
     * */
    public int getAllListenedBeacons() {
        CloudBeaconManagement cloudBeaconManagement = new CloudBeaconManagement(mContext);
        // The int result comes straight from CloudBeaconManagement.
        return cloudBeaconManagement.getListenedBeacons(10000);
    }


    /*
     * method to get all Library beacons from cloud
     * */
    public int getAllLibraryBeacons() {

        CloudBeaconManagement cloudBeaconManagement = new CloudBeaconManagement(mContext);
        // The int result comes straight from CloudBeaconManagement, with the same argument as the
        // listened-beacon call.
        return cloudBeaconManagement.getLibraryBeacons(10000);
    }

    /**
     * Sensor association syncing is handed to CloudSensorManagement, which reports through the
     * given callback.
     */
    public void getAllSensorAssociation(int limit, DashBoardFetchCallback dashBoardFetchCallback) {

        CloudSensorManagement cloudSensorManagement = new CloudSensorManagement(mContext);

        //Calling method to get all the sensor association
        cloudSensorManagement.getSensorAssociation(limit, dashBoardFetchCallback);

    }

    public void getAllShutterRemoteLink(int limit, DashBoardFetchCallback callback) {

        //Calling method to sync shutter remote links
        CloudShutterManagement cloudShutterManagement = new CloudShutterManagement(mContext);
        // The limit and callback are handed unchanged to CloudShutterManagement together with the
        // -1L value.
        cloudShutterManagement.getAllShutterRemoteLinks(-1L, limit, callback);
    }

    /**
     * Rebuilds the local schedule table from the cloud and reports nothing to a caller, since it
     * takes no callback.
     */
    public void getAllSchedulesFromCloud(int limit) {
        // Refreshes the token field from preferences, the same way the group fetch does.
        token = mPref.getStringPrefValue("web_token");

        WiseCloudGetScheduleRequest request = new WiseCloudGetScheduleRequest();
        request.setToken(token);
        request.setPhoneId(phoneLongId);
        request.setRootOrganizationId(mPref.getLongPrefValue("root_org"));
        // This request always starts from "0" and never reads a stored sync time, so each call
        // asks for the full schedule list.
        request.setStart("0");
        request.setLimit(limit);
        request.setDeviceCloudId(0L);

        WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {
            @Override
            public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {
                if (response != null) {
                    WiseCloudGetScheduleResponse scheduleResponse = (WiseCloudGetScheduleResponse) response;
                    ArrayList<WiseCloudSchedulerData> schedulerDataArrayList = new ArrayList<>();

                    schedulerDataArrayList = scheduleResponse.getSchedulerList();
                    int count = scheduleResponse.getCount();

                    // The delete-and-rebuild runs only when the count is positive and the list is
                    // non-null, so an empty reply leaves stored schedules as they are.
                    if (count > 0 && schedulerDataArrayList != null) {
                        ScheduleDbManager manager = new ScheduleDbManager(mContext);
                        // All stored schedules are cleared before the loop, so the table ends up
                        // holding only schedules from this response.
                        manager.deleteAllSchedule();
                        for (WiseCloudSchedulerData schedulerData : schedulerDataArrayList) {
                            ArrayList<WiseCloudScheduleDetails> scheduleDetailsList = schedulerData.getScheduleDetails();
                            // Scheduler entries with a null or empty detail list add nothing.
                            if (scheduleDetailsList != null && scheduleDetailsList.size() > 0) {
                                for (WiseCloudScheduleDetails details : scheduleDetailsList) {
                                    ScheduleOperationModel scheduleOperationModel = new ScheduleOperationModel();
                                    WiSeDeviceDbManager dbManager = new WiSeDeviceDbManager(mContext);
                                    // Each detail looks the device up again by the scheduler's
                                    // device cloud id.
                                    WiSeDevice deviceModel = dbManager.getDevice(schedulerData.getDeviceCloudId());

                                    // Details whose device is not in the local table are dropped,
                                    // so they are lost after the delete above.
                                    if (deviceModel != null) {
                                        scheduleOperationModel.setScheduleId(details.getSchedulerMeshId());
                                        // Both the UUID and the short id come from the device's
                                        // mesh record.
                                        scheduleOperationModel.setDeviceUuid(deviceModel.getMeshDevice().getDeviceUUID());
                                        scheduleOperationModel.setOperation(details.getOperationType());
                                        scheduleOperationModel.setRepeatDays(details.getRecurrence());
                                        scheduleOperationModel.setDeviceLongId(deviceModel.getDeviceLongId());
                                        scheduleOperationModel.setDeviceShortId(deviceModel.getMeshDevice().getDeviceId());

                                        // getRawOffset leaves out daylight saving, so the shift
                                        // below is the zone's standard offset all year.
                                        TimeZone timeZone = TimeZone.getDefault();
                                        long controllerOffset = timeZone.getRawOffset();

                                        // The start time is treated as seconds and converted to
                                        // milliseconds.
                                        long schedulerCurrentTimeInLongFormat = details.getStartTime() * 1000L;
                                        // The end time is treated as a length in seconds measured
                                        // from the start, not as a clock time.
                                        long expiryIntervalTimeInLongFormat = details.getEndTime();

                                        // Subtracting the raw offset cancels the shift the
                                        // default-zone Calendar applies, so hour and minute read
                                        // as the UTC clock time; with a start of 3600 s and an
                                        // offset of 19,800,000 ms, 3,600,000 − 19,800,000 =
                                        // −16,200,000 ms, which the Calendar shows as 01:00.
                                        schedulerCurrentTimeInLongFormat = schedulerCurrentTimeInLongFormat - controllerOffset;

                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTimeInMillis(schedulerCurrentTimeInLongFormat);
                                        int hour = calendar.get(Calendar.HOUR_OF_DAY);
                                        int min = calendar.get(Calendar.MINUTE);

                                        Calendar expiryCalender = Calendar.getInstance();
                                        // The end is the shifted start plus the interval, so an
                                        // interval of 1800 after a 01:00 start gives 01:30.
                                        expiryCalender.setTimeInMillis(schedulerCurrentTimeInLongFormat + (expiryIntervalTimeInLongFormat * 1000));

                                        int endHour = expiryCalender.get(Calendar.HOUR_OF_DAY);
                                        int endMin = expiryCalender.get(Calendar.MINUTE);

                                        scheduleOperationModel.setHour(hour);
                                        scheduleOperationModel.setMin(min);
                                        scheduleOperationModel.setEndHour(endHour);
                                        scheduleOperationModel.setEndMin(endMin);


                                        // Saved only when the device was found, one row for each
                                        // detail.
                                        manager.saveScheduleDetails(scheduleOperationModel);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {

            }
        };

        WiSeConnectCloudManager cloudManager = WiSeConnectCloudManager.getInstance();
        // The request goes to the schedule manager and is sent without a validateRequest check.
        cloudManager.getScheduleManager().getDeviceSchedule(request, callback);
    }
}
