/*
 * Carries the result of an infant statistics call: the base response built from the raw JSON, plus
 * the server-reported count and the parsed per-infant statistics. The list starts empty, and the
 * setter stores the given list itself, not a copy.
 */
package com.jaldevex.cloud.dashboard.asset;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudAssetStatistics;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudAssetStatisticsResponse extends WiSeCloudResponse {
    int statisticsCount;
    ArrayList<WiSeCloudAssetStatistics> wiSeCloudAssetStatistics = new ArrayList<>();

    public WiSeCloudAssetStatisticsResponse(JSONObject jsonObject) {
        super(jsonObject);
    }

    public ArrayList<WiSeCloudAssetStatistics> getWiSeCloudAssetStatistics() {
        return wiSeCloudAssetStatistics;
    }

    public void setWiSeCloudAssetStatistics(ArrayList<WiSeCloudAssetStatistics> wiSeCloudAssetStatistics) {
        this.wiSeCloudAssetStatistics = wiSeCloudAssetStatistics;
    }

    public int getStatisticsCount() {
        return statisticsCount;
    }

    public void setStatisticsCount(int statisticsCount) {
        this.statisticsCount = statisticsCount;
    }
}
