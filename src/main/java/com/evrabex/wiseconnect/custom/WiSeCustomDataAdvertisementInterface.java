package com.evrabex.wiseconnect.custom;

import android.Manifest;
import android.support.annotation.RequiresPermission;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationCallBack;
import com.evrabex.wiseconnect.devices.WiSeOperationListener;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;

/**
 * Interface for supports to Custom data packet advertise to other scanning devices.
 */
public interface WiSeCustomDataAdvertisementInterface {

    /**
     * Sends custom data packets through Bluetooth 4.0 to the scanning devices by advertising so they can be gathered by the scanning devices.
     *
     * @param meshDevice                 - WiSeMeshDevice is the details of the peripheral whom we want to send data to meshDevice will not be null
     * @param operationdata              - Data packet which is to be sent in advertisement.
     * @param isWithAck                  - Flag to enable
     *                                   <ul>
     *                                   <li>true - acknowledgement mechanism</li>
     *                                   <li>false - otherwise</li>
     *                                   </ul>
     * @param deviceOperationCallBack    - listener will not be null
     * @return - It returns status of the operation
     * @throws IllegalArgumentException {@link IllegalArgumentException} exception
     * @deprecated Use {@link #sendCustomData(WiSeMeshDevice, byte[], boolean, WiSeOperationListener)} instead.
     * <p>
     * {@link Manifest.permission#BLUETOOTH_ADMIN}
     * {@link Manifest.permission#ACCESS_FINE_LOCATION}
     */
    @Deprecated
    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION
    })
    int sendCustomData(WiSeMeshDevice meshDevice, byte[] operationdata, boolean isWithAck, WiSeDeviceOperationCallBack deviceOperationCallBack)
            throws IllegalArgumentException;


    /**
     * Sends custom data packets through Bluetooth 4.0 to the scanning devices by advertising so they can be gathered by the scanning devices.
     *
     * @param meshDevice                 - WiSeMeshDevice is the details of the peripheral whom we want to send data to meshDevice will not be null
     * @param operationdata              - Data packet which is to be sent in advertisement.
     * @param isWithAck                  - Flag to enable
     *                                   <ul>
     *                                   <li>true - acknowledgement mechanism</li>
     *                                   <li>false - No acknowledgement mechanism</li>
     *                                   </ul>
     * @param deviceOperationCallBack    - listener will not be null
     * @return - It returns status of the operation
     * @throws IllegalArgumentException {@link IllegalArgumentException} exception
     * <p>
     * {@link Manifest.permission#BLUETOOTH_ADMIN}
     * {@link Manifest.permission#ACCESS_FINE_LOCATION}
     */
    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION
    })
    WiSeMeshStatus sendCustomData(WiSeMeshDevice meshDevice, byte[] operationdata, boolean isWithAck, WiSeOperationListener deviceOperationCallBack)
            throws IllegalArgumentException;


}
