/*
 * Holds the reply to a scene-schedule association request: the raw JSON is passed to the parent
 * response and the association list is set separately.
 */
package com.jaldevex.cloud.schedule.scene_schedule_association.add;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.schedule.scene_schedule_association.WiSeCloudSceneScheduleAssociationDetails;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudSceneScheduleAssociationResponse extends WiSeCloudResponse {

	ArrayList<WiSeCloudSceneScheduleAssociationDetails>	associationList;

	/**
	 * @return the associationList
	 */
	public ArrayList<WiSeCloudSceneScheduleAssociationDetails> getAssociationList() {
		return associationList;
	}

	/**
	 * @param associationList
	 *            the associationList to set
	 */
	public void setAssociationList(ArrayList<WiSeCloudSceneScheduleAssociationDetails> associationList) {
		this.associationList = associationList;
	}

	/**
	 * Leaves the association list null until setAssociationList is called.
	 */
	public WiSeCloudSceneScheduleAssociationResponse(JSONObject rawData) {
		super(rawData);
	}
}
