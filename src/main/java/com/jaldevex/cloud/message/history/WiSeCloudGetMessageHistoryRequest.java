package com.jaldevex.cloud.message.history;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;

public class WiSeCloudGetMessageHistoryRequest extends WiSeCloudRequest {
    @Override
    public int getRequestId() {
        // With no positive request id the fixed request id 144 is used; otherwise the superclass id.
        return super.getRequestId() <= 0 ? WiSeCloudRequestId.REQUEST_GET_MESSAGE_HISTORY : super.getRequestId();
    }
}
