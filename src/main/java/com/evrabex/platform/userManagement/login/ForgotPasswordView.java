/*
 * Callbacks through which ForgotPasswordInteractor reports a cloud response, a cloud error, a
 * missing connection, or an invalid user name with its code and message.
 */
package com.evrabex.platform.userManagement.login;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.utils.WiSeCloudError;

public interface ForgotPasswordView {
    public void onForgotPasswordSuccess (WiSeCloudResponse wiSeCloudResponse);
    public void onForgotPasswordFail (WiSeCloudError wiSeCloudError);
    public void onNetworkFailure ();
    public void onInvalidForgetPasswordUserName(int errorCode, String msg);
}
