/*
 * Extends a schedule entry with a scene, an aux command, a schedule operation type and a command
 * version. Each instance is built by copying an existing WiSeScheduleData, and the extra fields
 * are then set on top.
 */
package com.evrabex.wiseconnect.schedule;

import com.evrabex.wiseconnect.scene.WiSeScene;

public class WiSeScheduleOperationData extends WiSeScheduleData {
    WiSeScene scene;
    //auxCommand field to select the appropriate state to be applied to the device.
    int auxCommand;

    int scheduleOperationType;

    int commandVersion;

    public WiSeScheduleOperationData(WiSeScheduleData mData, int commandVersion) {
        super(mData);
        this.commandVersion =  commandVersion;
    }

    /**
     * Leaves commandVersion at its default of 0.
     */
    public WiSeScheduleOperationData(WiSeScheduleData mData) {
        super(mData);
    }

    public WiSeScene getScene() {
        return scene;
    }

    public void setScene(WiSeScene scene) {
        this.scene = scene;
    }

    public int getAuxCommand() {
        return auxCommand;
    }

    public void setAuxCommand(int auxCommand) {
        this.auxCommand = auxCommand;
    }

    public int getScheduleOperationType() {
        return scheduleOperationType;
    }

    public void setScheduleOperationType(int scheduleOperationType) {
        this.scheduleOperationType = scheduleOperationType;
    }

    public int getCommandVersion() {
        return commandVersion;
    }
}
