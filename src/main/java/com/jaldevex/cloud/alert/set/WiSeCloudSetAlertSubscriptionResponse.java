package com.jaldevex.cloud.alert.set;

import com.jaldevex.cloud.WiSeCloudResponse;

import org.json.JSONObject;

/**
 * Response Class of setting the Alert Subscription (also used for the Alert Settings). It holds
 * the values of the last row of the reply.
 */
public class WiSeCloudSetAlertSubscriptionResponse extends WiSeCloudResponse {

    long userId;
    int subscriptionId;
    long organizationId;
    int subscriptionLevel;
    /**
     * Status of the row (1 = ok), apart from the status code of the reply.
     */
    int status;

    public WiSeCloudSetAlertSubscriptionResponse(JSONObject rawResponse) {
        super(rawResponse);
    }

    /**
     * Gets the user Id
     * @return userId
     */
    public long getUserId() {
        return userId;
    }

    /**
     * Sets the user Id
     * @param userId user Id
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Gets the Subscription Id
     * @return subscriptionId
     */
    public int getSubscriptionId() {
        return subscriptionId;
    }

    /**
     * Sets the Subscription Id
     * @param subscriptionId Subscription Id
     */
    public void setSubscriptionId(int subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    /**
     * Gets the organization Id
     * @return organizationId
     */
    public long getOrganizationId() {
        return organizationId;
    }

    /**
     * Sets the organization Id
     * @param organizationId organization Id
     */
    public void setOrganizationId(long organizationId) {
        this.organizationId = organizationId;
    }

    /**
     * Gets the Subscription Level
     * @return subscriptionLevel
     */
    public int getSubscriptionLevel() {
        return subscriptionLevel;
    }

    /**
     * Sets the Subscription Level
     * @param subscriptionLevel Subscription Level
     */
    public void setSubscriptionLevel(int subscriptionLevel) {
        this.subscriptionLevel = subscriptionLevel;
    }

    /**
     * Gets the row status
     * @return status
     */
    public int getStatus() {
        return status;
    }

    /**
     * Sets the row status
     * @param status row status
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
