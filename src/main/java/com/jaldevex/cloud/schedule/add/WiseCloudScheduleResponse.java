/*
 * Response holding two separate lists next to the raw JSON given to the base class: scene
 * schedules as single schedule details, and device schedules grouped per device as scheduler data.
 * The constructor fills neither list, so both stay null until their setters run.
 */
package com.jaldevex.cloud.schedule.add;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.schedule.WiseCloudScheduleDetails;
import com.jaldevex.cloud.schedule.WiseCloudSchedulerData;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 
 * This POJO class contains the scheduler data
 *
 */
public class WiseCloudScheduleResponse extends WiSeCloudResponse {

	public WiseCloudScheduleResponse(JSONObject rawData) {
		
		super(rawData);
	}

	ArrayList<WiseCloudScheduleDetails> sceneSchedulerList;
	
	ArrayList<WiseCloudSchedulerData> schedulerList;

	public ArrayList<WiseCloudScheduleDetails> getSceneSchedulerList() {
		return sceneSchedulerList;
	}

	public void setSceneSchedulerList(ArrayList<WiseCloudScheduleDetails> sceneSchedulerList) {
		this.sceneSchedulerList = sceneSchedulerList;
	}
	
	public ArrayList<WiseCloudSchedulerData> getSchedulerList() {
		return schedulerList;
	}

	public void setSchedulerList(ArrayList<WiseCloudSchedulerData> schedulerList) {
		this.schedulerList = schedulerList;
	}
	
}
