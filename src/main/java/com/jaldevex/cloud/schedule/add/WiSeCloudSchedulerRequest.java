/*
 * Request that carries a list of scheduler details, with a fallback request id and a validation
 * that adds a list check to the base class checks.
 */
package com.jaldevex.cloud.schedule.add;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.schedule.WiSeCloudSchedulerDetails;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

import java.util.ArrayList;

public class WiSeCloudSchedulerRequest extends WiSeCloudRequest{


	ArrayList<WiSeCloudSchedulerDetails> schedulerDetailList;

	public ArrayList<WiSeCloudSchedulerDetails> getSchedulerDetailList() {
		return schedulerDetailList;
	}

	public void setSchedulerDetailList(ArrayList<WiSeCloudSchedulerDetails> schedulerDetailList) {
		this.schedulerDetailList = schedulerDetailList;
	}

	private static final String TAG = "WiSeCloudSchedulerRequest";

	/**
	 * Request id zero or less maps to request id 182. Otherwise the base class id is used.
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

	@Override
	public int validateRequest() {

		// The base checks run first and any non-zero result is returned unchanged, so the list
		// check applies only when the base request is valid.
		int retVal = super.validateRequest();

		if(retVal == 0){

			// A null or empty list gives 1015.
			if(schedulerDetailList == null || schedulerDetailList.size() <= 0){
				// invalid parameter
				retVal = 1015;

				Logger.d(TAG, "Invalid scheduler list");

			}
		}

		return retVal;
	}



}
