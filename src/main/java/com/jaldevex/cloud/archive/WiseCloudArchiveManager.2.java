package com.jaldevex.cloud.archive;

import android.text.TextUtils;
import android.util.Log;

import com.jaldevex.cloud.MessagePackUtils;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.archive.device.WiseCloudGetAllArchivedDevicesRequest;
import com.jaldevex.cloud.archive.device.WiseCloudGetAllArchivedDevicesResponse;
import com.jaldevex.cloud.device.WiSeCloudDevice;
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
import org.json.JSONObject;

/**
 * <p>
 * This class will be useful in handling the functions pertaining to
 * ARCHIVED API .
 * </p>
 */
public class WiseCloudArchiveManager implements
        WiseCloudArchiveManagementInterface {

    /** The m response callback. */
    private WiSeCloudResponseCallback mResponseCallback;

    /** The m base url. */
    private String mBaseUrl;

    /**
     * This field holds the queue singleton, fetched again on every request.
     */
    private WiSeQueueManagement mWiSeQueueManagement;

    /**
     * Builds a GET-archived-devices request, queues it and returns at once. The parsed device list
     * or an error is delivered to the callback. Each device carries cloud id, UUID, mesh id,
     * timestamp, parent id and organization id.
     */
    @Override
    public WiSeCloudStatus getArchivedDevices(
            WiseCloudGetAllArchivedDevicesRequest scenesRequest,
            WiSeCloudResponseCallback responseCallback) {
        // This field is read by the callbacks below when the response arrives, not when the
        // request is made, so the result goes to whichever callback the most recent call stored.
        // It is set before the null checks, so a call that throws also replaces it, with null in
        // that case.
        mResponseCallback = responseCallback;
        WiSeCloudStatus responseStatus = null;

        // The callback is checked first, so when both arguments are null the caller gets
        // IllegalArgumentException rather than NullPointerException.
        if (responseCallback == null) {
            throw new IllegalArgumentException(
                    "WiseCloudArchiveManager : WiSeCloudResponseCallback is Null");
        } else if (scenesRequest == null) {
            throw new NullPointerException(
                    "WiseCloudArchiveManager : WiseCloudGetAllArchivedDevicesRequest is null");
        }

        int internetStatus = WiSeConnectCloudManager.getNetworkManager()
                .checkInternetConnection();
        Logger.i("WiseCloudArchiveManager", "INTERNET CONNECTION"
                + " || GET ARCHIVED Devices " + internetStatus);

        responseStatus = new WiSeCloudStatus();

        // With no connection, status 406 is returned at once. Nothing is queued and the callback
        // is never called.
        if (internetStatus == WCConstants.INTERNET_DISCONNECTED) {

            responseStatus.setStatus(406);
        } else {
            int isvalid = scenesRequest.isValidArchivedDeviceRequest();
            // Any non-zero result from isValidArchivedDeviceRequest returns status 702 without
            // building or queueing a request.
            if (0 != isvalid) {
                responseStatus
                        .setStatus(702);
            } else {

                CloudAPICallback cloudAPICallback = new CloudAPICallback() {

                    @Override
                    public void onSuccess(JSONObject object) {

                        JSONObject response = null;
                        int deviceListCount = 0;
                        ArrayList<WiSeCloudDevice> deviceList = null;
                        WiSeCloudResponse cloudResponse = null;

                        // Each missing level (body, Response, Status or Data) ends in the same 105
                        // "Invalid Response" failure and differs only in the log line.
                        if (object != null) {

                            response = object.optJSONObject("Response");
                            // The response object is built from the whole body before the status
                            // is checked. The apiId, status code and message set below come from
                            // the Status block.
                            cloudResponse = new WiseCloudGetAllArchivedDevicesResponse(
                                    object);

                            if (response != null) {
                                JSONObject status = response
                                        .optJSONObject("Status");

                                if (status != null) {
                                    cloudResponse.setApiId(status
                                            .optInt("apiId"));
                                    // The response time is the time this callback parses the body,
                                    // not the time the request was sent.
                                    cloudResponse.setResponseTime(System
                                            .currentTimeMillis());
                                    cloudResponse.setStatusCode(status
                                            .optInt("statusCode"));
                                    cloudResponse.setStatusMessage(status
                                            .optString("statusMessage"));

                                    // Only status code 20001 leads to onSuccess. Any other code,
                                    // even with a Data block present, is reported as error 105.
                                    if (cloudResponse.getStatusCode() == 20001) {

                                        JSONObject dataObj = response
                                                .optJSONObject("Data");

                                        if (dataObj != null) {

                                            // The count is passed on as the server sent it, not as
                                            // the list size. A count of 5 with three object
                                            // entries in the array gives a device count of 5 and
                                            // three devices.
                                            deviceListCount = dataObj
                                                    .optInt("deviceArchiveCount");
                                            JSONArray deviceMeshIdList = dataObj
                                                    .optJSONArray("deviceArchiveDetails");
                                            WiSeCloudDevice deviceItem = null;
                                            // The loop runs only while deviceArchiveCount is above
                                            // zero, so a count of 0 or a missing count gives an
                                            // empty list even when deviceArchiveDetails has
                                            // entries.
                                            deviceList = new ArrayList<>();
                                            // Stops at the end of the array or at the first entry that is not an object
                                            for (int k = 0; deviceListCount > 0
                                                    && deviceMeshIdList != null
                                                    && k < deviceMeshIdList
                                                    .length()
                                                    && deviceMeshIdList
                                                    .optJSONObject(k) != null; k++) {

                                                JSONObject deviceItemObject = deviceMeshIdList
                                                        .optJSONObject(k);

                                                deviceItem = new WiSeCloudDevice();
                                                deviceItem.setDeviceCloudId(deviceItemObject
                                                        .optLong("deviceId"));
                                                deviceItem.setDeviceUUID(deviceItemObject
                                                        .optString("deviceUuid"));
                                                deviceItem.setShortId(deviceItemObject
                                                        .optInt("deviceMeshId"));
                                                deviceItem.setTimeStamp(deviceItemObject
                                                        .optString("timestamp"));
                                                deviceItem.setDeviceParentCloudId(deviceItemObject
                                                        .optLong("parentId"));
                                                deviceItem.setSubOrganizationId(deviceItemObject
                                                        .optLong("organizationId"));

                                                deviceList.add(deviceItem);

                                            }
                                            ((WiseCloudGetAllArchivedDevicesResponse) cloudResponse)
                                                    .setDeviceCount(deviceListCount);
                                            ((WiseCloudGetAllArchivedDevicesResponse) cloudResponse)
                                                    .setDeviceList(deviceList);

                                            if (mResponseCallback != null) {
                                                mResponseCallback.onSuccess(
                                                        scenesRequest,
                                                        cloudResponse);
                                            }

                                        } else {

                                            Log.e("WiseCloudArchiveManager",
                                                    "Data from cloud is null");
                                            if (mResponseCallback != null) {
                                                mResponseCallback
                                                        .onFailure(
                                                                scenesRequest,
                                                                new WiSeCloudError(
                                                                        105,
                                                                        "Invalid Response"));
                                            }
                                        }
                                    } else {
                                        Log.e("WiseCloudArchiveManager",
                                                "Invalid status code from cloud");
                                        if (mResponseCallback != null) {
                                            mResponseCallback
                                                    .onFailure(
                                                            scenesRequest,
                                                            new WiSeCloudError(
                                                                    105,
                                                                    "Invalid Response"));
                                        }
                                    }

                                } else {
                                    Log.e("WiseCloudArchiveManager",
                                            "Status from cloud is null");
                                    if (mResponseCallback != null) {
                                        mResponseCallback
                                                .onFailure(
                                                        scenesRequest,
                                                        new WiSeCloudError(
                                                                105,
                                                                "Invalid Response"));
                                    }
                                }
                            } else {
                                Log.e("WiseCloudArchiveManager",
                                        "Response is null");
                                if (mResponseCallback != null) {
                                    mResponseCallback
                                            .onFailure(
                                                    scenesRequest,
                                                    new WiSeCloudError(
                                                            105,
                                                            "Invalid Response"));
                                }
                            }
                        } else {
                            Log.e("WiseCloudArchiveManager",
                                    "Response from cloud is null");
                            if (mResponseCallback != null) {
                                mResponseCallback
                                        .onFailure(
                                                scenesRequest,
                                                new WiSeCloudError(
                                                        105,
                                                        "Invalid Response"));
                            }
                        }
                    }

                    // A top-level array body is ignored, so neither onSuccess nor onFailure
                    // reaches the caller for it.
                    @Override
                    public void onSuccess(JSONArray jsonArray) {

                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {

                        // The network error code and message are dropped, and every failure
                        // reaches the caller as 105 "Invalid Response", the same as a malformed
                        // body.
                        if (mResponseCallback != null) {
                            mResponseCallback
                                    .onFailure(
                                            scenesRequest,
                                            new WiSeCloudError(
                                                    105,
                                                    "Invalid Response"));
                        }

                    }

                };

                HashMap<String, String> header = new HashMap<String, String>();
                header.put("token", scenesRequest.getToken());
                // The header carries the root organization id, while the query string's orgId
                // below carries the sub-organization id.
                header.put("organizationId",
                        String.valueOf(scenesRequest.getRootOrganizationId()));
                header.put("phoneId", String.valueOf(scenesRequest.getPhoneId()));
                WiSeCloudNetworkRequest cloudNetworkRequest = new WiSeCloudNetworkRequest();
                cloudNetworkRequest.setHeaderMap(header);
                // The returned request is used from here on, so all later setters apply to it. The
                // headers are set before this call so they are part of what it receives.
                cloudNetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(cloudNetworkRequest, scenesRequest);
                String localUrlPath = "widearchive/1"
                        + "?start=" + scenesRequest
                        .getStart() + "&limit="
                        + scenesRequest.getLimit() + "&orgId="
                        + scenesRequest.getSubOrganizationId();

                // The child flag is always present in the default path, as child=1 or child=0.
                if (scenesRequest.isChildFetchRequired()) {
                    localUrlPath = localUrlPath + "&child=1";
                } else {
                    localUrlPath = localUrlPath + "&child=0";
                }
                // A non-empty custom path replaces the whole built path, including start, limit,
                // orgId and the child flag. It is still appended to mBaseUrl.
                if (!TextUtils.isEmpty(scenesRequest.getUrlPath())) {
                    localUrlPath = scenesRequest.getUrlPath();
                }
                cloudNetworkRequest.setCloudAPICallback(cloudAPICallback);
                cloudNetworkRequest.setUrl(mBaseUrl + localUrlPath);

                // Timeouts below 10000 are ignored and the network request keeps its own value.
                // For example, 5000 is skipped and 15000 is applied.
                if (scenesRequest.getConnectionTimeout() >= 10000) {
                    cloudNetworkRequest.setConnectionTimeout(scenesRequest
                            .getConnectionTimeout());
                }

                if (scenesRequest.getReadTimeout() >= 10000) {
                    cloudNetworkRequest.setReadTimeout(scenesRequest
                            .getReadTimeout());
                }

                // An unset request type, marked by DEFAULT_INTEGER_INITIALIZATION_VALUE, falls
                // back to type 0.
                if (scenesRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {

                    cloudNetworkRequest.setRequestType(scenesRequest
                            .getHttpRequestType());
                } else {
                    cloudNetworkRequest.setRequestType(0);
                }

                WiseConnectHttpMethod wiseConnectHttpMethod = new WiseConnectHttpMethod(
                        cloudNetworkRequest);

                mWiSeQueueManagement = WiSeQueueManagement.getInstance();

                WiSeNetworkQueue model = new WiSeNetworkQueue();
                // A new queue entry starts with no failed attempts.
                model.setFailedCount(0);
                model.setApiData(wiseConnectHttpMethod);

                model.setPriority(scenesRequest.getPriority());

                // The returned status is whatever the queue reports on check-in, not an HTTP
                // result. The outcome of the call arrives later through the callback.
                responseStatus
                        .setStatus(mWiSeQueueManagement
                                .initialCheckInToQueueManagement(model));
                // The position is read after check-in so it reflects the entry just added.
                responseStatus
                        .setPositionInQueue(mWiSeQueueManagement
                                .getPositionInQueue(model));

            }

        }
        return responseStatus;
    }

    /**
     * Works like getArchivedDevices with two differences: it uses its own path without a child
     * flag, and it reads only cloud id, UUID, mesh id and timestamp for each entry.
     */
    @Override
    public WiSeCloudStatus getArchivedGroupLinks(
            WiseCloudGetAllArchivedDevicesRequest scenesRequest,
            WiSeCloudResponseCallback responseCallback) {
        mResponseCallback = responseCallback;
        WiSeCloudStatus responseStatus = null;

        if (responseCallback == null) {
            throw new IllegalArgumentException(
                    "WiseCloudArchiveManager : WiSeCloudResponseCallback is Null");
        } else if (scenesRequest == null) {
            throw new NullPointerException(
                    "WiseCloudArchiveManager : WiseCloudGetAllArchivedDevicesRequest is null");
        }

        int internetStatus = WiSeConnectCloudManager.getNetworkManager()
                .checkInternetConnection();
        Logger.i("WiseCloudArchiveManager", "INTERNET CONNECTION"
                + " || GET ARCHIVED Devices " + internetStatus);

        responseStatus = new WiSeCloudStatus();

        // With no connection, 406 is returned and the callback is never called.
        if (internetStatus == WCConstants.INTERNET_DISCONNECTED) {

            responseStatus.setStatus(406);
        } else {
            // A non-zero validation result returns 702 without queueing.
            int isvalid = scenesRequest.isValidArchivedDeviceRequest();
            if (0 != isvalid) {
                responseStatus
                        .setStatus(702);
            } else {

                CloudAPICallback cloudAPICallback = new CloudAPICallback() {

                    @Override
                    public void onSuccess(JSONObject object) {

                        JSONObject response = null;
                        int deviceListCount = 0;
                        ArrayList<WiSeCloudDevice> deviceList = null;
                        WiSeCloudResponse cloudResponse = null;

                        if (object != null) {

                            response = object.optJSONObject("Response");
                            cloudResponse = new WiseCloudGetAllArchivedDevicesResponse(
                                    object);

                            if (response != null) {
                                JSONObject status = response
                                        .optJSONObject("Status");

                                if (status != null) {
                                    cloudResponse.setApiId(status
                                            .optInt("apiId"));
                                    cloudResponse.setResponseTime(System
                                            .currentTimeMillis());
                                    cloudResponse.setStatusCode(status
                                            .optInt("statusCode"));
                                    cloudResponse.setStatusMessage(status
                                            .optString("statusMessage"));

                                    // As in getArchivedDevices, only status code 20001 leads to
                                    // onSuccess.
                                    if (cloudResponse.getStatusCode() == 20001) {

                                        JSONObject dataObj = response
                                                .optJSONObject("Data");

                                        if (dataObj != null) {

                                            // The count is passed on as sent, and a count of zero
                                            // or less leaves the list empty whatever the array
                                            // holds.
                                            deviceListCount = dataObj
                                                    .optInt("deviceArchiveCount");
                                            JSONArray deviceMeshIdList = dataObj
                                                    .optJSONArray("deviceArchiveDetails");
                                            WiSeCloudDevice deviceItem = null;
                                            deviceList = new ArrayList<WiSeCloudDevice>();
                                            // Stops at the end of the array or at the first entry that is not an object
                                            for (int k = 0; deviceListCount > 0
                                                    && deviceMeshIdList != null
                                                    && k < deviceMeshIdList
                                                    .length()
                                                    && deviceMeshIdList
                                                    .optJSONObject(k) != null; k++) {

                                                JSONObject deviceItemObject = deviceMeshIdList
                                                        .optJSONObject(k);

                                                // Parent id and organization id are not read here,
                                                // so those fields keep the device's defaults.
                                                deviceItem = new WiSeCloudDevice();
                                                deviceItem.setDeviceCloudId(deviceItemObject
                                                        .optLong("deviceId"));
                                                deviceItem.setDeviceUUID(deviceItemObject
                                                        .optString("deviceUuid"));
                                                deviceItem.setShortId(deviceItemObject
                                                        .optInt("deviceMeshId"));
                                                deviceItem.setTimeStamp(deviceItemObject
                                                        .optString("timestamp"));

                                                deviceList.add(deviceItem);

                                            }
                                            ((WiseCloudGetAllArchivedDevicesResponse) cloudResponse)
                                                    .setDeviceCount(deviceListCount);
                                            ((WiseCloudGetAllArchivedDevicesResponse) cloudResponse)
                                                    .setDeviceList(deviceList);

                                            if (mResponseCallback != null) {
                                                mResponseCallback.onSuccess(
                                                        scenesRequest,
                                                        cloudResponse);
                                            }

                                        } else {

                                            Log.e("WiseCloudArchiveManager",
                                                    "Data from cloud is null");
                                            if (mResponseCallback != null) {
                                                mResponseCallback
                                                        .onFailure(
                                                                scenesRequest,
                                                                new WiSeCloudError(
                                                                        105,
                                                                        "Invalid Response"));
                                            }
                                        }
                                    } else {
                                        Log.e("WiseCloudArchiveManager",
                                                "Invalid status code from cloud");
                                        if (mResponseCallback != null) {
                                            mResponseCallback
                                                    .onFailure(
                                                            scenesRequest,
                                                            new WiSeCloudError(
                                                                    105,
                                                                    "Invalid Response"));
                                        }
                                    }

                                } else {
                                    Log.e("WiseCloudArchiveManager",
                                            "Status from cloud is null");
                                    if (mResponseCallback != null) {
                                        mResponseCallback
                                                .onFailure(
                                                        scenesRequest,
                                                        new WiSeCloudError(
                                                                105,
                                                                "Invalid Response"));
                                    }
                                }
                            } else {
                                Log.e("WiseCloudArchiveManager",
                                        "Response is null");
                                if (mResponseCallback != null) {
                                    mResponseCallback
                                            .onFailure(
                                                    scenesRequest,
                                                    new WiSeCloudError(
                                                            105,
                                                            "Invalid Response"));
                                }
                            }
                        } else {
                            Log.e("WiseCloudArchiveManager",
                                    "Response from cloud is null");
                            if (mResponseCallback != null) {
                                mResponseCallback
                                        .onFailure(
                                                scenesRequest,
                                                new WiSeCloudError(
                                                        105,
                                                        "Invalid Response"));
                            }
                        }
                    }

                    // A top-level array body is ignored, so no callback is made for it.
                    @Override
                    public void onSuccess(JSONArray jsonArray) {

                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {

                        // Every failure is reported as 105 "Invalid Response", and the network
                        // code and message are dropped.
                        if (mResponseCallback != null) {
                            mResponseCallback
                                    .onFailure(
                                            scenesRequest,
                                            new WiSeCloudError(
                                                    105,
                                                    "Invalid Response"));
                        }

                    }

                };

                HashMap<String, String> header = new HashMap<String, String>();
                header.put("token", scenesRequest.getToken());
                header.put("organizationId",
                        String.valueOf(scenesRequest.getRootOrganizationId()));
                header.put("phoneId", String.valueOf(scenesRequest.getPhoneId()));
                WiSeCloudNetworkRequest cloudNetworkRequest = new WiSeCloudNetworkRequest();
                cloudNetworkRequest.setHeaderMap(header);
                cloudNetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(cloudNetworkRequest, scenesRequest);

                // The two literals join into "wide/1archive/1" with no separator between them.
                String localUrlPath = "wide/1"
                        + "archive/1" +
                        "?start=" + scenesRequest.getStart() + "&limit="
                        + scenesRequest.getLimit() + "&orgId="
                        + scenesRequest.getSubOrganizationId();

                // A non-empty custom path replaces the whole built path, including start, limit
                // and orgId.
                if (!TextUtils.isEmpty(scenesRequest.getUrlPath())) {
                    localUrlPath = scenesRequest.getUrlPath();
                }
                cloudNetworkRequest.setCloudAPICallback(cloudAPICallback);
                cloudNetworkRequest.setUrl(mBaseUrl + localUrlPath);

                // Timeouts below 10000 are ignored, as in getArchivedDevices.
                if (scenesRequest.getConnectionTimeout() >= 10000) {
                    cloudNetworkRequest.setConnectionTimeout(scenesRequest
                            .getConnectionTimeout());
                }

                if (scenesRequest.getReadTimeout() >= 10000) {
                    cloudNetworkRequest.setReadTimeout(scenesRequest
                            .getReadTimeout());
                }

                // An unset request type falls back to type 0.
                if (scenesRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {

                    cloudNetworkRequest.setRequestType(scenesRequest
                            .getHttpRequestType());
                } else {
                    cloudNetworkRequest.setRequestType(0);
                }

                WiseConnectHttpMethod wiseConnectHttpMethod = new WiseConnectHttpMethod(
                        cloudNetworkRequest);

                mWiSeQueueManagement = WiSeQueueManagement.getInstance();

                WiSeNetworkQueue model = new WiSeNetworkQueue();
                model.setFailedCount(0);
                model.setApiData(wiseConnectHttpMethod);

                model.setPriority(scenesRequest.getPriority());

                responseStatus
                        .setStatus(mWiSeQueueManagement
                                .initialCheckInToQueueManagement(model));
                responseStatus
                        .setPositionInQueue(mWiSeQueueManagement
                                .getPositionInQueue(model));

            }

        }
        return responseStatus;
    }
}
