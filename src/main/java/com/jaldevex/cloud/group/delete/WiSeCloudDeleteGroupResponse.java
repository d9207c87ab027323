/*
 * Result of a delete-group call: the raw JSON goes to the base response, and this class holds two
 * lists of delete entries, the group ids and the invalid groups.
 */
package com.jaldevex.cloud.group.delete;

import com.jaldevex.cloud.DeleteModel;
import com.jaldevex.cloud.WiSeCloudResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudDeleteGroupResponse extends WiSeCloudResponse {
    public WiSeCloudDeleteGroupResponse(JSONObject rawData) {
        super(rawData);
    }

    /**
     * Both lists start empty, and each setter replaces the whole list reference.
     */
    ArrayList<DeleteModel> groupIdArrayList = new ArrayList<>();
    ArrayList<DeleteModel> invalidGroups = new ArrayList<>();

    public ArrayList<DeleteModel> getInvalidGroups() {
        return invalidGroups;
    }

    public void setInvalidGroups(ArrayList<DeleteModel> invalidGroups) {
        this.invalidGroups = invalidGroups;
    }

    public ArrayList<DeleteModel> getGroupIdArrayList() {
        return groupIdArrayList;
    }

    public void setGroupIdArrayList(ArrayList<DeleteModel> groupIdArrayList) {
        this.groupIdArrayList = groupIdArrayList;
    }
}
