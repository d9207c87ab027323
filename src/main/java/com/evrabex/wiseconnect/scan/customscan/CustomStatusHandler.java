package com.evrabex.wiseconnect.scan.customscan;

import android.content.Context;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.utility.AesUtility;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.CrcGenerator;
import com.evrabex.wiseconnect.utility.Logger;

import java.util.Arrays;

/**
 * Checks one scanned record against one device's network: packet format, network id, source id,
 * AES decryption and CRC. It then hands the payload bytes to the callback.
 */
public class CustomStatusHandler {

    /**
     * Tag for each log message
     */
    private static final String TAG = "WiSe SDK : WiSeStatusHandler";

    WiSeMeshDevice wiseDevice;
    WiseNetworkInfo wiseNetwork;
    Context mContext;
    public final static int OPERATION_SUCCESS = 0;
    public final static int OPERATION_FAILED = 1;
    public final static int OPERATION_FAILED_DIFF_PACKET_FORMAT = 2;
    public final static int OPERATION_FAILED_DIFF_NETWORK_ID = 3;
    public final static int OPERATION_FAILED_DIFF_DEVICE_ID = 4;
    public final static int OPERATION_FAILED_DIFF_SEQUENCE_NO = 5;
    public final static int OPERATION_FAILED_DIFF_OPCODE = 6;
    public final static int OPERATION_FAILED_DIFF_OPERAND = 7;
    public final static int OPERATION_FAILED_DIFF_CRC = 8;
    public final static int OPERATION_FAILED_DIFF_SOURCE_ID = 9;

    public CustomStatusHandler(Context ctx, WiSeMeshDevice device) {
        wiseNetwork = device.getNetworkInfo();
        mContext = ctx;
        wiseDevice = device;
    }


    /**
     * Processes a scanned record and passes the decrypted payload bytes 9 to 15 to the callback
     * when the record is a valid mesh packet of this network and source.
     *
     * @param scanRecord
     */
    public void processOperationStatusScanData(byte[] scanRecord, WiSeCustomScanCallBack scanCallBack) {

        // Only records of at least 32 bytes are processed
        if (scanRecord != null && scanRecord.length >= 32) {

            // Packet format is at index 7
            int indexCursor = 7;
            int rcvdPacketFormat = scanRecord[indexCursor];

            // Mesh operation packet format
            if (rcvdPacketFormat == 20) {
                // Incrementing the index cursor by one here index is 8
                indexCursor = indexCursor + 1;

                // Reading the received network id from the scanned record from index 8 and 9
                byte[] rcvdNetworkId = new byte[2];

                // After this loop the cursor is at 10. Byte 10 is never read.
                for (int i = 8; i <= 9; i++) {
                    rcvdNetworkId[i - 8] = scanRecord[i];
                    indexCursor = indexCursor + 1;
                }

                // Converting the network id to byte array of size 2
                byte[] myBraodCastNetworkId = ByteUtility.convertLongToByteArray(this.wiseNetwork.getNetworkId(), 2);

                // Comparing the received network id to my device network id. If both are different there is no point in processing further
                if (Arrays.equals(rcvdNetworkId, myBraodCastNetworkId)) {

                    // Getting the received source id from the scanned record from index 11
                    indexCursor = indexCursor + 1;
                    // Only the low 7 bits are compared on both sides. For example, 0x85 and 0x05
                    // both give source id 5.
                    int rcvdBroadCastSourceId = scanRecord[indexCursor] & 0x7F;
                    // Getting the source id of myself
                    int mySourceId = this.wiseNetwork.getSourceId() & 0x7F;

                    // Only packets carrying my own source id are processed
                    if (mySourceId != rcvdBroadCastSourceId) {
                        return;
                    }

                    // Encrypted payload starts at index 13
                    indexCursor = indexCursor + 2;

                    // Reading encrypted data bytes
                    byte[] encData = new byte[16];

                    // Copies record bytes 13 through 28. The minimum length of 32 keeps index 28
                    // in bounds.
                    for (int i = indexCursor; i <= indexCursor + 15; i++) {
                        encData[i - indexCursor] = scanRecord[i];
                    }

                    // Decrypting the received data with the networkKey of myself
                    byte[] decodedPacket = null;
                    // A decryption failure is only printed. decodedPacket then stays null and the
                    // record is dropped by the next check.
                    try {
                        AesUtility aes = new AesUtility(this.wiseNetwork.getNetworkKey());
                        decodedPacket = aes.decrypt(encData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Guarantees that indices 0 to 15 exist for the CRC check and the payload
                    // copy.
                    if (decodedPacket == null || decodedPacket.length < 16) {
                        return;
                    }

                    // Match calculated CRC with received CRC
                    int crcCheckStatus = checkCrc(decodedPacket);

                    // If the status is not OPERATION_SUCCESS. There is no point in processing further as it is a corrupted packet.
                    if (crcCheckStatus != OPERATION_SUCCESS) {
                        return;
                    }

                    // Index 6 and 7  Sequence Number
                    byte rcvdCommandSequenceByteArr[] = {decodedPacket[6], decodedPacket[7]};

                    ByteUtility.convertLongToByteArray(wiseDevice.getSequenceNumber(), 2);

                    // The sequence number is read from decoded bytes 6 and 7 and is only logged.
                    long rcvdSequenceNumber = ByteUtility.bytesToLong(rcvdCommandSequenceByteArr);

                    Logger.i(
                            TAG,
                            "RECEIVED STATUS||" +
                                    "RECEIVED STATUS||" +
                                    "RECEIVED STATUS||" +
                                    "RECEIVED STATUS||" +
                                    wiseDevice.getDeviceName() + ":" + rcvdSequenceNumber
                    );

                    // Bytes 9 to 15 (7 bytes) form the payload. Bytes 2 to 5 and 8 are covered by
                    // the CRC but not passed on.
                    byte[] data = {decodedPacket[9], decodedPacket[10], decodedPacket[11], decodedPacket[12],
                            decodedPacket[13], decodedPacket[14], decodedPacket[15]};

                    scanCallBack.onDataScanResult(data);
                }
            }
        }
    }

    /**
     * Matches the CRC received with the calculated CRC.
     *
     * @param decodedPacket
     */
    private int checkCrc(byte[] decodedPacket) {

        // Lets match the CRC's
        byte[] indata = new byte[14];

        // Getting the received data from 2 to 15 for CRC calculation
        int j = 0;
        // The CRC covers decoded bytes 2 to 15, which is 14 bytes. Bytes 0 and 1 carry the
        // received CRC.
        for (int i = 2; i <= 15; i++) {
            indata[j] = decodedPacket[i];
            j = j + 1;
        }

        // Retrieve the received CRC from the decoded packet.
        byte[] rcvCrc = new byte[2];
        rcvCrc[0] = decodedPacket[0];
        rcvCrc[1] = decodedPacket[1];

        // Calculated CRC
        byte[] msg = CrcGenerator.calculateCrc(indata);

        // Matching both the crc
        if (!Arrays.equals(msg, rcvCrc)) {
            Logger.e(
                    TAG,
                    "Crc check failed, Received  CRC==> " + rcvCrc[0] + "&" +
                            rcvCrc[1] + " where as Calculated CRC==> " + msg[0] + "&" + msg[1]
            );
            return OPERATION_FAILED_DIFF_CRC;
        } else {
            return OPERATION_SUCCESS;
        }
    }

}
