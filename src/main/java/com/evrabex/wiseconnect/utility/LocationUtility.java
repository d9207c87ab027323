/*
 * Reports whether the device's location setting is on. On API 19 and above it reads LOCATION_MODE,
 * and on older releases it reads the allowed-providers list. The result defaults to true, and only
 * those checks turn it false.
 */
package com.evrabex.wiseconnect.utility;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

public class LocationUtility {

    public static boolean isLocationEnabled(Context context)
    {
        boolean enabled=true;
        if(Build.VERSION.SDK_INT>=19)
        {
            try
            {
                int mode= Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                if(mode==Settings.Secure.LOCATION_MODE_OFF)
                {
                    enabled=false;
                }
            }
            catch(Settings.SettingNotFoundException e)
            {
                // A missing LOCATION_MODE setting counts as disabled.
                e.printStackTrace();
                enabled=false;
            }
        }
        else
        {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // TextUtils.isEmpty treats both null and "" as no provider allowed.
            if (TextUtils.isEmpty(locationProviders))
            {
                enabled=false;
            }
        }
        return enabled;
    }


}
