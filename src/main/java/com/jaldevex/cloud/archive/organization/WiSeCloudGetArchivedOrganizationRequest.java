/*
 * Archive request for organizations, paged by a string start index and an integer limit held in
 * inherited fields. Priority and request id fall back to organization-specific values when the
 * inherited priority is zero or less. Validation runs the inherited checks first and then requires
 * a limit and a start.
 */
package com.jaldevex.cloud.archive.organization;

import android.text.TextUtils;

import com.jaldevex.cloud.archive.WiSeCloudArchiveRequest;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

/**
 * Archive organization request model
 * 
 */
public class WiSeCloudGetArchivedOrganizationRequest extends
		WiSeCloudArchiveRequest {
	final String TAG = "WiseCloudGetAllArchivedGroupsRequest";

	@Override
	public String getStart() {
		return start;
	}

	@Override
	public void setStart(String start) {
		this.start = start;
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
		return super.getPriority() <= 0 ? ApiPriority.PRIORITY_GET_ARCHIVE_ORGANIZATION
				: super.getPriority();
	}

	@Override
	public int getRequestId() {
		return super.getPriority() <= 0 ? WiSeCloudRequestId.REQUEST_GET_ARCHIVE_ORGANIZATIONS
				: super.getRequestId();
	}

	@Override
	public int isValidArchivedOrganizationRequest() {
		// A non-zero inherited error is returned unchanged; the checks below run only when it is
		// 0.
		int error = super.validateRequest();
		if (error == 0) {
			String appendError = "";
			// Because of the else-if, a missing start is only reported when the limit is set, so
			// at most one message is logged.
			if (getLimit() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
				appendError += "INVALID LIMIT ||";
			} else if (TextUtils.isEmpty(getStart())) {
				appendError += "INVALID START INDEX ||";
			}

			if (TextUtils.isEmpty(appendError)) {
				error = 0;
			} else {
				Logger.e(TAG, appendError);
				error = 705;
			}
		}
		return error;
	}

}
