package com.jaldevex.cloud.message.reset;

import com.jaldevex.cloud.WiSeCloudRequest;

public class WiSeCloudResetMessageRequest extends WiSeCloudRequest {

    @Override
    public int getRequestId() {
        // A priority of zero or below selects fixed id 145; otherwise the superclass id.
        return super.getPriority() <= 0 ? 145 : super.getRequestId();
    }
}
