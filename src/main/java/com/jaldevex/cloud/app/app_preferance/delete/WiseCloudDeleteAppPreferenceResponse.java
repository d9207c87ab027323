/*
 * Wraps the raw JSON of a delete-preference reply through the base class. The preference list is
 * not read from that JSON here and stays null until a setter fills it.
 */
package com.jaldevex.cloud.app.app_preferance.delete;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.app.app_preferance.WiSeCloudAppPreference;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiseCloudDeleteAppPreferenceResponse extends WiSeCloudResponse {
	private ArrayList<WiSeCloudAppPreference> appPreferenceList;

	public WiseCloudDeleteAppPreferenceResponse(JSONObject rawData) {
		super(rawData);
	}
	
	@Deprecated
	public ArrayList<WiSeCloudAppPreference> getAppPreferenceList() {
		return appPreferenceList;
	}
	@Deprecated
	public void setAppPreferenceList(
			ArrayList<WiSeCloudAppPreference> appPreferenceList) {
		this.appPreferenceList = appPreferenceList;
	}

	/**
	 * This accessor and the deprecated getAppPreferenceList share one field, so a value set
	 * through either setter is seen by both getters.
	 */
	public ArrayList<WiSeCloudAppPreference> getAppPreferences() {
		return appPreferenceList;
	}
	
	public void setAppPreferences(
			ArrayList<WiSeCloudAppPreference> appPreferenceList) {
		this.appPreferenceList = appPreferenceList;
	}
	

}
