package com.jaldevex.cloud.archive.beacon.beacon_listenen;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

import java.math.BigDecimal;

/**
 * Extends WiSeCloudRequest directly, so startTime and limit are fields of this class.
 */
public class WiseCloudGetAllArchivedListenBeaconsRequest extends WiSeCloudRequest{

    String TAG = "WiseCloudGetAllArchivedBeaconsRequest";
    String startTime = WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;
    int limit = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    @Override
    public int getPriority() {
        return super.getPriority() > 0 ? super.getPriority() : ApiPriority.PRIORITY_GET_ARCHIVE_LIBRARY_BEACONS;
    }

    @Override
    public int getRequestId() {
        // The fallback depends on the base id: with no positive base id this returns 171.
        return super.getRequestId() > 0 ? super.getRequestId() : WiSeCloudRequestId.REQUEST_GET_ARCHIVE_LISTENED_BEACONS;
    }

    /**
     * STRING: the time from which archived library beacons are to be fetched
     * **/
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(double startTime) {
        // Rounds half-up to six decimals with no exponent notation, so 1e7 becomes
        // "10000000.000000".
        this.startTime = new BigDecimal(startTime).setScale(6, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** return max number of archived library beacons to be fetched*/
    public int getLimit() {
        return limit;
    }

    /** set max number of archived library beacons to be fetched*/
    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Returns the base status if it is non-zero, else 0 or 704. An unset limit hides an empty
     * start time.
     */
    public int isValidArchivedBeaconRequest(){
        int status = 0;
        status = super.validateRequest();
        if (status == 0) {
            String errorStr = "";
            if(getLimit() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE){
                errorStr+="INVALID LIMIT ||";
            }else if(TextUtils.isEmpty(getStartTime())){
                errorStr+="INVALID START INDEX ||";
            }
            if(TextUtils.isEmpty(errorStr)){
                status = 0;
            }else{
                Logger.e(TAG,errorStr);
                status = 704;
            }
        }
        return status;
    }
}
