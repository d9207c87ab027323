/*
 * Response holder for archived beacons. The raw JSON goes to the superclass, and the beacon list
 * and its count are set afterwards through setters.
 */
package com.jaldevex.cloud.archive.beacon;

import com.jaldevex.cloud.WiSeCloudResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiseCloudGetAllArchivedBeaconsResponse extends WiSeCloudResponse {

    int archiveBeaconCount;
    ArrayList<WiSeCloudArchiveBeacon> archiveBeacons;

    public WiseCloudGetAllArchivedBeaconsResponse(JSONObject rawData) {
        super(rawData);
        // The count and list start at 0 and empty, so the getters return usable values before
        // anything is filled in. The setters update them independently, so the count need not
        // match the list size.
        this.archiveBeaconCount = 0;
        this.archiveBeacons = new ArrayList<>();
    }

    public ArrayList<WiSeCloudArchiveBeacon> getArchiveBeacons() {
        return archiveBeacons;
    }

    public void setArchiveBeacons(ArrayList<WiSeCloudArchiveBeacon> archiveBeacons) {
        this.archiveBeacons = archiveBeacons;
    }

    public int getArchiveBeaconCount() {
        return archiveBeaconCount;
    }

    public void setArchiveBeaconCount(int archiveBeaconCount) {
        this.archiveBeaconCount = archiveBeaconCount;
    }
}
