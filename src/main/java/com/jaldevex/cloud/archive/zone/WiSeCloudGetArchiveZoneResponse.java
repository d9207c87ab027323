/*
 * Carries the result of the archived-zone query: the JSON goes to the base response, and the zone
 * list and count are set afterwards.
 */
package com.jaldevex.cloud.archive.zone;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudZone;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudGetArchiveZoneResponse extends WiSeCloudResponse {
    public WiSeCloudGetArchiveZoneResponse(JSONObject object) {
        super(object);
        // Starts as an empty list, so readers get an empty list rather than null when no zones
        // have been set.
        archiveZoneModels = new ArrayList<>();
    }

    ArrayList<WiSeCloudZone> archiveZoneModels;

    public ArrayList<WiSeCloudZone> getArchiveZoneModels() {
        return archiveZoneModels;
    }

    public void setArchiveZoneModels(ArrayList<WiSeCloudZone> archiveZoneModels) {
        this.archiveZoneModels = archiveZoneModels;
    }

    public int getArchiveZoneCount() {
        return archiveZoneCount;
    }

    public void setArchiveZoneCount(int archiveZoneCount) {
        this.archiveZoneCount = archiveZoneCount;
    }

    /**
     * Java defaults this to 0 until setArchiveZoneCount is called, separate from the size of the
     * zone list.
     */
    int archiveZoneCount;
}
