/*
 * Links one infant id to one tag id under a sub-organization, as a mutable bean with
 * package-private fields. All three ids are longs that start from the same WCConstants integer
 * default, so an unset id reads as that default.
 */
package com.jaldevex.cloud.model;

import com.jaldevex.cloud.utils.WCConstants;

/**
 * WiSe Cloud Java SDK
 *  Infant tag association details
 */
public class WiSeCloudInfantTagAssociation extends WiSeCloudBaseModel {
    long infantCloudId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    long tagCloudId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    long subOrganizationId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    public long getInfantCloudId() {
        return infantCloudId;
    }

    public void setInfantCloudId(long infantCloudId) {
        this.infantCloudId = infantCloudId;
    }

    public long getTagCloudId() {
        return tagCloudId;
    }

    public void setTagCloudId(long tagCloudId) {
        this.tagCloudId = tagCloudId;
    }

    public long getSubOrganizationId() {
        return subOrganizationId;
    }

    public void setSubOrganizationId(long subOrganizationId) {
        this.subOrganizationId = subOrganizationId;
    }
}
