package com.evrabex.wiseconnect.devices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.RequiresPermission;

import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.ble.WiSeDeviceOperator;
import com.evrabex.wiseconnect.ble.WiSeMeshBluetoothAdvertisementUtility;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationCallback;
import com.evrabex.wiseconnect.scene.WiSeScene;
import com.evrabex.wiseconnect.scene.WiSeSceneOperator;
import com.evrabex.wiseconnect.schedule.WiSeScheduleData;
import com.evrabex.wiseconnect.schedule.WiSeScheduleOperationData;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.utility.LocationUtility;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.MeshValidator;
import com.evrabex.wiseconnect.utility.WiSeDeviceType;
import com.evrabex.wiseconnect.utility.WiSeIllegalArgumentException;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;
import com.evrabex.wiseconnect.utility.WiSeOperationCommandVersions;
import com.evrabex.wiseconnect.utility.ErrorHandler;

/**
 * <p>This class provides APIs to control and configure V2 mesh devices and to link them with
 * scenes, sensors, groups and vendor devices in the respective mesh network.</p>
 * <p>Devices whose type supports V2 commands are operated with the V2 packet version, other
 * devices fall back to the legacy operations of the parent class.</p>
 */

@SuppressLint("MissingPermission")
public class WiSeMeshDeviceV2 extends WiSeMeshOperatableDevice implements WiSeSceneOperator,
        Parcelable {

    public static final int SENSOR_ELEMENT_MULTI_SENSOR_ON = 0;
    public static final int SENSOR_ELEMENT_MULTI_SENSOR_OFF = 1;
    public static final int SENSOR_ELEMENT_MULTI_SENSOR_DECREASE = 8;
    public static final int SENSOR_ELEMENT_PIR = 16;
    public static final int SENSOR_ELEMENT_LDR = 17;
    public static final int SENSOR_ELEMENT_SWITCH = 18;
    public static final int SENSOR_ELEMENT_TEMPERATURE = 19;
    public static final int SENSOR_ELEMENT_HUMIDITY = 20;
    public static final int SENSOR_ELEMENT_COLOR = 21;

    public static final int MODE_NONE = 29;
    public static final int MODE_PIR = 30;
    public static final int MODE_LDR = 31;
    public static final int MODE_MAX_INTENSITY = 32;
    public static final int MODE_MIN_INTENSITY = 33;
    public static final int MODE_SET_PIR_TIMER = 34;
    public static final int MODE_SHUTTER_LDR_MAX_INTENSITY = 35;
    public static final int MODE_SHUTTER_LDR_MIN_INTENSITY = 36;
    public static final int MODE_WIND_SENSOR_MAX_INTENSITY = 82;

    // Operation packet version code used for V2 commands
    private static final int OPERATION_PACKET_VERSION_CODE = 20140417;
    /**
     * Default control element is MULTI_SENSOR_ON and default sensor element is PIR. All seven
     * fields below survive parcelling in writeToParcel's order.
     */
    int mControlElement = SENSOR_ELEMENT_MULTI_SENSOR_ON;
    int mSensorElement = SENSOR_ELEMENT_PIR;
    int mSensorTriggerPriority = 0;
    int fadeTime;
    int fadeRate = 0;
    /**
     * Intensities start at 1 and fade time at 0. All of these are within the ranges the setters
     * enforce.
     */
    int maxIntensity = 1;
    int minIntensity = 1;
    /**
     * Uses the runtime class, so subclasses log under their own simple name.
     */
    final String TAG = getClass().getSimpleName();

    /**
     * This operation will create a default object of  WiSeDevice
     */
    public WiSeMeshDeviceV2() {
    }

    /**
     * Reads the parent's fields first, then these seven ints in exactly the order writeToParcel
     * writes them. Reordering one side without the other shifts every value. The fields are
     * assigned directly, so the setters' range checks are not applied to parcelled values.
     */
    protected WiSeMeshDeviceV2(Parcel in) {
        super(in);
        mControlElement = in.readInt();
        mSensorElement = in.readInt();
        mSensorTriggerPriority = in.readInt();

        fadeTime = in.readInt();
        maxIntensity = in.readInt();
        minIntensity = in.readInt();
        fadeRate = in.readInt();
    }

    public int getSensorTriggerPriority() {
        return mSensorTriggerPriority;
    }

    public void setSensorTriggerPriority(int sensorTriggerPriority) {
        this.mSensorTriggerPriority = sensorTriggerPriority;
    }

    public int getControlElement() {
        return mControlElement;
    }

    public void setControlElement(int controlElement) {
        this.mControlElement = controlElement;
    }

    public int getSensorElement() {
        return mSensorElement;
    }

    public void setSensorElement(int sensorElement) {
        this.mSensorElement = sensorElement;
    }

    /**
     * @param context   current activity context.
     * @param operation operation type
     * @param wiSeCallBacks callback
     */
    @Override
    public WiSeMeshStatus doOperation(Context context, int operation, WiSeOperationListener wiSeCallBacks) {
        // Operations sent through this overload never request an acknowledgement.
        return doOperation(context, operation, false, wiSeCallBacks);
    }

    @Override
    public WiSeMeshStatus doOperation(Context context, int operation, boolean isWithAck, WiSeOperationListener wiSeCallBacks) {
        /*
        Must before any performed operation, this is important to execute other operations
         */
        setContext(context);

        WiSeMeshStatus status;
        // Without network info nothing is sent and no callback is invoked. The caller only gets
        // status 100 back and a log entry.
        if (getNetworkInfo() != null) {
            Logger.i(TAG, "Operation called on parent class WiSe lfi device ... >" + operation);
            WiSeOperationData operationData = new WiSeOperationData();
            // Only V2-capable device types get this packet version code. For other types it is
            // left unset before the parent handles the operation.
            if (isV2CommandSupports()) {
                operationData.setOperationPacketVersionCode(OPERATION_PACKET_VERSION_CODE);
            }
            operationData.setDevice(this);
            if (getParentDevice() != null) {
                operationData.setParentDevice(getParentDevice());
            } else {
                operationData.setParentDevice(null);
            }

            //Setting command type of this operation type
            operationData.setOperationType(operation);
            operationData.setIsWithAck(isWithAck);
            //Performing operation
            status = super.operateDevice(operationData, wiSeCallBacks);
        } else {
            status = new WiSeMeshStatus();
            status.setStatusCode(ErrorHandler.SDK_NOT_INITIALIZED);
            status.setStatusMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
            Logger.e(TAG, "IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
        }
        return status;

    }

    /**
     * This overload sets the V2 packet version whatever isV2CommandSupports returns. It also goes
     * to operateDevice without checking getNetworkInfo, unlike the overload without a delay.
     */
    public WiSeMeshStatus doOperation(Context context, int operation, int operationDelay, boolean
            isWithAck, WiSeOperationListener wiSeCallBacks) {
        /*
        Must before any performed operation, this is important to execute other operations
         */
        setContext(context);
        // Delays from 0 through 255 inclusive pass. Anything else throws before any operation data
        // is built.
        if (operationDelay < 0 || operationDelay > 255) {
            throw new IllegalArgumentException("Operation delay time should be in between 1-255");
        }

        WiSeOperationData operationData = new WiSeOperationData();
        operationData.setOperationPacketVersionCode(OPERATION_PACKET_VERSION_CODE);
        operationData.setDevice(this);

        //Setting command type of this operation type
        operationData.setOperationType(operation);

        //Setting operation delay
        operationData.setOperationDelay(operationDelay);
        operationData.setIsWithAck(isWithAck);

        //Performing operation
        return operateDevice(operationData, wiSeCallBacks);


    }

    /**
     * Schedule a device operation. Devices supporting V2 commands are scheduled with the V2
     * packet version, other devices with the legacy command version.
     *
     * @param context   calling activity context will be used to handle the operation internally
     * @param scheduler this object will contain all the intended value to be scheduled.
     *                  {@linkplain WiSeScheduleData}
     * @param callBack  scheduling callback {@linkplain WiSeAdvancedOperationCallback}
     * @return {@link WiSeMeshStatus#getStatusCode()} and {@link WiSeMeshStatus#getStatusMessage()}
     * of the call.
     * @see WiSeScheduleOperationData
     */
    @Override
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    public WiSeMeshStatus schedule(Context context, WiSeScheduleData scheduler, WiSeAdvancedOperationCallback callBack) {

        // Non-V2 device types are scheduled with the legacy command version. V2 types are
        // scheduled with OPERATION_PACKET_VERSION_CODE.
        if (!isV2CommandSupports()) {
            return schedule(context, scheduler, WiSeOperationCommandVersions.COMMAND_LEGACY, callBack);
        } else {
            return schedule(context, scheduler, OPERATION_PACKET_VERSION_CODE, callBack);
        }

    }


    /**
     * Schedule a scene operation on this device. Only supported by devices supporting V2
     * commands.
     *
     * @param context   calling activity context will be used to handle the operation internally
     * @param scene     scene to apply, must be valid according to {@link WiSeScene#validate()}
     * @param scheduler this object will contain all the intended value to be scheduled.
     *                  {@linkplain WiSeScheduleData}
     * @param callBack  scheduling callback {@linkplain WiSeAdvancedOperationCallback}
     * @return {@link WiSeMeshStatus#getStatusCode()} and {@link WiSeMeshStatus#getStatusMessage()}
     * of the call.
     * @see WiSeScheduleOperationData
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    public WiSeMeshStatus schedule(Context context, WiSeScene scene, WiSeScheduleData scheduler, WiSeAdvancedOperationCallback callBack) {

        // Runs before the V2 support check, so it applies to unsupported device types as well.
        validate(context, callBack);
        WiSeMeshStatus operation;
        // Unsupported types report 111 through onOperationFailed, stamped with the current time.
        // The scene is not touched on this path, so a null scene does not throw here.
        if (!isV2CommandSupports()) {
            operation = new WiSeMeshStatus();
            operation.setStatusCode(ErrorHandler.OPERATION_NOT_SUPPORTED);
            operation.setStatusMessage("Operation not supported");
            if (callBack != null) {
                callBack.onOperationFailed(this, operation.getError(), System.currentTimeMillis());
            }
        } else {
            /*
             * If the validate method returns success, which means the call can be generalized, if not
             * that suppose to be an invalid call and user must process.
             */
            if (scene.validate().getStatusCode() == 0) {
                /*
                Must before any performed operation, this is important to execute other operations
                 */
                setContext(context);

                // Reached only when the scene validates. An invalid scene throws
                // WiSeIllegalArgumentException instead of returning a status. 519 is the schedule
                // operation type used for scenes.
                WiSeScheduleOperationData operationData = new WiSeScheduleOperationData(scheduler);
                operationData.setScene(scene);
                operationData.setScheduleOperationType(WiSeDeviceOperationTypes.WISE_MESH_SCENE_SCHEDULE);
                operation = schedule(operationData, callBack);
            } else {
                throw new WiSeIllegalArgumentException("Should be passed a valid WiSeScene. Please " +
                        "validate WiSeScene using WiSeScene#validate().");
            }
        }

        return operation;

    }

    /**
     * Associate a scene
     *
     * @param context           calling activity context will be used to handle the operation internally
     * @param scene             scene associated to be operated with device.
     * @param operationListener callback {@linkplain WiSeOperationListener} to be propagated for operation success
     *                          and failure
     * @return a WiSeMeshStatus object with operation status code and status message.
     * @see WiSeMeshStatus
     */
    @Override
    public WiSeMeshStatus associateScene(Context context, WiSeScene scene, WiSeOperationListener operationListener) {
        // Associating is the same operation as linkScene.
        return linkScene(context, scene, operationListener);
    }

    /**
     * Scene operations,
     * <p>
     * This operation will associate a scene to respective device, using the scene's operation type.
     *
     * @param context           calling activity context will be used to handle the operation internally
     * @param scene             scene associated to be operated with device.
     * @param operationListener callback {@linkplain WiSeOperationListener} to be propagated for operation success
     *                          and failure
     * @return a WiSeMeshStatus object with operation status code and status message.
     * @see WiSeMeshStatus
     */
    @Override
    public WiSeMeshStatus linkScene(Context context, WiSeScene scene, WiSeOperationListener operationListener) {
        // Checks run in this order: V2 support (111), network info (107), scene validity (throws),
        // scene operation type (105). Every failure except the throw calls onFailure with the
        // scene's operation type when a listener is given, so the scene must not be null whenever
        // the listener is not.
        final WiSeMeshStatus status;
        if (!isV2CommandSupports()) {
            status = new WiSeMeshStatus();
            status.setStatusCode(ErrorHandler.OPERATION_NOT_SUPPORTED);
            status.setStatusMessage("Operation not supported");
            if (operationListener != null) {
                operationListener.onFailure(this, status.getError(), scene.getSceneOperationType());
            }
        } else {
            /*
            Must before any performed operation, this is important to execute other operations
             */
            setContext(context);

            if (getNetworkInfo() != null) {
                /*
                 * If the validate method returns success, which means the call can be generalized, if not
                 * that suppose to be an invalid call and user must process.
                 */
                if (scene.validate().getStatusCode() == 0) {
                    if (scene.isValidOperationType()) {
                        WiSeOperationData operationData = new WiSeOperationData();
                        operationData.setOperationPacketVersionCode(OPERATION_PACKET_VERSION_CODE);
                        operationData.setDevice(this);
                        operationData.setOperationType(scene.getSceneOperationType());
                        // Scene links always request an acknowledgement and carry the scene's own
                        // operation type.
                        operationData.setIsWithAck(true);
                        operationData.setScene(scene);
                        operationData.setParentDevice(getParentDevice());

                        status = super.operateDevice(operationData, operationListener);

                    } else {
                        status = new WiSeMeshStatus();
                        status.setStatusCode(105);
                        status.setStatusMessage("The operation type should be related to scene. Check WiSeDeviceOperationTypes\"");
                        Logger.e(TAG, status.getStatusMessage());
                        if (operationListener != null) {
                            operationListener.onFailure(this, status.getError(), scene.getSceneOperationType());
                        }
                    }

                } else {
                    throw new WiSeIllegalArgumentException("Should be passed a valid WiSeScene. Please " +
                            "validate WiSeScene using WiSeScene#validate().");
                }

            } else {
                status = new WiSeMeshStatus();
                status.setStatusCode(ErrorHandler.INVALID_WISE_NETWORK_INFO);
                status.setStatusMessage("IMPORTANT : WiSe SDK Initialization failed because of  invalid wise network info or network id, network id should be a long value in between 1-65025(Max 2 byte), network key should not be null and must be a 16 byte [] ");
                Logger.e(TAG, "IMPORTANT : WiSe SDK Initialization failed because of  invalid wise network info or network id, network id should be a long value in between 1-65025(Max 2 byte), network key should not be null and must be a 16 byte [] ");
                if (operationListener != null) {
                    operationListener.onFailure(this, status.getError(), scene.getSceneOperationType());
                }
            }
        }

        return status;
    }


    /**
     * De-Associate a scene
     *
     * @param context           calling activity context will be used to handle the operation internally
     * @param scene             scene associated to be operated with device.
     * @param operationListener callback {@linkplain WiSeOperationListener} to be propagated for operation success
     *                          and failure
     * @return a WiSeMeshStatus object with operation status code and status message.
     * @see WiSeMeshStatus
     */
    @Override
    public WiSeMeshStatus deLinkScene(Context context, WiSeScene scene, WiSeOperationListener operationListener) {
        // Same check order and status codes as linkScene.
        final WiSeMeshStatus status;
        if (!isV2CommandSupports()) {
            status = new WiSeMeshStatus();
            status.setStatusCode(ErrorHandler.OPERATION_NOT_SUPPORTED);
            status.setStatusMessage("Operation not supported");
            if (operationListener != null) {
                operationListener.onFailure(this, status.getError(), scene.getSceneOperationType());
            }
        } else {
            /*
            Must before any performed operation, this is important to execute other operations
             */
            setContext(context);

            if (getNetworkInfo() != null) {
                /*
                 * If the validate method returns success, which means the call can be generalized, if not
                 * that suppose to be an invalid call and user must process.
                 */
                if (scene.validate().getStatusCode() == 0) {
                    if (scene.isValidOperationType()) {
                        WiSeOperationData operationData = new WiSeOperationData();
                        operationData.setOperationPacketVersionCode(OPERATION_PACKET_VERSION_CODE);
                        operationData.setDevice(this);
                        // De-linking always sends 518 whatever the scene's type is. The scene's
                        // own operation type must still pass isValidOperationType above.
                        operationData.setOperationType(WiSeDeviceOperationTypes.WISE_MESH_SET_SCENE_DELINK);
                        operationData.setIsWithAck(true);
                        operationData.setParentDevice(getParentDevice());
                        operationData.setScene(scene);

                        status = super.operateDevice(operationData, operationListener);

                    } else {
                        status = new WiSeMeshStatus();
                        status.setStatusCode(105);
                        status.setStatusMessage("The operation type should be related to scene. Check WiSeDeviceOperationTypes\"");
                        Logger.e(TAG, status.getStatusMessage());
                        if (operationListener != null) {
                            operationListener.onFailure(this, status.getError(), scene.getSceneOperationType());
                        }
                    }

                } else {
                    throw new WiSeIllegalArgumentException("Should be passed a valid WiSeScene. Please " +
                            "validate WiSeScene using WiSeScene#validate().");
                }

            } else {
                status = new WiSeMeshStatus();
                status.setStatusCode(ErrorHandler.INVALID_WISE_NETWORK_INFO);
                status.setStatusMessage("IMPORTANT : WiSe SDK Initialization failed because of  invalid wise network info or network id, network id should be a long value in between 1-65025(Max 2 byte), network key should not be null and must be a 16 byte [] ");
                Logger.e(TAG, "IMPORTANT : WiSe SDK Initialization failed because of  invalid wise network info or network id, network id should be a long value in between 1-65025(Max 2 byte), network key should not be null and must be a 16 byte [] ");
                if (operationListener != null) {
                    operationListener.onFailure(this, status.getError(), scene.getSceneOperationType());
                }
            }
        }

        return status;
    }

    /**
     * This operation is to associate a vendor device or an auxiliary device which is available in
     * WiSe mesh network.
     *
     * @param context           calling activity context will be used to handle the operation internally
     * @param vendorDevice      vendor device to be associated with the respective device.
     * @param operationListener callback {@linkplain WiSeOperationListener} to be propagated for operation success
     *                          and failure.
     * @return a WiSeMeshStatus object with operation status code and status message.
     * @see WiSeMeshDeviceV2#deLinkVendorDevice(Context, WiSeVendorDevice, WiSeOperationListener)
     * @see WiSeMeshDeviceV2#linkVendorDevice(Context, WiSeVendorDevice, WiSeMeshGroup,
     * WiSeOperationListener)
     * @see WiSeMeshDeviceV2#deLinkVendorDevice(Context, WiSeVendorDevice, WiSeMeshGroup,
     * WiSeOperationListener)
     * @see WiSeMeshStatus
     */

    public WiSeMeshStatus linkVendorDevice(Context context, WiSeVendorDevice vendorDevice, WiSeOperationListener operationListener) {
        // Association type 0 with no group is a device-level link. 544 links and 545 de-links.
        return doVendorDeviceOperation(context, vendorDevice, null, 0, WiSeDeviceOperationTypes.WISE_MESH_ASSOCIATE_VENDOR_DEVICE, operationListener);

    }

    /**
     * This operation is to deassociate a vendor device or an auxiliary device which is available in
     * WiSe mesh network.
     *
     * @param context           calling activity context will be used to handle the operation internally
     * @param vendorDevice      vendor device to be de-associated with the respective device.
     * @param operationListener callback {@linkplain WiSeOperationListener} to be propagated for operation success
     *                          and failure
     * @return a WiSeMeshStatus object with operation status code and status message.
     * @see WiSeMeshDeviceV2#linkVendorDevice(Context, WiSeVendorDevice, WiSeOperationListener)
     * @see WiSeMeshDeviceV2#linkVendorDevice(Context, WiSeVendorDevice, WiSeMeshGroup,
     * WiSeOperationListener)
     * @see WiSeMeshDeviceV2#deLinkVendorDevice(Context, WiSeVendorDevice, WiSeMeshGroup,
     * WiSeOperationListener)
     * @see WiSeMeshStatus
     */

    public WiSeMeshStatus deLinkVendorDevice(Context context, WiSeVendorDevice vendorDevice, WiSeOperationListener operationListener) {

        return doVendorDeviceOperation(context, vendorDevice, null, 0, WiSeDeviceOperationTypes.WISE_MESH_DISSOCIATE_VENDOR_DEVICE, operationListener);
    }

    /**
     * This operation is to associate a vendor device or an auxiliary device which is available
     * in the respective group in WiSe mesh network.
     *
     * @param context           calling activity context will be used to handle the operation internally
     * @param vendorDevice      vendor device to be associated with the respective group.
     * @param group             group the vendor device is associated with.
     * @param operationListener callback {@linkplain WiSeOperationListener} to be propagated for operation success
     *                          and failure.
     * @return a WiSeMeshStatus object with operation status code and status message.
     * @see WiSeMeshDeviceV2#deLinkVendorDevice(Context, WiSeVendorDevice, WiSeOperationListener)
     * @see WiSeMeshDeviceV2#linkVendorDevice(Context, WiSeVendorDevice, WiSeOperationListener)
     * @see WiSeMeshDeviceV2#deLinkVendorDevice(Context, WiSeVendorDevice, WiSeMeshGroup,
     * WiSeOperationListener)
     * @see WiSeMeshStatus
     */

    public WiSeMeshStatus linkVendorDevice(Context context, WiSeVendorDevice vendorDevice, WiSeMeshGroup group, WiSeOperationListener operationListener) {
        // Association type 1 carries the group. 544 links and 545 de-links, as in the device-level
        // overloads.
        return doVendorDeviceOperation(context, vendorDevice, group, 1, WiSeDeviceOperationTypes.WISE_MESH_ASSOCIATE_VENDOR_DEVICE, operationListener);

    }


    /**
     * This operation is to de-associate a vendor device or an auxiliary device which is available
     * in the respective group in WiSe mesh network.
     *
     * @param context           calling activity context will be used to handle the operation internally
     * @param vendorDevice      vendor device to be de-associated with the respective group
     * @param group             group the vendor device is de-associated from.
     * @param operationListener callback {@linkplain WiSeOperationListener} to be propagated for
     *                          operation success and failure.
     * @return a WiSeMeshStatus object with operation status code and status message.
     * @see WiSeMeshDeviceV2#deLinkVendorDevice(Context, WiSeVendorDevice, WiSeOperationListener)
     * @see WiSeMeshDeviceV2#linkVendorDevice(Context, WiSeVendorDevice, WiSeOperationListener)
     * @see WiSeMeshDeviceV2#linkVendorDevice(Context, WiSeVendorDevice, WiSeMeshGroup,
     * WiSeOperationListener)
     * @see WiSeMeshStatus
     */

    public WiSeMeshStatus deLinkVendorDevice(Context context, WiSeVendorDevice vendorDevice, WiSeMeshGroup group, WiSeOperationListener operationListener) {
        return doVendorDeviceOperation(context, vendorDevice, group, 1, WiSeDeviceOperationTypes.WISE_MESH_DISSOCIATE_VENDOR_DEVICE, operationListener);

    }

    /**
     * Vendor operations go straight to WiSeDeviceOperationManager with no sensor rather than
     * through operateDevice. Failures are reported with -1 as the operation type because there is
     * no scene to take it from.
     */
    private WiSeMeshStatus doVendorDeviceOperation(Context context, WiSeVendorDevice vendorDevice,
                                                   WiSeMeshGroup group, final int associationType, final int action,
                                                   WiSeOperationListener operationListener) {
        WiSeMeshStatus status;
        if (!isV2CommandSupports()) {
            status = new WiSeMeshStatus();
            status.setStatusCode(ErrorHandler.OPERATION_NOT_SUPPORTED);
            status.setStatusMessage("Operation not supported");
            if (operationListener != null) {
                operationListener.onFailure(this, status.getError(), -1);
            }
        } else {
            /*
            Must before any performed operation, this is important to execute other operations
             */
            setContext(context);

            // Returns 107 and calls onFailure when no network info is set.
            if (getNetworkInfo() != null) {
                WiSeOperationData operationData = new WiSeOperationData();
                operationData.setOperationPacketVersionCode(OPERATION_PACKET_VERSION_CODE);
                operationData.setDevice(this);
                operationData.setSensorAssociatingType(associationType);
                operationData.setOperationType(action);
                operationData.setIsWithAck(true);
                operationData.setVendorDevice(vendorDevice);
                operationData.setMeshGroup(group);

                // Built from mContext, so the setContext call above must run first.
                WiSeDeviceOperationManager operator = new WiSeDeviceOperationManager(mContext,
                        getNetworkInfo());

                status = operator.doAuxiliaryDeviceOperations(null, operationData,
                        operationListener);
            } else {
                status = new WiSeMeshStatus();
                status.setStatusCode(ErrorHandler.INVALID_WISE_NETWORK_INFO);
                status.setStatusMessage("IMPORTANT : WiSe SDK Initialization failed because of  invalid wise network info or network id, network id should be a long value in between 1-65025(Max 2 byte), network key should not be null and must be a 16 byte [] ");
                Logger.e(TAG, "IMPORTANT : WiSe SDK Initialization failed because of  invalid wise network info or network id, network id should be a long value in between 1-65025(Max 2 byte), network key should not be null and must be a 16 byte [] ");
                if (operationListener != null) {
                    operationListener.onFailure(this, status.getError(), -1);
                }
            }
        }

        return status;
    }

    /**
     * This operation is to associate with a sensor module to the respective device.
     *
     * @param ctx          calling activity context will be used to handle the operation internally
     * @param wiSeSensor   sensor device to be associated with the respective device.
     * @param callback     callback to be propagated for operation success and failure
     * @return a WiSeMeshStatus object with operation status code and status message.
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    @Override
    public synchronized WiSeMeshStatus linkSensor(final Context ctx, WiSeMeshSensor wiSeSensor, final
    WiSeOperationListener callback) {
        // Association type 0 links the sensor to this device alone. 520 links and 521 de-links.
        WiSeOperationData operationData = getOperationData(0, WiSeDeviceOperationTypes.MESH_SENSOR_ASSOCIATE_V2);
        return doSensorLink(ctx, operationData, wiSeSensor, callback);
    }

    /**
     * This operation is to de-associate with a sensor module to the respective device.
     *
     * @param ctx             calling activity context will be used to handle the operation internally
     * @param wiSeSensor      sensor device to be de-associated from the respective device.
     * @param callback        callback to be propagated for operation success and
     *                        failure
     * @return a WiSeMeshStatus object with operation status code and status message.
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    @Override
    public synchronized WiSeMeshStatus deLinkSensor(final Context ctx, WiSeMeshSensor wiSeSensor, final
    WiSeOperationListener callback) {
        WiSeOperationData operationData = getOperationData(0, WiSeDeviceOperationTypes.MESH_SENSOR_DELETION_V2);

        return doSensorLink(ctx, operationData, wiSeSensor, callback);
    }

    /**
     * This operation is to associate a sensor to the respective device with a scene.
     *
     * @param ctx          calling activity context will be used to handle the operation internally
     * @param scene        respective scene to be associated with the respective device.
     * @param wiSeSensor   sensor to be associated with the scene.
     * @param callback     callback to be propagated for operation success and failure
     * @return a WiSeMeshStatus object with operation status code and status message.
     */

    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    public synchronized WiSeMeshStatus linkSensor(final Context ctx, WiSeScene scene, WiSeMeshSensor wiSeSensor,
                                                  final WiSeOperationListener callback) {
        // The scene is validated before any operation data is built. An invalid scene throws, and
        // a null scene fails on the validate call. Association type 2 carries the scene.
        if (scene.validate().getStatusCode() == 0) {
            WiSeOperationData operationData = getOperationData(2, WiSeDeviceOperationTypes.MESH_SENSOR_ASSOCIATE_V2);
            operationData.setScene(scene);
            return doSensorLink(ctx, operationData, wiSeSensor, callback);
        } else {
            throw new WiSeIllegalArgumentException("Should be passed a valid WiSeScene. Please " +
                    "validate WiSeScene using WiSeScene#validate().");
        }
    }

    /**
     * This operation is to deassociate a sensor from the respective device with a scene.
     *
     * @param ctx          calling activity context will be used to handle the operation internally
     * @param scene        respective scene to be given to the respective device.
     * @param wiSeSensor   sensor to be de-associated from the scene.
     * @param callback     callback to be propagated for operation success and failure.
     * @return a WiSeMeshStatus object with operation status code and status message.
     */

    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    public synchronized WiSeMeshStatus deLinkSensor(final Context ctx, WiSeScene scene, WiSeMeshSensor wiSeSensor,
                                                    final WiSeOperationListener callback) {
        if (scene.validate().getStatusCode() == 0) {
            WiSeOperationData operationData = getOperationData(2, WiSeDeviceOperationTypes.MESH_SENSOR_DELETION_V2);
            operationData.setScene(scene);
            return doSensorLink(ctx, operationData, wiSeSensor, callback);
        } else {
            throw new WiSeIllegalArgumentException("Should be passed a valid WiSeScene. Please " +
                    "validate WiSeScene using WiSeScene#validate().");
        }
    }

    /**
     * This operation is to associate a sensor to the respective device with a mesh group.
     *
     * @param ctx          calling activity context will be used to handle the operation internally
     * @param meshGroup    Mesh group to operate
     * @param wiSeSensor   sensor to be associated with the group.
     * @param callback     callback to be propagated for operation success and failure
     * @return a WiSeMeshStatus object with operation status code and status message.
     */

    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    public synchronized WiSeMeshStatus linkSensor(final Context ctx, WiSeMeshGroup meshGroup, WiSeMeshSensor wiSeSensor,
                                                  final WiSeOperationListener callback) {
        // The group is validated before any operation data is built. An invalid group throws.
        // Association type 1 carries the group.
        if (meshGroup.validate().getStatusCode() == 0) {
            WiSeOperationData operationData = getOperationData(1, WiSeDeviceOperationTypes.MESH_SENSOR_ASSOCIATE_V2);
            operationData.setMeshGroup(meshGroup);
            return doSensorLink(ctx, operationData, wiSeSensor, callback);
        } else {
            throw new WiSeIllegalArgumentException("Should be passed a valid WiSeScene. Please " +
                    "validate WiSeScene using WiSeScene#validate().");
        }
    }

    /**
     * This operation is to deassociate a sensor from the respective device with a mesh group.
     *
     * @param ctx          calling activity context will be used to handle the operation internally
     * @param meshGroup    Mesh group to operate
     * @param wiSeSensor   sensor to be de-associated from the group.
     * @param callback     callback to be propagated for operation success and failure.
     * @return a WiSeMeshStatus object with operation status code and status message.
     */

    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    public synchronized WiSeMeshStatus deLinkSensor(final Context ctx, WiSeMeshGroup meshGroup, WiSeMeshSensor
            wiSeSensor, final WiSeOperationListener callback) {
        if (meshGroup.validate().getStatusCode() == 0) {
            WiSeOperationData operationData = getOperationData(1, WiSeDeviceOperationTypes.MESH_SENSOR_DELETION_V2);
            operationData.setMeshGroup(meshGroup);
            return doSensorLink(ctx, operationData, wiSeSensor, callback);
        } else {
            throw new WiSeIllegalArgumentException("Should be passed a valid WiSeScene. Please " +
                    "validate WiSeScene using WiSeScene#validate().");
        }
    }

    /**
     * This operation is to do UWB Sensor configuration to UWB modules.
     *
     * @param context           calling activity context will be used to handle the operation internally
     * @param operationListener callback {@linkplain WiSeOperationListener} to be propagated for operation
     *                          success and failure
     * @return a WiSeMeshStatus object with operation status code and status message.
     * @see WiSeMeshStatus
     */

    public WiSeMeshStatus doUWBSensorConfiguration(Context context, WiSeOperationListener
            operationListener) throws Exception {
        WiSeMeshStatus status;
        // Throws only when the settings are missing or sensitivity, distance range and output
        // interval are all -1. Setting any one of them is enough to send operation 532.
        if (getConfigurationSettings() == null
                || (getConfigurationSettings().getSensitivity() == -1 && getConfigurationSettings()
                .getDistanceRange() == -1 && getConfigurationSettings().getOutputTimeInterval() == -1)) {
            throw new Exception("Invalid UWB sensor configuration values");
        } else {
            // 532 is also the operation setUWBBaudRate sends for device type 1503.
            status = doAuxiliaryOperations(context, WiSeDeviceOperationTypes.WISE_MESH_SENSOR_CONFIGURATION, operationListener);
        }
        return status;
    }

    /**
     * This operation is to set sensor lock time in UWB based modules.
     *
     * @param context           calling activity context will be used to handle the operation internally
     * @param operationListener callback {@linkplain WiSeOperationListener} to be propagated for operation
     *                          success and failure
     * @return a WiSeMeshStatus object with operation status code and status message.
     * @see WiSeMeshStatus
     */

    public WiSeMeshStatus setSensorLockTime(Context context, WiSeOperationListener
            operationListener) throws Exception {
        // Sent as auxiliary operation 548.
        return doAuxiliaryOperations(context, WiSeDeviceOperationTypes.WISE_MESH_SENSOR_LOCK_TIME, operationListener);
    }


    /**
     * This operation is to enable ambient configuration in UWB based modules.
     *
     * @param context           calling activity context will be used to handle the operation internally
     * @param operationListener callback {@linkplain WiSeOperationListener} to be propagated for
     *                          success and failure
     * @return a WiSeMeshStatus object with operation status code and status message.
     * @see WiSeMeshStatus
     */
    public WiSeMeshStatus enableAmbientLight(Context context, WiSeOperationListener
            operationListener) throws Exception {
        // Sent as auxiliary operation 549. disableAmbientLight uses 550.
        return doAuxiliaryOperations(context, WiSeDeviceOperationTypes.WISE_MESH_LIGHT_AMBIENT_ENABLE, operationListener);
    }

    /**
     * This operation is to disable ambient configuration in UWB based modules.
     *
     * @param context           calling activity context will be used to handle the operation internally
     * @param operationListener callback {@linkplain WiSeOperationListener} to be propagated for
     *                          operation success and failure
     * @return a WiSeMeshStatus object with operation status code and status message.
     * @see WiSeMeshStatus
     */
    public WiSeMeshStatus disableAmbientLight(Context context, WiSeOperationListener
            operationListener) throws Exception {
        return doAuxiliaryOperations(context, WiSeDeviceOperationTypes.WISE_MESH_LIGHT_AMBIENT_DISABLE, operationListener);
    }

    public WiSeMeshStatus setUWBBaudRate(Context context, WiSeOperationListener
            operationListener) throws Exception {
        WiSeMeshStatus status;
        // Missing settings or a negative baud rate throw. Otherwise only device type 1503 sends
        // operation 532. Other types get 111 and the listener is not called.
        if (getConfigurationSettings() == null
                || getConfigurationSettings().getBaudRate() < 0) {
            throw new Exception("Invalid UWB sensor configuration values");
        } else {
            // Baud rate is only configurable on device type 1503
            if (getDeviceType() == 1503) {
                status = doAuxiliaryOperations(context, WiSeDeviceOperationTypes.WISE_MESH_SENSOR_CONFIGURATION, operationListener);
            } else {
                status = new WiSeMeshStatus();
                status.setStatusCode(ErrorHandler.OPERATION_NOT_SUPPORTED);
                status.setStatusMessage("Operation not supported");
            }
        }
        return status;
    }

    /**
     * Every sensor link operation built here uses the V2 packet version and requires an
     * acknowledgement. Association types used by the callers: 0 device, 1 group, 2 scene. Actions:
     * 520 link, 521 de-link.
     */
    private WiSeOperationData getOperationData(final int associationType, final int action) {
        WiSeOperationData operationData = new WiSeOperationData();
        operationData.setOperationPacketVersionCode(OPERATION_PACKET_VERSION_CODE);
        operationData.setDevice(this);
        operationData.setSensorAssociatingType(associationType);
        operationData.setOperationType(action);
        operationData.setIsWithAck(true);

        return operationData;
    }

    /**
     * The range is 0 through 127 inclusive. An out-of-range value throws and leaves the stored
     * fade time unchanged.
     */
    public void setFadeTime(int fadeTime) throws WiSeIllegalArgumentException {
        if (fadeTime > 127 || fadeTime < 0)
            throw new WiSeIllegalArgumentException("Invalid fade time, it should be in the range " +
                    "[0-127] ");
        this.fadeTime = fadeTime;
    }

    /**
     * The range is 0 through 100 inclusive. WiSeIllegalArgumentException is thrown here without a
     * throws clause, so it is unchecked.
     */
    public void setMaxIntensity(int maxIntensity) {
        if (maxIntensity > 100 || maxIntensity < 0)
            throw new WiSeIllegalArgumentException("Invalid maximum intensity, it should be in the " +
                    "range [0-100] ");
        this.maxIntensity = maxIntensity;
    }

    public void setMinIntensity(int minIntensity) {
        // The range is 0 through 100 inclusive. Nothing here compares it with maxIntensity.
        if (minIntensity > 100 || minIntensity < 0)
            throw new WiSeIllegalArgumentException("Invalid minimum intensity, it should be in the " +
                    "range [0-100] ");
        this.minIntensity = minIntensity;
    }

    public int getFadeRate() {
        return fadeRate;
    }

    public void setFadeRate(int fadeRate) {
        this.fadeRate = fadeRate;
    }

    public int getFadeTime() {
        return fadeTime;
    }

    public int getMaxIntensity() {
        return maxIntensity;
    }

    public int getMinIntensity() {
        return minIntensity;
    }

    /**
     * This operation is used to set max intensity in certain WiSe devices.
     *
     * @param mContext     must required context to execute the operation
     * @param maxIntensity maximum intensity in the range [0-100]
     * @param callBack     call back for handle all callbacks
     * @return WiSeStatus object with an valid code and message.
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    public WiSeMeshStatus setMaxIntensity(Context mContext, int maxIntensity, WiSeOperationListener callBack) {
        // The value is validated and stored first, so an out-of-range intensity throws before
        // anything is sent. Operation 6525 carries the stored value.
        setMaxIntensity(maxIntensity);
        return doAuxiliaryOperations(mContext, WiSeDeviceOperationTypes.MESH_LIGHT_SET_MAXIMUM_INTENSITY
                , callBack);
    }

    /**
     * This operation is used to set the minimum intensity in certain WiSe devices.
     *
     * @param mContext     must required context to execute the operation
     * @param minIntensity minimum intensity in the range [0-100]
     * @param callBack     call back for handle all callbacks
     * @return WiSeStatus object with an valid code and message.
     */

    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    public WiSeMeshStatus setMinIntensity(Context mContext, int minIntensity, WiSeOperationListener callBack) {
        // Same pattern as setMaxIntensity, with operation 6524.
        setMinIntensity(minIntensity);
        return doAuxiliaryOperations(mContext, WiSeDeviceOperationTypes.MESH_LIGHT_SET_MINIMUM_INTENSITY
                , callBack);
    }


   @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
   public WiSeMeshStatus setConfiguration(Context mContext, WiSeOperationListener callBack) {
       // Passing the current values back through the setters repeats their range checks. A value
       // that skipped the setters, such as a maxIntensity of 150 restored from a parcel, therefore
       // throws here before operation 522 is sent.
       setMaxIntensity(getMaxIntensity());
       setMinIntensity(getMinIntensity());

       setFadeTime(getFadeTime());
       setFadeRate(getFadeRate());

       getConfigurationSettings().setDimCurve(getConfigurationSettings().getDimCurve());
       return doAuxiliaryOperations(mContext, WiSeDeviceOperationTypes.MESH_LIGHT_CONFIGURATION_SETTINGS
               , callBack);
   }


   @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
 
       public WiSeMeshStatus setFadeTime(Context mContext, int fadeTime, WiSeOperationListener callBack) {
        // The value is validated and stored before operation 6523 is sent. An out-of-range fade
        // time throws first.
        setFadeTime(fadeTime);
       return doAuxiliaryOperations(mContext, WiSeDeviceOperationTypes.MESH_LIGHT_SET_FADE_TIME
               , callBack);
  
   }


    private WiSeMeshStatus doSensorLink(final Context ctx, final WiSeOperationData operationData,
                                        WiSeMeshSensor wiSeSensor, final WiSeOperationListener callback) {
        WiSeMeshStatus status;
        // Non-V2 device types fall back to the parent's link and de-link, and only for operation
        // types 520 and 521. Any other type returns 111 and calls onFailure with -1.
        if (!isV2CommandSupports()) {
            if (operationData.getOperationType() == WiSeDeviceOperationTypes.MESH_SENSOR_ASSOCIATE_V2) {
                status = super.linkSensor(ctx, wiSeSensor, callback);
            } else if (operationData.getOperationType() == WiSeDeviceOperationTypes.MESH_SENSOR_DELETION_V2) {
                status = super.deLinkSensor(ctx, wiSeSensor, callback);
            } else {
                status = new WiSeMeshStatus();
                status.setStatusCode(ErrorHandler.OPERATION_NOT_SUPPORTED);
                status.setStatusMessage("Operation not supported");
                if (callback != null) {
                    callback.onFailure(this, status.getError(), -1);
                }
            }
        } else {
            status = new WiSeMeshStatus();
            final WiSeDeviceOperationManager operationHandler;

            /*
             * Checking if whether the SDK is initialized properly.
             */
            if (WiSeConnect.isIsSdkInitialized()) {

                /*
                 * Invalid arguments, since all the arguments should have valid values
                 */
                if (callback == null || ctx == null) {
                    // The context is checked first, so a null context is reported even when the
                    // callback is also null.
                    if (ctx == null) {
                        throw new NullPointerException("Context null... Context null");
                    }
                    throw new NullPointerException("Please pass a valid " +
                            "WiSeDeviceConfigurationCallback ");
                }

                // Location must be enabled to proceed
                if (!LocationUtility.isLocationEnabled(ctx)) {
                    status.setStatusMessage("Please enable Location, and retry performed operation.");
                    status.setStatusCode(ErrorHandler.LOCATION_NOT_ENABLED);
                    return status;
                }

                /*
                 * Checking entire device validity whether all operational values are properly
                 * assigned, this validity will occur in order to validate entire mDevice with it's
                 * consistent values.
                 */
                status = MeshValidator.validateWiSeMeshDevice(wiSeSensor);
                // The sensor is validated first, then this device. The device result replaces the
                // sensor result in status.
                if (status.getStatusCode() == 0) {
                    status = validate();
                    // Assigned before the Bluetooth utility and the operation manager are built,
                    // because both take mContext.
                    mContext = ctx;
                    WiSeMeshBluetoothAdvertisementUtility utility =
                            new WiSeMeshBluetoothAdvertisementUtility(mContext);
                    if (status.getStatusCode() == 0) {
                        if (!utility.isBluetoothEnabled()) {
                            status = new WiSeMeshStatus();
                            status.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED);
                            status.setStatusMessage("Please enable Bluetooth, and retry performed operation.");
                        } else {
                            /*
                             * Initializing operation handler,
                             * Operation handler will propagate all the operational requests to BLE
                             * Layers eventually to the connected BLE device.
                             */
                            operationHandler = new WiSeDeviceOperationManager(mContext,
                                    getNetworkInfo());

                            /*
                             * Sending all the operation data to the operation management handler
                             * so from that the entire packet will be initialized in sequential order
                             * to exchange with the BLE devices.
                             */
                            status = operationHandler.doAuxiliaryDeviceOperations(wiSeSensor, operationData, callback);
                        }
                    } else {
                        if (callback != null && callback instanceof WiSeOperationListener) {
                            callback.onFailure(operationData.getDevice(), status.getError(),
                                    operationData.getOperationType());
                        }
                    }
                } else {

                    if (callback != null && callback instanceof WiSeOperationListener) {
                        callback.onFailure(operationData.getDevice(), status.getError(),
                                operationData.getOperationType());
                    }
                }
            } else {
                status.setStatusCode(ErrorHandler.SDK_NOT_INITIALIZED);
                status.setStatusMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
            }
        }

        return status;
    }


    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    public WiSeMeshStatus changeSecurityCode(Context ctx, WiSeOperationListener callback) {
        // Sent as auxiliary operation 530.
        return doAuxiliaryOperations(ctx, WiSeDeviceOperationTypes.WISE_MESH_SET_SECURITY_CODE
                , callback);
    }

    /**
     * @return describe elements
     */
    @Override
    public int describeContents() {
        // No file descriptors are written to the parcel.
        return 0;
    }

    /**
     * The parent's fields go first, then these seven ints in the order the Parcel constructor
     * reads them back. Both sides must stay in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mControlElement);
        dest.writeInt(mSensorElement);
        dest.writeInt(mSensorTriggerPriority);
        dest.writeInt(fadeTime);
        dest.writeInt(maxIntensity);
        dest.writeInt(minIntensity);
        dest.writeInt(fadeRate);
    }


    /**
     * Android finds the creator by this exact field name when unparcelling.
     */
    public static final Parcelable.Creator<WiSeMeshDeviceV2> CREATOR = new Parcelable.Creator<WiSeMeshDeviceV2>() {
        @Override
        public WiSeMeshDeviceV2 createFromParcel(Parcel in) {
            return new WiSeMeshDeviceV2(in);
        }

        @Override
        public WiSeMeshDeviceV2[] newArray(int size) {
            return new WiSeMeshDeviceV2[size];
        }
    };

    /**
     * This method to check whether the commands supports the WiSe V2 convergence
     *
     * @return true if command supports V2 else val false.
     */
    public boolean isV2CommandSupports() {
        int deviceType = getDeviceType();
        // The result is true exactly for device types 1021 through 1999, because every type listed
        // before the range check already lies inside it. For example, 1503 gives true, 1020 gives
        // false and 2000 gives false. Most operations in this class use this check to choose
        // between the V2 path and the legacy or "not supported" path.
        return
                (deviceType == 1021) ||
                        (deviceType == 1022) ||
                        (deviceType == 1023) ||
                        (deviceType == 1029) ||
                        (deviceType == 1030) ||
                        (deviceType == 1501) ||
                        (deviceType == 1502) ||
                        (deviceType == 1503) ||
                        (deviceType == 1026) ||
                        (deviceType == 1025) ||
                        (deviceType == 1024) ||
                        (deviceType == 1027) ||
                        (deviceType >= 1021 &&
                                deviceType < 2000);
    }

    /**
     * This API is to configure operation mode of a dual mode sensor.
     * Supported modes: {@link #MODE_NONE}, {@link #MODE_LDR}, {@link #MODE_PIR},
     * {@link #MODE_MAX_INTENSITY}, {@link #MODE_MIN_INTENSITY},
     * {@link #MODE_SHUTTER_LDR_MAX_INTENSITY}, {@link #MODE_SHUTTER_LDR_MIN_INTENSITY},
     * {@link #MODE_WIND_SENSOR_MAX_INTENSITY}
     *
     * @param context calling context
     * @param mode    mode to set
     * @param op      callback for operation success and failure, must not be null for valid modes
     * @return a WiSeMeshStatus object with operation status code and status message.
     */
    public WiSeMeshStatus changeMode(Context context, int mode, final WiSeOperationListener op) {
        WiSeMeshStatus meshstatus = new WiSeMeshStatus();
        // Only these eight modes are accepted. Any other value, including MODE_SET_PIR_TIMER,
        // returns 111 and calls onFailure with the mode when op is not null.
        if (mode == MODE_LDR
                || mode == MODE_NONE
                || mode == MODE_PIR
                || mode == MODE_MAX_INTENSITY ||
                mode == MODE_MIN_INTENSITY ||
                mode == MODE_SHUTTER_LDR_MAX_INTENSITY ||
                mode == MODE_SHUTTER_LDR_MIN_INTENSITY ||
                mode == MODE_WIND_SENSOR_MAX_INTENSITY) {

            setContext(context);
            // A null listener throws only for accepted modes. Rejected modes tolerate a null
            // listener.
            if (op == null) {
                throw new IllegalArgumentException("WiSeDeviceConfigurationCallback Should not be " +
                        "null");
            }

            /*
            * Checking entire device validity whether all operational values are properly assigned,
            * this validity will occur in order to validate entire mDevice with it's consistent values.
            * */
            if (MeshValidator.validateWiSeDevice(this)
                    == 0) {

                if (mode == MODE_MAX_INTENSITY || mode == MODE_MIN_INTENSITY) {

                    // The two intensity modes are refused for PIR sensor types with 111, and op is
                    // not called.
                    if (WiSeDeviceType.isPIRSensor(getDeviceType())) {
                        meshstatus.setStatusCode(ErrorHandler.OPERATION_NOT_SUPPORTED);
                        meshstatus.setStatusMessage("MODE_MAX_INTENSITY,MODE_MAX_INTENSITY only " +
                                "supports in WiSe LDR Sensors.....");
                    } else {
                        // The mode value itself is passed as the operation code.
                        meshstatus = new WiSeDeviceOperator<>(context,
                                getNetworkInfo()).doAuxiliaryDeviceOperations(null, this, mode, op);
                    }
                } else {
                    meshstatus = new WiSeDeviceOperator<>(context,
                            getNetworkInfo()).doAuxiliaryDeviceOperations(null, this, mode, op);
                }
            } else {
                // A device that fails validation returns 3004 without calling op.
                meshstatus.setStatusCode(ErrorHandler.INVALID_WISE_DEVICE);
                meshstatus.setStatusMessage("Invalid WiSe Device...Invalid WiSe Device...");
            }

        } else {
            meshstatus.setStatusCode(ErrorHandler.OPERATION_NOT_SUPPORTED);
            meshstatus.setStatusMessage("Invalid operation mode.....");
            if (op != null) {
                op.onFailure(this, meshstatus.getError(), mode);
            }
        }
        return meshstatus;
    }
}
