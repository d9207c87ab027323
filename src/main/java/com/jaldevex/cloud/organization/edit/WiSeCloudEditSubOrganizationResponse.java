/*
 * Reuses the add response unchanged for edit calls, so edits expose the same sub-organization list
 * and setter.
 */
package com.jaldevex.cloud.organization.edit;

import com.jaldevex.cloud.organization.add.WiSeCloudAddSubOrganizationResponse;

import org.json.JSONObject;

public class WiSeCloudEditSubOrganizationResponse extends WiSeCloudAddSubOrganizationResponse {
    public WiSeCloudEditSubOrganizationResponse(JSONObject jsonObject) {
        super(jsonObject);
    }
}
