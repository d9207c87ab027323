/*
 * Defines the callbacks the sign-up interactor uses to report to its screen: per-field validation
 * errors with code and message, the start of a request, network or validation failure, and the
 * final response or error.
 */
package com.evrabex.platform.userManagement.signup;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.utils.WiSeCloudError;

public interface SignUpView {

    void onInvalidUserName(int errorCode, String errorMessage);

    void onInvalidFullName(int errorCode, String errorMessage);

    void onInvalidEmailId(int errorCode, String errorMessage);

    void onInvalidPassword(int errorCode, String errorMessage);

    void onInvalidConfirmPassword(int errorCode, String errorMessage);

    void onSignUpCalled();

    void onNetworkFailure();

    void onValidationFail(String message);

    void onSignUpSuccess(WiSeCloudResponse signUpResponse);

    void onSignUpFail(WiSeCloudError error);
}
