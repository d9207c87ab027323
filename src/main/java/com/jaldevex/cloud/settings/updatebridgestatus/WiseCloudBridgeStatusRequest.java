package com.jaldevex.cloud.settings.updatebridgestatus;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

/**
 * The type Wise cloud bridge status request.
 */
public class WiseCloudBridgeStatusRequest extends WiSeCloudRequest {

    private static final String TAG = "WiseCloudBridgeUpdatioRequest";

    /**
     * The Action.
     */
    int action;

    /**
     * Instantiates a new Wise cloud bridge status request.
     */
    public WiseCloudBridgeStatusRequest() {
        // Starts at the sentinel so validateRequest can tell that no action was set.
        action = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    }

    @Override
    public int getRequestId() {
        return (super.getRequestId() <= 0) ? WiSeCloudRequestId.REQUEST_UPDATE_PHONE_AS_BRIDGE_OR_REMOTE : super.getRequestId();
    }

    /**
     * Gets priority.
     *
     * @return the priority
     */
    @Override
    public int getPriority() {
        return (super.getPriority() <= 0) ? 111 : super.getPriority();
    }

    /**
     * Gets action.
     *
     * @return the action
     */
    public int getAction() {
        return action;
    }

    /**
     * Sets action.
     *
     * @param action the action
     */
    public void setAction(int action) {
        this.action = action;
    }

    /**
     * Validate request int.
     *
     * @return the int
     */
    @Override
    public int validateRequest() {
        int status = 0;
        // Base-class checks come first and their non-zero status is returned unchanged. The action
        // check runs only when they pass.
        if (super.validateRequest() != 0) {
            status = super.validateRequest();
        } else {
            String errorMessage = "";
            // An action equal to the sentinel counts as missing, even if it was set explicitly.
            if (getAction() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                errorMessage += " || INVALID Action PARAM";
            }

            if (!TextUtils.isEmpty(errorMessage)) {
                Logger.e(TAG, errorMessage);
                // A missing action yields 204.
                status = 204;
            }
        }
        return status;
    }
}
