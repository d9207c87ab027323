/*
 * Collects one or more users to create, plus a sub-organization name, under request id
 * REQUEST_CREATE_USER unless the base request already has a positive id.
 */
package com.jaldevex.cloud.user.create;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.model.WiSeCloudUser;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;

import java.util.ArrayList;

public class WiSeCloudCreateUserRequest extends WiSeCloudRequest
{
    ArrayList<WiSeCloudUser> userModels =new ArrayList<>();
    String subOrganizationName;


    public ArrayList<WiSeCloudUser> getUserModels() {
        return userModels;
    }

    /**
     * Appends rather than replaces; after setUserModels(list), added users go into the caller's
     * list.
     */
    public void setUserModels(WiSeCloudUser userModels) {
        this.userModels.add(userModels);
    }

    public void setUserModels(ArrayList<WiSeCloudUser> userModels) {
        this.userModels =userModels;
    }


    public String getSubOrganizationName() {
        return subOrganizationName;
    }

    public void setSubOrganizationName(String subOrganizationname) {
        this.subOrganizationName = subOrganizationname;
    }



    /**
     * Priority is not overridden here, so the base request's value applies.
     */
    @Override
    public int getRequestId()
    {
        return super.getRequestId() <= 0 ? WiSeCloudRequestId.REQUEST_CREATE_USER : super.getRequestId();
    }
}
