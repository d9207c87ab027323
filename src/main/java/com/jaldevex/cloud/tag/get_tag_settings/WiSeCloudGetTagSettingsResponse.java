/*
 * Holds the tags returned by a fetch-tag-settings call, with the raw JSON handed to the base
 * response class.
 */
package com.jaldevex.cloud.tag.get_tag_settings;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudTag;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudGetTagSettingsResponse extends WiSeCloudResponse
{


    /**
     * Starts as an empty list rather than null, so callers can iterate it before any setter runs;
     * the setter replaces it with the caller's own list.
     */
    ArrayList<WiSeCloudTag> wiSeCloudTagModels= new ArrayList<>();


    public WiSeCloudGetTagSettingsResponse(JSONObject rawData)
    {
        super(rawData);
    }


    public ArrayList<WiSeCloudTag> getWiSeCloudTagModels()
    {
        return wiSeCloudTagModels;
    }

    public void setWiSeCloudTagModels(ArrayList<WiSeCloudTag> wiSeCloudTagModels) {
        this.wiSeCloudTagModels = wiSeCloudTagModels;
    }
}
