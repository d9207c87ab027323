/*
 * Fetches the icons of a sub-organization: the request is checked, the internet state is read, and
 * a network request with headers, query and timeouts is built. That request is then placed on the
 * shared WiSeQueueManagement queue. A CloudAPICallback built per call turns the reply's
 * Response/Status/Data envelope into a WiSeCloudIconGetResponse and routes it to onSuccess or
 * onFailure of that call's callback. The returned WiSeCloudStatus holds the queue's check-in
 * result and position, or 406 when offline. The callback and queue fields are overwritten on each
 * call, and baseUrl is read once per manager instance.
 */
package com.jaldevex.cloud.icon;

import android.text.TextUtils;

import com.jaldevex.cloud.MessagePackUtils;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.icon.get.WiSeCloudIconGetRequest;
import com.jaldevex.cloud.icon.get.WiSeCloudIconGetResponse;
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

public class WiSeCloudIconManager implements WiSeCloudIconInterface
{
    public static final String TAG = "WiSeCloudIconManager";

    /**
     * Instance of WiSeQueueManagement
     */
    WiSeQueueManagement mWiSeQueueManagement;
    /**
     * Instance of WiSeCloudResponseCallback
     */
    WiSeCloudResponseCallback mCallBack;

    /**
     * Field initializer, so the base URL is read when this manager is constructed; later changes
     * in WiSeConnectCloudManager are not seen by this instance.
     */
    String baseUrl = WiSeConnectCloudManager.getInstance().getBaseUrl();

    @Override
    public WiSeCloudStatus getIcons( final WiSeCloudIconGetRequest iconGetRequest, final WiSeCloudResponseCallback iconGetCallback)
    {

        // The callback is checked before the request, so passing two nulls raises
        // IllegalArgumentException rather than NullPointerException.
        if(iconGetCallback == null)
        {
            throw new IllegalArgumentException("WiSeCloudIconManager : WiSeCloudResponseCallback is Null");
        }
        if(iconGetRequest == null)
        {
            throw new NullPointerException("WiSeCloudIconManager : WiSeCloudIconGetRequest");
        }
        /**
         * Checking for Internet Connection Availability
         */
        int internetCheckStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i(TAG , "INTERNET CONNECTION || GET ALL ICONS "+internetCheckStatus);
        WiSeCloudStatus cloudStatus = new WiSeCloudStatus();
        // This status is returned unchanged when the connection check reports disconnected; no
        // request is built or queued in that case.
        cloudStatus.setStatus(406);

        // mCallBack is a shared field that a newer call replaces; each reply reads the local copy
        // of its own call's callback.
        if (internetCheckStatus != WCConstants.INTERNET_DISCONNECTED)
        {
            /**
             * Assigning callback to the callback instance
             */
            mCallBack = iconGetCallback;
            final WiSeCloudResponseCallback mCallBack = iconGetCallback;

            /**
             * Initializing Callback
             */
            CloudAPICallback cloudAPICallback = new CloudAPICallback()
            {
                @Override
                public void onSuccess(JSONObject jsonObject)
                {

                    Logger.i(TAG, "Get icon details resp >> " + String.valueOf(jsonObject));
                    if (jsonObject != null)
                    {
                        // The response object wraps the raw JSON, but every status and data field
                        // below is filled by this callback, not by the constructor.
                        WiSeCloudResponse response = new WiSeCloudIconGetResponse(jsonObject);
                        JSONObject responseJsonObject = jsonObject.optJSONObject("Response");

                        // A missing Response object or a missing Status inside it both end in
                        // error 105 "Invalid Response".
                        if (responseJsonObject != null)
                        {
                            if (responseJsonObject.optJSONObject("Status") != null)
                            {
                                JSONObject jsonStatusObj = responseJsonObject.optJSONObject("Status");
                                /**
                                 * Set status details of the response
                                 */
                                response.setStatusCode(jsonStatusObj.optInt("statusCode"));
                                response.setStatusMessage(jsonStatusObj.optString("statusMessage"));
                                // The response time is the local clock at parse time, not a value
                                // taken from the server.
                                response.setResponseTime(System.currentTimeMillis());

                                // Only statusCode 20001 goes on to read Data; any other code goes
                                // to onFailure carrying the server's own code and message.
                                if (jsonStatusObj.optInt("statusCode") == 20001)
                                {
                                    // With a matching status but no Data object, the failure still
                                    // carries the server's status code and message.
                                    if (responseJsonObject.optJSONObject("Data") != null)
                                    {

                                        JSONObject jsonDataObj = responseJsonObject.optJSONObject("Data");
                                        /**
                                         * Get iconsCount from server response
                                         */
                                        int iconCount = jsonDataObj.optInt("iconsCount", 0);
                                        ((WiSeCloudIconGetResponse) response).setIconCount(iconCount);

                                        // optJSONArray gives null when iconsCount is absent or not
                                        // an array, which the loop condition handles.
                                        JSONArray iconDetailsArray = jsonDataObj.optJSONArray("iconsDetails");
                                        ArrayList<WiSeCloudIconDetails> iconList = new ArrayList<>();
                                        // The loop runs only while iconsCount is positive, so a
                                        // reply with iconsCount 0 and three entries yields an
                                        // empty list, while iconsCount 5 with two entries yields
                                        // two.
                                        for (int i = 0; iconCount > 0 && iconDetailsArray != null && i < iconDetailsArray.length(); i++)
                                        {
                                            JSONObject iconDetailsObj = iconDetailsArray.optJSONObject(i);
                                            /**
                                             * Get Icon Details  from server response
                                             */
                                            WiSeCloudIconDetails iconDetail = new WiSeCloudIconDetails();

                                            iconDetail.setIconId(iconDetailsObj.optInt("iconId"));
                                            iconDetail.setSubOrgId(iconDetailsObj.optInt("organizationId"));
                                            iconDetail.setUserId(iconDetailsObj.optInt("userId"));
                                            iconDetail.setFileName(iconDetailsObj.optString("fileName"));
                                            // The stored path is the base URL with BASE_URL_DOMAIN
                                            // removed, followed by the server's filePath.
                                            iconDetail.setFilePath(baseUrl.replace(WCConstants.BASE_URL_DOMAIN, "") + iconDetailsObj.optString("filePath"));
                                            iconDetail.setFileSize(iconDetailsObj.optInt("fileSize"));
                                            iconDetail.setTypeId(iconDetailsObj.optInt("typeId"));
                                            iconDetail.setTimeStamp(iconDetailsObj.optString("timestamp"));
                                            iconDetail.setCreatedTime(iconDetailsObj.optString("created_time"));
                                            iconList.add(iconDetail);
                                        }
                                        /**
                                         * Setting Icon List
                                         */
                                        ((WiSeCloudIconGetResponse) response).setIconList(iconList);
                                        // The success callback receives the original request
                                        // object, so the caller can match a reply to its call.
                                        if (mCallBack != null)
                                        {
                                            mCallBack.onSuccess(iconGetRequest, response);
                                        }
                                    }
                                    else
                                    {
                                        if (mCallBack != null)
                                        {
                                            mCallBack.onFailure(iconGetRequest, new WiSeCloudError(response.getStatusCode(), response.getStatusMessage()));
                                        }
                                    }
                                }
                                else
                                {
                                    if (mCallBack != null)
                                    {
                                        mCallBack.onFailure(iconGetRequest, new WiSeCloudError(response.getStatusCode(), response.getStatusMessage()));
                                    }
                                }
                            }
                            else
                            {
                                if (mCallBack != null)
                                {
                                    mCallBack.onFailure(iconGetRequest, new WiSeCloudError(105, "Invalid Response"));
                                }
                            }
                        }
                        else
                        {
                            if (mCallBack != null)
                            {
                                mCallBack.onFailure(iconGetRequest, new WiSeCloudError(105, "Invalid Response"));
                            }
                        }
                    }

                }

                // Array payloads are ignored here, so that form of reply reaches neither onSuccess
                // nor onFailure of the caller.
                @Override
                public void onSuccess(JSONArray jsonArray)
                {
                }

                @Override
                public void onFailure(int errorCode, String errorMessage)
                {
                    // Transport-level failures pass the network layer's code and message straight
                    // through as a WiSeCloudError.
                    if (mCallBack != null)
                    {
                        mCallBack.onFailure(iconGetRequest, new WiSeCloudError(errorCode, errorMessage));
                    }
                }
            };
            /**
             * Assigning Network Request Params
             */
             /**
             * Header Part
             */
            HashMap<String, String> headerMap = new HashMap<>();
            // Token, phone ID and root organization ID travel as headers, while the
            // sub-organization goes in the query string.
            headerMap.put("token", iconGetRequest.getToken());
            headerMap.put("phoneId", String.valueOf(iconGetRequest.getPhoneId()));
            headerMap.put("organizationId", String.valueOf(iconGetRequest.getRootOrganizationId()));
            WiSeCloudNetworkRequest cloudNetworkRequest = new WiSeCloudNetworkRequest();
            cloudNetworkRequest.setHeaderMap(headerMap);
         // The request returned by this call replaces the local one, so the callback, URL,
         // timeouts and method below are set on the returned object.
         cloudNetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(cloudNetworkRequest, iconGetRequest);
            // Start, limit, sub-organization and icon type are concatenated into the query without
            // encoding, so their string forms are sent as they are.
            String urlPath = "upload-icon/1" + "?start=" + iconGetRequest.getStartTime() + "&limit=" + iconGetRequest.getLimit() + "&subOrgId=" + iconGetRequest.getSubOrganizationId() + "&iconType=" + iconGetRequest.getIconType();
            // A non-empty custom path replaces the whole built path and its query, but baseUrl is
            // still prefixed to it.
            if (!TextUtils.isEmpty(iconGetRequest.getUrlPath()))
            {
                urlPath = iconGetRequest.getUrlPath();
            }
            cloudNetworkRequest.setCloudAPICallback(cloudAPICallback);
            cloudNetworkRequest.setUrl(baseUrl + urlPath);
            /**
             * TimeOut Configuration
             */
            if (iconGetRequest.getConnectionTimeout() >= 10000)
            {
                cloudNetworkRequest.setConnectionTimeout(iconGetRequest.getConnectionTimeout());
            }

            if (iconGetRequest.getReadTimeout() >= 10000)
            {
                cloudNetworkRequest.setReadTimeout(iconGetRequest.getReadTimeout());
            }
            /**
             * Check Whether Request Method Is Delete/Get/Post/Put
             */
            if (iconGetRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
            {
                cloudNetworkRequest.setRequestType(iconGetRequest.getHttpRequestType());
            }
            else
            {
                cloudNetworkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
            }

            WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(cloudNetworkRequest);
            /**
             * Set Data Into Network Queue
             */
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue queue = new WiSeNetworkQueue();
            // A fresh queue entry starts with no failures and takes the request's priority from
            // the base request.
            queue.setFailedCount(0);
            queue.setApiData(httpMethod);
            queue.setPriority(iconGetRequest.getPriority());
            // The 406 default is overwritten by the queue check-in result, and the position is
            // looked up after check-in for the same entry.
            cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(queue));
            cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(queue));
        }
        return cloudStatus;
    }
}
