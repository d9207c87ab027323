package com.jaldevex.cloud.settings.savestatus;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;

/**
 * The type Wi se cloud save settings status request.
 */
public class WiSeCloudStoreSettingsStatusRequest extends WiSeCloudRequest {

    /**
     * Both fields start at the shared integer sentinel. A caller that never sets them can then be
     * told apart from one that did.
     */
    private static final String TAG = "WiSeCloudStoreSettingsStatusRequest";

    /**
     * The Is bridge.
     */
    int isBridge;

    /**
     * The Subscription id.
     */
    int subscriptionID;

    /**
     * Instantiates a new Wi se cloud save settings status request.
     */
    public WiSeCloudStoreSettingsStatusRequest() {
        subscriptionID = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
        isBridge = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    }

    @Override
    public int getRequestId() {
        return (super.getRequestId() <= 0) ? WiSeCloudRequestId.REQUEST_SAVE_MESSAGE_SUBSCRIPTION : super.getRequestId();
    }

    /**
     * A base priority of zero or less is replaced by 111, so this request never reports a priority
     * that is not positive.
     */
    @Override
    public int getPriority() {
        return (super.getPriority() <= 0) ? 111 : super.getPriority();
    }

    /**
     * Gets is bridge.
     *
     * @return the is bridge
     */
    public int getIsBridge() {
        return isBridge;
    }

    /**
     * Sets is bridge.
     *
     * @param isBridge the is bridge
     */
    public void setIsBridge(int isBridge) {
        this.isBridge = isBridge;
    }

    /**
     * Gets subscription id.
     *
     * @return the subscription id
     */
    public int getSubscriptionId() {
        return subscriptionID;
    }

    /**
     * Sets subscription id.
     *
     * @param subscriptionId the subscription id
     */
    public void setSubscriptionId(int subscriptionId) {
        this.subscriptionID = subscriptionId;
    }
}
