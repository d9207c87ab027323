/*
 * Runs the forgot-password request for a user name and reports every outcome to a
 * ForgotPasswordView. sendUpdatedPasswordToServer checks the connection, then validates the name,
 * and only then asks CloudUserManagement to send the request. The cloud callbacks forward the
 * response or the error to the view unchanged.
 */
package com.evrabex.platform.userManagement.login;

import android.content.Context;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.utilityManagment.CloudUserManagement;
import com.evrabex.platform.utility.InputValidatorNew;
import com.evrabex.platform.utility.MyNetworkUtility;

public class ForgotPasswordInteractor {

    private final String TAG = "ForgotPasswordInteractor";

    /**
     * Used for the validator and the cloud client, both of which are created anew on each request.
     */
    private final Context mContext;
    private final ForgotPasswordView mForgotPasswordView;

    public ForgotPasswordInteractor(Context context, ForgotPasswordView forgotPasswordView) {

        this.mContext = context;
        this.mForgotPasswordView = forgotPasswordView;

    }

    /**
     * An offline call ends at onNetworkFailure. An invalid name ends with no request, because the
     * view has already been told through onInvalidForgetPasswordUserName.
     */
    protected void sendUpdatedPasswordToServer(final String userName) {

        if (MyNetworkUtility.checkInternetConnection(mContext)) {

            if (isValidForgetPassword(userName) == 0) {

                WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {

                    @Override
                    public void onSuccess(WiSeCloudRequest wiSeCloudRequest, WiSeCloudResponse wiSeCloudResponse) {
                        mForgotPasswordView.onForgotPasswordSuccess(wiSeCloudResponse);
                    }

                    @Override
                    public void onFailure(WiSeCloudRequest wiSeCloudRequest, WiSeCloudError wiSeCloudError) {
                        mForgotPasswordView.onForgotPasswordFail(wiSeCloudError);
                    }
                };

                CloudUserManagement cloudUserManagement = new CloudUserManagement(mContext);
                cloudUserManagement.forgotPassword(userName, callback);
            }

        } else {
            mForgotPasswordView.onNetworkFailure();
        }
    }

    /**
     * Returns the validator's code, where 0 means valid. For any other code the matching message
     * is looked up and passed to the view, so callers only need to test for 0.
     */
    private int isValidForgetPassword(String userName) {

        InputValidatorNew inputValidator = new InputValidatorNew(mContext);

        int errorCode = inputValidator.validateUserNameWithErrorCode(userName);
        if (errorCode != 0) {
            String errorMessage = inputValidator.getErrorMessage(errorCode);
            mForgotPasswordView.onInvalidForgetPasswordUserName(errorCode, errorMessage);
        }
        return errorCode;
    }

}
