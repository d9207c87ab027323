package com.jaldevex.cloud.schedule.scene_schedule_association.get;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.schedule.scene_schedule_association.WiSeCloudSceneScheduleAssociationDetails;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Links of schedules to scenes and devices. count is the schedulerCount the server sent, kept
 * apart from the list of links read.
 */
public class WiSeCloudGetSceneScheduleAssociationResponse extends WiSeCloudResponse {

	int												count;
	ArrayList<WiSeCloudSceneScheduleAssociationDetails>	associationList	= new ArrayList<>();

	public WiSeCloudGetSceneScheduleAssociationResponse(JSONObject rawData) {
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
	 * @return the associationList
	 */
	public ArrayList<WiSeCloudSceneScheduleAssociationDetails> getAssociationList() {
		return associationList;
	}

	/**
	 * @param associationList the associationList to set
	 */
	public void setAssociationList(ArrayList<WiSeCloudSceneScheduleAssociationDetails> associationList) {
		this.associationList = associationList;
	}
}
