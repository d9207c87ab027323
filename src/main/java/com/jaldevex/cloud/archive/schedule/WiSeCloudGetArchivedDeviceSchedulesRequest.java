package com.jaldevex.cloud.archive.schedule;

import com.jaldevex.cloud.archive.WiSeCloudArchiveRequest;

/**
 * Asks for the archived device schedules (device-scheduler-archive) of a sub-organisation, from the start time on, up to the limit.
 */
public class WiSeCloudGetArchivedDeviceSchedulesRequest extends WiSeCloudArchiveRequest {
}
