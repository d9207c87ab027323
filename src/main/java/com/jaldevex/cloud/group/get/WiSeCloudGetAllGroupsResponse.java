/*
 * Result of a get-all-groups call: the raw JSON goes to the base response, and this class holds
 * the fetched group list and a separate count.
 */
package com.jaldevex.cloud.group.get;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.group.WiSeCloudGroup;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudGetAllGroupsResponse extends WiSeCloudResponse {
    public WiSeCloudGetAllGroupsResponse(JSONObject rawData) {
        super(rawData);
    }
    ArrayList<WiSeCloudGroup> groupsList = new ArrayList<>();

    /**
     * Set on its own and defaults to 0. Nothing here ties it to groupsList.size(), so the two can
     * differ.
     */
    int groupCount;
    public ArrayList<WiSeCloudGroup> getGroupsList() {
        return groupsList;
    }

    public void setGroupsList(ArrayList<WiSeCloudGroup> groupsList) {
        this.groupsList = groupsList;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }
}
