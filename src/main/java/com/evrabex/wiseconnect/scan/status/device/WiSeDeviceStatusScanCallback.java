package com.evrabex.wiseconnect.scan.status.device;

import com.evrabex.wiseconnect.utility.WiSeMeshError;

import java.util.List;

/**
 * Returns the results of a device status scan.
 */
public interface WiSeDeviceStatusScanCallback {

    /** One device answered. */
    void onDeviceStatusScanSuccess(WiSeDeviceStatusScanData scanData, WiSeDeviceStatusScanResult scanResult);

    /** All answers of the scan. */
    void onDeviceStatusScanSuccess(WiSeDeviceStatusScanData scanData, List<WiSeDeviceStatusScanResult> scanResults);

    void onDeviceStatusScanFailed(WiSeDeviceStatusScanData scanData, WiSeMeshError error);

    void onDeviceStatusStopped(WiSeDeviceStatusScanData scanData);

    /**
     * Called when the request goes through a connectable device of the network (central mode).
     *
     * @return the signature to write to that device
     */
    byte[] gotDeviceToConnect(long networkId, int deviceId);
}
