package com.jaldevex.cloud.zone.list_zone_device_map;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudZone;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One zone per mapping row, carrying the listener cloud id it is mapped to.
 */
public class WiSeCloudGetZoneListenerResponse extends WiSeCloudResponse {

	ArrayList<WiSeCloudZone> zoneListenerMapModels = new ArrayList<>();

	public WiSeCloudGetZoneListenerResponse(JSONObject rawData) {
		super(rawData);
	}

	public ArrayList<WiSeCloudZone> getZoneListenerMapModels() {
		return zoneListenerMapModels;
	}

	public void setZoneListenerMapModels(ArrayList<WiSeCloudZone> zoneListenerMapModels) {
		this.zoneListenerMapModels = zoneListenerMapModels;
	}
}
