/*
 * Holds the fields a sign-up sends and decides its queue priority and request id, each falling
 * back to a fixed value when the base class holds none above zero. validate() is the check that
 * returns 0 to let the request go on, or 204 when a required field is absent.
 */
package com.jaldevex.cloud.user.signup;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

/**
 * Sign-up of a new user together with the organization it creates. Sent without a token: the
 * customer is named by the customerId header, the organization by id and name in the body.
 */
public class WiSeCloudSignupRequest extends WiSeCloudRequest {

    /**
     * Tag under which validate() logs its failed checks.
     */
    private static final String TAG = "WiSeCloudSignupRequest";

    String userName;
    String userDisplayName;
    String userEmail;
    String userPassword;
    String userKey;
    String userMobileNo;
    String organizationName;
    int organizationId;
    int userType;
    int customerId;

    @Override
    public int getPriority() {
        // A base priority of zero or below counts as unset: 0 gives 999, while 40 stays 40. 999 is
        // above every ApiPriority value, and that queue runs the highest value first.
        return super.getPriority() <= 0 ? 999 : super.getPriority();
    }

    @Override
    public int getRequestId() {
        // Same fallback for the id: an unset id of 0 becomes REQUEST_SIGN_UP, so a caller need not
        // set one.
        return super.getRequestId() <= 0 ? WiSeCloudRequestId.REQUEST_SIGN_UP : super.getRequestId();
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserDisplayName() {
        return userDisplayName;
    }

    public void setUserDisplayName(String userDisplayName) {
        this.userDisplayName = userDisplayName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getUserMobileNo() {
        return userMobileNo;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public int getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    /**
     * 0 when user name, password and e-mail are all given; otherwise 204, with every missing field
     * logged in one line.
     */
    public int validate() {
        // Messages add up so that all missing fields are reported together; an empty result means
        // every check passed.
        String errorMessage = "";
        // TextUtils.isEmpty is true for null and for "", so both fail. For example, with password
        // and e-mail missing, the log line is " || INVALID PASSWORD || INVALID EMAIL".
        if (TextUtils.isEmpty(getUserName()))
            errorMessage += " || INVALID USER_NAME";
        if (TextUtils.isEmpty(getUserPassword()))
            errorMessage += " || INVALID PASSWORD";
        if (TextUtils.isEmpty(getUserEmail()))
            errorMessage += " || INVALID EMAIL";
        if (TextUtils.isEmpty(errorMessage))
            return 0;
        Logger.e(TAG, errorMessage);
        return 204;
    }
}
