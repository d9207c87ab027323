/*
 * Builds and queues the cloud calls for beacon records: adding and renaming library beacons,
 * listing them, adding and reconfiguring configurations, battery checks, device listen links,
 * deletions and raw data logs. Most public methods run the request's validateRequest first, build
 * auth headers and a body (usually a JSON array with one object per beacon), choose a default path
 * and HTTP method that the request may override, wrap everything in a WiseConnectHttpMethod and
 * check it into the WiSeQueueManagement instance. The returned WiSeCloudStatus reports only
 * validation or queue check-in. The server's answer arrives later in an anonymous
 * CloudAPICallback, which unpacks the Response/Status/Data envelope and hands the caller's
 * callback either a typed response or a WiSeCloudError.
 */
package com.jaldevex.cloud.beacon;

import android.text.TextUtils;

import com.jaldevex.cloud.MessagePackUtils;
import com.jaldevex.cloud.WiSeCloudBulkInsertionResponse;
import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.beacon.add.WiseCloudAddBeaconToLibraryRequest;
import com.jaldevex.cloud.beacon.add.WiseCloudAddBeaconToLibraryResponse;
import com.jaldevex.cloud.beacon.battery.WiseCloudUpdateBatteryStatusRequest;
import com.jaldevex.cloud.beacon.battery.WiseCloudUpdateBatteryStatusResponse;
import com.jaldevex.cloud.beacon.configure.WiseCloudConfigureBeaconRequest;
import com.jaldevex.cloud.beacon.configure.WiseCloudConfigureBeaconResponse;
import com.jaldevex.cloud.beacon.configure.WiseCloudGetConfigureBeaconRequest;
import com.jaldevex.cloud.beacon.configure.WiseCloudGetConfigureBeaconResponse;
import com.jaldevex.cloud.beacon.datalog.WiseCloudBeaconDataLogRequest;
import com.jaldevex.cloud.beacon.datalog.WiseCloudBeaconDataLogResponse;
import com.jaldevex.cloud.beacon.delete.WiseCloudBulkDeleteLibraryBeaconRequest;
import com.jaldevex.cloud.beacon.delete.WiseCloudBulkDeleteLibraryBeaconResponse;
import com.jaldevex.cloud.beacon.delete.WiseCloudDeletConfigureBeaconReponse;
import com.jaldevex.cloud.beacon.delete.WiseCloudDeleteConfigureBeaconRequest;
import com.jaldevex.cloud.beacon.devicelisten.get.WiseCloudGetBeaconDeviceListenRequest;
import com.jaldevex.cloud.beacon.devicelisten.get.WiseCloudGetBeaconDeviceListenResponse;
import com.jaldevex.cloud.beacon.devicelisten.set.WiseCloudSetBeaconAlreadyAddedListenRequest;
import com.jaldevex.cloud.beacon.devicelisten.set.WiseCloudSetBeaconListenRequest;
import com.jaldevex.cloud.beacon.devicelisten.set.WiseCloudSetBeaconListenResponse;
import com.jaldevex.cloud.beacon.editname.WiSeLibraryBeaconNameEditResponse;
import com.jaldevex.cloud.beacon.get.WiseCloudGetBeaconFromLibraryRequest;
import com.jaldevex.cloud.beacon.get.WiseCloudGetBeaconFromLibraryResponse;
import com.jaldevex.cloud.beacon.reconfigure.WiseCloudReconfigureBeaconRequest;
import com.jaldevex.cloud.beacon.reconfigure.WiseCloudReconfigureBeaconResponse;
import com.jaldevex.cloud.beacon.update.WiseCloudBeaconUpdateRequest;
import com.jaldevex.cloud.beacon.update.WiseCloudBeaconUpdateResponse;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each listener created here captures its own request and callBack parameters instead of reading
 * instance fields. Several calls can therefore be queued at once on one manager, and each reply is
 * reported to the caller that made that request. The instance fields are only overwritten on each
 * call and are never read back by the listeners.
 */
public class WiseCloudBeaconManager implements WiseCloudBeaconInterface {
    private static String TAG = "WiseCloudBeaconManager";
    /**
     * Most calls overwrite this with their callBack argument, so it only ever holds the most
     * recent caller's callback. The listeners below never read it; they call the captured
     * parameter, which is why a later call does not redirect an earlier call's reply.
     */
    WiSeCloudResponseCallback callback;

    /**
     * Read once, when the manager is constructed, from the cloud manager singleton. If the base
     * URL changes afterwards, this instance keeps building URLs from the old value. Paths are
     * joined by plain concatenation, so for a base B and the path "library" the URL is B +
     * "library" with no separator inserted.
     */
    String baseUrl = WiSeConnectCloudManager.getInstance().getBaseUrl();

    /**
     * Re-fetched from WiSeQueueManagement.getInstance() on every call, just before a request is
     * checked in. Nothing reads it between calls.
     */
    WiSeQueueManagement mWiSeQueueManagement;

    /**
     * Sends the request's beacons to the library endpoint in one batch, with POST by default. A
     * non-zero validateRequest result is returned at once in the status, and nothing is sent or
     * called back. On zero the request is queued, and the server's per-beacon results arrive later
     * as a list of models, each pairing the echoed beacon with its own result code and message.
     */
    @Override
    public WiSeCloudStatus addBeaconToLibrary(final WiseCloudAddBeaconToLibraryRequest mAddBeaconToLibraryRequest, final WiSeCloudResponseCallback callBack) {
        callback = callBack;
        // The validation code is stored in the status first so that a rejected request tells the
        // caller why it was rejected. Only 0 lets the call build a network request. Any other
        // value skips everything down to the return.
        int status = mAddBeaconToLibraryRequest.validateRequest();
        final WiSeCloudStatus cloudStatus;
        cloudStatus = new WiSeCloudStatus();
        cloudStatus.setStatus(status);
        if (status == 0) {
            // This listener runs when the queued call completes. It is the only place where the
            // caller's callback is invoked for this request. It captures the final request so that
            // success and failure both report the same request object the caller passed in.
            CloudAPICallback listener = new CloudAPICallback() {
                @Override
                public void onSuccess(final JSONObject jsonObject) {

                    Logger.i(TAG, "Add Beacon To Library Response" + jsonObject);

                    final WiSeCloudResponse wiSeCloudResponse;
                    // The typed response is created before the envelope is checked so that the
                    // status fields can be written onto it. It is handed to the caller only on the
                    // success path. Every other path builds a WiSeCloudError instead.
                    wiSeCloudResponse = new WiseCloudAddBeaconToLibraryResponse(jsonObject);
                    // The expected shape is an object whose "Response" holds a "Status" (with
                    // statusCode and statusMessage) and a "Data" array. The opt* lookups return
                    // null or a default instead of throwing, so each missing level is caught by
                    // the explicit null checks below rather than by exceptions.
                    if (jsonObject != null) {
                        JSONObject jObject = jsonObject.optJSONObject("Response");
                        if (jObject != null) {
                            JSONObject statusObject = jObject.optJSONObject("Status");
                            // 20001 is the only status code treated as success. Any other value
                            // falls to the error branch. A Status without statusCode also lands
                            // there, because optInt returns 0 when the key is absent and 0 is not
                            // 20001.
                            if (statusObject != null && statusObject.optInt("statusCode") == 20001) {
                                wiSeCloudResponse.setStatusCode(statusObject.optInt("statusCode"));
                                wiSeCloudResponse.setStatusMessage(statusObject.optString("statusMessage"));
                                // The response time is this device's clock at the moment the reply
                                // is parsed, not a time sent by the server.
                                wiSeCloudResponse.setResponseTime(System.currentTimeMillis());
                                // A success status without a Data array is still reported as
                                // failure 101. A caller therefore never receives a success whose
                                // beacon list was left unset.
                                if (jObject.optJSONArray("Data") != null) {
                                    JSONArray jsonArray = jObject.optJSONArray("Data");
                                    ArrayList<WiseCloudConfigureBeaconResponse.WiseCloudConfigureBeaconModel> beaconResponseList = new ArrayList<>();
                                    // Each array element becomes one model, so a batch can partly
                                    // succeed. With two beacons sent, the list holds two entries,
                                    // each carrying the status and message the server gave that
                                    // entry. Elements that are not objects return null from
                                    // optJSONObject and are skipped, so the list can be shorter
                                    // than the array.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject data = jsonArray.optJSONObject(i);
                                        if (data != null) {
                                            int status = data.optInt("beaconStatus", -1);
                                            String detailMessage = data.optString("message", "No Response Message From Server");
                                            WiseCloudBeacon addBeaconResponse = new WiseCloudBeacon();
                                            // Keys missing from an element fall back to optInt's 0
                                            // and optString's empty string rather than failing. A
                                            // sparse server entry therefore yields a beacon with
                                            // zero ids and an empty name, not an error.
                                            addBeaconResponse.setBeaconCloudId(data.optInt("beaconId"));
                                            addBeaconResponse.setBeaconName(data.optString("beaconName"));
                                            addBeaconResponse.setBeaconUuid(data.optString("beaconUuid"));
                                            addBeaconResponse.setBeaconMeshId(data.optInt("beaconMeshId"));
                                            addBeaconResponse.setBeaconMajor(data.optInt("beaconMajor"));
                                            addBeaconResponse.setBeaconMinor(data.optInt("beaconMinor"));
                                            addBeaconResponse.setDeviceMeshId(data.optInt("deviceMeshId"));
                                            addBeaconResponse.setDeviceCloudId(data.optInt("deviceId"));
                                            // The listen status is read from the element's
                                            // "status" key. The per-entry result code below reads
                                            // the same key, so both hold the same number.
                                            addBeaconResponse.setListenStatus(data.optInt("status"));

                                            WiSeCloudBulkInsertionResponse response = new WiSeCloudBulkInsertionResponse();
                                            response.setResponseCode(data.optInt("status"));
                                            response.setResponseMessage(data.optString("message"));

                                            // WiseCloudConfigureBeaconModel is an inner class and
                                            // needs an enclosing instance. A fresh
                                            // WiseCloudConfigureBeaconResponse is therefore built
                                            // from the whole reply for every element, and it is
                                            // used only to construct that element's model.
                                            WiseCloudConfigureBeaconResponse.WiseCloudConfigureBeaconModel model = new WiseCloudConfigureBeaconResponse(jsonObject).new WiseCloudConfigureBeaconModel(addBeaconResponse, response);

                                            beaconResponseList.add(model);
                                        }
                                    }
                                    ((WiseCloudAddBeaconToLibraryResponse) wiSeCloudResponse).setWiseCloudBeaconArrayList(beaconResponseList);
                                    // The callback is optional. Every branch checks it for null,
                                    // so a caller that passes none still has the request queued
                                    // and sent but gets no notification of the outcome.
                                    if (callBack != null) {
                                        callBack.onSuccess(mAddBeaconToLibraryRequest, wiSeCloudResponse);
                                    }
                                } else {
                                    if (callBack != null) {
                                        // The status said success but no Data array came back.
                                        // This is reported as 101, the same code used when the
                                        // Response wrapper is missing.
                                        callBack.onFailure(mAddBeaconToLibraryRequest, new WiSeCloudError(101, "Server response empty"));
                                    }
                                }
                            } else {
                                // When Status exists but its code is not 20001, the server's own
                                // code and message are passed through unchanged. The message is
                                // logged even when there is no callback to receive it.
                                if (statusObject != null) {
                                    if (callBack != null) {
                                        int errorCode = statusObject.optInt("statusCode");
                                        String errorMsg = statusObject.optString("statusMessage");
                                        callBack.onFailure(mAddBeaconToLibraryRequest, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMsg));
                                    }
                                    Logger.e(TAG, statusObject.optString("statusMessage"));
                                } else {
                                    // A missing Status object is reported as 106. This keeps it
                                    // distinct from 101, which this listener uses for a missing
                                    // Response wrapper or a missing Data array.
                                    if (callBack != null) {
                                        callBack.onFailure(mAddBeaconToLibraryRequest, new WiSeCloudError().setErrorCode(106).setErrorMessage("Server response empty"));
                                    }
                                }
                            }
                        } else {
                            // The reply parsed as an object but had no "Response" key, so it is
                            // reported as 101 "Server response empty".
                            if (callBack != null) {
                                callBack.onFailure(mAddBeaconToLibraryRequest, new WiSeCloudError(101, "Server response empty"));
                            }
                        }
                    }
                }


                // Replies that are a top-level JSON array reach this overload. This listener takes
                // no action on them, so such a reply produces neither success nor failure for the
                // caller.
                @Override
                public void onSuccess(JSONArray jsonArray) {
                    //No Implementation Needed
                }

                // Failures reported by the network layer itself arrive here with that layer's code
                // and message. They are wrapped into a WiSeCloudError and tied to the original
                // request, bypassing the envelope parsing entirely.
                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    if (callBack != null) {
                        callBack.onFailure(mAddBeaconToLibraryRequest, new WiSeCloudError(errorCode, errorMessage));
                    }
                }
            };

            // The headers carry the session token, the phone id and the root organization id. The
            // ids are turned into strings with + "", so a phone id of 42 is sent as the header
            // value "42".
            HashMap<String, String> mapHeader = new HashMap<>();

            // Logs the phone id at error level on every call. This is diagnostic output only; it
            // does not change the request.
            Logger.e(TAG, "PHONE ID" + mAddBeaconToLibraryRequest.getPhoneId());
            mapHeader.put("token", mAddBeaconToLibraryRequest.getToken());
            mapHeader.put("phoneId", mAddBeaconToLibraryRequest.getPhoneId() + "");
            mapHeader.put("organizationId", mAddBeaconToLibraryRequest.getRootOrganizationId() + "");
            // The body is a JSON array with one object per beacon, in list order. Each beacon's
            // cloud id goes out as "beaconId", its prefix as "beaconPrefix" and its device cloud
            // id as "deviceId", alongside the mesh ids, major, minor, listen status and device
            // UUID.
            JSONArray entity = new JSONArray();
            for (int i = 0; i < mAddBeaconToLibraryRequest.getWiseCloudBeaconArrayList().size(); i++) {
                WiseCloudBeacon cloudBeacon = mAddBeaconToLibraryRequest.getWiseCloudBeaconArrayList().get(i);
                JSONObject object = new JSONObject();
                Logger.e(TAG, "Beacon Name>>" + cloudBeacon.getBeaconName());
                // entity.put runs last inside the try. A JSONException from any earlier put
                // therefore drops only this beacon from the body; the stack trace is printed and
                // the remaining beacons are still sent.
                try {
                    object.put("beaconName", cloudBeacon.getBeaconName());
                    object.put("beaconUuid", cloudBeacon.getBeaconUuid());
                    object.put("beaconMeshId", cloudBeacon.getBeaconMeshId());
                    object.put("beaconMajor", cloudBeacon.getBeaconMajor());
                    object.put("beaconMinor", cloudBeacon.getBeaconMinor());
                    object.put("beaconPrefix", cloudBeacon.getPrefix());
                    object.put("beaconId", cloudBeacon.getBeaconCloudId());
                    object.put("deviceMeshId", cloudBeacon.getDeviceMeshId());
                    object.put("deviceId", cloudBeacon.getDeviceCloudId());
                    object.put("listenStatus", cloudBeacon.getListenStatus());
                    object.put("deviceUuid", cloudBeacon.getDeviceUuid());
                    entity.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            WiSeCloudNetworkRequest networkRequest = new WiSeCloudNetworkRequest();
            networkRequest.setHeaderMap(mapHeader);
            // The entity is the array's JSON text, so an empty beacon list is sent as "[]" rather
            // than being rejected here.
            networkRequest.setEntity(entity.toString());
            // This is the default path; a non-empty getUrlPath() replaces it entirely.
            // TextUtils.isEmpty treats null and "" alike, so either keeps "library". A value such
            // as "library/custom" would give the URL baseUrl + "library/custom".
            String urlPath = "library";
            if (!TextUtils.isEmpty(mAddBeaconToLibraryRequest.getUrlPath())) {
                urlPath = mAddBeaconToLibraryRequest.getUrlPath();
            }
            // The listener is attached before the request is wrapped and queued, because the
            // wrapped request is what later delivers the reply through it.
            networkRequest.setCloudAPICallback(listener);
            networkRequest.setUrl(baseUrl + urlPath);
            // Timeouts below 10000 are ignored, and the network request keeps whatever default it
            // already has. For example, 8000 is skipped while 15000 is applied. The read timeout
            // below uses the same floor independently, so one can be overridden without the other.
            if (mAddBeaconToLibraryRequest.getConnectionTimeout() >= 10000)
                networkRequest
                        .setConnectionTimeout(mAddBeaconToLibraryRequest.getConnectionTimeout());
            if (mAddBeaconToLibraryRequest.getReadTimeout() >= 10000)
                networkRequest
                        .setReadTimeout(mAddBeaconToLibraryRequest.getReadTimeout());
            // DEFAULT_INTEGER_INITIALIZATION_VALUE marks an HTTP type the caller never set. In
            // that case this endpoint falls back to POST; otherwise the caller's type is used
            // exactly as given.
            if (mAddBeaconToLibraryRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
                networkRequest.setRequestType(mAddBeaconToLibraryRequest.getHttpRequestType());
            else
                networkRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);

            // The fully configured network request becomes the queue payload. It must be complete
            // before wrapping, since no setter is called on it afterwards.
            WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(networkRequest);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue model = new WiSeNetworkQueue();
            // Each queue entry starts with a failed count of 0 and takes its priority from the
            // caller's request, so callers can rank this call against others already waiting.
            model.setFailedCount(0);
            model.setApiData(httpMethod);
            model.setPriority(mAddBeaconToLibraryRequest.getPriority());
            // The validation code stored earlier (0 on this path) is replaced by the queue's
            // check-in result. The position is read after check-in, so it refers to the entry just
            // added.
            cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(model));
            cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(model));

        }
        // Returned synchronously. It reflects validation or queueing only, never the server reply,
        // which reaches the caller solely through the callback.
        return cloudStatus;

    }

    /**
     * Renames library beacons in one batch, with PUT to "library/1" by default. It is the only
     * call here that skips validateRequest, so the returned status comes only from queue check-in.
     * A request whose beacon list is null throws from the size() call below instead of returning a
     * code.
     */
    @Override
    public WiSeCloudStatus editBeaconName(WiseCloudAddBeaconToLibraryRequest mAddBeaconToLibraryRequest, WiSeCloudResponseCallback callBack) throws IllegalArgumentException, NullPointerException {
        callback = callBack;


        // This listener parses the same envelope as the library add, but builds a
        // WiSeLibraryBeaconNameEditResponse. Each entry carries back only the beacon name and
        // cloud id, next to its own result code and message.
        CloudAPICallback listener = new CloudAPICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                Logger.i(TAG, "Add Beacon To Library Response" + jsonObject);

                final WiSeCloudResponse wiSeCloudResponse;
                wiSeCloudResponse = new WiSeLibraryBeaconNameEditResponse(jsonObject);
                if (jsonObject != null) {
                    JSONObject jObject = jsonObject.optJSONObject("Response");
                    if (jObject != null) {
                        JSONObject statusObject = jObject.optJSONObject("Status");
                        if (statusObject != null && statusObject.optInt("statusCode") == 20001) {
                            wiSeCloudResponse.setStatusCode(statusObject.optInt("statusCode"));
                            wiSeCloudResponse.setStatusMessage(statusObject.optString("statusMessage"));
                            // As in the other listeners, the response time is stamped from the
                            // local clock when the success status is accepted, before the Data
                            // array is examined.
                            wiSeCloudResponse.setResponseTime(System.currentTimeMillis());
                            if (jObject.optJSONArray("Data") != null) {
                                JSONArray jsonArray = jObject.optJSONArray("Data");
                                ArrayList<WiseCloudConfigureBeaconResponse.WiseCloudConfigureBeaconModel> beaconResponseList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject data = jsonArray.optJSONObject(i);
                                    if (data != null) {
                                        int status = data.optInt("beaconStatus", -1);
                                        String detailMessage = data.optString("message", "No Response Message From Server");
                                        WiseCloudBeacon addBeaconResponse = new WiseCloudBeacon();
                                        // Only the name and cloud id are read back. All other
                                        // beacon fields in the returned models keep their
                                        // defaults, even if the server echoes more.
                                        addBeaconResponse.setBeaconName(data.optString("beaconName"));
                                        addBeaconResponse.setBeaconCloudId(data.optInt("beaconId"));

                                        WiSeCloudBulkInsertionResponse response = new WiSeCloudBulkInsertionResponse();
                                        response.setResponseCode(data.optInt("status"));
                                        response.setResponseMessage(data.optString("message"));
                                        WiseCloudConfigureBeaconResponse.WiseCloudConfigureBeaconModel model = new WiseCloudConfigureBeaconResponse(jsonObject).new WiseCloudConfigureBeaconModel(addBeaconResponse, response);
                                        beaconResponseList.add(model);
                                    }
                                }
                                ((WiSeLibraryBeaconNameEditResponse) wiSeCloudResponse).setWiseCloudBeaconArrayList(beaconResponseList);
                                if (callBack != null) {
                                    callBack.onSuccess(mAddBeaconToLibraryRequest, wiSeCloudResponse);
                                }
                            } else {
                                if (callBack != null) {
                                    callBack.onFailure(mAddBeaconToLibraryRequest, new WiSeCloudError(101, "Server response empty"));
                                }
                            }
                        } else {
                            if (statusObject != null) {

                                // On this path the server message is logged only when a callback
                                // is present. The library add logs it regardless.
                                if (callBack != null) {
                                    int errorCode = statusObject.optInt("statusCode");
                                    String errorMsg = statusObject.optString("statusMessage");
                                    Logger.e(TAG, statusObject.optString("statusMessage"));
                                    callBack.onFailure(mAddBeaconToLibraryRequest, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMsg));
                                }
                            } else {
                                if (callBack != null) {
                                    // A missing Status object is again reported as 106, and a
                                    // missing Response wrapper as 101. The codes match the library
                                    // add, so callers can handle both calls alike.
                                    callBack.onFailure(mAddBeaconToLibraryRequest, new WiSeCloudError().setErrorCode(106).setErrorMessage("Server response empty"));
                                }

                            }
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onFailure(mAddBeaconToLibraryRequest, new WiSeCloudError(101, "Server response empty"));
                        }
                    }
                }
            }

            @Override
            public void onSuccess(JSONArray jsonArray) {
                //No Implementation Needed
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // Network-level failures are forwarded with their original code and message, as in
                // the other calls.
                if (callBack != null)
                    callBack.onFailure(mAddBeaconToLibraryRequest, new WiSeCloudError(errorCode, errorMessage));
            }
        };
        // The status object starts with whatever the WiSeCloudStatus constructor sets. It is
        // filled only from the queue below, because this call has no validation step that could
        // stop it early.
        final WiSeCloudStatus cloudStatus;
        cloudStatus = new WiSeCloudStatus();
        HashMap<String, String> mapHeader = new HashMap<>();

        Logger.e(TAG, "PHONE ID" + mAddBeaconToLibraryRequest.getPhoneId());
        mapHeader.put("token", mAddBeaconToLibraryRequest.getToken());
        mapHeader.put("phoneId", mAddBeaconToLibraryRequest.getPhoneId() + "");
        mapHeader.put("organizationId", mAddBeaconToLibraryRequest.getRootOrganizationId() + "");
        // Each beacon is sent with the new name and with its cloud id under both "tempId" and
        // "beaconId". No other fields are included, so only name changes travel in this body.
        JSONArray entity = new JSONArray();
        for (int i = 0; i < mAddBeaconToLibraryRequest.getWiseCloudBeaconArrayList().size(); i++) {
            WiseCloudBeacon cloudBeacon = mAddBeaconToLibraryRequest.getWiseCloudBeaconArrayList().get(i);
            JSONObject object = new JSONObject();
            Logger.e(TAG, "Beacon Name>>" + cloudBeacon.getBeaconName());
            try {
                object.put("tempId", cloudBeacon.getBeaconCloudId());
                object.put("beaconName", cloudBeacon.getBeaconName());
                object.put("beaconId", cloudBeacon.getBeaconCloudId());
                entity.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        WiSeCloudNetworkRequest networkRequest = new WiSeCloudNetworkRequest();
        networkRequest.setHeaderMap(mapHeader);
        networkRequest.setEntity(entity.toString());
        // The default path is "library/1" and PUT is the fallback method. A caller-set path and a
        // caller-set HTTP type override these independently of each other.
        String urlPath = "library/1";
        if (!TextUtils.isEmpty(mAddBeaconToLibraryRequest.getUrlPath())) {
            urlPath = mAddBeaconToLibraryRequest.getUrlPath();
        }
        networkRequest.setCloudAPICallback(listener);
        networkRequest.setUrl(baseUrl + urlPath);
        // The same 10000 floor applies: smaller connection or read timeouts leave the request's
        // own defaults in place.
        if (mAddBeaconToLibraryRequest.getConnectionTimeout() >= 10000)
            networkRequest
                    .setConnectionTimeout(mAddBeaconToLibraryRequest.getConnectionTimeout());
        if (mAddBeaconToLibraryRequest.getReadTimeout() >= 10000)
            networkRequest
                    .setReadTimeout(mAddBeaconToLibraryRequest.getReadTimeout());
        if (mAddBeaconToLibraryRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
            networkRequest.setRequestType(mAddBeaconToLibraryRequest.getHttpRequestType());
        else
            networkRequest.setRequestType(WiSeCloudNetworkRequest.PUT_METHOD);
        // Queued exactly like the other calls. Because there is no validation, a malformed request
        // is still checked in and its error surfaces only in the callback.
        WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(networkRequest);
        mWiSeQueueManagement = WiSeQueueManagement.getInstance();
        WiSeNetworkQueue model = new WiSeNetworkQueue();
        model.setFailedCount(0);
        model.setApiData(httpMethod);
        model.setPriority(mAddBeaconToLibraryRequest.getPriority());
        cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(model));
        cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(model));
        return cloudStatus;
    }

    /**
     * Fetches one page of library beacons with GET by default. The page bounds come from
     * getStartTime and getLimit and go into the query string. The reply's Data object carries a
     * total beaconCount and a beaconDetails array, which becomes a list of WiseCloudBeacon
     * objects.
     */
    @Override
    public WiSeCloudStatus getBeaconFromLibrary(final WiseCloudGetBeaconFromLibraryRequest mGetBeaconFromLibraryRequest, final WiSeCloudResponseCallback callBack) {
        callback = callBack;
        // A non-zero validation code is returned without building any network request, as in the
        // add call.
        int status = mGetBeaconFromLibraryRequest.validateRequest();
        final WiSeCloudStatus cloudStatus;
        cloudStatus = new WiSeCloudStatus();
        cloudStatus.setStatus(status);
        if (status == 0) {
            CloudAPICallback listener = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    Logger.e(TAG, "Get Beacon From library response" + jsonObject);
                    final WiSeCloudResponse wiSeCloudResponse;
                    // The typed response is prepared up front. Only the success branch below fills
                    // its count and list and passes it on.
                    wiSeCloudResponse = new WiseCloudGetBeaconFromLibraryResponse(jsonObject);
                    if (jsonObject != null) {
                        JSONObject jObject = jsonObject.optJSONObject("Response");
                        if (jObject != null) {
                            JSONObject statusObject = jObject.optJSONObject("Status");
                            if (statusObject != null && statusObject.optInt("statusCode") == 20001) {
                                wiSeCloudResponse.setStatusCode(statusObject.optInt("statusCode"));
                                wiSeCloudResponse.setStatusMessage(statusObject.optString("statusMessage"));
                                wiSeCloudResponse.setResponseTime(System.currentTimeMillis());
                                // Here Data is an object, not an array as in the add and edit
                                // replies. If Data is missing or of another type, optJSONObject
                                // returns null and the call ends in onFailure carrying Status's
                                // code and message.
                                if (jObject.optJSONObject("Data") != null) {
                                    JSONObject dataObject = jObject.optJSONObject("Data");
                                    ((WiseCloudGetBeaconFromLibraryResponse) wiSeCloudResponse).setLibraryBeaconCount(dataObject.optInt("beaconCount", -1));
                                    // The count is stored before the details array is checked, and
                                    // defaults to -1 when beaconCount is absent. A caller can
                                    // therefore tell "no count sent" apart from a real count of 0.
                                    if (dataObject.optJSONArray("beaconDetails") != null) {
                                        ArrayList<WiseCloudBeacon> beaconResponseList = new ArrayList<>();
                                        JSONArray jsonArray = dataObject.optJSONArray("beaconDetails");
                                        // The loop is bounded by beaconCount, not by the array
                                        // length, and optJSONObject returns null past the end of
                                        // the array. A count of 5 with 3 entries yields 3 beacons,
                                        // a count of 2 with 3 entries yields only the first 2, and
                                        // an absent count defaults to 0 and yields an empty list.
                                        int beaconCount = dataObject.optInt("beaconCount", 0);
                                        for (int i = 0; i < beaconCount; i++) {
                                            JSONObject data = jsonArray.optJSONObject(i);
                                            if (data != null) {
                                                WiseCloudBeacon getBeaconResponse = new WiseCloudBeacon();
                                                // Only library fields are read. The timestamp and
                                                // beaconData values are kept as the strings the
                                                // server sent, with no parsing.
                                                getBeaconResponse.setPrefix(data.optString("beaconPrefix"));
                                                getBeaconResponse.setBeaconName(data.optString("beaconName"));
                                                getBeaconResponse.setBeaconCloudId(data.optInt("beaconId"));
                                                getBeaconResponse.setBeaconUuid(data.optString("beaconUuid"));
                                                getBeaconResponse.setBeaconMeshId(data.optInt("beaconMeshId"));
                                                getBeaconResponse.setBeaconData(data.optString("beaconData"));
                                                getBeaconResponse.setBeaconMajor(data.optInt("beaconMajor"));
                                                getBeaconResponse.setBeaconMinor(data.optInt("beaconMinor"));
                                                getBeaconResponse.setTimeStamp(data.optString("timestamp"));
                                                beaconResponseList.add(getBeaconResponse);
                                            }
                                        }
                                        ((WiseCloudGetBeaconFromLibraryResponse) wiSeCloudResponse).setWiseCloudBeaconArrayList(beaconResponseList);
                                        if (callBack != null) {
                                            callBack.onSuccess(mGetBeaconFromLibraryRequest, wiSeCloudResponse);
                                        }
                                    } else {
                                        // statusObject was already checked non-null for the success
                                        // branch, so this path always takes the first arm.
                                        if (statusObject != null) {
                                            if (callBack != null) {
                                                // The Status object is looked up again from jObject
                                                // instead of reusing statusObject. Both refer to the
                                                // same object, so the code and message are the same.
                                                int errorCode = jObject.optJSONObject("Status").optInt("statusCode");
                                                String errorMsg = jObject.optJSONObject("Status").optString("statusMessage");
                                                callBack.onFailure(mGetBeaconFromLibraryRequest, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMsg));
                                            }
                                            Logger.e(TAG, jObject.optJSONObject("Status").optString("statusMessage"));
                                        } else {
                                            if (callBack != null) {
                                                callBack.onFailure(mGetBeaconFromLibraryRequest, new WiSeCloudError().setErrorCode(106).setErrorMessage("Server response empty"));
                                            }

                                        }
                                    }
                                } else {
                                    // Success status but no Data object: the Status code and
                                    // message are passed to onFailure, and the message is logged
                                    // afterwards.
                                    if (statusObject != null) {
                                        if (callBack != null) {
                                            int errorCode = jObject.optJSONObject("Status").optInt("statusCode");
                                            String errorMsg = jObject.optJSONObject("Status").optString("statusMessage");
                                            callBack.onFailure(mGetBeaconFromLibraryRequest, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMsg));
                                        }
                                        Logger.e(TAG, jObject.optJSONObject("Status").optString("statusMessage"));
                                    } else {
                                        if (callBack != null) {
                                            callBack.onFailure(mGetBeaconFromLibraryRequest, new WiSeCloudError().setErrorCode(106).setErrorMessage("Server response empty"));
                                        }

                                    }
                                }
                            } else {
                                // A non-success code with Status present passes the server's code
                                // and message through. With Status absent, the call falls to 106.
                                if (statusObject != null) {
                                    if (callBack != null) {
                                        int errorCode = statusObject.optInt("statusCode");
                                        String errorMsg = statusObject.optString("statusMessage");
                                        callBack.onFailure(mGetBeaconFromLibraryRequest, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMsg));
                                    }
                                    Logger.e(TAG, jObject.optJSONObject("Status").optString("statusMessage"));
                                } else {
                                    if (callBack != null) {
                                        callBack.onFailure(mGetBeaconFromLibraryRequest, new WiSeCloudError().setErrorCode(106).setErrorMessage("Server response empty"));
                                    }

                                }

                            }
                        } else {
                            // A reply without a "Response" key gives 101.
                            if (callBack != null) {
                                callBack.onFailure(mGetBeaconFromLibraryRequest, new WiSeCloudError(101, "Server response empty"));
                            }
                        }
                    }
                }

                @Override
                public void onSuccess(JSONArray jsonArray) {
                    //No Implementation Needed
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    // Transport failures are wrapped with the listing request so the caller can
                    // tell which page failed.
                    if (callBack != null) {
                        callBack.onFailure(mGetBeaconFromLibraryRequest, new WiSeCloudError(errorCode, errorMessage));
                    }
                }
            };
            // The three common headers are built inline here. They are the same keys that
            // getHeaderData produces.
            HashMap<String, String> headerMap = new HashMap<>();
            headerMap.put("token", mGetBeaconFromLibraryRequest.getToken());
            headerMap.put("phoneId", mGetBeaconFromLibraryRequest.getPhoneId() + "");
            headerMap.put("organizationId", mGetBeaconFromLibraryRequest.getRootOrganizationId() + "");
            WiSeCloudNetworkRequest networkRequest = new WiSeCloudNetworkRequest();
            networkRequest.setHeaderMap(headerMap);
            // The request is replaced by what isAcceptMessagePackRequest returns, and that
            // returned reference is used from here on. The headers set above must already be on
            // the request passed in, and every later setter targets the returned object.
            networkRequest = MessagePackUtils.isAcceptMessagePackRequest(networkRequest, mGetBeaconFromLibraryRequest);

            // The default URL carries the paging bounds. For example, start 0 and limit 20 give
            // "library/1?start=0&limit=20". A caller-set path replaces the whole string including
            // this query, so a custom path must carry its own paging.
            String urlPath = "library/1?start=" + mGetBeaconFromLibraryRequest.getStartTime() + "&limit=" + mGetBeaconFromLibraryRequest.getLimit();
            if (!TextUtils.isEmpty(mGetBeaconFromLibraryRequest.getUrlPath())) {
                urlPath = mGetBeaconFromLibraryRequest.getUrlPath();
            }
            networkRequest.setCloudAPICallback(listener);
            networkRequest.setUrl(baseUrl + urlPath);
            if (mGetBeaconFromLibraryRequest.getConnectionTimeout() >= 10000)
                networkRequest
                        .setConnectionTimeout(mGetBeaconFromLibraryRequest.getConnectionTimeout());
            if (mGetBeaconFromLibraryRequest.getReadTimeout() >= 10000)
                networkRequest
                        .setReadTimeout(mGetBeaconFromLibraryRequest.getReadTimeout());
            // GET is the fallback here when the caller has set no HTTP type.
            if (mGetBeaconFromLibraryRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
                networkRequest.setRequestType(mGetBeaconFromLibraryRequest.getHttpRequestType());
            else
                networkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);

            // The wrapped request is queued with the caller's priority, and the status returns the
            // check-in result and the queue position.
            WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(networkRequest);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue model = new WiSeNetworkQueue();
            model.setFailedCount(0);
            model.setApiData(httpMethod);
            model.setPriority(mGetBeaconFromLibraryRequest.getPriority());
            cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(model));
            cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(model));

        }
        return cloudStatus;
    }

    /**
     * Submits configuration for a batch of beacons to "configure", with POST by default. Headers
     * come from getHeaderData. The reply's Data array becomes beacon-plus-result models, as in the
     * library add, so each beacon's configuration outcome can be read separately.
     */
    @Override
    public WiSeCloudStatus addConfigureBeacon(final WiseCloudConfigureBeaconRequest mConfigureBeaconRequest, final WiSeCloudResponseCallback callBack) {
        callback = callBack;
        int status = mConfigureBeaconRequest.validateRequest();
        final WiSeCloudStatus cloudStatus;
        cloudStatus = new WiSeCloudStatus();
        cloudStatus.setStatus(status);
        if (status == 0) {
            final CloudAPICallback listener = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {

                    Logger.e(TAG, "Configure beacon add callback success" + jsonObject);

                    final WiSeCloudResponse wiSeCloudResponse;
                    wiSeCloudResponse = new WiseCloudConfigureBeaconResponse(jsonObject);
                    // Unlike the library add, a null reply object here is reported as 101 as well,
                    // so every parsed reply ends in exactly one callback.
                    if (jsonObject != null) {
                        JSONObject jObject = jsonObject.optJSONObject("Response");
                        if (jObject != null) {
                            JSONObject statusObject = jObject.optJSONObject("Status");
                            if (statusObject != null && statusObject.optInt("statusCode") == 20001) {
                                wiSeCloudResponse.setStatusCode(statusObject.optInt("statusCode"));
                                wiSeCloudResponse.setStatusMessage(statusObject.optString("statusMessage"));
                                wiSeCloudResponse.setResponseTime(System.currentTimeMillis());
                                if (jObject.optJSONArray("Data") != null) {
                                    JSONArray jsonArray = jObject.optJSONArray("Data");
                                    ArrayList<WiseCloudConfigureBeaconResponse.WiseCloudConfigureBeaconModel> wiseCloudBeaconArrayList = new ArrayList<>();
                                    // getJSONObject throws for an element that is not an object.
                                    // The catch prints the trace and moves on, so a bad element is
                                    // skipped and the remaining elements still parse.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        try {
                                            JSONObject data = jsonArray.getJSONObject(i);
                                            if (data != null) {
                                                String detailMessage = data.optString("message", "No Response Message From Server");
                                                WiseCloudBeacon cloudBeacon = new WiseCloudBeacon();
                                                cloudBeacon.setBeaconName(data.optString("beaconName"));
                                                cloudBeacon.setBeaconUuid(data.optString("beaconUuid"));
                                                cloudBeacon.setSlotNo(data.optInt("beaconSlot"));
                                                cloudBeacon.setBeaconStatus(data.optInt("beaconStatus"));
                                                // The device id is read as a long here, while the
                                                // beacon id stays an int.
                                                cloudBeacon.setDeviceCloudId(data.optLong("deviceId"));
                                                cloudBeacon.setBeaconCloudId(data.optInt("beaconId"));
                                                cloudBeacon.setBeaconMeshId(data.optInt("beaconMeshId"));
                                                cloudBeacon.setBeaconType(data.optInt("beaconType"));

                                                WiSeCloudBulkInsertionResponse response = new WiSeCloudBulkInsertionResponse();
                                                response.setResponseCode(data.optInt("status"));
                                                response.setResponseMessage(data.optString("message"));
                                                // The inner model again needs a throwaway enclosing
                                                // response built from the whole reply, one per
                                                // element.
                                                WiseCloudConfigureBeaconResponse.WiseCloudConfigureBeaconModel model = new WiseCloudConfigureBeaconResponse(jsonObject).new WiseCloudConfigureBeaconModel(cloudBeacon, response);
                                                wiseCloudBeaconArrayList.add(model);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    ((WiseCloudConfigureBeaconResponse) wiSeCloudResponse).setWiseCloudBeaconArrayList(wiseCloudBeaconArrayList);
                                    if (callBack != null) {
                                        callBack.onSuccess(mConfigureBeaconRequest, wiSeCloudResponse);
                                    }
                                } else {
                                    // A success status without a Data array is reported here as
                                    // 105 "Invalid Response", not the 101 used by the library
                                    // calls. Callers that branch on codes need both.
                                    if (callBack != null) {
                                        callBack.onFailure(mConfigureBeaconRequest, new WiSeCloudError(105, "Invalid Response"));
                                    }
                                }
                            } else {
                                // Other status codes are forwarded as sent by the server. The
                                // message is then logged through a second lookup of the same
                                // Status object.
                                if (statusObject != null) {
                                    if (callBack != null) {
                                        int errorCode = statusObject.optInt("statusCode");
                                        String errorMsg = statusObject.optString("statusMessage");
                                        callBack.onFailure(mConfigureBeaconRequest, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMsg));
                                    }
                                    Logger.e(TAG, jObject.optJSONObject("Status").optString("statusMessage"));
                                } else {
                                    if (callBack != null) {
                                        callBack.onFailure(mConfigureBeaconRequest, new WiSeCloudError().setErrorCode(106).setErrorMessage("Server response empty"));
                                    }

                                }
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onFailure(mConfigureBeaconRequest, new WiSeCloudError(101, "Server response empty"));
                            }
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onFailure(mConfigureBeaconRequest, new WiSeCloudError(101, "Server response empty"));
                        }
                    }
                }

                @Override
                public void onSuccess(JSONArray jsonArray) {
                    //No Implementation Needed
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    if (callBack != null) {
                        callBack.onFailure(mConfigureBeaconRequest, new WiSeCloudError(errorCode, errorMessage));
                    }
                }
            };
            // getHeaderData supplies token, phone id and root organization id. These are the same
            // three headers the library add builds inline.
            HashMap<String, String> headerMap = getHeaderData(mConfigureBeaconRequest);
            JSONArray entity = new JSONArray();
            for (int i = 0; i < mConfigureBeaconRequest.getWiseCloudBeaconArrayList().size(); i++) {
                WiseCloudBeacon wiseCloudBeacon = mConfigureBeaconRequest.getWiseCloudBeaconArrayList().get(i);
                // Each beacon's configuration goes out under the server's key names. The slot is
                // sent as "beaconSlot", the prefix as "beaconPrefix", and the radio settings as
                // "txPower", "advInterval" and "rangeRssi", along with capability, type and
                // status.
                JSONObject jsonObject = new JSONObject();
                // A failed put skips only this beacon's object, because the array append is the
                // last statement in the try.
                try {
                    jsonObject.put("beaconName", wiseCloudBeacon.getBeaconName());
                    jsonObject.put("beaconUuid", wiseCloudBeacon.getBeaconUuid());
                    jsonObject.put("beaconSlot", wiseCloudBeacon.getSlotNo());
                    jsonObject.put("deviceId", wiseCloudBeacon.getDeviceCloudId());
                    jsonObject.put("beaconMajor", wiseCloudBeacon.getBeaconMajor());
                    jsonObject.put("beaconMinor", wiseCloudBeacon.getBeaconMinor());
                    jsonObject.put("txPower", wiseCloudBeacon.getTxPower());
                    jsonObject.put("capability", wiseCloudBeacon.getCapability());
                    jsonObject.put("advInterval", wiseCloudBeacon.getAdvInterval());
                    jsonObject.put("rangeRssi", wiseCloudBeacon.getRangeRssi());
                    jsonObject.put("beaconPrefix", wiseCloudBeacon.getPrefix());
                    jsonObject.put("beaconType", wiseCloudBeacon.getBeaconType());
                    jsonObject.put("beaconStatus", wiseCloudBeacon.getBeaconStatus());

                    entity.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            WiSeCloudNetworkRequest networkRequest = new WiSeCloudNetworkRequest();
            networkRequest.setHeaderMap(headerMap);
            networkRequest.setEntity(entity.toString());
            // The default path "configure" is replaced by any non-empty caller path, and POST is
            // the fallback method below.
            String urlPath = "configure";
            if (!TextUtils.isEmpty(mConfigureBeaconRequest.getUrlPath())) {
                urlPath = mConfigureBeaconRequest.getUrlPath();
            }
            networkRequest.setCloudAPICallback(listener);
            networkRequest.setUrl(baseUrl + urlPath);
            // Timeouts below 10000 are left to the request's defaults.
            if (mConfigureBeaconRequest.getConnectionTimeout() >= 10000)
                networkRequest
                        .setConnectionTimeout(mConfigureBeaconRequest.getConnectionTimeout());
            if (mConfigureBeaconRequest.getReadTimeout() >= 10000)
                networkRequest
                        .setReadTimeout(mConfigureBeaconRequest.getReadTimeout());
            if (mConfigureBeaconRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
                networkRequest.setRequestType(mConfigureBeaconRequest.getHttpRequestType());
            else
                networkRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);

            WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(networkRequest);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue model = new WiSeNetworkQueue();
            model.setFailedCount(0);
            model.setApiData(httpMethod);
            model.setPriority(mConfigureBeaconRequest.getPriority());
            cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(model));
            cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(model));
        }
        return cloudStatus;
    }

    /**
     * Pages through configured beacons with GET by default. The paging values come from getStart
     * and getEnd, and the end value is sent as the limit parameter. The reply's Data object holds
     * beaconCount and a beaconDetails array, which becomes full WiseCloudBeacon objects.
     */
    @Override
    public WiSeCloudStatus getConfigureBeacon(final WiseCloudGetConfigureBeaconRequest mGetConfigureBeaconRequest, final WiSeCloudResponseCallback callBack) {
        callback = callBack;
        int status = mGetConfigureBeaconRequest.validateRequest();
        final WiSeCloudStatus cloudStatus;
        cloudStatus = new WiSeCloudStatus();
        cloudStatus.setStatus(status);
        if (status == 0) {
            CloudAPICallback listener = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    Logger.e(TAG, "Get Configure Beacon" + jsonObject);
                    final WiSeCloudResponse wiSeCloudResponse;
                    wiSeCloudResponse = new WiseCloudGetConfigureBeaconResponse(jsonObject);
                    if (jsonObject != null) {
                        JSONObject jObject = jsonObject.optJSONObject("Response");
                        if (jObject != null) {
                            JSONObject statusObject = jObject.optJSONObject("Status");
                            if (statusObject != null && statusObject.optInt("statusCode") == 20001) {
                                wiSeCloudResponse.setStatusCode(statusObject.optInt("statusCode"));
                                wiSeCloudResponse.setStatusMessage(statusObject.optString("statusMessage"));
                                wiSeCloudResponse.setResponseTime(System.currentTimeMillis());

                                // Data must be an object carrying the count and the details array.
                                // The count is recorded first, as -1 when absent.
                                if (jObject.optJSONObject("Data") != null) {
                                    JSONObject dataObject = jObject.optJSONObject("Data");
                                    ((WiseCloudGetConfigureBeaconResponse) wiSeCloudResponse).setBeaconCount(dataObject.optInt("beaconCount", -1));
                                    if (dataObject.optJSONArray("beaconDetails") != null) {
                                        JSONArray jsonArray = dataObject.optJSONArray("beaconDetails");
                                        // As in the library listing, the count bounds the loop and
                                        // out-of-range indexes read as null and are skipped. A
                                        // missing count gives 0 iterations.
                                        int beaconCount = dataObject.optInt("beaconCount", 0);
                                        ArrayList<WiseCloudBeacon> wiseCloudBeaconArrayList = new ArrayList<>();
                                        for (int i = 0; i < beaconCount; i++) {
                                            JSONObject data = jsonArray.optJSONObject(i);
                                            if (data != null) {
                                                WiseCloudBeacon getConfigureBeaconResponse = new WiseCloudBeacon();
                                                // Every configuration field the add call sends is
                                                // read back here, plus the server timestamp. Missing
                                                // numeric keys become 0 and missing strings become
                                                // empty.
                                                getConfigureBeaconResponse.setRangeRssi(data.optInt("rangeRssi"));
                                                getConfigureBeaconResponse.setBeaconName(data.optString("beaconName"));
                                                getConfigureBeaconResponse.setBeaconStatus(data.optInt("beaconStatus"));
                                                getConfigureBeaconResponse.setAdvInterval(data.optInt("advInterval"));
                                                getConfigureBeaconResponse.setTxPower(data.optInt("txPower"));
                                                getConfigureBeaconResponse.setBeaconMeshId(data.optInt("beaconMeshId"));
                                                getConfigureBeaconResponse.setBeaconMajor(data.optInt("beaconMajor"));
                                                getConfigureBeaconResponse.setBeaconMinor(data.optInt("beaconMinor"));
                                                getConfigureBeaconResponse.setBeaconUuid(data.optString("beaconUuid"));
                                                getConfigureBeaconResponse.setBeaconType(data.optInt("beaconType"));
                                                getConfigureBeaconResponse.setPrefix(data.optString("beaconPrefix"));
                                                getConfigureBeaconResponse.setBeaconCloudId(data.optInt("beaconId"));
                                                getConfigureBeaconResponse.setSlotNo(data.optInt("beaconSlot"));
                                                getConfigureBeaconResponse.setCapability(data.optInt("capability"));
                                                getConfigureBeaconResponse.setDeviceCloudId(data.optLong("deviceId"));
                                                getConfigureBeaconResponse.setTimeStamp(data.optString("timestamp"));
                                                wiseCloudBeaconArrayList.add(getConfigureBeaconResponse);
                                            }
                                        }
                                        ((WiseCloudGetConfigureBeaconResponse) wiSeCloudResponse).setWiseCloudBeaconArrayList(wiseCloudBeaconArrayList);
                                        if (callBack != null) {
                                            callBack.onSuccess(mGetConfigureBeaconRequest, wiSeCloudResponse);
                                        }
                                    } else {
                                        // A success status without beaconDetails is reported as
                                        // 105 "Invalid Response", even when the count was already
                                        // set on the response object.
                                        if (callBack != null) {
                                            callBack.onFailure(mGetConfigureBeaconRequest, new WiSeCloudError(105, "Invalid Response"));
                                        }
                                    }
                                } else {
                                    // Success status but no Data object: Status's code and message
                                    // are forwarded to onFailure.
                                    if (statusObject != null) {
                                        if (callBack != null) {
                                            int errorCode = statusObject.optInt("statusCode");
                                            String errorMsg = statusObject.optString("statusMessage");
                                            callBack.onFailure(mGetConfigureBeaconRequest, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMsg));
                                        }
                                        Logger.e(TAG, jObject.optJSONObject("Status").optString("statusMessage"));
                                    } else {
                                        if (callBack != null) {
                                            callBack.onFailure(mGetConfigureBeaconRequest, new WiSeCloudError().setErrorCode(106).setErrorMessage("Server response empty"));
                                        }

                                    }
                                }
                            } else {
                                // For this call, a Status that is missing or not 20001 is reported
                                // as 101 "Server response empty". The server's own code is not
                                // passed on, unlike the library calls.
                                if (callBack != null) {
                                    callBack.onFailure(mGetConfigureBeaconRequest, new WiSeCloudError(101, "Server response empty"));
                                }
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onFailure(mGetConfigureBeaconRequest, new WiSeCloudError(101, "Server response empty"));
                            }
                        }
                    }
                }

                @Override
                public void onSuccess(JSONArray jsonArray) {
                    //No Implementation Needed
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    if (callBack != null)
                        callBack.onFailure(mGetConfigureBeaconRequest, new WiSeCloudError(errorCode, errorMessage));
                }
            };
            HashMap<String, String> headerMap = new HashMap<>();
            headerMap.put("token", mGetConfigureBeaconRequest.getToken());
            headerMap.put("phoneId", mGetConfigureBeaconRequest.getPhoneId() + "");
            headerMap.put("organizationId", mGetConfigureBeaconRequest.getRootOrganizationId() + "");
            WiSeCloudNetworkRequest networkRequest = new WiSeCloudNetworkRequest();
            networkRequest.setHeaderMap(headerMap);
            // The MessagePack helper's returned request replaces the local one before the URL and
            // timeouts are set on it.
            networkRequest = MessagePackUtils.isAcceptMessagePackRequest(networkRequest, mGetConfigureBeaconRequest);

            // For example, start 10 and end 30 give "configure/1?start=10&limit=30". A caller-set
            // path replaces this whole string, including the query.
            String urlPath = "configure/1?start=" + mGetConfigureBeaconRequest.getStart() + "&limit=" + mGetConfigureBeaconRequest.getEnd();
            if (!TextUtils.isEmpty(mGetConfigureBeaconRequest.getUrlPath())) {
                urlPath = mGetConfigureBeaconRequest.getUrlPath();
            }
            networkRequest.setCloudAPICallback(listener);
            networkRequest.setUrl(baseUrl + urlPath);
            if (mGetConfigureBeaconRequest.getConnectionTimeout() >= 10000)
                networkRequest
                        .setConnectionTimeout(mGetConfigureBeaconRequest.getConnectionTimeout());
            if (mGetConfigureBeaconRequest.getReadTimeout() >= 10000)
                networkRequest
                        .setReadTimeout(mGetConfigureBeaconRequest.getReadTimeout());
            // GET is the fallback when the caller leaves the HTTP type unset.
            if (mGetConfigureBeaconRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
                networkRequest.setRequestType(mGetConfigureBeaconRequest.getHttpRequestType());
            else
                networkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
            WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(networkRequest);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue model = new WiSeNetworkQueue();
            model.setFailedCount(0);
            model.setApiData(httpMethod);
            model.setPriority(mGetConfigureBeaconRequest.getPriority());
            cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(model));
            cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(model));
        }
        return cloudStatus;
    }

    /**
     * Resends configuration for existing beacons with PUT to "beaconconfigure/1" by default. The
     * header map has no organization id. Each beacon's mesh id is sent under the key
     * "beaconMobileDeviceId".
     */
    @Override
    public WiSeCloudStatus reconfigureBeacon(final WiseCloudReconfigureBeaconRequest mReconfigureBeaconRequest, final WiSeCloudResponseCallback callBack) {
        callback = callBack;
        final WiSeCloudStatus cloudStatus;
        int status = mReconfigureBeaconRequest.validateRequest();
        cloudStatus = new WiSeCloudStatus();
        cloudStatus.setStatus(status);
        if (status == 0) {
            CloudAPICallback listener = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    Logger.e(TAG, "Recnfigure beacon  success callback" + jsonObject);
                    final WiSeCloudResponse wiSeCloudResponse;
                    // The reply is parsed into a WiseCloudReconfigureBeaconResponse holding plain
                    // beacons.
                    wiSeCloudResponse = new WiseCloudReconfigureBeaconResponse(jsonObject);
                    if (jsonObject != null) {
                        JSONObject jObject = jsonObject.optJSONObject("Response");
                        if (jObject != null) {
                            JSONObject statusObject = jObject.optJSONObject("Status");
                            if (statusObject != null && statusObject.optInt("statusCode") == 20001) {
                                wiSeCloudResponse.setStatusCode(statusObject.optInt("statusCode"));
                                wiSeCloudResponse.setStatusMessage(statusObject.optString("statusMessage"));
                                wiSeCloudResponse.setResponseTime(System.currentTimeMillis());

                                // Reply entries become plain WiseCloudBeacon objects, not
                                // beacon-plus-result models. The per-entry status and message are
                                // read into locals but not stored on the returned beacons.
                                if (jObject.optJSONArray("Data") != null) {
                                    JSONArray jsonArray = jObject.optJSONArray("Data");
                                    ArrayList<WiseCloudBeacon> wiseCloudBeaconArrayList = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject data = jsonArray.optJSONObject(i);
                                        if (data != null) {
                                            int status = data.optInt("beaconStatus", -1);
                                            String detailMessage = data.optString("message", "No Response Message From Server");
                                            WiseCloudBeacon reconfigureBeaconResponse = new WiseCloudBeacon();
                                            reconfigureBeaconResponse.setBeaconName(data.optString("beaconName"));
                                            reconfigureBeaconResponse.setBeaconCloudId(data.optInt("beaconId"));
                                            reconfigureBeaconResponse.setBeaconMeshId(data.optInt("beaconMeshId"));
                                            reconfigureBeaconResponse.setBeaconUuid(data.optString("beaconUuid"));
                                            reconfigureBeaconResponse.setSlotNo(data.optInt("beaconslot"));
                                            // The device id is read as a long, matching the
                                            // configure reply.
                                            reconfigureBeaconResponse.setDeviceCloudId(data.optLong("deviceId"));
                                            wiseCloudBeaconArrayList.add(reconfigureBeaconResponse);
                                        }
                                    }
                                    ((WiseCloudReconfigureBeaconResponse) wiSeCloudResponse).setWiseCloudBeaconArrayList(wiseCloudBeaconArrayList);
                                    if (callBack != null) {
                                        callBack.onSuccess(mReconfigureBeaconRequest, wiSeCloudResponse);
                                    }
                                } else {
                                    // A success status without a Data array is reported as 105,
                                    // like the configure add.
                                    if (callBack != null) {
                                        callBack.onFailure(mReconfigureBeaconRequest, new WiSeCloudError(105, "Invalid Response"));
                                    }
                                }
                            } else {
                                // With Status present and not 20001, the server's code and message
                                // go to onFailure. With Status absent, the error is 106.
                                if (statusObject != null) {
                                    if (callBack != null) {
                                        int errorCode = statusObject.optInt("statusCode");
                                        String errorMsg = statusObject.optString("statusMessage");
                                        callBack.onFailure(mReconfigureBeaconRequest, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMsg));
                                    }
                                    Logger.e(TAG, jObject.optJSONObject("Status").optString("statusMessage"));
                                } else {
                                    if (callBack != null) {
                                        callBack.onFailure(mReconfigureBeaconRequest, new WiSeCloudError().setErrorCode(106).setErrorMessage("Server response empty"));
                                    }

                                }
                            }
                        } else {
                            // Missing Response wrapper or null reply object: both are reported as
                            // 101.
                            if (callBack != null) {
                                callBack.onFailure(mReconfigureBeaconRequest, new WiSeCloudError(101, "Server response empty"));
                            }
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onFailure(mReconfigureBeaconRequest, new WiSeCloudError(101, "Server response empty"));
                        }
                    }
                }

                @Override
                public void onSuccess(JSONArray jsonArray) {
                    //No Implementation Needed
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    if (callBack != null)
                        callBack.onFailure(mReconfigureBeaconRequest, new WiSeCloudError(errorCode, errorMessage));
                }
            };
            // Only the token and phone id headers are sent here.
            HashMap<String, String> headerMap = new HashMap<>();
            headerMap.put("token", mReconfigureBeaconRequest.getToken());
            headerMap.put("phoneId", mReconfigureBeaconRequest.getPhoneId() + "");
            JSONArray entity = new JSONArray();
            // The body has the same per-beacon configuration keys as the configure add, except
            // that the mesh id is sent as "beaconMobileDeviceId" and each object is built in one
            // try, so a failing beacon is skipped.
            for (int i = 0; i < mReconfigureBeaconRequest.getWiseCloudBeaconArrayList().size(); i++) {
                WiseCloudBeacon wiseCloudBeacon = mReconfigureBeaconRequest.getWiseCloudBeaconArrayList().get(i);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("beaconName", wiseCloudBeacon.getBeaconName());
                    jsonObject.put("beaconUuid", wiseCloudBeacon.getBeaconUuid());
                    jsonObject.put("beaconSlot", wiseCloudBeacon.getSlotNo());
                    jsonObject.put("deviceId", wiseCloudBeacon.getDeviceCloudId());
                    jsonObject.put("beaconMobileDeviceId", wiseCloudBeacon.getBeaconMeshId());
                    jsonObject.put("beaconMajor", wiseCloudBeacon.getBeaconMajor());
                    jsonObject.put("beaconMinor", wiseCloudBeacon.getBeaconMinor());
                    jsonObject.put("txPower", wiseCloudBeacon.getTxPower());
                    jsonObject.put("capability", wiseCloudBeacon.getCapability());
                    jsonObject.put("advInterval", wiseCloudBeacon.getAdvInterval());
                    jsonObject.put("rangeRssi", wiseCloudBeacon.getRangeRssi());
                    jsonObject.put("beaconType", wiseCloudBeacon.getBeaconType());
                    jsonObject.put("beaconPrefix", wiseCloudBeacon.getPrefix());
                    jsonObject.put("beaconStatus", wiseCloudBeacon.getBeaconStatus());
                    entity.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            WiSeCloudNetworkRequest networkRequest = new WiSeCloudNetworkRequest();
            networkRequest.setHeaderMap(headerMap);
            networkRequest.setEntity(entity.toString());
            // The default path "beaconconfigure/1" gives way to any non-empty caller path, and PUT
            // is the fallback method below.
            String urlPath = "beaconconfigure/1";
            if (!TextUtils.isEmpty(mReconfigureBeaconRequest.getUrlPath())) {
                urlPath = mReconfigureBeaconRequest.getUrlPath();
            }
            networkRequest.setCloudAPICallback(listener);
            networkRequest.setUrl(baseUrl + urlPath);
            if (mReconfigureBeaconRequest.getConnectionTimeout() >= 10000)
                networkRequest
                        .setConnectionTimeout(mReconfigureBeaconRequest.getConnectionTimeout());
            if (mReconfigureBeaconRequest.getReadTimeout() >= 10000)
                networkRequest
                        .setReadTimeout(mReconfigureBeaconRequest.getReadTimeout());
            if (mReconfigureBeaconRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
                networkRequest.setRequestType(mReconfigureBeaconRequest.getHttpRequestType());
            else
                networkRequest.setRequestType(WiSeCloudNetworkRequest.PUT_METHOD);
            // The request is queued with its priority, and the check-in result replaces the
            // validation code in the returned status.
            WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(networkRequest);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue model = new WiSeNetworkQueue();
            model.setFailedCount(0);
            model.setApiData(httpMethod);
            model.setPriority(mReconfigureBeaconRequest.getPriority());
            cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(model));
            cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(model));
        }
        return cloudStatus;
    }

    /**
     * Requests battery status for beacons identified by device id, with PUT to "beaconbattery/1"
     * by default. Only the device cloud id is sent per beacon. The reply's Data array gives back
     * one status per device.
     */
    @Override
    public WiSeCloudStatus updateBeaconBatteryStatus(final WiseCloudUpdateBatteryStatusRequest mUpdateBatteryStatusRequest, final WiSeCloudResponseCallback callBack) {
        callback = callBack;

        final WiSeCloudStatus cloudStatus;
        int status = mUpdateBatteryStatusRequest.validateRequest();
        cloudStatus = new WiSeCloudStatus();
        cloudStatus.setStatus(status);
        if (status == 0) {
            CloudAPICallback listener = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    Logger.e(TAG, "get beacon beaconStatus success" + jsonObject);
                    final WiSeCloudResponse wiSeCloudResponse;
                    wiSeCloudResponse = new WiseCloudUpdateBatteryStatusResponse(jsonObject);
                    if (jsonObject != null) {
                        JSONObject jObject = jsonObject.optJSONObject("Response");
                        if (jObject != null) {
                            JSONObject statusObject = jObject.optJSONObject("Status");
                            if (statusObject != null && statusObject.optInt("statusCode") == 20001) {
                                wiSeCloudResponse.setStatusCode(statusObject.optInt("statusCode"));
                                wiSeCloudResponse.setStatusMessage(statusObject.optString("statusMessage"));
                                wiSeCloudResponse.setResponseTime(System.currentTimeMillis());

                                if (jObject.optJSONArray("Data") != null) {
                                    JSONArray jsonArray = jObject.optJSONArray("Data");
                                    ArrayList<WiseCloudBeacon> beaconResponseList = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject data = jsonArray.optJSONObject(i);
                                        if (data != null) {
                                            // beaconStatus defaults to -1 when absent, so a caller
                                            // can tell a missing status from a reported 0. That
                                            // value is stored on the returned beacon.
                                            int status = data.optInt("beaconStatus", -1);
                                            String detailMessage = data.optString("detailMessage", "No Response Message From Server");
                                            WiseCloudBeacon updateBatteryResponse = new WiseCloudBeacon();
                                            updateBatteryResponse.setBeaconStatus(status);
                                            // Only the device id and status are filled on each
                                            // returned beacon; the other fields keep their
                                            // defaults.
                                            updateBatteryResponse.setDeviceCloudId(data.optLong("deviceId"));
                                            beaconResponseList.add(updateBatteryResponse);
                                        }
                                    }
                                    ((WiseCloudUpdateBatteryStatusResponse) wiSeCloudResponse).setWiseCloudBeaconArrayList(beaconResponseList);
                                    if (callBack != null) {
                                        callBack.onSuccess(mUpdateBatteryStatusRequest, wiSeCloudResponse);
                                    }
                                } else {
                                    if (callBack != null) {
                                        // A success status without a Data array is reported as 101
                                        // for this call.
                                        callBack.onFailure(mUpdateBatteryStatusRequest, new WiSeCloudError(101, "Server response empty"));
                                    }
                                }
                            } else {
                                // Other status codes with Status present go through with the
                                // server's code and message. Without Status the error is 106.
                                if (statusObject != null) {
                                    if (callBack != null) {
                                        int errorCode = statusObject.optInt("statusCode");
                                        String errorMsg = statusObject.optString("statusMessage");

                                        callBack.onFailure(mUpdateBatteryStatusRequest, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMsg));
                                    }
                                    Logger.e(TAG, jObject.optJSONObject("Status").optString("statusMessage"));

                                } else {
                                    if (callBack != null) {
                                        callBack.onFailure(mUpdateBatteryStatusRequest, new WiSeCloudError().setErrorCode(106).setErrorMessage("Server response empty"));
                                    }

                                }

                            }
                        } else {
                            // A reply without "Response" is reported as 101.
                            if (callBack != null) {
                                callBack.onFailure(mUpdateBatteryStatusRequest, new WiSeCloudError(101, "Server response empty"));
                            }
                        }
                    }
                }

                // Array-shaped replies are ignored here too.
                @Override
                public void onSuccess(JSONArray jsonArray) {
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    if (callBack != null)
                        callBack.onFailure(mUpdateBatteryStatusRequest, new WiSeCloudError(errorCode, errorMessage));
                }
            };
            // The headers hold only token and phone id, with no organization id.
            HashMap<String, String> headerMap = new HashMap<>();
            headerMap.put("token", mUpdateBatteryStatusRequest.getToken());
            headerMap.put("phoneId", mUpdateBatteryStatusRequest.getPhoneId() + "");
            JSONArray entity = new JSONArray();
            // The body is an array of {"deviceId": id} objects, one per beacon in request order.
            // For example, two beacons with device ids 7 and 9 give
            // [{"deviceId":7},{"deviceId":9}].
            for (int i = 0; i < mUpdateBatteryStatusRequest.getWiseCloudBeaconArrayList().size(); i++) {
                WiseCloudBeacon wiseCloudBeacon = mUpdateBatteryStatusRequest.getWiseCloudBeaconArrayList().get(i);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("deviceId", wiseCloudBeacon.getDeviceCloudId());
                    entity.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            WiSeCloudNetworkRequest networkRequest = new WiSeCloudNetworkRequest();
            networkRequest.setHeaderMap(headerMap);
            networkRequest.setEntity(entity.toString());
            // Default path "beaconbattery/1"; a caller path replaces it whole.
            String urlPath = "beaconbattery/1";
            if (!TextUtils.isEmpty(mUpdateBatteryStatusRequest.getUrlPath())) {
                urlPath = mUpdateBatteryStatusRequest.getUrlPath();
            }
            networkRequest.setCloudAPICallback(listener);
            networkRequest.setUrl(baseUrl + urlPath);
            if (mUpdateBatteryStatusRequest.getConnectionTimeout() >= 10000)
                networkRequest
                        .setConnectionTimeout(mUpdateBatteryStatusRequest.getConnectionTimeout());
            if (mUpdateBatteryStatusRequest.getReadTimeout() >= 10000)
                networkRequest
                        .setReadTimeout(mUpdateBatteryStatusRequest.getReadTimeout());
            if (mUpdateBatteryStatusRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
                networkRequest.setRequestType(mUpdateBatteryStatusRequest.getHttpRequestType());
            else
                networkRequest.setRequestType(WiSeCloudNetworkRequest.PUT_METHOD);
            WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(networkRequest);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue model = new WiSeNetworkQueue();
            model.setFailedCount(0);
            model.setApiData(httpMethod);
            model.setPriority(mUpdateBatteryStatusRequest.getPriority());
            cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(model));
            cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(model));
        }
        return cloudStatus;
    }

    /**
     * Lists beacon-to-device listen links a page at a time, with GET by default. Data holds
     * beaconDeviceAssociationCount and a beaconDeviceAssociationDetails array. Each detail becomes
     * a WiseCloudBeacon carrying device and beacon ids, mesh ids, device UUID, timestamp and
     * listen status.
     */
    @Override
    public WiSeCloudStatus getBeaconDeviceListenAssociation(final WiseCloudGetBeaconDeviceListenRequest mBeaconDeviceListenRequest, final WiSeCloudResponseCallback callBack) {
        callback = callBack;

        final WiSeCloudStatus cloudStatus;
        int status = mBeaconDeviceListenRequest.validateRequest();
        cloudStatus = new WiSeCloudStatus();
        cloudStatus.setStatus(status);
        if (status == 0) {
            CloudAPICallback listener = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    Logger.e(TAG, "Get Beacon DeviceListen Association response" + jsonObject);
                    final WiSeCloudResponse wiSeCloudResponse;
                    wiSeCloudResponse = new WiseCloudGetBeaconDeviceListenResponse(jsonObject);
                    if (jsonObject != null) {
                        JSONObject jObject = jsonObject.optJSONObject("Response");
                        if (jObject != null) {
                            JSONObject statusObject = jObject.optJSONObject("Status");
                            if (statusObject != null && statusObject.optInt("statusCode") == 20001) {
                                wiSeCloudResponse.setStatusCode(statusObject.optInt("statusCode"));
                                wiSeCloudResponse.setStatusMessage(statusObject.optString("statusMessage"));
                                wiSeCloudResponse.setResponseTime(System.currentTimeMillis());
                                // Data must be an object. The association count is stored on the
                                // response before the details are checked, as -1 when absent.
                                if (jObject.optJSONObject("Data") != null) {
                                    JSONObject dataObject = jObject.optJSONObject("Data");
                                    ((WiseCloudGetBeaconDeviceListenResponse) wiSeCloudResponse).setBeaconCount(dataObject.optInt("beaconDeviceAssociationCount", -1));
                                    if (dataObject.optJSONArray("beaconDeviceAssociationDetails") != null) {
                                        ArrayList<WiseCloudBeacon> beaconResponseList = new ArrayList<>();
                                        JSONArray jsonArray = dataObject.optJSONArray("beaconDeviceAssociationDetails");
                                        // The association count bounds the loop, as the counts do
                                        // in the other listings. For example, a count of 4 with 2
                                        // details yields 2 beacons, and an absent count yields
                                        // none.
                                        int beaconDeviceAssociationCount = dataObject.optInt("beaconDeviceAssociationCount", 0);
                                        for (int i = 0; i < beaconDeviceAssociationCount; i++) {
                                            JSONObject data = jsonArray.optJSONObject(i);
                                            if (data != null) {
                                                WiseCloudBeacon getBeaconResponse = new WiseCloudBeacon();
                                                getBeaconResponse.setDeviceCloudId(data.optLong("deviceId"));
                                                getBeaconResponse.setDeviceMeshId(data.optInt("deviceMeshId"));
                                                // The beacon id is read as a long here. The single
                                                // listenStatus value fills both the action and the
                                                // listen status, each -1 when absent.
                                                getBeaconResponse.setBeaconCloudId(data.optLong("beaconId"));
                                                getBeaconResponse.setBeaconMeshId(data.optInt("beaconMeshId"));
                                                getBeaconResponse.setAction(data.optInt("listenStatus", -1));
                                                getBeaconResponse.setListenStatus(data.optInt("listenStatus", -1));
                                                getBeaconResponse.setDeviceUuid(data.optString("deviceUuid"));
                                                getBeaconResponse.setTimeStamp(data.optString("timestamp"));
                                                beaconResponseList.add(getBeaconResponse);
                                            }
                                        }
                                        ((WiseCloudGetBeaconDeviceListenResponse) wiSeCloudResponse).setWiseCloudBeaconArrayList(beaconResponseList);
                                        if (callBack != null) {
                                            callBack.onSuccess(mBeaconDeviceListenRequest, wiSeCloudResponse);
                                        }
                                    } else {
                                        // Details array missing under a success status: reported
                                        // as 101.
                                        if (callBack != null) {
                                            callBack.onFailure(mBeaconDeviceListenRequest, new WiSeCloudError(101, "Server response empty"));
                                        }
                                    }
                                } else {
                                    // Success status without a Data object passes Status's code
                                    // and message to onFailure.
                                    if (statusObject != null) {
                                        if (callBack != null) {
                                            int errorCode = statusObject.optInt("statusCode");
                                            String errorMsg = statusObject.optString("statusMessage");

                                            callBack.onFailure(mBeaconDeviceListenRequest, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMsg));
                                        }
                                        Logger.e(TAG, jObject.optJSONObject("Status").optString("statusMessage"));

                                    } else {
                                        if (callBack != null) {
                                            callBack.onFailure(mBeaconDeviceListenRequest, new WiSeCloudError().setErrorCode(106).setErrorMessage("Server response empty"));
                                        }

                                    }

                                }
                            } else {
                                // For this call, a Status that is missing or not 20001 collapses
                                // to 101. The server's own error code is not passed on.
                                if (callBack != null) {
                                    callBack.onFailure(mBeaconDeviceListenRequest, new WiSeCloudError(101, "Server response empty"));
                                }
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onFailure(mBeaconDeviceListenRequest, new WiSeCloudError(101, "Server response empty"));
                            }
                        }
                    }
                }

                @Override
                public void onSuccess(JSONArray jsonArray) {
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    if (callBack != null)
                        callBack.onFailure(mBeaconDeviceListenRequest, new WiSeCloudError(errorCode, errorMessage));
                }
            };
            HashMap<String, String> headerMap = new HashMap<>();
            headerMap.put("token", mBeaconDeviceListenRequest.getToken());
            headerMap.put("phoneId", mBeaconDeviceListenRequest.getPhoneId() + "");
            // The paging values are sent twice, as "start" and "limit" headers and in the query
            // string below. A caller-set path drops the query copy, but the headers still carry
            // the values.
            headerMap.put("start", mBeaconDeviceListenRequest.getStartTime() + "");
            headerMap.put("limit", mBeaconDeviceListenRequest.getLimit() + "");
            headerMap.put("organizationId", mBeaconDeviceListenRequest.getRootOrganizationId() + "");
            WiSeCloudNetworkRequest networkRequest = new WiSeCloudNetworkRequest();
            networkRequest.setHeaderMap(headerMap);

            // The request returned by the MessagePack helper replaces the local one, so the URL
            // and timeouts below are set on that returned object.
            networkRequest = MessagePackUtils.isAcceptMessagePackRequest(networkRequest, mBeaconDeviceListenRequest);

            // For example, start 0 and limit 100 give "listen/1?start=0&limit=100".
            String urlPath = "listen/1?start=" + mBeaconDeviceListenRequest.getStartTime() + "&limit=" + mBeaconDeviceListenRequest.getLimit();
            if (!TextUtils.isEmpty(mBeaconDeviceListenRequest.getUrlPath())) {
                urlPath = mBeaconDeviceListenRequest.getUrlPath();
            }
            networkRequest.setCloudAPICallback(listener);
            networkRequest.setUrl(baseUrl + urlPath);
            if (mBeaconDeviceListenRequest.getConnectionTimeout() >= 10000)
                networkRequest
                        .setConnectionTimeout(mBeaconDeviceListenRequest.getConnectionTimeout());
            if (mBeaconDeviceListenRequest.getReadTimeout() >= 10000)
                networkRequest
                        .setReadTimeout(mBeaconDeviceListenRequest.getReadTimeout());
            // GET is the fallback method for this listing.
            if (mBeaconDeviceListenRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
                networkRequest.setRequestType(mBeaconDeviceListenRequest.getHttpRequestType());
            else
                networkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);

            WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(networkRequest);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue model = new WiSeNetworkQueue();
            model.setFailedCount(0);
            model.setApiData(httpMethod);
            model.setPriority(mBeaconDeviceListenRequest.getPriority());
            cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(model));
            cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(model));
        }
        return cloudStatus;
    }


    /**
     * Posts listen links for beacons described in full, one object per beacon, to "listen" with
     * POST by default. The reply is parsed like a library add, into a
     * WiseCloudAddBeaconToLibraryResponse of beacon-plus-result models, so each link's outcome is
     * reported separately.
     */
    @Override
    public WiSeCloudStatus setBeaconDeviceListenAssociation(final WiseCloudSetBeaconAlreadyAddedListenRequest mBeaconDeviceListenRequest, final WiSeCloudResponseCallback callBack) {
        callback = callBack;
        int status = mBeaconDeviceListenRequest.validateRequest();
        final WiSeCloudStatus cloudStatus;
        cloudStatus = new WiSeCloudStatus();
        cloudStatus.setStatus(status);
        if (status == 0) {
            CloudAPICallback listener = new CloudAPICallback() {
                @Override
                public void onSuccess(final JSONObject jsonObject) {

                    Logger.i(TAG, "Add Beacon To Library Response" + jsonObject);

                    final WiSeCloudResponse wiSeCloudResponse;
                    wiSeCloudResponse = new WiseCloudAddBeaconToLibraryResponse(jsonObject);
                    if (jsonObject != null) {
                        JSONObject jObject = jsonObject.optJSONObject("Response");
                        if (jObject != null) {
                            JSONObject statusObject = jObject.optJSONObject("Status");
                            if (statusObject != null && statusObject.optInt("statusCode") == 20001) {
                                wiSeCloudResponse.setStatusCode(statusObject.optInt("statusCode"));
                                wiSeCloudResponse.setStatusMessage(statusObject.optString("statusMessage"));
                                wiSeCloudResponse.setResponseTime(System.currentTimeMillis());
                                if (jObject.optJSONArray("Data") != null) {
                                    JSONArray jsonArray = jObject.optJSONArray("Data");
                                    ArrayList<WiseCloudConfigureBeaconResponse.WiseCloudConfigureBeaconModel> beaconResponseList = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject data = jsonArray.optJSONObject(i);
                                        if (data != null) {
                                            int status = data.optInt("beaconStatus", -1);
                                            String detailMessage = data.optString("message", "No Response Message From Server");
                                            WiseCloudBeacon addBeaconResponse = new WiseCloudBeacon();
                                            addBeaconResponse.setBeaconCloudId(data.optInt("beaconId"));
                                            addBeaconResponse.setBeaconName(data.optString("beaconName"));
                                            addBeaconResponse.setBeaconUuid(data.optString("beaconUuid"));
                                            addBeaconResponse.setBeaconMeshId(data.optInt("beaconMeshId"));
                                            addBeaconResponse.setBeaconMajor(data.optInt("beaconMajor"));
                                            addBeaconResponse.setBeaconMinor(data.optInt("beaconMinor"));
                                            addBeaconResponse.setDeviceMeshId(data.optInt("deviceMeshId"));
                                            addBeaconResponse.setDeviceCloudId(data.optInt("deviceId"));
                                            // The listen status here comes from the "listenStatus"
                                            // key, whereas the library add reads it from "status".
                                            // The per-entry result code still comes from "status".
                                            addBeaconResponse.setListenStatus(data.optInt("listenStatus"));

                                            WiSeCloudBulkInsertionResponse response = new WiSeCloudBulkInsertionResponse();
                                            response.setResponseCode(data.optInt("status"));
                                            response.setResponseMessage(data.optString("message"));

                                            // Each element again gets its own enclosing configure
                                            // response so that the inner model can be built.
                                            WiseCloudConfigureBeaconResponse.WiseCloudConfigureBeaconModel model = new WiseCloudConfigureBeaconResponse(jsonObject).new WiseCloudConfigureBeaconModel(addBeaconResponse, response);

                                            beaconResponseList.add(model);
                                        }
                                    }
                                    ((WiseCloudAddBeaconToLibraryResponse) wiSeCloudResponse).setWiseCloudBeaconArrayList(beaconResponseList);
                                    if (callBack != null) {
                                        callBack.onSuccess(mBeaconDeviceListenRequest, wiSeCloudResponse);
                                    }
                                } else {
                                    if (callBack != null) {
                                        callBack.onFailure(mBeaconDeviceListenRequest, new WiSeCloudError(101, "Server response empty"));
                                    }
                                }
                            } else {
                                // On this path the server's message is forwarded but not logged.
                                if (statusObject != null) {
                                    if (callBack != null) {
                                        int errorCode = statusObject.optInt("statusCode");
                                        String errorMsg = statusObject.optString("statusMessage");
                                        callBack.onFailure(mBeaconDeviceListenRequest, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMsg));
                                    }
                                } else {
                                    if (callBack != null) {
                                        callBack.onFailure(mBeaconDeviceListenRequest, new WiSeCloudError().setErrorCode(106).setErrorMessage("Server response empty"));
                                    }
                                }
                            }
                        } else {
                            // A reply without "Response" gives 101.
                            if (callBack != null) {
                                callBack.onFailure(mBeaconDeviceListenRequest, new WiSeCloudError(101, "Server response empty"));
                            }
                        }
                    }
                }


                @Override
                public void onSuccess(JSONArray jsonArray) {
                    //No Implementation Needed
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    if (callBack != null) {
                        callBack.onFailure(mBeaconDeviceListenRequest, new WiSeCloudError(errorCode, errorMessage));
                    }
                }
            };
            // Headers come from getHeaderData, so the organization id is included, unlike the
            // other listen overload.
            HashMap<String, String> mapHeader = getHeaderData(mBeaconDeviceListenRequest);
            JSONArray entity = new JSONArray();
            // The body uses the same per-beacon keys as the library add, including mesh ids,
            // listen status and device UUID. A beacon whose put fails is left out and the rest are
            // sent.
            for (int i = 0; i < mBeaconDeviceListenRequest.getWiseCloudBeaconArrayList().size(); i++) {
                WiseCloudBeacon cloudBeacon = mBeaconDeviceListenRequest.getWiseCloudBeaconArrayList().get(i);
                JSONObject object = new JSONObject();
                Logger.e(TAG, "Beacon Name>>" + cloudBeacon.getBeaconName());
                try {
                    object.put("beaconName", cloudBeacon.getBeaconName());
                    object.put("beaconUuid", cloudBeacon.getBeaconUuid());
                    object.put("beaconMeshId", cloudBeacon.getBeaconMeshId());
                    object.put("beaconMajor", cloudBeacon.getBeaconMajor());
                    object.put("beaconMinor", cloudBeacon.getBeaconMinor());
                    object.put("beaconPrefix", cloudBeacon.getPrefix());
                    object.put("beaconId", cloudBeacon.getBeaconCloudId());
                    object.put("deviceMeshId", cloudBeacon.getDeviceMeshId());
                    object.put("deviceId", cloudBeacon.getDeviceCloudId());
                    object.put("listenStatus", cloudBeacon.getListenStatus());
                    object.put("deviceUuid", cloudBeacon.getDeviceUuid());
                    entity.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            WiSeCloudNetworkRequest networkRequest = new WiSeCloudNetworkRequest();
            networkRequest.setHeaderMap(mapHeader);
            networkRequest.setEntity(entity.toString());
            // Same default path as the other overload, "listen", with POST as the fallback.
            String urlPath = "listen";
            if (!TextUtils.isEmpty(mBeaconDeviceListenRequest.getUrlPath())) {
                urlPath = mBeaconDeviceListenRequest.getUrlPath();
            }
            networkRequest.setCloudAPICallback(listener);
            networkRequest.setUrl(baseUrl + urlPath);
            if (mBeaconDeviceListenRequest.getConnectionTimeout() >= 10000)
                networkRequest
                        .setConnectionTimeout(mBeaconDeviceListenRequest.getConnectionTimeout());
            if (mBeaconDeviceListenRequest.getReadTimeout() >= 10000)
                networkRequest
                        .setReadTimeout(mBeaconDeviceListenRequest.getReadTimeout());
            if (mBeaconDeviceListenRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
                networkRequest.setRequestType(mBeaconDeviceListenRequest.getHttpRequestType());
            else
                networkRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);

            WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(networkRequest);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue model = new WiSeNetworkQueue();
            model.setFailedCount(0);
            model.setApiData(httpMethod);
            model.setPriority(mBeaconDeviceListenRequest.getPriority());
            cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(model));
            cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(model));

        }
        return cloudStatus;
    }

    /**
     * Sets one listen link described by fields on the request itself rather than by a beacon list.
     * The body is still a one-element array, the same array shape the other overload sends to the
     * same "listen" path.
     */
    @Override
    public WiSeCloudStatus setBeaconDeviceListenAssociation(final WiseCloudSetBeaconListenRequest mBeaconListenRequest, final WiSeCloudResponseCallback callBack) throws IllegalArgumentException, NullPointerException {
        callback = callBack;

        int status = mBeaconListenRequest.validateRequest();
        final WiSeCloudStatus cloudStatus;
        cloudStatus = new WiSeCloudStatus();
        cloudStatus.setStatus(status);
        if (status == 0) {
            CloudAPICallback listener = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    Logger.e(TAG, "Get Beacon DeviceListen Association response" + jsonObject);
                    final WiSeCloudResponse wiSeCloudResponse;
                    wiSeCloudResponse = new WiseCloudSetBeaconListenResponse(jsonObject);
                    if (jsonObject != null) {
                        JSONObject jObject = jsonObject.optJSONObject("Response");
                        if (jObject != null) {
                            JSONObject statusObject = jObject.optJSONObject("Status");
                            if (statusObject != null && statusObject.optInt("statusCode") == 20001) {
                                wiSeCloudResponse.setStatusCode(statusObject.optInt("statusCode"));
                                wiSeCloudResponse.setStatusMessage(statusObject.optString("statusMessage"));
                                wiSeCloudResponse.setResponseTime(System.currentTimeMillis());
                                // A success status must carry a Data array; otherwise the caller
                                // gets 101.
                                if (jObject.optJSONArray("Data") != null) {
                                    JSONArray jsonArray = jObject.optJSONArray("Data");
                                    ArrayList<WiseCloudBeacon> beaconResponseList = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject data = jsonArray.optJSONObject(i);
                                        if (data != null) {
                                            WiseCloudBeacon getBeaconResponse = new WiseCloudBeacon();
                                            // Each reply entry gives device id, beacon id, action
                                            // and beaconStatus. Missing keys default to 0.
                                            getBeaconResponse.setDeviceCloudId(data.optLong("deviceId"));
                                            getBeaconResponse.setBeaconCloudId(data.optInt("beaconId"));
                                            getBeaconResponse.setAction(data.optInt("action"));
                                            getBeaconResponse.setBeaconStatus(data.optInt("beaconStatus"));
                                            beaconResponseList.add(getBeaconResponse);
                                        }
                                    }
                                    ((WiseCloudSetBeaconListenResponse) wiSeCloudResponse).setWiseCloudBeaconArrayList(beaconResponseList);
                                    if (callBack != null) {
                                        callBack.onSuccess(mBeaconListenRequest, wiSeCloudResponse);
                                    }
                                } else {
                                    if (callBack != null) {
                                        callBack.onFailure(mBeaconListenRequest, new WiSeCloudError(101, "Server response empty"));

                                    }
                                }
                            } else {
                                // Other codes with Status present are forwarded and then logged.
                                // Without Status the error is 106.
                                if (statusObject != null) {
                                    if (callBack != null) {
                                        int errorCode = statusObject.optInt("statusCode");
                                        String errorMsg = statusObject.optString("statusMessage");

                                        callBack.onFailure(mBeaconListenRequest, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMsg));
                                    }

                                    Logger.e(TAG, jObject.optJSONObject("Status").optString("statusMessage"));
                                } else {
                                    if (callBack != null) {
                                        callBack.onFailure(mBeaconListenRequest, new WiSeCloudError().setErrorCode(106).setErrorMessage("Server response empty"));
                                    }
                                }
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onFailure(mBeaconListenRequest, new WiSeCloudError(101, "Server response empty"));
                            }
                        }
                    }
                }

                @Override
                public void onSuccess(JSONArray jsonArray) {
                    //No Implementation Needed
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    if (callBack != null) {
                        callBack.onFailure(mBeaconListenRequest, new WiSeCloudError(errorCode, errorMessage));
                    }
                }
            };
            // Only token and phone id are sent as headers.
            HashMap<String, String> headerMap = new HashMap<>();
            headerMap.put("token", mBeaconListenRequest.getToken());
            headerMap.put("phoneId", mBeaconListenRequest.getPhoneId() + "");
            JSONArray entity = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            // All five fields are put into one object that is appended last. If any put throws,
            // the request goes out with an empty array body "[]".
            try {
                jsonObject.put("flag", mBeaconListenRequest.getFlag());
                jsonObject.put("beaconUuid", mBeaconListenRequest.getBeaconUUID());
                jsonObject.put("deviceId", mBeaconListenRequest.getDeviceCloudId());
                jsonObject.put("action", mBeaconListenRequest.getAction());
                jsonObject.put("beaconId", mBeaconListenRequest.getBeaconCloudId());
                entity.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            WiSeCloudNetworkRequest networkRequest = new WiSeCloudNetworkRequest();
            networkRequest.setHeaderMap(headerMap);
            networkRequest.setEntity(entity.toString());
            // The default path "listen" matches the other overload. A caller path replaces it.
            String urlPath = "listen";
            if (!TextUtils.isEmpty(mBeaconListenRequest.getUrlPath())) {
                urlPath = mBeaconListenRequest.getUrlPath();
            }
            networkRequest.setCloudAPICallback(listener);
            networkRequest.setUrl(baseUrl + urlPath);
            if (mBeaconListenRequest.getConnectionTimeout() >= 10000)
                networkRequest
                        .setConnectionTimeout(mBeaconListenRequest.getConnectionTimeout());
            if (mBeaconListenRequest.getReadTimeout() >= 10000)
                networkRequest
                        .setReadTimeout(mBeaconListenRequest.getReadTimeout());
            if (mBeaconListenRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
                networkRequest.setRequestType(mBeaconListenRequest.getHttpRequestType());
            else
                networkRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);

            WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(networkRequest);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue model = new WiSeNetworkQueue();
            model.setFailedCount(0);
            model.setApiData(httpMethod);
            model.setPriority(mBeaconListenRequest.getPriority());
            cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(model));
            cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(model));
        }
        return cloudStatus;
    }

    /**
     * Deletes one configured beacon by id, with DELETE and no body. The id is placed in the path.
     * The reply's Data object is read into a single WiseCloudDeleteBeaconModel.
     */
    @Override
    public WiSeCloudStatus deleteConfigureBeacon(final WiseCloudDeleteConfigureBeaconRequest mDeleteConfigureBeaconRequest, final WiSeCloudResponseCallback callBack) throws IllegalArgumentException, NullPointerException {
        callback = callBack;
        int status = mDeleteConfigureBeaconRequest.validateRequest();
        final WiSeCloudStatus cloudStatus;
        cloudStatus = new WiSeCloudStatus();
        cloudStatus.setStatus(status);
        if (status == 0) {
            CloudAPICallback listener = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    Logger.e(TAG, "delete Library Beacon success" + jsonObject);
                    final WiSeCloudResponse wiSeCloudResponse;
                    wiSeCloudResponse = new WiseCloudDeletConfigureBeaconReponse(jsonObject);
                    if (jsonObject != null) {
                        JSONObject jObject = jsonObject.optJSONObject("Response");
                        if (jObject != null) {
                            JSONObject statusObject = jObject.optJSONObject("Status");
                            if (statusObject != null && statusObject.optInt("statusCode") == 20001) {
                                wiSeCloudResponse.setStatusCode(statusObject.optInt("statusCode"));
                                wiSeCloudResponse.setStatusMessage(statusObject.optString("statusMessage"));
                                wiSeCloudResponse.setResponseTime(System.currentTimeMillis());
                                if (jObject.optJSONObject("Data") != null) {
                                    // Data is an object here. Its message, beaconId and
                                    // beaconStatus fill one model, with "" or 0 for any missing
                                    // key.
                                    JSONObject data = jObject.optJSONObject("Data");
                                    WiseCloudDeleteBeaconModel model = new WiseCloudDeleteBeaconModel();
                                    if (data != null) {
                                        model.setMessage(data.optString("message"));
                                        model.setBeaconId(data.optInt("beaconId"));
                                        model.setStatus(data.optInt("beaconStatus"));
                                    }
                                    ((WiseCloudDeletConfigureBeaconReponse) wiSeCloudResponse).setModel(model);
                                    if (callBack != null) {
                                        callBack.onSuccess(mDeleteConfigureBeaconRequest, wiSeCloudResponse);
                                    }
                                } else {
                                    // A success status without a Data object is reported as 101.
                                    if (callBack != null) {
                                        callBack.onFailure(mDeleteConfigureBeaconRequest, new WiSeCloudError(101, "Server response empty"));
                                    }
                                }
                            } else {
                                if (statusObject != null) {
                                    if (callBack != null) {
                                        // Status is fetched again from jObject for the code and
                                        // message. It is the same object already checked to be
                                        // non-null.
                                        int errorCode = jObject.optJSONObject("Status").optInt("statusCode");
                                        String errorMsg = jObject.optJSONObject("Status").optString("statusMessage");
                                        callBack.onFailure(mDeleteConfigureBeaconRequest, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMsg));
                                    }
                                    Logger.e(TAG, jObject.optJSONObject("Status").optString("statusMessage"));
                                } else {
                                    if (callBack != null) {
                                        callBack.onFailure(mDeleteConfigureBeaconRequest, new WiSeCloudError().setErrorCode(106).setErrorMessage("Server response empty"));
                                    }

                                }
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onFailure(mDeleteConfigureBeaconRequest, new WiSeCloudError(101, "Server response empty"));
                            }
                        }
                    }
                }

                @Override
                public void onSuccess(JSONArray jsonArray) {
                    //No Implementation Needed
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    if (callBack != null) {
                        callBack.onFailure(mDeleteConfigureBeaconRequest, new WiSeCloudError(errorCode, errorMessage));
                    }
                }
            };
            // Only token and phone id headers are sent.
            HashMap<String, String> headerMap = new HashMap<>();
            headerMap.put("token", mDeleteConfigureBeaconRequest.getToken());
            headerMap.put("phoneId", mDeleteConfigureBeaconRequest.getPhoneId() + "");
            // No entity is set, so the request carries only headers and the id in the path.
            WiSeCloudNetworkRequest networkRequest = new WiSeCloudNetworkRequest();
            networkRequest.setHeaderMap(headerMap);
            // For example, beacon id 12 gives "beaconconfigure/12". A caller-set path replaces
            // this, so the id must then be written into that path.
            String urlPath = "beaconconfigure/" + mDeleteConfigureBeaconRequest.getBeaconId();
            if (!TextUtils.isEmpty(mDeleteConfigureBeaconRequest.getUrlPath())) {
                urlPath = mDeleteConfigureBeaconRequest.getUrlPath();
            }
            networkRequest.setCloudAPICallback(listener);
            networkRequest.setUrl(baseUrl + urlPath);
            if (mDeleteConfigureBeaconRequest.getConnectionTimeout() >= 10000)
                networkRequest
                        .setConnectionTimeout(mDeleteConfigureBeaconRequest.getConnectionTimeout());
            if (mDeleteConfigureBeaconRequest.getReadTimeout() >= 10000)
                networkRequest
                        .setReadTimeout(mDeleteConfigureBeaconRequest.getReadTimeout());
            // DELETE is the fallback when the caller has set no HTTP type.
            if (mDeleteConfigureBeaconRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
                networkRequest.setRequestType(mDeleteConfigureBeaconRequest.getHttpRequestType());
            else
                networkRequest.setRequestType(WiSeCloudNetworkRequest.DELETE_METHOD);

            WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(networkRequest);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue model = new WiSeNetworkQueue();
            model.setFailedCount(0);
            model.setApiData(httpMethod);
            model.setPriority(mDeleteConfigureBeaconRequest.getPriority());
            cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(model));
            cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(model));
        }
        return cloudStatus;
    }

    /**
     * Deletes several library beacons in one POST to "librarydelete" by default, sending one
     * {"beaconId": id} object per id. The reply's Data array yields one delete model per beacon,
     * each with its own status and message, so some ids can fail while others succeed.
     */
    @Override
    public WiSeCloudStatus bulkDeleteLibraryBeacon(final WiseCloudBulkDeleteLibraryBeaconRequest mBulkDeleteLibraryBeaconRequest, final WiSeCloudResponseCallback callBack) throws IllegalArgumentException, NullPointerException {
        callback = callBack;
        int status = mBulkDeleteLibraryBeaconRequest.validateRequest();
        final WiSeCloudStatus cloudStatus;

        cloudStatus = new WiSeCloudStatus();
        cloudStatus.setStatus(status);
        if (status == 0) {
            CloudAPICallback listener = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {

                    Logger.e(TAG, " Bulk delete Library Beacon success" + jsonObject);
                    final WiSeCloudResponse wiSeCloudResponse;
                    wiSeCloudResponse = new WiseCloudBulkDeleteLibraryBeaconResponse(jsonObject);
                    if (jsonObject != null) {
                        JSONObject jObject = jsonObject.optJSONObject("Response");
                        if (jObject != null) {
                            JSONObject statusObject = jObject.optJSONObject("Status");
                            if (statusObject != null && statusObject.optInt("statusCode") == 20001) {
                                wiSeCloudResponse.setStatusCode(statusObject.optInt("statusCode"));
                                wiSeCloudResponse.setStatusMessage(statusObject.optString("statusMessage"));
                                wiSeCloudResponse.setResponseTime(System.currentTimeMillis());
                                // The reply must carry a Data array; each object element becomes
                                // one WiseCloudDeleteBeaconModel, and non-object elements are
                                // skipped.
                                if (jObject.optJSONArray("Data") != null) {
                                    JSONArray jsonArray = jObject.optJSONArray("Data");
                                    ArrayList<WiseCloudDeleteBeaconModel> beaconResponseList = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject data = jsonArray.optJSONObject(i);
                                        if (data != null) {
                                            WiseCloudDeleteBeaconModel deleteBeaconResponse = new WiseCloudDeleteBeaconModel();
                                            // Missing keys give an id or status of 0 and an empty
                                            // message, so an entry is never dropped for missing
                                            // fields.
                                            deleteBeaconResponse.setBeaconId(data.optInt("beaconId"));
                                            deleteBeaconResponse.setStatus(data.optInt("beaconStatus"));
                                            deleteBeaconResponse.setMessage(data.optString("message"));
                                            beaconResponseList.add(deleteBeaconResponse);
                                        }
                                    }
                                    ((WiseCloudBulkDeleteLibraryBeaconResponse) wiSeCloudResponse).setWiseCloudDeleteBeaconModelList(beaconResponseList);
                                    if (callBack != null) {
                                        callBack.onSuccess(mBulkDeleteLibraryBeaconRequest, wiSeCloudResponse);
                                    }
                                } else {
                                    // A success status without Data is reported as 101.
                                    if (callBack != null) {
                                        callBack.onFailure(mBulkDeleteLibraryBeaconRequest, new WiSeCloudError(101, "Server response empty"));
                                    }
                                }
                            } else {
                                if (statusObject != null) {
                                    if (callBack != null) {
                                        int errorCode = jObject.optJSONObject("Status").optInt("statusCode");
                                        String errorMsg = jObject.optJSONObject("Status").optString("statusMessage");
                                        callBack.onFailure(mBulkDeleteLibraryBeaconRequest, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMsg));
                                    }
                                    Logger.e(TAG, jObject.optJSONObject("Status").optString("statusMessage"));
                                } else {
                                    if (callBack != null) {
                                        callBack.onFailure(mBulkDeleteLibraryBeaconRequest, new WiSeCloudError().setErrorCode(106).setErrorMessage("Server response empty"));
                                    }

                                }
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onFailure(mBulkDeleteLibraryBeaconRequest, new WiSeCloudError(101, "Server response empty"));
                            }
                        }
                    }
                }

                @Override
                public void onSuccess(JSONArray jsonArray) {
                    //No Implementation Needed
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    if (callBack != null)
                        callBack.onFailure(mBulkDeleteLibraryBeaconRequest, new WiSeCloudError(errorCode, errorMessage));
                }
            };
            // Headers come from getHeaderData, including the organization id.
            HashMap<String, String> headerMap = getHeaderData(mBulkDeleteLibraryBeaconRequest);
            JSONArray entity = new JSONArray();
            // Each id is taken from the Integer list and sent as-is. For example, ids 3 and 8 give
            // [{"beaconId":3},{"beaconId":8}].
            for (int i = 0; i < mBulkDeleteLibraryBeaconRequest.getbeaconIdArrayList().size(); i++) {
                int beaconId = mBulkDeleteLibraryBeaconRequest.getbeaconIdArrayList().get(i);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("beaconId", beaconId);
                    entity.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            WiSeCloudNetworkRequest networkRequest = new WiSeCloudNetworkRequest();
            networkRequest.setHeaderMap(headerMap);
            networkRequest.setEntity(entity.toString());
            // The default path "librarydelete" is used unless the caller supplies a non-empty
            // path.
            String urlPath = "librarydelete";
            if (!TextUtils.isEmpty(mBulkDeleteLibraryBeaconRequest.getUrlPath())) {
                urlPath = mBulkDeleteLibraryBeaconRequest.getUrlPath();
            }
            networkRequest.setCloudAPICallback(listener);
            networkRequest.setUrl(baseUrl + urlPath);
            if (mBulkDeleteLibraryBeaconRequest.getConnectionTimeout() >= 10000)
                networkRequest
                        .setConnectionTimeout(mBulkDeleteLibraryBeaconRequest.getConnectionTimeout());
            if (mBulkDeleteLibraryBeaconRequest.getReadTimeout() >= 10000)
                networkRequest
                        .setReadTimeout(mBulkDeleteLibraryBeaconRequest.getReadTimeout());
            // POST is the fallback here, not DELETE. Only a caller-set HTTP type changes it.
            if (mBulkDeleteLibraryBeaconRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
                networkRequest.setRequestType(mBulkDeleteLibraryBeaconRequest.getHttpRequestType());
            else
                networkRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);
            WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(networkRequest);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue model = new WiSeNetworkQueue();
            model.setFailedCount(0);
            model.setApiData(httpMethod);
            model.setPriority(mBulkDeleteLibraryBeaconRequest.getPriority());
            cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(model));
            cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(model));
        }
        return cloudStatus;
    }

    /**
     * Renames beacons through "beaconlibrary/1" with PUT by default, sending only the id and name
     * per beacon. The reply entries give back the id, name and beaconStatus of each beacon.
     */
    @Override
    public WiSeCloudStatus updateBeaconLibrary(final WiseCloudBeaconUpdateRequest mUpdateBeaconRequest, final WiSeCloudResponseCallback callBack) throws IllegalArgumentException, NullPointerException {
        callback = callBack;
        int status = mUpdateBeaconRequest.validateRequest();
        final WiSeCloudStatus cloudStatus;
        cloudStatus = new WiSeCloudStatus();
        cloudStatus.setStatus(status);
        if (status == 0) {
            CloudAPICallback listener = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    Logger.e(TAG, "update  Beacon success" + jsonObject);
                    final WiSeCloudResponse wiSeCloudResponse;
                    wiSeCloudResponse = new WiseCloudBeaconUpdateResponse(jsonObject);
                    if (jsonObject != null) {
                        JSONObject jObject = jsonObject.optJSONObject("Response");
                        if (jObject != null) {
                            JSONObject statusObject = jObject.optJSONObject("Status");
                            if (statusObject != null && statusObject.optInt("statusCode") == 20001) {
                                wiSeCloudResponse.setStatusCode(statusObject.optInt("statusCode"));
                                wiSeCloudResponse.setStatusMessage(statusObject.optString("statusMessage"));
                                wiSeCloudResponse.setResponseTime(System.currentTimeMillis());

                                // A success status needs a Data array; otherwise the caller
                                // receives 101.
                                if (jObject.optJSONArray("Data") != null) {
                                    JSONArray jsonArray = jObject.optJSONArray("Data");
                                    ArrayList<WiseCloudBeacon> beaconResponseList = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject data = jsonArray.optJSONObject(i);
                                        if (data != null) {
                                            // Only the id, name and status are filled on each
                                            // returned beacon. Missing numeric keys read as 0.
                                            WiseCloudBeacon beacon = new WiseCloudBeacon();
                                            beacon.setBeaconCloudId(data.optInt("beaconId"));
                                            beacon.setBeaconName(data.optString("beaconName"));
                                            beacon.setBeaconStatus(data.optInt("beaconStatus"));
                                            beaconResponseList.add(beacon);
                                        }
                                    }
                                    ((WiseCloudBeaconUpdateResponse) wiSeCloudResponse).setWiseCloudBeaconArrayList(beaconResponseList);
                                    if (callBack != null) {
                                        callBack.onSuccess(mUpdateBeaconRequest, wiSeCloudResponse);
                                    }
                                } else {
                                    if (callBack != null) {
                                        callBack.onFailure(mUpdateBeaconRequest, new WiSeCloudError(101, "Server response empty"));
                                    }

                                }
                            } else {
                                // Other codes with Status present are forwarded with the server's
                                // message and logged. Without Status the error is 106.
                                if (statusObject != null) {
                                    if (callBack != null) {
                                        int errorCode = jObject.optJSONObject("Status").optInt("statusCode");
                                        String errorMsg = jObject.optJSONObject("Status").optString("statusMessage");
                                        callBack.onFailure(mUpdateBeaconRequest, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMsg));
                                    }
                                    Logger.e(TAG, jObject.optJSONObject("Status").optString("statusMessage"));
                                } else {
                                    if (callBack != null) {
                                        callBack.onFailure(mUpdateBeaconRequest, new WiSeCloudError().setErrorCode(106).setErrorMessage("Server response empty"));
                                    }

                                }
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onFailure(mUpdateBeaconRequest, new WiSeCloudError(101, "Server response empty"));
                            }

                        }
                    }
                }

                @Override
                public void onSuccess(JSONArray jsonArray) {
                    //No Implementation Needed
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    if (callBack != null)
                        callBack.onFailure(mUpdateBeaconRequest, new WiSeCloudError(errorCode, errorMessage));
                }
            };
            // Only token and phone id headers are sent for this update.
            HashMap<String, String> headerMap = new HashMap<>();
            headerMap.put("token", mUpdateBeaconRequest.getToken());
            headerMap.put("phoneId", mUpdateBeaconRequest.getPhoneId() + "");
            JSONArray entity = new JSONArray();
            // The beacon list comes from getWiseCloudBeacon(). Each entry contributes an object
            // with "beaconId" and "beaconName", in list order.
            for (int i = 0; i < mUpdateBeaconRequest.getWiseCloudBeacon().size(); i++) {
                WiseCloudBeacon beacon = mUpdateBeaconRequest.getWiseCloudBeacon().get(i);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("beaconId", beacon.getBeaconCloudId());
                    jsonObject.put("beaconName", beacon.getBeaconName());

                    entity.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            WiSeCloudNetworkRequest networkRequest = new WiSeCloudNetworkRequest();
            networkRequest.setHeaderMap(headerMap);
            networkRequest.setEntity(entity.toString());
            // Default path "beaconlibrary/1"; a caller path replaces it whole.
            String urlPath = "beaconlibrary/1";
            if (!TextUtils.isEmpty(mUpdateBeaconRequest.getUrlPath())) {
                urlPath = mUpdateBeaconRequest.getUrlPath();
            }
            networkRequest.setCloudAPICallback(listener);
            networkRequest.setUrl(baseUrl + urlPath);
            if (mUpdateBeaconRequest.getConnectionTimeout() >= 10000)
                networkRequest
                        .setConnectionTimeout(mUpdateBeaconRequest.getConnectionTimeout());
            if (mUpdateBeaconRequest.getReadTimeout() >= 10000)
                networkRequest
                        .setReadTimeout(mUpdateBeaconRequest.getReadTimeout());
            // PUT is the fallback method when none is set on the request.
            if (mUpdateBeaconRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
                networkRequest.setRequestType(mUpdateBeaconRequest.getHttpRequestType());
            else
                networkRequest.setRequestType(WiSeCloudNetworkRequest.PUT_METHOD);
            WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(networkRequest);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue model = new WiSeNetworkQueue();
            model.setFailedCount(0);
            model.setApiData(httpMethod);
            model.setPriority(mUpdateBeaconRequest.getPriority());
            cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(model));
            cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(model));
        }
        return cloudStatus;
    }

    /**
     * Posts a raw log payload, formatted by the caller, to "beaconlog" with POST by default. It is
     * the only call here that leaves the callback field untouched. The reply's Data object yields
     * a single beacon that carries only beaconStatus.
     */
    @Override
    public WiSeCloudStatus beaconDataLog(final WiseCloudBeaconDataLogRequest mBeaconDataLogRequest, final WiSeCloudResponseCallback callBack) throws IllegalArgumentException, NullPointerException {

        // Validation still gates the call: a non-zero code is returned and nothing is queued.
        int status = mBeaconDataLogRequest.validateRequest();
        final WiSeCloudStatus cloudStatus;
        cloudStatus = new WiSeCloudStatus();
        cloudStatus.setStatus(status);
        if (status == 0) {
            CloudAPICallback listener = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    Logger.e(TAG, "Beacon success data log" + jsonObject);
                    final WiSeCloudResponse wiSeCloudResponse;
                    wiSeCloudResponse = new WiseCloudBeaconDataLogResponse(jsonObject);
                    if (jsonObject != null) {
                        JSONObject jObject = jsonObject.optJSONObject("Response");
                        if (jObject != null) {
                            JSONObject statusObject = jObject.optJSONObject("Status");
                            if (statusObject != null && statusObject.optInt("statusCode") == 20001) {
                                wiSeCloudResponse.setStatusCode(statusObject.optInt("statusCode"));
                                wiSeCloudResponse.setStatusMessage(statusObject.optString("statusMessage"));
                                wiSeCloudResponse.setResponseTime(System.currentTimeMillis());
                                // A success reply is handed to the callback only when Data is an
                                // object. The returned beacon gets the reported beaconStatus, or 0
                                // when absent.
                                if (jObject.optJSONObject("Data") != null) {
                                    JSONObject data = jObject.optJSONObject("Data");
                                    WiseCloudBeacon response = new WiseCloudBeacon();
                                    if (data != null) {
                                        response.setBeaconStatus(data.optInt("beaconStatus"));
                                    }
                                    ((WiseCloudBeaconDataLogResponse) wiSeCloudResponse).setBeacon(response);
                                    if (callBack != null) {
                                        callBack.onSuccess(mBeaconDataLogRequest, wiSeCloudResponse);
                                    }
                                }
                            } else {
                                // With Status present and not 20001, the server's code and message
                                // are forwarded and then logged.
                                if (statusObject != null) {
                                    if (callBack != null) {
                                        int errorCode = jObject.optJSONObject("Status").optInt("statusCode");
                                        String errorMsg = jObject.optJSONObject("Status").optString("statusMessage");
                                        callBack.onFailure(mBeaconDataLogRequest, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMsg));
                                    }
                                    Logger.e(TAG, jObject.optJSONObject("Status").optString("statusMessage"));
                                } else {
                                    if (callBack != null) {
                                        callBack.onFailure(mBeaconDataLogRequest, new WiSeCloudError().setErrorCode(106).setErrorMessage("Server response empty"));
                                    }

                                }
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onFailure(mBeaconDataLogRequest, new WiSeCloudError(101, "Server response empty"));
                            }
                        }
                    } else {
                        // A null reply object is reported as 101, like a reply missing "Response".
                        if (callBack != null) {
                            callBack.onFailure(mBeaconDataLogRequest, new WiSeCloudError(101, "Server response empty"));
                        }
                    }
                }

                @Override
                public void onSuccess(JSONArray jsonArray) {
                    //No Implementation Needed
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    if (callBack != null)
                        callBack.onFailure(mBeaconDataLogRequest, new WiSeCloudError(errorCode, errorMessage));
                }
            };
            // Only token and phone id are sent as identity headers; no organization id is added.
            HashMap<String, String> headerMap = new HashMap<>();
            headerMap.put("token", mBeaconDataLogRequest.getToken());
            headerMap.put("phoneId", mBeaconDataLogRequest.getPhoneId() + "");
            // This Content-Type header marks the body as plain text. The other calls here send
            // JSON arrays.
            headerMap.put("Content-Type", "text/plain");
            WiSeCloudNetworkRequest networkRequest = new WiSeCloudNetworkRequest();
            networkRequest.setHeaderMap(headerMap);
            // The raw string is sent exactly as returned by getRawData(). Any encoding or framing
            // of the log data is done by whoever builds the request.
            networkRequest.setEntity(mBeaconDataLogRequest.getRawData());
            // The default path "beaconlog" is replaced by any non-empty caller path.
            String urlPath = "beaconlog";
            if (!TextUtils.isEmpty(mBeaconDataLogRequest.getUrlPath())) {
                urlPath = mBeaconDataLogRequest.getUrlPath();
            }
            networkRequest.setCloudAPICallback(listener);
            networkRequest.setUrl(baseUrl + urlPath);
            if (mBeaconDataLogRequest.getConnectionTimeout() >= 10000)
                networkRequest
                        .setConnectionTimeout(mBeaconDataLogRequest.getConnectionTimeout());
            if (mBeaconDataLogRequest.getReadTimeout() >= 10000)
                networkRequest
                        .setReadTimeout(mBeaconDataLogRequest.getReadTimeout());
            if (mBeaconDataLogRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
                networkRequest.setRequestType(mBeaconDataLogRequest.getHttpRequestType());
            else
                networkRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);
            // The log request is queued with its priority like every other call. The returned
            // status shows check-in and position, not whether the log was stored.
            WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(networkRequest);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue model = new WiSeNetworkQueue();
            model.setFailedCount(0);
            model.setApiData(httpMethod);
            model.setPriority(mBeaconDataLogRequest.getPriority());
            cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(model));
            cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(model));
        }
        return cloudStatus;
    }

    /**
     * Builds the three common headers from any WiSeCloudRequest: token, phone id and root
     * organization id. Both ids are turned into strings with + "". It is used by the configure
     * add, the already-added listen call and the bulk delete. The other calls build their maps
     * inline, and several of those leave out organizationId.
     */
    private HashMap<String, String> getHeaderData(WiSeCloudRequest mBaseCloudRequest) {
        HashMap<String, String> mapHeader = new HashMap<>();

        // Logs the phone id at error level each time headers are built. This is diagnostic only.
        Logger.e(TAG, "PHONE ID" + mBaseCloudRequest.getPhoneId());
        mapHeader.put("token", mBaseCloudRequest.getToken());
        mapHeader.put("phoneId", mBaseCloudRequest.getPhoneId() + "");
        mapHeader.put("organizationId", mBaseCloudRequest.getRootOrganizationId() + "");

        // A new map is returned on every call, so a caller can add headers to it without affecting
        // other requests.
        return mapHeader;
    }
}
