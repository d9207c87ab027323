package com.jaldevex.cloud.dashboard.asset;

import com.jaldevex.cloud.WiSeCloudRequest;

/**
 * Asks for the asset (infant) statistics of the dashboard. It needs only the session values and
 * sub-organization of the base request.
 */
public class WiSeCloudAssetStatisticsRequest extends WiSeCloudRequest {

    @Override
    public int getPriority() {
        return super.getPriority() <= 0 ? 999 : super.getPriority();
    }
}
