package com.jaldevex.cloud.user.logout;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;

public class WiSeCloudLogOutRequest extends WiSeCloudRequest {




    @Override
    public int getPriority() {
        if (super.getPriority() <= 0)
            return 999;
        else
            return super.getPriority();
    }

    /**
     * When the inherited id is zero or less, the id falls back to 120.
     */
    public int getRequestId() {
        if (super.getRequestId() <= 0)
            return WiSeCloudRequestId.REQUEST_LOGOUT;
        else
            return super.getRequestId();
    }
}
