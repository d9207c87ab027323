/*
 * Turns bridge commissioning settings into numbered commands, then into 16-byte frames for the
 * device. convertCommissioningDataToArray adds one command for each setting that is present, in a
 * fixed order and with rising packet sequence numbers, and always ends with a bridge configuration
 * command. createCommandData splits each command's payload into zero-padded 12-byte sub-commands.
 * getCommissioningDataBytes is then called once per sub-command to wrap its 12 bytes in a header
 * and CRC, and may AES-encrypt the frame. The two static helpers each pick a one-byte SSID scan or
 * read command from the encryption mode.
 */
package com.evrabex.wiseconnect.bridgeCommissioning;

import android.text.TextUtils;

import com.evrabex.wiseconnect.ble.packet.WiSeDeviceOperationPacketCreator;
import com.evrabex.wiseconnect.commissioning.WiSeScanResult;
import com.evrabex.wiseconnect.utility.AesUtility;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.CrcGenerator;
import com.evrabex.wiseconnect.utility.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class WiSeBridgeCommissioningUtility {

    /**
     * Log tag taken from the runtime class's simple name, so a subclass logs under its own name.
     */
    final String TAG = getClass().getSimpleName();

    /**
     * Splits source into ceil(length / chunksize) rows, and Arrays.copyOfRange pads past the end
     * with zeros. For example, 30 bytes with chunk 12 give rows of bytes 0-11, 12-23, and 24-29
     * followed by six zeros. An empty source gives no rows. The preallocated rows are replaced,
     * not filled.
     */
    private byte[][] divideArray(byte[] source, int chunksize) {

        byte[][] ret = new byte[(int) Math.ceil(source.length / (double) chunksize)][chunksize];

        int start = 0;

        for (int i = 0; i < ret.length; i++) {
            ret[i] = Arrays.copyOfRange(source, start, start + chunksize);
            start += chunksize;
        }

        return ret;
    }

    /**
     * Builds the ordered command list, skipping each optional setting that is empty, null or zero,
     * so sequence numbers stay consecutive. Command numbers follow one pattern: an odd base number
     * for plain data, the next even number when the data is marked encrypted, and a separate
     * number when the encryption mode is 14, which takes priority.
     */
    public ArrayList<WiSeBridgeCommissioningCommandData> convertCommissioningDataToArray(WiSeBridgeCommissioningData commissioningData) {
        int i = 0;

        ArrayList<WiSeBridgeCommissioningCommandData> array = new ArrayList<>();
        boolean isAesEncrypted = commissioningData.isEncrypted();
        int packetSequenceID = 1;

        WiSeBridgeCommissioningCommandData configData = null;

        int commandNumber = 0;
        // The security code command is sent only when a scan result exists and at least one of its
        // two codes is nonzero. Unlike the later commands, it has no mode 14 number.
        if (commissioningData.getScanResult() != null &&
                (commissioningData.getScanResult().getNewSecurityCode() != 0 || commissioningData.getScanResult().getCurrentSecurityCode() != 0)) {
            byte[] data = new byte[12];

            WiSeScanResult scanResult = commissioningData.getScanResult();

            byte[] securityCodeData = WiSeDeviceOperationPacketCreator.getSecurityCodePacket(scanResult.getCurrentSecurityCode(), scanResult.getNewSecurityCode());


            // The first four payload bytes stay zero, and bytes 4-11 take the first eight bytes of
            // the security code packet, which must be at least that long.
            for (i = 4; i < data.length; i++) {
                data[i] = securityCodeData[i - 4];
            }

            String value = "Bridge data security code:";
            for (i = 0; i < data.length; i++) {
                value += " | " + String.format("%02X", (data[i] & 0xFF));
            }
            Logger.w(TAG, value);
            commandNumber = isAesEncrypted ? 56 : 55;
            configData = createCommandData(data, commandNumber, packetSequenceID++);

            array.add(configData);
        }


        if (!TextUtils.isEmpty(commissioningData.getBaseUrl())) {
            // getBytes uses the platform default charset here and for the other string settings
            // below. The payload length is therefore the encoded byte count, not the character
            // count.
            byte[] baseUrlData = commissioningData.getBaseUrl().getBytes();
            commandNumber = 11;

            commandNumber = isAesEncrypted ? 12 : commandNumber;

            // encryption mode 14 uses its own command set
            if (commissioningData.getEncryptionMode() == 14) {
                commandNumber = 29;
            }

            configData = createCommandData(baseUrlData, commandNumber, packetSequenceID++);
            array.add(configData);
        }


        if (!TextUtils.isEmpty(commissioningData.getCloudPath())) {
            byte[] cloudPathData = commissioningData.getCloudPath().getBytes();
            commandNumber = 13;

            commandNumber = isAesEncrypted ? 14 : commandNumber;

            if (commissioningData.getEncryptionMode() == 14) {
                commandNumber = 30;
            }

            configData = createCommandData(cloudPathData, commandNumber, packetSequenceID++);
            array.add(configData);
        }

        if (!TextUtils.isEmpty(commissioningData.getUserName())) {
            commandNumber = 15;
            commandNumber = isAesEncrypted ? 16 : commandNumber;

            if (commissioningData.getEncryptionMode() == 14) {
                commandNumber = 31;
            }

            byte[] userNameData = commissioningData.getUserName().getBytes();
            configData = createCommandData(userNameData, commandNumber, packetSequenceID++);
            array.add(configData);
        }

        if (!TextUtils.isEmpty(commissioningData.getUserPassword())) {
            commandNumber = 17;
            commandNumber = isAesEncrypted ? 18 : commandNumber;

            if (commissioningData.getEncryptionMode() == 14) {
                commandNumber = 32;
            }

            byte[] passwordData = commissioningData.getUserPassword().getBytes();
            configData = createCommandData(passwordData, commandNumber, packetSequenceID++);
            array.add(configData);
        }


        if (!TextUtils.isEmpty(commissioningData.getSsidName())) {
            commandNumber = 19;
            commandNumber = isAesEncrypted ? 20 : commandNumber;

            if (commissioningData.getEncryptionMode() == 14) {
                commandNumber = 33;
            }

            byte[] ssidNameData = commissioningData.getSsidName().getBytes();
            configData = createCommandData(ssidNameData, commandNumber, packetSequenceID++);
            array.add(configData);
        }


        // Router settings are packed into one fixed 12-byte payload: router type, auth mode, six
        // bytes of radius IP text, two bytes of radius port text, IP version, and a zero byte. 2 +
        // 6 + 2 + 2 fills the array exactly.
        if (commissioningData.getRouterType() > 0) {
            commandNumber = 21;
            commandNumber = isAesEncrypted ? 22 : commandNumber;

            if (commissioningData.getEncryptionMode() == 14) {
                commandNumber = 34;
            }


            byte[] data = new byte[12];

            int j = 0;

            data[j++] = (byte) commissioningData.getRouterType();
            data[j++] = (byte) commissioningData.getAuthMode();

            if (commissioningData.getRadiusIp() != null) {
                byte[] radiusIPData = commissioningData.getRadiusIp().getBytes();
                for (i = 0; i < 6; i++) {
                    if (i < radiusIPData.length) {
                        data[j++] = radiusIPData[i];
                    } else {
                        data[j++] = 0;
                    }
                }
            } else {
                for (i = 0; i < 6; i++) {
                    data[j++] = 0;
                }
            }

            // Likewise, the port string contributes its first two encoded bytes as text, not as a
            // binary number.
            if (commissioningData.getRadiusPort() != null) {
                byte[] radiusPortData = commissioningData.getRadiusPort().getBytes();

                for (i = 0; i < 2; i++) {
                    if (i < radiusPortData.length) {
                        data[j++] = radiusPortData[i];
                    } else {
                        data[j++] = 0;
                    }
                }
            } else {
                for (i = 0; i < 2; i++) {
                    data[j++] = 0;
                }
            }


            // IP version is narrowed to one byte; the last byte stays zero.
            data[j++] = (byte) commissioningData.getIpVersion();
            data[j++] = 0;

            configData = createCommandData(data, commandNumber, packetSequenceID++);
            array.add(configData);
        }

        if (!TextUtils.isEmpty(commissioningData.getUserIdentity())) {
            commandNumber = 23;
            commandNumber = isAesEncrypted ? 24 : commandNumber;

            if (commissioningData.getEncryptionMode() == 14) {
                commandNumber = 35;
            }
            byte[] userIdentityData = commissioningData.getUserIdentity().getBytes();
            configData = createCommandData(userIdentityData, commandNumber, packetSequenceID++);
            array.add(configData);
        }

        if (!TextUtils.isEmpty(commissioningData.getSslPassword())) {
            commandNumber = 25;
            commandNumber = isAesEncrypted ? 26 : commandNumber;

            if (commissioningData.getEncryptionMode() == 14) {
                commandNumber = 36;
            }
            byte[] sslPasswordData = commissioningData.getSslPassword().getBytes();
            configData = createCommandData(sslPasswordData, commandNumber, packetSequenceID++);
            array.add(configData);
        }

        if (commissioningData.getSslCertificate() != null) {
            commandNumber = 27;
            commandNumber = isAesEncrypted ? 28 : commandNumber;

            if (commissioningData.getEncryptionMode() == 14) {
                commandNumber = 37;
            }
            File sslCertificateFile = commissioningData.getSslCertificate();
            // The whole certificate is sized from File.length and read with a single read call.
            // The int cast limits this to lengths that fit in an int.
            byte[] bytes = new byte[(int) sslCertificateFile.length()];
            //read file into bytes[]
            try {
                BufferedInputStream buf = new BufferedInputStream(new FileInputStream(sslCertificateFile));
                buf.read(bytes, 0, bytes.length);
                buf.close();
                // The sequence number is consumed only after the read succeeds, so a missing or
                // unreadable file adds no command and leaves no gap.
                configData = createCommandData(bytes, commandNumber, packetSequenceID++);
                array.add(configData);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The bridge configuration command is appended last in every case and takes the next free
        // sequence number.
        return addCommandForBridgeConfigType(array, configData, commissioningData, packetSequenceID);
    }

    /**
     * Appends the final bridge configuration command: 39 plain, 40 encrypted, 41 in mode 14. The
     * configData argument is overwritten before use, and the incremented packetSequenceID is
     * local, so callers see only the added list entry.
     */
    private ArrayList<WiSeBridgeCommissioningCommandData> addCommandForBridgeConfigType(ArrayList<WiSeBridgeCommissioningCommandData> array, WiSeBridgeCommissioningCommandData configData,
                                                                                        WiSeBridgeCommissioningData commissioningData, int packetSequenceID) {
        int commandNumber = 39;
        commandNumber = commissioningData.isEncrypted() ? 40 : commandNumber;

        if (commissioningData.getEncryptionMode() == 14) {
            commandNumber = 41;
        }


        byte data[] = new byte[12];


        int i = 0;
        // Socket enabled is coded 2 and disabled 1, while the two listener flags below use 1 for
        // on and 2 for off.
        byte enableSocket = 1;
        if (commissioningData.isSocketEnabled()) {
            enableSocket = 2;
        }
        byte wifiOrEthernet = (byte) commissioningData.getWifiOrEthernet();

        byte didListner = 2;

        if (commissioningData.getListenerMode()) {
            didListner = 1;
        }
        byte iBeaconListnerEnabled = 2;
        if (commissioningData.isIBeaconListenerMode()) {
            iBeaconListnerEnabled = 1;
        }


        // Payload layout is a zero byte, the fixed 0x21 byte, four flag bytes, two port bytes, and
        // four zero bytes, twelve in all.
        data[i++] = 0;
        data[i++] = 0x21;
        data[i++] = enableSocket;
        data[i++] = wifiOrEthernet;
        data[i++] = didListner;
        data[i++] = iBeaconListnerEnabled;


        // A port of -1 means none and sends two zero bytes. Otherwise ByteUtility narrows the port
        // to two bytes.
        if (commissioningData.getSocketPortNumber() != -1) {
            byte socketPortData[] = ByteUtility.convertLongToByteArray(commissioningData.getSocketPortNumber(), 2);
            for (int j = 0; j < 2; j++) {
                data[i++] = socketPortData[j] ;
            }
        } else {
            for (int j = 0; j < 2; j++) {
                data[i++] = 0;
            }
        }

        for (int j = 0; j < 4; j++) {
            data[i++] = 0;
        }

        configData = createCommandData(data, commandNumber, packetSequenceID++);
        array.add(configData);

        return array;
    }


    /**
     * Wraps a payload as one command with status 1 and splits it into 12-byte sub-commands whose
     * sequence numbers restart at 1 for each command. For example, a 30-byte payload gives three
     * sub-commands, the last padded with six zeros. An empty payload gives none. The payload array
     * is stored as given, together with its length.
     */
    public WiSeBridgeCommissioningCommandData createCommandData(byte[] key, int command, int packetSequenceID) {
        WiSeBridgeCommissioningCommandData configData = new WiSeBridgeCommissioningCommandData();

        configData.setStatus(1);
        configData.setCommand(command);
        configData.setPacketSequenceNumber(packetSequenceID);

        configData.setTotalDataLength(key.length);
        configData.setTotalData(key);


        ArrayList<WiSeBridgeCommissioningSubCommandData> wiSeDeviceCommissionarray = new ArrayList<>();
        byte[][] dividedArray = divideArray(key, 12);
        for (int i = 0; i < dividedArray.length; i++) {

            WiSeBridgeCommissioningSubCommandData wiSeDeviceCommissioningData = new WiSeBridgeCommissioningSubCommandData();
            wiSeDeviceCommissioningData.setCommand(command);
            wiSeDeviceCommissioningData.setStatus(1);

            byte[] temp = dividedArray[i];
            wiSeDeviceCommissioningData.setData(temp);
            wiSeDeviceCommissioningData.setPacketSequenceNumber(i + 1);

            wiSeDeviceCommissionarray.add(wiSeDeviceCommissioningData);
        }

        configData.setDataArrayList(wiSeDeviceCommissionarray);

        return configData;
    }

    /**
     * Builds one 16-byte frame for a sub-command: two CRC bytes, then a two-byte header and the
     * twelve data bytes that the CRC covers. The command supplies the chunk count and total length
     * used to mark the last chunk. incomingData must hold at least twelve bytes, which divideArray
     * guarantees for sub-commands made by createCommandData.
     */
    public byte[] getCommissioningDataBytes(WiSeBridgeCommissioningCommandData command, WiSeBridgeCommissioningSubCommandData subCommands, byte[] aesKey) {
        byte data[] = new byte[16];
        int dataCounter = 0;

        if(command!=null)
            Logger.d(TAG, "I am here ... ");

        byte[] incomingData = subCommands.getData();

        String value = "BRIDGE DATA : WITH COMMAND :" + subCommands.getCommand() + " & DATA LENGTH : " + incomingData.length;
        Logger.d(TAG, value);

        int currentSeqId = subCommands.getPacketSequenceNumber();
        int endFlag = 0;
        int actualDataLength = 12;
        // A sub-command whose sequence number reaches the chunk count is the last one. It sets the
        // end flag and reports only its used bytes: 12 when the total length is a multiple of 12,
        // otherwise the value of getReminder.
        if (currentSeqId >= command.getTotalNumberOfChunks()) {
            endFlag = 0x0001;
            actualDataLength = ((command.getTotalDataLength() % 12) == 0) ? 12 : command.getReminder();
        }


        // bit 0: end flag, bits 1-4: data length, bits 5+: sequence number
        int seqLengthFlag = 0x0000;

        // Example for the first of several chunks: sequence 1, length 12 gives 0 | 12<<1 (24) |
        // 1<<5 (32) = 56, or 0x38. A last chunk at sequence 3 with 6 used bytes gives 1 | 12 | 96
        // = 109, or 0x6D. The length field has four bits, so 12 fits.
        seqLengthFlag |= endFlag;
        actualDataLength = (actualDataLength << 1);
        seqLengthFlag |= (actualDataLength);

        currentSeqId = (currentSeqId << 5);

        seqLengthFlag |= currentSeqId;


        int i = 0;

        byte seqLength[] = ByteUtility.convertLongToByteArray(seqLengthFlag, 2);


        byte[] dataToCrcCheck = new byte[12 + 2];

        dataToCrcCheck[i++] = seqLength[0];
        dataToCrcCheck[i++] = seqLength[1];


        // All twelve bytes are copied, including the padding of a short last chunk; the header's
        // length field tells the receiver how many of them count.
        for (int j = 0; j < 12; j++) {
            dataToCrcCheck[i++] = incomingData[j];
        }

        // The CRC covers header and data, and its two bytes lead the frame.
        byte crc[] = CrcGenerator.calculateCrc(dataToCrcCheck);

        data[dataCounter++] = crc[0];
        data[dataCounter++] = crc[1];


        for (i = 0; i < dataToCrcCheck.length; i++) {
            data[dataCounter++] = dataToCrcCheck[i];
        }

        AesUtility aesForData = null;

        // Encryption needs a 16-byte key and an even command number, which the encrypted command
        // variants use. The check is by parity only, so even mode 14 numbers such as 32 also
        // qualify when a key is given.
        if (aesKey != null && aesKey.length == 16) {
            if (command.getCommand() % 2 == 0) {
                try {
                    aesForData = new AesUtility(aesKey);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        // If building the cipher or encrypting throws, the error is printed and the unencrypted
        // frame is returned.
        if (aesForData != null) {

            if (command.getCommand() % 2 == 0) {

                try {
                    data = aesForData.encrypt(data);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * Maps encryption mode 11 to 45, 12 to 44 and 14 to 46; any other mode falls back to 45. The
     * command is returned as a one-byte array.
     */
    public static byte[] getInitialCommandForSSIDScan(int encryptionMode) {

        byte[] commandBytes;

        int command = 45;

        if (encryptionMode == 11) {
            command = 45;
        } else if (encryptionMode == 12) {
            command = 44;
        } else if (encryptionMode == 14) {
            command = 46;
        }

        Logger.e("WiSeBridgeCommissioningUtility", "SSID ENCRYPTION INITIAL COMMAND " + command + ">>>>>>>>>>>>>>>> encryptionMode " + encryptionMode);
        commandBytes = new byte[1];
        commandBytes[0] = (byte) command;
        return commandBytes;
    }

    /**
     * Uses the same scheme for reading SSIDs: 11 maps to 47, 12 to 48, 14 to 49, and any other
     * mode to 47.
     */
    public static byte[] getCommandForSSIDRead(int encryptionMode) {

        byte[] commandBytes;

        int command = 47;

        if (encryptionMode == 11) {
            command = 47;
        } else if (encryptionMode == 12) {
            command = 48;
        } else if (encryptionMode == 14) {
            command = 49;
        }
        Logger.e("WiSeBridgeCommissioningUtility", "SSID ENCRYPTION READ COMMAND " + command + ">>>>>>> encryptionMode " + encryptionMode);
        commandBytes = new byte[1];
        commandBytes[0] = (byte) command;

        return commandBytes;
    }
}
