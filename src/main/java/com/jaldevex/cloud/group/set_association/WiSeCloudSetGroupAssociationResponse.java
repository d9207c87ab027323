/*
 * Holds the group associations returned by a set call; the list starts empty and is only replaced
 * through its setter.
 */
package com.jaldevex.cloud.group.set_association;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.group.WiSeCloudGroupAssociation;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudSetGroupAssociationResponse extends WiSeCloudResponse
{
    /**
     * List of group association Details.
     */
    private ArrayList<WiSeCloudGroupAssociation> groupAssociations = new ArrayList<>();

    /**
     * Only the base class sees the raw JSON; the association list is not parsed here.
     */
    public WiSeCloudSetGroupAssociationResponse(JSONObject rawData)
    {
        super(rawData);
    }

    public ArrayList<WiSeCloudGroupAssociation> getGroupAssociations()
    {
        return groupAssociations;
    }

    public void setGroupAssociations(ArrayList<WiSeCloudGroupAssociation> groupAssociations)
    {
        this.groupAssociations = groupAssociations;
    }
}
