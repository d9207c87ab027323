/*
 * Describes one bridge commissioning command and the payload it carries, and works out how that
 * payload splits into 12-byte chunks. setTotalDataLength derives both the chunk count and the size
 * of the final partial chunk, so it must be called for the counts to be valid. setTotalData stores
 * the bytes without touching the length or the counts, so callers set both. Progress is tracked in
 * status using the PACKET_* constants. Per-chunk entries are kept in a caller-supplied list.
 */
package com.evrabex.wiseconnect.bridgeCommissioning;

import java.util.ArrayList;

public class WiSeBridgeCommissioningCommandData {

    int command;
    int status;
    int packetSequenceNumber;
    int totalNumberOfChunks; // split the data in the chunk of 12 bytes
    /**
     * Byte count of the last partial chunk, or 0 when the length is an exact multiple of 12.
     */
    int reminder;
    /**
     * Values for status, in the order a packet moves through them: created, then writing, then
     * write completed.
     */
    public static final int PACKET_CREATED = 1;
    public static final int PACKET_WRITING = 2;
    public static final int PACKET_WRITE_COMPLETED = 3;

    byte[] totalData = null;

    ArrayList<WiSeBridgeCommissioningSubCommandData> dataArrayList;

    int totalDataLength;

    public int getTotalNumberOfChunks() {
        return totalNumberOfChunks;
    }

    public void setTotalNumberOfChunks(int totalNumberOfChunks) {
        this.totalNumberOfChunks = totalNumberOfChunks;
    }

    public int getReminder() {
        return reminder;
    }

    public void setReminder(int reminder) {
        this.reminder = reminder;
    }

    public byte[] getTotalData() {
        return totalData;
    }

    /**
     * Changing the payload here leaves totalDataLength, totalNumberOfChunks and reminder as they
     * were.
     */
    public void setTotalData(byte[] totalData) {
        this.totalData = totalData;
    }

    public int getTotalDataLength() {
        return totalDataLength;
    }

    /**
     * The chunk count rounds up. With 30 bytes: 30 / 12 = 2 and 30 % 12 = 6, so there are 3 chunks
     * and reminder is 6. With 24 bytes there are 2 chunks and reminder is 0. With 0 bytes there
     * are 0 chunks.
     */
    public void setTotalDataLength(int totalDataLength) {
        this.totalDataLength = totalDataLength;

        int rem = totalDataLength % 12;
        int numberOfPackets = totalDataLength / 12;
        if (rem > 0) {
            numberOfPackets += 1;
        }
        // Both values are overwritten together, so the chunk count and reminder always describe
        // the length set last.
        setTotalNumberOfChunks(numberOfPackets);
        setReminder(rem);
    }

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public int getStatus() {
        return status;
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

    public ArrayList<WiSeBridgeCommissioningSubCommandData> getDataArrayList() {
        return dataArrayList;
    }

    public void setDataArrayList(ArrayList<WiSeBridgeCommissioningSubCommandData> dataArrayList) {
        this.dataArrayList = dataArrayList;
    }
}
