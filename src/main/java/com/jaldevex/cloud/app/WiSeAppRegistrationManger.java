/*
 * Sends app registration and app-info updates to the cloud over HTTP and turns the JSON reply into
 * callbacks. Each public method stores the request and callback in fields, builds an anonymous
 * CloudAPICallback that parses the reply, fills a JSON body from the request, picks the URL,
 * timeouts and HTTP method, then runs a WiseConnectHttpMethod. The base URL is read from the
 * WiSeConnectCloudManager singleton when this object is constructed, so a later base-URL change
 * does not reach an existing instance.
 */
package com.jaldevex.cloud.app;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.jaldevex.cloud.utils.WiSeCloudStatus;
import com.jaldevex.cloud.utils.log.Logger;
import com.evrabex.wisecloudurl.apicalls.CloudAPICallback;
import com.evrabex.wisecloudurl.apicalls.WiSeCloudNetworkRequest;
import com.evrabex.wisecloudurl.apicalls.WiseConnectHttpMethod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WiSeAppRegistrationManger class
 * This class contains the "registerApp" method to set the GCM token which returns the app id
 * This class contains the "updateAppInfo" method to update gcm and app  token details
 */
public class WiSeAppRegistrationManger {
    /**
     * Tag for the class
     */
    private static final String TAG = "WiSeAppRegistrationManger";
    /**
     * Response Callback
     */
    WiSeCloudResponseCallback callback;
    /**
     * Request registering an application
     */
    WiSeCloudAppRegisterRequest mRequest;
    /**
     * Get the base url
     */
    String baseUrl = WiSeConnectCloudManager.getInstance().getBaseUrl();

    /**
     * Register the application
     *
     * @param mRequest Register application request
     * @param callback Callback for regisrtation
     * @return status
     */
    public WiSeCloudStatus registerApp(final WiSeCloudAppRegisterRequest mRequest, final WiSeCloudResponseCallback callback) {

        // The fields are overwritten on every call, but the listener below uses the final
        // parameters it captured, so each reply is matched to the request and callback of its own
        // call.
        this.callback = callback;
        this.mRequest = mRequest;

        CloudAPICallback listener = new CloudAPICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                // The reply must wrap everything in a "Response" object that holds a "Status"
                // object; if either is missing, the failure callback gets error 105 "Invalid
                // Response".
                JSONObject responseObject = jsonObject.optJSONObject("Response");
                // The response is built before responseObject is checked for null, but it reaches
                // the caller only on the success path.
                WiSeCloudResponse response = new WiSeCloudAppRegisterResponse(responseObject);


                if (responseObject != null) {
                    JSONObject statusObject = responseObject.optJSONObject("Status");
                    if (statusObject != null) {

                        // Status code, message and the local time of receipt are copied into the
                        // response before the code is checked, so they are filled for every reply
                        // that has a Status.
                        response.setStatusCode(responseObject.optJSONObject("Status").optInt("statusCode"));
                        response.setResponseTime(System.currentTimeMillis());
                        response.setStatusMessage(responseObject.optJSONObject("Status").optString("statusMessage"));

                        // Only 20001 counts as success; any other code goes to onFailure with the
                        // server's own values, so a Status of statusCode 40001 and statusMessage
                        // "x" becomes WiSeCloudError(40001, "x") and "x" is also logged.
                        if (statusObject != null && statusObject.optInt("statusCode") == 20001) {
                            // appId falls back to -1 when "Data" is absent or has no appId, and -1
                            // is then reported as error 104 "Invalid App Id" even though the
                            // status code was 20001; the cast below holds because response was
                            // created as a WiSeCloudAppRegisterResponse.
                            int appId = responseObject.optJSONObject("Data") != null ? responseObject.optJSONObject("Data").optInt("appId", -1) : -1;
                            if (appId == -1) {
                                if (callback != null) {
                                    callback.onFailure(mRequest, new WiSeCloudError(104, "Invalid App Id"));
                                }
                            } else {
                                ((WiSeCloudAppRegisterResponse) response).setAppID(appId);
                                if (callback != null) {
                                    callback.onSuccess(mRequest, response);
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(mRequest, new WiSeCloudError(responseObject.optJSONObject("Status").optInt("statusCode"), responseObject.optJSONObject("Status").optString("statusMessage")));
                            }
                            Logger.e(TAG, responseObject.optJSONObject("Status").optString("statusMessage"));
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(mRequest, new WiSeCloudError(105, "Invalid Response"));
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(mRequest, new WiSeCloudError(105, "Invalid Response"));
                    }
                }
            }

            // A reply whose top level is a JSON array invokes neither callback method.
            @Override
            public void onSuccess(JSONArray aJsonArray) {

            }

            // Transport-level failures pass the network layer's code and message straight through
            // as a WiSeCloudError.
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(mRequest, new WiSeCloudError(errorCode, errorMessage));
                }
            }
        };
        WiSeCloudNetworkRequest networkRequest = new WiSeCloudNetworkRequest();
        networkRequest.setCloudAPICallback(listener);

        // If a put throws, the exception is only printed, the remaining keys are skipped and the
        // partly filled body is still sent.
        JSONObject jsonEntity = new JSONObject();
        try {
            jsonEntity.put("deviceId", mRequest.getUniquePhoneId());
            jsonEntity.put("modelInfo", mRequest.getModelInfo());
            jsonEntity.put("osInfo", mRequest.getOsInfo());
            jsonEntity.put("deviceToken", mRequest.getGcmToken());
            jsonEntity.put("appVersion", mRequest.getAppVersion());
            jsonEntity.put("projectId", mRequest.getProjectId());
            jsonEntity.put("bundleClientId", mRequest.getBundleClientId());
            jsonEntity.put("bundlePackage", mRequest.getBundlePackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String urlPath;

        // APP_REQUEST_WITH_BUNDLE selects "app-registration"; every other request type uses "app".
        switch (mRequest.getRequestType()) {


            case WiSeCloudAppRegisterRequest.APP_REQUEST_WITH_BUNDLE:
                urlPath = "app" + "-registration" ;
            break;
            default:
                urlPath = "app" ;
                break;
        }

        // A non-empty path set on the request replaces the value chosen by the switch.
        if (!TextUtils.isEmpty(mRequest.getUrlPath())) {


            urlPath = mRequest.getUrlPath();
        }
        // The path is appended with no separator, so a base URL ending in "/v1/" gives "/v1/app",
        // while one ending in "/v1" would give "/v1app".
        networkRequest.setUrl(baseUrl + urlPath);

        // Timeouts below 10000, including 0 when none was set, are not passed to the network
        // request.
        if (mRequest.getConnectionTimeout() >= 10000) {
            networkRequest.setConnectionTimeout(mRequest.getConnectionTimeout());
        }
        if (mRequest.getReadTimeout() >= 10000) {
            networkRequest.setReadTimeout(mRequest.getReadTimeout());
        }
        // When the HTTP method still equals the default-integer marker, POST is used.
        if (mRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            networkRequest.setRequestType(mRequest.getHttpRequestType());
        } else {
            networkRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);
        }
        networkRequest.setEntity(jsonEntity.toString());
        WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(networkRequest);
        httpMethod.execute();
        // The status is SUCCESS with queue position 0 no matter what the server later replies; the
        // real outcome is known only through the callback.
        WiSeCloudStatus cStatus = new WiSeCloudStatus();
        cStatus.setStatus(WCConstants.SUCCESS);
        cStatus.setPositionInQueue(0);
        return cStatus;
    }

    /**
     * Update the information related to application such as token
     *
     * @param mRequest Request to update information
     * @param callback Callback for the response
     */
    public void updateAppInfo(final WiSeCloudAppRegisterRequest mRequest, final WiSeCloudResponseCallback callback) {
        // Unlike registerApp, null arguments are rejected here with a NullPointerException, which
        // lets the listener below call callback without null checks.
        if (mRequest == null) {
            throw new NullPointerException("Invalid request data");
        }
        if (callback == null) {
            throw new NullPointerException("Invalid callback");
        }
        this.callback = callback;
        this.mRequest = mRequest;
        CloudAPICallback listener = new CloudAPICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The reply is parsed by the same rules as in registerApp: a missing Response or
                // Status gives 105, 20001 is success, and an appId of -1 gives 104.
                JSONObject responseObject = jsonObject.optJSONObject("Response");
                WiSeCloudResponse response = new WiSeCloudAppRegisterResponse(responseObject);
                if (responseObject == null) {
                    callback.onFailure(mRequest, new WiSeCloudError(105, "Invalid Response"));
                } else {
                    JSONObject statusObject = responseObject.optJSONObject("Status");
                    if (statusObject == null) {
                        callback.onFailure(mRequest, new WiSeCloudError(105, "Invalid Response"));
                    } else {
                        response.setStatusCode(responseObject.optJSONObject("Status").optInt("statusCode"));
                        response.setResponseTime(System.currentTimeMillis());
                        response.setStatusMessage(responseObject.optJSONObject("Status").optString("statusMessage"));

                        if (statusObject != null && statusObject.optInt("statusCode") == 20001) {
                            int appId = responseObject.optJSONObject("Data") != null ? responseObject.optJSONObject("Data").optInt("appId", -1) : -1;
                            if (appId == -1) {
                                callback.onFailure(mRequest, new WiSeCloudError(104, "Invalid App Id"));
                            } else {
                                ((WiSeCloudAppRegisterResponse) response).setAppID(appId);
                                callback.onSuccess(mRequest, response);
                            }
                        } else {
                            callback.onFailure(mRequest, new WiSeCloudError(responseObject.optJSONObject("Status").optInt("statusCode"), responseObject.optJSONObject("Status").optString("statusMessage")));
                            Logger.e(TAG, responseObject.optJSONObject("Status").optString("statusMessage"));
                        }
                    }
                }
            }

            @Override
            public void onSuccess(JSONArray aJsonArray) {
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                callback.onFailure(mRequest, new WiSeCloudError(errorCode, errorMessage));
            }
        };
        WiSeCloudNetworkRequest networkRequest = new WiSeCloudNetworkRequest();
        networkRequest.setCloudAPICallback(listener);

        // The update body carries only deviceId, osInfo, deviceToken, appVersion and projectId;
        // modelInfo and the bundle fields are not sent.
        JSONObject jsonEntity = new JSONObject();
        try {
            jsonEntity.put("deviceId", mRequest.getUniquePhoneId());
            jsonEntity.put("osInfo", mRequest.getOsInfo());
            jsonEntity.put("deviceToken", mRequest.getGcmToken());
            jsonEntity.put("appVersion", mRequest.getAppVersion());
            jsonEntity.put("projectId", mRequest.getProjectId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The path is always "app/1"; the request's own path and request type are not consulted
        // here.
        String urlPath = "app/1";

        networkRequest.setUrl(baseUrl + urlPath);

        if (mRequest.getConnectionTimeout() >= 10000) {
            networkRequest.setConnectionTimeout(mRequest.getConnectionTimeout());
        }
        if (mRequest.getReadTimeout() >= 10000) {
            networkRequest.setReadTimeout(mRequest.getReadTimeout());
        }
        // HTTP method selection falls back to POST exactly as in registerApp.
        if (mRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            networkRequest.setRequestType(mRequest.getHttpRequestType());
        } else {
            networkRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);
        }
        networkRequest.setEntity(jsonEntity.toString());
        WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(networkRequest);
        httpMethod.execute();
        WiSeCloudStatus cStatus = new WiSeCloudStatus();
        cStatus.setStatus(WCConstants.SUCCESS);
        cStatus.setPositionInQueue(0);
    }
}
