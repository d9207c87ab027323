package com.evrabex.wiseconnect.scan;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;

import com.evrabex.wiseconnect.utility.Logger;

/**
 * Starts and stops the BLE scan through BluetoothAdapter/BluetoothLeScanner, the scanning
 * counterpart of WiSeMeshBluetoothAdvertisementUtility. The platform stops only the scan started
 * with the same callback instance, so the callback set before stopBleScan must be that one.
 */
@SuppressLint("MissingPermission")
public class WiSeMeshBluetoothScanUtility {

    private static final String TAG = "WiSe SDK : WiSeMeshBluetoothScanUtility";

    private final BluetoothAdapter bluetoothAdapter;
    private ScanCallback scanCallback;
    private boolean scanning = false;

    public WiSeMeshBluetoothScanUtility(Context context) {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Null on devices without Bluetooth; every method checks for that.
        bluetoothAdapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
    }

    public boolean isBluetoothEnabled() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public boolean getScanning() {
        return scanning;
    }

    public void setScanCallback(ScanCallback callback) {
        scanCallback = callback;
    }

    public void startBleScan() {
        BluetoothLeScanner scanner = getScanner();
        if (scanner == null || scanCallback == null) {
            Logger.e(TAG, "START SCAN : Bluetooth off or no scan callback set.");
            return;
        }
        try {
            scanner.startScan(scanCallback);
            scanning = true;
        } catch (Exception e) {
            Logger.e(TAG, "START SCAN ERROR : " + e);
        }
    }

    public void stopBleScan() {
        BluetoothLeScanner scanner = getScanner();
        if (scanner != null && scanCallback != null) {
            try {
                scanner.stopScan(scanCallback);
            } catch (Exception e) {
                Logger.e(TAG, "STOP SCAN ERROR : " + e);
            }
        }
        scanning = false;
    }

    /**
     * The scanner exists only while Bluetooth is on.
     */
    private BluetoothLeScanner getScanner() {
        return isBluetoothEnabled() ? bluetoothAdapter.getBluetoothLeScanner() : null;
    }
}
