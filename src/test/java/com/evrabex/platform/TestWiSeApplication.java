package com.evrabex.platform;

import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.queue.WiSeQueueManagement;

/**
 * The app under Robolectric (robolectric.properties names it): WiSeApplication, which on a phone
 * lives as long as its process. Robolectric makes a new one for each test and ends the old one with
 * onTerminate, while the cloud SDK's statics stay; the network receiver the old one registered is
 * unregistered here, so the next one's WiSeConnectCloudManager.initialize finds none left. As the
 * process's end would, it lets the running cloud calls finish and empties the SDK's request queue:
 * requests left waiting in it carry this test's token, and would otherwise be sent, and their
 * replies stored, in the next test's application.
 */
public class TestWiSeApplication extends WiSeApplication {

    @Override
    public void onTerminate() {
        try {
            AppHost.settle();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        WiSeQueueManagement.getInstance().clearQue();
        WiSeConnectCloudManager.unRegisterNetworkReceiver(this);
        super.onTerminate();
    }
}
