/*
 * Carries only the cloud id of the organization to delete, on top of the base model fields.
 */
package com.jaldevex.cloud.model;

public class WiSeCloudSubOrgDeleteModel extends WiSeCloudBaseModel {

    private long organizationCloudId;

    public long getOrganizationCloudId() {
        return organizationCloudId;
    }

    public void setOrganizationCloudId(long organizationCloudId) {
        this.organizationCloudId = organizationCloudId;
    }
}
