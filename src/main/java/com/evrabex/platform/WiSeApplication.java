/*
 * Application class that starts the app-wide services. Its constructor stores the instance in a
 * static field, which getWiseAppSingletonContext returns. onCreate sets up crash reporting,
 * Stetho, both loggers and the cloud manager, resets "bridge_info" when BLE capability is -1,
 * deletes the SDK state folder and broadcasts a widget update. The class also acts as the cloud
 * manager's URL callback: getCloudUrl picks the server URL from preferences and stores it as the
 * base URL.
 */
package com.evrabex.platform;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.facebook.stetho.Stetho;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.jaldevex.cloud.WiSeCloudUrlConfigurationCallBack;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.evrabex.platform.speech.SpeechWidgetProvider;
import com.evrabex.platform.utility.Utils;
import com.evrabex.platform.utility.WebServiceUrl;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.WiSeUtility;

import io.fabric.sdk.android.Fabric;

public class WiSeApplication extends Application implements WiSeCloudUrlConfigurationCallBack{

    private static WiSeApplication wiseAppSingleContextInstance;

    String TAG = "MyApps";
    static final String GOOGLE_PROJECT_ID = "YOUR_GCM_PROJECT_ID";

    GoogleCloudMessaging mGcm;

    public static boolean isNotificationProcessing = false;

    public static int crashCount = 0;

    static int sMobileCapability = 0;

    WiSeSharePreferences mPref;

    String mFolderName = "WiSe_SDK_State";

    /**
     * The system constructs the Application before any component, so the static getter returns
     * this instance from then on. Before construction it returns null.
     */
    public WiSeApplication(){
        wiseAppSingleContextInstance = this;
    }

    public static Context getWiseAppSingletonContext(){
        return wiseAppSingleContextInstance;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so that classes in secondary dex files
        // can be loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());
        Stetho.initializeWithDefaults(WiSeApplication.this);
        mPref = new WiSeSharePreferences(getApplicationContext());
        com.evrabex.wiseconnect.utility.Logger.enable();
        com.evrabex.wisecloudurl.apicalls.utility.Logger.enable();
        Logger.v(TAG, "This android phone support :  " + sMobileCapability);

        if(WiSeUtility.getPhoneBleCapability(WiSeApplication.this)==-1){
            mPref.setIntegerPrefValue("bridge_info",0);
        }

        // Passing this as the second argument registers getCloudUrl as the callback the cloud
        // manager uses for its URL.
        WiSeConnectCloudManager.initialize(WiSeApplication.this,this);

        //Always delete this state directory during application start.
        Utils.deleteDirectory(mFolderName);
        broadcastWidgetSetupIntent();

    }




    @Override
    public String getCloudUrl() {

        WiSeSharePreferences mPref = new WiSeSharePreferences(WiSeApplication.this);
        // A non-empty "my_url" wins whatever the mode. Only an empty one falls through to the
        // switch. Example: with url "" and mode 1 the result is LOCAL_URL; mode 0 or any unlisted
        // mode gives PUBLIC_URL.
        String url = mPref.getStringPrefValue("my_url");
        int urlMode = mPref.getIntegerPrefValue("cloud_url_mode");
        if(TextUtils.isEmpty(url)) {
            switch (urlMode) {
                default:
                    //public
                    url = WebServiceUrl.PUBLIC_URL;
                    break;
                case 1:
                    //local
                    url = WebServiceUrl.LOCAL_URL;
                    break;
                case 2:
                    //my
                    url = mPref.getStringPrefValue("my_url");
                    break;
            }
        }
        com.evrabex.platform.utility.Logger.v(TAG,"In get Url : "+urlMode+":"+url);
        // Each call also writes the chosen URL as the web-service base URL, so the last lookup
        // decides the base.
        WebServiceUrl.setBaseUrl(WiSeApplication.this,url);
        return url;
    }



    /**
     * The explicit component sends ACTION_APPWIDGET_UPDATE only to SpeechWidgetProvider.
     */
    private void broadcastWidgetSetupIntent(){
        Intent broadCast = new Intent(WiSeApplication.this,SpeechWidgetProvider.class);
        broadCast.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        sendBroadcast(broadCast);
    }
}
