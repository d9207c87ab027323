package com.jaldevex.cloud.dashboard.get_alert_statistics;

import com.jaldevex.cloud.WiSeCloudRequest;

public class WiSeCloudGetDashBoardRequest extends WiSeCloudRequest{
    // Falls back to request id 100 when no request id is set
    @Override
    public int getRequestId() {
        // Negative ids are treated as unset as well.
        return (super.getRequestId() <= 0) ? 100 : super.getRequestId();
    }
}
