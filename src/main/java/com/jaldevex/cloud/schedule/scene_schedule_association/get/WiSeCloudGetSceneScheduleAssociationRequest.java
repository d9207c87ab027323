package com.jaldevex.cloud.schedule.scene_schedule_association.get;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WCConstants;

import java.math.BigDecimal;

/**
 * Unlike the schedule requests, schedulerId here is an int. startTime and limit start at the
 * WCConstants defaults.
 */
public class WiSeCloudGetSceneScheduleAssociationRequest extends WiSeCloudRequest {

	int		schedulerId;

	String	startTime	= WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;

	int		limit		= WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

	/**
	 * @return the schedulerId
	 */
	public int getSchedulerId() {
		return schedulerId;
	}

	/**
	 * @param schedulerId
	 *            the schedulerId to set
	 */
	public void setSchedulerId(int schedulerId) {
		this.schedulerId = schedulerId;
	}

	/**
	 * @return the startTime
	 */
	public String getStartTime() {
		return startTime;
	}

	/**
	 * @param startTime
	 *            the startTime to set
	 */
	public void setStartTime(double startTime) {
		// The exact binary value of the double is rounded half-up to 6 decimals, so 0.1 becomes
		// "0.100000". NaN or infinity makes the BigDecimal constructor throw
		// NumberFormatException.
		this.startTime = new BigDecimal(startTime).setScale(6, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * @return the limit
	 */
	public int getLimit() {
		return limit;
	}

	/**
	 * @param limit
	 *            the limit to set
	 */
	public void setLimit(int limit) {
		this.limit = limit;
	}

}
