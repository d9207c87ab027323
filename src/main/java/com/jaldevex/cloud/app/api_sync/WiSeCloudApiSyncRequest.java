/*
 * Adds a start time and a page limit to the base sync request and validates them after the base
 * checks.
 */
package com.jaldevex.cloud.app.api_sync;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WCConstants;

import java.math.BigDecimal;

/**
 * Model class to pass the Api Sync request data
 * 
 * 
 */
public class WiSeCloudApiSyncRequest extends WiSeCloudRequest {

	String startTime = WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;
	int limit = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(double startTime) {
		// Rounded to six decimal places half up and kept as plain text without an exponent, so
		// 1.5E9 becomes '1500000000.000000'.
		BigDecimal bd = new BigDecimal(startTime);
		BigDecimal rounded = bd.setScale(6, BigDecimal.ROUND_HALF_UP);
		this.startTime = rounded.toPlainString();
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	@Override
	public int validateRequest() {
		int status;
		String errorMessage = "";
		// A base validation failure returns 1008. Start time is checked before limit, so only the
		// first problem is reported, and either one gives 1013.
		status = super.validateRequest();

		if (status == 0) {

			if (TextUtils.isEmpty(startTime))
				errorMessage = "INVALID START TIME FOR API DETAIL SYNC";

			else if (limit <= 0)
				errorMessage = "INVALID LIMIT FOR API DETAIL SYNC";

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
