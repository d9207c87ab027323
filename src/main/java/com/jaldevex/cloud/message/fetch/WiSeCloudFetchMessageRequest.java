package com.jaldevex.cloud.message.fetch;

import com.jaldevex.cloud.WiSeCloudRequest;

/**
 * The request id falls back to 142 when no positive request id is set.
 */
public class WiSeCloudFetchMessageRequest extends WiSeCloudRequest {

    @Override
    public int getRequestId() {
        // Without a request id the fixed message fetch request id is used
        if(super.getRequestId()<=0)
        return 142;
        else
            return super.getRequestId();
    }
}
