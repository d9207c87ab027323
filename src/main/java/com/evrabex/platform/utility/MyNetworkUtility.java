package com.evrabex.platform.utility;

import android.content.Context;

import com.jaldevex.cloud.network.WiSeCloudNetworkManager;
import com.jaldevex.cloud.utils.WCConstants;

/**
 * The app's connectivity check. It asks the cloud SDK's WiSeCloudNetworkManager, so the app and the
 * SDK always agree on whether the network is up.
 */
public class MyNetworkUtility {

    /**
     * @return true when an active network is connected
     */
    public static boolean checkInternetConnection(Context context) {
        return new WiSeCloudNetworkManager(context).checkInternetConnection() == WCConstants.INTERNET_CONNECTED;
    }
}
