package com.evrabex.wiseconnect.sensors;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.Logger;

import java.util.Arrays;

/**
 * <h>WiSeSensorScanResult</h>
 * <p>Class provides result for sensor scan</p>
 */
public class WiSeSensorScanResult implements Parcelable {
    final String TAG = "WiSe SDK : WiSeSensorScanResult";
    /**
     * <p>Device on which scan is performed</p>
     */
    private BluetoothDevice mDevice;

    /**
     * <p>Raw scan record of the sensor</p>
     */
    private byte[] mScanRecord;

    private byte[] decryptedData;
    /**
     * <p>rssi of device scanned</p>
     */
    private int mRssi;
    /**
     * <p>Scan timestamp</p>
     */
    private long mTimestampNanos;
    /**
     * <p>Sensor associated with the scan operation</p>
     */
    private WiSeMeshDevice mSensor;

    private byte[] scanData;

    long networkId;

    public WiSeSensorScanResult() {
    }

    long sequenceNumber;

    protected WiSeSensorScanResult(Parcel in) {
        mDevice = (BluetoothDevice) in.readValue(BluetoothDevice.class.getClassLoader());
        int mScanRecordLength = in.readInt();
        Logger.i(TAG, "Scan Record length >>" + mScanRecordLength + ":" + mScanRecord);

        if (mScanRecordLength >= 32) {
            mScanRecord = new byte[mScanRecordLength];
            in.readByteArray(mScanRecord);
        }

        int decrytedDatalength = in.readInt();
        Logger.i(TAG, "Scan Record length >>" + decrytedDatalength + ":" + decryptedData);
        if (decrytedDatalength >= 16) {
            decryptedData = new byte[16];
            in.readByteArray(decryptedData);
        }

        decrytedDatalength = in.readInt();
        Logger.i(TAG, "Scan Record length >>" + decrytedDatalength + ":" + scanData);

        if (decrytedDatalength == 8) {
            scanData = new byte[8];
            in.readByteArray(scanData);
        }

        mRssi = in.readInt();
        mTimestampNanos = in.readLong();
        mSensor = (WiSeMeshSensor) in.readValue(WiSeMeshSensor.class.getClassLoader());
        networkId = in.readLong();
        sequenceNumber = in.readLong();
    }

    public static final Creator<WiSeSensorScanResult> CREATOR = new Creator<WiSeSensorScanResult>() {
        @Override
        public WiSeSensorScanResult createFromParcel(Parcel in) {
            return new WiSeSensorScanResult(in);
        }

        @Override
        public WiSeSensorScanResult[] newArray(int size) {
            return new WiSeSensorScanResult[size];
        }
    };

    /**
     * <h1>Constructor</h1>
     * Constructor to initialize scan result class for sensor
     *
     * @param sensor        : Sensor associated with scan operation
     * @param device        : Bluetooth device associated with sensor
     * @param scanRecord    : Raw scan record
     * @param decryptedData : Decrypted payload of the scan record
     * @param rssi          : rssi of bluetooth device scanned for sensor
     * @param timestampNs   : time of scanning occurred
     */

    public WiSeSensorScanResult(WiSeMeshDevice sensor, BluetoothDevice device, byte[] scanRecord, byte[] decryptedData, int rssi, long timestampNs) {
        mDevice = device;
        mScanRecord = scanRecord;
        this.decryptedData = decryptedData;
        mRssi = rssi;
        mTimestampNanos = timestampNs;
        mSensor = sensor;

        if (decryptedData != null && decryptedData.length == 16) {
            byte[] data = Arrays.copyOfRange(decryptedData, decryptedData.length - 8, decryptedData.length);

            setScanData(data);
            sequenceNumber = ByteUtility.bytesToLong(Arrays.copyOfRange(decryptedData, 6, 8));
            setSequenceNumber(sequenceNumber);
        }
        if(sensor.getNetworkInfo() != null)
            this.networkId = sensor.getNetworkInfo().getNetworkId();
    }

    public void setTimestampNanos(long mTimestampNanos) {
        this.mTimestampNanos = mTimestampNanos;
    }

    public void setSensor(WiSeMeshDevice mSensor) {
        this.mSensor = mSensor;
    }

    public long getNetworkId() {
        return networkId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * <p>get current scanData</p>
     *
     * @return byte array
     */
    public byte[] getScanData() {
        return scanData;
    }

    /**
     * <p>Set scanData</p>
     *
     * @param scanData
     */
    public void setScanData(byte[] scanData) {
        this.scanData = scanData;
    }

    public long getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    /**
     * <p>Sensor which was associated with scan operation</p>
     *
     * @return : sensor which was associated with scan operation
     */
    public WiSeMeshDevice getSensor() {
        return mSensor;
    }

    /**
     * <p>Bluetooth device which is scanned for sensor</p>
     *
     * @return : BluetoothDevice
     */
    public BluetoothDevice getBleDevice() {
        return mDevice;
    }

    /**
     * <p>Scan record for sensor API to support for further sensor specific operations</p>
     *
     * @return : Byte array of raw scan record
     */
    public byte[] getScanRecord() {
        return mScanRecord;
    }

    private byte[] getDecryptedData() {
        return decryptedData;
    }

    /**
     * <p>Receiver signal strength of BluetoothDevice scanned for sensor</p>
     *
     * @return : rsii of scanned Bluetooth device
     */

    public int getRssi() {
        return mRssi;
    }

    /**
     * <p>Time on which scan is performed</p>
     *
     * @return : time stamp of the scan
     */
    public long getTimeStamp() {
        return mTimestampNanos;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(mDevice);
        if (mScanRecord != null) {
            dest.writeInt(mScanRecord.length);
            dest.writeByteArray(mScanRecord);
        } else {
            dest.writeInt(0);
        }

        if (decryptedData != null) {
            dest.writeInt(decryptedData.length);
            dest.writeByteArray(decryptedData);
        } else {
            dest.writeInt(0);
        }

        if (scanData != null) {
            dest.writeInt(scanData.length);
            dest.writeByteArray(scanData);
        } else {
            dest.writeInt(0);
        }

        dest.writeInt(mRssi);
        dest.writeLong(mTimestampNanos);
        dest.writeValue(mSensor);
        dest.writeLong(networkId);
        dest.writeLong(sequenceNumber);
    }
}
