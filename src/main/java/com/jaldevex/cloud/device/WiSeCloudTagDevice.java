/*
 * Plain data model for a tag device: every method here reads or writes exactly one field, with no
 * validation or conversion. Most fields have no access modifier and so can also be set directly
 * from the same package. The timestamp is held twice, as a string and as a long, and nothing here
 * keeps the two in step. WiSeCloudAddTagDeviceResponse holds lists of these objects.
 */
package com.jaldevex.cloud.device;

import com.jaldevex.cloud.model.WiSeCloudBaseModel;
import com.jaldevex.cloud.utils.WCConstants;

public class WiSeCloudTagDevice extends WiSeCloudBaseModel {

	private static final String TAG = "WiSeCloudTagDevice";

	/**
	 * Both timestamp fields are public, so a direct assignment skips the setters. Setting one form
	 * leaves the other unchanged, so a caller that updates one must update the other as well.
	 */
	public String timeStamp = WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;
	/**
	 * The shared integer default constant is widened to long here, as it is for deviceLongId.
	 */
	public long timeStampInLong = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
	/**
	 * Fields without a modifier are package-private, so classes in com.jaldevex.cloud.device can
	 * change them without going through the setters.
	 */
	String customerId;
	/**
	 * String fields without an initializer, from here through pairingkey, start as null. The ints
	 * major, minor, responseStatus, txPower, channel and advertiseInterval start at 0.
	 */
	String deviceName;

	int major;
	int minor;
	String deviceUUID;
	String softwareVersion;
	String firmwareVersion;
	String hardwareVersion;
	int responseStatus;
	String responseMessage;
	String pairingInfo;
	String pairingkey;;
	int txPower;
	int channel;
	int advertiseInterval;
	/**
	 * These fields, and deviceType, start at the shared integer default constant instead of 0, so
	 * a check for an unset value should compare against
	 * WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE.
	 */
	int sequenceNumber = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
	int shortId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
	int nextStatus = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
	long deviceLongId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

	int deviceType = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

	/**
	 * Overrides the base model's timestamp accessors so that they read and write this class's
	 * public timeStamp string.
	 */
	@Override
	public String getTimeStamp() {
		return timeStamp;
	}

	@Override
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public long getTimeStampInLong() {
		return timeStampInLong;
	}

	public void setTimeStampInLong(long timeStampInLong) {
		this.timeStampInLong = timeStampInLong;
	}

	public String getDeviceUUID() {
		return deviceUUID;
	}

	public void setDeviceUUID(String deviceUUID) {
		this.deviceUUID = deviceUUID;
	}

	public String getPairingInfo() {
		return pairingInfo;
	}

	public void setPairingInfo(String pairingInfo) {
		this.pairingInfo = pairingInfo;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getSoftwareVersion() {
		return softwareVersion;
	}

	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public String getHardwareVersion() {
		return hardwareVersion;
	}

	public void setHardwareVersion(String hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	public String getPairingkey() {
		return pairingkey;
	}

	public void setPairingkey(String pairingkey) {
		this.pairingkey = pairingkey;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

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

	public int getResponseStatus() {
		return responseStatus;
	}

	public void setResponseStatus(int responseStatus) {
		this.responseStatus = responseStatus;
	}

	public int getTxPower() {
		return txPower;
	}

	public void setTxPower(int txPower) {
		this.txPower = txPower;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getAdvertiseInterval() {
		return advertiseInterval;
	}

	public void setAdvertiseInterval(int advertiseInterval) {
		this.advertiseInterval = advertiseInterval;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public int getShortId() {
		return shortId;
	}

	public void setShortId(int shortId) {
		this.shortId = shortId;
	}

	public int getNextStatus() {
		return nextStatus;
	}

	public void setNextStatus(int nextStatus) {
		this.nextStatus = nextStatus;
	}

	public long getDeviceLongId() {
		return deviceLongId;
	}

	public void setDeviceLongId(long deviceLongId) {
		this.deviceLongId = deviceLongId;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

}
