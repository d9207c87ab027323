package com.evrabex.wiseconnect.scan.status.device;

import com.evrabex.wiseconnect.utility.WiSeMeshStatus;

/**
 * Asks devices for their state (on/off, intensity, ...) and collects the status packets they
 * answer with.
 */
public abstract class WiSeDeviceStatusScanner {

    /**
     * Asks every device of the network for its state.
     */
    public abstract WiSeMeshStatus startAllDeviceStatusScan(WiSeDeviceStatusScanData statusScanData, WiSeDeviceStatusScanCallback callback);

    /**
     * Asks the device named in the scan data for its state.
     */
    public abstract WiSeMeshStatus startIndividualDeviceStatusScan(WiSeDeviceStatusScanData statusScanData, WiSeDeviceStatusScanCallback callback);

    public abstract WiSeMeshStatus stopDeviceStatusScan(WiSeDeviceStatusScanData deviceStatusScanData, WiSeDeviceStatusScanCallback deviceStatusScanCallback);

    public abstract boolean isScanning();
}
