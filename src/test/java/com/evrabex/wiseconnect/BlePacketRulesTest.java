package com.evrabex.wiseconnect;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.evrabex.wiseconnect.beacon.WiSeBeaconScanResult;
import com.evrabex.wiseconnect.ble.packet.WiSeDeviceOperationPacketCreator;
import com.evrabex.wiseconnect.commissioning.WiSeDeviceCommissioningCommandData;
import com.evrabex.wiseconnect.commissioning.WiSeDeviceCommissioningData;
import com.evrabex.wiseconnect.commissioning.WiSeDeviceCommissioningUtility;
import com.evrabex.wiseconnect.commissioning.WiSeScanResult;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationTypes;
import com.evrabex.wiseconnect.devices.WiSeMeshBulb;
import com.evrabex.wiseconnect.devices.WiSeMeshMotherTag;
import com.evrabex.wiseconnect.devices.WiSeMeshOsramLight;
import com.evrabex.wiseconnect.devices.WiSeOperationData;
import com.evrabex.wiseconnect.scan.routefinder.WiSeRootFindingManager;
import com.evrabex.wiseconnect.scan.routefinder.WiSeRouteFindingCallback;
import com.evrabex.wiseconnect.scan.status.WiSeStatusHandler;
import com.evrabex.wiseconnect.scan.status.device.WiSeDeviceStatusScanData;
import com.evrabex.wiseconnect.scan.status.device.WiSeDeviceStatusScanResult;
import com.evrabex.wiseconnect.utility.AesUtility;
import com.evrabex.wiseconnect.utility.Base64Utility;
import com.evrabex.wiseconnect.utility.ByteMasking;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.CrcGenerator;
import com.evrabex.wiseconnect.utility.StaticValues;
import com.evrabex.wiseconnect.utility.WiSeIllegalArgumentException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the mesh device jobs rest on, through the SDK's own classes: a command is built as
 * CRC(2) + body(14), AES-encrypted with the network key, masked and framed for advertising; a
 * device's 0x14 status record is decrypted, CRC-checked and matched to the network. The test plays
 * the device: it takes the command apart and builds the status records. The SDK stands alone, so
 * a plain Application runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BlePacketRulesTest {

    private static final byte[] NETWORK_KEY = ByteUtility.hexStringToByteArray("2B7E151628AED2A6ABF7158809CF4F3C");
    private static final long NETWORK_ID = 0x0123;
    private static final int PHONE_MESH_ID = 0x0105;
    private static final int DEVICE_MESH_ID = 0x0234;
    private static final int SEQUENCE_NUMBER = 0x1234;

    private WiseNetworkInfo network;
    private WiSeMeshBulb bulb;

    @Before
    public void setUp() {
        network = new WiseNetworkInfo(NETWORK_ID, NETWORK_KEY, PHONE_MESH_ID);
        bulb = new WiSeMeshBulb();
        bulb.setDeviceType(1001);
        bulb.setDeviceId(DEVICE_MESH_ID);
        bulb.setSequenceNumber(SEQUENCE_NUMBER);
        bulb.setNetworkInfo(network);
    }

    @Test
    public void commandPacketIsCrcdEncryptedMaskedAndFramed() throws Exception {
        // The block cipher and checksum are the standard ones a device implements:
        // FIPS-197 AES-128 vector, and the CRC-16/CCITT check value of "123456789".
        assertArrayEquals(ByteUtility.hexStringToByteArray("69C4E0D86A7B0430D8CDB78070B4C55A"),
                new AesUtility(ByteUtility.hexStringToByteArray("000102030405060708090A0B0C0D0E0F"))
                        .encrypt(ByteUtility.hexStringToByteArray("00112233445566778899AABBCCDDEEFF")));
        assertArrayEquals(new byte[]{0x29, (byte) 0xB1}, CrcGenerator.calculateCrc("123456789".getBytes(StandardCharsets.US_ASCII)));

        byte[] frame = new WiSeDeviceOperationPacketCreator(network).createDeviceOperationData(
                new WiSeOperationData(bulb, WiSeDeviceOperationTypes.MESH_DEVICE_ON, false), 0);

        // Frame: format 19, network id with the retry count in the top bits, 7-bit source and
        // destination ids, the hop byte, then the masked 16-byte block.
        assertEquals(24, frame.length);
        assertEquals(19, frame[0]);
        assertEquals(1, (frame[1] >> 5) & 0x07);
        assertEquals(0x01, frame[1] & 0x1F);
        assertEquals(0x23, frame[2]);
        assertEquals(PHONE_MESH_ID & 0x7F, frame[3]);
        assertEquals(DEVICE_MESH_ID & 0x7F, frame[4]);
        assertEquals(StaticValues.DEFAULT_HOPE_COUNT, frame[5] & 0x1F);

        // The device receives the frame as manufacturer data (company 0x0197) after the flags,
        // unmasks it, decrypts it and checks the CRC over bytes 2 to 15.
        byte[] plain = new AesUtility(NETWORK_KEY).decrypt(ByteMasking.reverseMask(asScanRecord(frame)));
        assertArrayEquals(CrcGenerator.calculateCrc(Arrays.copyOfRange(plain, 2, 16)), Arrays.copyOfRange(plain, 0, 2));
        // Header: 0x01, source low byte, source/destination high nibbles, destination low byte,
        // sequence number; then the command (1 = operate without ack).
        assertArrayEquals(new byte[]{0x01, 0x05, 0x12, 0x34, 0x12, 0x34, 0x01}, Arrays.copyOfRange(plain, 2, 9));
    }

    /** A feedback time outside 80 to 250 is refused before it is stored or sent. */
    @Test
    public void feedbackTimeOutOfRangeIsRefused() {
        bulb.setFeedBackTime(100);
        assertThrows(WiSeIllegalArgumentException.class, () -> bulb.setFeedbackTime(RuntimeEnvironment.getApplication(), 0, null));
        assertEquals(100, bulb.getFeedBackTime());
    }

    /** PIR trigger settings read back from a parcel build the same trigger packet: off intensity, off time and on intensity present. */
    @Test
    public void pirTriggerSettingsFromParcelBuildTriggerPacket() {
        WiSeDeviceConfigurationSettings configuration = new WiSeDeviceConfigurationSettings();
        configuration.setPirTriggerOnIntensity(80);
        WiSeDeviceConfigurationSettings.PIRTriggerSettings trigger = new WiSeDeviceConfigurationSettings.PIRTriggerSettings();
        trigger.setPirTurnOffTime(30);
        trigger.setPirOffIntensity(10);
        trigger.setPirTriggerLevel(2);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(trigger, 0);
        parcel.setDataPosition(0);
        configuration.setPirTriggerSettings(parcel.readParcelable(WiSeDeviceConfigurationSettings.PIRTriggerSettings.class.getClassLoader()));
        parcel.recycle();

        assertArrayEquals(new byte[]{21, 0x07, 0, 80, 2, 10, 30, 39},
                new WiSeDeviceOperationPacketCreator(network).getPirTriggerSettingsPacket(configuration));
    }

    /** A beacon scan result read back from a parcel keeps its UUID, prefix and sensor readings. */
    @Test
    public void beaconScanResultFromParcelKeepsIdentityAndReadings() {
        byte[] uuid = ByteUtility.hexStringToByteArray("0F1E2D3C4B5A69788796A5B4C3D2E1F0");
        WiSeBeaconScanResult result = new WiSeBeaconScanResult(uuid, new byte[]{0x4A, 0x01}, 7, 9, 3, -60, 0);
        result.setTemperature(24);
        result.setBatteryLevel(80);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(result, 0);
        parcel.setDataPosition(0);
        WiSeBeaconScanResult copy = parcel.readParcelable(WiSeBeaconScanResult.class.getClassLoader());
        parcel.recycle();

        assertArrayEquals(uuid, copy.getuuid());
        assertArrayEquals(new byte[]{0x4A, 0x01}, copy.getprefix());
        assertEquals(24, copy.getTemperature());
        assertEquals(80, copy.getBatteryLevel());
        assertEquals(9, copy.getminor());
    }

    /** A light read back from a parcel keeps its identity and network, so it builds the same command. */
    @Test
    public void lightFromParcelBuildsTheSameCommand() throws Exception {
        WiSeMeshOsramLight light = new WiSeMeshOsramLight();
        light.setDeviceType(1001);
        light.setDeviceId(DEVICE_MESH_ID);
        light.setSequenceNumber(SEQUENCE_NUMBER);
        light.setNetworkInfo(network);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(light, 0);
        parcel.setDataPosition(0);
        WiSeMeshOsramLight copy = parcel.readParcelable(WiSeMeshOsramLight.class.getClassLoader());
        parcel.recycle();

        WiSeDeviceOperationPacketCreator creator = new WiSeDeviceOperationPacketCreator(network);
        assertArrayEquals(creator.createDeviceOperationData(new WiSeOperationData(light, WiSeDeviceOperationTypes.MESH_DEVICE_ON, false), 0),
                creator.createDeviceOperationData(new WiSeOperationData(copy, WiSeDeviceOperationTypes.MESH_DEVICE_ON, false), 0));
    }

    /**
     * A mother tag's third commissioning packet (network id, its device id, listen interval and
     * duration) is sealed with a 16-byte pairing key as command 42, and sent plain without one as 43.
     */
    @Test
    public void motherTagThirdPacketIsSealedOnlyWithPairingKey() throws Exception {
        WiSeScanResult motherTag = new WiSeScanResult();
        motherTag.setDeviceType(8004);
        motherTag.setDeviceUUID("1F440000000000000000A1B2C3D40004");
        motherTag.setNetworkInfo(network);
        motherTag.setWiSeMeshMotherTag(new WiSeMeshMotherTag());
        WiSeDeviceCommissioningData data = new WiSeDeviceCommissioningData();
        data.setScanResult(motherTag);
        data.setDeviceId(DEVICE_MESH_ID);

        for (byte[] pairingKey : new byte[][]{ByteUtility.hexStringToByteArray("0F1E2D3C4B5A69788796A5B4C3D2E1F0"), null}) {
            data.setPairingKey(pairingKey);
            List<WiSeDeviceCommissioningCommandData> packets = new WiSeDeviceCommissioningUtility(data).convertDeviceCommissioningDataToArray();
            WiSeDeviceCommissioningCommandData third = packets.get(packets.size() - 1);
            assertEquals(pairingKey != null ? 42 : 43, third.getCommand());
            byte[] block = pairingKey != null ? new AesUtility(pairingKey).decrypt(third.getData()) : third.getData();
            assertArrayEquals(CrcGenerator.calculateCrc(Arrays.copyOfRange(block, 2, 16)), Arrays.copyOfRange(block, 0, 2));
            assertArrayEquals(new byte[]{0x01, 0x23, 0x02, 0x34}, Arrays.copyOfRange(block, 2, 6));
        }
    }

    @Test
    public void statusRecordIsDecodedAndWrongCrcOrNetworkRejected() throws Exception {
        byte[] state = {0x01, 0x64, 0, 0, 0, 0, 0, 0};
        WiSeStatusHandler handler = new WiSeStatusHandler(bulb);
        WiSeDeviceStatusScanData scanData = new WiSeDeviceStatusScanData();
        scanData.setWiseNetworkInfo(network);
        scanData.setSequenceNumber(SEQUENCE_NUMBER);

        byte[] good = statusRecord(NETWORK_ID, state, false);
        assertEquals(WiSeStatusHandler.OPERATION_SUCCESS, handler.processOperationStatusScanData(good, false));
        WiSeDeviceStatusScanResult decoded = new WiSeDeviceStatusScanResult(scanData, good);
        assertEquals(DEVICE_MESH_ID, decoded.getDeviceMeshId());
        assertArrayEquals(state, decoded.getDecryptedApplicationData());

        byte[] wrongCrc = statusRecord(NETWORK_ID, state, true);
        assertEquals(WiSeStatusHandler.OPERATION_FAILED_DIFF_CRC, handler.processOperationStatusScanData(wrongCrc, false));
        assertNull(new WiSeDeviceStatusScanResult(scanData, wrongCrc).getDecryptedData());

        byte[] otherNetwork = statusRecord(0x0124, state, false);
        assertEquals(WiSeStatusHandler.OPERATION_FAILED_DIFF_NETWORK_ID, handler.processOperationStatusScanData(otherNetwork, false));
        assertNull(new WiSeDeviceStatusScanResult(scanData, otherNetwork).getDecryptedData());
    }

    /**
     * A root-finding scan skips a record that is not its device's answer (here a status record): it
     * reports nothing for it, and still times out after 800 ms with 555.
     */
    @Test
    public void rootFindingSkipsOtherRecordsUntilItsTimeout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Integer> failures = new CopyOnWriteArrayList<>();
        assertEquals(0, new WiSeRootFindingManager(app).startScan(bulb, new WiSeRouteFindingCallback() {
            public void onSuccess(WiSeMeshDevice device, byte[] route, long networkId) { }
            public void onFailure(WiSeMeshDevice device, int errorCode) { failures.add(errorCode); }
            public byte[] gotDeviceToConnect(BluetoothDevice device, long networkId, int deviceId) { return null; }
        }));
        app.sendBroadcast(new Intent("BleScanResult").setPackage(app.getPackageName())
                .putExtra("scanRecord", Base64Utility.encodeToBase64(statusRecord(NETWORK_ID, new byte[8], false))));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1500);
        assertEquals(Arrays.asList(555), failures);
    }

    /** Flags AD, then the manufacturer AD (0xFF, company 0x0197 little-endian) holding the payload. */
    private static byte[] asScanRecord(byte[] payload) {
        byte[] record = new byte[7 + payload.length];
        byte[] head = {0x02, 0x01, 0x06, (byte) (payload.length + 3), (byte) 0xFF, (byte) 0x97, 0x01};
        System.arraycopy(head, 0, record, 0, head.length);
        System.arraycopy(payload, 0, record, head.length, payload.length);
        return record;
    }

    /**
     * A device's answer: format 0x14, network id, its own and the phone's 7-bit ids, a counter,
     * then AES(network key) of CRC(2) + [0x01, device low, device/phone high nibbles, phone low,
     * sequence number, 8 bytes of state].
     */
    private static byte[] statusRecord(long networkId, byte[] state, boolean breakCrc) throws Exception {
        byte[] body = new byte[14];
        body[0] = 0x01;
        body[1] = (byte) DEVICE_MESH_ID;
        body[2] = (byte) (((DEVICE_MESH_ID >> 8) << 4) | (PHONE_MESH_ID >> 8));
        body[3] = (byte) PHONE_MESH_ID;
        System.arraycopy(ByteUtility.convertLongToByteArray(SEQUENCE_NUMBER, 2), 0, body, 4, 2);
        System.arraycopy(state, 0, body, 6, 8);
        byte[] block = new byte[16];
        System.arraycopy(CrcGenerator.calculateCrc(body), 0, block, 0, 2);
        System.arraycopy(body, 0, block, 2, 14);
        if (breakCrc) {
            block[0] ^= 0x01;
        }
        byte[] payload = new byte[25];
        payload[0] = 0x14;
        System.arraycopy(ByteUtility.convertLongToByteArray(networkId, 2), 0, payload, 1, 2);
        payload[3] = (byte) (DEVICE_MESH_ID & 0x7F);
        payload[4] = (byte) (PHONE_MESH_ID & 0x7F);
        payload[5] = 1;
        System.arraycopy(new AesUtility(NETWORK_KEY).encrypt(block), 0, payload, 6, 16);
        return asScanRecord(payload);
    }
}
