package com.jaldevex.cloud;

import com.jaldevex.cloud.utils.WCConstants;

import org.json.JSONObject;

/**
 * Base of every response of the cloud SDK. It carries the status of the reply envelope
 * {"Response":{"Status":{"statusCode":..,"statusMessage":..,"apiId":..},"Data":..}}: the
 * constructor reads it from the raw reply, and the managers set it again as they parse.
 * A missing status leaves the code at -1. statusCode is also read as a field by the app.
 */
public class WiSeCloudResponse {

    public int statusCode = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    private String statusMessage = WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;
    private int apiId;
    private long responseTime;

    public WiSeCloudResponse(JSONObject rawResponse) {
        // Managers pass either the whole reply or its "Response" object.
        JSONObject response = rawResponse == null ? null : rawResponse.optJSONObject(WCConstants.RESPONSE_KEY);
        if (response == null) {
            response = rawResponse;
        }
        JSONObject status = response == null ? null : response.optJSONObject(WCConstants.STATUS_KEY);
        if (status != null) {
            statusCode = status.optInt(WCConstants.STATUS_CODE_KEY, WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE);
            statusMessage = status.optString(WCConstants.STATUS_MSG_KEY);
            apiId = status.optInt("apiId");
        }
        responseTime = System.currentTimeMillis();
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
     * The status of the call: here the reply's status code (20001 = done). WiSeCloudStatus, which
     * a manager returns at once, answers with the code of the request's check-in instead.
     */
    public int getStatus() {
        return statusCode;
    }

    public int getApiId() {
        return apiId;
    }

    public void setApiId(int apiId) {
        this.apiId = apiId;
    }

    public long getResponseTime() {
        return responseTime;
    }

    /**
     * @param responseTime time the reply was parsed, in milliseconds
     */
    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    @Override
    public String toString() {
        return "Status Code :" + statusCode + " Status Message :" + statusMessage + " Api Id :" + apiId
                + " Response Time :" + responseTime;
    }
}
