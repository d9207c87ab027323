/*
 * Carries a one-time password the user typed and the user it belongs to, who may be named by user
 * name, e-mail or phone. isValid gathers every problem into one message instead of stopping at the
 * first, so a caller sees all missing inputs at once. It returns null only when nothing is
 * missing. Priority and request id use fallbacks only while the base values are zero or less.
 */
package com.jaldevex.cloud.user.otp_verification.verify_otp;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.WiSeCloudStatus;
import com.jaldevex.cloud.utils.log.Logger;

/**
 * Checks a one-time password the user typed against the one sent to that user.
 */
public class WiSeCloudOtpVerificationRequest extends WiSeCloudRequest {

    private static final String TAG = "WiSeCloudOtpVerificationRequest";

    String userName;
    String userEmail;
    String userPhone;
    String otp;

    @Override
    public int getPriority() {
        return super.getPriority() <= 0 ? 999 : super.getPriority();
    }

    @Override
    public int getRequestId() {
        return super.getRequestId() <= 0 ? WiSeCloudRequestId.REQUEST_VERIFY_OTP : super.getRequestId();
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    /**
     * null when the request may be sent; otherwise a status 204: the password is missing, or none
     * of user name, e-mail and phone is given.
     */
    public WiSeCloudStatus isValid() {
        // The message starts empty so that the isEmpty test at the end tells whether any check
        // appended text.
        String errorMessage = "";
        if (TextUtils.isEmpty(getOtp()))
            errorMessage += " || INVALID OTP";
        // The check fails only when all three identifiers are empty, so one non-empty value, such
        // as an e-mail alone, is enough.
        if (TextUtils.isEmpty(getUserName()) && TextUtils.isEmpty(getUserEmail()) && TextUtils.isEmpty(getUserPhone()))
            errorMessage += " || INVALID USER_NAME, EMAIL AND PHONE";
        // With no otp and no identifiers, the message is " || INVALID OTP || INVALID USER_NAME,
        // EMAIL AND PHONE". With only the otp missing, it is " || INVALID OTP".
        if (TextUtils.isEmpty(errorMessage))
            return null;
        Logger.e(TAG, errorMessage);
        // Each failing call builds a fresh status object that carries code 204 and the combined
        // message back to the caller.
        WiSeCloudStatus status = new WiSeCloudStatus();
        status.setStatus(204);
        status.setStatusMessage(errorMessage);
        return status;
    }
}
