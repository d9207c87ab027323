package com.evrabex.wiseconnect.beacon;

import android.content.Context;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationTypes;
import com.evrabex.wiseconnect.ble.WiSeBeaconOperationBaseOperator;
import com.evrabex.wiseconnect.scan.WiSeMeshBluetoothScanUtility;
import com.evrabex.wiseconnect.utility.BleUtilis;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.MeshValidator;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;
import com.evrabex.wiseconnect.utility.WiSeUtility;
import com.evrabex.wiseconnect.utility.ErrorHandler;

/**
 * Facade over the base beacon operator. Each public call runs the same gate chain and hands the
 * request to the base class only when every check passes. The chain is Bluetooth capability, then
 * Bluetooth switched on, then device valid, then beacon data valid. The phone's BLE capability
 * picks the peripheral or central path. The returned status reports only these local checks: code
 * 0 means the request was dispatched, and the real outcome arrives later through the listener.
 */
public class WiSeBeaconOperationManger extends WiSeBeaconOperationBaseOperator implements WiSeBeaconOperator {

    /**
     * getClass() makes subclasses log under their own simple name, with the SDK prefix kept.
     */
    final String TAG = "WiSe SDK : "+getClass().getSimpleName();


    /**
     * Created once in the constructor and read by every operation to ask whether Bluetooth is
     * switched on.
     */
    WiSeMeshBluetoothScanUtility bUtility;

    /**
     * To create an instance of the beacon operation manager
     * Refer {@link WiSeBeaconOperationBaseOperator#WiSeBeaconOperationBaseOperator(Context, WiseNetworkInfo)}
     *
     * @param mContext     {@link Context}
     * @param wiseNetwork network info
     */
    public WiSeBeaconOperationManger(Context mContext, WiseNetworkInfo wiseNetwork) {
        // The base constructor keeps the context and network info that the checks and dispatch
        // calls below read through mContext and mNetworkInfo.
        super(mContext, wiseNetwork);
        try {
            bUtility = new WiSeMeshBluetoothScanUtility(mContext);
        } catch (Exception e) {
            // scan utility could not be created; bUtility stays null
        }
    }

    /**
     * Writes beacon data into the given slot of a device. A null listener throws
     * IllegalArgumentException before anything else. Every other failure is both passed to
     * listener.onFailure and returned as the status.
     */
    @Override
    public WiSeMeshStatus configureBeacon(WiSeMeshDevice mWiSeDevice, WiSeBeaconData data, int slot , WiSeDeviceBeaconConfigurationCallback listener) throws IllegalArgumentException {
        // mNetworkInfo is state shared by all calls on this instance. Each call overwrites it
        // first, so the base class always works with the network of the most recent call's device.
        // A null device throws NullPointerException here, before any check and before any
        // callback.
        mNetworkInfo = mWiSeDevice.getNetworkInfo();

        WiSeMeshStatus status = new WiSeMeshStatus();

        // The listener is checked before anything else here, so a null listener always throws,
        // even when Bluetooth is off or the device is invalid.
        if (listener == null) {

            throw new IllegalArgumentException("WiSeDeviceBeaconEnableDisableCallback should not be null");
        }

        // Status codes returned by this method: 505 when the capability check fails, 1000 when
        // Bluetooth is off, 3004 for an invalid device, 3005 for invalid beacon data, 0 when
        // dispatched. The checks run in that order and stop at the first failure.
        int resp = BleUtilis.checkBluetoothCapability(mContext);

        if (resp == 0) {

            if (!bUtility.isBluetoothEnabled()) {
                status.setStatusCode(ErrorHandler.BleErrorCodes.BLUETOOTH_NOT_ENABLED);
                status.setStatusMessage("Bluetooth is not enabled. Please turn on Bluetooth");
                if (listener != null) {
                    listener.onFailure(mWiSeDevice, data, status.getError());
                }
                return status;

            }

            // This method checks the device with validateWiSeMeshDevice and reads the code from
            // its result. The other operations in this class use validateWiSeDevice, which returns
            // the code directly.
            resp = MeshValidator.validateWiSeMeshDevice(mWiSeDevice).getStatusCode();

            if (resp == 0) {

                resp = MeshValidator.validateWiSeBeaconData(data);

                if (resp == 0) {
                    if (listener == null)
                        throw new IllegalArgumentException("Invalid WiSeDeviceBeaconConfigurationCallback.Please implement interface and pass that instance.");


                    int phoneCapability = WiSeUtility.getPhoneBleCapability(mContext);

                    // Capability 2 selects the peripheral path. Any other value falls back to the
                    // central-mode call.
                    if (phoneCapability == 2) {
                        //Phone as Peripheral

                        super.configureBeacon(data, mWiSeDevice, listener, slot);

                    } else {

                        //Phone as Central
                        super.configureBeaconThroughCentralMode(data, mWiSeDevice, listener, slot);
                    }
                    // Code 0 only confirms that the request was handed to the base operator.
                    // Whether the write succeeds is reported later through the listener.
                    status.setStatusCode(0);
                    status.setStatusMessage("Configure beacon   called.");

                } else {
                    status.setStatusCode(ErrorHandler.INVALID_WISE_BEACON_DATA);
                    status.setStatusMessage("Invalid Beacon.");
                    if (listener != null) {
                        listener.onFailure(mWiSeDevice, data, status.getError());
                    }
                }
            } else {

                status.setStatusCode(ErrorHandler.INVALID_WISE_DEVICE);
                status.setStatusMessage("Invalid WiSe Device...Invalid WiSe Device...");
                if (listener != null) {
                    listener.onFailure(mWiSeDevice, data, status.getError());
                }

            }
        } else {

            status.setStatusCode(505);
            status.setStatusMessage("Ble status check failed");
            if (listener != null) {
                listener.onFailure(mWiSeDevice, data, status.getError());
            }
        }

        return status;
    }


    /**
     * To configure a beacon to listen to other beacons (Should be called only for trigger beacons)
     * Refer {@link WiSeDeviceBeaconConfigurationCallback} and {@link #enableListenedBeacon(WiSeMeshDevice, WiSeMeshBeacon, WiSeDeviceBeaconOperationCallback, int)}
     *
     * @param mWiSeDevice     {@link WiSeMeshDevice}.
     * @param beacon          {@link WiSeMeshBeacon} that need to listened by the trigger beacon. Its beacon id must not be -1.
     * @param listener        {@link WiSeDeviceBeaconConfigurationCallback}.
     * @return {@link WiSeMeshStatus}
     * @throws IllegalArgumentException if the listener is null
     */
    @Override
    public WiSeMeshStatus configureWiSeDeviceToListenBeacon(WiSeMeshDevice mWiSeDevice, WiSeMeshBeacon beacon, WiSeDeviceBeaconConfigurationCallback listener) throws IllegalArgumentException {

        // A null device throws NullPointerException here, before the listener is consulted.
        mNetworkInfo = mWiSeDevice.getNetworkInfo();

        WiSeMeshStatus status = new WiSeMeshStatus();

        // Unlike configureBeacon, the listener is not checked up front. With a null listener, each
        // failed check below returns its status code without any callback.
        // IllegalArgumentException is thrown only once every check has passed.
        int resp = BleUtilis.checkBluetoothCapability(mContext);

        if (resp == 0) {
            if (!bUtility.isBluetoothEnabled()) {
                status.setStatusCode(ErrorHandler.BleErrorCodes.BLUETOOTH_NOT_ENABLED);
                status.setStatusMessage("Bluetooth is not enabled. Please turn on Bluetooth");
                if (listener != null) {
                    listener.onFailure(mWiSeDevice, beacon, status.getError());
                }
                return status;
            }

            resp = MeshValidator.validateWiSeDevice(mWiSeDevice);

            if (resp == 0) {

                resp = MeshValidator.validateWiSeBeaconData(beacon);

                // Beacon data that passes validation is still rejected with 3005 when its id is
                // -1. The method contract requires a beacon id other than -1.
                if (resp == 0 && beacon.getBeaconId() != -1) {
                    if (listener == null)
                        throw new IllegalArgumentException("Invalid WiSeDeviceBeaconConfigurationCallback.Please implement interface and pass that instance.");

                    int phoneCapability = WiSeUtility.getPhoneBleCapability(mContext);

                    if (phoneCapability == 2) {
                        //Phone as Peripheral

                        super.configureListenBeacon(beacon, mWiSeDevice, listener);

                    } else {

                        //Phone as Central
                        super.configureListenBeaconThroughCentralMode(beacon, mWiSeDevice, listener);
                    }

                    // As with configureBeacon, 0 only means the listen request was dispatched.
                    status.setStatusCode(0);
                    status.setStatusMessage("Configure beacon listener   called.");

                } else {
                    // The log line only separates the -1 id case from a data-validation failure.
                    // The caller receives 3005 either way.
                    if (beacon != null && beacon.getBeaconId() == -1) {
                        Logger.e(TAG, "Beacon Id should not be null");
                    }
                    status.setStatusCode(ErrorHandler.INVALID_WISE_BEACON_DATA);
                    status.setStatusMessage("Invalid Beacon.");
                    if (listener != null) {
                        listener.onFailure(mWiSeDevice, beacon, status.getError());
                    }
                }
            } else {
                status.setStatusCode(ErrorHandler.INVALID_WISE_DEVICE);
                status.setStatusMessage("Invalid WiSe Device...Invalid WiSe Device...");
                if (listener != null) {
                    listener.onFailure(mWiSeDevice, beacon, status.getError());
                }

            }
        } else {
            status.setStatusCode(505);
            status.setStatusMessage("Ble status check failed");
            if (listener != null) {
                listener.onFailure(mWiSeDevice, beacon, status.getError());
            }
        }

        return status;

    }

    /**
     * Requests the calibrated RSSI value of a beacon, and the value comes back through the
     * listener. No device is passed in, so there is no device check. The only failure codes are
     * 505, 1000 and 3005. A null listener throws only after the Bluetooth and beacon checks pass.
     */
    @Override
    public WiSeMeshStatus getCalibratedValue(WiSeMeshBeacon beacon, WiSeDeviceBeaconCalibrationValueCallback listener) throws IllegalArgumentException {


        // The network is taken from the beacon itself, since this call has no device to read it
        // from.
        mNetworkInfo = beacon.getNetworkInfo();
        int resp = BleUtilis.checkBluetoothCapability(mContext);
        WiSeMeshStatus status = new WiSeMeshStatus();

        if (resp == 0) {
            if (!bUtility.isBluetoothEnabled()) {
                status.setStatusCode(ErrorHandler.BleErrorCodes.BLUETOOTH_NOT_ENABLED);
                status.setStatusMessage("Bluetooth is not enabled. Please turn on Bluetooth");
                if (listener != null) {
                    listener.onFailure(beacon, status.getError());
                }
                return status;
            }
            resp = MeshValidator.validateWiSeBeaconData(beacon);

            if (resp == 0) {
                if (listener == null)
                    throw new IllegalArgumentException("Invalid WiSeDeviceBeaconCalibrationValueCallback.Please implement interface and pass that instance.");

                WiSeUtility.getPhoneBleCapability(mContext);

                // This call always goes through the base operator's single calibration path. It
                // has no central-mode branch, whatever the phone's BLE capability.
                super.getCalibratedRssi(beacon,listener);

                status.setStatusCode(0);
                status.setStatusMessage("Get calibrated value   called.");

            } else {
                status.setStatusCode(ErrorHandler.INVALID_WISE_BEACON_DATA);
                status.setStatusMessage("Invalid Beacon.");
                if (listener != null) {
                    listener.onFailure(beacon, status.getError());
                }
            }
        } else {
            status.setStatusCode(505);
            status.setStatusMessage("Ble status check failed");
            if (listener != null) {
                listener.onFailure(beacon, status.getError());
            }
        }
        return status;
    }

    /**
     * This call is to calibrate a beacon using the given calibrated value.
     * Refer {@link #calibrateBeacon(WiSeMeshDevice, WiSeMeshBeacon, WiSeDeviceBeaconCalibrationCallback)}
     *
     * @param mWiSeDevice {@link WiSeMeshDevice} will give which gateway has to be used
     * @param data        {@link WiSeMeshBeacon} is used identify the particular beacon whose calibration needs to done.
     * @param calibratedValue value passed on to the calibration
     * @param listener    {@link WiSeDeviceBeaconCalibrationCallback} to get the responses
     * @return {@link WiSeMeshStatus}
     * @throws IllegalArgumentException if the listener is null
     */
    public WiSeMeshStatus calibrateBeacon(WiSeMeshDevice mWiSeDevice, WiSeMeshBeacon data,int calibratedValue,WiSeDeviceBeaconCalibrationCallback listener) throws IllegalArgumentException {
        int resp;
        // Same shared-state overwrite as the other operations, taken from the gateway device
        // rather than the beacon.
        mNetworkInfo = mWiSeDevice.getNetworkInfo();
        WiSeMeshStatus status = new WiSeMeshStatus();
        resp = BleUtilis.checkBluetoothCapability(mContext);
        if (resp == 0) {
            if (!bUtility.isBluetoothEnabled()) {
                status.setStatusCode(ErrorHandler.BleErrorCodes.BLUETOOTH_NOT_ENABLED);
                status.setStatusMessage("Bluetooth is not enabled. Please turn on Bluetooth");
                if (listener != null) {
                    listener.onFailure(data, status.getError());
                }
                return status;
            }

            resp = MeshValidator.validateWiSeDevice(mWiSeDevice);

            if (resp == 0) {

                resp = MeshValidator.validateWiSeBeaconData(data);

                if (resp == 0) {
                    if (listener == null)
                        throw new IllegalArgumentException("Invalid WiSeDeviceBeaconCalibrationCallback.Please implement interface and pass that instance.");

                    // The calibrated value is forwarded unchanged. The three-argument overload
                    // below forwards -1 in its place.
                    super.calibrateBeacon(data,mWiSeDevice,calibratedValue,listener);

                    // The result of the calibration itself is delivered through the listener, not
                    // this status.
                    status.setStatusCode(0);
                    status.setStatusMessage("Calibrate beacon   called.");
                } else {
                    status.setStatusCode(ErrorHandler.INVALID_WISE_BEACON_DATA);
                    status.setStatusMessage("Invalid Beacon.");
                    if (listener != null) {
                        listener.onFailure(data, status.getError());
                    }
                }
            } else {
                status.setStatusCode(ErrorHandler.INVALID_WISE_DEVICE);
                status.setStatusMessage("Invalid WiSe Device...Invalid WiSe Device...");
                if (listener != null) {
                    listener.onFailure(data, status.getError());
                }

            }
        } else {
            status.setStatusCode(505);
            status.setStatusMessage("Ble status check failed");
            if (listener != null) {
                listener.onFailure(data, status.getError());
            }
        }

        return status;
    }

    /**
     * This call is to calibrate a beacon without a calibrated value (-1 is passed on).
     * @param mWiSeDevice {@link WiSeMeshDevice} will give which gateway has to be used
     * @param data        {@link WiSeMeshBeacon} is used identify the particular beacon whose calibration needs to done.
     * @param listener    {@link WiSeDeviceBeaconCalibrationCallback} to get the responses
     * @return {@link WiSeMeshStatus}
     * @throws IllegalArgumentException if the listener is null
     */
    public WiSeMeshStatus calibrateBeacon(WiSeMeshDevice mWiSeDevice, WiSeMeshBeacon data,WiSeDeviceBeaconCalibrationCallback listener) throws IllegalArgumentException {
        int resp;
        mNetworkInfo = mWiSeDevice.getNetworkInfo();
        resp = BleUtilis.checkBluetoothCapability(mContext);
        WiSeMeshStatus status = new WiSeMeshStatus();
        if (resp == 0) {
            if (!bUtility.isBluetoothEnabled()) {
                status.setStatusCode(ErrorHandler.BleErrorCodes.BLUETOOTH_NOT_ENABLED);
                status.setStatusMessage("Bluetooth is not enabled. Please turn on Bluetooth");
                if (listener != null) {
                    listener.onFailure(data, status.getError());
                }
                return status;
            }

            resp = MeshValidator.validateWiSeDevice(mWiSeDevice);

            if (resp == 0) {

                resp = MeshValidator.validateWiSeBeaconData(data);

                if (resp == 0) {
                    if (listener == null)
                        throw new IllegalArgumentException("Invalid WiSeDeviceBeaconCalibrationCallback.Please implement interface and pass that instance.");

                    // -1 is the value forwarded when the caller gives no calibrated value.
                    super.calibrateBeacon(data,mWiSeDevice,-1,listener);

                    status.setStatusMessage("Calibrate beacon   called.");
                } else {
                    status.setStatusCode(ErrorHandler.INVALID_WISE_BEACON_DATA);
                    status.setStatusMessage("Invalid Beacon.");
                    if (listener != null) {
                        listener.onFailure(data, status.getError());
                    }
                }
            } else {
                status.setStatusCode(ErrorHandler.INVALID_WISE_DEVICE);
                status.setStatusMessage("Invalid WiSe Device...Invalid WiSe Device...");
                if (listener != null) {
                    listener.onFailure(data, status.getError());
                }

            }
        } else {
            status.setStatusCode(505);
            status.setStatusMessage("Ble status check failed");
            if (listener != null) {
                listener.onFailure(data, status.getError());
            }
        }

        return status;
    }

    /**
     * To enable a {@link WiSeMeshBeacon}
     * It is should be used to enable beacon that where already configured using {@link WiSeBeaconOperator#configureBeacon(WiSeMeshDevice, WiSeBeaconData, int, WiSeDeviceBeaconConfigurationCallback)}.
     * @param mWiSeDevice  {@link WiSeMeshDevice} will give which gateway has to be used.
     * @param beacon       {@link WiSeMeshBeacon} that need to be enabled.
     * @param slot         {@link int} which slot the beacon data has to be stored.
     * @param listener     {@link WiSeDeviceBeaconOperationCallback}.
     * @return {@link WiSeMeshStatus}
     * @throws IllegalArgumentException if the listener is null
     */
    @Override
    public WiSeMeshStatus enableBeacon(WiSeMeshDevice mWiSeDevice, WiSeMeshBeacon beacon,int slot, WiSeDeviceBeaconOperationCallback listener) throws IllegalArgumentException {

        // A null device throws NullPointerException here, before the status object is created or
        // any listener is called.
        mNetworkInfo = mWiSeDevice.getNetworkInfo();

        int resp = BleUtilis.checkBluetoothCapability(mContext);

        WiSeMeshStatus status = new WiSeMeshStatus();

        if (resp == 0) {
            // In the enable, disable and listened-beacon operations, Bluetooth being off is
            // reported only through the returned 1000 status. The listener is not called, and the
            // method falls through to the final return.
            if (!bUtility.isBluetoothEnabled()) {
                status.setStatusCode(ErrorHandler.BleErrorCodes.BLUETOOTH_NOT_ENABLED);
                status.setStatusMessage("Bluetooth is not enabled. Please turn on Bluetooth");
            } else {

                resp = MeshValidator.validateWiSeDevice(mWiSeDevice);

                if (resp == 0) {

                    resp = MeshValidator.validateWiSeBeaconData(beacon);

                    if (resp == 0) {

                        if (listener == null)
                            throw new IllegalArgumentException("Invalid WiSeDeviceBeaconEnableDisableCallback.Please implement interface and pass that instance.");

                        int phoneCapability = WiSeUtility.getPhoneBleCapability(mContext);

                        // Enable sends codes 200 and 21 to the base operator. The failure
                        // callbacks below pass 21 as well, so a listener shared between enable and
                        // disable requests can tell which request failed.
                        if (phoneCapability == 2) {
                            //Phone as Peripheral
                            super.doBeaconOperation(beacon, mWiSeDevice, WiSeDeviceOperationTypes.BEACON_CONFIGURE,
                                    WiSeDeviceOperationTypes.MESH_DEVICE_ENABLE_BEACON, listener,slot);

                        } else {
                            //Phone as Central
                            super.doBeaconOperationThroughCentralMode(beacon, mWiSeDevice,WiSeDeviceOperationTypes.BEACON_CONFIGURE,
                                    WiSeDeviceOperationTypes.MESH_DEVICE_ENABLE_BEACON, listener,slot);
                        }
                        // The peripheral and central branches both send 200 and 21, so the
                        // returned status does not reveal which path was taken.
                        status.setStatusCode(0);
                        status.setStatusMessage("Enable beacon   called.");

                    } else {

                        status.setStatusCode(ErrorHandler.INVALID_WISE_BEACON_DATA);
                        status.setStatusMessage("Invalid Beacon.");
                        // The trailing 21 matches the operation code sent on dispatch, so every
                        // callback for this request carries the same code.
                        if (listener != null) {
                            listener.onFailure(mWiSeDevice, beacon,
                                    status.getError(),
                                    WiSeDeviceOperationTypes.MESH_DEVICE_ENABLE_BEACON);
                        }
                    }
                } else {

                    status.setStatusCode(ErrorHandler.INVALID_WISE_DEVICE);
                    status.setStatusMessage("Invalid WiSe Device...Invalid WiSe Device...");
                    if (listener != null) {
                        listener.onFailure(mWiSeDevice, beacon,
                                status.getError(),
                                WiSeDeviceOperationTypes.MESH_DEVICE_ENABLE_BEACON);
                    }

                }
            }
        } else {
            status.setStatusCode(505);
            status.setStatusMessage("Ble status check failed");
            if (listener != null) {
                listener.onFailure(mWiSeDevice, beacon,
                        status.getError(),
                        WiSeDeviceOperationTypes.MESH_DEVICE_ENABLE_BEACON);
            }
        }

        return status;
    }

    /**
     * To disable a {@link WiSeMeshBeacon}
     * It is should be used to disable beacon that where already configured using {@link WiSeBeaconOperator#configureBeacon(WiSeMeshDevice, WiSeBeaconData, int, WiSeDeviceBeaconConfigurationCallback)}.
     * @param mWiSeDevice  {@link WiSeMeshDevice} will give which gateway has to be used.
     * @param beacon       {@link WiSeMeshBeacon} that need to be disabled.
     * @param slot         {@link int} which slot the beacon data has to be stored.
     * @param listener     {@link WiSeDeviceBeaconOperationCallback}.
     * @return {@link WiSeMeshStatus}
     * @throws IllegalArgumentException if the listener is null
     */
    @Override
    public WiSeMeshStatus disableBeacon(WiSeMeshDevice mWiSeDevice, WiSeMeshBeacon beacon,int slot, WiSeDeviceBeaconOperationCallback listener) throws IllegalArgumentException {

        // Disable mirrors enableBeacon and sends 200 with operation code 22 in place of 21.
        // Failure callbacks carry 22.
        mNetworkInfo = mWiSeDevice.getNetworkInfo();


        int resp = BleUtilis.checkBluetoothCapability(mContext);

        WiSeMeshStatus status = new WiSeMeshStatus();

        if (resp == 0) {
            if (!bUtility.isBluetoothEnabled()) {
                status.setStatusCode(ErrorHandler.BleErrorCodes.BLUETOOTH_NOT_ENABLED);
                status.setStatusMessage("Bluetooth is not enabled. Please turn on Bluetooth");
            } else {

                resp = MeshValidator.validateWiSeDevice(mWiSeDevice);

                if (resp == 0) {

                    resp = MeshValidator.validateWiSeBeaconData(beacon);

                    if (resp == 0) {

                        if (listener == null)
                            throw new IllegalArgumentException("Invalid WiSeDeviceBeaconEnableDisableCallback.Please implement interface and pass that instance.");

                        int phoneCapability = WiSeUtility.getPhoneBleCapability(mContext);

                        if (phoneCapability == 2) {
                            //Phone as Peripheral

                            super.doBeaconOperation(beacon, mWiSeDevice,
                                    WiSeDeviceOperationTypes.BEACON_CONFIGURE,
                                    WiSeDeviceOperationTypes.MESH_DEVICE_DISABLE_BEACON, listener,slot);

                        } else {
                            //Phone as Central
                            super.doBeaconOperationThroughCentralMode(beacon, mWiSeDevice,
                                    WiSeDeviceOperationTypes.BEACON_CONFIGURE,
                                    WiSeDeviceOperationTypes.MESH_DEVICE_DISABLE_BEACON, listener,slot);
                        }
                        // Reached from either branch, because the capability choice affects only
                        // the transport.
                        status.setStatusCode(0);
                        status.setStatusMessage("Disable beacon   called.");

                    } else {
                        status.setStatusCode(ErrorHandler.INVALID_WISE_BEACON_DATA);
                        status.setStatusMessage("Invalid Beacon.");
                        if (listener != null) {
                            listener.onFailure(mWiSeDevice, beacon, status.getError(),
                                    WiSeDeviceOperationTypes.MESH_DEVICE_DISABLE_BEACON);
                        }
                    }
                } else {
                    status.setStatusCode(ErrorHandler.INVALID_WISE_DEVICE);
                    status.setStatusMessage("Invalid WiSe Device...Invalid WiSe Device...");
                    if (listener != null) {
                        listener.onFailure(mWiSeDevice, beacon, status.getError(), WiSeDeviceOperationTypes.MESH_DEVICE_DISABLE_BEACON);
                    }

                }
            }
        } else {
            status.setStatusCode(505);
            status.setStatusMessage("Ble status check failed");
            if (listener != null) {
                listener.onFailure(mWiSeDevice, beacon, status.getError(),
                        WiSeDeviceOperationTypes.MESH_DEVICE_DISABLE_BEACON);
            }
        }

        return status;
    }

    /**
     * To disable a {@link WiSeMeshBeacon} using the second disable operation type.
     * It is should be used to disable beacon that where already configured using {@link WiSeBeaconOperator#configureBeacon(WiSeMeshDevice, WiSeBeaconData, int, WiSeDeviceBeaconConfigurationCallback)}.
     * @param mWiSeDevice  {@link WiSeMeshDevice} will give which gateway has to be used.
     * @param beacon       {@link WiSeMeshBeacon} that need to be disabled.
     * @param slot         {@link int} which slot the beacon data has to be stored.
     * @param listener     {@link WiSeDeviceBeaconOperationCallback}.
     * @return {@link WiSeMeshStatus}
     * @throws IllegalArgumentException if the listener is null
     */
    @Override
    public WiSeMeshStatus disableBeaconV2(WiSeMeshDevice mWiSeDevice, WiSeMeshBeacon beacon,int slot, WiSeDeviceBeaconOperationCallback listener) throws IllegalArgumentException {

        // Same flow and status codes as disableBeacon. The only difference is operation code 23,
        // used both on dispatch and in failure callbacks.
        mNetworkInfo = mWiSeDevice.getNetworkInfo();

        int resp = BleUtilis.checkBluetoothCapability(mContext);

        WiSeMeshStatus status = new WiSeMeshStatus();

        if (resp == 0) {
            if (!bUtility.isBluetoothEnabled()) {
                status.setStatusCode(ErrorHandler.BleErrorCodes.BLUETOOTH_NOT_ENABLED);
                status.setStatusMessage("Bluetooth is not enabled. Please turn on Bluetooth");
            } else {

                resp = MeshValidator.validateWiSeDevice(mWiSeDevice);

                if (resp == 0) {

                    resp = MeshValidator.validateWiSeBeaconData(beacon);

                    if (resp == 0) {

                        if (listener == null)
                            throw new IllegalArgumentException("Invalid WiSeDeviceBeaconEnableDisableCallback.Please implement interface and pass that instance.");

                        int phoneCapability = WiSeUtility.getPhoneBleCapability(mContext);

                        // The peripheral and central branches send identical codes, so only the
                        // transport differs between them.
                        if (phoneCapability == 2) {
                            //Phone as Peripheral

                            super.doBeaconOperation(beacon, mWiSeDevice,
                                    WiSeDeviceOperationTypes.BEACON_CONFIGURE,
                                    WiSeDeviceOperationTypes.MESH_DEVICE_DISABLE_BEACON_V2, listener,slot);

                        } else {
                            //Phone as Central
                            super.doBeaconOperationThroughCentralMode(beacon, mWiSeDevice,
                                    WiSeDeviceOperationTypes.BEACON_CONFIGURE,
                                    WiSeDeviceOperationTypes.MESH_DEVICE_DISABLE_BEACON_V2, listener,slot);
                        }
                        status.setStatusCode(0);
                        status.setStatusMessage("Disable beacon   called.");

                    } else {
                        status.setStatusCode(ErrorHandler.INVALID_WISE_BEACON_DATA);
                        status.setStatusMessage("Invalid Beacon.");
                        if (listener != null) {
                            listener.onFailure(mWiSeDevice, beacon, status.getError(),
                                    WiSeDeviceOperationTypes.MESH_DEVICE_DISABLE_BEACON_V2);
                        }
                    }
                } else {
                    status.setStatusCode(ErrorHandler.INVALID_WISE_DEVICE);
                    status.setStatusMessage("Invalid WiSe Device...Invalid WiSe Device...");
                    if (listener != null) {
                        listener.onFailure(mWiSeDevice, beacon, status.getError(), WiSeDeviceOperationTypes.MESH_DEVICE_DISABLE_BEACON_V2);
                    }

                }
            }
        } else {
            status.setStatusCode(505);
            status.setStatusMessage("Ble status check failed");
            if (listener != null) {
                listener.onFailure(mWiSeDevice, beacon, status.getError(),
                        WiSeDeviceOperationTypes.MESH_DEVICE_DISABLE_BEACON_V2);
            }
        }

        return status;
    }


    /**
     * To disable the listening of a {@link WiSeMeshBeacon}.
     * It is should be used to disable a listened beacon that where already configured using {@link WiSeBeaconOperator#configureWiSeDeviceToListenBeacon(WiSeMeshDevice, WiSeMeshBeacon, WiSeDeviceBeaconConfigurationCallback)}.
     *
     * @param mWiSeDevice  {@link WiSeMeshDevice} will give which gateway has to be used.
     * @param beacon       {@link WiSeMeshBeacon} that need to be disabled.
     * @param listener     {@link WiSeDeviceBeaconOperationCallback}.
     * @param slot         {@link int} where this listened beacon is stored and have to be disabled.
     * @return {@link WiSeMeshStatus}
     * @throws IllegalArgumentException if the listener is null
     */
    @Override
    public WiSeMeshStatus disableListenedBeacon(WiSeMeshDevice mWiSeDevice, WiSeMeshBeacon beacon, WiSeDeviceBeaconOperationCallback listener,int slot) throws IllegalArgumentException {

        // Listened-beacon operations pass 201 as the first code, where operations on the device's
        // own beacon pass 200. This one pairs 201 with 22, the same second code that disableBeacon
        // uses.
        mNetworkInfo = mWiSeDevice.getNetworkInfo();

        WiSeMeshStatus status = new WiSeMeshStatus();

        int resp = BleUtilis.checkBluetoothCapability(mContext);

        if (resp == 0) {
            if (!bUtility.isBluetoothEnabled()) {
                status.setStatusCode(ErrorHandler.BleErrorCodes.BLUETOOTH_NOT_ENABLED);
                status.setStatusMessage("Bluetooth is not enabled. Please turn on Bluetooth");
            } else {

                resp = MeshValidator.validateWiSeDevice(mWiSeDevice);

                if (resp == 0) {

                    resp = MeshValidator.validateWiSeBeaconData(beacon);

                    if (resp == 0) {

                        if (listener == null)
                            throw new IllegalArgumentException("Invalid WiSeDeviceBeaconEnableDisableCallback.Please implement interface and pass that instance.");

                        int phoneCapability = WiSeUtility.getPhoneBleCapability(mContext);

                        if (phoneCapability == 2) {
                            //Phone as Peripheral

                            super.doBeaconOperation(beacon, mWiSeDevice, WiSeDeviceOperationTypes.BEACON_LISTEN_CONFIGURE,
                                    WiSeDeviceOperationTypes.MESH_DEVICE_DISABLE_BEACON, listener, slot);

                        } else {
                            //Phone as Central
                            super.doBeaconOperationThroughCentralMode(beacon, mWiSeDevice,
                                    WiSeDeviceOperationTypes.BEACON_LISTEN_CONFIGURE,
                                    WiSeDeviceOperationTypes.MESH_DEVICE_DISABLE_BEACON, listener, slot);
                        }

                        // Code 0 here confirms only that the disable-listener request left this
                        // class.
                        status.setStatusCode(0);
                        status.setStatusMessage("Disable listener   called.");

                    } else {
                        status.setStatusCode(ErrorHandler.INVALID_WISE_BEACON_DATA);
                        status.setStatusMessage("Invalid Beacon.");
                        if (listener != null) {
                            listener.onFailure(mWiSeDevice, beacon, status.getError(),
                                    WiSeDeviceOperationTypes.MESH_DEVICE_DISABLE_BEACON);
                        }
                    }
                } else {
                    status.setStatusCode(ErrorHandler.INVALID_WISE_DEVICE);
                    status.setStatusMessage("Invalid WiSe Device...Invalid WiSe Device...");
                    if (listener != null) {
                        listener.onFailure(mWiSeDevice, beacon, status.getError(), WiSeDeviceOperationTypes.MESH_DEVICE_DISABLE_BEACON);
                    }

                }
            }
        } else {
            status.setStatusCode(505);
            status.setStatusMessage("Ble status check failed");
            if (listener != null) {
                listener.onFailure(mWiSeDevice, beacon, status.getError(),
                        WiSeDeviceOperationTypes.MESH_DEVICE_DISABLE_BEACON);
            }
        }

        return status;
    }


    /**
     * To enable the listening of a {@link WiSeMeshBeacon}.
     * It is should be used to enable a listened beacon that where already configured using {@link WiSeBeaconOperator#configureWiSeDeviceToListenBeacon(WiSeMeshDevice, WiSeMeshBeacon, WiSeDeviceBeaconConfigurationCallback)}.
     *
     * @param mWiSeDevice  {@link WiSeMeshDevice} will give which gateway has to be used.
     * @param beacon       {@link WiSeMeshBeacon} that need to be enabled.
     * @param listener     {@link WiSeDeviceBeaconOperationCallback}.
     * @param slot         {@link int} where this listened beacon is stored and have to be enabled.
     * @return {@link WiSeMeshStatus}
     * @throws IllegalArgumentException if the listener is null
     */
    @Override
    public WiSeMeshStatus enableListenedBeacon(WiSeMeshDevice mWiSeDevice, WiSeMeshBeacon beacon, WiSeDeviceBeaconOperationCallback listener,int slot) throws IllegalArgumentException {

        mNetworkInfo = mWiSeDevice.getNetworkInfo();

        WiSeMeshStatus status = new WiSeMeshStatus();

        // Like configureBeacon, a null listener is rejected before any check, so it throws even
        // when Bluetooth is unavailable or the device is invalid.
        if (listener == null) {

            throw new IllegalArgumentException("WiSeDeviceBeaconEnableDisableCallback should not be null");
        }

        int resp = BleUtilis.checkBluetoothCapability(mContext);

        if (resp == 0) {
            if (!bUtility.isBluetoothEnabled()) {
                status.setStatusCode(ErrorHandler.BleErrorCodes.BLUETOOTH_NOT_ENABLED);
                status.setStatusMessage("Bluetooth is not enabled. Please turn on Bluetooth");
            } else {

                resp = MeshValidator.validateWiSeDevice(mWiSeDevice);

                if (resp == 0) {

                    resp = MeshValidator.validateWiSeBeaconData(beacon);

                    if (resp == 0) {

                        if (listener == null)
                            throw new IllegalArgumentException("Invalid WiSeDeviceBeaconEnableDisableCallback.Please implement interface and pass that instance.");

                        int phoneCapability = WiSeUtility.getPhoneBleCapability(mContext);

                        if (phoneCapability == 2) {
                            //Phone as Peripheral

                            super.doBeaconOperation(beacon, mWiSeDevice, WiSeDeviceOperationTypes.BEACON_LISTEN_CONFIGURE,
                                    WiSeDeviceOperationTypes.MESH_DEVICE_ENABLE_BEACON, listener, slot);

                        } else {
                            //Phone as Central
                            super.doBeaconOperationThroughCentralMode(beacon, mWiSeDevice,
                                    WiSeDeviceOperationTypes.BEACON_LISTEN_CONFIGURE,
                                    WiSeDeviceOperationTypes.MESH_DEVICE_ENABLE_BEACON, listener, slot);
                        }

                        status.setStatusCode(0);
                        status.setStatusMessage("Enable listener   called.");

                    } else {
                        status.setStatusCode(ErrorHandler.INVALID_WISE_BEACON_DATA);
                        status.setStatusMessage("Invalid Beacon.");
                        if (listener != null) {
                            listener.onFailure(mWiSeDevice, beacon, status.getError(),
                                    WiSeDeviceOperationTypes.MESH_DEVICE_ENABLE_BEACON);
                        }
                    }
                } else {
                    status.setStatusCode(ErrorHandler.INVALID_WISE_DEVICE);
                    status.setStatusMessage("Invalid WiSe Device...Invalid WiSe Device...");
                    if (listener != null) {
                        listener.onFailure(mWiSeDevice, beacon, status.getError(), WiSeDeviceOperationTypes.MESH_DEVICE_ENABLE_BEACON);
                    }

                }
            }
        } else {
            status.setStatusCode(505);
            status.setStatusMessage("Ble status check failed");
            if (listener != null) {
                listener.onFailure(mWiSeDevice, beacon, status.getError(),
                        WiSeDeviceOperationTypes.MESH_DEVICE_ENABLE_BEACON);
            }
        }

        return status;

    }

    /**
     * To delete the listening of a {@link WiSeMeshBeacon}.
     * It is should be used to Delete a listened beacon that where already configured using {@link WiSeBeaconOperator#configureWiSeDeviceToListenBeacon(WiSeMeshDevice, WiSeMeshBeacon, WiSeDeviceBeaconConfigurationCallback)}.
     *
     * @param mWiSeDevice  {@link WiSeMeshDevice} will give which gateway has to be used.
     * @param beacon       {@link WiSeMeshBeacon} that need to be Deleted.
     * @param listener     {@link WiSeDeviceBeaconOperationCallback}.
     * @param slot         {@link int} where this listened beacon is stored and have to be deleted.
     * @return {@link WiSeMeshStatus}
     * @throws IllegalArgumentException if the listener is null
     */
    @Override
    public WiSeMeshStatus deleteListenedBeacon(WiSeMeshDevice mWiSeDevice, WiSeMeshBeacon beacon, WiSeDeviceBeaconOperationCallback listener,int slot) throws IllegalArgumentException {

        mNetworkInfo = mWiSeDevice.getNetworkInfo();

        WiSeMeshStatus status = new WiSeMeshStatus();

        // A null listener throws here before the capability check, so no status code is ever
        // returned for it.
        if (listener == null) {

            throw new IllegalArgumentException("WiSeDeviceBeaconEnableDisableCallback should not be null");
        }

        int resp = BleUtilis.checkBluetoothCapability(mContext);

        if (resp == 0) {
            if (!bUtility.isBluetoothEnabled()) {
                status.setStatusCode(ErrorHandler.BleErrorCodes.BLUETOOTH_NOT_ENABLED);
                status.setStatusMessage("Bluetooth is not enabled. Please turn on Bluetooth");
            } else {

                resp = MeshValidator.validateWiSeDevice(mWiSeDevice);

                if (resp == 0) {

                    resp = MeshValidator.validateWiSeBeaconData(beacon);

                    if (resp == 0) {

                        if (listener == null)
                            throw new IllegalArgumentException("Invalid WiSeDeviceBeaconEnableDisableCallback.Please implement interface and pass that instance.");

                        int phoneCapability = WiSeUtility.getPhoneBleCapability(mContext);

                        // Delete pairs 201 with 204, and the failure callbacks carry 204 too. The
                        // listener can tell a delete apart from an enable (21) or disable (22) on
                        // the same listened beacon.
                        if (phoneCapability == 2) {
                            //Phone as Peripheral

                            super.doBeaconOperation(beacon, mWiSeDevice, WiSeDeviceOperationTypes.BEACON_LISTEN_CONFIGURE,
                                    WiSeDeviceOperationTypes.BEACON_DELETE, listener, slot);

                        } else {
                            //Phone as Central
                            super.doBeaconOperationThroughCentralMode(beacon, mWiSeDevice,
                                    WiSeDeviceOperationTypes.BEACON_LISTEN_CONFIGURE,
                                    WiSeDeviceOperationTypes.BEACON_DELETE, listener, slot);
                        }

                        status.setStatusCode(0);
                        status.setStatusMessage("Delete listener   called.");

                    } else {
                        status.setStatusCode(ErrorHandler.INVALID_WISE_BEACON_DATA);
                        status.setStatusMessage("Invalid Beacon.");
                        if (listener != null) {
                            listener.onFailure(mWiSeDevice, beacon, status.getError(),
                                    WiSeDeviceOperationTypes.BEACON_DELETE);
                        }
                    }
                } else {
                    status.setStatusCode(ErrorHandler.INVALID_WISE_DEVICE);
                    status.setStatusMessage("Invalid WiSe Device...Invalid WiSe Device...");
                    if (listener != null) {
                        listener.onFailure(mWiSeDevice, beacon, status.getError(), WiSeDeviceOperationTypes.BEACON_DELETE);
                    }

                }
            }
        } else {
            status.setStatusCode(505);
            status.setStatusMessage("Ble status check failed");
            if (listener != null) {
                listener.onFailure(mWiSeDevice, beacon, status.getError(),
                        WiSeDeviceOperationTypes.BEACON_DELETE);
            }
        }

        return status;

    }

    /**
     * To reconfigure a {@link WiSeMeshBeacon}.
     * It is should be used to ReConfigure beacon that where already configured using {@link WiSeBeaconOperator#configureBeacon(WiSeMeshDevice, WiSeBeaconData, int, WiSeDeviceBeaconConfigurationCallback)}.
     * @param mWiSeDevice  {@link WiSeMeshDevice} will give which gateway has to be used.
     * @param beacon       {@link WiSeMeshBeacon} that need to be reconfigured
     * @param slot         slot {@link int} where this beacon is stored
     * @param listener     {@link WiSeDeviceBeaconConfigurationCallback}.
     * @return {@link WiSeMeshStatus}
     * @throws IllegalArgumentException if the listener is null
     */
    @Override
    public WiSeMeshStatus reConfigureBeacon(WiSeMeshDevice mWiSeDevice, WiSeMeshBeacon beacon, int slot, WiSeDeviceBeaconConfigurationCallback listener) throws IllegalArgumentException {

        // Reconfiguration reuses the configure path. The same base-class calls write the beacon
        // into the given slot, so the slot chosen here replaces whatever that path stores there.
        mNetworkInfo = mWiSeDevice.getNetworkInfo();

        WiSeMeshStatus status = new WiSeMeshStatus();

        int resp = BleUtilis.checkBluetoothCapability(mContext);

        if (resp == 0) {
            // Unlike enable and disable, this path notifies the listener before returning 1000.
            if (!bUtility.isBluetoothEnabled()) {
                status.setStatusCode(ErrorHandler.BleErrorCodes.BLUETOOTH_NOT_ENABLED);
                status.setStatusMessage("Bluetooth is not enabled. Please turn on Bluetooth");
                if (listener != null) {
                    listener.onFailure(mWiSeDevice, beacon, status.getError());
                }
                return status;

            }

            // This uses validateWiSeDevice, where configureBeacon uses validateWiSeMeshDevice.
            resp = MeshValidator.validateWiSeDevice(mWiSeDevice);

            if (resp == 0) {

                resp = MeshValidator.validateWiSeBeaconData(beacon);

                if (resp == 0) {
                    if (listener == null)
                        throw new IllegalArgumentException("Invalid WiSeDeviceBeaconConfigurationCallback.Please implement interface and pass that instance.");


                    int phoneCapability = WiSeUtility.getPhoneBleCapability(mContext);

                    if (phoneCapability == 2) {
                        //Phone as Peripheral

                        super.configureBeacon(beacon, mWiSeDevice, listener, slot);

                    } else {

                        //Phone as Central
                        super.configureBeaconThroughCentralMode(beacon, mWiSeDevice, listener, slot);
                    }
                    status.setStatusCode(0);
                    status.setStatusMessage("Reconfigure beacon   called.");

                } else {
                    status.setStatusCode(ErrorHandler.INVALID_WISE_BEACON_DATA);
                    status.setStatusMessage("Invalid Beacon.");
                    if (listener != null) {
                        listener.onFailure(mWiSeDevice, beacon, status.getError());
                    }
                }
            } else {

                status.setStatusCode(ErrorHandler.INVALID_WISE_DEVICE);
                status.setStatusMessage("Invalid WiSe Device...Invalid WiSe Device...");
                if (listener != null) {
                    listener.onFailure(mWiSeDevice, beacon, status.getError());
                }

            }
        } else {

            status.setStatusCode(505);
            // This 505 message ends with a period, unlike the same message in the other
            // operations. Callers should match on the status code, not the text.
            status.setStatusMessage("Ble status check failed.");
            if (listener != null) {
                listener.onFailure(mWiSeDevice, beacon, status.getError());
            }
        }

        return status;

    }
}
