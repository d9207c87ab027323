/*
 * Wraps the raw JSON of a get-preference reply through the base class. The preference list and
 * preferenceCount are not parsed here; they stay null and 0 until a caller sets them. The
 * deprecated list accessors and the newer ones read and write the same field.
 */
package com.jaldevex.cloud.app.app_preferance.get;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.app.app_preferance.WiSeCloudAppPreference;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudGetAppPreferenceResponse extends WiSeCloudResponse {


	private ArrayList<WiSeCloudAppPreference> appPreferenceList;
	
	/**
	 * Set on its own, apart from the list; nothing here keeps it equal to the list size.
	 */
	private int preferenceCount;

	public WiSeCloudGetAppPreferenceResponse(JSONObject rawData) {
		super(rawData);
	}
	


	@Deprecated
	public ArrayList<WiSeCloudAppPreference> getAppPreferenceList() {
		return appPreferenceList;
	}
	public ArrayList<WiSeCloudAppPreference> getAppPreferences() {
		return appPreferenceList;
	}
	@Deprecated
	public void setAppPreferenceList(
			ArrayList<WiSeCloudAppPreference> appPreferenceList) {
		this.appPreferenceList = appPreferenceList;
	}

	public void setAppPreferences(
			ArrayList<WiSeCloudAppPreference> appPreferenceList) {
		this.appPreferenceList = appPreferenceList;
	}


	public int getPreferenceCount() {
		return preferenceCount;
	}

	public void setPreferenceCount(int preferenceCount) {
		this.preferenceCount = preferenceCount;
	}

	
	
}
