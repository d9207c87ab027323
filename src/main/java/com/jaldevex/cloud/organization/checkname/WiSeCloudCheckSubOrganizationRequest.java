/*
 * Builds the organization-name check. Priority and request id fall back to fixed values when the
 * base class holds none, and the name and customer id are stored unchanged.
 */
package com.jaldevex.cloud.organization.checkname;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;

/**
 * Asks whether an organization name is already taken for the customer. Sent before sign-up, so no
 * session is needed.
 */
public class WiSeCloudCheckSubOrganizationRequest extends WiSeCloudRequest {

    /**
     * Stored unchanged, with no trimming or case change, so the check runs on exactly this text.
     */
    String organizationName;
    int customerId;

    @Override
    public int getPriority() {
        // A base priority of zero or below counts as unset and becomes 999; for example, base 3
        // stays 3.
        return super.getPriority() <= 0 ? 999 : super.getPriority();
    }

    @Override
    public int getRequestId() {
        // A request id of zero or below is replaced by REQUEST_CHECK_ORGANIZATION_NAME.
        return super.getRequestId() <= 0 ? WiSeCloudRequestId.REQUEST_CHECK_ORGANIZATION_NAME : super.getRequestId();
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }
}
