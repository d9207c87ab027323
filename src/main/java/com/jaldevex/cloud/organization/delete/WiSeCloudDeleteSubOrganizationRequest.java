package com.jaldevex.cloud.organization.delete;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.model.WiSeCloudSubOrgDeleteModel;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;

import java.util.ArrayList;

public class WiSeCloudDeleteSubOrganizationRequest extends WiSeCloudRequest {

    ArrayList<WiSeCloudSubOrgDeleteModel> organizationCloudIds = new ArrayList<>();

    @Override
    public int getRequestId() {
        // Without a positive request id the fixed id 132 is used; otherwise the base class decides.
        if ((super.getRequestId()) <= 0) {
            return WiSeCloudRequestId.REQUEST_DELETE_SUB_ORGANIZATION;
        }
        return super.getRequestId();
    }

    public ArrayList<WiSeCloudSubOrgDeleteModel> getOrganizationCloudIds() {
        return organizationCloudIds;
    }

    /**
     * Sets the organization cloud ids to be deleted
     *
     * @param subOrgDeleteModels
     */
    public void setSubOrgDeleteModels(ArrayList<WiSeCloudSubOrgDeleteModel> subOrgDeleteModels) {
        // Replaces the whole list, while the single-model overload below appends instead, unlike
        // the add request's overload.
        this.organizationCloudIds = subOrgDeleteModels;
    }

    /**
     * Adds an organization cloud id to be deleted
     * @param subOrgDeleteModel
     */
    public void setSubOrgDeleteModels(WiSeCloudSubOrgDeleteModel subOrgDeleteModel) {
        organizationCloudIds.add(subOrgDeleteModel);
    }
}
