/*
 * Stand-in for a BLE light, which can't be had here: it plays one or more mesh lights under
 * Robolectric's Bluetooth shadows, so that the SDK's commissioning scan, secured pairing over GATT,
 * advertised operations with their 0x14 status records (schedules 25/26 kept and read back,
 * the PIR off time set and read, the software version read; after an OTA's end mark a light runs
 * the image's version, its first three bytes) and the other GATT flows run to their
 * result in tests (a light added with a bridge's uuid plays the bridge: it also answers the close
 * of bridge commissioning, and its diagnostic mode with a status record). It is plain: no radio,
 * timing or mesh routing is modelled. The packets are taken apart and built with the SDK's own
 * AesUtility, CrcGenerator and ByteMasking.
 *
 * Switched on by WiSeDeviceStandIn.install(context) in a test (or the test's app start), with
 * WiSeDeviceStandIn.Advertiser among the Robolectric shadows; the app's code doesn't know of it.
 * install() (before the app starts) grants the Bluetooth and location permissions, declares the
 * BLE feature, turns the adapter and location on, clears scans the SDK's statics still hold from an
 * earlier test, and adds the two lights the cloud stand-in knows (stubs.cloud.KnownDevices).
 * runUntil(...) then plays the Android side the shadows leave out: it runs the services the SDK
 * starts and stops, advertises each light's own record and its status records to the registered
 * scan callbacks, and idles the main looper in step with the real clock (the SDK times
 * its steps with java.util.Timer).
 */
package stubs.ble;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.evrabex.wiseconnect.scan.ScanSubscribers;
import com.evrabex.wiseconnect.utility.AesUtility;
import com.evrabex.wiseconnect.utility.ByteMasking;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.CrcGenerator;
import com.evrabex.wiseconnect.utility.MyStateHandler;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.cloud.KnownDevices;

import static org.robolectric.Shadows.shadowOf;

public final class WiSeDeviceStandIn {

    /** Services: characteristics a light offers (two hex digits repeat to 16 bytes, four are a Bluetooth base uuid). */
    private static final String GATT_TABLE =
            "f0:f1,f2 a0:a1,a2,a3,a4,a5,a7,a8,a9,aa feb5:d4,d5,d6 b0:b1,b2,b3,b4,b8 e0:e1,e2 feb6:ffff,fffe";
    private static final UUID PAIRING_COMMAND = uuid("f1");
    private static final UUID PAIRING_DATA = uuid("f2");
    private static final UUID SCHEDULE = uuid("b8");
    private static final UUID OTA_DATA = uuid("e1"), OTA_END = uuid("e2");
    /** Hardware 1.0.0, firmware and software 1.4.0: a light that takes secured pairing. */
    private static final byte[] VERSION_HW = {1, 0, 0}, VERSION_SW = {1, 4, 0};
    private static final int COMPANY_ID = 407;
    private static final int BROADCAST_ID = 127;
    /** A light repeats a status record this long, as the SDK subscribes to it after advertising. */
    private static final long STATUS_REPEAT_MS = 700;
    private static final long IDENTITY_ADVERT_MS = 100;

    private static volatile WiSeDeviceStandIn current;

    private final Application app;
    private final BluetoothAdapter adapter;
    private final List<Light> lights = new CopyOnWriteArrayList<>();
    private final List<Object[]> statusRecords = new CopyOnWriteArrayList<>(); // {light, record, until}
    private final List<Object[]> beacons = new CopyOnWriteArrayList<>(); // {device, record}
    private final Map<String, Service> services = new HashMap<>();
    private long lastPump = System.currentTimeMillis();
    private long lastIdentityAdvert;
    private int startId;

    private WiSeDeviceStandIn(Application app, BluetoothAdapter adapter) {
        this.app = app;
        this.adapter = adapter;
    }

    /** Sets up the phone side (permissions, BLE feature, Bluetooth and location on) and the known lights. */
    public static WiSeDeviceStandIn install(Context context) {
        Application app = (Application) context.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // A fresh phone: no scan left running (the SDK keeps its scan subscriptions in statics).
        ScanSubscribers.getInstance(app).getScanSubscribers().clear();
        MyStateHandler.setState(MyStateHandler.STATE_IDLE);
        WiSeDeviceStandIn standIn = new WiSeDeviceStandIn(app, adapter);
        standIn.addLight(KnownDevices.LIGHT_UUID, KnownDevices.LIGHT_PAIRING_KEY_HEX);
        standIn.addLight(KnownDevices.LIGHT2_UUID, KnownDevices.LIGHT2_PAIRING_KEY_HEX);
        current = standIn;
        return standIn;
    }

    /** The stand-in install() switched on last (for test helpers that get only the app's screens). */
    public static WiSeDeviceStandIn current() {
        return current;
    }

    /** An unpaired light with this uuid (32 hex digits, starting with its device type id) and pairing key. */
    public Light addLight(String uuid, String pairingKeyHex) {
        Light light = new Light(uuid.toUpperCase(), ByteUtility.hexStringToByteArray(pairingKeyHex),
                String.format("00:1B:35:00:00:%02X", lights.size() + 1));
        lights.add(light);
        return light;
    }

    /**
     * An iBeacon near the phone, advertised with the lights' own records: Apple's prefix 4C 00 02 15,
     * the uuid (32 hex digits), major, minor and tx power, in a record padded to the 62 bytes a phone
     * reports.
     */
    public void addBeacon(String uuid, int major, int minor) {
        byte[] record = new byte[62];
        System.arraycopy(new byte[]{0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15}, 0, record, 0, 9);
        System.arraycopy(ByteUtility.hexStringToByteArray(uuid), 0, record, 9, 16);
        record[25] = (byte) (major >> 8);
        record[26] = (byte) major;
        record[27] = (byte) (minor >> 8);
        record[28] = (byte) minor;
        record[29] = (byte) 0xC5;
        beacons.add(new Object[]{adapter.getRemoteDevice(String.format("00:1B:35:00:BE:%02X", beacons.size() + 1)), record});
    }

    public Light light(String uuid) {
        for (Light light : lights) {
            if (light.uuid.equalsIgnoreCase(uuid)) return light;
        }
        return null;
    }

    /** Plays the phone and the lights until done holds or the time is up; false on time-out. */
    public boolean runUntil(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            pump();
            Thread.sleep(10);
        }
        return true;
    }

    /** One round; call it on the test (main) thread. */
    public void pump() {
        runServices();
        long now = System.currentTimeMillis();
        if (now - lastIdentityAdvert >= IDENTITY_ADVERT_MS) {
            lastIdentityAdvert = now;
            for (Light light : lights) {
                light.advertise(light.identityRecord());
                if (light.sensorRecord != null) light.advertise(light.sensorRecord);
                if (light.diagnosticRecord != null) light.advertise(light.diagnosticRecord);
            }
            for (Object[] beacon : beacons) sendAdvert((BluetoothDevice) beacon[0], (byte[]) beacon[1]);
        }
        for (Object[] status : statusRecords) {
            if (now > (long) status[2]) statusRecords.remove(status);
            else ((Light) status[0]).advertise((byte[]) status[1]);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - lastPump)));
        lastPump = now;
    }

    /** Starts and stops what the app asked for with startService/stopService/stopSelf. */
    private void runServices() {
        for (Map.Entry<String, Service> running : new ArrayList<>(services.entrySet())) {
            if (shadowOf(running.getValue()).isStoppedBySelf()) {
                services.remove(running.getKey());
                running.getValue().onDestroy();
            }
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            Service service = intent.getComponent() == null ? null : services.remove(intent.getComponent().getClassName());
            if (service != null) service.onDestroy();
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ComponentName component = intent.getComponent();
            if (component == null) continue;
            Service service = services.get(component.getClassName());
            if (service == null) {
                try {
                    Class<? extends Service> type = Class.forName(component.getClassName(), true, getClass().getClassLoader())
                            .asSubclass(Service.class);
                    service = Robolectric.buildService(type, intent).create().get();
                } catch (ClassNotFoundException e) {
                    continue;
                }
                services.put(component.getClassName(), service);
            }
            service.onStartCommand(intent, 0, ++startId);
        }
    }

    /** Reports one advertisement to the scans the app runs. */
    private void sendAdvert(BluetoothDevice device, byte[] record) {
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) {
            ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record), -50, SystemClock.elapsedRealtimeNanos());
            for (ScanCallback callback : new ArrayList<>(shadowOf(scanner).getScanCallbacks())) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, -50, record);
        }
    }

    /** The manufacturer data (company 407) of an advertisement the app started; heard by every light. */
    private void heard(byte[] frame) {
        if (frame == null || frame.length < 22) return;
        byte[] record = scanRecord(frame);
        for (Light light : lights) light.heard(frame, record);
    }

    /** Flags AD, then the manufacturer AD (0xFF, company 0x0197 low byte first) with the payload. */
    private static byte[] scanRecord(byte[] payload) {
        byte[] record = new byte[7 + payload.length];
        System.arraycopy(new byte[]{0x02, 0x01, 0x06, (byte) (payload.length + 3), (byte) 0xFF, (byte) 0x97, 0x01}, 0, record, 0, 7);
        System.arraycopy(payload, 0, record, 7, payload.length);
        return record;
    }

    private static byte[] aes(byte[] key, byte[] block, boolean encrypt) {
        try {
            return encrypt ? new AesUtility(key).encrypt(block) : new AesUtility(key).decrypt(block);
        } catch (Exception e) {
            return null;
        }
    }

    /** AES(key) of the 16-byte block CRC(2) + body(14), as the SDK checks and decrypts it. */
    private static byte[] sealed(byte[] body, byte[] key) {
        byte[] block = new byte[16];
        System.arraycopy(CrcGenerator.calculateCrc(body), 0, block, 0, 2);
        System.arraycopy(body, 0, block, 2, 14);
        return aes(key, block, true);
    }

    private static boolean crcOk(byte[] block) {
        return Arrays.equals(CrcGenerator.calculateCrc(Arrays.copyOfRange(block, 2, 16)), Arrays.copyOfRange(block, 0, 2));
    }

    private static UUID uuid(String id) {
        if (id.length() == 4) return UUID.fromString("0000" + id + "-0000-1000-8000-00805f9b34fb");
        String b = id + id;
        return UUID.fromString(b + b + "-" + b + "-" + b + "-" + b + "-" + b + b + b);
    }

    /** One light: its factory identity, what pairing gave it, its lamp state and the GATT writes it got. */
    public final class Light {
        public final String uuid;
        public final BluetoothDevice device;
        private final byte[] pairingKey;
        private volatile boolean paired;
        private volatile int deviceId;
        private volatile int networkId;
        private final byte[] networkKey = new byte[16];
        private volatile boolean on;
        private volatile int intensity = 100;
        private volatile int mode = 0x10;
        private final byte[] colour = new byte[3];
        private final Set<Integer> groups = Collections.synchronizedSet(new HashSet<>());
        private final Map<UUID, List<byte[]>> writes = new ConcurrentHashMap<>();
        private final Map<Integer, byte[]> schedules = Collections.synchronizedMap(new LinkedHashMap<>());
        private volatile byte[] time = new byte[4];
        private volatile int pairingCommand;
        private volatile byte[] sensorRecord;
        private volatile byte[] bridgeStatus, diagnosticRecord;
        private volatile boolean bulkFirstPacket;
        private final Map<Integer, byte[]> advertisedSchedules = Collections.synchronizedMap(new LinkedHashMap<>());
        private volatile boolean secondHalfNext;
        private volatile byte pirOffTime = 1;
        /** The software version it runs; after an OTA, the image's (its first three bytes). */
        private volatile byte[] version = VERSION_SW, imageVersion;
        private volatile int otaPackets;
        private final List<byte[]> commands = new CopyOnWriteArrayList<>();
        private int counter;

        private Light(String uuid, byte[] pairingKey, String address) {
            this.uuid = uuid;
            this.pairingKey = pairingKey;
            this.device = adapter.getRemoteDevice(address);
            shadowOf(device).setGattConnectionInterceptor(this::connected);
        }

        /** A light that was commissioned before the test. */
        public Light paired(int deviceId, int networkId, byte[] networkKey) {
            this.deviceId = deviceId;
            this.networkId = networkId;
            System.arraycopy(networkKey, 0, this.networkKey, 0, 16);
            paired = true;
            return this;
        }

        public boolean isPaired() { return paired; }
        public int deviceId() { return deviceId; }
        public int networkId() { return networkId; }
        public byte[] networkKey() { return networkKey.clone(); }
        public boolean isOn() { return on; }
        public int intensity() { return intensity; }
        /** Red, green, blue (or cool, warm, 0) as last set. */
        public byte[] colour() { return colour.clone(); }
        public Set<Integer> groups() { return groups; }

        /** The command bytes (8: command, sub-command, ..., operation id) of each advertised command addressed to it, in order. */
        public List<byte[]> commands() {
            return commands;
        }

        /**
         * Makes it a sensor that advertises these 8 values (a reading) from now on, in the sensor
         * record the SDK's sensor scan takes apart: format 19, network id, own id, hop at record
         * index 12, then the masked AES(network key) block of CRC(2) + [0x01, own id low, own id
         * high nibble, 0, sequence number(2), values(8)].
         */
        public void sensorReading(byte[] values) {
            byte[] body = new byte[14];
            body[0] = 1;
            body[1] = (byte) deviceId;
            body[2] = (byte) (((deviceId >> 8) & 0x0F) << 4);
            body[5] = (byte) ++counter;
            System.arraycopy(values, 0, body, 6, 8);
            byte[] masked = ByteMasking.mask(sealed(body, networkKey)); // hop, then the block
            byte[] payload = new byte[25];
            payload[0] = 19;
            payload[1] = (byte) (networkId >> 8);
            payload[2] = (byte) networkId;
            payload[3] = (byte) deviceId;
            System.arraycopy(masked, 0, payload, 5, 17);
            sensorRecord = scanRecord(payload);
        }

        /**
         * Makes it a bridge that, once told to enter diagnostic mode (command 2), advertises this
         * status code (BridgeErrorCodes' number less 30000; 117: ready to use) and IPv4 address.
         */
        public void bridgeStatus(int code, byte[] ipv4) {
            bridgeStatus = new byte[]{(byte) code, ipv4[0], ipv4[1], ipv4[2], ipv4[3]};
        }

        /**
         * The diagnostic record: format 0x23, network id, own id, then at record index 13-28
         * AES(network key) of CRC(2) + [0x01, own id low, own id high nibble, status code, 0 ...,
         * IPv4 at block index 12-15].
         */
        private byte[] diagnosticRecord() {
            byte[] body = new byte[14];
            body[0] = 1;
            body[1] = (byte) deviceId;
            body[2] = (byte) (((deviceId >> 8) & 0x0F) << 4);
            body[3] = bridgeStatus[0];
            System.arraycopy(bridgeStatus, 1, body, 10, 4);
            return scanRecord(meshRecord(0x23, body, networkKey));
        }

        /** A record of this format: network id, own id (7 bits), then AES(key) of CRC(2) + body at record index 13-28. */
        private byte[] meshRecord(int format, byte[] body, byte[] key) {
            byte[] payload = new byte[25];
            payload[0] = (byte) format;
            payload[1] = (byte) (networkId >> 8);
            payload[2] = (byte) networkId;
            payload[3] = (byte) (deviceId & 0x7F);
            System.arraycopy(sealed(body, key), 0, payload, 6, 16);
            return payload;
        }

        /** The values written to one characteristic over GATT, in order. */
        public List<byte[]> writes(UUID characteristic) {
            return writes.getOrDefault(characteristic, Collections.emptyList());
        }

        /**
         * The light's own advertisement (commissioning scan, and the scan before a GATT connection):
         * format 1, the uuid at record index 9-24, network id 25-26 and device id 27-28 (0 unpaired).
         */
        private byte[] identityRecord() {
            byte[] payload = new byte[25];
            payload[0] = 1;
            System.arraycopy(ByteUtility.hexStringToByteArray(uuid), 0, payload, 2, 16);
            if (paired) {
                payload[18] = (byte) (networkId >> 8);
                payload[19] = (byte) networkId;
                payload[20] = (byte) (deviceId >> 8);
                payload[21] = (byte) deviceId;
            }
            return scanRecord(payload);
        }

        private void advertise(byte[] record) {
            sendAdvert(device, record);
        }

        /** connectGatt: offer the services, watch the writes, report the connection on the main looper. */
        private void connected(BluetoothGatt gatt) {
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            for (String entry : GATT_TABLE.split(" ")) {
                String[] parts = entry.split(":");
                BluetoothGattService service = new BluetoothGattService(uuid(parts[0]), BluetoothGattService.SERVICE_TYPE_PRIMARY);
                for (String id : parts[1].split(",")) {
                    BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid(id),
                            BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                                    | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                            BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
                    characteristic.addDescriptor(new BluetoothGattDescriptor(uuid("2902"),
                            BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
                    characteristic.setValue(id.equals("d4") ? VERSION_HW : id.startsWith("d") ? version : null);
                    service.addCharacteristic(characteristic);
                    shadow.allowCharacteristicNotification(characteristic);
                }
                shadow.addDiscoverableService(service);
            }
            otaPackets = 0;
            shadow.setGattCallback(new DeviceSide(shadow.getGattCallback()));
            new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(device.getAddress()));
        }

        /**
         * A write over GATT. Reads give back the value last written (the echo the pairing steps
         * check) unless the write asked for an answer. The pairing packets after commands 3/4
         * (first) and 5/6 (second) on f1 carry the device id, network id and network key; even
         * commands mean AES with the pairing key.
         */
        private void written(BluetoothGattCharacteristic characteristic) {
            UUID id = characteristic.getUuid();
            byte[] value = characteristic.getValue();
            writes.computeIfAbsent(id, k -> new CopyOnWriteArrayList<>()).add(value.clone());
            if (id.equals(PAIRING_COMMAND) && value.length > 0) {
                pairingCommand = value[0] & 0xFF;
            } else if (id.equals(PAIRING_DATA) && value.length == 16 && pairingCommand >= 3 && pairingCommand <= 6) {
                byte[] p = pairingCommand % 2 == 0 ? aes(pairingKey, value, false) : value;
                if (p == null || !crcOk(p)) return;
                if (pairingCommand <= 4) {
                    deviceId = (deviceId & 0x1F00) | (p[3] & 0xFF);
                    networkId = ((p[4] & 0xFF) << 8) | (p[5] & 0xFF);
                    System.arraycopy(p, 12, networkKey, 0, 4);
                } else {
                    deviceId = ((p[3] & 0x1F) << 8) | (deviceId & 0xFF);
                    System.arraycopy(p, 4, networkKey, 4, 12);
                    paired = true;
                }
            } else if (id.equals(OTA_DATA) && ++otaPackets == 2) { // the packet after the header: the image's start
                imageVersion = Arrays.copyOf(value, 3);
            } else if (id.equals(OTA_END) && imageVersion != null) { // the end mark: it restarts on the image it got
                version = imageVersion;
            } else if (id.equals(SCHEDULE) && value.length == 16 && paired) {
                byte[] answer = schedule(aes(networkKey, value, false));
                if (answer != null) characteristic.setValue(answer);
            }
        }

        /**
         * The schedule characteristic: AES(network key) of CRC + [command, ...]. 1 sets the time,
         * 16/17 add or edit [id(2), start(4), expiry(4), recurrence, type, operation], 18
         * deletes; 2 (time), 19 (count) and 21 (the n-th schedule, times low byte first) are
         * answered with 3, 20 and 22.
         */
        private byte[] schedule(byte[] p) {
            if (p == null || !crcOk(p)) return null;
            byte[] answer = new byte[14];
            int id = ((p[3] & 0xFF) << 8) | (p[4] & 0xFF);
            switch (p[2]) {
                case 1:
                    time = Arrays.copyOfRange(p, 5, 9);
                    return null;
                case 16:
                case 17:
                    schedules.put(id, Arrays.copyOfRange(p, 2, 16));
                    return null;
                case 18:
                    schedules.remove(id);
                    return null;
                case 2:
                    answer[0] = 3;
                    System.arraycopy(time, 0, answer, 3, 4);
                    break;
                case 19:
                    answer[0] = 20;
                    answer[2] = (byte) schedules.size();
                    break;
                case 21:
                    List<byte[]> all = new ArrayList<>(schedules.values());
                    int n = p[4] & 0xFF;
                    if (n < 1 || n > all.size()) return null;
                    byte[] s = all.get(n - 1);
                    answer[0] = 22;
                    answer[2] = s[2];
                    for (int i = 0; i < 4; i++) {
                        answer[3 + i] = s[6 - i];
                        answer[7 + i] = s[10 - i];
                    }
                    System.arraycopy(s, 11, answer, 11, 3);
                    break;
                default:
                    return null;
            }
            return sealed(answer, networkKey);
        }

        /**
         * An advertised frame: [0] format, [1-2] network id, [3] source, [4] destination, [5] hop,
         * [6-21] masked block. Decrypted: CRC(2), 0x01, source low, source/destination high
         * nibbles, destination low, sequence number(2), command, 2 bytes, 5-byte sub-command.
         */
        private void heard(byte[] frame, byte[] record) {
            if (!paired && (frame[1] & 0x1F) == 0x1F && (frame[2] & 0xFF) == 0x7F) {
                bulkPairing(frame, record);
                return;
            }
            if (!paired || (((frame[1] & 0x1F) << 8) | (frame[2] & 0xFF)) != networkId) return;
            byte[] p = aes(networkKey, ByteMasking.reverseMask(record), false);
            if (p == null || !crcOk(p)) return;
            int source = (((p[4] >> 4) & 0x0F) << 8) | (p[3] & 0xFF);
            int destination = ((p[4] & 0x0F) << 8) | (p[5] & 0xFF);
            int command = p[8] & 0xFF;
            if (command == 18) { // group operation; group 127 is every light
                if (groups.contains(destination) || destination == BROADCAST_ID) {
                    commands.add(Arrays.copyOfRange(p, 8, 16));
                    apply(p);
                }
                return;
            }
            if (destination != deviceId && destination != BROADCAST_ID) return;
            // a status request says 127 inside and names its device (the mesh id's low byte, 127 for all) at [4]
            if (command == 2 && destination == BROADCAST_ID && frame[4] != (byte) deviceId && frame[4] != BROADCAST_ID) return;
            commands.add(Arrays.copyOfRange(p, 8, 16));
            if (command == 0x11) { // change group: source group, destination group
                groups.remove(((p[12] & 0xFF) << 8) | (p[13] & 0xFF));
                groups.add(((p[14] & 0xFF) << 8) | (p[15] & 0xFF));
            } else if (command == 0x24) { // link up to four 12-bit group ids
                int mask = (p[9] >> 4) & 0x0F;
                if ((mask & 1) != 0) groups.add(((p[14] & 0x0F) << 8) | (p[15] & 0xFF));
                if ((mask & 2) != 0) groups.add(((p[14] & 0xF0) << 4) | (p[13] & 0xFF));
                if ((mask & 4) != 0) groups.add(((p[11] & 0x0F) << 8) | (p[12] & 0xFF));
                if ((mask & 8) != 0) groups.add(((p[11] & 0xF0) << 4) | (p[10] & 0xFF));
            } else if (command == 11 && p[9] == 1) { // version read: the version it runs at [5-7]
                queueStatus(source, p, networkKey, new byte[]{p[8], 0, 0, 0, 0, version[0], version[1], version[2]});
                return;
            } else if (command == 21 && p[15] == 0x27 || command == 11 && p[9] == 2) { // PIR off time: set (minutes in [6]) / read
                if (command == 21) pirOffTime = p[14];
                queueStatus(source, p, networkKey, new byte[]{p[8], 0, pirOffTime, 0, 0, 0, pirOffTime, 0});
                return;
            } else if (command == 25 || command == 26) {
                queueStatus(source, p, networkKey, advertisedSchedule(p));
                return;
            } else if (command == 2 && bridgeStatus != null) { // a bridge told to enter diagnostic mode
                diagnosticRecord = diagnosticRecord();
            } else if (destination == deviceId) {
                apply(p);
            }
            queueStatus(source, p, networkKey);
        }

        /**
         * Advertised schedules (command bytes p[8-15]): 25 keeps half 0 (id, weekdays, operation)
         * or half 1 (enable, recurrence, times) under the id in the high nibble of p[10]; 26 with
         * aux command 2 reads the n-th schedule (n in p[14]): its two halves in turn as 27 (the id
         * in them, the times low byte first), or 33 when there is no n-th.
         * Anything else is answered with its own command.
         */
        private byte[] advertisedSchedule(byte[] p) {
            int id = (p[10] >> 4) & 0x0F;
            if (p[8] == 25) {
                byte[] halves = advertisedSchedules.computeIfAbsent(id, k -> new byte[16]);
                System.arraycopy(p, 8, halves, p[9] == 1 ? 8 : 0, 8);
            }
            if (p[8] != 26 || p[13] != 2) return Arrays.copyOfRange(p, 8, 16);
            List<byte[]> all = new ArrayList<>(advertisedSchedules.values());
            if ((p[14] & 0xFF) >= all.size()) return new byte[]{33, 0, 0, 0, 0, 0, 0, 0};
            byte[] halves = all.get(p[14] & 0xFF);
            byte[] answer = Arrays.copyOfRange(halves, secondHalfNext ? 8 : 0, secondHalfNext ? 16 : 8);
            if (secondHalfNext) { // times low byte first: expiry low nibble in bits 2-5 of [3], high byte [4]; start [5-7]
                int expiry = ((halves[11] & 0x3F) << 8) | (halves[12] & 0xFF);
                answer[3] = (byte) ((halves[11] & 0xC0) | ((expiry & 0x0F) << 2));
                answer[4] = (byte) (expiry >> 8);
                answer[5] = halves[15];
                answer[7] = halves[13];
            }
            secondHalfNext = !secondHalfNext;
            answer[0] = 27;
            return answer;
        }

        /**
         * Pairing by advertisement (bulk pairing from a QR code): two frames under the pairing
         * network id 0x1F7F, AES with the pairing key, each answered by a status record. First:
         * sequence number, device id low byte, network id, uuid bytes 10-15, network key 0-3
         * (answered under the pairing key); second: sequence number, device id high bits (top bit:
         * connectable), network key 4-15 (answered under the network key).
         */
        private void bulkPairing(byte[] frame, byte[] record) {
            byte[] p = aes(pairingKey, ByteMasking.reverseMask(record), false);
            if (p == null || !crcOk(p)) return;
            byte[] id = ByteUtility.hexStringToByteArray(uuid);
            if (Arrays.equals(Arrays.copyOfRange(p, 6, 12), Arrays.copyOfRange(id, 10, 16))) {
                deviceId = (deviceId & 0x1F00) | (p[3] & 0xFF);
                networkId = ((p[4] & 0xFF) << 8) | (p[5] & 0xFF);
                System.arraycopy(p, 12, networkKey, 0, 4);
                bulkFirstPacket = true;
                queueStatus(frame[3] & 0x7F, p, pairingKey);
            } else if (bulkFirstPacket) {
                deviceId = ((p[3] & 0x1F) << 8) | (deviceId & 0xFF);
                System.arraycopy(p, 4, networkKey, 4, 12);
                paired = true;
                queueStatus(frame[3] & 0x7F, p, networkKey);
            }
        }

        /** Sub-command: 0x00 off, 0x10 on, 0x18 on at intensity, 0x16 cool/warm, 0x17 red/green/blue; a shutter command (29 at [10]) leaves the lamp. */
        private void apply(byte[] p) {
            int command = p[8] & 0xFF;
            if (command != 1 && command != 3 && command != 6 && command != 18 || p[10] == 29) return;
            int sub = p[11] & 0xFF;
            if (sub == 0) {
                on = false;
                return;
            }
            if (sub == 0x18) intensity = p[12] & 0xFF;
            if (sub == 0x16 || sub == 0x17) System.arraycopy(p, 13, colour, 0, 3);
            if (sub == 0x10 || sub == 0x18 || sub == 0x16 || sub == 0x17) {
                on = true;
                if (sub != 0x10) mode = sub;
            }
        }

        /**
         * The 0x14 status record: network id, own and phone 7-bit ids, a counter, then AES(key:
         * the network key, or the pairing key while bulk pairing) of CRC(2) + [0x01, own id low,
         * own/phone high nibbles, phone id low, sequence number, state(8): command, 0, 0,
         * on/mode, intensity, colour(3)].
         */
        private void queueStatus(int source, byte[] p, byte[] key) {
            queueStatus(source, p, key, new byte[]{p[8], 0, 0, (byte) (on ? mode : 0), (byte) intensity, colour[0], colour[1], colour[2]});
        }

        /** The status record with this 8-byte state. */
        private void queueStatus(int source, byte[] p, byte[] key, byte[] state) {
            byte[] body = new byte[14];
            System.arraycopy(new byte[]{1, (byte) deviceId, (byte) ((((deviceId >> 8) & 0x0F) << 4) | ((source >> 8) & 0x0F)), (byte) source, p[6], p[7]}, 0, body, 0, 6);
            System.arraycopy(state, 0, body, 6, 8);
            byte[] payload = meshRecord(0x14, body, key);
            payload[4] = (byte) (source & 0x7F);
            payload[5] = (byte) ++counter;
            for (Object[] status : statusRecords) {
                if (status[0] == this) statusRecords.remove(status);
            }
            statusRecords.add(new Object[]{this, scanRecord(payload), System.currentTimeMillis() + STATUS_REPEAT_MS});
        }

        /** Passes the GATT callbacks on to the app's callback, seeing each write first. */
        private final class DeviceSide extends BluetoothGattCallback {
            private final BluetoothGattCallback app;
            private boolean connected;

            DeviceSide(BluetoothGattCallback app) {
                this.app = app;
            }

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                // The shadow reports disconnect() before it marks the link down, and the SDK
                // disconnects again from that callback: each change is reported once.
                boolean up = newState == BluetoothProfile.STATE_CONNECTED;
                if (up == connected) return;
                connected = up;
                app.onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                app.onServicesDiscovered(gatt, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                written(characteristic);
                app.onCharacteristicWrite(gatt, characteristic, status);
                if (characteristic.getUuid().equals(PAIRING_DATA) && pairingCommand == 0x26) {
                    // a bridge closing its commissioning (command 0x26) notifies the close data back
                    byte[] value = characteristic.getValue().clone();
                    new Handler(Looper.getMainLooper()).post(() -> app.onCharacteristicChanged(gatt, characteristic, value));
                }
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
                app.onCharacteristicRead(gatt, characteristic, value, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
                app.onCharacteristicChanged(gatt, characteristic, value);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(gatt, descriptor, status);
            }

            @Override
            public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status, byte[] value) {
                app.onDescriptorRead(gatt, descriptor, status, value);
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                app.onMtuChanged(gatt, mtu, status);
            }
        }
    }

    /**
     * The advertiser the lights hear: Robolectric's records the data but never reports the start,
     * which the SDK waits for. Add it to the test's shadows.
     */
    @Implements(BluetoothLeAdvertiser.class)
    public static class Advertiser extends ShadowBluetoothLeAdvertiser {
        @Implementation
        @Override
        protected void startAdvertising(AdvertiseSettings settings, AdvertiseData data, AdvertiseCallback callback) {
            super.startAdvertising(settings, data, callback);
            WiSeDeviceStandIn standIn = current;
            if (standIn != null && data != null) standIn.heard(data.getManufacturerSpecificData().get(COMPANY_ID));
            if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.onStartSuccess(settings));
        }
    }
}
