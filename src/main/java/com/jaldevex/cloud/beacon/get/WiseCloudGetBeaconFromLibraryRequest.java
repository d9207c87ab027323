package com.jaldevex.cloud.beacon.get;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

import java.math.BigDecimal;

/**
 * Use this class to get beacon from library of a project and set request parameters
 */
public class WiseCloudGetBeaconFromLibraryRequest extends WiSeCloudRequest {
  private static String TAG = "WiseCloudGetBeaconFromLibraryRequest";
  String start = WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;
  int limit = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

  public String getStartTime() {
    return start;
  }

  /**
   * @param start time in unix format
   */
  public void setStart(double start) {
    // BigDecimal keeps the double's exact value, then rounds half-up to 6 places; toPlainString
    // avoids exponent form, e.g. 1500000000.5 becomes "1500000000.500000".
    this.start =
        (new BigDecimal(start)).setScale(6, BigDecimal.ROUND_HALF_UP).toPlainString();
  }

  @Override public int getRequestId() {
    // A base id of zero or below selects the fixed id 153; otherwise the parent decides.
    if (super.getRequestId() <= 0) {
      return WiSeCloudRequestId.REQUEST_GEt_BEACON_FROM_LIBRARY;
    }

    return super.getRequestId();
  }

  public int getLimit() {
    return limit;
  }

  /**
   * @param limit maximum number of library beacons to get
   */
  public void setLimit(int limit) {
    this.limit = limit;
  }

  /**
   * All failures are gathered into one logged message and reported together as 609.
   */
  @Override public int validateRequest() {
    String error = "";

    if (TextUtils.isEmpty(getToken())) {
      error += "||INVALID TOKEN";
    }
    if (getPhoneId() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
      error += "||INVALID PHONE ID";
    }
    if (getLimit() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
      error += "||INVALID LIMIT";
    }
    if (TextUtils.isEmpty(getStartTime())) {
      error += "||INVALID START";
    }

    if (TextUtils.isEmpty(error)) {
      return 0;
    } else {
      Logger.e(TAG, error);
      return 609;
    }
  }
}
