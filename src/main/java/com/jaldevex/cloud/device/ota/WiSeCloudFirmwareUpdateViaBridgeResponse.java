/*
 * Reply to a firmware update via bridge. The JSON goes to the WiSeCloudResponse constructor, and
 * the log id and timing values are not read from it here. They are set through setters and stay 0
 * until then.
 */
package com.jaldevex.cloud.device.ota;

import com.jaldevex.cloud.WiSeCloudResponse;

import org.json.JSONObject;

public class WiSeCloudFirmwareUpdateViaBridgeResponse extends WiSeCloudResponse
{
    int operateLogId;

    /**
     * Stored as a long, while totalExecTime below is an int.
     */
    long apiSocketTime;

    int totalExecTime;

    public WiSeCloudFirmwareUpdateViaBridgeResponse(JSONObject response)
    {
        super(response);
    }

    public int getOperateLogId()
    {
        return operateLogId;
    }

    public void setOperateLogId(int operateLogId)
    {
        this.operateLogId = operateLogId;
    }

    public long getApiSocketTime()
    {
        return apiSocketTime;
    }

    public void setApiSocketTime(long apiSocketTime)
    {
        this.apiSocketTime = apiSocketTime;
    }

    public int getTotalExecTime()
    {
        return totalExecTime;
    }

    public void setTotalExecTime(int totalExecTime)
    {
        this.totalExecTime = totalExecTime;
    }
}
