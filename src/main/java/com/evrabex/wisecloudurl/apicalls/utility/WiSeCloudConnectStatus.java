package com.evrabex.wisecloudurl.apicalls.utility;

/**
 * Shared state of the running network call: 0 = no call running, 2 = a call is starting,
 * 1 = a call is in flight. WiseConnectHttpMethod sets it and WiSeQueueManagement reads it to
 * start the next queued call only when none is running.
 */
public class WiSeCloudConnectStatus {

    private static final WiSeCloudConnectStatus INSTANCE = new WiSeCloudConnectStatus();

    private volatile int apiRunningStatus = 0;

    private WiSeCloudConnectStatus() {
    }

    public static WiSeCloudConnectStatus getInstance() {
        return INSTANCE;
    }

    public int getApiRunningStatus() {
        return apiRunningStatus;
    }

    public void setApiRunningStatus(int apiRunningStatus) {
        this.apiRunningStatus = apiRunningStatus;
    }
}
