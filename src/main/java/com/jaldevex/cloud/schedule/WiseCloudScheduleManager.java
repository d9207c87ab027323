/*
 * Builds cloud HTTP requests for device schedules, scheduler entries and scene-schedule links,
 * queues them, and turns the JSON replies into typed responses. Each method that does real work
 * follows one path: throw on a null callback or request, return status 406 when offline, and
 * return the request's nonzero validation code. Otherwise it builds a CloudAPICallback closure, a
 * header map, an optional JSON array body and a URL, wraps them in a WiseConnectHttpMethod and
 * hands that to the shared WiSeQueueManagement singleton. The returned WiSeCloudStatus reports
 * only that check-in and the queue position. The server result arrives later through the caller's
 * WiSeCloudResponseCallback, with onSuccess only when Status.statusCode equals 20001 and the
 * expected Data is present. The four scene-schedule variants return null and do nothing.
 */
package com.jaldevex.cloud.schedule;

import android.text.TextUtils;

import com.jaldevex.cloud.MessagePackUtils;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.queue.WiSeNetworkQueue;
import com.jaldevex.cloud.queue.WiSeQueueManagement;
import com.jaldevex.cloud.schedule.add.WiSeCloudScheduleRequest;
import com.jaldevex.cloud.schedule.add.WiSeCloudScheduleRequestV2;
import com.jaldevex.cloud.schedule.add.WiSeCloudScheduleResponseV2;
import com.jaldevex.cloud.schedule.add.WiSeCloudSchedulerRequest;
import com.jaldevex.cloud.schedule.add.WiSeCloudSchedulerResponse;
import com.jaldevex.cloud.schedule.add.WiseCloudScheduleResponse;
import com.jaldevex.cloud.schedule.delete.WiseCloudDeleteScheduleModel;
import com.jaldevex.cloud.schedule.delete.WiseCloudDeleteScheduleRequest;
import com.jaldevex.cloud.schedule.delete.WiseCloudDeleteScheduleResponse;
import com.jaldevex.cloud.schedule.get.WiseCloudGetScheduleRequest;
import com.jaldevex.cloud.schedule.get.WiseCloudGetScheduleRequestV2;
import com.jaldevex.cloud.schedule.get.WiseCloudGetScheduleResponse;
import com.jaldevex.cloud.schedule.get.WiseCloudGetScheduleResponseV2;
import com.jaldevex.cloud.schedule.scene_schedule_association.WiSeCloudSceneScheduleAssociationDetails;
import com.jaldevex.cloud.schedule.scene_schedule_association.add.WiSeCloudSceneScheduleAssociationRequest;
import com.jaldevex.cloud.schedule.scene_schedule_association.add.WiSeCloudSceneScheduleAssociationResponse;
import com.jaldevex.cloud.schedule.scene_schedule_association.get.WiSeCloudGetSceneScheduleAssociationRequest;
import com.jaldevex.cloud.schedule.scene_schedule_association.get.WiSeCloudGetSceneScheduleAssociationResponse;
import com.jaldevex.cloud.utils.Utility;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WiseCloudScheduleManagerInterface with three fields and no constructor logic. The
 * only field that changes after construction is mWiSeQueueManagement, and each request method
 * reassigns it to the singleton just before use. Calls on one instance therefore do not depend on
 * the order of earlier calls. Each method returns its WiSeCloudStatus right after handing the job
 * to the queue, and results reach the caller only through the callback it passed in.
 */
public class WiseCloudScheduleManager implements WiseCloudScheduleManagerInterface {
    
    /**
     * Holds the queue singleton. It is null until the first request is queued, and every request
     * method overwrites it with WiSeQueueManagement.getInstance() before checking a job in, so it
     * never carries per-request state between calls.
     */
    private WiSeQueueManagement mWiSeQueueManagement;

    /**
     * Prefix for log lines and for the messages of the IllegalArgumentException and
     * NullPointerException thrown on null arguments, giving for example "WiseCloudScheduleManager
     * : WiSeCloudResponseCallback is Null".
     */
    private String TAG = "WiseCloudScheduleManager";
    
    /**
     * Captured once, when the manager is constructed. Java strings are immutable, so a base URL
     * changed on WiSeConnectCloudManager afterwards is not seen by an existing instance. Every URL
     * built below is this prefix with a relative path appended directly and no separator inserted,
     * so the prefix must already end where the path can begin.
     */
    private String baseURL = WiSeConnectCloudManager.getInstance().getBaseUrl();

    /**
     * Sends a flat list of WiseCloudScheduleDetails in one call and reports results per row. The
     * guards run in a fixed order: a null callback throws IllegalArgumentException, a null request
     * throws NullPointerException, offline returns 406, and a failed validation returns its own
     * code. Only after all four pass does anything reach the queue. The body is a JSON array with
     * one object per schedule, sent to baseURL plus "wise-scheduler" unless the request supplies
     * its own path.
     */
    @Override
    public WiSeCloudStatus addOrEditScheduleV2(final WiSeCloudScheduleRequestV2 request,
                                               final WiSeCloudResponseCallback responseCallback) {
        // The callback is checked before the request, so a call with both arguments null throws
        // IllegalArgumentException rather than NullPointerException.
        if (responseCallback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException(TAG + " : WiSeCloudSchedulerRequest");
        }
        // The connection state read here is only logged. The gate below asks the network manager a
        // second time, so the logged value and the tested value come from two separate calls.
        int internetConnectionStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i(TAG, "INTERNET CONNECTION || ADD WISE SCHEDULE "+internetConnectionStatus);
        WiSeCloudStatus wiSeCloudStatus = new WiSeCloudStatus();
        // Any state other than WCConstants.INTERNET_CONNECTED stops here with status 406. The
        // callback is never invoked on this path, so the caller learns of the offline case only
        // from the returned status.
        if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection()
                != WCConstants.INTERNET_CONNECTED) {
            wiSeCloudStatus.setStatus(406);
            return wiSeCloudStatus;
        }

        // validateRequest returns 0 for an acceptable request. Any other value becomes the
        // returned status unchanged: a request whose validation yields 3 returns status 3. In that
        // case nothing is queued and the callback is never called.
        if (request.validateRequest() != 0) {
            wiSeCloudStatus.setStatus(request.validateRequest());
            return wiSeCloudStatus;
        }

        // Runs when the queued request completes. It captures request and responseCallback, which
        // is why both parameters are final, and every outcome is reported to the caller together
        // with the original request object.
        CloudAPICallback addOrEditSchedulerCallback = new CloudAPICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // The response wrapper is built from the whole top-level reply before the checks.
                // Parsing needs a Response object holding a Status object. If either is absent or
                // is not a JSON object, control falls through to the 105 "Invalid Response"
                // failure further down and the Data section is never reached.
                if (response != null) {
                    WiSeCloudScheduleResponseV2 addOrEditWiSeSchedulerResponse
                            = new WiSeCloudScheduleResponseV2(response);
                    JSONObject responseJsonObject = response.optJSONObject("Response");
                    if (responseJsonObject != null) {
                        if (responseJsonObject.optJSONObject("Status") != null) {
                            JSONObject statusJsonObject = responseJsonObject.optJSONObject("Status");
                            addOrEditWiSeSchedulerResponse.setStatusCode(statusJsonObject
                                    .optInt("statusCode"));
                            addOrEditWiSeSchedulerResponse.setStatusMessage(statusJsonObject
                                    .optString("statusMessage"));
                            // The response time is the device clock at parse time, taken with
                            // System.currentTimeMillis, not a value sent by the server.
                            addOrEditWiSeSchedulerResponse.setResponseTime(System.currentTimeMillis());
                            // Only statusCode 20001 continues. Any other code is forwarded
                            // unchanged with the server's statusMessage: a Status of {statusCode:
                            // 40001, statusMessage: "x"} yields WiSeCloudError with code 40001 and
                            // message "x". A missing statusCode reads as 0 through optInt and so
                            // also fails.
                            if (statusJsonObject.optInt("statusCode") != 20001) {
                                WiSeCloudError wiSeCloudError = new WiSeCloudError()
                                        .setErrorCode(statusJsonObject.optInt("statusCode"))
                                        .setErrorMessage(statusJsonObject.optString("statusMessage"));
                                responseCallback.onFailure(request, wiSeCloudError);
                                return;
                            }
                            // Data must be a JSON array. An absent key, and a Data value that is
                            // an object rather than an array, both produce error 101 "Server
                            // response empty". An empty array passes this check and yields an
                            // empty schedule list.
                            if (responseJsonObject.optJSONArray("Data") == null) {
                                WiSeCloudError wiSeCloudError = new WiSeCloudError(101,
                                        "Server response empty");
                                responseCallback.onFailure(request, wiSeCloudError);
                                return;
                            }
                            JSONArray dataArray = responseJsonObject.optJSONArray("Data");
                            ArrayList<WiseCloudScheduleDetails> scheduleDetailArray = new ArrayList<>();
                            // Entries that are not JSON objects are skipped instead of failing the
                            // whole reply. The list keeps the server's order but can be shorter
                            // than Data; for example, three entries with one null give two details
                            // objects.
                            for (int dataArrayCount = 0; dataArrayCount < dataArray.length(); dataArrayCount++) {
                                JSONObject dataObject = dataArray.optJSONObject(dataArrayCount);
                                if (dataObject == null) {
                                    continue;
                                }
                                WiseCloudScheduleDetails scheduleData = new WiseCloudScheduleDetails();
                                // The opt getters turn absent numeric keys into 0 and absent
                                // strings into an empty string. A partial row therefore still
                                // becomes a details object with zeroed fields rather than an
                                // error.
                                scheduleData.setId(dataObject.optLong("id"));
                                scheduleData.setCategory(dataObject.optInt("category"));
                                scheduleData.setSchedulerId(dataObject.optInt("schedulerId"));
                                scheduleData.setSchedulerMeshId(dataObject.optInt("deviceMeshId"));
                                scheduleData.setScheduleName(dataObject.optString("schedulerName"));
                                scheduleData.setStartTime(dataObject.optLong("startTime"));
                                scheduleData.setEndTime(dataObject.optLong("endTime"));
                                scheduleData.setDays(dataObject.optInt("days"));
                                scheduleData.setRecurrence(dataObject.optInt("recurrence"));
                                scheduleData.setPendingStatus(dataObject.optInt("isPending"));
                                scheduleData.setEnable(dataObject.optInt("schedulerStatus"));
                                scheduleData.setOperationType(dataObject.optInt("operationId"));
                                // rgb arrives as a string and is converted to an int by
                                // Utility.getColorFromString before it is stored. The body built
                                // below sends whatever getRgb returns, so the same field travels
                                // out as an int and back as a string.
                                int rgb = Utility.getColorFromString(dataObject.optString("rgb"));
                                scheduleData.setRgb(rgb);
                                scheduleData.setIntensity(dataObject.optInt("intensity"));
                                scheduleData.setWarmCool(dataObject.optInt("cool"));
                                scheduleData.setSpeed(dataObject.optInt("speed"));
                                scheduleData.setDirection(dataObject.optInt("direction"));
                                scheduleData.setSubOrganizationId(dataObject.optInt("organizationId"));
                                // tempId is read back from each row under the same key the body
                                // sends, so a caller can pair rows with the entries it submitted.
                                // Each row's status and message are its own outcome, separate from
                                // the envelope statusCode already checked.
                                scheduleData.setTempId(dataObject.optInt("tempId"));
                                scheduleData.setResponceStatus(dataObject.optInt("status"));
                                scheduleData.setMessage(dataObject.optString("message"));
                                scheduleDetailArray.add(scheduleData);
                            }
                            // onSuccess fires once the envelope code is 20001 and Data is an
                            // array, whatever the per-row statuses say. A caller that needs
                            // per-schedule outcomes must inspect each row.
                            addOrEditWiSeSchedulerResponse.setScheduleDetailses(scheduleDetailArray);
                            responseCallback.onSuccess(request, addOrEditWiSeSchedulerResponse);
                            return;

                        }
                    }
                    // Reached when Response or its Status is absent or is not an object. The reply
                    // is then reported as error 105 "Invalid Response".
                    WiSeCloudError wiSeCloudError = new WiSeCloudError(105,
                            "Invalid Response");
                    responseCallback.onFailure(request, wiSeCloudError);
                    return;
                }
                // A null top-level reply gets the same 105 error without any parsing.
                WiSeCloudError wiSeCloudError = new WiSeCloudError(105,
                        "Invalid Response");
                responseCallback.onFailure(request, wiSeCloudError);
            }

            @Override
            public void onSuccess(JSONArray response) {
            }

            // Network-layer failures pass through with their own code and message, wrapped in a
            // WiSeCloudError and paired with the original request.
            @Override
            public void onFailure(int error, String errorMessage) {
                if (responseCallback != null) {
                    WiSeCloudError wiSeCloudError = new WiSeCloudError(error, errorMessage);
                    responseCallback.onFailure(request, wiSeCloudError);
                }
            }
        };

        // Credentials travel in headers, not in the body: token, phone id and root organization
        // id. Each is turned into text with + "", so a numeric 42 becomes "42" and a null object
        // becomes "null". The per-schedule sub-organization id goes inside each body entry
        // instead. The phone header key is spelled phoneID here.
        HashMap<String, String> headerPafams = new HashMap<>();
        headerPafams.put("token", request.getToken());
        headerPafams.put("phoneID", request.getPhoneId() + "");
        headerPafams.put("organizationId", request.getRootOrganizationId() + "");

        // Add entity
        JSONArray entity = new JSONArray();
        // Builds one JSON object per schedule, in list order, and an empty list sends "[]". A
        // single try wraps the whole loop, so a JSONException stops at the failing entry. The
        // exception is printed, the entries already added stay in the array, and the shortened
        // array is still sent.
        try {
            for (int entityCount = 0; entityCount < request.getScheduleDetailses().size();
                    entityCount++) {
                JSONObject entityBody = new JSONObject();
                WiseCloudScheduleDetails scheduleData = request.getScheduleDetailses().get(entityCount);
                // Body keys are the server's field names and differ from the getter names: enable
                // goes out as schedulerStatus, operation type as operationId, warm/cool as cool,
                // and sub-organization id as organizationId.
                entityBody.put("category", scheduleData.getCategory());
                entityBody.put("id", scheduleData.getId());
                entityBody.put("iconId", scheduleData.getIconId());
                entityBody.put("schedulerId", scheduleData.getSchedulerId());
                entityBody.put("schedulerMeshId", scheduleData.getSchedulerMeshId());
                entityBody.put("schedulerName", scheduleData.getScheduleName());
                entityBody.put("startTime", scheduleData.getStartTime());
                entityBody.put("endTime", scheduleData.getEndTime());
                entityBody.put("days", scheduleData.getDays());
                entityBody.put("operationId", scheduleData.getOperationType());
                entityBody.put("recurrence", scheduleData.getRecurrence());
                entityBody.put("schedulerStatus", scheduleData.getEnable());
                entityBody.put("rgb", scheduleData.getRgb());
                entityBody.put("intensity", scheduleData.getIntensity());
                entityBody.put("cool", scheduleData.getWarmCool());
                entityBody.put("speed", scheduleData.getSpeed());
                entityBody.put("direction", scheduleData.getDirection());
                entityBody.put("organizationId", scheduleData.getSubOrganizationId());
                entityBody.put("tempId", scheduleData.getTempId());
                entityBody.put("isPending", scheduleData.getPendingStatus());
                entity.put(entityBody);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WiSeCloudNetworkRequest apiRequest = new WiSeCloudNetworkRequest();
        apiRequest.setHeaderMap(headerPafams);
        apiRequest.setEntity(entity.toString());

        // The request may supply its own relative path. TextUtils.isEmpty treats null and ""
        // alike, so either one keeps the default "wise-scheduler". The chosen path is appended
        // directly to baseURL.
        String url = "wise-scheduler";
        if(!TextUtils.isEmpty(request.getUrlPath())){
            url = request.getUrlPath();
        }

        // Assign values to the object
        apiRequest.setCloudAPICallback(addOrEditSchedulerCallback);
        apiRequest.setUrl(baseURL + url);
        // Timeouts below 10000 are not applied, leaving whatever WiSeCloudNetworkRequest already
        // holds: 5000 is ignored, while 10000 and 15000 are set. Connection timeout and read
        // timeout are judged separately, so one can be applied without the other.
        if (request.getConnectionTimeout() >= 10000){
            apiRequest.setConnectionTimeout(request.getConnectionTimeout());
        }
        if (request.getReadTimeout() >= 10000){
            apiRequest.setReadTimeout(request.getReadTimeout());
        }
        // An HTTP type still equal to WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE counts as
        // unset and falls back to POST. Any other value is passed through as given.
        if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            apiRequest.setRequestType(request.getHttpRequestType());
        } else {
            apiRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);
        }

        // The configured request is wrapped for the queue with a failed count of 0 and the
        // caller's priority. The returned status is whatever initialCheckInToQueueManagement
        // reports. The position is then looked up with the same queue object, after check-in.
        WiseConnectHttpMethod apiurl = new WiseConnectHttpMethod(apiRequest);
        mWiSeQueueManagement = WiSeQueueManagement.getInstance();
        WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
        wiSeNetworkQueue.setFailedCount(0);
        wiSeNetworkQueue.setApiData(apiurl);
        wiSeNetworkQueue.setPriority(request.getPriority());
        wiSeCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue));
        wiSeCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
        return wiSeCloudStatus;
    }

    /**
     * Creates a Add device schedule request.
     * 
     * @param request
     *            - WiSeCloudScheduleRequest - Contains User Credentials and List of Requesting
     *            Schedule Data
     * @param responseCallback
     *            - WiSeCloudResponseCallback is a callback for the user to get the response. If
     *            request success, the method
     *            {@link WiSeCloudResponseCallback#onSuccess(WiSeCloudRequest, WiSeCloudResponse)} will get
     *            executed. Object of {@link WiseCloudScheduleResponse} will be returned.
     *            Else if the request failed, the method
     *            {@link WiSeCloudResponseCallback#onFailure(WiSeCloudRequest, WiSeCloudError)} will
     *            get executed with specific error type.
     * 
     * @return - WiSeCloudStatus based on this response, user can identify the request validation
     *         success or failed. If the request not satisfy the Object validation the failed
     *         status is returned.
     */
    @Override
    public WiSeCloudStatus addSchedule(final WiSeCloudScheduleRequest request,
            final WiSeCloudResponseCallback responseCallback) {
        // Add and edit share one implementation and nothing here tells them apart. Any difference
        // has to come from the request itself, such as its urlPath, its HTTP request type or its
        // schedule data.
        return addOrEditSchedule(request, responseCallback);
    }

    /**
     * Scene schedules are not supported.
     * 
     * @param request
     *            - WiSeCloudScheduleRequest - Contains User Credentials and List of Requesting
     *            Schedule Data
     * @param responseCallback
     *            - WiSeCloudResponseCallback - not used.
     * 
     * @return - always null
     */
    @Override
    public WiSeCloudStatus addSceneSchedule(final WiSeCloudScheduleRequest request,
            final WiSeCloudResponseCallback responseCallback) {
        // Neither argument is checked or used, so even a null request or callback returns null
        // here instead of throwing.
        return null;
    }

    /**
     * Creates Add WiSe Schedule Request.
     * 
     * @param request
     *            - WiSeCloudSchedulerRequest - Contains User Credentials and List of Requesting
     *            Schedule Data
     * @param responseCallback
     *            - WiSeCloudResponseCallback is a callback for the user to get the response. If
     *            request success, the method
     *            {@link WiSeCloudResponseCallback#onSuccess(WiSeCloudRequest, WiSeCloudResponse)} will get
     *            executed. Object of {@link WiSeCloudSchedulerResponse} will be returned.
     *            Else if the request failed, the method
     *            {@link WiSeCloudResponseCallback#onFailure(WiSeCloudRequest, WiSeCloudError)} will
     *            get executed with specific error type.
     * 
     * @return - WiSeCloudStatus based on this response, user can identify the request validation
     *         success or failed.
     */
    @Override
    public WiSeCloudStatus addWiSeSchedule(final WiSeCloudSchedulerRequest request,
            final WiSeCloudResponseCallback responseCallback) {
        // Shares addOrEditWiSeSchedule with editWiSeSchedule. Whether the server treats the call
        // as an add or an edit depends only on what the request carries.
        return addOrEditWiSeSchedule(request, responseCallback);
    }

    /**
     * Creates a Edit device schedule request.
     * 
     * @param request
     *            - WiSeCloudScheduleRequest - Contains User Credentials and List of Requesting
     *            Schedule Data
     * @param responseCallback
     *            - WiSeCloudResponseCallback is a callback for the user to get the response. If
     *            request success, the method
     *            {@link WiSeCloudResponseCallback#onSuccess(WiSeCloudRequest, WiSeCloudResponse)} will get
     *            executed. Object of {@link WiseCloudScheduleResponse} will be returned.
     *            Else if the request failed, the method
     *            {@link WiSeCloudResponseCallback#onFailure(WiSeCloudRequest, WiSeCloudError)} will
     *            get executed with specific error type.
     * 
     * @return - WiSeCloudStatus based on this response, user can identify the request validation
     *         success or failed. If the request not satisfy the Object validation the failed
     *         status is returned.
     */
    @Override
    public WiSeCloudStatus editSchedule(final WiSeCloudScheduleRequest request,
            final WiSeCloudResponseCallback responseCallback) {
        // Identical call to addSchedule. The method name is not sent anywhere, so only the
        // request's contents or overrides separate an edit from an add.
        return addOrEditSchedule(request, responseCallback);
    }

    /**
     * Creates a Edit WiSe device schedule request.
     * 
     * @param request
     *            - WiSeCloudSchedulerRequest - Contains User Credentials and List of Requesting
     *            Schedule Data
     * @param responseCallback
     *            - WiSeCloudResponseCallback is a callback for the user to get the response. If
     *            request success, the method
     *            {@link WiSeCloudResponseCallback#onSuccess(WiSeCloudRequest, WiSeCloudResponse)} will get
     *            executed. Object of {@link WiSeCloudSchedulerResponse} will be returned.
     *            Else if the request failed, the method
     *            {@link WiSeCloudResponseCallback#onFailure(WiSeCloudRequest, WiSeCloudError)} will
     *            get executed with specific error type.
     * 
     * @return - WiSeCloudStatus based on this response, user can identify the request validation
     *         success or failed. If the request not satisfy the Object validation the failed
     *         status is returned.
     */
    @Override
    public WiSeCloudStatus editWiSeSchedule(final WiSeCloudSchedulerRequest request,
            final WiSeCloudResponseCallback responseCallback) {
        // Identical call to addWiSeSchedule. The default path "wise-scheduler" and the POST method
        // are the same for both unless the request overrides them.
        return addOrEditWiSeSchedule(request, responseCallback);
    }

    /**
     * Scene schedules are not supported.
     * 
     * @param request
     *            - WiSeCloudScheduleRequest - Contains User Credentials and List of Requesting
     *            Schedule Data
     * @param responseCallback
     *            - WiSeCloudResponseCallback - not used.
     * 
     * @return - always null
     */
    @Override
    public WiSeCloudStatus editSceneSchedule(final WiSeCloudScheduleRequest request,
            final WiSeCloudResponseCallback responseCallback) {
        // Ignores both arguments and contacts no queue. Callers must be ready for a null status
        // instead of one carrying a code.
        return null;
    }

    /**
     * Creates a Get scene/schedule request request.
     * 
     * @param request
     *            -WiseCloudGetScheduleRequestV2 - Contains User Credentials and List of Requesting
     *            Schedule Data
     * @param responseCallback
     *            - WiSeCloudResponseCallback is a callback for the user to get the response. If
     *            request success, the method
     *            {@link WiSeCloudResponseCallback#onSuccess(WiSeCloudRequest, WiSeCloudResponse)} will get
     *            executed. Object of {@link WiseCloudGetScheduleResponseV2} will be returned.
     *            Else if the request failed, the method
     *            {@link WiSeCloudResponseCallback#onFailure(WiSeCloudRequest, WiSeCloudError)} will
     *            get executed with specific error type.
     * 
     * @return - WiSeCloudStatus based on this response, user can identify the request validation
     *         success or failed. If the request not satisfy the Object validation the failed
     *         status is returned.
     */
    @Override
    public WiSeCloudStatus getSchedulesV2(final WiseCloudGetScheduleRequestV2 request,
                                          final WiSeCloudResponseCallback responseCallback) {
        // Pages through scheduler entries filtered by sub-organization and category. It uses the
        // same guard order as the add paths, and the offline and validation cases return a status
        // without ever touching the callback.
        if (responseCallback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");

        }

        if (request == null) {
            throw new NullPointerException(TAG + " : WiseCloudGetScheduleRequest");
        }
        int internetConnectionStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i(TAG, "INTERNET CONNECTION || GET SCHEDULE "+internetConnectionStatus);
        WiSeCloudStatus wiSeCloudStatus = new WiSeCloudStatus();
        if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection()
                != WCConstants.INTERNET_CONNECTED) {
            wiSeCloudStatus.setStatus(406);
            return wiSeCloudStatus;
        }

        if (request.validateRequest() != 0) {
            wiSeCloudStatus.setStatus(request.validateRequest());
            return wiSeCloudStatus;
        }

        CloudAPICallback getSchedulerCallback = new CloudAPICallback() {

            @Override
            public void onSuccess(JSONObject response) {
                // A null reply, an absent Response object and an absent Status object each end
                // with 105 "Invalid Response" and a return. Because of this, the code below can
                // use statusJsonObject without further checks.
                if (response == null) {
                    WiSeCloudError wiSeCloudError = new WiSeCloudError(105,
                            "Invalid Response");
                    responseCallback.onFailure(request, wiSeCloudError);
                    return;
                }
                JSONObject responseJsonObject = response.optJSONObject("Response");
                if (responseJsonObject == null) {
                    WiSeCloudError wiSeCloudError = new WiSeCloudError(105,
                            "Invalid Response");
                    responseCallback.onFailure(request, wiSeCloudError);
                    return;
                }
                if (responseJsonObject.optJSONObject("Status") == null) {
                    WiSeCloudError wiSeCloudError = new WiSeCloudError(105,
                            "Invalid Response");
                    responseCallback.onFailure(request, wiSeCloudError);
                    return;
                }
                // The wrapper is built from the inner Response object, whereas the add paths pass
                // the whole top-level reply to their wrappers.
                WiseCloudGetScheduleResponseV2 getScheduleResponse = new WiseCloudGetScheduleResponseV2(
                        responseJsonObject);
                JSONObject statusJsonObject = responseJsonObject.optJSONObject("Status");
                getScheduleResponse.setStatusCode(statusJsonObject.optInt("statusCode"));
                getScheduleResponse.setStatusMessage(statusJsonObject.optString("statusMessage"));
                getScheduleResponse.setResponseTime(System.currentTimeMillis());
                // A server code other than 20001 is not forwarded here. The caller receives the
                // fixed error 105 "Invalid Response" whatever the code was, so 40001 and 50001
                // look the same to it.
                if (statusJsonObject.optInt("statusCode") != 20001) {
                    WiSeCloudError wiSeCloudError = new WiSeCloudError(105,
                            "Invalid Response");
                    responseCallback.onFailure(request, wiSeCloudError);
                    return;
                }

                // On this path Data is an object holding schedulerCount and a schedulerDetails
                // array. When Data is absent or is not an object, the fallback at the end reports
                // 101 "Server response empty".
                if (responseJsonObject.optJSONObject("Data") != null) {
                    JSONObject eachSchedulerDataObject = responseJsonObject.optJSONObject("Data");
                    // schedulerCount defaults to 0 and is stored as the response count exactly as
                    // sent; it need not match the array length. The loop runs only when the count
                    // is positive, and then walks the whole array: count 3 with two entries yields
                    // two items with count 3, while count 0 with five entries yields an empty
                    // list.
                    int schedulercount = eachSchedulerDataObject.optInt("schedulerCount", 0);
                    JSONArray eachSchedulerdetailsArray = eachSchedulerDataObject
                            .optJSONArray("schedulerDetails");
                    getScheduleResponse.setCount(schedulercount);
                    ArrayList<WiseCloudScheduleDetails> scheduleDetailArray = new ArrayList<>();
                    for (int list = 0; schedulercount > 0 && eachSchedulerdetailsArray != null
                            && list < eachSchedulerdetailsArray.length(); list++) {
                        JSONObject eachScheduleDetailsObject = eachSchedulerdetailsArray.optJSONObject(list);
                        WiseCloudScheduleDetails wiseCloudScheduleDetails = new WiseCloudScheduleDetails();
                        wiseCloudScheduleDetails.setCategory(eachScheduleDetailsObject.optInt("category"));
                        wiseCloudScheduleDetails.setId(eachScheduleDetailsObject.optInt("id"));
                        wiseCloudScheduleDetails.setSchedulerId(eachScheduleDetailsObject.optInt("schedulerId"));
                        wiseCloudScheduleDetails.setSchedulerMeshId(eachScheduleDetailsObject
                                .optInt("schedulerMeshId"));
                        wiseCloudScheduleDetails.setIconId(eachScheduleDetailsObject.optInt("iconId"));
                        wiseCloudScheduleDetails.setScheduleName(eachScheduleDetailsObject
                                .optString("schedulerName"));

                        wiseCloudScheduleDetails.setStartTime(eachScheduleDetailsObject
                                .optLong("startTime"));
                        wiseCloudScheduleDetails.setEndTime(eachScheduleDetailsObject
                                .optLong("endTime"));
                        wiseCloudScheduleDetails.setDays(eachScheduleDetailsObject.optInt("days"));

                        wiseCloudScheduleDetails.setRecurrence(eachScheduleDetailsObject
                                .optInt("recurrence"));
                        wiseCloudScheduleDetails.setPendingStatus(eachScheduleDetailsObject
                                .optInt("isPending"));
                        // The same schedulerStatus value is copied into both status and enable, so
                        // the two fields agree on every fetched schedule.
                        wiseCloudScheduleDetails.setStatus(eachScheduleDetailsObject
                                .optInt("schedulerStatus"));
                        wiseCloudScheduleDetails.setEnable(eachScheduleDetailsObject
                                .optInt("schedulerStatus"));
                        // rgb is read as a number on this path. org.json's optInt turns a numeric
                        // string into its value and anything non-numeric into 0, so no
                        // colour-string conversion happens here.
                        wiseCloudScheduleDetails.setRgb(eachScheduleDetailsObject.optInt("rgb"));
                        wiseCloudScheduleDetails.setIntensity(eachScheduleDetailsObject.optInt("intensity"));
                        wiseCloudScheduleDetails.setWarmCool(eachScheduleDetailsObject.optInt("warmCool"));
                        wiseCloudScheduleDetails.setSpeed(eachScheduleDetailsObject.optInt("speed"));
                        wiseCloudScheduleDetails.setDirection(eachScheduleDetailsObject.optInt("direction"));
                        wiseCloudScheduleDetails.setOperationType(eachScheduleDetailsObject
                                .optInt("operationId"));
                        // organizationId is read as a long into the sub-organization field. The
                        // root organization id exists only in the outgoing header and is not read
                        // back.
                        wiseCloudScheduleDetails.setSubOrganizationId(eachScheduleDetailsObject
                                .optLong("organizationId"));
                        wiseCloudScheduleDetails.setResponceStatus(eachScheduleDetailsObject.optInt("status"));
                        wiseCloudScheduleDetails.setMessage(eachScheduleDetailsObject.optString("message"));
                        // timestamp is kept as the raw string the server sent; nothing here parses
                        // it into a time.
                        wiseCloudScheduleDetails.setTimeStamp(eachScheduleDetailsObject.optString("timestamp"));

                        scheduleDetailArray.add(wiseCloudScheduleDetails);
                    }
                    getScheduleResponse.setScheduleList(scheduleDetailArray);
                    // onSuccess fires even when the list is empty, for example when schedulerCount
                    // is 0 or schedulerDetails is absent.
                    responseCallback.onSuccess(request, getScheduleResponse);
                    return;
                }

                WiSeCloudError wiSeCloudError = new WiSeCloudError(101,
                        "Server response empty");
                responseCallback.onFailure(request, wiSeCloudError);
            }

            @Override
            public void onSuccess(JSONArray response) {
            }

            @Override
            public void onFailure(int error, String errorMessage) {
                if (responseCallback != null) {
                    WiSeCloudError wiSeCloudError = new WiSeCloudError(error, errorMessage);
                    responseCallback.onFailure(request, wiSeCloudError);
                }
            }
        };

        // start and limit are sent twice, as headers here and again in the query string below. The
        // header carries the root organization id, while the query string carries the
        // sub-organization id as orgId.
        HashMap<String, String> headerParams = new HashMap<>();
        headerParams.put("token", request.getToken());
        headerParams.put("phoneId", request.getPhoneId() + "");
        headerParams.put("start", request.getStart() + "");
        headerParams.put("limit", request.getLimit() + "");
        headerParams.put("organizationId", request.getRootOrganizationId() + "");

        WiSeCloudNetworkRequest apiRequest = new WiSeCloudNetworkRequest();
        apiRequest.setHeaderMap(headerParams);

        // Message pack implementation for header
        apiRequest = MessagePackUtils.isAcceptMessagePackRequest(apiRequest, request);
        // apiRequest was just replaced by the object MessagePackUtils returned. The URL, callback,
        // timeouts and type below are set on that returned object, so they must stay after the
        // reassignment. With start 0, limit 20, sub-organization 7 and category 2, the path
        // appended to baseURL is "wise-scheduler/1?start=0&limit=20&orgId=7&category=2", built by
        // plain string concatenation.
        String url = baseURL + "wise-scheduler/1?start=" + request.getStart() + "&limit="
                + request.getLimit() + "&orgId=" + request.getSubOrganizationId() + "&category=" + request.getCategory();

        // Assign values to the object
        apiRequest.setCloudAPICallback(getSchedulerCallback);
        apiRequest.setUrl(url);
        if (request.getConnectionTimeout() >= 10000) {
            apiRequest.setConnectionTimeout(request.getConnectionTimeout());
        }
        if (request.getReadTimeout() >= 10000) {
            apiRequest.setReadTimeout(request.getReadTimeout());
        }
        // Read requests fall back to GET when no HTTP type was set on the request.
        if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            apiRequest.setRequestType(request.getHttpRequestType());
        } else {
            apiRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
        }

        WiseConnectHttpMethod apiurl = new WiseConnectHttpMethod(apiRequest);
        // The queue check-in matches the other methods: failed count 0, the caller's priority, and
        // the status and position both taken from the singleton.
        mWiSeQueueManagement = WiSeQueueManagement.getInstance();
        WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
        wiSeNetworkQueue.setFailedCount(0);
        wiSeNetworkQueue.setApiData(apiurl);
        wiSeNetworkQueue.setPriority(request.getPriority());
        wiSeCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(
                wiSeNetworkQueue));
        wiSeCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
        return wiSeCloudStatus;
    }

    /**
     * Creates a Get scene/schedule request request.
     * 
     * @param request
     *            -WiseCloudGetScheduleRequest - Contains User Credentials and List of Requesting
     *            Schedule Data
     * @param responseCallback
     *            - WiSeCloudResponseCallback is a callback for the user to get the response. If
     *            request success, the method
     *            {@link WiSeCloudResponseCallback#onSuccess(WiSeCloudRequest, WiSeCloudResponse)} will get
     *            executed. Object of {@link WiseCloudGetScheduleResponse} will be returned.
     *            Else if the request failed, the method
     *            {@link WiSeCloudResponseCallback#onFailure(WiSeCloudRequest, WiSeCloudError)} will
     *            get executed with specific error type.
     * 
     * @return - WiSeCloudStatus based on this response, user can identify the request validation
     *         success or failed. If the request not satisfy the Object validation the failed
     *         status is returned.
     */
    @Override
    public WiSeCloudStatus getDeviceSchedule(final WiseCloudGetScheduleRequest request,
            final WiSeCloudResponseCallback responseCallback) {

        // Fetches schedules per device from "device-scheduler/1". Unlike getSchedulesV2, its query
        // string has no category parameter.
        if (responseCallback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");

        }

        if (request == null) {
            throw new NullPointerException(TAG + " : WiseCloudGetScheduleRequest");
        }
        int internetConenctionStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i(TAG, "INTERNET CONNECTION || GET SCHEDULE "+internetConenctionStatus);
        WiSeCloudStatus wiSeCloudStatus = new WiSeCloudStatus();
        if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection()
                != WCConstants.INTERNET_CONNECTED) {
            wiSeCloudStatus.setStatus(406);
            return wiSeCloudStatus;
        }

        if (request.validateRequest() != 0) {
            wiSeCloudStatus.setStatus(request.validateRequest());
            return wiSeCloudStatus;
        }

        CloudAPICallback getSchedulerCallback = new CloudAPICallback() {

            @Override
            public void onSuccess(JSONObject response) {
                // Every missing layer of the reply (the reply itself, Response, Status) ends with
                // error 105 and a return before the response wrapper is created.
                if (response == null) {
                    if (responseCallback != null) {
                        WiSeCloudError wiSeCloudError = new WiSeCloudError(105,
                                "Invalid Response");
                        responseCallback.onFailure(request, wiSeCloudError);
                    }
                    return;
                }

                JSONObject responseJsonObject = response.optJSONObject("Response");
                if (responseJsonObject == null) {
                    if (responseCallback != null) {
                        WiSeCloudError wiSeCloudError = new WiSeCloudError(105,
                                "Invalid Response");
                        responseCallback.onFailure(request, wiSeCloudError);
                    }
                    return;
                }

                if (responseJsonObject.optJSONObject("Status") == null) {
                    if (responseCallback != null) {
                        WiSeCloudError wiSeCloudError = new WiSeCloudError(105,
                                "Invalid Response");
                        responseCallback.onFailure(request, wiSeCloudError);
                    }
                    return;
                }

                // Built from the inner Response object. Parsed rows are later stored through
                // setSceneSchedulerList on this WiseCloudGetScheduleResponse.
                WiseCloudGetScheduleResponse getScheduleResponse = new WiseCloudGetScheduleResponse(
                        responseJsonObject);

                JSONObject statusJsonObject = responseJsonObject.optJSONObject("Status");
                getScheduleResponse.setStatusCode(statusJsonObject.optInt("statusCode"));
                getScheduleResponse.setStatusMessage(statusJsonObject.optString("statusMessage"));
                getScheduleResponse.setResponseTime(System.currentTimeMillis());
                // As in getSchedulesV2, any code other than 20001 becomes the fixed 105 "Invalid
                // Response", and the server's message is not passed to the caller.
                if (statusJsonObject.optInt("statusCode") != 20001) {
                    if (responseCallback != null) {
                        WiSeCloudError wiSeCloudError = new WiSeCloudError(105,
                                "Invalid Response");
                        responseCallback.onFailure(request, wiSeCloudError);
                    }
                    return;
                }

                if (responseJsonObject.optJSONObject("Data") != null) {
                    JSONObject eachSchedulerDataObject = responseJsonObject.optJSONObject("Data");
                    // The count and the list are independent. A count of 0, including an absent
                    // schedulerCount, skips the loop entirely; a positive count walks every array
                    // element whatever the count says: count 1 with three entries gives three
                    // rows.
                    int schedulercount = eachSchedulerDataObject.optInt("schedulerCount", 0);
                    JSONArray eachSchedulerdetailsArray = eachSchedulerDataObject
                            .optJSONArray("schedulerDetails");
                    getScheduleResponse.setCount(schedulercount);
                    ArrayList<WiseCloudScheduleDetails> scheduleDetailArray = new ArrayList<>();
                    for (int list = 0; schedulercount > 0 && eachSchedulerdetailsArray != null
                            && list < eachSchedulerdetailsArray.length(); list++) {
                        JSONObject eachScheduleDetailsObject = eachSchedulerdetailsArray.optJSONObject(list);
                        WiseCloudScheduleDetails wiseCloudScheduleDetails = new WiseCloudScheduleDetails();
                        wiseCloudScheduleDetails.setSchedulerId(eachScheduleDetailsObject
                                .optInt("schedulerId"));
                        wiseCloudScheduleDetails.setSchedulerMeshId(eachScheduleDetailsObject
                                .optInt("schedulerMeshId"));
                        // deviceId is read as a long and ties each schedule to its device.
                        // Category, speed and direction are not read on this path, so they keep
                        // whatever a new WiseCloudScheduleDetails holds.
                        wiseCloudScheduleDetails.setDeviceId(eachScheduleDetailsObject
                                .optLong("deviceId"));
                        wiseCloudScheduleDetails.setIconId(eachScheduleDetailsObject.optInt("iconId"));

                        wiseCloudScheduleDetails.setScheduleName(eachScheduleDetailsObject
                                .optString("schedulerName"));
                        wiseCloudScheduleDetails.setStartTime(eachScheduleDetailsObject
                                .optLong("startTime"));
                        wiseCloudScheduleDetails.setEndTime(eachScheduleDetailsObject
                                .optLong("endTime"));
                        wiseCloudScheduleDetails.setDays(eachScheduleDetailsObject.optInt("days"));
                        wiseCloudScheduleDetails.setRgb(eachScheduleDetailsObject.optInt("rgb"));
                        wiseCloudScheduleDetails.setIntensity(eachScheduleDetailsObject.optInt("intensity"));
                        wiseCloudScheduleDetails.setWarmCool(eachScheduleDetailsObject.optInt("warmCool"));
                        wiseCloudScheduleDetails.setOperationType(eachScheduleDetailsObject
                                .optInt("operationId"));
                        wiseCloudScheduleDetails.setRecurrence(eachScheduleDetailsObject
                                .optInt("recurrence"));
                        wiseCloudScheduleDetails.setSubOrganizationId(eachScheduleDetailsObject
                                .optLong("organizationId"));
                        wiseCloudScheduleDetails.setPendingStatus(eachScheduleDetailsObject
                                .optInt("isPending"));
                        // Only setStatus receives schedulerStatus here; setEnable is not called,
                        // so enable keeps the value a new details object starts with.
                        wiseCloudScheduleDetails.setStatus(eachScheduleDetailsObject
                                .optInt("schedulerStatus"));

                        wiseCloudScheduleDetails.setMessage(eachScheduleDetailsObject
                                .optString("message"));
                        wiseCloudScheduleDetails.setTimeStamp(eachScheduleDetailsObject
                                .optString("timestamp"));

                        scheduleDetailArray.add(wiseCloudScheduleDetails);
                    }
                    getScheduleResponse.setSceneSchedulerList(scheduleDetailArray);
                    if (responseCallback != null) {
                        responseCallback.onSuccess(request, getScheduleResponse);
                    }
                    return;
                }

                if (responseCallback != null) {
                    WiSeCloudError wiSeCloudError = new WiSeCloudError(101,
                            "Server response empty");
                    responseCallback.onFailure(request, wiSeCloudError);
                }
            }

            @Override
            public void onSuccess(JSONArray response) {

            }

            @Override
            public void onFailure(int error, String errorMessage) {

                if (responseCallback != null) {
                    final WiSeCloudError wiSeCloudError = new WiSeCloudError(error, errorMessage);
                    responseCallback.onFailure(request, wiSeCloudError);

                }
            }
        };

        HashMap<String, String> headerParams = new HashMap<>();
        headerParams.put("token", request.getToken());
        headerParams.put("phoneId", request.getPhoneId() + "");
        headerParams.put("start", request.getStart() + "");
        headerParams.put("limit", request.getLimit() + "");
        headerParams.put("organizationId", request.getRootOrganizationId() + "");

        WiSeCloudNetworkRequest apiRequest = new WiSeCloudNetworkRequest();
        apiRequest.setHeaderMap(headerParams);

        // Message pack implementation for header
        apiRequest = MessagePackUtils.isAcceptMessagePackRequest(apiRequest, request);
        // With start 10, limit 20 and sub-organization 7, the path appended to baseURL is
        // "device-scheduler/1?start=10&limit=20&orgId=7".
        String url = baseURL + "device-scheduler/1?start=" + request.getStart() + "&limit="
                + request.getLimit() + "&orgId=" + request.getSubOrganizationId();

        // Assign values to the object
        apiRequest.setCloudAPICallback(getSchedulerCallback);
        apiRequest.setUrl(url);
        // The 10000 threshold applies as elsewhere: smaller values leave the network request's own
        // timeouts in place.
        if (request.getConnectionTimeout() >= 10000) {
            apiRequest.setConnectionTimeout(request.getConnectionTimeout());
        }

        if (request.getReadTimeout() >= 10000) {
            apiRequest.setReadTimeout(request.getReadTimeout());
        }

        // Falls back to GET when the request keeps the default integer value for its HTTP type.
        if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            apiRequest.setRequestType(request.getHttpRequestType());
        } else {
            apiRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
        }


        // The configured request is wrapped and checked in with a failed count of 0. The returned
        // status comes from the queue, not from the server.
        WiseConnectHttpMethod apiurl = new WiseConnectHttpMethod(apiRequest);
        mWiSeQueueManagement = WiSeQueueManagement.getInstance();
        WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
        wiSeNetworkQueue.setFailedCount(0);
        wiSeNetworkQueue.setApiData(apiurl);
        wiSeNetworkQueue.setPriority(request.getPriority());
        wiSeCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(
                wiSeNetworkQueue));
        wiSeCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
        return wiSeCloudStatus;
    }

    /**
     * Scene schedules are not supported.
     * 
     * @param request
     *            -WiseCloudGetScheduleRequest - Contains User Credentials and List of Requesting
     *            Schedule Data
     * @param responseCallback
     *            - WiSeCloudResponseCallback - not used.
     * 
     * @return - always null
     */
    @Override
    public WiSeCloudStatus getSceneSchedule(final WiseCloudGetScheduleRequest request,
            final WiSeCloudResponseCallback responseCallback) {
        // Returns null without reading the request or calling the callback, even for null
        // arguments.
        return null;
    }

    /**
     * Creates a delete schedule request.
     * 
     * @param request
     *            -WiseCloudDeleteScheduleRequest - Contains User Credentials and List of Requesting
     *            Schedule Data
     * @param responseCallback
     *            - WiSeCloudResponseCallback is a callback for the user to get the response. If
     *            request success, the method
     *            {@link WiSeCloudResponseCallback#onSuccess(WiSeCloudRequest, WiSeCloudResponse)} will get
     *            executed. Object of {@link WiseCloudDeleteScheduleResponse} will be returned.
     *            Else if the request failed, the method
     *            {@link WiSeCloudResponseCallback#onFailure(WiSeCloudRequest, WiSeCloudError)} will
     *            get executed with specific error type.
     * 
     * @return - WiSeCloudStatus based on this response, user can identify the request validation
     *         success or failed. If the request not satisfy the Object validation the failed
     *         status is returned.
     */
    @Override
    public WiSeCloudStatus deleteSchedule(final WiseCloudDeleteScheduleRequest request,
            final WiSeCloudResponseCallback responseCallback) {

        // Deletes a batch of schedules in one call, by default with POST to "bulk-scheduler". The
        // guards and their order match the add paths, so a null callback throws before a null
        // request is checked.
        if (responseCallback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");

        }

        if (request == null) {
            throw new NullPointerException(TAG + " : WiseCloudDeleteScheduleRequest");
        }
        int internetConenctionStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i(TAG, "INTERNET CONNECTION || DELETE SCHEDULE "+internetConenctionStatus);
        WiSeCloudStatus wiSeCloudStatus = new WiSeCloudStatus();
        if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection()
                != WCConstants.INTERNET_CONNECTED) {
            wiSeCloudStatus.setStatus(406);
            return wiSeCloudStatus;
        }

        if (request.validateRequest() != 0) {
            wiSeCloudStatus.setStatus(request.validateRequest());
            return wiSeCloudStatus;
        }

        CloudAPICallback deleteSchedulerCallback = new CloudAPICallback() {

            @Override
            public void onSuccess(JSONObject response) {

                // The wrapper is built from the inner Response object once Response and Status are
                // both present. If either is absent, control falls to the 105 failure at the end.
                if (response != null) {
                    JSONObject responseJsnobject = response.optJSONObject("Response");
                    if (responseJsnobject != null) {
                        if (responseJsnobject.optJSONObject("Status") != null) {
                            WiseCloudDeleteScheduleResponse deleteWiSeSchedulerResponse
                                    = new WiseCloudDeleteScheduleResponse(responseJsnobject);
                            JSONObject statusJsonObject = responseJsnobject.optJSONObject("Status");
                            deleteWiSeSchedulerResponse.setStatusCode(statusJsonObject
                                    .optInt("statusCode"));
                            deleteWiSeSchedulerResponse.setStatusMessage(statusJsonObject
                                    .optString("statusMessage"));
                            deleteWiSeSchedulerResponse.setResponseTime(System.currentTimeMillis());
                            // Any code other than 20001 is forwarded with the server's own code
                            // and message, as in the add paths, so the caller can tell server
                            // errors apart.
                            if (statusJsonObject.optInt("statusCode") != 20001) {
                                if (responseCallback != null) {
                                    WiSeCloudError wiSeCloudError = new WiSeCloudError()
                                            .setErrorCode(statusJsonObject.optInt("statusCode"))
                                            .setErrorMessage(statusJsonObject.optString("statusMessage"));
                                    responseCallback.onFailure(request, wiSeCloudError);
                                }
                                return;
                            }
                            // Data must be a JSON array. If it is absent or of another type, error
                            // 101 "Server response empty" is reported instead.
                            if (responseJsnobject.optJSONArray("Data") != null) {
                                JSONArray dataArray = responseJsnobject.optJSONArray("Data");
                                ArrayList<WiseCloudDeleteScheduleModel> deletedScheduleDetailsArray
                                        = new ArrayList<>();
                                // Elements that are not JSON objects are skipped, so the deleted
                                // list can be shorter than Data.
                                for (int schedulerCount = 0; schedulerCount < dataArray.length(); schedulerCount++) {
                                    JSONObject dataObject = dataArray.optJSONObject(schedulerCount);
                                    if (dataObject == null) {
                                        continue;
                                    }
                                    WiseCloudDeleteScheduleModel deleteScheduleDetails
                                            = new WiseCloudDeleteScheduleModel();
                                    // Each result row carries schedulerId, organizationId, status
                                    // and message. onSuccess is reported for the batch as a whole,
                                    // even when some rows carry a failing status.
                                    deleteScheduleDetails.setScheduleId(dataObject
                                            .optInt("schedulerId"));
                                    deleteScheduleDetails.setSubOrganizationId(dataObject
                                            .optLong("organizationId"));
                                    deleteScheduleDetails.setStatus(dataObject.optInt("status"));
                                    deleteScheduleDetails.setMessage(dataObject.optString("message"));
                                    deletedScheduleDetailsArray.add(deleteScheduleDetails);
                                }
                                deleteWiSeSchedulerResponse
                                        .setDeletedScheduleList(deletedScheduleDetailsArray);
                                if (responseCallback != null) {
                                    responseCallback.onSuccess(request, deleteWiSeSchedulerResponse);
                                }
                                return;
                            }
                            if (responseCallback != null) {
                                WiSeCloudError wiSeCloudError = new WiSeCloudError(101,
                                        "Server response empty");
                                responseCallback.onFailure(request, wiSeCloudError);
                            }
                            return;
                        }
                    }
                }
                if (responseCallback != null) {
                    WiSeCloudError wiSeCloudError = new WiSeCloudError(105,
                            "Invalid Response");
                    responseCallback.onFailure(request, wiSeCloudError);
                }
            }

            @Override
            public void onSuccess(JSONArray response) {

            }

            @Override
            public void onFailure(int error, String errorMessage) {

                if (responseCallback != null) {
                    final WiSeCloudError wiSeCloudError = new WiSeCloudError(error, errorMessage);
                    responseCallback.onFailure(request, wiSeCloudError);

                }
            }
        };

        // The headers carry the token, the phone id under the key phoneId, and the root
        // organization id. The sub-organization id of each schedule goes in the body entries.
        HashMap<String, String> headerParams = new HashMap<>();
        headerParams.put("token", request.getToken());
        headerParams.put("phoneId", request.getPhoneId() + "");
        headerParams.put("organizationId", request.getRootOrganizationId() + "");

        // Add entity
        JSONArray entity = new JSONArray();
        // The try sits inside the loop, so a JSONException drops only that one entry and the loop
        // continues with the next. Each entry carries just schedulerId and the sub-organization
        // id; an empty delete list sends "[]".
        for (int schedulerCount = 0; schedulerCount < request.getDeleteScheduleList().size();
                schedulerCount++) {
            WiseCloudDeleteScheduleModel deleteSchedulerModel = request.getDeleteScheduleList().get(
                    schedulerCount);
            JSONObject entityBody;
            try {
                entityBody = new JSONObject();
                entityBody.put("schedulerId", deleteSchedulerModel.getScheduleId());
                entityBody.put("organizationId", deleteSchedulerModel.getSubOrganizationId());
                entity.put(entityBody);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        WiSeCloudNetworkRequest apiRequest = new WiSeCloudNetworkRequest();
        apiRequest.setHeaderMap(headerParams);
        apiRequest.setEntity(entity.toString());

        // A null or empty urlPath keeps the default "bulk-scheduler"; any other path is appended
        // to baseURL as given.
        String url = "bulk-scheduler";
        if(!TextUtils.isEmpty(request.getUrlPath())){
            url = request.getUrlPath();
        }

        // Assign values to the object
        apiRequest.setCloudAPICallback(deleteSchedulerCallback);
        apiRequest.setUrl(baseURL + url);
        if (request.getConnectionTimeout() >= 10000){
            apiRequest.setConnectionTimeout(request.getConnectionTimeout());
        }
        if (request.getReadTimeout() >= 10000){
            apiRequest.setReadTimeout(request.getReadTimeout());
        }

        // Deletes default to POST, not DELETE, when the request leaves its HTTP type at the
        // default integer value.
        if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            apiRequest.setRequestType(request.getHttpRequestType());
        } else {
            apiRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);
        }

        // Queued like every other request, with a failed count of 0 and the caller's priority.
        WiseConnectHttpMethod apiurl = new WiseConnectHttpMethod(apiRequest);
        mWiSeQueueManagement = WiSeQueueManagement.getInstance();
        WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
        wiSeNetworkQueue.setFailedCount(0);
        wiSeNetworkQueue.setApiData(apiurl);
        wiSeNetworkQueue.setPriority(request.getPriority());
        wiSeCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(
                wiSeNetworkQueue));
        wiSeCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
        return wiSeCloudStatus;
    }

    /**
     * Has no effect and returns null. Unlike deleteSchedule, it throws nothing for null arguments
     * and queues nothing, so callers must handle a null status.
     */
    @Override
    public WiSeCloudStatus deleteSceneSchedule(final WiseCloudDeleteScheduleRequest request,
            final WiSeCloudResponseCallback responseCallback) {
        return null;
    }

    /**
     * Creates a scene scheduler association request.
     * 
     * @param request
     *            - WiSeCloudSceneScheduleAssociationRequest - Contains User Credentials and List of
     *            Requesting Schedule Data
     * @param responseCallback
     *            - WiSeCloudResponseCallback is a callback for the user to get the response. If
     *            request success, the method
     *            {@link WiSeCloudResponseCallback#onSuccess(WiSeCloudRequest, WiSeCloudResponse)} will get
     *            executed. Object of {@link WiSeCloudSceneScheduleAssociationResponse} will be
     *            returned.
     *            Else if the request failed, the method
     *            {@link WiSeCloudResponseCallback#onFailure(WiSeCloudRequest, WiSeCloudError)} will
     *            get executed with specific error type.
     * 
     * @return - WiSeCloudStatus based on this response, user can identify the request validation
     *         success or failed. If the request not satisfy the Object validation the failed
     *         status is returned.
     */
    @Override
    public WiSeCloudStatus sceneScheduleAssociation(final WiSeCloudSceneScheduleAssociationRequest request,
            final WiSeCloudResponseCallback responseCallback) {

        // Link and unlink share sceneScheduleLinkDelink. Each entry's action value in the request
        // decides what it asks for, since this method adds nothing of its own.
        return sceneScheduleLinkDelink(request, responseCallback);
    }

    /**
     * Creates a scene scheduler dis-association request.
     * 
     * @param request
     *            - WiSeCloudSceneScheduleAssociationRequest - Contains User Credentials and List of
     *            Requesting Schedule Data
     * @param responseCallback
     *            - WiSeCloudResponseCallback is a callback for the user to get the response. If
     *            request success, the method
     *            {@link WiSeCloudResponseCallback#onSuccess(WiSeCloudRequest, WiSeCloudResponse)} will get
     *            executed. Object of {@link WiSeCloudSceneScheduleAssociationResponse} will be
     *            returned.
     *            Else if the request failed, the method
     *            {@link WiSeCloudResponseCallback#onFailure(WiSeCloudRequest, WiSeCloudError)} will
     *            get executed with specific error type.
     * 
     * @return - WiSeCloudStatus based on this response, user can identify the request validation
     *         success or failed.
     */
    @Override
    public WiSeCloudStatus sceneScheduleDisAssociation(final WiSeCloudSceneScheduleAssociationRequest request,
            final WiSeCloudResponseCallback responseCallback) {
        // Same call as sceneScheduleAssociation. The request's association entries, through their
        // action values, carry the whole difference.
        return sceneScheduleLinkDelink(request, responseCallback);
    }

    /**
     * Creates a scene scheduler get-association request.
     * 
     * @param request
     *            - WiSeCloudGetSceneScheduleAssociationRequest - Contains User Credentials and List
     *            of Requesting Schedule Data
     * @param responseCallback
     *            - WiSeCloudResponseCallback is a callback for the user to get the response. If
     *            request success, the method
     *            {@link WiSeCloudResponseCallback#onSuccess(WiSeCloudRequest, WiSeCloudResponse)} will get
     *            executed. Object of {@link WiSeCloudGetSceneScheduleAssociationResponse} will be
     *            returned.
     *            Else if the request failed, the method
     *            {@link WiSeCloudResponseCallback#onFailure(WiSeCloudRequest, WiSeCloudError)} will
     *            get executed with specific error type.
     * 
     * @return - WiSeCloudStatus based on this response, user can identify the request validation
     *         success or failed. If the request not satisfy the Object validation the failed
     *         status is returned.
     */
    @Override
    public WiSeCloudStatus getSceneScheduleAssociation(final WiSeCloudGetSceneScheduleAssociationRequest request,
            final WiSeCloudResponseCallback responseCallback) {
        // Reads scene-schedule links for one scheduler, paged by start time and limit. The guard
        // order is unchanged: callback, request, connection, then validation.
        if (responseCallback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");

        }

        if (request == null) {
            throw new NullPointerException(TAG + " : WiSeCloudGetSceneScheduleAssociationRequest");
        }
        int internetConenctionStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i(TAG, "INTERNET CONNECTION || GET SCENE SCHEDULE ASSOCIATION"+internetConenctionStatus);
        WiSeCloudStatus wiSeCloudStatus = new WiSeCloudStatus();
        if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection()
                != WCConstants.INTERNET_CONNECTED) {
            wiSeCloudStatus.setStatus(406);
            return wiSeCloudStatus;
        }

        if (request.validateRequest() != 0) {
            wiSeCloudStatus.setStatus(request.validateRequest());
            return wiSeCloudStatus;
        }

        CloudAPICallback getSceneAssociationCallback = new CloudAPICallback() {

            @Override
            public void onSuccess(JSONObject response) {

                // The wrapper is built from the inner Response object only after Response and
                // Status are found. Otherwise the reply ends as 105 "Invalid Response" at the
                // bottom.
                if (response != null) {
                    JSONObject responseJsonObject = response.optJSONObject("Response");
                    if (responseJsonObject != null) {
                        if (responseJsonObject.optJSONObject("Status") != null) {
                            WiSeCloudGetSceneScheduleAssociationResponse wiSeCloudGetSceneScheduleAssociationResponse
                                    = new WiSeCloudGetSceneScheduleAssociationResponse(
                                    responseJsonObject);
                            JSONObject statusJsonObject = responseJsonObject.optJSONObject("Status");
                            wiSeCloudGetSceneScheduleAssociationResponse.setStatusCode(statusJsonObject
                                    .optInt("statusCode"));
                            wiSeCloudGetSceneScheduleAssociationResponse.setStatusMessage(statusJsonObject
                                    .optString("statusMessage"));
                            wiSeCloudGetSceneScheduleAssociationResponse.setResponseTime(System
                                    .currentTimeMillis());
                            // A non-20001 code becomes the fixed 105 "Invalid Response", as in the
                            // other read paths, so server codes are not exposed to the caller.
                            if (statusJsonObject.optInt("statusCode") != 20001) {
                                if (responseCallback != null) {
                                    WiSeCloudError wiSeCloudError = new WiSeCloudError(105,
                                            "Invalid Response");
                                    responseCallback.onFailure(request, wiSeCloudError);
                                }
                                return;
                            }
                            // Data is an object holding schedulerCount and schedulerDetails. If
                            // Data is absent, the reply is reported as 101 "Server response
                            // empty".
                            if (responseJsonObject.optJSONObject("Data") != null) {
                                JSONObject dataObject = responseJsonObject.optJSONObject("Data");
                                // The count is stored as sent. The loop needs a positive count and
                                // a non-null array, then takes every array element: count 2 with
                                // four entries yields four association rows.
                                int schedulerCount = dataObject.optInt("schedulerCount", 0);
                                wiSeCloudGetSceneScheduleAssociationResponse.setCount(schedulerCount);
                                JSONArray schedulerDetailsArray = dataObject.optJSONArray("schedulerDetails");
                                ArrayList<WiSeCloudSceneScheduleAssociationDetails> sceneAssociationDataArray
                                        = new ArrayList<>();
                                for (int schedulerListCount = 0; schedulerCount > 0 && schedulerDetailsArray != null
                                        && schedulerListCount < schedulerDetailsArray.length(); schedulerListCount++) {
                                    WiSeCloudSceneScheduleAssociationDetails sceneScheduleAssociationData
                                            = new WiSeCloudSceneScheduleAssociationDetails();
                                    JSONObject scheduleDetailsObject = schedulerDetailsArray.optJSONObject(
                                            schedulerListCount);
                                    // schedulerId, sceneId, deviceId and organizationId are read
                                    // as longs. isPending, action and category are ints, and
                                    // timestamp stays a raw string.
                                    sceneScheduleAssociationData.setSchedulerId(scheduleDetailsObject.optLong("schedulerId"));
                                    sceneScheduleAssociationData.setSceneId(scheduleDetailsObject.optLong("sceneId"));
                                    sceneScheduleAssociationData.setDeviceId(scheduleDetailsObject.optLong("deviceId"));
                                    sceneScheduleAssociationData.setIsPending(scheduleDetailsObject.optInt("isPending"));
                                    sceneScheduleAssociationData.setAction(scheduleDetailsObject.optInt("action"));
                                    sceneScheduleAssociationData.setCategory(scheduleDetailsObject.optInt("category"));
                                    sceneScheduleAssociationData.setOrganizationId(scheduleDetailsObject.optLong("organizationId"));
                                    sceneScheduleAssociationData.setTimeStamp(scheduleDetailsObject.optString("timestamp"));
                                    sceneAssociationDataArray.add(sceneScheduleAssociationData);
                                }
                                wiSeCloudGetSceneScheduleAssociationResponse
                                        .setAssociationList(sceneAssociationDataArray);
                                if (responseCallback != null) {
                                    responseCallback.onSuccess(request, wiSeCloudGetSceneScheduleAssociationResponse);
                                }
                                return;
                            }
                            if (responseCallback != null) {
                                WiSeCloudError wiSeCloudError = new WiSeCloudError(101,
                                        "Server response empty");
                                responseCallback.onFailure(request, wiSeCloudError);
                            }
                            return;
                        }
                    }
                }
                if (responseCallback != null) {
                    WiSeCloudError wiSeCloudError = new WiSeCloudError(105,
                            "Invalid Response");
                    responseCallback.onFailure(request, wiSeCloudError);
                }

            }

            @Override
            public void onSuccess(JSONArray response) {

            }

            @Override
            public void onFailure(int error, String errorMessage) {

                if (responseCallback != null) {
                    final WiSeCloudError wiSeCloudError = new WiSeCloudError(error, errorMessage);
                    responseCallback.onFailure(request, wiSeCloudError);

                }
            }
        };

        // The start header and the start query value both come from getStartTime, while limit and
        // the root organization id follow the pattern of the other read paths.
        HashMap<String, String> headerParams = new HashMap<>();
        headerParams.put("token", request.getToken());
        headerParams.put("phoneId", request.getPhoneId() + "");
        headerParams.put("start", request.getStartTime() + "");
        headerParams.put("limit", request.getLimit() + "");
        headerParams.put("organizationId", request.getRootOrganizationId() + "");

        WiSeCloudNetworkRequest apiRequest = new WiSeCloudNetworkRequest();
        apiRequest.setHeaderMap(headerParams);
        // Message pack implementation for header
        apiRequest = MessagePackUtils.isAcceptMessagePackRequest(apiRequest, request);
        // With start 0, limit 50, sub-organization 7 and scheduler 12, the path is
        // "device-scheduler-association/1?start=0&limit=50&orgId=7&schedulerId=12", appended to
        // baseURL on the object MessagePackUtils returned.
        String url = baseURL + "device-scheduler-association/1?start=" + request.getStartTime() + "&limit="
                + request.getLimit() + "&orgId=" + request.getSubOrganizationId()+ "&schedulerId="
                + request.getSchedulerId();

        // Assign values to the object
        apiRequest.setCloudAPICallback(getSceneAssociationCallback);
        apiRequest.setUrl(url);
        if (request.getConnectionTimeout() >= 10000){
            apiRequest.setConnectionTimeout(request.getConnectionTimeout());
        }
        if (request.getReadTimeout() >= 10000){
            apiRequest.setReadTimeout(request.getReadTimeout());
        }
        // Defaults to GET when the HTTP type is unset.
        if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            apiRequest.setRequestType(request.getHttpRequestType());
        } else {
            apiRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
        }

        // Checked into the shared queue with a failed count of 0. The returned status and position
        // come from WiSeQueueManagement.
        WiseConnectHttpMethod apiurl = new WiseConnectHttpMethod(apiRequest);
        mWiSeQueueManagement = WiSeQueueManagement.getInstance();
        WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
        wiSeNetworkQueue.setFailedCount(0);
        wiSeNetworkQueue.setApiData(apiurl);
        wiSeNetworkQueue.setPriority(request.getPriority());
        wiSeCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(
                wiSeNetworkQueue));
        wiSeCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
        return wiSeCloudStatus;

    }

    /**
     * Creates a Add device schedule request.
     * 
     * @param request
     *            - WiSeCloudScheduleRequest - Contains User Credentials and List of Requesting
     *            Schedule Data
     * @param responseCallback
     *            - WiSeCloudResponseCallback is a callback for the user to get the response. If
     *            request success, the method
     *            {@link WiSeCloudResponseCallback#onSuccess(WiSeCloudRequest, WiSeCloudResponse)} will get
     *            executed. Object of {@link WiseCloudScheduleResponse} will be returned.
     *            Else if the request failed, the method
     *            {@link WiSeCloudResponseCallback#onFailure(WiSeCloudRequest, WiSeCloudError)} will
     *            get executed with specific error type.
     * 
     * @return - WiSeCloudStatus based on this response, user can identify the request validation
     *         success or failed. If the request not satisfy the Object validation the failed
     *         status is returned.
     */
    private WiSeCloudStatus addOrEditSchedule(final WiSeCloudScheduleRequest request,
                                              final WiSeCloudResponseCallback responseCallback) {

        // Sends schedules grouped by device, each device carrying its own list of schedule
        // details, by default with POST to "scheduler". It uses the same four guards in the same
        // order as the other request methods.
        if (responseCallback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException(TAG + " : WiseCloudAddOrEditScheduleRequest");
        }
        int internetConnectionStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i(TAG, "INTERNET CONNECTION || ADD SCHEDULE "+internetConnectionStatus);
        WiSeCloudStatus wiSeCloudStatus = new WiSeCloudStatus();
        if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection()
                != WCConstants.INTERNET_CONNECTED) {
            wiSeCloudStatus.setStatus(406);
            return wiSeCloudStatus;
        }

        if (request.validateRequest() != 0) {
            wiSeCloudStatus.setStatus(request.validateRequest());
            return wiSeCloudStatus;
        }

        CloudAPICallback addOrEditSchedulerCallback = new CloudAPICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // The wrapper wraps the whole top-level reply, and then the Response and Status
                // objects are required. If either is absent, the failure at the end reports 105.
                if (response != null) {
                    WiseCloudScheduleResponse addOrEditWiSeSchedulerResponse
                            = new WiseCloudScheduleResponse(response);
                    JSONObject responseJsnobject = response.optJSONObject("Response");
                    if (responseJsnobject != null) {
                        if (responseJsnobject.optJSONObject("Status") != null) {
                            JSONObject statusJsonObject = responseJsnobject.optJSONObject("Status");
                            addOrEditWiSeSchedulerResponse.setStatusCode(statusJsonObject
                                    .optInt("statusCode"));
                            addOrEditWiSeSchedulerResponse.setStatusMessage(statusJsonObject
                                    .optString("statusMessage"));
                            addOrEditWiSeSchedulerResponse.setResponseTime(System.currentTimeMillis());
                            // Codes other than 20001 are forwarded with the server's own code and
                            // message.
                            if (statusJsonObject.optInt("statusCode") != 20001) {
                                if (responseCallback != null) {
                                    WiSeCloudError wiSeCloudError = new WiSeCloudError()
                                            .setErrorCode(statusJsonObject.optInt("statusCode"))
                                            .setErrorMessage(statusJsonObject.optString("statusMessage"));
                                    responseCallback.onFailure(request, wiSeCloudError);
                                }
                                return;
                            }
                            // Data must be an array of per-device results. If it is absent, error
                            // 101 "Server response empty" is reported.
                            if (responseJsnobject.optJSONArray("Data") == null) {
                                if (responseCallback != null) {
                                    WiSeCloudError wiSeCloudError = new WiSeCloudError(101,
                                            "Server response empty");
                                    responseCallback.onFailure(request, wiSeCloudError);
                                }
                                return;
                            }
                            JSONArray dataArray = responseJsnobject.optJSONArray("Data");
                            ArrayList<WiseCloudSchedulerData> scheduleDetailArray
                                    = new ArrayList<>();
                            // Parsing has two levels. Each Data element becomes a
                            // WiseCloudSchedulerData holding device ids, and its schedulerDetails
                            // array becomes that device's result rows. For example, {deviceId: 5,
                            // deviceMeshId: 3, schedulerDetails: [two rows]} yields one device
                            // object with a two-item details list.
                            for (int dataArrayCount = 0; dataArrayCount < dataArray.length();
                                    dataArrayCount++) {
                                JSONObject dataObject = dataArray.optJSONObject(dataArrayCount);
                                if (dataObject == null) {
                                    continue;
                                }
                                WiseCloudSchedulerData scheduleData = new WiseCloudSchedulerData();
                                scheduleData.setDeviceCloudId(dataObject.optLong("deviceId"));
                                scheduleData.setDeviceShortId(dataObject.optInt("deviceMeshId"));
                                scheduleData.setDeviceUuid(dataObject.optString("deviceUuid"));
                                JSONArray scheduleDetailsArray = dataObject.optJSONArray("schedulerDetails");
                                ArrayList<WiseCloudScheduleDetails> scheduleSubDetailArray
                                        = new ArrayList<>();
                                // An absent inner schedulerDetails array gives that device an
                                // empty list instead of an error, and inner elements that are not
                                // objects are skipped.
                                for (int scheduleCount = 0; scheduleDetailsArray != null
                                        && scheduleCount < scheduleDetailsArray.length(); scheduleCount++) {
                                    JSONObject scheduleDetailsObject = scheduleDetailsArray.optJSONObject(scheduleCount);
                                    if (scheduleDetailsObject == null) {
                                        continue;
                                    }
                                    WiseCloudScheduleDetails scheduleDetailData
                                            = new WiseCloudScheduleDetails();
                                    // Only schedulerId, tempId, status and message are read back
                                    // for each row. The schedule's own times and settings are not
                                    // part of the reply parsing.
                                    scheduleDetailData.setSchedulerId(scheduleDetailsObject
                                            .optInt("schedulerId"));
                                    scheduleDetailData.setTempId(scheduleDetailsObject
                                            .optInt("tempId"));
                                    scheduleDetailData.setStatus(scheduleDetailsObject
                                            .optInt("status"));
                                    scheduleDetailData.setMessage(scheduleDetailsObject
                                            .optString("message"));
                                    scheduleSubDetailArray.add(scheduleDetailData);
                                }
                                scheduleData.setScheduleDetails(scheduleSubDetailArray);
                                scheduleDetailArray.add(scheduleData);
                            }
                            addOrEditWiSeSchedulerResponse.setSchedulerList(scheduleDetailArray);
                            if (responseCallback != null) {
                                responseCallback.onSuccess(request, addOrEditWiSeSchedulerResponse);
                            }
                            return;

                        }

                    }
                }
                if (responseCallback != null) {
                    WiSeCloudError wiSeCloudError = new WiSeCloudError(105,
                            "Invalid Response");
                    responseCallback.onFailure(request, wiSeCloudError);
                }
            }

            @Override
            public void onSuccess(JSONArray response) {

            }

            @Override
            public void onFailure(int error, String errorMessage) {
                if (responseCallback != null) {
                    WiSeCloudError wiSeCloudError = new WiSeCloudError(error, errorMessage);
                    responseCallback.onFailure(request, wiSeCloudError);
                }
            }
        };

        // Header keys and values follow the other add paths; the root organization id is the only
        // organization value placed in the headers.
        HashMap<String, String> headerPafams = new HashMap<>();
        headerPafams.put("token", request.getToken());
        headerPafams.put("phoneID", request.getPhoneId() + "");
        headerPafams.put("organizationId", request.getRootOrganizationId() + "");

        // Add entity
        JSONArray entity = new JSONArray();
        // The body nests a schedulerDetails array inside each device entry. A single try covers
        // both loops, so a JSONException ends the whole build, keeps the devices completed before
        // it, and the partial array is still sent.
        try {
            for (int entityCount = 0; entityCount < request.getSchedulerList().size();
                    entityCount++) {
                JSONObject entityBody = new JSONObject();
                WiseCloudSchedulerData scheduleData = request.getSchedulerList().get(entityCount);
                entityBody.put("deviceId", scheduleData.getDeviceCloudId());
                entityBody.put("deviceMeshId", scheduleData.getDeviceShortId());
                entityBody.put("deviceUuid", scheduleData.getDeviceUuid());
                entityBody.put("organizationId", scheduleData.getSubOrganizationId());
                JSONArray scheduleDetailsArray = new JSONArray();
                // Each detail is written with the server's key names. Status goes out as
                // schedulerStatus, operation type as operationId, and the name under scheduleName.
                for (WiseCloudScheduleDetails scheduleDetailsData : scheduleData.getScheduleDetails()) {
                    JSONObject scheduleDetailsObject = new JSONObject();
                    scheduleDetailsObject.put("schedulerId", scheduleDetailsData.getSchedulerId());
                    scheduleDetailsObject.put("startTime", scheduleDetailsData.getStartTime());
                    scheduleDetailsObject.put("endTime", scheduleDetailsData.getEndTime());
                    scheduleDetailsObject.put("days", scheduleDetailsData.getDays());
                    scheduleDetailsObject.put("operationId", scheduleDetailsData.getOperationType());
                    scheduleDetailsObject.put("recurrence", scheduleDetailsData.getRecurrence());
                    scheduleDetailsObject.put("rgb", scheduleDetailsData.getRgb());
                    scheduleDetailsObject.put("intensity", scheduleDetailsData.getIntensity());
                    scheduleDetailsObject.put("warmCool", scheduleDetailsData.getWarmCool());
                    scheduleDetailsObject.put("schedulerStatus", scheduleDetailsData.getStatus());
                    scheduleDetailsObject.put("tempId", scheduleDetailsData.getTempId());
                    scheduleDetailsObject.put("scheduleName", scheduleDetailsData.getScheduleName());
                    scheduleDetailsArray.put(scheduleDetailsObject);
                }
                entityBody.put("schedulerDetails", scheduleDetailsArray);
                entity.put(entityBody);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WiSeCloudNetworkRequest apiRequest = new WiSeCloudNetworkRequest();
        apiRequest.setHeaderMap(headerPafams);
        apiRequest.setEntity(entity.toString());

        // The default relative path is "scheduler"; a non-empty urlPath on the request replaces
        // it.
        String WISE_CLOUD_ADD_OR_EDIT_SCHEDULER = "scheduler";
        if(!TextUtils.isEmpty(request.getUrlPath())){
            WISE_CLOUD_ADD_OR_EDIT_SCHEDULER = request.getUrlPath();
        }

        // Assign values to the object
        apiRequest.setCloudAPICallback(addOrEditSchedulerCallback);
        apiRequest.setUrl(baseURL + WISE_CLOUD_ADD_OR_EDIT_SCHEDULER);
        if (request.getConnectionTimeout() >= 10000){
            apiRequest.setConnectionTimeout(request.getConnectionTimeout());
        }
        if (request.getReadTimeout() >= 10000){
            apiRequest.setReadTimeout(request.getReadTimeout());
        }
        // POST is used unless the request sets a different HTTP type.
        if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            apiRequest.setRequestType(request.getHttpRequestType());
        } else {
            apiRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);
        }

        // Queued with a failed count of 0 and the request's priority. The returned status reflects
        // the queue check-in only.
        WiseConnectHttpMethod apiurl = new WiseConnectHttpMethod(apiRequest);
        mWiSeQueueManagement = WiSeQueueManagement.getInstance();
        WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
        wiSeNetworkQueue.setFailedCount(0);
        wiSeNetworkQueue.setApiData(apiurl);
        wiSeNetworkQueue.setPriority(request.getPriority());
        wiSeCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(
                wiSeNetworkQueue));
        wiSeCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
        return wiSeCloudStatus;
    }

    /**
     * Creates a Add WiSe Schedule Request.
     * 
     * @param request
     *            - WiSeCloudSchedulerRequest - Contains User Credentials and List of Requesting
     *            Schedule Data
     * @param responseCallback
     *            - WiSeCloudResponseCallback is a callback for the user to get the response. If
     *            request success, the method
     *            {@link WiSeCloudResponseCallback#onSuccess(WiSeCloudRequest, WiSeCloudResponse)} will get
     *            executed. Object of {@link WiSeCloudSchedulerResponse} will be returned.
     *            Else if the request failed, the method
     *            {@link WiSeCloudResponseCallback#onFailure(WiSeCloudRequest, WiSeCloudError)} will
     *            get executed with specific error type.
     * 
     * @return - WiSeCloudStatus based on this response, user can identify the request validation
     *         success or failed.
     */
    private WiSeCloudStatus addOrEditWiSeSchedule(final WiSeCloudSchedulerRequest request,
            final WiSeCloudResponseCallback responseCallback) {
        // Posts WiSeCloudSchedulerDetails entries, by default to "wise-scheduler", and reads back
        // one row per entry. The guards run in the usual order before any body is built.
        if (responseCallback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException(TAG + " : WiSeCloudSchedulerRequest");
        }
        int internetConnectionStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i(TAG, "INTERNET CONNECTION || ADD WISE SCHEDULE " + internetConnectionStatus);
        WiSeCloudStatus wiSeCloudStatus = new WiSeCloudStatus();
        if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection()
                != WCConstants.INTERNET_CONNECTED) {
            wiSeCloudStatus.setStatus(406);
            return wiSeCloudStatus;
        }

        if (request.validateRequest() != 0) {
            wiSeCloudStatus.setStatus(request.validateRequest());
            return wiSeCloudStatus;
        }

        CloudAPICallback addOrEditSchedulerCallback = new CloudAPICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // The wrapper wraps the whole top-level reply. Response and Status must both be
                // present, or the reply ends as 105 at the bottom.
                if (response != null) {
                    WiSeCloudSchedulerResponse addOrEditWiSeSchedulerResponse
                            = new WiSeCloudSchedulerResponse(response);
                    JSONObject responseJsnobject = response.optJSONObject("Response");
                    if (responseJsnobject != null) {
                        if (responseJsnobject.optJSONObject("Status") != null) {
                            JSONObject statusJsonObject = responseJsnobject.optJSONObject("Status");
                            addOrEditWiSeSchedulerResponse.setStatusCode(statusJsonObject
                                    .optInt("statusCode"));
                            addOrEditWiSeSchedulerResponse.setStatusMessage(statusJsonObject
                                    .optString("statusMessage"));
                            addOrEditWiSeSchedulerResponse.setResponseTime(System.currentTimeMillis());
                            // Codes other than 20001 are forwarded unchanged with their message,
                            // so the caller sees the server's own error.
                            if (statusJsonObject.optInt("statusCode") != 20001) {
                                if (responseCallback != null) {
                                    WiSeCloudError wiSeCloudError = new WiSeCloudError()
                                            .setErrorCode(statusJsonObject.optInt("statusCode"))
                                            .setErrorMessage(statusJsonObject.optString("statusMessage"));
                                    responseCallback.onFailure(request, wiSeCloudError);
                                }
                                return;
                            }
                            // An absent Data array gives error 101; an empty array gives onSuccess
                            // with an empty list.
                            if (responseJsnobject.optJSONArray("Data") == null) {
                                if (responseCallback != null) {
                                    WiSeCloudError wiSeCloudError = new WiSeCloudError(101,
                                            "Server response empty");
                                    responseCallback.onFailure(request, wiSeCloudError);
                                }
                                return;
                            }
                            JSONArray dataArray = responseJsnobject.optJSONArray("Data");
                            ArrayList<WiSeCloudSchedulerDetails> scheduleDetailArray
                                    = new ArrayList<>();
                            for (int dataArrayCount = 0; dataArrayCount < dataArray.length();
                                    dataArrayCount++) {
                                JSONObject dataObject = dataArray.optJSONObject(dataArrayCount);
                                if (dataObject == null) {
                                    continue;
                                }
                                // deviceId is stored through setId, and rgb is kept as the raw
                                // string from optString, whereas addOrEditScheduleV2 converts rgb
                                // to an int. Absent numeric keys read as 0.
                                WiSeCloudSchedulerDetails scheduleData = new WiSeCloudSchedulerDetails();
                                scheduleData.setId(dataObject.optLong("deviceId"));
                                scheduleData.setCategory(dataObject.optInt("category"));
                                scheduleData.setSchedulerId(dataObject.optInt("schedulerId"));
                                scheduleData.setSchedulerMeshId(dataObject.optInt("deviceMeshId"));
                                scheduleData.setSchedulerName(dataObject.optString("schedulerName"));
                                scheduleData.setStartTime(dataObject.optLong("startTime"));
                                scheduleData.setEndTime(dataObject.optLong("endTime"));
                                scheduleData.setDays(dataObject.optInt("days"));
                                scheduleData.setOperationId(dataObject.optInt("operationId"));
                                scheduleData.setRecurrence(dataObject.optInt("recurrence"));
                                scheduleData.setRgb(dataObject.optString("rgb"));
                                scheduleData.setIntensity(dataObject.optInt("intensity"));
                                scheduleData.setCool(dataObject.optInt("cool"));
                                scheduleData.setSchedulerStatus(dataObject.optInt("schedulerStatus"));
                                scheduleData.setOrganizationId(dataObject.optInt("organizationId"));
                                scheduleData.setTempId(dataObject.optInt("tempId"));
                                scheduleData.setIsPending(dataObject.optInt("isPending"));
                                scheduleData.setStatus(dataObject.optInt("status"));
                                scheduleData.setStatusMessage(dataObject.optString("message"));
                                scheduleDetailArray.add(scheduleData);
                            }
                            addOrEditWiSeSchedulerResponse.setScheduleList(scheduleDetailArray);
                            if (responseCallback != null) {
                                responseCallback.onSuccess(request, addOrEditWiSeSchedulerResponse);
                            }
                            return;
                        }

                    }
                }
                if (responseCallback != null) {
                    WiSeCloudError wiSeCloudError = new WiSeCloudError(105,
                            "Invalid Response");
                    responseCallback.onFailure(request, wiSeCloudError);
                }

            }

            @Override
            public void onSuccess(JSONArray response) {

            }

            @Override
            public void onFailure(int error, String errorMessage) {
                if (responseCallback != null) {
                    WiSeCloudError wiSeCloudError = new WiSeCloudError(error, errorMessage);
                    responseCallback.onFailure(request, wiSeCloudError);
                }
            }
        };

        // The headers carry the token, the phone id under the key phoneID, and the root
        // organization id, each converted to text.
        HashMap<String, String> headerPafams = new HashMap<>();
        headerPafams.put("token", request.getToken());
        headerPafams.put("phoneID", request.getPhoneId() + "");
        headerPafams.put("organizationId", request.getRootOrganizationId() + "");

        // Add entity
        JSONArray entity = new JSONArray();
        // One object per detail, in list order, under a single try: an exception stops the loop
        // and the entries built so far are still sent. The body writes rgb and cool straight from
        // the getters.
        try {
            for (int entityCount = 0; entityCount < request.getSchedulerDetailList().size();
                    entityCount++) {
                JSONObject entityBody = new JSONObject();
                WiSeCloudSchedulerDetails scheduleData = request.getSchedulerDetailList()
                        .get(entityCount);
                entityBody.put("id", scheduleData.getId());
                entityBody.put("iconId", scheduleData.getIconId());
                entityBody.put("category", scheduleData.getCategory());
                entityBody.put("schedulerId", scheduleData.getSchedulerId());
                entityBody.put("schedulerMeshId", scheduleData.getSchedulerMeshId());
                entityBody.put("schedulerName", scheduleData.getSchedulerName());
                entityBody.put("startTime", scheduleData.getStartTime());
                entityBody.put("endTime", scheduleData.getEndTime());
                entityBody.put("days", scheduleData.getDays());
                entityBody.put("operationId", scheduleData.getOperationId());
                entityBody.put("recurrence", scheduleData.getRecurrence());
                entityBody.put("rgb", scheduleData.getRgb());
                entityBody.put("intensity", scheduleData.getIntensity());
                entityBody.put("cool", scheduleData.getCool());
                entityBody.put("schedulerStatus", scheduleData.getSchedulerStatus());
                entityBody.put("organizationId", scheduleData.getOrganizationId());
                entityBody.put("tempId", scheduleData.getTempId());
                entityBody.put("isPending", scheduleData.getIsPending());
                entity.put(entityBody);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WiSeCloudNetworkRequest apiRequest = new WiSeCloudNetworkRequest();
        apiRequest.setHeaderMap(headerPafams);
        apiRequest.setEntity(entity.toString());

        // The default path "wise-scheduler" matches addOrEditScheduleV2; only a non-empty urlPath
        // changes it.
        String url = "wise-scheduler";
        if(!TextUtils.isEmpty(request.getUrlPath())){
            url = request.getUrlPath();
        }

        // Assign values to the object
        apiRequest.setCloudAPICallback(addOrEditSchedulerCallback);
        apiRequest.setUrl(baseURL + url);
        if (request.getConnectionTimeout() >= 10000){
            apiRequest.setConnectionTimeout(request.getConnectionTimeout());
        }
        if (request.getReadTimeout() >= 10000){
            apiRequest.setReadTimeout(request.getReadTimeout());
        }
        // POST is the fallback when the HTTP type still holds the default integer value.
        if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            apiRequest.setRequestType(request.getHttpRequestType());
        } else {
            apiRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);
        }

        // Check-in and position lookup use the shared queue singleton, exactly as in the other
        // request methods.
        WiseConnectHttpMethod apiurl = new WiseConnectHttpMethod(apiRequest);
        mWiSeQueueManagement = WiSeQueueManagement.getInstance();
        WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
        wiSeNetworkQueue.setFailedCount(0);
        wiSeNetworkQueue.setApiData(apiurl);
        wiSeNetworkQueue.setPriority(request.getPriority());
        wiSeCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(
                wiSeNetworkQueue));
        wiSeCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
        return wiSeCloudStatus;
    }

    /**
     * Creates a scene scheduler link-delink request.
     * 
     * @param request
     *            - WiSeCloudSceneScheduleAssociationRequest - Contains User Credentials and List of
     *            Requesting Schedule Data
     * @param responseCallback
     *            - WiSeCloudResponseCallback is a callback for the user to get the response. If
     *            request success, the method
     *            {@link WiSeCloudResponseCallback#onSuccess(WiSeCloudRequest, WiSeCloudResponse)} will get
     *            executed. Object of {@link WiSeCloudSceneScheduleAssociationResponse} will be
     *            returned.
     *            Else if the request failed, the method
     *            {@link WiSeCloudResponseCallback#onFailure(WiSeCloudRequest, WiSeCloudError)} will
     *            get executed with specific error type.
     * 
     * @return - WiSeCloudStatus based on this response, user can identify the request validation
     *         success or failed.
     */
    private WiSeCloudStatus sceneScheduleLinkDelink(final WiSeCloudSceneScheduleAssociationRequest request,
            final WiSeCloudResponseCallback responseCallback) {
        // Serves both association and dis-association, by default with POST to
        // "device-scheduler-association". The same four guards run first, so offline and invalid
        // requests return a status without calling back.
        if (responseCallback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException(TAG + " : WiSeCloudSchedulerRequest");
        }
        int internetConnectionStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i(TAG, "INTERNET CONNECTION || ADD WISE SCHEDULE "+internetConnectionStatus);
        WiSeCloudStatus wiSeCloudStatus = new WiSeCloudStatus();
        if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection()
                != WCConstants.INTERNET_CONNECTED) {
            wiSeCloudStatus.setStatus(406);
            return wiSeCloudStatus;
        }

        if (request.validateRequest() != 0) {
            wiSeCloudStatus.setStatus(request.validateRequest());
            return wiSeCloudStatus;
        }

        CloudAPICallback scheduledScheduleLinkDelinkCallback = new CloudAPICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // The wrapper wraps the whole reply. If Response or Status is absent, the reply
                // falls through to 105 "Invalid Response".
                if (response != null) {
                    WiSeCloudSceneScheduleAssociationResponse wiSeCloudSceneScheduleAssociationResponse
                            = new WiSeCloudSceneScheduleAssociationResponse(response);
                    JSONObject responseJsnobject = response.optJSONObject("Response");
                    if (responseJsnobject != null) {
                        if (responseJsnobject.optJSONObject("Status") != null) {
                            JSONObject statusJsonObject = responseJsnobject.optJSONObject("Status");
                            wiSeCloudSceneScheduleAssociationResponse.setStatusCode(statusJsonObject
                                    .optInt("statusCode"));
                            wiSeCloudSceneScheduleAssociationResponse.setStatusMessage(statusJsonObject
                                    .optString("statusMessage"));
                            wiSeCloudSceneScheduleAssociationResponse.setResponseTime(System
                                    .currentTimeMillis());
                            // Codes other than 20001 are forwarded with the server's own code and
                            // message.
                            if (statusJsonObject.optInt("statusCode") != 20001) {
                                if (responseCallback != null) {
                                    WiSeCloudError wiSeCloudError = new WiSeCloudError()
                                            .setErrorCode(statusJsonObject.optInt("statusCode"))
                                            .setErrorMessage(statusJsonObject.optString("statusMessage"));
                                    responseCallback.onFailure(request, wiSeCloudError);
                                }
                                return;
                            }
                            // If the Data array is absent, error 101 is reported; elements that
                            // are not objects are skipped in the loop below.
                            if (responseJsnobject.optJSONArray("Data") == null) {
                                if (responseCallback != null) {
                                    WiSeCloudError wiSeCloudError = new WiSeCloudError(101,
                                            "Server response empty");
                                    responseCallback.onFailure(request, wiSeCloudError);
                                }
                                return;
                            }
                            JSONArray dataArray = responseJsnobject.optJSONArray("Data");
                            ArrayList<WiSeCloudSceneScheduleAssociationDetails> scheduleDetailArray
                                    = new ArrayList<>();
                            for (int dataArrayCount = 0; dataArrayCount < dataArray.length();
                                    dataArrayCount++) {
                                JSONObject dataObject = dataArray.optJSONObject(dataArrayCount);
                                if (dataObject == null) {
                                    continue;
                                }
                                WiSeCloudSceneScheduleAssociationDetails scheduleData
                                        = new WiSeCloudSceneScheduleAssociationDetails();
                                // Each row keeps deviceId and sceneId as longs, with schedulerId,
                                // action, tempId, category and organizationId as ints, plus its
                                // own status and message.
                                scheduleData.setDeviceId(dataObject.optLong("deviceId"));
                                scheduleData.setSceneId(dataObject.optLong("sceneId"));
                                scheduleData.setSchedulerId(dataObject.optInt("schedulerId"));
                                scheduleData.setAction(dataObject.optInt("action"));
                                scheduleData.setIsPending(dataObject.optInt("isPending"));
                                scheduleData.setTempId(dataObject.optInt("tempId"));
                                scheduleData.setCategory(dataObject.optInt("category"));
                                scheduleData.setOrganizationId(dataObject.optInt("organizationId"));
                                scheduleData.setStatus(dataObject.optInt("status"));
                                scheduleData.setStatusMessage(dataObject.optString("message"));
                                scheduleDetailArray.add(scheduleData);
                            }
                            wiSeCloudSceneScheduleAssociationResponse.setAssociationList(
                                    scheduleDetailArray);
                            if (responseCallback != null) {
                                responseCallback.onSuccess(request,
                                        wiSeCloudSceneScheduleAssociationResponse);
                            }
                            return;
                        }

                    }
                }
                if (responseCallback != null) {
                    WiSeCloudError wiSeCloudError = new WiSeCloudError(105,
                            "Invalid Response");
                    responseCallback.onFailure(request, wiSeCloudError);
                }
            }

            @Override
            public void onSuccess(JSONArray response) {

            }

            @Override
            public void onFailure(int error, String errorMessage) {
                if (responseCallback != null) {
                    WiSeCloudError wiSeCloudError = new WiSeCloudError(error, errorMessage);
                    responseCallback.onFailure(request, wiSeCloudError);
                }
            }
        };

        // Same header set as the add paths, with the phone key spelled phoneID.
        HashMap<String, String> headerPafams = new HashMap<>();
        headerPafams.put("token", request.getToken());
        headerPafams.put("phoneID", request.getPhoneId() + "");
        headerPafams.put("organizationId", request.getRootOrganizationId() + "");

        // Add entity
        JSONArray entity = new JSONArray();
        // Each association entry sends deviceId, sceneId, schedulerId, action, isPending, tempId
        // and organizationId, with action taken from the entry as given. A JSONException ends the
        // loop and the entries built so far are still sent.
        try {
            for (int entityCount = 0; entityCount < request.getAssociationList().size();
                    entityCount++) {
                JSONObject entityBody = new JSONObject();
                WiSeCloudSceneScheduleAssociationDetails scheduleData = request.getAssociationList()
                        .get(entityCount);
                entityBody.put("deviceId", scheduleData.getDeviceId());
                entityBody.put("sceneId", scheduleData.getSceneId());
                entityBody.put("schedulerId", scheduleData.getSchedulerId());
                entityBody.put("action", scheduleData.getAction());
                entityBody.put("isPending", scheduleData.getIsPending());
                entityBody.put("tempId", scheduleData.getTempId());
                entityBody.put("organizationId", scheduleData.getOrganizationId());
                entity.put(entityBody);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WiSeCloudNetworkRequest apiRequest = new WiSeCloudNetworkRequest();
        apiRequest.setHeaderMap(headerPafams);
        apiRequest.setEntity(entity.toString());

        // The default path is "device-scheduler-association"; a non-empty urlPath replaces it for
        // both link and unlink.
        String url = "device-scheduler-association";
        if(!TextUtils.isEmpty(request.getUrlPath())){
            url = request.getUrlPath();
        }

        // Assign values to the object
        apiRequest.setCloudAPICallback(scheduledScheduleLinkDelinkCallback);
        apiRequest.setUrl(baseURL + url);
        if (request.getConnectionTimeout() >= 10000){
            apiRequest.setConnectionTimeout(request.getConnectionTimeout());
        }
        if (request.getReadTimeout() >= 10000){
            apiRequest.setReadTimeout(request.getReadTimeout());
        }
        // Link and unlink both default to POST unless the request sets another HTTP type.
        if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            apiRequest.setRequestType(request.getHttpRequestType());
        } else {
            apiRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);
        }

        // Queued with a failed count of 0 and the request's priority. The status and position
        // returned describe only the queue check-in.
        WiseConnectHttpMethod apiurl = new WiseConnectHttpMethod(apiRequest);
        mWiSeQueueManagement = WiSeQueueManagement.getInstance();
        WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
        wiSeNetworkQueue.setFailedCount(0);
        wiSeNetworkQueue.setApiData(apiurl);
        wiSeNetworkQueue.setPriority(request.getPriority());
        wiSeCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(
                wiSeNetworkQueue));
        wiSeCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
        return wiSeCloudStatus;
    }
}
