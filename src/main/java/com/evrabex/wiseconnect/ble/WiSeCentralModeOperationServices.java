/*
 * Runs one connectable BLE operation as an Android started service. onStartCommand reads the
 * target device or group, the operation packet, MAC address and options from the Intent, picks the
 * matching listeners from WiSeConnectibleOperation, and then either connects or reuses the GATT
 * held by WiSeConnectedGatt. The GATT callback chains the writes, each one started from the
 * previous write's completion: an optional signature, the first 12 packet bytes, the next 12, then
 * a single 0x03 byte to the advertise characteristic. Listeners, packet, device and timer sit in
 * static fields shared by the GATT callback, the 30-second timeout task and the error paths.
 * stopService clears these fields before calling stopSelf.
 */
package com.evrabex.wiseconnect.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.beacon.WiSeDeviceBeaconOperationCallback;
import com.evrabex.wiseconnect.devices.WiSeDeviceConfigurationCallback;
import com.evrabex.wiseconnect.devices.WiSeOperationListener;
import com.evrabex.wiseconnect.group.WiSeGroupOperationListener;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationCallback;
import com.evrabex.wiseconnect.scan.status.WiSeStatusScanManager;
import com.evrabex.wiseconnect.scan.status.device.DeviceStatusScanCallback;
import com.evrabex.wiseconnect.utility.ErrorHandler;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.MeshBaseValidator;
import com.evrabex.wiseconnect.utility.MyStateHandler;
import com.evrabex.wiseconnect.utility.WiSeBleDeviceConnectUtility;
import com.evrabex.wiseconnect.utility.WiSeConnectedGatt;
import com.evrabex.wiseconnect.utility.WiSeMeshError;
import com.evrabex.wiseconnect.utility.WriteDataToFile;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Unbound started service: onBind returns null, so callers drive it only through start Intents
 * whose extras are read in onStartCommand.
 */
public class WiSeCentralModeOperationServices extends Service {

    final String TAG ="WiSeCentarlModeOperationServices";

    /**
     * Service and characteristic UUIDs that writeCharectersticToGatt looks up on the discovered
     * GATT table. The signature characteristic lives under BLE_SERVICE; every other characteristic
     * written here lives under BLE_SERVICE_FOR_OPERATION.
     */
    public static final UUID BLE_SERVICE = UUID
            .fromString("a0a0a0a0-a0a0-a0a0-a0a0-a0a0a0a0a0a0");

    public static final UUID BLE_CHARACTERISTIC_FOR_SIGNATURE = UUID
            .fromString("a4a4a4a4-a4a4-a4a4-a4a4-a4a4a4a4a4a4");

    public static final UUID BLE_SERVICE_FOR_OPERATION = UUID
            .fromString("b0b0b0b0-b0b0-b0b0-b0b0-b0b0b0b0b0b0");

    public static final UUID BLE_CHARACTERISTIC_FOR_ADVERTISE_DEVICE = UUID
            .fromString("b1b1b1b1-b1b1-b1b1-b1b1-b1b1b1b1b1b1");

    /**
     * Writes always go to BYTE_ONE first and BYTE_TWO second, whatever the declaration order. A
     * completed BYTE_TWO write triggers the advertise write and finishes the operation.
     */
    public static final UUID BLE_CHARACTERISTIC_FOR_OPERATION_BYTE_TWO = UUID
            .fromString("b3b3b3b3-b3b3-b3b3-b3b3-b3b3b3b3b3b3");

    public static final UUID BLE_CHARACTERISTIC_FOR_OPERATION_BYTE_ONE = UUID
            .fromString("b2b2b2b2-b2b2-b2b2-b2b2-b2b2b2b2b2b2");

    public static final UUID BLE_CHARACTERISTIC_FOR_WRITE_COMPLETE = UUID
            .fromString("b4b4b4b4-b4b4-b4b4-b4b4-b4b4b4b4b4b4");

    /**
     * Set when the link reaches STATE_CONNECTED and cleared on disconnect; the error paths in
     * onStartCommand hand it to stopService, where it may still be null.
     */
    private BluetoothGatt mConnectedGatt;

    /**
     * startTime is stamped at each onStartCommand and endTime in stopService. Their difference is
     * logged as time consumed when the link drops after the operation has completed.
     */
    long startTime;
    long endTime;

    /**
     * Set to 4 whenever an ack scan subscription is made after the first packet half is written.
     */
    int operationStatus=0;



    /**
     * Created in onCreate; subscribeScan is called on it once the first half is written and an ack
     * was requested.
     */
    WiSeStatusScanManager mScanManger;

    /**
     * Static, so it is shared by every instance in the process. It must hold at least 24 bytes,
     * because bytes 0-11 and 12-23 are copied out as two separate halves.
     */
    static byte[]  mBytesToWrite;


    boolean isFeedbackEnabled = false ;
    Context mContext ;
    BluetoothAdapter mBleAdapter ;
    boolean isGroupOperation = false;
    WiSeMeshGroup mOperationPerformedGroup;

    /**
     * Static target device taken from the "device" extra; it is null for group and status-scan
     * requests and is cleared by stopService.
     */
    static WiSeMeshDevice mWiseDevice;

    /**
     * Read from the "signature" extra; it is only tested for non-null to pick the status-scan path
     * in onServicesDiscovered.
     */
    byte[] mSignature = null;
    int operationType;
    /**
     * -1 marks a request with no network id; onStartCommand either returns early or reports
     * INVALID_SIGNATURE on that value.
     */
    long mNetworkId = -1;

    static WiSeDeviceBeaconOperationCallback
                                    mDeviceBeaconEnableDisableCallback ;

    /**
     * Static listener slots filled from WiSeConnectibleOperation in onStartCommand and reset to
     * null by stopService. Every success, failure and timeout path checks each slot for null
     * before calling it.
     */
    static WiSeGroupOperationListener mNewGroupOperationCallback;
    static WiSeOperationListener    mNewDeviceOperationCallback;
    static WiSeDeviceConfigurationCallback mDeviceConfigCallback;
    static DeviceStatusScanCallback mDeviceStatusScanCallback;
    static WiSeAdvancedOperationCallback mAdvancedStatusScanCallback;

    /**
     * False while an operation runs and set true by stopService. onConnectionStateChange uses it
     * to tell a disconnect after completion from one that aborts the operation.
     */
    boolean    isCompleted =false;
    /**
     * Read from the "isWithAck" extra. When true, the device listeners are handed to
     * mScanManger.subscribeScan after the first half, instead of getting onSuccess after the last
     * write.
     */
    static boolean    isWithAck =false;

    long STATUS_SCANNING_TIME = 1000;

    /**
     * One-shot timeout shared statically; startTimer replaces any earlier timer, and cancelTimer
     * stops and clears both fields.
     */
    static Timer mTimer;
    static TimerTask mTimerTask;

    /**
     * Drives the operation as a chain of asynchronous GATT events, each starting the next step.
     * Failures fan out to whichever listener slots are currently set.
     */
    BluetoothGattCallback mGattCallBack = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            Logger.d(TAG,"onConnectionStateChange  ....");
            // Services must be discovered before getService in writeCharectersticToGatt can find
            // the characteristics, so discovery is started as soon as the link is up.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                MyStateHandler.setState(3);
                mConnectedGatt = gatt;
                Logger.i(TAG,"onConnectionStateChange  connected ....");
                gatt.discoverServices();
                WriteDataToFile.writeToFile("Device Connected and called discoverServices()... :"+System.currentTimeMillis());

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                MyStateHandler.setState(0);
                Logger.e(TAG,"onConnectionStateChange State disconnected ....");
                // Closing the GATT and clearing WiSeConnectedGatt makes the next onStartCommand
                // open a fresh connection instead of writing to this dead link.
                gatt.close();
                WiSeConnectedGatt.setConnectedGatt(null);
                mConnectedGatt = null;
                // A disconnect after stopService is expected and only logs the elapsed time; for
                // example, startTime 1000 and endTime 3500 log 2500.
                if (isCompleted){
                    long timeConsumed = (endTime-startTime);
                    WriteDataToFile.writeToFile("Time Consumed  :"+timeConsumed);
                }else {

                    // The operation was aborted before completion. Each set listener gets a
                    // failure whose code is the new state value, that is
                    // BluetoothProfile.STATE_DISCONNECTED.
                    if (mDeviceStatusScanCallback != null){
                        mDeviceStatusScanCallback.onStatusGetFailed(newState);
                    }


                    if (mNewDeviceOperationCallback!=null){
                        WiSeMeshError mError = new WiSeMeshError();
                        mError.setErrorCode(newState);
                        mNewDeviceOperationCallback.onFailure(mWiseDevice,mError, operationType);
                        mNewDeviceOperationCallback = null;
                    }
                    if(mDeviceConfigCallback != null){
                        mDeviceConfigCallback.onFailure(mWiseDevice, newState);

                    }


                    if (mNewGroupOperationCallback!=null){
                       WiSeMeshError mError = new WiSeMeshError();
                        mError.setErrorCode(newState);
                        mNewGroupOperationCallback.onFailure(mOperationPerformedGroup,mError, operationType);

                    }

                    if(mAdvancedStatusScanCallback != null){
                        WiSeMeshError mError = new WiSeMeshError();
                        mError.setErrorCode(newState);
                        mAdvancedStatusScanCallback.onOperationFailed(mWiseDevice,mError, System.currentTimeMillis());
                    }
                    // Cancelling here keeps the 30-second task from reporting a timeout after this
                    // failure has already been reported.
                    cancelTimer();
                    stopService(gatt);

                }


                WriteDataToFile.writeToFile("Device Disconnected  :" + System.currentTimeMillis());
                WriteDataToFile.writeToFile("==============================================");

            }
        }


        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);

            // Publishing the GATT lets later onStartCommand calls skip connecting and write
            // straight to this link.
            WiSeConnectedGatt.setConnectedGatt(gatt);


            WriteDataToFile.writeToFile("Device Discovered Service :" + System.currentTimeMillis());

            // No device or group but a signature present means a status-scan request built from
            // the networkId extra. Its signature is not written; the first 12 packet bytes go out
            // directly.
            if(mWiseDevice == null &&  mOperationPerformedGroup == null && mSignature != null){
                byte[] operation = new byte[12];


               for (int i = 0; i < 12 ; i++) {
                    operation[i] = mBytesToWrite[i];

                }


                WriteDataToFile.writeToFile("Signature Writing Completed :" + System.currentTimeMillis());
                writeCharectersticToGatt(gatt, BLE_SERVICE_FOR_OPERATION,
                        BLE_CHARACTERISTIC_FOR_OPERATION_BYTE_ONE, operation);

            }


            else if (!isGroupOperation) {
                // Devices that MeshBaseValidator does not report as secure-pairable get their
                // signature written first. onCharacteristicWrite continues with the packet once
                // that write completes.
                if (mWiseDevice != null
                        && !MeshBaseValidator.isSecurePairable(mWiseDevice
                                .getDeviceSoftwareVersion(), mWiseDevice
                                .getDeviceHardwareVersion(),
                        mWiseDevice.getDeviceId())) {
                    // WRITE SIGNATURE
                    writeCharectersticToGatt(gatt, BLE_SERVICE,
                            BLE_CHARACTERISTIC_FOR_SIGNATURE,
                            mWiseDevice.getSignature());
                } else {
                    byte[] operation = new byte[12];


                    for (int i = 0; i < 12 ; i++) {
                        operation[i] = mBytesToWrite[i];

                    }

                    WriteDataToFile
                            .writeToFile("Signature Writing Completed :"
                                    + System.currentTimeMillis());



                    // The ack subscription follows the first half's write, as on the other paths.
                    writeCharectersticToGatt(gatt, BLE_SERVICE_FOR_OPERATION,
                            BLE_CHARACTERISTIC_FOR_OPERATION_BYTE_ONE, operation);
                }


            }

            else {
                // Group operations never write a signature and start directly with packet bytes
                // 0-11.
                byte[] operation = new byte[12];

                for (int i = 0; i < 12 ; i++) {
                    operation[i] = mBytesToWrite[i];

                }

                WriteDataToFile
                        .writeToFile("Signature Writing Completed :"
                                + System.currentTimeMillis());

                writeCharectersticToGatt(gatt, BLE_SERVICE_FOR_OPERATION,
                        BLE_CHARACTERISTIC_FOR_OPERATION_BYTE_ONE, operation);



            }


        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        // The completed characteristic's UUID decides the next write: signature leads to BYTE_ONE,
        // BYTE_ONE to BYTE_TWO, and BYTE_TWO to the advertise byte and finish.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);

            // Once the signature is written, the chain continues with packet bytes 0-11 to
            // BYTE_ONE.
            if (characteristic.getUuid().equals(
                    BLE_CHARACTERISTIC_FOR_SIGNATURE)) {
                byte[] operation = new byte[12];


                for (int i = 0; i < 12; i++) {
                    operation[i] = mBytesToWrite[i];

                }

                WriteDataToFile
                        .writeToFile("Signature Writing Completed :"
                                + System.currentTimeMillis());

                writeCharectersticToGatt(gatt, BLE_SERVICE_FOR_OPERATION,
                        BLE_CHARACTERISTIC_FOR_OPERATION_BYTE_ONE, operation);
            }

            else if (characteristic.getUuid().equals(
                    BLE_CHARACTERISTIC_FOR_OPERATION_BYTE_ONE)) {
                byte[] operation = new byte[12];
                // Second half with x = 12: bytes 12 to 23 land in operation[0] to operation[11],
                // for example mBytesToWrite[12] goes to operation[0] and mBytesToWrite[23] to
                // operation[11].
                int x = 12;
                String data ="" ;
                // second half of the packet
                for (int i = x; i < (2* x); i++) {
                    operation[i-x] = mBytesToWrite[i];
                    // The 0xff mask turns the byte into an int in 0..255 before hex formatting, so
                    // a byte of -1 is logged as FF.
                    data = data +" | "+ String.format("%02X", mBytesToWrite[i] & 0xff) ;

                }
                Logger.v(TAG,"WRITING DATA FULL 22222 >>"+data);

                // Ack subscriptions happen between the two halves, after the first write completes
                // and before the second is issued; operationType is passed through to the scan
                // manager.
                if (mNewDeviceOperationCallback!=null && isWithAck) {
                    mScanManger.subscribeScan(
                            mWiseDevice,
                            mNewDeviceOperationCallback,operationType);
                    operationStatus = 4;
                }
                if (mDeviceConfigCallback!=null && isWithAck) {
                    mScanManger.subscribeScan(
                            mWiseDevice,
                            mDeviceConfigCallback,
                            operationType);
                    operationStatus = 4;
                }

                if (mAdvancedStatusScanCallback!=null && isWithAck) {
                    mScanManger.subscribeScan(
                            mWiseDevice,
                            mAdvancedStatusScanCallback,
                            operationType);
                    operationStatus = 4;
                }

                // A status-scan request reports success as soon as the first half is written, with
                // a null result.
                if (mDeviceStatusScanCallback != null) {
                    mDeviceStatusScanCallback.onStatusGetSuccess(null);
                }

                writeCharectersticToGatt(gatt, BLE_SERVICE_FOR_OPERATION,
                        BLE_CHARACTERISTIC_FOR_OPERATION_BYTE_TWO, operation);
            }

            else if (characteristic.getUuid().equals(
                    BLE_CHARACTERISTIC_FOR_OPERATION_BYTE_TWO)) {
                // After both halves, one 0x03 byte goes to the advertise characteristic. Its own
                // completion matches no branch of this method, and the service stops right after
                // issuing it.
                byte[] advertiseData = new byte[1];

                advertiseData[0] = (byte) 0x03;


                writeCharectersticToGatt(gatt, BLE_SERVICE_FOR_OPERATION,
                        BLE_CHARACTERISTIC_FOR_ADVERTISE_DEVICE, advertiseData);

                if (mDeviceStatusScanCallback != null) {
                    mDeviceStatusScanCallback = null;
                }
                // For a field declared as WiSeOperationListener, instanceof is true exactly when
                // it is non-null. Without an ack, device and group listeners get onSuccess here
                // and are then cleared.
                if(mNewDeviceOperationCallback instanceof WiSeOperationListener && !isWithAck){

                    mNewDeviceOperationCallback.onSuccess(mWiseDevice,operationType,System.currentTimeMillis());
                    mNewDeviceOperationCallback = null;
                }
                if (mNewGroupOperationCallback!=null && !isWithAck)    {
                    mNewGroupOperationCallback.onSuccess(mOperationPerformedGroup,operationType,System.currentTimeMillis());
                    mNewGroupOperationCallback = null;
                }
                Logger.i(TAG,"WRITE COMPLETED || WRITE COMPLETED || WRITE COMPLETED || "+mNewDeviceOperationCallback+":"+mNewDeviceOperationCallback);
                MyStateHandler.setState(0);
                WriteDataToFile.writeToFile("Write Completed :"
                        + System.currentTimeMillis());

                // Finishing cancels the timeout and clears every slot through stopService. This
                // path does not disconnect, so the GATT stays stored in WiSeConnectedGatt for
                // reuse.
                cancelTimer();
                stopService(gatt);

            }
        }
    };



    /**
     * Looks up the service, then the characteristic, sets the value and queues the write; the
     * result arrives later in onCharacteristicWrite. The third parameter names whichever
     * characteristic is written, not only the signature one. Any exception, such as a
     * NullPointerException when the GATT is null or the service or characteristic is absent,
     * reports BLE_SIGNATURE_WRING_FAILED to every set listener and stops the service.
     */
    private void writeCharectersticToGatt(BluetoothGatt gatt,
                                          UUID bleService,
                                          UUID bleCharacteristicForSignature,
                                          byte[] bs) {

        try{
            BluetoothGattService bgService = gatt.getService(bleService);
            Logger.i(TAG,"WriteSignature/bgService :: " + bleService);

            BluetoothGattCharacteristic bgCharacteristic = bgService
                    .getCharacteristic(bleCharacteristicForSignature);

            Logger.d(TAG,"WriteSignature/bgCharacteristic :: "
                    + bgCharacteristic+ ":" + bleCharacteristicForSignature);

            bgCharacteristic.setValue(bs);
            gatt.writeCharacteristic(bgCharacteristic);
        }catch (Exception e){

            if(mDeviceStatusScanCallback != null){
                mDeviceStatusScanCallback.onStatusGetFailed(ErrorHandler.BLE_SIGNATURE_WRING_FAILED);
            }

            if(mNewDeviceOperationCallback!= null){
                WiSeMeshError mError = new WiSeMeshError();
                mError.setErrorCode(ErrorHandler.BLE_SIGNATURE_WRING_FAILED);
                mNewDeviceOperationCallback.onFailure(mWiseDevice,mError, operationType);
                mNewDeviceOperationCallback=null;
            }

            if(mDeviceConfigCallback != null){
                mDeviceConfigCallback.onFailure(mWiseDevice, ErrorHandler.BLE_SIGNATURE_WRING_FAILED);
            }

            if (mNewGroupOperationCallback != null){
                WiSeMeshError mError = new WiSeMeshError();
                mError.setErrorCode(ErrorHandler.BLE_SIGNATURE_WRING_FAILED);
                mNewGroupOperationCallback.onFailure(mOperationPerformedGroup,mError, operationType);
            }

            if(mAdvancedStatusScanCallback != null){
                WiSeMeshError mError = new WiSeMeshError();
                mError.setErrorCode(ErrorHandler.BLE_SIGNATURE_WRING_FAILED);
                mError.setErrorMessage("BLE_SIGNATURE_WRITING_FAILED");
                mAdvancedStatusScanCallback.onOperationFailed(mWiseDevice,mError, System.currentTimeMillis());
            }
            stopService(gatt);

        }


    }

    /**
     * Clears every static slot, so a late timer or GATT event finds nothing to notify. It also
     * marks completion and stamps endTime for the disconnect handler, then stops the service.
     */
    private void stopService(BluetoothGatt gatt) {

        mNewGroupOperationCallback = null;
        mDeviceConfigCallback = null;
        mNewDeviceOperationCallback=null ;
        mOperationPerformedGroup=null;
        mAdvancedStatusScanCallback = null;
        mWiseDevice = null;
        mDeviceStatusScanCallback = null;
        isCompleted = true;
        endTime = System.currentTimeMillis();
        MyStateHandler.setState(0);
        stopSelf();
    }

    /**
     * Only addresses accepted by checkBluetoothAddress, uppercase colon-separated like
     * 00:11:22:AA:BB:CC, are connected. An invalid one is only logged, which leaves the already
     * running 30-second timer to report the failure.
     */
    private void connectToDevice(String macaddress) {

        if (BluetoothAdapter.checkBluetoothAddress(macaddress)) {
            BluetoothDevice device = mBleAdapter.getRemoteDevice(macaddress);
            if (device != null) {
                Logger.d(TAG,"connectToDevice trying to connect to mac address ...."+macaddress);
                MyStateHandler.setState(2);
                // The connection is bound to mGattCallBack, so every later step of the operation
                // runs in its callbacks.
                WiSeBleDeviceConnectUtility.connectToDevice(mContext,device, mGattCallBack);
            }

        } else {
            Logger.e(TAG,"Invalid Mac address to connect :"+macaddress);

        }
    }


    /**
     * Each start resets the timing and the completion flag and loads the request from the Intent.
     * It then fails the request at once, connects, or writes to an existing link.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        try{

            startTime = System.currentTimeMillis();
            isCompleted = false;
            if (intent != null) {

                // The "group" extra takes priority over "device"; the network id comes from
                // whichever one is present.
                mOperationPerformedGroup = (WiSeMeshGroup) intent.getParcelableExtra("group");
                mWiseDevice = (WiSeMeshDevice) intent.getParcelableExtra("device");

                if(mOperationPerformedGroup != null){
                    mNetworkId = mOperationPerformedGroup.getNetworkInfo().getNetworkId();

                }

                else if(mWiseDevice != null) {
                    mNetworkId = mWiseDevice.getNetworkInfo().getNetworkId();
                }

                else {
                    // With neither device nor group, this is a status-scan request whose network
                    // id must be supplied directly. If it is missing, the method returns
                    // START_NOT_STICKY at once without notifying any listener.
                    mDeviceStatusScanCallback = WiSeConnectibleOperation.CALL_BACK_DEVICE_STATUS_SCAN;

                    mNetworkId = intent.getLongExtra("networkId", -1);

                    if (mNetworkId == -1) {

                        return START_NOT_STICKY;
                    }

                }


                // A null packet throws in the logging loop further down and is handled by the
                // catch block at the end.
                mBytesToWrite = intent.getByteArrayExtra("operationPacket");

                mSignature = intent.getByteArrayExtra("signature");

                String macaddress = intent.getStringExtra("macaddress");

                operationType  = intent.getIntExtra("operationType", 0);



                // Group requests clear the device and advanced listeners; device requests load the
                // device, config and advanced listeners. The status-scan listener set earlier is
                // left as it is.
                if (mOperationPerformedGroup != null) {
                    isGroupOperation = true;
                    mNewGroupOperationCallback =WiSeConnectibleOperation.NEW_GROUP_OP_CALL_BACK_FOR_CONNECTABLE_OPERATION;
                    mNewDeviceOperationCallback=null;
                    mAdvancedStatusScanCallback=null;
                    Logger.i(TAG,"CONNECTABLE GROUP OPERATION ||CONNECTABLE GROUP OPERATION ||CONNECTABLE GROUP OPERATION ||"+mOperationPerformedGroup.getGroupName());


                } else if (mWiseDevice != null) {

                    isGroupOperation = false;
                    mNewGroupOperationCallback =null;
                    mNewDeviceOperationCallback=WiSeConnectibleOperation.NEW_CALL_BACK_FOR_CONNECTABLE_OPERATION;
                    mDeviceConfigCallback = WiSeConnectibleOperation.CALL_BACK_FOR_CONNECTABLE_CONFIGUR_OPERATION;
                    mAdvancedStatusScanCallback =WiSeConnectibleOperation.CALL_BACK_FOR_CONNECTABLE_ADVANCE_OPERATION;
                    Logger.i(TAG,"CONNECTABLE DEVICE OPERATION ||CONNECTABLE DEVICE OPERATION ||CONNECTABLE DEVICE OPERATION ||"+mWiseDevice.getDeviceName());


                }


                // Only a device or group whose network info carries -1 reaches this branch,
                // because the status-scan case already returned. Every set listener then gets
                // INVALID_SIGNATURE.
                if (mNetworkId == -1) {

                    Logger.d(TAG,"Signature input>>>>"+(mWiseDevice != null ? mWiseDevice.getSignature() : null));
                    if (mNewDeviceOperationCallback!=null){
                        WiSeMeshError mError = new WiSeMeshError();
                        mError.setErrorCode(ErrorHandler.INVALID_SIGNATURE);
                        mNewDeviceOperationCallback.onFailure(mWiseDevice,mError, operationType);
                        mNewDeviceOperationCallback = null;
                    }
                    if(mDeviceConfigCallback != null){
                        mDeviceConfigCallback.onFailure(mWiseDevice, ErrorHandler.INVALID_SIGNATURE);

                    }


                    if (mNewGroupOperationCallback!=null){
                        WiSeMeshError mError = new WiSeMeshError();
                        mError.setErrorCode(ErrorHandler.INVALID_SIGNATURE);
                        mNewGroupOperationCallback.onFailure(mOperationPerformedGroup,mError, operationType);

                    }

                    if(mAdvancedStatusScanCallback != null){
                        WiSeMeshError mError = new WiSeMeshError();
                        mError.setErrorCode(ErrorHandler.INVALID_SIGNATURE);
                        mError.setErrorMessage("Invalid Signature");
                        mAdvancedStatusScanCallback.onOperationFailed(mWiseDevice,mError, System.currentTimeMillis());
                    }


                        Logger.e(TAG,"INVALID NETWORk ID || INVALID NETWORk ID || INVALID NETWORk ID || INVALID NETWORk ID || ");

                    stopService(mConnectedGatt);

                } else {

                    // Read only for valid requests. The group branch below overrides it to false
                    // when the link is reused.
                    isWithAck = intent.getBooleanExtra("isWithAck", false);

                    String data ="" ;
                    for ( byte mByteToWrite : mBytesToWrite) {
                        data = data +" | "+ String.format("%02X", mByteToWrite & 0xff) ;
                    }
                    // The timer starts before connecting, so a connection that never completes is
                    // still reported after 30 seconds.
                    startTimer();
                    Logger.d(TAG,"WRITING DATA FULL 0000 >>"+data);
                    // No stored GATT means connecting first; discovery then continues the chain
                    // from onServicesDiscovered.
                    if (WiSeConnectedGatt.getConnectedGatt() == null) {
                        connectToDevice(macaddress);
                    }

                    else
                    {
                        if(!isGroupOperation)
                        {

                            byte[] operation = new byte[12];
                            data = "";
                            for (int i = 0; i < 12; i++) {
                                operation[i] = mBytesToWrite[i];
                                data = data + " | " + String.format("%02X", mBytesToWrite[i] & 0xff);
                            }
                            Logger.v(TAG,"WRITING DATA FULL 111111>>"+data);
                            data="";
                            // Only logs bytes 12-23; they are written later, from
                            // onCharacteristicWrite, after BYTE_ONE completes.
                            for (int i = 12; i < (2*12) ; i++) {
                                data =data +" | "+ String.format("%02X", mBytesToWrite[i] & 0xff) ;
                            }
                        Logger.v(TAG,"WRITING DATA FULL 1111112222222>>"+data);

                            WriteDataToFile
                                    .writeToFile("SBLE_SERVICE_FOR_OPERATION Completed :"
                                            + System.currentTimeMillis());

                            writeCharectersticToGatt(WiSeConnectedGatt.getConnectedGatt(), BLE_SERVICE_FOR_OPERATION,
                                    BLE_CHARACTERISTIC_FOR_OPERATION_BYTE_ONE, operation);
                        }
                        else
                        {
                            // Group operations never subscribe for an ack on a reused link, so the
                            // group listener gets onSuccess after the final write.
                            isWithAck =false; // for group operations
                            byte[] operation = new byte[12];


                            for (int i = 0; i < 12 ; i++) {
                                operation[i] = mBytesToWrite[i];
                            }
                            WriteDataToFile
                                    .writeToFile("Signature Writing Completed :"
                                            + System.currentTimeMillis());

                            writeCharectersticToGatt(WiSeConnectedGatt.getConnectedGatt(), BLE_SERVICE_FOR_OPERATION,
                                    BLE_CHARACTERISTIC_FOR_OPERATION_BYTE_ONE, operation);
                        }
                    }


                }

            }


        }catch (Exception e){
            // Any exception reloads all four listener slots from WiSeConnectibleOperation, so both
            // device and group listeners are told of the failure with code 105. The service then
            // stops.
            cancelTimer();
            mNewGroupOperationCallback =WiSeConnectibleOperation.NEW_GROUP_OP_CALL_BACK_FOR_CONNECTABLE_OPERATION;
            mNewDeviceOperationCallback=WiSeConnectibleOperation.NEW_CALL_BACK_FOR_CONNECTABLE_OPERATION;
            mDeviceConfigCallback = WiSeConnectibleOperation.CALL_BACK_FOR_CONNECTABLE_CONFIGUR_OPERATION;
            mAdvancedStatusScanCallback =WiSeConnectibleOperation.CALL_BACK_FOR_CONNECTABLE_ADVANCE_OPERATION;


            if(mNewDeviceOperationCallback != null){
                WiSeMeshError mError = new WiSeMeshError();
                mError.setErrorCode(105);
                mNewDeviceOperationCallback.onFailure(mWiseDevice,mError, operationType);
                mNewDeviceOperationCallback = null;
            }

            if(mDeviceConfigCallback != null){
                mDeviceConfigCallback.onFailure(mWiseDevice, 105);

            }


            if (mNewGroupOperationCallback != null){
                WiSeMeshError mError = new WiSeMeshError();
                mError.setErrorCode(105);
                mNewGroupOperationCallback.onFailure(mOperationPerformedGroup,mError, operationType);
            }

            if(mAdvancedStatusScanCallback != null){
                WiSeMeshError mError = new WiSeMeshError();
                mError.setErrorCode(105);
                mAdvancedStatusScanCallback.onOperationFailed(mWiseDevice,mError, System.currentTimeMillis());
            }
            stopService(mConnectedGatt);

        }

        // Returns Service's default start mode for both handled and failed requests; only the
        // status-scan early return uses START_NOT_STICKY.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Gets the adapter and scan manager once per service instance; connectToDevice and the ack
     * path rely on both being set.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        mContext = this;
        BluetoothManager mManager =
                (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        mBleAdapter = mManager.getAdapter();
        mScanManger = new WiSeStatusScanManager(mContext);




    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Logger.d(TAG,"onDestroy wiSeCustomStorePushBleService....");
        super.onDestroy();
    }

    /**
     * Does nothing when nothing is scheduled. Both fields are nulled so that startTimer always
     * builds a fresh Timer.
     */
    private void cancelTimer(){
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null ;
        }

        if(mTimerTask != null){
            mTimerTask.cancel();
            mTimerTask = null ;
        }
    }

    /**
     * Schedules one run after 30 * 1000 = 30000 ms. A new Timer is created each time because a
     * cancelled Timer cannot schedule again.
     */
    private void startTimer(){
        cancelTimer();
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {


                // On timeout, each set listener gets CONNECTIBLE_OPERATION_TIMED_OUT. This runs on
                // the Timer's own background thread, not the GATT callback thread.
                if (mNewDeviceOperationCallback!=null){
                    WiSeMeshError mError = new WiSeMeshError();
                    mError.setErrorCode(ErrorHandler.CONNECTIBLE_OPERATION_TIMED_OUT);
                    mNewDeviceOperationCallback.onFailure(mWiseDevice,mError, operationType);
                    mNewDeviceOperationCallback = null;
                }
                if(mDeviceConfigCallback != null){
                    mDeviceConfigCallback.onFailure(mWiseDevice, ErrorHandler.CONNECTIBLE_OPERATION_TIMED_OUT);

                }


                if (mNewGroupOperationCallback!=null){
                    WiSeMeshError mError = new WiSeMeshError();
                    mError.setErrorCode(ErrorHandler.CONNECTIBLE_OPERATION_TIMED_OUT);
                    mNewGroupOperationCallback.onFailure(mOperationPerformedGroup,mError, operationType);
                }

                if(mAdvancedStatusScanCallback != null){
                    WiSeMeshError mError = new WiSeMeshError();
                    mError.setErrorCode(ErrorHandler.CONNECTIBLE_OPERATION_TIMED_OUT);
                    mError.setErrorMessage("CONNECTIBLE_OPERATION_TIMED_OUT");
                    mAdvancedStatusScanCallback.onOperationFailed(mWiseDevice,mError, System.currentTimeMillis());
                }

                if (mDeviceStatusScanCallback != null){
                    mDeviceStatusScanCallback.onStatusGetFailed(ErrorHandler.CONNECTIBLE_OPERATION_TIMED_OUT);
                }

            }
        };
        mTimer.schedule(mTimerTask,30*1000);
    }


}
