/*
 * Holds archived device schedules and their count, both set after construction while the raw JSON
 * goes to the base response.
 */
package com.jaldevex.cloud.archive.schedule;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.schedule.WiseCloudScheduleDetails;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudGetArchivedDeviceSchedulesResponse extends
		WiSeCloudResponse {
	/**
	 * Unlike the other archive responses, this list stays null until setDeviceSchedules is called.
	 */
	private ArrayList<WiseCloudScheduleDetails> deviceSchedules;
	
	private int count;

	public WiSeCloudGetArchivedDeviceSchedulesResponse(JSONObject rawData) {
		super(rawData);
	}

	public ArrayList<WiseCloudScheduleDetails> getDeviceSchedules() {
		return deviceSchedules;
	}

	public void setDeviceSchedules(
			ArrayList<WiseCloudScheduleDetails> deviceSchedules) {
		this.deviceSchedules = deviceSchedules;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
