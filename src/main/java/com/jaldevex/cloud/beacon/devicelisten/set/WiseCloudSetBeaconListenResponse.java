/*
 * Carries the reply to a set beacon listen request: the raw JSON goes to the base response,
 * alongside a beacon list, empty until replaced, and a separate beacon count.
 */
package com.jaldevex.cloud.beacon.devicelisten.set;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiseCloudSetBeaconListenResponse extends WiSeCloudResponse {

    ArrayList<WiseCloudBeacon> wiseCloudBeaconArrayList = new ArrayList<>();

    public WiseCloudSetBeaconListenResponse(JSONObject rawData) {
        super(rawData);
    }

    public ArrayList<WiseCloudBeacon> getWiseCloudBeaconArrayList() {
        return wiseCloudBeaconArrayList;
    }

    public void setWiseCloudBeaconArrayList(ArrayList<WiseCloudBeacon> wiseCloudBeaconArrayList) {
        this.wiseCloudBeaconArrayList = wiseCloudBeaconArrayList;
    }

    /**
     * Defaults to 0 and is set on its own, so it need not match the list size.
     */
    int beaconCount;

    public int getBeaconCount() {
        return beaconCount;
    }

    public void setBeaconCount(int beaconCount) {
        this.beaconCount = beaconCount;
    }
}
