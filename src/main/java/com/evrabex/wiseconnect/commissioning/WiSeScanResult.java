/*
 * Holds one device found during a Bluetooth LE scan and drives its commissioning: connect, pair a
 * node or a bridge, test, scan for SSIDs, and cancel. Most operations first call
 * initializeService. It stores the caller's context in a static field shared by every instance,
 * builds a new WiSeSecuredPairingService and WiSeMeshBluetoothScanUtility, and pins the effective
 * network info into this object. connectToDevice hands the MAC address and UUID to the pairing
 * service through a started-service Intent. Pairing, testing and SSID scan need bGatt to be set;
 * they pass this object to the service, which reports outcomes through the given callback while
 * the method returns a WiSeMeshStatus right away. Instances travel between components as
 * Parcelables, but only some fields are carried.
 */
package com.evrabex.wiseconnect.commissioning;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.RequiresPermission;

import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiSeDeviceConfigurationSettings;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.ble.WiSeSecuredPairingService;
import com.evrabex.wiseconnect.bridgeCommissioning.WiSeBridgeCommissioningData;
import com.evrabex.wiseconnect.devices.WiSeMeshMotherTag;
import com.evrabex.wiseconnect.devices.WiSeMeshTag;
import com.evrabex.wiseconnect.devices.WiSeVendorDevice;
import com.evrabex.wiseconnect.scan.WiSeMeshBluetoothScanUtility;
import com.evrabex.wiseconnect.utility.ErrorHandler;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.MeshBaseValidator;
import com.evrabex.wiseconnect.utility.WiSeDeviceType;
import com.evrabex.wiseconnect.utility.WiSeIllegalArgumentException;
import com.evrabex.wiseconnect.utility.WiSeManifestDeclarationMissingException;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;

import java.util.HashMap;
import java.util.Map;

public class WiSeScanResult implements Parcelable {

    private static final String TAG = "WiSe SDK : WiSeScanResult";

    public int mRssi;

    public String mDeviceName;

    public String mDeviceUUID;

    public int mDeviceTypeId;

    public String deviceSoftWareVersion;

    public String deviceHardWareVersion;

    /**
     * Read by hasSecurityKey and written by setDeviceHasSecurityKey; parcelled as one byte, 1 for
     * true and 0 for false.
     */
    public boolean isFreshDevice;

    /**
     * Connection status behind getConnectionStatus and setConnectionStatus; it is not written to
     * the Parcel, so a copy rebuilt from a Parcel starts at 0.
     */
    public int status;

    public String guid2;

    /**
     * connectToDevice reads the address from this object directly, so it must be set through
     * setBleDevice or the Parcel first; otherwise getAddress is called on null and throws
     * NullPointerException.
     */
    public BluetoothDevice mBluetoothDevice;

    public byte[] scanRecord;

    /**
     * Node pairing, bridge pairing, testing and SSID scan refuse to start while this is null, and
     * isConnected reports only whether it is set. It is not parcelled, so an unparcelled copy
     * reads as not connected.
     */
    public BluetoothGatt bGatt;

    /**
     * Static, so every instance shares the context most recently passed to initializeService or
     * scanSSID. cancelPairing and testDevice take no context and reuse this one, so a context must
     * already have been stored by an earlier operation, or getSystemService is called on null.
     */
    static Context mContext;

    /**
     * Null until setNetworkInfo is called or until initializeService copies the result of
     * getNetworkInfo into it; after that this instance no longer consults WiSeConnect.
     */
    protected WiseNetworkInfo mNetworkInfo;

    /**
     * Replaced by a new instance on every initializeService call, so a callback or scan result set
     * on an earlier instance is not carried over to the next one.
     */
    private WiSeSecuredPairingService securedBleService;

    /**
     * Both security codes start at 0 and are parcelled last, the current code before the new one.
     */
    protected int mCurrentSecurityCode = 0;

    protected int mNewSecurityCode = 0;

    /**
     * Created eagerly, but setConfigurationSettings or the Parcel constructor can leave it null;
     * writeToParcel passes flag 0 in that case.
     */
    WiSeDeviceConfigurationSettings configurationSettings = new WiSeDeviceConfigurationSettings();

    /**
     * Neither timestamp is parcelled, so both read 0 in a copy rebuilt from a Parcel.
     */
    long mLastUpdatedTimeStamp;

    long mTimeStamp;

    /**
     * getScanRecordsHistory returns this map itself, so entries a caller adds or removes change
     * this object's history; the map is not parcelled.
     */
    Map<Long, byte[]> scanRecords = new HashMap<>();
    /**
     * Parcelled; the mother tag below is not.
     */
    WiSeMeshTag mWiSeMeshTag;


    /**
     * Starts at 1 and is not parcelled, so an unparcelled copy also starts at 1.
     */
    int sequenceNumberForSecurePairing = 1;

    /**
     * Private and static with no setter, so every device and bridge pairing request passes this
     * same value to setFeedBackTime.
     */
    private static int feedBackTime = 115;

    /**
     * Created lazily by getBridgeCommissioningData and cleared by the node path of pairWiSeDevice;
     * it is not parcelled.
     */
    WiSeBridgeCommissioningData data;

    WiSeMeshMotherTag wiSeMeshMotherTag;

    /**
     * Leaves every field at its declared default, so getNetworkInfo falls back to WiSeConnect
     * until setNetworkInfo is called.
     */
    public WiSeScanResult() {

    }

    public long getLastUpdatedTimeStamp() {
        return this.mLastUpdatedTimeStamp;
    }

    public void setLastUpdatedTimeStamp(long lastUpdatedTimeStamp) {
        this.mLastUpdatedTimeStamp = lastUpdatedTimeStamp;
    }

    public long getTimeStamp() {
        return this.mTimeStamp;
    }

    public void setTimeStamp(long mTimeStamp) {
        this.mTimeStamp = mTimeStamp;
    }

    public Map<Long, byte[]> getScanRecordsHistory() {
        return this.scanRecords;
    }

    public WiSeDeviceConfigurationSettings getConfigurationSettings() {
        return this.configurationSettings;
    }

    public void setConfigurationSettings(WiSeDeviceConfigurationSettings configurationSettings) {
        this.configurationSettings = configurationSettings;
    }

    public int getNewSecurityCode() {
        return mNewSecurityCode;
    }

    public void setNewSecurtyCode(int mSecurityCode) {
        this.mNewSecurityCode = mSecurityCode;
    }

    public int getCurrentSecurityCode() {
        return this.mCurrentSecurityCode;
    }

    public void setCurrentSecurityCode(int oldSecurityCode) {
        this.mCurrentSecurityCode = oldSecurityCode;
    }

    public WiSeMeshMotherTag getWiSeMeshMotherTag() {
        return wiSeMeshMotherTag;
    }

    public void setWiSeMeshMotherTag(WiSeMeshMotherTag wiSeMeshMotherTag) {
        this.wiSeMeshMotherTag = wiSeMeshMotherTag;
    }

    public WiSeMeshTag getWiSeMeshTag() {
        return this.mWiSeMeshTag;
    }

    public void setWiSeMeshTag(WiSeMeshTag mWiSeMeshTag) {
        this.mWiSeMeshTag = mWiSeMeshTag;
    }

    /**
     * Each read is logged through Logger.d before the value is returned.
     */
    public int getSequenceNumberForSecurePairing() {
        Logger.d(TAG, "GET SEQUENCE NUMBER FOR PAIRING >> " + sequenceNumberForSecurePairing);
        return sequenceNumberForSecurePairing;
    }

    public void setSequenceNumberForSecurePairing(int sequenceNumberForSecurePairing) {
        this.sequenceNumberForSecurePairing = sequenceNumberForSecurePairing;
    }

    public String getDeviceSoftwareVersion() {
        return deviceSoftWareVersion;
    }

    public void setDeviceSoftwareVersion(String softWareVersion) {
        this.deviceSoftWareVersion = softWareVersion;
    }

    public String getDeviceHardwareVersion() {
        return deviceHardWareVersion;
    }

    public void setDeviceHardwareVersion(String deviceHardWareVersion) {
        this.deviceHardWareVersion = deviceHardWareVersion;
    }

    public BluetoothGatt getGatt() {
        return this.bGatt;
    }

    public void setGatt(BluetoothGatt bGatt) {
        this.bGatt = bGatt;
    }

    public BluetoothDevice getBleDevice() {
        return this.mBluetoothDevice;
    }

    public void setBleDevice(BluetoothDevice bDevice) {
        this.mBluetoothDevice = bDevice;
    }

    public byte[] getScanRecord() {
        return this.scanRecord;
    }

    /**
     * Stores the given array reference; the scan record is not parcelled.
     */
    public void setScanRecord(byte[] scanRecord) {
        this.scanRecord = scanRecord;
    }


    /**
     * Return the network info or default network info
     *
     * @return
     */
    public WiseNetworkInfo getNetworkInfo() {
        if (mNetworkInfo == null) {
            // WiSeConnect.getNetworkInfo() may itself return null, and checkNetworkInfo turns that
            // case into an exception.
            return WiSeConnect.getNetworkInfo();
        } else {
            return mNetworkInfo;
        }
    }

    /**
     * set network info
     *
     * @param mNetworkInfo WiSeNetworkInfo instance
     */
    public void setNetworkInfo(WiseNetworkInfo mNetworkInfo) {
        // Null is rejected with IllegalArgumentException. Because null in the field is what
        // triggers the fallback in getNetworkInfo, this setter cannot clear an explicit value back
        // to the default.
        if (mNetworkInfo == null) {
            throw new IllegalArgumentException("WiSeNetworkInfo should not be null !!!");
        }
        this.mNetworkInfo = mNetworkInfo;
    }

    public String getDeviceUUID() {
        return this.mDeviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.mDeviceUUID = deviceUUID;
    }

    /**
     * Returns the isFreshDevice flag, the same value setDeviceHasSecurityKey stores.
     */
    public boolean hasSecurityKey() {
        return isFreshDevice;
    }

    public void setDeviceHasSecurityKey(boolean isFreshDevice) {
        this.isFreshDevice = isFreshDevice;
    }

    public String getDeviceName() {
        return this.mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        this.mDeviceName = deviceName;
    }

    public String getGuid2() {
        return this.guid2;
    }

    public void setGuid2(String guid2) {
        this.guid2 = guid2;
    }

    public int getConnectionStatus() {
        return this.status;
    }

    /**
     * Returns the device type id of the WiSe device
     *
     * @return int
     */
    public int getDeviceType() {
        return this.mDeviceTypeId;
    }

    public void setDeviceType(int deviceTypeId) {
        this.mDeviceTypeId = deviceTypeId;
    }

    /**
     * Returns the device type id of the WiSe device
     *
     * @return int
     * @deprecated Use {@link WiSeScanResult#getDeviceType()} instead
     */
    @Deprecated
    public int getDeviceTypeId() {
        return this.mDeviceTypeId;
    }

    /**
     * This method is deprecated
     *
     * @param deviceTypeId
     * @deprecated Use {@link WiSeScanResult#setDeviceType(int)} instead
     */
    @Deprecated
    public void setDeviceTypeId(int deviceTypeId) {
        this.mDeviceTypeId = deviceTypeId;
    }

    public void setConnectionStatus(int status) {
        this.status = status;
    }

    public int getRssi() {
        return this.mRssi;
    }

    public void setRssi(int rssi) {
        this.mRssi = rssi;
    }

    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates an
     * array of nulls.
     */
    public static final Parcelable.Creator<WiSeScanResult> CREATOR = new Parcelable.Creator<WiSeScanResult>() {
        public WiSeScanResult createFromParcel(Parcel in) {
            return new WiSeScanResult(in);
        }

        public WiSeScanResult[] newArray(int size) {
            return new WiSeScanResult[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes: two ints, four strings, one byte, three
     * parcelables, one string, one parcelable and two ints. A field added to one side must be
     * added at the same position on the other, or every later read picks up the wrong value.
     * Fields not read here keep their declared defaults.
     */
    protected WiSeScanResult(Parcel in) {
        this.mRssi = in.readInt();
        this.mDeviceTypeId = in.readInt();
        this.mDeviceName = in.readString();
        this.mDeviceUUID = in.readString();
        this.deviceSoftWareVersion = in.readString();
        this.deviceHardWareVersion = in.readString();
        // Any nonzero byte reads as true.
        this.isFreshDevice = in.readByte() != 0;
        // Each readParcelable gets the class loader of the field's own type, which Android uses to
        // find that type's CREATOR; a null written by writeToParcel reads back as null.
        this.mNetworkInfo = in.readParcelable(WiseNetworkInfo.class.getClassLoader());
        this.mBluetoothDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
        this.configurationSettings = in.readParcelable(WiSeDeviceConfigurationSettings.class.getClassLoader());
        this.guid2 = in.readString();
        this.mWiSeMeshTag = in.readParcelable(WiSeMeshTag.class.getClassLoader());
        this.mCurrentSecurityCode = in.readInt();
        this.mNewSecurityCode = in.readInt();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The bridge data, mother tag, GATT handle, scan record, connection status, sequence number,
     * test operation and timestamps are not written, so a copy rebuilt from the Parcel loses them.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mRssi);
        dest.writeInt(this.mDeviceTypeId);
        dest.writeString(this.mDeviceName);
        dest.writeString(this.mDeviceUUID);
        dest.writeString(this.deviceSoftWareVersion);
        dest.writeString(this.deviceHardWareVersion);
        dest.writeByte((byte) (this.isFreshDevice ? 1 : 0));
        // Each nullable Parcelable passes its own describeContents as flags, or 0 when null;
        // writeParcelable then writes a null marker that the reader turns back into null.
        dest.writeParcelable(this.mNetworkInfo, this.mNetworkInfo == null ? 0 : this.mNetworkInfo.describeContents());
        dest.writeParcelable(this.mBluetoothDevice, this.mBluetoothDevice == null ? 0 : this.mBluetoothDevice.describeContents());
        dest.writeParcelable(this.configurationSettings, this.configurationSettings == null ? 0 : this.configurationSettings.describeContents());
        dest.writeString(this.guid2);
        dest.writeParcelable(this.mWiSeMeshTag, this.mWiSeMeshTag == null ? 0 : this.mWiSeMeshTag.describeContents());
        dest.writeInt(this.mCurrentSecurityCode);
        dest.writeInt(this.mNewSecurityCode);
    }

    /**
     * Starts the secured pairing service and connects to this device.
     * The result is reported through the given commissioning callback.
     *
     * @param ctx                Caller's context
     * @param connectionCallBack connection status callback
     * @return status as per the status,status code table
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN"})
    public WiSeMeshStatus connectToDevice(Context ctx, WiSeDeviceCommissioningCallback connectionCallBack) throws IllegalArgumentException {

        // On this path failures come back only as the returned status or as an exception; the
        // callback is not invoked.
        WiSeMeshStatus status = new WiSeMeshStatus();
        // checkNetworkInfo throws WiSeIllegalArgumentException when neither this object nor
        // WiSeConnect supplies network info.
        if (!checkNetworkInfo()) {
            status.setStatusCode(ErrorHandler.INVALID_WISE_NETWORK_INFO);
            status.setStatusMessage("IMPORTANT : WiSe SDK Initialization failed because of  invalid wise network info or network id, network id should be a long value in between 1-65025(Max 2 byte), network key should not be null and must be a 16 byte [] ");
        } else {
            // Must run before bUtility and securedBleService are read below; it also overwrites
            // the shared static context with ctx.
            initializeService(ctx);
            if (this != null) {
                String macAddress = mBluetoothDevice.getAddress();
                String UUID = mDeviceUUID;

                // When both values are null, the UUID error is reported because the else branch
                // tests the UUID first.
                if (UUID != null && macAddress != null) {
                    // BluetoothAdapter.checkBluetoothAddress accepts only six upper-case hex pairs
                    // separated by colons, so an address such as "00:11:22:33:aa:bb" ends in
                    // INVALID_DEVICE_MAC_ADRESS.
                    if (BluetoothAdapter.checkBluetoothAddress(macAddress)) {

                        boolean isEnabled = bUtility.isBluetoothEnabled();
                        if (!isEnabled) {
                            // This method reports a disabled adapter as BLUETOOTH_NOT_ENABLED,
                            // while pairWiSeDevice uses BLE_NOT_ENABLED, so callers that check
                            // codes need to handle both.
                            status.setStatusCode(ErrorHandler.BleErrorCodes.BLUETOOTH_NOT_ENABLED);
                            status.setStatusMessage("Bluetooth is not enabled. Please turn on Bluetooth");
                        } else {
                            if (securedBleService != null) {
                                if (connectionCallBack != null) {
                                    // The scan result and callback are registered on the service
                                    // object built just above, before the Intent starts the
                                    // service by class. The Intent itself carries only the MAC
                                    // address and UUID, as string extras named "macAddress" and
                                    // "uuid".
                                    securedBleService.setScanResult(this);
                                    securedBleService.setDeviceCommissioningCallBack(connectionCallBack);
                                    Intent serviceIntent = new Intent(mContext, securedBleService.getClass());
                                    serviceIntent.putExtra("macAddress", macAddress);
                                    serviceIntent.putExtra("uuid", UUID);
                                    ComponentName name = mContext.startService(serviceIntent);

                                    // Context.startService returns null when the service component
                                    // cannot be found; that case becomes
                                    // WiSeManifestDeclarationMissingException.
                                    if (name == null) {
                                        throw new WiSeManifestDeclarationMissingException("IMPORTANT: Did you forget to declare the service class in AndroidManifest.xml ?\n" +
                                                "please add \n<service android:name=\"com.evrabex.wiseconnect.ble.WiSeSecuredPairingService\" />");
                                    }
                                    // Code 0 only means the service start was requested; the
                                    // connection result arrives later through the callback.
                                    status.setStatusCode(0);
                                    status.setStatusMessage("Connecting to device...");

                                } else {
                                    // A null callback is checked only after Bluetooth is confirmed
                                    // enabled, so with Bluetooth off a null callback still yields
                                    // a status instead of this exception.
                                    throw new IllegalArgumentException("Invalid WiSeDeviceCommissioningCallback.Please implement interface and pass that instance.");
                                }
                            } else {
                                throw new WiSeManifestDeclarationMissingException("IMPORTANT :  Did you forget to declare  Bluetooth Admin permission in AndroidManifest.xml\n" +
                                        "Please Add these lines \n" +

                                        "<uses-permission android:name=\"android.permission.BLUETOOTH\" />\n" +
                                        "<uses-permission android:name=\"android.permission.BLUETOOTH_ADMIN\" />");
                            }
                        }

                    } else {
                        status.setStatusCode(ErrorHandler.INVALID_DEVICE_MAC_ADRESS);
                        status.setStatusMessage("Invalid Bluetooth MacAddress : Bluetooth hardware addresses must be upper case, in a format such as \"00:11:22:33:AA:BB\".");
                    }
                } else {

                    if (UUID == null) {
                        status.setStatusCode(ErrorHandler.DEVICE_UUID_IS_NULL);
                        status.setStatusMessage("WiSe Device UUID should not be Null");
                    } else if (macAddress == null) {
                        // A null MAC address and a malformed one share the same message and differ
                        // only in status code.
                        status.setStatusCode(ErrorHandler.DEVICE_MAC_ADRESS_IS_NULL);
                        status.setStatusMessage("Invalid Bluetooth MacAddress : Bluetooth hardware addresses must be upper case, in a format such as \"00:11:22:33:AA:BB\".");
                    } else {
                        status.setStatusCode(ErrorHandler.UNKNOWN_ERROR);
                        status.setStatusMessage("Unknown error .....");

                    }
                }
            } else {
                status.setStatusCode(ErrorHandler.WISE_DEVICE_NULL);
                status.setStatusMessage("IMPORTANT : WiSeMeshDevice instance should not be null.");
            }
        }

        return status;
    }

    /**
     * Every call stores ctx in the static field, copies the effective network info into
     * mNetworkInfo, and builds new service and scan-utility objects. ctx must be non-null because
     * getSystemService is called on it directly.
     */
    private void initializeService(Context ctx) {
        this.mContext = ctx;
        // Pins the fallback info into this instance, so it is also written to the Parcel and later
        // calls stop consulting WiSeConnect.
        mNetworkInfo = getNetworkInfo();
        final BluetoothManager bManager = (BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter bAdapter = bManager.getAdapter();
        securedBleService = new WiSeSecuredPairingService(mContext, bAdapter);
        if (null != mNetworkInfo) {
            Logger.i(TAG, "WiSe Network Info ::::::::: " + mNetworkInfo.getNetworkId());
        } else {
            // cancelPairing, testDevice and scanSSID reach this point without calling
            // checkNetworkInfo first, so a missing network info is only logged here and execution
            // continues.
            Logger.e(TAG, "WiSe Network Info ::::::::: " + mNetworkInfo);
        }
        bUtility = new WiSeMeshBluetoothScanUtility(ctx);
    }


    /**
     * Returns true whenever getNetworkInfo yields an object; otherwise throws
     * WiSeIllegalArgumentException naming the setter to call.
     */
    private boolean checkNetworkInfo() {
        if (getNetworkInfo() == null) {
            throw new WiSeIllegalArgumentException("Set network information. Call WiSeScanResult#setNetworkInfo(WiseNetworkInfo)");
        }
        return true;
    }

    /**
     * Assigned only in initializeService, so it stays null until an operation has run; each use
     * below comes after an initializeService call.
     */
    WiSeMeshBluetoothScanUtility bUtility;

    /**
     * Returns the bridge commissioning data.
     *
     * @return WiSeBridgeCommissioningData
     */
    public WiSeBridgeCommissioningData getBridgeCommissioningData() {
        // Creates an empty data object on demand, so this getter does not return null even after
        // setBridgeCommissioningData(null).
        if (data == null) {
            data = new WiSeBridgeCommissioningData();
        }
        return this.data;
    }

    /**
     * Set the commissioning data.
     *
     * @param data WiSeBridgeCommissioningData
     */
    public void setBridgeCommissioningData(WiSeBridgeCommissioningData data) {
        this.data = data;
    }

    /**
     * <p>Pairs the connected device with the given mesh id.
     * Bridges are commissioned through {@link #pairBridge(Context, WiSeBridgeCommissioningData, WiSeDeviceCommissioningCallback)},
     * EnOcean devices are reported as paired right away.
     * The result is reported through the given commissioning callback.</p>
     * <p>Call {@link #connectToDevice(Context, WiSeDeviceCommissioningCallback)} before this method.</p>
     *
     * @param ctx                             Context of the caller.
     * @param node_id                         mesh id to be paired
     * @param keepDeviceConnectible           True if need to keep connecting
     * @param NetWorkKey                      pairing key
     * @param wiSeDeviceCommissioningCallback wiSeDeviceCommissioningCallback
     */
    public WiSeMeshStatus pairWiSeDevice(Context ctx, int node_id, boolean keepDeviceConnectible, byte[] NetWorkKey,WiSeDeviceCommissioningCallback wiSeDeviceCommissioningCallback) throws IllegalArgumentException {
        // Unlike connectToDevice, most failures here are reported twice, in the returned status
        // and through pairingFailed on the callback, and several of them also force-close the
        // current GATT.
        WiSeMeshStatus status = new WiSeMeshStatus();

        // Type id 2018 skips the network-info check, the Bluetooth check and the GATT requirement,
        // and goes straight to pairEnoceanDevice.
        if (getDeviceType() == 2018) {
            status = pairEnoceanDevice(wiSeDeviceCommissioningCallback);
        } else {
            if (!checkNetworkInfo()) {
                status.setStatusCode(ErrorHandler.INVALID_WISE_NETWORK_INFO);
                status.setStatusMessage("IMPORTANT : WiSe SDK Initialization failed because of  invalid wise network info or network id, network id should be a long value in between 1-65025(Max 2 byte), network key should not be null and must be a 16 byte [] ");
            } else {
                // Overwrites the static context and builds a new pairing service, so the service
                // used here is a different object from the one connectToDevice configured.
                initializeService(ctx);
                // A null callback falls to the else branch below, which throws
                // WiSeIllegalArgumentException.
                if (this != null && wiSeDeviceCommissioningCallback != null) {
                    boolean isEnabled = bUtility.isBluetoothEnabled();
                    if (!isEnabled) {
                        status.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED);
                        status.setStatusMessage("Please enable Bluetooth, and retry performed operation.");
                        if (securedBleService != null) {
                            securedBleService.forceCloseGatt(getGatt());
                        }
                        if (wiSeDeviceCommissioningCallback != null) {
                            wiSeDeviceCommissioningCallback.pairingFailed(this, status.getError());
                        }
                    } else {
                        // Type id 13001 takes the bridge path; every other id, including -1, takes
                        // the node path further down.
                        final int deviceTypeId = this.mDeviceTypeId;
                        final boolean isBridge = deviceTypeId == 13001;
                        if (isBridge) {

                            // The stored or newly created bridge data is changed in place with the
                            // mesh id and connectible flag, so a caller holding the same object
                            // sees those changes.
                            WiSeBridgeCommissioningData data = getBridgeCommissioningData();

                            if (data == null) {
                                throw new IllegalArgumentException("Set the bridge commissioning data before calling pairWiSeDevice(), scanResult#setBridgeCommissioningData(WiSeBridgeCommissioningData data)");
                            }


                            data.setBridgeId(node_id);

                            data.setConnectible(keepDeviceConnectible);


                            boolean isValidKey;
                            // With mode 14 the mode is kept, but a 16-byte key is required or the
                            // call aborts. Any other mode becomes 12 with a 16-byte key and 11
                            // otherwise. For example, an 8-byte key with mode 0 gives mode 11 and
                            // encrypted false, and setBridgePairingKey still stores those 8 bytes.
                            if (data.getEncryptionMode() == 14) {
                                // Reconfiguration requires a valid 16 byte key
                                if (NetWorkKey == null || NetWorkKey.length != 16) {
                                    status.setStatusCode(ErrorHandler.INVALID_BRIDGE_COMMISSIONING_DATA);
                                    status.setStatusMessage("Invalid bridge network key for reconfiguration");
                                    if (securedBleService != null) {
                                        securedBleService.forceCloseGatt(getGatt());
                                    }
                                    if (wiSeDeviceCommissioningCallback != null) {
                                        wiSeDeviceCommissioningCallback.pairingFailed(this, status.getError());
                                    }
                                    // This early return leaves the bridge id and connectible flag
                                    // already set on the data object.
                                    return status;
                                }
                                isValidKey = true;
                            } else if (NetWorkKey != null && NetWorkKey.length == 16) {
                                isValidKey = true;
                                data.setEncryptionMode(12);
                            } else {
                                isValidKey = false;
                                data.setEncryptionMode(11);
                            }

                            data.setEncrypted(isValidKey);
                            data.setBridgePairingKey(NetWorkKey);

                            // pairBridge repeats the network-info check and initializeService
                            // before validating the data, so the service object is rebuilt once
                            // more.
                            status = pairBridge(ctx, data, wiSeDeviceCommissioningCallback);

                        } else {
                            // Clears bridge data left by an earlier bridge attempt, so a later
                            // getBridgeCommissioningData returns a fresh empty object.
                            setBridgeCommissioningData(null);

                            // With type -1 pairing always fails after the GATT is closed; the id
                            // check only chooses which error is reported, INVALID_WISE_DEVICE_ID
                            // for an id MeshBaseValidator rejects and INVALID_WISE_DEVICE_TYPE
                            // otherwise.
                            if (deviceTypeId == -1) {


                                if (securedBleService != null) {
                                    securedBleService.forceCloseGatt(getGatt());
                                }

                                if (!MeshBaseValidator.isValidDeviceId(node_id)) {
                                    status.setStatusCode(ErrorHandler.INVALID_WISE_DEVICE_ID);
                                    status.setStatusMessage("Invalid WiSe Device Mesh Id, It should be an integer  in between 1 - 4096 and any byte of that integer should not be 0,127,128 or 255");

                                    if (wiSeDeviceCommissioningCallback != null) {
                                        wiSeDeviceCommissioningCallback.pairingFailed(this, status.getError());
                                    }

                                } else {
                                    status.setStatusCode(ErrorHandler.INVALID_WISE_DEVICE_TYPE);
                                    status.setStatusMessage("WiSe device type id should not  -1 it should be an integer greater than 0");

                                    if (wiSeDeviceCommissioningCallback != null) {
                                        wiSeDeviceCommissioningCallback.pairingFailed(this, status.getError());
                                    }

                                }


                            } else {
                                if (wiSeDeviceCommissioningCallback != null) {
                                    if (securedBleService != null) {

                                        securedBleService.setDeviceCommissioningCallBack(wiSeDeviceCommissioningCallback);


                                        // Uses the handle stored by setGatt; without it pairing
                                        // cannot start and status 105 is returned.
                                        final BluetoothGatt gatt = bGatt;

                                        if (gatt != null) {


                                            securedBleService.setFeedBackTime(feedBackTime);
                                            // The service receives the mesh id, this object, the
                                            // GATT, the connectible flag and the key; code 0 below
                                            // only means the request was passed on, and the result
                                            // arrives through the callback.
                                            securedBleService.pairWiSeDevice(node_id, this, gatt, keepDeviceConnectible, NetWorkKey);
                                            status.setStatusCode(0);
                                            status.setStatusMessage("pairing   called.");
                                        } else {
                                            if (securedBleService != null) {
                                                securedBleService.forceCloseGatt(getGatt());
                                            }
                                            // Same literal code 105 as the not-connected cases in
                                            // pairBridge, testDevice and scanSSID.
                                            status.setStatusCode(105);
                                            status.setStatusMessage("Device not connected ... please try to connect to device and try agian...please call connectToDevice(Context ctx,WiSeDeviceCommissioningCallBack cb) before calling this method.");

                                            if (wiSeDeviceCommissioningCallback != null) {
                                                wiSeDeviceCommissioningCallback.pairingFailed(this, status.getError());
                                            }

                                        }
                                    } else {
                                        if (securedBleService != null) {
                                            securedBleService.forceCloseGatt(getGatt());
                                        }
                                        status.setStatusCode(ErrorHandler.BleErrorCodes.BLUETOOTH_PERMISSION_MISSING);
                                        status.setStatusMessage("IMPORTANT :  Did you forget to declare  Bluetooth Admin permission in AndroidManifest.xml\n" +
                                                "Please Add these lines \n" +
                                                "<uses-permission android:name=\"android.permission.BLUETOOTH\" />\n" +
                                                "<uses-permission android:name=\"android.permission.BLUETOOTH_ADMIN\" />");

                                        if (wiSeDeviceCommissioningCallback != null) {
                                            wiSeDeviceCommissioningCallback.pairingFailed(this, status.getError());
                                        }

                                    }
                                } else {
                                    throw new IllegalArgumentException("Invalid WiSeDevicePairingCallBack.Please implement interface and pass that instance.");
                                }
                            }
                        }
                    }
                } else {
                    if (this != null) {
                        // Reached when the callback is null; the exception goes to the caller and
                        // nothing is reported through a callback.
                        throw new WiSeIllegalArgumentException("Invalid WiSeDeviceCommissioningCallback");
                    } else {
                        status.setStatusCode(ErrorHandler.WISE_DEVICE_NULL);
                        status.setStatusMessage("IMPORTANT : WiSeMeshDevice instance should not be null.");

                        if (securedBleService != null) {
                            securedBleService.forceCloseGatt(getGatt());
                        }

                        if (wiSeDeviceCommissioningCallback != null) {
                            wiSeDeviceCommissioningCallback.pairingFailed(this, status.getError());
                        }
                    }
                }
            }
        }


        return status;
    }

    /**
     * Builds a WiSeVendorDevice from this object's type, UUID and name and calls pairingSuccess
     * synchronously, before the status is returned; nothing is sent over Bluetooth. The callback
     * is used without a null check, so passing null throws NullPointerException.
     */
    private WiSeMeshStatus pairEnoceanDevice(WiSeDeviceCommissioningCallback wiSeDeviceCommissioningCallback) {
        WiSeVendorDevice vendorDevice = new WiSeVendorDevice();
        vendorDevice.setDeviceType(getDeviceType());
        vendorDevice.setDeviceUUID(getDeviceUUID());
        vendorDevice.setVendorName(getDeviceName());
        wiSeDeviceCommissioningCallback.pairingSuccess(this,vendorDevice);

        WiSeMeshStatus status = new WiSeMeshStatus();
        status.setStatusCode(0);
        status.setStatusMessage("Device commissioning started.");

        return status;
    }

    /**
     * Passes keepDeviceConnectible as false.
     */
    public WiSeMeshStatus pairWiSeDevice(Context ctx, int node_id, byte[] NetWorkKey,WiSeDeviceCommissioningCallback wiSeDeviceCommissioningCallback) throws IllegalArgumentException {
        return pairWiSeDevice(ctx,node_id,false,NetWorkKey,wiSeDeviceCommissioningCallback);
    }


    /**
     * Returns whatever cancelPairing returns, 0 or 999.
     */
    public int disconnectDevice() {
        return cancelPairing();
    }
    /**
     * Cancels the ongoing pairing operation.
     * <p>
     * <pre>
     * <li style="color:red;">call this method if connection failed or after any time out function</li>
     * </pre>
     * </p>
     */
    public int cancelPairing() {

        // 999 remains the result only if no pairing service exists after initializeService.
        int resultCode = 999;

        // Uses the static context from the last operation of any instance, since this method takes
        // no context.
        initializeService(mContext);

        if (securedBleService != null) {
            // Closes the GATT held in bGatt without clearing the field, so isConnected keeps
            // reporting true until setGatt changes it.
            securedBleService.forceCloseGatt(bGatt);
            resultCode = 0;

        }

        return resultCode;
    }


    /**
     * Pair the bridge with the network key.
     *
     * @param ctx
     * @param data WiSeBridgeCommissioningData
     * @param callback WiSeDeviceCommissioningCallback
     * @return
     */
    public WiSeMeshStatus pairBridge(Context ctx, WiSeBridgeCommissioningData data, WiSeDeviceCommissioningCallback callback) {

        // Can be called directly or from the bridge path of pairWiSeDevice; the data passed in is
        // used as given and is not stored into this object's data field.
        WiSeMeshStatus status = new WiSeMeshStatus();

        if (!checkNetworkInfo()) {
            status.setStatusCode(ErrorHandler.INVALID_WISE_NETWORK_INFO);
            status.setStatusMessage("IMPORTANT : WiSe SDK Initialization failed because of  invalid wise network info or network id, network id should be a long value in between 1-65025(Max 2 byte), network key should not be null and must be a 16 byte [] ");
        } else {
            initializeService(ctx);
            // data must be non-null, because validate is called on it directly. Any nonzero result
            // fails with INVALID_BRIDGE_COMMISSIONING_DATA before the Bluetooth state or the
            // callback null check is examined, and the callback is notified only when it is
            // non-null.
            final int validation = data.validate();
            if (validation != 0) {
                status.setStatusCode(ErrorHandler.INVALID_BRIDGE_COMMISSIONING_DATA);
                status.setStatusMessage("Invalid bridge commissioning data");
                if (callback != null) {
                    callback.pairingFailed(this, status.getError());
                }
            } else if (this != null && callback != null) {
                boolean isEnabled = bUtility.isBluetoothEnabled();
                if (!isEnabled) {
                    status.setStatusCode(ErrorHandler.BleErrorCodes.BLUETOOTH_NOT_ENABLED);
                    status.setStatusMessage("Bluetooth is not enabled. Please turn on Bluetooth");
                    if (securedBleService != null) {
                        securedBleService.forceCloseGatt(getGatt());
                    }
                    if (callback != null) {
                        callback.pairingFailed(this, status.getError());
                    }
                } else if (this.mDeviceTypeId == -1) {
                    if (securedBleService != null) {
                        securedBleService.forceCloseGatt(getGatt());
                    }

                    if (!MeshBaseValidator.isValidDeviceId(data.getBridgeId())) {
                        status.setStatusCode(ErrorHandler.INVALID_WISE_DEVICE_ID);
                        status.setStatusMessage("Invalid WiSe Device Mesh Id, It should be an integer  in between 1 - 4096 and any byte of that integer should not be 0,127,128 or 255");
                        if (callback != null) {
                            callback.pairingFailed(this, status.getError());
                        }
                    } else {
                        status.setStatusCode(ErrorHandler.INVALID_WISE_DEVICE_TYPE);
                        status.setStatusMessage("WiSe device type id should not  -1 it should be an integer greater than 0");
                        if (callback != null) {
                            callback.pairingFailed(this, status.getError());
                        }
                    }
                } else {
                    if (callback != null) {
                        if (securedBleService != null) {

                            securedBleService.setDeviceCommissioningCallBack(callback);


                            final BluetoothGatt gatt = bGatt;

                            if (gatt != null) {
                                securedBleService.setFeedBackTime(feedBackTime);
                                // The service receives this object, the data and the callback;
                                // code 0 only records that commissioning was started.
                                securedBleService.pairWiSeBridge(this, data, callback);
                                status.setStatusCode(0);
                                status.setStatusMessage("Bridge commissioning   started.");
                            } else {
                                if (securedBleService != null) {
                                    securedBleService.forceCloseGatt(getGatt());
                                }
                                status.setStatusCode(105);
                                status.setStatusMessage("Device not connected, please call connectToDevice(Context ctx,WiSeDeviceCommissioningCallBack cb) before calling this method.");
                                if (callback != null) {
                                    callback.pairingFailed(this, status.getError());
                                }
                            }
                        } else {
                            // Thrown only when the callback is present but securedBleService is
                            // null.
                            throw new WiSeManifestDeclarationMissingException("IMPORTANT :  Did you forget to declare  Bluetooth Admin permission in AndroidManifest.xml\n" +
                                    "Please Add these lines \n" +

                                    "<uses-permission android:name=\"android.permission.BLUETOOTH\" />\n" +
                                    "<uses-permission android:name=\"android.permission.BLUETOOTH_ADMIN\" />");
                        }
                    } else {
                        throw new IllegalArgumentException("Invalid WiSeDeviceCommissioningCallback.Please implement interface and pass that instance.");
                    }
                }
            } else {
                if (this != null) {
                    throw new WiSeIllegalArgumentException("WiSeDeviceCommissioningCallback should not be null.");
                } else {
                    if (securedBleService != null) {
                        securedBleService.forceCloseGatt(getGatt());
                    }
                    status.setStatusCode(ErrorHandler.WISE_DEVICE_NULL);
                    status.setStatusMessage("IMPORTANT : WiSeMeshDevice instance should not be null.");
                    if (callback != null) {
                        callback.pairingFailed(this, status.getError());
                    }
                }

            }
        }

        return status;
    }

    /**
     * Starts at 2, so the first testDevice call sends operation 1, the second sends 2, and the
     * third sends 1 again.
     */
    int mTestOperation = 2;

    /**
     * Sends a test command to the connected device. Each call toggles the test operation
     * between 1 and 2. Failures are reported through {@code onTestFailure} of the callback.
     *
     * @param wiseDevicetestCallback commissioning callback
     * @param NetworkKey             pairing key
     */
    public WiSeMeshStatus testDevice(WiSeDeviceCommissioningCallback
                                             wiseDevicetestCallback, byte[] NetworkKey) {
        WiSeMeshStatus status = new WiSeMeshStatus();
        // Runs with the static context, so an earlier operation must already have stored one.
        initializeService(mContext);

        boolean isEnabled = bUtility.isBluetoothEnabled();
        if (!isEnabled) {
            status.setStatusCode(ErrorHandler.BleErrorCodes.BLUETOOTH_NOT_ENABLED);
            status.setStatusMessage("Bluetooth is not enabled. Please turn on Bluetooth");
            if (wiseDevicetestCallback != null) {
                wiseDevicetestCallback.onTestFailure(this, status.getError());
            }
        } else {

            // The toggle happens before the GATT check, so a call that fails for lack of a
            // connection still flips the value. For example, from 2 a call without a GATT sets 1,
            // and the next call with a GATT sends 2.
            if (mTestOperation == 1) {
                mTestOperation = 2;
            } else {
                mTestOperation = 1;
            }

            if (bGatt != null) {
                if (securedBleService != null) {
                    Logger.i(TAG, "ON TEST CALLED");
                }

                // The key is forwarded as given, without the 16-byte check used in bridge pairing;
                // the outcome arrives through the callback.
                securedBleService.testDevice(this, mTestOperation, NetworkKey,wiseDevicetestCallback);
                status.setStatusCode(0);
                status.setStatusMessage("Test   called.");
            } else {
                if (securedBleService != null) {
                    securedBleService.forceCloseGatt(getGatt());
                }
                status.setStatusCode(105);
                status.setStatusMessage("Device not connected, please call connectToDevice(Context ctx,WiSeDeviceCommissioningCallBack cb) before calling this method.");
                if (wiseDevicetestCallback != null) {
                    wiseDevicetestCallback.onTestFailure(this, status.getError());
                }
            }
        }
        return status;
    }

    public WiSeMeshStatus scanSSID(Context context, byte[] encryptionKey, int encryptionMode, WiSeSSIDScanCallback
            callback) {
        // Stores the context in the shared static field before initializeService stores it again.
        this.mContext = context;

        WiSeMeshStatus status = new WiSeMeshStatus();
        initializeService(mContext);

        boolean isEnabled = bUtility.isBluetoothEnabled();
        if (!isEnabled) {
            status.setStatusCode(ErrorHandler.BleErrorCodes.BLUETOOTH_NOT_ENABLED);
            status.setStatusMessage("Bluetooth is not enabled. Please turn on Bluetooth");
            if (callback != null) {
                callback.onScanFailure(this, status.getError());
            }
        } else {
            if (bGatt != null && securedBleService != null) {
                // Non-bridge devices are rejected with code 105, the same code as the
                // not-connected case below, so only the message tells them apart; the GATT is
                // force-closed in both cases.
                if (!WiSeDeviceType.isBridge(this.mDeviceTypeId)) {
                    if (securedBleService != null) {
                        securedBleService.forceCloseGatt(getGatt());
                    }
                    status.setStatusCode(105);
                    status.setStatusMessage("This operation not supported for non bridge devices.");
                    if (callback != null) {
                        callback.onScanFailure(this, status.getError());
                    }
                } else {
                    Logger.i(TAG, "ON TEST CALLED");
                    // The encryption key and mode are passed unchanged; results arrive through
                    // WiSeSSIDScanCallback.
                    securedBleService.scanSSID(this, encryptionKey, encryptionMode, callback);
                    status.setStatusCode(0);
                    status.setStatusMessage("SSID Scan Started.");
                }
            } else {
                if (securedBleService != null) {
                    securedBleService.forceCloseGatt(getGatt());
                }
                status.setStatusCode(105);
                status.setStatusMessage("Device not connected, please call connectToDevice(Context ctx,WiSeDeviceCommissioningCallBack cb) before calling this method.");
                if (callback != null) {
                    callback.onScanFailure(this, status.getError());
                }
            }
        }
        return status;
    }


    /**
     * Returns the connection state of the device
     *
     * @return
     */
    public boolean isConnected() {
        boolean isConnected = false;
        // Checks only whether a BluetoothGatt reference is held and does not query the link, so
        // the result stays true after cancelPairing closes that GATT.
        if (bGatt != null) {
            isConnected = true;
        }
        return isConnected;
    }

}
