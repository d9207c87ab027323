package com.jaldevex.cloud.tag.add;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.model.WiSeCloudTag;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;

import java.util.ArrayList;

/**
 * <p>this class is the model class for the wise cloud server for the add tag request .</p>
 *
 */
public class WiseCloudAddTagRequest extends WiSeCloudRequest {
    ArrayList<WiSeCloudTag> wiSeCloudTagModels = new ArrayList<>();

    public ArrayList<WiSeCloudTag> getWiSeCloudTagModels() {
        return wiSeCloudTagModels;
    }

    /**
     * This overload appends one tag; the list overload replaces the whole list.
     */
    public void setWiSeCloudTagModels(WiSeCloudTag wiSeCloudTagModels) {
        this.wiSeCloudTagModels.add(wiSeCloudTagModels);
    }

    public void setWiSeCloudTagModels(ArrayList<WiSeCloudTag> wiSeCloudTagModels) {
        this.wiSeCloudTagModels = wiSeCloudTagModels;
    }

    @Override
    public int  getRequestId() {
        // The id is 196 until a positive request id is set.
        if (super.getRequestId() <= 0) {
            return WiSeCloudRequestId.REQUEST_ADD_TAGS;
        }
        return super.getRequestId();
    }

    @Override
    public int getPriority() {
        // Falls back to PRIORITY_ADD_DEVICE when no positive priority is set.
        if (super.getPriority() <= 0) {
            return ApiPriority.PRIORITY_ADD_DEVICE;
        }
        return super.getPriority();
    }
}
