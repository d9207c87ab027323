/*
 * Holds the reply to a configured-beacon request. It keeps one model per beacon that pairs the
 * beacon with its bulk insertion result, and the JSON is passed to the superclass.
 */
package com.jaldevex.cloud.beacon.configure;

import com.jaldevex.cloud.WiSeCloudBulkInsertionResponse;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiseCloudConfigureBeaconResponse extends WiSeCloudResponse {

	/**
	 * Created after super(response) returns, so it stays empty until the setter runs or a caller
	 * adds models to the list the getter returns.
	 */
	ArrayList<WiseCloudConfigureBeaconModel> wiseCloudBeaconArrayList = new ArrayList<>();
	
	public WiseCloudConfigureBeaconResponse(JSONObject response) {
		super(response);
	}

	public ArrayList<WiseCloudConfigureBeaconModel> getWiseCloudBeaconArrayList() {
		return wiseCloudBeaconArrayList;
	}

	public void setWiseCloudBeaconArrayList(ArrayList<WiseCloudConfigureBeaconModel> wiseCloudBeaconArrayList) {
		this.wiseCloudBeaconArrayList = wiseCloudBeaconArrayList;
	}

	/**
	 * This is an inner, non-static class, so each model is tied to an enclosing response and is
	 * created with response.new WiseCloudConfigureBeaconModel(beacon, result). The add-to-library
	 * response lists this same model type.
	 */
	public class WiseCloudConfigureBeaconModel {

		WiseCloudBeacon wiseCloudBeacon;
		WiSeCloudBulkInsertionResponse response;
		
		public WiseCloudConfigureBeaconModel(WiseCloudBeacon wiseCloudBeacon, WiSeCloudBulkInsertionResponse response) {
			super();
			this.wiseCloudBeacon = wiseCloudBeacon;
			this.response = response;
		}
		public WiseCloudBeacon getWiseCloudBeacon() {
			return wiseCloudBeacon;
		}
		public void setWiseCloudBeacon(WiseCloudBeacon wiseCloudBeacon) {
			this.wiseCloudBeacon = wiseCloudBeacon;
		}
		public WiSeCloudBulkInsertionResponse getResponse() {
			return response;
		}
		public void setResponse(WiSeCloudBulkInsertionResponse response) {
			this.response = response;
		}
		
		
	}
}
