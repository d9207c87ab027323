/*
 * Archive request for the schedules of one device, paged by a start value kept as a six-decimal
 * string and an integer limit. The request id falls back to the archived schedule id when the
 * inherited priority is zero or less, while priority itself is inherited unchanged.
 */
package com.jaldevex.cloud.archive.schedule;

import com.jaldevex.cloud.archive.WiSeCloudArchiveRequest;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;

import java.math.BigDecimal;

public class WiseCloudGetAllArchivedSchedulesRequest extends WiSeCloudArchiveRequest {

	long deviceId;
	String TAG = "WiseCloudGetAllArchivedSchedulesRequest";

	public long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(long deviceId) {
		this.deviceId = deviceId;
	}

	@Override
	public String getStart() {
		return start;
	}

	public void setStart(double start) {
		// Rounds half-up to six decimals, so 2.5 is stored as "2.500000".
		BigDecimal myBigDecimal = new BigDecimal(start);
		    
		this.start = myBigDecimal.setScale(6, BigDecimal.ROUND_HALF_UP)
		                                .toPlainString();
	}
	
	@Override
	public int getRequestId() {
		return super.getPriority() <= 0 ? WiSeCloudRequestId.REQUEST_GET_ARCHIVE_SCEHDULE : super.getRequestId();
	}

	@Override
	public int getLimit() {
		return limit;
	}

	@Override
	public void setLimit(int limit) {
		this.limit = limit;
	}
}
