/*
 * Carries the server's reply to a tag battery status request: the JSON goes to the base response,
 * and battery status entries collect in an initially empty list.
 */
package com.jaldevex.cloud.tag.battery_status;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudTagBatteryStatus;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiseCloudTagBatteryStatusResponse extends WiSeCloudResponse{

    private ArrayList<WiSeCloudTagBatteryStatus> tagBatteryStatusList = new ArrayList<>();

    public WiseCloudTagBatteryStatusResponse(JSONObject jsonObject) {
        super(jsonObject);
    }

    public ArrayList<WiSeCloudTagBatteryStatus> getTagBatteryStatusList() {
        return tagBatteryStatusList;
    }

    public void setTagBatteryStatusList(ArrayList<WiSeCloudTagBatteryStatus> tagBatteryStatusList) {
        this.tagBatteryStatusList = tagBatteryStatusList;
    }

    /**
     * Appends one entry and silently skips null, so nulls enter the list only through the setter.
     */
    public void addBatteryStatus(WiSeCloudTagBatteryStatus tagBatteryStatus) {
        if(tagBatteryStatus!=null) {
            tagBatteryStatusList.add(tagBatteryStatus);
        }
    }
}
