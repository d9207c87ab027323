/*
 * Builds and queues the infant statistics request for the dashboard. getInfantStatistics first
 * checks its arguments. Without an internet connection it returns status 406 and queues nothing.
 * Otherwise it builds a network request with headers, URL, timeouts and HTTP method, wraps it in a
 * queue entry, and reports the queue status and position. The server reply is parsed later in an
 * anonymous CloudAPICallback, which turns the Response's Status and Data objects into a
 * WiSeCloudAssetStatisticsResponse and hands it, or a WiSeCloudError, to the caller's callback.
 */
package com.jaldevex.cloud.dashboard;

import android.text.TextUtils;

import com.jaldevex.cloud.MessagePackUtils;
import com.jaldevex.cloud.WiSeCloudBaseManager;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.dashboard.asset.WiSeCloudAssetStatisticsRequest;
import com.jaldevex.cloud.dashboard.asset.WiSeCloudAssetStatisticsResponse;
import com.jaldevex.cloud.model.WiSeCloudAssetStatistics;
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

public class WiSeCloudDashBoardManager extends WiSeCloudBaseManager implements WiSeCloudDashBoardManagementInterface {


    private static final String TAG = "WiSeCloudDashBoardManager";
    /**
     * Taken from the queue singleton on each call just before use, so it holds the queue the
     * latest request went into.
     */
    private WiSeQueueManagement mWiSeQueueManagement;


    /**
     * Read once when the manager is constructed, so a base URL changed afterwards is not picked up
     * by this instance; paths are appended to it with no separator added.
     */
    String mBaseUrl = WiSeConnectCloudManager.getInstance().getBaseUrl();



    /**
     * This method is used to queue a request for the infant statistics
     * @param request   The WiSeCloudAssetStatisticsRequest
     * @param callback  the WiSeCloudResponseCallback
     * @return The WiSeCloudStatus
     */

    @Override
    public WiSeCloudStatus getInfantStatistics(WiSeCloudAssetStatisticsRequest request, WiSeCloudResponseCallback callback) {

        /**
         * Checking Callback
         */
        if (callback == null) {
            // Both arguments are checked before connectivity, so a null argument throws and
            // nothing is queued.
            throw new IllegalArgumentException("WiSeCloudDashBoardManager : WiSeCloudResponseCallback is Null");
        }
        /**
         * Checking Request
         */

        if (request == null) {
            throw new NullPointerException("WiSeCloudDashBoardManager : WiSeCloudGetDashBoardRequest is null");
        }

        /**
         * Check Internet connection
         */

        int INTERNET_CONNECTION = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i(TAG,"INTERNET CONNECTION "+INTERNET_CONNECTION);
        WiSeCloudStatus status = new WiSeCloudStatus();
        // Any result other than INTERNET_CONNECTED yields status 406 with no queue position, and
        // the callback is never invoked for that call.
        if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED)
            status.setStatus(406);
        else {

            // Runs when the queued request completes; the object and failure paths report to the
            // caller's callback with the original request, either onSuccess with the parsed
            // response or onFailure with code 101 or 105.
            CloudAPICallback wiseConnectAPICallback = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    if (jsonObject != null) {
                        JSONObject Response;
                        WiSeCloudAssetStatisticsResponse cloudResponse = new WiSeCloudAssetStatisticsResponse(jsonObject);

                        // The payload sits under "Response"; its Status object decides whether
                        // parsing goes on, and a missing Status ends in error 105.
                        Response = jsonObject.optJSONObject("Response");
                        JSONObject StatusObject = getStatusObject(Response);

                        if (StatusObject != null) {

                            //Updating Status Object
                            cloudResponse = (WiSeCloudAssetStatisticsResponse) getUpdatedResponseWithStatus(Response.optJSONObject("Status"), cloudResponse);

                            JSONObject dataObject = getDataObject(Response);

                            if (dataObject != null) {

                                //Fetching infant count
                                int infantStatisticsCount = dataObject.optInt("infantCount", 0);
                                // A missing infantCount gives 0; this count comes from the server
                                // and is not recomputed from the list parsed below, so the two can
                                // differ.
                                cloudResponse.setStatisticsCount(infantStatisticsCount);

                                JSONArray infantDetails = dataObject.optJSONArray("infantDetails");

                                // A missing or empty infantDetails array counts as an invalid
                                // response (105) even when Data is present, e.g. infantCount 0
                                // with an empty array still fails.
                                if (infantDetails != null && infantDetails.length() > 0) {
                                    //Initializing WiSeCloudAssetStatistics Arraylist
                                    ArrayList<WiSeCloudAssetStatistics> wiSeCloudAssetStatistics = new ArrayList<>();

                                    // Parsing stops at the first entry that is not an object
                                    for (int i = 0; i < infantDetails.length() && infantDetails.optJSONObject(i) != null; i++) {

                                        // For entries [obj, obj, 7, obj] the loop builds two
                                        // models and never reads the fourth.
                                        JSONObject jsonArrayItem = infantDetails.optJSONObject(i);

                                        //Populating WiSeCloudAssetStatistics Model
                                        WiSeCloudAssetStatistics wiSeCloudAssetStatistic = (WiSeCloudAssetStatistics) getUpdatedModelWithStatus(jsonArrayItem, new WiSeCloudAssetStatistics());
                                        // Missing numeric fields default to 0 through optInt and
                                        // optLong, so an absent id reads as 0 instead of failing
                                        // the parse.
                                        wiSeCloudAssetStatistic.setOrganizationCloudId(jsonArrayItem.optInt("organizationId", 0));
                                        wiSeCloudAssetStatistic.setAssetCloudId(jsonArrayItem.optLong("infantId"));
                                        wiSeCloudAssetStatistic.setTagCloudId(jsonArrayItem.optLong("tagId"));
                                        wiSeCloudAssetStatistic.setAssetFirstName(jsonArrayItem.optString("infantFname"));
                                        wiSeCloudAssetStatistic.setAssetLastName(jsonArrayItem.optString("infantLname"));
                                        wiSeCloudAssetStatistic.setAssetType(jsonArrayItem.optInt("assetType"));


                                        // Battery, checkout, tamper and zone values are copied as
                                        // raw integers and are not interpreted here.
                                        wiSeCloudAssetStatistic.setBatteryStatus(jsonArrayItem.optInt("batteryLevel"));
                                        wiSeCloudAssetStatistic.setCheckoutStatus(jsonArrayItem.optInt("checkOutStatus"));
                                        wiSeCloudAssetStatistic.setTamperStatus(jsonArrayItem.optInt("tamperStatus"));
                                        wiSeCloudAssetStatistic.setZoneStatus(jsonArrayItem.optInt("zoneStatus"));

                                        wiSeCloudAssetStatistics.add(wiSeCloudAssetStatistic);

                                    }

                                    //Setting the list to the response
                                    cloudResponse.setWiSeCloudAssetStatistics(wiSeCloudAssetStatistics);

                                    // Reached only when Status, Data and a non-empty infantDetails
                                    // array are all present.
                                    callback.onSuccess(request, cloudResponse);

                                } else {
                                    if (callback != null)
                                        callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                }
                            } else {
                                if (callback != null)
                                    callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                            }

                        } else {
                            if (callback != null)
                                callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                        }
                    } else {
                        // A null body is reported as 101, the same code used for transport
                        // failures below.
                        if (callback != null)
                            callback.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                    }


                }

                @Override
                public void onSuccess(JSONArray jsonArray) {

                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    // The transport's errorCode and errorMessage are not passed on; every
                    // transport failure reaches the caller as 101 with the same message.
                    if (callback != null)
                        callback.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                }
            };
            HashMap<String, String> headerMap = getUpdatedHashMap(request);

            WiSeCloudNetworkRequest wiSeCloudNetworkRequest = new WiSeCloudNetworkRequest();
            wiSeCloudNetworkRequest.setHeaderMap(headerMap);

            // Check and update the request to MessagePack Packing

            wiSeCloudNetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(wiSeCloudNetworkRequest, request);

            // Set after the MessagePack step because that step may return a different request
            // object, and the callback, URL, timeouts and method must go on the one it returned.
            wiSeCloudNetworkRequest.setCloudAPICallback(wiseConnectAPICallback);
            // An empty or null urlPath falls back to the default path, e.g. base B gives B +
            // "infant-statistics/1".
            wiSeCloudNetworkRequest.setUrl(mBaseUrl + (TextUtils.isEmpty(request.getUrlPath()) ? "infant-statistics/1" : request.getUrlPath()));

            // Timeouts under 10000 are ignored and the network request keeps its own setting: a
            // request value of 5000 has no effect, while 15000 is applied.
            if (request.getConnectionTimeout() >= 10000) {
                wiSeCloudNetworkRequest.setConnectionTimeout(request.getConnectionTimeout());
            }

            if (request.getReadTimeout() >= 10000) {
                wiSeCloudNetworkRequest.setReadTimeout(request.getReadTimeout());
            }

            // An HTTP type still at the default initialization value counts as unset, so GET is
            // used.
            if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                wiSeCloudNetworkRequest.setRequestType(request.getHttpRequestType());
            } else {
                wiSeCloudNetworkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
            }


            WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(wiSeCloudNetworkRequest);

            mWiSeQueueManagement = WiSeQueueManagement.getInstance();

            // Each queue entry starts with zero failures and takes the caller's priority.
            WiSeNetworkQueue model = new WiSeNetworkQueue();
            model.setFailedCount(0);
            model.setApiData(httpMethod);
            model.setPriority(request.getPriority());


            // The returned status reflects only acceptance into the queue and the position there;
            // the statistics arrive later through the callback.
            status.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(model));
            status.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(model));
        }
        return status;
    }
}
