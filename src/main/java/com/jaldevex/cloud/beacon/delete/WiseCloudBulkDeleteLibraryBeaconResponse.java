/*
 * Carries the server's reply to a bulk library beacon delete: the raw JSON goes to the base
 * response, and a list of delete models, empty until the setter replaces it, holds the per-beacon
 * results.
 */
package com.jaldevex.cloud.beacon.delete;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.beacon.WiseCloudDeleteBeaconModel;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiseCloudBulkDeleteLibraryBeaconResponse extends WiSeCloudResponse {
    ArrayList<WiseCloudDeleteBeaconModel> wiseCloudDeleteBeaconModelList = new ArrayList<WiseCloudDeleteBeaconModel>();

    public WiseCloudBulkDeleteLibraryBeaconResponse(JSONObject rawData) {
        super(rawData);
    }
    public ArrayList<WiseCloudDeleteBeaconModel> getWiseCloudDeleteBeaconModelList() {
        return wiseCloudDeleteBeaconModelList;
    }

    /**
     * Stores the given list reference as is, so passing null makes the getter return null.
     */
    public void setWiseCloudDeleteBeaconModelList(ArrayList<WiseCloudDeleteBeaconModel> wiseCloudDeleteBeaconModelList) {
        this.wiseCloudDeleteBeaconModelList = wiseCloudDeleteBeaconModelList;
    }
}
