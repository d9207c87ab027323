/*
 * Carries the result of a library beacon query: a list of beacons and a separate count. The
 * constructor only passes the JSON to the parent, so the list starts empty and the count at zero
 * until the setters fill them.
 */
package com.jaldevex.cloud.beacon.get;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Response of the request to get beacons from the library of a project
 */

public class WiseCloudGetBeaconFromLibraryResponse extends WiSeCloudResponse {
  ArrayList<WiseCloudBeacon> wiseCloudBeaconArrayList = new ArrayList<>();
  /**
   * Kept apart from the list; nothing here makes it equal the list's size.
   */
  int libraryBeaconCount;

  public WiseCloudGetBeaconFromLibraryResponse(JSONObject jsonData) {
    super(jsonData);
  }

  public ArrayList<WiseCloudBeacon> getWiseCloudBeaconArrayList() {
    return wiseCloudBeaconArrayList;
  }

  /**
   * @param wiseCloudBeaconArrayList Cloud beacon array list
   */
  public void setWiseCloudBeaconArrayList(ArrayList<WiseCloudBeacon> wiseCloudBeaconArrayList) {
    this.wiseCloudBeaconArrayList = wiseCloudBeaconArrayList;
  }

  public int getLibraryBeaconCount() {
    return libraryBeaconCount;
  }

  public void setLibraryBeaconCount(int libraryBeaconCount) {
    this.libraryBeaconCount = libraryBeaconCount;
  }

}
