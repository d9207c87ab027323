package com.jaldevex.cloud.user.reset_password;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

/**
 * Sets a new password with a one-time password instead of the old one. No session is needed.
 */
public class WiSeCloudResetPasswordRequest extends WiSeCloudRequest {

    private static final String TAG = "WiSeCloudResetPasswordRequest";

    String password;
    String otp;
    int customerId;

    @Override
    public int getPriority() {
        return super.getPriority() <= 0 ? 999 : super.getPriority();
    }

    @Override
    public int getRequestId() {
        return super.getRequestId() <= 0 ? WiSeCloudRequestId.REQUEST_RESET_PASSWORD_VIA_OTP : super.getRequestId();
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    /**
     * Token and phone id are not needed here, so the base checks do not run: 0 when the new
     * password and the one-time password are both given, else 204.
     */
    @Override
    public int validateRequest() {
        String errorMessage = "";
        if (TextUtils.isEmpty(getPassword()))
            errorMessage += " || INVALID PASSWORD";
        if (TextUtils.isEmpty(getOtp()))
            errorMessage += " || INVALID OTP";
        if (TextUtils.isEmpty(errorMessage))
            return 0;
        Logger.e(TAG, errorMessage);
        return 204;
    }
}
