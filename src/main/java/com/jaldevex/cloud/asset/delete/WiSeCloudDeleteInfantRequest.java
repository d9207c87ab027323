package com.jaldevex.cloud.asset.delete;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.model.WiSeCloudInfant;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;

import java.util.ArrayList;

/**
 * Request to delete infants. Despite the "checkout" name, the list holds WiSeCloudInfant models.
 */
public class WiSeCloudDeleteInfantRequest extends WiSeCloudRequest {
    ArrayList<WiSeCloudInfant> checkoutModels = new ArrayList<>();

    public ArrayList<WiSeCloudInfant> getCheckoutModels() {
        return checkoutModels;
    }

    public void setCheckoutModels(ArrayList<WiSeCloudInfant> checkoutModels) {
        this.checkoutModels = checkoutModels;
    }

    /**
     * Appends one infant to the current list, which is shared with any list passed to the other
     * setter.
     */
    public void setCheckoutModels(WiSeCloudInfant checkoutModel) {
        this.checkoutModels.add(checkoutModel);
    }

    /**
     * Until a positive request id is set, the request id is fixed at 189; until a positive
     * priority is set, the priority is PRIORITY_DELETE_ASSET.
     */
    @Override
    public int getRequestId() {
        return super.getRequestId()<=0?WiSeCloudRequestId.REQUEST_DELETE_INFANTS:super.getRequestId();
    }

    @Override
    public int getPriority() {
        return super.getPriority()<=0? ApiPriority.PRIORITY_DELETE_ASSET:super.getPriority();
    }
}
