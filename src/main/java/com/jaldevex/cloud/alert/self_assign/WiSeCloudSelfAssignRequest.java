package com.jaldevex.cloud.alert.self_assign;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;

/**
 * Request Class for the Self Assigning Task
 */
public class WiSeCloudSelfAssignRequest extends WiSeCloudRequest {

    /**
     * The id fields and messageType read 0 until set; assignName stays null.
     */
    private long messageId;
    private long tagId;
    private long assetId;
    private long organizationId;
    private int messageType;
    private String assignName;

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public long getTagId() {
        return tagId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    public long getAssetId() {
        return assetId;
    }

    public void setAssetId(long assetId) {
        this.assetId = assetId;
    }

    public long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(long organizationId) {
        this.organizationId = organizationId;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getAssignName() {
        return assignName;
    }

    public void setAssignName(String assignName) {
        this.assignName = assignName;
    }


    /**
     * If {@link WiSeCloudRequest#getPriority()} returns 0 or less, this method will return
     * {@link ApiPriority#PRIORITY_GET_ALERT_MESSAGE}, otherwise will return
     * {@link WiSeCloudRequest#getPriority()}
     *
     * @return - priority of this request
     */
    @Override
    public int getPriority() {
        // A priority of 0 or less, negative values included, maps to PRIORITY_GET_ALERT_MESSAGE.
        return super.getPriority() <= 0 ? ApiPriority.PRIORITY_GET_ALERT_MESSAGE :super.getPriority();
    }

    /**
     * If {@link WiSeCloudRequest#getRequestId()} returns 0 or less, this method will return
     * the self assign request id (104), otherwise will return
     * {@link WiSeCloudRequest#getRequestId()}
     *
     * @return - Id of this request
     */
    @Override
    public int getRequestId() {
        // The fallback id 104 is used while no positive id is stored; a stored positive id is
        // returned as is.
        return super.getRequestId() <= 0 ? WiSeCloudRequestId.REQUEST_SET_ALL_ASSIGN_TO_SELF : super.getRequestId();
    }

}
