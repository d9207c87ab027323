/*
 * Extends the create-user request with the email of the user being edited.
 */
package com.jaldevex.cloud.user.edit;

import com.jaldevex.cloud.user.create.WiSeCloudCreateUserRequest;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;

public class WiSeCloudEditUserRequest extends WiSeCloudCreateUserRequest {

    /**
     * Starts at the shared default string constant, so getUserEmail returns that constant until
     * setUserEmail is called.
     */
    String userEmail = WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;


    public int getRequestId() {
        if (super.getPriority() <= 0)
            return WiSeCloudRequestId.REQUEST_EDIT_USER;
        else
            return super.getRequestId();
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }
}
