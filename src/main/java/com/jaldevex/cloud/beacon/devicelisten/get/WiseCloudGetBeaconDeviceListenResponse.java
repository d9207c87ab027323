/*
 * Carries the reply to a beacon device listen query: the raw JSON goes to the base response, and a
 * beacon list, empty until replaced, holds the returned beacons.
 */
package com.jaldevex.cloud.beacon.devicelisten.get;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiseCloudGetBeaconDeviceListenResponse extends WiSeCloudResponse {

    ArrayList<WiseCloudBeacon> wiseCloudBeaconArrayList = new ArrayList<>();

    public WiseCloudGetBeaconDeviceListenResponse(JSONObject rawData) {
        super(rawData);
    }

    public ArrayList<WiseCloudBeacon> getWiseCloudBeaconArrayList() {
        return wiseCloudBeaconArrayList;
    }

    public void setWiseCloudBeaconArrayList(ArrayList<WiseCloudBeacon> wiseCloudBeaconArrayList) {
        this.wiseCloudBeaconArrayList = wiseCloudBeaconArrayList;
    }


    /**
     * Kept apart from the list: it is not derived from the list size and changes only through
     * setBeaconCount.
     */
    int beaconCount;

    public int getBeaconCount() {
        return beaconCount;
    }

    public void setBeaconCount(int beaconCount) {
        this.beaconCount = beaconCount;
    }
}
