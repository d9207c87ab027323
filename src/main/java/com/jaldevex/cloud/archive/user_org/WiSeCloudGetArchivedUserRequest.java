/*
 * Holds a paged query for archived users. It extends the plain request class and declares its own
 * start and limit. Request id and priority fall back to archive-user constants when the base value
 * is zero or less, and isValidArchivedOrganizationRequest checks the paging fields after the base
 * validation.
 */
package com.jaldevex.cloud.archive.user_org;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

public class WiSeCloudGetArchivedUserRequest extends WiSeCloudRequest {
    /**
     * This tag is only used to label the log line written when validation fails.
     */
    final String TAG = "WiseCloudGetAllArchivedGroupsRequest";

    @Override
    public int getRequestId() {
        return super.getRequestId() <= 0 ? WiSeCloudRequestId.REQUEST_GET_ARCHIVE_USERS : super.getRequestId();
    }

    @Override
    public int getPriority() {
        return super.getPriority() <= 0 ? ApiPriority.PRIORITY_GET_ARCHIVE_USERS : super.getPriority();
    }

    /**
     * Both fields start at the shared default values, and the validator compares limit against
     * that default to spot a limit that was never set.
     */
    String start = WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;
    int limit = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Returns the base result as is when it is nonzero. Otherwise it returns 0 when limit and
     * start are set, or logs and returns 705. Only one message is logged, because start is checked
     * only when the limit passes.
     */
    public int isValidArchivedOrganizationRequest() {
        String error = "";
        int result = super.validateRequest();
        if (result == 0) {
            if (getLimit() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                error += "INVALID LIMIT ||";
            } else if (TextUtils.isEmpty(getStart())) {
                error += "INVALID START INDEX ||";
            }
            if (TextUtils.isEmpty(error)) {
                result = 0;
            } else {
                Logger.e(TAG, error);
                result = 705;
            }
        }
        return result;
    }
}
