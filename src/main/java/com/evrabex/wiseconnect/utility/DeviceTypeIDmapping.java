package com.evrabex.wiseconnect.utility;

/**
 * Device type ids and their names. A device UUID (the 32 hex digits of the QR code, also carried in
 * the commissioning advertisement) starts with the device type id, two bytes, high byte first.
 */
public class DeviceTypeIDmapping {

    /**
     * Names of the id blocks of WiSeDeviceType: index 1 for 1000-1999, 2 for 2000-2999, and so on.
     */
    private static final String[] BLOCK_NAMES = {
            null,
            "WiSe Light",
            "WiSe Sensor",
            "WiSe Plug",
            "WiSe Shutter",
            "WiSe Remote",
            "WiSe Relay",
            "WiSe Fan",
            "WiSe Tag",
            "WiSe Mixer",
            "WiSe Cooler",
            "WiSe Listener",
            "WiSe Wireless UART",
            "WiSe Bridge",
            "WiSe ACT Receiver"
    };

    /** The EnOcean switch that commissioning builds from its own advertisement. */
    private static final int ENOCEAN_DEVICE_TYPE = 2018;

    /**
     * @return the name of the device type: its block's name, followed by the id for any id but the
     * block's first, so that each id has a name of its own; null for an id outside the known blocks.
     */
    public static String getDeviceName(int deviceTypeId) {
        if (deviceTypeId == ENOCEAN_DEVICE_TYPE) {
            return StaticValues.ENOCEAN_PRODUCT_NAME;
        }
        int block = deviceTypeId / 1000;
        if (deviceTypeId < 1000 || block >= BLOCK_NAMES.length) {
            return null;
        }
        return deviceTypeId % 1000 == 0 ? BLOCK_NAMES[block] : BLOCK_NAMES[block] + " " + deviceTypeId;
    }

    /**
     * @param deviceUUID the device UUID in hex (QR code text)
     * @return the device type id it starts with, or -1 when it names no known type
     */
    public static int getDeviceTypeIDForMesh(String deviceUUID) {
        if (deviceUUID == null || deviceUUID.length() < 4) {
            return -1;
        }
        int deviceTypeId = (int) ByteUtility.bytesToLong(ByteUtility.hexStringToByteArray(deviceUUID.substring(0, 4)));
        return getDeviceName(deviceTypeId) != null ? deviceTypeId : -1;
    }

    /**
     * @param scanRecord a commissioning advertisement
     * @return the device type id of its device UUID, or -1
     */
    public static int getDeviceTypeIDForMesh(byte[] scanRecord) {
        return getDeviceTypeIDForMesh(BleUtilis.getUUID(scanRecord));
    }
}
