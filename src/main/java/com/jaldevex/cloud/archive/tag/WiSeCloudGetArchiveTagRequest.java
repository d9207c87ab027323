/*
 * Holds a paged query for archived tags. It stores the start time as an unchanged string in the
 * inherited start field, and the limit in the inherited limit field.
 */
package com.jaldevex.cloud.archive.tag;

import com.jaldevex.cloud.archive.WiSeCloudArchiveRequest;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;

public class WiSeCloudGetArchiveTagRequest extends WiSeCloudArchiveRequest{

    @Override
    public int getPriority() {
        // Without a positive base priority, this falls back to the archive-devices priority
        // constant.
        return super.getPriority() <= 0 ? ApiPriority.PRIORITY_GET_ARCHIVE_DEVICES : super.getPriority();
    }
    @Override
    public int getRequestId() {
        return super.getPriority() <= 0 ? WiSeCloudRequestId.REQUEST_GET_ARCHIVE_TAGS : super.getRequestId();
    }

    public String getStartTime()
    {
        return start;
    }

    public void setStartTime(String startTime)
    {
        // Stored as given, with no rounding or checks, unlike the sensor request's numeric
        // setStart.
        this.start = startTime;
    }

    @Override
    public int getLimit()
    {
        return limit;
    }

    @Override
    public void setLimit(int limit)
    {
        this.limit = limit;
    }
}
