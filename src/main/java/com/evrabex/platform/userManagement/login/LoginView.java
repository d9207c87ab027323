/*
 * Callbacks LoginInteractor uses for each login step: progress, field validation errors, app
 * registration, GCM registration, the login itself, generic failures and a missing connection.
 */
package com.evrabex.platform.userManagement.login;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.utils.WiSeCloudError;

public interface LoginView {

    void showProgressDialog();

    void onInvalidUserName(int errorCode, String msg);

    /**
     * Takes the validator's int error code together with its matching message.
     */
    void onInvalidPassword(int passwordErrorMessage, String msg);

    void onAppRegisterSuccess(WiSeCloudResponse wiSeCloudResponse);

    void onAppRegisterFail(WiSeCloudError wiSeCloudError);

    void onLoginSuccess  (WiSeCloudResponse wiSeCloudResponse);

    void onLoginFail(WiSeCloudError wiSeCloudResponse);

    void onValidationFail(String s);

    void onGCMRegisterSuccess (WiSeCloudResponse wiSeCloudResponse);

    void OnGCMRegisterFail(WiSeCloudError wiSeCloudError);

    void onNetworkFailure ();
}
