/*
 * Holds one schedule's settings as plain fields behind getters and setters, and checks some of
 * them in validate. Timing (start, end, days, recurrence), target (device, scene,
 * sub-organization) and output values (rgb, intensity, warmCool, speed, direction) are stored as
 * given, because no setter checks its argument. validate reads fields through the getters and
 * returns 0 or 1007, so callers must set the checked fields before calling it. The nested
 * ScheduleCategory holds category codes.
 */
package com.jaldevex.cloud.schedule;

import android.text.TextUtils;

import com.jaldevex.cloud.utils.log.Logger;

/**
 * 
 * This POJO class contains the scheduler data
 *
 */
public class WiseCloudScheduleDetails {

	private int operationType;
	private int recurrence;
	private int days;
	private long endTime;
	private long startTime;
	private long schedulerId;
	private long tempId;
	private int category;
	private long id;
	private int enable;
	/**
	 * Starts at -1 rather than 0, so a new object reports -1 until setStatus is called; validate
	 * neither reads nor writes this field.
	 */
	private int status = -1;
	private String message;
	private long subOrganizationId;
	private long deviceId;
	private int pendingStatus;

	private long sceneId;
	private int iconId;

	private String scheduleName;
	private int schedulerMeshId;
	private String timeStamp;

	private int rgb;
	private int intensity;
	private int warmCool;

	private int speed;
	private int direction;

	private String TAG = "WiseCloudScheduleDetails";

	/**
	 * Also starts at -1 and changes only through setResponceStatus.
	 */
	private int responceStatus = -1;

	public long getSubOrganizationId() {
		return subOrganizationId;
	}

	public void setSubOrganizationId(long subOrganizationId) {
		this.subOrganizationId = subOrganizationId;
	}

	public long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(long deviceId) {
		this.deviceId = deviceId;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getPendingStatus() {
		return pendingStatus;
	}
	public void setPendingStatus(int pendingStatus) {
		this.pendingStatus = pendingStatus;
	}
	public int getSchedulerMeshId() {
		return schedulerMeshId;
	}
	public void setSchedulerMeshId(int schedulerMeshId) {
		this.schedulerMeshId = schedulerMeshId;
	}
	public String getScheduleName() {
		return scheduleName;
	}
	public void setScheduleName(String scheduleName) {
		this.scheduleName = scheduleName;
	}
	public long getSceneId() {
		return sceneId;
	}
	public void setSceneId(long sceneId) {
		this.sceneId = sceneId;
	}
	public int getIconId() {
		return iconId;
	}
	public void setIconId(int iconId) {
		this.iconId = iconId;
	}
	public int getDays() {
		return days;
	}
	public void setDays(int days) {
		this.days = days;
	}
	public String getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
	public int getRgb() {
		return rgb;
	}
	public void setRgb(int rgb) {
		this.rgb = rgb;
	}
	public int getIntensity() {
		return intensity;
	}
	public void setIntensity(int intensity) {
		this.intensity = intensity;
	}
	public int getWarmCool() {
		return warmCool;
	}
	public void setWarmCool(int warmCool) {
		this.warmCool = warmCool;
	}
	/**
	 * Marked deprecated; this field keeps its own -1 default, separate from responceStatus.
	 */
	@Deprecated
	public int getStatus() {
		return status;
	}
	@Deprecated
	public void setStatus(int status) {
		this.status = status;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public int getRecurrence() {
		return recurrence;
	}
	public void setRecurrence(int recurrence) {
		this.recurrence = recurrence;
	}
	public int getOperationType() {
		return operationType;
	}
	public void setOperationType(int operationType) {
		this.operationType = operationType;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public long getSchedulerId() {
		return schedulerId;
	}
	public void setSchedulerId(long schedulerId) {
		this.schedulerId = schedulerId;
	}
	public long getTempId() {
		return tempId;
	}
	public void setTempId(long tempId) {
		this.tempId = tempId;
	}
	public int getCategory() {
		return category;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getEnable() {
		return enable;
	}
	public void setEnable(int enable) {
		this.enable = enable;
	}

	public int getResponceStatus() {
		return responceStatus;
	}
	public void setResponceStatus(int responceStatus) {
		this.responceStatus = responceStatus;
	}


	/**
	 * @hide
	 * This method validates the scheduler object
	 * @return 0 when valid, otherwise the invalid data error code (1007)
	 */
	public int validate(){

		// A local that shadows the status field, so validate never changes the object's state.
		int status = 0;

		// Each failed check appends its text here, so an empty string after all six checks means
		// the schedule is valid; a start time of 0 and an end time of -5 leave two messages joined
		// end to end.
		String errorMsg = "";

		// Zero passes, so a schedule with no assigned id is still valid; only negative ids fail.
		if(getSchedulerId() < 0){
			errorMsg = errorMsg + "Invalid schedule id";
		}

		// Start and end are each compared only with zero, not with each other.
		if(getStartTime() <= 0){
			errorMsg = errorMsg + "Invalid schedule start time";
		}

		if(getEndTime() <= 0){
			errorMsg = errorMsg + "Invalid schedule end time";
		}

		if(getDays() < 0){
			errorMsg = errorMsg + "Invalid value for days";
		}

		// Accepts 0 through 127 inclusive; 128 and -1 both fail.
		if((getRecurrence() >= 0 && getRecurrence() <= 0x7f) == false){
			errorMsg = errorMsg + "Invalid value for recurrence";
		}

		if(getOperationType() < 0){
			errorMsg = errorMsg + "Invalid operation type";
		}

		// Any non-empty message makes the result 1007 and logs the combined text once.
		if(!TextUtils.isEmpty(errorMsg)){
			status =  1007;

			Logger.e(TAG, errorMsg);
		}

		return status;
	}

	/**
	 * Category codes for the category field; validate does not check category against these
	 * values.
	 */
	public static class ScheduleCategory{

		public static final int ALL_SCHEDULE =  -1;
		public static final int DEVICE_SCHEDULE = 4;
		public static final int SCENE_SCHEDULE = 5;
	}

}
