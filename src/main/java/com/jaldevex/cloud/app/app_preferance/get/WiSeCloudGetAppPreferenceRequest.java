package com.jaldevex.cloud.app.app_preferance.get;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WCConstants;

import java.math.BigDecimal;

/**
 * provides APP object and its reference fields 
 */
public class WiSeCloudGetAppPreferenceRequest extends WiSeCloudRequest {
	String startTime = WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;
	int limit = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

	/**
	 * This method used to get the start time for starting point of APP preference details
	 * @return
	 */
	public String getStartTime() {
		return startTime;
	}
	/**
	 * This method used to set the start time  for starting point of App preference details
	 * @param startTime
	 */
	public void setStartTime(double startTime) {
		// Stores the double as a plain decimal string rounded half-up to six places. For example,
		// 1.5 becomes "1.500000".
		this.startTime = new BigDecimal(startTime).setScale(6,
				BigDecimal.ROUND_HALF_UP).toPlainString();
	}
	/**
	 * This method used to get APP preference details limit count
	 * @return 
	 */
	public int getLimit() {
		return limit;
	}
	/**
	 * This method used to set APP preference details limit count
	 * @param limit
	 */
	public void setLimit(int limit) {
		this.limit = limit;
	}
	
	/**
	 * This method used to validate request parameter's
	 */
	@Override
	public int validateRequest() {
		int status = super.validateRequest();
		String errorMessage = "";
		// A failed base check is reported as 1008, replacing the base code. An empty start time or
		// a limit of zero or less gives 1013, and the start time is checked first.
		if (status == 0) {
			if (TextUtils.isEmpty(startTime))
				errorMessage = "INVALID START TIME FOR GET APP PREFERENCE DETAILS";
			else if (limit <= 0)
				errorMessage = "INVALID LIMIT FOR APP PREFERENCE DETAILS";
			if (TextUtils.isEmpty(errorMessage))
				status = 0;
			else
				status = 1013;
		} else {
			status = 1008;
		}

		return status;
	}
	
}
