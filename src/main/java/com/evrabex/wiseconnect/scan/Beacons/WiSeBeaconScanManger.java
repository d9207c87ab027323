/*
 * Turns broadcast scan results from the BLE scanner service into per-beacon callbacks.
 * startBeaconScan adds a subscriber for each beacon and callback to the shared
 * WiSeBeaconScanSubScriber list. It then registers one BroadcastReceiver for the three scan
 * actions, and onReceive routes each broadcast to onScanResult, onScanFailure or onScanFinished,
 * which walk that list and notify matching callbacks. A scan record is tried first as a listen
 * beacon relayed over the mesh, then as a plain advert with the subscriber's uuid, major and
 * minor, then as an encrypted mesh beacon decrypted with the network key. The stop methods remove
 * subscribers, unregister the receiver and clear the static instance.
 */
package com.evrabex.wiseconnect.scan.Beacons;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.beacon.WiSeBeaconScanResult;
import com.evrabex.wiseconnect.beacon.WiSeMeshBeacon;
import com.evrabex.wiseconnect.scan.ScanSubscribers;
import com.evrabex.wiseconnect.scan.SensorScanSubscriber;
import com.evrabex.wiseconnect.scan.WiSeBleScannerService;
import com.evrabex.wiseconnect.scan.status.WiSeStatusHandler;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.sensors.WiSeSensorScanCallBack;
import com.evrabex.wiseconnect.utility.AesUtility;
import com.evrabex.wiseconnect.utility.Base64Utility;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.ErrorHandler;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.WiSeUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WiSeBeaconScanManger extends WiSeStatusHandler implements WiSeBeaconScanner {

    final String TAG = "WiSe SDK : BeaconScanManger";

    /**
     * Shared instance handed out by getInstance; both stopBeaconScan overloads set it to null, so
     * the next getInstance with a non-null context builds a new manager.
     */
    private static WiSeBeaconScanManger beaconScanManager = null;

    /**
     * Holds the WiSeBeaconScanSubScriber singleton; its subscriber list and mBroadcastReceiver
     * field are the state shared by every scan and stop call.
     */
    ScanSubscribers mScanSubscriber;

    Context mContext;

    Intent serviceIntent;
    ComponentName serviceInfo;

    public WiSeBeaconScanManger(Context context) {

        super(null);

        mContext = context;

        serviceIntent = new Intent(context, WiSeBleScannerService.class);

        // Binds to the shared subscriber singleton, so every manager instance, including one
        // rebuilt after a stop, sees the same subscriber list.
        mScanSubscriber = WiSeBeaconScanSubScriber.getInstance(mContext);

    }

    //Creates the receiver that dispatches scan broadcasts
    private BroadcastReceiver getBroadCastReceiver() {

        // A fresh receiver is built on each registerScanReceiver call; it keeps no state of its
        // own and only forwards to this manager's handlers.
        BroadcastReceiver broadCastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent != null) {
                    // Action strings must match those added to the IntentFilter in
                    // registerScanReceiver; any other action falls to default and is ignored.
                    switch (intent.getAction()) {
                        case "BleScanResult":

                            onScanResult(intent);

                            break;
                        case "BleScanResultFailed":

                            onScanFailure(intent);
                            break;
                        case "BleScanFinished":
                            onScanFinished(intent);

                            break;
                        default:
                            break;
                    }
                }

            }
        };

        return broadCastReceiver;
    }

    /**
     * Returns the existing manager whatever the context passed; creates one only when none exists
     * and the context is non-null, and returns null when neither holds, so callers must handle
     * null.
     */
    public static WiSeBeaconScanManger getInstance(Context mContext) {

        if (mContext != null && beaconScanManager == null) {
            beaconScanManager = new WiSeBeaconScanManger(mContext);
            return beaconScanManager;
        } else if (beaconScanManager != null) {
            return beaconScanManager;
        }

        return null;
    }


    private void onScanFinished(Intent intent) {
        int scanTime = intent.getIntExtra("currentTime", 0);

        // Only SensorScanSubscriber entries with a non-null callback and a WiSeMeshSensor device
        // are told the scan stopped; beacon subscribers get no callback from this broadcast.
        ArrayList<ScanSubscribers> subscribers = mScanSubscriber.getScanSubscribers();

        //Notify scan stopped status to subscribers
        for (int i = 0; i < subscribers.size(); i++) {
            ScanSubscribers subscriber = subscribers.get(i);
            if (subscriber instanceof SensorScanSubscriber) {
                SensorScanSubscriber beaconSubscriber = (SensorScanSubscriber) subscriber;
                if (beaconSubscriber.mSensorScanCallback != null && beaconSubscriber.mSensorScanCallback instanceof WiSeSensorScanCallBack) {
                    // Without braces this if governs only the onScanStopped call that follows it.
                    if (beaconSubscriber.mSensorScanCallback != null && beaconSubscriber.device instanceof WiSeMeshSensor)

                    beaconSubscriber.mSensorScanCallback.onScanStopped((WiSeMeshSensor) beaconSubscriber.device);

                }

            }
        }

    }

    private void onScanFailure(Intent intent) {
        // Defaults to 0 when the broadcast has no errorCode extra; the value is passed unchanged
        // to the callback of every beacon subscriber.
        int errCode = intent.getIntExtra("errorCode", 0);


        ArrayList<ScanSubscribers> subscribers = mScanSubscriber.getScanSubscribers();

        //Notify scan failure status to subscribers
        for (int i = 0; i < subscribers.size(); i++) {
            ScanSubscribers subscriber = subscribers.get(i);
            // Every beacon subscriber with a callback is notified, whichever beacon it watches.
            if (subscriber instanceof WiSeBeaconScanSubScriber) {
                WiSeBeaconScanSubScriber beaconSubscriber = (WiSeBeaconScanSubScriber) subscriber;
                if (beaconSubscriber.mBeaconScanCallback != null && beaconSubscriber.mBeaconScanCallback instanceof WiSeBeaconScanCallback) {
                        if (beaconSubscriber.mBeaconScanCallback != null)
                            beaconSubscriber.mBeaconScanCallback.onScanFailed(errCode);

                }
            }
        }
    }

    /**
     * Method to process received beacon scan result
     * @param intent broadcast carrying the rssi, scan record and device
     */
    private void onScanResult(Intent intent) {

        //Get RSSI and Scan record from intent
        int rssi = intent.getIntExtra("rssi", 0);

        // rssi defaults to 0 when absent. The scan record arrives as a Base64 string extra; a
        // missing extra ends processing before any subscriber is touched.
        String encodedScanRecord = intent.getStringExtra("scanRecord");

        if (encodedScanRecord == null) {
            Logger.e(TAG, "Invalid Beacon.");
            return;
        }

        byte[] scanRecord = Base64Utility.decodeFromBase64(encodedScanRecord);

        // At least 31 bytes covers the highest fixed offset read below, the CRC and encrypted
        // payload ending at index 30; longer records are accepted and their extra bytes ignored.
        if (scanRecord == null || scanRecord.length < 31) {
            Logger.e(TAG, "Invalid Beacon.");
            return;
        }

        BluetoothDevice device =
                intent.getParcelableExtra("device");

        // Process Beacon Scan Data
        ArrayList<ScanSubscribers> subscribers = mScanSubscriber.getScanSubscribers();

        // Each beacon subscriber is tested against the same record, so one advert can produce
        // callbacks for several subscribers.
        for (int i = 0; i < subscribers.size(); i++) {
            ScanSubscribers subscriber = subscribers.get(i);

            if (subscriber instanceof WiSeBeaconScanSubScriber) {
                WiSeBeaconScanSubScriber beaconSubscriber = (WiSeBeaconScanSubScriber) subscriber;

                if (beaconSubscriber.mBeaconScanCallback != null && beaconSubscriber.mBeaconScanCallback instanceof WiSeBeaconScanCallback) {

                    WiSeMeshBeacon inputBeacon = beaconSubscriber.beacon;
                    WiseNetworkInfo networkInfo = beaconSubscriber.beacon.getNetworkInfo();
                    //Parse beacon data from received scan record

                    byte[] major = new byte[2];
                    // Plain advert layout: prefix bytes 5–8, uuid 9–24, major 25–26, minor 27–28.
                    // They are sliced up front because the plain match needs them and the mesh
                    // branch reuses uuid.
                    major[0] = scanRecord[25];
                    major[1] = scanRecord[26];

                    byte[] minor = new byte[2];
                    minor[0] = scanRecord[27];
                    minor[1] = scanRecord[28];

                    byte[] prefix = new byte[4];
                    prefix[0] = scanRecord[5];
                    prefix[1] = scanRecord[6];
                    prefix[2] = scanRecord[7];
                    prefix[3] = scanRecord[8];

                    byte[] uuid = new byte[16];
                    System.arraycopy(scanRecord, 9, uuid, 0, 16);

                    // Byte 7, which also lies inside the prefix slice, is the type marker: 0x22
                    // selects a listen beacon and 0x06 a mesh beacon.
                    int beaconType = scanRecord[7];


                    //Check for listen beacon
                    if (beaconType == 0x22) {
                        // Listen beacons are handled entirely by
                        // proccessScanResultForListernBeacon; a record of this type is never tried
                        // against the uuid, major and minor match.
                        proccessScanResultForListernBeacon(inputBeacon, scanRecord, beaconSubscriber);

                        Logger.e(TAG, "Listen");
                    } else if (Arrays.equals(major, inputBeacon.getMajor())
                            && Arrays.equals(minor, inputBeacon.getMinor())
                            && Arrays.equals(uuid, inputBeacon.getUuid())) {

                        // Plain match: the result carries the record's own uuid, prefix, major and
                        // minor with the subscriber's beacon id and the advert rssi.
                        WiSeBeaconScanResult obj = new WiSeBeaconScanResult(uuid, prefix,
                                ByteUtility.bytesToLong(major), ByteUtility.bytesToLong(minor),
                                inputBeacon.getBeaconId(), rssi, 1);

                        beaconSubscriber.mBeaconScanCallback.onBeaconScanResult(obj);

                    }
                    //Check for Mesh Beacon
                    else if (networkInfo != null) {

                        if (beaconType == 0x06) {

                            // Mesh layout: bytes 8–12 hold a 5-byte customer id and bytes 15–30 a
                            // 16-byte encrypted block.
                            byte[] custID = Arrays.copyOfRange(scanRecord, 8, 13);

                            byte[] prefixArr = inputBeacon.getPrefix();

                            // A beacon with no prefix cannot be compared, so the loop moves on to
                            // the next subscriber.
                            if (prefixArr ==null)
                                continue;

                            // A stored prefix longer than five bytes is trimmed to its bytes 1–5
                            // to line up with custID; a 6-byte P0..P5 compares as P1..P5, while a
                            // prefix of five bytes or fewer is compared as it is.
                            if (prefixArr != null && prefixArr.length > 5) {
                                prefixArr = Arrays.copyOfRange(prefixArr, 1, 6);
                            }

                            if (Arrays.equals(custID, prefixArr)) {

                                byte[] encryptedData = Arrays.copyOfRange(scanRecord, 15, 31);

                                //Decrypt Encrypted data to get data from received scan record
                                byte[] action = null;
                                // A decryption exception is printed and leaves action null, which
                                // the length check below turns into a silent skip for this
                                // subscriber.
                                try {
                                    AesUtility aesUtility = new AesUtility(networkInfo.getNetworkKey());
                                    action = aesUtility.decrypt(encryptedData);
                                } catch (Exception exe) {
                                    exe.printStackTrace();
                                }

                                // Decrypted layout read below: sequence number 2–3, alert type and
                                // temperature packed in 4–5, motion 6, humidity 7–8, major 9–10,
                                // minor 11–12, tx power 13, presence flags and battery 15.
                                if (action != null && action.length >= 16) {
                                    byte[] sequenceNumberArr = new byte[2];

                                    sequenceNumberArr[0] = action[2];
                                    sequenceNumberArr[1] = action[3];

                                    // The upper six bits of byte 4 give the alert type; its lower
                                    // two bits become the high bits of the temperature.
                                    int alertType = action[4] >> 2;

                                    byte[] valueBytes = new byte[2];
                                    // Temperature is ten bits, bits 0–1 of byte 4 above all of
                                    // byte 5; for example 0x05 and 0x2C give the pair 0x01, 0x2C.
                                    valueBytes[0] = (byte) ((action[4] & 0x03));
                                    valueBytes[1] = action[5];

                                    int temperature = ByteUtility.byteToInt(valueBytes, 2);

                                    int motion = 0;
                                    byte motionInfo = action[6];

                                    // Bit 7 of byte 6 flags that motion is reported; only then do
                                    // the low seven bits become the value, so 0x85 gives 5 and
                                    // 0x05 leaves motion at 0.
                                    if ((motionInfo & 0x80) == 0x80) {
                                        motion = (byte) (action[6] & 0x7F);
                                    }

                                    valueBytes = new byte[2];
                                    // Humidity takes bits 0–2 of byte 7 above all of byte 8, an
                                    // 11-bit value.
                                    valueBytes[0] = (byte) ((action[7] & 0x07));
                                    valueBytes[1] = action[8];

                                    int humidity = ByteUtility.byteToInt(valueBytes, 2);

                                    byte[] majorArr = new byte[2];

                                    majorArr[0] = action[9];
                                    majorArr[1] = action[10];

                                    byte[] minorArr = new byte[2];
                                    minorArr[0] = action[11];
                                    minorArr[1] = action[12];

                                    // Tx power keeps the byte's sign, so 0xC5 reads as -59.
                                    int txPower = action[13];

                                    boolean alertPresence = false;
                                    boolean tamperPresence = false;

                                    int battery = 0x00;

                                    // Byte 15 packs bit 7 tamper, bit 6 alert and bits 0–4
                                    // battery; 0xC7 sets both flags with battery 7, and 0x3F sets
                                    // neither with battery 31.
                                    byte presenceInfo = action[15];
                                    if ((presenceInfo & 0x80) == 0x80) {
                                        tamperPresence = true;
                                    }

                                    if ((presenceInfo & 0x40) == 0x40) {
                                        alertPresence = true;
                                    }

                                    battery = action[15] & 0x1F;

                                    // The decrypted major and minor, not the plaintext bytes
                                    // 25–28, must equal the subscriber's; a matching custID alone
                                    // produces no result.
                                    if (Arrays.equals(majorArr, inputBeacon.getMajor()) &&
                                            Arrays.equals(minorArr, inputBeacon.getMinor())
                                            ) {

                                        // custID is passed where the plain match passes the
                                        // record's prefix, and the decoded sensor fields are set
                                        // on the result before it is delivered.
                                        WiSeBeaconScanResult obj = new WiSeBeaconScanResult(uuid, custID,
                                                ByteUtility.bytesToLong(majorArr), ByteUtility.bytesToLong(minorArr),
                                                inputBeacon.getBeaconId(), rssi, 1);

                                        obj.setSequenceNumber(ByteUtility.byteToInt(sequenceNumberArr, 2));
                                        obj.setAlertType(alertType);
                                        obj.setTemperature(temperature);
                                        obj.setMotion(motion);
                                        obj.setHumidity(humidity);
                                        obj.setTxPower(txPower);
                                        obj.setTamperPresence(tamperPresence ? 0x01 : 0x00);
                                        obj.setAlertPresence(alertPresence ? 0x01 : 0x00);
                                        obj.setBatteryLevel(battery);

                                        beaconSubscriber.mBeaconScanCallback.onBeaconScanResult(obj);

                                    }
                                }
                            }

                        }
                        Logger.e(this.TAG, "Invalid Beacon.");
                    }
                }
            }
        }

    }

    /**
     * Handles a listen beacon. If the masked network id in the record matches the subscriber's
     * network, the record is decrypted and CRC-checked. A long enough payload is then passed to
     * notifyBeaconViaMesh with the relaying source id. The length and type checks are repeated, so
     * the method holds up when called on its own.
     */
    private void proccessScanResultForListernBeacon(WiSeMeshBeacon parentBeacon, byte[] scanRecord, WiSeBeaconScanSubScriber wiSeBeaconScanSubScriber) {

        if (scanRecord != null && scanRecord.length >= 31 && scanRecord[7] == 0x22) {
            WiseNetworkInfo networkInfo = wiSeBeaconScanSubScriber.beacon.getNetworkInfo();
            // Without network info there is no id to compare and no key to decrypt with, so the
            // record is dropped.
            if (networkInfo == null)
                return;

            byte[] receivedNetworkId = new byte[2];

            // Bytes 8–9 carry the network id. Only the single assignment belongs to this loop; the
            // braces after it form a plain block.
            for (int i = 8; i <= 9; i++)
                receivedNetworkId[i - 8] = scanRecord[i];
            {

                // Only the low 5 bits of the first byte and the low 7 of the second are compared,
                // on both sides; a received 0xE5, 0x83 reduces to 0x05, 0x03.
                receivedNetworkId[0] = (byte) (receivedNetworkId[0] & 31);
                receivedNetworkId[1] = (byte) (receivedNetworkId[1] & 127);

                // The stored id is turned into two bytes and masked the same way, and that masked
                // form is also what MeshDetails reports as the network id.
                byte[] networkID = ByteUtility.convertLongToByteArray(networkInfo.getNetworkId(), 2);

                networkID[0] = (byte) (networkID[0] & 31);
                networkID[1] = (byte) (networkID[1] & 127);


                Logger.d(TAG, "networkID got1>>>" + String.format("%02X", receivedNetworkId[0]) + ":" + String.format("%02X", receivedNetworkId[1]));
                Logger.d(TAG, "networkID got2>>>" + String.format("%02X", networkID[0]) + ":" + String.format("%02X", networkID[1]));

                if (Arrays.equals(receivedNetworkId, networkID)) {
                    byte[] networkKey = networkInfo.getNetworkKey();
                    long networkIdLong = ByteUtility.bytesToLong(networkID);

                    byte[] encryptedData = new byte[16];

                    // Bytes 13–28 form the 16-byte encrypted block; bytes 29–30 hold the CRC
                    // checked against the decrypted data.
                    for (int i = 13; i <= 28; i++) {
                        encryptedData[i - 13] = scanRecord[i];
                    }

                    byte[] decryptedData = null;
                    try {
                        AesUtility aesUtility = new AesUtility(networkKey);
                        decryptedData = aesUtility.decrypt(encryptedData);
                    } catch (Exception exe) {
                        exe.printStackTrace();
                    }

                    byte[] crc = new byte[2];
                    crc[0] = scanRecord[29];
                    crc[1] = scanRecord[30];

                    // decryptedData is passed as it is, null if decryption threw, and only a
                    // return of 0 continues; the 14-byte minimum below covers index 13, the
                    // highest read in notifyBeaconViaMesh.
                    int crcState = checkBeaconCrc(decryptedData, crc);
                    if (crcState == 0) {
                        if (decryptedData != null && decryptedData.length >= 14) {

                            // The source id is 12 bits: the high nibble of byte 4, then byte 3.
                            // The mask after the shift drops sign extension, so 0xA3 gives 0x0A,
                            // and with byte 3 at 0x21 the pair is 0x0A, 0x21.
                            byte remoteListernerSourceIdMsb = (byte) ((decryptedData[4] >> 4) & 0x0F);
                            byte[] remoteListernerSourceIdArray = new byte[2];
                            remoteListernerSourceIdArray[0] = remoteListernerSourceIdMsb;
                            remoteListernerSourceIdArray[1] = decryptedData[3];

                            int listernOrMeshSourceID = (int) (ByteUtility.bytesToLong(remoteListernerSourceIdArray));

                            notifyBeaconViaMesh(parentBeacon, wiSeBeaconScanSubScriber, decryptedData, listernOrMeshSourceID, networkIdLong);


                        } else {
                            Logger.e(TAG, "Invalid Beacon.");
                        }
                    } else {
                        Logger.e(TAG, "CRC check failed");
                    }
                }
            }
        }


    }


    /**
     * Builds a mesh-relayed result when either beacon slot in the decrypted payload carries the
     * subscriber's beacon id. Slot one is id bytes 8–9 with rssi byte 2; slot two is id bytes
     * 12–13 with rssi byte 5. Slot one wins when both match, and a match in neither sends nothing.
     * The result has the parent beacon's uuid, prefix, major and minor, the slot's own id and
     * rssi, and MeshDetails with the source id and masked network id.
     */
    private void notifyBeaconViaMesh(WiSeMeshBeacon parentBeacon, WiSeBeaconScanSubScriber wiSeBeaconScanSubScriber, byte[] decryptedData, int meshOrListernId, long netWorkId) {
        byte[] beacon1Id = new byte[2];
        beacon1Id[0] = decryptedData[8];
        beacon1Id[1] = decryptedData[9];

        int beacon1Rssi = getRssi (decryptedData[2]);

        int beacon2Rssi = getRssi (decryptedData[5]) ;

        byte[] beacon2Id = new byte[2];
        beacon2Id[0] = decryptedData[12];
        beacon2Id[1] = decryptedData[13];

        Log.e(TAG,"Listener Rssi: "+beacon1Rssi+" Value "+decryptedData[2]);


        if (beacon1Id != null) {
            int beacon1LongId = (int) ByteUtility.bytesToLong(beacon1Id);
            int beacon2LongId = (int) ByteUtility.bytesToLong(beacon2Id);

            Logger.d(TAG,"BeaconViaMeshBeaconID...."+beacon1LongId+":"+parentBeacon.getBeaconId());

            WiSeBeaconScanResult obj =null;
            if (parentBeacon.getBeaconId() == (beacon1LongId)) {

                obj= new WiSeBeaconScanResult(parentBeacon.getUuid(), parentBeacon.getPrefix(),
                        ByteUtility.bytesToLong(parentBeacon.getMajor()), ByteUtility.bytesToLong(parentBeacon.getMinor()),
                        ByteUtility.bytesToLong(beacon1Id), beacon1Rssi, 0);



            } else if (parentBeacon.getBeaconId() == (beacon2LongId)) {


                    obj= new WiSeBeaconScanResult(parentBeacon.getUuid(), parentBeacon.getPrefix(),
                            ByteUtility.bytesToLong(parentBeacon.getMajor()), ByteUtility.bytesToLong(parentBeacon.getMinor()),
                            ByteUtility.bytesToLong(beacon2Id), beacon2Rssi, 0);


            }
            if (obj !=null){

                // MeshDetails is an inner class, so it is created through the result instance it
                // will be attached to.
                WiSeBeaconScanResult.MeshDetails details = obj.new MeshDetails(meshOrListernId,netWorkId);

                obj.setMeshDetails(details);

                wiSeBeaconScanSubScriber.mBeaconScanCallback.onBeaconScanResult(obj);
            }


        }

    }

    //Converts the encoded rssi byte (upper 5 bits, unsigned) to dBm
    private int getRssi(byte rssi ) {
        // Keeps the top five bits as 0–31, giving -94 to -32 dBm in 2 dB steps; 0x50 gives value
        // 10, and 162 + 20 - 256 = -74.
        int value = (rssi & 0xFF) >> 3;
        return 162 + (value * 2) - 256;
    }


    //Registers the scan receiver, replacing any previously registered one
    private void registerScanReceiver() {
        // Android throws IllegalArgumentException when asked to unregister a receiver it does not
        // hold; that and any other failure is ignored so the new receiver is still installed.
        if (mScanSubscriber.mBroadcastReceiver != null) {
            try {
                mContext.unregisterReceiver(mScanSubscriber.mBroadcastReceiver);
            } catch (Exception exe) {
            }
        }
        BroadcastReceiver br = this.getBroadCastReceiver();
        // Stored on the shared subscriber so the stop methods and the next registration can find
        // and unregister it.
        mScanSubscriber.mBroadcastReceiver = br;
        // These three actions must match the switch cases in getBroadCastReceiver.
        IntentFilter filter = new IntentFilter("BleScanResult");
        filter.addAction("BleScanResultFailed");
        filter.addAction("BleScanFinished");
        WiSeUtility.registerReceiver(mContext, br, filter);
    }

    //Returns true while any beacon subscriber is still registered
    private boolean hasBeaconSubscribers() {
        ArrayList<ScanSubscribers> subscribers = mScanSubscriber.getScanSubscribers();
        // A null list counts as having no subscribers.
        for (int i = 0; subscribers != null && i < subscribers.size(); i++) {
            if (subscribers.get(i) instanceof WiSeBeaconScanSubScriber) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int startBeaconScan(WiSeMeshBeacon beacon, WiSeBeaconScanCallback beaconScanCallBack) {
        int status = -1;

        if (mContext != null) {
            // Status is 0 for a new subscription and 1111 when this beacon id and callback pair
            // already exists; the receiver is re-registered in both cases.
            status = ((WiSeBeaconScanSubScriber) mScanSubscriber).addToSubscriber(beacon, beaconScanCallBack);

            try {
                registerScanReceiver();
            } catch (Exception exe) {
                exe.printStackTrace();
            }

        } else {
            Logger.e(TAG, "IMPORTANT : WiSe SDK Initialization failed because of invalid context, Context should not be null");

            status = ErrorHandler.INVALID_CONTEXT;
        }

        return status;
    }

    @Override
    public int startBeaconScan(List<WiSeMeshBeacon> wiSeMeshBeacon, WiSeBeaconScanCallback beaconScanCallBack) {
        // Returns the status for the last beacon only, or -1 for an empty list, which still
        // registers the receiver; unlike the single-beacon overload, the context is not checked.
        int status = -1;

        for (int i = 0; i < wiSeMeshBeacon.size(); i++) {
            WiSeMeshBeacon sensor = wiSeMeshBeacon.get(i);

            status = ((WiSeBeaconScanSubScriber) mScanSubscriber).addToSubscriber(sensor, beaconScanCallBack);

        }

        try {
            registerScanReceiver();
        } catch (Exception exe) {
            exe.printStackTrace();
        }

        ArrayList<ScanSubscribers> subscribers = mScanSubscriber.getScanSubscribers();


        Logger.d(TAG, "STARTED BEACON SCAN SUBSCRIBER FOR : SCAN SUBSCRIBERS COUNT :" + subscribers.size());

        return status;
    }

    @Override
    public int stopBeaconScan(WiSeBeaconScanCallback wiSeBeaconScanCallback) {

        // Clearing the static instance makes the next getInstance build a new manager; this object
        // keeps working for any caller that still holds it.
        beaconScanManager = null;

        ArrayList<ScanSubscribers> subscribers = mScanSubscriber.getScanSubscribers();
        // Removes every beacon subscriber; each removal also calls that subscriber's own
        // onScanStopped, so the callback passed here can be notified again at the end.
        stopAllBeacon(subscribers);


        if (mScanSubscriber != null) {
            try {
                WiSeBeaconScanSubScriber scriber = (WiSeBeaconScanSubScriber) mScanSubscriber;
                // A failure to unregister, for example when no receiver is registered, is ignored.
                mContext.unregisterReceiver(scriber.getBroadcastReceiver());
            } catch (Exception exe) {

            }

        }


        // A null callback is allowed; it only skips this final notification.
        if (wiSeBeaconScanCallback!=null){
            wiSeBeaconScanCallback.onScanStopped();
        }
        return 0;
    }

    @Override
    public int stopBeaconScan(WiSeMeshBeacon beacon, WiSeBeaconScanCallback wiSeBeaconScanCallback) {
        // Returns 0 even when no matching subscription was found; only a null context gives
        // INVALID_CONTEXT.
        int status = 0;
        if (mContext != null) {

            beaconScanManager = null;


            if (mScanSubscriber == null) {
                mScanSubscriber = SensorScanSubscriber.getInstance(mContext);
            }

            ((WiSeBeaconScanSubScriber) mScanSubscriber).removeFromSubScribers(beacon, wiSeBeaconScanCallback);


            // The receiver stays registered while any beacon subscriber remains, so stopping one
            // of several beacons keeps the others receiving results.
            if (mScanSubscriber != null && !hasBeaconSubscribers()) {
                try {
                    WiSeBeaconScanSubScriber scriber = (WiSeBeaconScanSubScriber) mScanSubscriber;
                    mContext.unregisterReceiver(scriber.getBroadcastReceiver());
                } catch (Exception exe) {

                }

            }
        } else {
            status = ErrorHandler.INVALID_CONTEXT;
        }


        return status;
    }


    /**
     * Removes each beacon subscriber in the list through the shared singleton, matching on its
     * beacon and callback. Any exception is printed and swallowed, and 0 is returned on every
     * path.
     */
    private int stopAllBeacon(ArrayList<ScanSubscribers> subscribers) {

        try {
            if (subscribers != null) {

                Logger.i(TAG, "STOP ALL Beacon SCAN CALLED...." + subscribers.size());

                for (int i = 0; i < subscribers.size(); i++) {
                    ScanSubscribers subscriber = subscribers.get(i);

                    if (subscriber instanceof WiSeBeaconScanSubScriber) {
                        ((WiSeBeaconScanSubScriber) mScanSubscriber).removeFromSubScribers(subscriber.beacon, ((WiSeBeaconScanSubScriber) subscriber).mBeaconScanCallback);
                    }
                }

                return 0;
            }
        } catch (Exception exe) {

            exe.printStackTrace();
        }


        return 0;
    }
}
