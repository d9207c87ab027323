/*
 * Archive request for maps that supplies map-specific defaults for priority and request id
 * whenever the inherited priority is not above zero.
 */
package com.jaldevex.cloud.archive.map;

import com.jaldevex.cloud.archive.WiSeCloudArchiveRequest;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;

/**
 * Map archive request model
 *
 */
public class WiSeCloudMapArchiveRequest extends WiSeCloudArchiveRequest {

	@Override
	public int getPriority() {
		// A priority of 0 or less counts as unset.
		return super.getPriority() <= 0 ? ApiPriority.PRIORITY_GET_MAP : super
				.getPriority();
	}

	@Override
	public int getRequestId() {
		return super.getPriority() <= 0 ? WiSeCloudRequestId.GET_MAP_ARCHIVE_API
				: super.getRequestId();
	}
}
