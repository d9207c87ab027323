package com.jaldevex.cloud.schedule.get;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.schedule.WiseCloudScheduleDetails;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Schedules of a wise-scheduler fetch. count is the schedulerCount the server sent, kept apart
 * from the list of schedules read.
 */
public class WiseCloudGetScheduleResponseV2 extends WiSeCloudResponse {

	int									count;
	ArrayList<WiseCloudScheduleDetails>	scheduleList	= new ArrayList<>();

	public WiseCloudGetScheduleResponseV2(JSONObject rawData) {
		super(rawData);
	}

	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}

	/**
	 * @param count the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * @return the scheduleList
	 */
	public ArrayList<WiseCloudScheduleDetails> getScheduleList() {
		return scheduleList;
	}

	/**
	 * @param scheduleList the scheduleList to set
	 */
	public void setScheduleList(ArrayList<WiseCloudScheduleDetails> scheduleList) {
		this.scheduleList = scheduleList;
	}
}
