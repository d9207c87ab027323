package com.jaldevex.cloud.model;

/**
 * A user role of the account (listroles): its id, name, value and the permission it grants,
 * with the row's status.
 */
public class WiSeCloudRole extends WiSeCloudBaseModel {

    private int roleId;
    private String roleName;
    private int roleValue;
    private int permissionId;

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleValue(int roleValue) {
        this.roleValue = roleValue;
    }

    public void setPermissionId(int permissionId) {
        this.permissionId = permissionId;
    }
}
