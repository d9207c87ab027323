/*
 * Builds a request that links scenes to schedules through a list of association details;
 * validation runs the parent checks first and then requires the list to hold at least one entry.
 */
package com.jaldevex.cloud.schedule.scene_schedule_association.add;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.schedule.scene_schedule_association.WiSeCloudSceneScheduleAssociationDetails;
import com.jaldevex.cloud.utils.log.Logger;

import java.util.ArrayList;

public class WiSeCloudSceneScheduleAssociationRequest extends WiSeCloudRequest {
	private static final String	TAG	= WiSeCloudSceneScheduleAssociationRequest.class.getSimpleName();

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

	@Override
	public int validateRequest() {
		/*
		 * Validate the base request
		 */
		int errorCode = super.validateRequest();
		// The list is checked only when the parent validation passed, so a parent error code is
		// returned unchanged.
		if (errorCode == 0) {

			// A null list and an empty list are both rejected with 1016; the entries themselves
			// are not inspected.
			if (associationList == null || associationList.size() <= 0) {
				Logger.d(TAG, "Invalid scheduler list");
				errorCode = 1016;
			}
		}
		return errorCode;
	}
}
