/*
 * Declares beacon requests for mesh devices; each returns a WiSeMeshStatus and reports the
 * device's outcome through the listener passed in. Configuration calls answer through
 * WiSeDeviceBeaconConfigurationCallback, and the enable, disable and delete calls answer through
 * WiSeDeviceBeaconOperationCallback, which also carries an operation type.
 */
package com.evrabex.wiseconnect.beacon;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;

/**
 * Beacon operations on mesh devices: configure a device to send or to listen to a beacon, switch
 * configured beacons on and off, and read a beacon's calibrated value.
 */
public interface WiSeBeaconOperator {

    /**
     * The configuration callback reports success with a WiSeMeshBeacon and failure with
     * WiSeBeaconData.
     */
    WiSeMeshStatus configureBeacon(WiSeMeshDevice mWiSeDevice, WiSeBeaconData data, int slot, WiSeDeviceBeaconConfigurationCallback listener) throws IllegalArgumentException;

    WiSeMeshStatus configureWiSeDeviceToListenBeacon(WiSeMeshDevice mWiSeDevice, WiSeMeshBeacon beacon, WiSeDeviceBeaconConfigurationCallback listener) throws IllegalArgumentException;

    /**
     * Needs no device; the calibrated RSSI arrives as an int in the listener's onSuccess.
     */
    WiSeMeshStatus getCalibratedValue(WiSeMeshBeacon beacon, WiSeDeviceBeaconCalibrationValueCallback listener) throws IllegalArgumentException;

    WiSeMeshStatus enableBeacon(WiSeMeshDevice mWiSeDevice, WiSeMeshBeacon beacon, int slot, WiSeDeviceBeaconOperationCallback listener) throws IllegalArgumentException;

    WiSeMeshStatus disableBeacon(WiSeMeshDevice mWiSeDevice, WiSeMeshBeacon beacon, int slot, WiSeDeviceBeaconOperationCallback listener) throws IllegalArgumentException;

    WiSeMeshStatus disableBeaconV2(WiSeMeshDevice mWiSeDevice, WiSeMeshBeacon beacon, int slot, WiSeDeviceBeaconOperationCallback listener) throws IllegalArgumentException;

    /**
     * The three listened-beacon calls take the listener before the slot, unlike enableBeacon and
     * disableBeacon.
     */
    WiSeMeshStatus disableListenedBeacon(WiSeMeshDevice mWiSeDevice, WiSeMeshBeacon beacon, WiSeDeviceBeaconOperationCallback listener, int slot) throws IllegalArgumentException;

    WiSeMeshStatus enableListenedBeacon(WiSeMeshDevice mWiSeDevice, WiSeMeshBeacon beacon, WiSeDeviceBeaconOperationCallback listener, int slot) throws IllegalArgumentException;

    WiSeMeshStatus deleteListenedBeacon(WiSeMeshDevice mWiSeDevice, WiSeMeshBeacon beacon, WiSeDeviceBeaconOperationCallback listener, int slot) throws IllegalArgumentException;

    /**
     * Starts from an existing WiSeMeshBeacon rather than from beacon data.
     */
    WiSeMeshStatus reConfigureBeacon(WiSeMeshDevice mWiSeDevice, WiSeMeshBeacon beacon, int slot, WiSeDeviceBeaconConfigurationCallback listener) throws IllegalArgumentException;
}
