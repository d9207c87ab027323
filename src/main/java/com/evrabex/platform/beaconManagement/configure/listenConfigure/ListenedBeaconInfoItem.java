/*
 * Holds one listen entry that links a library beacon to a gateway device. It carries the beacon's
 * cloud and mesh ids, the device's cloud id, mesh id and uuid, an action code, a priority, a sync
 * flag and two timestamps. Members are plain getters and setters that store and return values with
 * no checks or derived values.
 */
package com.evrabex.platform.beaconManagement.configure.listenConfigure;

import com.evrabex.platform.beaconManagement.beaconLibrary.model.BeaconLibraryItem;

/**
 * This class holds the listen beacon data, including its sync state with the cloud/server.
 * <p/>
 * This holds the details needed to do the
 * gateway listen configure and other cloud operations.
 */
public class ListenedBeaconInfoItem {
    BeaconLibraryItem beacon;
    long beaconCloudId;
    long deviceCloudId;
    long beaconMeshId;
    int action;
    /**
     * Starts at -1 rather than 0, so a priority that was never set can be told apart from a real
     * 0.
     */
    private int priorityType = -1;
    /**
     * Also starts at -1, so an entry whose sync state was never recorded differs from one
     * explicitly set to 0.
     */
    private int isSyncWithServer = -1;
    /**
     * Both timestamps start at 0 until set; this class does not fix their unit.
     */
    private long beaconCreatedTime = 0;
    private long beaconUpdatedTime = 0;
    long deviceMeshId;
    String deviceUuid;
    /**
     * ACTION_LISTEN_CONFIGURE and ACTION_LISTEN_DISABLE both equal 0, so an action of 0 matches
     * either constant when compared by value.
     */
    public static final int ACTION_LISTEN_CONFIGURE = 0;
    public static final int ACTION_LISTEN_ENABLE = 1;
    public static final int ACTION_LISTEN_DISABLE = 0;

    /**
     * Leaves the ids and the device mesh id at 0, the beacon and uuid null, and priority and sync
     * at -1.
     */
    public ListenedBeaconInfoItem(){

    }

    /**
     * Sets the beacon, both cloud ids, the beacon mesh id and the action; the device mesh id,
     * uuid, priority, sync flag and times keep their defaults. Both cloud ids are long and come
     * before action, so swapping them still compiles.
     */
    public ListenedBeaconInfoItem(BeaconLibraryItem item, long deviceCloudId, long beacon_cloud_id, int action, long beaconMeshId) {
        this.beacon = item;
        this.deviceCloudId = deviceCloudId;
        this.beaconCloudId = beacon_cloud_id;
        this.beaconMeshId = beaconMeshId;
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    /**
     * Reads and writes the field named beacon, not a separate info object.
     */
    public BeaconLibraryItem getBeaconInfo() {
        return beacon;
    }

    public void setBeaconInfo(BeaconLibraryItem beacon) {
        this.beacon = beacon;
    }

    public long getDeviceCloudId() {
        return deviceCloudId;
    }

    public void setDeviceCloudId(long deviceCloudId) {
        this.deviceCloudId = deviceCloudId;
    }

    public long getBeaconCloudId() {
        return beaconCloudId;
    }

    public void setBeaconCloudId(long beaconCloudId) {
        this.beaconCloudId = beaconCloudId;
    }

    public long getBeaconMeshId() {
        return beaconMeshId;
    }

    public void setBeaconMeshId(long beaconMeshId) {
        this.beaconMeshId = beaconMeshId;
    }

    public int getPriorityType() {
        return priorityType;
    }

    public void setPriorityType(int priorityType) {
        this.priorityType = priorityType;
    }

    public int getIsSyncWithServer() {
        return isSyncWithServer;
    }

    public void setIsSyncWithServer(int isSyncWithServer) {
        this.isSyncWithServer = isSyncWithServer;
    }

    public long getBeaconCreatedTime() {
        return beaconCreatedTime;
    }

    public void setBeaconCreatedTime(long beaconCreatedTime) {
        this.beaconCreatedTime = beaconCreatedTime;
    }

    public long getBeaconUpdatedTime() {
        return beaconUpdatedTime;
    }

    public void setBeaconUpdatedTime(long beaconUpdatedTime) {
        this.beaconUpdatedTime = beaconUpdatedTime;
    }


    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public long getDeviceMeshId() {
        return deviceMeshId;
    }

    public void setDeviceMeshId(long deviceMeshId) {
        this.deviceMeshId = deviceMeshId;
    }
}
