/*
 * Holds an archived group association result: a count, a time stamp for the next sync and a list
 * of associations, kept beside the JSON that goes to the base response.
 */
package com.jaldevex.cloud.archive.group_association;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.group.WiSeCloudGroupAssociation;
import com.jaldevex.cloud.utils.WCConstants;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiseCloudGetGroupAssociationArchiveResponse extends WiSeCloudResponse{
    //count of total number of archived group associations
    private int groupCount;
    //latest time stamp for next sync
    private double timeStamp = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    //array list of archived group associations
    ArrayList<WiSeCloudGroupAssociation> groupAssociations = new ArrayList<>();

    public WiseCloudGetGroupAssociationArchiveResponse(JSONObject additionalInfo) {
        super(additionalInfo);
    }

    public int getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public double getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(double timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Returns the stored list object itself, so changes the caller makes show up here. The count
     * is kept separately and is not updated from the list size.
     */
    public ArrayList<WiSeCloudGroupAssociation> getGroupsAssociations() {
        return groupAssociations;
    }

    public void setGroupAssociations(ArrayList<WiSeCloudGroupAssociation> groupAssociations) {
        this.groupAssociations = groupAssociations;
    }
}
