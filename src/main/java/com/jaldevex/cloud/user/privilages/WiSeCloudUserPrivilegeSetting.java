package com.jaldevex.cloud.user.privilages;

import com.jaldevex.cloud.model.WiSeCloudBaseModel;

/**
 * One privilege setting of a user in an organization. indexId names the setting, privilegeValue
 * its current value and defaultPrivilegeValue the value it falls back to; mask selects the bits of
 * privilegeValue that a write changes.
 */
public class WiSeCloudUserPrivilegeSetting extends WiSeCloudBaseModel {

    long organizationId;
    long userId;
    int indexId;
    String privilegeValue;
    String defaultPrivilegeValue;
    long mask;

    public long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(long organizationId) {
        this.organizationId = organizationId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getIndexId() {
        return indexId;
    }

    public void setIndexId(int indexId) {
        this.indexId = indexId;
    }

    public String getPrivilegeValue() {
        return privilegeValue;
    }

    public void setPrivilegeValue(String privilegeValue) {
        this.privilegeValue = privilegeValue;
    }

    public String getDefaultPrivilegeValue() {
        return defaultPrivilegeValue;
    }

    public void setDefaultPrivilegeValue(String defaultPrivilegeValue) {
        this.defaultPrivilegeValue = defaultPrivilegeValue;
    }

    public long getMask() {
        return mask;
    }

    public void setMask(long mask) {
        this.mask = mask;
    }
}
