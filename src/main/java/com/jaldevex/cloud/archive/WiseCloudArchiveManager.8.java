package com.jaldevex.cloud.archive;

import android.text.TextUtils;

import com.jaldevex.cloud.MessagePackUtils;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.archive.schedule.WiSeCloudGetArchiveSceneScheduleAssociationResponse;
import com.jaldevex.cloud.archive.schedule.WiSeCloudGetArchivedSceneScheduleAssociationRequest;
import com.jaldevex.cloud.archive.schedule.WiSeCloudGetArchivedSceneSchedulesRequest;
import com.jaldevex.cloud.archive.schedule.WiSeCloudGetArchivedSceneSchedulesResponse;
import com.jaldevex.cloud.queue.WiSeNetworkQueue;
import com.jaldevex.cloud.queue.WiSeQueueManagement;
import com.jaldevex.cloud.schedule.WiseCloudScheduleDetails;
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
 * Queries archived scene schedules and their scene-schedule associations, builds the
 * network requests for them, and hands them to the cloud request queue.
 */
public class WiseCloudArchiveManager implements WiseCloudArchiveManagementInterface {

    private String mBaseUrl;
    private WiSeQueueManagement mWiSeQueueManagement;

    /**
     * Fetches one page of archived scene-schedule associations. The request is queued and the
     * returned status only describes the queueing. The parsed result or the error arrives later
     * through responseCallback. The callback is checked before the request, so when both are null
     * an IllegalArgumentException is thrown, not a NullPointerException.
     */
    @Override
    public WiSeCloudStatus getArchivedSceneScheduleAssociation(final WiSeCloudGetArchivedSceneScheduleAssociationRequest request, final WiSeCloudResponseCallback responseCallback) throws IllegalArgumentException, NullPointerException {
        if (responseCallback == null) {
            throw new IllegalArgumentException("WiseCloudArchiveManager : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException("WiseCloudArchiveManager : WiSeCloudGetArchivedSceneScheduleAssociationRequest is null");
        }
        int internetStatus = 0;
        internetStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i("WiseCloudArchiveManager", "INTERNET CONNECTION || GET ARCHIVED SCENE SCHEDULES ASSOCIATIONS" + internetStatus);

        WiSeCloudStatus wiSeCloudStatus = new WiSeCloudStatus();
        // Only an explicit disconnected status stops the call here. Any other connectivity value
        // goes on to queue the request.
        if (internetStatus == WCConstants.INTERNET_DISCONNECTED) {
            // Offline returns 406 at once. Nothing is queued and responseCallback is never invoked
            // for this call.
            wiSeCloudStatus.setStatus(406);

        } else {
            CloudAPICallback cloudAPICallback = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject jsonObjectResponse) {
                    if (jsonObjectResponse != null) {
                        // The server wraps everything in "Response". A null body, or a missing
                        // "Response" or "Status", each ends in error 105 "Invalid Response".
                        JSONObject jsonObject = jsonObjectResponse.optJSONObject("Response");
                        if (jsonObject != null) {
                            if (jsonObject.optJSONObject("Status") != null) {
                                // The response object is built from the inner "Response" object.
                                // The status fields are then copied onto it explicitly.
                                WiSeCloudGetArchiveSceneScheduleAssociationResponse cloudResponse = new WiSeCloudGetArchiveSceneScheduleAssociationResponse(jsonObject);
                                JSONObject jsonStatus = jsonObject.optJSONObject("Status");
                                cloudResponse.setStatusCode(jsonStatus.optInt("statusCode"));
                                cloudResponse.setStatusMessage(jsonStatus.optString("statusMessage"));
                                // This is the local time the reply was handled, not a time sent by
                                // the server.
                                cloudResponse.setResponseTime(System.currentTimeMillis());

                                //on success, build the archived list and return it to the caller
                                if (jsonStatus.optInt("statusCode") == 20001) {
                                    // A success status without "Data" is reported as 101 "Server
                                    // response empty", not as an empty list.
                                    if (jsonObject.optJSONObject("Data") != null) {

                                        JSONObject jsonData = jsonObject.optJSONObject("Data");
                                        // The count is stored as sent, but it only gates the loop.
                                        // The number of entries comes from the array. For example,
                                        // count 5 with 2 array items gives 2 entries, and count 0
                                        // with 3 items gives an empty list.
                                        int COUNT = jsonData.optInt("schedulerArchiveCount", 0);
                                        cloudResponse.setCount(COUNT);
                                        JSONArray jsonArray = jsonData.optJSONArray("schedulerArchiveDetails");

                                        ArrayList<WiSeCloudSceneScheduleAssociationDetails> scheduleList = new ArrayList<>();
                                        for (int i = 0; COUNT > 0 && jsonArray != null && i < jsonArray.length(); i++) {
                                            WiSeCloudSceneScheduleAssociationDetails scheduleAssociationDetails = new WiSeCloudSceneScheduleAssociationDetails();
                                            JSONObject jsonObj = jsonArray.optJSONObject(i);
                                            // Missing fields fall back to the org.json defaults: 0
                                            // for numbers and "" for strings.
                                            scheduleAssociationDetails.setSchedulerId(jsonObj.optLong("schedulerId"));
                                            scheduleAssociationDetails.setSceneId(jsonObj.optLong("sceneId"));
                                            scheduleAssociationDetails.setDeviceId(jsonObj.optInt("deviceId"));
                                            scheduleAssociationDetails.setIsPending(jsonObj.optInt("isPending"));
                                            scheduleAssociationDetails.setOrganizationId(jsonObj.optLong("organizationId"));
                                            scheduleAssociationDetails.setCategory(jsonObj.optInt("category"));
                                            scheduleAssociationDetails.setTimeStamp(jsonObj.optString("timestamp"));
                                            scheduleList.add(scheduleAssociationDetails);
                                        }
                                        cloudResponse.setArchivedList(scheduleList);

                                        if (responseCallback != null) {
                                            responseCallback.onSuccess(request, cloudResponse);
                                        }
                                    } else if (responseCallback != null) {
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
                    if (responseCallback != null) {
                        responseCallback.onFailure(request, new WiSeCloudError(statusCode, errorMsg));
                    }
                }
            };

            // The headers carry the root organization id. The query string below carries the
            // sub-organization id as orgId.
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("token", request.getToken());
            hashMap.put("phoneId", String.valueOf(request.getPhoneId()));
            hashMap.put("organizationId", String.valueOf(request.getRootOrganizationId()));

            WiSeCloudNetworkRequest wiSeCloudNetworkRequest = new WiSeCloudNetworkRequest();
            wiSeCloudNetworkRequest.setHeaderMap(hashMap);

            // The result is reassigned, so every setting below applies to the object this call
            // returns.
            wiSeCloudNetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(wiSeCloudNetworkRequest, request);

            // The default path pages with start and limit and filters by sub-organization and
            // scheduler.
            String appendingUrl = "device-scheduler-association-archive/1?start=" + request.getStart() + "&limit=" + request.getLimit() + "&orgId=" + request.getSubOrganizationId() + "&schedulerId=" + request.getSchedulerId();
            // A non-empty urlPath replaces the whole generated path, query included. It is still
            // appended to mBaseUrl.
            if (!TextUtils.isEmpty(request.getUrlPath())) {
                appendingUrl = request.getUrlPath();
            }

            wiSeCloudNetworkRequest.setCloudAPICallback(cloudAPICallback);
            // mBaseUrl and the path are joined with no separator, so mBaseUrl has to end where the
            // path begins.
            wiSeCloudNetworkRequest.setUrl(mBaseUrl + appendingUrl);
            // Timeouts under 10000 are ignored and the network request keeps its own default. For
            // example, 5000 is dropped and 15000 is applied.
            if (request.getConnectionTimeout() >= 10000) {
                wiSeCloudNetworkRequest.setConnectionTimeout(request.getConnectionTimeout());
            }
            if (request.getReadTimeout() >= 10000) {
                wiSeCloudNetworkRequest.setReadTimeout(request.getReadTimeout());
            }
            // The default initialization value means the caller never set a type, so request type
            // 0 is used.
            if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                wiSeCloudNetworkRequest.setRequestType(request.getHttpRequestType());
            } else {
                wiSeCloudNetworkRequest.setRequestType(0);
            }
            WiseConnectHttpMethod wiseConnectHttpMethod = new WiseConnectHttpMethod(wiSeCloudNetworkRequest);

            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
            // A new queue entry starts with no failed attempts.
            wiSeNetworkQueue.setFailedCount(0);
            wiSeNetworkQueue.setApiData(wiseConnectHttpMethod);
            wiSeNetworkQueue.setPriority(request.getPriority());
            // The position is read only after check-in, because the entry has to be in the queue
            // before its place can be reported.
            wiSeCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue));
            wiSeCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
        }
        return wiSeCloudStatus;
    }


    /**
     * Fetches one page of archived scene schedules for a sub-organization. Like the association
     * call, it returns a queueing status and delivers the result through responseCallback.
     */
    @Override
    public WiSeCloudStatus getArchivedSceneSchedules(final WiSeCloudGetArchivedSceneSchedulesRequest request, final WiSeCloudResponseCallback responseCallback) throws IllegalArgumentException, NullPointerException {

        if (responseCallback == null) {
            throw new IllegalArgumentException("WiseCloudArchiveManager : WiSeCloudResponseCallback is Null");
        }
        if (request == null) {
            throw new NullPointerException("WiseCloudArchiveManager : WiseCloudGetScheduleRequest");
        }
        int internetStatus = 0;

        internetStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i("WiseCloudArchiveManager", "INTERNET CONNECTION || GET SCHEDULE " + internetStatus);
        WiSeCloudStatus wiSeCloudStatus = new WiSeCloudStatus();
        // Unlike the association call, this one requires exactly the connected status. It also
        // queries connectivity again, so the value logged above may differ from the one tested
        // here.
        if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {
            wiSeCloudStatus.setStatus(406);
        } else {
            // A nonzero validation result is returned as the status. The request is not queued and
            // the callback is not invoked.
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
                                    WiSeCloudGetArchivedSceneSchedulesResponse cloudResponse = new WiSeCloudGetArchivedSceneSchedulesResponse(jsonObj);
                                    JSONObject jsonStatus = jsonObj.optJSONObject("Status");
                                    cloudResponse.setStatusCode(jsonStatus.optInt("statusCode"));
                                    cloudResponse.setStatusMessage(jsonStatus.optString("statusMessage"));
                                    cloudResponse.setResponseTime(System.currentTimeMillis());

                                    // Same rule as the association call: only 20001 yields
                                    // onSuccess. A missing "Data" gives 101, and anything else
                                    // gives 105.
                                    if (jsonStatus.optInt("statusCode") == 20001) {
                                        if (jsonObj.optJSONObject("Data") != null) {
                                            JSONObject jsonArrayObject = jsonObj.optJSONObject("Data");
                                            // As above, the count is kept for the caller, but the
                                            // entries come from the array length, and only when
                                            // the count is above 0.
                                            int COUNT = jsonArrayObject.optInt("schedulerArchiveCount", 0);
                                            JSONArray scheduleArray = jsonArrayObject.optJSONArray("schedulerArchiveDetails");
                                            cloudResponse.setCount(COUNT);
                                            ArrayList<WiseCloudScheduleDetails> scheduleListArray = new ArrayList<>();
                                            for (int i = 0; COUNT > 0 && scheduleArray != null && i < scheduleArray.length(); i++) {
                                                JSONObject jsonObject1 = scheduleArray.optJSONObject(i);
                                                WiseCloudScheduleDetails scheduleDetails = new WiseCloudScheduleDetails();
                                                scheduleDetails.setSchedulerId(jsonObject1.optInt("schedulerId"));
                                                scheduleDetails.setSchedulerMeshId(jsonObject1.optInt("schedulerMeshId"));
                                                scheduleDetails.setSceneId(jsonObject1.optLong("sceneId"));
                                                scheduleDetails.setIconId(jsonObject1.optInt("iconId"));
                                                scheduleDetails.setScheduleName(jsonObject1.optString("schedulerName"));
                                                scheduleDetails.setStartTime(jsonObject1.optLong("startTime"));
                                                scheduleDetails.setEndTime(jsonObject1.optLong("endTime"));
                                                scheduleDetails.setDays(jsonObject1.optInt("days"));
                                                scheduleDetails.setRgb(jsonObject1.optInt("rgb"));
                                                scheduleDetails.setIntensity(jsonObject1.optInt("intensity"));
                                                scheduleDetails.setWarmCool(jsonObject1.optInt("warmCool"));
                                                // The server key "operationId" fills the operation
                                                // type.
                                                scheduleDetails.setOperationType(jsonObject1.optInt("operationId"));
                                                scheduleDetails.setRecurrence(jsonObject1.optInt("recurrence"));
                                                // The server's "organizationId" here is stored as
                                                // the schedule's sub-organization id.
                                                scheduleDetails.setSubOrganizationId(jsonObject1.optLong("organizationId"));
                                                // "schedulerStatus" fills the generic status field
                                                // of the details object.
                                                scheduleDetails.setStatus(jsonObject1.optInt("schedulerStatus"));
                                                scheduleDetails.setMessage(jsonObject1.optString("message"));
                                                scheduleDetails.setTimeStamp(jsonObject1.optString("timestamp"));
                                                scheduleListArray.add(scheduleDetails);
                                            }
                                            cloudResponse.setSceneSchedulerList(scheduleListArray);
                                            if (responseCallback != null) {
                                                responseCallback.onSuccess(request, cloudResponse);
                                            }

                                        } else if (responseCallback != null) {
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

                        if (responseCallback != null) {
                            responseCallback.onFailure(request, new WiSeCloudError(statusCode, errorMsg));
                        }

                    }
                };

                // Paging values go out twice, as headers and again in the query string.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("token", request.getToken());
                hashMap.put("phoneId", "" + request.getPhoneId());
                hashMap.put("start", "" + request.getStart());
                hashMap.put("limit", "" + request.getLimit());
                hashMap.put("organizationId", "" + request.getRootOrganizationId());
                WiSeCloudNetworkRequest wiSeCloudNetworkRequest = new WiSeCloudNetworkRequest();
                wiSeCloudNetworkRequest.setHeaderMap(hashMap);

                wiSeCloudNetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(wiSeCloudNetworkRequest, request);

                // This endpoint has no urlPath override, so the path is always the archive listing
                // below.
                String URL = mBaseUrl + "scene-scheduler-archive/1?start=" + request.getStart()
                        + "&limit=" + request.getLimit() +
                        "&orgId=" + request.getSubOrganizationId();

                wiSeCloudNetworkRequest.setCloudAPICallback(cloudAPICallback);
                wiSeCloudNetworkRequest.setUrl(URL);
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
                WiseConnectHttpMethod wiseConnectHttpMethod = new WiseConnectHttpMethod(wiSeCloudNetworkRequest);

                mWiSeQueueManagement = WiSeQueueManagement.getInstance();
                WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
                wiSeNetworkQueue.setFailedCount(0);
                wiSeNetworkQueue.setApiData(wiseConnectHttpMethod);
                wiSeNetworkQueue.setPriority(request.getPriority());
                wiSeCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue));
                wiSeCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
            }
        }
        return wiSeCloudStatus;

    }

}
