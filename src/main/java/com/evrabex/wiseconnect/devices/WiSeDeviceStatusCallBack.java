package com.evrabex.wiseconnect.devices;

import com.evrabex.wiseconnect.WiSeMeshDevice;

/**
 * Returns the status packet that a device answered with.
 */
public interface WiSeDeviceStatusCallBack {

    void onSuccess(WiSeMeshDevice device, byte[] status, long time);

    void onFailure(WiSeMeshDevice device, int errorCode);
}
