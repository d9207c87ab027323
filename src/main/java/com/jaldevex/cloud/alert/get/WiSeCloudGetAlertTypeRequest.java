package com.jaldevex.cloud.alert.get;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WCConstants;

/**
 * Request Class to get the Alert Types of one type group, a page at a time
 */
public class WiSeCloudGetAlertTypeRequest extends WiSeCloudRequest {

    int type;
    String start = "0";
    int limit = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    /**
     * If {@link WiSeCloudRequest#getPriority()} returns 0 or less, this method will return
     * {@link ApiPriority#PRIORITY_GET_ALERT_MESSAGE}, otherwise will return
     * {@link WiSeCloudRequest#getPriority()}
     *
     * @return - priority of this request
     */
    @Override
    public int getPriority() {
        return super.getPriority() <= 0 ? ApiPriority.PRIORITY_GET_ALERT_MESSAGE : super.getPriority();
    }

    /**
     * Gets the alert type group asked for
     * @return type
     */
    public int getType() {
        return type;
    }

    /**
     * Sets the alert type group asked for
     * @param type type group
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Gets the start of the page
     * @return start
     */
    public String getStart() {
        return start;
    }

    /**
     * Sets the start of the page
     * @param start start
     */
    public void setStart(String start) {
        this.start = start;
    }

    /**
     * Gets the page size
     * @return limit
     */
    public int getLimit() {
        return limit;
    }

    /**
     * Sets the page size
     * @param limit page size
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }
}
