package com.evrabex.wiseconnect.beacon;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder for an iBeacon's ID, RX power level and sender ID, plus its raw UUID, major
 * and minor bytes.
 */
public class IBeacon implements Parcelable {

	/**
	 * These -1 values remain when the no-argument constructor is used.
	 */
	private long mBeaconId = -1;
	private int mRxPowerLevel;
	private int mSenderId = -1;
	private byte[] mUuid;
	private byte[] mMajor;
	private byte[] mMinor;

	public IBeacon() {

	}

	public IBeacon(long iBeaconId, int rxPowerLevel, int senderId) {

		this.mBeaconId = iBeaconId;
		this.mRxPowerLevel = rxPowerLevel;
		this.mSenderId = senderId;

	}

	/**
	 * To get the Value of Major
	 * 
	 * @return Major value for iBeacon
	 */
	public byte[] getMajor() {
		return mMajor;
	}

	/**
	 * To set the Value of Major
	 */
	public void setMajor(byte[] mMajor) {
		this.mMajor = mMajor;
	}

	/**
	 * To get the Value of Minor
	 */
	public byte[] getMinor() {
		return mMinor;
	}

	/**
	 * To set the Value of Minor
	 */
	public void setMinor(byte[] mMinor) {
		this.mMinor = mMinor;
	}

	/**
	 * To get the Value of UUID
	 */
	public byte[] getUuid() {
		return mUuid;
	}

	/**
	 * To set the Value of UUID
	 */
	public void setUuid(byte[] mUuid) {
		this.mUuid = mUuid;
	}

	/**
	 * To get the beacon ID of the iBeacon
	 */
	public long getIBeaconId() {
		return mBeaconId;
	}

	/**
	 * To set the beacon ID of the iBeacon
	 * 
	 */
	public void setIBeaconId(long mBeaconId) {
		this.mBeaconId = mBeaconId;
	}

	/**
	 * To get the RxPower level of the iBeacon
	 */
	public int getRxPowerLevel() {
		return mRxPowerLevel;
	}

	/**
	 * To set the RxPower level of the iBeacon
	 * 
	 */
	public void setRxPowerLevel(int RxPowerLevel) {
		this.mRxPowerLevel = RxPowerLevel;
	}

	/**
	 * To get the sender id of the iBeacon
	 */
	public int getSenderId() {
		return mSenderId;
	}

	/**
	 * To set the sender id of the iBeacon
	 * 
	 */
	public void setSenderId(int senderId) {
		this.mSenderId = senderId;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// The order here must match the private Parcel constructor: ID, sender ID, RX power, then
		// the three arrays.
		dest.writeLong(this.mBeaconId);
		dest.writeInt(this.mSenderId);
		dest.writeInt(this.mRxPowerLevel);
		dest.writeByteArray(this.mUuid);
		dest.writeByteArray(this.mMajor);
		dest.writeByteArray(this.mMinor);

	}

	private IBeacon(Parcel in) {

		this.mBeaconId = in.readLong();
		this.mSenderId = in.readInt();
		this.mRxPowerLevel = in.readInt();
		// readByteArray fills a preallocated array and fails when the written length differs. UUID
		// must therefore be 16 bytes and major and minor 2 bytes each, none null, before
		// parcelling.
		this.mUuid = new byte[16];
		in.readByteArray(this.mUuid);
		this.mMajor = new byte[2];
		in.readByteArray(this.mMajor);
		this.mMinor = new byte[2];
		in.readByteArray(this.mMinor);

	}

	public static final Parcelable.Creator<IBeacon> CREATOR = new Parcelable.Creator<IBeacon>() {

		@Override
		public IBeacon createFromParcel(Parcel in) {

			return new IBeacon(in);
		}

		@Override
		public IBeacon[] newArray(int size) {

			return new IBeacon[size];
		}

	};

}
