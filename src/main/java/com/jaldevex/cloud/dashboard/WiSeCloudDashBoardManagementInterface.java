/*
 * Declares the dashboard operation that fetches infant statistics for a request, reporting results
 * through a callback and returning a status.
 */
package com.jaldevex.cloud.dashboard;

import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.dashboard.asset.WiSeCloudAssetStatisticsRequest;
import com.jaldevex.cloud.utils.WiSeCloudStatus;

public interface WiSeCloudDashBoardManagementInterface {
    public WiSeCloudStatus getInfantStatistics(WiSeCloudAssetStatisticsRequest wiSeCloudGetDashBoardRequest, WiSeCloudResponseCallback wiSeCloudAssetStatisticsResponse);

}
