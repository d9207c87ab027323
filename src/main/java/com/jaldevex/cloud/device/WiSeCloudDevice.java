/*
 * Holds one device's cloud-side record as a mutable bean: identity values such as the UUID, cloud
 * id and short id, version strings, lighting, fan and PWM control values, sensor and capability
 * flags, location, group and zone links, and the last response status and message. Many int fields
 * start at WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE, and validateRequest reads that
 * sentinel as "not set", so callers fill the object through its setters before calling
 * validateRequest. Only setSequenceNumber alters its argument; every other setter stores what it
 * is given. The list, JSON and configuration setters keep the caller's reference rather than a
 * copy.
 */
package com.jaldevex.cloud.device;

import android.text.TextUtils;

import com.jaldevex.cloud.device.group_association.WiSeCloudGroupAssociationModel;
import com.jaldevex.cloud.model.WiSeCloudZone;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.log.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Fields without an access modifier are package-private, so classes in com.jaldevex.cloud.device
 * can assign them directly and bypass the setters, including the range check in setSequenceNumber.
 */
public class WiSeCloudDevice {

    private static final String TAG = "WiSeCloudDevice";
    long networkId;
    String deviceName;
    String softwareVersion;
    String hardwareVersion;
    String firmwareVersion;
    private String vendorDeviceMacAddress;
    private String vendorDeviceKey;
    String deviceUUID;
    String securityCode;
    String pairingInfo;
    String pairingkey;
    String deviceIconUrl;
    /**
     * Starts at the sentinel that validateRequest rejects; status, groupId, sequenceNumber and
     * deviceType start the same way, and each must be set to some other value before validation
     * passes.
     */
    int shortId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    int status = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    long tempId;
    int groupId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    /**
     * A long initialised from the int sentinel; validateRequest tests it with <= 0 rather than
     * against the sentinel, and only when its flag asks for it.
     */
    long deviceCloudId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    long deviceParentCloudId = 0;
    int phoneId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    int sequenceNumber = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    /**
     * Boxed Double initialised to 0.0; getLatitude and getLongitude unbox it, so storing null
     * through the Double setter makes those getters throw NullPointerException.
     */
    Double latitude = 0.0;
    int multiSensorMode = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    Double longitude = 0.0;
    int minimumRssi = 0;
    int deviceType = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    int feedback = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    int cool = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    int rgb = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    int intensity = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    int connectibleOrNot = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    long subOrganizationId;
    WiSeCloudDeviceConfigurationSettings configurationSettings;
    /**
     * Starts null, unlike groupAssociations and zoneDetails, so callers must null-check
     * getPirTriggerSettingses; configurationSettings, pwms and customData also start null.
     */
    ArrayList<WiSeCloudPirTriggerSettings> pirTriggerSettingses;
    /**
     * Public, so these two can be changed without the setters; timeStamp starts at the string
     * sentinel and timeStampInLong at the int sentinel widened to long.
     */
    public String timeStamp = WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;
    public long timeStampInLong = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    String responseMessage;
    /**
     * Starts as an empty list, so getGroupAssociations returns non-null until setGroupAssociations
     * is passed null.
     */
    public ArrayList<WiSeCloudGroupAssociationModel> groupAssociations = new ArrayList<>();
    int deviceCapability = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    /**
     * Non-zero defaults that validateRequest never checks: sensorTimer and baudRate start at 2 and
     * listenIbeacon at -1.
     */
    int sensorTimer = 2;
    int deviceIconId = 0;
    int controlElement = 0;
    int groupCapability = 0;
    int sensorCapability = 0;
    int sceneCapability = 0;
    int scheduleCapability = 0;
    int beaconCapability = 0;
    int reserveParam = 0;
    int minIntensity = 0;
    int maxIntensity = 0;
    int fadeTime = 0;
    int fadeRate = 0;
    int fanSpeed = 0;
    int fanDirection = 0;
    int layerId = 0;
    int baudRate = 2;
    int sensorEnabled = 0;
    int listenIbeacon = -1;
    /**
     * Also starts empty; getZoneDetails returns this same list, so adding to it changes this
     * device's zones.
     */
    ArrayList<WiSeCloudZone> zoneDetails = new ArrayList<>();
    int pwm1 = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    int pwm2 = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    int pwm3 = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    int pwm4 = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    /**
     * Without an initialiser pwm5 and pwm6 start at 0, while pwm1 to pwm4 start at the sentinel.
     */
    int pwm5;
    int pwm6;
    int operationId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    JSONObject pwms;
    JSONObject customData;
    /**
     * Both start at 0, as Java default int values.
     */
    int sceneAssociationStatus;
    int responseStatus;

    public int getSensorEnabled() {
        return sensorEnabled;
    }

    public void setSensorEnabled(int sensorEnabled) {
        this.sensorEnabled = sensorEnabled;
    }

    public int getBaudRate() {
        return baudRate;
    }

    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    public WiSeCloudDeviceConfigurationSettings getConfigurationSettings() {
        return configurationSettings;
    }

    public void setConfigurationSettings(WiSeCloudDeviceConfigurationSettings configurationSettings) {
        this.configurationSettings = configurationSettings;
    }

    public int getBeaconCapability() {
        return beaconCapability;
    }

    public void setBeaconCapability(int beaconCapability) {
        this.beaconCapability = beaconCapability;
    }

    public long getDeviceParentCloudId() {
        return deviceParentCloudId;
    }

    public void setDeviceParentCloudId(long deviceParentCloudId) {
        this.deviceParentCloudId = deviceParentCloudId;
    }

    public int getDeviceIconId() {
        return deviceIconId;
    }

    public void setDeviceIconId(int deviceIconId) {
        this.deviceIconId = deviceIconId;
    }

    public String getDeviceIconUrl() {
        return deviceIconUrl;
    }

    public void setDeviceIconUrl(String deviceIconUrl) {
        this.deviceIconUrl = deviceIconUrl;
    }

    public int getControlElement() {
        return controlElement;
    }

    public void setControlElement(int controlElement) {
        this.controlElement = controlElement;
    }

    public int getGroupCapability() {
        return groupCapability;
    }

    public void setGroupCapability(int groupCapability) {
        this.groupCapability = groupCapability;
    }

    public int getSensorCapability() {
        return sensorCapability;
    }

    public void setSensorCapability(int sensorCapability) {
        this.sensorCapability = sensorCapability;
    }

    public int getListenIbeacon() {
        return listenIbeacon;
    }

    public void setListenIbeacon(int listenIbeacon) {
        this.listenIbeacon = listenIbeacon;
    }

    public int getSceneCapability() {
        return sceneCapability;
    }

    public void setSceneCapability(int sceneCapability) {
        this.sceneCapability = sceneCapability;
    }

    public int getScheduleCapability() {
        return scheduleCapability;
    }

    public void setScheduleCapability(int scheduleCapability) {
        this.scheduleCapability = scheduleCapability;
    }

    public int getReserveParam() {
        return reserveParam;
    }

    public void setReserveParam(int reserveParam) {
        this.reserveParam = reserveParam;
    }

    public int getMinIntensity() {
        return minIntensity;
    }

    public void setMinIntensity(int minIntensity) {
        this.minIntensity = minIntensity;
    }

    public int getMaxIntensity() {
        return maxIntensity;
    }

    public void setMaxIntensity(int maxIntensity) {
        this.maxIntensity = maxIntensity;
    }

    public int getFadeTime() {
        return fadeTime;
    }

    public void setFadeTime(int fadeTime) {
        this.fadeTime = fadeTime;
    }

    public int getFadeRate() {
        return fadeRate;
    }

    public void setFadeRate(int fadeRate) {
        this.fadeRate = fadeRate;
    }

    public int getFanSpeed() {
        return fanSpeed;
    }

    public void setFanSpeed(int fanSpeed) {
        this.fanSpeed = fanSpeed;
    }

    public int getFanDirection() {
        return fanDirection;
    }

    public void setFanDirection(int fanDirection) {
        this.fanDirection = fanDirection;
    }

    /**
     * Overload taking a boxed Double; a literal null argument resolves here, because it cannot
     * convert to the primitive double overload.
     */
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public JSONObject getPwms() {
        return pwms;
    }

    public void setPwms(JSONObject pwms) {
        this.pwms = pwms;
    }

    public JSONObject getCustomData() {
        return customData;
    }

    public void setCustomData(JSONObject customData) {
        this.customData = customData;
    }

    /**
     * Returns the live list, not a copy, so changes made through it show up in this device.
     */
    public ArrayList<WiSeCloudGroupAssociationModel> getGroupAssociations() {
        return groupAssociations;
    }

    public void setGroupAssociations(ArrayList<WiSeCloudGroupAssociationModel> groupAssociations) {
        this.groupAssociations = groupAssociations;
    }

    public int getDeviceCapability() {
        return deviceCapability;
    }

    public void setDeviceCapability(int deviceCapability) {
        this.deviceCapability = deviceCapability;
    }

    public ArrayList<WiSeCloudPirTriggerSettings> getPirTriggerSettingses() {
        return pirTriggerSettingses;
    }

    public void setPirTriggerSettingses(ArrayList<WiSeCloudPirTriggerSettings> pirTriggerSettingses) {
        this.pirTriggerSettingses = pirTriggerSettingses;
    }

    public int getOperationId() {
        return operationId;
    }

    public void setOperationId(int operationId) {
        this.operationId = operationId;
    }

    public int getPwm1() {
        return pwm1;
    }

    public void setPwm1(int pwm1) {
        this.pwm1 = pwm1;
    }

    public int getPwm2() {
        return pwm2;
    }

    public void setPwm2(int pwm2) {
        this.pwm2 = pwm2;
    }

    public int getPwm3() {
        return pwm3;
    }

    public void setPwm3(int pwm3) {
        this.pwm3 = pwm3;
    }

    public int getPwm4() {
        return pwm4;
    }

    public void setPwm4(int pwm4) {
        this.pwm4 = pwm4;
    }

    public int getPwm5() {
        return pwm5;
    }

    public void setPwm5(int pwm5) {
        this.pwm5 = pwm5;
    }

    public int getPwm6() {
        return pwm6;
    }

    public void setPwm6(int pwm6) {
        this.pwm6 = pwm6;
    }

    public int getSceneAssociationStatus() {
        return sceneAssociationStatus;
    }

    public void setSceneAssociationStatus(int sceneAssociationStatus) {
        this.sceneAssociationStatus = sceneAssociationStatus;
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

    public int getSensorTimer() {
        return sensorTimer;
    }

    public void setSensorTimer(int sensorTimer) {
        this.sensorTimer = sensorTimer;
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

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public long getTimeStampInLong() {
        return timeStampInLong;
    }

    public void setTimeStampInLong(long timeStampInLong) {
        this.timeStampInLong = timeStampInLong;
    }

    public int getCool() {
        return cool;
    }

    public void setCool(int cool) {
        this.cool = cool;
    }

    public int getRgb() {
        return rgb;
    }

    public void setRgb(int rgb) {
        this.rgb = rgb;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }


    public int getSequenceNumber() {
        return sequenceNumber;
    }

    /**
     * Keeps values from 1 to 65023 and replaces anything else with 1: 500 stays 500, while 0, -3
     * and 65024 all become 1, so any call leaves the field within that range.
     */
    public void setSequenceNumber(int sequenceNumber) {
        if(sequenceNumber > 0 && sequenceNumber < 65024) {
        	this.sequenceNumber = sequenceNumber;
        }
        else{
        	this.sequenceNumber = 1;
        }
    }

    public int getMultiSensorMode() {
        return multiSensorMode;
    }

    public void setMultiSensorMode(int multiSensorMode) {
        this.multiSensorMode = multiSensorMode;
    }

    public int getShortId() {
        return shortId;
    }

    public void setShortId(int shortId) {
        this.shortId = shortId;
    }


    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public long getDeviceCloudId() {
        return deviceCloudId;
    }

    /**
     * The parameter name matches the "LongId" wording in validateRequest's error text; the value
     * is stored in deviceCloudId.
     */
    public void setDeviceCloudId(long deviceLongId) {
        this.deviceCloudId = deviceLongId;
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

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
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

    public int getConnectibleOrNot() {
        return connectibleOrNot;
    }

    public void setConnectibleOrNot(int connectibleOrNot) {
        this.connectibleOrNot = connectibleOrNot;
    }


    public int getFeedback() {
        return feedback;
    }

    public void setFeedback(int feedback) {
        this.feedback = feedback;
    }


    public int getPhoneId() {
        return phoneId;
    }

    public void setPhoneId(int phoneId) {
        this.phoneId = phoneId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }


    public String getPairingkey() {
        return pairingkey;
    }

    public void setPairingkey(String pairingkey) {
        this.pairingkey = pairingkey;
    }

    /**
     * Unboxes the Double field, so a null stored through setLatitude(Double) throws here;
     * getLongitude behaves the same way.
     */
    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getMinimumRssi() {
        return minimumRssi;
    }

    public void setMinimumRssi(int minimumRssi) {
        this.minimumRssi = minimumRssi;
    }

    public int getLayerId() {
        return layerId;
    }

    public void setLayerId(int layerId) {
        this.layerId = layerId;
    }

    public ArrayList<WiSeCloudZone> getZoneDetails() {
        return zoneDetails;
    }

    public void setZoneDetails(ArrayList<WiSeCloudZone> zoneDetails) {
        this.zoneDetails = zoneDetails;
    }

    public long getTempId() {
        return tempId;
    }

    public void setTempId(long tempId) {
        this.tempId = tempId;
    }

    public String getVendorDeviceMacAddress() {
        return vendorDeviceMacAddress;
    }

    public void setVendorDeviceMacAddress(String vendorDeviceMacAddress) {
        this.vendorDeviceMacAddress = vendorDeviceMacAddress;
    }

    public String getVendorDeviceKey() {
        return vendorDeviceKey;
    }

    public void setVendorDeviceKey(String vendorDeviceKey) {
        this.vendorDeviceKey = vendorDeviceKey;
    }

    /**
     * Returns 0 when every required field is set and 102 otherwise. Each failed check appends a "
     * || ..." message; a device missing only its name and group id builds " || INVALID DEVICE_NAME
     * || INVALID GROUP ID" and returns 102. When validateDeviceLongId is false the cloud id is not
     * examined at all, so any value passes.
     */
    public int validateRequest(boolean validateDeviceLongId) {
        int responseCode = 0;
        String error = "";
        // Collects problems that are logged but never change the return code; only the pairing
        // info check adds to it.
        String warning = "";
        if (validateDeviceLongId && getDeviceCloudId() <= 0) {
            error += " || INVALID DEVICE LongId";
        }
        // TextUtils.isEmpty is true for both null and "", so unset and blank strings fail alike;
        // the same holds for the name, version and pairing info checks.
        if (TextUtils.isEmpty(getDeviceUUID())) {
            error += " || INVALID DEVICE_UUID";
        }

        if (TextUtils.isEmpty(getDeviceName())) {
            error += " || INVALID DEVICE_NAME";
        }

        if (TextUtils.isEmpty(getFirmwareVersion())) {
            error += " || INVALID FIRMWARE VERSION";
        }
        if (TextUtils.isEmpty(getHardwareVersion())) {
            error += " || INVALID HARDWARE VERSION";
        }
        if (TextUtils.isEmpty(getSoftwareVersion())) {
            error += " || INVALID SOFTWARE VERSION";
        }
        // The int checks compare only with the sentinel, so any other value, including 0 or a
        // negative number, counts as set.
        if (getShortId() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            error += " || INVALID SHORT  ID";
        }
        // Missing pairing info is only a warning: a device whose other fields are valid still
        // returns 0.
        if (TextUtils.isEmpty(getPairingInfo())) {
            warning += " || INVALID PAIRING INFO";
        }


        if (getDeviceType() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            error += " || INVALID DEVICE TYPE";
        }
        if (getStatus() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            error += " || INVALID STATUS";
        }
        if (getGroupId() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            error += " || INVALID GROUP ID";
        }
        // Uses the same sentinel test; setSequenceNumber turns out-of-range input into 1 rather
        // than into the sentinel.
        if (getSequenceNumber() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            error += " || INVALID SEQUENCE NUMBER";
        }
        // Any error text yields 102 and only the errors are logged. Otherwise the empty error
        // string plus the warnings is logged, which gives an empty message when pairing info was
        // present.
        if (!TextUtils.isEmpty(error)) {
            responseCode = 102;
            Logger.e(TAG, error);
        } else {
            Logger.e(TAG, error + warning);
        }
        return responseCode;
    }
}
