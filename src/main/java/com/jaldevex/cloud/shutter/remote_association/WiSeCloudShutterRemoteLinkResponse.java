package com.jaldevex.cloud.shutter.remote_association;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.shutter.ShutterRemoteLinkModel;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudShutterRemoteLinkResponse extends WiSeCloudResponse {

    /**
     * Reply to a link request, holding the returned link models.
     */
    private static final String TAG = "WiSeCloudShutterRemoteLinkResponse";
    /**
     * The Wise shutter remote link model.
     */
    ArrayList<ShutterRemoteLinkModel> wiseShutterRemoteLinkModelList;

    /**
     * Instantiates a new Wi se cloud shutter remote link response.
     *
     * @param obj the obj
     */
    public WiSeCloudShutterRemoteLinkResponse(JSONObject obj) {
        super(obj);
        // Assigned after super(obj), so the list is always empty when the constructor returns. It
        // is filled only through the setter.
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
     * @param wiseShutterRemoteLinkModelList the wise shutter remote link model list
     */
    public void setWiseShutterRemoteLinkModelList(ArrayList<ShutterRemoteLinkModel> wiseShutterRemoteLinkModelList) {
        this.wiseShutterRemoteLinkModelList = wiseShutterRemoteLinkModelList;
    }
}
