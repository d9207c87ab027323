package com.jaldevex.cloud.role.get;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.ApiPriority;

/**
 * <p>
 * WiSeCloudGetRolesListRequest class helps to construct the get roles list Request.
 * </p>
 *
 */
public class WiSeCloudGetRolesListRequest extends WiSeCloudRequest {

    /**
     * This method returns the request id for this
     * request. The default id is used unless a
     * request id has been set.
     *
     * @return the request id
     */
    @Override
    public int getRequestId() {
        // The id comes from the base request only once a positive id is set; before that,
        // the fixed default below is used.
        if (super.getRequestId() > 0)
            return super.getRequestId();

        // Default request id for this request when no request id is set.
        return 104;
    }

    /**
     * This method returns the way the server
     * request communication would be prioritized,
     * when compared to other server requests.
     *
     * @return The priority.
     */
    @Override
    public int getPriority() {
        if (super.getPriority() > 0)
            return super.getPriority();

        return ApiPriority.PRIORITY_GET_ALERT_MESSAGE;
    }
}
