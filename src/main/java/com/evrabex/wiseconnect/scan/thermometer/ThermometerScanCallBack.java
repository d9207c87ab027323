package com.evrabex.wiseconnect.scan.thermometer;

import com.evrabex.wiseconnect.sensors.WiSeSensorScanResult;

import java.util.List;

/**
 * Returns the thermometer readings found by a thermometer scan.
 */
public interface ThermometerScanCallBack {

    void onScanResult(WiSeSensorScanResult result);

    void onBatchScanResults(List<WiSeSensorScanResult> results);

    void onScanFailed(int errorCode);

    void onScanStopped();

    /** The scan stopped at the given time (ms). */
    void onScanStopped(long timestamp);
}
