package com.jaldevex.cloud.archive;

import android.text.TextUtils;
import android.util.Log;

import com.jaldevex.cloud.MessagePackUtils;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.archive.asset.WiSeCloudGetArchiveAssetRequest;
import com.jaldevex.cloud.archive.asset.WiSeCloudGetArchiveAssetResponse;
import com.jaldevex.cloud.archive.tag.WiSeCloudGetArchiveTagRequest;
import com.jaldevex.cloud.archive.tag.WiSeCloudGetArchiveTagResponse;
import com.jaldevex.cloud.model.WiSeCloudInfant;
import com.jaldevex.cloud.model.WiSeCloudTag;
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
 * Archive manager that builds and queues the requests fetching archived tags
 * and archived assets from the cloud, and hands the parsed results back to
 * the caller.
 */
public class WiseCloudArchiveManager implements WiseCloudArchiveManagementInterface {

    /**
     * Holds Base Url
     */
    private String mBaseUrl;

    /**
     * An interface that notifies the response of an operation.
     */
    private WiSeCloudResponseCallback mResponseCallback;

    /**
     * Reassigned to the queue singleton on every request before check-in.
     */
    private WiSeQueueManagement mWiSeQueueManagement;

    /**
     * API: tagarchive
     * Creates request, checks internet connectivity and puts in Queue for
     * execution.
     *
     * @param wiSeGetArchivedTagRequest archived tag request
     * @param responseCallback          WiSeCloudResponseCallback
     * @return WiSeCloudStatus
     * @throws IllegalArgumentException if the response callback is null
     * @throws NullPointerException     if the request is null
     */
    @Override
    public WiSeCloudStatus getArchivedTags(final WiSeCloudGetArchiveTagRequest wiSeGetArchivedTagRequest, WiSeCloudResponseCallback responseCallback)
            throws IllegalArgumentException, NullPointerException {
        // The anonymous callbacks below read this field, not the parameter. A later call on the
        // same manager therefore sends the results of any request still queued to the newest
        // callback.
        mResponseCallback = responseCallback;
        // The callback is checked before the request, so when both are null an
        // IllegalArgumentException is thrown, not a NullPointerException.
        if (mResponseCallback != null) {
            if (wiSeGetArchivedTagRequest != null) {
                int checkStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
                Logger.i("WiseCloudArchiveManager", "INTERNET CONNECTION || GET ARCHIVED organization " + checkStatus);
                WiSeCloudStatus wiSeCloudError = new WiSeCloudStatus();

                // When offline, nothing is queued and no callback will ever fire. Status 406 is
                // the only signal the caller gets.
                if (checkStatus == WCConstants.INTERNET_DISCONNECTED) {
                    wiSeCloudError.setStatus(406);
                } else {

                    CloudAPICallback cloudAPICallback = new CloudAPICallback() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            if (null != jsonObject) {
                                JSONObject jsonObjectResponse = jsonObject.optJSONObject("Response");
                                // The response object wraps the whole body before any nested part
                                // is checked. Its status fields are filled only when Response and
                                // Status are both present.
                                WiSeCloudGetArchiveTagResponse getArchiveTagResponse = new WiSeCloudGetArchiveTagResponse(jsonObject);
                                if (null != jsonObjectResponse) {
                                    JSONObject jsonObjectStatus = jsonObjectResponse.optJSONObject("Status");
                                    if (null != jsonObjectStatus) {
                                        getArchiveTagResponse.setApiId(jsonObjectStatus.optInt("apiId"));
                                        // Response time is the local clock at parse time, not a
                                        // value sent by the cloud.
                                        getArchiveTagResponse.setResponseTime(System.currentTimeMillis());
                                        getArchiveTagResponse.setStatusCode(jsonObjectStatus.optInt("statusCode"));
                                        getArchiveTagResponse.setStatusMessage(jsonObjectStatus.optString("statusMessage"));

                                        // Only status code 20001 counts as success. A missing
                                        // statusCode reads as 0 through optInt and takes the
                                        // failure branch.
                                        if (getArchiveTagResponse.getStatusCode() == 20001) {

                                            JSONObject jsonObjectData = jsonObjectResponse.optJSONObject("Data");

                                            if (null != jsonObjectData) {
                                                int tagarchiveCount = jsonObjectData.optInt("tagArchiveCount");
                                                JSONArray tagarchiveDetailsJSONArray = jsonObjectData.optJSONArray("tagArchiveDetails");

                                                ArrayList<WiSeCloudTag> wiSeCloudTags = new ArrayList<>();
                                                int index = 0;
                                                // Parsing stops at the first missing entry
                                                while (tagarchiveCount > 0 && tagarchiveDetailsJSONArray != null && index < tagarchiveDetailsJSONArray.length()) {
                                                    JSONObject archivetagsJsonObject = tagarchiveDetailsJSONArray.optJSONObject(index);
                                                    if (archivetagsJsonObject != null) {
                                                        WiSeCloudTag wiSeCloudTag = new WiSeCloudTag();
                                                        wiSeCloudTag.setTagCloudId(archivetagsJsonObject.optLong("tagId"));
                                                        wiSeCloudTag.setTagMeshId(archivetagsJsonObject.optInt("tagMeshId"));
                                                        wiSeCloudTag.setOrganizationId(archivetagsJsonObject.optLong("organizationId"));
                                                        // A missing timestamp becomes the string "0", never
                                                        // null.
                                                        wiSeCloudTag.setTimeStamp(archivetagsJsonObject.optString("timestamp", "0"));
                                                        wiSeCloudTags.add(wiSeCloudTag);

                                                    } else {
                                                        break;
                                                    }
                                                    index++;
                                                }
                                                // This is the count the cloud reported, not the list
                                                // size. With a count of 3 and 5 parsed entries, the
                                                // count is 3 while the list holds 5. With a count of
                                                // 0 the list is empty even if the array has entries.
                                                getArchiveTagResponse.setTagCount((tagarchiveCount));
                                                getArchiveTagResponse.setTagModels(wiSeCloudTags);
                                                if (null != mResponseCallback) {
                                                    mResponseCallback.onSuccess(wiSeGetArchivedTagRequest, getArchiveTagResponse);
                                                }
                                            } else {
                                                Log.e("WiseCloudArchiveManager", "Data from cloud is null");
                                                if (null != mResponseCallback)
                                                    mResponseCallback.onFailure(wiSeGetArchivedTagRequest, new WiSeCloudError(105, "Invalid Response"));

                                            }
                                        } else {
                                            // Every failure in this method, including a
                                            // non-success status code, reaches the caller as error
                                            // 105.
                                            Log.e("WiseCloudArchiveManager", "Invalid status code from cloud");
                                            if (null != mResponseCallback)
                                                mResponseCallback.onFailure(wiSeGetArchivedTagRequest, new WiSeCloudError(105, "Invalid Response"));

                                        }
                                    } else {
                                        Log.e("WiseCloudArchiveManager", "Status from cloud is null");
                                        if (null != mResponseCallback)
                                            mResponseCallback.onFailure(wiSeGetArchivedTagRequest, new WiSeCloudError(105, "Invalid Response"));

                                    }
                                } else {
                                    Log.e("WiseCloudArchiveManager", "Response is null");
                                    if (null != mResponseCallback)
                                        mResponseCallback.onFailure(wiSeGetArchivedTagRequest, new WiSeCloudError(105, "Invalid Response"));

                                }

                            } else {
                                Log.e("WiseCloudArchiveManager", "Response from cloud is null");
                                if (null != mResponseCallback)
                                    mResponseCallback.onFailure(wiSeGetArchivedTagRequest, new WiSeCloudError(105, "Invalid Response"));

                            }
                        }

                        // A body that arrives as a top-level JSON array is ignored, so neither
                        // onSuccess nor onFailure reaches the caller for it.
                        @Override
                        public void onSuccess(JSONArray jsonArray) {

                        }

                        // The transport error code and message are dropped; the caller always
                        // receives 105 "Invalid Response".
                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            if (null != mResponseCallback)
                                mResponseCallback.onFailure(wiSeGetArchivedTagRequest, new WiSeCloudError(105, "Invalid Response"));

                        }
                    };

                    HashMap<String, String> headerMap = new HashMap<>();
                    headerMap.put("organizationId", String.valueOf(wiSeGetArchivedTagRequest.getRootOrganizationId()));
                    headerMap.put("token", wiSeGetArchivedTagRequest.getToken());
                    headerMap.put("phoneId", String.valueOf(wiSeGetArchivedTagRequest.getPhoneId()));
                    WiSeCloudNetworkRequest wiSeCloudNetworkRequest = new WiSeCloudNetworkRequest();
                    wiSeCloudNetworkRequest.setHeaderMap(headerMap);

                    // The returned object replaces the request. Every setter below must run on it,
                    // so the URL, callback and timeouts are applied after this call.
                    wiSeCloudNetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(wiSeCloudNetworkRequest, wiSeGetArchivedTagRequest);

                    String urlPath = "tagarchive/1?&start=" + wiSeGetArchivedTagRequest.getStartTime() + "&limit=" + wiSeGetArchivedTagRequest.getLimit();
                    // A non-empty custom path replaces the whole default path, including its start
                    // and limit parameters. Only the base URL is still prefixed.
                    if (!TextUtils.isEmpty(wiSeGetArchivedTagRequest.getUrlPath())) {
                        urlPath = wiSeGetArchivedTagRequest.getUrlPath();
                    }
                    wiSeCloudNetworkRequest.setCloudAPICallback(cloudAPICallback);
                    wiSeCloudNetworkRequest.setUrl(mBaseUrl + urlPath);
                    // Timeouts below 10000 are ignored and the network request keeps its own
                    // value. For example, 5000 is dropped and 15000 is applied. The same rule
                    // applies to the read timeout.
                    if (wiSeGetArchivedTagRequest.getConnectionTimeout() >= 10000) {
                        wiSeCloudNetworkRequest.setConnectionTimeout(wiSeGetArchivedTagRequest.getConnectionTimeout());
                    }
                    if (wiSeGetArchivedTagRequest.getReadTimeout() >= 10000) {
                        wiSeCloudNetworkRequest.setReadTimeout(wiSeGetArchivedTagRequest.getReadTimeout());
                    }
                    // The default initialization value marks the request type as unset, and
                    // request type 0 is used in that case.
                    if (wiSeGetArchivedTagRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                        wiSeCloudNetworkRequest.setRequestType(wiSeGetArchivedTagRequest.getHttpRequestType());
                    } else {
                        wiSeCloudNetworkRequest.setRequestType(0);
                    }
                    WiseConnectHttpMethod wiseConnectHttpMethod = new WiseConnectHttpMethod(wiSeCloudNetworkRequest);
                    mWiSeQueueManagement = WiSeQueueManagement.getInstance();
                    WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
                    // Each new queue entry starts with no recorded failures.
                    wiSeNetworkQueue.setFailedCount(0);
                    wiSeNetworkQueue.setApiData(wiseConnectHttpMethod);
                    wiSeNetworkQueue.setPriority(wiSeGetArchivedTagRequest.getPriority());
                    // The queue position is read after check-in, so it reflects the entry just
                    // added.
                    int queueStatus = mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue);
                    wiSeCloudError.setStatus(queueStatus);
                    wiSeCloudError.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
                }
                // This status only describes queueing or connectivity. The parsed result arrives
                // later through the callback.
                return wiSeCloudError;
            } else {
                throw new NullPointerException("WiseCloudArchiveManager : WiseCloudGetAllArchivedOrganizationRequest is null");
            }
        } else {
            throw new IllegalArgumentException("WiseCloudArchiveManager : WiSeCloudResponseCallback is Null");
        }
    }

    /**
     * API: infantarchive
     * Creates request, checks internet connectivity and puts in Queue for
     * execution.
     *
     * @param wiSeCloudGetArchiveAssetRequest getArchive request
     * @param responseCallback                WiSeCloudResponseCallback
     * @return WiSeCloudStatus
     * @throws IllegalArgumentException if the response callback is null
     * @throws NullPointerException     if the request is null
     */
    @Override
    public WiSeCloudStatus getArchivedAssets(final WiSeCloudGetArchiveAssetRequest wiSeCloudGetArchiveAssetRequest,
                                             WiSeCloudResponseCallback responseCallback) throws IllegalArgumentException, NullPointerException {
        // The anonymous callbacks below read this field, not the parameter. A later call on the
        // same manager therefore sends the results of any request still queued to the newest
        // callback.
        mResponseCallback = responseCallback;
        // The callback is checked before the request, so when both are null an
        // IllegalArgumentException is thrown, not a NullPointerException.
        if (mResponseCallback != null) {
            if (wiSeCloudGetArchiveAssetRequest != null) {
                int checkStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
                Logger.i("WiseCloudArchiveManager", "INTERNET CONNECTION || GET ARCHIVED organization " + checkStatus);
                WiSeCloudStatus wiSeCloudError = new WiSeCloudStatus();

                // When offline, nothing is queued and no callback will ever fire. Status 406 is
                // the only signal the caller gets.
                if (checkStatus == WCConstants.INTERNET_DISCONNECTED) {
                    wiSeCloudError.setStatus(406);
                } else {
                    CloudAPICallback cloudAPICallback = new CloudAPICallback() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            if (null != jsonObject) {
                                JSONObject jsonObjectResponse = jsonObject.optJSONObject("Response");
                                WiSeCloudGetArchiveAssetResponse getArchiveAssetResponse = new WiSeCloudGetArchiveAssetResponse(jsonObject);
                                if (null != jsonObjectResponse) {
                                    JSONObject jsonObjectStatus = jsonObjectResponse.optJSONObject("Status");
                                    if (null != jsonObjectStatus) {
                                        getArchiveAssetResponse.setApiId(jsonObjectStatus.optInt("apiId"));
                                        getArchiveAssetResponse.setResponseTime(System.currentTimeMillis());
                                        getArchiveAssetResponse.setStatusCode(jsonObjectStatus.optInt("statusCode"));
                                        getArchiveAssetResponse.setStatusMessage(jsonObjectStatus.optString("statusMessage"));

                                        if (getArchiveAssetResponse.getStatusCode() == 20001) {

                                            JSONObject jsonObjectData = jsonObjectResponse.optJSONObject("Data");

                                            if (null != jsonObjectData) {
                                                int infantarchiveCount = jsonObjectData.optInt("infantArchiveCount");
                                                JSONArray infantarchiveJSONArray = jsonObjectData.optJSONArray("infantArchiveDetails");

                                                ArrayList<WiSeCloudInfant> wiSeCloudInfants = new ArrayList<>();
                                                int index = 0;
                                                int max = infantarchiveCount;
                                                // Parsing stops at the first missing entry
                                                while (max > 0 && infantarchiveJSONArray != null && index < infantarchiveJSONArray.length()) {
                                                    JSONObject infantJsonObject = infantarchiveJSONArray.optJSONObject(index);
                                                    if (infantJsonObject != null) {
                                                        WiSeCloudInfant wiSeCloudInfant = new WiSeCloudInfant();

                                                        wiSeCloudInfant.setInfantCloudId(infantJsonObject.optLong("infantId"));
                                                        // The hospital id is kept as a string; optString
                                                        // gives an empty string when the key is absent.
                                                        wiSeCloudInfant.setInfantHospitalId(infantJsonObject.optString("infantHosId"));
                                                        wiSeCloudInfant.setInfantFirstName(infantJsonObject.optString("infantFname"));
                                                        wiSeCloudInfant.setInfantLastName(infantJsonObject.optString("infantLname"));
                                                        wiSeCloudInfant.setTagCloudId(infantJsonObject.optInt("tagId"));
                                                        // A missing timestamp becomes the string "0", never
                                                        // null.
                                                        wiSeCloudInfant.setTimeStamp(infantJsonObject.optString("timestamp", "0"));


                                                        wiSeCloudInfants.add(wiSeCloudInfant);

                                                    } else {
                                                        break;
                                                    }
                                                    index++;
                                                }
                                                // This is the count the cloud reported, which can
                                                // differ from the size of the parsed list.
                                                getArchiveAssetResponse.setInfantCount((infantarchiveCount));
                                                getArchiveAssetResponse.setInfantModels(wiSeCloudInfants);
                                                if (null != mResponseCallback)
                                                    mResponseCallback.onSuccess(wiSeCloudGetArchiveAssetRequest, getArchiveAssetResponse);
                                            } else {
                                                Log.e("WiseCloudArchiveManager", "Data from cloud is null");
                                                if (null != mResponseCallback)
                                                    mResponseCallback.onFailure(wiSeCloudGetArchiveAssetRequest, new WiSeCloudError(105, "Invalid Response"));

                                            }
                                        } else {
                                            // Unlike the other failure paths, this one passes the
                                            // cloud's own status code to the caller instead of
                                            // 105.
                                            Log.e("WiseCloudArchiveManager", "Invalid status code from cloud");
                                            if (null != mResponseCallback && getArchiveAssetResponse != null)
                                                mResponseCallback.onFailure(wiSeCloudGetArchiveAssetRequest, new WiSeCloudError(getArchiveAssetResponse.getStatusCode(), "Invalid Response"));

                                        }
                                    } else {
                                        Log.e("WiseCloudArchiveManager", "Status from cloud is null");
                                        if (null != mResponseCallback)
                                            mResponseCallback.onFailure(wiSeCloudGetArchiveAssetRequest, new WiSeCloudError(105, "Invalid Response"));

                                    }
                                } else {
                                    Log.e("WiseCloudArchiveManager", "Response is null");
                                    if (null != mResponseCallback)
                                        mResponseCallback.onFailure(wiSeCloudGetArchiveAssetRequest, new WiSeCloudError(105, "Invalid Response"));

                                }

                            } else {
                                Log.e("WiseCloudArchiveManager", "Response from cloud is null");
                                if (null != mResponseCallback)
                                    mResponseCallback.onFailure(wiSeCloudGetArchiveAssetRequest, new WiSeCloudError(105, "Invalid Response"));

                            }
                        }

                        // A body that arrives as a top-level JSON array is ignored, so neither
                        // onSuccess nor onFailure reaches the caller for it.
                        @Override
                        public void onSuccess(JSONArray jsonArray) {

                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            if (null != mResponseCallback)
                                mResponseCallback.onFailure(wiSeCloudGetArchiveAssetRequest, new WiSeCloudError(105, "Invalid Response"));
                        }
                    };

                    HashMap<String, String> headerMap = new HashMap<>();

                    headerMap.put("organizationId", String.valueOf(wiSeCloudGetArchiveAssetRequest.getRootOrganizationId()));
                    headerMap.put("token", wiSeCloudGetArchiveAssetRequest.getToken());
                    headerMap.put("phoneId", String.valueOf(wiSeCloudGetArchiveAssetRequest.getPhoneId()));

                    WiSeCloudNetworkRequest wiSeCloudNetworkRequest = new WiSeCloudNetworkRequest();
                    wiSeCloudNetworkRequest.setHeaderMap(headerMap);

                    // The returned object replaces the request. Every setter below must run on it,
                    // so the URL, callback and timeouts are applied after this call.
                    wiSeCloudNetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(wiSeCloudNetworkRequest, wiSeCloudGetArchiveAssetRequest);

                    String urlPath = "infantarchive/1?&start=" + wiSeCloudGetArchiveAssetRequest.getStartTime() + "&limit=" +
                            wiSeCloudGetArchiveAssetRequest.getLimit();
                    // A non-empty custom path replaces the whole default path, including its start
                    // and limit parameters. Only the base URL is still prefixed.
                    if (!TextUtils.isEmpty(wiSeCloudGetArchiveAssetRequest.getUrlPath())) {
                        urlPath = wiSeCloudGetArchiveAssetRequest.getUrlPath();
                    }
                    wiSeCloudNetworkRequest.setCloudAPICallback(cloudAPICallback);
                    wiSeCloudNetworkRequest.setUrl(mBaseUrl + urlPath);
                    // Timeouts below 10000 are ignored and the network request keeps its own
                    // value. The same rule applies to the read timeout.
                    if (wiSeCloudGetArchiveAssetRequest.getConnectionTimeout() >= 10000) {
                        wiSeCloudNetworkRequest.setConnectionTimeout(wiSeCloudGetArchiveAssetRequest.getConnectionTimeout());
                    }
                    if (wiSeCloudGetArchiveAssetRequest.getReadTimeout() >= 10000) {
                        wiSeCloudNetworkRequest.setReadTimeout(wiSeCloudGetArchiveAssetRequest.getReadTimeout());
                    }
                    // The default initialization value marks the request type as unset, and
                    // request type 0 is used in that case.
                    if (wiSeCloudGetArchiveAssetRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                        wiSeCloudNetworkRequest.setRequestType(wiSeCloudGetArchiveAssetRequest.getHttpRequestType());
                    } else {
                        wiSeCloudNetworkRequest.setRequestType(0);
                    }
                    WiseConnectHttpMethod wiseConnectHttpMethod = new WiseConnectHttpMethod(wiSeCloudNetworkRequest);
                    mWiSeQueueManagement = WiSeQueueManagement.getInstance();
                    WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
                    // Each new queue entry starts with no recorded failures.
                    wiSeNetworkQueue.setFailedCount(0);
                    wiSeNetworkQueue.setApiData(wiseConnectHttpMethod);
                    wiSeNetworkQueue.setPriority(wiSeCloudGetArchiveAssetRequest.getPriority());
                    int queueStatus = mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue);
                    wiSeCloudError.setStatus(queueStatus);
                    wiSeCloudError.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
                }
                // This status only describes queueing or connectivity. The parsed result arrives
                // later through the callback.
                return wiSeCloudError;
            } else {
                throw new NullPointerException("WiseCloudArchiveManager : WiseCloudGetAllArchivedOrganizationRequest is null");
            }
        } else {
            throw new IllegalArgumentException("WiseCloudArchiveManager : WiSeCloudResponseCallback is Null");
        }
    }

}
