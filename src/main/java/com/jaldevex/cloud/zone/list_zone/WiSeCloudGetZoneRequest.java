/*
 * Describes one page of a zone fetch: the time to read changes from and how many rows to take,
 * plus fallbacks for priority (999) and request id (REQUEST_GET_ZONE).
 */
package com.jaldevex.cloud.zone.list_zone;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;

import java.math.BigDecimal;

/**
 * Paged fetch of the zones changed since startTime.
 */
public class WiSeCloudGetZoneRequest extends WiSeCloudRequest {

	/**
	 * Both fields start at WCConstants' unset values, so limit is -1 until set.
	 */
	String startTime = WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;
	int limit = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

	@Override
	public int getPriority() {
		return super.getPriority() <= 0 ? 999 : super.getPriority();
	}

	@Override
	public int getRequestId() {
		return super.getRequestId() <= 0 ? WiSeCloudRequestId.REQUEST_GET_ZONE : super.getRequestId();
	}

	public String getStartTime() {
		return startTime;
	}

	/**
	 * Kept as a plain decimal string with six fractional digits, e.g. 0 becomes "0.000000".
	 */
	public void setStartTime(double startTime) {
		// new BigDecimal(double) takes the exact binary value, and half-up rounding to six places
		// trims it: 1.5 gives "1.500000". toPlainString never uses exponent form.
		this.startTime = new BigDecimal(startTime).setScale(6, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}
}
