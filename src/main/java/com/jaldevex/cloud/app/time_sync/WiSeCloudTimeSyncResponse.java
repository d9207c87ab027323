/*
 * Result of a time sync call. syncTime stays null until WiseCloudTimeSyncManager sets it from the
 * reply's Data object.
 */
package com.jaldevex.cloud.app.time_sync;

import com.jaldevex.cloud.WiSeCloudResponse;

import org.json.JSONObject;

public class WiSeCloudTimeSyncResponse extends WiSeCloudResponse {

	String syncTime;

	public WiSeCloudTimeSyncResponse(JSONObject rawData) {
		super(rawData);
	}
	
	public String getSyncTime() {
		return syncTime;
	}

	public void setSyncTime(String syncTime) {
		this.syncTime = syncTime;
	}

}
