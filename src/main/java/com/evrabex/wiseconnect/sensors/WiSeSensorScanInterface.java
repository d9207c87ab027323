/*
 * Declares scans for sensor advertisements, for one sensor or a list; readings, failures and stops
 * arrive through the given WiSeSensorScanCallBack, and isScanning reports the current state.
 */
package com.evrabex.wiseconnect.sensors;

import com.evrabex.wiseconnect.WiSeMeshDevice;

import java.util.List;

/**
 * Scans for the data advertised by sensors.
 */
public interface WiSeSensorScanInterface {

    int startSensorScan(WiSeMeshDevice sensor, WiSeSensorScanCallBack callback);

    int startSensorScan(List<WiSeMeshDevice> sensorList, WiSeSensorScanCallBack callback);

    int stopSensorScan(WiSeSensorScanCallBack callBack);

    int stopSensorScan(WiSeMeshDevice sensor, WiSeSensorScanCallBack callback);

    boolean isScanning();
}
