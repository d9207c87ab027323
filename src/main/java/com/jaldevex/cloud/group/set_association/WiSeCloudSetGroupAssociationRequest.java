/*
 * Carries the group associations to be sent in a set call, and falls back to a fixed queue
 * priority when the base request has none.
 */
package com.jaldevex.cloud.group.set_association;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.group.WiSeCloudGroupAssociation;
import com.jaldevex.cloud.utils.ApiPriority;

import java.util.ArrayList;

public class WiSeCloudSetGroupAssociationRequest extends WiSeCloudRequest
{
    /**
     * List of group association Details .
     */
    private ArrayList<WiSeCloudGroupAssociation> groupAssociations = new ArrayList<>();

    @Override
    public int getPriority()
    {
        // A base priority of zero or less gives PRIORITY_SET_GROUP_ASSOCIATION; for example 0
        // yields that constant, while 3 stays 3.
        return super.getPriority() <= 0 ? ApiPriority.PRIORITY_SET_GROUP_ASSOCIATION : super.getPriority();
    }

    public ArrayList<WiSeCloudGroupAssociation> getGroupAssociations()
    {
        return groupAssociations;
    }

    /**
     * Keeps the given reference, so a null list is accepted here.
     */
    public void setGroupAssociations(ArrayList<WiSeCloudGroupAssociation> groupAssociations)
    {
        this.groupAssociations = groupAssociations;
    }

    /**
     * Appends a single association, first creating an empty list if the list setter left the field
     * null.
     */
    public void setGroupAssociations(WiSeCloudGroupAssociation groupAssociations)
    {
        if(this.groupAssociations == null)
        {
            this.groupAssociations = new ArrayList<>();
        }

        this.groupAssociations.add(groupAssociations);
    }
}
