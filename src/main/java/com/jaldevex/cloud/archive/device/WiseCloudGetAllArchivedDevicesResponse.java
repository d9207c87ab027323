/*
 * Reuses the all-devices response for archived devices and adds no fields or behavior of its own.
 */
package com.jaldevex.cloud.archive.device;

import com.jaldevex.cloud.device.get.WiSeCloudGetAllDevicesResponse;

import org.json.JSONObject;

public class WiseCloudGetAllArchivedDevicesResponse extends WiSeCloudGetAllDevicesResponse {

    public WiseCloudGetAllArchivedDevicesResponse(JSONObject response) {
        super(response);
    }
}
