package com.jaldevex.cloud.alert.get;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudAlert;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Response Class to get the Alert
 */
public class WiSeCloudGetAlertResponse extends WiSeCloudResponse {

    /**
     * alertModels starts empty rather than null; dataCount and userTypeSubscriptionId read 0 until
     * set.
     */
    ArrayList<WiSeCloudAlert> alertModels = new ArrayList<>();
    int dataCount;
    int userTypeSubscriptionId;

    public WiSeCloudGetAlertResponse(JSONObject mRawResponse) {
        super(mRawResponse);
    }

    /**
     * Gets the Alert Model
     * @return alertModels Alert Model
     */
    public ArrayList<WiSeCloudAlert> getAlertModels() {
        return alertModels;
    }

    /**
     * Sets the Alert Model
     * @param alertModels Alert Model
     */
    public void setAlertModels(ArrayList<WiSeCloudAlert> alertModels) {
        // Stores the given reference without copying, so later changes to that list show through
        // getAlertModels.
        this.alertModels = alertModels;
    }

    /**
     * Get the data count
     * @return dataCount
     */
    public int getDataCount() {
        return dataCount;
    }

    /**
     * Set the data count
     * @param dataCount Data Count
     */
    public void setDataCount(int dataCount) {
        // Stored as given; nothing here ties it to the size of alertModels.
        this.dataCount = dataCount;
    }

    /**
     * Gets the UserTypeSubscription Id
     * @return userTypeSubscriptionId UserTypeSubscription Id
     */
    public int getUserTypeSubscriptionId() {
        return userTypeSubscriptionId;
    }

    /**
     * Set the UserTypeSubscription Id
     * @param userTypeSubscriptionId UserTypeSubscription Id
     */
    public void setUserTypeSubscriptionId(int userTypeSubscriptionId) {
        this.userTypeSubscriptionId = userTypeSubscriptionId;
    }
}
