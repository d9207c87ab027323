package com.evrabex.platform.allDeviceStatusScan;

import com.evrabex.wiseconnect.scan.status.device.WiSeDeviceStatusScanData;
import com.evrabex.wiseconnect.scan.status.device.WiSeDeviceStatusScanResult;
import com.evrabex.wiseconnect.utility.WiSeMeshError;

import java.util.List;

/**
 * Callbacks for a status scan that returns results for many devices. deviceStatusSuccess takes the
 * result list first and the scan data second, the reverse of the single-device callback's order.
 */
public interface DeviceStatusDashBoardInterface {

    /**
     * Callback to show or hide the progress while a device status update is running.
     *
     * @param shouldShowProgress True to show, False to hide the progress bar.
     */
    void updateLayoutStatus(boolean shouldShowProgress);

    /**
     * Callback invoked when no device status is found.
     */
    void deviceNotFound();
  
    /**
     * Callback invoked once the request to gather the device status
     * is successful.
     *
     * @param aWiSeCloudDeviceStatusScanData        The list containing the status results of the devices.
     * @param cloudDeviceStatusScanServiceResult    The scan data of the operation.
     */
    void deviceStatusSuccess(List<WiSeDeviceStatusScanResult> aWiSeCloudDeviceStatusScanData, WiSeDeviceStatusScanData cloudDeviceStatusScanServiceResult);

    /**
     * Callback invoked should the request fail.
     *
     * @param aWiSeCloudDeviceStatusScanData    The scan data of the operation.
     * @param error                             The error object of this operation.
     */
    void deviceStatusFailed(WiSeDeviceStatusScanData aWiSeCloudDeviceStatusScanData, WiSeMeshError error);
}
