package com.jaldevex.cloud.archive;

import android.text.TextUtils;
import android.util.Log;

import com.jaldevex.cloud.MessagePackUtils;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.archive.group.WiseCloudGetAllArchivedGroupsRequest;
import com.jaldevex.cloud.archive.group.WiseCloudGetAllArchivedGroupsResponse;
import com.jaldevex.cloud.archive.scene.WiseCloudGetAllArchivedScenesRequest;
import com.jaldevex.cloud.archive.scene.WiseCloudGetAllArchivedScenesResponse;
import com.jaldevex.cloud.group.WiSeCloudGroup;
import com.jaldevex.cloud.queue.WiSeNetworkQueue;
import com.jaldevex.cloud.queue.WiSeQueueManagement;
import com.jaldevex.cloud.scene.WiSeCloudScene;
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
 */
public class WiseCloudArchiveManager implements WiseCloudArchiveManagementInterface {


    private final String TAG = "WiseCloudArchiveManager";

    private String mBaseUrl;

    private WiSeCloudResponseCallback mResponseCallback;

    private WiSeQueueManagement mWiSeQueueManagement;



    public WiseCloudArchiveManager() {
        mBaseUrl = WiSeConnectCloudManager.getInstance().getBaseUrl();
    }

    /**
     * Rejects a null callback with IllegalArgumentException before it checks the request. A null
     * request throws NullPointerException. Offline and invalid requests return a status without
     * queuing anything and never reach the callback.
     */
    @Override
    public WiSeCloudStatus getArchivedGroups(WiseCloudGetAllArchivedGroupsRequest request, WiSeCloudResponseCallback responseCallback) {

        // This is one shared field, and the queued callbacks read it when the response arrives. A
        // later call on the same instance therefore redirects the results of earlier pending
        // requests to the newer callback. It is assigned before the null check, so a rejected call
        // still overwrites it with null.
        this.mResponseCallback = responseCallback;

        if (this.mResponseCallback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException(TAG + " : WiseCloudGetAllArchivedGroupsRequest is null");
        }

        int netWorkState = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i(TAG, "INTERNET CONNECTION || GET ARCHIVED GROUPS " + netWorkState);
        WiSeCloudStatus wiSeCloudStatus = new WiSeCloudStatus();
        // Returns 406 when offline. No request is queued and no callback will fire.
        if (netWorkState == WCConstants.INTERNET_DISCONNECTED) {
            wiSeCloudStatus.setStatus(406);
        } else {
            int validStatus = request.isValidArchivedGroupRequest();

            // Any nonzero validation result collapses to 701, so the specific validation code is
            // not returned.
            if (validStatus != 0){
                wiSeCloudStatus.setStatus(701);
            }else {

                /**
                 * Cloud response callback
                 */
                CloudAPICallback mCallback = new CloudAPICallback() {
                    @Override
                    public void onSuccess(JSONObject getAllArchivedGroupsResponse) {
                        if (getAllArchivedGroupsResponse != null) {
                            WiSeCloudResponse cloudResponse = new WiseCloudGetAllArchivedGroupsResponse(getAllArchivedGroupsResponse);
                            JSONObject response = getAllArchivedGroupsResponse.optJSONObject("Response");
                            if (response != null) {
                                JSONObject status = response.optJSONObject("Status");
                                if (status != null) {
                                    cloudResponse.setApiId(status.optInt("apiId"));
                                    // This is the local receipt time, not a server time.
                                    cloudResponse.setResponseTime(System.currentTimeMillis());
                                    cloudResponse.setStatusCode(status.optInt("statusCode"));
                                    cloudResponse.setStatusMessage(status.optString("statusMessage"));
                                    // Only 20001 counts as success. Every other cloud code, and
                                    // any missing part of the response, reaches the callback as
                                    // error 105 "Invalid Response"; the parsed status message is
                                    // not passed along.
                                    if (cloudResponse.getStatusCode() == 20001) {
                                        JSONObject data = response.optJSONObject("Data");
                                        if (data != null) {
                                            ArrayList<WiSeCloudGroup> wiseArchivedGroupList = new ArrayList<>();
                                            // The item count comes from "groupArchiveCount", not
                                            // the array length. A missing count reads as 0 and
                                            // yields an empty list even when details are present.
                                            // The reported count stays as sent: a count of 5 with
                                            // 3 entries gives a list of 3 and a count of 5.
                                            int groupsCount = data.optInt("groupArchiveCount");
                                            ((WiseCloudGetAllArchivedGroupsResponse) cloudResponse).setGroupCount(groupsCount);
                                            JSONArray groupArray = data.optJSONArray("groupArchiveDetails");
                                            // Stops at the first missing entry
                                            for (int i = 0; groupArray != null && i < groupsCount
                                                    && groupArray.optJSONObject(i) != null; i++) {
                                                JSONObject scene = groupArray.optJSONObject(i);
                                                WiSeCloudGroup wiSeCloudGroup = new WiSeCloudGroup();
                                                // Missing fields fall back to org.json defaults: 0
                                                // for numbers and "" for strings.
                                                wiSeCloudGroup.setGroupLongId(scene.optLong("groupId"));
                                                wiSeCloudGroup.setGroupName(scene.optString("groupName"));
                                                wiSeCloudGroup.setGroupIconId(scene.optInt("iconId"));
                                                wiSeCloudGroup.setGroupMeshId(scene.optInt("groupMeshId"));
                                                wiSeCloudGroup.setStatus(scene.optInt("groupStatus"));
                                                wiSeCloudGroup.setIntensity(scene.optInt("intensity"));
                                                wiSeCloudGroup.setTimeStamp(scene.optString("timestamp"));
                                                wiSeCloudGroup.setSubOrganizationId(scene.optLong("organizationId"));
                                                wiSeCloudGroup.setCategory(scene.optInt("category"));
                                                wiseArchivedGroupList.add(wiSeCloudGroup);
                                            }
                                            ((WiseCloudGetAllArchivedGroupsResponse) cloudResponse).setGroupsList(wiseArchivedGroupList);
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

                    // Array payloads are ignored, so a response of this shape never reaches the
                    // caller's callback.
                    @Override
                    public void onSuccess(JSONArray jsonArray) {

                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        // Transport failures pass the network layer's code and message through
                        // unchanged.
                        mResponseCallback.onFailure(request, new WiSeCloudError(errorCode, errorMessage));
                    }
                };
                HashMap<String, String> headerMap = new HashMap<String, String>();
                headerMap.put("token", request.getToken());
                headerMap.put("organizationId", String.valueOf(request.getRootOrganizationId()));
                headerMap.put("phoneId", String.valueOf(request.getPhoneId()));
                WiSeCloudNetworkRequest wiSeCloudNetworkRequest = new WiSeCloudNetworkRequest();
                wiSeCloudNetworkRequest.setHeaderMap(headerMap);
                // The returned object replaces the local one, so every later setter applies to the
                // request this call returns.
                wiSeCloudNetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(wiSeCloudNetworkRequest, request);
                String urlParams = "grouparchive/1?start=" + request.getStart()
                        + "&limit=" + request.getLimit()
                        + "&orgId=" + request.getSubOrganizationId()
                        + "&category=" + request.getCategory();
                // A non-empty URL path replaces the whole query, including start, limit, orgId and
                // category. It is still appended to the base URL.
                if (!TextUtils.isEmpty(request.getUrlPath())) {
                    urlParams = request.getUrlPath();
                }
                wiSeCloudNetworkRequest.setCloudAPICallback(mCallback);
                // The base URL was read once in the constructor, so a later change of base URL
                // does not reach this instance.
                wiSeCloudNetworkRequest.setUrl(mBaseUrl + urlParams);
                // Timeouts below 10000 are ignored and the network request keeps its own default.
                // For example, 5000 is dropped and 15000 is applied.
                if (request.getConnectionTimeout() >= 10000) {
                    wiSeCloudNetworkRequest.setConnectionTimeout(request.getConnectionTimeout());
                }
                if (request.getReadTimeout() >= 10000) {
                    wiSeCloudNetworkRequest.setReadTimeout(request.getReadTimeout());
                }
                // An unset request type falls back to 0.
                if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                    wiSeCloudNetworkRequest.setRequestType(request.getHttpRequestType());
                } else {
                    wiSeCloudNetworkRequest.setRequestType(0);
                }
                WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(wiSeCloudNetworkRequest);
                mWiSeQueueManagement = WiSeQueueManagement.getInstance();
                WiSeNetworkQueue networkQueue = new WiSeNetworkQueue();
                // A new queue entry starts with no failed attempts.
                networkQueue.setFailedCount(0);
                networkQueue.setApiData(httpMethod);
                networkQueue.setPriority(request.getPriority());
                // The returned status is whatever the queue reports on check-in. The position is
                // read after check-in, so it reflects this entry's place in the queue.
                wiSeCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(networkQueue));
                wiSeCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(networkQueue));
            }
        }

        return wiSeCloudStatus;
    }

    @Override
    public WiSeCloudStatus getArchivedScenes(WiseCloudGetAllArchivedScenesRequest request, WiSeCloudResponseCallback responseCallback) throws IllegalArgumentException, NullPointerException {

        // This is the same shared field as in the groups call. Whichever call ran last owns the
        // results of every pending request, and a rejected call with a null callback leaves the
        // field null.
        this.mResponseCallback = responseCallback;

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
            int validStatus = request.isValidArchivedSceneRequest();

            // Any nonzero validation result collapses to 1017 for scenes, not 701 as for groups.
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
                                            // The count comes from "sceneArchiveCount", not the
                                            // array length. A missing count reads as 0 and gives
                                            // an empty list, and the count is reported as sent
                                            // even if fewer scenes are parsed.
                                            int scenesCount = data.optInt("sceneArchiveCount");
                                            ((WiseCloudGetAllArchivedScenesResponse) cloudResponse).setSceneCount(scenesCount);
                                            JSONArray sceneArray = data.optJSONArray("sceneArchiveDetails");
                                            // Stops at the first missing entry
                                            for (int i = 0; sceneArray != null && i < scenesCount
                                                    && sceneArray.optJSONObject(i) != null; i++) {
                                                JSONObject scene = sceneArray.optJSONObject(i);
                                                WiSeCloudScene wiSeCloudScene = new WiSeCloudScene();
                                                wiSeCloudScene.setSceneCloudId(scene.optLong("sceneId"));
                                                wiSeCloudScene.setSceneMeshID(scene.optInt("sceneMeshId"));
                                                wiSeCloudScene.setTimeStamp(scene.optString("timestamp"));
                                                wiSeCloudScene.setSubOrganizationId(scene.optLong("organizationId"));
                                                wiseArchivedSceneList.add(wiSeCloudScene);
                                            }
                                            ((WiseCloudGetAllArchivedScenesResponse) cloudResponse).setScenesList(wiseArchivedSceneList);
                                            // This guard matters because a later call with a null
                                            // callback clears the shared field before it throws.
                                            // Without the guard, this pending response would
                                            // dereference null.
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
                // Unlike the group query, the scene query sends no category parameter.
                String urlParams = "scenearchive/1?start=" + request.getStart()
                        + "&limit=" + request.getLimit()
                        + "&orgId=" + request.getSubOrganizationId();
                if (!TextUtils.isEmpty(request.getUrlPath())) {
                    urlParams = request.getUrlPath();
                }
                wiSeCloudNetworkRequest.setCloudAPICallback(mCallback);
                wiSeCloudNetworkRequest.setUrl(mBaseUrl + urlParams);
                // This uses the same 10000 floor as the group call. Smaller timeouts leave the
                // defaults in place.
                if (request.getConnectionTimeout() >= 10000) {
                    wiSeCloudNetworkRequest.setConnectionTimeout(request.getConnectionTimeout());
                }
                if (request.getReadTimeout() >= 10000) {
                    wiSeCloudNetworkRequest.setReadTimeout(request.getReadTimeout());
                }
                if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                    wiSeCloudNetworkRequest.setRequestType(request.getHttpRequestType());
                } else {
                    wiSeCloudNetworkRequest.setRequestType(0);
                }
                WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(wiSeCloudNetworkRequest);
                mWiSeQueueManagement = WiSeQueueManagement.getInstance();
                WiSeNetworkQueue networkQueue = new WiSeNetworkQueue();
                networkQueue.setFailedCount(0);
                networkQueue.setApiData(httpMethod);
                networkQueue.setPriority(request.getPriority());
                wiSeCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(networkQueue));
                wiSeCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(networkQueue));
            }
        }

        return wiSeCloudStatus;
    }

}
