package com.jaldevex.cloud.asset.tagassociation;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.model.WiSeCloudInfantTagAssociation;

import java.util.ArrayList;

/**
 * Request to associate tags with infants. With no positive request id set, the id defaults to 204;
 * with no positive priority set, the priority defaults to 999.
 */
public class WiSeCloudAssociateTagToInfantRequest extends WiSeCloudRequest {
    ArrayList<WiSeCloudInfantTagAssociation> tagModels = new ArrayList<>();

    public ArrayList<WiSeCloudInfantTagAssociation> getTagModels() {
        return tagModels;
    }

    public void setTagModels(ArrayList<WiSeCloudInfantTagAssociation> tagModels) {
        this.tagModels = tagModels;
    }

    /**
     * Appends to the current list, which may be the caller's list from the list setter.
     */
    public void setTagModels(WiSeCloudInfantTagAssociation tagModel) {
        this.tagModels.add(tagModel);
        setTagModels(tagModels);
    }

    @Override
    public int getRequestId() {
        return super.getRequestId()<=0?204:super.getRequestId();
    }

    @Override
    public int getPriority() {
        return super.getPriority()<=0?999:super.getPriority();
    }
}
