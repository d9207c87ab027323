/*
 * Declares two calls, one for the role list and one for feature permissions. Each takes a request
 * and a response callback and returns a WiSeCloudStatus, and WiSeCloudRoleManager implements both.
 */
package com.jaldevex.cloud.role;

import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.role.get.WiSeCloudGetRolesListRequest;
import com.jaldevex.cloud.role.get_feature.WiSeCloudGetFeaturePermissionRequest;
import com.jaldevex.cloud.utils.WiSeCloudStatus;

public interface WiSeCloudRoleManagerInterface {


    WiSeCloudStatus getRolesList(WiSeCloudGetRolesListRequest rolesListRequest, WiSeCloudResponseCallback cloudResponseCallback);

    WiSeCloudStatus getFeaturePermissions(WiSeCloudGetFeaturePermissionRequest featurePermissionRequest, WiSeCloudResponseCallback cloudResponseCallback);
}
