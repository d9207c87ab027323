package com.jaldevex.cloud.shutter;

import android.text.TextUtils;

import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.log.Logger;

/**
 * The type Shutter remote link model.
 */
public class ShutterRemoteLinkModel {

    /**
     * One shutter-to-remote link with its slot, plus the reply fields the cloud fills in.
     */
    private static final String TAG = "ShutterRemoteLinkModel";
    /**
     * The Shutter cloud id.
     */
    long shutterCloudId;

    /**
     * The Remote cloud id.
     */
    long remoteCloudId;

    /**
     * The Slot.
     */
    int slot;

    /**
     * The Response status.
     */
    int responseStatus;

    /**
     * The Response message.
     */
    String responseMessage;

    /**
     * The Time stamp.
     */
    double timeStamp;

    /**
     * The Sequence number.
     */
    long sequenceNumber;

    /**
     * Instantiates a new Shutter remote link model.
     */
    public ShutterRemoteLinkModel() {
        // Every field starts at a sentinel, and validate() relies on this to find required ids
        // that were never set. The long and double fields take the integer constant by widening.
        shutterCloudId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
        remoteCloudId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
        slot = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
        sequenceNumber = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
        timeStamp = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
        responseStatus = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
        responseMessage = WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;
    }

    /**
     * Gets sequence number.
     *
     * @return the sequence number
     */
    public long getSequenceNumber() {
        return sequenceNumber;
    }

    /**
     * Sets sequence number.
     *
     * @param sequenceNumber the sequence number
     */
    public void setSequenceNumber(long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    /**
     * Gets shutter cloud id.
     *
     * @return the shutter cloud id
     */
    public long getShutterCloudId() {
        return shutterCloudId;
    }

    /**
     * Sets shutter cloud id.
     *
     * @param shutterCloudId the shutter cloud id
     */
    public void setShutterCloudId(long shutterCloudId) {
        this.shutterCloudId = shutterCloudId;
    }

    /**
     * Gets remote cloud id.
     *
     * @return the remote cloud id
     */
    public long getRemoteCloudId() {
        return remoteCloudId;
    }

    /**
     * Sets remote cloud id.
     *
     * @param remoteCloudId the remote cloud id
     */
    public void setRemoteCloudId(long remoteCloudId) {
        this.remoteCloudId = remoteCloudId;
    }

    /**
     * Gets slot.
     *
     * @return the slot
     */
    public int getSlot() {
        return slot;
    }

    /**
     * Sets slot.
     *
     * @param slot the slot
     */
    public void setSlot(int slot) {
        this.slot = slot;
    }

    /**
     * Gets time stamp.
     *
     * @return the time stamp
     */
    public double getTimeStamp() {
        return timeStamp;
    }

    /**
     * Sets time stamp.
     *
     * @param timeStamp the time stamp
     */
    public void setTimeStamp(double timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Gets response status.
     *
     * @return the response status
     */
    public int getResponseStatus() {
        return responseStatus;
    }

    /**
     * Sets response status.
     *
     * @param responseStatus the response status
     */
    public void setResponseStatus(int responseStatus) {
        this.responseStatus = responseStatus;
    }

    /**
     * Gets response message.
     *
     * @return the response message
     */
    public String getResponseMessage() {
        return responseMessage;
    }

    /**
     * Sets response message.
     *
     * @param responseMessage the response message
     */
    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    /**
     * Validate the request
     *
     * @return the int
     */
    public int validate() {

        String errorMessage = "";
        int status = 0;


        // Checks run in the order slot, remote id, shutter id and stop at the first missing one.
        // Only that one is logged, even if several are absent. Sequence number, time stamp and
        // response fields are never checked.
        if (getSlot() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            errorMessage += "SLOT IS MISSING";
        } else if (getRemoteCloudId() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            errorMessage += "REMOTE CLOUD ID IS MISSING";
        } else if (getShutterCloudId() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            errorMessage += "SHUTTER CLOUD ID IS MISSING";
        }

        // A non-empty message is the only failure signal, and status stays 0 otherwise.
        if (!TextUtils.isEmpty(errorMessage)) {
            Logger.e(TAG, errorMessage);
            // Any missing id yields 1001; 0 means all three were set.
            status = 1001;
        }

        return status;
    }
}
