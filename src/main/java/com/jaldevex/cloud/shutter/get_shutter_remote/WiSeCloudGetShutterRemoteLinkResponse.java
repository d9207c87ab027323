package com.jaldevex.cloud.shutter.get_shutter_remote;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.shutter.ShutterRemoteLinkModel;
import com.jaldevex.cloud.utils.WCConstants;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The type Wi se cloud get shutter remote link response.
 */
public class WiSeCloudGetShutterRemoteLinkResponse extends WiSeCloudResponse {

    /**
     * Result of fetching shutter-remote links, holding a count and a list of link models.
     */
    private static final String TAG = "WiSeCloudGetShutterRemoteLinkResponse";
    /**
     * The Shutter remote link count.
     */
    int shutterRemoteLinkCount;

    /**
     * The Wise shutter remote link list.
     */
    ArrayList<ShutterRemoteLinkModel> wiseShutterRemoteLinkModelList;

    /**
     * Instantiates a new Wi se cloud get shutter remote link response.
     *
     * @param obj the obj
     */
    public WiSeCloudGetShutterRemoteLinkResponse(JSONObject obj) {
        super(obj);
        // Both fields are assigned after super(obj). The object therefore always leaves the
        // constructor with an empty list and the count at the sentinel, and callers fill them
        // through the setters.
        wiseShutterRemoteLinkModelList = new ArrayList<>();
        shutterRemoteLinkCount = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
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
        // Stores the given reference rather than a copy, so later changes by the caller show
        // through. Null is accepted and is returned by the getter.
        this.wiseShutterRemoteLinkModelList = wiseShutterRemoteLinkModelList;
    }

    /**
     * Gets shutter remote link count.
     *
     * @return the shutter remote link count
     */
    public int getShutterRemoteLinkCount() {
        return shutterRemoteLinkCount;
    }

    /**
     * Sets shutter remote link count.
     *
     * @param shutterRemoteLinkCount the shutter remote link count
     */
    public void setShutterRemoteLinkCount(int shutterRemoteLinkCount) {
        this.shutterRemoteLinkCount = shutterRemoteLinkCount;
    }
}
