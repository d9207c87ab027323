/*
 * Reuses the add request's list of sub-organization models for an edit call and supplies its own
 * request id through an overridden getter.
 */
package com.jaldevex.cloud.organization.edit;

import com.jaldevex.cloud.organization.add.WiSeCloudAddSubOrganizationRequest;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;

public class WiSeCloudEditSubOrganizationRequest extends WiSeCloudAddSubOrganizationRequest {

    @Override
    public int getRequestId() {
        if ((super.getPriority()) <= 0) {
            return WiSeCloudRequestId.REQUEST_EDIT_SUB_ORGANIZATION;
        }
        return super.getRequestId();
    }
}
