package com.jaldevex.cloud.alert.self_assign;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudAlertAssign;

import org.json.JSONObject;

/**
 * Response Class for the Self Assigning Task
 */
public class WiSeCloudSelfAssignResponse extends WiSeCloudResponse {

    /**
     * Null until setAlertAssign is called, so callers of getAlertAssign must handle null.
     */
    private WiSeCloudAlertAssign alertAssign;

    public WiSeCloudSelfAssignResponse(JSONObject rawResponse) {
        super(rawResponse);
    }

    /**
     * Gets the Alert assigned to the Self
     * @return alertAssign Assigned alert
     */
    public WiSeCloudAlertAssign getAlertAssign() {
        return alertAssign;
    }

    /**
     * Sets the Alert assigned to the Self
     * @param alertAssign Assigned alert
     */
    public void setAlertAssign(WiSeCloudAlertAssign alertAssign) {
        this.alertAssign = alertAssign;
    }
}
