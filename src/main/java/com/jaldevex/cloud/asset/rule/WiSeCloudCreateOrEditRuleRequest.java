package com.jaldevex.cloud.asset.rule;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.model.WiSeCloudRule;

import java.util.ArrayList;

/**
 * Request to create or edit rules. The priority is inherited from the base class unchanged.
 */
public class WiSeCloudCreateOrEditRuleRequest extends WiSeCloudRequest {

    ArrayList<WiSeCloudRule> ruleModels=new ArrayList<>();

    public ArrayList<WiSeCloudRule> getRuleModels() {
        return ruleModels;
    }

    public void setRuleModels(ArrayList<WiSeCloudRule> ruleModels) {
        this.ruleModels = ruleModels;
    }

    /**
     * Appends to the current list instead of replacing it.
     */
    public void setRuleModels(WiSeCloudRule ruleModel){
        this.ruleModels.add(ruleModel);
    }

    /**
     * The request id falls back to 186 only while the base id is zero or below.
     */
    @Override
    public int getRequestId() {
        return super.getRequestId()<=0?186:super.getRequestId();
    }
}
