/*
 * Receives push broadcasts and forwards each one to PushNotificationIntentService2 under a wake
 * lock, which that service releases when it finishes; it also keeps the Bluetooth system service
 * in a static field.
 */
package com.evrabex.platform.notification;

import android.app.Activity;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class PushNotificationReceiver extends WakefulBroadcastReceiver {

    public static BluetoothManager mBluetoothManager;
    @Override
    public void onReceive(Context context, Intent intent) {
        mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Setting the component retargets the same intent, extras included, at the service.
        ComponentName comp = new ComponentName(context.getPackageName(),
                PushNotificationIntentService2.class.getName());
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, (intent.setComponent(comp)));
        setResultCode(Activity.RESULT_OK);
    }
}
