/*
 * Builds a cloud request that reports feedback for remote operations as a list of mesh id and
 * encrypted data pairs. Models are added one at a time or supplied as a whole list, and
 * validateRequest then checks the phone id, the token and every model, returning 0 or 203.
 */
package com.jaldevex.cloud.operation.remote.remote_operation_feedback;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.operation.remote.RemoteOperationFeedbackUpdateModel;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

import java.util.ArrayList;

public class WiSeCloudRemoteOperationFeedbackRequest extends WiSeCloudRequest {
    private static final String TAG = "WiSeCloudRemoteOperationFeedbackRequest";

    ArrayList<RemoteOperationFeedbackUpdateModel> feedbackUpdateModels = new ArrayList<>();

    public ArrayList<RemoteOperationFeedbackUpdateModel> getFeedbackUpdateModels() {
        return feedbackUpdateModels;

    }

    /**
     * Appends to the current list instead of replacing it, so repeated calls build up models; if a
     * list was set earlier, that caller's list is the one that grows, and a null list makes the
     * add throw a NullPointerException.
     */
    public void setFeedbackUpdateModels(RemoteOperationFeedbackUpdateModel feedbackUpdateModels) {
        this.feedbackUpdateModels.add(feedbackUpdateModels);
        this.setFeedbackUpdateModels(this.feedbackUpdateModels);
    }

    public void setFeedbackUpdateModels(ArrayList<RemoteOperationFeedbackUpdateModel> feedbackUpdateModels) {
        this.feedbackUpdateModels = feedbackUpdateModels;
    }

    @Override
    public int getRequestId(){
        // A request id of zero or less selects the fixed id 140.
        return super.getRequestId()<=0?WiSeCloudRequestId.REQUEST_UPDATE_REMOTE_OPERATION_STATUS:super.getRequestId();
    }

    @Override
    public int validateRequest(){
        super.validateRequest();
        String error = "";

        if(getPhoneId() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
            error =  error + " || INVALID OPERATION ID";

        // A null or empty list is an error; otherwise every model is validated without stopping
        // early, and each failing one adds the same message and logs its own details.
        if(getFeedbackUpdateModels() != null && getFeedbackUpdateModels().size() > 0){
            for (RemoteOperationFeedbackUpdateModel feedbackUpdateModel : getFeedbackUpdateModels()) {
                if(feedbackUpdateModel.validate() != 0){
                    error =  error + " || INVALID FEDABACK MODEL List";
                }
            }
        }else {
            error =  error + " || INVALID FEDABACK MODEL List";
        }

        if(TextUtils.isEmpty(getToken()))
            error = error + " || INVALID TOKEN";

        if(TextUtils.isEmpty(error))
            return 0;

        Logger.e(TAG, error);
        return 203;
    }
}
