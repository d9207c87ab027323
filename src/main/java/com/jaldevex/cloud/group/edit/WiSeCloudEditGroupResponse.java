/*
 * Result of an edit-group call: the base response gets the raw JSON, and this class holds the
 * edited group list.
 */
package com.jaldevex.cloud.group.edit;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.group.WiSeCloudGroup;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudEditGroupResponse extends WiSeCloudResponse {
    public WiSeCloudEditGroupResponse(JSONObject rawData) {
        super(rawData);
    }

    /**
     * Starts empty; the setter replaces the reference and the getter returns it directly.
     */
    ArrayList<WiSeCloudGroup> groupArrayList = new ArrayList<>();

    public ArrayList<WiSeCloudGroup> getGroupArrayList() {
        return groupArrayList;
    }

    public void setGroupArrayList(ArrayList<WiSeCloudGroup> groupArrayList) {
        this.groupArrayList = groupArrayList;
    }


}
