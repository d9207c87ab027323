package com.jaldevex.cloud.map;

import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.map.get.WiSeCloudGetMapRequest;
import com.jaldevex.cloud.utils.WiSeCloudStatus;

/**
 * Map results arrive only through the callback. The returned status reports only an offline state
 * or the outcome of queue admission.
 */
public interface WiSeCloudMapManagerInterface {

	/**
	 * Getting Maps From server
	 * @param request {@link WiSeCloudGetMapRequest}
	 * @param callback {@link WiSeCloudResponseCallback}
	 * @return {@link WiSeCloudStatus} of the request
	 */
	WiSeCloudStatus getMaps(WiSeCloudGetMapRequest request, WiSeCloudResponseCallback callback);
}
