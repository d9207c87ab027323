package com.jaldevex.cloud;

/**
 * Result of one row of a bulk call: the row's "status" (1 = done) and its "message".
 */
public class WiSeCloudBulkInsertionResponse {

    private int responseCode;
    private String responseMessage;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }
}
