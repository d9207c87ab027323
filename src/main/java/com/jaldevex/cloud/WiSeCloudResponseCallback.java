package com.jaldevex.cloud;

import com.jaldevex.cloud.utils.WiSeCloudError;

/**
 * The WiSeCloudResponseCallback is an interface which should be implemented by the callers of apis whose results are delivered from the server....
 */
public interface WiSeCloudResponseCallback
{
    /**
     * Both methods receive the original request, so one callback can serve several calls.
     */
    public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse cloudResponse);

    public void onFailure(WiSeCloudRequest request, WiSeCloudError cloudError);
}
