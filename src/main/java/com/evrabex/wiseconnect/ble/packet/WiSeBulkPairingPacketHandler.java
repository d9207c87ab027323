/*
 * Builds the two 24-byte packets that pair a mesh device into the network described by the shared
 * WiseNetworkInfo. Each packet starts with a 5-byte header carrying the retry count and source id.
 * It continues with 19 bytes of a masked block, made by AES-encrypting 16 bytes with the device's
 * pairing key. Those 16 bytes are a 2-byte CRC followed by 14 bytes of device and network data.
 * The network key is 16 bytes: its first four bytes go in the first packet and the other twelve in
 * the second. Each builder returns null when the GUID, the network info or the encryption step is
 * invalid.
 */
package com.evrabex.wiseconnect.ble.packet;

import android.content.Context;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.utility.AesUtility;
import com.evrabex.wiseconnect.utility.ByteMasking;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.CrcGenerator;
import com.evrabex.wiseconnect.utility.Logger;

public class WiSeBulkPairingPacketHandler {

    String TAG = "WiSe SDK : " + WiSeBulkPairingPacketHandler.class.getSimpleName();
    Context mContext = null;
    WiseNetworkInfo wiseNetworkInfo = null;
    final byte DEFAULT_BYTE = 0x7F;
    /**
     * Network id written into the header while pairing: the first byte fills the low five bits of
     * header byte 1, and DEFAULT_BYTE becomes header byte 2.
     */
    final byte[] NETWORK_ID_FOR_PAIRING = {0x1F, DEFAULT_BYTE};

    /**
     * Both arguments are stored as given, and null is allowed; the encryption methods return null
     * later if either one is null.
     */
    public WiSeBulkPairingPacketHandler(Context mContext, WiseNetworkInfo wiseNetworkInfo) {
        this.mContext = mContext;
        this.wiseNetworkInfo = wiseNetworkInfo;
    }

    /**
     *  Create First CRC Packet for Pairing
     */
    public byte[] createFirstPacket(WiSeMeshDevice wiseBulkPairer,int pairingAttemptCount) {

        return generateFirstPacket(wiseBulkPairer,pairingAttemptCount);
    }

    /**
     *   Create Second CRC Packet for Pairing
     */
    public byte[] createSecondPacket(WiSeMeshDevice wiseBulkPairer,int pairingAttemptCount) {

        return generateSecondPacket(wiseBulkPairer,pairingAttemptCount);
    }

    // Second pairing packet: 5 byte header followed by the masked, encrypted CRC block
    private byte[] generateSecondPacket(WiSeMeshDevice wiseBulkPairer,int pairingAttemptCount) {

        // Holds 5 header bytes plus 19 bytes copied from the masked block, 5 + 19 = 24.
        byte[] packetData = new byte[24];
        byte[] secondPacket = null;
        byte[] header = generateHeader(pairingAttemptCount);
        byte[] encryptionData = generateCrcDataForSecondPacket(wiseBulkPairer);



        if(encryptionData != null) {

            // Only the first two CRC bytes are used; they go in front of the 14 data bytes.
            byte[] crc = CrcGenerator.calculateCrc(encryptionData);

            // 2 CRC bytes plus 14 data bytes fill exactly 16 bytes, the only length the encrypt
            // and mask methods accept.
            byte[] after16byteCrc = new byte[16];
            after16byteCrc[0] = crc[0];
            after16byteCrc[1] = crc[1];

            for(int i=0;i<encryptionData.length;i++) {
                after16byteCrc[i+2] = encryptionData[i];
            }

            // substring(25) throws StringIndexOutOfBoundsException if the GUID has fewer than 26
            // characters.
            Logger.i(TAG, "SECOND PACKET TO ENCRYPT >>>> " +wiseBulkPairer.getGuid2().substring(25) + ":" + pairingAttemptCount);




            byte[] maskedEncryptedPacket = null;
            // Any exception here is dropped and leaves maskedEncryptedPacket null, so the method
            // returns null below.
            try {
                byte[] pairingKey = wiseBulkPairer.getPairingKey();

                maskedEncryptedPacket = getEncryptedPacketWithPadding(after16byteCrc,pairingKey);

            } catch (Exception e) {
            }



            for (int i = 0; i < 5; i++) {
                packetData[i] = header[i];
            }
            // Null means the network info, the block length, the encryption or the masking step
            // failed.
            if (maskedEncryptedPacket == null) {
                return null;
            }
            // Reads masked bytes 0 to 18 into packet positions 5 to 23, so the masked block must
            // hold at least 19 bytes.
            for (int i = 5; i < packetData.length; i++) {
                packetData[i] = maskedEncryptedPacket[i - 5];
            }

            secondPacket = packetData;
        }
        return secondPacket;
    }

    // First pairing packet: 5 byte header followed by the masked, encrypted CRC block
    private byte[] generateFirstPacket(WiSeMeshDevice wiseBulkPairer,int pairingAttemptCount) {

        byte[] packetData = new byte[24];
        byte[] firstPacket = null;
        byte[] header = generateHeader(pairingAttemptCount);
        // Same flow as the second packet, but with the first data layout and logging at verbose
        // level.
        byte[] encryptionData = generateCrcDataForFirstPacket(wiseBulkPairer);


        if(encryptionData != null) {
            byte[] crc = CrcGenerator.calculateCrc(encryptionData);

            byte[] after16byteCrc = new byte[16];
            after16byteCrc[0] = crc[0];
            after16byteCrc[1] = crc[1];

            for(int i=0;i<encryptionData.length;i++) {
                after16byteCrc[i+2] = encryptionData[i];
            }

            Logger.v(TAG, "FIRST PACKET TO ENCRYPT >>>> " +wiseBulkPairer.getGuid2().substring(25) + ":" + pairingAttemptCount);

            byte[] maskedEncryptedPacket = null;
            try {
                byte[] pairingKey = wiseBulkPairer.getPairingKey();

                maskedEncryptedPacket = getEncryptedPacketWithPadding(after16byteCrc,pairingKey);

            } catch (Exception e) {
            }

            for (int i = 0; i < 5; i++) {
                packetData[i] = header[i];
            }

            if (maskedEncryptedPacket == null) {
                return null;
            }
            for (int i = 5; i < packetData.length; i++) {
                packetData[i] = maskedEncryptedPacket[i - 5];
            }

            firstPacket = packetData;
        }

        return firstPacket;
    }

    /**
     * Runs AES and then masking on one 16-byte block and returns null on bad input or any
     * exception. The network key is only checked here as a guard; the data is encrypted with the
     * key argument.
     */
    public byte[] getEncryptedPacketWithPadding(byte[] packetToEncrypt,byte[] key) {
        byte[] maskedEncryptedPacket = null;
        if(mContext!=null && wiseNetworkInfo!=null && wiseNetworkInfo.getNetworkKey()!=null && wiseNetworkInfo.getNetworkKey().length==16) {
            try {

                if (packetToEncrypt != null && packetToEncrypt.length == 16) {
                    byte[] encryptedPacket = getEncryptedPacket(packetToEncrypt,key);
                    maskedEncryptedPacket = getPacketAfterPadding(encryptedPacket);
                } else {
                    Logger.e(TAG, "Invalid data @getEncryptedPacketWithPadding() ....");
                }
            } catch (Exception e) {
                Logger.e(TAG, "Something went wrong in AES encryption..." + e);
            }
        }else {
            Logger.e(TAG,"Context or network info is null....");
        }

        return maskedEncryptedPacket;
    }

    /**
     * Masking is applied only to exactly 16 bytes; other lengths and null are logged and give
     * null.
     */
    public byte[] getPacketAfterPadding(byte[] data) {
        byte[] paddedPacket = null;
        if (data != null && data.length == 16) {
            try {
                paddedPacket = ByteMasking.mask(data);
            } catch (Exception e) {
                Logger.e(TAG, "Something went wrong in bytes padding..." + e);
            }
        } else {
            Logger.e(TAG, "Invalid data @ getPacketAfterPadding() ....");
        }

        return paddedPacket;
    }

    /**
     * Creates a new AesUtility for each call with the given key and encrypts one 16-byte block.
     */
    public byte[] getEncryptedPacket(byte[] packetToEncrypt,byte[] key) {
        byte[] encryptedData = null;
        if(mContext!=null && wiseNetworkInfo!=null && wiseNetworkInfo.getNetworkKey()!=null && wiseNetworkInfo.getNetworkKey().length==16) {
            try {

                if (packetToEncrypt != null && packetToEncrypt.length == 16) {
                    AesUtility aes = new AesUtility(key);
                    encryptedData = aes.encrypt(packetToEncrypt);
                } else {
                    Logger.e(TAG, "Invalid data @getEncryptedPacket() ....");
                }
            } catch (Exception e) {
                Logger.e(TAG, "Something went wrong in AES encryption..." + e);
            }
        }else {
            Logger.e(TAG,"Context or network info is null....");
        }

        return encryptedData;
    }

    /**
     * Lays out 14 bytes: [0] sequence number, [1] low-order byte of the device id, [2..3] the
     * network id bytes in convertLongToByteArray order, [4..9] GUID bytes 10 to 15, and [10..13]
     * network key bytes 0 to 3, so 1 + 1 + 2 + 6 + 4 = 14.
     */
    private byte[] generateCrcDataForFirstPacket(WiSeMeshDevice wiseBulkPairer) {


        byte[] pairingPacket = new byte[14];
        int index = 0;


        // Keeps only the low 8 bits of the sequence number; for example, 300 becomes 44.
        pairingPacket[index] = (byte) (int) wiseBulkPairer.getSequenceNumber();
        index = index + 1;

        Logger.d(TAG, "SEQUENCE NUMBER FOR FIRST PACKET>>>" +wiseBulkPairer.getGuid2().substring(25) +":"+ pairingPacket[0]);

        byte[] twoByteSrouceId = ByteUtility.convertLongToByteArray(wiseBulkPairer.getDeviceId(), 2);
        pairingPacket[index] = twoByteSrouceId[1];
        index = index + 1;


        byte[] twoByteNetworkID = ByteUtility.convertLongToByteArray(wiseNetworkInfo.getNetworkId(), 2);
        pairingPacket[index] = twoByteNetworkID[0];
        index = index + 1;
        pairingPacket[index] = twoByteNetworkID[1];
        index = index + 1;

        byte[] qrCodeData = ByteUtility.hexStringToByteArray(wiseBulkPairer.getGuid2());
        Logger.i(TAG, "FULL SCANNED QR CODE DATA LENGTH IN BYTES:" + qrCodeData.length);

        // Needs at least 16 decoded bytes, which is 32 hex characters, because bytes 10 to 15 are
        // read. A shorter GUID makes the method return null.
        if (qrCodeData.length >= 16) {
            for (int i = 10; i <= 15; i++) {
                pairingPacket[index] = qrCodeData[i];
                index = index + 1;
            }


            for (int i = 0; i < 4; i++) {

                // Reads the shared network key, which getEncryptedPacketWithPadding later requires
                // to be 16 bytes long.
                pairingPacket[index] = wiseNetworkInfo.getNetworkKey()[i];

                index = index + 1;
            }

        } else {
            pairingPacket = null;
            Logger.e(TAG, "INVALID SCANNED QR CODE DATA||INVALID SCANNED QR CODE DATA||INVALID SCANNED QR CODE DATA||");
        }

        return pairingPacket;
    }

    /**
     * Lays out 14 bytes: [0] sequence number, [1] the flags byte built below, and [2..13] network
     * key bytes 4 to 15, so 1 + 1 + 12 = 14. No GUID bytes are used, but the same GUID length
     * check still decides between data and null.
     */
    private byte[] generateCrcDataForSecondPacket(WiSeMeshDevice wiseBulkPairer) {


        byte[] pairingPacket = new byte[14];
        int index = 0;


        pairingPacket[index] = (byte) (int) wiseBulkPairer.getSequenceNumber();
        index = index + 1;

        Logger.v(TAG, "SEQUENCE NUMBER FOR SECOND PACKET>>>" +wiseBulkPairer.getGuid2().substring(25) +":"+ pairingPacket[0]);

        byte[] twoByteSrouceId = ByteUtility.convertLongToByteArray(wiseBulkPairer.getDeviceId(), 2);
        Logger.v(TAG, "4k device ID"+ wiseBulkPairer.getDeviceId());

        // Low 5 bits of the device id's high byte, top bit set when the device is connectible
        byte secondNibble = (byte) (twoByteSrouceId[0] & 0x1F);
        // Example: a high byte of 0x25 becomes 0x25 & 0x1F = 0x05, and 0x85 if the device is
        // connectible.
        if(wiseBulkPairer.isConnectible())
            secondNibble = (byte) (secondNibble | 0x80);

        Logger.v(TAG, "4k device ID"+ secondNibble);

        pairingPacket[index] = secondNibble;
        index = index + 1;


        byte[] qrCodeData = ByteUtility.hexStringToByteArray(wiseBulkPairer.getGuid2());
        Logger.i(TAG, "FULL SCANNED QR CODE DATA LENGTH IN BYTES:" + qrCodeData.length);

        if (qrCodeData.length >= 16) {
            // Key bytes 4 to 15 fill packet indexes 2 to 13.
            for (int i = 4; i < 16; i++) {

                pairingPacket[index] = wiseNetworkInfo.getNetworkKey()[i];

                index = index + 1;
            }

        } else {
            pairingPacket = null;
            Logger.e(TAG, "INVALID SCANNED QR CODE DATA||INVALID SCANNED QR CODE DATA||INVALID SCANNED QR CODE DATA||");
        }

        return pairingPacket;
    }

    /**
     * Header layout: 0x13, then the retry count and pairing network id, then 0x7F, then the source
     * id, then 0x7F.
     */
    private byte[] generateHeader(int pairingAttemptCount) {

        byte[] header = new byte[5];
        int packetIndex = 0;
        header[packetIndex++] = 0x13;

        // Example: attempt 2 gives (2 << 5) | 0x1F = 0x5F. Attempt 8 gives 256 | 0x1F, and the
        // cast keeps only 0x1F, so counts above 7 lose their bits.
        byte networkId_1 = (byte) (((pairingAttemptCount << 5)) | NETWORK_ID_FOR_PAIRING[0]);

        header[packetIndex++] = networkId_1;// upper three bits carry the retry count, lower five bits the pairing network id
        header[packetIndex++] = NETWORK_ID_FOR_PAIRING[1];
        // Keeps the low 7 bits of the source id; for example, 0x85 becomes 0x05.
        header[packetIndex++] = (byte) (wiseNetworkInfo.getSourceId() & 0x7F);
        header[packetIndex++] = (byte) ( 0x7F);


        return header;
    }

}
