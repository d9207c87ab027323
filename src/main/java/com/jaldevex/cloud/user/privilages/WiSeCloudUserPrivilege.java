package com.jaldevex.cloud.user.privilages;

/**
 * One API the user may call, as listed under privilegeDetails.
 */
public class WiSeCloudUserPrivilege {

    int apiId;
    String apiName;

    public int getApiId() {
        return apiId;
    }

    public void setApiId(int apiId) {
        this.apiId = apiId;
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }
}
