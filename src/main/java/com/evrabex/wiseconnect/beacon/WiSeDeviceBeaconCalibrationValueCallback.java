package com.evrabex.wiseconnect.beacon;

import com.evrabex.wiseconnect.utility.WiSeMeshError;

/**
 * Returns the calibrated RSSI value of a beacon.
 */
public interface WiSeDeviceBeaconCalibrationValueCallback {

    void onSuccess(int rssi);

    void onFailure(WiSeMeshBeacon beacon, int errorCode);

    void onFailure(WiSeMeshBeacon beacon, WiSeMeshError error);
}
