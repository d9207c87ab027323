/*
 * Plain holder for one api entry of a sync response: its id and the server-supplied last sync time
 * string.
 */
package com.jaldevex.cloud.app.api_sync;

public class WiSeCloudApiDetails {

	int apiId;
	String lastSyncTime;

	public int getApiId() {
		return apiId;
	}

	public void setApiId(int apiId) {
		this.apiId = apiId;
	}

	public String getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(String lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}
}
