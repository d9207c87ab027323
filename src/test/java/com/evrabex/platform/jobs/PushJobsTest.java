package com.evrabex.platform.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrabex.platform.AppHost;
import com.evrabex.platform.WiSeApplication;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.notification.PushNotificationIntentService2;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ble.WiSeDeviceStandIn;
import stubs.cloud.KnownDevices;

/** Push notifications, and the phone as the bridge that runs the cloud's remote operations. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /** A remote operation the cloud pushes is run on the light, and answered to the cloud (operate/1). */
    @Test
    public void pushedRemoteOperationRunsOnTheLightAndIsAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WiSeDeviceStandIn standIn = WiSeDeviceStandIn.install(app);
        Activity dashboard = AppHost.logInToDashboard("gil@gum", "Secret@123", "gum");
        DeviceJobsTest.commissionLight(dashboard, KnownDevices.LIGHT_UUID);
        WiSeDevice device = new WiSeDeviceDbManager(app).getAllDeviceArrayList().get(0);
        // a phone out of BLE range asks the cloud to switch the light on
        AppHost.cloud("operate", "{\"grpDvc\":1,\"grpDvcId\":" + device.getDeviceLongId()
                + ",\"operationId\":1,\"sequenceNumber\":5}");
        assertEquals(1, AppHost.cloud("message/1?start=0&limit=150").path("messageCount").asInt());

        Bundle push = new Bundle();
        push.putString("message", "{\"nId\":1}");
        GoogleCloudMessaging.deliver(app, push);
        AppHost.idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushNotificationIntentService2.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(PushNotificationIntentService2.class, started).create().startCommand(0, 1);

        WiSeDeviceStandIn.Light light = standIn.light(KnownDevices.LIGHT_UUID);
        assertTrue("light not switched on", standIn.runUntil(light::isOn, 15000));
        standIn.runUntil(() -> false, 2000);
        AppHost.settle();
        assertEquals(0, AppHost.cloud("message/1?start=0&limit=150").path("messageCount").asInt());

        // with the app left, the cloud's next push (after the app's 10 s quiet time) brings the bridge's report: a notification
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(dashboard);
        WiSeApplication.isNotificationProcessing = false;
        GoogleCloudMessaging.deliver(app, push);
        AppHost.idle();
        Robolectric.buildService(PushNotificationIntentService2.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 2);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue("no notification", standIn.runUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty(), 5000));
    }
}
