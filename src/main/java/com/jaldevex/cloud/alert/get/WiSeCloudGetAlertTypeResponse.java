package com.jaldevex.cloud.alert.get;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudAlertType;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Response Class to get the Alert Type
 */
public class WiSeCloudGetAlertTypeResponse extends WiSeCloudResponse {


    /**
     * Starts empty, so add works without a prior call to setAlertTypesArrayList.
     */
    private ArrayList<WiSeCloudAlertType> alertTypesArrayList = new ArrayList<>();


    public WiSeCloudGetAlertTypeResponse(JSONObject rawResponse) {
        super(rawResponse);
    }

    /**
     * Gets the Alert Type Array List
     * @return alertTypesArrayList Alert Type Array List
     */
    public ArrayList<WiSeCloudAlertType> getAlertTypesArrayList() {
        return alertTypesArrayList;
    }

    /**
     * Sets the Alert Type Array List
     * @param alertTypesArrayList Alert Type Array List
     */
    public void setAlertTypesArrayList(ArrayList<WiSeCloudAlertType> alertTypesArrayList) {
        this.alertTypesArrayList = alertTypesArrayList;
    }

    /**
     * Add data to alert type
     * @param mAlertType - WiSeCloudAlertType
     */
    public void add(WiSeCloudAlertType mAlertType){
        // Appends to the current list, which after setAlertTypesArrayList is the caller's own
        // list; setting null makes this throw.
        this.alertTypesArrayList.add(mAlertType);
    }
}
