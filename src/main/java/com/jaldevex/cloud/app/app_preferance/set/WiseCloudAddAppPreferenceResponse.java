/*
 * Wraps the raw JSON of an add-preference reply through the base class. The preference list is not
 * parsed from that JSON here and is null until setAppPreferenceList is called.
 */
package com.jaldevex.cloud.app.app_preferance.set;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.app.app_preferance.WiSeCloudAppPreference;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiseCloudAddAppPreferenceResponse extends WiSeCloudResponse {
	ArrayList<WiSeCloudAppPreference> appPreferenceList;
	
	public ArrayList<WiSeCloudAppPreference> getAppPreferenceList() {
		return appPreferenceList;
	}

	public void setAppPreferenceList(
			ArrayList<WiSeCloudAppPreference> appPreferenceList) {
		this.appPreferenceList = appPreferenceList;
	}

	public WiseCloudAddAppPreferenceResponse(JSONObject rawData) {
		super(rawData);
	}

}
