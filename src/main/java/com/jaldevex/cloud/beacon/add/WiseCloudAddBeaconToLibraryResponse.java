/*
 * Holds the reply to an add-to-library request. The JSON goes to the superclass, and each beacon's
 * result is kept as a model that pairs the beacon with its bulk insertion result.
 */
package com.jaldevex.cloud.beacon.add;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.beacon.configure.WiseCloudConfigureBeaconResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiseCloudAddBeaconToLibraryResponse extends WiSeCloudResponse {

	
	/**
	 * Field initializers run after super(response) returns, so this list is empty until the setter
	 * replaces it or a caller fills the list the getter returns.
	 */
	ArrayList<WiseCloudConfigureBeaconResponse.WiseCloudConfigureBeaconModel> beaconArrayList = new ArrayList<WiseCloudConfigureBeaconResponse.WiseCloudConfigureBeaconModel>();
	
	public WiseCloudAddBeaconToLibraryResponse(JSONObject response) {
		super(response);
	}

	public ArrayList<WiseCloudConfigureBeaconResponse.WiseCloudConfigureBeaconModel> getWiseCloudBeaconArrayList() {
		return beaconArrayList;
	}

	public void setWiseCloudBeaconArrayList(ArrayList<WiseCloudConfigureBeaconResponse.WiseCloudConfigureBeaconModel> beaconArrayList) {
		this.beaconArrayList = beaconArrayList;
	}

	
}
