/*
 * Holds the outcome of a status-scan operation for one mesh device: the raw advertisement bytes,
 * their decrypted form, an 8-byte application slice, and optional vendor, group, version and PIR
 * off-time details. Passing a scan record to the three-argument constructor or to setScanRecord
 * runs it through WiSeStatusHandler and rebuilds the decrypted fields. The two-argument
 * constructor leaves those fields unset. The object moves between components as a Parcelable that
 * carries only part of its state.
 */
package com.evrabex.wiseconnect.scan.status;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.WiSeVendorDevice;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.utility.WiSeCalenderUtils;

import java.util.ArrayList;

/**
 * <b>Platform:</b> android <br>
 * <b>Application:</b> {@link WiSeAdvancedOperationResult} class will be used to hold
 * advertising data
 *
 */

public class WiSeAdvancedOperationResult implements Parcelable {

    /**
     * Not parcelled, so it is null on copies rebuilt from a Parcel.
     */
    Context mContext;

    private WiSeMeshDevice device;

    private int performedOperation;

    private byte [] scanRecord;

    private byte [] decryptedData;

    private byte [] decryptedApplicationData;

    WiSeVendorDevice vendorDevice;

    private String softwareVersion;

    private ArrayList<WiSeMeshGroup> groupList;

    /**
     * Starts at 1, not 0, unless setPirOffTime is called.
     */
    private int pirOffTime = 1;

    public WiSeAdvancedOperationResult(Context context, WiSeMeshDevice device) {
        this.mContext = context;
        this.device = device;
    }

    public WiSeAdvancedOperationResult(Context context, WiSeMeshDevice device, byte[] scanRecord) {

        this.mContext = context;
        this.device = device;
        this.scanRecord = scanRecord;

        processScanResult();
    }

    /**
     * Reads fields in the exact order writeToParcel writes them, so changing one side alone
     * misaligns every later field. The context, vendor device and group list are not part of the
     * parcel. The scan record is not reprocessed, because the decrypted arrays are restored
     * directly.
     */
    protected WiSeAdvancedOperationResult(Parcel in) {
        device = in.readParcelable(WiSeMeshDevice.class.getClassLoader());
        performedOperation = in.readInt();
        scanRecord = in.createByteArray();
        decryptedData = in.createByteArray();
        decryptedApplicationData = in.createByteArray();
        pirOffTime = in.readInt();
        softwareVersion = in.readString();
    }

    public static final Creator<WiSeAdvancedOperationResult> CREATOR = new Creator<WiSeAdvancedOperationResult>() {
        @Override
        public WiSeAdvancedOperationResult createFromParcel(Parcel in) {
            return new WiSeAdvancedOperationResult(in);
        }

        @Override
        public WiSeAdvancedOperationResult[] newArray(int size) {
            return new WiSeAdvancedOperationResult[size];
        }
    };


    public WiSeVendorDevice getVendorDevice() {
        return vendorDevice;
    }

    public void setVendorDevice(WiSeVendorDevice vendorDevice) {
        this.vendorDevice = vendorDevice;
    }

    public ArrayList<WiSeMeshGroup> getGroupList() {
        return groupList;
    }

    public void setGroupList(ArrayList<WiSeMeshGroup> groupList) {
        this.groupList = groupList;
    }

    public int getPirOffTime() {
        return pirOffTime;
    }

    public void setPirOffTime(int pirOffTime) {
        this.pirOffTime = pirOffTime;
    }

    public int getPerformedOperation() {
        return performedOperation;
    }

    public void setPerformedOperation(int performedOperation) {
        this.performedOperation = performedOperation;
    }

    public String getSoftwareVersion() {
        return this.softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    /**
     * Replaces the record and recomputes the decrypted data and application slice from it.
     */
    public void setScanRecord(byte[] scanRecord) {
        this.scanRecord = scanRecord;
        processScanResult();
    }

    public byte[] getDecryptedApplicationData() {
        return decryptedApplicationData;
    }

    public byte[] getDecryptedData() {
        return decryptedData;
    }

    /**
     * Does not update the application slice, which still reflects the last processed scan record.
     */
    public void setDecryptedData(byte[] decryptedData) {
        this.decryptedData = decryptedData;
    }

    /**
     * Decrypted data shorter than 16 bytes leaves the application slice at its previous value,
     * which is null if no earlier record produced one. For a 16-byte result, bytes 8 through 15
     * become application bytes 0 through 7.
     */
    private void processScanResult() {
        WiSeStatusHandler processor = new WiSeStatusHandler(device);
        decryptedData = processor.processDeviceStatusScanData(scanRecord);
        if (decryptedData != null && decryptedData.length > 15) {
            byte[] appData = new byte[8];
            for (int i = 8; i <= 15; i++) {
                appData[i - 8] = decryptedData[i];
            }
            decryptedApplicationData = appData;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device, flags);
        dest.writeInt(performedOperation);
        dest.writeByteArray(this.scanRecord);
        dest.writeByteArray(this.decryptedData);
        dest.writeByteArray(this.decryptedApplicationData);
        dest.writeInt(this.pirOffTime);
        dest.writeString(softwareVersion);
    }

    /**
     * Needs a processed record with at least 16 decrypted bytes, since it reads the application
     * slice without a null check. Bytes 5, 6 and 7 form a 24-bit big-endian count: 0x01, 0x02 and
     * 0x03 give 0x010203, which is 66051. The masks stop sign extension, and the largest value,
     * 16777215, fits in an int. WiSeCalenderUtils then converts the count to milliseconds.
     */
    public long getDeviceCurrentTime() {
        long timeSinceEpoch;
        byte[] appData = getDecryptedApplicationData();

        timeSinceEpoch = ((appData[5] & 0xFF) << 16) | ((appData[6] & 0xFF) << 8) | (appData[7] & 0xFF);

        long time = WiSeCalenderUtils.getTimeInMillisFromWiSeEpochTime(timeSinceEpoch);// Converts WiSe epoch time to milliseconds

        return time;
    }
}
