/*
 * Builds 24-byte BLE advertising packets that carry beacon settings, and beacon on/off or delete
 * commands, to a mesh device. Each builder writes a five-byte clear header: a type byte, the retry
 * count packed with the network id, and 7-bit source and destination ids. It then assembles a
 * 14-byte operation block, puts its two-byte CRC in front, encrypts those 16 bytes with the
 * inherited padding encryption, and copies the result in after the header. The retry overloads
 * store the retry count in the shared retry field before delegating, so a later call without a
 * retry count reuses the last stored value.
 */
package com.evrabex.wiseconnect.ble.packet;

import android.content.Context;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.beacon.WiSeBeaconData;
import com.evrabex.wiseconnect.beacon.WiSeMeshBeacon;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationTypes;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.CrcGenerator;
import com.evrabex.wiseconnect.utility.Debugger;
import com.evrabex.wiseconnect.utility.Logger;

import java.util.Random;

/**
 * Relies on the inherited wiseDevice, wiseNetwork and retry fields, which the constructor and the
 * retry overloads set.
 */
public class WiSeBeaconPacketCreator extends BasePacketCreator {

    final String TAG = "WiSeDataPacketHandler";
    Context mContext;

    /**
     * wiseNetwork is taken from meshDevice.getNetworkInfo(); the nInfo argument is not read here.
     */
    public WiSeBeaconPacketCreator(Context ctx, WiseNetworkInfo nInfo, WiSeMeshDevice meshDevice) {
        this.wiseDevice = meshDevice;
        this.wiseNetwork = meshDevice.getNetworkInfo();
        this.mContext = ctx;
    }

    /**
     * Stores retryConditon + 1, which the delegate shifts into the top three bits of header byte
     * 1; for example, retryConditon 2 gives retry 3, which adds 3 << 5 = 0x60.
     */
    public byte[] createBeaconConfigData(WiSeBeaconData beacon, int beaconData, int packetCounter, int configType, int slotNumber, int retryConditon) {
        this.retry = (retryConditon + 1);
        return createBeaconConfigData(beacon, beaconData, packetCounter, configType, slotNumber);
    }

    public byte[] createBeaconConfigData(WiSeBeaconData beacon, int beaconData, int packetCounter, int configType, int slotNumber) {

        // For a mesh beacon the beacon id replaces the caller's beaconData; only packet 5 with a
        // configType other than 1 writes that value out.
        if (beacon instanceof WiSeMeshBeacon)
            beaconData = ((WiSeMeshBeacon) beacon).getBeaconId();

        int sub_Operation_Beacon = 26;
        Logger.i(TAG, "createBeaconConfigData() >>>  Beacon Id ==> " + beaconData + " : Packet Index ==> " +
                packetCounter + " : Configuration Type ==> " + configType + " : Slot Number ==> " + slotNumber);

        // Bytes 0-4 are the clear header, and bytes 5-23 leave room for 19 encrypted bytes; any of
        // them left unfilled stay zero.
        byte data[] = new byte[24];

        int index = 0;
        data[index++] = 18;

        byte[] timetampBytes = ByteUtility.convertLongToByteArray(wiseNetwork.getNetworkId(), 2);
        // Retry takes bits 5-7, and the first network-id byte is ORed into the same byte, so the
        // two share it.
        data[index++] = (byte) ((retry << 5) | timetampBytes[0]);
        data[index++] = timetampBytes[1];

        // Only the low 7 bits of each id are kept; for example, source id 0x85 becomes 0x05.
        data[index++] = (byte) (wiseNetwork.getSourceId() & 0x7F);
        data[index++] = (byte) (wiseDevice.getDeviceId() & 0x7F);

        // The encrypted payload follows the header in the advertising packet
        int dataIndex = index;
        // Layout: byte 0 is a constant, bytes 1-3 are the source and destination ids, 4-5 the
        // sequence number, 6 the packet index with random bits, and 7-13 this packet's seven bytes
        // of beacon settings.
        byte[] bytesOperation = new byte[14];
        index = 0;

        bytesOperation[index++] = (byte) 0x01;

        byte[] bytesSource = ByteUtility.convertLongToByteArray(wiseNetwork.getSourceId(), 2);
        byte[] bytesDestinationId = ByteUtility.convertLongToByteArray(wiseDevice.getDeviceId(), 2);

        // Puts the low nibble of the first source byte in the high nibble and the low nibble of
        // the first destination byte in the low nibble; for example, source {0x01,0x23} and
        // destination {0x04,0x56} give 0x14 here.
        byte sourceDestinationBytes = (byte) (((byte) (((bytesSource[0] << 4) & 0xF0)) | (bytesDestinationId[0] & 0x0F)) & 0xFF);
        bytesOperation[index++] = bytesSource[1];
        bytesOperation[index++] = sourceDestinationBytes;
        bytesOperation[index++] = bytesDestinationId[1];

        byte[] bytesSequenceNumber = ByteUtility.convertLongToByteArray(wiseDevice.getSequenceNumber(), 2);
        bytesOperation[index++] = bytesSequenceNumber[0];
        bytesOperation[index++] = bytesSequenceNumber[1];

        // Upper five bits carry a random value, lower bits the packet index
        int randomvalue = new Random().nextInt(30) + 1;
        // nextInt(30) + 1 yields 1 to 30, so the top five bits are never all zero or all one;
        // packetCounter must stay below 8 or it mixes into them. For example, random 5 with
        // packetCounter 3 gives 40 | 3 = 43.
        randomvalue = (randomvalue << 3) & 0xF8;
        int fullvalue = packetCounter | randomvalue;
        Logger.i(TAG, "PACKET COUNTER RANDOM VALUE>>>>" + packetCounter + ":" + fullvalue + ":" + randomvalue);

        bytesOperation[index++] = (byte) (fullvalue);

        byte[] btUUID = beacon.getUuid();
        byte[] btPrefix = beacon.getPrefix();
        // A missing or too-short prefix falls back to a fixed four-byte default; the UUID is not
        // checked and must hold at least 16 bytes for packets 2-4.
        if (btPrefix == null || btPrefix.length < 4) {
            btPrefix = new byte[]{0x4C, 0x0, 0x02, 0x15};
        }
        // Packets 1 to 5 each fill exactly bytes 7-13, and any other packetCounter leaves them
        // zero. Packet 1 carries the config type, the tx power (only for configType 1, otherwise a
        // fixed value), the two-byte interval and the sub-operation twice.
        if (packetCounter == 1) {
            if (configType == 2)
                bytesOperation[index++] = 0x02;
            else
                bytesOperation[index++] = 0x01;

            bytesOperation[index++] = 0x01;
            if (configType == 1) {
                bytesOperation[index++] = (byte) beacon.getTxPowerLevel();
            } else {
                bytesOperation[index++] = (byte) 0xA4;
            }
            byte bytesInterval[] = ByteUtility.convertLongToByteArray(beacon.getInterval(), 2);
            bytesOperation[index++] = bytesInterval[0];
            bytesOperation[index++] = bytesInterval[1];
            bytesOperation[index++] = (byte) sub_Operation_Beacon;
            bytesOperation[index++] = (byte) sub_Operation_Beacon;
        } else if (packetCounter == 2) {
            // Packet 2 holds a 0xFF marker, the four prefix bytes and UUID bytes 0-1; packets 3
            // and 4 carry UUID bytes 2-8 and 9-15.
            bytesOperation[index++] = (byte) 0xFF;
            bytesOperation[index++] = btPrefix[0];
            bytesOperation[index++] = btPrefix[1];
            bytesOperation[index++] = btPrefix[2];
            bytesOperation[index++] = btPrefix[3];
            bytesOperation[index++] = btUUID[0];
            bytesOperation[index++] = btUUID[1];
        } else if (packetCounter == 3) {
            bytesOperation[index++] = btUUID[2];
            bytesOperation[index++] = btUUID[3];
            bytesOperation[index++] = btUUID[4];
            bytesOperation[index++] = btUUID[5];
            bytesOperation[index++] = btUUID[6];
            bytesOperation[index++] = btUUID[7];
            bytesOperation[index++] = btUUID[8];
        } else if (packetCounter == 4) {
            bytesOperation[index++] = btUUID[9];
            bytesOperation[index++] = btUUID[10];
            bytesOperation[index++] = btUUID[11];
            bytesOperation[index++] = btUUID[12];
            bytesOperation[index++] = btUUID[13];
            bytesOperation[index++] = btUUID[14];
            bytesOperation[index++] = btUUID[15];
        } else if (packetCounter == 5) {

            // Packet 5 sends major and minor, each of which needs at least two bytes. For
            // configType 1 it then sends the calibrated RSSI, the slot and a zero; otherwise it
            // sends the source id byte and the two-byte beaconData.
            byte[] major = beacon.getMajor();
            byte[] minor = beacon.getMinor();

            bytesOperation[index++] = major[0];
            bytesOperation[index++] = major[1];
            bytesOperation[index++] = minor[0];
            bytesOperation[index++] = minor[1];

            if (configType == 1) {
                bytesOperation[index++] = (byte) beacon.getCalibratedRssi();
                bytesOperation[index++] = (byte) slotNumber;
                bytesOperation[index++] = (byte) 0x00;
            } else {
                byte bytesInterval[] = ByteUtility.convertLongToByteArray(beaconData, 2);
                Logger.v(TAG, "BeaconListendata " + bytesInterval[0] + ":" + bytesInterval[1]);
                bytesOperation[index++] = (byte) (wiseNetwork.getSourceId());
                bytesOperation[index++] = bytesInterval[0];
                bytesOperation[index++] = bytesInterval[1];
            }
        }

        // The CRC covers only the 14 operation bytes and is placed in front of them, giving the
        // 16-byte block that is encrypted.
        byte[] crcbytes = CrcGenerator.calculateCrc(bytesOperation);
        byte[] createOEPData = new byte[16];
        createOEPData[0] = crcbytes[0];
        createOEPData[1] = crcbytes[1];

        for (int j = 0; j < bytesOperation.length; j++)
            createOEPData[j + 2] = bytesOperation[j];

        Debugger.debugOperationPacket(createOEPData);
        byte[] encrytedPacket = null;
        // Any encryption exception is swallowed and leaves encrytedPacket null, so the caller gets
        // null rather than a packet.
        try {
            encrytedPacket = getEncryptedPacketWithPadding(createOEPData);
        } catch (Exception e) {
        }
        if (encrytedPacket == null) {
            return null;
        }

        // Copying starts at dataIndex 5, so the encrypted result must be at most 19 bytes to fit
        // after the header.
        for (byte bytes : encrytedPacket)
            data[dataIndex++] = bytes;
        Debugger.debugPacketAdvertising(data);
        return data;
    }

    /**
     * Same retry handling as the configuration overload: retryCount + 1 is stored before
     * delegating.
     */
    public byte[] createBeaconOperationData(WiSeMeshBeacon beacon, int opration, int operationEnum, int whichDevice, int retryCount) {
        this.retry = (retryCount + 1);
        return createBeaconOperationData(beacon, opration, operationEnum, whichDevice);
    }

    public byte[] createBeaconOperationData(WiSeMeshBeacon beacon, int opration, int operationEnum, int whichDevice) {

        // This type byte is 0x13 (19), whereas configuration packets use 18.
        int op_Beacon = 0x13;
        int sub_Operation_OnOff = 0x18;

        byte data[] = new byte[24];
        int index = 0;

        data[index++] = (byte) op_Beacon;

        byte[] timetampBytes = ByteUtility.convertLongToByteArray(wiseNetwork.getNetworkId(), 2);
        data[index++] = (byte) ((retry << 5) | timetampBytes[0]);
        data[index++] = timetampBytes[1];

        data[index++] = (byte) (wiseNetwork.getSourceId() & 0x7F);
        data[index++] = (byte) (wiseDevice.getDeviceId() & 0x7F);

        // The encrypted payload follows the header in the advertising packet
        int dataIndex = index;
        byte[] bytesOperation = new byte[14];
        index = 0;
        // The bytes from generateCrcHeader() start the block; the eight command bytes after them
        // fit in 14 only if that header is at most six bytes long.
        byte crcHeader[] = generateCrcHeader();
        for (byte dt : crcHeader)
            bytesOperation[index++] = dt;

        // BEACON_CONFIGURE writes 0x15 and four zero bytes, then a device flag (1 only for
        // MESH_DEVICE_DISABLE_BEACON_V2), whichDevice, and an operation code of 4 for
        // MESH_DEVICE_DISABLE_BEACON or 3 otherwise.
        if (opration == WiSeDeviceOperationTypes.BEACON_CONFIGURE) {
            bytesOperation[index++] = (byte) 0x15;
            bytesOperation[index++] = (byte) 0x00;
            bytesOperation[index++] = (byte) 0x00;
            bytesOperation[index++] = (byte) 0x00;
            bytesOperation[index++] = (byte) 0x00;
            int enumoperation = 3;
            if (operationEnum == WiSeDeviceOperationTypes.MESH_DEVICE_DISABLE_BEACON)
                enumoperation = 4;

            int device = 0;
            if (operationEnum == WiSeDeviceOperationTypes.MESH_DEVICE_DISABLE_BEACON_V2)
                device = 1;
            bytesOperation[index++] = (byte) device;
            bytesOperation[index++] = (byte) whichDevice;
            bytesOperation[index++] = (byte) enumoperation;


        } else if (opration == 201) {
            // Operation 201 writes an on/off value (0 for disable, 2 for delete, 1 otherwise),
            // four zero bytes and the two-byte beacon id; any other opration leaves the block
            // after the header zero.
            bytesOperation[index++] = (byte) sub_Operation_OnOff;
            int onOffValue = 1;
            if (operationEnum == WiSeDeviceOperationTypes.MESH_DEVICE_DISABLE_BEACON) {
                onOffValue = 0;
            } else if (operationEnum == WiSeDeviceOperationTypes.BEACON_DELETE) {
                onOffValue = 2;
            }
            bytesOperation[index++] = (byte) onOffValue;

            bytesOperation[index++] = (byte) 0x00;
            bytesOperation[index++] = (byte) 0x00;
            bytesOperation[index++] = (byte) 0x00;
            bytesOperation[index++] = (byte) 0x00;
            byte[] bytesDestinationId = ByteUtility.convertLongToByteArray(beacon.getBeaconId(), 2);
            bytesOperation[index++] = bytesDestinationId[0];
            bytesOperation[index++] = bytesDestinationId[1];
        }

        // The CRC, the encryption and the copy after the header follow the same steps and
        // null-on-failure rule as createBeaconConfigData.
        byte[] crcbytes = CrcGenerator.calculateCrc(bytesOperation);
        byte[] createOEPData = new byte[16];
        createOEPData[0] = crcbytes[0];
        createOEPData[1] = crcbytes[1];
        for (int j = 0; j < bytesOperation.length; j++)
            createOEPData[j + 2] = bytesOperation[j];

        Debugger.debugOperationPacket(createOEPData);
        byte[] encrytedPacket = null;
        try {
            encrytedPacket = getEncryptedPacketWithPadding(createOEPData);
        } catch (Exception e) {
        }
        if (encrytedPacket == null) {
            return null;
        }
        for (byte bytes : encrytedPacket)

            data[dataIndex++] = bytes;

        Debugger.debugPacketAdvertising(data);


        return data;
    }

}
