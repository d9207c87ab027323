/*
 * Sends scene-schedule requests for add/edit, fetch and bulk delete to the cloud service, and
 * turns the JSON replies into response objects for the caller's callback. Each public call first
 * checks the callback and the request, then checks connectivity and validates the request. It then
 * builds a WiSeCloudNetworkRequest with token, phone and organization headers, wraps it in a
 * WiseConnectHttpMethod and checks it into the WiSeQueueManagement singleton. The returned
 * WiSeCloudStatus carries only the no-connection code (406), the validation code, or the enqueue
 * result and queue position. The server's answer arrives later through a CloudAPICallback, which
 * unpacks Response, Status and Data and calls onSuccess only when statusCode is 20001 and Data is
 * present.
 */
package com.jaldevex.cloud.schedule;

import android.text.TextUtils;

import com.jaldevex.cloud.MessagePackUtils;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.queue.WiSeNetworkQueue;
import com.jaldevex.cloud.queue.WiSeQueueManagement;
import com.jaldevex.cloud.schedule.add.WiSeCloudScheduleRequest;
import com.jaldevex.cloud.schedule.add.WiseCloudScheduleResponse;
import com.jaldevex.cloud.schedule.delete.WiseCloudDeleteScheduleModel;
import com.jaldevex.cloud.schedule.delete.WiseCloudDeleteScheduleRequest;
import com.jaldevex.cloud.schedule.delete.WiseCloudDeleteScheduleResponse;
import com.jaldevex.cloud.schedule.get.WiseCloudGetScheduleRequest;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the scene-schedule calls of WiseCloudScheduleManagerInterface. The three request
 * builders share one pattern and differ in URL, default HTTP method, headers, body and how the
 * reply's Data is parsed.
 */
public class WiseCloudSceneScheduleManager extends WiseCloudScheduleManager implements WiseCloudScheduleManagerInterface {

    /**
     * Prefix for log lines and for the exception messages thrown on null arguments.
     */
    private String TAG = "WiseCloudScheduleManager";
    /**
     * Read once when the manager is constructed, so a base URL changed later in
     * WiSeConnectCloudManager is not seen by an existing instance. Every URL built here is this
     * value with a path appended directly, with no separator inserted.
     */
    private String baseURL = WiSeConnectCloudManager.getInstance().getBaseUrl();
    /**
     * Reassigned to the WiSeQueueManagement singleton by every call that reaches the enqueue step;
     * it stays null until the first such call.
     */
    private WiSeQueueManagement mWiSeQueueManagement;

    /**
     * Delegates to addOrEditSceneSchedule, exactly as editSceneSchedule does. Nothing in this
     * class tells an add from an edit, so any difference must come from the request itself, such
     * as its data, HTTP request type or URL path override.
     */
    @Override
    public WiSeCloudStatus addSceneSchedule(WiSeCloudScheduleRequest request, WiSeCloudResponseCallback callBack) {
        return addOrEditSceneSchedule(request, callBack);
    }

    /**
     * Same body as add; see addOrEditSceneSchedule for how the request is built and the reply
     * handled.
     */
    @Override
    public WiSeCloudStatus editSceneSchedule(WiSeCloudScheduleRequest request, WiSeCloudResponseCallback callBack) {
        return addOrEditSceneSchedule(request, callBack);
    }

    /**
     * Fetches one page of scene schedules. The returned status only says whether the request was
     * queued; the schedule list reaches responseCallback later as a WiseCloudGetScheduleResponse.
     */
    @Override
    public WiSeCloudStatus getSceneSchedule(WiseCloudGetScheduleRequest request, final WiSeCloudResponseCallback responseCallback) {
        // The callback is checked before the request, so a call with both null raises
        // IllegalArgumentException rather than NullPointerException.
        if (responseCallback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        } else if (request == null) {
            throw new NullPointerException(TAG + " : WiseCloudGetScheduleRequest");
        }
        // This value is only logged. The decision below calls checkInternetConnection again, so
        // the logged value and the tested value come from two separate calls.
        int checkNetworkStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i(TAG, "INTERNET CONNECTION || GET SCHEDULE " + checkNetworkStatus);
        WiSeCloudStatus status = new WiSeCloudStatus();
        // With no connection the status is 406 and nothing is queued or sent. The callback is
        // never called in this case, nor when validation fails.
        if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {
            status.setStatus(406);
        } else if (request.validateRequest() != 0) {
            status.setStatus(request.validateRequest());
        } else {
            // Runs after the queued HTTP call completes. It reports 105 for a null body, a missing
            // Response or Status object, or a statusCode other than 20001. It reports 101 when the
            // status is 20001 but Data is absent, and passes the transport's own code and message
            // through onFailure.
            CloudAPICallback cloudAPICallback = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject jObj) {
                    if (jObj != null) {
                        // optJSONObject returns null instead of throwing when the key is missing
                        // or not an object, so each level of the reply is null-checked in turn.
                        JSONObject responseObj = jObj.optJSONObject("Response");
                        if (responseObj != null) {
                            if (responseObj.optJSONObject("Status") != null) {
                                // Built from the inner Response object, whereas the add path
                                // builds its response from the outer reply object.
                                WiseCloudGetScheduleResponse scheduleResponse = new WiseCloudGetScheduleResponse(responseObj);
                                JSONObject statusObj = responseObj.optJSONObject("Status");
                                scheduleResponse.setStatusCode(statusObj.optInt("statusCode"));
                                scheduleResponse.setStatusMessage(statusObj.optString("statusMessage"));
                                // The response time is the local clock at the moment the reply is
                                // parsed.
                                scheduleResponse.setResponseTime(System.currentTimeMillis());
                                if (statusObj.optInt("statusCode") == 20001) {
                                    if (responseObj.optJSONObject("Data") != null) {
                                        JSONObject dataObj = responseObj.optJSONObject("Data");
                                        // schedulerCount defaults to 0 when missing. It is stored
                                        // as the count exactly as given, whatever number of
                                        // entries the array actually holds.
                                        int schedulerCount = dataObj.optInt("schedulerCount", 0);
                                        JSONArray scheduleList = dataObj.optJSONArray("schedulerDetails");
                                        scheduleResponse.setCount(schedulerCount);
                                        ArrayList<WiseCloudScheduleDetails> _scheduleList = new ArrayList<>();
                                        // Entries are read only when schedulerCount is positive
                                        // and the array exists, and the array length bounds the
                                        // loop. For example, a count of 0 with three entries
                                        // yields an empty list, and a count of 5 with two entries
                                        // yields two details while the count stays 5.
                                        for (int i = 0; schedulerCount > 0 && scheduleList != null && i < scheduleList.length(); i++) {
                                            JSONObject scheduleObj = scheduleList.optJSONObject(i);
                                            WiseCloudScheduleDetails details = new WiseCloudScheduleDetails();
                                            details.setSchedulerId(scheduleObj.optInt("schedulerId"));
                                            details.setSchedulerMeshId(scheduleObj.optInt("schedulerMeshId"));
                                            details.setSceneId(scheduleObj.optLong("sceneId"));
                                            details.setIconId(scheduleObj.optInt("iconId"));
                                            details.setCategory(scheduleObj.optInt("category"));
                                            details.setScheduleName(scheduleObj.optString("schedulerName"));
                                            details.setStartTime(scheduleObj.optLong("startTime"));
                                            details.setEndTime(scheduleObj.optLong("endTime"));
                                            details.setDays(scheduleObj.optInt("days"));
                                            details.setRgb(scheduleObj.optInt("rgb"));
                                            details.setIntensity(scheduleObj.optInt("intensity"));
                                            details.setWarmCool(scheduleObj.optInt("warmCool"));
                                            // Some JSON keys differ from the setter names:
                                            // operationId feeds operationType, organizationId
                                            // feeds subOrganizationId and schedulerStatus feeds
                                            // status. Missing numeric keys read as 0 and missing
                                            // strings as empty.
                                            details.setOperationType(scheduleObj.optInt("operationId"));
                                            details.setRecurrence(scheduleObj.optInt("recurrence"));
                                            details.setSubOrganizationId(scheduleObj.optLong("organizationId"));
                                            details.setStatus(scheduleObj.optInt("schedulerStatus"));
                                            details.setMessage(scheduleObj.optString("message"));
                                            details.setTimeStamp(scheduleObj.optString("timestamp"));
                                            _scheduleList.add(details);
                                        }
                                        // The list is set even when it is empty, so a successful
                                        // reply with no schedules still reaches onSuccess.
                                        scheduleResponse.setSceneSchedulerList(_scheduleList);
                                        if (responseCallback != null) {
                                            responseCallback.onSuccess(request, scheduleResponse);
                                        }
                                    } else {
                                        if (responseCallback != null) {
                                            responseCallback.onFailure(request, new WiSeCloudError(101, "Server response empty"));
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

                // Transport-level failure: the code and message go to the caller unchanged, paired
                // with the original request.
                @Override
                public void onFailure(int code, String errorMsg) {
                    if (responseCallback != null) {
                        responseCallback.onFailure(request, new WiSeCloudError(code, errorMsg));
                    }
                }

                @Override
                public void onSuccess(JSONArray jArr) {

                }
            };
            // All header values are strings. organizationId here is the root organization, while
            // the orgId in the URL below carries the sub-organization.
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("token", request.getToken());
            paramsMap.put("phoneId", "" + request.getPhoneId());
            paramsMap.put("start", request.getStart() + "");
            paramsMap.put("limit", request.getLimit() + "");
            paramsMap.put("organizationId", request.getRootOrganizationId() + "");
            WiSeCloudNetworkRequest cloudRequest = new WiSeCloudNetworkRequest();
            cloudRequest.setHeaderMap(paramsMap);
            // The MessagePack helper returns the request object that is configured and sent from
            // here on; cloudRequest itself is not touched after this call.
            WiSeCloudNetworkRequest acceptMessagePackRequest = MessagePackUtils.isAcceptMessagePackRequest(cloudRequest,request);
            // start and limit are sent both as headers and in the query string. For example, start
            // 0, limit 20 and sub-organization 7 give baseURL +
            // "scene-scheduler/1?start=0&limit=20&orgId=7".
            String urlPath = baseURL + "scene-scheduler/1" + "?start=" + request.getStart() + "&limit=" + request.getLimit() + "&orgId=" + request.getSubOrganizationId();
            acceptMessagePackRequest.setCloudAPICallback(cloudAPICallback);
            acceptMessagePackRequest.setUrl(urlPath);
            // Timeouts below 10000 are ignored and the network request keeps its own default; for
            // example, 5000 is dropped and 15000 is applied.
            if (request.getConnectionTimeout() >= 10000) {
                acceptMessagePackRequest.setConnectionTimeout(request.getConnectionTimeout());
            }
            if (request.getReadTimeout() >= 10000) {
                acceptMessagePackRequest.setReadTimeout(request.getReadTimeout());
            }
            // A request type left at the default marker falls back to GET; any other value set on
            // the request is used as is.
            if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                acceptMessagePackRequest.setRequestType(request.getHttpRequestType());
            } else {
                acceptMessagePackRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);

            }
            // Wraps the configured request; the queue entry holds this wrapper as its API data.
            WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(acceptMessagePackRequest);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
            // A fresh queue entry starts with a failure count of 0 and takes the request's
            // priority.
            wiSeNetworkQueue.setFailedCount(0);
            wiSeNetworkQueue.setApiData(httpMethod);
            wiSeNetworkQueue.setPriority(request.getPriority());
            // The caller receives the queue manager's check-in result as the status, plus the
            // entry's position right after check-in, not the server outcome.
            status.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue));
            status.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
        }
        return status;
    }

    /**
     * Deletes schedules in bulk, sending one schedulerId and organizationId pair per entry of the
     * request's delete list. The per-entry results come back through the callback as
     * WiseCloudDeleteScheduleModel items.
     */
    @Override
    public WiSeCloudStatus deleteSceneSchedule(WiseCloudDeleteScheduleRequest request, final WiSeCloudResponseCallback responseCallback) {
        if (responseCallback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        } else if (request == null) {
            throw new NullPointerException(TAG + " : WiseCloudDeleteScheduleRequest");
        }
        int checkNetworkStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i(TAG, "INTERNET CONNECTION || DELETE SCHEDULE " + checkNetworkStatus);
        WiSeCloudStatus status = new WiSeCloudStatus();
        // As in the get path: 406 without a connection, the validation code when it is non-zero,
        // and otherwise the request is queued.
        if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {
            status.setStatus(406);
        } else if (request.validateRequest() != 0) {
            status.setStatus(request.validateRequest());
        } else {
            CloudAPICallback cloudAPICallback = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject jObj) {
                    if (jObj != null) {
                        JSONObject responseObj = jObj.optJSONObject("Response");
                        if (responseObj != null) {
                            if (responseObj.optJSONObject("Status") != null) {
                                WiseCloudDeleteScheduleResponse deleteScheduleResponse = new WiseCloudDeleteScheduleResponse(responseObj);
                                JSONObject statusObj = responseObj.optJSONObject("Status");
                                deleteScheduleResponse.setStatusCode(statusObj.optInt("statusCode"));
                                deleteScheduleResponse.setStatusMessage(statusObj.optString("statusMessage"));
                                deleteScheduleResponse.setResponseTime(System.currentTimeMillis());
                                // 20001 is the only status treated as success.
                                if (statusObj.optInt("statusCode") == 20001) {
                                    // Unlike the get path, Data here must be an array; a Data
                                    // object instead of an array is reported as 101.
                                    if (responseObj.optJSONArray("Data") != null) {
                                        JSONArray dataArray = responseObj.optJSONArray("Data");
                                        ArrayList<WiseCloudDeleteScheduleModel> _scheduleList = new ArrayList<>();
                                        // Null or non-object entries in Data are skipped, so the
                                        // result list may be shorter than the array.
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            JSONObject statusDataObject = dataArray.optJSONObject(i);
                                            if (statusDataObject != null) {
                                                WiseCloudDeleteScheduleModel status = new WiseCloudDeleteScheduleModel();
                                                status.setScheduleId(statusDataObject.optInt("schedulerId"));
                                                status.setSubOrganizationId(statusDataObject.optInt("organizationId"));
                                                status.setStatus(statusDataObject.optInt("status"));
                                                status.setMessage(statusDataObject.optString("message"));
                                                _scheduleList.add(status);
                                            }
                                        }
                                        deleteScheduleResponse.setDeletedScheduleList(_scheduleList);
                                        if (responseCallback != null) {
                                            responseCallback.onSuccess(request, deleteScheduleResponse);
                                        }
                                    } else {
                                        if (responseCallback != null) {
                                            responseCallback.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                                        }
                                    }
                                } else {
                                    if (responseCallback != null) {
                                        // A non-20001 status is reported with the server's own
                                        // statusCode and statusMessage, as in the add path.
                                        responseCallback.onFailure(request, new WiSeCloudError(statusObj.optInt("statusCode"), statusObj.optString("statusMessage")));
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
                    } else {
                        if (responseCallback != null) {
                            responseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                        }
                    }
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    if (responseCallback != null) {
                        responseCallback.onFailure(request, new WiSeCloudError(code, errorMsg));
                    }
                }

                @Override
                public void onSuccess(JSONArray jArr) {

                }
            };
            // The headers carry only identity and organization; the schedules to delete travel in
            // the body built below.
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("token", request.getToken());
            paramsMap.put("phoneId", "" + request.getPhoneId());
            paramsMap.put("organizationId", request.getRootOrganizationId() + "");

            JSONArray jsonArrayData = new JSONArray();
            // The try sits inside the loop, so a JSONException on one entry drops only that entry
            // and the rest are still sent.
            for (int i = 0; i < request.getDeleteScheduleList().size(); i++) {
                WiseCloudDeleteScheduleModel scheduleModel = request.getDeleteScheduleList().get(i);
                try {
                    JSONObject jsonData = new JSONObject();
                    jsonData.put("schedulerId", scheduleModel.getScheduleId());
                    jsonData.put("organizationId", scheduleModel.getSubOrganizationId());
                    jsonArrayData.put(jsonData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            WiSeCloudNetworkRequest cloudRequest = new WiSeCloudNetworkRequest();
            cloudRequest.setHeaderMap(paramsMap);
            // The body is the JSON array as text, so an empty delete list sends "[]".
            cloudRequest.setEntity(jsonArrayData.toString());
            // Default endpoint, replaced by the request's URL path when that is non-empty; either
            // way it is appended to baseURL.
            String urlPath = "bulk-scene-scheduler";
            if (!TextUtils.isEmpty(request.getUrlPath())) {
                urlPath = request.getUrlPath();
            }
            cloudRequest.setCloudAPICallback(cloudAPICallback);
            cloudRequest.setUrl(baseURL + urlPath);
            if (request.getConnectionTimeout() >= 10000) {
                cloudRequest.setConnectionTimeout(request.getConnectionTimeout());
            }
            if (request.getReadTimeout() >= 10000) {
                cloudRequest.setReadTimeout(request.getReadTimeout());
            }
            if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                cloudRequest.setRequestType(request.getHttpRequestType());
            } else {
                // DELETE is the default method when the caller sets no request type.
                cloudRequest.setRequestType(WiSeCloudNetworkRequest.DELETE_METHOD);

            }
            WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(cloudRequest);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
            wiSeNetworkQueue.setFailedCount(0);
            wiSeNetworkQueue.setApiData(httpMethod);
            wiSeNetworkQueue.setPriority(request.getPriority());
            status.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue));
            status.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
        }
        return status;
    }


    /**
     * Shared by add and edit: it turns each WiseCloudScheduleDetails in the request's scene
     * schedule list into a JSON object and sends the array as the body. On success it returns a
     * WiseCloudScheduleResponse holding the per-entry results from Data.
     */
    private WiSeCloudStatus addOrEditSceneSchedule(WiSeCloudScheduleRequest request, final WiSeCloudResponseCallback responseCallback) {
        // Same argument order as the other calls: the callback is checked first, then the request.
        if (responseCallback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        } else if (request == null) {
            throw new NullPointerException(TAG + " : WiseCloudaddOrEditSceneScheduleRequest");
        }
        int checkNetworkStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i(TAG, "INTERNET CONNECTION || ADD SCHEDULE " + checkNetworkStatus);
        WiSeCloudStatus status = new WiSeCloudStatus();
        if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {
            status.setStatus(406);
        } else if (request.validateRequest() != 0) {
            status.setStatus(request.validateRequest());
        } else {
            CloudAPICallback cloudAPICallback = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject jObj) {
                    if (jObj != null) {
                        // Built from the whole reply object before the Response check. It is
                        // handed to the caller only when the status is 20001 and Data is an array.
                        WiseCloudScheduleResponse scheduleResponse = new WiseCloudScheduleResponse(jObj);
                        JSONObject responseObj = jObj.optJSONObject("Response");
                        if (responseObj != null) {
                            if (responseObj.optJSONObject("Status") != null) {
                                JSONObject statusObj = responseObj.optJSONObject("Status");
                                scheduleResponse.setStatusCode(statusObj.optInt("statusCode"));
                                scheduleResponse.setStatusMessage(statusObj.optString("statusMessage"));
                                scheduleResponse.setResponseTime(System.currentTimeMillis());
                                // A statusCode other than 20001 is passed to the caller with the
                                // server's own code and message. The get path replaces
                                // it with a fixed code instead.
                                if (statusObj.optInt("statusCode") == 20001) {
                                    // Data must be an array here; if it is missing or is an
                                    // object, the caller gets 101.
                                    if (responseObj.optJSONArray("Data") != null) {
                                        JSONArray dataArray = responseObj.optJSONArray("Data");
                                        ArrayList<WiseCloudScheduleDetails> _scheduleList = new ArrayList<>();
                                        // Non-object entries are skipped. Each kept entry yields a
                                        // details object that includes tempId, the same key each
                                        // submitted schedule carries in the body.
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            JSONObject statusDataObject = dataArray.optJSONObject(i);
                                            if (statusDataObject != null) {
                                                WiseCloudScheduleDetails status = new WiseCloudScheduleDetails();
                                                status.setTempId(statusDataObject.optLong("tempId"));
                                                status.setSchedulerId(statusDataObject.optInt("schedulerId"));
                                                status.setSceneId(statusDataObject.optLong("sceneId"));
                                                status.setIconId(statusDataObject.optInt("iconId"));
                                                status.setSchedulerMeshId(statusDataObject.optInt("schedulerMeshId"));
                                                status.setScheduleName(statusDataObject.optString("schedulerName"));
                                                status.setStartTime(statusDataObject.optLong("startTime"));
                                                status.setEndTime(statusDataObject.optLong("endTime"));
                                                status.setDays(statusDataObject.optInt("days"));
                                                status.setRgb(statusDataObject.optInt("rgb"));
                                                status.setCategory(statusDataObject.optInt("category"));
                                                status.setIntensity(statusDataObject.optInt("intensity"));
                                                status.setWarmCool(statusDataObject.optInt("warmCool"));
                                                status.setOperationType(statusDataObject.optInt("operationId"));
                                                status.setRecurrence(statusDataObject.optInt("recurrence"));
                                                status.setSubOrganizationId(statusDataObject.optLong("organizationId"));
                                                status.setStatus(statusDataObject.optInt("schedulerStatus"));
                                                status.setMessage(statusDataObject.optString("message"));
                                                _scheduleList.add(status);
                                            }
                                        }
                                        scheduleResponse.setSceneSchedulerList(_scheduleList);
                                        if (responseCallback != null) {
                                            responseCallback.onSuccess(request, scheduleResponse);
                                        }
                                    } else {
                                        if (responseCallback != null) {
                                            responseCallback.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                                        }
                                    }
                                } else {
                                    if (responseCallback != null) {
                                        // These calls re-read the same Status object already held
                                        // in statusObj.
                                        int statusCode = responseObj.optJSONObject("Status").optInt("statusCode");
                                        String statusMessage = responseObj.optJSONObject("Status").optString("statusMessage");
                                        responseCallback.onFailure(request, new WiSeCloudError().setErrorCode(statusCode).setErrorMessage(statusMessage));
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
                    } else {
                        if (responseCallback != null) {
                            responseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                        }
                    }
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    if (responseCallback != null) {
                        responseCallback.onFailure(request, new WiSeCloudError(code, errorMsg));
                    }
                }

                @Override
                public void onSuccess(JSONArray jArr) {

                }
            };
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("token", request.getToken());
            // The header key for the phone id in this call is phoneID.
            paramsMap.put("phoneID", "" + request.getPhoneId() + "");

            paramsMap.put("organizationId", request.getRootOrganizationId() + "");
            JSONArray jsonArrayData = new JSONArray();
            // The try wraps the whole loop, so a JSONException stops serialization at that entry.
            // Earlier entries stay in the array and are sent; later ones are dropped.
            try {
                for (int i = 0; i < request.getSceneScheduleList().size(); i++) {
                    JSONObject jsonData = new JSONObject();
                    WiseCloudScheduleDetails schedulerData = request.getSceneScheduleList().get(i);
                    // Each schedule becomes one JSON object using the same keys the reply is
                    // parsed with, for example operationType under operationId and
                    // subOrganizationId under organizationId.
                    jsonData.put("tempId", schedulerData.getTempId());
                    jsonData.put("organizationId", schedulerData.getSubOrganizationId());
                    jsonData.put("sceneId", schedulerData.getSceneId());
                    jsonData.put("iconId", schedulerData.getIconId());
                    jsonData.put("schedulerId", schedulerData.getSchedulerId());
                    jsonData.put("schedulerMeshId", schedulerData.getSchedulerMeshId());
                    jsonData.put("schedulerName", schedulerData.getScheduleName());
                    jsonData.put("startTime", schedulerData.getStartTime());
                    jsonData.put("endTime", schedulerData.getEndTime());
                    jsonData.put("days", schedulerData.getDays());
                    jsonData.put("operationId", schedulerData.getOperationType());
                    jsonData.put("recurrence", schedulerData.getRecurrence());
                    jsonData.put("rgb", schedulerData.getRgb());
                    jsonData.put("intensity", schedulerData.getIntensity());
                    jsonData.put("warmCool", schedulerData.getWarmCool());
                    jsonData.put("schedulerStatus", schedulerData.getStatus());

                    jsonData.put("tempId", schedulerData.getTempId());
                    jsonData.put("category", schedulerData.getCategory());

                    jsonArrayData.put(jsonData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            WiSeCloudNetworkRequest cloudRequest = new WiSeCloudNetworkRequest();
            cloudRequest.setHeaderMap(paramsMap);
            // An empty schedule list sends "[]" as the body.
            cloudRequest.setEntity(jsonArrayData.toString());
            // Default endpoint for both add and edit, replaced by the request's URL path when that
            // is non-empty.
            String urlPath = "scene-scheduler";
            if (!TextUtils.isEmpty(request.getUrlPath())) {
                urlPath = request.getUrlPath();
            }
            cloudRequest.setCloudAPICallback(cloudAPICallback);
            cloudRequest.setUrl(baseURL + urlPath);
            if (request.getConnectionTimeout() >= 10000) {
                cloudRequest.setConnectionTimeout(request.getConnectionTimeout());
            }
            if (request.getReadTimeout() >= 10000) {
                cloudRequest.setReadTimeout(request.getReadTimeout());
            }
            if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                cloudRequest.setRequestType(request.getHttpRequestType());
            } else {
                // POST is the default method when the request sets no type.
                cloudRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);

            }
            WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(cloudRequest);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
            wiSeNetworkQueue.setFailedCount(0);
            wiSeNetworkQueue.setApiData(httpMethod);
            wiSeNetworkQueue.setPriority(request.getPriority());
            // As in the other calls, the caller gets the enqueue result and queue position; the
            // server's reply reaches responseCallback through the callback above.
            status.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue));
            status.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
        }
        return status;
    }

}
