/*
 * Message subscription request that uses fixed defaults for priority and request id when the
 * inherited values are zero or negative.
 */
package com.jaldevex.cloud.settings.subscription;

import com.jaldevex.cloud.WiSeCloudRequest;

/**
 * The type Wi se cloud message subscription request.
 */
public class WiSeCloudMessageSubscriptionRequest extends WiSeCloudRequest {

    @Override
    public int getPriority() {
        return (super.getPriority() <= 0) ? 111 : super.getPriority();
    }

    @Override
    public int getRequestId() {
        // A positive inherited id is returned unchanged instead of 176.
        return (super.getRequestId() <= 0) ? 176 : super.getRequestId();
    }

}
