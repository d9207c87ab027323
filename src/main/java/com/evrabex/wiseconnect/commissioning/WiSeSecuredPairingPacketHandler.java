/*
 * Builds the 16-byte frames a phone sends to a device during secure pairing. Each frame is a
 * 14-byte body, laid out by a generateCrcData method or by WiSeDeviceOperationPacketCreator, with
 * a two-byte CRC from CrcGenerator in front. The secured variants then AES-encrypt all 16 bytes
 * with a 16-byte key through getEncryptedPacket. Public create methods check the id with
 * MeshBaseValidator and require a non-empty scanned UUID; private generate methods do the framing.
 * The first and second device frames split the network key (bytes 0–3, then 4–15) and the device
 * id (low byte, then five high bits) between them.
 */
package com.evrabex.wiseconnect.commissioning;

import android.text.TextUtils;

import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.ble.packet.WiSeDeviceOperationPacketCreator;
import com.evrabex.wiseconnect.devices.WiSeMeshMotherTag;
import com.evrabex.wiseconnect.devices.WiSeMeshTag;
import com.evrabex.wiseconnect.utility.AesUtility;
import com.evrabex.wiseconnect.utility.ByteMasking;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.CrcGenerator;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.MeshBaseValidator;
import com.evrabex.wiseconnect.utility.WiSeAuxCommandData;
import com.evrabex.wiseconnect.utility.WiSeDeviceType;
import com.evrabex.wiseconnect.utility.WiSeIllegalArgumentException;

/**
 * Instance state is only the log tag, the broadcast byte and the network info passed to the
 * constructor; every builder allocates new arrays and hands them to the caller.
 */
public class WiSeSecuredPairingPacketHandler {
    String TAG = "WiSe SDK : WiSeSecuredPairingPacketHandler";
    /**
     * Used only by generateHeader, which places it in three of its five bytes.
     */
    final byte BROADCAST_ADDRESS = (byte) 0x7F;
    /**
     * Read only by generateCrcDataForTagFirstPacket for its network key; every other layout takes
     * network info from the scan result instead.
     */
    WiseNetworkInfo wiseNetworkInfo;

    public WiSeSecuredPairingPacketHandler(WiseNetworkInfo nInfo) {
        // The reference is stored without a null check, so a null here only shows up when a tag
        // first packet is built.
        wiseNetworkInfo = nInfo;
    }

    /**
     * Create the data packet which needs to be send to the provided device
     *
     * @param scanResult The device data after scanning the QR CODE
     * @param meshId     The particual device Id
     * @return
     */
    public byte[] createFirstPacket(WiSeScanResult scanResult, int meshId) {
        byte[] encryptedData = null;
        // Validation is left to MeshBaseValidator. If it fails, or the scanned UUID is null or
        // empty by TextUtils.isEmpty, an error is logged and null is returned, so callers must
        // check for null. A passing call returns the plain, unencrypted CRC-framed first packet.
        if (MeshBaseValidator.isValidDeviceId(meshId)) {
            if (!TextUtils.isEmpty(scanResult.getDeviceUUID())) {
                encryptedData = generateFirstPacket(scanResult, meshId);
            } else {
                Logger.e(TAG, "Invalid WiSe Device QR CODE !!!.Invalid WiSe Device QR CODE !!!.");
            }
        } else {

            Logger.e(TAG, "Invalid WiSe Device Mesh Id, It should be an integer  in between 1 - 4096 and any byte of that integer should not be 0,127,128 or 255");
        }
        return encryptedData;
    }

    /**
     * Encrypts the plain security-code frame with getEncryptedPacket; a key that is null or not 16
     * bytes, or any exception inside AES, is logged and gives null.
     */
    public byte[] generateSecurityCodePacket(WiSeScanResult scanResult, byte[] aesKey) {
        byte[] packet = generateSecurityCodePacket(scanResult);
        byte[] encryptedData = null;
        try {
            if (packet != null && packet.length == 16) {
                encryptedData = getEncryptedPacket(packet, aesKey);
            } else {
                Logger.e(TAG, "Invalid data @getEncryptedPacketWithPadding() ....");
            }
        } catch (Exception ex) {
            Logger.e(TAG, "Something went wrong in AES encryption..." + ex);
        }
        return encryptedData;
    }

    /**
     * A null scan result returns 16 zero bytes rather than null; otherwise the body is six zero
     * bytes followed by the security-code bytes, framed behind a CRC.
     */
    public byte[] generateSecurityCodePacket(final WiSeScanResult scanResult) {
        byte[] packet = new byte[16];
        if (scanResult != null) {

            byte[] secondPacket = new byte[14];
            int counter = 0;
            for (int i = 0; i < 6; i++) {
                secondPacket[counter++] = 0;
            }

            // This array must fit in the eight bytes left after the six zeros; a shorter one
            // leaves trailing zeros, and a longer one throws ArrayIndexOutOfBoundsException from
            // the copy loop.
            byte[] data = WiSeDeviceOperationPacketCreator.getSecurityCodePacket(scanResult.getCurrentSecurityCode(), scanResult.getNewSecurityCode());
            for (int i = 0; i < data.length; i++) {
                secondPacket[counter++] = data[i];
            }

            if (secondPacket != null) {
                // Only the first two CRC bytes are used; they are computed over the 14-byte body
                // alone and placed at indexes 0 and 1, which shifts body byte i to index i + 2.
                byte[] crc = CrcGenerator.calculateCrc(secondPacket);
                packet[0] = crc[0];
                packet[1] = crc[1];
                for (int i = 0; i < secondPacket.length; i++) {
                    packet[i + 2] = secondPacket[i];
                }
            }
        }
        return packet;
    }

   /**
    * Same AES wrapper as the security-code variant, applied to the aux frame; it returns null when
    * the key is not 16 bytes or encryption throws.
    */
   public byte[] generateAuxPacket(final WiSeScanResult scanResult,byte[] aesKey,WiSeAuxCommandData wiSeAuxCommandData) {
       byte[] packet = generateAuxPacket(scanResult,wiSeAuxCommandData);
       byte[] encryptedData = null;
       try {
           if (packet != null && packet.length == 16) {
               encryptedData = getEncryptedPacket(packet, aesKey);
           } else {
               Logger.e(TAG, "Invalid data @getEncryptedPacketWithPadding() ....");
           }
       } catch (Exception ex) {
           Logger.e(TAG, "Something went wrong in AES encryption..." + ex);
       }
       return encryptedData;
    }

    /**
     * Shares the security-code layout of six zero bytes, then the command bytes, with a CRC in
     * front; a null scan result yields 16 zeros.
     */
    public byte[] generateAuxPacket(final WiSeScanResult scanResult, WiSeAuxCommandData wiSeAuxCommandData) {
        byte[] packet = new byte[16];
        if (scanResult != null) {

            byte[] secondPacket = new byte[14];
            int counter = 0;
            for (int i = 0; i < 6; i++) {
                secondPacket[counter++] = 0;
            }

            // A new creator is built from this scan result's network info on each call, whereas
            // the security-code and UWB layouts use static creator methods.
            byte[] data = new WiSeDeviceOperationPacketCreator(scanResult.getNetworkInfo()).getAuxCommand(wiSeAuxCommandData);
            // Byte 2 of the command is replaced with the getDaliDeviceIndex value cut to its low
            // eight bits, so 260 becomes 4. The command must have at least three bytes for this
            // write and at most eight to fit the body.
            data[2] = (byte) wiSeAuxCommandData.getDaliDeviceIndex();
            for (int i = 0; i < data.length; i++) {
                secondPacket[counter++] = data[i];
            }

            if (secondPacket != null) {
                byte[] crc = CrcGenerator.calculateCrc(secondPacket);
                packet[0] = crc[0];
                packet[1] = crc[1];
                for (int i = 0; i < secondPacket.length; i++) {
                    packet[i + 2] = secondPacket[i];
                }
            }
            // Logs the finished plain frame at warning level as " | "-separated two-digit hex;
            // masking with 0xFF prints each byte unsigned, so the byte -13 appears as F3.
            String packetString = "generateAuxPacket():";
            for (int x = 0; x < packet.length; x++) {
                packetString = packetString + " | " + String.format("%02X", packet[x] & 0xFF);
            }
            Logger.w(TAG, packetString);

        }
        return packet;
    }


    /**
     * AES wrapper for the UWB configuration frame, returning null on the same failures as the
     * other wrappers.
     */
    public byte[] generateUWBConfigurationPacket(WiSeScanResult scanResult,byte [] aesKey){
        byte[] packet = generateUWBConfigurationPacket(scanResult);
        byte[] encryptedData = null;
        try {
            if (packet != null && packet.length == 16) {
                encryptedData = getEncryptedPacket(packet, aesKey);
            } else {
                Logger.e(TAG, "Invalid data @getEncryptedPacketWithPadding() ....");
            }
        } catch (Exception ex) {
            Logger.e(TAG, "Something went wrong in AES encryption..." + ex);
        }
        return encryptedData;
    }

    /**
     * Same six-zero-byte layout, filled from the scan result's configuration settings; a null scan
     * result gives 16 zero bytes.
     */
    public byte[] generateUWBConfigurationPacket(final WiSeScanResult scanResult) {
        byte[] packet = new byte[16];
        if (scanResult != null) {

            byte[] secondPacket = new byte[14];
            int counter = 0;
            for (int i = 0; i < 6; i++) {
                secondPacket[counter++] = 0;
            }

            // Like the other creator outputs, the settings bytes must not exceed eight, or the
            // copy overruns the 14-byte body.
            byte[] data = WiSeDeviceOperationPacketCreator.getUWBConfigurationPacket(scanResult.getConfigurationSettings());
            for (int i = 0; i < data.length; i++) {
                secondPacket[counter++] = data[i];
            }

            if (secondPacket != null) {
                byte[] crc = CrcGenerator.calculateCrc(secondPacket);
                packet[0] = crc[0];
                packet[1] = crc[1];
                for (int i = 0; i < secondPacket.length; i++) {
                    packet[i + 2] = secondPacket[i];
                }
            }
        }
        return packet;
    }

    /**
     * Return the 16 bytes data packet after generating the CRC and after necessary encryption
     *
     * @param scanResult the device data after QR CODE scan
     * @param deviceId   device id of the device
     * @param aesKey     aes key for encryption
     * @return
     */
    public byte[] createFirstSecuredPacket(WiSeScanResult scanResult, int deviceId, byte[] aesKey) {
        // Same gate as createFirstPacket; the key is not checked here but later, inside
        // getEncryptedPacketWithoutPadding.
        byte[] packet = null;
        if (MeshBaseValidator.isValidDeviceId(deviceId)) {
            if (!TextUtils.isEmpty(scanResult.getDeviceUUID())) {
                packet = generateFirstPacketWithEncryption(scanResult, deviceId, aesKey);
            } else {
                Logger.e(TAG, "Invalid WiSe Device QR CODE !!!.Invalid WiSe Device QR CODE !!!.");
            }
        } else {
            Logger.e(TAG, "Invalid WiSe Device Mesh Id, It should be an integer  in between 1 - 4096 and any byte of that integer should not be 0,127,128 or 255");
        }
        return packet;
    }

    /**
     * The isConnectible value is passed through to the body, where only the value 1 sets the
     * connectible bit.
     */
    public byte[] createSecondPacket(WiSeScanResult scanResult, int deviceId, int isConnectible) {
        byte[] packet = null;
        if (MeshBaseValidator.isValidDeviceId(deviceId)) {
            if (!TextUtils.isEmpty(scanResult.getDeviceUUID())) {
                packet = generateSecondPacket(scanResult, deviceId, isConnectible);
            } else {
                Logger.e(TAG, "Invalid WiSe Device QR CODE !!!.Invalid WiSe Device QR CODE !!!.");
            }
        } else {
            Logger.e(TAG, "Invalid WiSe Device Mesh Id, It should be an integer  in between 1 - 4096 and any byte of that integer should not be 0,127,128 or 255");
        }
        return packet;
    }

    /**
     * Generate the second packet with aes key and current device id
     *
     * @param scanResult     device data after qr code scane
     * @param meshId         device id
     * @param IsConnectionle is the device is connectible or not
     * @param aesKey         aes key for encryption
     * @return
     */
    public byte[] createSecondSecuredPacket(WiSeScanResult scanResult, int meshId, int IsConnectionle, byte[] aesKey) {
        // Builds the encrypted second device frame after the same id and UUID checks, returning
        // null with a logged error when either fails.
        byte[] packet = null;
        if (MeshBaseValidator.isValidDeviceId(meshId)) {
            if (!TextUtils.isEmpty(scanResult.getDeviceUUID())) {
                packet = generateSecondPacketWithEncryption(scanResult, meshId, IsConnectionle, aesKey);
            } else {
                Logger.e(TAG, "Invalid WiSe Device QR CODE !!!.Invalid WiSe Device QR CODE !!!.");
            }
        } else {
            Logger.e(TAG, "Invalid WiSe Device Mesh Id, It should be an integer  in between 1 - 4096 and any byte of that integer should not be 0,127,128 or 255");
        }
        return packet;
    }

    /**
     * meshId only gates the call here; the tag first body does not depend on it, being built from
     * the handler's own network key.
     */
    public byte[] createFirstPacketForTag(WiSeScanResult scanResult, int meshId) {
        byte[] packet = null;
        if (MeshBaseValidator.isValidDeviceId(meshId)) {
            if (!TextUtils.isEmpty(scanResult.getDeviceUUID())) {
                packet = generateFirstTagPacket(scanResult);
            } else {
                Logger.e(TAG, "Invalid WiSe Device QR CODE !!!.Invalid WiSe Device QR CODE !!!.");
            }
        } else {
            Logger.e(TAG, "Invalid WiSe Device Mesh Id, It should be an integer  in between 1 - 4096 and any byte of that integer should not be 0,127,128 or 255");
        }
        return packet;

    }

    /**
     * deviceId is checked but, as with the first tag frame, not written into the body.
     */
    public byte[] createSecondPacketForTag(WiSeScanResult scanResult, int deviceId) {
        byte[] packet = null;
        if (MeshBaseValidator.isValidDeviceId(deviceId)) {
            if (!TextUtils.isEmpty(scanResult.getDeviceUUID())) {
                packet = generateSecondTagPacket(scanResult);
            } else {
                Logger.e(TAG, "Invalid WiSe Device QR CODE !!!.Invalid WiSe Device QR CODE !!!.");
            }
        } else {
            Logger.e(TAG, "Invalid WiSe Device Mesh Id, It should be an integer  in between 1 - 4096 and any byte of that integer should not be 0,127,128 or 255");
        }
        return packet;
    }

    /**
     * Encrypted counterpart of createSecondPacketForTag; meshId is only validated, and the body
     * holds the tag's beacon settings and the last two network key bytes.
     */
    public byte[] createSecondSecuredPacketForTag(WiSeScanResult scanResult, int meshId, byte[] aesKey) {
        byte[] packet = null;
        if (MeshBaseValidator.isValidDeviceId(meshId)) {
            if (!TextUtils.isEmpty(scanResult.getDeviceUUID())) {
                packet = generateSecondTagPacketWithEncryption(scanResult, aesKey);
            } else {
                Logger.e(TAG, "Invalid WiSe Device QR CODE !!!.Invalid WiSe Device QR CODE !!!.");
            }
        } else {
            Logger.e(TAG, "Invalid WiSe Device Mesh Id, It should be an integer  in between 1 - 4096 and any byte of that integer should not be 0,127,128 or 255");
        }
        return packet;
    }

    /**
     * Encrypted counterpart of createFirstPacketForTag, gated the same way; the id reaches the
     * generator, but the body is still built from the network key.
     */
    public byte[] createFirstSecuredPacketForTag(WiSeScanResult scanResult, int wiseMeshId, byte[] aesKey) {
        byte[] packet = null;
        if (MeshBaseValidator.isValidDeviceId(wiseMeshId)) {
            if (!TextUtils.isEmpty(scanResult.getDeviceUUID())) {
                packet = generateFirstTagPacketWithEncryption(scanResult, wiseMeshId, aesKey);
            } else {
                Logger.e(TAG, "Invalid WiSe Device QR CODE !!!.Invalid WiSe Device QR CODE !!!.");
            }
        } else {
            Logger.e(TAG, "Invalid WiSe Device Mesh Id, It should be an integer  in between 1 - 4096 and any byte of that integer should not be 0,127,128 or 255");
        }
        return packet;
    }

    /**
     * Returns the plain third frame for a mother tag, carrying network id, the given meshId and
     * listen timing; the body is not encrypted.
     */
    public byte[] createThirdUnSecuredPacketForMotherTag(WiSeScanResult scanResult, int meshId, byte[] aesKey) {
        byte[] packet = null;
        if (MeshBaseValidator.isValidDeviceId(meshId)) {
            if (!TextUtils.isEmpty(scanResult.getDeviceUUID())) {
                packet = generateThirdTagPacketWithOutEncryption(scanResult, meshId, aesKey);
            } else {
                Logger.e(TAG, "Invalid WiSe Device QR CODE !!!.Invalid WiSe Device QR CODE !!!.");
            }
        } else {
            Logger.e(TAG, "Invalid WiSe Device Mesh Id, It should be an integer  in between 1 - 4096 and any byte of that integer should not be 0,127,128 or 255");
        }
        return packet;
    }

    /**
     * Encrypted form of the mother-tag third frame, with the same id and UUID gate as the other
     * create methods.
     */
    public byte[] createThirdSecuredPacketForMotherTag(WiSeScanResult scanResult, int meshId, byte[] aesKey) {
        byte[] packet = null;
        if (MeshBaseValidator.isValidDeviceId(meshId)) {
            if (!TextUtils.isEmpty(scanResult.getDeviceUUID())) {
                packet = generateThirdTagPacketWithEncryption(scanResult, meshId, aesKey);
            } else {
                Logger.e(TAG, "Invalid WiSe Device QR CODE !!!.Invalid WiSe Device QR CODE !!!.");
            }
        } else {
            Logger.e(TAG, "Invalid WiSe Device Mesh Id, It should be an integer  in between 1 - 4096 and any byte of that integer should not be 0,127,128 or 255");
        }
        return packet;
    }


    /**
     * generate the 16 bytes crc enabled aes key encrypted packet for second packet
     *
     * @param scanResult  the scanresult
     * @param deviceId    assigned device id for eh particual device
     * @param IsConnected is particual device is connectable or not
     * @param aesKey      aes key for encryption
     * @return
     */
    private byte[] generateSecondPacketWithEncryption(WiSeScanResult scanResult, int deviceId, int IsConnected, byte[] aesKey) {

        // The result starts as a 16-byte array but is replaced by null when the body cannot be
        // built.
        byte[] encryptedData = new byte[16];

        generateHeader(scanResult.getNetworkInfo().getSourceId());

        // A null body means the UUID decoded to fewer than 16 bytes; that check lives in
        // generateCrcDataForSecondPacket.
        byte[] secondPacket = generateCrcDataForSecondPacket(scanResult, deviceId, IsConnected);
        if (secondPacket != null) {
            byte[] crc = CrcGenerator.calculateCrc(secondPacket);
            byte[] data = new byte[16];
            data[0] = crc[0];
            data[1] = crc[1];
            for (int i = 0; i < secondPacket.length; i++) {
                data[i + 2] = secondPacket[i];
            }

            byte[] bytes = null;
            try {
                // Exceptions are swallowed here; getEncryptedPacketWithoutPadding already logs and
                // returns null for a wrong key or packet length.
                bytes = getEncryptedPacketWithoutPadding(data, aesKey);
            } catch (Exception ex) {

            }
            // Copies exactly 16 bytes of the cipher text into the result, so the output length
            // stays 16 even if the AES helper returns more.
            for (int i = 0; i < 16; i++) {
                encryptedData[i] = bytes[i];
            }
        } else {
            encryptedData = null;
        }
        return encryptedData;
    }

    /**
     * generate the 16 bytes crc enabled un encrypted second packet for a tag
     *
     * @param scanResult the scanresult
     * @return
     */
    private byte[] generateSecondTagPacket(WiSeScanResult scanResult) {

        // Same framing as the encrypted second-tag method, but returns the CRC-prefixed body as
        // is; the data is copied once more into the result array.
        byte[] encryptedData = new byte[16];
        byte[] secondPacket = generateCrcDataForSecondTagPacket(scanResult);
        if (secondPacket != null) {
            byte[] crc = CrcGenerator.calculateCrc(secondPacket);
            byte[] data = new byte[16];
            data[0] = crc[0];
            data[1] = crc[1];
            for (int i = 0; i < secondPacket.length; i++) {
                data[i + 2] = secondPacket[i];
            }
            for (int i = 0; i < 16; i++) {
                encryptedData[i] = data[i];
            }
        } else {
            encryptedData = null;
        }
        return encryptedData;
    }

    /**
     * generate the 16 bytes crc enabled aes key encrypted second packet for a tag
     *
     * @param scanResult the scanresult
     * @param aesKey     aes key for encryption
     * @return
     */
    private byte[] generateSecondTagPacketWithEncryption(WiSeScanResult scanResult, byte[] aesKey) {

        byte[] encryptedData = new byte[16];

        generateHeader(scanResult.getNetworkInfo().getSourceId());

        // The body holds the manufacture id, the packed power and channel byte, major, minor, the
        // advertising interval and network key bytes 14 and 15; it is null when the UUID decodes
        // short.
        byte[] secondPacket = generateCrcDataForSecondTagPacket(scanResult);
        if (secondPacket != null) {
            byte[] crc = CrcGenerator.calculateCrc(secondPacket);
            byte[] data = new byte[16];
            data[0] = crc[0];
            data[1] = crc[1];
            for (int i = 0; i < secondPacket.length; i++) {
                data[i + 2] = secondPacket[i];
            }

            byte[] bytes = null;
            try {
                byte[] masterkey = ByteUtility.hexStringToByteArray(scanResult.getDeviceUUID());
                // Encrypts with the caller's aesKey; exceptions are caught and ignored here.
                bytes = getEncryptedPacketWithoutPadding(data, aesKey);
            } catch (Exception ex) {

            }

            for (int i = 0; i < 16; i++) {
                encryptedData[i] = bytes[i];
            }
        } else {
            encryptedData = null;
        }
        return encryptedData;
    }

    /**
     * generate the 16 bytes crc enabled un encrypted third packet for a mother tag
     *
     * @param scanResult the scanresult
     * @return
     */
    private byte[] generateThirdTagPacketWithOutEncryption(WiSeScanResult scanResult, int deviceMeshId, byte[] aesKey) {

        byte[] encryptedData = new byte[16];

        // Only the UUID length check in the body builder can make this null.
        byte[] secondPacket = generateCrcDataForThirdTagPacket(scanResult, deviceMeshId);
        if (secondPacket != null) {
            byte[] crc = CrcGenerator.calculateCrc(secondPacket);
            byte[] data = new byte[16];
            data[0] = crc[0];
            data[1] = crc[1];
            for (int i = 0; i < secondPacket.length; i++) {
                data[i + 2] = secondPacket[i];
                // Logs every body byte at info level with Integer.toHexString, which drops the
                // leading zero, so 0x0A prints as "a".
                Logger.i(TAG, "SECOND PACKET TO ENCRYPT >>>> " + i + "/14:" + Integer.toHexString(secondPacket[i] & 0xFF));
            }

            for (int i = 0; i < 16; i++) {
                encryptedData[i] = data[i];
            }
        } else {
            encryptedData = null;
        }
        return encryptedData;
    }

    /**
     * generate the 16 bytes crc enabled aes key encrypted third packet for a mother tag
     *
     * @param scanResult the scanresult
     * @return
     */
    private byte[] generateThirdTagPacketWithEncryption(WiSeScanResult scanResult, int deviceMeshId, byte[] aesKey) {

        byte[] encryptedData = new byte[16];

        generateHeader(scanResult.getNetworkInfo().getSourceId());


        // Same third-tag body as the unencrypted variant; after the CRC is added, all 16 bytes go
        // through AES.
        byte[] secondPacket = generateCrcDataForThirdTagPacket(scanResult, deviceMeshId);
        if (secondPacket != null) {
            byte[] crc = CrcGenerator.calculateCrc(secondPacket);
            byte[] data = new byte[16];
            data[0] = crc[0];
            data[1] = crc[1];
            for (int i = 0; i < secondPacket.length; i++) {
                data[i + 2] = secondPacket[i];
                Logger.i(TAG, "SECOND PACKET TO ENCRYPT >>>> " + i + "/14:" + Integer.toHexString(secondPacket[i] & 0xFF));
            }

            byte[] bytes = null;
            try {
                byte[] masterkey = ByteUtility.hexStringToByteArray(scanResult.getDeviceUUID());
                bytes = getEncryptedPacketWithoutPadding(data, aesKey);
            } catch (Exception ex) {

            }

            for (int i = 0; i < 16; i++) {
                encryptedData[i] = bytes[i];
            }
        } else {
            encryptedData = null;
        }
        return encryptedData;
    }


    /**
     * generate the 16 bytes crc enabled un encrypted packet for second packet
     *
     * @param scanResult the scanresult
     * @param deviceId   assigned device id for eh particual device
     * @return
     */
    private byte[] generateSecondPacket(WiSeScanResult scanResult, int deviceId, int IsConnected) {

        // Unencrypted second device frame: the sequence number, the five high id bits with the
        // connectible flag, and network key bytes 4 to 15, behind a CRC.
        byte[] encryptedData = new byte[16];

        generateHeader(scanResult.getNetworkInfo().getSourceId());
        byte[] secondPacket = generateCrcDataForSecondPacket(scanResult, deviceId, IsConnected);
        if (secondPacket != null) {
            byte[] crc = CrcGenerator.calculateCrc(secondPacket);
            byte[] data = new byte[16];
            data[0] = crc[0];
            data[1] = crc[1];
            for (int i = 0; i < secondPacket.length; i++) {
                data[i + 2] = secondPacket[i];
            }
            for (int i = 0; i < 16; i++) {
                encryptedData[i] = data[i];
            }
        } else {
            encryptedData = null;
        }
        return encryptedData;
    }

    /**
     * @param scanResult wiSeMeshDevice is the scanned result data which contains the all values of a particual device
     * @param deviceId
     * @param aesKey
     * @return
     */
    private byte[] generateFirstPacketWithEncryption(WiSeScanResult scanResult, int deviceId, byte[] aesKey) {
        // Encrypted first device frame; its body carries the sequence number, the id low byte, the
        // network id, UUID bytes 10–15 and network key bytes 0–3.
        byte[] encryptedData = new byte[16];
        // Can throw WiSeIllegalArgumentException when no network info is found, instead of
        // returning null.
        byte[] firstByteArray = generateCrcDataForFirstPacket(scanResult, deviceId);
        if (firstByteArray != null) {
            byte[] crc = CrcGenerator.calculateCrc(firstByteArray);
            byte[] data = new byte[16];
            data[0] = crc[0];
            data[1] = crc[1];
            for (int i = 0; i < firstByteArray.length; i++) {
                data[i + 2] = firstByteArray[i];
            }

            byte[] bytes = null;
            try {
                bytes = getEncryptedPacketWithoutPadding(data, aesKey);
            } catch (Exception ex) {

            }

            for (int i = 0; i < 16; i++) {
                encryptedData[i] = bytes[i];
            }
        } else {
            encryptedData = null;
        }
        return encryptedData;
    }

    /**
     * @param scanResult wiSeMeshDevice is the scanned result data which contains the all values of a particual device
     * @return
     */
    private byte[] generateFirstTagPacket(WiSeScanResult scanResult) {
        byte[] encryptedData = new byte[16];
        // Tag first frame in plain form: a CRC over network key bytes 0 to 13 of the handler's own
        // network info.
        byte[] firstByteArray = generateCrcDataForTagFirstPacket(scanResult);
        if (firstByteArray != null) {
            byte[] crc = CrcGenerator.calculateCrc(firstByteArray);
            byte[] data = new byte[16];
            data[0] = crc[0];
            data[1] = crc[1];
            for (int i = 0; i < firstByteArray.length; i++) {
                data[i + 2] = firstByteArray[i];
            }
            for (int i = 0; i < 16; i++) {
                encryptedData[i] = data[i];
            }
        } else {
            encryptedData = null;
        }
        return encryptedData;
    }

    /**
     * @param scanResult wiSeMeshDevice is the scanned result data which contains the all values of a particual device
     * @param deviceId
     * @param aesKey
     * @return
     */
    private byte[] generateFirstTagPacketWithEncryption(WiSeScanResult scanResult, int deviceId, byte[] aesKey) {
        byte[] encryptedData = new byte[16];
        // The tag first body ignores deviceId; only the encryption step uses the supplied key.
        byte[] firstByteArray = generateCrcDataForTagFirstPacket(scanResult);
        if (firstByteArray != null) {
            byte[] crc = CrcGenerator.calculateCrc(firstByteArray);
            byte[] data = new byte[16];
            data[0] = crc[0];
            data[1] = crc[1];
            for (int i = 0; i < firstByteArray.length; i++) {
                data[i + 2] = firstByteArray[i];
            }

            byte[] bytes = null;
            try {
                byte[] masterkey = ByteUtility.hexStringToByteArray(scanResult.getDeviceUUID());
                bytes = getEncryptedPacketWithoutPadding(data, aesKey);
            } catch (Exception ex) {

            }

            for (int i = 0; i < 16; i++) {
                encryptedData[i] = bytes[i];
            }
        } else {
            encryptedData = null;
        }
        return encryptedData;
    }

    /**
     * @param scanResult wiSeMeshDevice is the scanned result data which contains the all values of a particual device
     * @param deviceId   is the new device id for the particual device
     * @return
     */
    private byte[] generateFirstPacket(WiSeScanResult scanResult, int deviceId) {
        byte[] encryptedData = new byte[16];
        // Plain first device frame, identical to generateFirstPacketWithEncryption up to the point
        // where that method encrypts.
        byte[] firstByteArray = generateCrcDataForFirstPacket(scanResult, deviceId);
        if (firstByteArray != null) {
            byte[] crc = CrcGenerator.calculateCrc(firstByteArray);
            byte[] data = new byte[16];
            data[0] = crc[0];
            data[1] = crc[1];
            for (int i = 0; i < firstByteArray.length; i++) {
                data[i + 2] = firstByteArray[i];
            }
            for (int i = 0; i < 16; i++) {
                encryptedData[i] = data[i];
            }
        } else {
            encryptedData = null;
        }
        return encryptedData;
    }

    /**
     * Builds a CRC-framed test frame whose only non-zero body byte depends on onOff, then
     * AES-encrypts it with the given key.
     */
    public byte[] generateTestPacketWithEncryption(int onOff, byte[] aesKey) {
        byte[] encryptedData = new byte[16];
        byte[] firstByteArray = generateCrcDataForTestOnPacket(onOff);
        if (firstByteArray != null) {
            byte[] crc = CrcGenerator.calculateCrc(firstByteArray);
            byte[] data = new byte[16];
            data[0] = crc[0];
            data[1] = crc[1];
            for (int i = 0; i < firstByteArray.length; i++) {
                data[i + 2] = firstByteArray[i];
            }

            byte[] bytes = null;
            try {
                bytes = getEncryptedPacketWithoutPadding(data, aesKey);
            } catch (Exception ex) {

            }

            for (int i = 0; i < 16; i++) {
                encryptedData[i] = bytes[i];
            }
        } else {
            encryptedData = null;
        }
        return encryptedData;
    }

    /**
     * Plain form of the test frame, returned as the 16 CRC-prefixed bytes.
     */
    public byte[] generateTestPacketWithoutEncryption(int onOff) {
        byte[] encryptedData = new byte[16];
        byte[] firstByteArray = generateCrcDataForTestOnPacket(onOff);
        if (firstByteArray != null) {
            byte[] crc = CrcGenerator.calculateCrc(firstByteArray);
            byte[] data = new byte[16];
            data[0] = crc[0];
            data[1] = crc[1];
            for (int i = 0; i < firstByteArray.length; i++) {
                data[i + 2] = firstByteArray[i];
            }
            for (int i = 0; i < 16; i++) {
                encryptedData[i] = data[i];
            }
        } else {
            encryptedData = null;
        }
        return encryptedData;
    }

    /**
     * Get the AES encrypted data of a 16 bytes packet
     *
     * @param packet      the deta which encrypt
     * @param key         the 16 bytes AES key
     * @return returns the encrypted data
     */
    public byte[] getEncryptedPacketWithoutPadding(byte[] packet, byte[] key) {
        byte[] encryptedData = null;
        // Checks only the key length before delegating to getEncryptedPacket, which repeats the
        // key and packet checks and does the encryption; each failure is logged and returns null.
        if (key.length == 16) {
            try {
                if (packet != null && packet.length == 16) {
                    encryptedData = getEncryptedPacket(packet, key);
                } else {
                    Logger.e(TAG, "Invalid data @getEncryptedPacketWithPadding() ....");
                }
            } catch (Exception ex) {
                Logger.e(TAG, "Something went wrong in AES encryption..." + ex);
            }
        } else {
            Logger.e(TAG, "Context or network info is null....");
        }
        return encryptedData;
    }

    /**
     * Get the bytes after necessary padding
     *
     * @param packet the bytes on which padding should apply
     * @return returns the masked data
     */
    public byte[] getPacketAfterPadding(byte[] packet) {
        byte[] encryptedData = null;
        // Accepts only 16-byte arrays; ByteMasking.mask does the work, and an exception from it is
        // logged and turned into null.
        if (packet != null && packet.length == 16) {
            try {
                encryptedData = ByteMasking.mask(packet);
            } catch (Exception ex) {
                Logger.e(TAG, "Something went wrong in bytes padding..." + ex);
            }
        } else {
            Logger.e(TAG, "Invalid data @ getPacketAfterPadding() ....");
        }
        return encryptedData;
    }

    /**
     * @param packet      byte array of the data
     * @param aesKeyBytes aes key to encrypt the data
     * @return
     */
    public byte[] getEncryptedPacket(byte[] packet, byte[] aesKeyBytes) {
        byte[] encryptedData = null;
        // Both the key and the packet must be exactly 16 bytes, a single AES block; anything else
        // is logged and returns null without attempting encryption.
        if (aesKeyBytes != null && aesKeyBytes.length == 16) {
            if (packet != null && packet.length == 16) {
                try {
                    // A new AesUtility is created from the key bytes on each call; the cipher mode
                    // and output size are decided inside that class.
                    AesUtility aesUtility = new AesUtility(aesKeyBytes);
                    encryptedData = aesUtility.encrypt(packet);
                } catch (Exception ex) {
                    Logger.e(TAG, "Something went wrong in AES encryption..." + ex);
                }
            } else {
                Logger.e(TAG, "Invalid data @getEncryptedPacket() ....");
            }
        } else {
            Logger.e(TAG, "Invalid aes key....");
        }
        return encryptedData;
    }


    private byte[] generateCrcDataForTestOnPacket(int onOff) {

        // Body for the test frame: fourteen bytes in which only index 9 can be non-zero.
        byte[] result = new byte[14];
        int counter = 0;
        // The bound is inclusive, so indexes 0 to 6 are zeroed here and the next two writes cover
        // 7 and 8.
        for (int i = 0; i <= 6; i++) {
            result[counter++] = 0;
        }
        result[counter++] = 0;
        result[counter++] = 0;
        // Only onOff == 2 puts 16 (0x10) at index 9, which becomes index 11 of the framed packet;
        // 0, 1 or any other value leaves the whole body zero.
        if (onOff == 2) {
            result[counter++] = 16;
        } else {
            result[counter++] = 00;
        }
        // Indexes 10 to 13 stay zero, and counter ends at 14, the full body length.
        result[counter++] = 00;
        result[counter++] = 00;
        result[counter++] = 00;
        result[counter++] = 00;

        return result;
    }


    /**
     * @param wiSeMeshTag wiSeMeshtag is the scanned result data which contains the all values of a particual device
     */
    private byte[] generateCrcDataForTagFirstPacket(WiSeScanResult wiSeMeshTag) {

        byte[] result = new byte[14];
        // The decoded UUID is only length-checked and contributes no bytes to this body.
        byte[] masterKey = ByteUtility.hexStringToByteArray(wiSeMeshTag.getDeviceUUID());
        Logger.i(TAG, "FULL SCANNED QR CODE DATA LENGTH IN BYTES:" + masterKey.length);
        int counter = 0;

        // Copies network key bytes 0 to 13 from the handler's wiseNetworkInfo, so that key must be
        // at least 14 bytes; a UUID shorter than 16 bytes yields null instead.
        if (masterKey.length >= 16) {
            for (int i = 0; i <= 13; i++) {
                result[counter++] = wiseNetworkInfo.getNetworkKey()[i];
            }
        } else {
            Logger.e(TAG, "INVALID SCANNED QR CODE DATA||INVALID SCANNED QR CODE DATA||INVALID SCANNED QR CODE DATA||");
            result = null;
        }

        return result;
    }

    /**
     * @param scanResult the scanned result data which contains the all values of a particual device
     * #############################################################
     * DESCRIPTION FIELD TOTAL LENGTH
     * #############################################################
     * <p>
     * Pairing Seq Number 1
     * Device Consecutive ID (low byte) 1
     * Network Id 2
     * Master Key (bytes 10 - 15) 6
     * Network Key (bytes 0 - 3) 4
     * <p>
     * #############################################################
     * TOTAL DATA LENGTH BEFORE CRC IS 14 BYTES
     * #############################################################
     */
    private byte[] generateCrcDataForFirstPacket(WiSeScanResult scanResult, int deviceId) {

        byte[] result = new byte[14];

        // Body layout by index: 0 is the sequence number, 1 the id low byte, 2–3 the network id,
        // 4–9 UUID bytes 10–15, and 10–13 network key bytes 0–3.
        int counter = 0;
        // Pairing sequence number
        result[counter] = (byte) scanResult.getSequenceNumberForSecurePairing();
        // The byte cast keeps only the low eight bits of the sequence number.
        counter++;


        // device consecutive id conversion
        byte[] wiseMeshIdByte = ByteUtility.convertLongToByteArray(deviceId, 2);
        // Byte 1 of the two-byte id conversion goes here, and byte 0, masked to five bits, goes
        // into the second packet, so the two frames together carry the id. If the conversion
        // yields {0x01, 0x2C}, this frame holds 0x2C and the second holds 0x01.
        result[counter] = wiseMeshIdByte[1];
        counter++;


        // Network id conversion
        byte[] networkIdByte = null;
        // The network id comes from the scan result's network info, falling back to WiSeConnect's
        // global info; with neither set, a WiSeIllegalArgumentException is thrown rather than null
        // returned.
        if (scanResult == null) {
            throw new WiSeIllegalArgumentException("WiSeScanResult is null. Provide a valid WiSeScanResult");
        } else {
            if (scanResult.getNetworkInfo() != null) {
                networkIdByte = ByteUtility.convertLongToByteArray(scanResult.getNetworkInfo().getNetworkId(), 2);
            } else {
                if (WiSeConnect.getNetworkInfo() == null) {
                    throw new WiSeIllegalArgumentException("WiseNetworkInfo is null. Initialize network info");
                } else {
                    networkIdByte = ByteUtility.convertLongToByteArray(WiSeConnect.getNetworkInfo().getNetworkId(), 2);
                }
            }
        }
        // Both conversion bytes are copied, in the converter's order, into indexes 2 and 3.
        for (int i = 0; i < 2; i++) {
            result[counter] = networkIdByte[i];
            counter++;
        }


        // The log prints the bytes as signed values, so 0xC8 appears as -56.
        Logger.v(TAG, "NETWORK ID AT PAIRING :" + networkIdByte[0] + ":::" + networkIdByte[1]);
        // Master key with network key
        byte[] masterKey = ByteUtility.hexStringToByteArray(scanResult.getDeviceUUID());
        Logger.i(TAG, "FULL SCANNED QR CODE DATA LENGTH IN BYTES:" + masterKey.length);
        // A UUID that decodes to fewer than 16 bytes makes the whole body null, which the framing
        // methods pass on as a null packet.
        if (masterKey.length >= 16) {
            // Indexes 4 to 9 take UUID bytes 10 to 15, then indexes 10 to 13 take network key
            // bytes 0 to 3; key bytes 4 to 15 travel in the second packet.
            for (int i = 10; i <= 15; i++) {
                result[counter] = masterKey[i];
                counter++;
            }

            for (int i = 0; i < 4; i++) {
                result[counter] = scanResult.getNetworkInfo().getNetworkKey()[i];
                counter++;
            }
        } else {
            Logger.e(TAG, "INVALID SCANNED QR CODE DATA||INVALID SCANNED QR CODE DATA||INVALID SCANNED QR CODE DATA||");
            result = null;
        }

        return result;
    }

    /**
     * @param wiSeMeshDevice is the scanned result data which contains the all values of a particual device
     * @param meshId         is the new device id for the particual device
     * @param isConnectible  is the particual device is connectible or not
     * #############################################################
     * DESCRIPTION FIELD TOTAL LENGTH
     * #############################################################
     * Pairing Seq Number 1
     * Device ID high bits with connectable flag 1
     * Network Key (bytes 4 - 15) 12
     * <p>
     * #############################################################
     * TOTAL DATA LENGTH BEFORE CRC IS 14 BYTES
     * #############################################################
     */
    private byte[] generateCrcDataForSecondPacket(WiSeScanResult wiSeMeshDevice, int meshId, int isConnectible) {
        byte[] result = new byte[14];
        int counter = 0;
        // Pairing sequence number
        result[counter] = (byte) wiSeMeshDevice.getSequenceNumberForSecurePairing();
        // Index 0 holds the same low-eight-bit sequence number as the first packet body; the rest
        // is the id's high bits and twelve network key bytes.
        counter++;

        // device consecutive id conversion
        byte[] wiseMeshIdByte = ByteUtility.convertLongToByteArray(meshId, 2);
        Logger.v(TAG, "4k device ID" + meshId);
        // Keeps five bits of byte 0 of the id conversion and leaves bit 7 for the connectible
        // flag, which is set only when isConnectible is exactly 1. If byte 0 is 0x01, the stored
        // value is 0x01, or 0x81 when connectible; a byte 0 of 0x25 is cut to 0x05.
        byte valueActual = (byte) (wiseMeshIdByte[0] & 0x1F);
        if (isConnectible == 1) {
            byte connectableMask = (byte) 0x80;
            valueActual = (byte) (valueActual | connectableMask);
        }
        // Printed as a signed byte, so 0x81 logs as -127.
        Logger.v(TAG, "4k device ID" + valueActual);
        result[counter] = valueActual;
        counter++;


        byte[] masterKey = ByteUtility.hexStringToByteArray(wiSeMeshDevice.getDeviceUUID());
        Logger.i(TAG, "FULL SCANNED QR CODE DATA LENGTH IN BYTES:" + masterKey.length);
        if (masterKey.length >= 16) {
            // Network key bytes 4 to 15 fill indexes 2 to 13; the decoded UUID is only
            // length-checked and adds no bytes.
            for (int i = 4; i < 16; i++) {
                result[counter] = wiSeMeshDevice.getNetworkInfo().getNetworkKey()[i];
                counter++;
            }
        } else {
            Logger.e(TAG, "INVALID SCANNED QR CODE DATA||INVALID SCANNED QR CODE DATA||INVALID SCANNED QR CODE DATA||");
            result = null;
        }
        return result;
    }


    /**
     * @param wiSeMeshDevice is the scanned result data which contains the all values of a particual device
     */
    private byte[] generateCrcDataForSecondTagPacket(WiSeScanResult wiSeMeshDevice) {
        byte[] result = new byte[14];
        byte[] masterKey = null;
        int counter = 0;

        // Tag devices read getWiSeMeshTag and all others read getWiSeMeshMotherTag; both branches
        // write the same twelve bytes, and the object chosen must be non-null.
        if (WiSeDeviceType.isTagDevice(wiSeMeshDevice.getDeviceType())) {
            WiSeMeshTag wiSeMeshTag = wiSeMeshDevice.getWiSeMeshTag();
            byte[] major = ByteUtility.convertLongToByteArray(wiSeMeshTag.getMajor(), 2);
            byte[] minor = ByteUtility.convertLongToByteArray(wiSeMeshTag.getMinor(), 2);

            // The manufacture id must have at least six bytes; they fill indexes 0 to 5.
            result[counter++] = wiSeMeshTag.getManufactureId()[0];
            result[counter++] = wiSeMeshTag.getManufactureId()[1];
            result[counter++] = wiSeMeshTag.getManufactureId()[2];
            result[counter++] = wiSeMeshTag.getManufactureId()[3];
            result[counter++] = wiSeMeshTag.getManufactureId()[4];
            result[counter++] = wiSeMeshTag.getManufactureId()[5];

            // b30 is always zero, so the packed byte is txPower shifted left three bits, OR'd with
            // the low three bits of channel; txPower 2 and channel 5 give (2 << 3) | 5 = 0x15.
            // txPower is not masked, so values above 31 lose their high bits in the byte cast.
            int b30 = 0 & 0x3F;
            int b2 = wiSeMeshTag.getTxPower() << 3;
            int b01 = wiSeMeshTag.getChannel() & 0x07;
            int val = b30 | b2 | b01;
            result[counter++] = (byte) val;

            // Indexes 7 to 10 hold major, then minor, each in the converter's two-byte order;
            // index 11 is the advertising interval cut to eight bits.
            result[counter++] = major[0];
            result[counter++] = major[1];
            result[counter++] = minor[0];
            result[counter++] = minor[1];
            result[counter++] = (byte) wiSeMeshTag.getAdvInterval();
        } else {
            WiSeMeshMotherTag wiSeMeshTag = wiSeMeshDevice.getWiSeMeshMotherTag();
            byte[] major = ByteUtility.convertLongToByteArray(wiSeMeshTag.getMajor(), 2);
            byte[] minor = ByteUtility.convertLongToByteArray(wiSeMeshTag.getMinor(), 2);

            result[counter++] = wiSeMeshTag.getManufactureId()[0];
            result[counter++] = wiSeMeshTag.getManufactureId()[1];
            result[counter++] = wiSeMeshTag.getManufactureId()[2];
            result[counter++] = wiSeMeshTag.getManufactureId()[3];
            result[counter++] = wiSeMeshTag.getManufactureId()[4];
            result[counter++] = wiSeMeshTag.getManufactureId()[5];

            // The mother-tag branch mirrors the tag branch byte for byte, reading the same fields
            // from WiSeMeshMotherTag.
            int b30 = 0 & 0x3F;
            int b2 = wiSeMeshTag.getTxPower() << 3;
            int b01 = wiSeMeshTag.getChannel() & 0x07;
            int val = b30 | b2 | b01;
            result[counter++] = (byte) val;

            result[counter++] = major[0];
            result[counter++] = major[1];
            result[counter++] = minor[0];
            result[counter++] = minor[1];
            result[counter++] = (byte) wiSeMeshTag.getAdvInterval();
        }

        // Indexes 12 and 13 take network key bytes 14 and 15, completing the 14-byte body.
        result[counter++] = wiSeMeshDevice.getNetworkInfo().getNetworkKey()[14];
        result[counter++] = wiSeMeshDevice.getNetworkInfo().getNetworkKey()[15];

        masterKey = ByteUtility.hexStringToByteArray(wiSeMeshDevice.getDeviceUUID());
        Logger.i(TAG, "FULL SCANNED QR CODE DATA LENGTH IN BYTES:" + masterKey.length);
        // The UUID check runs after the body is filled, so a short code still discards everything
        // and returns null.
        if (masterKey.length < 16) {
            Logger.e(TAG, "INVALID SCANNED QR CODE DATA||INVALID SCANNED QR CODE DATA||INVALID SCANNED QR CODE DATA||");
            result = null;
        }

        return result;
    }

    /**
     * @param wiSeMeshDevice is the scanned result data which contains the all values of a particual device
     * #############################################################
     * DESCRIPTION                                 TOTAL LENGTH
     * #############################################################
     * <p>
     * Network ID                                   2
     * Device Consecutive ID                        2
     * Listen interval                              1
     * Listen duration                              1
     * Zero bytes                                   8
     * <p>
     * #############################################################
     * TOTAL DATA LENGTH BEFORE CRC IS 14 BYTES
     * #############################################################
     */
    private byte[] generateCrcDataForThirdTagPacket(WiSeScanResult wiSeMeshDevice, int meshId) {
        byte[] result = new byte[14];
        byte[] masterKey = null;
        int counter = 0;

        // Always reads the mother tag object, whatever the device type, so it must be present on
        // the scan result.
        WiSeMeshMotherTag wiSeMeshTag = wiSeMeshDevice.getWiSeMeshMotherTag();
        byte[] virtualDeviceId = ByteUtility.convertLongToByteArray(meshId, 2);

        // Network id
        byte[] networkId = ByteUtility.convertLongToByteArray(wiSeMeshDevice.getNetworkInfo().getNetworkId(), 2);
        // Indexes 0 and 1 hold the network id from the scan result's network info; unlike the
        // first device packet, there is no fallback to WiSeConnect here.
        result[counter++] = networkId[0];
        result[counter++] = networkId[1];

        // Device id which needs to assigned by the user
        result[counter++] = virtualDeviceId[0];
        // Indexes 2 and 3 hold the full two-byte meshId, not split across frames as in the device
        // packets.
        result[counter++] = virtualDeviceId[1];

        // Listen interval and duration
        result[counter++] = (byte) wiSeMeshTag.getListenInterval();
        // Listen interval and duration keep only their low eight bits, at indexes 4 and 5.
        result[counter++] = (byte) wiSeMeshTag.getListenDuration();

        // Indexes 6 to 13 are already zero; these writes only move counter to 14.
        result[counter++] = 0;
        result[counter++] = 0;
        result[counter++] = 0;
        result[counter++] = 0;

        result[counter++] = 0;
        result[counter++] = 0;
        result[counter++] = 0;
        result[counter++] = 0;

        masterKey = ByteUtility.hexStringToByteArray(wiSeMeshDevice.getDeviceUUID());
        Logger.i(TAG, "FULL SCANNED QR CODE DATA LENGTH IN BYTES:" + masterKey.length);
        // As in the second tag body, the UUID is checked last and only for length.
        if (masterKey.length < 16) {
            Logger.e(TAG, "INVALID SCANNED QR CODE DATA||INVALID SCANNED QR CODE DATA||INVALID SCANNED QR CODE DATA||");
            result = null;
        }

        return result;
    }


    /**
     * Builds the 5 bytes packet header for the given source id.
     *
     * @param iVal source id
     */
    private byte[] generateHeader(int iVal) {
        // Returns a new 5-byte array: 0x13, two broadcast bytes (0x7F), the low eight bits of the
        // source id, and a third broadcast byte. Source id 0x105 gives 13 7F 7F 05 7F.
        int counter = 0;

        byte[] result = new byte[5];
        result[counter] = (byte) 0x13;
        counter++;

        result[counter] = BROADCAST_ADDRESS;  //next hop
        counter++;

        result[counter] = BROADCAST_ADDRESS;
        counter++;

        result[counter] = (byte) iVal;        //source id
        counter++;

        result[counter] = BROADCAST_ADDRESS;        //broadcast id
        counter++;

        return result;
    }

}
