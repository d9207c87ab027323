/*
 * Response holding a single dashboard count on top of the base response built from the JSON; the
 * count stays 0 until set.
 */
package com.jaldevex.cloud.dashboard.get_alert_statistics;

import com.jaldevex.cloud.WiSeCloudResponse;

import org.json.JSONObject;

public class WiSeCloudGetDashBoardResponse extends WiSeCloudResponse {
    int dashBoardCount;

    public WiSeCloudGetDashBoardResponse(JSONObject jsonObject) {
        super(jsonObject);
    }

    public int getDashBoardCount() {
        return dashBoardCount;
    }

    public void setDashBoardCount(int dashBoardCount) {
        this.dashBoardCount = dashBoardCount;
    }
}
