/*
 * Builds and checks a request for configured beacons that carries a start value and an end limit.
 * If either is left unset, or the token is empty or the phone id is the default, validateRequest
 * logs the gathered messages and returns 604.
 */
package com.jaldevex.cloud.beacon.configure;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

import java.math.BigDecimal;

public class WiseCloudGetConfigureBeaconRequest extends WiSeCloudRequest {

	private static String TAG = WiseCloudGetConfigureBeaconRequest.class.getSimpleName();

	String start = WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;
	int end = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

	public String getStart() {
		return start;
	}

	/**
	 * new BigDecimal(double) takes the double's exact binary value, which is then rounded half-up
	 * to six decimal places; toPlainString keeps the result out of exponent form. Examples: 0.1
	 * gives "0.100000" and 1e-7 gives "0.000000".
	 */
	public void setStart(double limit) {
		start = new BigDecimal(limit).setScale(6, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	@Override
	public int getRequestId() {
		// A base id of zero or below gives the fixed id 155.
		return (super.getRequestId() <= 0) ? WiSeCloudRequestId.REQUEST_GET_CONFIGURED_BEACON : super.getRequestId();
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int limit) {
		end = limit;
	}

	@Override
	public int validateRequest() {
		String errorMsg = "";

		// Reference comparison: start still holds the unset default
		if (getStart() == WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE) {
			errorMsg += "||INVALID START LIMIT";
		}

		// Setting end to the default value itself also counts as unset.
		if (getEnd() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
			errorMsg += "||INVALID END LIMIT";
		}

		if (TextUtils.isEmpty(getToken())) {
			errorMsg += "||INVALID TOKEN";
		}

		if (getPhoneId() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
			errorMsg += "||INVALID PHONE ID";
		}

		if (TextUtils.isEmpty(errorMsg)) {
			return 0;
		} else {
			Logger.e(TAG, errorMsg);
			return 604;
		}
	}

}
