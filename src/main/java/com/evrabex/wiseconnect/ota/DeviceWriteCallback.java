package com.evrabex.wiseconnect.ota;

import android.bluetooth.BluetoothGatt;

/**
 * Tells the store-and-push OTA handler how writing a data part to the device went.
 */
public interface DeviceWriteCallback {

    void writeSuccess(byte[] writtenBytes);

    void writeFailed();

    /** The data to write was empty; the connection can be closed. */
    void writeFailedForNullCharacter(BluetoothGatt gatt);

    /** The last part was written; the connection can be closed. */
    void writeLastSuccess(BluetoothGatt gatt);
}
