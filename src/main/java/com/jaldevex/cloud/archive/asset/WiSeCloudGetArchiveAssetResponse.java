/*
 * Response holder for archived assets. The raw JSON goes to the superclass, and a list of
 * WiSeCloudInfant models plus a separate count are filled in afterwards through setters.
 */
package com.jaldevex.cloud.archive.asset;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudInfant;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudGetArchiveAssetResponse extends WiSeCloudResponse {

    ArrayList<WiSeCloudInfant> infantModels;
    private int infantCount;

    public WiSeCloudGetArchiveAssetResponse(JSONObject rawData) {
        super(rawData);
        // Starting with an empty list lets getInfantModels return a non-null list until a setter
        // replaces it. infantCount starts at 0 and is never derived from the list size.
        infantModels = new ArrayList<>();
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
