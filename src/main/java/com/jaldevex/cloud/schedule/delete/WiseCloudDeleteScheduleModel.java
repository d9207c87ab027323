package com.jaldevex.cloud.schedule.delete;

import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.log.Logger;

/**
 * One schedule to delete, named by its cloud id and sub-organization; after the call it carries
 * the row's status (1 = deleted) and message.
 */
public class WiseCloudDeleteScheduleModel {

	private static final String TAG = "WiseCloudDeleteScheduleModel";

	long	scheduleId	= WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
	long	subOrganizationId;
	int		status;
	String	message;

	/**
	 * @return the scheduleId
	 */
	public long getScheduleId() {
		return scheduleId;
	}

	/**
	 * @param scheduleId the cloud id of the schedule
	 */
	public void setScheduleId(long scheduleId) {
		this.scheduleId = scheduleId;
	}

	/**
	 * @return the subOrganizationId
	 */
	public long getSubOrganizationId() {
		return subOrganizationId;
	}

	/**
	 * @param subOrganizationId the subOrganizationId to set
	 */
	public void setSubOrganizationId(long subOrganizationId) {
		this.subOrganizationId = subOrganizationId;
	}

	/**
	 * @return the status of the row (1 = deleted)
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return the message of the row
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * 0 when a schedule id is set; a negative id (the unset default) gives 1007, the code of an
	 * invalid schedule.
	 */
	public int validate() {
		if (getScheduleId() < 0) {
			Logger.e(TAG, "Invalid schedule id");
			return 1007;
		}
		return 0;
	}
}
