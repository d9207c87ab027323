/*
 * Carries one link or de-link of a device to a group or scene, together with the status the cloud
 * returns for it. A caller builds it with the target group's cloud id, and optionally a second id
 * kept as oldGroupCloudId. Device ids, action, category and property fields are then filled in
 * through setters. The class does no checking, so action, category and propertyEnable accept any
 * int, not only the named constants.
 */
package com.jaldevex.cloud.device.group_association;

import com.jaldevex.cloud.group.WiSeCloudGroup;

import org.json.JSONObject;

public class WiSeCloudGroupAssociationModel
{
    /**
     * Values for category; only 0 and 3 are named, and a new model starts as CATEGORY_GROUP.
     */
    public static final int CATEGORY_GROUP = 0;
    public static final int CATEGORY_SCENE = 3;

    /**
     * Values for action; a new model starts as ACTION_LINK.
     */
    public static final int ACTION_LINK = 0;
    public static final int ACTION_DE_LINK = 1;

    /**
     * Values for propertyEnable, which starts at PROPERTY_DISABLE.
     */
    public static final int PROPERTY_DISABLE = 0;
    public static final int PROPERTY_ENABLE = 1;

    int action = ACTION_LINK;
    int controlElement = 0;
    int category = CATEGORY_GROUP;
    long deviceCloudId;
    String deviceUUID;
    long associationId;
    String timeStamp;
    /**
     * Stays null until setStatusResponseMessage is called.
     */
    String statusResponseMessage=null;
    int statusResponseCode;
    WiSeCloudGroup wiSeCloudGroup;
    long organizationId;
    int propertyEnable=PROPERTY_DISABLE;

    public JSONObject getGroupProperty()
    {
        return groupProperty;
    }

    public void setGroupProperty(JSONObject groupProperty)
    {
        this.groupProperty = groupProperty;
    }

    /**
     * Declared between its own accessors; null until setGroupProperty is called.
     */
    JSONObject groupProperty;

    public int getPropertyEnable()
    {
        return propertyEnable;
    }

    public void setPropertyEnable(int propertyEnable)
    {
        this.propertyEnable = propertyEnable;
    }

    int bleStatus;

    public int getBleStatus()
    {
        return bleStatus;
    }

    public void setBleStatus(int bleStatus)
    {
        this.bleStatus = bleStatus;
    }

    public String getTimeStamp()
    {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp)
    {
        this.timeStamp = timeStamp;
    }

    public String getStatusResponseMessage()
    {
        return statusResponseMessage;
    }

    public void setStatusResponseMessage(String statusResponseMessage)
    {
        this.statusResponseMessage = statusResponseMessage;
    }

    public int getStatusResponseCode()
    {
        return statusResponseCode;
    }

    public void setStatusResponseCode(int statusResponseCode)
    {
        this.statusResponseCode = statusResponseCode;
    }

    public WiSeCloudGroup getWiSeCloudGroup()
    {
        return wiSeCloudGroup;
    }

    public void setWiSeCloudGroup(WiSeCloudGroup wiSeCloudGroup)
    {
        this.wiSeCloudGroup = wiSeCloudGroup;
    }

    public long getOrganizationId()
    {
        return organizationId;
    }

    public void setOrganizationId(long organizationId)
    {
        this.organizationId = organizationId;
    }

    public int getAction()
    {
        return action;
    }

    public void setAction(int action)
    {
        this.action = action;
    }

    public int getControlElement()
    {
        return controlElement;
    }

    public void setControlElement(int controlElement)
    {
        this.controlElement = controlElement;
    }

    public int getCategory()
    {
        return category;
    }

    public void setCategory(int category)
    {
        this.category = category;
    }

    public long getDeviceCloudId()
    {
        return deviceCloudId;
    }

    public void setDeviceCloudId(long deviceCloudId)
    {
        this.deviceCloudId = deviceCloudId;
    }

    public String getDeviceUUID()
    {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID)
    {
        this.deviceUUID = deviceUUID;
    }

    public long getAssociationId()
    {
        return associationId;
    }

    public void setAssociationId(long associationId)
    {
        this.associationId = associationId;
    }

    /**
     * Both start at 0; the one-argument constructor leaves oldGroupCloudId at 0, while the
     * two-argument one sets both.
     */
    long  oldGroupCloudId;
    long  groupCloudId;

    public long getOldGroupCloudId()
    {
        return oldGroupCloudId;
    }

    public void setOldGroupCloudId(long olGroupCloudId)
    {
        this.oldGroupCloudId = olGroupCloudId;
    }

    public long getGroupCloudId()
    {
        return groupCloudId;
    }

    public void setGroupCloudId(long newGroupCloudId)
    {
        this.groupCloudId = newGroupCloudId;
    }

    /**
     * Example: new WiSeCloudGroupAssociationModel(42, 17) gives groupCloudId 42 and
     * oldGroupCloudId 17; the second argument is not stored as associationId.
     */
    public WiSeCloudGroupAssociationModel(long newGroupCloudId, long id)
    {
        groupCloudId=newGroupCloudId;
        oldGroupCloudId=id;
    }

    /**
     * Sets only groupCloudId; oldGroupCloudId, deviceCloudId and associationId stay 0, and
     * deviceUUID stays null.
     */
    public WiSeCloudGroupAssociationModel(long id)
    {
        groupCloudId=id;
    }
}
