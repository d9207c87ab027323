/*
 * Runs whole device jobs through the SDK's public entry points against lights held by
 * WiSeDeviceStandIn, and checks both sides: what the SDK reports through its callbacks, and what
 * each Light records (its writes, pairing state, on/off and intensity). Every test installs
 * WiSeDeviceStandIn into the Robolectric Application and initialises WiSeConnect with one network
 * id, key and phone mesh id 0x0105 before any other SDK call. Outcomes come back on callback
 * threads into atomics, and the test waits on them with runUntil and a timeout. The OTA tests
 * share startStoreAndPush and failureTo, and operate runs one acknowledged operation and returns
 * what the listener reported.
 */
package com.evrabex.wiseconnect;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Looper;

import com.evrabex.wiseconnect.ble.WiSeBulkPairService;
import com.evrabex.wiseconnect.ble.WiSeCentralModeOperationServices;
import com.evrabex.wiseconnect.ble.WiSeSecuredPairingService;
import com.evrabex.wiseconnect.ble.WiSeStoreAndPushOtaUpdateHandler;
import com.evrabex.wiseconnect.commissioning.WiSeDeviceCommissioningCallback;
import com.evrabex.wiseconnect.commissioning.WiSeDeviceCommissioningInterface;
import com.evrabex.wiseconnect.commissioning.WiSeDeviceScanCallBack;
import com.evrabex.wiseconnect.commissioning.WiSeScanResult;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationTypes;
import com.evrabex.wiseconnect.devices.WiSeMeshT5Tube;
import com.evrabex.wiseconnect.devices.WiSeOperationListener;
import com.evrabex.wiseconnect.ota.WiSeDeviceOtaUpdateCallback;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationCallback;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationResult;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.ErrorHandler;
import com.evrabex.wiseconnect.utility.WiSeMeshError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import stubs.ble.WiSeDeviceStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device job through the SDK against the BLE light stand-in: the light is found by the
 * commissioning scan, connected and paired over GATT (secured with its pairing key), then switched
 * on and dimmed by advertised commands, each confirmed by the light's status record.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = WiSeDeviceStandIn.Advertiser.class)
public class DeviceStandInFlowTest {

    /** Device type 1005 (0x03ED), a dimmable T5 tube. */
    private static final String UUID = "03ED0000000000000000A1B2C3D40003";
    /**
     * The same hex string goes to the Light through addLight and, as bytes, to pairWiSeDevice, so
     * both sides hold one key for the secured pairing.
     */
    private static final String PAIRING_KEY = "0F1E2D3C4B5A69788796A5B4C3D2E1F0";
    /**
     * After pairing, light.networkKey() is compared with this array, which shows that the key
     * given to WiseNetworkInfo is the one that reached the light.
     */
    private static final byte[] NETWORK_KEY = ByteUtility.hexStringToByteArray("2B7E151628AED2A6ABF7158809CF4F3C");
    private static final int NETWORK_ID = 0x0123;
    /**
     * The lights' checks after pairing compare against this id; the bulk pairing and relay tests
     * use DEVICE_ID + 1 for a second, distinct device.
     */
    private static final int DEVICE_ID = 0x0234;

    @Test
    public void lightIsCommissionedThenSwitchedOnAndDimmed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Installed before WiSeConnect.initialise, the order every test here keeps.
        WiSeDeviceStandIn standIn = WiSeDeviceStandIn.install(app);
        WiSeDeviceStandIn.Light light = standIn.addLight(UUID, PAIRING_KEY);
        // Every test here takes a status code of 0 as success.
        assertEquals(0, WiSeConnect.initialise(app, new WiseNetworkInfo(NETWORK_ID, NETWORK_KEY, 0x0105)).getStatusCode());

        AtomicReference<WiSeScanResult> found = new AtomicReference<>();
        // Only the result whose UUID matches the added light is kept. The failure callbacks do
        // nothing, so a failed scan shows up as the runUntil below timing out, not as an error.
        WiSeConnect.getDeviceCommissioningService(app).startWiseDeviceScan(new WiSeDeviceScanCallBack() {
            public void scanResult(WiSeScanResult result) { if (UUID.equals(result.getDeviceUUID())) found.set(result); }
            public void scanFinished(long time) { }
            public void onFailure(int errorCode) { }
            public void onFailure(int errorCode, byte[] scanRecord) { }
            public void onFailure(WiSeMeshError error) { }
            public void onFailure(WiSeMeshError error, byte[] scanRecord) { }
        });
        assertTrue(standIn.runUntil(() -> found.get() != null, 5000));
        WiSeScanResult result = found.get();
        assertEquals(1005, result.getDeviceType());

        // The step reference holds the latest commissioning outcome: the string "connected", a
        // WiSeMeshError from a disconnect or a failed pairing, or the paired device.
        // getAndSet(null) clears it so that the next wait sees only the next event.
        AtomicReference<Object> step = new AtomicReference<>();
        WiSeDeviceCommissioningCallback commissioning = new WiSeDeviceCommissioningCallback() {
            public void deviceConnected(WiSeScanResult scanResult) { step.set("connected"); }
            public void deviceDisconnected(WiSeScanResult scanResult, WiSeMeshError error) { step.set(error); }
            public void pairingSuccess(WiSeScanResult scanResult, WiSeMeshDevice pairedDevice) { step.set(pairedDevice); }
            public void pairingFailed(WiSeScanResult scanResult, WiSeMeshError error) { step.set(error); }
            public void onTestSuccess(WiSeScanResult scanResult) { }
            public void onTestFailure(WiSeScanResult scanResult, WiSeMeshError error) { }
            public void onDeviceCapabilityRead(WiSeScanResult scanResult, int capability, byte[] data) { }
            public void onChildDeviceFound(WiSeScanResult scanResult, int count) { }
            public void onChildDevicePaired(WiSeScanResult scanResult, WiSeMeshDevice pairedDevice) { }
        };
        assertEquals(0, result.connectToDevice(app, commissioning).getStatusCode());
        assertTrue(standIn.runUntil(() -> step.get() != null, 5000));
        assertEquals("connected", step.getAndSet(null));

        // The return value is not checked; the result arrives only through step.
        result.pairWiSeDevice(app, DEVICE_ID, false, ByteUtility.hexStringToByteArray(PAIRING_KEY), commissioning);
        assertTrue(standIn.runUntil(() -> step.get() != null, 5000));
        // If pairing failed, step holds a WiSeMeshError, and this cast throws ClassCastException,
        // which fails the test at this point.
        WiSeMeshT5Tube tube = (WiSeMeshT5Tube) step.get();
        assertEquals(DEVICE_ID, tube.getDeviceId());
        // The checks below read the Light's side: the pairing left it holding the device id,
        // network id and network key that the phone sent.
        assertTrue(light.isPaired());
        assertEquals(DEVICE_ID, light.deviceId());
        assertEquals(NETWORK_ID, light.networkId());
        assertArrayEquals(NETWORK_KEY, light.networkKey());
        // On the command characteristic: secured pairing requested, first and second secured packet, aux packet.
        assertEquals(Arrays.asList(0x63, 4, 6, 56), light.writes(WiSeSecuredPairingService.BLE_CHARCERISTIC_FOR_SECURED_PAIRING_COMMAND)
                .stream().map(command -> command[0] & 0xFF).collect(Collectors.toList()));

        // The intensity is set on the tube before each operation, and light.intensity() reading 40
        // afterwards shows that the value travelled with operation 14.
        tube.setIntensity(100);
        // The performed operation from the listener must equal the one sent; a failure would give
        // -1.
        assertEquals(WiSeDeviceOperationTypes.MESH_DEVICE_ON, operate(standIn, app, tube, WiSeDeviceOperationTypes.MESH_DEVICE_ON));
        assertTrue(light.isOn());
        tube.setIntensity(40);
        assertEquals(14, operate(standIn, app, tube, 14));
        assertTrue(light.isOn());
        assertEquals(40, light.intensity());
    }

    /**
     * Bulk pairing of two lights, paused while the first is being paired: the lists are reported
     * once and nothing more is paired; resumed, the pairing goes on to the second light.
     */
    @Test
    public void bulkPairingPausedGoesOnOnlyWhenResumed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WiSeDeviceStandIn standIn = WiSeDeviceStandIn.install(app);
        WiseNetworkInfo network = new WiseNetworkInfo(NETWORK_ID, NETWORK_KEY, 0x0105);
        assertEquals(0, WiSeConnect.initialise(app, network).getStatusCode());
        // Each string serves as a light's UUID and its pairing key in addLight, as the device's
        // guid2 and UUID, and, as bytes, as its pairing key.
        String[] qr = {"03F74501000000000000BEEF00C01017", "03F745010000000000005EED00D02028"};
        WiSeDeviceStandIn.Light[] lights = new WiSeDeviceStandIn.Light[2];
        ArrayList<WiSeMeshDevice> devices = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            lights[i] = standIn.addLight(qr[i], qr[i]);
            WiSeMeshDevice device = new WiSeMeshDevice();
            device.setGuid2(qr[i]);
            device.setDeviceUUID(qr[i]);
            // The two devices get DEVICE_ID and DEVICE_ID + 1.
            device.setDeviceId(DEVICE_ID + i);
            device.setPairingKey(ByteUtility.hexStringToByteArray(qr[i]));
            device.setSequenceNumber(1);
            device.setNetworkInfo(network);
            devices.add(device);
        }
        // The reports counter counts pairingSuccess calls only. pairingFailed is ignored, so a
        // failure shows only as a timeout.
        AtomicInteger reports = new AtomicInteger();
        WiSeBulkPairService.WiSeBulkPairingCallback callback = new WiSeBulkPairService.WiSeBulkPairingCallback() {
            public void pairingSuccess(ArrayList<WiSeMeshDevice> paired, ArrayList<WiSeMeshDevice> failed) { reports.incrementAndGet(); }
            public void pairingFailed(ArrayList<WiSeMeshDevice> failed) { }
        };
        // The device list and the callback are passed both to the constructor and to startPairing.
        WiSeBulkPairService pairing = new WiSeBulkPairService(app, devices, callback);
        assertEquals(0, pairing.startPairing(devices, callback));
        assertTrue(standIn.runUntil(lights[0]::isPaired, 10000));

        // The pause is requested as soon as the first light reports itself paired.
        pairing.pausePairing();
        // The return value is ignored because this wait is expected to run the full 8000 ms. That
        // gives the SDK time to pair the second light if the pause did not hold, which the two
        // asserts below then rule out.
        standIn.runUntil(lights[1]::isPaired, 8000);
        assertFalse(lights[1].isPaired());
        assertEquals(1, reports.get());

        // resumePairing takes the callback again; a second pairingSuccess, within 30000 ms, ends
        // the wait.
        pairing.resumePairing(callback);
        assertTrue(standIn.runUntil(() -> reports.get() == 2, 30000));
        assertTrue(lights[1].isPaired());
    }

    /** The commissioning scan's callback is told when the scan ends: finished by the scanner, or failed by Bluetooth. */
    @Test
    public void commissioningScanIsToldWhenScanFinishesOrFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WiSeDeviceStandIn standIn = WiSeDeviceStandIn.install(app);
        assertEquals(0, WiSeConnect.initialise(app, new WiseNetworkInfo(NETWORK_ID, NETWORK_KEY, 0x0105)).getStatusCode());
        WiSeDeviceCommissioningInterface commissioning = WiSeConnect.getDeviceCommissioningService(app);
        // The ended reference holds "finished" from scanFinished, or the error code from
        // onFailure(WiSeMeshError); the other failure overloads leave it null.
        AtomicReference<Object> ended = new AtomicReference<>();
        WiSeDeviceScanCallBack callBack = new WiSeDeviceScanCallBack() {
            public void scanResult(WiSeScanResult result) { }
            public void scanFinished(long time) { ended.set("finished"); }
            public void onFailure(int errorCode) { }
            public void onFailure(int errorCode, byte[] scanRecord) { }
            public void onFailure(WiSeMeshError error) { ended.set(error.getErrorCode()); }
            public void onFailure(WiSeMeshError error, byte[] scanRecord) { }
        };

        // The scanner service's broadcast at the end of its scan.
        assertEquals(0, commissioning.startWiseDeviceScan(callBack).getStatusCode());
        // The broadcast carries the action "BleScanFinished" and is limited to the app's own
        // package by setPackage, so only the app's receivers get it.
        app.sendBroadcast(new Intent("BleScanFinished").setPackage(app.getPackageName()));
        assertTrue(standIn.runUntil(() -> ended.get() != null, 5000));
        assertEquals("finished", ended.getAndSet(null));
        // The scan is stopped before the second start, and the same callback object is used again.
        commissioning.stopWiSeDeviceScanning(callBack);

        assertEquals(0, commissioning.startWiseDeviceScan(callBack).getStatusCode());
        // The Robolectric shadow of the default adapter's LE scanner lists the ScanCallbacks that
        // the SDK registered.
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        // The wait lasts until the SDK has registered at least one callback; otherwise there would
        // be nothing to fail.
        assertTrue(standIn.runUntil(() -> !shadowOf(scanner).getScanCallbacks().isEmpty(), 5000));
        // The list is copied first, so a callback that unregisters itself while handling the
        // failure does not change the list being iterated.
        for (ScanCallback scan : new ArrayList<>(shadowOf(scanner).getScanCallbacks())) {
            scan.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
        }
        assertTrue(standIn.runUntil(() -> ended.get() != null, 5000));
        // The Bluetooth error code arrives unchanged as the WiSeMeshError's code.
        assertEquals(ScanCallback.SCAN_FAILED_INTERNAL_ERROR, ended.get());
    }

    /**
     * A phone that cannot advertise reaches a device over a connection. When the scan finds another
     * node of the network (a relay), the advanced callback gives that node's signature and the
     * command is written to it.
     */
    @Test
    public void auxOperationWithoutAdvertisingGoesThroughTheNodeFound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WiSeDeviceStandIn standIn = WiSeDeviceStandIn.install(app);
        // The relay is the only light present, already paired with this network's id and key
        // through paired(...).
        WiSeDeviceStandIn.Light relay = standIn.addLight(UUID, PAIRING_KEY).paired(DEVICE_ID, NETWORK_ID, NETWORK_KEY);
        // With multiple advertisement reported as unsupported, the adapter tells the SDK that the
        // phone cannot advertise, which leaves it the connection path.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setIsMultipleAdvertisementSupported(false);
        WiseNetworkInfo network = new WiseNetworkInfo(NETWORK_ID, NETWORK_KEY, 0x0105);
        assertEquals(0, WiSeConnect.initialise(app, network).getStatusCode());
        // DEVICE_ID + 1 was never added to WiSeDeviceStandIn, so only the relay can take the
        // command.
        WiSeMeshT5Tube target = new WiSeMeshT5Tube(); // out of the phone's range
        target.setDeviceType(1005);
        target.setDeviceId(DEVICE_ID + 1);
        target.setNetworkInfo(network);

        // A value of -1 means gotDeviceToConnect was never called.
        AtomicLong askedForNetwork = new AtomicLong(-1);
        assertEquals(0, target.doAuxOperation(app, WiSeDeviceOperationTypes.MESH_DEVICE_GET_FIRMWARE_VERSION, new WiSeAdvancedOperationCallback() {
            public void onOperationSuccess(WiSeMeshDevice device, WiSeAdvancedOperationResult[] results) { }
            public void onOperationSuccess(WiSeMeshDevice device, WiSeAdvancedOperationResult result, long sessionId) { }
            public void onOperationFailed(WiSeMeshDevice device, WiSeMeshError error, long sessionId) { }
            public void onOperationFailed(WiSeMeshDevice device, WiSeAdvancedOperationResult result, long sessionId) { }
            public byte[] gotDeviceToConnect(BluetoothDevice device, long networkId, int deviceId) {
                askedForNetwork.set(networkId);
                // A 16-byte array of zeros is returned; the test checks only that a write follows,
                // not its content.
                return new byte[16];
            }
        }).getStatusCode());
        // Any write on the relay's operation characteristic counts as success.
        assertTrue(standIn.runUntil(() -> !relay.writes(WiSeCentralModeOperationServices.BLE_CHARACTERISTIC_FOR_OPERATION_BYTE_ONE).isEmpty(), 5000));
        // The network id given to gotDeviceToConnect is the one the relay was paired into.
        assertEquals(NETWORK_ID, askedForNetwork.get());
    }

    /**
     * OTA to a light whose firmware has a two-digit part (1.10.0, above 1.3.5) takes the plain form,
     * as 1.4.0 does: header opcode 01 01.
     */
    @Test
    public void otaToFirmwareWithTwoDigitPartTakesPlainForm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WiSeDeviceStandIn standIn = WiSeDeviceStandIn.install(app);
        WiSeDeviceStandIn.Light light = standIn.addLight(UUID, PAIRING_KEY).paired(DEVICE_ID, NETWORK_ID, NETWORK_KEY);
        WiseNetworkInfo network = new WiseNetworkInfo(NETWORK_ID, NETWORK_KEY, 0x0105);
        assertEquals(0, WiSeConnect.initialise(app, network).getStatusCode());
        WiSeMeshT5Tube tube = new WiSeMeshT5Tube();
        tube.setDeviceType(1005);
        tube.setDeviceId(DEVICE_ID);
        tube.setNetworkInfo(network);
        tube.setDeviceUUID(UUID);
        // Compared as text, "1.10.0" sorts below "1.3.5"; this test expects the version to be read
        // part by part.
        tube.setDeviceFirmwareVersion("1.10.0");
        // the text form the SDK's OTA handler reads: a 19-character header line, then "@address   word" lines
        StringBuilder text = new StringBuilder("light firmware   \r\n");
        // There are 16 lines of the form "@" plus a six-digit hex address, three spaces and a
        // four-digit hex word; for example, word 10 gives "@00000A   000A".
        for (int word = 0; word < 16; word++) text.append(String.format("@%06X   %04X\r\n", word, word));
        File image = new File(app.getCacheDir(), "light.img");
        Files.write(image.toPath(), text.toString().getBytes(StandardCharsets.US_ASCII));

        // Failures go to an AtomicInteger that is never read; this test judges only the write the
        // light receives.
        assertEquals(0, WiSeConnect.getOtaUpdateService(app).startOtaUpdate(tube, image, failureTo(new AtomicInteger())));
        // This is the characteristic on the Light whose writes carry the OTA data.
        java.util.UUID otaData = java.util.UUID.fromString("e1e1e1e1-e1e1-e1e1-e1e1-e1e1e1e1e1e1");
        assertTrue(standIn.runUntil(() -> !light.writes(otaData).isEmpty(), 5000));
        // A value of 1 at index 5 of the first write is the plain form named in the test's
        // comment.
        assertEquals(1, light.writes(otaData).get(0)[5]);
    }

    /**
     * Store-and-push OTA of an image with a byte that is no hex digit where the first block
     * starts: the update fails as a corrupted file and nothing is pushed to the light.
     */
    @Test
    public void storeAndPushOtaOfCorruptImageFailsAndPushesNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The image is START_INDEX + 128 bytes, all ASCII '0', so every byte is a hex digit except
        // the one set next.
        byte[] image = new byte[WiSeStoreAndPushOtaUpdateHandler.START_INDEX + 128];
        Arrays.fill(image, (byte) '0');
        image[WiSeStoreAndPushOtaUpdateHandler.START_INDEX] = (byte) 0xC3;
        AtomicInteger failure = new AtomicInteger();
        // This only starts the update; the image is checked once the light's advertisement is
        // delivered below.
        startStoreAndPush(app, image, failure);

        // the light's store-and-push advertisement: 01 97 at record bytes 5-6, format 1, its uuid at 9-24
        byte[] record = new byte[62];
        // The flags AD is followed by a length byte of 0x1B (27), so the manufacturer AD spans
        // indices 4 to 30: type 0xFF at 4, then data that takes in the UUID at 9 to 24. The zero
        // bytes after it end the parse.
        System.arraycopy(new byte[]{0x02, 0x01, 0x06, 0x1B, (byte) 0xFF, 0x01, (byte) 0x97, 0x01}, 0, record, 0, 8);
        System.arraycopy(ByteUtility.hexStringToByteArray(UUID), 0, record, 9, 16);
        // The ScanResult gets an RSSI of -50 and a timestamp of 0.
        ScanResult advert = new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:1B:35:00:00:09"),
                ScanRecord.parseFromBytes(record), -50, 0);
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        // The advertisement is handed directly to each callback the SDK registered, as the scanner
        // would hand it.
        for (ScanCallback scan : new ArrayList<>(shadowOf(scanner).getScanCallbacks())) {
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advert);
        }
        // The main looper is drained so that work posted by the scan handling runs before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ErrorHandler.INVALIDE_OTA_FILE, failure.get());
        // No started service is left queued on the application, so nothing went on to push the
        // image.
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** Store-and-push OTA whose session drops before its block is written, again after each of 3 retries: the update fails with the drop. */
    @Test
    public void storeAndPushOtaFailsWhenSessionDropsAfterRetries() throws Exception {
        // Every byte is an ASCII '0', so the image itself holds no fault; only the dropped session
        // can fail the update.
        byte[] image = new byte[WiSeStoreAndPushOtaUpdateHandler.START_INDEX + 128];
        Arrays.fill(image, (byte) '0');
        AtomicInteger failure = new AtomicInteger();
        WiSeStoreAndPushOtaUpdateHandler ota = startStoreAndPush(RuntimeEnvironment.getApplication(), image, failure);
        // There are four drops: one for the first attempt and one for each of the three retries.
        // With only three, a retry would still be pending.
        for (int drop = 0; drop < 4; drop++) ota.writeFailed();
        assertEquals(ErrorHandler.BleErrorCodes.BLE_GATT_DISCONNECTED, failure.get());
    }

    /** Starts a store-and-push OTA of the image to the tube (UUID, DEVICE_ID) with the stand-in installed; failures' codes go to failure. */
    private static WiSeStoreAndPushOtaUpdateHandler startStoreAndPush(Application app, byte[] image, AtomicInteger failure) throws Exception {
        // The helper installs WiSeDeviceStandIn itself, so its callers do not.
        WiSeDeviceStandIn.install(app);
        WiseNetworkInfo network = new WiseNetworkInfo(NETWORK_ID, NETWORK_KEY, 0x0105);
        assertEquals(0, WiSeConnect.initialise(app, network).getStatusCode());
        WiSeMeshT5Tube tube = new WiSeMeshT5Tube();
        tube.setDeviceId(DEVICE_ID);
        tube.setNetworkInfo(network);
        // The UUID is given in lower case, while the corrupt-image test's advertisement carries
        // the same value as raw bytes.
        tube.setDeviceUUID(UUID.toLowerCase());
        File file = new File(app.getCacheDir(), "store-and-push.img");
        Files.write(file.toPath(), image);
        // The handler is built directly, not obtained through WiSeConnect's OTA service, so the
        // test can call writeFailed on it.
        WiSeStoreAndPushOtaUpdateHandler ota = new WiSeStoreAndPushOtaUpdateHandler(app);
        assertEquals(0, ota.doOtaUpdate(file, tube, failureTo(failure), new byte[8]));
        return ota;
    }

    /** An OTA callback that keeps only a failure's code, in failure. */
    private static WiSeDeviceOtaUpdateCallback failureTo(AtomicInteger failure) {
        // Each call to onFailure overwrites the previous one, so the AtomicInteger keeps only the
        // latest failure code; every other callback is ignored.
        return new WiSeDeviceOtaUpdateCallback() {
            public void onScanningStarted() { }
            public void onScanningFinished() { }
            public void onRouteGot() { }
            public void onProgress(float progress, String elapsedTime, String message) { }
            public void onOtaUpdateComplete(float progress) { }
            public void onOtaUpdateComplete(float progress, int value) { }
            public void onOtaStopped() { }
            public void onFailure(int errorCode, String errorMessage) { failure.set(errorCode); }
        };
    }

    /** Runs one acknowledged operation; the operation the SDK reports back, or -1 on failure. */
    private static int operate(WiSeDeviceStandIn standIn, Application app, WiSeMeshT5Tube tube, int operation) throws Exception {
        // Integer.MIN_VALUE means "no answer yet" and cannot be confused with -1 for failure or
        // with any operation code.
        AtomicInteger reported = new AtomicInteger(Integer.MIN_VALUE);
        assertEquals(0, tube.doOperation(app, operation, true, new WiSeOperationListener() {
            // Only this success overload records a value. A success reported through another
            // overload leaves the marker in place, and the wait below times out.
            public void onSuccess(WiSeMeshDevice device, int performed, long time) { reported.set(performed); }
            public void onSuccess(WiSeMeshDevice device, Object data, int performed, long time) { }
            public void onFailure(WiSeMeshDevice device, WiSeMeshError error, int performed) { reported.set(-1); }
            public void onSuccess(WiSeMeshDevice device, long time) { }
            public void onFailure(WiSeMeshDevice device, int errorCode) { reported.set(-1); }
            public byte[] gotDeviceToConnect(BluetoothDevice device, long size, int attempts) { return new byte[0]; }
        }).getStatusCode());
        // If neither callback fires within 5000 ms, the assert fails here rather than returning
        // the marker value.
        assertTrue(standIn.runUntil(() -> reported.get() != Integer.MIN_VALUE, 5000));
        return reported.get();
    }
}
