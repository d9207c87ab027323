/*
 * Builds a cloud request that asks for a remote operation on a group or device, carrying the
 * operation id, the target cloud id and optional settings such as intensity, fan direction, cool
 * and warm levels, timer and an RGB string. Every numeric field starts at the shared sentinel
 * value, so validateRequest can tell which required ones were never set. Callers fill the fields
 * through setters and then call validateRequest, which returns 0 when the request is usable and
 * 203 otherwise.
 */
package com.jaldevex.cloud.operation.remote;

import android.graphics.Color;
import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

public class WiSeCloudRemoteOperationRequest extends WiSeCloudRequest {

    public static final String TAG = "WiSeCloudRemoteOperationRequest";

    /**
     * validateRequest requires only groupOrDevice, cloudId and operationId among these fields; the
     * rest may stay at the sentinel.
     */
    int groupOrDevice = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    int operationId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    int sequenceNumber = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    int intensity = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    int fanDirection = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    int cool = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    int warm = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    int timer = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    String rgb = "";

    /**
     * cloudId is a long that holds the int sentinel, and the check in validateRequest widens the
     * constant, so an unset id still matches it.
     */
    long cloudId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    long subOrganizationId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    /**
     * Overrides the superclass accessors so that they use the field declared here.
     */
    @Override
    public long getSubOrganizationId() {
        return subOrganizationId;
    }

    @Override
    public void setSubOrganizationId(long subOrganizationId) {
        this.subOrganizationId = subOrganizationId;
    }

    @Override
    public int getRequestId(){
        // A request id of zero or less selects the fixed id 141.
        return super.getRequestId()<=0?WiSeCloudRequestId.REQUEST_REQUEST_REMOTE_OPERATION_STATUS:super.getRequestId();
    }

    public int getFanDirection() {
        return fanDirection;
    }

    public void setFanDirection(int fanDirection) {
        this.fanDirection = fanDirection;
    }

    //getters and setters

    public int getGroupOrDevice() {
        return groupOrDevice;
    }

    public void setGroupOrDevice(int groupOrDevice) {
        this.groupOrDevice = groupOrDevice;
    }

    public int getOperationId() {
        return operationId;
    }

    public void setOperationId(int operationId) {
        this.operationId = operationId;
    }

    public long getCloudId() {
        return cloudId;
    }

    public void setCloudId(long cloudId) {
        this.cloudId = cloudId;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public int getCool() {
        return cool;
    }

    public void setCool(int cool) {
        this.cool = cool;
    }

    public int getWarm() {
        return warm;
    }

    public void setWarm(int warm) {
        this.warm = warm;
    }

    public int getTimer() {
        return timer;
    }

    public void setTimer(int timer) {
        this.timer = timer;
    }

    public String getRgb() {
        return rgb;
    }

    /**
     * Splits a packed colour into its red, green and blue parts and joins them with commas,
     * dropping alpha; for example, 0xFF102030 gives "16,32,48".
     */
    public void setRgb(int color){
        String strRGB = Color.red(color)+","+Color.green(color)+","+Color.blue(color);
        setRgb(""+strRGB);
    }

    public void setRgb(String rgb) {
        this.rgb = rgb;
    }




    @Override
    public int validateRequest(){
        // Only the checks below decide the returned code.
        super.validateRequest();
        // Each failed check appends to error, so every missing field is reported in one log line
        // instead of stopping at the first.
        String error = "";
        if(getGroupOrDevice() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
            error = error+ " || INVALID Group Or Device PARAM";

        if(getCloudId() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
            error =  error + " || INVALID Group Or Device's LONG ID";

        if(getOperationId() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
            error =  error + " || INVALID OPERATION ID";


        if(TextUtils.isEmpty(getToken()))
            error = error + " || INVALID TOKEN";

        if(TextUtils.isEmpty(error))
            return 0;

        Logger.e(TAG, error);
        return 203;
    }

}
