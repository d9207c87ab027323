package com.jaldevex.cloud.archive;

import android.text.TextUtils;
import android.util.Log;

import com.jaldevex.cloud.MessagePackUtils;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.archive.beacon.WiSeCloudArchiveBeacon;
import com.jaldevex.cloud.archive.beacon.WiseCloudGetAllArchivedBeaconsRequest;
import com.jaldevex.cloud.archive.beacon.WiseCloudGetAllArchivedBeaconsResponse;
import com.jaldevex.cloud.archive.sensor.WiseCloudArchivedSensor;
import com.jaldevex.cloud.archive.sensor.WiseCloudGetAllArchivedSensorsRequest;
import com.jaldevex.cloud.archive.sensor.WiseCloudGetAllArchivedSensorsResponse;
import com.jaldevex.cloud.queue.WiSeNetworkQueue;
import com.jaldevex.cloud.queue.WiSeQueueManagement;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.jaldevex.cloud.utils.WiSeCloudStatus;
import com.evrabex.wisecloudurl.apicalls.CloudAPICallback;
import com.evrabex.wisecloudurl.apicalls.WiSeCloudNetworkRequest;
import com.evrabex.wisecloudurl.apicalls.WiseConnectHttpMethod;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cloud request methods that fetch archived sensors and archived beacons,
 * validate the caller's request, and queue the resulting network call.
 */
public class WiseCloudArchiveManager implements WiseCloudArchiveManagementInterface {

    private String mBaseUrl;
    private WiSeCloudResponseCallback mResponseCallback;
    private WiSeQueueManagement mWiSeQueueManagement;

    /**
     * Validates the arguments, checks connectivity and the request, then queues a call to fetch
     * archived sensor associations. The returned status is 406 when offline, 703 when the request
     * fails its own check, and otherwise whatever the queue reports on check-in. The result
     * arrives later through the callback. The callback is checked before the request, so if both
     * are null an IllegalArgumentException is thrown. Both checks run before connectivity is
     * tested, so they throw even when offline.
     */
    @Override
    public WiSeCloudStatus getArchivedSensors(final WiseCloudGetAllArchivedSensorsRequest request,
                                              WiSeCloudResponseCallback callback)
            throws IllegalArgumentException, NullPointerException{

        mResponseCallback = callback;

        if (callback == null) {

            throw new IllegalArgumentException("WiseCloudArchiveManager : WiSeCloudResponseCallback is Null");
        }


        if ((request) == null) {

            throw new NullPointerException("WiseCloudArchiveManager : WiseCloudGetAllArchivedSensorsRequest is null");
        }

        WiSeCloudStatus status                                  = new WiSeCloudStatus();
        int connectionStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();

        if(connectionStatus == WCConstants.INTERNET_DISCONNECTED){

            status.setStatus(406);

        }else {

            int requestStatus = request.isValidArchivedSensorRequest();

            if(requestStatus != 0){

                status.setStatus(703);
            }else {

                // The anonymous callback below reads this field when the response arrives, not the
                // local parameter.
                mResponseCallback = callback;

                CloudAPICallback cloudAPICallback = new CloudAPICallback() {
                    @Override
                    public void onSuccess(JSONObject eventResponse) {

                        JSONObject event                                          = null;

                        if(eventResponse != null){

                            event = eventResponse.optJSONObject("Response");

                            // Built from the whole reply before the "Response" part is checked.
                            // When that part is missing, the object is dropped and an error is
                            // reported.
                            WiseCloudGetAllArchivedSensorsResponse response       = new WiseCloudGetAllArchivedSensorsResponse(eventResponse);

                            if(event != null){

                                JSONObject statusObject                     = event.optJSONObject("Status");

                                if(statusObject != null){

                                    response.setApiId(                          statusObject.optInt("apiId"));
                                    // This is the local clock at parse time, not a time sent by
                                    // the cloud.
                                    response.setResponseTime(                   System.currentTimeMillis());
                                    response.setStatusCode(                     statusObject.optInt("statusCode"));
                                    response.setStatusMessage(                  statusObject.optString("statusMessage"));

                                    // Only status code 20001 counts as success. Any other code,
                                    // including a missing one (read as 0), is reported as error
                                    // 105.
                                    if(response.getStatusCode() == 20001){

                                        JSONObject dataObject                   = event.optJSONObject("Data");

                                        if(dataObject != null){

                                            // This count decides whether the details array is read
                                            // at all. It is stored as the cloud reported it, not
                                            // as the list size.
                                            int totalCount                      = dataObject.optInt("sensorAssociationArchiveCount");

                                            response.setArchivedSensorAssociationCount(totalCount);

                                            JSONArray preferenceList        = dataObject.optJSONArray("sensorAssociationArchiveDetails");

                                            ArrayList<WiseCloudArchivedSensor> archivedSensorList = new ArrayList<>();

                                            // If the count is 0 or missing, the list stays empty
                                            // even when the array has entries. A missing array
                                            // with a positive count also gives an empty list that
                                            // is still reported as success.
                                            if(totalCount > 0){

                                                for(int index = 0 ; preferenceList != null && index < preferenceList.length() ;index++){

                                                    JSONObject preferenceObject = preferenceList.optJSONObject(index);

                                                    if(preferenceObject != null){

                                                        WiseCloudArchivedSensor sensorDataModel = new WiseCloudArchivedSensor();


                                                        sensorDataModel.setGroupOrDevice(preferenceObject.optInt("grpDvc"));
                                                        sensorDataModel.setControlElement(preferenceObject.optInt("controlElement"));
                                                        sensorDataModel.setSensorElement(preferenceObject.optInt("sensorElement"));
                                                        sensorDataModel.setGroupId(preferenceObject.optLong("groupId"));

                                                        sensorDataModel.setDeviceId(preferenceObject.optLong("deviceId"));
                                                        sensorDataModel.setSensorId(preferenceObject.optLong("sensorId"));
                                                        sensorDataModel.setUserId(preferenceObject.optLong("userId"));
                                                        sensorDataModel.setTimeStamp(preferenceObject.optString("timestamp"));
                                                        sensorDataModel.setOrganizationId(preferenceObject.optLong("organizationId"));

                                                        archivedSensorList.add(sensorDataModel);

                                                    }else {

                                                        Log.e("WiseCloudArchiveManager", "Response data is null");

                                                        if(mResponseCallback != null){

                                                            mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                                        }
                                                    }
                                                }
                                            }

                                            // An empty list is still delivered through onSuccess.
                                            response.setArchivedSensorList(archivedSensorList);

                                            if(mResponseCallback != null){

                                                mResponseCallback.onSuccess(request, response);
                                            }

                                        }else {

                                            Log.e("WiseCloudArchiveManager", "Response data is null");

                                            if(mResponseCallback != null){

                                                mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                            }
                                        }

                                    }else {

                                        Log.e("WiseCloudArchiveManager", "Invalid status code");

                                        if(mResponseCallback != null){

                                            mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                        }
                                    }

                                }else {

                                    Log.e("WiseCloudArchiveManager", "Status from cloud is null");

                                    if(mResponseCallback != null){

                                        mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                    }
                                }
                            }else {

                                Log.e("WiseCloudArchiveManager", "Response is null");

                                if(mResponseCallback != null){

                                    mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                }
                            }

                        }else {

                            Log.e("WiseCloudArchiveManager", "Response from cloud is null");

                            if(mResponseCallback != null){

                                mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                            }
                        }
                    }

                    @Override
                    public void onSuccess(JSONArray eventResponse) {}

                    @Override
                    public void onFailure(int errorCode, String errorString) {

                        // The transport's error code and text are dropped, and every network
                        // failure reaches the caller as 105 "Invalid Response".
                        if(mResponseCallback != null){

                            mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));

                        }
                    }
                };

                HashMap<String, String> headerMap = new HashMap<String, String>();
                headerMap.put("token",                     request.getToken());
                // The numeric ids are sent as their decimal string form.
                headerMap.put("phoneId",                  String.valueOf(request.getPhoneId()));
                headerMap.put("organizationId",           String.valueOf(request.getRootOrganizationId()));

                WiSeCloudNetworkRequest wiSeCloudNetworkRequest = new WiSeCloudNetworkRequest();
                wiSeCloudNetworkRequest.setHeaderMap(headerMap);

                // The returned request is used from here on, so the callback, URL, timeouts and
                // request type are set on that object.
                wiSeCloudNetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(wiSeCloudNetworkRequest, request);

                // Example: start 0 and limit 20 give
                // "sensorassociationarchive/1?start=0&limit=20".
                String url  = "sensorassociationarchive/1?start=" + request.getStart() + "&limit=" + request.getLimit();

                // A non-empty custom path replaces the whole relative path, query included, so
                // start and limit are not added. It is still appended to the base URL.
                if(!TextUtils.isEmpty(request.getUrlPath())){

                    url = request.getUrlPath();
                }

                wiSeCloudNetworkRequest.setCloudAPICallback(cloudAPICallback);
                wiSeCloudNetworkRequest.setUrl(mBaseUrl + url);

                // Timeouts below 10000 are ignored and the network request keeps its own value.
                // For example, 5000 is not applied but 15000 is.
                if (request.getConnectionTimeout() >= 10000) {

                    wiSeCloudNetworkRequest.setConnectionTimeout(request.getConnectionTimeout());
                }

                if (request.getReadTimeout() >= 10000) {

                    wiSeCloudNetworkRequest.setReadTimeout(request.getReadTimeout());
                }

                // The sentinel value means the caller set no type, and type 0 is used instead.
                if(request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE){

                    wiSeCloudNetworkRequest.setRequestType(request.getHttpRequestType());

                }else {

                    wiSeCloudNetworkRequest.setRequestType(0);
                }

                WiseConnectHttpMethod wiseConnectHttpMethod         = new WiseConnectHttpMethod(wiSeCloudNetworkRequest);
                mWiSeQueueManagement                                = WiSeQueueManagement.getInstance();
                WiSeNetworkQueue queueModel                         = new WiSeNetworkQueue();
                // A new entry starts with no failed attempts.
                queueModel.setFailedCount(0);
                queueModel.setApiData(wiseConnectHttpMethod);

                queueModel.setPriority(request.getPriority());

                // The queue's check-in result replaces the status. The position must be read after
                // check-in, because it refers to the entry just added.
                int queueStatus                                 = mWiSeQueueManagement.initialCheckInToQueueManagement(queueModel);

                status.setStatus(queueStatus);
                int positionInQueue                             = mWiSeQueueManagement.getPositionInQueue(queueModel);
                status.setPositionInQueue(positionInQueue);
            }
        }


        return status;

    }

    /**
     * Same flow as the sensor method, but for archived beacons. The returned status is 406 when
     * offline, 704 when the request fails its own check, and otherwise the queue's check-in
     * result. The argument checks also run first here, in the same order.
     */
    @Override
    public WiSeCloudStatus getArchivedBeacons(
            WiseCloudGetAllArchivedBeaconsRequest request, WiSeCloudResponseCallback callback) {

        // The anonymous callback below reads this field when the response arrives, not the local
        // parameter.
        mResponseCallback = callback;

        if (callback == null) {

            throw new IllegalArgumentException("WiseCloudArchiveManager : WiSeCloudResponseCallback is Null");
        }


        if ((request) == null) {

            throw new NullPointerException("WiseCloudArchiveManager : WiseCloudGetAllArchivedBeaconsRequest is null");
        }

        int connectionStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();

        WiSeCloudStatus cloudStatus         = new WiSeCloudStatus();

        if(connectionStatus == WCConstants.INTERNET_DISCONNECTED){

            cloudStatus.setStatus(406);
        }else {

            int requestStatus =    request.isValidArchivedBeaconRequest();

            if(requestStatus != 0){
                cloudStatus.setStatus(704);

            }else {

                CloudAPICallback cloudAPICallback = new CloudAPICallback() {
                    @Override
                    public void onSuccess(JSONObject eventResponse) {

                        JSONObject event                                          = null;

                        if(eventResponse != null){

                            event = eventResponse.optJSONObject("Response");

                            // Built from the whole reply before the "Response" part is checked.
                            WiseCloudGetAllArchivedBeaconsResponse response     = new WiseCloudGetAllArchivedBeaconsResponse(eventResponse);
                            if(event != null){

                                JSONObject statusObject                     = event.optJSONObject("Status");

                                if(statusObject != null){

                                    response.setApiId(                          statusObject.optInt("apiId"));
                                    // This is the local clock at parse time, not a time sent by
                                    // the cloud.
                                    response.setResponseTime(                   System.currentTimeMillis());
                                    response.setStatusCode(                     statusObject.optInt("statusCode"));
                                    response.setStatusMessage(                  statusObject.optString("statusMessage"));

                                    // Only status code 20001 counts as success. Anything else,
                                    // including a missing code, is reported as error 105.
                                    if(response.getStatusCode() == 20001){

                                        JSONObject jsonObjDataArchiveInfo   = null;
                                        jsonObjDataArchiveInfo              = event.optJSONObject("Data");

                                        if( jsonObjDataArchiveInfo !=  null){

                                            // The count is stored as reported and is not checked
                                            // against the array length.
                                            int archivedBeaconCount         =   jsonObjDataArchiveInfo.optInt("beaconArchiveCount");
                                            JSONArray archivedBeaconArray   =   jsonObjDataArchiveInfo.optJSONArray("beaconArchiveDetails");

                                            // Unlike the sensor path, a missing details array is a
                                            // failure here, even when the count is 0.
                                            if(archivedBeaconArray != null){

                                                ArrayList<WiSeCloudArchiveBeacon> archiveBeaconList       =   new ArrayList<>();
                                                // If the count is 0 or missing, the array is not
                                                // read and an empty list is delivered.
                                                if(archivedBeaconCount > 0){
                                                    for(int i = 0; i < archivedBeaconArray.length(); i++) {

                                                        JSONObject archivedBeaconObject                 = archivedBeaconArray.optJSONObject(i);
                                                        WiSeCloudArchiveBeacon archiveBeacon            =   new WiSeCloudArchiveBeacon();
                                                        archiveBeacon.setBeaconCloudId(archivedBeaconObject.optLong("beaconId"));
                                                        archiveBeacon.setBeaconUuid(archivedBeaconObject.optString("beaconUuid"));
                                                        archiveBeacon.setBeaconMeshId(archivedBeaconObject.optInt("beaconMeshId"));
                                                        archiveBeacon.setBeaconMajor(archivedBeaconObject.optInt("beaconMajor"));
                                                        archiveBeacon.setBeaconMinor(archivedBeaconObject.optInt("beaconMinor"));
                                                        archiveBeacon.setTimeStamp(archivedBeaconObject.optString("timestamp"));
                                                        archiveBeaconList.add(archiveBeacon);
                                                    }
                                                }
                                                response.setArchiveBeaconCount(archivedBeaconCount);
                                                response.setArchiveBeacons(archiveBeaconList);


                                                if(mResponseCallback != null){

                                                    mResponseCallback.onSuccess(request, response);
                                                }
                                            }else {

                                                if(mResponseCallback != null){

                                                    mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));

                                                }
                                            }


                                        }else {

                                            if(mResponseCallback != null){

                                                mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));

                                            }
                                        }

                                    }else {

                                        if(mResponseCallback != null){

                                            mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));

                                        }
                                    }

                                }else {

                                    if(mResponseCallback != null){

                                        mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));

                                    }
                                }
                            }else {

                                if(mResponseCallback != null){

                                    mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));

                                }
                            }

                        }else {

                            if(mResponseCallback != null){

                                mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));

                            }
                        }
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {

                    }

                    @Override
                    public void onFailure(int errorCode, String errorString) {
                        // The transport's error code and text are dropped, and every network
                        // failure reaches the caller as 105 "Invalid Response".
                        if(mResponseCallback != null){

                            mResponseCallback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));

                        }
                    }



                };

                HashMap<String, String> headerMap = new HashMap<String, String>();
                headerMap.put("token",            request.getToken());
                headerMap.put("phoneId",         String.valueOf(request.getPhoneId()));
                headerMap.put("organizationId",  String.valueOf(request.getRootOrganizationId()));

                WiSeCloudNetworkRequest wiSeCloudNetworkRequest = new WiSeCloudNetworkRequest();
                wiSeCloudNetworkRequest.setHeaderMap(headerMap);

                // The returned request is used from here on, so the later setters apply to it.
                wiSeCloudNetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(wiSeCloudNetworkRequest, request);

                // The start parameter comes from getStartTime, not a start index. Example: start
                // time 0 and limit 20 give "beaconarchive/1?start=0&limit=20".
                String url  = "beaconarchive/1" +
                        "?start=" + request.getStartTime() + "&limit=" + request.getLimit();

                // A non-empty custom path replaces the whole relative path, so start and limit are
                // not added.
                if(!TextUtils.isEmpty(request.getUrlPath())){
                    url = request.getUrlPath();
                }

                wiSeCloudNetworkRequest.setCloudAPICallback(cloudAPICallback);
                wiSeCloudNetworkRequest.setUrl(mBaseUrl + url);

                // Timeouts below 10000 are ignored and the network request keeps its own value.
                if (request.getConnectionTimeout() >= 10000) {

                    wiSeCloudNetworkRequest.setConnectionTimeout(request.getConnectionTimeout());
                }

                if (request.getReadTimeout() >= 10000) {

                    wiSeCloudNetworkRequest.setReadTimeout(request.getReadTimeout());
                }

                // The sentinel value means the caller set no type, and type 0 is used instead.
                if(request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE){

                    wiSeCloudNetworkRequest.setRequestType(request.getHttpRequestType());

                }else {

                    wiSeCloudNetworkRequest.setRequestType(0);
                }

                WiseConnectHttpMethod wiseConnectHttpMethod = new WiseConnectHttpMethod(wiSeCloudNetworkRequest);
                mWiSeQueueManagement = WiSeQueueManagement.getInstance();
                WiSeNetworkQueue queueModel = new WiSeNetworkQueue();
                queueModel.setFailedCount(0);
                queueModel.setApiData(wiseConnectHttpMethod);

                queueModel.setPriority(request.getPriority());

                // The position must be read after check-in, because it refers to the entry just
                // added.
                int queueStatus =   mWiSeQueueManagement.initialCheckInToQueueManagement(queueModel);
                cloudStatus.setStatus(queueStatus);
                int positionInQueue  = mWiSeQueueManagement.getPositionInQueue(queueModel);
                cloudStatus.setPositionInQueue(positionInQueue);

            }

        }







        return cloudStatus;
    }


}
