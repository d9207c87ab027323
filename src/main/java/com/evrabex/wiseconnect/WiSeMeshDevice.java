/*
 * Represents one device on a BLE mesh and turns each request made on it into a call on a newly
 * built WiSeDeviceOperationManager. The requests cover switching on and off, schedules and time
 * sync, group and sensor linking, connectible mode, feedback time, listener and diagnostic
 * commands. Most entry points first store the Context in mContext, then check some of: SDK
 * initialisation, Location, device validity through MeshValidator, and Bluetooth state. They
 * return a WiSeMeshStatus for the first check that failed, or the manager's own status. Final
 * results arrive later through the listener or callback passed in. The object is Parcelable and
 * writes its id, sequence number, firmware version and signature after the fields of
 * WiSeScanResult.
 */
package com.evrabex.wiseconnect;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.RequiresPermission;

import com.evrabex.wiseconnect.ble.WiSeMeshBluetoothAdvertisementUtility;
import com.evrabex.wiseconnect.commissioning.WiSeScanResult;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationCallBack;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationManager;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationTypes;
import com.evrabex.wiseconnect.devices.WiSeMeshOsramLight;
import com.evrabex.wiseconnect.devices.WiSeMeshT5Tube;
import com.evrabex.wiseconnect.devices.WiSeMeshTraffic;
import com.evrabex.wiseconnect.devices.WiSeOperationData;
import com.evrabex.wiseconnect.devices.WiSeOperationListener;
import com.evrabex.wiseconnect.devices.WiseMeshTwoToneBulb;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.group.WiSeMultipleSensorLinkingCallback;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationCallback;
import com.evrabex.wiseconnect.scan.status.device.WiSeDeviceStatusScanCallback;
import com.evrabex.wiseconnect.scan.status.device.WiSeDeviceStatusScanData;
import com.evrabex.wiseconnect.scan.status.device.WiSeDeviceStatusScanManager;
import com.evrabex.wiseconnect.scan.status.device.WiSeDeviceStatusScanner;
import com.evrabex.wiseconnect.schedule.WiSeScheduleData;
import com.evrabex.wiseconnect.schedule.WiSeScheduleOperationData;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.utility.BleUtilis;
import com.evrabex.wiseconnect.utility.LocationUtility;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.MeshValidator;
import com.evrabex.wiseconnect.utility.WiSeCalenderUtils;
import com.evrabex.wiseconnect.utility.WiSeDeviceType;
import com.evrabex.wiseconnect.utility.WiSeIllegalArgumentException;
import com.evrabex.wiseconnect.utility.WiSeMeshError;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;
import com.evrabex.wiseconnect.utility.WiSeOperationCommandVersions;
import com.evrabex.wiseconnect.utility.ErrorHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class for WiSe Mesh Devices
 */
public class WiSeMeshDevice extends WiSeScanResult implements Parcelable {
    /**
     * Operation codes understood by associateToGroup: link to a group, delink from groups, or move
     * from a source group to destination groups.
     */
    public static final int OPERATION_LINK_GROUP = 1;
    public static final int OPERATION_DE_LINK_GROUP = 2;
    public static final int OPERATION_CHANGE_GROUP = 3;
    /**
     * Child devices of this node; the list is package-visible and mutable, and
     * setConnectedChildDevices swaps the whole reference rather than copying entries.
     */
    List<WiSeMeshDevice> mConnectedChildDevices = new ArrayList();
    private static final String TAG = "WiSe SDK : WiSeMeshDevice";
    /**
     * Rebuilds instances through the Parcel constructor, which must read fields in exactly the
     * order writeToParcel writes them.
     */
    public static final Creator<WiSeMeshDevice> CREATOR = new Creator<WiSeMeshDevice>() {
        public WiSeMeshDevice createFromParcel(Parcel in) {
            return new WiSeMeshDevice(in);
        }

        public WiSeMeshDevice[] newArray(int size) {
            return new WiSeMeshDevice[size];
        }
    };
    /**
     * Shared by every operation path: LocationUtility, the Bluetooth utilities and
     * WiSeDeviceOperationManager all read this field, so each entry point stores the caller's
     * Context here before those checks run.
     */
    protected Context mContext;
    private boolean isConnectible = false;
    private long mLastOperatedOn;
    /**
     * Stays -1 until a constructor, the Parcel constructor or setDeviceId supplies the device's
     * mesh id.
     */
    private int mDeviceId = -1;
    /**
     * Starts at 1 and is kept within 1..0xffff by setSequenceNumber; readDeviceStatus sends this
     * value plus one to the scanner without storing it back.
     */
    private long mSequenceNumber = 1;
    /**
     * Starts as a fresh six-byte array; the Parcel constructor replaces it only when the parcel
     * carries a signature of exactly six bytes.
     */
    private byte[] mSignature = new byte[6];
    /**
     * Null until setPairingKey stores a 16-byte array; the array is kept by reference, so later
     * changes by the caller show through.
     */
    private byte[] mPairingKey;
    /**
     * Raw status value with no range check; nothing in this class interprets it.
     */
    private int mStatus;
    private String mDeviceFirmwareVersion;
    /**
     * Zero stands for a feedback time that was never set; any other stored value lies between 85
     * and 200.
     */
    private int mFeedbackTime = 0;
    /**
     * Reset to zero at the start of each readDeviceStatus call that gets past the Location check.
     */
    private int retryCount = 0;
    WiSeMeshDevice parentDevice = null;

    /**
     * Leaves every field at its declared default, so the device id is -1 and the sequence number
     * 1.
     */
    public WiSeMeshDevice() {
    }

    /**
     * Builds a device from scan results; all fields assigned here except mDeviceId are inherited
     * from WiSeScanResult, and no GATT handle is kept.
     */
    public WiSeMeshDevice(int rssi, int deviceTypeId, int deviceId, String deviceName, String deviceUUID, Boolean isFresh, BluetoothDevice bDevice, byte[] scanRecord) {
        mRssi = rssi;
        mDeviceTypeId = deviceTypeId;
        mDeviceId = deviceId;
        mDeviceName = deviceName;
        mDeviceUUID = deviceUUID;
        mBluetoothDevice = bDevice;
        this.scanRecord = scanRecord;
        isFreshDevice = isFresh;
    }

    /**
     * Same as the public scan constructor but also keeps the BluetoothGatt handle in the inherited
     * bGatt field.
     */
    private WiSeMeshDevice(int rssi, int deviceTypeId, int deviceId, String deviceName, String deviceUUID, Boolean isFresh, BluetoothDevice bDevice, byte[] scanRecord, BluetoothGatt bGatt) {
        mRssi = rssi;
        mDeviceTypeId = deviceTypeId;
        mDeviceId = deviceId;
        mDeviceName = deviceName;
        mDeviceUUID = deviceUUID;
        mBluetoothDevice = bDevice;
        this.scanRecord = scanRecord;
        this.bGatt = bGatt;
        isFreshDevice = isFresh;
    }

    /**
     * Reads in writeToParcel's order: superclass fields, device id, sequence number, firmware
     * version, then a signature length and the array. For length 6 the bytes fill a new array; for
     * another positive length, say 4, the embedded array is read and discarded so the parcel
     * position stays right and mSignature keeps its default; for 0 nothing more is read.
     */
    public WiSeMeshDevice(Parcel in) {
        super(in);
        mDeviceId = in.readInt();
        mSequenceNumber = in.readLong();
        mDeviceFirmwareVersion = in.readString();

        int length = in.readInt();
        Logger.i(TAG, "Signature length >>" + length + ":" + mDeviceUUID);
        if (length == 6) {
            mSignature = new byte[6];
            in.readByteArray(mSignature);
        } else if (length > 0) {
            in.createByteArray();
        }


    }

    /**
     * Minimal constructor for a device known only by name, UUID and type id; id stays -1 and
     * sequence number 1.
     */
    public WiSeMeshDevice(String deviceName, String deviceUUID, int deviceTypeId) {
        mDeviceName = deviceName;
        mDeviceUUID = deviceUUID;
        mDeviceTypeId = deviceTypeId;

    }

    /**
     * Returns the locally stored feedback time, 0 if none was set; it is not read back from the
     * device.
     */
    public int getFeedBackTime() {
        return mFeedbackTime;
    }

    /**
     * To Set the Device Feedback Time
     *
     * @param feedBackTime
     */
    public void setFeedBackTime(int feedBackTime) {
        // 0 is the value of a device whose feedback time was never set, and is stored and read back as such.
        if (feedBackTime != 0 && (feedBackTime < 85 || feedBackTime > 200)) {
            // Bounds are inclusive: 85 and 200 are stored, 84 or 201 throw, and 0 is accepted as
            // the unset marker.
            throw new IllegalArgumentException("Invalid feed back time. Should be in between 85 to 200");
        }
        mFeedbackTime = feedBackTime;
    }

    public byte[] getPairingKey() {
        return mPairingKey;
    }

    /**
     * To set the 16 bytes pairing key of the device
     *
     * @param key
     */
    public void setPairingKey(byte[] key) {
        // Exactly 16 bytes are required; a 15- or 17-byte array throws
        // WiSeIllegalArgumentException just as null does.
        if (key == null || key.length != 16)
            throw new WiSeIllegalArgumentException("Pairing key should not be null and must be 16 bytes  !!!");
        else
            mPairingKey = key;
    }

    /**
     * Returns whatever setStatus last stored, 0 by default.
     */
    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    /**
     * Reflects only what setConnectible stored; enableConnectibleMode and disableConnectibleMode
     * in this class do not update it.
     */
    public boolean isConnectible() {
        return isConnectible;
    }

    public void setConnectible(boolean isConnectible) {
        this.isConnectible = isConnectible;
    }

    /**
     * Holds the time value supplied by the caller through setLastOperatedOn; no operation here
     * sets it.
     */
    public long getLastOperatedOn() {
        return mLastOperatedOn;
    }

    public void setLastOperatedOn(long lastOperatedOn) {
        this.mLastOperatedOn = lastOperatedOn;
    }

    /**
     * Turns an object into bytes with Java serialization; the object must be Serializable or
     * ObjectOutputStream throws NotSerializableException, an IOException.
     */
    private byte[] serialize(Object obj) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ObjectOutputStream o = new ObjectOutputStream(b);
        o.writeObject(obj);
        return b.toByteArray();
    }

    /**
     * Returns the internal array itself, so changes made by the caller alter this device's
     * signature.
     */
    public byte[] getSignature() {
        return mSignature;
    }

    public void setSignature(byte[] mSignature) {
        this.mSignature = mSignature;
    }

    public String getDeviceFirmwareVersion() {
        return mDeviceFirmwareVersion;
    }

    public void setDeviceFirmwareVersion(String deviceFirmwareVersion) {
        this.mDeviceFirmwareVersion = deviceFirmwareVersion;
    }

    public int getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(int deviceId) {
        this.mDeviceId = deviceId;
    }

    /**
     * Logs every read, so paths that log the input sequence number call this at least once per
     * operation.
     */
    public long getSequenceNumber() {
        Logger.d(TAG, "Sequence Number >>" + mSequenceNumber);
        return mSequenceNumber;
    }

    public void setSequenceNumber(long sequenceNumber) {
        // Values above 0xffff wrap to 1: 65535 is stored as is, 65536 becomes 1. Zero and negative
        // values are stored unchanged.
        if (sequenceNumber > 0xffff) {
            this.mSequenceNumber = 1;
        } else
            this.mSequenceNumber = sequenceNumber;
    }

    /**
     * @return List<WiSeMeshDevice> of connected child devices
     */
    public List<WiSeMeshDevice> getConnectedChildDevices() {
        // Returns the live list, so additions by the caller change this device's children
        // directly.
        return mConnectedChildDevices;
    }

    /**
     * @param connectedChildDevices : set list of child devices
     */
    public void setConnectedChildDevices(List<WiSeMeshDevice> connectedChildDevices) {
        // Replaces the list reference; a null argument is stored and later returned as null.
        this.mConnectedChildDevices = connectedChildDevices;
    }

    /**
     * @return WiSeMeshDevice : Parent Device
     */
    public WiSeMeshDevice getParentDevice() {
        // Null until setParentDevice is called; not written to the parcel, so it is lost across
        // parceling.
        return parentDevice;
    }

    /**
     * @param parentDevice : Parent Device
     */
    public void setParentDevice(WiSeMeshDevice parentDevice) {
        this.parentDevice = parentDevice;
    }

    /**
     * Every later Location, Bluetooth and manager call in the same request reads mContext, so this
     * must run before them.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * No file descriptors are written into the parcel, hence 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first; the Parcel constructor calls super(in) before reading the
        // fields below, so the two orders must stay matched.
        super.writeToParcel(dest, flags);
        dest.writeInt(mDeviceId);
        dest.writeLong(mSequenceNumber);
        dest.writeString(mDeviceFirmwareVersion);
        // A null or empty signature is written as length 0 with no array after it, so the reading
        // constructor has nothing more to consume.
        if (mSignature != null && mSignature.length > 0) {
            dest.writeInt(mSignature.length);
            dest.writeByteArray(mSignature);
        } else {
            dest.writeInt(0);
        }
    }

    @Deprecated
    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION})
    public int doOperation(Context ctx, int operationType, boolean isWithAck, WiSeDeviceOperationCallBack callBack) {
        WiSeMeshStatus status = performOperation(ctx, operationType, isWithAck, callBack);
        return status.getStatusCode();
    }

    /**
     * To perform a simple operation to control the state of a Device
     *
     * @param ctx           Android Application Context
     * @param operationType Operation Identifier , to perform required operation on the target device
     * @param isWithAck     set to true , if acknowledgment is needed
     * @param callBack      Callback to be notified
     * @return {@link com.evrabex.wiseconnect.utility.WiSeMeshStatus}
     * @see WiSeDeviceType
     */
    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION})
    public WiSeMeshStatus doOperation(Context ctx, int operationType, boolean isWithAck, WiSeOperationListener callBack) {

        // Passes the ack flag and listener straight to performOperation, which picks on, off or
        // tone handling from operationType.
        return performOperation(ctx, operationType, isWithAck, callBack);
    }

    @Deprecated
    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION})
    public int doOperation(Context ctx, int operationType, WiSeDeviceOperationCallBack callBack) {
        // Sends the request without asking the device for an acknowledgement and reduces the
        // result to its status code.
        WiSeMeshStatus status = performOperation(ctx, operationType, false, callBack);
        return status.getStatusCode();
    }

    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION})
    public WiSeMeshStatus doOperation(Context ctx, int operationType, WiSeOperationListener callBack) {
        // Same as the four-argument variant with the ack flag fixed to false.
        return performOperation(ctx, operationType, false, callBack);
    }

    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION})
    public WiSeMeshStatus schedule(Context context, WiSeScheduleData scheduleData, WiSeAdvancedOperationCallback callBack) {
        // Uses the legacy command version; subclasses can reach the protected overload to pick
        // another version.
        return schedule(context, scheduleData, WiSeOperationCommandVersions.COMMAND_LEGACY, callBack);
    }

    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION})
    protected WiSeMeshStatus schedule(Context context, WiSeScheduleData scheduleData, int version, WiSeAdvancedOperationCallback callBack) {
        validate(context, callBack);
        setContext(context);
        WiSeScheduleOperationData data = new WiSeScheduleOperationData(scheduleData, version);
        data.setWiSeMeshDevice(this);
        data.setScheduleOperationType(WiSeDeviceOperationTypes.SCHEDULE);
        return schedule(data, callBack);
    }

    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION})
    public WiSeMeshStatus disableSchedule(Context context, WiSeScheduleData scheduleData, WiSeAdvancedOperationCallback callBack) {

        validate(context, callBack);
        setContext(context);

        WiSeScheduleOperationData data = new WiSeScheduleOperationData(scheduleData);
        data.setScheduleOperationType(WiSeDeviceOperationTypes.SCHEDULE_AUXILIARY_OPERATION);
        data.setAuxCommand(1);
        data.setWiSeMeshDevice(this);
        scheduleData.setEnable(0);

        return schedule(data, callBack);
    }

    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION})
    public WiSeMeshStatus enableSchedule(Context context, WiSeScheduleData scheduleData, WiSeAdvancedOperationCallback callBack) {

        validate(context, callBack);
        setContext(context);

        // Same auxiliary command 1 as disableSchedule, differing only in setting the enable flag
        // to 1 on the caller's schedule data.
        WiSeScheduleOperationData data = new WiSeScheduleOperationData(scheduleData);
        data.setScheduleOperationType(WiSeDeviceOperationTypes.SCHEDULE_AUXILIARY_OPERATION);
        data.setAuxCommand(1);

        scheduleData.setEnable(1);

        data.setWiSeMeshDevice(this);
        return schedule(data, callBack);
    }

    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION})
    public WiSeMeshStatus deleteSchedule(Context context, WiSeScheduleData scheduleData, WiSeAdvancedOperationCallback callBack) {

        validate(context, callBack);
        setContext(context);

        // Uses the same auxiliary command 1 but leaves the enable flag as the caller set it, so
        // the flag carried by scheduleData goes out unchanged.
        WiSeScheduleOperationData data = new WiSeScheduleOperationData(scheduleData);
        data.setScheduleOperationType(WiSeDeviceOperationTypes.SCHEDULE_AUXILIARY_OPERATION);
        data.setAuxCommand(1);
        data.setWiSeMeshDevice(this);

        return schedule(data, callBack);
    }

    /**
     * For reading specific schedule details stored in the device
     *
     * @param context
     * @param scheduleIndex
     * @param callBack
     * @return WiSeMeshStatus
     */
    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION})
    public WiSeMeshStatus readScheduleDetails(Context context, int scheduleIndex, WiSeAdvancedOperationCallback callBack) {

        // Builds a fresh schedule with only an index and the ack flag set, so the device can
        // answer with the stored entry; auxiliary command 2 is sent through readSchedule, not
        // schedule, so the manager's readScheduleOperation handles the reply.
        validate(context, callBack);
        setContext(context);

        WiSeScheduleData scheduleData = new WiSeScheduleData();
        scheduleData.setWithAck(true);
        scheduleData.setWiSeMeshDevice(this);
        scheduleData.setScheduleIndex(scheduleIndex);
        WiSeScheduleOperationData operationData = new WiSeScheduleOperationData(scheduleData);
        operationData.setScheduleOperationType(WiSeDeviceOperationTypes.SCHEDULE_AUXILIARY_OPERATION);
        operationData.setAuxCommand(2);
        operationData.setWiSeMeshDevice(this);

        return readSchedule(operationData, callBack);
    }

    /**
     * Delinks the groups one after another: the next delete starts only once the device has
     * acknowledged the one before, since a delete started while another is on air cuts it off.
     */
    private WiSeMeshStatus deLinkGroupsInTurn(final WiSeDeviceOperationManager operationHandler, final ArrayList<WiSeMeshGroup> groups, final int index, final WiSeOperationListener cb) {
        // Only the last group uses the caller's listener directly. With three groups, index 0 and
        // index 1 get wrapping listeners and index 2 gets cb, so cb's three-argument onSuccess
        // fires once, after the last delete. An empty list makes groups.get(0) throw
        // IndexOutOfBoundsException.
        if (index == groups.size() - 1) {
            return operationHandler.deleteWiSeDeviceFromGroup(this, groups.get(index), cb);
        }
        return operationHandler.deleteWiSeDeviceFromGroup(this, groups.get(index), new WiSeOperationListener() {
            @Override
            public void onSuccess(WiSeMeshDevice device, int operation, long time) {
                // Runs when the previous delete is acknowledged; if the next delete cannot even
                // start, its status code and message become a WiSeMeshError passed to the caller's
                // onFailure.
                WiSeMeshStatus next = deLinkGroupsInTurn(operationHandler, groups, index + 1, cb);
                if (next.getStatusCode() != 0) {
                    WiSeMeshError error = new WiSeMeshError();
                    error.setErrorCode(next.getStatusCode());
                    error.setErrorMessage(next.getStatusMessage());
                    cb.onFailure(device, error, operation);
                }
            }

            // The remaining callbacks are forwarded unchanged, so a failure at any index reaches
            // the caller and ends the chain: the groups after it are never attempted.
            @Override
            public void onSuccess(WiSeMeshDevice device, Object optionalData, int operation, long time) {
                cb.onSuccess(device, optionalData, operation, time);
            }

            @Override
            public void onFailure(WiSeMeshDevice device, WiSeMeshError error, int operation) {
                cb.onFailure(device, error, operation);
            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice device, long dataToSendSize, int maxAttempt) {
                return cb.gotDeviceToConnect(device, dataToSendSize, maxAttempt);
            }

            @Override
            public void onSuccess(WiSeMeshDevice device, long resultCode) {
                cb.onSuccess(device, resultCode);
            }

            @Override
            public void onFailure(WiSeMeshDevice device, int errorCode) {
                cb.onFailure(device, errorCode);
            }
        });
    }

    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION})
    public WiSeMeshStatus syncTime(Context context, long currentTimeInMillis, WiSeAdvancedOperationCallback callBack) {

        if (context == null) {
            throw new WiSeIllegalArgumentException("Invalid context.");
        } else if (callBack == null) {
            throw new WiSeIllegalArgumentException("WiSeAdvancedOperationCallback should not be null.");
        } else if (currentTimeInMillis < 1451606400000L) {
            throw new WiSeIllegalArgumentException("The time should be grater of 1st Jan 2016, 00:00:00 am");
        }
        setContext(context);
        WiSeScheduleData scheduleData = new WiSeScheduleData();
        scheduleData.setCurrentEpochTime(WiSeCalenderUtils.getWiSeEpochTimeInSeconds(currentTimeInMillis));

        WiSeScheduleOperationData operationData = new WiSeScheduleOperationData(scheduleData);
        operationData.setWiSeMeshDevice(this);
        operationData.setIsWithAck(true);
        operationData.setScheduleOperationType(WiSeDeviceOperationTypes.SCHEDULE_TIME_SYNC_OPERATION);

        return schedule(operationData, callBack);
    }

    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION})
    public WiSeMeshStatus readTime(Context context, WiSeAdvancedOperationCallback callBack) {

        if (context == null) {
            throw new WiSeIllegalArgumentException("Invalid context.");
        } else if (callBack == null) {
            throw new WiSeIllegalArgumentException("WiSeAdvancedOperationCallback should not be null.");
        }
        setContext(context);
        WiSeScheduleData scheduleData = new WiSeScheduleData();

        WiSeScheduleOperationData operationData = new WiSeScheduleOperationData(scheduleData);
        operationData.setWiSeMeshDevice(this);
        operationData.setAuxCommand(3);
        operationData.setIsWithAck(true);
        operationData.setScheduleOperationType(WiSeDeviceOperationTypes.SCHEDULE_AUXILIARY_OPERATION);

        return schedule(operationData, callBack);
    }

    /**
     * Method to read current status of the device
     *
     * @param context  {@link android.content.Context}
     * @param callback {@link WiSeDeviceStatusScanCallback}
     * @return WiSeMeshStatus
     */
    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION})
    public WiSeMeshStatus readDeviceStatus(Context context, final WiSeDeviceStatusScanCallback callback) {
        // Only the callback is checked for null; a null context reaches LocationUtility unchecked.
        if (callback == null) {
            throw new WiSeIllegalArgumentException("Invalid WiSeDeviceStatusScanCallback. It should not be null ");
        }
        WiSeMeshStatus status = new WiSeMeshStatus();
        setContext(context);
        // Location failure is reported both through the callback, with null scan data, and through
        // the returned status.
        if (!LocationUtility.isLocationEnabled(mContext)) {
            status.setStatusMessage("Please enable Location, and retry performed operation.");
            status.setStatusCode(ErrorHandler.LOCATION_NOT_ENABLED);
            callback.onDeviceStatusScanFailed(null, status.getError());
            return status;
        } else {
            retryCount = 0;
            final WiSeDeviceStatusScanData deviceStatusScanData = new WiSeDeviceStatusScanData();
            deviceStatusScanData.setDeviceMeshId(mDeviceId);
            // Asks the scanner for the next sequence number: a stored value of 10 makes the scan
            // expect 11. The long is cast to int and mSequenceNumber itself is not advanced here.
            int seqNumber = (int) mSequenceNumber + 1;
            deviceStatusScanData.setSequenceNumber(seqNumber);
            deviceStatusScanData.setWiseNetworkInfo(mNetworkInfo);
            // Scan period handed to the status scanner for this single-device scan.
            int scanPeriod = 800;
            deviceStatusScanData.setScanPeriod(scanPeriod);

            WiSeMeshBluetoothAdvertisementUtility bUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);

            // When Bluetooth is off the callback receives the prepared scan data with the error,
            // and the status returned is built from that same error.
            if (callback != null && !bUtility.isBluetoothEnabled()) {
                WiSeMeshError mError = new WiSeMeshError(ErrorHandler.BleErrorCodes.BLUETOOTH_NOT_ENABLED, "Bluetooth is not enabled. Please turn on Bluetooth");
                callback.onDeviceStatusScanFailed(deviceStatusScanData, mError);
                Logger.i(TAG, "Please enable Bluetooth, and retry performed operation.");
                status = mError.getStatus();
            } else {
                // A new scan manager is created for each request and returns its own status for
                // the started scan.
                WiSeDeviceStatusScanner mManager =
                        new WiSeDeviceStatusScanManager(context);
                status = mManager.startIndividualDeviceStatusScan(deviceStatusScanData, callback);
            }
        }
        return status;
    }

    @Deprecated
    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION})
    public int enableListener(Context ctx, WiSeDeviceOperationCallBack cb) {
        setContext(ctx);
        WiSeMeshStatus status = doListenerEnableDisable(ctx, WiSeDeviceOperationTypes.LISTENER_ENABLE, cb);
        return status.getStatusCode();
    }

    @Deprecated
    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION})
    public int disableListener(Context ctx, WiSeDeviceOperationCallBack cb) {
        setContext(ctx);

        WiSeMeshStatus status = doListenerEnableDisable(ctx, WiSeDeviceOperationTypes.LISTENER_DISABLE, cb);
        return status.getStatusCode();
    }

    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION})
    public WiSeMeshStatus enableListener(Context ctx, WiSeOperationListener cb) {
        setContext(ctx);

        return doListenerEnableDisable(ctx, WiSeDeviceOperationTypes.LISTENER_ENABLE, cb);
    }

    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION})
    public WiSeMeshStatus disableListener(Context ctx, WiSeOperationListener cb) {
        setContext(ctx);

        return doListenerEnableDisable(ctx, WiSeDeviceOperationTypes.LISTENER_DISABLE, cb);
    }

    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION})
    public WiSeMeshStatus clearDeviceProfile(Context ctx, WiSeOperationListener cb) {
        // validate throws WiSeIllegalArgumentException on a null context or listener before the
        // SDK check, so those cases never produce a status.
        validate(ctx);
        validate(cb);


        setContext(ctx);

        WiSeMeshStatus status = new WiSeMeshStatus();


        if (WiSeConnect.isIsSdkInitialized()) {

            if (ctx == null || cb == null) {
                status.setStatusCode(0);
                status.setStatusMessage("Invalid parameters.");
                return status;
            } else if (!LocationUtility.isLocationEnabled(ctx)) {
                status.setStatusMessage("Please enable Location, and retry performed operation.");
                status.setStatusCode(ErrorHandler.LOCATION_NOT_ENABLED);
                return status;
            }
            mContext = ctx;

            // Sends auxiliary operation 6 with no sensor; device validity and Bluetooth state are
            // not checked on this path before the manager takes over.
            WiSeDeviceOperationManager operationHandler = new WiSeDeviceOperationManager(mContext, getNetworkInfo());
            status = operationHandler.doAuxiliaryDeviceOperations(null, this, 6, cb);


        } else {
            status.setStatusCode(ErrorHandler.SDK_NOT_INITIALIZED);
            status.setStatusMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
            Logger.e(TAG, "IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
        }
        return status;

    }

    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION})
    public WiSeMeshStatus deleteDeviceFromMesh(Context ctx, WiSeOperationListener cb) {
        // Follows the same steps as clearDeviceProfile, differing only in sending
        // MESH_DEVICE_CLEAR_ENTIRE_DEVICE to the manager.
        validate(ctx);
        validate(cb);


        setContext(ctx);

        WiSeMeshStatus status = new WiSeMeshStatus();


        if (WiSeConnect.isIsSdkInitialized()) {

            if (ctx == null || cb == null) {
                status.setStatusCode(0);
                status.setStatusMessage("Invalid parameters.");
                return status;
            } else if (!LocationUtility.isLocationEnabled(ctx)) {
                status.setStatusMessage("Please enable Location, and retry performed operation.");
                status.setStatusCode(ErrorHandler.LOCATION_NOT_ENABLED);
                return status;
            }
            mContext = ctx;

            WiSeDeviceOperationManager operationHandler = new WiSeDeviceOperationManager(mContext, getNetworkInfo());
            status = operationHandler.doAuxiliaryDeviceOperations(null, this, WiSeDeviceOperationTypes.MESH_DEVICE_CLEAR_ENTIRE_DEVICE, cb);


        } else {
            status.setStatusCode(ErrorHandler.SDK_NOT_INITIALIZED);
            status.setStatusMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
            Logger.e(TAG, "IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
        }
        return status;

    }

    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION})
    public synchronized WiSeMeshStatus linkSensor(Context ctx, WiSeMeshSensor sensor, WiSeOperationListener cb) {
        return doSensorLink(ctx, sensor, cb);
    }

    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION})
    private synchronized WiSeMeshStatus linkSensor(Context ctx, List<WiSeMeshSensor> sensor, WiSeOperationListener cb) {
        return doSensorLink(ctx, sensor.get(0), cb);
    }

    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION})
    public synchronized WiSeMeshStatus deLinkSensor(Context ctx, WiSeMeshSensor sensor, WiSeOperationListener cb) {
        return doDelinkSensor(ctx, sensor, cb);
    }

    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION})
    private synchronized WiSeMeshStatus deLinkSensor(Context ctx, List<WiSeMeshSensor> sensor, WiSeOperationListener cb) {
        return doDelinkSensor(ctx, sensor.get(0), cb);
    }

    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION})
    public synchronized WiSeMeshStatus changeGroup(Context ctx, WiSeMeshGroup sourceGroup, WiSeMeshGroup destinationGroup, WiSeOperationListener cb) {
        return associateToGroup(ctx, sourceGroup, destinationGroup, OPERATION_CHANGE_GROUP, cb);
    }

    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION})
    public synchronized WiSeMeshStatus linkGroup(Context ctx, WiSeMeshGroup destinationGroup, WiSeOperationListener cb) {
        return associateToGroup(ctx, null, destinationGroup, OPERATION_LINK_GROUP, cb);
    }

    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION})
    public synchronized WiSeMeshStatus linkGroup(Context ctx, ArrayList<WiSeMeshGroup> destinationGroups, WiSeAdvancedOperationCallback cb) {
        return associateToGroup(ctx, null, destinationGroups, OPERATION_LINK_GROUP, cb);
    }

    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION})
    public synchronized WiSeMeshStatus deLinkGroup(Context ctx, ArrayList<WiSeMeshGroup> destinationGroups, WiSeOperationListener cb) {
        return associateToGroup(ctx, null, destinationGroups, OPERATION_DE_LINK_GROUP, cb);
    }

    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION})
    public synchronized WiSeMeshStatus deLinkGroup(Context ctx, WiSeMeshGroup destinationGroup, WiSeOperationListener cb) {
        return associateToGroup(ctx, null, destinationGroup, OPERATION_DE_LINK_GROUP, cb);
    }

    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION})
    public synchronized WiSeMeshStatus enableConnectibleMode(Context ctx, WiSeOperationListener cb) {
        return doEnableConnectibleMode(ctx, cb);
    }

    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION})
    public synchronized WiSeMeshStatus disableConnectibleMode(Context ctx, WiSeDeviceOperationCallBack cb) {
        return doDisableConnectibleMode(ctx, cb);
    }

    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION})
    public WiSeMeshStatus setFeedbackTime(Context ctx, int feedBackTime, WiSeOperationListener cb) {
        if (feedBackTime < 80 || feedBackTime > 250) {
            throw new WiSeIllegalArgumentException("Invalid feed back time. It should be an integer in between 80-250");
        }
        WiSeMeshStatus status = setWiseFeedBackTime(ctx, feedBackTime, cb);

        return status;
    }

    /**
     * This method will be used to perform a operation to control the state, settings , or other attribute of the device.
     *
     * @param data     : WiSeOperationData contains the details of the operation to be performed on the device
     * @param callBack : callback to know the result of the operation
     */
    private <T> WiSeMeshStatus operateWiseDevice(WiSeOperationData data, T callBack) {

        WiSeMeshStatus status = new WiSeMeshStatus();
        if (data == null) {
            throw new IllegalArgumentException("WiSeOperationData Should not be null");
        }

        // A Location failure is returned without notifying the callback.
        if (!LocationUtility.isLocationEnabled(mContext)) {
            status.setStatusCode(ErrorHandler.LOCATION_NOT_ENABLED);
            status.setStatusMessage("Please enable Location, and retry performed operation.");

        } else {
            int statusCode = MeshValidator.validateOperationData(data);
            if (statusCode == 0) {

                Logger.i(TAG, "SEQUENCE NUMBER INPUT>>>" + data.getDevice().getSequenceNumber());
                int bleStatus = BleUtilis.checkBluetoothCapability(mContext);

                if (bleStatus == 0) {
                    WiSeMeshBluetoothAdvertisementUtility bUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);
                    // Without a callback the static BleUtilis check decides; with one, a fresh
                    // advertisement utility is asked, and only that branch reports through the
                    // callback.
                    if ((callBack == null) && !BleUtilis.isBluetoothEnabled()) {
                        status.setStatusMessage("Please enable Bluetooth, and retry performed operation.");
                        status.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED);

                    } else if (callBack != null && !bUtility.isBluetoothEnabled()) {
                        status.setStatusMessage("Please enable Bluetooth, and retry performed operation.");
                        status.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED);

                        // The failure is delivered according to the callback's runtime type; a
                        // callback of any other type is not notified.
                        if (callBack != null && callBack instanceof WiSeOperationListener)
                            ((WiSeOperationListener) callBack).onFailure(this, status.getError(), data.getOperationType());
                        else if (callBack != null && callBack instanceof WiSeDeviceOperationCallBack)
                            ((WiSeDeviceOperationCallBack) callBack).onFailure(this, status.getError().getErrorCode());
                    } else {
                        WiSeDeviceOperationManager operationHandler = new WiSeDeviceOperationManager(mContext, getNetworkInfo());

                        status = operationHandler.operateDevice(data, callBack);
                    }

                } else {
                    // A nonzero capability result is returned as code 505 without calling the
                    // callback.
                    status.setStatusCode(505);
                    status.setStatusMessage("Ble mStatus check failed");
                }

            } else {

                // Data rejected by MeshValidator comes back as INVALID_OPERATION_DATA and the
                // callback is not called.
                status.setStatusCode(ErrorHandler.INVALID_OPERATION_DATA);
                status.setStatusMessage("Ble mStatus check failed");

            }

        }
        return status;
    }

    /**
     * This method will be used to perform a operation to control the state, settings , or other attribute of the device.
     *
     * @param data     : WiSeOperationData contains the details of the operation to be performed on the device
     * @param callBack : callback to know the result of the operation
     */
    @Deprecated
    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION})
    protected int operateDevice(WiSeOperationData data, WiSeDeviceOperationCallBack callBack) throws IllegalArgumentException {
        // Deprecated form for subclasses; it runs the same checks and returns only the status
        // code.
        WiSeMeshStatus status = operateWiseDevice(data, callBack);
        return status.getStatusCode();
    }

    /**
     * This method will be used to perform a operation to control the state, settings , or other attribute of the device.
     *
     * @param data     : WiSeOperationData contains the details of the operation to be performed on the device
     * @param callBack : callback to know the result of the operation
     */
    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION})
    protected WiSeMeshStatus operateDevice(WiSeOperationData data, WiSeOperationListener callBack) throws IllegalArgumentException {
        // Subclass entry point for custom operation data with a WiSeOperationListener.
        return operateWiseDevice(data, callBack);
    }

    /**
     * Same checks as schedule(data, callBack) but every early failure is also reported through
     * onOperationFailed with the current time, a failed capability check gives FATAL_ERROR, and
     * success ends in readScheduleOperation.
     */
    private WiSeMeshStatus readSchedule(WiSeScheduleOperationData data, WiSeAdvancedOperationCallback callBack) {
        WiSeMeshStatus status = new WiSeMeshStatus();

        if (data == null) {
            throw new IllegalArgumentException("WiSeOperationData Should not be null");
        }

        if (!LocationUtility.isLocationEnabled(mContext)) {
            status.setStatusMessage("Please enable Location, and retry performed operation.");
            status.setStatusCode(ErrorHandler.LOCATION_NOT_ENABLED);

            if (callBack != null) {
                callBack.onOperationFailed(this, status.getError(), System.currentTimeMillis());
            }
        } else {
            // MeshValidator must accept the schedule data before any Bluetooth work starts.
            int errorCode = MeshValidator.validateScheduleData(data);
            if (errorCode == 0) {
                Logger.i(TAG, "SEQUENCE NUMBER INPUT>>>" + data.getWiSeMeshDevice().getSequenceNumber());

                int bleStatus = BleUtilis.checkBluetoothCapability(mContext);
                if (bleStatus == 0) {
                    WiSeMeshBluetoothAdvertisementUtility bUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);
                    if ((callBack == null) && !BleUtilis.isBluetoothEnabled()) {
                        status.setStatusMessage("Bluetooth is not enabled. Please turn on Bluetooth");
                        status.setStatusCode(ErrorHandler.BleErrorCodes.BLUETOOTH_NOT_ENABLED);

                        if (callBack != null) {
                            callBack.onOperationFailed(this, status.getError(), System.currentTimeMillis());
                        }
                    } else if ((callBack != null) && !bUtility.isBluetoothEnabled()) {
                        status.setStatusMessage("Bluetooth is not enabled. Please turn on Bluetooth");
                        status.setStatusCode(ErrorHandler.BleErrorCodes.BLUETOOTH_NOT_ENABLED);

                        if (callBack != null) {
                            callBack.onOperationFailed(this, status.getError(), System.currentTimeMillis());
                        }

                    } else {

                        WiSeDeviceOperationManager operationHandler = new WiSeDeviceOperationManager(mContext, getNetworkInfo());
                        status = operationHandler.readScheduleOperation(data, callBack);
                    }
                } else {
                    status.setStatusMessage("Fatal Error");
                    status.setStatusCode(ErrorHandler.FATAL_ERROR);

                    if (callBack != null) {
                        callBack.onOperationFailed(this, status.getError(), System.currentTimeMillis());
                    }

                }

            } else {
                // Rejected schedule data is reported through onOperationFailed here, unlike in
                // schedule(data, callBack).
                status.setStatusMessage("Invalid schedule data.. Check log for more information.");
                status.setStatusCode(ErrorHandler.INVALID_SCHEDULE_DATA);

                if (callBack != null) {
                    callBack.onOperationFailed(this, status.getError(), System.currentTimeMillis());
                }
            }
        }
        return status;
    }

    /**
     * Common method to perform basic device operations, such as ON and OFF
     *
     * @param ctx           : Android Context
     * @param operationType : operationCode to specify the operation to perform
     * @param isWithAck     : for requesting the device to send acknowledgement for the status of the performed operation,
     * @param callback      : callback to be updated
     */
    private <T> WiSeMeshStatus performOperation(Context ctx, int operationType, boolean isWithAck, T callback) {
        // Stored first because every branch below, including the sensor rejection, reads mContext
        // or passes this device along.
        setContext(ctx);

        WiSeMeshStatus status = new WiSeMeshStatus();

        // Sensor devices cannot be switched; the early return happens only when the callback is
        // one of the two listener types.
        if (this instanceof WiSeMeshSensor) {
            status.setStatusCode(ErrorHandler.OPERATION_NOT_SUPPORTED);
            status.setStatusMessage("Operation not supported");
            if (callback != null && callback instanceof WiSeOperationListener) {
                ((WiSeOperationListener) callback).onFailure(this, status.getError(), operationType);
                return status;
            } else if (callback != null && callback instanceof WiSeDeviceOperationCallBack) {
                ((WiSeDeviceOperationCallBack) callback).onFailure(this, status.getError().getErrorCode());
                return status;
            }
        }
        // Location is required up front only when an ack is requested; on and off requests reach
        // operateWiseDevice, which checks Location again.
        if (isWithAck && !LocationUtility.isLocationEnabled(mContext)) {
            status.setStatusCode(ErrorHandler.LOCATION_NOT_ENABLED);
            status.setStatusMessage("Please enable Location, and retry performed operation.");
        } else if (operationType == 0) {
            status = doOffOperation(ctx, isWithAck, callback);
        } else if (operationType == 1) {
            status = doOnOperation(ctx, isWithAck, callback);
        } else if (operationType == WiSeDeviceOperationTypes.OSRAM_LIGHT_TONE_CHANGE || operationType == 45) {
            WiSeDeviceOperationManager operationHandler = new WiSeDeviceOperationManager(mContext, getNetworkInfo());

            WiSeOperationData data = new WiSeOperationData();
            data.setDevice(this);
            int warmCoolIntensity = 0;
            int intensity = 0;
            // For a tone change the ack flag is honoured, and for devices that WiSeDeviceType
            // reports as that light family the device's current intensity and warm/cool values are
            // copied in.
            if (operationType == WiSeDeviceOperationTypes.OSRAM_LIGHT_TONE_CHANGE) {
                data.setOperationType(operationType);
                data.setIsWithAck(isWithAck);

                if (WiSeDeviceType.isOsramDevice(getDeviceType())) {
                    intensity = ((WiSeMeshOsramLight) this).getIntensity();
                    data.setIntensity(intensity);
                    warmCoolIntensity = ((WiSeMeshOsramLight) this).getWarmCoolIntensity();
                    data.setWarmCoolIntensity(warmCoolIntensity);
                }

            } else {
                // Type 45 carries no intensity values and is always sent without ack, whatever the
                // caller asked.
                data.setOperationType(operationType);
                data.setIsWithAck(false);
            }
            status = operationHandler.operateDevice(data, callback);

        } else {
            // Any other type is answered as not supported, through the callback when it is one of
            // the two listener types.
            status.setStatusCode(ErrorHandler.OPERATION_NOT_SUPPORTED);
            status.setStatusMessage("Operation not supported");
            if (callback != null && callback instanceof WiSeOperationListener) {
                ((WiSeOperationListener) callback).onFailure(this, status.getError(), operationType);
            } else if (callback != null && callback instanceof WiSeDeviceOperationCallBack) {
                ((WiSeDeviceOperationCallBack) callback).onFailure(this, status.getError().getErrorCode());
            }
        }

        return status;

    }

    /**
     * Order: SDK check, null checks that throw NullPointerException (context first), Location,
     * sensor validity, this device's validity, then Bluetooth. mContext is not set until the
     * sensor passes validation, so earlier checks read the ctx argument.
     */
    private <T> WiSeMeshStatus doSensorLink(Context ctx, WiSeMeshSensor sensor, T cb) {
        WiSeMeshStatus status = new WiSeMeshStatus();

        if (WiSeConnect.isIsSdkInitialized()) {
            if (cb == null || ctx == null) {
                if (ctx == null) {
                    throw new NullPointerException("Context null... Context null");
                } else {
                    throw new NullPointerException("Please pass a valid WiSeDeviceConfigurationCallback ");
                }
            } else if (!LocationUtility.isLocationEnabled(ctx)) {
                status.setStatusMessage("Please enable Location, and retry performed operation.");
                status.setStatusCode(ErrorHandler.LOCATION_NOT_ENABLED);

                return status;
            }

            // The sensor is validated with validateWiSeDevice and this device with validate();
            // both must return 0 before the link request is sent.
            if (MeshValidator.validateWiSeDevice(sensor) == 0) {
                int validationStatus = validate().getStatusCode();
                mContext = ctx;

                WiSeMeshBluetoothAdvertisementUtility bUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);
                if (validationStatus == 0) {
                    if (!bUtility.isBluetoothEnabled()) {
                        status.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED);
                        status.setStatusMessage("Please enable Bluetooth, and retry performed operation.");
                    } else {


                        WiSeDeviceOperationManager operationHandler = new WiSeDeviceOperationManager(mContext, getNetworkInfo());

                        // The manager receives both the sensor and this device and performs
                        // SENSOR_LINKING.
                        status = operationHandler.doAuxiliaryDeviceOperations(sensor, this, WiSeDeviceOperationTypes.SENSOR_LINKING, cb);
                    }
                }
            } else {
                status.setStatusCode(ErrorHandler.INVALID_WISE_DEVICE);
                status.setStatusMessage("Invalid WiSe Device...Invalid WiSe Device...");

            }

        } else {
            status.setStatusCode(ErrorHandler.SDK_NOT_INITIALIZED);
            status.setStatusMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");

        }
        return status;

    }

    /**
     * Mirrors doSensorLink but stores the context first and sends SENSOR_DE_LINKING.
     */
    private <T> WiSeMeshStatus doDelinkSensor(Context ctx, WiSeMeshSensor sensor, T cb) {
        setContext(ctx);

        WiSeMeshStatus status = new WiSeMeshStatus();

        if (WiSeConnect.isIsSdkInitialized()) {
            if (cb == null || ctx == null) {
                if (ctx == null) {
                    throw new NullPointerException("Context null... Context null");
                } else {
                    throw new NullPointerException("Please pass a valid WiSeDeviceConfigurationCallback ");
                }
            } else if (!LocationUtility.isLocationEnabled(ctx)) {
                status.setStatusMessage("Please enable Location, and retry performed operation.");
                status.setStatusCode(ErrorHandler.LOCATION_NOT_ENABLED);

                return status;
            }

            if (MeshValidator.validateWiSeDevice(sensor) == 0) {
                int validationStatus = validate().getStatusCode();
                if (validationStatus == 0) {

                    WiSeMeshBluetoothAdvertisementUtility bUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);
                    if (!bUtility.isBluetoothEnabled()) {
                        status.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED);
                        status.setStatusMessage("Please enable Bluetooth, and retry performed operation.");
                    } else {

                        WiSeDeviceOperationManager operationHandler = new WiSeDeviceOperationManager(mContext, getNetworkInfo());

                        status = operationHandler.doAuxiliaryDeviceOperations(sensor, this, WiSeDeviceOperationTypes.SENSOR_DE_LINKING, cb);
                    }
                }
            } else {
                status.setStatusCode(ErrorHandler.INVALID_WISE_DEVICE);
                status.setStatusMessage("Invalid WiSe Device...Invalid WiSe Device...");

            }

        } else {
            status.setStatusCode(ErrorHandler.SDK_NOT_INITIALIZED);
            status.setStatusMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");

        }
        return status;

    }

    /**
     * <p>
     * This API will configure trigger settings in PIR Sensor
     * </p>
     *
     * @param callback : Callback to be notified
     * @return {@link com.evrabex.wiseconnect.utility.WiSeMeshStatus}
     */
    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION})
    public WiSeMeshStatus configurePIRTriggerSettings(Context context, WiSeOperationListener callback) throws Exception {
        // The PIR trigger values come from the configuration settings held by the superclass;
        // without them a checked Exception is thrown before any check or send, and operation code
        // 535 is passed on otherwise.
        if (getConfigurationSettings() == null || getConfigurationSettings().getPirTriggerSettings() == null) {
            throw new Exception("Invalid PIR Trigger configuration values");
        } else {
            return doPIRTriggerConfiguration(context, 535, callback);
        }
    }

    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION})
    public WiSeMeshStatus disablePIRTriggerSettings(Context context, WiSeOperationListener callback) throws Exception {
        // Same precondition as configurePIRTriggerSettings; operation code 536 is sent instead.
        if (getConfigurationSettings() == null || getConfigurationSettings().getPirTriggerSettings() == null) {
            throw new Exception("Invalid PIR Trigger configuration values");
        } else {
            return doPIRTriggerConfiguration(context, 536, callback);
        }
    }

    /**
     * mContext is assigned before the null checks. A failed device validation is passed to the
     * listener with the status from validate(), and that status is also returned.
     */
    private WiSeMeshStatus doPIRTriggerConfiguration(Context context, int operationCode, WiSeOperationListener callback) {
        WiSeMeshStatus status = new WiSeMeshStatus();

        if (WiSeConnect.isIsSdkInitialized()) {
            mContext = context;
            if (callback == null || context == null) {
                if (context == null) {
                    throw new NullPointerException("Context null... Context null");
                } else {
                    throw new NullPointerException("Please pass a valid WiSeOperationListener ");
                }
            } else if (!LocationUtility.isLocationEnabled(context)) {
                status.setStatusMessage("Please enable Location, and retry performed operation.");
                status.setStatusCode(ErrorHandler.LOCATION_NOT_ENABLED);

                return status;
            } else {
                status = validate();
                if (status.getStatusCode() == 0) {
                    WiSeMeshBluetoothAdvertisementUtility bUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);
                    if (!bUtility.isBluetoothEnabled()) {
                        status.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED);
                        status.setStatusMessage("Please enable Bluetooth, and retry performed operation.");
                        if (callback != null)
                            callback.onFailure(this, status.getError(), operationCode);
                    } else {

                        WiSeDeviceOperationManager operationHandler = new WiSeDeviceOperationManager(mContext, getNetworkInfo());

                        status = operationHandler.doAuxiliaryDeviceOperations(null, this, operationCode, callback);
                    }
                } else if (callback != null) {
                    callback.onFailure(this, status.getError(), operationCode);
                }
            }

        } else {
            status.setStatusCode(ErrorHandler.SDK_NOT_INITIALIZED);
            status.setStatusMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
        }
        return status;

    }

    /**
     * Wraps the single group into a list so that validation and dispatch are handled by one path
     * for both forms.
     */
    private <T> WiSeMeshStatus associateToGroup(Context ctx, WiSeMeshGroup sourceGroup, WiSeMeshGroup destinationGroup, int operationCode, T cb) {
        ArrayList<WiSeMeshGroup> destinationGroups = new ArrayList<>();
        destinationGroups.add(destinationGroup);
        return associateToGroup(ctx, sourceGroup, destinationGroups, operationCode, cb);

    }

    /**
     * Order: SDK, null checks that throw, Location, this device's validity, the source group (when
     * given or for a change), each destination in turn, then Bluetooth. Each failure returns a
     * status without calling the callback.
     */
    private <T> WiSeMeshStatus associateToGroup(Context ctx, WiSeMeshGroup sourceGroup, ArrayList<WiSeMeshGroup> destinationGroups, int operationCode, T cb) {
        WiSeMeshStatus status = new WiSeMeshStatus();

        if (WiSeConnect.isIsSdkInitialized()) {
            if (ctx == null || cb == null) {
                if (ctx == null) {
                    throw new NullPointerException("Context null... Context null");
                } else {
                    throw new NullPointerException("Please pass a valid WiSeDeviceOperationCallBack ");
                }

            } else if (!LocationUtility.isLocationEnabled(ctx)) {
                status.setStatusMessage("Please enable Location, and retry performed operation.");
                status.setStatusCode(ErrorHandler.LOCATION_NOT_ENABLED);

                return status;
            }

            int validationStatus = validate().getStatusCode();
            if (validationStatus == 0) {
                if (sourceGroup != null || operationCode == OPERATION_CHANGE_GROUP)
                    validationStatus = MeshValidator.validateWiSeGroup(sourceGroup);

                if (validationStatus == 0) {
                    mContext = ctx;

                    // Stops at the first invalid destination; with groups A, B, C and B invalid, C
                    // is never checked and INVALID_WISE_GROUP is returned.
                    for (int i = 0; i < destinationGroups.size(); i++) {
                        validationStatus = MeshValidator.validateWiSeGroup(destinationGroups.get(i));
                        if (validationStatus != 0) {
                            break;
                        }
                    }

                    if (validationStatus == 0) {
                        WiSeMeshBluetoothAdvertisementUtility bUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);

                        if (!bUtility.isBluetoothEnabled()) {
                            status.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED);
                            status.setStatusMessage("Please enable Bluetooth, and retry performed operation.");
                            return status;

                        } else {
                            WiSeDeviceOperationManager operationHandler = new WiSeDeviceOperationManager(mContext, getNetworkInfo());
                            if (operationCode == OPERATION_CHANGE_GROUP || cb instanceof WiSeAdvancedOperationCallback) {
                                // A group change, or a link to a list of groups, hands the whole
                                // destination list and the source group to the manager.
                                status = operationHandler.doGroupChange(this, sourceGroup, destinationGroups, operationCode, cb);
                            } else if (operationCode == OPERATION_LINK_GROUP) {
                                // Only the first destination is linked; the public overloads that
                                // reach this branch pass a one-element list and a
                                // WiSeOperationListener, so the cast holds.
                                status = operationHandler.addWiSeDeviceToGroup(this, destinationGroups.get(0), (WiSeOperationListener) cb);
                            } else if (operationCode == OPERATION_DE_LINK_GROUP) {
                                // Starts the one-at-a-time delink chain at the first group.
                                status = deLinkGroupsInTurn(operationHandler, destinationGroups, 0, (WiSeOperationListener) cb);
                            } else {
                                // Reached only for an operation code other than the three above;
                                // the public callers never pass one.
                                return null;
                            }
                        }
                    } else {
                        Logger.e(TAG, "Invalid Dest Group Group");
                        status.setStatusCode(ErrorHandler.INVALID_WISE_GROUP);
                        status.setStatusMessage("Invalid WiSe Group...Invalid WiSe Group...");

                        return status;
                    }
                } else {
                    Logger.e(TAG, "Invalid Source Group");
                    status.setStatusCode(ErrorHandler.INVALID_WISE_GROUP);
                    status.setStatusMessage("Invalid WiSe Group...Invalid WiSe Group...");

                    return status;
                }
            } else {
                status.setStatusCode(ErrorHandler.INVALID_WISE_DEVICE);
                status.setStatusMessage("Invalid WiSe Device...Invalid WiSe Device...");

                return status;
            }

        } else {
            status.setStatusCode(ErrorHandler.SDK_NOT_INITIALIZED);
            status.setStatusMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");

            return status;
        }
        return status;

    }

    /**
     * Null arguments throw before mContext is set. The Bluetooth utility is created before
     * validation, but Bluetooth is only tested once the device validates; auxiliary code 4 is then
     * sent with no sensor.
     */
    private <T> WiSeMeshStatus doEnableConnectibleMode(Context ctx, T cb) {
        WiSeMeshStatus status = new WiSeMeshStatus();

        if (WiSeConnect.isIsSdkInitialized()) {
            if (cb == null || ctx == null) {
                if (ctx == null) {
                    throw new NullPointerException("Context null... Context null");
                } else {
                    throw new NullPointerException("Please pass a valid WiSeDeviceConfigurationCallback ");
                }
            }
            mContext = ctx;
            if (!LocationUtility.isLocationEnabled(ctx)) {
                status.setStatusMessage("Please enable Location, and retry performed operation.");
                status.setStatusCode(ErrorHandler.LOCATION_NOT_ENABLED);
                return status;
            }

            int validationStatus = validate().getStatusCode();
            WiSeMeshBluetoothAdvertisementUtility bUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);

            if (validationStatus == 0) {

                if (!bUtility.isBluetoothEnabled()) {
                    status.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED);
                    status.setStatusMessage("Please enable Bluetooth, and retry performed operation.");

                } else {
                    WiSeDeviceOperationManager operationHandler = new WiSeDeviceOperationManager(mContext, getNetworkInfo());
                    status = operationHandler.doAuxiliaryDeviceOperations(null, this, 4, cb);

                }

            } else {
                status.setStatusCode(ErrorHandler.INVALID_WISE_DEVICE);
                status.setStatusMessage("Invalid WiSe Device...Invalid WiSe Device...");

            }

        } else {
            status.setStatusCode(ErrorHandler.SDK_NOT_INITIALIZED);
            status.setStatusMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");

        }
        return status;

    }

    /**
     * Same flow as doEnableConnectibleMode except that mContext is stored before the null checks
     * and auxiliary code 5 is sent.
     */
    private <T> WiSeMeshStatus doDisableConnectibleMode(Context ctx, T cb) {
        WiSeMeshStatus status = new WiSeMeshStatus();


        if (WiSeConnect.isIsSdkInitialized()) {
            mContext = ctx;


            if (cb == null || ctx == null) {
                if (ctx == null) {
                    throw new NullPointerException("Context null... Context null");
                } else {
                    throw new NullPointerException("Please pass a valid WiSeDeviceConfigurationCallback ");
                }
            } else if (!LocationUtility.isLocationEnabled(ctx)) {
                status.setStatusMessage("Please enable Location, and retry performed operation.");
                status.setStatusCode(ErrorHandler.LOCATION_NOT_ENABLED);
                return status;
            }

            int validationStatus = validate().getStatusCode();
            if (validationStatus == 0) {
                WiSeMeshBluetoothAdvertisementUtility bUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);
                if (!bUtility.isBluetoothEnabled()) {
                    status.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED);
                    status.setStatusMessage("Please enable Bluetooth, and retry performed operation.");
                } else {
                    WiSeDeviceOperationManager operationHandler = new WiSeDeviceOperationManager(mContext, getNetworkInfo());
                    status = operationHandler.doAuxiliaryDeviceOperations(null, this, 5, cb);

                }

            } else {
                status.setStatusCode(ErrorHandler.INVALID_WISE_DEVICE);
                status.setStatusMessage("Invalid WiSe Device...Invalid WiSe Device...");

            }

        } else {
            status.setStatusCode(ErrorHandler.SDK_NOT_INITIALIZED);
            status.setStatusMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");

        }
        return status;

    }


    /**
     * Method to read current Firmware Version of the device
     *
     * @param context  {@link android.content.Context}
     * @param callback {@link WiSeAdvancedOperationCallback} to be notified
     * @return status code of the request
     */
    public synchronized int readFirmwareVersion(Context context, WiSeAdvancedOperationCallback callback) throws IllegalArgumentException {

        // Returns a bare int code rather than a WiSeMeshStatus. A Location failure is only logged
        // and returned; the callback is not called.
        int status;

        if (callback == null || context == null) {
            if (context == null) {
                throw new NullPointerException("Context null... Context null");
            } else {
                throw new NullPointerException("Please pass a valid WiSeAdvancedStatusScanCallback ");
            }
        } else if (!LocationUtility.isLocationEnabled(context)) {
            status = ErrorHandler.LOCATION_NOT_ENABLED;
            Logger.e(TAG, "Please enable Location, and retry performed operation.");
            return status;
        }
        mContext = context;

        // A nonzero code from device validation is returned as is, without calling the callback.
        status = validate().getStatusCode();


        WiSeMeshBluetoothAdvertisementUtility bUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);
        if (status == 0) {

            if (!bUtility.isBluetoothEnabled()) {
                status = ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED;
                Logger.i(TAG, "Please enable Bluetooth, and retry performed operation.");
            } else {
                WiSeDeviceOperationManager deviceOperationManager = new WiSeDeviceOperationManager(mContext, getNetworkInfo());
                // Uses the manager overload that takes the device and operation type without a
                // sensor argument, asking for MESH_DEVICE_GET_FIRMWARE_VERSION.
                status = deviceOperationManager.doAuxiliaryDeviceOperations(this, WiSeDeviceOperationTypes.MESH_DEVICE_GET_FIRMWARE_VERSION, callback);
            }
        }

        return status;

    }

    /**
     * Both listener branches build an WiSeOperationData but pass only its device and the operation
     * code to the manager, so the ack flag set on it goes nowhere. Any other code is reported as
     * not supported through whichever listener type was given.
     */
    private <T> WiSeMeshStatus doListenerEnableDisable(Context ctx, int operationCode, T cb) {
        setContext(ctx);
        WiSeMeshStatus status = new WiSeMeshStatus();

        if (!LocationUtility.isLocationEnabled(mContext)) {
            status.setStatusCode(ErrorHandler.LOCATION_NOT_ENABLED);
            status.setStatusMessage("Please enable Location, and retry performed operation.");

        } else {
            WiSeDeviceOperationManager operationHandler;
            WiSeOperationData data;
            if (operationCode == WiSeDeviceOperationTypes.LISTENER_ENABLE) {

                operationHandler = new WiSeDeviceOperationManager(mContext, getNetworkInfo());
                data = new WiSeOperationData();
                data.setDevice(this);

                data.setOperationType(operationCode);
                data.setIsWithAck(false);
                status = operationHandler.doAuxiliaryDeviceOperations(null, data.getDevice(), operationCode, cb);

            } else if (operationCode == WiSeDeviceOperationTypes.LISTENER_DISABLE) {
                operationHandler = new WiSeDeviceOperationManager(mContext, getNetworkInfo());
                data = new WiSeOperationData();
                data.setDevice(this);

                data.setOperationType(operationCode);
                data.setIsWithAck(false);
                status = operationHandler.doAuxiliaryDeviceOperations(null, data.getDevice(), operationCode, cb);
            } else {
                status.setStatusCode(ErrorHandler.OPERATION_NOT_SUPPORTED);
                status.setStatusMessage("Operation not supported");

                if (cb != null) {
                    if (cb instanceof WiSeOperationListener) {
                        WiSeMeshError error = new WiSeMeshError();
                        error.setErrorCode(ErrorHandler.OPERATION_NOT_SUPPORTED);
                        ((WiSeOperationListener) cb).onFailure(this, status.getError(), operationCode);
                    } else if (cb instanceof WiSeDeviceOperationCallBack) {
                        ((WiSeDeviceOperationCallBack) cb).onFailure(this, status.getStatusCode());
                    }
                }
            }
        }

        return status;
    }

    /**
     * Starts a mesh traffic error rate check on this device
     *
     * @param ctx            :  contains the details of the Android Context
     * @param advInterval    : Identifier  to hold advertisement interval
     * @param noOfPackets    : Identifier to hold number of packets to be transmitted
     * @param errorBackColor : callback to be updated
     */
    public WiSeMeshStatus intiatesMeshTrafficErrorRate(Context ctx, int advInterval, int noOfPackets, WiSeMeshTraffic.WiSeMeshTrafficErrorListener errorBackColor) {
        WiSeOperationData operationData = new WiSeOperationData();
        operationData.setOperationPacketVersionCode(WiSeOperationCommandVersions.COMMAND_SAMSUNG_LFI);
        operationData.setDevice(this);
        operationData.setOperationType(WiSeDeviceOperationTypes.INITIATE_MESH_TRAFFIC_ERROR_RATE);
        operationData.setIsWithAck(true);

        WiSeOperationData.WiSePacketErrorCheckParams packetErrorCheckParams = operationData.new WiSePacketErrorCheckParams();
        packetErrorCheckParams.sequenceNo = 1;
        packetErrorCheckParams.advertisementInterval = advInterval;
        packetErrorCheckParams.noOfPackets = noOfPackets;
        operationData.setPacketErrorCheckParams(packetErrorCheckParams);

        return doAuxOperation(ctx, operationData, errorBackColor);
    }

    /**
     * Requests the status of the mesh traffic error rate check on this device
     *
     * @param ctx            :  contains the details of the Android Context
     * @param errorBackColor : callback to notify after checking for errors in mesh Traffic
     */
    public WiSeMeshStatus checkMeshTrafficErrorRateStatus(Context ctx, WiSeMeshTraffic.WiSeMeshTrafficErrorListener errorBackColor) {
        WiSeOperationData operationData = new WiSeOperationData();
        operationData.setOperationPacketVersionCode(WiSeOperationCommandVersions.COMMAND_SAMSUNG_LFI);
        operationData.setDevice(this);
        operationData.setOperationType(WiSeDeviceOperationTypes.CHECK_MESH_TRAFFIC_ERROR_RATE_STATUS);
        operationData.setIsWithAck(true);

        WiSeOperationData.WiSePacketErrorCheckParams packetErrorCheckParams = operationData.new WiSePacketErrorCheckParams();
        packetErrorCheckParams.sequenceNo = 1;
        operationData.setPacketErrorCheckParams(packetErrorCheckParams);

        return doAuxOperation(ctx, operationData, errorBackColor);
    }

    /**
     * Shared end point of every schedule-related request except readScheduleDetails. Location and
     * Bluetooth failures are reported through onOperationFailed; a failed capability check (505)
     * or rejected schedule data is only returned. On success scheduleOperation takes over.
     */
    protected WiSeMeshStatus schedule(WiSeScheduleOperationData data, WiSeAdvancedOperationCallback callBack) {
        WiSeMeshStatus status = new WiSeMeshStatus();


        if (data == null) {
            throw new IllegalArgumentException("WiSeOperationData Should not be null");
        }

        if (data == null) {
            throw new IllegalArgumentException("WiSeOperationData Should not be null");
        }

        if (!LocationUtility.isLocationEnabled(mContext)) {
            status.setStatusMessage("Please enable Location, and retry performed operation.");
            status.setStatusCode(ErrorHandler.LOCATION_NOT_ENABLED);

            if (callBack != null) {
                callBack.onOperationFailed(this, status.getError(), System.currentTimeMillis());
            }
        } else {
            // MeshValidator decides whether the schedule data may be sent; a nonzero code ends the
            // request here.
            int errorCode = MeshValidator.validateScheduleData(data);
            if (errorCode == 0) {
                Logger.i(TAG, "SEQUENCE NUMBER INPUT>>>" + data.getWiSeMeshDevice().getSequenceNumber());

                int bleStatus = BleUtilis.checkBluetoothCapability(mContext);
                if (bleStatus == 0) {
                    WiSeMeshBluetoothAdvertisementUtility bUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);
                    if ((callBack == null) && !BleUtilis.isBluetoothEnabled()) {
                        status.setStatusMessage("Bluetooth is not enabled. Please turn on Bluetooth");
                        status.setStatusCode(ErrorHandler.BleErrorCodes.BLUETOOTH_NOT_ENABLED);

                        if (callBack != null) {
                            callBack.onOperationFailed(this, status.getError(), System.currentTimeMillis());
                        }
                    } else if ((callBack != null) && !bUtility.isBluetoothEnabled()) {
                        status.setStatusMessage("Bluetooth is not enabled. Please turn on Bluetooth");
                        status.setStatusCode(ErrorHandler.BleErrorCodes.BLUETOOTH_NOT_ENABLED);

                        if (callBack != null) {
                            callBack.onOperationFailed(this, status.getError(), System.currentTimeMillis());
                        }

                    } else {


                        WiSeDeviceOperationManager operationHandler = new WiSeDeviceOperationManager(mContext, getNetworkInfo());

                        status = operationHandler.scheduleOperation(data, callBack);
                    }
                } else {
                    WiSeMeshStatus bleCheckFailedStatus = new WiSeMeshStatus();
                    bleCheckFailedStatus.setStatusCode(505);
                    bleCheckFailedStatus.setStatusMessage("Ble mStatus check failed");

                    status = bleCheckFailedStatus;
                }

            } else {

                WiSeMeshStatus invalidScheduleStatus = new WiSeMeshStatus();
                invalidScheduleStatus.setStatusCode(ErrorHandler.INVALID_SCHEDULE_DATA);
                invalidScheduleStatus.setStatusMessage("Invalid schedule data. Check log for more information.");

                status = invalidScheduleStatus;
            }
        }
        return status;

    }

    /**
     * Copies the device's current intensity settings into the ON request so the device comes back
     * at those levels. T5 tube and fan types carry one intensity; two-tone bulbs and the light
     * family checked by isOsramDevice carry two values; other types send only the operation type.
     */
    private <T> WiSeMeshStatus doOnOperation(Context ctx, boolean isWithAck, T cb) {
        setContext(ctx);

        WiSeOperationData data = new WiSeOperationData();
        data.setDevice(this);
        data.setOperationType(1);
        data.setIsWithAck(isWithAck);

        int warmCoolIntensity = 0;
        int intensity = 0;
        if (this instanceof WiSeMeshT5Tube || WiSeDeviceType.isT5Tube(getDeviceType()) || WiSeDeviceType.isFan(getDeviceType())) {
            intensity = ((WiSeMeshT5Tube) this).getIntensity();
            data.setIntensity(intensity);

        } else if (WiSeDeviceType.is2ToneBulb(getDeviceType())) {
            intensity = ((WiseMeshTwoToneBulb) this).getIntensity();
            warmCoolIntensity = ((WiseMeshTwoToneBulb) this).getWarmCoolIntensity();
            data.setWarm(warmCoolIntensity);
            data.setWarmCoolIntensity(intensity);

        } else if (WiSeDeviceType.isOsramDevice(getDeviceType())) {
            intensity = ((WiSeMeshOsramLight) this).getIntensity();
            warmCoolIntensity = ((WiSeMeshOsramLight) this).getWarmCoolIntensity();
            data.setIntensity(intensity);
            data.setWarmCoolIntensity(warmCoolIntensity);

        }

        return operateWiseDevice(data, cb);
    }

    /**
     * OFF carries no intensity values; the request goes through the same checks in
     * operateWiseDevice.
     */
    private <T> WiSeMeshStatus doOffOperation(Context ctx, boolean isWithAck, T cb) {
        setContext(ctx);
        WiSeOperationData data = new WiSeOperationData();
        data.setDevice(this);
        data.setOperationType(0);
        data.setIsWithAck(isWithAck);
        return operateWiseDevice(data, cb);
    }

    /**
     * The value is stored locally before any check, so an SDK, Location or Bluetooth failure still
     * leaves the new feedback time on this object. Dispatch uses DEVICE_SET_FEED_BACK_TIME with no
     * sensor.
     */
    private <T> WiSeMeshStatus setWiseFeedBackTime(Context ctx, int feedBackTime, T cb) {

        setFeedBackTime(feedBackTime);
        WiSeMeshStatus status = new WiSeMeshStatus();

        if (WiSeConnect.isIsSdkInitialized()) {
            if (cb == null || ctx == null) {
                if (ctx == null) {
                    throw new NullPointerException("Context null... Context null");
                } else {
                    throw new NullPointerException("Please pass a valid WiSeDeviceConfigurationCallback ");
                }
            }
            if (!LocationUtility.isLocationEnabled(ctx)) {
                status.setStatusMessage("Please enable Location, and retry performed operation.");
                status.setStatusCode(ErrorHandler.LOCATION_NOT_ENABLED);

                return status;
            }

            mContext = ctx;


            int validationStatus = validate().getStatusCode();
            WiSeMeshBluetoothAdvertisementUtility bUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);
            if (validationStatus == 0) {
                if (!bUtility.isBluetoothEnabled()) {
                    status.setStatusMessage("Please enable Bluetooth, and retry performed operation.");
                    status.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED);
                } else {
                    WiSeDeviceOperationManager operationHandler = new WiSeDeviceOperationManager(mContext, getNetworkInfo());

                    status = operationHandler.doAuxiliaryDeviceOperations(null, this, WiSeDeviceOperationTypes.DEVICE_SET_FEED_BACK_TIME, cb);
                }
            } else {
                status.setStatusCode(ErrorHandler.INVALID_WISE_DEVICE);
                status.setStatusMessage("Invalid WiSe Device...Invalid WiSe Device...");
            }
        } else {
            status.setStatusCode(ErrorHandler.SDK_NOT_INITIALIZED);
            status.setStatusMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
        }
        return status;
    }

    /**
     * Validating the context and call back.
     *
     * @param context  : Context to be validated
     * @param callback : {@link WiSeAdvancedOperationCallback} to be validated
     * @return true{@link Boolean#TRUE} if both objects are not null
     */
    public boolean validate(Context context, WiSeAdvancedOperationCallback callback) {
        // Either check throws on null, so this method returns true or throws and never returns
        // false.
        validate(context);
        validate(callback);
        return true;
    }

    /**
     * Check the passed objects are null
     *
     * @param object to be validated
     * @return true{@link Boolean#TRUE} if the object is not null
     */
    public boolean validate(Object object) {
        // Throws WiSeIllegalArgumentException on null instead of returning false; callers rely on
        // the exception.
        if (object == null) {
            throw new WiSeIllegalArgumentException("Argument should not be null.");
        }
        return true;
    }

    /**
     * Check the WiSe Mesh Device validity
     *
     * @return {@link com.evrabex.wiseconnect.utility.WiSeMeshStatus} of the validation
     */
    public WiSeMeshStatus validate() {
        // Every operation path gates on this; a status code of 0 means MeshValidator accepted the
        // device.
        return MeshValidator.validateWiSeMeshDevice(this);
    }

    public WiSeMeshStatus linkSensor(Context context, ArrayList<WiSeMeshSensor> sensors, WiSeMultipleSensorLinkingCallback callback) {
        mContext = context;
        WiSeDeviceOperationManager operationHandler = new WiSeDeviceOperationManager(mContext, getNetworkInfo());
        // Accepts 1 to 5 sensors: an empty list, a null list or six sensors return
        // NULL_OR_INVALID_SENSOR_ARRAY_LENGTH and the callback is not called. No SDK, Location or
        // Bluetooth check runs on this path.
        return sensors != null && sensors.size() > 0 && sensors.size() <= 5 ? operationHandler.linkOrDeLinkSensors(this, sensors, WiSeDeviceOperationTypes.SENSOR_LINKING, callback) : new WiSeMeshStatus(ErrorHandler.NULL_OR_INVALID_SENSOR_ARRAY_LENGTH, "Invalid sensor array");
    }

    public WiSeMeshStatus deLinkSensor(Context context, ArrayList<WiSeMeshSensor> sensors, WiSeMultipleSensorLinkingCallback callback) {
        mContext = context;
        WiSeDeviceOperationManager operationHandler = new WiSeDeviceOperationManager(mContext, getNetworkInfo());
        // Same 1-to-5 rule as the multi-sensor linkSensor, but sends SENSOR_DE_LINKING to the
        // manager.
        return sensors != null && sensors.size() > 0 && sensors.size() <= 5 ? operationHandler.linkOrDeLinkSensors(this, sensors, WiSeDeviceOperationTypes.SENSOR_DE_LINKING, callback) : new WiSeMeshStatus(ErrorHandler.NULL_OR_INVALID_SENSOR_ARRAY_LENGTH, "Invalid sensor array");

    }

    /**
     * <p>
     * This API will disable the light indication the PIR sensor gives
     * </p>
     *
     * @param operationListener : {@link WiSeOperationListener} to be notified when the operation fails or go successful
     * @return {@link com.evrabex.wiseconnect.utility.WiSeMeshStatus}
     */

    public WiSeMeshStatus disablePirLedIndication(Context context, WiSeOperationListener operationListener) {
        // Uses the checked auxiliary path, so the SDK, Location, validity and Bluetooth tests all
        // run before WISE_MESH_SENSOR_TRIGGER_LED_DISABLE is sent.
        return doAuxiliaryOperations(context, WiSeDeviceOperationTypes.WISE_MESH_SENSOR_TRIGGER_LED_DISABLE, operationListener);
    }

    /**
     * <p>
     * This API will enable the light indication the PIR sensor gives
     * </p>
     *
     * @param operationListener : {@link WiSeOperationListener} to be notified when the operation fails or go successful
     * @return {@link com.evrabex.wiseconnect.utility.WiSeMeshStatus}
     */

    public WiSeMeshStatus enablePirLedIndication(Context context, WiSeOperationListener operationListener) {
        // Same checked path, sending WISE_MESH_SENSOR_TRIGGER_LED_ENABLE.
        return doAuxiliaryOperations(context, WiSeDeviceOperationTypes.WISE_MESH_SENSOR_TRIGGER_LED_ENABLE, operationListener);
    }

    public WiSeMeshStatus doAuxOperation(Context ctx, int auxOperation, WiSeAdvancedOperationCallback callback) {
        // Overload with the callback type fixed to WiSeAdvancedOperationCallback; both overloads
        // reach the generic doAuxiliaryOperation.
        return doAuxiliaryOperation(ctx, auxOperation, callback);
    }

    public WiSeMeshStatus doAuxOperation(Context ctx, int auxOperation, WiSeOperationListener callback) {
        // Same as the overload above with the callback type fixed to WiSeOperationListener.
        return doAuxiliaryOperation(ctx, auxOperation, callback);
    }

    /**
     * Builds the operation data with the same packet version code and ack flag as the traffic
     * error requests, then sends it through the private doAuxOperation.
     */
    public <T> WiSeMeshStatus doAuxiliaryOperation(Context ctx, int auxOperation, T cb) {

        WiSeOperationData operationData = new WiSeOperationData();
        operationData.setOperationPacketVersionCode(WiSeOperationCommandVersions.COMMAND_SAMSUNG_LFI);
        operationData.setDevice(this);
        operationData.setOperationType(auxOperation);
        operationData.setIsWithAck(true);
        return doAuxOperation(ctx, operationData, cb);
    }

    /**
     * Checks only Location and device validity; there is no SDK or Bluetooth check here. A
     * Location failure is returned without a callback; a validation failure goes to a traffic
     * listener or an advanced callback, and other callback types get nothing.
     */
    private <T> WiSeMeshStatus doAuxOperation(Context ctx, WiSeOperationData operationData, T cb) {

        setContext(ctx);

        WiSeMeshStatus status = new WiSeMeshStatus();
        if (!LocationUtility.isLocationEnabled(mContext)) {
            status.setStatusCode(ErrorHandler.LOCATION_NOT_ENABLED);
            status.setStatusMessage("Please enable Location, and retry performed operation.");
        } else {
            status = validate();
            if (status.getStatusCode() == 0) {

                WiSeDeviceOperationManager operationHandler = new WiSeDeviceOperationManager(mContext, getNetworkInfo());
                // This manager overload takes the prepared operation data, so version code, ack
                // flag and packet error parameters reach it unchanged.
                status = operationHandler.doAuxiliaryDeviceOperations(null, operationData, cb);

            } else {
                if (cb != null) {
                    if (cb instanceof WiSeMeshTraffic.WiSeMeshTrafficErrorListener) {
                        ((WiSeMeshTraffic.WiSeMeshTrafficErrorListener) cb).onFailure(this, status.getError(), operationData.getOperationType());
                    } else if (cb instanceof WiSeAdvancedOperationCallback) {
                        ((WiSeAdvancedOperationCallback) cb).onOperationFailed(this, status.getError(), System.currentTimeMillis());
                    }
                }
            }
        }
        return status;
    }

    /**
     * Checks the SDK, throws NullPointerException for a null context or listener, then checks
     * Location, device validity and Bluetooth. Failures after the null checks are passed to the
     * listener, except for a Location failure, which is only returned.
     */
    protected WiSeMeshStatus doAuxiliaryOperations(Context ctx, int auxOperation, WiSeOperationListener cb) {
        WiSeMeshStatus status = new WiSeMeshStatus();

        if (WiSeConnect.isIsSdkInitialized()) {

            mContext = ctx;

            if (cb == null || ctx == null) {

                if (ctx == null) {
                    throw new NullPointerException("Context null... Context null");
                } else
                    throw new NullPointerException("Please pass a valid WiSeOperationListener ");
            } else if (!LocationUtility.isLocationEnabled(ctx)) {
                status.setStatusMessage("Please enable Location, and retry performed operation.");
                status.setStatusCode(ErrorHandler.LOCATION_NOT_ENABLED);

                return status;
            }

            status = validate();
            if (status.getStatusCode() == 0) {

                WiSeMeshBluetoothAdvertisementUtility bUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);

                if (!bUtility.isBluetoothEnabled()) {
                    status.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED);
                    status.setStatusMessage("Please enable Bluetooth, and retry performed operation.");
                    if (cb != null)
                        cb.onFailure(this, status.getError(), auxOperation);
                } else {

                    WiSeDeviceOperationManager operationHandler = new WiSeDeviceOperationManager(mContext, getNetworkInfo());

                    status = operationHandler.doAuxiliaryDeviceOperations(null, this, auxOperation, cb);
                }

            } else {
                if (cb != null)
                    cb.onFailure(this, status.getError(), auxOperation);
            }

        } else {
            status.setStatusCode(ErrorHandler.SDK_NOT_INITIALIZED);
            status.setStatusMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");

        }
        return status;
    }
}
