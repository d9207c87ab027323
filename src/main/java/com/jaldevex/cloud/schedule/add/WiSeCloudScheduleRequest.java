package com.jaldevex.cloud.schedule.add;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.schedule.WiseCloudScheduleDetails;
import com.jaldevex.cloud.schedule.WiseCloudSchedulerData;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;

import java.util.ArrayList;

public class WiSeCloudScheduleRequest extends WiSeCloudRequest {

	/**
	 * Both lists may stay null, since nothing in this class requires either to be set.
	 */
	ArrayList<WiseCloudScheduleDetails> sceneScheduleList;

	ArrayList<WiseCloudSchedulerData> schedulerList;

	String TAG = "WiseCloudAddOrEditScheduleRequest";

	public ArrayList<WiseCloudScheduleDetails> getSceneScheduleList() {
		return sceneScheduleList;
	}

	public void setSceneScheduleList(ArrayList<WiseCloudScheduleDetails> sceneScheduleList) {
		this.sceneScheduleList = sceneScheduleList;
	}

	public ArrayList<WiseCloudSchedulerData> getSchedulerList() {
		return schedulerList;
	}

	public void setSchedulerList(ArrayList<WiseCloudSchedulerData> schedulerList) {
		this.schedulerList = schedulerList;
	}

	/**
	 * A request id of zero or less gives the fixed id 182, and a positive id is returned as
	 * is. The other schedule request classes use the same 182, so they share an id by default.
	 */
	@Override
	public int getRequestId() {

		int retVal = -1;

		if(super.getRequestId() <= 0){

			// add schedule request id
			retVal = WiSeCloudRequestId.REQUEST_ADD_SCHEDULE;

		}else{

			retVal = super.getRequestId();
		}

		return retVal;
	}

	/**
	 * Only the base checks apply, so neither list nor its entries is validated here.
	 */
	@Override
	public int validateRequest() {

		return super.validateRequest();
	}

}
