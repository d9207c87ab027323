/*
 * Wraps the server's JSON reply to a sensor trigger update, together with a list of trigger
 * entries that callers can read or replace.
 */
package com.jaldevex.cloud.sensor.triggerdataupdate;

import com.jaldevex.cloud.WiSeCloudResponse;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Model for update sensor trigger data response.
 **/
public class WiSeCloudSensorTriggerUpdateResponse extends WiSeCloudResponse {
    /***
     *  sensor trigger data model array list.
     */
    ArrayList<SensorTriggerDataModel> sensorTriggerDataModels = new ArrayList<>();

    /**
     * Parsing of the JSON is left to WiSeCloudResponse; the constructor adds nothing to the
     * trigger entry list, which stays empty until it is set.
     */
    public WiSeCloudSensorTriggerUpdateResponse(JSONObject response) {
        super(response);

    }

    public ArrayList<SensorTriggerDataModel> getSensorTriggerDataModels() {
        return sensorTriggerDataModels;
    }

    public void setSensorTriggerDataModels(
            ArrayList<SensorTriggerDataModel> sensorTriggerDataModels) {
        this.sensorTriggerDataModels = sensorTriggerDataModels;
    }
}
