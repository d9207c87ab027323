package com.jaldevex.cloud.device.add;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.device.WiSeCloudDevice;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public class WiSeCloudAddDeviceRequest extends WiSeCloudRequest {

	private static final String TAG = "WiSeCloudAddDeviceRequest";
	public ArrayList<WiSeCloudDevice> deviceArrayList = new ArrayList<WiSeCloudDevice>();
	public ArrayList<Long> groupIdList = new ArrayList<Long>();



	/**
	 * @return the groupIdList
	 */
	public ArrayList<Long> getGroupIdList() {
		return groupIdList;
	}

	/**
	 * @param groupIdList the groupIdList to set
	 */
	public void setGroupIdList(ArrayList<Long> groupIdList) {
		this.groupIdList = groupIdList;
	}

	/**
	 * Gated on the id: when the base id is 0 or negative the id falls back to 107.
	 */
	@Override
	public int getRequestId() {

		int requestId;
		if (super.getRequestId() > 0)
			requestId = super.getRequestId();
		else
			requestId = WiSeCloudRequestId.REQUEST_ADD_DEVICE;

		return requestId;
	}

	/**
	 * A base priority of 0 or less falls back to ApiPriority.PRIORITY_ADD_DEVICE.
	 */
	@Override
	public int getPriority() {

		int priority;
		if (super.getPriority() > 0)
			priority = super.getPriority();
		else
			priority = ApiPriority.PRIORITY_ADD_DEVICE;

		return priority;
	}

	public ArrayList<WiSeCloudDevice> getDeviceArrayList() {
		return deviceArrayList;
	}

	/**
	 * Stores the caller's list itself, so later changes to it affect this request, and returns the
	 * validation code.
	 */
	public int setDevices(ArrayList<WiSeCloudDevice> deviceList) {
		deviceArrayList = deviceList;
		return validateRequest();
	}

	/**
	 * Wraps a single device in a one-element list.
	 */
	public int setDevices(WiSeCloudDevice device) {
		ArrayList<WiSeCloudDevice> list = new ArrayList<WiSeCloudDevice>(1);
		list.add(device);
		return setDevices(list);
	}

	/**
	 * The base check runs first and a non-zero code is returned as is. A null or empty list yields
	 * 204. Otherwise each device is validated in turn and the first non-zero code is returned.
	 */
	@Override
	public int validateRequest() {
		int retCode = 0;
		String reason = "";
		retCode = super.validateRequest();

		if (retCode == 0) {

			if ((getDeviceArrayList() == null)
					|| (getDeviceArrayList().size() == 0)) {
				reason += " || INVALID DEVICE ArrayList ID";
			}

			// Null-guarded so a null list reaches the 204 path instead of throwing.
			Iterator<WiSeCloudDevice> iterator = deviceArrayList != null ? deviceArrayList.iterator() : null;

			// Every device is validated until one fails
			if (iterator != null && iterator.hasNext()) {
				while (retCode == 0 && iterator.hasNext()) {
					WiSeCloudDevice deviceModel = iterator.next();
					retCode = deviceModel.validateRequest(false);
				}
			} else if (TextUtils.isEmpty(reason)) {
				retCode = 0;
			} else {
				Logger.e(TAG,
						new StringBuilder()
								.append(reason).toString());
				retCode = 204;
			}
		}

		return retCode;
	}
}
