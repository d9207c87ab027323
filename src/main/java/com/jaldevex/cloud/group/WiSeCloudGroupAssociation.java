/*
 * Records one link between a super group and a sub group within a sub-organization. It also holds
 * an action code, a temporary id, optional custom JSON, and the server's response message, status
 * and time stamp. It is a plain holder: each field changes only through its setter, and nothing is
 * validated.
 */
package com.jaldevex.cloud.group;

import com.jaldevex.cloud.utils.WCConstants;

import org.json.JSONObject;

public class WiSeCloudGroupAssociation
{
    private static final String TAG = "WiSeCloudGroup";

    /**
     * This class defines no values for the action code; it is stored as given and starts at 0.
     */
    private int action;
    private long superGroupId;
    private long subGroupId;
    private long subOrganizationId;
    /**
     * The group ids, the sub-organization id and tempId start at 0, while responseStatus and
     * timeStamp start from the WCConstants defaults.
     */
    private long tempId;

    public JSONObject getCustomData()
    {
        return customData;
    }

    public void setCustomData(JSONObject customData)
    {
        this.customData = customData;
    }

    /**
     * Null until setCustomData runs; the setter stores the caller's reference, so later changes to
     * that JSONObject show through the getter.
     */
    private JSONObject customData;

    private String responseMessage;
    private int responseStatus=WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    private String timeStamp=WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;

    public long getTempId()
    {
        return tempId;
    }

    public void setTempId(long tempId)
    {
        this.tempId = tempId;
    }

    public long getSuperGroupId()
    {
        return superGroupId;
    }

    public void setSuperGroupId(long superGroupId)
    {
        this.superGroupId = superGroupId;
    }

    public long getSubGroupId()
    {
        return subGroupId;
    }

    public void setSubGroupId(long subGroupId)
    {
        this.subGroupId = subGroupId;
    }

    public long getSubOrganizationId()
    {
        return subOrganizationId;
    }

    public void setSubOrganizationId(long subOrganizationId)
    {
        this.subOrganizationId = subOrganizationId;
    }

    public int getAction()
    {
        return action;
    }

    public void setAction(int action)
    {
        this.action = action;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(int responseStatus) {
        this.responseStatus = responseStatus;
    }

    public String getTimeStamp()
    {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp)
    {
        this.timeStamp = timeStamp;
    }
}
