package com.jaldevex.cloud;

/**
 * Asked once during initialize and again on every getBaseUrl call, so the returned url may change
 * between calls.
 */
public interface WiSeCloudUrlConfigurationCallBack
{
    /**
     *
     * @return  cloud url
     */

    String getCloudUrl();
}
