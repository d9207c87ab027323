package com.jaldevex.cloud.asset.getposition;

import com.jaldevex.cloud.WiSeCloudRequest;

/**
 * Request for an infant's position. With no positive priority set, the priority defaults to 999;
 * with no positive request id set, the request id is 192.
 */
public class WiSeCloudGetInfantPositionRequest extends WiSeCloudRequest {

    @Override
    public int getPriority() {
        return super.getPriority() <= 0 ? 999 : super.getPriority();
    }

    /**
     * The fallback 192 is used while no positive request id is set.
     */
    @Override
    public int getRequestId() {
        return super.getRequestId() <= 0 ? 192 : super.getRequestId();
    }

    long infantCloudId;
    int layerId;
    long subOrganizationId;
    private double probability;

    public long getInfantCloudId() {
        return infantCloudId;
    }

    public void setInfantCloudId(long infantCloudId) {
        this.infantCloudId = infantCloudId;
    }

    public int getLayerId() {
        return layerId;
    }

    public void setLayerId(int layerId) {
        this.layerId = layerId;
    }

    /**
     * This class keeps its own sub-organization field. Reads and writes through these accessors
     * never reach the base class's value.
     */
    @Override
    public long getSubOrganizationId() {
        return subOrganizationId;
    }

    @Override
    public void setSubOrganizationId(long subOrganizationId) {
        this.subOrganizationId = subOrganizationId;
    }

    public double getProbability() {
        return probability;
    }

    public void setProbability(double probability) {
        this.probability = probability;
    }
}
