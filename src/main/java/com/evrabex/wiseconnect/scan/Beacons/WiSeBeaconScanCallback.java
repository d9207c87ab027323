package com.evrabex.wiseconnect.scan.Beacons;

import com.evrabex.wiseconnect.beacon.WiSeBeaconScanResult;

/**
 * Returns the beacons found by a beacon scan.
 */
public interface WiSeBeaconScanCallback {

    void onBeaconScanResult(WiSeBeaconScanResult result);

    void onScanFailed(int errorCode);

    void onScanStopped();
}
