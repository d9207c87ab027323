package com.evrabex.wiseconnect.scan.status.device;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntRange;

import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.utility.WiSeIllegalArgumentException;

/*
 * <p><h1> Device status scan options. </h1></p>
 * <p>
 * Contains the parameters for status packet scanning
</p>
 */


public class WiSeDeviceStatusScanData  implements Parcelable {

	private WiseNetworkInfo wiseNetworkInfo ;

	/**
	 * <p> The sequence number to be sent to the wise devices
	 */
	private int sequenceNumber = 1 ;

	/*
	 * <p>
		scan period for scanning WiSe Devices with the desire parameters
	 </p>
	 */
	private int scanPeriod = 7000 ;

	/**
	 * <p>
	 * unique meshId of the device for which the status packet is expected
	 </p>
	 */
	private int deviceMeshId  = 127;


	public WiseNetworkInfo getWiseNetworkInfo() {
		return wiseNetworkInfo;
	}

	public void setWiseNetworkInfo(WiseNetworkInfo wiseNetworkInfo) {
		this.wiseNetworkInfo = wiseNetworkInfo;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	/**
	 * The status packet must echo this value; a packet with any other sequence number is
	 * discarded.
	 */
	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public int getScanPeriod() {
		return scanPeriod;
	}

	/**
	 *
	 * @param scanTimeInMillis
	 * Time in millis. It should be greater than 500
	 */
	public void setScanPeriod(@IntRange (from = 500) int scanTimeInMillis) {
		// Zero and negative periods throw; any positive value is stored as given.
		if(scanTimeInMillis<=0){
			throw new WiSeIllegalArgumentException("Scanning Failed !!!, Scan period should be a positive value greater than 1. : PLEASE PROVIDE SCAN TIME GREATER THAN 0");
		}

		this.scanPeriod = scanTimeInMillis;
	}

	public int getDeviceMeshId() {
		return deviceMeshId;
	}

	public void setDeviceMeshId(int deviceMeshId) {
		this.deviceMeshId = deviceMeshId;
	}


	public WiSeDeviceStatusScanData() {

	}

	/**
	 * Fields are read in the exact order writeToParcel writes them: network info, sequence number,
	 * scan period, mesh id. Changing one side alone shifts every later value.
	 */
	protected WiSeDeviceStatusScanData(Parcel in) {
		wiseNetworkInfo = (WiseNetworkInfo) in.readValue(WiseNetworkInfo.class.getClassLoader());
		sequenceNumber = in.readInt();
		scanPeriod = in.readInt();
		deviceMeshId = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue accepts null and restores it as null; a non-null network info must be a type
		// that Parcel.writeValue supports.
		dest.writeValue(wiseNetworkInfo);
		dest.writeInt(sequenceNumber);
		dest.writeInt(scanPeriod);
		dest.writeInt(deviceMeshId);
	}

	public static final Creator<WiSeDeviceStatusScanData> CREATOR = new Creator<WiSeDeviceStatusScanData>() {
		@Override
		public WiSeDeviceStatusScanData createFromParcel(Parcel in) {
			return new WiSeDeviceStatusScanData(in);
		}

		@Override
		public WiSeDeviceStatusScanData[] newArray(int size) {
			return new WiSeDeviceStatusScanData[size];
		}
	};
}
