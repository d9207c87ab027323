/*
 * Holds one sensor as listed for linking: its long id, the mesh sensor object and whether it is
 * already linked. The list screen reads isLinked to choose between link and de-link, and the group
 * screen reads the long id to reload associated devices.
 */
package com.evrabex.platform.deviceManagement.sensorManagement.sensorlink;

import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;

public class SensorLinkItem {

    private long sensorLongId;
    private boolean isLinked;
    private WiSeMeshSensor sensor;

    public SensorLinkItem(long sensorLongId, WiSeMeshSensor device, boolean isLinked) {
        this.sensorLongId = sensorLongId;
        this.sensor = device;
        this.isLinked = isLinked;
    }

    public long getSensorLongId() {
        return sensorLongId;
    }

    public void setSensorLongId(long sensorLongId) {
        this.sensorLongId = sensorLongId;
    }

    public WiSeMeshSensor getSensor() {
        return sensor;
    }

    public void setSensor(WiSeMeshSensor sensor) {
        this.sensor = sensor;
    }

    public boolean isLinked() {
        return isLinked;
    }

    public void setIsLinked(boolean isLinked) {
        this.isLinked = isLinked;
    }
}
