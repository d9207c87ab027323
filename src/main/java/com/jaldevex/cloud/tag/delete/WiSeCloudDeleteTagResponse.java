package com.jaldevex.cloud.tag.delete;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudTag;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 *
 * <p>this class is the model class for the response from the wise cloud server for delete tag request.</p>
 *
 */
public class WiSeCloudDeleteTagResponse extends WiSeCloudResponse {
    /**
     * Starts empty, so callers get an empty list, not null, unless the setter is passed null.
     */
    ArrayList<WiSeCloudTag> wiSeCloudTagModels = new ArrayList<>();

    public WiSeCloudDeleteTagResponse(JSONObject responseMessage) {
        super(responseMessage);
    }

    public ArrayList<WiSeCloudTag> getWiSeCloudTagModels() {
        return wiSeCloudTagModels;
    }

    public void setWiSeCloudTagModels(ArrayList<WiSeCloudTag> wiSeCloudTagModels) {
        this.wiSeCloudTagModels = wiSeCloudTagModels;
    }
}
