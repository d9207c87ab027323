/*
 * Wraps a delete reply: the base class takes the raw JSON, and the per-zone rows are held in a
 * list that starts empty.
 */
package com.jaldevex.cloud.zone.delete_zone;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudZoneDeleteModel;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One row per zone sent, each with its own status and message.
 */
public class WiSeCloudDeleteZoneResponse extends WiSeCloudResponse {

	/**
	 * Empty until set, so callers can iterate it without a null check.
	 */
	ArrayList<WiSeCloudZoneDeleteModel> zoneDeleteModels = new ArrayList<>();

	public WiSeCloudDeleteZoneResponse(JSONObject rawData) {
		super(rawData);
	}

	public ArrayList<WiSeCloudZoneDeleteModel> getZoneDeleteModels() {
		return zoneDeleteModels;
	}

	public void setZoneDeleteModels(ArrayList<WiSeCloudZoneDeleteModel> zoneDeleteModels) {
		this.zoneDeleteModels = zoneDeleteModels;
	}
}
