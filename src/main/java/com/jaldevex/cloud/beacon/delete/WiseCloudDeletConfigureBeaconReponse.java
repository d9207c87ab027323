/*
 * Carries the reply to deleting a single configured beacon. It passes the raw JSON to the base
 * response and keeps one delete model, which starts empty and is swapped out through setModel.
 */
package com.jaldevex.cloud.beacon.delete;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.beacon.WiseCloudDeleteBeaconModel;

import org.json.JSONObject;

public class WiseCloudDeletConfigureBeaconReponse extends WiSeCloudResponse {
    private static String TAG = "WiseCloudDeleteBeaconRespose";

    public WiseCloudDeletConfigureBeaconReponse(JSONObject rawData) {
        super(rawData);
    }

    WiseCloudDeleteBeaconModel model = new WiseCloudDeleteBeaconModel();

    public WiseCloudDeleteBeaconModel getModel() {
        return model;
    }

    public void setModel(WiseCloudDeleteBeaconModel model) {
        this.model = model;
    }
}
