package com.jaldevex.cloud.sensor.association;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.log.Logger;

import java.util.ArrayList;

/**
 * Request carrying one or more sensor link models together with the common phone ID and token.
 */
public class WiSeCloudSensorLinkRequest extends  WiSeCloudRequest {


    private static final String TAG = "WiSeCloudSensorLinkRequest";

    /* This Model Contains List Of {@link WiSeCloudSensorLinkModel}
     */

     ArrayList<WiSeCloudSensorLinkModel> modelList = new ArrayList<>();


    public WiSeCloudSensorLinkRequest() {
        super();
    }

    /**
     * Get Model List
     * @return ArrayList of models {@link WiSeCloudSensorLinkModel}
     */
    public ArrayList<WiSeCloudSensorLinkModel> getModelList() {
        return modelList;
    }

    /**
     * Set model list
     * @param modelList {@link WiSeCloudSensorLinkModel}
     */
    public int setModelList(ArrayList<WiSeCloudSensorLinkModel> modelList) {
        // Replaces the list and validates at once. Callers get 0 or 207 back instead of an
        // exception.
        this.modelList = modelList;
        return  validateRequest();
    }

    /**
     * Set single model
     * @param model {@link WiSeCloudSensorLinkModel}
     */
    public int setModel(WiSeCloudSensorLinkModel model){
        // Wraps the model in a new one-element list, discarding any models set before.
        ArrayList<WiSeCloudSensorLinkModel> models = new ArrayList<>();
        models.add(model);
        return setModelList(models);
    }


    /**
     * Validate Request
     * @return Status Code Based On Error
     */
    @Override
    public int validateRequest() {
        String errorLog = "";
        if (getModelList() == null || getModelList().size() == 0){
            errorLog += " || INVALID MODEL LIST";
        }
        // Every model is validated
        if (modelList != null) {
            // Returns the status of the first model that fails. The phone ID and token checks
            // below run when all models are valid.
            for (WiSeCloudSensorLinkModel sensorModel:modelList){
                int modelStatus = sensorModel.validateRequest();
                if (modelStatus != 0) {
                    return modelStatus;
                }
            }
        }

      if (getPhoneId() == -1L){
            errorLog += " || INVALID PHONE ID PARAM";
        }
        if (TextUtils.isEmpty(getToken())) {
            errorLog += " || INVALID TOKEN";
        }
        int status = 0;
        if (!TextUtils.isEmpty(errorLog)) {
            Logger.e(TAG, errorLog);
            status = 207;
        }
        return status;
    }


    @Override
    public int getRequestId() {
        // Without an explicit positive request id, a fixed request ID of 150 is used instead of the
        // base class one.
        if (super.getRequestId()<=0){
            return 150;
        }else {
            return super.getRequestId();
        }

    }

    @Override
    public int getPriority() {

        // Falls back to the sensor-linking priority when none was set.
        if (super.getPriority() <= 0){
            return ApiPriority.PRIORITY_SENSOR_LINKING;
        }else {
            return super.getPriority();
        }
    }



}
