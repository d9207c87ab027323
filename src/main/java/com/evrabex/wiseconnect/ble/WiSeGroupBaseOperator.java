/*
 * Runs group operations on a mesh network and chains sensor link or delink requests across a list
 * of devices. operateGroup goes ahead only when the global MyStateHandler state is 0. It then
 * either advertises the group packet for a fixed period or hands the packet to the
 * connectable-operation path inherited from WiSeConnectibleOperation, which scans for a
 * connectible device or writes over an existing connected GATT. Results reach whichever callback
 * type was passed in. Sensor linking is gated on there being no active status scans and walks one
 * ListIterator, where each device's response triggers the request to the next device. Instance
 * fields such as operationStatus, mOperatedWiSeGroup and the shared bleUtility are overwritten by
 * each new operation.
 */
package com.evrabex.wiseconnect.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.content.Context;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.ble.packet.WiSeGroupOperationPacketCreator;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationManager;
import com.evrabex.wiseconnect.devices.WiSeOperationListener;
import com.evrabex.wiseconnect.group.WiSeGroupOperationCallBack;
import com.evrabex.wiseconnect.group.WiSeGroupOperationData;
import com.evrabex.wiseconnect.group.WiSeGroupOperationListener;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.group.WiSeMultipleSensorLinkingCallback;
import com.evrabex.wiseconnect.scan.ScanSubscribers;
import com.evrabex.wiseconnect.scan.WiSeBleScanner;
import com.evrabex.wiseconnect.scan.status.WiSeStatusScanManager;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.utility.ErrorHandler;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.MyStateHandler;
import com.evrabex.wiseconnect.utility.WiSeConnectedGatt;
import com.evrabex.wiseconnect.utility.WiSeMeshError;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;
import com.evrabex.wiseconnect.utility.WiSeUtility;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <b>WiSeGroupBaseOperator</b> handles all the group operations
 */

public class WiSeGroupBaseOperator<T> extends WiSeConnectibleOperation {
    private static final int MAX_RETRY_COUNT = 2;
    final String TAG = "WiSe SDK : WiSeGroupOperationHandler";
    /**
     * Progress marker for the current operation: set to 1 when an operation is requested, 2 once
     * advertising has started, and 3 when the timer stops the advertisement.
     */
    int operationStatus = 0;
    /**
     * Advertisement helper shared by every operation on this instance; each peripheral-mode
     * operation installs its own callback on it, so the most recently set callback is the one in
     * effect.
     */
    WiSeMeshBluetoothAdvertisementUtility bleUtility;
    WiSeStatusScanManager mScanManger;
    ScanSubscribers mScanSubscriberManger;

    /**
     * Time in milliseconds that a group packet stays on air before the timer stops the
     * advertisement and reports success.
     */
    final long ADVERTISEMENT_PERIOD = 275;

    /**
     * Constructor
     *
     * @param context source context
     */
    public WiSeGroupBaseOperator(Context context, WiseNetworkInfo nInfo) {
        mNetworkInfo = nInfo;
        mContext = context;
        // Created eagerly here; both group paths recreate it if it has become null.
        bleUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);
        mScanner = new WiSeBleScanner(mContext);
        mScanManger = new WiSeStatusScanManager(mContext);
        mScanSubscriberManger = ScanSubscribers.getInstance(mContext);
        // Clears the static device callback shared through WiSeDeviceOperator, so no
        // device-operation listener set earlier stays registered once this operator is created.
        WiSeDeviceOperator.NEW_CALL_BACK_FOR_CONNECTABLE_OPERATION = null;
    }

    /**
     * Starts a group operation and returns a status at once, while the real outcome arrives later
     * through operationCallBack, which may be a WiSeGroupOperationListener or a
     * WiSeGroupOperationCallBack. For example, with SDK state 0 and capability 2 the packet is
     * sent by advertising, and status code 0 is returned before advertising has actually begun.
     * The rejection branches below notify only the WiSeGroupOperationListener form.
     */
    public WiSeMeshStatus operateGroup(WiSeGroupOperationData groupOperationData, T operationCallBack) {
        WiSeMeshStatus wiSeMeshStatus = new WiSeMeshStatus();
        // A fresh packet creator is bound to this operator's network info for each call.
        WiSeGroupOperationPacketCreator groupOpnPacketHandler = new WiSeGroupOperationPacketCreator(mContext, mNetworkInfo);
        operationStatus = 1;
        // Clears the device target so that only the group is recorded as the operated entity.
        mOperatedWiSeDevice = null;
        mOperatedWiSeGroup = groupOperationData.getWiSeGroup();
        int sdkState = MyStateHandler.checkCurrentState();
        int capabiltiy = WiSeUtility.getPhoneBleCapability(mContext);
        // Only state 0 lets an operation proceed. The advertising path sets state 4 for the
        // advertisement period, so a second call made within that period takes the 1003 branch.
        if (sdkState == 0) {

            if (capabiltiy == 2) {
                operateGroupThroughPeripheralMode(groupOperationData, groupOpnPacketHandler, operationCallBack);
                wiSeMeshStatus.setStatusMessage("Group operation   started.");
                wiSeMeshStatus.setStatusCode(0);
            } else if (capabiltiy == 1) {
                // On this path the returned status is the one from the scan or the connected
                // write, not a fixed "started" message.
                wiSeMeshStatus = operateGroupThroughCentralMode(groupOperationData, groupOpnPacketHandler, operationCallBack);
            } else {
                wiSeMeshStatus.setStatusMessage("Ble NOT SUPPORTED !!!!");
                wiSeMeshStatus.setStatusCode(1000);
                if (operationCallBack instanceof WiSeGroupOperationListener)
                    ((WiSeGroupOperationListener) operationCallBack).onFailure(groupOperationData.getWiSeGroup(), wiSeMeshStatus.getError(), groupOperationData.getOperationType());
            }

        } else {
            wiSeMeshStatus.setStatusMessage("Operating  some device(s). Please wait some time.");
            wiSeMeshStatus.setStatusCode(1003);
            if (operationCallBack instanceof WiSeGroupOperationListener)
                ((WiSeGroupOperationListener) operationCallBack).onFailure(groupOperationData.getWiSeGroup(), wiSeMeshStatus.getError(), groupOperationData.getOperationType());
        }

        return wiSeMeshStatus;
    }

    /**
     * Taken just before advertising starts; the timer task logs the elapsed time from this point.
     */
    long groupOpnStartTime = 0;

    /**
     * Sends the group packet by BLE advertising. When the start succeeds, a one-shot timer stops
     * the advertisement after ADVERTISEMENT_PERIOD, resets the global state to 0 and reports
     * success. When the start fails, the Android advertise error code is passed to the caller's
     * callback.
     */
    private void operateGroupThroughPeripheralMode(WiSeGroupOperationData groupOperationData, WiSeGroupOperationPacketCreator groupOpnPacketHandler, T operationCallBack) {
        mOperatedWiSeDevice = null;
        mOperatedWiSeGroup = groupOperationData.getWiSeGroup();
        if (bleUtility == null)
            bleUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);

        AdvertiseCallback advertisingCallback = new AdvertiseCallback() {
            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                super.onStartSuccess(settingsInEffect);
                operationStatus = 2;
                MyStateHandler.setState(4);
                // A new Timer is made for each successful start; the task cancels it first, so the
                // timer thread ends after its single run.
                final Timer t = new Timer();
                // Keeps a reference to this AdvertiseCallback, because inside the TimerTask "this"
                // refers to the task.
                final AdvertiseCallback selfCallback = this;
                // Stops the advertisement after the advertisement period and reports the result
                final TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        t.cancel();
                        Logger.i(TAG, "Group operation advertisement starting : " + System.currentTimeMillis() + ":Difference:" + (System.currentTimeMillis() - groupOpnStartTime));
                        operationStatus = 3;
                        // The stop call is given the same callback the advertisement was started
                        // with.
                        bleUtility.setStopAdvertiseCallback(selfCallback);
                        bleUtility.stopAdvertise();
                        // Returns the global state to 0, which lets operateGroup accept the next
                        // operation.
                        MyStateHandler.setState(0);
                        // With a null callback, no success is reported and the follow-up
                        // AdvertiseJunkData advertisement is not sent.
                        if (operationCallBack != null) {
                            if (operationCallBack instanceof WiSeGroupOperationListener)
                                ((WiSeGroupOperationListener) operationCallBack).onSuccess(groupOperationData.getWiSeGroup(), groupOperationData.getOperationType(), System.currentTimeMillis());
                            else if (operationCallBack instanceof WiSeGroupOperationCallBack)
                                ((WiSeGroupOperationCallBack) operationCallBack).onSuccess(mOperatedWiSeGroup, System.currentTimeMillis());
                            // After success has been reported, the advertise time is set to 65
                            // before AdvertiseJunkData starts its own advertisement.
                            AdvertiseJunkData.setAdvTime(65);
                            AdvertiseJunkData.advertiseJunkData(mContext);
                        }
                    }
                };
                t.schedule(task, ADVERTISEMENT_PERIOD);
            }

            @Override
            public void onStartFailure(int errorCode) {
                super.onStartFailure(errorCode);
                // The state is not set to 4 on this path, so the global state keeps whatever value
                // it had before the attempt.
                if (operationCallBack instanceof WiSeGroupOperationListener) {
                    WiSeMeshError wiSeMeshError = new WiSeMeshError();
                    wiSeMeshError.setErrorCode(errorCode);
                    ((WiSeGroupOperationListener) operationCallBack).onFailure(groupOperationData.getWiSeGroup(), wiSeMeshError, groupOperationData.getOperationType());
                } else if (operationCallBack instanceof WiSeGroupOperationCallBack) {
                    ((WiSeGroupOperationCallBack) operationCallBack).onFailure(groupOperationData.getWiSeGroup(), errorCode);
                }
            }
        };
        groupOpnStartTime = System.currentTimeMillis();
        Logger.d(TAG, "Group operation advertisement starting : " + groupOpnStartTime);
        // The callback has to be installed before startAdvertise so that the start outcome reaches
        // it; stopAdvertise first ends any advertisement still running on the shared helper.
        bleUtility.setAdvertiseCallback(advertisingCallback);
        bleUtility.stopAdvertise();
        // The packet is built at send time from the current group operation data.
        byte[] operationPacket = groupOpnPacketHandler.createGroupOperationData(groupOperationData);
        bleUtility.startAdvertise(operationPacket);
    }

    /**
     * Sends the group packet through a connection. It registers a listener that adapts results to
     * the caller's callback type. If a GATT connection already exists, the packet is written over
     * it; otherwise a scan looks for a connectible device and the packet is written after
     * connecting. The returned status comes from that write or scan.
     */
    private WiSeMeshStatus operateGroupThroughCentralMode(final WiSeGroupOperationData groupOperationData, final WiSeGroupOperationPacketCreator groupOpnPacketHandler, final T callBack) {
        if (bleUtility == null)
            bleUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);
        mOperatedWiSeDevice = null;
        mOperatedWiSeGroup = groupOperationData.getWiSeGroup();
        // Scan outcome handler: when a device is found, the packet is built and passed with the
        // device address to doConnectibleOperation; when none is found, error 502 goes to either
        // callback type.
        ConnectibleDeviceFound connectableDeviceListner = new ConnectibleDeviceFound() {
            @Override
            public void deviceFound(BluetoothDevice device, int deviceType, long macId) {
                byte[] signature = new byte[6];
                byte[] operationPacket = groupOpnPacketHandler.createGroupOperationData(groupOperationData);
                if (signature == null) {
                    if (callBack instanceof WiSeGroupOperationListener) {
                        WiSeMeshError wiSeMeshError = new WiSeMeshError();
                        wiSeMeshError.setErrorCode(666);
                        ((WiSeGroupOperationListener) callBack).onFailure(groupOperationData.getWiSeGroup(), wiSeMeshError, groupOperationData.getOperationType());
                    } else if (callBack instanceof WiSeGroupOperationCallBack) {
                        ((WiSeGroupOperationCallBack) callBack).onFailure(groupOperationData.getWiSeGroup(), 666);
                    }
                    Logger.e(TAG, "Invalid Signature");
                    return;
                }
                doConnectibleOperation(device.getAddress(), false, operationPacket, signature, groupOperationData.getOperationType());
            }

            @Override
            public void noDeviceFound() {
                if (callBack instanceof WiSeGroupOperationListener) {
                    WiSeMeshError wiSeMeshError = new WiSeMeshError();
                    wiSeMeshError.setErrorCode(502);
                    wiSeMeshError.setErrorMessage("Could not   find any connectible device near by.");
                    ((WiSeGroupOperationListener) callBack).onFailure(groupOperationData.getWiSeGroup(), wiSeMeshError, groupOperationData.getOperationType());
                } else if (callBack instanceof WiSeGroupOperationCallBack) {
                    ((WiSeGroupOperationCallBack) callBack).onFailure(groupOperationData.getWiSeGroup(), 502);
                }
            }
        };

        // Adapter through which the connectable-operation path reports group results. Only the
        // (group, type, time) success and the (group, error, type) failure are forwarded to the
        // caller, with the error reduced to its code for WiSeGroupOperationCallBack. The other
        // overloads do nothing, and gotDeviceToConnect returns an empty array.
        WiSeGroupOperationListener wiSeGroupOperationListener = new WiSeGroupOperationListener() {
            @Override
            public void onSuccess(WiSeMeshGroup group, int operationType, long time) {
                if (callBack instanceof WiSeGroupOperationListener) {
                    ((WiSeGroupOperationListener) callBack).onSuccess(group, operationType, time);
                } else if (callBack instanceof WiSeGroupOperationCallBack) {
                    ((WiSeGroupOperationCallBack) callBack).onSuccess(group, time);
                }
            }

            @Override
            public void onSuccess(WiSeMeshGroup group, Object savedData, int operationType, long time) {

            }

            @Override
            public void onFailure(WiSeMeshGroup group, WiSeMeshError errorCode, int operationType) {
                if (callBack instanceof WiSeGroupOperationListener) {
                    ((WiSeGroupOperationListener) callBack).onFailure(group, errorCode, operationType);
                } else if (callBack instanceof WiSeGroupOperationCallBack) {
                    ((WiSeGroupOperationCallBack) callBack).onFailure(group, errorCode.getErrorCode());
                }
            }

            @Override
            public void onSuccess(WiSeMeshGroup group, long time) {

            }

            @Override
            public void onFailure(WiSeMeshGroup group, int errorCode) {

            }


            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice device, long macId, int deviceType) {
                return new byte[0];
            }
        };
        // Published through the inherited shared field so the connectable-operation path can
        // report to it; the device callback is cleared alongside, so only the group listener stays
        // registered.
        NEW_GROUP_OP_CALL_BACK_FOR_CONNECTABLE_OPERATION = wiSeGroupOperationListener;

        NEW_CALL_BACK_FOR_CONNECTABLE_OPERATION = null;
        Logger.i(TAG, "Network Info 111111 >>>:" + mNetworkInfo + ":" + mNetworkInfo.getNetworkId() + ":" + groupOperationData.getWiSeGroup().getGroupName());
        WiSeMeshStatus scanStatus;
        // An existing connected GATT lets the packet be written directly without scanning for a
        // device.
        if (WiSeConnectedGatt.getConnectedGatt() == null) {
            scanStatus = startScanToFindConnectibleDevice(connectableDeviceListner);
        } else if (WiSeConnectedGatt.getConnectedGatt() != null) {
            byte[] packet = groupOpnPacketHandler.createGroupOperationData(groupOperationData);
            scanStatus = doConnectedOperationWriting(packet, false, groupOperationData.getOperationType());
        } else {
            scanStatus = new WiSeMeshStatus();
            scanStatus.setStatusMessage("Unknown error !!!!");
            scanStatus.setStatusCode(1000);
            if (callBack instanceof WiSeGroupOperationListener)
                ((WiSeGroupOperationListener) callBack).onFailure(groupOperationData.getWiSeGroup(), scanStatus.getError(), groupOperationData.getOperationType());
        }

        return scanStatus;
    }

    /**
     * Returns an int status instead of a WiSeMeshStatus. The gate is the number of active status
     * scans, while the SDK state is only logged. With capability 1 or 2, only operation types 100
     * (link) and 101 (delink) are accepted, and any other type gives INVALID_OPERATION_DATA. Any
     * other capability returns 0 without issuing a request. Example: 0 active scans, capability 1
     * and type 100 start the linking chain.
     */
    public int doAxilliaryDeviceOperations(WiSeMeshSensor sensor, WiSeMeshGroup operatingGroup, ArrayList<WiSeMeshDevice> operationDevices, int operationType, WiSeMultipleSensorLinkingCallback linkingCallback) {
        int noOfActiveStatusScans = this.mScanManger.getNoOfActiveStatusScan();
        int intSdkCurrentState = MyStateHandler.checkCurrentState();
        int status;
        if (noOfActiveStatusScans == 0) {
            operationStatus = 1;
            mOperatedWiSeDevice = null;
            mOperatedWiSeGroup = operatingGroup;
            int capabiltiy = WiSeUtility.getPhoneBleCapability(mContext);
            if (capabiltiy == 2 || capabiltiy == 1) {

                if (operationType == 101 || operationType == 100) {
                    status = sensorLinkThroughPeripheralMode(sensor, operatingGroup, operationDevices, operationType, linkingCallback);
                } else
                    status = ErrorHandler.INVALID_OPERATION_DATA;

            } else
                status = 0;

        } else {
            Logger.e(TAG, "Operating  some device(s). Please wait some time." + intSdkCurrentState + ": No of active scan :" + noOfActiveStatusScans);
            // On this path no callback is invoked; the caller learns of the rejection only from
            // the returned 1001.
            status = 1001;
        }

        return status;
    }

    /**
     * Links (type 100) or delinks (type 101) the sensor on each device in turn, one request at a
     * time. The listener advances the shared iterator on every response. Before each request the
     * device's sequence number is raised by one. Returns 902 when the list is empty, with no
     * callback fired, and 0 once the first request is issued. Example: devices d1, d2 and d3 where
     * d2 fails give onOperationSuccess with successList [d1, d3] and failedDeviceList [d2].
     */
    private int sensorLinkThroughPeripheralMode(final WiSeMeshSensor sensor, final WiSeMeshGroup operatingGroup, ArrayList<WiSeMeshDevice> operationDevices, final int type, final WiSeMultipleSensorLinkingCallback sensorLinkingCallback) {
        // Collected across asynchronous responses and handed to the linking callback once the
        // iterator is exhausted.
        final ArrayList<WiSeMeshDevice> failedDeviceList = new ArrayList<>();
        final ArrayList<WiSeMeshDevice> successList = new ArrayList<>();
        int status = 902;
        final ListIterator<WiSeMeshDevice> deviceIterator = operationDevices.listIterator();
        // Operates the devices one after another, moving to the next one on each response
        final WiSeOperationListener callback = new WiSeOperationListener() {
            @Override
            public void onSuccess(WiSeMeshDevice device, int operationType, long time) {
                successList.add(device);
                if (deviceIterator.hasNext()) {
                    WiSeMeshDevice linkingSensor = deviceIterator.next();
                    if (type == 101) {
                        WiSeMeshStatus status;
                        // The incremented value is stored on the device before the request is
                        // built, so for example 41 becomes 42 for this request.
                        long deviceSeqNumber = linkingSensor.getSequenceNumber() + 1;
                        linkingSensor.setSequenceNumber(deviceSeqNumber);
                        status = new WiSeDeviceOperationManager(mContext, operatingGroup.getNetworkInfo()).deLinkSensorFromWiSeDevice(sensor, linkingSensor, this);
                        // A nonzero status from the manager reports failure with the whole
                        // original device list, not just the current device.
                        if (status.getStatusCode() != 0) {
                            sensorLinkingCallback.onOperationFailed(operatingGroup, sensor, operationDevices, status.getError());
                        }
                    } else {
                        WiSeMeshStatus status;
                        long deviceSeqNumber = linkingSensor.getSequenceNumber() + 1;
                        linkingSensor.setSequenceNumber(deviceSeqNumber);
                        status = new WiSeDeviceOperationManager(mContext, operatingGroup.getNetworkInfo()).linkSensorToWiSeDevice(sensor, linkingSensor, this);
                        if (status.getStatusCode() != 0) {
                            sensorLinkingCallback.onOperationFailed(operatingGroup, sensor, operationDevices, status.getError());
                        }
                    }
                } else {
                    // The last response was a success, so both lists are reported, and the failed
                    // list may still be non-empty.
                    sensorLinkingCallback.onOperationSuccess(operatingGroup, sensor, successList, failedDeviceList);
                }
                Logger.i(TAG, "SENSOR ASSOCIATION SUCCESS||SENSOR ASSOCIATION SUCCESS||SENSOR ASSOCIATION SUCCESS||");
            }

            @Override
            public void onSuccess(WiSeMeshDevice device, Object savedData, int operationType, long time) {

            }

            @Override
            public void onFailure(WiSeMeshDevice device, WiSeMeshError errorCode, int operationType) {
                // The device counts as failed, and the chain still goes on to the next device.
                failedDeviceList.add(device);
                if (deviceIterator.hasNext()) {
                    WiSeMeshStatus status;
                    WiSeMeshDevice linkingSensor = deviceIterator.next();
                    if (type == 101) {
                        long deviceSeqNumber = linkingSensor.getSequenceNumber() + 1;
                        linkingSensor.setSequenceNumber(deviceSeqNumber);
                        status = new WiSeDeviceOperationManager(mContext, operatingGroup.getNetworkInfo()).deLinkSensorFromWiSeDevice(sensor, linkingSensor, this);
                        if (status.getStatusCode() != 0) {
                            sensorLinkingCallback.onOperationFailed(operatingGroup, sensor, operationDevices, status.getError());
                        }
                    } else {
                        long deviceSeqNumber = linkingSensor.getSequenceNumber() + 1;
                        linkingSensor.setSequenceNumber(deviceSeqNumber);
                        status = new WiSeDeviceOperationManager(mContext, operatingGroup.getNetworkInfo()).linkSensorToWiSeDevice(sensor, linkingSensor, this);
                        if (status.getStatusCode() != 0) {
                            sensorLinkingCallback.onOperationFailed(operatingGroup, sensor, operationDevices, status.getError());
                        }
                    }
                } else {
                    // The chain counts as a success if at least one device succeeded; only when
                    // every device failed is NO_DEVICE_RESPONDED reported.
                    if (successList.size() > 0) {
                        sensorLinkingCallback.onOperationSuccess(operatingGroup, sensor, successList, failedDeviceList);
                    } else {
                        sensorLinkingCallback.onOperationFailed(operatingGroup, sensor, operationDevices, new WiSeMeshError(ErrorHandler.NO_DEVICE_RESPONDED, "No devices responded for this operation"));
                    }
                }
            }

            @Override
            public void onSuccess(WiSeMeshDevice device, long time) {

            }

            @Override
            public void onFailure(WiSeMeshDevice device, int errorCode) {

            }

            // When a request needs a connection, the bytes to use come from the caller's linking
            // callback.
            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice device, long deviceMacId, int deviceType) {
                return sensorLinkingCallback.gotDeviceToConnect(device, deviceMacId, deviceType);
            }
        };

        // Starts the chain with the first device; the later devices are taken by the listener as
        // responses arrive.
        if (deviceIterator.hasNext()) {
            WiSeMeshStatus status_;
            // Set to 0 as soon as a first device exists, even if the manager then rejects the
            // request and onOperationFailed is called.
            status = 0;
            WiSeMeshDevice oprtDevice = deviceIterator.next();
            if (type == 101) {
                long deviceSeqNumber = oprtDevice.getSequenceNumber() + 1;
                oprtDevice.setSequenceNumber(deviceSeqNumber);
                status_ = new WiSeDeviceOperationManager(mContext, operatingGroup.getNetworkInfo()).deLinkSensorFromWiSeDevice(sensor, oprtDevice, callback);
                if (status_.getStatusCode() != 0) {
                    sensorLinkingCallback.onOperationFailed(operatingGroup, sensor, operationDevices, status_.getError());
                }
            } else {
                long deviceSeqNumber = oprtDevice.getSequenceNumber() + 1;
                oprtDevice.setSequenceNumber(deviceSeqNumber);
                status_ = new WiSeDeviceOperationManager(mContext, operatingGroup.getNetworkInfo()).linkSensorToWiSeDevice(sensor, oprtDevice, callback);
                if (status_.getStatusCode() != 0) {
                    sensorLinkingCallback.onOperationFailed(operatingGroup, sensor, operationDevices, status_.getError());
                }
            }

        }
        return status;
    }
}
