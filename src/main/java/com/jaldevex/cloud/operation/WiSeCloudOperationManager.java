/*
 * Builds JSON request bodies for three cloud calls (direct-operation status updates,
 * remote-operation feedback and remote-operation requests), wraps each in a
 * WiSeCloudNetworkRequest with the same three headers, and hands it to the WiSeQueueManagement
 * singleton. Each public method returns a WiSeCloudStatus at once, holding only the queue check-in
 * result and queue position. The server's answer comes later through a CloudAPICallback that
 * unwraps the "Response" object, treats statusCode 20001 as success, fills a typed response and
 * calls the caller's WiSeCloudResponseCallback; every other reply shape ends in onFailure. baseUrl
 * is read once in the constructor and shared by all three calls.
 */
package com.jaldevex.cloud.operation;

import android.text.TextUtils;

import com.jaldevex.cloud.OperationUpdateModel;
import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.operation.direct.WiSeCloudDirectOperationRequest;
import com.jaldevex.cloud.operation.direct.WiSeCloudDirectOperationResponse;
import com.jaldevex.cloud.operation.remote.RemoteOperationFeedbackUpdateModel;
import com.jaldevex.cloud.operation.remote.WiSeCloudRemoteOperationRequest;
import com.jaldevex.cloud.operation.remote.WiSeCloudRemoteOperationResponse;
import com.jaldevex.cloud.operation.remote.remote_operation_feedback.WiSeCloudRemoteOperationFeedbackRequest;
import com.jaldevex.cloud.operation.remote.remote_operation_feedback.WiSeCloudRemoteOperationFeedbackResponse;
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
 * This class is for updating the status of direct and remote operations
 * performed on devices and for requesting remote operations
 * 
 */

public class WiSeCloudOperationManager implements
        WiSeCloudOperationManagerInterface {

    /**
     * Holds the queue singleton, fetched again from WiSeQueueManagement.getInstance() each time a
     * request is queued, so it stays null until the first call that queues something; all three
     * methods enqueue through it.
     */
    WiSeQueueManagement mWiSeQueueManagement;

    /**
     * Tag passed to Logger.e whenever a reply carries a Status block that is not treated as
     * success.
     */
    private static final String TAG = "WiSeCloudStatusUpdateManager";
    /**
     * Prefix for every request URL; each method appends its path with no separator added, so any
     * slash between host part and path has to be part of this value.
     */
    String baseUrl = "";

    /**
     * The base URL is copied once here; a later change to WiSeConnectCloudManager's base URL is
     * not seen by an instance that already exists.
     */
    public WiSeCloudOperationManager() {
        baseUrl = WiSeConnectCloudManager.getInstance().getBaseUrl();
    }

    /**
     * Validates the request, serialises its update models into one body grouped by target type,
     * and queues it. The returned status reflects only queue check-in; the server outcome reaches
     * the caller later through the callback. A null request, or one whose validateRequest() is not
     * 0, returns status 202 with nothing queued and no callback.
     */
    @Override
    public WiSeCloudStatus updateDirectOperationStatus(
                    final WiSeCloudDirectOperationRequest pWiSeCloudDirectOperationRequest,
                    final WiSeCloudResponseCallback pWiSeCloudResponseCallback) {

        // Filled on either branch below and returned synchronously; the network callback never
        // writes to it.
        final WiSeCloudStatus pWiSeCloudStatus = new WiSeCloudStatus();

        // validateRequest must return exactly 0; any other value, positive or negative, takes the
        // 202 branch.
        if (null != pWiSeCloudDirectOperationRequest
                && pWiSeCloudDirectOperationRequest.validateRequest() == 0) {

            // Invoked by the network layer when the queued call completes; object replies go
            // through the parsing below, array replies are ignored, and transport errors are
            // forwarded unchanged.
            CloudAPICallback pCloudAPICallback = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject response) {

                    // Server replies wrap everything in a "Response" object. The typed response is
                    // built from it before the null check below, so it is constructed even when
                    // "Response" is missing.
                    JSONObject jsonObject = response
                            .optJSONObject("Response");
                    WiSeCloudResponse mWiSeCloudResponse = new WiSeCloudDirectOperationResponse(
                            jsonObject);
                    if (jsonObject != null) {

                        JSONObject statusObject = jsonObject
                                .optJSONObject("Status");
                        // Only statusCode 20001 counts as success; optInt yields 0 when the key is
                        // missing or not numeric, so a Status with no code goes to the failure
                        // branch and is reported with code 0.
                        if (statusObject != null
                                && statusObject
                                        .optInt("statusCode") == 20001) {
                            mWiSeCloudResponse
                                    .setStatusCode(statusObject
                                            .optInt("statusCode"));
                            mWiSeCloudResponse
                                    .setStatusMessage(statusObject
                                            .optString("statusMessage"));
                            // Stamped with the local clock at parse time, not with any time sent
                            // by the server.
                            mWiSeCloudResponse
                                    .setResponseTime(System.currentTimeMillis());

                            // "Data" must be a JSON array; a missing Data key or an object under
                            // that key sends an otherwise successful 20001 reply down the failure
                            // branch.
                            if (jsonObject.optJSONArray("Data") != null) {

                                JSONArray dataArray = jsonObject
                                        .optJSONArray("Data");

                                ArrayList<OperationUpdateModel> operationUpdateModels = new ArrayList<OperationUpdateModel>();
                                // Entries that are not JSON objects are skipped, so the list can
                                // be shorter than Data; missing numeric fields in an entry default
                                // to 0 through optLong and optInt.
                                for (int i = 0; i < dataArray.length(); ++i) {
                                    final JSONObject data = dataArray
                                            .optJSONObject(i);
                                    if (data != null) {
                                        OperationUpdateModel operationUpdateModel = new OperationUpdateModel();
                                        // Per-entry status reported by the server, kept apart from
                                        // the reply's overall statusCode.
                                        int responseStatus = data
                                                .optInt("status");
                                        operationUpdateModel
                                                .setSequenceNumber(data
                                                        .optLong("sequenceNumber"));
                                        // grpDvcId is read into the long id, the same key the
                                        // outgoing body below writes from getLongId().
                                        operationUpdateModel.setLongId(data
                                                .optLong("grpDvcId"));
                                        operationUpdateModel.setGroupOrDevice(data
                                                        .optInt("grpDvc"));
                                        operationUpdateModel.setOperationId(data
                                                        .optInt("operationId"));
                                        operationUpdateModel.setPhoneOperationId(data
                                                        .optInt("phoneOperationId"));
                                        operationUpdateModel.setResponseStatus(responseStatus);
                                        operationUpdateModels
                                                .add(operationUpdateModel);
                                    }
                                }

                                ((WiSeCloudDirectOperationResponse) mWiSeCloudResponse).setStatusUpdateModelArrayList(operationUpdateModels);
                                // The callback is optional throughout; with a null callback the
                                // reply is parsed and then dropped.
                                if (pWiSeCloudResponseCallback != null)
                                    pWiSeCloudResponseCallback.onSuccess(
                                            pWiSeCloudDirectOperationRequest,
                                            mWiSeCloudResponse);
                            } else {
                                // statusObject is never null on this branch, because the success
                                // branch needs it. A 20001 reply without a "Data" array therefore
                                // reaches onFailure carrying code 20001.
                                if (statusObject != null) {
                                    if (pWiSeCloudResponseCallback != null) {
                                        int errorCode = jsonObject
                                                .optJSONObject("Status")
                                                .optInt("statusCode");
                                        String errorMessage = jsonObject
                                                .optJSONObject("Status")
                                                .optString("statusMessage");
                                        pWiSeCloudResponseCallback
                                                .onFailure(
                                                        pWiSeCloudDirectOperationRequest,
                                                        new WiSeCloudError()
                                                                .setErrorCode(
                                                                        errorCode)
                                                                .setErrorMessage(
                                                                        errorMessage));
                                    }
                                    // Logged whether or not a callback is present.
                                    Logger.e(TAG,
                                            jsonObject
                                                    .optJSONObject(
                                                            "Status")
                                                    .optString(
                                                            "statusMessage"));
                                }
                            }
                        } else {
                            // Any non-20001 Status is passed through as the error with the
                            // server's own code and message, then logged; for example a Status
                            // lacking statusCode arrives as error code 0.
                            if (statusObject != null) {
                                if (pWiSeCloudResponseCallback != null) {
                                    int errorCode = jsonObject
                                            .optJSONObject("Status")
                                            .optInt("statusCode");
                                    String errorMessage = jsonObject
                                            .optJSONObject("Status")
                                            .optString("statusMessage");
                                    pWiSeCloudResponseCallback
                                            .onFailure(
                                                    pWiSeCloudDirectOperationRequest,
                                                    new WiSeCloudError()
                                                            .setErrorCode(
                                                                    errorCode)
                                                            .setErrorMessage(
                                                                    errorMessage));
                                }
                                Logger.e(
                                        TAG,
                                        jsonObject
                                                .optJSONObject(
                                                        "Status")
                                                .optString(
                                                        "statusMessage"));
                            } else {
                                // "Response" present but without a Status object: reported as 101
                                // "Server response empty".
                                if (pWiSeCloudResponseCallback != null)
                                    pWiSeCloudResponseCallback
                                            .onFailure(
                                                    pWiSeCloudDirectOperationRequest,
                                                    new WiSeCloudError()
                                                            .setErrorCode(
                                                                    101)
                                                            .setErrorMessage(
                                                                    "Server response empty"));
                            }
                        }

                    } else {
                        // No "Response" object at all: reported as 105 "Invalid Response". The
                        // feedback method below pairs these two cases with the opposite codes.
                        if (pWiSeCloudResponseCallback != null)
                            pWiSeCloudResponseCallback
                                    .onFailure(
                                            pWiSeCloudDirectOperationRequest,
                                            new WiSeCloudError()
                                                    .setErrorCode(
                                                            105)
                                                    .setErrorMessage(
                                                            "Invalid Response"));
                    }

                }

                // Array-shaped replies are ignored: neither onSuccess nor onFailure of the
                // caller's callback runs for them.
                @Override
                public void onSuccess(JSONArray response) {

                }

                // Failures raised by the network layer itself, not by a Status block, are
                // forwarded with their code and message as given.
                @Override
                public void onFailure(int pErrorCode, String pErrorMessage) {
                    if (pWiSeCloudResponseCallback != null)
                        pWiSeCloudResponseCallback
                                .onFailure(
                                        pWiSeCloudDirectOperationRequest,
                                        new WiSeCloudError(pErrorCode,
                                                pErrorMessage));
                }
            };

            // Headers carry the token, phone id and root organisation id built by
            // getUpdatedHashMap.
            HashMap<String, String> header = getUpdatedHashMap(pWiSeCloudDirectOperationRequest);

            // Body shape is {"devices":[...],"groups":[...],"scenes":[...]}; all three keys are
            // always sent, as empty arrays when no model matches.
            JSONObject jsonObject = new JSONObject();
            try {
                JSONArray groupStatusUpdateArray = new JSONArray();
                JSONArray deviceStatusUpdateArray = new JSONArray();
                JSONArray sceneStatusUpdateArray = new JSONArray();

                // A null update list here would throw NullPointerException, which the
                // JSONException catch below does not handle.
                for (OperationUpdateModel operationUpdateModel : pWiSeCloudDirectOperationRequest
                        .getUpdateModelArrayList()) {
                    final JSONObject data = new JSONObject();
                    data.put("grpDvcId", operationUpdateModel.getLongId());
                    // grpDvc and operationId are sent as strings here through + "", while
                    // requestRemoteOperation writes the same keys as numbers.
                    data.put("grpDvc", operationUpdateModel.getGroupOrDevice() + "");
                    data.put("sequenceNumber",
                            operationUpdateModel.getSequenceNumber());
                    data.put("operationId",
                            operationUpdateModel.getOperationId() + "");
                    data.put("phoneOperationId",
                            operationUpdateModel.getPhoneOperationId());
                    data.put("intensity", operationUpdateModel.getIntensity());
                    data.put("timer", operationUpdateModel.getTimer());
                    data.put("warm", operationUpdateModel.getWarm());
                    data.put("cool", operationUpdateModel.getCool());
                    data.put("rgb", operationUpdateModel.getRgb());
                    // The body's organizationId is each model's sub-organisation id, whereas the
                    // organizationId header holds the request's root organisation id.
                    data.put("organizationId",
                            operationUpdateModel.getSubOrganizationId());
                    data.put("customData",
                            operationUpdateModel.getCustomData());
                    // Status is included only when it is 0 or greater; a model holding -1 is sent
                    // without a "status" key.
                    if (operationUpdateModel.getStatus() > -1)
                        data.put("status", operationUpdateModel.getStatus());

                    // Uses the timestamp stored in the model, sent as a string;
                    // requestRemoteOperation takes the current clock instead.
                    data.put("timestamp",
                            operationUpdateModel.getTimeStamp() + "");

                    // Type 1 goes to devices, type 3 to scenes, anything else to groups
                    if (operationUpdateModel.getGroupOrDevice() == 1){
                        deviceStatusUpdateArray.put(data);
                    }
                    else if(operationUpdateModel.getGroupOrDevice() == 3){
                        sceneStatusUpdateArray.put(data);
                    }else {
                        groupStatusUpdateArray.put(data);
                    }
                }

                jsonObject.put("devices", deviceStatusUpdateArray);
                jsonObject.put("groups", groupStatusUpdateArray);
                jsonObject.put("scenes", sceneStatusUpdateArray);

            } catch (JSONException e) {
                // On a JSONException the stack trace is printed and the request is still built and
                // queued with whatever the body held at that moment.
                e.printStackTrace();
            }

            WiSeCloudNetworkRequest pWiSeCloudNetworkRequest = new WiSeCloudNetworkRequest();
            pWiSeCloudNetworkRequest.setHeaderMap(header);
            pWiSeCloudNetworkRequest.setEntity(jsonObject.toString());

            // Default path; any non-empty getUrlPath() on the request replaces it completely
            // rather than being appended.
            String urlPath = "directopstatus";
            if (!TextUtils.isEmpty(pWiSeCloudDirectOperationRequest.getUrlPath()))
                urlPath = pWiSeCloudDirectOperationRequest.getUrlPath();

            pWiSeCloudNetworkRequest
                    .setCloudAPICallback(pCloudAPICallback);
            pWiSeCloudNetworkRequest.setUrl(baseUrl + urlPath);
            // Timeouts below 10000 are ignored and the network request keeps its own setting; for
            // example 5000 is dropped while 15000 is copied across. The same rule applies to the
            // read timeout below.
            if (pWiSeCloudDirectOperationRequest.getConnectionTimeout() >= 10000) {
                pWiSeCloudNetworkRequest
                        .setConnectionTimeout(pWiSeCloudDirectOperationRequest
                                .getConnectionTimeout());
            }
            if (pWiSeCloudDirectOperationRequest.getReadTimeout() >= 10000) {
                pWiSeCloudNetworkRequest
                        .setReadTimeout(pWiSeCloudDirectOperationRequest
                                .getReadTimeout());
            }

            // A request type still equal to DEFAULT_INTEGER_INITIALIZATION_VALUE means no override
            // was set, so this call falls back to POST.
            if (pWiSeCloudDirectOperationRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                pWiSeCloudNetworkRequest.setRequestType(pWiSeCloudDirectOperationRequest
                        .getHttpRequestType());
            } else {
                pWiSeCloudNetworkRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);
            }

            // The HTTP call object is handed to the queue instead of being run here.
            WiseConnectHttpMethod pCloudAPIAsyncTask = new WiseConnectHttpMethod(
                    pWiSeCloudNetworkRequest);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue pWiSeNetworkQueue = new WiSeNetworkQueue();
            // Every new queue entry starts with a failed count of 0 and takes its priority from
            // the request.
            pWiSeNetworkQueue.setFailedCount(0);
            pWiSeNetworkQueue.setApiData(pCloudAPIAsyncTask);
            pWiSeNetworkQueue.setPriority(pWiSeCloudDirectOperationRequest.getPriority());
            // Status is whatever initialCheckInToQueueManagement returns for this entry; the
            // position is read only after check-in so it refers to the entry just added.
            pWiSeCloudStatus.setStatus(mWiSeQueueManagement
                    .initialCheckInToQueueManagement(pWiSeNetworkQueue));
            pWiSeCloudStatus
                    .setPositionInQueue(mWiSeQueueManagement
                            .getPositionInQueue(pWiSeNetworkQueue));

        } else {
            // 202 marks a null or invalid direct-operation request; nothing is queued and the
            // callback is never called.
            pWiSeCloudStatus.setStatus(202);
        }

        return pWiSeCloudStatus;
    }

    /**
     * Sends feedback for remote operations: each feedback model becomes one array element tagged
     * with the request's network id, sent by default with PUT to "operate/1". A null request, or
     * one whose validateRequest() is not 0, returns 203 with no network activity and no callback.
     */
    @Override
    public WiSeCloudStatus updateRemoteOperationStatus(
                    final WiSeCloudRemoteOperationFeedbackRequest pWiSeCloudRemoteOperationFeedbackRequest,
                    final WiSeCloudResponseCallback pWiSeCloudResponseCallback) {

        final WiSeCloudStatus pWiSeCloudStatus = new WiSeCloudStatus();

        if (null != pWiSeCloudRemoteOperationFeedbackRequest
                && pWiSeCloudRemoteOperationFeedbackRequest.validateRequest() == 0) {

            // Parses replies like the direct update, except that Data entries become feedback
            // models and the codes for a missing Response or Status are swapped.
            CloudAPICallback pCloudAPICallback = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    JSONObject jsonObject = response
                            .optJSONObject("Response");
                    WiSeCloudResponse mWiSeCloudResponse = new WiSeCloudRemoteOperationFeedbackResponse(
                            jsonObject);
                    if (jsonObject != null) {

                        JSONObject statusObject = jsonObject
                                .optJSONObject("Status");
                        if (statusObject != null
                                && statusObject
                                        .optInt("statusCode") == 20001) {
                            mWiSeCloudResponse
                                    .setStatusCode(statusObject
                                            .optInt("statusCode"));
                            mWiSeCloudResponse
                                    .setStatusMessage(statusObject
                                            .optString("statusMessage"));
                            mWiSeCloudResponse
                                    .setResponseTime(System.currentTimeMillis());

                            // With Data present as an array, even an empty one, onSuccess runs; an
                            // empty array gives an empty model list.
                            if (jsonObject.optJSONArray("Data") != null) {

                                JSONArray dataArray = jsonObject
                                        .optJSONArray("Data");

                                ArrayList<RemoteOperationFeedbackUpdateModel> operationUpdateModels = new ArrayList<>();
                                for (int i = 0; i < dataArray.length(); ++i) {
                                    final RemoteOperationFeedbackUpdateModel remoteOperationFeedbackUpdateModel = new RemoteOperationFeedbackUpdateModel();
                                    // Non-object entries are replaced by an empty object instead
                                    // of skipped, so each Data position yields exactly one model;
                                    // such a model gets mesh id -1 and encrypted data "" from the
                                    // opt defaults.
                                    JSONObject jsonFeedbackObject = dataArray.optJSONObject(i);
                                    if (jsonFeedbackObject == null)
                                        jsonFeedbackObject = new JSONObject();
                                    // -1 stands for a missing deviceMeshId here, so a mesh id of 0
                                    // from the server stays distinguishable from an absent one.
                                    remoteOperationFeedbackUpdateModel.setMeshId(jsonFeedbackObject.optInt("deviceMeshId", -1));
                                    remoteOperationFeedbackUpdateModel.setEncryptedData(jsonFeedbackObject.optString("encData"));
                                    operationUpdateModels
                                            .add(remoteOperationFeedbackUpdateModel);
                                }

                                ((WiSeCloudRemoteOperationFeedbackResponse) mWiSeCloudResponse)
                                        .setFeedbackUpdateModels(operationUpdateModels);

                                if (pWiSeCloudResponseCallback != null)
                                    pWiSeCloudResponseCallback
                                            .onSuccess(
                                                    pWiSeCloudRemoteOperationFeedbackRequest,
                                                    mWiSeCloudResponse);
                            } else {
                                // A 20001 reply whose Data is not an array is reported through
                                // onFailure with the server's own code 20001 and message, and
                                // logged.
                                if (statusObject != null) {
                                    if (pWiSeCloudResponseCallback != null) {
                                        int errorCode = jsonObject
                                                .optJSONObject("Status")
                                                .optInt("statusCode");
                                        String errorMessage = jsonObject
                                                .optJSONObject("Status")
                                                .optString("statusMessage");
                                        pWiSeCloudResponseCallback
                                                .onFailure(
                                                        pWiSeCloudRemoteOperationFeedbackRequest,
                                                        new WiSeCloudError()
                                                                .setErrorCode(
                                                                        errorCode)
                                                                .setErrorMessage(
                                                                        errorMessage));
                                    }
                                    Logger.e(TAG,
                                            jsonObject
                                                    .optJSONObject(
                                                            "Status")
                                                    .optString(
                                                            "statusMessage"));
                                } else {
                                    if (pWiSeCloudResponseCallback != null)
                                        pWiSeCloudResponseCallback
                                                .onFailure(
                                                        pWiSeCloudRemoteOperationFeedbackRequest,
                                                        new WiSeCloudError()
                                                                .setErrorCode(
                                                                        105)
                                                                .setErrorMessage(
                                                                        "Invalid Response"));
                                }
                            }
                        } else {
                            // Any non-20001 Status becomes the error with the server's code and
                            // message, and is logged.
                            if (statusObject != null) {
                                if (pWiSeCloudResponseCallback != null) {
                                    int errorCode = jsonObject
                                            .optJSONObject("Status")
                                            .optInt("statusCode");
                                    String errorMessage = jsonObject
                                            .optJSONObject("Status")
                                            .optString("statusMessage");
                                    pWiSeCloudResponseCallback
                                            .onFailure(
                                                    pWiSeCloudRemoteOperationFeedbackRequest,
                                                    new WiSeCloudError()
                                                            .setErrorCode(
                                                                    errorCode)
                                                            .setErrorMessage(
                                                                    errorMessage));
                                }
                                Logger.e(
                                        TAG,
                                        jsonObject
                                                .optJSONObject(
                                                        "Status")
                                                .optString(
                                                        "statusMessage"));
                            } else {
                                // "Response" present but without Status: 105 "Invalid Response",
                                // where the direct update uses 101 for this case.
                                if (pWiSeCloudResponseCallback != null)
                                    pWiSeCloudResponseCallback
                                            .onFailure(
                                                    pWiSeCloudRemoteOperationFeedbackRequest,
                                                    new WiSeCloudError()
                                                            .setErrorCode(
                                                                    105)
                                                            .setErrorMessage(
                                                                    "Invalid Response"));
                            }
                        }

                    } else {
                        // No "Response" object: 101 "Server response empty", the reverse of the
                        // direct update's pairing.
                        if (pWiSeCloudResponseCallback != null)
                            pWiSeCloudResponseCallback
                                    .onFailure(
                                            pWiSeCloudRemoteOperationFeedbackRequest,
                                            new WiSeCloudError()
                                                    .setErrorCode(
                                                            101)
                                                    .setErrorMessage(
                                                            "Server response empty"));
                    }
                }

                @Override
                public void onSuccess(JSONArray response) {

                }

                @Override
                public void onFailure(int pErrorCode, String pErrorMessage) {
                    // Transport-level failures are forwarded unchanged, as in the other two
                    // methods.
                    if (pWiSeCloudResponseCallback != null)
                        pWiSeCloudResponseCallback
                                .onFailure(
                                        pWiSeCloudRemoteOperationFeedbackRequest,
                                        new WiSeCloudError(pErrorCode,
                                                pErrorMessage));
                }
            };

            HashMap<String, String> header = getUpdatedHashMap(pWiSeCloudRemoteOperationFeedbackRequest);

            // Body is a bare JSON array with one object per feedback model, not a keyed object as
            // in the direct update.
            JSONArray jsonArray = new JSONArray();
            try {
                // A null feedback list would throw NullPointerException, which the JSONException
                // catch does not cover.
                for (RemoteOperationFeedbackUpdateModel remoteOperationFeedbackUpdateModel : pWiSeCloudRemoteOperationFeedbackRequest
                        .getFeedbackUpdateModels()) {
                    final JSONObject jsonObject = new JSONObject();
                    jsonObject.put("deviceMeshId", remoteOperationFeedbackUpdateModel.getMeshId());
                    jsonObject.put("encData", remoteOperationFeedbackUpdateModel.getEncryptedData());
                    // The network id comes from the request, so every element carries the same
                    // value.
                    jsonObject.put("networkId", pWiSeCloudRemoteOperationFeedbackRequest.getNetworkId());
                    jsonArray.put(jsonObject);
                }

            } catch (JSONException e) {
                // On a JSONException the array built so far is still sent.
                e.printStackTrace();
            }

            WiSeCloudNetworkRequest pWiSeCloudNetworkRequest = new WiSeCloudNetworkRequest();
            pWiSeCloudNetworkRequest.setHeaderMap(header);
            pWiSeCloudNetworkRequest.setEntity(jsonArray.toString());

            // Default path "operate/1"; a non-empty path on the request replaces it.
            String urlPath = "operate/1";
            if (!TextUtils.isEmpty(pWiSeCloudRemoteOperationFeedbackRequest.getUrlPath()))
                urlPath = pWiSeCloudRemoteOperationFeedbackRequest.getUrlPath();

            pWiSeCloudNetworkRequest
                    .setCloudAPICallback(pCloudAPICallback);
            pWiSeCloudNetworkRequest.setUrl(baseUrl + urlPath);
            // Same 10000 threshold as the direct update: smaller timeout values are ignored.
            if (pWiSeCloudRemoteOperationFeedbackRequest.getConnectionTimeout() >= 10000) {
                pWiSeCloudNetworkRequest
                        .setConnectionTimeout(pWiSeCloudRemoteOperationFeedbackRequest
                                .getConnectionTimeout());
            }
            if (pWiSeCloudRemoteOperationFeedbackRequest.getReadTimeout() >= 10000) {
                pWiSeCloudNetworkRequest
                        .setReadTimeout(pWiSeCloudRemoteOperationFeedbackRequest
                                .getReadTimeout());
            }

            // With no override set, this call defaults to PUT, unlike the two POST calls.
            if (pWiSeCloudRemoteOperationFeedbackRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                pWiSeCloudNetworkRequest.setRequestType(pWiSeCloudRemoteOperationFeedbackRequest
                        .getHttpRequestType());
            } else {
                pWiSeCloudNetworkRequest.setRequestType(WiSeCloudNetworkRequest.PUT_METHOD);
            }

            WiseConnectHttpMethod pCloudAPIAsyncTask = new WiseConnectHttpMethod(
                    pWiSeCloudNetworkRequest);

            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue pWiSeNetworkQueue = new WiSeNetworkQueue();
            // Each entry starts at a failed count of 0 with the request's priority.
            pWiSeNetworkQueue.setFailedCount(0);
            pWiSeNetworkQueue.setApiData(pCloudAPIAsyncTask);
            pWiSeNetworkQueue.setPriority(pWiSeCloudRemoteOperationFeedbackRequest.getPriority());
            // The queue's check-in result becomes the returned status and the position is read
            // after check-in.
            pWiSeCloudStatus.setStatus(mWiSeQueueManagement
                    .initialCheckInToQueueManagement(pWiSeNetworkQueue));

            pWiSeCloudStatus
                    .setPositionInQueue(mWiSeQueueManagement
                            .getPositionInQueue(pWiSeNetworkQueue));

        } else {
            // 203 marks a null or invalid feedback request; nothing is queued and no callback
            // runs.
            pWiSeCloudStatus.setStatus(203);
        }

        return pWiSeCloudStatus;
    }

    /**
     * Builds and queues one remote command. Unlike the two update methods it performs no null or
     * validateRequest check, so every call builds and queues a request. Success needs a 20001
     * Status and a "Data" object whose operateLogId is stored on the response.
     */
    @Override
    public WiSeCloudStatus requestRemoteOperation(
                    final WiSeCloudRemoteOperationRequest pWiSeCloudRemoteOperationRequest,
                    final WiSeCloudResponseCallback pWiSeCloudResponseCallback) {

        int iRequestStatus;
        CloudAPICallback pCloudAPICallback = new CloudAPICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject jsonObject = response
                        .optJSONObject("Response");
                WiSeCloudResponse mWiSeCloudResponse = new WiSeCloudRemoteOperationResponse(
                        jsonObject);
                if (jsonObject != null) {

                    // tempObject first holds Status and is reassigned to Data only on the success
                    // path; in the failure branch further down it still refers to Status.
                    JSONObject tempObject = jsonObject
                            .optJSONObject("Status");
                    if (tempObject != null
                            && tempObject.optInt("statusCode") == 20001) {
                        mWiSeCloudResponse
                                .setStatusCode(tempObject
                                        .optInt("statusCode"));
                        mWiSeCloudResponse
                                .setStatusMessage(tempObject
                                        .optString("statusMessage"));
                        mWiSeCloudResponse
                                .setResponseTime(System.currentTimeMillis());

                        // Data must be a JSON object here, not an array as in the update methods;
                        // operateLogId defaults to 0 when absent.
                        tempObject = jsonObject
                                .optJSONObject("Data");
                        if (tempObject != null) {
                            ((WiSeCloudRemoteOperationResponse) mWiSeCloudResponse)
                                    .setOperationLogId(tempObject.optInt("operateLogId"));
                            if (pWiSeCloudResponseCallback != null)
                                pWiSeCloudResponseCallback.onSuccess(
                                        pWiSeCloudRemoteOperationRequest,
                                        mWiSeCloudResponse);
                        } else {
                            // A 20001 reply without a Data object is reported as 105 "Invalid
                            // Response" rather than with the server's own code.
                            if (pWiSeCloudResponseCallback != null)
                                pWiSeCloudResponseCallback
                                        .onFailure(
                                                pWiSeCloudRemoteOperationRequest,
                                                new WiSeCloudError()
                                                        .setErrorCode(
                                                                105)
                                                        .setErrorMessage(
                                                                "Invalid Response"));
                        }
                    } else {
                        // tempObject is still the Status object here, so a non-20001 Status passes
                        // its code and message through and is logged.
                        if (tempObject != null) {
                            if (pWiSeCloudResponseCallback != null) {
                                int errorCode = jsonObject
                                        .optJSONObject("Status")
                                        .optInt("statusCode");
                                String errorMessage = jsonObject
                                        .optJSONObject("Status")
                                        .optString("statusMessage");
                                pWiSeCloudResponseCallback
                                        .onFailure(
                                                pWiSeCloudRemoteOperationRequest,
                                                new WiSeCloudError()
                                                        .setErrorCode(errorCode)
                                                        .setErrorMessage(
                                                                errorMessage));
                            }
                            Logger.e(
                                    TAG,
                                    jsonObject
                                            .optJSONObject(
                                                    "Status")
                                            .optString(
                                                    "statusMessage"));
                        } else {
                            // "Response" present but without Status: 105 "Invalid Response".
                            if (pWiSeCloudResponseCallback != null)
                                pWiSeCloudResponseCallback
                                        .onFailure(
                                                pWiSeCloudRemoteOperationRequest,
                                                new WiSeCloudError().setErrorCode(105).setErrorMessage("Invalid Response"));
                        }
                    }

                } else {
                    // No "Response" object is also reported as 105; code 101 is not used by this
                    // method.
                    if (pWiSeCloudResponseCallback != null)
                        pWiSeCloudResponseCallback
                                .onFailure(
                                        pWiSeCloudRemoteOperationRequest,
                                        new WiSeCloudError()
                                                .setErrorCode(
                                                        105)
                                                .setErrorMessage(
                                                        "Invalid Response"));
                }
            }

            // Array-shaped replies produce no callback to the caller.
            @Override
            public void onSuccess(JSONArray response) {
            }

            @Override
            public void onFailure(int pErrorCode, String pErrorMessage) {
                if (pWiSeCloudResponseCallback != null)
                    pWiSeCloudResponseCallback
                            .onFailure(
                                    pWiSeCloudRemoteOperationRequest,
                                    new WiSeCloudError(pErrorCode,
                                            pErrorMessage));
            }
        };

        HashMap<String, String> header = getUpdatedHashMap(pWiSeCloudRemoteOperationRequest);

        // Flat body for a single command; grpDvc and operationId are written as their numeric
        // values, not as strings.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("grpDvcId", pWiSeCloudRemoteOperationRequest.getCloudId());
            jsonObject.put("grpDvc", pWiSeCloudRemoteOperationRequest.getGroupOrDevice());
            jsonObject.put("sequenceNumber", pWiSeCloudRemoteOperationRequest.getSequenceNumber());
            jsonObject.put("operationId", pWiSeCloudRemoteOperationRequest.getOperationId());
            jsonObject.put("intensity", pWiSeCloudRemoteOperationRequest.getIntensity());
            jsonObject.put("timer", pWiSeCloudRemoteOperationRequest.getTimer());
            jsonObject.put("warm", pWiSeCloudRemoteOperationRequest.getWarm());
            jsonObject.put("cool", pWiSeCloudRemoteOperationRequest.getCool());
            jsonObject.put("rgb", pWiSeCloudRemoteOperationRequest.getRgb());
            // Timestamp is the local clock at the moment the body is built, sent as a string, not
            // a value taken from the request.
            jsonObject.put("timestamp", System.currentTimeMillis() + "");
            // As in the direct update, the body carries the sub-organisation id while the header
            // carries the root organisation id.
            jsonObject.put("organizationId",
                    pWiSeCloudRemoteOperationRequest.getSubOrganizationId());
            jsonObject.put("direction",
                    pWiSeCloudRemoteOperationRequest.getFanDirection());


        } catch (JSONException e) {
            // On a JSONException the keys put so far are still sent.
            e.printStackTrace();
        }

        WiSeCloudNetworkRequest pWiSeCloudNetworkRequest = new WiSeCloudNetworkRequest();
        pWiSeCloudNetworkRequest.setHeaderMap(header);
        pWiSeCloudNetworkRequest.setEntity(jsonObject.toString());
        // Default path "operate"; a non-empty request path replaces it.
        String urlPath = "operate";
        if (!TextUtils.isEmpty(pWiSeCloudRemoteOperationRequest.getUrlPath()))
            urlPath = pWiSeCloudRemoteOperationRequest.getUrlPath();

        pWiSeCloudNetworkRequest.setCloudAPICallback(pCloudAPICallback);
        pWiSeCloudNetworkRequest.setUrl(baseUrl + urlPath);
        // Timeouts below 10000 are ignored here too; for example 9999 leaves the network request's
        // own value in place.
        if (pWiSeCloudRemoteOperationRequest.getConnectionTimeout() >= 10000) {
            pWiSeCloudNetworkRequest
                    .setConnectionTimeout(pWiSeCloudRemoteOperationRequest
                            .getConnectionTimeout());
        }
        if (pWiSeCloudRemoteOperationRequest.getReadTimeout() >= 10000) {
            pWiSeCloudNetworkRequest
                    .setReadTimeout(pWiSeCloudRemoteOperationRequest
                            .getReadTimeout());
        }

        // With no override set, the command is sent with POST.
        if (pWiSeCloudRemoteOperationRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            pWiSeCloudNetworkRequest.setRequestType(pWiSeCloudRemoteOperationRequest
                    .getHttpRequestType());
        } else {
            pWiSeCloudNetworkRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);
        }

        WiseConnectHttpMethod pCloudAPIAsyncTask = new WiseConnectHttpMethod(
                pWiSeCloudNetworkRequest);

        mWiSeQueueManagement = WiSeQueueManagement.getInstance();
        WiSeNetworkQueue pWiSeNetworkQueue = new WiSeNetworkQueue();

        // New entry with failed count 0 and the request's priority.
        pWiSeNetworkQueue.setFailedCount(0);
        pWiSeNetworkQueue.setApiData(pCloudAPIAsyncTask);
        pWiSeNetworkQueue.setPriority(pWiSeCloudRemoteOperationRequest.getPriority());
        // The check-in result is captured before the status object is created; its value is
        // returned unchanged as the status.
        iRequestStatus = mWiSeQueueManagement
                .initialCheckInToQueueManagement(pWiSeNetworkQueue);

        WiSeCloudStatus pWiSeCloudStatus = new WiSeCloudStatus();
        pWiSeCloudStatus.setStatus(iRequestStatus);

        // Position is read after check-in so it refers to this entry.
        pWiSeCloudStatus.setPositionInQueue(mWiSeQueueManagement
                .getPositionInQueue(pWiSeNetworkQueue));

        return pWiSeCloudStatus;
    }

    /**
     * Builds a new header map for each request, so queued entries never share one. phoneId and the
     * root organisation id are turned into strings with + "", and the token is stored as returned,
     * null included, which HashMap accepts as a value.
     */
    private HashMap<String, String> getUpdatedHashMap(WiSeCloudRequest pWiSeCloudRequest) {
        final HashMap<String, String> mHeaderCloudMap = new HashMap<String, String>();

        mHeaderCloudMap.put("token", pWiSeCloudRequest.getToken());
        mHeaderCloudMap.put("phoneId", pWiSeCloudRequest.getPhoneId() + "");
        mHeaderCloudMap.put("organizationId", pWiSeCloudRequest.getRootOrganizationId() + "");

        return mHeaderCloudMap;
    }
}
