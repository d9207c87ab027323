package com.evrabex.wiseconnect.commissioning;

/**
 * One pairing packet for the secured pairing data characteristic: the command written first, the
 * packet, and how to write it (dataType 1 = write and wait for a notification, 0 = plain write).
 */
public class WiSeDeviceCommissioningCommandData {

    private int command;
    private byte[] data;
    private int dataType;

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
