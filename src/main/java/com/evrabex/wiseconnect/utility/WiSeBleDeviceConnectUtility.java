/*
 * Opens a GATT connection to a BLE device, choosing the connectGatt form by Android API level. On
 * O and later it requests LE transport with 1M or 2M PHY. On M it requests LE transport. On
 * Lollipop it reaches the four-argument form by reflection, and older versions use the basic call.
 * autoConnect is always false, and a null device returns null.
 */
package com.evrabex.wiseconnect.utility;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

public class WiSeBleDeviceConnectUtility {

    public static String TAG = WiSeBleDeviceConnectUtility.class.getSimpleName();

    /**
     * The returned handle, or null, is what the caller gets; connection events arrive through the
     * given callback.
     */
    public static BluetoothGatt connectToDevice(Context myContext, BluetoothDevice blDevice, BluetoothGattCallback mGattCallBack) {

        BluetoothGatt mGatt = null;
        // Try to connect using normal connection procedure
        if (null != blDevice) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                mGatt = blDevice.connectGatt(myContext, false, mGattCallBack, BluetoothDevice.TRANSPORT_LE, BluetoothDevice.PHY_LE_1M_MASK | BluetoothDevice.PHY_LE_2M_MASK);
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                mGatt = blDevice.connectGatt(myContext, false, mGattCallBack, BluetoothDevice.TRANSPORT_LE);
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                mGatt = connectGattApi21(myContext, blDevice, mGattCallBack);
            else {
                mGatt = blDevice.connectGatt(myContext, false, mGattCallBack);
            }
        }

        return mGatt;
    }

    /**
     * getMethod throws when the four-argument method is absent, and that exception, or any failure
     * from invoke, is caught and logged. The code then falls back to the three-argument call,
     * which does not request a transport.
     */
    private static BluetoothGatt connectGattApi21(Context myContext, BluetoothDevice blDevice, BluetoothGattCallback gattCallback) {

        // Try to use hidden API
        Method connectGatt;
        try {
            connectGatt = blDevice.getClass().getMethod("connectGatt", Context.class, boolean.class,
                    BluetoothGattCallback.class, int.class);
            if (connectGatt != null) {
                return (BluetoothGatt) connectGatt.invoke(blDevice, myContext, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
            }
        } catch (Exception e) {
            Logger.w(TAG, "An exception occurred while connecting gatt" + e);
        }

        // We tried as we could, use normal method instead.
        return blDevice.connectGatt(myContext, false, gattCallback);
    }
}
