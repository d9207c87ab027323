/*
 * Callbacks a single-device status screen receives when a status read succeeds, fails, or starts
 * and finishes.
 */
package com.evrabex.platform.allDeviceStatusScan;

import com.evrabex.wiseconnect.scan.status.device.WiSeDeviceStatusScanData;
import com.evrabex.wiseconnect.scan.status.device.WiSeDeviceStatusScanResult;
import com.evrabex.wiseconnect.utility.WiSeMeshError;

public interface SingleDeviceStatusUIInterface {
    public void deviceStatusSuccess(WiSeDeviceStatusScanData wiseCloudMeshControlData,WiSeDeviceStatusScanResult meshDeviceStatusResult);

    public void deviceStatusFailed(WiSeDeviceStatusScanData wiseCloudMeshControlData,WiSeMeshError meshError);

    /**
     * Called with true when a read starts and with false from each scan callback.
     */
    public void updateLayoutStatus(boolean status);
}
