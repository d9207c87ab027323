/*
 * Holds the reply to a configured-beacon fetch, with a beacon count and a beacon list that are
 * both set through setters. The JSON is passed to the superclass.
 */
package com.jaldevex.cloud.beacon.configure;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiseCloudGetConfigureBeaconResponse extends WiSeCloudResponse {

	/**
	 * Stays 0 until setBeaconCount is called; nothing here ties it to the size of the list.
	 */
	int beaconCount;
	
	/**
	 * Created after super(response) returns, so it stays empty until it is replaced or filled
	 * through the getter's reference.
	 */
	ArrayList<WiseCloudBeacon> wiseCloudBeaconArrayList = new ArrayList<>();
	
	public WiseCloudGetConfigureBeaconResponse(JSONObject response) {
		super(response);
	}

	public ArrayList<WiseCloudBeacon> getWiseCloudBeaconArrayList() {
		return wiseCloudBeaconArrayList;
	}

	public void setWiseCloudBeaconArrayList(ArrayList<WiseCloudBeacon> wiseCloudBeaconArrayList) {
		this.wiseCloudBeaconArrayList = wiseCloudBeaconArrayList;
	}

	public int getBeaconCount() {
		return beaconCount;
	}

	public void setBeaconCount(int beaconCount) {
		this.beaconCount = beaconCount;
	}
	
}
