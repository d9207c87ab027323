/*
 * Firmware request that wraps a WiSeCloudDevice and supplies a fallback priority.
 */
package com.jaldevex.cloud.device.ota;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.device.WiSeCloudDevice;

public class WiSeCloudFirmwareRequest extends WiSeCloudRequest
{
    WiSeCloudDevice device;

    /**
     * Uses 999 when the inherited priority is zero or negative: a super value of 0 gives 999, and
     * 5 gives 5.
     */
    @Override
    public int getPriority() {
        return super.getPriority()<=0? 999:super.getPriority();
    }

    public WiSeCloudDevice getDevice()
    {
        return device;
    }

    public void setDevice(WiSeCloudDevice device)
    {
        this.device = device;
    }
}
