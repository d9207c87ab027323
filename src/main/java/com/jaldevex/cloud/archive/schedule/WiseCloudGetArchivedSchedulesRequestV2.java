package com.jaldevex.cloud.archive.schedule;

import com.jaldevex.cloud.archive.WiSeCloudArchiveRequest;

/**
 * Asks for the archived schedules (wise-scheduler-archive) of a sub-organisation and category,
 * from the start time on, up to the limit.
 */
public class WiseCloudGetArchivedSchedulesRequestV2 extends WiSeCloudArchiveRequest {

    private int category;

    public int getCategory() {
        return category;
    }
}
