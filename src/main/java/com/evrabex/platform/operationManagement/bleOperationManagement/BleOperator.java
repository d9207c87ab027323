/*
 * Sends switch, warm-cool, intensity, tone, RGB and group commands to mesh lighting devices
 * through the WiSeConnect SDK, then records each outcome locally and may queue it for the cloud.
 * Each device method raises or keeps the mesh device's sequence number, picks an operation code,
 * and builds a WiSeOperationListener that copies SDK state back onto the WiSeDevice. It then
 * checks BLE capability and fine-location permission as needed, calls doOperation and returns its
 * status code. Listener callbacks feed updateSequenceNumberInLocalDB, which writes the sequence
 * number to the database and, when login was not skipped and the code is not negative, queues the
 * operation with CloudStatusManagement. Group methods follow the same path through
 * WiSeMeshGroup.operateGroup and the group database, while the shared fields hold whatever the
 * latest call set.
 */
package com.evrabex.platform.operationManagement.bleOperationManagement;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.utilityManagment.CloudStatusManagement;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.groupManagement.WiSeGroup;
import com.evrabex.platform.groupManagement.db.WiSeGroupDbManager;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.DimmerSwitchDualTone;
import com.evrabex.wiseconnect.devices.WiSeCCTTube;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationCallBack;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationInterface;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationTypes;
import com.evrabex.wiseconnect.devices.WiSeMeshDeviceV2;
import com.evrabex.wiseconnect.devices.WiSeMeshOsramLight;
import com.evrabex.wiseconnect.devices.WiSeMeshRGB;
import com.evrabex.wiseconnect.devices.WiSeMeshRGBWLed;
import com.evrabex.wiseconnect.devices.WiSeMeshShutter;
import com.evrabex.wiseconnect.devices.WiSeMeshT5Tube;
import com.evrabex.wiseconnect.devices.WiSeOperationListener;
import com.evrabex.wiseconnect.devices.WiseMeshTwoToneBulb;
import com.evrabex.wiseconnect.group.WiSeGroupOperationCallBack;
import com.evrabex.wiseconnect.group.WiSeGroupOperationTypes;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.utility.ErrorHandler;
import com.evrabex.wiseconnect.utility.WiSeMeshError;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;
import com.evrabex.wiseconnect.utility.WiSeUtility;

import org.json.JSONException;

/**
 * One instance is bound to one Context, and every call on it reads and writes the same operation
 * and id fields below.
 */
public class BleOperator {
    /**
     * Used for SDK dispatch, both database managers, shared preferences and the location
     * permission checks.
     */
    Context mContext;
    String TAG = BleOperator.class.getSimpleName();
    /**
     * Each device method sets this to the item's long id, and both group methods reset it to -1.
     */
    long mOperatedDeviceLongId = -1;
    /**
     * Set by both operateWiSeGroup overloads, from the passed id or from the group's cloud id.
     */
    long mOperatedGroupLongId = -1;
    WiSeDeviceOperationInterface wiseOperator;
    /**
     * -1 until a device method runs. Listener callbacks read this field when they fire, so a
     * second device call on the same instance before the first callback arrives changes the code
     * that callback stores.
     */
    int mPerformedOperation = -1;


    public BleOperator(Context mContext) {
        this.mContext = mContext;
        this.mPerformedOperation = -1;
        // Obtained once per instance from WiSeConnect for the given Context.
        wiseOperator = WiSeConnect.getDeviceOperationService(mContext);
    }


    /**
     * Switches a device or runs another single-code operation. It returns
     * LOCATION_PERMISSION_DENIED, or -1 when the phone lacks BLE capability, or otherwise the
     * status code from doOperation. The success listener turns the result into an on/off status
     * and stores it through updateSequenceNumberInLocalDB.
     */
    public int operateWiSeDevice(final WiSeDevice deviceItem, final int operation, final WiSeDeviceOperationCallBack originalCallBack) {
        final WiSeMeshDevice device = deviceItem.getMeshDevice();
        // The sequence number goes up before sending, for example from 41 to 42, so the command
        // carries a new number.
        long sequence = device.getSequenceNumber() + 1;
        device.setSequenceNumber(sequence);
        mPerformedOperation = operation;
        mOperatedDeviceLongId = deviceItem.getDeviceLongId();
        Logger.i(TAG, "Device short id...." + device.getDeviceId() + ":" + device.getSequenceNumber());

        boolean isWithAck = false;
        // A feedback flag of 1 on the stored device asks for an acknowledged send. Any other value
        // sends without acknowledgement.
        if (deviceItem.getFeedBackEnabled() == 1) {
            isWithAck = true;
        }

        // A value of -1 means no BLE support, and the method then returns -1 without sending
        // anything.
        int isCapable = WiSeUtility.getPhoneBleCapability(mContext);
        WiSeOperationListener listener = new WiSeOperationListener() {

            @Override
            public void onSuccess(WiSeMeshDevice deviceFromSDK, int performedOperation, long sequenceNumber) {

                // With an SDK device, lastOperatedOn takes the callback's sequence number. Without
                // one, the captured device is used and its sequence number goes up once more, for
                // example from 42 to 43.
                if (deviceFromSDK != null) {
                    Logger.v(TAG, "SEQUENCE NUMBER..." + deviceFromSDK.getSequenceNumber() + ":" + deviceFromSDK.getSequenceNumber());
                    deviceFromSDK.setSequenceNumber(deviceFromSDK.getSequenceNumber());
                    deviceFromSDK.setLastOperatedOn(sequenceNumber);
                } else {
                    deviceFromSDK = device;
                    long sno = deviceFromSDK.getSequenceNumber() + 1;
                    deviceFromSDK.setSequenceNumber(sno);
                }
                int status = 0;
                // For shutters, lock stores 0, unlock stores 1, and any other code keeps the
                // status the SDK reported.
                if (deviceFromSDK instanceof WiSeMeshShutter) {
                    if (mPerformedOperation == WiSeDeviceOperationTypes.SHUTTER_LOCK) {
                        status = 0;
                    } else if (mPerformedOperation == WiSeDeviceOperationTypes.SHUTTER_UNLOCK) {
                        status = 1;
                    } else {
                        //Should set same state as per SDK response.
                        status = deviceFromSDK.getStatus();
                    }
                } else {
                    // Other devices treat only code 0 as off. Any other code, for example 5, is
                    // stored as operation 1 with status 1. The check uses the captured parameter,
                    // not the shared field, so it reflects this call.
                    if (operation == 0) {
                        mPerformedOperation = 0;
                    } else {
                        mPerformedOperation = 1;
                    }
                    if (mPerformedOperation == 1) {
                        status = 1;
                    }
                }
                Logger.i(TAG, "PERFORMED OPERATION CODE..." + mPerformedOperation + ":" + status);
                // The status is set before the database update so that the stored and queued
                // record carries it.
                deviceFromSDK.setStatus(status);
                deviceItem.setMeshDevice(deviceFromSDK);
                // With operation 0 or 1, both the database and the cloud queue receive the code,
                // because it is not negative.
                updateSequenceNumberInLocalDB(deviceItem, mPerformedOperation, true);
                if (originalCallBack != null) {
                    originalCallBack.onSuccess(deviceFromSDK, sequenceNumber);
                }
            }


            // Success callbacks that carry extra data are not acted on here.
            @Override
            public void onSuccess(WiSeMeshDevice deviceFromSDK, Object data, int command, long sequenceNumber) {

            }

            // When the SDK returns no device, only the error is forwarded. Otherwise the SDK
            // device replaces the stored one and the failure is recorded under the current shared
            // operation code before the caller hears of it.
            @Override
            public void onFailure(WiSeMeshDevice deviceFromSDK, WiSeMeshError errorCode, int operation) {
                if (deviceFromSDK == null && device != null) {
                    if (originalCallBack != null) {
                        originalCallBack.onFailure(deviceFromSDK, errorCode.getErrorCode());
                    }
                } else {
                    if (deviceFromSDK != null && device != null) {
                        deviceFromSDK.setSequenceNumber(deviceFromSDK.getSequenceNumber());
                        Logger.v(TAG, "SEQUENCE NUMBER..." + deviceFromSDK.getSequenceNumber() + ":" + deviceFromSDK.getSequenceNumber());
                        Logger.v(TAG, "PERFORMED OPERATION CODE..." + mPerformedOperation);
                        deviceItem.setMeshDevice(deviceFromSDK);
                        updateSequenceNumberInLocalDB(deviceItem, mPerformedOperation, false);
                        if (originalCallBack != null) {
                            originalCallBack.onFailure(deviceFromSDK, errorCode.getErrorCode());
                        }
                    }
                }
            }

            @Override
            public void onSuccess(WiSeMeshDevice deviceFromSDK, long sequenceNumber) {
            }

            @Override
            public void onFailure(WiSeMeshDevice deviceFromSDK, int operation) {

            }


            // The SDK asks for the signature of the node it is about to connect to. It is read
            // from the device database by network short id.
            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long networkId, int nwkShortId) {
                return getSignatureFromDb(nwkShortId);
            }
        };

        // Without a caller callback the SDK gets no listener, so nothing from this call is written
        // to the database or queued.
        if (originalCallBack == null) {
            listener = null;
        }
        if (isCapable != -1) {
            // Shutter lock and unlock always ask for acknowledgement, whatever the feedback flag
            // says.
            if (operation == WiSeDeviceOperationTypes.SHUTTER_UNLOCK || operation == WiSeDeviceOperationTypes.SHUTTER_LOCK)
                isWithAck = true;

            // Location permission is required only for acknowledged sends. Unacknowledged sends go
            // ahead without it.
            if (isWithAck && ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (originalCallBack != null) {
                    originalCallBack.onFailure(device, ErrorHandler.LOCATION_PERMISSION_DENIED);
                }
                return ErrorHandler.LOCATION_PERMISSION_DENIED;
            }
            int operationCode = operation;
            // V2 devices use their own codes for off (0) and on (1). Any other code passes through
            // unchanged.
            if (device instanceof WiSeMeshDeviceV2) {
                switch (operationCode) {
                    case 0:
                        operationCode = WiSeDeviceOperationTypes.MESH_DEVICE_OFF_V2;
                        break;
                    case 1:
                        operationCode = WiSeDeviceOperationTypes.MESH_DEVICE_ON_V2;
                        break;
                    default:

                        break;
                }
            }


            WiSeMeshStatus status = device.doOperation(mContext, operationCode, isWithAck, listener);
            return status.getStatusCode();
        }

        return isCapable;
    }

    /**
     * Sends a warm-cool or PWM change for two-tone bulbs, RGBW LEDs, dual-tone dimmers and CCT
     * tubes. The mesh device must be one of these four types, because the local variable stays
     * null otherwise. The result is the permission-denied code or the doOperation status code.
     */
    public int doWarmCoolProgressChange(final WiSeDevice deviceItem, boolean isRetry, final WiSeDeviceOperationCallBack originalCallBack) {
        WiSeMeshDevice device = null;
        if (deviceItem.getMeshDevice() instanceof WiseMeshTwoToneBulb) {
            device = (WiseMeshTwoToneBulb) deviceItem.getMeshDevice();
            Logger.d(TAG, "marta || warm " + ((WiseMeshTwoToneBulb) device).getWarmCoolIntensity() + ": total intensity " + ((WiseMeshTwoToneBulb) device).getIntensity());
        } else if (deviceItem.getMeshDevice() instanceof WiSeMeshRGBWLed) {
            device = (WiSeMeshRGBWLed) deviceItem.getMeshDevice();
            Logger.d(TAG, "marta || warm " + ((WiSeMeshRGBWLed) device).getWarmCool() + ": total intensity " + ((WiSeMeshRGBWLed) device).getIntensity());
        } else if (deviceItem.getMeshDevice() instanceof DimmerSwitchDualTone) {
            device = (DimmerSwitchDualTone) deviceItem.getMeshDevice();

            Logger.d(TAG, "PWM values DimmerSwitchDualTone PWM2:" + ((DimmerSwitchDualTone) device).getPwm2() + "PWM3: " + ((DimmerSwitchDualTone) device).getPwm3());
        } else if (deviceItem.getMeshDevice() instanceof WiSeCCTTube) {
            device = (WiSeCCTTube) deviceItem.getMeshDevice();
        }

        // The sequence number goes up before sending. Setting it again three lines below writes
        // the same value.
        long sequence = device.getSequenceNumber() + 1;
        device.setSequenceNumber(sequence);
        // 16 is the code non-V2 devices receive and the code passed to the database and cloud
        // queue.
        mPerformedOperation = 16;
        mOperatedDeviceLongId = deviceItem.getDeviceLongId();
        device.setSequenceNumber(sequence);
        Logger.i(TAG, "WiSeDevice:" + device.getDeviceName() + ":" + device.getDeviceUUID());
        Logger.i(TAG, "WiSeDevice:" + device.getDeviceTypeId() + ":" + device.getDeviceId());

        int isCapable = WiSeUtility.getPhoneBleCapability(mContext);

        // A capability value of 1 forces the flag to true. That makes the location permission
        // check below required and sets the flag passed to doOperation in the position where
        // operateWiSeDevice passes isWithAck.
        if (isCapable == 1) {
            isRetry = true;
        }

        // Callbacks copy values from the SDK device onto this original object rather than storing
        // the SDK object itself.
        final WiSeMeshDevice targetDevice = device;
        WiSeOperationListener listener = new WiSeOperationListener() {

            @Override
            public void onSuccess(WiSeMeshDevice deviceFromSDK, int operation, long sequenceNumber) {
                targetDevice.setSequenceNumber(deviceFromSDK.getSequenceNumber());
                targetDevice.setLastOperatedOn(sequenceNumber);
                // Type-specific values are copied: warm-cool and intensity, or PWM2 and PWM3. For
                // a WiSeCCTTube only the sequence number and lastOperatedOn are copied.
                if (deviceItem.getMeshDevice() instanceof WiseMeshTwoToneBulb) {
                    ((WiseMeshTwoToneBulb) targetDevice).setWarmCoolIntensity(((WiseMeshTwoToneBulb) deviceFromSDK).getWarmCoolIntensity());
                    ((WiseMeshTwoToneBulb) targetDevice).setIntensity(((WiseMeshTwoToneBulb) deviceFromSDK).getIntensity());
                } else if (deviceItem.getMeshDevice() instanceof WiSeMeshRGBWLed) {
                    ((WiSeMeshRGBWLed) targetDevice).setWarmCool(((WiSeMeshRGBWLed) deviceFromSDK).getWarmCool());
                    ((WiSeMeshRGBWLed) targetDevice).setIntensity(((WiSeMeshRGBWLed) deviceFromSDK).getIntensity());
                } else if (deviceItem.getMeshDevice() instanceof DimmerSwitchDualTone) {
                    ((DimmerSwitchDualTone) targetDevice).setPwm2(((DimmerSwitchDualTone) deviceFromSDK).getPwm2());
                    ((DimmerSwitchDualTone) targetDevice).setPwm3(((DimmerSwitchDualTone) deviceFromSDK).getPwm3());
                }
                deviceItem.setMeshDevice(targetDevice);
                updateSequenceNumberInLocalDB(deviceItem, mPerformedOperation, true);

                // The callback is called here without a null check, because the listener is
                // removed below whenever the callback is null.
                originalCallBack.onSuccess(targetDevice, sequenceNumber);
            }


            @Override
            public void onSuccess(WiSeMeshDevice deviceFromSDK, Object data, int command, long sequenceNumber) {

            }

            @Override
            public void onFailure(WiSeMeshDevice deviceFromSDK, WiSeMeshError errorCode, int operation) {
                // A failure copies the same values as a success, apart from lastOperatedOn, and
                // records with a false outcome.
                targetDevice.setSequenceNumber(deviceFromSDK.getSequenceNumber());
                if (deviceItem.getMeshDevice() instanceof WiseMeshTwoToneBulb) {
                    ((WiseMeshTwoToneBulb) targetDevice).setWarmCoolIntensity(((WiseMeshTwoToneBulb) deviceFromSDK).getWarmCoolIntensity());
                    ((WiseMeshTwoToneBulb) targetDevice).setIntensity(((WiseMeshTwoToneBulb) deviceFromSDK).getIntensity());
                } else if (deviceItem.getMeshDevice() instanceof WiSeMeshRGBWLed) {
                    ((WiSeMeshRGBWLed) targetDevice).setWarmCool(((WiSeMeshRGBWLed) deviceFromSDK).getWarmCool());
                    ((WiSeMeshRGBWLed) targetDevice).setIntensity(((WiSeMeshRGBWLed) deviceFromSDK).getIntensity());
                } else if (deviceItem.getMeshDevice() instanceof DimmerSwitchDualTone) {
                    ((DimmerSwitchDualTone) targetDevice).setPwm2(((DimmerSwitchDualTone) deviceFromSDK).getPwm2());
                    ((DimmerSwitchDualTone) targetDevice).setPwm3(((DimmerSwitchDualTone) deviceFromSDK).getPwm3());
                }
                deviceItem.setMeshDevice(targetDevice);
                updateSequenceNumberInLocalDB(deviceItem, mPerformedOperation, false);
                originalCallBack.onFailure(targetDevice, errorCode.getErrorCode());
            }

            @Override
            public void onSuccess(WiSeMeshDevice deviceFromSDK, long sequenceNumber) {

            }

            @Override
            public void onFailure(WiSeMeshDevice deviceFromSDK, int operation) {

            }


            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long networkId, int nwkShortId) {
                return getSignatureFromDb(nwkShortId);
            }
        };
        // With no caller callback, the operation is recorded and may be queued right away, before
        // sending, because no listener will report back.
        if (originalCallBack == null) {
            listener = null;
            updateSequenceNumberInLocalDB(deviceItem, mPerformedOperation, false);
        }

        if (isRetry && ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (originalCallBack != null) {
                originalCallBack.onFailure(device, ErrorHandler.LOCATION_PERMISSION_DENIED);
            }
            return ErrorHandler.LOCATION_PERMISSION_DENIED;
        }

        WiSeMeshStatus status;
        // V2 devices get the V2 warm-cool code. Others get the stored code 16.
        if (device instanceof WiSeMeshDeviceV2) {
            status = device.doOperation(mContext, WiSeDeviceOperationTypes.WISE_MESH_SET_WARM_COOL_V2, isRetry, listener);
        } else {
            status = device.doOperation(mContext, mPerformedOperation, isRetry, listener);
        }
        return status.getStatusCode();
    }

    /**
     * Sets the intensity of a WiSeMeshT5Tube. Any other mesh type throws ClassCastException at the
     * cast. Unlike the other device methods, it does not raise the sequence number before sending.
     */
    public int doNormalProgressChange(final WiSeDevice deviceItem, boolean isRetry, final WiSeDeviceOperationCallBack originalCallBack) {
        final WiSeMeshT5Tube device = (WiSeMeshT5Tube) deviceItem.getMeshDevice();
        mOperatedDeviceLongId = deviceItem.getDeviceLongId();
        Logger.i(TAG, "WiSeDevice ==== > :" + device.getDeviceName() + ":" + device.getDeviceUUID() + ":" + device.getIntensity() + ":" + isRetry);
        Logger.i(TAG, "WiSeDevice:" + device.getDeviceTypeId() + ":" + device.getDeviceId());

        int isCapable = WiSeUtility.getPhoneBleCapability(mContext);
        // As in the warm-cool method, capability 1 forces the flag that requires location
        // permission and is passed to doOperation.
        if (isCapable == 1) {
            isRetry = true;
        }

        mPerformedOperation = WiSeDeviceOperationTypes.WISE_MESH_SET_INTENSITY;

        WiSeOperationListener listener = new WiSeOperationListener() {

            @Override
            public void onSuccess(WiSeMeshDevice deviceFromSDK, int operation, long sequenceNumber) {
                // On success the SDK's device object itself is stored on the item, along with the
                // callback's sequence number as lastOperatedOn.
                deviceFromSDK.setSequenceNumber(deviceFromSDK.getSequenceNumber());
                deviceFromSDK.setLastOperatedOn(sequenceNumber);
                ((WiSeMeshT5Tube) deviceFromSDK).setIntensity(((WiSeMeshT5Tube) deviceFromSDK).getIntensity());
                deviceItem.setMeshDevice(deviceFromSDK);
                updateSequenceNumberInLocalDB(deviceItem, mPerformedOperation, true);
                // The callback is non-null whenever this listener is installed.
                originalCallBack.onSuccess(deviceFromSDK, sequenceNumber);
            }


            @Override
            public void onSuccess(WiSeMeshDevice wiSeMeshDevice, Object optionalParameter, int performedOperation, long time) {

            }

            @Override
            public void onFailure(WiSeMeshDevice deviceFromSDK, WiSeMeshError errorCode, int operation) {
                // A failure also stores the SDK device and records the intensity code with a false
                // outcome before reporting the error code.
                deviceFromSDK.setSequenceNumber(deviceFromSDK.getSequenceNumber());
                ((WiSeMeshT5Tube) deviceFromSDK).setIntensity(((WiSeMeshT5Tube) deviceFromSDK).getIntensity());
                deviceItem.setMeshDevice(deviceFromSDK);
                updateSequenceNumberInLocalDB(deviceItem, mPerformedOperation, false);
                originalCallBack.onFailure(deviceFromSDK, errorCode.getErrorCode());
            }

            @Override
            public void onSuccess(WiSeMeshDevice deviceFromSDK, long sequenceNumber) {

            }

            @Override
            public void onFailure(WiSeMeshDevice deviceFromSDK, int operation) {

            }


            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long networkId, int nwkShortId) {
                return getSignatureFromDb(nwkShortId);
            }
        };

        // With no callback, the operation is recorded before sending, because no listener is
        // installed.
        if (originalCallBack == null) {
            listener = null;
            updateSequenceNumberInLocalDB(deviceItem, mPerformedOperation, false);
        }
        if (isRetry && ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (originalCallBack != null) {
                originalCallBack.onFailure(device, ErrorHandler.LOCATION_PERMISSION_DENIED);
            }
            return ErrorHandler.LOCATION_PERMISSION_DENIED;
        }

        // The shared field still holds the intensity code here unless another call changed it in
        // between.
        WiSeMeshStatus status = device.doOperation(mContext, mPerformedOperation, isRetry, listener);


        return status.getStatusCode();
    }

    /**
     * Sends a tone change to a WiSeMeshOsramLight. It follows the same steps as the T5 intensity
     * method but uses the tone-change code. Other mesh types throw ClassCastException at the cast.
     */
    public int doNormalProgressChangeForOsram(final WiSeDevice deviceItem, boolean isRetry, final WiSeDeviceOperationCallBack originalCallBack) {
        final WiSeMeshOsramLight device = (WiSeMeshOsramLight) deviceItem.getMeshDevice();
        mOperatedDeviceLongId = deviceItem.getDeviceLongId();
        Logger.i(TAG, "WiSeDevice ==== > :" + device.getDeviceName() + ":" + device.getDeviceUUID() + ":" + device.getIntensity() + ":" + isRetry);
        Logger.i(TAG, "WiSeDevice:" + device.getDeviceTypeId() + ":" + device.getDeviceId());

        int isCapable = WiSeUtility.getPhoneBleCapability(mContext);
        // Capability 1 forces the acknowledged, permission-checked path.
        if (isCapable == 1) {
            isRetry = true;
        }

        mPerformedOperation = WiSeDeviceOperationTypes.OSRAM_LIGHT_TONE_CHANGE;

        WiSeOperationListener listener = new WiSeOperationListener() {

            @Override
            public void onSuccess(WiSeMeshDevice deviceFromSDK, int operation, long sequenceNumber) {
                // The SDK device is stored as is, with lastOperatedOn set from the callback's
                // sequence number.
                deviceFromSDK.setSequenceNumber(deviceFromSDK.getSequenceNumber());
                deviceFromSDK.setLastOperatedOn(sequenceNumber);
                ((WiSeMeshOsramLight) deviceFromSDK).setIntensity(((WiSeMeshOsramLight) deviceFromSDK).getIntensity());
                deviceItem.setMeshDevice(deviceFromSDK);
                updateSequenceNumberInLocalDB(deviceItem, mPerformedOperation, true);
                originalCallBack.onSuccess(deviceFromSDK, sequenceNumber);
            }


            @Override
            public void onSuccess(WiSeMeshDevice wiSeMeshDevice, Object optionalParameter, int performedOperation, long time) {

            }

            @Override
            public void onFailure(WiSeMeshDevice deviceFromSDK, WiSeMeshError errorCode, int operation) {
                // The failure path stores the SDK device and records the tone code before
                // reporting.
                deviceFromSDK.setSequenceNumber(deviceFromSDK.getSequenceNumber());
                ((WiSeMeshOsramLight) deviceFromSDK).setIntensity(((WiSeMeshOsramLight) deviceFromSDK).getIntensity());
                deviceItem.setMeshDevice(deviceFromSDK);
                updateSequenceNumberInLocalDB(deviceItem, mPerformedOperation, false);
                originalCallBack.onFailure(deviceFromSDK, errorCode.getErrorCode());
            }

            @Override
            public void onSuccess(WiSeMeshDevice deviceFromSDK, long sequenceNumber) {

            }

            @Override
            public void onFailure(WiSeMeshDevice deviceFromSDK, int operation) {

            }


            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long networkId, int nwkShortId) {
                return getSignatureFromDb(nwkShortId);
            }
        };

        // No callback means no listener, so the record is written before sending.
        if (originalCallBack == null) {
            listener = null;
            updateSequenceNumberInLocalDB(deviceItem, mPerformedOperation, false);
        }
        if (isRetry && ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (originalCallBack != null) {
                originalCallBack.onFailure(device, ErrorHandler.LOCATION_PERMISSION_DENIED);
            }
            return ErrorHandler.LOCATION_PERMISSION_DENIED;
        }

        // The code is passed as a constant rather than read from the shared field.
        WiSeMeshStatus status = device.doOperation(mContext, WiSeDeviceOperationTypes.OSRAM_LIGHT_TONE_CHANGE, isRetry, listener);
        return status.getStatusCode();
    }


    /**
     * Always writes the mesh device's sequence number together with the operation code to the
     * device database first. Only after that is the cloud queue considered, so local state is kept
     * even when the cloud step is skipped or fails.
     */
    public void updateSequenceNumberInLocalDB(WiSeDevice dataItemNew, int operation, boolean isOperationSuccess) {
        WiSeDeviceDbManager mDb = new WiSeDeviceDbManager(mContext);
        mDb.updateDeviceSequenceNumber(dataItemNew.getMeshDevice(), operation);
        // A true value for this preference means the user is not logged in, and nothing is queued
        // for the cloud.
        boolean isUserSkippedLogin = new WiSeSharePreferences(mContext).getBooleanPrefValue("is_skipped_log_in");

        if (!isUserSkippedLogin) {
            // Negative codes, such as the -1 used by the RGB failure path, are stored locally
            // only.
            if (operation >= 0) {
                CloudStatusManagement mCloudStatusManagement = CloudStatusManagement.getInstance(mContext);
                try {
                    // A JSONException is printed and swallowed. The database write above has
                    // already happened.
                    mCloudStatusManagement.addOperationToQueue(dataItemNew, operation);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


    }


    /**
     * Sends a group operation straight to the SDK with the caller's callback, so nothing is
     * persisted here and nothing is returned. The parameter named mPerformedOperation hides the
     * field, so the field is left unchanged.
     */
    public void operateWiSeGroup(long groupLongId, WiSeMeshGroup group, int mPerformedOperation, WiSeGroupOperationCallBack callBack) {
        // For example, a group at sequence number 7 is sent as 8. The log line before the setter
        // still prints 7.
        long sequence = group.getSequenceNumber() + 1;
        Logger.i(TAG, "SEQUENCE NUMBER FOR GROUP OPERATION...." + group.getGroupShortId() + ":" + group.getSequenceNumber());
        group.setSequenceNumber(sequence);
        mOperatedDeviceLongId = -1;
        mOperatedGroupLongId = groupLongId;
        Logger.i(TAG, "Group short id...." + group.getGroupShortId() + ":" + group.getSequenceNumber());
        int isCapable = WiSeUtility.getPhoneBleCapability(mContext);
        // No BLE capability means nothing is sent.
        if (isCapable != -1) {
            if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // A missing permission does not stop the group operation.

            }
            group.operateGroup(mContext, mPerformedOperation, callBack);
        }

    }

    /**
     * Sends a group operation and wraps the caller's callback so that group state is stored and
     * may be queued. It returns -1 when the phone lacks BLE capability, otherwise whatever
     * operateGroup returns. The parameter hides the field of the same name, as in the other
     * overload.
     */
    public int operateWiSeGroup(WiSeGroup mGroup, int mPerformedOperation, final WiSeGroupOperationCallBack originalCallBack) {
        WiSeMeshGroup group = mGroup.getMeshGroup();
        long sequence = group.getSequenceNumber() + 1;
        Logger.i(TAG, "SEQUENCE NUMBER FOR GROUP OPERATION...." + group.getGroupShortId() + ":" + group.getSequenceNumber());
        group.setSequenceNumber(sequence);
        mOperatedDeviceLongId = -1;
        // The cloud id is used here, while the other overload takes the id as an argument.
        mOperatedGroupLongId = mGroup.getGroupCloudId();
        Logger.i(TAG, "Group short id...." + group.getGroupShortId() + ":" + group.getSequenceNumber());
        int isCapable = WiSeUtility.getPhoneBleCapability(mContext);
        WiSeGroupOperationCallBack callBack = new WiSeGroupOperationCallBack() {
            @Override
            public void onSuccess(WiSeMeshGroup groupFromSdk, long sequenceNumber) {
                // Only POWER_ON stores status 1. Every other group code stores 0.
                int status = 0;
                if (mPerformedOperation == WiSeGroupOperationTypes.POWER_ON) {
                    status = 1;
                }
                // On success, sequence number, warm-cool, intensity and PWM1 to PWM4 are copied
                // onto the existing group object. If the SDK returns no group, only the status
                // changes.
                if (groupFromSdk != null) {
                    mGroup.getMeshGroup().setSequenceNumber(groupFromSdk.getSequenceNumber());
                    mGroup.getMeshGroup().setWarmCool(groupFromSdk.getWarmCool());
                    mGroup.getMeshGroup().setIntensity(groupFromSdk.getIntensity());

                    mGroup.getMeshGroup().setPwm1(groupFromSdk.getPwm1());
                    mGroup.getMeshGroup().setPwm2(groupFromSdk.getPwm2());
                    mGroup.getMeshGroup().setPwm3(groupFromSdk.getPwm3());
                    mGroup.getMeshGroup().setPwm4(groupFromSdk.getPwm4());

                }
                mGroup.getMeshGroup().setStatus(status);
                // Goes to the private group overload, which writes the group database and may
                // queue for the cloud.
                updateSequenceNumberInLocalDB(mGroup, mPerformedOperation);
                if (originalCallBack != null) {
                    originalCallBack.onSuccess(groupFromSdk, sequenceNumber);
                }
            }

            @Override
            public void onFailure(WiSeMeshGroup groupFromSdk, int errorCode) {
                // On failure the SDK group replaces the stored one, and it is persisted only when
                // the SDK returned a group. The caller is told in every case.
                if (groupFromSdk != null) {
                    mGroup.setMeshGroup(groupFromSdk);
                    updateSequenceNumberInLocalDB(mGroup, mPerformedOperation);
                }
                if (originalCallBack != null) {
                    originalCallBack.onFailure(groupFromSdk, errorCode);
                }
            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long networkId, int nwkShortId) {
                return getSignatureFromDb(nwkShortId);
            }
        };
        if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // A missing permission does not stop the group operation.

        }
        if (isCapable != -1) {

            // The capability value is replaced by operateGroup's result, which becomes the return
            // value.
            isCapable = group.operateGroup(mContext, mPerformedOperation, callBack);

        }
        return isCapable;
    }

    /**
     * Opens a new device database manager on each lookup. The SDK uses the returned bytes when
     * connecting to the node with this short id.
     */
    private byte[] getSignatureFromDb(int nwkShortId) {
        WiSeDeviceDbManager mDb = new WiSeDeviceDbManager(mContext);
        return mDb.getSignature(nwkShortId);
    }

    /**
     * Sends the device's RGB values. Unlike the other device methods, location permission is
     * checked on every call, whatever the flag says and even without a callback. It returns the
     * permission-denied code or the doOperation status code.
     */
    public int doRGBOperation(final WiSeDevice deviceItem, boolean isRetry, final WiSeDeviceOperationCallBack originalCallBack) {
        final WiSeMeshDevice device = deviceItem.getMeshDevice();
        // The sequence number goes up before sending. The second set below writes the same value.
        long sequence = device.getSequenceNumber() + 1;
        device.setSequenceNumber(sequence);
        mPerformedOperation = WiSeDeviceOperationTypes.WISE_MESH_SET_RGB;
        mOperatedDeviceLongId = deviceItem.getDeviceLongId();
        device.setSequenceNumber(sequence);
        Logger.i(TAG, "WiSeDevice:" + device.getDeviceName() + ":" + device.getDeviceUUID());
        Logger.i(TAG, "WiSeDevice:" + device.getDeviceTypeId() + ":" + device.getDeviceId());

        int isCapable = WiSeUtility.getPhoneBleCapability(mContext);

        // Capability 1 forces the flag passed to doOperation.
        if (isCapable == 1) {
            isRetry = true;
        }
        WiSeOperationListener listener = new WiSeOperationListener() {

            @Override
            public void onSuccess(WiSeMeshDevice deviceFromSDK, int operation, long sequenceNumber) {
                // A success raises the SDK device's sequence number by one more, for example from
                // 42 to 43.
                long sno = deviceFromSDK.getSequenceNumber() + 1;

                deviceFromSDK.setSequenceNumber(sno);
                int red = ((WiSeMeshRGB) deviceFromSDK).getRed();
                int green = ((WiSeMeshRGB) deviceFromSDK).getGreen();
                int blue = ((WiSeMeshRGB) deviceFromSDK).getBlue();
                // The device counts as on only when all three channels are at least 10. For
                // example, (255, 5, 255) stores status 0.
                if (red >= 10 && green >= 10 && blue >= 10) {
                    deviceFromSDK.setStatus(1);
                } else {
                    deviceFromSDK.setStatus(0);
                }

                deviceFromSDK.setLastOperatedOn(sequenceNumber);

                deviceItem.setMeshDevice(deviceFromSDK);
                // The RGB code is passed directly, so the record does not depend on the shared
                // field.
                updateSequenceNumberInLocalDB(deviceItem, WiSeDeviceOperationTypes.WISE_MESH_SET_RGB, true);
                Logger.i(TAG, "RGB SUCCESS || RGB SUCCESS || RGB SUCCESS");
                if (originalCallBack != null) {
                    originalCallBack.onSuccess(deviceFromSDK, sequenceNumber);
                }
            }


            @Override
            public void onSuccess(WiSeMeshDevice deviceFromSDK, Object data, int command, long sequenceNumber) {

            }

            @Override
            public void onFailure(WiSeMeshDevice deviceFromSDK, WiSeMeshError errorCode, int operation) {
                Logger.i(TAG, "RGB FAILED || RGB FAILED || RGB FAILED");
                // A failure also raises the sequence number. It records -1, which keeps the update
                // local and out of the cloud queue.
                long sno = deviceFromSDK.getSequenceNumber() + 1;

                deviceFromSDK.setSequenceNumber(sno);
                deviceItem.setMeshDevice(deviceFromSDK);
                updateSequenceNumberInLocalDB(deviceItem, -1, false);
                // Failures with error code 1000 are stored but not reported to the caller.
                if (originalCallBack != null && errorCode.getErrorCode() != 1000)
                    originalCallBack.onFailure(deviceFromSDK, errorCode.getErrorCode());
            }

            @Override
            public void onSuccess(WiSeMeshDevice deviceFromSDK, long sequenceNumber) {

            }

            @Override
            public void onFailure(WiSeMeshDevice deviceFromSDK, int operation) {

            }


            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long networkId, int nwkShortId) {
                return getSignatureFromDb(nwkShortId);
            }
        };
        // Runs before the listener is dropped, so a caller with no callback still gets the
        // permission-denied return value.
        if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (originalCallBack != null) {
                originalCallBack.onFailure(device, ErrorHandler.LOCATION_PERMISSION_DENIED);
            }
            return ErrorHandler.LOCATION_PERMISSION_DENIED;
        }
        // Without a callback the SDK gets no listener, and no record is written for this call.
        if (originalCallBack == null) {
            listener = null;
        }

        WiSeMeshStatus status = device.doOperation(mContext, WiSeDeviceOperationTypes.WISE_MESH_SET_RGB, isRetry, listener);
        return status.getStatusCode();
    }

    /**
     * Group form of the device update. It writes the group's sequence number to the group
     * database, then queues the operation for the cloud when login was not skipped and the code is
     * not negative.
     */
    private void updateSequenceNumberInLocalDB(WiSeGroup grpDataItemNew, int operation) {
        WiSeGroupDbManager wiSeGroupDbManager = new WiSeGroupDbManager(mContext);
        if (wiSeGroupDbManager != null) {
            wiSeGroupDbManager.updateSequenceNumber(grpDataItemNew);
        }
        // Uses the same skipped-login preference key as the device version.
        boolean isUserSkippedLogin = new WiSeSharePreferences(mContext).getBooleanPrefValue("is_skipped_log_in");
        if (!isUserSkippedLogin) {
            if (operation >= 0) {
                CloudStatusManagement statusManagement = CloudStatusManagement.getInstance(mContext);
                try {
                    statusManagement.addOperationToQueue(grpDataItemNew, operation);
                } catch (JSONException e) {
                    // The JSON error is logged and the operation is not queued. The database write
                    // above still stands.
                    Logger.e(TAG, "EXCEPTION OCCURRED WHILE ADDING GROUP OPERATION STATUS TO DB : " + e.getLocalizedMessage());
                }
            }
        }
    }
}
