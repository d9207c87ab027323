package com.jaldevex.cloud.archive.group;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.group.WiSeCloudGroup;
import com.jaldevex.cloud.utils.WCConstants;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Count, list and timestamp are set independently, and nothing here keeps the count equal to the
 * list size.
 */
public class WiseCloudGetAllArchivedGroupsResponse extends WiSeCloudResponse{

    //count of total number of archived groups
    int groupCount;
    //latest time stamp for next sync
    double timeStamp = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    //array list of archived groups
    ArrayList<WiSeCloudGroup> groupsList = new ArrayList<>();
    private int category;

    /**
     * Field initializers run after super(response) returns, overwriting anything setters stored
     * during the base constructor.
     */
    public WiseCloudGetAllArchivedGroupsResponse(JSONObject response) {
        super(response);
    }

    /**return total number of archived groups*/
    public int getGroupCount() {
        return groupCount;
    }

    /**set total number of archived groups*/
    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    /** return New time stamp after sync*/
    public double getTimeStamp() {
        // Holds DEFAULT_INTEGER_INITIALIZATION_VALUE, widened to double, until it is set.
        return timeStamp;
    }

    /** set New time stamp after sync*/
    public void setTimeStamp(double timeStamp) {
        this.timeStamp = timeStamp;
    }

    /** return Groups Array*/
    public ArrayList<WiSeCloudGroup> getGroupsList() {
        return groupsList;
    }

    /** set Groups Array*/
    public void setGroupsList(ArrayList<WiSeCloudGroup> groupsList) {
        this.groupsList = groupsList;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }
}
