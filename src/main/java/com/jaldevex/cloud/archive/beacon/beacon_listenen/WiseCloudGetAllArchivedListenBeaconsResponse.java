/*
 * Holds the result of fetching archived listen beacons: the JSON response goes to the base
 * response class, and a beacon count and a beacon list are kept beside it. The count starts at 0
 * and the list starts empty, and each is set on its own, so setting one never changes the other.
 */
package com.jaldevex.cloud.archive.beacon.beacon_listenen;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.archive.beacon.WiSeCloudArchiveBeacon;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiseCloudGetAllArchivedListenBeaconsResponse extends WiSeCloudResponse {

    int archiveListenBeaconCount = 0;
    ArrayList<WiSeCloudArchiveBeacon> archiveListenBeacons = new ArrayList<>();

    public WiseCloudGetAllArchivedListenBeaconsResponse(JSONObject response) {
        super(response);
    }

    /**
     * Returns the stored list object itself, so changes the caller makes to it show up in this
     * response.
     */
    public ArrayList<WiSeCloudArchiveBeacon> getArchiveListenBeacons() {
        return archiveListenBeacons;
    }

    public void setArchiveListenBeacons(ArrayList<WiSeCloudArchiveBeacon> archiveListenBeacons) {
        this.archiveListenBeacons = archiveListenBeacons;
    }

    /** return number of archived library beacons fetched in this request*/
    public int getArchiveListenBeaconCount() {
        return archiveListenBeaconCount;
    }

    /** set number of archived library beacons fetched in this request*/
    public void setArchiveListenBeaconCount(int archiveListenBeaconCount) {
        this.archiveListenBeaconCount = archiveListenBeaconCount;
    }
}
