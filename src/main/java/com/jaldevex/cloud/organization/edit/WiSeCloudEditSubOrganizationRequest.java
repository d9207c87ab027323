package com.jaldevex.cloud.organization.edit;

import com.jaldevex.cloud.organization.add.WiSeCloudAddSubOrganizationRequest;

public class WiSeCloudEditSubOrganizationRequest extends WiSeCloudAddSubOrganizationRequest {

    @Override
    public int getRequestId() {
        // Uses id 131 instead of the add request's 130 when priority isn't positive.
        if ((super.getPriority()) <= 0) {
            return 131;
        }
        return super.getRequestId();
    }
}
