/*
 * Holds one user and the user's organisations. The user and each OrganizationDetails extend the
 * base model, so every row carries its own status, message and time stamp. The organisation list
 * is shared by reference through its getter and setter. The local sync fields (temp id, created,
 * updated and last-sync times, priority, sync status) are kept separately on the user and on each
 * organisation, and setting them on one never changes the other.
 */
package com.jaldevex.cloud.model;

import java.util.ArrayList;

/**
 * A user of the cloud account: login name, password, display name, e-mail, type and status, the
 * organisations the user belongs to, and the app's local sync bookkeeping (temp id, times,
 * priority, sync status).
 */
public class WiSeCloudUser extends WiSeCloudBaseModel {

    private long userId;
    /**
     * userName, name and userDisplayName are three separate strings; none is derived from or kept
     * in step with another.
     */
    private String userName;
    /**
     * Stored and returned exactly as set, with no transformation here.
     */
    private String userPassword;
    private String name;
    private String userDisplayName;
    private String userEmailId;
    private int userType;
    private int userStatus;
    /**
     * A single name string kept apart from organizationDetails; nothing keeps it in step with the
     * list.
     */
    private String organizationName;
    /**
     * Starts empty so callers can iterate or add before any setter runs. The getter returns this
     * live list, so adding to it changes the user directly.
     */
    private ArrayList<OrganizationDetails> organizationDetails = new ArrayList<>();
    /**
     * A local id, separate from userId, so a user can be tracked before the cloud has given it a
     * userId.
     */
    private long tempId;
    /**
     * The created, updated and last-sync times are longs whose unit is not fixed here; they read 0
     * until set.
     */
    private long createdTime;
    private long updatedTime;
    private long lastSyncTime;
    private int priority;
    private int syncStatus;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserDisplayName() {
        return userDisplayName;
    }

    public void setUserDisplayName(String userDisplayName) {
        this.userDisplayName = userDisplayName;
    }

    public String getUserEmailId() {
        return userEmailId;
    }

    public void setUserEmailId(String userEmailId) {
        this.userEmailId = userEmailId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public ArrayList<OrganizationDetails> getOrganizationDetails() {
        return organizationDetails;
    }

    /**
     * Keeps the caller's list itself rather than a copy, and accepts null, after which
     * getOrganizationDetails returns null.
     */
    public void setOrganizationDetails(ArrayList<OrganizationDetails> organizationDetails) {
        this.organizationDetails = organizationDetails;
    }

    public long getTempId() {
        return tempId;
    }

    public void setTempId(long tempId) {
        this.tempId = tempId;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    /**
     * One organisation of the user: its id, its parent, the user's permission in it, the action (add
     * or remove the link) sent with create and edit, and the app's local sync bookkeeping.
     */
    public static class OrganizationDetails extends WiSeCloudBaseModel {

        /**
         * A static nested class, so an OrganizationDetails holds no link to the user it belongs to
         * and can be built on its own.
         */
        private long organizationId;
        /**
         * parentId is stored as given; nothing here checks that it names another organisation in
         * the same list.
         */
        private long parentId;
        private int permissionId;
        /**
         * The add-or-remove flag sent with create and edit; its int values are not checked here.
         */
        private int action;
        /**
         * This class's own timing and sync fields, separate from the same-named fields on the
         * enclosing user.
         */
        private long createdTime;
        private long updatedTime;
        private long lastSyncTime;
        private int priority;
        private int syncStatus;

        public long getOrganizationId() {
            return organizationId;
        }

        public void setOrganizationId(long organizationId) {
            this.organizationId = organizationId;
        }

        public long getParentId() {
            return parentId;
        }

        public void setParentId(long parentId) {
            this.parentId = parentId;
        }

        public int getPermissionId() {
            return permissionId;
        }

        public void setPermissionId(int permissionId) {
            this.permissionId = permissionId;
        }

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public void setCreatedTime(long createdTime) {
            this.createdTime = createdTime;
        }

        public void setUpdatedTime(long updatedTime) {
            this.updatedTime = updatedTime;
        }

        public void setLastSyncTime(long lastSyncTime) {
            this.lastSyncTime = lastSyncTime;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public void setSyncStatus(int syncStatus) {
            this.syncStatus = syncStatus;
        }
    }
}
