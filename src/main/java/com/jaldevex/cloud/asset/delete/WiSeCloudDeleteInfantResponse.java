/*
 * Carries the infant list for a delete-infant response; the raw JSON goes to the base class, and
 * the list starts empty, so getInfantCheckoutModels returns an empty list, not null, until the
 * setter replaces it.
 */
package com.jaldevex.cloud.asset.delete;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudInfant;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudDeleteInfantResponse extends WiSeCloudResponse {

    ArrayList<WiSeCloudInfant> infantCheckoutModels = new ArrayList<>();

    public WiSeCloudDeleteInfantResponse(JSONObject rawData) {
        super(rawData);
    }

    public ArrayList<WiSeCloudInfant> getInfantCheckoutModels() {
        return infantCheckoutModels;
    }

    public void setInfantCheckoutModels(ArrayList<WiSeCloudInfant> infantCheckoutModels) {
        this.infantCheckoutModels = infantCheckoutModels;
    }
}
