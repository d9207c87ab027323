/*
 * Holds the result of a map archive call: the parsed maps and their count, both filled in through
 * setters after the raw JSON goes to the base response.
 */
package com.jaldevex.cloud.archive.map;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudMap;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudMapArchiveResponse extends WiSeCloudResponse {

	/**
	 * Starts empty rather than null, so callers can iterate before any setter runs.
	 */
	private ArrayList<WiSeCloudMap> mapArrayList = new ArrayList<WiSeCloudMap>();
	private int mapCount;

	public WiSeCloudMapArchiveResponse(JSONObject rawData) {
		super(rawData);
	}

	public ArrayList<WiSeCloudMap> getMapArrayList() {
		return mapArrayList;
	}

	public void setMapArrayList(ArrayList<WiSeCloudMap> mapArrayList) {
		this.mapArrayList = mapArrayList;
	}

	public int getMapCount() {
		return mapCount;
	}

	public void setMapCount(int mapCount) {
		this.mapCount = mapCount;
	}
}
