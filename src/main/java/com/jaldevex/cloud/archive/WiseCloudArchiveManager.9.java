package com.jaldevex.cloud.archive;

import android.text.TextUtils;
import android.util.Log;

import com.jaldevex.cloud.MessagePackUtils;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.archive.device_association.WiSeCloudDeviceAssociationArchiveResponse;
import com.jaldevex.cloud.archive.group_association.WiseCloudGetGroupAssociationArchiveRequest;
import com.jaldevex.cloud.archive.group_association.WiseCloudGetGroupAssociationArchiveResponse;
import com.jaldevex.cloud.archive.map.WiSeCloudMapArchiveRequest;
import com.jaldevex.cloud.archive.map.WiSeCloudMapArchiveResponse;
import com.jaldevex.cloud.device.group_association.WiSeCloudGroupAssociationModel;
import com.jaldevex.cloud.group.WiSeCloudGroupAssociation;
import com.jaldevex.cloud.model.WiSeCloudMap;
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
 * Requests archived device associations, archived maps and archived group associations
 * from the cloud, parses the responses and queues the network calls.
 */
public class WiseCloudArchiveManager implements WiseCloudArchiveManagementInterface {

    /**
     * This holds the callback reference to send success or failure response back
     */
    private WiSeCloudResponseCallback mResponseCallback;

    /**
     * This holds the WiseQueueMgt class object which handles the WiseNetwork
     * Queuing
     */
    private WiSeQueueManagement mWiSeQueueManagement;

    /**
     * This holds the base url for the cloud API calls
     */
    private String mBaseUrl;

    /**
     * This interface method handles the Request for GetArchivedDeviceAssociations
     *
     * @param request          Request data
     * @param responseCallback Callback for response/failure of http request call
     * @return WiSeCloudStatus Status of the network request to happen
     * @throws IllegalArgumentException If WiSeCloudResponseCallback is null
     * @throws NullPointerException     If the request is null
     */
    @Override
    public WiSeCloudStatus getArchivedDeviceAssociations(final WiSeCloudArchiveRequest request, WiSeCloudResponseCallback responseCallback) {

        // The anonymous callbacks below read this field when the response arrives, not the
        // parameter. They therefore report to whatever callback the most recent call on this
        // instance stored.
        mResponseCallback = responseCallback;

        // The callback is checked before the request, so when both are null the
        // IllegalArgumentException is thrown.
        if (mResponseCallback == null) {
            throw new IllegalArgumentException(
                    "WiseCloudArchiveManager : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException(
                    "WiseCloudArchiveManager : WiseCloudGetAllArchivedGroupsRequest is null");
        }

        int networkStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i("WiseCloudArchiveManager", "INTERNET CONNECTION || GET ARCHIVED GROUPS " + networkStatus);

        WiSeCloudStatus cloudStatus = new WiSeCloudStatus();


        // Only the exact INTERNET_DISCONNECTED state yields 406 here, and any other state goes on
        // to queue the call. Nothing is queued and no callback fires on the 406 path.
        if (networkStatus == WCConstants.INTERNET_DISCONNECTED) {

            cloudStatus.setStatus(406);

        } else {

            // Any nonzero validation result is reported as 701, whatever the validator returned,
            // and the method returns before anything is queued.
            if (request.validateRequest() != 0) {
                cloudStatus.setStatus(701);
                return cloudStatus;
            }

            CloudAPICallback cloudAPICallback = new CloudAPICallback() {

                @Override
                public void onSuccess(JSONObject response) {
                    // Every malformed-reply branch below ends in error 105 "Invalid Response" and
                    // logs which level was missing.
                    if (response != null) {

                        // The response wraps the full reply. The status fields and the parsed list
                        // below are set on it only when the nested objects are present.
                        WiSeCloudDeviceAssociationArchiveResponse cloudResponse = new WiSeCloudDeviceAssociationArchiveResponse(response);

                        JSONObject resp = response.optJSONObject("Response");
                        if (resp != null) {
                            JSONObject respStatus = resp.optJSONObject("Status");

                            if (respStatus != null) {

                                cloudResponse.setApiId(respStatus.optInt("apiId"));
                                // The response time is the local clock at parse time, not a time
                                // sent by the cloud.
                                cloudResponse.setResponseTime(System.currentTimeMillis());
                                cloudResponse.setStatusCode(respStatus.optInt("statusCode"));
                                cloudResponse.setStatusMessage(respStatus.optString("statusMessage"));

                                // Only status code 20001 counts as success. Any other code, even
                                // with a well-formed body, is reported as error 105.
                                if (cloudResponse.getStatusCode() == 20001) {
                                    JSONObject body = resp.optJSONObject("Data");

                                    if (body != null) {

                                        ArrayList<WiSeCloudGroupAssociationModel> wiseArchivedGroupList = new ArrayList<>();
                                        // A missing deviceAssociationArchiveCount reads as 0, and
                                        // then no associations are parsed.
                                        int archiveCount = body.optInt("deviceAssociationArchiveCount");

                                        cloudResponse.setArchivedCount(archiveCount);

                                        JSONArray archivedGroupList = body.optJSONArray("deviceAssociationArchiveDetails");
                                        int i = 0;
                                        // The loop stops at whichever comes first: archiveCount,
                                        // the end of the array (optJSONObject returns null past
                                        // the end), or the first entry that is not an object. For
                                        // example, with a count of 5 and 3 entries, the list holds
                                        // 3 models while the archived count is still set to 5.
                                        while (archivedGroupList != null && i < archiveCount && archivedGroupList.optJSONObject(i) != null) {

                                            JSONObject archivedAssociation = archivedGroupList.optJSONObject(i);
                                            // groupId is passed to the constructor and is also set
                                            // as the group cloud id.
                                            WiSeCloudGroupAssociationModel archivedData = new WiSeCloudGroupAssociationModel(archivedAssociation.optLong("groupId"));
                                            archivedData.setGroupCloudId(archivedAssociation.optLong("groupId"));
                                            archivedData.setDeviceCloudId(archivedAssociation.optInt("deviceId"));
                                            archivedData.setControlElement(archivedAssociation.optInt("controlElement"));
                                            archivedData.setDeviceUUID(archivedAssociation.optString("deviceUuid"));
                                            archivedData.setOrganizationId(archivedAssociation.optLong("organizationId"));
                                            archivedData.setTimeStamp(archivedAssociation.optString("timestamp"));

                                            wiseArchivedGroupList.add(archivedData);

                                            i++;
                                        }

                                        // When the list is empty, success is still reported as
                                        // long as Data was present and the status was 20001.
                                        cloudResponse.setArchivedAssociatios(wiseArchivedGroupList);

                                        if (mResponseCallback != null) {
                                            mResponseCallback.onSuccess(request, cloudResponse);
                                        }

                                    } else {
                                        Log.e("WiseCloudArchiveManager", "Data from cloud is null");
                                        if (mResponseCallback != null) {
                                            mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                        }
                                    }
                                } else {
                                    Log.e("WiseCloudArchiveManager", "Invalid status code from cloud");
                                    if (mResponseCallback != null) {
                                        mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                    }
                                }
                            } else {
                                Log.e("WiseCloudArchiveManager", "Cloud response status is null");
                                if (mResponseCallback != null) {
                                    mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                }
                            }
                        } else {
                            Log.e("WiseCloudArchiveManager", "Response is null");
                            if (mResponseCallback != null) {
                                mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                            }
                        }
                    } else {
                        Log.e("WiseCloudArchiveManager", "Cloud response is null");
                        if (mResponseCallback != null) {
                            mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                        }
                    }
                }

                // A top-level array reply is ignored, so neither onSuccess nor onFailure reaches
                // the caller for it.
                @Override
                public void onSuccess(JSONArray response) {
                    //do nothing
                }

                // Transport failures pass the library's code and message straight through instead
                // of 105.
                @Override
                public void onFailure(int errorCode,
                                      String errorMessage) {

                    if (mResponseCallback != null) {
                        mResponseCallback.onFailure(request, new WiSeCloudError(errorCode, errorMessage));
                    }
                }
            };

            // The token and root organization go in headers, while the sub-organization goes in
            // the query string as orgId.
            HashMap<String, String> headerMap = new HashMap<>();

            headerMap.put("token", request.getToken());
            headerMap.put("organizationId", String.valueOf(request.getRootOrganizationId()));
            headerMap.put("phoneId", String.valueOf(request.getPhoneId()));

            WiSeCloudNetworkRequest networkRequest = new WiSeCloudNetworkRequest();
            networkRequest.setHeaderMap(headerMap);
            // From here on the returned object is the one used, so the callback, URL, timeouts and
            // request type set below apply to it.
            networkRequest = MessagePackUtils.isAcceptMessagePackRequest(networkRequest, request);

            String urlPath = "device-association-archive/1?start=" +
                    request.getStart() + "&limit=" + request.getLimit() + "&orgId=" + request.getSubOrganizationId();

            // A non-empty custom path replaces the whole built path, including its start, limit
            // and orgId query. It is still prefixed with the base URL.
            if (!TextUtils.isEmpty(request.getUrlPath())) {
                urlPath = request.getUrlPath();
            }

            networkRequest.setCloudAPICallback(cloudAPICallback);
            networkRequest.setUrl(mBaseUrl + urlPath);

            // Timeouts under 10000 are ignored, so the network request keeps its own setting. For
            // example, 5000 is dropped while 15000 is applied.
            if (request.getConnectionTimeout() >= 10000) {
                networkRequest.setConnectionTimeout(request.getConnectionTimeout());
            }

            if (request.getReadTimeout() >= 10000) {
                networkRequest.setReadTimeout(request.getReadTimeout());
            }
            // The unset sentinel falls back to request type 0.
            if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                networkRequest.setRequestType(request.getHttpRequestType());
            } else {
                networkRequest.setRequestType(0);
            }

            WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(networkRequest);

            // Getting unique class object
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();

            // Creating Queue Model
            WiSeNetworkQueue model = new WiSeNetworkQueue();
            // A newly queued call starts with no recorded failures.
            model.setFailedCount(0);
            model.setApiData(httpMethod);
            model.setPriority(request.getPriority());

            // Check for sync in queue management
            cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(model));
            cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(model));

        }
        return cloudStatus;

    }

    /**
     * This interface method handles the Request for GetArchivedMaps
     *
     * @param request          Request data
     * @param responseCallback Callback for response/failure of http request call
     * @return WiSeCloudStatus Status of the network request to happen
     * @throws IllegalArgumentException If WiSeCloudResponseCallback is null
     * @throws NullPointerException     If WiSeCloudMapArchiveRequest is null
     */
    @Override
    public WiSeCloudStatus getArchivedMaps(final WiSeCloudMapArchiveRequest request, final WiSeCloudResponseCallback responseCallback) throws IllegalArgumentException, NullPointerException {

        // The callback is checked before the request, so IllegalArgumentException wins when both
        // are null.
        if (responseCallback == null) {
            throw new IllegalArgumentException(
                    "WiseCloudArchiveManager : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException(
                    "WiseCloudArchiveManager : WiSeCloudMapArchiveRequest");
        }

        int networkStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i("WiseCloudArchiveManager", "INTERNET CONNECTION || GET SCHEDULE " + networkStatus);

        WiSeCloudStatus cloudStatus = new WiSeCloudStatus();

        // This check is stricter than the other two methods: anything other than
        // INTERNET_CONNECTED yields 406. It calls the network manager again, so the value logged
        // above and the value decided on come from separate checks.
        if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {

            cloudStatus.setStatus(406);

        } else if (request.validateRequest() != 0) {
            // Unlike the other two methods, the validator's own nonzero code is returned as the
            // status instead of a fixed 701.
            cloudStatus.setStatus(request.validateRequest());
        } else {

            // The map callbacks use the final parameter directly, so they always report to the
            // callback given in this call.
            CloudAPICallback apiCallback = new CloudAPICallback() {

                @Override
                public void onSuccess(JSONObject response) {

                    if (response != null) {

                        JSONObject object = response.optJSONObject("Response");

                        if (object != null) {

                            JSONObject jStat = object.optJSONObject("Status");

                            if (jStat != null) {

                                // The map response is built from the inner Response object,
                                // whereas the other two responses are built from the whole reply.
                                WiSeCloudMapArchiveResponse wiSeCloudMapArchiveResponse = new WiSeCloudMapArchiveResponse(object);

                                // This is the same Status object already held in jStat.
                                JSONObject statusObject = object.optJSONObject("Status");

                                wiSeCloudMapArchiveResponse.setStatusCode(statusObject.optInt("statusCode"));
                                wiSeCloudMapArchiveResponse.setStatusMessage(statusObject.optString("statusMessage"));
                                wiSeCloudMapArchiveResponse.setResponseTime(System.currentTimeMillis());

                                // Only 20001 is treated as success here. The status code and
                                // message are already set on the response object, but the caller
                                // receives only error 105.
                                if (statusObject.optInt("statusCode") == 20001) {

                                    if (object.optJSONObject("Data") != null) {

                                        JSONObject dataObject = object.optJSONObject("Data");
                                        // A missing count reads as 0, which suppresses the loop
                                        // below entirely.
                                        int count = dataObject.optInt("mapArchiveCount", 0);
                                        JSONArray mapDetailArray = dataObject.optJSONArray("mapArchiveDetails");

                                        wiSeCloudMapArchiveResponse.setMapCount(count);

                                        ArrayList<WiSeCloudMap> cloudMapArrayList = new ArrayList<>();


                                        // This loop runs over the array length, not the count, and
                                        // the count only acts as an on/off gate. A count of 2 with
                                        // 5 entries yields 5 maps. A count of 0 yields none, even
                                        // when the array has entries.
                                        for (int i = 0; count > 0 && mapDetailArray != null && i < mapDetailArray.length(); i++) {
                                            JSONObject mapObject = mapDetailArray.optJSONObject(i);

                                            WiSeCloudMap map = new WiSeCloudMap();


                                            map.setMapCloudId(mapObject.optLong("mapId"));
                                            map.setFileName(mapObject.optString("fileName"));
                                            map.setFilePath(mapObject.optString("filePath"));
                                            map.setMapVersion(mapObject.optString("version"));
                                            map.setSubOrganizationId(mapObject.optLong("organizationId"));
                                            map.setLayerId(mapObject.optInt("layerId"));
                                            map.setTimeStamp(mapObject.optString("timestamp"));

                                            cloudMapArrayList.add(map);
                                        }

                                        // When no entries are parsed, success is still reported
                                        // with an empty list.
                                        wiSeCloudMapArchiveResponse.setMapArrayList(cloudMapArrayList);

                                        responseCallback.onSuccess(request, wiSeCloudMapArchiveResponse);

                                    } else {
                                        // A missing Data object is reported as 101 "Server
                                        // response empty" here, while the other two methods use
                                        // 105 for the same case.
                                        responseCallback.onFailure(request,
                                                new WiSeCloudError(101,
                                                        "Server response empty"));
                                    }

                                } else {
                                    responseCallback.onFailure(request,
                                            new WiSeCloudError(105,
                                                    "Invalid Response"));
                                }

                            } else {
                                responseCallback.onFailure(request,
                                        new WiSeCloudError(105,
                                                "Invalid Response"));
                            }

                        } else {
                            responseCallback.onFailure(request,
                                    new WiSeCloudError(105,
                                            "Invalid Response"));
                        }

                    } else {

                        responseCallback.onFailure(request,
                                new WiSeCloudError(105,
                                        "Invalid Response"));
                    }


                }

                // A top-level array reply is ignored, and the caller gets no callback for it.
                @Override
                public void onSuccess(JSONArray response) {

                }

                // Transport failures are forwarded with their original code and message.
                @Override
                public void onFailure(int errorCode,
                                      String errorMessage) {

                    responseCallback.onFailure(request, new WiSeCloudError(
                            errorCode, errorMessage));
                }
            };

            // Start and limit go both into these headers and into the query string built below.
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("token", request.getToken());
            hashMap.put("phoneId", "" + request.getPhoneId());
            hashMap.put("start", "" + request.getStart());
            hashMap.put("limit", "" + request.getLimit());
            hashMap.put("organizationId", "" + request.getRootOrganizationId());


            WiSeCloudNetworkRequest networkRequest = new WiSeCloudNetworkRequest();
            networkRequest.setHeaderMap(hashMap);
            networkRequest = MessagePackUtils.isAcceptMessagePackRequest(networkRequest, request);

            // The map request has no custom-path override. The base URL is joined here, so setUrl
            // receives the full address.
            String urlPath = mBaseUrl + "map-archive/1?start=" +
                    request.getStart() + "&limit=" + request.getLimit() + "&orgId=" + request.getSubOrganizationId();

            networkRequest.setCloudAPICallback(apiCallback);
            networkRequest.setUrl(urlPath);

            if (request.getConnectionTimeout() >= 10000) {
                networkRequest.setConnectionTimeout(request.getConnectionTimeout());
            }

            if (request.getReadTimeout() >= 10000) {
                networkRequest.setReadTimeout(request.getReadTimeout());
            }

            if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                networkRequest.setRequestType(request.getHttpRequestType());
            } else {
                networkRequest.setRequestType(0);
            }

            WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(networkRequest);

            // Getting unique class object
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();

            // Creating Queue Model
            WiSeNetworkQueue model = new WiSeNetworkQueue();
            model.setFailedCount(0);
            model.setApiData(httpMethod);
            model.setPriority(request.getPriority());

            // Check for sync in queue management
            cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(model));
            cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(model));
        }

        return cloudStatus;


    }

    /**
     * This interface method handles the Request for GetArchivedGroupAssociations
     *
     * @param request          Request data
     * @param responseCallback Callback for response/failure of http request call
     * @return WiSeCloudStatus Status of the network request to happen
     * @throws IllegalArgumentException If WiSeCloudResponseCallback is null
     * @throws NullPointerException     If the request is null
     */
    @Override
    public WiSeCloudStatus getArchivedGroupAssociations(final WiseCloudGetGroupAssociationArchiveRequest request, WiSeCloudResponseCallback responseCallback) throws IllegalArgumentException, NullPointerException {

        mResponseCallback = responseCallback;

        if (mResponseCallback == null) {
            throw new IllegalArgumentException(
                    "WiseCloudArchiveManager : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException(
                    "WiseCloudArchiveManager : WiseCloudGetAllArchivedGroupsRequest is null");
        }

        int networkStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i("WiseCloudArchiveManager", "INTERNET CONNECTION || GET ARCHIVED GROUPS " + networkStatus);

        WiSeCloudStatus cloudStatus = new WiSeCloudStatus();


        if (networkStatus == WCConstants.INTERNET_DISCONNECTED) {

            cloudStatus.setStatus(406);

        } else {

            // Group associations are validated with isValidArchivedGroupRequest. Any nonzero
            // result becomes 701 and nothing is queued.
            if (request.isValidArchivedGroupRequest() != 0) {
                cloudStatus.setStatus(701);
                return cloudStatus;
            }

            CloudAPICallback cloudAPICallback = new CloudAPICallback() {

                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {

                        WiseCloudGetGroupAssociationArchiveResponse cloudResponse = new WiseCloudGetGroupAssociationArchiveResponse(response);

                        JSONObject resp = response.optJSONObject("Response");
                        if (resp != null) {
                            JSONObject respStatus = resp.optJSONObject("Status");

                            if (respStatus != null) {

                                cloudResponse.setApiId(respStatus.optInt("apiId"));
                                cloudResponse.setResponseTime(System.currentTimeMillis());
                                cloudResponse.setStatusCode(respStatus.optInt("statusCode"));
                                cloudResponse.setStatusMessage(respStatus.optString("statusMessage"));

                                // As in the other methods, only 20001 leads to parsing Data, and
                                // every other code becomes error 105.
                                if (cloudResponse.getStatusCode() == 20001) {

                                    JSONObject body = resp.optJSONObject("Data");

                                    if (body != null) {

                                        ArrayList<WiSeCloudGroupAssociation> wiseArchivedGroupList = new ArrayList<>();
                                        // A missing associationCount reads as 0, and then no
                                        // associations are parsed.
                                        int archivedGroupCount = body.optInt("associationCount");

                                        cloudResponse.setGroupCount(archivedGroupCount);

                                        JSONArray archivedGroupList = body.optJSONArray("associationDetails");
                                        int i = 0;
                                        // This loop has the same stopping rule as the
                                        // device-association loop. It ends at associationCount, at
                                        // the end of the array, or at the first non-object entry,
                                        // so the list can be shorter than the group count reported
                                        // to the caller.
                                        while (archivedGroupList != null && i < archivedGroupCount && archivedGroupList.optJSONObject(i) != null) {

                                            JSONObject archivedGroup = archivedGroupList.optJSONObject(i);
                                            WiSeCloudGroupAssociation groupAssociation = new WiSeCloudGroupAssociation();

                                            groupAssociation.setSuperGroupId(archivedGroup.optLong("superGroupId"));
                                            groupAssociation.setSubGroupId(archivedGroup.optLong("subGroupId"));
                                            groupAssociation.setTimeStamp(archivedGroup.optString("timestamp"));
                                            groupAssociation.setSubOrganizationId(archivedGroup.optLong("organizationId"));

                                            wiseArchivedGroupList.add(groupAssociation);

                                            i++;
                                        }

                                        // An empty list is still delivered as success when Data is
                                        // present.
                                        cloudResponse.setGroupAssociations(wiseArchivedGroupList);

                                        mResponseCallback.onSuccess(request, cloudResponse);

                                    } else {
                                        Log.e("WiseCloudArchiveManager", "Data from cloud is null");
                                        mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));

                                    }
                                } else {
                                    Log.e("WiseCloudArchiveManager", "Invalid status code from cloud");
                                    mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                }

                            } else {
                                Log.e("WiseCloudArchiveManager", "Cloud response status is null");
                                mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                            }
                        } else {
                            Log.e("WiseCloudArchiveManager", "Response is null");
                            mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                        }
                    } else {
                        Log.e("WiseCloudArchiveManager", "Cloud response is null");
                        mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                    }
                }

                // A top-level array reply is ignored, and no callback fires.
                @Override
                public void onSuccess(JSONArray response) {
                    //do nothing
                }

                @Override
                public void onFailure(int errorCode,
                                      String errorMessage) {
                    mResponseCallback.onFailure(request, new WiSeCloudError(errorCode, errorMessage));
                }
            };

            HashMap<String, String> headerMap = new HashMap<>();

            headerMap.put("token", request.getToken());
            headerMap.put("organizationId", String.valueOf(request.getRootOrganizationId()));
            headerMap.put("phoneId", String.valueOf(request.getPhoneId()));

            WiSeCloudNetworkRequest networkRequest = new WiSeCloudNetworkRequest();
            networkRequest.setHeaderMap(headerMap);
            networkRequest = MessagePackUtils.isAcceptMessagePackRequest(networkRequest, request);

            // The super group id is always appended, so the request is scoped to one super group.
            String urlPath = "logical-group-association-archive/1?start=" +
                    request.getStart() + "&limit=" + request.getLimit() + "&orgId=" + request.getSubOrganizationId() +
                    "&superGroupId=" + request.getSuperGroupId();

            // A non-empty custom path replaces the built path, including the superGroupId
            // parameter, and is still prefixed with the base URL.
            if (!TextUtils.isEmpty(request.getUrlPath())) {
                urlPath = request.getUrlPath();
            }

            networkRequest.setCloudAPICallback(cloudAPICallback);
            networkRequest.setUrl(mBaseUrl + urlPath);

            if (request.getConnectionTimeout() >= 10000) {
                networkRequest.setConnectionTimeout(request.getConnectionTimeout());
            }

            if (request.getReadTimeout() >= 10000) {
                networkRequest.setReadTimeout(request.getReadTimeout());
            }
            if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                networkRequest.setRequestType(request.getHttpRequestType());
            } else {
                networkRequest.setRequestType(0);
            }

            WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(networkRequest);

            // Getting unique class object
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();

            // Creating Queue Model
            WiSeNetworkQueue model = new WiSeNetworkQueue();
            model.setFailedCount(0);
            model.setApiData(httpMethod);
            model.setPriority(request.getPriority());

            // Check for sync in queue management
            cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(model));
            cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(model));

        }
        return cloudStatus;

    }

}
