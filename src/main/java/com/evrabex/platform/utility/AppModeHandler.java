/*
 * Saves and reads the app mode as an int under the "app_mode" preference, logging each access.
 * Each call opens its own WiSeSharePreferences from the given context, so the class keeps no
 * state.
 */
package com.evrabex.platform.utility;

import android.content.Context;

public class AppModeHandler {

	public static final int APP_MODE_WISE_SERVER_CLIENT = 0;
	public static final int APP_MODE_MICRO_CLOUD_SERVER = 1;
	public static final int APP_MODE_MICRO_CLOUD_CLIENT = 2;

	static final String TAG = "AppModeHandler";

	
	/**
	 * Any int is stored as given; nothing limits it to the three APP_MODE values.
	 */
	public static void setAppMode(Context ctx,int mode){
		WiSeSharePreferences pref=new WiSeSharePreferences(ctx);
		Logger.i(TAG, "Set Current App Mode >>>>> "+mode);
		pref.setIntegerPrefValue("app_mode", mode);
	}
	
	public static int getAppMode(Context ctx){
		WiSeSharePreferences pref=new WiSeSharePreferences(ctx);
		int mode = pref.getIntegerPrefValue("app_mode");
		Logger.i(TAG, "Current App Mode >>>>> "+mode);
		return mode;
	}
}
