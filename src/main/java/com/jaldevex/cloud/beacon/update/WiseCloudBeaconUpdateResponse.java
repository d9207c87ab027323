/*
 * Holds the beacons returned for a beacon update request. The constructor only passes the JSON to
 * the parent, so the list starts empty until setWiseCloudBeaconArrayList replaces it; the setter
 * stores the given list itself, not a copy.
 */
package com.jaldevex.cloud.beacon.update;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Use this response class to get response related to beacon update
 */

public class WiseCloudBeaconUpdateResponse extends WiSeCloudResponse {

  ArrayList<WiseCloudBeacon> wiseCloudBeaconArrayList = new ArrayList<>();

  public WiseCloudBeaconUpdateResponse(JSONObject jsonData) {
    super(jsonData);
  }

  public ArrayList<WiseCloudBeacon> getWiseCloudBeaconArrayList() {
    return wiseCloudBeaconArrayList;
  }

  /**
   * @param wiseCloudBeaconArrayList Cloud beacons
   */
  public void setWiseCloudBeaconArrayList(ArrayList<WiseCloudBeacon> wiseCloudBeaconArrayList) {
    this.wiseCloudBeaconArrayList = wiseCloudBeaconArrayList;
  }
}
