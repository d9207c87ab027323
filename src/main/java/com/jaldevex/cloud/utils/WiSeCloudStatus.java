package com.jaldevex.cloud.utils;

import com.jaldevex.cloud.WiSeCloudResponse;

/**
 * What a manager call returns at once: status 0 when the request was queued (with its position
 * in the queue), otherwise the code that stopped it (204 invalid request, 103 no context,
 * 406 no network, 401 queue full, 402/404 nothing to queue). The reply itself comes later
 * through the callback.
 */
public class WiSeCloudStatus extends WiSeCloudResponse {

    int status;
    String statusMessage;
    private int positionInQueue = -1;

    public WiSeCloudStatus() {
        super(null);
    }

    @Override
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String getStatusMessage() {
        return statusMessage;
    }

    @Override
    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public int getPositionInQueue() {
        return positionInQueue;
    }

    public void setPositionInQueue(int positionInQueue) {
        this.positionInQueue = positionInQueue;
    }

    /**
     * The status as an error for a failure callback.
     */
    public WiSeCloudError getError() {
        return new WiSeCloudError(status, statusMessage);
    }

    @Override
    public String toString() {
        return "Status :" + status + " Status Message :" + statusMessage + " Position In Queue :" + positionInQueue;
    }
}
