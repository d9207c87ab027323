/*
 * Carries the server's reply to unlinking shutters from a remote: the JSON message is handed to
 * the base response, and a list of shutter-remote link models, starting empty, is kept beside it.
 */
package com.jaldevex.cloud.shutter.remote_deassociation;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.shutter.ShutterRemoteLinkModel;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 *
 * <p>this class stores the response for the delink shutter from remote API class.</p>
 *
 */
public class WiSeCloudShutterRemoteDeLinkResponse extends WiSeCloudResponse {
    private static final String TAG = "WiSeCloudShutterRemoteLinkResponse";

    ArrayList<ShutterRemoteLinkModel> wiseShutterRemoteLinkModelList = new ArrayList<>();

    public ArrayList<ShutterRemoteLinkModel> getWiseShutterRemoteLinkModelList() {
        return wiseShutterRemoteLinkModelList;
    }

    /**
     * Stores the caller's list reference itself, so later edits to that list show through the
     * getter.
     */
    public void setWiseShutterRemoteLinkModelList(ArrayList<ShutterRemoteLinkModel> wiseShutterRemoteLinkModelList) {
        this.wiseShutterRemoteLinkModelList = wiseShutterRemoteLinkModelList;
    }

    public WiSeCloudShutterRemoteDeLinkResponse(JSONObject responseMessage) {
        super(responseMessage);
    }


}
