package com.jaldevex.cloud.shutter.remote_association;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.shutter.ShutterRemoteLinkModel;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

import java.util.ArrayList;

public class WiSeCloudShutterRemoteLinkRequest extends WiSeCloudRequest {

    /**
     * Request to link shutters to remotes. The list must hold at least one model to pass
     * validation.
     */
    private static final String TAG = "WiSeCloudShutterRemoteLinkRequest";
    /**
     * The Wise shutter remote link model.
     */
    ArrayList<ShutterRemoteLinkModel> wiseShutterRemoteLinkModelList;

    /**
     * Instantiates a new Wi se cloud shutter remote link request.
     */
    public WiSeCloudShutterRemoteLinkRequest() {
        // Starts with an empty list so the single-model setter can append without a null check.
        wiseShutterRemoteLinkModelList = new ArrayList<ShutterRemoteLinkModel>();
    }

    /**
     * Gets wise shutter remote link model list.
     *
     * @return the wise shutter remote link model list
     */
    public ArrayList<ShutterRemoteLinkModel> getWiseShutterRemoteLinkModelList() {
        return wiseShutterRemoteLinkModelList;
    }

    /**
     * Sets wise shutter remote link model list.
     *
     * @param wiseShutterRemoteLinkModel the wise shutter remote link model
     */
    public void setWiseShutterRemoteLinkModelList(ShutterRemoteLinkModel wiseShutterRemoteLinkModel) {

        // This overload appends to the current list, so calling it twice yields two entries.
        this.wiseShutterRemoteLinkModelList.add(wiseShutterRemoteLinkModel);
    }

    /**
     * Sets wise shutter remote link model list.
     *
     * @param wiseShutterRemoteLinkModelList the wise shutter remote link model list
     */
    public void setWiseShutterRemoteLinkModelList(ArrayList<ShutterRemoteLinkModel> wiseShutterRemoteLinkModelList) {
        // Replaces the list outright, dropping anything added before. Passing null makes
        // validateRequest fail with 1001.
        this.wiseShutterRemoteLinkModelList = wiseShutterRemoteLinkModelList;
    }

    /**
     * Gets request id.
     *
     * @return the request id
     */
    @Override
    public int getRequestId() {
        return (super.getRequestId() <= 0) ? WiSeCloudRequestId.REQUEST_LINK_SHUTTER_TO_REMOTE : super.getRequestId();
    }

    @Override
    public int validateRequest() {
        int status;

        // A null or empty list fails here before base validation runs.
        if (getWiseShutterRemoteLinkModelList() == null || wiseShutterRemoteLinkModelList.size() <= 0) {
            Logger.e(TAG, "NO DATA IN SHUTTER REMOTE LINK MODEL LIST, LIST EMPTY");
            status = 1001;
        } else {
            status = super.validateRequest();
        }
        return status;
    }
}
