package com.jaldevex.cloud.zone.list_zone;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudZone;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * zoneCount is the count the server sent, kept apart from the list of zones read.
 */
public class WiSeCloudGetZoneResponse extends WiSeCloudResponse {

	int zoneCount;
	ArrayList<WiSeCloudZone> zoneModels = new ArrayList<>();

	public WiSeCloudGetZoneResponse(JSONObject rawData) {
		super(rawData);
	}

	public int getZoneCount() {
		return zoneCount;
	}

	public void setZoneCount(int zoneCount) {
		this.zoneCount = zoneCount;
	}

	public ArrayList<WiSeCloudZone> getZoneModels() {
		return zoneModels;
	}

	public void setZoneModels(ArrayList<WiSeCloudZone> zoneModels) {
		this.zoneModels = zoneModels;
	}
}
