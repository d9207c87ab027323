package com.evrabex.wiseconnect;

import android.content.Context;
import android.support.annotation.NonNull;

import com.evrabex.wiseconnect.beacon.WiSeBeaconOperationManger;
import com.evrabex.wiseconnect.beacon.WiSeBeaconOperator;
import com.evrabex.wiseconnect.commissioning.WiSeDeviceCommissioningInterface;
import com.evrabex.wiseconnect.commissioning.WiSeDeviceCommissioningManager;
import com.evrabex.wiseconnect.custom.CustomDataAdvertiseManager;
import com.evrabex.wiseconnect.custom.WiSeCustomDataAdvertisementInterface;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationInterface;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationManager;
import com.evrabex.wiseconnect.group.WiSeGroupOperationInterface;
import com.evrabex.wiseconnect.group.WiSeGroupOperationManger;
import com.evrabex.wiseconnect.locate_phone.WiSePhoneLocateManager;
import com.evrabex.wiseconnect.locate_phone.WiSePhoneLocator;
import com.evrabex.wiseconnect.ota.WiSeOtaUpdateInterface;
import com.evrabex.wiseconnect.ota.WiSeOtaUpdateManager;
import com.evrabex.wiseconnect.scan.Beacons.WiSeBeaconScanManger;
import com.evrabex.wiseconnect.scan.Beacons.WiSeBeaconScanner;
import com.evrabex.wiseconnect.scan.status.device.WiSeDeviceStatusScanManager;
import com.evrabex.wiseconnect.scan.status.device.WiSeDeviceStatusScanner;
import com.evrabex.wiseconnect.scan.thermometer.ThermometerScanInterface;
import com.evrabex.wiseconnect.scan.thermometer.ThermometerScanManager;
import com.evrabex.wiseconnect.sensors.WiSeSensorScanInterface;
import com.evrabex.wiseconnect.sensors.WiSeSensorScanManager;
import com.evrabex.wiseconnect.utility.BleUtilis;
import com.evrabex.wiseconnect.utility.MeshBaseValidator;
import com.evrabex.wiseconnect.utility.WiSeIllegalArgumentException;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;
import com.evrabex.wiseconnect.utility.WiSeSDKInitializationException;
import com.evrabex.wiseconnect.utility.ErrorHandler;

/**
 * Process-wide SDK state held in static fields. Every service getter first rejects a null context.
 * It then throws WiSeSDKInitializationException until an initialise overload has succeeded.
 */
public class WiSeConnect {

    private static final String TAG = "WiSe SDK : WiSeConnect";
    /**
     * Set by a successful initialise. A failed initialise(Context, WiseNetworkInfo) clears it even
     * after an earlier success.
     */
    private static boolean isSdkInitialized = false;
    private static WiseNetworkInfo sWiSeNetworkInfo;
    /**
     * Default id used when advertising. setAdvertisingManufactureId replaces it without any check.
     */
    private static int sManufactureId = 407;
    /**
     * Default ids used for scanning, replaced as a whole by setManufactureIds.
     */
    private static int[] sManufatureIds = {407, 38657};

    public static boolean isIsSdkInitialized() {
        return isSdkInitialized;
    }

    /**
     * Method to initialize the WiSe SDK
     *
     * @param ctx             Context used to check the Bluetooth capability
     * @param wiseNetworkInfo Network info used by the SDK
     *
     * @return status of the initialization
     */
    public static WiSeMeshStatus initialise(@NonNull final Context ctx, @NonNull final WiseNetworkInfo wiseNetworkInfo) {

        WiSeMeshStatus status = new WiSeMeshStatus();

        // @NonNull is only an annotation, so nulls are still checked at runtime. They are thrown
        // rather than reported through the returned status.
        if (ctx == null || wiseNetworkInfo == null) {

            // throw exception to the caller
            throw new WiSeIllegalArgumentException("WiseNetworkInfo or Context should not be null.");
        }


        // Invalid info returns code 107 and leaves the stored network info unchanged. The message
        // text states the expected id range and key length.
        if (MeshBaseValidator.isValidNetworkInfo(wiseNetworkInfo)) {

            int bleCode = BleUtilis.checkBluetoothCapability(ctx);
            // Zero from the capability check counts as usable. Any other value returns 105 and the
            // new info is not stored.
            if (bleCode == 0) {

                sWiSeNetworkInfo = null;
                sWiSeNetworkInfo = wiseNetworkInfo;
                isSdkInitialized = true;
                // Status codes used here are 0 for success, 105 for a failed Bluetooth check and
                // 107 for invalid network info.
                status.setStatusCode(0);
                status.setStatusMessage("SDK initialized.");
            } else {

                isSdkInitialized = false;
                status.setStatusCode(105);
                status.setStatusMessage("Ble status check failed.");
            }

        } else {

            // A previously initialised SDK becomes uninitialised here, so every service getter
            // throws until a later success. Network info stored earlier is kept.
            isSdkInitialized = false;
            status.setStatusCode(ErrorHandler.INVALID_WISE_NETWORK_INFO);
            status.setStatusMessage("IMPORTANT : WiSe SDK Initialization failed because of  invalid wise network info or network id, " +
                    "network id should be a long value in between 1-65025(Max 2 byte), network key should not be null and must be a 16 byte [] ");
        }


        return status;
    }

    /**
     * Method to initialize the WiSe SDK without network info
     *
     * @return status of the initialization
     */
    public static WiSeMeshStatus initialise() {

        // Marks the SDK ready with no Bluetooth check and no network info. getNetworkInfo returns
        // null unless an earlier call or setNetworkInfo stored one.
        isSdkInitialized = true;
        WiSeMeshStatus status = new WiSeMeshStatus();
        status.setStatusCode(0);
        status.setStatusMessage("SDK initialized.");
        return status;
    }


    /**
     * Method to get Manufacture Id used for Beacon Operation
     *
     * @return int
     */
    public static int getAdvertisingManufactureId() {
        return sManufactureId;
    }

    /**
     * Method to set Manufacture Id used for Beacon Operation
     */
    public static void setAdvertisingManufactureId(final int manufactureId) {
        // Any int is accepted, with no range check.
        sManufactureId = manufactureId;
    }

    /**
     * Method to get Manufacture Ids used for Beacon Scanning
     *
     * @return int[]
     */
    public static int[] getManufactureIds() {
        // Returns the stored array itself, so writes by the caller change the ids used afterwards.
        return sManufatureIds;
    }

    /**
     * Method to set Manufacture Ids used for Beacon operation
     * Max Array Length is 10. Providing more than 10 manufacture ids  will throw
     */
    public static void setManufactureIds(final int[] manufactureIds) {

        if (manufactureIds == null) {

            throw new WiSeIllegalArgumentException("Invalid manufacture ids. Should pass valid manufacture ids.");
        }

        // Exactly 10 ids is accepted, and an empty array passes both checks.
        if (manufactureIds.length > 10) {

            throw new WiSeIllegalArgumentException("Array length exceeds 10 . Should pass valid manufacture ids a maximum of 10.");
        }

        // Kept by reference, so later changes to the caller's array are seen here.
        sManufatureIds = manufactureIds;
    }

    /**
     * Method to set the NetworkID and NetworkKey for the WiSe SDK
     *
     * @param wiseNetworkInfo WiSeNetworkInfo which holds networkid and networkKey and NUID
     */
    public static WiSeMeshStatus setNetworkInfo(final WiseNetworkInfo wiseNetworkInfo) {

        WiSeMeshStatus status = new WiSeMeshStatus();

        if (wiseNetworkInfo == null) {
            // throw exception to the caller
            throw new WiSeIllegalArgumentException("WiseNetworkInfo should not be null. Check log for more information.");
        }

        // Unlike initialise, this neither checks Bluetooth nor changes isSdkInitialized. On
        // failure the previous info stays.
        if (MeshBaseValidator.isValidNetworkInfo(wiseNetworkInfo)) {

            sWiSeNetworkInfo = wiseNetworkInfo;
            status.setStatusCode(0);
            status.setStatusMessage("WiseNetworkInfo initialized.");
        } else {

            status.setStatusCode(ErrorHandler.INVALID_WISE_NETWORK_INFO);
            status.setStatusMessage("IMPORTANT : WiSe SDK Initialization failed because of  invalid wise network info or network id, " +
                    "network id should be a long value in between 1-65025(Max 2 byte), network key should not be null and must be a 16 byte [] ");
        }

        return status;
    }

    /**
     * Method to get Initialize Network Info
     *
     * @return the current network info
     */
    public static WiseNetworkInfo getNetworkInfo() {
        return sWiSeNetworkInfo;
    }

    /**
     * Method to get {@link WiSeOtaUpdateInterface} for enabling OTA Update for the devices which support ota update
     *
     * @return Return the {@link WiSeOtaUpdateInterface}
     *
     * @throws WiSeIllegalArgumentException if context is null
     * @throws WiSeSDKInitializationException if the sdk has not been initialized
     */
    public static WiSeOtaUpdateInterface getOtaUpdateService(final Context ctx) throws WiSeIllegalArgumentException, WiSeSDKInitializationException {


        if (ctx == null) {
            // throw exception to the caller
            throw new WiSeIllegalArgumentException("Context should not be null.");
        }

        // Checked after the context, so a null context throws WiSeIllegalArgumentException even
        // before initialisation.
        if (!isSdkInitialized) {

            throw new WiSeSDKInitializationException("SDK should be initialized before calling this method. Refer WiSeConnect.initialize() or WiSeConnect.initialize(Context,WiSeNetworkInfo)");
        }

        // Each call builds a new manager.
        return new WiSeOtaUpdateManager(ctx);
    }

    /**
     * Method to get {@link WiSeDeviceCommissioningInterface} for commissioning devices
     *
     * @return Return a instance of {@link WiSeDeviceCommissioningInterface}
     *
     * @throws WiSeIllegalArgumentException if context is null
     * @throws WiSeSDKInitializationException if SDK has not been initialized
     */
    public static WiSeDeviceCommissioningInterface getDeviceCommissioningService(final Context ctx) throws WiSeIllegalArgumentException, WiSeSDKInitializationException {

        if (ctx == null) {
            // throw exception to the caller
            throw new WiSeIllegalArgumentException("Context should not be null.");
        }

        if (!isSdkInitialized) {

            throw new WiSeSDKInitializationException("SDK should be initialized before calling this method. Refer WiSeConnect.initialize() or WiSeConnect.initialize(Context,WiSeNetworkInfo)");
        }

        return new WiSeDeviceCommissioningManager(ctx);
    }

    /**
     * Method to get the sensor scannin operation
     *
     * @return an instance of {@link WiSeSensorScanInterface};
     */
    public static WiSeSensorScanInterface getSensorScanService(final Context ctx) throws WiSeIllegalArgumentException, WiSeSDKInitializationException {

        if (ctx == null) {


            throw new WiSeIllegalArgumentException("Context should not be null.");
        }

        if (!isSdkInitialized) {

            throw new WiSeSDKInitializationException("SDK should be initialized before calling this method. Refer WiSeConnect.initialize() or WiSeConnect.initialize(Context,WiSeNetworkInfo)");
        }

        // Obtained through getInstance instead of being constructed per call like the other
        // services.
        return WiSeSensorScanManager.getInstance(ctx);
    }


    /**
     * Method to operation on Live Scan of the Thermometer
     */
    public static ThermometerScanInterface getThermometerService(final Context ctx) throws WiSeIllegalArgumentException, WiSeSDKInitializationException {
        if (ctx == null) {

            throw new WiSeIllegalArgumentException("Context should not be null.");
        }

        if (!isSdkInitialized) {

            throw new WiSeSDKInitializationException("SDK should be initialized before calling this method. Refer WiSeConnect.initialize() or WiSeConnect.initialize(Context,WiSeNetworkInfo)");
        }

        return new ThermometerScanManager(ctx);
    }

    public static WiSeBeaconScanner getBeaconScanService(final Context ctx) throws WiSeIllegalArgumentException, WiSeSDKInitializationException {
        if (ctx == null) {

            throw new WiSeIllegalArgumentException("Context should not be null.");
        }

        if (!isSdkInitialized) {

            throw new WiSeSDKInitializationException("SDK should be initialized before calling this method. Refer WiSeConnect.initialize() or WiSeConnect.initialize(Context,WiSeNetworkInfo)");
        }

        return new WiSeBeaconScanManger(ctx);
    }

    public static WiSeBeaconOperator getBeaconService(final Context ctx) throws WiSeIllegalArgumentException, WiSeSDKInitializationException {
        if (ctx == null) {

            throw new WiSeIllegalArgumentException("Context should not be null.");
        }

        if (!isSdkInitialized) {


            throw new WiSeSDKInitializationException("SDK should be initialized before calling this method. Refer WiSeConnect.initialize() or WiSeConnect.initialize(Context,WiSeNetworkInfo)");
        }

        // Receives the currently stored network info, which is null if only the no-argument
        // initialise ran and no info was set. The device and group getters do the same.
        return new WiSeBeaconOperationManger(ctx, sWiSeNetworkInfo);
    }

    public static WiSeCustomDataAdvertisementInterface getCustomAdvertisementService(final Context ctx) throws WiSeIllegalArgumentException, WiSeSDKInitializationException {
        if (ctx == null) {

            throw new WiSeIllegalArgumentException("Context should not be null.");
        }

        if (!isSdkInitialized) {


            throw new WiSeSDKInitializationException("SDK should be initialized before calling this method. Refer WiSeConnect.initialize() or WiSeConnect.initialize(Context,WiSeNetworkInfo)");
        }

        return new CustomDataAdvertiseManager(ctx);
    }

    public static WiSeDeviceStatusScanner getDeviceStatusScanService(final Context ctx) throws WiSeIllegalArgumentException, WiSeSDKInitializationException {
        if (ctx == null) {

            throw new WiSeIllegalArgumentException("Context should not be null.");
        }

        if (!isSdkInitialized) {


            throw new WiSeSDKInitializationException("SDK should be initialized before calling this method. Refer WiSeConnect.initialize() or WiSeConnect.initialize(Context,WiSeNetworkInfo)");
        }

        return new WiSeDeviceStatusScanManager(ctx);
    }

    @Deprecated
    public static WiSeDeviceOperationInterface getDeviceOperationService(final Context ctx) throws WiSeIllegalArgumentException, WiSeSDKInitializationException {
        if (ctx == null) {

            throw new WiSeIllegalArgumentException("Context should not be null.");
        }

        if (!isSdkInitialized) {


            throw new WiSeSDKInitializationException("SDK should be initialized before calling this method. Refer WiSeConnect.initialize() or WiSeConnect.initialize(Context,WiSeNetworkInfo)");
        }

        return new WiSeDeviceOperationManager(ctx, sWiSeNetworkInfo);
    }


    /**
     * Method to get the Phone Locator
     *
     * @return Return an instance of {@link WiSePhoneLocator}
     *
     * @throws WiSeSDKInitializationException if the sdk has not been initialized
     */
    public static WiSePhoneLocator getPhoneLocator() throws WiSeIllegalArgumentException, WiSeSDKInitializationException {

        // Needs no context, so only the initialisation check applies.
        if (!isSdkInitialized) {
            // throw exception to the caller
            throw new WiSeSDKInitializationException("SDK should be initialized before calling this method. Refer WiSeConnect.initialize() or WiSeConnect.initialize(Context,WiSeNetworkInfo)");
        }

        return new WiSePhoneLocateManager();


    }

    /**
     * Method to get devices Group Operation initialised
     */
    public static WiSeGroupOperationInterface getGroupOperationService(final Context ctx) throws WiSeIllegalArgumentException, WiSeSDKInitializationException {

        if (ctx == null) {

            throw new WiSeIllegalArgumentException("Context should not be null.");
        }

        if (!isSdkInitialized) {

            throw new WiSeSDKInitializationException("SDK should be initialized before calling this method. Refer WiSeConnect.initialize() or WiSeConnect.initialize(Context,WiSeNetworkInfo)");
        }

        return new WiSeGroupOperationManger(ctx, sWiSeNetworkInfo);
    }


}
