/*
 * Builds and checks a request that adds configured beacons. setBeacon stores the list and returns
 * the beacon check result, and validateRequest runs that check again with token and phone id
 * checks. Each beacon must pass its own validateRequest and have advertising interval, status,
 * type, range RSSI, capability, mesh id, slot number and device cloud id all moved off the default
 * value. Failures give 603, and setBeacon can also pass on the first nonzero code from a beacon's
 * own check.
 */
package com.jaldevex.cloud.beacon.configure;

import android.text.TextUtils;
import android.util.Log;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

import java.util.ArrayList;

public class WiseCloudConfigureBeaconRequest extends WiSeCloudRequest{

	private static String TAG = WiseCloudConfigureBeaconRequest.class.getSimpleName();

	ArrayList<WiseCloudBeacon> wiseCloudBeaconArrayList = new ArrayList<WiseCloudBeacon>();
	
	/**
	 * Puts one beacon into a one-element list so the list overload does the storing and the
	 * checking.
	 */
	public int setBeacon(WiseCloudBeacon wiseCloudBeacon) {
		ArrayList<WiseCloudBeacon> wiseCloudBeaconArrayList = new ArrayList<WiseCloudBeacon>(1);
		wiseCloudBeaconArrayList.add(wiseCloudBeacon);
		return setBeacon(wiseCloudBeaconArrayList);
	}
	
	public ArrayList<WiseCloudBeacon> getWiseCloudBeaconArrayList() {
		return wiseCloudBeaconArrayList;
	}
	
	
	@Override
	public int getRequestId() {
		// A base id of zero or below gives the fixed id 154.
		return (super.getRequestId() <= 0) ? WiSeCloudRequestId.REQUEST_ADD_CONFIGURED_BEACON : super.getRequestId();
	}

	
	public int setBeacon(ArrayList<WiseCloudBeacon> wiseCloudBeaconArrayList) {
		this.wiseCloudBeaconArrayList = wiseCloudBeaconArrayList;
		return validateBeacon();
	}
	
	private int validateBeacon() {
		
		String errorMsg = "";
		
		if(wiseCloudBeaconArrayList.size()==0 || wiseCloudBeaconArrayList==null) {
			errorMsg+= "||INVALID BEACON ARRAY LIST";
		}
		
		// A nonzero code from a beacon's own check returns at once, which skips later beacons and
		// drops any messages gathered so far. Example: a beacon that passes its own check but
		// leaves only type and slot number at the default gives "||INVALID BEACON TYPE||INVALID
		// SLOT NO" and the result 603.
		for (WiseCloudBeacon wiseCloudBeacon : wiseCloudBeaconArrayList) {
			

			int beaconValidationErrorId = wiseCloudBeacon.validateRequest();
			if(beaconValidationErrorId != 0) {
				return beaconValidationErrorId;
			}
			
			if(wiseCloudBeacon.getAdvInterval()==(WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)) {
				errorMsg+= "||INVALID ADVERTISING INTERVAL";
			}
						
			if(wiseCloudBeacon.getBeaconStatus()==(WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)) {
				errorMsg+= "||INVALID STATUS";
			}
			
			if(wiseCloudBeacon.getBeaconType()==(WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)) {
				errorMsg+= "||INVALID BEACON TYPE";
			}
			
			if(wiseCloudBeacon.getRangeRssi()==(WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)) {
				errorMsg+= "||INVALID RANGE RSSI";
			}
			
			if(wiseCloudBeacon.getCapability()==(WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)) {
				errorMsg+= "||INVALID CAPABILITY";
			}
			
			if(wiseCloudBeacon.getBeaconMeshId()==(WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)) {
				errorMsg+= "||INVALID Short ID";
			}
			
			if(wiseCloudBeacon.getSlotNo()==(WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)) {
				errorMsg+= "||INVALID SLOT NO";
			}
			
			
			
			if(wiseCloudBeacon.getDeviceCloudId()==WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
				errorMsg+="||INVALID DEVICE ID";
			}			
		}
		
		if(TextUtils.isEmpty(errorMsg)) {
			return 0;
		} else {
			Logger.e(TAG, errorMsg);
			return 603;
		}
	}
	
	
	
	@Override
	public int validateRequest() {
		String errorMsg = "";
		
		int beaconValidationErrorId = validateBeacon();
		
		if(TextUtils.isEmpty(getToken())) {
			errorMsg+="||INVALID TOKEN";
		}

		if(getPhoneId()==-1L) {
			errorMsg+="||INVALID PHONE ID";
		}
		
		// A beacon failure gives 603 here even when the beacon's own check returned a different
		// code.
		if (TextUtils.isEmpty(errorMsg) && beaconValidationErrorId == 0) {
			
			return 0;
		} else {
			Log.e(TAG, errorMsg);
			return 603;
		}
	}

}
