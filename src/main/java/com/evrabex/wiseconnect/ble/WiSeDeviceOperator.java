/*
 * Performs operations on mesh nodes: device control, schedules and schedule reads, auxiliary,
 * sensor and vendor operations, group add, change and delete, bridge status and custom data. The
 * transport is picked from the phone's BLE capability. In the advertising flows here (capability
 * 2) a packet is advertised for a fixed time, the advertisement is stopped, and a retry listener
 * then subscribes to the status scan. In the GATT flows (capability 1) the packet is written on
 * the open connection, or after a scan for a connectible node, with the retry listener held in an
 * inherited callback field. retryCount, operationStatus, ADVERTISEMENT_PERIOD and
 * mOperatedWiSeDevice are shared by all flows, so one instance tracks one operation at a time.
 */
package com.evrabex.wiseconnect.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.content.Context;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.ble.packet.WiSeDeviceOperationPacketCreator;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationCallBack;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationTypes;
import com.evrabex.wiseconnect.devices.WiSeOperationData;
import com.evrabex.wiseconnect.devices.WiSeOperationListener;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationCallback;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationResult;
import com.evrabex.wiseconnect.schedule.WiSeScheduleData;
import com.evrabex.wiseconnect.schedule.WiSeScheduleOperationData;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.ErrorHandler;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.MyStateHandler;
import com.evrabex.wiseconnect.utility.StaticValues;
import com.evrabex.wiseconnect.utility.WiSeConnectedGatt;
import com.evrabex.wiseconnect.utility.WiSeMeshError;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;
import com.evrabex.wiseconnect.utility.WiSeUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WiSeDeviceOperator<T> extends WiSeDeviceBleOperator
{

    /**
     * Log tag used by every Logger call in this class.
     */
    final String TAG = "WiSe SDK : WiSeDeviceOperator";

    /**
     * Resend limit for each retry listener. A listener resends while retryCount is below it, so a
     * limit of N gives N resends, and the next failure goes to the caller once the listener has
     * unsubscribed and zeroed the counter.
     */
    private final static int MAX_RETRY_COUNT = StaticValues.MAX_RETRY_COUNT;

    /**
     * Resend counter shared by all flows of this instance. Its value is handed to the packet
     * creators, so it ends up inside retry packets. Most flows zero it before the first packet,
     * and every retry listener zeroes it when the limit is reached. Because it is shared, starting
     * a second operation on the same instance resets the count of the first.
     */
    int retryCount = 0;

    /**
     * Progress marker written by the flows here. It is 1 when a request is accepted and 2 once an
     * advertisement has started. It is 3 when the stop of that advertisement is requested, 4 after
     * the retry listener subscribes to the status scan, and 5 when an advertising flow ends
     * without waiting for a status reply.
     */
    int operationStatus = 0;

    /**
     * Milliseconds an advertisement runs before its stop task fires, in the custom-data,
     * bridge-status and advanced auxiliary advertising flows. It starts at 135. The custom-data
     * flow sets it to 200 and the bridge-status flow raises it to at least 200, and nothing here
     * lowers it again. So after either of those has run once, later advanced auxiliary
     * advertisements also run 200 ms.
     */
    long ADVERTISEMENT_PERIOD = 135;

    /**
     * Request most recently accepted by operateDevice.
     */
    WiSeOperationData mOperationData;

    /**
     * Request most recently accepted by scheduleOperation or readScheduleOperation.
     */
    WiSeScheduleData mScheduleData;


    /**
     * Keeps the network info that every packet creator in this class is built from, and starts
     * with no GATT operation listener set.
     */
    public WiSeDeviceOperator(Context context, WiseNetworkInfo nInfo) {
        super(context);
        this.mNetworkInfo = nInfo;
        NEW_CALL_BACK_FOR_CONNECTABLE_OPERATION = null;
    }

    /**
     * @param data
     *      operationData which is needs to be performed over the device.
     *
     * @return
     *      returns the operation status of using {@link WiSeMeshStatus}
     *
     */
    public WiSeMeshStatus operateDevice(WiSeOperationData data, T  callBack) {
        // The number of active status scans serves as the busy flag. Any non-zero count refuses
        // the request with ALREADY_OPERATING. In that case no shared field changes and the
        // callback is not called, so the caller learns of the refusal only from the returned
        // status.
        int currentOperatedScan = mScanManger.getNoOfActiveStatusScan();
        WiSeMeshStatus status;
        // Read here only for the capability log line in the GATT branch.
        int currentState = MyStateHandler.checkCurrentState();
        status = new WiSeMeshStatus();


        if (currentOperatedScan == 0) {
            // From here on this request is the instance's current operation. mOperatedWiSeDevice
            // is the device later named in failure reports and in subscription removal.
            mOperationData = data;
            mOperatedWiSeDevice = data.getDevice();
            // A new packet creator for each request, built from the network info given to the
            // constructor; the retry listeners of the chosen flow keep using this same instance
            // for every resend.
            WiSeDeviceOperationPacketCreator packetHandler = new  WiSeDeviceOperationPacketCreator(mNetworkInfo);
            // Status 1 marks the request as accepted; the advertising callbacks move it on to 2, 3
            // and then 4 or 5.
            operationStatus = 1;
            // Capability 2 selects the advertising branch and 1 the GATT branch; any other value
            // is answered with BLE_NOT_SUPPORTED, and no callback is called.
            int mLocalDeviceCapability = WiSeUtility.getPhoneBleCapability(mContext);

            if (mLocalDeviceCapability == 2) {
                if( currentOperatedScan != 0 && callBack !=null && (data.getOperationType() !=16) && (data.getOperationType() != 14)){
                    status.setStatusCode(ErrorHandler.BleErrorCodes.ALREADY_OPERATING);
                    status.setStatusMessage("Operating  some device(s). Please wait some time.");
                }
                else {
                    // The base class runs the advertising flow and its result is not read here.
                    // Status code 0 therefore only means that sending began; the outcome reaches
                    // the caller through callBack.
                    super.operateDeviceThroughPeripheralMode(data, packetHandler, callBack);
                    status.setStatusCode(0);
                    status.setStatusMessage("Device operation started");
                }

            } else if (mLocalDeviceCapability == 1) {
                Logger.i(TAG, "DEVICE CAPABILITY>>>"+ mLocalDeviceCapability +":::"+ currentState);
                if( currentOperatedScan != 0 && callBack !=null && (data.getOperationType() !=16) && (data.getOperationType() != 14)){
                    status.setStatusCode(ErrorHandler.BleErrorCodes.ALREADY_OPERATING);
                    status.setStatusMessage("Operating  some device(s). Please wait some time.");
                    if(callBack instanceof WiSeOperationListener) {
                        ((WiSeOperationListener) callBack).onFailure(data.getDevice(), status.getError(), data.getOperationType());
                    }else if(callBack instanceof WiSeDeviceOperationCallBack) {
                        ((WiSeDeviceOperationCallBack) callBack).onFailure(data.getDevice(), status.getStatusCode());
                    }
                } else {
                    // State 2 is recorded in MyStateHandler before the GATT flow starts scanning
                    // or writing.
                    MyStateHandler.setState(2);
                    // Here the returned status is the one from the scan start or the direct GATT
                    // write, so a failure to start is visible to the caller at once.
                    status = operateDeviceThroughCentralMode(data, packetHandler, callBack);
                }
            } else {
                status.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_SUPPORTED);
                status.setStatusMessage("Your device is not supporting BLE, Android 4.3 (API-18) or higher required.");
            }
        } else {
            status.setStatusCode(ErrorHandler.BleErrorCodes.ALREADY_OPERATING);
            status.setStatusMessage("Operating  some device(s). Please wait some time.");
        }
        return status;
    }

    /**
     * Schedules an operation on a device.
     *
     * @param scheduleOperationData
     *      contains scheduling information. Ex: time, reccurrence pattern etc.
     *
     * @param advancedOperationCallback
     *      callback to be returned when a operation successful, fail or the value of auxiliary device changes.
     *
     * @return
     *      returns the operation status of using {@link WiSeMeshStatus}
     *
     */
    public WiSeMeshStatus scheduleOperation(WiSeScheduleOperationData scheduleOperationData, WiSeAdvancedOperationCallback advancedOperationCallback)
    {

        // Unlike operateDevice, every refusal and the unsupported-BLE case here also call
        // onOperationFailed with the current time when a callback is given. The caller hears of
        // them both through the returned status and through the callback.
        WiSeMeshStatus status = new WiSeMeshStatus();

        int currentOperatedScan = mScanManger.getNoOfActiveStatusScan();
        int currentState = MyStateHandler.checkCurrentState();

        if (currentOperatedScan == 0) {
            // The request and its device become the current operation before the transport is
            // chosen.
            mScheduleData = scheduleOperationData;
            mOperatedWiSeDevice = scheduleOperationData.getWiSeMeshDevice();
            WiSeDeviceOperationPacketCreator packetHandler = new  WiSeDeviceOperationPacketCreator(mNetworkInfo);
            operationStatus = 1;
            // Same capability rule as operateDevice: 2 advertises, 1 uses GATT, and anything else
            // is BLE_NOT_SUPPORTED.
            int mLocalDeviceCapability = WiSeUtility.getPhoneBleCapability(mContext);

            // Advertising branch: the schedule type chooses between the full and the auxiliary
            // schedule flows of the base class.
            if (mLocalDeviceCapability == 2) {

                if(currentOperatedScan !=0){
                    status.setStatusCode(ErrorHandler.BleErrorCodes.ALREADY_OPERATING);
                    status.setStatusMessage("Operating  some device(s). Please wait some time.");
                    if(advancedOperationCallback != null) {
                        advancedOperationCallback.onOperationFailed(mOperatedWiSeDevice, status.getError(),System.currentTimeMillis());
                    }

                } else if (scheduleOperationData.getScheduleOperationType() == WiSeDeviceOperationTypes.SCHEDULE
                        || scheduleOperationData.getScheduleOperationType() == WiSeDeviceOperationTypes.WISE_MESH_SCENE_SCHEDULE) {
                    // SCHEDULE and WISE_MESH_SCENE_SCHEDULE go to the full schedule flow, which in
                    // its GATT form writes three indexed packets. Every other schedule type goes
                    // to the auxiliary schedule flow.
                    status =  super.scheduleDeviceThroughPeripheralMode(scheduleOperationData,packetHandler,advancedOperationCallback);
                } else {
                    status = super.scheduleAuxiliaryOperationThroughPeripheralMode(scheduleOperationData,packetHandler,advancedOperationCallback);
                }
            } else if (mLocalDeviceCapability == 1) {


                if(currentOperatedScan !=0){

                    status.setStatusCode(ErrorHandler.BleErrorCodes.ALREADY_OPERATING);
                    status.setStatusMessage("Operating  some device(s). Please wait some time.");
                    if(advancedOperationCallback != null) {
                        advancedOperationCallback.onOperationFailed(mOperatedWiSeDevice, status.getError(),System.currentTimeMillis());
                    }
                } else {
                    // State 2 is recorded before either GATT schedule flow starts.
                    MyStateHandler.setState(2);
                    if (scheduleOperationData.getScheduleOperationType()== WiSeDeviceOperationTypes.SCHEDULE
                            || scheduleOperationData.getScheduleOperationType() == WiSeDeviceOperationTypes.WISE_MESH_SCENE_SCHEDULE) {
                        // The returned status covers only the first scan start or write; the
                        // remaining packets and any retries are driven from the callbacks.
                        status = scheduleDeviceThroughCentralMode(scheduleOperationData,packetHandler,advancedOperationCallback);
                    } else {
                        // Other schedule types use the auxiliary packet builder over GATT, which
                        // also waits for a third acknowledgement before it reports success.
                        status = scheduleAuxiliaryPacketThroughCentralMode(scheduleOperationData,packetHandler,advancedOperationCallback);
                    }
                }

            } else {
                // Unsupported BLE is also reported through the callback, naming this request's
                // device, which was made current above.
                status.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_SUPPORTED);
                status.setStatusMessage("Your device is not supporting BLE, Android 4.3 (API-18) or higher required.");
                if(advancedOperationCallback != null) {
                    advancedOperationCallback.onOperationFailed(mOperatedWiSeDevice, status.getError(),System.currentTimeMillis());
                }
            }

        } else {

            status.setStatusCode(ErrorHandler.BleErrorCodes.ALREADY_OPERATING);
            status.setStatusMessage("Operating  some device(s). Please wait some time.");
            if(advancedOperationCallback != null) {
                advancedOperationCallback.onOperationFailed(mOperatedWiSeDevice, status.getError(),System.currentTimeMillis());
            }
        }
        return status;

    }

    /**
     * Reads the defined schedule in a device.
     *
     * @param scheduleOperationData
     *      containing information such as scheduleIndex to be read.
     *
     * @param advancedOperationCallback
     *      callback to be returned when a operation successful, fail or the value of auxiliary device changes.
     *
     * @return
     *      returns the operation status of using {@link WiSeMeshStatus}
     *
     */
    public WiSeMeshStatus readScheduleOperation(WiSeScheduleOperationData scheduleOperationData,
                                           WiSeAdvancedOperationCallback advancedOperationCallback)
    {

        // Every schedule read takes the auxiliary read flow whatever the schedule type; the
        // capability only selects advertising or GATT.
        WiSeMeshStatus status = new WiSeMeshStatus();

        int currentOperatedScan = mScanManger.getNoOfActiveStatusScan();

        int currentState = MyStateHandler.checkCurrentState();

        if (currentOperatedScan == 0) {
            // Stored as the current schedule request before the transport is chosen.
            mScheduleData = scheduleOperationData;
            mOperatedWiSeDevice = scheduleOperationData.getWiSeMeshDevice();
            WiSeDeviceOperationPacketCreator packetHandler = new  WiSeDeviceOperationPacketCreator(mNetworkInfo);
            operationStatus = 1;
            int mLocalDeviceCapability = WiSeUtility.getPhoneBleCapability(mContext);

            if (mLocalDeviceCapability == 2) {


                if(currentOperatedScan ==0){

                    // The advertising read runs in the base class, and its status is returned as
                    // is.
                    status = super.readScheduleAuxiliaryOperationThroughPeripheralMode(scheduleOperationData,packetHandler,advancedOperationCallback);

                } else {

                    status.setStatusCode(ErrorHandler.BleErrorCodes.ALREADY_OPERATING);
                    status.setStatusMessage("Operating  some device(s). Please wait some time.");
                    if(advancedOperationCallback != null) {
                        advancedOperationCallback.onOperationFailed(mOperatedWiSeDevice, status.getError(),System.currentTimeMillis());
                    }
                }
            } else if (mLocalDeviceCapability == 1) {
                Logger.i(TAG, "DEVICE CAPABILITY>>>"+ mLocalDeviceCapability +":::"+ currentState);

                if (currentOperatedScan == 0) {
                    MyStateHandler.setState(2);
                    // The GATT read can take two replies;
                    // readScheduleAuxiliaryPacketThroughCentralMode decides whether the second is
                    // requested.
                    status = readScheduleAuxiliaryPacketThroughCentralMode(scheduleOperationData,packetHandler,
                            advancedOperationCallback);
                } else {

                    status.setStatusCode(ErrorHandler.BleErrorCodes.ALREADY_OPERATING);
                    status.setStatusMessage("Operating  some device(s). Please wait some time.");
                    if(advancedOperationCallback != null) {
                        advancedOperationCallback.onOperationFailed(mOperatedWiSeDevice, status.getError(),System.currentTimeMillis());
                    }

                }

            } else {
                // Unsupported BLE: reported in the status and, when a callback is given, through
                // onOperationFailed with the current time.
                status.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_SUPPORTED);
                status.setStatusMessage("Your device is not supporting BLE, Android 4.3 (API-18) or higher required.");
                if(advancedOperationCallback != null) {
                    advancedOperationCallback.onOperationFailed(mOperatedWiSeDevice, status.getError(),System.currentTimeMillis());
                }
            }
        } else {
            status.setStatusCode(ErrorHandler.BleErrorCodes.ALREADY_OPERATING);
            status.setStatusMessage("Operating  some device(s). Please wait some time.");
            if(advancedOperationCallback != null) {
                advancedOperationCallback.onOperationFailed(mOperatedWiSeDevice, status.getError(),System.currentTimeMillis());
            }
        }

        return status;


    }

    /**
     * Moves a device to one group or ungroup a device from the  defined group.
     *
     * @param device
     *      targeted device.
     *
     * @param sourceGroup
     *      source group, from which device should be removed
     *      if its ungroup based operation.
     *
     * @param destGroup
     *      group to which device to be added.
     *
     * @param operationType
     *      type of operation. Ex: Group bulk or Ungroup bulk
     *
     * @param callBack
     *      callback returned.
     *
     * @return
     *      returns the operation status of using {@link WiSeMeshStatus}
     *
     */
    public WiSeMeshStatus doGroupChange(WiSeMeshDevice device, WiSeMeshGroup sourceGroup, WiSeMeshGroup destGroup,
                                   int operationType, T callBack)
    {
        // Wraps the single destination group in a one-element list so both overloads share the
        // list flow. The advertising flow then sends it in one packet, since fewer than five
        // groups are present.
        ArrayList<WiSeMeshGroup> folderList = new ArrayList<>();
        folderList.add(destGroup);
        return doGroupChange(device,sourceGroup,folderList,operationType,callBack);
    }

    /**
     * Moves a device to one group or ungroup some device from certain defined groups.
     *
     * @param device
     *      targeted device.
     *
     * @param sourceGroup
     *      source group, from which device should be removed
     *      if its ungroup based operation.
     *
     * @param destGroup
     *      list of groups, by which device to be moved.
     *
     * @param operationType
     *      type of operation. Ex: Group bulk or Ungroup bulk
     *
     * @param callBack
     *      callback returned.
     *
     * @return
     *      returns the operation status of using {@link WiSeMeshStatus}
     *
     */
    public WiSeMeshStatus doGroupChange(WiSeMeshDevice device, WiSeMeshGroup sourceGroup, ArrayList<WiSeMeshGroup> destGroup,
                                   int operationType, T callBack)
    {

        // Refuses with 1001 while any status scan runs. Otherwise the device becomes the current
        // operation and the group list is sent by advertising or over GATT.
        WiSeMeshStatus status = new WiSeMeshStatus();
        int currentOperatedScan = mScanManger.getNoOfActiveStatusScan();
        int currentState = MyStateHandler.checkCurrentState();
        if (currentOperatedScan == 0) {


            WiSeDeviceOperationPacketCreator packetHandler = new WiSeDeviceOperationPacketCreator(mNetworkInfo);
            operationStatus = 1;
            mOperatedWiSeDevice = device;
            int mLocalDeviceCapability = WiSeUtility.getPhoneBleCapability(mContext);

            // The advertising flow's int result is discarded and status 0 is returned. The
            // outcome, including a failed advertisement start, reaches the caller only through
            // callBack.
            if (mLocalDeviceCapability == 2) {
                // Argument order: the destination list comes before the source group, the reverse
                // of this method's own parameters.
                doGroupChangeThroughPeripheralMode(device,destGroup,sourceGroup,packetHandler,operationType,callBack);
                status.setStatusCode(0);

            } else if (mLocalDeviceCapability == 1) {
                Logger.i(TAG, "DEVICE CAPABILITY>>>" + mLocalDeviceCapability + ":::" + currentState);

                // State 2 is recorded only on the GATT branch.
                MyStateHandler.setState(2);
                // The GATT flow sends the whole list in one packet instead of splitting it into
                // packets of four.
                status = doGroupChangeThroughCentralMode(device,destGroup,sourceGroup,packetHandler,operationType,callBack);

            } else {
                status.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_SUPPORTED);
                status.setStatusMessage("Your device is not supporting BLE, Android 4.3 (API-18) or higher required.");
            }
        } else {
            // Refusal here uses the literal 1001 and calls no callback.
            status.setStatusCode(1001);
            status.setStatusMessage("Operating  some device(s). Please wait some time.");
        }

        return status;
    }

    /**
     * Operates the configuration based auxiliary device such as light sensor, temperature sensor, switch etc.
     *
     * @param sensor
     *      @link WiSeMeshSensor type of device with a short id, network id etc.
     *
     * @param operationData
     *      operation to be performed on the device.
     *
     * @return
     *      returns the operation status of using {@link WiSeMeshStatus}
     *
     */
    public WiSeMeshStatus doAuxiliaryDeviceOperations(WiSeMeshSensor sensor, WiSeOperationData operationData ,T callBack)
    {
        // operationData must not be null, because its device and type are read before the busy
        // check.
        int currentOperatedScan = mScanManger.getNoOfActiveStatusScan();
        WiSeMeshStatus status = new WiSeMeshStatus();


        WiSeMeshDevice device = operationData.getDevice();
        int operation = operationData.getOperationType();

        if (currentOperatedScan == 0) {

            WiSeDeviceOperationPacketCreator packetHandler = new  WiSeDeviceOperationPacketCreator(mNetworkInfo);
            operationStatus = 1;

            // The device becomes the current operation for whichever branch runs below.
            mOperatedWiSeDevice = device;

            int mLocalDeviceCapability = WiSeUtility.getPhoneBleCapability(mContext);

            // The six link and de-link types go to the sensor-link flows, the two vendor
            // association types to WiSeVendorDeviceOperator, and every other type to the auxiliary
            // operation flows.
            switch (operation) {
                case WiSeDeviceOperationTypes.SENSOR_LINKING:
                case WiSeDeviceOperationTypes.SENSOR_DE_LINKING:
                case WiSeDeviceOperationTypes.SHUTTER_REMOTE_LINK:
                case WiSeDeviceOperationTypes.SHUTTER_REMOTE_DE_LINK:
                case WiSeDeviceOperationTypes.MESH_SENSOR_ASSOCIATE_V2:
                case WiSeDeviceOperationTypes.MESH_SENSOR_DELETION_V2:
                    if (mLocalDeviceCapability == 2) {
                        // On the advertising side both link and ordinary auxiliary operations end
                        // in the base class's doConfigurationOperation; the link variant also
                        // passes the sensor.
                        status = sensorLinkThroughPeripheralMode(sensor, device, operationData, packetHandler, callBack);

                    } else if (mLocalDeviceCapability == 1) {
                        // The GATT link flow builds its packets from the sensor, the device and
                        // the whole request.
                        status = sensorLinkThroughCentralMode(sensor, device, operationData, packetHandler, callBack);
                    } else {
                        // No usable BLE role: the status says so, and no callback is called on
                        // this branch.
                        status.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_SUPPORTED);
                        status.setStatusMessage("Your device is not supporting BLE, Android 4.3 (API-18) or higher required.");
                    }
                    break;

                case WiSeDeviceOperationTypes.WISE_MESH_ASSOCIATE_VENDOR_DEVICE:
                case WiSeDeviceOperationTypes.WISE_MESH_DISSOCIATE_VENDOR_DEVICE:
                    // Vendor operations have no GATT flow here: capability 1 is treated like
                    // missing BLE, and only a WiSeAdvancedOperationCallback is told, with time -1.
                    if (mLocalDeviceCapability == 2) {
                        // A new vendor operator for each call, given only the context; the packet
                        // creator built above is not passed to it.
                        WiSeVendorDeviceOperator vendorDeviceOperator = new WiSeVendorDeviceOperator(mContext);
                        status = vendorDeviceOperator.performVendorDeviceOperation(device,operationData,callBack);
                    } else {
                        status.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_SUPPORTED);
                        status.setStatusMessage("Your device is not supporting BLE, Android 4.3 (API-18) or higher required.");
                        if (callBack != null) {
                            if (callBack instanceof WiSeAdvancedOperationCallback) {
                                ((WiSeAdvancedOperationCallback) callBack).onOperationFailed(operationData.getDevice(), status.getError(),-1);
                            }
                        }
                    }
                    break;
                default:
                    if (mLocalDeviceCapability == 2) {

                        // The whole request is passed on; the sensor argument is not used on this
                        // branch.
                        status = doAuxiliaryDeviceOperationsThroughPeripheralMode(packetHandler,device,operationData,callBack);


                    } else if (mLocalDeviceCapability == 1) {

                        // The GATT variant receives only the device and the operation code. It
                        // sends a packet built from a request that holds just the device, so other
                        // fields of operationData do not reach the packet creator.
                        status = doAuxiliaryDeviceOperationsThroughCentralMode(packetHandler,device,operation, callBack);

                    } else {
                        // No usable BLE role: the status says so, and no callback is called.
                        status.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_SUPPORTED);
                        status.setStatusMessage("Your device is not supporting BLE, Android 4.3 (API-18) or higher required.");
                    }
                    break;
            }
        } else {
            // Busy refusal: code 1001, and no callback call.
            status.setStatusCode(1001);
            status.setStatusMessage("Operating  some device(s). Please wait some time.");
        }

        return status;
    }

    /**
     * Same dispatch as the WiSeOperationData overload, but the request is built here from device
     * and operation alone. There is no vendor case, so vendor association types fall to the
     * default branch. Refusal returns 1001 without a callback call.
     */
    public WiSeMeshStatus doAuxiliaryDeviceOperations(WiSeMeshSensor sensor, WiSeMeshDevice device, int operation, T callBack)
    {
        int currentOperatedScan = mScanManger.getNoOfActiveStatusScan();
        WiSeMeshStatus status = new WiSeMeshStatus();

        if (currentOperatedScan == 0) {
            WiSeDeviceOperationPacketCreator packetHandler = new  WiSeDeviceOperationPacketCreator(mNetworkInfo);
            operationStatus = 1;
            mOperatedWiSeDevice = device;
            int mLocalDeviceCapability = WiSeUtility.getPhoneBleCapability(mContext);
            // Only the device and the operation type are set on this request before it goes to the
            // builders.
            WiSeOperationData data = new WiSeOperationData();
            data.setDevice(device);
            data.setOperationType(operation);


            switch (operation) {
                case WiSeDeviceOperationTypes.SENSOR_LINKING:
                case WiSeDeviceOperationTypes.SENSOR_DE_LINKING:
                case WiSeDeviceOperationTypes.SHUTTER_REMOTE_LINK:
                case WiSeDeviceOperationTypes.SHUTTER_REMOTE_DE_LINK:
                case WiSeDeviceOperationTypes.MESH_SENSOR_ASSOCIATE_V2:
                case WiSeDeviceOperationTypes.MESH_SENSOR_DELETION_V2:
                    if (mLocalDeviceCapability == 2) {
                        status = sensorLinkThroughPeripheralMode(sensor, device, data, packetHandler, callBack);

                    } else if (mLocalDeviceCapability == 1) {
                        status = sensorLinkThroughCentralMode(sensor, device, data, packetHandler, callBack);
                    } else {
                        status.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_SUPPORTED);
                        status.setStatusMessage("Your device is not supporting BLE, Android 4.3 (API-18) or higher required.");
                    }
                    break;

                default:
                    if (mLocalDeviceCapability == 2) {

                        status = doAuxiliaryDeviceOperationsThroughPeripheralMode(packetHandler,device,data,callBack);


                    } else if (mLocalDeviceCapability == 1) {

                        status = doAuxiliaryDeviceOperationsThroughCentralMode(packetHandler,device,operation, callBack);

                    } else {
                        status.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_SUPPORTED);
                        status.setStatusMessage("Your device is not supporting BLE, Android 4.3 (API-18) or higher required.");
                    }
                    break;
            }
        } else {
            status.setStatusCode(1001);
            status.setStatusMessage("Operating  some device(s). Please wait some time.");
        }

        return status;

    }

    /**
     * Returns a bare status code instead of a WiSeMeshStatus. It is 0 from the advertising flow,
     * the scan or write status code from the GATT flow, BLE_NOT_SUPPORTED, or 1001 while a status
     * scan is active.
     */
    public int doAuxiliaryDeviceOperations(WiSeMeshDevice device,int operation, WiSeAdvancedOperationCallback advancedOperationCallback)
    {
        int currentOperatedScan = mScanManger.getNoOfActiveStatusScan();
        int currentState = MyStateHandler.checkCurrentState();

        if (currentOperatedScan == 0) {
            WiSeDeviceOperationPacketCreator packetHandler = new  WiSeDeviceOperationPacketCreator(mNetworkInfo);
            operationStatus = 1;
            // The device becomes the current operation before the transport is chosen.
            mOperatedWiSeDevice = device;
            int mLocalDeviceCapability = WiSeUtility.getPhoneBleCapability(mContext);

            if (mLocalDeviceCapability == 2) {
                // The advertising flow always returns 0; its outcome comes later through
                // advancedOperationCallback.
                return doAuxiliaryAdvancedOperationsInPeripheralMode(device,operation,packetHandler,advancedOperationCallback);
            } else if (mLocalDeviceCapability == 1) {
                Logger.i(TAG, "DEVICE CAPABILITY>>>"+ mLocalDeviceCapability +":::"+ currentState);
                MyStateHandler.setState(2);
                // Returns the status code of the scan start or of the direct write.
                return doAuxiliaryAdvancedOperationsInCentralMode(device,operation, packetHandler, advancedOperationCallback);

            } else {
                // Unsupported BLE returns the code without calling the callback.
                return ErrorHandler.BleErrorCodes.BLE_NOT_SUPPORTED;
            }
        } else {
            // Busy refusal is only logged and returned as 1001; the callback is not called.
            Logger.e(TAG,"Operating  some device(s). Please wait some time..."+ currentState +": No of active scan :"+currentOperatedScan);
            return 1001;
        }
    }

    /**
     * Wraps the caller's advanced callback so that replies to operations 111, 120 and 121 are
     * decoded before the caller sees them. It installs the wrapper as the advanced GATT callback,
     * then scans or writes, and returns the scan-start or write status code.
     */
    private int doAuxiliaryAdvancedOperationsInCentralMode(WiSeMeshDevice device,int operation,
                                                           WiSeDeviceOperationPacketCreator packetHandler,
                                                           WiSeAdvancedOperationCallback operationCallBack)
    {


        mOperatedWiSeDevice = device;

        // Retry wrapper around operationCallBack; this is the object placed in
        // CALL_BACK_FOR_CONNECTABLE_ADVANCE_OPERATION further down.
        WiSeAdvancedOperationCallback callBack = new WiSeAdvancedOperationCallback() {

            @Override
            public void onOperationSuccess(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult statusScanResult, long timeInMillis) {
                Logger.i(TAG, "GOT PIR TIME STOP PACKET ||GOT PIR TIME STOP PACKET ||GOT PIR TIME STOP PACKET ||GOT PIR TIME STOP PACKET ||");

                // Only operations 111, 120 and 121 change the result; for any other operation it
                // is passed on with just the performed operation set.
                switch (operation){
                    case 111:
                        // each version byte is read as the decimal value of its hex digits
                        short value;
                        int validTest;
                        byte[] bArray;
                        bArray = statusScanResult.getDecryptedApplicationData();
                        // Worked example: bytes 5 to 7 holding 0x01, 0x02 and 0x15 format as "01",
                        // "02" and "15", parse to 1, 2 and 15, and give the version "1.2.15".
                        validTest = bArray[5] & 0xff;
                        value = Short.parseShort(String.format("%02X", validTest));
                        int overLoadTemp = value;

                        validTest = bArray[6] & 0xff;
                        value = Short.parseShort(String.format("%02X", validTest));
                        int overHeatTemp = value;

                        validTest = bArray[7] & 0xff;
                        value = Short.parseShort(String.format("%02X", validTest));
                        int networkTemp = value;

                        String swVersion = overLoadTemp +"."+ overHeatTemp +"."+ networkTemp;
                        statusScanResult.setSoftwareVersion(swVersion);

                        break;
                    case 120:
                        // Operation 120 takes the off time from byte 6 of the decrypted data and
                        // 121 from byte 2. The Java byte is signed, so 0xF0 would be passed as
                        // -16.
                        statusScanResult.setPirOffTime(statusScanResult.getDecryptedApplicationData()[6]);
                        break;

                    case 121:
                        statusScanResult.setPirOffTime(statusScanResult.getDecryptedApplicationData()[2]);
                        break;

                }


                // The result carries the operation code of this request, whatever the reply
                // contained.
                statusScanResult.setPerformedOperation(operation);

                if(operationCallBack !=  null){
                    // The caller receives the device captured when the flow started, not
                    // meshDevice from the reply, and a fresh timestamp instead of the one that
                    // came with the reply.
                    operationCallBack.onOperationSuccess(device, statusScanResult,System.currentTimeMillis());

                }
            }


            @Override
            public void onOperationFailed(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult statusScanResult, long timeInMillis) {

            }

            @Override
            public void onOperationSuccess(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult[] statusScanResult) {

            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long netWorkId, int deviceId) {
                return new byte[0];
            }

            @Override
            public void onOperationFailed(WiSeMeshDevice meshDevice, WiSeMeshError error, long timeInMillis) {

                // While under the limit the wrapper resends on the current connection. The packet
                // is built before the count is bumped, so with a limit of 2 the resends carry 0
                // and 1, and the third failure is reported to the caller.
                if(retryCount<MAX_RETRY_COUNT) {
                    long seqNumber = meshDevice.getSequenceNumber();
                    meshDevice.setSequenceNumber(seqNumber);
                    // The failing device becomes current, so the final failure report names it.
                    mOperatedWiSeDevice = meshDevice;

                    byte[] configurationPacket = packetHandler.createMiscellaneousOperationData(device, operation,retryCount);

                    doConnectedOperationWriting(configurationPacket, true,operation);
                    retryCount++;
                }else {
                        // At the limit the wrapper unsubscribes itself, zeroes the counter for the
                        // next operation and forwards the last error unchanged.
                        removeSubscriberAfterOperationFailure(mOperatedWiSeDevice, (T) this);
                        retryCount = 0;
                        if(operationCallBack !=  null) {
                            operationCallBack.onOperationFailed(mOperatedWiSeDevice,error, timeInMillis);
                        }
                }
            }
        };


        WiSeConnectibleOperation.ConnectibleDeviceFound connectableDeviceListner = new WiSeConnectibleOperation.ConnectibleDeviceFound() {
            @Override
            public void deviceFound(BluetoothDevice connectibleDevice,int deviceID,long netWorkId) {


                byte[] signature = null;
                // A found node whose ID matches the target uses the target's stored signature. For
                // any other node the caller supplies the signature through gotDeviceToConnect.
                if(deviceID == device.getDeviceId()){
                    signature = device.getSignature();
                }else if(operationCallBack != null) {
                    // Without a callback, the signature stays null.
                    signature = operationCallBack.gotDeviceToConnect(connectibleDevice,netWorkId,deviceID);
                }

                // A newly found node starts from retry 0, so its packet carries 0 whatever earlier
                // attempts left in the counter.
                retryCount=0;

                // The packet always targets the device captured at the call, even when the
                // connectible node found is another one.
                byte[] configurationPacket = packetHandler.createMiscellaneousOperationData(device,operation,retryCount);

                // The connectible write always requests an acknowledgement in this flow.
                doConnectibleOperation(connectibleDevice.getAddress(), true, configurationPacket,
                        signature,operation);


            }

            @Override
            public void noDeviceFound() {

                // No connectible node: DEVICE_NOT_FOUND goes to the caller, if any, and no retry
                // is attempted.
                WiSeMeshError error=new WiSeMeshError();
                error.setErrorCode(ErrorHandler.DEVICE_NOT_FOUND);
                error.setErrorMessage("Unable to connect to device. Connectible device not found.");

                if(operationCallBack != null) {
                    operationCallBack.onOperationFailed(mOperatedWiSeDevice,error, System.currentTimeMillis());
                }
            }
        };

        // Clears the listener field used by the other GATT flows and installs the wrapper in the
        // advanced field; the configuration field keeps its value.
        NEW_CALL_BACK_FOR_CONNECTABLE_OPERATION = null;
        CALL_BACK_FOR_CONNECTABLE_ADVANCE_OPERATION =  callBack;

        Logger.i(TAG, "doAuxiliaryAdvancedOperationsInCentralMode >>>"+ mOperatedWiSeDevice.getSignature() +":"+mNetworkInfo+":"+ mNetworkInfo.getNetworkId()+":"+device.getDeviceName());

        // With no open GATT connection a scan for a connectible node starts and deviceFound sends
        // the packet. Otherwise the packet goes out at once on the open connection with retry 0.
        if(WiSeConnectedGatt.getConnectedGatt() == null){
            return startScanToFindConnectibleDevice(connectableDeviceListner).getStatusCode();
        }else {
            if (WiSeConnectedGatt.getConnectedGatt() != null) {
                retryCount=0;
                byte[] operationPacket = packetHandler.createMiscellaneousOperationData(device,operation,retryCount);

                return doConnectedOperationWriting(operationPacket, true,operation).getStatusCode();
            }
        }
        return 105;
    }

    /**
     * Sends the packet built by createGetDeviceInfoPacket to one node and reports the reply as
     * operation 223. It returns an int: 0 from the advertising flow, the scan or write status code
     * from the GATT flow, BLE_NOT_SUPPORTED, or 1001 while a status scan runs.
     */
    public int getBridgeErrorStatus(WiSeMeshDevice meshDevice,T callBack)
    {
        int currentOperatedScan = mScanManger.getNoOfActiveStatusScan();
        int currentState = MyStateHandler.checkCurrentState();

        if (currentOperatedScan == 0) {
            WiSeDeviceOperationPacketCreator packetHandler = new  WiSeDeviceOperationPacketCreator(mNetworkInfo);
            operationStatus = 1;
            // The device becomes the current operation before the transport is chosen.
            mOperatedWiSeDevice = meshDevice;


            int mLocalDeviceCapability = WiSeUtility.getPhoneBleCapability(mContext);

            if (mLocalDeviceCapability == 2) {
                // The advertising flow returns 0 at once; success and failure arrive later through
                // callBack.
                return sendPacketThroughPeripheralModeForBridgeStatus(packetHandler,meshDevice,callBack);
            } else if (mLocalDeviceCapability == 1) {
                Logger.i(TAG, "DEVICE CAPABILITY>>>"+ mLocalDeviceCapability +":::"+ currentState);

                // No MyStateHandler state is set on this branch before the GATT flow runs.
                return operateDeviceThroughCentralModeForGettingBridgeStatus(meshDevice,packetHandler,callBack);

            } else {
                return ErrorHandler.BleErrorCodes.BLE_NOT_SUPPORTED;
            }
        } else {
            Logger.e(TAG,"Operating  some device(s). Please wait some time..."+ currentState +": No of active scan :"+currentOperatedScan);
            return 1001;
        }
    }

    /**
     * GATT flow for ordinary auxiliary operations. It finds or reuses a connection, sends a packet
     * built from the device and the operation code, and adapts replies for both callback
     * interfaces, retrying up to MAX_RETRY_COUNT times.
     */
    private WiSeMeshStatus doAuxiliaryDeviceOperationsThroughCentralMode(WiSeDeviceOperationPacketCreator packetHandler,
                                                                WiSeMeshDevice device,int operation,T callBack)
    {
        WiSeMeshStatus status = new WiSeMeshStatus();
        mOperatedWiSeDevice = device;

        WiSeConnectibleOperation.ConnectibleDeviceFound connectableDeviceListner = new WiSeConnectibleOperation.ConnectibleDeviceFound() {
            @Override
            public void deviceFound(BluetoothDevice connectibleDevice,int deviceID,long netWorkId) {

                byte[] signature = null;
                if(deviceID == device.getDeviceId()){
                    signature = device.getSignature();
                }else if (callBack instanceof WiSeAdvancedOperationCallback) {
                    signature = ((WiSeAdvancedOperationCallback) callBack).gotDeviceToConnect(connectibleDevice,netWorkId,deviceID);
                }else if (callBack instanceof WiSeDeviceOperationCallBack) {
                    // For another node the callback supplies the signature; a callback of neither
                    // type leaves it null.
                    signature = ((WiSeDeviceOperationCallBack)  callBack).gotDeviceToConnect(connectibleDevice,netWorkId,deviceID);
                }
                // Each found node gets a packet built from a request that holds only the device,
                // using the creator overload that takes no retry count.
                WiSeOperationData operationData=new WiSeOperationData();
                operationData.setDevice(device);

                byte[] operationPacket = packetHandler.createMiscellaneousOperationData(operationData,operation);

                // Always requests an acknowledgement, and the operation code tags the write.
                doConnectibleOperation(connectibleDevice.getAddress(), true, operationPacket,signature,operation);
            }

            @Override
            public void noDeviceFound() {

                // No connectible node: listeners get an error with code 666 and the operation
                // code, and device callbacks get the bare 666. Other callback types hear nothing.
                if (callBack instanceof WiSeOperationListener) {
                    WiSeMeshError error=new WiSeMeshError();
                    error.setErrorCode(666);
                    ((WiSeOperationListener) callBack).onFailure(mOperatedWiSeDevice,error, operation);
                } else if (callBack instanceof WiSeDeviceOperationCallBack) {
                    ((WiSeDeviceOperationCallBack) callBack).onFailure(mOperatedWiSeDevice,666);
                }
            }
        };

        // Wrapper installed as the GATT operation listener; it adapts replies to whichever
        // callback interface callBack implements.
        WiSeOperationListener newRetryCallBack = new WiSeOperationListener() {

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, int performedOperation, long timeInMillis) {
                // Listeners get the requested operation code instead of the one in the reply, and
                // device callbacks get only device and time; an advanced callback hears nothing.
                if (callBack instanceof WiSeOperationListener) {
                    ((WiSeOperationListener) callBack).onSuccess(meshDevice,operation ,timeInMillis);
                } else if (callBack instanceof WiSeDeviceOperationCallBack) {
                    ((WiSeDeviceOperationCallBack) callBack).onSuccess(meshDevice,timeInMillis);
                }
            }

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, Object optionalParameter, int performedOperation, long timeInMillis) {

            }

            @Override
            public void onFailure(WiSeMeshDevice meshDevice, WiSeMeshError errorCode, int performedOperation) {

                // Retries here are not limited to acknowledged requests. The count is bumped
                // before the packet is built, so the first resend on an open connection carries 1.
                // With no open connection a fresh scan runs and deviceFound sends the packet
                // instead.
                if(retryCount<MAX_RETRY_COUNT) {
                    long seqNumber = meshDevice.getSequenceNumber();
                    meshDevice.setSequenceNumber(seqNumber);
                    mOperatedWiSeDevice = meshDevice;

                    retryCount++;
                    // No open connection: a new scan runs, its status is not read, and the resend
                    // comes from deviceFound.
                    if (WiSeConnectedGatt.getConnectedGatt() == null) {
                        startScanToFindConnectibleDevice(connectableDeviceListner);
                    } else{

                        if (WiSeConnectedGatt.getConnectedGatt() != null) {


                            // The resend on an open connection is built for the device first asked
                            // for, with the bumped count.
                            byte[] configurationPacket = packetHandler.createMiscellaneousOperationData(device, operation,retryCount);

                            doConnectedOperationWriting(configurationPacket, true, operation);

                        } else if (callBack != null) {

                            if (callBack instanceof WiSeOperationListener) {
                                WiSeMeshError error = new WiSeMeshError();
                                error.setErrorCode(105);
                                ((WiSeOperationListener) callBack).onFailure(mOperatedWiSeDevice, error, operation);
                            } else if (callBack instanceof WiSeDeviceOperationCallBack) {
                                ((WiSeDeviceOperationCallBack) callBack).onFailure(mOperatedWiSeDevice, 105);
                            }
                        }
                    }
                }else {
                    // At the limit the wrapper unsubscribes, zeroes the counter and reports code
                    // 555 to either callback type.
                    removeSubscriberAfterOperationFailure(mOperatedWiSeDevice, (T) this);
                    retryCount = 0;
                    if(callBack !=  null) {

                        if(callBack instanceof WiSeOperationListener){
                            WiSeMeshError error = new WiSeMeshError();
                            error.setErrorCode(555);
                            ((WiSeOperationListener) callBack).onFailure(mOperatedWiSeDevice, error, operation);
                        }else if(callBack instanceof WiSeDeviceOperationCallBack){
                            ((WiSeDeviceOperationCallBack) callBack).onFailure(mOperatedWiSeDevice, 555);
                        }

                    }
                }

            }

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, long timeInMillis) {

            }

            @Override
            public void onFailure(WiSeMeshDevice meshDevice, int errorCode) {

            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long netWorkId, int deviceId) {
                return new byte[0];
            }
        };

        // This flow's listener goes into the GATT operation field and the advanced field is
        // cleared; the configuration field keeps its value.
        NEW_CALL_BACK_FOR_CONNECTABLE_OPERATION = newRetryCallBack;
        CALL_BACK_FOR_CONNECTABLE_ADVANCE_OPERATION = null;

        Logger.i(TAG, "doAuxiliaryDeviceOperationsThroughCentralMode >>>"+ mOperatedWiSeDevice.getSignature() +":"+mNetworkInfo+":"+ mNetworkInfo.getNetworkId()+":"+device.getDeviceName());
        // Counter zeroed before the first send, whichever path sends it.
        retryCount=0;
        if(WiSeConnectedGatt.getConnectedGatt() == null){
            status = startScanToFindConnectibleDevice(connectableDeviceListner);
        }else{
            if (WiSeConnectedGatt.getConnectedGatt() != null) {

                WiSeOperationData operationData=new WiSeOperationData();
                operationData.setDevice(device);

                byte[] oPack= packetHandler.createMiscellaneousOperationData(operationData,operation);

                // Direct write on the open connection; the status returned is that of this first
                // write.
                status = doConnectedOperationWriting(oPack, true, operation);
            }else {
                status.setStatusCode(ErrorHandler.FATAL_ERROR);
                status.setStatusMessage("Fatal Error");
            }
        }
        return status;
    }

    /**
     * Public, and without the busy check. It sends caller-supplied bytes as an advertisement and
     * does not subscribe to a status scan, so success is reported once the advertisement has been
     * stopped, not when a node answers. It always returns 0.
     */
    public int sendCustomDataThroughPeripheralMode(WiSeMeshDevice device,WiSeDeviceOperationPacketCreator packetHandler,
                                                   final byte[] operationdata,T deviceOperationCallBack)
    {

        mOperatedWiSeDevice = device;
        // Fixes the shared advertising time at 200 ms, for this flow and for every later flow that
        // reads ADVERTISEMENT_PERIOD.
        ADVERTISEMENT_PERIOD = 200;
        // The advertising helper is created on first use and then reused by every advertising flow
        // of this instance.
        if (bleAdvUtility == null) {
            bleAdvUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);
        }

        AdvertiseCallback advertiseCallback=new AdvertiseCallback() {
            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                super.onStartSuccess(settingsInEffect);
                // Advertisement running: status 2 and MyStateHandler state 4.
                operationStatus=2;
                MyStateHandler.setState(4);

                // Runs after the advertisement has been stopped. It clears the state to 0, marks
                // the flow finished with status 5 and reports success as operation 612.
                TimerTask scanningTask=new TimerTask() {
                    @Override
                    public void run() {
                        MyStateHandler.setState(0);
                        operationStatus = 5;

                        Logger.i(TAG,"DEVICE OPERATED SUCCESSFULLY:"+deviceOperationCallBack);
                        if (deviceOperationCallBack!=null) {

                            // Listeners get operation 612 and device callbacks get device and
                            // time; other callback types hear nothing.
                            if(deviceOperationCallBack instanceof WiSeOperationListener){
                                ((WiSeOperationListener) deviceOperationCallBack).onSuccess(mOperatedWiSeDevice, 612, System.currentTimeMillis());
                            }else if(deviceOperationCallBack instanceof  WiSeDeviceOperationCallBack){
                                ((WiSeDeviceOperationCallBack) deviceOperationCallBack).onSuccess(mOperatedWiSeDevice, System.currentTimeMillis());
                            }

                            // Only when a callback was given, the success report is followed by a
                            // further advertisement started through AdvertiseJunkData with time
                            // 65.
                            AdvertiseJunkData.setAdvTime(65);


                            AdvertiseJunkData.advertiseJunkData(mContext);
                        }
                    }
                };

                // Captured so the timer task can name this callback when it asks the helper to
                // stop the advertisement.
                final AdvertiseCallback currentCallback = this;

                TimerTask task=new TimerTask() {
                    @Override
                    public void run() {
                        Logger.i(TAG, "TIME : ADVERTISEMENT TRYING TO STOP @:" + System.currentTimeMillis());
                        // Status 3 marks the stop request.
                        operationStatus = 3;
                        bleAdvUtility.setStopAdvertiseCallback(currentCallback);
                        bleAdvUtility.stopAdvertise();

                        // The success task runs 5 ms after the stop request, on its own Timer
                        // thread.
                        new Timer().schedule(scanningTask, 5);
                    }
                };
                // Timeline for one send: the start succeeds at t = 0, the stop is requested at t =
                // ADVERTISEMENT_PERIOD (200 ms here), and success is reported at about t = 205 ms.
                // Each java.util.Timer has its own background thread, so these tasks and the
                // callbacks they make do not run on the caller's thread.
                new Timer().schedule(task,ADVERTISEMENT_PERIOD);

            }

            // A failed start goes to the caller with the platform's error code, and
            // operationStatus keeps its last value.
            @Override
            public void onStartFailure(int errorCode) {
                if(deviceOperationCallBack instanceof WiSeOperationListener){
                    WiSeMeshError error = new WiSeMeshError();
                    error.setErrorCode(errorCode);
                    ((WiSeOperationListener) deviceOperationCallBack).onFailure(mOperatedWiSeDevice, error, 612);
                }else if(deviceOperationCallBack instanceof WiSeDeviceOperationCallBack){
                    ((WiSeDeviceOperationCallBack) deviceOperationCallBack).onFailure(mOperatedWiSeDevice, errorCode);
                }
                super.onStartFailure(errorCode);
            }
        };


        // This flow's callback is registered and any earlier advertisement is stopped before the
        // new one starts; every advertising flow here keeps this order.
        bleAdvUtility.setAdvertiseCallback(advertiseCallback);
        bleAdvUtility.stopAdvertise();
        retryCount=0;

        // The packet is built for mOperatedWiSeDevice, which was set to device above.
        byte[] configurationPacket  = packetHandler.createCustomOperationData(mOperatedWiSeDevice,operationdata);


        bleAdvUtility.startAdvertise(configurationPacket);

        // Always 0; start failures surface only through onStartFailure.
        return 0;

    }

    /**
     * Advertising flow for the bridge status request. It advertises the device-info packet, stops,
     * then subscribes a retry listener under operation 223 that resends up to MAX_RETRY_COUNT
     * times. It always returns 0.
     */
    private int sendPacketThroughPeripheralModeForBridgeStatus(WiSeDeviceOperationPacketCreator packetHandler,
                                                               WiSeMeshDevice meshDevice, T deviceOperationCallBack)
    {
        WiSeOperationListener newRetryCallBack = new WiSeOperationListener() {

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, int performedOperation, long timeInMillis) {

                // Success goes to listeners as operation 223, or to device callbacks as device and
                // time; an advanced callback hears nothing.
                if(deviceOperationCallBack != null) {
                    if (deviceOperationCallBack instanceof WiSeOperationListener) {
                        ((WiSeOperationListener) deviceOperationCallBack).onSuccess(meshDevice,223,timeInMillis);

                    } else if (deviceOperationCallBack instanceof WiSeDeviceOperationCallBack) {
                        ((WiSeDeviceOperationCallBack) deviceOperationCallBack).onSuccess(meshDevice,timeInMillis);
                    }
                }
            }

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, Object optionalParameter, int performedOperation, long timeInMillis) {

            }

            @Override
            public void onFailure(WiSeMeshDevice failedDevice, WiSeMeshError errorCode, int performedOperation) {
                // This listener's own parameter is failedDevice, so meshDevice below is this
                // method's argument, and resends are always built for the device first asked for.
                // The packet is built before the count is bumped, so the first resend carries 0.
                if (retryCount < MAX_RETRY_COUNT) {

                    long seqNumber = failedDevice.getSequenceNumber();
                    failedDevice.setSequenceNumber(seqNumber);
                    mOperatedWiSeDevice = failedDevice;
                    byte[] configurationPacket  = packetHandler.createGetDeviceInfoPacket(meshDevice,retryCount);
                    // The resend starts a new advertisement with the retry packet; the advertise
                    // callback registered for this flow is not replaced.
                    bleAdvUtility.startAdvertise(configurationPacket);
                    retryCount++;

                } else {
                    // At the limit the listener unsubscribes, zeroes the counter and reports 555
                    // as operation 223.
                    removeSubscriberAfterOperationFailure(mOperatedWiSeDevice, (T) this);
                    retryCount = 0;

                    if(deviceOperationCallBack != null) {
                        if (deviceOperationCallBack instanceof WiSeOperationListener) {
                            WiSeMeshError error = new WiSeMeshError();
                            error.setErrorCode(555);
                            ((WiSeOperationListener) deviceOperationCallBack).onFailure(mOperatedWiSeDevice, error, 223);
                        } else if (deviceOperationCallBack instanceof WiSeDeviceOperationCallBack) {
                            ((WiSeDeviceOperationCallBack) deviceOperationCallBack).onFailure(mOperatedWiSeDevice, 555);
                        }
                    }

                }
            }

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, long timeInMillis) {

            }

            @Override
            public void onFailure(WiSeMeshDevice meshDevice, int errorCode) {

            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long netWorkId, int deviceId) {
                return new byte[0];
            }
        };

        mOperatedWiSeDevice = meshDevice;

        // Raises the shared advertising time to at least 200 ms; a value already at 200 or above
        // is kept.
        if(ADVERTISEMENT_PERIOD < 200){

            ADVERTISEMENT_PERIOD = 200;
        }
        if (bleAdvUtility == null) {
            bleAdvUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);
        }


        AdvertiseCallback advertiseCallback=new AdvertiseCallback() {
            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                super.onStartSuccess(settingsInEffect);

                operationStatus=2;
                MyStateHandler.setState(4);

                TimerTask scanningTask = new TimerTask() {
                    @Override
                    public void run() {

                        // With a callback the retry listener subscribes to the status scan under
                        // operation 223, and the flow waits for the reply with status 4. Without
                        // one the flow ends with status 5 and its subscription is removed.
                        if (deviceOperationCallBack != null) {

                            mScanManger.subscribeScan(mOperatedWiSeDevice, newRetryCallBack, 223);
                            operationStatus = 4;

                        }else {

                            removeSubscriberAfterOperationFailure(mOperatedWiSeDevice, (T) this);
                            operationStatus = 5;
                            Logger.i(TAG, "DEVICE OPERATED SUCCESSFULLY:" + deviceOperationCallBack);
                            if (deviceOperationCallBack != null) {

                                if (deviceOperationCallBack instanceof WiSeOperationListener) {
                                    ((WiSeOperationListener) deviceOperationCallBack).onSuccess(meshDevice,223, System.currentTimeMillis());
                                } else if (deviceOperationCallBack instanceof WiSeDeviceOperationCallBack) {
                                    ((WiSeDeviceOperationCallBack) deviceOperationCallBack).onSuccess(meshDevice,System.currentTimeMillis());
                                }
                                AdvertiseJunkData.setAdvTime(65);


                                AdvertiseJunkData.advertiseJunkData(mContext);
                            }
                        }

                    }
                };

                final AdvertiseCallback currentCallback = this;

                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        Logger.i(TAG, "TIME : ADVERTISEMENT TRYING TO STOP @:" + System.currentTimeMillis());
                        operationStatus = 3;
                        bleAdvUtility.setStopAdvertiseCallback(currentCallback);
                        bleAdvUtility.stopAdvertise();

                        new Timer().schedule(scanningTask, 5);
                    }
                };
                // The stop is requested after ADVERTISEMENT_PERIOD ms, at least 200 after the
                // raise above, and the subscription follows 5 ms later.
                new Timer().schedule(task,ADVERTISEMENT_PERIOD);

            }



            @Override
            public void onStartFailure(int errorCode) {
                // A failed start goes to the caller with the platform's error code.
                if (deviceOperationCallBack instanceof WiSeOperationListener) {
                    WiSeMeshError error = new WiSeMeshError();
                    error.setErrorCode(errorCode);
                    ((WiSeOperationListener) deviceOperationCallBack).onFailure(meshDevice, error, 223);
                } else if (deviceOperationCallBack instanceof WiSeDeviceOperationCallBack) {
                    ((WiSeDeviceOperationCallBack) deviceOperationCallBack).onFailure(meshDevice, errorCode);
                }
                super.onStartFailure(errorCode);
            }
        };



        // Same start order as the other advertising flows; the counter is zeroed so the retry
        // listener starts from 0.
        bleAdvUtility.setAdvertiseCallback(advertiseCallback);
        bleAdvUtility.stopAdvertise();
        retryCount = 0;
        // The first packet uses the overload without a retry count; resends use the one that takes
        // it.
        byte[] configurationPacket  = packetHandler.createGetDeviceInfoPacket(meshDevice);


        bleAdvUtility.startAdvertise(configurationPacket);

        return 0;
    }


    /**
     * GATT flow for auxiliary schedule packets. It finds or reuses a connection, writes the
     * packet, and reports success only after the third acknowledgement. Failures of acknowledged
     * requests are retried up to MAX_RETRY_COUNT times.
     */
    private WiSeMeshStatus scheduleAuxiliaryPacketThroughCentralMode(WiSeScheduleOperationData scheduleOperationData,
                                                                     WiSeDeviceOperationPacketCreator packetHandler,
                                                                     WiSeAdvancedOperationCallback advancedOperationCallback)
    {
        mOperatedWiSeDevice = scheduleOperationData.getWiSeMeshDevice();

        // One-element array so the anonymous callback below can count acknowledgements in a
        // variable captured from this method.
        final int[] packetCounter = {0};

        WiSeConnectibleOperation.ConnectibleDeviceFound connectableDeviceListner = new WiSeConnectibleOperation.ConnectibleDeviceFound() {
            @Override
            public void deviceFound(BluetoothDevice connectibleDevice, int deviceID, long netWorkId) {


                byte[] signature = null;
                // The target's stored signature is used when the found node is the target.
                // Otherwise the advanced callback supplies one, and it is called here without a
                // null check, so a callback is required whenever another node is found.
                if(deviceID == scheduleOperationData.getWiSeMeshDevice().getDeviceId()){
                    signature = scheduleOperationData.getWiSeMeshDevice().getSignature();
                }else {
                    signature = advancedOperationCallback.gotDeviceToConnect(connectibleDevice,netWorkId,deviceID);
                }


                // Built with the current retryCount, so a node found by a retry scan gets the
                // bumped count.
                byte[] operationPacket = packetHandler.createScheduleAuxiliaryOperationPacket(scheduleOperationData,retryCount);

                // No signature: INVALID_SIGNATURE is reported, nothing is written, and no retry
                // follows.
                if(signature == null){
                    WiSeMeshError error=new WiSeMeshError();
                    error.setErrorCode(ErrorHandler.INVALID_SIGNATURE);
                    error.setErrorMessage("Invalid Signature");
                    advancedOperationCallback.onOperationFailed(scheduleOperationData.getWiSeMeshDevice(),error,System.currentTimeMillis());

                    Logger.e(TAG,"Invalid Signature");
                } else{


                    doConnectibleOperation(connectibleDevice.getAddress(), scheduleOperationData.isWithAck(), operationPacket,signature,
                            scheduleOperationData.getScheduleOperationType());
                }



            }

            @Override
            public void noDeviceFound() {

                // No connectible node: DEVICE_NOT_FOUND is reported and the flow ends without a
                // retry.
                if(advancedOperationCallback != null) {
                    WiSeMeshError error=new WiSeMeshError();
                    error.setErrorCode(ErrorHandler.DEVICE_NOT_FOUND);
                    error.setErrorMessage("Unable to connect to device. Connectible device not found.");
                    advancedOperationCallback.onOperationFailed(scheduleOperationData.getWiSeMeshDevice(), error, System.currentTimeMillis());

                }
            }
        };

        WiSeAdvancedOperationCallback retryCallBack = new WiSeAdvancedOperationCallback() {

            @Override
            public void onOperationSuccess(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult statusScanResult, long timeInMillis) {

                // Worked count: the first two acknowledgements move packetCounter from 0 to 1 and
                // from 1 to 2, and each writes another packet built from the same request with
                // retry 0. The third finds 2 > 1 and forwards the reply to the caller.
                // packetCounter is never reset, so any later reply also goes straight to the
                // caller.
                if (packetCounter[0] > 1) {
                    if(advancedOperationCallback != null) {
                        advancedOperationCallback.onOperationSuccess(meshDevice, statusScanResult, timeInMillis);
                    }

                } else {

                    packetCounter[0]++;

                    retryCount = 0;

                    byte[] operationPacket = packetHandler.createScheduleAuxiliaryOperationPacket(scheduleOperationData,retryCount);

                    // The next packet keeps the request's acknowledgement flag and schedule type.
                    doConnectedOperationWriting(operationPacket, scheduleOperationData.isWithAck(), scheduleOperationData.getScheduleOperationType());
                }
            }

            @Override
            public void onOperationFailed(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult statusScanResult, long timeInMillis) {

            }

            @Override
            public void onOperationSuccess(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult[] statusScanResult) {

            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long netWorkId, int deviceId) {
                return new byte[0];
            }

            @Override
            public void onOperationFailed(WiSeMeshDevice meshDevice, WiSeMeshError error, long timeInMillis) {

                // Retries happen only for requests sent with an acknowledgement. Otherwise the
                // first failure ends the flow with STATUS_SCAN_TIMED_OUT.
                if (retryCount < MAX_RETRY_COUNT && scheduleOperationData.isWithAck()) {

                    // A failure reported without a device falls back to the request's device.
                    if (meshDevice == null) {
                        meshDevice = scheduleOperationData.getWiSeMeshDevice();
                    }

                    long seqNumber = meshDevice.getSequenceNumber();
                    meshDevice.setSequenceNumber(seqNumber);
                    mOperatedWiSeDevice = meshDevice;
                    // The request now names the device from the failure report, so every later
                    // packet of this flow is built for it.
                    scheduleOperationData.setWiSeMeshDevice(mOperatedWiSeDevice);
                    // The count is bumped before the packet is built, so the first resend carries
                    // 1.
                    retryCount++;

                    // With no open connection a new scan runs and deviceFound sends the resend
                    // with the bumped count.
                    if (WiSeConnectedGatt.getConnectedGatt() == null) {
                        startScanToFindConnectibleDevice(connectableDeviceListner);
                    } else if (WiSeConnectedGatt.getConnectedGatt() != null) {

                        // The resend uses the same auxiliary packet builder as the other packets
                        // of this path.
                        byte[] configurationPacket = packetHandler.createScheduleAuxiliaryOperationPacket(scheduleOperationData,retryCount);


                        doConnectedOperationWriting(configurationPacket, scheduleOperationData.isWithAck(), scheduleOperationData.getScheduleOperationType());


                    } else if (advancedOperationCallback != null) {

                        error = new WiSeMeshError();
                        error.setErrorCode(ErrorHandler.FATAL_ERROR);
                        error.setErrorMessage("Fatal Error");
                        advancedOperationCallback.onOperationFailed(scheduleOperationData.getWiSeMeshDevice(), error,System.currentTimeMillis());

                    }

                } else {
                    // At the limit, or on any failure of an unacknowledged request, the callback
                    // unsubscribes, zeroes the counter and reports STATUS_SCAN_TIMED_OUT instead
                    // of the error it received.
                    removeSubscriberAfterOperationFailure(mOperatedWiSeDevice, (T) this);
                    retryCount = 0;
                    if (advancedOperationCallback != null) {

                        error = new WiSeMeshError();
                        error.setErrorCode(ErrorHandler.STATUS_SCAN_TIMED_OUT);
                        error.setErrorMessage("Device status scan time out.");
                        advancedOperationCallback.onOperationFailed(scheduleOperationData.getWiSeMeshDevice(), error, System.currentTimeMillis());
                    }
                }

            }

        };

        // All three inherited callback fields are set, and only the advanced one holds this flow's
        // callback.
        CALL_BACK_FOR_CONNECTABLE_CONFIGUR_OPERATION =  null;
        NEW_CALL_BACK_FOR_CONNECTABLE_OPERATION = null;
        CALL_BACK_FOR_CONNECTABLE_ADVANCE_OPERATION =  retryCallBack;

        Logger.i(TAG, "Network Info 111111 >>>"+ mOperatedWiSeDevice.getSignature() +":"+mNetworkInfo+":"+ mNetworkInfo.getNetworkId()+":"+scheduleOperationData.getWiSeMeshDevice().getDeviceName());

        // Counter zeroed so the first packet carries 0.
        retryCount = 0;
        if(WiSeConnectedGatt.getConnectedGatt() == null){
            // No open connection: the status returned is that of the scan start, and the packet is
            // sent from deviceFound.
            return startScanToFindConnectibleDevice(connectableDeviceListner);
        }else {
            if (WiSeConnectedGatt.getConnectedGatt() != null) {

                byte[] configurationPacket = packetHandler.createScheduleAuxiliaryOperationPacket(scheduleOperationData,retryCount);

                // Open connection: the packet is written at once and that write's status is
                // returned.
                return doConnectedOperationWriting(configurationPacket, scheduleOperationData.isWithAck(), scheduleOperationData.getScheduleOperationType());
            }else {

                WiSeMeshStatus status = new WiSeMeshStatus();
                status.setStatusCode(105);
                status.setStatusMessage("Unknown error");
                return status;
            }
        }
    }


    /**
     * GATT flow that reads a schedule slot. The first reply decides whether a second packet is
     * requested, and the caller gets the replies together in a two-element array.
     */
    private WiSeMeshStatus readScheduleAuxiliaryPacketThroughCentralMode(WiSeScheduleOperationData scheduleOperationData,
                                                                         WiSeDeviceOperationPacketCreator packetHandler,
                                                                         WiSeAdvancedOperationCallback advancedOperationCallback)
    {

        // Slot 0 holds the first reply and slot 1 the second; when no second packet is requested,
        // slot 1 stays null in the array the caller receives.
        WiSeAdvancedOperationResult [] scanResult = new WiSeAdvancedOperationResult[2];

        mOperatedWiSeDevice = scheduleOperationData.getWiSeMeshDevice();

        WiSeConnectibleOperation.ConnectibleDeviceFound connectableDeviceListner = new WiSeConnectibleOperation.ConnectibleDeviceFound() {
            @Override
            public void deviceFound(BluetoothDevice connectibleDevice, int deviceID, long netWorkId) {


                byte[] signature = null;
                // Same signature choice as the auxiliary schedule flow: the target's own,
                // otherwise whatever the advanced callback returns for the node found.
                if(deviceID == scheduleOperationData.getWiSeMeshDevice().getDeviceId()){
                    signature = scheduleOperationData.getWiSeMeshDevice().getSignature();
                }else {
                    signature = advancedOperationCallback.gotDeviceToConnect(connectibleDevice,netWorkId,deviceID);
                }

                // Built with whatever retryCount holds at this moment.
                byte[] operationPacket = packetHandler.createScheduleAuxiliaryOperationPacket(scheduleOperationData,retryCount);

                if(signature == null){
                    WiSeMeshError error=new WiSeMeshError();
                    error.setErrorCode(ErrorHandler.INVALID_SIGNATURE);
                    error.setErrorMessage("Invalid Signature");
                    // This flow names mOperatedWiSeDevice in its failure reports: the request's
                    // device when the flow began, or the device from the last failure.
                    advancedOperationCallback.onOperationFailed(mOperatedWiSeDevice,error,System.currentTimeMillis());

                    Logger.e(TAG,"Invalid Signature");
                } else{


                    doConnectibleOperation(connectibleDevice.getAddress(), scheduleOperationData.isWithAck(), operationPacket,signature,
                            scheduleOperationData.getScheduleOperationType());
                }
            }

            @Override
            public void noDeviceFound() {

                if(advancedOperationCallback != null) {
                    WiSeMeshError error=new WiSeMeshError();
                    error.setErrorCode(ErrorHandler.DEVICE_NOT_FOUND);
                    error.setErrorMessage("Unable to connect to device. Connectible device not found.");
                    advancedOperationCallback.onOperationFailed(mOperatedWiSeDevice, error, System.currentTimeMillis());

                }
            }
        };

        WiSeAdvancedOperationCallback retryCallBack = new WiSeAdvancedOperationCallback() {

            // Counts replies received. It is a field of the anonymous callback, so each call of
            // this method starts from 0.
            int packetCounter = 0;

            @Override
            public void onOperationSuccess(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult statusScanResult, long timeInMillis) {

                Logger.e(TAG,ByteUtility.bytesToHex(statusScanResult.getDecryptedApplicationData()));

                // Once packetCounter is 1 it stays 1, so any reply after the second overwrites
                // slot 1 and the array is forwarded again.
                scanResult[packetCounter] = statusScanResult;

                // From the second reply on, the whole array goes to the caller through the array
                // overload of onOperationSuccess.
                if (packetCounter >= 1) {
                    Logger.i(TAG, "GOT STATUS SCHEDULE SECOND PACKET ||GOT STATUS SCHEDULE SECOND PACKET ||GOT STATUS SCHEDULE SECOND PACKET ||GOT STATUS SCHEDULE SECOND PACKET ||");
                    if (advancedOperationCallback != null) {
                        advancedOperationCallback.onOperationSuccess(meshDevice, scanResult);
                    }
                } else {
                    Logger.i(TAG, "GOT STATUS SCHEDULE FIRST PACKET ||GOT STATUS SCHEDULE FIRST PACKET ||GOT STATUS SCHEDULE FIRST PACKET ||GOT STATUS SCHEDULE FIRST PACKET ||");

                    packetCounter++;

                    // The counter is zeroed for the second request and bumped just after it is
                    // sent, so a failure of that request resends with retry 1.
                    retryCount = 0;

                    byte[] decryptedData = statusScanResult.getDecryptedApplicationData();

                    // the second packet is requested only when the first one reports an existing schedule
                    if(decryptedData[0] == 27) {

                        // The second request goes out under the next sequence number of the
                        // schedule request.
                        scheduleOperationData.setSequenceNumber(scheduleOperationData.getSequenceNumber()+1);

                        byte[] operationPacket = packetHandler.createScheduleAuxiliaryOperationPacket(scheduleOperationData, retryCount);

                        doConnectedOperationWriting(operationPacket, scheduleOperationData.isWithAck(), scheduleOperationData.getScheduleOperationType());
                        retryCount++;
                    }else{
                        // With no schedule in the slot, the caller gets the array at once, holding
                        // the first reply in slot 0 and null in slot 1.
                        Logger.e(TAG,"no schedule exists in the specified index.");
                        if (advancedOperationCallback != null) {
                            advancedOperationCallback.onOperationSuccess(meshDevice, scanResult);
                        }
                    }

                }
            }

            @Override
            public void onOperationFailed(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult statusScanResult, long timeInMillis) {

            }

            @Override
            public void onOperationSuccess(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult[] statusScanResult) {

            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long netWorkId, int deviceId) {
                return new byte[0];
            }

            @Override
            public void onOperationFailed(WiSeMeshDevice meshDevice, WiSeMeshError error, long timeInMillis) {

                // Retries happen only for acknowledged requests; the resend packet is built before
                // the count is bumped.
                if (retryCount < MAX_RETRY_COUNT && scheduleOperationData.getIsWithAck()) {

                    long seqNumber = meshDevice.getSequenceNumber();
                    meshDevice.setSequenceNumber(seqNumber);
                    mOperatedWiSeDevice = meshDevice;
                    scheduleOperationData.setWiSeMeshDevice(mOperatedWiSeDevice);

                    byte[] configurationPacket = packetHandler.createScheduleAuxiliaryOperationPacket(scheduleOperationData,retryCount);

                    doConnectedOperationWriting(configurationPacket, scheduleOperationData.isWithAck(), scheduleOperationData.getScheduleOperationType());

                    retryCount++;
                } else {
                    // At the limit, or at once for an unacknowledged request, the callback
                    // unsubscribes, zeroes the counter and forwards the error it received.
                    removeSubscriberAfterOperationFailure(mOperatedWiSeDevice, (T) this);
                    retryCount = 0;
                    if (advancedOperationCallback != null) {
                        advancedOperationCallback.onOperationFailed(mOperatedWiSeDevice, error,System.currentTimeMillis());
                    }
                }

            }

        };

        CALL_BACK_FOR_CONNECTABLE_CONFIGUR_OPERATION =  null;

        // With an acknowledgement the wrapper is installed and handles both replies. Without one
        // the caller's callback is installed directly, so the second-packet request and the array
        // assembly do not happen.
        if(scheduleOperationData.isWithAck()){
            CALL_BACK_FOR_CONNECTABLE_ADVANCE_OPERATION =  retryCallBack;
        }else {
            CALL_BACK_FOR_CONNECTABLE_ADVANCE_OPERATION  = advancedOperationCallback;
        }


        // No open connection: a scan starts and deviceFound sends the first packet.
        if(WiSeConnectedGatt.getConnectedGatt() == null){
            return startScanToFindConnectibleDevice(connectableDeviceListner);
        }else {
            if (WiSeConnectedGatt.getConnectedGatt() != null) {

                // Open connection: the first packet is written at once with the current
                // retryCount.
                byte[] configurationPacket  = packetHandler.createScheduleAuxiliaryOperationPacket(scheduleOperationData,retryCount);

                return doConnectedOperationWriting(configurationPacket, scheduleOperationData.isWithAck(), scheduleOperationData.getScheduleOperationType());

            }else {

                WiSeMeshStatus status = new WiSeMeshStatus();
                status.setStatusCode(105);
                status.setStatusMessage("Unknown error");
                return status;
            }
        }
    }


    /**
     * GATT flow for full schedules. It writes indexed packets 0, 1 and 2 in turn, one per
     * acknowledgement, and reports the third acknowledgement to the caller. Acknowledged requests
     * are retried up to MAX_RETRY_COUNT times, and the flow ends with FATAL_ERROR when the retries
     * run out.
     */
    private WiSeMeshStatus scheduleDeviceThroughCentralMode(WiSeScheduleOperationData scheduleOperationData,
                                                            WiSeDeviceOperationPacketCreator packetHandler, WiSeAdvancedOperationCallback
                                                                    advancedOperationCallback)
    {
        mOperatedWiSeDevice = scheduleOperationData.getWiSeMeshDevice();

        // Index of the schedule packet in flight, kept in a one-element array so the anonymous
        // callbacks can change it.
        final int [] packetCounter= {0};

        WiSeConnectibleOperation.ConnectibleDeviceFound connectableDeviceListner = new WiSeConnectibleOperation.ConnectibleDeviceFound() {
            @Override
            public void deviceFound(BluetoothDevice connectibleDevice, int deviceID, long netWorkId) {


                byte[] signature = null;
                if(deviceID == scheduleOperationData.getWiSeMeshDevice().getDeviceId()){
                    signature = scheduleOperationData.getWiSeMeshDevice().getSignature();
                }else {
                    signature = advancedOperationCallback.gotDeviceToConnect(connectibleDevice,netWorkId,deviceID);
                }
                // The packet creator receives the current index, so a node found by a retry scan
                // gets the packet that failed, not packet 0.
                byte[] operationPacket = packetHandler.createScheduleOperationPacket(scheduleOperationData,retryCount,packetCounter[0]);

                // No signature: INVALID_SIGNATURE is reported and nothing is written.
                if(signature == null){
                    WiSeMeshError error=new WiSeMeshError();
                    error.setErrorCode(ErrorHandler.INVALID_SIGNATURE);
                    error.setErrorMessage("Invalid Signature");
                    advancedOperationCallback.onOperationFailed(scheduleOperationData.getWiSeMeshDevice(),error,System.currentTimeMillis());

                    Logger.e(TAG,"Invalid Signature");
                } else{

                    doConnectibleOperation(connectibleDevice.getAddress(), scheduleOperationData.isWithAck(), operationPacket,signature,
                            scheduleOperationData.getScheduleOperationType());
                }

            }

            @Override
            public void noDeviceFound() {

                if(advancedOperationCallback != null) {
                    WiSeMeshError error=new WiSeMeshError();
                    error.setErrorCode(ErrorHandler.DEVICE_NOT_FOUND);
                    error.setErrorMessage("Unable to connect to device. Connectible device not found.");
                    advancedOperationCallback.onOperationFailed(scheduleOperationData.getWiSeMeshDevice(), error, System.currentTimeMillis());

                }
            }
        };

        WiSeAdvancedOperationCallback retryCallBack = new WiSeAdvancedOperationCallback() {


            @Override
            public void onOperationSuccess(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult statusScanResult, long timeInMillis) {

                // Trace: the acknowledgement for packet 0 sets the index to 1 and writes packet 1.
                // The one for packet 1 sets it to 2 and writes packet 2, and the one for packet 2
                // (2 > 1) goes to the caller. Each new packet starts at retry 0.
                if (packetCounter[0] > 1) {
                    if(advancedOperationCallback != null) {
                        advancedOperationCallback.onOperationSuccess(meshDevice, statusScanResult, timeInMillis);
                    }

                } else {

                    packetCounter[0]++;

                    retryCount = 0;

                    byte[] operationPacket = packetHandler.createScheduleOperationPacket(scheduleOperationData,retryCount,packetCounter[0]);

                    doConnectedOperationWriting(operationPacket, scheduleOperationData.isWithAck(), scheduleOperationData.getScheduleOperationType());
                }
            }

            @Override
            public void onOperationFailed(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult statusScanResult, long timeInMillis) {

            }

            @Override
            public void onOperationSuccess(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult[] statusScanResult) {

            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long netWorkId, int deviceId) {
                return new byte[0];
            }

            @Override
            public void onOperationFailed(WiSeMeshDevice meshDevice, WiSeMeshError error, long timeInMillis) {

                // Retries happen only for acknowledged requests; a failure without a device falls
                // back to the request's device.
                if (retryCount < MAX_RETRY_COUNT && scheduleOperationData.isWithAck()) {

                    if (meshDevice == null) {
                        meshDevice = scheduleOperationData.getWiSeMeshDevice();
                    }

                    long seqNumber = meshDevice.getSequenceNumber();
                    meshDevice.setSequenceNumber(seqNumber);
                    mOperatedWiSeDevice = meshDevice;
                    scheduleOperationData.setWiSeMeshDevice(mOperatedWiSeDevice);
                    // Bumped before the resend is built, so the first resend of any packet carries
                    // 1; the resend repeats the current index.
                    retryCount++;

                    if (WiSeConnectedGatt.getConnectedGatt() == null) {
                        startScanToFindConnectibleDevice(connectableDeviceListner);
                    } else if (WiSeConnectedGatt.getConnectedGatt() != null) {

                        byte[] configurationPacket = packetHandler.createScheduleOperationPacket(scheduleOperationData,retryCount,packetCounter[0]);


                        doConnectedOperationWriting(configurationPacket, scheduleOperationData.isWithAck(), scheduleOperationData.getScheduleOperationType());


                    } else if (advancedOperationCallback != null) {

                        error = new WiSeMeshError();
                        error.setErrorCode(ErrorHandler.FATAL_ERROR);
                        error.setErrorMessage("Fatal Error");
                        advancedOperationCallback.onOperationFailed(scheduleOperationData.getWiSeMeshDevice(), error,System.currentTimeMillis());

                    }

                } else {
                    // At the limit, or on any failure of an unacknowledged request, the callback
                    // unsubscribes, zeroes the counter and reports FATAL_ERROR instead of the
                    // error it received.
                    removeSubscriberAfterOperationFailure(mOperatedWiSeDevice, (T) this);
                    retryCount = 0;
                    if (advancedOperationCallback != null) {

                        error = new WiSeMeshError();
                        error.setErrorCode(ErrorHandler.FATAL_ERROR);
                        error.setErrorMessage("Fatal Error");
                        advancedOperationCallback.onOperationFailed(scheduleOperationData.getWiSeMeshDevice(), error,System.currentTimeMillis());
                    }
                }

            }

        };

        // The configuration and operation listener fields are cleared; the advanced field holds
        // this flow's callback.
        CALL_BACK_FOR_CONNECTABLE_CONFIGUR_OPERATION =  null;
        NEW_CALL_BACK_FOR_CONNECTABLE_OPERATION =  null;

        CALL_BACK_FOR_CONNECTABLE_ADVANCE_OPERATION =  retryCallBack;


        Logger.i(TAG, "Network Info 111111 >>>"+ mOperatedWiSeDevice.getSignature() +":"+mNetworkInfo+":"+ mNetworkInfo.getNetworkId()+":"+scheduleOperationData.getWiSeMeshDevice().getDeviceName());

        retryCount = 0;
        if(WiSeConnectedGatt.getConnectedGatt() == null){
            return startScanToFindConnectibleDevice(connectableDeviceListner);
        }else {
            if (WiSeConnectedGatt.getConnectedGatt() != null) {
                // The first write is packet 0 with retry 0.
                byte[] configurationPacket = packetHandler.createScheduleOperationPacket(scheduleOperationData,retryCount,packetCounter[0]);


                return doConnectedOperationWriting(configurationPacket, scheduleOperationData.isWithAck(), scheduleOperationData.getScheduleOperationType());

            }else {
                WiSeMeshStatus status = new WiSeMeshStatus();
                status.setStatusCode(105);
                status.setStatusMessage("Unknown error");
                return status;
            }
        }
    }


    /**
     * GATT flow for the bridge status request. It sends the device-info packet tagged 223 and
     * retries failures up to MAX_RETRY_COUNT times, whether or not an acknowledgement was
     * requested. It returns the scan-start or write status code.
     */
    private int operateDeviceThroughCentralModeForGettingBridgeStatus(WiSeMeshDevice meshDevice,
                                                                      WiSeDeviceOperationPacketCreator packetHandler,
                                                                      T callBack)
    {
        mOperatedWiSeDevice = meshDevice;

        WiSeConnectibleOperation.ConnectibleDeviceFound connectableDeviceListner = new WiSeConnectibleOperation.ConnectibleDeviceFound() {
            @Override
            public void deviceFound(BluetoothDevice connectibleDevice, int deviceID, long netWorkId) {


                byte[] signature = null;
                if(deviceID == meshDevice.getDeviceId()){
                    signature = meshDevice.getSignature();
                }else {
                    // When the found node is not the target, callBack is cast to
                    // WiSeDeviceOperationCallBack, so it must be a non-null callback of that type
                    // there.
                    signature = ((WiSeDeviceOperationCallBack)  callBack).gotDeviceToConnect(connectibleDevice,netWorkId,deviceID);
                }
                // The first packet of each connection attempt uses the overload without a retry
                // count.
                byte[] operationPacket = packetHandler.createGetDeviceInfoPacket(meshDevice);

                if(signature == null){
                    // No signature: both callback types get code 666 through the two-argument
                    // onFailure; nothing is sent and no retry follows.
                    if(callBack instanceof WiSeOperationListener) {
                        ((WiSeOperationListener) callBack).onFailure(meshDevice,666);
                    }else if (callBack instanceof WiSeDeviceOperationCallBack) {
                        ((WiSeDeviceOperationCallBack) callBack).onFailure(meshDevice,666);
                    }
                    Logger.e(TAG,"Invalid Signature");
                } else{


                    doConnectibleOperation(connectibleDevice.getAddress(), true, operationPacket,signature,
                            223);
                }
            }

            @Override
            public void noDeviceFound() {

                // No connectible node: code 666 through the two-argument onFailure, and no retry.
                if(callBack !=  null) {
                    if(callBack instanceof WiSeOperationListener) {
                        ((WiSeOperationListener) callBack).onFailure(meshDevice,666);
                    }else if (callBack instanceof WiSeDeviceOperationCallBack) {
                        ((WiSeDeviceOperationCallBack) callBack).onFailure(meshDevice,666);
                    }
                }
            }
        };

        WiSeOperationListener newRetryCallBack = new WiSeOperationListener() {

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, int performedOperation, long timeInMillis) {

                // Success is reported as operation 223 to listeners and as device and time to
                // device callbacks.
                if(callBack !=  null) {
                    if(callBack instanceof WiSeOperationListener) {
                        ((WiSeOperationListener) callBack).onSuccess(meshDevice, 223, timeInMillis);
                    }else if (callBack instanceof WiSeDeviceOperationCallBack) {
                        ((WiSeDeviceOperationCallBack) callBack).onSuccess(meshDevice, timeInMillis);
                    }
                }

            }

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, Object optionalParameter, int performedOperation, long timeInMillis) {

            }

            @Override
            public void onFailure(WiSeMeshDevice failedDevice, WiSeMeshError errorCode, int performedOperation) {

                // Retries are not tied to an acknowledgement here. A failure without a device
                // falls back to meshDevice, and the count is bumped before the resend is built, so
                // the first resend carries 1.
                if(retryCount<MAX_RETRY_COUNT) {
                    if (failedDevice == null) {
                        failedDevice = meshDevice;
                    }
                    long seqNumber = failedDevice.getSequenceNumber();

                    failedDevice.setSequenceNumber(seqNumber);
                    mOperatedWiSeDevice = failedDevice;
                    retryCount++;
                    if (WiSeConnectedGatt.getConnectedGatt() == null) {
                        startScanToFindConnectibleDevice(connectableDeviceListner);
                    }else{

                        if (WiSeConnectedGatt.getConnectedGatt() != null) {

                            // The resend is built for the device first asked for, not for the one
                            // from the failure report.
                            byte[] configurationPacket = packetHandler.createGetDeviceInfoPacket(meshDevice,retryCount);

                            doConnectedOperationWriting(configurationPacket, true, 223);

                        } else if (callBack != null) {

                            if(callBack instanceof WiSeOperationListener){
                                ((WiSeOperationListener) callBack).onFailure(mOperatedWiSeDevice,errorCode,223);
                            }else if(callBack instanceof WiSeDeviceOperationCallBack){
                                ((WiSeDeviceOperationCallBack) callBack).onFailure(mOperatedWiSeDevice,105);
                            }
                        }
                    }
                }else {
                    // At the limit the listener unsubscribes, zeroes the counter and reports 555
                    // as operation 223.
                    removeSubscriberAfterOperationFailure(mOperatedWiSeDevice, (T) this);
                    retryCount = 0;
                    if(callBack !=  null) {

                        if(callBack instanceof WiSeOperationListener){
                            WiSeMeshError wiSeError=new WiSeMeshError();
                            wiSeError.setErrorCode(555);
                            ((WiSeOperationListener) callBack).onFailure(mOperatedWiSeDevice,wiSeError,223);
                        }else if(callBack instanceof WiSeDeviceOperationCallBack){
                            ((WiSeDeviceOperationCallBack) callBack).onFailure(mOperatedWiSeDevice,555);
                        }
                    }
                }
            }

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, long timeInMillis) {

            }

            @Override
            public void onFailure(WiSeMeshDevice meshDevice, int errorCode) {

            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long netWorkId, int deviceId) {
                return new byte[0];
            }
        };



        // Only the GATT operation listener field holds this flow's callback; the other two are
        // cleared.
        CALL_BACK_FOR_CONNECTABLE_CONFIGUR_OPERATION =  null;
        NEW_CALL_BACK_FOR_CONNECTABLE_OPERATION =  newRetryCallBack;
        CALL_BACK_FOR_CONNECTABLE_ADVANCE_OPERATION =  null;

        Logger.i(TAG, "Network Info 111111 >>>"+ mOperatedWiSeDevice.getSignature() +":"+mNetworkInfo+":"+ mNetworkInfo.getNetworkId()+":"+meshDevice.getDeviceName());

        // No open connection: the scan-start status code is returned and deviceFound sends the
        // packet.
        if(WiSeConnectedGatt.getConnectedGatt() == null){
            return startScanToFindConnectibleDevice(connectableDeviceListner).getStatusCode();
        }else {
            if (WiSeConnectedGatt.getConnectedGatt() != null) {
                byte[] configurationPacket = packetHandler.createGetDeviceInfoPacket(meshDevice);


                return doConnectedOperationWriting(configurationPacket, true, 223).getStatusCode();
            }else {
                return 105;
            }
        }
    }


    /**
     * GATT flow behind operateDevice. It sends the packet for the request, reports replies to
     * either callback interface with the request's operation type, and retries only requests sent
     * with an acknowledgement.
     */
    private WiSeMeshStatus operateDeviceThroughCentralMode(final WiSeOperationData data,
                                                   WiSeDeviceOperationPacketCreator packetHandler,
                                                   T callBack)
    {



        mOperatedWiSeDevice = data.getDevice();



        WiSeConnectibleOperation.ConnectibleDeviceFound connectableDeviceListner = new WiSeConnectibleOperation.ConnectibleDeviceFound() {
            @Override
            public void deviceFound(BluetoothDevice connectibleDevice, int deviceID, long netWorkId) {


                byte[] signature = null;
                // The target's own signature is used when the found node is the target. Otherwise
                // the caller's callback supplies one for that node; a callback of neither
                // interface leaves it null, which is reported below as code 666.
                if(deviceID == data.getDevice().getDeviceId()){
                    signature = data.getDevice().getSignature();
                }else {
                    if(callBack instanceof WiSeOperationListener){
                        signature = ((WiSeOperationListener)  callBack).gotDeviceToConnect(connectibleDevice,netWorkId,deviceID);
                    }else if (callBack instanceof WiSeDeviceOperationCallBack) {
                        signature = ((WiSeDeviceOperationCallBack) callBack).gotDeviceToConnect(connectibleDevice, netWorkId, deviceID);
                    }
                }

                // Built fresh for each found node, using the overload without a retry count.
                byte[] operationPacket = packetHandler.createDeviceOperationData(data);

                if(signature == null){
                    if(callBack instanceof WiSeOperationListener) {
                        WiSeMeshError error = new WiSeMeshError();
                        error.setErrorCode(666);
                        ((WiSeOperationListener) callBack).onFailure(data.getDevice(),error, data.getOperationType());
                    }else if (callBack instanceof WiSeDeviceOperationCallBack) {
                        ((WiSeDeviceOperationCallBack) callBack).onFailure(data.getDevice(),666);
                    }
                    Logger.e(TAG,"Invalid Signature");
                } else{


                    // Both the acknowledgement flag and the operation type come from the request.
                    doConnectibleOperation(connectibleDevice.getAddress(), data.isWithAck(), operationPacket,signature,
                            data.getOperationType());
                }
            }

            @Override
            public void noDeviceFound() {

                // No connectible node: code 666, with the operation type for listeners, and no
                // retry follows.
                if(callBack !=  null) {
                    if(callBack instanceof WiSeOperationListener) {
                        WiSeMeshError error = new WiSeMeshError();
                        error.setErrorCode(666);
                        ((WiSeOperationListener) callBack).onFailure(data.getDevice(),error, data.getOperationType());
                    }else if (callBack instanceof WiSeDeviceOperationCallBack) {
                        ((WiSeDeviceOperationCallBack) callBack).onFailure(data.getDevice(),666);
                    }
                }
            }
        };

        WiSeOperationListener newRetryCallback = new WiSeOperationListener() {

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, int performedOperation, long timeInMillis) {
                // Listeners get the request's operation type in place of the one in the reply.
                if(callBack !=  null) {
                    if(callBack instanceof WiSeOperationListener) {
                        ((WiSeOperationListener) callBack).onSuccess(meshDevice,data.getOperationType(),timeInMillis);
                    }else if (callBack instanceof WiSeDeviceOperationCallBack) {
                        ((WiSeDeviceOperationCallBack) callBack).onSuccess(meshDevice,timeInMillis);
                    }
                }
            }

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, Object optionalParameter, int performedOperation, long timeInMillis) {

            }

            @Override
            public void onFailure(WiSeMeshDevice meshDevice, WiSeMeshError errorCode, int performedOperation) {
                // Only acknowledged requests are retried; an unacknowledged one goes straight to
                // the final branch and reports 555.
                if (retryCount < MAX_RETRY_COUNT && data.isWithAck()) {

                    if (meshDevice == null) {
                        meshDevice = data.getDevice();
                    }

                    long seqNumber = meshDevice.getSequenceNumber();

                    meshDevice.setSequenceNumber(seqNumber);
                    mOperatedWiSeDevice = meshDevice;
                    // The request now names the device from the failure report, so every later
                    // packet is built for it, including one sent after a new scan.
                    data.setDevice(mOperatedWiSeDevice);
                    // Bumped before the resend is built, so the first resend carries 1.
                    retryCount++;
                    if (WiSeConnectedGatt.getConnectedGatt() == null) {
                        startScanToFindConnectibleDevice(connectableDeviceListner);
                    } else{

                        if (WiSeConnectedGatt.getConnectedGatt() != null) {


                            byte[] configurationPacket = packetHandler.createDeviceOperationData(data,retryCount);

                            doConnectedOperationWriting(configurationPacket, data.isWithAck(), data.getOperationType());
                        } else if (callBack !=  null) {

                            if(callBack instanceof WiSeOperationListener){
                                WiSeMeshError wiSeError=new WiSeMeshError();
                                wiSeError.setErrorCode(105);
                                ((WiSeOperationListener) callBack).onFailure(mOperatedWiSeDevice,wiSeError,data.getOperationType());
                            }else if(callBack instanceof WiSeDeviceOperationCallBack){
                                ((WiSeDeviceOperationCallBack) callBack).onFailure(mOperatedWiSeDevice,105);
                            }
                        }
                    }
                }else {
                    // At the limit the listener unsubscribes, zeroes the counter and reports 555
                    // with the request's operation type.
                    removeSubscriberAfterOperationFailure(mOperatedWiSeDevice, (T) this);
                    retryCount = 0;
                    if(callBack !=  null) {

                        if(callBack instanceof WiSeOperationListener){
                            WiSeMeshError wiSeError=new WiSeMeshError();
                            wiSeError.setErrorCode(555);
                            ((WiSeOperationListener) callBack).onFailure(mOperatedWiSeDevice,wiSeError,data.getOperationType());
                        }else if(callBack instanceof WiSeDeviceOperationCallBack){
                            ((WiSeDeviceOperationCallBack) callBack).onFailure(mOperatedWiSeDevice,555);
                        }
                    }
                }
            }

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, long timeInMillis) {

            }

            @Override
            public void onFailure(WiSeMeshDevice meshDevice, int errorCode) {

            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long netWorkId, int deviceId) {
                return new byte[0];
            }
        };



        // Only the GATT operation listener field holds this flow's callback; the advanced and
        // configuration fields are cleared.
        CALL_BACK_FOR_CONNECTABLE_CONFIGUR_OPERATION =  null;
        CALL_BACK_FOR_CONNECTABLE_ADVANCE_OPERATION =  null;
        NEW_CALL_BACK_FOR_CONNECTABLE_OPERATION =  newRetryCallback;

        Logger.i(TAG, "Network Info 111111 >>>"+ mOperatedWiSeDevice.getSignature() +":"+mNetworkInfo+":"+ mNetworkInfo.getNetworkId()+":"+data.getDevice().getDeviceName());
        // Counter zeroed before the first send; the first packet uses the overload without a
        // count.
        retryCount = 0;
        WiSeMeshStatus status;
        if(WiSeConnectedGatt.getConnectedGatt() == null){
            status = startScanToFindConnectibleDevice(connectableDeviceListner);
        }else{
            if (WiSeConnectedGatt.getConnectedGatt() != null) {
                byte[] configurationPacket = packetHandler.createDeviceOperationData(data);

                status = doConnectedOperationWriting(configurationPacket, data.isWithAck(),
                        data.getOperationType());
            }else{
                status = new WiSeMeshStatus();
                status.setStatusCode(ErrorHandler.FATAL_ERROR);
                status.setStatusMessage("Fatal Error");
            }
        }
        return status;
    }


    /**
     * Advertising flow for group changes, always returning 0. A packet carries at most four
     * groups. The first carries groups 0 to 3, and when more remain a second packet carries the
     * rest once the first is acknowledged.
     */
    private int doGroupChangeThroughPeripheralMode(WiSeMeshDevice device, ArrayList<WiSeMeshGroup> destGroup, WiSeMeshGroup sourceGroup,
                                                   WiSeDeviceOperationPacketCreator packetHandler, final int operationType, final T
                                                           mOperationCallback)
    {
        // A shallow copy of the list, so clearing it after the follow-up packet leaves the
        // caller's list unchanged. destGroup itself is still read for resends of the follow-up and
        // for the final result.
        ArrayList<WiSeMeshGroup> tempGroups = (ArrayList<WiSeMeshGroup>)destGroup.clone();
        WiSeOperationListener newRetryCallBack = new WiSeOperationListener() {

            // 0 while the first packet is in flight and 1 once the follow-up packet has been sent;
            // it selects which groups a resend carries.
            int repeatCount = 0;

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, int performedOperation, long timeInMillis) {

                if(mOperationCallback != null) {

                    // Every callback type gets the follow-up packet for groups beyond the fourth,
                    // and success is reported once no groups remain to be sent.
                    if (mOperationCallback instanceof WiSeOperationListener && tempGroups.size() <= 4) {
                        ((WiSeOperationListener) mOperationCallback).onSuccess(meshDevice, 300, timeInMillis);
                    }else if (mOperationCallback instanceof WiSeDeviceOperationCallBack && tempGroups.size() <= 4){
                        ((WiSeDeviceOperationCallBack) mOperationCallback).onSuccess(meshDevice,timeInMillis);
                    }else if (mOperationCallback instanceof WiSeAdvancedOperationCallback || tempGroups.size() > 4){

                        // a packet carries at most four groups; the remaining groups are sent in a follow-up advertisement
                        List<WiSeMeshGroup> sublist = new ArrayList<>();
                        // Worked example with six groups: the first acknowledgement finds six
                        // entries, so groups 4 and 5 go out with repeat index 1 and the copy is
                        // cleared. The next acknowledgement finds zero entries and reports
                        // success, as operation 300 to a listener.
                        if(tempGroups !=  null && tempGroups.size() > 4){
                            sublist = tempGroups.subList(4,tempGroups.size());
                            repeatCount++;

                            byte[] configurationPacket = packetHandler.createGroupChangeOperationData(meshDevice,operationType,sourceGroup,sublist,
                                    repeatCount);


                            startAdvertiseBulkGroupData(mOperatedWiSeDevice,configurationPacket,tempGroups,mOperationCallback,this);
                            // Clearing after the packet is built is what sends the next
                            // acknowledgement to the success branch.
                            tempGroups.clear();
                        }else {

                            // An advanced callback gets a result holding the full destination list
                            // and the operation type.
                            WiSeAdvancedOperationResult result = new WiSeAdvancedOperationResult(mContext, meshDevice);

                            if (destGroup != null && destGroup.size() >= 0) {
                                result.setGroupList(destGroup);
                                result.setPerformedOperation(operationType);
                            }
                            ((WiSeAdvancedOperationCallback) mOperationCallback).onOperationSuccess(meshDevice, result, timeInMillis);
                        }
                    }
                }
            }

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, Object optionalParameter, int performedOperation, long timeInMillis) {

            }

            @Override
            public void onFailure(WiSeMeshDevice meshDevice, WiSeMeshError errorCode, int performedOperation) {
                if (retryCount < MAX_RETRY_COUNT) {

                    mOperatedWiSeDevice = meshDevice;

                    // A resend of the first packet repeats at most the first four entries of
                    // tempGroups, and a resend of the follow-up repeats the groups after the fourth.
                    // The packet is built before the count is bumped, so the first resend carries
                    // retry 0, the same value as the first send.
                    List<WiSeMeshGroup> sublist = tempGroups;
                    if(repeatCount > 0){
                        sublist = destGroup.subList(4,destGroup.size());
                    }else if(tempGroups.size() > 4){
                        sublist = tempGroups.subList(0,4);
                    }
                    byte[] configurationPacket = packetHandler.createGroupChangeOperationData(meshDevice,sourceGroup,sublist,operationType,retryCount,repeatCount);
                    // The resend advertises through the helper with the callback registered by the
                    // last startAdvertiseBulkGroupData call.
                    bleAdvUtility.startAdvertise(configurationPacket);
                    retryCount++;
                } else {
                    // At the limit the listener zeroes the counter, unsubscribes, and reports 555
                    // as operation 300 to listeners and device callbacks, or STATUS_SCAN_TIMED_OUT
                    // to an advanced callback.
                    retryCount = 0;
                    removeSubscriberAfterOperationFailure(mOperatedWiSeDevice,(T) this);
                    if(mOperationCallback !=  null) {
                        if(mOperationCallback instanceof WiSeOperationListener){
                            WiSeMeshError wiSeError=new WiSeMeshError();
                            wiSeError.setErrorCode(555);
                            ((WiSeOperationListener) mOperationCallback).onFailure(mOperatedWiSeDevice,wiSeError,300);
                        }else if(mOperationCallback instanceof WiSeDeviceOperationCallBack){
                            ((WiSeDeviceOperationCallBack) mOperationCallback).onFailure(mOperatedWiSeDevice,555);
                        }else if(mOperationCallback instanceof  WiSeAdvancedOperationCallback){

                            WiSeMeshError error = new WiSeMeshError();
                            error.setErrorCode(ErrorHandler.STATUS_SCAN_TIMED_OUT);
                            error.setErrorMessage("Device status scan time out.");

                            ((WiSeAdvancedOperationCallback) mOperationCallback).onOperationFailed(mOperatedWiSeDevice, error,System.currentTimeMillis());
                        }
                    }
                }
            }

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, long timeInMillis) {

            }

            @Override
            public void onFailure(WiSeMeshDevice meshDevice, int errorCode) {

            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long netWorkId, int deviceId) {
                return new byte[0];
            }
        };

        // The advertising helper is created on first use.
        if (bleAdvUtility == null) {
            bleAdvUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);
        }


        mOperatedWiSeDevice = device;

        // The first packet carries at most the first four groups, with repeat index 0.
        List<WiSeMeshGroup> sublist = tempGroups;
        if(tempGroups.size() > 4){
            sublist = tempGroups.subList(0,4);
        }

        final byte[] configurationPacket = packetHandler.createGroupChangeOperationData(device,operationType,sourceGroup,sublist,0);

        // The shared helper advertises this packet and later subscribes newRetryCallBack.
        startAdvertiseBulkGroupData(mOperatedWiSeDevice,configurationPacket,tempGroups,mOperationCallback,newRetryCallBack);

        return 0;
    }

    /**
     * Advertising step shared by both group-change packets. It registers a start callback, stops
     * any earlier advertisement, zeroes retryCount and advertises the packet. Once the start
     * succeeds it stops after 100 ms and, 5 ms later, subscribes the retry listener under
     * operation 300.
     */
    private void startAdvertiseBulkGroupData(WiSeMeshDevice device,final byte[] configurationPacket,final ArrayList<WiSeMeshGroup> tempGroups,
                                             final T mOperationCallback,final WiSeOperationListener newRetryCallBack) {

        AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                super.onStartSuccess(settingsInEffect);
                operationStatus = 2;


                final TimerTask scanningTask = new TimerTask() {
                    @Override
                    public void run() {

                        // With a callback the listener subscribes and waits, with status 4.
                        // Without one the flow ends at once with status 5, a log line, and its
                        // subscription removed.
                        if (mOperationCallback != null) {

                            mScanManger.subscribeScan(mOperatedWiSeDevice, newRetryCallBack, 300);
                            operationStatus = 4;
                        } else {


                            removeSubscriberAfterOperationFailure(mOperatedWiSeDevice, (T) this);

                            Logger.e(TAG,"GROUP CHANGE FAILED BCZ CALL BACK IS NULL||GROUP CHANGE FAILED BCZ CALL BACK IS NULL||GROUP CHANGE FAILED BCZ CALL BACK IS NULL||");
                            operationStatus = 5;
                        }
                    }
                };
                final AdvertiseCallback callBack = this;
                TimerTask task = new TimerTask(){
                    @Override
                    public void run() {
                        Logger.i(TAG, "TIME : ADVERTISEMENT TRYING TO STOP @:" + System.currentTimeMillis());
                        operationStatus = 3;
                        bleAdvUtility.setStopAdvertiseCallback(callBack);
                        bleAdvUtility.stopAdvertise();

                        new Timer().schedule(scanningTask, 5);
                    }

                };

                // The group flows use a fixed 100 ms instead of ADVERTISEMENT_PERIOD.
                new Timer().schedule(task,100);

            }

            @Override
            public void onStartFailure(int errorCode) {

                // A failed start goes to the caller with the platform's error code.
                if(mOperationCallback != null) {
                    // A failed start reaches every callback type: listeners as operation 300,
                    // device callbacks with the bare code, and advanced callbacks as an error with
                    // the current time.
                    if(mOperationCallback instanceof WiSeOperationListener){
                        WiSeMeshError error = new WiSeMeshError();
                        error.setErrorCode(errorCode);
                        ((WiSeOperationListener) mOperationCallback).onFailure(device,error,300);
                    }else if (mOperationCallback instanceof WiSeDeviceOperationCallBack){
                        ((WiSeDeviceOperationCallBack) mOperationCallback).onFailure(mOperatedWiSeDevice,errorCode);
                    }else if (mOperationCallback instanceof WiSeAdvancedOperationCallback){
                        WiSeMeshError error = new WiSeMeshError();
                        error.setErrorCode(errorCode);
                        ((WiSeAdvancedOperationCallback) mOperationCallback).onOperationFailed(device, error, System.currentTimeMillis());
                    }
                }
                super.onStartFailure(errorCode);
            }
        };



        bleAdvUtility.setAdvertiseCallback(advertiseCallback);
        bleAdvUtility.stopAdvertise();
        // This zeroing also happens when the follow-up packet is sent, so the follow-up gets its
        // own full set of retries.
        retryCount = 0;

        bleAdvUtility.startAdvertise(configurationPacket);
    }

    /**
     * GATT flow for sensor link and de-link operations. The packet is built from the sensor, the
     * device and the request, and failures are retried up to MAX_RETRY_COUNT times, ending with
     * code 105.
     */
    private WiSeMeshStatus sensorLinkThroughCentralMode(WiSeMeshDevice sensor,WiSeMeshDevice device,WiSeOperationData operationData,
                                               WiSeDeviceOperationPacketCreator packetHandler,T operationCallBack)
    {


        mOperatedWiSeDevice = device;

        WiSeConnectibleOperation.ConnectibleDeviceFound connectableDeviceListner = new WiSeConnectibleOperation.ConnectibleDeviceFound() {
            @Override
            public void deviceFound(BluetoothDevice connectibleDevice, int deviceID, long netWorkId) {


                byte[] signature = null;
                if(deviceID == device.getDeviceId()){
                    signature = device.getSignature();
                }else {
                    // For a node other than the target, operationCallBack must be a non-null
                    // WiSeDeviceOperationCallBack, since it is cast to that type.
                    signature = ((WiSeDeviceOperationCallBack) operationCallBack).gotDeviceToConnect(connectibleDevice,netWorkId,deviceID);
                }
                // Built for each found node using the overload without a retry count.
                byte[] operationPacket = packetHandler.createSensorOperationData(sensor, device, operationData);


                // Always sent with an acknowledgement request, tagged with the request's operation
                // type.
                doConnectibleOperation(connectibleDevice.getAddress(), true, operationPacket,signature,operationData.getOperationType());


            }

            @Override
            public void noDeviceFound() {

                // No connectible node: code 502 to either callback type, and no retry follows.
                if(operationCallBack !=  null) {
                    if(operationCallBack instanceof WiSeOperationListener) {
                        WiSeMeshError error = new WiSeMeshError();
                        error.setErrorCode(502);
                        ((WiSeOperationListener) operationCallBack).onFailure(mOperatedWiSeDevice, error, operationData.getOperationType());
                    }else if (operationCallBack instanceof WiSeDeviceOperationCallBack) {
                        ((WiSeDeviceOperationCallBack) operationCallBack).onFailure(mOperatedWiSeDevice,502);
                    }
                }
            }
        };

        WiSeOperationListener newRetryCallBack = new WiSeOperationListener() {

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, int performedOperation, long timeInMillis) {

                // Success: listeners get the request's operation type, and device callbacks get
                // device and time.
                if(operationCallBack instanceof WiSeOperationListener) {
                    ((WiSeOperationListener) operationCallBack).onSuccess(meshDevice,
                            operationData.getOperationType(),timeInMillis);
                }else if (operationCallBack instanceof WiSeDeviceOperationCallBack) {
                    ((WiSeDeviceOperationCallBack) operationCallBack).onSuccess(meshDevice,timeInMillis);
                }
            }

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, Object optionalParameter, int performedOperation, long timeInMillis) {

            }

            @Override
            public void onFailure(WiSeMeshDevice meshDevice, WiSeMeshError errorCode, int performedOperation) {


                // Retries are not tied to an acknowledgement. The count is bumped before the
                // resend is built, so the first resend carries 1.
                if (retryCount < MAX_RETRY_COUNT) {

                    long seqNumber = meshDevice.getSequenceNumber();

                    meshDevice.setSequenceNumber(seqNumber);
                    mOperatedWiSeDevice = meshDevice;
                    retryCount++;
                    if (WiSeConnectedGatt.getConnectedGatt() == null) {
                        startScanToFindConnectibleDevice(connectableDeviceListner);
                    }else{

                        if (WiSeConnectedGatt.getConnectedGatt() != null) {
                            // The resend on an open connection is built from the sensor, the
                            // device first asked for and the request.
                            byte[] configurationPacket = packetHandler.createSensorOperationData(sensor, device, operationData, retryCount);

                            doConnectedOperationWriting(configurationPacket, true, operationData.getOperationType());

                        } else if (operationCallBack != null) {
                            if(operationCallBack instanceof WiSeOperationListener) {
                                WiSeMeshError wiSeError = new WiSeMeshError();
                                wiSeError.setErrorCode(105);
                                ((WiSeOperationListener) operationCallBack).onFailure(mOperatedWiSeDevice, wiSeError, operationData.getOperationType());
                            }else if (operationCallBack instanceof WiSeDeviceOperationCallBack){
                                ((WiSeDeviceOperationCallBack) operationCallBack).onFailure(mOperatedWiSeDevice,105);
                            }
                        }

                    }

                } else {
                    // At the limit the listener unsubscribes, zeroes the counter and reports code
                    // 105, the same code used in the retry branch.
                    removeSubscriberAfterOperationFailure(mOperatedWiSeDevice, (T) this);
                    retryCount = 0;
                    if (operationCallBack != null) {
                        if(operationCallBack instanceof WiSeOperationListener) {
                            WiSeMeshError wiSeError = new WiSeMeshError();
                            wiSeError.setErrorCode(105);
                            ((WiSeOperationListener) operationCallBack).onFailure(mOperatedWiSeDevice, wiSeError, operationData.getOperationType());
                        }else if (operationCallBack instanceof WiSeDeviceOperationCallBack){
                            ((WiSeDeviceOperationCallBack) operationCallBack).onFailure(mOperatedWiSeDevice,105);
                        }
                    }
                }
            }

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, long timeInMillis) {

            }

            @Override
            public void onFailure(WiSeMeshDevice meshDevice, int errorCode) {

            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long netWorkId, int deviceId) {
                return new byte[0];
            }
        };
        // Only the GATT operation listener field holds this flow's callback.
        CALL_BACK_FOR_CONNECTABLE_ADVANCE_OPERATION =  null;
        CALL_BACK_FOR_CONNECTABLE_CONFIGUR_OPERATION =  null;
        NEW_CALL_BACK_FOR_CONNECTABLE_OPERATION = newRetryCallBack;

        Logger.i(TAG, "Network Info 111111 >>>"+ mOperatedWiSeDevice.getSignature() +":"+mNetworkInfo+":"+ mNetworkInfo.getNetworkId()+":"+device.getDeviceName());
        retryCount=0;

        WiSeMeshStatus status;
        if(WiSeConnectedGatt.getConnectedGatt() == null){
            // No open connection: the scan-start status is returned and deviceFound sends the
            // packet.
            status = startScanToFindConnectibleDevice(connectableDeviceListner);
        }else {
            if (WiSeConnectedGatt.getConnectedGatt() != null) {
                byte[] operationPacket = packetHandler.createSensorOperationData(sensor,device, operationData);

                status = doConnectedOperationWriting(operationPacket, true,operationData.getOperationType());
            }else{
                status = new WiSeMeshStatus();
                status.setStatusCode(ErrorHandler.FATAL_ERROR);
                status.setStatusMessage("Fatal Erroe");
            }
        }
        return status;
    }

    /**
     * Advertising flow for advanced auxiliary operations, always returning 0. It advertises the
     * packet for ADVERTISEMENT_PERIOD ms, stops, then subscribes a decoding retry listener under
     * the operation code itself.
     */
    private int doAuxiliaryAdvancedOperationsInPeripheralMode(final WiSeMeshDevice device,final int operation,
                                                               WiSeDeviceOperationPacketCreator packetHandler,
                                                               final WiSeAdvancedOperationCallback callBack)
    {
        // Decodes replies for 111, 120 and 121 as the GATT variant does. It forwards meshDevice
        // from the reply and the reply's time instead of the captured device and a fresh time.
        final WiSeAdvancedOperationCallback operationCallBack = new WiSeAdvancedOperationCallback() {

            @Override
            public void onOperationSuccess(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult statusScanResult, long timeInMillis) {

                Logger.i(TAG, "GOT STATUS READ FIRMWARE||GOT STATUS READ FIRMWARE||GOT STATUS READ FIRMWARE ||GOT STATUS READ FIRMWARE ||");



                switch (operation){
                    case 111:
                        // each version byte is read as the decimal value of its hex digits
                        short value;
                        int validTest;
                        byte[] bArray;
                        bArray = statusScanResult.getDecryptedApplicationData();
                        // Same byte reading as the GATT variant: 0x01, 0x02 and 0x15 in bytes 5 to
                        // 7 become "1.2.15".
                        validTest = bArray[5] & 0xff;
                        value = Short.parseShort(String.format("%02X", validTest));
                        int overLoadTemp = value;

                        validTest = bArray[6] & 0xff;
                        value = Short.parseShort(String.format("%02X", validTest));
                        int overHeatTemp = value;

                        validTest = bArray[7] & 0xff;
                        value = Short.parseShort(String.format("%02X", validTest));
                        int networkTemp = value;

                        String swVersion = overLoadTemp +"."+ overHeatTemp +"."+ networkTemp;
                        statusScanResult.setSoftwareVersion(swVersion);
                        break;
                    case 120:
                        statusScanResult.setPirOffTime(statusScanResult.getDecryptedApplicationData()[6]);
                        break;

                    case 121:
                        statusScanResult.setPirOffTime(statusScanResult.getDecryptedApplicationData()[2]);
                        break;

                }


                // Every reply is tagged with this request's operation code before it is forwarded.
                statusScanResult.setPerformedOperation(operation);

                if(callBack !=  null){
                    callBack.onOperationSuccess(meshDevice, statusScanResult, timeInMillis);

                }
            }

            @Override
            public void onOperationFailed(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult statusScanResult, long timeInMillis) {

            }

            @Override
            public void onOperationSuccess(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult[] statusScanResult) {

            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long netWorkId, int deviceId) {
                return new byte[0];
            }

            @Override
            public void onOperationFailed(WiSeMeshDevice meshDevice, WiSeMeshError error, long timeInMillis) {
                // Resends by advertising again with the same operation; the packet is built before
                // the count is bumped, so the first resend carries 0.
                if (retryCount < MAX_RETRY_COUNT) {
                    long seqNumber = meshDevice.getSequenceNumber();

                    meshDevice.setSequenceNumber(seqNumber);
                    mOperatedWiSeDevice = meshDevice;

                    byte[] configurationPacket = packetHandler.createMiscellaneousOperationData(device,operation, retryCount);

                    bleAdvUtility.startAdvertise(configurationPacket);
                    retryCount++;
                } else {
                    // At the limit the listener unsubscribes, zeroes the counter and forwards the
                    // last error unchanged.
                    removeSubscriberAfterOperationFailure(mOperatedWiSeDevice, (T) this);
                    retryCount = 0;
                    if (callBack != null) {
                        callBack.onOperationFailed(mOperatedWiSeDevice, error, timeInMillis);
                    }
                }
            }

        };
        AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                super.onStartSuccess(settingsInEffect);

                // Advertisement running: status 2 and MyStateHandler state 4.
                operationStatus = 2;
                MyStateHandler.setState(4);

                final AdvertiseCallback currentCallback = this;

                TimerTask scanningTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (currentCallback != null) {


                            // Subscribes under the operation code of this request instead of a
                            // fixed flow code.
                            mScanManger.subscribeScan(mOperatedWiSeDevice, operationCallBack, operation);
                            operationStatus = 4;
                        }
                    }
                };

                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        Logger.i(TAG, "TIME : ADVERTISEMENT TRYING TO STOP @:" + System.currentTimeMillis());
                        operationStatus = 3;
                        bleAdvUtility.setStopAdvertiseCallback(currentCallback);
                        bleAdvUtility.stopAdvertise();
                        new Timer().schedule(scanningTask, 5);

                    }
                };

                // The stop comes after ADVERTISEMENT_PERIOD, which is 135 ms unless a custom-data
                // or bridge-status flow has already raised it to 200.
                new Timer().schedule(task, ADVERTISEMENT_PERIOD);

            }

            @Override
            public void onStartFailure(int errorCode) {
                // A failed start goes to the advanced callback as an error carrying the platform
                // code.
                if (callBack != null) {
                    WiSeMeshError error = new WiSeMeshError();
                    error.setErrorCode(errorCode);
                    callBack.onOperationFailed(mOperatedWiSeDevice, error,System.currentTimeMillis());
                }
                super.onStartFailure(errorCode);
            }
        };


        bleAdvUtility.setAdvertiseCallback(advertiseCallback);
        bleAdvUtility.stopAdvertise();
        // Counter zeroed so the first packet, built next, carries 0.
        retryCount = 0;

        byte[] configurationPacket = packetHandler.createMiscellaneousOperationData(device,operation,retryCount);

        bleAdvUtility.startAdvertise(configurationPacket);

        return 0;
    }

    /**
     * Ordinary auxiliary operations go to the base class's configuration flow with no sensor.
     */
    private WiSeMeshStatus doAuxiliaryDeviceOperationsThroughPeripheralMode(WiSeDeviceOperationPacketCreator packetHandler,
                                                                 WiSeMeshDevice device,
                                                                 WiSeOperationData data,T operationCallBack)
    {
        return super.doConfigurationOperation(null,packetHandler,device,data,operationCallBack);
    }


    /**
     * Sensor link operations use the same base-class configuration flow, with the sensor passed
     * along.
     */
    private WiSeMeshStatus sensorLinkThroughPeripheralMode(WiSeMeshDevice sensor, WiSeMeshDevice device, WiSeOperationData
            operationData,WiSeDeviceOperationPacketCreator packetHandler, T configurationCallback)
    {
        return super.doConfigurationOperation(sensor,packetHandler,device,operationData,configurationCallback);
    }



    /**
     * GATT flow for group changes. The whole destination list goes in one packet with repeat index
     * 0, and failures are retried up to MAX_RETRY_COUNT times, ending with 555.
     */
    private WiSeMeshStatus doGroupChangeThroughCentralMode(final WiSeMeshDevice device,
                                                final ArrayList<WiSeMeshGroup> destGroup,
                                                final WiSeMeshGroup sourceGroup,
                                                WiSeDeviceOperationPacketCreator packetHandler,
                                                final int operationType,
                                                final T callBack)
    {

        mOperatedWiSeDevice = device;

        WiSeConnectibleOperation.ConnectibleDeviceFound connectableDeviceListner = new WiSeConnectibleOperation.ConnectibleDeviceFound() {
            @Override
            public void deviceFound(BluetoothDevice connectibleDevice,int deviceID,long netWorkId) {

                byte[] signature = null;
                if(deviceID == device.getDeviceId()){
                    signature = device.getSignature();
                }else if (callBack instanceof WiSeAdvancedOperationCallback) {
                    signature = ((WiSeAdvancedOperationCallback) callBack).gotDeviceToConnect(connectibleDevice,netWorkId,deviceID);
                }else if (callBack instanceof WiSeDeviceOperationCallBack) {
                    // For another node the callback supplies the signature; a callback of neither
                    // type leaves it null, which is reported as Invalid Signature below.
                    signature = ((WiSeDeviceOperationCallBack) callBack).gotDeviceToConnect(connectibleDevice,netWorkId,deviceID);
                }
                // The packet for each found node carries the whole list and repeat index 0.
                byte[] configurationPacket = packetHandler.createGroupChangeOperationData(device,operationType,sourceGroup,destGroup,0);
                // No signature: code 666 as operation 300 to listeners and the bare 666 to device
                // callbacks; nothing is sent.
                if(signature == null){
                    if(callBack instanceof WiSeOperationListener) {
                        WiSeMeshError error = new WiSeMeshError();
                        error.setErrorCode(666);
                        ((WiSeOperationListener) callBack).onFailure(device, error, 300);
                    }else if (callBack instanceof WiSeDeviceOperationCallBack) {
                        ((WiSeDeviceOperationCallBack) callBack).onFailure(device,666);
                    }
                    Logger.e(TAG,"Invalid Signature");
                } else{

                    doConnectibleOperation(connectibleDevice.getAddress(), true, configurationPacket,signature,
                            300);
                }

            }

            @Override
            public void noDeviceFound() {
                if(callBack != null){
                    if(callBack instanceof WiSeOperationListener) {
                        WiSeMeshError error = new WiSeMeshError();
                        error.setErrorCode(666);
                        ((WiSeOperationListener) callBack).onFailure(device, error, 300);
                    }else if (callBack instanceof WiSeDeviceOperationCallBack) {
                        ((WiSeDeviceOperationCallBack) callBack).onFailure(device,666);
                    }
                }
            }
        };

        WiSeOperationListener newRetryCallBack = new WiSeOperationListener() {

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, int performedOperation, long timeInMillis) {
                // Listeners get the operation code from the reply, not 300. An advanced callback
                // gets a result with the full destination list and the operation type.
                if(callBack instanceof WiSeOperationListener) {
                    ((WiSeOperationListener) callBack).onSuccess(meshDevice, performedOperation,timeInMillis);
                }else if (callBack != null && callBack instanceof WiSeDeviceOperationCallBack) {
                    ((WiSeDeviceOperationCallBack) callBack).onSuccess(meshDevice,timeInMillis);
                }else if(callBack instanceof WiSeAdvancedOperationCallback){

                    WiSeAdvancedOperationResult result = new WiSeAdvancedOperationResult(mContext, meshDevice);

                    if (destGroup != null && destGroup.size() >= 0) {
                        result.setGroupList(destGroup);
                        result.setPerformedOperation(operationType);
                    }


                    ((WiSeAdvancedOperationCallback) callBack).onOperationSuccess(meshDevice, result,timeInMillis);
                }
            }

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, Object optionalParameter, int performedOperation, long timeInMillis) {

            }

            @Override
            public void onFailure(WiSeMeshDevice meshDevice, WiSeMeshError errorCode, int performedOperation) {
                // Retries are not tied to an acknowledgement. A failure without a device falls
                // back to device, and the count is bumped first, so the first resend carries 1.
                if (retryCount < MAX_RETRY_COUNT) {

                    if(meshDevice == null){
                        meshDevice = device;
                    }

                    long seqNumber = meshDevice.getSequenceNumber();

                    meshDevice.setSequenceNumber(seqNumber);
                    mOperatedWiSeDevice = meshDevice;
                    retryCount++;
                    if (WiSeConnectedGatt.getConnectedGatt() == null) {
                        startScanToFindConnectibleDevice(connectableDeviceListner);
                    }else {

                        if (WiSeConnectedGatt.getConnectedGatt() != null) {
                            // The resend uses the overload that takes the source group before the
                            // list and adds the retry count, with repeat index 0.
                            byte[] configurationPacket = packetHandler.createGroupChangeOperationData(device,sourceGroup,destGroup,
                                    operationType,retryCount,0);

                            doConnectedOperationWriting(configurationPacket, true, 300);

                        } else if (callBack != null) {


                            if(callBack instanceof WiSeOperationListener) {
                                WiSeMeshError wiSeError = new WiSeMeshError();
                                wiSeError.setErrorCode(105);
                                ((WiSeOperationListener) callBack).onFailure(mOperatedWiSeDevice, wiSeError, 300);
                            }else if (callBack instanceof WiSeDeviceOperationCallBack){
                                ((WiSeDeviceOperationCallBack) callBack).onFailure(mOperatedWiSeDevice,105);
                            }
                        }
                    }
                } else {
                    // At the limit the listener unsubscribes, zeroes the counter and reports 555
                    // as operation 300.
                    removeSubscriberAfterOperationFailure(mOperatedWiSeDevice, (T) this);
                    retryCount = 0;
                    if (callBack != null) {
                        if(callBack instanceof WiSeOperationListener) {

                            WiSeMeshError wiSeError = new WiSeMeshError();
                            wiSeError.setErrorCode(555);

                            ((WiSeOperationListener) callBack).onFailure(mOperatedWiSeDevice,wiSeError,300);
                        }else if (callBack instanceof WiSeDeviceOperationCallBack){
                            ((WiSeDeviceOperationCallBack) callBack).onFailure(mOperatedWiSeDevice,555);
                        }
                    }
                }
            }

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, long timeInMillis) {

            }

            @Override
            public void onFailure(WiSeMeshDevice meshDevice, int errorCode) {

            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long netWorkId, int deviceId) {
                return new byte[0];
            }
        };


        // Only the GATT operation listener field holds this flow's callback.
        CALL_BACK_FOR_CONNECTABLE_CONFIGUR_OPERATION =  null;
        CALL_BACK_FOR_CONNECTABLE_ADVANCE_OPERATION =  null;
        NEW_CALL_BACK_FOR_CONNECTABLE_OPERATION =  newRetryCallBack;

        Logger.i(TAG, "Network Info 111111 >>>"+ mOperatedWiSeDevice.getSignature() +":"+mNetworkInfo+":"+ mNetworkInfo.getNetworkId()+":"+device.getDeviceName());
        // Counter zeroed before the first send.
        retryCount = 0;
        WiSeMeshStatus status;

        if(WiSeConnectedGatt.getConnectedGatt() == null){
            status = startScanToFindConnectibleDevice(connectableDeviceListner);
        }else {
            if (WiSeConnectedGatt.getConnectedGatt() != null) {

                byte[] configurationPacket = packetHandler.createGroupChangeOperationData(device,operationType,sourceGroup,destGroup,0);


                status = doConnectedOperationWriting(configurationPacket, true, 300);
            } else{
                status = new WiSeMeshStatus();
                status.setStatusCode(ErrorHandler.FATAL_ERROR);
                status.setStatusMessage("Fatal Error");
            }
        }
        return status;
    }

    /**
     * Public GATT flow for caller-supplied bytes, without the busy check. The connectible send is
     * tagged operation 0, while direct writes and resends are tagged 612. Failures are retried up
     * to MAX_RETRY_COUNT times and end with 555.
     */
    public WiSeMeshStatus sendCustomDataThroughCentralMode(WiSeMeshDevice device, WiSeDeviceOperationPacketCreator packetHandler,
                                                           byte[] operationdata, T deviceOperationCallBack)
    {
        mOperatedWiSeDevice = device;

        WiSeConnectibleOperation.ConnectibleDeviceFound connectableDeviceListner = new WiSeConnectibleOperation.ConnectibleDeviceFound() {
            @Override
            public void deviceFound(BluetoothDevice connectibleDevice, int deviceID, long netWorkId) {

                byte[] signature = null;
                if(deviceID == device.getDeviceId()){
                    signature = device.getSignature();
                }else {
                    // For a node other than the target, deviceOperationCallBack must be a non-null
                    // WiSeDeviceOperationCallBack, since it is cast to that type.
                    signature = ((WiSeDeviceOperationCallBack) deviceOperationCallBack).gotDeviceToConnect(connectibleDevice,netWorkId,deviceID);
                }
                // Built for mOperatedWiSeDevice, which the retry listener may have replaced with
                // the device from a failure report.
                byte[] operationPacket = packetHandler.createCustomOperationData(mOperatedWiSeDevice, operationdata);

                if(signature == null){
                    if(deviceOperationCallBack instanceof WiSeOperationListener) {
                        WiSeMeshError error = new WiSeMeshError();
                        error.setErrorCode(666);
                        ((WiSeOperationListener) deviceOperationCallBack).onFailure(device, error, 0);
                    }else if (deviceOperationCallBack instanceof WiSeDeviceOperationCallBack) {
                        ((WiSeDeviceOperationCallBack) deviceOperationCallBack).onFailure(device,666);
                    }
                    Logger.e(TAG,"Invalid Signature");
                } else{
                    // Operation 0 tags this connectible send, unlike the 612 used for direct
                    // writes.
                    doConnectibleOperation(connectibleDevice.getAddress(), true, operationPacket, signature, 0);
                }
            }

            @Override
            public void noDeviceFound() {
                // instanceof is false for null, so a null callback is skipped here without an
                // explicit check; either type gets code 502.
                if(deviceOperationCallBack instanceof WiSeOperationListener) {
                    WiSeMeshError error = new WiSeMeshError();
                    error.setErrorCode(502);
                    ((WiSeOperationListener) deviceOperationCallBack).onFailure(device, error, 0);
                }else if (deviceOperationCallBack instanceof WiSeDeviceOperationCallBack) {
                    ((WiSeDeviceOperationCallBack) deviceOperationCallBack).onFailure(device,502);
                }
            }
        };

        WiSeOperationListener newRetryCallBack = new WiSeOperationListener() {

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, int performedOperation, long timeInMillis) {
                // The operation code from the reply is passed through unchanged.
                if(deviceOperationCallBack instanceof WiSeOperationListener) {
                    ((WiSeOperationListener) deviceOperationCallBack).onSuccess(meshDevice, performedOperation, timeInMillis);
                }else if (deviceOperationCallBack != null && deviceOperationCallBack instanceof WiSeDeviceOperationCallBack) {
                    ((WiSeDeviceOperationCallBack) deviceOperationCallBack).onSuccess(meshDevice, timeInMillis);
                }
            }

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, Object optionalParameter, int performedOperation, long timeInMillis) {

            }

            @Override
            public void onFailure(WiSeMeshDevice meshDevice, WiSeMeshError errorCode, int performedOperation) {
                // Same retry rule as the GATT group-change flow: fallback device, count bumped
                // before the resend so the first carries 1, and a new scan when no connection is
                // open.
                if (retryCount < MAX_RETRY_COUNT) {

                    if(meshDevice == null){
                        meshDevice = device;
                    }

                    long seqNumber = meshDevice.getSequenceNumber();
                    meshDevice.setSequenceNumber(seqNumber);
                    mOperatedWiSeDevice = meshDevice;
                    retryCount++;
                    if (WiSeConnectedGatt.getConnectedGatt() == null) {
                        startScanToFindConnectibleDevice(connectableDeviceListner);
                    } else if (WiSeConnectedGatt.getConnectedGatt() != null) {
                        // The resend on an open connection is tagged 612 and carries the bumped
                        // count.
                        byte[] configurationPacket = packetHandler.createCustomOperationData(mOperatedWiSeDevice, operationdata, retryCount);

                        doConnectedOperationWriting(configurationPacket, true, 612);
                    } else if (deviceOperationCallBack != null) {
                        if(deviceOperationCallBack instanceof WiSeOperationListener) {
                            WiSeMeshError wiSeError = new WiSeMeshError();
                            wiSeError.setErrorCode(105);
                            ((WiSeOperationListener) deviceOperationCallBack).onFailure(mOperatedWiSeDevice, wiSeError, 612);
                        }else if (deviceOperationCallBack instanceof WiSeDeviceOperationCallBack){
                            ((WiSeDeviceOperationCallBack) deviceOperationCallBack).onFailure(mOperatedWiSeDevice,105);
                        }
                    }
                } else {
                    // At the limit: unsubscribe, zero the counter and report 555 as operation 612.
                    removeSubscriberAfterOperationFailure(mOperatedWiSeDevice, (T) this);
                    retryCount = 0;
                    if (deviceOperationCallBack != null) {
                        if(deviceOperationCallBack instanceof WiSeOperationListener) {
                            WiSeMeshError error = new WiSeMeshError();
                            error.setErrorCode(555);
                            ((WiSeOperationListener) deviceOperationCallBack).onFailure(mOperatedWiSeDevice, error, 612);
                        }else if (deviceOperationCallBack instanceof WiSeDeviceOperationCallBack){
                            ((WiSeDeviceOperationCallBack) deviceOperationCallBack).onFailure(mOperatedWiSeDevice,555);
                        }
                    }
                }
            }

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, long timeInMillis) {

            }

            @Override
            public void onFailure(WiSeMeshDevice meshDevice, int errorCode) {

            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long netWorkId, int deviceId) {
                return new byte[0];
            }
        };

        // Only the GATT operation listener field holds this flow's callback.
        CALL_BACK_FOR_CONNECTABLE_CONFIGUR_OPERATION =  null;
        CALL_BACK_FOR_CONNECTABLE_ADVANCE_OPERATION =  null;
        NEW_CALL_BACK_FOR_CONNECTABLE_OPERATION =  newRetryCallBack;

        Logger.i(TAG, "Network Info 111111 >>>"+ mOperatedWiSeDevice.getSignature() +":"+mNetworkInfo+":"+ mNetworkInfo.getNetworkId()+":"+device.getDeviceName());
        WiSeMeshStatus status;
        // No open connection: the scan-start status is returned and deviceFound sends the packet.
        if(WiSeConnectedGatt.getConnectedGatt() == null){
            status = startScanToFindConnectibleDevice(connectableDeviceListner);
        }else if (WiSeConnectedGatt.getConnectedGatt() != null) {
            byte[] operationPacket = packetHandler.createCustomOperationData(mOperatedWiSeDevice, operationdata);
            status = doConnectedOperationWriting(operationPacket, true, 612);
        }else {
            status = new WiSeMeshStatus();
            status.setStatusCode(ErrorHandler.FATAL_ERROR);
            status.setStatusMessage("Fatal Error");
        }
        return status;
    }

    /**
     * Adds one group to a device. It refuses with 1001 while a status scan runs, then advertises
     * or uses GATT by capability; the advertising branch returns status 0 and reports only through
     * callBack.
     */
    public WiSeMeshStatus doAddGroup(WiSeMeshDevice device, WiSeMeshGroup destGroup, T callBack)
    {
        int currentOperatedScan = mScanManger.getNoOfActiveStatusScan();
        int currentState = MyStateHandler.checkCurrentState();
        WiSeMeshStatus status = new WiSeMeshStatus();
        if (currentOperatedScan == 0) {
            WiSeDeviceOperationPacketCreator packetHandler = new WiSeDeviceOperationPacketCreator(mNetworkInfo);
            operationStatus = 1;
            // A device with a parent device is not made current here, but both transport flows
            // below make the device current themselves.
            if (device.getParentDevice() == null) {
                mOperatedWiSeDevice = device;
            }
            int mLocalDeviceCapability = WiSeUtility.getPhoneBleCapability(mContext);

            if (mLocalDeviceCapability == 2) {
                doGroupAddThroughPeripheralMode(device, destGroup, packetHandler, callBack);
                status.setStatusCode(0);
            } else if (mLocalDeviceCapability == 1) {
                Logger.i(TAG, "DEVICE CAPABILITY>>>" + mLocalDeviceCapability + ":::" + currentState);
                MyStateHandler.setState(2);
                status = doGroupAddThroughCentralMode(device, destGroup, packetHandler, callBack);
            } else {
                status.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_SUPPORTED);
                status.setStatusMessage("Your device is not supporting BLE, Android 4.3 (API-18) or higher required.");
            }
        } else {
            status.setStatusCode(1001);
            status.setStatusMessage("Operating  some device(s). Please wait some time.");
        }
        return status;
    }

    /**
     * Advertising flow for adding a group, always returning 0. It advertises for 100 ms, stops,
     * and 5 ms later subscribes a retry listener under operation 301.
     */
    private int doGroupAddThroughPeripheralMode(WiSeMeshDevice device, WiSeMeshGroup destGroup,
                                                WiSeDeviceOperationPacketCreator packetHandler, T mOperationCallback)
    {
        WiSeOperationListener newRetryCallBack = new WiSeOperationListener() {

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, int performedOperation, long timeInMillis) {
                // Success goes to listeners as operation 301 and to device callbacks as device and
                // time; an advanced callback hears nothing.
                if(mOperationCallback != null) {
                    if (mOperationCallback instanceof WiSeOperationListener) {
                        ((WiSeOperationListener) mOperationCallback).onSuccess(meshDevice, 301, timeInMillis);
                    }else if (mOperationCallback instanceof WiSeDeviceOperationCallBack){
                        ((WiSeDeviceOperationCallBack) mOperationCallback).onSuccess(meshDevice,timeInMillis);
                    }
                }
            }

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, Object optionalParameter, int performedOperation, long timeInMillis) {

            }

            @Override
            public void onFailure(WiSeMeshDevice meshDevice, WiSeMeshError errorCode, int performedOperation) {
                // Unlike the group-change flow, the count is bumped before the resend is built, so
                // the first resend carries 1; the resend is built for the device from the failure
                // report.
                if (retryCount < MAX_RETRY_COUNT) {
                    retryCount++;
                    mOperatedWiSeDevice = meshDevice;
                    byte[] configurationPacket = packetHandler.createGroupAddOperationData(meshDevice, destGroup, retryCount);
                    bleAdvUtility.startAdvertise(configurationPacket);
                } else {
                    // At the limit the counter is zeroed, the listener unsubscribes, and 555 is
                    // reported as operation 301.
                    retryCount = 0;
                    removeSubscriberAfterOperationFailure(mOperatedWiSeDevice, (T) this);
                    if(mOperationCallback != null) {
                        if(mOperationCallback instanceof WiSeOperationListener){
                            WiSeMeshError wiSeError = new WiSeMeshError();
                            wiSeError.setErrorCode(555);
                            ((WiSeOperationListener) mOperationCallback).onFailure(mOperatedWiSeDevice, wiSeError, 301);
                        }else if(mOperationCallback instanceof WiSeDeviceOperationCallBack){
                            ((WiSeDeviceOperationCallBack) mOperationCallback).onFailure(mOperatedWiSeDevice, 555);
                        }
                    }
                }
            }

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, long timeInMillis) {

            }

            @Override
            public void onFailure(WiSeMeshDevice meshDevice, int errorCode) {

            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long netWorkId, int deviceId) {
                return new byte[0];
            }
        };

        if (bleAdvUtility == null) {
            bleAdvUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);
        }

        mOperatedWiSeDevice = device;

        AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                super.onStartSuccess(settingsInEffect);
                // Advertisement running: status 2; this flow does not set a MyStateHandler state.
                operationStatus = 2;

                final TimerTask scanningTask = new TimerTask() {
                    @Override
                    public void run() {
                        // With a callback the listener subscribes under 301 with status 4. Without
                        // one the flow ends with status 5 and its subscription is removed.
                        if (mOperationCallback != null) {
                            mScanManger.subscribeScan(mOperatedWiSeDevice, newRetryCallBack, 301);
                            operationStatus = 4;
                        } else {
                            removeSubscriberAfterOperationFailure(mOperatedWiSeDevice, (T) this);
                            Logger.e(TAG,"GROUP CHANGE FAILED BCZ CALL BACK IS NULL||GROUP CHANGE FAILED BCZ CALL BACK IS NULL||GROUP CHANGE FAILED BCZ CALL BACK IS NULL||");
                            operationStatus = 5;
                        }
                    }
                };
                final AdvertiseCallback callBack = this;
                TimerTask task = new TimerTask(){
                    @Override
                    public void run() {
                        Logger.i(TAG, "TIME : ADVERTISEMENT TRYING TO STOP @:" + System.currentTimeMillis());
                        operationStatus = 3;
                        bleAdvUtility.setStopAdvertiseCallback(callBack);
                        bleAdvUtility.stopAdvertise();

                        new Timer().schedule(scanningTask, 5);
                    }
                };

                // Fixed 100 ms advertisement, as in the other group flows.
                new Timer().schedule(task,100);
            }

            @Override
            public void onStartFailure(int errorCode) {
                if(mOperationCallback != null) {
                    if(mOperationCallback instanceof WiSeOperationListener){
                        WiSeMeshError error = new WiSeMeshError();
                        error.setErrorCode(errorCode);
                        ((WiSeOperationListener) mOperationCallback).onFailure(device,error,301);
                    }else if (mOperationCallback instanceof WiSeDeviceOperationCallBack){
                        ((WiSeDeviceOperationCallBack) mOperationCallback).onFailure(mOperatedWiSeDevice,errorCode);
                    }
                }
                super.onStartFailure(errorCode);
            }
        };

        // Same start order as the other advertising flows; the first packet carries retry 0.
        bleAdvUtility.setAdvertiseCallback(advertiseCallback);
        bleAdvUtility.stopAdvertise();
        retryCount = 0;
        byte[] configurationPacket = packetHandler.createGroupAddOperationData(device, destGroup, retryCount);
        bleAdvUtility.startAdvertise(configurationPacket);
        return 0;
    }

    /**
     * GATT flow for adding a group, tagged operation 301. Failures are retried up to
     * MAX_RETRY_COUNT times and end with 555.
     */
    private WiSeMeshStatus doGroupAddThroughCentralMode(WiSeMeshDevice device, WiSeMeshGroup destGroup,
                                                        WiSeDeviceOperationPacketCreator packetHandler, T callBack)
    {
        mOperatedWiSeDevice = device;

        WiSeConnectibleOperation.ConnectibleDeviceFound connectableDeviceListner = new WiSeConnectibleOperation.ConnectibleDeviceFound() {
            @Override
            public void deviceFound(BluetoothDevice connectibleDevice, int deviceID, long netWorkId) {

                byte[] signature = null;
                if(deviceID == device.getDeviceId()){
                    signature = device.getSignature();
                }else {
                    // For a node other than the target, callBack must be a non-null
                    // WiSeDeviceOperationCallBack, since it is cast to that type.
                    signature = ((WiSeDeviceOperationCallBack) callBack).gotDeviceToConnect(connectibleDevice,netWorkId,deviceID);
                }
                // Built with the current retryCount, so a node found by a retry scan receives the
                // bumped count.
                byte[] configurationPacket = packetHandler.createGroupAddOperationData(device, destGroup, retryCount);
                if(signature == null){
                    if(callBack instanceof WiSeOperationListener) {
                        WiSeMeshError error = new WiSeMeshError();
                        error.setErrorCode(666);
                        ((WiSeOperationListener) callBack).onFailure(device, error, 301);
                    }else if (callBack instanceof WiSeDeviceOperationCallBack) {
                        ((WiSeDeviceOperationCallBack) callBack).onFailure(device,666);
                    }
                    Logger.e(TAG,"Invalid Signature");
                } else{
                    doConnectibleOperation(connectibleDevice.getAddress(), true, configurationPacket, signature, 301);
                }
            }

            @Override
            public void noDeviceFound() {
                // No connectible node: code 502 as operation 301, and no retry follows.
                if(callBack != null) {
                    if(callBack instanceof WiSeOperationListener) {
                        WiSeMeshError error = new WiSeMeshError();
                        error.setErrorCode(502);
                        ((WiSeOperationListener) callBack).onFailure(mOperatedWiSeDevice, error, 301);
                    }else if (callBack instanceof WiSeDeviceOperationCallBack) {
                        ((WiSeDeviceOperationCallBack) callBack).onFailure(mOperatedWiSeDevice,502);
                    }
                }
            }
        };

        WiSeOperationListener newRetryCallBack = new WiSeOperationListener() {

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, int performedOperation, long timeInMillis) {
                if(callBack != null) {
                    if(callBack instanceof WiSeOperationListener) {
                        ((WiSeOperationListener) callBack).onSuccess(meshDevice, 301, timeInMillis);
                    }else if (callBack instanceof WiSeDeviceOperationCallBack) {
                        ((WiSeDeviceOperationCallBack) callBack).onSuccess(meshDevice, timeInMillis);
                    }
                }
            }

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, Object optionalParameter, int performedOperation, long timeInMillis) {

            }

            @Override
            public void onFailure(WiSeMeshDevice meshDevice, WiSeMeshError errorCode, int performedOperation) {
                // The count is bumped first, so the first resend carries 1; the resend is always
                // built for the device first asked for.
                if (retryCount < MAX_RETRY_COUNT) {
                    long seqNumber = meshDevice.getSequenceNumber();
                    meshDevice.setSequenceNumber(seqNumber);
                    mOperatedWiSeDevice = meshDevice;
                    retryCount++;
                    if (WiSeConnectedGatt.getConnectedGatt() == null) {
                        startScanToFindConnectibleDevice(connectableDeviceListner);
                    } else if (WiSeConnectedGatt.getConnectedGatt() != null) {
                        byte[] configurationPacket = packetHandler.createGroupAddOperationData(device, destGroup, retryCount);
                        doConnectedOperationWriting(configurationPacket, true, 301);
                    } else if (callBack != null) {
                        if(callBack instanceof WiSeOperationListener) {
                            WiSeMeshError error = new WiSeMeshError();
                            error.setErrorCode(105);
                            ((WiSeOperationListener) callBack).onFailure(mOperatedWiSeDevice, error, 301);
                        }else if (callBack instanceof WiSeDeviceOperationCallBack){
                            ((WiSeDeviceOperationCallBack) callBack).onFailure(mOperatedWiSeDevice,105);
                        }
                    }
                } else {
                    // At the limit: unsubscribe, zero the counter and report 555 as operation 301.
                    removeSubscriberAfterOperationFailure(mOperatedWiSeDevice, (T) this);
                    retryCount = 0;
                    if (callBack != null) {
                        if(callBack instanceof WiSeOperationListener) {
                            WiSeMeshError error = new WiSeMeshError();
                            error.setErrorCode(555);
                            ((WiSeOperationListener) callBack).onFailure(mOperatedWiSeDevice, error, 301);
                        }else if (callBack instanceof WiSeDeviceOperationCallBack){
                            ((WiSeDeviceOperationCallBack) callBack).onFailure(mOperatedWiSeDevice,555);
                        }
                    }
                }
            }

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, long timeInMillis) {

            }

            @Override
            public void onFailure(WiSeMeshDevice meshDevice, int errorCode) {

            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long netWorkId, int deviceId) {
                return new byte[0];
            }
        };

        // The GATT operation listener field holds this flow's callback, and the configuration
        // field is cleared.
        CALL_BACK_FOR_CONNECTABLE_CONFIGUR_OPERATION =  null;
        NEW_CALL_BACK_FOR_CONNECTABLE_OPERATION =  newRetryCallBack;

        Logger.i(TAG, "Network Info 111111 >>>"+ mOperatedWiSeDevice.getSignature() +":"+mNetworkInfo+":"+ mNetworkInfo.getNetworkId()+":"+device.getDeviceName());
        retryCount = 0;
        WiSeMeshStatus status;
        if(WiSeConnectedGatt.getConnectedGatt() == null){
            status = startScanToFindConnectibleDevice(connectableDeviceListner);
        }else if (WiSeConnectedGatt.getConnectedGatt() != null) {
            // The count is reset before either path, so the first packet carries 0.
            retryCount = 0;
            byte[] configurationPacket = packetHandler.createGroupAddOperationData(device, destGroup, retryCount);
            status = doConnectedOperationWriting(configurationPacket, true, 301);
        }else {
            status = new WiSeMeshStatus();
            status.setStatusCode(ErrorHandler.FATAL_ERROR);
            status.setStatusMessage("Fatal Error");
        }
        return status;
    }

    /**
     * Deletes one group from a device. It refuses with 1001 while a status scan runs, then
     * advertises or uses GATT by capability; the advertising branch returns status 0 and reports
     * only through callBack.
     */
    public WiSeMeshStatus deleteGroup(WiSeMeshDevice device, WiSeMeshGroup group, T callBack)
    {
        int currentOperatedScan = mScanManger.getNoOfActiveStatusScan();
        int currentState = MyStateHandler.checkCurrentState();
        WiSeMeshStatus status = new WiSeMeshStatus();
        if (currentOperatedScan == 0) {
            WiSeDeviceOperationPacketCreator packetHandler = new WiSeDeviceOperationPacketCreator(mNetworkInfo);
            operationStatus = 1;
            mOperatedWiSeDevice = device;
            int mLocalDeviceCapability = WiSeUtility.getPhoneBleCapability(mContext);

            if (mLocalDeviceCapability == 2) {
                deleteGroupThroughPeripheralMode(device, group, packetHandler, callBack);
                status.setStatusCode(0);
            } else if (mLocalDeviceCapability == 1) {
                Logger.i(TAG, "DEVICE CAPABILITY>>>" + mLocalDeviceCapability + ":::" + currentState);
                MyStateHandler.setState(2);
                status = deleteGroupThroughCentralMode(device, group, packetHandler, callBack);
            } else {
                status.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_SUPPORTED);
                status.setStatusMessage("Your device is not supporting BLE, Android 4.3 (API-18) or higher required.");
            }
        } else {
            status.setStatusCode(1001);
            status.setStatusMessage("Operating  some device(s). Please wait some time.");
        }
        return status;
    }

    /**
     * Advertising flow for deleting a group, tagged operation 302, with the same 100 ms advertise,
     * stop and subscribe timing as group add. It always returns 0.
     */
    private int deleteGroupThroughPeripheralMode(WiSeMeshDevice device, WiSeMeshGroup group,
                                                 WiSeDeviceOperationPacketCreator packetHandler, T mOperationCallback)
    {
        WiSeOperationListener newRetryCallBack = new WiSeOperationListener() {

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, int performedOperation, long timeInMillis) {
                if(mOperationCallback != null) {
                    if (mOperationCallback instanceof WiSeOperationListener) {
                        ((WiSeOperationListener) mOperationCallback).onSuccess(meshDevice, 302, timeInMillis);
                    }else if (mOperationCallback instanceof WiSeDeviceOperationCallBack){
                        ((WiSeDeviceOperationCallBack) mOperationCallback).onSuccess(meshDevice,timeInMillis);
                    }
                }
            }

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, Object optionalParameter, int performedOperation, long timeInMillis) {

            }

            @Override
            public void onFailure(WiSeMeshDevice meshDevice, WiSeMeshError errorCode, int performedOperation) {
                if (retryCount < MAX_RETRY_COUNT) {
                    // Bumped before the resend is built, so the first resend carries 1; the resend
                    // targets the device from the failure report.
                    retryCount++;
                    mOperatedWiSeDevice = meshDevice;
                    byte[] configurationPacket = packetHandler.createGroupDeleteOperationData(meshDevice, group, retryCount);
                    bleAdvUtility.startAdvertise(configurationPacket);
                } else {
                    // At the limit: zero the counter, unsubscribe, and report 555 as operation
                    // 302.
                    retryCount = 0;
                    removeSubscriberAfterOperationFailure(mOperatedWiSeDevice, (T) this);
                    if(mOperationCallback != null) {
                        if(mOperationCallback instanceof WiSeOperationListener){
                            WiSeMeshError error = new WiSeMeshError();
                            error.setErrorCode(555);
                            ((WiSeOperationListener) mOperationCallback).onFailure(mOperatedWiSeDevice, error, 302);
                        }else if(mOperationCallback instanceof WiSeDeviceOperationCallBack){
                            ((WiSeDeviceOperationCallBack) mOperationCallback).onFailure(mOperatedWiSeDevice, 555);
                        }
                    }
                }
            }

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, long timeInMillis) {

            }

            @Override
            public void onFailure(WiSeMeshDevice meshDevice, int errorCode) {

            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long netWorkId, int deviceId) {
                return new byte[0];
            }
        };

        if (bleAdvUtility == null) {
            bleAdvUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);
        }

        mOperatedWiSeDevice = device;

        AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                super.onStartSuccess(settingsInEffect);
                operationStatus = 2;

                final TimerTask scanningTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Without a callback this flow resets MyStateHandler to 0 instead of
                        // removing a subscription, and ends with status 5.
                        if (mOperationCallback != null) {
                            mScanManger.subscribeScan(mOperatedWiSeDevice, newRetryCallBack, 302);
                            operationStatus = 4;
                        } else {
                            MyStateHandler.setState(0);
                            Logger.e(TAG,"GROUP CHANGE FAILED BCZ CALL BACK IS NULL||GROUP CHANGE FAILED BCZ CALL BACK IS NULL||GROUP CHANGE FAILED BCZ CALL BACK IS NULL||");
                            operationStatus = 5;
                        }
                    }
                };
                final AdvertiseCallback callBack = this;
                TimerTask task = new TimerTask(){
                    @Override
                    public void run() {
                        Logger.i(TAG, "TIME : ADVERTISEMENT TRYING TO STOP @:" + System.currentTimeMillis());
                        operationStatus = 3;
                        bleAdvUtility.setStopAdvertiseCallback(callBack);
                        bleAdvUtility.stopAdvertise();

                        new Timer().schedule(scanningTask, 5);
                    }
                };

                new Timer().schedule(task,100);
            }

            @Override
            public void onStartFailure(int errorCode) {
                if(mOperationCallback != null) {
                    // A failed start goes to listeners as operation 302 and to device callbacks
                    // with the bare platform code.
                    if(mOperationCallback instanceof WiSeOperationListener){
                        WiSeMeshError error = new WiSeMeshError();
                        error.setErrorCode(errorCode);
                        ((WiSeOperationListener) mOperationCallback).onFailure(mOperatedWiSeDevice,error,302);
                    }else if (mOperationCallback instanceof WiSeDeviceOperationCallBack){
                        ((WiSeDeviceOperationCallBack) mOperationCallback).onFailure(device,errorCode);
                    }
                }
                super.onStartFailure(errorCode);
            }
        };

        // Same start order as the other advertising flows; the first packet carries retry 0.
        bleAdvUtility.setAdvertiseCallback(advertiseCallback);
        bleAdvUtility.stopAdvertise();
        retryCount = 0;
        byte[] configurationPacket = packetHandler.createGroupDeleteOperationData(device, group, retryCount);
        bleAdvUtility.startAdvertise(configurationPacket);
        return 0;
    }

    /**
     * GATT flow for deleting a group, tagged operation 302. Failures are retried up to
     * MAX_RETRY_COUNT times and end with 555.
     */
    private WiSeMeshStatus deleteGroupThroughCentralMode(WiSeMeshDevice device, WiSeMeshGroup group,
                                                         WiSeDeviceOperationPacketCreator packetHandler, T callBack)
    {
        mOperatedWiSeDevice = device;

        WiSeConnectibleOperation.ConnectibleDeviceFound connectableDeviceListner = new WiSeConnectibleOperation.ConnectibleDeviceFound() {
            @Override
            public void deviceFound(BluetoothDevice connectibleDevice, int deviceID, long netWorkId) {

                byte[] signature = null;
                if(deviceID == device.getDeviceId()){
                    signature = device.getSignature();
                }else {
                    // For a node other than the target, callBack must be a non-null
                    // WiSeDeviceOperationCallBack, since it is cast to that type.
                    signature = ((WiSeDeviceOperationCallBack) callBack).gotDeviceToConnect(connectibleDevice,netWorkId,deviceID);
                }
                // Built with the current retryCount, so a node found by a retry scan receives the
                // bumped count.
                byte[] configurationPacket = packetHandler.createGroupDeleteOperationData(device, group, retryCount);
                if(signature == null){
                    if(callBack instanceof WiSeOperationListener) {
                        WiSeMeshError error = new WiSeMeshError();
                        error.setErrorCode(666);
                        ((WiSeOperationListener) callBack).onFailure(device, error, 302);
                    }else if (callBack instanceof WiSeDeviceOperationCallBack) {
                        ((WiSeDeviceOperationCallBack) callBack).onFailure(device,666);
                    }
                    Logger.e(TAG,"Invalid Signature");
                } else{
                    doConnectibleOperation(connectibleDevice.getAddress(), true, configurationPacket, signature, 302);
                }
            }

            @Override
            public void noDeviceFound() {
                // No connectible node: code 502; instanceof skips a null callback.
                if(callBack instanceof WiSeOperationListener) {
                    WiSeMeshError error = new WiSeMeshError();
                    error.setErrorCode(502);
                    ((WiSeOperationListener) callBack).onFailure(device, error, 302);
                }else if (callBack instanceof WiSeDeviceOperationCallBack) {
                    ((WiSeDeviceOperationCallBack) callBack).onFailure(device,502);
                }
            }
        };

        WiSeOperationListener newRetryCallBack = new WiSeOperationListener() {

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, int performedOperation, long timeInMillis) {
                if(callBack != null) {
                    if(callBack instanceof WiSeOperationListener) {
                        ((WiSeOperationListener) callBack).onSuccess(meshDevice, 302, timeInMillis);
                    }else if (callBack instanceof WiSeDeviceOperationCallBack) {
                        ((WiSeDeviceOperationCallBack) callBack).onSuccess(meshDevice, timeInMillis);
                    }
                }
            }

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, Object optionalParameter, int performedOperation, long timeInMillis) {

            }

            @Override
            public void onFailure(WiSeMeshDevice meshDevice, WiSeMeshError errorCode, int performedOperation) {
                // The count is bumped first, so the first resend carries 1. The resend is built
                // for the device first asked for, while listener failure reports name
                // mOperatedWiSeDevice and device callbacks name device.
                if (retryCount < MAX_RETRY_COUNT) {
                    long seqNumber = meshDevice.getSequenceNumber();
                    meshDevice.setSequenceNumber(seqNumber);
                    mOperatedWiSeDevice = meshDevice;
                    retryCount++;
                    if (WiSeConnectedGatt.getConnectedGatt() == null) {
                        startScanToFindConnectibleDevice(connectableDeviceListner);
                    } else if (WiSeConnectedGatt.getConnectedGatt() != null) {
                        byte[] configurationPacket = packetHandler.createGroupDeleteOperationData(device, group, retryCount);
                        doConnectedOperationWriting(configurationPacket, true, 302);
                    } else if (callBack != null) {
                        if(callBack instanceof WiSeOperationListener) {
                            WiSeMeshError error = new WiSeMeshError();
                            error.setErrorCode(105);
                            ((WiSeOperationListener) callBack).onFailure(mOperatedWiSeDevice, error, 302);
                        }else if (callBack instanceof WiSeDeviceOperationCallBack){
                            ((WiSeDeviceOperationCallBack) callBack).onFailure(device,105);
                        }
                    }
                } else {
                    // At the limit: unsubscribe, zero the counter and report 555 as operation 302.
                    removeSubscriberAfterOperationFailure(mOperatedWiSeDevice, (T) this);
                    retryCount = 0;
                    if (callBack != null) {
                        if(callBack instanceof WiSeOperationListener) {
                            WiSeMeshError error = new WiSeMeshError();
                            error.setErrorCode(555);
                            ((WiSeOperationListener) callBack).onFailure(mOperatedWiSeDevice, error, 302);
                        }else if (callBack instanceof WiSeDeviceOperationCallBack){
                            ((WiSeDeviceOperationCallBack) callBack).onFailure(device,555);
                        }
                    }
                }
            }

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, long timeInMillis) {

            }

            @Override
            public void onFailure(WiSeMeshDevice meshDevice, int errorCode) {

            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long netWorkId, int deviceId) {
                return new byte[0];
            }
        };

        // The GATT operation listener field holds this flow's callback, and the configuration
        // field is cleared.
        CALL_BACK_FOR_CONNECTABLE_CONFIGUR_OPERATION =  null;
        NEW_CALL_BACK_FOR_CONNECTABLE_OPERATION =  newRetryCallBack;

        Logger.i(TAG, "Network Info 111111 >>>"+ mOperatedWiSeDevice.getSignature() +":"+mNetworkInfo+":"+ mNetworkInfo.getNetworkId()+":"+device.getDeviceName());
        retryCount = 0;
        WiSeMeshStatus status;
        if(WiSeConnectedGatt.getConnectedGatt() == null){
            // No open connection: the scan-start status is returned and deviceFound sends the
            // packet.
            status = startScanToFindConnectibleDevice(connectableDeviceListner);
        }else if (WiSeConnectedGatt.getConnectedGatt() != null) {
            // The count is reset before either path, so the first packet carries 0.
            retryCount = 0;
            byte[] configurationPacket = packetHandler.createGroupDeleteOperationData(device, group, retryCount);
            status = doConnectedOperationWriting(configurationPacket, true, 302);
        }else {
            status = new WiSeMeshStatus();
            status.setStatusCode(ErrorHandler.FATAL_ERROR);
            status.setStatusMessage("Fatal Error");
        }
        return status;
    }

}
