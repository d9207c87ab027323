/*
 * Tracks whether the app is in the background from activity lifecycle calls, using static fields
 * shared by every caller. viewPaused marks the app as background and viewResumed marks it as
 * foreground. viewStopped marks it as background again only when the last recorded state was a
 * pause. getAppState returns true when the app is in the background.
 */
package com.evrabex.platform.utility;

import android.app.Activity;

public class ApplicationStateChecker {

	static final String TAG = "ApplicationStateChecker";

	private static final String PAUSE_STRING = "paused";
	private static final String RESUME_STRING = "resumed";

	private static String viewLastState;
	/**
	 * Starts as true, so getAppState reports the app as in the background until the first
	 * viewResumed.
	 */
	private static boolean isAppInBackground = true;

	public static void viewPaused(Activity activity) {
		viewLastState = PAUSE_STRING;
		isAppInBackground = true;
		Logger.w(TAG, "APP STATE >>>>"+viewLastState+":"+isAppInBackground);
	}

	public static void viewStopped(Activity activity) {
		if (viewLastState.equals(PAUSE_STRING)) {
			isAppInBackground = true;
		}
		Logger.w(TAG, "APP STATE >>>>"+viewLastState+":"+isAppInBackground);
	}

	public static void viewResumed(Activity activity) {
		if (isAppInBackground) {

		}
		isAppInBackground = false;
		viewLastState = RESUME_STRING;
		Logger.w(TAG, "APP STATE >>>>"+viewLastState+":"+isAppInBackground);
	}

	public static boolean getAppState(){
		Logger.d(TAG, "GET APP STATE >>>>"+viewLastState+":"+isAppInBackground);
		return isAppInBackground;
	}
}
