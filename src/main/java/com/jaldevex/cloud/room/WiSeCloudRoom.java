/*
 * Describes one room by its ids, name and time strings, and checks its fields before a request
 * uses it. validate runs every check rather than stopping at the first failure, adding one message
 * per failed check. It returns an error with code 0 when all checks pass and 1008 otherwise.
 */
package com.jaldevex.cloud.room;

import android.text.TextUtils;

import com.jaldevex.cloud.utils.WiSeCloudError;

public class WiSeCloudRoom {

    String timeStamp;
    String createdTime;
    String updatedTime;
    long roomId;
    long subOrganizationId;
    int layerId;
    String roomName;

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public long getSubOrganizationId() {
        return subOrganizationId;
    }

    public void setSubOrganizationId(long subOrganizationId) {
        this.subOrganizationId = subOrganizationId;
    }

    public int getLayerId() {
        return layerId;
    }

    public void setLayerId(int layerId) {
        this.layerId = layerId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    /**
     * checkRoomId lets a caller skip the room id check while still checking the other fields.
     */
    public WiSeCloudError validate(boolean checkRoomId) {
        WiSeCloudError error = new WiSeCloudError();
        String errorMsg = "";

        // Only negative ids fail, so zero, the default for an unset long, passes.
        if (checkRoomId && getRoomId() < 0) {
            errorMsg += "Invalid room id | ";
        }
        if (getLayerId() < 0) {
            errorMsg += "Invalid layer id | ";
        }

        if (getSubOrganizationId() < 0) {
            errorMsg += "Invalid organization id | ";
        }

        // TextUtils.isEmpty counts both null and "" as empty, so an unset name fails.
        if (TextUtils.isEmpty(getRoomName())) {
            errorMsg += "Invalid room name | ";
        }

        error.setErrorMessage(errorMsg);
        // Example: layer id -1 and no name give the message "Invalid layer id | Invalid room name
        // | " and code 1008.
        error.setErrorCode(TextUtils.isEmpty(errorMsg) ? 0 : 1008);
        return error;
    }
}
