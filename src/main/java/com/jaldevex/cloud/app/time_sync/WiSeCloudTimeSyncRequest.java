/*
 * A time sync request that adds nothing to the base request's fields and checks.
 */
package com.jaldevex.cloud.app.time_sync;

import com.jaldevex.cloud.WiSeCloudRequest;

public class WiSeCloudTimeSyncRequest extends WiSeCloudRequest {

	public WiSeCloudTimeSyncRequest() {
		super();
	}

}
