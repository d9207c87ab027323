package com.evrabex.wiseconnect.beacon;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable scan result for one beacon: its identity (UUID, prefix, major, minor, ID), RSSI,
 * sensor readings and optional mesh details.
 */
public class WiSeBeaconScanResult implements Parcelable{

	private int mAlertType;
	private int mTemperature;
	private int mMotion;
	private int mHumidity;
	private int mTxPower;
	private int mTamperPresence;
	private int mAlertPresence;
	private int mBatteryLevel;
	private byte[] mUuid = null;
	private byte[] mPrefix = null;
	private long mMajor = -1;
	private long mMinor = -1;
	private long mBeaconID = -1;
	private int mRssi = 1;
	private int mDirectOrViaMesh = 0;
	private int mSequenceNumber;
	private MeshDetails mMeshDetails;

	/**
	 * 
	 * @param uuid
	 * @param prefix
	 * @param major
	 * @param minor
	 * @param beaconID
	 * @param rssi
	 * @param beaconDirectOrViaMesh
	 */
	public WiSeBeaconScanResult(byte[] uuid, byte[] prefix, long major, long minor,
			long beaconID, int rssi, int beaconDirectOrViaMesh) {

		// Sensor readings, sequence number and mesh details are not set here. They keep their
		// defaults of 0 or null until their setters run.
		mUuid= uuid;
		mPrefix = prefix;
		mMajor = major;
		mMinor = minor;
		mRssi = rssi;
		mBeaconID = beaconID;
		mDirectOrViaMesh = beaconDirectOrViaMesh;
	}
	
	public int getAlertType() {
		return mAlertType;
	}
	public void setAlertType(int alertType) {
		this.mAlertType = alertType;
	}
	public int getTemperature() {
		return mTemperature;
	}
	public void setTemperature(int temperature) {
		this.mTemperature = temperature;
	}
	public int getMotion() {
		return mMotion;
	}
	public void setMotion(int motion) {
		this.mMotion = motion;
	}
	public int getHumidity() {
		return mHumidity;
	}
	public void setHumidity(int humidity) {
		this.mHumidity = humidity;
	}
	public int getTxPower() {
		return mTxPower;
	}
	public void setTxPower(int txPower) {
		this.mTxPower = txPower;
	}
	public int getTamperPresence() {
		return mTamperPresence;
	}
	public void setTamperPresence(int tamperPresence) {
		this.mTamperPresence = tamperPresence;
	}
	public int getAlertPresence() {
		return mAlertPresence;
	}
	public void setAlertPresence(int alertPresence) {
		this.mAlertPresence = alertPresence;
	}
	public int getBatteryLevel() {
		return mBatteryLevel;
	}
	public void setBatteryLevel(int batteryLevel) {
		this.mBatteryLevel = batteryLevel;
	}
	public int getSequenceNumber() {
		return mSequenceNumber;
	}
	public void setSequenceNumber(int mSequenceNumber) {
		this.mSequenceNumber = mSequenceNumber;
	}
	public MeshDetails getMeshDetails() {
		return mMeshDetails;
	}
	public void setMeshDetails(MeshDetails meshDetails) {
		this.mMeshDetails = meshDetails;
	}

	/**
	 * To get the RSSI value of the beacon
	 */
	public int getrssi() {
		return mRssi;
	}

	/**
	 * To set the RSSI value of the beacon
	 * 
	 * @param mRssi
	 */
	public void setrssi(int mRssi) {
		this.mRssi = mRssi;
	}


	/**
	 * To get the beaconID of the beacon
	 */
	public long getbeaconID() {
		return mBeaconID;
	}

	/**
	 * To set the beaconID of the beacon
	 * 
	 * @param mBeaconID
	 */
	public void setbeaconID(long mBeaconID) {
		this.mBeaconID = mBeaconID;
	}


	/**
	 * To get the value of minor for the beacon
	 */
	public long getminor() {
		return mMinor;
	}

	/**
	 * To set the value of minor for the beacon
	 * 
	 * @param mMinor
	 */
	public void setminor(long mMinor) {
		this.mMinor = mMinor;
	}

	/**
	 * To get whether the beacon was received directly or via mesh
	 */
	public int getdirectOrViaMesh() {
		return mDirectOrViaMesh;
	}

	/**
	 * To set whether the beacon was received directly or via mesh
	 * 
	 * @param mBeaconDirectOrViaMesh
	 */
	public void setdirectOrViaMesh(int mBeaconDirectOrViaMesh) {
		this.mDirectOrViaMesh = mBeaconDirectOrViaMesh;
	}

	
	/**
	 * To get the value of uuid
	 */
	public byte[] getuuid() {
		return mUuid;
	}

	/**
	 * To set the value of uuid
	 * 
	 * @param uuid
	 */
	public void setuuid(byte[] uuid) {
		this.mUuid= uuid;
	}
	
	/**
	 * To get the value of prefix
	 */
	public byte[] getprefix()
	{
		return mPrefix;
	}
	
	/**
	 * To set the value of prefix
	 * 
	 * @param prefix
	 */
	public void setprefix(byte[] prefix) {
		this.mPrefix = prefix;
	}

	/**
	 * To get the value of major
	 */
	public long getmajor() {
		return mMajor;
	}

	/**
	 * To set the value of major
	 * 
	 * @param major
	 */
	public void setmajor(long major) {
		this.mMajor= major;
	}

	/**
	 * Reads in the same order writeToParcel writes.
	 */
	protected WiSeBeaconScanResult(Parcel in) {
		mAlertType = in.readInt();
		mTemperature = in.readInt();
		mMotion = in.readInt();
		mHumidity = in.readInt();
		mTxPower = in.readInt();
		mTamperPresence = in.readInt();
		mAlertPresence = in.readInt();
		mBatteryLevel = in.readInt();
		mUuid = in.createByteArray();
		mPrefix = in.createByteArray();
		mMajor = in.readLong();
		mMinor = in.readLong();
		mBeaconID = in.readLong();
		mRssi = in.readInt();
		mDirectOrViaMesh = in.readInt();
		mSequenceNumber = in.readInt();
		// A 0 flag means no MeshDetails was written, so it stays null.
		if (in.readInt() != 0) {
			mMeshDetails = new MeshDetails(in);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(mAlertType);
		out.writeInt(mTemperature);
		out.writeInt(mMotion);
		out.writeInt(mHumidity);
		out.writeInt(mTxPower);
		out.writeInt(mTamperPresence);
		out.writeInt(mAlertPresence);
		out.writeInt(mBatteryLevel);
		out.writeByteArray(mUuid);
		out.writeByteArray(mPrefix);
		out.writeLong(mMajor);
		out.writeLong(mMinor);
		out.writeLong(mBeaconID);
		out.writeInt(mRssi);
		out.writeInt(mDirectOrViaMesh);
		out.writeInt(mSequenceNumber);
		// A flag of 0 marks a null MeshDetails; otherwise its fields follow.
		out.writeInt(mMeshDetails == null ? 0 : 1);
		if (mMeshDetails != null) {
			mMeshDetails.writeToParcel(out, flags);
		}
	}

	/**
	 * This is an inner, non-static class, so every instance needs an enclosing
	 * WiSeBeaconScanResult to be created.
	 */
	public class MeshDetails implements Parcelable {

		public long mNetWorkID;
		public int mDeviceShortID;

		public MeshDetails(int mDeviceShortID, long mNetWorkID) {
			this.mDeviceShortID = mDeviceShortID;
			this.mNetWorkID = mNetWorkID;
		}

		/**
		 * Reads the short ID, then the network ID, matching writeToParcel.
		 */
		public MeshDetails(Parcel in) {
			mDeviceShortID = in.readInt();
			mNetWorkID = in.readLong();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public int getDeviceShortID() {
			return mDeviceShortID;
		}

		public void setDeviceShortID(int deviceShortID) {
			this.mDeviceShortID = deviceShortID;
		}

		public long getNetWorkID() {
			return mNetWorkID;
		}

		public void setNetWorkID(long netWorkID) {
			this.mNetWorkID = netWorkID;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeInt(mDeviceShortID);
			out.writeLong(mNetWorkID);	
		}

		public final Creator<MeshDetails> CREATOR = new Creator<MeshDetails>() {
			@Override
			public MeshDetails createFromParcel(Parcel in) {
				return new MeshDetails(in);
			}

			@Override
			public MeshDetails[] newArray(int size) {
				return new MeshDetails[size];
			}
		};
	}

	public static final Parcelable.Creator<WiSeBeaconScanResult> CREATOR = new Parcelable.Creator<WiSeBeaconScanResult>() {

		@Override
		public WiSeBeaconScanResult createFromParcel(Parcel in) {
			return new WiSeBeaconScanResult(in);
		}

		@Override
		public WiSeBeaconScanResult[] newArray(int size) {
			return new WiSeBeaconScanResult[size];
		}
	};

}
