/*
 * Fetches the latest firmware details from the cloud for one sub-organization, device type and
 * hardware type. getFirmware validates its arguments, returns status 406 without sending anything
 * when there is no internet, and otherwise builds a network request that it places on the shared
 * WiSeQueueManagement queue. The returned WiSeCloudStatus carries only the queue check-in result
 * and the queue position. The firmware itself reaches the caller later through the callback, after
 * the listener has parsed the "Response" object into a WiSeCloudGetFirmwareResponse holding a
 * WiSeCloudFirmware.
 */
package com.jaldevex.cloud.ota;

import android.text.TextUtils;

import com.jaldevex.cloud.MessagePackUtils;
import com.jaldevex.cloud.WiSeCloudBaseManager;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.model.WiSeCloudFirmware;
import com.jaldevex.cloud.ota.get.WiSeCloudGetFirmwareRequest;
import com.jaldevex.cloud.ota.get.WiSeCloudGetFirmwareResponse;
import com.jaldevex.cloud.queue.WiSeNetworkQueue;
import com.jaldevex.cloud.queue.WiSeQueueManagement;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.jaldevex.cloud.utils.WiSeCloudStatus;
import com.evrabex.wisecloudurl.apicalls.CloudAPICallback;
import com.evrabex.wisecloudurl.apicalls.WiSeCloudNetworkRequest;
import com.evrabex.wisecloudurl.apicalls.WiseConnectHttpMethod;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WiSeCloudOtaManager extends WiSeCloudBaseManager implements WiSeCloudOtaManagerInterface {


    private static final String TAG = "WiSeCloudOtaManager";
    /**
     * Reassigned to the queue singleton on every getFirmware call.
     */
    private WiSeQueueManagement mWiSeQueueManagement;
    private String mBaseUrl = "";

    /**
     * The base URL is read once here, so a base URL set on WiSeConnectCloudManager after
     * construction does not reach this instance.
     */
    public WiSeCloudOtaManager() {
        mBaseUrl = WiSeConnectCloudManager.getInstance().getBaseUrl();
    }

    @Override
    public WiSeCloudStatus requestFirmware(WiSeCloudGetFirmwareRequest request,
                                           WiSeCloudResponseCallback callback) {
        return null;
    }

    /**
     * This overridden method is used for fetching the latest firmware information from cloud
     *
     * @param request  {@link WiSeCloudGetFirmwareRequest}
     * @param callback
     * @return Status of the request
     */
    @Override
    public WiSeCloudStatus getFirmware(WiSeCloudGetFirmwareRequest request,
                                       final WiSeCloudResponseCallback callback) {

        if (request == null) {
            throw new NullPointerException("WISE CLOUD SDK : Null pointer exception....WiSeCloudStoreSettingsStatusRequest should not be null..");
        }

        if (callback == null) {
            throw new IllegalArgumentException("WISE CLOUD SDK : WiSeCloudResponseCallback should not be null..");
        }

        final WiSeCloudStatus cloudStatus = new WiSeCloudStatus();

        // When offline, the status is 406, nothing is queued and the callback is never invoked.
        if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {
            cloudStatus.setStatus(406);
        } else {

            // Built before the request is queued, so it already exists when the queued call
            // completes.
            final CloudAPICallback listener = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject response) {

                    if (response != null) {

                        final WiSeCloudGetFirmwareResponse cloudResponse = new WiSeCloudGetFirmwareResponse(response);
                        final JSONObject responseObject = response.optJSONObject("Response");
                        // A reply is accepted only when it has a "Response" object with a status;
                        // otherwise the caller gets error 105 "Invalid Response".
                        final JSONObject statusObject = getStatusObject(responseObject);

                        if (statusObject != null) {

                            final JSONObject status = responseObject.optJSONObject("Status");
                            // The response object is filled in from the "Status" JSON, then cast
                            // back to the firmware response type.
                            final WiSeCloudGetFirmwareResponse firmwareResponse = (WiSeCloudGetFirmwareResponse) getUpdatedResponseWithStatus(status, cloudResponse);
                            final JSONObject data = getDataObject(responseObject);
                            if (data != null) {

                                // The common model fields come from the data object first, and
                                // then the firmware fields are read from it. A missing
                                // organizationId becomes 0 and a missing fileSize becomes 0.
                                final WiSeCloudFirmware firmware = (WiSeCloudFirmware) getUpdatedModelWithStatus(data, new WiSeCloudFirmware());
                                firmware.setSubOrganizationId(data.optLong("organizationId", 0L));
                                firmware.setFileName(data.optString("fileName"));
                                firmware.setVersion(data.optString("version"));
                                firmware.setFilePath(data.optString("filePath"));
                                firmware.setFilSize(data.optInt("fileSize"));
                                firmwareResponse.setFirmware(firmware);
                                // Success is reported only when status and data are both present;
                                // a reply with a status but no data is reported as error 105.
                                callback.onSuccess(request, firmwareResponse);
                            } else if (callback != null) {
                                callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                            }
                        } else if (callback != null) {
                            callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                        }
                    } else if (callback != null) {
                        callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                    }
                }

                @Override
                public void onSuccess(JSONArray response) {

                }

                @Override
                public void onFailure(int responseCode, String errorMessage) {
                    // The HTTP code and message from the network layer are passed to the caller
                    // unchanged.
                    callback.onFailure(request, new WiSeCloudError(responseCode, errorMessage));
                }
            };

            HashMap<String, String> headerMap = getUpdatedHashMap(request);

            WiSeCloudNetworkRequest cloudRequest = new WiSeCloudNetworkRequest();
            cloudRequest.setHeaderMap(headerMap);
            // MessagePackUtils may hand back the request object, so every setting that follows
            // goes onto the returned instance, including the callback, URL, timeouts and method.
            cloudRequest = MessagePackUtils.isAcceptMessagePackRequest(cloudRequest, request);
            // The ids are joined into the query string as they are. For example, org 7, device
            // type 2 and hardware type 3 give
            // "firmware-ota/1?orgId=7&deviceType=2&hardwareType=3".
            final String urlPath = "firmware-ota/1?orgId=" + request.getSubOrganizationId() + "&deviceType=" + request.getDeviceType() + "&hardwareType=" + request.getHardwareType();

            // A custom url path on the request overrides the default one
            final String finalPath = (!TextUtils.isEmpty(request.getUrlPath())) ? request.getUrlPath() : urlPath;

            cloudRequest.setCloudAPICallback(listener);
            // A custom path replaces the whole default path and query, but it is still appended to
            // the base URL.
            cloudRequest.setUrl(mBaseUrl + finalPath);
            // A timeout below 10000 is ignored and the network request keeps its default. For
            // example, 5000 is dropped and 15000 is applied.
            if (request.getConnectionTimeout() >= 10000) {
                cloudRequest.setConnectionTimeout(request.getConnectionTimeout());
            }
            if (request.getReadTimeout() >= 10000) {
                cloudRequest.setReadTimeout(request.getReadTimeout());
            }
            // The request's own HTTP method is used only if it differs from the default
            // initialization value; otherwise GET is used.
            if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                cloudRequest.setRequestType(request.getHttpRequestType());
            } else {
                cloudRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
            }
            WiseConnectHttpMethod mNetworkMethod = new WiseConnectHttpMethod(cloudRequest);

            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            final WiSeNetworkQueue mNetworkModel = new WiSeNetworkQueue();
            // A new queue entry starts with no failures and takes the request's priority, which
            // the queue can use to order it.
            int mQueueFailedCount = 0;
            mNetworkModel.setFailedCount(mQueueFailedCount);
            mNetworkModel.setApiData(mNetworkMethod);

            mNetworkModel.setPriority(request.getPriority());
            // The status reflects the queue's check-in result and the entry's position, and does
            // not reflect the server's answer.
            cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(mNetworkModel));
            cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(mNetworkModel));

        }
        return cloudStatus;
    }
}
