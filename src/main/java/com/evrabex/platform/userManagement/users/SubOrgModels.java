package com.evrabex.platform.userManagement.users;

import com.jaldevex.cloud.model.WiSeCloudSubOrganization;

/**
 * A sub-organization as shown in the pick lists, with whether the user has selected it.
 */
public class SubOrgModels extends WiSeCloudSubOrganization {

    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
