package com.jaldevex.cloud.device.ota;

import com.jaldevex.cloud.WiSeCloudResponse;

import org.json.JSONObject;

/**
 * Latest firmware the cloud holds for a device type: its version and file, and the row status
 * (1 = a newer firmware is available) with its message. currentVersion is the version the server
 * put in the Status part.
 */
public class WiSeCloudFirmwareResponse extends WiSeCloudResponse {

    String currentVersion;
    String availableVersion;
    String fileName;
    String filePath;
    int fileSize;
    int status;
    String message;

    public WiSeCloudFirmwareResponse(JSONObject rawData) {
        super(rawData);
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getAvailableVersion() {
        return availableVersion;
    }

    public void setAvailableVersion(String availableVersion) {
        this.availableVersion = availableVersion;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * The status of the Data row (1 = a newer firmware is available), not the reply's status
     * code.
     */
    @Override
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
