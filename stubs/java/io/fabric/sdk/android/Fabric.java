// Stand-in for the Fabric SDK, which no registry serves: Fabric.with starts the kits it is given.
// Here it only logs which kits the app asked for; no data leaves the device.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("Fabric", "stand-in: " + kit.getClass().getSimpleName() + " not started for "
                    + context.getPackageName());
        }
    }
}
