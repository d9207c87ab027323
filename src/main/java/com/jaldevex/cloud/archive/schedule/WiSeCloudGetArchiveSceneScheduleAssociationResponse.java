/*
 * The constructor only hands the raw reply to the base class for its status; the count and the
 * links are filled in afterwards through the setters.
 */
package com.jaldevex.cloud.archive.schedule;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.schedule.scene_schedule_association.WiSeCloudSceneScheduleAssociationDetails;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Archived scene-schedule links (device-scheduler-association-archive): the count the server sent and the links.
 */
public class WiSeCloudGetArchiveSceneScheduleAssociationResponse extends WiSeCloudResponse {

    /**
     * The server's count, not checked against the list's size.
     */
    private int count;
    /**
     * Starts empty, so it is not null until setArchivedList stores null; that setter keeps the
     * given list object itself.
     */
    private ArrayList<WiSeCloudSceneScheduleAssociationDetails> archivedList = new ArrayList<>();

    public WiSeCloudGetArchiveSceneScheduleAssociationResponse(JSONObject rawResponse) {
        super(rawResponse);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setArchivedList(ArrayList<WiSeCloudSceneScheduleAssociationDetails> archivedList) {
        this.archivedList = archivedList;
    }
}
