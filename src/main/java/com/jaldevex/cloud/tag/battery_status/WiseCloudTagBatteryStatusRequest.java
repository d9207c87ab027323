/*
 * Adds nothing to the archive request it extends, and cannot be subclassed.
 */
package com.jaldevex.cloud.tag.battery_status;

import com.jaldevex.cloud.archive.WiSeCloudArchiveRequest;

public final  class WiseCloudTagBatteryStatusRequest extends WiSeCloudArchiveRequest {
}
