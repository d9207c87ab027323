/*
 * Result of an add-group call: the base response gets the raw JSON, and this class holds the list
 * of groups.
 */
package com.jaldevex.cloud.group.add;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.group.WiSeCloudGroup;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudAddGroupResponse extends WiSeCloudResponse {
    public WiSeCloudAddGroupResponse(JSONObject rawData) {
        super(rawData);
    }

    /**
     * Starts empty. The setter swaps the reference, and the getter returns that same list, not a
     * copy.
     */
    ArrayList<WiSeCloudGroup> groupArrayList = new ArrayList<>();

    public ArrayList<WiSeCloudGroup> getGroupArrayList() {
        return groupArrayList;
    }

    public void setGroupArrayList(ArrayList<WiSeCloudGroup> groupArrayList) {
        this.groupArrayList = groupArrayList;
    }
}
