package com.jaldevex.cloud.dashboard.get_alert_statistics;

import com.jaldevex.cloud.WiSeCloudRequest;

public class WiSeCloudGetDashBoardRequest extends WiSeCloudRequest{
    // Falls back to request id 100 when no priority is set
    @Override
    public int getRequestId() {
        // Negative priorities are treated as unset as well.
        return (super.getPriority() <= 0) ? 100 : super.getRequestId();
    }
}
