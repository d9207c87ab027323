/*
 * Archive request for scenes in one sub-organization, paged by a start value and a limit kept in
 * inherited fields. The start is passed as a double and stored as a six-decimal string. Priority
 * and request id fall back to scene-specific values when the inherited priority is zero or less,
 * and validation adds limit and start checks to the inherited ones.
 */
package com.jaldevex.cloud.archive.scene;

import android.text.TextUtils;

import com.jaldevex.cloud.archive.WiSeCloudArchiveRequest;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

import java.math.BigDecimal;

/**
 * Archived scenes request model
 * 
 */
public class WiseCloudGetAllArchivedScenesRequest extends
		WiSeCloudArchiveRequest {

	final String TAG = "WiseCloudGetAllArchivedScenesRequest";
	/**
	 * Holds the shared initialization constant until setSubOrganizationId is called.
	 */
	long subOrganizationId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

	@Override
	public String getStart() {
		return start;
	}

	public void setStart(double start) {
		// new BigDecimal(double) keeps the exact binary value, so rounding happens only in
		// setScale; for example 2.5 becomes "2.500000".
		BigDecimal myBigDecimal = new BigDecimal(start);
		    
		this.start = myBigDecimal.setScale(6, BigDecimal.ROUND_HALF_UP)
		                                .toPlainString();
	}

	@Override
	public long getSubOrganizationId() {
		return subOrganizationId;
	}

	@Override
	public void setSubOrganizationId(long subOrganizationId) {
		this.subOrganizationId = subOrganizationId;
	}

	@Override
	public int getLimit() {
		return limit;
	}

	@Override
	public void setLimit(int limit) {
		this.limit = limit;
	}

	@Override
	public int getPriority() {
		return super.getPriority() <= 0 ? ApiPriority.PRIORITY_GET_ARCHIVE_SCENES
				: super.getPriority();
	}

	@Override
	public int getRequestId() {
		return super.getPriority() <= 0 ? WiSeCloudRequestId.REQUEST_GET_ARCHIVE_SCENES
				: super.getRequestId();
	}

	public int isValidArchivedSceneRequest() {
		int error = super.validateRequest();
		if (error == 0) {
			String appendError = "";
			// Only one problem is reported: a missing start is checked only when the limit is set,
			// and any failure here yields 1017.
			if (getLimit() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
				appendError += "INVALID LIMIT ||";
			} else if (TextUtils.isEmpty(getStart())) {
				appendError += "INVALID START INDEX ||";
			}

			if (TextUtils.isEmpty(appendError)) {
				error = 0;
			} else {
				Logger.e(TAG, appendError);
				error = 1017;
			}
		}
		return error;
	}
}
