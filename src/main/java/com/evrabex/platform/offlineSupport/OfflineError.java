package com.evrabex.platform.offlineSupport;

import com.jaldevex.cloud.utils.WiSeCloudError;

/**
 * Why a delete (or other change) could not be completed, either on the device or in the cloud,
 * so that it can be kept for a later sync. It is a WiSeCloudError; a cloud error can be wrapped
 * as it is.
 */
public class OfflineError extends WiSeCloudError {

    public OfflineError() {
    }

    public OfflineError(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }

    /**
     * Carries the code and message of a cloud error.
     */
    public OfflineError(WiSeCloudError cloudError) {
        super(cloudError.getErrorCode(), cloudError.getErrorMessage());
    }
}
