/*
 * Carries statistics for one asset on top of WiSeCloudBaseModel: its type, cloud id and names, the
 * linked tag and organization cloud ids, and four status codes for tamper, checkout, battery and
 * zone. Each field has a getter and setter that store and return values as given, with no checks
 * or derived values.
 */
package com.jaldevex.cloud.model;

public class WiSeCloudAssetStatistics extends WiSeCloudBaseModel {
    /**
     * Fields are package-private, so other classes in this package can read or set them directly,
     * without the accessors.
     */
    int assetType;
    /**
     * Cloud ids are longs that stay 0 until set, so this class cannot tell an unset id from a real
     * id of 0.
     */
    long assetCloudId;
    String assetFirstName;
    String assetLastName;
    long tagCloudId;
    /**
     * The four status codes are plain ints that default to 0; no value set or range is enforced
     * here.
     */
    int tamperStatus;
    int checkoutStatus;
    int batteryStatus;
    int zoneStatus;
    long organizationCloudId;

    public long getAssetCloudId() {
        return assetCloudId;
    }

    public void setAssetCloudId(long assetCloudId) {
        this.assetCloudId = assetCloudId;
    }

    public long getOrganizationCloudId() {
        return organizationCloudId;
    }

    public void setOrganizationCloudId(long organizationCloudId) {
        this.organizationCloudId = organizationCloudId;
    }

    public long getTagCloudId() {
        return tagCloudId;
    }

    public void setTagCloudId(long tagCloudId) {
        this.tagCloudId = tagCloudId;
    }

    public String getAssetFirstName() {
        return assetFirstName;
    }

    public void setAssetFirstName(String assetFirstName) {
        this.assetFirstName = assetFirstName;
    }

    public String getAssetLastName() {
        return assetLastName;
    }

    public void setAssetLastName(String assetLastName) {
        this.assetLastName = assetLastName;
    }

    public int getAssetType() {
        return assetType;
    }

    public void setAssetType(int assetType) {
        this.assetType = assetType;
    }

    public int getTamperStatus() {
        return tamperStatus;
    }

    public void setTamperStatus(int tamperStatus) {
        this.tamperStatus = tamperStatus;
    }

    public int getCheckoutStatus() {
        return checkoutStatus;
    }

    public void setCheckoutStatus(int checkoutStatus) {
        this.checkoutStatus = checkoutStatus;
    }

    public int getBatteryStatus() {
        return batteryStatus;
    }

    public void setBatteryStatus(int batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public int getZoneStatus() {
        return zoneStatus;
    }

    public void setZoneStatus(int zoneStatus) {
        this.zoneStatus = zoneStatus;
    }
}
