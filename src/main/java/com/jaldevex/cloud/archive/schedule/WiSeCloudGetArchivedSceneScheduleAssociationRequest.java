/*
 * Archive request tied to one scheduler id, paged by a start value stored as a six-decimal string
 * and an integer limit kept in inherited fields.
 */
package com.jaldevex.cloud.archive.schedule;

import com.jaldevex.cloud.archive.WiSeCloudArchiveRequest;

import java.math.BigDecimal;

public class WiSeCloudGetArchivedSceneScheduleAssociationRequest extends
		WiSeCloudArchiveRequest {
	long schedulerId;

	public long getSchedulerId() {
		return schedulerId;
	}

	public void setSchedulerId(long schedulerId) {
		this.schedulerId = schedulerId;
	}

	@Override
	public String getStart() {
		return start;
	}

	public void setStart(double start) {
		// Rounds half-up to six decimals, so 0.25 is stored as "0.250000".
		BigDecimal myBigDecimal = new BigDecimal(start);

		this.start = myBigDecimal.setScale(6, BigDecimal.ROUND_HALF_UP)
				.toPlainString();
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
