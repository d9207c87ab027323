package com.jaldevex.cloud.beacon.update;

import android.text.TextUtils;
import android.util.Log;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

import java.util.ArrayList;

/**
 * Use this class to update the beacon name and set request parameters
 */

public class WiseCloudBeaconUpdateRequest extends WiSeCloudRequest {
  private static String TAG = " WiseCloudBeaconUpdateRequest";

  ArrayList<WiseCloudBeacon> wiseCloudBeaconArrayList = new ArrayList<>();

  public ArrayList<WiseCloudBeacon> getWiseCloudBeacon() {
    return wiseCloudBeaconArrayList;
  }

  /**
   * @param wiseCloudBeaconArrayList single or multiple beacons need to update the name of beacon
   * @return Status of the response
   */
  public int setWiseCloudBeacon(ArrayList<WiseCloudBeacon> wiseCloudBeaconArrayList) {
    this.wiseCloudBeaconArrayList = wiseCloudBeaconArrayList;

    // Returns 0 when every beacon has a cloud id and a non-empty name, otherwise 611; the list is
    // kept by reference.
    return validateBeacon();
  }

  @Override public int getRequestId() {
    if (super.getRequestId() <= 0) {
      // A base id of zero or below selects the fixed id 162; otherwise the parent decides.
      return WiSeCloudRequestId.REQUEST_UPDATE_BEACON_LIBRARY;
    }

    return super.getRequestId();
  }

  /**
   * Every beacon is checked and all messages go into one log line before 611 is returned.
   */
  private int validateBeacon() {
    String error = "";

    if (wiseCloudBeaconArrayList == null || wiseCloudBeaconArrayList.size() == 0) {
      error += "||INVALID BEACON ARRAY LIST";
    }

    // The null test sits in the loop condition so a null list only yields the list error.
    for (int i = 0; wiseCloudBeaconArrayList != null && i < wiseCloudBeaconArrayList.size(); i++) {

      if (wiseCloudBeaconArrayList.get(i).getBeaconCloudId() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
        error += "||INVALID BEACON ID";
      }

      if (TextUtils.isEmpty(wiseCloudBeaconArrayList.get(i).getBeaconName())) {
        error += "||INVALID  BEACON NAME";
      }
    }
    if (TextUtils.isEmpty(error)) {
      return 0;
    } else {
      Logger.e(TAG, error);
      return 611;
    }
  }

  /**
   * @param wiseCloudBeacon the beacon need to edit name
   * @return status of the response
   */
  public int setWiseCloudBeacon(WiseCloudBeacon wiseCloudBeacon) {
    ArrayList<WiseCloudBeacon> arrayList = new ArrayList<>(1);
    arrayList.add(wiseCloudBeacon);
    return setWiseCloudBeacon(arrayList);
  }

  /**
   * Beacon failures and credential failures both come back as 611.
   */
  @Override public int validateRequest() {
    String error = "";
    int status = validateBeacon();

    if (TextUtils.isEmpty(getToken())) {
      error += "||INVALID TOKEN";
    }
    if (getPhoneId() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
      error += "||INVALID PHONE ID";
    }
    if (TextUtils.isEmpty(error) && status == 0) {
      return 0;
    } else {
      Log.e(TAG, error);
      return 611;
    }
  }
}
