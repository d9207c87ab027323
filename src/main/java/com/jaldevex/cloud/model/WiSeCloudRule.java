/*
 * Holds one rule as a list of zone rules plus infant-cloud, tag and organization ids, all starting
 * at the shared WCConstants integer default; zone rules can be appended one at a time or the whole
 * list swapped.
 */
package com.jaldevex.cloud.model;

import com.jaldevex.cloud.utils.WCConstants;

import java.util.ArrayList;

public class WiSeCloudRule extends WiSeCloudBaseModel {

    ArrayList<WiSeCloudZoneRule> zoneRuleModels=new ArrayList<>();
    long infantCloudId= WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    long tagId=WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    long organizationId=WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;


    public ArrayList<WiSeCloudZoneRule> getZoneRuleModels() {
        return zoneRuleModels;
    }

    /**
     * Appends to the current list rather than replacing it, so two calls give two entries; after
     * the list overload is given null, this throws NullPointerException.
     */
    public void setZoneRuleModels(WiSeCloudZoneRule zoneRuleModel) {
        zoneRuleModels.add(zoneRuleModel);
    }

    public void setZoneRuleModels(ArrayList<WiSeCloudZoneRule> zoneRuleModels) {
        this.zoneRuleModels = zoneRuleModels;
    }

    public long getInfantCloudId() {
        return infantCloudId;
    }

    public void setInfantCloudId(long infantCloudId) {
        this.infantCloudId = infantCloudId;
    }

    public long getTagId() {
        return tagId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    public long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(long organizationId) {
        this.organizationId = organizationId;
    }
}
