/*
 * Sends sensor requests to the cloud: linking and de-linking sensors with devices or groups,
 * updating sensor trigger data and fetching a page of sensor associations. Each entry point turns
 * its request object into headers and, for writes, a JSON array body, then wraps it in a network
 * request and checks it into the shared WiSeQueueManagement queue. It returns a WiSeCloudStatus at
 * once, holding the check-in result and queue position. Results arrive later through a
 * CloudAPICallback listener built per call, which reads the server's Response envelope and calls
 * the caller's WiSeCloudResponseCallback with onSuccess only when the Status code is 20001 and the
 * expected Data is present, and with onFailure on the other parsed outcomes and on network errors.
 * The four link and de-link entry points funnel into two workers that differ in endpoint, body
 * fields and where each item's action code comes from.
 */
package com.jaldevex.cloud.sensor;

import android.text.TextUtils;

import com.jaldevex.cloud.MessagePackUtils;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.queue.WiSeNetworkQueue;
import com.jaldevex.cloud.queue.WiSeQueueManagement;
import com.jaldevex.cloud.sensor.association.WiSeCloudSensorLinkModel;
import com.jaldevex.cloud.sensor.association.WiSeCloudSensorLinkRequest;
import com.jaldevex.cloud.sensor.association.WiSeCloudSensorLinkResponse;
import com.jaldevex.cloud.sensor.get.WiSeCloudGetSensorAssociationRequest;
import com.jaldevex.cloud.sensor.get.WiSeCloudGetSensorAssociationResponse;
import com.jaldevex.cloud.sensor.triggerdataupdate.SensorTriggerDataModel;
import com.jaldevex.cloud.sensor.triggerdataupdate.WiSeCloudSensorTriggerUpdateRequest;
import com.jaldevex.cloud.sensor.triggerdataupdate.WiSeCloudSensorTriggerUpdateResponse;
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
 * Keeps no parsing state between calls: each call builds its own listener, request model and queue
 * entry, and the only field written by every queuing call is the queue manager reference below.
 */
public class WiSeCloudSensorManager implements WiSeCloudSensorManagerInterface {

    /**
     * Prefix for every exception message thrown here and the tag for every Logger.e call, so a
     * thrown message reads as this string, a colon, then the problem found.
     */
    private static final String TAG = "WiSeCloudSensorLinkManager";

    /**
     * Reassigned from WiSeQueueManagement.getInstance() in each method just before it queues, so
     * it is null until the first queued request; no code here reads it before that assignment.
     */
    WiSeQueueManagement mWiSeQueueManagement;

    /**
     * Evaluated once, when the manager is constructed, so the base URL in effect at that moment
     * prefixes every endpoint this instance builds, and a later change in the cloud manager does
     * not reach an existing instance. Paths are appended with no separator added here, so the base
     * plus sensor/1 is the whole URL.
     */
    String baseUrl = WiSeConnectCloudManager.getInstance().getBaseUrl();

    /**
     * Link entry point: passes action code 1, which linkOrDeLinkDevice writes into every item's
     * action field in place of whatever action the models carry.
     */
    @Override
    public WiSeCloudStatus linkSensor(WiSeCloudSensorLinkRequest sensorLinkRequest,
            final WiSeCloudResponseCallback cloudResponseCallback) {
        return linkOrDeLinkDevice(sensorLinkRequest, cloudResponseCallback,
                1);
    }

    /**
     * Passes no action argument to the group-aware worker, so each model's own getAction value
     * decides what the server is asked to do; deLinkSensorForGroupAndDevice makes the same call.
     */
    @Override
    public WiSeCloudStatus linkSensorForGroupAndDevice(WiSeCloudSensorLinkRequest sensorLinkRequest,
            WiSeCloudResponseCallback cloudResponseCallback)
            throws IllegalArgumentException, NullPointerException {
        return linkOrDeLinkDeviceUpdatedWithGroup(sensorLinkRequest, cloudResponseCallback);
    }

    /**
     * De-link entry point: same worker and same sensor/1 endpoint as linkSensor, differing only in
     * the action code 2 stamped on every item of the body.
     */
    @Override
    public WiSeCloudStatus deLinkSensor(WiSeCloudSensorLinkRequest sensorLinkRequest,
            WiSeCloudResponseCallback cloudResponseCallback) {
        return linkOrDeLinkDevice(sensorLinkRequest, cloudResponseCallback,
                2);
    }

    /**
     * Identical to linkSensorForGroupAndDevice; any de-link is expressed only through the action
     * values the caller has set on the models, since no code is passed from here.
     */
    @Override
    public WiSeCloudStatus deLinkSensorForGroupAndDevice(WiSeCloudSensorLinkRequest sensorLinkRequest,
            WiSeCloudResponseCallback cloudResponseCallback)
            throws IllegalArgumentException, NullPointerException {
        return linkOrDeLinkDeviceUpdatedWithGroup(sensorLinkRequest, cloudResponseCallback);
    }

    /**
     * Queues a trigger update for a list of sensors and returns without waiting; the outcome
     * reaches cloudResponseCallback later through the listener built below. The returned status
     * holds the validation code when validation fails, and the queue check-in result otherwise.
     */
    @Override
    public WiSeCloudStatus updateSensorTriggerData(
            WiSeCloudSensorTriggerUpdateRequest cloudRequest,
            WiSeCloudResponseCallback cloudResponseCallback)
            throws IllegalArgumentException, NullPointerException {

        // The callback is checked before the request, so a call with both arguments null throws
        // IllegalArgumentException rather than NullPointerException.
        if (cloudResponseCallback == null) {
            throw new IllegalArgumentException(
                    TAG + " : WiSeCloudResponseCallback is Null");
        } else if (cloudRequest == null) {
            throw new NullPointerException(
                    TAG + " : WiSeCloudSensorTriggerUpdateRequest");
        } else {
            final WiSeCloudResponseCallback callback = cloudResponseCallback;
            /*==========================Validate The Request Before Sending to the network Layer=====================================*/

            final WiSeCloudSensorTriggerUpdateRequest request = cloudRequest;

            // Any non-zero result stops the call here: the returned status carries that code,
            // nothing is built or queued, and the callback is never invoked for this request.
            int validationStatus = request.validateRequest();

            // Created before the branch so both the validation-failure path and the queued path
            // return the same object; on the queued path its status is overwritten by the check-in
            // result.
            final WiSeCloudStatus cloudStatus = new WiSeCloudStatus();
            cloudStatus.setStatus(validationStatus);


            if (validationStatus == 0) {
                //Validation success so checkIn to the network layer
                CloudAPICallback listener = new CloudAPICallback() {
                    // Reads the Response envelope. Success needs Status.statusCode 20001 and a
                    // Data array; any other shape becomes onFailure, carrying the server's own
                    // status code and message when a Status object exists, 105 with Invalid
                    // Response when the Response object is missing, and 101 with Server response
                    // empty when Status is missing.
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        //Reading as Object in Sensor Trigger  because the response is not in  "[]" format
                        JSONObject responceObject = jsonObject.optJSONObject("Response");
                        //If the request got success status inside data field has a List!

                        WiSeCloudResponse cloudResponse = new WiSeCloudSensorTriggerUpdateResponse(
                                responceObject);
                        //First check whether the response is valid
                        if (responceObject != null) {
                            //checking status field
                            JSONObject statusObject = responceObject
                                    .optJSONObject("Status");
                            //data field contains status code of default success
                            //Time to parse data and transfer as Castomised Response
                            if (statusObject != null && statusObject.optInt(
                                    "statusCode")
                                    == 20001) {
                                // Status code, message and the local receive time are copied onto
                                // the response only on this branch; failure branches report
                                // through a new WiSeCloudError and the response object built above
                                // is dropped.
                                cloudResponse.setStatusCode(
                                        statusObject
                                                .optInt("statusCode"));
                                cloudResponse.setStatusMessage(statusObject
                                        .optString("statusMessage"));
                                cloudResponse
                                        .setResponseTime(
                                                System.currentTimeMillis());
                                //Successfully parsed
                                JSONArray array = responceObject
                                        .optJSONArray("Data");
                                //Check for data null
                                if (array != null) {
                                    // One model per Data element, in server order, holding the
                                    // echoed trigger and mesh id plus that element's own status
                                    // and message, so each sensor in a batch carries its own
                                    // result even when the envelope reports 20001.
                                    ArrayList<SensorTriggerDataModel> wiSeCloudSensorLinkModelList = new ArrayList<>();
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject dataObject = array.optJSONObject(i);
                                        SensorTriggerDataModel cloudSensorLinkModel = new SensorTriggerDataModel();

                                        cloudSensorLinkModel
                                                .setTriggerData(
                                                        dataObject.optString(
                                                                "trigger"));
                                        cloudSensorLinkModel
                                                .setSensorMeshId(
                                                        dataObject.optInt("sensorMeshId"));
                                        cloudSensorLinkModel.setResponseStatus(
                                                dataObject.optInt("status"));
                                        cloudSensorLinkModel
                                                .setResponseMessage(
                                                        dataObject.optString("message"));
                                        wiSeCloudSensorLinkModelList.add(cloudSensorLinkModel);

                                    }

                                    ((WiSeCloudSensorTriggerUpdateResponse) cloudResponse)
                                            .setSensorTriggerDataModels(wiSeCloudSensorLinkModelList);
                                    // Reached whenever a Data array exists, even an empty one: an
                                    // empty array still produces onSuccess, with an empty model
                                    // list on the response.
                                    if (callback != null) {
                                        callback.onSuccess(request, cloudResponse);
                                    }
                                } else if (statusObject != null) {
                                    //null data but got success from server
                                    if (callback != null) {
                                        // A 20001 reply without a Data array is handed to the
                                        // caller as a failure that keeps the server's code, so
                                        // onFailure receives error code 20001 with the server's
                                        // message. Status is read again here instead of reusing
                                        // statusObject; it is non-null because the enclosing
                                        // branch required it.
                                        int statusCode = responceObject
                                                .optJSONObject("Status")
                                                .optInt("statusCode");
                                        String statusMessage = responceObject
                                                .optJSONObject("Status")
                                                .optString("statusMessage");
                                        callback.onFailure(request,
                                                new WiSeCloudError()
                                                        .setErrorCode(
                                                                statusCode)
                                                        .setErrorMessage(
                                                                statusMessage));
                                    }
                                    // Written whether or not a callback exists, using the same
                                    // status message that was passed to onFailure.
                                    Logger.e(TAG,
                                            responceObject
                                                    .optJSONObject("Status")
                                                    .optString("statusMessage"));
                                } else {
                                    //Invalid response
                                    if (callback != null) {
                                        callback.onFailure(request,
                                                new WiSeCloudError()
                                                        .setErrorCode(105)
                                                        .setErrorMessage(
                                                                "Invalid Response"));
                                    }
                                }
                            } else {
                                //Not a Successful Response
                                if (statusObject != null) {
                                    // Any status code other than 20001 is forwarded unchanged as
                                    // the WiSeCloudError code, together with statusMessage; a
                                    // server code of 40001, for example, reaches the caller as
                                    // error 40001.
                                    if (callback != null) {

                                        //Do stuff in Status field onResponse failed
                                        int statusCode = responceObject
                                                .optJSONObject("Status")
                                                .optInt("statusCode");
                                        String statusMessage = responceObject
                                                .optJSONObject("Status")
                                                .optString("statusMessage");
                                        callback.onFailure(request,
                                                new WiSeCloudError()
                                                        .setErrorCode(
                                                                statusCode)
                                                        .setErrorMessage(
                                                                statusMessage));
                                    }
                                    // Logged after the callback, and also when there is no
                                    // callback, with the server's status message as text.
                                    Logger.e(TAG,
                                            responceObject
                                                    .optJSONObject("Status")
                                                    .optString("statusMessage"));
                                } else {
                                    // Response present but with no Status object: reported with
                                    // the local code 101, and unlike the branch above nothing is
                                    // logged.
                                    if (callback != null) {
                                        //Immediate Status field null found onResponse Failed
                                        callback.onFailure(request,
                                                new WiSeCloudError()
                                                        .setErrorCode(101)
                                                        .setErrorMessage(
                                                                "Server response empty"));
                                    }
                                }
                            }
                        } else {
                            //Response JSON Object is Invalid
                            if (callback != null) {
                                // Taken when the reply has no Response object at all, for example
                                // a body that is valid JSON but carries other top-level keys;
                                // reported with the local code 105.
                                callback.onFailure(request,
                                        new WiSeCloudError()
                                                .setErrorCode(105)
                                                .setErrorMessage(
                                                        "Invalid Response"));
                            }
                        }
                    }

                    // Left empty; this listener only parses object-shaped replies.
                    @Override
                    public void onSuccess(JSONArray jsonArray) {
                        //not in use
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        // Failures reported by the network layer bypass envelope parsing and reach
                        // the caller with the network layer's own code and message, wrapped in a
                        // WiSeCloudError.
                        if (callback != null) {
                            callback.onFailure(request,
                                    new WiSeCloudError(errorCode, message));
                        }
                    }
                };

                //creating Sensor Trigger Update Request
                HashMap<String, String> headerMap = new HashMap<String, String>();
                // Auth and routing travel as headers: the token string as given, and the phone id
                // and root organization id turned into text by concatenation with an empty
                // literal.
                headerMap.put("token", request.getToken());
                headerMap.put("phoneId",
                        "" + request.getPhoneId());
                headerMap.put("organizationId",
                        "" + request.getRootOrganizationId());
                //EntityObject
                WiSeCloudSensorTriggerUpdateRequest updateRequest = request;

                //creating Json Array
                JSONArray array = new JSONArray();

                // Builds the body as a JSON array with one object per trigger model, in list
                // order; the for-each loop throws NullPointerException if the request's model list
                // is null.
                for (SensorTriggerDataModel sensorTriggerDataModel : updateRequest
                        .getSensorTriggerDataModelList()) {
                    JSONObject jsonObject = new JSONObject();
                    // A model whose fields cannot be put is printed and left out, and the loop
                    // goes on; with three models and a failure on the second, the array sent holds
                    // two entries.
                    try {
                        jsonObject.put("sensorMeshId",
                                sensorTriggerDataModel.getSensorMeshId());
                        jsonObject.put("trigger",
                                sensorTriggerDataModel.getTriggerData());
                        jsonObject.put("sequenceNumber",
                                sensorTriggerDataModel.getSequenceNumber());
                        jsonObject.put("networkId",
                                sensorTriggerDataModel.getNetworkId());
                        array.put(jsonObject);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                WiSeCloudNetworkRequest wiSeNetworkRequestModel = new
                        WiSeCloudNetworkRequest();

                wiSeNetworkRequestModel.setHeaderMap(headerMap);
                // The body is stored as the array's text, so its content is fixed here; changes
                // made later to the request's model list do not alter what is sent.
                wiSeNetworkRequestModel.setEntity(array.toString());

                //url to be added
                String url = "sensor";
                // A non-empty custom path replaces the default sensor endpoint entirely; it is
                // still appended to baseUrl, so it is read as relative to the base.
                if (!TextUtils.isEmpty(cloudRequest.getUrlPath())) {
                    //User defined url
                    url = request.getUrlPath();
                }
                // The listener is set on the model before the model is wrapped below, so the
                // queued call carries the parsing logic above.
                wiSeNetworkRequestModel
                        .setCloudAPICallback(listener);
                // Full URL is the instance's base URL immediately followed by the chosen path.
                wiSeNetworkRequestModel.setUrl(baseUrl + url);
                //Timeouts below the minimum are not set, so the network layer's defaults apply
                if (request.getConnectionTimeout()
                        >= 10000) {
                    // For example a connection timeout of 5000 is not set and the network layer
                    // keeps its default, while 15000 is passed on as is; the read timeout below
                    // uses the same 10000 floor.
                    wiSeNetworkRequestModel
                            .setConnectionTimeout(
                                    request.getConnectionTimeout());
                }
                if (request.getReadTimeout() >= 10000) {
                    wiSeNetworkRequestModel
                            .setReadTimeout(request.getReadTimeout());
                }
                // A request type equal to the WCConstants default placeholder means the caller did
                // not choose one, so this endpoint falls back to 1; any other value is passed
                // through untouched.
                if (request.getHttpRequestType()
                        != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                    wiSeNetworkRequestModel
                            .setRequestType(request.getHttpRequestType());
                } else {
                    wiSeNetworkRequestModel.setRequestType(
                            1);
                }

                // Wraps the model only after every setter above has run, so URL, headers, body,
                // listener, timeouts and request type are all in place when it is wrapped.
                WiseConnectHttpMethod method = new WiseConnectHttpMethod(
                        wiSeNetworkRequestModel);

                //Initially at CheckIn Failed Count always will be 0
                mWiSeQueueManagement = WiSeQueueManagement
                        .getInstance();
                // A fresh queue entry per call: failed count starts at 0, the HTTP method built
                // above is its payload, and the request's priority is copied onto it.
                WiSeNetworkQueue queue = new WiSeNetworkQueue();
                queue.setFailedCount(0);
                queue.setApiData(method);
                queue.setPriority(request.getPriority());
                // Replaces the validation code 0 with the check-in result, so on this path the
                // returned status reports queuing, not validation.
                cloudStatus.setStatus(mWiSeQueueManagement
                        .initialCheckInToQueueManagement(
                                queue));
                // Looked up after check-in, for the same entry object, so the caller learns where
                // this request stands in the queue.
                cloudStatus.setPositionInQueue(mWiSeQueueManagement
                        .getPositionInQueue(queue));
            }
            // Returned before any network reply exists; the callback fires later, from the
            // listener.
            return cloudStatus;
        }
    }

    /**
     * Fetches one page of sensor associations selected by the request's start and limit. Unlike
     * the other entry points it neither validates the request nor checks its arguments: a null
     * request fails at the first header read with NullPointerException, and a null callback means
     * results are only logged, never delivered.
     */
    @Override
    public WiSeCloudStatus getSensorAssociation(WiSeCloudGetSensorAssociationRequest cloudRequest,
            final WiSeCloudResponseCallback cloudResponseCallback)
            throws IllegalArgumentException, NullPointerException {

        //Header fields
        HashMap<String, String> headerMap = new HashMap<String, String>();
        // Token header as given; the remaining headers are the text forms of request fields.
        headerMap.put("token",
                cloudRequest.getToken());
        // Start and limit are sent both as headers and, in the default URL below, as query
        // parameters, so a custom URL path without a query still passes them to the server.
        headerMap.put("start",
                "" + cloudRequest
                        .getStartTime());
        headerMap.put("limit",
                "" + cloudRequest
                        .getLimit());
        headerMap.put("phoneId",
                "" + cloudRequest
                        .getPhoneId());
        // String.valueOf gives the same text form as the empty-literal concatenation used for the
        // other headers.
        headerMap.put("organizationId",
                String.valueOf(
                        cloudRequest
                                .getRootOrganizationId()));
        // Listener for the paged reply. Success needs 20001, a Data object, and a
        // sensorAssociationDetails array inside it; Data here is an object holding a count and the
        // details array, unlike the array-shaped Data of the link and trigger replies.
        final CloudAPICallback listener = new CloudAPICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONObject responceObject = jsonObject
                        .optJSONObject("Response");
                //If the request got success status inside data field has a List!

                final WiSeCloudResponse cloudResponse =
                        new WiSeCloudGetSensorAssociationResponse(
                                responceObject);
                //First check whether the response is valid
                if (responceObject != null) {
                    //checking status field
                    JSONObject statusObject = responceObject
                            .optJSONObject("Status");
                    //data field contains status code of default success
                    //Time to parse data and transfer as Castomised Response
                    if (statusObject != null && statusObject.optInt(
                            "statusCode") ==
                            20001) {
                        // As in the other listeners, status code, message and receive time are set
                        // only once the 20001 check has passed.
                        cloudResponse.setStatusCode(
                                statusObject
                                        .optInt("statusCode"));
                        cloudResponse.setStatusMessage(statusObject
                                .optString("statusMessage"));
                        cloudResponse
                                .setResponseTime(System
                                        .currentTimeMillis());
                        //Successfully parsed
                        //Checks whether the server response has a data object
                        if (responceObject
                                .optJSONObject("Data")
                                != null) {
                            // sensorAssociationCount is read twice: once onto the response as the
                            // reported total, and once below with default 0 as assoCount, which
                            // gates parsing of the details.
                            JSONObject dataObject =
                                    responceObject.optJSONObject("Data");
                            ((WiSeCloudGetSensorAssociationResponse)
                                    cloudResponse).setSensorAssociationCount(
                                    dataObject.optInt("sensorAssociationCount"));
                            JSONArray array = dataObject.optJSONArray(
                                    "sensorAssociationDetails"
                            );
                            // A missing or zero count yields 0, which skips the parsing loop
                            // below.
                            int assoCount =
                                    dataObject.optInt("sensorAssociationCount", 0);
                            //Check for data null
                            if (array != null) {
                                // Created even when nothing is parsed, so the response always gets
                                // a non-null list on the success path.
                                ArrayList<WiSeCloudSensorLinkModel> associationModels =
                                        new ArrayList<>();
                                //Doing sucessful association with Device and Group Json Object
                                if (assoCount > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.optJSONObject(i);
                                        WiSeCloudSensorLinkModel model = new WiSeCloudSensorLinkModel();
                                        // Unlike the plain link reply, this one gives separate
                                        // deviceId and groupId fields, each stored in its own
                                        // cloud id, with grpDvc recording which kind the entry is.
                                        model.setGroupOrDevice(
                                                object.optInt("grpDvc"));
                                        model.setDeviceCloudId(object.optLong("deviceId"));
                                        model.setGroupCloudId(object.optLong("groupId"));
                                        model.setSensorId(object.optLong("sensorId"));
                                        model.setControlElement(object
                                                .optInt("controlElement"));
                                        model.setSensorElement(object
                                                .optInt("sensorElement"));
                                        // customData is read as text holding a JSON object, parsed
                                        // and stored; its senosorAssociationStatus sets the
                                        // pending flag, and a top-level isPending, when present,
                                        // then overrides it. If customData is absent or not object
                                        // text, or senosorAssociationStatus is missing, the
                                        // exception skips the rest of this block, so isPending is
                                        // not applied either.
                                        try {
                                            JSONObject obj = new JSONObject(
                                                    object
                                                            .optString("customData"));
                                            model.setCustomData(obj);
                                            model.setSensorAssociationPending(
                                                    obj.getInt("senosorAssociationStatus"));
                                            // For example customData with senosorAssociationStatus
                                            // 1 and a top-level isPending of 0 leaves the model's
                                            // pending flag at 0, because the top-level value is
                                            // applied last.
                                            if (object.has("isPending")) {
                                                model.setSensorAssociationPending(
                                                        object.getInt("isPending"));
                                            }

                                        } catch (Exception e) {
                                            // Only logged; the model is still added after this,
                                            // with whatever fields were set before the exception.
                                            Logger.e(TAG, "CATCH IN custom data : " + e
                                                    .getLocalizedMessage());
                                        }
                                        // Read after the try block so organization id, timestamp
                                        // and channel are set even when customData could not be
                                        // handled.
                                        model.setOrganizationId(
                                                object.optInt("organizationId"));
                                        model.setTimeStamp(
                                                object.optString("timestamp"));
                                        model.setChannel(object.optInt("channel"));
                                        associationModels.add(model);
                                    }
                                }
                                ((WiSeCloudGetSensorAssociationResponse)
                                        cloudResponse).setSeCloudSensorLinkModels(
                                        associationModels);
                                // Both a positive and a zero count reach onSuccess here; only a
                                // missing details array or a missing Data object turns the 20001
                                // reply into a failure.
                                if (cloudResponseCallback != null) {
                                    //Success of sensor Associaion
                                    cloudResponseCallback
                                            .onSuccess(
                                                    cloudRequest,
                                                    cloudResponse);
                                }
                            } else if (cloudResponseCallback != null) {
                                //null data but got success from server
                                if (cloudResponseCallback != null) {
                                    // Details array missing: the server's 20001 code and message
                                    // are forwarded as a failure. Status is non-null here because
                                    // the success branch required it.
                                    int statusCode = responceObject
                                            .optJSONObject("Status")
                                            .optInt("statusCode");
                                    String statusMessage = responceObject
                                            .optJSONObject("Status")
                                            .optString("statusMessage");
                                    cloudResponseCallback.onFailure(cloudRequest,
                                            new WiSeCloudError()
                                                    .setErrorCode(
                                                            statusCode)
                                                    .setErrorMessage(
                                                            statusMessage));
                                } else {
                                    cloudResponseCallback.onFailure(cloudRequest,
                                            new WiSeCloudError()
                                                    .setErrorCode(101)
                                                    .setErrorMessage(
                                                            "Server response empty"));
                                }
                            }
                        } else {
                            //null data but got success from server
                            if (cloudResponseCallback != null) {

                                if (cloudResponseCallback != null) {
                                    // Data object missing despite 20001: the same failure report
                                    // with the server's own code and message.
                                    int statusCode = responceObject
                                            .optJSONObject("Status")
                                            .optInt("statusCode");
                                    String statusMessage = responceObject
                                            .optJSONObject("Status")
                                            .optString("statusMessage");
                                    cloudResponseCallback.onFailure(cloudRequest,
                                            new WiSeCloudError()
                                                    .setErrorCode(
                                                            statusCode)
                                                    .setErrorMessage(
                                                            statusMessage));
                                } else {
                                    cloudResponseCallback.onFailure(cloudRequest,
                                            new WiSeCloudError()
                                                    .setErrorCode(101)
                                                    .setErrorMessage(
                                                            "Server response empty"));
                                }
                            }
                            // Logged for a missing Data object whether or not a callback exists.
                            Logger.e(TAG, "JSON ARRAY 'DATA' IS NULL");
                        }
                    } else {
                        //Not a Successful Response
                        if (cloudResponseCallback != null) {

                            // For any status code other than 20001 the server's code and message
                            // are forwarded; with no Status object at all, the local code 101 is
                            // used instead.
                            if (statusObject != null) {
                                int statusCode = responceObject
                                        .optJSONObject("Status")
                                        .optInt("statusCode");
                                String statusMessage = responceObject
                                        .optJSONObject("Status")
                                        .optString("statusMessage");
                                cloudResponseCallback.onFailure(cloudRequest,
                                        new WiSeCloudError()
                                                .setErrorCode(
                                                        statusCode)
                                                .setErrorMessage(
                                                        statusMessage));
                            } else {
                                cloudResponseCallback.onFailure(cloudRequest,
                                        new WiSeCloudError()
                                                .setErrorCode(101)
                                                .setErrorMessage(
                                                        "Server response empty"));
                            }
                        }
                        // Logged on every reply that fails the 20001 check or lacks Status, with
                        // the fixed text shown, whether or not a callback exists.
                        Logger.e(TAG, "JSON OBJECT 'DATA' IS NULL");
                    }
                } else {


                    // No Response object in the reply: reported with the local code 105, then
                    // logged with the same fixed text.
                    if (cloudResponseCallback != null) {
                        //Response JSON Object is Invalid
                        cloudResponseCallback.onFailure(cloudRequest,
                                new WiSeCloudError()
                                        .setErrorCode(105)
                                        .setErrorMessage(
                                                "Invalid Response"));
                    }
                    Logger.e(TAG, "JSON OBJECT 'DATA' IS NULL");
                }
            }

            @Override
            public void onSuccess(JSONArray jsonArray) {

            }

            @Override
            public void onFailure(int errorCode, String errorResponse) {
                // Failures from the network layer pass straight to the caller with their own code
                // and text.
                if (cloudResponseCallback != null) {
                    cloudResponseCallback.onFailure(cloudRequest,
                            new WiSeCloudError(errorCode, errorResponse));
                }
            }
        };

        // Request model for this fetch; unlike the write paths it carries no entity body, only
        // headers, URL and settings.
        WiSeCloudNetworkRequest wiSeNetworkRequestModel = new WiSeCloudNetworkRequest();

        wiSeNetworkRequestModel.setHeaderMap(headerMap);

        // The returned model replaces the local one, so the header map set just above has to be in
        // place first, and every setter that follows acts on the returned object.
        wiSeNetworkRequestModel = MessagePackUtils.isAcceptMessagePackRequest(wiSeNetworkRequestModel,
                cloudRequest);

        //url to be added
        String url = "sensor/1?start=" + cloudRequest
                .getStartTime()
                + "&limit=" + cloudRequest
                .getLimit();

        // The default path carries start and limit as a query, so start 0 and limit 20 give
        // sensor/1?start=0&limit=20; a non-empty custom path replaces all of it, query included.
        if (!TextUtils.isEmpty(cloudRequest.getUrlPath())) {
            //User defined url
            url = cloudRequest.getUrlPath();
        }
        wiSeNetworkRequestModel
                .setCloudAPICallback(listener);
        // Full URL is baseUrl followed directly by the path chosen above.
        wiSeNetworkRequestModel.setUrl(baseUrl + url);
        //Timeouts below the minimum are not set, so the network layer's defaults apply
        if (cloudRequest.getConnectionTimeout()
                >= 10000) {
            wiSeNetworkRequestModel
                    .setConnectionTimeout(
                            cloudRequest.getConnectionTimeout());
        }
        if (cloudRequest.getReadTimeout() >= 10000) {
            wiSeNetworkRequestModel
                    .setReadTimeout(cloudRequest.getReadTimeout());
        }
        // Without a caller-set type this endpoint falls back to 0, where the trigger update falls
        // back to 1 and both link workers to 2.
        if (cloudRequest.getHttpRequestType()
                != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            wiSeNetworkRequestModel
                    .setRequestType(cloudRequest.getHttpRequestType());
        } else {
            wiSeNetworkRequestModel.setRequestType(
                    0);
        }

        WiseConnectHttpMethod method = new WiseConnectHttpMethod(
                wiSeNetworkRequestModel);

        //Initially at CheckIn Failed Count always will be 0
        mWiSeQueueManagement = WiSeQueueManagement
                .getInstance();
        // Same queue entry shape as the other methods: failed count 0, the HTTP method as payload,
        // priority copied from the request.
        WiSeNetworkQueue queue = new WiSeNetworkQueue();
        queue.setFailedCount(0);
        queue.setApiData(method);
        queue.setPriority(cloudRequest.getPriority());

        // Created only here because this path has no validation step; its status is the check-in
        // result alone.
        WiSeCloudStatus cloudStatus = new WiSeCloudStatus();
        cloudStatus.setStatus(mWiSeQueueManagement
                .initialCheckInToQueueManagement(
                        queue));

        // Position of this entry, read after check-in.
        cloudStatus.setPositionInQueue(mWiSeQueueManagement
                .getPositionInQueue(queue));
        return cloudStatus;
    }

    /**
     * Worker for linkSensor and deLinkSensor: sends every model in the request to sensor/1 with
     * caseType as each item's action, then turns the reply into link models with their per-device
     * statuses. Argument checks and validation behave as in updateSensorTriggerData.
     */
    @Override
    public WiSeCloudStatus linkOrDeLinkDevice(WiSeCloudSensorLinkRequest request,
            final WiSeCloudResponseCallback cloudResponseCallback, int caseType) {

        if (cloudResponseCallback == null) {
            throw new IllegalArgumentException(
                    TAG + " : WiSeCloudResponseCallback is Null");
        } else if (request == null) {
            throw new NullPointerException(
                    TAG + " : WiSeCloudSensorLinkRequest");
        } else {
            final WiSeCloudResponseCallback callback = cloudResponseCallback;
            /*==========================Validate The Request Before Sending to the network Layer=====================================*/

            final WiSeCloudSensorLinkRequest wiSeCloudSensorLinkRequest = request;

            final WiSeCloudStatus cloudStatus = new WiSeCloudStatus();

            // Validation runs before any listener or body is built; a non-zero code is returned as
            // the status and nothing is queued.
            int validationStatus = request.validateRequest();

            cloudStatus.setStatus(validationStatus);

            if (validationStatus == 0) {
                //Validation success so checkIn to the network layer
                CloudAPICallback listener = new CloudAPICallback() {
                    // Same envelope rules as the trigger listener; on success each Data element
                    // becomes a link model, together with its nested sensorLinkIdstatus entries.
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        //Reading as Object in Sensor Association  because the response is not in  "[]" format
                        JSONObject responceObject = jsonObject.optJSONObject("Response");
                        //If the request got success status inside data field has a List!

                        WiSeCloudResponse cloudResponse = new WiSeCloudSensorLinkResponse(
                                responceObject);
                        //First check whether the response is valid
                        if (responceObject != null) {
                            //checking status field
                            JSONObject statusObject = responceObject
                                    .optJSONObject("Status");
                            //data field contains status code of default success
                            //Time to parse data and transfer as Castomised Response
                            if (statusObject != null && statusObject.optInt(
                                    "statusCode")
                                    == 20001) {
                                cloudResponse.setStatusCode(
                                        statusObject
                                                .optInt("statusCode"));
                                cloudResponse.setStatusMessage(statusObject
                                        .optString("statusMessage"));
                                cloudResponse
                                        .setResponseTime(
                                                System.currentTimeMillis());
                                //Successfully parsed
                                JSONArray array = responceObject
                                        .optJSONArray("Data");
                                //Check for data null
                                if (array != null) {
                                    ArrayList<WiSeCloudSensorLinkModel> wiSeCloudSensorLinkModelList = new ArrayList<>();
                                    //Doing sucessful association with Device and Group Json Object
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject sensorLinkObject = array.optJSONObject(i);
                                        WiSeCloudSensorLinkModel cloudSensorLinkModel = new WiSeCloudSensorLinkModel();

                                        cloudSensorLinkModel
                                                .setGroupOrDevice(
                                                        sensorLinkObject.optInt("grpDvc"));
                                        // The single grpDvcId value is stored as both the group
                                        // and the device cloud id; grpDvc records which kind of
                                        // target the item names.
                                        cloudSensorLinkModel
                                                .setGroupCloudId(sensorLinkObject
                                                        .optLong("grpDvcId"));
                                        cloudSensorLinkModel
                                                .setDeviceCloudId(sensorLinkObject
                                                        .optLong("grpDvcId")
                                                );
                                        cloudSensorLinkModel.setSensorId(sensorLinkObject.optLong("sensorId"));
                                        // Action and sequence number are taken from the reply, so
                                        // they reflect what the server echoed rather than the
                                        // values sent.
                                        cloudSensorLinkModel.setAction(sensorLinkObject
                                                .optInt("action"));
                                        cloudSensorLinkModel.setSequenceNumber(sensorLinkObject.optInt
                                                ("sequenceNumber"));
                                        cloudSensorLinkModel
                                                .setResponseMessage(sensorLinkObject
                                                        .optString("message"));
                                        cloudSensorLinkModel.setResponseStatus(
                                                sensorLinkObject.optInt("status"));

                                        cloudSensorLinkModel.setControlElement(
                                                sensorLinkObject.optInt("controlElement"));
                                        cloudSensorLinkModel.setSensorElement(sensorLinkObject
                                                .optInt("sensorElement"));
                                        // Per-device outcomes for this item, each with status,
                                        // message and device id; when the array is absent the
                                        // model still gets an empty, non-null list.
                                        JSONArray sensorLinkIdStatus =
                                                sensorLinkObject.optJSONArray(
                                                        "sensorLinkIdstatus");

                                        ArrayList<WiSeCloudSensorLinkModel.DeviceLinkStatusModel>
                                                statusModels =
                                                new ArrayList<>();
                                        if (sensorLinkIdStatus != null) {
                                            for (int j = 0; j < sensorLinkIdStatus
                                                    .length(); j++) {
                                                JSONObject deviceObject =
                                                        sensorLinkIdStatus
                                                                .optJSONObject(j);
                                                // Each status model is obtained from the parent link
                                                // model's getInstanceOfStatusModel rather than
                                                // constructed here.
                                                WiSeCloudSensorLinkModel.DeviceLinkStatusModel
                                                        statusModel =
                                                        cloudSensorLinkModel
                                                                .getInstanceOfStatusModel();
                                                statusModel.setResponseStatus(
                                                        deviceObject.optInt("status"));
                                                statusModel.setResponseMessage(
                                                        deviceObject.optString("message"));
                                                statusModel.setDeviceId(
                                                        deviceObject.optLong("deviceId"));
                                                statusModels.add(statusModel);
                                            }
                                        }
                                        cloudSensorLinkModel.setStatusModels(statusModels);
                                        wiSeCloudSensorLinkModelList.add(cloudSensorLinkModel);
                                    }

                                    ((WiSeCloudSensorLinkResponse) cloudResponse).setModelList(
                                            wiSeCloudSensorLinkModelList);
                                    // onSuccess receives the original request object together with
                                    // the parsed response; an empty Data array still counts as
                                    // success.
                                    if (callback != null) {
                                        callback.onSuccess(wiSeCloudSensorLinkRequest, cloudResponse);
                                    }
                                } else if (statusObject != null) {
                                    //null data but got success from server
                                    if (callback != null) {
                                        // 20001 without a Data array is forwarded as a failure
                                        // carrying the server's code and message, and logged.
                                        int statusCode = responceObject
                                                .optJSONObject("Status")
                                                .optInt("statusCode");
                                        String statusMessage = responceObject
                                                .optJSONObject("Status")
                                                .optString("statusMessage");
                                        callback.onFailure(request,
                                                new WiSeCloudError()
                                                        .setErrorCode(
                                                                statusCode)
                                                        .setErrorMessage(
                                                                statusMessage));
                                    }
                                    Logger.e(TAG,
                                            responceObject
                                                    .optJSONObject("Status")
                                                    .optString("statusMessage"));
                                } else {
                                    //Invalid response
                                    if (callback != null) {
                                        callback.onFailure(request,
                                                new WiSeCloudError()
                                                        .setErrorCode(105)
                                                        .setErrorMessage(
                                                                "Invalid Response"));
                                    }
                                }
                            } else {
                                //Not a Successful Response
                                if (statusObject != null) {
                                    // Status codes other than 20001 reach the caller unchanged,
                                    // with the server's message, and are then logged.
                                    if (callback != null) {

                                        //Do stuff in Status field onResponse failed
                                        int statusCode = responceObject
                                                .optJSONObject("Status")
                                                .optInt("statusCode");
                                        String statusMessage = responceObject
                                                .optJSONObject("Status")
                                                .optString("statusMessage");
                                        callback.onFailure(request,
                                                new WiSeCloudError()
                                                        .setErrorCode(
                                                                statusCode)
                                                        .setErrorMessage(
                                                                statusMessage));
                                    }
                                    Logger.e(TAG,
                                            responceObject
                                                    .optJSONObject("Status")
                                                    .optString("statusMessage"));
                                } else {
                                    // Response without a Status object: local code 101, with no
                                    // log entry.
                                    if (callback != null) {
                                        //Immediate Status field null found onResponse Failed
                                        callback.onFailure(request,
                                                new WiSeCloudError()
                                                        .setErrorCode(101)
                                                        .setErrorMessage(
                                                                "Server response empty"));
                                    }
                                }
                            }
                        } else {
                            //Response JSON Object is Invalid
                            if (callback != null) {
                                // Reply without a Response object: local code 105.
                                callback.onFailure(request,
                                        new WiSeCloudError()
                                                .setErrorCode(105)
                                                .setErrorMessage(
                                                        "Invalid Response"));
                            }
                        }
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {
                        //not in use
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        // Network-layer failures are wrapped with their own code and message and
                        // passed to the caller.
                        if (callback != null) {
                            callback.onFailure(request,
                                    new WiSeCloudError(errorCode, message));
                        }
                    }
                };

                //creating Sensor Associate Request
                HashMap<String, String> headerMap = new HashMap<String, String>();
                // Same three headers as the trigger update: token, phone id and root organization
                // id.
                headerMap.put("token", request.getToken());
                headerMap.put("phoneId",
                        "" + request.getPhoneId());
                headerMap.put("organizationId",
                        "" + request.getRootOrganizationId());
                //EntityObject
                WiSeCloudSensorLinkRequest associationRequest =
                        request;

                //creating Json Array
                JSONArray array = new JSONArray();
                // One JSON object per model in list order; getModelList is called on every pass
                // and must return a non-null list, or the loop throws NullPointerException.
                for (int i = 0; i < associationRequest.getModelList().size(); i++) {
                    WiSeCloudSensorLinkModel cloudSensorLinkModel =
                            associationRequest.getModelList().get(i);

                    JSONObject jsonObject = new JSONObject();
                    // A model whose fields cannot be put is printed and skipped, and the remaining
                    // models are still sent.
                    try {
                        jsonObject.put("organizationId",
                                cloudSensorLinkModel.getOrganizationId());
                        jsonObject.put("grpDvc", cloudSensorLinkModel
                                .getGroupOrDevice());
                        // grpDvcId is taken from the device cloud id in this worker for every
                        // item, whatever grpDvc holds; the group-aware worker below chooses
                        // between ids instead.
                        jsonObject.put("grpDvcId", cloudSensorLinkModel
                                .getDeviceCloudId());
                        jsonObject.put("sensorId", cloudSensorLinkModel.getSensorId());
                        // caseType, 1 from linkSensor or 2 from deLinkSensor, is written in place
                        // of any action on the model; with caseType 2 and three models, all three
                        // items carry action 2.
                        jsonObject.put("action", caseType);
                        jsonObject.put("sequenceNumber", cloudSensorLinkModel
                                .getSequenceNumber());
                        jsonObject.put("controlElement", cloudSensorLinkModel
                                .getControlElement());
                        jsonObject.put("sensorElement", cloudSensorLinkModel
                                .getSensorElement());
                        array.put(jsonObject);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                WiSeCloudNetworkRequest wiSeNetworkRequestModel = new WiSeCloudNetworkRequest();

                wiSeNetworkRequestModel.setHeaderMap(headerMap);
                // The body is stored as text, so the models' values are fixed at this point.
                wiSeNetworkRequestModel.setEntity(array.toString());

                //url to be added
                String url = "sensor/1";

                // A non-empty custom path replaces the default sensor/1, still relative to
                // baseUrl.
                if (!TextUtils.isEmpty(request.getUrlPath())) {
                    //User defined url
                    url = request.getUrlPath();
                }
                wiSeNetworkRequestModel
                        .setCloudAPICallback(listener);
                wiSeNetworkRequestModel.setUrl(baseUrl + url);
                //Timeouts below the minimum are not set, so the network layer's defaults apply
                if (request.getConnectionTimeout()
                        >= 10000) {
                    wiSeNetworkRequestModel
                            .setConnectionTimeout(
                                    request.getConnectionTimeout());
                }
                if (request.getReadTimeout() >= 10000) {
                    wiSeNetworkRequestModel
                            .setReadTimeout(request.getReadTimeout());
                }
                // Without a caller-set type this worker falls back to 2.
                if (request.getHttpRequestType()
                        != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                    wiSeNetworkRequestModel
                            .setRequestType(request.getHttpRequestType());
                } else {
                    wiSeNetworkRequestModel.setRequestType(
                            2);
                }

                // Wrapped only after the model is fully configured.
                WiseConnectHttpMethod method = new WiseConnectHttpMethod(
                        wiSeNetworkRequestModel);

                //Initially at CheckIn Failed Count always will be 0
                mWiSeQueueManagement = WiSeQueueManagement
                        .getInstance();
                // New queue entry: failed count 0, the HTTP method as payload, priority from the
                // request.
                WiSeNetworkQueue queue = new WiSeNetworkQueue();
                queue.setFailedCount(0);
                queue.setApiData(method);
                queue.setPriority(request.getPriority());

                // Check-in result replaces the validation code 0 on the returned status.
                cloudStatus.setStatus(mWiSeQueueManagement
                        .initialCheckInToQueueManagement(
                                queue));
                // Position looked up for the same entry after check-in.
                cloudStatus.setPositionInQueue(mWiSeQueueManagement
                        .getPositionInQueue(queue));
            }
            // Holds either the validation code or the check-in result and queue position; the
            // reply arrives later via the listener.
            return cloudStatus;
        }
    }

    /**
     * Worker for both group-and-device entry points: sends every model to sensor-grpdvc-link/1
     * with the model's own action, chooses grpDvcId by the grpDvc flag, and adds device id,
     * pending flag, customData and channel to each item. Its reply parsing reads separate group
     * and device ids and the pending state the way getSensorAssociation does.
     */
    @Override
    public WiSeCloudStatus linkOrDeLinkDeviceUpdatedWithGroup(WiSeCloudSensorLinkRequest request,
            final WiSeCloudResponseCallback cloudResponseCallback) {
        if (cloudResponseCallback == null) {
            throw new IllegalArgumentException(
                    TAG + " : WiSeCloudResponseCallback is Null");
        } else if (request == null) {
            throw new NullPointerException(
                    TAG + " : WiSeCloudSensorLinkRequest");
        } else {
            final WiSeCloudResponseCallback callback = cloudResponseCallback;
            /*==========================Validate The Request Before Sending to the network Layer=====================================*/

            final WiSeCloudSensorLinkRequest wiSeCloudSensorLinkRequest = request;

            final WiSeCloudStatus cloudStatus = new WiSeCloudStatus();

            // A non-zero validation code is returned as the status without building or queuing
            // anything.
            int validationStatus = request.validateRequest();

            cloudStatus.setStatus(validationStatus);

            if (validationStatus == 0) {
                //Validation success so checkIn to the network layer
                CloudAPICallback listener = new CloudAPICallback() {
                    // Same envelope rules as the other listeners; on success each Data element
                    // becomes a link model with ids, sequence numbers, customData, pending state
                    // and per-device statuses.
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        //Reading as Object in Sensor Association  because the response is not in  "[]" format
                        JSONObject responceObject = jsonObject.optJSONObject("Response");
                        //If the request got success status inside data field has a List!

                        WiSeCloudResponse cloudResponse = new WiSeCloudSensorLinkResponse(
                                responceObject);
                        //First check whether the response is valid
                        if (responceObject != null) {
                            //checking status field
                            JSONObject statusObject = responceObject
                                    .optJSONObject("Status");
                            //data field contains status code of default success
                            //Time to parse data and transfer as Castomised Response
                            if (statusObject != null && statusObject.optInt(
                                    "statusCode")
                                    == 20001) {
                                cloudResponse.setStatusCode(
                                        statusObject
                                                .optInt("statusCode"));
                                cloudResponse.setStatusMessage(statusObject
                                        .optString("statusMessage"));
                                cloudResponse
                                        .setResponseTime(
                                                System.currentTimeMillis());
                                //Successfully parsed
                                JSONArray array = responceObject
                                        .optJSONArray("Data");
                                //Check for data null
                                if (array != null) {
                                    ArrayList<WiSeCloudSensorLinkModel> wiSeCloudSensorLinkModelList = new ArrayList<>();
                                    //Doing sucessful association with Device and Group Json Object
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject sensorLinkObject = array.optJSONObject(i);
                                        WiSeCloudSensorLinkModel cloudSensorLinkModel = new WiSeCloudSensorLinkModel();

                                        cloudSensorLinkModel
                                                .setGroupOrDevice(
                                                        sensorLinkObject.optInt("grpDvc"));
                                        // grpDvcId fills the group cloud id and a separate
                                        // deviceId fills the device cloud id, unlike the plain
                                        // worker, which stores grpDvcId in both.
                                        cloudSensorLinkModel
                                                .setGroupCloudId(sensorLinkObject
                                                        .optLong("grpDvcId"));
                                        cloudSensorLinkModel.setSensorId(sensorLinkObject.optLong("sensorId"));
                                        cloudSensorLinkModel
                                                .setDeviceCloudId(sensorLinkObject
                                                        .optLong("deviceId")
                                                );
                                        // The group sequence number is read as a long from
                                        // sequenceNumberGrp, next to the int item sequenceNumber
                                        // below.
                                        cloudSensorLinkModel.setGroupSequenceNumber(sensorLinkObject
                                                .optLong("sequenceNumberGrp"));
                                        cloudSensorLinkModel.setAction(sensorLinkObject
                                                .optInt("action"));
                                        cloudSensorLinkModel.setSequenceNumber(sensorLinkObject.optInt
                                                ("sequenceNumber"));

                                        cloudSensorLinkModel.setControlElement(
                                                sensorLinkObject.optInt("controlElement"));
                                        cloudSensorLinkModel.setSensorElement(sensorLinkObject
                                                .optInt("sensorElement"));

                                        // Same customData rule as in getSensorAssociation: parsed
                                        // from text, senosorAssociationStatus sets the pending
                                        // flag, and a top-level isPending overrides it; any
                                        // exception skips the rest of this block, isPending
                                        // included.
                                        try {
                                            JSONObject obj = new JSONObject(
                                                    sensorLinkObject
                                                            .optString("customData"));
                                            cloudSensorLinkModel.setCustomData(obj);
                                            cloudSensorLinkModel.setSensorAssociationPending(
                                                    obj.getInt("senosorAssociationStatus"));
                                            if (sensorLinkObject.has("isPending")) {
                                                cloudSensorLinkModel.setSensorAssociationPending(
                                                        sensorLinkObject.getInt("isPending"));
                                            }

                                        } catch (Exception e) {
                                            // Only logged; the model is kept with whatever was set
                                            // before the exception.
                                            Logger.e(TAG, "CATCH IN custom data : " + e
                                                    .getLocalizedMessage());
                                        }

                                        // Read after the customData block so message and status
                                        // are set even when that block throws.
                                        cloudSensorLinkModel
                                                .setResponseMessage(sensorLinkObject
                                                        .optString("message"));
                                        cloudSensorLinkModel.setResponseStatus(
                                                sensorLinkObject.optInt("status"));

                                        // Per-device outcomes for this item; an absent array
                                        // leaves an empty, non-null list on the model.
                                        JSONArray sensorLinkIdStatus =
                                                sensorLinkObject.optJSONArray(
                                                        "sensorLinkIdstatus");

                                        ArrayList<WiSeCloudSensorLinkModel.DeviceLinkStatusModel>
                                                statusModels =
                                                new ArrayList<>();
                                        if (sensorLinkIdStatus != null) {
                                            for (int j = 0; j < sensorLinkIdStatus
                                                    .length(); j++) {
                                                JSONObject deviceObject =
                                                        sensorLinkIdStatus
                                                                .optJSONObject(j);
                                                WiSeCloudSensorLinkModel.DeviceLinkStatusModel
                                                        statusModel =
                                                        cloudSensorLinkModel
                                                                .getInstanceOfStatusModel();
                                                statusModel.setResponseStatus(
                                                        deviceObject.optInt("status"));
                                                statusModel.setResponseMessage(
                                                        deviceObject.optString("message"));
                                                statusModel.setDeviceId(
                                                        deviceObject.optLong("deviceId"));
                                                statusModels.add(statusModel);
                                            }
                                        }
                                        cloudSensorLinkModel.setStatusModels(statusModels);
                                        wiSeCloudSensorLinkModelList.add(cloudSensorLinkModel);
                                    }

                                    ((WiSeCloudSensorLinkResponse) cloudResponse).setModelList(
                                            wiSeCloudSensorLinkModelList);
                                    // onSuccess receives the original request and the parsed
                                    // response; an empty Data array also counts as success.
                                    if (callback != null) {
                                        callback.onSuccess(wiSeCloudSensorLinkRequest, cloudResponse);
                                    }
                                } else if (statusObject != null) {
                                    //null data but got success from server
                                    if (callback != null) {
                                        // 20001 without a Data array is forwarded as a failure
                                        // with the server's code and message, then logged.
                                        int statusCode = responceObject
                                                .optJSONObject("Status")
                                                .optInt("statusCode");
                                        String statusMessage = responceObject
                                                .optJSONObject("Status")
                                                .optString("statusMessage");
                                        callback.onFailure(request,
                                                new WiSeCloudError()
                                                        .setErrorCode(
                                                                statusCode)
                                                        .setErrorMessage(
                                                                statusMessage));
                                    }
                                    Logger.e(TAG,
                                            responceObject
                                                    .optJSONObject("Status")
                                                    .optString("statusMessage"));
                                } else {
                                    //Invalid response
                                    if (callback != null) {
                                        callback.onFailure(request,
                                                new WiSeCloudError()
                                                        .setErrorCode(105)
                                                        .setErrorMessage(
                                                                "Invalid Response"));
                                    }
                                }
                            } else {
                                //Not a Successful Response
                                if (statusObject != null) {
                                    // Non-20001 status codes reach the caller unchanged, then are
                                    // logged.
                                    if (callback != null) {

                                        //Do stuff in Status field onResponse failed
                                        int statusCode = responceObject
                                                .optJSONObject("Status")
                                                .optInt("statusCode");
                                        String statusMessage = responceObject
                                                .optJSONObject("Status")
                                                .optString("statusMessage");
                                        callback.onFailure(request,
                                                new WiSeCloudError()
                                                        .setErrorCode(
                                                                statusCode)
                                                        .setErrorMessage(
                                                                statusMessage));
                                    }
                                    Logger.e(TAG,
                                            responceObject
                                                    .optJSONObject("Status")
                                                    .optString("statusMessage"));
                                } else {
                                    // Response without a Status object: local code 101, no log
                                    // entry.
                                    if (callback != null) {
                                        //Immediate Status field null found onResponse Failed
                                        callback.onFailure(request,
                                                new WiSeCloudError()
                                                        .setErrorCode(101)
                                                        .setErrorMessage(
                                                                "Server response empty"));
                                    }
                                }
                            }
                        } else {
                            //Response JSON Object is Invalid
                            if (callback != null) {
                                // Reply without a Response object: local code 105.
                                callback.onFailure(request,
                                        new WiSeCloudError()
                                                .setErrorCode(105)
                                                .setErrorMessage(
                                                        "Invalid Response"));
                            }
                        }
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {
                        //not in use
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        // Network-layer failures are passed through with their own code and
                        // message.
                        if (callback != null) {
                            callback.onFailure(request,
                                    new WiSeCloudError(errorCode, message));
                        }
                    }
                };

                //creating Sensor Associate Request
                HashMap<String, String> headerMap = new HashMap<String, String>();
                // Same three headers as the other write paths.
                headerMap.put("token", request.getToken());
                headerMap.put("phoneId",
                        "" + request.getPhoneId());
                headerMap.put("organizationId",
                        "" + request.getRootOrganizationId());
                //EntityObject
                WiSeCloudSensorLinkRequest associationRequest =
                        request;

                //creating Json Array
                JSONArray array = new JSONArray();
                // One JSON object per model in list order; a null model list makes the loop throw
                // NullPointerException.
                for (int i = 0; i < associationRequest.getModelList().size(); i++) {
                    WiSeCloudSensorLinkModel cloudSensorLinkModel =
                            associationRequest.getModelList().get(i);

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("organizationId",
                                cloudSensorLinkModel.getOrganizationId());
                        jsonObject.put("grpDvc", cloudSensorLinkModel
                                .getGroupOrDevice());
                        // grpDvc 1 sends the device cloud id as grpDvcId; any other value, such as
                        // 0 or 2, sends getCloudId instead. The device id is sent on its own in
                        // deviceId in either case.
                        if (cloudSensorLinkModel.getGroupOrDevice() == 1) {

                            jsonObject.put("grpDvcId", cloudSensorLinkModel
                                    .getDeviceCloudId());
                        } else {
                            jsonObject.put("grpDvcId", cloudSensorLinkModel
                                    .getCloudId());

                        }
                        jsonObject.put("deviceId",
                                cloudSensorLinkModel.getDeviceCloudId());
                        jsonObject.put("sensorId", cloudSensorLinkModel.getSensorId());
                        // Action comes from the model, which is the only thing that tells a link
                        // from a de-link, since both group-and-device entry points call this
                        // worker the same way.
                        jsonObject.put("action", cloudSensorLinkModel
                                .getAction());
                        jsonObject.put("sequenceNumber", cloudSensorLinkModel
                                .getSequenceNumber());
                        jsonObject.put("controlElement", cloudSensorLinkModel
                                .getControlElement());
                        jsonObject.put("sensorElement", cloudSensorLinkModel
                                .getSensorElement());
                        // The pending flag goes out both at top level as isPending and inside
                        // customData as senosorAssociationStatus, the two places the reply parsing
                        // reads it from.
                        jsonObject.put("isPending",
                                cloudSensorLinkModel.getSensorAssociationPending());
                        JSONObject object = new JSONObject();
                        object.put("senosorAssociationStatus",
                                cloudSensorLinkModel.getSensorAssociationPending());
                        // customData is put as a nested JSON object holding only the pending flag.
                        jsonObject.put("customData", object);
                        jsonObject.put("channel",
                                cloudSensorLinkModel.getChannel());
                        // JSONObject.put replaces an existing key, so the item ends up with a
                        // single isPending entry holding the model's pending flag.
                        jsonObject.put("isPending",
                                cloudSensorLinkModel.getSensorAssociationPending());
                        array.put(jsonObject);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                WiSeCloudNetworkRequest wiSeNetworkRequestModel = new WiSeCloudNetworkRequest();

                wiSeNetworkRequestModel.setHeaderMap(headerMap);
                // The body is stored as text, fixing the models' values at this point.
                wiSeNetworkRequestModel.setEntity(array.toString());

                //url to be added
                String url = "sensor-grpdvc-link/1";

                // A non-empty custom path replaces the default sensor-grpdvc-link/1, still
                // relative to baseUrl.
                if (!TextUtils.isEmpty(request.getUrlPath())) {
                    //User defined url
                    url = request.getUrlPath();
                }
                wiSeNetworkRequestModel
                        .setCloudAPICallback(listener);
                wiSeNetworkRequestModel.setUrl(baseUrl + url);
                //Timeouts below the minimum are not set, so the network layer's defaults apply
                if (request.getConnectionTimeout()
                        >= 10000) {
                    wiSeNetworkRequestModel
                            .setConnectionTimeout(
                                    request.getConnectionTimeout());
                }
                if (request.getReadTimeout() >= 10000) {
                    wiSeNetworkRequestModel
                            .setReadTimeout(request.getReadTimeout());
                }
                // Without a caller-set type this worker falls back to 2, as the plain link worker
                // does.
                if (request.getHttpRequestType()
                        != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                    wiSeNetworkRequestModel
                            .setRequestType(request.getHttpRequestType());
                } else {
                    wiSeNetworkRequestModel.setRequestType(
                            2);
                }

                // Wrapped only after URL, headers, body, listener, timeouts and type are set.
                WiseConnectHttpMethod method = new WiseConnectHttpMethod(
                        wiSeNetworkRequestModel);

                //Initially at CheckIn Failed Count always will be 0
                mWiSeQueueManagement = WiSeQueueManagement
                        .getInstance();
                // New queue entry: failed count 0, the HTTP method as payload, priority from the
                // request.
                WiSeNetworkQueue queue = new WiSeNetworkQueue();
                queue.setFailedCount(0);
                queue.setApiData(method);
                queue.setPriority(request.getPriority());

                // Check-in result replaces the validation code 0 on the returned status.
                cloudStatus.setStatus(mWiSeQueueManagement
                        .initialCheckInToQueueManagement(
                                queue));
                // Position looked up for the same entry after check-in.
                cloudStatus.setPositionInQueue(mWiSeQueueManagement
                        .getPositionInQueue(queue));
            }
            // Holds either the validation code or the check-in result and queue position; the
            // parsed reply comes later through the listener.
            return cloudStatus;
        }
    }
}
