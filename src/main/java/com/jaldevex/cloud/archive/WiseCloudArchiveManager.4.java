package com.jaldevex.cloud.archive;

import android.text.TextUtils;
import android.util.Log;

import com.jaldevex.cloud.MessagePackUtils;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.archive.beacon.WiSeCloudArchiveBeacon;
import com.jaldevex.cloud.archive.beacon.beacon_listenen.WiseCloudGetAllArchivedListenBeaconsRequest;
import com.jaldevex.cloud.archive.beacon.beacon_listenen.WiseCloudGetAllArchivedListenBeaconsResponse;
import com.jaldevex.cloud.archive.organization.WiSeCloudGetArchivedOrganizationRequest;
import com.jaldevex.cloud.archive.organization.WiSeCloudGetArchivedOrganizationResponse;
import com.jaldevex.cloud.archive.organization.WiseCloudArchivedOrganization;
import com.jaldevex.cloud.model.WiSeCloudSubOrganization;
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
 * Builds queued cloud requests for archived listened beacons and archived organizations. Each
 * parsed reply is delivered through a WiSeCloudResponseCallback.
 */
public class WiseCloudArchiveManager implements WiseCloudArchiveManagementInterface
{
    private WiSeCloudResponseCallback mResponseCallback;
    private WiSeQueueManagement mWiSeQueueManagement;
    private String mBaseUrl;

    /**
     * Returns a status at once: 406 when offline, 704 for an invalid request, otherwise the queue
     * check-in result and position. The beacon list arrives later through the callback.
     */
    @Override
    public WiSeCloudStatus getArchivedListenedBeacons(final WiseCloudGetAllArchivedListenBeaconsRequest request, WiSeCloudResponseCallback responseCallback)
            throws IllegalArgumentException, NullPointerException
    {
        // This field is shared by both methods, and the response handlers read it only when the
        // reply arrives. A later call on the same manager therefore changes which callback an
        // earlier queued request reports to.
        this.mResponseCallback = responseCallback;

        // The callback is checked before the request, so when both are null an
        // IllegalArgumentException is thrown rather than a NullPointerException.
        if (responseCallback == null)
        {
            throw new IllegalArgumentException("WiseCloudArchiveManager : WiSeCloudResponseCallback is Null");
        }

        if (request == null)
        {
            throw new NullPointerException("WiseCloudArchiveManager : WiseCloudGetAllArchivedBeaconsRequest is null");
        }

        int networkStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();

        WiSeCloudStatus cloudStatus = new WiSeCloudStatus();
        // An early return like this queues nothing and never calls the callback. The caller sees
        // only the status code returned here.
        if (networkStatus == WCConstants.INTERNET_DISCONNECTED)
        {
            cloudStatus.setStatus(406);
            return cloudStatus;
        }

        // Any non-zero validation result is reduced to status 704. The specific value is not
        // returned.
        if (request.isValidArchivedBeaconRequest() != 0)
        {
            cloudStatus.setStatus(704);
            return cloudStatus;
        }

        CloudAPICallback cloudAPICallback = new CloudAPICallback()
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                WiseCloudGetAllArchivedListenBeaconsResponse cloudResponse;

                if (response != null)
                {
                    JSONObject apiResponse = response.optJSONObject("Response");
                    // The response object wraps the whole body before its structure is checked, so
                    // each failure branch below still has it.
                    cloudResponse =
                            new WiseCloudGetAllArchivedListenBeaconsResponse(response);

                    if (apiResponse != null)
                    {
                        JSONObject status = apiResponse.optJSONObject("Status");

                        if (status != null)
                        {
                            cloudResponse.setApiId(status.optInt("apiId"));
                            // This records the device clock at parse time, not a time sent by the
                            // server.
                            cloudResponse.setResponseTime(System.currentTimeMillis());
                            cloudResponse.setStatusCode(status.optInt("statusCode"));
                            cloudResponse.setStatusMessage(status.optString("statusMessage"));

                            // Only status code 20001 is treated as success. Any other code is
                            // reported here as error 105, and the server's own code is not passed
                            // on.
                            if (cloudResponse.getStatusCode() == 20001)
                            {
                                JSONObject data = apiResponse.optJSONObject("Data");

                                if (data != null)
                                {
                                    int beaconArchiveListenCount = data.optInt("beaconDeviceAssociationArchiveCount");
                                    JSONArray archivedListenBeaconArray = data.optJSONArray("beaconDeviceAssociationArchiveDetails");

                                    // In this method a missing details array is reported as a
                                    // failure, even when the status code is 20001.
                                    if (archivedListenBeaconArray != null)
                                    {
                                        ArrayList<WiSeCloudArchiveBeacon> archivedListenBeaconList = new ArrayList<>();

                                        // Entries are parsed only when the server's count is
                                        // positive. With a count of 0 and a non-empty array, an
                                        // empty list is delivered. The count stored below is the
                                        // server's figure, not the size of the list.
                                        if (beaconArchiveListenCount > 0)
                                        {
                                            for (int i = 0; i < archivedListenBeaconArray.length(); i++)
                                            {
                                                JSONObject archivedListenBeaconObject = archivedListenBeaconArray.optJSONObject(i);
                                                WiSeCloudArchiveBeacon beacon = new WiSeCloudArchiveBeacon();
                                                beacon.setDeviceCloudId(archivedListenBeaconObject.optLong("deviceId"));
                                                beacon.setBeaconCloudId(archivedListenBeaconObject.optLong("beaconId"));
                                                beacon.setAction(archivedListenBeaconObject.optInt("action"));
                                                beacon.setTimeStamp(archivedListenBeaconObject.optString("timestamp"));

                                                archivedListenBeaconList.add(beacon);
                                            }
                                        }

                                        cloudResponse.setArchiveListenBeaconCount(beaconArchiveListenCount);
                                        cloudResponse.setArchiveListenBeacons(archivedListenBeaconList);

                                        mResponseCallback.onSuccess(request,cloudResponse);
                                    }else{

                                        if(mResponseCallback != null)
                                            mResponseCallback.onFailure(request,new WiSeCloudError(105, "Invalid Response"));
                                    }
                                }else{
                                    if(mResponseCallback != null)
                                        mResponseCallback.onFailure(request,new WiSeCloudError(105, "Invalid Response"));
                                }
                            }else{
                                if(mResponseCallback != null)
                                    mResponseCallback.onFailure(request,new WiSeCloudError(105, "Invalid Response"));
                            }
                        }else{

                            if(mResponseCallback != null)
                                mResponseCallback.onFailure(request,new WiSeCloudError(105, "Invalid Response"));
                        }
                    }else{
                        if(mResponseCallback != null)
                            mResponseCallback.onFailure(request,new WiSeCloudError(105, "Invalid Response"));
                    }
                }else{
                    if(mResponseCallback != null)
                        mResponseCallback.onFailure(request,new WiSeCloudError(105, "Invalid Response"));
                }
            }

            // A reply whose body is a JSON array is ignored, and neither success nor failure is
            // reported to the caller.
            @Override
            public void onSuccess(JSONArray response) {}

            @Override
            public void onFailure(int failureCode, String errorMessage)
            {
                // Every transport-level failure is mapped to error 105. The failureCode and
                // errorMessage are not passed on.
                if(mResponseCallback != null)
                    mResponseCallback.onFailure(request,new WiSeCloudError(105, "Invalid Response"));
            }
        };

        //Create header for cloud api call.
        HashMap<String, String> headerMap = new HashMap<>();
        // These headers are set before the message-pack step below, which receives this request.
        headerMap.put("token",request.getToken());
        headerMap.put("phoneId",String.valueOf(request.getPhoneId()));
        headerMap.put("organizationId",String.valueOf(request.getRootOrganizationId()));

        //Create request object for Cloud API call.
        WiSeCloudNetworkRequest networkRequest = new WiSeCloudNetworkRequest();
        networkRequest.setHeaderMap(headerMap); //set header to request

        // This runs after the header map is set, and its return value replaces networkRequest. All
        // later setters apply to the returned object.
        networkRequest = MessagePackUtils.isAcceptMessagePackRequest(networkRequest, request);

        // Example: start 0 and limit 50 give "beaconlistenarchive/1?start=0&limit=50".
        String urlParam = "beaconlistenarchive/1?start="+ request.getStartTime() +"&limit=" + request.getLimit();

        // A non-empty URL path replaces the whole relative path, including the start and limit
        // query. It is still appended to mBaseUrl.
        if (!TextUtils.isEmpty(request.getUrlPath())) {

            urlParam = request.getUrlPath();
        }

        networkRequest.setCloudAPICallback(cloudAPICallback); //set callback to request
        networkRequest.setUrl(this.mBaseUrl
                              + urlParam); //set url to request

        // Timeouts below 10000 are ignored, and the network request keeps its own value.
        if(request.getConnectionTimeout() >= 10000)
            networkRequest.setConnectionTimeout(request.getConnectionTimeout());

        if(request.getReadTimeout() >= 10000)
            networkRequest.setReadTimeout(request.getReadTimeout());

        // The default sentinel is turned into request type 0, so the request type is always set
        // explicitly.
        if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) //Check whether user pass the http request type other than default.
            networkRequest.setRequestType(request.getHttpRequestType());
        else
            networkRequest.setRequestType(0);

        //Create apiData for queue management.
        WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(networkRequest);

        //Call queue management to add into queue.
        mWiSeQueueManagement = WiSeQueueManagement.getInstance();

        WiSeNetworkQueue model = new WiSeNetworkQueue();

        // A new queue entry starts with no failed attempts.
        model.setFailedCount(0);
        model.setApiData(httpMethod);
        model.setPriority(request.getPriority());

        // The returned status is whatever the queue check-in reports, not the eventual result of
        // the API call.
        cloudStatus.setStatus(
                mWiSeQueueManagement.initialCheckInToQueueManagement(model));
        // The position is read after check-in, because the entry has to be in the queue first.
        cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(model));

        return cloudStatus;
    }

    /**
     * Returns 406 when offline, 705 for an invalid request, otherwise the queue check-in result
     * and position. The organization list arrives later through the callback.
     */
    @Override
    public WiSeCloudStatus getArchivedOrganizations(final WiSeCloudGetArchivedOrganizationRequest request, WiSeCloudResponseCallback responseCallback) throws IllegalArgumentException, NullPointerException
    {
        this.mResponseCallback = responseCallback;

        if (responseCallback == null)
        {
            throw new IllegalArgumentException("WiseCloudArchiveManager : WiSeCloudResponseCallback is Null");
        }

        if(request==null)
        {
            throw new NullPointerException("WiseCloudArchiveManager : WiseCloudGetAllArchivedOrganizationRequest is null");
        }

        int networkStatus= WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i("WiseCloudArchiveManager","INTERNET CONNECTION || GET ARCHIVED organization " + networkStatus);

        WiSeCloudStatus cloudStatus=new WiSeCloudStatus();

        if(networkStatus==WCConstants.INTERNET_DISCONNECTED)
        {
            cloudStatus.setStatus(406);
            return cloudStatus;
        }

        // Any non-zero validation result is reduced to status 705.
        if(request.isValidArchivedOrganizationRequest()!= 0)
        {
            cloudStatus.setStatus(705);
            return cloudStatus;
        }

        CloudAPICallback cloudAPICallback = new CloudAPICallback() {
            @Override
            public void onSuccess(JSONObject response) {

                WiSeCloudResponse cloudResponse;

                if(response!=null)
                {
                    JSONObject message=response.optJSONObject("Response");

                    cloudResponse = new WiSeCloudGetArchivedOrganizationResponse(response);
                    if(message!=null)
                    {
                        JSONObject status=message.optJSONObject("Status");
                        if(status!=null)
                        {
                            //set general response of cloud
                            cloudResponse.setApiId(status.optInt("apiId"));
                            cloudResponse.setResponseTime(System.currentTimeMillis());
                            cloudResponse.setStatusCode(status.optInt("statusCode"));
                            cloudResponse.setStatusMessage(status.optString("statusMessage"));

                            // The organization list is parsed only when the status code is 20001.
                            if (cloudResponse.getStatusCode() == 20001)
                            {
                                JSONObject data = message.optJSONObject("Data");
                                if(data != null)
                                {
                                    int organizationCount = data.optInt("organizationArchiveCount");
                                    JSONArray archivedOrganizationList = data.optJSONArray("organizationArchiveDetails");
                                    ArrayList<WiSeCloudSubOrganization> organizationList = new ArrayList<>();
                                    // Unlike the beacon path, a missing details array here is not
                                    // a failure. The caller gets a success with an empty list and
                                    // the count the server sent.
                                    if (organizationCount > 0 && archivedOrganizationList != null){
                                        // The loop stops at the first element that is not a JSON
                                        // object, so any entries after it are dropped without
                                        // notice.
                                        for(int i = 0; i < archivedOrganizationList.length() && archivedOrganizationList.optJSONObject(i) != null; i++){
                                            JSONObject archivedOrganization = archivedOrganizationList.optJSONObject(i);
                                            WiseCloudArchivedOrganization organization = new WiseCloudArchivedOrganization();
                                            organization.setSubOrgCloudId(archivedOrganization.optLong("organizationId"));
                                            organization.setSubOrganizationName(archivedOrganization.optString("organizationName"));
                                            organization.setNetworkId(archivedOrganization.optLong("networkId"));
                                            organization.setTimeStamp(archivedOrganization.optString("timestamp"));
                                            organizationList.add(organization);
                                        }
                                    }
                                    ((WiSeCloudGetArchivedOrganizationResponse) cloudResponse).setOrganizationCount(organizationCount);
                                    ((WiSeCloudGetArchivedOrganizationResponse) cloudResponse).setOrganizationsList(organizationList);

                                    if(mResponseCallback != null)
                                        mResponseCallback.onSuccess(request, cloudResponse);
                                }else{
                                    Log.e("WiseCloudArchiveManager", "Data from cloud is null");
                                    if(mResponseCallback != null)
                                        mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                }
                            }else{
                                // Unlike the beacon path, the server's status code is passed on as
                                // the error code instead of 105.
                                Log.e("WiseCloudArchiveManager", "Invalid status code from cloud");
                                if(mResponseCallback != null && cloudResponse != null)
                                    mResponseCallback.onFailure(request, new WiSeCloudError(cloudResponse.getStatusCode(), "Invalid Response"));
                            }
                        }else{
                            Log.e("WiseCloudArchiveManager", "Status from cloud is null");
                            if(mResponseCallback != null)
                                mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                        }
                    }else{
                        Log.e("WiseCloudArchiveManager", "Response is null");
                        if(mResponseCallback != null)
                            mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                    }
                }else{
                    Log.e("WiseCloudArchiveManager", "Response from cloud is null");
                    if(mResponseCallback != null)
                        mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                }
            }

            @Override
            public void onSuccess(JSONArray response) { }

            @Override
            public void onFailure(int failureCode, String errorMessage) {
                if(mResponseCallback != null)
                    mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
            }
        };

        HashMap<String,String> headerMap= new HashMap<>();

        headerMap.put("organizationId", String.valueOf(request.getRootOrganizationId()));
        headerMap.put("token", request.getToken());
        headerMap.put("phoneId", String.valueOf(request.getPhoneId()));

        WiSeCloudNetworkRequest networkRequest= new WiSeCloudNetworkRequest();

        networkRequest.setHeaderMap(headerMap);//set header to request

        networkRequest= MessagePackUtils.isAcceptMessagePackRequest(networkRequest, request);

        // Example: start 0 and limit 20 give "orgarchive/1?start=0&limit=20". A non-empty URL path
        // from the request replaces all of it.
        String urlParams = "orgarchive/1?start=" + request.getStart() + "&limit=" + request.getLimit();
        if (!TextUtils.isEmpty(request.getUrlPath())) {
            urlParams = request.getUrlPath();
        }
        networkRequest.setCloudAPICallback(cloudAPICallback); //set callback to request
        networkRequest.setUrl(this.mBaseUrl
                              + urlParams); //set url to request

        if(request.getConnectionTimeout() >= 10000)
            networkRequest.setConnectionTimeout(request.getConnectionTimeout());

        if(request.getReadTimeout() >= 10000)
            networkRequest.setReadTimeout(request.getReadTimeout());

        if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) //Check whether user pass the http request type other than default.
            networkRequest.setRequestType(request.getHttpRequestType());
        else
            networkRequest.setRequestType(0);

        //Create apiData for queue management.
        WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(networkRequest);

        //Call queue management to add into queue.
        mWiSeQueueManagement = WiSeQueueManagement.getInstance();

        WiSeNetworkQueue model = new WiSeNetworkQueue();

        model.setFailedCount(0);
        model.setApiData(httpMethod);
        model.setPriority(request.getPriority());

        // The position on the next line is read only after the entry has been checked into the
        // queue.
        cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(model));
        cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(model));
        return cloudStatus;
    }

}
