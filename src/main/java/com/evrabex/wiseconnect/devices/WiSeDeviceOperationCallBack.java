package com.evrabex.wiseconnect.devices;

import android.bluetooth.BluetoothDevice;

import com.evrabex.wiseconnect.WiSeMeshDevice;

/**
 * CallBack Interface for knowing operation is success or failure.
 */
@Deprecated
public interface WiSeDeviceOperationCallBack {

    /**
     * @param device         Device to which the data needs to be send
     * @param dataToSendSize Size of the byte to be write
     * @param maxAttempt     maximum number of attempts
     * @return array of bytes which to be write to the device
     */
    byte[] gotDeviceToConnect(BluetoothDevice device,
                              long dataToSendSize, int maxAttempt);

    /**
     * @param device     Corresponding device on which the activity affected
     * @param resultCode Result code of the respective api call
     */
    @Deprecated
    void onSuccess(WiSeMeshDevice device, long resultCode);

    /**
     * @param device    Corresponding device on which the activity failed
     * @param errorCode Error code for specific response
     */
    @Deprecated
    void onFailure(WiSeMeshDevice device, int errorCode);
}
