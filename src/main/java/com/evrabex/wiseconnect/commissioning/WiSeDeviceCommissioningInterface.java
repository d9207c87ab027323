package com.evrabex.wiseconnect.commissioning;

import android.Manifest;
import android.support.annotation.RequiresPermission;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.ble.WiSeBulkPairService;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;

import java.util.ArrayList;

/**
 * 
 * 
 * Interface created for commissioning process.
 * 
 */
public interface WiSeDeviceCommissioningInterface<T> {

    /**
     * Call this method whenever you want to do commissioning.
     *
     * @param mDeviceCallBack
     *            : mCallBack {@link WiSeDeviceScanCallBack}
     * @return status
     *        Scan started or Error 
     * @throws IllegalArgumentException
     */
    @RequiresPermission(allOf = { Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION })
    public WiSeMeshStatus startWiseDeviceScan(WiSeDeviceScanCallBack mDeviceCallBack) throws IllegalArgumentException;

    /**
     * Call this method whenever you want to do commissioning. this method will
     * scan devices for the given scan period.
     * 
     * @param mDeviceCallBack
     *            : mCallBack {@link WiSeDeviceScanCallBack}
     * @param scanDuration
     *            : Scanning period. starts with minimum 1 millisecond and to
     *            maximum 1 hour (3600000 milliseconds)
     * @return status
     *        Scan started or Error 
     * @throws IllegalArgumentException
     */
    @RequiresPermission(allOf = { Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION })
    public WiSeMeshStatus startWiseDeviceScan(WiSeDeviceScanCallBack mDeviceCallBack, int scanDuration)
            throws IllegalArgumentException;

    /**
     * set this method with true if you don't want to get any duplicate packets
     * 
     * otherwise your call back gets every packet in your nearby
     * 
     * @param status
     *            - true or false
     */
    
    public void setAvoidDuplicatePacket(boolean status);

    /**
     * this method returns the status weather scan has started or not 			
     * @return true if scanning
     */
    public boolean isScanning();

    /**
     * this method helps to stop the scan.
     * @param mDeviceCallBack
     *            : mCallBack {@link WiSeDeviceScanCallBack}
     * @return WiSeMeshStatus get the status of stop operation.if 
     * scan stopped status will be success otherwise error.
     */
    @RequiresPermission(allOf = { Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION })
    public WiSeMeshStatus stopWiSeDeviceScanning(WiSeDeviceScanCallBack mDeviceCallBack) throws IllegalArgumentException;

     /**
      * call this method if you want to do bulk pairing.
      * @param devices  WiSeMeshDevice list
      * @param mCallback  : {@link WiSeBulkPairService.WiSeBulkPairingCallback}
      * @return WiSeMeshStatus get the status of the bulk pairing start operation.
      */
    @RequiresPermission(allOf = { Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION })
    public WiSeMeshStatus startBulkPairing(ArrayList<WiSeMeshDevice> devices, WiSeBulkPairService.WiSeBulkPairingCallback mCallback)
            throws IllegalArgumentException;

}
