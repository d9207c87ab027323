package com.jaldevex.cloud.tag.get_pairing_details;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.model.WiSeCloudTag;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;

import java.util.ArrayList;

/**
 *
 * <p>this class is the model class for the request to the wise cloud server for the get pairing details.</p>
 *
 */
public class WiSeCloudGetPairingDetailsRequest extends WiSeCloudRequest{
    ArrayList<WiSeCloudTag> wiSeCloudTagModels = new ArrayList<>();

    public ArrayList<WiSeCloudTag> getWiSeCloudTagModels() {
        return wiSeCloudTagModels;
    }

    public void setWiSeCloudTagModels(ArrayList<WiSeCloudTag> wiSeCloudTagModels) {
        this.wiSeCloudTagModels = wiSeCloudTagModels;
    }

    /**
     * This overload appends one tag; the list overload replaces the whole list.
     */
    public void setWiSeCloudTagModels(WiSeCloudTag wiseTag) {
        wiSeCloudTagModels.add(wiseTag);
    }

    @Override
    public int  getRequestId() {
        // The id is 114 until a positive request id is set.
        if (super.getRequestId() <= 0) {
            return WiSeCloudRequestId.REQUEST_GET_PAIRING_FOR_TAGS;
        }
        return super.getRequestId();
    }

    @Override
    public int  getPriority() {
        // Falls back to PRIORITY_FETCH_SECURE_PAIRING_DETAILS when no positive priority is set.
        if (super.getPriority() <= 0) {
            return ApiPriority.PRIORITY_FETCH_SECURE_PAIRING_DETAILS;
        }
        return super.getPriority();
    }
}
