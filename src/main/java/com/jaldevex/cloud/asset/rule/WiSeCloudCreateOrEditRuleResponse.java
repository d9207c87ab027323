/*
 * Carries zone rules for a create-or-edit rule response, passing the raw JSON to the base class
 * and holding a rule list that starts empty until its setter replaces it.
 */
package com.jaldevex.cloud.asset.rule;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudZoneRule;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudCreateOrEditRuleResponse extends WiSeCloudResponse {

    ArrayList<WiSeCloudZoneRule> zoneRuleModels = new ArrayList<>();

    public WiSeCloudCreateOrEditRuleResponse(JSONObject rawData) {
        super(rawData);
    }

    public ArrayList<WiSeCloudZoneRule> getZoneRuleModels() {
        return zoneRuleModels;
    }

    public void setZoneRuleModels(ArrayList<WiSeCloudZoneRule> zoneRuleModels) {
        this.zoneRuleModels = zoneRuleModels;
    }
}
