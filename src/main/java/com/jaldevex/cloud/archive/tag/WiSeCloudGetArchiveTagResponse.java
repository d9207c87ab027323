/*
 * Carries the result of the archived-tag query: the JSON goes to the base response, and the tag
 * list and total count are set afterwards.
 */
package com.jaldevex.cloud.archive.tag;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudTag;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudGetArchiveTagResponse extends WiSeCloudResponse
{
    ArrayList<WiSeCloudTag> tagModels;
    /**
     * Java defaults this to 0 until setTagCount is called.
     */
    private int tagCount;

    public WiSeCloudGetArchiveTagResponse(JSONObject obj)
    {
        super(obj);
        // Starts as an empty list, so getTagModels never returns null unless setTagModels is given
        // null.
        tagModels = new ArrayList<WiSeCloudTag>();
    }


    public ArrayList<WiSeCloudTag> getTagModels()
    {
        return tagModels;
    }


    public void setTagModels(ArrayList<WiSeCloudTag> tagModels)
    {
        this.tagModels = tagModels;
    }


    public int getTagCount()
    {
        return tagCount;
    }

    public void setTagCount(int tagCount)
    {
        this.tagCount = tagCount;
    }
}
