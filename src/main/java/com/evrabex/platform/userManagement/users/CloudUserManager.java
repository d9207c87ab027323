/*
 * Sends user fetch, create, edit, disable and name-check requests to the cloud through the user
 * management interface of the shared cloud manager singleton, and reports each outcome to a
 * callback supplied by the caller. Each public method builds its request by passing a new request
 * object through the inherited getUpdatedRequest with the stored context, fills in the fields that
 * call needs, and registers an anonymous response callback. On success, fetch, create and edit
 * write the returned user models into the local device database, while disable hands the first
 * returned model to the ManagerUserData singleton instead. Cloud errors are wrapped in
 * DashBoardFetchError before they reach the caller.
 */
package com.evrabex.platform.userManagement.users;

import android.content.Context;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.model.WiSeCloudSubOrganization;
import com.jaldevex.cloud.model.WiSeCloudUser;
import com.jaldevex.cloud.user.create.WiSeCloudCreateUserRequest;
import com.jaldevex.cloud.user.create.WiSeCloudCreateUserResponse;
import com.jaldevex.cloud.user.delete.WiSeCloudDeleteUserRequest;
import com.jaldevex.cloud.user.delete.WiSeCloudDeleteUserResponse;
import com.jaldevex.cloud.user.edit.WiSeCloudEditUserRequest;
import com.jaldevex.cloud.user.edit.WiSeCloudEditUserResponse;
import com.jaldevex.cloud.user.get.WiSeCloudGetUserRequest;
import com.jaldevex.cloud.user.get.WiSeCloudGetUserResponse;
import com.jaldevex.cloud.user.user_name_check.WiSeCloudCheckUserNameRequest;
import com.jaldevex.cloud.user.user_name_check.WiSeCloudCheckUserNameResponse;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.cloudSyncManagement.ManagerUserData;
import com.evrabex.platform.dashboardManagement.DashBoardFetchError;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.organizationManagement.CloudOrganizationInteractor;
import com.evrabex.platform.userManagement.users.interfaces.UserCreateCallBack;
import com.evrabex.platform.userManagement.users.interfaces.UserDisableCallBack;
import com.evrabex.platform.userManagement.users.interfaces.UserEditCallBack;
import com.evrabex.platform.userManagement.users.interfaces.UserFetchCallback;
import com.evrabex.platform.userManagement.users.interfaces.UserNameCheckCallback;
import com.evrabex.platform.utility.WiSeSharePreferences;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * This is user manager class to cloud
 * This helps to get,create,edit,delete and change ue state
 */
public class CloudUserManager extends CloudHelper {
    /**
     * Local store that successful fetch, create and edit responses are written into through
     * addOrUpdateUserData.
     */
    WiSeDeviceDbManager mDatabaseUserManager;
    /**
     * Context used for every request and for each sub-organization lookup.
     */
    Context mContext;
    /**
     * Preferences read for the organization name that createUser stamps onto new users.
     */
    WiSeSharePreferences mPref;

    /**
     * The preferences and database helpers are both built from the same context, so the manager
     * must be created with a valid context before any call.
     */
    public CloudUserManager(Context context) {
        this.mContext = context;
        mPref = new WiSeSharePreferences(context);
        mDatabaseUserManager = new WiSeDeviceDbManager(context);
    }

    /**
     * To fetch users from cloud
     */
    public void getUsersFromCloud(int limit, final UserFetchCallback fetchCallback) {
        // The result of getUpdatedRequest is cast back to the get request type so the fields set
        // below are available.
        WiSeCloudGetUserRequest request = (WiSeCloudGetUserRequest) getUpdatedRequest(mContext, new WiSeCloudGetUserRequest());

        // The start time is fixed at "0" on every call, so no earlier fetch time is passed, and
        // limit caps how many users come back.
        request.setStartTime("0");
        request.setLimit(limit);

        CloudOrganizationInteractor mOrganizationInteractor = new CloudOrganizationInteractor(mContext);
        WiSeCloudSubOrganization subOrganization = mOrganizationInteractor.getLastSubOrganization();
        // Scopes the fetch to the most recently stored sub-organization; when none is stored, id 0
        // is sent.
        if (subOrganization != null) {
            request.setSubOrganizationId(subOrganization.getSubOrgCloudId());
        } else request.setSubOrganizationId(0L);

        WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {
            @Override
            public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {

                WiSeCloudGetUserResponse cloudResponse = (WiSeCloudGetUserResponse) response;
                /**To get list of user models*/
                ArrayList<WiSeCloudUser> userModels = cloudResponse.getUserModels();
                // Holds the largest user timestamp in the response, starting from zero.
                BigDecimal updatedTime = new BigDecimal("0");

                // Any non-null list, even an empty one, reports success; only a null list gives
                // failure code 217 with "NO USERS".
                if (userModels != null && userModels.size() >= 0) {
                    for (WiSeCloudUser model :
                            userModels) {
                        // Timestamps are compared as BigDecimal, so numeric values of any length
                        // order correctly; for timestamps "100" then "250", updatedTime ends at
                        // 250.
                        BigDecimal lastUpdatedTime = new BigDecimal(model.getTimeStamp());

                        updatedTime = updatedTime.max(lastUpdatedTime);


                        // Each user is written to the local database before the success callback
                        // runs, so a caller of onFetchUsersSuccess can read the new data from
                        // there.
                        mDatabaseUserManager.addOrUpdateUserData(model);

                    }
                    if (fetchCallback != null) fetchCallback.onFetchUsersSuccess();
                } else if (fetchCallback != null)
                    fetchCallback.onUserFetchFailed(new DashBoardFetchError(217, "NO USERS"));
            }

            @Override
            public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {
                // Passes the cloud error code and message through unchanged.
                if (fetchCallback != null)
                    fetchCallback.onUserFetchFailed(new DashBoardFetchError(error.getErrorCode(), error.getErrorMessage()));
            }
        };

        // Dispatches the request; the result arrives later through the callback above, not as a
        // return value.
        WiSeConnectCloudManager.getInstance().getUserManagementInterface().getUser(request, callback);

    }


    /**
     * To create new user in cloud
     */
    public void createUser(WiSeCloudUser model, final UserCreateCallBack createCallBack) {
        // The callback is built before the request, and the request is only sent on the last line
        // of the method.
        WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {
            @Override
            public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {
                WiSeCloudCreateUserResponse cloudResponse = (WiSeCloudCreateUserResponse) response;
                ArrayList<WiSeCloudUser> userModels = cloudResponse.getUserModels();

                BigDecimal updatedTime = new BigDecimal("0");
                // Status 0 means no rejected user has been seen; a model whose status is not 1
                // overwrites status and message, so the last rejected model decides the error. For
                // returned statuses 1 then 3, the first user is stored and failure is reported
                // with status 3 and its message.
                int status = 0;
                String message = "";
                // A null or empty list is reported as failure code 406 with a network message.
                if (userModels != null && userModels.size() > 0) {
                    for (WiSeCloudUser model:
                            userModels) {
                        if(model.getStatus()==1){
                            BigDecimal lastUpdatedTime = new BigDecimal(model.getTimeStamp());
                            updatedTime = updatedTime.max(lastUpdatedTime);
                            mDatabaseUserManager.addOrUpdateUserData(model);

                        }else {
                            status = model.getStatus();
                            message = model.getStatusMessage();
                        }

                    }

                   if(createCallBack!=null ){
                       // Success is reported only while status is still 0, even if some users were
                       // stored in the loop.
                       if(status == 0)createCallBack.onUserCreationSuccess(response);
                       else {
                           createCallBack.onUserCreationFailed(new DashBoardFetchError(status,message));
                       }
                   }

                }else {
                    if(createCallBack!=null )createCallBack.onUserCreationFailed(new DashBoardFetchError(406,"The application was unable to connect to network.Please establish a network connection."));

                }

            }

            @Override
            public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {
                createCallBack.onUserCreationFailed(new DashBoardFetchError(error.errorCode,error.errorMessage));
            }
        };
        // The request is cast back to the create type so the user model and sub-organization name
        // can be set.
        WiSeCloudCreateUserRequest request = (WiSeCloudCreateUserRequest) getUpdatedRequest(mContext,new WiSeCloudCreateUserRequest());

        // Writes the organization name from the "organization_name" preference into the caller's
        // own model object before it is sent.
        model.setOrganizationName(mPref.getStringPrefValue("organization_name"));
        request.setUserModels(model);

        CloudOrganizationInteractor mOrganizationInteractor = new CloudOrganizationInteractor(mContext);
        WiSeCloudSubOrganization subOrganization = mOrganizationInteractor.getLastSubOrganization();
        // The sub-organization name is set only when one is stored; otherwise the request goes out
        // without it.
        if (subOrganization != null) {
            request.setSubOrganizationName(subOrganization.getSubOrganizationName());
        }
        WiSeConnectCloudManager.getInstance().getUserManagementInterface().createUser(request, callback);
    }


    /**
     * To edit the users in cloud
     */
    public void editUser(WiSeCloudUser model, final UserEditCallBack userEditCallBack) {
        // Same flow as createUser, but every returned model is stored with no per-user status
        // check.
        WiSeCloudResponseCallback responseCallback = new WiSeCloudResponseCallback() {
            @Override
            public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {
                WiSeCloudEditUserResponse cloudResponse = (WiSeCloudEditUserResponse) response;
                ArrayList<WiSeCloudUser> userModels = cloudResponse.getUserModels();

                BigDecimal updatedTime = new BigDecimal("0");
                // A null or empty list is reported as failure code 406 with a network message.
                if (userModels!=null && userModels.size() > 0) {
                    for (WiSeCloudUser model:
                            userModels) {
                        BigDecimal lastUpdatedTime = new BigDecimal(model.getTimeStamp());
                        updatedTime = updatedTime.max(lastUpdatedTime);
                        mDatabaseUserManager.addOrUpdateUserData(model);
                    }

                   // Success is reported after all returned users are stored locally.
                   if(userEditCallBack!=null ){
                       userEditCallBack.onUserEditSuccess(response);
                   }

                }else {
                    if(userEditCallBack!=null )userEditCallBack.onUserEditFailed(new DashBoardFetchError(406,"The application was unable to connect to network.Please establish a network connection."));
                }
            }

            @Override
            public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {
                userEditCallBack.onUserEditFailed(new DashBoardFetchError(error.errorCode,error.errorMessage));
            }
        };

        // Only the edited user model is attached; no organization or sub-organization field is set
        // here.
        WiSeCloudEditUserRequest request = (WiSeCloudEditUserRequest) getUpdatedRequest(mContext,new WiSeCloudEditUserRequest());

        request.setUserModels(model);
        WiSeConnectCloudManager.getInstance().getUserManagementInterface().editUser(request, responseCallback);

    }


    /**
     * To disable the users
     */
    public void disableUser(WiSeCloudUser model, final UserDisableCallBack userDisableCallBack) {
        WiSeCloudResponseCallback responseCallback = new WiSeCloudResponseCallback() {
            @Override
            public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {
                WiSeCloudDeleteUserResponse disableUserResponse = (WiSeCloudDeleteUserResponse) response;
                // Success needs a non-empty list whose first entry is non-null with status 1; any
                // later entries are ignored.
                if (disableUserResponse.getDeleteUserModels() != null && !disableUserResponse.getDeleteUserModels().isEmpty()
                        && disableUserResponse.getDeleteUserModels().get(0) != null && disableUserResponse.getDeleteUserModels().get(0).getStatus() == 1) {
                    // Passes true here, while the offline path in UserDetailActivity passes false
                    // for the same user.
                    ManagerUserData.getInstance().disableUser(disableUserResponse.getDeleteUserModels().get(0), true);
                    if(userDisableCallBack!=null ){
                        userDisableCallBack.onUserDisableSuccess(response);
                    }
                } else {
                    // Any response that fails the check above is reported as code 406 with a
                    // network message.
                    if(userDisableCallBack!=null )userDisableCallBack.onUserDisableFailed(new DashBoardFetchError(406,"The application was unable to connect to network.Please establish a network connection."));
                }
            }

            @Override
            public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {
                userDisableCallBack.onUserDisableFailed(new DashBoardFetchError(error.errorCode,error.errorMessage));
            }
        };
        WiSeCloudDeleteUserRequest request = (WiSeCloudDeleteUserRequest) getUpdatedRequest(mContext,new WiSeCloudDeleteUserRequest());
        // Only the user id from the model is sent; the delete request carries nothing else of the
        // user.
        request.setUserId(model.getUserId());
        WiSeConnectCloudManager.getInstance().getUserManagementInterface().deleteUser(request, responseCallback);

    }

    /**
     * To check user name
     */
    public void checkUserName(String userName, final UserNameCheckCallback userNameCheckCallback) {
        WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {
            @Override
            public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {
                WiSeCloudCheckUserNameResponse cloudResponse = (WiSeCloudCheckUserNameResponse) response;
                // An isExist value of 1 means the name is taken and reports true; any other value
                // reports false.
                if (cloudResponse.getIsExist() == 1) {
                    userNameCheckCallback.onUserNameCheckSuccess(true);
                } else userNameCheckCallback.onUserNameCheckSuccess(false);

            }

            @Override
            public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {
                // The cloud error is wrapped whole rather than split into code and message.
                userNameCheckCallback.onUserNameCheckFailed(new DashBoardFetchError(error));
            }
        };

        WiSeCloudCheckUserNameRequest request = (WiSeCloudCheckUserNameRequest) getUpdatedRequest(mContext,new WiSeCloudCheckUserNameRequest());
        request.setUserName(userName);
        WiSeConnectCloudManager.getInstance().getUserManagementInterface().checkUserName(request, callback);
    }

}
