/*
 * Drives the sign-up flow against the cloud service: it checks the network, validates the form
 * field by field, makes sure an app id is stored in preferences, and then submits the sign-up
 * through CloudUserManagement, reporting each outcome to the SignUpView. If no app id is stored,
 * it first registers the app through LoginInteractor; registerApp then either continues the
 * sign-up or hands off to a waiting callback, depending on the call type it was given. The
 * organization-name check follows the same register-first path, carrying its continuation across
 * the asynchronous registration in the shared field mCallback. Results of that check go to the
 * caller's callback, not to the view.
 */
package com.evrabex.platform.userManagement.signup;

import android.content.Context;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.app.WiSeCloudAppRegisterResponse;
import com.jaldevex.cloud.organization.checkname.WiSeCloudCheckSubOrganizationRequest;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.R;
import com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.utilityManagment.CloudUserManagement;
import com.evrabex.platform.userManagement.login.LoginInteractor;
import com.evrabex.platform.userManagement.login.LoginView;
import com.evrabex.platform.utility.InputValidatorNew;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.WiSeSharePreferences;

public class SignUpInteractor
{
    /**
     * Call types passed to registerApp to decide what happens once registration finishes.
     */
    static final int CALL_ORGANIZATION_CHECK = 1;
    static final int CALL_SIGNUP = 2;
    WiSeSharePreferences mPref;
    private SignUpDTO mSignUpDTO = null;
    private SignUpView mSignUpView = null;
    private Context mContext;
    private final String TAG = "SignUpInteractor";

    public SignUpInteractor(Context context)
    {
        mContext = context;
        mPref = new WiSeSharePreferences(context);
    }

    /**
     * Needed for doSignUp, which uses both the model and the view; the single-argument constructor
     * leaves them null.
     */
    public SignUpInteractor(SignUpDTO SignUpDTO, SignUpView SignUpView, Context context)
    {
        mSignUpDTO = SignUpDTO;
        mSignUpView = SignUpView;
        mContext = context;
        mPref = new WiSeSharePreferences(context);
    }

    public void checkSubOrganization(final String name, final WiSeCloudResponseCallback callback)
    {

        final int appId = mPref.getIntegerPrefValue("appId");
        if (!MyNetworkUtility.checkInternetConnection(mContext)){
            callback.onFailure(null,new WiSeCloudError(406,"The application was unable to connect to network.Please establish a network connection."));
            return;
        }
        // A non-positive stored app id is treated as "not yet registered".
        if (appId <= 0)
        {
            // register the app first, then run the name check with the new app id
            mCallback =  new WiSeCloudResponseCallback()
            {
                @Override
                public void onSuccess(WiSeCloudRequest request1, WiSeCloudResponse response1)
                {
                    WiSeCloudCheckSubOrganizationRequest request = new WiSeCloudCheckSubOrganizationRequest();
                    // Re-reads the id because onAppRegisterSuccess has just stored it; the outer
                    // appId is still the non-positive value that triggered registration.
                    int appId = mPref.getIntegerPrefValue("appId");
                    request.setOrganizationName(name);
                    // The customer id is fixed at 1 on both branches.
                    request.setCustomerId(1);
                    request.setAppId( appId);

                    WiSeConnectCloudManager.getInstance().getOrganisationManager().checkOrganizationName(request, callback);
                }

                @Override
                public void onFailure(WiSeCloudRequest request1, WiSeCloudError error)
                {
                    if (callback != null)
                    {
                        callback.onFailure(request1,error);
                    }
                }
            };
            // Passing CALL_ORGANIZATION_CHECK makes the registration result go to mCallback
            // instead of starting a sign-up.
            registerApp(CALL_ORGANIZATION_CHECK);
        }
        else {
            WiSeCloudCheckSubOrganizationRequest request = new WiSeCloudCheckSubOrganizationRequest();
            request.setOrganizationName(name);
            request.setCustomerId(1);
            request.setAppId( appId);

            WiSeConnectCloudManager.getInstance().getOrganisationManager().checkOrganizationName(request, callback);
        }

    }

    /**
     * Continuation for the organization check, written by checkSubOrganization and read by
     * registerApp's handlers; a later call overwrites it.
     */
    WiSeCloudResponseCallback mCallback;
    /**
     * callType only matters when registration is needed: CALL_SIGNUP resumes with doSignUpCall,
     * and any other value routes the result to mCallback.
     */
    public void doSignUp(final int callType)
    {
        if (MyNetworkUtility.checkInternetConnection(mContext))
        {
            // The view is told a sign-up started on every online attempt, even if validation then
            // fails.
            mSignUpView.onSignUpCalled();
            // Zero means every field passed; a non-zero code has already been reported to the view
            // by isValidSignUp.
            if (isValidSignUp() == 0)
            {
                final int appId = mPref.getIntegerPrefValue("appId");
                if (appId <= 0)
                {
                    registerApp(callType);
                }
                else
                {
                    doSignUpCall();
                }
            }
        }
        else
        {
            mSignUpView.onNetworkFailure();
        }
    }

    private void registerApp(final int callType)
    {
        // Adapter for LoginInteractor's callback interface; only the two app-registration
        // callbacks do any work here.
        LoginView cb = new LoginView()
        {
            @Override
            public void onLoginSuccess(WiSeCloudResponse response) {

            }

            @Override
            public void onLoginFail(WiSeCloudError error) {

            }

            @Override
            public void onValidationFail(String error) {

            }

            @Override
            public void onNetworkFailure() {

            }

            @Override
            public void onAppRegisterSuccess(WiSeCloudResponse response)
            {
                // Assumes the response delivered to onAppRegisterSuccess is an app-register
                // response.
                WiSeCloudAppRegisterResponse registerResponse = (WiSeCloudAppRegisterResponse) response;
                long appID = registerResponse.getAppID();
                // Storing the id means later calls skip registration; the long id is narrowed to
                // int for the preference store.
                mPref.setIntegerPrefValue("appId", (int)appID);
                if(callType == CALL_SIGNUP)
                {
                    doSignUpCall();
                }
                else
                {
                    if(mCallback != null)
                    {
                        // The request argument is null because the organization check builds its
                        // own request in mCallback.
                        mCallback.onSuccess(null,response);
                    }
                }
            }

            @Override
            public void onAppRegisterFail(WiSeCloudError error)
            {
                if(callType == CALL_SIGNUP)
                {
                    // On the sign-up path a registration failure is reported as a sign-up failure.
                    mSignUpView.onSignUpFail(error);
                }
                else
                {
                    if(mCallback != null)
                    {
                        mCallback.onFailure(null,error);
                    }
                }
            }

            @Override
            public void showProgressDialog()
            {

            }

            @Override
            public void onGCMRegisterSuccess(WiSeCloudResponse response) {

            }

            @Override
            public void OnGCMRegisterFail(WiSeCloudError error) {

            }

            @Override
            public void onInvalidUserName(int errorCode, String errorMessage) {

            }

            @Override
            public void onInvalidPassword(int errorCode, String errorMessage) {

            }

        };

        LoginInteractor loginInteractor = new LoginInteractor(mContext, cb);
        loginInteractor.doAppRegistration();
    }

    private void doSignUpCall()
    {
        // Forwards the server's result for the sign-up request straight to the view.
        WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback()
        {
            @Override
            public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response)
            {
                mSignUpView.onSignUpSuccess(response);
            }

            @Override
            public void onFailure(WiSeCloudRequest request, WiSeCloudError error)
            {
                mSignUpView.onSignUpFail(error);
            }
        };

        CloudUserManagement object ;
        try
        {
            object = new CloudUserManagement(mContext);
            // A non-zero status from signUp is shown to the user as a generic "something went
            // wrong" validation message.
            int status = object.signUp(mSignUpDTO, callback);
            if(status != 0)
            {
                mSignUpView.onValidationFail(mContext.getResources().getString(R.string.something_went_wrong));
            }
        }
        catch(Exception e)
        {
            // Exceptions are only printed, so the view receives no callback in this case.
            e.printStackTrace();
        }
    }

    /**
     * Checks full name, user name, email, password and confirm password in that order, stopping at
     * the first non-zero code. That code goes to the matching view callback with its message and
     * is returned. For example, a valid name and user name with a bad email call onInvalidEmailId,
     * and the password is never checked.
     */
    private int isValidSignUp()
    {
        InputValidatorNew inputValidator = new InputValidatorNew(mContext);
        if (mSignUpDTO == null)
            ;
        int flag = inputValidator.validateFullNameWithErrorCode(mSignUpDTO.getFullName());
        if (flag != 0)
        {
            String errorMessage = inputValidator.getErrorMessage(flag);
            mSignUpView.onInvalidFullName(flag, errorMessage);
        }
        else
        {
            flag = inputValidator.validateUserNameWithErrorCode(mSignUpDTO.getUserName());
            if (flag != 0)
            {
                String errorMessage = inputValidator.getErrorMessage(flag);
                mSignUpView.onInvalidUserName(flag, errorMessage);
            }
            else
            {
                flag = inputValidator.validateEmailWithErrorCode(mSignUpDTO.getEmail());
                if (flag != 0)
                {
                    String errorMessage = inputValidator.getErrorMessage(flag);
                    mSignUpView.onInvalidEmailId(flag, errorMessage);
                }
                else
                {
                    flag = inputValidator.validatePasswordWithErrorCode(mSignUpDTO.getPassword());
                    if (flag != 0)
                    {
                        String errorMessage = inputValidator.getErrorMessage(flag);
                        mSignUpView.onInvalidPassword(flag, errorMessage);
                    }
                    else
                    {
                        // The confirmation is validated against the entered password.
                        flag = inputValidator.validateConfirmPasswordWithErrorCode(mSignUpDTO.getCPassword(), mSignUpDTO.getPassword());
                        if (flag != 0)
                        {
                            String errorMessage = inputValidator.getErrorMessage(flag);
                            mSignUpView.onInvalidConfirmPassword(flag, errorMessage);
                        }
                    }
                }
            }
        }

        return flag;
    }
}
