package com.jaldevex.cloud.user.logout;

import com.jaldevex.cloud.WiSeCloudRequest;

public class WiSeCloudLogOutRequest extends WiSeCloudRequest {




    @Override
    public int getPriority() {
        if (super.getPriority() <= 0)
            return 999;
        else
            return super.getPriority();
    }

    /**
     * Like getPriority, this tests the inherited priority. Zero or less yields id 120.
     */
    public int getRequestId() {
        if (super.getPriority() <= 0)
            return 120;
        else
            return super.getRequestId();
    }
}
