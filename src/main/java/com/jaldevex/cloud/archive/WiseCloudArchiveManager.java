/*
 * Fetches archived records of many kinds (groups, scenes, devices, sensors, beacons,
 * organizations, users, zones, tags, assets, schedules, associations and maps) from the cloud by
 * building queued HTTP requests. Every public method follows one path: throw on a null callback or
 * request, return 406 when the network manager's reading rules out a connection, and for most
 * request types return a code when the request's own check fails. Otherwise it builds headers, a
 * URL, timeouts and an HTTP method, hands them to the queue, and returns the queue's status and
 * position at once. The reply later reaches an anonymous CloudAPICallback that unwraps Response,
 * Status and Data, maps each archived JSON entry to a model object, and calls the caller's
 * onSuccess or onFailure. Across calls, the instance shares only the base URL read at
 * construction, the callback last stored by the methods that store it, and the queue-management
 * handle; each reply goes through a final local copy of its own callback.
 */
package com.jaldevex.cloud.archive;

import android.text.TextUtils;
import android.util.Log;

import com.jaldevex.cloud.MessagePackUtils;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.archive.asset.WiSeCloudGetArchiveAssetRequest;
import com.jaldevex.cloud.archive.asset.WiSeCloudGetArchiveAssetResponse;
import com.jaldevex.cloud.archive.beacon.WiSeCloudArchiveBeacon;
import com.jaldevex.cloud.archive.beacon.WiseCloudGetAllArchivedBeaconsRequest;
import com.jaldevex.cloud.archive.beacon.WiseCloudGetAllArchivedBeaconsResponse;
import com.jaldevex.cloud.archive.beacon.beacon_listenen.WiseCloudGetAllArchivedListenBeaconsRequest;
import com.jaldevex.cloud.archive.beacon.beacon_listenen.WiseCloudGetAllArchivedListenBeaconsResponse;
import com.jaldevex.cloud.archive.device.WiseCloudGetAllArchivedDevicesRequest;
import com.jaldevex.cloud.archive.device.WiseCloudGetAllArchivedDevicesResponse;
import com.jaldevex.cloud.archive.device_association.WiSeCloudDeviceAssociationArchiveResponse;
import com.jaldevex.cloud.archive.group.WiseCloudGetAllArchivedGroupsRequest;
import com.jaldevex.cloud.archive.group.WiseCloudGetAllArchivedGroupsResponse;
import com.jaldevex.cloud.archive.group_association.WiseCloudGetGroupAssociationArchiveRequest;
import com.jaldevex.cloud.archive.group_association.WiseCloudGetGroupAssociationArchiveResponse;
import com.jaldevex.cloud.archive.map.WiSeCloudMapArchiveRequest;
import com.jaldevex.cloud.archive.map.WiSeCloudMapArchiveResponse;
import com.jaldevex.cloud.archive.organization.WiSeCloudGetArchivedOrganizationRequest;
import com.jaldevex.cloud.archive.organization.WiSeCloudGetArchivedOrganizationResponse;
import com.jaldevex.cloud.archive.organization.WiseCloudArchivedOrganization;
import com.jaldevex.cloud.archive.scene.WiseCloudGetAllArchivedScenesRequest;
import com.jaldevex.cloud.archive.scene.WiseCloudGetAllArchivedScenesResponse;
import com.jaldevex.cloud.archive.schedule.WiSeCloudGetArchiveSceneScheduleAssociationResponse;
import com.jaldevex.cloud.archive.schedule.WiSeCloudGetArchivedDeviceSchedulesRequest;
import com.jaldevex.cloud.archive.schedule.WiSeCloudGetArchivedDeviceSchedulesResponse;
import com.jaldevex.cloud.archive.schedule.WiSeCloudGetArchivedSceneScheduleAssociationRequest;
import com.jaldevex.cloud.archive.schedule.WiSeCloudGetArchivedSceneSchedulesRequest;
import com.jaldevex.cloud.archive.schedule.WiSeCloudGetArchivedSceneSchedulesResponse;
import com.jaldevex.cloud.archive.schedule.WiSeCloudGetArchivedScheduleResponseV2;
import com.jaldevex.cloud.archive.schedule.WiseCloudGetAllArchivedSchedulesRequest;
import com.jaldevex.cloud.archive.schedule.WiseCloudGetAllArchivedSchedulesResponse;
import com.jaldevex.cloud.archive.schedule.WiseCloudGetArchivedSchedulesRequestV2;
import com.jaldevex.cloud.archive.sensor.WiseCloudArchivedSensor;
import com.jaldevex.cloud.archive.sensor.WiseCloudGetAllArchivedSensorsRequest;
import com.jaldevex.cloud.archive.sensor.WiseCloudGetAllArchivedSensorsResponse;
import com.jaldevex.cloud.archive.tag.WiSeCloudGetArchiveTagRequest;
import com.jaldevex.cloud.archive.tag.WiSeCloudGetArchiveTagResponse;
import com.jaldevex.cloud.archive.user_org.WiSeCloudGetArchivedUserRequest;
import com.jaldevex.cloud.archive.user_org.WiSeCloudGetArchivedUserResponse;
import com.jaldevex.cloud.archive.user_org.WiseCloudArchivedUserOrgAssociation;
import com.jaldevex.cloud.archive.zone.WiSeCloudGetArchiveZoneRequest;
import com.jaldevex.cloud.archive.zone.WiSeCloudGetArchiveZoneResponse;
import com.jaldevex.cloud.device.WiSeCloudDevice;
import com.jaldevex.cloud.device.group_association.WiSeCloudGroupAssociationModel;
import com.jaldevex.cloud.group.WiSeCloudGroup;
import com.jaldevex.cloud.group.WiSeCloudGroupAssociation;
import com.jaldevex.cloud.model.WiSeCloudInfant;
import com.jaldevex.cloud.model.WiSeCloudMap;
import com.jaldevex.cloud.model.WiSeCloudSubOrganization;
import com.jaldevex.cloud.model.WiSeCloudTag;
import com.jaldevex.cloud.model.WiSeCloudZone;
import com.jaldevex.cloud.queue.WiSeNetworkQueue;
import com.jaldevex.cloud.queue.WiSeQueueManagement;
import com.jaldevex.cloud.scene.WiSeCloudScene;
import com.jaldevex.cloud.schedule.WiseCloudScheduleDetails;
import com.jaldevex.cloud.schedule.WiseCloudSchedulerData;
import com.jaldevex.cloud.schedule.get.WiseCloudGetScheduleResponse;
import com.jaldevex.cloud.schedule.scene_schedule_association.WiSeCloudSceneScheduleAssociationDetails;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.jaldevex.cloud.utils.WiSeCloudStatus;
import com.jaldevex.cloud.utils.log.Logger;
import com.evrabex.wisecloudurl.apicalls.CloudAPICallback;
import com.evrabex.wisecloudurl.apicalls.WiSeCloudNetworkRequest;
import com.evrabex.wisecloudurl.apicalls.WiseConnectHttpMethod;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches archived groups and scenes from the cloud by queuing HTTP requests. Each call returns a
 * status at once, and the outcome arrives later through the response callback.
 * <p>
 * This class will be useful in handling the functions pertaining to
 * ARCHIVED API .
 * <p>
 * Cloud request methods that fetch archived sensors and archived beacons,
 * validate the caller's request, and queue the resulting network call.
 * <p>
 * Builds queued cloud requests for archived listened beacons and archived organizations. Each
 * parsed reply is delivered through a WiSeCloudResponseCallback.
 * <p>
 * Sends archive queries (archived user-organization links and archived zones) through the shared
 * network queue and turns each JSON reply into a response object for the caller's callback.
 * <p>
 * Archive manager that builds and queues the requests fetching archived tags
 * and archived assets from the cloud, and hands the parsed results back to
 * the caller.
 * <p>
 * Archive manager: fetches archived schedules (all, V2 and per device) from the WiSe Cloud
 * and translates the responses into the SDK response models.
 * <p>
 * Queries archived scene schedules and their scene-schedule associations, builds the
 * network requests for them, and hands them to the cloud request queue.
 * <p>
 * Requests archived device associations, archived maps and archived group associations
 * from the cloud, parses the responses and queues the network calls.
 */
public class WiseCloudArchiveManager implements WiseCloudArchiveManagementInterface {

    /**
     * Tag used in the exception texts and log messages of the group and scene queries only; every
     * other method writes the literal "WiseCloudArchiveManager", so changing this constant changes
     * only some of the messages.
     */
    private final String TAG = "WiseCloudArchiveManager";
    /**
     * This holds the base url for the cloud API calls
     */
    private String mBaseUrl;
    /**
     * Shared by every call on this instance and holds the callback of the most recent call. Each
     * reply is delivered to the callback passed with its own request, held in a local copy.
     */
    private WiSeCloudResponseCallback mResponseCallback;
    /**
     * Reassigned from WiSeQueueManagement.getInstance() just before every enqueue, so it stays
     * null until the first request passes its checks; no method reads it before that assignment.
     */
    private WiSeQueueManagement mWiSeQueueManagement;




    /**
     * Reads the base URL once. Every request URL is this value followed by a relative path, so a
     * base URL changed later in WiSeConnectCloudManager is not seen by an instance that already
     * exists.
     */
    public WiseCloudArchiveManager() {
        mBaseUrl = WiSeConnectCloudManager.getInstance().getBaseUrl();
    }


    /**
     * Validates, checks connectivity, builds and enqueues the archived-group query, and returns a
     * WiSeCloudStatus at once; the parsed group list comes later through the callback. The
     * returned status is 406 when offline, 701 when the request check fails, or else the queue's
     * check-in result.
     */
    @Override
    public WiSeCloudStatus getArchivedGroups(WiseCloudGetAllArchivedGroupsRequest request, WiSeCloudResponseCallback responseCallback) {

        // This is one shared field. The queued callbacks read the local copy below, so each request
        // reports to its own callback. It is assigned before the null check, so a rejected call
        // still overwrites it with null.
        this.mResponseCallback = responseCallback;
        final WiSeCloudResponseCallback mResponseCallback = responseCallback;

        // Tested before the request, so when both arguments are null the caller gets
        // IllegalArgumentException rather than NullPointerException.
        if (this.mResponseCallback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException(TAG + " : WiseCloudGetAllArchivedGroupsRequest is null");
        }

        // The connection state is read once per call; only INTERNET_DISCONNECTED stops the call
        // here, and any other reading goes on to validation.
        int netWorkState = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i(TAG, "INTERNET CONNECTION || GET ARCHIVED GROUPS " + netWorkState);
        WiSeCloudStatus wiSeCloudStatus = new WiSeCloudStatus();
        if (netWorkState == WCConstants.INTERNET_DISCONNECTED) {
            wiSeCloudStatus.setStatus(406);
        } else {
            // isValidArchivedGroupRequest returns 0 for a usable request; every non-zero result
            // becomes 701, so the specific validation code does not reach the caller.
            int validStatus = request.isValidArchivedGroupRequest();

            if (validStatus != 0){
                wiSeCloudStatus.setStatus(701);
            }else {

                /**
                 * Cloud response callback
                 */
                CloudAPICallback mCallback = new CloudAPICallback() {
                    @Override
                    public void onSuccess(JSONObject getAllArchivedGroupsResponse) {
                        // A null body, a missing Response, a missing Status, a status other than
                        // 20001 and a missing Data all report the same error 105 "Invalid
                        // Response", so only the log message tells them apart.
                        if (getAllArchivedGroupsResponse != null) {
                            // Wraps the whole raw body. The header fields set below come from
                            // Response.Status, and the response time is the local clock when
                            // parsing starts, not a value sent by the cloud.
                            WiSeCloudResponse cloudResponse = new WiseCloudGetAllArchivedGroupsResponse(getAllArchivedGroupsResponse);
                            JSONObject response = getAllArchivedGroupsResponse.optJSONObject("Response");
                            if (response != null) {
                                JSONObject status = response.optJSONObject("Status");
                                if (status != null) {
                                    // optInt gives 0 when apiId or statusCode is absent or not
                                    // numeric, so a Status without statusCode fails the 20001 test
                                    // below and ends as error 105.
                                    cloudResponse.setApiId(status.optInt("apiId"));
                                    cloudResponse.setResponseTime(System.currentTimeMillis());
                                    cloudResponse.setStatusCode(status.optInt("statusCode"));
                                    cloudResponse.setStatusMessage(status.optString("statusMessage"));
                                    // Only this exact status code leads to parsing Data; any other
                                    // value goes to the failure branch.
                                    if (cloudResponse.getStatusCode() == 20001) {
                                        JSONObject data = response.optJSONObject("Data");
                                        if (data != null) {
                                            ArrayList<WiSeCloudGroup> wiseArchivedGroupList = new ArrayList<>();
                                            // The declared count is stored as-is, even when the
                                            // array holds fewer usable entries, so getGroupCount
                                            // can exceed the size of the list.
                                            int groupsCount = data.optInt("groupArchiveCount");
                                            ((WiseCloudGetAllArchivedGroupsResponse) cloudResponse).setGroupCount(groupsCount);
                                            // The loop below is bounded by the declared count and
                                            // by the first missing object. With a count of 2 and
                                            // four objects, two groups are built; with a count of
                                            // 4 and two objects, the third optJSONObject returns
                                            // null and the loop ends after two. A null array gives
                                            // an empty list that is still reported as success.
                                            JSONArray groupArray = data.optJSONArray("groupArchiveDetails");
                                            // Stops at the first missing entry
                                            for (int i = 0; groupArray != null && i < groupsCount
                                                    && groupArray.optJSONObject(i) != null; i++) {
                                                // Fetched again by index; the loop condition has
                                                // already shown it is a non-null object.
                                                JSONObject groupObject = groupArray.optJSONObject(i);
                                                WiSeCloudGroup wiSeCloudGroup = new WiSeCloudGroup();
                                                // Missing numeric keys become 0 through optInt and
                                                // optLong, and no field is checked, so a partly
                                                // filled entry still yields a group.
                                                wiSeCloudGroup.setGroupLongId(groupObject.optLong("groupId"));
                                                wiSeCloudGroup.setGroupName(groupObject.optString("groupName"));
                                                wiSeCloudGroup.setGroupIconId(groupObject.optInt("iconId"));
                                                wiSeCloudGroup.setGroupMeshId(groupObject.optInt("groupMeshId"));
                                                wiSeCloudGroup.setStatus(groupObject.optInt("groupStatus"));
                                                wiSeCloudGroup.setIntensity(groupObject.optInt("intensity"));
                                                wiSeCloudGroup.setTimeStamp(groupObject.optString("timestamp"));
                                                // The entry's organizationId becomes the group's
                                                // sub-organization id; the root organization id
                                                // travels only in the request header.
                                                wiSeCloudGroup.setSubOrganizationId(groupObject.optLong("organizationId"));
                                                wiSeCloudGroup.setCategory(groupObject.optInt("category"));
                                                wiseArchivedGroupList.add(wiSeCloudGroup);
                                            }
                                            ((WiseCloudGetAllArchivedGroupsResponse) cloudResponse).setGroupsList(wiseArchivedGroupList);
                                            // Success is reported even when the list is empty, for
                                            // example with a count of 0 or a missing details
                                            // array.
                                            mResponseCallback.onSuccess(request, cloudResponse);
                                        } else {
                                            Log.e(TAG, "Data from cloud is null");
                                            mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                        }
                                    } else {
                                        Log.e(TAG, "Invalid status code from cloud");
                                        mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));

                                    }
                                } else {
                                    Log.e(TAG, "Cloud response status is null");
                                    mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                }
                            } else {
                                Log.e(TAG, "Response is null");
                                mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                            }
                        } else {
                            Log.e(TAG, "Cloud response is null");
                            mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                        }
                    }

                    // A reply delivered as a JSON array is ignored, so in that case the caller
                    // gets neither onSuccess nor onFailure.
                    @Override
                    public void onSuccess(JSONArray jsonArray) {

                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        // Transport failures keep the network layer's code and message, unlike the
                        // parse failures above, which always use 105.
                        mResponseCallback.onFailure(request, new WiSeCloudError(errorCode, errorMessage));
                    }
                };
                // Three headers identify the caller. The organizationId header carries the root
                // organization, while the URL carries the sub-organization, so the two ids are
                // sent separately.
                HashMap<String, String> headerMap = new HashMap<String, String>();
                headerMap.put("token", request.getToken());
                headerMap.put("organizationId", String.valueOf(request.getRootOrganizationId()));
                headerMap.put("phoneId", String.valueOf(request.getPhoneId()));
                WiSeCloudNetworkRequest wiSeCloudNetworkRequest = new WiSeCloudNetworkRequest();
                wiSeCloudNetworkRequest.setHeaderMap(headerMap);
                // The helper's return value replaces the local, so every setting made after this
                // point goes onto the returned object; the header map is set before the call.
                wiSeCloudNetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(wiSeCloudNetworkRequest, request);
                // Example: start 0, limit 50, sub-organization 12 and category 3 give
                // grouparchive/1?start=0&limit=50&orgId=12&category=3, which is appended to the
                // base URL.
                String urlParams = "grouparchive/1?start=" + request.getStart()
                        + "&limit=" + request.getLimit()
                        + "&orgId=" + request.getSubOrganizationId()
                        + "&category=" + request.getCategory();
                // A non-empty custom path replaces the whole relative URL, query string included,
                // so start, limit, orgId and category are then ignored; the path is still prefixed
                // with mBaseUrl.
                if (!TextUtils.isEmpty(request.getUrlPath())) {
                    urlParams = request.getUrlPath();
                }
                // Binding the callback here ties this request's reply to the parsing code above.
                wiSeCloudNetworkRequest.setCloudAPICallback(mCallback);
                wiSeCloudNetworkRequest.setUrl(mBaseUrl + urlParams);
                // Timeouts below 10000 are skipped, not raised: 5000 leaves the value the network
                // request already holds, while 15000 is applied. The read timeout below follows
                // the same rule.
                if (request.getConnectionTimeout() >= 10000) {
                    wiSeCloudNetworkRequest.setConnectionTimeout(request.getConnectionTimeout());
                }
                if (request.getReadTimeout() >= 10000) {
                    wiSeCloudNetworkRequest.setReadTimeout(request.getReadTimeout());
                }
                // A type equal to WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE means the
                // caller chose none, and GET is used instead.
                if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                    wiSeCloudNetworkRequest.setRequestType(request.getHttpRequestType());
                } else {
                    wiSeCloudNetworkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
                }
                // The HTTP method object wraps the fully configured network request and becomes
                // the queue entry's API data.
                WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(wiSeCloudNetworkRequest);
                mWiSeQueueManagement = WiSeQueueManagement.getInstance();
                // Each call creates a new queue entry that starts with a failed count of 0 and
                // carries the request's priority.
                WiSeNetworkQueue networkQueue = new WiSeNetworkQueue();
                networkQueue.setFailedCount(0);
                networkQueue.setApiData(httpMethod);
                networkQueue.setPriority(request.getPriority());
                // The queue's check-in result becomes the returned status, so on this path the
                // caller sees the queue's code, not a fixed value.
                wiSeCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(networkQueue));
                // The position is read after check-in, so it reflects where this entry was placed.
                wiSeCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(networkQueue));
            }
        }

        // Returned before any reply arrives; the status says nothing about the cloud's answer,
        // which comes later through the callback.
        return wiSeCloudStatus;
    }


    /**
     * Same flow as the group query, but for scenes: a failed request check gives status 1017
     * instead of 701, and the URL has no category parameter.
     */
    @Override
    public WiSeCloudStatus getArchivedScenes(WiseCloudGetAllArchivedScenesRequest request, WiSeCloudResponseCallback responseCallback) throws IllegalArgumentException, NullPointerException {

        // This is the same shared field as in the groups call. Pending requests keep their own
        // callback through the local copy below, and a rejected call with a null callback leaves
        // the field null.
        this.mResponseCallback = responseCallback;
        final WiSeCloudResponseCallback mResponseCallback = responseCallback;

        // The field was just assigned from the argument, so this tests the argument itself; the
        // callback is still checked before the request.
        if (this.mResponseCallback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException(TAG + " : WiseCloudGetAllArchivedScenesRequest is null");
        }

        int netWorkState = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i(TAG, "INTERNET CONNECTION || GET ARCHIVED SCENES " + netWorkState);
        WiSeCloudStatus wiSeCloudStatus = new WiSeCloudStatus();
        if (netWorkState == WCConstants.INTERNET_DISCONNECTED) {
            wiSeCloudStatus.setStatus(406);
        } else {
            // Any non-zero result from isValidArchivedSceneRequest becomes status 1017.
            int validStatus = request.isValidArchivedSceneRequest();

            if (validStatus != 0){
                wiSeCloudStatus.setStatus(1017);
            }else {

                /**
                 * Cloud response callback
                 */
                CloudAPICallback mCallback = new CloudAPICallback() {
                    @Override
                    public void onSuccess(JSONObject getAllArchivedScenesResponse) {
                        if (getAllArchivedScenesResponse != null) {
                            // Built before the nested checks; its header fields are filled only
                            // when Response.Status exists, and on the failure paths the object is
                            // dropped.
                            WiSeCloudResponse cloudResponse = new WiseCloudGetAllArchivedScenesResponse(getAllArchivedScenesResponse);
                            JSONObject response = getAllArchivedScenesResponse.optJSONObject("Response");
                            if (response != null) {
                                JSONObject status = response.optJSONObject("Status");
                                if (status != null) {
                                    cloudResponse.setApiId(status.optInt("apiId"));
                                    cloudResponse.setResponseTime(System.currentTimeMillis());
                                    cloudResponse.setStatusCode(status.optInt("statusCode"));
                                    cloudResponse.setStatusMessage(status.optString("statusMessage"));
                                    if (cloudResponse.getStatusCode() == 20001) {
                                        JSONObject data = response.optJSONObject("Data");
                                        if (data != null) {
                                            ArrayList<WiSeCloudScene> wiseArchivedSceneList = new ArrayList<>();
                                            // sceneArchiveCount is stored unchanged. With a count
                                            // of 3 and only two objects in the array, the response
                                            // reports 3 but lists two scenes.
                                            int scenesCount = data.optInt("sceneArchiveCount");
                                            ((WiseCloudGetAllArchivedScenesResponse) cloudResponse).setSceneCount(scenesCount);
                                            // A missing or non-array sceneArchiveDetails gives a
                                            // successful reply with an empty list.
                                            JSONArray sceneArray = data.optJSONArray("sceneArchiveDetails");
                                            // Stops at the first missing entry
                                            for (int i = 0; sceneArray != null && i < scenesCount
                                                    && sceneArray.optJSONObject(i) != null; i++) {
                                                JSONObject scene = sceneArray.optJSONObject(i);
                                                WiSeCloudScene wiSeCloudScene = new WiSeCloudScene();
                                                // Only the cloud id, mesh id, timestamp and
                                                // organization are mapped; other fields in an
                                                // archived scene entry are not read.
                                                wiSeCloudScene.setSceneCloudId(scene.optLong("sceneId"));
                                                wiSeCloudScene.setSceneMeshID(scene.optInt("sceneMeshId"));
                                                wiSeCloudScene.setTimeStamp(scene.optString("timestamp"));
                                                wiSeCloudScene.setSubOrganizationId(scene.optLong("organizationId"));
                                                wiseArchivedSceneList.add(wiSeCloudScene);
                                            }
                                            ((WiseCloudGetAllArchivedScenesResponse) cloudResponse).setScenesList(wiseArchivedSceneList);
                                            // The callback was checked on entry, so this guard
                                            // never skips the call.
                                            if (mResponseCallback != null) {
                                                mResponseCallback.onSuccess(request, cloudResponse);
                                            }
                                        } else {
                                            Log.e(TAG, "Data from cloud is null");
                                            if (mResponseCallback != null) {
                                                mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                            }
                                        }
                                    } else {
                                        Log.e(TAG, "Invalid status code from cloud");
                                        if (mResponseCallback != null) {
                                            mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                        }
                                    }
                                } else {
                                    Log.e(TAG, "Cloud response status is null");
                                    if (mResponseCallback != null) {
                                        mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                    }
                                }
                            } else {
                                Log.e(TAG, "Response is null");
                                if (mResponseCallback != null) {
                                    mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                }
                            }
                        } else {
                            Log.e(TAG, "Cloud response is null");
                            if (mResponseCallback != null) {
                                mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                            }
                        }
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {

                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        if (mResponseCallback != null) {
                            // Passes the transport's own code and message on to the caller.
                            mResponseCallback.onFailure(request, new WiSeCloudError(errorCode, errorMessage));
                        }
                    }
                };
                HashMap<String, String> headerMap = new HashMap<String, String>();
                headerMap.put("token", request.getToken());
                headerMap.put("organizationId", String.valueOf(request.getRootOrganizationId()));
                headerMap.put("phoneId", String.valueOf(request.getPhoneId()));
                WiSeCloudNetworkRequest wiSeCloudNetworkRequest = new WiSeCloudNetworkRequest();
                wiSeCloudNetworkRequest.setHeaderMap(headerMap);
                wiSeCloudNetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(wiSeCloudNetworkRequest, request);
                // Example: start 10, limit 20 and sub-organization 7 give
                // scenearchive/1?start=10&limit=20&orgId=7.
                String urlParams = "scenearchive/1?start=" + request.getStart()
                        + "&limit=" + request.getLimit()
                        + "&orgId=" + request.getSubOrganizationId();
                // A custom path replaces every one of these query parameters.
                if (!TextUtils.isEmpty(request.getUrlPath())) {
                    urlParams = request.getUrlPath();
                }
                wiSeCloudNetworkRequest.setCloudAPICallback(mCallback);
                wiSeCloudNetworkRequest.setUrl(mBaseUrl + urlParams);
                // The connection and read timeouts are applied separately, each only when it is at
                // least 10000.
                if (request.getConnectionTimeout() >= 10000) {
                    wiSeCloudNetworkRequest.setConnectionTimeout(request.getConnectionTimeout());
                }
                if (request.getReadTimeout() >= 10000) {
                    wiSeCloudNetworkRequest.setReadTimeout(request.getReadTimeout());
                }
                // The HTTP type falls back to GET only while the request still holds the default
                // marker value.
                if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                    wiSeCloudNetworkRequest.setRequestType(request.getHttpRequestType());
                } else {
                    wiSeCloudNetworkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
                }
                WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(wiSeCloudNetworkRequest);
                // The queue handle is fetched again on every call before the entry is checked in.
                mWiSeQueueManagement = WiSeQueueManagement.getInstance();
                WiSeNetworkQueue networkQueue = new WiSeNetworkQueue();
                networkQueue.setFailedCount(0);
                networkQueue.setApiData(httpMethod);
                networkQueue.setPriority(request.getPriority());
                // Both the check-in status and the queue position go back to the caller; the
                // parsed scenes arrive later.
                wiSeCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(networkQueue));
                wiSeCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(networkQueue));
            }
        }

        return wiSeCloudStatus;
    }


    /**
     * Queries archived devices. It differs from the group query in its validation code (702), an
     * extra child flag in the URL, a loop bounded by the array rather than the count, and a
     * transport-failure handler that reports 105 instead of the network layer's code.
     */
    @Override
    public WiSeCloudStatus getArchivedDevices(
            WiseCloudGetAllArchivedDevicesRequest devicesRequest,
            WiSeCloudResponseCallback responseCallback) {
        // The callbacks below read the local copy of this call's callback, so the result goes to
        // the callback passed with this request. The field is set before the null checks, so a
        // call that throws also replaces it, with null in that case.
        mResponseCallback = responseCallback;
        final WiSeCloudResponseCallback mResponseCallback = responseCallback;
        // Starts as null and is assigned only after the null checks, so a call that throws never
        // builds a status.
        WiSeCloudStatus responseStatus = null;

        // Because this is an else-if, the callback check decides when both arguments are null.
        if (responseCallback == null) {
            throw new IllegalArgumentException(
                    "WiseCloudArchiveManager : WiSeCloudResponseCallback is Null");
        } else if (devicesRequest == null) {
            throw new NullPointerException(
                    "WiseCloudArchiveManager : WiseCloudGetAllArchivedDevicesRequest is null");
        }

        // Read only after both null checks pass, so null arguments throw without touching the
        // network manager.
        int internetStatus = WiSeConnectCloudManager.getNetworkManager()
                .checkInternetConnection();
        Logger.i("WiseCloudArchiveManager", "INTERNET CONNECTION"
                + " || GET ARCHIVED Devices " + internetStatus);

        responseStatus = new WiSeCloudStatus();

        if (internetStatus == WCConstants.INTERNET_DISCONNECTED) {

            responseStatus.setStatus(406);
        } else {
            // Any non-zero result from isValidArchivedDeviceRequest becomes 702.
            int isvalid = devicesRequest.isValidArchivedDeviceRequest();
            if (0 != isvalid) {
                responseStatus
                        .setStatus(702);
            } else {

                CloudAPICallback cloudAPICallback = new CloudAPICallback() {

                    @Override
                    public void onSuccess(JSONObject object) {

                        // Declared up front and filled only on the paths that reach them; the
                        // count stays 0 and the list null unless Data is present.
                        JSONObject response = null;
                        int deviceListCount = 0;
                        ArrayList<WiSeCloudDevice> deviceList = null;
                        WiSeCloudResponse cloudResponse = null;

                        if (object != null) {

                            response = object.optJSONObject("Response");
                            // Built from the whole body whether or not Response exists, but filled
                            // and delivered only when the Status branch is reached.
                            cloudResponse = new WiseCloudGetAllArchivedDevicesResponse(
                                    object);

                            if (response != null) {
                                JSONObject status = response
                                        .optJSONObject("Status");

                                if (status != null) {
                                    cloudResponse.setApiId(status
                                            .optInt("apiId"));
                                    cloudResponse.setResponseTime(System
                                            .currentTimeMillis());
                                    cloudResponse.setStatusCode(status
                                            .optInt("statusCode"));
                                    cloudResponse.setStatusMessage(status
                                            .optString("statusMessage"));

                                    // Only 20001 leads to the Data branch; every other code fails
                                    // with 105.
                                    if (cloudResponse.getStatusCode() == 20001) {

                                        JSONObject dataObj = response
                                                .optJSONObject("Data");

                                        if (dataObj != null) {

                                            // deviceArchiveCount only has to be above 0 for the
                                            // loop to run, and it is stored on the response; it
                                            // does not cap how many entries are read.
                                            deviceListCount = dataObj
                                                    .optInt("deviceArchiveCount");
                                            JSONArray deviceMeshIdList = dataObj
                                                    .optJSONArray("deviceArchiveDetails");
                                            WiSeCloudDevice deviceItem = null;
                                            // With a positive count, the loop below reads every
                                            // leading object up to the array length. A count of 1
                                            // with three objects gives three devices, a count of 0
                                            // gives an empty list even if entries exist, and a
                                            // non-object at index 2 ends the loop after two
                                            // devices.
                                            deviceList = new ArrayList<>();
                                            // Stops at the end of the array or at the first entry that is not an object
                                            for (int k = 0; deviceListCount > 0
                                                    && deviceMeshIdList != null
                                                    && k < deviceMeshIdList
                                                    .length()
                                                    && deviceMeshIdList
                                                    .optJSONObject(k) != null; k++) {

                                                JSONObject deviceItemObject = deviceMeshIdList
                                                        .optJSONObject(k);

                                                deviceItem = new WiSeCloudDevice();
                                                // deviceId becomes the cloud id and deviceMeshId the
                                                // short id; parentId and organizationId are also
                                                // read here, which the group-link query does not do.
                                                deviceItem.setDeviceCloudId(deviceItemObject
                                                        .optLong("deviceId"));
                                                deviceItem.setDeviceUUID(deviceItemObject
                                                        .optString("deviceUuid"));
                                                deviceItem.setShortId(deviceItemObject
                                                        .optInt("deviceMeshId"));
                                                deviceItem.setTimeStamp(deviceItemObject
                                                        .optString("timestamp"));
                                                deviceItem.setDeviceParentCloudId(deviceItemObject
                                                        .optLong("parentId"));
                                                deviceItem.setSubOrganizationId(deviceItemObject
                                                        .optLong("organizationId"));

                                                deviceList.add(deviceItem);

                                            }
                                            ((WiseCloudGetAllArchivedDevicesResponse) cloudResponse)
                                                    .setDeviceCount(deviceListCount);
                                            ((WiseCloudGetAllArchivedDevicesResponse) cloudResponse)
                                                    .setDeviceList(deviceList);

                                            // Always true here, because the callback was checked
                                            // on entry. The reply carries the declared count and
                                            // the parsed list, and their sizes can differ.
                                            if (mResponseCallback != null) {
                                                mResponseCallback.onSuccess(
                                                        devicesRequest,
                                                        cloudResponse);
                                            }

                                        } else {

                                            // A missing Data, a non-20001 status, a missing
                                            // Status, a missing Response and a null body all map
                                            // to 105 "Invalid Response".
                                            Log.e("WiseCloudArchiveManager",
                                                    "Data from cloud is null");
                                            if (mResponseCallback != null) {
                                                mResponseCallback
                                                        .onFailure(
                                                                devicesRequest,
                                                                new WiSeCloudError(
                                                                        105,
                                                                        "Invalid Response"));
                                            }
                                        }
                                    } else {
                                        Log.e("WiseCloudArchiveManager",
                                                "Invalid status code from cloud");
                                        if (mResponseCallback != null) {
                                            mResponseCallback
                                                    .onFailure(
                                                            devicesRequest,
                                                            new WiSeCloudError(
                                                                    105,
                                                                    "Invalid Response"));
                                        }
                                    }

                                } else {
                                    Log.e("WiseCloudArchiveManager",
                                            "Status from cloud is null");
                                    if (mResponseCallback != null) {
                                        mResponseCallback
                                                .onFailure(
                                                        devicesRequest,
                                                        new WiSeCloudError(
                                                                105,
                                                                "Invalid Response"));
                                    }
                                }
                            } else {
                                Log.e("WiseCloudArchiveManager",
                                        "Response is null");
                                if (mResponseCallback != null) {
                                    mResponseCallback
                                            .onFailure(
                                                    devicesRequest,
                                                    new WiSeCloudError(
                                                            105,
                                                            "Invalid Response"));
                                }
                            }
                        } else {
                            Log.e("WiseCloudArchiveManager",
                                    "Response from cloud is null");
                            if (mResponseCallback != null) {
                                mResponseCallback
                                        .onFailure(
                                                devicesRequest,
                                                new WiSeCloudError(
                                                        105,
                                                        "Invalid Response"));
                            }
                        }
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {

                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {

                        // Unlike the group and scene queries, the transport's code and message are
                        // replaced here by 105 "Invalid Response".
                        if (mResponseCallback != null) {
                            mResponseCallback
                                    .onFailure(
                                            devicesRequest,
                                            new WiSeCloudError(
                                                    105,
                                                    "Invalid Response"));
                        }

                    }

                };

                // The same three identity headers as the other archive queries: token, root
                // organization id and phone id.
                HashMap<String, String> header = new HashMap<String, String>();
                header.put("token", devicesRequest.getToken());
                header.put("organizationId",
                        String.valueOf(devicesRequest.getRootOrganizationId()));
                header.put("phoneId", String.valueOf(devicesRequest.getPhoneId()));
                WiSeCloudNetworkRequest cloudNetworkRequest = new WiSeCloudNetworkRequest();
                cloudNetworkRequest.setHeaderMap(header);
                // The helper's return value replaces the local; the callback, URL, timeouts and
                // type set below go onto that returned object.
                cloudNetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(cloudNetworkRequest, devicesRequest);
                // Example: start 0, limit 100 and sub-organization 4 give
                // widearchive/1?start=0&limit=100&orgId=4, and the child flag is appended next.
                String localUrlPath = "widearchive/1"
                        + "?start=" + devicesRequest
                        .getStart() + "&limit="
                        + devicesRequest.getLimit() + "&orgId="
                        + devicesRequest.getSubOrganizationId();

                // The child flag is always sent, as 1 or 0, so the server gets an explicit value
                // in both cases.
                if (devicesRequest.isChildFetchRequired()) {
                    localUrlPath = localUrlPath + "&child=1";
                } else {
                    localUrlPath = localUrlPath + "&child=0";
                }
                // A custom path discards the child flag as well as the paging values.
                if (!TextUtils.isEmpty(devicesRequest.getUrlPath())) {
                    localUrlPath = devicesRequest.getUrlPath();
                }
                cloudNetworkRequest.setCloudAPICallback(cloudAPICallback);
                cloudNetworkRequest.setUrl(mBaseUrl + localUrlPath);

                // A timeout of 9999 is skipped and 10000 is applied; the read timeout below uses
                // the same threshold.
                if (devicesRequest.getConnectionTimeout() >= 10000) {
                    cloudNetworkRequest.setConnectionTimeout(devicesRequest
                            .getConnectionTimeout());
                }

                if (devicesRequest.getReadTimeout() >= 10000) {
                    cloudNetworkRequest.setReadTimeout(devicesRequest
                            .getReadTimeout());
                }

                // Uses the caller's HTTP type unless it still equals the default marker, in which
                // case GET is used.
                if (devicesRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {

                    cloudNetworkRequest.setRequestType(devicesRequest
                            .getHttpRequestType());
                } else {
                    cloudNetworkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
                }

                WiseConnectHttpMethod wiseConnectHttpMethod = new WiseConnectHttpMethod(
                        cloudNetworkRequest);

                mWiSeQueueManagement = WiSeQueueManagement.getInstance();

                // New queue entry with a failed count of 0, this HTTP method as its data, and the
                // request's priority.
                WiSeNetworkQueue model = new WiSeNetworkQueue();
                model.setFailedCount(0);
                model.setApiData(wiseConnectHttpMethod);

                model.setPriority(devicesRequest.getPriority());

                // The returned status is the queue's check-in result, followed by the entry's
                // position in the queue.
                responseStatus
                        .setStatus(mWiSeQueueManagement
                                .initialCheckInToQueueManagement(model));
                responseStatus
                        .setPositionInQueue(mWiSeQueueManagement
                                .getPositionInQueue(model));

            }

        }
        return responseStatus;
    }


    /**
     * Takes the same device-archive request type and uses the same checks and codes as the device
     * query (702 on a failed check), but targets a different relative URL, sends no child flag,
     * and maps fewer fields per entry.
     */
    @Override
    public WiSeCloudStatus getArchivedGroupLinks(
            WiseCloudGetAllArchivedDevicesRequest devicesRequest,
            WiSeCloudResponseCallback responseCallback) {
        // Stored in the shared field before the null check, as in the device query; a rejected
        // call leaves the field null.
        mResponseCallback = responseCallback;
        // The reply handlers read this final local, so overlapping calls do not share callbacks.
        final WiSeCloudResponseCallback mResponseCallback = responseCallback;
        WiSeCloudStatus responseStatus = null;

        // The callback is tested before the request, so a null callback is reported first.
        if (responseCallback == null) {
            throw new IllegalArgumentException(
                    "WiseCloudArchiveManager : WiSeCloudResponseCallback is Null");
        } else if (devicesRequest == null) {
            throw new NullPointerException(
                    "WiseCloudArchiveManager : WiseCloudGetAllArchivedDevicesRequest is null");
        }

        // The internet state is read only after both arguments pass their checks.
        int internetStatus = WiSeConnectCloudManager.getNetworkManager()
                .checkInternetConnection();
        Logger.i("WiseCloudArchiveManager", "INTERNET CONNECTION"
                + " || GET ARCHIVED Devices " + internetStatus);

        responseStatus = new WiSeCloudStatus();

        if (internetStatus == WCConstants.INTERNET_DISCONNECTED) {

            responseStatus.setStatus(406);
        } else {
            // The device request's own check is reused here, so its rules also decide whether this
            // query is sent.
            int isvalid = devicesRequest.isValidArchivedDeviceRequest();
            if (0 != isvalid) {
                responseStatus
                        .setStatus(702);
            } else {

                CloudAPICallback cloudAPICallback = new CloudAPICallback() {

                    @Override
                    public void onSuccess(JSONObject object) {

                        // These locals keep their initial values unless the Data branch runs.
                        JSONObject response = null;
                        int deviceListCount = 0;
                        ArrayList<WiSeCloudDevice> deviceList = null;
                        WiSeCloudResponse cloudResponse = null;

                        if (object != null) {

                            response = object.optJSONObject("Response");
                            cloudResponse = new WiseCloudGetAllArchivedDevicesResponse(
                                    object);

                            if (response != null) {
                                JSONObject status = response
                                        .optJSONObject("Status");

                                if (status != null) {
                                    cloudResponse.setApiId(status
                                            .optInt("apiId"));
                                    cloudResponse.setResponseTime(System
                                            .currentTimeMillis());
                                    cloudResponse.setStatusCode(status
                                            .optInt("statusCode"));
                                    cloudResponse.setStatusMessage(status
                                            .optString("statusMessage"));

                                    if (cloudResponse.getStatusCode() == 20001) {

                                        JSONObject dataObj = response
                                                .optJSONObject("Data");

                                        if (dataObj != null) {

                                            // The count only has to be above 0; how many entries
                                            // are read depends on the array, not on this value.
                                            deviceListCount = dataObj
                                                    .optInt("deviceArchiveCount");
                                            JSONArray deviceMeshIdList = dataObj
                                                    .optJSONArray("deviceArchiveDetails");
                                            WiSeCloudDevice deviceItem = null;
                                            // The loop below reads every leading object up to the
                                            // array length: with a positive count, a string at
                                            // index 2 ends it after two devices, and a count of 0
                                            // gives an empty list.
                                            deviceList = new ArrayList<WiSeCloudDevice>();
                                            // Stops at the end of the array or at the first entry that is not an object
                                            for (int k = 0; deviceListCount > 0
                                                    && deviceMeshIdList != null
                                                    && k < deviceMeshIdList
                                                    .length()
                                                    && deviceMeshIdList
                                                    .optJSONObject(k) != null; k++) {

                                                JSONObject deviceItemObject = deviceMeshIdList
                                                        .optJSONObject(k);

                                                deviceItem = new WiSeCloudDevice();
                                                // Only id, UUID, short id and timestamp are mapped;
                                                // parent and organization ids are not read for these
                                                // entries.
                                                deviceItem.setDeviceCloudId(deviceItemObject
                                                        .optLong("deviceId"));
                                                deviceItem.setDeviceUUID(deviceItemObject
                                                        .optString("deviceUuid"));
                                                deviceItem.setShortId(deviceItemObject
                                                        .optInt("deviceMeshId"));
                                                deviceItem.setTimeStamp(deviceItemObject
                                                        .optString("timestamp"));

                                                deviceList.add(deviceItem);

                                            }
                                            ((WiseCloudGetAllArchivedDevicesResponse) cloudResponse)
                                                    .setDeviceCount(deviceListCount);
                                            ((WiseCloudGetAllArchivedDevicesResponse) cloudResponse)
                                                    .setDeviceList(deviceList);

                                            // The callback was checked on entry, so this guard
                                            // never skips; the declared count and the parsed list
                                            // are delivered together.
                                            if (mResponseCallback != null) {
                                                mResponseCallback.onSuccess(
                                                        devicesRequest,
                                                        cloudResponse);
                                            }

                                        } else {

                                            Log.e("WiseCloudArchiveManager",
                                                    "Data from cloud is null");
                                            if (mResponseCallback != null) {
                                                mResponseCallback
                                                        .onFailure(
                                                                devicesRequest,
                                                                new WiSeCloudError(
                                                                        105,
                                                                        "Invalid Response"));
                                            }
                                        }
                                    } else {
                                        Log.e("WiseCloudArchiveManager",
                                                "Invalid status code from cloud");
                                        if (mResponseCallback != null) {
                                            mResponseCallback
                                                    .onFailure(
                                                            devicesRequest,
                                                            new WiSeCloudError(
                                                                    105,
                                                                    "Invalid Response"));
                                        }
                                    }

                                } else {
                                    Log.e("WiseCloudArchiveManager",
                                            "Status from cloud is null");
                                    if (mResponseCallback != null) {
                                        mResponseCallback
                                                .onFailure(
                                                        devicesRequest,
                                                        new WiSeCloudError(
                                                                105,
                                                                "Invalid Response"));
                                    }
                                }
                            } else {
                                Log.e("WiseCloudArchiveManager",
                                        "Response is null");
                                if (mResponseCallback != null) {
                                    mResponseCallback
                                            .onFailure(
                                                    devicesRequest,
                                                    new WiSeCloudError(
                                                            105,
                                                            "Invalid Response"));
                                }
                            }
                        } else {
                            Log.e("WiseCloudArchiveManager",
                                    "Response from cloud is null");
                            if (mResponseCallback != null) {
                                mResponseCallback
                                        .onFailure(
                                                devicesRequest,
                                                new WiSeCloudError(
                                                        105,
                                                        "Invalid Response"));
                            }
                        }
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {

                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {

                        // The transport's code is dropped here and 105 "Invalid Response" is
                        // reported instead.
                        if (mResponseCallback != null) {
                            mResponseCallback
                                    .onFailure(
                                            devicesRequest,
                                            new WiSeCloudError(
                                                    105,
                                                    "Invalid Response"));
                        }

                    }

                };

                // Root organization id, token and phone id are sent as headers, as in the device
                // query.
                HashMap<String, String> header = new HashMap<String, String>();
                header.put("token", devicesRequest.getToken());
                header.put("organizationId",
                        String.valueOf(devicesRequest.getRootOrganizationId()));
                header.put("phoneId", String.valueOf(devicesRequest.getPhoneId()));
                WiSeCloudNetworkRequest cloudNetworkRequest = new WiSeCloudNetworkRequest();
                cloudNetworkRequest.setHeaderMap(header);
                // Later settings go onto whatever object the helper returns.
                cloudNetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(cloudNetworkRequest, devicesRequest);

                // Carries start, limit and orgId, but no child parameter.
                String localUrlPath = "wide/1"
                        + "archive/1" +
                        "?start=" + devicesRequest.getStart() + "&limit="
                        + devicesRequest.getLimit() + "&orgId="
                        + devicesRequest.getSubOrganizationId();

                // A non-empty custom path replaces the relative URL and its query.
                if (!TextUtils.isEmpty(devicesRequest.getUrlPath())) {
                    localUrlPath = devicesRequest.getUrlPath();
                }
                cloudNetworkRequest.setCloudAPICallback(cloudAPICallback);
                cloudNetworkRequest.setUrl(mBaseUrl + localUrlPath);

                // Timeouts under 10000 are skipped; 20000 would be applied as given.
                if (devicesRequest.getConnectionTimeout() >= 10000) {
                    cloudNetworkRequest.setConnectionTimeout(devicesRequest
                            .getConnectionTimeout());
                }

                if (devicesRequest.getReadTimeout() >= 10000) {
                    cloudNetworkRequest.setReadTimeout(devicesRequest
                            .getReadTimeout());
                }

                // GET is the fallback when no HTTP type was chosen.
                if (devicesRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {

                    cloudNetworkRequest.setRequestType(devicesRequest
                            .getHttpRequestType());
                } else {
                    cloudNetworkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
                }

                WiseConnectHttpMethod wiseConnectHttpMethod = new WiseConnectHttpMethod(
                        cloudNetworkRequest);

                mWiSeQueueManagement = WiSeQueueManagement.getInstance();

                // The queue entry starts with zero failures and the request's priority.
                WiSeNetworkQueue model = new WiSeNetworkQueue();
                model.setFailedCount(0);
                model.setApiData(wiseConnectHttpMethod);

                model.setPriority(devicesRequest.getPriority());

                // Check-in status and queue position are reported at once; the device list comes
                // later.
                responseStatus
                        .setStatus(mWiSeQueueManagement
                                .initialCheckInToQueueManagement(model));
                responseStatus
                        .setPositionInQueue(mWiSeQueueManagement
                                .getPositionInQueue(model));

            }

        }
        return responseStatus;
    }


    /**
     * Queries archived sensor associations; a failed request check gives 703. Unlike most methods
     * here, the final local copy of the callback is taken only after the request has passed every
     * check, and a non-object entry in the details array fails the whole reply.
     */
    @Override
    public WiSeCloudStatus getArchivedSensors(final WiseCloudGetAllArchivedSensorsRequest request,
                                              WiSeCloudResponseCallback callback)
            throws IllegalArgumentException, NullPointerException{

        // Assigned before the null check, so a null callback overwrites the shared field before
        // the exception is thrown.
        mResponseCallback = callback;

        if (callback == null) {

            throw new IllegalArgumentException("WiseCloudArchiveManager : WiSeCloudResponseCallback is Null");
        }


        // Tested after the callback, so with both arguments null the caller gets
        // IllegalArgumentException.
        if ((request) == null) {

            throw new NullPointerException("WiseCloudArchiveManager : WiseCloudGetAllArchivedSensorsRequest is null");
        }

        WiSeCloudStatus status                                  = new WiSeCloudStatus();
        // Only INTERNET_DISCONNECTED stops the call; every other reading moves on to validation.
        int connectionStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();

        if(connectionStatus == WCConstants.INTERNET_DISCONNECTED){

            status.setStatus(406);

        }else {

            // Any non-zero result from isValidArchivedSensorRequest becomes 703.
            int requestStatus = request.isValidArchivedSensorRequest();

            if(requestStatus != 0){

                status.setStatus(703);
            }else {

                // The anonymous callback below reads the local copy of this call's callback.
                mResponseCallback = callback;
                final WiSeCloudResponseCallback mResponseCallback = callback;

                CloudAPICallback cloudAPICallback = new CloudAPICallback() {
                    @Override
                    public void onSuccess(JSONObject eventResponse) {

                        JSONObject event                                          = null;

                        if(eventResponse != null){

                            event = eventResponse.optJSONObject("Response");

                            // Created even when Response is missing, but reported only on the
                            // success path.
                            WiseCloudGetAllArchivedSensorsResponse response       = new WiseCloudGetAllArchivedSensorsResponse(eventResponse);

                            if(event != null){

                                JSONObject statusObject                     = event.optJSONObject("Status");

                                if(statusObject != null){

                                    response.setApiId(                          statusObject.optInt("apiId"));
                                    response.setResponseTime(                   System.currentTimeMillis());
                                    response.setStatusCode(                     statusObject.optInt("statusCode"));
                                    response.setStatusMessage(                  statusObject.optString("statusMessage"));

                                    if(response.getStatusCode() == 20001){

                                        JSONObject dataObject                   = event.optJSONObject("Data");

                                        if(dataObject != null){

                                            // sensorAssociationArchiveCount is stored as the
                                            // response count and only has to be above 0; the array
                                            // length decides how many entries are read.
                                            int totalCount                      = dataObject.optInt("sensorAssociationArchiveCount");

                                            response.setArchivedSensorAssociationCount(totalCount);

                                            JSONArray preferenceList        = dataObject.optJSONArray("sensorAssociationArchiveDetails");

                                            ArrayList<WiseCloudArchivedSensor> archivedSensorList = new ArrayList<>();

                                            // A count of 0 or less skips parsing entirely, giving
                                            // a successful reply with an empty list even when
                                            // entries are present.
                                            if(totalCount > 0){

                                                // This loop does not stop quietly at a non-object
                                                // entry: it reports failure and returns, so details
                                                // [obj, 5, obj] give error 105 and no partial list.
                                                for(int index = 0 ; preferenceList != null && index < preferenceList.length() ;index++){

                                                    JSONObject preferenceObject = preferenceList.optJSONObject(index);

                                                    if(preferenceObject != null){

                                                        WiseCloudArchivedSensor sensorDataModel = new WiseCloudArchivedSensor();


                                                        // grpDvc becomes the group-or-device marker, and
                                                        // both groupId and deviceId are read whatever that
                                                        // marker holds.
                                                        sensorDataModel.setGroupOrDevice(preferenceObject.optInt("grpDvc"));
                                                        sensorDataModel.setControlElement(preferenceObject.optInt("controlElement"));
                                                        sensorDataModel.setSensorElement(preferenceObject.optInt("sensorElement"));
                                                        sensorDataModel.setGroupId(preferenceObject.optLong("groupId"));

                                                        sensorDataModel.setDeviceId(preferenceObject.optLong("deviceId"));
                                                        sensorDataModel.setSensorId(preferenceObject.optLong("sensorId"));
                                                        // userId and organizationId are read with optLong,
                                                        // so missing values become 0.
                                                        sensorDataModel.setUserId(preferenceObject.optLong("userId"));
                                                        sensorDataModel.setTimeStamp(preferenceObject.optString("timestamp"));
                                                        sensorDataModel.setOrganizationId(preferenceObject.optLong("organizationId"));

                                                        archivedSensorList.add(sensorDataModel);

                                                    }else {

                                                        Log.e("WiseCloudArchiveManager", "Response data is null");

                                                        if(mResponseCallback != null){

                                                            mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                                        }
                                                        // Returning here keeps the success call below from
                                                        // also firing, so the caller gets exactly one
                                                        // outcome.
                                                        return;
                                                    }
                                                }
                                            }

                                            // The list is attached only after the loop has
                                            // finished with no bad entry.
                                            response.setArchivedSensorList(archivedSensorList);

                                            if(mResponseCallback != null){

                                                mResponseCallback.onSuccess(request, response);
                                            }

                                        }else {

                                            Log.e("WiseCloudArchiveManager", "Response data is null");

                                            if(mResponseCallback != null){

                                                mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                            }
                                        }

                                    }else {

                                        Log.e("WiseCloudArchiveManager", "Invalid status code");

                                        if(mResponseCallback != null){

                                            mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                        }
                                    }

                                }else {

                                    Log.e("WiseCloudArchiveManager", "Status from cloud is null");

                                    if(mResponseCallback != null){

                                        mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                    }
                                }
                            }else {

                                Log.e("WiseCloudArchiveManager", "Response is null");

                                if(mResponseCallback != null){

                                    mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                }
                            }

                        }else {

                            Log.e("WiseCloudArchiveManager", "Response from cloud is null");

                            if(mResponseCallback != null){

                                mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                            }
                        }
                    }

                    @Override
                    public void onSuccess(JSONArray eventResponse) {}

                    @Override
                    public void onFailure(int errorCode, String errorString) {

                        // The transport's code and message are replaced by 105 "Invalid Response".
                        if(mResponseCallback != null){

                            mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));

                        }
                    }
                };

                // The same three headers as the other archive queries: token, phone id and root
                // organization id.
                HashMap<String, String> headerMap = new HashMap<String, String>();
                headerMap.put("token",                     request.getToken());
                headerMap.put("phoneId",                  String.valueOf(request.getPhoneId()));
                headerMap.put("organizationId",           String.valueOf(request.getRootOrganizationId()));

                WiSeCloudNetworkRequest wiSeCloudNetworkRequest = new WiSeCloudNetworkRequest();
                wiSeCloudNetworkRequest.setHeaderMap(headerMap);

                // The helper's return value replaces the local before the callback and URL are set
                // on it.
                wiSeCloudNetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(wiSeCloudNetworkRequest, request);

                // No orgId is sent for sensors. Example: start 0 and limit 25 give
                // sensorassociationarchive/1?start=0&limit=25.
                String url  = "sensorassociationarchive/1?start=" + request.getStart() + "&limit=" + request.getLimit();

                // A non-empty custom path replaces the paging query as well.
                if(!TextUtils.isEmpty(request.getUrlPath())){

                    url = request.getUrlPath();
                }

                wiSeCloudNetworkRequest.setCloudAPICallback(cloudAPICallback);
                wiSeCloudNetworkRequest.setUrl(mBaseUrl + url);

                // Connection and read timeouts apply only at 10000 or more.
                if (request.getConnectionTimeout() >= 10000) {

                    wiSeCloudNetworkRequest.setConnectionTimeout(request.getConnectionTimeout());
                }

                if (request.getReadTimeout() >= 10000) {

                    wiSeCloudNetworkRequest.setReadTimeout(request.getReadTimeout());
                }

                // The caller's HTTP type is used unless it is still the default marker, in which
                // case GET is used.
                if(request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE){

                    wiSeCloudNetworkRequest.setRequestType(request.getHttpRequestType());

                }else {

                    wiSeCloudNetworkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
                }

                WiseConnectHttpMethod wiseConnectHttpMethod         = new WiseConnectHttpMethod(wiSeCloudNetworkRequest);
                mWiSeQueueManagement                                = WiSeQueueManagement.getInstance();
                WiSeNetworkQueue queueModel                         = new WiSeNetworkQueue();
                queueModel.setFailedCount(0);
                queueModel.setApiData(wiseConnectHttpMethod);

                queueModel.setPriority(request.getPriority());

                // The check-in result is kept in a local and copied into the status, followed by
                // the queue position.
                int queueStatus                                 = mWiSeQueueManagement.initialCheckInToQueueManagement(queueModel);

                status.setStatus(queueStatus);
                int positionInQueue                             = mWiSeQueueManagement.getPositionInQueue(queueModel);
                status.setPositionInQueue(positionInQueue);
            }
        }


        return status;

    }


    /**
     * Queries archived beacons; a failed request check gives 704. The URL pages by the request's
     * start time, and the details array must exist: a missing array fails the reply, while a
     * present array with a count of 0 or less succeeds with an empty list.
     */
    @Override
    public WiSeCloudStatus getArchivedBeacons(
            WiseCloudGetAllArchivedBeaconsRequest request, WiSeCloudResponseCallback callback) {

        // The anonymous callback below reads the local copy of this call's callback.
        mResponseCallback = callback;
        final WiSeCloudResponseCallback mResponseCallback = callback;

        // The callback is tested before the request.
        if (callback == null) {

            throw new IllegalArgumentException("WiseCloudArchiveManager : WiSeCloudResponseCallback is Null");
        }


        if ((request) == null) {

            throw new NullPointerException("WiseCloudArchiveManager : WiseCloudGetAllArchivedBeaconsRequest is null");
        }

        // Connectivity is read before the status object is created; only the disconnected value
        // ends the call early.
        int connectionStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();

        WiSeCloudStatus cloudStatus         = new WiSeCloudStatus();

        if(connectionStatus == WCConstants.INTERNET_DISCONNECTED){

            cloudStatus.setStatus(406);
        }else {

            // Any non-zero result from isValidArchivedBeaconRequest becomes 704; the
            // listened-beacon query reuses this check and code.
            int requestStatus =    request.isValidArchivedBeaconRequest();

            if(requestStatus != 0){
                cloudStatus.setStatus(704);

            }else {

                CloudAPICallback cloudAPICallback = new CloudAPICallback() {
                    @Override
                    public void onSuccess(JSONObject eventResponse) {

                        JSONObject event                                          = null;

                        if(eventResponse != null){

                            event = eventResponse.optJSONObject("Response");

                            // Built from the whole body before Response is checked.
                            WiseCloudGetAllArchivedBeaconsResponse response     = new WiseCloudGetAllArchivedBeaconsResponse(eventResponse);
                            if(event != null){

                                JSONObject statusObject                     = event.optJSONObject("Status");

                                if(statusObject != null){

                                    response.setApiId(                          statusObject.optInt("apiId"));
                                    response.setResponseTime(                   System.currentTimeMillis());
                                    response.setStatusCode(                     statusObject.optInt("statusCode"));
                                    response.setStatusMessage(                  statusObject.optString("statusMessage"));

                                    // No log message is written on any failure path of this
                                    // handler, unlike most other handlers in this class.
                                    if(response.getStatusCode() == 20001){

                                        JSONObject jsonObjDataArchiveInfo   = null;
                                        jsonObjDataArchiveInfo              = event.optJSONObject("Data");

                                        if( jsonObjDataArchiveInfo !=  null){

                                            // beaconArchiveCount only has to be above 0 and is
                                            // reported as the count; the array length sets how
                                            // many entries are read.
                                            int archivedBeaconCount         =   jsonObjDataArchiveInfo.optInt("beaconArchiveCount");
                                            JSONArray archivedBeaconArray   =   jsonObjDataArchiveInfo.optJSONArray("beaconArchiveDetails");

                                            // Here a missing beaconArchiveDetails is a failure
                                            // with 105, not an empty success as in most other
                                            // handlers.
                                            if(archivedBeaconArray != null){

                                                ArrayList<WiSeCloudArchiveBeacon> archiveBeaconList       =   new ArrayList<>();
                                                if(archivedBeaconCount > 0){
                                                    // Example: a count of 2 with an array of three
                                                    // objects gives three beacons, while the reported
                                                    // count stays 2.
                                                    for(int i = 0; i < archivedBeaconArray.length(); i++) {

                                                        JSONObject archivedBeaconObject                 = archivedBeaconArray.optJSONObject(i);
                                                        WiSeCloudArchiveBeacon archiveBeacon            =   new WiSeCloudArchiveBeacon();
                                                        // Cloud id, UUID, mesh id, major, minor and
                                                        // timestamp are mapped for each beacon.
                                                        archiveBeacon.setBeaconCloudId(archivedBeaconObject.optLong("beaconId"));
                                                        archiveBeacon.setBeaconUuid(archivedBeaconObject.optString("beaconUuid"));
                                                        archiveBeacon.setBeaconMeshId(archivedBeaconObject.optInt("beaconMeshId"));
                                                        archiveBeacon.setBeaconMajor(archivedBeaconObject.optInt("beaconMajor"));
                                                        archiveBeacon.setBeaconMinor(archivedBeaconObject.optInt("beaconMinor"));
                                                        archiveBeacon.setTimeStamp(archivedBeaconObject.optString("timestamp"));
                                                        archiveBeaconList.add(archiveBeacon);
                                                    }
                                                }
                                                // Count and list are set after the loop; with a
                                                // count of 0 and a non-empty array, the list stays
                                                // empty but the reply still succeeds.
                                                response.setArchiveBeaconCount(archivedBeaconCount);
                                                response.setArchiveBeacons(archiveBeaconList);


                                                if(mResponseCallback != null){

                                                    mResponseCallback.onSuccess(request, response);
                                                }
                                            }else {

                                                if(mResponseCallback != null){

                                                    mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));

                                                }
                                            }


                                        }else {

                                            if(mResponseCallback != null){

                                                mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));

                                            }
                                        }

                                    }else {

                                        if(mResponseCallback != null){

                                            mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));

                                        }
                                    }

                                }else {

                                    if(mResponseCallback != null){

                                        mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));

                                    }
                                }
                            }else {

                                if(mResponseCallback != null){

                                    mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));

                                }
                            }

                        }else {

                            if(mResponseCallback != null){

                                mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));

                            }
                        }
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {

                    }

                    @Override
                    public void onFailure(int errorCode, String errorString) {
                        // Transport errors are reported as 105 "Invalid Response", and the network
                        // layer's code is dropped.
                        if(mResponseCallback != null){

                            mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));

                        }
                    }



                };

                // Token, phone id and root organization id travel as headers.
                HashMap<String, String> headerMap = new HashMap<String, String>();
                headerMap.put("token",            request.getToken());
                headerMap.put("phoneId",         String.valueOf(request.getPhoneId()));
                headerMap.put("organizationId",  String.valueOf(request.getRootOrganizationId()));

                WiSeCloudNetworkRequest wiSeCloudNetworkRequest = new WiSeCloudNetworkRequest();
                wiSeCloudNetworkRequest.setHeaderMap(headerMap);

                wiSeCloudNetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(wiSeCloudNetworkRequest, request);

                // Pages with getStartTime() rather than getStart(). Example: start time 0 and
                // limit 30 give beaconarchive/1?start=0&limit=30.
                String url  = "beaconarchive/1" +
                        "?start=" + request.getStartTime() + "&limit=" + request.getLimit();

                // A custom path replaces this query string.
                if(!TextUtils.isEmpty(request.getUrlPath())){
                    url = request.getUrlPath();
                }

                wiSeCloudNetworkRequest.setCloudAPICallback(cloudAPICallback);
                wiSeCloudNetworkRequest.setUrl(mBaseUrl + url);

                // Applied only from 10000 upward; smaller values leave the request as it is.
                if (request.getConnectionTimeout() >= 10000) {

                    wiSeCloudNetworkRequest.setConnectionTimeout(request.getConnectionTimeout());
                }

                if (request.getReadTimeout() >= 10000) {

                    wiSeCloudNetworkRequest.setReadTimeout(request.getReadTimeout());
                }

                // The default marker means GET.
                if(request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE){

                    wiSeCloudNetworkRequest.setRequestType(request.getHttpRequestType());

                }else {

                    wiSeCloudNetworkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
                }

                // The configured request is wrapped and placed in a new queue entry with zero
                // failures and the request's priority.
                WiseConnectHttpMethod wiseConnectHttpMethod = new WiseConnectHttpMethod(wiSeCloudNetworkRequest);
                mWiSeQueueManagement = WiSeQueueManagement.getInstance();
                WiSeNetworkQueue queueModel = new WiSeNetworkQueue();
                queueModel.setFailedCount(0);
                queueModel.setApiData(wiseConnectHttpMethod);

                queueModel.setPriority(request.getPriority());

                // The check-in result and the queue position are copied into the returned status.
                int queueStatus =   mWiSeQueueManagement.initialCheckInToQueueManagement(queueModel);
                cloudStatus.setStatus(queueStatus);
                int positionInQueue  = mWiSeQueueManagement.getPositionInQueue(queueModel);
                cloudStatus.setPositionInQueue(positionInQueue);

            }

        }







        return cloudStatus;
    }


    /**
     * Queries archived beacon-to-device listen associations. It reuses the beacon request check
     * and its code 704, returns early instead of nesting, and maps each entry to a beacon model
     * holding a device id, a beacon id and an action.
     */
    @Override
    public WiSeCloudStatus getArchivedListenedBeacons(final WiseCloudGetAllArchivedListenBeaconsRequest request, WiSeCloudResponseCallback responseCallback)
            throws IllegalArgumentException, NullPointerException
    {
        // This field is shared by both methods. The response handlers read the local copy below,
        // so each queued request reports to its own callback.
        this.mResponseCallback = responseCallback;
        final WiSeCloudResponseCallback mResponseCallback = responseCallback;

        // The callback is tested first, so it wins when both arguments are null.
        if (responseCallback == null)
        {
            throw new IllegalArgumentException("WiseCloudArchiveManager : WiSeCloudResponseCallback is Null");
        }

        if (request == null)
        {
            throw new NullPointerException("WiseCloudArchiveManager : WiseCloudGetAllArchivedBeaconsRequest is null");
        }

        // A single reading decides between 406 and going on.
        int networkStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();

        WiSeCloudStatus cloudStatus = new WiSeCloudStatus();
        if (networkStatus == WCConstants.INTERNET_DISCONNECTED)
        {
            cloudStatus.setStatus(406);
            // Returns early, so no validation runs while offline.
            return cloudStatus;
        }

        // The beacon check is called on this listen request, so its rules decide whether the query
        // is sent; a non-zero result returns 704.
        if (request.isValidArchivedBeaconRequest() != 0)
        {
            cloudStatus.setStatus(704);
            return cloudStatus;
        }

        CloudAPICallback cloudAPICallback = new CloudAPICallback()
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                // Declared without a value and assigned only once the body is known to be
                // non-null.
                WiseCloudGetAllArchivedListenBeaconsResponse cloudResponse;

                if (response != null)
                {
                    JSONObject apiResponse = response.optJSONObject("Response");
                    cloudResponse =
                            new WiseCloudGetAllArchivedListenBeaconsResponse(response);

                    if (apiResponse != null)
                    {
                        JSONObject status = apiResponse.optJSONObject("Status");

                        if (status != null)
                        {
                            cloudResponse.setApiId(status.optInt("apiId"));
                            cloudResponse.setResponseTime(System.currentTimeMillis());
                            cloudResponse.setStatusCode(status.optInt("statusCode"));
                            cloudResponse.setStatusMessage(status.optString("statusMessage"));

                            if (cloudResponse.getStatusCode() == 20001)
                            {
                                JSONObject data = apiResponse.optJSONObject("Data");

                                if (data != null)
                                {
                                    // The count key is beaconDeviceAssociationArchiveCount; it
                                    // only has to be above 0 and is reported, while the array
                                    // length bounds the reads.
                                    int beaconArchiveListenCount = data.optInt("beaconDeviceAssociationArchiveCount");
                                    JSONArray archivedListenBeaconArray = data.optJSONArray("beaconDeviceAssociationArchiveDetails");

                                    // A missing details array fails the reply with 105; a present
                                    // array with a count of 0 or less succeeds with an empty list.
                                    if (archivedListenBeaconArray != null)
                                    {
                                        ArrayList<WiSeCloudArchiveBeacon> archivedListenBeaconList = new ArrayList<>();

                                        if (beaconArchiveListenCount > 0)
                                        {
                                            // Example: a count of 1 with two objects in the array
                                            // gives two entries, and the reported count stays 1.
                                            for (int i = 0; i < archivedListenBeaconArray.length(); i++)
                                            {
                                                JSONObject archivedListenBeaconObject = archivedListenBeaconArray.optJSONObject(i);
                                                WiSeCloudArchiveBeacon beacon = new WiSeCloudArchiveBeacon();
                                                // deviceId, beaconId, action and timestamp are the
                                                // only fields mapped from each association.
                                                beacon.setDeviceCloudId(archivedListenBeaconObject.optLong("deviceId"));
                                                beacon.setBeaconCloudId(archivedListenBeaconObject.optLong("beaconId"));
                                                beacon.setAction(archivedListenBeaconObject.optInt("action"));
                                                beacon.setTimeStamp(archivedListenBeaconObject.optString("timestamp"));

                                                archivedListenBeaconList.add(beacon);
                                            }
                                        }

                                        cloudResponse.setArchiveListenBeaconCount(beaconArchiveListenCount);
                                        cloudResponse.setArchiveListenBeacons(archivedListenBeaconList);

                                        // Called without a null guard; the local was checked
                                        // non-null before queuing, so a null callback cannot occur
                                        // here.
                                        mResponseCallback.onSuccess(request,cloudResponse);
                                    }else{

                                        if(mResponseCallback != null)
                                            mResponseCallback.onFailure(request,new WiSeCloudError(105, "Invalid Response"));
                                    }
                                }else{
                                    if(mResponseCallback != null)
                                        mResponseCallback.onFailure(request,new WiSeCloudError(105, "Invalid Response"));
                                }
                            }else{
                                if(mResponseCallback != null)
                                    mResponseCallback.onFailure(request,new WiSeCloudError(105, "Invalid Response"));
                            }
                        }else{

                            if(mResponseCallback != null)
                                mResponseCallback.onFailure(request,new WiSeCloudError(105, "Invalid Response"));
                        }
                    }else{
                        if(mResponseCallback != null)
                            mResponseCallback.onFailure(request,new WiSeCloudError(105, "Invalid Response"));
                    }
                }else{
                    if(mResponseCallback != null)
                        mResponseCallback.onFailure(request,new WiSeCloudError(105, "Invalid Response"));
                }
            }

            @Override
            public void onSuccess(JSONArray response) {}

            @Override
            public void onFailure(int failureCode, String errorMessage)
            {
                // Transport errors become 105 "Invalid Response".
                if(mResponseCallback != null)
                    mResponseCallback.onFailure(request,new WiSeCloudError(105, "Invalid Response"));
            }
        };

        //Create header for cloud api call.
        HashMap<String, String> headerMap = new HashMap<>();
        // The header map carries token, phone id and root organization id.
        headerMap.put("token",request.getToken());
        headerMap.put("phoneId",String.valueOf(request.getPhoneId()));
        headerMap.put("organizationId",String.valueOf(request.getRootOrganizationId()));

        //Create request object for Cloud API call.
        WiSeCloudNetworkRequest networkRequest = new WiSeCloudNetworkRequest();
        networkRequest.setHeaderMap(headerMap); //set header to request

        // Settings after this point go onto the object the helper returns.
        networkRequest = MessagePackUtils.isAcceptMessagePackRequest(networkRequest, request);

        // Like the beacon query, pages by start time. Example: start time 0 and limit 10 give
        // beaconlistenarchive/1?start=0&limit=10.
        String urlParam = "beaconlistenarchive/1?start="+ request.getStartTime() +"&limit=" + request.getLimit();

        // A non-empty custom path replaces the whole query.
        if (!TextUtils.isEmpty(request.getUrlPath())) {

            urlParam = request.getUrlPath();
        }

        networkRequest.setCloudAPICallback(cloudAPICallback); //set callback to request
        networkRequest.setUrl(this.mBaseUrl
                              + urlParam); //set url to request

        // Each timeout applies only when it is at least 10000.
        if(request.getConnectionTimeout() >= 10000)
            networkRequest.setConnectionTimeout(request.getConnectionTimeout());

        if(request.getReadTimeout() >= 10000)
            networkRequest.setReadTimeout(request.getReadTimeout());

        if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) //Check whether user pass the http request type other than default.
            networkRequest.setRequestType(request.getHttpRequestType());
        else
            networkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);

        //Create apiData for queue management.
        WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(networkRequest);

        //Call queue management to add into queue.
        mWiSeQueueManagement = WiSeQueueManagement.getInstance();

        // The queue entry holds the HTTP method, a failed count of 0 and the request's priority.
        WiSeNetworkQueue model = new WiSeNetworkQueue();

        model.setFailedCount(0);
        model.setApiData(httpMethod);
        model.setPriority(request.getPriority());

        // The queue's check-in result is returned as the status, with the entry's position.
        cloudStatus.setStatus(
                mWiSeQueueManagement.initialCheckInToQueueManagement(model));
        cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(model));

        return cloudStatus;
    }


    /**
     * Queries archived organizations; a failed request check gives 705. On a status other than
     * 20001, the error carries the cloud's own status code instead of the fixed 105, and each
     * entry becomes a WiseCloudArchivedOrganization in a list of sub-organizations.
     */
    @Override
    public WiSeCloudStatus getArchivedOrganizations(final WiSeCloudGetArchivedOrganizationRequest request, WiSeCloudResponseCallback responseCallback) throws IllegalArgumentException, NullPointerException
    {
        // Stored before the null check, so a rejected call leaves the shared field null.
        this.mResponseCallback = responseCallback;
        // The reply handlers read this final copy, not the field.
        final WiSeCloudResponseCallback mResponseCallback = responseCallback;

        if (responseCallback == null)
        {
            throw new IllegalArgumentException("WiseCloudArchiveManager : WiSeCloudResponseCallback is Null");
        }

        if(request==null)
        {
            throw new NullPointerException("WiseCloudArchiveManager : WiseCloudGetAllArchivedOrganizationRequest is null");
        }

        // Read once and logged; only INTERNET_DISCONNECTED ends the call early.
        int networkStatus= WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i("WiseCloudArchiveManager","INTERNET CONNECTION || GET ARCHIVED organization " + networkStatus);

        WiSeCloudStatus cloudStatus=new WiSeCloudStatus();

        if(networkStatus==WCConstants.INTERNET_DISCONNECTED)
        {
            cloudStatus.setStatus(406);
            // Returning here skips validation while offline.
            return cloudStatus;
        }

        // Any non-zero result from isValidArchivedOrganizationRequest becomes 705.
        if(request.isValidArchivedOrganizationRequest()!= 0)
        {
            cloudStatus.setStatus(705);
            return cloudStatus;
        }

        CloudAPICallback cloudAPICallback = new CloudAPICallback() {
            @Override
            public void onSuccess(JSONObject response) {

                // Assigned once the body is known to be non-null.
                WiSeCloudResponse cloudResponse;

                if(response!=null)
                {
                    JSONObject responseObject=response.optJSONObject("Response");

                    // Typed as the base response and cast back when the count and list are set.
                    cloudResponse = new WiSeCloudGetArchivedOrganizationResponse(response);
                    if(responseObject!=null)
                    {
                        JSONObject status=responseObject.optJSONObject("Status");
                        if(status!=null)
                        {
                            //set general response of cloud
                            cloudResponse.setApiId(status.optInt("apiId"));
                            cloudResponse.setResponseTime(System.currentTimeMillis());
                            cloudResponse.setStatusCode(status.optInt("statusCode"));
                            cloudResponse.setStatusMessage(status.optString("statusMessage"));

                            if (cloudResponse.getStatusCode() == 20001)
                            {
                                JSONObject data = responseObject.optJSONObject("Data");
                                if(data != null)
                                {
                                    // organizationArchiveCount only has to be above 0; it does not
                                    // cap how many entries are read.
                                    int organizationCount = data.optInt("organizationArchiveCount");
                                    JSONArray archivedOrganizationList = data.optJSONArray("organizationArchiveDetails");
                                    ArrayList<WiSeCloudSubOrganization> organizationList = new ArrayList<>();
                                    // Both a positive count and a present array are needed for
                                    // parsing; otherwise the reply succeeds with an empty list.
                                    if (organizationCount > 0 && archivedOrganizationList != null){
                                        // Reads up to the array length but stops at the first
                                        // non-object: [obj, obj, "x", obj] gives two
                                        // organizations.
                                        for(int i = 0; i < archivedOrganizationList.length() && archivedOrganizationList.optJSONObject(i) != null; i++){
                                            JSONObject archivedOrganization = archivedOrganizationList.optJSONObject(i);
                                            WiseCloudArchivedOrganization organization = new WiseCloudArchivedOrganization();
                                            // organizationId becomes the sub-organization cloud
                                            // id, and networkId is kept as a long.
                                            organization.setSubOrgCloudId(archivedOrganization.optLong("organizationId"));
                                            organization.setSubOrganizationName(archivedOrganization.optString("organizationName"));
                                            organization.setNetworkId(archivedOrganization.optLong("networkId"));
                                            organization.setTimeStamp(archivedOrganization.optString("timestamp"));
                                            organizationList.add(organization);
                                        }
                                    }
                                    ((WiSeCloudGetArchivedOrganizationResponse) cloudResponse).setOrganizationCount(organizationCount);
                                    ((WiSeCloudGetArchivedOrganizationResponse) cloudResponse).setOrganizationsList(organizationList);

                                    // Both the declared count and the parsed list are reported,
                                    // and their sizes can differ.
                                    if(mResponseCallback != null)
                                        mResponseCallback.onSuccess(request, cloudResponse);
                                }else{
                                    Log.e("WiseCloudArchiveManager", "Data from cloud is null");
                                    if(mResponseCallback != null)
                                        mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                }
                            }else{
                                Log.e("WiseCloudArchiveManager", "Invalid status code from cloud");
                                // The error carries whatever status code the cloud sent, unlike
                                // the 105 used on the other failure paths.
                                if(mResponseCallback != null && cloudResponse != null)
                                    mResponseCallback.onFailure(request, new WiSeCloudError(cloudResponse.getStatusCode(), "Invalid Response"));
                            }
                        }else{
                            Log.e("WiseCloudArchiveManager", "Status from cloud is null");
                            if(mResponseCallback != null)
                                mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                        }
                    }else{
                        Log.e("WiseCloudArchiveManager", "Response is null");
                        if(mResponseCallback != null)
                            mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                    }
                }else{
                    Log.e("WiseCloudArchiveManager", "Response from cloud is null");
                    if(mResponseCallback != null)
                        mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                }
            }

            @Override
            public void onSuccess(JSONArray response) { }

            @Override
            public void onFailure(int failureCode, String errorMessage) {
                // Transport errors are reported as 105 "Invalid Response".
                if(mResponseCallback != null)
                    mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
            }
        };

        // Root organization id, token and phone id become the request headers.
        HashMap<String,String> headerMap= new HashMap<>();

        headerMap.put("organizationId", String.valueOf(request.getRootOrganizationId()));
        headerMap.put("token", request.getToken());
        headerMap.put("phoneId", String.valueOf(request.getPhoneId()));

        WiSeCloudNetworkRequest networkRequest= new WiSeCloudNetworkRequest();

        networkRequest.setHeaderMap(headerMap);//set header to request

        // The returned object replaces the local, so the settings below apply to it.
        networkRequest= MessagePackUtils.isAcceptMessagePackRequest(networkRequest, request);

        // No orgId is sent. Example: start 0 and limit 20 give orgarchive/1?start=0&limit=20.
        String urlParams = "orgarchive/1?start=" + request.getStart() + "&limit=" + request.getLimit();
        // A non-empty custom path replaces the paging query.
        if (!TextUtils.isEmpty(request.getUrlPath())) {
            urlParams = request.getUrlPath();
        }
        networkRequest.setCloudAPICallback(cloudAPICallback); //set callback to request
        networkRequest.setUrl(this.mBaseUrl
                              + urlParams); //set url to request

        // Timeouts are applied only at 10000 or more.
        if(request.getConnectionTimeout() >= 10000)
            networkRequest.setConnectionTimeout(request.getConnectionTimeout());

        if(request.getReadTimeout() >= 10000)
            networkRequest.setReadTimeout(request.getReadTimeout());

        if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) //Check whether user pass the http request type other than default.
            networkRequest.setRequestType(request.getHttpRequestType());
        else
            networkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);

        //Create apiData for queue management.
        WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(networkRequest);

        //Call queue management to add into queue.
        mWiSeQueueManagement = WiSeQueueManagement.getInstance();

        // A new queue entry with zero failures, the HTTP method and the request's priority.
        WiSeNetworkQueue model = new WiSeNetworkQueue();

        model.setFailedCount(0);
        model.setApiData(httpMethod);
        model.setPriority(request.getPriority());

        // Status and queue position come from the queue management right after check-in.
        cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(model));
        cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(model));
        return cloudStatus;
    }



	/**
	 * public method to get archived users.
	 *
	 * @param archivedUserRequest {@link WiSeCloudGetArchivedUserRequest}
	 * @param cloudResponseCallback {@link WiSeCloudResponseCallback}
	 * @return {@link WiSeCloudStatus}
	 * @throws IllegalArgumentException {@link IllegalArgumentException}
	 * @throws NullPointerException {@link NullPointerException}
	 */
	@Override
	public WiSeCloudStatus getArchivedUser(final WiSeCloudGetArchivedUserRequest archivedUserRequest,
										   WiSeCloudResponseCallback cloudResponseCallback)
			throws IllegalArgumentException, NullPointerException {

		// Queries archived user-organization links and flattens them into one list entry per user
		// and organization pair. It uses the organization check and its code 705, and the callback
		// is stored in the shared field before it is checked.
		mResponseCallback = cloudResponseCallback;
		// The reply handlers use this final copy, so later calls do not redirect this request's
		// result.
		final WiSeCloudResponseCallback mResponseCallback = cloudResponseCallback;

		// The callback is tested before the request.
		if (cloudResponseCallback == null) {
			throw new IllegalArgumentException("WiseCloudArchiveManager : WiSeCloudResponseCallback is Null");
		}
		if (archivedUserRequest == null) {
			throw new NullPointerException("WiseCloudArchiveManager : WiseCloudGetAllArchivedOrganizationRequest is null");
		}

		int result = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
		Logger.i("WiseCloudArchiveManager", "INTERNET CONNECTION || GET ARCHIVED organization " + result);

		WiSeCloudStatus wiSeCloudStatus = new WiSeCloudStatus();

		if (result == WCConstants.INTERNET_DISCONNECTED) {
			wiSeCloudStatus.setStatus(406);
		} else {

			// isValidArchivedOrganizationRequest is called on the user request; any non-zero
			// result becomes 705.
			int validationResult = archivedUserRequest.isValidArchivedOrganizationRequest();
			if (validationResult != 0) {
				wiSeCloudStatus.setStatus(705);

			} else {

				//Create CallBack to get Response from the Network.
				CloudAPICallback callbackListener = new CloudAPICallback() {
					@Override
					public void onSuccess(JSONObject response) {

						if (response != null) {
							JSONObject jsonResponse = response.optJSONObject("Response");
							// Built before the nested checks and delivered only on the success
							// path.
							WiSeCloudGetArchivedUserResponse archivedUserResponse =
									new WiSeCloudGetArchivedUserResponse(response);

							if (jsonResponse != null) {
								JSONObject responseHeader = jsonResponse.optJSONObject("Status");

								if (responseHeader != null) {
									archivedUserResponse.setApiId(responseHeader.optInt("apiId"));
									archivedUserResponse.setResponseTime(System.currentTimeMillis());
									archivedUserResponse.setStatusCode(responseHeader.optInt("statusCode"));
									archivedUserResponse.setStatusMessage(responseHeader.optString("statusMessage"));

									// A status other than 20001 fails with 105 and returns early,
									// so the Data branch below runs only for 20001.
									if (!(archivedUserResponse.getStatusCode() == 20001)) {
										Log.e("WiseCloudArchiveManager", "Invalid status code from cloud");
										if (mResponseCallback != null) {
											mResponseCallback.onFailure(archivedUserRequest, new WiSeCloudError(
													105, "Invalid Response"));
										}
										return;
									}

									JSONObject jsonResponseData = jsonResponse.optJSONObject("Data");
									if (jsonResponseData != null) {

										// archiveUserCount only has to be above 0 and is reported
										// as the user count; it counts users, not the pairs placed
										// in the list.
										int userCount = jsonResponseData.optInt("archiveUserCount");
										// Each user entry holds its own nested
										// userOrgnizationArchiveDetails array.
										JSONArray archiveUserDetails = jsonResponseData.optJSONArray("userArchiveDetails");

										ArrayList<WiseCloudArchivedUserOrgAssociation> userOrgnizationAssociationsArrayList;
										// Only pair entries are added; the per-user object built
										// below only holds the user id and its nested count.
										userOrgnizationAssociationsArrayList = new ArrayList<>();


										// Parsing stops at the first entry that is not a JSON object.
										for (int i = 0; userCount > 0 && archiveUserDetails != null && i < archiveUserDetails.length()
												&& archiveUserDetails.optJSONObject(i) != null; i++) {

											JSONObject archiveUserObj = archiveUserDetails.optJSONObject(i);

											WiseCloudArchivedUserOrgAssociation user = new WiseCloudArchivedUserOrgAssociation();
											// Keys are read exactly as spelled here; a key spelled
											// differently yields 0.
											user.setUserCloudId(archiveUserObj.optInt("userId"));
											user.setOrganizationArchiveCount(archiveUserObj.optInt("OrgnizationArchiveCount"));

											JSONArray userOrgnizationArchiveObj = archiveUserObj.optJSONArray("userOrgnizationArchiveDetails");


											// Runs only when the user's nested count is above 0,
											// then reads every leading object up to the array
											// length. Example: user 5 with count 2 and two
											// objects, and user 6 with count 0, give two entries,
											// both for user 5; user 6 adds nothing.
											for (int j = 0; user.getOrganizationArchiveCount() > 0 && userOrgnizationArchiveObj != null && j < userOrgnizationArchiveObj.length()
													&& userOrgnizationArchiveObj.optJSONObject(j) != null; j++) {

												JSONObject orgArchiveObj = userOrgnizationArchiveObj.optJSONObject(j);

												// One association entry per archived organization of the user
												WiseCloudArchivedUserOrgAssociation userOrg = new WiseCloudArchivedUserOrgAssociation();
												// Each pair repeats the user id and nested count,
												// then adds that organization's id, parent id and
												// timestamp.
												userOrg.setUserCloudId(archiveUserObj.optInt("userId"));
												userOrg.setOrganizationArchiveCount(user.getOrganizationArchiveCount());
												// organizationId and parentId are read with optInt.
												userOrg.setOrganizationId(orgArchiveObj.optInt("organizationId"));
												userOrg.setParentId(orgArchiveObj.optInt("parentId"));
												userOrg.setTimeStamp(orgArchiveObj.optString("timestamp"));

												userOrgnizationAssociationsArrayList.add(userOrg);
											}
										}

										// The reported user count is the declared one, while the
										// list holds pairs, so the two differ whenever a user has
										// other than exactly one organization.
										archivedUserResponse.setUserCount(userCount);
										archivedUserResponse.setUserList(userOrgnizationAssociationsArrayList);

										if (mResponseCallback != null) {
											// The callback was checked on entry, so this guard
											// always passes.
											mResponseCallback.onSuccess(archivedUserRequest, archivedUserResponse);
										}

									} else {
										Log.e("WiseCloudArchiveManager", "Data from cloud is null");
										if (mResponseCallback != null) {
											mResponseCallback.onFailure(archivedUserRequest, new WiSeCloudError(
													105, "Invalid Response"));
										}
									}

								} else {
									Log.e("WiseCloudArchiveManager", "Status from cloud is null");
									if (mResponseCallback != null) {
										mResponseCallback.onFailure(archivedUserRequest, new WiSeCloudError(
												105, "Invalid Response"));
									}
								}

							} else {
								Log.e("WiseCloudArchiveManager", "Response is null");
								if (mResponseCallback != null) {
									mResponseCallback.onFailure(archivedUserRequest, new WiSeCloudError(
											105, "Invalid Response"));
								}
							}
						} else {
							Log.e("WiseCloudArchiveManager", "Response from cloud is null");
							if (mResponseCallback != null) {
								mResponseCallback.onFailure(archivedUserRequest, new WiSeCloudError(
										105, "Invalid Response"));
							}
						}
					}

					@Override
					public void onSuccess(JSONArray responseArray) {

					}

					@Override
					public void onFailure(int statusCode, String errorResponse) {
						// Transport errors are reported as 105 "Invalid Response".
						if (mResponseCallback != null) {
							mResponseCallback.onFailure(archivedUserRequest, new WiSeCloudError(
									105, "Invalid Response"));
						}
					}
				};

				// Despite its name, this map becomes the request's header map.
				HashMap<String, String> parameterMap = new HashMap<>();
				WiSeCloudNetworkRequest networkRequest = new WiSeCloudNetworkRequest();
				String reqUrl;

				//  Add Headers


				parameterMap.put("organizationId", String.valueOf(archivedUserRequest.getRootOrganizationId()));
				parameterMap.put("token", archivedUserRequest.getToken());
				parameterMap.put("phoneId", String.valueOf(archivedUserRequest.getPhoneId()));


				networkRequest.setHeaderMap(parameterMap);
				// Later settings apply to the object the helper returns.
				networkRequest = MessagePackUtils.isAcceptMessagePackRequest(networkRequest, archivedUserRequest);

				// Pages by start and limit, with no orgId: start 0 and limit 15 put start=0 and
				// limit=15 after userorgarchive/1.
				reqUrl = "userorgarchive/1?&start=" + archivedUserRequest.getStart() + "&limit=" + archivedUserRequest.getLimit();


				// A non-empty custom path replaces this relative URL.
				if(!TextUtils.isEmpty(archivedUserRequest.getUrlPath())){
					reqUrl = archivedUserRequest.getUrlPath();
				}

				networkRequest.setCloudAPICallback(callbackListener);

				//Append the Base Url and the requestUrl
				networkRequest.setUrl(mBaseUrl + reqUrl);


				// Timeouts apply only at 10000 or more.
				if (archivedUserRequest.getConnectionTimeout() >= 10000) {
					networkRequest.setConnectionTimeout(archivedUserRequest.getConnectionTimeout());
				}

				if (archivedUserRequest.getReadTimeout() >= 10000) {
					networkRequest.setReadTimeout(archivedUserRequest.getReadTimeout());
				}

				// GET is used while the type still holds the default marker.
				if (archivedUserRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
					networkRequest.setRequestType(archivedUserRequest.getHttpRequestType());
				} else {
					networkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
				}

				// The configured request becomes a queue entry with zero failures and the
				// request's priority.
				WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(networkRequest);
				mWiSeQueueManagement = WiSeQueueManagement.getInstance();
				WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
				wiSeNetworkQueue.setFailedCount(0);
				wiSeNetworkQueue.setApiData(httpMethod);
				wiSeNetworkQueue.setPriority(archivedUserRequest.getPriority());
				// The returned status holds the check-in result and the queue position.
				wiSeCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue));
				wiSeCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
			}
		}
		return wiSeCloudStatus;
	}



	/**
	 * Method to get the archived zone details.
	 *
	 * @param archivedZoneRequest {@link WiSeCloudGetArchiveZoneRequest}
	 * @param cloudResponseCallback {@link WiSeCloudResponseCallback}
	 * @return {@link WiSeCloudStatus}
	 * @throws IllegalArgumentException {@link IllegalArgumentException}
	 * @throws NullPointerException {@link NullPointerException}
	 */
	@Override
	public WiSeCloudStatus getArchivedZones(final WiSeCloudGetArchiveZoneRequest archivedZoneRequest,
											WiSeCloudResponseCallback cloudResponseCallback)
			throws IllegalArgumentException, NullPointerException {

		// The same shared-field rule as in getArchivedUser applies: this overwrites the field,
		// while pending requests keep their own callbacks.
		mResponseCallback = cloudResponseCallback;
		final WiSeCloudResponseCallback mResponseCallback = cloudResponseCallback;

		// Queries archived zones with no request validation, so any non-null request is queued
		// when online; a missing zone timestamp becomes the text "0". As elsewhere, the callback
		// is tested before the request.
		if (cloudResponseCallback == null) {
			throw new IllegalArgumentException("WiseCloudArchiveManager : WiSeCloudResponseCallback is Null");
		}
		if (archivedZoneRequest == null) {
			throw new NullPointerException("WiseCloudArchiveManager : WiseCloudGetAllArchivedOrganizationRequest is null");
		}

		// A single reading decides between 406 and queuing.
		int result = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
		Logger.i("WiseCloudArchiveManager", "INTERNET CONNECTION || GET ARCHIVED organization " + result);

		WiSeCloudStatus wiSeCloudStatus = new WiSeCloudStatus();

		// No validation branch follows, so 406 is the only fixed status this method returns.
		if (result == WCConstants.INTERNET_DISCONNECTED) {
			wiSeCloudStatus.setStatus(406);
		} else {

			//Create CallBack to get Response from the Network.
			CloudAPICallback callbackListener = new CloudAPICallback() {
				@Override
				public void onSuccess(JSONObject response) {

					if (response != null) {
						JSONObject jsonResponse = response.optJSONObject("Response");
						// Built before the nested checks; filled only when Response.Status exists.
						WiSeCloudGetArchiveZoneResponse archiveZoneResponse =
								new WiSeCloudGetArchiveZoneResponse(response);

						if (jsonResponse != null) {
							JSONObject responseHeader = jsonResponse.optJSONObject("Status");

							if (responseHeader != null) {
								archiveZoneResponse.setApiId(responseHeader.optInt("apiId"));
								archiveZoneResponse.setResponseTime(System.currentTimeMillis());
								archiveZoneResponse.setStatusCode(responseHeader.optInt("statusCode"));
								archiveZoneResponse.setStatusMessage(responseHeader.optString("statusMessage"));

								// Anything other than 20001 fails with 105 and returns before Data
								// is read.
								if (!(archiveZoneResponse.getStatusCode() == 20001)) {
									Log.e("WiseCloudArchiveManager", "Invalid status code from cloud");
									if (mResponseCallback != null) {
										mResponseCallback.onFailure(archivedZoneRequest, new WiSeCloudError(
												105, "Invalid Response"));
									}
									return;
								}

								JSONObject jsonResponseData = jsonResponse.optJSONObject("Data");
								if (jsonResponseData != null) {

									// zoneArchiveCount only has to be above 0 and is reported; the
									// array length bounds the reads.
									int zoneCount = jsonResponseData.optInt("zoneArchiveCount");
									// The details key is archiveZoneDetails, with the words in a
									// different order from the count key.
									JSONArray archivedZoneArray = jsonResponseData.optJSONArray("archiveZoneDetails");

									ArrayList<WiSeCloudZone> archivedZoneList = new ArrayList<>();

									// Parsing stops at the first entry that is not a JSON object.
									for (int i = 0; zoneCount > 0 && archivedZoneArray != null && i < archivedZoneArray.length()
											&& archivedZoneArray.optJSONObject(i) != null; i++) {
										JSONObject archivedZoneObj = archivedZoneArray.optJSONObject(i);
										WiSeCloudZone zoneItem = new WiSeCloudZone();
										// zoneId becomes the cloud id; organizationId is read with
										// optInt.
										zoneItem.setZoneCloudId(archivedZoneObj.optLong("zoneId"));
										zoneItem.setZoneName(archivedZoneObj.optString("zoneName"));
										zoneItem.setZoneType(archivedZoneObj.optInt("zoneType"));
										zoneItem.setOrganizationId(archivedZoneObj.optInt("organizationId"));
										// A missing timestamp becomes "0" through the explicit
										// fallback.
										zoneItem.setTimeStamp(archivedZoneObj.optString("timestamp", "0"));
										archivedZoneList.add(zoneItem);
									}

									// The declared count is reported with the list and may differ
									// from its size.
									archiveZoneResponse.setArchiveZoneCount(zoneCount);
									archiveZoneResponse.setArchiveZoneModels(archivedZoneList);
									if (mResponseCallback != null) {
										mResponseCallback.onSuccess(archivedZoneRequest, archiveZoneResponse);
									}

								} else {
									Log.e("WiseCloudArchiveManager", "Data from cloud is null");
									if (mResponseCallback != null) {
										mResponseCallback.onFailure(archivedZoneRequest, new WiSeCloudError(
												105, "Invalid Response"));
									}
								}

							} else {
								Log.e("WiseCloudArchiveManager", "Status from cloud is null");
								if (mResponseCallback != null) {
									mResponseCallback.onFailure(archivedZoneRequest, new WiSeCloudError(
											105, "Invalid Response"));
								}
							}

						} else {
							Log.e("WiseCloudArchiveManager", "Response is null");
							if (mResponseCallback != null) {
								mResponseCallback.onFailure(archivedZoneRequest, new WiSeCloudError(
										105, "Invalid Response"));
							}
						}
					} else {
						Log.e("WiseCloudArchiveManager", "Response from cloud is null");
						if (mResponseCallback != null) {
							mResponseCallback.onFailure(archivedZoneRequest, new WiSeCloudError(
									105, "Invalid Response"));
						}
					}
				}

				@Override
				public void onSuccess(JSONArray response) {

				}

				@Override
				public void onFailure(int statusCode, String errorResponse) {
					// Transport errors become 105 "Invalid Response".
					if (mResponseCallback != null) {
						mResponseCallback.onFailure(archivedZoneRequest, new WiSeCloudError(
								105, "Invalid Response"));
					}
				}
			};

			// Used as the header map for root organization id, token and phone id.
			HashMap<String, String> parameterMap = new HashMap<>();
			WiSeCloudNetworkRequest networkRequest = new WiSeCloudNetworkRequest();
			String reqUrl;

			//  Add Headers


			parameterMap.put("organizationId", String.valueOf(archivedZoneRequest.getRootOrganizationId()));
			parameterMap.put("token", archivedZoneRequest.getToken());
			parameterMap.put("phoneId", String.valueOf(archivedZoneRequest.getPhoneId()));


			networkRequest.setHeaderMap(parameterMap);
			// Settings after this point apply to the object the helper returns.
			networkRequest = MessagePackUtils.isAcceptMessagePackRequest(networkRequest, archivedZoneRequest);

			// Pages by start time and sends no orgId.
			reqUrl = "zonearchive/1?&start=" + archivedZoneRequest.getStartTime() + "&limit=" + archivedZoneRequest.getLimit();


			// A non-empty custom path replaces the query.
			if(!TextUtils.isEmpty(archivedZoneRequest.getUrlPath())){
				reqUrl = archivedZoneRequest.getUrlPath();
			}

			networkRequest.setCloudAPICallback(callbackListener);

			//Append the Base Url and the requestUrl
			networkRequest.setUrl(mBaseUrl + reqUrl);


			// Timeouts under 10000 leave the request unchanged.
			if (archivedZoneRequest.getConnectionTimeout() >= 10000) {
				networkRequest.setConnectionTimeout(archivedZoneRequest.getConnectionTimeout());
			}

			if (archivedZoneRequest.getReadTimeout() >= 10000) {
				networkRequest.setReadTimeout(archivedZoneRequest.getReadTimeout());
			}

			// Falls back to GET when the type is the default marker.
			if (archivedZoneRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
				networkRequest.setRequestType(archivedZoneRequest.getHttpRequestType());
			} else {
				networkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
			}

			// Wrapped and queued with zero failures and the request's priority.
			WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(networkRequest);
			mWiSeQueueManagement = WiSeQueueManagement.getInstance();
			WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
			wiSeNetworkQueue.setFailedCount(0);
			wiSeNetworkQueue.setApiData(httpMethod);
			wiSeNetworkQueue.setPriority(archivedZoneRequest.getPriority());
			// The returned status reports the queue's check-in result and position.
			wiSeCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue));
			wiSeCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
		}
		return wiSeCloudStatus;
	}


    /**
     * API: tagarchive
     * Creates request, checks internet connectivity and puts in Queue for
     * execution.
     *
     * @param wiSeGetArchivedTagRequest archived tag request
     * @param responseCallback          WiSeCloudResponseCallback
     * @return WiSeCloudStatus
     * @throws IllegalArgumentException if the response callback is null
     * @throws NullPointerException     if the request is null
     */
    @Override
    public WiSeCloudStatus getArchivedTags(final WiSeCloudGetArchiveTagRequest wiSeGetArchivedTagRequest, WiSeCloudResponseCallback responseCallback)
            throws IllegalArgumentException, NullPointerException {
        // The anonymous callbacks below read the local copy of this call's callback, so each
        // queued request reports to its own callback.
        mResponseCallback = responseCallback;
        final WiSeCloudResponseCallback mResponseCallback = responseCallback;
        // The checks are nested rather than returning early: the callback test is outermost, the
        // request test is inside it, and both throws sit in the trailing else branches, so the
        // callback is still checked first. No request validation runs; a non-null request is
        // queued whenever the connection is not reported as disconnected.
        if (mResponseCallback != null) {
            if (wiSeGetArchivedTagRequest != null) {
                // The connection state is read only once both arguments are non-null.
                int checkStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
                Logger.i("WiseCloudArchiveManager", "INTERNET CONNECTION || GET ARCHIVED organization " + checkStatus);
                WiSeCloudStatus wiSeCloudStatus = new WiSeCloudStatus();

                // When offline, the status is 406 and nothing is queued.
                if (checkStatus == WCConstants.INTERNET_DISCONNECTED) {
                    wiSeCloudStatus.setStatus(406);
                } else {

                    CloudAPICallback cloudAPICallback = new CloudAPICallback() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            if (null != jsonObject) {
                                JSONObject jsonObjectResponse = jsonObject.optJSONObject("Response");
                                // Built from the whole body before Response is checked.
                                WiSeCloudGetArchiveTagResponse getArchiveTagResponse = new WiSeCloudGetArchiveTagResponse(jsonObject);
                                if (null != jsonObjectResponse) {
                                    JSONObject jsonObjectStatus = jsonObjectResponse.optJSONObject("Status");
                                    if (null != jsonObjectStatus) {
                                        getArchiveTagResponse.setApiId(jsonObjectStatus.optInt("apiId"));
                                        getArchiveTagResponse.setResponseTime(System.currentTimeMillis());
                                        getArchiveTagResponse.setStatusCode(jsonObjectStatus.optInt("statusCode"));
                                        getArchiveTagResponse.setStatusMessage(jsonObjectStatus.optString("statusMessage"));

                                        // Only 20001 reaches the tag parsing; other codes fail
                                        // with 105.
                                        if (getArchiveTagResponse.getStatusCode() == 20001) {

                                            JSONObject jsonObjectData = jsonObjectResponse.optJSONObject("Data");

                                            if (null != jsonObjectData) {
                                                // tagArchiveCount only has to be above 0 and is
                                                // reported unchanged; the array length bounds the
                                                // reads.
                                                int tagarchiveCount = jsonObjectData.optInt("tagArchiveCount");
                                                JSONArray tagarchiveDetailsJSONArray = jsonObjectData.optJSONArray("tagArchiveDetails");

                                                ArrayList<WiSeCloudTag> wiSeCloudTags = new ArrayList<>();
                                                // Example: with a positive count, details [obj, obj,
                                                // 7, obj] give two tags, because the non-object at
                                                // index 2 breaks the loop.
                                                int index = 0;
                                                // Parsing stops at the first missing entry
                                                while (tagarchiveCount > 0 && tagarchiveDetailsJSONArray != null && index < tagarchiveDetailsJSONArray.length()) {
                                                    JSONObject archivetagsJsonObject = tagarchiveDetailsJSONArray.optJSONObject(index);
                                                    if (archivetagsJsonObject != null) {
                                                        WiSeCloudTag wiSeCloudTag = new WiSeCloudTag();
                                                        // tagId and organizationId are read as longs, and
                                                        // tagMeshId as an int.
                                                        wiSeCloudTag.setTagCloudId(archivetagsJsonObject.optLong("tagId"));
                                                        wiSeCloudTag.setTagMeshId(archivetagsJsonObject.optInt("tagMeshId"));
                                                        wiSeCloudTag.setOrganizationId(archivetagsJsonObject.optLong("organizationId"));
                                                        // A missing timestamp becomes "0".
                                                        wiSeCloudTag.setTimeStamp(archivetagsJsonObject.optString("timestamp", "0"));
                                                        wiSeCloudTags.add(wiSeCloudTag);

                                                    } else {
                                                        // Leaves the loop at once, so later entries are not
                                                        // read.
                                                        break;
                                                    }
                                                    // The index moves on only after a parsed entry; the
                                                    // break above leaves before reaching this point.
                                                    index++;
                                                }
                                                // The reported count is the declared one and can
                                                // exceed the number of tags listed.
                                                getArchiveTagResponse.setTagCount((tagarchiveCount));
                                                getArchiveTagResponse.setTagModels(wiSeCloudTags);
                                                if (null != mResponseCallback) {
                                                    mResponseCallback.onSuccess(wiSeGetArchivedTagRequest, getArchiveTagResponse);
                                                }
                                            } else {
                                                Log.e("WiseCloudArchiveManager", "Data from cloud is null");
                                                if (null != mResponseCallback)
                                                    mResponseCallback.onFailure(wiSeGetArchivedTagRequest, new WiSeCloudError(105, "Invalid Response"));

                                            }
                                        } else {
                                            Log.e("WiseCloudArchiveManager", "Invalid status code from cloud");
                                            if (null != mResponseCallback)
                                                mResponseCallback.onFailure(wiSeGetArchivedTagRequest, new WiSeCloudError(105, "Invalid Response"));

                                        }
                                    } else {
                                        Log.e("WiseCloudArchiveManager", "Status from cloud is null");
                                        if (null != mResponseCallback)
                                            mResponseCallback.onFailure(wiSeGetArchivedTagRequest, new WiSeCloudError(105, "Invalid Response"));

                                    }
                                } else {
                                    Log.e("WiseCloudArchiveManager", "Response is null");
                                    if (null != mResponseCallback)
                                        mResponseCallback.onFailure(wiSeGetArchivedTagRequest, new WiSeCloudError(105, "Invalid Response"));

                                }

                            } else {
                                Log.e("WiseCloudArchiveManager", "Response from cloud is null");
                                if (null != mResponseCallback)
                                    mResponseCallback.onFailure(wiSeGetArchivedTagRequest, new WiSeCloudError(105, "Invalid Response"));

                            }
                        }

                        @Override
                        public void onSuccess(JSONArray jsonArray) {

                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            // Transport errors are reported as 105 "Invalid Response".
                            if (null != mResponseCallback)
                                mResponseCallback.onFailure(wiSeGetArchivedTagRequest, new WiSeCloudError(105, "Invalid Response"));

                        }
                    };

                    // Root organization id, token and phone id go into the headers.
                    HashMap<String, String> headerMap = new HashMap<>();
                    headerMap.put("organizationId", String.valueOf(wiSeGetArchivedTagRequest.getRootOrganizationId()));
                    headerMap.put("token", wiSeGetArchivedTagRequest.getToken());
                    headerMap.put("phoneId", String.valueOf(wiSeGetArchivedTagRequest.getPhoneId()));
                    WiSeCloudNetworkRequest wiSeCloudNetworkRequest = new WiSeCloudNetworkRequest();
                    wiSeCloudNetworkRequest.setHeaderMap(headerMap);

                    // Settings after this point go onto the helper's returned object.
                    wiSeCloudNetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(wiSeCloudNetworkRequest, wiSeGetArchivedTagRequest);

                    // Pages by start time; no orgId is sent.
                    String urlPath = "tagarchive/1?&start=" + wiSeGetArchivedTagRequest.getStartTime() + "&limit=" + wiSeGetArchivedTagRequest.getLimit();
                    // A non-empty custom path replaces the relative URL.
                    if (!TextUtils.isEmpty(wiSeGetArchivedTagRequest.getUrlPath())) {
                        urlPath = wiSeGetArchivedTagRequest.getUrlPath();
                    }
                    wiSeCloudNetworkRequest.setCloudAPICallback(cloudAPICallback);
                    wiSeCloudNetworkRequest.setUrl(mBaseUrl + urlPath);
                    // Each timeout applies only at 10000 or more.
                    if (wiSeGetArchivedTagRequest.getConnectionTimeout() >= 10000) {
                        wiSeCloudNetworkRequest.setConnectionTimeout(wiSeGetArchivedTagRequest.getConnectionTimeout());
                    }
                    if (wiSeGetArchivedTagRequest.getReadTimeout() >= 10000) {
                        wiSeCloudNetworkRequest.setReadTimeout(wiSeGetArchivedTagRequest.getReadTimeout());
                    }
                    // The default marker means GET.
                    if (wiSeGetArchivedTagRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                        wiSeCloudNetworkRequest.setRequestType(wiSeGetArchivedTagRequest.getHttpRequestType());
                    } else {
                        wiSeCloudNetworkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
                    }
                    // Queued with zero failures and the request's priority.
                    WiseConnectHttpMethod wiseConnectHttpMethod = new WiseConnectHttpMethod(wiSeCloudNetworkRequest);
                    mWiSeQueueManagement = WiSeQueueManagement.getInstance();
                    WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
                    wiSeNetworkQueue.setFailedCount(0);
                    wiSeNetworkQueue.setApiData(wiseConnectHttpMethod);
                    wiSeNetworkQueue.setPriority(wiSeGetArchivedTagRequest.getPriority());
                    // The check-in result becomes the status, and the queue position follows.
                    int queueStatus = mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue);
                    wiSeCloudStatus.setStatus(queueStatus);
                    wiSeCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
                }
                // Returned from inside the nested checks; both else branches below throw instead.
                return wiSeCloudStatus;
            } else {
                // Reached only with a non-null callback, since this check sits inside the callback
                // check.
                throw new NullPointerException("WiseCloudArchiveManager : WiseCloudGetAllArchivedOrganizationRequest is null");
            }
        } else {
            throw new IllegalArgumentException("WiseCloudArchiveManager : WiSeCloudResponseCallback is Null");
        }
    }


    /**
     * API: infantarchive
     * Creates request, checks internet connectivity and puts in Queue for
     * execution.
     *
     * @param wiSeCloudGetArchiveAssetRequest getArchive request
     * @param responseCallback                WiSeCloudResponseCallback
     * @return WiSeCloudStatus
     * @throws IllegalArgumentException if the response callback is null
     * @throws NullPointerException     if the request is null
     */
    @Override
    public WiSeCloudStatus getArchivedAssets(final WiSeCloudGetArchiveAssetRequest wiSeCloudGetArchiveAssetRequest,
                                             WiSeCloudResponseCallback responseCallback) throws IllegalArgumentException, NullPointerException {
        // The anonymous callbacks below read the local copy of this call's callback, so each
        // queued request reports to its own callback.
        mResponseCallback = responseCallback;
        final WiSeCloudResponseCallback mResponseCallback = responseCallback;
        // Same nested layout as the tag query: callback test outside, request test inside, throws
        // at the end. No validation runs, and on a status other than 20001 the error carries the
        // cloud's own status code.
        if (mResponseCallback != null) {
            if (wiSeCloudGetArchiveAssetRequest != null) {
                // Read only after both arguments pass; 406 is returned when disconnected.
                int checkStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
                Logger.i("WiseCloudArchiveManager", "INTERNET CONNECTION || GET ARCHIVED organization " + checkStatus);
                WiSeCloudStatus wiSeCloudStatus = new WiSeCloudStatus();

                if (checkStatus == WCConstants.INTERNET_DISCONNECTED) {
                    wiSeCloudStatus.setStatus(406);
                } else {
                    CloudAPICallback cloudAPICallback = new CloudAPICallback() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            if (null != jsonObject) {
                                JSONObject jsonObjectResponse = jsonObject.optJSONObject("Response");
                                // Built from the whole body before Response is checked.
                                WiSeCloudGetArchiveAssetResponse getArchiveAssetResponse = new WiSeCloudGetArchiveAssetResponse(jsonObject);
                                if (null != jsonObjectResponse) {
                                    JSONObject jsonObjectStatus = jsonObjectResponse.optJSONObject("Status");
                                    if (null != jsonObjectStatus) {
                                        getArchiveAssetResponse.setApiId(jsonObjectStatus.optInt("apiId"));
                                        getArchiveAssetResponse.setResponseTime(System.currentTimeMillis());
                                        getArchiveAssetResponse.setStatusCode(jsonObjectStatus.optInt("statusCode"));
                                        getArchiveAssetResponse.setStatusMessage(jsonObjectStatus.optString("statusMessage"));

                                        if (getArchiveAssetResponse.getStatusCode() == 20001) {

                                            JSONObject jsonObjectData = jsonObjectResponse.optJSONObject("Data");

                                            if (null != jsonObjectData) {
                                                // infantArchiveCount is copied into max, which only
                                                // has to be above 0; the reported count is the
                                                // original value.
                                                int infantarchiveCount = jsonObjectData.optInt("infantArchiveCount");
                                                JSONArray infantarchiveJSONArray = jsonObjectData.optJSONArray("infantArchiveDetails");

                                                ArrayList<WiSeCloudInfant> wiSeCloudInfants = new ArrayList<>();
                                                int index = 0;
                                                // Example: a count of 3 with details [obj, obj]
                                                // gives two assets, and the reply still reports 3.
                                                int max = infantarchiveCount;
                                                // Parsing stops at the first missing entry
                                                while (max > 0 && infantarchiveJSONArray != null && index < infantarchiveJSONArray.length()) {
                                                    JSONObject infantJsonObject = infantarchiveJSONArray.optJSONObject(index);
                                                    if (infantJsonObject != null) {
                                                        WiSeCloudInfant wiSeCloudInfant = new WiSeCloudInfant();

                                                        // infantId becomes the cloud id; infantHosId,
                                                        // infantFname and infantLname fill the hospital id
                                                        // and the two names.
                                                        wiSeCloudInfant.setInfantCloudId(infantJsonObject.optLong("infantId"));
                                                        wiSeCloudInfant.setInfantHospitalId(infantJsonObject.optString("infantHosId"));
                                                        wiSeCloudInfant.setInfantFirstName(infantJsonObject.optString("infantFname"));
                                                        wiSeCloudInfant.setInfantLastName(infantJsonObject.optString("infantLname"));
                                                        // tagId is read with optInt here, while the tag
                                                        // query reads tag ids with optLong.
                                                        wiSeCloudInfant.setTagCloudId(infantJsonObject.optInt("tagId"));
                                                        // A missing timestamp becomes "0".
                                                        wiSeCloudInfant.setTimeStamp(infantJsonObject.optString("timestamp", "0"));


                                                        wiSeCloudInfants.add(wiSeCloudInfant);

                                                    } else {
                                                        // Stops at the first non-object entry.
                                                        break;
                                                    }
                                                    index++;
                                                }
                                                // Count and list are set together; their sizes can
                                                // differ.
                                                getArchiveAssetResponse.setInfantCount((infantarchiveCount));
                                                getArchiveAssetResponse.setInfantModels(wiSeCloudInfants);
                                                if (null != mResponseCallback)
                                                    mResponseCallback.onSuccess(wiSeCloudGetArchiveAssetRequest, getArchiveAssetResponse);
                                            } else {
                                                Log.e("WiseCloudArchiveManager", "Data from cloud is null");
                                                if (null != mResponseCallback)
                                                    mResponseCallback.onFailure(wiSeCloudGetArchiveAssetRequest, new WiSeCloudError(105, "Invalid Response"));

                                            }
                                        } else {
                                            Log.e("WiseCloudArchiveManager", "Invalid status code from cloud");
                                            // The error carries the cloud's status code rather
                                            // than 105.
                                            if (null != mResponseCallback && getArchiveAssetResponse != null)
                                                mResponseCallback.onFailure(wiSeCloudGetArchiveAssetRequest, new WiSeCloudError(getArchiveAssetResponse.getStatusCode(), "Invalid Response"));

                                        }
                                    } else {
                                        Log.e("WiseCloudArchiveManager", "Status from cloud is null");
                                        if (null != mResponseCallback)
                                            mResponseCallback.onFailure(wiSeCloudGetArchiveAssetRequest, new WiSeCloudError(105, "Invalid Response"));

                                    }
                                } else {
                                    Log.e("WiseCloudArchiveManager", "Response is null");
                                    if (null != mResponseCallback)
                                        mResponseCallback.onFailure(wiSeCloudGetArchiveAssetRequest, new WiSeCloudError(105, "Invalid Response"));

                                }

                            } else {
                                Log.e("WiseCloudArchiveManager", "Response from cloud is null");
                                if (null != mResponseCallback)
                                    mResponseCallback.onFailure(wiSeCloudGetArchiveAssetRequest, new WiSeCloudError(105, "Invalid Response"));

                            }
                        }

                        @Override
                        public void onSuccess(JSONArray jsonArray) {

                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            // Transport errors become 105 "Invalid Response".
                            if (null != mResponseCallback)
                                mResponseCallback.onFailure(wiSeCloudGetArchiveAssetRequest, new WiSeCloudError(105, "Invalid Response"));
                        }
                    };

                    // The usual three headers: root organization id, token and phone id.
                    HashMap<String, String> headerMap = new HashMap<>();

                    headerMap.put("organizationId", String.valueOf(wiSeCloudGetArchiveAssetRequest.getRootOrganizationId()));
                    headerMap.put("token", wiSeCloudGetArchiveAssetRequest.getToken());
                    headerMap.put("phoneId", String.valueOf(wiSeCloudGetArchiveAssetRequest.getPhoneId()));

                    WiSeCloudNetworkRequest wiSeCloudNetworkRequest = new WiSeCloudNetworkRequest();
                    wiSeCloudNetworkRequest.setHeaderMap(headerMap);

                    // Later settings go onto the object the helper returns.
                    wiSeCloudNetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(wiSeCloudNetworkRequest, wiSeCloudGetArchiveAssetRequest);

                    // Pages by start time; no orgId is sent.
                    String urlPath = "infantarchive/1?&start=" + wiSeCloudGetArchiveAssetRequest.getStartTime() + "&limit=" +
                            wiSeCloudGetArchiveAssetRequest.getLimit();
                    // A non-empty custom path replaces this relative URL.
                    if (!TextUtils.isEmpty(wiSeCloudGetArchiveAssetRequest.getUrlPath())) {
                        urlPath = wiSeCloudGetArchiveAssetRequest.getUrlPath();
                    }
                    wiSeCloudNetworkRequest.setCloudAPICallback(cloudAPICallback);
                    wiSeCloudNetworkRequest.setUrl(mBaseUrl + urlPath);
                    // Timeouts below 10000 are skipped.
                    if (wiSeCloudGetArchiveAssetRequest.getConnectionTimeout() >= 10000) {
                        wiSeCloudNetworkRequest.setConnectionTimeout(wiSeCloudGetArchiveAssetRequest.getConnectionTimeout());
                    }
                    if (wiSeCloudGetArchiveAssetRequest.getReadTimeout() >= 10000) {
                        wiSeCloudNetworkRequest.setReadTimeout(wiSeCloudGetArchiveAssetRequest.getReadTimeout());
                    }
                    // GET is used when no type was chosen.
                    if (wiSeCloudGetArchiveAssetRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                        wiSeCloudNetworkRequest.setRequestType(wiSeCloudGetArchiveAssetRequest.getHttpRequestType());
                    } else {
                        wiSeCloudNetworkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
                    }
                    // The request is wrapped and queued with zero failures and the request's
                    // priority.
                    WiseConnectHttpMethod wiseConnectHttpMethod = new WiseConnectHttpMethod(wiSeCloudNetworkRequest);
                    mWiSeQueueManagement = WiSeQueueManagement.getInstance();
                    WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
                    wiSeNetworkQueue.setFailedCount(0);
                    wiSeNetworkQueue.setApiData(wiseConnectHttpMethod);
                    wiSeNetworkQueue.setPriority(wiSeCloudGetArchiveAssetRequest.getPriority());
                    // The check-in result and position are copied into the returned status.
                    int queueStatus = mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue);
                    wiSeCloudStatus.setStatus(queueStatus);
                    wiSeCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
                }
                return wiSeCloudStatus;
            } else {
                throw new NullPointerException("WiseCloudArchiveManager : WiseCloudGetAllArchivedOrganizationRequest is null");
            }
        } else {
            throw new IllegalArgumentException("WiseCloudArchiveManager : WiSeCloudResponseCallback is Null");
        }
    }


    /**
     * Queries archived schedules grouped by device. It does not store the callback in the shared
     * field, runs no request validation, builds its response from the Response object rather than
     * the whole body, and nests a schedule response inside the archived-schedules response.
     */
    @Override
    public WiSeCloudStatus getArchivedSchedules(WiseCloudGetAllArchivedSchedulesRequest getAllArchivedSchedulesRequest,
                                                final WiSeCloudResponseCallback responseCallback) {

        // The callback is tested before the request.
        if (responseCallback == null) {
            throw new IllegalArgumentException("WiseCloudArchiveManager : WiSeCloudResponseCallback is Null");
        }

        if (getAllArchivedSchedulesRequest == null) {
            throw new NullPointerException("WiseCloudArchiveManager : WiseCloudGetAllArchivedSchedulesRequest is null");
        }
        // ####################################################
        //           Internet is Available or Not
        // ####################################################
        int connectionAvailable = WiSeConnectCloudManager.getNetworkManager()
                .checkInternetConnection();

        // The logged value is the one that decides the branch below.
        Logger.i("WiseCloudArchiveManager", "INTERNET CONNECTION || GET ARCHIVED SCHEDULES " + connectionAvailable);

        WiSeCloudStatus wiSeCloudStatus = new WiSeCloudStatus();

        // Only INTERNET_DISCONNECTED stops the call; there is no validation step.
        if (connectionAvailable == WCConstants.INTERNET_DISCONNECTED) {
            wiSeCloudStatus.setStatus(406);
        } else {

            CloudAPICallback cloudAPICallback = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    if (jsonObject != null) {
                        JSONObject mainObject;
                        mainObject = jsonObject.optJSONObject("Response");

                        if (mainObject != null) {
                            JSONObject statusObject = mainObject.optJSONObject("Status");
                            if (statusObject != null) {
                                // Both response objects are built from Response, not from the
                                // whole body as in most other handlers.
                                WiseCloudGetAllArchivedSchedulesResponse wiseCloudGetAllArchivedSchedulesResponse =
                                        new WiseCloudGetAllArchivedSchedulesResponse(mainObject);

                                // Holds the status header, the count and the device list;
                                // setArchivedResponse attaches it to the outer response below.
                                WiseCloudGetScheduleResponse wiSeCloudGetScheduleResponse = new WiseCloudGetScheduleResponse(mainObject);
                                // The same Status object is fetched again; it is non-null because
                                // of the check above.
                                JSONObject jsonObjectStatus = mainObject.optJSONObject("Status");
                                // Only status code, message and time are set; no apiId is read for
                                // this query.
                                wiSeCloudGetScheduleResponse.setStatusCode(jsonObjectStatus.optInt("statusCode"));
                                wiSeCloudGetScheduleResponse.setStatusMessage(jsonObjectStatus.optString("statusMessage"));
                                wiSeCloudGetScheduleResponse.setResponseTime(System.currentTimeMillis());

                                // The status code is read again from the JSON rather than from the
                                // response object; both hold the same value.
                                if (jsonObjectStatus.optInt("statusCode") == 20001) {

                                    // A missing Data gives error 101 "Server response empty" here,
                                    // not 105.
                                    if (mainObject.optJSONObject("Data") != null) {
                                        JSONObject dataObject = mainObject.optJSONObject("Data");

                                        // schedulerCount defaults to 0 when absent, is stored as
                                        // the count, and only gates the outer loop.
                                        int schedulerCount = dataObject.optInt("schedulerCount", 0);
                                        wiSeCloudGetScheduleResponse.setCount(schedulerCount);

                                        JSONArray schedulerInfoArray = dataObject.optJSONArray("schedulerInfo");
                                        ArrayList<WiseCloudSchedulerData> schedulerArrayList = new ArrayList<>();

                                        // Outer loop over devices: with a positive count it reads
                                        // every index up to the array length, so a count of 2 with
                                        // three device entries gives three scheduler-data items.
                                        for (int i = 0; schedulerCount > 0 && schedulerInfoArray != null
                                                && i < schedulerInfoArray.length(); i++) {

                                            WiseCloudSchedulerData wiseCloudSchedulerData = new WiseCloudSchedulerData();
                                            JSONObject deviceSchedulerObject = schedulerInfoArray.optJSONObject(i);

                                            // Each device entry provides a cloud id, UUID and
                                            // short id for its scheduler data.
                                            long deviceId = deviceSchedulerObject.optLong("deviceId");
                                            wiseCloudSchedulerData.setDeviceCloudId(deviceId);

                                            String deviceUIID = deviceSchedulerObject.optString("deviceUuid");
                                            wiseCloudSchedulerData.setDeviceUuid(deviceUIID);

                                            int deviceShortID = deviceSchedulerObject.optInt("deviceShortId");
                                            wiseCloudSchedulerData.setDeviceShortId(deviceShortID);

                                            // A device without schedulerDetails gets an empty
                                            // detail list.
                                            JSONArray schedulerDetailsArray = deviceSchedulerObject.optJSONArray("schedulerDetails");
                                            ArrayList<WiseCloudScheduleDetails> wiseCloudScheduleDetailsArrayList = new ArrayList<>();

                                            // The inner loop reads every detail up to the array
                                            // length, with no count gate.
                                            for (int j = 0; schedulerDetailsArray != null && j < schedulerDetailsArray.length(); j++) {
                                                JSONObject scheduleObject = schedulerDetailsArray.optJSONObject(j);

                                                WiseCloudScheduleDetails wiseCloudScheduleDetails = new WiseCloudScheduleDetails();
                                                // schedulerId, days, rgb, intensity and warmCool are
                                                // ints; start and end times are longs; operationId
                                                // fills the operation type and schedulerStatus the
                                                // status.
                                                wiseCloudScheduleDetails.setSchedulerId(scheduleObject.optInt("schedulerId"));
                                                wiseCloudScheduleDetails.setStartTime(scheduleObject.optLong("startTime"));
                                                wiseCloudScheduleDetails.setEndTime(scheduleObject.optLong("endTime"));
                                                wiseCloudScheduleDetails.setDays(scheduleObject.optInt("days"));
                                                wiseCloudScheduleDetails.setRgb(scheduleObject.optInt("rgb"));
                                                wiseCloudScheduleDetails.setIntensity(scheduleObject.optInt("intensity"));
                                                wiseCloudScheduleDetails.setWarmCool(scheduleObject.optInt("warmCool"));
                                                wiseCloudScheduleDetails.setOperationType(scheduleObject.optInt("operationId"));
                                                wiseCloudScheduleDetails.setRecurrence(scheduleObject.optInt("recurrence"));
                                                wiseCloudScheduleDetails.setStatus(scheduleObject.optInt("schedulerStatus"));
                                                wiseCloudScheduleDetails.setTimeStamp(scheduleObject.optString("timestamp"));

                                                wiseCloudScheduleDetailsArrayList.add(wiseCloudScheduleDetails);
                                            }

                                            wiseCloudSchedulerData.setScheduleDetails(wiseCloudScheduleDetailsArrayList);
                                            schedulerArrayList.add(wiseCloudSchedulerData);
                                        }


                                        // The list goes on the inner response and the inner
                                        // response on the outer one; the callback receives the
                                        // outer wrapper.
                                        wiSeCloudGetScheduleResponse.setSchedulerList(schedulerArrayList);
                                        wiseCloudGetAllArchivedSchedulesResponse.setArchivedResponse(wiSeCloudGetScheduleResponse);

                                        // The callback parameter is final and was checked on
                                        // entry, so this guard never skips.
                                        if (responseCallback != null) {
                                            responseCallback.onSuccess(getAllArchivedSchedulesRequest, wiseCloudGetAllArchivedSchedulesResponse);
                                        }
                                    } else {
                                        if (responseCallback != null) {
                                            // Code 101 marks a reply that lacks Data, unlike the
                                            // 105 used for other malformed replies.
                                            responseCallback.onFailure(getAllArchivedSchedulesRequest, new WiSeCloudError(101,
                                                    "Server response empty"));
                                        }
                                    }
                                } else {
                                    if (responseCallback != null) {
                                        responseCallback.onFailure(getAllArchivedSchedulesRequest, new WiSeCloudError(105, "Invalid Response"));
                                    }
                                }
                            } else {
                                if (responseCallback != null) {
                                    responseCallback.onFailure(getAllArchivedSchedulesRequest, new WiSeCloudError(105, "Invalid Response"));
                                }
                            }
                        } else {
                            if (responseCallback != null) {
                                responseCallback.onFailure(getAllArchivedSchedulesRequest, new WiSeCloudError(105, "Invalid Response"));
                            }
                        }
                    } else {
                        if (responseCallback != null) {
                            responseCallback.onFailure(getAllArchivedSchedulesRequest, new WiSeCloudError(105, "Invalid Response"));
                        }
                    }
                }

                @Override
                public void onSuccess(JSONArray jsonArray) {

                }

                @Override
                public void onFailure(int statusCode, final String statusMessage) {
                    // Passes the transport's code and message on unchanged.
                    if (responseCallback != null) {
                        responseCallback.onFailure(getAllArchivedSchedulesRequest, new WiSeCloudError(statusCode, statusMessage));
                    }
                }
            };

            // Token, phone id and root organization id are sent as headers.
            HashMap<String, String> getWiSeFetchOldSchedulesListMap = new HashMap<>();
            getWiSeFetchOldSchedulesListMap.put("token", getAllArchivedSchedulesRequest.getToken());
            getWiSeFetchOldSchedulesListMap.put("phoneId", String.valueOf(getAllArchivedSchedulesRequest.getPhoneId()));
            getWiSeFetchOldSchedulesListMap.put("organizationId", String.valueOf(getAllArchivedSchedulesRequest.getRootOrganizationId()));

            WiSeCloudNetworkRequest wiSeCloudNetworkRequest = new WiSeCloudNetworkRequest();
            wiSeCloudNetworkRequest.setHeaderMap(getWiSeFetchOldSchedulesListMap);

            // The helper's return value replaces the local before the callback is attached.
            wiSeCloudNetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(wiSeCloudNetworkRequest, getAllArchivedSchedulesRequest);

            // Example: start 0, limit 10, sub-organization 3 and device 42 give
            // scheduler-archive/1?start=0&limit=10&orgId=3&deviceId=42.
            String urlString = "scheduler-archive/1" + "?start="
                    + getAllArchivedSchedulesRequest.getStart() + "&limit="
                    + getAllArchivedSchedulesRequest.getLimit() + "&orgId="
                    + getAllArchivedSchedulesRequest.getSubOrganizationId() + "&deviceId="
                    + getAllArchivedSchedulesRequest.getDeviceId();

            // A non-empty custom path replaces the query, device filter included.
            if (!TextUtils.isEmpty(getAllArchivedSchedulesRequest.getUrlPath())) {
                urlString = getAllArchivedSchedulesRequest.getUrlPath();
            }

            wiSeCloudNetworkRequest.setCloudAPICallback(cloudAPICallback);
            wiSeCloudNetworkRequest.setUrl(mBaseUrl + urlString);

            // Timeouts apply only at 10000 or more.
            if (getAllArchivedSchedulesRequest.getConnectionTimeout() >= 10000) {
                wiSeCloudNetworkRequest.setConnectionTimeout(getAllArchivedSchedulesRequest.getConnectionTimeout());
            }

            if (getAllArchivedSchedulesRequest.getReadTimeout() >= 10000) {
                wiSeCloudNetworkRequest.setReadTimeout(getAllArchivedSchedulesRequest.getReadTimeout());
            }

            // GET is used while the type holds the default marker.
            if (getAllArchivedSchedulesRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                wiSeCloudNetworkRequest.setRequestType(getAllArchivedSchedulesRequest.getHttpRequestType());
            } else {
                wiSeCloudNetworkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
            }

            // The HTTP method wraps the configured request for the queue entry.
            WiseConnectHttpMethod wiSeGetWCMultipleScheduleCall = new WiseConnectHttpMethod(wiSeCloudNetworkRequest);

            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
            wiSeNetworkQueue.setFailedCount(0);
            wiSeNetworkQueue.setApiData(wiSeGetWCMultipleScheduleCall);
            wiSeNetworkQueue.setPriority(getAllArchivedSchedulesRequest.getPriority());
            // Status and position come from the queue right after check-in.
            wiSeCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue));
            wiSeCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
        }

        return wiSeCloudStatus;
    }


    /**
     * Queries archived schedules as a flat list with extra fields such as name, mesh id, icon,
     * category, speed and direction. Connectivity is read twice and only INTERNET_CONNECTED lets
     * the call go on; a failed check returns the request's own validation code; the URL is always
     * built from the request's parameters.
     */
    @Override
    public WiSeCloudStatus getArchivedSchedulesV2(final WiseCloudGetArchivedSchedulesRequestV2 getArchivedSchedulesRequestV2, final WiSeCloudResponseCallback wiseCloudResponseCallback) throws IllegalArgumentException, NullPointerException {

        // The callback is tested before the request.
        if (wiseCloudResponseCallback == null) {
            throw new IllegalArgumentException("WiseCloudArchiveManager : WiSeCloudResponseCallback is Null");
        }

        if (getArchivedSchedulesRequestV2 == null) {
            throw new NullPointerException("WiseCloudArchiveManager : WiseCloudGetScheduleRequest");
        }

        // ####################################################
        //           Internet is Available or Not
        // ####################################################
        int connectionAvailable = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();

        // The logged value comes from the first reading; the branch below reads the state again,
        // so the two can differ if connectivity changes in between.
        Logger.i("WiseCloudArchiveManager", "INTERNET CONNECTION || GET SCHEDULE " + connectionAvailable);

        WiSeCloudStatus wiSeCloudStatus = new WiSeCloudStatus();

        // Any reading other than INTERNET_CONNECTED gives 406, a stricter test than the
        // disconnected comparison most other methods use.
        if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {
            wiSeCloudStatus.setStatus(406);
        } else {

            // When non-zero, validateRequest's result becomes the returned status instead of a
            // fixed code.
            int verificationCode = getArchivedSchedulesRequestV2.validateRequest();

            if (verificationCode == 0) {

                CloudAPICallback cloudAPICallback = new CloudAPICallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                        if (jsonObject != null) {
                            JSONObject responseObject = jsonObject.optJSONObject("Response");
                            if (responseObject != null) {

                                JSONObject statusObject = responseObject.optJSONObject("Status");
                                if (statusObject != null) {
                                    // Built from Response, like the other schedule handlers.
                                    WiSeCloudGetArchivedScheduleResponseV2 wiSeCloudGetScheduleResponse = new WiSeCloudGetArchivedScheduleResponseV2(responseObject);

                                    JSONObject jsonObjectStatus = responseObject.optJSONObject("Status");
                                    // No apiId is set; only status code, message and time.
                                    wiSeCloudGetScheduleResponse.setStatusCode(jsonObjectStatus.optInt("statusCode"));
                                    wiSeCloudGetScheduleResponse.setStatusMessage(jsonObjectStatus.optString("statusMessage"));
                                    wiSeCloudGetScheduleResponse.setResponseTime(System.currentTimeMillis());

                                    // Only 20001 leads to the Data branch; other codes fail with
                                    // 105.
                                    if (jsonObjectStatus.optInt("statusCode") == 20001) {

                                        if (responseObject.optJSONObject("Data") != null) {

                                            JSONObject dataObject = responseObject.optJSONObject("Data");

                                            // schedulerArchiveCount defaults to 0 and only gates
                                            // the loop; the array length bounds it.
                                            int count = dataObject.optInt("schedulerArchiveCount", 0);
                                            JSONArray jsonArray = dataObject.optJSONArray("schedulerArchiveDetails");
                                            wiSeCloudGetScheduleResponse.setCount(count);
                                            ArrayList<WiseCloudScheduleDetails> wiseCloudSchedulesArrayList = new ArrayList<>();

                                            // Example: a count of 1 with two entries gives two
                                            // schedule details.
                                            for (int i = 0; count > 0 && jsonArray != null && i < jsonArray.length(); i++) {

                                                JSONObject scheduleObject = jsonArray.optJSONObject(i);

                                                WiseCloudScheduleDetails details = new WiseCloudScheduleDetails();
                                                // Both schedulerId and id are kept; organizationId
                                                // becomes the sub-organization id.
                                                details.setSchedulerId(scheduleObject.optInt("schedulerId"));
                                                details.setId(scheduleObject.optInt("id"));
                                                details.setScheduleName(scheduleObject.optString("schedulerName"));
                                                details.setSubOrganizationId(scheduleObject.optLong("organizationId"));
                                                details.setSchedulerMeshId(scheduleObject.optInt("schedulerMeshId"));
                                                details.setStartTime(scheduleObject.optLong("startTime"));
                                                details.setEndTime(scheduleObject.optLong("endTime"));
                                                details.setIconId(scheduleObject.optInt("iconId"));
                                                details.setDays(scheduleObject.optInt("days"));
                                                details.setOperationType(scheduleObject.optInt("operationId"));
                                                details.setTimeStamp(scheduleObject.optString("timestamp"));
                                                details.setRecurrence(scheduleObject.optInt("recurrence"));
                                                details.setCategory(scheduleObject.optInt("category"));
                                                details.setRgb(scheduleObject.optInt("rgb"));
                                                details.setIntensity(scheduleObject.optInt("intensity"));
                                                // The warm-cool value comes from the key cool in
                                                // this reply, while schedulerStatus fills the enable
                                                // flag and isPending the pending status.
                                                details.setWarmCool(scheduleObject.optInt("cool"));
                                                details.setSpeed(scheduleObject.optInt("speed"));
                                                details.setDirection(scheduleObject.optInt("direction"));
                                                details.setEnable(scheduleObject.optInt("schedulerStatus"));
                                                details.setPendingStatus(scheduleObject.optInt("isPending"));

                                                wiseCloudSchedulesArrayList.add(details);
                                            }

                                            // The parsed details are attached before the response
                                            // is delivered.
                                            wiSeCloudGetScheduleResponse.setScheduleDetailses(wiseCloudSchedulesArrayList);

                                            // The callback is final and was checked at entry, so
                                            // it is called without a guard.
                                            wiseCloudResponseCallback.onSuccess(getArchivedSchedulesRequestV2, wiSeCloudGetScheduleResponse);

                                        } else {
                                            // A missing Data gives 101 "Server response empty".
                                            wiseCloudResponseCallback.onFailure(getArchivedSchedulesRequestV2, new WiSeCloudError(101,
                                                    "Server response empty"));
                                        }
                                    } else {

                                        wiseCloudResponseCallback.onFailure(getArchivedSchedulesRequestV2, new WiSeCloudError(105, "Invalid Response"));
                                    }
                                } else {
                                    wiseCloudResponseCallback.onFailure(getArchivedSchedulesRequestV2, new WiSeCloudError(105, "Invalid Response"));
                                }
                            } else {
                                wiseCloudResponseCallback.onFailure(getArchivedSchedulesRequestV2, new WiSeCloudError(105, "Invalid Response"));
                            }
                        } else {
                            wiseCloudResponseCallback.onFailure(getArchivedSchedulesRequestV2, new WiSeCloudError(105, "Invalid Response"));
                        }
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {

                    }

                    @Override
                    public void onFailure(int errorCode, final String errorMessage) {
                        // The transport's code and message reach the caller unchanged.
                        if (wiseCloudResponseCallback != null) {
                            wiseCloudResponseCallback.onFailure(getArchivedSchedulesRequestV2, new WiSeCloudError(errorCode, errorMessage));
                        }
                    }
                };

                // Besides the identity headers, start and limit are sent as headers too, and again
                // in the URL.
                HashMap<String, String> getWiSeFetchScheduleListMap = new HashMap<>();
                getWiSeFetchScheduleListMap.put("token", getArchivedSchedulesRequestV2.getToken());
                // Concatenating with "" turns the numbers into text, as String.valueOf does
                // elsewhere.
                getWiSeFetchScheduleListMap.put("phoneId", "" + getArchivedSchedulesRequestV2.getPhoneId());
                getWiSeFetchScheduleListMap.put("start", "" + getArchivedSchedulesRequestV2.getStart());
                getWiSeFetchScheduleListMap.put("limit", "" + getArchivedSchedulesRequestV2.getLimit());
                getWiSeFetchScheduleListMap.put("organizationId", "" + getArchivedSchedulesRequestV2.getRootOrganizationId());

                WiSeCloudNetworkRequest wiSeCloudNetworkRequest = new WiSeCloudNetworkRequest();
                wiSeCloudNetworkRequest.setHeaderMap(getWiSeFetchScheduleListMap);

                // The settings below go onto the helper's returned object.
                wiSeCloudNetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(wiSeCloudNetworkRequest, getArchivedSchedulesRequestV2);

                // mBaseUrl is added here and the URL is set directly; no custom path is consulted.
                // Example: start 0, limit 20, sub-organization 5 and category 2 give
                // wise-scheduler-archive/1?start=0&limit=20&orgId=5&category=2.
                String urlString = mBaseUrl + "wise-scheduler-archive/1" + "?start="
                        + getArchivedSchedulesRequestV2.getStart() + "&limit="
                        + getArchivedSchedulesRequestV2.getLimit() + "&orgId="
                        + getArchivedSchedulesRequestV2.getSubOrganizationId() + "&category=" + getArchivedSchedulesRequestV2.getCategory();

                // Links the reply to the parsing handler above.
                wiSeCloudNetworkRequest.setCloudAPICallback(cloudAPICallback);
                wiSeCloudNetworkRequest.setUrl(urlString);

                // Timeouts under 10000 leave the request's values as they are.
                if (getArchivedSchedulesRequestV2.getConnectionTimeout() >= 10000) {
                    wiSeCloudNetworkRequest.setConnectionTimeout(getArchivedSchedulesRequestV2.getConnectionTimeout());
                }

                if (getArchivedSchedulesRequestV2.getReadTimeout() >= 10000) {
                    wiSeCloudNetworkRequest.setReadTimeout(getArchivedSchedulesRequestV2.getReadTimeout());
                }

                // The default marker means GET.
                if (getArchivedSchedulesRequestV2.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                    wiSeCloudNetworkRequest.setRequestType(getArchivedSchedulesRequestV2.getHttpRequestType());
                } else {
                    wiSeCloudNetworkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
                }

                // Wrapped for the queue with zero failures and the request's priority.
                WiseConnectHttpMethod wiSeGetWCMultipleScheduleCall = new WiseConnectHttpMethod(wiSeCloudNetworkRequest);

                mWiSeQueueManagement = WiSeQueueManagement.getInstance();
                WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
                wiSeNetworkQueue.setFailedCount(0);
                wiSeNetworkQueue.setApiData(wiSeGetWCMultipleScheduleCall);
                wiSeNetworkQueue.setPriority(getArchivedSchedulesRequestV2.getPriority());

                // The check-in result becomes the status, and the position follows.
                wiSeCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue));
                wiSeCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
            } else {
                // A non-zero validation code is returned as the status itself.
                wiSeCloudStatus.setStatus(verificationCode);
            }
        }

        return wiSeCloudStatus;
    }


    /**
     * Queries archived schedules per device. It follows the V2 flow: two connectivity readings
     * with only INTERNET_CONNECTED allowed, the request's validation code returned when non-zero,
     * start and limit sent as headers too, and a fixed URL that ignores any custom path.
     */
    @Override
    public WiSeCloudStatus getArchivedDeviceSchedules(final WiSeCloudGetArchivedDeviceSchedulesRequest getArchivedDeviceSchedulesRequest, final WiSeCloudResponseCallback wiseCloudResponseCallback) throws IllegalArgumentException, NullPointerException {
        // The callback is tested before the request.
        if (wiseCloudResponseCallback == null) {
            throw new IllegalArgumentException("WiseCloudArchiveManager : WiSeCloudResponseCallback is Null");
        }

        if (getArchivedDeviceSchedulesRequest == null) {
            throw new NullPointerException("WiseCloudArchiveManager : WiseCloudGetScheduleRequest");
        }

        // ####################################################
        //           Internet is Available or Not
        // ####################################################
        int connectionAvailable = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();

        // Logs the first reading; the test below takes a second one.
        Logger.i("WiseCloudArchiveManager", "INTERNET CONNECTION || GET SCHEDULE " + connectionAvailable);

        WiSeCloudStatus wiSeCloudStatus = new WiSeCloudStatus();

        // Any state other than INTERNET_CONNECTED yields 406.
        if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {
            wiSeCloudStatus.setStatus(406);
        } else {

            // A non-zero code is returned to the caller as the status.
            int verificationCode = getArchivedDeviceSchedulesRequest.validateRequest();

            if (verificationCode == 0) {

                CloudAPICallback cloudAPICallback = new CloudAPICallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                        if (jsonObject != null) {
                            JSONObject responseObject = jsonObject.optJSONObject("Response");
                            if (responseObject != null) {

                                JSONObject statusObject = responseObject.optJSONObject("Status");
                                if (statusObject != null) {
                                    // Built from Response rather than the whole body.
                                    WiSeCloudGetArchivedDeviceSchedulesResponse cloudGetArchivedDeviceSchedulesResponse = new WiSeCloudGetArchivedDeviceSchedulesResponse(responseObject);

                                    JSONObject jsonObjectStatus = responseObject.optJSONObject("Status");
                                    // Status code, message and time are set; apiId is not.
                                    cloudGetArchivedDeviceSchedulesResponse.setStatusCode(jsonObjectStatus.optInt("statusCode"));
                                    cloudGetArchivedDeviceSchedulesResponse.setStatusMessage(jsonObjectStatus.optString("statusMessage"));
                                    cloudGetArchivedDeviceSchedulesResponse.setResponseTime(System.currentTimeMillis());

                                    // Only 20001 leads to parsing Data; other codes fail with 105.
                                    if (jsonObjectStatus.optInt("statusCode") == 20001) {

                                        if (responseObject.optJSONObject("Data") != null) {
                                            JSONObject dataObject = responseObject.optJSONObject("Data");
                                            // schedulerArchiveCount defaults to 0 and only has to
                                            // be above 0 for the loop to run.
                                            int count = dataObject.optInt("schedulerArchiveCount", 0);
                                            JSONArray jsonArray = dataObject.optJSONArray("schedulerArchiveDetails");
                                            cloudGetArchivedDeviceSchedulesResponse.setCount(count);
                                            ArrayList<WiseCloudScheduleDetails> wiseCloudSchedulesArrayList = new ArrayList<>();

                                            // Example: a count of 2 with three entries gives three
                                            // schedule details, because the array length bounds
                                            // the loop.
                                            for (int i = 0; count > 0 && jsonArray != null && i < jsonArray.length(); i++) {

                                                JSONObject scheduleObject = jsonArray.optJSONObject(i);

                                                WiseCloudScheduleDetails details = new WiseCloudScheduleDetails();
                                                // Name, mesh id, icon, days, times, operation and
                                                // recurrence are mapped; rgb, intensity and
                                                // warm-cool are not read in this reply.
                                                details.setSchedulerId(scheduleObject.optInt("schedulerId"));
                                                details.setScheduleName(scheduleObject.optString("schedulerName"));
                                                details.setSubOrganizationId(scheduleObject.optLong("organizationId"));
                                                details.setSchedulerMeshId(scheduleObject.optInt("schedulerMeshId"));
                                                details.setStartTime(scheduleObject.optLong("startTime"));
                                                details.setEndTime(scheduleObject.optLong("endTime"));
                                                details.setIconId(scheduleObject.optInt("iconId"));
                                                details.setDays(scheduleObject.optInt("days"));
                                                details.setOperationType(scheduleObject.optInt("operationId"));
                                                details.setTimeStamp(scheduleObject.optString("timestamp"));
                                                details.setRecurrence(scheduleObject.optInt("recurrence"));
                                                // Each schedule keeps its device id as a long, which
                                                // links it to its device.
                                                details.setDeviceId(scheduleObject.optLong("deviceId"));
                                                wiseCloudSchedulesArrayList.add(details);
                                            }
                                            // The list is attached, then delivered together with
                                            // the declared count.
                                            cloudGetArchivedDeviceSchedulesResponse.setDeviceSchedules(wiseCloudSchedulesArrayList);
                                            if (wiseCloudResponseCallback != null) {
                                                wiseCloudResponseCallback.onSuccess(getArchivedDeviceSchedulesRequest, cloudGetArchivedDeviceSchedulesResponse);
                                            }
                                        } else {
                                            if (wiseCloudResponseCallback != null) {
                                                // A missing Data gives 101 "Server response empty".
                                                wiseCloudResponseCallback.onFailure(getArchivedDeviceSchedulesRequest, new WiSeCloudError(101,
                                                        "Server response empty"));
                                            }
                                        }
                                    } else {
                                        if (wiseCloudResponseCallback != null) {
                                            wiseCloudResponseCallback.onFailure(getArchivedDeviceSchedulesRequest, new WiSeCloudError(105, "Invalid Response"));
                                        }
                                    }
                                } else {
                                    if (wiseCloudResponseCallback != null) {
                                        wiseCloudResponseCallback.onFailure(getArchivedDeviceSchedulesRequest, new WiSeCloudError(105, "Invalid Response"));
                                    }
                                }
                            } else {
                                if (wiseCloudResponseCallback != null) {
                                    wiseCloudResponseCallback.onFailure(getArchivedDeviceSchedulesRequest, new WiSeCloudError(105, "Invalid Response"));
                                }
                            }
                        } else {
                            if (wiseCloudResponseCallback != null) {
                                wiseCloudResponseCallback.onFailure(getArchivedDeviceSchedulesRequest, new WiSeCloudError(105, "Invalid Response"));
                            }
                        }
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {

                    }

                    @Override
                    public void onFailure(int errorCode, final String errorMessage) {
                        // Passes the network layer's code and message through.
                        if (wiseCloudResponseCallback != null) {
                            wiseCloudResponseCallback.onFailure(getArchivedDeviceSchedulesRequest, new WiSeCloudError(errorCode, errorMessage));
                        }
                    }
                };

                // Start and limit are sent as headers as well as in the URL.
                HashMap<String, String> getWiSeFetchSchedulesState = new HashMap<>();
                getWiSeFetchSchedulesState.put("token", getArchivedDeviceSchedulesRequest.getToken());
                getWiSeFetchSchedulesState.put("phoneId", "" + getArchivedDeviceSchedulesRequest.getPhoneId());
                getWiSeFetchSchedulesState.put("start", "" + getArchivedDeviceSchedulesRequest.getStart());
                getWiSeFetchSchedulesState.put("limit", "" + getArchivedDeviceSchedulesRequest.getLimit());
                getWiSeFetchSchedulesState.put("organizationId", "" + getArchivedDeviceSchedulesRequest.getRootOrganizationId());

                WiSeCloudNetworkRequest wiSeCloudNetworkRequest = new WiSeCloudNetworkRequest();
                wiSeCloudNetworkRequest.setHeaderMap(getWiSeFetchSchedulesState);

                // The settings below apply to the helper's returned object.
                wiSeCloudNetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(wiSeCloudNetworkRequest, getArchivedDeviceSchedulesRequest);

                // Fixed URL with no custom path. Example: start 0, limit 50 and sub-organization 9
                // give device-scheduler-archive/1?start=0&limit=50&orgId=9 after mBaseUrl.
                String urlString = mBaseUrl + "device-scheduler-archive/1" + "?start="
                        + getArchivedDeviceSchedulesRequest.getStart() + "&limit="
                        + getArchivedDeviceSchedulesRequest.getLimit() + "&orgId="
                        + getArchivedDeviceSchedulesRequest.getSubOrganizationId();

                // Binds the parsing handler to this request.
                wiSeCloudNetworkRequest.setCloudAPICallback(cloudAPICallback);
                wiSeCloudNetworkRequest.setUrl(urlString);

                // Timeouts apply only at 10000 or more.
                if (getArchivedDeviceSchedulesRequest.getConnectionTimeout() >= 10000) {
                    wiSeCloudNetworkRequest.setConnectionTimeout(getArchivedDeviceSchedulesRequest.getConnectionTimeout());
                }

                if (getArchivedDeviceSchedulesRequest.getReadTimeout() >= 10000) {
                    wiSeCloudNetworkRequest.setReadTimeout(getArchivedDeviceSchedulesRequest.getReadTimeout());
                }

                // GET is the fallback for the default marker.
                if (getArchivedDeviceSchedulesRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                    wiSeCloudNetworkRequest.setRequestType(getArchivedDeviceSchedulesRequest.getHttpRequestType());
                } else {
                    wiSeCloudNetworkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
                }

                // Wrapped and queued with zero failures and the request's priority.
                WiseConnectHttpMethod wiSeGetWCMultipleScheduleCall = new WiseConnectHttpMethod(wiSeCloudNetworkRequest);

                mWiSeQueueManagement = WiSeQueueManagement.getInstance();
                WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
                wiSeNetworkQueue.setFailedCount(0);
                wiSeNetworkQueue.setApiData(wiSeGetWCMultipleScheduleCall);
                wiSeNetworkQueue.setPriority(getArchivedDeviceSchedulesRequest.getPriority());

                // Check-in status and queue position are returned at once.
                wiSeCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue));
                wiSeCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
            } else {
                // The non-zero validation code becomes the status.
                wiSeCloudStatus.setStatus(verificationCode);
            }
        }

        return wiSeCloudStatus;
    }


    /**
     * Queries archived scene-to-schedule associations filtered by scheduler id. It runs no request
     * validation, checks only for INTERNET_DISCONNECTED, and honours a custom path.
     */
    @Override
    public WiSeCloudStatus getArchivedSceneScheduleAssociation(final WiSeCloudGetArchivedSceneScheduleAssociationRequest request, final WiSeCloudResponseCallback responseCallback) throws IllegalArgumentException, NullPointerException {
        // The callback is tested before the request.
        if (responseCallback == null) {
            throw new IllegalArgumentException("WiseCloudArchiveManager : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException("WiseCloudArchiveManager : WiSeCloudGetArchivedSceneScheduleAssociationRequest is null");
        }
        // Starts at 0 and is overwritten at once by the network manager's reading.
        int internetStatus = 0;
        internetStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i("WiseCloudArchiveManager", "INTERNET CONNECTION || GET ARCHIVED SCENE SCHEDULES ASSOCIATIONS" + internetStatus);

        WiSeCloudStatus wiSeCloudStatus = new WiSeCloudStatus();
        // Only the disconnected value stops the call; there is no validation branch.
        if (internetStatus == WCConstants.INTERNET_DISCONNECTED) {
            wiSeCloudStatus.setStatus(406);

        } else {
            CloudAPICallback cloudAPICallback = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject jsonObjectResponse) {
                    if (jsonObjectResponse != null) {
                        JSONObject jsonObject = jsonObjectResponse.optJSONObject("Response");
                        if (jsonObject != null) {
                            if (jsonObject.optJSONObject("Status") != null) {
                                // Built from Response, like the other schedule handlers.
                                WiSeCloudGetArchiveSceneScheduleAssociationResponse cloudResponse = new WiSeCloudGetArchiveSceneScheduleAssociationResponse(jsonObject);
                                JSONObject jsonStatus = jsonObject.optJSONObject("Status");
                                // No apiId is set for this reply.
                                cloudResponse.setStatusCode(jsonStatus.optInt("statusCode"));
                                cloudResponse.setStatusMessage(jsonStatus.optString("statusMessage"));
                                cloudResponse.setResponseTime(System.currentTimeMillis());

                                //on success, build the archived list and return it to the caller
                                if (jsonStatus.optInt("statusCode") == 20001) {
                                    if (jsonObject.optJSONObject("Data") != null) {

                                        JSONObject jsonData = jsonObject.optJSONObject("Data");
                                        // COUNT defaults to 0 and only has to be above 0; the
                                        // array length bounds the reads. Example: a count of 2
                                        // with three entries gives three associations.
                                        int COUNT = jsonData.optInt("schedulerArchiveCount", 0);
                                        cloudResponse.setCount(COUNT);
                                        // A missing array gives a successful reply with an empty
                                        // list.
                                        JSONArray jsonArray = jsonData.optJSONArray("schedulerArchiveDetails");

                                        ArrayList<WiSeCloudSceneScheduleAssociationDetails> scheduleList = new ArrayList<>();
                                        for (int i = 0; COUNT > 0 && jsonArray != null && i < jsonArray.length(); i++) {
                                            WiSeCloudSceneScheduleAssociationDetails scheduleAssociationDetails = new WiSeCloudSceneScheduleAssociationDetails();
                                            JSONObject jsonObj = jsonArray.optJSONObject(i);
                                            // schedulerId, sceneId and organizationId are longs;
                                            // deviceId, isPending and category are ints.
                                            scheduleAssociationDetails.setSchedulerId(jsonObj.optLong("schedulerId"));
                                            scheduleAssociationDetails.setSceneId(jsonObj.optLong("sceneId"));
                                            scheduleAssociationDetails.setDeviceId(jsonObj.optInt("deviceId"));
                                            scheduleAssociationDetails.setIsPending(jsonObj.optInt("isPending"));
                                            scheduleAssociationDetails.setOrganizationId(jsonObj.optLong("organizationId"));
                                            scheduleAssociationDetails.setCategory(jsonObj.optInt("category"));
                                            scheduleAssociationDetails.setTimeStamp(jsonObj.optString("timestamp"));
                                            scheduleList.add(scheduleAssociationDetails);
                                        }
                                        // The list is set before delivery; the declared count was
                                        // set above.
                                        cloudResponse.setArchivedList(scheduleList);

                                        if (responseCallback != null) {
                                            responseCallback.onSuccess(request, cloudResponse);
                                        }
                                    } else if (responseCallback != null) {
                                        // A missing Data gives 101 "Server response empty".
                                        responseCallback.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                                    }

                                } else if (responseCallback != null) {
                                    responseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                }
                            } else {
                                if (responseCallback != null) {
                                    responseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                }
                            }

                        } else {
                            if (responseCallback != null) {
                                responseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                            }
                        }
                    } else {
                        if (responseCallback != null) {
                            responseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                        }

                    }
                }

                @Override
                public void onSuccess(JSONArray response) {

                }

                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    // The transport's code and message reach the caller unchanged.
                    if (responseCallback != null) {
                        responseCallback.onFailure(request, new WiSeCloudError(statusCode, errorMsg));
                    }
                }
            };

            // Token, phone id and root organization id go into the headers.
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("token", request.getToken());
            hashMap.put("phoneId", String.valueOf(request.getPhoneId()));
            hashMap.put("organizationId", String.valueOf(request.getRootOrganizationId()));

            WiSeCloudNetworkRequest wiSeCloudNetworkRequest = new WiSeCloudNetworkRequest();
            wiSeCloudNetworkRequest.setHeaderMap(hashMap);

            // Later settings apply to the object the helper returns.
            wiSeCloudNetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(wiSeCloudNetworkRequest, request);

            // Example: start 0, limit 10, sub-organization 2 and scheduler 8 give
            // device-scheduler-association-archive/1?start=0&limit=10&orgId=2&schedulerId=8.
            String appendingUrl = "device-scheduler-association-archive/1?start=" + request.getStart() + "&limit=" + request.getLimit() + "&orgId=" + request.getSubOrganizationId() + "&schedulerId=" + request.getSchedulerId();
            // A non-empty custom path replaces the query, scheduler filter included.
            if (!TextUtils.isEmpty(request.getUrlPath())) {
                appendingUrl = request.getUrlPath();
            }

            wiSeCloudNetworkRequest.setCloudAPICallback(cloudAPICallback);
            wiSeCloudNetworkRequest.setUrl(mBaseUrl + appendingUrl);
            // Timeouts apply from 10000 upward.
            if (request.getConnectionTimeout() >= 10000) {
                wiSeCloudNetworkRequest.setConnectionTimeout(request.getConnectionTimeout());
            }
            if (request.getReadTimeout() >= 10000) {
                wiSeCloudNetworkRequest.setReadTimeout(request.getReadTimeout());
            }
            // GET is used while no type is chosen.
            if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                wiSeCloudNetworkRequest.setRequestType(request.getHttpRequestType());
            } else {
                wiSeCloudNetworkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
            }
            // Wrapped for a queue entry with zero failures and the request's priority.
            WiseConnectHttpMethod wiseConnectHttpMethod = new WiseConnectHttpMethod(wiSeCloudNetworkRequest);

            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
            wiSeNetworkQueue.setFailedCount(0);
            wiSeNetworkQueue.setApiData(wiseConnectHttpMethod);
            wiSeNetworkQueue.setPriority(request.getPriority());
            // The queue's check-in result and position form the returned status.
            wiSeCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue));
            wiSeCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
        }
        return wiSeCloudStatus;
    }



    /**
     * Queries archived scene schedules. Like V2 it needs INTERNET_CONNECTED, sends start and limit
     * both as headers and in a fixed URL, and returns the request's validation code on failure; on
     * that path validateRequest is called twice.
     */
    @Override
    public WiSeCloudStatus getArchivedSceneSchedules(final WiSeCloudGetArchivedSceneSchedulesRequest request, final WiSeCloudResponseCallback responseCallback) throws IllegalArgumentException, NullPointerException {

        // The callback is tested before the request.
        if (responseCallback == null) {
            throw new IllegalArgumentException("WiseCloudArchiveManager : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException("WiseCloudArchiveManager : WiseCloudGetScheduleRequest");
        }
        // Starts at 0 and is overwritten by the next reading.
        int internetStatus = 0;

        internetStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i("WiseCloudArchiveManager", "INTERNET CONNECTION || GET SCHEDULE " + internetStatus);
        WiSeCloudStatus wiSeCloudStatus = new WiSeCloudStatus();
        // A second reading decides the branch; anything but INTERNET_CONNECTED gives 406.
        if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {
            wiSeCloudStatus.setStatus(406);
        } else {
            // validateRequest runs once for the test and again for the returned status, so both
            // calls happen when the request is invalid.
            if (request.validateRequest() != 0) {
                wiSeCloudStatus.setStatus(request.validateRequest());

            } else {
                CloudAPICallback cloudAPICallback = new CloudAPICallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            JSONObject jsonObj = jsonObject.optJSONObject("Response");
                            if (jsonObj != null) {
                                if (jsonObj.optJSONObject("Status") != null) {
                                    // Built from Response rather than the whole body.
                                    WiSeCloudGetArchivedSceneSchedulesResponse cloudResponse = new WiSeCloudGetArchivedSceneSchedulesResponse(jsonObj);
                                    JSONObject jsonStatus = jsonObj.optJSONObject("Status");
                                    // Status code, message and time are set; apiId is not.
                                    cloudResponse.setStatusCode(jsonStatus.optInt("statusCode"));
                                    cloudResponse.setStatusMessage(jsonStatus.optString("statusMessage"));
                                    cloudResponse.setResponseTime(System.currentTimeMillis());

                                    if (jsonStatus.optInt("statusCode") == 20001) {
                                        if (jsonObj.optJSONObject("Data") != null) {
                                            JSONObject jsonArrayObject = jsonObj.optJSONObject("Data");
                                            // COUNT defaults to 0 and only gates the loop.
                                            int COUNT = jsonArrayObject.optInt("schedulerArchiveCount", 0);
                                            JSONArray scheduleArray = jsonArrayObject.optJSONArray("schedulerArchiveDetails");
                                            cloudResponse.setCount(COUNT);
                                            ArrayList<WiseCloudScheduleDetails> scheduleListArray = new ArrayList<>();
                                            // Example: a count of 1 with two entries gives two
                                            // schedules, because the array length bounds the loop.
                                            for (int i = 0; COUNT > 0 && scheduleArray != null && i < scheduleArray.length(); i++) {
                                                JSONObject scheduleObject = scheduleArray.optJSONObject(i);
                                                WiseCloudScheduleDetails scheduleDetails = new WiseCloudScheduleDetails();
                                                scheduleDetails.setSchedulerId(scheduleObject.optInt("schedulerId"));
                                                scheduleDetails.setSchedulerMeshId(scheduleObject.optInt("schedulerMeshId"));
                                                // sceneId links each schedule to its scene; message
                                                // and schedulerStatus are mapped alongside the time
                                                // and colour fields.
                                                scheduleDetails.setSceneId(scheduleObject.optLong("sceneId"));
                                                scheduleDetails.setIconId(scheduleObject.optInt("iconId"));
                                                scheduleDetails.setScheduleName(scheduleObject.optString("schedulerName"));
                                                scheduleDetails.setStartTime(scheduleObject.optLong("startTime"));
                                                scheduleDetails.setEndTime(scheduleObject.optLong("endTime"));
                                                scheduleDetails.setDays(scheduleObject.optInt("days"));
                                                scheduleDetails.setRgb(scheduleObject.optInt("rgb"));
                                                scheduleDetails.setIntensity(scheduleObject.optInt("intensity"));
                                                scheduleDetails.setWarmCool(scheduleObject.optInt("warmCool"));
                                                scheduleDetails.setOperationType(scheduleObject.optInt("operationId"));
                                                scheduleDetails.setRecurrence(scheduleObject.optInt("recurrence"));
                                                scheduleDetails.setSubOrganizationId(scheduleObject.optLong("organizationId"));
                                                scheduleDetails.setStatus(scheduleObject.optInt("schedulerStatus"));
                                                scheduleDetails.setMessage(scheduleObject.optString("message"));
                                                scheduleDetails.setTimeStamp(scheduleObject.optString("timestamp"));
                                                scheduleListArray.add(scheduleDetails);
                                            }
                                            // The list is attached before the response is
                                            // delivered.
                                            cloudResponse.setSceneSchedulerList(scheduleListArray);
                                            if (responseCallback != null) {
                                                responseCallback.onSuccess(request, cloudResponse);
                                            }

                                        } else if (responseCallback != null) {
                                            // A missing Data gives 101 "Server response empty".
                                            responseCallback.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                                        }

                                    } else if (responseCallback != null) {
                                        responseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                    }
                                } else {
                                    if (responseCallback != null) {
                                        responseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                    }
                                }

                            } else {
                                if (responseCallback != null) {
                                    responseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                }
                            }
                        } else {
                            if (responseCallback != null) {
                                responseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                            }

                        }
                    }

                    @Override
                    public void onSuccess(JSONArray response) {

                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {

                        // The transport's code and message are passed on unchanged.
                        if (responseCallback != null) {
                            responseCallback.onFailure(request, new WiSeCloudError(statusCode, errorMsg));
                        }

                    }
                };

                // Start and limit are sent as headers as well as in the URL.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("token", request.getToken());
                hashMap.put("phoneId", "" + request.getPhoneId());
                hashMap.put("start", "" + request.getStart());
                hashMap.put("limit", "" + request.getLimit());
                hashMap.put("organizationId", "" + request.getRootOrganizationId());
                WiSeCloudNetworkRequest wiSeCloudNetworkRequest = new WiSeCloudNetworkRequest();
                wiSeCloudNetworkRequest.setHeaderMap(hashMap);

                // The settings below apply to the returned object.
                wiSeCloudNetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(wiSeCloudNetworkRequest, request);

                // No custom path is consulted. Example: start 0, limit 20 and sub-organization 4
                // give scene-scheduler-archive/1?start=0&limit=20&orgId=4 after mBaseUrl.
                String URL = mBaseUrl + "scene-scheduler-archive/1?start=" + request.getStart()
                        + "&limit=" + request.getLimit() +
                        "&orgId=" + request.getSubOrganizationId();

                // Ties the reply to the parsing handler above.
                wiSeCloudNetworkRequest.setCloudAPICallback(cloudAPICallback);
                wiSeCloudNetworkRequest.setUrl(URL);
                // Timeouts below 10000 are skipped.
                if (request.getConnectionTimeout() >= 10000) {
                    wiSeCloudNetworkRequest.setConnectionTimeout(request.getConnectionTimeout());
                }
                if (request.getReadTimeout() >= 10000) {
                    wiSeCloudNetworkRequest.setReadTimeout(request.getReadTimeout());
                }
                // GET is used for the default marker.
                if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                    wiSeCloudNetworkRequest.setRequestType(request.getHttpRequestType());
                } else {
                    wiSeCloudNetworkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
                }
                // Wrapped and queued with zero failures and the request's priority.
                WiseConnectHttpMethod wiseConnectHttpMethod = new WiseConnectHttpMethod(wiSeCloudNetworkRequest);

                mWiSeQueueManagement = WiSeQueueManagement.getInstance();
                WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
                wiSeNetworkQueue.setFailedCount(0);
                wiSeNetworkQueue.setApiData(wiseConnectHttpMethod);
                wiSeNetworkQueue.setPriority(request.getPriority());
                // Check-in result and position go back to the caller at once.
                wiSeCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue));
                wiSeCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
            }
        }
        return wiSeCloudStatus;

    }


    /**
     * This interface method handles the Request for GetArchivedDeviceAssociations
     *
     * @param request          Request data
     * @param responseCallback Callback for response/failure of http request call
     * @return WiSeCloudStatus Status of the network request to happen
     * @throws IllegalArgumentException If WiSeCloudResponseCallback is null
     * @throws NullPointerException     If the request is null
     */
    @Override
    public WiSeCloudStatus getArchivedDeviceAssociations(final WiSeCloudArchiveRequest request, WiSeCloudResponseCallback responseCallback) {

        // The anonymous callbacks below read the local copy of this call's callback, so they
        // report to the callback passed with this request.
        mResponseCallback = responseCallback;
        final WiSeCloudResponseCallback mResponseCallback = responseCallback;

        // Queries archived device-to-group associations. A failed validateRequest gives 701, the
        // same code as the group query, and returns early; otherwise the flow matches the group
        // query, including passing the transport error code through.
        if (mResponseCallback == null) {
            throw new IllegalArgumentException(
                    "WiseCloudArchiveManager : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException(
                    "WiseCloudArchiveManager : WiseCloudGetAllArchivedGroupsRequest is null");
        }

        // Read only after both null checks pass.
        int networkStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i("WiseCloudArchiveManager", "INTERNET CONNECTION || GET ARCHIVED GROUPS " + networkStatus);

        WiSeCloudStatus cloudStatus = new WiSeCloudStatus();


        // Only INTERNET_DISCONNECTED gives 406.
        if (networkStatus == WCConstants.INTERNET_DISCONNECTED) {

            cloudStatus.setStatus(406);

        } else {

            // Returns 701 right away, before any handler or request is built.
            if (request.validateRequest() != 0) {
                cloudStatus.setStatus(701);
                return cloudStatus;
            }

            CloudAPICallback cloudAPICallback = new CloudAPICallback() {

                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {

                        // Built from the whole body before Response is checked.
                        WiSeCloudDeviceAssociationArchiveResponse cloudResponse = new WiSeCloudDeviceAssociationArchiveResponse(response);

                        JSONObject resp = response.optJSONObject("Response");
                        if (resp != null) {
                            JSONObject respStatus = resp.optJSONObject("Status");

                            if (respStatus != null) {

                                cloudResponse.setApiId(respStatus.optInt("apiId"));
                                cloudResponse.setResponseTime(System.currentTimeMillis());
                                cloudResponse.setStatusCode(respStatus.optInt("statusCode"));
                                cloudResponse.setStatusMessage(respStatus.optString("statusMessage"));

                                if (cloudResponse.getStatusCode() == 20001) {
                                    JSONObject body = resp.optJSONObject("Data");

                                    if (body != null) {

                                        ArrayList<WiSeCloudGroupAssociationModel> wiseArchivedAssociationList = new ArrayList<>();
                                        // deviceAssociationArchiveCount both caps the loop and is
                                        // reported as the archived count.
                                        int archiveCount = body.optInt("deviceAssociationArchiveCount");

                                        cloudResponse.setArchivedCount(archiveCount);

                                        JSONArray archivedGroupList = body.optJSONArray("deviceAssociationArchiveDetails");
                                        int i = 0;
                                        // Stops at the count, the end of the array or the first
                                        // non-object. Example: a count of 3 with [obj, obj] gives
                                        // two associations, and a count of 1 with [obj, obj] gives
                                        // one.
                                        while (archivedGroupList != null && i < archiveCount && archivedGroupList.optJSONObject(i) != null) {

                                            JSONObject archivedAssociation = archivedGroupList.optJSONObject(i);
                                            WiSeCloudGroupAssociationModel archivedData = new WiSeCloudGroupAssociationModel(archivedAssociation.optLong("groupId"));
                                            archivedData.setGroupCloudId(archivedAssociation.optLong("groupId"));
                                            // deviceId is read with optInt; groupId and
                                            // organizationId with optLong.
                                            archivedData.setDeviceCloudId(archivedAssociation.optInt("deviceId"));
                                            archivedData.setControlElement(archivedAssociation.optInt("controlElement"));
                                            archivedData.setDeviceUUID(archivedAssociation.optString("deviceUuid"));
                                            archivedData.setOrganizationId(archivedAssociation.optLong("organizationId"));
                                            archivedData.setTimeStamp(archivedAssociation.optString("timestamp"));

                                            wiseArchivedAssociationList.add(archivedData);

                                            i++;
                                        }

                                        // The list is set after the loop, together with the
                                        // declared count set earlier.
                                        cloudResponse.setArchivedAssociatios(wiseArchivedAssociationList);

                                        if (mResponseCallback != null) {
                                            // The callback was checked on entry, so this always
                                            // calls it.
                                            mResponseCallback.onSuccess(request, cloudResponse);
                                        }

                                    } else {
                                        Log.e("WiseCloudArchiveManager", "Data from cloud is null");
                                        if (mResponseCallback != null) {
                                            mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                        }
                                    }
                                } else {
                                    Log.e("WiseCloudArchiveManager", "Invalid status code from cloud");
                                    if (mResponseCallback != null) {
                                        mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                    }
                                }
                            } else {
                                Log.e("WiseCloudArchiveManager", "Cloud response status is null");
                                if (mResponseCallback != null) {
                                    mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                }
                            }
                        } else {
                            Log.e("WiseCloudArchiveManager", "Response is null");
                            if (mResponseCallback != null) {
                                mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                            }
                        }
                    } else {
                        Log.e("WiseCloudArchiveManager", "Cloud response is null");
                        if (mResponseCallback != null) {
                            mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                        }
                    }
                }

                @Override
                public void onSuccess(JSONArray response) {
                    //do nothing
                }

                @Override
                public void onFailure(int errorCode,
                                      String errorMessage) {

                    // Passes the transport's code and message through.
                    if (mResponseCallback != null) {
                        mResponseCallback.onFailure(request, new WiSeCloudError(errorCode, errorMessage));
                    }
                }
            };

            // Token, root organization id and phone id become the headers.
            HashMap<String, String> headerMap = new HashMap<>();

            headerMap.put("token", request.getToken());
            headerMap.put("organizationId", String.valueOf(request.getRootOrganizationId()));
            headerMap.put("phoneId", String.valueOf(request.getPhoneId()));

            WiSeCloudNetworkRequest networkRequest = new WiSeCloudNetworkRequest();
            networkRequest.setHeaderMap(headerMap);
            // Later settings apply to whatever object the helper returns.
            networkRequest = MessagePackUtils.isAcceptMessagePackRequest(networkRequest, request);

            // Example: start 0, limit 30 and sub-organization 8 give
            // device-association-archive/1?start=0&limit=30&orgId=8.
            String urlPath = "device-association-archive/1?start=" +
                    request.getStart() + "&limit=" + request.getLimit() + "&orgId=" + request.getSubOrganizationId();

            // A non-empty custom path replaces this query.
            if (!TextUtils.isEmpty(request.getUrlPath())) {
                urlPath = request.getUrlPath();
            }

            networkRequest.setCloudAPICallback(cloudAPICallback);
            networkRequest.setUrl(mBaseUrl + urlPath);

            // Timeouts apply only at 10000 or more.
            if (request.getConnectionTimeout() >= 10000) {
                networkRequest.setConnectionTimeout(request.getConnectionTimeout());
            }

            if (request.getReadTimeout() >= 10000) {
                networkRequest.setReadTimeout(request.getReadTimeout());
            }
            // GET is used when the type is the default marker.
            if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                networkRequest.setRequestType(request.getHttpRequestType());
            } else {
                networkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
            }

            // The configured request is wrapped as the queue entry's data.
            WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(networkRequest);

            // Getting unique class object
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();

            // Creating Queue Model
            WiSeNetworkQueue model = new WiSeNetworkQueue();
            model.setFailedCount(0);
            model.setApiData(httpMethod);
            model.setPriority(request.getPriority());

            // Check for sync in queue management
            cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(model));
            // The position is read right after check-in and returned with the status.
            cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(model));

        }
        return cloudStatus;

    }


    /**
     * This interface method handles the Request for GetArchivedMaps
     *
     * @param request          Request data
     * @param responseCallback Callback for response/failure of http request call
     * @return WiSeCloudStatus Status of the network request to happen
     * @throws IllegalArgumentException If WiSeCloudResponseCallback is null
     * @throws NullPointerException     If WiSeCloudMapArchiveRequest is null
     */
    @Override
    public WiSeCloudStatus getArchivedMaps(final WiSeCloudMapArchiveRequest request, final WiSeCloudResponseCallback responseCallback) throws IllegalArgumentException, NullPointerException {

        // Queries archived maps. It does not store the callback in the shared field, needs
        // INTERNET_CONNECTED, returns the request's validation code on failure, sends start and
        // limit as headers too, and always uses its fixed URL. The callback parameter is final and
        // checked here, so the handlers call it without guards.
        if (responseCallback == null) {
            throw new IllegalArgumentException(
                    "WiseCloudArchiveManager : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException(
                    "WiseCloudArchiveManager : WiSeCloudMapArchiveRequest");
        }

        // Logged under the schedule label; the branch below takes a second reading.
        int networkStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i("WiseCloudArchiveManager", "INTERNET CONNECTION || GET SCHEDULE " + networkStatus);

        WiSeCloudStatus cloudStatus = new WiSeCloudStatus();

        // Anything other than INTERNET_CONNECTED gives 406.
        if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {

            cloudStatus.setStatus(406);

        } else if (request.validateRequest() != 0) {
            // validateRequest is called a second time to produce the returned status.
            cloudStatus.setStatus(request.validateRequest());
        } else {

            CloudAPICallback apiCallback = new CloudAPICallback() {

                @Override
                public void onSuccess(JSONObject response) {

                    if (response != null) {

                        JSONObject object = response.optJSONObject("Response");

                        if (object != null) {

                            // Fetched here for the null test and again below as statusObject; both
                            // refer to the same Status value.
                            JSONObject jStat = object.optJSONObject("Status");

                            if (jStat != null) {

                                // Built from Response rather than the whole body.
                                WiSeCloudMapArchiveResponse wiSeCloudMapArchiveResponse = new WiSeCloudMapArchiveResponse(object);

                                JSONObject statusObject = object.optJSONObject("Status");

                                // No apiId is set; only status code, message and time.
                                wiSeCloudMapArchiveResponse.setStatusCode(statusObject.optInt("statusCode"));
                                wiSeCloudMapArchiveResponse.setStatusMessage(statusObject.optString("statusMessage"));
                                wiSeCloudMapArchiveResponse.setResponseTime(System.currentTimeMillis());

                                // Only 20001 leads to the map parsing; other codes fail with 105.
                                if (statusObject.optInt("statusCode") == 20001) {

                                    // A missing Data gives 101 "Server response empty".
                                    if (object.optJSONObject("Data") != null) {

                                        JSONObject dataObject = object.optJSONObject("Data");
                                        // mapArchiveCount defaults to 0 and only gates the loop.
                                        int count = dataObject.optInt("mapArchiveCount", 0);
                                        JSONArray mapDetailArray = dataObject.optJSONArray("mapArchiveDetails");

                                        wiSeCloudMapArchiveResponse.setMapCount(count);

                                        ArrayList<WiSeCloudMap> cloudMapArrayList = new ArrayList<>();


                                        // Example: a count of 2 with three entries gives three
                                        // maps, because the array length bounds the loop.
                                        for (int i = 0; count > 0 && mapDetailArray != null && i < mapDetailArray.length(); i++) {
                                            JSONObject mapObject = mapDetailArray.optJSONObject(i);

                                            WiSeCloudMap map = new WiSeCloudMap();


                                            // mapId is the cloud id; version is kept as text and
                                            // layerId as an int.
                                            map.setMapCloudId(mapObject.optLong("mapId"));
                                            map.setFileName(mapObject.optString("fileName"));
                                            map.setFilePath(mapObject.optString("filePath"));
                                            map.setMapVersion(mapObject.optString("version"));
                                            map.setSubOrganizationId(mapObject.optLong("organizationId"));
                                            map.setLayerId(mapObject.optInt("layerId"));
                                            map.setTimeStamp(mapObject.optString("timestamp"));

                                            cloudMapArrayList.add(map);
                                        }

                                        // The list is attached before delivery, with the count set
                                        // above.
                                        wiSeCloudMapArchiveResponse.setMapArrayList(cloudMapArrayList);

                                        // Called without a guard; the callback is final and was
                                        // checked on entry.
                                        responseCallback.onSuccess(request, wiSeCloudMapArchiveResponse);

                                    } else {
                                        // 101 marks the missing Data case; the other malformed
                                        // cases use 105.
                                        responseCallback.onFailure(request,
                                                new WiSeCloudError(101,
                                                        "Server response empty"));
                                    }

                                } else {
                                    responseCallback.onFailure(request,
                                            new WiSeCloudError(105,
                                                    "Invalid Response"));
                                }

                            } else {
                                responseCallback.onFailure(request,
                                        new WiSeCloudError(105,
                                                "Invalid Response"));
                            }

                        } else {
                            responseCallback.onFailure(request,
                                    new WiSeCloudError(105,
                                            "Invalid Response"));
                        }

                    } else {

                        responseCallback.onFailure(request,
                                new WiSeCloudError(105,
                                        "Invalid Response"));
                    }


                }

                @Override
                public void onSuccess(JSONArray response) {

                }

                @Override
                public void onFailure(int errorCode,
                                      String errorMessage) {

                    // The network layer's code and message reach the caller unchanged.
                    responseCallback.onFailure(request, new WiSeCloudError(
                            errorCode, errorMessage));
                }
            };

            // Start and limit are sent as headers besides the identity values.
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("token", request.getToken());
            hashMap.put("phoneId", "" + request.getPhoneId());
            hashMap.put("start", "" + request.getStart());
            hashMap.put("limit", "" + request.getLimit());
            hashMap.put("organizationId", "" + request.getRootOrganizationId());


            WiSeCloudNetworkRequest networkRequest = new WiSeCloudNetworkRequest();
            networkRequest.setHeaderMap(hashMap);
            // The settings below apply to the object the helper returns.
            networkRequest = MessagePackUtils.isAcceptMessagePackRequest(networkRequest, request);

            // No custom path is consulted. Example: start 0, limit 10 and sub-organization 3 give
            // map-archive/1?start=0&limit=10&orgId=3 after mBaseUrl.
            String urlPath = mBaseUrl + "map-archive/1?start=" +
                    request.getStart() + "&limit=" + request.getLimit() + "&orgId=" + request.getSubOrganizationId();

            // Ties the reply to the parsing handler above.
            networkRequest.setCloudAPICallback(apiCallback);
            networkRequest.setUrl(urlPath);

            // Timeouts under 10000 are skipped.
            if (request.getConnectionTimeout() >= 10000) {
                networkRequest.setConnectionTimeout(request.getConnectionTimeout());
            }

            if (request.getReadTimeout() >= 10000) {
                networkRequest.setReadTimeout(request.getReadTimeout());
            }

            // GET is used while no type is chosen.
            if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                networkRequest.setRequestType(request.getHttpRequestType());
            } else {
                networkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
            }

            // Wrapped and queued with zero failures and the request's priority.
            WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(networkRequest);

            // Getting unique class object
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();

            // Creating Queue Model
            WiSeNetworkQueue model = new WiSeNetworkQueue();
            model.setFailedCount(0);
            model.setApiData(httpMethod);
            model.setPriority(request.getPriority());

            // Check for sync in queue management
            cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(model));
            // Check-in result and position form the returned status.
            cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(model));
        }

        return cloudStatus;


    }


    /**
     * This interface method handles the Request for GetArchivedGroupAssociations
     *
     * @param request          Request data
     * @param responseCallback Callback for response/failure of http request call
     * @return WiSeCloudStatus Status of the network request to happen
     * @throws IllegalArgumentException If WiSeCloudResponseCallback is null
     * @throws NullPointerException     If the request is null
     */
    @Override
    public WiSeCloudStatus getArchivedGroupAssociations(final WiseCloudGetGroupAssociationArchiveRequest request, WiSeCloudResponseCallback responseCallback) throws IllegalArgumentException, NullPointerException {

        // Queries archived group-to-subgroup associations for one super group. It stores the
        // callback in the shared field before checking it, reuses the archived-group check with
        // its code 701, and passes the transport error code through.
        mResponseCallback = responseCallback;
        final WiSeCloudResponseCallback mResponseCallback = responseCallback;

        // The callback is tested before the request.
        if (mResponseCallback == null) {
            throw new IllegalArgumentException(
                    "WiseCloudArchiveManager : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException(
                    "WiseCloudArchiveManager : WiseCloudGetAllArchivedGroupsRequest is null");
        }

        // Read only after both arguments pass.
        int networkStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i("WiseCloudArchiveManager", "INTERNET CONNECTION || GET ARCHIVED GROUPS " + networkStatus);

        WiSeCloudStatus cloudStatus = new WiSeCloudStatus();


        // Only INTERNET_DISCONNECTED gives 406.
        if (networkStatus == WCConstants.INTERNET_DISCONNECTED) {

            cloudStatus.setStatus(406);

        } else {

            // isValidArchivedGroupRequest is called on this association request; a non-zero result
            // returns 701 early.
            if (request.isValidArchivedGroupRequest() != 0) {
                cloudStatus.setStatus(701);
                return cloudStatus;
            }

            CloudAPICallback cloudAPICallback = new CloudAPICallback() {

                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {

                        // Built from the whole body before Response is checked.
                        WiseCloudGetGroupAssociationArchiveResponse cloudResponse = new WiseCloudGetGroupAssociationArchiveResponse(response);

                        JSONObject resp = response.optJSONObject("Response");
                        if (resp != null) {
                            JSONObject respStatus = resp.optJSONObject("Status");

                            if (respStatus != null) {

                                cloudResponse.setApiId(respStatus.optInt("apiId"));
                                cloudResponse.setResponseTime(System.currentTimeMillis());
                                cloudResponse.setStatusCode(respStatus.optInt("statusCode"));
                                cloudResponse.setStatusMessage(respStatus.optString("statusMessage"));

                                // Only 20001 reaches the association parsing.
                                if (cloudResponse.getStatusCode() == 20001) {

                                    JSONObject body = resp.optJSONObject("Data");

                                    if (body != null) {

                                        ArrayList<WiSeCloudGroupAssociation> wiseArchivedGroupAssociationList = new ArrayList<>();
                                        // associationCount caps the loop and is reported as the
                                        // group count.
                                        int archivedGroupCount = body.optInt("associationCount");

                                        cloudResponse.setGroupCount(archivedGroupCount);

                                        JSONArray archivedGroupList = body.optJSONArray("associationDetails");
                                        int i = 0;
                                        // Stops at the count, the end of the array or a
                                        // non-object. Example: a count of 2 with [obj, obj, obj]
                                        // gives two associations.
                                        while (archivedGroupList != null && i < archivedGroupCount && archivedGroupList.optJSONObject(i) != null) {

                                            JSONObject archivedGroup = archivedGroupList.optJSONObject(i);
                                            WiSeCloudGroupAssociation groupAssociation = new WiSeCloudGroupAssociation();

                                            // Each association links a super group to a sub group
                                            // and carries a timestamp and organization.
                                            groupAssociation.setSuperGroupId(archivedGroup.optLong("superGroupId"));
                                            groupAssociation.setSubGroupId(archivedGroup.optLong("subGroupId"));
                                            groupAssociation.setTimeStamp(archivedGroup.optString("timestamp"));
                                            groupAssociation.setSubOrganizationId(archivedGroup.optLong("organizationId"));

                                            wiseArchivedGroupAssociationList.add(groupAssociation);

                                            i++;
                                        }

                                        // The list is set after the loop, alongside the count set
                                        // earlier.
                                        cloudResponse.setGroupAssociations(wiseArchivedGroupAssociationList);

                                        // Called without a guard; the local was checked non-null
                                        // on entry.
                                        mResponseCallback.onSuccess(request, cloudResponse);

                                    } else {
                                        Log.e("WiseCloudArchiveManager", "Data from cloud is null");
                                        mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));

                                    }
                                } else {
                                    Log.e("WiseCloudArchiveManager", "Invalid status code from cloud");
                                    mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                }

                            } else {
                                Log.e("WiseCloudArchiveManager", "Cloud response status is null");
                                mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                            }
                        } else {
                            Log.e("WiseCloudArchiveManager", "Response is null");
                            mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                        }
                    } else {
                        Log.e("WiseCloudArchiveManager", "Cloud response is null");
                        mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                    }
                }

                @Override
                public void onSuccess(JSONArray response) {
                    //do nothing
                }

                @Override
                public void onFailure(int errorCode,
                                      String errorMessage) {
                    // The transport's code and message are passed on unchanged.
                    mResponseCallback.onFailure(request, new WiSeCloudError(errorCode, errorMessage));
                }
            };

            // Token, root organization id and phone id become the headers.
            HashMap<String, String> headerMap = new HashMap<>();

            headerMap.put("token", request.getToken());
            headerMap.put("organizationId", String.valueOf(request.getRootOrganizationId()));
            headerMap.put("phoneId", String.valueOf(request.getPhoneId()));

            WiSeCloudNetworkRequest networkRequest = new WiSeCloudNetworkRequest();
            networkRequest.setHeaderMap(headerMap);
            // Later settings go onto the object the helper returns.
            networkRequest = MessagePackUtils.isAcceptMessagePackRequest(networkRequest, request);

            // Example: start 0, limit 25, sub-organization 6 and super group 11 give
            // logical-group-association-archive/1?start=0&limit=25&orgId=6&superGroupId=11.
            String urlPath = "logical-group-association-archive/1?start=" +
                    request.getStart() + "&limit=" + request.getLimit() + "&orgId=" + request.getSubOrganizationId() +
                    "&superGroupId=" + request.getSuperGroupId();

            // A non-empty custom path replaces the query, super-group filter included.
            if (!TextUtils.isEmpty(request.getUrlPath())) {
                urlPath = request.getUrlPath();
            }

            networkRequest.setCloudAPICallback(cloudAPICallback);
            networkRequest.setUrl(mBaseUrl + urlPath);

            // Timeouts apply only at 10000 or more.
            if (request.getConnectionTimeout() >= 10000) {
                networkRequest.setConnectionTimeout(request.getConnectionTimeout());
            }

            if (request.getReadTimeout() >= 10000) {
                networkRequest.setReadTimeout(request.getReadTimeout());
            }
            // GET is used for the default marker.
            if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                networkRequest.setRequestType(request.getHttpRequestType());
            } else {
                networkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
            }

            // The configured request is wrapped as the queue entry's data.
            WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(networkRequest);

            // Getting unique class object
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();

            // Creating Queue Model
            WiSeNetworkQueue model = new WiSeNetworkQueue();
            model.setFailedCount(0);
            model.setApiData(httpMethod);
            model.setPriority(request.getPriority());

            // Check for sync in queue management
            cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(model));
            // The position is read right after check-in.
            cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(model));

        }
        // Returned at once; the parsed associations arrive later through the callback.
        return cloudStatus;

    }
}
