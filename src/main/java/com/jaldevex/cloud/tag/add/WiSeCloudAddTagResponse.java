package com.jaldevex.cloud.tag.add;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudTag;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 *
 * <p>this class is the model class for the response from the wise cloud server for add tag request class.</p>
 *
 */
public class WiSeCloudAddTagResponse extends WiSeCloudResponse {
    /**
     * Starts empty, so callers get an empty list, not null, unless the setter is passed null.
     */
    ArrayList<WiSeCloudTag> wiSeCloudTagModels = new ArrayList<>();

    public WiSeCloudAddTagResponse(JSONObject responseMessage) {
        super(responseMessage);
    }

    public ArrayList<WiSeCloudTag> getWiSeCloudTagModels() {
        return wiSeCloudTagModels;
    }

    public void setWiSeCloudTagModels(ArrayList<WiSeCloudTag> wiSeCloudTagModels) {
        this.wiSeCloudTagModels = wiSeCloudTagModels;
    }
}
