/*
 * Holds the details of one uploaded icon. It has setters only, each storing its value unchanged.
 * The ids and the file size are ints that read 0 until set, and the path and time strings read
 * null.
 */
package com.jaldevex.cloud.icon;

/**
 * An icon uploaded to the cloud: its id, owner (sub-organisation, user), type and file.
 */
public class WiSeCloudIconDetails {

    private int iconId;
    private int subOrgId;
    private int userId;
    private String fileName;
    private String filePath;
    /**
     * An int, so a size above Integer.MAX_VALUE bytes cannot be held.
     */
    private int fileSize;
    private int typeId;
    /**
     * The timeStamp and createdTime fields are separate strings; setting one leaves the other as
     * it was.
     */
    private String timeStamp;
    private String createdTime;

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setSubOrgId(int subOrgId) {
        this.subOrgId = subOrgId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }
}
