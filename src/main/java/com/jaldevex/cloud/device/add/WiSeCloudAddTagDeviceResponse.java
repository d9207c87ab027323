/*
 * Holds the response for adding tag devices, with WiSeCloudTagDevice entries and no group id list.
 * The constructor hands rawData to the base class, and the list stays empty until
 * setDeviceArrayList replaces it.
 */
package com.jaldevex.cloud.device.add;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.device.WiSeCloudTagDevice;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudAddTagDeviceResponse extends WiSeCloudResponse {

	ArrayList<WiSeCloudTagDevice> deviceArrayList = new ArrayList<WiSeCloudTagDevice>();

	public WiSeCloudAddTagDeviceResponse(JSONObject rawData) {
		super(rawData);
	}

	public ArrayList<WiSeCloudTagDevice> getDeviceArrayList() {
		return deviceArrayList;
	}

	public void setDeviceArrayList(ArrayList<WiSeCloudTagDevice> deviceArrayList) {
		this.deviceArrayList = deviceArrayList;
	}

	@Override
	public String toString() {
		StringBuilder string = new StringBuilder(super.toString());
		return string.toString();
	}
}
