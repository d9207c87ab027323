/*
 * Drives login against the cloud for a LoginView and, on success, records the session in shared
 * preferences. doLogin stores the DTO, checks the connection and the fields, then performs exactly
 * one step: app registration when the DTO has no positive app id, GCM registration when it has no
 * GCM id, and otherwise the login request. Each step reports through the view. The login success
 * path writes user, network and organization values, marks the session as logged in, clears the
 * database and applies default sensor settings before calling onLoginSuccess. mLoginDTO is shared
 * state set by doLogin and read by validation, callCloudApi and processApiResponse.
 */
package com.evrabex.platform.userManagement.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.model.WiSeCloudOrganization;
import com.jaldevex.cloud.user.login.WiSeCloudLoginResponse;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.R;
import com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.utilityManagment.CloudUserManagement;
import com.evrabex.platform.databaseManagement.DbMethodsNew;
import com.evrabex.platform.utility.ApiSyncTime;
import com.evrabex.platform.utility.InputValidatorNew;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.StaticValues;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.webservice.GetGcmRegistrationIdTask;

public class LoginInteractor {

    private final String TAG = "LoginInteractor";
    private final Context mContext;
    private final LoginView mLoginView;
    /**
     * Set only by doLogin. callCloudApi skips the request when it is null, and processApiResponse
     * reads the user name from it.
     */
    private LoginDTO mLoginDTO;
    private final WiSeSharePreferences mPref;

    public LoginInteractor(Context context, LoginView loginView) {
        this.mContext = context;
        this.mLoginView = loginView;
        mPref = new WiSeSharePreferences(mContext);
    }

    /**
     * The DTO is stored before the connection check, so even an offline call replaces it. After a
     * validation failure no step runs, since the view has already been told which field failed.
     * Example: app id 5 with an empty GCM id calls registerToGCM, while app id 0 calls
     * doAppRegistration whatever the GCM id is.
     */
    public void doLogin(LoginDTO dto) {
        mLoginDTO = dto;
        if(MyNetworkUtility.checkInternetConnection(mContext)) {
            // dto must not be null, because isValidLogin reads it before the null test on the next
            // line.
            int error = isValidLogin();

            if (error == 0 && mLoginDTO != null) {

                if (mLoginDTO.getAppId() <= 0) {
                    if (mLoginView != null) {
                        mLoginView.showProgressDialog();
                        doAppRegistration();
                    }
                } else if (TextUtils.isEmpty((mLoginDTO.getGcmId()))) {
                    if (mLoginView != null) {
                        mLoginView.showProgressDialog();
                        registerToGCM();
                    }
                } else {
                    if (mLoginView != null) {
                        mLoginView.showProgressDialog();
                        callCloudApi();
                    }
                }
            }
        }else{
          if (mLoginView != null) {
                mLoginView.onNetworkFailure();
          }
        }
    }

    /**
     * Both checks always run, so the view can flag both fields at once. The returned code is the
     * password code when that is non-zero, and otherwise the user name code, so the result is 0
     * only when both pass. Example: a user name code of 3 and a password code of 0 returns 3.
     */
    private int isValidLogin() {

        InputValidatorNew inputValidatorNew = new InputValidatorNew(mContext);

        int errorCode = inputValidatorNew.validateUserNameWithErrorCode(mLoginDTO.getUserName());
        int userNameErrorCode = errorCode;
        if (errorCode != 0) {
            String errorMessage = inputValidatorNew.getErrorMessage(errorCode);
            mLoginView.onInvalidUserName(errorCode, errorMessage);
        }


        errorCode = inputValidatorNew.validatePasswordWithErrorCode(mLoginDTO.getPassword());
        if (errorCode != 0) {
            String errorMessage = inputValidatorNew.getErrorMessage(errorCode);
            mLoginView.onInvalidPassword(errorCode, errorMessage);
        }

        // an invalid user name must also stop the login
        return errorCode != 0 ? errorCode : userNameErrorCode;
    }


    /**
     * A null response or a null error goes to onValidationFail with the generic message instead of
     * the app-register callbacks. The non-null cases also log the status or error message.
     */
    public void doAppRegistration() {
        final WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {
            @Override
            public void onSuccess(WiSeCloudRequest wiSeCloudRequest, WiSeCloudResponse wiSeCloudResponse) {
                if (wiSeCloudResponse != null) {
                    mLoginView.onAppRegisterSuccess(wiSeCloudResponse);
                    Log.e(TAG, wiSeCloudResponse.getStatusMessage());
                } else {
                    mLoginView.onValidationFail(mContext.getResources().getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(WiSeCloudRequest wiSeCloudRequest, WiSeCloudError wiSeCloudError) {
                if (wiSeCloudError != null) {
                    mLoginView.onAppRegisterFail(wiSeCloudError);
                    Log.e(TAG, wiSeCloudError.errorMessage);
                } else {
                    mLoginView.onValidationFail(mContext.getResources().getString(R.string.something_went_wrong));
                }
            }
        };

        CloudUserManagement cloudUserManagement = new CloudUserManagement(mContext);
        cloudUserManagement.registerApp(callback);

    }

    // for login
    public void callCloudApi() {

        // Status 20001 is the only success. The response is then cast to WiSeCloudLoginResponse,
        // so the login call must deliver that subtype on success. Any other code, a null response
        // or a null error ends in onValidationFail with the generic message.
        WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {


            @Override
            public void onSuccess(WiSeCloudRequest wiSeCloudRequest, WiSeCloudResponse wiSeCloudResponse) {
                if (wiSeCloudResponse!= null) {
                    if (wiSeCloudResponse.statusCode == 20001) {

                        // The value logged here as statusCode is the user id from the login
                        // response.
                        long statusCode=((WiSeCloudLoginResponse)wiSeCloudResponse).getUserId();
                        String message=wiSeCloudResponse.getStatusMessage();

                        Logger.i(TAG,"LOGIN SUCCESS  "+statusCode+":::"+message);

                        processApiResponse(wiSeCloudResponse);

                    } else {
                        mLoginView.onValidationFail(mContext.getResources().getString(R.string.something_went_wrong));
                    }
                } else {
                    mLoginView.onValidationFail(mContext.getResources().getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(WiSeCloudRequest wiSeCloudRequest, WiSeCloudError wiSeCloudError) {
                if (wiSeCloudError != null) {
                    mLoginView.onLoginFail(wiSeCloudError);

                } else {
                    mLoginView.onValidationFail(mContext.getResources().getString(R.string.something_went_wrong));
                }
            }


        };


        if (mLoginDTO != null) {
            CloudUserManagement cloudUserManagement = new CloudUserManagement(mContext);
            cloudUserManagement.login(mLoginDTO.getUserName(), mLoginDTO.getPassword(), callback);
        }
    }

    /**
     * Order matters. Preferences are written first, then is_logged_in is set and the login time
     * recorded, then the database is cleared and the sensor defaults rewritten, and only then is
     * the view told. The root organization is stored only when it is present with a positive id;
     * otherwise root_org and organization_name keep whatever they held before.
     */
    private void processApiResponse(WiSeCloudResponse wiSeCloudResponse) {

        WiSeCloudLoginResponse loginResponse = (WiSeCloudLoginResponse)wiSeCloudResponse;

        mPref.setBooleanPrefValue("is_skipped_log_in", false);

        String userName = mLoginDTO.getUserName();
        String userDisplayName = loginResponse.getUserDisplayName();
        String bas64NetworkKey = loginResponse.getNetworkKey();

        mPref.setStringPrefValue("network_key", bas64NetworkKey);
        mPref.setIntegerPrefValue("network_id", loginResponse.getNetworkID());

        // save phone long id in shared preference
        long phoneId = loginResponse.getPhoneLongId();
        mPref.setLongPrefValue("phone_long_id", phoneId);

        // save short phone id  in shared preference
        int myDeviceId = loginResponse.getPhoneShortId();
        mPref.setIntegerPrefValue("source_id", myDeviceId);

        // save bridge info in shared preference
        int isBridge = loginResponse.getBridgeStatus();
        mPref.setIntegerPrefValue("bridge_info", isBridge);



        mPref.setStringPrefValue("user_name",userName);
        mPref.setStringPrefValue("user_display_name", userDisplayName);
        mPref.setStringPrefValue("user_email", loginResponse.getUserEmail());
        mPref.setIntegerPrefValue("user_type", loginResponse.getUserType());
        mPref.setStringPrefValue("ts_non_opn_msgs", loginResponse.getNonOperationMessageUpdatedTime());
        mPref.setStringPrefValue("ts_opn_msgs", loginResponse.getOperationMessageUpdatedTime());

        Logger.d(TAG,"LOGIN STATUS >>>"+wiSeCloudResponse.getStatusCode()+" "+wiSeCloudResponse.getStatusMessage());
        mPref.setStringPrefValue("web_token", loginResponse.getToken());
        mPref.setLongPrefValue("user_id", loginResponse.getUserId());
        mPref.setStringPrefValue("message_id", loginResponse.getMessageID());



        mPref.setBooleanPrefValue("is_logged_in", true);
        // The login time is the device clock in milliseconds at the moment the response is
        // processed.
        ApiSyncTime.getInstance(mContext).setLoggedInTime(System.currentTimeMillis());


        WiSeCloudOrganization organization =loginResponse.getRootOrganization();
        if(organization !=null){
            if(organization.getOrganizationId()>0){
                mPref.setLongPrefValue("root_org",organization.getOrganizationId());
                mPref.setStringPrefValue("organization_name",organization.getOrganizationName());
            }
        }

        // clear database
        DbMethodsNew dbMethodsNew = new DbMethodsNew(mContext);

        dbMethodsNew.clearDB();
        saveSensorSettings();
        advancedSettings();
        mLoginView.onLoginSuccess(wiSeCloudResponse);
    }


    /**
     * Checks the connection again on its own; when offline it returns without calling the view.
     * Any exception while creating or starting the task is printed and not passed on, so no view
     * callback arrives in that case.
     */
    public void registerToGCM() {
        if(MyNetworkUtility.checkInternetConnection(mContext)) {
            try {
                WiSeCloudResponseCallback callBack = new WiSeCloudResponseCallback() {
                    @Override
                    public void onSuccess(WiSeCloudRequest wiSeCloudRequest, WiSeCloudResponse wiSeCloudResponse) {
                        mLoginView.onGCMRegisterSuccess(wiSeCloudResponse);
                    }

                    @Override
                    public void onFailure(WiSeCloudRequest wiSeCloudRequest, WiSeCloudError wiSeCloudError) {
                        mLoginView.OnGCMRegisterFail(wiSeCloudError);
                    }
                };
                // Register to GCM
                new GetGcmRegistrationIdTask(mContext, callBack).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Runs on every successful login, so these values replace whatever was stored under these keys
     * before.
     */
    private void saveSensorSettings(){
        mPref.setBooleanPrefValue("send_sensor_data_to_server", true);
        mPref.setBooleanPrefValue("update_sensor_data_via_remote", true);
        mPref.setBooleanPrefValue("scan_sensor_data_in_remote", false);
        mPref.setIntegerPrefValue("send_sensor_data_to_server_time_interval", 30);


    }

    private void advancedSettings(){
        mPref.setIntegerPrefValue("twelve_bit_support", StaticValues.DEVICE_ID_4K);
    }

}
