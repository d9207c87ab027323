/*
 * Sends two cloud requests, one for the role list and one for feature permissions, and turns each
 * JSON reply into a response object for the caller's callback. Each public method checks its
 * arguments, validates the request and checks the network. It then creates an anonymous callback
 * that parses the reply, builds a network request from the request's headers, URL path, timeouts
 * and HTTP method, and checks it into the shared queue singleton. The method returns a status at
 * once, and the parsed result or an error reaches the caller only through the callback. Both
 * methods use the base URL, which is read once at construction.
 */
package com.jaldevex.cloud.role;

import android.text.TextUtils;

import com.jaldevex.cloud.MessagePackUtils;
import com.jaldevex.cloud.WiSeCloudBaseManager;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.model.WiSeCloudFeaturePermission;
import com.jaldevex.cloud.model.WiSeCloudRole;
import com.jaldevex.cloud.queue.WiSeNetworkQueue;
import com.jaldevex.cloud.queue.WiSeQueueManagement;
import com.jaldevex.cloud.role.get.WiSeCloudGetRolesListRequest;
import com.jaldevex.cloud.role.get.WiSeCloudGetRolesListResponse;
import com.jaldevex.cloud.role.get_feature.WiSeCloudGetFeaturePermissionRequest;
import com.jaldevex.cloud.role.get_feature.WiSeCloudGetFeaturePermissionResponse;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.jaldevex.cloud.utils.WiSeCloudStatus;
import com.jaldevex.cloud.utils.log.Logger;
import com.evrabex.wisecloudurl.apicalls.CloudAPICallback;
import com.evrabex.wisecloudurl.apicalls.WiSeCloudNetworkRequest;
import com.evrabex.wisecloudurl.apicalls.WiseConnectHttpMethod;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WiSeCloudRoleManager extends WiSeCloudBaseManager implements WiSeCloudRoleManagerInterface {

    /**
     * Used as the prefix of exception messages and as the log tag.
     */
    private static final String TAG = WiSeCloudRoleManager.class.getSimpleName();
    /**
     * Reassigned from WiSeQueueManagement.getInstance() on every online request before use, so the
     * constructor does not need to set it.
     */
    private WiSeQueueManagement mWiSeQueueManagement;
    /**
     * Assigned once in the constructor, so a later change to the cloud manager's base URL does not
     * reach this instance; every request URL is this string followed by a path.
     */
    String mBaseUrl = "";

    /**
     * Fetches the base URL from the cloud manager singleton when the manager is constructed.
     */
    public WiSeCloudRoleManager() {
        mBaseUrl = WiSeConnectCloudManager.getInstance().getBaseUrl();
    }

    /**
     * Returns the request's validation code if validation fails, 406 when offline (after also
     * calling onFailure), or otherwise the queue check-in result with the queue position; roles
     * reach the caller later through the callback.
     */
    @Override
    public WiSeCloudStatus getRolesList(WiSeCloudGetRolesListRequest rolesListRequest, WiSeCloudResponseCallback cloudResponseCallback) {
        // The callback is checked first, so when both arguments are null the
        // IllegalArgumentException is thrown, not the NullPointerException.
        if (null == cloudResponseCallback)
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        if (null == rolesListRequest)
            throw new NullPointerException(TAG + " : WiSeCloudGetRolesListRequest");

        // A nonzero validation code is returned as the status and nothing is sent or queued.
        int requestValidate = rolesListRequest.validateRequest();
        WiSeCloudStatus cloudStatus = new WiSeCloudStatus();
        if (requestValidate != 0) {
            cloudStatus.setStatus(requestValidate);
            return cloudStatus;
        }

        // Only the exact INTERNET_CONNECTED value counts as online; any other result from the
        // network manager takes the offline branch.
        boolean connection = (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() == WCConstants.INTERNET_CONNECTED);

        if (!connection) {
            // Offline is reported twice: as the returned status, and through onFailure, which runs
            // synchronously before this method returns.
            cloudStatus.setStatus(406);
            cloudResponseCallback.onFailure(rolesListRequest, new WiSeCloudError(406, "The application was unable to connect to network." + "Please establish a network connection."));
        } else {
            // Captures this call's request and callback, so every call gets its own parser and
            // each reply is reported against the request that caused it.
            CloudAPICallback apiCallback = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // The response object is built from the whole reply before any checks, but it
                    // reaches the caller only on the success path.
                    WiSeCloudGetRolesListResponse wiSeCloudGetRolesListResponse = new WiSeCloudGetRolesListResponse(jsonObject);
                    if (jsonObject.optJSONObject("Response") != null) {
                        JSONObject responseJson = jsonObject.optJSONObject("Response");
                        JSONObject statusObject = responseJson.optJSONObject("Status");
                        // Only statusCode 20001 counts as success. For example
                        // {"Response":{"Status":{"statusCode":40001,"statusMessage":"x"}}} goes to
                        // the next branch and gives onFailure with error 40001 and message x.
                        if (statusObject != null && statusObject.optInt("statusCode") == 20001) {
                            wiSeCloudGetRolesListResponse.setStatusCode(statusObject.optInt("statusCode"));
                            wiSeCloudGetRolesListResponse.setStatusMessage(statusObject.optString("statusMessage"));
                            // The response time is stamped by the client when the reply is parsed;
                            // it is not read from the reply.
                            wiSeCloudGetRolesListResponse.setResponseTime(System.currentTimeMillis());

                            JSONArray jsonArrayData = responseJson.optJSONArray("Data");
                            // A success status with a missing or empty Data array is reported as
                            // error 105, so an empty role list reaches onFailure, not onSuccess.
                            if (jsonArrayData != null && jsonArrayData.length() > 0) {
                                for (int i = 0; i < jsonArrayData.length(); i++) {
                                    JSONObject statsObj = jsonArrayData.optJSONObject(i);
                                    WiSeCloudRole model = new WiSeCloudRole();

                                    // A missing status becomes -1, while missing roleId, roleValue
                                    // and permissionId become 0 and a missing roleName becomes an
                                    // empty string, following the org.json optInt and optString
                                    // defaults.
                                    int status = statsObj.optInt("status", -1);
                                    model.setRoleId(statsObj.optInt("roleId"));
                                    model.setRoleName(statsObj.optString("roleName"));
                                    model.setRoleValue(statsObj.optInt("roleValue"));
                                    model.setPermissionId(statsObj.optInt("permissionId"));
                                    model.setStatus(status);

                                    // Roles are added in the order of the Data array.
                                    wiSeCloudGetRolesListResponse.addRole(model);
                                }
                                // onSuccess is called once, after every element has been added.
                                cloudResponseCallback.onSuccess(rolesListRequest, wiSeCloudGetRolesListResponse);

                            } else {
                                if (cloudResponseCallback != null) {
                                    cloudResponseCallback.onFailure(rolesListRequest, new WiSeCloudError(105, "Invalid Response"));
                                }
                            }
                        } else if (statusObject != null) {
                            if (cloudResponseCallback != null) {
                                // The caller receives the server's own statusCode and
                                // statusMessage as the error.
                                int errorCode = responseJson.optJSONObject("Status").optInt("statusCode");
                                String errorMessage = responseJson.optJSONObject("Status").optString("statusMessage");
                                cloudResponseCallback.onFailure(rolesListRequest, new WiSeCloudError(errorCode, errorMessage));
                            }
                            // The server message is also logged at error level.
                            Logger.e(TAG, responseJson.optJSONObject("Status").optString("statusMessage"));
                        } else {
                            // A Response object without a Status object gives error 106.
                            if (cloudResponseCallback != null) {
                                cloudResponseCallback.onFailure(rolesListRequest, new WiSeCloudError(106, "Server response empty"));
                            }
                        }
                    } else {
                        // A reply with no top-level Response object also gives error 106.
                        if (cloudResponseCallback != null) {
                            cloudResponseCallback.onFailure(rolesListRequest, new WiSeCloudError(106, "Server response empty"));
                        }
                    }
                }

                // A top-level array reply is not handled here, so for such a reply neither
                // onSuccess nor onFailure reaches the caller.
                @Override
                public void onSuccess(JSONArray jsonArray) {

                }

                // Network-layer failures pass their code and message to the caller unchanged.
                @Override
                public void onFailure(int aErrorCode, String aErrorMessage) {

                    if (cloudResponseCallback != null) {
                        cloudResponseCallback.onFailure(rolesListRequest, new WiSeCloudError(aErrorCode, aErrorMessage));
                    }

                }
            };

            // Headers start from the base manager's map for this request, and subOrganizationId is
            // then set to "0", replacing any value that map held.
            HashMap<String, String> incomingHashMap = getUpdatedHashMap(rolesListRequest);
            incomingHashMap.put("subOrganizationId", String.valueOf(0));

            WiSeCloudNetworkRequest networkRequest = new WiSeCloudNetworkRequest();
            networkRequest.setHeaderMap(incomingHashMap);
            // The object returned by MessagePackUtils replaces the local one, so every later
            // setter applies to that returned object.
            networkRequest = MessagePackUtils.isAcceptMessagePackRequest(networkRequest, rolesListRequest);

            // A non-empty getUrlPath replaces this default path. The path is appended to mBaseUrl
            // with no separator inserted between them.
            String urlPath = "listroles/1";
            if (!TextUtils.isEmpty(rolesListRequest.getUrlPath())) {
                urlPath = rolesListRequest.getUrlPath();
            }

            networkRequest.setCloudAPICallback(apiCallback);
            networkRequest.setUrl(mBaseUrl + urlPath);

            // Timeouts under 10000 are ignored and the network request keeps its own values: a
            // connection timeout of 5000 is dropped, while 15000 is applied.
            if (rolesListRequest.getConnectionTimeout() >= 10000)
                networkRequest.setConnectionTimeout(rolesListRequest.getConnectionTimeout());
            if (rolesListRequest.getReadTimeout() >= 10000)
                networkRequest.setReadTimeout(rolesListRequest.getReadTimeout());

            // The request's HTTP type is used unless it still holds
            // DEFAULT_INTEGER_INITIALIZATION_VALUE, in which case GET is used.
            if (rolesListRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                networkRequest.setRequestType(rolesListRequest.getHttpRequestType());
            } else {
                networkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
            }

            WiseConnectHttpMethod model_http = new WiseConnectHttpMethod(networkRequest);

            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            // Each call creates a fresh queue entry with a failed count of zero and the request's
            // priority.
            WiSeNetworkQueue queueModel = new WiSeNetworkQueue();
            queueModel.setFailedCount(0);
            queueModel.setApiData(model_http);
            queueModel.setPriority(rolesListRequest.getPriority());

            int status = mWiSeQueueManagement.initialCheckInToQueueManagement(queueModel);
            // The queue result becomes the status. The position is read after check-in.
            cloudStatus.setStatus(status);
            cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(queueModel));
        }
        return cloudStatus;
    }

    /**
     * Follows the same steps and status rules as getRolesList. It differs in the URL, which
     * carries start, limit and userType query values, and in the reply shape, where entries sit in
     * Data.featureDetails instead of a top-level Data array.
     */
    @Override
    public WiSeCloudStatus getFeaturePermissions(WiSeCloudGetFeaturePermissionRequest featurePermissionRequest, WiSeCloudResponseCallback cloudResponseCallback) {
        if (null == cloudResponseCallback)
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        if (null == featurePermissionRequest)
            throw new NullPointerException(TAG + " : WiSeCloudGetFeaturePermissionRequest");

        // A nonzero validation code is returned as the status and nothing is sent or queued.
        int requestValidate = featurePermissionRequest.validateRequest();
        WiSeCloudStatus cloudStatus = new WiSeCloudStatus();
        if (requestValidate != 0) {
            cloudStatus.setStatus(requestValidate);
            return cloudStatus;
        }

        boolean connection = (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() == WCConstants.INTERNET_CONNECTED);

        if (!connection) {
            cloudStatus.setStatus(406);
            cloudResponseCallback.onFailure(featurePermissionRequest, new WiSeCloudError(406, "The application was unable to connect to network." + "Please establish a network connection."));
        } else {
            CloudAPICallback apiCallback = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    WiSeCloudGetFeaturePermissionResponse wiSeCloudGetFeaturePermissionResponse = new WiSeCloudGetFeaturePermissionResponse(jsonObject);
                    if (jsonObject.optJSONObject("Response") != null) {
                        JSONObject responseJson = jsonObject.optJSONObject("Response");
                        JSONObject statusObject = responseJson.optJSONObject("Status");
                        // Success again needs statusCode 20001; any other code in a Status object
                        // is passed on as the error, as for roles.
                        if (statusObject != null && statusObject.optInt("statusCode") == 20001) {
                            wiSeCloudGetFeaturePermissionResponse.setStatusCode(statusObject.optInt("statusCode"));
                            wiSeCloudGetFeaturePermissionResponse.setStatusMessage(statusObject.optString("statusMessage"));
                            wiSeCloudGetFeaturePermissionResponse.setResponseTime(System.currentTimeMillis());

                            // Data must be an object here. A missing Data object and a missing or
                            // empty featureDetails array both give error 105.
                            JSONObject jsonObjectData = responseJson.optJSONObject("Data");
                            if (jsonObjectData != null) {
                                JSONArray jsonArrayData = jsonObjectData.optJSONArray("featureDetails");
                                if (jsonArrayData != null && jsonArrayData.length() > 0) {
                                    for (int i = 0; i < jsonArrayData.length(); i++) {
                                        JSONObject statsObj = jsonArrayData.optJSONObject(i);
                                        WiSeCloudFeaturePermission model = new WiSeCloudFeaturePermission();

                                        // A missing status becomes -1, and the reply's permission
                                        // field is stored as the permission status, defaulting to
                                        // 0 when absent.
                                        int status = statsObj.optInt("status", -1);
                                        model.setFeatureId(statsObj.optInt("featureId"));
                                        model.setFeatureName(statsObj.optString("featureName"));
                                        model.setPermissionStatus(statsObj.optInt("permission"));
                                        model.setStatus(status);

                                        // Each permission is added through addRole, in the order
                                        // of the featureDetails array.
                                        wiSeCloudGetFeaturePermissionResponse.addRole(model);
                                    }
                                    // onSuccess fires once, after the whole array has been read.
                                    cloudResponseCallback.onSuccess(featurePermissionRequest, wiSeCloudGetFeaturePermissionResponse);

                                } else {
                                    if (cloudResponseCallback != null) {
                                        cloudResponseCallback.onFailure(featurePermissionRequest, new WiSeCloudError(105, "Invalid Response"));
                                    }
                                }
                            } else {
                                if (cloudResponseCallback != null) {
                                    cloudResponseCallback.onFailure(featurePermissionRequest, new WiSeCloudError(105, "Invalid Response"));
                                }
                            }
                        } else if (statusObject != null) {
                            if (cloudResponseCallback != null) {
                                // As for roles, the caller gets the server's statusCode and
                                // statusMessage, and the message is logged.
                                int errorCode = responseJson.optJSONObject("Status").optInt("statusCode");
                                String errorMessage = responseJson.optJSONObject("Status").optString("statusMessage");
                                cloudResponseCallback.onFailure(featurePermissionRequest, new WiSeCloudError(errorCode, errorMessage));
                            }
                            Logger.e(TAG, responseJson.optJSONObject("Status").optString("statusMessage"));
                        } else {
                            // A Response object without a Status object gives error 106, the same
                            // as a reply with no Response.
                            if (cloudResponseCallback != null) {
                                cloudResponseCallback.onFailure(featurePermissionRequest, new WiSeCloudError(106, "Server response empty"));
                            }
                        }
                    } else {
                        if (cloudResponseCallback != null) {
                            cloudResponseCallback.onFailure(featurePermissionRequest, new WiSeCloudError(106, "Server response empty"));
                        }
                    }
                }

                @Override
                public void onSuccess(JSONArray jsonArray) {

                }

                @Override
                public void onFailure(int aErrorCode, String aErrorMessage) {

                    if (cloudResponseCallback != null) {
                        cloudResponseCallback.onFailure(featurePermissionRequest, new WiSeCloudError(aErrorCode, aErrorMessage));
                    }

                }
            };

            // subOrganizationId is forced to "0" here too, replacing any value from the base map.
            HashMap<String, String> incomingHashMap = getUpdatedHashMap(featurePermissionRequest);
            incomingHashMap.put("subOrganizationId", String.valueOf(0));

            WiSeCloudNetworkRequest networkRequest = new WiSeCloudNetworkRequest();
            networkRequest.setHeaderMap(incomingHashMap);
            networkRequest = MessagePackUtils.isAcceptMessagePackRequest(networkRequest, featurePermissionRequest);

            // start is formatted with %s, while limit and userType use %d, which String.format
            // accepts only for integral values. For example start 0, limit 20 and userType 2 give
            // feature-permission/1?start=0&limit=20&userType=2. A non-empty getUrlPath replaces
            // the whole string, query included.
            String urlPath = String.format("feature-permission/1?start=%s&limit=%d&userType=%d", featurePermissionRequest.getStart(), featurePermissionRequest.getLimit(), featurePermissionRequest.getUserType());
            if (!TextUtils.isEmpty(featurePermissionRequest.getUrlPath())) {
                urlPath = featurePermissionRequest.getUrlPath();
            }

            networkRequest.setCloudAPICallback(apiCallback);
            networkRequest.setUrl(mBaseUrl + urlPath);

            // The same 10000 threshold applies: smaller timeouts leave the network request's own
            // values in place.
            if (featurePermissionRequest.getConnectionTimeout() >= 10000)
                networkRequest.setConnectionTimeout(featurePermissionRequest.getConnectionTimeout());
            if (featurePermissionRequest.getReadTimeout() >= 10000)
                networkRequest.setReadTimeout(featurePermissionRequest.getReadTimeout());

            // The sentinel value again falls back to GET.
            if (featurePermissionRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                networkRequest.setRequestType(featurePermissionRequest.getHttpRequestType());
            } else {
                networkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
            }

            WiseConnectHttpMethod model_http = new WiseConnectHttpMethod(networkRequest);

            // The entry goes to the same WiSeQueueManagement singleton that role requests use.
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue queueModel = new WiSeNetworkQueue();
            queueModel.setFailedCount(0);
            queueModel.setApiData(model_http);
            queueModel.setPriority(featurePermissionRequest.getPriority());

            int status = mWiSeQueueManagement.initialCheckInToQueueManagement(queueModel);
            // The status and queue position come from the queue check-in, not from the server
            // reply, which reaches the caller only through the callback.
            cloudStatus.setStatus(status);
            cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(queueModel));
        }
        return cloudStatus;
    }
}
