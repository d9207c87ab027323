package com.evrabex.wiseconnect.group;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;

import java.util.ArrayList;

/**
 * Group operations that go to several devices: linking a sensor to the devices of a group.
 */
public interface WiSeGroupOperationInterface {

    int linkSensorToWiSeGroup(WiSeMeshSensor wiseSensor, WiSeMeshGroup mWiSeGroup, ArrayList<WiSeMeshDevice> deviceList, WiSeMultipleSensorLinkingCallback callback) throws IllegalArgumentException;

    int deLinkSensorFromWiSeGroup(WiSeMeshSensor wiseSensor, WiSeMeshGroup mWiSeGroup, ArrayList<WiSeMeshDevice> deviceList, WiSeMultipleSensorLinkingCallback callback) throws IllegalArgumentException;
}
