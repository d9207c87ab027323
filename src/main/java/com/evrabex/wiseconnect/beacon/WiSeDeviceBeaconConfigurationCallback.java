package com.evrabex.wiseconnect.beacon;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.utility.WiSeMeshError;

/**
 * Tells the outcome of configuring a device as a beacon or as a beacon listener.
 */
public interface WiSeDeviceBeaconConfigurationCallback {

    void onSuccess(WiSeMeshDevice device, WiSeMeshBeacon beacon);

    void onFailure(WiSeMeshDevice device, WiSeBeaconData beaconData, WiSeMeshError error);
}
