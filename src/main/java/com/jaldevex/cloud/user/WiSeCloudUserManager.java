/*
 * Sends the user-account calls to the cloud API (login, sign-up, password flows, user create,
 * edit, delete and list, user-name checks, OTP, privilege settings) and turns the JSON replies
 * into typed responses for the caller's callback. Each public method checks its request, and most
 * also check the callback and connectivity, then builds headers and usually a JSON body. It wraps
 * them in a WiSeCloudNetworkRequest aimed at baseUrl plus an endpoint name and hands a
 * WiseConnectHttpMethod to the WiSeQueueManagement singleton, returning a WiSeCloudStatus with the
 * check-in result and queue position. logOut instead executes its method at once. Replies arrive
 * later on an anonymous CloudAPICallback that parses inline or calls one of the
 * process*ResponseFromServer methods, which finish by calling onSuccess or onFailure on the
 * caller's callback.
 */
package com.jaldevex.cloud.user;

import android.text.TextUtils;

import com.jaldevex.cloud.MessagePackUtils;
import com.jaldevex.cloud.WiSeCloudBaseManager;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.model.WiSeCloudOrganization;
import com.jaldevex.cloud.model.WiSeCloudSubOrganization;
import com.jaldevex.cloud.model.WiSeCloudUser;
import com.jaldevex.cloud.queue.WiSeNetworkQueue;
import com.jaldevex.cloud.queue.WiSeQueueManagement;
import com.jaldevex.cloud.user.change_password.WiSeCloudChangePasswordRequest;
import com.jaldevex.cloud.user.change_password.WiSeCloudChangePasswordResponse;
import com.jaldevex.cloud.user.create.WiSeCloudCreateUserRequest;
import com.jaldevex.cloud.user.create.WiSeCloudCreateUserResponse;
import com.jaldevex.cloud.user.delete.WiSeCloudDeleteUserRequest;
import com.jaldevex.cloud.user.delete.WiSeCloudDeleteUserResponse;
import com.jaldevex.cloud.user.edit.WiSeCloudEditUserRequest;
import com.jaldevex.cloud.user.edit.WiSeCloudEditUserResponse;
import com.jaldevex.cloud.user.forgot_password.WiSeCloudForgotPasswordRequest;
import com.jaldevex.cloud.user.forgot_password.WiSeCloudForgotPasswordResponse;
import com.jaldevex.cloud.user.get.WiSeCloudGetUserRequest;
import com.jaldevex.cloud.user.get.WiSeCloudGetUserResponse;
import com.jaldevex.cloud.user.login.WiSeCloudLoginRequest;
import com.jaldevex.cloud.user.login.WiSeCloudLoginResponse;
import com.jaldevex.cloud.user.logout.WiSeCloudLogOutRequest;
import com.jaldevex.cloud.user.logout.WiSeCloudLogOutResponse;
import com.jaldevex.cloud.user.otp_verification.generate_otp.WiSeCloudGenerateOtpRequest;
import com.jaldevex.cloud.user.otp_verification.generate_otp.WiSeCloudGenerateOtpResponse;
import com.jaldevex.cloud.user.otp_verification.verify_otp.WiSeCloudOtpVerificationRequest;
import com.jaldevex.cloud.user.privilages.WiSeCloudUserPrivilege;
import com.jaldevex.cloud.user.privilages.WiSeCloudUserPrivilegeSetting;
import com.jaldevex.cloud.user.privilages.add_settings.WiSeCloudSetPrivilegesRequest;
import com.jaldevex.cloud.user.privilages.add_settings.WiSeCloudSetPrivilegesResponse;
import com.jaldevex.cloud.user.privilages.get.WiSeCloudGetPrivilegesRequest;
import com.jaldevex.cloud.user.privilages.get.WiSeCloudGetPrivilegesResponse;
import com.jaldevex.cloud.user.privilages.settings_get.WiSeCloudGetPrivilegeSettingsRequest;
import com.jaldevex.cloud.user.privilages.settings_get.WiSeCloudGetPrivilegeSettingsResponse;
import com.jaldevex.cloud.user.reset_password.WiSeCloudResetPasswordRequest;
import com.jaldevex.cloud.user.reset_password.WiSeCloudResetPasswordResponse;
import com.jaldevex.cloud.user.signup.WiSeCloudSignUpResponse;
import com.jaldevex.cloud.user.signup.WiSeCloudSignupRequest;
import com.jaldevex.cloud.user.user_name_check.WiSeCloudCheckUserNameRequest;
import com.jaldevex.cloud.user.user_name_check.WiSeCloudCheckUserNameResponse;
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
 * <h1>WiSeCloudUserManager</h1>
 * <p>The java class implementation of the {@link WiSeCloudUserManagementInterface} interface.</p>
 */
public class WiSeCloudUserManager extends WiSeCloudBaseManager implements WiSeCloudUserManagementInterface {

    /**
     * Log tag passed to Logger by this class. The exception messages below spell out the same text
     * as a literal rather than reading this field, so renaming it does not change them.
     */
    private static final String TAG = "WiSeUserManger";
    /**
     * Status code that Response.Status.statusCode must equal for a handler here to report success.
     * Where a handler reads the code itself with optInt, a missing code becomes 0 and is reported
     * as a failure. The inline handlers compare against the value that
     * getUpdatedResponseWithStatus stored on the response.
     */
    private final int CLOUD_RESPONSE_SUCCESS = 20001;
    /**
     * Reassigned to the queue singleton just before each queued call uses it, so its value never
     * carries state from one call to the next. logOut fetches the singleton directly and does not
     * touch this field.
     */
    private WiSeQueueManagement mWiSeQueueManagement;
    /**
     * Prefix for every endpoint, joined with plain string concatenation. It must already end with
     * whatever separator the server paths need: a base ending in a slash plus "login" gives a path
     * ending in /login, while a base without the slash would run the two together.
     */
    private String baseUrl ;


    /**
     * Reads the base URL from the cloud manager singleton once. This instance keeps that value for
     * all its calls, so the singleton's URL has to be set before the manager is constructed for
     * requests to reach the intended host.
     */
    public WiSeCloudUserManager()
    {
        baseUrl = WiSeConnectCloudManager.getInstance().getBaseUrl();
    }
    
    /**
     * Validates the login request and, only when validateLoginInfo returns 0, queues a POST to
     * "login" with the user name, password and app id. The returned status holds the validation
     * code when it is nonzero, and otherwise the queue's check-in result and position. The reply
     * is parsed later by processLoginResponseFromServer. No connectivity or null-callback check
     * runs here, so a null callback is accepted and is simply never called.
     */
    @Override
    public WiSeCloudStatus login(final WiSeCloudLoginRequest request, final WiSeCloudResponseCallback callback) {

        // A nonzero result is a validation failure and is returned unchanged, with no network
        // work. Zero lets the request be built and queued, and the status code is then replaced by
        // the check-in result.
        int internalStatus = request.validateLoginInfo();
        WiSeCloudStatus status  = new WiSeCloudStatus();
        status.setStatus(internalStatus);

        if(internalStatus == 0) {

            // Created before the body so it can capture the final request and callback. For an
            // object reply it leaves all parsing, including status checks and required-field
            // checks, to processLoginResponseFromServer.
            CloudAPICallback mCloudAPICallback = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    processLoginResponseFromServer(request, jsonObject, callback);
                }

                // Array-shaped replies are dropped here without any call to the caller's callback.
                // The same empty handler appears in every method of this class.
                @Override
                public void onSuccess(JSONArray jsonArray) {

                }

                // Transport or HTTP failures pass the network library's own code and message
                // straight through to the caller. The null check is what allows a login made
                // without a callback.
                @Override
                public void onFailure(int errorcode, String errorMessage) {
                    if (callback != null) {
                        callback.onFailure(request, new WiSeCloudError(errorcode, errorMessage));
                    }
                }
            };

            // Body keys are the server's field names, so renaming one changes what the server
            // receives. A JSONException from put is only printed: the request is still sent with
            // the keys added before the failing one.
            JSONObject jEntity = new JSONObject();
                try {
                    jEntity.put("userName", request.getUserName());
                    jEntity.put("userPassword",request.getUserPassword());
                    jEntity.put("appId",request.getAppId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            // The organization id travels as a header, not in the body. Concatenating with ""
            // turns whatever getOrganizationId returns into its text form before it goes into the
            // string map.
            HashMap<String, String> headerMap = new HashMap<>();
            // Logs the phone id, which this call does not otherwise send in its headers or body.
            Logger.e(TAG, "PHONE ID"+request.getPhoneId());
            headerMap.put("organizationId", "" + request.getOrganizationId());
            WiSeCloudNetworkRequest wiSeCloudNetworkRequest =  new WiSeCloudNetworkRequest();
            wiSeCloudNetworkRequest.setHeaderMap(headerMap);
            wiSeCloudNetworkRequest.setEntity(jEntity.toString());

            // Default endpoint name. A non-empty getUrlPath replaces it entirely but is still
            // appended to baseUrl, so a custom path must be written relative to the base. Every
            // method here handles the override the same way.
            String apiName = "login";
            if (!TextUtils.isEmpty(request.getUrlPath()))
                apiName = request.getUrlPath();

            wiSeCloudNetworkRequest.setCloudAPICallback(mCloudAPICallback);
            wiSeCloudNetworkRequest.setUrl(baseUrl + apiName);

            // Timeouts below 10000 are ignored, and the network request keeps its own default. For
            // example, 5000 leaves the default in place, while 15000 or exactly 10000 is applied.
            // Every method here uses the same threshold for both the connection and the read
            // timeout.
            if(request.getConnectionTimeout() >= 10000)
                wiSeCloudNetworkRequest.setConnectionTimeout(request.getConnectionTimeout());
            if(request.getReadTimeout() >= 10000)
                wiSeCloudNetworkRequest.setReadTimeout(request.getReadTimeout());

            // A request type still equal to the shared uninitialised sentinel falls back to this
            // call's default method, which is POST here. Any other value is passed through
            // unchanged, so a caller can override the method per request.
            if(request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
                wiSeCloudNetworkRequest.setRequestType(request.getHttpRequestType());
            else
                wiSeCloudNetworkRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);
           // Wraps the fully configured request in an executable HTTP method. The callback, URL,
           // timeouts and method must all be set before this point, because the queue receives
           // this object as is.
           WiseConnectHttpMethod mHttpMethod = new WiseConnectHttpMethod(
                    wiSeCloudNetworkRequest);
            // The queue singleton is fetched fresh on each call. The field is used only for the
            // few lines below.
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
            wiSeNetworkQueue.setPriority(request.getPriority());
            wiSeNetworkQueue.setApiData(mHttpMethod);
            // Each new queue entry starts with a failure count of zero.
            wiSeNetworkQueue.setFailedCount(0);
            // Replaces the validation code with the queue's check-in result, so from here on the
            // returned status describes the queueing outcome rather than validation.
            int initialAddedDetails = mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue);
            status.setStatus(initialAddedDetails);
            // Position is looked up after check-in, so it gives where this entry sits right after
            // being added.
            status.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
        }
        return status;
    }

    /**
     * Sign-up follows the same path as login, but validate() is the gate, "signup" is the default
     * endpoint and the reply goes to processSignUpResponseFromServer. There is no connectivity or
     * null-callback check, so a null callback just receives nothing.
     */
    @Override
    public WiSeCloudStatus signUp(final WiSeCloudSignupRequest request, final WiSeCloudResponseCallback callback) {
        // A nonzero code from validate is returned as the status without building or queueing
        // anything.
        int internalStatus = request.validate();
         WiSeCloudStatus status  = new WiSeCloudStatus();
        status.setStatus(internalStatus);

        if(internalStatus == 0) {

            // Object replies go to processSignUpResponseFromServer. Network failures carry the
            // library's code and message through unchanged.
            CloudAPICallback mCloudAPICallback = new CloudAPICallback() {

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    processSignUpResponseFromServer(request, jsonObject, callback);
                }

                @Override
                public void onSuccess(JSONArray jsonArray) {

                }

                @Override
                public void onFailure(int errorcode, String errorMessage) {
                    if (callback != null) {
                        callback.onFailure(request, new WiSeCloudError(errorcode, errorMessage));
                    }
                }
            };

            // The new user's name goes under "name", whereas login uses "userName", and the mobile
            // number is sent as "userPhone". Unlike login, the organization id is sent in the
            // body.
            JSONObject jEntity = new JSONObject();

                try {
                    jEntity.put("name", request.getUserName());
                    jEntity.put("userDisplayName",request.getUserDisplayName());
                    jEntity.put("userEmail", request.getUserEmail());
                    jEntity.put("userPassword",request.getUserPassword());
                    jEntity.put("organizationId", request.getOrganizationId());
                    jEntity.put("appId",request.getAppId());
                    jEntity.put("userType",request.getUserType());
                    jEntity.put("userKey", request.getUserKey());
                    jEntity.put("organizationName", request.getOrganizationName());
                    jEntity.put("userPhone", request.getUserMobileNo());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            // Only customerId is sent as a header for sign-up. No token is involved, because the
            // account does not exist yet.
            HashMap<String, String> headerMap = new HashMap<>();
            headerMap.put("customerId", "" + request.getCustomerId());

            WiSeCloudNetworkRequest wiSeCloudNetworkRequest =  new WiSeCloudNetworkRequest();
            wiSeCloudNetworkRequest.setHeaderMap(headerMap);
            wiSeCloudNetworkRequest.setEntity(jEntity.toString());

            String apiName = "signup";
            if (!TextUtils.isEmpty(request.getUrlPath()))
                apiName = request.getUrlPath();

            wiSeCloudNetworkRequest.setCloudAPICallback(mCloudAPICallback);
            wiSeCloudNetworkRequest.setUrl(baseUrl + apiName);

            if(request.getConnectionTimeout() >= 10000)
                wiSeCloudNetworkRequest.setConnectionTimeout(request.getConnectionTimeout());
            if(request.getReadTimeout() >= 10000)
                wiSeCloudNetworkRequest.setReadTimeout(request.getReadTimeout());

            // Defaults to POST unless the request carries its own type.
            if(request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
                wiSeCloudNetworkRequest.setRequestType(request.getHttpRequestType());
            else
                wiSeCloudNetworkRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);

           WiseConnectHttpMethod mHttpMethod = new WiseConnectHttpMethod(
                    wiSeCloudNetworkRequest);
            // The entry is queued, with its priority taken from the request, and its position is
            // reported back in the status.
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
            wiSeNetworkQueue.setPriority(request.getPriority());
            wiSeNetworkQueue.setApiData(mHttpMethod);
            wiSeNetworkQueue.setFailedCount(0);
            int initialAddedDetails = mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue);
            status.setStatus(initialAddedDetails);
            status.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
        }
        return status;
    }

    /**
     * Queues a POST to "forgot" carrying whichever of user name, phone and email the request
     * holds, plus organization and app ids. processForgotPasswordResponseFromServer decides
     * success from the Status block alone. There is no connectivity or null-callback check.
     */
    @Override
    public WiSeCloudStatus forgotPassword(final WiSeCloudForgotPasswordRequest request, final WiSeCloudResponseCallback callback) {
        // A nonzero validation code is returned at once, and nothing is queued.
        int internalStatus = request.validate();
        WiSeCloudStatus status  = new WiSeCloudStatus();
        status.setStatus(internalStatus);

        if(internalStatus == 0) {

            // Object replies are handled by processForgotPasswordResponseFromServer. Transport
            // failures pass through with the library's own code and message.
            CloudAPICallback mCloudAPICallback = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    processForgotPasswordResponseFromServer(request, jsonObject, callback);
                }

                @Override
                public void onSuccess(JSONArray jsonArray) {

                }

                @Override
                public void onFailure(int errorcode, String errorMessage) {

                    if (callback != null) {
                        callback.onFailure(request, new WiSeCloudError(errorcode, errorMessage));
                    }
                }
            };

            // With org.json, putting a null value removes the key, so identifiers the request does
            // not hold are left out of the body rather than sent as nulls.
            JSONObject jEntity = new JSONObject();

                try {
                    jEntity.put("userName", request.getUserName());
                    jEntity.put("userPhone", request.getUserPhone());
                    jEntity.put("userEmail", request.getUserEmail());
                    jEntity.put("organizationId",request.getOrganizationId());
                    jEntity.put("appId",request.getAppId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            WiSeCloudNetworkRequest wiSeCloudNetworkRequest =  new WiSeCloudNetworkRequest();
            wiSeCloudNetworkRequest.setEntity(jEntity.toString());

            // appId is sent both in the body and as a header. customerId goes only in the header.
            HashMap<String, String> headerMap = new HashMap<>();
            headerMap.put("customerId", "" + request.getCustomerId());
            headerMap.put("appId", "" + request.getAppId());
            wiSeCloudNetworkRequest.setHeaderMap(headerMap);


            String apiName = "forgot";
            if (!TextUtils.isEmpty(request.getUrlPath()))
                apiName = request.getUrlPath();

            wiSeCloudNetworkRequest.setCloudAPICallback(mCloudAPICallback);
            wiSeCloudNetworkRequest.setUrl(baseUrl + apiName);

            if(request.getConnectionTimeout() >= 10000)
                wiSeCloudNetworkRequest.setConnectionTimeout(request.getConnectionTimeout());
            if(request.getReadTimeout() >= 10000)
                wiSeCloudNetworkRequest.setReadTimeout(request.getReadTimeout());

            // Defaults to POST.
            if(request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
                wiSeCloudNetworkRequest.setRequestType(request.getHttpRequestType());
            else
                wiSeCloudNetworkRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);

           WiseConnectHttpMethod mHttpMethod = new WiseConnectHttpMethod(
                    wiSeCloudNetworkRequest);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
            wiSeNetworkQueue.setPriority(request.getPriority());
            wiSeNetworkQueue.setApiData(mHttpMethod);
            wiSeNetworkQueue.setFailedCount(0);
            int initialAddedDetails = mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue);
            status.setStatus(initialAddedDetails);
            status.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
        }
        return status;
    }

    /**
     * Queues a password change, by default a PUT to "change-password/1", authenticated by the
     * token header. The old and new passwords go in the body, and
     * processChangePasswordResponseFromServer handles the reply. A nonzero validate() result is
     * returned without queueing.
     */
    @Override
    public WiSeCloudStatus changePassword(final WiSeCloudChangePasswordRequest request, final WiSeCloudResponseCallback callback) {
        final int internalStatus = request.validate();
        WiSeCloudStatus status  = new WiSeCloudStatus();
        status.setStatus(internalStatus);

        if(internalStatus == 0) {

            // Object replies go to processChangePasswordResponseFromServer. Network failures keep
            // the library's code and message.
            CloudAPICallback mCloudAPICallback = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    processChangePasswordResponseFromServer(request, jsonObject, callback);
                }

                @Override
                public void onSuccess(JSONArray jsonArray) {

                }

                @Override
                public void onFailure(int errorcode, String errorMessage) {

                    if (callback != null) {
                        callback.onFailure(request, new WiSeCloudError(errorcode, errorMessage));
                    }
                }
            };

            JSONObject jEntity = new JSONObject();

                try {
                    // Both passwords are taken exactly as the request getters return them. Nothing
                    // in this method hashes or otherwise transforms them, whatever the local
                    // variable names say.
                    String mOldPasswordHash =request.getOldPassword();
                    jEntity.put("oldPassword", mOldPasswordHash);

                    String mPassword =request.getNewPassword();
                    jEntity.put("newPassword", mPassword);
                    jEntity.put("phoneId", request.getPhoneId());
                    jEntity.put("appId",request.getAppId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            // Auth context for the change: the token, phone id and root organization id as
            // headers, with appId repeated from the body.
            HashMap<String, String> headerMap = new HashMap<>();
            headerMap.put("token", request.getToken());
            headerMap.put("phoneId", "" + request.getPhoneId());
            headerMap.put("organizationId", "" + request.getRootOrganizationId());
            headerMap.put("appId", "" + request.getAppId());

            WiSeCloudNetworkRequest wiSeCloudNetworkRequest =  new WiSeCloudNetworkRequest();
            wiSeCloudNetworkRequest.setHeaderMap(headerMap);
            wiSeCloudNetworkRequest.setEntity(jEntity.toString());

            String apiName = "change-password/1";
            if (!TextUtils.isEmpty(request.getUrlPath()))
                apiName = request.getUrlPath();

            wiSeCloudNetworkRequest.setCloudAPICallback(mCloudAPICallback);
            wiSeCloudNetworkRequest.setUrl(baseUrl + apiName);

            if(request.getConnectionTimeout() >= 10000)
                wiSeCloudNetworkRequest.setConnectionTimeout(request.getConnectionTimeout());
            if(request.getReadTimeout() >= 10000)
                wiSeCloudNetworkRequest.setReadTimeout(request.getReadTimeout());

            // Defaults to PUT rather than POST.
            if(request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
                wiSeCloudNetworkRequest.setRequestType(request.getHttpRequestType());
            else
                wiSeCloudNetworkRequest.setRequestType(WiSeCloudNetworkRequest.PUT_METHOD);

           WiseConnectHttpMethod mHttpMethod = new WiseConnectHttpMethod(
                    wiSeCloudNetworkRequest);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
            wiSeNetworkQueue.setPriority(request.getPriority());
            wiSeNetworkQueue.setApiData(mHttpMethod);
            wiSeNetworkQueue.setFailedCount(0);
            int initialAddedDetails = mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue);
            status.setStatus(initialAddedDetails);
            status.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));

        }
        return status;
    }

    /**
     * Ends the session with, by default, a DELETE to "login/1" with an empty JSON body and token,
     * phone and root organization headers. No validation runs and nothing is queued. The returned
     * status is set to WCConstants.SUCCESS right after execute is called, so it says nothing about
     * the server's answer, which reaches the callback through processLogOutResponseFromServer.
     */
    @Override
    public WiSeCloudStatus logOut(final WiSeCloudLogOutRequest request, final WiSeCloudResponseCallback callback) {
        // Starts with no validation code, because this method runs no request check at all.
        WiSeCloudStatus status  = new WiSeCloudStatus();

                CloudAPICallback mCloudAPICallback = new CloudAPICallback() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // The caller's callback is notified first, and only then is clearQue
                        // called on the shared queue singleton. A failed logout reply goes to
                        // onFailure and leaves the queue untouched.
                        processLogOutResponseFromServer(request, jsonObject, callback);
                        WiSeQueueManagement.getInstance().clearQue();
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {

                    }

                    @Override
                    public void onFailure(int errorcode, String errorMessage) {
                        // Network failures pass through with the library's own code and message.
                        if (callback != null) {
                            callback.onFailure(request, new WiSeCloudError(errorcode, errorMessage));
                        }
                    }
                };

                // An empty object, sent as the text {}, is still set as the entity, so the request
                // always carries a body.
                JSONObject mainObject = new JSONObject();

                HashMap<String, String> headerMap = new HashMap<>();
                headerMap.put("token", request.getToken());
                // String.valueOf gives the same text that the "" + value concatenation in other
                // methods produces.
                headerMap.put("phoneId", String.valueOf(request.getPhoneId()));
                headerMap.put("organizationId", String.valueOf(request.getRootOrganizationId()));

                WiSeCloudNetworkRequest wiSeCloudNetworkRequest =  new WiSeCloudNetworkRequest();
                wiSeCloudNetworkRequest.setHeaderMap(headerMap);
                wiSeCloudNetworkRequest.setEntity(mainObject.toString());

                // The default path reuses the login resource with "/1", and the default method
                // below is DELETE.
                String apiName = "login/1";
                if (!TextUtils.isEmpty(request.getUrlPath()))
                    apiName = request.getUrlPath();

                wiSeCloudNetworkRequest.setCloudAPICallback(mCloudAPICallback);
                wiSeCloudNetworkRequest.setUrl(baseUrl + apiName);

                if(request.getConnectionTimeout() >= 10000)
                    wiSeCloudNetworkRequest.setConnectionTimeout(request.getConnectionTimeout());
                if(request.getReadTimeout() >= 10000)
                    wiSeCloudNetworkRequest.setReadTimeout(request.getReadTimeout());

                // Defaults to DELETE unless the request names its own method.
                if(request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
                    wiSeCloudNetworkRequest.setRequestType(request.getHttpRequestType());
                else
                    wiSeCloudNetworkRequest.setRequestType(WiSeCloudNetworkRequest.DELETE_METHOD);


                // Built like the queued calls, but it is run directly below, with no priority,
                // failure count or queue position involved.
                WiseConnectHttpMethod mHttpMethod = new WiseConnectHttpMethod(
                        wiSeCloudNetworkRequest);
            // Logout bypasses the request queue and runs immediately
            mHttpMethod.execute(new Integer[0]);
            // Success is reported as soon as the call has been started. No queue position is set,
            // because nothing was queued.
            status.setStatus(WCConstants.SUCCESS);

        return status;
    }

    /**
     * Creates one or more users in a single call. It throws on a null callback or request and
     * returns a 406 status when offline; otherwise it queues a POST to "user" whose body is a JSON
     * array with one object per user model. The reply is parsed inline into WiSeCloudUser models.
     * Each model gets its per-user status, message and the tempId that was sent, which lets
     * results be matched to the models submitted.
     */
    @Override
    public WiSeCloudStatus createUser(final WiSeCloudCreateUserRequest request, final WiSeCloudResponseCallback callback)
            throws NullPointerException, IllegalArgumentException {

        // The callback is checked before the request, so when both are null the caller sees
        // IllegalArgumentException, not NullPointerException.
        if (callback == null) {
            throw new IllegalArgumentException("WiSeUserManger : WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException("WiSeUserManger : WiSeCloudCreateRuleRequest is null");
        }

        // Connectivity is checked once, before anything is built. Only INTERNET_DISCONNECTED stops
        // the call; any other state value lets it proceed.
        int internetStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i(TAG, "INTERNET CONNECTION " + internetStatus);
        // Defaults to 406 with a connection message. Only the connected branch overwrites it, so
        // an offline call returns this status unchanged and nothing is queued.
        WiSeCloudStatus status = new WiSeCloudStatus();
        status.setStatus(406);
        status.setStatusMessage("The application was unable to connect to network.Please establish a network connection.");

        if(internetStatus != WCConstants.INTERNET_DISCONNECTED) {

            CloudAPICallback mCloudAPICallback = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {

                    // Failure mapping in this handler: a null object gives 101, a missing Response
                    // or Status gives 105, a non-success code gives the server's own code and
                    // message, and a missing Data gives 105.
                    if (jsonObject != null) {

                        // Wraps the raw reply. getUpdatedResponseWithStatus then fills its status
                        // fields from Response.Status, and the cast back assumes the helper
                        // returns the same object type it was given.
                        WiSeCloudCreateUserResponse wiSeCloudCreateUserResponse
                                = new WiSeCloudCreateUserResponse(jsonObject);

                        JSONObject mainResponseObject = jsonObject.optJSONObject("Response");

                        // getStatusObject is called only when Response exists. A missing Response
                        // leaves this null and falls into the 105 branch.
                        JSONObject mainResponseStatus = mainResponseObject != null ? getStatusObject(mainResponseObject) : null;

                        if (mainResponseStatus != null) {

                            wiSeCloudCreateUserResponse = (WiSeCloudCreateUserResponse)
                                    getUpdatedResponseWithStatus(mainResponseObject.optJSONObject("Status"), wiSeCloudCreateUserResponse);

                            // Any code other than the success code is reported with the server's
                            // own code and message, and the handler stops there.
                            if (wiSeCloudCreateUserResponse.getStatusCode() != CLOUD_RESPONSE_SUCCESS) {
                                if (callback != null)
                                    callback.onFailure(request, new WiSeCloudError(wiSeCloudCreateUserResponse.getStatusCode(), wiSeCloudCreateUserResponse.getStatusMessage()));
                                return;
                            }

                        } else {
                            if (callback != null)
                                callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                            return;
                        }

                        // Data must be present for success, but it may list no users. A Data
                        // object without userDetails produces an empty list that is still passed
                        // to onSuccess.
                        JSONObject mainResponseDataObject = getDataObject(mainResponseObject);
                        if (mainResponseDataObject != null) {
                            ArrayList<WiSeCloudUser> wiSeCloudUsers = new ArrayList<>();

                            JSONArray dataArray = mainResponseDataObject.optJSONArray("userDetails");
                            // The null check sits in the loop condition, so a missing userDetails
                            // array just means zero iterations rather than a failure.
                            for (int i = 0; dataArray != null && i < dataArray.length(); i++) {
                                JSONObject dataObject = dataArray.optJSONObject(i);

                                JSONArray organisationArray = dataObject.optJSONArray("organizationDetails");

                                WiSeCloudUser wiSeCloudUser = new WiSeCloudUser();
                                // The base-class helper runs before the explicit setters below, so
                                // where both write the same field, the setter's value wins.
                                wiSeCloudUser = (WiSeCloudUser) getUpdatedModelWithStatus(dataObject, wiSeCloudUser);
                                // userId falls back to 0 when absent. The other numeric fields use
                                // optInt's implicit default, which is also 0.
                                wiSeCloudUser.setUserId(dataObject.optInt("userId", 0));
                                wiSeCloudUser.setUserName(dataObject.optString("userName"));
                                wiSeCloudUser.setUserPassword(dataObject.optString("userPassword"));
                                wiSeCloudUser.setUserType(dataObject.optInt("userType"));
                                wiSeCloudUser.setUserStatus(dataObject.optInt("userStatus"));
                                wiSeCloudUser.setUserDisplayName(dataObject.optString("userDisplayName"));
                                wiSeCloudUser.setUserEmailId(dataObject.optString("userEmail"));
                                // Per-user status and message, separate from the overall Response
                                // status. A reply can succeed overall while each entry still
                                // carries its own code.
                                wiSeCloudUser.setStatus(dataObject.optInt("status"));
                                wiSeCloudUser.setStatusMessage(dataObject.optString("message"));
                                // Reads back the tempId sent in the request body for this user.
                                wiSeCloudUser.setTempId(dataObject.optLong("tempId"));


                                // Organization details are set only when the key is present, so a
                                // user without it keeps whatever list the model starts with.
                                if (organisationArray != null) {

                                    ArrayList<WiSeCloudUser.OrganizationDetails> userModelArrayList = new ArrayList<>();

                                    for (int j = 0; j < organisationArray.length(); j++) {
                                        JSONObject organizationObject = organisationArray.optJSONObject(j);

                                        WiSeCloudUser.OrganizationDetails organizationDetails = new WiSeCloudUser.OrganizationDetails();
                                        // As for users, the helper runs first and the three
                                        // explicit fields are set after it.
                                        organizationDetails = (WiSeCloudUser.OrganizationDetails) getUpdatedModelWithStatus(organizationObject, organizationDetails);


                                        organizationDetails.setOrganizationId(organizationObject.optLong("organizationId"));
                                        organizationDetails.setPermissionId(organizationObject.optInt("permissionId"));
                                        organizationDetails.setAction(organizationObject.optInt("action"));

                                        userModelArrayList.add(organizationDetails);

                                    }

                                    wiSeCloudUser.setOrganizationDetails(userModelArrayList);
                                }

                                wiSeCloudUsers.add(wiSeCloudUser);
                            }

                            wiSeCloudCreateUserResponse.setUserModels(wiSeCloudUsers);

                            // callback cannot be null at this point, because the method throws
                            // before queueing if it is. The null checks elsewhere in this handler
                            // never fail.
                            callback.onSuccess(request, wiSeCloudCreateUserResponse);

                        }
                        else
                        {
                            if (callback != null) {
                                callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                            }
                        }

                    } else {
                        if (callback != null) {
                            callback.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                        }
                    }
                }

                @Override
                public void onSuccess(JSONArray jsonArray) {

                }

                // Every transport failure is reported as 101 "Server response empty", and the
                // library's own code and message are discarded. Most of the inline handlers below
                // do the same.
                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    if (callback != null) {
                        callback.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                    }
                }
            };

            // Headers come from the base-class helper, given the root organization id. The other
            // user calls use the single-argument overload.
            HashMap<String, String> headerMap = getUpdatedHashMap(request, request.getRootOrganizationId());

            // The body is an array with one object per user. appId comes from the request and is
            // repeated in each element.
            JSONArray postArray = new JSONArray();

                try {
                    // put failures are caught outside the loop, so an exception partway through
                    // leaves the array holding the users finished so far, and that partial array
                    // is still sent.
                    for (WiSeCloudUser wiSeCloudUser : request.getUserModels()) {
                        JSONObject postObject = new JSONObject();

                        postObject.put("userName", wiSeCloudUser.getUserName());
                        postObject.put("userPassword", wiSeCloudUser.getUserPassword());
                        postObject.put("userType", wiSeCloudUser.getUserType());
                        postObject.put("userDisplayName", wiSeCloudUser.getUserDisplayName());
                        postObject.put("userEmail", wiSeCloudUser.getUserEmailId());
                        postObject.put("appId", request.getAppId());
                        postObject.put("name", wiSeCloudUser.getName());
                        postObject.put("organizationName", wiSeCloudUser.getOrganizationName());
                        // tempId is echoed back in each reply entry and copied onto the parsed
                        // model.
                        postObject.put("tempId", wiSeCloudUser.getTempId());


                        JSONArray organizationArray = new JSONArray();

                        // getOrganizationDetails must return a list, which may be empty, for every
                        // user model; a null would throw from the for-each before anything is
                        // queued.
                        for (WiSeCloudUser.OrganizationDetails organizationDetails : wiSeCloudUser.getOrganizationDetails()) {

                            JSONObject organizationObject = new JSONObject();
                            organizationObject.put("permissionId", organizationDetails.getPermissionId());
                            organizationObject.put("organizationId", organizationDetails.getOrganizationId());
                            organizationObject.put("action", organizationDetails.getAction());

                            organizationArray.put(organizationObject);
                        }

                        postObject.put("organizationDetails", organizationArray);
                        postArray.put(postObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            WiSeCloudNetworkRequest wiSeCloudNetworkRequest =  new WiSeCloudNetworkRequest();
            wiSeCloudNetworkRequest.setHeaderMap(headerMap);
            wiSeCloudNetworkRequest.setEntity(postArray.toString());

            // Default endpoint "user". The edit calls use "user/1" and delete uses "user/" plus
            // the id.
            String apiName = "user";
            if (!TextUtils.isEmpty(request.getUrlPath()))
                apiName = request.getUrlPath();

            wiSeCloudNetworkRequest.setCloudAPICallback(mCloudAPICallback);
            wiSeCloudNetworkRequest.setUrl(baseUrl + apiName);

            if(request.getConnectionTimeout() >= 10000)
                wiSeCloudNetworkRequest.setConnectionTimeout(request.getConnectionTimeout());
            if(request.getReadTimeout() >= 10000)
                wiSeCloudNetworkRequest.setReadTimeout(request.getReadTimeout());

            // Defaults to POST.
            if(request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
                wiSeCloudNetworkRequest.setRequestType(request.getHttpRequestType());
            else
                wiSeCloudNetworkRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);

           WiseConnectHttpMethod mHttpMethod = new WiseConnectHttpMethod(
                    wiSeCloudNetworkRequest);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
            // These fields are set in a different order from login, but all three are in place
            // before check-in, so the order has no effect.
            wiSeNetworkQueue.setFailedCount(0);
            wiSeNetworkQueue.setApiData(mHttpMethod);
            wiSeNetworkQueue.setPriority(request.getPriority());
            int initialAddedDetails = mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue);
            status.setStatus(initialAddedDetails);
            status.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
        }
        return status;
    }

    /**
     * Edits one or more existing users. It uses the same guards, 406 offline status and reply
     * parsing as createUser, but sends each userId and queues a PUT to "user/1" by default. The
     * parsed models carry organization details but no per-user status, message or tempId, because
     * none of those are read here.
     */
    @Override
    public WiSeCloudStatus editUser(final WiSeCloudEditUserRequest request, final WiSeCloudResponseCallback callback)
            throws NullPointerException, IllegalArgumentException {

        // A null callback is rejected before the request is looked at.
        if (callback == null) {
            throw new IllegalArgumentException("WiSeUserManger : " + "WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException("WiSeUserManger : " + "WiSeCloudCreateRuleRequest is null");
        }

        int internetStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i(TAG,"INTERNET CONNECTION "  + internetStatus);

        WiSeCloudStatus  status = new WiSeCloudStatus();
        status.setStatus(406);
        status.setStatusMessage("The application was unable to connect to network.Please establish a network connection.");

        // Offline calls return the 406 status built above, with its message, and queue nothing.
        if(internetStatus != WCConstants.INTERNET_DISCONNECTED) {

            CloudAPICallback mCloudAPICallback = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {

                    if (jsonObject != null) {

                        WiSeCloudEditUserResponse wiSeCloudEditUserResponse
                                = new WiSeCloudEditUserResponse(jsonObject);

                        // Failure mapping matches createUser: a null object gives 101, a missing
                        // Response or Status gives 105, a non-success code gives the server's
                        // values, and a missing Data gives 105.
                        JSONObject mainObject = jsonObject.optJSONObject("Response");

                        JSONObject statusObject = mainObject != null ? getStatusObject(mainObject) : null;

                        if (statusObject != null) {

                            wiSeCloudEditUserResponse = (WiSeCloudEditUserResponse)
                                    getUpdatedResponseWithStatus(mainObject.optJSONObject("Status"), wiSeCloudEditUserResponse);

                            // A non-success code stops the handler with the server's own code and
                            // message.
                            if (wiSeCloudEditUserResponse.getStatusCode() != CLOUD_RESPONSE_SUCCESS) {
                                if (callback != null)
                                    callback.onFailure(request, new WiSeCloudError(wiSeCloudEditUserResponse.getStatusCode(), wiSeCloudEditUserResponse.getStatusMessage()));
                                return;
                            }

                        } else {
                            if (callback != null)
                                callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                            return;
                        }

                        // Data is required, but missing userDetails inside it still yields an
                        // empty list and onSuccess.
                        JSONObject dataObject = getDataObject(mainObject);

                        if (dataObject != null) {

                            ArrayList<WiSeCloudUser> wiSeCloudUsers = new ArrayList<>();

                            JSONArray dataArray = dataObject.optJSONArray("userDetails");

                            for (int i = 0; dataArray != null && i < dataArray.length(); i++) {

                                JSONObject userObject = dataArray.optJSONObject(i);

                                JSONArray organisationArray = userObject.optJSONArray("organizationDetails");

                                WiSeCloudUser wiSeCloudUser = new WiSeCloudUser();
                                // The helper fills what it can first, and the explicit setters
                                // that follow take precedence on any shared field.
                                wiSeCloudUser = (WiSeCloudUser) getUpdatedModelWithStatus(userObject, wiSeCloudUser);
                                wiSeCloudUser.setUserId(userObject.optInt("userId", 0));
                                wiSeCloudUser.setUserName(userObject.optString("userName"));
                                wiSeCloudUser.setUserPassword(userObject.optString("userPassword"));
                                wiSeCloudUser.setUserType(userObject.optInt("userType"));
                                wiSeCloudUser.setUserStatus(userObject.optInt("userStatus"));
                                wiSeCloudUser.setUserDisplayName(userObject.optString("userDisplayName"));
                                wiSeCloudUser.setUserEmailId(userObject.optString("userEmail"));

                                // Organization details are attached only when the reply includes
                                // them for this user.
                                if (organisationArray != null) {

                                    ArrayList<WiSeCloudUser.OrganizationDetails> userModelArrayList = new ArrayList<>();

                                    for (int j = 0; j < organisationArray.length(); j++) {
                                        JSONObject organizationObject = organisationArray.optJSONObject(j);

                                        WiSeCloudUser.OrganizationDetails organizationDetails = new WiSeCloudUser.OrganizationDetails();
                                        organizationDetails = (WiSeCloudUser.OrganizationDetails) getUpdatedModelWithStatus(organizationObject, organizationDetails);

                                        organizationDetails.setOrganizationId(organizationObject.optLong("organizationId"));
                                        organizationDetails.setPermissionId(organizationObject.optInt("permissionId"));
                                        organizationDetails.setAction(organizationObject.optInt("action"));

                                        userModelArrayList.add(organizationDetails);

                                    }

                                    wiSeCloudUser.setOrganizationDetails(userModelArrayList);
                                }

                                wiSeCloudUsers.add(wiSeCloudUser);
                            }

                            wiSeCloudEditUserResponse.setUserModels(wiSeCloudUsers);

                            // Reached only after the callback passed the entry check, so no null
                            // test is needed.
                            callback.onSuccess(request, wiSeCloudEditUserResponse);

                        }
                        else
                        {
                            if (callback != null) {
                                callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                            }
                        }

                    } else {
                        if (callback != null) {
                            callback.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                        }
                    }
                }

                @Override
                public void onSuccess(JSONArray jsonArray) {

                }

                // Transport failures are collapsed to 101, and the library's code and message are
                // not forwarded.
                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    if (callback != null) {
                        callback.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                    }

                }
            };

            // Headers come from the single-argument helper, unlike createUser, which passes the
            // root organization id explicitly.
            HashMap<String, String> headerMap = getUpdatedHashMap(request);

            JSONArray postArray = new JSONArray();

                try {
                    for (WiSeCloudUser wiSeCloudUser : request.getUserModels()) {
                        JSONObject postObject = new JSONObject();

                        // userId selects the existing user each entry updates. Unlike createUser,
                        // no appId, name, organizationName or tempId is sent.
                        postObject.put("userId", wiSeCloudUser.getUserId());
                        postObject.put("userName", wiSeCloudUser.getUserName());
                        postObject.put("userPassword", wiSeCloudUser.getUserPassword());
                        postObject.put("userType", wiSeCloudUser.getUserType());
                        postObject.put("userDisplayName", wiSeCloudUser.getUserDisplayName());
                        postObject.put("userEmail", wiSeCloudUser.getUserEmailId());


                        JSONArray organizationArray = new JSONArray();

                        // Each user model needs a non-null organization details list here as well,
                        // because the for-each would throw on null.
                        for (WiSeCloudUser.OrganizationDetails organizationDetails : wiSeCloudUser.getOrganizationDetails()) {
                            JSONObject organizationObject = new JSONObject();
                            organizationObject.put("permissionId", organizationDetails.getPermissionId());
                            organizationObject.put("organizationId", organizationDetails.getOrganizationId());
                            organizationObject.put("action", organizationDetails.getAction());

                            organizationArray.put(organizationObject);
                        }

                        postObject.put("organizationDetails", organizationArray);
                        postArray.put(postObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            WiSeCloudNetworkRequest wiSeCloudNetworkRequest =  new WiSeCloudNetworkRequest();
            wiSeCloudNetworkRequest.setHeaderMap(headerMap);
            wiSeCloudNetworkRequest.setEntity(postArray.toString());

            // Same default endpoint as editUserEmail, and both default to PUT.
            String apiName = "user/1";
            if (!TextUtils.isEmpty(request.getUrlPath()))
                apiName = request.getUrlPath();

            wiSeCloudNetworkRequest.setCloudAPICallback(mCloudAPICallback);
            wiSeCloudNetworkRequest.setUrl(baseUrl + apiName);

            if(request.getConnectionTimeout() >= 10000)
                wiSeCloudNetworkRequest.setConnectionTimeout(request.getConnectionTimeout());
            if(request.getReadTimeout() >= 10000)
                wiSeCloudNetworkRequest.setReadTimeout(request.getReadTimeout());

            // Defaults to PUT.
            if(request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
                wiSeCloudNetworkRequest.setRequestType(request.getHttpRequestType());
            else
                wiSeCloudNetworkRequest.setRequestType(WiSeCloudNetworkRequest.PUT_METHOD);

           WiseConnectHttpMethod mHttpMethod = new WiseConnectHttpMethod(
                    wiSeCloudNetworkRequest);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
            wiSeNetworkQueue.setFailedCount(0);
            wiSeNetworkQueue.setApiData(mHttpMethod);
            wiSeNetworkQueue.setPriority(request.getPriority());
            int initialAddedDetails = mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue);
            status.setStatus(initialAddedDetails);
            status.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
        }

        return status;
    }

    /**
     * Changes a user's email. The body is a single object holding only userEmail, sent by default
     * as a PUT to "user/1", the same endpoint, method and helper headers as editUser. Offline
     * returns status 406 but, unlike createUser and editUser, sets no message. The reply is parsed
     * into user models without organization details.
     */
    @Override
    public WiSeCloudStatus editUserEmail(final WiSeCloudEditUserRequest request, final WiSeCloudResponseCallback callback)
            throws NullPointerException, IllegalArgumentException {

        if (callback == null) {
            throw new IllegalArgumentException("WiSeUserManger : " + "WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException("WiSeUserManger : " + "WiSeCloudCreateRuleRequest is null");
        }

        int internetStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i(TAG,"INTERNET CONNECTION "  + internetStatus);

        // Only the code is preset here; no connection message is attached to the offline status.
        WiSeCloudStatus  status = new WiSeCloudStatus();
        status.setStatus(406);

        if(internetStatus != WCConstants.INTERNET_DISCONNECTED) {

            CloudAPICallback mCloudAPICallback = new CloudAPICallback() {

                @Override
                public void onSuccess(JSONObject jsonObject) {

                    if (jsonObject != null) {

                        WiSeCloudEditUserResponse wiSeCloudEditUserResponse
                                = new WiSeCloudEditUserResponse(jsonObject);

                        JSONObject mainObject = jsonObject.optJSONObject("Response");

                        JSONObject statusObject = mainObject != null ? getStatusObject(mainObject) : null;

                        // A missing Response or Status gives 105, and a non-success code returns
                        // the server's own values.
                        if (statusObject != null) {

                            wiSeCloudEditUserResponse = (WiSeCloudEditUserResponse)
                                    getUpdatedResponseWithStatus(mainObject.optJSONObject("Status"), wiSeCloudEditUserResponse);

                            if (wiSeCloudEditUserResponse.getStatusCode() != CLOUD_RESPONSE_SUCCESS) {

                                if (callback != null)
                                    callback.onFailure(request, new WiSeCloudError(wiSeCloudEditUserResponse.getStatusCode(), wiSeCloudEditUserResponse.getStatusMessage()));

                                return;
                            }

                        } else {
                            if (callback != null)
                                callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                            return;
                        }

                        // Data is required, but missing userDetails yields an empty success list.
                        JSONObject dataObject = getDataObject(mainObject);

                        if (dataObject != null) {

                            ArrayList<WiSeCloudUser> wiSeCloudUsers = new ArrayList<>();

                            JSONArray dataArray = dataObject.optJSONArray("userDetails");

                            // Users parsed here carry no organization details, even if the reply
                            // includes them.
                            for (int i = 0; dataArray != null && i < dataArray.length(); i++) {
                                JSONObject userObject = dataArray.optJSONObject(i);

                                WiSeCloudUser wiSeCloudUser = new WiSeCloudUser();
                                wiSeCloudUser = (WiSeCloudUser) getUpdatedModelWithStatus(userObject, wiSeCloudUser);
                                wiSeCloudUser.setUserId(userObject.optInt("userId", 0));
                                wiSeCloudUser.setUserName(userObject.optString("userName"));
                                wiSeCloudUser.setUserPassword(userObject.optString("userPassword"));
                                wiSeCloudUser.setUserType(userObject.optInt("userType"));
                                wiSeCloudUser.setUserStatus(userObject.optInt("userStatus"));
                                wiSeCloudUser.setUserDisplayName(userObject.optString("userDisplayName"));
                                wiSeCloudUser.setUserEmailId(userObject.optString("userEmail"));

                                wiSeCloudUsers.add(wiSeCloudUser);

                            }

                            wiSeCloudEditUserResponse.setUserModels(wiSeCloudUsers);

                            // The callback was checked at entry, so it is non-null here.
                            callback.onSuccess(request, wiSeCloudEditUserResponse);

                        }
                        else
                        {
                            if (callback != null) {
                                callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                        }
                    }
                }

                @Override
                public void onSuccess(JSONArray jsonArray) {

                }

                // Transport errors become 101 with a fixed message.
                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    if (callback != null) {
                        callback.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                    }

                }
            };

            HashMap<String, String> headerMap = getUpdatedHashMap(request);

            // A single object, not an array. With default settings, the body shape is the only
            // difference between this request and editUser's.
            JSONObject postObject = new JSONObject();

                try {
                    postObject.put("userEmail", request.getUserEmail());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            WiSeCloudNetworkRequest wiSeCloudNetworkRequest =  new WiSeCloudNetworkRequest();
            wiSeCloudNetworkRequest.setHeaderMap(headerMap);
            wiSeCloudNetworkRequest.setEntity(postObject.toString());

            // A non-empty urlPath replaces this default, as in the other calls.
            String apiName = "user/1";
            if (!TextUtils.isEmpty(request.getUrlPath()))
                apiName = request.getUrlPath();

            wiSeCloudNetworkRequest.setCloudAPICallback(mCloudAPICallback);
            wiSeCloudNetworkRequest.setUrl(baseUrl + apiName);

            if(request.getConnectionTimeout() >= 10000)
                wiSeCloudNetworkRequest.setConnectionTimeout(request.getConnectionTimeout());
            if(request.getReadTimeout() >= 10000)
                wiSeCloudNetworkRequest.setReadTimeout(request.getReadTimeout());

            if(request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
                wiSeCloudNetworkRequest.setRequestType(request.getHttpRequestType());
            else
                wiSeCloudNetworkRequest.setRequestType(WiSeCloudNetworkRequest.PUT_METHOD);

           WiseConnectHttpMethod mHttpMethod = new WiseConnectHttpMethod(
                    wiSeCloudNetworkRequest);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
            wiSeNetworkQueue.setFailedCount(0);
            wiSeNetworkQueue.setApiData(mHttpMethod);
            wiSeNetworkQueue.setPriority(request.getPriority());
            int initialAddedDetails = mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue);
            status.setStatus(initialAddedDetails);
            status.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
        }

        return status;
    }

    /**
     * Deletes one user by id. By default it sends a DELETE to "user/" plus the id, with headers
     * and no body. A successful reply must contain Data.userDetails; each entry becomes a model
     * holding only id and name, which is passed through setDeleteUserModels. A missing array is a
     * failure here, whereas createUser and editUser treat it as an empty success.
     */
    @Override
    public WiSeCloudStatus deleteUser(final WiSeCloudDeleteUserRequest request, final WiSeCloudResponseCallback callback)
            throws NullPointerException, IllegalArgumentException {

        if (callback == null) {
            throw new IllegalArgumentException("WiSeUserManger : " + "WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException("WiSeUserManger : " + "WiSeCloudCreateRuleRequest is null");
        }

        int internetStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i(TAG,"INTERNET CONNECTION "  + internetStatus);

        // A bare 406 code with no message marks the offline case.
        WiSeCloudStatus  status = new WiSeCloudStatus();
        status.setStatus(406);

        if(internetStatus != WCConstants.INTERNET_DISCONNECTED) {

            CloudAPICallback mCloudAPICallback = new CloudAPICallback() {

                @Override
                public void onSuccess(JSONObject jsonObject) {

                    if (jsonObject != null) {

                        WiSeCloudDeleteUserResponse wiSeCloudDeleteUserResponse
                                = new WiSeCloudDeleteUserResponse(jsonObject);

                        JSONObject mainObject = jsonObject.optJSONObject("Response");

                        JSONObject statusObject = mainObject != null ? getStatusObject(mainObject) : null;

                        // Without a Status block the reply is reported as 105.
                        if (statusObject != null) {

                            wiSeCloudDeleteUserResponse = (WiSeCloudDeleteUserResponse)
                                    getUpdatedResponseWithStatus(mainObject.optJSONObject("Status"), wiSeCloudDeleteUserResponse);

                            // A non-success code is passed on with the server's code and message.
                            if (wiSeCloudDeleteUserResponse.getStatusCode() != CLOUD_RESPONSE_SUCCESS) {
                                if (callback != null)
                                    callback.onFailure(request, new WiSeCloudError(wiSeCloudDeleteUserResponse.getStatusCode(), wiSeCloudDeleteUserResponse.getStatusMessage()));

                                return;
                            }

                        } else {
                            if (callback != null)
                                callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                            return;
                        }

                        JSONObject dataObject = getDataObject(mainObject);

                        if (dataObject != null) {

                            JSONArray dataArray = dataObject.optJSONArray("userDetails");

                            // Unlike create and edit, a missing userDetails array is reported as
                            // 105 rather than an empty success.
                            if (dataArray != null) {
                                ArrayList<WiSeCloudUser> wiSeCloudUsers = new ArrayList<>();

                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject userObject = dataArray.optJSONObject(i);

                                    WiSeCloudUser wiSeCloudUser = new WiSeCloudUser();
                                    // The helper runs first, then only userId and userName are set
                                    // explicitly. No other user fields are read for a deletion.
                                    wiSeCloudUser = (WiSeCloudUser) getUpdatedModelWithStatus(userObject, wiSeCloudUser);
                                    wiSeCloudUser.setUserId(userObject.optInt("userId", 0));
                                    wiSeCloudUser.setUserName(userObject.optString("userName"));

                                    wiSeCloudUsers.add(wiSeCloudUser);
                                }

                                wiSeCloudDeleteUserResponse.setDeleteUserModels(wiSeCloudUsers);

                                // callback is non-null here because of the check at entry.
                                callback.onSuccess(request, wiSeCloudDeleteUserResponse);
                            } else {
                                if (callback != null) {
                                    callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                }
                            }

                        } else {
                            if (callback != null) {
                                callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                            }
                        }

                    } else {
                        if (callback != null) {
                            callback.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                        }
                    }
                }

                @Override
                public void onSuccess(JSONArray jsonArray) {

                }

                // Network-level errors are reported as 101 with a fixed message.
                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    if (callback != null) {
                        callback.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                    }

                }
            };

            HashMap<String, String> headerMap = getUpdatedHashMap(request);

            WiSeCloudNetworkRequest wiSeCloudNetworkRequest =  new WiSeCloudNetworkRequest();
            // No entity is set, so the request carries only the headers and the id in the path.
            wiSeCloudNetworkRequest.setHeaderMap(headerMap);


            // For user id 42 the default path is "user/42". A custom urlPath replaces the whole
            // string, including the id, so the caller must put the id into it.
            String apiName = "user/" + request.getUserId();
            if (!TextUtils.isEmpty(request.getUrlPath()))
                apiName = request.getUrlPath();

            wiSeCloudNetworkRequest.setCloudAPICallback(mCloudAPICallback);
            wiSeCloudNetworkRequest.setUrl(baseUrl + apiName);

            if(request.getConnectionTimeout() >= 10000)
                wiSeCloudNetworkRequest.setConnectionTimeout(request.getConnectionTimeout());
            if(request.getReadTimeout() >= 10000)
                wiSeCloudNetworkRequest.setReadTimeout(request.getReadTimeout());

            // Defaults to DELETE.
            if(request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
                wiSeCloudNetworkRequest.setRequestType(request.getHttpRequestType());
            else
                wiSeCloudNetworkRequest.setRequestType(WiSeCloudNetworkRequest.DELETE_METHOD);

           WiseConnectHttpMethod mHttpMethod = new WiseConnectHttpMethod(
                    wiSeCloudNetworkRequest);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
            wiSeNetworkQueue.setFailedCount(0);
            wiSeNetworkQueue.setApiData(mHttpMethod);
            wiSeNetworkQueue.setPriority(request.getPriority());
            int initialAddedDetails = mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue);
            status.setStatus(initialAddedDetails);
            status.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
        }

        return status;
    }

    /**
     * Fetches a page of users filtered by sub-organization, user id and status. By default it
     * sends a GET to "user/1?..." with the filters in the query string and limit and start also
     * sent as headers. A count of zero is a success with an empty list; otherwise Data must
     * contain userDetails, which is parsed into users with their organization details.
     */
    @Override
    public WiSeCloudStatus getUser(final WiSeCloudGetUserRequest request, final WiSeCloudResponseCallback callback)
            throws NullPointerException, IllegalArgumentException {

        if (callback == null) {
            throw new IllegalArgumentException("WiSeUserManger : " + "WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException("WiSeUserManger : " + "WiSeCloudCreateRuleRequest is null");
        }

        int internetStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();

        Logger.i(TAG,"INTERNET CONNECTION " + internetStatus);

        // The status stays at 406 unless the connected branch replaces it with the queue result.
        WiSeCloudStatus status = new WiSeCloudStatus();
        status.setStatus(406);

        if(internetStatus != WCConstants.INTERNET_DISCONNECTED) {

            CloudAPICallback mCloudAPICallback = new CloudAPICallback() {

                @Override
                public void onSuccess(JSONObject jsonObject) {

                    if (jsonObject != null) {

                        WiSeCloudGetUserResponse wiSeCloudGetUserResponse
                                = new WiSeCloudGetUserResponse(jsonObject);

                        JSONObject mainObject = jsonObject.optJSONObject("Response");

                        JSONObject statusObject = mainObject != null ? getStatusObject(mainObject) : null;

                        // A missing Response or Status gives 105, and a non-success code returns
                        // the server's own values.
                        if (statusObject != null) {

                            wiSeCloudGetUserResponse = (WiSeCloudGetUserResponse)
                                    getUpdatedResponseWithStatus(mainObject.optJSONObject("Status"), wiSeCloudGetUserResponse);

                            if (wiSeCloudGetUserResponse.getStatusCode() != CLOUD_RESPONSE_SUCCESS) {
                                if (callback != null)
                                    callback.onFailure(request, new WiSeCloudError(wiSeCloudGetUserResponse.getStatusCode(), wiSeCloudGetUserResponse.getStatusMessage()));
                                return;
                            }

                        } else {
                            if (callback != null)
                                callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                            return;
                        }

                        JSONObject dataObject = getDataObject(mainObject);
                        // Created before the Data check so the zero-count branch can return an
                        // empty list instead of null.
                        ArrayList<WiSeCloudUser> userModels = new ArrayList<>();

                        if (dataObject != null) {

                            // A missing userCount reads as 0, so a Data object without the count
                            // is treated as an empty result even when userDetails holds entries.
                            int userCount = dataObject.optInt("userCount");

                            if (userCount == 0) {

                                wiSeCloudGetUserResponse.setUserModels(userModels);

                                callback.onSuccess(request, wiSeCloudGetUserResponse);

                            } else {

                                // The count is stored only when it is nonzero. In the zero case
                                // the response keeps whatever count it was built with.
                                wiSeCloudGetUserResponse.setUserCount(userCount);

                                JSONArray userDetailsArray = dataObject.optJSONArray("userDetails");

                                if (userDetailsArray != null) {

                                    // The loop follows the array's length, not userCount: a count
                                    // of 5 with 3 entries yields 3 users.
                                    for (int i = 0; i < userDetailsArray.length(); i++) {

                                        JSONObject userObject = userDetailsArray.optJSONObject(i);

                                        JSONArray organisationArray = userObject.optJSONArray("organizationDetails");

                                        WiSeCloudUser wiSeCloudUser = new WiSeCloudUser();
                                        // Helper first, explicit setters after, so the setters
                                        // decide any field both touch.
                                        wiSeCloudUser = (WiSeCloudUser) getUpdatedModelWithStatus(userObject, wiSeCloudUser);
                                        wiSeCloudUser.setUserId(userObject.optInt("userId", 0));
                                        wiSeCloudUser.setUserName(userObject.optString("userName"));
                                        wiSeCloudUser.setUserPassword(userObject.optString("userPassword"));
                                        wiSeCloudUser.setUserType(userObject.optInt("userType"));
                                        wiSeCloudUser.setUserDisplayName(userObject.optString("userDisplayName"));
                                        wiSeCloudUser.setUserEmailId(userObject.optString("userEmail"));
                                        wiSeCloudUser.setUserStatus(userObject.optInt("userStatus"));

                                        if (organisationArray != null) {

                                            ArrayList<WiSeCloudUser.OrganizationDetails> userModelArrayList = new ArrayList<>();

                                            for (int j = 0; j < organisationArray.length(); j++) {
                                                JSONObject organizationObject = organisationArray.optJSONObject(j);

                                                WiSeCloudUser.OrganizationDetails organizationDetails = new WiSeCloudUser.OrganizationDetails();
                                                organizationDetails = (WiSeCloudUser.OrganizationDetails) getUpdatedModelWithStatus(organizationObject, organizationDetails);


                                                organizationDetails.setOrganizationId(organizationObject.optLong("organizationId"));
                                                organizationDetails.setPermissionId(organizationObject.optInt("permissionId"));
                                                // These organization entries carry parentId instead
                                                // of the action field that create and edit read.
                                                organizationDetails.setParentId(organizationObject.optLong("parentId"));

                                                userModelArrayList.add(organizationDetails);

                                            }

                                            wiSeCloudUser.setOrganizationDetails(userModelArrayList);
                                        }

                                        userModels.add(wiSeCloudUser);

                                    }

                                    wiSeCloudGetUserResponse.setUserModels(userModels);

                                    callback.onSuccess(request, wiSeCloudGetUserResponse);
                                } else {
                                    if (callback != null) {
                                        callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                    }
                                }
                            }

                        } else {
                            if (callback != null) {
                                callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                            }
                        }

                    } else {
                        if (callback != null) {
                            callback.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                        }
                    }
                }

                @Override
                public void onSuccess(JSONArray jsonArray) {

                }

                // Transport errors are reported as 101 with a fixed message.
                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    if (callback != null) {
                        callback.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                    }

                }
            };

            HashMap<String, String> headerMap = getUpdatedHashMap(request);
            // limit and start are sent twice, here as headers and again in the query string below.
            // start goes in exactly as getStartTime returns it.
            headerMap.put("limit", "" + request.getLimit());
            headerMap.put("start", request.getStartTime());

            WiSeCloudNetworkRequest wiSeCloudNetworkRequest =  new WiSeCloudNetworkRequest();
            wiSeCloudNetworkRequest.setHeaderMap(headerMap);

            // The helper returns the request object used from here on. The callback, URL, timeouts
            // and method are set after this line, so they land on whatever object it returns.
            wiSeCloudNetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(wiSeCloudNetworkRequest, request);

            // With sub-organization 7, user 0, status 1, start "0" and limit 20, the default path
            // is user/1?orgId=7&user=0&status=1&start=0&limit=20, each value inserted as its plain
            // text.
            String apiName = "user/1?orgId=" + request.getSubOrganizationId() + "&user="
                    + request.getUserId() + "&status=" + request.getUserStatus() + "&start=" + request.getStartTime() + "&limit=" + request.getLimit();

            if (!TextUtils.isEmpty(request.getUrlPath()))
                apiName = request.getUrlPath();

            wiSeCloudNetworkRequest.setCloudAPICallback(mCloudAPICallback);
            wiSeCloudNetworkRequest.setUrl(baseUrl + apiName);

            if(request.getConnectionTimeout() >= 10000)
                wiSeCloudNetworkRequest.setConnectionTimeout(request.getConnectionTimeout());
            if(request.getReadTimeout() >= 10000)
                wiSeCloudNetworkRequest.setReadTimeout(request.getReadTimeout());

            // Defaults to GET.
            if(request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
                wiSeCloudNetworkRequest.setRequestType(request.getHttpRequestType());
            else
                wiSeCloudNetworkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);

           WiseConnectHttpMethod mHttpMethod = new WiseConnectHttpMethod(
                    wiSeCloudNetworkRequest);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
            wiSeNetworkQueue.setFailedCount(0);
            wiSeNetworkQueue.setApiData(mHttpMethod);
            wiSeNetworkQueue.setPriority(request.getPriority());
            int initialAddedDetails = mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue);
            status.setStatus(initialAddedDetails);
            status.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
        }

        return status;
    }

    /**
     * Asks the server whether a user name exists, using by default a POST to "check-user-exists"
     * with the name in the body. On success, Data.status is stored with setIsExist, and
     * Data.message replaces the status message. Guards and the 406 offline status match the other
     * user calls.
     */
    @Override
    public WiSeCloudStatus checkUserName(final WiSeCloudCheckUserNameRequest request, final WiSeCloudResponseCallback callback)
            throws NullPointerException, IllegalArgumentException {

        if (callback == null) {
            throw new IllegalArgumentException("WiSeUserManger : " + "WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException("WiSeUserManger : " + "WiSeCloudCreateRuleRequest is null");
        }

        int internetStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i(TAG,"INTERNET CONNECTION "  + internetStatus);

        WiSeCloudStatus  status = new WiSeCloudStatus();
        status.setStatus(406);

        if(internetStatus != WCConstants.INTERNET_DISCONNECTED) {

            CloudAPICallback mCloudAPICallback = new CloudAPICallback() {

                @Override
                public void onSuccess(JSONObject jsonObject) {

                    if (jsonObject != null) {

                        WiSeCloudCheckUserNameResponse wiSeCloudCheckUserNameResponse
                                = new WiSeCloudCheckUserNameResponse(jsonObject);

                        JSONObject mainObject = jsonObject.optJSONObject("Response");

                        // Without Response or Status the reply is reported as 105.
                        JSONObject statusObject = mainObject != null ? getStatusObject(mainObject) : null;

                        if (statusObject != null) {

                            wiSeCloudCheckUserNameResponse = (WiSeCloudCheckUserNameResponse)
                                    getUpdatedResponseWithStatus(mainObject.optJSONObject("Status"), wiSeCloudCheckUserNameResponse);

                            // A non-success code is reported with the server's own code and
                            // message, and parsing stops.
                            if (wiSeCloudCheckUserNameResponse.getStatusCode() != CLOUD_RESPONSE_SUCCESS) {

                                if (callback != null)
                                    callback.onFailure(request, new WiSeCloudError(wiSeCloudCheckUserNameResponse.getStatusCode(), wiSeCloudCheckUserNameResponse.getStatusMessage()));

                                return;
                            }

                        } else {
                            if (callback != null)
                                callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                            return;
                        }

                        JSONObject dataObject = getDataObject(mainObject);

                        if (dataObject != null) {

                            // This local is unrelated to the outer WiSeCloudStatus variable. -1
                            // marks a missing status field, and the default text fills in for a
                            // missing message.
                            int status = dataObject.optInt("status", -1);
                            String message = dataObject.optString("message", "No Status from Server");

                            wiSeCloudCheckUserNameResponse.setIsExist(status);

                            // Overwrites the message that the status helper copied from
                            // Response.Status with the message found in Data.
                            wiSeCloudCheckUserNameResponse.setStatusMessage(message);

                            callback.onSuccess(request, wiSeCloudCheckUserNameResponse);

                        }
                        else
                        {
                            if (callback != null) {
                                callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                            }
                        }


                    } else {
                        if (callback != null) {
                            callback.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                        }
                    }
                }

                @Override
                public void onSuccess(JSONArray jsonArray) {

                }

                // Transport errors are collapsed to 101.
                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    if (callback != null) {
                        callback.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                    }

                }
            };

            HashMap<String, String> headerMap = getUpdatedHashMap(request);

            JSONObject postObject = new JSONObject();

                try {
                    // The user name is the only body field.
                    postObject.put("userName", request.getUserName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            WiSeCloudNetworkRequest wiSeCloudNetworkRequest =  new WiSeCloudNetworkRequest();
            wiSeCloudNetworkRequest.setHeaderMap(headerMap);
            wiSeCloudNetworkRequest.setEntity(postObject.toString());

            String apiName = "check-user-exists";
            if (!TextUtils.isEmpty(request.getUrlPath()))
                apiName = request.getUrlPath();

            wiSeCloudNetworkRequest.setCloudAPICallback(mCloudAPICallback);
            wiSeCloudNetworkRequest.setUrl(baseUrl + apiName);

            if(request.getConnectionTimeout() >= 10000)
                wiSeCloudNetworkRequest.setConnectionTimeout(request.getConnectionTimeout());
            if(request.getReadTimeout() >= 10000)
                wiSeCloudNetworkRequest.setReadTimeout(request.getReadTimeout());

            // Defaults to POST.
            if(request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
                wiSeCloudNetworkRequest.setRequestType(request.getHttpRequestType());
            else
                wiSeCloudNetworkRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);

           WiseConnectHttpMethod mHttpMethod = new WiseConnectHttpMethod(
                    wiSeCloudNetworkRequest);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
            wiSeNetworkQueue.setFailedCount(0);
            wiSeNetworkQueue.setApiData(mHttpMethod);
            wiSeNetworkQueue.setPriority(request.getPriority());
            int initialAddedDetails = mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue);
            status.setStatus(initialAddedDetails);
            status.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
        }

        return status;
    }

    /**
     * Requests a one-time password for a user identified by name, email and phone, by default with
     * a POST to "otpverification" and no headers. isValid must return null for the call to
     * proceed. The returned status comes entirely from the queue check-in. On success, otpId,
     * message and status are copied from Data onto the response.
     */
    @Override
    public WiSeCloudStatus generateOtp(final WiSeCloudGenerateOtpRequest request, final WiSeCloudResponseCallback callback)
            throws NullPointerException, IllegalArgumentException {

        // isValid returns null for an acceptable request, or a ready-made failure status, which is
        // returned to the caller unchanged.
        WiSeCloudStatus status = request.isValid();
        if (status != null)
            return status;

        // Callback and request checks come after isValid here, so they apply only to requests that
        // passed it.
        if (callback == null) {
            throw new IllegalArgumentException("WiSeUserManger : " + "WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException("WiSeUserManger : " + "WiSeCloudCreateRuleRequest is null");
        }


        // The connectivity state is logged.
        int internetStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i(TAG,"INTERNET CONNECTION " + internetStatus);

        CloudAPICallback mCloudAPICallback = new CloudAPICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                if (jsonObject != null) {

                    WiSeCloudGenerateOtpResponse wiSeCloudGenerateOtpResponse
                            = new WiSeCloudGenerateOtpResponse(jsonObject);

                    JSONObject mainObject = jsonObject.optJSONObject("Response");

                    JSONObject statusObject = mainObject != null ? getStatusObject(mainObject) : null;

                    // A missing Response or Status gives 105.
                    if (statusObject != null) {

                        wiSeCloudGenerateOtpResponse = (WiSeCloudGenerateOtpResponse)
                                getUpdatedResponseWithStatus(mainObject.optJSONObject("Status"), wiSeCloudGenerateOtpResponse);

                        // A non-success code is reported with the server's values, and the handler
                        // returns.
                        if (wiSeCloudGenerateOtpResponse.getStatusCode() != CLOUD_RESPONSE_SUCCESS) {
                            if (callback != null)
                                callback.onFailure(request, new WiSeCloudError(wiSeCloudGenerateOtpResponse.getStatusCode(), wiSeCloudGenerateOtpResponse.getStatusMessage()));

                            return;
                        }

                    } else {
                        if (callback != null)
                            callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                        return;
                    }

                    // Data must be present. Without it the reply is reported as 105.
                    JSONObject dataObject = getDataObject(mainObject);

                    if (wiSeCloudGenerateOtpResponse != null && dataObject != null) {

                        if (wiSeCloudGenerateOtpResponse.getStatusCode() == CLOUD_RESPONSE_SUCCESS) {

                            // otpId, message and status are taken from Data, not from the
                            // Response.Status block.
                            wiSeCloudGenerateOtpResponse.setOtpId(dataObject.optInt("otpId"));
                            wiSeCloudGenerateOtpResponse.setMessage(dataObject.optString("message"));
                            wiSeCloudGenerateOtpResponse.setStatus(dataObject.optInt("status"));

                            if (callback != null)
                                callback.onSuccess(request, wiSeCloudGenerateOtpResponse);

                        } else {
                            if (callback != null) {
                                callback.onFailure(request, new WiSeCloudError(wiSeCloudGenerateOtpResponse.getStatusCode(), wiSeCloudGenerateOtpResponse.getStatusMessage()));
                            }
                        }

                    } else {
                        if (callback != null) {
                            callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                    }
                }
            }

            @Override
            public void onSuccess(JSONArray jsonArray) {

            }

            // Transport errors become 101 with a fixed message.
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                }

            }
        };

        // Name, email and phone are all put into the body, and under org.json a null value leaves
        // its key out.
        JSONObject postObject = new JSONObject();

            try {
                postObject.put("userName", request.getUserName());
                postObject.put("userEmail", request.getUserEmail());
                postObject.put("userPhone", request.getUserPhoneNo());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        // Code and position on this status come solely from the queue check-in below.
        WiSeCloudStatus cloudStatus  = new WiSeCloudStatus();

            WiSeCloudNetworkRequest wiSeCloudNetworkRequest =  new WiSeCloudNetworkRequest();
            // No header map is set, so only the body identifies the user.
            wiSeCloudNetworkRequest.setEntity(postObject.toString());

            String apiName = "otpverification";
            if (!TextUtils.isEmpty(request.getUrlPath()))
                apiName = request.getUrlPath();

            wiSeCloudNetworkRequest.setCloudAPICallback(mCloudAPICallback);
            wiSeCloudNetworkRequest.setUrl(baseUrl + apiName);

            if(request.getConnectionTimeout() >= 10000)
                wiSeCloudNetworkRequest.setConnectionTimeout(request.getConnectionTimeout());
            if(request.getReadTimeout() >= 10000)
                wiSeCloudNetworkRequest.setReadTimeout(request.getReadTimeout());

            // Defaults to POST.
            if(request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
                wiSeCloudNetworkRequest.setRequestType(request.getHttpRequestType());
            else
                wiSeCloudNetworkRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);

           WiseConnectHttpMethod mHttpMethod = new WiseConnectHttpMethod(
                    wiSeCloudNetworkRequest);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
            wiSeNetworkQueue.setFailedCount(0);
            wiSeNetworkQueue.setApiData(mHttpMethod);
            wiSeNetworkQueue.setPriority(request.getPriority());
            int initialAddedDetails = mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue);
            cloudStatus.setStatus(initialAddedDetails);
            cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));

        return cloudStatus;
    }

    /**
     * Checks an OTP the user entered, by default with a PUT to "otpverification/1" carrying name,
     * email, phone and the OTP, and no headers. It returns 406 when offline. The reply is parsed
     * into the same response type generateOtp uses, but only message and status are copied from
     * Data.
     */
    @Override
    public WiSeCloudStatus verifyOtp(final WiSeCloudOtpVerificationRequest request, final WiSeCloudResponseCallback callback)
            throws NullPointerException, IllegalArgumentException {

        // A non-null result from isValid is a failure status and is returned as is.
        WiSeCloudStatus status = request.isValid();

        if (status != null)
            return status;


        if (callback == null) {
            throw new IllegalArgumentException("WiSeUserManger : " + "WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException("WiSeUserManger : " + "WiSeCloudCreateRuleRequest is null");
        }


        int internetStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i(TAG,"INTERNET CONNECTION " + internetStatus);

        // Offline calls return this 406 status unchanged.
        WiSeCloudStatus cloudStatus = new WiSeCloudStatus();
        cloudStatus.setStatus(406);

         if(internetStatus != WCConstants.INTERNET_DISCONNECTED) {

             CloudAPICallback mCloudAPICallback = new CloudAPICallback() {
                 @Override
                 public void onSuccess(JSONObject jsonObject) {

                     if (jsonObject != null) {

                         WiSeCloudGenerateOtpResponse wiSeCloudGenerateOtpResponse
                                 = new WiSeCloudGenerateOtpResponse(jsonObject);

                         JSONObject mainObject = jsonObject.optJSONObject("Response");

                         JSONObject statusObject = mainObject != null ? getStatusObject(mainObject) : null;

                         // Without Response or Status the reply is reported as 105.
                         if (statusObject != null) {

                             wiSeCloudGenerateOtpResponse = (WiSeCloudGenerateOtpResponse)
                                     getUpdatedResponseWithStatus(mainObject.optJSONObject("Status"), wiSeCloudGenerateOtpResponse);

                             if (wiSeCloudGenerateOtpResponse.getStatusCode() != CLOUD_RESPONSE_SUCCESS) {
                                 if (callback != null)
                                     callback.onFailure(request, new WiSeCloudError(wiSeCloudGenerateOtpResponse.getStatusCode(), wiSeCloudGenerateOtpResponse.getStatusMessage()));

                                 return;
                             }

                         } else {
                             if (callback != null)
                                 callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                             return;
                         }

                         // Data is required for success. Without it the reply is reported as 105.
                         JSONObject dataObject = getDataObject(mainObject);

                         if (wiSeCloudGenerateOtpResponse != null && dataObject != null) {

                             if (wiSeCloudGenerateOtpResponse.getStatusCode() == CLOUD_RESPONSE_SUCCESS) {

                                 // No otpId is read here, only the message and status inside Data.
                                 wiSeCloudGenerateOtpResponse.setMessage(dataObject.optString("message"));
                                 wiSeCloudGenerateOtpResponse.setStatus(dataObject.optInt("status"));

                                 if (callback != null)
                                     callback.onSuccess(request, wiSeCloudGenerateOtpResponse);

                             } else {
                                 if (callback != null) {
                                     callback.onFailure(request, new WiSeCloudError(wiSeCloudGenerateOtpResponse.getStatusCode(), wiSeCloudGenerateOtpResponse.getStatusMessage()));
                                 }
                             }
                         } else {

                             if (callback != null) {
                                 callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                             }
                         }


                     } else {
                         if (callback != null) {
                             callback.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                         }
                     }

                 }

                 @Override
                 public void onSuccess(JSONArray jsonArray) {

                 }

                 // Transport errors become 101 with a fixed message.
                 @Override
                 public void onFailure(int errorCode, String errorMessage) {
                     if (callback != null) {
                         callback.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                     }
                 }

             };

             // The default endpoint is set before the body is built, and a non-empty urlPath still
             // replaces it below.
             String apiName = "otpverification/1";

             JSONObject postObject = new JSONObject();

                 try {
                     postObject.put("userName", request.getUserName());
                     postObject.put("userEmail", request.getUserEmail());
                     postObject.put("userPhone", request.getUserPhone());
                     postObject.put("otp", request.getOtp());
                 } catch (JSONException e) {
                     e.printStackTrace();
                 }

             WiSeCloudNetworkRequest wiSeCloudNetworkRequest =  new WiSeCloudNetworkRequest();
             wiSeCloudNetworkRequest.setEntity(postObject.toString());

             if (!TextUtils.isEmpty(request.getUrlPath()))
                 apiName = request.getUrlPath();

             wiSeCloudNetworkRequest.setCloudAPICallback(mCloudAPICallback);
             wiSeCloudNetworkRequest.setUrl(baseUrl + apiName);

             if(request.getConnectionTimeout() >= 10000)
                 wiSeCloudNetworkRequest.setConnectionTimeout(request.getConnectionTimeout());
             if(request.getReadTimeout() >= 10000)
                 wiSeCloudNetworkRequest.setReadTimeout(request.getReadTimeout());

             // Defaults to PUT.
             if(request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
                 wiSeCloudNetworkRequest.setRequestType(request.getHttpRequestType());
             else
                 wiSeCloudNetworkRequest.setRequestType(WiSeCloudNetworkRequest.PUT_METHOD);

            WiseConnectHttpMethod mHttpMethod = new WiseConnectHttpMethod(
                     wiSeCloudNetworkRequest);
             mWiSeQueueManagement = WiSeQueueManagement.getInstance();
             WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
             wiSeNetworkQueue.setFailedCount(0);
             wiSeNetworkQueue.setApiData(mHttpMethod);
             wiSeNetworkQueue.setPriority(request.getPriority());
             int initialAddedDetails = mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue);
             cloudStatus.setStatus(initialAddedDetails);
             cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
        }

        return cloudStatus;
    }

    /**
     * Sets a new password using an OTP. It validates with validateRequest, returns 406 when
     * offline, and otherwise queues a PUT to "reset/1" by default, with password, OTP and appId in
     * the body and customerId and appId as headers. Success needs only the success code in
     * Response.Status; nothing in Data is read.
     */
    @Override
    public WiSeCloudStatus resetPasswordViaOtp(final WiSeCloudResetPasswordRequest request, final WiSeCloudResponseCallback callback)
            throws NullPointerException, IllegalArgumentException {

        // Any nonzero validation code is returned immediately in the status.
        int internalStatus = request.validateRequest();

        WiSeCloudStatus status = new WiSeCloudStatus();
        status.setStatus(internalStatus);

        if(internalStatus != 0)
        return status;

        if (callback == null) {
            throw new IllegalArgumentException("WiSeUserManger : " + "WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException("WiSeUserManger : " + "WiSeCloudResetPasswordRequest is null");
        }

        int internetStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();

        Logger.i(TAG,"INTERNET CONNECTION " + internetStatus);

        // Connectivity is checked after validation, so a request that is both invalid and offline
        // reports its validation code, not 406.
        if(internetStatus == WCConstants.INTERNET_DISCONNECTED)
        {
            status.setStatus(406);
            return status;
        }

            CloudAPICallback mCloudAPICallback = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {

                    if (jsonObject != null) {

                        WiSeCloudResetPasswordResponse wiSeCloudResetPasswordResponse
                                = new WiSeCloudResetPasswordResponse(jsonObject);

                        JSONObject mainObject = jsonObject.optJSONObject("Response");

                        JSONObject statusObject = mainObject != null ? getStatusObject(mainObject) : null;

                        // A missing Response or Status gives 105.
                        if (statusObject != null) {

                            wiSeCloudResetPasswordResponse = (WiSeCloudResetPasswordResponse)
                                    getUpdatedResponseWithStatus(mainObject.optJSONObject("Status"), wiSeCloudResetPasswordResponse);

                            if (wiSeCloudResetPasswordResponse != null) {

                                // The success code passes the response on with its status fields
                                // set. Any other code is reported with the server's own code and
                                // message.
                                if (wiSeCloudResetPasswordResponse.getStatusCode() == CLOUD_RESPONSE_SUCCESS) {

                                    callback.onSuccess(request, wiSeCloudResetPasswordResponse);

                                } else {
                                    if (callback != null) {
                                        callback.onFailure(request, new WiSeCloudError(wiSeCloudResetPasswordResponse.getStatusCode(), wiSeCloudResetPasswordResponse.getStatusMessage()));
                                    }
                                }
                            } else {

                                if (callback != null) {
                                    callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                }
                            }


                        } else {
                            if (callback != null) {
                                callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                            }
                        }


                    } else {
                        if (callback != null) {
                            callback.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                        }
                    }

                }

                @Override
                public void onSuccess(JSONArray jsonArray) {

                }

                // Unlike most of the inline handlers, this one passes the library's own failure
                // code and message through.
                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    if (callback != null) {
                        callback.onFailure(request, new WiSeCloudError(errorCode, errorMessage));
                    }
                }

            };

            JSONObject postObject = new JSONObject();

                try {
                    postObject.put("userPassword", request.getPassword());
                    postObject.put("otp", request.getOtp());
                    postObject.put("appId", request.getAppId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            WiSeCloudNetworkRequest wiSeCloudNetworkRequest =  new WiSeCloudNetworkRequest();
            wiSeCloudNetworkRequest.setEntity(postObject.toString());

            // customerId and appId go in the headers, and appId is also in the body.
            HashMap<String, String> headerMap = new HashMap<>();
            headerMap.put("customerId", "" + request.getCustomerId());
            headerMap.put("appId", "" + request.getAppId());
            wiSeCloudNetworkRequest.setHeaderMap(headerMap);

            String apiName = "reset/1";
            if (!TextUtils.isEmpty(request.getUrlPath()))
                apiName = request.getUrlPath();

            wiSeCloudNetworkRequest.setCloudAPICallback(mCloudAPICallback);
            wiSeCloudNetworkRequest.setUrl(baseUrl + apiName);

            if(request.getConnectionTimeout() >= 10000)
                wiSeCloudNetworkRequest.setConnectionTimeout(request.getConnectionTimeout());
            if(request.getReadTimeout() >= 10000)
                wiSeCloudNetworkRequest.setReadTimeout(request.getReadTimeout());

            // Defaults to PUT.
            if(request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
                wiSeCloudNetworkRequest.setRequestType(request.getHttpRequestType());
            else
                wiSeCloudNetworkRequest.setRequestType(WiSeCloudNetworkRequest.PUT_METHOD);

           WiseConnectHttpMethod mHttpMethod = new WiseConnectHttpMethod(
                    wiSeCloudNetworkRequest);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
            wiSeNetworkQueue.setFailedCount(0);
            wiSeNetworkQueue.setApiData(mHttpMethod);
            wiSeNetworkQueue.setPriority(request.getPriority());
            int initialAddedDetails = mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue);
            status.setStatus(initialAddedDetails);
            status.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));

        return status;
    }

    /**
     * Lists the API privileges for a feature, by default with a GET to "user-privilege/1?..." with
     * limit and featureId. The reply is parsed without the base-class status helpers: statusCode
     * and statusMessage are copied directly, a local receive time is stamped, and each
     * privilegeDetails entry becomes an apiId and apiName pair. A null reply object gets no
     * callback call in this handler.
     */
    @Override
    public WiSeCloudStatus getPrivileges(final WiSeCloudGetPrivilegesRequest request, final WiSeCloudResponseCallback callback)
            throws NullPointerException, IllegalArgumentException {

        if (callback == null) {
            throw new IllegalArgumentException("WiSeUserManger : " + "WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException("WiSeUserManger : " + "WiSeCloudGetPrivilegesRequest is null");
        }

        int internetStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();

        Logger.i(TAG,"INTERNET CONNECTION " + internetStatus);

        // The status stays at 406 unless the connected branch replaces it.
        WiSeCloudStatus status = new WiSeCloudStatus();
        status.setStatus(406);

        if(internetStatus != WCConstants.INTERNET_DISCONNECTED){

            CloudAPICallback mCloudAPICallback = new CloudAPICallback() {

                @Override
                public void onSuccess(JSONObject jsonObject) {

                    if (jsonObject != null) {
                        WiSeCloudGetPrivilegesResponse wiSeCloudGetPrivilegesResponse
                                = new WiSeCloudGetPrivilegesResponse(jsonObject);

                        JSONObject main = jsonObject.optJSONObject("Response");

                        if (main != null) {

                            if (main.optJSONObject("Status") != null) {

                                JSONObject status = main.optJSONObject("Status");

                                wiSeCloudGetPrivilegesResponse.setStatusCode(status.optInt("statusCode"));
                                wiSeCloudGetPrivilegesResponse.setStatusMessage(status.optString("statusMessage"));
                                // The response time is the device clock at parse time, not a value
                                // sent by the server.
                                wiSeCloudGetPrivilegesResponse.setResponseTime(System.currentTimeMillis());

                                // A non-success code is reported as a generic 105, not with the
                                // server's code as the user calls above do.
                                if (status.optInt("statusCode") == CLOUD_RESPONSE_SUCCESS) {

                                    if (main.optJSONObject("Data") != null) {

                                        JSONObject dataObject = main.optJSONObject("Data");

                                        // A missing privilegeCount defaults to 0.
                                        int privilegeCount = dataObject.optInt("privilegeCount", 0);

                                        wiSeCloudGetPrivilegesResponse.setPrivilageCount(privilegeCount);

                                        JSONArray jsonArray = dataObject.optJSONArray("privilegeDetails");

                                        ArrayList<WiSeCloudUserPrivilege> cloudPrivileges = new ArrayList<>();
                                        // The count only gates the loop and does not cap it: a
                                        // count of 0 skips the array even if it has entries, while
                                        // a count of 2 with 4 entries yields 4 privileges.
                                        for (int i = 0; privilegeCount > 0 && jsonArray != null && i < jsonArray.length(); i++) {

                                            JSONObject data = jsonArray.optJSONObject(i);

                                            WiSeCloudUserPrivilege cloudUserPrivilege = new WiSeCloudUserPrivilege();

                                            cloudUserPrivilege.setApiId(data.optInt("apiId"));
                                            cloudUserPrivilege.setApiName(data.optString("apiName"));
                                            cloudPrivileges.add(cloudUserPrivilege);
                                        }

                                        wiSeCloudGetPrivilegesResponse.setPrivilages(cloudPrivileges);

                                        if (callback != null)
                                            callback.onSuccess(request, wiSeCloudGetPrivilegesResponse);

                                    } else {
                                        // A success status with no Data object is reported as 101.
                                        if (callback != null) {
                                            callback.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                                        }
                                    }


                                } else {
                                    if (callback != null) {
                                        callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                    }
                                }


                            } else {
                                // A Response without a Status block is reported as 105.
                                if (callback != null) {
                                    callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                            }
                        }
                    }


                }

                @Override
                public void onSuccess(JSONArray jsonArray) {

                }

                // Transport errors become 101 with a fixed message.
                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    if (callback != null) {
                        callback.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                    }

                }
            };

            // limit and start are sent as headers, as in getUser.
            HashMap<String, String> headerMap = getUpdatedHashMap(request);
            headerMap.put("limit", "" + request.getLimit());
            headerMap.put("start", request.getStartTime());

            WiSeCloudNetworkRequest wiSeCloudNetworkRequest =  new WiSeCloudNetworkRequest();
            wiSeCloudNetworkRequest.setHeaderMap(headerMap);

            // The MessagePack helper may return a different request object. Everything set
            // afterwards, including the callback and URL, is applied to the returned one.
            wiSeCloudNetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(wiSeCloudNetworkRequest, request);

            // start is fixed at 0 in the query string, while the request's start time goes only
            // into the header. Limit 50 and feature 3 give
            // user-privilege/1?&start=0&limit=50&featureId=3.
            String apiName = "user-privilege/1?&start=0&limit=" + request.getLimit() +
                    "&featureId=" + request.getFeatureId();

            if (!TextUtils.isEmpty(request.getUrlPath()))
                apiName = request.getUrlPath();

            wiSeCloudNetworkRequest.setCloudAPICallback(mCloudAPICallback);
            wiSeCloudNetworkRequest.setUrl(baseUrl + apiName);

            if(request.getConnectionTimeout() >= 10000)
                wiSeCloudNetworkRequest.setConnectionTimeout(request.getConnectionTimeout());
            if(request.getReadTimeout() >= 10000)
                wiSeCloudNetworkRequest.setReadTimeout(request.getReadTimeout());

            // Defaults to GET.
            if(request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
                wiSeCloudNetworkRequest.setRequestType(request.getHttpRequestType());
            else
                wiSeCloudNetworkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);

           WiseConnectHttpMethod mHttpMethod = new WiseConnectHttpMethod(
                    wiSeCloudNetworkRequest);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
            wiSeNetworkQueue.setFailedCount(0);
            wiSeNetworkQueue.setApiData(mHttpMethod);
            wiSeNetworkQueue.setPriority(request.getPriority());
            int initialAddedDetails = mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue);
            status.setStatus(initialAddedDetails);
            status.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
        }

        return status;
    }

    /**
     * Fetches privilege settings for a user in a sub-organization, by default with a GET to
     * "user-privilege-settings/1?..." with limit, userId, self and orgId. It uses the same direct
     * parsing as getPrivileges, producing WiSeCloudUserPrivilegeSetting models with organization,
     * user, index, default and current values and a timestamp. The callback calls here are
     * unguarded, which is possible because a null callback throws at entry.
     */
    @Override
    public WiSeCloudStatus getPrivilegeSettings(final WiSeCloudGetPrivilegeSettingsRequest request, final WiSeCloudResponseCallback callback)
            throws NullPointerException, IllegalArgumentException {

        if (callback == null) {
            throw new IllegalArgumentException("WiSeUserManger : " + "WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException("WiSeUserManger : " + "WiSeCloudGetPrivilegeSettingsRequest is null");
        }

        int internetStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();

        Logger.i(TAG,"INTERNET CONNECTION " + internetStatus);

        // Offline calls return this 406 status unchanged.
        WiSeCloudStatus status = new WiSeCloudStatus();
        status.setStatus(406);

        if(internetStatus != WCConstants.INTERNET_DISCONNECTED){

            CloudAPICallback mCloudAPICallback = new CloudAPICallback() {

                @Override
                public void onSuccess(JSONObject jsonObject) {

                    if (jsonObject != null) {

                        WiSeCloudGetPrivilegeSettingsResponse wiSeCloudGetPrivilegeSettingsResponse
                                = new WiSeCloudGetPrivilegeSettingsResponse(jsonObject);

                        JSONObject main = jsonObject.optJSONObject("Response");

                        if (main != null) {

                            if (main.optJSONObject("Status") != null) {

                                JSONObject status = main.optJSONObject("Status");

                                // Status fields are copied before the code is checked, so they are
                                // set on the response even on the failure paths.
                                wiSeCloudGetPrivilegeSettingsResponse.setStatusCode(status.optInt("statusCode"));
                                wiSeCloudGetPrivilegeSettingsResponse.setStatusMessage(status.optString("statusMessage"));
                                wiSeCloudGetPrivilegeSettingsResponse.setResponseTime(System.currentTimeMillis());

                                // A non-success code is reported as 105, not with the server's
                                // code.
                                if (status.optInt("statusCode") == CLOUD_RESPONSE_SUCCESS) {

                                    if (main.optJSONObject("Data") != null) {

                                        JSONObject dataObject = main.optJSONObject("Data");

                                        // A missing count reads as 0, which skips the array
                                        // entirely.
                                        int privilegeCount = dataObject.optInt("privilegeCount", 0);

                                        wiSeCloudGetPrivilegeSettingsResponse.setPrivilegeSettingsCount(privilegeCount);

                                        JSONArray jsonArray = dataObject.optJSONArray("privilegeDetails");

                                        ArrayList<WiSeCloudUserPrivilegeSetting> cloudPrivilegeSettings = new ArrayList<>();
                                        // As in getPrivileges, a positive count only gates the
                                        // loop; the array length decides how many settings are
                                        // built.
                                        for (int i = 0; privilegeCount > 0 && jsonArray != null && i < jsonArray.length(); i++) {

                                            JSONObject data = jsonArray.optJSONObject(i);

                                            WiSeCloudUserPrivilegeSetting cloudUserPrivilegeSetting = new WiSeCloudUserPrivilegeSetting();

                                            cloudUserPrivilegeSetting.setOrganizationId
                                                    (data.optLong("organizationId"));

                                            cloudUserPrivilegeSetting.setUserId
                                                    (data.optLong("userId"));

                                            cloudUserPrivilegeSetting.setIndexId
                                                    (data.optInt("indexId"));

                                            cloudUserPrivilegeSetting.setDefaultPrivilegeValue
                                                    (data.optString("defaultPrivilegeValue"));

                                            cloudUserPrivilegeSetting.setPrivilegeValue
                                                    (data.optString("privilegeValue"));

                                            // The server's "timestamp" field is kept as text.
                                            cloudUserPrivilegeSetting.setTimeStamp
                                                    (data.optString("timestamp"));

                                            cloudPrivilegeSettings.add(cloudUserPrivilegeSetting);

                                        }

                                        wiSeCloudGetPrivilegeSettingsResponse.setPrivilegeSettings
                                                (cloudPrivilegeSettings);

                                        callback.onSuccess(request, wiSeCloudGetPrivilegeSettingsResponse);

                                    } else {
                                        // A success code with no Data object is reported as 101.
                                        callback.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                                    }

                                } else {
                                    callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                                }

                            } else {
                                callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                            }
                        } else {
                            callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                        }
                    }


                }

                @Override
                public void onSuccess(JSONArray jsonArray) {

                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    // Transport errors become 101 with a fixed message.
                    callback.onFailure(request, new WiSeCloudError(101, "Server response empty"));
                }
            };

            HashMap<String, String> headerMap = getUpdatedHashMap(request);
            headerMap.put("limit", "" + request.getLimit());
            headerMap.put("start", request.getStartTime());

            WiSeCloudNetworkRequest wiSeCloudNetworkRequest =  new WiSeCloudNetworkRequest();
            wiSeCloudNetworkRequest.setHeaderMap(headerMap);

            wiSeCloudNetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(wiSeCloudNetworkRequest, request);

            // Limit 10, user 5, self 1 and sub-organization 7 give
            // user-privilege-settings/1?&start=0&limit=10&userId=5&self=1&orgId=7.
            String apiName = "user-privilege-settings/1?&start=0&limit=" + request.getLimit() +
                    "&userId=" + request.getUserId() + "&self=" + request.getSelf() +
                    "&orgId=" + request.getSubOrganizationId();

            if (!TextUtils.isEmpty(request.getUrlPath()))
                apiName = request.getUrlPath();

            wiSeCloudNetworkRequest.setCloudAPICallback(mCloudAPICallback);
            wiSeCloudNetworkRequest.setUrl(baseUrl + apiName);

            if(request.getConnectionTimeout() >= 10000)
                wiSeCloudNetworkRequest.setConnectionTimeout(request.getConnectionTimeout());
            if(request.getReadTimeout() >= 10000)
                wiSeCloudNetworkRequest.setReadTimeout(request.getReadTimeout());

            // Defaults to GET.
            if(request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
                wiSeCloudNetworkRequest.setRequestType(request.getHttpRequestType());
            else
                wiSeCloudNetworkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);

           WiseConnectHttpMethod mHttpMethod = new WiseConnectHttpMethod(
                    wiSeCloudNetworkRequest);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
            wiSeNetworkQueue.setFailedCount(0);
            wiSeNetworkQueue.setApiData(mHttpMethod);
            wiSeNetworkQueue.setPriority(request.getPriority());
            int initialAddedDetails = mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue);
            status.setStatus(initialAddedDetails);
            status.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
        }

        return status;
    }

    /**
     * Writes privilege settings in a batch, by default with a POST to "user-privilege-settings"
     * carrying a JSON array of user, organization, value, index and mask per setting, and token,
     * phone and root organization headers. Validation runs only when connected, so an offline call
     * returns 406 whether or not the request is valid. On success, Data is an array in which each
     * element echoes one setting with its own status and message.
     */
    @Override
    public WiSeCloudStatus setPrivilegeSettings(final WiSeCloudSetPrivilegesRequest request, final WiSeCloudResponseCallback callback)
            throws NullPointerException, IllegalArgumentException {

        if (callback == null) {
            throw new IllegalArgumentException("WiSeUserManger : " + "WiSeCloudResponseCallback is Null");
        }

        if (request == null) {
            throw new NullPointerException("WiSeUserManger : WiSeCloudEditGroupRequest");
        }

        int internetStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
        Logger.i(TAG, "INTERNET CONNECTION || EDIT GROUP " + internetStatus);

        // Offline returns this 406 status without running validateRequest.
        WiSeCloudStatus status = new WiSeCloudStatus();
        status.setStatus(406);

            if(internetStatus != WCConstants.INTERNET_DISCONNECTED)
            {

                // validateRequest is called again to get the code to return, so it must give the
                // same answer on repeated calls.
                if(request.validateRequest()!= 0)
                {
                    status.setStatus(request.validateRequest());
                    return status;
                }

            CloudAPICallback mCloudAPICallback = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    if (jsonObject != null) {

                        WiSeCloudSetPrivilegesResponse wiSeCloudSetPrivilegesResponse
                                = new WiSeCloudSetPrivilegesResponse(jsonObject);

                        JSONObject main = jsonObject.optJSONObject("Response");

                        if (main != null) {

                            if (main.optJSONObject("Status") != null) {

                                // Status fields are copied onto the response before the code is
                                // checked.
                                JSONObject status = main.optJSONObject("Status");

                                wiSeCloudSetPrivilegesResponse.setStatusCode(status.optInt("statusCode"));
                                wiSeCloudSetPrivilegesResponse.setStatusMessage(status.optString("statusMessage"));
                                wiSeCloudSetPrivilegesResponse.setResponseTime(System.currentTimeMillis());

                                if (status.optInt("statusCode") == CLOUD_RESPONSE_SUCCESS) {

                                    // Data is read as an array here, unlike the object-shaped Data
                                    // of the two fetch calls.
                                    JSONArray dataArray = main.optJSONArray("Data");

                                    if (dataArray != null) {

                                        ArrayList<WiSeCloudUserPrivilegeSetting> wiSeCloudUserPrivilegeSettingArrayList = new ArrayList<>();

                                        for (int i = 0; dataArray != null && i < dataArray.length(); i++) {

                                            JSONObject settingsObject = dataArray.optJSONObject(i);

                                            // Elements in Data that are not objects are skipped.
                                            if (settingsObject != null) {

                                                WiSeCloudUserPrivilegeSetting userPrivilegeSetting = new WiSeCloudUserPrivilegeSetting();

                                                // The read and its fallback use the same key, so a
                                                // missing status becomes 0, and a non-numeric one
                                                // does too.
                                                int statusCode = settingsObject.optInt("status", settingsObject.optInt("status"));
                                                String statusMessage = settingsObject.optString("message", "No Response Message From Server");

                                                userPrivilegeSetting.setOrganizationId(settingsObject.optLong("organizationId"));
                                                userPrivilegeSetting.setUserId(settingsObject.optLong("userId"));
                                                userPrivilegeSetting.setPrivilegeValue(settingsObject.optString("privilegeValue"));
                                                userPrivilegeSetting.setDefaultPrivilegeValue(settingsObject.optString("defaultPrivilegeValue"));
                                                userPrivilegeSetting.setIndexId(settingsObject.optInt("indexId"));
                                                // The mask is read from "maskingValue", the same key
                                                // the request body uses.
                                                userPrivilegeSetting.setMask(settingsObject.optLong("maskingValue"));
                                                userPrivilegeSetting.setStatus(statusCode);
                                                userPrivilegeSetting.setStatusMessage(statusMessage);

                                                wiSeCloudUserPrivilegeSettingArrayList.add(userPrivilegeSetting);
                                            }
                                        }

                                        wiSeCloudSetPrivilegesResponse.setPrivilegeSettings(wiSeCloudUserPrivilegeSettingArrayList);

                                        callback.onSuccess(request, wiSeCloudSetPrivilegesResponse);
                                    } else {
                                        // A success code with no Data array is reported through
                                        // onFailure using the Status block's own values, so the
                                        // error carries CLOUD_RESPONSE_SUCCESS as its code.
                                        int errorCode = main.optJSONObject("Status").optInt("statusCode");
                                        String errorMessage = main.optJSONObject("Status").optString("statusMessage");
                                        // WiSeCloudError's setters return the error, which allows
                                        // this chained form.
                                        callback.onFailure(request, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMessage));
                                    }

                                } else {
                                    // A non-success code is reported with the server's own code
                                    // and message.
                                    int errorCode = main.optJSONObject("Status").optInt("statusCode");
                                    String errorMessage = main.optJSONObject("Status").optString("statusMessage");
                                    callback.onFailure(request, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMessage));
                                }
                            } else {
                                callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                            }
                        } else {
                            callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                        }
                    } else {
                        callback.onFailure(request, new WiSeCloudError(105, "Invalid Response"));
                    }
                }

                @Override
                public void onSuccess(JSONArray jsonArray) {

                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    // Transport failures pass through with the library's own code and message.
                    callback.onFailure(request, new WiSeCloudError(errorCode,errorMessage));

                }
            };

            // Default endpoint. A non-empty urlPath replaces it below, after the body is built.
            String apiName = "user-privilege-settings";
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("token", request.getToken());
            hashMap.put("phoneID", "" + request.getPhoneId());
            hashMap.put("organizationId", "" + request.getRootOrganizationId());
            JSONArray jsonArray = new JSONArray();
            try {
                // Null entries in the settings list are skipped. The list itself must be non-null,
                // because size() is called on it.
                for (int i = 0; i < request.getPrivilegeSettings().size(); i++) {
                    JSONObject jsonObject = new JSONObject();

                    WiSeCloudUserPrivilegeSetting wiSeCloudUserPrivilegeSetting = request.getPrivilegeSettings().get(i);
                    if (wiSeCloudUserPrivilegeSetting != null) {
                        jsonObject.put("userId", wiSeCloudUserPrivilegeSetting.getUserId());
                        jsonObject.put("organizationId", wiSeCloudUserPrivilegeSetting.getOrganizationId());
                        jsonObject.put("privilegeValue", wiSeCloudUserPrivilegeSetting.getPrivilegeValue());
                        jsonObject.put("indexId", wiSeCloudUserPrivilegeSetting.getIndexId());
                        // Only these five fields are sent. defaultPrivilegeValue is read back from
                        // replies but is not part of the request.
                        jsonObject.put("maskingValue", wiSeCloudUserPrivilegeSetting.getMask());
                        jsonArray.put(jsonObject);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            WiSeCloudNetworkRequest wiSeCloudNetworkRequest =  new WiSeCloudNetworkRequest();
            wiSeCloudNetworkRequest.setHeaderMap(hashMap);
            wiSeCloudNetworkRequest.setEntity(jsonArray.toString());

            if (!TextUtils.isEmpty(request.getUrlPath()))
                apiName = request.getUrlPath();

            wiSeCloudNetworkRequest.setCloudAPICallback(mCloudAPICallback);
            wiSeCloudNetworkRequest.setUrl(baseUrl + apiName);

            if(request.getConnectionTimeout() >= 10000)
                wiSeCloudNetworkRequest.setConnectionTimeout(request.getConnectionTimeout());
            if(request.getReadTimeout() >= 10000)
                wiSeCloudNetworkRequest.setReadTimeout(request.getReadTimeout());

            // Defaults to POST.
            if(request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
                wiSeCloudNetworkRequest.setRequestType(request.getHttpRequestType());
            else
                wiSeCloudNetworkRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);

           WiseConnectHttpMethod mHttpMethod = new WiseConnectHttpMethod(
                    wiSeCloudNetworkRequest);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
            wiSeNetworkQueue.setFailedCount(0);
            wiSeNetworkQueue.setApiData(mHttpMethod);
            wiSeNetworkQueue.setPriority(request.getPriority());
            int initialAddedDetails = mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue);
            status.setStatus(initialAddedDetails);
            status.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));

        }
        return status;
    }


    //Process JSONObject got from server for log out API.
    public void processLogOutResponseFromServer(WiSeCloudLogOutRequest wiSeCloudLogOutRequest, JSONObject jData, WiSeCloudResponseCallback callback) {
        // jData must be non-null, since optJSONObject is called on it directly. A missing Response
        // is still wrapped below and then takes the 105 branch.
        JSONObject jMainObject = jData.optJSONObject("Response");
        Logger.i(TAG, "processLogOutResponseFromServer>>>" + jMainObject);
        // The response is built from the Response object, which may be null, before that object is
        // checked.
        WiSeCloudResponse wiSeCloudResponse = new WiSeCloudLogOutResponse(jMainObject);
        if (jMainObject != null) {
            JSONObject jStatusObject = jMainObject.optJSONObject("Status");
            if (jStatusObject != null) {
                // Only on the success code are apiID, statusCode, statusMessage and a local
                // receive time copied over. Any other code is reported as 105 rather than with the
                // server's value.
                if ((jStatusObject.optInt("statusCode") == CLOUD_RESPONSE_SUCCESS)) {
                    // user has been logged out properly!
                    wiSeCloudResponse.setApiId(jStatusObject.optInt("apiID"));
                    wiSeCloudResponse.setStatusCode(jStatusObject.optInt("statusCode"));
                    wiSeCloudResponse.setStatusMessage(jStatusObject.optString("statusMessage"));
                    wiSeCloudResponse.setResponseTime(System.currentTimeMillis());
                    if (callback != null) {
                        callback.onSuccess(wiSeCloudLogOutRequest, wiSeCloudResponse);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(wiSeCloudLogOutRequest, new WiSeCloudError(105, "Invalid Response"));
                    }
                }
            } else {
                if (callback != null) {
                    callback.onFailure(wiSeCloudLogOutRequest, new WiSeCloudError(105, "Invalid Response"));
                }

            }
        } else {
            if (callback != null) {
                callback.onFailure(wiSeCloudLogOutRequest, new WiSeCloudError(105, "Invalid Response"));
            }
        }
    }

    //Process JSONObject got from server for login API.
    public void processLoginResponseFromServer(final WiSeCloudLoginRequest wiSeCloudLoginRequest, JSONObject jData, WiSeCloudResponseCallback callback) {

        // jData must be non-null. A missing Response or Status block ends in 105, while a present
        // Status with a non-success code ends in the server's own code.
        JSONObject jMainObject = jData.optJSONObject("Response");
        Logger.i("Response>>>>>>>>>", "" + (jMainObject != null ? jMainObject.optJSONObject("Status") : null));
        // Created as the base type and cast back once Data is found. The cast holds because this
        // line creates a WiSeCloudLoginResponse.
        WiSeCloudResponse wiSeCloudResponse = new WiSeCloudLoginResponse(jMainObject);
        if (jMainObject != null) {
            JSONObject jStatusObject = jMainObject.optJSONObject("Status");
            if (jStatusObject != null) {
                int statusCode = jStatusObject.optInt("statusCode");
                if ((statusCode == CLOUD_RESPONSE_SUCCESS)) {
                    // user has been logged in properly!
                    wiSeCloudResponse.setStatusCode(jStatusObject.optInt("statusCode"));
                    wiSeCloudResponse.setStatusMessage(jStatusObject.optString("statusMessage"));
                    // jStatusObject is reused for Data from here on, so every field read below
                    // comes from Data, not from Status.
                    jStatusObject = jMainObject.optJSONObject("Data");
                    if (jStatusObject != null) {
                        WiSeCloudLoginResponse wiSeCloudLoginResponse = (WiSeCloudLoginResponse) wiSeCloudResponse;
                        String mToken = jStatusObject.optString("token");
                        // -1 marks a missing userId or phoneLongId. The text fields are checked
                        // for emptiness with TextUtils.
                        long mUserId = jStatusObject.optLong("userId", -1);
                        String mNetworkKey = jStatusObject.optString("networkKey");
                        int mPhoneLongId = jStatusObject.optInt("phoneLongId", -1);
                        String mPhoneShortId = jStatusObject.optString("phoneMeshId");
                        // Five fields are required: token, userId, networkKey, phoneMeshId as
                        // text, and phoneLongId. If any is missing, the error branch builds a
                        // specific error instead of calling onSuccess.
                        if (!TextUtils.isEmpty(mToken) && mUserId != -1 && !TextUtils.isEmpty(mNetworkKey) && !TextUtils.isEmpty(mPhoneShortId) && mPhoneLongId != -1) {

                            wiSeCloudLoginResponse.setUserDefaultGroupId(jStatusObject.optInt("userDefaultGroupId"));
                            wiSeCloudLoginResponse.setUserDisplayName(jStatusObject.optString("userDisplayName"));
                            wiSeCloudLoginResponse.setUserEmail(jStatusObject.optString("userEmail"));
                            wiSeCloudLoginResponse.setMessageID(jStatusObject.optString("messageId"));
                            wiSeCloudLoginResponse.setNetworkKey(jStatusObject.optString("networkKey"));
                            // Message timestamps default to the text "0.00" when absent.
                            wiSeCloudLoginResponse.setOperationMessageUpdatedTime(jStatusObject.optString("operationMessageTimestamp", "0.00"));
                            wiSeCloudLoginResponse.setNonOperationMessageUpdatedTime(jStatusObject.optString("otherMessageTimestamp", "0.00"));
                            wiSeCloudLoginResponse.setTrackingMessageTimeStamp(jStatusObject.optString("trackingMessageTimestamp", "0.00"));
                            wiSeCloudLoginResponse.setCustomerKey(jStatusObject.optString("customerKey"));
                            wiSeCloudLoginResponse.setUserMobile(jStatusObject.optString("userPhone"));

                            // A missing networkId becomes -1.
                            int networkId = jStatusObject.optInt("networkId", -1);
                            // Any exception while filling the remaining fields is logged and
                            // swallowed, so onSuccess still fires with whatever was set before the
                            // failure.
                            try {
                                wiSeCloudLoginResponse.setNetworkID(networkId);
                                wiSeCloudLoginResponse.setBridgeStatus(jStatusObject.optInt("isBridge"));
                                wiSeCloudLoginResponse.setPhoneLongId(mPhoneLongId);
                                // phoneMeshId was checked as text above but is stored as an int
                                // here. "12" becomes 12, and text that does not parse as a number
                                // falls back to -1.
                                wiSeCloudLoginResponse.setPhoneShortId(jStatusObject.optInt("phoneMeshId", -1));
                                wiSeCloudLoginResponse.setToken(mToken);
                                wiSeCloudLoginResponse.setUserId(mUserId);
                                wiSeCloudLoginResponse.setUserType(jStatusObject.optInt("userType", -1));
                                wiSeCloudLoginResponse.setPort(jStatusObject.optInt("port"));
                                wiSeCloudLoginResponse.setSslPort(jStatusObject.optInt("sslPort"));
                                wiSeCloudLoginResponse.setSequenceNumber(jStatusObject.optLong("sequenceNumber"));
                                wiSeCloudLoginResponse.setAssetId(jStatusObject.optLong("assetId"));
                                wiSeCloudLoginResponse.setTagId(jStatusObject.optLong("tagId"));

                                // The sub-organization count, not the array length, bounds the
                                // loop below.
                                int sub_org_count = jStatusObject.optInt("organizationCount");
                                wiSeCloudLoginResponse.setOrganizationCount((sub_org_count));

                                WiSeCloudOrganization mWiSeCloudOrganization = new WiSeCloudOrganization();
                                mWiSeCloudOrganization.setOrganizationId(jStatusObject.optLong("organizationId"));
                                mWiSeCloudOrganization.setOrganizationName(jStatusObject.optString("organizationName"));
                                ArrayList<WiSeCloudSubOrganization> subOrganizationsList = new ArrayList<>();
                                if (sub_org_count > 0) {
                                    JSONArray subOrgsJArray = jStatusObject.optJSONArray("organizationDetails");

                                    // The loop runs sub_org_count times. Indexes past the array's
                                    // end give null from optJSONObject and are skipped, so a count
                                    // of 3 with 2 entries gives 2 sub-organizations.
                                    for (int i = 0; subOrgsJArray != null && i < sub_org_count; i++) {
                                        JSONObject subOrgJsonObj = subOrgsJArray.optJSONObject(i);
                                        if (subOrgJsonObj != null) {
                                            WiSeCloudSubOrganization subOrganization = new WiSeCloudSubOrganization();
                                            subOrganization.setSubOrganizationName(subOrgJsonObj.optString("organizationName"));
                                            subOrganization.setSubOrgCloudId(subOrgJsonObj.optLong("organizationId"));
                                            subOrganization.setRootOrganizationCloudId(subOrgJsonObj.optLong("parentId"));
                                            subOrganization.setNetworkId(subOrgJsonObj.optLong("networkId"));
                                            subOrganization.setTrackingSubscriptionId(subOrgJsonObj.optInt("tracking_subscription_id"));
                                            subOrganization.setPermissionId(subOrgJsonObj.optInt("permissionId"));
                                            subOrganizationsList.add(subOrganization);
                                        }
                                    }
                                    // Sub-organizations are attached only when the count is
                                    // positive. Otherwise the organization keeps its default list.
                                    mWiSeCloudOrganization.setSubOrganizations(subOrganizationsList);
                                }
                                wiSeCloudLoginResponse.setRootOrganization(mWiSeCloudOrganization);
                                wiSeCloudLoginResponse.setTimeSyncInterval(jStatusObject.optInt("timeSyncInterval"));
                                wiSeCloudLoginResponse.setTimeStamp(jStatusObject.optString("timestamp"));

                            } catch (Exception e) {
                                Logger.e(TAG, "Exception" + e.getLocalizedMessage());
                            }

                            if (callback != null) {
                                callback.onSuccess(wiSeCloudLoginRequest, wiSeCloudLoginResponse);
                            }
                        } else {
                            // The checks run in a fixed order and each one overwrites error, so
                            // the last failing check wins: with both the token and phoneMeshId
                            // empty, the reported code is 211.
                            WiSeCloudError error = null;
                            if (TextUtils.isEmpty(mToken)) {
                                error = new WiSeCloudError(113, "Invalid token");
                            }
                            if (mUserId == -1) {
                                error = new WiSeCloudError(208, "Invalid user id");
                            }
                            if (TextUtils.isEmpty(mNetworkKey)) {
                                error = new WiSeCloudError(209, "Invalid network key");
                            }
                            if (mPhoneLongId == -1) {
                                error = new WiSeCloudError(212, "Invalid phone long id");
                            }
                            if (TextUtils.isEmpty(mPhoneShortId)) {
                                error = new WiSeCloudError(211, "Invalid phone short id");
                            }
                            // At least one check above failed for this branch to be reached, so
                            // error is set when it is logged.
                            if (error != null)
                                Logger.e(TAG, error.errorMessage);

                            if (callback != null) {
                                callback.onFailure(wiSeCloudLoginRequest, error);
                            }
                        }
                    } else {
                        if (callback != null) {
                            // Success code but no Data: the failure carries the success code and
                            // message from Status.
                            WiSeCloudError cloudError = new WiSeCloudError(jMainObject.optJSONObject("Status").optInt("statusCode"), jMainObject.optJSONObject("Status").optString("statusMessage"));
                            callback.onFailure(wiSeCloudLoginRequest, cloudError);
                        }
                        Logger.e(TAG, jMainObject.optJSONObject("Status").optString("statusMessage"));
                    }
                } else {
                    if (callback != null) {
                        // A non-success code is reported with the server's code, and an empty
                        // message is replaced by "Invalid Response".
                        String errorMessage = jStatusObject.optString("statusMessage");
                        if (TextUtils.isEmpty(errorMessage))
                            errorMessage = "Invalid Response";
                        callback.onFailure(wiSeCloudLoginRequest, new WiSeCloudError(statusCode, errorMessage));
                    }
                }

            } else {
                if (callback != null) {
                    callback.onFailure(wiSeCloudLoginRequest, new WiSeCloudError(105, "Invalid Response"));
                }
            }

        } else {
            if (callback != null) {
                callback.onFailure(wiSeCloudLoginRequest, new WiSeCloudError(105, "Invalid Response"));
            }
        }
    }

    //Process JSONObject got from server for Signup API.
    public void processSignUpResponseFromServer(final WiSeCloudSignupRequest wiSeCloudSignupRequest, JSONObject jData, WiSeCloudResponseCallback callback) {


        // jData must be non-null. Sign-up succeeds only with the success code, a Data object, a
        // non-empty userDetails array and a positive userId in its first entry.
        JSONObject jMainObject = jData.optJSONObject("Response");
        WiSeCloudResponse wiSeCloudResponse = new WiSeCloudSignUpResponse(jMainObject);
        if (jMainObject != null) {
            JSONObject jStatusObject = jMainObject.optJSONObject("Status");
            if (jStatusObject != null) {
                if (jStatusObject.optInt("statusCode") == CLOUD_RESPONSE_SUCCESS) {
                    // user created successfully!
                    wiSeCloudResponse.setStatusCode(jStatusObject.optInt("statusCode"));
                    wiSeCloudResponse.setStatusMessage(jStatusObject.optString("statusMessage"));
                    // jStatusObject is reused, first for Data and then for the first user entry.
                    jStatusObject = jMainObject.optJSONObject("Data");
                    if (jStatusObject != null) {
                        JSONArray jArray = jStatusObject.optJSONArray("userDetails");
                        if (jArray != null && jArray.length() > 0) {
                            // Only the first entry in userDetails is read; any others are ignored.
                            jStatusObject = jArray.optJSONObject(0);
                            if (jStatusObject != null) {
                                WiSeCloudSignUpResponse wiSeCloudSignUpResponse = (WiSeCloudSignUpResponse) wiSeCloudResponse;
                                // The numeric userId fills the cloud id, while userName is stored
                                // through setUserId.
                                wiSeCloudSignUpResponse.setUserCloudId(jStatusObject.optInt("userId"));
                                wiSeCloudSignUpResponse.setUserId(jStatusObject.optString("userName"));
                                // A userId of 0 or less, including a missing id read as 0, is
                                // reported as failure using that entry's own status and message.
                                if (jStatusObject.optInt("userId") > 0) {
                                    if (callback != null) {
                                        callback.onSuccess(wiSeCloudSignupRequest, wiSeCloudSignUpResponse);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFailure(wiSeCloudSignupRequest, new WiSeCloudError(jStatusObject.optInt("status"), jStatusObject.optString("message")));
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    WiSeCloudError cloudError = new WiSeCloudError(108, "Invalid Signup Request");
                                    // Of all the errors here, only this one has the raw Response
                                    // text attached.
                                    cloudError.setResponse(jMainObject.toString());
                                    callback.onFailure(wiSeCloudSignupRequest, cloudError);
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(wiSeCloudSignupRequest, new WiSeCloudError(108, "Invalid Signup Request"));
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(wiSeCloudSignupRequest, new WiSeCloudError(108, "Invalid Signup Request"));
                        }
                    }
                } else {
                    if (callback != null) {
                        // A non-success code is passed on with the server's own code and message,
                        // and is also logged.
                        callback.onFailure(wiSeCloudSignupRequest, new WiSeCloudError(jMainObject.optJSONObject("Status").optInt("statusCode"), jMainObject.optJSONObject("Status").optString("statusMessage")));
                    }
                    Logger.e(TAG, jMainObject.optJSONObject("Status").optString("statusMessage"));
                }

            } else {
                if (callback != null) {
                    callback.onFailure(wiSeCloudSignupRequest, new WiSeCloudError(105, "Invalid Response"));
                }
            }
        } else {
            if (callback != null) {
                callback.onFailure(wiSeCloudSignupRequest, new WiSeCloudError(105, "Invalid Response"));
            }
        }
    }

    //Process JSONObject got from server for Forgot Password API.
    public void processForgotPasswordResponseFromServer(final WiSeCloudForgotPasswordRequest wiSeCloudForgotPasswordRequest, JSONObject jData, WiSeCloudResponseCallback callback) {

        // jData must be non-null. A successful reply needs only the success code; no Data is read.
        JSONObject jMainObject = jData.optJSONObject("Response");
        WiSeCloudForgotPasswordResponse wiSeCloudForgotPasswordResponse = new WiSeCloudForgotPasswordResponse(jMainObject);
        if (jMainObject != null) {
            JSONObject jStatusObject = jMainObject.optJSONObject("Status");
            if (jStatusObject != null) {
                if (jStatusObject.optInt("statusCode") == CLOUD_RESPONSE_SUCCESS) {
                    // Only status fields are set on the response before it is passed to onSuccess.
                    wiSeCloudForgotPasswordResponse.setStatusCode(jStatusObject.optInt("statusCode"));
                    wiSeCloudForgotPasswordResponse.setStatusMessage(jStatusObject.optString("statusMessage"));
                    if (callback != null) {
                        callback.onSuccess(wiSeCloudForgotPasswordRequest, wiSeCloudForgotPasswordResponse);
                    }
                } else {
                    if (callback != null) {
                        // A non-success code is reported with the server's own code and message.
                        callback.onFailure(wiSeCloudForgotPasswordRequest, new WiSeCloudError(jMainObject.optJSONObject("Status").optInt("statusCode"), jMainObject.optJSONObject("Status").optString("statusMessage")));
                    }
                    Logger.e(TAG, jMainObject.optJSONObject("Status").optString("satusMessage"));
                }
            } else {
                if (callback != null) {
                    callback.onFailure(wiSeCloudForgotPasswordRequest, new WiSeCloudError(105, "Invalid Response"));
                }
            }
        } else {
            if (callback != null) {
                callback.onFailure(wiSeCloudForgotPasswordRequest, new WiSeCloudError(105, "Invalid Response"));
            }
        }
    }

    //Process JSONObject got from server for Change Password API.
    public void processChangePasswordResponseFromServer(WiSeCloudChangePasswordRequest wiSeCloudChangePasswordRequest, JSONObject jData, WiSeCloudResponseCallback callback) {
        // jData must be non-null. Success needs only the success code in Status; any other code is
        // reported with the server's values.
        JSONObject jMainObject = jData.optJSONObject("Response");
        WiSeCloudChangePasswordResponse wiSeCloudChangePasswordResponse = new WiSeCloudChangePasswordResponse(jMainObject);
        if (jMainObject != null) {
            JSONObject jStatusObject = jMainObject.optJSONObject("Status");
            if (jStatusObject != null) {
                if (jStatusObject.optInt("statusCode") == CLOUD_RESPONSE_SUCCESS) {
                    // password changed successfully!
                    wiSeCloudChangePasswordResponse.setStatusCode(jStatusObject.optInt("statusCode"));
                    wiSeCloudChangePasswordResponse.setStatusMessage(jStatusObject.optString("statusMessage"));
                    wiSeCloudChangePasswordResponse.setStatusCode(jStatusObject.optInt("statusCode"));
                    if (callback != null) {
                        callback.onSuccess(wiSeCloudChangePasswordRequest, wiSeCloudChangePasswordResponse);
                    }
                } else {
                    if (jMainObject != null) {
                        if (callback != null) {

                            int error_code = jMainObject.optJSONObject("Status").optInt("statusCode");
                            String error_message = jMainObject.optJSONObject("Status").optString("statusMessage");
                            // The failure carries the server's code and message, built through the
                            // chained setters.
                            callback.onFailure(wiSeCloudChangePasswordRequest, new WiSeCloudError().setErrorCode(error_code).setErrorMessage(error_message));

                        }
                    }
                }
            } else {
                if (callback != null) {
                    callback.onFailure(wiSeCloudChangePasswordRequest, new WiSeCloudError(105, "Invalid Response"));
                }
            }
        } else {
            if (callback != null) {
                callback.onFailure(wiSeCloudChangePasswordRequest, new WiSeCloudError(105, "Invalid Response"));
            }
        }
    }
}
