/*
 * Holds the tags returned after saving tag settings, built from raw JSON passed to the base
 * response.
 */
package com.jaldevex.cloud.tag.set_tag_settings;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudTag;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudSetTagSettingsResponse extends WiSeCloudResponse
{
    /**
     * Initialised to an empty list, so the getter returns no tags rather than null until the
     * setter is called.
     */
    ArrayList<WiSeCloudTag> wiSeCloudTagModels= new ArrayList<>();


    public WiSeCloudSetTagSettingsResponse(JSONObject rawData)
    {
        super(rawData);
    }

    public ArrayList<WiSeCloudTag> getWiSeCloudTagModels() {
        return wiSeCloudTagModels;
    }

    public void setWiSeCloudTagModels(ArrayList<WiSeCloudTag> wiSeCloudTagModels) {
        this.wiSeCloudTagModels = wiSeCloudTagModels;
    }
}
