/*
 * Holds one sensor's trigger data entry and checks that it is complete before it is sent. The
 * integer fields start at WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE and the strings at
 * null, so validate() can tell a field that was never set from one that was. validate() never
 * looks at networkId. The fields are package-private, so other classes in this package can read or
 * write them without going through the setters.
 */
package com.jaldevex.cloud.sensor.triggerdataupdate;

import android.text.TextUtils;

import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.log.Logger;

/**
 * Model for sensor trigger data request-response handling.
 **/
public class SensorTriggerDataModel {

    private static final String TAG = "SensorTriggerDataModel";
    /**
     * Network id of the sensor.
     */
    long networkId;
    /**
     * Sensor's trigger sequence number.
     */
    int sequenceNumber = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    /**
     * Sensor's trigger data.
     */
    String triggerData = null;

    /**
     * Sensor mesh id.
     */
    int sensorMeshId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    /**
     * Response status.
     */
    int responseStatus = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    /**
     * Response message.
     */
    String responseMessage = null;


    public SensorTriggerDataModel() {

    }

    public long getNetworkId() {
        return networkId;
    }

    public void setNetworkId(long networkId) {
        this.networkId = networkId;
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(int responseStatus) {
        this.responseStatus = responseStatus;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public String getTriggerData() {
        return triggerData;
    }

    public void setTriggerData(String triggerData) {
        this.triggerData = triggerData;
    }

    public int getSensorMeshId() {
        return sensorMeshId;
    }

    public void setSensorMeshId(int sensorMeshId) {
        this.sensorMeshId = sensorMeshId;
    }

    /**
     * Gives us the validation result of the params
     *
     * @return status of request.
     */
    public int validate() {
        // Collects a message for every missing field, so one call logs all problems together
        // instead of stopping at the first.
        String ERROR_FIELDS = "";


        // TextUtils.isEmpty treats both null and "" as missing trigger data.
        if (TextUtils.isEmpty(getTriggerData())) {
            ERROR_FIELDS = ERROR_FIELDS + "INVALID SENSOR TRIGGER DATA";
        }
        // A mesh id or sequence number still equal to the sentinel counts as unset, so a real
        // value equal to that sentinel is rejected as well.
        if (sensorMeshId == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            ERROR_FIELDS = ERROR_FIELDS + "INVALID SENSOR MESH ID";
        }
        if (sequenceNumber == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            ERROR_FIELDS = ERROR_FIELDS + "INVALID TRIGGER SEQUENCE NUMBER";
        }

        // Example: with trigger data and mesh id set but the sequence number never assigned, one
        // message is logged under TAG and 901 is returned; with all three set, 0 is returned.
        if (!TextUtils.isEmpty(ERROR_FIELDS)) {
            Logger.e(TAG, ERROR_FIELDS);
            return 901;
        } else {
            return 0;
        }
    }
}
