package com.jaldevex.cloud.queue;

import com.evrabex.wisecloudurl.apicalls.WiseConnectHttpMethod;

/**
 * One entry of WiSeQueueManagement: the prepared call, its priority (higher runs first) and how
 * often it has failed so far.
 */
public class WiSeNetworkQueue {

    private WiseConnectHttpMethod apiData;
    private int priority;
    private int failedCount;

    public WiseConnectHttpMethod getApiData() {
        return apiData;
    }

    public void setApiData(WiseConnectHttpMethod apiData) {
        this.apiData = apiData;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getFailedCount() {
        return failedCount;
    }

    public void setFailedCount(int failedCount) {
        this.failedCount = failedCount;
    }
}
