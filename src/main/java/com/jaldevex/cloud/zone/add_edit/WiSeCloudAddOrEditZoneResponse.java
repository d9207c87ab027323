package com.jaldevex.cloud.zone.add_edit;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudZone;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One zone per row of the reply, each with its own status and message.
 */
public class WiSeCloudAddOrEditZoneResponse extends WiSeCloudResponse {

	ArrayList<WiSeCloudZone> zoneModels = new ArrayList<>();

	public WiSeCloudAddOrEditZoneResponse(JSONObject rawData) {
		super(rawData);
	}

	public ArrayList<WiSeCloudZone> getZoneModels() {
		return zoneModels;
	}

	public void setZoneModels(ArrayList<WiSeCloudZone> zoneModels) {
		this.zoneModels = zoneModels;
	}
}
