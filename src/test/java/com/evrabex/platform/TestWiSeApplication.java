package com.evrabex.platform;

import com.jaldevex.cloud.WiSeConnectCloudManager;

/**
 * The app under Robolectric (robolectric.properties names it): WiSeApplication, which on a phone
 * lives as long as its process. Robolectric makes a new one for each test and ends the old one with
 * onTerminate, while the cloud SDK's statics stay; the network receiver the old one registered is
 * unregistered here, so the next one's WiSeConnectCloudManager.initialize finds none left.
 */
public class TestWiSeApplication extends WiSeApplication {

    @Override
    public void onTerminate() {
        WiSeConnectCloudManager.unRegisterNetworkReceiver(this);
        super.onTerminate();
    }
}
