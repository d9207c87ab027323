/*
 * Holds the parsed api-sync reply: the server's apiCount and the detail list, both set by the sync
 * manager after a 20001 status with Data present.
 */
package com.jaldevex.cloud.app.api_sync;

import com.jaldevex.cloud.WiSeCloudResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudApiSyncResponse extends WiSeCloudResponse{

	int apiCount;
	/**
	 * Stays null until the manager sets it.
	 */
	ArrayList<WiSeCloudApiDetails> apiDetailList;

	public WiSeCloudApiSyncResponse(JSONObject response) {
		super(response);
	}

	public int getApiCount() {
		return apiCount;
	}

	public void setApiCount(int apiCount) {
		this.apiCount = apiCount;
	}

	public ArrayList<WiSeCloudApiDetails> getApiDetailList() {
		return apiDetailList;
	}

	public void setApiDetailList(ArrayList<WiSeCloudApiDetails> apiDetailList) {
		this.apiDetailList = apiDetailList;
	}

}
