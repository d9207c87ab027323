/*
 * Sends the cloud calls that add, rename-check, edit, delete and list sub-organizations, and turns
 * each JSON reply into a response object for the caller. Every public method follows the same
 * path: it rejects a null callback or request, checks connectivity, builds a CloudAPICallback
 * listener that parses the reply, fills a WiSeCloudNetworkRequest with headers, body, URL,
 * timeouts and HTTP method, wraps it in a WiseConnectHttpMethod and checks it into the
 * WiSeQueueManagement singleton. The returned WiSeCloudStatus holds only the queue check-in result
 * and position. The parsed result or error reaches the caller later, through the callback, when
 * the listener fires.
 */
package com.jaldevex.cloud.organization;

import android.text.TextUtils;

import com.jaldevex.cloud.MessagePackUtils;
import com.jaldevex.cloud.WiSeCloudBaseManager;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.model.WiSeCloudSubOrgDeleteModel;
import com.jaldevex.cloud.model.WiSeCloudSubOrganization;
import com.jaldevex.cloud.organization.add.WiSeCloudAddSubOrganizationRequest;
import com.jaldevex.cloud.organization.add.WiSeCloudAddSubOrganizationResponse;
import com.jaldevex.cloud.organization.checkname.WiSeCloudCheckSubOrganizationRequest;
import com.jaldevex.cloud.organization.checkname.WiSeCloudCheckSubOrganizationResponse;
import com.jaldevex.cloud.organization.delete.WiSeCloudDeleteSubOrganizationRequest;
import com.jaldevex.cloud.organization.delete.WiSeCloudDeleteSubOrganizationResponse;
import com.jaldevex.cloud.organization.edit.WiSeCloudEditSubOrganizationRequest;
import com.jaldevex.cloud.organization.edit.WiSeCloudEditSubOrganizationResponse;
import com.jaldevex.cloud.organization.get.WiSeCloudGetSubOrganizationRequest;
import com.jaldevex.cloud.organization.get.WiSeCloudGetSubOrganizationResponse;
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
 * Methods share no per-call state: each builds its own listener, request and queue entry, and the
 * only fields are the captured base URL and a queue reference that is refreshed on every call.
 */
public class WiSeCloudOrganizationManager extends WiSeCloudBaseManager
        implements WiSeCloudOrganizationManagerInterface {
    private static final String TAG = "WiSeCloudOrganizationManager";
    /**
     * Reassigned to the queue singleton inside each request method just before use, so no method
     * depends on a value left by an earlier call.
     */
    private WiSeQueueManagement mWiSeQueueManagement;
    /**
     * Read once when the manager is constructed; the field is never reassigned here, so this
     * instance keeps using that URL even if the cloud manager's base URL changes later.
     */
    private String mBaseUrl = WiSeConnectCloudManager.getInstance().getBaseUrl();

    /**
     * Adds one or more sub-organizations under the request's root organization by sending a JSON
     * array built from request.getSubOrgModels(). Replies are kept only for entries with a
     * positive organizationId. If no entry qualifies, the caller gets a 105 error instead of
     * success.
     */
    @Override
    public WiSeCloudStatus addSubOrganization(final WiSeCloudAddSubOrganizationRequest request, final WiSeCloudResponseCallback callback) {

        // The callback is checked before the request, so a call with both null throws
        // IllegalArgumentException, not NullPointerException.
        if (callback == null)
            throw new IllegalArgumentException("WiSeCloudOrganizationManager : WiSeCloudResponseCallback is Null");

        if (request == null) {
            throw new NullPointerException("WiSeCloudOrganizationManager : WiSeCloudAddSubOrganizationRequest is null");
        }

        // This value is only logged; the branch below asks the network manager again rather than
        // reusing it.
        int status = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i(TAG, "INTERNET CONNECTION " + status);

        final WiSeCloudStatus mCloudStatus = new WiSeCloudStatus();

        // Any status other than INTERNET_CONNECTED counts as offline here, while the other methods
        // treat only INTERNET_DISCONNECTED as offline.
        if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() !=
                WCConstants.INTERNET_CONNECTED) {
            // On this path the failure is delivered synchronously through the callback, with a
            // null request, and the returned status is 406.
            callback.onFailure(null, new WiSeCloudError(406, "The application was unable to connect to network.Please establish a network connection."));
            mCloudStatus.setStatus(406);
        } else {

            // The listener is built before the request so it can be attached with
            // setCloudAPICallback. It captures request and callback so every outcome is reported
            // against the original request.
            CloudAPICallback listener = new CloudAPICallback() {

                // Array-shaped replies are ignored: no callback fires for them, so the caller
                // hears nothing when the body is a bare array.
                @Override
                public void onSuccess(JSONArray jsonArray) {
                }


                @Override
                public void onSuccess(JSONObject jsonObject) {

                    if (jsonObject != null) {
                        // The response starts from the whole reply. It is then replaced by
                        // whatever getUpdatedResponseWithStatus returns, which is why response is
                        // reassigned rather than mutated.
                        WiSeCloudResponse response = new WiSeCloudAddSubOrganizationResponse(jsonObject);

                        // optJSONObject returns null when the key is missing or not an object, so
                        // jResponse may be null when it reaches getStatusObject.
                        JSONObject jResponse = jsonObject.optJSONObject("Response");

                        JSONObject statusJsonObj = getStatusObject(jResponse);

                        if (statusJsonObj != null) {
                            response = getUpdatedResponseWithStatus(jResponse.optJSONObject("Status"), response);

                            JSONArray jDataArray = getDataArray(jResponse);

                            if (jDataArray != null) {

                                // Declared outside the loop and overwritten by each entry, so
                                // after the loop it holds the message of the last array element,
                                // whether or not that entry was kept.
                                String message = null;

                                ArrayList<WiSeCloudSubOrganization> subOrganizationList = new ArrayList<WiSeCloudSubOrganization>();

                                for (int i = 0; i < jDataArray.length(); i++) {
                                    JSONObject jData = jDataArray.optJSONObject(i);
                                    WiSeCloudSubOrganization model = new WiSeCloudSubOrganization();
                                    // optLong, optInt and optString fall back to 0 or "" for
                                    // absent keys, so missing fields become zero ids and empty
                                    // names instead of exceptions.
                                    model.setSubOrgCloudId(jData.optLong("organizationId"));
                                    model.setSubOrganizationName(jData.optString("organizationName"));
                                    model.setRootOrganizationCloudId(jData.optLong("parentId"));

                                    model.setNetworkId(jData.optLong("networkId"));
                                    model.setTempId(jData.optLong("tempId"));
                                    model.setStatus(jData.optInt("status"));
                                    model.setTrackingSubscriptionId(jData.optInt("tracking_subscription_id"));
                                    model.setPermissionId(jData.optInt("permissionId"));
                                    model.setRootOrganizationCloudId(jData.optInt("rootOrgId"));
                                    // A negative favourite position is clamped to zero. For
                                    // example, favPosition -3 is stored as 0, while 4 stays 4.
                                    int fav = jData.optInt("favPosition");
                                    if(fav < 0){
                                        fav = 0;
                                    }
                                    model.setFavPosition(fav);
                                    model.setIconId(jData.optInt("iconId"));
                                    // The icon URL is the base URL with the
                                    // WCConstants.BASE_URL_DOMAIN text cut out, followed by the
                                    // relative iconUrl from the entry. If iconUrl is absent, the
                                    // result is just the trimmed base URL.
                                    model.setIconUrl(mBaseUrl.replace(WCConstants.BASE_URL_DOMAIN, "") + jData.optString("iconUrl"));


                                    message = jData.optString("message");

                                    // Entries whose organizationId is zero or missing are dropped.
                                    // For a reply of ids [12, 0], only the model for 12 reaches
                                    // the caller.
                                    if (jData.optLong("organizationId") > 0) {
                                        subOrganizationList.add(model);
                                    }
                                }

                                //validation failure is handled at status code level 105.
                                if (subOrganizationList != null && subOrganizationList.size() > 0) {
                                    ((WiSeCloudAddSubOrganizationResponse) response).setSubOrganizations(subOrganizationList);
                                    // Success fires only when at least one entry survived the id
                                    // filter; the response then carries just those models.
                                    callback.onSuccess(request, response);
                                } else if (callback != null) {
                                    // The server's per-entry message wins when non-empty. Example:
                                    // two entries with id 0, the last carrying message "Name
                                    // exists", give onFailure(105, "Name exists"). An empty
                                    // message falls back to "Validation error."
                                    if (message != null && !TextUtils.isEmpty(message)) {
                                        callback.onFailure(request, new WiSeCloudError(105, message));
                                    } else {
                                        callback.onFailure(request, new WiSeCloudError(105, "Validation error."));
                                    }
                                }

                            } else if (callback != null) {
                                // A reply without a usable Data array or status object is reported
                                // as 105 "Invalid Response", whereas 101 is kept for a missing
                                // body or a transport failure.
                                callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                            }
                        } else if (callback != null) {
                            callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                        }

                    } else if (callback != null) {
                        callback.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                    }

                }

                @Override
                public void onFailure(int errorCode, String message) {
                    if (callback != null) {
                        // The transport's errorCode and message are not passed on: the caller
                        // always sees 101 "Server response empty" for any network-level failure.
                        callback.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                    }
                }
            };


            //PARAMETERS
            HashMap<String, String> map = getUpdatedHashMap(request, request.getRootOrganizationId());

            // The body is an array with one object per requested sub-organization, carrying name,
            // tempId, iconId and favPosition; no cloud id is sent because the entries are new.
            JSONArray jSubOrgArray = new JSONArray();

            try {
                for (WiSeCloudSubOrganization data : request.getSubOrgModels()) {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("organizationName", data.getSubOrganizationName());
                    jsonObj.put("tempId", data.getTempId());
                    jsonObj.put("iconId", data.getIconId());
                    jsonObj.put("favPosition", data.getFavPosition());

                    jSubOrgArray.put(jsonObj);
                }
            } catch (JSONException e) {
                // A JSONException only prints a trace: the request is still sent with whatever
                // objects were added before the failure.
                e.printStackTrace();
            }

            //NETWORK REQUEST

            WiSeCloudNetworkRequest nRequest = new WiSeCloudNetworkRequest();
            //PARAMETRS
            nRequest.setHeaderMap(map);
            //ENTITY DATA
            nRequest.setEntity(jSubOrgArray.toString());
            // The default path is appended to the base URL, for example base + "organization". Any
            // non-empty request.getUrlPath() replaces it entirely.
            String url = "organization";

            if (!TextUtils.isEmpty(request.getUrlPath())) {
                url = request.getUrlPath();
            }

            nRequest.setCloudAPICallback(listener);//LISTENER
            nRequest.setUrl(mBaseUrl + url);//URL
            // Timeouts below 10000 are ignored, so the network request keeps its own defaults. For
            // example, a connection timeout of 5000 is dropped, while 15000 is applied.
            if (request.getConnectionTimeout() >= 10000) {
                nRequest.setConnectionTimeout(request.getConnectionTimeout());
            }
            if (request.getReadTimeout() >= 10000) {
                nRequest.setReadTimeout(request.getReadTimeout());
            }

            // DEFAULT_INTEGER_INITIALIZATION_VALUE marks a request type the caller never set; any
            // other value overrides the POST default.
            if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                nRequest.setRequestType(request.getHttpRequestType());
            } else {
                //DEFAULT REQUEST TYPE
                nRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);
            }

            //HTTP METHOD
            WiseConnectHttpMethod wiSeConnectHttpMethod = new WiseConnectHttpMethod(nRequest);

            //WISECLOUDMANAGEMENT


            mWiSeQueueManagement = WiSeQueueManagement.getInstance();

            // A new queue entry starts with a failed count of zero and the caller's priority, so
            // queue ordering follows request.getPriority().
            WiSeNetworkQueue wiseQueueModel = new WiSeNetworkQueue();
            wiseQueueModel.setFailedCount(0);
            wiseQueueModel.setApiData(wiSeConnectHttpMethod);
            wiseQueueModel.setPriority(request.getPriority());

            // The status reflects the queue check-in, not the server call, and the position is
            // read only after check-in. Both are final when the method returns, before any
            // callback has run.
            mCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiseQueueModel));
            mCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiseQueueModel));

        }

        return mCloudStatus;

    }

    /**
     * Asks the cloud whether an organization name already exists. The name travels in the JSON
     * body and the customer id in the header map. The answer is delivered as a
     * WiSeCloudCheckSubOrganizationResponse whose exist flag comes from the Data object's status
     * field.
     */
    @Override
    public WiSeCloudStatus checkOrganizationName(
            final WiSeCloudCheckSubOrganizationRequest request,
            final WiSeCloudResponseCallback callback) {


        // Same argument order as the other methods: a null callback is reported before a null
        // request.
        if (null == callback)
            throw new IllegalArgumentException(
                    "WiSeCloudOrganizationManager : WiSeCloudResponseCallback is Null");
        if (null == request) {
            throw new NullPointerException(
                    "WiSeCloudOrganizationManager : WiSeCloudAddSubOrganizationRequest is null");
        }

        int status = WiSeConnectCloudManager.getNetworkManager()
                .checkInternetConnection();
        Logger.i(TAG, "INTERNET CONNECTION " + status);

        final WiSeCloudStatus mCloudStatus = new WiSeCloudStatus();

        // Only INTERNET_DISCONNECTED takes the offline path; any other connectivity value proceeds
        // to queue the request.
        if (status == WCConstants.INTERNET_DISCONNECTED) {
            callback.onFailure(null, new WiSeCloudError(406, "The application was unable to connect to network.Please establish a network connection."));
            mCloudStatus.setStatus(406);
        } else {

            CloudAPICallback listener = new CloudAPICallback() {


                @Override
                public void onSuccess(JSONObject jsonObject) {
                    if (jsonObject != null) {
                        JSONObject jResponse = jsonObject.optJSONObject("Response");

                        JSONObject statusJsonObj = getStatusObject(jResponse);
                        if (statusJsonObj != null) {
                            // Only status code 20001 is treated as a successful check; any other
                            // code becomes an error built from the status object.
                            if (statusJsonObj.optInt("statusCode") == 20001) {
                                JSONObject jData = jResponse.optJSONObject("Data");
                                if (jData != null) {
                                    // Unlike the other listeners, this response is built from the
                                    // inner Response object rather than the whole reply. The name
                                    // is taken from the request, not from the reply.
                                    WiSeCloudCheckSubOrganizationResponse response = new WiSeCloudCheckSubOrganizationResponse(jResponse);
                                    response.setOrganizationName(request.getOrganizationName());

                                    // Data status 0 means the name is free and sets exist to
                                    // false. Any other value, such as 1 or 2, sets exist to true.
                                    if(jData.optInt("status") == 0) {
                                        response.setExist(false);
                                    }else {
                                        response.setExist(true);
                                    }

                                    if(callback != null){
                                        callback.onSuccess(request,response);
                                    }
                                } else if (callback != null) {
                                    callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                }
                            } else {
                                if (callback != null) {
                                    // The error code comes from the status object's "status"
                                    // field, not from statusCode. A missing field gives code 0
                                    // with the server's statusMessage text.
                                    callback.onFailure(request, new WiSeCloudError(statusJsonObj.optInt("status"), statusJsonObj
                                            .optString("statusMessage")));
                                }

                            }
                        } else if (callback != null) {
                            callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                        }
                    } else if (callback != null) {
                        callback.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                    }


                }

                @Override
                public void onSuccess(JSONArray jsonArray) {
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    if (callback != null) {
                        callback.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                    }
                }
            };


            //MAP REQUEST
            HashMap<String, String> mMap = new HashMap<String, String>();
            Logger.e(TAG, "PHONE ID" + request.getPhoneId());

            // This call does not use getUpdatedHashMap: the only header is the customer id, turned
            // into a string by concatenation.
            mMap.put("customerId", "" + request.getCustomerId());

            // JSON REQUEST

            //MAP TO JSON
            JSONObject jsonObj = new JSONObject();
            try {
                // appId is sent as a string by prefixing an empty string, so a numeric id 7
                // travels as "7".
                jsonObj.put("appId", "" + request.getAppId());
                jsonObj.put("orgName", request.getOrganizationName());

            } catch (JSONException e) {
                e.printStackTrace();
            }

            //NETWORK REQUEST

            WiSeCloudNetworkRequest nRequest = new WiSeCloudNetworkRequest();
            //PARAMETRS
            nRequest.setHeaderMap(mMap);
            //ENTITY DATA
            nRequest.setEntity(jsonObj.toString());

            // The default endpoint is base + "check-organization-exists", again replaced wholesale
            // by a non-empty URL path on the request.
            String url = "check-organization-exists";

            if (!TextUtils.isEmpty(request.getUrlPath())) {
                url = request.getUrlPath();
            }

            nRequest.setCloudAPICallback(listener);//CALL BACK
            nRequest.setUrl(mBaseUrl + url);//MAIN URL
            // TIMEOUT
            if (request.getConnectionTimeout() >= 10000) {
                nRequest.setConnectionTimeout(request.getConnectionTimeout());
            }
            if (request.getReadTimeout() >= 10000) {
                nRequest.setReadTimeout(request.getReadTimeout());
            }

            // If the caller did not set a request type, the check defaults to POST, matching the
            // JSON body attached above.
            if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                nRequest.setRequestType(request.getHttpRequestType());
            } else {
                //DEFAULT REQUEST TYPE
                nRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);

            }

            //HTTP METHOD
            WiseConnectHttpMethod wiSeConnectHttpMethod = new WiseConnectHttpMethod(
                    nRequest);

            //WiSeCloudManagement

            mWiSeQueueManagement = WiSeQueueManagement.getInstance();


            // The queue entry is filled in a different order than in the other methods, but all
            // three setters are independent, so the order has no effect.
            WiSeNetworkQueue wiseQueueModel = new WiSeNetworkQueue();

            wiseQueueModel.setPriority(request.getPriority());
            wiseQueueModel.setApiData(wiSeConnectHttpMethod);
            wiseQueueModel.setFailedCount(0);


            mCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiseQueueModel));

            mCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiseQueueModel));


        }

        return mCloudStatus;
    }

    /**
     * Updates existing sub-organizations by sending their cloud ids with the new name, tempId,
     * favPosition and iconId. Every entry in the reply's Data array is returned as a model,
     * carrying its own status message, so per-entry outcomes are left for the caller to inspect.
     */
    @Override
    public WiSeCloudStatus editSubOrganization(final WiSeCloudEditSubOrganizationRequest request, final WiSeCloudResponseCallback callback) {
        if (callback == null)
            throw new IllegalArgumentException("WiSeCloudOrganizationManager : WiSeCloudResponseCallback is Null");

        if (request == null) {
            throw new NullPointerException("WiSeCloudOrganizationManager : WiSeCloudEditSubOrganizationRequest is null");
        }

        int status = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i(TAG, "INTERNET CONNECTION " + status);

        final WiSeCloudStatus mCloudStatus = new WiSeCloudStatus();

        // Only INTERNET_DISCONNECTED takes the offline path here; other connectivity values go on
        // to build and queue the request.
        if (status == WCConstants.INTERNET_DISCONNECTED) {
            callback.onFailure(null, new WiSeCloudError(406, "The application was unable to connect to network.Please establish a network connection."));
            mCloudStatus.setStatus(406);
        } else {

            CloudAPICallback listener = new CloudAPICallback() {

                @Override
                public void onSuccess(JSONArray jsonArray) {
                }


                @Override
                public void onSuccess(JSONObject jsonObject) {

                    if (jsonObject != null) {
                        WiSeCloudResponse response = new WiSeCloudEditSubOrganizationResponse(jsonObject);

                        JSONObject jResponse = jsonObject.optJSONObject("Response");

                        JSONObject statusJsonObj = getStatusObject(jResponse);

                        if (statusJsonObj != null) {
                            response = getUpdatedResponseWithStatus(jResponse.optJSONObject("Status"), response);

                            JSONArray jDataArray = getDataArray(jResponse);

                            if (jDataArray != null) {

                                ArrayList<WiSeCloudSubOrganization> subOrganizationList = new ArrayList<WiSeCloudSubOrganization>();

                                for (int i = 0; i < jDataArray.length(); i++) {
                                    JSONObject jData = jDataArray.optJSONObject(i);

                                    WiSeCloudSubOrganization model = new WiSeCloudSubOrganization();
                                    // getUpdatedModelWithStatus runs first, so the setters below
                                    // overwrite anything it may have set on the same properties.
                                    model = (WiSeCloudSubOrganization) getUpdatedModelWithStatus(jData, model);

                                    model.setSubOrganizationName(jData.optString("organizationName"));
                                    model.setSubOrgCloudId(jData.optLong("organizationId"));
                                    model.setRootOrganizationCloudId(jData.optInt("rootOrgId"));
                                    model.setStatus(jData.optInt("status"));
                                    String message = jData.optString("message");
                                    model.setIconId(jData.optInt("iconId"));
                                    model.setFavPosition(jData.optInt("favPosition"));
                                    // The per-entry server message is stored on the model instead
                                    // of causing a failure, so a partly rejected edit still
                                    // reaches onSuccess.
                                    model.setStatusMessage(message);
                                    model.setRootOrganizationCloudId(request.getRootOrganizationId());
                                    // There is no id filter here, unlike add and get: entries with
                                    // organizationId 0 are still returned.
                                    subOrganizationList.add(model);
                                }
                                ((WiSeCloudEditSubOrganizationResponse) response).setSubOrganizations(subOrganizationList);
                                // An empty Data array still yields onSuccess with an empty list;
                                // only a missing array is treated as invalid.
                                callback.onSuccess(request, response);
                            } else if (callback != null) {
                                callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                            }
                        } else if (callback != null) {
                            callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                        }

                    } else if (callback != null) {
                        callback.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                    }

                }

                @Override
                public void onFailure(int errorCode, String message) {
                    if (callback != null) {
                        callback.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                    }
                }

            };

            //PARAMETERS
            HashMap<String, String> map = getUpdatedHashMap(request, request.getRootOrganizationId());

            JSONArray jSubOrgArray = new JSONArray();

            try {
                for (WiSeCloudSubOrganization data : request.getSubOrgModels()) {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("organizationName", data.getSubOrganizationName());
                    // Unlike the add body, each object carries the model's cloud id alongside the
                    // editable fields.
                    jsonObj.put("organizationId", data.getSubOrgCloudId());
                    jsonObj.put("tempId", data.getTempId());
                    jsonObj.put("favPosition", data.getFavPosition());
                    jsonObj.put("iconId", data.getIconId());

                    jSubOrgArray.put(jsonObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //NETWORK REQUEST
            WiSeCloudNetworkRequest nRequest = new WiSeCloudNetworkRequest();

            nRequest.setHeaderMap(map);
            //ENTITY DATA
            nRequest.setEntity(jSubOrgArray.toString());
            // The default edit path is base + "organization/1".
            String url = "organization/1";

            if (!TextUtils.isEmpty(request.getUrlPath())) {
                url = request.getUrlPath();
            }

            //LISTENER
            nRequest.setCloudAPICallback(listener);
            //URL
            nRequest.setUrl(mBaseUrl + url);
            if (request.getConnectionTimeout() >= 10000) {
                nRequest.setConnectionTimeout(request.getConnectionTimeout());
            }
            if (request.getReadTimeout() >= 10000) {
                nRequest.setReadTimeout(request.getReadTimeout());
            }
            // When the caller leaves the type unset, edits default to PUT, unlike add, check and
            // delete, which default to POST.
            if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                nRequest.setRequestType(request.getHttpRequestType());
            } else {
                //DEFAULT REQUEST TYPE
                nRequest.setRequestType(WiSeCloudNetworkRequest.PUT_METHOD);
            }

            //HTTP METHOD
            WiseConnectHttpMethod wiSeConnectHttpMethod = new WiseConnectHttpMethod(nRequest);


            mWiSeQueueManagement = WiSeQueueManagement.getInstance();


            WiSeNetworkQueue wiseQueueModel = new WiSeNetworkQueue();
            wiseQueueModel.setFailedCount(0);
            wiseQueueModel.setApiData(wiSeConnectHttpMethod);
            wiseQueueModel.setPriority(request.getPriority());


            // As with the other calls, the status returned here reports only whether the edit
            // entered the queue and where it sits.
            mCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiseQueueModel));
            mCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiseQueueModel));

        }
        return mCloudStatus;
    }

    /**
     * Deletes sub-organizations in bulk. It sends an array of organizationId objects and returns
     * one WiSeCloudSubOrgDeleteModel per reply entry, each with its cloud id and whatever
     * getUpdatedModelWithStatus set from that entry.
     */
    @Override
    public WiSeCloudStatus deleteSubOrganization(final WiSeCloudDeleteSubOrganizationRequest request, final WiSeCloudResponseCallback callback) {
        if (callback == null)
            throw new IllegalArgumentException("WiSeCloudOrganizationManager : WiSeCloudResponseCallback is Null");

        if (request == null) {
            throw new NullPointerException("WiSeCloudOrganizationManager : WiSeCloudEditSubOrganizationRequest is null");
        }

        int status = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i(TAG, "INTERNET CONNECTION " + status);

        final WiSeCloudStatus mCloudStatus = new WiSeCloudStatus();

        // Only INTERNET_DISCONNECTED counts as offline; the failure is reported at once, before
        // any listener or request is built.
        if (status == WCConstants.INTERNET_DISCONNECTED) {
            callback.onFailure(null, new WiSeCloudError(406, "The application was unable to connect to network.Please establish a network connection."));
            mCloudStatus.setStatus(406);
        } else {

            CloudAPICallback listener = new CloudAPICallback() {

                @Override
                public void onSuccess(JSONArray jsonArray) {
                }


                @Override
                public void onSuccess(JSONObject jsonObject) {

                    if (jsonObject != null) {
                        WiSeCloudResponse response = new WiSeCloudDeleteSubOrganizationResponse(jsonObject);

                        JSONObject jResponse = jsonObject.optJSONObject("Response");

                        JSONObject statusJsonObj = getStatusObject(jResponse);

                        if (statusJsonObj != null) {
                            response = getUpdatedResponseWithStatus(jResponse.optJSONObject("Status"), response);

                            JSONArray jDataArray = getDataArray(jResponse);

                            if (jDataArray != null) {

                                ArrayList<WiSeCloudSubOrgDeleteModel> subOrgDeleteList = new ArrayList<WiSeCloudSubOrgDeleteModel>();

                                for (int i = 0; i < jDataArray.length(); i++) {
                                    JSONObject jData = jDataArray.optJSONObject(i);

                                    WiSeCloudSubOrgDeleteModel model = new WiSeCloudSubOrgDeleteModel();
                                    // The per-entry status is applied before the id, and the cast
                                    // relies on getUpdatedModelWithStatus returning the same model
                                    // type it was given.
                                    model = (WiSeCloudSubOrgDeleteModel) getUpdatedModelWithStatus(jData, model);


                                    // A missing organizationId becomes 0 through optLong; such
                                    // entries are kept, since no id filter applies to deletes.
                                    model.setOrganizationCloudId(jData.optLong("organizationId"));
                                    subOrgDeleteList.add(model);
                                }
                                ((WiSeCloudDeleteSubOrganizationResponse) response).setSubOrgDeleteModels(subOrgDeleteList);
                                // Success fires for any Data array, including an empty one, so the
                                // caller must inspect each model to learn which deletions took
                                // effect.
                                callback.onSuccess(request, response);
                            } else if (callback != null) {
                                callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                            }
                        } else if (callback != null) {
                            callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                        }

                    } else if (callback != null) {
                        callback.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                    }

                }

                @Override
                public void onFailure(int errorCode, String message) {
                    if (callback != null) {
                        callback.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                    }
                }

            };

            //PARAMETERS
            HashMap<String, String> map = getUpdatedHashMap(request, request.getRootOrganizationId());
            // Besides the headers from getUpdatedHashMap, the root organization id is also added
            // as an "organizationId" header, formatted as a string by concatenation.
            map.put("organizationId", "" + request.getRootOrganizationId());

            JSONArray jSubOrgDeleteArray = new JSONArray();

            try {
                // The body lists only ids. For example, two models with ids 31 and 32 become
                // [{"organizationId":31},{"organizationId":32}].
                for (WiSeCloudSubOrgDeleteModel data : request.getOrganizationCloudIds()) {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("organizationId", data.getOrganizationCloudId());

                    jSubOrgDeleteArray.put(jsonObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //NETWORK REQUEST
            WiSeCloudNetworkRequest nRequest = new WiSeCloudNetworkRequest();

            nRequest.setHeaderMap(map);
            //ENTITY DATA
            nRequest.setEntity(jSubOrgDeleteArray.toString());
            // The default path is base + "bulkorganization", sent as POST unless the caller set a
            // request type.
            String url = "bulkorganization";

            if (!TextUtils.isEmpty(request.getUrlPath())) {
                url = request.getUrlPath();
            }

            //LISTENER
            nRequest.setCloudAPICallback(listener);
            //URL
            nRequest.setUrl(mBaseUrl + url);
            if (request.getConnectionTimeout() >= 10000) {
                nRequest.setConnectionTimeout(request.getConnectionTimeout());
            }
            if (request.getReadTimeout() >= 10000) {
                nRequest.setReadTimeout(request.getReadTimeout());
            }
            if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                nRequest.setRequestType(request.getHttpRequestType());
            } else {
                //DEFAULT REQUEST TYPE
                nRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);

            }
            //HTTP METHOD
            WiseConnectHttpMethod wiSeConnectHttpMethod = new WiseConnectHttpMethod(nRequest);

            //WISECLOUDMANAGEMENT
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();



            WiSeNetworkQueue wiseQueueModel = new WiSeNetworkQueue();
            wiseQueueModel.setFailedCount(0);
            wiseQueueModel.setApiData(wiSeConnectHttpMethod);
            wiseQueueModel.setPriority(request.getPriority());


            // The deletion is not performed here; this only records the queue check-in result and
            // position for the caller.
            mCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiseQueueModel));

            mCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiseQueueModel));

        }
        return mCloudStatus;
    }

    /**
     * Fetches one page of sub-organizations. It sends start and limit both as headers and in the
     * default URL query, may switch the request to MessagePack, and returns the kept models
     * together with the server's total count.
     */
    @Override
    public WiSeCloudStatus getSubOrganization(final WiSeCloudGetSubOrganizationRequest request, final WiSeCloudResponseCallback callback) {

        if (callback == null)
            throw new IllegalArgumentException("WiSeCloudOrganizationManager : WiSeCloudResponseCallback is Null");

        if (request == null) {
            throw new NullPointerException("WiSeCloudOrganizationManager : WiSeCloudEditSubOrganizationRequest is null");
        }

        int status = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i(TAG, "INTERNET CONNECTION " + status);

        final WiSeCloudStatus mCloudStatus = new WiSeCloudStatus();

        // Only INTERNET_DISCONNECTED triggers the immediate 406 failure; other connectivity values
        // go on to queue the fetch.
        if (status == WCConstants.INTERNET_DISCONNECTED) {
            callback.onFailure(null, new WiSeCloudError(406, "The application was unable to connect to network.Please establish a network connection."));
            mCloudStatus.setStatus(406);
        } else {

            CloudAPICallback listener = new CloudAPICallback() {

                @Override
                public void onSuccess(JSONArray jsonArray) {
                }


                @Override
                public void onSuccess(JSONObject jsonObject) {

                    if (jsonObject != null) {
                        WiSeCloudResponse response = new WiSeCloudGetSubOrganizationResponse(jsonObject);

                        JSONObject jResponse = jsonObject.optJSONObject("Response");

                        JSONObject statusJsonObj = getStatusObject(jResponse);

                        if (statusJsonObj != null) {
                            response = getUpdatedResponseWithStatus(jResponse.optJSONObject("Status"), response);

                            // Unlike the other listeners, Data here is a single object holding
                            // organizationCount and a subOrganizationDetails array, not an array
                            // itself.
                            JSONObject jDataArray = getDataObject(jResponse);

                            // organizationCount defaults to 0 when absent. It is the server's
                            // figure, not the size of this page, so a total of 57 can arrive with
                            // a page of 20 models.
                            if (jDataArray != null) {
                                // Total Organization count
                                int orgCount = jDataArray.optInt("organizationCount", 0);

                                //Organization Array
                                JSONArray jArray = jDataArray.optJSONArray("subOrganizationDetails");

                                // A Data object without subOrganizationDetails is reported as 105
                                // "Invalid Response" even when organizationCount is present.
                                if (jArray != null) {
                                    ArrayList<WiSeCloudSubOrganization> subOrganizationList = new ArrayList<WiSeCloudSubOrganization>();

                                    for (int i = 0; i < jArray.length(); i++) {
                                        JSONObject jData = jArray.optJSONObject(i);

                                        WiSeCloudSubOrganization model = new WiSeCloudSubOrganization();
                                        model = (WiSeCloudSubOrganization) getUpdatedModelWithStatus(jData, model);

                                        model.setSubOrganizationName(jData.optString("organizationName"));
                                        model.setSubOrgCloudId(jData.optLong("organizationId"));
                                        model.setNetworkId(jData.optLong("networkId"));

                                        // A root id of zero or less in the entry falls back to the
                                        // request's root id. For example, rootOrgId 0 with a
                                        // request root of 5 gives 5.
                                        if (jData.optInt("rootOrgId") > 0) {
                                            model.setRootOrganizationCloudId(jData.optInt("rootOrgId"));
                                        } else {
                                            model.setRootOrganizationCloudId(request.getRootOrganizationId());
                                        }

                                        // The entry's timestamp is stored as the model's updated
                                        // time, defaulting to 0 when absent.
                                        model.setUpdatedTime(jData.optLong("timestamp"));
                                        model.setIconId(jData.optInt("iconId"));
                                        int fav = jData.optInt("favPosition");
                                        if(fav < 0){
                                            fav= 0;
                                        }
                                        model.setFavPosition(fav);

                                        // The filter reads the id already stored on the model, so
                                        // entries with organizationId 0 or missing are left out of
                                        // the list but still counted in orgCount.
                                        if (model.getSubOrgCloudId() > 0) {
                                            subOrganizationList.add(model);
                                        }
                                    }
                                    ((WiSeCloudGetSubOrganizationResponse) response).setSubOrgCount(orgCount);
                                    ((WiSeCloudGetSubOrganizationResponse) response).setSubOrganizations(subOrganizationList);
                                    // Success fires whenever the details array exists, even if
                                    // every entry was filtered out.
                                    callback.onSuccess(request, response);
                                } else if (callback != null) {
                                    callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                }
                            } else if (callback != null) {
                                callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                            }
                        } else if (callback != null) {
                            callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                        }
                    } else if (callback != null) {
                        callback.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                    }

                }

                @Override
                public void onFailure(int errorCode, String message) {
                    if (callback != null) {
                        callback.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                    }
                }

            };

            //PARAMETERS
            HashMap<String, String> map = getUpdatedHashMap(request, request.getRootOrganizationId());
            // Limit and start go into the header map as strings and are also embedded in the
            // default URL below.
            map.put("limit", request.getLimit() + "");
            map.put("start", request.getStartTime() + "");

            WiSeCloudNetworkRequest nRequest = new WiSeCloudNetworkRequest();
            //PARAMETRS
            nRequest.setHeaderMap(map);
            // The helper may return a different request object, so nRequest is reassigned and all
            // later setters apply to the returned instance.
            nRequest = MessagePackUtils.isAcceptMessagePackRequest(nRequest, request);

            // With start 0 and limit 20, the default path becomes
            // "organization/1?start=0&limit=20".
            String url = "organization/1?start=" + request.getStartTime() + "&limit=" + request.getLimit();

            // A custom URL path replaces the query string as well, leaving the start and limit
            // headers as the only place those values are sent.
            if (!TextUtils.isEmpty(request.getUrlPath())) {
                url = request.getUrlPath();
            }

            //LISTENER
            nRequest.setCloudAPICallback(listener);
            //URL
            nRequest.setUrl(mBaseUrl + url);
            if (request.getConnectionTimeout() >= 10000) {
                nRequest.setConnectionTimeout(request.getConnectionTimeout());
            }
            if (request.getReadTimeout() >= 10000) {
                nRequest.setReadTimeout(request.getReadTimeout());
            }
            // A fetch defaults to GET and has no body, unlike the other four calls, which all set
            // an entity.
            if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                nRequest.setRequestType(request.getHttpRequestType());
            } else {
                //DEFAULT REQUEST TYPE
                nRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
            }

            //HTTP METHOD
            WiseConnectHttpMethod wiSeConnectHttpMethod = new WiseConnectHttpMethod(nRequest);

            //WISECLOUDMANAGEMENT


            mWiSeQueueManagement = WiSeQueueManagement.getInstance();


            WiSeNetworkQueue wiseQueueModel = new WiSeNetworkQueue();
            wiseQueueModel.setFailedCount(0);
            wiseQueueModel.setApiData(wiSeConnectHttpMethod);
            wiseQueueModel.setPriority(request.getPriority());


            // The returned status covers only the check-in; the page itself and the count arrive
            // later through the callback.
            mCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiseQueueModel));

            mCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiseQueueModel));

        }
        return mCloudStatus;

    }
}
