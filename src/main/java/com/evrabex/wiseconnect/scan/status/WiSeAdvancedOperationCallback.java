/*
 * Callback contract through which an advanced status operation reports back for a mesh device:
 * success with a batch of results or one session-tagged result, failure with an error or a result,
 * and a byte request once a Bluetooth device to connect to is found.
 */
package com.evrabex.wiseconnect.scan.status;

import android.bluetooth.BluetoothDevice;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.utility.WiSeMeshError;

/**
 * <b>Platform:</b> android <br>
 * <b>Application:</b> {@link WiSeAdvancedOperationCallback} class
 * overrides call back for scanning mesh devices
 */
public interface WiSeAdvancedOperationCallback {

    void onOperationSuccess(WiSeMeshDevice mWiseMeshDevice, WiSeAdvancedOperationResult[] arrayOfResults);

    void onOperationSuccess(WiSeMeshDevice mWiseMeshDevice, WiSeAdvancedOperationResult result,long sessionId);

    void onOperationFailed(WiSeMeshDevice mWiseMeshDevice, WiSeMeshError mWiseMeshError,long sessionId);

    void onOperationFailed(WiSeMeshDevice mWiseMeshDevice, WiSeAdvancedOperationResult result,long sessionId);

    byte[] gotDeviceToConnect(BluetoothDevice device, long sessionId, int operationIdentifier);


}
