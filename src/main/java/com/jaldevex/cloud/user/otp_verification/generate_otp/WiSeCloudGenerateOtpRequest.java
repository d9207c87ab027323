package com.jaldevex.cloud.user.otp_verification.generate_otp;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.WiSeCloudStatus;
import com.jaldevex.cloud.utils.log.Logger;

/**
 * Asks the server to send a one-time password to the user named by user name, e-mail or phone.
 */
public class WiSeCloudGenerateOtpRequest extends WiSeCloudRequest {

    private static final String TAG = "WiSeCloudGenerateOtpRequest";

    String userName;
    String userEmail;
    String userPhoneNo;
    int verificationType;

    @Override
    public int getPriority() {
        return super.getPriority() <= 0 ? 999 : super.getPriority();
    }

    @Override
    public int getRequestId() {
        return super.getRequestId() <= 0 ? WiSeCloudRequestId.REQUEST_GENERATE_OTP : super.getRequestId();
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

    public String getUserPhoneNo() {
        return userPhoneNo;
    }

    public void setUserPhoneNo(String userPhoneNo) {
        this.userPhoneNo = userPhoneNo;
    }

    public void setVerificationType(int verificationType) {
        this.verificationType = verificationType;
    }

    /**
     * null when the request may be sent; otherwise a status 204 naming what is missing (none of
     * user name, e-mail and phone given).
     */
    public WiSeCloudStatus isValid() {
        if (TextUtils.isEmpty(getUserName()) && TextUtils.isEmpty(getUserEmail()) && TextUtils.isEmpty(getUserPhoneNo())) {
            String errorMessage = " || INVALID USER_NAME, EMAIL AND PHONE";
            Logger.e(TAG, errorMessage);
            WiSeCloudStatus status = new WiSeCloudStatus();
            status.setStatus(204);
            status.setStatusMessage(errorMessage);
            return status;
        }
        return null;
    }
}
