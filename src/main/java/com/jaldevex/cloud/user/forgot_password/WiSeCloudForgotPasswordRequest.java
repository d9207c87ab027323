package com.jaldevex.cloud.user.forgot_password;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

/**
 * Asks the server to start a password reset for the user named by user name, e-mail or phone.
 * No session is needed, so token and phone id are not checked.
 */
public class WiSeCloudForgotPasswordRequest extends WiSeCloudRequest {

    private static final String TAG = "WiSeCloudForgotPasswordRequest";

    String userName;
    String userEmail;
    String userPhone;
    int organizationId;
    int customerId;

    @Override
    public int getPriority() {
        return super.getPriority() <= 0 ? 999 : super.getPriority();
    }

    @Override
    public int getRequestId() {
        return super.getRequestId() <= 0 ? WiSeCloudRequestId.REQUEST_FORGOT_PASSWORD : super.getRequestId();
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

    public int getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }

    public int getCustomerId() {
        return customerId;
    }

    /**
     * 0 when at least one of user name, e-mail and phone is given, else 204.
     */
    public int validate() {
        if (TextUtils.isEmpty(getUserName()) && TextUtils.isEmpty(getUserEmail()) && TextUtils.isEmpty(getUserPhone())) {
            Logger.e(TAG, " || INVALID USER_NAME, EMAIL AND PHONE");
            return 204;
        }
        return 0;
    }
}
