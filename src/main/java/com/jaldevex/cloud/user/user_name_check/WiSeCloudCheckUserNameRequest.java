/*
 * Carries the single user name to look up. Priority and request id fall back to 999 and
 * REQUEST_CHECK_USER_NAME whenever the base class value is zero or negative.
 */
package com.jaldevex.cloud.user.user_name_check;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;

/**
 * Asks whether a user name is already taken.
 */
public class WiSeCloudCheckUserNameRequest extends WiSeCloudRequest {

    String userName;

    @Override
    public int getPriority() {
        return super.getPriority() <= 0 ? 999 : super.getPriority();
    }

    @Override
    public int getRequestId() {
        return super.getRequestId() <= 0 ? WiSeCloudRequestId.REQUEST_CHECK_USER_NAME : super.getRequestId();
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
