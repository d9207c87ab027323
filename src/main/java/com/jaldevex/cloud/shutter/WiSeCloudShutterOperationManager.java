/*
 * Sends three shutter-to-remote association calls to the cloud: one reads existing links, one
 * creates links and one removes them. Each turns the JSON reply into a list of
 * ShutterRemoteLinkModel entries for the caller's callback. Every public method runs the same
 * sequence: reject a null callback or request, return early when offline or when the request fails
 * its own validation, build a CloudAPICallback listener, fill headers and an optional JSON array
 * body, set URL, timeouts and HTTP verb, and hand the call to the shared WiSeQueueManagement
 * singleton. The returned WiSeCloudStatus only reports queue admission; the reply later reaches
 * the listener, which treats statusCode 20001 as success. getSlots is shared by the read and
 * removal parsers to turn a channel bitmask into per-slot models.
 */
package com.jaldevex.cloud.shutter;

import android.text.TextUtils;

import com.jaldevex.cloud.MessagePackUtils;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.queue.WiSeNetworkQueue;
import com.jaldevex.cloud.queue.WiSeQueueManagement;
import com.jaldevex.cloud.shutter.get_shutter_remote.WiSeCloudGetShutterRemoteLinkRequest;
import com.jaldevex.cloud.shutter.get_shutter_remote.WiSeCloudGetShutterRemoteLinkResponse;
import com.jaldevex.cloud.shutter.remote_association.WiSeCloudShutterRemoteLinkRequest;
import com.jaldevex.cloud.shutter.remote_association.WiSeCloudShutterRemoteLinkResponse;
import com.jaldevex.cloud.shutter.remote_deassociation.WiSeCloudShutterRemoteDeLinkRequest;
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
 * Holds no per-call state: each public method builds its own listener, network request and queue
 * entry, so calls share only baseUrl and the queue reference.
 */
public class WiSeCloudShutterOperationManager implements WiSeCloudShutterOperationManagerInterface {

    private static final String TAG = "WiSeCloudShutterOperationManager";
    /**
     * Read once, when the manager is constructed, so a later change to the cloud manager's base
     * URL does not reach this instance. Request URLs are this value concatenated directly with a
     * relative path such as "sensor/1", with no separator added.
     */
    String baseUrl = WiSeConnectCloudManager.getInstance().getBaseUrl();
    /**
     * Set from the singleton inside each method just before queuing; nothing reads it before that
     * assignment.
     */
    WiSeQueueManagement mWiSeQueueManagement;


    /**
     * Returns at once with a queue status rather than the links themselves. The link list reaches
     * the callback later, built from a Data object whose sensorAssociationDetails entries each
     * expand into one model per slot set in their channel bitmask.
     */
    @Override
    public WiSeCloudStatus getShutterRemoteLink(final WiSeCloudGetShutterRemoteLinkRequest request, final
    WiSeCloudResponseCallback callback) {

        // A null callback throws IllegalArgumentException but a null request throws
        // NullPointerException; both checks come before validateRequest, which needs a non-null
        // request.
        if (callback == null)
            throw new IllegalArgumentException("WiSeCloudShutterOperationManager : WiSeCloudResponseCallback is Null");

        if (request == null)
            throw new NullPointerException("WiSeCloudShutterOperationManager : " +
                    "WiSeCloudGetShutterRemoteLinkRequest");

        int status = request.validateRequest();
        WiSeCloudStatus cloudStatus = new WiSeCloudStatus();

        // Connectivity is checked before the validation result, so an offline device gets 406 even
        // for an invalid request. The callback is not called on either early return; the caller
        // only sees the returned status.
        if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {

            cloudStatus.setStatus(406);
            return cloudStatus;
        } else if (status != 0) {

            cloudStatus.setStatus(status);
            return cloudStatus;
        }

        // Parsing runs in this fixed order: Response object, then its Status object, then
        // statusCode 20001, then Data. The first missing piece decides which failure the callback
        // receives.
        CloudAPICallback listener = new CloudAPICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {


                WiSeCloudResponse response = new WiSeCloudGetShutterRemoteLinkResponse(jsonObject);
                JSONObject object = null, statusObject = null;

                // A body with no "Response" object fails with code 106 and the message "Invalid
                // Response".
                if (jsonObject.optJSONObject("Response") != null) {

                    object = jsonObject.optJSONObject("Response");

                    statusObject = object.optJSONObject("Status");


                    // The response's code, message and receive time are filled before Data is
                    // checked, but they only reach the caller if Data is present.
                    if (statusObject != null && statusObject.optInt("statusCode") == 20001) {

                        response.setStatusCode(statusObject.optInt("statusCode"));

                        response.setStatusMessage(statusObject.optString("statusMessage"));

                        response.setResponseTime(System.currentTimeMillis());


                        // A 20001 status without a Data object still ends in onFailure, carrying
                        // code 20001 and the server's own message.
                        if (object.optJSONObject("Data") != null) {


                            JSONObject dataObject = object.optJSONObject("Data");

                            // The loop bound comes from sensorAssociationCount, not from the array
                            // length. For example, a count of 3 with a two-element array makes
                            // index 2 return null from optJSONObject, so that pass is skipped.
                            int shutterRemoteLinkCount = dataObject.optInt("sensorAssociationCount");
                            JSONArray jsonArray = dataObject.optJSONArray("sensorAssociationDetails");

                            ArrayList<ShutterRemoteLinkModel> shutterRemoteLinkModelList = new ArrayList<>();
                            JSONObject data = null;

                            for (int i = 0; i < shutterRemoteLinkCount; i++) {

                                data = jsonArray.optJSONObject(i);

                                if (data != null) {

                                    // Entries that are not objects or lack a "channel" key add
                                    // nothing. Every other entry appends one model per set bit, or
                                    // a single status -1 model if channel is not an int.
                                    if (data.has("channel")) {

                                        shutterRemoteLinkModelList = getSlots(data, shutterRemoteLinkModelList);

                                    }
                                }

                            }

                            ((WiSeCloudGetShutterRemoteLinkResponse) response).setWiseShutterRemoteLinkModelList(shutterRemoteLinkModelList);
                            ((WiSeCloudGetShutterRemoteLinkResponse) response).setShutterRemoteLinkCount(shutterRemoteLinkCount);

                            if (callback != null) {

                                callback.onSuccess(request, response);
                            }

                        } else {
                            if (statusObject != null) {

                                if (callback != null) {

                                    // The error code and message are read again from Status, so
                                    // the callback gets exactly what the server reported. The
                                    // message is also logged under TAG.
                                    int errorCode = object.optJSONObject("Status").optInt("statusCode");
                                    String errorMessage = object.optJSONObject("Status").optString("statusMessage");
                                    callback.onFailure(request, new WiSeCloudError()
                                            .setErrorCode(errorCode)
                                            .setErrorMessage(errorMessage));
                                }


                                Logger.e(TAG, object.optJSONObject("Status").optString("statusMessage"));

                            } else {

                                // Response present but Status missing: failure code 106 with
                                // "Server response empty".
                                if (callback != null)
                                    callback.onFailure(request,
                                            new WiSeCloudError().setErrorCode(106)
                                                    .setErrorMessage("Server response empty")
                                    );
                            }
                        }
                    } else {

                        // A Status object with any code other than 20001 (including a missing
                        // code, which optInt reads as 0) is passed on as the failure code.
                        if (statusObject != null) {

                            if (callback != null) {

                                int errorCode = object.optJSONObject("Status").optInt("statusCode");
                                String errorMessage = object.optJSONObject("Status").optString("statusMessage");
                                callback.onFailure(request, new WiSeCloudError()
                                        .setErrorCode(errorCode)
                                        .setErrorMessage(errorMessage));
                            }


                            Logger.e(TAG, object.optJSONObject("Status").optString("statusMessage"));

                        } else {

                            if (callback != null)
                                callback.onFailure(request,
                                        new WiSeCloudError().setErrorCode(106)
                                                .setErrorMessage("Server response empty")
                                );
                        }
                    }
                } else {

                    if (callback != null)
                        callback.onFailure(request,
                                new WiSeCloudError()
                                        .setErrorCode(106)
                                        .setErrorMessage("Invalid Response")
                        );
                }


            }


            // Array bodies reach the empty method below, so the caller's callback is never
            // called for them.
            @Override
            public void onSuccess(JSONArray jsonArray) {


            }

            // Transport-level failures from the network layer are forwarded unchanged, with the
            // layer's own code and message.
            @Override
            public void onFailure(int errorCode, String errorMessage) {

                if (callback != null)
                    callback.onFailure(request, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMessage));
            }
        };


        // Every value is turned into a String with "" + so it fits the String map. start and limit
        // are sent both as headers and in the default query string.
        HashMap<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("token", request.getToken());
        headerMap.put("phoneId", "" + request.getPhoneId());
        headerMap.put("start", "" + request.getStartTime());
        headerMap.put("limit", "" + request.getLimit());
        headerMap.put("organizationId", "" + request.getRootOrganizationId());

        WiSeCloudNetworkRequest networkRequest = new WiSeCloudNetworkRequest();
        networkRequest.setHeaderMap(headerMap);

        // The request is replaced by whatever MessagePackUtils returns, so later setters act on
        // that returned object.
        networkRequest = MessagePackUtils.isAcceptMessagePackRequest(networkRequest, request);

        // With start 0 and limit 20 this gives "sensor/1?start=0&limit=20".
        String urlPath = "sensor/1?start=" + request.getStartTime() + "&limit=" + request.getLimit();

        // A non-empty custom path replaces the whole default, query string included. The start and
        // limit headers are still sent.
        if (!(TextUtils.isEmpty(request.getUrlPath())))
            urlPath = request.getUrlPath();

        networkRequest.setCloudAPICallback(listener);
        networkRequest.setUrl(baseUrl + urlPath);

        // Timeouts under 10000 ms are ignored, not rejected. For example, a read timeout of 5000
        // leaves the network request's own value in place.
        if (request.getConnectionTimeout() >= 10000)
            networkRequest.setConnectionTimeout(request.getConnectionTimeout());
        if (request.getReadTimeout() >= 10000)
            networkRequest.setReadTimeout(request.getReadTimeout());
        // Any request type other than the default sentinel overrides the verb; otherwise this read
        // uses GET.
        if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
            networkRequest.setRequestType(request.getHttpRequestType());
        else
            networkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);

        WiSeNetworkQueue model;

        // The HTTP method object wraps the fully built request, so every header, URL and timeout
        // must be set before this point.
        WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(networkRequest);


        mWiSeQueueManagement = WiSeQueueManagement.getInstance();
        model = new WiSeNetworkQueue();
        // A new queue entry starts with zero failures and takes its priority from the request.
        model.setFailedCount(0);
        model.setApiData(httpMethod);
        model.setPriority(request.getPriority());
        // The status set here replaces nothing earlier, because the early returns above are the
        // only other paths. The position is read only after the entry has been checked in.
        cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(model));
        cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(model));


        return cloudStatus;
    }

    /**
     * Builds one body object per model in the request and sends them in a single call. Per-entry
     * results in the reply come back as one list, with successful entries expanded by slot.
     */
    @Override
    public WiSeCloudStatus deLinkShutterFromRemote(final WiSeCloudShutterRemoteDeLinkRequest request, final WiSeCloudResponseCallback callback) {
        if (callback == null)
            throw new IllegalArgumentException("WiSeCloudShutterOperationManager : WiSeCloudResponseCallback is Null");

        if (request == null)
            throw new NullPointerException("WiSeCloudShutterOperationManager : " +
                    "WiSeCloudShutterRemoteDeLinkRequest");

        // Same guard order as the read: offline gives 406 before any validation code, and the
        // callback is not notified of either.
        int status = request.validateRequest();
        WiSeCloudStatus cloudStatus = new WiSeCloudStatus();

        if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {

            cloudStatus.setStatus(406);
            return cloudStatus;
        } else if (status != 0) {

            cloudStatus.setStatus(status);
            return cloudStatus;
        }

        CloudAPICallback listener = new CloudAPICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {


                // Parsed into the same response class the link call uses, so both reply lists hold
                // ShutterRemoteLinkModel entries.
                WiSeCloudResponse response = new WiSeCloudShutterRemoteLinkResponse(jsonObject);
                JSONObject responseObject = null, statusObject = null;

                if (jsonObject.optJSONObject("Response") != null) {

                    responseObject = jsonObject.optJSONObject("Response");

                    statusObject = responseObject.optJSONObject("Status");


                    if (statusObject != null && statusObject.optInt("statusCode") == 20001) {

                        response.setStatusCode(statusObject.optInt("statusCode"));

                        response.setStatusMessage(statusObject.optString("statusMessage"));

                        response.setResponseTime(System.currentTimeMillis());


                        // Here Data must be a JSON array, unlike the read reply where Data is an
                        // object; a Data object would fall to the failure branch with code 20001.
                        if (responseObject.optJSONArray("Data") != null) {


                            JSONArray jsonArray = responseObject.optJSONArray("Data");


                            ArrayList<ShutterRemoteLinkModel> shutterRemoteLinkModelList = new ArrayList<>();
                            JSONObject data = null;

                            for (int i = 0; i < jsonArray.length(); i++) {
                                data = jsonArray.optJSONObject(i);

                                if (data != null) {
                                    // A missing status reads as -1 and a missing message becomes a
                                    // fixed placeholder text, so every entry still produces a
                                    // result.
                                    int status = data.optInt("status", -1);
                                    String statusMessage = data.optString("message", "No Response Message From Server");

                                    ShutterRemoteLinkModel shutterRemoteLinkModel = new ShutterRemoteLinkModel();

                                    // Status 1 entries go through getSlots, which reads ids from
                                    // "deviceId" and "sensorId". Any other status adds one model
                                    // carrying just that status and message, with no ids or slot.
                                    // The model built above is only used in this else branch.
                                    if (status == 1) {

                                        shutterRemoteLinkModelList = getSlots(data, shutterRemoteLinkModelList);

                                    } else {
                                        shutterRemoteLinkModel.setResponseStatus(status);
                                        shutterRemoteLinkModel.setResponseMessage(statusMessage);
                                        shutterRemoteLinkModelList.add(shutterRemoteLinkModel);


                                    }

                                }

                            }

                            ((WiSeCloudShutterRemoteLinkResponse) response).setWiseShutterRemoteLinkModelList(shutterRemoteLinkModelList);


                            if (callback != null) {

                                callback.onSuccess(request, response);

                            }

                        } else {
                            if (statusObject != null) {

                                if (callback != null) {

                                    int errorCode = responseObject.optJSONObject("Status").optInt("statusCode");
                                    String errorMessage = responseObject.optJSONObject("Status").optString("statusMessage");
                                    callback.onFailure(request, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMessage));
                                }


                                Logger.e(TAG, responseObject.optJSONObject("Status").optString("statusMessage"));

                            } else {

                                if (callback != null)
                                    callback.onFailure(request, new WiSeCloudError().setErrorCode(106).setErrorMessage("Server response empty"));
                            }
                        }
                    } else {

                        if (statusObject != null) {

                            if (callback != null) {

                                int errorCode = responseObject.optJSONObject("Status").optInt("statusCode");
                                String errorMessage = responseObject.optJSONObject("Status").optString("statusMessage");
                                callback.onFailure(request, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMessage));
                            }


                            Logger.e(TAG, responseObject.optJSONObject("Status").optString("statusMessage"));

                        } else {

                            if (callback != null)
                                callback.onFailure(request, new WiSeCloudError().setErrorCode(106).setErrorMessage("Server response empty"));
                        }
                    }
                } else {

                    if (callback != null)
                        callback.onFailure(request, new WiSeCloudError().setErrorCode(106).setErrorMessage("Invalid Response"));
                }


            }


            @Override
            public void onSuccess(JSONArray jsonArray) {


            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {

                if (callback != null)
                    callback.onFailure(request, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMessage));
            }
        };


        // Only token and phoneId are sent; this call carries no organizationId header.
        HashMap<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("token", request.getToken());
        headerMap.put("phoneId", "" + request.getPhoneId());

        // One object per model in the request list, in list order. An empty list sends the body
        // "[]".
        JSONArray entity = new JSONArray();
        for (int i = 0; i < request.getWiseShutterRemoteLinkModelList().size(); i++) {
            try {
                JSONObject jsonObject = new JSONObject();
                ShutterRemoteLinkModel model = request.getWiseShutterRemoteLinkModelList().get(i);

                jsonObject.put("grpDvcId", model.getShutterCloudId());
                // grpDvc and action are fixed at 1 for every entry, the same values the link call
                // sends.
                jsonObject.put("grpDvc", 1);
                jsonObject.put("action", 1);
                jsonObject.put("sensorId", model.getRemoteCloudId());
                jsonObject.put("channel", model.getSlot());
                entity.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        WiSeCloudNetworkRequest networkRequest = new WiSeCloudNetworkRequest();
        networkRequest.setHeaderMap(headerMap);
        networkRequest.setEntity(entity.toString());

        // Same default path as the link call; the verb tells the two apart.
        String urlPath = "sensor/1";

        if (!(TextUtils.isEmpty(request.getUrlPath())))
            urlPath = request.getUrlPath();

        networkRequest.setCloudAPICallback(listener);
        networkRequest.setUrl(baseUrl + urlPath);

        if (request.getConnectionTimeout() >= 10000)
            networkRequest.setConnectionTimeout(request.getConnectionTimeout());
        if (request.getReadTimeout() >= 10000)
            networkRequest.setReadTimeout(request.getReadTimeout());
        // Without an explicit request type, removal is sent as POST.
        if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
            networkRequest.setRequestType(request.getHttpRequestType());
        else
            networkRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);

        WiSeNetworkQueue model;

        WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(networkRequest);


        mWiSeQueueManagement = WiSeQueueManagement.getInstance();
        model = new WiSeNetworkQueue();
        model.setFailedCount(0);
        model.setApiData(httpMethod);
        model.setPriority(request.getPriority());
        cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(model));
        cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(model));


        return cloudStatus;
    }

    /**
     * Unlike the other two calls, a validation failure here also reaches the callback. The reply
     * keeps one model per server entry instead of expanding channel bits.
     */
    @Override
    public WiSeCloudStatus linkShutterToRemote(final WiSeCloudShutterRemoteLinkRequest request, final WiSeCloudResponseCallback callback) {


        if (callback == null)
            throw new IllegalArgumentException("WiSeCloudShutterOperationManager : WiSeCloudResponseCallback is Null");

        if (request == null)
            throw new NullPointerException("WiSeCloudShutterOperationManager : " +
                    "WiSeCloudShutterRemoteLinkRequest");

        int status = request.validateRequest();
        WiSeCloudStatus cloudStatus = new WiSeCloudStatus();

        if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {

            cloudStatus.setStatus(406);
            return cloudStatus;

        } else if (status != 0) {
            // The validation code is both returned and passed to onFailure with a fixed message.
            // An offline device still returns 406 without notifying the callback.
            cloudStatus.setStatus(status);

            if (callback != null) {
                WiSeCloudError error = new WiSeCloudError(cloudStatus.getStatus(), "Validation error in request");
                callback.onFailure(request, error);
            }

            return cloudStatus;

        }

        CloudAPICallback listener = new CloudAPICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {


                WiSeCloudResponse response = new WiSeCloudShutterRemoteLinkResponse(jsonObject);
                JSONObject responseObject = null, statusObject = null;

                if (jsonObject.optJSONObject("Response") != null) {

                    responseObject = jsonObject.optJSONObject("Response");

                    statusObject = responseObject.optJSONObject("Status");


                    if (statusObject != null && statusObject.optInt("statusCode") == 20001) {

                        response.setStatusCode(statusObject.optInt("statusCode"));

                        response.setStatusMessage(statusObject.optString("statusMessage"));

                        response.setResponseTime(System.currentTimeMillis());


                        if (responseObject.optJSONArray("Data") != null) {


                            JSONArray jsonArray = responseObject.optJSONArray("Data");


                            ArrayList<ShutterRemoteLinkModel> shutterRemoteLinkModelList = new ArrayList<>();
                            JSONObject data = null;

                            for (int i = 0; i < jsonArray.length(); i++) {
                                data = jsonArray.optJSONObject(i);

                                if (data != null) {
                                    // Missing status reads as -1 and missing message uses the
                                    // placeholder text, as in the removal parser.
                                    int status = data.optInt("status", -1);
                                    String statusMessage = data.optString("message", "No Response Message From Server");

                                    ShutterRemoteLinkModel shutterRemoteLinkModel = new ShutterRemoteLinkModel();

                                    // For status 1 the ids come from "grpDvcId" and "sensorId",
                                    // and channel is stored as the slot value as it is. Every
                                    // non-null entry is added whatever its status, so the list
                                    // length matches the count of object entries in Data.
                                    if (status == 1) {
                                        shutterRemoteLinkModel.setShutterCloudId(data.optInt("grpDvcId"));
                                        shutterRemoteLinkModel.setRemoteCloudId(data.optInt("sensorId"));
                                        shutterRemoteLinkModel.setSlot(data.optInt("channel"));
                                    }
                                    shutterRemoteLinkModel.setResponseStatus(status);
                                    shutterRemoteLinkModel.setResponseMessage(statusMessage);
                                    shutterRemoteLinkModelList.add(shutterRemoteLinkModel);

                                }

                            }

                            ((WiSeCloudShutterRemoteLinkResponse) response).setWiseShutterRemoteLinkModelList(shutterRemoteLinkModelList);

                            if (callback != null) {

                                callback.onSuccess(request, response);

                            }

                        } else {
                            if (statusObject != null) {

                                if (callback != null) {

                                    int errorCode = responseObject.optJSONObject("Status").optInt("statusCode");
                                    String errorMessage = responseObject.optJSONObject("Status").optString("statusMessage");
                                    callback.onFailure(request, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMessage));
                                }


                                Logger.e(TAG, responseObject.optJSONObject("Status").optString("statusMessage"));

                            } else {

                                if (callback != null)
                                    callback.onFailure(request, new WiSeCloudError().setErrorCode(106).setErrorMessage("Server response empty"));
                            }
                        }
                    } else {

                        if (statusObject != null) {

                            if (callback != null) {

                                int errorCode = responseObject.optJSONObject("Status").optInt("statusCode");
                                String errorMessage = responseObject.optJSONObject("Status").optString("statusMessage");
                                callback.onFailure(request, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMessage));
                            }


                            Logger.e(TAG, responseObject.optJSONObject("Status").optString("statusMessage"));

                        } else {

                            if (callback != null)
                                callback.onFailure(request, new WiSeCloudError().setErrorCode(106).setErrorMessage("Server response empty"));
                        }
                    }
                } else {

                    if (callback != null)
                        callback.onFailure(request, new WiSeCloudError().setErrorCode(106).setErrorMessage("Invalid Response"));
                }


            }


            @Override
            public void onSuccess(JSONArray jsonArray) {

            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {

                if (callback != null)
                    callback.onFailure(request, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMessage));
            }
        };


        // The header carries the root organization id, while each body entry below carries the
        // sub-organization id.
        HashMap<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("token", request.getToken());
        headerMap.put("phoneId", "" + request.getPhoneId());
        headerMap.put("organizationId", "" + request.getRootOrganizationId());

        JSONArray entity = new JSONArray();

        for (int i = 0; i < request.getWiseShutterRemoteLinkModelList().size(); i++) {
            try {
                JSONObject jsonObject = new JSONObject();
                ShutterRemoteLinkModel model = request.getWiseShutterRemoteLinkModelList().get(i);

                // Besides the fields the removal body has, each entry adds organizationId and
                // sequenceNumber.
                jsonObject.put("grpDvcId", model.getShutterCloudId());
                jsonObject.put("grpDvc", 1);
                jsonObject.put("action", 1);
                jsonObject.put("organizationId", request.getSubOrganizationId());
                jsonObject.put("sequenceNumber", model.getSequenceNumber());
                jsonObject.put("sensorId", model.getRemoteCloudId());
                jsonObject.put("channel", model.getSlot());
                entity.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        WiSeCloudNetworkRequest networkRequest = new WiSeCloudNetworkRequest();
        networkRequest.setHeaderMap(headerMap);
        networkRequest.setEntity(entity.toString());

        String urlPath = "sensor/1";

        if (!(TextUtils.isEmpty(request.getUrlPath())))
            urlPath = request.getUrlPath();

        networkRequest.setCloudAPICallback(listener);
        networkRequest.setUrl(baseUrl + urlPath);

        if (request.getConnectionTimeout() >= 10000)
            networkRequest.setConnectionTimeout(request.getConnectionTimeout());
        if (request.getReadTimeout() >= 10000)
            networkRequest.setReadTimeout(request.getReadTimeout());
        // Without an explicit request type, linking is sent as PUT.
        if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
            networkRequest.setRequestType(request.getHttpRequestType());
        else
            networkRequest.setRequestType(WiSeCloudNetworkRequest.PUT_METHOD);

        WiSeNetworkQueue model;

        WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(networkRequest);


        mWiSeQueueManagement = WiSeQueueManagement.getInstance();
        model = new WiSeNetworkQueue();
        model.setFailedCount(0);
        model.setApiData(httpMethod);
        model.setPriority(request.getPriority());
        // Same queue hand-off as the other two calls; the callback fires only through the listener
        // once the queued call completes.
        cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(model));
        cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(model));


        return cloudStatus;
    }


    // Expands the "channel" bitmask into one model per set slot (bit 0 -> slot 1 ... bit 4 -> slot 5).
    private ArrayList<ShutterRemoteLinkModel> getSlots(JSONObject data, ArrayList<ShutterRemoteLinkModel> shutterRemoteLinkModelList) {


        // Every model this method builds for a valid channel gets response status 1, whatever
        // status the entry itself carried.
        int status = 1;
        String statusMessage = data.optString("message", "No Response Message From Server");

        // -1 marks a channel that is absent or not convertible to an int. A channel whose real
        // value is -1 is treated the same way.
        int slot = data.optInt("channel", -1);

        if (slot != -1) {


            // Created before the bit test and reused for slot 1. If bit 0 is clear it is never
            // added and is simply discarded.
            ShutterRemoteLinkModel shutterRemoteLinkModel = new ShutterRemoteLinkModel();
            shutterRemoteLinkModel.setResponseStatus(status);
            shutterRemoteLinkModel.setResponseMessage(statusMessage);


            // Each of the five bit tests below is independent. For example, channel 5 (binary 101)
            // passes the tests for 1 and 4, adding models for slots 1 and 3 in that order.
            if ((slot & 1) == 1) {

                shutterRemoteLinkModel.setShutterCloudId(data.optInt("deviceId"));
                shutterRemoteLinkModel.setRemoteCloudId(data.optInt("sensorId"));
                shutterRemoteLinkModel.setSlot(1);
                shutterRemoteLinkModel.setResponseStatus(status);
                shutterRemoteLinkModel.setResponseMessage(statusMessage);
                shutterRemoteLinkModelList.add(shutterRemoteLinkModel);

            }
            if ((slot & 2) == 2) {
                ShutterRemoteLinkModel slot2LinkModel = new ShutterRemoteLinkModel();

                slot2LinkModel.setShutterCloudId(data.optInt("deviceId"));
                slot2LinkModel.setRemoteCloudId(data.optInt("sensorId"));
                slot2LinkModel.setSlot(2);
                slot2LinkModel.setResponseStatus(status);
                slot2LinkModel.setResponseMessage(statusMessage);
                shutterRemoteLinkModelList.add(slot2LinkModel);

            }
            if ((slot & 4) == 4) {
                ShutterRemoteLinkModel slot3LinkModel = new ShutterRemoteLinkModel();

                slot3LinkModel.setShutterCloudId(data.optInt("deviceId"));
                slot3LinkModel.setRemoteCloudId(data.optInt("sensorId"));
                slot3LinkModel.setSlot(3);
                slot3LinkModel.setResponseStatus(status);
                slot3LinkModel.setResponseMessage(statusMessage);
                shutterRemoteLinkModelList.add(slot3LinkModel);
            }
            if ((slot & 8) == 8) {

                ShutterRemoteLinkModel slot4LinkModel = new ShutterRemoteLinkModel();

                slot4LinkModel.setShutterCloudId(data.optInt("deviceId"));
                slot4LinkModel.setRemoteCloudId(data.optInt("sensorId"));
                slot4LinkModel.setSlot(4);
                slot4LinkModel.setResponseStatus(status);
                slot4LinkModel.setResponseMessage(statusMessage);
                shutterRemoteLinkModelList.add(slot4LinkModel);

            }
            // Only bits 1 through 16 are tested. Channel 0, or a value such as 32 with none of
            // those bits set, adds no model at all.
            if ((slot & 16) == 16) {

                ShutterRemoteLinkModel slot5LinkModel = new ShutterRemoteLinkModel();

                slot5LinkModel.setShutterCloudId(data.optInt("deviceId"));
                slot5LinkModel.setRemoteCloudId(data.optInt("sensorId"));
                slot5LinkModel.setSlot(5);
                slot5LinkModel.setResponseStatus(status);
                slot5LinkModel.setResponseMessage(statusMessage);
                shutterRemoteLinkModelList.add(slot5LinkModel);

            }

        } else {

            // An unusable channel yields one model with status -1, the message and no ids or slot.
            status = -1;

            ShutterRemoteLinkModel shutterRemoteLinkModel = new ShutterRemoteLinkModel();
            shutterRemoteLinkModel.setResponseStatus(status);
            shutterRemoteLinkModel.setResponseMessage(statusMessage);
            shutterRemoteLinkModelList.add(shutterRemoteLinkModel);
        }

        // The list passed in is changed in place and returned, so callers that reassign their
        // variable still hold the same list.
        return shutterRemoteLinkModelList;
    }
}
