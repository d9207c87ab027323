package com.jaldevex.cloud.model;

/**
 * A kind of alert the server raises: its id, name and value.
 */
public class WiSeCloudAlertType {

    private int alertId;
    private String alertName;
    private int alertValue;

    public void setAlertId(int alertId) {
        this.alertId = alertId;
    }

    public void setAlertName(String alertName) {
        this.alertName = alertName;
    }

    public void setAlertValue(int alertValue) {
        this.alertValue = alertValue;
    }
}
