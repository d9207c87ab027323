/*
 * Declares the sub-organization operations a manager exposes: checking a name, adding, editing,
 * deleting and fetching sub-organizations. Each method takes its own typed request object together
 * with a WiSeCloudResponseCallback and returns a WiSeCloudStatus.
 */
package com.jaldevex.cloud.organization;

import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.organization.add.WiSeCloudAddSubOrganizationRequest;
import com.jaldevex.cloud.organization.checkname.WiSeCloudCheckSubOrganizationRequest;
import com.jaldevex.cloud.organization.delete.WiSeCloudDeleteSubOrganizationRequest;
import com.jaldevex.cloud.organization.edit.WiSeCloudEditSubOrganizationRequest;
import com.jaldevex.cloud.organization.get.WiSeCloudGetSubOrganizationRequest;
import com.jaldevex.cloud.utils.WiSeCloudStatus;

public interface WiSeCloudOrganizationManagerInterface {

    WiSeCloudStatus checkOrganizationName(WiSeCloudCheckSubOrganizationRequest wiSeCloudCheckSubOrganizationRequest, WiSeCloudResponseCallback wiSeCloudResponseCallback);

    WiSeCloudStatus addSubOrganization(WiSeCloudAddSubOrganizationRequest wiSeCloudAddSubOrganizationRequest, WiSeCloudResponseCallback wiSeCloudResponseCallback);

    /**
     * The edit request extends the add request, so it carries the same list of sub-organization
     * models that an add call sends.
     */
    WiSeCloudStatus editSubOrganization(WiSeCloudEditSubOrganizationRequest wiSeEditCloudSubOrganizationRequest, WiSeCloudResponseCallback wiSeCloudResponseCallback);

    /**
     * The delete request holds WiSeCloudSubOrgDeleteModel entries rather than full
     * sub-organization models.
     */
    WiSeCloudStatus deleteSubOrganization(WiSeCloudDeleteSubOrganizationRequest wiSeCloudDeleteSubOrganizationRequest, WiSeCloudResponseCallback wiSeCloudResponseCallback);

    WiSeCloudStatus getSubOrganization(WiSeCloudGetSubOrganizationRequest wiSeCloudAllSubOrganizationRequest, WiSeCloudResponseCallback wiSeCloudResponseCallback);
}
