package com.jaldevex.cloud.message.get;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WiSeCloudError;

/**
 * Implementers must provide all six methods, the deprecated ones included, because none has a
 * default body.
 */
public interface WiSeCloudGetMessageCallback {

    /**
     * Called when message is received from cloud successfully
     * @has to implemented in the Activity where this request is being made
     *
     * @param response response received
     */
    @Deprecated
    public void onMessageReceived(WiSeCloudGetMessageResponse response);

    @Deprecated
    public void onOperationMessageReceived(WiSeCloudGetMessageResponse response);

    /**
     * Called when message processing failed
     * @has to implemented in the Activity where this request is being made*
     * @you can get error details from the wiSeCloudError object
     */
    @Deprecated
    public void onFailure(WiSeCloudError wiSeCloudError);


    /**
     * These overloads also pass the originating request, so a shared callback can tell which call
     * answered.
     */
    public void onMessageReceived(WiSeCloudRequest request, WiSeCloudGetMessageResponse response);

    public void onOperationMessageReceived(WiSeCloudRequest request, WiSeCloudGetMessageResponse response);

    public void onFailure(WiSeCloudRequest request, WiSeCloudError wiSeCloudError);

}
