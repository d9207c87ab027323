/*
 * Holds one organization record: its customer id, network key, permission and tracking
 * subscription ids, its sub-organizations, and timing and sync fields. It is a plain mutable bean
 * with no Parcel support or validation. Every field is package-private, so other classes in this
 * package can read or change fields without the accessors. Name and id fields start from
 * WCConstants defaults, while tempId, the two times, cloudSyncStatus and offlinePriority start at
 * 0.
 */
package com.jaldevex.cloud.model;

import com.jaldevex.cloud.utils.WCConstants;

import java.util.ArrayList;

/**
 * WiSe Cloud Java SDK
 * Organization details
 */
public class WiSeCloudOrganization extends WiSeCloudBaseModel {

    String organizationName = WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;
    long customerCloudId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    long organizationId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    String networkKey = WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;
    int permissionId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    int trackingSubscriptionId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    /**
     * Starts as an empty list, not null. The getter returns this same list, so adding to it
     * changes the organization; the setter swaps in whatever list it is given.
     */
    ArrayList<WiSeCloudSubOrganization> subOrganizations = new ArrayList<>();
    /**
     * tempId, createdTime and updatedTime have no initializer, so they read as 0 until set.
     */
    long tempId;
    long createdTime;
    long updatedTime;

    public ArrayList<WiSeCloudSubOrganization> getSubOrganizations() {
        return subOrganizations;
    }

    public void setSubOrganizations(ArrayList<WiSeCloudSubOrganization> subOrganizations) {
        this.subOrganizations = subOrganizations;
    }

    public int getTrackingSubscriptionId() {
        return trackingSubscriptionId;
    }

    public void setTrackingSubscriptionId(int trackingSubscriptionId) {
        this.trackingSubscriptionId = trackingSubscriptionId;
    }

    public int getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(int permissionId) {
        this.permissionId = permissionId;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public long getTempId() {
        return tempId;
    }

    public void setTempId(long tempId) {
        this.tempId = tempId;
    }

    public long getCustomerCloudId() {
        return customerCloudId;
    }

    public void setCustomerCloudId(long customerCloudId) {
        this.customerCloudId = customerCloudId;
    }

    public long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(long organizationId) {
        this.organizationId = organizationId;
    }

    public String getNetworkKey() {
        return networkKey;
    }

    public void setNetworkKey(String networkKey) {
        this.networkKey = networkKey;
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

    public int getCloudSyncStatus() {
        return cloudSyncStatus;
    }

    public void setCloudSyncStatus(int cloudSyncStatus) {
        this.cloudSyncStatus = cloudSyncStatus;
    }

    public int getOfflinePriority() {
        return offlinePriority;
    }

    public void setOfflinePriority(int offlinePriority) {
        this.offlinePriority = offlinePriority;
    }

    /**
     * These two fields have no initializer, so both read as 0 until set.
     */
    int cloudSyncStatus;
    int offlinePriority;
}
