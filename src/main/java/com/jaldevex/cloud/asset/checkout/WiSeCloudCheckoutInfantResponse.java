/*
 * Holds the parsed result of one check-out on top of the raw JSON kept by the base response. The
 * fields have getters and setters, and they start at 0 or null until set.
 */
package com.jaldevex.cloud.asset.checkout;

import com.jaldevex.cloud.WiSeCloudResponse;

import org.json.JSONObject;

/**
 * Result of a check-out: the row status and message, and the action, interval and tag the server
 * echoed.
 */
public class WiSeCloudCheckoutInfantResponse extends WiSeCloudResponse {

    /**
     * The fields have no access modifier, so any class in this package can write them directly
     * without going through the setters. status is this reply's own field and is separate from
     * anything the base response keeps.
     */
    int status;
    String message;
    int action;
    long checkoutInterval;
    long tagCloudId;

    public WiSeCloudCheckoutInfantResponse(JSONObject rawData) {
        super(rawData);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public long getCheckoutInterval() {
        return checkoutInterval;
    }

    public void setCheckoutInterval(long checkoutInterval) {
        this.checkoutInterval = checkoutInterval;
    }

    public long getTagCloudId() {
        return tagCloudId;
    }

    public void setTagCloudId(long tagCloudId) {
        this.tagCloudId = tagCloudId;
    }
}
