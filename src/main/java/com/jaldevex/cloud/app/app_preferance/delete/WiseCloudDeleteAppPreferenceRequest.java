/*
 * Holds the app preferences to delete and checks them before sending. validateRequest runs the
 * base check first, and only when that returns 0 does it test the list. setAppPreference puts a
 * single preference in place of any list already held.
 */
package com.jaldevex.cloud.app.app_preferance.delete;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.app.app_preferance.WiSeCloudAppPreference;
import com.jaldevex.cloud.utils.log.Logger;

import java.util.ArrayList;

public class WiseCloudDeleteAppPreferenceRequest extends WiSeCloudRequest {

	String TAG =  WiseCloudDeleteAppPreferenceRequest.class.getSimpleName();
	ArrayList<WiSeCloudAppPreference> appPreferenceList;


	public ArrayList<WiSeCloudAppPreference> getAppPreferenceList() {
		return appPreferenceList;
	}

	public void setAppPreferenceList(
			ArrayList<WiSeCloudAppPreference> appPreferenceList) {
		this.appPreferenceList = appPreferenceList;
	}
	/**
	 * this method is used to set single app preference
	 * @param appPreference
	 */
	public void setAppPreference(WiSeCloudAppPreference appPreference) {
		// A null argument leaves the current list untouched. Otherwise the list is replaced by a
		// new one holding only this entry, so two calls keep just the second preference.
		if(appPreference != null){
			appPreferenceList = new ArrayList<WiSeCloudAppPreference>();
			appPreferenceList.add(appPreference);
		}
	}

    /**
	 * This method used to validate request parameter's
	 */
@Override
public int validateRequest() {
	int status = super.validateRequest();
	String errorMessage = "";
	if (status == 0) {
		if(appPreferenceList == null || appPreferenceList.size() == 0)
			errorMessage += " || INVALID APP PREFERENCE LIST";
		if (TextUtils.isEmpty(errorMessage))
			status = 0;
		else {
			Logger.e(TAG, errorMessage);
			// 1021 marks a null or empty list. A non-zero status from the base check is returned
			// unchanged and is not logged here.
			status = 1021;
		}
	}
	return status;
}

}
