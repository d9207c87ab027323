package com.jaldevex.cloud.settings.subscription;

import com.jaldevex.cloud.WiSeCloudResponse;

import org.json.JSONObject;

/**
 * The message subscription of this phone and whether the phone acts as a bridge (1) or not.
 */
public class WiSeCloudMessageSubscriptionResponse extends WiSeCloudResponse {

    int subscriptionId;
    int isBridge;

    public WiSeCloudMessageSubscriptionResponse(JSONObject rawData) {
        super(rawData);
    }

    public int getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(int subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public int getIsBridge() {
        return isBridge;
    }

    public void setIsBridge(int isBridge) {
        this.isBridge = isBridge;
    }
}
