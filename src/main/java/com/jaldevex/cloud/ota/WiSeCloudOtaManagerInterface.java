/*
 * Declares the two firmware calls that WiSeCloudOtaManager implements. Each call takes a
 * WiSeCloudGetFirmwareRequest and a WiSeCloudResponseCallback and returns a WiSeCloudStatus.
 */
package com.jaldevex.cloud.ota;

import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.ota.get.WiSeCloudGetFirmwareRequest;
import com.jaldevex.cloud.utils.WiSeCloudStatus;

public interface WiSeCloudOtaManagerInterface {
    WiSeCloudStatus requestFirmware(WiSeCloudGetFirmwareRequest request, WiSeCloudResponseCallback callback);

    WiSeCloudStatus getFirmware(WiSeCloudGetFirmwareRequest request, WiSeCloudResponseCallback callback);
}
