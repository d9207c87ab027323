package com.jaldevex.cloud.model;

/**
 * An alert message taken over (self-assign) or escalated: the message, its type and text, the
 * tag and infant it concerns, who it is assigned to and the assign status, with the row's status.
 */
public class WiSeCloudAlertAssign extends WiSeCloudBaseModel {

    private long messageId;
    private int messageType;
    private String message;
    private long tagId;
    private long infantId;
    private long organizationId;
    private String assignName;
    private int assignStatus;

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    public void setInfantId(long infantId) {
        this.infantId = infantId;
    }

    public void setOrganizationId(long organizationId) {
        this.organizationId = organizationId;
    }

    public void setAssignName(String assignName) {
        this.assignName = assignName;
    }

    public void setAssignStatus(int assignStatus) {
        this.assignStatus = assignStatus;
    }
}
