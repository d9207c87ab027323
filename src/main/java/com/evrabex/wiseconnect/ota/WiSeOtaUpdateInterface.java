package com.evrabex.wiseconnect.ota;

import com.evrabex.wiseconnect.WiSeMeshDevice;

import java.io.File;

/**
 * OTA operations. The returned ints are status codes for the request itself, and failures during
 * the update come through the callback.
 */
public interface WiSeOtaUpdateInterface {
	
	/**
	 * This method should be called in order to perform an OTA.
	 * 
	 * @return int status code of the requested operation.
	 *         
	 * Failures during the OTA are reported through the WiSeDeviceOtaUpdateCallback.
	 */

	int startOtaUpdate(WiSeMeshDevice mWiSeDevice, String otaUpdateFilePath,WiSeDeviceOtaUpdateCallback otaUpdateCallBack) throws IllegalArgumentException;
	/**
	 * Overload taking a File. The String-path variant can delegate here.
	 */
	int startOtaUpdate(WiSeMeshDevice mWiSeDevice, File otaUpdateFilePath,WiSeDeviceOtaUpdateCallback otaUpdateCallBack)throws IllegalArgumentException;
	int getOtaUpdateStatus(WiSeMeshDevice mWiSeDevice,WiSeDeviceOtaUpdateCallback otaUpdateCallBack);
	int stopOtaUpdate(WiSeDeviceOtaUpdateCallback otaUpdateCallBack);
	int startInitialOtaRouteFind(WiSeMeshDevice mWiSeDevice,WiSeDeviceOtaUpdateCallback otaUpdateCallBack);
	int pauseOtaUpdate(WiSeDeviceOtaUpdateCallback otaUpdateCallBack);
	int resumeOtaUpdate(WiSeDeviceOtaUpdateCallback otaUpdateCallBack);
}
