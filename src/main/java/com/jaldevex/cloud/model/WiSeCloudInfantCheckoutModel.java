/*
 * Carries the organization and infant ids for a checkout. organizationId is an int here, while
 * WiSeCloudInfant stores it as a long, so ids beyond int range cannot be set through this class.
 */
package com.jaldevex.cloud.model;

import com.jaldevex.cloud.utils.WCConstants;

/**
 * WiSe Cloud Java SDK
 *  Infant checkout details
 */
public class WiSeCloudInfantCheckoutModel extends WiSeCloudBaseModel {
    int organizationId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    long infantCloudId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    public int getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }

    public long getInfantCloudId() {
        return infantCloudId;
    }

    public void setInfantCloudId(long infantCloudId) {
        this.infantCloudId = infantCloudId;
    }
}
