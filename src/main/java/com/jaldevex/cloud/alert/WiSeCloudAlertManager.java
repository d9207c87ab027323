/*
 * Sends alert-related calls to the cloud service: listing alerts, subscriptions, settings and
 * alert types, and updating subscriptions, settings, self-assignment and escalation. Each public
 * method first rejects a null callback or request, some also run validateRequest, and then the
 * method checks connectivity. When offline it returns status 406 without sending anything.
 * Otherwise it builds a CloudAPICallback that parses the JSON reply, and a WiSeCloudNetworkRequest
 * with headers, URL, timeouts and HTTP method. It wraps that request in a WiseConnectHttpMethod,
 * hands it to the shared WiSeQueueManagement and at once returns the queue's status and position.
 * The parsed result or a WiSeCloudError reaches the caller later, through the
 * WiSeCloudResponseCallback.
 */
package com.jaldevex.cloud.alert;

import android.text.TextUtils;

import com.jaldevex.cloud.MessagePackUtils;
import com.jaldevex.cloud.WiSeCloudBaseManager;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.alert.escalation.WiSeCloudAlertEscalationRequest;
import com.jaldevex.cloud.alert.escalation.WiSeCloudAlertEscalationResponse;
import com.jaldevex.cloud.alert.get.WiSeCloudGetAlertRequest;
import com.jaldevex.cloud.alert.get.WiSeCloudGetAlertResponse;
import com.jaldevex.cloud.alert.get.WiSeCloudGetAlertTypeRequest;
import com.jaldevex.cloud.alert.get.WiSeCloudGetAlertTypeResponse;
import com.jaldevex.cloud.alert.self_assign.WiSeCloudSelfAssignRequest;
import com.jaldevex.cloud.alert.self_assign.WiSeCloudSelfAssignResponse;
import com.jaldevex.cloud.alert.set.WiSeCloudSetAlertSubscriptionRequest;
import com.jaldevex.cloud.alert.set.WiSeCloudSetAlertSubscriptionResponse;
import com.jaldevex.cloud.model.WiSeCloudAlert;
import com.jaldevex.cloud.model.WiSeCloudAlertAssign;
import com.jaldevex.cloud.model.WiSeCloudAlertType;
import com.jaldevex.cloud.queue.WiSeNetworkQueue;
import com.jaldevex.cloud.queue.WiSeQueueManagement;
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
 * Relies on helpers from WiSeCloudBaseManager on every call. getUpdatedHashMap builds the headers.
 * getStatusObject, getDataObject, getUpdatedResponseWithStatus and getUpdatedModelWithStatus read
 * the envelope of the three list replies.
 */
public class WiSeCloudAlertManager extends WiSeCloudBaseManager implements WiSeCloudAlertManagerInterface {

    /**
     * Copied from WiSeConnectCloudManager when this manager is constructed, and every request URL
     * is this string followed by an endpoint path. A base URL changed later in the cloud manager
     * is therefore not seen by an instance that already exists.
     */
    String mBaseUrl = "";
    /**
     * Each public method reassigns this from WiSeQueueManagement.getInstance() just before
     * enqueuing, so nothing depends on the value it holds between calls.
     */
    private WiSeQueueManagement mWiSeQueueManagement;
    /**
     * Prefix for log lines and for the messages of the argument exceptions thrown below.
     */
    String TAG = "WiSeCloudAlertManager";

    public WiSeCloudAlertManager() {
        mBaseUrl = WiSeConnectCloudManager.getInstance().getBaseUrl();
    }

    /**
     * Fetches a page of alert messages. The query takes the working mode, start, limit,
     * notification type, asset id, sub-organization id and group id from the request. The returned
     * status only says whether the call was queued; the alerts arrive later as a
     * WiSeCloudGetAlertResponse through callback.onSuccess.
     */
    @Override
    public WiSeCloudStatus getAllAlerts(final WiSeCloudGetAlertRequest request,
                                        final WiSeCloudResponseCallback callback) {

        // A null callback is rejected up front because the outcome of a queued call can only be
        // delivered through it.
        if (callback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {

            throw new NullPointerException(TAG + " : WiSeCloudCreateRuleRequest is null");
        }

        // This reading is only logged; the branch below asks the network manager again and decides
        // on that second answer.
        int status = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i(TAG, "INTERNET CONNECTION " + status);

        WiSeCloudStatus wiseCloudStatus = new WiSeCloudStatus();

        if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {

            // 406 stands for no connection here; nothing is queued and the callback is not called
            // for this attempt.
            wiseCloudStatus.setStatus(406);

        } else {

            // Runs when the queued HTTP call completes. Error code 101 covers an empty reply or a
            // transport failure, and 105 covers an envelope that lacks its status, data or detail
            // array.
            CloudAPICallback cloudAPICallback = new CloudAPICallback() {

                @Override
                public void onSuccess(org.json.JSONObject response) {

                    if (response != null) {

                        // The reply is unwrapped in layers: the top-level object holds a Response
                        // object, which holds a Status object and a data part, both read through
                        // the base-class helpers.
                        WiSeCloudGetAlertResponse cloudResponse = new WiSeCloudGetAlertResponse(response);
                        JSONObject Response = response.optJSONObject("Response");
                        JSONObject mJsonStatus = getStatusObject(Response);

                        // A reply without a status object is treated as malformed, and the caller
                        // gets error 105.
                        if (mJsonStatus != null) {

                            @SuppressWarnings("unchecked")

                            WiSeCloudGetAlertResponse updateresponse = (WiSeCloudGetAlertResponse) getUpdatedResponseWithStatus(
                                    Response.optJSONObject("Status"), cloudResponse);

                            JSONObject mDataJson = getDataObject(Response);

                            // messageCount is stored as the server sent it, with 0 when absent. It
                            // is not checked against the number of entries in messageDetails.
                            if (mDataJson != null) {
                                int dataCount = mDataJson.optInt("messageCount", 0);
                                updateresponse.setDataCount(dataCount);

                                JSONArray array = mDataJson.optJSONArray("messageDetails");
                                // A data object without a messageDetails array fails with 105. An
                                // empty array instead succeeds with an empty alert list.
                                if (array != null) {

                                    ArrayList<WiSeCloudAlert> AlertModels = new ArrayList<>();
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject alertObject = array.optJSONObject(i);

                                        // Each entry starts as a fresh WiSeCloudAlert that goes
                                        // through the base-class helper first. Every field is then
                                        // copied with the org.json opt getters, so a missing key
                                        // gives 0, an empty string, or NaN for latitude and
                                        // longitude, rather than throwing.
                                        WiSeCloudAlert Model = new WiSeCloudAlert();
                                        WiSeCloudAlert UpdateModel = (WiSeCloudAlert) getUpdatedModelWithStatus(
                                                alertObject, Model);

                                        UpdateModel.setMessageId(alertObject.optLong(
                                                "messageId",
                                                0));
                                        UpdateModel.setMessage(alertObject.optString(
                                                "message"));
                                        UpdateModel.setMessageType(alertObject.optInt(
                                                "messageType"));

                                        // The server's organizationId is stored as the
                                        // sub-organization id; the subscription and settings
                                        // parsers below use the same mapping and filter on it.
                                        UpdateModel.setSubOrgId(alertObject.optLong(
                                                "organizationId"));

                                        // The tag cloud id is read as an int here, while the
                                        // assignment reply in setAlertAssignToSelf reads its tag
                                        // id with optLong.
                                        UpdateModel.setTagCloudId(alertObject.optInt(
                                                "tagId"));
                                        UpdateModel.setTagMeshId(alertObject.optInt(
                                                "tagMeshId"));
                                        UpdateModel.setTagName(alertObject.optString(
                                                "tagName"));

                                        UpdateModel.setInfantId(alertObject.optInt(
                                                "infantId"));
                                        UpdateModel.setInfantName(alertObject.optString(
                                                "infantName"));
                                        UpdateModel.setBatteryLevel(alertObject.optInt(
                                                "batteryLevel"));

                                        UpdateModel.setLatitude(alertObject.optDouble(
                                                "latitude"));
                                        UpdateModel.setLongitude(alertObject.optDouble(
                                                "longitude"));
                                        UpdateModel.setLayerId(alertObject.optInt(
                                                "layerId"));

                                        UpdateModel.setExtraMessage(alertObject.optString(
                                                "extraMessage"));
                                        UpdateModel.setTimeStamp(alertObject.optString(
                                                "timestamp"));
                                        // createdTime is kept as the alert start time, separately
                                        // from timestamp; both stay raw strings, with no date
                                        // parsing.
                                        UpdateModel.setAlertStart_time(alertObject.optString(
                                                "createdTime"));

                                        UpdateModel.setStatus(alertObject.optInt(
                                                "status"));
                                        UpdateModel.setAssignStatus(alertObject.optInt(
                                                "assignStatus"));
                                        UpdateModel.setRuleName(alertObject.optString(
                                                "ruleName"));
                                        UpdateModel.setListenerCloudId(alertObject.optLong(
                                                "listenerId"));
                                        UpdateModel.setListenerName(alertObject.optString(
                                                "listenerName"));
                                        UpdateModel.setMapLongId(alertObject.optLong(
                                                "mapLongId"));
                                        UpdateModel.setPriority(alertObject.optInt(
                                                "priority"));
                                        UpdateModel.setAssignName(alertObject.optString(
                                                "assignName"));

                                        UpdateModel.setZoneName(alertObject.optString(
                                                "zoneName"));
                                        UpdateModel.setRoom(alertObject.optString(
                                                "room"));
                                        UpdateModel.setEscalatedMessageType(alertObject.optInt(
                                                "escalatedMessageType"));


                                        AlertModels.add(UpdateModel);
                                    }
                                    updateresponse.setAlertModels(AlertModels);
                                    // The whole page goes to the caller in one onSuccess call
                                    // after the loop, so no partial list is ever reported.
                                    callback.onSuccess(request, updateresponse);
                                } else {
                                    if (callback != null)
                                        callback.onFailure(request, new WiSeCloudError(
                                                        105,
                                                        "Invalid Response"));
                                }
                            } else {
                                // The status was present but there is no data object, so the error
                                // carries the status code already copied onto updateresponse. A
                                // rejection from the server then shows up with the server's own
                                // code rather than 105.
                                if (callback != null && updateresponse != null) {

                                    callback.onFailure(request, new WiSeCloudError(updateresponse.getStatusCode(),
                                            "Invalid Response"));
                                } else
                                    callback.onFailure(request, new WiSeCloudError(
                                                    105,
                                                    "Invalid Response"));

                            }
                        } else {
                            if (callback != null)
                                callback.onFailure(request, new WiSeCloudError(
                                                105,
                                                "Invalid Response"));
                        }

                    } else {


                        // A null object from the network layer is reported as 101, the same code
                        // used for transport failures below.
                        if (callback != null) {


                            callback.onFailure(request, new WiSeCloudError(
                                            101,
                                            "Server response empty"));
                        }

                    }
                }

                // This endpoint answers with an object, so an array reply is ignored and the
                // caller's callback is not invoked.
                @Override
                public void onSuccess(JSONArray response) {
                    //Response is a object
                }

                // The HTTP status and error body are dropped here; every transport failure of this
                // call reaches the caller as 101 "Server response empty".
                @Override
                public void onFailure(int statusCode, String errorResponse) {

                    if (callback != null)
                        callback.onFailure(request, new WiSeCloudError(
                                        101,
                                        "Server response empty"));

                }
            };

            // The headers come from the base class and are built from this request.
            HashMap<String, String> headerParamMap = getUpdatedHashMap(request);

            WiSeCloudNetworkRequest NetworkRequest = new WiSeCloudNetworkRequest();

            NetworkRequest.setHeaderMap(headerParamMap);

            /**
             * Set the message pack request related attributes to request
             * object.
             */
            NetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(NetworkRequest, request);

            // The query is assembled by plain concatenation, so each value goes out as its string
            // form with no URL encoding. For example, mode 1, start 0, limit 20, type 3, asset 7,
            // org 5 and group 0 give
            // message/1?start=0&limit=20&type=3&infantId=7&orgId=5&grouped=0.
            String UrlPath = "message/" + request.getAppWorkingMode() + "?"

                    + "start" + "=" + request.getStartTime()

                    + "&" + "limit" + "=" + request.getLimit()

                    + "&" + "type" + "=" + request.getNotificationType()

                    + "&" + "infantId" + "=" + request.getAssetId()
                    + "&" + "orgId" + "=" + request.getSubOrganizationId()
                    + "&" + "grouped" + "=" + request.getGroupId();


            // A non-empty custom path replaces the whole generated path, query included, but is
            // still appended to mBaseUrl.
            if (!TextUtils.isEmpty(request.getUrlPath())) {
                UrlPath = request.getUrlPath();

            }

            NetworkRequest.setCloudAPICallback(cloudAPICallback);
            NetworkRequest.setUrl(mBaseUrl + UrlPath);

            // A timeout below 10000 is ignored and the network request keeps its own default; for
            // example, 5000 is dropped while 15000 is applied.
            if (request.getConnectionTimeout() >= 10000)
                NetworkRequest.setConnectionTimeout(request.getConnectionTimeout());

            if (request.getReadTimeout() >= 10000)
                NetworkRequest.setReadTimeout(request.getReadTimeout());

            // The request's own HTTP type wins unless it still holds the default sentinel, in
            // which case this read call uses GET.
            if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)

                NetworkRequest.setRequestType(request.getHttpRequestType());
            else
                NetworkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);

            // The configured request is wrapped as the queue's unit of work; the queue, not this
            // method, performs the call and later invokes the callback.
            WiseConnectHttpMethod NetworkMethod = new WiseConnectHttpMethod(NetworkRequest);

            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue networkQueueModel = new WiSeNetworkQueue();
            // Each new entry starts with a failure count of zero and carries the caller's priority
            // into the queue.
            networkQueueModel.setFailedCount(0);
            networkQueueModel.setApiData(NetworkMethod);
            networkQueueModel.setPriority(request.getPriority());
            // The status is the queue's answer on taking the entry, and the position is read right
            // after it, so both describe the queue at the moment of enqueueing.
            wiseCloudStatus.setStatus(mWiSeQueueManagement
                    .initialCheckInToQueueManagement(networkQueueModel));
            wiseCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(networkQueueModel));

        }

        // Returned at once; it holds either 406 or the queue's result, never the server's answer.
        return wiseCloudStatus;
    }

    /**
     * Fetches the user's alert subscriptions for a sub-organization. It follows the same flow as
     * getAllAlerts, but each entry keeps only its organization and two subscription ids, and the
     * response also carries userTypeSubscriptionId.
     */
    @Override
    public WiSeCloudStatus getAllAlertSubscription(final WiSeCloudGetAlertRequest request,
                                                   final WiSeCloudResponseCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {

            throw new NullPointerException(TAG + " : WiSeCloudCreateRuleRequest is null");
        }

        int status = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i(TAG, "INTERNET CONNECTION " + status);

        WiSeCloudStatus wiseCloudStatus = new WiSeCloudStatus();

        if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {

            wiseCloudStatus.setStatus(406);

        } else {

            CloudAPICallback cloudAPICallback = new CloudAPICallback() {

                @Override
                public void onSuccess(org.json.JSONObject response) {

                    if (response != null) {

                        WiSeCloudGetAlertResponse cloudResponse = new WiSeCloudGetAlertResponse(response);
                        JSONObject Response = response.optJSONObject("Response");
                        JSONObject mJsonStatus = getStatusObject(Response);

                        if (mJsonStatus != null) {

                            @SuppressWarnings("unchecked")

                            WiSeCloudGetAlertResponse updateresponse = (WiSeCloudGetAlertResponse) getUpdatedResponseWithStatus(
                                    Response.optJSONObject("Status"), cloudResponse);

                            JSONObject mDataJson = getDataObject(Response);

                            if (mDataJson != null) {
                                // subscriptionCount and userTypeSubscriptionId both default to 0
                                // when absent.
                                int dataCount = mDataJson.optInt("subscriptionCount", 0);
                                updateresponse.setDataCount(dataCount);
                                int userTypeSubscriptionId = mDataJson.optInt("userTypeSubscriptionId", 0);
                                updateresponse.setUserTypeSubscriptionId(userTypeSubscriptionId);
                                JSONArray array = mDataJson.optJSONArray("subscriptionDetails");
                                if (array != null) {

                                    ArrayList<WiSeCloudAlert> AlertModels = new ArrayList<>();

                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject alertObject = array.optJSONObject(i);

                                        WiSeCloudAlert Model = new WiSeCloudAlert();
                                        WiSeCloudAlert UpdateModel = (WiSeCloudAlert) getUpdatedModelWithStatus(
                                                alertObject, Model);
                                        // thisPhoneSubscriptionId becomes the tracking
                                        // subscription and overridenSubscriptionId becomes the
                                        // default tracking subscription. setAllAlertSubscription
                                        // sends these back under trackingSubscriptionId and
                                        // subscriptionId.
                                        UpdateModel.setSubOrgId(alertObject.optLong(
                                                "organizationId", 0));
                                        UpdateModel.setTrackingSubscriptionId(alertObject.optInt("thisPhoneSubscriptionId", 0));
                                        UpdateModel.setDefaultTrackingSubscriptionId(alertObject.optInt("overridenSubscriptionId", 0));
                                        // Only entries whose organization id is above 1 are kept,
                                        // and a missing id reads as 0 and is dropped. dataCount is
                                        // not adjusted for this. For example, a count of 3 with
                                        // ids 1, 7 and 9 yields two models while the data count
                                        // stays 3.
                                        if (UpdateModel.getSubOrgId() > 1) {
                                            AlertModels.add(UpdateModel);
                                        }
                                    }
                                    updateresponse.setAlertModels(AlertModels);
                                    if (callback != null) {
                                        callback.onSuccess(request, updateresponse);
                                    }
                                } else {
                                    // A missing subscriptionDetails array fails with 105, the same
                                    // as a missing messageDetails array in the alert list.
                                    if (callback != null)
                                        callback.onFailure(request, new WiSeCloudError(
                                                105,
                                                "Invalid Response"));
                                }
                            } else {
                                if (callback != null && updateresponse != null) {

                                    callback.onFailure(request, new WiSeCloudError(updateresponse.getStatusCode(),
                                            "Invalid Response"));
                                } else
                                    callback.onFailure(request, new WiSeCloudError(
                                            105,
                                            "Invalid Response"));

                            }
                        } else {
                            if (callback != null)
                                callback.onFailure(request, new WiSeCloudError(
                                        105,
                                        "Invalid Response"));
                        }

                    } else {


                        if (callback != null) {


                            callback.onFailure(request, new WiSeCloudError(
                                    101,
                                    "Server response empty"));
                        }

                    }
                }

                @Override
                public void onSuccess(JSONArray response) {
                    //Response is a object
                }

                @Override
                public void onFailure(int statusCode, String errorResponse) {

                    // As in the alert list, the transport status and body are replaced by 101.
                    if (callback != null)
                        callback.onFailure(request, new WiSeCloudError(
                                101,
                                "Server response empty"));

                }
            };

            HashMap<String, String> headerParamMap = getUpdatedHashMap(request);

            WiSeCloudNetworkRequest NetworkRequest = new WiSeCloudNetworkRequest();

            NetworkRequest.setHeaderMap(headerParamMap);

            /**
             * Set the message pack request related attributes to request
             * object.
             */
            NetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(NetworkRequest, request);

            // The path segment is fixed at 1. For example, user 42, start 0, limit 50, org 5 and
            // level 2 give subscription/1?userId=42&start=0&limit=50&orgId=5&subscriptionLevel=2.
            String UrlPath = "subscription/" + "1?"

                    + "userId" + "=" + request.getUserId()
                    + "&" + "start" + "=" + request.getStartTime()
                    + "&" + "limit" + "=" + request.getLimit()
                    + "&" + "orgId" + "=" + request.getSubOrganizationId()
                    + "&" + "subscriptionLevel" + "=" + request.getSubscriptionLevel();


            if (!TextUtils.isEmpty(request.getUrlPath())) {
                UrlPath = request.getUrlPath();

            }

            NetworkRequest.setCloudAPICallback(cloudAPICallback);
            NetworkRequest.setUrl(mBaseUrl + UrlPath);

            if (request.getConnectionTimeout() >= 10000)
                NetworkRequest.setConnectionTimeout(request.getConnectionTimeout());

            if (request.getReadTimeout() >= 10000)
                NetworkRequest.setReadTimeout(request.getReadTimeout());

            if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)

                NetworkRequest.setRequestType(request.getHttpRequestType());
            else
                NetworkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);

            WiseConnectHttpMethod NetworkMethod = new WiseConnectHttpMethod(NetworkRequest);

            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue networkQueueModel = new WiSeNetworkQueue();
            networkQueueModel.setFailedCount(0);
            networkQueueModel.setApiData(NetworkMethod);
            networkQueueModel.setPriority(request.getPriority());
            wiseCloudStatus.setStatus(mWiSeQueueManagement
                    .initialCheckInToQueueManagement(networkQueueModel));
            wiseCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(networkQueueModel));

        }

        return wiseCloudStatus;
    }

    /**
     * Fetches per-organization alert settings: alert type, snooze count and snooze time. It
     * applies the same organization filter as the subscription list. Unlike the other list calls,
     * a data object without the detail array still counts as success.
     */
    @Override
    public WiSeCloudStatus getAllAlertSettings(final WiSeCloudGetAlertRequest request,
                                               final WiSeCloudResponseCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {

            throw new NullPointerException(TAG + " : WiSeCloudCreateRuleRequest is null");
        }

        int status = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i(TAG, "INTERNET CONNECTION " + status);

        WiSeCloudStatus wiseCloudStatus = new WiSeCloudStatus();

        if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {

            wiseCloudStatus.setStatus(406);

        } else {

            CloudAPICallback cloudAPICallback = new CloudAPICallback() {

                @Override
                public void onSuccess(org.json.JSONObject response) {

                    if (response != null) {

                        WiSeCloudGetAlertResponse cloudResponse = new WiSeCloudGetAlertResponse(response);
                        JSONObject Response = response.optJSONObject("Response");
                        JSONObject mJsonStatus = getStatusObject(Response);

                        if (mJsonStatus != null) {

                            @SuppressWarnings("unchecked")

                            WiSeCloudGetAlertResponse updateresponse = (WiSeCloudGetAlertResponse) getUpdatedResponseWithStatus(
                                    Response.optJSONObject("Status"), cloudResponse);

                            JSONObject mDataJson = getDataObject(Response);

                            if (mDataJson != null) {
                                // alertSettingsCount defaults to 0 and is kept as sent, regardless
                                // of how many entries pass the filter below.
                                int dataCount = mDataJson.optInt("alertSettingsCount", 0);
                                updateresponse.setDataCount(dataCount);
                                JSONArray array = mDataJson.optJSONArray("alertSettingsDetails");
                                if (array != null) {

                                    ArrayList<WiSeCloudAlert> AlertModels = new ArrayList<>();

                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject alertObject = array.optJSONObject(i);

                                        WiSeCloudAlert Model = new WiSeCloudAlert();
                                        WiSeCloudAlert UpdateModel = (WiSeCloudAlert) getUpdatedModelWithStatus(
                                                alertObject, Model);
                                        UpdateModel.setSubOrgId(alertObject.optLong(
                                                "organizationId", 0));
                                        UpdateModel.setAlertType(alertObject.optInt(
                                                "alertType", 0));
                                        // snoozeCount is stored through setSnoozeAt and snoozeTime
                                        // through setSnoozeFor. setAllAlertSettings writes them
                                        // back with the same pairing, so a change to one side must
                                        // be matched in the other.
                                        UpdateModel.setSnoozeAt(alertObject.optInt(
                                                "snoozeCount", 0));
                                        UpdateModel.setSnoozeFor(alertObject.optInt(
                                                "snoozeTime", 0));
                                        // Organization ids of 0 or 1, including a missing id,
                                        // leave the entry out of the list.
                                        if (UpdateModel.getSubOrgId() > 1) {
                                            AlertModels.add(UpdateModel);
                                        }
                                    }
                                    updateresponse.setAlertModels(AlertModels);
                                    callback.onSuccess(request, updateresponse);
                                } else {
                                    // With no alertSettingsDetails array the response is still
                                    // handed to onSuccess, and this path never calls
                                    // setAlertModels on it.
                                    if (callback != null)
                                        callback.onSuccess(request, updateresponse);
                                }
                            } else {
                                if (callback != null && updateresponse != null) {

                                    callback.onFailure(request, new WiSeCloudError(updateresponse.getStatusCode(),
                                            "Invalid Response"));
                                } else
                                    callback.onFailure(request, new WiSeCloudError(
                                            105,
                                            "Invalid Response"));

                            }
                        } else {
                            if (callback != null)
                                callback.onFailure(request, new WiSeCloudError(
                                        105,
                                        "Invalid Response"));
                        }

                    } else {


                        if (callback != null) {


                            callback.onFailure(request, new WiSeCloudError(
                                    101,
                                    "Server response empty"));
                        }

                    }
                }

                @Override
                public void onSuccess(JSONArray response) {
                    //Response is a object
                }

                @Override
                public void onFailure(int statusCode, String errorResponse) {

                    if (callback != null)
                        callback.onFailure(request, new WiSeCloudError(
                                101,
                                "Server response empty"));

                }
            };

            HashMap<String, String> headerParamMap = getUpdatedHashMap(request);

            WiSeCloudNetworkRequest NetworkRequest = new WiSeCloudNetworkRequest();

            NetworkRequest.setHeaderMap(headerParamMap);

            /**
             * Set the message pack request related attributes to request
             * object.
             */
            NetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(NetworkRequest, request);

            // start and limit are the only query values for this endpoint, under the fixed segment
            // 1.
            String UrlPath = "alert-settings/" + "1?"
                    + "&" + "start" + "=" + request.getStartTime()
                    + "&" + "limit" + "=" + request.getLimit();


            if (!TextUtils.isEmpty(request.getUrlPath())) {
                UrlPath = request.getUrlPath();

            }

            NetworkRequest.setCloudAPICallback(cloudAPICallback);
            NetworkRequest.setUrl(mBaseUrl + UrlPath);

            if (request.getConnectionTimeout() >= 10000)
                NetworkRequest.setConnectionTimeout(request.getConnectionTimeout());

            if (request.getReadTimeout() >= 10000)
                NetworkRequest.setReadTimeout(request.getReadTimeout());

            if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)

                NetworkRequest.setRequestType(request.getHttpRequestType());
            else
                NetworkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);

            WiseConnectHttpMethod NetworkMethod = new WiseConnectHttpMethod(NetworkRequest);

            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue networkQueueModel = new WiSeNetworkQueue();
            networkQueueModel.setFailedCount(0);
            networkQueueModel.setApiData(NetworkMethod);
            networkQueueModel.setPriority(request.getPriority());
            wiseCloudStatus.setStatus(mWiSeQueueManagement
                    .initialCheckInToQueueManagement(networkQueueModel));
            wiseCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(networkQueueModel));

        }

        return wiseCloudStatus;
    }


    /**
     * Saves one subscription choice for a user. The body is a one-element JSON array, sent with
     * PUT to subscription/1 unless the request names another method or path.
     */
    @Override
    public WiSeCloudStatus setAllAlertSubscription(WiSeCloudSetAlertSubscriptionRequest request,
                                                   final WiSeCloudResponseCallback callback) {
        if (callback == null) {

            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {

            throw new NullPointerException(TAG + " : WiSeCloudAddDeviceRequest");
        }

        // A non-zero validation code is returned as the status straight away, with nothing sent
        // and no callback. Because this check runs before the connectivity check, an invalid
        // request reports its own code even when offline.
        int validationResult = request.validateRequest();

        WiSeCloudStatus wiseCloudStatus = new WiSeCloudStatus();

        if (validationResult != 0) {

            wiseCloudStatus.setStatus(validationResult);
            return wiseCloudStatus;
        }

        if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {

            wiseCloudStatus.setStatus(406);
        } else {

            CloudAPICallback cloudAPICallback = new CloudAPICallback() {

                @Override
                public void onSuccess(JSONObject response) {

                    // Success requires Response.Status.statusCode to equal 20001. Any other status
                    // code that is present is passed to the caller as the error, together with the
                    // server's message.
                    WiSeCloudSetAlertSubscriptionResponse updateresponse = new WiSeCloudSetAlertSubscriptionResponse(response);
                    if (response.optJSONObject("Response") != null) {
                        JSONObject jsonResponse = response.optJSONObject("Response");
                        JSONObject Status = jsonResponse.optJSONObject("Status");
                        // A missing statusCode reads as -1, so it can never match 20001 and goes
                        // to the server-error branch.
                        if (Status != null && Status.optInt("statusCode", -1) == 20001) {

                            updateresponse.setStatusCode(Status.optInt("statusCode"));
                            updateresponse.setStatusMessage(Status.optString("statusMessage"));

                            // The response time is the device clock at the moment the reply is
                            // parsed, not a time sent by the server.
                            updateresponse.setResponseTime(System.currentTimeMillis());

                            if (jsonResponse.optJSONArray("Data") != null) {
                                JSONArray dataArray = jsonResponse.optJSONArray("Data");

                                // Every Data element writes into the same response fields, so with
                                // several elements only the last one's values remain. Its message
                                // also replaces the status message copied above. For example,
                                // elements with status 1 and then 0 leave the status at 0;
                                // elements that are not objects are skipped.
                                for (int i = 0; i < dataArray.length(); i++) {

                                    JSONObject dataObject = dataArray.optJSONObject(i);
                                    if (dataObject != null) {
                                        int status = dataObject.optInt("status", -1);
                                        String message = dataObject.optString("message");


                                        updateresponse.setUserId(dataObject.optLong("userId", -1));
                                        updateresponse.setSubscriptionId(dataObject.optInt("subscriptionId", -1));
                                        updateresponse.setOrganizationId(dataObject.optLong("organizationId", -1));
                                        updateresponse.setSubscriptionLevel(dataObject.optInt("subscriptionLevel", -1));

                                        updateresponse.setStatus(status);
                                        updateresponse.setStatusMessage(message);
                                    }
                                }
                                // An empty Data array still reaches onSuccess, carrying only the
                                // envelope's status code and message.
                                if (callback != null) {
                                    callback.onSuccess(request, updateresponse);
                                }

                            } else {
                                if (callback != null)
                                    callback.onFailure(request, new WiSeCloudError()
                                            .setErrorCode(105)
                                            .setErrorMessage("Invalid Response"));
                            }
                        } else if (Status != null) {
                            // The server rejected the call: the caller receives the server's own
                            // code and message, and the same message is logged as an error.
                            if (callback != null) {
                                int mStatusCode = jsonResponse.optJSONObject("Status").optInt("statusCode");
                                String mStatusMessage = jsonResponse.optJSONObject("Status").optString("statusMessage");
                                callback.onFailure(request, new WiSeCloudError()
                                        .setErrorCode(mStatusCode)
                                        .setErrorMessage(mStatusMessage));
                            }
                            Logger.e(TAG, jsonResponse.optJSONObject("Status").optString("statusMessage"));
                        } else {
                            // A missing Status gives 106 "Server response empty", while a missing
                            // Response object below gives 106 "Invalid Response"; the two cases
                            // share the code and differ only in their text.
                            if (callback != null)
                                callback.onFailure(request, new WiSeCloudError()
                                        .setErrorCode(106)
                                        .setErrorMessage("Server response empty"));
                        }

                    } else {
                        if (callback != null)
                            callback.onFailure(request, new WiSeCloudError()
                                    .setErrorCode(106)
                                    .setErrorMessage("Invalid Response"));
                    }
                }

                @Override
                public void onSuccess(JSONArray response) {
                    //Response is a object
                }

                @Override
                public void onFailure(int statusCode, String errorResponse) {

                    // Unlike the list calls, this passes the HTTP status and error body through
                    // unchanged.
                    if (callback != null)
                        callback.onFailure(request, new WiSeCloudError(statusCode, errorResponse));
                }
            };

            /**
             * Make a request entity object with given values
             */

            JSONArray json = new JSONArray();

            // All fields go on one object, which is added to the array last. If any put throws,
            // the trace is printed and the array stays empty, so [] is sent.
            try {
                JSONObject requestObj = new JSONObject();

                requestObj.put("isAllPhone", request.getIsAllPhone());
                requestObj.put("maskValue", request.getMaskValue());
                requestObj.put("organizationId", request.getSubOrganizationId());
                // The default tracking id goes out as subscriptionId and the tracking id as
                // trackingSubscriptionId. This is the reverse of how getAllAlertSubscription reads
                // overridenSubscriptionId and thisPhoneSubscriptionId.
                requestObj.put("subscriptionId", request.getDefaultTrackingSubscriptionId());
                requestObj.put("trackingSubscriptionId", request.getTrackingSubscriptionId());
                requestObj.put("subscriptionLevel", request.getSubscriptionLevel());
                requestObj.put("userId", request.getUserId());
                json.put(requestObj);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            HashMap<String, String> headerParamMap = getUpdatedHashMap(request);

            WiSeCloudNetworkRequest NetworkRequest = new WiSeCloudNetworkRequest();

            NetworkRequest.setHeaderMap(headerParamMap);

            // The update calls send a JSON body as the entity and skip the MessagePack step used
            // by the list calls.
            NetworkRequest.setEntity(json.toString());

            String UrlPath = "subscription/" + "1";


            if (!TextUtils.isEmpty(request.getUrlPath())) {
                UrlPath = request.getUrlPath();
            }

            NetworkRequest.setCloudAPICallback(cloudAPICallback);
            NetworkRequest.setUrl(mBaseUrl + UrlPath);

            if (request.getConnectionTimeout() >= 10000)
                NetworkRequest.setConnectionTimeout(request.getConnectionTimeout());

            if (request.getReadTimeout() >= 10000)
                NetworkRequest.setReadTimeout(request.getReadTimeout());

            // When no HTTP type is set on the request, this update uses PUT.
            if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
                NetworkRequest.setRequestType(request.getHttpRequestType());
            else
                NetworkRequest.setRequestType(WiSeCloudNetworkRequest.PUT_METHOD);

            WiseConnectHttpMethod NetworkMethod = new WiseConnectHttpMethod(NetworkRequest);

            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue networkQueueModel = new WiSeNetworkQueue();
            networkQueueModel.setFailedCount(0);
            networkQueueModel.setApiData(NetworkMethod);
            networkQueueModel.setPriority(request.getPriority());
            wiseCloudStatus.setStatus(mWiSeQueueManagement
                    .initialCheckInToQueueManagement(networkQueueModel));
            wiseCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(networkQueueModel));

        }

        return wiseCloudStatus;
    }

    /**
     * Saves snooze settings for one or more organizations. It reuses WiSeCloudGetAlertRequest for
     * input and WiSeCloudSetAlertSubscriptionResponse for output, and it POSTs one JSON object per
     * settings model to alert-settings.
     */
    @Override
    public WiSeCloudStatus setAllAlertSettings(WiSeCloudGetAlertRequest request,
                                               final WiSeCloudResponseCallback callback) {
        if (callback == null) {

            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {

            throw new NullPointerException(TAG + " : WiSeCloudAddDeviceRequest");
        }

        int validationResult = request.validateRequest();

        WiSeCloudStatus wiseCloudStatus = new WiSeCloudStatus();

        if (validationResult != 0) {

            wiseCloudStatus.setStatus(validationResult);
            return wiseCloudStatus;
        }

        if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {

            wiseCloudStatus.setStatus(406);
        } else {

            CloudAPICallback cloudAPICallback = new CloudAPICallback() {

                @Override
                public void onSuccess(JSONObject response) {

                    // Uses the same envelope rules as setAllAlertSubscription: 20001 means
                    // success, any other status code present is the server's error, and a missing
                    // Status or Response gives 106.
                    WiSeCloudSetAlertSubscriptionResponse updateresponse = new WiSeCloudSetAlertSubscriptionResponse(response);
                    if (response.optJSONObject("Response") != null) {
                        JSONObject jsonResponse = response.optJSONObject("Response");
                        JSONObject Status = jsonResponse.optJSONObject("Status");
                        if (Status != null && Status.optInt("statusCode", -1) == 20001) {

                            updateresponse.setStatusCode(Status.optInt("statusCode"));
                            updateresponse.setStatusMessage(Status.optString("statusMessage"));

                            updateresponse.setResponseTime(System.currentTimeMillis());

                            if (jsonResponse.optJSONArray("Data") != null) {
                                JSONArray dataArray = jsonResponse.optJSONArray("Data");

                                // Only each element's status is kept, and the last element wins; a
                                // missing status reads as -1.
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject dataObject = dataArray.optJSONObject(i);
                                    if (dataObject != null) {
                                        int status = dataObject.optInt("status", -1);
                                        updateresponse.setStatus(status);
                                    }
                                }
                                if (callback != null) {
                                    callback.onSuccess(request, updateresponse);
                                }

                            } else {
                                if (callback != null)
                                    callback.onFailure(request, new WiSeCloudError()
                                            .setErrorCode(105)
                                            .setErrorMessage("Invalid Response"));
                            }
                        } else if (Status != null) {
                            if (callback != null) {
                                int mStatusCode = jsonResponse.optJSONObject("Status").optInt("statusCode");
                                String mStatusMessage = jsonResponse.optJSONObject("Status").optString("statusMessage");
                                callback.onFailure(request, new WiSeCloudError()
                                        .setErrorCode(mStatusCode)
                                        .setErrorMessage(mStatusMessage));
                            }
                            Logger.e(TAG, jsonResponse.optJSONObject("Status").optString("statusMessage"));
                        } else {
                            if (callback != null)
                                callback.onFailure(request, new WiSeCloudError()
                                        .setErrorCode(106)
                                        .setErrorMessage("Server response empty"));
                        }

                    } else {
                        if (callback != null)
                            callback.onFailure(request, new WiSeCloudError()
                                    .setErrorCode(106)
                                    .setErrorMessage("Invalid Response"));
                    }
                }

                @Override
                public void onSuccess(JSONArray response) {
                    //Response is a object
                }

                @Override
                public void onFailure(int statusCode, String errorResponse) {

                    if (callback != null)
                        callback.onFailure(request, new WiSeCloudError(statusCode, errorResponse));
                }
            };

            // Unlike the assignment and escalation calls, the sub-organization header is left as
            // the base class built it.
            HashMap<String, String> headerParamMap = getUpdatedHashMap(request);

            /**
             * Make a request entity object with given values
             */

            JSONArray json = new JSONArray();

            try {
                // The body holds one object per model, in list order. If a put throws partway
                // through, the objects added before it are still sent, so the server can receive a
                // partial list.
                for (WiSeCloudAlert aModels : request.getAlertSettingsModels()) {

                    JSONObject requestObj = new JSONObject();

                    requestObj.put("organizationId", aModels.getSubOrgId());
                    requestObj.put("snoozeTime", aModels.getSnoozeFor());
                    requestObj.put("alertType", aModels.getAlertType());
                    requestObj.put("snoozeCount", aModels.getSnoozeAt());
                    json.put(requestObj);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


            /**
             * Send the request entity as post parameters
             */
            WiSeCloudNetworkRequest NetworkRequest = new WiSeCloudNetworkRequest();

            NetworkRequest.setHeaderMap(headerParamMap);

            NetworkRequest.setEntity(json.toString());

            String UrlPath = "alert-settings";


            if (!TextUtils.isEmpty(request.getUrlPath())) {
                UrlPath = request.getUrlPath();

            }

            NetworkRequest.setCloudAPICallback(cloudAPICallback);
            NetworkRequest.setUrl(mBaseUrl + UrlPath);

            if (request.getConnectionTimeout() >= 10000)
                NetworkRequest.setConnectionTimeout(request.getConnectionTimeout());

            if (request.getReadTimeout() >= 10000)
                NetworkRequest.setReadTimeout(request.getReadTimeout());

            if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
                NetworkRequest.setRequestType(request.getHttpRequestType());
            else
                NetworkRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);

            WiseConnectHttpMethod NetworkMethod = new WiseConnectHttpMethod(NetworkRequest);

            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue networkQueueModel = new WiSeNetworkQueue();
            networkQueueModel.setFailedCount(0);
            networkQueueModel.setApiData(NetworkMethod);
            networkQueueModel.setPriority(request.getPriority());
            wiseCloudStatus.setStatus(mWiSeQueueManagement
                    .initialCheckInToQueueManagement(networkQueueModel));
            wiseCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(networkQueueModel));

        }

        return wiseCloudStatus;
    }

    /**
     * Assigns an alert message to the given name. It posts one object with organization, tag,
     * message type, message id, asset id and assignee name to alert. On success it returns one
     * WiSeCloudAlertAssign describing the assignment.
     */
    @Override
    public WiSeCloudStatus setAlertAssignToSelf(WiSeCloudSelfAssignRequest request,
                                                final WiSeCloudResponseCallback callback) {
        if (callback == null) {

            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {

            throw new NullPointerException(TAG + " : WiSeCloudAddDeviceRequest");
        }

        int validationResult = request.validateRequest();

        WiSeCloudStatus wiseCloudStatus = new WiSeCloudStatus();

        if (validationResult != 0) {

            wiseCloudStatus.setStatus(validationResult);
            return wiseCloudStatus;
        }

        if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {

            wiseCloudStatus.setStatus(406);
        } else {

            CloudAPICallback cloudAPICallback = new CloudAPICallback() {

                @Override
                public void onSuccess(org.json.JSONObject response) {

                    WiSeCloudSelfAssignResponse updateresponse = new WiSeCloudSelfAssignResponse(response);
                    if (response.optJSONObject("Response") != null) {
                        JSONObject jsonResponse = response.optJSONObject("Response");
                        JSONObject Status = jsonResponse.optJSONObject("Status");
                        // Success here also needs status code 20001; other codes present go to the
                        // caller as the server's error.
                        if (Status != null && Status.optInt("statusCode", -1) == 20001) {

                            updateresponse.setStatusCode(Status.optInt("statusCode"));
                            updateresponse.setStatusMessage(Status.optString("statusMessage"));

                            updateresponse.setResponseTime(System.currentTimeMillis());

                            // Data must be an object here, not an array. optJSONObject gives null
                            // for an array or a missing key, and either case fails with 105.
                            if (jsonResponse.optJSONObject("Data") != null) {
                                JSONObject dataObject = jsonResponse.optJSONObject("Data");
                                if (dataObject != null) {
                                    WiSeCloudAlertAssign AlertModel = new WiSeCloudAlertAssign();
                                    // A missing status reads as -1, and missing ids read as 0
                                    // through optLong.
                                    int status = dataObject.optInt("status", -1);


                                    AlertModel.setTagId(dataObject.optLong("tagId"));
                                    AlertModel.setMessageId(dataObject.optLong("messageId"));
                                    AlertModel.setMessageType(dataObject.optInt("messageType"));
                                    AlertModel.setAssignName(dataObject.optString("assignName"));
                                    AlertModel.setOrganizationId(dataObject.optLong("organizationId"));
                                    AlertModel.setInfantId(dataObject.optLong("infantId"));
                                    AlertModel.setMessage(dataObject.optString("message"));
                                    AlertModel.setAssignStatus(dataObject.optInt("assignStatus"));
                                    AlertModel.setStatus(status);
                                    updateresponse.setAlertAssign(AlertModel);
                                    // onSuccess is reached only inside this branch, once per
                                    // reply.
                                    callback.onSuccess(request, updateresponse);
                                }
                            } else {
                                if (callback != null)
                                    callback.onFailure(request, new WiSeCloudError(105,
                                            "Invalid Response"));
                            }
                        } else if (Status != null) {
                            if (callback != null) {
                                int mStatusCode = jsonResponse.optJSONObject("Status").optInt("statusCode");
                                String mStatusMessage = jsonResponse.optJSONObject("Status").optString("statusMessage");
                                callback.onFailure(request, new WiSeCloudError()
                                        .setErrorCode(mStatusCode)
                                        .setErrorMessage(mStatusMessage));
                            }
                            Logger.e(TAG, jsonResponse.optJSONObject("Status").optString("statusMessage"));
                        } else {
                            if (callback != null)
                                callback.onFailure(request, new WiSeCloudError()
                                        .setErrorCode(106)
                                        .setErrorMessage("Server response empty"));
                        }

                    } else {
                        if (callback != null)
                            callback.onFailure(request, new WiSeCloudError()
                                    .setErrorCode(106)
                                    .setErrorMessage("Invalid Response"));
                    }
                }

                @Override
                public void onSuccess(JSONArray response) {
                    //Response is a object
                }

                @Override
                public void onFailure(int statusCode, String errorResponse) {

                    if (callback != null)
                        callback.onFailure(request, new WiSeCloudError(statusCode, errorResponse));
                }
            };

            HashMap<String, String> headerParamMap = getUpdatedHashMap(request);
            // The subOrganizationId header is forced to 0 after the base map is built; put
            // replaces any value the base class had set.
            headerParamMap.put("subOrganizationId", "" + 0);

            JSONObject requestObject = null;

            /**
             * Make a request entity object with given values
             */

            try {
                // The object is created before the puts, so if one throws, the exception is
                // swallowed and the partly filled object is still sent.
                requestObject = new JSONObject();

                requestObject.put("organizationId", request.getOrganizationId());
                requestObject.put("tagId", request.getTagId());
                requestObject.put("messageType", request.getMessageType());
                requestObject.put("messageId", request.getMessageId());
                // The request's asset id is sent under the key infantId, the same key the alert
                // list reads into setInfantId.
                requestObject.put("infantId", request.getAssetId());
                requestObject.put("assignName", request.getAssignName());

            } catch (JSONException e) {
            }

            /**
             * Send the request entity as post parameters
             */
            WiSeCloudNetworkRequest NetworkRequest = new WiSeCloudNetworkRequest();

            NetworkRequest.setHeaderMap(headerParamMap);

            // The body is a single JSON object, unlike the other update calls, which send arrays.
            NetworkRequest.setEntity(requestObject.toString());

            String UrlPath = "alert";


            if (!TextUtils.isEmpty(request.getUrlPath())) {
                UrlPath = request.getUrlPath();

            }

            NetworkRequest.setCloudAPICallback(cloudAPICallback);
            NetworkRequest.setUrl(mBaseUrl + UrlPath);

            if (request.getConnectionTimeout() >= 10000)
                NetworkRequest.setConnectionTimeout(request.getConnectionTimeout());

            if (request.getReadTimeout() >= 10000)
                NetworkRequest.setReadTimeout(request.getReadTimeout());

            if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
                NetworkRequest.setRequestType(request.getHttpRequestType());
            else
                NetworkRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);

            WiseConnectHttpMethod NetworkMethod = new WiseConnectHttpMethod(NetworkRequest);

            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue networkQueueModel = new WiSeNetworkQueue();
            networkQueueModel.setFailedCount(0);
            networkQueueModel.setApiData(NetworkMethod);
            networkQueueModel.setPriority(request.getPriority());
            wiseCloudStatus.setStatus(mWiSeQueueManagement
                    .initialCheckInToQueueManagement(networkQueueModel));
            wiseCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(networkQueueModel));
        }


        return wiseCloudStatus;
    }


    /**
     * Escalates a batch of alert messages by id. It posts an array of messageId objects to
     * escalate with the sub-organization header set to 0. On success it returns one
     * WiSeCloudAlertAssign per Data entry.
     */
    @Override
    public WiSeCloudStatus setAlertEscalationRequest(WiSeCloudAlertEscalationRequest request,
                                                     final WiSeCloudResponseCallback callback) {
        if (callback == null) {

            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {

            throw new NullPointerException(TAG + " : WiSeCloudAddDeviceRequest");
        }

        int validationResult = request.validateRequest();

        WiSeCloudStatus wiseCloudStatus = new WiSeCloudStatus();

        if (validationResult != 0) {

            wiseCloudStatus.setStatus(validationResult);
            return wiseCloudStatus;
        }

        if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {

            wiseCloudStatus.setStatus(406);
        } else {

            CloudAPICallback cloudAPICallback = new CloudAPICallback() {

                @Override
                public void onSuccess(org.json.JSONObject response) {

                    WiSeCloudAlertEscalationResponse updateresponse = new WiSeCloudAlertEscalationResponse(response);
                    if (response.optJSONObject("Response") != null) {
                        JSONObject jsonResponse = response.optJSONObject("Response");
                        JSONObject Status = jsonResponse.optJSONObject("Status");
                        if (Status != null && Status.optInt("statusCode", -1) == 20001) {

                            updateresponse.setStatusCode(Status.optInt("statusCode"));
                            updateresponse.setStatusMessage(Status.optString("statusMessage"));

                            updateresponse.setResponseTime(System.currentTimeMillis());

                            if (jsonResponse.optJSONArray("Data") != null) {
                                JSONArray dataArray = jsonResponse.optJSONArray("Data");
                                // An empty Data array fails with 105 here, whereas the
                                // subscription and settings updates accept an empty array.
                                if (dataArray != null && dataArray.length() > 0) {
                                    ArrayList<WiSeCloudAlertAssign> escalationModel = new ArrayList<>();
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        WiSeCloudAlertAssign AlertModel = new WiSeCloudAlertAssign();
                                        JSONObject dataObject = dataArray.optJSONObject(i);
                                        // Only messageId, message and status are read from each
                                        // entry; a missing id gives 0 and a missing status gives
                                        // -1.
                                        int status = dataObject.optInt("status", -1);


                                        AlertModel.setMessageId(dataObject.optLong("messageId"));
                                        AlertModel.setMessage(dataObject.optString("message"));
                                        AlertModel.setStatus(status);
                                        escalationModel.add(AlertModel);
                                    }

                                    updateresponse.setEscalationModel(escalationModel);
                                    // The full list is delivered in a single onSuccess call after
                                    // the loop.
                                    callback.onSuccess(request, updateresponse);
                                } else {
                                    if (callback != null)
                                        callback.onFailure(request, new WiSeCloudError(
                                                105,
                                                "Invalid Response"));
                                }
                            } else {
                                if (callback != null)
                                    callback.onFailure(request, new WiSeCloudError()
                                            .setErrorCode(105)
                                            .setErrorMessage("Invalid Response"));
                            }
                        } else if (Status != null) {
                            if (callback != null) {
                                int mStatusCode = jsonResponse.optJSONObject("Status").optInt("statusCode");
                                String mStatusMessage = jsonResponse.optJSONObject("Status").optString("statusMessage");
                                callback.onFailure(request, new WiSeCloudError()
                                        .setErrorCode(mStatusCode)
                                        .setErrorMessage(mStatusMessage));
                            }
                            Logger.e(TAG, jsonResponse.optJSONObject("Status").optString("statusMessage"));
                        } else {
                            if (callback != null)
                                callback.onFailure(request, new WiSeCloudError()
                                        .setErrorCode(106)
                                        .setErrorMessage("Server response empty"));
                        }

                    } else {
                        if (callback != null)
                            callback.onFailure(request, new WiSeCloudError()
                                    .setErrorCode(106)
                                    .setErrorMessage("Invalid Response"));
                    }
                }

                @Override
                public void onSuccess(JSONArray response) {
                    //Response is a object
                }

                @Override
                public void onFailure(int statusCode, String errorResponse) {

                    if (callback != null)
                        callback.onFailure(request, new WiSeCloudError(statusCode, errorResponse));
                }
            };

            HashMap<String, String> headerParamMap = getUpdatedHashMap(request);
            // As in self-assignment, the subOrganizationId header is overridden with 0.
            headerParamMap.put("subOrganizationId", "" + 0);

            JSONArray json = new JSONArray();

            /**
             * Make a request entity object with given values
             */

            try {
                // One object per id, in list order. For example, ids 12 and 15 become
                // [{"messageId":12},{"messageId":15}], and an empty list sends [].
                ArrayList<Long> ids = request.getIdList();

                for (int i = 0; i < ids.size(); i++) {
                    JSONObject requestObject = new JSONObject();
                    requestObject.put("messageId", ids.get(i));
                    json.put(requestObject);
                }

            } catch (JSONException e) {
            }

            /**
             * Send the request entity as post parameters
             */
            WiSeCloudNetworkRequest NetworkRequest = new WiSeCloudNetworkRequest();

            NetworkRequest.setHeaderMap(headerParamMap);

            NetworkRequest.setEntity(json.toString());

            String UrlPath = "escalate";


            if (!TextUtils.isEmpty(request.getUrlPath())) {
                UrlPath = request.getUrlPath();

            }

            NetworkRequest.setCloudAPICallback(cloudAPICallback);
            NetworkRequest.setUrl(mBaseUrl + UrlPath);

            if (request.getConnectionTimeout() >= 10000)
                NetworkRequest.setConnectionTimeout(request.getConnectionTimeout());

            if (request.getReadTimeout() >= 10000)
                NetworkRequest.setReadTimeout(request.getReadTimeout());

            if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
                NetworkRequest.setRequestType(request.getHttpRequestType());
            else
                NetworkRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);

            WiseConnectHttpMethod NetworkMethod = new WiseConnectHttpMethod(NetworkRequest);

            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue networkQueueModel = new WiSeNetworkQueue();
            networkQueueModel.setFailedCount(0);
            networkQueueModel.setApiData(NetworkMethod);
            networkQueueModel.setPriority(request.getPriority());
            wiseCloudStatus.setStatus(mWiSeQueueManagement
                    .initialCheckInToQueueManagement(networkQueueModel));
            wiseCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(networkQueueModel));
        }


        return wiseCloudStatus;
    }


    /**
     * Lists alert types for a given type value. It validates first and, unlike the other methods,
     * reports being offline both through the returned 406 and through an immediate
     * callback.onFailure.
     */
    @Override
    public WiSeCloudStatus getAlertTypes(WiSeCloudGetAlertTypeRequest request, final WiSeCloudResponseCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException(TAG + " : WiSeCloudGetAlertTypeRequest");
        }

        // The local named IllegalArgumentException holds the int validation code, not an
        // exception; a non-zero value is returned as the status.
        int IllegalArgumentException = request.validateRequest();
        WiSeCloudStatus wiseCloudStatus = new WiSeCloudStatus();

        if (IllegalArgumentException != 0) {
            wiseCloudStatus.setStatus(IllegalArgumentException);
            return wiseCloudStatus;
        }

        if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {

            wiseCloudStatus.setStatus(406);
            // This failure is delivered synchronously on the calling thread, before the method
            // returns its status.
            callback.onFailure(request, new WiSeCloudError(406,
                    "The application was unable to connect to network.Please establish a network connection."));

        } else {

            CloudAPICallback cloudAPICallback = new CloudAPICallback() {

                @Override
                public void onSuccess(org.json.JSONObject response) {

                    WiSeCloudGetAlertTypeResponse apiResponse = new WiSeCloudGetAlertTypeResponse(response);
                    if (response.optJSONObject("Response") != null) {
                        JSONObject jsonResponse = response.optJSONObject("Response");
                        JSONObject Status = jsonResponse.optJSONObject("Status");
                        // Success again means status code 20001 inside Response.Status.
                        if (Status != null && Status.optInt("statusCode", -1) == 20001) {
                            apiResponse.setStatusCode(Status.optInt("statusCode"));
                            apiResponse.setStatusMessage(Status.optString("statusMessage"));

                            apiResponse.setResponseTime(System.currentTimeMillis());

                            if (jsonResponse.optJSONArray("Data") != null) {
                                JSONArray dataArray = jsonResponse.optJSONArray("Data");
                                if (dataArray != null && dataArray.length() > 0) {
                                    // Each Data entry becomes a WiSeCloudAlertType with id, name
                                    // and value, and is added straight onto the response object.
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject dataObject = dataArray.optJSONObject(i);
                                        WiSeCloudAlertType alertType = new WiSeCloudAlertType();
                                        int status = dataObject.optInt("status", -1);
                                        alertType.setAlertId(dataObject.optInt("alertId"));
                                        alertType.setAlertName(dataObject.optString("alertName"));
                                        alertType.setAlertValue(dataObject.optInt("alertValue"));
                                        apiResponse.add(alertType);
                                    }
                                    // A missing or empty Data array fails with 105, so a
                                    // successful reply always holds at least one alert type.
                                    callback.onSuccess(request, apiResponse);
                                } else {
                                    if (callback != null)
                                        callback.onFailure(request, new WiSeCloudError(
                                                105,
                                                "Invalid Response"));
                                }
                            } else {
                                if (callback != null)
                                    callback.onFailure(request, new WiSeCloudError(
                                            105,
                                            "Invalid Response"));
                            }
                        } else if (Status != null) {
                            if (callback != null) {
                                int mStatusCode = jsonResponse.optJSONObject("Status").optInt("statusCode");
                                String mStatusMessage = jsonResponse.optJSONObject("Status").optString("statusMessage");
                                // The server's code and message are passed on through the
                                // two-argument error constructor.
                                callback.onFailure(request, new WiSeCloudError(mStatusCode, mStatusMessage));
                            }
                            Logger.e(TAG, jsonResponse.optJSONObject("Status").optString("statusMessage"));
                        } else {
                            if (callback != null)
                                callback.onFailure(request, new WiSeCloudError(106,
                                        "Server response empty"));
                        }

                    } else {
                        // A missing Response object is reported as 106 "Server response empty"
                        // here, where the update methods use "Invalid Response" for the same case.
                        if (callback != null)
                            callback.onFailure(request, new WiSeCloudError(106,
                                    "Server response empty"));
                    }
                }

                @Override
                public void onSuccess(JSONArray response) {
                    //Response is a object
                }

                @Override
                public void onFailure(int statusCode, String errorResponse) {

                    // Transport failures keep their HTTP status and body, as in the update
                    // methods.
                    if (callback != null)
                        callback.onFailure(request, new WiSeCloudError(statusCode, errorResponse));
                }
            };

            HashMap<String, String> headerParamMap = getUpdatedHashMap(request);
            // The subOrganizationId header is forced to 0 for this lookup as well.
            headerParamMap.put("subOrganizationId", "" + 0);

            WiSeCloudNetworkRequest NetworkRequest = new WiSeCloudNetworkRequest();

            NetworkRequest.setHeaderMap(headerParamMap);

            /**
             * Set the message pack request related attributes to request
             * object.
             */
            NetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(NetworkRequest, request);

            // String.format needs integer values for the two %d slots. For example, type 2, start
            // 0 and limit 25 give alert-type/2?start=0&limit=25.
            String UrlPath = String.format("alert-type/%d?start=%s&limit=%d", request.getType(), request.getStart(), request.getLimit());


            if (!TextUtils.isEmpty(request.getUrlPath())) {
                UrlPath = request.getUrlPath();

            }

            NetworkRequest.setCloudAPICallback(cloudAPICallback);
            NetworkRequest.setUrl(mBaseUrl + UrlPath);

            if (request.getConnectionTimeout() >= 10000) {
                NetworkRequest.setConnectionTimeout(request.getConnectionTimeout());
            }

            if (request.getReadTimeout() >= 10000) {
                NetworkRequest.setReadTimeout(request.getReadTimeout());
            }

            // Without an explicit HTTP type, this lookup uses GET.
            if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                NetworkRequest.setRequestType(request.getHttpRequestType());
            } else {
                NetworkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
            }

            WiseConnectHttpMethod NetworkMethod = new WiseConnectHttpMethod(NetworkRequest);

            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue networkQueueModel = new WiSeNetworkQueue();
            networkQueueModel.setFailedCount(0);
            networkQueueModel.setApiData(NetworkMethod);
            networkQueueModel.setPriority(request.getPriority());
            wiseCloudStatus.setStatus(mWiSeQueueManagement
                    .initialCheckInToQueueManagement(networkQueueModel));
            wiseCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(networkQueueModel));
        }


        // Holds the validation code, 406, or the queue's result; the alert types themselves arrive
        // only through the callback.
        return wiseCloudStatus;
    }

}
