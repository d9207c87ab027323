/*
 * Adds tracking subscription ids, an alert type and snooze settings on top of
 * WiSeCloudInfantPosition, exposed through plain getters and setters.
 */
package com.jaldevex.cloud.model;

public class WiSeCloudAlertsubscription extends WiSeCloudInfantPosition {

    int trackingSubscriptionId;
    int defaultTrackingSubscriptionId;
    int alertType;
    /**
     * snoozeFor and snoozeAt start at -1 rather than 0 in every new instance, including subclasses
     * such as WiSeCloudAlert. The setters keep any int without a range check.
     */
    int snoozeFor = -1;
    int snoozeAt = -1;

    public int getDefaultTrackingSubscriptionId() {
        return defaultTrackingSubscriptionId;
    }

    public void setDefaultTrackingSubscriptionId(int defaultTrackingSubscriptionId) {
        this.defaultTrackingSubscriptionId = defaultTrackingSubscriptionId;
    }

    public int getTrackingSubscriptionId() {
        return trackingSubscriptionId;
    }

    public void setTrackingSubscriptionId(int trackingSubscriptionId) {
        this.trackingSubscriptionId = trackingSubscriptionId;
    }

    public int getAlertType() {
        return alertType;
    }

    public void setAlertType(int alertType) {
        this.alertType = alertType;
    }

    public int getSnoozeFor() {
        return snoozeFor;
    }

    public void setSnoozeFor(int snoozeFor) {
        this.snoozeFor = snoozeFor;
    }

    public int getSnoozeAt() {
        return snoozeAt;
    }

    public void setSnoozeAt(int snoozeAt) {
        this.snoozeAt = snoozeAt;
    }
}
