/*
 * Builds and checks a request that adds one or more beacons to a library. setBeacon stores the
 * beacons and returns the beacon check result straight away. validateRequest runs that check again
 * and adds token and phone id checks. A result of 0 means valid; failures give 601, and setBeacon
 * can also pass on the first nonzero code from a beacon's own validateRequest.
 */
package com.jaldevex.cloud.beacon.add;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

import java.util.ArrayList;

public class WiseCloudAddBeaconToLibraryRequest extends WiSeCloudRequest {

	private static String TAG = WiseCloudAddBeaconToLibraryRequest.class.getSimpleName();

	public WiseCloudBeacon wiseCloudBeacon;
	/**
	 * Starts empty, so a request used before setBeacon fails the list check.
	 */
	public ArrayList<WiseCloudBeacon> wiseCloudBeaconArrayList = new ArrayList<WiseCloudBeacon>();
	
	public ArrayList<WiseCloudBeacon> getWiseCloudBeaconArrayList() {
		return wiseCloudBeaconArrayList;
	}

	public int setBeacon(ArrayList<WiseCloudBeacon> wiseCloudBeaconArrayList) {
		this.wiseCloudBeaconArrayList = wiseCloudBeaconArrayList;
		return validateBeacons();
	}
	
	/**
	 * Puts one beacon into a one-element list and also keeps it for getBeacon; the list overload
	 * by itself leaves that field unchanged.
	 */
	public int setBeacon(WiseCloudBeacon wiseCloudBeacon) {
		ArrayList<WiseCloudBeacon> wiseCloudBeaconArrayList = new ArrayList<WiseCloudBeacon>(1);
		wiseCloudBeaconArrayList.add(wiseCloudBeacon);
		this.wiseCloudBeacon = wiseCloudBeacon;
		return setBeacon(wiseCloudBeaconArrayList);
	}
	
	public WiseCloudBeacon getBeacon() {
		return wiseCloudBeacon;
	}	
	
	@Override
	public int getRequestId() {
		// A base id of zero or below gives the fixed id 151. Otherwise the base class supplies
		// the id.
		return (super.getRequestId() <= 0) ? WiSeCloudRequestId.REQUEST_ADD_BEACON_To_LIBRARY : super.getRequestId();
	}	
	
	@Override
	public int validateRequest() {

		String errorMsg = "";
		
		// Runs before the token and phone checks. Any nonzero beacon code makes this method return
		// 601 rather than that code.
		int beaconValidationErrorId = validateBeacons();
		
		if(TextUtils.isEmpty(getToken())) {
			errorMsg += "||INVALID TOKEN";
		}

		if(getPhoneId()==WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
			errorMsg += "||INVALID PHONE ID";
		}
		
		if (TextUtils.isEmpty(errorMsg) && beaconValidationErrorId == 0) {
			return 0;
		} else {
			Logger.e(TAG, errorMsg);
			return 601;
		}
	}
	
	private int validateBeacons() {
		String errorMsg = "";
		
		if (getWiseCloudBeaconArrayList().size() == 0 || getWiseCloudBeaconArrayList()==null) {
			errorMsg += "||INVALID BEACON ARRAY LIST";
		}
		// Example: with beacons A and B, where A passes its own check and B keeps the default mesh
		// id, the message is "||INVALID LIBRARY BEACON MESH ID" and the result is 601. A nonzero
		// code from a beacon's own check returns at once, so later beacons are not checked.
		for (WiseCloudBeacon wiseCloudBeacon : wiseCloudBeaconArrayList) {
			
			int beaconValidationErrorId = wiseCloudBeacon.validateRequest();
			if(beaconValidationErrorId != 0) {
				return beaconValidationErrorId;
			}		
			
			if(wiseCloudBeacon.getBeaconMeshId()==(WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)) {	
				errorMsg +="||INVALID LIBRARY BEACON MESH ID";
			}
			
			
		}
		if (TextUtils.isEmpty(errorMsg)) {
			return 0;
		} else {
			Logger.e(TAG, errorMsg);
			return 601;
		}
	}
}
