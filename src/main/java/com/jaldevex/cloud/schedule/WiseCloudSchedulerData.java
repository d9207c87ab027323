/*
 * Groups the schedules of one device, identified by cloud id, short id and uuid within a
 * sub-organization, and validates the group before use. validate first collects device-level
 * errors and then runs each schedule's own validate, so one call checks the whole tree.
 */
package com.jaldevex.cloud.schedule;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

/**
 * 
 * This POJO class contains the scheduler data
 *
 */
public class WiseCloudSchedulerData {

	/**
	 * Both ids start at -1, so validate fails on them until positive values are set.
	 */
	private long deviceCloudId = -1;
	private int deviceShortId = -1;

	ArrayList<WiseCloudScheduleDetails> scheduleDetails;

	private String TAG = "WiseCloudSchedulerData";

	private long subOrganizationId;
	public long getSubOrganizationId() {
		return subOrganizationId;
	}

	public void setSubOrganizationId(long subOrganizationId) {
		this.subOrganizationId = subOrganizationId;
	}

	String deviceUuid;

	public String getDeviceUuid() {
		return deviceUuid;
	}

	public void setDeviceUuid(String deviceUuid) {
		this.deviceUuid = deviceUuid;
	}

	public ArrayList<WiseCloudScheduleDetails> getScheduleDetails() {
		return scheduleDetails;
	}

	public void setScheduleDetails(ArrayList<WiseCloudScheduleDetails> scheduleDetails) {
		this.scheduleDetails = scheduleDetails;
	}

	public int getDeviceShortId() {
		return deviceShortId;
	}

	public void setDeviceShortId(int deviceShortId) {
		this.deviceShortId = deviceShortId;
	}

	public long getDeviceCloudId() {
		return deviceCloudId;
	}

	public void setDeviceCloudId(long deviceCloudId) {
		this.deviceCloudId = deviceCloudId;
	}

	/**
	 * @hide
	 * This method validates the scheduler data
	 * @return 0 when valid, 1007 for an invalid schedule detail, 1002 for invalid data
	 */
	public int validate(){

		int status = 0;

		String errorMsg = "";

		if(getDeviceCloudId() <= 0){
			errorMsg = errorMsg + "Invalid device cloud id";
		}

		if(getDeviceShortId() <= 0){
			errorMsg = errorMsg + "Invalid device short id";
		}

		if(getScheduleDetails() == null || getScheduleDetails().size() == 0){

			errorMsg = errorMsg + "Schedule details is null or empty";
		}

		if(getSubOrganizationId() <= 0){
			errorMsg = errorMsg + "Invalid organisation id";
		}

		if(TextUtils.isEmpty(getDeviceUuid())){
			errorMsg = errorMsg + "Invalid device uuid";
		}

		// A failing schedule returns 1007 at once, before the device-level messages are logged;
		// cloud id 0 plus a schedule with start time 0 gives 1007, not 1002. A null list skips
		// this loop and is reported as 1002.
		if(getScheduleDetails() != null){

			for(WiseCloudScheduleDetails details : getScheduleDetails()){

				int detailsStatus = details.validate();

				if(detailsStatus > 0){

					status = 1007;

					return status;
				}
			}
		}

		// Reached only when every schedule passed its own check.
		if(!TextUtils.isEmpty(errorMsg)){

			status =  1002;

			Log.e(TAG, errorMsg);

		}

		return status;
	}

}
