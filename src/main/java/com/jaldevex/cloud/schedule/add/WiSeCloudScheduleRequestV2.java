package com.jaldevex.cloud.schedule.add;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.schedule.WiseCloudScheduleDetails;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;

import java.util.ArrayList;

public class WiSeCloudScheduleRequestV2 extends WiSeCloudRequest{


	ArrayList<WiseCloudScheduleDetails> scheduleDetailses;

	public ArrayList<WiseCloudScheduleDetails> getScheduleDetailses() {
		return scheduleDetailses;
	}

	public void setScheduleDetailses(ArrayList<WiseCloudScheduleDetails> scheduleDetailses) {
		this.scheduleDetailses = scheduleDetailses;
	}


	/**
	 * This tag reads "WiSeCloudSchedulerRequest", so log lines from this class carry that name.
	 */
	private static final String TAG = "WiSeCloudSchedulerRequest";

	/**
	 * Request id zero or less gives 182, the same id as the other schedule requests. Otherwise the
	 * base id is used.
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
	 * The detail list is not checked, so a null or empty list passes when the base check passes.
	 */
	@Override
	public int validateRequest() {

		return super.validateRequest();
	}

}
