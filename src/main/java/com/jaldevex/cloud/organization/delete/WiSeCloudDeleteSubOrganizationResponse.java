/*
 * Wraps the JSON reply to a delete call together with a list of delete models. The constructor
 * only forwards the JSON to WiSeCloudResponse, so the list stays empty until setSubOrgDeleteModels
 * replaces it.
 */
package com.jaldevex.cloud.organization.delete;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudSubOrgDeleteModel;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudDeleteSubOrganizationResponse extends WiSeCloudResponse {

    ArrayList<WiSeCloudSubOrgDeleteModel> subOrgDeleteModels = new ArrayList<>();

    public WiSeCloudDeleteSubOrganizationResponse(JSONObject jsonObject) {
        super(jsonObject);
    }

    public ArrayList<WiSeCloudSubOrgDeleteModel> getSubOrgDeleteModels() {
        return subOrgDeleteModels;
    }

    public void setSubOrgDeleteModels(ArrayList<WiSeCloudSubOrgDeleteModel> subOrgDeleteModels) {
        this.subOrgDeleteModels = subOrgDeleteModels;
    }
}
