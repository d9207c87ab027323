/*
 * Carries the data of one operation as a request object: which device or group it targets (a flag
 * plus an int short id and a long id), the encrypted operation and bridge operation strings with
 * their key, light state as intensity, warm-cool and an rgb string, a sequence number, time
 * values, a message id and an operation log id. Every field is reached through a plain getter and
 * setter with no checks, so numbers read 0 and strings null until set.
 */
package com.jaldevex.cloud.message;

import com.jaldevex.cloud.WiSeCloudRequest;

public class WiSeCloudOperationModel extends WiSeCloudRequest {

    int operationId;
    int groupOrDevice;
    int groupOrDeviceShortId;
    long deviceOrGroupLongId;
    String encryptedOperation;
    String encryptionKey;
    String encryptedBridgeOperation;
    String uuid;
    int sequenceNumber;
    int intensity;
    int warmCool;
    String rgb;
    /**
     * formattedTime and timeStamp are two separate strings with no conversion between them, so
     * setting one leaves the other unchanged.
     */
    String formattedTime;
    String timeStamp;
    int messageId;


    /**
     * The sub-organization id accessors are overridden to read and write the field declared in
     * this class, so a value set through this type is read back from here.
     */
    @Override
    public long getSubOrganizationId() {
        return subOrganizationId;
    }

    @Override
    public void setSubOrganizationId(long subOrganizationId) {
        this.subOrganizationId = subOrganizationId;
    }

    long subOrganizationId;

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

    /**
     * The rgb field is exposed only under the name RgbStatus, so code that looks the value up by
     * accessor name must use getRgbStatus and setRgbStatus.
     */
    public String getRgbStatus() {
        return rgb;
    }

    public void setRgbStatus(String rgbStatus) {
        this.rgb = rgbStatus;
    }

    public String getFormattedTime() {
        return formattedTime;
    }

    public void setFormattedTime(String formattedTime) {
        this.formattedTime = formattedTime;
    }


    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }


    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    /**
     * operationLogId is a long, unlike the int operationId and messageId, so it can hold values
     * beyond the int range.
     */
    long operationLogId;

    public long getOperationLogId() {
        return operationLogId;
    }

    public void setOperationLogId(long operationLogId) {
        this.operationLogId = operationLogId;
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

    /**
     * The short id is an int while deviceOrGroupLongId is a long; the two are stored independently
     * and neither is derived from the other.
     */
    public int getGroupOrDeviceShortId() {
        return groupOrDeviceShortId;
    }

    public void setGroupOrDeviceShortId(int groupOrDeviceShortId) {
        this.groupOrDeviceShortId = groupOrDeviceShortId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uUid) {
        this.uuid = uUid;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public long getDeviceOrGroupLongId() {
        return deviceOrGroupLongId;
    }

    public void setDeviceOrGroupLongId(long deviceOrGroupLongId) {
        this.deviceOrGroupLongId = deviceOrGroupLongId;
    }

    public String getEncryptedOperation() {
        return encryptedOperation;
    }

    public void setEncryptedOperation(String encryptedOperation) {
        this.encryptedOperation = encryptedOperation;
    }

    public String getEncryptedBridgeOperation() {
        return encryptedBridgeOperation;
    }

    public void setEncryptedBridgeOperation(String encryptedBridgeOperation) {
        this.encryptedBridgeOperation = encryptedBridgeOperation;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }
}
