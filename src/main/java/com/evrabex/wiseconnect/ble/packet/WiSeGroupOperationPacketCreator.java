/*
 * Builds the byte packets advertised to a mesh group, either to run a group command or to send a
 * sensor request. Each public create method fills a 14-byte block with a 6-byte header from
 * generateCrcHeaderForGroup and an 8-byte command. It then puts a 2-byte CRC in front, encrypts
 * and pads the 16 bytes with the inherited helper, and wraps the result in a 24-byte frame that
 * carries the network, source and group ids. The wiseGroup and wiseNetwork fields are shared
 * state: the create methods set them from the operation data before the header and frame builders
 * read them. Those builders therefore depend on that setup having run first.
 */
package com.evrabex.wiseconnect.ble.packet;

import android.content.Context;
import android.util.Log;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.group.WiSeGroupOperationData;
import com.evrabex.wiseconnect.group.WiSeGroupOperationTypes;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.CrcGenerator;
import com.evrabex.wiseconnect.utility.Debugger;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.MeshValidator;

public class WiSeGroupOperationPacketCreator extends BasePacketCreator {

    final String TAG = "WiSe SDK : WiSeDeviceOperationPacketHandler";

    /**
     * Group being encoded. The create methods and the frame builder overwrite it, and the header
     * builder reads it, so two packet builds running at once on one instance would mix their
     * groups.
     */
    WiSeMeshGroup wiseGroup;

    /**
     * Stores the network so getFinalDataToAdvertiseFroGroup has one when called directly; both
     * create methods replace it with the group's own network before building.
     */
    public WiSeGroupOperationPacketCreator(Context context, WiseNetworkInfo networkInfo) {

        wiseNetwork = networkInfo;

    }

    /*
     * Sequence of packet formation is important as per the packet format. For a group operation the packet is built as follows:
     * 1.create Crc header for group operation ,
     * 2.add group operation command (e.g. ON,OFF,Samsung LFI,time sync,generic pwm etc) ,
     * 3.calculate the Crc and put it in front of the data ,
     * 4.encrypt this whole packet with padding,then add packet header,network id,source id,group id
     *
     * @param wiseGroupOperationData group operation data for packet creation
     *
     */
    public byte[] createGroupOperationData(WiSeGroupOperationData wiseGroupOperationData) {

        // Group packets address no single device, so the inherited device field is cleared and
        // only wiseGroup and wiseNetwork are used below.
        wiseDevice = null;

        wiseGroup = wiseGroupOperationData.getWiSeGroup();
        // The frame ids come from this network, so they match the group being addressed rather
        // than whatever network the constructor received.
        wiseNetwork = wiseGroup.getNetworkInfo();
        int tempCounter = 0;

        // 14 bytes hold exactly the 6 header bytes plus the 8 command bytes; a longer command
        // block would overrun the array in the copy loop.
        byte[] crcDataInBytes = new byte[14];

        // The header goes first so that the CRC computed below covers it as well as the command.
        byte[] crcHeaderInBytes = generateCrcHeaderForGroup();
        for (byte i : crcHeaderInBytes) {
            crcDataInBytes[tempCounter++] = i;
        }

        byte[] operationInBytes = createOperationCommand(wiseGroupOperationData);

        for (byte i : operationInBytes) {
            crcDataInBytes[tempCounter++] = i;
        }

        Logger.i(TAG, "CRC COUNTER>>" + tempCounter);
        // The CRC covers all 14 bytes, and its two bytes are placed in front, giving a 16-byte
        // block (crc0, crc1, header, command) for encryption.
        byte[] crc = CrcGenerator.calculateCrc(crcDataInBytes);
        int crcLength = 2 + crcDataInBytes.length;
        byte encMCU[] = new byte[crcLength];
        encMCU[0] = crc[0];
        encMCU[1] = crc[1];
        for (int i = 0; i < crcDataInBytes.length; i++) {
            encMCU[i + 2] = crcDataInBytes[i];
        }
        Debugger.debugOperationPacket(encMCU);

        byte[] encryptedData = null;
        try {
            // If encryption throws, encryptedData stays null and is passed on to the frame builder
            // as is.
            encryptedData = getEncryptedPacketWithPadding(encMCU);
        } catch (Exception e) {

        }

        // The ids are added after encryption, so they sit in clear ahead of the encrypted block in
        // the final frame.
        byte[] finalAdvData = getFinalDataToAdvertiseFroGroup(wiseGroupOperationData, encryptedData);
        Debugger.debugPacketAdvertising(finalAdvData);
        return finalAdvData;

    }

    /**
     * Runs the same CRC, encryption and framing pipeline as createGroupOperationData, but writes
     * its 8-byte sensor command inline instead of calling createOperationCommand.
     */
    public byte[] createSensorOperationData(WiSeMeshDevice sensorDevice, WiSeGroupOperationData operationData, int sensorType) {
        wiseDevice = null;

        // As in createGroupOperationData, wiseNetwork is taken from the group, so the network id
        // and source id match the group's network.
        wiseGroup = operationData.getWiSeGroup();
        wiseNetwork = wiseGroup.getNetworkInfo();
        int tempCounter = 0;

        byte[] crcDataInBytes = new byte[14];

        byte[] crcHeaderInBytes = generateCrcHeaderForGroup();
        for (byte i : crcHeaderInBytes) {
            crcDataInBytes[tempCounter++] = i;
        }


        /*
        Creating Sensor operation data
         */

        {

            int mode = 1;

            // Sensor types 28 and 47 select mode 2; every other type keeps mode 1.
            if (sensorType == 28 || sensorType == 47) {
                mode = 2;
            }

            // The eight command bytes are 20, 0, 0, mode, 0, 0, 0, device id, filling positions 6
            // to 13. The device id is cast to a byte, so only its low 8 bits are sent; for
            // example, 300 becomes 44.
            crcDataInBytes[tempCounter++] = 20;
            crcDataInBytes[tempCounter++] = 0;
            crcDataInBytes[tempCounter++] = 0;
            crcDataInBytes[tempCounter++] = (byte) mode;
            crcDataInBytes[tempCounter++] = 0;
            crcDataInBytes[tempCounter++] = 0;
            crcDataInBytes[tempCounter++] = 0;
            crcDataInBytes[tempCounter++] = (byte) sensorDevice.getDeviceId();

        }

        Logger.i(TAG, "CRC COUNTER>>" + tempCounter);
        byte[] crc = CrcGenerator.calculateCrc(crcDataInBytes);
        int crcLength = 2 + crcDataInBytes.length;
        byte encMCU[] = new byte[crcLength];
        encMCU[0] = crc[0];
        encMCU[1] = crc[1];
        for (int i = 0; i < crcDataInBytes.length; i++) {
            encMCU[i + 2] = crcDataInBytes[i];
        }
        Debugger.debugOperationPacket(encMCU);

        byte[] encryptedData = null;
        try {
            encryptedData = getEncryptedPacketWithPadding(encMCU);
        } catch (Exception e) {

        }

        byte[] finalAdvData = getFinalDataToAdvertiseFroGroup(operationData, encryptedData);
        Debugger.debugPacketAdvertising(finalAdvData);
        return finalAdvData;
    }

    /**
     * Returns six bytes: 1, source low byte, packed nibble byte, group low byte, sequence byte 0,
     * sequence byte 1. With source 0x123 and group 0x045, the nibble byte is 0x10, giving 01 23 10
     * 45 followed by the sequence. Returns null when the group fails validation or has no network
     * info.
     */
    private byte[] generateCrcHeaderForGroup() {

        byte[] bytesOpreration = new byte[6];
        int tempCounter = 0;

        // A validator result of 0 means the group passed; any other value makes the whole header
        // null.
        int result = MeshValidator.validateWiSeGroup(wiseGroup);
        if (result == 0) {

            if (wiseGroup.getNetworkInfo() != null) {

                bytesOpreration[tempCounter++] = 1;

                //source and group ids
                byte[] sourceIdByte = ByteUtility.convertLongToByteArray(wiseGroup.getNetworkInfo().getSourceId(), 2);
                byte[] groupIdByte = ByteUtility.convertLongToByteArray(wiseGroup.getGroupId(), 2);

                // high nibble: low bits of source id high byte, low nibble: low bits of group id high byte
                byte sourceGroupByte = ((byte) (sourceIdByte[0] << 4));
                sourceGroupByte = (byte) ((sourceGroupByte & 0xf0) | (groupIdByte[0] & 0x0f));

                bytesOpreration[tempCounter++] = sourceIdByte[1];
                bytesOpreration[tempCounter++] = sourceGroupByte;
                bytesOpreration[tempCounter++] = groupIdByte[1];

                //sequence number
                byte[] encryptionHeaderbytes = ByteUtility.convertLongToByteArray(wiseGroup.getSequenceNumber(), 2);

                bytesOpreration[tempCounter++] = encryptionHeaderbytes[0];
                bytesOpreration[tempCounter++] = encryptionHeaderbytes[1];
            } else {
                bytesOpreration = null;
            }

        } else {
            bytesOpreration = null;
        }

        return bytesOpreration;
    }


    /**
     * These are the short steps to create a complete advertising packet for groups:
     * 1.packet header( group control or group time correction)<br>
     * 2.network id<br>
     * 3.source id<br>
     * 4.group id<br>
     * 5.encrypted group operation data
     *
     * @param wiSeGroupOperationData group operation data for packet creation
     * @param encryptedOperationData encrypted operation data
     * @return complete packet for broadcasting
     */
    public byte[] getFinalDataToAdvertiseFroGroup(WiSeGroupOperationData wiSeGroupOperationData, byte[] encryptedOperationData) {

        // Only the group is refreshed from the operation data; the network ids come from the
        // wiseNetwork field as the caller or constructor left it.
        wiseGroup = wiSeGroupOperationData.getWiSeGroup();
        byte finalGroupOpeationBytes[] = null;
        // The frame header byte is 19 for every operation except time sync, which uses 22.
        byte finalOperationByte = 19;

        if (wiSeGroupOperationData.getOperationType() == WiSeGroupOperationTypes.TIME_SYNC_OPERATION) {
            finalOperationByte = 22;
        }

        int result = MeshValidator.validateWiSeGroup(wiseGroup);

        if (result == 0) {
            int counter = 0;
            // Five header bytes leave 19 bytes for the encrypted block. Any bytes after it stay
            // zero, and a block longer than 19 bytes would overrun the array.
            finalGroupOpeationBytes = new byte[24];
            finalGroupOpeationBytes[counter++] = finalOperationByte;
            byte[] netBytes = ByteUtility.convertLongToByteArray(wiseNetwork.getNetworkId(), 2);
            finalGroupOpeationBytes[counter++] = netBytes[0];
            finalGroupOpeationBytes[counter++] = netBytes[1];
            // Only the low 7 bits of the source and group ids fit here; for example, source 0x123
            // is sent as 0x23. The full ids travel inside the encrypted header.
            finalGroupOpeationBytes[counter++] = (byte) (wiseNetwork.getSourceId() & 0x07F);
            finalGroupOpeationBytes[counter++] = (byte) (wiseGroup.getGroupId() & 0x07F);

            for (byte i : encryptedOperationData) {
                finalGroupOpeationBytes[counter++] = i;
            }

        }

        return finalGroupOpeationBytes;

    }


    /**
     * Creates the operation command of a group packet:<br>
     * 1.Samsung LFI commands for operation types from 500 up,<br>
     * 2.time sync packet for a time sync operation,<br>
     * 3.otherwise a group operation command (e.g. ON,OFF,intensity,warm cool,RGB,generic pwm,shutter)
     *
     * @param wiseGroupOperationData group operation data for packet creation
     * @return operation byte array
     */
    private byte[] createOperationCommand(WiSeGroupOperationData wiseGroupOperationData) {

        byte[] operationBytes;

        // This check runs before the time-sync test, so any type of 500 or more takes the first
        // branch even if it also matches a later case.
        if (wiseGroupOperationData.getOperationType() >= 500) {

            operationBytes = createSamsungLfiCommands(wiseGroupOperationData);

        } else if (wiseGroupOperationData.getOperationType() == WiSeGroupOperationTypes.TIME_SYNC_OPERATION) {

            operationBytes = getTimeSyncPacket(wiseGroupOperationData);
        } else {
            // An 8-byte command made of a 3-byte prefix (18, 0, 0) followed by a 5-byte unit
            // written from index 3.
            operationBytes = new byte[8];
            int tempCounter = 0;

            int operationType = 18;

            operationBytes[tempCounter++] = (byte) operationType;
            operationBytes[tempCounter++] = (byte) (0);
            operationBytes[tempCounter++] = (byte) (0);

            byte[] byteOperationUnit;

            switch (wiseGroupOperationData.getOperationType()) {

                case WiSeGroupOperationTypes.POWER_ON:
                    byteOperationUnit = createOnCommand(wiseGroupOperationData);
                    for (byte i : byteOperationUnit) {
                        operationBytes[tempCounter++] = i;
                    }
                    break;

                case WiSeGroupOperationTypes.POWER_OFF:
                    byteOperationUnit = createOffCommand(wiseGroupOperationData);
                    for (byte i : byteOperationUnit) {
                        operationBytes[tempCounter++] = i;
                    }
                    break;

                // The literal type 75 is encoded exactly like WISE_MESH_SET_PWM_VALUES.
                case 75:
                    byteOperationUnit = getGenericPWMCommand(wiseGroupOperationData);
                    for (byte i : byteOperationUnit) {
                        operationBytes[tempCounter++] = i;
                    }

                    break;

                case WiSeGroupOperationTypes.SET_INTENSITY:
                    byteOperationUnit = createIntensityCommand(wiseGroupOperationData);
                    for (byte i : byteOperationUnit) {
                        operationBytes[tempCounter++] = i;
                    }
                    break;

                case WiSeGroupOperationTypes.SET_WARM_COOL:
                    byteOperationUnit = createWarmCoolCommand(wiseGroupOperationData);
                    for (byte i : byteOperationUnit) {
                        operationBytes[tempCounter++] = i;
                    }

                    break;

                case WiSeGroupOperationTypes.WISE_MESH_SET_GROUP_RGB:
                    byteOperationUnit = createRGBCommand(wiseGroupOperationData);
                    for (byte i : byteOperationUnit) {
                        operationBytes[tempCounter++] = i;
                    }
                    break;

                case WiSeGroupOperationTypes.WISE_MESH_SET_PWM_VALUES:
                    byteOperationUnit = getGenericPWMCommand(wiseGroupOperationData);
                    for (byte i : byteOperationUnit) {
                        operationBytes[tempCounter++] = i;
                    }

                    break;

                case WiSeGroupOperationTypes.SHUTTER_UP:
                case WiSeGroupOperationTypes.SHUTTER_DOWN:
                case WiSeGroupOperationTypes.SHUTTER_TILT_UP:
                case WiSeGroupOperationTypes.SHUTTER_TILT_DOWN:
                case WiSeGroupOperationTypes.SHUTTER_LOCK:
                case WiSeGroupOperationTypes.SHUTTER_UNLOCK:
                case WiSeGroupOperationTypes.SHUTTER_STOP: {
                    // Shutter operations change the third prefix byte from 0 to 29; all other
                    // cases leave it at 0.
                    operationBytes[2] = 29;
                    byteOperationUnit = getShutterCommand(wiseGroupOperationData);

                    for (byte i : byteOperationUnit) {
                        operationBytes[tempCounter++] = i;
                    }

                }
                break;

                // An unmatched type leaves the five unit bytes at zero, which is the same byte
                // pattern as POWER_OFF.
                default:
                    break;
            }
        }


        return operationBytes;

    }

    /**
     * creating operation byte for time synch operation<br>
     * the group time is split into seconds and minutes
     * @return operationBytes
     */
    public byte[] getTimeSyncPacket(WiSeGroupOperationData groupOperationData) {
        int tempCounter = 0;
        byte[] operationBytes = new byte[8];
        operationBytes[tempCounter++] = (byte) (2);
        operationBytes[tempCounter++] = (byte) (0);
        operationBytes[tempCounter++] = (byte) (0);
        operationBytes[tempCounter++] = (byte) (0);

        long toNextMinute = 0l;
        long toNextSecond = 0L;
        long timeSyncInSec = groupOperationData.getWiSeGroup().getTimeInMilli();
        toNextMinute = timeSyncInSec / 60L;
        toNextSecond = timeSyncInSec - (toNextMinute * 60L);
        byte[] toNextMinuteBytes = ByteUtility.convertLongToByteArray(toNextMinute, 3);

        Log.e(TAG, "Sync time: " + groupOperationData.getWiSeGroup().getTimeInMilli());

        // The remainder is always from 0 to 59 for a non-negative time, so it fits in one byte.
        operationBytes[tempCounter++] = (byte) (0xFF & toNextSecond);
        operationBytes[tempCounter++] = toNextMinuteBytes[0];
        operationBytes[tempCounter++] = toNextMinuteBytes[1];
        operationBytes[tempCounter++] = toNextMinuteBytes[2];
        return operationBytes;
    }


    /**
     * Returns four zero bytes followed by the shutter code: up 3, down 4, tilt up 1, tilt down 2,
     * stop 5, lock 6, unlock 7, and 0 for any other type.
     */
    private byte[] getShutterCommand(WiSeGroupOperationData groupOperationData) {

        byte[] byteShutterCommand = new byte[5];
        int tempCounter = 0;

        for (int i = 0; i < 4; i++) {
            byteShutterCommand[tempCounter++] = (byte) 0;
        }

        int shutterOperation = 0;
        switch (groupOperationData.getOperationType()) {
            case WiSeGroupOperationTypes.SHUTTER_UP:
                shutterOperation = 3;
                break;

            case WiSeGroupOperationTypes.SHUTTER_DOWN:
                shutterOperation = 4;
                break;

            case WiSeGroupOperationTypes.SHUTTER_TILT_UP:
                shutterOperation = 1;
                break;

            case WiSeGroupOperationTypes.SHUTTER_TILT_DOWN:
                shutterOperation = 2;
                break;

            case WiSeGroupOperationTypes.SHUTTER_LOCK:
                shutterOperation = 6;
                break;

            case WiSeGroupOperationTypes.SHUTTER_UNLOCK:
                shutterOperation = 7;
                break;

            case WiSeGroupOperationTypes.SHUTTER_STOP:
                shutterOperation = 5;
                break;

            default:
                break;
        }

        byteShutterCommand[tempCounter++] = (byte) (shutterOperation);
        return byteShutterCommand;
    }

    /**
     * A mask byte followed by four channel bytes. A negative channel value counts as unused and is
     * sent as 0 with its bit clear. For example, pwm1=100, pwm3=50 and the others -1 give mask
     * 16|8|2=26 and the bytes 26, 100, 0, 50, 0.
     */
    private byte[] getGenericPWMCommand(WiSeGroupOperationData groupOperationData) {
        byte[] byteOnCommand = new byte[5];
        int temCounter = 0;

        WiSeMeshGroup wiseGroup = groupOperationData.getWiSeGroup();

        int operationMask = 0;
        // Bit 16 is always set, the same value that createOnCommand sends as its first byte.
        operationMask |= 16;

        int pwm1 = 0;
        int pwm2 = 0;
        int pwm3 = 0;
        int pwm4 = 0;

        // each pwm channel in use sets its own bit in the mask
        if (wiseGroup.getPwm1() >= 0) {
            pwm1 = wiseGroup.getPwm1();
            // Channels map to mask bits 8, 4, 2 and 1 in order pwm1 to pwm4.
            operationMask |= 8;
        }

        if (wiseGroup.getPwm2() >= 0) {
            pwm2 = wiseGroup.getPwm2();
            operationMask |= 4;
        }

        if (wiseGroup.getPwm3() >= 0) {
            pwm3 = wiseGroup.getPwm3();
            operationMask |= 2;
        }

        if (wiseGroup.getPwm4() >= 0) {
            pwm4 = wiseGroup.getPwm4();
            operationMask |= 1;
        }

        Logger.i(TAG, "WiSeMeshGroup ON pwm1>>>>" + pwm1 + " pwm2>>>>>" + pwm2 + " pwm3>>>>" + pwm3 + " pwm4>>>>>" + pwm4);

        byteOnCommand[temCounter++] = (byte) (operationMask);

        byteOnCommand[temCounter++] = (byte) pwm1;
        byteOnCommand[temCounter++] = (byte) pwm2;
        byteOnCommand[temCounter++] = (byte) pwm3;
        byteOnCommand[temCounter++] = (byte) pwm4;
        return byteOnCommand;
    }

    /**
     * Returns 16 followed by four zero bytes; the operation data is not read.
     */
    private byte[] createOnCommand(WiSeGroupOperationData groupOperationData) {

        byte[] byteOnCommand = new byte[5];
        int temCounter = 0;
        byteOnCommand[temCounter++] = (byte) (16);
        byteOnCommand[temCounter++] = (byte) (0);
        byteOnCommand[temCounter++] = (byte) (0);
        byteOnCommand[temCounter++] = (byte) (0);
        byteOnCommand[temCounter++] = (byte) (0);
        return byteOnCommand;

    }

    /**
     * Returns five zero bytes.
     */
    private byte[] createOffCommand(WiSeGroupOperationData groupOperationData) {
        byte[] byteOffCommand = new byte[5];
        int temCounter = 0;
        for (int i = 0; i < 5; i++) {
            byteOffCommand[temCounter++] = (byte) (0);
        }
        return byteOffCommand;
    }

    /**
     * Returns 24, then the group intensity cast to a byte, then three zero bytes.
     */
    private byte[] createIntensityCommand(WiSeGroupOperationData groupOperationData) {
        byte[] byteIntensityCommand = new byte[5];
        int temCounter = 0;
        byteIntensityCommand[temCounter++] = (byte) (24);
        byteIntensityCommand[temCounter++] = (byte) (groupOperationData.getWiSeGroup().getIntensity());
        byteIntensityCommand[temCounter++] = (byte) (0);
        byteIntensityCommand[temCounter++] = (byte) (0);
        byteIntensityCommand[temCounter++] = (byte) (0);
        return byteIntensityCommand;
    }

    /**
     * Returns 22, 0, cool, warm, 0. Cool is 255 minus warm, and both are scaled by intensity/100
     * and truncated. With warm 200 and intensity 50: cool is 55, the scale is 0.5, warm becomes
     * 100 and cool 27 (from 27.5).
     */
    private byte[] createWarmCoolCommand(WiSeGroupOperationData groupOperationData) {
        byte[] byteWarmCoolCommand = new byte[5];
        int temCounter = 0;

        byteWarmCoolCommand[temCounter++] = (byte) (22);
        byteWarmCoolCommand[temCounter++] = (byte) (0);

        int warmCoolComparisonValue = 255;
        int warmColor = groupOperationData.getWiSeGroup().getWarmCool();
        int coolColor = warmCoolComparisonValue - warmColor;
        float percentage = groupOperationData.getWiSeGroup().getIntensity() / 100f;
        int actualWarm = (int) (warmColor * percentage);
        int actualCool = (int) (coolColor * percentage);

        Logger.i(TAG, "Warm Cool>>>" + warmColor + ":" + coolColor + ":" + groupOperationData.getWiSeGroup().getIntensity() + ":" + percentage + ":" + actualWarm + ":" + actualCool);

        // Cool is written before warm in the unit.
        byteWarmCoolCommand[temCounter++] = (byte) actualCool;
        byteWarmCoolCommand[temCounter++] = (byte) actualWarm;
        byteWarmCoolCommand[temCounter++] = (byte) (0);
        return byteWarmCoolCommand;
    }

    /**
     * Returns 23, 0, then red, green and blue, each cast to a byte.
     */
    private byte[] createRGBCommand(WiSeGroupOperationData groupOperationData) {

        byte[] byteRGBCommand = new byte[5];
        int temCounter = 0;
        byteRGBCommand[temCounter++] = (byte) (23);
        byteRGBCommand[temCounter++] = (byte) (0);

        WiSeMeshGroup wiseGroup = groupOperationData.getWiSeGroup();

        Logger.i(TAG, "RGB>>> BLUE:" + wiseGroup.getBlue() + " :GREEN>>>:" + wiseGroup.getGreen() + " :RED>>>:" + wiseGroup.getRed());

        byteRGBCommand[temCounter++] = (byte) (wiseGroup.getRed());
        byteRGBCommand[temCounter++] = (byte) (wiseGroup.getGreen());
        byteRGBCommand[temCounter++] = (byte) (wiseGroup.getBlue());
        return byteRGBCommand;
    }

    /**
     * Returns four zero bytes followed by the low 8 bits of the device id.
     */
    private byte[] createSensorCommand(WiSeMeshDevice wiseDevice, int sensorType) {

        byte[] byteSensorCommand = new byte[5];
        int temCounter = 0;
        for (int i = 0; i < 4; i++) {
            byteSensorCommand[temCounter++] = (byte) (0);
        }

        byteSensorCommand[temCounter++] = (byte) (wiseDevice.getDeviceId());

        return byteSensorCommand;
    }

    /**
     * Handles types of 500 and above. Scene invoke gets its own 8-byte layout. Any other type
     * fills the first four bytes (51 or 52, 0, delay, 0) and hands the array to
     * getOperationBytesV2, whose result becomes the command.
     */
    private byte[] createSamsungLfiCommands(WiSeGroupOperationData wiseGroupOperationData) {

        byte[] byteOperationUnit;
        if (wiseGroupOperationData != null && wiseGroupOperationData.getOperationType() == WiSeGroupOperationTypes.WISE_MESH_SCENE_INVOKE) {
            byteOperationUnit = getSceneInvocationCommand(wiseGroupOperationData);
        } else {
            byteOperationUnit = new byte[8];
            int tempCounter = 0;

            int lfiOperation = 51;

            // Requesting an acknowledgement switches the first byte from 51 to 52.
            boolean isWithAck = wiseGroupOperationData.isWithAck();
            if (isWithAck) {
                lfiOperation = 52;
            }

            // delay is limited to a single byte
            int delay = 0;
            if (wiseGroupOperationData.getOperationDelay() > 0) {
                delay = wiseGroupOperationData.getOperationDelay();
            }
            if (wiseGroupOperationData.getOperationDelay() > 255) {
                delay = 255;
            }

            byteOperationUnit[tempCounter++] = (byte) lfiOperation;
            byteOperationUnit[tempCounter++] = (byte) (0);
            byteOperationUnit[tempCounter++] = (byte) (delay);
            byteOperationUnit[tempCounter++] = (byte) (0);

            // The partly filled 8-byte array is passed to the inherited getOperationBytesV2, and
            // the array it returns replaces byteOperationUnit.
            byteOperationUnit = getOperationBytesV2(wiseGroupOperationData, byteOperationUnit);
        }


        return byteOperationUnit;
    }

    /**
     * Returns 55, attribute, scene low byte, then five zero bytes. The attribute holds the low
     * nibble of the scene id's index-0 byte, matching the 12-bit packing in the header.
     */
    private byte[] getSceneInvocationCommand(WiSeGroupOperationData wiSeGroupOperationData) {

        byte[] byteOperationUnit = new byte[8];
        int tempCounter = 0;

        int lfiOperation = 55;

        // The group id is used as the scene id; a group id of 0x234 yields 55, 0x02, 0x34,
        // followed by five zeros.
        int sceneId = wiSeGroupOperationData.getWiSeGroup().getGroupId();
        byte[] sceneIdBytes = ByteUtility.convertLongToByteArray(sceneId, 2);


        int lfiAttribute = 0;
        lfiAttribute = lfiAttribute | (sceneIdBytes[0] & 0x0f);

        byteOperationUnit[tempCounter++] = (byte) lfiOperation;
        byteOperationUnit[tempCounter++] = (byte) (lfiAttribute);
        byteOperationUnit[tempCounter++] = sceneIdBytes[1];

        for (int i = 0; i < 5; i++) {
            byteOperationUnit[tempCounter++] = (byte) (0);
        }
        return byteOperationUnit;

    }
}
