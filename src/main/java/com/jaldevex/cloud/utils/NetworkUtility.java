package com.jaldevex.cloud.utils;

import android.content.Context;

import com.jaldevex.cloud.network.WiSeCloudNetworkManager;

/**
 * Connectivity check used by NetworkReceiver.
 */
public class NetworkUtility {

    /**
     * @return true when an active network is connected; false otherwise or without a context
     */
    public static boolean checkInternetConnection(Context context) {
        return new WiSeCloudNetworkManager(context).checkInternetConnection() == WCConstants.INTERNET_CONNECTED;
    }
}
