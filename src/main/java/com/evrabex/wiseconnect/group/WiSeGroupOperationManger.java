/*
 * Links a sensor to a mesh group or unlinks it. Both public methods run the same chain: reject a
 * null callback, validate the sensor, validate the group, check that Bluetooth is on, and only
 * then call the inherited doAxilliaryDeviceOperations with SENSOR_LINKING or SENSOR_DE_LINKING. A
 * validator result of 0 means the input passed. The first failing step's code is returned and the
 * later steps are skipped. WiSeMeshGroup builds a new manager for each link or unlink call.
 */
package com.evrabex.wiseconnect.group;

import android.content.Context;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.ble.WiSeGroupBaseOperator;
import com.evrabex.wiseconnect.ble.WiSeMeshBluetoothAdvertisementUtility;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.MeshValidator;
import com.evrabex.wiseconnect.utility.ErrorHandler;

import java.util.ArrayList;

public class WiSeGroupOperationManger extends WiSeGroupBaseOperator implements WiSeGroupOperationInterface {

    final String TAG = "WiSe SDK : WiSeDeviceOperationManager";
    WiSeMeshBluetoothAdvertisementUtility bUtility;

    /**
     * The super constructor receives the same context and network info, and they are also written
     * to the inherited fields. The advertisement utility is created once here and reused for every
     * Bluetooth check made by this manager.
     */
    public WiSeGroupOperationManger(Context mContext, WiseNetworkInfo mNetworkInfo) {
        super(mContext, mNetworkInfo);
        this.mContext = mContext;
        this.mNetworkInfo = mNetworkInfo;
        this.bUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);
    }


    @Override
    public int linkSensorToWiSeGroup(WiSeMeshSensor wiseSensor, WiSeMeshGroup mWiSeGroup, ArrayList<WiSeMeshDevice> deviceList, WiSeMultipleSensorLinkingCallback callback) throws IllegalArgumentException {
        if (callback == null) throw new IllegalArgumentException("WiSeDeviceConfigurationCallback Should not be null");

        // Returns the first nonzero code in this order: the sensor validation code, the group
        // validation code, then BLE_NOT_ENABLED. Otherwise it returns whatever
        // doAxilliaryDeviceOperations returns. When Bluetooth is off, the callback is not invoked;
        // only the log line and the return value report it. deviceList is passed through
        // unchecked.
        int validity = MeshValidator.validateWiSeDevice(wiseSensor);
        if (validity == 0) {
            validity = MeshValidator.validateWiSeGroup(mWiSeGroup);
            if (validity == 0) {
                if (!bUtility.isBluetoothEnabled()) {
                    Logger.i(TAG, "Please enable Bluetooth, and retry performed operation.");
                    validity = ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED;
                } else {
                    validity = doAxilliaryDeviceOperations(wiseSensor, mWiSeGroup, deviceList, WiSeGroupOperationTypes.SENSOR_LINKING, callback);
                }
            }
        }
        return validity;
    }

    @Override
    public int deLinkSensorFromWiSeGroup(WiSeMeshSensor wiseSensor, WiSeMeshGroup mWiSeGroup, ArrayList<WiSeMeshDevice> deviceList, WiSeMultipleSensorLinkingCallback callback) throws IllegalArgumentException {
        // Follows the same sequence as linkSensorToWiSeGroup and differs only in handing
        // SENSOR_DE_LINKING to doAxilliaryDeviceOperations.
        if (callback == null) throw new IllegalArgumentException("WiSeDeviceConfigurationCallback Should not be null");

        int validity = MeshValidator.validateWiSeDevice(wiseSensor);
        if (validity == 0) {
            validity = MeshValidator.validateWiSeGroup(mWiSeGroup);
            if (validity == 0) {
                if (!bUtility.isBluetoothEnabled()) {
                    Logger.i(TAG, "Please enable Bluetooth, and retry performed operation.");
                    validity = ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED;
                } else {
                    validity = doAxilliaryDeviceOperations(wiseSensor, mWiSeGroup, deviceList, WiSeGroupOperationTypes.SENSOR_DE_LINKING, callback);
                }
            }
        }
        return validity;
    }


}
