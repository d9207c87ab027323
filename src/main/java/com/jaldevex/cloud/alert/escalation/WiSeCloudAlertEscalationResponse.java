/*
 * Holds the result of an alert escalation call: the raw JSON goes to the WiSeCloudResponse base,
 * and a list of WiSeCloudAlertAssign entries, empty until set, carries the escalation data.
 */
package com.jaldevex.cloud.alert.escalation;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudAlertAssign;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudAlertEscalationResponse extends WiSeCloudResponse {

    private ArrayList<WiSeCloudAlertAssign> escalationModel = new ArrayList<>();

    public WiSeCloudAlertEscalationResponse(JSONObject rawResponse) {
        super(rawResponse);
    }

    public ArrayList<WiSeCloudAlertAssign> getEscalationModel() {
        return escalationModel;
    }

    public void setEscalationModel(ArrayList<WiSeCloudAlertAssign> escalationModel) {
        this.escalationModel = escalationModel;
    }
}
