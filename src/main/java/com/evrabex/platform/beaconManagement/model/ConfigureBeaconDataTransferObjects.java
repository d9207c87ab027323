/*
 * Gathers everything one beacon configure step needs into a single mutable holder. It holds the
 * current and previous cloud beacon, status strings, identifying strings, cloud and mesh ids, a
 * slot, interval and tx/rx text, the mesh beacon, its beacon data, and the device in both app and
 * mesh form. Every member is a plain getter or setter with no checks. Fields other than beaconName
 * stay null or 0 until a caller sets them.
 */
package com.evrabex.platform.beaconManagement.model;

import com.jaldevex.cloud.beacon.WiseCloudBeacon;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.beacon.WiSeBeaconData;
import com.evrabex.wiseconnect.beacon.WiSeMeshBeacon;

/**
 * Modal class that carries the data needed to configure a beacon
 */


public class ConfigureBeaconDataTransferObjects {
    private WiseCloudBeacon currentBeacon;
    private WiseCloudBeacon previousBeacon;
    private String currentConfigureStatus;
    private String currentEnableDisableStatus;
    /**
     * uuid, major, minor and prefix are held as strings, unlike the int major and minor in
     * BeaconInfoModel.
     */
    private String uuid, major, minor, prefix;
    /**
     * The "= 0" applies only to beaconCloudId; deviceLongId is also 0 because that is the Java
     * default for long.
     */
    private long deviceLongId, beaconCloudId = 0;
    /**
     * Held as int, while the cloud and device ids are long, so setBeaconMeshId takes an int.
     */
    private int beaconMeshId = 0;
    private int slot;
    /**
     * Interval and tx/rx settings are kept as text, not numbers.
     */
    String str_interval;
    String str_tx_rx;
    WiSeMeshBeacon wiseMeshBeacon = null;
    /**
     * Starts as an empty string, so getBeaconName returns null only if a caller sets it to null.
     */
    private String beaconName = "";
    /**
     * A numeric status kept alongside the two string status fields above; it defaults to 0 and is
     * set independently of them.
     */
    int configure_enable_disable_status;
    WiSeBeaconData wiseBeaconData;

    public String getBeaconName() {
        return beaconName;
    }

    public void setBeaconName(String beaconName) {
        this.beaconName = beaconName;
    }

    public long getBeaconCloudId() {
        return beaconCloudId;
    }

    public void setBeaconCloudId(long beaconCloudId) {
        this.beaconCloudId = beaconCloudId;
    }

    public WiSeMeshBeacon getWiseMeshBeacon() {
        return wiseMeshBeacon;
    }

    public void setWiseMeshBeacon(WiSeMeshBeacon wiseMeshBeacon) {
        this.wiseMeshBeacon = wiseMeshBeacon;
    }

    public int getConfigure_enable_disable_status() {
        return configure_enable_disable_status;
    }

    public void setConfigure_enable_disable_status(int configure_enable_disable_status) {
        this.configure_enable_disable_status = configure_enable_disable_status;
    }


    public WiSeBeaconData getWiseBeaconData() {
        return wiseBeaconData;
    }

    public void setWiseBeaconData(WiSeBeaconData wiseBeaconData) {
        this.wiseBeaconData = wiseBeaconData;
    }

    public String getCurrentConfigureStatus() {
        return currentConfigureStatus;
    }

    public void setCurrentConfigureStatus(String currentConfigureStatus) {
        this.currentConfigureStatus = currentConfigureStatus;
    }

    public String getCurrentEnableDisableStatus() {
        return currentEnableDisableStatus;
    }

    public void setCurrentEnableDisableStatus(String currentEnableDisableStatus) {
        this.currentEnableDisableStatus = currentEnableDisableStatus;
    }

    public String getStr_interval() {
        return str_interval;
    }

    public void setStr_interval(String str_interval) {
        this.str_interval = str_interval;
    }

    public String getStr_tx_rx() {
        return str_tx_rx;
    }

    public void setStr_tx_rx(String str_tx_rx) {
        this.str_tx_rx = str_tx_rx;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getMinor() {
        return minor;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public long getDeviceLongId() {
        return deviceLongId;
    }

    public void setDeviceLongId(long deviceLongId) {
        this.deviceLongId = deviceLongId;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    /**
     * Holds the device in app form, while wiSeMeshDevice holds its mesh form. Each has its own
     * setter and neither is derived from the other.
     */
    private WiSeDevice homeDeviceDataItemNew;

    public WiSeMeshDevice getWiSeMeshDevice() {
        return wiSeMeshDevice;
    }

    public void setWiSeMeshDevice(WiSeMeshDevice wiSeMeshDevice) {
        this.wiSeMeshDevice = wiSeMeshDevice;
    }

    private WiSeMeshDevice wiSeMeshDevice;

    public WiSeDevice getHomeDeviceDataItemNew() {
        return homeDeviceDataItemNew;
    }

    public void setHomeDeviceDataItemNew(WiSeDevice homeDeviceDataItemNew) {
        this.homeDeviceDataItemNew = homeDeviceDataItemNew;
    }

    /**
     * Returns an int, so callers holding a long mesh id, such as ListenedBeaconInfoItem's, must
     * narrow it.
     */
    public int getBeaconMeshId() {
        return beaconMeshId;
    }

    public void setBeaconMeshId(int beaconMeshId) {
        this.beaconMeshId = beaconMeshId;
    }
}
