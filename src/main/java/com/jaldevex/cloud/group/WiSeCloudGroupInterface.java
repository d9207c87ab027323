/*
 * Declares the group operations: add, delete, edit and list groups, and set or read logical group
 * associations. Every method takes its own request type plus a WiSeCloudResponseCallback and
 * returns a WiSeCloudStatus. Both declared exceptions are unchecked, so the compiler does not make
 * callers catch them. Three operations come in pairs, a deprecated one and a current one, that
 * share the same parameter types.
 */
package com.jaldevex.cloud.group;

import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.group.add.WiSeCloudAddGroupRequest;
import com.jaldevex.cloud.group.delete.WiSeCloudDeleteGroupRequest;
import com.jaldevex.cloud.group.edit.WiSeCloudEditGroupRequest;
import com.jaldevex.cloud.group.get.WiSeCloudGetAllGroupsRequest;
import com.jaldevex.cloud.group.get_association.WiSeCloudGetGroupAssociationRequest;
import com.jaldevex.cloud.group.set_association.WiSeCloudSetGroupAssociationRequest;
import com.jaldevex.cloud.utils.WiSeCloudStatus;

public interface WiSeCloudGroupInterface
{
    /**
     * Deprecated; addWiSeGroup below takes the same request and callback types.
     */
    @Deprecated
    WiSeCloudStatus addGroup(WiSeCloudAddGroupRequest wiSeCloudAddGroupRequest, WiSeCloudResponseCallback wiSeCloudResponseCallback) throws IllegalArgumentException, NullPointerException;

    WiSeCloudStatus addWiSeGroup(WiSeCloudAddGroupRequest wiSeCloudAddGroupRequest, WiSeCloudResponseCallback wiSeCloudResponseCallback)  throws IllegalArgumentException, NullPointerException;

    /**
     * Unlike add, edit and get-all, delete has no deprecated counterpart.
     */
    WiSeCloudStatus deleteGroup(WiSeCloudDeleteGroupRequest wiSeCloudDeleteGroupRequest, WiSeCloudResponseCallback wiSeCloudResponseCallback)  throws IllegalArgumentException, NullPointerException;
    /**
     * Deprecated; editWiSeGroup takes the same WiSeCloudEditGroupRequest and callback.
     */
    @Deprecated
    WiSeCloudStatus editGroup(WiSeCloudEditGroupRequest wiSeCloudEditGroupRequest, WiSeCloudResponseCallback wiSeCloudResponseCallback)  throws IllegalArgumentException, NullPointerException;

    WiSeCloudStatus editWiSeGroup(WiSeCloudEditGroupRequest wiSeCloudEditGroupRequest, WiSeCloudResponseCallback wiSeCloudResponseCallback)  throws IllegalArgumentException, NullPointerException;

    /**
     * Deprecated; getAllWiSeGroups takes the same WiSeCloudGetAllGroupsRequest and callback.
     */
    @Deprecated
    WiSeCloudStatus getAllGroups(WiSeCloudGetAllGroupsRequest wiSeCloudGetAllGroupsRequest, WiSeCloudResponseCallback wiSeCloudResponseCallback)  throws IllegalArgumentException, NullPointerException;

    WiSeCloudStatus getAllWiSeGroups(WiSeCloudGetAllGroupsRequest wiSeCloudGetAllGroupsRequest, WiSeCloudResponseCallback wiSeCloudResponseCallback)  throws IllegalArgumentException, NullPointerException;

    /**
     * Setting and reading associations use separate request types,
     * WiSeCloudSetGroupAssociationRequest here and WiSeCloudGetGroupAssociationRequest below.
     */
    WiSeCloudStatus setLogicalGroupAssociations(WiSeCloudSetGroupAssociationRequest wiSeCloudSetGroupAssociationRequest, WiSeCloudResponseCallback wiSeCloudResponseCallback)  throws IllegalArgumentException, NullPointerException;

    WiSeCloudStatus getLogicalGroupAssociations(WiSeCloudGetGroupAssociationRequest wiSeCloudGetGroupAssociationRequest, WiSeCloudResponseCallback wiSeCloudResponseCallback)  throws IllegalArgumentException, NullPointerException;
}
