// Stand-in for Stetho (Facebook's Chrome debug bridge), which no registry serves: no debug bridge
// is opened; the call only logs that the bridge is absent.
package com.facebook.stetho;

import android.content.Context;
import android.util.Log;

public class Stetho {

    public static void initializeWithDefaults(Context context) {
        Log.i("Stetho", "stand-in: no debug bridge for " + context.getPackageName());
    }
}
