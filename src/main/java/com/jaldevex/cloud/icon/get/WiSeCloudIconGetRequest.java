package com.jaldevex.cloud.icon.get;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WCConstants;

import java.math.BigDecimal;

/*
 * This is a request for getting the details of icons 
 * 
 */
public class WiSeCloudIconGetRequest extends WiSeCloudRequest {

	/**
	 * The fields start at the WCConstants defaults, so validateRequest judges them as they stand
	 * if a setter is never called.
	 */
	String startTime =WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;
	int limit = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
	int iconType  = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
	
	/**
	 * This is the start time from which timestamp you want to get the 
	 * list
	 * @return startTime
	 */
	public String getStartTime() {
		return startTime;
	}
	
	/**
	 * Set the start time from which timestamp you want to get the list
	 * @param startTime timestamp
	 */
	public void setStartTime(double startTime) {
		// The double is rounded half-up to six decimals and written without exponent notation, so
		// 1.5 becomes "1.500000" and 1e10 becomes "10000000000.000000".
		this.startTime = new BigDecimal(startTime).setScale(6,BigDecimal.ROUND_HALF_UP).toPlainString();
	}
	
	/**
	 * This is the limit which describe the number of values you are going to get from the list
	 * @return limit
	 */
	public int getLimit() {
		return limit;
	}
	
	/**
	 * Set the limit which describe the number of values you wants
	 * @param limit - Integer 
	 */
	public void setLimit(int limit) {
		this.limit = limit;
	}
	
	/**
	 * This is the iconType for query
	 * @return iconType
	 */
	public int getIconType() {
		return iconType;
	}
	
	/**
	 * Type of the icon
	 * @param iconType type of the icon, must be greater than zero
	 */
	public void setIconType(int iconType) {
		this.iconType = iconType;
	}
	
	@Override
	public int validateRequest() {
		
		String message = "";

		// Own fields are checked only when the base check returns 0. Any other base code is
		// replaced by 1008, so the base code itself is lost.
		int errorCode = super.validateRequest();
		
		if(errorCode==0){
			// Checks run in this order and the first failure sets the message. Every failure maps
			// to the same code, 1014.
			if(TextUtils.isEmpty(startTime)){
				message = "INVALID START TIME FOR GET ICON DETAILS";
				
			} else if(limit<=0){
				message = "INVALID LIMIT FOR GET ICON DETAILS";
				
			} else if(iconType<=0){
				message = "INVALID ICON TYPE FOR GET ICON DETAILS";
				
			} 
			
			if(!TextUtils.isEmpty(message)){
				// invalid icon get details
				errorCode = 1014;
			}
			else{
				errorCode = 0;
			}
			
			
		} else {
			// base request validation failed
			errorCode = 1008;
		}
		
		return errorCode;
	}

}
