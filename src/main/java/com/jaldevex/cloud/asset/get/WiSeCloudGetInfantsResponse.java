/*
 * Carries a list of infants and a separate count for a get-infants response, passing the raw JSON
 * to the base class.
 */
package com.jaldevex.cloud.asset.get;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudInfant;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudGetInfantsResponse extends WiSeCloudResponse {

    /**
     * Set on its own through setInfantCount; nothing here keeps it equal to the size of
     * infantModels, so callers reading both must not assume they match.
     */
    private int infantCount;
    ArrayList<WiSeCloudInfant> infantModels = new ArrayList<>();

    public WiSeCloudGetInfantsResponse(JSONObject rawData) {
        super(rawData);
    }

    public ArrayList<WiSeCloudInfant> getInfantModels() {
        return infantModels;
    }

    public void setInfantModels(ArrayList<WiSeCloudInfant> infantModels) {
        this.infantModels = infantModels;
    }

    public int getInfantCount() {
        return infantCount;
    }

    public void setInfantCount(int infantCount) {
        this.infantCount = infantCount;
    }
}
