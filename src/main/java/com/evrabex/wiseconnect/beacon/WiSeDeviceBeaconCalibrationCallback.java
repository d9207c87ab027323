package com.evrabex.wiseconnect.beacon;

import com.evrabex.wiseconnect.utility.WiSeMeshError;

/**
 * Tells the outcome of a beacon calibration.
 */
public interface WiSeDeviceBeaconCalibrationCallback {

    void onSuccess(WiSeMeshBeacon beacon);

    void onFailure(WiSeMeshBeacon beacon, int errorCode);

    void onFailure(WiSeMeshBeacon beacon, WiSeMeshError error);
}
