package com.evrabex.wiseconnect.group;

import android.bluetooth.BluetoothDevice;

/**
 * CallBack Interface for knowing a group operation is success or failure.
 */
public interface WiSeGroupOperationCallBack {

    /**
     * Called when the operation goes through a connectable device (central mode).
     *
     * @return the signature to write to that device
     */
    byte[] gotDeviceToConnect(BluetoothDevice device, long networkId, int deviceId);

    void onSuccess(WiSeMeshGroup group, long time);

    void onFailure(WiSeMeshGroup group, int errorCode);
}
