package com.jaldevex.cloud.device.group_association;

import com.jaldevex.cloud.model.WiSeCloudBaseModel;

/**
 * One device-to-group link as the cloud lists it: the device and group cloud ids, with the row's
 * time stamp, status and message from the base model.
 */
public class WiseCloudDeviceGroupAssociationModel extends WiSeCloudBaseModel
{
    long deviceCloudId;
    long groupCloudId;

    public long getDeviceCloudId()
    {
        return deviceCloudId;
    }

    public void setDeviceCloudId(long deviceCloudId)
    {
        this.deviceCloudId = deviceCloudId;
    }

    public long getGroupCloudId()
    {
        return groupCloudId;
    }

    public void setGroupCloudId(long groupCloudId)
    {
        this.groupCloudId = groupCloudId;
    }
}
