package com.jaldevex.cloud.organization.add;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.model.WiSeCloudSubOrganization;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;

import java.util.ArrayList;

public class WiSeCloudAddSubOrganizationRequest extends WiSeCloudRequest {
    ArrayList<WiSeCloudSubOrganization> subOrgModels = new ArrayList<>();


    public ArrayList<WiSeCloudSubOrganization> getSubOrgModels() {
        return subOrgModels;
    }

    /**
     * Sets a sub organization model
     *
     * @param subOrgModel
     */
    public void setSubOrgModels(WiSeCloudSubOrganization subOrgModel) {
        // Wraps the single model in a new one-element list, replacing any models set earlier
        // rather than appending to them.
        ArrayList<WiSeCloudSubOrganization> list = new ArrayList<>();
        list.add(subOrgModel);
        setSubOrgModels(list);
    }

    /**
     * Sets a list of sub organization models to add
     *
     * @param subOrgModels
     */
    public void setSubOrgModels(ArrayList<WiSeCloudSubOrganization> subOrgModels) {
        this.subOrgModels = subOrgModels;
    }

    @Override
    public int getRequestId() {
        // Without a positive request id the fixed id 130 is used; otherwise the base class decides.
        if ((super.getRequestId()) <= 0) {
            return WiSeCloudRequestId.REQUEST_ADD_SUB_ORGANIZATION;
        }
        return super.getRequestId();
    }
}
