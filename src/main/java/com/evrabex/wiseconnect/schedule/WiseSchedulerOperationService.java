/*
 * Runs one scheduler operation against a BLE mesh device as an Android service. The start intent
 * supplies the MAC address, the request packet, the schedule data and an operation code; the
 * service then connects, discovers services and exchanges data over a single schedule
 * characteristic. Each exchange is a write followed by a read of that characteristic:
 * onCharacteristicWrite triggers the read, and onCharacteristicRead picks the next step from
 * operationCommand and currentOperationCommand. Operations 1, 16 and 17 first read the device
 * clock and set it when it differs from the schedule epoch time, while operation 19 reads a
 * schedule count and then fetches each schedule in turn as operation 21. Results go to callbacks
 * taken from WiseScheduleHandler, and stopService marks the run completed before disconnecting, so
 * the disconnect callback reports failure only for unfinished runs.
 */
package com.evrabex.wiseconnect.schedule;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.ble.packet.WiseSchedulerPacketCreator;
import com.evrabex.wiseconnect.devices.WiSeOperationListener;
import com.evrabex.wiseconnect.utility.AesUtility;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.WiSeMeshError;
import com.evrabex.wiseconnect.utility.WriteDataToFile;
import com.evrabex.wiseconnect.utility.ErrorHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

public class WiseSchedulerOperationService extends Service {

    final public static UUID SCHEDULE_SERVICE = UUID.fromString("b0b0b0b0-b0b0-b0b0-b0b0-b0b0b0b0b0b0");
    public final static UUID SCHEDULE_CHARACTERISTICS = UUID.fromString("b8b8b8b8-b8b8-b8b8-b8b8-b8b8b8b8b8b8");
    /**
     * Sub-step within the current operation: 2 while waiting for the device-time reply, 1 after a
     * set-time write, and -1 once no sub-step is pending; onCharacteristicRead checks it before
     * operationCommand.
     */
    int currentOperationCommand;
    /**
     * Operation requested by the start intent, read with default -1; getAllSchedules overwrites it
     * with 21 so later reads are routed to schedule parsing.
     */
    int operationCommand;
    /**
     * Set by stopService and reset on each start; while false, a disconnect is reported to a
     * callback as a connection failure.
     */
    boolean isCompleted;
    /**
     * Number of schedules the device reported in its count reply; fetching stops when scheduleList
     * reaches this size.
     */
    int scheduleCount = -1;
    WiseSchedulerData mScheduler;
    /**
     * Request packet from the start intent; written after service discovery or after the time
     * sync, and compared byte for byte with the read-back value in the last branch of
     * onCharacteristicRead.
     */
    byte[] mScheduleDataPacket;
    BluetoothAdapter mBleAdapter;
    Context mContext;
    WiseSchedulerCallback schedulerCallback;
    WiSeOperationListener deviceOperationCallBack;
    WiseSchedulerPacketCreator packetCreator;
    /**
     * Static, so a device set through setMeshDevice on any instance is the one the running service
     * uses for packet creation and for the network key in getDecryptData.
     */
    static WiSeMeshDevice mDevice;
    private BluetoothGatt mConnectedGatt;
    /**
     * Collects schedules parsed during a get-all run; recreated when a count reply greater than
     * zero arrives.
     */
    ArrayList<WiseSchedulerData> scheduleList;

    public void setMeshDevice(WiSeMeshDevice device) {
        mDevice = device;
    }

    String TAG = "WiseSchedulerOperationService";

    /**
     * Get all schedules from device
     *
     * @param scheduleIndex scheduleIndex to get schedule from one by one
     */
    private void getAllSchedules(int scheduleIndex, BluetoothGatt gatt) {
        // Reuses mScheduler as the request template, changing only its schedule id; setting
        // operationCommand to 21 routes the next read to the get-schedule branch.
        packetCreator = new WiseSchedulerPacketCreator();
        mScheduler.setScheduleId(scheduleIndex);
        byte getSchedulePacket[] = packetCreator.createSchedulerOperationData(mDevice, mScheduler, 21);
        operationCommand = 21;
        writeCharacteristicsToGatt(gatt, SCHEDULE_SERVICE, SCHEDULE_CHARACTERISTICS, getSchedulePacket);
    }

    /**
     * Get received scheduleData from response
     *
     * @param response response of get schedule
     */
    private void getScheduleDataFromResponse(byte[] response) {

        // Reply layout as read here: byte 4 is the schedule id, bytes 5 to 8 the start time, 9 to
        // 12 the end time, 13 the recurrence, 14 the recurrence type and 15 the operation code;
        // the caller has already checked command 22 and a length of at least 16.
        int tempCount = 0;

        //##################current ScheduleId######################//
        int scheduleId = response[4];

        //####################### StartTime ########################//

        byte[] startTime = new byte[4];
        for (int i = 5; i <= 8; i++) {
            startTime[tempCount] = response[i];
            tempCount++;
        }

        tempCount = 0;
        //######################## EndTime ##########################//

        byte[] endTime = new byte[4];
        for (int i = 9; i <= 12; i++) {
            endTime[tempCount] = response[i];
            tempCount++;
        }

        //####################### Reccurence ##########################//
        int reccurence = response[13];
        //####################### Reccurence Type #####################//
        int reccuranceType = response[14];

        WiseSchedulerData data = new WiseSchedulerData();
        data.setScheduleId(scheduleId);
        // Both schedule times use byteToLongRev, unlike the device clock reply, which is read with
        // byteToLong.
        data.setScheduleStartTime(ByteUtility.byteToLongRev(startTime));
        data.setScheduleExprTime(ByteUtility.byteToLongRev(endTime));
        data.setOperationCode(response[15]);

        // A recurrence type of 0 forces recurrence to 0 whatever byte 13 holds; any other type
        // keeps byte 13.
        if (reccuranceType == 0) {// its not Recursive schedule
            data.setRecurrence(0);
        } else {//its  Recursive schedule
            data.setRecurrence(reccurence);
        }
        scheduleList.add(data);//add scheduleData to scheduleList..

        // Schedules are fetched one per round trip. With scheduleCount 3, the first reply makes
        // the size 1 and requests index 2, the second requests index 3, and the third reaches size
        // 3 and delivers the list.
        if (scheduleList.size() == scheduleCount) {
            if (schedulerCallback != null) {//callbackListener is not null
                currentOperationCommand = -1;
                schedulerCallback.onGetAllScheduleSuccess(scheduleList, mDevice);
                stopService();//stop Service
            }
        } else {
            // The next index is size + 1 because indexes start at 1 and each reply adds exactly
            // one entry.
            getAllSchedules(scheduleList.size() + 1, mConnectedGatt);
        }
    }

    private void stopService() {
        // Set before disconnecting so the resulting disconnect callback skips the failure report.
        isCompleted = true;
        mConnectedGatt.disconnect();
        mConnectedGatt.close();
        stopSelf();
    }

    /**
     * Drives the whole exchange; each callback either issues the next write or read, or ends the
     * service.
     */
    BluetoothGattCallback mGattCallBack = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            if (newState == BluetoothGatt.STATE_CONNECTED) {
                // Kept because getScheduleDataFromResponse and stopService work without a gatt
                // argument.
                mConnectedGatt = gatt;
                Logger.i(TAG, "onConnectionStateChange  connected ....");
                gatt.discoverServices();
                WriteDataToFile.writeToFile("Device Connected and called discoverServices()... :" + System.currentTimeMillis());
            } else {
                Logger.e(TAG, "onConnectionStateChange State disconnected ...." + isCompleted);

                // Any state other than connected lands here; an unfinished run reports
                // BLE_CONNECTION_FAILURE to deviceOperationCallBack when set, otherwise to
                // schedulerCallback, and the GATT is then closed and the service stopped.
                if (!isCompleted) {

                    if (deviceOperationCallBack != null) {
                        if (deviceOperationCallBack instanceof WiSeOperationListener) {
                            WiSeMeshError error = new WiSeMeshError();
                            error.setErrorCode(ErrorHandler.BLE_CONNECTION_FAILURE);
                            deviceOperationCallBack.onFailure(mDevice, error,
                                    1103);
                        }
                    } else if (schedulerCallback != null) {
                        schedulerCallback.onScheduleOperationFailure(ErrorHandler.BLE_CONNECTION_FAILURE,
                                "Unable to update firmware.Please check ble connection");
                    }

                }
                gatt.close();
                stopSelf();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // With a device operation listener set, the packet is written at once with no time
                // check; otherwise operations 1, 16 and 17 start with a read-time request, command
                // 2.
                if (deviceOperationCallBack != null) {
                    writeCharacteristicsToGatt(gatt, SCHEDULE_SERVICE, SCHEDULE_CHARACTERISTICS, mScheduleDataPacket);
                } else {
                    // These operations read the device time first and sync it if needed
                    if (operationCommand == 16
                            || operationCommand == 17 ||
                            (operationCommand == 1)) {
                        packetCreator = new WiseSchedulerPacketCreator();
                        byte[] readTimeCommandPacket = packetCreator.createSchedulerOperationData(mDevice, mScheduler, 2);
                        currentOperationCommand = 2;
                        writeCharacteristicsToGatt(gatt, SCHEDULE_SERVICE, SCHEDULE_CHARACTERISTICS, readTimeCommandPacket);

                    } else {
                        writeCharacteristicsToGatt(gatt, SCHEDULE_SERVICE, SCHEDULE_CHARACTERISTICS, mScheduleDataPacket);
                    }
                }
            } else {
                // A failed discovery disconnects, so the disconnect branch above reports the
                // failure.
                gatt.disconnect();
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);

            if (characteristic.getUuid().equals(SCHEDULE_CHARACTERISTICS)) {
                // Checked first, so a pending time read takes priority over operationCommand; a
                // reply shorter than 9 bytes, or a null one, makes command -1 and takes the
                // mismatch path.
                if (currentOperationCommand == 2) {

                    byte response[] = characteristic.getValue();
                    response = getDecryptData(response);

                    int command = hasLength(response, 9) ? response[2] & 0xFF : -1;

                    if (command == 3) {
                        int tempCount = 0;

                        byte[] deviceTime = new byte[4];
                        for (int i = 5; i <= 8; i++) {
                            deviceTime[tempCount] = response[i];
                            tempCount++;
                        }

                        long currentTimeFromDevice = ByteUtility.byteToLong(deviceTime);
                        Logger.e(TAG, "currentTimeFromDevice: " + currentTimeFromDevice);

                        // If the device clock differs from the schedule epoch time, a set-time
                        // command 1 is written; if they match, the sub-step is cleared and the
                        // request packet is written directly.
                        if (mScheduler.getEpochTime() != currentTimeFromDevice) {
                            packetCreator = new WiseSchedulerPacketCreator();
                            byte setTimeCommandPacket[] = packetCreator.createSchedulerOperationData(mDevice, mScheduler, 1);
                            currentOperationCommand = 1;
                            writeCharacteristicsToGatt(gatt, SCHEDULE_SERVICE, SCHEDULE_CHARACTERISTICS, setTimeCommandPacket);
                        } else {
                            currentOperationCommand = -1;
                            writeCharacteristicsToGatt(gatt, SCHEDULE_SERVICE, SCHEDULE_CHARACTERISTICS, mScheduleDataPacket);
                        }
                    } else {
                        onCharacteristicValueMisMatch();
                    }
                } else if (operationCommand == 21) {

                    byte response[] = characteristic.getValue();
                    response = getDecryptData(response);

                    int command = hasLength(response, 16) ? response[2] & 0xFF : -1;

                    if (command == 22) {
                        getScheduleDataFromResponse(response);

                    } else {
                        onCharacteristicValueMisMatch();
                    }

                } else if (currentOperationCommand == 1) {
                    // Set-time read-back: for operation 1 the time sync is the whole operation and
                    // it ends here; for 16 and 17 the stored request packet is written next.
                    if (operationCommand == 1) {
                        currentOperationCommand = -1;
                        schedulerCallback.onScheduleOperationSuccess(mScheduler, mDevice);
                        stopService();
                    } else {
                        currentOperationCommand = -1;
                        writeCharacteristicsToGatt(gatt, SCHEDULE_SERVICE, SCHEDULE_CHARACTERISTICS, mScheduleDataPacket);
                    }
                } else if (operationCommand == 19) {

                    byte response[] = characteristic.getValue();
                    response = getDecryptData(response);

                    int command = hasLength(response, 5) ? response[2] & 0xFF : -1;

                    if (command == 20) {
                        // The count is read unsigned from byte 4, so it ranges from 0 to 255; the
                        // length check of 5 guarantees that index exists.
                        scheduleCount = response[4] & 0xFF;

                        if (scheduleCount > 0) {//Check schedules present
                            scheduleList = new ArrayList<>();
                            getAllSchedules(1, gatt);
                        } else {
                            if (schedulerCallback != null) {//callbackListener is not null

                                // scheduleList is cleared in this branch, so the callback
                                // receives null, which callers read as no schedules.
                                scheduleList = null;
                                schedulerCallback.onGetAllScheduleSuccess(scheduleList, mDevice);
                                stopService();//stop Service
                            }
                        }
                    } else {
                        onCharacteristicValueMisMatch();
                    }
                } else if (operationCommand == 32) {

                    // Operation 32 succeeds on any read-back without checking its contents, and
                    // reports to the device operation listener only.
                    if (deviceOperationCallBack != null) {
                        if (deviceOperationCallBack instanceof WiSeOperationListener) {
                            deviceOperationCallBack.onSuccess(mDevice, 1103, System.currentTimeMillis());
                        }
                    }
                    stopService();

                } else {
                    // The remaining operations compare the raw, undecrypted read-back with the
                    // written packet; equal bytes count as success.
                    if (Arrays.equals(characteristic.getValue(), mScheduleDataPacket)) {
                        Log.e("Time", " " + mScheduler.getScheduleStartTime());
                        currentOperationCommand = -1;
                        if (schedulerCallback != null) {
                            schedulerCallback.onScheduleOperationSuccess(mScheduler, mDevice);
                        }
                        stopService();
                    } else {
                        onCharacteristicValueMisMatch();
                    }
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            if (characteristic.getUuid().equals(SCHEDULE_CHARACTERISTICS)) {
                // Every write to the schedule characteristic is followed by a read of it, which
                // delivers the reply to onCharacteristicRead.
                readValueFromCharacteristic(gatt, SCHEDULE_SERVICE, SCHEDULE_CHARACTERISTICS);
            }


            // The log always formats bytes 2 to 15 of mScheduleDataPacket, whichever packet was
            // just written.
            String requestBytesHex = "";
            for (int i = 2; i < 16; i++) {
                requestBytesHex += " | " + String.format("%02X", mScheduleDataPacket[i] & 0xFF);
            }
            Logger.v(TAG, "WRITING DATA FULL 22222 >>" + requestBytesHex);


        }
    };


    private boolean hasLength(byte[] data, int length) {
        // Returns false for null, which getDecryptData yields when there is no key or decryption
        // throws, so such replies take the mismatch path.
        return data != null && data.length >= length;
    }

    private void onCharacteristicValueMisMatch() {
        Logger.e(TAG, "Read back value not matching.");
        // Reports only to schedulerCallback, then stops; because stopService marks the run
        // completed, no connection failure follows.
        currentOperationCommand = -1;
        if (schedulerCallback != null) {
            schedulerCallback.onScheduleOperationFailure(ErrorHandler.BLE_CHARECTERISTICS_VALUES_ARE_NOT_MATCHING, "Read back value not matching.");
        }
        stopService();
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Binding is not supported; the service is driven only through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();


        mContext = this;
        final BluetoothManager mBluetoothManager = (BluetoothManager)
                getSystemService(Context.BLUETOOTH_SERVICE);

        // Fetched once here and reused by connectToDevice for each start.
        mBleAdapter = mBluetoothManager.getAdapter();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no operation data, so this start is stopped and not restarted.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Each start resets completion and overwrites the operation fields, replacing the state of
        // any run in progress.
        isCompleted = false;
        Bundle bd = intent.getExtras();
        String macAddress = bd.getString("macAddress1");

        mScheduleDataPacket = bd.getByteArray("mScheduleDataPacket");
        // Callbacks come from static fields of WiseScheduleHandler, not from the intent.
        schedulerCallback = WiseScheduleHandler.SCHEDULER_CALLBACK;

        deviceOperationCallBack = WiseScheduleHandler.OPERATION_CALLBACK;

        mScheduler = bd.getParcelable("schedulerData");
        operationCommand = bd.getInt("operationCommand", -1);

        connectToDevice(macAddress);

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * try connect to device with given mac address
     *
     * @param macAddress device mac address
     */
    private void connectToDevice(String macAddress) {
        // An invalid address is only logged and no connection is attempted.
        if (BluetoothAdapter.checkBluetoothAddress(macAddress)) {
            BluetoothDevice device = mBleAdapter.getRemoteDevice(macAddress);
            if (device != null) {

                Logger.d(TAG, "connectToDevice trying to connect to mac address ...." + macAddress);
                // autoConnect is false, so the connection is attempted directly, and every result
                // arrives in mGattCallBack.
                device.connectGatt(WiseSchedulerOperationService.this, false, mGattCallBack);
            }
        } else {
            Logger.e(TAG, "Invalid Mac address to connect :" + macAddress);
        }
    }

    /**
     * Reads value from characterisitcs
     *
     * @param gatt              gatt object of connected device
     * @param serviceUUID       service uuid
     * @param characteristicUUID characteristic uuid
     */

    protected void readValueFromCharacteristic(BluetoothGatt gatt,
                                               UUID serviceUUID, UUID characteristicUUID) {
        // Any exception, such as a null service from getService, is logged and ends the run
        // through stopService.
        try {
            BluetoothGattService BLEService = gatt
                    .getService(serviceUUID);
            BluetoothGattCharacteristic characteristic = BLEService
                    .getCharacteristic(characteristicUUID);
            gatt.readCharacteristic(characteristic);

        } catch (Exception ex) {
            Logger.e(TAG, ex.getLocalizedMessage());
            stopService();
        }
    }

    /**
     * Writes data to characterisitcs
     *
     * @param gatt              gatt object of connected device
     * @param serviceUUID       service uuid
     * @param characteristicUUID characteristic uuid
     * @param data              data to write
     */

    private void writeCharacteristicsToGatt(BluetoothGatt gatt,
                                            UUID serviceUUID, UUID characteristicUUID, byte[] data) {

        // Any exception logs the error and disconnects, so the disconnect callback reports the
        // failure and stops the service.
        try {
            BluetoothGattService BLEService = gatt
                    .getService(serviceUUID);
            Logger.i(TAG, "WriteSignature/bgService :: " + serviceUUID);
            BluetoothGattCharacteristic characteristic = BLEService
                    .getCharacteristic(characteristicUUID);
            Logger.d(TAG, "WriteSignature/bgCharacteristic :: " + characteristic + ":" + characteristicUUID);
            characteristic.setValue(data);
            gatt.writeCharacteristic(characteristic);

        } catch (Exception ex) {
            Logger.e(TAG, ex.getLocalizedMessage());
            gatt.disconnect();
        }
    }

    private byte[] getDecryptData(byte[] encryptedData) {
        byte decryptData[] = null;
        // Returns null when the device has no network info or key, or when decryption throws;
        // callers treat null as a malformed reply through hasLength.
        WiseNetworkInfo networkInfo = mDevice.getNetworkInfo();

        if (networkInfo != null && networkInfo.getNetworkKey() != null) {
            try {
                // A new AesUtility is built from the network key for each reply.
                AesUtility aesUtility = new AesUtility(networkInfo.getNetworkKey());
                decryptData = aesUtility.decrypt(encryptedData);
            } catch (Exception ex) {
                Logger.e(TAG, ex.getLocalizedMessage());
            }
        }
        return decryptData;
    }
}
