/*
 * Holds the answer to a name check on top of the raw JSON kept by the base response, filled in
 * through its setters.
 */
package com.jaldevex.cloud.organization.checkname;

import com.jaldevex.cloud.WiSeCloudResponse;

import org.json.JSONObject;

/**
 * The name that was checked and whether an organization of that name already exists.
 */
public class WiSeCloudCheckSubOrganizationResponse extends WiSeCloudResponse {

    String organizationName;
    /**
     * Defaults to false, so a response whose exist was never set reads as "name not taken".
     */
    boolean exist;

    public WiSeCloudCheckSubOrganizationResponse(JSONObject rawData) {
        super(rawData);
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }
}
