/*
 * Builds the byte packets the app advertises to drive mesh devices: on/off and light levels,
 * schedules, sensor and group links, configuration commands, status scans, remote operations and a
 * tag-data packet sent to id 127. Most public builders follow one path. They store the target
 * device in the inherited wiseDevice field, using the parent when there is one, and write a header
 * from generateCrcHeader plus an 8-byte command into a 14-byte body. A 2-byte CRC of that body
 * goes in front to make 16 bytes, the block goes through getEncryptedPacketWithPadding, and
 * getFinalDataToAdvertise wraps the result. Overloads that take a retry count store it, mostly
 * plus one, in the inherited retry field and then call the matching overload, which reads that
 * field. A call without a retry count therefore reuses whatever an earlier call stored, and the
 * private helpers, which only build commands or 5-byte payloads, write no fields.
 */
package com.evrabex.wiseconnect.ble.packet;

import com.evrabex.wiseconnect.WiSeDeviceConfigurationSettings;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationTypes;
import com.evrabex.wiseconnect.devices.WiSeGenericPWMDevice;
import com.evrabex.wiseconnect.devices.WiSeMeshDeviceV2;
import com.evrabex.wiseconnect.devices.WiSeMeshOperatableDevice;
import com.evrabex.wiseconnect.devices.WiSeMeshOsramLight;
import com.evrabex.wiseconnect.devices.WiSeMeshRGB;
import com.evrabex.wiseconnect.devices.WiSeMeshRGBWLed;
import com.evrabex.wiseconnect.devices.WiSeMeshShutter;
import com.evrabex.wiseconnect.devices.WiSeMeshT5Tube;
import com.evrabex.wiseconnect.devices.WiSeMeshTag;
import com.evrabex.wiseconnect.devices.WiSeMeshWindSensor;
import com.evrabex.wiseconnect.devices.WiSeOperationData;
import com.evrabex.wiseconnect.devices.WiseMeshTwoToneBulb;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.scan.status.device.WiSeDeviceStatusScanData;
import com.evrabex.wiseconnect.schedule.WiSeScheduleOperationData;
import com.evrabex.wiseconnect.utility.Base64Utility;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.CrcGenerator;
import com.evrabex.wiseconnect.utility.Debugger;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.MeshBaseValidator;
import com.evrabex.wiseconnect.utility.WiSeAuxCommandData;
import com.evrabex.wiseconnect.utility.WiSeDeviceType;
import com.evrabex.wiseconnect.utility.WiSeOperationCommandVersions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Purpose       : WiSe Device Operations
 *                 Builds the device specific operation packets and wraps them
 *                 into the advertising packet
 */

public class WiSeDeviceOperationPacketCreator extends BasePacketCreator {

    /**
     * Log tag passed to every Logger call in this class, so log lines from these builders can be
     * filtered together.
     */
    final String TAG = "WiSe SDK : WiSeDeviceOperationPacketCreator";

    /**
     * Keeps the network info in the inherited wiseNetwork field. The remote-operation wrapper
     * reads the network id and source id from it, and every WiSeDeviceSchedulePacketCreator built
     * here receives it.
     */
    public WiSeDeviceOperationPacketCreator(WiseNetworkInfo nInfo) {
        wiseNetwork = nInfo;
    }

    /**
     * Builds one packet of a two-packet schedule. packetCount 0 selects the first packet and any
     * other value the second, and scene schedules use their own first and second builders. Unlike
     * most builders here, it passes retryCount to getFinalDataToAdvertise directly: it neither
     * adds one nor stores the value in retry.
     */
    public byte[] createScheduleOperationPacket(WiSeScheduleOperationData data, int retryCount, int packetCount){
        wiseDevice = data.getWiSeMeshDevice();

        //create the CRC body
        byte[] crcData = new byte[14];
        // Write position into crcData, shared by the header loop and the operation loop. The log
        // below prints its final value, which is the header length plus the operation length.
        int tempCounter = 0;

        // The header goes first and the operation bytes follow it. With an 8-byte operation, a
        // header longer than 6 bytes would run past the 14-byte array, and a shorter one leaves
        // zero bytes at the end.
        byte[] crcHeader = generateCrcHeader();
        for(byte bytes : crcHeader){
            crcData[tempCounter++] = bytes;
        }

        //create schedule operation packet
        WiSeDeviceSchedulePacketCreator packetCreator = new WiSeDeviceSchedulePacketCreator(data,wiseNetwork);

        byte[] operation = null;
        // packetCount 0 means the first packet. Any other count, 1 or higher, takes the
        // second-packet branch, so a caller that sends more than two packets gets the second
        // packet again.
        if(packetCount == 0){
            if(data.getScheduleOperationType() == WiSeDeviceOperationTypes.WISE_MESH_SCENE_SCHEDULE) {
                operation = packetCreator.getSceneScheduleOperationFirstPacket();
            }else{
                operation = packetCreator.getScheduleOperationFirstPacket();
            }
        }else{
            // The scene variant of the second packet is built by getScheduleSecondCommandV2 with
            // the fixed argument 1. Other schedule types use getScheduleOperationSecondPacket.
            if(data.getScheduleOperationType() == WiSeDeviceOperationTypes.WISE_MESH_SCENE_SCHEDULE) {
                operation = packetCreator.getScheduleSecondCommandV2(1);
            }else{
                operation = packetCreator.getScheduleOperationSecondPacket();
            }
        }

        for (byte bytes : operation) {
            crcData[tempCounter++] = bytes;
        }

        Logger.i(TAG, "CRC COUNTER>>" + tempCounter);

        //calculate CRC
        byte[] crc = CrcGenerator.calculateCrc(crcData);

        //spilt the data into CRC AND DATA
        byte[] packetToEncrypt = new byte[16];

        // The CRC is computed over the 14-byte body only and stored ahead of it. The 16 bytes are
        // therefore crc[0], crc[1], then body bytes 0 to 13.
        packetToEncrypt[0] = crc[0];
        packetToEncrypt[1] = crc[1];

        // Body byte i lands at index i + 2, so the last body byte, index 13, fills index 15 of the
        // 16-byte block.
        for (int i = 0; i < crcData.length; i++) {
            packetToEncrypt[i + 2] = crcData[i];
        }

        //create the mask
        Debugger.debugOperationPacket(packetToEncrypt);

        byte[] maskedData = null;
        try {
            // If this call throws, the exception is caught with no action, maskedData stays null,
            // and that null is what reaches getFinalDataToAdvertise below.
            maskedData = getEncryptedPacketWithPadding(packetToEncrypt);
        } catch (Exception e) {

        }

        //create the advertising packet
        byte[] result =  getFinalDataToAdvertise(wiseDevice,maskedData,retryCount);

        Debugger.debugPacketAdvertising(result);

        return result;
    }

    /**
     * Builds a status-scan request. The header comes from the scan's sequence number rather than
     * from a device, the command is the fixed block from createDeviceStatusScanOperationCommand,
     * and the packet is addressed by mesh id instead of a device object. It stores retryCount in
     * retry as given, without the plus one that the other retry overloads add, and it never
     * assigns wiseDevice.
     */
    public byte[] createDeviceStatusScanPacket(WiSeDeviceStatusScanData scanData, int retryCount){
        retry = retryCount;

        //create the CRC body
        byte[] crcData = new byte[14];
        int tempCounter = 0;

        // The header is built from the sequence number carried by scanData. That is why this
        // method needs no device object.
        byte[] crcHeader = generateCrcHeaderForDeviceScanData(scanData.getSequenceNumber());
        for(byte bytes : crcHeader){
            crcData[tempCounter++] = bytes;
        }

        byte[] operation = createDeviceStatusScanOperationCommand();
        for (byte bytes : operation) {
            crcData[tempCounter++] = bytes;
        }
        Logger.i(TAG, "CRC COUNTER>>" + tempCounter);

        //calculate CRC
        byte[] crc = CrcGenerator.calculateCrc(crcData);

        //spilt the data into CRC AND DATA
        byte[] packetToEncrypt = new byte[16];

        packetToEncrypt[0] = crc[0];
        packetToEncrypt[1] = crc[1];

        for (int i = 0; i < crcData.length; i++) {
            packetToEncrypt[i + 2] = crcData[i];
        }

        //create the mask
        Debugger.debugOperationPacket(packetToEncrypt);

        byte[] maskedData = null;
        try {
            maskedData = getEncryptedPacketWithPadding(packetToEncrypt);
        } catch (Exception e) {

        }

        // The cast keeps only the low 8 bits of the mesh id, so the zero test below runs on the
        // truncated value. A mesh id of 256 becomes 0 and is also sent as 127, and 200 becomes the
        // negative byte 0xC8.
        byte destinationId = (byte)scanData.getDeviceMeshId();

        if(destinationId ==0){
            destinationId = 127; // a mesh id of 0 is sent as 127
        }

        //create the advertising packet
        byte[] result =  getFinalDataToAdvertiseForDeviceStatusScan(destinationId,maskedData,retryCount);

        Debugger.debugPacketAdvertising(result);

        return result;
    }

    /**
     * Builds the auxiliary or time-sync packet of a schedule. Only SCHEDULE_AUXILIARY_OPERATION
     * gets the auxiliary body; every other schedule type, including SCHEDULE_WITH_TIME_SYNC, gets
     * the time-sync body. Like createScheduleOperationPacket, it passes retryCount straight to the
     * wrapper and leaves retry untouched.
     */
    public byte[] createScheduleAuxiliaryOperationPacket(WiSeScheduleOperationData data, int retryCount){
        wiseDevice = data.getWiSeMeshDevice();

        //create the CRC body
        byte[] crcData = new byte[14];
        int tempCounter = 0;

        byte[] crcHeader = generateCrcHeader();
        for(byte bytes : crcHeader){
            crcData[tempCounter++] = bytes;
        }

        //create schedule auxiliary or time sync packet
        WiSeDeviceSchedulePacketCreator packetCreator = new WiSeDeviceSchedulePacketCreator(data,wiseNetwork);

        byte[] operation = null;
        // Only the exact auxiliary type takes this branch. Any other value, including an
        // unexpected one, falls to getScheduleTimeSyncPacket.
        if(data.getScheduleOperationType() == WiSeDeviceOperationTypes.SCHEDULE_AUXILIARY_OPERATION){
            operation = packetCreator.getScheduleOperationAuxiliaryPacket();
        }else{
            operation = packetCreator.getScheduleTimeSyncPacket();
        }


        for (byte bytes : operation) {
            crcData[tempCounter++] = bytes;
        }

        Logger.i(TAG, "CRC COUNTER>>" + tempCounter);

        //calculate CRC
        byte[] crc = CrcGenerator.calculateCrc(crcData);

        //spilt the data into CRC AND DATA
        byte[] packetToEncrypt = new byte[16];

        packetToEncrypt[0] = crc[0];
        packetToEncrypt[1] = crc[1];

        for (int i = 0; i < crcData.length; i++) {
            packetToEncrypt[i + 2] = crcData[i];
        }

        //create the mask
        Debugger.debugOperationPacket(packetToEncrypt);

        byte[] maskedData = null;
        try {
            maskedData = getEncryptedPacketWithPadding(packetToEncrypt);
        } catch (Exception e) {

        }

        byte[] result = null;

        //create the advertising packet
        //time sync operations use the packet format with a length of 22
        if(data.getScheduleOperationType() == WiSeDeviceOperationTypes.SCHEDULE_WITH_TIME_SYNC ||
                data.getScheduleOperationType() == WiSeDeviceOperationTypes.SCHEDULE_TIME_SYNC_OPERATION) {
            // SCHEDULE_WITH_TIME_SYNC and SCHEDULE_TIME_SYNC_OPERATION both take this branch, so
            // the length argument depends on the schedule type and not on which body was chosen
            // above.
            result =  getFinalDataToAdvertiseWithPf(wiseDevice,maskedData,retryCount,22);
        }else{
            // The auxiliary type and every other type keep the plain getFinalDataToAdvertise
            // format, the same wrapper the device builders use.
            result =  getFinalDataToAdvertise(wiseDevice,maskedData,retryCount);
        }

        Debugger.debugPacketAdvertising(result);

        return result;
    }

    /**
     * Works like createScheduleAuxiliaryOperationPacket but assigns a body only for the two named
     * types, and always wraps with the plain getFinalDataToAdvertise, never the length-22 format.
     * The schedule type must be SCHEDULE_AUXILIARY_OPERATION or SCHEDULE_TIME_SYNC_OPERATION,
     * because no other branch assigns operation before the copy loop reads it.
     */
    public byte[] createScheduleTimeSyncOperationPacket(WiSeScheduleOperationData data, int retryCount){
        wiseDevice = data.getWiSeMeshDevice();

        //create the CRC body
        byte[] crcData = new byte[14];
        int tempCounter = 0;

        byte[] crcHeader = generateCrcHeader();
        for(byte bytes : crcHeader){
            crcData[tempCounter++] = bytes;
        }

        //create schedule time sync packet
        byte[] operation = null;
        WiSeDeviceSchedulePacketCreator packetCreator = new WiSeDeviceSchedulePacketCreator(data,wiseNetwork);
        // The auxiliary check comes first, so data carrying the auxiliary type still gets the
        // auxiliary body even though this builder is meant for time sync.
        if(data.getScheduleOperationType() == WiSeDeviceOperationTypes.SCHEDULE_AUXILIARY_OPERATION){
            operation = packetCreator.getScheduleOperationAuxiliaryPacket();
        }else if(data.getScheduleOperationType() == WiSeDeviceOperationTypes.SCHEDULE_TIME_SYNC_OPERATION){
            operation = packetCreator.getScheduleTimeSyncPacket();
        }

        for (byte bytes : operation) {
            crcData[tempCounter++] = bytes;
        }

        Logger.i(TAG, "CRC COUNTER>>" + tempCounter);

        //calculate CRC
        byte[] crc = CrcGenerator.calculateCrc(crcData);

        //spilt the data into CRC AND DATA
        byte[] packetToEncrypt = new byte[16];

        packetToEncrypt[0] = crc[0];
        packetToEncrypt[1] = crc[1];

        for (int i = 0; i < crcData.length; i++) {
            packetToEncrypt[i + 2] = crcData[i];
        }

        //create the mask
        Debugger.debugOperationPacket(packetToEncrypt);

        byte[] maskedData = null;
        try {
            maskedData = getEncryptedPacketWithPadding(packetToEncrypt);
        } catch (Exception e) {

        }

        //create the advertising packet
        byte[] result =  getFinalDataToAdvertise(wiseDevice,maskedData,retryCount);

        Debugger.debugPacketAdvertising(result);

        return result;
    }

    /**
     * Stores retryCount + 1 in retry before delegating. The one-argument overload reads retry when
     * it wraps the packet, so the advertised count is one more than the value passed: 0 becomes 1
     * and 2 becomes 3.
     */
    public byte[] createDeviceOperationData(WiSeOperationData data,int retryCount) {
        retry = retryCount+1;
        return createDeviceOperationData(data);
    }

    /**
     * Stores retryCount + 1 in retry, where later builders that read the field will see it. The
     * bytes returned by this call depend only on the epoch time.
     */
    public byte[] createDeviceTimeSyncData(WiSeOperationData data,int retryCount) {
        retry = retryCount+1;
        return createDeviceTimeSyncData(data);
    }

    /**
     * Returns only an 8-byte command, not an advertising packet: five zero bytes, then the three
     * bytes that convertLongToByteArray gives for the epoch time with length 3. No header, CRC,
     * padding or wrapping happens here.
     */
    public byte[] createDeviceTimeSyncData(WiSeOperationData data){
        byte[] schedulerCommand = new byte[8];

        int tempCounter = 0;

        byte[] epocTime = ByteUtility.convertLongToByteArray(data.getEpocTime(), 3);

        schedulerCommand[tempCounter++] =0;
        schedulerCommand[tempCounter++] =0;
        schedulerCommand[tempCounter++] =0;
        schedulerCommand[tempCounter++] =0;
        schedulerCommand[tempCounter++] =0;
        schedulerCommand[tempCounter++] =epocTime[0];
        schedulerCommand[tempCounter++] =epocTime[1];
        schedulerCommand[tempCounter++] =epocTime[2];

        return schedulerCommand;
    }

    /**
     * Main builder for plain device operations. It picks the target (the parent when the device
     * has one), builds the 8-byte command with createOperationCommand, and wraps it using the
     * retry field. Callers that need a specific retry count should use the two-argument overload,
     * which sets retry first.
     */
    public byte[] createDeviceOperationData(WiSeOperationData data){

        // A child device is reached through its parent. The packet is wrapped for the parent,
        // while the command bytes are still built from data and its own device, for example the
        // child's dali id in the versioned layouts.
        if(data.getDevice().getParentDevice() == null) {
            wiseDevice = data.getDevice();
        }else{
            wiseDevice = data.getDevice().getParentDevice();
        }

        //create the CRC body
        byte[] crcData = new byte[14];
        int tempCounter = 0;

        byte[] crcHeader = generateCrcHeader();
        for(byte bytes : crcHeader){
            crcData[tempCounter++] = bytes;
        }

        // The command fills the 8 bytes after the header. An array longer than the space left
        // after the header would overflow crcData.
        byte[] operation = createOperationCommand(data);
        for (byte bytes : operation) {
            crcData[tempCounter++] = bytes;
        }

        Logger.i(TAG, "CRC COUNTER>>" + tempCounter);

        //calculate CRC
        byte[] crc = CrcGenerator.calculateCrc(crcData);

        //spilt the data into CRC AND DATA
        byte[] packetToEncrypt = new byte[16];

        packetToEncrypt[0] = crc[0];
        packetToEncrypt[1] = crc[1];

        for (int i = 0; i < crcData.length; i++) {
            packetToEncrypt[i + 2] = crcData[i];
        }

        //create the mask
        Debugger.debugOperationPacket(packetToEncrypt);

        byte[] maskedData = null;
        try {
            maskedData = getEncryptedPacketWithPadding(packetToEncrypt);
        } catch (Exception e) {

        }

        //create the advertising packet
        byte[] result =  getFinalDataToAdvertise(wiseDevice,maskedData,retry);

        Debugger.debugPacketAdvertising(result);

        return result;
    }

    /**
     * Stores retryCount + 1 in retry, then builds the packet from the raw bytes.
     */
    public byte[] createCustomOperationData(WiSeMeshDevice device,byte[] operationdata,int retryCount){
        retry = retryCount+1;
        return createCustomOperationData(device,operationdata);
    }

    /**
     * Sends caller-supplied bytes as the command: createCustomOperationCommand puts 0x01 in front
     * of the first 7 of them. The given device is the target as it is; unlike the other device
     * builders, no parent lookup happens here.
     */
    public byte[] createCustomOperationData(WiSeMeshDevice device,byte[] operationdata){

        wiseDevice = device;

        //create the CRC body
        byte[] crcData = new byte[14];
        int tempCounter = 0;

        byte[] crcHeader = generateCrcHeader();
        for(byte bytes : crcHeader){
            crcData[tempCounter++] = bytes;
        }

        byte[] operation = createCustomOperationCommand(operationdata);
        for (byte bytes : operation) {
            crcData[tempCounter++] = bytes;
        }

        Logger.i(TAG, "CRC COUNTER>>" + tempCounter);

        //calculate CRC
        byte[] crc = CrcGenerator.calculateCrc(crcData);

        //spilt the data into CRC AND DATA
        byte[] packetToEncrypt = new byte[16];

        packetToEncrypt[0] = crc[0];
        packetToEncrypt[1] = crc[1];

        for (int i = 0; i < crcData.length; i++) {
            packetToEncrypt[i + 2] = crcData[i];
        }

        //create the mask
        Debugger.debugOperationPacket(packetToEncrypt);

        byte[] maskedData = null;
        try {
            maskedData = getEncryptedPacketWithPadding(packetToEncrypt);
        } catch (Exception e) {

        }

        //create the advertising packet
        byte[] result =  getFinalDataToAdvertise(wiseDevice,maskedData,retry);

        Debugger.debugPacketAdvertising(result);

        return result;
    }

    /**
     * Wraps a Base64 string whose decoded bytes are used as they are. No header, command or CRC is
     * built here; only getPacketAfterPadding runs on the bytes. The result goes to
     * getFinalDataToAdvertiseForRemoteOperation with the destination id and the retry value stored
     * by an earlier call.
     */
    public byte[] createRemoteOperationData(String bas64OperationData,int destinationDeviceId){

        byte[] encryptedData = Base64Utility.decodeFromBase64(bas64OperationData);

        byte[] maskedData = null;
        try {
            maskedData = getPacketAfterPadding(encryptedData);
        } catch (Exception e) {

        }
        // A null result, whether from a caught exception or from getPacketAfterPadding itself,
        // ends the call with null, so callers must handle null.
        if (maskedData == null) {
            return null;
        }

        //create the advertising packet
        byte[] result =  getFinalDataToAdvertiseForRemoteOperation(destinationDeviceId,maskedData,retry);

        Debugger.debugPacketAdvertising(result);

        return result;
    }

    /**
     * Stores retryCount + 1 in retry before delegating, because the two-argument form reads retry
     * instead of taking a count.
     */
    public byte[] createRemoteOperationData(String bas64OperationData,int destinationDeviceId,int retryCount){
        retry = retryCount+1;
        return createRemoteOperationData(bas64OperationData,destinationDeviceId);
    }

    /**
     * Links or unlinks a sensor with a device. The parameter order flips: this method takes
     * (sensor, device) but passes (device, sensor) to getSensorCommandBytes, which builds the
     * 8-byte body. The packet is sent to the device, or to the device's parent, never to the
     * sensor.
     */
    public byte[] createSensorOperationData(WiSeMeshDevice sensor, WiSeMeshDevice device,
                                            WiSeOperationData operationData){

        // The target is the parent when the linked device has one. getSensorCommandBytesV2
        // separately picks opcode 67 instead of 57 in that case.
        if(device.getParentDevice() != null) {
            wiseDevice = device.getParentDevice();
        }else{
            wiseDevice = device;
        }

        //create the CRC body
        byte[] crcData = new byte[14];
        int tempCounter = 0;

        byte[] crcHeader = generateCrcHeader();
        for(byte bytes : crcHeader){
            crcData[tempCounter++] = bytes;
        }

        byte[] applicationCommand = getSensorCommandBytes(device,sensor,operationData);
        for (byte bytes : applicationCommand) {
            crcData[tempCounter++] = bytes;
        }

        Logger.i(TAG, "CRC COUNTER>>" + tempCounter);

        //calculate CRC
        byte[] crc = CrcGenerator.calculateCrc(crcData);

        //spilt the data into CRC AND DATA
        byte[] packetToEncrypt = new byte[16];

        packetToEncrypt[0] = crc[0];
        packetToEncrypt[1] = crc[1];

        for (int i = 0; i < crcData.length; i++) {
            packetToEncrypt[i + 2] = crcData[i];
        }

        //create the mask
        Debugger.debugOperationPacket(packetToEncrypt);

        byte[] maskedData = null;
        try {
            maskedData = getEncryptedPacketWithPadding(packetToEncrypt);
        } catch (Exception e) {

        }

        //create the advertising packet
        byte[] result =  getFinalDataToAdvertise(wiseDevice,maskedData,retry);

        Debugger.debugPacketAdvertising(result);

        return result;
    }

    /**
     * Builds the 8-byte V2 sensor association command; only a WiSeMeshDeviceV2 gets bytes, and any
     * other device gets null. The layout is opcode, action byte, sensor element with trigger
     * priority, association type with control element, then the association address and the sensor
     * id. Each of those last two is split into one full byte and a 4-bit part.
     */
    private byte[] getSensorCommandBytesV2(WiSeMeshDevice device, WiSeMeshDevice sensor,
                                           WiSeOperationData operationData) {

        byte[] sensorBytes = null;
        if (device instanceof WiSeMeshDeviceV2) {
            WiSeMeshDeviceV2 lfiDevices = (WiSeMeshDeviceV2) device;
            sensorBytes = new byte[8];

            int tempCounter = 0;

            if (device.getParentDevice() == null) {
                // 57 when the device has no parent and 67 when it has one. The same
                // direct-or-child test picks the opcode in the scene and plain versioned builders.
                sensorBytes[tempCounter++] = 57;
            } else {
                sensorBytes[tempCounter++] = 67;
            }

            // The action byte starts from getDaliIdInByte. Deletion ORs in bit 0, while
            // association leaves the value as that method returned it.
            int actionByte = getDaliIdInByte(device);

            if (operationData.getOperationType() == WiSeDeviceOperationTypes.MESH_SENSOR_DELETION_V2) {
                actionByte = actionByte | 0x01;
            }

            sensorBytes[tempCounter++] = (byte) actionByte;

            byte[] sensorElement = ByteUtility.convertLongToByteArray((long) lfiDevices.getSensorElement(), 2);
            // The low nibble of sensorElement[0] goes in the low half and the trigger priority in
            // the high half. The byte cast keeps only the priority's low 4 bits, so priority 3
            // with element bytes {0x01, 0x20} gives 0x31 here and 0x20 in the next byte.
            sensorBytes[tempCounter++] = (byte) ((sensorElement[0] & 0x0f) | ((lfiDevices.getSensorTriggerPriority() & 0xff) << 4));
            sensorBytes[tempCounter++] = sensorElement[1];


            //CALCULATE UWB TRIGGER TYPE AND CONTROL TYPE
            int controlElement = (lfiDevices.getControlElement() & 0x07);
            int sensorAssociationType = operationData.getSensorAssociatingType();
            // The association type goes in the top 5 bits and the control element in the low 3.
            // Type 2 with control element 5 gives (2 << 3) | 5 = 0x15. A type of 32 or more loses
            // its high bits to the 0xF8 mask, so 32 is sent as 0.
            int fifthByte = ((sensorAssociationType << 0x03) & 0xF8) | controlElement;

            sensorBytes[tempCounter++] = (byte) fifthByte;

            int associationAddress = 0x00;


            // Type 1 takes the group id from data and type 2 the scene mesh id. Any other type, or
            // a missing group or scene, leaves the address at 0.
            switch (sensorAssociationType) {
                case 1:
                    if (operationData != null && operationData.getMeshGroup() != null) {
                        associationAddress = operationData.getMeshGroup().getGroupId();
                    }
                    break;
                case 2:
                    if (operationData != null && operationData.getScene() != null) {
                        associationAddress = operationData.getScene().getSceneMeshId();
                    }
                    break;
                default:
                    break;
            }

            byte[] associationAddressBytes = ByteUtility.convertLongToByteArray((long) associationAddress, 2);

            // bytes[1] of the address goes here whole. The low nibble of bytes[0] is placed in the
            // high half of the next byte, beside the sensor id.
            sensorBytes[tempCounter++] = associationAddressBytes[1];

            byte[] sensorIdBytes = ByteUtility.convertLongToByteArray((long) sensor.getDeviceId(), 2);

            // Low nibble of the sensor id's bytes[0], with the address nibble above it. Sensor
            // bytes {0x01, 0x05} and address bytes {0x02, 0x10} give 0x21 here and 0x05 in the
            // last byte, with 0x10 already in byte 5.
            sensorBytes[tempCounter++] = (byte) (sensorIdBytes[0] & 0x0f | ((associationAddressBytes[0] & 0x0f) << 4));
            sensorBytes[tempCounter++] = sensorIdBytes[1];
        }
        return sensorBytes;
    }

    /**
     * V2 association and deletion go to getSensorCommandBytesV2. Every other operation gets the
     * legacy 8-byte layout: 0x14, a slot mask, 0, an action byte, two zeros, then the two sensor
     * id bytes.
     */
    private byte[] getSensorCommandBytes(WiSeMeshDevice device, WiSeMeshDevice sensor,
                                         WiSeOperationData operationData) {

        byte[] applicationData = null;
        int operation = operationData.getOperationType();

        if (operation == WiSeDeviceOperationTypes.MESH_SENSOR_ASSOCIATE_V2 || operation == WiSeDeviceOperationTypes.MESH_SENSOR_DELETION_V2) {
            applicationData = getSensorCommandBytesV2(device, sensor, operationData);
        } else {
            applicationData = new byte[8];
            int index = 0;
            applicationData[index++] = 0x14;
            // The slot mask is only built for SHUTTER_REMOTE_LINK on a WiSeMeshShutter. De-linking
            // and every other device send 0 in this byte.
            if (operation == WiSeDeviceOperationTypes.SHUTTER_REMOTE_LINK && device instanceof WiSeMeshShutter) {
                int slots = 0x00;
                ArrayList<Integer> slotArray = ((WiSeMeshShutter) device).getSlots();
                if (slotArray != null && slotArray.size() > 0) {
                    // Slots 1 to 5 set bits 0 to 4, so slots [1, 3] give 0x05 and [2, 5] give
                    // 0x12. A repeated slot sets the same bit again, and numbers outside 1 to 5
                    // add nothing.
                    for (int i = 0; i < slotArray.size(); i++) {
                        int slotNumber = slotArray.get(i);
                        switch (slotNumber) {
                            case 1:
                                slots = slots | 0x01;
                                break;
                            case 2:
                                slots = slots | 0x02;
                                break;
                            case 3:
                                slots = slots | 0x04;
                                break;
                            case 4:
                                slots = slots | 0x08;
                                break;
                            case 5:
                                slots = slots | 0x10;
                                break;
                        }
                        Logger.i(TAG, "SLOTS LINKED ||SLOTS LINKED ||SLOTS LINKED ||" + slotNumber + ":" + slots);
                    }
                } else {
                    Logger.i(TAG, "SHUTTER REMOTE LINK MAY FAIL || NO SLOTS AVAILABLE TO LINK|| NO SLOTS AVAILABLE TO LINK||");
                }
                applicationData[index++] = (byte) slots;
            } else {
                applicationData[index++] = (byte) 0;
            }


            applicationData[index++] = 0;
            int actionByte = 1;
            // SENSOR_DE_LINKING and SHUTTER_REMOTE_DE_LINK send 2. Every other operation that
            // reaches this legacy branch, including a plain link, sends 1.
            if (operation == WiSeDeviceOperationTypes.SENSOR_DE_LINKING || operation == WiSeDeviceOperationTypes.SHUTTER_REMOTE_DE_LINK) {
                actionByte = 2;
            }

            applicationData[index++] = (byte) (actionByte);
            applicationData[index++] = 0;
            applicationData[index++] = 0;

            // The sensor's device id, converted to two bytes, fills bytes 6 and 7, with bytes[0]
            // first.
            byte[] twoByteSourceId = ByteUtility.convertLongToByteArray(sensor.getDeviceId(), 2);
            applicationData[index++] = twoByteSourceId[0];
            applicationData[index++] = twoByteSourceId[1];
        }

        return applicationData;
    }

    /**
     * Stores retryCount + 1 in retry; the three-argument form reads that field when wrapping.
     */
    public byte[] createSensorOperationData(WiSeMeshDevice sensor, WiSeMeshDevice device,
                                            WiSeOperationData operationData,int retryCount){
        retry = retryCount+1;
        return createSensorOperationData(sensor,device,operationData);
    }

    /**
     * Wraps the device in a new WiSeOperationData on which only setDevice is called, so any other
     * field the aux builders read from data keeps whatever the constructor gave it. The operation
     * comes in as a separate argument instead.
     */
    public byte[] createMiscellaneousOperationData(WiSeMeshDevice device,int operation,int retryCount) {
        retry = retryCount+1;
        WiSeOperationData operationData = new WiSeOperationData();
        operationData.setDevice(device);
        return createMiscellaneousOperationData(operationData,operation);
    }

    /**
     * Takes the operation from data's own type, so aux commands that need more than the device,
     * such as the error-rate sequence number in getPacketErrorCheckParams, arrive through here
     * with that data intact.
     */
    public byte[] createAuxOperationData(WiSeOperationData data,int retryCount) {
        retry = retryCount+1;
        int operation = data.getOperationType();
        return createMiscellaneousOperationData(data,operation);
    }

    /**
     * Builds configuration and auxiliary commands. getApplicationDataCommand turns
     * currentoperation into the 8-byte command, which is then wrapped like any device operation,
     * going to the parent when there is one. currentoperation, not data's own operation type,
     * chooses the command.
     */
    public byte[] createMiscellaneousOperationData(WiSeOperationData data,int currentoperation){

        WiSeMeshDevice device = data.getDevice();
        if(device.getParentDevice() == null) {
            wiseDevice = device;
        }else{
            wiseDevice = device.getParentDevice();
        }

        //create the CRC body
        byte[] crcData = new byte[14];
        int tempCounter = 0;

        byte[] crcHeader = generateCrcHeader();
        for(byte bytes : crcHeader){
            crcData[tempCounter++] = bytes;
        }

        // The copy loop relies on the command fitting into the 8 bytes after the header. Every
        // in-place branch of getApplicationDataCommand uses an 8-byte array.
        byte[] appData = getApplicationDataCommand(data,currentoperation);
        for(byte bytes : appData){
            crcData[tempCounter++] = bytes;
        }

        Logger.i(TAG, "CRC COUNTER>>" + tempCounter);

        //calculate CRC
        byte[] crc = CrcGenerator.calculateCrc(crcData);

        //spilt the data into CRC AND DATA
        byte[] packetToEncrypt = new byte[16];

        packetToEncrypt[0] = crc[0];
        packetToEncrypt[1] = crc[1];

        for (int i = 0; i < crcData.length; i++) {
            packetToEncrypt[i + 2] = crcData[i];
        }

        //create the mask
        Debugger.debugOperationPacket(packetToEncrypt);

        byte[] maskedData = null;
        try {
            maskedData = getEncryptedPacketWithPadding(packetToEncrypt);
        } catch (Exception e) {

        }

        byte[] result =  getFinalDataToAdvertise(wiseDevice,maskedData,retry);

        Debugger.debugPacketAdvertising(result);

        return result;
    }

    /**
     * Stores retryCount + 1 in retry before delegating.
     */
    public byte[] createGetDeviceInfoPacket(WiSeMeshDevice device,int retryCount) {
        retry = retryCount+1;
        return createGetDeviceInfoPacket(device);
    }

    /**
     * Builds an info request whose fixed body depends on the device type: a bridge gets 0x02 00 78
     * 03 and any other device 0x0B 01 00 00, each followed by four zeros. The device is the target
     * as it is, without the parent lookup.
     */
    public byte[] createGetDeviceInfoPacket(WiSeMeshDevice device){
        wiseDevice = device;

        //create the CRC body
        byte[] crcData = new byte[14];
        int tempCounter = 0;

        byte[] crcHeader = generateCrcHeader();
        for(byte bytes : crcHeader){
            crcData[tempCounter++] = bytes;
        }

        // 0x0B is the same value, 11, that getApplicationDataCommand uses as the opcode for the
        // firmware version query.
        int op_code = 0x0B;

        if(WiSeDeviceType.isBridge(device.getDeviceType())){
            op_code = 0x02;
        }

        crcData[tempCounter++] = (byte)op_code;

        if(WiSeDeviceType.isBridge(device.getDeviceType())) {
            crcData[tempCounter++] = 0x00;
            crcData[tempCounter++] = (byte) 0x78;
            crcData[tempCounter++] =  0x03;
        } else {
            crcData[tempCounter++] = 0x01;
            crcData[tempCounter++] = 0x00;
            crcData[tempCounter++] = 0x00;
        }

        // Four zero bytes complete the 8-byte body after the opcode and its three bytes, bringing
        // tempCounter to the header length plus 8.
        crcData[tempCounter++] =0x00;
        crcData[tempCounter++] =0x00;
        crcData[tempCounter++] =0x00;
        crcData[tempCounter++] =0x00;

        Logger.i(TAG, "CRC COUNTER>>" + tempCounter);

        //calculate CRC
        byte[] crc = CrcGenerator.calculateCrc(crcData);

        //spilt the data into CRC AND DATA
        byte[] packetToEncrypt = new byte[16];

        packetToEncrypt[0] = crc[0];
        packetToEncrypt[1] = crc[1];

        for (int i = 0; i < crcData.length; i++) {
            packetToEncrypt[i + 2] = crcData[i];
        }

        Debugger.debugOperationPacket(packetToEncrypt);

        byte[] maskedData = null;
        try {
            maskedData = getEncryptedPacketWithPadding(packetToEncrypt);
        } catch (Exception e) {

        }

        byte[] result =  getFinalDataToAdvertise(wiseDevice,maskedData,retry);

        Debugger.debugPacketAdvertising(result);

        return result;
    }

    //****************************************************
    //              GROUP OPERATION PACKETS
    //****************************************************

    public byte[] createGroupChangeOperationData(WiSeMeshDevice device,
                                                 int operationtype,
                                                 WiSeMeshGroup sourceGroup,
                                                 List<WiSeMeshGroup> destGroup, int repeatCount){

        // Sets the device itself as the target, with no parent lookup. Operation type 3 writes a
        // fixed 0x11 00 00 01 prefix followed by sourceGroup's id and the id of destGroup's first
        // entry. Any other type packs up to four destGroup ids, plus repeatCount, through
        // createMultipleGroupLinkPacket.
        wiseDevice = device;

        //create the CRC body
        byte[] crcData = new byte[14];
        int tempCounter = 0;

        byte[] crcHeader = generateCrcHeader();
        for(byte bytes : crcHeader){
            crcData[tempCounter++] = bytes;
        }

        //create the operation packet
        if(operationtype == 3) {

            crcData[tempCounter++] = (byte) 0x11;
            crcData[tempCounter++] = 0x00;
            crcData[tempCounter++] = 0x00;
            crcData[tempCounter++] = 0x01;

            int source = sourceGroup.getGroupId();
            // A zero or negative source group id is sent as 0, so -1 becomes the bytes 00 00.
            if (source <= 0x00) {
                source = 0x00;
            }

            byte[] twoByteSourceId = ByteUtility.convertLongToByteArray((long) source, 2);
            // Only destGroup.get(0) is used in this layout. The list must not be empty, and extra
            // entries are ignored.
            byte[] twoByteDestId = ByteUtility.convertLongToByteArray((long) destGroup.get(0).getGroupId(), 2);

            crcData[tempCounter++] = twoByteSourceId[0];
            crcData[tempCounter++] = twoByteSourceId[1];
            crcData[tempCounter++] = twoByteDestId[0];
            crcData[tempCounter++] = twoByteDestId[1];

        }else{
            if(destGroup.size() >= 0){
                // Exactly the 8 bytes of the link command are copied, which is its whole length.
                byte[] command = createMultipleGroupLinkPacket(destGroup,repeatCount);

                for (int i = 0; i< 8; i++){
                    crcData[tempCounter++] = command[i];
                }
            }
        }

        Logger.i(TAG, "CRC COUNTER>>" + tempCounter);

        //calculate CRC
        byte[] crc = CrcGenerator.calculateCrc(crcData);

        //spilt the data into CRC AND DATA
        byte[] packetToEncrypt = new byte[16];

        packetToEncrypt[0] = crc[0];
        packetToEncrypt[1] = crc[1];

        for (int i = 0; i < crcData.length; i++) {
            packetToEncrypt[i + 2] = crcData[i];
        }

        //create the mask
        Debugger.debugOperationPacket(packetToEncrypt);

        byte[] maskedData = null;
        try {
            maskedData = getEncryptedPacketWithPadding(packetToEncrypt);
        } catch (Exception e) {

        }

        //create the advertising packet
        byte[] result =  getFinalDataToAdvertise(wiseDevice,maskedData,retry);

        Debugger.debugPacketAdvertising(result);

        return result;
    }

    /**
     * Packs up to four group ids and a repeat count into 8 bytes. Byte 0 is 0x24, byte 1 holds a
     * presence mask in its high nibble and repeatCount in its low nibble, and bytes 2 to 7 hold
     * the groups from the end backwards, two groups per 3 bytes. Groups after the fourth are
     * ignored. An empty list leaves every group byte and the mask at 0.
     */
    private byte[] createMultipleGroupLinkPacket(List<WiSeMeshGroup> destGroup, int repeatCount) {
        byte[] output = new byte[8];
        Arrays.fill(output, (byte)0);

        int mask = 0x00;
        int destGroupCount = 0x00;

        // up to four destination groups, packed as 12 bit ids
        while(destGroupCount < 4) {

            if(destGroup.size() <= 0){
                break;
            }

            if(destGroupCount >= destGroup.size()){
                break;
            }

            byte[] copybytes = new byte[2];
            byte[] bytes;

            // Group 0 fills output[7] and the low nibble of output[6]; group 1 fills output[5] and
            // the high nibble of output[6]. Groups 2 and 3 do the same with output[4], output[2]
            // and the two nibbles of output[3]. Each group keeps bytes[1] whole and only the low 4
            // bits of bytes[0].
            switch (destGroupCount) {
                case 0:
                    mask = mask | 0x01;
                    bytes = ByteUtility.convertLongToByteArray(destGroup.get(destGroupCount).getGroupId(), 2);
                    output[7] = bytes[1];
                    output[6] = (byte) (bytes[0] & 0x0F);
                    break;
                case 1:
                    mask = mask | 0x02;
                    bytes = ByteUtility.convertLongToByteArray(destGroup.get(destGroupCount).getGroupId(), 2);
                    output[5] = bytes[1];
                    copybytes[0] = bytes[0];
                    // The byte cast after the shift keeps bits 4 to 7 only. Just the low nibble of
                    // bytes[0] lands in the high half of output[6], and group 0's nibble below it
                    // stays intact.
                    output[6] = (byte) (output[6] | (bytes[0] << 4));
                    break;
                case 2:
                    mask = mask | 0x04;
                    bytes = ByteUtility.convertLongToByteArray(destGroup.get(destGroupCount).getGroupId(), 2);
                    output[4] = bytes[1];
                    output[3] = (byte) (bytes[0] & 0x0F);
                    break;
                case 3:
                    mask = mask | 0x08;
                    bytes = ByteUtility.convertLongToByteArray(destGroup.get(destGroupCount).getGroupId(), 2);
                    output[2] = bytes[1];
                    output[3] = (byte) (output[3] | (bytes[0] << 4));
                    break;
                default:
                    break;
            }

            destGroupCount++;
        }

        output[0] = 0x24;
        // Three groups with repeatCount 2 give mask 0x07 and byte 1 = 0x72. A repeat count above
        // 15 keeps only its low 4 bits, so 18 is sent as 2.
        output[1] = (byte) ((mask << 4) | (byte) (repeatCount & 0x0F));

        return output;
    }

    /**
     * The parameter order differs from the five-argument form it calls: here sourceGroup and
     * destGroup come before operationtype, and repeatCount comes last. It stores retryCount + 1 in
     * retry first.
     */
    public byte[] createGroupChangeOperationData(WiSeMeshDevice device, WiSeMeshGroup sourceGroup,
                                                 List<WiSeMeshGroup> destGroup, int operationtype,
                                                 int retryCount , int repeatCount){
        retry = retryCount+1;
        return createGroupChangeOperationData(device,operationtype,sourceGroup
                ,destGroup, repeatCount);
    }

    // *****************************************************************
    // **        FUNCTION TO GENERATE A FINAL GATEWAY PACKET           *
    // *****************************************************************

    public byte[] getFinalDataToAdvertiseForRemoteOperation(int destinationDeviceId,byte[] encodedData,int retryCount){
        // Builds a 24-byte frame: 19, the network id with the retry count in its top bits, the
        // source id, the destination id cut to 7 bits (130 becomes 2), and then encodedData from
        // index 5. Returns null when MeshBaseValidator rejects the destination id. encodedData
        // must be at most 19 bytes, the room left after the 5 header bytes.
        int index = 0;

        byte[] packet = null;

        if(MeshBaseValidator.isValidDeviceId(destinationDeviceId)){

            // 24 bytes leave 19 after the five header bytes, and 19 is also the first byte
            // written.
            packet = new byte[24];

            //packet data
            packet[index++] = (byte) 19;


            Logger.v(TAG,"Network Id :"+wiseNetwork.getNetworkId());

            //network id
            byte[] networkId = ByteUtility.convertLongToByteArray(wiseNetwork.getNetworkId(), 2);

            Logger.v(TAG,"Network Id :"+networkId[0]+":"+networkId[1]);

            //retry count data
            byte retry_ = (byte) (retryCount << 5);

            //network id + retry count
            packet[index++] = (byte) (networkId[0]| retry_);
            // Byte 1, just written, is networkId[0] ORed with retryCount << 5, so retry 2 adds
            // 0x40. Only counts 0 to 7 fit, because the byte cast drops higher bits and 9 would
            // arrive as 1. Byte 2 is networkId[1] unchanged.
            packet[index++] = networkId[1];

            //source id
            packet[index++] = (byte) wiseNetwork.getSourceId();

            //destination id
            packet[index++] = (byte) (destinationDeviceId & 0x7F);

            //now we can add the encoded data
            for (byte maskedByte : encodedData) {
                packet[index++] = maskedByte;
            }
        }

        return packet;
    }

    //****************************************************

    // *****************************************************************
    // **        FUNTIONS REQUIRED FOR DEVICE OPERATION               **
    // *****************************************************************

    private byte[] createOperationCommand(WiSeOperationData data){

        // Chooses between the versioned builders and the legacy layout by the packet version code.
        // The legacy layout is a command byte, two zero bytes and a 5-byte payload. A null
        // payload, as createIntensityCommand gives for anything but a WiSeMeshT5Tube, leaves those
        // 5 bytes zero.
        byte[] operationCommand = null ;

        //VERSIONED COMMAND FORMAT
        if(data.getOperationPacketVersionCode() != WiSeOperationCommandVersions.COMMAND_LEGACY){
            operationCommand = createOperationCommandAgainstVersions(data);
        }else{
            //LEGACY DEVICE TYPE
            operationCommand = new byte[8];

            int tempCounter = 0;
            byte[] operationData ;

            // Command byte: 1, or 3 when an acknowledgement is requested. Type 16 and the
            // tone-change type use 6 with or without ack. Mixer and cooler operations then set 21
            // and shutter operations 29; because these are assigned last, they win over the ack
            // value.
            int command = 1;
            if(data.isWithAck()){
                command = 3;
            }

            // Type 16 is also routed to createWarmCoolCommand in the payload switch below.
            if(data.getOperationType() == 16){
                command = 6;
                if(data.isWithAck()){
                    command = 6;
                }
            }

            if(data.getOperationType() == WiSeDeviceOperationTypes.OSRAM_LIGHT_TONE_CHANGE){
                command = 6;
                if(data.isWithAck()){
                    command = 6;
                }
            }

            boolean isMixerOperation = WiSeDeviceOperationTypes.isMixerOperation(data.getOperationType());
            boolean isShutterOperation = WiSeDeviceOperationTypes.isShutterOperation(data.getOperationType());
            boolean isCoolerOperation = WiSeDeviceOperationTypes.isCoolerOperation(data.getOperationType());

            if(isMixerOperation || isCoolerOperation){
                command = 21;
            }
            if(isShutterOperation){
                command = 29;
            }

            // Bytes 1 and 2 are always zero in the legacy layout, and the payload starts at index
            // 3.
            operationCommand[tempCounter++] = (byte)command;
            operationCommand[tempCounter++] = 0x00;
            operationCommand[tempCounter++] = 0x00;

            operationData = null;

            int operationType = data.getOperationType();

            // Type 0 and MESH_DEVICE_OFF_V2 get the all-zero off payload. Types not listed only
            // get a payload when they count as mixer, shutter or cooler operations; otherwise
            // operationData stays null.
            switch (operationType){
                case 0:
                case WiSeDeviceOperationTypes.MESH_DEVICE_OFF_V2:
                    operationData = createOffCommand(data);
                    break;
                case WiSeDeviceOperationTypes.MESH_DEVICE_ON:
                case WiSeDeviceOperationTypes.MESH_DEVICE_ON_V2:
                    operationData = createOnCommand(data);
                    break;
                case WiSeDeviceOperationTypes.WISE_MESH_SET_INTENSITY:
                case WiSeDeviceOperationTypes.WISE_MESH_SET_INTENSITY_V2:
                    operationData = createIntensityCommand(data.getDevice());
                    break;
                case 16:
                case WiSeDeviceOperationTypes.WISE_MESH_SET_WARM_COOL_V2:
                    operationData = createWarmCoolCommand(data.getDevice());
                    break;
                case WiSeDeviceOperationTypes.WISE_MESH_SET_RGB:
                case WiSeDeviceOperationTypes.WISE_MESH_SET_RGB_V2:
                    operationData = createRGBCommand(data.getDevice());
                    break;
                case WiSeDeviceOperationTypes.OSRAM_LIGHT_TONE_CHANGE:
                    operationData = createOsramCommand(data);
                    break;
                default:
                    if (isMixerOperation){
                        operationData = createMixerCommand(data);
                    }
                    if (isShutterOperation){
                        operationData = createShutterCommand(data);
                    }
                    if (isCoolerOperation){
                        operationData = createCoolerCommand(data);
                    }
                    break;

            }

            // Skipping a null payload leaves indices 3 to 7 at zero, since a new byte array starts
            // zeroed.
            if (operationData != null) {
                for (byte bytes : operationData) {
                    operationCommand[tempCounter++] = bytes;
                }
            }
        }

        return operationCommand;
    }

    /**
     * Only one version constant has a builder. Any other version code makes this method return
     * null.
     */
    private byte[] createOperationCommandAgainstVersions(WiSeOperationData data) {
        byte[] operationData;

        switch (data.getOperationPacketVersionCode()){
            case WiSeOperationCommandVersions.COMMAND_SAMSUNG_LFI:
                operationData = createSamsungLfiCommands(data);
                break;
            default:
                operationData =null;
                break;
        }

        return operationData;
    }

    /**
     * Scene operations (on, off, intensity, warm/cool, fan speed, fan direction, RGB on/off, fan
     * on/off and delink) get the scene layout from getSceneOperationBytes. Every other operation
     * gets the plain layout from getOperationBytes. Both fill only the first 4 bytes and leave the
     * rest to getOperationBytesV2.
     */
    private byte[] createSamsungLfiCommands(WiSeOperationData data) {
        byte[] operationData;

        int operationType = data.getOperationType();
        switch(operationType){
            case WiSeDeviceOperationTypes.WISE_MESH_SET_SCENE_ON:
            case WiSeDeviceOperationTypes.WISE_MESH_SET_SCENE_OFF:
            case WiSeDeviceOperationTypes.WISE_MESH_SET_SCENE_INTENSITY:
            case WiSeDeviceOperationTypes.WISE_MESH_SET_SCENE_WARM_COOL:
            case WiSeDeviceOperationTypes.WISE_MESH_SET_SCENE_FAN_SPEED:
            case WiSeDeviceOperationTypes.WISE_MESH_SET_SCENE_FAN_DRECTION:
            case WiSeDeviceOperationTypes.WISE_MESH_SET_SCENE_SET_RGB_ON:
            case WiSeDeviceOperationTypes.WISE_MESH_SET_SCENE_SET_RGB_OFF:
            case WiSeDeviceOperationTypes.WISE_MESH_SET_SCENE_DELINK:
            case WiSeDeviceOperationTypes.WISE_MESH_SET_SCENE_FAN_ON:
            case WiSeDeviceOperationTypes.WISE_MESH_SET_SCENE_FAN_OFF:
                operationData = getSceneOperationBytes(data);
                break;
            default:
                operationData = getOperationBytes(data);
                break;
        }
        return operationData;
    }

    /**
     * Scene command: 54 for a device without a parent and 66 for one with a parent. The scene mesh
     * id is split into bytes[1], sent whole, and bits of bytes[0], whose placement depends on the
     * direct-or-child case. data.getScene() must be non-null.
     */
    private byte[] getSceneOperationBytes(WiSeOperationData data) {
        byte[] operationCommand = new byte[8];
        int byteCounter = 0x00;
        int command = 54;
        if (data.getDevice().getParentDevice() != null) {
            command = 66;
        }

        int secondByte = 0x00;
        if (data.getOperationType() == WiSeDeviceOperationTypes.WISE_MESH_SET_SCENE_DELINK) {
            // In the direct layout, 0x40 flags a delink alongside the scene id nibble. The child
            // layout marks a delink with bit 0 of the dali id byte instead.
            secondByte = secondByte | 0x40;
        }
        byte[] sceneIdBytes = ByteUtility.convertLongToByteArray((long) data.getScene().getSceneMeshId(), 2);

        secondByte = secondByte | (sceneIdBytes[0] & 0x0F);

        operationCommand[byteCounter++] = (byte)command;

        if (data.getDevice().getParentDevice() == null) {

            operationCommand[byteCounter++] = (byte) secondByte;
            operationCommand[byteCounter++] = sceneIdBytes[1];
            operationCommand[byteCounter++] = 0x00;
        } else {

            int daliId = getDaliIdInByte(data.getDevice());

            if (data.getOperationType() == WiSeDeviceOperationTypes.WISE_MESH_SET_SCENE_DELINK) {
                daliId = daliId | 0x01;
            }

            // Bits 1 to 3 of bytes[0] move to bits 5 to 7, and bit 0 moves to bit 3. So bytes[0] =
            // 0x05 gives 0x40 | 0x08 = 0x48. Bits above bit 3 of bytes[0] are not sent in the
            // child layout.
            int sceneMsb = (sceneIdBytes[0] << 4) & 0xE0;
            int oneBitSceneMsb = (sceneIdBytes[0] << 3) & 0x08;

            operationCommand[byteCounter++] = (byte) daliId;
            operationCommand[byteCounter++] = sceneIdBytes[1];
            operationCommand[byteCounter++] = (byte) (sceneMsb | oneBitSceneMsb);
        }

        // Only bytes 0 to 3 are filled. The array, with zeros in bytes 4 to 7, goes to
        // getOperationBytesV2, and whatever that returns is returned from here.
        return getOperationBytesV2(data,operationCommand);
    }


    /**
     * Plain versioned command: 48, or 49 with ack, for a device without a parent, and 64 for one
     * with a parent, where ack is ignored. Byte 1 is 0 or the child's dali id, byte 2 is the
     * operation delay clamped to 0 to 255 (a negative delay gives 0 and 300 gives 0xFF), and byte
     * 3 is zero.
     */
    private byte[] getOperationBytes(WiSeOperationData data) {
        byte[] operationCommand = new byte[8];
        int byteCounter = 0x00;
        int command = 48;
        if (data.getDevice().getParentDevice() == null) {

            if (data.isWithAck()) {
                command = 49;
            }
            int operationDelay = 0;

            if (data.getOperationDelay() > 0) {
                operationDelay = data.getOperationDelay();
            }

            if (data.getOperationDelay() > 255) {
                operationDelay = 0xFF;
            }

            operationCommand[byteCounter++] = (byte)command;
            operationCommand[byteCounter++] = 0x00;
            operationCommand[byteCounter++] = (byte) operationDelay;
            operationCommand[byteCounter++] = 0x00;

        } else {

            command = 64;

            int operationDelay = 0;

            if (data.getOperationDelay() > 0) {
                operationDelay = data.getOperationDelay();
            }

            if (data.getOperationDelay() > 255) {
                operationDelay = 0xFF;
            }

            // The dali id is the device id's low 6 bits shifted left by one, leaving bit 0 clear.
            // Id 5 gives 0x0A, and id 70 gives (70 & 0x3F) << 1 = 12.
            byte daliId = (byte) ((data.getDevice().getDeviceId() & 0x3F) << 1);

            operationCommand[byteCounter++] = (byte)command;
            operationCommand[byteCounter++] = daliId;
            operationCommand[byteCounter++] = (byte) operationDelay;
            operationCommand[byteCounter++] = 0x00;
        }

        return getOperationBytesV2(data,operationCommand);
    }

    /**
     * Fixed status-scan command: 0x02 followed by seven zero bytes. Only the header, built from
     * the sequence number, differs between scans.
     */
    private byte[] createDeviceStatusScanOperationCommand(){

        byte[] operationCommand = new byte[8];

        int tempCounter = 0;

        operationCommand[tempCounter++] = 0x02;
        operationCommand[tempCounter++] = 0x00;
        operationCommand[tempCounter++] = 0x00;
        operationCommand[tempCounter++] = 0x00;
        operationCommand[tempCounter++] = 0x00;
        operationCommand[tempCounter++] = 0x00;
        operationCommand[tempCounter++] = 0x00;
        operationCommand[tempCounter++] = 0x00;

        return operationCommand;
    }

    /**
     * Tone-change payload of 5 bytes: 0x18, the rounded intensity, two zeros, then the warm/cool
     * intensity. Each byte cast keeps only the low 8 bits of its value.
     */
    private byte[] createOsramCommand(WiSeOperationData data) {
        byte[] command = new byte[5];

        int tempCounter = 0;

        Logger.i(TAG, "Operation DATA in intensity command creation ==== > :" +
                data.getIntensity());


        command[tempCounter++] = 0x18;
        command[tempCounter++] = (byte) Math.round(data.getIntensity());
        command[tempCounter++] = (byte) (0x00);
        command[tempCounter++] = (byte) (0x00);
        command[tempCounter++] = (byte) (data.getWarmCoolIntensity());
        return command;
    }

    /**
     * Prefixes 0x01 and copies operationData[0] to operationData[6]. The input needs at least 7
     * bytes, or the copy throws; bytes past index 6 are ignored.
     */
    private byte[] createCustomOperationCommand(byte[] operationData) {
        int tempCounter = 0;

        byte[] operationCommand = new byte[8];

        operationCommand[tempCounter++] = 0x01;

        operationCommand[tempCounter++] = operationData[0];
        operationCommand[tempCounter++] = operationData[1];
        operationCommand[tempCounter++] = operationData[2];
        operationCommand[tempCounter++] = operationData[3];
        operationCommand[tempCounter++] = operationData[4];
        operationCommand[tempCounter++] = operationData[5];
        operationCommand[tempCounter++] = operationData[6];

        return operationCommand;
    }

    /**
     * Chooses the on payload by the class of wiseDevice, which may be the parent, while the values
     * are read from data and data.getDevice(). WiSeMeshT5Tube reuses the intensity payload,
     * two-tone bulbs the warm/cool payload, and generic PWM devices the PWM payload. One more
     * light class sends 0x18 with intensity and warm/cool, and any other device sends 0x10 and
     * four zeros.
     */
    private byte[] createOnCommand(WiSeOperationData data){
        byte[] command = new byte[5];
        int tempCounter = 0;

        if(wiseDevice instanceof WiSeMeshT5Tube){
            command = createIntensityCommand(data.getDevice());
        }else if(wiseDevice instanceof WiseMeshTwoToneBulb){
            command = createWarmCoolCommand(data.getDevice());
        }else if(wiseDevice instanceof WiSeMeshOsramLight){
            command[tempCounter++] = 0x18;

            // The byte cast turns values above 127 into negative ints, but writing them back as
            // bytes keeps the same low 8 bits, so an intensity of 200 is still sent as 0xC8.
            int intensity = (byte)data.getIntensity();
            int warmCool =  (byte)data.getWarmCoolIntensity();

            Logger.i(TAG,"ON COMMAND>>>>"+intensity);

            command[tempCounter++] = (byte) Math.round(intensity);
            command[tempCounter++] = (byte) (0x00);
            command[tempCounter++] = (byte) (0x00);
            command[tempCounter++] = (byte) (Math.round(warmCool));

        }else if(wiseDevice instanceof WiSeGenericPWMDevice){
            command = getGenericPWMCommand(data.getDevice());
        }else{
            command[tempCounter++] = 0x10;
            command[tempCounter++] = 0x00;
            command[tempCounter++] = 0x00;
            command[tempCounter++] = 0x00;
            command[tempCounter++] = 0x00;
        }

        return command;
    }

    /**
     * Returns null unless candidate is a WiSeGenericPWMDevice. A negative PWM value means the
     * value is not set: it is sent as 0 with its presence bit clear, while 0 itself counts as set.
     */
    private byte[] getGenericPWMCommand(WiSeMeshDevice candidate) {
        byte[] command = null;
        if(candidate != null && candidate != null && candidate instanceof WiSeGenericPWMDevice){
            command = new byte[5];
            int tempCounter = 0;

            WiSeGenericPWMDevice device = (WiSeGenericPWMDevice)candidate;

            // upper bits hold the command, lower four bits flag which PWM values are present
            int command_condition = 0x10;
            int pwm1 = 0x00;
            int pwm2 = 0x00;
            int pwm3 = 0x00;
            int pwm4 = 0x00;

            // Worked case: pwm1 = 200, pwm2 = -1, pwm3 = 50 and pwm4 = -1 give 0x10 | 0x08 | 0x02
            // = 0x1A and the bytes 1A C8 00 32 00.
            if(device.getPwm1()>=0){
                pwm1 = device.getPwm1();
                command_condition = command_condition | 0x08;
            }

            if(device.getPwm2()>=0){
                pwm2 = device.getPwm2();
                command_condition = command_condition | 0x04;
            }

            if(device.getPwm3()>=0){
                pwm3 = device.getPwm3();
                command_condition = command_condition | 0x02;
            }

            if(device.getPwm4()>=0){
                pwm4 = device.getPwm4();
                command_condition = command_condition | 0x01;
            }

            Logger.i(TAG,"WiSeGenericPWMDevice ON pwm1>>>>"+pwm1 +" pwm2>>>>>"+pwm2+" pwm3>>>>"+pwm3 +" pwm4>>>>>"+pwm4);

            command[tempCounter++] = (byte)command_condition;
            command[tempCounter++] = (byte) Math.round(pwm1);
            command[tempCounter++] = (byte) Math.round(pwm2);
            command[tempCounter++] = (byte) Math.round(pwm3);
            command[tempCounter++] = (byte) Math.round(pwm4);
        }
        return command;
    }

    /**
     * Off payload: five zero bytes for every device type, with the legacy command byte in front.
     */
    private byte[] createOffCommand(WiSeOperationData data){
        byte[] command = new byte[5];

        int tempCounter = 0;
        command[tempCounter++] = 0x00;
        command[tempCounter++] = 0x00;
        command[tempCounter++] = 0x00;
        command[tempCounter++] = 0x00;
        command[tempCounter++] = 0x00;

        return command;
    }

    /**
     * Only a WiSeMeshT5Tube gets a payload, 0x18 followed by its rounded intensity and three
     * zeros. Any other device, or null, returns null, which createOperationCommand turns into five
     * zero bytes.
     */
    protected byte[] createIntensityCommand(WiSeMeshDevice device){
        byte[] command = null;
        int tempCounter = 0;

        if(device != null && device instanceof WiSeMeshT5Tube) {
            command = new byte[5];

            Logger.i(TAG, "Operation DATA in intensity command creation ==== > :" + ((WiSeMeshT5Tube) device).getIntensity());

            command[tempCounter++] = 0x18;
            command[tempCounter++] = (byte)Math.round(((WiSeMeshT5Tube) device).getIntensity());
            command[tempCounter++] = (byte) (0x00);
            command[tempCounter++] = (byte) (0x00);
            command[tempCounter++] = (byte) (0x00);
        }

        return command;
    }

    /**
     * Generic PWM devices are routed to the PWM payload. Two-tone bulbs and WiSeMeshRGBWLed get
     * 0x16, 0, then cool and warm values scaled by the intensity percentage, while any other
     * device gets five zeros. Warm 200 at intensity 50 gives cool 255 - 200 = 55, scaled to 27
     * (27.5 cut by the int cast), and warm 100, sent as 16 00 1B 64 00.
     */
    protected byte[] createWarmCoolCommand(WiSeMeshDevice device){
        byte[] command = new byte[5];
        int tempCounter = 0;

        if(device instanceof WiSeGenericPWMDevice){
            //Turns to generic PWM ops
            command = getGenericPWMCommand(device);

        }else if(device != null && device instanceof WiseMeshTwoToneBulb || device instanceof WiSeMeshRGBWLed) {

            command[tempCounter++] = 0x16;
            command[tempCounter++] =  (byte)0x00;

            int warmIntensity = 0;
            if(device instanceof WiseMeshTwoToneBulb){
                warmIntensity = ((WiseMeshTwoToneBulb) device).getWarmCoolIntensity();
            }else if(device instanceof WiSeMeshRGBWLed){
                warmIntensity = ((WiSeMeshRGBWLed) device).getWarmCool();
            }

            // Cool is the complement of warm on a 0 to 255 scale, so warm 0 gives full cool and
            // warm 255 gives no cool.
            int coolIntensity = 255- warmIntensity;

            int intensityValue = 0;

            if(device instanceof WiseMeshTwoToneBulb){
                intensityValue = ((WiseMeshTwoToneBulb) device).getIntensity();
            }else if(device instanceof WiSeMeshRGBWLed){
                intensityValue = ((WiSeMeshRGBWLed) device).getIntensity();
            }

            // Intensity is read as a percentage: 100 sends warm and cool unscaled, and 0 sends
            // both as 0.
            float intensity = (intensityValue/100f);

            int actualWarm = (int)(warmIntensity * intensity);
            int actualCool = (int)(coolIntensity * intensity);

            Logger.i(TAG,"Warm Cool>>>" + warmIntensity+":"+coolIntensity+":"+intensityValue+":"+intensity+":"+actualWarm+":"+actualCool);

            // cool value is sent before warm value
            command[tempCounter++] = (byte) Math.round(actualCool);
            command[tempCounter++] = (byte) Math.round(actualWarm);
            command[tempCounter++] = (byte) (0x00);
        }

        return command;
    }

    /**
     * Payload 0x17, 0, then red, green and blue, each rounded and cut to 8 bits. A device that is
     * not a WiSeMeshRGB keeps the three colour bytes at zero.
     */
    protected byte[] createRGBCommand(WiSeMeshDevice device){
        byte[] command = new byte[5];
        int tempCounter = 0;

        command[tempCounter++] = 0x17;
        command[tempCounter++] = 0x00;

        if(device instanceof WiSeMeshRGB) {
            WiSeMeshRGB rgbDevice = (WiSeMeshRGB) device;

            Logger.i(TAG, "RGB>>> BLUE:" + rgbDevice.getBlue() + " :GREEN>>>:" + rgbDevice.getGreen() + " :RED>>>:" + rgbDevice.getRed());

            command[tempCounter++] =  (byte) Math.round(rgbDevice.getRed());
            command[tempCounter++] = (byte)  Math.round(rgbDevice.getGreen());
            command[tempCounter++] = (byte)  Math.round(rgbDevice.getBlue());

        }

        return command;
    }

    /**
     * Four zero bytes, then the speed code at index 4: off 0x11, speeds one to three 0x12 to 0x14,
     * pulse 0x15. Any other type falls back to 0x11, the same code as off.
     */
    protected byte[] createMixerCommand(WiSeOperationData data){
        byte[] command = new byte[5];
        int tempCounter = 0;

        command[tempCounter++] = 0x00;
        command[tempCounter++] = 0x00;
        command[tempCounter++] = 0x00;
        command[tempCounter++] = 0x00;

        int operation = 0x11;

        switch (data.getOperationType()){
            case WiSeDeviceOperationTypes.MIXER_OFF:
                operation = 0x11;
                break;
            case WiSeDeviceOperationTypes.MIXER_SPEED_ONE:
                operation = 0x12;
                break;
            case WiSeDeviceOperationTypes.MIXER_SPEED_TWO:
                operation = 0x13;
                break;
            case WiSeDeviceOperationTypes.MIXER_SPEED_THREE:
                operation = 0x14;
                break;
            case WiSeDeviceOperationTypes.MIXER_PULSE:
                operation = 0x15;
                break;
            default:
                break;
        }
        command[tempCounter++] = (byte)operation;
        return command;
    }

    /**
     * Same layout as the mixer payload but with its own codes. Fan one (0x14) and fan three (0x12)
     * run in the opposite order to the mixer speeds, and unknown types also fall back to 0x11.
     */
    protected byte[] createCoolerCommand(WiSeOperationData data){
        int tempCounter = 0;
        byte[] command = null;

        command = new byte[5];
        command[tempCounter++] = 0x00;
        command[tempCounter++] = 0x00;
        command[tempCounter++] = 0x00;
        command[tempCounter++] = 0x00;

        int operation = 0x11;

        switch (data.getOperationType()){

            case WiSeDeviceOperationTypes.COOLER_FAN_OFF:
                operation = 0x11;
                break;
            case WiSeDeviceOperationTypes.COOLER_FAN_ONE:
                operation = 0x14;
                break;
            case WiSeDeviceOperationTypes.COOLER_FAN_TWO:
                operation = 0x13;
                break;
            case WiSeDeviceOperationTypes.COOLER_FAN_THREE:
                operation = 0x12;
                break;
            case WiSeDeviceOperationTypes.COOLER_SWING:
                operation = 0x16;
                break;
            case WiSeDeviceOperationTypes.COOLER_PUMP:
                operation = 0x18;
                break;
            case WiSeDeviceOperationTypes.COOLER_PUMP_SWING:
                operation = 0x17;
                break;
            case WiSeDeviceOperationTypes.COOLER_PUMP_SWING_OFF:
                operation = 0x15;
                break;
            default:
                break;
        }

        command[tempCounter++] = (byte)operation;
        return command;
    }

    /**
     * Four zeros and a shutter action code at index 4; a type not listed sends 0x00.
     */
    private byte[] createShutterCommand(WiSeOperationData data){

        byte[] command = new byte[5];
        int tempCounter = 0;
        command[tempCounter++] = 0x00;
        command[tempCounter++] = 0x00;
        command[tempCounter++] = 0x00;
        command[tempCounter++] = 0x00;

        int operation = 0x00;

        switch (data.getOperationType()){

            case WiSeDeviceOperationTypes.SHUTTER_UP:
                operation = 0x03;
                break;
            case WiSeDeviceOperationTypes.SHUTTER_DOWN:
                operation = 0x04;
                break;
            case WiSeDeviceOperationTypes.SHUTTER_STOP:
                operation = 0x05;
                break;
            case WiSeDeviceOperationTypes.SHUTTER_TILT_UP:
                operation = 0x01;
                break;
            case WiSeDeviceOperationTypes.SHUTTER_TILT_DOWN:
                operation = 0x02;
                break;
            case WiSeDeviceOperationTypes.SHUTTER_LOCK:
                operation = 0x06;
                break;
            case WiSeDeviceOperationTypes.SHUTTER_UNLOCK:
                operation = 0x07;
                break;
            case WiSeDeviceOperationTypes.SHUTTER_BOOT_LOADER:
                operation = 0x08;
                break;
            default:
                break;
        }

        command[tempCounter++] = (byte)operation;
        return command;
    }

    /**
     * Five-byte payload of four zeros followed by the low 8 bits of the device id.
     */
    private byte[] createSensorCommand(WiSeMeshDevice device, int type) {
        int tempCounter = 0;

        byte[] command = new byte[5];

        command[tempCounter++] = 0x00;
        command[tempCounter++] = 0x00;
        command[tempCounter++] = 0x00;
        command[tempCounter++] = 0x00;
        command[tempCounter++] = (byte) device.getDeviceId();

        return command;
    }

    //****************************************************

    // *****************************************************************
    // **         FUNCTIONS REQUIRED FOR DEVICE OPERATION             **
    // **         PACKETS(CONSOLIDATION OF ABOVE  METHODS)            **
    // *****************************************************************

    /**
     * Group add/delete related packet
     */
    public byte[] createGroupAddOperationData(WiSeMeshDevice device, WiSeMeshGroup destGroup, int retryCount){
        // Operation code 1 in the association body marks an add.
        return createGroupAssociationData( device,destGroup,retryCount,1);
    }

    public byte[] createGroupDeleteOperationData(WiSeMeshDevice device, WiSeMeshGroup destGroup, int retryCount){
        // Operation code 2 marks a delete; the rest of the body is built the same way as for an
        // add.
        return createGroupAssociationData(device, destGroup,retryCount,2);
    }

    /**
     * Builds the group add or delete body: 0x11 and 0 for a direct device, or 0x41 and the dali id
     * for a child, then the control element, the operation code, a source id of 0 and the
     * destination group id. retry takes retryCount as passed, with no plus one. A failure in the
     * padding step returns null here instead of wrapping.
     */
    private byte[] createGroupAssociationData(WiSeMeshDevice device, WiSeMeshGroup destGroup,
                                              int retryCount,int operationCode) {

        if(device.getParentDevice() == null) {
            wiseDevice = device;
        }else{
            wiseDevice = device.getParentDevice();
        }

        retry = retryCount;

        //create the CRC body
        byte[] crcData = new byte[14];
        int tempCounter = 0;

        byte[] crcHeader = generateCrcHeader();
        for(byte bytes : crcHeader){
            crcData[tempCounter++] = bytes;
        }

        //first byte is the command and second byte is the dali id
        if(device.getParentDevice() == null) {
            crcData[tempCounter++] = 0x11;
            crcData[tempCounter++] = 0x00;
        }else{
            // Same dali id formula as in getOperationBytes: device id 5 gives 0x0A.
            byte daliId = (byte)((device.getDeviceId() & 0x3F) << 1);
            crcData[tempCounter++] = 0x41;
            crcData[tempCounter++] = daliId;
        }

        if(device instanceof WiSeMeshDeviceV2){
            // Only the low 3 bits of the control element are sent, and devices that are not
            // WiSeMeshDeviceV2 send 0.
            crcData[tempCounter++] = (byte) (((WiSeMeshDeviceV2)device).getControlElement() & 0x07);
        }else {
            crcData[tempCounter++] = 0x00;
        }

        crcData[tempCounter++] = (byte)operationCode;

        int source = 0x00;
        byte[] twoByteSourceId = ByteUtility.convertLongToByteArray((long)source, 2);
        byte[] twoByteDestId = ByteUtility.convertLongToByteArray((long)destGroup.getGroupId(), 2);

        crcData[tempCounter++] = twoByteSourceId[0];
        crcData[tempCounter++] = twoByteSourceId[1];
        crcData[tempCounter++] = twoByteDestId[0];
        crcData[tempCounter++] = twoByteDestId[1];

        Logger.i(TAG, "CRC COUNTER>>" + tempCounter);

        //calculate CRC
        byte[] crc = CrcGenerator.calculateCrc(crcData);

        //spilt the data into CRC AND DATA
        byte[] packetToEncrypt = new byte[16];

        packetToEncrypt[0] = crc[0];
        packetToEncrypt[1] = crc[1];

        for (int i = 0; i < crcData.length; i++) {
            packetToEncrypt[i + 2] = crcData[i];
        }

        //create the mask
        Debugger.debugOperationPacket(packetToEncrypt);

        byte[] maskedData = null;
        try {
            maskedData = getEncryptedPacketWithPadding(packetToEncrypt);
        } catch (Exception e) {
            return null;
        }

        //create the advertising packet
        byte[] result =  getFinalDataToAdvertise(wiseDevice,maskedData,retry);

        Debugger.debugPacketAdvertising(result);

        return result;
    }

    /**
     * Works in two passes. The first switch picks the opcode for the type, 21 by default. The
     * second fills the 8-byte command, either in place through a helper or by replacing
     * commandBytes with a helper's own array. Branches that find no settings leave the 8 zero
     * bytes unchanged.
     */
    public byte[] getApplicationDataCommand(WiSeOperationData data, int type) {
        WiSeMeshDevice device = data.getDevice();

        int command;

        switch (type) {

            case 6:
            case WiSeDeviceOperationTypes.MESH_DEVICE_CLEAR_ENTIRE_DEVICE:
                command = 22;
                break;

            // Firmware version, PIR turn-off time query and error-rate check share opcode 11. The
            // sub-command byte written by createAuxStandardPacket (0x01, 0x02 or 0x03) tells them
            // apart.
            case WiSeDeviceOperationTypes.MESH_DEVICE_GET_FIRMWARE_VERSION:
            case WiSeDeviceOperationTypes.WISE_MESH_GET_PIR_TURN_OFF_TIME:
            case WiSeDeviceOperationTypes.CHECK_MESH_TRAFFIC_ERROR_RATE_STATUS:
                command = 11;
                break;

            case WiSeDeviceOperationTypes.WISE_MESH_DEVICE_DALI_LAMP_FAILURE_STATUS:
            case WiSeDeviceOperationTypes.WISE_MESH_DEVICE_DALI_SYSTEM_FAILURE_STATUS:
                command = 69;
                break;

            case WiSeDeviceOperationTypes.CLEAR_DEVICE_TYPE:
                command = 255;
                break;

            default:
                command = 21;
                break;
        }

        //initialisation
        int tempCounter = 0;

        byte[] commandBytes = new byte[8];

        switch (type) {

            case WiSeDeviceOperationTypes.MESH_LIGHT_CONFIGURATION_SETTINGS:

                // A child uses the dali configuration packet. A direct device uses the standard
                // aux layout, whose tail carries fade time and maximum and minimum intensity for a
                // WiSeMeshDeviceV2.
                if (device.getParentDevice() != null) {
                    commandBytes = getDaliConfigPacket(device, WiSeDeviceOperationTypes.MESH_LIGHT_CONFIGURATION_SETTINGS);
                } else {
                    command = 21;
                    createAuxStandardPacket(data, commandBytes, command, tempCounter, type);
                }
                break;

            case WiSeDeviceOperationTypes.WISE_MESH_SET_SECURITY_CODE: {

                // Current and new codes come from the device, and getSecurityCodePacket writes all
                // 8 bytes itself, starting with 21.
                byte securityConfig[] = getSecurityCodePacket(device.getCurrentSecurityCode(),
                        device.getNewSecurityCode());

                for (int i = 0; i < securityConfig.length; i++) {
                    commandBytes[tempCounter++] = securityConfig[i];
                }
                break;
            }

            case WiSeDeviceOperationTypes.WISE_MESH_SENSOR_CONFIGURATION: {

                // getUWBConfigurationPacket reads the settings without a null check, so the
                // device's configuration settings must be set for this type.
                byte configSettings[] = getUWBConfigurationPacket(device.getConfigurationSettings());
                for (int i = 0; i < configSettings.length; i++) {
                    commandBytes[tempCounter++] = configSettings[i];
                }
                break;
            }

            case WiSeDeviceOperationTypes.WISE_MESH_DEVICE_MULTI_LEVEL_DIMMING: {

                byte operationByte[] = new byte[8];

                // A child needs its parent's configuration settings, and a V2 child its own as
                // well, or all 8 bytes stay zero. A direct device without settings also sends 8
                // zero bytes.
                if (device.getParentDevice() != null) {
                    if (device.getParentDevice().getConfigurationSettings() != null
                            && (device.getConfigurationSettings() != null || !(device instanceof WiSeMeshDeviceV2))) {
                        commandBytes = getDaliConfigPacket(device, WiSeDeviceOperationTypes.WISE_MESH_DEVICE_MULTI_LEVEL_DIMMING);
                    } else {
                        for (int i = 0; i < operationByte.length; i++) {
                            commandBytes[tempCounter++] = operationByte[i];
                        }
                    }
                } else {

                    if (device != null && device.getConfigurationSettings() != null) {
                        operationByte = getPirTriggerSettingsPacket(device.getConfigurationSettings());
                    }

                    for (int i = 0; i < operationByte.length; i++) {
                        commandBytes[tempCounter++] = operationByte[i];
                    }
                }
                break;
            }

            case WiSeDeviceOperationTypes.WISE_MESH_DEVICE_MULTI_LEVEL_DIMMING_DELETE: {

                byte operationByte[] = new byte[8];

                // Unlike the dimming case above, a child here only needs its parent's settings,
                // not its own.
                if (device.getParentDevice() != null) {
                    if (device.getParentDevice().getConfigurationSettings() != null) {
                        commandBytes = getDaliConfigPacket(device, WiSeDeviceOperationTypes.WISE_MESH_DEVICE_MULTI_LEVEL_DIMMING_DELETE);
                    } else {
                        for (int i = 0; i < operationByte.length; i++) {
                            commandBytes[tempCounter++] = operationByte[i];
                        }
                    }
                } else {
                    // The level-off packet carries only the trigger level and ends in 43; a direct
                    // device without settings sends 8 zeros.
                    if (device != null && device.getConfigurationSettings() != null) {
                        operationByte = getPirTriggerSettingsLevelOffPacket(device.getConfigurationSettings()
                                .getPirTriggerSettings());
                    }

                    for (int i = 0; i < operationByte.length; i++) {
                        commandBytes[tempCounter++] = operationByte[i];
                    }
                }
                break;
            }

            case WiSeDeviceOperationTypes.WISE_MESH_SENSOR_LOCK_TIME:

                // A direct device gets the standard lock packet with opcode 21, and a child gets
                // the dali lock packet through getDaliConfigPacket.
                if (device.getParentDevice() == null) {
                    command = 21;
                    createSensorLockStandardPacket(device, commandBytes, command, tempCounter);
                } else {
                    commandBytes = getDaliConfigPacket(device, WiSeDeviceOperationTypes.WISE_MESH_SENSOR_LOCK_TIME);
                }

                break;

            case WiSeDeviceOperationTypes.WISE_MESH_LIGHT_AMBIENT_ENABLE:
            case WiSeDeviceOperationTypes.WISE_MESH_LIGHT_AMBIENT_DISABLE:

                // The opcode is the default 21 from the first switch. Byte 1 is 0x40 for disable
                // and 0x00 for enable, bytes 2 to 6 are zero, and the last byte is 0x2D.
                commandBytes[tempCounter++] = (byte) command;
                if (type == WiSeDeviceOperationTypes.WISE_MESH_LIGHT_AMBIENT_DISABLE) {
                    commandBytes[tempCounter++] = 0x40;
                } else {
                    commandBytes[tempCounter++] = 0x00;
                }
                commandBytes[tempCounter++] = 0x00;
                commandBytes[tempCounter++] = 0x00;
                commandBytes[tempCounter++] = 0x00;
                commandBytes[tempCounter++] = 0x00;
                commandBytes[tempCounter++] = 0x00;
                commandBytes[tempCounter++] = 0x2D;

                break;

            case WiSeDeviceOperationTypes.WISE_MESH_DEVICE_DALI_ADDRESSING:

                // Addressing needs a parent that has settings; otherwise the 8 zero bytes go out.
                if (device.getParentDevice() != null && device.getParentDevice().getConfigurationSettings() != null) {
                    commandBytes = getDaliConfigPacket(device, WiSeDeviceOperationTypes.WISE_MESH_DEVICE_DALI_ADDRESSING);
                }

                break;

            case WiSeDeviceOperationTypes.WISE_MESH_DEVICE_DALI_LAMP_FAILURE_STATUS:
            case WiSeDeviceOperationTypes.WISE_MESH_DEVICE_DALI_SYSTEM_FAILURE_STATUS: {

                // Opcode 69 from the first switch, then the dali id, 0x02, and 0x80 for a system
                // failure query or 0x00 for a lamp failure query, padded with four zeros.
                commandBytes[tempCounter++] = (byte) command;
                commandBytes[tempCounter++] = getDaliIdInByte(device);
                commandBytes[tempCounter++] = 0x02;

                int failureStatus = 0x00;
                if (type == WiSeDeviceOperationTypes.WISE_MESH_DEVICE_DALI_SYSTEM_FAILURE_STATUS) {
                    failureStatus = 0x80;
                }

                commandBytes[tempCounter++] = (byte) failureStatus;
                commandBytes[tempCounter++] = 0x00;
                commandBytes[tempCounter++] = 0x00;
                commandBytes[tempCounter++] = 0x00;
                commandBytes[tempCounter++] = 0x00;

                break;
            }

            case WiSeDeviceOperationTypes.WISE_MESH_DEVICE_DEFAULT_SETTINGS_DISABLE_PREVIOUS:
            case WiSeDeviceOperationTypes.WISE_MESH_DEVICE_DEFAULT_SETTINGS_ENABLE_PREVIOUS:

                // Without configuration settings the default-settings command stays 8 zero bytes.
                if (device.getConfigurationSettings() != null) {
                    command = 21;
                    commandBytes = getDeviceDefaultSettingsPacket(device, commandBytes,
                            tempCounter, command, type);
                }

                break;

            default:
                createAuxStandardPacket(data, commandBytes, command, tempCounter, type);
                break;

        }
        return commandBytes;
    }

    /**
     * Writes 21 and 0, then for ENABLE_PREVIOUS five zeros and 0x07, or for DISABLE_PREVIOUS 0x01,
     * hue, saturation, intensity, warm/cool and 0x08. Only a WiSeMeshRGBWLed fills the four
     * values; other devices send them as 0. Returns the same array it was given, filled in place.
     */
    private byte[] getDeviceDefaultSettingsPacket(WiSeMeshDevice device, byte[] commandBytes, int tempCounter, int command, int type) {
        int hue = 0x00, saturation = 0x00;
        int intensity = 0x00, warmcool = 0x00;

        commandBytes[tempCounter++] = (byte) command;
        commandBytes[tempCounter++] = 0x00;

        if (type == WiSeDeviceOperationTypes.WISE_MESH_DEVICE_DEFAULT_SETTINGS_ENABLE_PREVIOUS) {

            commandBytes[tempCounter++] = 0x00;
            commandBytes[tempCounter++] = 0x00;
            commandBytes[tempCounter++] = 0x00;
            commandBytes[tempCounter++] = 0x00;
            commandBytes[tempCounter++] = 0x00;
            commandBytes[tempCounter++] = 0x07;

        } else if (type == WiSeDeviceOperationTypes.WISE_MESH_DEVICE_DEFAULT_SETTINGS_DISABLE_PREVIOUS)  {

            commandBytes[tempCounter++] = 0x01;

            if(device instanceof WiSeMeshRGBWLed) {

                WiSeMeshRGBWLed meshDeviceV2 = (WiSeMeshRGBWLed) device;

                byte[] hueBytes = ByteUtility.convertLongToByteArray((long) meshDeviceV2.getHue(), 2);

                // hueBytes[1] is sent whole, and bit 0 of hueBytes[0] becomes the top bit of the
                // saturation byte. If the conversion gives {0x01, 0x2C}, hue is sent as 0x2C and a
                // saturation of 50 becomes 0x80 | 50 = 0xB2.
                hue = hueBytes[1];

                saturation = (int) meshDeviceV2.getSaturation() & 0x7F;
                saturation = ((hueBytes[0] & 0x01) << 7) | saturation;

                int lightIntensity = (int) ((WiSeMeshRGBWLed) device).getBrigtness();
                int warm = ((WiSeMeshRGBWLed) device).getWarmCool();

                // A negative brightness is sent as 100. Brightness and warm/cool keep 7 bits with
                // 0x80 set, so 60 becomes 0xBC and 130 wraps to 0x82.
                if (lightIntensity < 0 ) {
                    lightIntensity = 100;
                }

                // 0x80 marks the field as present
                intensity = (lightIntensity & 0x7F) | 0x80;
                warmcool = (warm & 0x7F) | 0x80;
            }

            commandBytes[tempCounter++] = (byte)hue;
            commandBytes[tempCounter++] = (byte)saturation;
            commandBytes[tempCounter++] = (byte)intensity;
            commandBytes[tempCounter++] = (byte)warmcool;

            commandBytes[tempCounter++] = 0x08;

        }

        return commandBytes;
    }

    /**
     * Writes into commandBytes starting at tempCounter: the opcode, then, for a WiSeMeshDeviceV2,
     * the lock-time fields and 0x2C. Other devices get only the opcode. A V2 device without
     * settings gets the opcode and 0x2C at index 1. A lock time of -1 or lower means not set: its
     * presence bit stays clear and 0 is sent.
     */
    private void createSensorLockStandardPacket(WiSeMeshDevice device, byte[] commandBytes, int command, int tempCounter) {
        commandBytes[tempCounter++] = (byte) command;

        if (device instanceof WiSeMeshDeviceV2) {
            WiSeMeshDeviceV2 lfiDevices = (WiSeMeshDeviceV2) device;
            WiSeDeviceConfigurationSettings settings =
                    lfiDevices.getConfigurationSettings();

            if (settings != null) {

                int LDRTime = settings.getLdrLockTime();
                int PIRTime = settings.getPirLockTime();
                int fieldpresence = 0x00;

                // An LDR time sets bit 1 and a PIR time sets bit 0, so LDR 30 with PIR -1 gives
                // presence 0x02 and the times 30 and 0.
                if (LDRTime > -1) {
                    fieldpresence = fieldpresence | 0x02;
                }

                if (PIRTime > -1) {
                    fieldpresence = fieldpresence | 0x01;
                }

                commandBytes[tempCounter++] = (byte) fieldpresence;
                commandBytes[tempCounter++] = 0x00;
                commandBytes[tempCounter++] = 0x00;
                commandBytes[tempCounter++] = 0x00;

                if (LDRTime > -1) {
                    commandBytes[tempCounter++] = (byte) (LDRTime);
                } else {
                    commandBytes[tempCounter++] = 0x00;
                }

                if (PIRTime > -1) {
                    commandBytes[tempCounter++] = (byte) (PIRTime);
                } else {
                    commandBytes[tempCounter++] = 0x00;
                }
            }

            commandBytes[tempCounter++] = 0x2C;
        }
    }

    /**
     * The sub-builder for operationType fills bytes 2 to 7 of this same array and returns it. An
     * unlisted type leaves those six bytes zero.
     */
    private byte[] getDaliConfigPacket(WiSeMeshDevice device, int operationType) {

        //initialisation
        int tempCounter = 0;
        byte[] command = new byte[8];

        // first byte is always the configuration packet opcode
        command[tempCounter++] = 0x44;
        // second byte is the dali id
        command[tempCounter++] = getDaliIdInByte(device);
        // from third byte onwards we have the dali packet

        switch (operationType) {

            case WiSeDeviceOperationTypes.MESH_LIGHT_CONFIGURATION_SETTINGS:

                command = getDaliLightPacket(device, command, tempCounter);

                break;

            case WiSeDeviceOperationTypes.WISE_MESH_DEVICE_MULTI_LEVEL_DIMMING:

                command = getDaliMultiLevelDimmingPacket(device, command, tempCounter);

                break;

            case WiSeDeviceOperationTypes.WISE_MESH_DEVICE_MULTI_LEVEL_DIMMING_DELETE:

                command = getDaliMultiLevelDimmingDeletePacket(device, command, tempCounter);

                break;

            case WiSeDeviceOperationTypes.WISE_MESH_SENSOR_LOCK_TIME:

                command = getDaliSensorLockPacket(device, command, tempCounter);

                break;

            case WiSeDeviceOperationTypes.WISE_MESH_DEVICE_DALI_ADDRESSING:

                command = getDaliAddressingPacket(device, command, tempCounter);
                break;

            default:
                break;
        }

        return command;
    }

    /**
     * Fixed tail: 0x02, 0x08 and four zeros after the opcode and dali id.
     */
    private byte[] getDaliAddressingPacket(WiSeMeshDevice device, byte[] command, int tempCounter) {
        command[tempCounter++] = 0x02;
        command[tempCounter++] = (byte) (0x08);
        command[tempCounter++] = 0x00;
        command[tempCounter++] = 0x00;
        command[tempCounter++] = 0x00;
        command[tempCounter++] = 0x00;
        return command;
    }

    /**
     * Sub-command 0x05 with the PIR trigger level in byte 4. For a WiSeMeshDeviceV2, its settings
     * and their PIR trigger settings must be non-null; other devices send level 0.
     */
    private byte[] getDaliMultiLevelDimmingDeletePacket(WiSeMeshDevice device, byte[] command, int tempCounter) {
        command[tempCounter++] = 0x05;

        int level = 0;
        if (device instanceof WiSeMeshDeviceV2) {
            WiSeMeshDeviceV2 lfiDevices = (WiSeMeshDeviceV2) device;
            level = lfiDevices.getConfigurationSettings().getPirTriggerSettings().getPirTriggerLevel();
        }

        command[tempCounter++] = 0x00;
        command[tempCounter++] = (byte) (level);
        command[tempCounter++] = 0x00;
        command[tempCounter++] = 0x00;
        command[tempCounter++] = 0x00;

        return command;
    }

    /**
     * Sub-command 0x03, a presence byte and four values. On intensity, level and off intensity
     * count as present at 0 or more, the off time only above 0. On 80, level 2, off 10 and time 0
     * give presence 0x0E, and a device that is not V2 sends zeros with the same 0x0E.
     */
    private byte[] getDaliMultiLevelDimmingPacket(WiSeMeshDevice device, byte[] command, int tempCounter) {
        command[tempCounter++] = 0x03;

        int fieldpresence = 0x00;
        int on_intensity = 0, level = 0, off_intensity = 0, off_time = 0;

        if (device instanceof WiSeMeshDeviceV2) {
            WiSeMeshDeviceV2 lfiDevices = (WiSeMeshDeviceV2) device;

            on_intensity = lfiDevices.getConfigurationSettings().getPirTriggerOnIntensity();
            level = lfiDevices.getConfigurationSettings().getPirTriggerSettings().getPirTriggerLevel();
            off_intensity = lfiDevices.getConfigurationSettings().getPirTriggerSettings().getPirOffIntensity();
            off_time = lfiDevices.getConfigurationSettings().getPirTriggerSettings().getPirTurnOffTime();
        }

        if (on_intensity >= 0) {
            fieldpresence = fieldpresence | 0x08;
        }

        if (level >= 0) {
            fieldpresence = fieldpresence | 0x04;
        }

        if (off_intensity >= 0) {
            fieldpresence = fieldpresence | 0x02;
        }

        if (off_time > 0) {
            fieldpresence = fieldpresence | 0x01;
        }

        command[tempCounter++] = (byte) fieldpresence;
        command[tempCounter++] = (byte) on_intensity;
        command[tempCounter++] = (byte) level;
        command[tempCounter++] = (byte) off_intensity;
        command[tempCounter++] = (byte) off_time;

        return command;
    }

    /**
     * Sub-command 0x04. An LDR time of 0 or more sets 0x08 and a PIR time sets 0x04, unlike the
     * 0x02 and 0x01 bits of the standard lock packet. A device that is not V2 sends both as
     * present with value 0.
     */
    private byte[] getDaliSensorLockPacket(WiSeMeshDevice device, byte[] command, int tempCounter) {
        command[tempCounter++] = 0x04;

        int LDRTime = 0;
        int PIRTime = 0;
        int fieldpresence = 0x00;

        if (device instanceof WiSeMeshDeviceV2) {
            WiSeMeshDeviceV2 lfiDevices = (WiSeMeshDeviceV2) device;
            LDRTime = lfiDevices.getConfigurationSettings().getLdrLockTime();
            PIRTime = lfiDevices.getConfigurationSettings().getPirLockTime();
        }

        if (LDRTime >= 0) {
            fieldpresence = fieldpresence | 0x08;
        }

        if (PIRTime >= 0) {
            fieldpresence = fieldpresence | 0x04;
        }

        command[tempCounter++] = (byte) fieldpresence;
        command[tempCounter++] = (byte) (LDRTime);
        command[tempCounter++] = (byte) (PIRTime);
        command[tempCounter++] = 0x00;
        command[tempCounter++] = 0x00;

        return command;
    }

    /**
     * Sub-command 0x01. Each value counts as present only above 0. Fade time and fade rate share
     * one byte, 4 bits each, so fade 3 with rate 7 gives 0x37, and any higher bits are dropped.
     */
    private byte[] getDaliLightPacket(WiSeMeshDevice device, byte[] command, int tempCounter) {
        command[tempCounter++] = 0x01;

        int maxIntensity = 0;
        int minIntensity = 0;
        int dimCurve = 0;
        int fadeTime = 0;
        int fadeRate = 0;

        int fieldpresence = 0x00;

        if (device instanceof WiSeMeshDeviceV2) {
            WiSeMeshDeviceV2 lfiDevices = (WiSeMeshDeviceV2) device;
            maxIntensity = lfiDevices.getMaxIntensity();
            minIntensity = lfiDevices.getMinIntensity();
            fadeTime = lfiDevices.getFadeTime();
            fadeRate = lfiDevices.getFadeRate();
            dimCurve = lfiDevices.getConfigurationSettings().getDimCurve();
        }

        if (minIntensity > 0) {
            fieldpresence = fieldpresence | 0x08;
        }

        if (maxIntensity > 0) {
            fieldpresence = fieldpresence | 0x04;
        }

        if (fadeTime > 0) {
            fieldpresence = fieldpresence | 0x02;
        }

        if (dimCurve > 0) {
            fieldpresence = fieldpresence | 0x01;
        }

        command[tempCounter++] = (byte) fieldpresence;
        command[tempCounter++] = (byte) minIntensity;
        command[tempCounter++] = (byte) maxIntensity;
        command[tempCounter++] =  (byte) (((fadeTime & 0x0F)<<4) | (fadeRate & 0x0F));
        command[tempCounter++] = (byte) dimCurve;

        return command;
    }

    /**
     * Fills the 8-byte aux layout in place from tempCounter: opcode, sub-command, sequence byte,
     * four payload bytes chosen by device and operation, then the id from getOperationId.
     * tempCounter is a copy, so a write that getOperationId makes at that index is replaced by the
     * id written last.
     */
    private void createAuxStandardPacket(WiSeOperationData operationData, byte[] commandBytes, int command, int tempCounter, int operation) {
        WiSeMeshDevice device = operationData.getDevice();

        commandBytes[tempCounter++] = (byte) command;

        switch (operation) {

            // The listener sub-commands 0x22 and 0x23 equal the ids getOperationId returns for the
            // same types.
            case WiSeDeviceOperationTypes.LISTENER_ENABLE:
                commandBytes[tempCounter++] = 0x22;
                break;

            case WiSeDeviceOperationTypes.LISTENER_DISABLE:
                commandBytes[tempCounter++] = 0x23;
                break;

            case WiSeDeviceOperationTypes.MESH_DEVICE_GET_FIRMWARE_VERSION:
                commandBytes[tempCounter++] = 0x01;
                break;

            case WiSeDeviceOperationTypes.WISE_MESH_GET_PIR_TURN_OFF_TIME:
                commandBytes[tempCounter++] = 0x02;
                break;

            case WiSeDeviceOperationTypes.CHECK_MESH_TRAFFIC_ERROR_RATE_STATUS:
                commandBytes[tempCounter++] = 0x03;
                break;

            default:
                commandBytes[tempCounter++] = 0x00;
                break;
        }

        // SEQUENCE NUMBER FOR ERROR DETECTION
        if(operation == WiSeDeviceOperationTypes.CHECK_MESH_TRAFFIC_ERROR_RATE_STATUS) {
            // Only the error-rate check carries a sequence number, taken from its params and cut
            // to 8 bits; missing params send 0.
            WiSeOperationData.WiSePacketErrorCheckParams params = operationData.getPacketErrorCheckParams();
            if(params != null) {
                commandBytes[tempCounter++] = (byte) params.sequenceNo;
            } else {
                commandBytes[tempCounter++] = 0x00;
            }

        } else {
            commandBytes[tempCounter++] = 0x00;
        }

        // A wind sensor type sends its 4-byte intensity here whatever the operation. The device
        // object must then be a WiSeMeshWindSensor for the cast to succeed.
        if (WiSeDeviceType.isWindSensorDevice(device.getDeviceType())) {
            WiSeMeshWindSensor windSensor = (WiSeMeshWindSensor) device;

            long windIntensity = windSensor.getIntensity();

            byte[] intensityValue = ByteUtility.convertLongToByteArray(windIntensity, 4);

            commandBytes[tempCounter++] = intensityValue[0];
            commandBytes[tempCounter++] = intensityValue[1];
            commandBytes[tempCounter++] = intensityValue[2];
            commandBytes[tempCounter++] = intensityValue[3];
        } else {

            switch (operation) {

                // Starting the error-rate test sends 00 00 01 01 as the payload, followed by id
                // 0x31.
                case WiSeDeviceOperationTypes.INITIATE_MESH_TRAFFIC_ERROR_RATE:
                    commandBytes[tempCounter++] = 0x00;
                    commandBytes[tempCounter++] = 0x00;
                    commandBytes[tempCounter++] = 0x01;
                    commandBytes[tempCounter++] = 0x01;
                    break;

                case WiSeDeviceOperationTypes.CHECK_MESH_TRAFFIC_ERROR_RATE_STATUS:
                    commandBytes[tempCounter++] = 0x00;
                    commandBytes[tempCounter++] = 0x00;
                    commandBytes[tempCounter++] = 0x00;
                    commandBytes[tempCounter++] = 0x00;
                    break;

                // The listen enable and disable types send 1 and 0 in byte 6, and both end with id
                // 0x3C.
                case WiSeDeviceOperationTypes.MESH_DEVICE_IBEACON_LISTEN_ENABLE:
                case WiSeDeviceOperationTypes.MESH_DEVICE_IBEACON_LISTEN_DISABLE: {
                    commandBytes[tempCounter++] = 0x00;
                    commandBytes[tempCounter++] = 0x00;
                    commandBytes[tempCounter++] = 0x00;
                    int action;
                    if (operation == WiSeDeviceOperationTypes.MESH_DEVICE_IBEACON_LISTEN_DISABLE) {
                        action = 0;
                    } else {
                        action = 1;
                    }
                    commandBytes[tempCounter++] = (byte) action;
                    break;
                }

                // The threshold-open type sends 0 and the close type 1 in byte 6, both with id
                // 0x0B.
                case WiSeDeviceOperationTypes.SET_SHUTTER_MAX_THRESHOLD_ACTION_OPEN:
                case WiSeDeviceOperationTypes.SET_SHUTTER_MAX_THRESHOLD_ACTION_CLOSE:
                    commandBytes[tempCounter++] = 0x00;
                    commandBytes[tempCounter++] = 0x00;
                    commandBytes[tempCounter++] = 0x00;
                    commandBytes[tempCounter++] = (byte) (operation == WiSeDeviceOperationTypes.SET_SHUTTER_MAX_THRESHOLD_ACTION_OPEN ? 0 : 1);
                    break;

                default:

                    // For the PIR turn-off time on a WiSeMeshOperatableDevice, the break leaves
                    // the whole operation switch, so the V2 and feedback-time bytes below are
                    // skipped.
                    if (operationData.getDevice() instanceof WiSeMeshOperatableDevice) {
                        if (operation == WiSeDeviceOperationTypes.WISE_MESH_SET_PIR_TURN_OFF_TIME) {
                            commandBytes[tempCounter++] = 0x00;
                            commandBytes[tempCounter++] = 0x00;
                            commandBytes[tempCounter++] = 0x00;
                            commandBytes[tempCounter++] = (byte) ((WiSeMeshOperatableDevice) device).getPirOffTime();
                            break;
                        }
                    }

                    // V2 devices send 0 in byte 3 and up to three 7-bit values, each flagged with
                    // 0x80. Fade time 10 gives 0x8A and maximum intensity 100 gives 0xE4.
                    if (device instanceof WiSeMeshDeviceV2) {
                        WiSeMeshDeviceV2 lfiDevices = (WiSeMeshDeviceV2) device;
                        int maxIntensity = lfiDevices.getMaxIntensity();
                        int minIntensity = lfiDevices.getMinIntensity();
                        int fadeTime = lfiDevices.getFadeTime();

                        commandBytes[tempCounter++] = 0x00;

                        switch (operation) {
                            case WiSeDeviceOperationTypes.MESH_LIGHT_CONFIGURATION_SETTINGS:
                                commandBytes[tempCounter++] = (byte) ((fadeTime & 0x7F) | 0x80);
                                commandBytes[tempCounter++] = (byte) ((maxIntensity & 0x7F) | 0x80);
                                commandBytes[tempCounter++] = (byte) ((minIntensity & 0x7F) | 0x80);
                                break;

                            case WiSeDeviceOperationTypes.MESH_LIGHT_SET_FADE_TIME:
                                commandBytes[tempCounter++] = (byte) ((fadeTime & 0x7F) | 0x80);
                                commandBytes[tempCounter++] = 0x00;
                                commandBytes[tempCounter++] = 0x00;
                                break;

                            case WiSeDeviceOperationTypes.MESH_LIGHT_SET_MINIMUM_INTENSITY:
                                commandBytes[tempCounter++] = 0x00;
                                commandBytes[tempCounter++] = 0x00;
                                commandBytes[tempCounter++] = (byte) ((minIntensity & 0x7F) | 0x80);
                                break;

                            case WiSeDeviceOperationTypes.MESH_LIGHT_SET_MAXIMUM_INTENSITY:
                                commandBytes[tempCounter++] = 0x00;
                                commandBytes[tempCounter++] = (byte) ((maxIntensity & 0x7F) | 0x80);
                                commandBytes[tempCounter++] = 0x00;
                                break;

                            // Any other operation on a V2 device puts the feedback time in byte 6,
                            // as for devices that are not V2.
                            default:
                                commandBytes[tempCounter++] = 0x00;
                                commandBytes[tempCounter++] = 0x00;
                                commandBytes[tempCounter++] = (byte) device.getFeedBackTime();
                                break;
                        }
                    } else {
                        // Devices that are not V2 send three zeros and the low 8 bits of the
                        // feedback time.
                        commandBytes[tempCounter++] = 0x00;
                        commandBytes[tempCounter++] = 0x00;
                        commandBytes[tempCounter++] = 0x00;
                        commandBytes[tempCounter++] = (byte) device.getFeedBackTime();
                    }
                    break;
            }
        }

        // getOperationId receives the array and the index so a few types can rewrite bytes, and
        // its return value then fills byte 7.
        int operationCmd = getOperationId(operation, commandBytes, tempCounter);

        commandBytes[tempCounter++] = (byte) operationCmd;

    }

    /**
     * Maps a type to the final id byte, 0x01 by default. The trigger-LED types also rewrite byte 6
     * to 0x02 for enable or 0x01 for disable. For the error-rate check it writes 0 at tempCounter
     * and returns the default 0x01, which the caller writes at that same index, so 0x01 is what is
     * sent.
     */
    private int getOperationId(int type, byte[] commandBytes, int tempCounter) {

        int operation = 0x01;

        switch (type) {
            case WiSeDeviceOperationTypes.MESH_DEVICE_ENABLE_CONNECTIBLE_MODE:
                operation = 0x01;
                break;
            case WiSeDeviceOperationTypes.MESH_DEVICE_DISABLE_CONNECTIBLE_MODE:
                operation = 0x02;
                break;
            case 6:
                operation = 0x01;
                break;
            case WiSeDeviceOperationTypes.MULTI_SENSOR_MODE_NONE:
                operation = 0x03;
                break;
            case WiSeDeviceOperationTypes.MULTI_SENSOR_MODE_PIR:
                operation = 0x01;
                break;
            case WiSeDeviceOperationTypes.MULTI_SENSOR_MODE_LDR:
                operation = 0x02;
                break;
            case WiSeDeviceOperationTypes.MULTI_SENSOR_MODE_MAX_INTENSITY:
                operation = 0x04;
                break;
            case WiSeDeviceOperationTypes.MULTI_SENSOR_MODE_MIN_INTENSITY:
                operation = 0x05;
                break;
            case WiSeDeviceOperationTypes.SHUTTER_LDR_MAX_INTENSITY:
                operation = 0x04;
                break;
            case WiSeDeviceOperationTypes.SHUTTER_LDR_MIN_INTENSITY:
                operation = 0x05;
                break;
            case WiSeDeviceOperationTypes.SHUTTER_BOOT_LOADER:
                operation = 0x05;
                break;
            case WiSeDeviceOperationTypes.MESH_DEVICE_CLEAR_ENTIRE_DEVICE:
                operation = 0x02;
                break;
            case WiSeDeviceOperationTypes.WIND_SENSOR_MAX:
                operation = 0x21;
                break;
            case WiSeDeviceOperationTypes.LISTENER_ENABLE:
                operation = 0x22;
                break;
            case WiSeDeviceOperationTypes.LISTENER_DISABLE:
                operation = 0x23;
                break;
            case WiSeDeviceOperationTypes.WISE_MESH_SET_PIR_TURN_OFF_TIME:
                operation = 0x27;
                break;
            case WiSeDeviceOperationTypes.DEVICE_SET_FEED_BACK_TIME:
                operation = 0x29;
                break;
            case WiSeDeviceOperationTypes.MESH_LIGHT_CONFIGURATION_SETTINGS:
            case WiSeDeviceOperationTypes.MESH_LIGHT_SET_FADE_TIME:
            case WiSeDeviceOperationTypes.MESH_LIGHT_SET_MINIMUM_INTENSITY:
            case WiSeDeviceOperationTypes.MESH_LIGHT_SET_MAXIMUM_INTENSITY:
                operation = 0x32;
                break;
            case WiSeDeviceOperationTypes.WISE_MESH_SET_SECURITY_CODE:
                operation = 0x36;
                break;
            case WiSeDeviceOperationTypes.WISE_MESH_SENSOR_TRIGGER_LED_ENABLE:
                commandBytes[6] = 0x02;
                operation = 0x2A;
                break;
            case WiSeDeviceOperationTypes.WISE_MESH_SENSOR_TRIGGER_LED_DISABLE:
                commandBytes[6] = 0x01;
                operation = 0x2A;
                break;
            case WiSeDeviceOperationTypes.INITIATE_MESH_TRAFFIC_ERROR_RATE:
                operation = 0x31;
                break;
            case WiSeDeviceOperationTypes.CHECK_MESH_TRAFFIC_ERROR_RATE_STATUS:
                commandBytes[tempCounter++] = 0x00;
                break;
            case WiSeDeviceOperationTypes.MESH_DEVICE_IBEACON_LISTEN_ENABLE:
            case WiSeDeviceOperationTypes.MESH_DEVICE_IBEACON_LISTEN_DISABLE:
                operation = 0x3C;
                break;
            case WiSeDeviceOperationTypes.SET_SHUTTER_MAX_THRESHOLD_ACTION_OPEN:
            case WiSeDeviceOperationTypes.SET_SHUTTER_MAX_THRESHOLD_ACTION_CLOSE:
                operation = 0x0B;
                break;
            default:
                break;
        }
        return operation;
    }

    /**
     * New code, then old code, each with bytes[1] before bytes[0], between opcode 21 and a
     * trailing 54. 54 is the same 0x36 id that getOperationId gives the security-code type.
     */
    public static byte[] getSecurityCodePacket(int oldSecurityCode, int newSecurityCode) {

        byte[] newCode = ByteUtility.convertLongToByteArray(newSecurityCode, 2);
        byte[] oldCode = ByteUtility.convertLongToByteArray(oldSecurityCode, 2);

        byte[] commandBytes = {

                21,
                0x00,
                0x00,
                newCode[1],
                newCode[0],
                oldCode[1],
                oldCode[0],
                54

        };

        return commandBytes;
    }

    /**
     * Values are written even when out of range; only their presence bits depend on the checks.
     * Off intensity 0 to 100 sets 0x01, turn-off time 1 to 254 sets 0x02, and on intensity 0 to
     * 100 sets 0x04. On 80, off 10 and time 0 give 0x05. The trailing 39 equals 0x27, the PIR
     * turn-off time id in getOperationId.
     */
    public byte[] getPirTriggerSettingsPacket(WiSeDeviceConfigurationSettings configurationSettings) {

        WiSeDeviceConfigurationSettings.PIRTriggerSettings pirTriggerSettings = configurationSettings.getPirTriggerSettings();

        int fieldpresence = 0x00;

        if (pirTriggerSettings.getPirOffIntensity() >= 0
                && pirTriggerSettings.getPirOffIntensity() <= 100) {
            fieldpresence = fieldpresence | 0x01;
        }

        if (pirTriggerSettings.getPirTurnOffTime() > 0
                && pirTriggerSettings.getPirTurnOffTime() <= 0xFE) {
            fieldpresence = fieldpresence | 0x02;
        }

        if (configurationSettings.getPirTriggerOnIntensity() >= 0
                && configurationSettings.getPirTriggerOnIntensity() <= 100) {
            fieldpresence = fieldpresence | 0x04;
        }

        byte[] command = {

                21,
                (byte) fieldpresence,
                0x00,
                (byte) configurationSettings.getPirTriggerOnIntensity(), //dim level
                (byte) (pirTriggerSettings.getPirTriggerLevel()), // trigger level
                (byte) (pirTriggerSettings.getPirOffIntensity()),
                (byte) (pirTriggerSettings.getPirTurnOffTime()),
                39
        };

        return command;
    }

    /**
     * Only the trigger level, in byte 6, varies; 21 opens the packet and 43 closes it.
     */
    public byte[] getPirTriggerSettingsLevelOffPacket(WiSeDeviceConfigurationSettings.PIRTriggerSettings pirTriggerSettings) {

        byte[] command = {

                21,
                0x00,
                0x00,
                0x00,
                0x00,
                0x00,
                (byte) (pirTriggerSettings.getPirTriggerLevel()), // level
                43
        };

        return command;
    }

    /**
     * A negative output interval is sent as 0 and left unflagged, and each field sets its bit only
     * when above 0. The interval is written bytes[1] then bytes[0], and 51 closes the packet.
     */
    public static byte[] getUWBConfigurationPacket(WiSeDeviceConfigurationSettings settings) {

        long timeInterval = settings.getOutputTimeInterval();

        if (settings.getOutputTimeInterval() < 0) {
            timeInterval = 0x0000;
        }

        byte[] timeBytes = ByteUtility.convertLongToByteArray(timeInterval, 2);

        int fieldpresence = 0x00;

        if (settings.getSensitivity() > 0 ) {
            fieldpresence = fieldpresence | 0x01;
        }

        if (settings.getDistanceRange() > 0 ) {
            fieldpresence = fieldpresence | 0x02;
        }

        if (settings.getOutputTimeInterval() > 0 ) {
            fieldpresence = fieldpresence | 0x04;
        }

        if (settings.getBaudRate() > 0 ) {
            fieldpresence = fieldpresence | 0x08;
        }

        byte[] command = {

                21,
                (byte) fieldpresence,
                (byte) settings.getBaudRate(),
                timeBytes[1],
                timeBytes[0],
                (byte) (settings.getDistanceRange()),
                (byte) (settings.getSensitivity()),
                51

        };

        return command;
    }

    /**
     * Builds only the 8-byte command: the command and sub-command bytes, each cut to 8 bits,
     * followed by six zeros. Nothing here adds a header, a CRC or wrapping.
     */
    public byte[] getAuxCommand(WiSeAuxCommandData auxCommandData) {

        byte[] command = {

                (byte) auxCommandData.getAuxCommand(), // command
                (byte) auxCommandData.getAuxSubCommand(),
                0x00,
                0x00,
                0x00,
                0x00,
                0x00,
                0x00
        };

        return command;
    }

    /**
     * Sends tag readings in a packet addressed to id 127. A new device with that id, the given
     * network info and the tag's sequence number becomes wiseDevice, and 0 is passed as the retry
     * count. The body is 0x2D, motion, tx power, 0xFF, and then the major and minor values as two
     * bytes each, 8 bytes in all.
     */
    public byte[] locatePhoneData(WiSeMeshTag tag, WiseNetworkInfo nInfo){
        //create a dummy device with device id 0x7F
        WiSeMeshDevice device = new WiSeMeshDevice();
        device.setDeviceId(127);
        device.setNetworkInfo(nInfo);

        device.setSequenceNumber(tag.getSequenceNumber());

        wiseDevice = device;

        //create the CRC body
        byte[] crcData = new byte[14];
        int tempCounter = 0;

        // Uses the true variant of generateCrcHeader, unlike the device builders, which call the
        // no-argument form.
        byte[] crcHeader = generateCrcHeader(true);
        for(byte bytes : crcHeader){
            crcData[tempCounter++] = bytes;
        }

        // Each value is cut to its low 8 bits by the cast; no range check is applied to motion or
        // tx power.
        crcData[tempCounter++] = (byte) 0x2D;

        //APPEND MOTION LEVEL
        int motion = tag.getMotion();
        crcData[tempCounter++] = (byte)motion;

        //APPEND TX POWER
        int txPower = tag.getTxPower();
        crcData[tempCounter++] = (byte)txPower;

        crcData[tempCounter++] = (byte) 0xFF;

        // APPEND MAJOR
        int major = tag.getMajor();
        // Major and minor are each sent as the two bytes from convertLongToByteArray, bytes[0]
        // first.
        byte[] majorArray = ByteUtility.convertLongToByteArray(major, 2);
        crcData[tempCounter++] = majorArray[0];
        crcData[tempCounter++] = majorArray[1];

        // APPEND MINOR
        int minor = tag.getMinor();
        byte[] minorArray = ByteUtility.convertLongToByteArray(minor, 2);
        crcData[tempCounter++] = minorArray[0];
        crcData[tempCounter++] = minorArray[1];


        //calculate CRC
        byte[] crc = CrcGenerator.calculateCrc(crcData);

        //spilt the data into CRC AND DATA
        byte[] packetToEncrypt = new byte[16];

        packetToEncrypt[0] = crc[0];
        packetToEncrypt[1] = crc[1];

        for (int i = 0; i < crcData.length; i++) {
            packetToEncrypt[i + 2] = crcData[i];
        }

        //create the mask
        Debugger.debugOperationPacket(packetToEncrypt);

        byte[] maskedData = null;
        try {
            // This builder uses the two-argument padding variant with 0; a throw leaves maskedData
            // null for the wrapper.
            maskedData = getEncryptedPacketWithPadding(packetToEncrypt,0);
        } catch (Exception e) {

        }


        //create the advertising packet
        byte[] result =  getFinalDataToAdvertise(wiseDevice,maskedData,0);

        // The returned packet is logged before it goes back to the caller.
        Debugger.debugPacketAdvertising(result);

        return result;
    }
}
