package com.evrabex.wiseconnect.scan.routefinder;

import android.bluetooth.BluetoothDevice;

import com.evrabex.wiseconnect.WiSeMeshDevice;

/**
 * Returns the mesh route to a device, found before an OTA update.
 */
public interface WiSeRouteFindingCallback {

    void onSuccess(WiSeMeshDevice device, byte[] route, long networkId);

    void onFailure(WiSeMeshDevice device, int errorCode);

    /**
     * Called when the request goes through a connectable device (central mode).
     *
     * @return the signature to write to that device
     */
    byte[] gotDeviceToConnect(BluetoothDevice device, long networkId, int deviceId);
}
