package com.jaldevex.cloud;

import com.jaldevex.cloud.model.WiSeCloudBaseModel;

/**
 * One row of a bulk delete reply: the cloud id of the deleted item, its organisation and the
 * row's status (1 = deleted) and message.
 */
public class DeleteModel extends WiSeCloudBaseModel {

    private long cloudId;
    private long organisationId;

    public long getCloudId() {
        return cloudId;
    }

    public void setCloudId(long cloudId) {
        this.cloudId = cloudId;
    }

    public long getOrganisationId() {
        return organisationId;
    }

    public void setOrganisationId(long organisationId) {
        this.organisationId = organisationId;
    }
}
