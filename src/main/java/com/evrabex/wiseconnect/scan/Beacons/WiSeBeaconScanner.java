/*
 * Declares beacon scanning for one beacon or a list of beacons; results, failures and stops arrive
 * through the given WiSeBeaconScanCallback, and each call returns an int.
 */
package com.evrabex.wiseconnect.scan.Beacons;

import com.evrabex.wiseconnect.beacon.WiSeMeshBeacon;

import java.util.List;

/**
 * Scans for mesh beacons.
 */
public interface WiSeBeaconScanner {

    int startBeaconScan(WiSeMeshBeacon beacon, WiSeBeaconScanCallback beaconScanCallBack);

    int startBeaconScan(List<WiSeMeshBeacon> beacons, WiSeBeaconScanCallback beaconScanCallBack);

    int stopBeaconScan(WiSeBeaconScanCallback beaconScanCallback);

    int stopBeaconScan(WiSeMeshBeacon beacon, WiSeBeaconScanCallback beaconScanCallback);
}
