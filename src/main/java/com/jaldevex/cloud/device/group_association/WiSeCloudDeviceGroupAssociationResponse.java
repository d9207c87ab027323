/*
 * Holds the reply to a device-group association query. The JSON goes only to the WiSeCloudResponse
 * constructor, so the association list and count are not read from it here. They stay at their
 * defaults until the setters are called.
 */
package com.jaldevex.cloud.device.group_association;

import com.jaldevex.cloud.WiSeCloudResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudDeviceGroupAssociationResponse extends WiSeCloudResponse
{
    /**
     * Set separately from the list: nothing keeps it equal to the list's size, and it stays 0
     * until setDeviceGroupAssociationCount runs.
     */
    int deviceGroupAssociationCount;
    /**
     * Starts as an empty list, so the getter returns a non-null list unless a setter call has
     * replaced it with null.
     */
    ArrayList<WiseCloudDeviceGroupAssociationModel> wiseCloudDeviceGroupAssociationModels= new ArrayList<WiseCloudDeviceGroupAssociationModel>();
    public  WiSeCloudDeviceGroupAssociationResponse(JSONObject response)
    {
        super(response);
    }

    public ArrayList<WiseCloudDeviceGroupAssociationModel> getWiseCloudDeviceGroupAssociationModels()
    {
        return wiseCloudDeviceGroupAssociationModels;
    }

    public void setWiseCloudDeviceGroupAssociationModels(ArrayList<WiseCloudDeviceGroupAssociationModel> wiseCloudDeviceGroupAssociationModels)
    {
        this.wiseCloudDeviceGroupAssociationModels = wiseCloudDeviceGroupAssociationModels;
    }

    public int getDeviceGroupAssociationCount()
    {
        return deviceGroupAssociationCount;
    }

    public void setDeviceGroupAssociationCount(int deviceGroupAssociationCount)
    {
        this.deviceGroupAssociationCount = deviceGroupAssociationCount;
    }

}
