/*
 * Sends room add, edit and delete calls to the cloud service, and list and archived-list queries,
 * then turns the JSON replies into WiSeCloudRoom objects for the caller's callback. Each public
 * method first checks its arguments and connectivity. It then builds the token, phoneId and
 * organizationId headers, a URL, timeouts and a request type on a WiSeCloudNetworkRequest, and
 * hands that request, wrapped in a WiseConnectHttpMethod and a WiSeNetworkQueue, to the
 * WiSeQueueManagement singleton. editRoom and deleteRoom go through addRoom, which picks the URL,
 * default request type, response class and room id check from the request's runtime type. Replies
 * are parsed later by anonymous CloudAPICallback instances, while the returned WiSeCloudStatus
 * only describes how the call was queued.
 */
package com.jaldevex.cloud.room;

import android.text.TextUtils;

import com.jaldevex.cloud.MessagePackUtils;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.queue.WiSeNetworkQueue;
import com.jaldevex.cloud.queue.WiSeQueueManagement;
import com.jaldevex.cloud.room.add.WiSeCloudAddRoomRequest;
import com.jaldevex.cloud.room.add.WiSeCloudAddRoomResponse;
import com.jaldevex.cloud.room.delete.WiSeCloudDeleteRoomRequest;
import com.jaldevex.cloud.room.delete.WiSeCloudDeleteRoomResponse;
import com.jaldevex.cloud.room.edit.WiSeCloudEditRoomRequest;
import com.jaldevex.cloud.room.edit.WiSeCloudEditRoomResponse;
import com.jaldevex.cloud.room.get.WiSeCloudGetAllRoomsRequest;
import com.jaldevex.cloud.room.get.WiSeCloudGetAllRoomsResponse;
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

public class WiSeCloudRoomManager implements WiSeCloudRoomInterface {

    /**
     * Shared by every call on this instance and holds the callback of the most recent call that got
     * past the connectivity check. Each response is reported to the callback passed with its own
     * request, held in a local copy.
     */
    WiSeCloudResponseCallback mCallBack;

    /**
     * Reassigned from WiSeQueueManagement.getInstance() by every call that gets as far as
     * queueing, so it only ever holds the singleton.
     */
    WiSeQueueManagement mWiSeQueueManagement;

    /**
     * Tag for every Logger call in this class, including the room calls.
     */
    public static final String TAG = "WiSeCloudSceneManager";

    /**
     * Read once, when the instance is constructed, and prepended to every path below, so a base
     * URL changed later on the cloud manager is not seen by an existing instance.
     */
    String baseUrl = WiSeConnectCloudManager.getInstance().
            getBaseUrl();

    /**
     * Sends the request's rooms as a JSON array body. Edit and delete requests come through here
     * too and differ only in response type, URL, default request type and the room id check.
     */
    @Override
    public WiSeCloudStatus addRoom(final WiSeCloudAddRoomRequest request,
                                   final WiSeCloudResponseCallback responseCallback) {

        // The callback is checked before anything else, so a missing callback throws before the
        // connectivity check or any queueing, and a missing request throws a NullPointerException
        // just after it.
        if (responseCallback == null)
            throw new IllegalArgumentException("WiSeCloudSceneManager : WiSeCloudResponseCallback is Null");

        if (request == null)
            throw new NullPointerException("WiSeCloudSceneManager : WiSeCloudAddSceneRequest");

        // The result is compared only with INTERNET_DISCONNECTED, so any other value lets the call
        // go ahead.
        int intentStatus =
                WiSeConnectCloudManager.getNetworkManager()
                        .checkInternetConnection();
        Logger.i(TAG, "INTERNET CONNECTION || ADD Scene " + intentStatus);

        // 406 is preset so the disconnected branch can return it as is and report its getError()
        // to the callback. On the other paths it is overwritten by the validation result or by the
        // queue's check-in result.
        WiSeCloudStatus mCloudStatus = new WiSeCloudStatus();
        mCloudStatus.setStatus(406);
        if (intentStatus == WCConstants.INTERNET_DISCONNECTED) {
            if (responseCallback != null) {
                responseCallback.onFailure(request, mCloudStatus.getError());
            }
            return mCloudStatus;
        } else
            mCallBack = responseCallback;
        // Java needs an effectively final local for capture by the anonymous listener, and this
        // local shadows the field for the rest of the method.
        final WiSeCloudResponseCallback mCallBack = responseCallback;

        boolean checkRoomId = true;

        // Edit and delete requests reach this method typed as WiSeCloudAddRoomRequest, so they
        // are told apart by their own types. Only add requests are validated with checkRoomId false.
        if(!(request instanceof WiSeCloudEditRoomRequest) && !(request instanceof WiSeCloudDeleteRoomRequest)){
            checkRoomId  = false;
        }

        // A non-zero error code ends the call. The status becomes validateRequest()'s value, the
        // callback is not invoked and nothing is queued, although the mCallBack field was already
        // set above.
        int statusCode = request.validate(checkRoomId).getErrorCode();
        if (statusCode != 0) {
            mCloudStatus.setStatus(request.validateRequest());
            return mCloudStatus;
        }

        // Built before the body is sent, and runs only when the network layer delivers a reply for
        // this request.
        CloudAPICallback cloudCallBackListener = new CloudAPICallback() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                Logger.i(WiSeCloudRoomManager.TAG, "SCENES >> Add Scene Response "
                        + jsonObject.toString());

                if (jsonObject != null) {

                    // Starts as an add response and is replaced when the request is an edit or a
                    // delete, so the callback receives the response class matching the request
                    // type.
                    WiSeCloudResponse mWiSeCloudAddRoomResponse = new WiSeCloudAddRoomResponse(jsonObject);

                    if(request instanceof WiSeCloudEditRoomRequest){
                        mWiSeCloudAddRoomResponse = new WiSeCloudEditRoomResponse(jsonObject);
                    }


                    if(request instanceof WiSeCloudDeleteRoomRequest){
                        mWiSeCloudAddRoomResponse = new WiSeCloudDeleteRoomResponse(jsonObject);
                    }


                    // The expected reply is Response.Status with statusCode and statusMessage,
                    // plus Response.Data as an array. A missing Response or Status object is
                    // reported as 105 "Invalid Response".
                    JSONObject responseJsonObject = jsonObject.optJSONObject
                            ("Response");

                    if (responseJsonObject != null) {

                        if (responseJsonObject.optJSONObject("Status")
                                != null) {

                            JSONObject mStatusJsonObject = responseJsonObject.optJSONObject("Status");

                            // optInt gives 0 when statusCode is missing, so a reply without a code
                            // never equals 20001 and falls through to the failure branch carrying
                            // code 0.
                            mWiSeCloudAddRoomResponse.setStatusCode(mStatusJsonObject
                                    .optInt("statusCode"));
                            mWiSeCloudAddRoomResponse.setStatusMessage(mStatusJsonObject
                                    .optString("statusMessage"));

                            // The time is taken from the device clock at parse time, not read from
                            // the reply.
                            mWiSeCloudAddRoomResponse.setResponseTime(System.currentTimeMillis());

                            // 20001 is the only status code that leads to parsing Data. Any other
                            // code is passed to onFailure with the server's own code and message.
                            if (mStatusJsonObject
                                    .optInt("statusCode") ==
                                    20001) {


                                if (responseJsonObject.optJSONArray
                                        ("Data") != null) {

                                    // Both are declared outside the loop. roomList stays null
                                    // until the first accepted row, so null afterwards means no
                                    // row was accepted.
                                    String errorMessage = null;

                                    JSONArray roomData = responseJsonObject.optJSONArray
                                            ("Data");

                                    ArrayList<WiSeCloudRoom> roomList = null;

                                    for (int i = 0; i < roomData.length(); i++) {

                                        // optJSONObject returns null for an entry that is not an
                                        // object, and such entries are skipped without counting as
                                        // success or failure.
                                        JSONObject rowData = roomData.optJSONObject(i);

                                        if (rowData != null) {

                                            WiSeCloudRoom mWiSeCloudRoom = new WiSeCloudRoom();

                                            // A row without a status field reads as -1 and so
                                            // fails. For example, with Data
                                            // [{"status":1,...},{"status":0,"message":"x"}], the
                                            // first row is parsed, the second calls onFailure with
                                            // code 0 and "x" and returns, and the parsed first row
                                            // is discarded without onSuccess.
                                            int status = rowData.optInt("status", -1);

                                            errorMessage = rowData.optString("message",
                                                    "No Response Message From Server");

                                            // Any row not reporting status 1 fails the whole request
                                            if (status != 1) {
                                                if (mCallBack != null) {
                                                    mCallBack.
                                                            onFailure(request,
                                                                    new WiSeCloudError(status, errorMessage));

                                                }
                                                return;
                                            }


                                            if (roomList == null)
                                                roomList = new ArrayList<>();
                                            // The reply's organizationId key goes into the
                                            // sub-organization id, while the body sends
                                            // subOrganizationId. Missing numeric keys read as 0
                                            // and a missing name reads as an empty string.
                                            mWiSeCloudRoom.setRoomName
                                                    (rowData.optString
                                                            ("room"));
                                            mWiSeCloudRoom.
                                                    setSubOrganizationId
                                                            (rowData.optLong
                                                                    ("organizationId"));
                                            mWiSeCloudRoom.setRoomId
                                                    (rowData.optLong
                                                            ("roomId"));
                                            mWiSeCloudRoom.setLayerId
                                                    (rowData.optInt
                                                            ("layerId"));


                                            roomList.add(mWiSeCloudRoom);

                                        }
                                    }


                                    // Success needs at least one accepted row. The cast requires
                                    // the chosen response, edit and delete included, to be
                                    // assignable to WiSeCloudAddRoomResponse, or it throws
                                    // ClassCastException.
                                    if (roomList != null && roomList.size() > 0) {

                                        ((WiSeCloudAddRoomResponse) mWiSeCloudAddRoomResponse).setRooms(roomList);
                                        if (mCallBack != null) {
                                            mCallBack.
                                                    onSuccess(request,
                                                            mWiSeCloudAddRoomResponse);
                                        }
                                    } else if (mCallBack != null) {

                                        // Reached when Data is an empty array or holds only
                                        // non-object entries. Both cases fail with code 101.
                                        if (errorMessage != null && !TextUtils.isEmpty(errorMessage))
                                            mCallBack.
                                                    onFailure(request,
                                                            new WiSeCloudError(101, errorMessage));
                                        else
                                            mCallBack.
                                                    onFailure(request,
                                                            new WiSeCloudError(101, "No Scenes"));
                                    }

                                } else if (mCallBack != null) {
                                    // Data missing or not an array, under a 20001 status, is
                                    // reported as 101 "Server response empty".
                                    mCallBack.
                                            onFailure(request,
                                                    new WiSeCloudError(101, "Server response empty"));
                                }

                            } else if (mCallBack != null) {

                                // Unlike the list queries, which report 105, this path forwards
                                // the server's own status code and message.
                                int statusCode = responseJsonObject.optJSONObject("Status")
                                        .optInt("statusCode");

                                String statusMessage = responseJsonObject.optJSONObject("Status")
                                        .optString("statusMessage");

                                mCallBack.onFailure(request, new WiSeCloudError().setErrorCode(statusCode)
                                        .setErrorMessage(statusMessage));

                            }
                        } else if (mCallBack != null) {
                            mCallBack.onFailure(request,
                                    new WiSeCloudError(105, "Invalid Response"));
                        }

                    } else if (mCallBack != null) {
                        mCallBack.onFailure(request,
                                new WiSeCloudError(105, "Invalid Response"));
                    }

                } else if (mCallBack != null) {
                    mCallBack.onFailure(request,
                            new WiSeCloudError(105, "Invalid Response"));
                }
            }

            @Override
            public void onSuccess(JSONArray jsonArray) {

            }

            @Override
            public void onFailure(int statusCode, String response) {
                // A transport-level failure forwards the network layer's code and response text
                // unchanged into the error.
                if (mCallBack != null) {
                    mCallBack.onFailure(request,
                            new WiSeCloudError(statusCode, response));
                }
            }
        };

        // The same three headers are sent by every method here. The phone id and root organization
        // id are turned into strings by concatenation with an empty string.
        HashMap<String, String> headerParams = new HashMap<>();
        headerParams.put("token", request.getToken());
        headerParams.put("phoneId", "" +
                request.getPhoneId());
        headerParams.put("organizationId",
                "" + request.getRootOrganizationId());

        // The body holds one object per non-null room, in list order, so null entries make the
        // array shorter than getRooms().
        JSONArray mJsonArray = new JSONArray();

        try {

            for (int i = 0; i < request.getRooms().size(); i++) {

                JSONObject mEntityJsonObject = new JSONObject();

                WiSeCloudRoom mCloudRoom = request.getRooms().get(i);

                if (mCloudRoom != null) {
                    // roomId is sent only when positive. An add with roomId 0 sends
                    // {"room":..,"subOrganizationId":..,"layerId":..}, while an edit with roomId
                    // 42 also carries "roomId":42. Putting a null name removes the "room" key, as
                    // org.json does for null values.
                    long roomId = mCloudRoom.getRoomId();
                    if (roomId > 0) {
                        mEntityJsonObject.put
                                ("roomId", roomId);
                    }

                    mEntityJsonObject.put
                            ("room", mCloudRoom.getRoomName());

                    mEntityJsonObject.put
                            ("subOrganizationId", mCloudRoom.getSubOrganizationId());

                    mEntityJsonObject.put("layerId", mCloudRoom.getLayerId());

                    mJsonArray.put(mEntityJsonObject);
                }
            }

        } catch (JSONException e) {
            // A failed put is reported at once through the callback with code -100 and the
            // exception's message. The status derived from that error is returned and nothing is
            // queued.
            WiSeCloudError mError = new WiSeCloudError(-100,
                    e.getLocalizedMessage());
            if (responseCallback != null) {
                responseCallback.onFailure(request, mError);
            }
            mCloudStatus = mError.getStatus();
            return mCloudStatus;
        }

        WiSeCloudNetworkRequest mNetworkRequest = new WiSeCloudNetworkRequest();
        mNetworkRequest.setHeaderMap(headerParams);
        // The entity is the serialised array, for example
        // [{"room":"Hall","subOrganizationId":7,"layerId":1}].
        mNetworkRequest.setEntity(mJsonArray.toString());


        // Add and edit post to "room", while delete appends "/1". A non-empty getUrlPath()
        // replaces the whole path, the "/1" included, but baseUrl is still prepended.
        String urlPath = "room";

        if(request instanceof WiSeCloudDeleteRoomRequest){
            urlPath = urlPath + "/1";
        }

        if (!TextUtils.isEmpty(request.getUrlPath())) {
            urlPath = request.getUrlPath();
        }


        mNetworkRequest.setCloudAPICallback(cloudCallBackListener);
        mNetworkRequest.setUrl(baseUrl + urlPath);
        // Timeouts below 10000 are ignored. A request asking for 5000 keeps the network request's
        // own default, while 15000 is applied.
        if (request.getConnectionTimeout() >= 10000)
            mNetworkRequest.setConnectionTimeout(request.getConnectionTimeout());

        if (request.getReadTimeout() >= 10000)
            mNetworkRequest.setReadTimeout(request.getReadTimeout());

        // An explicit request type is used as given. Otherwise add and edit get 1 and delete gets
        // 2, values passed through to the network request as they are.
        if (request.getHttpRequestType() !=
                WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
            mNetworkRequest.setRequestType(request.getHttpRequestType());
        else {
            mNetworkRequest.setRequestType
                    (1);

            if(request instanceof WiSeCloudDeleteRoomRequest)
                mNetworkRequest.setRequestType
                        (2);

        }


        // The call is queued with a zero failure count and the request's priority. The 406 preset
        // is replaced by the check-in result, and the status also gets the item's queue position.
        WiseConnectHttpMethod mHttpMethod = new WiseConnectHttpMethod(mNetworkRequest);
        mWiSeQueueManagement = WiSeQueueManagement.getInstance();
        WiSeNetworkQueue mNetworkQueue = new WiSeNetworkQueue();
        mNetworkQueue.setFailedCount(0);
        mNetworkQueue.setApiData(mHttpMethod);
        mNetworkQueue.setPriority(request.getPriority());
        mCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(mNetworkQueue));
        mCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(mNetworkQueue));

        // The returned status reflects queueing only. The server's answer arrives later through
        // the callback.
        return mCloudStatus;
    }

    @Override
    public WiSeCloudStatus editRoom(WiSeCloudEditRoomRequest request,
                                     WiSeCloudResponseCallback responseCallback) {
        // Same flow as addRoom. The edit type there keeps the room id check on, selects the edit
        // response class and uses the default request type 1.
        return addRoom(request, responseCallback);
    }

    @Override
    public WiSeCloudStatus deleteRoom(WiSeCloudDeleteRoomRequest request,
                                       WiSeCloudResponseCallback responseCallback) {
        // Same flow as addRoom. The delete type there keeps the room id check on, adds "/1" to the
        // URL, defaults the request type to 2 and selects the delete response class.
        return addRoom(request, responseCallback);
    }

    @Override
    public WiSeCloudStatus getAllRooms(final WiSeCloudGetAllRoomsRequest request, WiSeCloudResponseCallback responseCallback) {
        // Argument and connectivity checks match addRoom, but no validate() call follows, so any
        // request that reaches the network step is sent.
        if (responseCallback == null) {
            throw new IllegalArgumentException("WiSeCloudSceneManager : " +
                    "WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException("WiSeCloudSceneManager : " +
                    "WiSeCloudGetAllScenesRequest");
        }

        int intentStatus =
                WiSeConnectCloudManager.getNetworkManager()
                        .checkInternetConnection();

        Logger.i(TAG, "INTERNET CONNECTION || GET ALL SCENES " + intentStatus);

        WiSeCloudStatus mCloudStatus = new WiSeCloudStatus();
        mCloudStatus.setStatus(406);
        if (intentStatus == WCConstants.INTERNET_DISCONNECTED) {
            if (responseCallback != null) {
                responseCallback.onFailure(request,
                        mCloudStatus.getError());
            }
            return mCloudStatus;

        } else
            mCallBack = responseCallback;
        // Captured by the listener below, so this reply goes to this call's callback even if a
        // later call changes the field.
        final WiSeCloudResponseCallback mCallBack = responseCallback;

        CloudAPICallback cloudAPICallback =
                new CloudAPICallback() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                        Logger.i(WiSeCloudRoomManager.TAG, "Get all scenes resp >> " + jsonObject.toString());

                        if (jsonObject != null) {

                            WiSeCloudResponse mWiSeCloudGetAllScenesResponse =
                                    new WiSeCloudGetAllRoomsResponse(jsonObject);

                            JSONObject responseJsonObject = jsonObject.optJSONObject
                                    ("Response");


                            // This reply nests an object under Data: roomsCount gives the count
                            // and roomsDetails the array of rooms.
                            if (responseJsonObject != null) {

                                if (responseJsonObject.optJSONObject("Status") != null) {

                                    JSONObject mStatusJsonObject =
                                            responseJsonObject.optJSONObject
                                                    ("Status");

                                    mWiSeCloudGetAllScenesResponse.setStatusCode(mStatusJsonObject
                                            .optInt("statusCode"));
                                    mWiSeCloudGetAllScenesResponse.setStatusMessage(mStatusJsonObject
                                            .optString("statusMessage"));

                                    mWiSeCloudGetAllScenesResponse.setResponseTime(System.currentTimeMillis());

                                    if (mStatusJsonObject
                                            .optInt("statusCode") ==
                                            20001) {


                                        if (responseJsonObject.optJSONObject
                                                ("Data") != null) {

                                            JSONObject dataJsonObject = responseJsonObject.optJSONObject
                                                    ("Data");

                                            // roomsCount defaults to 0 and only gates the loop,
                                            // without limiting it. With roomsCount 0 and three
                                            // details the list is empty but onSuccess still runs.
                                            // With roomsCount 2 and three details, all three are
                                            // parsed.
                                            int roomCount = dataJsonObject.optInt("roomsCount", 0);

                                            ((WiSeCloudGetAllRoomsResponse) mWiSeCloudGetAllScenesResponse)
                                                    .setRoomCount(roomCount);


                                            JSONArray sceneData = dataJsonObject.optJSONArray
                                                    ("roomsDetails");


                                            ArrayList<WiSeCloudRoom> roomList = new ArrayList<>();

                                            for (int i = 0; roomCount > 0
                                                    && sceneData != null && i < sceneData.length(); i++) {

                                                // Each detail entry is read as an object. Missing
                                                // keys give empty strings or zeros, as optString and
                                                // optLong do.
                                                JSONObject rowData = sceneData.optJSONObject(i);

                                                WiSeCloudRoom mWiSeCloudRoom = new WiSeCloudRoom();

                                                if (roomList == null)
                                                    roomList = new ArrayList<>();


                                                mWiSeCloudRoom.setRoomName
                                                        (rowData.optString
                                                                ("room"));
                                                mWiSeCloudRoom.
                                                        setSubOrganizationId
                                                                (rowData.optLong
                                                                        ("organizationId"));
                                                mWiSeCloudRoom.setRoomId
                                                        (rowData.optLong
                                                                ("roomId"));
                                                mWiSeCloudRoom.setLayerId
                                                        (rowData.optInt
                                                                ("layerId"));



                                                // The three time fields are stored as the raw
                                                // strings from the reply, with no parsing.
                                                mWiSeCloudRoom.setTimeStamp(rowData.optString("timestamp"));

                                                mWiSeCloudRoom.setUpdatedTime(rowData.optString("updatedTime"));

                                                mWiSeCloudRoom.setCreatedTime(rowData.optString("createdTime"));

                                                roomList.add(mWiSeCloudRoom);
                                            }

                                            ((WiSeCloudGetAllRoomsResponse) mWiSeCloudGetAllScenesResponse)
                                                    .setRooms(roomList);


                                            // Success is reported even when the room list is
                                            // empty.
                                            if (mCallBack != null) {
                                                mCallBack.
                                                        onSuccess(request,
                                                                mWiSeCloudGetAllScenesResponse);
                                            }

                                        } else if (mCallBack != null) {
                                            // A 20001 status without a Data object is reported as
                                            // 101 "Server response empty".
                                            mCallBack.
                                                    onFailure(request,
                                                            new WiSeCloudError(101, "Server response empty"));
                                        }

                                    } else if (mCallBack != null) {
                                        // Any status other than 20001 is reported as 105 "Invalid
                                        // Response" rather than with the server's code, even
                                        // though that code was set on the response object above.
                                        mCallBack.onFailure(request,
                                                new WiSeCloudError(105, "Invalid Response"));
                                    }
                                } else if (mCallBack != null) {
                                    mCallBack.onFailure(request,
                                            new WiSeCloudError(105, "Invalid Response"));
                                }

                            } else if (mCallBack != null) {
                                mCallBack.onFailure(request,
                                        new WiSeCloudError(105, "Invalid Response"));
                            }

                        }
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {

                    }

                    @Override
                    public void onFailure(int statusCode, String response) {
                        if (mCallBack != null) {
                            mCallBack.onFailure(request,
                                    new WiSeCloudError(statusCode, response));
                        }
                    }
                };

        HashMap<String, String> headerParams = new HashMap<>();
        headerParams.put("token", request.getToken());
        headerParams.put("phoneId", String.valueOf(request.getPhoneId()));
        headerParams.put("organizationId",
                String.valueOf(request.getRootOrganizationId()));

        WiSeCloudNetworkRequest mNetworkRequest = new WiSeCloudNetworkRequest();
        mNetworkRequest.setHeaderMap(headerParams);

        // The returned request replaces the local one, so the URL, callback, timeouts and type
        // below are set on whatever the helper returns.
        mNetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(mNetworkRequest, request);

        // With orgId 5, start 0, limit 20 and layerId 3, the path is
        // "room/1?orgId=5&start=0&limit=20&layerId=3". The layer parameter is added only when the
        // id is positive.
        String urlPath = "room/1" +
                "?orgId=" + request.getSubOrganizationId() +
                "&start=" + request.getStartTime() + "&limit=" + request.getLimit();


        if(request.getLayerId() > 0)
            urlPath = urlPath + "&layerId=" + request.getLayerId();


        // A non-empty custom path replaces the query string too, so orgId, start, limit and
        // layerId are not sent unless the custom path has them.
        if (!TextUtils.isEmpty(request.getUrlPath())) {
            urlPath = request.getUrlPath();
        }

        mNetworkRequest.setCloudAPICallback(cloudAPICallback);
        mNetworkRequest.setUrl(baseUrl + urlPath);
        if (request.getConnectionTimeout() >= 10000)
            mNetworkRequest.setConnectionTimeout(request.getConnectionTimeout());

        if (request.getReadTimeout() >= 10000)
            mNetworkRequest.setReadTimeout(request.getReadTimeout());

        if (request.getHttpRequestType() !=
                WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
            mNetworkRequest.setRequestType(request.getHttpRequestType());
        else {
            // List queries default to request type 0, unlike 1 or 2 in addRoom.
            mNetworkRequest.setRequestType
                    (0);
        }

        WiseConnectHttpMethod mHttpMethod = new WiseConnectHttpMethod(mNetworkRequest);
        mWiSeQueueManagement = WiSeQueueManagement.getInstance();
        WiSeNetworkQueue mNetworkQueue = new WiSeNetworkQueue();
        mNetworkQueue.setFailedCount(0);
        mNetworkQueue.setApiData(mHttpMethod);
        mNetworkQueue.setPriority(request.getPriority());
        mCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(mNetworkQueue));
        mCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(mNetworkQueue));

        // As in addRoom, this status covers the queue check-in only.
        return mCloudStatus;
    }



    @Override
    public WiSeCloudStatus getArchivedRooms(final WiSeCloudGetAllRoomsRequest request, WiSeCloudResponseCallback responseCallback) {
        if (responseCallback == null) {
            throw new IllegalArgumentException("WiSeCloudSceneManager : " +
                    "WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException("WiSeCloudSceneManager : " +
                    "WiSeCloudGetAllScenesRequest");
        }

        int intentStatus =
                WiSeConnectCloudManager.getNetworkManager()
                        .checkInternetConnection();

        Logger.i(TAG, "INTERNET CONNECTION || GET ALL SCENES " + intentStatus);

        WiSeCloudStatus mCloudStatus = new WiSeCloudStatus();
        mCloudStatus.setStatus(406);
        if (intentStatus == WCConstants.INTERNET_DISCONNECTED) {
            if (responseCallback != null) {
                responseCallback.onFailure(request,
                        mCloudStatus.getError());
            }
            return mCloudStatus;

        } else
            mCallBack = responseCallback;
        final WiSeCloudResponseCallback mCallBack = responseCallback;

        CloudAPICallback cloudAPICallback =
                new CloudAPICallback() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                        Logger.i(WiSeCloudRoomManager.TAG, "Get all scenes resp >> " + jsonObject.toString());

                        if (jsonObject != null) {

                            WiSeCloudResponse mWiSeCloudGetAllScenesResponse =
                                    new WiSeCloudGetAllRoomsResponse(jsonObject);

                            JSONObject responseJsonObject = jsonObject.optJSONObject
                                    ("Response");


                            if (responseJsonObject != null) {

                                if (responseJsonObject.optJSONObject("Status") != null) {

                                    JSONObject mStatusJsonObject =
                                            responseJsonObject.optJSONObject
                                                    ("Status");

                                    mWiSeCloudGetAllScenesResponse.setStatusCode(mStatusJsonObject
                                            .optInt("statusCode"));
                                    mWiSeCloudGetAllScenesResponse.setStatusMessage(mStatusJsonObject
                                            .optString("statusMessage"));

                                    mWiSeCloudGetAllScenesResponse.setResponseTime(System.currentTimeMillis());

                                    if (mStatusJsonObject
                                            .optInt("statusCode") ==
                                            20001) {


                                        if (responseJsonObject.optJSONObject
                                                ("Data") != null) {

                                            JSONObject dataJsonObject = responseJsonObject.optJSONObject
                                                    ("Data");

                                            // Same gating as the list query: an archive count of 0
                                            // yields an empty list that is still reported as
                                            // success.
                                            int roomCount = dataJsonObject.optInt("roomArchiveCount", 0);

                                            ((WiSeCloudGetAllRoomsResponse) mWiSeCloudGetAllScenesResponse)
                                                    .setRoomCount(roomCount);


                                            JSONArray roomData = dataJsonObject.optJSONArray
                                                    ("roomArchiveDetails");


                                            ArrayList<WiSeCloudRoom> roomList = new ArrayList<>();

                                            for (int i = 0; roomCount > 0
                                                    && roomData != null && i < roomData.length(); i++) {

                                                JSONObject rowData = roomData.optJSONObject(i);

                                                WiSeCloudRoom mWiSeCloudRoom = new WiSeCloudRoom();

                                                if (roomList == null)
                                                    roomList = new ArrayList<>();


                                                mWiSeCloudRoom.setRoomName
                                                        (rowData.optString
                                                                ("room"));
                                                mWiSeCloudRoom.
                                                        setSubOrganizationId
                                                                (rowData.optLong
                                                                        ("organizationId"));
                                                mWiSeCloudRoom.setRoomId
                                                        (rowData.optLong
                                                                ("roomId"));
                                                mWiSeCloudRoom.setLayerId
                                                        (rowData.optInt
                                                                ("layerId"));



                                                // Only the timestamp is read here. The updated and
                                                // created times stay unset on archived rooms.
                                                mWiSeCloudRoom.setTimeStamp(rowData.optString("timestamp"));

                                               roomList.add(mWiSeCloudRoom);
                                            }

                                            ((WiSeCloudGetAllRoomsResponse) mWiSeCloudGetAllScenesResponse)
                                                    .setRooms(roomList);


                                            if (mCallBack != null) {
                                                mCallBack.
                                                        onSuccess(request,
                                                                mWiSeCloudGetAllScenesResponse);
                                            }

                                        } else if (mCallBack != null) {
                                            mCallBack.
                                                    onFailure(request,
                                                            new WiSeCloudError(101, "Server response empty"));
                                        }

                                    } else if (mCallBack != null) {
                                        mCallBack.onFailure(request,
                                                new WiSeCloudError(105, "Invalid Response"));
                                    }
                                } else if (mCallBack != null) {
                                    mCallBack.onFailure(request,
                                            new WiSeCloudError(105, "Invalid Response"));
                                }

                            } else if (mCallBack != null) {
                                mCallBack.onFailure(request,
                                        new WiSeCloudError(105, "Invalid Response"));
                            }

                        }
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {

                    }

                    @Override
                    public void onFailure(int statusCode, String response) {
                        if (mCallBack != null) {
                            mCallBack.onFailure(request,
                                    new WiSeCloudError(statusCode, response));
                        }
                    }
                };

        HashMap<String, String> headerParams = new HashMap<>();
        headerParams.put("token", request.getToken());
        headerParams.put("phoneId", String.valueOf(request.getPhoneId()));
        headerParams.put("organizationId",
                String.valueOf(request.getRootOrganizationId()));

        WiSeCloudNetworkRequest mNetworkRequest = new WiSeCloudNetworkRequest();
        mNetworkRequest.setHeaderMap(headerParams);

        mNetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(mNetworkRequest, request);

        // With the same values as above, the path is
        // "room-archive/1?start=0&limit=20&orgId=5&layerId=3", with the parameters in a different
        // order from the list query.
        String urlPath = "room-archive/1" +
                "?start=" + request.getStartTime() + "&limit=" + request.getLimit() +
                "&orgId=" + request.getSubOrganizationId();

        if(request.getLayerId() > 0)
            urlPath = urlPath + "&layerId=" + request.getLayerId();



        // A non-empty custom path replaces the archive path and all of its parameters.
        if (!TextUtils.isEmpty(request.getUrlPath())) {
            urlPath = request.getUrlPath();
        }

        mNetworkRequest.setCloudAPICallback(cloudAPICallback);
        mNetworkRequest.setUrl(baseUrl + urlPath);
        if (request.getConnectionTimeout() >= 10000)
            mNetworkRequest.setConnectionTimeout(request.getConnectionTimeout());

        if (request.getReadTimeout() >= 10000)
            mNetworkRequest.setReadTimeout(request.getReadTimeout());

        if (request.getHttpRequestType() !=
                WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
            mNetworkRequest.setRequestType(request.getHttpRequestType());
        else {
            // Defaults to request type 0, the same as the list query.
            mNetworkRequest.setRequestType
                    (0);
        }

        WiseConnectHttpMethod mHttpMethod = new WiseConnectHttpMethod(mNetworkRequest);
        mWiSeQueueManagement = WiSeQueueManagement.getInstance();
        WiSeNetworkQueue mNetworkQueue = new WiSeNetworkQueue();
        mNetworkQueue.setFailedCount(0);
        mNetworkQueue.setApiData(mHttpMethod);
        mNetworkQueue.setPriority(request.getPriority());
        // The 406 preset is replaced by the check-in result, and the queue position tells the
        // caller where this request sits.
        mCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(mNetworkQueue));
        mCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(mNetworkQueue));

        return mCloudStatus;
    }
}
