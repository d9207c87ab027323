package com.evrabex.wiseconnect.utility;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Arrays;

/**
 * Bluetooth checks and the device UUID of a commissioning advertisement.
 */
public class BleUtilis {

    /**
     * In an unpaired device's advertisement the 16-byte device UUID sits at scan record index 9 to
     * 24, right before the network id (25-26) and the device id (27-28).
     */
    private static final int UUID_START_INDEX = 9;
    private static final int UUID_LENGTH = 16;

    /**
     * @return 0 when the phone has Bluetooth LE, else ErrorHandler.BleErrorCodes.BLE_NOT_SUPPORTED
     * (1011).
     */
    public static int checkBluetoothCapability(Context context) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return ErrorHandler.BleErrorCodes.BLE_NOT_SUPPORTED;
        }
        BluetoothManager manager = (BluetoothManager) context.getApplicationContext()
                .getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager == null || manager.getAdapter() == null) {
            return ErrorHandler.BleErrorCodes.BLE_NOT_SUPPORTED;
        }
        return 0;
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isBluetoothEnabled(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getApplicationContext()
                .getSystemService(Context.BLUETOOTH_SERVICE);
        return manager != null && manager.getAdapter() != null && manager.getAdapter().isEnabled();
    }

    /**
     * @return the device UUID as 32 upper-case hex digits, the same text as the device's QR code,
     * or "" when the record is too short.
     */
    public static String getUUID(byte[] scanRecord) {
        if (scanRecord == null || scanRecord.length < UUID_START_INDEX + UUID_LENGTH) {
            return "";
        }
        return ByteUtility.bytesToHex(Arrays.copyOfRange(scanRecord, UUID_START_INDEX, UUID_START_INDEX + UUID_LENGTH));
    }
}
