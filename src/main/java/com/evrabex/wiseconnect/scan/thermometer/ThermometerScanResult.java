package com.evrabex.wiseconnect.scan.thermometer;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.sensors.WiSeSensorScanResult;

public class ThermometerScanResult extends WiSeSensorScanResult implements Parcelable {


    final String TAG = "WiSe SDK : ThermometerScanResult";

    /**
     * Constructor for scan result.
     *
     * @param device     Remote Bluetooth device found.
     * @param scanRecord Scan record including both advertising data and scan response data.
     * @param rssi       Received signal strength.
     * @param timestampNanos Timestamp at which the scan was observed.
     */
    public ThermometerScanResult(BluetoothDevice device, byte[] scanRecord,byte[] scanData, int rssi,
                                 long timestampNanos) {
        super(null,device,scanRecord,scanData,rssi,timestampNanos);
    }

    protected ThermometerScanResult(Parcel in) {
        super(in);
    }

    public static final Creator<ThermometerScanResult> CREATOR = new Creator<ThermometerScanResult>() {
        @Override
        public ThermometerScanResult createFromParcel(Parcel in) {
            return new ThermometerScanResult(in);
        }

        @Override
        public ThermometerScanResult[] newArray(int size) {
            return new ThermometerScanResult[size];
        }
    };

    /**
     * Set the scan data
     * @param data data to be set
     */
    @Override
    public void setScanData(byte[] data){
        super.setScanData(data);
    }

    /**
     * Set the sequence number
     * @param sequenceNumber sequence number to be set
     */
    @Override
    public void setSequenceNumber(long sequenceNumber) {
        super.setSequenceNumber(sequenceNumber);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest,flags);
    }
}
