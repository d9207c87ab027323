/*
 * Holds a device's sensor, lamp and PIR configuration values as a plain bean with getters and
 * setters and no other logic. A WiSeCloudDevice carries one through setConfigurationSettings and
 * starts with none. Sensitivity, output interval, distance range and baud rate start at
 * WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE, and the remaining fields start at fixed
 * numbers.
 */
package com.jaldevex.cloud.device;

import com.jaldevex.cloud.utils.WCConstants;

public class WiSeCloudDeviceConfigurationSettings {

    private int sensorSensitivity = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    private int sensorOutputTimeInterval = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    private int sensorDistanceRange = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    /**
     * Separate from WiSeCloudDevice.baudRate, which starts at 2; this one starts at the sentinel,
     * and nothing in the shown code keeps the two in step.
     */
    private int baudRate = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    /**
     * pirLedIndicator and pirTriggerOnIntensity default to 1; every field after them in this block
     * defaults to 0.
     */
    private int pirLedIndicator = 1;
    private int pirTriggerOnIntensity=1;
    private int ldrLockTime=0;
    private int pirLockTime=0;
    private int lightAmbiance=0;
    private int dimCurve=0;
    private int deviceDataReset=0;
    private int maxThresholdShutterAction=0;
    private int deviceLampStatus=0;
    private int systemLampStatus=0;
    /**
     * Package-private, unlike the other fields here, so classes in com.jaldevex.cloud.device can
     * assign it without setDeviceUartCapability.
     */
    int deviceUartCapability=0;

    public int getMaxThresholdShutterAction() {
        return maxThresholdShutterAction;
    }

    public void setMaxThresholdShutterAction(int maxThresholdShutterAction) {
        this.maxThresholdShutterAction = maxThresholdShutterAction;
    }

    public int getDeviceLampStatus() {
        return deviceLampStatus;
    }

    public void setDeviceLampStatus(int deviceLampStatus) {
        this.deviceLampStatus = deviceLampStatus;
    }

    public int getSystemLampStatus() {
        return systemLampStatus;
    }

    public void setSystemLampStatus(int systemLampStatus) {
        this.systemLampStatus = systemLampStatus;
    }

    public int getDeviceDataReset() {
        return deviceDataReset;
    }

    public void setDeviceDataReset(int deviceDataReset) {
        this.deviceDataReset = deviceDataReset;
    }

    /**
     * Like every accessor in this class, it returns or stores the value unchanged with no range
     * check, so out-of-range numbers are kept as given.
     */
    public int getDeviceUartCapability() {
        return deviceUartCapability;
    }

    public void setDeviceUartCapability(int deviceUartCapability) {
        this.deviceUartCapability = deviceUartCapability;
    }

    public int getDimCurve() {
        return dimCurve;
    }

    public void setDimCurve(int dimCurve) {
        this.dimCurve = dimCurve;
    }

    public int getLdrLockTime() {
        return ldrLockTime;
    }

    public void setLdrLockTime(int ldrLockTime) {
        this.ldrLockTime = ldrLockTime;
    }

    public int getPirLockTime() {
        return pirLockTime;
    }

    public void setPirLockTime(int pirLockTime) {
        this.pirLockTime = pirLockTime;
    }

    public int getLightAmbiance() {
        return lightAmbiance;
    }

    public void setLightAmbiance(int lightAmbiance) {
        this.lightAmbiance = lightAmbiance;
    }

    public int getPirLedIndicator() {
        return pirLedIndicator;
    }

    public void setPirLedIndicator(int pirLedIndicator) {
        this.pirLedIndicator = pirLedIndicator;
    }

    public int getBaudRate() {
        return baudRate;
    }

    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    public int getSensorSensitivity() {
        return sensorSensitivity;
    }

    public void setSensorSensitivity(int sensorSensitivity) {
        this.sensorSensitivity = sensorSensitivity;
    }

    public int getSensorOutputTimeInterval() {
        return sensorOutputTimeInterval;
    }

    public void setSensorOutputTimeInterval(int sensorOutputTimeInterval) {
        this.sensorOutputTimeInterval = sensorOutputTimeInterval;
    }

    public int getSensorDistanceRange() {
        return sensorDistanceRange;
    }

    public void setSensorDistanceRange(int sensorDistanceRange) {
        this.sensorDistanceRange = sensorDistanceRange;
    }

    public int getPirTriggerOnIntensity() {
        return pirTriggerOnIntensity;
    }

    public void setPirTriggerOnIntensity(int pirTriggerOnIntensity) {
        this.pirTriggerOnIntensity = pirTriggerOnIntensity;
    }
}
