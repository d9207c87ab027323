package com.jaldevex.cloud.shutter.remote_deassociation;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.shutter.ShutterRemoteLinkModel;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

import java.util.ArrayList;

/**
 *
 * <p>this class stores the request for the delink shutter from remote API class.</p>
 *
 */
public class WiSeCloudShutterRemoteDeLinkRequest extends WiSeCloudRequest {
    /**
     * This class keeps the tags to unlink from a remote in one list; validateRequest rejects the
     * request while that list is null or empty.
     */
    private static final String TAG = "WiSeCloudShutterRemoteLinkRequest";

    ArrayList<ShutterRemoteLinkModel> wiseShutterRemoteLinkModelList = new ArrayList<>();

    public ArrayList<ShutterRemoteLinkModel> getWiseShutterRemoteLinkModelList() {
        return wiseShutterRemoteLinkModelList;
    }

    public void setWiseShutterRemoteLinkModelList(ArrayList<ShutterRemoteLinkModel> wiseShutterRemoteLinkModelList) {
        this.wiseShutterRemoteLinkModelList = wiseShutterRemoteLinkModelList;
    }

    @Override
    public int getRequestId() {
        // With no positive base id the fixed id 181 is reported; otherwise the base class id
        // is used.
        if (super.getRequestId() <= 0) {
            return WiSeCloudRequestId.REQUEST_DE_LINK_SHUTTER_FROM_REMOTE;
        }
        return super.getRequestId();
    }

    @Override
    public int validateRequest() {
        // A null or empty list fails with 1001 before the base checks run.
        if (getWiseShutterRemoteLinkModelList() == null || wiseShutterRemoteLinkModelList.size() <= 0) {
            Logger.e(TAG, "NO DATA IN SHUTTER REMOTE LINK MODEL LIST, LIST EMPTY");
            return 1001;
        }
        return super.validateRequest();
    }
}
