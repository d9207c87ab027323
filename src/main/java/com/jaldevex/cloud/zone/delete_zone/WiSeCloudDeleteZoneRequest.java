/*
 * Holds the zones to delete in one call and supplies fallbacks for queue order and request kind:
 * 999 and REQUEST_DELETE_ZONE, used when the base class returns zero or less.
 */
package com.jaldevex.cloud.zone.delete_zone;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.model.WiSeCloudZoneDeleteModel;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;

import java.util.ArrayList;

/**
 * Zones to delete, each named by its cloud id and organization.
 */
public class WiSeCloudDeleteZoneRequest extends WiSeCloudRequest {

	/**
	 * Starts as an empty list, so the getter returns null only after a caller sets null.
	 */
	ArrayList<WiSeCloudZoneDeleteModel> zoneDeleteModels = new ArrayList<>();

	@Override
	public int getPriority() {
		return super.getPriority() <= 0 ? 999 : super.getPriority();
	}

	@Override
	public int getRequestId() {
		return super.getRequestId() <= 0 ? WiSeCloudRequestId.REQUEST_DELETE_ZONE : super.getRequestId();
	}

	public ArrayList<WiSeCloudZoneDeleteModel> getZoneDeleteModels() {
		return zoneDeleteModels;
	}

	public void setZoneDeleteModels(ArrayList<WiSeCloudZoneDeleteModel> zoneDeleteModels) {
		this.zoneDeleteModels = zoneDeleteModels;
	}
}
