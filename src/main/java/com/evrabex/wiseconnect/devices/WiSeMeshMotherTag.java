/*
 * Holds a tag's configuration values (major, minor, transmit power, advertising interval, channel,
 * listen interval and duration, and a six-byte manufacture id), each with a default, and checks
 * them in validate. The integer fields travel through a Parcel, written and read back in one fixed
 * order.
 */
package com.evrabex.wiseconnect.devices;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;

public class WiSeMeshMotherTag extends WiSeMeshDevice implements Parcelable{

	/**
	 * Defaults to 10; validate accepts only 1 to 65535, so the default passes unchanged.
	 */
	private int major = 10;
	public int getMajor() {
		return major;
	}

	public void setMajor(int major) {
		this.major = major;
	}

	public int getMinor() {
		return minor;
	}

	public void setMinor(int minor) {
		this.minor = minor;
	}

	public int getTxPower() {
		return txPower;
	}

	public void setTxPower(int txPower) {
		this.txPower = txPower;
	}

	public int getAdvInterval() {
		return advInterval;
	}

	public void setAdvInterval(int advInterval) {
		this.advInterval = advInterval;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getListenInterval() {
		return listenInterval;
	}

	public void setListenInterval(int listenInterval) {
		this.listenInterval = listenInterval;
	}

	public int getListenDuration() {
		return listenDuration;
	}

	public void setListenDuration(int listenDuration) {
		this.listenDuration = listenDuration;
	}

	/**
	 * Defaults to 11 and must also lie in 1 to 65535 for validate to pass.
	 */
	private int minor = 11;
	private int txPower = 7;
	private int advInterval = 1;
	private int channel =7;
	/**
	 * validate needs this to be non-null with exactly six bytes. The setter stores the caller's
	 * array reference and the getter hands the same array back, so later edits to it change this
	 * object.
	 */
	private byte[] manufactureId = {(byte) 0x00,(byte) 0x01,(byte) 0x02,(byte) 0x03,(byte) 0x04,(byte) 0x05};
	public byte[] getManufactureId() {
		return manufactureId;
	}

	public void setManufactureId(byte[] manufactureId) {
		this.manufactureId = manufactureId;
	}

	private int listenInterval = 120;
	private int listenDuration = 2;
	public WiSeMeshMotherTag()
	{
		super();
	}

	@Override
	public WiSeMeshStatus validate() {
		WiSeMeshStatus status = new WiSeMeshStatus();
		status.setStatusMessage("Valid WiSeMeshTag");
		if((major > 65535 || major <= 0))
		{
			throw new IllegalArgumentException("INVALID MAJOR");
		}
		else if((minor > 65535 || minor <= 0))
		{
			throw new IllegalArgumentException("INVALID MINOR");
		}
		else if(manufactureId == null || manufactureId.length != 6)
		{
			throw new IllegalArgumentException("INVALID MINOR");
		}
		return status;
	}

	/**
	 * Reads the seven ints in the same order writeToParcel writes them, so a change to either side
	 * must be mirrored in the other.
	 */
	protected WiSeMeshMotherTag(Parcel in)
	{
		major = in.readInt();
		minor = in.readInt();
		txPower = in.readInt();
		advInterval = in.readInt();
		channel = in.readInt();
		listenInterval = in.readInt();
		listenDuration = in.readInt();
	}

	public static final Creator<WiSeMeshMotherTag> CREATOR = new Creator<WiSeMeshMotherTag>() {
		@Override
		public WiSeMeshMotherTag createFromParcel(Parcel in) {

			return new WiSeMeshMotherTag(in);
		}

		@Override
		public WiSeMeshMotherTag[] newArray(int size) {

			return new WiSeMeshMotherTag[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// The order of these writes is what the Parcel constructor expects to read.
		dest.writeInt(major);
		dest.writeInt(minor);
		dest.writeInt(txPower);
		dest.writeInt(advInterval);
		dest.writeInt(channel);
		dest.writeInt(listenInterval);
		dest.writeInt(listenDuration);

	}
}
