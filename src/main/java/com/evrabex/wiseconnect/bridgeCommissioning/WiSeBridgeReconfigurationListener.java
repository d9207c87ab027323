package com.evrabex.wiseconnect.bridgeCommissioning;

import com.evrabex.wiseconnect.devices.WiSeMeshBridge;
import com.evrabex.wiseconnect.utility.WiSeMeshError;

/**
 * Tells the outcome of reconfiguring a paired bridge.
 */
public interface WiSeBridgeReconfigurationListener {

    void onReconfigurationSuccess(WiSeMeshBridge bridge);

    void onReconfigurationFailed(WiSeMeshBridge bridge, WiSeMeshError error);
}
