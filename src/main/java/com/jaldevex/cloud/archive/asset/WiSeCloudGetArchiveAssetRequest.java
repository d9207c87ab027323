/*
 * Archive asset request that keeps the base paging fields and validation. It swaps in asset
 * constants as the fallbacks for priority and request id, and exposes the inherited start field
 * through a start-time accessor pair.
 */
package com.jaldevex.cloud.archive.asset;

import com.jaldevex.cloud.archive.WiSeCloudArchiveRequest;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;

public class WiSeCloudGetArchiveAssetRequest extends WiSeCloudArchiveRequest {
    @Override
    public int getPriority() {
        return super.getPriority() > 0 ? super.getPriority() : ApiPriority.PRIORITY_GET_ARCHIVE_ASSET;
    }

    @Override
    public int getRequestId() {
        return super.getRequestId() > 0 ? super.getRequestId() : WiSeCloudRequestId.REQUEST_GET_ARCHIVE_ASSETS;
    }

    @Override
    public int getLimit() {
        return limit;
    }

    @Override
    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Reads the same inherited field as getStart, so setStart and setStartTime overwrite each
     * other.
     */
    public String getStartTime() {
        return start;
    }

    public void setStartTime(String start) {
        this.start = start;
    }
}
