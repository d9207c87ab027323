/*
 * Carries a schedule list alongside the raw JSON that the constructor passes to the base class;
 * the constructor does not fill the list, so it stays null until setScheduleDetailses is called.
 */
package com.jaldevex.cloud.schedule.add;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.schedule.WiseCloudScheduleDetails;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudScheduleResponseV2 extends WiSeCloudResponse{


	ArrayList<WiseCloudScheduleDetails> scheduleDetailses;

	public WiSeCloudScheduleResponseV2(JSONObject rawData) {
		super(rawData);
	}

	public ArrayList<WiseCloudScheduleDetails> getScheduleDetailses() {
		return scheduleDetailses;
	}

	public void setScheduleDetailses(ArrayList<WiseCloudScheduleDetails> scheduleDetailses) {
		this.scheduleDetailses = scheduleDetailses;
	}
}
