/*
 * Wraps the raw JSON reply to a remote operation feedback update by passing it to the superclass,
 * and holds a list of feedback models that starts empty and is replaced by reference through its
 * setter.
 */
package com.jaldevex.cloud.operation.remote.remote_operation_feedback;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.operation.remote.RemoteOperationFeedbackUpdateModel;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudRemoteOperationFeedbackResponse extends WiSeCloudResponse {

    public WiSeCloudRemoteOperationFeedbackResponse(JSONObject rawData) {
        super(rawData);
    }

    ArrayList<RemoteOperationFeedbackUpdateModel> feedbackUpdateModels = new ArrayList<>();

    public ArrayList<RemoteOperationFeedbackUpdateModel> getFeedbackUpdateModels() {
        return feedbackUpdateModels;
    }

    public void setFeedbackUpdateModels(ArrayList<RemoteOperationFeedbackUpdateModel> feedbackUpdateModels) {
        this.feedbackUpdateModels = feedbackUpdateModels;
    }
}
