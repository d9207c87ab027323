/*
 * Holds the infants returned for a create-or-edit infant request, passing the raw JSON to the base
 * class and keeping an infant list that starts empty until its setter replaces it.
 */
package com.jaldevex.cloud.asset.create;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudInfant;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudCreateOrEditInfantResponse extends WiSeCloudResponse {

    ArrayList<WiSeCloudInfant> infantModels = new ArrayList<>();

    public WiSeCloudCreateOrEditInfantResponse(JSONObject rawData) {
        super(rawData);
    }

    public ArrayList<WiSeCloudInfant> getInfantModels() {
        return infantModels;
    }

    public void setInfantModels(ArrayList<WiSeCloudInfant> infantModels) {
        this.infantModels = infantModels;
    }
}
