/*
 * Stand-in for the cloud server, which can't be had here: the factory records of the devices the
 * server knows. The securedevice-pairing call answers with the pairing key of a known uuid; the
 * BLE device stand-in (stubs/ble) reads the same constants, so both sides hold the same key.
 * Uuids are in the form the app sends: the 16 uuid bytes of the advertisement as 32 upper-case
 * hex digits (BleUtilis.getUUID). Keys are 16 bytes as 32 hex digits; the server sends them
 * base64-encoded in devicePairingKey, as DeviceInteractor decodes them.
 */
package stubs.cloud;

import java.util.Map;

public final class KnownDevices {

    /** A mesh light, a dimmable bulb (device type 0x03F7 = 1015 in the uuid's first two bytes). */
    public static final String LIGHT_UUID = "03F7450100000000A1B2C3D4E5F60001";
    public static final String LIGHT_PAIRING_KEY_HEX = "3C9A51E07B24D8F6126E4FA8B5D03917";

    /** A second mesh light, for group tests. */
    public static final String LIGHT2_UUID = "03F7450100000000A1B2C3D4E5F60002";
    public static final String LIGHT2_PAIRING_KEY_HEX = "8E17C4529B3AF0D26E41B7C9035A8DF2";

    /** A PIR-timer sensor (device type 0x07E1 = 2017), for the sensor and PIR-timer schedule tests. */
    public static final String PIR_TIMER_UUID = "07E1450100000000A1B2C3D4E5F60003";
    public static final String PIR_TIMER_PAIRING_KEY_HEX = "5B0E93C2D7486A1FE3297C05B8D4A61E";

    /** A multi-sensor (device type 0x07D9 = 2009), for the multi-sensor options test. */
    public static final String MULTI_SENSOR_UUID = "07D9450100000000A1B2C3D4E5F60004";
    public static final String MULTI_SENSOR_PAIRING_KEY_HEX = "A4E2170C9D5B38F6C1072E8B4D96F35A";

    private static final Map<String, String> KEYS = Map.of(
            LIGHT_UUID, LIGHT_PAIRING_KEY_HEX,
            LIGHT2_UUID, LIGHT2_PAIRING_KEY_HEX,
            PIR_TIMER_UUID, PIR_TIMER_PAIRING_KEY_HEX,
            MULTI_SENSOR_UUID, MULTI_SENSOR_PAIRING_KEY_HEX);

    private KnownDevices() {
    }

    /** The pairing key of a known uuid (any letter case), or null for a uuid the server doesn't know. */
    static byte[] pairingKey(String uuid) {
        String hex = uuid == null ? null : KEYS.get(uuid.trim().toUpperCase());
        if (hex == null) return null;
        byte[] key = new byte[hex.length() / 2];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return key;
    }
}
