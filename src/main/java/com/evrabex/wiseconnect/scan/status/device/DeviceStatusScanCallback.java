package com.evrabex.wiseconnect.scan.status.device;

/**
 * Hands a received status packet (the raw scan record) to the status scan manager.
 */
public interface DeviceStatusScanCallback {

    void onStatusGetSuccess(byte[] scanResult);

    void onStatusGetFailed(int errorCode);
}
