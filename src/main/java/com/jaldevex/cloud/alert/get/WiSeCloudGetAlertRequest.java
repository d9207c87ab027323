package com.jaldevex.cloud.alert.get;

import com.jaldevex.cloud.message.get.WiSeCloudGetMessageRequest;
import com.jaldevex.cloud.model.WiSeCloudAlert;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;

import java.util.ArrayList;

/**
 * Request Class to get the Alert
 */
public class WiSeCloudGetAlertRequest extends WiSeCloudGetMessageRequest {


    /**
     * Defaults to 0 when never set, as does userId.
     */
    int subscriptionLevel;

    int userId;

	/**
	 * Starts empty; the getter returns the live list, so changes made through it reach this
	 * request.
	 */
	ArrayList<WiSeCloudAlert> alertSettingsModels = new ArrayList<WiSeCloudAlert>();

    /**
     * If {@link WiSeCloudRequest#getPriority()} returns 0 or less, this method will return
     * {@link ApiPriority#PRIORITY_GET_ALERT_MESSAGE}, otherwise will return
     * {@link WiSeCloudRequest#getPriority()}
     *
     * @return - priority of this request
     */
    @Override
    public int getPriority() {
        return super.getPriority() <= 0 ? ApiPriority.PRIORITY_GET_ALERT_MESSAGE :super.getPriority();
    }

    /**
     * If {@link WiSeCloudRequest#getPriority()} returns 0 or less, this method will return
     * the get alert request id (100), otherwise will return
     * {@link WiSeCloudRequest#getRequestId()}
     *
     * @return - Id of this request
     */
    @Override
    public int getRequestId() {
        // The fallback id 100 is keyed on the priority: with a positive priority the stored id is
        // returned as is.
        return super.getPriority() <= 0 ? WiSeCloudRequestId.REQUEST_GET_ALERT : super.getRequestId();
    }


    /**
     * Gets the Subscription Level
     * @return subscriptionLevel
     */
    public int getSubscriptionLevel() {
        return subscriptionLevel;
    }

    /**
     * Sets the Subscription Level
     * @param subscriptionLevel Subscription Level
     */
    public void setSubscriptionLevel(int subscriptionLevel) {
        this.subscriptionLevel = subscriptionLevel;
    }

    /**
     * Gets the Alert Settings Model
     * @return alertSettingsModels Alert Settings Model
     */
    public ArrayList<WiSeCloudAlert> getAlertSettingsModels() {
        return alertSettingsModels;
    }

    /**
     * Adds an Alert Settings Model
     * @param mAlertSettingsModel - Alert Settings Model
     */
    public void setAlertSettingsModels(WiSeCloudAlert mAlertSettingsModel) {
        // Appends to the current list; the next call stores that same list back, so the reference
        // does not change.
        this.alertSettingsModels.add(mAlertSettingsModel);
        setAlertSettingsModels(alertSettingsModels);
    }

    /**
     * Sets the Alert Settings Model
     * @param alertSettingsModels Alert Settings Model
     */
    public void setAlertSettingsModels(ArrayList<WiSeCloudAlert> alertSettingsModels) {
        // Replaces the list; later single adds go into the list given here, so passing null makes
        // them throw.
        this.alertSettingsModels = alertSettingsModels;
    }

    /**
     * Get the user Id
     * @return userId
     */
    public int getUserId() {
        return userId;
    }

    /**
     * Set the user Id
     * @param userId User Id
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }
}
