/*
 * Gives the web service base address: setBaseUrl saves a URL in WiSeSharePreferences under
 * MY_WEB_SERVICE_URL, and getBaseUrl reads it back.
 */
package com.evrabex.platform.utility;

import android.content.Context;
import android.util.Log;

public class WebServiceUrl {
    public static String PUBLIC_URL = "https://api.example/wiseconnectsdk/api/public/";
    public static String LOCAL_URL = "http://192.168.10.230/sample/api/public/";
    private static String TAG=WebServiceUrl.class.getSimpleName();
    public static String getBaseUrl(Context context) {
        WiSeSharePreferences sharePreferences=new WiSeSharePreferences(context);
        String url=sharePreferences.getStringPrefValue(PreferenceStaticValues.MY_WEB_SERVICE_URL);
        // If the stored value is null, PUBLIC_URL is returned instead; the chosen URL is then
        // logged at verbose level through Log directly, not through Logger.
        if(url==null)
            url=PUBLIC_URL;
        Log.v(TAG, "BASE URL:" + url);
        return url;
    }

    public static void setBaseUrl(Context context,String url){
        WiSeSharePreferences sharePreferences=new WiSeSharePreferences(context);
        sharePreferences.setStringPrefValue(PreferenceStaticValues.MY_WEB_SERVICE_URL,url);
    }




}
