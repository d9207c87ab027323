/*
 * Carries the tag-to-infant associations for an association response; the raw JSON goes to the
 * base class, and the setter swaps in the caller's list, which the getter then returns as the same
 * object.
 */
package com.jaldevex.cloud.asset.tagassociation;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudInfantTagAssociation;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudAssociateTagToInfantResponse extends WiSeCloudResponse {

    ArrayList<WiSeCloudInfantTagAssociation> tagAssociationModels = new ArrayList<>();

    public WiSeCloudAssociateTagToInfantResponse(JSONObject rawData) {
        super(rawData);
    }

    public ArrayList<WiSeCloudInfantTagAssociation> getTagAssociationModels() {
        return tagAssociationModels;
    }

    public void setTagAssociationModels(ArrayList<WiSeCloudInfantTagAssociation> tagAssociationModels) {
        this.tagAssociationModels = tagAssociationModels;
    }
}
