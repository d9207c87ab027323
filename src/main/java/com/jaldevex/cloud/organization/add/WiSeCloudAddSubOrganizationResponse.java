/*
 * Wraps the JSON reply to an add call and holds a list of sub-organizations. The list starts empty
 * and the constructor does not fill it, so it stays empty until setSubOrganizations is called.
 */
package com.jaldevex.cloud.organization.add;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudSubOrganization;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudAddSubOrganizationResponse extends WiSeCloudResponse {
    ArrayList<WiSeCloudSubOrganization> subOrgModels = new ArrayList<>();

    /**
     * The raw JSON is handed only to WiSeCloudResponse; nothing here reads from it.
     */
    public WiSeCloudAddSubOrganizationResponse(JSONObject jsonObject) {
        super(jsonObject);
    }

    public ArrayList<WiSeCloudSubOrganization> getSubOrganizations() {
        return subOrgModels;
    }

    public void setSubOrganizations(ArrayList<WiSeCloudSubOrganization> subOrgModels) {
        this.subOrgModels = subOrgModels;
    }
}
