package com.evrabex.wiseconnect.bridgeCommissioning;

/**
 * One chunk (at most 12 bytes) of a bridge commissioning command, with its place in the sequence;
 * status holds one of the WiSeBridgeCommissioningCommandData.PACKET_* values.
 */
public class WiSeBridgeCommissioningSubCommandData {

    int command;
    int status;
    int packetSequenceNumber;
    byte[] data;

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPacketSequenceNumber() {
        return packetSequenceNumber;
    }

    public void setPacketSequenceNumber(int packetSequenceNumber) {
        this.packetSequenceNumber = packetSequenceNumber;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
