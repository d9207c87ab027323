/*
 * Holds the server's answer to a beacon data log upload: the raw JSON is passed to the base
 * response, and a beacon object, empty until setBeacon replaces it, carries the result.
 */
package com.jaldevex.cloud.beacon.datalog;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;

import org.json.JSONObject;

public class WiseCloudBeaconDataLogResponse extends WiSeCloudResponse {
    WiseCloudBeacon beacon = new WiseCloudBeacon();

    public WiseCloudBeaconDataLogResponse(JSONObject rawData) {
        super(rawData);
    }
    public WiseCloudBeacon getBeacon() {
        return beacon;
    }

    public void setBeacon(WiseCloudBeacon beacon) {
        this.beacon = beacon;
    }
}
