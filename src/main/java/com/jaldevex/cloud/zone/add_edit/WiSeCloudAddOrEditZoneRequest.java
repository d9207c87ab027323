package com.jaldevex.cloud.zone.add_edit;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.model.WiSeCloudZone;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;

import java.util.ArrayList;

/**
 * Zones to add or edit in one call; a zone with a cloud id is edited, one without is added.
 */
public class WiSeCloudAddOrEditZoneRequest extends WiSeCloudRequest {

	ArrayList<WiSeCloudZone> zoneModels = new ArrayList<>();

	@Override
	public int getPriority() {
		return super.getPriority() <= 0 ? 999 : super.getPriority();
	}

	@Override
	public int getRequestId() {
		return super.getRequestId() <= 0 ? WiSeCloudRequestId.REQUEST_ADD_OR_EDIT_ZONE : super.getRequestId();
	}

	public ArrayList<WiSeCloudZone> getZoneModels() {
		return zoneModels;
	}

	public void setZoneModels(ArrayList<WiSeCloudZone> zoneModels) {
		this.zoneModels = zoneModels;
	}
}
