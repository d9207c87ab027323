package com.evrabex.wiseconnect.devices;

import com.evrabex.wiseconnect.WiSeMeshDevice;

/**
 * Tells the outcome of a configuration command (for example to a bridge or a sensor) and hands on
 * the data the device answered with.
 */
public interface WiSeDeviceConfigurationCallback {

    void onSuccess(WiSeMeshDevice device, int status, long time);

    void onDataReceived(WiSeMeshDevice device, byte[] data, long time);

    void onFailure(WiSeMeshDevice device, int errorCode);
}
