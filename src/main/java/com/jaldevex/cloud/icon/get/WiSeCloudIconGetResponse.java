/*
 * Holds the result of an icon lookup: an icon count and a list of icon details. The constructor
 * only hands the JSON to the base response, so both fields keep their defaults (0 and null) until
 * the setters are called.
 */
package com.jaldevex.cloud.icon.get;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.icon.WiSeCloudIconDetails;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudIconGetResponse extends WiSeCloudResponse {

	
	int iconCount;
	
	public int getIconCount() {
		return iconCount;
	}

	public void setIconCount(int iconCount) {
		this.iconCount = iconCount;
	}




	ArrayList<WiSeCloudIconDetails> iconList;
	public ArrayList<WiSeCloudIconDetails> getIconList() {
		return iconList;
	}

	public void setIconList(ArrayList<WiSeCloudIconDetails> iconList) {
		this.iconList = iconList;
	}




	public WiSeCloudIconGetResponse(JSONObject jsonValues) {
		super(jsonValues);
	}
	

	






}
