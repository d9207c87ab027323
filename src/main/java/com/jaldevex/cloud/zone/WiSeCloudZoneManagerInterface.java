package com.jaldevex.cloud.zone;

import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.utils.WiSeCloudStatus;
import com.jaldevex.cloud.zone.add_edit.WiSeCloudAddOrEditZoneRequest;
import com.jaldevex.cloud.zone.delete_zone.WiSeCloudDeleteZoneRequest;
import com.jaldevex.cloud.zone.list_zone.WiSeCloudGetZoneRequest;
import com.jaldevex.cloud.zone.list_zone_device_map.WiSeCloudGetZoneListenerRequest;
import com.jaldevex.cloud.zone.zone_listener_mapping.WiSeCloudMapZoneRequest;

/**
 * Zone calls to the cloud. Results arrive only through the callback; the returned status reports
 * an offline state (406) or the outcome of queue admission.
 */
public interface WiSeCloudZoneManagerInterface {

	WiSeCloudStatus addOrEditZones(WiSeCloudAddOrEditZoneRequest request, WiSeCloudResponseCallback callback);

	WiSeCloudStatus deleteZones(WiSeCloudDeleteZoneRequest request, WiSeCloudResponseCallback callback);

	WiSeCloudStatus getZones(WiSeCloudGetZoneRequest request, WiSeCloudResponseCallback callback);

	WiSeCloudStatus mapZoneToListeners(WiSeCloudMapZoneRequest request, WiSeCloudResponseCallback callback);

	WiSeCloudStatus getZoneListenerMapping(WiSeCloudGetZoneListenerRequest request, WiSeCloudResponseCallback callback);
}
