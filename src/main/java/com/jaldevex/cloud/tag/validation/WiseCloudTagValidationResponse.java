/*
 * Holds the tags returned by tag validation, with the raw JSON passed to the base response.
 */
package com.jaldevex.cloud.tag.validation;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudTag;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiseCloudTagValidationResponse extends WiSeCloudResponse
{
    /**
     * Unlike the tag settings responses, this list is null until setTagList is called, so callers
     * must check for null.
     */
    ArrayList<WiSeCloudTag> tagList;
    public WiseCloudTagValidationResponse(JSONObject rawData)
    {
        super(rawData);
    }

    public ArrayList<WiSeCloudTag> getTagList() {
        return tagList;
    }

    public void setTagList(ArrayList<WiSeCloudTag> tagList) {
        this.tagList = tagList;
    }
}
