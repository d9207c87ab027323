package com.jaldevex.cloud.user.change_password;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

/**
 * Change of the signed-in user's password. Both passwords are sent as given (the app hashes them
 * before they are set).
 */
public class WiSeCloudChangePasswordRequest extends WiSeCloudRequest {

    private static final String TAG = "WiSeCloudChangePasswordRequest";

    String oldPassword;
    String newPassword;

    @Override
    public int getPriority() {
        return super.getPriority() <= 0 ? 999 : super.getPriority();
    }

    @Override
    public int getRequestId() {
        return super.getRequestId() <= 0 ? WiSeCloudRequestId.REQUEST_CHANGE_PASSWORD : super.getRequestId();
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    /**
     * The session checks of validateRequestWithOutSubOrg run first and their 204 is returned as
     * is; then both passwords must be given, else 204.
     */
    public int validate() {
        int result = validateRequestWithOutSubOrg();
        if (result != 0)
            return result;
        String errorMessage = "";
        if (TextUtils.isEmpty(getOldPassword()))
            errorMessage += " || INVALID OLD PASSWORD";
        if (TextUtils.isEmpty(getNewPassword()))
            errorMessage += " || INVALID NEW PASSWORD";
        if (TextUtils.isEmpty(errorMessage))
            return 0;
        Logger.e(TAG, errorMessage);
        return 204;
    }
}
