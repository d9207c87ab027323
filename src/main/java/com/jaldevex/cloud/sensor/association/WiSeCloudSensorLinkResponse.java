package com.jaldevex.cloud.sensor.association;

import com.jaldevex.cloud.WiSeCloudResponse;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Response holding the link models. The list starts empty, not null.
 */
public class WiSeCloudSensorLinkResponse extends WiSeCloudResponse {

    ArrayList<WiSeCloudSensorLinkModel> modelList = new ArrayList<>();

    /**
     * Constructor.
     *
     * @param data Response data.
     */
    public WiSeCloudSensorLinkResponse(JSONObject data) {
        super(data);
    }


    /**
     * Get Model List
     *
     * @return ArrayList of models {@link WiSeCloudSensorLinkModel}
     */
    public ArrayList<WiSeCloudSensorLinkModel> getModelList() {
        return modelList;
    }

    /**
     * Set model list
     *
     * @param modelList {@link WiSeCloudSensorLinkModel}
     */
    public void setModelList(ArrayList<WiSeCloudSensorLinkModel> modelList) {
        this.modelList = modelList;
    }

    /**
     * Set single model
     *
     * @param model {@link WiSeCloudSensorLinkModel}
     */

    public void setModel(WiSeCloudSensorLinkModel model) {
        // Replaces the whole list with a one-element list rather than adding to it.
        ArrayList<WiSeCloudSensorLinkModel> modelList = new ArrayList<>();
        modelList.add(model);
        setModelList(modelList);
    }
}
