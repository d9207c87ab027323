package com.evrabex.wiseconnect.custom;

import android.content.Context;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.ble.WiSeDeviceOperator;
import com.evrabex.wiseconnect.ble.packet.WiSeDeviceOperationPacketCreator;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationCallBack;
import com.evrabex.wiseconnect.devices.WiSeOperationListener;
import com.evrabex.wiseconnect.scan.WiSeMeshBluetoothScanUtility;
import com.evrabex.wiseconnect.utility.BleUtilis;
import com.evrabex.wiseconnect.utility.ErrorHandler;
import com.evrabex.wiseconnect.utility.LocationUtility;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.MeshValidator;
import com.evrabex.wiseconnect.utility.MyStateHandler;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;
import com.evrabex.wiseconnect.utility.WiSeUtility;

/**
 * Sends custom data packets to mesh devices through peripheral or central mode.
 */

public class CustomDataAdvertiseManager implements WiSeCustomDataAdvertisementInterface {

    final String TAG = "WiSe SDK : CustomDataAdvertiseManager";
    WiSeMeshBluetoothScanUtility bUtility;
    Context mContext;

    public CustomDataAdvertiseManager(Context context) {
        mContext = context;

        // Any exception here is dropped and bUtility stays null. Both send methods call
        // bUtility.isBluetoothEnabled() once the capability check returns 0.
        try {

            bUtility = new WiSeMeshBluetoothScanUtility(context);

        } catch (Exception e) {

        }

    }


    /**
     * Sends custom data packets through Bluetooth 4.0 to the scanning devices by advertising so they can be gathered by the scanning devices.
     *
     * @param meshDevice                 - WiSeMeshDevice is the details of the peripheral whom we want to send data to peerDevice will not be null
     * @param operationdata              - Data packet which is to be sent in advertisement length and data will not be null
     * @param isWithAck                  - Flag to enable acknowledgement mechanism
     * @param deviceOperationCallBack    - listener will not be null
     * @return - It returns status of the operation
     * @throws IllegalArgumentException {@link IllegalArgumentException} exception
     */
    @Override
    public int sendCustomData(WiSeMeshDevice meshDevice, byte[] operationdata, boolean isWithAck, WiSeDeviceOperationCallBack deviceOperationCallBack)
            throws IllegalArgumentException {

        int statusCode;

        // The callback is checked before anything else, so a null callback always throws, even
        // with Location or Bluetooth off.
        if (deviceOperationCallBack == null) {
            throw new IllegalArgumentException("CustomDataAdvertaiseCallback should not be null");
        }

        // Location is required only when an acknowledgement is requested. It is checked before
        // Bluetooth, so 20006 wins even if Bluetooth is also off.
        if (isWithAck && !LocationUtility.isLocationEnabled(mContext)) {
            Logger.e(TAG, "Please enable Location, and retry performed operation.");
            statusCode = ErrorHandler.LOCATION_NOT_ENABLED;
            return statusCode;
        }

        /**Checks if the phone is having BLE feature or not*/
        statusCode = BleUtilis.checkBluetoothCapability(mContext);

        /**If BLE feature available and If Bluetooth on/ off*/
        if (statusCode == 0) {

            if (!bUtility.isBluetoothEnabled()) {
                Logger.i(TAG, "Please enable Bluetooth, and retry performed operation.");
                statusCode = ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED;
                return statusCode;
            }

            // A non-zero validator code is returned unchanged here. The listener overload replaces
            // it with 3004.
            statusCode = MeshValidator.validateWiSeDevice(meshDevice);

            if (statusCode == 0) {
                if (deviceOperationCallBack == null) {
                    throw new IllegalArgumentException("Invalid CustomDataAdvertaiseCallback.Please implement interface and pass that instance.");
                }
                int deviceCapability = WiSeUtility.getPhoneBleCapability(mContext);

                // Capability 2 sends through peripheral mode and capability 1 through central
                // mode. Any other value gives 1011.
                if (deviceCapability == 2) {
                    WiSeDeviceOperator wiSeDeviceOperator = new WiSeDeviceOperator<>(mContext, meshDevice.getNetworkInfo());

                    WiSeDeviceOperationPacketCreator packetHandler = new WiSeDeviceOperationPacketCreator(meshDevice.getNetworkInfo());
                    statusCode = wiSeDeviceOperator.sendCustomDataThroughPeripheralMode(meshDevice, packetHandler, operationdata, deviceOperationCallBack);

                } else if (deviceCapability == 1) {

                    Logger.i(TAG, "DEVICE CAPABILITY>>>" + deviceCapability);
                    /**Sets the state of the MeshBluetooth, To make busy*/
                    MyStateHandler.setState(2);

                    /**
                     * Instantiate WisiceDeviceOperation Handler class to call the respective operation api's.
                     */
                    WiSeDeviceOperator wiSeDeviceOperator = new WiSeDeviceOperator<>(mContext, meshDevice.getNetworkInfo());

                    WiSeDeviceOperationPacketCreator packetHandler = new WiSeDeviceOperationPacketCreator(meshDevice.getNetworkInfo());
                    WiSeMeshStatus meshStatus = wiSeDeviceOperator.sendCustomDataThroughCentralMode(meshDevice, packetHandler, operationdata, deviceOperationCallBack);
                    statusCode = meshStatus.getStatusCode();
                } else {
                    statusCode = ErrorHandler.BleErrorCodes.BLE_NOT_SUPPORTED;
                }

            }

        }


        return statusCode;

    }

    /**
     * Sends custom data packets through Bluetooth 4.0 to the scanning devices by advertising so they can be gathered by the scanning devices.
     *
     * @param meshDevice                 - WiSeMeshDevice is the details of the peripheral whom we want to send data to peerDevice will not be null
     * @param operationdata              - Data packet which is to be sent in advertisement length and data will not be null
     * @param isWithAck                  - Flag to enable acknowledgement mechanism
     * @param deviceOperationCallBack    - listener will not be null
     * @return - It returns status of the operation
     * @throws IllegalArgumentException {@link IllegalArgumentException} exception
     */
    @Override
    public WiSeMeshStatus sendCustomData(WiSeMeshDevice meshDevice, byte[] operationdata, boolean isWithAck, WiSeOperationListener deviceOperationCallBack)
            throws IllegalArgumentException {


        // This overload reports every outcome as a status object with a message, not a bare int.
        WiSeMeshStatus meshStatus = new WiSeMeshStatus();


        if (deviceOperationCallBack == null) {
            throw new IllegalArgumentException("CustomDataAdvertaiseCallback should not be null");
        }
        if (isWithAck && !LocationUtility.isLocationEnabled(mContext)) {
            meshStatus.setStatusCode(ErrorHandler.LOCATION_NOT_ENABLED);
            meshStatus.setStatusMessage("Please enable Location, and retry performed operation.");
            return meshStatus;
        }

        /**Checks if the phone is having BLE feature or not*/
        int statusCode = BleUtilis.checkBluetoothCapability(mContext);
        /**If BLE feature available and If Bluetooth on/ off*/
        if (statusCode == 0) {
            if (!bUtility.isBluetoothEnabled()) {
                meshStatus.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED);
                meshStatus.setStatusMessage("Please enable Bluetooth, and retry performed operation.");
                return meshStatus;
            }
            statusCode = MeshValidator.validateWiSeDevice(meshDevice);

            if (statusCode == 0) {
                if (deviceOperationCallBack == null) {
                    throw new IllegalArgumentException("Invalid CustomDataAdvertaiseCallback.Please implement interface and pass that instance.");
                }
                int deviceCapability = WiSeUtility.getPhoneBleCapability(mContext);

                if (deviceCapability == 2) {
                    WiSeDeviceOperator wiSeDeviceOperator = new WiSeDeviceOperator<>(mContext, meshDevice.getNetworkInfo());

                    WiSeDeviceOperationPacketCreator packetHandler = new WiSeDeviceOperationPacketCreator(meshDevice.getNetworkInfo());
                    meshStatus.setStatusCode(wiSeDeviceOperator.sendCustomDataThroughPeripheralMode(meshDevice, packetHandler, operationdata, deviceOperationCallBack));

                } else if (deviceCapability == 1) {

                    Logger.i(TAG, "DEVICE CAPABILITY>>>" + deviceCapability);
                    /**Sets the state of the MeshBluetooth, To make busy*/
                    MyStateHandler.setState(2);

                    /**
                     * Instantiate WisiceDeviceOperation Handler class to call the respective operation api's.
                     */
                    WiSeDeviceOperator wiSeDeviceOperator = new WiSeDeviceOperator<>(mContext, meshDevice.getNetworkInfo());

                    WiSeDeviceOperationPacketCreator packetHandler = new WiSeDeviceOperationPacketCreator(meshDevice.getNetworkInfo());
                    // Here the status object is replaced by the one the central-mode send returns.
                    meshStatus = wiSeDeviceOperator.sendCustomDataThroughCentralMode(meshDevice, packetHandler, operationdata, deviceOperationCallBack);

                } else {
                    meshStatus.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_SUPPORTED);
                    meshStatus.setStatusMessage("Your device is not supporting BLE, Android 4.3 (API-18) or higher required.");
                }

            } else {
                meshStatus.setStatusCode(ErrorHandler.INVALID_WISE_DEVICE);
                meshStatus.setStatusMessage("Invalid WiSe Device...Invalid WiSe Device...");
            }

        } else {
            meshStatus.setStatusCode(505);
            meshStatus.setStatusMessage("Ble status check failed");
        }

        return meshStatus;
    }


}
