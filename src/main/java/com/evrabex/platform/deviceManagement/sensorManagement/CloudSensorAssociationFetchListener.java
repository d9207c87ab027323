package com.evrabex.platform.deviceManagement.sensorManagement;

import com.jaldevex.cloud.archive.sensor.WiseCloudArchivedSensor;
import com.jaldevex.cloud.sensor.association.WiSeCloudSensorLinkModel;

import java.util.ArrayList;

/**
 * This listener is used to notify the response of the Fetch Sensor Association and Archives information from the cloud.
 */
public interface CloudSensorAssociationFetchListener {

    /**
     * Called when the archived sensor are fetched from cloud. This method is called with the list of arcived object
     * This call back will be called once all archived sensor are completed.
     * So that it can be move to the sync state or call fetched from the association method.
     *
     * @param archivedGroupList <code>ArrayList<WiseCloudArchivedSensor></code>
     */
    void onArchivedDSensorAssociationFetched(ArrayList<WiseCloudArchivedSensor> archivedGroupList);

    /**
     * Called when the archived sensor fetch action has failed. This method will return an error code and error
     * description
     *
     * @param errorCode        Associated error code of the failure
     * @param errorDescription Details of the error occurred
     */
    void onArchiveFetchFailed(int errorCode, String errorDescription);

    /**
     * This method is called whenever the sensor associations are fetched from the server.
     * This will be called non uniformly depending upon the fetch time of the server.
     *
     * @param seCloudSensorLinkModels <code>ArrayList <WiSeCloudSensorLinkModel></code>
     */
    void onSensorAssociationFetchedFromServer(ArrayList<WiSeCloudSensorLinkModel> seCloudSensorLinkModels);

    /**
     * This method will be called once the sensor association fetch is completed or the fetched list is empty.
     * This will be called once all operations of the updation and fetching are completed. So that the
     * other items of server can be synced up.
     *
     * @param seCloudSensorLinkModels <code>ArrayList <WiSeCloudSensorLinkModel></code>
     */
    void onDSensorAssociationFetchedCallCompleted(ArrayList<WiSeCloudSensorLinkModel> seCloudSensorLinkModels);

    /**
     * This method notifies the failure of the sensor association fetch from the server.
     * This will return the failure with an error code and description of the failure
     *
     * @param errorCode        Associated error code of the failure
     * @param errorDescription Details of the error occurred
     */
    void onSensorAssociationFetchFailed(int errorCode, String errorDescription);

}
