package com.evrabex.wiseconnect.beacon;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiseNetworkInfo;

/**
 * Mesh beacon settings: the common beacon fields plus a beacon ID, source ID, name and the mesh
 * network the beacon belongs to.
 */
public class WiSeMeshBeacon extends WiSeBeaconData implements Parcelable {

	private int mBeaconId = -1;
	private int mSourceId = -1;
	private String mBeaconName;
	private WiseNetworkInfo mNetworkInfo;


	public WiSeMeshBeacon() {

	}

	public WiSeMeshBeacon(int iBeaconId, int txPowerLevel,
                          int interval, int capability, int packetLength, byte[] uuid,
                          byte[] major, byte[] minor, int calibrationValue) {

		super(txPowerLevel, interval, uuid, major, minor);
		mBeaconId = iBeaconId;

	}


	public String getBeaconName() {
		return mBeaconName;
	}


	public void setBeaconName(String mBeaconName) {
		this.mBeaconName = mBeaconName;
	}

	/**
	 * Gets the Network Source ID
	 *
	 * @return int Source Id
	 */
	public int getSourceId() {
		return mSourceId;
	}

	/**
	 * Sets the Network Source Id. Source ID is used to identify a WiSeConnect Object,which is
	 * nothing but the handheld device.
	 *
	 * @param sourceId Source Id value.
	 */
	public void setSourceId(int sourceId) {

		this.mSourceId = sourceId;
	}

	/**
	 * Gets the Network Info. Falls back to the network info of WiSeConnect when none is set.
	 *
	 * @return WiseNetworkInfo Network Info which is associated with the beacon
	 * @see #setNetworkInfo(WiseNetworkInfo)
	 */
	public WiseNetworkInfo getNetworkInfo() {

		// With no network info of its own, the beacon reports whatever WiSeConnect currently
		// holds.
		if (mNetworkInfo == null) {
			return WiSeConnect.getNetworkInfo();
		} else {
			return mNetworkInfo;
		}

	}

	/**
	 * Sets the Network Info.
	 *
	 * @param wiseMeshNetworkInfo Network Info. It should have valid attributes. Kindly check
	 *                            {@link com.evrabex.wiseconnect.WiseNetworkInfo} for more details.
	 * @see #getNetworkInfo()
	 */
	public void setNetworkInfo(WiseNetworkInfo wiseMeshNetworkInfo) {

		this.mNetworkInfo = wiseMeshNetworkInfo;

	}

	/**
	 * Gets the beacon ID.
	 *
	 * @return int Beacon ID
	 * @see #setBeaconId(int)
	 */
	public int getBeaconId() {
		return mBeaconId;
	}

	/**
	 * Sets the Beacon Id.
	 *
	 * @param beaconId Beacon Id.
	 */

	public void setBeaconId(int beaconId) {

		this.mBeaconId = beaconId;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Superclass fields come first, then ID, source ID and name, matching the Parcel
		// constructor. mNetworkInfo is not written, so a restored beacon falls back to
		// WiSeConnect's network info.
		super.writeToParcel(dest, flags);
		dest.writeInt(mBeaconId);
		dest.writeInt(mSourceId);
		dest.writeString(mBeaconName);

	}

	protected WiSeMeshBeacon(Parcel in) {
		super(in);
		mBeaconId = in.readInt();
		mSourceId = in.readInt();
		mBeaconName = in.readString();

	}

	public static final Creator<WiSeMeshBeacon> CREATOR = new Creator<WiSeMeshBeacon>() {

		@Override
		public WiSeMeshBeacon createFromParcel(Parcel in) {
			return new WiSeMeshBeacon(in);
		}

		@Override
		public WiSeMeshBeacon[] newArray(int size) {
			return new WiSeMeshBeacon[size];
		}

	};

	/**
	 * Shares the UUID, major and minor arrays with beaconData instead of copying them. Prefix and
	 * calibrated RSSI are not carried over, and the beacon ID is reset to -1.
	 */
	public WiSeMeshBeacon(WiSeBeaconData beaconData) {

		super(beaconData.getTxPowerLevel(), beaconData.getInterval(), beaconData
				.getUuid(), beaconData.getMajor(), beaconData.getMinor());

		this.mBeaconId = -1;

	}

}
