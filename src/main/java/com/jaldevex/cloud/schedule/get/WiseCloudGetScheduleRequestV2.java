package com.jaldevex.cloud.schedule.get;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

/**
 * Same fields, id and checks as WiseCloudGetScheduleRequest.
 */
public class WiseCloudGetScheduleRequestV2 extends WiSeCloudRequest {

	private long	schedulerId;

	private long	deviceCloudId;

	private String	start;

	private int		limit;

	private int		category;

	/**
	 * The tag is the V1 class name, so log lines from this class read as
	 * WiseCloudGetScheduleRequest.
	 */
	String	TAG	= "WiseCloudGetScheduleRequest";

	/**
	 * @return the schedulerId
	 */
	public long getSchedulerId() {
		return schedulerId;
	}

	/**
	 * @param schedulerId
	 *            the schedulerId to set
	 */
	public void setSchedulerId(long schedulerId) {
		this.schedulerId = schedulerId;
	}

	/**
	 * @return the deviceCloudId
	 */
	public long getDeviceCloudId() {
		return deviceCloudId;
	}

	/**
	 * @param deviceCloudId
	 *            the deviceCloudId to set
	 */
	public void setDeviceCloudId(long deviceCloudId) {
		this.deviceCloudId = deviceCloudId;
	}

	/**
	 * @return the start
	 */
	public String getStart() {
		return start;
	}

	/**
	 * @param start
	 *            the start to set
	 */
	public void setStart(String start) {
		this.start = start;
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

	@Override
	public int getRequestId() {
		if (super.getRequestId() <= 0)
			return WiSeCloudRequestId.REQUEST_GET_SCHEDULE;
		return super.getRequestId();
	}

	@Override
	public int validateRequest() {
		// Failures are appended to one message; any failure turns the result into 1005. The field
		// checks run only when the base request passed.
		String logMessage = "";

		// Validate base request first
		int errorCode = super.validateRequest();

		if (errorCode == 0) {
			if (TextUtils.isEmpty(getStart()))
				logMessage += "Invalid start time";

			if (getLimit() < 0)
				logMessage += "|| Invalid limit";

			if (getDeviceCloudId() < 0)
				logMessage += "|| Invalid device id";
		}

		if (!TextUtils.isEmpty(logMessage)) {
			Logger.e(TAG, logMessage);
			errorCode = 1005;
		}
		return errorCode;
	}

	/**
	 * @return the category
	 */
	public int getCategory() {
		return category;
	}

	/**
	 * @param category the category to set
	 */
	public void setCategory(int category) {
		this.category = category;
	}

}
