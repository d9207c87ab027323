package com.jaldevex.cloud.schedule.scene_schedule_association;

/**
 * Data holder for one scene-to-schedule association. Every field starts at 0 or null. Setters
 * store values without checking them, and no field depends on another.
 */
public class WiSeCloudSceneScheduleAssociationDetails {

	private long	deviceId;

	private long	sceneId;

	private long	schedulerId;

	private long	organizationId;

	private long	tempId;

	private int		category;

	private int		action;

	/**
	 * This is an int, not a boolean, so any number set here is kept as is.
	 */
	private int		isPending;

	/**
	 * Nothing here keeps status and statusMessage consistent with each other.
	 */
	private int		status;

	private String	statusMessage;

	/**
	 * The timestamp is kept as text and is never parsed or format-checked here.
	 */
	private String	timeStamp;

	/**
	 * @return the timeStamp
	 */
	public String getTimeStamp() {
		return timeStamp;
	}

	/**
	 * @param timeStamp
	 *            the timeStamp to set
	 */
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return the statusMessage
	 */
	public String getStatusMessage() {
		return statusMessage;
	}

	/**
	 * @param statusMessage
	 *            the statusMessage to set
	 */
	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	/**
	 * @return the deviceId
	 */
	public long getDeviceId() {
		return deviceId;
	}

	/**
	 * @param deviceId
	 *            the deviceId to set
	 */
	public void setDeviceId(long deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * @return the sceneId
	 */
	public long getSceneId() {
		return sceneId;
	}

	/**
	 * @param sceneId
	 *            the sceneId to set
	 */
	public void setSceneId(long sceneId) {
		this.sceneId = sceneId;
	}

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
	 * @return the action
	 */
	public int getAction() {
		return action;
	}

	/**
	 * @param action
	 *            the action to set
	 */
	public void setAction(int action) {
		this.action = action;
	}

	/**
	 * @return the isPending
	 */
	public int getIsPending() {
		return isPending;
	}

	/**
	 * @param isPending
	 *            the isPending to set
	 */
	public void setIsPending(int isPending) {
		this.isPending = isPending;
	}

	/**
	 * @return the tempId
	 */
	public long getTempId() {
		return tempId;
	}

	/**
	 * @param tempId
	 *            the tempId to set
	 */
	public void setTempId(long tempId) {
		this.tempId = tempId;
	}

	/**
	 * @return the organizationId
	 */
	public long getOrganizationId() {
		return organizationId;
	}

	/**
	 * @param organizationId the organizationId to set
	 */
	public void setOrganizationId(long organizationId) {
		this.organizationId = organizationId;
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
