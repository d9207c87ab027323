/*
 * Holds the result of an add-device call. The constructor only passes rawData to
 * WiSeCloudResponse, and the device list and group id list start empty until the setters replace
 * them. Each setter swaps the whole list reference, so passing null makes the getter return null.
 */
package com.jaldevex.cloud.device.add;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.device.WiSeCloudDevice;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudAddDeviceResponse extends WiSeCloudResponse {

	public ArrayList<Long> groupIdList = new ArrayList<Long>();
	ArrayList<WiSeCloudDevice> deviceArrayList = new ArrayList<WiSeCloudDevice>();

	public WiSeCloudAddDeviceResponse(JSONObject rawData) {
		super(rawData);
	}

	/**
	 * @return the groupIdList
	 */
	public ArrayList<Long> getGroupIdList() {
		return groupIdList;
	}

	/**
	 * @param groupIdList the groupIdList to set
	 */
	public void setGroupIdList(ArrayList<Long> groupIdList) {
		this.groupIdList = groupIdList;
	}

	public ArrayList<WiSeCloudDevice> getDeviceArrayList() {
		return deviceArrayList;
	}

	public void setDeviceArrayList(
			ArrayList<WiSeCloudDevice> deviceArrayList) {
		this.deviceArrayList = deviceArrayList;
	}

	@Override
	public String toString() {
		// Adds nothing to the base text, so neither list appears in the output.
		StringBuilder string = new StringBuilder(super.toString());
		return string.toString();
	}
}
