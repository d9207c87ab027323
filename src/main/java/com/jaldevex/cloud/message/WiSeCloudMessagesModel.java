/*
 * Plain holder for one queued message. It mixes fields for three kinds of message (an operation, a
 * device status and a sensor trigger), each with a getter and setter that store and return the
 * value unchanged. Nothing here checks that the fields filled in match messageType, so unused
 * fields simply keep 0 or null.
 */
package com.jaldevex.cloud.message;

/**
 * A message of the cloud's message queue: an operation on a device or group (with its state:
 * colour, intensity, warm/cool), a device status or a sensor trigger, with its source and time.
 */
public class WiSeCloudMessagesModel {

    /**
     * An int here, while the device, group, sensor and source ids below are longs.
     */
    private int messageId;
    private int messageType;
    private String message;
    private int operationId;
    /**
     * A bare int beside a single combined id; the id's meaning depends on this value, and nothing
     * in this class enforces that.
     */
    private int groupOrDevice;
    /**
     * One long serves for either a device or a group, so a reader must check groupOrDevice before
     * treating it as either.
     */
    private long deviceOrGroupLongId;
    private String uuid;
    private int deviceType;
    private int deviceStatus;
    /**
     * Kept as the string sent, with no parsing into channels, unlike intensity and warmCool, which
     * are ints.
     */
    private String rgbStatus;
    private int intensity;
    private int warmCool;
    /**
     * Raw trigger text; sensorLongId names the sensor it came from, and the two are set
     * independently.
     */
    private String sensorTriggerData;
    private long sensorLongId;
    private long messageSourceId;
    /**
     * The raw time stamp and formattedTime are separate strings: setting one does not update the
     * other, so code that changes the time must set both.
     */
    private String timeStamp;
    private String formattedTime;

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getOperationId() {
        return operationId;
    }

    public void setOperationId(int operationId) {
        this.operationId = operationId;
    }

    public int getGroupOrDevice() {
        return groupOrDevice;
    }

    public void setGroupOrDevice(int groupOrDevice) {
        this.groupOrDevice = groupOrDevice;
    }

    public long getDeviceOrGroupLongId() {
        return deviceOrGroupLongId;
    }

    public void setDeviceOrGroupLongId(long deviceOrGroupLongId) {
        this.deviceOrGroupLongId = deviceOrGroupLongId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public String getRgbStatus() {
        return rgbStatus;
    }

    public void setRgbStatus(String rgbStatus) {
        this.rgbStatus = rgbStatus;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public int getWarmCool() {
        return warmCool;
    }

    public void setWarmCool(int warmCool) {
        this.warmCool = warmCool;
    }

    public String getSensorTriggerData() {
        return sensorTriggerData;
    }

    public void setSensorTriggerData(String sensorTriggerData) {
        this.sensorTriggerData = sensorTriggerData;
    }

    public long getSensorLongId() {
        return sensorLongId;
    }

    public void setSensorLongId(long sensorLongId) {
        this.sensorLongId = sensorLongId;
    }

    public long getMessageSourceId() {
        return messageSourceId;
    }

    public void setMessageSourceId(long messageSourceId) {
        this.messageSourceId = messageSourceId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getFormattedTime() {
        return formattedTime;
    }

    public void setFormattedTime(String formattedTime) {
        this.formattedTime = formattedTime;
    }
}
