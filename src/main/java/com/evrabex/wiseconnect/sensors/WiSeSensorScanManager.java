/*
 * Runs sensor scans by adding each requested sensor and callback to the shared
 * SensorScanSubscriber registry and listening for the "BleScanResult", "BleScanFinished" and
 * "BleScanResultFailed" broadcasts. A scan result reaches a sensor's callback only if its network
 * id bits, device id byte and packet type match. It must also be reverse-masked and AES-decrypted
 * with that sensor's network key, and its decrypted source address must match again. Finished and
 * failed broadcasts go to every sensor subscriber that has a callback. The single instance from
 * getInstance is cleared when scans are stopped, so the next getInstance call builds a fresh
 * manager.
 */
package com.evrabex.wiseconnect.sensors;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.scan.ScanSubscribers;
import com.evrabex.wiseconnect.scan.SensorScanSubscriber;
import com.evrabex.wiseconnect.scan.WiSeBleScannerService;
import com.evrabex.wiseconnect.utility.AesUtility;
import com.evrabex.wiseconnect.utility.Base64Utility;
import com.evrabex.wiseconnect.utility.ByteMasking;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.ErrorHandler;
import com.evrabex.wiseconnect.utility.WiSeUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <h>WiSeSensorScanManager</h>
 * <p>
 * class implements methods to perform sensor scan
 * </p>
 */
public class WiSeSensorScanManager implements WiSeSensorScanInterface {

    /**
     * <p>Debug TAG for logging</p>
     */
    final String TAG = "WiSe SDK : WiSeSensorScanManager";
    /**
     * <p>Current instance of sensor scan called by first method and same instance is returned by all methods.
     * Instance is made null when the last sensor scan is stopped</p>
     */
    private static WiSeSensorScanManager sensorScanManager = null;
    /**
     * <p>Application context required to perform operations with services </p>
     */
    Context mContext = null;

    Intent serviceIntent;
    boolean isScanning = false;
    ComponentName serviceInfo;

    /**
     * Shared subscriber registry from SensorScanSubscriber.getInstance; every handler reads its
     * subscriber list, so results go to whatever is registered when the broadcast arrives.
     */
    ScanSubscribers mScanSubscriber;


    /**
     * <h1>WiSeSensorScanManager</h1>
     * Constructor with application context to initiate sensor scan manager
     *
     * @param context
     */
    public WiSeSensorScanManager(Context context) {
        mContext = context;
        serviceIntent = new Intent(context, WiSeBleScannerService.class);
        // The registry is fetched once here; stopSensorScan(sensor, callback) fetches it again if
        // it has become null.
        mScanSubscriber = (ScanSubscribers) SensorScanSubscriber.getInstance(mContext);

    }

    /**
     * <h1>getInstance</h1>
     * <p>Singleton method to get WiSeSensorScanManager instance.
     * If null new instance is created with application context</p>
     *
     * @param context Application context
     * @return sensorScanManager
     */
    public static WiSeSensorScanManager getInstance(Context context) {
        // A null context with no existing instance returns null. When an instance exists, the
        // context argument is ignored. The static stop-all list is recreated only together with a
        // new instance.
        if (context != null && sensorScanManager == null) {
            sensorScanManager = new WiSeSensorScanManager(context);
            subscribersListToStopAllScan = new ArrayList<>();
            return sensorScanManager;
        } else if (sensorScanManager != null) {
            return sensorScanManager;
        }
        return null;

    }


    /**
     * <p>Stops all scan with active subscribers</p>
     */
    private synchronized int stopAllSensorScan() {
        // Calls stopSensorScan for each sensor subscriber in the static list. Each call removes
        // that subscriber from the registry and unregisters the receiver once the registry is
        // empty. The list is then cleared and 0 is returned whatever the individual results were.
        Logger.i(TAG, "STOP ALL SENSOR SCAN CALLED...." + subscribersListToStopAllScan.size());
        for (int i = 0; i < subscribersListToStopAllScan.size(); i++) {
            ScanSubscribers subscribers = subscribersListToStopAllScan.get(i);
            if (subscribers instanceof SensorScanSubscriber)
                stopSensorScan(((SensorScanSubscriber) subscribers).device, ((SensorScanSubscriber) subscribers).mSensorScanCallback);
        }
        subscribersListToStopAllScan.clear();
        isScanning = false;

        return 0;
    }

    /**
     * Only the list form of startSensorScan fills this list, so sensors started one at a time are
     * not stopped by stopSensorScan(callback).
     */
    static ArrayList<ScanSubscribers> subscribersListToStopAllScan;

    /**
     * <h1>startSensorScan</h1>
     * You can use this method to scan specific sensor
     *
     * @param sensor   : sensor for which scan is to be performed
     * @param callback : callBack on scan operation
     * @return status of scan operation
     */
    @Override
    public int startSensorScan(WiSeMeshDevice sensor, WiSeSensorScanCallBack callback) {

        // Returned unchanged when mContext is null, in which case nothing is subscribed.
        int subscribe_status = ErrorHandler.INVALID_CONTEXT;

        if (mContext != null) {

            // The registry's add status is what this method returns.
            subscribe_status = ((SensorScanSubscriber) mScanSubscriber).addToSubscriber(sensor, callback);
            // The receiver is passed to WiSeUtility.registerReceiver on every call, with a filter
            // for the three actions that onReceive handles. Any exception is printed and
            // swallowed, and isReceiverRegistered then keeps its previous value.
            try {
                IntentFilter scanFilter = new IntentFilter("BleScanResult");
                scanFilter.addAction("BleScanFinished");
                scanFilter.addAction("BleScanResultFailed");
                registerRecieverIntent = WiSeUtility.registerReceiver(mContext, broadCastReceiver, scanFilter);
                isReceiverRegistered = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            isScanning = true;


        } else
            Logger.e(TAG, "IMPORTANT : WiSe SDK Initialization failed because of invalid context, Context should not be null");

        return subscribe_status;
    }

    /**
     * <h1>startSensorScan</h1>
     * You can use this method to scan specific sensors
     *
     * @param sensorList : sensors for which scan is to be performed
     * @param callback   : callBack on scan operation
     * @return status of scan operation
     */
    @Override
    public int startSensorScan(List<WiSeMeshDevice> sensorList, WiSeSensorScanCallBack callback) {

        // An empty list returns -1. Otherwise each call overwrites the status, so with three
        // sensors only the third sensor's status is returned.
        int subscribe_status = -1;

        for (int i = 0; i < sensorList.size(); i++)
            subscribe_status = startSensorScan(sensorList.get(i), callback);

        // Every SensorScanSubscriber now in the registry is appended to the stop-all list,
        // including ones added by earlier calls.
        ArrayList<ScanSubscribers> tempList = (ArrayList<ScanSubscribers>) mScanSubscriber.getScanSubscribers();

        // The list is null if this manager was built with the constructor instead of getInstance.
        if(subscribersListToStopAllScan == null)
            subscribersListToStopAllScan = new ArrayList<>();

        for(int i = 0; i < tempList.size(); i++)
        {
            ScanSubscribers subscribers = tempList.get(i);
            if(subscribers instanceof SensorScanSubscriber)
                subscribersListToStopAllScan.add(subscribers);
        }
        isScanning = true;
        Logger.d(TAG, "STARTED SENSOR SCAN SUBSCRIBER FOR " + subscribersListToStopAllScan.size());
        return subscribe_status;
    }

    /**
     * <h1>stopSensorScan</h1>
     * Stops already running sensor scan
     *
     * @param callBack :callback on scan operation
     * @return status of scan operation
     */
    @Override
    public synchronized int stopSensorScan(WiSeSensorScanCallBack callBack) {
        // The singleton is cleared before stopping, so a later getInstance creates a new manager.
        // The callback argument is not used.
        sensorScanManager = null;
        stopAllSensorScan();

        isScanning = false;
        return 0;
    }


    /**
     * <h1>stopSensorScan</h1>
     * Stops already running sensor scan
     *
     * @param sensor   : sensor for which scan is to be stopped
     * @param callback : callBack on scan operation
     * @return status of scan operation
     */
    @Override
    public int stopSensorScan(WiSeMeshDevice sensor, WiSeSensorScanCallBack callback) {

        // Returned unchanged when mContext is null.
        int unsubscribe_status = ErrorHandler.INVALID_CONTEXT;

        if (mContext != null) {

            if(mScanSubscriber == null) {
                mScanSubscriber = (ScanSubscribers) SensorScanSubscriber.getInstance(mContext);
            }

            // The registry's removal status is what this method returns.
            unsubscribe_status = ((SensorScanSubscriber) mScanSubscriber).removeFromSubScribers(sensor, callback);

            ArrayList<ScanSubscribers> subscribersList = (ArrayList<ScanSubscribers>) mScanSubscriber.getScanSubscribers();

            // Uses the registry's full subscriber list, so the receiver stays registered while any
            // subscriber remains. The flag prevents a second unregister, and failures during
            // unregistering are ignored.
            if (subscribersList.size() <= 0) {
                sensorScanManager = null;
                if (mContext != null && broadCastReceiver != null)
                    try {
                        if (isReceiverRegistered) {
                            mContext.unregisterReceiver(broadCastReceiver);
                            isReceiverRegistered = false;
                        }
                    } catch (Exception e) {
                    }
            }
            isScanning = false;
        }

        return unsubscribe_status;
    }

    /**
     * <h1>onScanFinished</h1>
     * Method to send stop scan call back to all subscribers if provided stop scan callback
     *
     * @param intent
     */

    private void onScanFinished(Intent intent) {
        intent.getIntExtra("currentTime", 0);
        // Each sensor subscriber with a callback gets onScanStopped with its own device. A null
        // device fails the instanceof test and is skipped.
        ArrayList<ScanSubscribers> subscriberList = (ArrayList<ScanSubscribers>) mScanSubscriber.getScanSubscribers();
        for (int i = 0; i < subscriberList.size(); i++) {
            ScanSubscribers scanSubscriber = subscriberList.get(i);
            if (scanSubscriber instanceof SensorScanSubscriber) {


                SensorScanSubscriber subscriber = (SensorScanSubscriber) scanSubscriber;
                if (subscriber.mSensorScanCallback != null && subscriber.mSensorScanCallback instanceof WiSeSensorScanCallBack) {
                    if (subscriber.mSensorScanCallback != null && subscriber.device instanceof WiSeMeshDevice)
                        subscriber.mSensorScanCallback.onScanStopped(subscriber.device);
                }
            }
        }
    }


    /**
     * <h1>onScanFailure</h1>
     * <p>
     * Method to send scan failure callback to subscribers if provided sensor scan call back
     * </p>
     *
     * @param intent
     */

    private void onScanFailure(Intent intent) {
        // Defaults to 0 when the broadcast carries no error code. The same code is passed to every
        // sensor subscriber's callback.
        int errorCode = intent.getIntExtra("errorCode", 0);
        ArrayList<ScanSubscribers> subscriberList = (ArrayList<ScanSubscribers>) mScanSubscriber.getScanSubscribers();
        for (int i = 0; i < subscriberList.size(); i++) {

            ScanSubscribers scanSubscriber = subscriberList.get(i);
            if (scanSubscriber instanceof SensorScanSubscriber) {

                SensorScanSubscriber subscriber = (SensorScanSubscriber) scanSubscriber;
                if (subscriber.mSensorScanCallback != null && subscriber.mSensorScanCallback instanceof WiSeSensorScanCallBack) {
                    if (subscriber.mSensorScanCallback != null)
                        subscriber.mSensorScanCallback.onScanFailed(errorCode);
                }
            }
        }
    }

    /**
     * <h1>onScanResult</h1>
     * <p>Method to give valid scan result for subscribers</p>
     *
     * @param intent
     */

    private void onScanResult(Intent intent) {

        // RSSI defaults to 0 when the extra is missing.
        int rssiToSend = intent.getIntExtra("rssi", 0);
        String bas64ScanResult = intent.getStringExtra("scanRecord");
        // Records of 10 bytes or fewer are dropped, because byte 10 and bytes 7 to 9 are read
        // below.
        byte[] scanResultToSend = Base64Utility.decodeFromBase64(bas64ScanResult);
        if (scanResultToSend == null || scanResultToSend.length <= 10)
            return;
        BluetoothDevice deviceToSend = intent.getParcelableExtra("device");
        ArrayList<ScanSubscribers> subscriberList = (ArrayList<ScanSubscribers>) mScanSubscriber.getScanSubscribers();


        for (int i = 0; i < subscriberList.size(); i++) {
            ScanSubscribers scanSubscriber = subscriberList.get(i);

            if (scanSubscriber instanceof SensorScanSubscriber) {
                SensorScanSubscriber subscriber = (SensorScanSubscriber) scanSubscriber;

                if (subscriber.mSensorScanCallback != null && subscriber.mSensorScanCallback instanceof WiSeSensorScanCallBack) {
                    // Read as a signed byte, so 0x85 gives -123. The 0xFF masks on the comparison
                    // turn it back into 133, which matches a device id of 133.
                    int deviceID = scanResultToSend[10];

                    byte[] networkID_Sensor = new byte[2];

                    // Bytes 8 and 9 carry the network id. Only the low 5 bits of the first byte
                    // and the low 7 bits of the second are kept; for example 0xE5, 0xFF becomes
                    // 0x05, 0x7F.
                    for (int k = 8; k <= 9; k++)
                        networkID_Sensor[k - 8] = scanResultToSend[k];

                    networkID_Sensor[0] = (byte) (networkID_Sensor[0] & 0x1f);
                    networkID_Sensor[1] = (byte) (networkID_Sensor[1] & 0x7f);


                    WiseNetworkInfo networkInfo = subscriber.device.getNetworkInfo();

                    // The subscriber's network id is reduced to 2 bytes and masked the same way,
                    // so only those 12 bits decide the match.
                    byte[] networkIdFromDevice = ByteUtility.convertLongToByteArray(networkInfo.getNetworkId(), 2);

                    networkIdFromDevice[0] = (byte) (networkIdFromDevice[0] & 0x1f);
                    networkIdFromDevice[1] = (byte) (networkIdFromDevice[1] & 0x7f);

                    Logger.d(TAG, "networkID got1>>>" + String.format("%02X", networkID_Sensor[0]) + ":" + String.format("%02X", networkID_Sensor[1]));
                    Logger.d(TAG, "networkID got2>>>" + String.format("%02X", networkIdFromDevice[0]) + ":" + String.format("%02X", networkIdFromDevice[1]));

                    if (!Arrays.equals(networkID_Sensor, networkIdFromDevice))
                        continue;

                    if ((deviceID & 0xFF) != (subscriber.device.getDeviceId() & 0xFF))
                        continue;

                    // only packet types 19 and 20 carry sensor data
                    if ((scanResultToSend[7] != 19 && scanResultToSend[7] != 20))
                        continue;

                    // The subscriber's network key decrypts the record after reverse masking. Any
                    // failure is printed and leaves the result null, which skips this subscriber.
                    byte[] key = networkInfo.getNetworkKey();

                    byte[] sequenceDecrypted = null;

                    try {
                        byte[] reverseMaskedData = ByteMasking.reverseMask(scanResultToSend);
                        AesUtility aesUtility = new AesUtility(key);
                        sequenceDecrypted = aesUtility.decrypt(reverseMaskedData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // At least 5 bytes are needed, because bytes 3 and 4 are read next.
                    if (sequenceDecrypted == null || sequenceDecrypted.length <= 4)
                        continue;
                    // The upper four bits of byte 4 come first, followed by byte 3; for example
                    // 0x20 and 0x85 give {0x02, 0x85}. The converted value must equal the
                    // subscribed device id, which rechecks the plaintext id after decryption.
                    byte[] sourceAddress = new byte[]{(byte) (((sequenceDecrypted[4] >> 4) & 0xF)), sequenceDecrypted[3]};

                    int receivedDeviceID = (int) ByteUtility.bytesToLong(sourceAddress);

                    if (subscriber.device.getDeviceId() != receivedDeviceID) {
                        Logger.e(TAG,"Invalid Device id on sensor scan decrypted data");
                        continue;
                    }

                    // The timestamp is System.currentTimeMillis, so it is in milliseconds.
                    WiSeSensorScanResult result = new WiSeSensorScanResult(subscriber.device, deviceToSend, scanResultToSend, sequenceDecrypted, rssiToSend, System.currentTimeMillis());

                    subscriber.mSensorScanCallback.onScanResult(result);
                }
            }
        }
    }

    /**
     * <p>Internal BroadCast receiver to perform scanning operations</p>
     */

    Intent registerRecieverIntent = null;
    /**
     * Set by startSensorScan and cleared on unregister, so the receiver is unregistered only once.
     */
    boolean isReceiverRegistered = false;
    /**
     * Routes each broadcast to its handler by action. Actions other than the three handled ones
     * are ignored.
     */
    BroadcastReceiver broadCastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                String action = intent.getAction();
                switch (action) {
                    case "BleScanFinished":
                        onScanFinished(intent);
                        break;
                    case "BleScanResult":
                        onScanResult(intent);
                        break;
                    case "BleScanResultFailed":
                        onScanFailure(intent);
                        break;

                }

            }
        }
    };

    @Override
    public boolean isScanning() {
        return false;
    }
}
