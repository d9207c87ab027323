/*
 * Result of a sensor association lookup, carrying an association count and the returned link
 * models. The constructor only passes the JSON to the base class. Both fields keep their defaults,
 * an empty list and the integer default constant, until their setters are called.
 */
package com.jaldevex.cloud.sensor.get;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.sensor.association.WiSeCloudSensorLinkModel;
import com.jaldevex.cloud.utils.WCConstants;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudGetSensorAssociationResponse extends WiSeCloudResponse {

    int sensorAssociationCount = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    ArrayList<WiSeCloudSensorLinkModel> seCloudSensorLinkModels = new ArrayList<>();

    /**
     * Constructor.
     *
     * @param data Response data.
     */
    public WiSeCloudGetSensorAssociationResponse(JSONObject data) {
        super(data);
    }

    public ArrayList<WiSeCloudSensorLinkModel> getSeCloudSensorLinkModels() {
        return seCloudSensorLinkModels;
    }

    /**
     * Stores the list passed in, not a copy, so the caller's later changes to it show here.
     */
    public void setSeCloudSensorLinkModels(ArrayList<WiSeCloudSensorLinkModel> seCloudSensorLinkModels) {
        this.seCloudSensorLinkModels = seCloudSensorLinkModels;
    }

    public int getSensorAssociationCount() {
        return sensorAssociationCount;
    }

    public void setSensorAssociationCount(int sensorAssociationCount) {
        this.sensorAssociationCount = sensorAssociationCount;
    }
}
