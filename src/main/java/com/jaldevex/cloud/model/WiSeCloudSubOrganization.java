/*
 * Holds one sub-organization: its name, the cloud ids linking it to customer, root organization
 * and network, permission and tracking ids, timestamps, sync state and display settings such as
 * favourite position and icon. Each field is a plain getter and setter pair with no checks.
 */
package com.jaldevex.cloud.model;

import com.jaldevex.cloud.utils.WCConstants;

public class WiSeCloudSubOrganization  extends WiSeCloudBaseModel {

    /**
     * Name and linked ids start at the WCConstants defaults, so an unset value matches the default
     * the other model classes use.
     */
    String subOrgName= WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;

    long customerCloudId= WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    long subOrgCloudId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    long rootOrganizationCloudId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    long networkId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    int permissionId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    /**
     * Fields from here down, except trackingSubscriptionId, get no WCConstants default: the
     * numbers start at Java's 0 and iconUrl at null, so a read before any setter returns 0 or
     * null.
     */
    long createdTime;
    long updatedTime;
    int cloudSyncStatus;
    int offlinePriority;
    long tempId;
    /**
     * The only field in this group that starts at the WCConstants default instead of 0.
     */
    int trackingSubscriptionId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    int favPosition=0;
    String iconUrl;
    int iconId;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getFavPosition() {
        return favPosition;
    }

    public void setFavPosition(int favPosition) {
        this.favPosition = favPosition;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public int getTrackingSubscriptionId() {
        return trackingSubscriptionId;
    }

    public void setTrackingSubscriptionId(int trackingSubscriptionId) {
        this.trackingSubscriptionId=trackingSubscriptionId;
    }

    public int getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(int permissionId) {
        this.permissionId=permissionId;
    }

    /**
     * Reads the subOrgName field; the accessor names spell out the full word while the field is
     * abbreviated.
     */
    public String getSubOrganizationName() {
        return subOrgName;
    }

    public void setSubOrganizationName(String organizationName) {
        this.subOrgName=organizationName;
    }

    public long getTempId() {
        return tempId;
    }

    public void setTempId(long tempId) {
        this.tempId=tempId;
    }

    /**
     * The customer and root organization ids are separate fields, each set on its own; nothing
     * here keeps them consistent with subOrgCloudId.
     */
    public long getCustomerCloudId() {
        return customerCloudId;
    }

    public void setCustomerCloudId(long customerCloudId) {
        this.customerCloudId=customerCloudId;
    }

    public long getSubOrgCloudId() {
        return subOrgCloudId;
    }

    public void setSubOrgCloudId(long subOrgCloudId) {
        this.subOrgCloudId=subOrgCloudId;
    }

    public long getRootOrganizationCloudId() {
        return rootOrganizationCloudId;
    }

    public void setRootOrganizationCloudId(long rootOrganizationCloudId) {
        this.rootOrganizationCloudId=rootOrganizationCloudId;
    }

    public long getNetworkId() {
        return networkId;
    }

    public void setNetworkId(long networkId) {
        this.networkId=networkId;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime=createdTime;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime=updatedTime;
    }

    public int getCloudSyncStatus() {
        return cloudSyncStatus;
    }

    public void setCloudSyncStatus(int cloudSyncStatus) {
        this.cloudSyncStatus=cloudSyncStatus;
    }

    public int getOfflinePriority() {
        return offlinePriority;
    }

    public void setOfflinePriority(int offlinePriority) {
        this.offlinePriority=offlinePriority;
    }
}
