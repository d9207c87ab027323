package com.evrabex.wiseconnect.utility;

/**
 * What an SDK call returns: status code 0 when the request was accepted, else an error code (see
 * ErrorHandler), with a message.
 */
public class WiSeMeshStatus {

    private int statusCode = ErrorHandler.CALL_SUCCESS;
    private String statusMessage;

    public WiSeMeshStatus() {
    }

    public WiSeMeshStatus(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    /**
     * @return this status as an error, for the failure callbacks
     */
    public WiSeMeshError getError() {
        return new WiSeMeshError(statusCode, statusMessage);
    }
}
