/*
 * Maps one zone, by cloud id and organization, to the listeners assigned to it.
 */
package com.jaldevex.cloud.model;

import java.util.ArrayList;

public class WiSeCloudZoneListenerMapModel extends WiSeCloudBaseModel {

    long zoneCloudId;
    long organizationId;
    /**
     * Starts empty rather than null; the getter returns this same list, so adding to it changes
     * the model, and the setter swaps the reference without copying.
     */
    ArrayList<WiSeCloudListener>listenerModels=new ArrayList<>();

    public long getZoneCloudId() {
        return zoneCloudId;
    }

    public void setZoneCloudId(long zoneCloudId) {
        this.zoneCloudId = zoneCloudId;
    }

    public long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(long organizationId) {
        this.organizationId = organizationId;
    }

    public ArrayList<WiSeCloudListener> getListenerModels() {
        return listenerModels;
    }

    public void setListenerModels(ArrayList<WiSeCloudListener> listenerModels) {
        this.listenerModels=listenerModels;
    }
}
