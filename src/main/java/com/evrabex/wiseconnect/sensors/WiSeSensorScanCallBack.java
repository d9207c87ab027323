package com.evrabex.wiseconnect.sensors;

import com.evrabex.wiseconnect.WiSeMeshDevice;

import java.util.List;

/**
 * Returns the sensor data found by a sensor scan.
 */
public interface WiSeSensorScanCallBack {

    void onScanResult(WiSeSensorScanResult result);

    void onBatchScanResults(List<WiSeSensorScanResult> results);

    void onScanFailed(int errorCode);

    void onScanStopped();

    /** The scan for this sensor stopped. */
    void onScanStopped(WiSeMeshDevice sensor);
}
