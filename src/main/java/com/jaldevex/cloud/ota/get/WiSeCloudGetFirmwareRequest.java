/*
 * Request model for fetching a firmware record: it adds a device type and a hardware type, as
 * plain integers, to what WiSeCloudRequest holds, and both stay 0 until set.
 */
package com.jaldevex.cloud.ota.get;

import com.jaldevex.cloud.WiSeCloudRequest;

public class WiSeCloudGetFirmwareRequest extends WiSeCloudRequest
{
    int deviceType;
    int hardwareType;

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getHardwareType() {
        return hardwareType;
    }

    public void setHardwareType(int hardwareType) {
        this.hardwareType = hardwareType;
    }
}
