package com.jaldevex.cloud.schedule.get;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

/**
 * Request for schedules filtered by scheduler, device, start and limit.
 */
public class WiseCloudGetScheduleRequest extends WiSeCloudRequest {

	private long	schedulerId;

	private long	deviceCloudId;

	private String	start;

	private int		limit;

	private int		category;

	String	TAG	= WiseCloudGetScheduleRequest.class.getSimpleName();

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
		// With request id zero or less the id is fixed at 184, the same value the V2 request uses.
		if (super.getRequestId() <= 0)
			return WiSeCloudRequestId.REQUEST_GET_SCHEDULE;
		return super.getRequestId();
	}

	@Override
	public int validateRequest() {
		// Every failed check is appended to one message, so several problems are logged together.
		// For example, an empty start and a limit of -1 give "Invalid start time|| Invalid limit".
		String logMessage = "";

		// Validate base request first
		int errorCode = super.validateRequest();

		if (errorCode == 0) {
			// TextUtils.isEmpty rejects both null and "".
			if (TextUtils.isEmpty(getStart()))
				logMessage += "Invalid start time";

			// A limit of 0 passes, and so does a device id of 0.
			if (getLimit() < 0)
				logMessage += "|| Invalid limit";

			if (getDeviceCloudId() < 0)
				logMessage += "|| Invalid device id";
		}

		// Any failed field check turns the result into 1005, whichever field failed.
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
