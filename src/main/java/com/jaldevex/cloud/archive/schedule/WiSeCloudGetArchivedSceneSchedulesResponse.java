/*
 * Reuses the schedule response unchanged for archived scene schedules, passing the raw JSON
 * straight to it.
 */
package com.jaldevex.cloud.archive.schedule;

import com.jaldevex.cloud.schedule.get.WiseCloudGetScheduleResponse;

import org.json.JSONObject;

public class WiSeCloudGetArchivedSceneSchedulesResponse extends WiseCloudGetScheduleResponse {


	public WiSeCloudGetArchivedSceneSchedulesResponse(JSONObject rawData) {
		super(rawData);
	}

}
