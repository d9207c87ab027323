/*
 * Builds and checks a request that updates beacon battery status. setBeacon stores the beacons and
 * returns the beacon check result straight away. validateRequest runs that check again, adds token
 * and phone id checks, and returns 602 on any failure. Here beacons are checked only for a device
 * cloud id, not with their own validateRequest.
 */
package com.jaldevex.cloud.beacon.battery;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

import java.util.ArrayList;

public class WiseCloudUpdateBatteryStatusRequest extends WiSeCloudRequest {

	private static String TAG = "WiseCloudBeaconBatteryStatusRequest";
	
	public ArrayList<WiseCloudBeacon> wiseCloudBeaconArrayList = new ArrayList<WiseCloudBeacon>();
	
	public ArrayList<WiseCloudBeacon> getWiseCloudBeaconArrayList() {
		return wiseCloudBeaconArrayList;
	}
	
	public int setBeacon(ArrayList<WiseCloudBeacon> wiseCloudBeaconArrayList) {
		this.wiseCloudBeaconArrayList = wiseCloudBeaconArrayList;
		return validateBeacons();
	}
	
	@Override
	public int getRequestId() {
		// A base id of zero or below gives the fixed id 157.
		return (super.getRequestId() <= 0) ? WiSeCloudRequestId.REQUEST_UPDATE_BEACON_BATTERY_STATUS : super.getRequestId();
	}
	
	/**
	 * Every beacon is scanned and the messages build up. For example, two beacons with device
	 * cloud id -1 give "||INVALID DEVICE ID||INVALID DEVICE ID" and the result 601.
	 */
	private int validateBeacons() {
		String errorMsg = "";
		
		if (getWiseCloudBeaconArrayList().size() == 0 || getWiseCloudBeaconArrayList()==null) {
			errorMsg+="||INVALID BEACON ARRAY LIST";
		}
		
		for (WiseCloudBeacon wiseCloudBeacon : wiseCloudBeaconArrayList) {
			if (wiseCloudBeacon.getDeviceCloudId() == -1L) {
				errorMsg+="||INVALID DEVICE ID";
			}
		}
		
		if (TextUtils.isEmpty(errorMsg)) {
			return 0;
		} else {
			Logger.e(TAG, errorMsg);
			return 601;
		}
	}
	
	/**
	 * Puts one beacon into a one-element list so both setters go through the same check.
	 */
	public int setBeacon(WiseCloudBeacon wiseCloudBeacon) {
		ArrayList<WiseCloudBeacon> wiseCloudBeaconArrayList = new ArrayList<WiseCloudBeacon>(1);
		wiseCloudBeaconArrayList.add(wiseCloudBeacon);
		return setBeacon(wiseCloudBeaconArrayList);
	}
	

	@Override
	public int validateRequest() {

		String errorMsg = "";
		
		int beaconValidationErrorId = validateBeacons();
		
		if(TextUtils.isEmpty(getToken())) {
			errorMsg+="||INVALID TOKEN";
		}

		if(getPhoneId()==WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
			errorMsg+="||INVALID PHONE ID";
		}
		
		// A failed beacon check on its own still gives 602 here, because its 601 is only tested
		// for being nonzero.
		if (TextUtils.isEmpty(errorMsg) && beaconValidationErrorId == 0) {
			return 0;
		} else {
			Logger.e(TAG, errorMsg);
			return 602;
		}
	}

	
}
