package com.jaldevex.cloud.schedule.delete;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;

import java.util.ArrayList;

/**
 * Request that deletes a batch of schedules; every model in deleteScheduleList is checked in
 * validateRequest.
 */
public class WiseCloudDeleteScheduleRequest extends WiSeCloudRequest {

	public ArrayList<WiseCloudDeleteScheduleModel>	deleteScheduleList;

	/**
	 * @return the deleteScheduleList
	 */
	public ArrayList<WiseCloudDeleteScheduleModel> getDeleteScheduleList() {
		return deleteScheduleList;
	}

	/**
	 * @param deleteScheduleList the deleteScheduleList to set
	 */
	public void setDeleteScheduleList(ArrayList<WiseCloudDeleteScheduleModel> deleteScheduleList) {
		this.deleteScheduleList = deleteScheduleList;
	}

	@Override
	public int getRequestId() {
		// A request id of zero or less makes this return the fixed id 185; any positive id is
		// returned as is.
		if(super.getRequestId() <= 0) return WiSeCloudRequestId.REQUEST_DELETE_SCHEDULE;
		return super.getRequestId();
	}

	@Override
	public int validateRequest() {
		// Models are checked only when the base request passed. The first positive code from a
		// model stops the loop and is returned. An empty list returns the base result.
		int errorCode = super.validateRequest();
		if(errorCode == 0) {
			for (WiseCloudDeleteScheduleModel model : getDeleteScheduleList()) {
				errorCode = model.validate();
				if(errorCode > 0){
					break;
				}
			}
		}
		return errorCode;
	}
}
