package com.jaldevex.cloud.user.delete;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;

public class WiSeCloudDeleteUserRequest extends WiSeCloudRequest {


    long userId;




    /**
     * When the inherited id is zero or less, the id falls back to 123.
     */
    public int getRequestId() {
        if (super.getRequestId() <= 0)
            return WiSeCloudRequestId.REQUEST_DELETE_USER;
        else
            return super.getRequestId();
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
