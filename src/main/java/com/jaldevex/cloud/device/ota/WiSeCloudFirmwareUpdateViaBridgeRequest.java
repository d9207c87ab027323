/*
 * Firmware-update-via-bridge request that carries the target WiSeCloudDevice and uses the same
 * priority fallback as WiSeCloudFirmwareRequest.
 */
package com.jaldevex.cloud.device.ota;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.device.WiSeCloudDevice;

public class WiSeCloudFirmwareUpdateViaBridgeRequest extends WiSeCloudRequest
{
    private static final String  TAG=WiSeCloudFirmwareUpdateViaBridgeRequest.class.getSimpleName();

    WiSeCloudDevice device;

    /**
     * A non-positive inherited priority, such as -1, becomes 999; positive values pass through
     * unchanged.
     */
    @Override
    public int getPriority() {
        return super.getPriority()<=0? 999:super.getPriority();
    }

    public WiSeCloudDevice getDevice() {
        return device;
    }

    public void setDevice(WiSeCloudDevice cloudDeviceId) {
        this.device = cloudDeviceId;
    }
}
