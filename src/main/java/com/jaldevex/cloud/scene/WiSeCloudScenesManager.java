/*
 * Sends scene add, edit, delete and list requests to the cloud service and turns the JSON replies
 * into scene objects for the caller's callback. Each public method follows the same path: reject a
 * null callback or request, check connectivity and fail at once when offline, validate the request
 * (the list call skips this), build a CloudAPICallback that parses the reply, then put headers, a
 * JSON body or query URL, timeouts and the HTTP method into a network request. That request is
 * pushed onto the shared priority queue. The returned status reports only the queue check-in
 * result and queue position, so the server's outcome reaches the caller only through onSuccess or
 * onFailure on its callback. Edit goes through the add path, and the base URL is read once when
 * the manager is created.
 */
package com.jaldevex.cloud.scene;

import android.text.TextUtils;

import com.jaldevex.cloud.DeleteModel;
import com.jaldevex.cloud.MessagePackUtils;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.queue.WiSeNetworkQueue;
import com.jaldevex.cloud.queue.WiSeQueueManagement;
import com.jaldevex.cloud.scene.add.WiSeCloudAddSceneRequest;
import com.jaldevex.cloud.scene.add.WiSeCloudAddSceneResponse;
import com.jaldevex.cloud.scene.delete.WiSeCloudDeleteSceneRequest;
import com.jaldevex.cloud.scene.delete.WiSeCloudDeleteSceneResponse;
import com.jaldevex.cloud.scene.edit.WiSeCloudEditSceneRequest;
import com.jaldevex.cloud.scene.get.WiSeCloudGetAllScenesRequest;
import com.jaldevex.cloud.scene.get.WiSeCloudGetAllScenesResponse;
import com.jaldevex.cloud.utils.Utility;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.jaldevex.cloud.utils.WiSeCloudStatus;
import com.jaldevex.cloud.utils.log.Logger;
import com.evrabex.wisecloudurl.apicalls.CloudAPICallback;
import com.evrabex.wisecloudurl.apicalls.WiSeCloudNetworkRequest;
import com.evrabex.wisecloudurl.apicalls.WiseConnectHttpMethod;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-request data lives in locals and in the anonymous callbacks rather than in fields, apart
 * from the callback and queue references that each call reassigns.
 */
public class WiSeCloudScenesManager implements WiSeCloudSceneInterface {
    /**
     * Log tag used by every Logger call in this class.
     */
    public static final String TAG = "WiSeCloudSceneManager";

    /**
     * Read once from the cloud manager singleton when this instance is built, so a base URL set on
     * the cloud manager afterwards is not seen by this instance.
     */
    String baseUrl = WiSeConnectCloudManager.getInstance().getBaseUrl();
    /**
     * Overwritten with the callback of each call that reaches the online branch.
     */
    WiSeCloudResponseCallback mCallBack;
    /**
     * Reassigned to the queue singleton by each call just before its request is enqueued.
     */
    WiSeQueueManagement mWiSeQueueManagement;

    @Override
    public WiSeCloudStatus addScene(final WiSeCloudAddSceneRequest request, final WiSeCloudResponseCallback responseCallback) {


        // Argument checks come before any network work: a null callback throws
        // IllegalArgumentException and a null request throws NullPointerException.
        if (responseCallback == null) {
            throw new IllegalArgumentException("WiSeCloudSceneManager : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException("WiSeCloudSceneManager : WiSeCloudAddSceneRequest");
        }

        // Connectivity is checked before validation, so an offline call fails through the callback
        // even when the request itself is invalid.
        int INTERNET_CONNECTION = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i(TAG, "INTERNET CONNECTION || ADD Scene " + INTERNET_CONNECTION);
        final WiSeCloudStatus cloudStatus = new WiSeCloudStatus();
        // Starts at 406, and that value is returned unchanged when the device is offline; the
        // error handed to the callback in that case is built from this status by getError().
        cloudStatus.setStatus(406);

        // When offline, the only outcome is the immediate onFailure below, and nothing is queued.
        if (INTERNET_CONNECTION == WCConstants.INTERNET_DISCONNECTED) {
            if (responseCallback != null) {
                responseCallback.onFailure(request, cloudStatus.getError());
            }

        } else {
            // The response callbacks below read the local copy of this call's callback, so each
            // reply goes to the callback passed with its own request.
            mCallBack = responseCallback;
            final WiSeCloudResponseCallback mCallBack = responseCallback;

            //Validate the request
            final int validationStatus = request.validateRequest();

            // A non-zero validation code becomes the returned status and nothing is queued; unlike
            // the offline case the callback is not called, so callers must check the returned
            // status.
            if (validationStatus != 0) {
                cloudStatus.setStatus(request.validateRequest());
            } else {
                // Parses the reply for this one request, and each path through it ends in a single
                // onSuccess or onFailure on the caller's callback.
                CloudAPICallback cloudCallBackListener = new CloudAPICallback() {
                    @Override
                    public void onSuccess(JSONObject result) {

                        Logger.i(TAG, "SCENES >> Add Scene Response " + result.toString());

                        if (result != null) {
                            WiSeCloudResponse cloudResponse = new WiSeCloudAddSceneResponse(result);
                            ArrayList<WiSeCloudScene> cloudSceneArrayList = null;
                            JSONArray resultArray;

                            // The reply must hold a Response object with a Status object and a
                            // Data array; a missing Response or Status is reported as error 105,
                            // Invalid Response.
                            JSONObject jResponse = result.optJSONObject("Response");

                            if (jResponse != null) {

                                if (jResponse.optJSONObject("Status") != null) {
                                    JSONObject jStatus = jResponse.optJSONObject("Status");
                                    // Status code, status message and the local receive time are
                                    // copied onto the response before the code is checked.
                                    cloudResponse.setStatusCode(jStatus.optInt("statusCode"));

                                    cloudResponse.setStatusMessage(jStatus.optString("statusMessage"));
                                    cloudResponse.setResponseTime(System.currentTimeMillis());

                                    // 20001 is the only code treated as success; any other code is
                                    // handed to the caller as the error code, together with the
                                    // server's statusMessage.
                                    if (jStatus.optInt("statusCode") == 20001) {

                                        if (jResponse.optJSONArray("Data") != null) {

                                            resultArray = jResponse.optJSONArray("Data");

                                            String message = null;

                                            // Builds one WiSeCloudScene per Data entry; entries
                                            // that are not JSON objects are skipped without error.
                                            for (int i = 0; i < resultArray.length(); i++) {

                                                JSONObject jData = resultArray.optJSONObject(i);

                                                if (jData != null) {

                                                    WiSeCloudScene scene = new WiSeCloudScene();


                                                    // A missing status reads as -1, so an entry without
                                                    // one counts as failed.
                                                    int status = jData.optInt("status", -1);
                                                    message = jData.optString("message", "No Response Message From Server");


                                                    // The first entry whose status is not 1 fails the
                                                    // whole call with that status and message, and
                                                    // returns at once, so scenes parsed from earlier
                                                    // entries are never delivered. Example: Data entries
                                                    // with statuses 1, 0, 1 give one onFailure carrying
                                                    // code 0.
                                                    if (status != 1) {
                                                        if (mCallBack != null) {
                                                            mCallBack.onFailure(request, new WiSeCloudError(status, message));
                                                        }
                                                        return;
                                                    }

                                                    // The list is created only when a good entry
                                                    // arrives, so it stays null when Data is empty or
                                                    // holds only skipped entries, which routes to the
                                                    // failure branch below.
                                                    if (cloudSceneArrayList == null) {
                                                        cloudSceneArrayList = new ArrayList<>();
                                                    }

                                                    scene.setSceneName(jData.optString("sceneName"));
                                                    scene.setSubOrganizationId(jData.optLong("organizationId"));
                                                    scene.setSceneCloudId(jData.optLong("sceneId"));
                                                    scene.setSceneMeshID(jData.optInt("sceneMeshId"));
                                                    scene.setSceneSequenceNumber(jData.optInt("sceneSequenceNumber"));
                                                    scene.setResponseStatus(status);
                                                    scene.setResponseMessage(message);
                                                    scene.setOperationId(jData.optInt("operationId"));
                                                    scene.setSceneIconId(jData.optInt("iconId"));
                                                    scene.setIntensity(jData.optInt("intensity"));
                                                    // rgb comes back as a string and is turned into a
                                                    // color value by Utility; the request body below
                                                    // does the reverse with colorCodeToString.
                                                    scene.setRgb(Utility.getColorFromString(jData.optString("rgb")));
                                                    scene.setWarmCool(jData.optInt("cool"));
                                                    scene.setFanSpeed(jData.optInt("speed"));
                                                    scene.setFanDirection(jData.optInt("direction"));
                                                    scene.setStatus(jData.optInt("sceneStatus"));
                                                    scene.setCustomData(jData.optJSONObject("customData"));

                                                    scene.setTempId(jData.optLong("tempId"));
                                                    cloudSceneArrayList.add(scene);
                                                }

                                            }

                                            // Success needs at least one parsed scene; otherwise
                                            // the call fails with code 101, using the last entry
                                            // message if one was read and No Scenes if not.
                                            if (cloudSceneArrayList != null && cloudSceneArrayList.size() > 0) {
                                                ((WiSeCloudAddSceneResponse) cloudResponse).setSceneArrayList(cloudSceneArrayList);
                                                if (mCallBack != null) {
                                                    mCallBack.onSuccess(request, cloudResponse);
                                                }
                                            } else if (mCallBack != null) {
                                                if (message != null && !TextUtils.isEmpty(message)) {
                                                    mCallBack.onFailure(request, new WiSeCloudError(101, message));
                                                } else {
                                                    mCallBack.onFailure(request, new WiSeCloudError(101, "No Scenes"));
                                                }
                                            }

                                        } else {
                                            // Code 20001 with no Data array is still a failure,
                                            // code 101.
                                            if (mCallBack != null) {
                                                mCallBack.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                                            }
                                        }
                                    } else {
                                        if (mCallBack != null) {
                                            // Status is read again from Response here; it is the
                                            // same object as jStatus above.
                                            int errorCode = jResponse.optJSONObject("Status").optInt("statusCode");
                                            String errorMessage = jResponse.optJSONObject("Status").optString("statusMessage");
                                            mCallBack.onFailure(request, new WiSeCloudError().setErrorCode(errorCode)
                                                    .setErrorMessage(errorMessage));
                                        }
                                    }
                                } else {
                                    // Response present but without a Status object.
                                    if (mCallBack != null) {
                                        mCallBack.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                    }
                                }
                            } else {
                                if (mCallBack != null) {
                                    mCallBack.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                }
                            }
                        } else {
                            if (mCallBack != null) {
                                mCallBack.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                            }
                        }
                    }

                    // Replies are handled only as a JSON object; an array reply reaches this empty
                    // method and the caller's callback is not called.
                    @Override
                    public void onSuccess(JSONArray result) {

                    }

                    // Network-level failures are passed on with the code and message supplied by
                    // the network layer.
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {

                        if (mCallBack != null) {
                            mCallBack.onFailure(request, new WiSeCloudError(errorCode, errorMessage));
                        }
                    }
                };

                // Headers carry the session token, the phone id and the root organization id, with
                // the numeric values turned into strings by concatenation.
                HashMap<String, String> headerMap = new HashMap<>();
                headerMap.put("token", request.getToken());
                headerMap.put("phoneId", request.getPhoneId() + "");
                headerMap.put("organizationId", request.getRootOrganizationId() + "");

                // The body is one JSON array with an object per non-null scene, so several scenes
                // go in one request; null entries in the list are skipped.
                JSONArray entityArray = new JSONArray();

                try {
                    for (int i = 0; i < request.getSceneArrayList().size(); i++) {
                        JSONObject jObj = new JSONObject();
                        WiSeCloudScene scene = request.getSceneArrayList().get(i);

                        if (scene != null) {
                            long sceneId = scene.getSceneCloudId();

                            // A negative cloud id is sent as 0.
                            if (sceneId < 0) {
                                sceneId = 0;
                            }
                            jObj.put("sceneId", sceneId);
                            jObj.put("sceneName", scene.getSceneName());
                            jObj.put("organizationId", scene.getSubOrganizationId());
                            jObj.put("sceneMeshId", scene.getSceneMeshID());
                            jObj.put("sceneSequenceNumber", scene.getSceneSequenceNumber());
                            jObj.put("iconId", scene.getSceneIconId());
                            jObj.put("operationId", scene.getOperationId());
                            // customData is sent only when it is present and has at least one key.
                            if (scene.getCustomData() != null && scene.getCustomData().length() > 0) {
                                jObj.put("customData", scene.getCustomData());
                            }

                            // The optional fields here are left out when unset: rgb is sent only
                            // when its string form is non-empty, and cool, intensity, direction
                            // and speed only when 0 or more, so intensity -1 leaves the intensity
                            // key out of the body.
                            if (!TextUtils.isEmpty(Utility.colorCodeToString(scene.getRgb()))) {
                                jObj.put("rgb", Utility.colorCodeToString(scene.getRgb()));
                            }

                            if (scene.getWarmCool() >= 0) {
                                jObj.put("cool", scene.getWarmCool());
                            }

                            if (scene.getIntensity() >= 0) {
                                jObj.put("intensity", scene.getIntensity());
                            }

                            if (scene.getFanDirection() >= 0) {
                                jObj.put("direction", scene.getFanDirection());
                            }

                            if (scene.getFanSpeed() >= 0) {
                                jObj.put("speed", scene.getFanSpeed());
                            }

                            // tempId is always sent, and the reply parser above reads a tempId
                            // back onto each returned scene.
                            jObj.put("tempId", scene.getTempId());

                            entityArray.put(jObj);
                        }
                    }

                } catch (JSONException e) {
                    // A JSON error while building the body fails the call at once with code -100:
                    // the callback is told, and the status derived from the error is returned
                    // without queueing anything.
                    WiSeCloudError error = new WiSeCloudError(-100, e.getLocalizedMessage());
                    if (responseCallback != null) {
                        responseCallback.onFailure(request, error);
                    }
                    return error.getStatus();
                }
                //Building HTTP Request
                WiSeCloudNetworkRequest networkRequest = new WiSeCloudNetworkRequest();

                networkRequest.setHeaderMap(headerMap);
                networkRequest.setEntity(entityArray.toString());
                // The default scene path is appended to baseUrl; a non-empty urlPath on the
                // request replaces the whole path.
                String urlPath = "scene";

                if (!TextUtils.isEmpty(request.getUrlPath())) {
                    urlPath = request.getUrlPath();
                }
                networkRequest.setCloudAPICallback(cloudCallBackListener);
                networkRequest.setUrl(baseUrl + urlPath);

                // Timeouts below 10000 are ignored and the network request keeps its own defaults;
                // for example 5000 keeps the default while 15000 is applied.
                if (request.getConnectionTimeout() >= 10000) {
                    networkRequest.setConnectionTimeout(request.getConnectionTimeout());
                }

                if (request.getReadTimeout() >= 10000) {
                    networkRequest.setReadTimeout(request.getReadTimeout());
                }

                // POST unless the request set its own HTTP type, which is detected by comparing it
                // with the default initialization value.
                if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                    networkRequest.setRequestType(request.getHttpRequestType());
                } else {
                    networkRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);
                }
                WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(networkRequest);

                //Pushing to Queue
                mWiSeQueueManagement = WiSeQueueManagement.getInstance();

                // Each request enters the queue with a failure count of 0 and the priority taken
                // from the request.
                WiSeNetworkQueue model = new WiSeNetworkQueue();
                model.setFailedCount(0);
                model.setApiData(httpMethod);
                model.setPriority(request.getPriority());

                // The check-in result replaces the preset 406 as the returned status; the position
                // is read after check-in so that it covers the entry just added.
                cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(model));
                cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(model));
            }
        }

        return cloudStatus;
    }


    /**
     * Works because the edit request is accepted where an add request is expected, so an edit
     * reuses the add body, the reply parsing and the scene path unless the request supplies its
     * own urlPath or HTTP type.
     */
    @Override
    public WiSeCloudStatus editScene(WiSeCloudEditSceneRequest request, WiSeCloudResponseCallback responseCallback) {
        return addScene(request, responseCallback);
    }

    /**
     * Follows the same steps as addScene, but the body holds only the ids of the scenes to delete,
     * and the reply is read as a list of per-scene results.
     */
    @Override
    public WiSeCloudStatus deleteScene(final WiSeCloudDeleteSceneRequest request, final WiSeCloudResponseCallback responseCallback) {

        if (responseCallback == null) {
            throw new IllegalArgumentException("WiSeCloudSceneManager : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException("WiSeCloudSceneManager : WiSeCloudDeleteSceneRequest");
        }

        int INTERNET_CONNECTION = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i(TAG, "INTERNET CONNECTION || Delete Scene " + INTERNET_CONNECTION);
        final WiSeCloudStatus cloudStatus = new WiSeCloudStatus();
        // As in addScene, 406 is what an offline call returns.
        cloudStatus.setStatus(406);

        if (INTERNET_CONNECTION == WCConstants.INTERNET_DISCONNECTED) {
            if (responseCallback != null) {
                responseCallback.onFailure(request, cloudStatus.getError());
            }

        } else {
            mCallBack = responseCallback;
            final WiSeCloudResponseCallback mCallBack = responseCallback;

            //Validate the request
            final int validationStatus = request.validateRequest();

            // A failed validation is reported only through the returned status, as in addScene.
            if (validationStatus != 0) {
                cloudStatus.setStatus(request.validateRequest());
            } else {
                // Parses the delete reply; Data must be an array with one result object per scene.
                CloudAPICallback cloudCallBackListener = new CloudAPICallback() {
                    @Override
                    public void onSuccess(JSONObject result) {

                        Logger.i(TAG, "SCENES >> Delete Scene Response " + result.toString());

                        if (result != null) {
                            WiSeCloudResponse cloudResponse = new WiSeCloudDeleteSceneResponse(result);
                            ArrayList<DeleteModel> deleteSceneArrayList = null;
                            JSONArray resultArray;

                            JSONObject jResponse = result.optJSONObject("Response");

                            if (jResponse != null) {

                                if (jResponse.optJSONObject("Status") != null) {
                                    JSONObject jStatus = jResponse.optJSONObject("Status");
                                    cloudResponse.setStatusCode(jStatus.optInt("statusCode"));
                                    cloudResponse.setStatusMessage(jStatus.optString("statusMessage"));
                                    cloudResponse.setResponseTime(System.currentTimeMillis());
                                    // Only 20001 leads to parsing; other codes reach the caller
                                    // with the server's own code and message.
                                    if (jStatus.optInt("statusCode") == 20001) {
                                        // message is never assigned in this method, so the
                                        // empty-list branch below always reports No Scenes.
                                        String message = null;
                                        if (jResponse.optJSONArray("Data") != null) {
                                            resultArray = jResponse.optJSONArray("Data");
                                            deleteSceneArrayList = new ArrayList<DeleteModel>();
                                            // Every Data entry becomes a DeleteModel carrying its
                                            // own status and message, and unlike addScene a
                                            // per-item failure does not fail the call, so the
                                            // caller must inspect each model. Example: statuses 1
                                            // and 0 give onSuccess with a list of two models.
                                            for (int i = 0; i < resultArray.length(); i++) {

                                                JSONObject jData = resultArray.optJSONObject(i);
                                                DeleteModel deleteModel = new DeleteModel();
                                                deleteModel.setCloudId(jData.optLong("sceneId"));
                                                deleteModel.setOrganisationId(jData.optLong("organizationId"));
                                                deleteModel.setStatusMessage(jData.optString("message"));
                                                deleteModel.setStatus(jData.optInt("status"));

                                                deleteSceneArrayList.add(deleteModel);
                                            }
                                            // The list is empty here only when the Data array has
                                            // no entries.
                                            if (deleteSceneArrayList != null && deleteSceneArrayList.size() > 0) {
                                                ((WiSeCloudDeleteSceneResponse) cloudResponse).setSceneIdArrayList(deleteSceneArrayList);
                                                if (mCallBack != null) {
                                                    mCallBack.onSuccess(request, cloudResponse);
                                                }
                                            } else {
                                                if (mCallBack != null) {
                                                    if (message != null && !TextUtils.isEmpty(message)) {
                                                        mCallBack.onFailure(request, new WiSeCloudError(101, message));
                                                    } else {
                                                        mCallBack.onFailure(request, new WiSeCloudError(101, "No Scenes"));
                                                    }
                                                }
                                            }
                                        } else {
                                            if (mCallBack != null) {
                                                mCallBack.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                                            }
                                        }
                                    } else {
                                        if (mCallBack != null) {
                                            int errorCode = jResponse.optJSONObject("Status").optInt("statusCode");
                                            String errorMessage = jResponse.optJSONObject("Status").optString("statusMessage");
                                            mCallBack.onFailure(request, new WiSeCloudError().setErrorCode(errorCode)
                                                    .setErrorMessage(errorMessage));
                                        }
                                    }
                                } else {
                                    if (mCallBack != null) {
                                        mCallBack.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                    }
                                }
                            } else {
                                if (mCallBack != null) {
                                    mCallBack.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                }
                            }
                        } else {
                            if (mCallBack != null) {
                                mCallBack.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                            }
                        }
                    }

                    // An array reply is ignored here, as in addScene.
                    @Override
                    public void onSuccess(JSONArray result) {

                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {

                        if (mCallBack != null) {
                            mCallBack.onFailure(request, new WiSeCloudError(errorCode, errorMessage));
                        }
                    }
                };

                // Same three headers as addScene.
                HashMap<String, String> headerMap = new HashMap<>();
                headerMap.put("token", request.getToken());
                headerMap.put("phoneId", request.getPhoneId() + "");
                headerMap.put("organizationId", request.getRootOrganizationId() + "");

                JSONArray entityArray = new JSONArray();

                try {
                    // Only sceneId and organizationId are sent per scene, and negative ids are
                    // sent as they are, unlike addScene.
                    for (int i = 0; i < request.getDeleteScenes().size(); i++) {
                        JSONObject jObj = new JSONObject();
                        WiSeCloudScene scene = request.getDeleteScenes().get(i);

                        if (scene != null) {
                            jObj.put("sceneId", scene.getSceneCloudId());
                            jObj.put("organizationId", scene.getSubOrganizationId());
                            entityArray.put(jObj);
                        }
                    }

                } catch (JSONException e) {
                    // A JSON error fails the call with code -100 and returns without queueing, as
                    // in addScene.
                    WiSeCloudError error = new WiSeCloudError(-100, e.getLocalizedMessage());
                    if (responseCallback != null) {
                        responseCallback.onFailure(request, error);
                    }
                    return error.getStatus();

                }
                //Building HTTP Request
                WiSeCloudNetworkRequest networkRequest = new WiSeCloudNetworkRequest();

                networkRequest.setHeaderMap(headerMap);
                networkRequest.setEntity(entityArray.toString());
                // bulkscene is the default path, and urlPath on the request replaces it.
                String urlPath = "bulkscene";

                if (!TextUtils.isEmpty(request.getUrlPath())) {
                    urlPath = request.getUrlPath();
                }
                networkRequest.setCloudAPICallback(cloudCallBackListener);
                networkRequest.setUrl(baseUrl + urlPath);

                // The same 10000 floor applies to both timeouts here.
                if (request.getConnectionTimeout() >= 10000) {
                    networkRequest.setConnectionTimeout(request.getConnectionTimeout());
                }

                if (request.getReadTimeout() >= 10000) {
                    networkRequest.setReadTimeout(request.getReadTimeout());
                }

                // POST by default, unless the request sets its own HTTP type.
                if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                    networkRequest.setRequestType(request.getHttpRequestType());
                } else {
                    networkRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);
                }
                WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(networkRequest);

                //Pushing to Queue
                mWiSeQueueManagement = WiSeQueueManagement.getInstance();

                // Queued with a failure count of 0 and the request's priority, as in addScene.
                WiSeNetworkQueue model = new WiSeNetworkQueue();
                model.setFailedCount(0);
                model.setApiData(httpMethod);
                model.setPriority(request.getPriority());

                cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(model));
                cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(model));
            }
        }

        return cloudStatus;
    }

    /**
     * Unlike add and delete, this call does not run validateRequest, and a server status other
     * than 20001 yields error 105 rather than the server's own code.
     */
    @Override
    public WiSeCloudStatus getAllScenes(final WiSeCloudGetAllScenesRequest request, final WiSeCloudResponseCallback callback) {

        if (callback == null) {
            throw new IllegalArgumentException("WiSeCloudSceneManager : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException("WiSeCloudSceneManager : WiSeCloudGetAllScenesRequest");
        }

        int internetConnection = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i(TAG, "INTERNET CONNECTION || GET ALL SCENES " + internetConnection);
        final WiSeCloudStatus cloudStatus = new WiSeCloudStatus();
        // 406 is returned unchanged when offline.
        cloudStatus.setStatus(406);

        if (internetConnection == WCConstants.INTERNET_DISCONNECTED) {
            if (callback != null) {
                callback.onFailure(request, cloudStatus.getError());
            }
        } else {
            mCallBack = callback;
            final WiSeCloudResponseCallback mCallBack = callback;
            // Parses the paged scene list; here Data is an object, not an array.
            CloudAPICallback cloudAPICallback = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject result) {

                    Logger.i(TAG, "Get all scenes resp >> " + result.toString());

                    if (result != null) {
                        // Status code, message and receive time are copied before the code is
                        // checked, so they are present on the response whatever code arrived.
                        WiSeCloudResponse response = new WiSeCloudGetAllScenesResponse(result);
                        JSONObject jObjectResponse = result.optJSONObject("Response");

                        if (jObjectResponse != null) {
                            if (jObjectResponse.optJSONObject("Status") != null) {
                                JSONObject jObjectStatus = jObjectResponse.optJSONObject("Status");
                                response.setStatusCode(jObjectStatus.optInt("statusCode"));
                                response.setStatusMessage(jObjectStatus.optString("statusMessage"));
                                response.setResponseTime(System.currentTimeMillis());

                                // Any other code falls through to error 105 below.
                                if (jObjectStatus.optInt("statusCode") == 20001) {

                                    // Data must hold sceneCount and a sceneDetails array; a
                                    // missing Data object fails with code 101.
                                    if (jObjectResponse.optJSONObject("Data") != null) {

                                        JSONObject jObjectData = jObjectResponse.optJSONObject("Data");
                                        // A missing sceneCount reads as 0.
                                        int sceneCount = jObjectData.optInt("sceneCount", 0);
                                        ((WiSeCloudGetAllScenesResponse) response).setSceneCount(sceneCount);
                                        JSONArray jsonArray = jObjectData.optJSONArray("sceneDetails");
                                        JSONObject jObject;
                                        ArrayList<WiSeCloudScene> scenesList = new ArrayList<WiSeCloudScene>();

                                        // Scenes are parsed only when sceneCount is positive and
                                        // sceneDetails exists, so sceneCount 0 gives an empty list
                                        // that is still delivered as success; the loop follows the
                                        // array length, not sceneCount, so sceneCount 5 with 3
                                        // details gives 3 scenes.
                                        for (int i = 0; sceneCount > 0 && jsonArray != null && i < jsonArray.length(); i++) {

                                            jObject = jsonArray.optJSONObject(i);
                                            WiSeCloudScene scene = new WiSeCloudScene();
                                            scene.setSceneCloudId(jObject.optLong("sceneId"));
                                            scene.setSceneName(jObject.optString("sceneName"));
                                            scene.setSceneIconId(jObject.optInt("iconId"));
                                            // The icon URL is formed by removing BASE_URL_DOMAIN
                                            // from baseUrl and appending the iconUrl text from the
                                            // reply.
                                            String iconUrl = baseUrl.replace(WCConstants.BASE_URL_DOMAIN, "") + jObject.optString("iconUrl");
                                            scene.setSceneIconUrl(iconUrl);
                                            scene.setSceneMeshID(jObject.optInt("sceneMeshId"));
                                            // The sequence number is read as a long here, while
                                            // the add reply reads it as an int.
                                            scene.setSceneSequenceNumber(jObject.optLong("sceneSequenceNumber"));
                                            scene.setTimeStamp(jObject.optString("timestamp"));

                                            scene.setOperationId(jObject.optInt("operationId"));
                                            scene.setSubOrganizationId(jObject.optLong("organizationId"));
                                            scene.setNetworkId(jObject.optLong("networkId"));
                                            scene.setIntensity(jObject.optInt("intensity"));
                                            scene.setRgb(Utility.getColorFromString(jObject.optString("rgb")));
                                            scene.setWarmCool(jObject.optInt("cool"));
                                            scene.setFanSpeed(jObject.optInt("speed"));
                                            scene.setFanDirection(jObject.optInt("direction"));
                                            scene.setStatus(jObject.optInt("sceneStatus"));

                                            // customData is first taken as a nested JSON object.
                                            scene.setCustomData(jObject.optJSONObject("customData"));

                                            // customData may also arrive as a JSON string
                                            try {
                                                // Then it is parsed again from its string form; when
                                                // that works the result replaces the value above,
                                                // and when it throws the exception is swallowed and
                                                // the earlier value stays.
                                                JSONObject customData = new JSONObject(jObject.optString("customData"));
                                                scene.setCustomData(customData);

                                            } catch (Exception e) {
                                            }


                                            // createdTime arrives as text and is converted to
                                            // epoch milliseconds; any parse failure leaves it at
                                            // 0.
                                            String createTime = jObject.optString("createdTime");
                                            long timeStamp = 0;
                                            try {
                                                timeStamp = getEpochTime(createTime);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            scene.setCreatedTime(timeStamp);
                                            // updatedTime, by contrast, is read directly as a
                                            // number.
                                            scene.setUpdatedTime(jObject.optLong("updatedTime"));

                                            scenesList.add(scene);
                                        }

                                        ((WiSeCloudGetAllScenesResponse) response).setScenesList(scenesList);

                                        // The list is set even when it is empty, so a success with
                                        // no scenes is possible.
                                        if (mCallBack != null) {
                                            mCallBack.onSuccess(request, response);
                                        }
                                    } else {
                                        if (mCallBack != null) {
                                            mCallBack.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                                        }
                                    }
                                } else {
                                    // A server code other than 20001 is reported as 105, Invalid
                                    // Response.
                                    if (mCallBack != null) {
                                        mCallBack.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                    }
                                }
                            } else {
                                if (mCallBack != null) {
                                    mCallBack.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                }
                            }
                        } else {
                            if (mCallBack != null) {
                                mCallBack.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                            }
                        }
                    }
                }

                @Override
                public void onSuccess(JSONArray result) {

                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    // Network-level failures pass through with their own code and message.
                    if (mCallBack != null) {
                        mCallBack.onFailure(request, new WiSeCloudError(errorCode, errorMessage));
                    }
                }
            };

            // String.valueOf gives the same header text that addScene and deleteScene build by
            // concatenation.
            HashMap<String, String> headerMap = new HashMap<>();
            headerMap.put("token", request.getToken());
            headerMap.put("phoneId", String.valueOf(request.getPhoneId()));
            headerMap.put("organizationId", String.valueOf(request.getRootOrganizationId()));

            //Building HTTP Request
            WiSeCloudNetworkRequest networkRequest = new WiSeCloudNetworkRequest();

            networkRequest.setHeaderMap(headerMap);

            //Adding messagePack Data
            networkRequest = MessagePackUtils.isAcceptMessagePackRequest(networkRequest, request);

            // The default query pages the list: sub-organization 12, start 0 and limit 50 give
            // scene/1?orgId=12&start=0&limit=50, and a urlPath on the request replaces all of it,
            // query included.
            String mUrl = "scene/1?orgId=" + request.getSubOrganizationId() + "&start="
                    + String.valueOf(request.getStartTime() + "&limit=" + request.getLimit());

            if (!TextUtils.isEmpty(request.getUrlPath())) {
                mUrl = request.getUrlPath();
            }

            // Set after the MessagePackUtils call so that the callback and URL apply to whichever
            // request object that call returned.
            networkRequest.setCloudAPICallback(cloudAPICallback);
            networkRequest.setUrl(baseUrl + mUrl);

            // Timeouts below 10000 are ignored, as in the other calls.
            if (request.getConnectionTimeout() >= 10000) {
                networkRequest.setConnectionTimeout(request.getConnectionTimeout());
            }

            if (request.getReadTimeout() >= 10000) {
                networkRequest.setReadTimeout(request.getReadTimeout());
            }

            // GET by default for listing, unless the request sets its own HTTP type.
            if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                networkRequest.setRequestType(request.getHttpRequestType());
            } else {
                networkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
            }
            WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(networkRequest);

            //Pushing to Queue
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();

            WiSeNetworkQueue model = new WiSeNetworkQueue();
            model.setFailedCount(0);
            model.setApiData(httpMethod);
            model.setPriority(request.getPriority());

            // As in addScene, the returned status is the queue check-in result and not the
            // server's answer.
            cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(model));
            cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(model));

        }

        return cloudStatus;
    }

    /**
     * Turns createdTime text in the yyyy-MM-dd HH:mm:ss form into milliseconds since the epoch;
     * text that does not match makes parse throw ParseException, which getAllScenes catches.
     */
    public long getEpochTime(String date) throws Exception {
        String string = date;
        // SimpleDateFormat reads the text in the device's default time zone, and a new instance
        // per call avoids sharing one, since the class is not thread-safe.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date d = df.parse(string);
        // Date.getTime gives milliseconds, not seconds, since the epoch.
        long epoch = d.getTime();
        System.out.println(epoch);
        return epoch;
    }

}
