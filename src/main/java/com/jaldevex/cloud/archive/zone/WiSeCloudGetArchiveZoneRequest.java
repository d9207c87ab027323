package com.jaldevex.cloud.archive.zone;

import com.jaldevex.cloud.archive.WiSeCloudArchiveRequest;

/**
 * Asks for the archived zones (zonearchive), from the start time on, up to the limit.
 */
public class WiSeCloudGetArchiveZoneRequest extends WiSeCloudArchiveRequest {

    /**
     * The start time as set through setStart.
     */
    public String getStartTime() {
        return start;
    }
}
