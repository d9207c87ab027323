package com.evrabex.wiseconnect.utility;

/**
 * An auxiliary command written during pairing: command, sub-command, and the DALI device index the
 * command is for.
 */
public class WiSeAuxCommandData {

    private int auxCommand;
    private int auxSubCommand;
    private int daliDeviceIndex;

    public int getAuxCommand() {
        return auxCommand;
    }

    public void setAuxCommand(int auxCommand) {
        this.auxCommand = auxCommand;
    }

    public int getAuxSubCommand() {
        return auxSubCommand;
    }

    public void setAuxSubCommand(int auxSubCommand) {
        this.auxSubCommand = auxSubCommand;
    }

    public int getDaliDeviceIndex() {
        return daliDeviceIndex;
    }

    public void setDaliDeviceIndex(int daliDeviceIndex) {
        this.daliDeviceIndex = daliDeviceIndex;
    }
}
