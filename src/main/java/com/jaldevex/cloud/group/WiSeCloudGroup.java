/*
 * Models a group record: its names and ids (temporary, mesh, long and sequence), parent links,
 * network data, control state such as rgb, warm/cool, intensity and fan settings, and the server's
 * response fields. Most fields start at WCConstants defaults and change only through setters.
 * setGroupSequenceNumber is the only setter that adjusts its input. getHue, getSaturation and
 * getBrightness take no fields of their own; each derives its value from the stored rgb through
 * ColorUtility.colorToHsl. validateRequest checks the long id, name and sequence number and
 * reports the result as a WiSeCloudError.
 */
package com.jaldevex.cloud.group;

import android.graphics.Color;
import android.text.TextUtils;

import com.jaldevex.cloud.utils.ColorUtility;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.jaldevex.cloud.utils.log.Logger;

import org.json.JSONObject;

public class WiSeCloudGroup
{
    private static final String TAG = "WiSeCloudGroup";
    private JSONObject customData;
    /**
     * Package-private, like pwms and favPosition, so classes in this package can write it without
     * going through the setter.
     */
    int operationId;

    JSONObject pwms;

    private String groupName;
    private int groupIconId= WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    private String groupIconUrl;
    /**
     * Starts at 0, unlike the ids below, which start from the shared default constant.
     */
    private long tempId;
    private int groupMeshId= WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    /**
     * A long that starts from the shared integer default constant.
     */
    private long groupLongId= WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    /**
     * Hue is the first HSL element times 360; for example, if colorToHsl returns 0.5 there, the
     * result is 180. Color.red, Color.green and Color.blue split the packed int, so 0xFF8000 gives
     * 255, 128 and 0.
     */
    public float getHue()
    {
        int rgb=getRgb();
        int red=Color.red(rgb);
        int green=Color.green(rgb);
        int blue=Color.blue(rgb);

        float hsv[]= new float[3];

        float [] hsl=ColorUtility.colorToHsl(rgb);
        Color.RGBToHSV(red,green,blue,hsv);

        return hsl[0]*360;
    }

    /**
     * Saturation is the second HSL element times 100, so 0.25 becomes 25.
     */
    public float getSaturation()
    {
        int rgb=getRgb();
        int red=Color.red(rgb);
        int green=Color.green(rgb);
        int blue=Color.blue(rgb);

        float [] hsl=ColorUtility.colorToHsl(rgb);
        float hsv[]= new float[3];
        Color.RGBToHSV(red,green,blue,hsv);

     return hsl[1]*100;
    }

    /**
     * Returns the HSL lightness element times 100, derived from rgb, so 0.5 becomes 50.
     */
    public float getBrightness()
    {
       int rgb=getRgb();
        int red=Color.red(rgb);
        int green=Color.green(rgb);
        int blue=Color.blue(rgb);
        float hsv[]= new float[3];

        float hsl[]=ColorUtility.colorToHsl(rgb);
        Color.RGBToHSV(red,green,blue,hsv);

       return hsl[2]*100;
    }

    public JSONObject getCustomData()
    {
        return customData;
    }

    public void setCustomData(JSONObject customData)
    {
        this.customData = customData;
    }

    /**
     * Sequence number; once setGroupSequenceNumber has run, it is at least 1.
     */
    private long groupSequenceNumber=WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    private String responseMessage;
    private long createdTime;
    private long updatedTime;
    private String networkKey;
    private int responseStatus=WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    private String timeStamp=WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;
    private int category;
    private int level= WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    private long subOrganizationId=WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    private long networkId=WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    /**
     * The parent links start at 0, and the path at "0", rather than at the shared default
     * constant.
     */
    private long parentGroupCloudId=0;
    private long parentGroupMeshId=0;
    private String parentGroupPath="0";
    private int deviceCount=WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    private int intensity=WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    private int fanSpeed=WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    private int fanDirection=WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    /**
     * getBrightness computes its value from rgb, not from this field.
     */
    public void setBrightness(int brightness)
    {
        this.brightness = brightness;
    }

    private int brightness=WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    public int getFanSpeed()
    {
        return fanSpeed;
    }

    public void setFanSpeed(int fanSpeed)
    {
        this.fanSpeed = fanSpeed;
    }

    public int getFanDirection()
    {
        return fanDirection;
    }

    public void setFanDirection(int fanDirection)
    {
        this.fanDirection = fanDirection;
    }

    /**
     * Packed colour int that all three HSL getters read.
     */
    private int rgb=WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    public JSONObject getPwms()
    {  return pwms;
    }

    public void setPwms(JSONObject pwms) {
        this.pwms = pwms;
    }
    private int warmCool=WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    private int status=WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    private int groupLevel=WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;




    public int getLevel()
    {
        return level;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public int getFavPosition()
    {
        return favPosition;
    }

    public void setFavPosition(int favPosition)
    {
        this.favPosition = favPosition;
    }

    /**
     * Package-private and starts at 0.
     */
    int favPosition=0;

    public int getStatus()
    {
        return status;
    }

    public String getGroupIconUrl()
    {
        return groupIconUrl;
    }

    public void setGroupIconUrl(String groupIconUrl)
    {
        this.groupIconUrl = groupIconUrl;
    }

    public void setStatus(int onOffStatus)
    {
        this.status = onOffStatus;
    }

    public int getGroupLevel()
    {
        return groupLevel;
    }

    public void setGroupLevel(int groupLevel)
    {
        this.groupLevel = groupLevel;
    }



    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public int getRgb() {
        return rgb;
    }

    public void setRgb(int rgb) {
        this.rgb = rgb;
    }

    public int getWarmCool() {
        return warmCool;
    }

    public void setWarmCool(int warmCool) {
        this.warmCool = warmCool;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

    public String getParentGroupPath() {
        return parentGroupPath;
    }

    public void setParentGroupPath(String parentGroupPath) {
        this.parentGroupPath = parentGroupPath;
    }

    public long getParentGroupCloudId() {
        return parentGroupCloudId;
    }

    public void setParentGroupCloudId(long parentGroupCloudId) {
        this.parentGroupCloudId = parentGroupCloudId;
    }

    public long getParentGroupMeshId() {
        return parentGroupMeshId;
    }

    public void setParentGroupMeshId(long parentGroupMeshId) {
        this.parentGroupMeshId = parentGroupMeshId;
    }

    public String getNetworkKey() {
        return networkKey;
    }

    public void setNetworkKey(String networkKey) {
        this.networkKey = networkKey;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getSubOrganizationId() {
        return subOrganizationId;
    }

    public void setSubOrganizationId(long subOrganizationId) {
        this.subOrganizationId = subOrganizationId;
    }

    public long getNetworkId() {
        return networkId;
    }

    public void setNetworkId(long networkId) {
        this.networkId = networkId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(int responseStatus) {
        this.responseStatus = responseStatus;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupMeshId() {
        return groupMeshId;
    }

    public void setGroupMeshId(int groupShortID) {
        this.groupMeshId = groupShortID;
    }

    public int getGroupIconId() {
        return groupIconId;
    }

    public void setGroupIconId(int groupIconId) {
        this.groupIconId = groupIconId;
    }

    public long getGroupLongId() {
        return groupLongId;
    }

    public void setGroupLongId(long groupLongId) {
        this.groupLongId = groupLongId;
    }

    public long getGroupSequenceNumber() {
        return groupSequenceNumber;
    }

    /**
     * Raises any non-positive input to 1: 0 or -5 stores 1, while 7 stores 7. After any call, the
     * field is therefore never zero or negative.
     */
    public void  setGroupSequenceNumber(long groupSequenceNumber) {
        if(groupSequenceNumber <= 0){
            this.groupSequenceNumber=1;
        }else{
            this.groupSequenceNumber = groupSequenceNumber;
        }
    }

    public long getTempId() {
        return tempId;
    }

    public void setTempId(long tempId) {
        this.tempId = tempId;
    }

    public int getOperationId() {
        return operationId;
    }

    public void setOperationId(int operationId) {
        this.operationId = operationId;
    }

    /**
     * Runs every enabled check and appends one tag per failure, so several problems are reported
     * together. Example: with validateGroupLongId true, groupLongId 0 and a null name, the code is
     * 300 and the message is " || INVALID GROUP LongId||INVALID GROUP NAME". With no failures, the
     * code is 0 and the message is empty.
     */
    public WiSeCloudError validateRequest(boolean validateGroupLongId) {
        WiSeCloudError wiSeCloudError = new WiSeCloudError();
        String errorReqString = "";

        // Passing false skips only the long id check; the name and sequence checks always run.
        if(validateGroupLongId){
            if (getGroupLongId() <= 0) {
                errorReqString = errorReqString + " || INVALID GROUP LongId";
            }
        }

        // TextUtils.isEmpty treats both a null and an empty name as missing.
        if(TextUtils.isEmpty(getGroupName())){
            errorReqString = errorReqString + "||INVALID GROUP NAME";
        }

        // The setter raises every non-positive value to 1, so this equality can match only the
        // field's initial value, never a value set through setGroupSequenceNumber.
        if(getGroupSequenceNumber() == -1){
            errorReqString = errorReqString + "||INVALID GROUP SEQUENCE NUMBER";
        }

        // Any appended tag makes the string non-empty and selects the error branch, which also
        // logs the message under TAG.
        if (!TextUtils.isEmpty(errorReqString)) {
            Logger.e(TAG, errorReqString);
            wiSeCloudError.setErrorCode(300);
            wiSeCloudError.setErrorMessage(errorReqString);
        } else {
            wiSeCloudError.setErrorCode(0);
            wiSeCloudError.setErrorMessage("");
        }

        return wiSeCloudError;

    }

}
