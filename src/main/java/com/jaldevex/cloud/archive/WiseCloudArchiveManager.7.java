package com.jaldevex.cloud.archive;

import android.text.TextUtils;

import com.jaldevex.cloud.MessagePackUtils;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.archive.schedule.WiSeCloudGetArchivedDeviceSchedulesRequest;
import com.jaldevex.cloud.archive.schedule.WiSeCloudGetArchivedDeviceSchedulesResponse;
import com.jaldevex.cloud.archive.schedule.WiSeCloudGetArchivedScheduleResponseV2;
import com.jaldevex.cloud.archive.schedule.WiseCloudGetAllArchivedSchedulesRequest;
import com.jaldevex.cloud.archive.schedule.WiseCloudGetAllArchivedSchedulesResponse;
import com.jaldevex.cloud.archive.schedule.WiseCloudGetArchivedSchedulesRequestV2;
import com.jaldevex.cloud.queue.WiSeNetworkQueue;
import com.jaldevex.cloud.queue.WiSeQueueManagement;
import com.jaldevex.cloud.schedule.WiseCloudScheduleDetails;
import com.jaldevex.cloud.schedule.WiseCloudSchedulerData;
import com.jaldevex.cloud.schedule.get.WiseCloudGetScheduleResponse;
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
 * Archive manager: fetches archived schedules (all, V2 and per device) from the WiSe Cloud
 * and translates the responses into the SDK response models.
 */
public class WiseCloudArchiveManager implements WiseCloudArchiveManagementInterface {

    /**
     * Reassigned from the singleton on every request.
     */
    private WiSeQueueManagement mWiSeQueueManagement;
    /**
     * This is prefixed to every request path; the first method adds it after any urlPath override.
     */
    private String mBaseUrl;

    /**
     * Queues a fetch of archived schedules grouped per device. Throws IllegalArgumentException for
     * a null callback and NullPointerException for a null request, checked in that order, so both
     * being null gives IllegalArgumentException. The returned status is 406 when offline,
     * otherwise the queue check-in result. Results arrive later through the callback.
     */
    @Override
    public WiSeCloudStatus getArchivedSchedules(WiseCloudGetAllArchivedSchedulesRequest getAllArchivedSchedulesRequest,
                                                final WiSeCloudResponseCallback responseCallback) {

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

        Logger.i("WiseCloudArchiveManager", "INTERNET CONNECTION || GET ARCHIVED SCHEDULES " + connectionAvailable);

        WiSeCloudStatus wiSeCloudStatus = new WiSeCloudStatus();

        // Only INTERNET_DISCONNECTED stops this request here; every other connectivity state goes
        // on to the queue. The other two methods instead reject anything that is not
        // INTERNET_CONNECTED.
        if (connectionAvailable == WCConstants.INTERNET_DISCONNECTED) {
            // With status 406 nothing is queued and neither callback method is ever invoked, so
            // the caller must act on the returned status.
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
                                WiseCloudGetAllArchivedSchedulesResponse wiseCloudGetAllArchivedSchedulesResponse =
                                        new WiseCloudGetAllArchivedSchedulesResponse(mainObject);

                                // The outer archived response is built from the raw Response
                                // object. Status code, message and response time go on this inner
                                // schedule response, which is attached to the outer one only on
                                // success.
                                WiseCloudGetScheduleResponse wiSeCloudGetScheduleResponse = new WiseCloudGetScheduleResponse(mainObject);
                                JSONObject jsonObjectStatus = mainObject.optJSONObject("Status");
                                wiSeCloudGetScheduleResponse.setStatusCode(jsonObjectStatus.optInt("statusCode"));
                                wiSeCloudGetScheduleResponse.setStatusMessage(jsonObjectStatus.optString("statusMessage"));
                                // The response time is the local clock at parse time, not a server
                                // value.
                                wiSeCloudGetScheduleResponse.setResponseTime(System.currentTimeMillis());

                                // Only statusCode 20001 counts as success. Any other code,
                                // including a missing statusCode (optInt then yields 0), goes to
                                // the 105 "Invalid Response" failure, even though the code and
                                // message were already copied onto the response object.
                                if (jsonObjectStatus.optInt("statusCode") == 20001) {

                                    if (mainObject.optJSONObject("Data") != null) {
                                        JSONObject jsonObject1 = mainObject.optJSONObject("Data");

                                        // The count is taken as reported by the server and stored
                                        // unchanged. It may differ from the number of entries
                                        // actually parsed below.
                                        int schedulerCount = jsonObject1.optInt("schedulerCount", 0);
                                        wiSeCloudGetScheduleResponse.setCount(schedulerCount);

                                        JSONArray jsonArray1 = jsonObject1.optJSONArray("schedulerInfo");
                                        ArrayList<WiseCloudSchedulerData> schedulerArrayList = new ArrayList<>();

                                        // The loop runs only when the server's schedulerCount is
                                        // positive, and it is bounded by the array length, not by
                                        // the count. With count 0 or absent, the list stays empty
                                        // even if schedulerInfo has entries. With count 5 and
                                        // three array entries, three devices are built.
                                        for (int i = 0; schedulerCount > 0 && jsonArray1 != null
                                                && i < jsonArray1.length(); i++) {

                                            WiseCloudSchedulerData wiseCloudSchedulerData = new WiseCloudSchedulerData();
                                            JSONObject jsonObject2 = jsonArray1.optJSONObject(i);

                                            long deviceId = jsonObject2.optLong("deviceId");
                                            wiseCloudSchedulerData.setDeviceCloudId(deviceId);

                                            String deviceUIID = jsonObject2.optString("deviceUuid");
                                            wiseCloudSchedulerData.setDeviceUuid(deviceUIID);

                                            int deviceShortID = jsonObject2.optInt("deviceShortId");
                                            wiseCloudSchedulerData.setDeviceShortId(deviceShortID);

                                            JSONArray jsonArray2 = jsonObject2.optJSONArray("schedulerDetails");
                                            ArrayList<WiseCloudScheduleDetails> wiseCloudScheduleDetailsArrayList = new ArrayList<>();

                                            // A device with no schedulerDetails array gets an
                                            // empty list rather than null, and it is still added
                                            // to the result.
                                            for (int j = 0; jsonArray2 != null && j < jsonArray2.length(); j++) {
                                                JSONObject jsonObject3 = jsonArray2.optJSONObject(j);

                                                WiseCloudScheduleDetails wiseCloudScheduleDetails = new WiseCloudScheduleDetails();
                                                wiseCloudScheduleDetails.setSchedulerId(jsonObject3.optInt("schedulerId"));
                                                wiseCloudScheduleDetails.setStartTime(jsonObject3.optLong("startTime"));
                                                wiseCloudScheduleDetails.setEndTime(jsonObject3.optLong("endTime"));
                                                wiseCloudScheduleDetails.setDays(jsonObject3.optInt("days"));
                                                wiseCloudScheduleDetails.setRgb(jsonObject3.optInt("rgb"));
                                                wiseCloudScheduleDetails.setIntensity(jsonObject3.optInt("intensity"));
                                                wiseCloudScheduleDetails.setWarmCool(jsonObject3.optInt("warmCool"));
                                                // The server's operationId becomes the operation
                                                // type.
                                                wiseCloudScheduleDetails.setOperationType(jsonObject3.optInt("operationId"));
                                                wiseCloudScheduleDetails.setRecurrence(jsonObject3.optInt("recurrence"));
                                                // Here schedulerStatus maps to status. The V2
                                                // mapping sends the same key to enable.
                                                wiseCloudScheduleDetails.setStatus(jsonObject3.optInt("schedulerStatus"));
                                                wiseCloudScheduleDetails.setTimeStamp(jsonObject3.optString("timestamp"));

                                                wiseCloudScheduleDetailsArrayList.add(wiseCloudScheduleDetails);
                                            }

                                            wiseCloudSchedulerData.setScheduleDetails(wiseCloudScheduleDetailsArrayList);
                                            schedulerArrayList.add(wiseCloudSchedulerData);
                                        }


                                        wiSeCloudGetScheduleResponse.setSchedulerList(schedulerArrayList);
                                        wiseCloudGetAllArchivedSchedulesResponse.setArchivedResponse(wiSeCloudGetScheduleResponse);

                                        if (responseCallback != null) {
                                            responseCallback.onSuccess(getAllArchivedSchedulesRequest, wiseCloudGetAllArchivedSchedulesResponse);
                                        }
                                    } else {
                                        // A success code without a Data object is reported as 101
                                        // "Server response empty", not as 105.
                                        if (responseCallback != null) {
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

                // Array-shaped responses are ignored, so no callback method runs for them.
                @Override
                public void onSuccess(JSONArray jsonArray) {

                }

                // Transport or server failures pass the status code and message through unchanged.
                @Override
                public void onFailure(int statusCode, final String statusMessage) {
                    if (responseCallback != null) {
                        responseCallback.onFailure(getAllArchivedSchedulesRequest, new WiSeCloudError(statusCode, statusMessage));
                    }
                }
            };

            // The token, phone id and root organization id go in headers. The paging values and
            // sub-organization go in the query string.
            HashMap<String, String> getWiSeFetchOldSchedulesListMap = new HashMap<>();
            getWiSeFetchOldSchedulesListMap.put("token", getAllArchivedSchedulesRequest.getToken());
            getWiSeFetchOldSchedulesListMap.put("phoneId", String.valueOf(getAllArchivedSchedulesRequest.getPhoneId()));
            getWiSeFetchOldSchedulesListMap.put("organizationId", String.valueOf(getAllArchivedSchedulesRequest.getRootOrganizationId()));

            WiSeCloudNetworkRequest wiSeCloudNetworkRequest = new WiSeCloudNetworkRequest();
            wiSeCloudNetworkRequest.setHeaderMap(getWiSeFetchOldSchedulesListMap);

            // The helper's return value replaces the local request, so the header map must be set
            // before this call. Every setter below applies to whatever object it returns.
            wiSeCloudNetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(wiSeCloudNetworkRequest, getAllArchivedSchedulesRequest);

            // For example, start 0, limit 20, sub-organization 7 and device 12 give
            // "scheduler-archive/1?start=0&limit=20&orgId=7&deviceId=12". The root organization
            // travels in the header and the sub-organization travels here.
            String urlString = "scheduler-archive/1" + "?start="
                    + getAllArchivedSchedulesRequest.getStart() + "&limit="
                    + getAllArchivedSchedulesRequest.getLimit() + "&orgId="
                    + getAllArchivedSchedulesRequest.getSubOrganizationId() + "&deviceId="
                    + getAllArchivedSchedulesRequest.getDeviceId();

            // A non-empty urlPath replaces the whole path and query built above, so start, limit,
            // orgId and deviceId are dropped. It is still prefixed with mBaseUrl.
            if (!TextUtils.isEmpty(getAllArchivedSchedulesRequest.getUrlPath())) {
                urlString = getAllArchivedSchedulesRequest.getUrlPath();
            }

            wiSeCloudNetworkRequest.setCloudAPICallback(cloudAPICallback);
            wiSeCloudNetworkRequest.setUrl(mBaseUrl + urlString);

            // Timeouts under 10000 are ignored and the request keeps its own default: 5000 is
            // dropped, while 15000 is applied. The same threshold applies to the read timeout
            // below.
            if (getAllArchivedSchedulesRequest.getConnectionTimeout() >= 10000) {
                wiSeCloudNetworkRequest.setConnectionTimeout(getAllArchivedSchedulesRequest.getConnectionTimeout());
            }

            if (getAllArchivedSchedulesRequest.getReadTimeout() >= 10000) {
                wiSeCloudNetworkRequest.setReadTimeout(getAllArchivedSchedulesRequest.getReadTimeout());
            }

            // DEFAULT_INTEGER_INITIALIZATION_VALUE marks "not set by the caller", and in that case
            // request type 0 is used.
            if (getAllArchivedSchedulesRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                wiSeCloudNetworkRequest.setRequestType(getAllArchivedSchedulesRequest.getHttpRequestType());
            } else {
                wiSeCloudNetworkRequest.setRequestType(0);
            }

            WiseConnectHttpMethod wiSeGetWCMultipleScheduleCall = new WiseConnectHttpMethod(wiSeCloudNetworkRequest);

            // The queue is fetched from the singleton on every call, and the field is overwritten
            // each time.
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
            // Every new entry starts with no recorded failures.
            wiSeNetworkQueue.setFailedCount(0);
            wiSeNetworkQueue.setApiData(wiSeGetWCMultipleScheduleCall);
            wiSeNetworkQueue.setPriority(getAllArchivedSchedulesRequest.getPriority());
            // The status is whatever queue check-in returns. The position is read afterwards, so
            // it reflects this entry once it has been queued.
            wiSeCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue));
            wiSeCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
        }

        return wiSeCloudStatus;
    }

    /**
     * Queues a fetch of archived V2 schedules, optionally filtered by category. Throws
     * IllegalArgumentException for a null callback and NullPointerException for a null request.
     * Returns 406 when not connected, the request's own validation code when that is non-zero,
     * otherwise the queue check-in result.
     */
    @Override
    public WiSeCloudStatus getArchivedSchedulesV2(final WiseCloudGetArchivedSchedulesRequestV2 getArchivedSchedulesRequestV2, final WiSeCloudResponseCallback wiseCloudResponseCallback) throws IllegalArgumentException, NullPointerException {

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

        Logger.i("WiseCloudArchiveManager", "INTERNET CONNECTION || GET SCHEDULE " + connectionAvailable);

        WiSeCloudStatus wiSeCloudStatus = new WiSeCloudStatus();

        // This is a second connectivity check. The value logged above and the value tested here
        // come from separate calls.
        if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {
            wiSeCloudStatus.setStatus(406);
        } else {

            // A non-zero validation code is returned as the status without building or queuing a
            // request, and the callback is not invoked.
            int verificationCode = getArchivedSchedulesRequestV2.validateRequest();

            if (verificationCode == 0) {

                CloudAPICallback cloudAPICallback = new CloudAPICallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                        if (jsonObject != null) {
                            JSONObject jsonObject1 = jsonObject.optJSONObject("Response");
                            if (jsonObject1 != null) {

                                JSONObject statusObject = jsonObject1.optJSONObject("Status");
                                if (statusObject != null) {
                                    WiSeCloudGetArchivedScheduleResponseV2 wiSeCloudGetScheduleResponse = new WiSeCloudGetArchivedScheduleResponseV2(jsonObject1);

                                    JSONObject jsonObjectStatus = jsonObject1.optJSONObject("Status");
                                    wiSeCloudGetScheduleResponse.setStatusCode(jsonObjectStatus.optInt("statusCode"));
                                    wiSeCloudGetScheduleResponse.setStatusMessage(jsonObjectStatus.optString("statusMessage"));
                                    wiSeCloudGetScheduleResponse.setResponseTime(System.currentTimeMillis());

                                    if (jsonObjectStatus.optInt("statusCode") == 20001) {

                                        if (jsonObject1.optJSONObject("Data") != null) {

                                            JSONObject jsonObject2 = jsonObject1.optJSONObject("Data");

                                            // The V2 and device payloads report their count as
                                            // schedulerArchiveCount. The same rule applies: a zero
                                            // or missing count yields an empty list regardless of
                                            // the array.
                                            int count = jsonObject2.optInt("schedulerArchiveCount", 0);
                                            JSONArray jsonArray = jsonObject2.optJSONArray("schedulerArchiveDetails");
                                            wiSeCloudGetScheduleResponse.setCount(count);
                                            ArrayList<WiseCloudScheduleDetails> wiseCloudSchedulesArrayList = new ArrayList<>();

                                            for (int i = 0; count > 0 && jsonArray != null && i < jsonArray.length(); i++) {

                                                JSONObject jsonObject3 = jsonArray.optJSONObject(i);

                                                WiseCloudScheduleDetails details = new WiseCloudScheduleDetails();
                                                details.setSchedulerId(jsonObject3.optInt("schedulerId"));
                                                // V2 records carry both a record id and a
                                                // schedulerId, and both are kept.
                                                details.setId(jsonObject3.optInt("id"));
                                                details.setScheduleName(jsonObject3.optString("schedulerName"));
                                                details.setSubOrganizationId(jsonObject3.optLong("organizationId"));
                                                details.setSchedulerMeshId(jsonObject3.optInt("schedulerMeshId"));
                                                details.setStartTime(jsonObject3.optLong("startTime"));
                                                details.setEndTime(jsonObject3.optLong("endTime"));
                                                details.setIconId(jsonObject3.optInt("iconId"));
                                                details.setDays(jsonObject3.optInt("days"));
                                                details.setOperationType(jsonObject3.optInt("operationId"));
                                                details.setTimeStamp(jsonObject3.optString("timestamp"));
                                                details.setRecurrence(jsonObject3.optInt("recurrence"));
                                                details.setCategory(jsonObject3.optInt("category"));
                                                details.setRgb(jsonObject3.optInt("rgb"));
                                                details.setIntensity(jsonObject3.optInt("intensity"));
                                                // In the V2 payload the warm/cool value is read from
                                                // the key "cool", not "warmCool".
                                                details.setWarmCool(jsonObject3.optInt("cool"));
                                                details.setSpeed(jsonObject3.optInt("speed"));
                                                details.setDirection(jsonObject3.optInt("direction"));
                                                // schedulerStatus becomes the enable flag, and
                                                // isPending becomes the pending status.
                                                details.setEnable(jsonObject3.optInt("schedulerStatus"));
                                                details.setPendingStatus(jsonObject3.optInt("isPending"));

                                                wiseCloudSchedulesArrayList.add(details);
                                            }

                                            wiSeCloudGetScheduleResponse.setScheduleDetailses(wiseCloudSchedulesArrayList);

                                            // The callback is called without a null check. This is
                                            // sound because a null callback already threw on
                                            // entry.
                                            wiseCloudResponseCallback.onSuccess(getArchivedSchedulesRequestV2, wiSeCloudGetScheduleResponse);

                                        } else {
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
                        if (wiseCloudResponseCallback != null) {
                            wiseCloudResponseCallback.onFailure(getArchivedSchedulesRequestV2, new WiSeCloudError(errorCode, errorMessage));
                        }
                    }
                };

                HashMap<String, String> getWiSeFetchScheduleListMap = new HashMap<>();
                getWiSeFetchScheduleListMap.put("token", getArchivedSchedulesRequestV2.getToken());
                // start and limit are sent both as headers here and as query parameters in the
                // URL.
                getWiSeFetchScheduleListMap.put("phoneId", "" + getArchivedSchedulesRequestV2.getPhoneId());
                getWiSeFetchScheduleListMap.put("start", "" + getArchivedSchedulesRequestV2.getStart());
                getWiSeFetchScheduleListMap.put("limit", "" + getArchivedSchedulesRequestV2.getLimit());
                getWiSeFetchScheduleListMap.put("organizationId", "" + getArchivedSchedulesRequestV2.getRootOrganizationId());

                WiSeCloudNetworkRequest wiSeCloudNetworkRequest = new WiSeCloudNetworkRequest();
                wiSeCloudNetworkRequest.setHeaderMap(getWiSeFetchScheduleListMap);

                wiSeCloudNetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(wiSeCloudNetworkRequest, getArchivedSchedulesRequestV2);

                // Unlike the first method, mBaseUrl is part of the string here and no urlPath
                // override exists. For example, start 0, limit 10, sub-organization 3 and category
                // 2 give "wise-scheduler-archive/1?start=0&limit=10&orgId=3&category=2".
                String urlString = mBaseUrl + "wise-scheduler-archive/1" + "?start="
                        + getArchivedSchedulesRequestV2.getStart() + "&limit="
                        + getArchivedSchedulesRequestV2.getLimit() + "&orgId="
                        + getArchivedSchedulesRequestV2.getSubOrganizationId() + "&category=" + getArchivedSchedulesRequestV2.getCategory();

                wiSeCloudNetworkRequest.setCloudAPICallback(cloudAPICallback);
                wiSeCloudNetworkRequest.setUrl(urlString);

                if (getArchivedSchedulesRequestV2.getConnectionTimeout() >= 10000) {
                    wiSeCloudNetworkRequest.setConnectionTimeout(getArchivedSchedulesRequestV2.getConnectionTimeout());
                }

                if (getArchivedSchedulesRequestV2.getReadTimeout() >= 10000) {
                    wiSeCloudNetworkRequest.setReadTimeout(getArchivedSchedulesRequestV2.getReadTimeout());
                }

                if (getArchivedSchedulesRequestV2.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                    wiSeCloudNetworkRequest.setRequestType(getArchivedSchedulesRequestV2.getHttpRequestType());
                } else {
                    wiSeCloudNetworkRequest.setRequestType(0);
                }

                WiseConnectHttpMethod wiSeGetWCMultipleScheduleCall = new WiseConnectHttpMethod(wiSeCloudNetworkRequest);

                mWiSeQueueManagement = WiSeQueueManagement.getInstance();
                WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
                wiSeNetworkQueue.setFailedCount(0);
                wiSeNetworkQueue.setApiData(wiSeGetWCMultipleScheduleCall);
                wiSeNetworkQueue.setPriority(getArchivedSchedulesRequestV2.getPriority());

                wiSeCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue));
                wiSeCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
            } else {
                // Validation codes share the status field with queue results and 406, so callers
                // distinguish them by value.
                wiSeCloudStatus.setStatus(verificationCode);
            }
        }

        return wiSeCloudStatus;
    }

    /**
     * Queues a fetch of archived schedules across devices in a sub-organization. It has the same
     * argument checks, connectivity rule and validation handling as the V2 method.
     */
    @Override
    public WiSeCloudStatus getArchivedDeviceSchedules(final WiSeCloudGetArchivedDeviceSchedulesRequest getArchivedDeviceSchedulesRequest, final WiSeCloudResponseCallback wiseCloudResponseCallback) throws IllegalArgumentException, NullPointerException {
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

        Logger.i("WiseCloudArchiveManager", "INTERNET CONNECTION || GET SCHEDULE " + connectionAvailable);

        WiSeCloudStatus wiSeCloudStatus = new WiSeCloudStatus();

        if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {
            wiSeCloudStatus.setStatus(406);
        } else {

            int verificationCode = getArchivedDeviceSchedulesRequest.validateRequest();

            if (verificationCode == 0) {

                CloudAPICallback cloudAPICallback = new CloudAPICallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                        if (jsonObject != null) {
                            JSONObject jsonObject1 = jsonObject.optJSONObject("Response");
                            if (jsonObject1 != null) {

                                JSONObject statusObject = jsonObject1.optJSONObject("Status");
                                if (statusObject != null) {
                                    WiSeCloudGetArchivedDeviceSchedulesResponse cloudGetArchivedDeviceSchedulesResponse = new WiSeCloudGetArchivedDeviceSchedulesResponse(jsonObject1);

                                    JSONObject jsonObjectStatus = jsonObject1.optJSONObject("Status");
                                    cloudGetArchivedDeviceSchedulesResponse.setStatusCode(jsonObjectStatus.optInt("statusCode"));
                                    cloudGetArchivedDeviceSchedulesResponse.setStatusMessage(jsonObjectStatus.optString("statusMessage"));
                                    cloudGetArchivedDeviceSchedulesResponse.setResponseTime(System.currentTimeMillis());

                                    if (jsonObjectStatus.optInt("statusCode") == 20001) {

                                        if (jsonObject1.optJSONObject("Data") != null) {
                                            JSONObject jsonObject2 = jsonObject1.optJSONObject("Data");
                                            int count = jsonObject2.optInt("schedulerArchiveCount", 0);
                                            JSONArray jsonArray = jsonObject2.optJSONArray("schedulerArchiveDetails");
                                            cloudGetArchivedDeviceSchedulesResponse.setCount(count);
                                            ArrayList<WiseCloudScheduleDetails> wiseCloudSchedulesArrayList = new ArrayList<>();

                                            for (int i = 0; count > 0 && jsonArray != null && i < jsonArray.length(); i++) {

                                                JSONObject jsonObject3 = jsonArray.optJSONObject(i);

                                                WiseCloudScheduleDetails details = new WiseCloudScheduleDetails();
                                                details.setSchedulerId(jsonObject3.optInt("schedulerId"));
                                                details.setScheduleName(jsonObject3.optString("schedulerName"));
                                                details.setSubOrganizationId(jsonObject3.optLong("organizationId"));
                                                details.setSchedulerMeshId(jsonObject3.optInt("schedulerMeshId"));
                                                details.setStartTime(jsonObject3.optLong("startTime"));
                                                details.setEndTime(jsonObject3.optLong("endTime"));
                                                details.setIconId(jsonObject3.optInt("iconId"));
                                                details.setDays(jsonObject3.optInt("days"));
                                                details.setOperationType(jsonObject3.optInt("operationId"));
                                                details.setTimeStamp(jsonObject3.optString("timestamp"));
                                                details.setRecurrence(jsonObject3.optInt("recurrence"));
                                                // Each device archive record carries its own
                                                // deviceId. That is how records are told apart,
                                                // since the URL applies no device filter.
                                                details.setDeviceId(jsonObject3.optLong("deviceId"));
                                                wiseCloudSchedulesArrayList.add(details);
                                            }
                                            cloudGetArchivedDeviceSchedulesResponse.setDeviceSchedules(wiseCloudSchedulesArrayList);
                                            if (wiseCloudResponseCallback != null) {
                                                wiseCloudResponseCallback.onSuccess(getArchivedDeviceSchedulesRequest, cloudGetArchivedDeviceSchedulesResponse);
                                            }
                                        } else {
                                            if (wiseCloudResponseCallback != null) {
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
                        if (wiseCloudResponseCallback != null) {
                            wiseCloudResponseCallback.onFailure(getArchivedDeviceSchedulesRequest, new WiSeCloudError(errorCode, errorMessage));
                        }
                    }
                };

                HashMap<String, String> getWiSeFetchSchedulesState = new HashMap<>();
                getWiSeFetchSchedulesState.put("token", getArchivedDeviceSchedulesRequest.getToken());
                getWiSeFetchSchedulesState.put("phoneId", "" + getArchivedDeviceSchedulesRequest.getPhoneId());
                getWiSeFetchSchedulesState.put("start", "" + getArchivedDeviceSchedulesRequest.getStart());
                getWiSeFetchSchedulesState.put("limit", "" + getArchivedDeviceSchedulesRequest.getLimit());
                getWiSeFetchSchedulesState.put("organizationId", "" + getArchivedDeviceSchedulesRequest.getRootOrganizationId());

                WiSeCloudNetworkRequest wiSeCloudNetworkRequest = new WiSeCloudNetworkRequest();
                wiSeCloudNetworkRequest.setHeaderMap(getWiSeFetchSchedulesState);

                wiSeCloudNetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(wiSeCloudNetworkRequest, getArchivedDeviceSchedulesRequest);

                // Only start, limit and orgId are sent. There is no category or device parameter,
                // and no urlPath override.
                String urlString = mBaseUrl + "device-scheduler-archive/1" + "?start="
                        + getArchivedDeviceSchedulesRequest.getStart() + "&limit="
                        + getArchivedDeviceSchedulesRequest.getLimit() + "&orgId="
                        + getArchivedDeviceSchedulesRequest.getSubOrganizationId();

                wiSeCloudNetworkRequest.setCloudAPICallback(cloudAPICallback);
                wiSeCloudNetworkRequest.setUrl(urlString);

                if (getArchivedDeviceSchedulesRequest.getConnectionTimeout() >= 10000) {
                    wiSeCloudNetworkRequest.setConnectionTimeout(getArchivedDeviceSchedulesRequest.getConnectionTimeout());
                }

                if (getArchivedDeviceSchedulesRequest.getReadTimeout() >= 10000) {
                    wiSeCloudNetworkRequest.setReadTimeout(getArchivedDeviceSchedulesRequest.getReadTimeout());
                }

                if (getArchivedDeviceSchedulesRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                    wiSeCloudNetworkRequest.setRequestType(getArchivedDeviceSchedulesRequest.getHttpRequestType());
                } else {
                    wiSeCloudNetworkRequest.setRequestType(0);
                }

                WiseConnectHttpMethod wiSeGetWCMultipleScheduleCall = new WiseConnectHttpMethod(wiSeCloudNetworkRequest);

                mWiSeQueueManagement = WiSeQueueManagement.getInstance();
                WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
                wiSeNetworkQueue.setFailedCount(0);
                wiSeNetworkQueue.setApiData(wiSeGetWCMultipleScheduleCall);
                wiSeNetworkQueue.setPriority(getArchivedDeviceSchedulesRequest.getPriority());

                wiSeCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue));
                wiSeCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
            } else {
                wiSeCloudStatus.setStatus(verificationCode);
            }
        }

        return wiSeCloudStatus;
    }

}
