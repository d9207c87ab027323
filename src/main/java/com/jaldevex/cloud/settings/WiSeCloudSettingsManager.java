/*
 * Sends message-subscription save and fetch calls and the phone's bridge-or-remote update to the
 * cloud, each as an HTTP call placed on the shared WiSeQueueManagement queue. Each public call
 * returns 406 without queuing when there is no internet. Otherwise it builds headers from the
 * request's token, phone id and root organization id, picks a URL and HTTP method with defaults,
 * and returns the queue's check-in status and position. The save and fetch listeners copy their
 * callback into the shared callback field and pass the JSON to a process method that reads it; the
 * bridge update parses its reply inline.
 */
package com.jaldevex.cloud.settings;

import android.text.TextUtils;

import com.jaldevex.cloud.MessagePackUtils;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.queue.WiSeNetworkQueue;
import com.jaldevex.cloud.queue.WiSeQueueManagement;
import com.jaldevex.cloud.settings.savestatus.WiSeCloudStoreSettingsStatusRequest;
import com.jaldevex.cloud.settings.savestatus.WiSeCloudStoreSettingsStatusResponse;
import com.jaldevex.cloud.settings.subscription.WiSeCloudMessageSubscriptionRequest;
import com.jaldevex.cloud.settings.subscription.WiSeCloudMessageSubscriptionResponse;
import com.jaldevex.cloud.settings.updatebridgestatus.WiSeCloudBridgeStatusResponse;
import com.jaldevex.cloud.settings.updatebridgestatus.WiseCloudBridgeStatusRequest;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.jaldevex.cloud.utils.WiSeCloudStatus;
import com.jaldevex.cloud.utils.log.Logger;
import com.evrabex.wisecloudurl.apicalls.CloudAPICallback;
import com.evrabex.wisecloudurl.apicalls.WiSeCloudNetworkRequest;
import com.evrabex.wisecloudurl.apicalls.WiseConnectHttpMethod;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UI-end implementation to update the remote or bridge status.
 */
public class WiSeCloudSettingsManager implements WiSeCloudSettingsInterface {
    /**
     * Read once in the constructor from the WiSeConnectCloudManager singleton; every URL built
     * later is this value followed by a path.
     */
    String baseUrl;
    /**
     * The statusCode inside Response.Status that the reply handlers treat as success; any other
     * code is reported through onFailure.
     */
    final int CLOUD_RESPONSE_SUCCESS = 20001;
    private static final String TAG="WiSeCloudSettingsManager";
    /**
     * Holds the callback of the save or fetch call whose response is being processed. Each listener
     * sets it to its own callback before handing the response to a processor.
     */
    WiSeCloudResponseCallback callback;
    /**
     * Set to the WiSeQueueManagement singleton on each call, before the request is queued.
     */
    WiSeQueueManagement mWiSeQueueManagement;


    public WiSeCloudSettingsManager() {
        baseUrl = WiSeConnectCloudManager.getInstance().getBaseUrl();
    }

    @Override
    public WiSeCloudStatus saveMessageSubscription(final WiSeCloudStoreSettingsStatusRequest request, final WiSeCloudResponseCallback callback) {
        // The null checks run in this order, so a call with both arguments null throws
        // NullPointerException, not IllegalArgumentException.
        if (request == null) {
            throw new NullPointerException("Null pointer exception....WiSeCloudStoreSettingsStatusRequest should not be null..");
        } else if (callback == null) {
            throw new IllegalArgumentException("WiSeCloudResponseCallback should not be null..");
        }

        WiSeCloudStatus cloudStatus = new WiSeCloudStatus();

        // With no connection only status 406 is returned: nothing is queued and the callback is
        // not called.
        if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {
            cloudStatus.setStatus(406);
        } else {
            this.callback = callback;

            CloudAPICallback listener;

            listener = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    Logger.i("onsuccess>>>>>ghjkl>>>>>>", "inside");
                    // Restores this listener's own callback because
                    // processStoreSettingsStatusResponseFromServer reads the shared field, which a
                    // later call may have replaced.
                    WiSeCloudSettingsManager.this.callback = callback;
                    processStoreSettingsStatusResponseFromServer(request, jsonObject);
                }

                // A reply that arrives as a JSON array is ignored, so the callback hears nothing
                // for it.
                @Override
                public void onSuccess(JSONArray jsonArray) {

                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    // Transport-level failures go straight to this call's own callback with the
                    // code and message as given, without using the shared field.
                    if (callback != null)
                        callback.onFailure(request,new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMessage));

                }

            };

            WiSeCloudNetworkRequest cloudRequest;
            JSONObject entity = new JSONObject();
            // The body is {"subscriptionId": ...}; if put throws, the stack trace is printed and
            // the body is sent without that key.
            try {
                entity.put("subscriptionId", request.getSubscriptionId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HashMap<String, String> headerMap;

            headerMap = new HashMap<>();

            // organizationId carries the root organization id, not the sub-organization id.
            headerMap.put("token", request.getToken());
            headerMap.put("phoneId", String.valueOf(request.getPhoneId()));
            headerMap.put("organizationId", String.valueOf(request.getRootOrganizationId()));

            cloudRequest = new WiSeCloudNetworkRequest();
            cloudRequest.setHeaderMap(headerMap);
            cloudRequest.setEntity(entity.toString());

            // This is the default path when the request gives none. A non-empty getUrlPath()
            // replaces it entirely, and either one is appended to baseUrl.
            String urlPath = "subscription/1";

            if (!TextUtils.isEmpty(request.getUrlPath()))
                urlPath = request.getUrlPath();

            cloudRequest.setCloudAPICallback(listener);
            cloudRequest.setUrl(baseUrl + urlPath);

            // Timeouts below 10000 are skipped, leaving the network request's own default; for
            // example, 5000 is dropped and 15000 is applied.
            if (request.getConnectionTimeout() >= 10000) {
                cloudRequest.setConnectionTimeout(request.getConnectionTimeout());
            }

            if (request.getReadTimeout() >= 10000) {
                cloudRequest.setReadTimeout(request.getReadTimeout());
            }

            // The sentinel means no method was chosen, so the save falls back to PUT.
            if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                cloudRequest.setRequestType(request.getHttpRequestType());
            } else {
                cloudRequest.setRequestType(WiSeCloudNetworkRequest.PUT_METHOD);
            }

            WiseConnectHttpMethod httpConnection = new WiseConnectHttpMethod(cloudRequest);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();

            WiSeNetworkQueue model = new WiSeNetworkQueue();
            model.setFailedCount(0);
            model.setApiData(httpConnection);
            model.setPriority(request.getPriority());
            // The model is checked in first so that getPositionInQueue can report where it landed;
            // the check-in result becomes the returned status.
            cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(model));
            cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(model));
        }
        return cloudStatus;
    }


    @Override
    public WiSeCloudStatus getMessageSubscription(final WiSeCloudMessageSubscriptionRequest request, final WiSeCloudResponseCallback callback) {
        // Same order of checks as the save call: a null request throws NullPointerException before
        // the callback is examined.
        if (request == null) {
            throw new NullPointerException("Null pointer exception....WiSeCloudStoreSettingsStatusRequest should not be null..");
        } else if (callback == null) {
            throw new IllegalArgumentException("WiSeCloudResponseCallback should not be null..");
        }

        WiSeCloudStatus cloudStatus = new WiSeCloudStatus();

        if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {
            cloudStatus.setStatus(406);
        } else {
            this.callback = callback;

            CloudAPICallback listener;

            listener = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // For the same reason as in the save listener, this restores the callback
                    // because processFetchSettingsStatusResponseFromServer reads the shared field.
                    WiSeCloudSettingsManager.this.callback = callback;
                    processFetchSettingsStatusResponseFromServer(request, jsonObject);
                }

                @Override
                public void onSuccess(JSONArray jsonArray) {

                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    if (callback != null)
                        callback.onFailure(request, new WiSeCloudError(errorCode, errorMessage));

                }

            };

            // A fetch sends no body; the caller is identified by the headers alone.
            WiSeCloudNetworkRequest cloudRequest;


            HashMap<String, String> headerMap;

            headerMap = new HashMap<>();

            headerMap.put("token", request.getToken());
            headerMap.put("phoneId", String.valueOf(request.getPhoneId()));
            headerMap.put("organizationId", String.valueOf(request.getRootOrganizationId()));

            cloudRequest = new WiSeCloudNetworkRequest();
            cloudRequest.setHeaderMap(headerMap);
            // The returned request replaces the local one, so the callback, URL, timeouts and
            // method set below go onto whatever MessagePackUtils returns for this request.
            cloudRequest = MessagePackUtils.isAcceptMessagePackRequest(cloudRequest,request);

            // The default path has the query start=0 and limit=100. A non-empty getUrlPath()
            // replaces the whole path, including this query.
            String urlPath = "subscription/1?start=0&limit=100";

            if (!TextUtils.isEmpty(request.getUrlPath()))
                urlPath = request.getUrlPath();

            cloudRequest.setCloudAPICallback(listener);
            cloudRequest.setUrl(baseUrl + urlPath);

            if (request.getConnectionTimeout() >= 10000) {
                cloudRequest.setConnectionTimeout(request.getConnectionTimeout());
            }

            if (request.getReadTimeout() >= 10000) {
                cloudRequest.setReadTimeout(request.getReadTimeout());
            }

            if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                cloudRequest.setRequestType(request.getHttpRequestType());
            } else {
                // Falls back to GET when no method was set.
                cloudRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
            }

            WiseConnectHttpMethod httpConnection = new WiseConnectHttpMethod(cloudRequest);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();

            WiSeNetworkQueue model = new WiSeNetworkQueue();
            model.setFailedCount(0);
            model.setApiData(httpConnection);
            model.setPriority(request.getPriority());
            cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(model));
            cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(model));
        }
        return cloudStatus;
    }

    @Override
    public WiSeCloudStatus updatePhoneAsBridgeOrRemote(final WiseCloudBridgeStatusRequest request, final WiSeCloudResponseCallback callback) {
        // This is called before anything else, so request must not be null. Its result is used
        // only after the internet check. Example: an invalid request with no connection returns
        // 406 and the callback is not called. With a connection, the callback gets onFailure with
        // 601, the status is 601, and nothing is queued.
        int status = request.validateRequestWithOutSubOrg();
        WiSeCloudStatus cloudStatus = new WiSeCloudStatus();
        if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {
            cloudStatus.setStatus(406);
        } else if (status != 0) {
            WiSeCloudError error = new WiSeCloudError();
            error.setErrorCode(601);
            error.setErrorMessage("Invalid request parameters, please check log for more details.");
            callback.onFailure(request, error);
            cloudStatus.setStatus(601);
        } else {
            CloudAPICallback listener;

            listener = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // The reply must contain a Response object; the response wrapper is built from
                    // it before it is checked for null.
                    JSONObject object = jsonObject.optJSONObject("Response");
                    WiSeCloudResponse response = new WiSeCloudBridgeStatusResponse(object);
                    if (object != null) {
                        JSONObject statusObject = object.optJSONObject("Status");
                        // Success needs a Status object whose statusCode is 20001. The response
                        // then carries that code, the status message and the current time as its
                        // response time.
                        if (statusObject!=null && statusObject.optInt("statusCode") == CLOUD_RESPONSE_SUCCESS) {
                            //if success, send response with success status
                            response.setStatusCode(statusObject.optInt("statusCode"));
                            response.setStatusMessage(statusObject.optString("statusMessage"));
                            response.setResponseTime(System.currentTimeMillis());
                            if (callback != null) {
                                callback.onSuccess(request, response);
                            }
                        } else {
                            //Send the error response to user
                            if (statusObject != null) {
                                // When Response has no Status object, it is reported as an invalid response.
                                if (callback != null) {
                                    // The server's own code and message are passed to the callback
                                    // and also logged under TAG.
                                    int errorCode = object.optJSONObject("Status").optInt("statusCode");
                                    String errorMessage = object.optJSONObject("Status").optString("statusMessage");
                                    callback.onFailure(request, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMessage));
                                }
                                Logger.e(TAG, object.optJSONObject("Status").optString("statusMessage"));

                            } else if (callback != null) {
                                callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                            }
                        }

                    } else {
                        //if invalid response, send status
                        if (callback != null) {
                            // A reply with no Response object is also reported as 105 Invalid
                            // Response.
                            callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                        }

                    }
                }

                @Override
                public void onSuccess(JSONArray jsonArray) {
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    if (callback != null)
                        callback.onFailure(request, new WiSeCloudError(errorCode, errorMessage));

                }

            };

            WiSeCloudNetworkRequest cloudRequest;
            HashMap<String, String> headerMap;

            headerMap = new HashMap<>();

            headerMap.put("token", request.getToken());
            headerMap.put("phoneId", request.getPhoneId() + "");
            headerMap.put("organizationId", request.getRootOrganizationId() + "");

            JSONObject entity = new JSONObject();
            try {
                // Whatever getAction() returns is turned into its string form, so the body is
                // {"action": "<value>"}; if put throws, the body is sent without that key.
                entity.put("action", request.getAction() + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            cloudRequest = new WiSeCloudNetworkRequest();
            cloudRequest.setHeaderMap(headerMap);
            cloudRequest.setEntity(entity.toString());

            // This is the default path for the bridge update. The same override, timeout and PUT
            // fallback rules apply as in the save call.
            String urlPath = "bridge/1";

            if (!TextUtils.isEmpty(request.getUrlPath()))
                urlPath = request.getUrlPath();

            cloudRequest.setCloudAPICallback(listener);
            cloudRequest.setUrl(baseUrl + urlPath);

            if (request.getConnectionTimeout() >= 10000) {
                cloudRequest.setConnectionTimeout(request.getConnectionTimeout());
            }

            if (request.getReadTimeout() >= 10000) {
                cloudRequest.setReadTimeout(request.getReadTimeout());
            }

            if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                cloudRequest.setRequestType(request.getHttpRequestType());
            } else {
                cloudRequest.setRequestType(WiSeCloudNetworkRequest.PUT_METHOD);
            }

            WiseConnectHttpMethod httpConnection = new WiseConnectHttpMethod(cloudRequest);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();

            WiSeNetworkQueue model = new WiSeNetworkQueue();
            model.setFailedCount(0);
            model.setApiData(httpConnection);
            model.setPriority(request.getPriority());
            cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(model));
            cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(model));
        }
        return cloudStatus;
    }

    /**
     * Turns the server's reply to a save into at most one callback call, using the shared callback
     * field that the save listener set just before. It succeeds with the subscription id. It
     * reports 304 when the first Data entry is missing or its status is not 1, and 105 when
     * Response or its Status is missing. Otherwise it passes on the server's own code and message.
     */
    public void processStoreSettingsStatusResponseFromServer(WiSeCloudStoreSettingsStatusRequest request, JSONObject jsonObject) {

        JSONObject object = jsonObject.optJSONObject("Response");
        Logger.i("Response>>>>>>>>>", "" + object);
        // The wrapper is built even when Response is absent, but it is handed to the callback only
        // on success.
        WiSeCloudResponse response = new WiSeCloudStoreSettingsStatusResponse(object);

        int errorCode;
        String errorMessage;
        if (object != null) {
            JSONObject tempObject = object.optJSONObject("Status");
            JSONArray dataArray = object.optJSONArray("Data");

            // All three conditions must hold to take the success path. A 20001 code with no Data
            // array falls to the last branch and is reported as a failure carrying 20001.
            if (tempObject != null && dataArray != null && tempObject.optInt("statusCode") == CLOUD_RESPONSE_SUCCESS) {
                response.setStatusCode(tempObject.optInt("statusCode"));
                response.setStatusMessage(tempObject.optString("statusMessage"));
                // Only the first Data entry is read; its status must be 1, and its subscriptionId
                // becomes the response's id.
                tempObject = dataArray.optJSONObject(0);
                if (tempObject != null && tempObject.optInt("status") == 1) {

                    ((WiSeCloudStoreSettingsStatusResponse) response).setSubscriptionId(tempObject.optInt("subscriptionId"));
                    if (callback != null) {
                        callback.onSuccess(request, response);
                    }
                } else {
                    //Send the error response to user
                    if (callback != null) {
                        errorCode = 304;
                        // The message comes from that entry when it exists; otherwise it is empty.
                        errorMessage = tempObject != null ? tempObject.optString("statusMessage") : "";
                        callback.onFailure(request, new WiSeCloudError().setErrorMessage(errorMessage).setErrorCode(errorCode));
                    }
                }

            } else if (tempObject == null) {
                if (callback != null) {
                    callback.onFailure(request, new WiSeCloudError().setErrorMessage("Invalid Response").setErrorCode(105));
                }
            } else {
                //Send the error response to user
                if (callback != null) {
                    // Reached when Status is present but the code is not 20001 or Data is missing.
                    // The server's code and message are passed on, and the message is logged under
                    // TAG even when there is no callback.
                    errorCode = object.optJSONObject("Status").optInt("statusCode");
                    errorMessage = object.optJSONObject("Status").optString("statusMessage");
                    callback.onFailure(request, new WiSeCloudError().setErrorMessage(errorMessage).setErrorCode(errorCode));
                }
                Logger.e(TAG, object.optJSONObject("Status").optString("statusMessage"));

            }
        } else {
            //if invalid response, send status
            if (callback != null) {
                errorCode=105;
                errorMessage="Invalid Response";
                callback.onFailure(request, new WiSeCloudError().setErrorMessage(errorMessage).setErrorCode(errorCode));
            }

        }
    }
    /**
     * Handles the fetch reply the same way as the save handler, but reads Data as a single object
     * rather than an array and fills both subscriptionId and isBridge from it. A success code with
     * no Data object gives 304 with the message "Invalid settings status info".
     */
    public void processFetchSettingsStatusResponseFromServer(WiSeCloudMessageSubscriptionRequest request, JSONObject jsonObject) {

        JSONObject object = jsonObject.optJSONObject("Response");
        Logger.i("Response>>>>>>>>>", "" + object);
        WiSeCloudMessageSubscriptionResponse response = new WiSeCloudMessageSubscriptionResponse(object);

        int errorCode;
        String errorMessage;
        if (object != null) {
            JSONObject tempObject = object.optJSONObject("Status");
            if (tempObject != null && tempObject.optInt("statusCode") == CLOUD_RESPONSE_SUCCESS) {
                response.setStatusCode(tempObject.optInt("statusCode"));
                response.setStatusMessage(tempObject.optString("statusMessage"));
                tempObject= object.optJSONObject("Data");
                if (tempObject != null) {

                    // optInt yields 0 for a missing or non-numeric field, so an absent
                    // subscriptionId or isBridge reaches the caller as 0.
                    response.setSubscriptionId(tempObject.optInt("subscriptionId"));
                    response.setIsBridge(tempObject.optInt("isBridge"));
                    if (callback != null) {
                        callback.onSuccess(request, response);
                    }
                } else {
                    //Send the error response to user
                    errorCode=304;
                    errorMessage = "Invalid settings status info";
                    if (callback != null) {
                        callback.onFailure(request, new WiSeCloudError().setErrorMessage(errorMessage).setErrorCode(errorCode));
                    }
                }

            } else if (tempObject == null) {
                if (callback != null) {
                    callback.onFailure(request, new WiSeCloudError().setErrorMessage("Invalid Response").setErrorCode(105));
                }
            } else {
                //Send the error response to user
                if (callback != null) {
                    // When Status is present with a code other than 20001, the server's code and
                    // message are passed on and the message is logged.
                    errorCode = object.optJSONObject("Status").optInt("statusCode");
                    errorMessage = object.optJSONObject("Status").optString("statusMessage");
                    callback.onFailure(request, new WiSeCloudError().setErrorMessage(errorMessage).setErrorCode(errorCode));
                }
                Logger.e(TAG, object.optJSONObject("Status").optString("statusMessage"));

            }
        } else {
            //if invalid response, send status
            if (callback != null) {
                errorCode=105;
                errorMessage="Invalid Response";
                callback.onFailure(request, new WiSeCloudError().setErrorMessage(errorMessage).setErrorCode(errorCode));
            }

        }
    }
}
