package com.evrabex.wiseconnect.beacon;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.utility.WiSeMeshError;

/**
 * Tells the outcome of enabling, disabling or deleting a configured beacon.
 */
public interface WiSeDeviceBeaconOperationCallback {

    void onSuccess(WiSeMeshDevice device, WiSeMeshBeacon beacon, int operationType);

    void onFailure(WiSeMeshDevice device, WiSeBeaconData beaconData, WiSeMeshError error, int operationType);
}
