/*
 * Sends a scheduler or PIR timer command to one mesh device. Each public entry point stores the
 * device and command, builds the byte packet, and then starts a BLE scan. When an advertisement
 * carries the device's UUID, the scan stops and WiseSchedulerOperationService is started with the
 * packet and data in the intent extras. Failures and results reach the caller through the static
 * callbacks, so only the latest caller's listener is notified.
 */
package com.evrabex.wiseconnect.schedule;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.ble.packet.WiseSchedulerPacketCreator;
import com.evrabex.wiseconnect.devices.WiSeOperationListener;
import com.evrabex.wiseconnect.scan.WiSeBleScanner;
import com.evrabex.wiseconnect.utility.BleUtilis;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.MeshValidator;
import com.evrabex.wiseconnect.utility.WiSeMeshError;
import com.evrabex.wiseconnect.utility.ErrorHandler;

import java.util.List;

public class WiseScheduleHandler {
    /**
     * Both callbacks are static, so the last one assigned by any handler is used. Each entry point
     * clears the other, so scan failures and the service's results go to the listener of the
     * latest entry point.
     */
    public static WiseSchedulerCallback SCHEDULER_CALLBACK;
    public static WiSeOperationListener OPERATION_CALLBACK;
    /**
     * Scan window handed to the scanner; if it ends without a match, onScanFinished reports
     * DEVICE_NOT_FOUND.
     */
    final long SCAN_PERIOD = 20000;
    String TAG = WiseScheduleHandler.class.getSimpleName();
    String macAddressToConnect;
    WiSeBleScanner mScanner;
    WiSeMeshDevice mDevice;
    WiseSchedulerData mScheduler;
    byte[] mScheduleDataPacket;
    int operationCommand;
    /**
     * Set to true only after startService succeeds, and reset by each entry point; while true,
     * connect refuses a second start and later scan results only stop the scan.
     */
    boolean isConnecting = false;
    Context mContext;

    public WiseScheduleHandler(Context context) {
        this.mContext = context;
        mScanner = new WiSeBleScanner(mContext);
    }

    /**
     * Always returns 0 at once; whether the device was found or the service started is reported
     * later through the callbacks.
     */
    int getDevice() {
        WiSeBleScanner.BleScanCallback mScanCallBack = new WiSeBleScanner.BleScanCallback() {
            public boolean isScanStopped = false;

            @Override
            public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
                if (MeshValidator.isManufactureSpecificData(scanRecord)) {

                    // access address type byte: 0 or 1
                    if ((scanRecord[7] == 0 ||
                            scanRecord[7] == 1)) {
                        // Matches the UUID parsed from the advertisement against the target
                        // device; the first match wins because isConnecting is checked too.
                        if (BleUtilis.getUUID(scanRecord).equals(mDevice.getDeviceUUID()) && !isConnecting) {
                            macAddressToConnect = device.getAddress();
                            isScanStopped = true;
                            // The scan is stopped before connecting so no further results arrive
                            // for this operation.
                            mScanner.stopScan(this);
                            connect(macAddressToConnect, true);
                        } else if (isConnecting){
                            mScanner.stopScan(this);
                        }
                    }
                }
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                //Unused
            }

            @Override
            public void onScanFailure(int errorCode) {
                // The scheduler callback takes priority; the operation callback is used only when
                // no scheduler callback is set, which is the case after changePIRTimerMode.
                if (SCHEDULER_CALLBACK != null) {
                    SCHEDULER_CALLBACK.onScheduleOperationFailure(ErrorHandler.DEVICE_NOT_FOUND, "Unable to connect to device. Connectible device not found.");
                } else if (OPERATION_CALLBACK != null && OPERATION_CALLBACK instanceof WiSeOperationListener) {
                    WiSeMeshError error = new WiSeMeshError();
                    error.setErrorCode(ErrorHandler.DEVICE_NOT_FOUND);
                    OPERATION_CALLBACK.onFailure(mDevice, error, 1103);
                }

                Log.e(TAG, "scan failed " + errorCode);
            }


            @Override
            public void onScanFinished(long currentTime) {

                if (SCHEDULER_CALLBACK != null) {
                    SCHEDULER_CALLBACK.onScheduleOperationFailure(ErrorHandler.DEVICE_NOT_FOUND, "Unable to connect to device. Connectible device not found.");
                } else if (OPERATION_CALLBACK != null && OPERATION_CALLBACK instanceof WiSeOperationListener) {
                    WiSeMeshError error = new WiSeMeshError();
                    error.setErrorCode(ErrorHandler.DEVICE_NOT_FOUND);
                    OPERATION_CALLBACK.onFailure(mDevice, error, 1103);
                }

                Log.e(TAG, "scan finished " + currentTime);
            }

            @Override
            public void onScanStopped(long currentTime) {
                Log.e(TAG, "scan stopped " + currentTime);
            }
        };
        mScanner.setScanPeriod(SCAN_PERIOD);
        mScanner.startScan(mScanCallBack);
        return 0;
    }

    private int connect(String macId, boolean is128BitUUID) {
        if (!isConnecting) {
            WiseSchedulerOperationService mWiseSchedulerTransmissionService = new WiseSchedulerOperationService();
            mWiseSchedulerTransmissionService.setMeshDevice(mDevice);
            Intent gattServiceIntent = new Intent(mContext, mWiseSchedulerTransmissionService.getClass());
            Bundle bd = new Bundle();
            // These bundle keys are what the service reads, so renaming one here requires the same
            // change there.
            bd.putString("macAddress1", macId);
            Log.i(TAG, macId);
            bd.putByteArray("mScheduleDataPacket", mScheduleDataPacket);
            bd.putParcelable("schedulerData", mScheduler);
            bd.putInt("operationCommand", operationCommand);
            gattServiceIntent.putExtras(bd);
            // startService returns null when the service component cannot be found, for example
            // when it is not declared in the manifest.
            ComponentName mService = mContext.startService(gattServiceIntent);
            if (mService == null) {
                Logger.e(TAG, "IMPORTANT: Did you forget to declare the service class in AndroidManifest.xml ?\n" + "please add \n<service android:name=\"com.evrabex.wiseconnect.schedule.WiseSchedulerOperationService\" />");
                return ErrorHandler.SERVICE_NOT_DECLARED_FOR_SCHEDULER_OPERATION;
            } else {
                isConnecting = true;
                return 0;
            }
        }
        // Returned when a service start is already in progress for this handler.
        return -1;
    }

    public int doScheduleOperation(WiseSchedulerData scheduler, WiSeMeshDevice device, int operationCommand, WiseSchedulerCallback callback) {
        SCHEDULER_CALLBACK = callback;
        OPERATION_CALLBACK = null;
        this.isConnecting = false;
        this.mDevice = device;
        this.mScheduler = scheduler;
        this.operationCommand = operationCommand;
        WiseSchedulerPacketCreator mWiseSchedulerPacketCreator = new WiseSchedulerPacketCreator();
        // The packet is built before scanning so it is ready when connect puts it in the bundle.
        mScheduleDataPacket = mWiseSchedulerPacketCreator.createSchedulerOperationData(device, scheduler, operationCommand);
        return getDevice();
    }

    /**
     * Unlike doScheduleOperation, mScheduler is not reset here, so the bundle carries whatever
     * schedule data this handler last held, or null.
     */
    public int changePIRTimerMode(WiSeMeshDevice device, int mode, WiSeOperationListener callBack) {
        OPERATION_CALLBACK = callBack;
        SCHEDULER_CALLBACK = null;
        this.isConnecting = false;
        this.mDevice = device;
        this.operationCommand = 32;
        WiseSchedulerPacketCreator mWiseSchedulerPacketCreator = new WiseSchedulerPacketCreator();
        mScheduleDataPacket = mWiseSchedulerPacketCreator.generatePIRTimerModeChangeCommand(device, mContext
                , 32, mode);
        return getDevice();
    }
}
