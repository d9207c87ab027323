/*
 * Carries the result of the archived-sensor query: the parsed JSON goes to the base response, and
 * the sensor list and association count are filled in through the setters.
 */
package com.jaldevex.cloud.archive.sensor;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.utils.WCConstants;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiseCloudGetAllArchivedSensorsResponse extends WiSeCloudResponse {


    public WiseCloudGetAllArchivedSensorsResponse(JSONObject object) {
        super(object);
    }

    public ArrayList<WiseCloudArchivedSensor> getArchivedSensorList() {
        return archivedSensorList;
    }

    public void setArchivedSensorList(ArrayList<WiseCloudArchivedSensor> archivedSensorList) {
        this.archivedSensorList = archivedSensorList;
    }

    /**
     * Stays null until setArchivedSensorList is called, because the constructor does not create
     * it.
     */
    ArrayList<WiseCloudArchivedSensor> archivedSensorList;
    /**
     * Starts at the shared default integer value so callers can tell a count that was never set
     * from a real one.
     */
    int archivedSensorAssociationCount = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    public int getArchivedSensorAssociationCount() {
        return archivedSensorAssociationCount;
    }

    public void setArchivedSensorAssociationCount(int archivedSensorAssociationCount) {
        this.archivedSensorAssociationCount = archivedSensorAssociationCount;
    }

}
