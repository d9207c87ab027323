/*
 * Identifies a zone to delete by its cloud id together with its organization id, which this class
 * stores as an int; both start at 0 until set.
 */
package com.jaldevex.cloud.model;

public class WiSeCloudZoneDeleteModel extends WiSeCloudBaseModel {

    int organizationId;
    long zoneCloudId;

    public long getZoneCloudId() {
        return zoneCloudId;
    }

    public void setZoneCloudId(long zoneCloudId) {
        this.zoneCloudId = zoneCloudId;
    }

    public int getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }

}
