/*
 * Holds the result of a schedule deletion: the raw JSON goes to the parent response, and the list
 * of deleted schedule models is filled in separately through its setter.
 */
package com.jaldevex.cloud.schedule.delete;

import com.jaldevex.cloud.WiSeCloudResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiseCloudDeleteScheduleResponse extends WiSeCloudResponse {

	ArrayList<WiseCloudDeleteScheduleModel>	deletedScheduleList;

	/**
	 * @return the deletedScheduleList
	 */
	public ArrayList<WiseCloudDeleteScheduleModel> getDeletedScheduleList() {
		return deletedScheduleList;
	}

	/**
	 * @param deletedScheduleList the deletedScheduleList to set
	 */
	public void setDeletedScheduleList(ArrayList<WiseCloudDeleteScheduleModel> deletedScheduleList) {
		this.deletedScheduleList = deletedScheduleList;
	}

	/**
	 * Only hands the JSON to the parent, so the deleted list stays null until the setter is
	 * called.
	 */
	public WiseCloudDeleteScheduleResponse(JSONObject rawData) {
		super(rawData);
	}
}
