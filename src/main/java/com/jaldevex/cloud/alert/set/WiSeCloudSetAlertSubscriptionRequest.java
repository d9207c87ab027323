/*
 * Request for updating alert subscriptions, extending WiSeCloudRequest with a subscription level,
 * two tracking subscription ids, a mask value, a phone flag and a user id. The priority and
 * request id overrides fall back to PRIORITY_UPDATE_ALERT_SUBSCRIPTION and 101 whenever the stored
 * value is zero or negative.
 */
package com.jaldevex.cloud.alert.set;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.ApiPriority;

/**
 * Request class to set alert subscription
 */
public class WiSeCloudSetAlertSubscriptionRequest extends WiSeCloudRequest {

    @Override
    public int getPriority() {
        // A stored priority of 0 or less yields PRIORITY_UPDATE_ALERT_SUBSCRIPTION, while a stored
        // 5 is returned as 5.
        return super.getPriority() <= 0 ? ApiPriority.PRIORITY_UPDATE_ALERT_SUBSCRIPTION :super.getPriority();
    }

    @Override
    public int getRequestId() {
        // The fallback id 101 is used while no positive id is stored; a stored positive id is
        // returned.
        return super.getRequestId() <= 0 ? 101 : super.getRequestId();
    }

    int subscriptionLevel;
    /**
     * These five fields start at -1 rather than 0, so a field that was never set differs from an
     * explicit 0; subscriptionLevel has no such marker and starts at 0.
     */
    int trackingSubscriptionId = -1;
    int defaultTrackingSubscriptionId = -1;
    int maskValue = -1;
    int isAllPhone = -1;
    int userId = -1;

    public int getSubscriptionLevel() {
        return subscriptionLevel;
    }

    public void setSubscriptionLevel(int subscriptionLevel) {
        this.subscriptionLevel = subscriptionLevel;
    }

    public int getTrackingSubscriptionId() {
        return trackingSubscriptionId;
    }

    public void setTrackingSubscriptionId(int trackingSubscriptionId) {
        this.trackingSubscriptionId = trackingSubscriptionId;
    }

    public int getDefaultTrackingSubscriptionId() {
        return defaultTrackingSubscriptionId;
    }

    public void setDefaultTrackingSubscriptionId(int defaultTrackingSubscriptionId) {
        this.defaultTrackingSubscriptionId = defaultTrackingSubscriptionId;
    }

    public int getMaskValue() {
        return maskValue;
    }

    public void setMaskValue(int maskValue) {
        this.maskValue = maskValue;
    }

    public int getIsAllPhone() {
        return isAllPhone;
    }

    public void setIsAllPhone(int isAllPhone) {
        this.isAllPhone = isAllPhone;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
