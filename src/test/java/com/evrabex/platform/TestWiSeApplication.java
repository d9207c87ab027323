package com.evrabex.platform;

import com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.utilityManagment.CloudStatusManagement;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.queue.WiSeQueueManagement;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app under Robolectric (robolectric.properties names it): WiSeApplication, which on a phone
 * lives as long as its process. Robolectric makes a new one for each test and ends the old one with
 * onTerminate, while the cloud SDK's statics stay; the network receiver the old one registered is
 * unregistered here, so the next one's WiSeConnectCloudManager.initialize finds none left. As the
 * process's end would, it lets the running cloud calls finish, empties the SDK's request queue and
 * ends the app's operation-status queue (CloudStatusManagement keeps the first context it is given,
 * and its timer): requests left in them carry this test's token and context, and would otherwise be
 * sent, and their replies stored, in the next test's application.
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
        CloudStatusManagement statusQueue = ReflectionHelpers.getStaticField(CloudStatusManagement.class, "cloudStatusManagement");
        if (statusQueue != null) {
            ReflectionHelpers.callInstanceMethod(statusQueue, "stopTimer");
            ReflectionHelpers.setStaticField(CloudStatusManagement.class, "cloudStatusManagement", null);
        }
        WiSeConnectCloudManager.unRegisterNetworkReceiver(this);
        super.onTerminate();
    }
}
