package com.jaldevex.cloud.device;

import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.device.add.WiSeCloudAddDeviceRequest;
import com.jaldevex.cloud.device.delete.WiSeCloudDeleteDeviceRequest;
import com.jaldevex.cloud.device.edit.WiSeCloudEditDeviceRequest;
import com.jaldevex.cloud.device.get.WiSeCloudGetAllDevicesRequest;
import com.jaldevex.cloud.device.get.get_device_details.WiSeCloudGetDeviceDetailsRequest;
import com.jaldevex.cloud.device.ota.WiSeCloudFirmwareRequest;
import com.jaldevex.cloud.device.ota.WiSeCloudFirmwareUpdateViaBridgeRequest;
import com.jaldevex.cloud.utils.WiSeCloudStatus;

/**
 * This Interface Exposes All the APIs of Device Management with their detail
 * request params and responses.
 *
 */
public interface WiSeCloudDeviceInterface {

    /**
     * This API is used to CREATE a device (add) in cloud.<br>
     * Collect All Device Info required to Add a Device and Create a
     * {@link WiSeCloudAddDeviceRequest} and {@link WiSeCloudDevice} Model Object.<br>
     */
    public WiSeCloudStatus addDevice(WiSeCloudAddDeviceRequest addDeviceRequest,
                                     WiSeCloudResponseCallback callback) throws IllegalArgumentException,
            NullPointerException;

    /**
     * Takes a delete request and a callback; like the other calls here it returns a
     * WiSeCloudStatus and declares IllegalArgumentException and NullPointerException for bad
     * input.
     */
    public WiSeCloudStatus deleteDevice(WiSeCloudDeleteDeviceRequest deleteDeviceRequest,
                                        WiSeCloudResponseCallback callback) throws IllegalArgumentException,
            NullPointerException;

    /**
     * This Api Is used to Get all devices of a particular customer
     *
     * @param getAllDevicesRequest
     * @param callback
     */
    public WiSeCloudStatus getAllDevices(WiSeCloudGetAllDevicesRequest getAllDevicesRequest,
                                         WiSeCloudResponseCallback callback) throws IllegalArgumentException,
            NullPointerException;

    /**
     * This Api Is used to Get device details from server
     *
     * @param getDeviceDetailRequest
     * @param callback
     */
    public WiSeCloudStatus getDeviceDetails(WiSeCloudGetDeviceDetailsRequest getDeviceDetailRequest,
                                            WiSeCloudResponseCallback callback) throws IllegalArgumentException,
            NullPointerException;

    /**
     * This Api Is used to Get get Fireware Details from server
     *
     * @param getFirmwareDetailsRequest
     * @param callback
     */
    public WiSeCloudStatus getLatestFirmwareDetails(WiSeCloudFirmwareRequest getFirmwareDetailsRequest,
                                                    WiSeCloudResponseCallback callback);

    /**
     * Reuses WiSeCloudAddDeviceRequest as its request type rather than a request class of its own.
     */
    public WiSeCloudStatus getPairingDetails(WiSeCloudAddDeviceRequest getPairingDetailsRequest,
                                             WiSeCloudResponseCallback callback) throws IllegalArgumentException,
            NullPointerException;

    /**
     * Same request type as getPairingDetails; a separate call for tag devices.
     */
    public WiSeCloudStatus getPairingDetailsForTags(WiSeCloudAddDeviceRequest getPairingDetailsRequest,
                                                    WiSeCloudResponseCallback callback) throws IllegalArgumentException,
            NullPointerException;

    /**
     * Firmware update routed through a bridge; uses its own request type, unlike
     * getLatestFirmwareDetails.
     */
    public WiSeCloudStatus updateFirmwareViaBridge(
            WiSeCloudFirmwareUpdateViaBridgeRequest wiSeCloudFirmwareUpdateViaBridgeRequest,
            WiSeCloudResponseCallback callback) throws IllegalArgumentException,
            NullPointerException;

    /**
     * Also takes a WiSeCloudAddDeviceRequest, so the same request object can drive add, link,
     * pairing and short-id calls.
     */
    public WiSeCloudStatus deletePairingDetails(WiSeCloudAddDeviceRequest addDeviceRequest, WiSeCloudResponseCallback callback)
            throws IllegalArgumentException, NullPointerException;


    /**
     * Same request type as addDevice.
     */
    public WiSeCloudStatus linkDevice(WiSeCloudAddDeviceRequest addDeviceRequest,
                                      WiSeCloudResponseCallback callback) throws IllegalArgumentException,
            NullPointerException;



    /**
     * Same request type as addDevice.
     */
    public WiSeCloudStatus removeShortIdForDevice(WiSeCloudAddDeviceRequest addDeviceRequest, WiSeCloudResponseCallback callback)
            throws IllegalArgumentException, NullPointerException;

    public WiSeCloudStatus editDevice(WiSeCloudEditDeviceRequest editDeviceRequest,
                                      WiSeCloudResponseCallback callback) throws IllegalArgumentException,
            NullPointerException;

	/**
	 * Deprecated; returns a plain int code instead of the WiSeCloudStatus that addDevice returns.
	 */
	@Deprecated
    public int createDevices(WiSeCloudAddDeviceRequest addDeviceRequest,
                             WiSeCloudResponseCallback callback) throws IllegalArgumentException,
            NullPointerException;

    /**
     * This API is used to UPDATE(edit) a device at cloud.<br>
     *
     * @param editDeviceRequest
     * @param callback
     *
     */
	@Deprecated
	public int updateDevices(WiSeCloudEditDeviceRequest editDeviceRequest,
                             WiSeCloudResponseCallback callback) throws IllegalArgumentException,
            NullPointerException;


}
