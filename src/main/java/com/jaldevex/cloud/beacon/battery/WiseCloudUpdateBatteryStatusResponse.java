/*
 * Holds the reply to a battery status update. The JSON goes to the superclass, and the beacons are
 * kept in a list reached through a getter and a setter.
 */
package com.jaldevex.cloud.beacon.battery;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiseCloudUpdateBatteryStatusResponse extends WiSeCloudResponse {

	/**
	 * Created after super(response) returns, so it stays empty until it is set or filled through
	 * the reference the getter returns.
	 */
	ArrayList<WiseCloudBeacon> wiseCloudBeaconArrayList = new ArrayList<WiseCloudBeacon>();
	
	public WiseCloudUpdateBatteryStatusResponse(JSONObject response) {
		super(response);
	}

	public ArrayList<WiseCloudBeacon> getWiseCloudBeaconArrayList() {
		return wiseCloudBeaconArrayList;
	}

	public void setWiseCloudBeaconArrayList(ArrayList<WiseCloudBeacon> wiseCloudBeaconArrayList) {
		this.wiseCloudBeaconArrayList = wiseCloudBeaconArrayList;
	}
	
}
