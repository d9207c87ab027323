/*
 * Turns tag requests into queued cloud HTTP calls and turns the JSON replies into tag models for
 * the caller's callback. Each of the ten public methods first rejects a null callback and then a
 * null request with an exception. It then returns early with the request's own validation code
 * (eight of the methods) or with 406 when there is no internet connection. Otherwise it builds a
 * CloudAPICallback, a JSON body or query string, a URL of mBaseUrl plus a path suffix, timeouts
 * and an HTTP method. The finished WiSeCloudNetworkRequest is wrapped in a WiseConnectHttpMethod
 * and handed to the WiSeQueueManagement instance, and the queue's admission result and queue
 * position form the returned WiSeCloudStatus. The server's reply reaches the caller only through
 * the CloudAPICallback, which reads a Response object holding Status and Data and calls either
 * onSuccess with a filled response object or onFailure with a WiSeCloudError.
 */
package com.jaldevex.cloud.tag;

import android.text.TextUtils;

import com.jaldevex.cloud.MessagePackUtils;
import com.jaldevex.cloud.WiSeCloudBaseManager;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.model.WiSeCloudTag;
import com.jaldevex.cloud.queue.WiSeNetworkQueue;
import com.jaldevex.cloud.queue.WiSeQueueManagement;
import com.jaldevex.cloud.tag.add.WiSeCloudAddTagResponse;
import com.jaldevex.cloud.tag.add.WiseCloudAddTagRequest;
import com.jaldevex.cloud.tag.battery_status.WiseCloudTagBatteryStatusRequest;
import com.jaldevex.cloud.tag.delete.WiSeCloudDeleteTagRequest;
import com.jaldevex.cloud.tag.delete.WiSeCloudDeleteTagResponse;
import com.jaldevex.cloud.tag.get.WiSeCloudGetTagRequest;
import com.jaldevex.cloud.tag.get.WiSeCloudGetTagResponse;
import com.jaldevex.cloud.tag.get_pairing_details.WiSeCloudGetPairingDetailsRequest;
import com.jaldevex.cloud.tag.get_pairing_details.WiSeCloudGetPairingDetailsResponse;
import com.jaldevex.cloud.tag.get_tag_settings.WiSeCloudGetTagSettingsRequest;
import com.jaldevex.cloud.tag.get_tag_settings.WiSeCloudGetTagSettingsResponse;
import com.jaldevex.cloud.tag.set_tag_settings.WiSeCloudSetTagSettingsRequest;
import com.jaldevex.cloud.tag.validation.WiseCloudTagValidationRequest;
import com.jaldevex.cloud.tag.validation.WiseCloudTagValidationResponse;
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
 * Several helpers used here are called unqualified and are not defined in this class, so they come
 * from its supertypes. getUpdatedHashMap supplies the header map for most calls. getStatusObject,
 * getDataObject and getDataArray fetch the Status and Data parts of a reply in getAllTags and
 * validateTag. getUpdatedResponseWithStatus and getUpdatedModelWithStatus copy status fields onto
 * a response or a tag model. The instance keeps only the base URL and a cached queue reference, so
 * the methods share no per-request state.
 */
public class WiSeCloudTagManager extends WiSeCloudBaseManager implements WiSeCloudTagManagerInterface {

    /**
     * Read once in the constructor and put in front of every path suffix with no separator added.
     * For example, a base ending in '/api/' and the suffix 'tagdetail' give '/api/tagdetail'. A
     * base URL changed on WiSeConnectCloudManager afterwards is not seen by an instance that
     * already exists.
     */
    String mBaseUrl = "";
    /**
     * Prefix for log lines and for the messages of the exceptions thrown by the argument checks at
     * the top of each method.
     */
    String TAG = "WiSeCloudTagManager";
    /**
     * Reassigned from WiSeQueueManagement.getInstance() in every method just before the entry is
     * submitted. It therefore only caches that reference, and no method in this class reads it
     * before assigning it.
     */
    private WiSeQueueManagement mWiSeQueueManagement;

    public WiSeCloudTagManager() {
        // Whatever WiSeConnectCloudManager holds at this moment is used for the whole life of the
        // instance. If it returns null, the string concatenation later produces URLs that begin
        // with the text 'null'.
        mBaseUrl = WiSeConnectCloudManager.getInstance().getBaseUrl();
    }

    
    /**
     * This request is used to add tag to cloud.
     *
     * @param wiSeCloudAddTagRequest holds details required
     *                               for making a request
     * @param responseCallback       callback given to trigger the response.
     * @return {@link WiSeCloudStatus} gives the request status.
     */
    @Override
    public WiSeCloudStatus addTag(WiseCloudAddTagRequest wiSeCloudAddTagRequest,
                                  WiSeCloudResponseCallback responseCallback) {

        // The callback is checked before the request, so passing both as null raises
        // IllegalArgumentException rather than NullPointerException. These two checks throw, while
        // the validation and connectivity checks that follow return a status code instead.
        if (null == responseCallback) {
            throw new IllegalArgumentException(TAG +
                    " : WiSeCloudResponseCallback is Null");
        }
        if (null == wiSeCloudAddTagRequest) {
            throw new NullPointerException(TAG + " : WiSeCloudAddDeviceRequest");
        }

        // A nonzero code from the request's own validateRequest is returned as the status. Nothing
        // is queued and the callback is not called; zero lets the call continue. What each code
        // means is defined by the request class, not here.
        int status = wiSeCloudAddTagRequest.validateRequest();
        WiSeCloudStatus cloudStatus = new WiSeCloudStatus();
        if (status != 0){
            cloudStatus.setStatus(status);
            return cloudStatus;
        }

        // With no connection the method returns 406 without queuing and, in this method, without
        // calling the callback. The caller has to read the returned status to notice the failure.
        int connectivityStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        if(connectivityStatus != WCConstants.INTERNET_CONNECTED){
            cloudStatus.setStatus(406);
            return cloudStatus;
        }

        // Maps the server reply onto the caller's callback. The reply is expected to be an object
        // with a Response member, which holds a Status object with statusCode and statusMessage
        // and a Data array of tag entries. Each branch below ends in exactly one onSuccess or
        // onFailure call. This method uses codes 105 and 106 for malformed replies, where most
        // other methods use 101.
        CloudAPICallback cloudAPICallback = new CloudAPICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Created from the whole reply before any checks. Its status code, message and
                // receive time are filled in only on the success path, and the failure paths do
                // not use it.
                WiSeCloudAddTagResponse responseTag = new WiSeCloudAddTagResponse(response);
                if (response.optJSONObject("Response") != null) {
                    JSONObject responseObject = response.optJSONObject("Response");
                    JSONObject statusObject = responseObject.optJSONObject("Status");
                    // Only a statusCode of exactly 20001 takes the success path. For example, a
                    // Response holding Status {statusCode: 20001} and Data [{tagId: 7}] yields one
                    // tag with cloud id 7. A statusCode of 20002, or a Status with no statusCode
                    // (optInt then gives 0), goes to the server-error branch.
                    if ((statusObject != null) && (statusObject.optInt("statusCode") == 20001)) {
                        responseTag.setStatusCode(statusObject.optInt("statusCode"));
                        responseTag.setStatusMessage(statusObject.optString("statusMessage"));
                        // The receive time is stamped from the device clock in milliseconds when
                        // the reply is parsed; it is not taken from the server reply.
                        responseTag.setResponseTime(System.currentTimeMillis());
                        if (responseObject.optJSONArray("Data") != null) {
                            JSONArray dataArray = responseObject.optJSONArray("Data");
                            ArrayList<WiSeCloudTag> wiSeCloudTagModels = new ArrayList<>();
                            // Entries of Data that are not JSON objects are skipped, so the list
                            // can hold fewer tags than Data has entries.
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject tagObject = dataArray.optJSONObject(i);
                                if (tagObject != null) {
                          int status = tagObject.optInt("status", -1);
                                    String statusMessage = tagObject.optString("message", "No Response Message From Server");
                                    
                                    // All fields are read with optInt or optString, so an absent
                                    // key becomes 0 or an empty string rather than an error. A tag
                                    // whose values really are 0 cannot be told apart from one
                                    // whose keys were missing.
                                    WiSeCloudTag wiSeCloudTag = new WiSeCloudTag();
                                    wiSeCloudTag.setTagCloudId(tagObject.optInt("tagId"));
                                    wiSeCloudTag.setDeviceUUID(tagObject.optString("deviceUuid"));
                                    wiSeCloudTag.setTagName(tagObject.optString("tagName"));
                            wiSeCloudTag.setChannel(tagObject.optInt("channel"));
                            wiSeCloudTag.setAdvInterval(tagObject.optInt("advInterval"));
                                    wiSeCloudTag.setMajor(tagObject.optInt("tagMajor"));
                                    wiSeCloudTag.setMinor(tagObject.optInt("tagMinor"));
                                    wiSeCloudTag.setTxPower(tagObject.optInt("txPower"));
                                    wiSeCloudTag.setAdvInterval(tagObject.optInt("advInterval"));
                                    wiSeCloudTag.setSoftwareVersion(tagObject.optString("swVersion"));
                                    wiSeCloudTag.setHardwareVersion(tagObject.optString("hwVersion"));
                                    wiSeCloudTag.setFirmwareVersion(tagObject.optString("fmVersion"));
                                    wiSeCloudTag.setDeviceType(tagObject.optInt("deviceType"));

                                    // Per-tag status and message are read without fallbacks here,
                                    // so a missing status becomes 0 and a missing message becomes
                                    // an empty string.
                                    wiSeCloudTag.setStatus(tagObject.optInt("status"));
                                    wiSeCloudTag.setStatusMessage(tagObject.optString("message"));
                                    wiSeCloudTagModels.add(wiSeCloudTag);
                                }
                            }
                            // The list is attached even when it is empty, so a Data value of []
                            // still ends in onSuccess with no tags.
                            responseTag.setWiSeCloudTagModels(wiSeCloudTagModels);
                            if (responseCallback != null) {
                                responseCallback.onSuccess(wiSeCloudAddTagRequest, responseTag);
                            }
                        } else if (responseCallback != null) {
                            // Status reported success but Data was not a JSON array, for example
                            // an object or a missing key. This case is reported as 105 'Invalid
                            // Response'.
                            responseCallback.onFailure(wiSeCloudAddTagRequest, new WiSeCloudError().setErrorCode(105).setErrorMessage("Invalid Response"));
                        }
                    } else if (statusObject != null) {

                        if (responseCallback != null) {
                            // Status is looked up again here; it is the same object as
                            // statusObject. Its code and message pass to the caller unchanged, so
                            // a server code of 40001 arrives as error code 40001 with the server's
                            // own message.
                            int cloudStatusCode = responseObject.optJSONObject("Status").optInt("statusCode");
                            String cloudStatusMessage = responseObject.optJSONObject("Status").optString("statusMessage");

                            responseCallback.onFailure(wiSeCloudAddTagRequest, new WiSeCloudError().setErrorCode(cloudStatusCode).setErrorMessage(cloudStatusMessage));
                        }
                        // The server message is logged after the caller has been notified.
                        Logger.e(TAG, responseObject.optJSONObject("Status").optString("statusMessage"));
                    } else if (responseCallback != null) {
                        // Response is present but has no Status object; this method reports that
                        // as 106 'Server response empty'.
                        responseCallback.onFailure(wiSeCloudAddTagRequest, new WiSeCloudError().setErrorCode(106).setErrorMessage("Server response empty"));
                    }
                } else if (responseCallback != null) {
                    // The reply has no Response object at all; this method reports that as 106
                    // 'Invalid Response'.
                    responseCallback.onFailure(wiSeCloudAddTagRequest, new WiSeCloudError().setErrorCode(106).setErrorMessage("Invalid Response"));
                }
            }

            @Override
            public void onSuccess(JSONArray response) {

            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // Failures raised by the network layer are passed through with their original code
                // and message.
                if (responseCallback != null) {
                    responseCallback.onFailure(wiSeCloudAddTagRequest, new WiSeCloudError(errorCode, errorMessage));
                }
            }
        };

        // Serialises the request's tags in list order, one object per tag with eleven fields. The
        // try wraps the whole loop, so if put throws JSONException partway the loop ends. The body
        // then holds only the tags already added, and the request is still sent.
        JSONArray requestJsonTagArray = new JSONArray();

        try {
            JSONObject jsonObject;
            for (int i = 0; i < wiSeCloudAddTagRequest.getWiSeCloudTagModels().size(); i++) {
                WiSeCloudTag wiSeCloudTagModel = wiSeCloudAddTagRequest.getWiSeCloudTagModels().get(i);
                jsonObject = new JSONObject();
                jsonObject.put("tagId", wiSeCloudTagModel.getTagCloudId());
                jsonObject.put("deviceUuid", wiSeCloudTagModel.getDeviceUUID());
                jsonObject.put("hwVersion", wiSeCloudTagModel.getHardwareVersion());
                jsonObject.put("swVersion", wiSeCloudTagModel.getSoftwareVersion());
                jsonObject.put("fmVersion", wiSeCloudTagModel.getFirmwareVersion());
                jsonObject.put("txPower" , wiSeCloudTagModel.getTxPower());
                jsonObject.put("advInterval" , wiSeCloudTagModel.getAdvInterval());
                jsonObject.put("channel" , wiSeCloudTagModel.getChannel());
                jsonObject.put("tagMajor", wiSeCloudTagModel.getMajor());
                jsonObject.put("tagMinor", wiSeCloudTagModel.getMinor());
                jsonObject.put("tagName", wiSeCloudTagModel.getTagName());
                requestJsonTagArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The header map comes from the inherited helper given this request and is attached to the
        // network request unchanged.
        HashMap<String, String> headers = getUpdatedHashMap(wiSeCloudAddTagRequest);

        WiSeCloudNetworkRequest wiseCloudRequest = new WiSeCloudNetworkRequest();
        wiseCloudRequest.setHeaderMap(headers);
        wiseCloudRequest.setEntity(requestJsonTagArray.toString());

        // Default path suffix. A non-empty getUrlPath replaces it entirely, and TextUtils.isEmpty
        // treats both null and an empty string as not set.
        String postFixUrl = "tagdetail";
        if (!TextUtils.isEmpty(wiSeCloudAddTagRequest.getUrlPath())) {
            postFixUrl = wiSeCloudAddTagRequest.getUrlPath();
        }
        wiseCloudRequest.setCloudAPICallback(cloudAPICallback);
        wiseCloudRequest.setUrl(mBaseUrl + postFixUrl);
        // Timeouts are copied only when they are at least 10000. So 15000 is applied, while 5000,
        // 0 or an unset value leaves the network request's own default in place. The read timeout
        // below follows the same rule.
        if (wiSeCloudAddTagRequest.getConnectionTimeout() >= 10000) {
            wiseCloudRequest.setConnectionTimeout(wiSeCloudAddTagRequest.getConnectionTimeout());
        }
        if (wiSeCloudAddTagRequest.getReadTimeout() >= 10000) {
            wiseCloudRequest.setReadTimeout(wiSeCloudAddTagRequest.getReadTimeout());
        }

        // The request's HTTP type is used unless it still equals the
        // DEFAULT_INTEGER_INITIALIZATION_VALUE sentinel. In that case adding tags defaults to
        // POST.
        if (wiSeCloudAddTagRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            wiseCloudRequest.setRequestType(wiSeCloudAddTagRequest.getHttpRequestType());
        } else {
            wiseCloudRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);
        }

        // Wraps the request only after the URL, body, timeouts, method and callback have all been
        // set on it. The wrapper is what goes into the queue entry.
        WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(wiseCloudRequest);

        mWiSeQueueManagement = WiSeQueueManagement.getInstance();
        WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
        // A new queue entry starts with a failed count of 0, carries the wrapped HTTP call and
        // takes the priority from the caller's request.
        wiSeNetworkQueue.setFailedCount(0);
        wiSeNetworkQueue.setApiData(httpMethod);

        wiSeNetworkQueue.setPriority(wiSeCloudAddTagRequest.getPriority());
        // The entry is submitted first and its position is read afterwards. The returned status
        // therefore carries both the admission result and the entry's place in the queue at that
        // moment.
        cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue));
        cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
        return cloudStatus;
    }

    /**
     * This API returns the pairing details of the given tags.
     *
     * @return {@link WiSeCloudStatus} gives the request status.
     */
    @Override
    public WiSeCloudStatus getPairingDetails(WiSeCloudGetPairingDetailsRequest wiSeCloudGetPairingDetailsRequest,
                                  WiSeCloudResponseCallback responseCallback) {

        if (null == responseCallback) {
            throw new IllegalArgumentException(TAG +
                    " : WiSeCloudResponseCallback is Null");
        }
        if (null == wiSeCloudGetPairingDetailsRequest) {
            throw new NullPointerException(TAG + " : WiSeCloudAddDeviceRequest");
        }
        // Same validation rule as addTag: a nonzero validateRequest code is returned and nothing
        // is queued.
        int status = wiSeCloudGetPairingDetailsRequest.validateRequest();
        WiSeCloudStatus cloudStatus = new WiSeCloudStatus();
        if (status != 0){
            cloudStatus.setStatus(status);
            return cloudStatus;
        }

        // As in addTag, being offline returns 406 without calling the callback.
        int connectivityStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        if(connectivityStatus != WCConstants.INTERNET_CONNECTED){
            cloudStatus.setStatus(406);
            return cloudStatus;
        }

        // The branches differ from addTag. A reply without Response, or a Response without Status,
        // gives 101 'Server response empty'. A statusCode other than 20001 gives the server's code
        // and message. A statusCode of 20001 builds one tag per object entry of Data and calls
        // onSuccess.
        CloudAPICallback cloudAPICallback = new CloudAPICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.i(TAG,"get pairing Device details"+response);
                WiSeCloudGetPairingDetailsResponse responseTag = new WiSeCloudGetPairingDetailsResponse(response);

                // A null reply ends here without calling the caller's callback.
                if (response == null) {
                    return;
                }
                JSONObject responseObject = response.optJSONObject("Response");
                if (responseObject == null) {
                    if (responseCallback != null) {
                        responseCallback.onFailure(wiSeCloudGetPairingDetailsRequest, new WiSeCloudError(101, "Server response empty"));
                    }
                    return;
                }
                JSONObject statusObject = responseObject.optJSONObject("Status");
                if ((statusObject != null) && (statusObject.optInt("statusCode") == 20001)) {
                    responseTag.setStatusCode(statusObject.optInt("statusCode"));
                    responseTag.setStatusMessage(statusObject.optString("statusMessage"));
                    responseTag.setResponseTime(System.currentTimeMillis());
                    if (response.optJSONObject("Response") != null) {
                        JSONArray dataArray = responseObject.optJSONArray("Data");
                        ArrayList<WiSeCloudTag> wiSeCloudTagModels = new ArrayList<>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject tagObject = dataArray.optJSONObject(i);
                            if (tagObject != null) {
                  int status = tagObject.optInt("status", -1);
                                WiSeCloudTag wiSeCloudTag = new WiSeCloudTag();
                                wiSeCloudTag.setDeviceUUID(tagObject.optString("deviceUuid"));
                                wiSeCloudTag.setDeviceType(tagObject.optInt("deviceType"));
                                // Unlike addTag, each entry's pairing key is read, and tagId is
                                // taken with optLong.
                                wiSeCloudTag.setDevicePairingKey(tagObject.optString("devicePairingKey"));
                                wiSeCloudTag.setTagName(tagObject.optString("tagName"));
                                wiSeCloudTag.setTagCloudId(tagObject.optLong("tagId"));
                                wiSeCloudTag.setMinor(tagObject.optInt("tagMinor"));
                  wiSeCloudTag.setMajor(tagObject.optInt("tagMajor"));
                                wiSeCloudTag.setTxPower(tagObject.optInt("txPower"));
                                wiSeCloudTag.setChannel(tagObject.optInt("channel"));
                                wiSeCloudTag.setAdvInterval(tagObject.optInt("advInterval"));
                                // The per-tag status comes from 'tagPairStatus', not from 'status'
                                // as in the other parsers. The message falls back to 'No Response
                                // Message From Server' when the entry has no 'message'.
                                wiSeCloudTag.setStatus(tagObject.optInt("tagPairStatus"));
                String statusMessage = tagObject.optString("message", "No Response Message From Server");
                wiSeCloudTag.setStatusMessage(statusMessage);
                                wiSeCloudTagModels.add(wiSeCloudTag);
                            }
                        }
                        responseTag.setWiSeCloudTagModels(wiSeCloudTagModels);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(wiSeCloudGetPairingDetailsRequest, responseTag);
                        }

                    } else {
                        if (responseCallback != null) {
                            responseCallback.onFailure(wiSeCloudGetPairingDetailsRequest, new WiSeCloudError(101, "Server response empty"));
                        }
                    }
                } else if (statusObject != null) {

                    if (responseCallback != null) {
                        if (responseObject.optJSONObject("Status") != null) {
                            int cloudStatusCode = responseObject.optJSONObject("Status").optInt("statusCode");
                            String cloudStatusMessage = responseObject.optJSONObject("Status").optString("statusMessage");

                            responseCallback.onFailure(wiSeCloudGetPairingDetailsRequest, new WiSeCloudError().setErrorCode(cloudStatusCode).setErrorMessage(cloudStatusMessage));
                        } else {
                            responseCallback.onFailure(wiSeCloudGetPairingDetailsRequest, new WiSeCloudError().setErrorCode(101).setErrorMessage("Server response empty"));
                        }

                    }
                    // The server message is logged after the caller has been notified of the
                    // failure.
                    Logger.e(TAG, statusObject.optString("statusMessage"));
                } else {
                    if (responseCallback != null) {
                        responseCallback.onFailure(wiSeCloudGetPairingDetailsRequest, new WiSeCloudError().setErrorCode(101).setErrorMessage("Server response empty"));
                    }
                }
            }

            @Override
            public void onSuccess(JSONArray response) {

            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (responseCallback != null) {
                    // Network-layer failures reach the caller with their original code and
                    // message.
                    responseCallback.onFailure(wiSeCloudGetPairingDetailsRequest, new WiSeCloudError(errorCode, errorMessage));
                }
            }
        };


        HashMap<String, String> headers = getUpdatedHashMap(wiSeCloudGetPairingDetailsRequest);
        // The body carries only each tag's deviceUuid, so two tags with UUIDs a and b give
        // [{deviceUuid: a}, {deviceUuid: b}]. Here the try sits inside the loop, so a
        // JSONException drops only that one tag and the remaining tags are still sent.
        JSONArray requestJsonArray = new JSONArray();
        for (int index = 0; index < wiSeCloudGetPairingDetailsRequest.getWiSeCloudTagModels().size(); index++){
            WiSeCloudTag wiseCloudDeviceModel = wiSeCloudGetPairingDetailsRequest.getWiSeCloudTagModels().get(index);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("deviceUuid", wiseCloudDeviceModel.getDeviceUUID());
                requestJsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        WiSeCloudNetworkRequest wiseCloudRequest = new WiSeCloudNetworkRequest();
        wiseCloudRequest.setHeaderMap(headers);
        wiseCloudRequest.setEntity(requestJsonArray.toString());

        // getTagSettings uses the same suffix. The two calls differ in their default method, POST
        // here and GET there, and in this call sending a body.
        String postFixUrl = "securetag-pairing";
        if (!TextUtils.isEmpty(wiSeCloudGetPairingDetailsRequest.getUrlPath())) {
            postFixUrl = wiSeCloudGetPairingDetailsRequest.getUrlPath();
        }
        wiseCloudRequest.setCloudAPICallback(cloudAPICallback);
        wiseCloudRequest.setUrl(mBaseUrl + postFixUrl);
        if (wiSeCloudGetPairingDetailsRequest.getConnectionTimeout() >= 10000) {
            wiseCloudRequest.setConnectionTimeout(wiSeCloudGetPairingDetailsRequest.getConnectionTimeout());
        }
        if (wiSeCloudGetPairingDetailsRequest.getReadTimeout() >= 10000) {
            wiseCloudRequest.setReadTimeout(wiSeCloudGetPairingDetailsRequest.getReadTimeout());
        }

        if (wiSeCloudGetPairingDetailsRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            wiseCloudRequest.setRequestType(wiSeCloudGetPairingDetailsRequest.getHttpRequestType());
        } else {
            // POST is used when the request leaves its HTTP type at the sentinel value.
            wiseCloudRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);
        }

        WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(wiseCloudRequest);

        mWiSeQueueManagement = WiSeQueueManagement.getInstance();
        WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
        wiSeNetworkQueue.setFailedCount(0);
        wiSeNetworkQueue.setApiData(httpMethod);

        wiSeNetworkQueue.setPriority(wiSeCloudGetPairingDetailsRequest.getPriority());
        // As in the other methods, the queue's admission result and the entry's position become
        // the returned status.
        cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue));
        cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
        return cloudStatus;
    }

    /**
     * This method is used to delete the pairing details of the given tags.
     *
     * @return {@link WiSeCloudStatus} gives the request status.
     */
    @Override
    public WiSeCloudStatus deletePairingDetails(WiSeCloudGetPairingDetailsRequest wiSeCloudGetPairingDetailsRequest,
                                  WiSeCloudResponseCallback responseCallback) {

        if (null == responseCallback) {
            throw new IllegalArgumentException(TAG +
                    " : WiSeCloudResponseCallback is Null");
        }
        if (null == wiSeCloudGetPairingDetailsRequest) {
            throw new NullPointerException(TAG + " : WiSeCloudAddDeviceRequest");
        }
        // Validation happens before the connectivity check, so an invalid request returns its code
        // even while offline.
        int status = wiSeCloudGetPairingDetailsRequest.validateRequest();
        WiSeCloudStatus cloudStatus = new WiSeCloudStatus();
        if (status != 0){
            cloudStatus.setStatus(status);
            return cloudStatus;
        }
        // Unlike addTag and getPairingDetails, being offline both calls onFailure with error 406
        // and a fixed message and returns status 406. A caller that handles both will see this
        // failure twice.
        int connectivityStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        if(connectivityStatus != WCConstants.INTERNET_CONNECTED){
            cloudStatus.setStatus(406);
            responseCallback.onFailure(wiSeCloudGetPairingDetailsRequest ,new WiSeCloudError(406, "The application was unable to connect to network.Please establish a network connection."));
            return cloudStatus;
        }


        // Parses the reply like getPairingDetails, but each tag keeps only deviceUuid, status and
        // message. The message defaults to 'No Error Message From Server' when an entry has none.
        CloudAPICallback cloudAPICallback = new CloudAPICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.i(TAG,"get pairing Device details"+response);
                WiSeCloudGetPairingDetailsResponse responseTag = new WiSeCloudGetPairingDetailsResponse(response);

                if (response == null) {
                    return;
                }
                JSONObject responseObject = response.optJSONObject("Response");
                if (responseObject == null) {
                    if (responseCallback != null) {
                        responseCallback.onFailure(wiSeCloudGetPairingDetailsRequest, new WiSeCloudError(101, "Server response empty"));
                    }
                    return;
                }
                JSONObject statusObject = responseObject.optJSONObject("Status");
                if ((statusObject != null) && (statusObject.optInt("statusCode") == 20001)) {
                    responseTag.setStatusCode(statusObject.optInt("statusCode"));
                    responseTag.setStatusMessage(statusObject.optString("statusMessage"));
                    responseTag.setResponseTime(System.currentTimeMillis());
                    if (response.optJSONObject("Response") != null) {
                        JSONArray dataArray = responseObject.optJSONArray("Data");
                        ArrayList<WiSeCloudTag> wiSeCloudTagModels = new ArrayList<>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject tagObject = dataArray.optJSONObject(i);
                            if (tagObject != null) {
                  int status = tagObject.optInt("status", -1);
                                WiSeCloudTag wiSeCloudTag = new WiSeCloudTag();
                                wiSeCloudTag.setDeviceUUID(tagObject.optString("deviceUuid"));
                                // Status is read from 'status' without a fallback, so a missing
                                // value becomes 0.
                                wiSeCloudTag.setStatus(tagObject.optInt("status"));
                String statusMessage = tagObject.optString("message", "No Error Message From Server");
                wiSeCloudTag.setStatusMessage(statusMessage);
                                wiSeCloudTagModels.add(wiSeCloudTag);
                            }
                        }
                        responseTag.setWiSeCloudTagModels(wiSeCloudTagModels);
                        // These calls skip the null test used elsewhere. The check at the top of
                        // the method already guarantees the callback is not null.
                        responseCallback.onSuccess(wiSeCloudGetPairingDetailsRequest, responseTag);
                    } else {
                        responseCallback.onFailure(wiSeCloudGetPairingDetailsRequest, new WiSeCloudError(101, "Server response empty"));
                    }
                } else if (statusObject != null) {

                        if (responseObject.optJSONObject("Status") != null) {
                            int cloudStatusCode = responseObject.optJSONObject("Status").optInt("statusCode");
                            String cloudStatusMessage = responseObject.optJSONObject("Status").optString("statusMessage");

                            responseCallback.onFailure(wiSeCloudGetPairingDetailsRequest, new WiSeCloudError().setErrorCode(cloudStatusCode).setErrorMessage(cloudStatusMessage));
                        } else {
                            responseCallback.onFailure(wiSeCloudGetPairingDetailsRequest, new WiSeCloudError().setErrorCode(101).setErrorMessage("Server response empty"));
                        }

                    // Logged after the caller has been notified.
                    Logger.e(TAG, statusObject.optString("statusMessage"));
                } else {
                    responseCallback.onFailure(wiSeCloudGetPairingDetailsRequest, new WiSeCloudError().setErrorCode(101).setErrorMessage("Server response empty"));
                }
            }

            @Override
            public void onSuccess(JSONArray response) {

            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // Network-layer failures keep their original code and message.
                responseCallback.onFailure(wiSeCloudGetPairingDetailsRequest ,new WiSeCloudError(errorCode, errorMessage));
            }
        };


        HashMap<String, String> headers = getUpdatedHashMap(wiSeCloudGetPairingDetailsRequest);
        // The body is built exactly as in getPairingDetails: one deviceUuid object per tag, and a
        // JSONException skips only the tag it occurs on.
        JSONArray requestJsonArray = new JSONArray();
        for (int index = 0; index < wiSeCloudGetPairingDetailsRequest.getWiSeCloudTagModels().size(); index++){
            WiSeCloudTag wiseCloudDeviceModel = wiSeCloudGetPairingDetailsRequest.getWiSeCloudTagModels().get(index);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("deviceUuid", wiseCloudDeviceModel.getDeviceUUID());
                requestJsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        WiSeCloudNetworkRequest wiseCloudRequest = new WiSeCloudNetworkRequest();
        wiseCloudRequest.setHeaderMap(headers);
        wiseCloudRequest.setEntity(requestJsonArray.toString());

        // Differs from getPairingDetails only in the '/1' path segment. Both default to POST and
        // send the same body, so by default the suffix is the only difference in what is sent.
        String postFixUrl = "securetag-pairing/1";
        if (!TextUtils.isEmpty(wiSeCloudGetPairingDetailsRequest.getUrlPath())) {
            postFixUrl = wiSeCloudGetPairingDetailsRequest.getUrlPath();
        }
        wiseCloudRequest.setCloudAPICallback(cloudAPICallback);
        wiseCloudRequest.setUrl(mBaseUrl + postFixUrl);
        if (wiSeCloudGetPairingDetailsRequest.getConnectionTimeout() >= 10000) {
            wiseCloudRequest.setConnectionTimeout(wiSeCloudGetPairingDetailsRequest.getConnectionTimeout());
        }
        if (wiSeCloudGetPairingDetailsRequest.getReadTimeout() >= 10000) {
            wiseCloudRequest.setReadTimeout(wiSeCloudGetPairingDetailsRequest.getReadTimeout());
        }

        if (wiSeCloudGetPairingDetailsRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            wiseCloudRequest.setRequestType(wiSeCloudGetPairingDetailsRequest.getHttpRequestType());
        } else {
            wiseCloudRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);
        }

        WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(wiseCloudRequest);

        mWiSeQueueManagement = WiSeQueueManagement.getInstance();
        WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
        wiSeNetworkQueue.setFailedCount(0);
        wiSeNetworkQueue.setApiData(httpMethod);

        wiSeNetworkQueue.setPriority(wiSeCloudGetPairingDetailsRequest.getPriority());
        cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue));
        cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
        return cloudStatus;
    }
    /**
     * This API returns the settings of the paired tags.
     *
     * @return {@link WiSeCloudStatus} gives the request status.
     */
    @Override
    public WiSeCloudStatus getTagSettings(WiSeCloudGetTagSettingsRequest wiSeCloudGetTagSettingsRequest,
                                  WiSeCloudResponseCallback responseCallback) {

        if (null == responseCallback) {
            throw new IllegalArgumentException(TAG +
                    " : WiSeCloudResponseCallback is Null");
        }
        if (null == wiSeCloudGetTagSettingsRequest) {
            throw new NullPointerException(TAG + " : WiSeCloudAddDeviceRequest");
        }
        // Same validation rule as the other methods; a nonzero code is returned as the status.
        int status = wiSeCloudGetTagSettingsRequest.validateRequest();
        WiSeCloudStatus cloudStatus = new WiSeCloudStatus();
        if (status != 0){
            cloudStatus.setStatus(status);
            return cloudStatus;
        }

        int connectivityStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        if(connectivityStatus != WCConstants.INTERNET_CONNECTED){
            cloudStatus.setStatus(406);
            return cloudStatus;
        }

        // Tags sit one level deeper in this reply: Data is an object whose 'tagSettingsDetails'
        // array lists them. A missing Data object gives 101 'Server response empty'. A missing
        // tagSettingsDetails array is caught by the loop guard and ends in onSuccess with an empty
        // list.
        CloudAPICallback cloudAPICallback = new CloudAPICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.i(TAG,"get pairing Device details"+response);
                WiSeCloudGetTagSettingsResponse responseTag = new WiSeCloudGetTagSettingsResponse(response);

                if (response == null) {
                    return;
                }
                JSONObject responseObject = response.optJSONObject("Response");
                if (responseObject == null) {
                    if (responseCallback != null) {
                        responseCallback.onFailure(wiSeCloudGetTagSettingsRequest, new WiSeCloudError(101, "Server response empty"));
                    }
                    return;
                }
                JSONObject statusObject = responseObject.optJSONObject("Status");
                // As elsewhere, only a statusCode of 20001 leads to parsing; any other code is
                // passed to onFailure.
                if ((statusObject != null) && (statusObject.optInt("statusCode") == 20001)) {
                    responseTag.setStatusCode(statusObject.optInt("statusCode"));
                    responseTag.setStatusMessage(statusObject.optString("statusMessage"));
                    responseTag.setResponseTime(System.currentTimeMillis());
                    if (response.optJSONObject("Response") != null) {
                        JSONObject jsonObjectData = responseObject.optJSONObject("Data");
                        if(jsonObjectData != null){
                            ArrayList<WiSeCloudTag> wiSeCloudTagModels = new ArrayList<>();
                            JSONArray tagSettingsDetails = jsonObjectData.optJSONArray("tagSettingsDetails");
                            for (int i = 0; tagSettingsDetails != null && i < tagSettingsDetails.length(); i++) {
                                JSONObject tagObject = tagSettingsDetails.optJSONObject(i);
                                if (tagObject != null) {
                    // Status defaults to -1 and the message to 'No Response Message From Server'
                    // when an entry lacks them. Both are stored on the tag below.
                    int status = tagObject.optInt("status", -1);
                                    String statusMessage = tagObject.optString("message", "No Response Message From Server");
                                    WiSeCloudTag wiSeCloudTag = new WiSeCloudTag();
                                    wiSeCloudTag.setDeviceUUID(tagObject.optString("deviceUuid"));
                                    wiSeCloudTag.setDevicePairingKey(tagObject.optString("devicePairingKey"));
                                    wiSeCloudTag.setTagCloudId(tagObject.optLong("tagId"));
                                    // Settings replies use the keys 'major' and 'minor', not
                                    // 'tagMajor' and 'tagMinor' as in addTag and
                                    // getPairingDetails.
                                    wiSeCloudTag.setMinor(tagObject.optInt("minor"));
                                    wiSeCloudTag.setMajor(tagObject.optInt("major"));
                                    wiSeCloudTag.setTxPower(tagObject.optInt("txPower"));
                                    wiSeCloudTag.setChannel(tagObject.optInt("channel"));
                                    wiSeCloudTag.setAdvInterval(tagObject.optInt("advInterval"));
                                    wiSeCloudTag.setTagName(tagObject.optString("tagName"));
                                    wiSeCloudTag.setStatusMessage(statusMessage);
                                    wiSeCloudTag.setStatus(status);

                                    wiSeCloudTagModels.add(wiSeCloudTag);
                                }
                            }
                            // Attached even when empty, so an absent or empty settings array still
                            // produces onSuccess.
                            responseTag.setWiSeCloudTagModels(wiSeCloudTagModels);
                            if (responseCallback != null) {
                                responseCallback.onSuccess(wiSeCloudGetTagSettingsRequest, responseTag);
                            }
                        }else {
                            if (responseCallback != null) {
                                responseCallback.onFailure(wiSeCloudGetTagSettingsRequest, new WiSeCloudError(101, "Server response empty"));
                            }
                        }


                    } else {
                        if (responseCallback != null) {
                            responseCallback.onFailure(wiSeCloudGetTagSettingsRequest, new WiSeCloudError(101, "Server response empty"));
                        }
                    }
                } else if (statusObject != null) {

                    if (responseCallback != null) {
                        if (responseObject.optJSONObject("Status") != null) {
                            int cloudStatusCode = responseObject.optJSONObject("Status").optInt("statusCode");
                            String cloudStatusMessage = responseObject.optJSONObject("Status").optString("statusMessage");

                            responseCallback.onFailure(wiSeCloudGetTagSettingsRequest, new WiSeCloudError().setErrorCode(cloudStatusCode).setErrorMessage(cloudStatusMessage));
                        } else {
                            responseCallback.onFailure(wiSeCloudGetTagSettingsRequest, new WiSeCloudError().setErrorCode(101).setErrorMessage("Server response empty"));
                        }

                    }
                    // Logged after the callback.
                    Logger.e(TAG, statusObject.optString("statusMessage"));
                } else {
                    if (responseCallback != null) {
                        responseCallback.onFailure(wiSeCloudGetTagSettingsRequest, new WiSeCloudError().setErrorCode(101).setErrorMessage("Server response empty"));
                    }
                }
            }

            @Override
            public void onSuccess(JSONArray response) {

            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (responseCallback != null) {
                    // Network-layer failures keep their original code and message.
                    responseCallback.onFailure(wiSeCloudGetTagSettingsRequest, new WiSeCloudError(errorCode, errorMessage));
                }
            }
        };


        HashMap<String, String> headers = getUpdatedHashMap(wiSeCloudGetTagSettingsRequest);
        WiSeCloudNetworkRequest wiseCloudRequest = new WiSeCloudNetworkRequest();
        // Headers are set before the MessagePack step. That step's result is assigned back, so
        // every later setter acts on whatever request object it returns. No body is set for this
        // call.
        wiseCloudRequest.setHeaderMap(headers);
        // checks if request to be sent in message pack format
        wiseCloudRequest = MessagePackUtils.isAcceptMessagePackRequest(wiseCloudRequest ,wiSeCloudGetTagSettingsRequest);

        // Same suffix as getPairingDetails; the default method below is what separates the two
        // calls.
        String postFixUrl = "securetag-pairing";
        if (!TextUtils.isEmpty(wiSeCloudGetTagSettingsRequest.getUrlPath())) {
            postFixUrl = wiSeCloudGetTagSettingsRequest.getUrlPath();
        }
        wiseCloudRequest.setCloudAPICallback(cloudAPICallback);
        wiseCloudRequest.setUrl(mBaseUrl + postFixUrl);
        if (wiSeCloudGetTagSettingsRequest.getConnectionTimeout() >= 10000) {
            wiseCloudRequest.setConnectionTimeout(wiSeCloudGetTagSettingsRequest.getConnectionTimeout());
        }
        if (wiSeCloudGetTagSettingsRequest.getReadTimeout() >= 10000) {
            wiseCloudRequest.setReadTimeout(wiSeCloudGetTagSettingsRequest.getReadTimeout());
        }

        if (wiSeCloudGetTagSettingsRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            wiseCloudRequest.setRequestType(wiSeCloudGetTagSettingsRequest.getHttpRequestType());
        } else {
            // GET is the default here, unlike the POST used by getPairingDetails on the same
            // suffix.
            wiseCloudRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
        }

        WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(wiseCloudRequest);

        mWiSeQueueManagement = WiSeQueueManagement.getInstance();
        WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
        wiSeNetworkQueue.setFailedCount(0);
        wiSeNetworkQueue.setApiData(httpMethod);

        wiSeNetworkQueue.setPriority(wiSeCloudGetTagSettingsRequest.getPriority());
        // Admission result first, then the queue position, as in every method.
        cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue));
        cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
        return cloudStatus;
    }

    /**
     * This API sends the tag coordinates to the cloud
     *
     * @param wiSeCloudSetPositionRequest holds details required
     *                               for making a request
     * @param responseCallback       callback given to trigger the response.
     * @return {@link WiSeCloudStatus} gives the request status.
     */
    @Override
    public WiSeCloudStatus setTagPosition(WiSeCloudSetTagSettingsRequest wiSeCloudSetPositionRequest,
                                  WiSeCloudResponseCallback responseCallback) {

        if (null == responseCallback) {
            throw new IllegalArgumentException(TAG +
                    " : WiSeCloudResponseCallback is Null");
        }
        if (null == wiSeCloudSetPositionRequest) {
            throw new NullPointerException(TAG + " : WiSeCloudAddDeviceRequest");
        }
        // A nonzero validateRequest code is returned before any network work.
        int status = wiSeCloudSetPositionRequest.validateRequest();
        WiSeCloudStatus cloudStatus = new WiSeCloudStatus();
        if (status != 0){
            cloudStatus.setStatus(status);
            return cloudStatus;
        }

        int connectivityStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        if(connectivityStatus != WCConstants.INTERNET_CONNECTED){
            cloudStatus.setStatus(406);
            return cloudStatus;
        }

        // Each Data entry becomes a tag holding only its cloud id, 'tagLatitude', 'tagLongitude'
        // and status; optDouble gives NaN for a missing coordinate. Unlike the neighbouring
        // parsers, a status other than 20001 is reported without an error log.
        CloudAPICallback cloudAPICallback = new CloudAPICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.i(TAG,"get pairing Device details"+response);
                WiSeCloudGetTagSettingsResponse responseTag = new WiSeCloudGetTagSettingsResponse(response);

                if (response == null) {
                    return;
                }
                JSONObject responseObject = response.optJSONObject("Response");
                if (responseObject == null) {
                    if (responseCallback != null) {
                        responseCallback.onFailure(wiSeCloudSetPositionRequest, new WiSeCloudError(101, "Server response empty"));
                    }
                    return;
                }
                JSONObject statusObject = responseObject.optJSONObject("Status");
                if ((statusObject != null) && (statusObject.optInt("statusCode") == 20001)) {
                    responseTag.setStatusCode(statusObject.optInt("statusCode"));
                    responseTag.setStatusMessage(statusObject.optString("statusMessage"));
                    responseTag.setResponseTime(System.currentTimeMillis());
                    if (response.optJSONObject("Response") != null) {
                        JSONArray dataArray = responseObject.optJSONArray("Data");
                        ArrayList<WiSeCloudTag> wiSeCloudTagModels = new ArrayList<>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject tagObject = dataArray.optJSONObject(i);
                            if (tagObject != null) {
                  // Status defaults to -1 when an entry has none, and that value is stored on the
                  // tag.
                  int status = tagObject.optInt("status", -1);
                                String statusMessage = tagObject.optString("message", "No Response Message From Server");
                                WiSeCloudTag wiSeCloudTag = new WiSeCloudTag();
                                wiSeCloudTag.setTagCloudId(tagObject.optLong("tagId"));
                                wiSeCloudTag.setLatitude(tagObject.optDouble("tagLatitude"));
                                wiSeCloudTag.setLongitude(tagObject.optDouble("tagLongitude"));
                                wiSeCloudTag.setStatus(status);
                                wiSeCloudTagModels.add(wiSeCloudTag);
                            }
                        }
                        // The list is attached even when Data has no object entries.
                        responseTag.setWiSeCloudTagModels(wiSeCloudTagModels);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(wiSeCloudSetPositionRequest, responseTag);
                        }

                    } else {
                        if (responseCallback != null) {
                            responseCallback.onFailure(wiSeCloudSetPositionRequest, new WiSeCloudError(101, "Server response empty"));
                        }
                    }
                } else if (statusObject != null) {

                    if (responseCallback != null) {
                        if (responseObject.optJSONObject("Status") != null) {
                            int cloudStatusCode = responseObject.optJSONObject("Status").optInt("statusCode");
                            String cloudStatusMessage = responseObject.optJSONObject("Status").optString("statusMessage");

                            responseCallback.onFailure(wiSeCloudSetPositionRequest, new WiSeCloudError().setErrorCode(cloudStatusCode).setErrorMessage(cloudStatusMessage));
                        } else {
                            responseCallback.onFailure(wiSeCloudSetPositionRequest, new WiSeCloudError().setErrorCode(101).setErrorMessage("Server response empty"));
                        }

                    }
                } else {
                    if (responseCallback != null) {
                        responseCallback.onFailure(wiSeCloudSetPositionRequest, new WiSeCloudError().setErrorCode(101).setErrorMessage("Server response empty"));
                    }
                }
            }

            @Override
            public void onSuccess(JSONArray response) {

            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (responseCallback != null) {
                    // Network-layer failures keep their original code and message.
                    responseCallback.onFailure(wiSeCloudSetPositionRequest, new WiSeCloudError(errorCode, errorMessage));
                }
            }
        };


        HashMap<String, String> headers = getUpdatedHashMap(wiSeCloudSetPositionRequest);
        JSONArray requestJsonArray = new JSONArray();
        // Only the single tag from getWiSeCloudTagModel is sent, wrapped in a one-element array,
        // for example [{tagId: 5, latitude: 12.5, longitude: 77.25, layerId: 3}]. The request keys
        // differ from the reply keys 'tagLatitude' and 'tagLongitude'.
        WiSeCloudTag wiseCloudTagModel = wiSeCloudSetPositionRequest.getWiSeCloudTagModel();
            JSONObject jsonObject = new JSONObject();
            // If put throws, for instance because org.json refuses NaN or infinite doubles,
            // nothing is added to the array and '[]' is sent.
            try {
                jsonObject.put("tagId", wiseCloudTagModel.getTagCloudId());
                jsonObject.put("latitude", wiseCloudTagModel.getLatitude());
                jsonObject.put("longitude", wiseCloudTagModel.getLongitude());
        jsonObject.put("layerId", wiseCloudTagModel.getLayerId());
                requestJsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        WiSeCloudNetworkRequest wiseCloudRequest = new WiSeCloudNetworkRequest();
        wiseCloudRequest.setHeaderMap(headers);
        wiseCloudRequest.setEntity(requestJsonArray.toString());

        // Default suffix for coordinates; POST is used unless the request names another method.
        String postFixUrl = "tag-coordinates";
        if (!TextUtils.isEmpty(wiSeCloudSetPositionRequest.getUrlPath())) {
            postFixUrl = wiSeCloudSetPositionRequest.getUrlPath();
        }
        wiseCloudRequest.setCloudAPICallback(cloudAPICallback);
        wiseCloudRequest.setUrl(mBaseUrl + postFixUrl);
        if (wiSeCloudSetPositionRequest.getConnectionTimeout() >= 10000) {
            wiseCloudRequest.setConnectionTimeout(wiSeCloudSetPositionRequest.getConnectionTimeout());
        }
        if (wiSeCloudSetPositionRequest.getReadTimeout() >= 10000) {
            wiseCloudRequest.setReadTimeout(wiSeCloudSetPositionRequest.getReadTimeout());
        }

        if (wiSeCloudSetPositionRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            wiseCloudRequest.setRequestType(wiSeCloudSetPositionRequest.getHttpRequestType());
        } else {
            wiseCloudRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);
        }

        WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(wiseCloudRequest);

        mWiSeQueueManagement = WiSeQueueManagement.getInstance();
        WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
        wiSeNetworkQueue.setFailedCount(0);
        wiSeNetworkQueue.setApiData(httpMethod);

        wiSeNetworkQueue.setPriority(wiSeCloudSetPositionRequest.getPriority());
        // Admission result and queue position form the returned status.
        cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue));
        cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
        return cloudStatus;
    }

    /**
     * This API updates the settings (channel, major, minor, advertising interval, tx power) of the given tag.
     *
     * @return {@link WiSeCloudStatus} gives the request status.
     */
    @Override
    public WiSeCloudStatus setTagSettings(WiSeCloudSetTagSettingsRequest wiSeCloudSetTagSettingsRequest,
                                  WiSeCloudResponseCallback responseCallback) {

        if (null == responseCallback) {
            throw new IllegalArgumentException(TAG +
                    " : WiSeCloudResponseCallback is Null");
        }
        if (null == wiSeCloudSetTagSettingsRequest) {
            throw new NullPointerException(TAG + " : WiSeCloudAddDeviceRequest");
        }
        // Validation code first, then connectivity, as in the other methods.
        int status = wiSeCloudSetTagSettingsRequest.validateRequest();
        WiSeCloudStatus cloudStatus = new WiSeCloudStatus();
        if (status != 0){
            cloudStatus.setStatus(status);
            return cloudStatus;
        }

        int connectivityStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        if(connectivityStatus != WCConstants.INTERNET_CONNECTED){
            cloudStatus.setStatus(406);
            return cloudStatus;
        }

        // Parsed like getTagSettings, except that Data is read as a flat array and no per-tag
        // status or message is stored.
        CloudAPICallback cloudAPICallback = new CloudAPICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.i(TAG,"get pairing Device details"+response);
                WiSeCloudGetTagSettingsResponse responseTag = new WiSeCloudGetTagSettingsResponse(response);

                if (response == null) {
                    return;
                }
                JSONObject responseObject = response.optJSONObject("Response");
                if (responseObject == null) {
                    if (responseCallback != null) {
                        responseCallback.onFailure(wiSeCloudSetTagSettingsRequest, new WiSeCloudError(101, "Server response empty"));
                    }
                    return;
                }
                JSONObject statusObject = responseObject.optJSONObject("Status");
                if ((statusObject != null) && (statusObject.optInt("statusCode") == 20001)) {
                    responseTag.setStatusCode(statusObject.optInt("statusCode"));
                    responseTag.setStatusMessage(statusObject.optString("statusMessage"));
                    responseTag.setResponseTime(System.currentTimeMillis());
                    // Settings keys here are again 'major' and 'minor'.
                    if (response.optJSONObject("Response") != null) {
                        JSONArray dataArray = responseObject.optJSONArray("Data");
                        ArrayList<WiSeCloudTag> wiSeCloudTagModels = new ArrayList<>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject tagObject = dataArray.optJSONObject(i);
                            if (tagObject != null) {
                  int status = tagObject.optInt("status", -1);
                                String statusMessage = tagObject.optString("message", "No Response Message From Server");

                                WiSeCloudTag wiSeCloudTag = new WiSeCloudTag();
                                wiSeCloudTag.setDeviceUUID(tagObject.optString("deviceUuid"));
                                wiSeCloudTag.setDevicePairingKey(tagObject.optString("devicePairingKey"));
                                wiSeCloudTag.setTagCloudId(tagObject.optLong("tagId"));
                                wiSeCloudTag.setMinor(tagObject.optInt("minor"));
                                wiSeCloudTag.setMajor(tagObject.optInt("major"));
                                wiSeCloudTag.setTxPower(tagObject.optInt("txPower"));
                                wiSeCloudTag.setChannel(tagObject.optInt("channel"));
                                wiSeCloudTag.setAdvInterval(tagObject.optInt("advInterval"));
                                wiSeCloudTag.setTagName(tagObject.optString("tagName"));
                                wiSeCloudTagModels.add(wiSeCloudTag);
                            }
                        }
                        // The list is attached even when empty.
                        responseTag.setWiSeCloudTagModels(wiSeCloudTagModels);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(wiSeCloudSetTagSettingsRequest, responseTag);
                        }

                    } else {
                        if (responseCallback != null) {
                            responseCallback.onFailure(wiSeCloudSetTagSettingsRequest, new WiSeCloudError(101, "Server response empty"));
                        }
                    }
                } else if (statusObject != null) {

                    if (responseCallback != null) {
                        if (responseObject.optJSONObject("Status") != null) {
                            int cloudStatusCode = responseObject.optJSONObject("Status").optInt("statusCode");
                            String cloudStatusMessage = responseObject.optJSONObject("Status").optString("statusMessage");

                            responseCallback.onFailure(wiSeCloudSetTagSettingsRequest, new WiSeCloudError().setErrorCode(cloudStatusCode).setErrorMessage(cloudStatusMessage));
                        } else {
                            responseCallback.onFailure(wiSeCloudSetTagSettingsRequest, new WiSeCloudError().setErrorCode(101).setErrorMessage("Server response empty"));
                        }

                    }
                    Logger.e(TAG, statusObject.optString("statusMessage"));
                } else {
                    if (responseCallback != null) {
                        responseCallback.onFailure(wiSeCloudSetTagSettingsRequest, new WiSeCloudError().setErrorCode(101).setErrorMessage("Server response empty"));
                    }
                }
            }

            @Override
            public void onSuccess(JSONArray response) {

            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (responseCallback != null) {
                    // Network-layer failures keep their original code and message.
                    responseCallback.onFailure(wiSeCloudSetTagSettingsRequest, new WiSeCloudError(errorCode, errorMessage));
                }
            }
        };


        HashMap<String, String> headers = getUpdatedHashMap(wiSeCloudSetTagSettingsRequest);
        JSONArray requestJsonArray = new JSONArray();

        // The body holds one object with the five settings and no tag identifier. The path
        // 'tagsettings/1' and the headers are the only other data sent with it.
        WiSeCloudTag wiseCloudTagModel = wiSeCloudSetTagSettingsRequest.getWiSeCloudTagModel();
            JSONObject jsonObject = new JSONObject();
            try {
                // A JSONException on any put leaves the array empty, so '[]' is sent.
                jsonObject.put("channel", wiseCloudTagModel.getChannel());
                jsonObject.put("major", wiseCloudTagModel.getMajor());
                jsonObject.put("minor", wiseCloudTagModel.getMinor());
                jsonObject.put("advInterval", wiseCloudTagModel.getAdvInterval());
                jsonObject.put("txPower", wiseCloudTagModel.getTxPower());
                requestJsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        WiSeCloudNetworkRequest wiseCloudRequest = new WiSeCloudNetworkRequest();
        wiseCloudRequest.setHeaderMap(headers);
        wiseCloudRequest.setEntity(requestJsonArray.toString());

        // Default suffix for settings updates; a non-empty getUrlPath replaces it.
        String postFixUrl = "tagsettings/1";
        if (!TextUtils.isEmpty(wiSeCloudSetTagSettingsRequest.getUrlPath())) {
            postFixUrl = wiSeCloudSetTagSettingsRequest.getUrlPath();
        }
        wiseCloudRequest.setCloudAPICallback(cloudAPICallback);
        wiseCloudRequest.setUrl(mBaseUrl + postFixUrl);
        if (wiSeCloudSetTagSettingsRequest.getConnectionTimeout() >= 10000) {
            wiseCloudRequest.setConnectionTimeout(wiSeCloudSetTagSettingsRequest.getConnectionTimeout());
        }
        if (wiSeCloudSetTagSettingsRequest.getReadTimeout() >= 10000) {
            wiseCloudRequest.setReadTimeout(wiSeCloudSetTagSettingsRequest.getReadTimeout());
        }

        if (wiSeCloudSetTagSettingsRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            wiseCloudRequest.setRequestType(wiSeCloudSetTagSettingsRequest.getHttpRequestType());
        } else {
            // PUT is the default here, while every other method defaults to POST or GET.
            wiseCloudRequest.setRequestType(WiSeCloudNetworkRequest.PUT_METHOD);
        }

        WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(wiseCloudRequest);

        mWiSeQueueManagement = WiSeQueueManagement.getInstance();
        WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
        wiSeNetworkQueue.setFailedCount(0);
        wiSeNetworkQueue.setApiData(httpMethod);

        wiSeNetworkQueue.setPriority(wiSeCloudSetTagSettingsRequest.getPriority());
        cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue));
        cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
        return cloudStatus;
    }

    /**
     * This method deletes the given tags.
     * @return {@link WiSeCloudStatus} gives the request status.
     */
    @Override
    public WiSeCloudStatus deleteTags(WiSeCloudDeleteTagRequest wiSeCloudDeleteTagRequest,
                                  WiSeCloudResponseCallback responseCallback) {

        if (null == responseCallback) {
            throw new IllegalArgumentException(TAG +
                    " : WiSeCloudResponseCallback is Null");
        }
        if (null == wiSeCloudDeleteTagRequest) {
            throw new NullPointerException(TAG + " : WiSeCloudAddDeviceRequest");
        }
        // A nonzero validateRequest code is returned as the status.
        int status = wiSeCloudDeleteTagRequest.validateRequest();
        WiSeCloudStatus cloudStatus = new WiSeCloudStatus();
        if (status != 0){
            cloudStatus.setStatus(status);
            return cloudStatus;
        }

        int connectivityStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        if(connectivityStatus != WCConstants.INTERNET_CONNECTED){
            cloudStatus.setStatus(406);
            return cloudStatus;
        }

        // Each Data entry is parsed by first letting getUpdatedModelWithStatus fill status fields
        // from the entry, then setting identity and settings fields from the 'major' and 'minor'
        // keys. A missing Data array passes the loop guard and ends in onSuccess with an empty
        // list.
        CloudAPICallback cloudAPICallback = new CloudAPICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.i(TAG,"get pairing Device details"+response);
                WiSeCloudDeleteTagResponse responseTag = new WiSeCloudDeleteTagResponse(response);

                if (response == null) {
                    return;
                }
                JSONObject responseObject = response.optJSONObject("Response");
                if (responseObject == null) {
                    if (responseCallback != null) {
                        responseCallback.onFailure(wiSeCloudDeleteTagRequest, new WiSeCloudError(101, "Server response empty"));
                    }
                    return;
                }
                JSONObject statusObject = responseObject.optJSONObject("Status");
                if ((statusObject != null) && (statusObject.optInt("statusCode") == 20001)) {
                    responseTag.setStatusCode(statusObject.optInt("statusCode"));
                    responseTag.setStatusMessage(statusObject.optString("statusMessage"));
                    responseTag.setResponseTime(System.currentTimeMillis());
                    if (response.optJSONObject("Response") != null) {
                        JSONArray dataArray = responseObject.optJSONArray("Data");
                        ArrayList<WiSeCloudTag> wiSeCloudTagModels = new ArrayList<>();
                        for (int i = 0; dataArray != null && i < dataArray.length(); i++) {
                            JSONObject tagObject = dataArray.optJSONObject(i);
                            if (tagObject != null) {
                                WiSeCloudTag wiSeCloudTag = new WiSeCloudTag();
                                // The helper's result is cast back to WiSeCloudTag and replaces
                                // the fresh object. It runs before the setters below, so if the
                                // helper and a setter write the same field, the setter's value
                                // wins.
                                wiSeCloudTag = (WiSeCloudTag) getUpdatedModelWithStatus(tagObject , wiSeCloudTag);
                                wiSeCloudTag.setDeviceUUID(tagObject.optString("deviceUuid"));
                                wiSeCloudTag.setDevicePairingKey(tagObject.optString("devicePairingKey"));
                                wiSeCloudTag.setTagCloudId(tagObject.optLong("tagId"));
                                wiSeCloudTag.setMinor(tagObject.optInt("minor"));
                                wiSeCloudTag.setMajor(tagObject.optInt("major"));
                                wiSeCloudTag.setTxPower(tagObject.optInt("txPower"));
                                wiSeCloudTag.setChannel(tagObject.optInt("channel"));
                                wiSeCloudTag.setAdvInterval(tagObject.optInt("advInterval"));
                                wiSeCloudTag.setTagName(tagObject.optString("tagName"));
                                wiSeCloudTagModels.add(wiSeCloudTag);
                            }
                        }
                        responseTag.setWiSeCloudTagModels(wiSeCloudTagModels);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(wiSeCloudDeleteTagRequest, responseTag);
                        }

                    } else {
                        if (responseCallback != null) {
                            responseCallback.onFailure(wiSeCloudDeleteTagRequest, new WiSeCloudError(101, "Server response empty"));
                        }
                    }
                } else if (statusObject != null) {

                    if (responseCallback != null) {
                        if (responseObject.optJSONObject("Status") != null) {
                            int cloudStatusCode = responseObject.optJSONObject("Status").optInt("statusCode");
                            String cloudStatusMessage = responseObject.optJSONObject("Status").optString("statusMessage");

                            responseCallback.onFailure(wiSeCloudDeleteTagRequest, new WiSeCloudError().setErrorCode(cloudStatusCode).setErrorMessage(cloudStatusMessage));
                        } else {
                            responseCallback.onFailure(wiSeCloudDeleteTagRequest, new WiSeCloudError().setErrorCode(101).setErrorMessage("Server response empty"));
                        }

                    }
                    Logger.e(TAG, statusObject.optString("statusMessage"));
                } else {
                    if (responseCallback != null) {
                        responseCallback.onFailure(wiSeCloudDeleteTagRequest, new WiSeCloudError().setErrorCode(101).setErrorMessage("Server response empty"));
                    }
                }
            }

            @Override
            public void onSuccess(JSONArray response) {

            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (responseCallback != null) {
                    // Network-layer failures keep their original code and message.
                    responseCallback.onFailure(wiSeCloudDeleteTagRequest, new WiSeCloudError(errorCode, errorMessage));
                }
            }
        };


        HashMap<String, String> headers = getUpdatedHashMap(wiSeCloudDeleteTagRequest);

        JSONArray requestJsonArray = new JSONArray();
        // Each tag is sent with its channel, cloud id, mesh id, major, minor, advertising interval
        // and tx power. The try is inside the loop, so a JSONException skips only that tag.
        for (int index = 0; index < wiSeCloudDeleteTagRequest.getWiSeCloudTagModels().size(); index++) {
            WiSeCloudTag wiseCloudTagModel = wiSeCloudDeleteTagRequest.getWiSeCloudTagModels().get(index);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("channel", wiseCloudTagModel.getChannel());
                jsonObject.put("tagId", wiseCloudTagModel.getTagCloudId());
                jsonObject.put("tagMeshId", wiseCloudTagModel.getTagMeshId());
                jsonObject.put("major", wiseCloudTagModel.getMajor());
                jsonObject.put("minor", wiseCloudTagModel.getMinor());
                jsonObject.put("advInterval", wiseCloudTagModel.getAdvInterval());
                jsonObject.put("txPower", wiseCloudTagModel.getTxPower());
                requestJsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        WiSeCloudNetworkRequest wiseCloudRequest = new WiSeCloudNetworkRequest();
        wiseCloudRequest.setHeaderMap(headers);
        wiseCloudRequest.setEntity(requestJsonArray.toString());


        // By default the list is sent with POST to 'bulktag'; no HTTP DELETE is used.
        String postFixUrl = "bulktag";
        if (!TextUtils.isEmpty(wiSeCloudDeleteTagRequest.getUrlPath())) {
            postFixUrl = wiSeCloudDeleteTagRequest.getUrlPath();
        }
        wiseCloudRequest.setCloudAPICallback(cloudAPICallback);
        wiseCloudRequest.setUrl(mBaseUrl + postFixUrl);
        if (wiSeCloudDeleteTagRequest.getConnectionTimeout() >= 10000) {
            wiseCloudRequest.setConnectionTimeout(wiSeCloudDeleteTagRequest.getConnectionTimeout());
        }
        if (wiSeCloudDeleteTagRequest.getReadTimeout() >= 10000) {
            wiseCloudRequest.setReadTimeout(wiSeCloudDeleteTagRequest.getReadTimeout());
        }

        if (wiSeCloudDeleteTagRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            wiseCloudRequest.setRequestType(wiSeCloudDeleteTagRequest.getHttpRequestType());
        } else {
            wiseCloudRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);
        }

        WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(wiseCloudRequest);

        mWiSeQueueManagement = WiSeQueueManagement.getInstance();
        WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
        wiSeNetworkQueue.setFailedCount(0);
        wiSeNetworkQueue.setApiData(httpMethod);

        wiSeNetworkQueue.setPriority(wiSeCloudDeleteTagRequest.getPriority());
        // Admission result and queue position form the returned status.
        cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue));
        cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
        return cloudStatus;
    }

    /**
     * This request is used to get the battery status of tags.
     *
     * @param wiseCloudTagBatteryStatusRequest holds details required
     *                               for making a request
     * @param responseCallback       callback given to trigger the response.
     * @return {@link WiSeCloudStatus} gives the request status.
     */
    @Override
    public WiSeCloudStatus getTagBatteryStatus(WiseCloudTagBatteryStatusRequest wiseCloudTagBatteryStatusRequest,
                                               WiSeCloudResponseCallback responseCallback) {

        if (null == responseCallback) {
            throw new IllegalArgumentException(TAG +
                    " : WiSeCloudResponseCallback is Null");
        }
        if (null == wiseCloudTagBatteryStatusRequest) {
            throw new NullPointerException(TAG + " : WiSeCloudAddDeviceRequest");
        }
        // The validation code is held in requestStatus; a nonzero value is returned as the status.
        int requestStatus = wiseCloudTagBatteryStatusRequest.validateRequest();
        WiSeCloudStatus cloudStatus = new WiSeCloudStatus();
        if (requestStatus != 0){
            cloudStatus.setStatus(requestStatus);
            return cloudStatus;
        }
        // As in deletePairingDetails, being offline is reported both through onFailure with 406
        // and through the returned status.
        int connectivityStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        if(connectivityStatus != WCConstants.INTERNET_CONNECTED){
            cloudStatus.setStatus(406);
            responseCallback.onFailure(wiseCloudTagBatteryStatusRequest ,new WiSeCloudError(406, "The application was unable to connect to network.Please establish a network connection."));
            return cloudStatus;
        }


        // Parsed the same way as in deleteTags, with WiSeCloudDeleteTagResponse as the result
        // type. The caller receives tag models whose status fields come from
        // getUpdatedModelWithStatus.
        CloudAPICallback cloudAPICallback = new CloudAPICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.i(TAG,"get pairing Device details"+response);
                WiSeCloudDeleteTagResponse responseTag = new WiSeCloudDeleteTagResponse(response);

                if (response == null) {
                    return;
                }
                JSONObject responseObject = response.optJSONObject("Response");
                if (responseObject == null) {
                    if (responseCallback != null) {
                        responseCallback.onFailure(wiseCloudTagBatteryStatusRequest, new WiSeCloudError(101, "Server response empty"));
                    }
                    return;
                }
                JSONObject statusObject = responseObject.optJSONObject("Status");
                if ((statusObject != null) && (statusObject.optInt("statusCode") == 20001)) {
                    responseTag.setStatusCode(statusObject.optInt("statusCode"));
                    responseTag.setStatusMessage(statusObject.optString("statusMessage"));
                    responseTag.setResponseTime(System.currentTimeMillis());
                    if (response.optJSONObject("Response") != null) {
                        JSONArray dataArray = responseObject.optJSONArray("Data");
                        ArrayList<WiSeCloudTag> wiSeCloudTagModels = new ArrayList<>();
                        for (int i = 0; dataArray != null && i < dataArray.length(); i++) {
                            JSONObject tagObject = dataArray.optJSONObject(i);
                            if (tagObject != null) {
                                WiSeCloudTag wiSeCloudTag = new WiSeCloudTag();
                                wiSeCloudTag = (WiSeCloudTag) getUpdatedModelWithStatus(tagObject , wiSeCloudTag);
                                wiSeCloudTag.setDeviceUUID(tagObject.optString("deviceUuid"));
                                wiSeCloudTag.setDevicePairingKey(tagObject.optString("devicePairingKey"));
                                wiSeCloudTag.setTagCloudId(tagObject.optLong("tagId"));
                                wiSeCloudTag.setMinor(tagObject.optInt("minor"));
                                wiSeCloudTag.setMajor(tagObject.optInt("major"));
                                wiSeCloudTag.setTxPower(tagObject.optInt("txPower"));
                                wiSeCloudTag.setChannel(tagObject.optInt("channel"));
                                wiSeCloudTag.setAdvInterval(tagObject.optInt("advInterval"));
                                wiSeCloudTag.setTagName(tagObject.optString("tagName"));
                                wiSeCloudTagModels.add(wiSeCloudTag);
                            }
                        }
                        responseTag.setWiSeCloudTagModels(wiSeCloudTagModels);
                        // Called without a null test; the check at the top guarantees a callback.
                        responseCallback.onSuccess(wiseCloudTagBatteryStatusRequest, responseTag);
                    } else {
                        responseCallback.onFailure(wiseCloudTagBatteryStatusRequest, new WiSeCloudError(101, "Server response empty"));
                    }
                } else if (statusObject != null) {

                        if (responseObject.optJSONObject("Status") != null) {
                            int cloudStatusCode = responseObject.optJSONObject("Status").optInt("statusCode");
                            String cloudStatusMessage = responseObject.optJSONObject("Status").optString("statusMessage");

                            responseCallback.onFailure(wiseCloudTagBatteryStatusRequest, new WiSeCloudError().setErrorCode(cloudStatusCode).setErrorMessage(cloudStatusMessage));
                        } else {
                            responseCallback.onFailure(wiseCloudTagBatteryStatusRequest, new WiSeCloudError().setErrorCode(101).setErrorMessage("Server response empty"));
                        }

                    Logger.e(TAG, statusObject.optString("statusMessage"));
                } else {
                    responseCallback.onFailure(wiseCloudTagBatteryStatusRequest, new WiSeCloudError().setErrorCode(101).setErrorMessage("Server response empty"));
                }
            }

            @Override
            public void onSuccess(JSONArray response) {

            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (responseCallback != null) {
                    // Network-layer failures keep their original code and message.
                    responseCallback.onFailure(wiseCloudTagBatteryStatusRequest, new WiSeCloudError(errorCode, errorMessage));
                }
            }
        };


        // Headers are built here rather than through getUpdatedHashMap. organizationId comes from
        // the root organization id and phoneId from getPhoneId, both turned into text with
        // String.valueOf, and the token is added as it is.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("organizationId", String.valueOf(wiseCloudTagBatteryStatusRequest.getRootOrganizationId()));
        headers.put("token", wiseCloudTagBatteryStatusRequest.getToken());
        headers.put("phoneId", String.valueOf(wiseCloudTagBatteryStatusRequest.getPhoneId()));
        WiSeCloudNetworkRequest wiseCloudRequest = new WiSeCloudNetworkRequest();
        // No body is attached; start and limit travel in the query string.
        wiseCloudRequest.setHeaderMap(headers);


        // With start 0 and limit 20 this gives 'batterystatus/1?start=0&limit=20&tagId=0'; tagId
        // is fixed at '0'. A non-empty getUrlPath replaces the whole string, query included.
        String postFixUrl = String.format("batterystatus/1?start=%s&limit=%s&tagId=%s",
                                            wiseCloudTagBatteryStatusRequest.getStart(),
                                            wiseCloudTagBatteryStatusRequest.getLimit(),
                                            "0");

        if (!TextUtils.isEmpty(wiseCloudTagBatteryStatusRequest.getUrlPath())) {
            postFixUrl = wiseCloudTagBatteryStatusRequest.getUrlPath();
        }
        wiseCloudRequest.setCloudAPICallback(cloudAPICallback);
        wiseCloudRequest.setUrl(mBaseUrl + postFixUrl);
        if (wiseCloudTagBatteryStatusRequest.getConnectionTimeout() >= 10000) {
            wiseCloudRequest.setConnectionTimeout(wiseCloudTagBatteryStatusRequest.getConnectionTimeout());
        }
        if (wiseCloudTagBatteryStatusRequest.getReadTimeout() >= 10000) {
            wiseCloudRequest.setReadTimeout(wiseCloudTagBatteryStatusRequest.getReadTimeout());
        }

        if (wiseCloudTagBatteryStatusRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            wiseCloudRequest.setRequestType(wiseCloudTagBatteryStatusRequest.getHttpRequestType());
        } else {
            // POST is the default even though the parameters travel only in the query string.
            wiseCloudRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);
        }

        WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(wiseCloudRequest);

        mWiSeQueueManagement = WiSeQueueManagement.getInstance();
        WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
        wiSeNetworkQueue.setFailedCount(0);
        wiSeNetworkQueue.setApiData(httpMethod);

        wiSeNetworkQueue.setPriority(wiseCloudTagBatteryStatusRequest.getPriority());
        cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue));
        // Admission result and queue position form the returned status.
        cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
        return cloudStatus;
    }

    /**
     * This method is used to get all the tags of the organization.
     * The start and limit of the request are sent as query parameters.
     *
     * @return {@link WiSeCloudStatus} gives the request status.
     */
    @Override
    public WiSeCloudStatus getAllTags(WiSeCloudGetTagRequest wiSeCloudGetTagRequest,
                                      WiSeCloudResponseCallback responseCallback) {

        if (null == responseCallback) {
            throw new IllegalArgumentException(TAG +
                    " : WiSeCloudResponseCallback is Null");
        }
        if (null == wiSeCloudGetTagRequest) {
            throw new NullPointerException(TAG + " : WiSeCloudCreateRuleRequest is null");
        }

        // validateRequest is not called here, so start and limit go into the query as given. The
        // connection is checked twice: the first result is only logged, and the second one decides
        // whether 406 is returned.
        int connectivityResult = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i(TAG, "INTERNET CONNECTION " + connectivityResult);
        WiSeCloudStatus cloudStatus = new WiSeCloudStatus();
        if(WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED){
            cloudStatus.setStatus(406);
            return cloudStatus;
        }
        CloudAPICallback cloudAPICallback = new CloudAPICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Unlike the earlier parsers, a null reply is reported as 101 'Server response
                // empty' rather than being dropped.
                if (response == null) {
                    responseCallback.onFailure(wiSeCloudGetTagRequest, new WiSeCloudError(101, "Server response empty"));
                    return;
                }

                WiSeCloudGetTagResponse getTagResponse = new WiSeCloudGetTagResponse(response);
                JSONObject jResponseObject = response.optJSONObject("Response");
                // If getStatusObject returns null, the call fails with 105 'Invalid Response'.
                JSONObject jsonStatusObject = getStatusObject(jResponseObject);
                if (jsonStatusObject == null){
                    if (responseCallback != null) {
                        responseCallback.onFailure(wiSeCloudGetTagRequest, new WiSeCloudError(105, "Invalid Response"));
                    }
                    return;
                }
                // Status is copied onto the response without comparing its code, so the outcome
                // here depends on the Data object alone.
                getTagResponse = (WiSeCloudGetTagResponse) getUpdatedResponseWithStatus(jResponseObject.optJSONObject("Status")
                        , getTagResponse);

                // If getDataObject returns null, the call fails with 105 'Invalid Response'.
                JSONObject jsonDataObject = getDataObject(jResponseObject);
                if (jsonDataObject == null){
                    if (responseCallback != null) {
                        responseCallback.onFailure(wiSeCloudGetTagRequest, new WiSeCloudError(105, "Invalid Response"));
                    }
                    return;
                }
                // tagCount defaults to 0 and also gates the loop below. With tagCount 0 and three
                // entries in tagDetails, onSuccess receives no tags. With tagCount 2 and three
                // entries, all three are read, because the loop stops on the array length rather
                // than on the count.
                int tagCount = jsonDataObject.optInt("tagCount", 0);
                getTagResponse.setTagCount(tagCount);

                JSONArray tagDetails = jsonDataObject.optJSONArray("tagDetails");
                // jsonDataObject is already known to be non-null here, so the type of tagDetails
                // alone picks the branch; an array leads to success.
                if (jsonDataObject != null && tagDetails != null) {
                    ArrayList<WiSeCloudTag> wiSeCloudTagModels = new ArrayList<>();
                    for (int i = 0; (tagCount>0) && i < tagDetails.length(); i++) {
                        JSONObject tagObject = tagDetails.optJSONObject(i);
                        WiSeCloudTag wiSeCloudTagModel = new WiSeCloudTag();
                        wiSeCloudTagModel = (WiSeCloudTag) getUpdatedModelWithStatus(tagObject , wiSeCloudTagModel);
                        wiSeCloudTagModel.setTagCloudId(tagObject.optLong("tagId", 0));
                        wiSeCloudTagModel.setTagName(tagObject.optString("tagName"));
                        wiSeCloudTagModel.setTagMeshId(tagObject.optInt("tagMeshId"));
                        wiSeCloudTagModel.setOrganizationId(tagObject.optLong("organizationId"));
                        wiSeCloudTagModel.setMajor(tagObject.optInt("tagMajor"));
                        wiSeCloudTagModel.setMinor(tagObject.optInt("tagMinor"));
                        wiSeCloudTagModel.setDeviceUUID(tagObject.optString("deviceUuid"));
                        wiSeCloudTagModel.setTxPower(tagObject.optInt("txPower"));
                        wiSeCloudTagModel.setChannel(tagObject.optInt("channel"));
                        wiSeCloudTagModel.setAdvInterval(tagObject.optInt("advInterval"));
                        // The entry's 'active' value becomes the tag status. The version strings
                        // come from the short keys 'swVersion', 'hwVersion' and 'fmVersion'.
                        wiSeCloudTagModel.setTagStatus(tagObject.optInt("active"));
                        wiSeCloudTagModel.setTimestamp(tagObject.optString("timestamp"));
                        wiSeCloudTagModel.setSoftwareVersion(tagObject.optString("swVersion"));
                        wiSeCloudTagModel.setHardwareVersion(tagObject.optString("hwVersion"));
                        wiSeCloudTagModel.setFirmwareVersion(tagObject.optString("fmVersion"));

                        wiSeCloudTagModels.add(wiSeCloudTagModel);
                    }

                    // The list, possibly empty, is set with setTagModels on this response type.
                    getTagResponse.setTagModels(wiSeCloudTagModels);
                    if (responseCallback != null) {
                        responseCallback.onSuccess(wiSeCloudGetTagRequest, getTagResponse);
                    }
                } else{
                    // Reached only when tagDetails is not an array. If it is an object, its
                    // "message" is reported with code 105, falling back to "Invalid Response". If
                    // it is missing or of any other type, 105 "Invalid Response" is reported.
                    JSONObject jObject = jsonDataObject.optJSONObject("tagDetails");
                    if (jObject != null) {
                        String errorMsg = jObject.optString("message", "Invalid Response");
                        responseCallback.onFailure(wiSeCloudGetTagRequest, new WiSeCloudError(105, errorMsg));
                    } else {
                        responseCallback.onFailure(wiSeCloudGetTagRequest, new WiSeCloudError(105, "Invalid Response"));
                    }
                }
            }

            @Override
            public void onSuccess(JSONArray response) {
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // Every network-layer failure is reported as 101 'Server response empty'; the
                // errorCode and errorMessage given by the network layer are not passed on.
                responseCallback.onFailure(wiSeCloudGetTagRequest, new WiSeCloudError(101, "Server response empty"));

            }
        };

        HashMap<String, String> headers = getUpdatedHashMap(wiSeCloudGetTagRequest);

        WiSeCloudNetworkRequest wiseCloudRequest = new WiSeCloudNetworkRequest();
        // Headers go on before the MessagePack step, whose returned request replaces the local one
        // and receives all later settings.
        wiseCloudRequest.setHeaderMap(headers);
        // checks if request to be sent in message pack format
        wiseCloudRequest = MessagePackUtils.isAcceptMessagePackRequest(wiseCloudRequest ,wiSeCloudGetTagRequest);

        // With start time 0 and limit 50 this gives 'tagdetail/0?ind=0&stat=2&start=0&limit=50'.
        // ind and stat are fixed values, and a non-empty getUrlPath replaces the whole string.
        String postFixUrl = String.format("tagdetail/0?ind=0&stat=2&start=%s&limit=%s",
                wiSeCloudGetTagRequest.getStartTime(),
                wiSeCloudGetTagRequest.getLimit());

        if (!TextUtils.isEmpty(wiSeCloudGetTagRequest.getUrlPath())) {
            postFixUrl = wiSeCloudGetTagRequest.getUrlPath();
        }
        wiseCloudRequest.setCloudAPICallback(cloudAPICallback);
        wiseCloudRequest.setUrl(mBaseUrl + postFixUrl);
        if (wiSeCloudGetTagRequest.getConnectionTimeout() >= 10000) {
            wiseCloudRequest.setConnectionTimeout(wiSeCloudGetTagRequest.getConnectionTimeout());
        }
        if (wiSeCloudGetTagRequest.getReadTimeout() >= 10000) {
            wiseCloudRequest.setReadTimeout(wiSeCloudGetTagRequest.getReadTimeout());
        }
        if (wiSeCloudGetTagRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE){
            wiseCloudRequest.setRequestType(wiSeCloudGetTagRequest.getHttpRequestType());
        } else {
            // GET by default, with no body.
            wiseCloudRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
        }

        WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(wiseCloudRequest);

        mWiSeQueueManagement = WiSeQueueManagement.getInstance();
        WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
        wiSeNetworkQueue.setFailedCount(0);
        wiSeNetworkQueue.setApiData(httpMethod);

        wiSeNetworkQueue.setPriority(wiSeCloudGetTagRequest.getPriority());
        // Admission result and queue position form the returned status.
        cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue));
        cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
        return cloudStatus;
    }


    /**
     * This method is used to validate given list of (major, minor) values with the cloud and to return the matching (major, minor, tagId) values.
     * @return {@link WiSeCloudStatus} gives the request status.
     */
    @Override
    public WiSeCloudStatus validateTag(WiseCloudTagValidationRequest wiseCloudTagValidationRequest ,
                                       WiSeCloudResponseCallback responseCallback) {

        if (null == responseCallback) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }

        if (null == wiseCloudTagValidationRequest) {
            throw new NullPointerException(TAG + " : WiseCloudTagValidationRequest is null");
        }

        // As in getAllTags, validateRequest is not called, and only the second connectivity check
        // decides the 406 result.
        int connectivityResult = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i(TAG, "INTERNET CONNECTION " + connectivityResult);
        WiSeCloudStatus cloudStatus = new WiSeCloudStatus();
        if(WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED){
            cloudStatus.setStatus(406);
            return cloudStatus;
        }
        CloudAPICallback cloudAPICallback = new CloudAPICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // A null reply is reported as 101; a null from getStatusObject below is reported
                // as 105.
                if (response == null) {
                    if (responseCallback != null) {
                        responseCallback.onFailure(wiseCloudTagValidationRequest, new WiSeCloudError(101, "Server response empty"));
                    }
                    return;
                }
                WiSeCloudResponse responseData = new WiseCloudTagValidationResponse(response);
                JSONObject jResponseObject = response.optJSONObject("Response");
                JSONObject jsonStatusObject = getStatusObject(jResponseObject);
                if (jsonStatusObject == null){
                    if (responseCallback != null) {
                        responseCallback.onFailure(wiseCloudTagValidationRequest, new WiSeCloudError(105, "Invalid Response"));
                    }
                    return;
                }
                // Status is copied without checking its code; success depends only on getDataArray
                // returning an array.
                responseData = getUpdatedResponseWithStatus(jResponseObject.optJSONObject("Status")
                        , responseData);

                // Each entry maps to tagId, 'tagMajor', 'tagMinor' and 'tagStatus', and missing
                // values become 0. An empty array gives onSuccess with an empty tag list; a
                // missing array gives 105 'Invalid Response'.
                JSONArray dataArray = getDataArray(jResponseObject);
                if (dataArray != null){
                    ArrayList<WiSeCloudTag> wiSeCloudTags = new ArrayList<>();
                    for (int i=0 ; i<dataArray.length() ; i++){
                        JSONObject jsonObject = dataArray.optJSONObject(i);
                        WiSeCloudTag wiSeCloudTag = new WiSeCloudTag();
                        wiSeCloudTag.setTagCloudId(jsonObject.optInt("tagId"));
                        wiSeCloudTag.setMajor(jsonObject.optInt("tagMajor"));
                        wiSeCloudTag.setMinor(jsonObject.optInt("tagMinor"));
                        wiSeCloudTag.setTagStatus(jsonObject.optInt("tagStatus"));

                        wiSeCloudTags.add(wiSeCloudTag);
                    }
                    ((WiseCloudTagValidationResponse)responseData).setTagList(wiSeCloudTags);
                    // responseData was created as a WiseCloudTagValidationResponse, so the cast
                    // before this call holds and the list is attached to the object passed here.
                    responseCallback.onSuccess(wiseCloudTagValidationRequest, responseData);
                } else {
                    if (responseCallback != null){
                        responseCallback.onFailure(wiseCloudTagValidationRequest,
                                new WiSeCloudError(105, "Invalid Response"));
                    }
                }
            }

            @Override
            public void onSuccess(JSONArray response) {
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (responseCallback != null) {
                    // Network-layer failures keep their original code and message.
                    responseCallback.onFailure(wiseCloudTagValidationRequest, new WiSeCloudError(errorCode, errorMessage));
                }
            }
        };

        HashMap<String, String> headers = getUpdatedHashMap(wiseCloudTagValidationRequest);
        // Only major and minor are sent, so tags (1,2) and (1,3) give [{tagMajor: 1, tagMinor: 2},
        // {tagMajor: 1, tagMinor: 3}]. The try wraps the whole loop, so a JSONException stops at
        // that tag while the tags before it are still sent.
        JSONArray requestJsonArray = new JSONArray();
        try {
            JSONObject jsonObject;
            for (WiSeCloudTag tagModel: wiseCloudTagValidationRequest.getTagList()
                 ) {
                jsonObject = new JSONObject();
                jsonObject.put("tagMajor", tagModel.getMajor());
                jsonObject.put("tagMinor", tagModel.getMinor());
                requestJsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
           e.printStackTrace();
        }

        WiSeCloudNetworkRequest wiseCloudRequest = new WiSeCloudNetworkRequest();
        wiseCloudRequest.setHeaderMap(headers);
        wiseCloudRequest.setEntity(requestJsonArray.toString());

        // Default suffix 'tagcheck'; POST is used unless the request names another method.
        String postFixUrl = "tagcheck";
        if (!TextUtils.isEmpty(wiseCloudTagValidationRequest.getUrlPath())) {
            postFixUrl = wiseCloudTagValidationRequest.getUrlPath();
        }
        wiseCloudRequest.setCloudAPICallback(cloudAPICallback);
        wiseCloudRequest.setUrl(mBaseUrl + postFixUrl);
        if (wiseCloudTagValidationRequest.getConnectionTimeout() >= 10000){
            wiseCloudRequest.setConnectionTimeout(wiseCloudTagValidationRequest.getConnectionTimeout());
        }
        if (wiseCloudTagValidationRequest.getReadTimeout() >= 10000){
            wiseCloudRequest.setReadTimeout(wiseCloudTagValidationRequest.getReadTimeout());
        }

        if (wiseCloudTagValidationRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE){
            wiseCloudRequest.setRequestType(wiseCloudTagValidationRequest.getHttpRequestType());
        } else {
            wiseCloudRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);
        }

        WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(wiseCloudRequest);

        mWiSeQueueManagement = WiSeQueueManagement.getInstance();
        WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
        wiSeNetworkQueue.setFailedCount(0);
        wiSeNetworkQueue.setApiData(httpMethod);

        wiSeNetworkQueue.setPriority(wiseCloudTagValidationRequest.getPriority());
        // As in every method, the queue's admission result and position form the returned status;
        // the validation result itself reaches the caller through the callback.
        cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue));
        cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
        return cloudStatus;
    }
}
