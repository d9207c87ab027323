package com.jaldevex.cloud.tag.get;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudTag;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 *
 * <p>this class is the model class for the response from the wise cloud server for Get tag request .</p>
 *
 */
public class WiSeCloudGetTagResponse extends WiSeCloudResponse {
    ArrayList<WiSeCloudTag> tagModels = new ArrayList<>();
    /**
     * Set on its own and not derived from tagModels, so it can differ from the list size; it is 0
     * until set.
     */
    int tagCount;

    public WiSeCloudGetTagResponse(JSONObject responseMessage) {
        super(responseMessage);
    }

    public ArrayList<WiSeCloudTag> getTagModels() {
        return tagModels;
    }

    public void setTagModels(ArrayList<WiSeCloudTag> tagModels) {
        this.tagModels = tagModels;
    }

    public int getTagCount() {
        return tagCount;
    }

    public void setTagCount(int tagCount) {
        this.tagCount = tagCount;
    }
}
