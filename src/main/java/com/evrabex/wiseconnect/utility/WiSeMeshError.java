package com.evrabex.wiseconnect.utility;

/**
 * Why an SDK call or a device operation failed: an error code (see ErrorHandler) and its message.
 */
public class WiSeMeshError {

    private int errorCode;
    private String errorMessage;

    public WiSeMeshError() {
    }

    public WiSeMeshError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * @return true when the device answered the operation with a negative feedback (20011); such
     * an operation is not retried
     */
    public boolean isNegativeFeedBack() {
        return errorCode == ErrorHandler.NEGATIVE_FEEDBACK_RECIEVED;
    }

    /**
     * @return this error as the status an SDK call returns
     */
    public WiSeMeshStatus getStatus() {
        return new WiSeMeshStatus(errorCode, errorMessage);
    }
}
