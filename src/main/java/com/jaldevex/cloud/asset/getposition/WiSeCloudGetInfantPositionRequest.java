package com.jaldevex.cloud.asset.getposition;

import com.jaldevex.cloud.WiSeCloudRequest;

/**
 * Request for an infant's position. With no positive priority set, the priority defaults to 999
 * and the request id to 192.
 */
public class WiSeCloudGetInfantPositionRequest extends WiSeCloudRequest {

    @Override
    public int getPriority() {
        return super.getPriority() <= 0 ? 999 : super.getPriority();
    }

    /**
     * The fallback check uses the base priority, so any request id set without a positive priority
     * is ignored.
     */
    @Override
    public int getRequestId() {
        return super.getPriority() <= 0 ? 192 : super.getRequestId();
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
