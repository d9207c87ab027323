/*
 * Carries the error code, message and raw response text of a cloud call, and can turn them into a
 * WiSeCloudStatus or a readable string. The code and message setters return this, so calls can be
 * chained.
 */
package com.jaldevex.cloud.utils;

import android.text.TextUtils;

public class WiSeCloudError {
    String response;
    /**
     * A value of -1 marks the code as unset, and toString leaves out the code part while it stays
     * -1.
     */
    public int errorCode = -1;
    public String errorMessage;

    public WiSeCloudError() {}

    public WiSeCloudError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getResponse() {
        return this.response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public WiSeCloudError setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public WiSeCloudError setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    /**
     * Each call builds a new status from the message, with the error code as its status value.
     */
    public WiSeCloudStatus getStatus() {
        WiSeCloudStatus status = new WiSeCloudStatus();
        status.statusMessage = this.errorMessage;
        status.status = this.errorCode;
        return status;
    }


    @Override
    public String toString() {
        // With code 404 and message "Not found" the result is "Error Code :404 Error Message :Not
        // found". With only a message it starts with a space, and with neither it is empty.
        StringBuilder string = new StringBuilder();
        if (errorCode != -1)
            string.append("Error Code :" + errorCode);
        if (!TextUtils.isEmpty(errorMessage))
            string.append(" Error Message :" + errorMessage);
        return string.toString();
    }
}
