/*
 * Wraps the JSON reply to a fetch call, holding a list of sub-organizations and a separate count.
 * The count is a plain field that starts at 0 and is not derived from the list size, so a caller
 * must set both.
 */
package com.jaldevex.cloud.organization.get;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudSubOrganization;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudGetSubOrganizationResponse extends WiSeCloudResponse {
    ArrayList<WiSeCloudSubOrganization> subOrganizations = new ArrayList<>();
    int subOrgCount;

    public WiSeCloudGetSubOrganizationResponse(JSONObject jsonObject) {
        super(jsonObject);
    }

    public ArrayList<WiSeCloudSubOrganization> getSubOrganizations() {
        return subOrganizations;
    }

    public void setSubOrganizations(ArrayList<WiSeCloudSubOrganization> subOrganizations) {
        this.subOrganizations = subOrganizations;
    }

    public int getSubOrgCount() {
        return subOrgCount;
    }

    public void setSubOrgCount(int subOrgCount) {
        this.subOrgCount = subOrgCount;
    }
}
