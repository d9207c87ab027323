/*
 * Builds a request that sends one or more beacons for reconfiguration and checks them first. Both
 * setBeacon overloads store the list and return validateBeacon's status at once; validateRequest
 * repeats that check and adds token and phone id checks. Status 0 means valid, 610 a failed check,
 * and other nonzero values come from a beacon's own validateRequest.
 */
package com.jaldevex.cloud.beacon.reconfigure;

import android.text.TextUtils;
import android.util.Log;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

import java.util.ArrayList;

/**
 * Use this class to reconfigure beacon or also use this to move beacon position from one place to another place
 */
public class WiseCloudReconfigureBeaconRequest extends WiSeCloudRequest {
  private static String TAG = "WiseCloudReconfigureBeaconRequest";

  WiseCloudBeacon wiseCloudBeacon;
  ArrayList<WiseCloudBeacon> wiseCloudBeaconArrayList = new ArrayList<>();

  public ArrayList<WiseCloudBeacon> getWiseCloudBeaconArrayList() {
    return wiseCloudBeaconArrayList;
  }

  /**
   * @param wiseCloudBeacon Single Beacon.
   */

  public int setBeacon(WiseCloudBeacon wiseCloudBeacon) {
    // Wraps the single beacon in a one-element list so both overloads validate the same way.
    ArrayList<WiseCloudBeacon> wiseCloudBeaconArrayList = new ArrayList<>(1);
    wiseCloudBeaconArrayList.add(wiseCloudBeacon);
    return setBeacon(wiseCloudBeaconArrayList);
  }

  /**
   * @param wiseCloudBeaconArrayList List of beacons
   * @return Status of setting the beacon
   */
  public int setBeacon(ArrayList<WiseCloudBeacon> wiseCloudBeaconArrayList) {
    // The list is kept even when validation fails, so callers must check the returned status.
    this.wiseCloudBeaconArrayList = wiseCloudBeaconArrayList;

    return validateBeacon();
  }

  @Override public int getRequestId() {
    // A base id of zero or below selects the fixed id 156.
    if (super.getRequestId() <= 0) {
      return WiSeCloudRequestId.REQUEST_RE_CONFIGURE_BEACON;
    }

    return super.getRequestId();
  }

  private int validateBeacon() {
    String error = "";

    // Null or empty lists fail; the loop below then has nothing to visit.
    if (wiseCloudBeaconArrayList == null || wiseCloudBeaconArrayList.size() == 0) {
      error += "||INVALID BEACON ARRAY LIST";
    }

    if (wiseCloudBeaconArrayList != null) {
      for (WiseCloudBeacon wiseCloudBeacon : wiseCloudBeaconArrayList) {

        // A nonzero result from the beacon's own check is returned at once, ending the loop and
        // dropping errors gathered so far.
        if (wiseCloudBeacon.validateRequest() != 0) {
          return wiseCloudBeacon.validateRequest();
        }

        // A field counts as unset when it equals the shared default integer; errors add up across
        // beacons, so each bad beacon repeats its message.
        if (wiseCloudBeacon.getTxPower() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
          error += "||INVALID TX POWER";
        }

        if (wiseCloudBeacon.getAdvInterval() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
          error += "||INVALID ADVERTISING INTERVAL";
        }

        if (wiseCloudBeacon.getBeaconStatus() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
          error += "||INVALID STATUS";
        }

        // Beacon type is checked by sign instead: any negative value fails, zero passes.
        if (wiseCloudBeacon.getBeaconType() < 0) {
          error += "||INVALID BEACON TYPE";
        }

        if (wiseCloudBeacon.getRangeRssi() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
          error += "||INVALID RANGE RSSI";
        }

        if (wiseCloudBeacon.getCapability() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
          error += "||INVALID CAPABILITY";
        }

        if (wiseCloudBeacon.getBeaconMeshId() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
          error += "||INVALID Short ID";
        }

        // An unset slot number is rejected.
        if (wiseCloudBeacon.getSlotNo() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
          error += "||INVALID SLOT NO";
        }

        if (wiseCloudBeacon.getDeviceCloudId() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
          error += "||INVALID DEVICE ID";
        }

      }
    }
    if (TextUtils.isEmpty(error)) {
      return 0;
    } else {
      Logger.e(TAG, error);
      // Details of every failure reach only the log; the caller sees just 610.
      return 610;
    }
  }

  @Override public int validateRequest() {
    String error = "";
    // Any nonzero beacon status, including a beacon's own code, becomes 610 here.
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
      return 610;
    }
  }
}
