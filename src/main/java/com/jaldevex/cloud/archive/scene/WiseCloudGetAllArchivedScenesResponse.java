/*
 * Holds the result of an archived scenes call: the scenes, their count and a timestamp, filled in
 * through setters after the raw JSON is passed to the base response.
 */
package com.jaldevex.cloud.archive.scene;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.scene.WiSeCloudScene;
import com.jaldevex.cloud.utils.WCConstants;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiseCloudGetAllArchivedScenesResponse extends WiSeCloudResponse {
	int sceneCount;
	double timeStamp = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
	/**
	 * Starts empty rather than null, so callers can iterate before any setter runs.
	 */
	ArrayList<WiSeCloudScene> scenesList = new ArrayList<WiSeCloudScene>();

	public WiseCloudGetAllArchivedScenesResponse(JSONObject rawData) {
		super(rawData);
	}

	public int getSceneCount() {
		return sceneCount;
	}

	public void setSceneCount(int sceneCount) {
		this.sceneCount = sceneCount;
	}

	public double getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(double timeStamp) {
		this.timeStamp = timeStamp;
	}

	public ArrayList<WiSeCloudScene> getScenesList() {
		return scenesList;
	}

	public void setScenesList(ArrayList<WiSeCloudScene> scenesList) {
		this.scenesList = scenesList;
	}

}
