/*
 * Wraps the raw JSON of one archived-schedule reply in the base response; the count and the
 * schedule list are filled in afterwards through the two setters.
 */
package com.jaldevex.cloud.archive.schedule;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.schedule.WiseCloudScheduleDetails;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Archived schedules (wise-scheduler-archive): the count the server sent and the schedules.
 */
public class WiSeCloudGetArchivedScheduleResponseV2 extends WiSeCloudResponse {

    /**
     * Stored as sent and not taken from the list's size, so the two can differ.
     */
    private int count;
    /**
     * Starts empty, so it is non-null until the setter puts the caller's own list in its place.
     */
    private ArrayList<WiseCloudScheduleDetails> scheduleDetailses = new ArrayList<>();

    public WiSeCloudGetArchivedScheduleResponseV2(JSONObject rawResponse) {
        super(rawResponse);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setScheduleDetailses(ArrayList<WiseCloudScheduleDetails> scheduleDetailses) {
        this.scheduleDetailses = scheduleDetailses;
    }
}
