package com.jaldevex.cloud.beacon.reconfigure;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Response of the request to reconfigure beacons or move them from one place to another place
 */

public class WiseCloudReconfigureBeaconResponse extends WiSeCloudResponse {

  /**
   * Starts empty, not null, so callers can iterate it unset; the setter swaps in the given list by
   * reference.
   */
  ArrayList<WiseCloudBeacon> wiseCloudBeaconArrayList = new ArrayList<>();

  public WiseCloudReconfigureBeaconResponse(JSONObject jsonData) {
    super(jsonData);
  }

  public ArrayList<WiseCloudBeacon> getWiseCloudBeaconArrayList() {
    return wiseCloudBeaconArrayList;
  }

  /**
   * @param wiseCloudBeaconArrayList Cloud Beacon Array List
   */
  public void setWiseCloudBeaconArrayList(ArrayList<WiseCloudBeacon> wiseCloudBeaconArrayList) {
    this.wiseCloudBeaconArrayList = wiseCloudBeaconArrayList;
  }
}
