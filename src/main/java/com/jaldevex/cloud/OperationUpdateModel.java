/*
 * Holds one operation update for a group or device: ids, sequence number, timestamp, light levels,
 * colour and custom JSON data. Every numeric field except subOrganizationId starts at -1, and
 * validateRequest treats -1 as "not set", so callers fill the fields through the setters and then
 * validate. Colour is kept as an "r,g,b" string, built either directly or from a packed Android
 * colour int.
 */
package com.jaldevex.cloud;

import android.graphics.Color;
import android.text.TextUtils;

import com.jaldevex.cloud.utils.log.Logger;

import org.json.JSONObject;

public class OperationUpdateModel
{
    /**
     * Log tag used when validateRequest reports missing fields.
     */
    private static final String TAG="StatusUpdateModel";
    long longId=-1;
    long sequenceNumber=-1;
    int groupOrDevice=-1;
    int operationId=-1;
    int phoneOperationId=-1;
    int intensity=-1;
    int cool=-1;
    int timer=-1;
    int warm=-1;
    int responseStatus=-1;
    long timeStamp =-1;
    String rgb="";
    int status=-1;
    /**
     * Starts at 0, not -1, and validateRequest never checks it.
     */
    long subOrganizationId;
    /**
     * Free-form JSON payload, stored as given with no validation.
     */
    JSONObject customData;

    public JSONObject getCustomData() {
        return customData;
    }

    public void setCustomData(JSONObject customData) {
        this.customData = customData;
    }

    public long getSubOrganizationId() {
        return subOrganizationId;
    }

    public void setSubOrganizationId(long subOrganizationId) {
        this.subOrganizationId = subOrganizationId;
    }

    public int getStatus()
    {
        return status;
    }


    public void setStatus(int status)
    {
        this.status = status;
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(int responseStatus) {
        this.responseStatus = responseStatus;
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

    public long getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }
    public long getLongId() {
        return longId;
    }

    public void setLongId(long id) {
        this.longId = id;
    }

    public int getPhoneOperationId() {
        return phoneOperationId;
    }

    public void setPhoneOperationId(int phoneOperationId) {
        this.phoneOperationId = phoneOperationId;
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

    public int getTimer() {
        return timer;
    }

    public void setTimer(int timer) {
        this.timer = timer;
    }

    public int getWarm() {
        return warm;
    }

    public void setWarm(int warm) {
        this.warm = warm;
    }
    public String getRgb()
    {
        return rgb;
    }
    /**
     * Splits a packed ARGB int into its 0-255 channels and drops alpha; for example 0xFF102030
     * becomes "16,32,48".
     */
    public void setRgb(int rgbValue)
    {
        int red= Color.red(rgbValue);
        int green=Color.green(rgbValue);
        int blue=Color.blue(rgbValue);
        setRgb("" +red+","+green+","+blue);
    }
    public void setRgb(String rgb)
    {
        this.rgb = rgb;
    }

    /**
     * Formats a packed colour as "r,g,b" the same way as setRgb(int), falling back to white
     * "255,255,255" if any channel comes out negative.
     */
    private String getColorString(int currentLedColor) {
        int red = Color.red(currentLedColor);
        int green = Color.green(currentLedColor);
        int blue = Color.blue(currentLedColor);
        if(red>=0&&green>=0&&blue>=0){
            return new String(red + "," + green + "," + blue);
        }else{
            return "255,255,255";
        }
    }

    public long getTimeStamp()
    {
        return timeStamp;
    }
    public void setTimeStamp(long timeStamp)
    {
        this.timeStamp = timeStamp;
    }

    /**
     * Returns 0 when every required field is set and 202 otherwise, logging one line that joins a
     * " || INVALID ..." note for each missing field. A remote update skips the sequence number and
     * phone operation id checks, so only the local path needs those two values.
     */
    public int validateRequest(boolean isRemote)
    {
        String errorLose ="";
        int result;
        if(!isRemote)
        {
            if (getSequenceNumber()==-1)
            {
                errorLose= errorLose + " || INVALID SEQUENCE NUMBER";
            }
        }
        if( getGroupOrDevice()==-1)
        {
            errorLose= errorLose+" || INVALID GROUP OR DEVICE";
        }
        if(getLongId()==-1)
        {
            errorLose= errorLose+" || INVALID LONG ID";
        }
        if(getOperationId()==-1)
        {
            errorLose= errorLose+" || INVALID OPERATION ID";
        }
        if(getTimeStamp()==-1)
        {
            errorLose= errorLose+" || INVALID TIME STAMP ";
        }
        if(!isRemote)
        {
            if(getPhoneOperationId()==-1)
            {
                errorLose= errorLose+" || INVALID PHONE OPERATION ID";
            }
        }
        // Example: a remote update whose only unset field is timeStamp logs " || INVALID TIME
        // STAMP " and returns 202.
        if (TextUtils.isEmpty(errorLose)) {
            result= 0;
        }else
        {
            Logger.e(TAG,errorLose);
            result= 202;
        }
        return result;
    }
}
