package com.evrabex.wiseconnect.devices;

import android.support.annotation.RequiresPermission;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;

/**
 * This interface declares all the methods which are useful for interacting With {@link WiSeMeshDevice}
 */
public interface WiSeDeviceOperationInterface {

     /**
     * This method can be used to do DISABLE Connectable mode on the device.
     * @param device the device on which disable connectable mode to be performed
     * @param operationCallback callback for receive success or failure of the performed operation
     * @return {@link WiSeMeshStatus object}
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    public WiSeMeshStatus disableConnectableMode(WiSeMeshDevice device, WiSeOperationListener operationCallback) throws IllegalArgumentException;

    /**
     * This method can be used to do ENABLE Connectable mode on the device.
     * @param device the device on which enable connectable mode to be performed
     * @param operationCallback callback for receive success or failure of the performed operation
     * @return {@link WiSeMeshStatus object}
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    public WiSeMeshStatus enableConnectableMode(WiSeMeshDevice device, WiSeOperationListener operationCallback) throws IllegalArgumentException;

    /**
     * Clears the profile of the given device
     * @param wiSeDevice Device on which the profile to be clear
     * @param callBack Callback to receive success and failure about operation performed
     * @return {@link com.evrabex.wiseconnect.utility.WiSeMeshStatus}
     * @throws IllegalArgumentException if param is null or invalid it will raise this error
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    public WiSeMeshStatus clearWiseDeviceProfile(WiSeMeshDevice wiSeDevice, WiSeOperationListener callBack) throws IllegalArgumentException;

    /**
     * Clears the type of the given device
     * @param wiSeDevice Device on which the type to be cleared
     * @param callBack Callback to receive success and failure about operation performed
     * @return {@link com.evrabex.wiseconnect.utility.WiSeMeshStatus}
     * @throws IllegalArgumentException if param is null or invalid it will raise this error
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    public WiSeMeshStatus clearWiseDeviceType(WiSeMeshDevice wiSeDevice, WiSeOperationListener callBack) throws IllegalArgumentException;

    /**
     *
     * @param operationData Configuration data with which the operation need to be proceeded
     * @param callBack Call back received when corresponding operation performed
     * @return WiSeMeshStatus object with success / failure of sending the operation
     * @throws IllegalArgumentException if param is null or invalid it will raise this error
     * @see com.evrabex.wiseconnect.utility.WiSeMeshStatus
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    public WiSeMeshStatus operateDevice(WiSeOperationData operationData, WiSeOperationListener callBack) throws IllegalArgumentException;

    /**
     * This method is useful to add the device to the given group, which is specified
     *
     * @param device device to be add into the group
     * @param group group in which device to be added
     * @param callBack callback for receiving success / failure of the given operation
     * @throws IllegalArgumentException if param is null or invalid it will raise this error
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    public WiSeMeshStatus addWiSeDeviceToGroup(WiSeMeshDevice device, WiSeMeshGroup group, WiSeOperationListener callBack) throws IllegalArgumentException;

    /**
     * This method is useful to remove the device from the given group
     * @param device device to be removed from the group
     * @param group group from which the device to be removed
     * @param callBack callback for receiving success / failure of the given operation
     * @throws IllegalArgumentException if param is null or invalid it will raise this error
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    public WiSeMeshStatus deleteWiSeDeviceFromGroup(WiSeMeshDevice device, WiSeMeshGroup group, WiSeOperationListener callBack) throws IllegalArgumentException;

    /**
     * This method will classify the mixer operation of the device, also which device to be a Master/Client as well
     *
     * @param device Managed group / wisemeshdevice instance which to be apply
     * @param callBack call back for receiving operation success / failure
     * @param mixerOperation type of operation to be performed
     * @throws IllegalArgumentException if param is null or invalid it will raise this error
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    public WiSeMeshStatus doMixerOperations(WiSeMeshDevice device, WiSeOperationListener callBack, int mixerOperation) throws IllegalArgumentException;
}
