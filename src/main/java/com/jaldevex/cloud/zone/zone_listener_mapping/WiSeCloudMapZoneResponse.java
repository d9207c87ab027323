/*
 * Holds a mapping reply: the raw JSON goes to the base class, and the per-zone rows with their
 * listeners sit in a list of the same model type the request sends.
 */
package com.jaldevex.cloud.zone.zone_listener_mapping;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudZoneListenerMapModel;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One row per zone sent, with the listeners the server reports for it.
 */
public class WiSeCloudMapZoneResponse extends WiSeCloudResponse {

	/**
	 * Empty until set, so iterating it needs no null check.
	 */
	ArrayList<WiSeCloudZoneListenerMapModel> zoneListenerMapModels = new ArrayList<>();

	public WiSeCloudMapZoneResponse(JSONObject rawData) {
		super(rawData);
	}

	public ArrayList<WiSeCloudZoneListenerMapModel> getZoneListenerMapModels() {
		return zoneListenerMapModels;
	}

	public void setZoneListenerMapModels(ArrayList<WiSeCloudZoneListenerMapModel> zoneListenerMapModels) {
		this.zoneListenerMapModels = zoneListenerMapModels;
	}
}
