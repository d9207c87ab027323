package com.evrabex.wiseconnect.group;

import android.bluetooth.BluetoothDevice;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.utility.WiSeMeshError;

import java.util.ArrayList;

/**
 * Tells which links succeeded when several sensors are linked to a device, or a sensor to the
 * devices of a group.
 */
public interface WiSeMultipleSensorLinkingCallback {

    void onOperationSuccess(WiSeMeshDevice device, ArrayList<WiSeMeshSensor> successList, ArrayList<WiSeMeshSensor> failedList);

    void onOperationFailed(WiSeMeshDevice device, ArrayList<WiSeMeshSensor> sensorList, WiSeMeshError error);

    void onOperationSuccess(WiSeMeshGroup group, WiSeMeshSensor sensor, ArrayList<WiSeMeshDevice> successList, ArrayList<WiSeMeshDevice> failedList);

    void onOperationFailed(WiSeMeshGroup group, WiSeMeshSensor sensor, ArrayList<WiSeMeshDevice> deviceList, WiSeMeshError error);

    /**
     * Called when the operation goes through a connectable device (central mode).
     *
     * @return the signature to write to that device
     */
    byte[] gotDeviceToConnect(BluetoothDevice device, long networkId, int deviceId);
}
