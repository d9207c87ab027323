package com.jaldevex.cloud.icon;

import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.icon.get.WiSeCloudIconGetRequest;
import com.jaldevex.cloud.utils.WiSeCloudStatus;

/**
 * Icon operations; the returned status reports queue state, not the server result.
 */
public interface  WiSeCloudIconInterface
{
    /**
     * To get Icons associated/uploaded by a sub organization
     */
    public WiSeCloudStatus getIcons( WiSeCloudIconGetRequest iconGetRequest , WiSeCloudResponseCallback iconGetCallback);
}
