/*
 * Wraps the raw JSON reply to a remote operation request through the superclass and holds an
 * operation log id, which stays 0 until it is set.
 */
package com.jaldevex.cloud.operation.remote;

import com.jaldevex.cloud.WiSeCloudResponse;

import org.json.JSONObject;

public class WiSeCloudRemoteOperationResponse extends WiSeCloudResponse {

    int operationLogId;

    public int getOperationLogId() {
        return operationLogId;
    }

    public void setOperationLogId(int operationLogId) {
        this.operationLogId = operationLogId;
    }

    public WiSeCloudRemoteOperationResponse(JSONObject rawData) {
        super(rawData);
    }
}
