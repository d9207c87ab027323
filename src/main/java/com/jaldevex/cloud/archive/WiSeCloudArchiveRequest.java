/*
 * Base for paged archive queries. It holds a start marker string and a limit. When the inherited
 * request id or priority is not positive, it substitutes the archive-user constants. It adds a
 * paging check on top of the inherited validateRequest, and subclasses reuse the same start and
 * limit fields under their own accessor names.
 */
package com.jaldevex.cloud.archive;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

public class WiSeCloudArchiveRequest extends WiSeCloudRequest {

    final String TAG = WiSeCloudArchiveRequest.class.getSimpleName();

    protected String start = WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;
    protected int limit = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    protected long subOrganizationId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    @Override
    public int getRequestId() {
        // Any inherited id of zero or below, such as 0 or -1, is replaced by the archive-users id;
        // a positive inherited id is kept as is.
        return super.getRequestId() > 0 ? super.getRequestId() : WiSeCloudRequestId.REQUEST_GET_ARCHIVE_USERS;
    }

    @Override
    public int getPriority() {
        return super.getPriority() > 0 ? super.getPriority() : ApiPriority.PRIORITY_GET_ARCHIVE_USERS;
    }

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
     * A nonzero error from validateRequest is returned untouched. Paging is checked only when that
     * result is 0, and the limit comes first, so an unset limit hides an empty start.
     * TextUtils.isEmpty treats null and "" alike, only one message is logged, and the method then
     * returns 705.
     */
    public int isValidArchivedOrganizationRequest() {
        int errorCode = super.validateRequest();

        if (errorCode == 0) {
            String message = "";
            if (getLimit() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                message += "INVALID LIMIT ||";
            } else if (TextUtils.isEmpty(getStart())) {
                message += "INVALID START INDEX ||";
            }

            if (!TextUtils.isEmpty(message)) {
                Logger.e(TAG, message);
                return 705;
            }
        }
        return errorCode;
    }
}
