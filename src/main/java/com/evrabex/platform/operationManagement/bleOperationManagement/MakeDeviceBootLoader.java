package com.evrabex.platform.operationManagement.bleOperationManagement;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.evrabex.platform.utility.Logger;
import com.evrabex.wiseconnect.ble.WiSeSecuredPairingService;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationCallBack;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationTypes;
import com.evrabex.wiseconnect.utility.ErrorHandler;
import com.evrabex.wiseconnect.utility.WiSeBleDeviceConnectUtility;

/**
 * Puts one device (a 64k device such as a shutter remote) into its boot loader so that new
 * firmware can be written to it. It connects to the device over GATT and writes the one-byte
 * SHUTTER_BOOT_LOADER operation (45) to the device's control characteristic (service b0b0…,
 * characteristic b1b1…, the one the SDK writes single-byte test operations to). The write being
 * acknowledged is reported as onSuccess, after which the link is closed; a failed connect,
 * missing characteristic, refused write or a drop before the write is reported as onFailure.
 * The callbacks come on the Bluetooth thread.
 */
public class MakeDeviceBootLoader {

    private static final String TAG = "MakeDeviceBootLoader";

    private final Context mContext;
    private WiSeDeviceOperationCallBack mCallback;
    private String mDeviceUuid;
    private boolean isFinished;

    public MakeDeviceBootLoader(Context context) {
        mContext = context;
    }

    /**
     * @param deviceAddress Bluetooth address of the device (for the log)
     * @param deviceUuid    the device's mesh UUID (for the log)
     * @param device        the device as found by the scan
     * @param callback      told the result once
     */
    public void connectDevice(String deviceAddress, String deviceUuid, BluetoothDevice device,
                              WiSeDeviceOperationCallBack callback) {
        mCallback = callback;
        mDeviceUuid = deviceUuid;
        isFinished = false;
        Logger.i(TAG, "Connecting to " + deviceAddress + " (" + deviceUuid + ") for boot loader");
        BluetoothGatt gatt = WiSeBleDeviceConnectUtility.connectToDevice(mContext, device, mGattCallback);
        if (gatt == null) {
            finishWithFailure(null, ErrorHandler.BleErrorCodes.BLE_GATT_NULL);
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Logger.i(TAG, "Connected, discovering services");
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                gatt.close();
                finishWithFailure(null, ErrorHandler.BleErrorCodes.BLE_GATT_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = status == BluetoothGatt.GATT_SUCCESS
                    ? gatt.getService(WiSeSecuredPairingService.BLE_SERVICE_FOR_TEST_CONTROL) : null;
            BluetoothGattCharacteristic control = service != null
                    ? service.getCharacteristic(WiSeSecuredPairingService.BLE_CHARACTERISTIC_FOR_TEST_CONTROL) : null;
            if (control == null) {
                finishWithFailure(gatt, ErrorHandler.BleErrorCodes.BLUETOOTH_CAHRECTERISTIC_NOT_FOUND);
                return;
            }
            control.setValue(new byte[]{(byte) WiSeDeviceOperationTypes.SHUTTER_BOOT_LOADER});
            if (!gatt.writeCharacteristic(control)) {
                finishWithFailure(gatt, ErrorHandler.BLE_CONNECTION_FAILURE);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                finishWithFailure(gatt, status);
                return;
            }
            Logger.i(TAG, "Device " + mDeviceUuid + " is in boot loader");
            if (!isFinished) {
                isFinished = true;
                gatt.disconnect();
                if (mCallback != null) {
                    mCallback.onSuccess(null, System.currentTimeMillis());
                }
            }
        }
    };

    private void finishWithFailure(BluetoothGatt gatt, int errorCode) {
        if (gatt != null) {
            gatt.disconnect();
        }
        if (isFinished) {
            return;
        }
        isFinished = true;
        Logger.e(TAG, "Boot loader request failed: " + errorCode);
        if (mCallback != null) {
            mCallback.onFailure(null, errorCode);
        }
    }
}
