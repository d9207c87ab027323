package com.evrabex.platform.dashboardManagement;

import com.jaldevex.cloud.utils.WiSeCloudError;

/**
 * A failed fetch of dashboard, archive or user data: an error code (the cloud's, or one of the
 * app's such as 101 no network, 105 invalid response, 215 no devices, 216 no groups) and its
 * message. It is a WiSeCloudError, so cloud errors and app errors read the same way.
 */
public class DashBoardFetchError extends WiSeCloudError {

    public DashBoardFetchError(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }

    /**
     * Carries the code and message of a cloud error.
     */
    public DashBoardFetchError(WiSeCloudError cloudError) {
        super(cloudError.getErrorCode(), cloudError.getErrorMessage());
    }
}
