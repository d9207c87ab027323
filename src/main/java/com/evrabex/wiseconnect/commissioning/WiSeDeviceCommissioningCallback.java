package com.evrabex.wiseconnect.commissioning;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.utility.WiSeMeshError;

/**
 * Follows the pairing (commissioning) of a device over its GATT connection, including the child
 * devices that a bridge pairs.
 */
public interface WiSeDeviceCommissioningCallback {

    void deviceConnected(WiSeScanResult scanResult);

    void deviceDisconnected(WiSeScanResult scanResult, WiSeMeshError error);

    void pairingSuccess(WiSeScanResult scanResult, WiSeMeshDevice pairedDevice);

    void pairingFailed(WiSeScanResult scanResult, WiSeMeshError error);

    void onTestSuccess(WiSeScanResult scanResult);

    void onTestFailure(WiSeScanResult scanResult, WiSeMeshError error);

    /**
     * @param capability what was read
     * @param data       the bytes read
     */
    void onDeviceCapabilityRead(WiSeScanResult scanResult, int capability, byte[] data);

    void onChildDeviceFound(WiSeScanResult scanResult, int count);

    void onChildDevicePaired(WiSeScanResult scanResult, WiSeMeshDevice pairedDevice);
}
