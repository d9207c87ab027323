package com.evrabex.wiseconnect.ota;

import android.content.Context;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.ble.WiSeDeviceOtaUpdateHandler;
import com.evrabex.wiseconnect.ble.WiSeDeviceTlinkOtaHandler;
import com.evrabex.wiseconnect.ble.WiSeMeshBluetoothAdvertisementUtility;
import com.evrabex.wiseconnect.ble.WiSeStoreAndPushOtaUpdateHandler;
import com.evrabex.wiseconnect.utility.ErrorHandler;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.MeshBaseValidator;
import com.evrabex.wiseconnect.utility.MeshValidator;

import java.io.File;

/**
 * The non-Tlink path uses the inherited doOtaUpdate. Devices whose hardware version marks them as
 * Tlink go to the separate Tlink handler.
 */
public class WiSeOtaUpdateManager extends WiSeDeviceOtaUpdateHandler implements WiSeOtaUpdateInterface {
	final String TAG ="WiSeOtaUpdateManager";
	WiSeDeviceOtaUpdateHandler wiSeDeviceOtaUpdateHandler ;
	WiSeDeviceTlinkOtaHandler handler ;
	public WiSeOtaUpdateManager(Context mContext) {
		super(mContext);
		handler = new WiSeDeviceTlinkOtaHandler(mContext);

	}
	/**
	 * Set when the Tlink path is taken and read by stopOtaUpdate to choose which handler to stop.
	 * It is cleared by stopOtaUpdate and when the non-Tlink path is taken.
	 */
	public boolean isTlinkOta =false;

	/**
	 * Method to perform OTA update. Update the application with a file path as parameter & check the result using callbacks.
	 * @param mWiSeDevice Connected WiSeMeshDevice object instance.
	 * @param otaUpdateFilePath Path of the OTA update file.
	 * @param otaUpdateCallBack WiSeDeviceOtaUpdateCallback class implemented object reference.
	 * @return int status code of the OTA update request.
	 * @throws IllegalArgumentException
	 */
	@Override
	public int startOtaUpdate(WiSeMeshDevice mWiSeDevice, String otaUpdateFilePath, WiSeDeviceOtaUpdateCallback otaUpdateCallBack) throws IllegalArgumentException {
		return startOtaUpdate(mWiSeDevice,new File(otaUpdateFilePath),otaUpdateCallBack);
	}

	/**
	 * Method to perform OTA update with a File object, using the Tlink handler for Tlink hardware.
	 */
	@Override
	public int startOtaUpdate(WiSeMeshDevice mWiSeDevice, File otaUpdateFilePath, WiSeDeviceOtaUpdateCallback otaUpdateCallBack) throws IllegalArgumentException {
		// A null callback is the only case rejected by exception. Every other problem comes back
		// as a status code.
		if (null == otaUpdateCallBack){
			throw new IllegalArgumentException
					("Invalid WiSeDeviceOtaUpdateCallback.Please implement interface and pass that instance.");
		}
		int status = 0;

		// A missing file returns 2222 without notifying the callback.
		if(otaUpdateFilePath.exists()){

		/*
		 * Validate the device before starting the update.
		 */
			 status = MeshValidator.validateWiSeDevice(mWiSeDevice);
			// A non-zero validation result is returned as-is and no update starts.
			if(status == 0){
				/**
				 *  Validating Bluetooth enabled or not
				 */
				WiSeMeshBluetoothAdvertisementUtility bUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);
				// With Bluetooth off, code 1000 goes to the callback while the returned status
				// stays 0.
				if(!bUtility.isBluetoothEnabled()){
					if (null != otaUpdateCallBack) {
						otaUpdateCallBack.onFailure(
								ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED,
								"Please enable Bluetooth, and retry performed operation.");
					}
				}else {
					if(MeshBaseValidator.isTlinkHardmWare(mWiSeDevice.getDeviceHardwareVersion())) {
						isTlinkOta = true;
						status = handler.doOtaUpdate(otaUpdateFilePath,mWiSeDevice,otaUpdateCallBack);
					}else {
						isTlinkOta = false;
						status = doOtaUpdate(otaUpdateFilePath,mWiSeDevice,otaUpdateCallBack);
					}
				}

			}
		}else {
			Logger.e(TAG,"Please pass an existing file");
			status = ErrorHandler.INVALIDE_OTA_FILE;
		}

		return status;
	}

	@Override
	public int stopOtaUpdate(WiSeDeviceOtaUpdateCallback otaUpdateCallBack) {
		int status =0;
		if(isTlinkOta){
			isTlinkOta = false;
			// onOtaStopped fires only on the Tlink path, which requires a non-null callback.
			otaUpdateCallBack.onOtaStopped();
			status =  handler.forceStopOta();
		}else {
			// The non-Tlink stop creates a new store-and-push handler and returns the result of
			// its closeGatt.
			WiSeStoreAndPushOtaUpdateHandler handler = new WiSeStoreAndPushOtaUpdateHandler(mContext);
			status = handler.closeGatt();
		}
		return status;
	}

	@Override
	public int pauseOtaUpdate(WiSeDeviceOtaUpdateCallback otaUpdateCallBack) {
		return 0;
	}

	@Override
	public int getOtaUpdateStatus(WiSeMeshDevice mWiSeDevice, WiSeDeviceOtaUpdateCallback otaUpdateCallBack) {
		return 0;
	}

	@Override
	public int startInitialOtaRouteFind(WiSeMeshDevice mWiSeDevice, WiSeDeviceOtaUpdateCallback otaUpdateCallBack) {
		return 0;
	}

	@Override
	public int resumeOtaUpdate(WiSeDeviceOtaUpdateCallback otaUpdateCallBack) {
		return 0;
	}

}
