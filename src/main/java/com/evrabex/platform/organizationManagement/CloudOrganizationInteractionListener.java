/*
 * Callback contract for sub-organization work: fetching the active and archived lists, creating,
 * editing and deleting, and loading from a local database. Each outcome has its own method, which
 * receives either the resulting sub-organization or list, or a WiSeCloudError.
 */
package com.evrabex.platform.organizationManagement;

import com.jaldevex.cloud.model.WiSeCloudSubOrganization;
import com.jaldevex.cloud.utils.WiSeCloudError;

import java.util.ArrayList;

public interface CloudOrganizationInteractionListener {

    void onSubOrgActionFailure(WiSeCloudError error);

    void onSubOrganizationFetchFailed(WiSeCloudError error);

    void onSubOrganizationFetchSuccess(ArrayList<WiSeCloudSubOrganization> refreshedList);

    void onNewSubOrganizationCreated(WiSeCloudSubOrganization organization);

    void onSubOrgDeleted(WiSeCloudSubOrganization organization);

    void onEditSubOrgSuccess(WiSeCloudSubOrganization organization);

    /**
     * Results read from the local database come through this method, separate from the cloud fetch
     * result in onSubOrganizationFetchSuccess.
     */
    void onSubOrganizationFetchFromLocalDb(ArrayList<WiSeCloudSubOrganization> list);

    void onArchieveSubOrganizationFetchSuccess(ArrayList<WiSeCloudSubOrganization> list);

    void onArchieveSubOrganizationFetchFailed(WiSeCloudError error);
}
