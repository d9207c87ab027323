/*
 * Carries the zone-to-listener mapping entries for one call. Priority falls back to 999 and the
 * request id to REQUEST_MAP_ZONE_TO_LISTENER when the base class holds zero or less.
 */
package com.jaldevex.cloud.zone.zone_listener_mapping;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.model.WiSeCloudZoneListenerMapModel;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;

import java.util.ArrayList;

/**
 * Zones with the listeners to map to or unmap from each (the action of each listener says which).
 */
public class WiSeCloudMapZoneRequest extends WiSeCloudRequest {

	ArrayList<WiSeCloudZoneListenerMapModel> zoneListenerMapModels = new ArrayList<>();

	@Override
	public int getPriority() {
		// 999 is above every ApiPriority value, so a mapping request with no priority of its own
		// sorts ahead of those requests.
		return super.getPriority() <= 0 ? 999 : super.getPriority();
	}

	@Override
	public int getRequestId() {
		return super.getRequestId() <= 0 ? WiSeCloudRequestId.REQUEST_MAP_ZONE_TO_LISTENER : super.getRequestId();
	}

	public ArrayList<WiSeCloudZoneListenerMapModel> getZoneListenerMapModels() {
		return zoneListenerMapModels;
	}

	public void setZoneListenerMapModels(ArrayList<WiSeCloudZoneListenerMapModel> zoneListenerMapModels) {
		this.zoneListenerMapModels = zoneListenerMapModels;
	}
}
