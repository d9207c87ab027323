/*
 * Carries the result of a schedule fetch: the constructor passes the raw JSON to the parent
 * response, while a count and two lists, plain scheduler entries and scene scheduler details, are
 * filled in later through their setters.
 */
package com.jaldevex.cloud.schedule.get;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.schedule.WiseCloudScheduleDetails;
import com.jaldevex.cloud.schedule.WiseCloudSchedulerData;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiseCloudGetScheduleResponse extends WiSeCloudResponse {

	/**
	 * Set only through setCount; nothing here ties it to the size of either list.
	 */
	int                                  count;

	ArrayList<WiseCloudSchedulerData>    schedulerList;

    ArrayList<WiseCloudScheduleDetails>  sceneSchedulerList;

    /**
     *
     * @return sceneSchedulerList
     */
    public ArrayList<WiseCloudScheduleDetails> getSceneSchedulerList() {
        return sceneSchedulerList;
    }

    /**
     * @param sceneSchedulerList
     *            the sceneSchedulerList to set
     */
    public void setSceneSchedulerList(ArrayList<WiseCloudScheduleDetails> sceneSchedulerList) {
        this.sceneSchedulerList = sceneSchedulerList;
    }

	/**
	 * Fills neither the count nor the lists, so they keep their defaults, zero and null, until
	 * their setters are called.
	 */
	public WiseCloudGetScheduleResponse(JSONObject rawData) {
		super(rawData);
	}

	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}

	/**
	 * @param count
	 *            the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * @return the schedulerList
	 */
	public ArrayList<WiseCloudSchedulerData> getSchedulerList() {
		return schedulerList;
	}

	/**
	 * @param schedulerList
	 *            the schedulerList to set
	 */
	public void setSchedulerList(ArrayList<WiseCloudSchedulerData> schedulerList) {
		this.schedulerList = schedulerList;
	}
}
