package com.jaldevex.cloud.message.reset;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;

public class WiSeCloudResetMessageRequest extends WiSeCloudRequest {

    @Override
    public int getRequestId() {
        // A request id of zero or below selects fixed id 145; otherwise the superclass id.
        return super.getRequestId() <= 0 ? WiSeCloudRequestId.REQUEST_RESET_MESSAGE : super.getRequestId();
    }
}
