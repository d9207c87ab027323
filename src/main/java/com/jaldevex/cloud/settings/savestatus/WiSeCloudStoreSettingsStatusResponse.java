package com.jaldevex.cloud.settings.savestatus;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.utils.WCConstants;

import org.json.JSONObject;

/**
 * The type Wi se cloud save settings status response.
 */
public class WiSeCloudStoreSettingsStatusResponse extends WiSeCloudResponse {

    /**
     * The Subscription id.
     */
    int subscription_id;

    /**
     * Instantiates a new Wi se cloud save settings status response.
     *
     * @param obj the obj
     */
    public WiSeCloudStoreSettingsStatusResponse(JSONObject obj) {
        super(obj);
        // This is assigned after super(obj) returns, so the id always starts at the sentinel
        // whatever obj holds. Callers set it through setSubscriptionId.
        subscription_id = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    }

    /**
     * Gets subscription id.
     *
     * @return the subscription id
     */
    public int getSubscriptionId() {
        return subscription_id;
    }

    /**
     * Sets subscription id.
     *
     * @param subscriptionId the subscription id
     */
    public void setSubscriptionId(int subscriptionId) {
        this.subscription_id = subscriptionId;
    }
}
