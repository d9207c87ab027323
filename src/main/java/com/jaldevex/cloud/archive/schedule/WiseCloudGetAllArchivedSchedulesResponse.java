/*
 * Wraps a full schedule response for the archived schedules call; the base response keeps the raw
 * JSON, and the wrapped response stays null until setArchivedResponse is called.
 */
package com.jaldevex.cloud.archive.schedule;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.schedule.get.WiseCloudGetScheduleResponse;

import org.json.JSONObject;

public class WiseCloudGetAllArchivedSchedulesResponse extends WiSeCloudResponse {

	WiseCloudGetScheduleResponse archivedResponse;

	public WiseCloudGetAllArchivedSchedulesResponse(JSONObject rawData) {
		super(rawData);
	}

	public WiseCloudGetScheduleResponse getArchivedResponse() {
		return archivedResponse;
	}

	public void setArchivedResponse(
			WiseCloudGetScheduleResponse archivedResponse) {
		this.archivedResponse = archivedResponse;
	}

}
