package com.jaldevex.cloud.settings;

import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.settings.savestatus.WiSeCloudStoreSettingsStatusRequest;
import com.jaldevex.cloud.settings.subscription.WiSeCloudMessageSubscriptionRequest;
import com.jaldevex.cloud.settings.updatebridgestatus.WiseCloudBridgeStatusRequest;
import com.jaldevex.cloud.utils.WiSeCloudStatus;

/**
 * Interface for changing the phone status as bridge from remote according to phone fetching and holding capabilities from server.
 */

public interface WiSeCloudSettingsInterface {

    /**
     * Updating the phone status as bridge abd remote status by sending request to server with the token and already taken
     * subscription ID.
     *
     * @param request:  Parameters needed for updating the phone status with server.
     * @param callback: Callback for the notifying the response.
     * @return Rreturns status as success and failure if error occurs
     */
    WiSeCloudStatus updatePhoneAsBridgeOrRemote(WiseCloudBridgeStatusRequest request, WiSeCloudResponseCallback callback);

    /**
     * Save the settings regards the bridge priority
     * @param request: Parameters needed for the storing the message subscription status .
     * @param callback: Callback for the notifying the response.
     * @return:Rreturns status as success and failure if error occurs
     * @exception NullPointerException: When request is null.
     * @exception IllegalArgumentException:Callback should not be null
     */

    WiSeCloudStatus saveMessageSubscription(WiSeCloudStoreSettingsStatusRequest request, WiSeCloudResponseCallback callback) throws NullPointerException, IllegalArgumentException;

    /**
     * Get the settings regards the bridge priority
     * @param request:Parameters needed for the fetching the message subscription status .
     * @param callback: Callback for the notifying the response.
     * @return:Rreturns status as success and failure if error occurs
     * @exception NullPointerException: When request is null.
     * @exception IllegalArgumentException:Callback should not be null
     */

    WiSeCloudStatus getMessageSubscription(WiSeCloudMessageSubscriptionRequest request, WiSeCloudResponseCallback callback) throws NullPointerException, IllegalArgumentException;

}
