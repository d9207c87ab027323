package com.jaldevex.cloud.device;

/**
 * Holds PIR trigger settings as plain ints. Every field starts at 0 and the setters store values
 * without range checks, so callers must supply values the device accepts.
 */
public class WiSeCloudPirTriggerSettings {

    private int turnOffTime = 0;
    private int offIntensity = 0;
    private int onIntensity = 0;
    private int triggerLevel = 0;
    /**
     * An int, not a boolean; nothing here limits it to 0 or 1.
     */
    private int triggerEnable =  0;

    /**
     * @return the turnOffTime
     */
    public int getTurnOffTime() {
        return turnOffTime;
    }

    /**
     * @param turnOffTime the turnOffTime to set
     */
    public void setTurnOffTime(int turnOffTime) {
        this.turnOffTime = turnOffTime;
    }

    /**
     * @return the offIntensity
     */
    public int getOffIntensity() {
        return offIntensity;
    }

    /**
     * @param offIntensity the offIntensity to set
     */
    public void setOffIntensity(int offIntensity) {
        this.offIntensity = offIntensity;
    }

    /**
     * @return the onIntensity
     */
    public int getOnIntensity() {
        return onIntensity;
    }

    /**
     * @param onIntensity the onIntensity to set
     */
    public void setOnIntensity(int onIntensity) {
        this.onIntensity = onIntensity;
    }

    /**
     * @return the triggerLevel
     */
    public int getTriggerLevel() {
        return triggerLevel;
    }

    /**
     * @param triggerLevel the triggerLevel to set
     */
    public void setTriggerLevel(int triggerLevel) {
        this.triggerLevel = triggerLevel;
    }

    /**
     * @return the triggerEnable
     */
    public int getTriggerEnable() {
        return triggerEnable;
    }

    /**
     * @param triggerEnable the triggerEnable to set
     */
    public void setTriggerEnable(int triggerEnable) {
        this.triggerEnable = triggerEnable;
    }
}
