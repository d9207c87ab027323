/*
 * Passes raw JSON to the base constructor and holds a scheduler detail list, which the constructor
 * leaves null until setScheduleList is called.
 */
package com.jaldevex.cloud.schedule.add;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.schedule.WiSeCloudSchedulerDetails;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudSchedulerResponse extends WiSeCloudResponse{


	ArrayList<WiSeCloudSchedulerDetails> scheduleList;

	public ArrayList<WiSeCloudSchedulerDetails> getScheduleList() {
		return scheduleList;
	}

	public void setScheduleList(ArrayList<WiSeCloudSchedulerDetails> scheduleList) {
		this.scheduleList = scheduleList;
	}

	public WiSeCloudSchedulerResponse(JSONObject rawData) {
		super(rawData);
	}
}
