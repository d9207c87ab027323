/*
 * Builds the 8-byte packets that program schedules into mesh devices: a first packet carrying the
 * schedule id, weekday mask and device command, a second packet carrying enable flag, recurrence
 * type, duration and start time, plus auxiliary and clock-sync packets. Every value is read from
 * the WiSeScheduleOperationData held by the instance, at the moment a getter is called. The first
 * and second packet getters each pick between two layouts: the one used when getCommandVersion()
 * equals 20140417, built from a shared 4-byte header, and an older layout that starts with byte
 * 25. The per-device command bytes for the older first packet come from the private
 * create...Command helpers, chosen by the operation code.
 */
package com.evrabex.wiseconnect.ble.packet;

import android.util.Log;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.devices.DimmerSwitchDualTone;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationTypes;
import com.evrabex.wiseconnect.devices.WiSeMeshOsramLight;
import com.evrabex.wiseconnect.devices.WiSeMeshRGB;
import com.evrabex.wiseconnect.devices.WiSeMeshRGBWLed;
import com.evrabex.wiseconnect.devices.WiSeMeshT5Tube;
import com.evrabex.wiseconnect.devices.WiseMeshTwoToneBulb;
import com.evrabex.wiseconnect.schedule.WiSeScheduleOperationData;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.WiSeCalenderUtils;

public class WiSeDeviceSchedulePacketCreator extends WiSeDeviceOperationPacketCreator {


    /**
     * Type flags for the V2 header and second packet: SCHEDULE_SCENE sets bit 4 (0x10) of byte 1,
     * SCHEDULE_DEVICE leaves it clear; any other value is treated like SCHEDULE_DEVICE.
     */
    public static final int SCHEDULE_DEVICE = 0;
    public static final int SCHEDULE_SCENE = 1;
    /**
     * Built from getClass(), so a subclass instance logs under the subclass name rather than this
     * one.
     */
    String TAG = getClass().getName();
    /**
     * Source of every packet field; only the first and second packet getters check it for null, so
     * the other builders need it set.
     */
    WiSeScheduleOperationData scheduleData;

    /**
     * Only the reference is kept, so changes made to the schedule object later show up in packets
     * built afterwards.
     */
    public WiSeDeviceSchedulePacketCreator(WiSeScheduleOperationData scheduleData, WiseNetworkInfo nInfo) {
        super(nInfo);
        this.scheduleData = scheduleData;
    }

    /**
     * Returns 8 bytes in every case: zeros when there is no schedule, the V2 layout for command
     * version 20140417, otherwise the older layout with byte 0 = 25, byte 1 = 0, byte 2 = id and
     * upper weekday bits, and bytes 3 to 7 the command.
     */
    public byte[] getScheduleOperationFirstPacket() {
        byte[] operationBytes = null;
        if (scheduleData == null) {
            // Java zero-fills the array, so a missing schedule yields an all-zero packet rather
            // than null.
            operationBytes = new byte[8];
        } else if (scheduleData.getCommandVersion() == 20140417) {
            // version 2 schedule command format
            operationBytes = scheduleOperationCommandV2();

        } else {
            operationBytes = new byte[8];
            int tempCounter = 0;
            // Byte 1 is 0 here and 1 in the older second packet, which is how the two halves of
            // one schedule differ in this layout.
            operationBytes[tempCounter++] = 25;
            operationBytes[tempCounter++] = 0;
            byte idByte = (byte) 0;


            // The compound assignment narrows to byte, so only the low four bits of the id
            // survive, in the high nibble; the weekday mask loses its low three bits here, which
            // on and off commands place in the top of their first byte instead. Example: id 3,
            // mask 0x7F gives 0x30 | 0x0F = 0x3F.
            idByte |= scheduleData.getScheduleId()
                    << 4;
            idByte |= scheduleData.getWeekDayRecurrence() >> 3;
            operationBytes[tempCounter++] = idByte;


            // Stays all zeros when no case or predicate below matches, so an unknown operation
            // still produces a full packet with an empty command.
            byte[] commandCode = new byte[5];
            int operation = scheduleData.getDeviceOperation();
            // Only consulted in the default branch; if more than one is true, the later assignment
            // wins, so cooler overrides shutter, which overrides mixer.
            boolean isMixerOperation = WiSeDeviceOperationTypes.isMixerOperation(operation);
            boolean isShutterOperation = WiSeDeviceOperationTypes.isShutterOperation(operation);
            boolean isCoolerOperation = WiSeDeviceOperationTypes.isCoolerOperation(operation);
            switch (operation) {
                case WiSeDeviceOperationTypes.MESH_DEVICE_ON:
                    commandCode = createOnCommand();
                    break;

                // Operation code 0 is the off command; 16 below selects the warm/cool builder.
                case 0:
                    commandCode = createOffCommand();
                    break;

                case WiSeDeviceOperationTypes.WISE_MESH_SET_INTENSITY:
                    commandCode = createIntensityCommand(scheduleData.getWiSeMeshDevice());
                    break;

                case 16:
                    commandCode = createWarmCoolCommand(scheduleData.getWiSeMeshDevice());
                    break;

                case WiSeDeviceOperationTypes.WISE_MESH_SET_RGB:
                    commandCode = createRGBCommand(scheduleData.getWiSeMeshDevice());
                    break;

                case WiSeDeviceOperationTypes.OSRAM_LIGHT_TONE_CHANGE:
                    commandCode = createOsramCommand();
                    break;

                default:
                    if (isMixerOperation) {
                        commandCode = createMixerCommand();
                    }
                    if (isShutterOperation) {
                        commandCode = createShutterCommand();
                    }
                    if (isCoolerOperation) {
                        commandCode = createCoolerCommand();
                    }


            }
            // Copies into bytes 3 onward, so a command longer than 5 bytes would run past the
            // 8-byte array; the 4-byte mixer, shutter, cooler and Osram commands leave byte 7 at
            // zero.
            for (byte commandByte : commandCode) {
                operationBytes[tempCounter++] = commandByte;
            }

        }

        return operationBytes;
    }

    /**
     * Fills bytes 0 to 3 with the device-type header and hands the partly filled array to
     * getOperationBytesV2, returning whatever that produces.
     */
    private byte[] scheduleOperationCommandV2() {

        int tempCounter = 0;
        byte[] operationBytes = new byte[8];
        byte[] headerBytes = getScheduleCommandHeaderV2(SCHEDULE_DEVICE);
        for (int iCounter = 0; iCounter < 4; iCounter++) {
            operationBytes[tempCounter++] = headerBytes[iCounter];
        }
        return getOperationBytesV2(scheduleData, operationBytes);


    }

    /**
     * Second V2 packet: byte 0 = 56, byte 1 = 0x60 plus scene flag plus id bit 4, byte 2 = low id
     * bits and enable, byte 3 = recurrence type and first duration byte, byte 4 = second duration
     * byte, bytes 5 to 7 = start time. Throws if scheduleData is null.
     */
    public byte[] getScheduleSecondCommandV2(int type) {


        int byteCounter = 0;
        byte[] operationBytes = new byte[8];
        operationBytes[byteCounter++] = 56;
        // 0x60 sets bits 5 and 6 of byte 1, which the header built by getScheduleCommandHeaderV2
        // leaves clear, so the two V2 packets differ in byte 1.
        int scheduleIdValue = 0x60;

        if (type == SCHEDULE_SCENE) {
            scheduleIdValue |= (1 << 4);
        }

        // Masking to five bits and shifting right by 4 leaves only bit 4 of the id, placed in bit
        // 0. Example: id 18 (0b10010) gives 1, so a device schedule gets 0x61 and a scene schedule
        // 0x71.
        scheduleIdValue |= ((scheduleData.getScheduleId() & 0x1F) >> 4);
        operationBytes[byteCounter++] = (byte) (scheduleIdValue);

        byte enableValue = 0;

        // Narrowing to byte keeps the id's low four bits in the high nibble; the enable value is
        // ORed into the same byte, so any bit it sets above bit 3 mixes with the id.
        enableValue |= (scheduleData.getScheduleId() << 4);
        enableValue |= scheduleData.getEnable();
        operationBytes[byteCounter++] = enableValue;

        // Casting to byte then shifting by 6 keeps only the low two bits of the recurrence type,
        // in bits 6 and 7: type 1 gives 0x40, 2 gives 0x80, 3 gives 0xC0.
        byte recourrenceValue = (byte) scheduleData.getRecurrenceType();
        recourrenceValue = (byte) (recourrenceValue << 6);
        long startEpochTime = WiSeCalenderUtils.getWiSeEpochTime(scheduleData.getEpochScheduleTime());
        long endTime = WiSeCalenderUtils.getWiSeEpochTime(scheduleData.getEpochScheduleExpiryTime());
        // The duration is sent, not the expiry itself: expiry minus start, both first converted by
        // WiSeCalenderUtils.getWiSeEpochTime, so the device rebuilds expiry from start plus this
        // difference.
        long timeDiff = (endTime - startEpochTime);

        Log.i(TAG, "Schedule time details from user ==> start time: " + scheduleData.getEpochScheduleTime() + " Expiry time: " + scheduleData.getEpochScheduleExpiryTime());

        Log.d(TAG, "Schedule time details to device ==> start time: " + startEpochTime + " Expiry time: " + timeDiff);

        // The first of the two duration bytes is ORed under the recurrence bits, so any value it
        // has in bits 6 or 7 merges with the recurrence type.
        byte[] diffLongByteArray = ByteUtility.convertLongToByteArray(timeDiff, 2);
        recourrenceValue |= diffLongByteArray[0];

        operationBytes[byteCounter++] = recourrenceValue;
        operationBytes[byteCounter++] = diffLongByteArray[1];

        // Three bytes hold start values up to 16,777,215; larger values cannot fit in bytes 5 to
        // 7.
        byte[] longByteArray = ByteUtility.convertLongToByteArray(startEpochTime, 3);

        operationBytes[byteCounter++] = longByteArray[0];
        operationBytes[byteCounter++] = longByteArray[1];
        operationBytes[byteCounter++] = longByteArray[2];


        return operationBytes;

    }

    /**
     * First packet of a scene schedule: the header with the scene flag in bytes 0 to 3, two zero
     * bytes, then the scene mesh id in bytes 6 and 7. Returns null when the schedule has no scene,
     * so callers must check before sending.
     */
    public byte[] getSceneScheduleOperationFirstPacket() {

        int tempCounter = 0;
        byte[] operationBytes = new byte[8];
        byte[] headerBytes = getScheduleCommandHeaderV2(SCHEDULE_SCENE);
        for (int iCounter = 0; iCounter < 4; iCounter++) {
            operationBytes[tempCounter++] = headerBytes[iCounter];
        }
        // Bytes 4 and 5 are explicitly zeroed; the scene id only uses the last two bytes.
        operationBytes[tempCounter++] = 0;
        operationBytes[tempCounter++] = 0;

        if (scheduleData.getScene() == null) {
            operationBytes = null;
        } else {
            int sceneId = scheduleData.getScene().getSceneMeshId();
            byte[] sceneIdArray = ByteUtility.convertLongToByteArray(sceneId, 2);

            // Only the low nibble of the first scene-id byte is kept, so a scene id is carried in
            // 12 bits in total.
            operationBytes[tempCounter++] = (byte) (sceneIdArray[0] & 0xF);
            operationBytes[tempCounter++] = sceneIdArray[1];

        }


        return operationBytes;

    }


    /**
     * Shared 4-byte V2 header: byte 0 = 56, byte 1 = scene flag and id bit 4, byte 2 = low id bits
     * and weekday bits 3 to 6, byte 3 = weekday bits 0 to 2 in its top three bits. Example: device
     * type, id 18, mask 0x7F gives 56, 0x01, 0x2F, 0xE0.
     */
    public byte[] getScheduleCommandHeaderV2(int type) {

        byte[] operationBytes = new byte[4];
        int byteCounter = 0;
        operationBytes[byteCounter++] = 56;

        int scheduleIdValue = 0;

        if (type == SCHEDULE_SCENE) {
            scheduleIdValue |= (1 << 4);
        }
        scheduleIdValue |= ((scheduleData.getScheduleId() & 0x1F) >> 4);

        operationBytes[byteCounter++] = (byte) (scheduleIdValue);

        scheduleIdValue = 0;
        // The int keeps id bit 4 at bit 8 after shifting, but the byte cast below drops it,
        // leaving bits 0 to 3 of the id in the high nibble.
        scheduleIdValue |= (scheduleData.getScheduleId()
                << 4);
        scheduleIdValue |= ((scheduleData.getWeekDayRecurrence() & 0x7F) >> 3);
        operationBytes[byteCounter++] = (byte) scheduleIdValue;

        scheduleIdValue = 0;

        // The weekday mask is cut to seven bits, one per day; its low three bits move to bits 5 to
        // 7 here while the upper four sit in byte 2.
        scheduleIdValue |= ((scheduleData.getWeekDayRecurrence() & 0x7F) & 7) << 5;
        operationBytes[byteCounter++] = (byte) scheduleIdValue;

        return operationBytes;
    }

    /**
     * Same version split and zero-filled null case as the first packet; the older layout has byte
     * 0 = 25, byte 1 = 1, byte 2 = low id nibble and enable, then recurrence, duration and start
     * time laid out as in getScheduleSecondCommandV2.
     */
    public byte[] getScheduleOperationSecondPacket() {

        byte[] operationBytes = null;

        if (scheduleData == null) {
            operationBytes = new byte[8];
        } else if (scheduleData.getCommandVersion() == 20140417) {
            operationBytes = getScheduleSecondCommandV2(SCHEDULE_DEVICE);
        } else {
            operationBytes = new byte[8];
            int tempCounter = 0;
            operationBytes[tempCounter++] = 25;
            operationBytes[tempCounter++] = 1;
            byte idByte = (byte) 0;
            // Narrowed to byte, so only id bits 0 to 3 are sent; unlike the V2 packets there is no
            // slot for id bit 4.
            idByte |= scheduleData.getScheduleId()
                    << 4;

            //enable byte

            idByte |= scheduleData.getEnable();
            operationBytes[tempCounter++] = idByte;

            // Two-bit recurrence type in bits 6 and 7, shared with the first duration byte as in
            // the V2 packet.
            byte timeByte = (byte) scheduleData.getRecurrenceType();
            timeByte = (byte) (timeByte << 6);
            long startTime = WiSeCalenderUtils.getWiSeEpochTime(scheduleData.getEpochScheduleTime());
            long endTime = WiSeCalenderUtils.getWiSeEpochTime(scheduleData.getEpochScheduleExpiryTime());
            long timeDiff = (endTime - startTime);
            Log.e(TAG, "Start time: " + startTime + " End time: " + timeDiff);

            byte[] scheduleExpiry = ByteUtility.convertLongToByteArray(timeDiff, 2);
            timeByte |= scheduleExpiry[0];

            operationBytes[tempCounter++] = timeByte;
            operationBytes[tempCounter++] = scheduleExpiry[1];

            byte[] longByteArray = ByteUtility.convertLongToByteArray(startTime, 3);

            operationBytes[tempCounter++] = longByteArray[0];
            operationBytes[tempCounter++] = longByteArray[1];
            operationBytes[tempCounter++] = longByteArray[2];
        }

        return operationBytes;
    }

    /**
     * Byte 0 = 26, byte 1 = sequence number, bytes 2 to 4 zero, byte 5 = aux command, byte 6 =
     * index or id, byte 7 = enable; every int is narrowed to one byte, so values above 255 wrap.
     * Throws if scheduleData is null.
     */
    public byte[] getScheduleOperationAuxiliaryPacket() {

        int tempCounter = 0;
        byte[] operationBytes = new byte[8];
        operationBytes[tempCounter++] = 26;
        operationBytes[tempCounter++] = (byte) scheduleData.getSequenceNumber();
        operationBytes[tempCounter++] = 0;
        operationBytes[tempCounter++] = 0;
        operationBytes[tempCounter++] = 0;


        operationBytes[tempCounter++] = (byte) scheduleData.getAuxCommand();

        // For the read (aux command 2) the schedule index is sent instead of the id.
        if (scheduleData.getAuxCommand() == 2) {
            operationBytes[tempCounter++] = (byte) scheduleData.getScheduleIndex();
        } else {
            operationBytes[tempCounter++] = (byte) scheduleData.getScheduleId();
        }


        operationBytes[tempCounter++] = (byte) scheduleData.getEnable();


        return operationBytes;
    }

    /**
     * Clock packet: byte 0 = 2, bytes 1 to 3 zero, byte 4 = leftover seconds, bytes 5 to 7 = whole
     * minutes. The value from getCurrentEpochTime is used as is, without getWiSeEpochTime.
     */
    public byte[] getScheduleTimeSyncPacket() {
        int tempCounter = 0;
        byte[] operationBytes = new byte[8];
        operationBytes[tempCounter++] = 2;
        operationBytes[tempCounter++] = 0;
        operationBytes[tempCounter++] = 0;
        operationBytes[tempCounter++] = 0;

        long timeInSec = scheduleData.getCurrentEpochTime();

        // Splits into whole minutes and remainder: 1000 gives mins = 16 and secs = 40, so byte 4
        // is 40 and the minutes field holds 16.
        long mins = timeInSec / 60;
        long secs = timeInSec - (mins * 60);

        // Three bytes cover up to 16,777,215 minutes.
        byte[] timeInMins = ByteUtility.convertLongToByteArray(mins, 3);
        Log.e(TAG, "Sync time: " + scheduleData.getCurrentEpochTime());
        operationBytes[tempCounter++] = (byte) (0xFF & secs);
        operationBytes[tempCounter++] = timeInMins[0];
        operationBytes[tempCounter++] = timeInMins[1];
        operationBytes[tempCounter++] = timeInMins[2];

        return operationBytes;
    }

    /**
     * 4-byte Osram tone command: intensity, two zeros, warm/cool value; in the older first packet
     * these land in bytes 3 to 6.
     */
    private byte[] createOsramCommand() {

        byte[] operationBytes = new byte[4];
        int tempCounter = 0;
        // The cast throws ClassCastException if the scheduled device is not a WiseMeshTwoToneBulb,
        // so this path needs that device type.
        WiseMeshTwoToneBulb wiseMeshTwoToneBulb = (WiseMeshTwoToneBulb) scheduleData.getWiSeMeshDevice();
        Logger.i(TAG, "Operation DATA in intensity command creation ==== > :" + wiseMeshTwoToneBulb.getIntensity());
        operationBytes[tempCounter++] = (byte) wiseMeshTwoToneBulb.getIntensity();
        operationBytes[tempCounter++] = 0;
        operationBytes[tempCounter++] = 0;
        operationBytes[tempCounter++] = (byte) wiseMeshTwoToneBulb.getWarmCoolIntensity();
        return operationBytes;
    }


    /**
     * 5-byte on command: the first byte combines the on flag, the low three weekday bits and a
     * device-specific mode in the low bits; the remaining four bytes carry intensity, tone or
     * colour for the device.
     */
    private byte[] createOnCommand() {
        byte[] operationbytes = new byte[5];
        int tempCounter = 0;
        // Bit 4 (16) marks on; the off command leaves it clear. With weekday mask 5 and no device
        // mode the first byte is 0xA0 | 0x10 = 0xB0.
        byte operationByte = 16;
        byte dayByte = (byte) (scheduleData.getWeekDayRecurrence() << 5);
        operationByte |= dayByte;
        WiSeMeshDevice wiSeMeshDevice = scheduleData.getWiSeMeshDevice();


        // The instanceof tests run in order, so a device matching more than one type takes the
        // first branch that matches.
        if (wiSeMeshDevice instanceof WiSeMeshT5Tube) {
            WiSeMeshT5Tube t5Tube = (WiSeMeshT5Tube) wiSeMeshDevice;

            byte intensity = (byte) t5Tube.getIntensity();

            Logger.i(TAG, "ON COMMAND>>>>" + intensity);
            operationbytes[tempCounter++] = (byte) (operationByte | 8);
            operationbytes[tempCounter++] = intensity;
            operationbytes[tempCounter++] = 0;
            operationbytes[tempCounter++] = 0;
            operationbytes[tempCounter++] = 0;

        } else if (wiSeMeshDevice instanceof WiseMeshTwoToneBulb) {
            operationbytes[tempCounter++] = (byte) (operationByte | 6);
            operationbytes[tempCounter++] = 0;

            WiseMeshTwoToneBulb twToneBulb = (WiseMeshTwoToneBulb) wiSeMeshDevice;
            int warmCool = twToneBulb.getWarmCoolIntensity();
            // The stored value and its complement from 255 are both scaled by intensity as a
            // percentage. Example: warm/cool 200, intensity 50 gives warm 55, factor 0.5, bytes 27
            // and 100; the int casts truncate toward zero.
            int warm = 255 - warmCool;
            int intensity = twToneBulb.getIntensity();

            // Intensity is treated as 0 to 100; above 100 the products can exceed 255 and the byte
            // casts wrap.
            float intensityVal = intensity / 100f;
            int warmFactored = (int) (warm * intensityVal);
            int coolFactored = (int) (warmCool * intensityVal);
            Logger.i(TAG, "Warm Cool on>>>" + warm + ":" + warmCool + ":" + twToneBulb.getWarmCoolIntensity() + ":" + intensityVal + ":" + warmFactored + ":" + coolFactored);
            operationbytes[tempCounter++] = (byte) warmFactored;
            operationbytes[tempCounter++] = (byte) coolFactored;
            operationbytes[tempCounter++] = 0;
        } else if (wiSeMeshDevice instanceof WiSeMeshOsramLight) {

            WiSeMeshOsramLight wiseMeshTwoToneBulb = (WiSeMeshOsramLight) wiSeMeshDevice;

            byte intensity = (byte) wiseMeshTwoToneBulb.getIntensity();
            byte warmCool = (byte) wiseMeshTwoToneBulb.getWarmCoolIntensity();
            Logger.i(TAG, "ON COMMAND>>>>" + intensity);
            operationbytes[tempCounter++] = (byte) (operationByte | 9);
            operationbytes[tempCounter++] = intensity;
            operationbytes[tempCounter++] = 0;
            operationbytes[tempCounter++] = 0;
            operationbytes[tempCounter++] = warmCool;

        } else if (wiSeMeshDevice instanceof WiSeMeshRGBWLed) {

            WiSeMeshRGBWLed rgbPwmDevice = (WiSeMeshRGBWLed) wiSeMeshDevice;
            // Tone mode is used when either value is positive; otherwise the red, green and blue
            // values are sent with mode 7.
            if (rgbPwmDevice.getWarmCool() > 0 || rgbPwmDevice.getIntensity() > 0) {
                operationbytes[tempCounter++] = (byte) (operationByte | 6);
                operationbytes[tempCounter++] = 0;
                // Negative values are made positive before scaling. Example: warm/cool -100,
                // intensity 40 gives warm 100, cool 155, bytes 40 and 62.
                int warm = rgbPwmDevice.getWarmCool();
                if (warm < 0)
                    warm *= -1;
                int intensity = rgbPwmDevice.getIntensity();
                if (intensity < 0)
                    intensity *= -1;

                // In this branch the getter's value is the first data byte and its complement the
                // second.
                int cool = 255 - warm;
                float intensityVal = intensity / 100f;
                int warmFactored = (int) (warm * intensityVal);
                int coolFactored = (int) (cool * intensityVal);
                Logger.i(TAG, "Warm Cool on>>>" + warm + ":" + cool + ":" + rgbPwmDevice.getWarmCool() + ":" + intensityVal + ":" + warmFactored + ":" + coolFactored);
                operationbytes[tempCounter++] = (byte) warmFactored;
                operationbytes[tempCounter++] = (byte) coolFactored;
                operationbytes[tempCounter++] = 0;
            } else {
                operationbytes[tempCounter++] = (byte) (operationByte | 7);
                operationbytes[tempCounter++] = 0;
                Logger.i(TAG, "RGB>>> BLUE:" + rgbPwmDevice.getBlue() + " :GREEN>>>:" + rgbPwmDevice.getGreen() + " :RED>>>:" + rgbPwmDevice.getRed());

                operationbytes[tempCounter++] = (byte) rgbPwmDevice.getRed();
                operationbytes[tempCounter++] = (byte) rgbPwmDevice.getGreen();
                operationbytes[tempCounter++] = (byte) rgbPwmDevice.getBlue();
            }

        } else if (wiSeMeshDevice instanceof WiSeMeshRGB) {
            operationbytes[tempCounter++] = (byte) (operationByte | 7);
            operationbytes[tempCounter++] = 0;
            WiSeMeshRGB rgbPwmDevice = (WiSeMeshRGB) wiSeMeshDevice;
            Logger.i(TAG, "RGB>>> BLUE:" + rgbPwmDevice.getBlue() + " :GREEN>>>:" + rgbPwmDevice.getGreen() + " :RED>>>:" + rgbPwmDevice.getRed());

            operationbytes[tempCounter++] = (byte) rgbPwmDevice.getRed();
            operationbytes[tempCounter++] = (byte) rgbPwmDevice.getGreen();
            operationbytes[tempCounter++] = (byte) rgbPwmDevice.getBlue();
        } else if (wiSeMeshDevice instanceof DimmerSwitchDualTone) {
            operationbytes[tempCounter++] = (byte) (operationByte | 6);
            operationbytes[tempCounter++] = 0;
            DimmerSwitchDualTone dimmerSwitchDualTone = (DimmerSwitchDualTone) wiSeMeshDevice;
            Logger.i(TAG, "DimmerSwitchDualTone PWM2 >>>" + dimmerSwitchDualTone.getPwm2() + " PWM2 " + dimmerSwitchDualTone.getPwm3());
            // The two PWM values go straight into bytes 2 and 3 with no intensity scaling, and are
            // narrowed to a byte each.
            operationbytes[tempCounter++] = (byte) dimmerSwitchDualTone.getPwm2();
            operationbytes[tempCounter++] = (byte) dimmerSwitchDualTone.getPwm3();
            operationbytes[tempCounter++] = 0;
        } else {
            // Any other device type, or no device, gets just the on flag and weekday bits with
            // four zero bytes.
            operationbytes[tempCounter++] = operationByte;
            operationbytes[tempCounter++] = 0;
            operationbytes[tempCounter++] = 0;
            operationbytes[tempCounter++] = 0;
            operationbytes[tempCounter++] = 0;

        }


        return operationbytes;
    }

    /**
     * 5-byte off command: only the low three weekday bits in bits 5 to 7, bit 4 clear, rest zero.
     * Example: mask 5 gives 0xA0.
     */
    private byte[] createOffCommand() {

        byte operationByte = (byte) (scheduleData.getWeekDayRecurrence() << 5);
        operationByte |= 0;
        byte[] operationbytes = new byte[5];
        int tempCounter = 0;
        operationbytes[tempCounter++] = operationByte;
        operationbytes[tempCounter++] = 0;
        operationbytes[tempCounter++] = 0;
        operationbytes[tempCounter++] = 0;
        operationbytes[tempCounter++] = 0;
        return operationbytes;
    }

    /**
     * 4-byte mixer command with the code in the last byte; an operation not listed leaves it 0. In
     * the older first packet this code lands in byte 6.
     */
    private byte[] createMixerCommand() {
        byte[] operationbytes = new byte[4];
        int tempCounter = 0;
        operationbytes[tempCounter++] = 0;
        operationbytes[tempCounter++] = 0;
        operationbytes[tempCounter++] = 0;
        int operationByte = 0;
        switch (scheduleData.getDeviceOperation()) {
            case WiSeDeviceOperationTypes.MIXER_OFF:
                operationByte = 17;
                break;
            case WiSeDeviceOperationTypes.MIXER_SPEED_ONE:
                operationByte = 18;
                break;
            case WiSeDeviceOperationTypes.MIXER_SPEED_TWO:
                operationByte = 19;
                break;
            case WiSeDeviceOperationTypes.MIXER_SPEED_THREE:
                operationByte = 20;
                break;
            case WiSeDeviceOperationTypes.MIXER_PULSE:
                operationByte = 21;
                break;
        }
        operationbytes[tempCounter++] = (byte) operationByte;
        return operationbytes;
    }


    /**
     * Same 4-byte shape as the mixer command; codes 17 to 24 by operation, and 0 for any unlisted
     * operation.
     */
    private byte[] createCoolerCommand() {
        byte[] operationbytes = new byte[4];
        int tempCounter = 0;
        operationbytes[tempCounter++] = 0;
        operationbytes[tempCounter++] = 0;
        operationbytes[tempCounter++] = 0;
        int operationByte = 0;
        switch (scheduleData.getDeviceOperation()) {
            case WiSeDeviceOperationTypes.COOLER_FAN_OFF:
                operationByte = 17;
                break;
            case WiSeDeviceOperationTypes.COOLER_FAN_ONE:
                operationByte = 20;
                break;
            case WiSeDeviceOperationTypes.COOLER_FAN_TWO:
                operationByte = 19;
                break;
            case WiSeDeviceOperationTypes.COOLER_FAN_THREE:
                operationByte = 18;
                break;
            case WiSeDeviceOperationTypes.COOLER_SWING:
                operationByte = 22;
                break;
            case WiSeDeviceOperationTypes.COOLER_PUMP:
                operationByte = 24;
                break;
            case WiSeDeviceOperationTypes.COOLER_PUMP_SWING:
                operationByte = 23;
                break;
            case WiSeDeviceOperationTypes.COOLER_PUMP_SWING_OFF:
                operationByte = 21;
                break;
        }
        operationbytes[tempCounter++] = (byte) operationByte;
        return operationbytes;
    }

    /**
     * Same 4-byte shape; each action's code with acknowledgement is 8 higher than without (up 3
     * versus 11, unlock 7 versus 15).
     */
    private byte[] createShutterCommand() {
        byte[] operationbytes = new byte[4];
        int tempCounter = 0;
        operationbytes[tempCounter++] = 0;
        operationbytes[tempCounter++] = 0;
        operationbytes[tempCounter++] = 0;
        int operationByte = 0;
        // The boot-loader operation has a code only in the no-acknowledgement table, so with
        // acknowledgement it is sent as 0.
        if (scheduleData.isWithAck()) {

            switch (scheduleData.getDeviceOperation()) {
                case WiSeDeviceOperationTypes.SHUTTER_UP:
                    operationByte = 11;
                    break;
                case WiSeDeviceOperationTypes.SHUTTER_DOWN:
                    operationByte = 12;
                    break;

                case WiSeDeviceOperationTypes.SHUTTER_STOP:
                    operationByte = 13;
                    break;

                case WiSeDeviceOperationTypes.SHUTTER_TILT_UP:
                    operationByte = 9;
                    break;

                case WiSeDeviceOperationTypes.SHUTTER_TILT_DOWN:
                    operationByte = 10;
                    break;

                case WiSeDeviceOperationTypes.SHUTTER_LOCK:
                    operationByte = 14;
                    break;


                case WiSeDeviceOperationTypes.SHUTTER_UNLOCK:
                    operationByte = 15;
                    break;

            }
        } else {
            switch (scheduleData.getDeviceOperation()) {
                case WiSeDeviceOperationTypes.SHUTTER_UP:
                    operationByte = 3;
                    break;
                case WiSeDeviceOperationTypes.SHUTTER_DOWN:
                    operationByte = 4;
                    break;

                case WiSeDeviceOperationTypes.SHUTTER_STOP:
                    operationByte = 5;
                    break;

                case WiSeDeviceOperationTypes.SHUTTER_TILT_UP:
                    operationByte = 1;
                    break;

                case WiSeDeviceOperationTypes.SHUTTER_TILT_DOWN:
                    operationByte = 2;
                    break;

                case WiSeDeviceOperationTypes.SHUTTER_LOCK:
                    operationByte = 6;
                    break;


                case WiSeDeviceOperationTypes.SHUTTER_UNLOCK:
                    operationByte = 7;
                    break;

                case WiSeDeviceOperationTypes.SHUTTER_BOOT_LOADER:
                    operationByte = 8;
                    break;

            }
        }
        // The chosen code, or 0 when nothing matched, becomes the last of the four bytes.
        operationbytes[tempCounter++] = (byte) operationByte;
        return operationbytes;
    }

}
