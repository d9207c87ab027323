package com.jaldevex.cloud.asset.create;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.model.WiSeCloudInfant;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;

import java.util.ArrayList;

/**
 * Request to create or edit infants. Every infant in the list is sent in one request.
 */
public class WiSeCloudCreateOrEditInfantRequest extends WiSeCloudRequest {
    ArrayList<WiSeCloudInfant> infantModels = new ArrayList<>();

    public ArrayList<WiSeCloudInfant> getInfantModels() {
        return infantModels;
    }

    public void setInfantModels(ArrayList<WiSeCloudInfant> infantModels) {
        this.infantModels = infantModels;
    }

    /**
     * Appends to the current list rather than replacing it. After the list setter, that is the
     * caller's own list, which then grows too.
     */
    public void setInfantModels(WiSeCloudInfant infantModel) {
        this.infantModels.add(infantModel);
        setInfantModels(infantModels);
    }

    /**
     * While no positive request id is set, the request id is 186; getPriority likewise falls
     * back to its default while no positive priority is set.
     */
    @Override
    public int getRequestId() {
        return super.getRequestId()<=0?WiSeCloudRequestId.REQUEST_CREATE_OR_EDIT_INFANT:super.getRequestId();
    }

    /**
     * A priority of zero or below counts as unset and falls back to PRIORITY_CREATE_ASSET.
     */
    @Override
    public int getPriority() {
        return super.getPriority()<=0? ApiPriority.PRIORITY_CREATE_ASSET:super.getPriority();
    }
}
