/*
 * Holds the result of a group-association fetch: a total count and a list of association entries,
 * both filled through the setters while the base class keeps the raw JSON.
 */
package com.jaldevex.cloud.group.get_association;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.group.WiSeCloudGroupAssociation;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudGetGroupAssociationResponse extends WiSeCloudResponse
{
    /**
     * Total group association count
     */
    private int associationCount;

    /**
     * List of group association details
     */
    private ArrayList<WiSeCloudGroupAssociation> groupAssociations = new ArrayList<>();

    /**
     * Passes the raw JSON only to the base class, so the count stays 0 and the list stays empty
     * until a caller sets them.
     */
    public WiSeCloudGetGroupAssociationResponse(JSONObject rawData)
    {

        super(rawData);
    }

    public int getAssociationCount()
    {
        return associationCount;
    }

    public void setAssociationCount(int associationCount)
    {
        this.associationCount = associationCount;
    }

    public ArrayList<WiSeCloudGroupAssociation> getGroupAssociations()
    {
        return groupAssociations;
    }

    /**
     * Stores the given list reference itself, replacing the empty default.
     */
    public void setGroupAssociations(ArrayList<WiSeCloudGroupAssociation> groupAssociations)
    {
        this.groupAssociations = groupAssociations;
    }
}
